/*
 * Represents the constant π as a PowerFactor: any two Pi instances count as alike, so their
 * exponents combine, its value is π to the exponent, and substitution leaves it unchanged.
 */
package calc.expr;

import java.util.ArrayList;

/**
 * the constant pi raised to an exponent fraction
 */
public class Pi extends PowerFactor {
	public Pi() {
	}

	@Override
	boolean isLike(Numeric other) {
		return other instanceof Pi;
	}

	@Override
	public double getValue() {
		return MathUtils.power(Math.PI, exponent.toDouble());
	}

	@Override
	public Numeric substitute(String name, Numeric value) {
		return this;
	}

	@Override
	public ArrayList<String> getTokens() {
		ArrayList<String> result = new ArrayList<String>();
		result.add(TokenTags.piSymbol);
		return withPower(result);
	}
}
