/*
 * Colorized presentation list over a spreadsheet model, adding nothing to its superclass.
 */
package app.factory.wrap;

import app.SpreadsheetModel;
import app.formula2.ColorizedPresentationList;

public class SimpleExpressionView extends ColorizedPresentationList {
    public SimpleExpressionView(SpreadsheetModel model) {
        super(model);
    }
}
