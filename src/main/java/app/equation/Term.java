/*
 * Splits an expression into the coefficient of one variable and the remaining terms, and can
 * rebuild an expression from those two parts. The constructor and update derive the parts from
 * source. The setters change the parts without touching source, and recompute writes a new source
 * from them, so an edit must be followed by a refresh in the intended direction.
 */
package app.equation;

import calc.expr.Expression;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

public class Term {
    private Numeric coefficient;
    private Numeric constant;
    private Numeric source;
    private Variable variable;

    public Term(Numeric source, Variable variable) {
        this.source = source;
        this.variable = variable;
        update(false);
    }

    /**
     * Yields null when there is no plain coefficient and 0 when there is no plain constant.
     * Otherwise it multiplies the constant, as an operand, by a copy of the coefficient and
     * simplifies the product.
     */
    public Numeric toExpression() {
        if (coefficient == null || coefficient.isOperator()) {
            return null;
        }
        if (constant == null || constant.isOperator()) {
            return new Rational(0L);
        }
        Expression f = Expression.product(
                Expression.asOperand(constant),
                coefficient.clone());
        f.simplify();
        return f;
    }

    public Numeric getCoefficient() {
        return coefficient;
    }

    public Numeric getSource() {
        return source;
    }

    public Numeric getConstant() {
        return constant;
    }

    /**
     * Compares the ratios constant/coefficient as doubles. Coefficient 2 with constant 4 and
     * coefficient 1 with constant 2 both give 2, so the terms match. Two terms that both lack a
     * constant count as proportional.
     */
    public boolean isProportional(Term term) {
        if (coefficient == null || term.getCoefficient() == null) {
            return false;
        } else if (constant == null && term.getConstant() == null) {
            return true;
        } else if (constant == null || term.getConstant() == null) {
            return false;
        }
        return MathUtils.isEqual(constant.getValue() / coefficient.getValue(),
                term.getConstant().getValue() / term.getCoefficient().getValue());
    }
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Term
            && obj != null
            && this.coefficient != null
            && this.constant != null
            && ((Term) obj).getCoefficient() != null
            && ((Term) obj).getConstant() != null
            && MathUtils.isEqual(this.coefficient.getValue(), ((Term) obj).getCoefficient().getValue())
            && MathUtils.isEqual(this.constant.getValue(), ((Term) obj).getConstant().getValue());
    }
    public void simplify() {
        source.simplify();
    }

    /**
     * With a null source both parts keep their old values. Otherwise either part may come back
     * null from the library calls.
     */
    public void update(boolean supportDoublePrecision) {
        if (source != null) {
            coefficient = Expression.coefficientOf(source, variable, supportDoublePrecision);
            constant = Expression.termWithout(source, variable.getName(), supportDoublePrecision);
        }
    }

    /**
     * Builds coefficient times variable plus constant, writing just the variable when the
     * coefficient is 1. Coefficient 3 and constant 5 give one addition of 3 times the variable and
     * 5. When both parts are null, source becomes 0.
     */
    public void recompute() {
        Numeric result = null;
        if (coefficient != null) {
            if (MathUtils.isEqual(coefficient.getValue(),1.0)) {
                result = variable.clone();
            } else {
                result = new Expression(coefficient.clone(), Expression.Operator.Multiplication);
                ((Expression) result).addOperand(variable.clone());
            }
        }
        if (constant != null) {
            if (result == null) {
                result = constant.clone();
            } else {
                if (!(result instanceof Expression && ((Expression) result).getOperator() == Expression.Operator.Addition)) {
                    result = new Expression(result, Expression.Operator.Addition);
                }
                ((Expression) result).addOperand(constant.clone());
            }
        }
        source = (result == null) ? new Rational(0L) : result;
    }

    public void setCoefficient(Numeric coeff) {
        this.coefficient = coeff;
    }

    public void setSource(Numeric source) {
        this.source = source;
    }

    public void setConstant(Numeric constant) {
        this.constant = constant;
    }
}
