/*
 * Renders a two-coordinate point as "(", first expression, "; ", second expression, ")" and
 * derives a display state from the roles of the two coordinates. The localized flag selects
 * between Expression.tokensOf and each expression's own getTokens.
 */
package app.format;

import android.util.Pair;

import app.RelationOperator;
import calc.expr.Expression;
import app.equation.presentation.Point2DPresentation;
import app.equation.presentation.VariableRole;
import app.model.element.VariableState;

import java.util.ArrayList;
import java.util.Collections;

public class Point2DFormatter implements Formatter {

    private final Point2DPresentation point;
    private final boolean localized;

    public Point2DFormatter(Point2DPresentation point, boolean localized) {
        this.point = point;
        this.localized = localized;
    }

    @Override
    public String[] getTokens() {
        ArrayList<String> tokens = new ArrayList<>();
        tokens.add("(");
        // The nested if/else pairs bind as indented: the inner else takes the unlocalized tokens,
        // and the outer else puts "?" in place of a null coordinate. For example, a null first
        // expression starts the output with "(", "?", "; ".
        if (point.getFirstExpression() != null)
            if (localized)
                Collections.addAll(tokens, Expression.tokensOf(point.getFirstExpression()));
            else
                tokens.addAll(point.getFirstExpression().getTokens());
        else
            tokens.add("?");
        tokens.add("; ");
        if (point.getSecondExpression() != null)
            if (localized)
                Collections.addAll(tokens, Expression.tokensOf(point.getSecondExpression()));
            else
                tokens.addAll(point.getSecondExpression().getTokens());
        else
            tokens.add("?");
        tokens.add(")");
        return tokens.toArray(new String[tokens.size()]);
    }

    @Override
    public VariableState getKind() {
        // The checks run in order. Two Output roles give Calculated, and Input paired with
        // Undefined gives Input. Any other unequal pair gives Mixed, and equal pairs fall through
        // to Calculated. For example, Output with Undefined is Mixed, and Input with Input is
        // Calculated.
        if (point.getRole() == VariableRole.Output && point.getSecondRole() == VariableRole.Output)
            return VariableState.Calculated;
        if (point.getRole() == VariableRole.Input && point.getSecondRole() == VariableRole.Undefined)
            return VariableState.Input;
        if (point.getSecondRole() == VariableRole.Input && point.getRole() == VariableRole.Undefined)
            return VariableState.Input;
        if (point.getSecondRole() != point.getRole())
            return VariableState.Mixed;
        return VariableState.Calculated;
    }

    @Override
    public Pair<RelationOperator, String[]> getAlternative() {
        return null;
    }
}
