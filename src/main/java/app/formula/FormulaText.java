/*
 * Read-only view of a styled formula line with its depth and label.
 */
package app.formula;

import android.text.SpannableStringBuilder;

public interface FormulaText {
    SpannableStringBuilder getText();
    int getDepth();
    String getLabel();
}
