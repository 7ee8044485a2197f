/*
 * Represents a relation between two numeric sides; the no-argument constructor presets equality
 * and leaves both sides null until the setters fill them. clone produces a deep copy of both
 * sides, and isComplete reports whether both sides are present.
 */
package app.equation;

import app.RelationOperator;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.Numeric;

public class Equation implements Cloneable
{
    private Numeric lhs, rhs;
    private RelationOperator relation;

    public void clear()
    {
        // The relation is kept, so after clear the operator is still reported while isComplete
        // returns false.
        lhs = rhs = null;
    }

    @Override
    public Equation clone()
    {
        try
        {
            // super.clone shares the relation reference; each side is then replaced with its own
            // clone so edits to the copy leave this equation untouched, which requires both sides
            // to be non-null here.
            Equation copy = (Equation) super.clone();
            copy.setLhs(getLhs().clone());
            copy.setRhs(getRhs().clone());
            return copy;
        }
        catch (java.lang.CloneNotSupportedException cnse)
        {
            System.out.println("Cloning not allowed.");
            return null;
        }
    }

    public Equation(Numeric leftSide, Numeric rightSide, RelationOperator relOp)
    {
        lhs = leftSide;
        rhs = rightSide;
        relation = relOp;
    }

    public Equation()
    {
        relation = RelationOperator.Equal;
    }

    public Numeric getLhs()
    {
        return lhs;
    }

    public Numeric getRhs()
    {
        return rhs;
    }

    public RelationOperator getRelation()
    {
        return relation;
    }

    public boolean isComplete()
    {
        return lhs != null && rhs != null;
    }

    public boolean isSolvedFor(String... names)
    {
        // Returns false only when the left side is simple, contains one of the names, and the
        // right side neither contains that name nor is zero; a non-simple left side or no names
        // gives true.
        if (Expression.isSimple(getLhs()))
        {
            for (String n : names)
            {
                if (ExpressionCheck.containsVariable(getLhs(), n) && !ExpressionCheck.containsVariable(getRhs(), n) && !getRhs().isZero())
                {
                    return false;
                }
            }
        }
        return true;
    }

    public void setLhs(Numeric lhs)
    {
        this.lhs = lhs;
    }

    public void setRhs(Numeric rhs)
    {
        this.rhs = rhs;
    }

}
