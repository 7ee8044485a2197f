/*
 * Wraps any spreadsheet model in a non-editable simple expression presentation returned as its
 * formula source.
 */
package app.presentation3;

import app.SpreadsheetModel;
import app.formula.FormulaSource;
import app.presentation.simple.SimpleExpressionPresentation;

public class PresentationFactory {
    public FormulaSource createPresentation(SpreadsheetModel formula0) {
        return new SimpleExpressionPresentation(formula0);
    }
}
