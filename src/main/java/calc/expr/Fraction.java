package calc.expr;

/**
 * exact fraction of two longs
 *
 * used as the base and as the exponent of a Rational; the operations that change it in place
 * return false (and leave it unchanged) when the result would overflow
 */
public class Fraction implements Cloneable {
	/**
	 * the top of the fraction
	 */
	private long numerator;
	/**
	 * the bottom of the fraction
	 */
	private long denominator;

	/**
	 * creates a whole number
	 *
	 * @param numerator	the value
	 */
	public Fraction(long numerator) {
		// A whole number is stored over a denominator of 1.
		this(numerator, 1L);
	}

	/**
	 * creates a fraction in lowest terms
	 *
	 * @param numerator		top of the fraction
	 * @param denominator	bottom of the fraction
	 */
	public Fraction(long numerator, long denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
		reduce();
	}

	public long getNumerator() {
		return numerator;
	}

	public long getDenominator() {
		return denominator;
	}

	public void setNumerator(long numerator) {
		this.numerator = numerator;
	}

	public void setDenominator(long denominator) {
		this.denominator = denominator;
	}

	public double toDouble() {
		// Plain double division, so a zero denominator gives an infinity, or NaN for 0/0.
		return (double) numerator / (double) denominator;
	}

	public double getDoubleValue() {
		return toDouble();
	}

	/**
	 * This compares the fields directly, so it relies on lowest terms: 2/2 passed to the
	 * constructor is stored as 1/1.
	 */
	public boolean isOne() {
		return numerator == denominator;
	}

	public boolean isWhole() {
		// A zero denominator never counts as whole.
		return denominator != 0 && numerator % denominator == 0;
	}

	/**
	 * checks whether the fraction is zero
	 *
	 * @return	whether the numerator is zero
	 */
	public boolean isZero() {
		return numerator == 0;
	}

	/**
	 * checks whether the sign stands in the denominator
	 *
	 * @return	whether the denominator is negative
	 */
	public boolean isNegative() {
		// reduce and makePositive leave a nonzero denominator positive, so this is true only for
		// values written through the setters or copied by clone.
		return denominator < 0;
	}

	/**
	 * moves the sign of the denominator to the numerator
	 */
	public void makePositive() {
		if (denominator < 0) {
			denominator = -denominator;
			numerator = -numerator;
		}
	}

	/**
	 * brings the fraction to lowest terms with a positive denominator
	 */
	public void reduce() {
		// The divisor is taken as positive so that dividing keeps both signs, and makePositive
		// then moves the sign up: (4, -6) becomes (2, -3), then (-2, 3).
		long divisor = MathUtils.abs(MathUtils.gcd(numerator, denominator));
		// A zero denominator is left as it is, so the value stays infinite or undefined.
		if (divisor > 1 && denominator != 0) {
			numerator /= divisor;
			denominator /= divisor;
		}
		makePositive();
	}

	/**
	 * multiplies this fraction by the given one
	 *
	 * @param by	the factor
	 * @return		false if the product would overflow; this fraction is then unchanged
	 */
	public boolean tryMultiply(Fraction by) {
		// Cancelling across the two fractions first keeps the products small. For 4/9 times 3/8,
		// first is 4 and second is 3, so the result is 1/3 times 1/2 = 1/6.
		long first = MathUtils.abs(MathUtils.gcd(numerator, by.getDenominator()));
		long second = MathUtils.abs(MathUtils.gcd(by.getNumerator(), denominator));
		long top = numerator, bottom = denominator, byTop = by.getNumerator(), byBottom = by.getDenominator();
		if (first > 1) {
			top /= first;
			byBottom /= first;
		}
		if (second > 1) {
			byTop /= second;
			bottom /= second;
		}
		// Both products are checked before either field is written, which is what keeps the
		// fraction unchanged on false.
		if (MathUtils.willMultiplyOverflow(top, byTop) || MathUtils.willMultiplyOverflow(bottom, byBottom)) {
			return false;
		}
		numerator = top * byTop;
		denominator = bottom * byBottom;
		reduce();
		return true;
	}

	/**
	 * The result is dropped, so on overflow the fraction stays as it was, with no signal.
	 */
	public void multiply(Fraction by) {
		tryMultiply(by);
	}

	/**
	 * adds the given fraction to this one
	 *
	 * @param other	the fraction to add
	 * @return		false if the sum would overflow; this fraction is then unchanged
	 */
	public boolean tryAdd(Fraction other) {
		// This is zero only when both denominators are zero.
		long common = MathUtils.abs(MathUtils.gcd(denominator, other.getDenominator()));
		if (common == 0) {
			return false;
		}
		// The denominator times ourFactor is the least common denominator. For 1/6 + 1/4, common
		// is 2, so this is 2/12 + 3/12 = 5/12.
		long ourFactor = other.getDenominator() / common, otherFactor = denominator / common;
		if (MathUtils.willMultiplyOverflow(numerator, ourFactor) || MathUtils.willMultiplyOverflow(other.getNumerator(), otherFactor)
				|| MathUtils.willMultiplyOverflow(denominator, ourFactor)) {
			return false;
		}
		long left = numerator * ourFactor, right = other.getNumerator() * otherFactor;
		if (MathUtils.willAddOverflow(left, right)) {
			return false;
		}
		numerator = left + right;
		denominator = denominator * ourFactor;
		reduce();
		return true;
	}

	/**
	 * raises this fraction to a whole power
	 *
	 * @param power	the power
	 * @return		false if the result would overflow or divide by zero; this fraction is then unchanged
	 */
	public boolean tryPower(long power) {
		long top = numerator, bottom = denominator;
		// A negative power swaps top and bottom: (2/3)^-2 = 9/4. A zero numerator is refused,
		// since it would become the denominator.
		if (power < 0) {
			if (numerator == 0) {
				return false;
			}
			top = denominator;
			bottom = numerator;
			power = -power;
		}
		if (MathUtils.willPowerOverflow(MathUtils.abs(top), power) || MathUtils.willPowerOverflow(MathUtils.abs(bottom), power)) {
			return false;
		}
		numerator = MathUtils.powerLong(top, power);
		denominator = MathUtils.powerLong(bottom, power);
		reduce();
		return true;
	}

	/**
	 * divides this fraction by a whole number
	 *
	 * @param divisor	the number to divide by
	 */
	public void divideBy(long divisor) {
		denominator *= divisor;
		// Bringing the result back to lowest terms also moves the sign of a negative divisor into
		// the numerator.
		reduce();
	}

	@Override
	public Fraction clone() {
		// The fields are copied directly without reduce, so the copy matches this fraction field
		// for field.
		Fraction copy = new Fraction(0L);
		copy.setNumerator(numerator);
		copy.setDenominator(denominator);
		return copy;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Fraction)) {
			return false;
		}
		// Both sides are brought to lowest terms first, so 2/4 equals 1/2.
		Fraction left = new Fraction(numerator, denominator), right = new Fraction(((Fraction) other).getNumerator(), ((Fraction) other).getDenominator());
		return left.getNumerator() == right.getNumerator() && left.getDenominator() == right.getDenominator();
	}
}
