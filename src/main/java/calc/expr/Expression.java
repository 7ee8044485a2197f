package calc.expr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import app.ThemeColor;

/**
 * operation on a list of operands
 *
 * internally represented by an operator, its operands and an exponent fraction the whole
 * operation is raised to; a division divides the first operand by the following ones
 */
public class Expression implements Cloneable, Numeric {
	/**
	 * the operation joining the operands
	 */
	public enum Operator {
		Division, Addition, Multiplication
	}

	/**
	 * the operation
	 */
	private Operator operator;
	/**
	 * the operands
	 */
	private ArrayList<Numeric> operands = new ArrayList<Numeric>();
	/**
	 * the exponent
	 */
	private Fraction exponent = new Fraction(1L);
	/**
	 * whether we are shown in string form
	 */
	private boolean negative;
	/**
	 * parent context
	 */
	private ThemeColor parent;
	/**
	 * whether the tokens are put in brackets
	 */
	private boolean parenthesized;

	/**
	 * constructor for an empty product
	 */
	public Expression(){
		this(null, Operator.Multiplication);
	}

	/**
	 * creates an operation with its first operand
	 *
	 * @param first		the first operand, none if null
	 * @param setOperator	the operation
	 */
	public Expression(Numeric first, Operator setOperator){
		operator = setOperator;
		if(first != null){
			operands.add(first);
		}
	}

	/**
	 * creates an operation with its first operand, raised to an exponent
	 *
	 * @param first		the first operand
	 * @param setOperator	the operation
	 * @param setExponent	the exponent of the whole operation
	 */
	public Expression(Numeric first, Operator setOperator, Fraction setExponent){
		this(first, setOperator);
		exponent = setExponent;
	}

	/**
	 * creates a single operand raised to an exponent, e.g. the square root of the operand
	 *
	 * @param first		the operand
	 * @param setExponent	the exponent
	 */
	public Expression(Numeric first, Fraction setExponent){
		this(first, Operator.Multiplication, setExponent);
	}

	/**
	 * adds an operand at the end
	 *
	 * @param operand	the operand to add
	 */
	public void addOperand(Numeric operand){
		operands.add(operand);
	}

	public void append(Numeric operand){
		addOperand(operand);
	}

	public void addTerm(Numeric operand){
		addOperand(operand);
	}

	public void appendOperand(Numeric operand){
		addOperand(operand);
	}

	/**
	 * sets the second operand (the divisor of a division), adding it if there is none yet
	 *
	 * @param operand	the operand to set
	 */
	public void setRightOperand(Numeric operand){
		if(operands.size() < 2){
			operands.add(operand);
		}else{
			operands.set(1, operand);
		}
	}

	public void setOperand(Numeric operand){
		setRightOperand(operand);
	}

	public void setRight(Numeric operand){
		setRightOperand(operand);
	}

	public void setDivisor(Numeric operand){
		setRightOperand(operand);
	}

	public void setDenominator(Numeric operand){
		setRightOperand(operand);
	}

	public void setCurrent(Numeric operand){
		setRightOperand(operand);
	}

	public void setSecond(Numeric operand){
		setRightOperand(operand);
	}

	public void setFactor(Numeric operand){
		setRightOperand(operand);
	}

	public void applyRational(Numeric operand){
		setRightOperand(operand);
	}

	/**
	 * drops the operands after the given count
	 *
	 * @param count	the number of operands to keep
	 */
	public void keepOperands(int count){
		while(operands.size() > count){
			operands.remove(operands.size() - 1);
		}
	}

	/**
	 * @param index	the index of the operand
	 * @return		the operand at the index
	 */
	public Numeric getOperand(int index){
		return operands.get(index);
	}

	public Numeric get(int index){
		return getOperand(index);
	}

	public Numeric operandAt(int index){
		return getOperand(index);
	}

	public Numeric getElement(int index){
		return getOperand(index);
	}

	public Numeric getTerm(int index){
		return getOperand(index);
	}

	/**
	 * @return	the list of operands, which the caller may change
	 */
	public ArrayList<Numeric> getOperands(){
		return operands;
	}

	public ArrayList<Numeric> getChildren(){
		return getOperands();
	}

	public ArrayList<Numeric> getTerms(){
		return getOperands();
	}

	public ArrayList<Numeric> getTermList(){
		return getOperands();
	}

	public ArrayList<Numeric> getElements(){
		return getOperands();
	}

	public ArrayList<Numeric> getArguments(){
		return getOperands();
	}

	/**
	 * @return	the number of operands
	 */
	public int getOperandCount(){
		return operands.size();
	}

	public int size(){
		return getOperandCount();
	}

	public int operandCount(){
		return getOperandCount();
	}

	public int termCount(){
		return getOperandCount();
	}

	/**
	 * @return	the operation
	 */
	public Operator getOperator(){
		return operator;
	}

	/**
	 * @param setOperator	the operation to set
	 */
	public void setOperator(Operator setOperator){
		operator = setOperator;
	}

	/**
	 * @param value	whether the tokens are put in brackets
	 */
	public void setParenthesized(boolean value){
		parenthesized = value;
	}

	/**
	 * gives every variable in the expression the name, keeping its exponent
	 *
	 * @param name	the new name
	 */
	public void setVariableName(String name){
		for(int i = 0;i < operands.size();i++){
			Numeric operand = operands.get(i);
			if(operand instanceof Variable){
				Variable renamed = new Variable(name);
				renamed.setExponent(operand.getRational());
				operands.set(i, renamed);
			}else if(operand instanceof Expression){
				((Expression) operand).setVariableName(name);
			}
		}
	}

	/**
	 * @return	the first rational operand, null if there is none
	 */
	public Rational getRationalOperand(){
		for(Numeric operand : operands){
			if(operand instanceof Rational){
				return (Rational) operand;
			}
		}
		return null;
	}

	/**
	 * @param negative	the negative to set
	 */
	@Override
	public void setNegative(boolean negative){
		this.negative = negative;
	}

	/**
	 * returns whether we are shown in string form
	 *
	 * @return	whether we are shown in string form
	 */
	@Override
	public boolean isNegative(){
		return negative;
	}

	/**
	 * @param setExponent	the exponent to set
	 */
	@Override
	public void setExponent(Fraction setExponent){
		exponent = setExponent;
	}

	/**
	 * returns the exponent as a fraction
	 *
	 * @return	the exponent as a fraction
	 */
	@Override
	public Fraction getRational(){
		return exponent;
	}

	/**
	 *
	 * @param registerColor	the color to assign the element
	 */
	@Override
	public void setContext(ThemeColor registerColor){
		parent = registerColor;
	}

	/**
	 * clones the object, known as a "deep copy"
	 *
	 * @return	the clone of the expression
	 */
	@Override
	public Numeric clone(){
		Expression returnValue = null;
		try {
			returnValue = (Expression) super.clone();
			returnValue.exponent = (exponent == null) ? null : exponent.clone();
			returnValue.operands = new ArrayList<Numeric>();
			for(Numeric operand : operands){
				returnValue.operands.add((operand == null) ? null : operand.clone());
			}
		} catch (CloneNotSupportedException e) {
			System.out.println("Cloning not allowed.");
		}
		return returnValue;
	}

