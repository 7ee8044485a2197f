/*
 * Sets up an ExpressionFormatter with a translated four-slot term table and a single translated
 * prompt message. formatTerm renders a term as grouped tokens: group 0 holds the coefficient,
 * group 1 holds the relation symbol and the base, and an optional group 2 holds an operator symbol
 * with the exponent. Values are bound to groups through a map keyed by the same indexes.
 */
package app.equation;

import app.ExpressionFormatter;
import app.RelationOperator;
import app.RenderedExpression;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PromptedSolver extends ExpressionFormatter {
    public PromptedSolver() {
        TermTable set = new TermTable();
        set.setTerm(0, new String[]{Translator.translate("e")});
        set.setTerm(1, new String[]{Translator.translate("x")});
        set.setTerm(2, new String[]{Translator.translate("y")});
        set.setTerm(3, new String[]{Translator.translate("z")});
        terms = set;
        initMessages();
    }

    private void initMessages() {
        LinkedHashMap<Integer, String> messages = new LinkedHashMap<>();
        messages.put(0, Translator.translate("Wprowadź wyrażenie"));
        labels = messages;
    }

    public LinkedHashMap<Integer, String> getMessages() {
        return labels;
    }

    public RenderedExpression formatTerm(Numeric coefficient, Numeric base, RelationOperator relation, Numeric exponent, Expression.Operator operator) {
        calc.expr.ExpressionBuilder builder = new calc.expr.ExpressionBuilder(terms);
        TokenGroup.BracketPolicy policy = TokenGroup.BracketPolicy.NotDisplay;
        builder.addTokenGroupedWithPolicy("", 0, policy);
        builder.addTokenGroupedWithPolicy(ExpressionFormatter.relationSymbol(relation), 1, policy);
        // The trailing group is added when an exponent is present and either differs from 1 or the
        // operator is Addition; for example, exponent 1 with Multiplication adds nothing. Division
        // uses ":", Multiplication uses "*", and any other operator uses the double-dash tag.
        if (exponent != null && (!MathUtils.isEqual(exponent.getValue(), 1.0) || operator == Expression.Operator.Addition)) {
            builder.addToken(" ");
            builder.addToken("//");
            if (operator == Expression.Operator.Division) {
                builder.addTokenGroupedWithPolicy(":", 2, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            } else if (operator == Expression.Operator.Multiplication) {
                builder.addTokenGroupedWithPolicy("*", 2, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            } else {
                builder.addTokenGroupedWithPolicy(TokenTags.doubleDash, 2, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            }
        }
        HashMap<Integer, Numeric> lookup = null;
        // lookup stays null when all three values are null; otherwise it maps only the non-null
        // values to group indexes 0, 1 and 2, matching the groups registered above.
        if (coefficient != null || base != null || exponent != null) {
            lookup = new HashMap<>();
            if (coefficient != null) {
                lookup.put(0, coefficient);
            }
            if (base != null) {
                lookup.put(1, base);
            }
            if (exponent != null) {
                lookup.put(2, exponent);
            }
        }
        RenderedExpression rendered = builder.buildWith(lookup);
        return rendered;
    }
}
