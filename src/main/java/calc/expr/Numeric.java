/*
 * Contract for values used in expressions: numeric value, sign and exponent, simplification, token
 * and string output, arithmetic, and substitution of named values. The default methods define
 * extra names in terms of the abstract ones, so implementers only supply the core operations.
 */
package calc.expr;

import app.ThemeColor;

import java.util.ArrayList;

public interface Numeric {
    void setNegative(boolean value);

    void setExponent(Fraction exponent);

    Numeric clone();

    Numeric multiplyExponent(Fraction by);

    void simplify();

    boolean isNegative();

    String[] toStrings();

    double getValue();

    Numeric negate();

    void setContext(ThemeColor context);

    double getDoubleValue();

    void reduce();

    Fraction getRational();

    boolean isZero();

    boolean isOperator();

    Numeric substitute(String name, Numeric value);

    ArrayList<String> getTokens();

    Numeric add(Numeric other);

    Numeric subtract(Numeric other);

    // Other names the callers use: the "shown in string form" flag is set on angles and on entered
    // values, the formula is the token array.
    default void setAngle(boolean value) { setNegative(value); }

    default void setDegrees(boolean value) { setNegative(value); }

    default void setBracketed(boolean value) { setNegative(value); }

    default void setUserInput(boolean value) { setNegative(value); }

    default void setApproximate(boolean value) { setNegative(value); }

    default String[] toDisplay() { return toStrings(); }

    default String[] toFormula() { return toStrings(); }

    /**
     * Classification and negation under these names are delegated to static methods of Expression,
     * not to the implementing class.
     */
    default boolean isSymbolic() { return Expression.isSymbolic(this); }

    default void finish() { simplify(); }

    default String[] toTokens() { return toStrings(); }

    default Numeric opposite() { return Expression.negate(this); }
}
