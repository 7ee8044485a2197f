/*
 * Contract every presentation formatter meets: display tokens, a variable state, and an optional
 * alternative relation form.
 */
package app.format;

import android.util.Pair;

import app.RelationOperator;
import app.model.element.VariableState;

public interface Formatter {
    public String[] getTokens();
    public VariableState getKind();
    public Pair<RelationOperator, String[]> getAlternative();
}
