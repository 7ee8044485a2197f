package app.formula.steps;

import android.util.Pair;

import app.ExpressionFormatter;
import app.RelationOperator;
import app.SpreadsheetModel;
import app.TextStyle;
import app.model.element.VariableState;
import app.equation.presentation.Presentation;
import app.grid.GridCell;
import app.i18n.Translator;
import app.format.Formatter;
import app.format.FormatterFactory;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This is default formatter for outputting results in calculator.
 * Also this is parent class for the expression, text and set formatters.
 */
public class ResultFormatter implements StepProvider {

    /** Final result. */
    private final Presentation expression;
    /**
     * Model supplying the row label through getLabel(index) and the prefix tokens through
     * getSettings().
     */
    protected final SpreadsheetModel settings;

    /** Index of the result; used for the row label and the row prefix. */
    protected final int index;

    /** Compact flag passed on to the presentation formatter. */
    protected final boolean compact;

    /** Token used in the row to separate prefix and rest of the row. Default value is " = " */
    protected String separator = " = ";

    /**
     * Subclasses set this flag, but getItems here never reads it.
     */
    protected Boolean showResult = false;

    /** Text appended to the result label in the row title. */
    protected String resultLabel = Translator.translate("wynosi:");

    /**
     * @param expression This is result presentation instance that should be used for formatting.
     * @param settings Model supplying the result label and prefix.
     * @param index This is result index and is used to generate label and prefix for the result.
     * @param compact Compact flag passed on to the presentation formatter.
     */
    public ResultFormatter(Presentation expression, SpreadsheetModel settings, int index, boolean compact) {
        this.expression = expression;
        this.settings = settings;
        this.index = index;
        this.compact = compact;
    }

    /**
     * Generate tokens to display on calculator screen.
     * @return List of display grid entries that should be shown on calculator screen.
     */
    @Override
    public ArrayList<GridCell> getItems() {
        // Always holds exactly one row; SetFormatter overrides this to return one row per set
        // item.
        ArrayList<GridCell> resultList = new ArrayList<GridCell>();

        ArrayList<String> entries = new ArrayList<String>();

        // The prefix must come first, because the separator it appends has to sit between the
        // prefix and the expression tokens.
        addPrefix(entries);

        addExpressionParts(entries, expression);

        // The row title is the model label for this index, a space, then resultLabel; if
        // resultLabel is empty, the title ends in a trailing space.
        GridCell gridEntry = new GridCell(
                new String[]{"-"},
                entries.toArray(new String[entries.size()]),
                1,
                false,
                null,
                false,
                settings.getLabel(index) + " " + resultLabel,
                TextStyle.Normal,
                null,
                null);

        gridEntry.setState(VariableState.Input);
        resultList.add(gridEntry);

        return resultList;
    }

    /**
     * Format the expression to tokens, followed by its relation and alternative form if there is one.
     * @param entries Destination table receiving expression tokens.
     * @param expression Source expression used to generated tokens.
     */
    protected void addExpressionParts(ArrayList<String> entries, Presentation expression) {
        Formatter formatter = FormatterFactory.create(
                expression,
                compact);

        // The formatter's tokens are copied in order after any tokens already in entries, so
        // calling addPrefix first keeps the prefix at the front.
        Collections.addAll(entries, formatter.getTokens());

        // A null pair means there is no alternative form, and only the main tokens are output.
        Pair<RelationOperator, String[]> relation = formatter.getAlternative();

        if (relation != null) {
            // The relation symbol goes between the main tokens and the tokens of the alternative
            // form.
            entries.add(ExpressionFormatter.relationSymbol(relation.first));
            Collections.addAll(entries, relation.second);
        }
    }

    /**
     * Generate result prefix and add separator to end of it.
     * @param entries Destination table receiving expression tokens.
     */
    protected void addPrefix(ArrayList<String> entries) {
        // Prefix tokens are looked up by the same index that getItems uses for the row label.
        Collections.addAll(entries, settings.getSettings().termValues(index));
        // The separator is read at call time, so a subclass or SetFormatter must change it before
        // this method runs.
        entries.add(separator);
    }
}