	/**
	 * raises the whole operation to the given power by multiplying the exponent
	 *
	 * @param by	the fraction to multiply the exponent by
	 * @return		this expression
	 */
	@Override
	public Numeric multiplyExponent(Fraction by){
		Fraction current = (exponent == null) ? new Fraction(1L) : exponent;
		exponent = fraction(current.getNumerator() * by.getNumerator(), current.getDenominator() * by.getDenominator());
		//	one exact number whose root is exact comes out of the root: 25^(1/2) gives 5
		Numeric root = null;
		try {
			root = ((operands.size() == 1) && (operands.get(0) instanceof Rational)) ? build(valueOf(this)) : null;
		} catch (ArithmeticException e) {
			//	the exact value does not fit, keep the expression
		}
		if((root instanceof Rational) && isOne(root.getRational())){
			simplify();
		}
		return this;
	}

	public Numeric multiplyBy(Fraction by){
		return multiplyExponent(by);
	}

	/**
	 * adds the operand at the end
	 *
	 * @param operand	the operand to add
	 * @return			this expression
	 */
	@Override
	public Numeric add(Numeric operand){
		addOperand(operand);
		return this;
	}

	/**
	 * combines the given object with this object, building a sum where needed
	 *
	 * @param operand	the object to combine with
	 * @return			this sum with the operand added, or a new sum
	 */
	@Override
	public Numeric subtract(Numeric operand){
		if((operator == Operator.Addition) && isOne(exponent)){
			addOperand(operand);
			return this;
		}
		Expression answer = new Expression(this, Operator.Addition);
		answer.addOperand(operand);
		return answer;
	}

	/**
	 * pulls the rational factor out of this expression, leaving the remainder in this object
	 *
	 * @return	the extracted factor, or null if it is one or cannot be computed
	 */
	@Override
	public Numeric negate(){
		try {
			Sum sum = valueOf(this);
			if(sum.undefined || (sum.terms.size() != 1)){
				return null;
			}
			Term term = sum.terms.get(0);
			if((term.numerator == term.denominator) || (term.radicals.isEmpty() && term.factors.isEmpty())){
				return null;
			}
			Term rest = multiply(term, new Term(term.denominator, term.numerator));
			Numeric remainder = build(Sum.of(rest));
			operator = Operator.Multiplication;
			operands = new ArrayList<Numeric>();
			operands.add(remainder);
			exponent = new Fraction(1L);
			return new Rational(term.numerator, term.denominator);
		} catch (ArithmeticException e) {
			return null;
		}
	}

	/**
	 * reduces every operand to its smallest terms
	 */
	@Override
	public void reduce(){
		for(Numeric operand : operands){
			operand.reduce();
		}
	}

	/**
	 * checks whether a simplification step is possible
	 *
	 * @return	whether simplifying would change the expression
	 */
	@Override
	public boolean isZero(){
		Numeric copy = clone();
		copy.simplify();
		return !java.util.Arrays.equals(copy.toStrings(), toStrings());
	}

	/**
	 * @return	whether the value is zero
	 */
	@Override
	public boolean isOperator(){
		return MathUtils.isEqual(getValue(), 0.0);
	}

	/**
	 *
	 * perform substitution procedures
	 *
	 * @param variable		the variable to substitute values for
	 * @param value			the value to substitute for all instances of the variable
	 * @return this expression with the operands substituted
	 */
	@Override
	public Numeric substitute(String variable, Numeric value){
		for(int i = 0;i < operands.size();i++){
			operands.set(i, operands.get(i).substitute(variable, value));
		}
		return this;
	}

	/**
	 * returns our value in the form of a double-precision floating point number
	 *
	 * @return the value in the form of a double, NaN if it is undefined
	 */
	@Override
	public double getValue(){
		double value;
		if(operator == Operator.Addition){
			value = 0.0;
			for(Numeric operand : operands){
				value += operand.getValue();
			}
		}else{
			value = 1.0;
			for(int i = 0;i < operands.size();i++){
				double operandValue = operands.get(i).getValue();
				if((operator == Operator.Division) && (i > 0)){
					//	division by zero is undefined
					if(operandValue == 0.0){
						return Double.NaN;
					}
					value /= operandValue;
				}else{
					value *= operandValue;
				}
			}
		}
		return isOne(exponent) ? value : power(value, exponent.getNumerator(), exponent.getDenominator());
	}

	/**
	 * returns the value as a double
	 */
	@Override
	public double getDoubleValue(){
		return getValue();
	}

	public double numericValue(){
		return getValue();
	}

	/**
	 * raises a value to the power p/q, taking odd roots of negative values
	 */
	private static double power(double value, long p, long q){
		if((value < 0.0) && (q % 2L != 0L) && (q > 1L)){
			double root = MathUtils.power(-value, p / (double) q);
			return (p % 2L != 0L) ? -root : root;
		}
		return MathUtils.power(value, p / (double) q);
	}

	/**
	 * the string array representation of the elements
	 *
	 * @return	the string array representation of the element
	 */
	@Override
	public String[] toStrings(){
		ArrayList<String> temp = getTokens();
		String[] result = new String[temp.size()];
		temp.toArray(result);
		return result;
	}

	public String[] toText(){
		return toStrings();
	}

	public String[] getResult(){
		return toStrings();
	}

	public String[] getContent(){
		return toStrings();
	}

	/**
	 * the list representation of the elements
	 *
	 * @return	the list representation of the element
	 */
	@Override
	public ArrayList<String> getTokens(){
		ArrayList<String> result = new ArrayList<String>();
		if(negative){
			//	add ourselves in string form
			result.add(MathUtils.format(getValue()));
			if(result.get(0).startsWith("-")){
				result.set(0, result.get(0).replaceFirst("-", ""));
				result.add(0, "-");
			}
		}else{
			result.addAll(bodyTokens());
			if(!isOne(exponent)){
				boolean root = (exponent.getDenominator() > 1L) && (exponent.getNumerator() > 0L);
				//	a root encloses the tokens, a power needs brackets around more than one token
				if(!root && (result.size() > 1)){
					result.add(0, "(");
					result.add(")");
				}
				TokenTags.appendPowerTokens(this, result);
			}
		}
		if(parenthesized){
			result.add(0, "(");
			result.add(")");
		}
		//	if parent is not null
		if(parent != null){
			TokenTags.addColorTags(parent, result);
		}
		return result;
	}

	/**
	 * the tokens of the operation without the exponent
	 */
	private ArrayList<String> bodyTokens(){
		ArrayList<String> result = new ArrayList<String>();
		if(operator == Operator.Division){
			if(operands.size() == 1){
				return operands.get(0).getTokens();
			}
			if(operands.isEmpty()){
				result.add("1");
				return result;
			}
			ArrayList<String> counter = operands.get(0).getTokens();
			boolean minus = !counter.isEmpty() && counter.get(0).equals("-");
			if(minus){
				//	the sign goes in front of the fraction
				counter.remove(0);
			}
			ArrayList<String> denominator = productTokens(operands.subList(1, operands.size()));
			String[] fraction = TokenTags.fractionTokens(counter.toArray(new String[counter.size()]), denominator.toArray(new String[denominator.size()]));
			if(minus){
				result.add("-");
			}
			for(String token : fraction){
				result.add(token);
			}
		}else if(operator == Operator.Addition){
			for(Numeric operand : operands){
				ArrayList<String> tokens = operand.getTokens();
				if(tokens.isEmpty()){
					continue;
				}
				//	a leading minus stands for the plus sign
				if(!result.isEmpty() && !tokens.get(0).equals("-")){
					result.add("+");
				}
				result.addAll(tokens);
			}
			if(result.isEmpty()){
				result.add("0");
			}
		}else{
			result = productTokens(operands);
		}
		return result;
	}

