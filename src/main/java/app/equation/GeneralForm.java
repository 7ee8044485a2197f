/*
 * Represents a linear expression in two variables as the coefficients A, B and C of A*x + B*y + C.
 * The first constructor derives the coefficients from a source expression, and the second builds
 * the source from given coefficients. The setters change coefficients without rebuilding, so
 * buildExpression must be called to bring source back in line. isEquivalentTo compares only the
 * coefficients.
 */
package app.equation;

import calc.expr.Expression;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

public class GeneralForm {
    private Variable xVariable;
    private Variable yVariable;
    private Numeric source;
    Numeric coefficientA;
    Numeric coefficientB;
    Numeric coefficientC;

    public GeneralForm(Numeric source, Variable xVariable, Variable yVariable) {
        this.source = source;
        this.xVariable = xVariable;
        this.yVariable = yVariable;
        computeCoefficients(false);
    }

    /**
     * Two forms are equivalent when one set of coefficients is a common multiple of the other,
     * with null read as 0 and a zero allowed only opposite a zero. For 2x+4y+6 against x+2y+3, A
     * gives the factor 2, and then 4 = 2*2 and 6 = 3*2 both hold. When A is zero on both sides the
     * factor comes from B. When A and B are both zero the factor stays 0, so the final test passes
     * only if C is zero.
     */
    public boolean isEquivalentTo(GeneralForm form) {
        double a = (coefficientA == null) ? 0.0 : coefficientA.getValue();
        double aRight = (form.getCoefficientA() == null) ? 0.0 : form.getCoefficientA().getValue();
        if (MathUtils.isEqual(a, 0.0) && !MathUtils.isEqual(aRight, 0.0)
            || !MathUtils.isEqual(a, 0.0) && MathUtils.isEqual(aRight, 0.0)) {
            return false;
        }
        double coeff = (MathUtils.isEqual(a, 0.0) || MathUtils.isEqual(aRight, 0.0)) ? 0.0 : a / aRight;

        double b = (coefficientB == null) ? 0.0 : coefficientB.getValue();
        double bRight = (form.getCoefficientB() == null) ? 0.0 : form.getCoefficientB().getValue();
        if (MathUtils.isEqual(b, 0.0) && !MathUtils.isEqual(bRight, 0.0)
            || !MathUtils.isEqual(b, 0.0) && MathUtils.isEqual(bRight, 0.0)) {
            return false;
        }
        if (MathUtils.isEqual(coeff, 0.0)) {
            coeff = (MathUtils.isEqual(b, 0.0) || MathUtils.isEqual(bRight, 0.0)) ? 0.0 : b / bRight;
        } else if (!MathUtils.isEqual(b, bRight * coeff)) {
            return false;
        }

        double c = (coefficientC == null) ? 0.0 : coefficientC.getValue();
        double cRight = (form.getCoefficientC() == null) ? 0.0 : form.getCoefficientC().getValue();
        if (MathUtils.isEqual(c, 0.0) && !MathUtils.isEqual(cRight, 0.0)
            || !MathUtils.isEqual(c, 0.0) && MathUtils.isEqual(cRight, 0.0)) {
            return false;
        }
        return MathUtils.isEqual(c, cRight * coeff);
    }


    public Numeric getCoefficientA() {
        return coefficientA;
    }

    public Numeric getCoefficientB() {
        return coefficientB;
    }

    public Numeric getCoefficientC() {
        return coefficientC;
    }

    public Numeric getSource() {
        return source;
    }
    /**
     * C is what remains after removing the terms with x and then those with y. Any part the
     * library returns as null becomes the rational 0, so a non-null source always leaves all three
     * coefficients set.
     */
    public void computeCoefficients(boolean supportDoublePrecision) {
        if (source != null) {
            coefficientA = Expression.coefficientOf(source, xVariable, supportDoublePrecision);
            if (coefficientA == null) {
                coefficientA = new Rational(0L);
            }
            coefficientB = Expression.coefficientOf(source, yVariable, supportDoublePrecision);
            if (coefficientB == null) {
                coefficientB = new Rational(0L);
            }
            coefficientC = Expression.termWithout(source, xVariable.getName(), supportDoublePrecision);
            if (coefficientC != null) {
                coefficientC = Expression.termWithout(coefficientC, yVariable.getName(), supportDoublePrecision);
            }
            if (coefficientC == null) {
                coefficientC = new Rational(0L);
            }
        }
    }

    /**
     * Null or operator coefficients are skipped. A coefficient of 1 gives the bare variable, and
     * any other value gives a product. Later terms join one flat addition, so A=2, B=1, C=3 gives
     * a single addition of 2*x, y and 3. A coefficient of 0 still yields a 0*x term. With nothing
     * to add, source becomes 0.
     */
    public void buildExpression() {
        Numeric result = null;
        if (coefficientA != null && !coefficientA.isOperator()) {
            if (MathUtils.isEqual(coefficientA.getValue(), 1.0)) {
                result = xVariable.clone();
            } else {
                result = new Expression(coefficientA.clone(), Expression.Operator.Multiplication);
                ((Expression) result).addOperand(xVariable.clone());
            }
        }
        if (coefficientB != null && !coefficientB.isOperator()) {
            Numeric term = null;
            if (MathUtils.isEqual(coefficientB.getValue(), 1.0)) {
                term = yVariable.clone();
            } else {
                term = new Expression(coefficientB.clone(), Expression.Operator.Multiplication);
                ((Expression) term).addOperand(yVariable.clone());
            }
            if (result == null) {
                result = term;
            } else {
                if (!(result instanceof Expression && ((Expression) result).getOperator() == Expression.Operator.Addition)) {
                    result = new Expression(result, Expression.Operator.Addition);
                }
                ((Expression) result).addOperand(term);
            }
        }
        if (coefficientC != null && !coefficientC.isOperator()) {
            if (result == null) {
                result = coefficientC.clone();
            } else {
                if (!(result instanceof Expression && ((Expression) result).getOperator() == Expression.Operator.Addition)) {
                    result = new Expression(result, Expression.Operator.Addition);
                }
                ((Expression) result).addOperand(coefficientC.clone());
            }
        }
        source = (result == null) ? new Rational(0L) : result;
    }

    public void setCoefficientA(Numeric coeffA) {
        this.coefficientA = coeffA;
    }

    public void setCoefficientB(Numeric coeffB) {
        this.coefficientB = coeffB;
    }

    public void setCoefficientC(Numeric coeffC) {
        this.coefficientC = coeffC;
    }

    public GeneralForm(Numeric coeffA, Numeric coeffB, Numeric coeffC, Variable xVariable, Variable yVariable) {
        this.coefficientA = coeffA;
        this.coefficientB = coeffB;
        this.coefficientC = coeffC;
        this.xVariable = xVariable;
        this.yVariable = yVariable;
        buildExpression();
    }
}
