/*
 * Splits an expression into the coefficient of a first variable, the coefficient of a second
 * variable and a remainder, and can rebuild them as one*first + two*second + rest. The constructor
 * splits at once through rebuild. The setters let callers replace parts before combine writes a
 * new expression from them. collectTerms and applySteps change the current expression in place, so
 * rebuild must run again before the parts match it.
 */
package app.equation;

import calc.expr.Expression;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

public class ExpressionBuilder
{
    private Numeric onePart, twoPart, expression, rest;
    /**
     * The first and second variables that the two coefficients belong to.
     */
    private Variable positivePattern, negativePattern;

    public Numeric getOnePart()
    {
        return onePart;
    }

    public Numeric getTwoPart()
    {
        return twoPart;
    }

    public Numeric getExpression()
    {
        return expression;
    }

    public ExpressionBuilder(Numeric expression, Variable one, Variable two)
    {
        this.expression = expression;
        positivePattern = one;
        negativePattern = two;
        rebuild(false);
    }

    public Numeric getRest()
    {
        return rest;
    }

    // Moves terms with the first variable to the front of a sum, followed by terms with the second one
    public void collectTerms()
    {
        Numeric combined = expression;
        if (combined != null && combined instanceof Expression)
        {
            Expression expr = (Expression) combined;
            int total = expr.termCount();
            if (total > 1 && expr.getOperator() == Expression.Operator.Addition)
            {
                int x2Left = 0;
                int x3Left = 0;
                // x2Left counts first-variable terms already moved to the front, and x3Left counts
                // the second-variable terms placed after them. Each move removes index i and
                // reinserts the term at a lower index, so the size stays the same and later
                // indexes still line up. A term holding both variables counts as first. Example:
                // [5, b, a] with a first: i=1 moves b to 0, giving [b, 5, a]; i=2 moves a to 0,
                // giving [a, b, 5].
                for (int i = 0; i < total; i++)
                {
                    Numeric value = expr.getTerm(i);
                    if (Expression.hasVariable(value, positivePattern))
                    {
                        if (i > x2Left)
                        {
                            expr.getTermList().remove(i);
                            expr.getTermList().add(x2Left, value);
                        }
                        x2Left++;
                    } else if (Expression.hasVariable(value, negativePattern))
                    {
                        int freeLeft = x2Left + x3Left;
                        if (i > freeLeft)
                        {
                            expr.getTermList().remove(i);
                            expr.getTermList().add(freeLeft, value);
                        }
                        x3Left++;
                    }
                }
            }
        }
    }

    public void applySteps()
    {
        expression.simplify();
    }

    public void rebuild(boolean putMinusFirst)
    {
        // putMinusFirst is passed unchanged to all four calls.
        onePart = Expression.coefficientOf(expression, positivePattern, putMinusFirst);
        twoPart = Expression.coefficientOf(expression, negativePattern, putMinusFirst);
        // The constant is taken out with respect to the first variable's name, then the second's.
        Numeric withoutOne = Expression.extractConstant(expression, positivePattern.getName(), putMinusFirst);
        // rest is null whenever the first extraction returns null.
        rest = withoutOne == null ? null : Expression.extractConstant(withoutOne, negativePattern.getName(), putMinusFirst);
    }

    public void combine()
    {
        Numeric newExpr = null;
        // Example: onePart 2, twoPart 1 and rest 3 give one sum of 2*first, second and 3; a
        // coefficient of 1 drops the product, and all parts null give 0.
        if (onePart != null)
        {
            if (MathUtils.isEqual(onePart.getValue(), 1.0))
            {
                newExpr = positivePattern.clone();
            } else
            {
                Expression op = new Expression(onePart.clone(), Expression.Operator.Multiplication);
                newExpr = op;
                op.addTerm(positivePattern.clone());
            }


        }
        if (twoPart != null)
        {
            Numeric footPart = null;
            if (MathUtils.isEqual(twoPart.getValue(), 1.0))
            {
                footPart = negativePattern.clone();
            } else
            {
                Expression op = new Expression(twoPart.clone(), Expression.Operator.Multiplication);
                footPart = op;
                op.addTerm(negativePattern.clone());
            }
            if (newExpr == null)
            {
                newExpr = footPart;
            } else
            {
                Expression op = new Expression(newExpr, Expression.Operator.Addition);
                newExpr = op;
                op.addTerm(footPart);
            }
        }
        if (rest != null)
        {
            if (newExpr == null)
            {
                newExpr = rest.clone();
            } else
            {
                // A lone term is wrapped in a sum so rest is appended to a flat sum instead of
                // nesting; rest goes in uncloned here but is cloned when it is the only part.
                if (!(newExpr instanceof Expression && ((Expression) newExpr).getOperator() == Expression.Operator.Addition))
                {
                    newExpr = new Expression(newExpr, Expression.Operator.Addition);
                }
                ((Expression) newExpr).addTerm(rest);
            }
        }
        if (newExpr == null)
        {
            newExpr = new Rational(0L);
        }
        expression = newExpr;
    }

    public void setOnePart(Numeric onePart)
    {
        this.onePart = onePart;
    }

    public void setTwoPart(Numeric twoPart)
    {
        this.twoPart = twoPart;
    }

    public void setExpression(Numeric expression)
    {
        this.expression = expression;
    }

    public void setRest(Numeric rest)
    {
        this.rest = rest;
    }

    public String[] getVariables()
    {
        // Returns the token strings of the current expression, so the result changes after combine
        // or applySteps.
        return expression.toStrings();
    }
}