	/**
	 * the tokens of a product of operands; a factor of one is left out and a factor of minus one
	 * is shown as a sign
	 */
	private static ArrayList<String> productTokens(java.util.List<Numeric> factors){
		ArrayList<String> result = new ArrayList<String>();
		boolean minus = false;
		int shown = 0;
		for(int i = 0;i < factors.size();i++){
			Numeric factor = factors.get(i);
			if((factors.size() > 1) && (factor instanceof Rational) && !((Rational) factor).isUndefinedOrOne() && isOne(factor.getRational())){
				Fraction base = ((Rational) factor).getNumerator();
				if((base.getDenominator() == 1L) && (Math.abs(base.getNumerator()) == 1L) && ((shown > 0) || (i < factors.size() - 1))){
					//	only the first factor's sign is shown
					if((base.getNumerator() < 0L) && (shown == 0)){
						minus = !minus;
					}else if(base.getNumerator() < 0L){
						result.add("*");
						result.add("(");
						result.add("-");
						result.add("1");
						result.add(")");
						shown++;
					}
					continue;
				}
			}
			ArrayList<String> tokens = factor.getTokens();
			if(tokens.isEmpty()){
				continue;
			}
			Numeric inner = factor;
			//	look through a single operand without an exponent
			while((inner instanceof Expression) && (((Expression) inner).getOperator() == Operator.Multiplication) && (((Expression) inner).getOperandCount() == 1) && isOne(inner.getRational()) && !inner.isNegative()){
				inner = ((Expression) inner).getOperand(0);
			}
			boolean brackets = (factors.size() > 1) && (inner instanceof Expression) && (((Expression) inner).getOperator() == Operator.Addition) && (((Expression) inner).getOperandCount() > 1) && isOne(inner.getRational()) && !inner.isNegative();
			if(tokens.get(0).equals("-") && ((shown > 0) || minus)){
				brackets = true;
			}
			if(brackets){
				tokens.add(0, "(");
				tokens.add(")");
			}
			if(shown > 0){
				//	a number after another factor needs a sign, others are written side by side
				String first = tokens.get(0);
				if(first.equals(TokenTags.fractionStart) || Character.isDigit(first.charAt(0)) || first.equals("<color>")){
					result.add("*");
				}
			}
			result.addAll(tokens);
			shown++;
		}
		if(shown == 0){
			result.add("1");
		}
		if(minus){
			result.add(0, "-");
		}
		return result;
	}

	/**
	 * simplifies the expression in place: combines like terms, rational factors, powers and
	 * roots; an overflowing calculation leaves the expression as it is
	 */
	@Override
	public void simplify(){
		try {
			//	a decimal in the operation makes its result a decimal, unless it is no number
			negative = negative || (isDecimal(this) && !MathUtils.isNonFinite(getValue()));
			Numeric result = build(valueOf(this));
			operands = new ArrayList<Numeric>();
			exponent = new Fraction(1L);
			if((result instanceof Expression) && isOne(result.getRational()) && !result.isNegative()){
				operator = ((Expression) result).getOperator();
				operands.addAll(((Expression) result).getOperands());
			}else{
				operator = Operator.Multiplication;
				operands.add(result);
			}
		} catch (ArithmeticException e) {
			//	the exact result does not fit, keep the expression
		}
	}

	/**
	 * @return	whether the value is a decimal: shown in string form, a function without an exact
	 * 			value, or an operation on such a value
	 */
	private static boolean isDecimal(Numeric value){
		if(value.isNegative()){
			return true;
		}
		if(value instanceof TrigFunction){
			Numeric exact = ((TrigFunction) value).evaluate();
			return (exact != null) && exact.isNegative();
		}
		if(value instanceof Expression){
			for(Numeric operand : ((Expression) value).getOperands()){
				if((operand != null) && isDecimal(operand)){
					return true;
				}
			}
		}
		return false;
	}

	public void normalize(){
		simplify();
	}

	public void finish(){
		simplify();
	}

	public void complete(){
		simplify();
	}

	public void close(){
		simplify();
	}

	public void evaluate(){
		simplify();
	}

	public void recalculate(){
		simplify();
	}

	public void compute(){
		simplify();
	}

	/**
	 * tidies the operation without multiplying it out: nested operations of the same kind are
	 * merged, factors of one are dropped and each operand is tidied the same way
	 */
	public void arrange(){
		ArrayList<Numeric> arranged = new ArrayList<Numeric>();
		for(Numeric operand : operands){
			if(operand instanceof Expression){
				((Expression) operand).arrange();
			}
			if((operand instanceof Expression) && (operator != Operator.Division) && (((Expression) operand).getOperator() == operator) && isOne(operand.getRational()) && !operand.isNegative()){
				arranged.addAll(((Expression) operand).getOperands());
			}else{
				arranged.add(operand);
			}
		}
		if(operator == Operator.Multiplication){
			for(int i = arranged.size() - 1;(i >= 0) && (arranged.size() > 1);i--){
				if((arranged.get(i) instanceof Rational) && MathUtils.isEqual(arranged.get(i).getValue(), 1.0)){
					arranged.remove(i);
				}
			}
		}
		operands = arranged;
	}

	/**
	 * the result of a calculation: a product of a rational coefficient, roots of whole numbers
	 * and other factors raised to rational exponents
	 */
	private static class Term {
		/**
		 * the coefficient
		 */
		long numerator = 1L, denominator = 1L;
		/**
		 * the roots of whole numbers, index of the root to the number under it
		 */
		TreeMap<Long, Long> radicals = new TreeMap<Long, Long>();
		/**
		 * the other factors by their key
		 */
		LinkedHashMap<String, Factor> factors = new LinkedHashMap<String, Factor>();

		Term(long setNumerator, long setDenominator){
			long divisor = MathUtils.gcd(Math.abs(setNumerator), Math.abs(setDenominator));
			if(divisor == 0L){
				divisor = 1L;
			}
			if(setDenominator < 0L){
				divisor = -divisor;
			}
			numerator = setNumerator / divisor;
			denominator = setDenominator / divisor;
		}

		/**
		 * the key shared by like terms
		 */
		String key(){
			TreeMap<String, String> sorted = new TreeMap<String, String>();
			for(Map.Entry<String, Factor> entry : factors.entrySet()){
				sorted.put(entry.getKey(), entry.getValue().numerator + "/" + entry.getValue().denominator);
			}
			return radicals.toString() + sorted.toString();
		}
	}

	/**
	 * a factor of a term: a base that is not a rational number and its exponent
	 */
	private static class Factor {
		Numeric base;
		long numerator, denominator;

		Factor(Numeric setBase, long setNumerator, long setDenominator){
			base = setBase;
			long divisor = MathUtils.gcd(Math.abs(setNumerator), Math.abs(setDenominator));
			if(setDenominator < 0L){
				divisor = -divisor;
			}
			numerator = setNumerator / divisor;
			denominator = setDenominator / divisor;
		}
	}

