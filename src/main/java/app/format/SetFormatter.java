/*
 * Renders a union of presentations by formatting each item through FormatterFactory and joining
 * the results with the union sign.
 */
package app.format;

import android.util.Pair;

import app.RelationOperator;
import app.equation.presentation.Presentation;
import app.equation.presentation.SetPresentation;
import app.model.element.VariableState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SetFormatter implements Formatter {
    private final SetPresentation<Presentation> set;
    private final boolean localized;

    public SetFormatter(SetPresentation<Presentation> set, boolean localized) {
        this.set = set;
        this.localized = localized;
    }

    @Override
    public String[] getTokens() {
        List<String> tokens = new ArrayList<String>();
        // The separator " ", union sign, " " goes only between items. Items A and B give A's
        // tokens, " ", the union sign, " ", then B's tokens. An empty set gives an empty array.
        for (int i = 0; i < set.getItems().size(); i++) {
            // Each item is formatted with the same localized flag as the whole set.
            Formatter formatter = FormatterFactory.create(set.getItems().get(i), localized);
            Collections.addAll(tokens, formatter.getTokens());
            if (i < set.getItems().size() - 1) {
                tokens.add(" ");
                tokens.add("\u222A");
                tokens.add(" ");
            }
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    @Override
    public VariableState getKind() {
        return VariableState.Calculated;
    }

    @Override
    public Pair<RelationOperator, String[]> getAlternative() {
        return null;
    }
}
