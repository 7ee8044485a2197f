/*
 * Shows a spreadsheet model as a colorized presentation list that reports itself as not editable.
 */
package app.presentation.simple;

import app.SpreadsheetModel;
import app.formula2.ColorizedPresentationList;

public class SimpleExpressionPresentation extends ColorizedPresentationList {
    public SimpleExpressionPresentation(SpreadsheetModel task) {
        super(task);
    }

    @Override
    public boolean isEditable() {
        return false;
    }
}