	/**
	 * a sum of terms, or undefined
	 */
	private static class Sum {
		ArrayList<Term> terms = new ArrayList<Term>();
		boolean undefined;

		static Sum undefined(){
			Sum sum = new Sum();
			sum.undefined = true;
			return sum;
		}

		static Sum of(Term term){
			Sum sum = new Sum();
			if(term == null){
				sum.undefined = true;
			}else if(term.numerator != 0L){
				sum.terms.add(term);
			}
			return sum;
		}
	}

	/**
	 * @return	whether the fraction is one
	 */
	private static boolean isOne(Fraction value){
		return (value == null) || (value.getNumerator() == value.getDenominator());
	}

	/**
	 * @return	the reduced fraction with a positive denominator
	 */
	private static Fraction fraction(long numerator, long denominator){
		long divisor = MathUtils.gcd(Math.abs(numerator), Math.abs(denominator));
		if(divisor == 0L){
			divisor = 1L;
		}
		if(denominator < 0L){
			divisor = -divisor;
		}
		return new Fraction(numerator / divisor, denominator / divisor);
	}

	/**
	 * raises a whole number to a whole power, failing on overflow
	 */
	private static long powerExact(long base, long power){
		if((base == 0L) || (base == 1L) || (power == 0L)){
			return (power == 0L) ? 1L : base;
		}
		if(base == -1L){
			return (power % 2L == 0L) ? 1L : -1L;
		}
		long result = 1L;
		for(long i = 0;i < power;i++){
			result = Math.multiplyExact(result, base);
		}
		return result;
	}

	/**
	 * @return	the whole q-th root of the value, or -1 if there is none
	 */
	private static long wholeRoot(long value, long q){
		long root = Math.round(Math.pow(value, 1.0 / q));
		for(long candidate = Math.max(0L, root - 1L);candidate <= root + 1L;candidate++){
			try {
				if(powerExact(candidate, q) == value){
					return candidate;
				}
			} catch (ArithmeticException e) {
				//	too large
			}
		}
		return -1L;
	}

	/**
	 * the q-th root of a positive whole number, as the whole factor pulled out of it times the
	 * root of the rest, with the index of the root lowered where the rest allows
	 */
	private static Term root(long value, long q){
		long outside = 1L, inside = value;
		for(long factor = 2L;(factor <= 10000L) && (factor <= inside);factor++){
			long power;
			try {
				power = powerExact(factor, q);
			} catch (ArithmeticException e) {
				//	no larger power divides the number
				break;
			}
			while(inside % power == 0L){
				inside /= power;
				outside = Math.multiplyExact(outside, factor);
			}
			if(power > inside){
				break;
			}
		}
		long whole = wholeRoot(inside, q);
		if(whole > 0L){
			outside = Math.multiplyExact(outside, whole);
			inside = 1L;
		}
		//	lower the index, e.g. the fourth root of 4 is the square root of 2
		for(long d = q;(d > 1L) && (inside > 1L);d--){
			if(q % d == 0L){
				long lower = wholeRoot(inside, d);
				if(lower > 0L){
					inside = lower;
					q /= d;
					d = q + 1L;
				}
			}
		}
		Term term = new Term(outside, 1L);
		if(inside > 1L){
			term.radicals.put(q, inside);
		}
		return term;
	}

	/**
	 * raises the rational a/b to the power p/q
	 *
	 * @return	the result, null if it is undefined
	 */
	private static Term power(long a, long b, long p, long q){
		if((q == 0L) || (b == 0L)){
			return null;
		}
		if(q < 0L){
			p = -p;
			q = -q;
		}
		long divisor = MathUtils.gcd(Math.abs(p), q);
		p /= divisor;
		q /= divisor;
		if(b < 0L){
			a = -a;
			b = -b;
		}
		if(a == 0L){
			//	zero to a negative power is a division by zero
			return (p > 0L) ? new Term(0L, 1L) : (p == 0L) ? new Term(1L, 1L) : null;
		}
		if(p < 0L){
			long swap = a;
			a = b;
			b = swap;
			if(b < 0L){
				a = -a;
				b = -b;
			}
			p = -p;
		}
		long whole = p / q, rest = p % q;
		Term result = new Term(powerExact(a, whole), powerExact(b, whole));
		if(rest == 0L){
			return result;
		}
		if(a < 0L){
			//	an even root of a negative number is undefined
			if(q % 2L == 0L){
				return null;
			}
			if(rest % 2L != 0L){
				result = multiply(result, new Term(-1L, 1L));
			}
			a = -a;
		}
		//	(a/b)^(r/q) is the q-th root of a^r * b^(q-r), divided by b
		long value = Math.multiplyExact(powerExact(a, rest), powerExact(b, q - rest));
		result = multiply(result, new Term(1L, b));
		return multiply(result, root(value, q));
	}

	/**
	 * multiplies two terms
	 */
	private static Term multiply(Term left, Term right){
		long first = MathUtils.gcd(Math.abs(left.numerator), right.denominator), second = MathUtils.gcd(Math.abs(right.numerator), left.denominator);
		first = (first == 0L) ? 1L : first;
		second = (second == 0L) ? 1L : second;
		Term result = new Term(Math.multiplyExact(left.numerator / first, right.numerator / second), Math.multiplyExact(left.denominator / second, right.denominator / first));
		result.radicals.putAll(left.radicals);
		for(Map.Entry<Long, Long> entry : right.radicals.entrySet()){
			Long inside = result.radicals.remove(entry.getKey());
			if(inside == null){
				result.radicals.put(entry.getKey(), entry.getValue());
			}else{
				Term root = root(Math.multiplyExact(inside, entry.getValue()), entry.getKey());
				result = multiply(result, root);
			}
		}
		result.factors.putAll(left.factors);
		for(Map.Entry<String, Factor> entry : right.factors.entrySet()){
			Factor factor = result.factors.get(entry.getKey()), other = entry.getValue();
			if(factor == null){
				result.factors.put(entry.getKey(), other);
			}else{
				long numerator = Math.addExact(Math.multiplyExact(factor.numerator, other.denominator), Math.multiplyExact(other.numerator, factor.denominator));
				if(numerator == 0L){
					result.factors.remove(entry.getKey());
				}else{
					result.factors.put(entry.getKey(), new Factor(factor.base, numerator, Math.multiplyExact(factor.denominator, other.denominator)));
				}
			}
		}
		return result;
	}

	/**
	 * raises a term to the power p/q
	 *
	 * @return	the result, undefined if the power is undefined
	 */
	private static Sum power(Term term, long p, long q){
		Term result = power(term.numerator, term.denominator, p, q);
		if(result == null){
			return Sum.undefined();
		}
		for(Map.Entry<Long, Long> entry : term.radicals.entrySet()){
			Term root = power(entry.getValue(), 1L, p, Math.multiplyExact(q, entry.getKey()));
			if(root == null){
				return Sum.undefined();
			}
			result = multiply(result, root);
		}
		for(Map.Entry<String, Factor> entry : term.factors.entrySet()){
			Factor factor = entry.getValue();
			if(p != 0L){
				result.factors.put(entry.getKey(), new Factor(factor.base, Math.multiplyExact(factor.numerator, p), Math.multiplyExact(factor.denominator, q)));
			}
		}
		return Sum.of(result);
	}

