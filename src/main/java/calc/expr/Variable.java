package calc.expr;

import java.util.ArrayList;
import app.ThemeColor;

/**
 * a named unknown raised to an exponent fraction
 *
 * it is shown by its aliases (the tokens of the term it stands for) when they are set, else by its name
 */
public class Variable implements Cloneable, Numeric {
	/**
	 * the name that substitution and comparison use
	 */
	private String name;
	/**
	 * the tokens shown in place of the name, or null
	 */
	private String[] aliases;
	/**
	 * the exponent
	 */
	private Fraction exponent;
	/**
	 * whether we are shown in string form
	 */
	private boolean negative;
	/**
	 * parent context
	 */
	private ThemeColor parent;

	public Variable(String name) {
		this(name, null, new Fraction(1L));
	}

	public Variable(String name, String[] aliases) {
		this(name, aliases, new Fraction(1L));
	}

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

	public void setAliases(String[] aliases) {
		this.aliases = aliases;
	}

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

	public Numeric toNumeric() {
		return this;
	}

	public Numeric asTerm() {
		return toNumeric();
	}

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
		Variable returnValue = null;
		try {
			returnValue = (Variable) super.clone();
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
	public Numeric multiply(Fraction by) {
		if (exponent.tryMultiply(by)) {
			return null;
		}
		return new Rational();
	}

	/**
	 * a variable has no simplification step
	 */
	@Override
	public void simplify() {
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

	@Override
	public double getDoubleValue() {
		return getValue();
	}

	/**
	 * no whole factor can be pulled out of a variable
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
	 * puts the value in place of this variable when the names match
	 *
	 * @param name	the name of the variable to replace
	 * @param value	the value to put in its place
	 * @return		a copy of the value raised to our exponent, or this variable
	 */
	@Override
	public Numeric substitute(String name, Numeric value) {
		if (this.name != null && this.name.equals(name) && value != null) {
			if (exponent.isOne()) {
				return value.clone();
			}
			return new Expression(value.clone(), Expression.Operator.Multiplication, exponent.clone());
		}
		return this;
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
		if (other instanceof Rational && !((Rational) other).isUndefinedOrOne() && MathUtils.isEqual(other.getValue(), 1.0)) {
			return null;
		}
		if (other instanceof Variable && name.equals(((Variable) other).getName())) {
			return exponent.canCombine(other.getRational()) ? null : new Rational();
		}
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
		if (other instanceof Variable && name.equals(((Variable) other).getName()) && exponent.equals(other.getRational())) {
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
		ArrayList<String> temp = getTokens();
		String[] result = new String[temp.size()];
		temp.toArray(result);
		return result;
	}

	@Override
	public ArrayList<String> getTokens() {
		ArrayList<String> result = new ArrayList<String>();
		if (aliases != null) {
			for (String alias : aliases) {
				result.add(alias);
			}
		} else {
			result.add(name);
		}
		TokenTags.appendPowerTokens(this, result);
		if (parent != null) {
			TokenTags.addColorTags(parent, result);
		}
		return result;
	}
}
