/*
 * Presents the first two terms of a TermTriple as a 2D vector, each with its own VariableRole,
 * plus an optional label. Values are fetched from the triple on each getter call, and its third
 * term is never read here.
 */
package app.equation.presentation;

import app.equation.TermTriple;
import calc.expr.Numeric;

public class Vector2DPresentation implements Presentation
{
    private final TermTriple source;
    private final VariableRole role;
    private final VariableRole secondRole;
    private final String label;

    public Vector2DPresentation(TermTriple source, VariableRole role, VariableRole secondRole)
    {
        this(source, role, secondRole, null);
    }

    public Vector2DPresentation(TermTriple source, VariableRole role, VariableRole secondRole, String label)
    {
        this.source = source;
        this.role = role;
        this.secondRole = secondRole;
        this.label = label;
    }

    public Numeric getExpression()
    {
        return source.getFirst();
    }

    public Numeric getSecondExpression()
    {
        return source.getSecond();
    }

    public VariableRole getRole()
    {
        return role;
    }

    public VariableRole getSecondRole()
    {
        return secondRole;
    }

    @Override
    public PresentationType getType()
    {
        return PresentationType.Vector2D;
    }
}
