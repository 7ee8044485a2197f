package calc.expr;

import java.util.ArrayList;

/**
 * a trigonometric function of an angle in radians, raised to an exponent fraction
 *
 * an angle in degrees becomes the argument through toExpression (angle * pi / 180)
 */
public class TrigFunction extends PowerFactor {
	public enum Kind {
		Sin, Cos, Tg, Ctg
	}

	public static final Kind Sin = Kind.Sin, Cos = Kind.Cos, Tg = Kind.Tg, Ctg = Kind.Ctg;

	/**
	 * the function
	 */
	private Kind kind;
	/**
	 * the angle in radians
	 */
	private Numeric argument;

	public TrigFunction(Kind kind, Numeric argument) {
		this.kind = kind;
		this.argument = argument;
	}

	/**
	 * turns an angle in degrees into the argument of a function, angle * pi / 180
	 *
	 * @param angle	the angle in degrees
	 * @return		the angle in radians as an expression
	 */
	public static Expression toExpression(Numeric angle) {
		return Expression.multiply(angle, new Pi(), new Rational(1L, 180L));
	}

	public static Expression degreesToRadians(Numeric angle) { return toExpression(angle); }

	public static Expression wrap(Numeric angle) {
		return toExpression(angle);
	}

	public static Expression wrapArgument(Numeric angle) {
		return toExpression(angle);
	}

	public static Expression argumentOf(Numeric angle) {
		return toExpression(angle);
	}

	public static Expression of(Numeric angle) {
		return toExpression(angle);
	}

	public static Expression angleArgument(Numeric angle) {
		return toExpression(angle);
	}

	public static Expression toArgument(Numeric angle) { return toExpression(angle); }

	public static Expression argument(Numeric angle) { return toExpression(angle); }

	public static Expression createArgument(Numeric angle) { return toExpression(angle); }

	/**
	 * the exact value of sine for a whole multiple of 30 or 45 degrees
	 *
	 * @param degrees	the angle
	 * @return			the exact value, or null if the angle has none
	 */
	private static Numeric exactSine(double degrees) {
		double angle = degrees % 360;
		if (angle < 0) {
			angle += 360;
		}
		boolean minus = MathUtils.isGreater(angle, 180);
		if (minus) {
			angle -= 180;
		}
		if (MathUtils.isGreater(angle, 90)) {
			angle = 180 - angle;
		}
		long sign = minus ? -1L : 1L;
		if (MathUtils.isEqual(angle, 0)) {
			return new Rational(0L);
		} else if (MathUtils.isEqual(angle, 30)) {
			return new Rational(sign, 2L);
		} else if (MathUtils.isEqual(angle, 45)) {
			return rootProduct(sign, 2L, 2L);
		} else if (MathUtils.isEqual(angle, 60)) {
			return rootProduct(sign, 2L, 3L);
		} else if (MathUtils.isEqual(angle, 90)) {
			return new Rational(sign);
		}
		return null;
	}

	/**
	 * the exact value of tangent for a whole multiple of 30 or 45 degrees
	 *
	 * @param degrees	the angle
	 * @return			the exact value, undefined at 90 degrees, or null if the angle has none
	 */
	private static Numeric exactTangent(double degrees) {
		double angle = degrees % 180;
		if (angle < 0) {
			angle += 180;
		}
		boolean minus = MathUtils.isGreater(angle, 90);
		if (minus) {
			angle = 180 - angle;
		}
		long sign = minus ? -1L : 1L;
		if (MathUtils.isEqual(angle, 0)) {
			return new Rational(0L);
		} else if (MathUtils.isEqual(angle, 30)) {
			return rootProduct(sign, 3L, 3L);
		} else if (MathUtils.isEqual(angle, 45)) {
			return new Rational(sign);
		} else if (MathUtils.isEqual(angle, 60)) {
			Rational root = new Rational(new Fraction(3L), new Fraction(1L, 2L));
			return (sign > 0) ? root : rootProduct(sign, 1L, 3L);
		} else if (MathUtils.isEqual(angle, 90)) {
			return new Rational();
		}
		return null;
	}

	/**
	 * builds sign / denominator * root of radicand
	 */
	private static Numeric rootProduct(long sign, long denominator, long radicand) {
		Expression product = new Expression(new Rational(sign, denominator), Expression.Operator.Multiplication);
		product.addOperand(new Rational(new Fraction(radicand), new Fraction(1L, 2L)));
		return product;
	}

	/**
	 * computes the exact value of the function when the angle is a standard one, its decimal
	 * otherwise
	 *
	 * @return	the exact value raised to our exponent, undefined where the function is not defined,
	 * 			the decimal in string form if there is no exact value, or null if the angle is no number
	 */
	public Numeric evaluate() {
		double degrees = Math.toDegrees(argument.getValue());
		if (MathUtils.isNonFinite(degrees)) {
			return null;
		}
		Numeric value = null;
		switch (kind) {
			case Sin:
				value = exactSine(degrees);
				break;
			case Cos:
				value = exactSine(degrees + 90);
				break;
			case Tg:
				value = exactTangent(degrees);
				break;
			case Ctg:
				value = exactTangent(90 - degrees);
				break;
		}
		if (value != null && !exponent.isOne()) {
			if (value instanceof Rational && ((Rational) value).isUndefinedOrOne()) {
				return value;
			}
			value = Expression.power(value, exponent.clone());
		}
		if (value == null) {
			// no exact value: the value is its decimal
			value = Rational.fromDouble(decimalValue());
			value.setNegative(true);
		}
		return value;
	}

