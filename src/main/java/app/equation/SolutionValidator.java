/*
 * Decides whether an equation given as two sides is a linear equation in x and y that the exercise
 * accepts. isValidSolution applies its checks as a fixed chain in which any step can reject. It
 * returns true only when the equation passes them all.
 */
package app.equation;

import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.Fraction;
import calc.expr.Numeric;
import calc.expr.Variable;

public class SolutionValidator {
    Equation problem;
    Variable variableX;
    Variable variableY;

    public SolutionValidator(Equation problem) {
        this.problem = problem;
        variableX = new Variable("x");
        variableY = new Variable("y");
    }

    /**
     * Accepts expr when isPolynomialIn holds with the exponents 1 through 12 listed for the named
     * variable.
     */
    private boolean isValidFor(Numeric expr, String variable) {
        return ExpressionCheck.isPolynomialIn(expr, variable,
            new Fraction(1L), new Fraction(2L), new Fraction(3L),
            new Fraction(4L), new Fraction(5L), new Fraction(6L),
            new Fraction(7L), new Fraction(8L), new Fraction(9L),
            new Fraction(10L), new Fraction(11L), new Fraction(12L));
    }

    public boolean isValidSolution() {
        Numeric eq = Expression.subtract(problem.getLhs(), problem.getRhs());
        if (!Expression.containsVariable(eq, variableX)
                && !Expression.containsVariable(eq, variableY)) {
            return false;
        }
        if (!ExpressionCheck.isPolynomialIn(eq, variableX.getName(), new Fraction(1L))
            || !ExpressionCheck.isPolynomialIn(eq, variableY.getName(), new Fraction(1L))) {
            return false;
        }
        if (!isValidFor(problem.getLhs(), variableX.getName())
            || !isValidFor(problem.getRhs(), variableX.getName())
            || !isValidFor(problem.getLhs(), variableY.getName())
            || !isValidFor(problem.getRhs(), variableY.getName())) {
            return false;
        }

        // This rejects the equation if either side is malformed.
        if (!ExpressionCheck.isWellFormed(problem.getLhs())
            || !ExpressionCheck.isWellFormed(problem.getRhs())) {
            return false;
        }
        // Replacing y by x exposes products of the two unknowns. For lhs x*y and rhs 1, the
        // earlier per-variable checks each see exponent 1, but the result here becomes x*x - 1 and
        // can then fail the exponent-1 test.
        eq = eq.substitute(variableY.getName(), variableX.clone());
        eq.simplify();
        if (!ExpressionCheck.isPolynomialIn(eq, variableX.getName(), new Fraction(1L))) {
            return false;
        }
        return true;
    }
}
