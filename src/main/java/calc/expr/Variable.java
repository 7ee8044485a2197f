package calc.expr;

import java.util.ArrayList;

/**
 * a named unknown raised to an exponent fraction
 *
 * it is shown by its aliases (the tokens of the term it stands for) when they are set, else by its name
 */
public class Variable extends PowerFactor {
	/**
	 * the name that substitution and comparison use
	 */
	private String name;
	/**
	 * the tokens shown in place of the name, or null
	 */
	private String[] aliases;

	/**
	 * Without an exponent the variable has exponent 1, and without aliases it shows its name.
	 */
	public Variable(String name) {
		this(name, null, new Fraction(1L));
	}

	public Variable(String name, String[] aliases) {
		this(name, aliases, new Fraction(1L));
	}

	/**
	 * A single alias becomes a one-token alias array.
	 */
	public Variable(String name, String alias) {
		this(name, new String[]{alias});
	}

	public Variable(String name, Fraction exponent) {
		this(name, null, exponent);
	}

	public Variable(String name, String[] aliases, Fraction exponent) {
		this.name = name;
		this.aliases = aliases;
		this.exponent = exponent;
	}

	/**
	 * checks whether the value holds a variable, so it has no number value
	 *
	 * @param value	the value to check
	 * @return		whether the value holds a variable
	 */
	public static boolean isSymbolic(Numeric value) {
		return Expression.isSymbolic(value);
	}

	public static boolean isEmpty(Numeric value) {
		return Expression.isEmpty(value);
	}

	/**
	 * checks whether the value is a variable itself
	 *
	 * @param value	the value to check
	 * @return		whether the value is a Variable
	 */
	public static boolean isVariable(Numeric value) {
		return value instanceof Variable;
	}

	public String getName() {
		return name;
	}

	public String getSymbol() {
		return getName();
	}

	/**
	 * Passing null makes the tokens show the name again.
	 */
	public void setAliases(String[] aliases) {
		this.aliases = aliases;
	}

	/**
	 * These setters all replace the aliases and never change the name.
	 */
	public void setValues(String[] values) {
		setAliases(values);
	}

	public void setLabels(String[] labels) {
		setAliases(labels);
	}

	public void setNames(String[] names) {
		setAliases(names);
	}

	public void setInputs(String[] inputs) { setAliases(inputs); }

	public void setTokens(String[] tokens) { setAliases(tokens); }

	public void setTexts(String[] texts) { setAliases(texts); }

	public void setLabel(String[] label) { setAliases(label); }

	/**
	 * Gives the name even when aliases are set.
	 */
	public String getDisplayText() { return getName(); }

	public String[] toText() { return toStrings(); }

	public String[] toTokens() { return toStrings(); }

	public String[] toExpression() { return toStrings(); }

	public String[] getEquation() { return toStrings(); }

	public String[] getDescription() { return toStrings(); }

	public String[] render() { return toStrings(); }

	public String[] getFormula() { return toStrings(); }

	public String[] build() { return toStrings(); }

	public String[] getNote() { return toStrings(); }

	/**
	 * Returns this variable itself, not a copy.
	 */
	public Numeric toNumeric() {
		return this;
	}

	public Numeric asTerm() {
		return toNumeric();
	}

	/**
	 * a variable has no number value
	 *
	 * @return	NaN
	 */
	@Override
	public double getValue() {
		return Double.NaN;
	}

	/**
	 * puts the value in place of this variable when the names match
	 *
	 * @param name	the name of the variable to replace
	 * @param value	the value to put in its place
	 * @return		a copy of the value raised to our exponent, or this variable
	 */
	@Override
	public Numeric substitute(String name, Numeric value) {
		// Only a matching name with a non-null value substitutes. Another name or a null value
		// returns this same instance, not a copy.
		if (this.name != null && this.name.equals(name) && value != null) {
			// With exponent one the cloned value is returned alone, with no wrapping Expression.
			if (exponent.isOne()) {
				return value.clone();
			}
			return new Expression(value.clone(), Expression.Operator.Multiplication, exponent.clone());
		}
		return this;
	}

	@Override
	boolean isLike(Numeric other) {
		// Likeness compares names only, so exponents and aliases are ignored. The name must not be
		// null, or equals throws.
		return other instanceof Variable && name.equals(((Variable) other).getName());
	}

	@Override
	public ArrayList<String> getTokens() {
		ArrayList<String> result = new ArrayList<String>();
		// Aliases, when set, replace the name entirely. An empty alias array adds no tokens of its
		// own.
		if (aliases != null) {
			for (String alias : aliases) {
				result.add(alias);
			}
		} else {
			result.add(name);
		}
		return withPower(result);
	}
}
