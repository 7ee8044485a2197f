/*
 * Copies the token list of a text presentation's expression into an array, always reporting
 * Calculated and no alternative. It takes no localized flag, so its tokens never go through
 * Expression.tokensOf.
 */
package app.format;

import android.util.Pair;

import app.RelationOperator;
import app.equation.presentation.TextPresentation;
import app.model.element.VariableState;

import java.util.ArrayList;
import java.util.Collections;

public class TextFormatter implements Formatter {

    private final TextPresentation text;

    public TextFormatter(TextPresentation text) {
        this.text = text;
    }

    @Override
    public String[] getTokens() {
        ArrayList<String> tokens = new ArrayList<String>();
        tokens.addAll(text.getExpression().getTokens());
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