	/**
	 * adds a term to a sum, combining it with a like term
	 */
	private static void addTerm(Sum sum, Term term){
		if(term.numerator == 0L){
			return;
		}
		String key = term.key();
		for(int i = 0;i < sum.terms.size();i++){
			Term like = sum.terms.get(i);
			if(like.key().equals(key)){
				long denominator = MathUtils.lcm(like.denominator, term.denominator);
				long numerator = Math.addExact(Math.multiplyExact(like.numerator, denominator / like.denominator), Math.multiplyExact(term.numerator, denominator / term.denominator));
				if(numerator == 0L){
					sum.terms.remove(i);
				}else{
					Term combined = new Term(numerator, denominator);
					combined.radicals = like.radicals;
					combined.factors = like.factors;
					sum.terms.set(i, combined);
				}
				return;
			}
		}
		sum.terms.add(term);
	}

	/**
	 * adds two sums
	 */
	private static Sum add(Sum left, Sum right){
		if(left.undefined || right.undefined){
			return Sum.undefined();
		}
		Sum result = new Sum();
		for(Term term : left.terms){
			addTerm(result, term);
		}
		for(Term term : right.terms){
			addTerm(result, term);
		}
		return result;
	}

	/**
	 * multiplies two sums term by term
	 */
	private static Sum multiply(Sum left, Sum right){
		if(left.undefined || right.undefined){
			return Sum.undefined();
		}
		Sum result = null;
		if((left.terms.size() > 1) && (right.terms.size() == 1) && !right.terms.get(0).factors.isEmpty()){
			result = cancel(left, right.terms.get(0));
		}else if((right.terms.size() > 1) && (left.terms.size() == 1) && !left.terms.get(0).factors.isEmpty()){
			result = cancel(right, left.terms.get(0));
		}
		if(result != null){
			return result;
		}
		result = new Sum();
		for(Term first : left.terms){
			for(Term second : right.terms){
				addTerm(result, multiply(first, second));
			}
		}
		return result;
	}

	/**
	 * raises a sum to the power p/q: a single term factor by factor, a sum to a small whole power
	 * multiplied out, a sum of two square roots to the power minus one through its conjugate, any
	 * other sum kept as a factor
	 */
	private static Sum power(Sum sum, long p, long q){
		if(sum.undefined || (p == q)){
			return sum;
		}
		if(sum.terms.isEmpty()){
			//	zero to a negative power is a division by zero
			return (p * q > 0L) ? sum : (p == 0L) ? Sum.of(new Term(1L, 1L)) : Sum.undefined();
		}
		if(sum.terms.size() == 1){
			return power(sum.terms.get(0), p, q);
		}
		if((q == 1L) && (p > 1L) && (p <= 8L) && (Math.pow(sum.terms.size(), p) <= 256.0)){
			Sum result = sum;
			for(long i = 1L;i < p;i++){
				result = multiply(result, sum);
			}
			return result;
		}
		if((q == 1L) && (p < 0L) && (sum.terms.size() == 2)){
			//	1/(a+b) = (a-b)/(a²-b²) when a² - b² is rational
			Term first = sum.terms.get(0), second = sum.terms.get(1);
			Sum square = add(power(first, 2L, 1L), multiply(power(second, 2L, 1L), Sum.of(new Term(-1L, 1L))));
			if(!square.undefined && (square.terms.size() == 1) && square.terms.get(0).radicals.isEmpty() && square.terms.get(0).factors.isEmpty()){
				Term rational = square.terms.get(0);
				Sum conjugate = add(Sum.of(first), Sum.of(multiply(second, new Term(-1L, 1L))));
				Sum inverse = multiply(conjugate, Sum.of(new Term(rational.denominator, rational.numerator)));
				return power(inverse, -p, 1L);
			}
		}
		//	pull the common rational factor out of the sum, its sign too unless the root is even
		Term common = content(sum, q % 2L != 0L);
		Sum rest = divide(sum, common);
		Term factor = new Term(1L, 1L);
		if(p != 0L){
			factor.factors.put(keyOf(rest), new Factor(build(rest), p, q));
		}
		return multiply(power(common, p, q), Sum.of(factor));
	}

	/**
	 * the common rational factor of the terms of a sum
	 *
	 * @param signed	whether the factor takes the sign of the first term in key order
	 */
	private static Term content(Sum sum, boolean signed){
		long numerator = 0L, denominator = 1L, sign = 1L;
		String first = null;
		for(Term term : sum.terms){
			numerator = MathUtils.gcd(numerator, Math.abs(term.numerator));
			denominator = MathUtils.lcm(denominator, term.denominator);
			String key = term.key();
			if((first == null) || (key.compareTo(first) < 0)){
				first = key;
				sign = Long.signum(term.numerator);
			}
		}
		return new Term(signed ? sign * numerator : numerator, denominator);
	}

	/**
	 * divides every term of a sum by a rational term
	 */
	private static Sum divide(Sum sum, Term divisor){
		Sum result = new Sum();
		Term inverse = new Term(divisor.denominator, divisor.numerator);
		for(Term term : sum.terms){
			result.terms.add(multiply(term, inverse));
		}
		return result;
	}

	/**
	 * @return	the key of a sum kept as a factor, the same for any order of its terms
	 */
	private static String keyOf(Sum sum){
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for(Term term : sum.terms){
			sorted.put(term.key(), term.numerator + "/" + term.denominator);
		}
		return "Sum " + sorted.toString();
	}

	/**
	 * multiplies a sum by a term that holds the sum as a factor, e.g. (2x+2)·(x+1)^-1 = 2
	 *
	 * @return	the product, null if the term does not hold the sum
	 */
	private static Sum cancel(Sum sum, Term term){
		for(int signed = 0;signed < 2;signed++){
			Term common = content(sum, signed == 1);
			String key = keyOf(divide(sum, common));
			Factor factor = term.factors.get(key);
			if(factor != null){
				Term result = multiply(term, common);
				long numerator = Math.addExact(factor.numerator, factor.denominator);
				result.factors.remove(key);
				if(numerator != 0L){
					result.factors.put(key, new Factor(factor.base, numerator, factor.denominator));
				}
				return Sum.of(result);
			}
		}
		return null;
	}

	/**
	 * @return	the key of a factor's base
	 */
	private static String keyOf(Numeric base){
		StringBuilder key = new StringBuilder(base.getClass().getSimpleName());
		for(String token : base.toStrings()){
			key.append(' ').append(token);
		}
		return key.toString();
	}

