package app.formula.steps;

import app.SpreadsheetModel;
import app.equation.presentation.Presentation;

/**
 * Formatter used to output text results: ": " separator and no result label text.
 */
public class TextFormatter extends ResultFormatter {

    /**
     * Always passes compact as false; the empty result label leaves only the model label in the
     * row title.
     */
    public TextFormatter(Presentation expression, SpreadsheetModel settings, int index) {
        super(expression, settings, index, false);

        showResult = false;
        separator = ": ";
        resultLabel = "";
    }
}
