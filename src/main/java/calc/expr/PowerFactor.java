package calc.expr;

import java.util.ArrayList;
import app.ThemeColor;

/**
 * a factor raised to an exponent fraction: what pi, a variable and a trigonometric function share
 */
abstract class PowerFactor implements Cloneable, Numeric {
	/**
	 * the exponent
	 */
	protected Fraction exponent = new Fraction(1L);
	/**
	 * whether we are shown in string form
	 */
	private boolean negative;
	/**
	 * parent context
	 */
	private ThemeColor parent;

	/**
	 * checks whether the other is the same factor, so that the two combine through their exponents
	 */
	abstract boolean isLike(Numeric other);

	@Override
	public void setNegative(boolean negative) {
		this.negative = negative;
	}

	@Override
	public boolean isNegative() {
		return negative;
	}

	@Override
	public void setExponent(Fraction exponent) {
		this.exponent = exponent;
	}

	@Override
	public Fraction getRational() {
		return exponent;
	}

	@Override
	public void setContext(ThemeColor context) {
		parent = context;
	}

	@Override
	public Numeric clone() {
		PowerFactor returnValue = null;
		try {
			// super.clone shares the exponent object, so the exponent is cloned too. Otherwise,
			// changing the copy's exponent would change ours.
			returnValue = (PowerFactor) super.clone();
			returnValue.setExponent(exponent.clone());
		} catch (CloneNotSupportedException e) {
			System.out.println("Cloning not allowed.");
		}
		return returnValue;
	}

	/**
	 * multiplies our exponent by the given fraction
	 *
	 * @param by	the fraction to multiply the exponent by
	 * @return		null (no factor is extracted), undefined if the multiplication fails
	 */
	@Override
	public Numeric multiplyExponent(Fraction by) {
		// On overflow tryMultiply leaves the exponent as it was, and the failure is reported as an
		// undefined Rational.
		if (exponent.tryMultiply(by)) {
			return null;
		}
		return new Rational();
	}

	/**
	 * pi and a variable have no simplification step
	 */
	@Override
	public void simplify() {
	}

	@Override
	public double getDoubleValue() {
		return getValue();
	}

	/**
	 * no whole factor can be pulled out of pi or a variable
	 *
	 * @return	null
	 */
	@Override
	public Numeric negate() {
		return null;
	}

	@Override
	public void reduce() {
		exponent.reduce();
	}

	@Override
	public boolean isZero() {
		return false;
	}

	@Override
	public boolean isOperator() {
		return false;
	}

	/**
	 * combines the given object with this object, building a product where needed
	 *
	 * @param other	the object to combine with
	 * @return		null if the other was combined into us, the other if it absorbs us, or the product
	 */
	@Override
	public Numeric add(Numeric other) {
		if (other.isOperator()) {
			return other;
		}
		// A Rational that is not undefined or one by isUndefinedOrOne, yet whose value is 1, is
		// absorbed by returning null.
		if (other instanceof Rational && !((Rational) other).isUndefinedOrOne() && MathUtils.isEqual(other.getValue(), 1.0)) {
			return null;
		}
		// For the same factor, exponents add: pi^a with pi^b gives pi^(a+b). If the sum overflows,
		// the result is undefined.
		if (isLike(other)) {
			return exponent.tryAdd(other.getRational()) ? null : new Rational();
		}
		// In the product a Rational always comes first, as the coefficient.
		Expression product = new Expression((other instanceof Rational) ? other : this, Expression.Operator.Multiplication);
		product.addOperand((other instanceof Rational) ? this : other);
		return product;
	}

	/**
	 * combines the given object with this object, building a sum where needed
	 *
	 * @param other	the object to combine with
	 * @return		null if the other was combined into us, or the sum
	 */
	@Override
	public Numeric subtract(Numeric other) {
		if (other.isOperator()) {
			return null;
		}
		// The same factor with an equal exponent gives 2 times this factor.
		if (isLike(other) && exponent.equals(other.getRational())) {
			Expression twice = new Expression(new Rational(2L), Expression.Operator.Multiplication);
			twice.addOperand(this);
			return twice;
		}
		Expression sum = new Expression(this, Expression.Operator.Addition);
		sum.addOperand(other);
		return sum;
	}

	@Override
	public String[] toStrings() {
		return getTokens().toArray(new String[0]);
	}

	/**
	 * puts our power and color tags after the tokens of the factor
	 *
	 * @param result	the tokens of the factor
	 * @return			the same list
	 */
	ArrayList<String> withPower(ArrayList<String> result) {
		// Power tokens go before the color tags, so the colour covers the power as well.
		TokenTags.appendPowerTokens(this, result);
		if (parent != null) {
			TokenTags.addColorTags(parent, result);
		}
		return result;
	}
}
