/*
 * Renders an equation presentation as one flat token array: the left side's tokens, then a single
 * relation symbol, then the right side's tokens. The state is always Calculated, and there is no
 * alternative form.
 */
package app.format;

import android.util.Pair;

import app.RelationOperator;
import app.equation.presentation.ExpressionPresentation;
import app.model.element.VariableState;

import java.util.ArrayList;
import java.util.Collections;

public class ExpressionFormatter implements Formatter {

    private final ExpressionPresentation source;

    public ExpressionFormatter(ExpressionPresentation source) {
        this.source = source;
    }

    @Override
    public String[] getTokens() {
        ArrayList<String> tokens = new ArrayList<String>();
        tokens.addAll(source.getLeftExpression().getTokens());
        // The fully qualified app.ExpressionFormatter is a different class from this one; it picks
        // the relation symbol from the presentation's steps.
        tokens.add(app.ExpressionFormatter.relationSymbol(source.getSteps()));
        tokens.addAll(source.getRightExpression().getTokens());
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
