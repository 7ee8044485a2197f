/*
 * Presents the left and right values of a Coefficients object as a 2D point, with a VariableRole
 * for each coordinate and an optional label. Both values are fetched from the Coefficients object
 * on every getter call instead of being stored here.
 */
package app.equation.presentation;

import app.equation.Coefficients;
import calc.expr.Numeric;

public class Point2DPresentation implements Presentation
{
    private final Coefficients coefficients;
    private final VariableRole firstRole;
    private final VariableRole secondRole;
    private final String label;

    public Point2DPresentation(Coefficients coefficients, VariableRole firstRole, VariableRole secondRole)
    {
        this(coefficients, firstRole, secondRole, null);
    }

    public Point2DPresentation(Coefficients coefficients, VariableRole firstRole, VariableRole secondRole, String label)
    {
        this.coefficients = coefficients;
        this.firstRole = firstRole;
        this.secondRole = secondRole;
        this.label = label;
    }

    public Numeric getFirstExpression()
    {
        return coefficients.getLeft();
    }

    public Numeric getSecondExpression()
    {
        return coefficients.getRight();
    }

    /**
     * Role of the first coordinate; getSecondRole gives the role of the second.
     */
    public VariableRole getRole()
    {
        return firstRole;
    }

    public VariableRole getSecondRole()
    {
        return secondRole;
    }

    @Override
    public PresentationType getType()
    {
        return PresentationType.Point2D;
    }
}
