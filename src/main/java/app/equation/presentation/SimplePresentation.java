/*
 * Holds a single expression with an optional label and reports type Simple; SimpleSetPresentation
 * sorts these by expression value.
 */
package app.equation.presentation;

import calc.expr.Numeric;

public class SimplePresentation implements Presentation
{
    private final Numeric expression;
    private final String label;

    public SimplePresentation(Numeric expression)
    {
        this(expression, null);
    }

    public SimplePresentation(Numeric expression, String label)
    {
        this.expression = expression;
        this.label = label;
    }

    public Numeric getExpression()
    {
        return expression;
    }

    @Override
    public PresentationType getType()
    {
        return PresentationType.Simple;
    }
}
