package app.formula.steps;

import app.SpreadsheetModel;
import app.equation.presentation.Presentation;

/**
 * Formatter used for expression results; separates the prefix with ": ".
 */
public class ExpressionResultFormatter extends ResultFormatter {

    /**
     * Always passes compact as false, whatever the caller asked for.
     */
    public ExpressionResultFormatter(Presentation expression, SpreadsheetModel settings, int index) {
        super(expression, settings, index, false);

        showResult = false;
        // Replaces the default " = " separator; the row title still uses the default result label.
        separator = ": ";
    }
}
