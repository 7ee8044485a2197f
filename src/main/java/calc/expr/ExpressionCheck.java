package calc.expr;

import java.util.ArrayList;

/**
 * static checks on the form of a numeric: its variables, the powers they stand in, whether it is
 * well formed, and how it is shown when put into a formula
 */
public class ExpressionCheck {

	/**
	 * the value inside the single-operand products that the Expression statics return
	 */
	private static Numeric unwrap(Numeric value) {
		// Only products with a single operand and a rational that isOne are peeled off, and nested
		// ones peel in turn. Any other value comes back as it is.
		while ((value instanceof Expression) && (((Expression) value).getOperandCount() == 1) && value.getRational().isOne()
				&& (((Expression) value).getOperator() == Expression.Operator.Multiplication)) {
			value = ((Expression) value).getOperand(0);
		}
		return value;
	}

	/**
	 * checks whether the value is undefined, so it takes part in no arithmetic
	 *
	 * @param value	the value to check
	 * @return		whether the value is missing or an undefined rational
	 */
	public static boolean isSpecial(Numeric value) {
		value = unwrap(value);
		return value == null || ((value instanceof Rational) && ((Rational) value).isUndefinedOrOne());
	}

	/**
	 * checks whether every part of the value is defined and finite; a variable counts as defined
	 *
	 * @param value	the value to check
	 * @return		whether the value is well formed
	 */
	public static boolean isValid(Numeric value) {
		if (value == null) {
			return false;
		}
		if (value instanceof Rational) {
			return !((Rational) value).isUndefinedOrOne() && !MathUtils.isNonFinite(value.getValue());
		}
		if (value instanceof Expression) {
			for (Numeric operand : ((Expression) value).getOperands()) {
				if (!isValid(operand)) {
					return false;
				}
			}
			// A quotient is not valid when its divisor is zero.
			Expression expression = (Expression) value;
			if (expression.getOperator() == Expression.Operator.Division) {
				for (int i = 1; i < expression.getOperandCount(); i++) {
					// Symbolic divisors are skipped, as they have no fixed number to compare with
					// zero.
					if (!Expression.isSymbolic(expression.getOperand(i)) && MathUtils.isEqual(expression.getOperand(i).getValue(), 0.0)) {
						return false;
					}
				}
			}
			return true;
		}
		if (value instanceof TrigFunction) {
			// A trigonometric function that holds a variable is not tested for finiteness. One
			// without a variable is valid only if its number is finite.
			return isValid(((TrigFunction) value).getArgument()) && (containsVariable(value, null) || !MathUtils.isNonFinite(value.getValue()));
		}
		return true;
	}

	/**
	 * Gives the same result as isValid.
	 */
	public static boolean check(Numeric value) {
		return isValid(value);
	}

	public static boolean isWellFormed(Numeric value) {
		return isValid(value);
	}

	public static boolean isNumericValue(Numeric value) {
		return isValid(value);
	}

	public static boolean isValidNumber(Numeric value) {
		return isValid(value);
	}

	/**
	 * checks whether the value holds the variable of the given name
	 *
	 * @param value	the value to search
	 * @param name	the name of the variable, or null for any variable
	 * @return		whether the variable stands in the value
	 */
	public static boolean containsVariable(Numeric value, String name) {
		if (value instanceof Variable) {
			return (name == null) || name.equals(((Variable) value).getName());
		}
		if (value instanceof Expression) {
			for (Numeric operand : ((Expression) value).getOperands()) {
				if (containsVariable(operand, name)) {
					return true;
				}
			}
		}
		if (value instanceof TrigFunction) {
			return containsVariable(((TrigFunction) value).getArgument(), name);
		}
		return false;
	}

	public static boolean hasVariable(Numeric value, String name) {
		return containsVariable(value, name);
	}

	public static boolean contains(Numeric value, String name) {
		return containsVariable(value, name);
	}

	/**
	 * checks whether the variable stands in the value only raised to one of the given powers; with
	 * no powers given, only raised to whole positive powers
	 *
	 * @param value		the value to check
	 * @param name		the name of the variable
	 * @param powers	the powers allowed
	 * @return			whether every occurrence of the variable has an allowed power
	 */
	public static boolean isPolynomialIn(Numeric value, String name, Fraction... powers) {
		return hasAllowedPowers(value, name, new Fraction(1L), powers);
	}

	public static boolean matchesTerms(Numeric value, String name, Fraction... powers) {
		return isPolynomialIn(value, name, powers);
	}

	public static boolean hasAllowedTerms(Numeric value, String name, Fraction... powers) {
		return isPolynomialIn(value, name, powers);
	}

	public static boolean isLinearIn(Numeric value, String name) {
		// The variable must appear, since a value without it has no power to check and would pass
		// isPolynomialIn alone.
		return containsVariable(value, name) && isPolynomialIn(value, name, new Fraction(1L));
	}