	/**
	 * the exact value of a numeric as a sum of terms
	 */
	private static Sum valueOf(Numeric value){
		if(value == null){
			return Sum.undefined();
		}
		Fraction power = value.getRational();
		long p = (power == null) ? 1L : power.getNumerator(), q = (power == null) ? 1L : power.getDenominator();
		if(value instanceof Rational){
			Rational rational = (Rational) value;
			if(rational.isUndefinedOrOne()){
				return Sum.undefined();
			}
			Fraction base = rational.getNumerator();
			if(base.getDenominator() == 0L){
				return Sum.undefined();
			}
			return Sum.of(power(base.getNumerator(), base.getDenominator(), p, q));
		}
		if(value instanceof Expression){
			Expression expression = (Expression) value;
			Sum result;
			if(expression.getOperator() == Operator.Addition){
				result = new Sum();
				for(Numeric operand : expression.getOperands()){
					result = add(result, valueOf(operand));
				}
			}else{
				result = Sum.of(new Term(1L, 1L));
				for(int i = 0;i < expression.getOperandCount();i++){
					Sum operand = valueOf(expression.getOperand(i));
					if((expression.getOperator() == Operator.Division) && (i > 0)){
						operand = power(operand, -1L, 1L);
					}
					result = multiply(result, operand);
				}
			}
			return power(result, p, q);
		}
		//	any other numeric is a factor, its exponent taken apart from its base
		Numeric base = value.clone();
		base.setExponent(new Fraction(1L));
		if(base instanceof TrigFunction){
			//	the exact value of a standard angle stands for the function
			Numeric exact = base.negate();
			if((exact != null) && !exact.isNegative()){
				return power(valueOf(exact), p, q);
			}
		}
		return factor(base, p, q);
	}

	/**
	 * @return	the base raised to p/q as a single factor
	 */
	private static Sum factor(Numeric base, long p, long q){
		Term term = new Term(1L, 1L);
		if(p != 0L){
			term.factors.put(keyOf(base), new Factor(base, p, q));
		}
		return Sum.of(term);
	}

	/**
	 * @return	the degree of a term in its variables
	 */
	private static double degreeOf(Term term){
		double degree = 0.0;
		for(Factor factor : term.factors.values()){
			if(factor.base instanceof Variable){
				degree += factor.numerator / (double) factor.denominator;
			}
		}
		return degree;
	}

	/**
	 * builds the numeric for a sum of terms; terms with variables come first, by falling degree
	 */
	private static Numeric build(Sum sum){
		if(sum.undefined){
			return new Rational();
		}
		if(sum.terms.isEmpty()){
			return new Rational(0L);
		}
		ArrayList<Term> terms = new ArrayList<Term>(sum.terms);
		//	a stable sort keeps the order of terms of the same degree
		java.util.Collections.sort(terms, (first, second) -> Double.compare(degreeOf(second), degreeOf(first)));
		//	a sum starts with a positive term of the highest degree where there is one
		for(int i = 1;(i < terms.size()) && (terms.get(0).numerator < 0L) && (degreeOf(terms.get(i)) == degreeOf(terms.get(0)));i++){
			if(terms.get(i).numerator > 0L){
				terms.add(0, terms.remove(i));
			}
		}
		if(terms.size() == 1){
			return build(terms.get(0));
		}
		Expression result = new Expression(null, Operator.Addition);
		for(Term term : terms){
			result.addOperand(build(term));
		}
		return result;
	}

	/**
	 * builds the numeric for a term: a rational, a product or a quotient
	 */
	private static Numeric build(Term term){
		ArrayList<Numeric> above = new ArrayList<Numeric>(), below = new ArrayList<Numeric>();
		for(Map.Entry<Long, Long> entry : term.radicals.entrySet()){
			above.add(new Rational(new Fraction(entry.getValue()), new Fraction(1L, entry.getKey())));
		}
		for(Factor factor : term.factors.values()){
			Numeric base = factor.base.clone();
			if(factor.numerator > 0L){
				base.setExponent(fraction(factor.numerator, factor.denominator));
				above.add(base);
			}else{
				base.setExponent(fraction(-factor.numerator, factor.denominator));
				below.add(base);
			}
		}
		if(above.isEmpty() && below.isEmpty()){
			return new Rational(term.numerator, term.denominator);
		}
		if(term.denominator != 1L){
			//	the coefficient's denominator goes below the fraction bar with the other divisors
			below.add(0, new Rational(term.denominator));
		}
		if((term.numerator != 1L) || above.isEmpty()){
			above.add(0, new Rational(term.numerator));
		}
		Numeric numerator = join(above), result = numerator;
		if(!below.isEmpty()){
			Expression quotient = new Expression(numerator, Operator.Division);
			quotient.addOperand(join(below));
			result = quotient;
		}
		return result;
	}

	/**
	 * @return	the single factor, or the product of the factors
	 */
	private static Numeric join(ArrayList<Numeric> factors){
		if(factors.size() == 1){
			return factors.get(0);
		}
		Expression result = new Expression(null, Operator.Multiplication);
		for(Numeric factor : factors){
			result.addOperand(factor);
		}
		return result;
	}

	/**
	 * @return	the simplified form of the given sum, the unsimplified form if it overflows
	 */
	private static Numeric result(Expression unsimplified){
		try {
			Numeric result = build(valueOf(unsimplified));
			return result;
		} catch (ArithmeticException e) {
			return unsimplified;
		}
	}

	/**
	 * @return	a copy of the value, null stays null
	 */
	private static Numeric copy(Numeric value){
		return (value == null) ? null : value.clone();
	}

	/**
	 * @return	the simplified value as an expression; a single value is its only operand
	 */
	private static Expression simplified(Expression unsimplified){
		unsimplified.simplify();
		return unsimplified;
	}

	/**
	 * multiplies the values; the arguments are not changed
	 *
	 * @return	the simplified product
	 */
	public static Expression multiply(Numeric... values){
		Expression result = new Expression(null, Operator.Multiplication);
		for(Numeric value : values){
			result.addOperand(copy(value));
		}
		return simplified(result);
	}

	public static Expression multiply(Numeric value, Fraction factor){
		return multiply(value, new Rational(factor.clone()));
	}

	public static Expression multiply(Numeric first, Numeric second, Fraction factor){
		return multiply(first, second, new Rational(factor.clone()));
	}

	public static Expression multiply(Fraction factor, Numeric first, Numeric second){
		return multiply(new Rational(factor.clone()), first, second);
	}

	public static Expression product(Numeric... values){
		return multiply(values);
	}

	public static Expression productOf(Numeric... values){
		return multiply(values);
	}

	public static Expression productOfThree(Numeric first, Numeric second, Numeric third){
		return multiply(first, second, third);
	}

	public static Expression multiplyAll(Numeric... values){
		return multiply(values);
	}

	public static Expression multiply3(Numeric... values){
		return multiply(values);
	}

	public static Expression scale(Numeric value, Numeric factor){
		return multiply(value, factor);
	}

	public static Expression scaleBy(Numeric value, Numeric factor){
		return multiply(value, factor);
	}

	public static Expression scaleByTrig(Numeric first, Numeric second, Numeric trig){
		return multiply(first, second, trig);
	}

	/**
	 * @return	the left value over the right value
	 */
	public static Expression quotientOf(Numeric left, Numeric right){
		return divide(left, right);
	}

	public static Expression toTerm(Numeric coefficient, Variable variable){
		return multiply(coefficient, variable);
	}

	public static Expression attachVariable(Numeric coefficient, Variable variable){
		return multiply(coefficient, variable);
	}

	/**
	 * adds the values; the arguments are not changed
	 *
	 * @return	the simplified sum
	 */
	public static Expression add(Numeric... values){
		Expression result = new Expression(null, Operator.Addition);
		for(Numeric value : values){
			result.addOperand(copy(value));
		}
		return simplified(result);
	}

	public static Expression sum(Numeric... values){
		return add(values);
	}

