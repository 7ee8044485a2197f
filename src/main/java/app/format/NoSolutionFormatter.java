/*
 * Produces a one-token display for a no-solution presentation, always in the Calculated state with
 * no alternative form.
 */
package app.format;

import android.util.Pair;

import app.RelationOperator;
import app.equation.presentation.NoSolutionPresentation;
import app.i18n.Translator;
import app.model.element.VariableState;

class NoSolutionFormatter implements Formatter {
    private final NoSolutionPresentation solution;

    public NoSolutionFormatter(NoSolutionPresentation solution) {
        this.solution = solution;
    }

    @Override
    public String[] getTokens() {
        // Text set on the presentation takes precedence; only when that text is null does the
        // fixed message go through Translator.translate instead.
        if (solution.getText() != null)
            return new String[] {solution.getText()};
        else
            return new String[]{Translator.translate("Brak rozwiązań")};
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