	/**
	 * @param outer	the power the enclosing expressions raise the value to
	 */
	private static boolean hasAllowedPowers(Numeric value, String name, Fraction outer, Fraction[] powers) {
		if (value == null) {
			return true;
		}
		// The power carried down is the product of the enclosing powers and this value's own
		// rational. Cloning leaves the caller's fraction unchanged for its other operands. For
		// example, x raised to 2 inside an expression raised to 3/2 counts as x to the 3.
		Fraction power = outer.clone();
		// If the multiply fails, the whole check fails rather than going on with a partial power.
		if (value.getRational() != null && !power.tryMultiply(value.getRational())) {
			return false;
		}
		if (value instanceof Variable) {
			if (!name.equals(((Variable) value).getName())) {
				return true;
			}
			// With no powers given, x^2 passes while x^-1 and x^(1/2) fail.
			if (powers.length == 0) {
				return power.isWhole() && power.getNumerator() > 0;
			}
			for (Fraction allowed : powers) {
				if (allowed.equals(power)) {
					return true;
				}
			}
			return false;
		}
		if (value instanceof Expression) {
			Expression expression = (Expression) value;
			for (int i = 0; i < expression.getOperandCount(); i++) {
				Fraction inner = power.clone();
				// the divisors of a quotient stand in the denominator
				if ((expression.getOperator() == Expression.Operator.Division) && (i > 0)) {
					inner.tryMultiply(new Fraction(-1L));
				}
				if (!hasAllowedPowers(expression.getOperand(i), name, inner, powers)) {
					return false;
				}
			}
			return true;
		}
		if (value instanceof TrigFunction) {
			// A variable inside a trigonometric function has no power, so any occurrence there
			// fails. An argument without the variable passes.
			return !containsVariable(value, name);
		}
		return true;
	}

	/**
	 * checks whether the values still have a simplification step to make
	 *
	 * @param values	the values to check; null entries are skipped
	 * @return			whether any of them can be simplified
	 */
	public static boolean needsSimplify(Numeric... values) {
		for (Numeric value : values) {
			if (value != null && value.isZero()) {
				return true;
			}
		}
		return false;
	}

	public static void simplifyAll(Numeric... values) {
		for (Numeric value : values) {
			if (value != null) {
				value.simplify();
			}
		}
	}

