/*
 * Shows a static presentation by handing back its first row of tokens as is; the state is always
 * Calculated, and there is no alternative.
 */
package app.format;

import android.util.Pair;

import app.RelationOperator;
import app.equation.presentation.StaticPresentation;
import app.model.element.VariableState;

class PresentationFormatter implements Formatter {

    StaticPresentation presentation;

    public PresentationFormatter(StaticPresentation presentation) {
        this.presentation = presentation;
    }

    @Override
    public String[] getTokens() {
        // Later rows are ignored, and an empty row list makes get(0) throw.
        return presentation.getRows().get(0);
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