	public static Expression sumOf(Numeric... values){
		return add(values);
	}

	public static Expression sumOfThree(Numeric first, Numeric second, Numeric third){
		return add(first, second, third);
	}

	public static Expression addAll(Numeric... values){
		return add(values);
	}

	public static Expression combineTerms(Numeric... values){
		return add(values);
	}

	/**
	 * @return	the simplified difference of the values
	 */
	public static Expression subtract(Numeric left, Numeric right){
		return add(left, multiply(right, new Rational(-1L)));
	}

	/**
	 * @return	the simplified sum of the values (callers pass a negated right value for a minus)
	 */
	public static Expression difference(Numeric left, Numeric right){
		return add(left, right);
	}

	public static Expression combine(Numeric left, Numeric right){
		return subtract(left, right);
	}

	public static Expression combine(Numeric first, Numeric second, Numeric third){
		return add(first, second, third);
	}

	public static Expression fromSides(Numeric left, Numeric right){
		return subtract(left, right);
	}

	public static Expression reduceTerms(Numeric left, Numeric right){
		return subtract(left, right);
	}

	/**
	 * @return	the simplified quotient of the values, undefined on a division by zero
	 */
	public static Expression divide(Numeric left, Numeric right){
		Expression result = new Expression(copy(left), Operator.Division);
		result.addOperand(copy(right));
		return simplified(result);
	}

	public static Expression divide(Numeric left, Fraction right){
		return divide(left, new Rational(right.clone()));
	}

	public static Expression quotient(Numeric left, Numeric right){
		return divide(left, right);
	}

	public static Expression ratio(Numeric left, Numeric right){
		return divide(left, right);
	}

	/**
	 * @return	the simplified value times minus one
	 */
	public static Expression negate(Numeric value){
		return multiply(value, new Rational(-1L));
	}

	public static Expression negative(Numeric value){
		return negate(value);
	}

	public static Expression negated(Numeric value){
		return negate(value);
	}

	public static Expression negateValue(Numeric value){
		return negate(value);
	}

	/**
	 * @return	the value wrapped in a product with minus one
	 */
	public static Expression wrap(Numeric value){
		return negate(value);
	}

	/**
	 * @return	the value, negated if it is below zero
	 */
	public static Expression absoluteValue(Numeric value){
		return (value.getValue() < 0.0) ? negate(value) : multiply(value);
	}

	/**
	 * @return	the simplified value raised to the exponent
	 */
	public static Expression power(Numeric value, Fraction power){
		return simplified(new Expression(copy(value), Operator.Multiplication, fraction(power.getNumerator(), power.getDenominator())));
	}

	/**
	 * @return	the simplified value raised to the rational exponent
	 */
	public static Expression power(Numeric value, Numeric power){
		Sum exponent = valueOf(power);
		if(exponent.undefined || (exponent.terms.size() > 1) || (!exponent.terms.isEmpty() && (!exponent.terms.get(0).radicals.isEmpty() || !exponent.terms.get(0).factors.isEmpty()))){
			//	only a rational exponent is exact
			return simplified(new Expression(new Rational(), Operator.Multiplication));
		}
		Term term = exponent.terms.isEmpty() ? new Term(0L, 1L) : exponent.terms.get(0);
		return power(value, new Fraction(term.numerator, term.denominator));
	}

	public static Expression pow(Numeric value, Fraction power){
		return power(value, power);
	}

	public static Expression powerOf(Numeric value, Numeric power){
		return power(value, power);
	}

	/**
	 * the third side of a right triangle from two sides: the hypotenuse from the smaller side
	 * first, a leg from the larger side (the hypotenuse) first
	 *
	 * @return	the root of the sum or of the difference of the squares
	 */
	public static Expression pythagoreanSide(Numeric first, Numeric second){
		Expression square = power(second, new Fraction(2L));
		if(first.getValue() > second.getValue()){
			square = negate(square);
		}
		return power(add(power(first, new Fraction(2L)), square), new Fraction(1L, 2L));
	}

	/**
	 * @return	the smaller of the values, or the one given when the other is null
	 */
	public static Numeric minOf(Numeric first, Numeric second){
		return (first == null || second != null && second.getValue() < first.getValue()) ? second : first;
	}

	/**
	 * @return	the larger of the values, or the one given when the other is null
	 */
	public static Numeric maxOf(Numeric first, Numeric second){
		return (first == null || second != null && second.getValue() > first.getValue()) ? second : first;
	}

	/**
	 * @return	the opposite of the value (a simplified copy times minus one)
	 */
	public static Numeric copyOf(Numeric value){
		return negate(value);
	}

	/**
	 * @return	a deep copy of the value
	 */
	public static Numeric asOperand(Numeric value){
		return copy(value);
	}

	/**
	 * @return	a simplified copy of the value
	 */
	public static Expression simplifyTerm(Numeric value){
		return multiply(value);
	}

	/**
	 * @return	the tokens of the value in string form, its decimal rounded to the decimal places
	 */
	public static String[] tokensOf(Numeric value){
		boolean shown = value.isNegative();
		value.setNegative(true);
		String[] tokens = value.toStrings();
		value.setNegative(shown);
		return tokens;
	}

	public static String[] toStringArray(Numeric value){
		return value.toStrings();
	}

