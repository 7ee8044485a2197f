/*
 * Turns a set presentation into display grid rows, one row per item. Each row is built the way
 * ResultFormatter builds its single row: the term-value prefix, the separator, then the item's
 * tokens and any alternative relation. The first row is titled with the result label and later
 * rows with the translated "lub" text. The first item's type picks the separator, and that
 * separator is then used for every row.
 */
package app.formula.steps;

import app.SpreadsheetModel;
import app.TextStyle;
import app.model.element.VariableState;
import app.equation.presentation.Presentation;
import app.equation.presentation.PresentationType;
import app.equation.presentation.SetPresentation;
import app.grid.GridCell;
import app.i18n.Translator;

import java.util.ArrayList;

/**
 * This formatter generates one row per set item; the first row carries the result label,
 * the following rows are shown as alternatives.
 */
public class SetFormatter extends ResultFormatter {

    private final SetPresentation<Presentation> items;

    public SetFormatter(SetPresentation<Presentation> items, SpreadsheetModel settings, int index, Boolean compact) {
        super(items, settings, index, compact);

        this.items = items;
    }

    @Override
    public ArrayList<GridCell> getItems() {
        ArrayList<GridCell> resultList = new ArrayList<GridCell>();
        ArrayList<String> entries;
        GridCell gridEntry;

        // The first item sets the separator and fills the labelled first row, so the set is
        // expected to hold at least one item.
        Presentation expression = items.getItems().get(0);

        // Only an Expression-typed first item switches the separator to ": ". The field keeps that
        // value, so it also applies to every later row and to any later call.
        if (expression.getType() == PresentationType.Expression) {
            separator = ": ";
        }

        entries = new ArrayList<String>();

        addPrefix(entries);

        addExpressionParts(entries, expression);

        // Unlike the parent, the title is built from the translated "wynosi:" text directly rather
        // than from the resultLabel field.
        gridEntry = new GridCell(
                new String[]{"-"},
                entries.toArray(new String[entries.size()]),
                1,
                false,
                null,
                false,
                settings.getLabel(index) + " " + Translator.translate("wynosi:"),
                TextStyle.Normal,
                null,
                null);

        gridEntry.setState(VariableState.Input);
        resultList.add(gridEntry);

        // The loop starts at 1 because item 0 already produced the labelled row. Each further item
        // gets its own prefix, so every row repeats the term values.
        for (int i = 1; i < items.getItems().size(); ++i) {
            expression = items.getItems().get(i);

            entries = new ArrayList<String>();

            addPrefix(entries);

            addExpressionParts(entries, expression);

            gridEntry = new GridCell(
                    new String[]{"-"},
                    entries.toArray(new String[entries.size()]),
                    1,
                    false,
                    null,
                    false,
                    Translator.translate("lub"),
                    TextStyle.Normal,
                    null,
                    null);

            gridEntry.setState(VariableState.Input);
            resultList.add(gridEntry);
        }

        return resultList;
    }
}