	public Numeric getArgument() {
		return argument;
	}

	public Numeric getInner() { return getArgument(); }

	public Numeric tryEvaluate() {
		return evaluate();
	}

	/**
	 * the exact form of a value of the function, when the value is the one of a standard angle
	 *
	 * @param kind	the function
	 * @param value	the value of the function
	 * @return		the exact value, or null if no standard angle gives it
	 */
	public static Numeric exactValue(Kind kind, double value) {
		for (long degrees = 0; degrees < 360; degrees += 15) {
			Numeric exact = new TrigFunction(kind, toExpression(new Rational(degrees))).evaluate();
			if (exact != null && !exact.isNegative() && MathUtils.isEqual(exact.getValue(), value)) {
				return exact;
			}
		}
		return null;
	}

	/**
	 * the angle in degrees whose function has the given value
	 *
	 * @param kind	the function
	 * @param value	the value of the function
	 * @return		the angle, or null if no angle gives the value
	 */
	public static Numeric inverseDegrees(Kind kind, double value) {
		double degrees = MathUtils.inverseTrig(kind, value);
		if (MathUtils.isNonFinite(degrees)) {
			return null;
		}
		Rational angle = Rational.fromDouble(degrees);
		angle.setNegative(true);
		return angle;
	}

	/**
	 * the angle in radians whose function has the given value, a multiple of pi for a whole
	 * number of degrees
	 *
	 * @param kind	the function
	 * @param value	the value of the function
	 * @return		the angle, or null if no angle gives the value
	 */
	public static Numeric inverseRadians(Kind kind, double value) {
		double degrees = MathUtils.inverseTrig(kind, value);
		if (MathUtils.isNonFinite(degrees)) {
			return null;
		}
		if (MathUtils.isInteger(degrees)) {
			return Expression.multiply(new Rational(Math.round(degrees), 180L), new Pi());
		}
		return Rational.fromDouble(MathUtils.parseNumber(MathUtils.format(Math.toRadians(degrees))));
	}

	@Override
	public Numeric clone() {
		TrigFunction returnValue = (TrigFunction) super.clone();
		returnValue.argument = argument.clone();
		return returnValue;
	}

	@Override
	public void simplify() {
		argument.simplify();
	}

	/**
	 * the value of the function, exact for the standard angles
	 *
	 * @return	the value
	 */
	@Override
	public double getValue() {
		Numeric exact = evaluate();
		if (exact != null && !exact.isNegative()) {
			return exact.getValue();
		}
		return decimalValue();
	}

	/**
	 * @return	the decimal value of the function
	 */
	private double decimalValue() {
		double radians = argument.getValue(), value;
		switch (kind) {
			case Sin:
				value = Math.sin(radians);
				break;
			case Cos:
				value = Math.cos(radians);
				break;
			case Tg:
				value = Math.tan(radians);
				break;
			default:
				value = 1 / Math.tan(radians);
				break;
		}
		return MathUtils.power(value, exponent.toDouble());
	}

	/**
	 * pulls the value out: exact when the angle is a standard one, else the decimal
	 *
	 * @return	the value, or null
	 */
	@Override
	public Numeric negate() {
		return evaluate();
	}

	@Override
	public boolean isOperator() {
		return MathUtils.isEqual(getValue(), 0.0);
	}

	@Override
	public Numeric substitute(String name, Numeric value) {
		argument = argument.substitute(name, value);
		return this;
	}

	/**
	 * checks whether the other is the same function of the same angle
	 */
	@Override
	boolean isLike(Numeric other) {
		return other instanceof TrigFunction && ((TrigFunction) other).kind == kind
				&& MathUtils.isEqual(((TrigFunction) other).argument.getValue(), argument.getValue());
	}

	@Override
	public ArrayList<String> getTokens() {
		ArrayList<String> result = new ArrayList<String>();
		switch (kind) {
			case Sin:
				result.add(TokenTags.sinName);
				break;
			case Cos:
				result.add(TokenTags.cosName);
				break;
			case Tg:
				result.add(TokenTags.tgName);
				break;
			case Ctg:
				result.add(TokenTags.ctgName);
				break;
		}
		result.add("(");
		// An argument shown in string form, or any constant angle, is shown as its number of
		// degrees: the one token ExpressionParser reads after cos.
		if (argument.isNegative() || !MathUtils.isNonFinite(argument.getValue())) {
			result.add(MathUtils.format(MathUtils.fromRadians(argument.getValue())));
		} else {
			result.addAll(argument.getTokens());
		}
		result.add(")");
		// With an exponent the whole function goes in parentheses before the power.
		if (!exponent.isOne() && exponent.getDenominator() == 1) {
			result.add(0, "(");
			result.add(")");
		}
		return withPower(result);
	}
}