	/**
	 * whether the value is a formula of variables, which is checked by its form and not by a range
	 *
	 * @return	whether the value holds a variable
	 */
	public static boolean isSymbolic(Numeric value){
		if(value instanceof Variable){
			return true;
		}
		if(value instanceof Expression){
			for(Numeric operand : ((Expression) value).getOperands()){
				if(isSymbolic(operand)){
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isEmpty(Numeric value){
		return isSymbolic(value);
	}

	public static boolean isUndefined(Numeric value){
		return isSymbolic(value);
	}

	public static boolean isInvalidValue(Numeric value){
		return isSymbolic(value);
	}

	public static boolean isExpression(Numeric value){
		return isSymbolic(value);
	}

	public static boolean isText(Numeric value){
		return isSymbolic(value);
	}

	public static boolean isFormula(Numeric value){
		return isSymbolic(value);
	}

	public static boolean isComposite(Numeric value){
		return isSymbolic(value);
	}

	/**
	 * @return	whether the denominator holds no variable
	 */
	public static boolean isConstantDenominator(Numeric denominator){
		return !isSymbolic(denominator);
	}

	public static boolean isSimple(Numeric value){
		return ExpressionCheck.isSimple(value);
	}

	/**
	 * @return	whether a term of the value holds a variable with the name
	 */
	public static boolean containsVariable(Numeric value, Variable variable){
		for(Term term : valueOf(value).terms){
			for(Factor factor : term.factors.values()){
				if((factor.base instanceof Variable) && ((Variable) factor.base).getName().equals(variable.getName())){
					return true;
				}
			}
		}
		return false;
	}

	public static boolean hasVariable(Numeric value, Variable variable){
		return containsVariable(value, variable);
	}

	public static boolean contains(Numeric value, Variable variable){
		return containsVariable(value, variable);
	}

	/**
	 * @return	whether a term of the value holds the variable raised to the variable's exponent
	 */
	public static boolean isPowerOfVariable(Numeric value, Variable variable){
		return coefficientOf(value, variable) != null;
	}

	/**
	 * the coefficient of the variable raised to its exponent, e.g. 3 + 2y for x in 3x + 2xy + 1
	 *
	 * @return	the simplified coefficient, null if no term holds the variable
	 */
	public static Numeric coefficientOf(Numeric value, Numeric variable){
		Sum sum = valueOf(value), result = new Sum();
		Sum pattern = valueOf(variable);
		if(sum.undefined || pattern.undefined || (pattern.terms.size() != 1) || (pattern.terms.get(0).factors.size() != 1)){
			return null;
		}
		Map.Entry<String, Factor> wanted = pattern.terms.get(0).factors.entrySet().iterator().next();
		boolean found = false;
		for(Term term : sum.terms){
			String key = keyIn(term, wanted);
			Factor factor = term.factors.get(key);
			if((factor != null) && (factor.numerator == wanted.getValue().numerator) && (factor.denominator == wanted.getValue().denominator)){
				Term rest = multiply(term, new Term(1L, 1L));
				rest.factors.remove(key);
				addTerm(result, rest);
				found = true;
			}
		}
		return found ? build(result) : null;
	}

	/**
	 * the key under which the term holds the wanted factor: a variable is found by its name (as
	 * substitute and withoutVariable find it), whatever tokens show it
	 */
	private static String keyIn(Term term, Map.Entry<String, Factor> wanted){
		for(Map.Entry<String, Factor> entry : term.factors.entrySet()){
			if((wanted.getValue().base instanceof Variable) && (entry.getValue().base instanceof Variable) && ((Variable) entry.getValue().base).getName().equals(((Variable) wanted.getValue().base).getName())){
				return entry.getKey();
			}
		}
		return wanted.getKey();
	}

	public static Numeric coefficientOf(Numeric value, Numeric variable, boolean decimal){
		return coefficientOf(value, variable);
	}

	public static Numeric solveFor(Numeric value, Numeric variable, boolean decimal){
		return coefficientOf(value, variable);
	}

	/**
	 * the terms of the value that hold no variable with the name
	 *
	 * @return	the simplified sum of those terms, null if there are none
	 */
	public static Numeric withoutVariable(Numeric value, String name){
		if(value == null){
			return null;
		}
		Sum result = new Sum();
		boolean found = false;
		for(Term term : valueOf(value).terms){
			boolean holds = false;
			for(Factor factor : term.factors.values()){
				holds |= (factor.base instanceof Variable) && ((Variable) factor.base).getName().equals(name);
			}
			if(!holds){
				addTerm(result, term);
				found = true;
			}
		}
		return found ? build(result) : null;
	}

	public static Numeric termWithout(Numeric value, String name, boolean decimal){
		return withoutVariable(value, name);
	}

	public static Numeric extractConstant(Numeric value, String name, boolean decimal){
		return withoutVariable(value, name);
	}

	public static Numeric solveForAlt(Numeric value, String name, boolean decimal){
		return withoutVariable(value, name);
	}

	public static Numeric constantTerm(Numeric value, Numeric variable, boolean decimal){
		return withoutVariable(value, ((Variable) variable).getName());
	}

	public static Numeric getConstantPart(Numeric value, Numeric variable, boolean decimal){
		return constantTerm(value, variable, decimal);
	}

	public static Numeric getCoefficient(Numeric value, Numeric variable, boolean decimal){
		return coefficientOf(value, variable);
	}

	public static Expression multiplyBy(Numeric value, Numeric factor){
		return multiply(value, factor);
	}

	/**
	 * @return	whether a term of the side holds a denominator (kind 1), a root (kind 2) or a power
	 * 			(kind 3)
	 */
	private static boolean holds(Sum side, int kind){
		for(Term term : side.terms){
			if((kind == 2) && !term.radicals.isEmpty()){
				return true;
			}
			for(Factor factor : term.factors.values()){
				boolean whole = factor.denominator == 1L;
				if(((kind == 1) && (factor.numerator < 0L)) || ((kind == 2) && (factor.numerator > 0L) && !whole) || ((kind == 3) && (factor.numerator > 1L) && whole)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return	the least common multiple of the denominators of the coefficients, 0 if undefined
	 */
	private static long denominatorOf(Sum side){
		long result = 1L;
		for(Term term : side.terms){
			result = MathUtils.lcm(result, term.denominator);
		}
		return side.undefined ? 0L : result;
	}

	/**
	 * whether a side of an equation is linear with fractional coefficients, e.g. x/2 + 1/3
	 *
	 * @return	whether the fractions are cleared by a whole number
	 */
	public static boolean isRational(Numeric side){
		Sum sum = valueOf(side);
		return !holds(sum, 2) && !holds(sum, 3) && !holds(sum, 1) && (denominatorOf(sum) > 1L);
	}

	/**
	 * @return	the whole number that clears the fractions of a linear side, 0 if there is none
	 */
	public static long rationalValue(Numeric side){
		return isRational(side) ? denominatorOf(valueOf(side)) : 0L;
	}

	/**
	 * @return	whether a term of the side divides by an expression, e.g. 3/x or 1/(x+1)
	 */
	public static boolean hasDenominator(Numeric side){
		return holds(valueOf(side), 1);
	}

	/**
	 * @return	the product of the denominators of the side: the coefficients' common denominator
	 * 			and every factor a term divides by, to its highest power
	 */
	public static Expression denominatorOf(Numeric side){
		Sum sum = valueOf(side);
		Term result = new Term(denominatorOf(sum), 1L);
		for(Term term : sum.terms){
			for(Map.Entry<String, Factor> entry : term.factors.entrySet()){
				Factor factor = entry.getValue(), known = result.factors.get(entry.getKey());
				if((factor.numerator < 0L) && ((known == null) || (-factor.numerator / (double) factor.denominator > known.numerator / (double) known.denominator))){
					result.factors.put(entry.getKey(), new Factor(factor.base, -factor.numerator, factor.denominator));
				}
			}
		}
		return simplified(new Expression(build(Sum.of(result)), Operator.Multiplication));
	}

	/**
	 * @return	whether a side with roots has fractional coefficients
	 */
	public static boolean hasRoot(Numeric side){
		Sum sum = valueOf(side);
		return holds(sum, 2) && (denominatorOf(sum) > 1L);
	}

	/**
	 * @return	the whole number that clears the fractions of a side with roots, 0 if there is none
	 */
	public static long rootValue(Numeric side){
		return hasRoot(side) ? denominatorOf(valueOf(side)) : 0L;
	}

	/**
	 * @return	whether a side with powers has fractional coefficients
	 */
	public static boolean hasPower(Numeric side){
		Sum sum = valueOf(side);
		return holds(sum, 3) && (denominatorOf(sum) > 1L);
	}

	/**
	 * @return	the whole number that clears the fractions of a side with powers, 0 if there is none
	 */
	public static long powerValue(Numeric side){
		return hasPower(side) ? denominatorOf(valueOf(side)) : 0L;
	}

	/**
	 * @return	the numerator of the side: the side times its denominator
	 */
	public static Expression unwrap(Numeric side){
		return multiply(side, denominatorOf(side));
	}

	/**
	 * @return	whether no simplification step is possible on the side
	 */
	public static boolean isSimplified(Numeric side, Variable variable){
		return !side.isZero();
	}
}
