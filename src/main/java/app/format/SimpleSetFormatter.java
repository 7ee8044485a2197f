/*
 * Renders a set in braces, formatting each item in the presentation's sorted order through
 * FormatterFactory with the same localized flag.
 */
package app.format;

import android.util.Pair;

import app.RelationOperator;
import app.equation.presentation.SimpleSetPresentation;
import app.model.element.VariableState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SimpleSetFormatter implements Formatter {
    private final SimpleSetPresentation simpleSet;
    private final boolean localized;

    public SimpleSetFormatter(SimpleSetPresentation simpleSet, boolean localized) {
        this.simpleSet = simpleSet;
        this.localized = localized;
    }

    @Override
    public String[] getTokens() {
        List<String> tokens = new ArrayList<String>();
        tokens.add("{");
        // Items are separated by "," and " " with none after the last. Items P and Q give "{", P's
        // tokens, ",", " ", Q's tokens, "}", and an empty set gives just "{" and "}".
        for (int i = 0; i < simpleSet.getSortedItems().size(); i++) {
            Formatter formatter = FormatterFactory.create(simpleSet.getSortedItems().get(i), localized);
            Collections.addAll(tokens, formatter.getTokens());
            if (i < simpleSet.getSortedItems().size() - 1) {
                tokens.add(",");
                tokens.add(" ");
            }
        }
        tokens.add("}");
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
