/*
 * Formats a single expression, either localized through Expression.tokensOf or from the
 * expression's own tokens, and offers a relation-based alternative only for the unlocalized form.
 */
package app.format;

import android.util.Pair;

import app.RelationOperator;
import calc.expr.Expression;
import app.equation.presentation.SimplePresentation;
import app.model.element.VariableState;

import java.util.ArrayList;
import java.util.Collections;

public class SimpleFormatter implements Formatter {

    private final SimplePresentation simple;
    private final boolean localized;

    public SimpleFormatter(SimplePresentation simple, boolean localized) {
        this.simple = simple;
        this.localized = localized;
    }

    @Override
    public String[] getTokens() {
        ArrayList<String> tokens = new ArrayList<String>();
        if (localized)
            Collections.addAll(tokens, Expression.tokensOf(simple.getExpression()));
        else
            tokens.addAll(simple.getExpression().getTokens());
        return tokens.toArray(new String[tokens.size()]);
    }

    @Override
    public VariableState getKind() {
        return VariableState.Calculated;
    }


    @Override
    public Pair<RelationOperator, String[]> getAlternative() {
        // The alternative pairs the relation operator found in the expression with its localized
        // tokens. It therefore exists only when the main tokens are unlocalized and
        // app.ExpressionFormatter.relationOf finds an operator; otherwise the result is null.
        if (localized)
            return null;
        RelationOperator operator = app.ExpressionFormatter.relationOf(simple.getExpression());
        if (operator == null)
            return null;
        return new Pair<RelationOperator, String[]>(operator, Expression.tokensOf(simple.getExpression()));
    }
}
