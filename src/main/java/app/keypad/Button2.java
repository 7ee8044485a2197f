/*
 * Read-only contract every keypad button meets, used by the button maps.
 */
package app.keypad;

import app.ExpressionToken;

public interface Button2 {
    ButtonKind getKind();
    String getLabel();
    ExpressionToken getMark();
    ButtonType getGroup();
    boolean isRepeatable();
}
