/*
 * Holds one expression with an optional label, like SimplePresentation, but reports type Text.
 */
package app.equation.presentation;

import calc.expr.Numeric;

public class TextPresentation implements Presentation
{
    private final Numeric expression;
    private final String label;

    public TextPresentation(Numeric expression)
    {
        this(expression, null);
    }

    public TextPresentation(Numeric expression, String label)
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
        return PresentationType.Text;
    }
}
