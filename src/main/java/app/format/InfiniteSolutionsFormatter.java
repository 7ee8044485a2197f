/*
 * Produces a one-token display for an infinite-solutions presentation, always in the Calculated
 * state with no alternative form.
 */
package app.format;

import android.util.Pair;

import app.RelationOperator;
import app.equation.presentation.InfinitePresentation;
import app.i18n.Translator;
import app.model.element.VariableState;

class InfiniteSolutionsFormatter implements Formatter {
    private final InfinitePresentation solution;

    public InfiniteSolutionsFormatter(InfinitePresentation solution) {
        this.solution = solution;
    }

    @Override
    public String[] getTokens() {
        // Text set on the presentation takes precedence; only when that text is null does the
        // fixed message go through Translator.translate instead.
        if (solution.getText() != null)
            return new String[] {solution.getText()};
        else
            return new String[]{Translator.translate("Nieskończenie wiele rozwiązań")};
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
