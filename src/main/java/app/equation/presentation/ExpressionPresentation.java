/*
 * Wraps an equation so its left side, right side and relation can be read as a presentation of
 * type Expression. Each getter reads the equation on every call rather than a stored value. The
 * optional label is kept with it.
 */
package app.equation.presentation;

import app.RelationOperator;
import app.equation.Equation;
import calc.expr.Numeric;

public class ExpressionPresentation implements Presentation
{
    private final Equation source;
    private final String label;

    public ExpressionPresentation(Equation source)
    {
        this(source, null);
    }

    public ExpressionPresentation(Equation source, String label)
    {
        this.source = source;
        this.label = label;
    }

    public Numeric getLeftExpression()
    {
        return source.getLhs();
    }
    public Numeric getRightExpression()
    {
        return source.getRhs();
    }
    public RelationOperator getSteps()
    {
        return source.getRelation();
    }

    @Override
    public PresentationType getType()
    {
        return PresentationType.Expression;
    }
}
