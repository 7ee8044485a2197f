/*
 * Wraps the spreadsheet model in a SimpleExpressionView, which serves as its FormulaSource.
 */
package app.factory;

import app.SpreadsheetModel;
import app.formula.FormulaSource;
import app.factory.wrap.SimpleExpressionView;

public class StatementViewFactory {
    public FormulaSource create(SpreadsheetModel model) {
        return new SimpleExpressionView(model);
    }
}
