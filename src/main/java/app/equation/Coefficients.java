/*
 * Holds two or three numeric coefficients; the two-argument constructor leaves the third null,
 * while setAll replaces all three values in one call.
 */
package app.equation;

import calc.expr.Numeric;

public class Coefficients {
    private Numeric left;
    private Numeric right;
    private Numeric third;

    public Coefficients(Numeric left, Numeric right) {
        this.left = left;
        this.right = right;
    }

    public Coefficients(Numeric left, Numeric right, Numeric third) {
        this.setAll(left, right, third);
    }

    public Numeric getLeft() {
        return left;
    }

    public Numeric getRight() {
        return right;
    }

    /**
     * Overwrites every field, so passing null for third clears any earlier value.
     */
    public void setAll(Numeric left, Numeric right, Numeric third) {
        this.left = left;
        this.right = right;
        this.third = third;
    }
}
