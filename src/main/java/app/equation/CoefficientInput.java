/*
 * Holds one coefficient of a linear system: its slot picks the unknown it multiplies, and each
 * value assigned is cached as a double and joined with that unknown into an expression. initialize
 * must run before setValue, because setValue reads the variable that initialize creates; the
 * no-argument constructor leaves every field null.
 */
package app.equation;

import calc.expr.Expression;
import calc.expr.Numeric;
import calc.expr.Variable;

public class CoefficientInput {
    private CoefficientSlot slot;
    private double numericValue;
    private Numeric value;
    private Numeric expression;
    private String variableName;
    private Variable variable;
    private String[] labels;

    public CoefficientInput() {
    }

    public CoefficientInput(CoefficientSlot slot, Numeric value, String[] labels) {
        initialize(slot, value, labels);
    }

    public Numeric getValue() {
        return value;
    }

    public double getNumericValue() {
        return numericValue;
    }

    public Numeric getExpression() {
        return expression;
    }

    public Variable getVariable() {
        return variable;
    }

    public String[] getLabels() {
        return labels;
    }

    public String getVariableName() {
        return variableName;
    }

    /**
     * Slots X1 to X3 map to "x" and Y1 to Y3 map to "y". Every other slot, including constants,
     * results and equation sides, falls back to "z".
     */
    public void initialize(CoefficientSlot coeffSlot, Numeric coeffValue, String[] caption) {
        slot = coeffSlot;
        labels = caption;
        String variableCandidate = "z";
        if (slot == CoefficientSlot.CoefficientX1
                || slot == CoefficientSlot.CoefficientX2
                || slot == CoefficientSlot.CoefficientX3) {
            variableCandidate = "x";
        } else if (slot == CoefficientSlot.CoefficientY1
                || slot == CoefficientSlot.CoefficientY2
                || slot == CoefficientSlot.CoefficientY3) {
            variableCandidate = "y";
        }
        variableName = variableCandidate;
        variable = new Variable(variableCandidate);
        variable.setLabels(labels);
        setValue(coeffValue);
    }

    public boolean isXCoefficient() {
        return slot == CoefficientSlot.CoefficientX1
                || slot == CoefficientSlot.CoefficientX2
                || slot == CoefficientSlot.CoefficientX3;
    }

    public boolean isYCoefficient() {
        return slot == CoefficientSlot.CoefficientY1
            || slot == CoefficientSlot.CoefficientY2
            || slot == CoefficientSlot.CoefficientY3;
    }

    /**
     * Both derived fields are recomputed from the new value. A null coeff is stored first and then
     * throws a NullPointerException at getValue, so the derived fields keep their old contents.
     */
    public void setValue(Numeric coeff) {
        this.value = coeff;
        numericValue = value.getValue();
        expression = Expression.attachVariable(value, variable);
    }
}