	/**
	 * checks whether the value stays finite when each sample is put in place of the variable; a
	 * value that still holds another variable (a parameter such as k) has no number and counts as
	 * defined
	 *
	 * @param value		the value to check
	 * @param name		the name of the variable
	 * @param samples	the values to try
	 * @return			whether the value is defined at every sample
	 */
	public static boolean isSafeAt(Numeric value, String name, Fraction... samples) {
		for (Fraction sample : samples) {
			Numeric tested = value.clone().substitute(name, new Rational(sample.clone()));
			// Each sample is put into its own clone of the value. A result that is still symbolic
			// counts as defined.
			if (!Expression.isSymbolic(tested) && MathUtils.isNonFinite(tested.getValue())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * checks whether one value is a whole multiple of the other
	 *
	 * @param left	the first value
	 * @param right	the second value
	 * @return		whether the larger is a whole multiple of the smaller
	 */
	public static boolean isComparable(Numeric left, Numeric right) {
		double first = Math.abs(left.getValue()), second = Math.abs(right.getValue());
		// A zero or non-finite side returns false before the division, so the ratio is always
		// finite. For example, 6 and -2 give 3, a whole multiple.
		if (MathUtils.isNonFinite(first) || MathUtils.isNonFinite(second) || MathUtils.isEqual(first, 0.0) || MathUtils.isEqual(second, 0.0)) {
			return false;
		}
		return MathUtils.isInteger(Math.max(first, second) / Math.min(first, second));
	}

	/**
	 * the whole numbers that multiply the value: for a sum, those of each term
	 */
	private static ArrayList<Rational> wholeFactors(Numeric value) {
		ArrayList<Rational> factors = new ArrayList<Rational>();
		value = unwrap(value);
		if (value instanceof Rational) {
			Rational rational = (Rational) value;
			if (!rational.isUndefinedOrOne() && rational.getRational().isOne() && (rational.getNumerator().getDenominator() == 1)) {
				factors.add(rational);
			}
		} else if ((value instanceof Expression) && value.getRational().isOne()) {
			Expression expression = (Expression) value;
			if (expression.getOperator() == Expression.Operator.Addition) {
				for (Numeric operand : expression.getOperands()) {
					ArrayList<Rational> inner = wholeFactors(operand);
					// A sum counts only when every term has a whole factor. One term without a
					// factor empties the list, so nothing is taken from that sum.
					if (inner.isEmpty()) {
						factors.clear();
						return factors;
					}
					factors.addAll(inner);
				}
			} else if (expression.getOperandCount() > 0) {
				for (Numeric operand : expression.getOperands()) {
					if ((operand instanceof Rational) && !((Rational) operand).isUndefinedOrOne() && operand.getRational().isOne()
							&& (((Rational) operand).getNumerator().getDenominator() == 1)) {
						factors.add((Rational) operand);
						break;
					}
					// A product takes its first whole rational operand. A quotient looks only at
					// its first operand, so a whole divisor never counts.
					if (expression.getOperator() == Expression.Operator.Division) {
						break;
					}
				}
			}
		}
		return factors;
	}

	/**
	 * the greatest common divisor of the whole factors of both sides, or 1
	 */
	private static long commonFactor(Numeric left, Numeric right) {
		ArrayList<Rational> factors = wholeFactors(left);
		ArrayList<Rational> rightFactors = wholeFactors(right);
		if (factors.isEmpty() || rightFactors.isEmpty()) {
			return 1L;
		}
		factors.addAll(rightFactors);
		// Starting from 0 lets the first factor set the divisor. For example, 4x+6 = 2 gives the
		// factors 4, 6 and 2 and the divisor 2.
		long divisor = 0L;
		for (Rational factor : factors) {
			divisor = MathUtils.gcd(divisor, MathUtils.abs(factor.getNumerator().getNumerator()));
		}
		// When every factor is zero the divisor stays 0, and 1 is returned so nothing is divided.
		return (divisor == 0L) ? 1L : divisor;
	}

	/**
	 * checks whether both sides of an equation are whole multiples of a common number above one
	 *
	 * @param left	the left side
	 * @param right	the right side
	 * @return		whether the sides share a whole factor
	 */
	public static boolean sharesFactor(Numeric left, Numeric right) {
		return commonFactor(left, right) > 1L;
	}

	/**
	 * divides both sides of an equation by their common whole factor
	 *
	 * @param left	the left side
	 * @param right	the right side
	 */
	public static void cancelCommon(Numeric left, Numeric right) {
		long divisor = commonFactor(left, right);
		if (divisor > 1L) {
			// The lists hold the Rational operands themselves, so dividing their numerators works
			// on left and right directly.
			for (Rational factor : wholeFactors(left)) {
				factor.getNumerator().divideBy(divisor);
			}
			for (Rational factor : wholeFactors(right)) {
				factor.getNumerator().divideBy(divisor);
			}
		}
	}

	/**
	 * checks whether the value starts with a minus sign when shown
	 *
	 * @param value	the value to check
	 * @return		whether it is shown with a leading minus
	 */
	public static boolean isSigned(Numeric value) {
		ArrayList<String> tokens = value.getTokens();
		// A leading "-" token and a negative number both count as a leading minus.
		return (!tokens.isEmpty() && tokens.get(0).trim().equals("-")) || (value.getValue() < 0);
	}

	/**
	 * checks whether the value can stand in a product without brackets: not negative and not a sum
	 *
	 * @param value	the value to check
	 * @return		whether the value is simple
	 */
	public static boolean isSimple(Numeric value) {
		value = unwrap(value);
		if (isSigned(value)) {
			return false;
		}
		// A sum with one operand, or with a rational of its own, needs no brackets here.
		if ((value instanceof Expression) && (((Expression) value).getOperator() == Expression.Operator.Addition)
				&& (((Expression) value).getOperandCount() > 1) && value.getRational().isOne()) {
			return false;
		}
		return true;
	}

	/**
	 * checks whether the value is shown as a root
	 *
	 * @param value	the value to check
	 * @return		whether its exponent is a positive fraction that is not whole
	 */
	public static boolean isRoot(Numeric value) {
		value = unwrap(value);
		Fraction exponent = value.getRational();
		// An exponent of 1/2 passes, while -1/2 and 2 fail.
		return (exponent != null) && (exponent.getDenominator() > 1) && (exponent.getNumerator() > 0);
	}

	/**
	 * checks whether the value is a product with a root in it, as 2√3
	 *
	 * @param value	the value to check
	 * @return		whether it is a product holding a root
	 */
	public static boolean isRootForm(Numeric value) {
		value = unwrap(value);
		if ((value instanceof Expression) && (((Expression) value).getOperator() == Expression.Operator.Multiplication)
				&& value.getRational().isOne() && !isSigned(value)) {
			for (Numeric operand : ((Expression) value).getOperands()) {
				if (isRoot(operand)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * checks whether the value is a natural number or pi
	 *
	 * @param value	the value to check
	 * @return		whether it is a whole number not below zero, or pi
	 */
	public static boolean isNaturalOrPi(Numeric value) {
		value = unwrap(value);
		if (value instanceof Pi) {
			// Only pi itself counts, since a power of pi carries a rational other than one.
			return value.getRational().isOne();
		}
		if (value instanceof Rational) {
			Rational rational = (Rational) value;
			return !rational.isUndefinedOrOne() && rational.getRational().isOne() && (rational.getNumerator().getDenominator() == 1)
					&& (rational.getNumerator().getNumerator() >= 0);
		}
		return false;
	}
}
