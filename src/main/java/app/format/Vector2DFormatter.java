/*
 * Renders a two-component vector as "[", first expression, ";", second expression, "]". Unlike the
 * point form, the separator has no trailing space. It derives a display state from the two
 * components' roles, and the localized flag selects Expression.tokensOf over each expression's own
 * getTokens.
 */
package app.format;

import android.util.Pair;

import app.RelationOperator;
import calc.expr.Expression;
import app.equation.presentation.VariableRole;
import app.equation.presentation.Vector2DPresentation;
import app.model.element.VariableState;

import java.util.ArrayList;
import java.util.Collections;

public class Vector2DFormatter implements Formatter {

    private final Vector2DPresentation vector;
    private final boolean localized;

    public Vector2DFormatter(Vector2DPresentation vector, boolean localized) {
        this.vector = vector;
        this.localized = localized;
    }

    @Override
    public String[] getTokens() {
        ArrayList<String> tokens = new ArrayList<String>();
        tokens.add("[");
        // The nested if/else pairs bind as indented: the inner else takes the unlocalized tokens,
        // and the outer else puts "?" in place of a null component. For example, a null second
        // expression gives "?" between ";" and "]".
        if (vector.getExpression() != null)
            if (localized)
                Collections.addAll(tokens, Expression.tokensOf(vector.getExpression()));
            else
                tokens.addAll(vector.getExpression().getTokens());
        else
            tokens.add("?");
        tokens.add(";");
        if (vector.getSecondExpression() != null)
            if (localized)
                Collections.addAll(tokens, Expression.tokensOf(vector.getSecondExpression()));
            else
                tokens.addAll(vector.getSecondExpression().getTokens());
        else
            tokens.add("?");
        tokens.add("]");
        return tokens.toArray(new String[tokens.size()]);
    }

    @Override
    public VariableState getKind() {
        // The checks run in order. Two Output roles give Calculated, and Input paired with
        // Undefined gives Input. Any other unequal pair gives Mixed, and equal pairs fall through
        // to Calculated. For example, Undefined with Output is Mixed.
        if (vector.getRole() == VariableRole.Output && vector.getSecondRole() == VariableRole.Output)
            return VariableState.Calculated;
        if (vector.getRole() == VariableRole.Input && vector.getSecondRole() == VariableRole.Undefined)
            return VariableState.Input;
        if (vector.getSecondRole() == VariableRole.Input && vector.getRole() == VariableRole.Undefined)
            return VariableState.Input;
        if (vector.getSecondRole() != vector.getRole())
            return VariableState.Mixed;
        return VariableState.Calculated;
    }

    @Override
    public Pair<RelationOperator, String[]> getAlternative() {
        return null;
    }
}
