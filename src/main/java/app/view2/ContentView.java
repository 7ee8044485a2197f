/*
 * Colorized presentation list bound to a spreadsheet model, adding no behavior of its own.
 */
package app.view2;

import app.SpreadsheetModel;
import app.formula2.ColorizedPresentationList;

public class ContentView extends ColorizedPresentationList {

    public ContentView(SpreadsheetModel model) {
        super(model);
    }
}
