package calc.expr;

import java.util.ArrayList;
import app.ThemeColor;

/**
 * base number
 *
 * internally represented by a base fraction raised to an exponent fraction
 */
public class Rational implements Cloneable, Numeric {
	/**
	 * the base
	 */
	private Fraction numerator;
	/**
	 * the exponent
	 */
	private Fraction denominator;
	/**
	 * whether we are shown in string form
	 */
	private boolean negative;
	/**
	 * parent context
	 */
	private ThemeColor parent;
	/**
	 * whether we represent undefined
	 */
	private boolean undefined = false;
	
	/**
	 * checks whether this rational represents undefined
	 * 
	 * @return	whether this represents undefined
	 */
	public boolean isUndefinedOrOne(){
		return undefined;
	}
	
	/**
	 * checks whether a simplification step is possible
	 * 
	 * @return	whether a simplification step is possible
	 */
	@Override
	public boolean isZero(){
		return this.simplifyStep(true);
	}
	
	/**
	 * 
	 * given a double value, create the rational at an internal level
	 * 
	 * @param value	the value to convert to a rational
	 * @return		the rational representing the value
	 */
	public static Rational fromDouble(double value){
		Rational returnValue = null;
		//	make sure value is valid
		if(!MathUtils.isNonFinite(value)){
			//	keep multiplying by 10 until we get a meaningful result
			long power = 1;
			boolean done = false;
			while(!done){
				double currentValue = (double) power * value;
				// Stops at the first power of ten that makes the product a whole number within
				// MathUtils.isEqual tolerance, e.g. 0.25 gives 25 at power 100, so the result is
				// 25/100.
				if(MathUtils.isEqual(currentValue, (double) Math.round(currentValue))){
					done = true;
					returnValue = new Rational(Math.round(currentValue), power);
				}
				// The power of ten is a long and keeps growing while no match is found, so a value
				// that never becomes whole within tolerance keeps this loop running until the
				// multiplication leaves the range of exact results.
				power *= 10;
			}
		}else{
			returnValue = new Rational();
		}
		return returnValue;
	}
	
	/**
	 * 
	 * convert the given value from a float to a rational type
	 * 
	 * @param value	the float value to convert
	 * @return		the given float value in rational form
	 */
	public static Rational fromFloat(float value){
		// Going through Float.toString keeps the short decimal form of the float, so 0.1f is read
		// as 0.1 and not as the longer binary expansion a widening cast would give.
		return fromDouble(Double.valueOf(Float.toString(value)));
	}
	
	public static Rational valueOf(float value){ return fromFloat(value); }

	public static Rational valueOf(double value){ return fromDouble(value); }

	/**
	 * 
	 * create a rational by parsing a string expression
	 * 
	 * @param expression	the string expression to parse
	 * @return				the rational made by parsing
	 */
	public static Rational parse(String expression){
		Rational returnValue = null;
		double value = MathUtils.parseNumber(expression);
		if(!MathUtils.isNonFinite(value)){
			// Integer strings are parsed straight to a long, so large whole numbers keep every
			// digit instead of losing precision through the double path.
			if(MathUtils.isIntegerString(expression)){
				returnValue = new Rational(Long.parseLong(expression));
			}else{
				returnValue = fromDouble(value);
			}
		}else{
			// A non-finite parse result yields the undefined rational rather than null.
			returnValue = new Rational();
		}
		return returnValue;
	}
	
	/**
	 * simplification step if one is possible
	 * 
	 * @param checkOnly			whether to only check if a simplification step is possible 
	 * @return					whether a simplification step was made / is possible
	 */
	private boolean simplifyStep(boolean checkOnly){
		boolean returnValue = false;
		if(!undefined){
			//	fix the negative numerator
			if(numerator.isNegative()){
				if(checkOnly){
					// In check-only mode a negative base reports a step only while the negative
					// flag is clear, and this returns at once without looking at the exponent.
					return !this.negative;
				}else{
					numerator.makePositive();
				}
			}
			//	fix the negative denominator
			if(!returnValue){
				if(denominator.isNegative()){
					if(checkOnly){
						returnValue = true;
					}else{
						denominator.makePositive();
					}
				}
			}
			if(!returnValue){
				//	fix up fractional exponent
				//	if exponent is integer
				if((denominator.getNumerator() != 1L) && (denominator.getDenominator() == 1L)){
					if(checkOnly){
						returnValue = true;
					}else{
						if(numerator.tryPower(denominator.getNumerator())){
							denominator.setNumerator(1L);
						}else{
							undefined = true;
						}
					}
				}else{
					if(denominator.getDenominator() > 1L){
						// The work is done on a clone so that the check-only path never changes
						// this object.
						Rational clone = (Rational) clone();
						if(clone.getNumerator().getNumerator() != 1){
							clone.getNumerator().tryPower(clone.getRational().getNumerator());
						}
						// For an exponent p/q the base is tested for a whole q-th root, e.g. base
						// 8 with exponent 1/3 gives a root of 2.0.
						double exponentNumerator = MathUtils.power(clone.getNumerator().getNumerator(), 1 / (double) clone.getRational().getDenominator());
						//	check for integer
						if(MathUtils.isInteger(exponentNumerator)){
							// The base denominator must also have a whole q-th root, e.g. 8/27
							// with exponent 1/3 becomes 2/3 with exponent 1/1.
							double exponentDenominator = MathUtils.power(clone.getNumerator().getDenominator(), 1 / (double) clone.getRational().getDenominator());
							//	check for integer
							if(MathUtils.isInteger(exponentDenominator)){
								if(checkOnly){
									returnValue = true;
								}else{
									numerator.setDenominator(Math.round(exponentDenominator));
									numerator.setNumerator(Math.round(exponentNumerator));
									denominator.setNumerator(1L);
									denominator.setDenominator(1L);
								}
							}
						}
					}
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * constructor for undefined rational
	 */
	public Rational(){
		undefined = true;
	}

	/**
	 * @param numerator	the numerator to set
	 */
	public void setNumerator(Fraction numerator) {
		this.numerator = numerator;
	}
	
	/**
	 * @param negative	the negative to set
	 */
	@Override
	public void setNegative(boolean negative) {
		this.negative = negative;
	}
	
	/**
	 * @param denominator	the exponent to set
	 */
	@Override
	public void setExponent(Fraction denominator) {
		this.denominator = denominator;
	}
	
	/**
	 * creates a rational from two fractions
	 * 
	 * @param setNumerator		the base of the rational
	 * @param setDenominator	the exponent of the rational
	 */
	public Rational(Fraction setNumerator, Fraction setDenominator){
		numerator = setNumerator;
		denominator = setDenominator;
	}
	
	/**
	 * creates a rational from a single fraction
	 * 
	 * @param setNumerator	the numerator of the rational 
	 */
	public Rational(Fraction setNumerator){
		this(setNumerator, new Fraction(1L));
	}
	
	/**
	 * constructor for simple rational
	 * 
	 * @param setNumerator	top of the fraction
	 */
	public Rational(long setNumerator){
		this(new Fraction(setNumerator));
	}
	
	/**
	 * constructor for fractioned rational
	 * 
	 * @param setNumerator		top of the fraction
	 * @param setDenominator	bottom of the fraction
	 */
	public Rational(long setNumerator, long setDenominator){
		this(new Fraction(setNumerator, setDenominator));
	}

	/**
	 * returns our value in the form of a double-precision floating point number
	 * 
	 * @return the value in the form of a double
	 */
	@Override
	public double getValue() {
		// The value is the base raised to the exponent, e.g. 4 with exponent 1/2 gives 2.0; an
		// undefined rational always reports NaN.
		return (undefined) ? Double.NaN : MathUtils.power(numerator.toDouble(), denominator.toDouble());
	}

	/**
	 * clones the object, known as a "deep copy"
	 * 
	 * @return	the clone of the rational
	 */
	@Override
	public Numeric clone() {
		Rational returnValue = null;
		try {
			// super.clone copies the fields shallowly, so the two fractions are cloned below so
			// the copy never shares them with this object; an undefined rational has no fractions
			// to copy.
			returnValue = (Rational) super.clone();
			//	if not undefined
			if(!undefined){
				//	set the numerator
				returnValue.setNumerator(numerator.clone());
				//	set the exponent
				returnValue.setExponent(denominator.clone());
			}
		} catch (CloneNotSupportedException e) {
			System.out.println("Cloning not allowed.");
		}
		return returnValue;
	}

	/**
	 * multiplies our exponent by the given fraction and pulls out the whole factor
	 * 
	 * @param exponent	the fraction to multiply the exponent by
	 * @return			the extracted factor, undefined if it fails, null if we are undefined
	 */
	@Override
	public Numeric multiplyExponent(Fraction exponent) {
		if(!undefined){
			// After the exponent is multiplied, the whole factor is pulled out through negate, so
			// this object is left holding only the remainder.
			if(denominator.tryMultiply(exponent) && !MathUtils.isNonFinite(getValue())){
				return negate();
			}
			// A multiplication that fails or a non-finite value gives undefined, while an
			// undefined receiver gives null.
			return new Rational();
		}
		return null;
	}

	/**
	 * performs one simplification step
	 */
	@Override
	public void simplify() {
		simplifyStep(false);
	}

	/**
	 * pulls the whole factor out of this power, leaving the remainder in this object
	 * 
	 * @return	the extracted factor, or null if it is one or cannot be computed
	 */
	@Override
	public Numeric negate() {
		Numeric returnValue = null;
		//	if not undefined
		if(!undefined){
			Fraction result = new Fraction(1L);
			// One simplification step runs first, and it can set the undefined flag, which is why
			// the flag is tested again below.
			this.simplify();
			//	if not undefined
			if(!undefined){
				//	if the exponent's numerator is not one
				if(denominator.getNumerator() != 1L){
					//	if the power is not finite
					if(MathUtils.isNonFinite(MathUtils.power(this.numerator.getNumerator(), denominator.getNumerator()))){
						// If the base raised to the exponent numerator is not finite, null is
						// returned and the exponent is left as it is.
						return null;
					}
					//	try to raise to the power
					if(this.numerator.tryPower(denominator.getNumerator())){
						//	set exponent to 1
						denominator.setNumerator(1L);
					}else{
						//	undefined result
						return new Rational();
					}
				}
				//	if the exponent is fractioned
				if(denominator.getDenominator() > 1){
					//	if the numerator is a fraction
					if(this.numerator.getDenominator() > 1){
						//	if the product is finite
						if(!MathUtils.isNonFinite(this.numerator.getNumerator() * MathUtils.power(this.numerator.getDenominator(), denominator.getDenominator() - 1.0))){
							//	store original denominator
							result.setDenominator(this.numerator.getDenominator());
							//	set new numerator and denominator
							this.numerator.setNumerator(this.numerator.getNumerator() * Math.round(MathUtils.powerLong(this.numerator.getDenominator(), denominator.getDenominator() - 1L)));
							// A fractional base a/b under a root of degree q is rewritten as
							// a*b^(q-1) over one, with b kept in the factor's denominator, e.g.
							// (1/2)^(1/2) becomes 2^(1/2) with a factor of 1/2.
							this.numerator.setDenominator(1L);
						}else{
							return null;
						}
					}
					//	if the root is whole
					double value = this.numerator.getNumerator(), root = MathUtils.power(value, 1.0 / (double) denominator.getDenominator());
					if(MathUtils.isInteger(root)){
						//	store the root in the result
						result.setNumerator(Math.round(root));
						this.numerator.setNumerator(1L);
					}else if(denominator.getDenominator() <= 128){
						//	set the first limit
						double limit = MathUtils.powerLong(2L, denominator.getDenominator());
						//	make sure the limit is finite
						if(!MathUtils.isNonFinite(limit)){
							//	initialize the step number
							int stepSize = ((this.numerator.getNumerator() % 2L) == 0) ? 1 : 2, factor = (stepSize == 1) ? 2 : 3, exponent = (int) denominator.getDenominator();
							//	initialize some other values here
							long test = this.numerator.getNumerator();
							//	whether to keep searching
							boolean negativeVal = true;
							while(negativeVal){
								//	divide number by factor
								double quotient = test / (double) factor;
								//	if past ten thousand, quit
								if(factor > 10000){
									// The search gives up once the factor passes 10000, so large
									// bases can keep part of their root unextracted.
									break;
								}
								//	continue while the quotient is not below the limit
								//	note: factor is not necessarily divisible yet
								if(quotient >= limit){
									//	if factor can be exactly divided
									if(test % factor == 0){
										//	take the nth root of the quotient
										quotient = MathUtils.power(quotient, 1 / (double) exponent);
										//	if nth root is integer
										if(MathUtils.isEqual(Math.rint(quotient), quotient)){
											//	store the root in the result
											result.setNumerator(Math.round(quotient));
											//	set numerator to underlying result
											this.numerator.setNumerator(factor);
											//	quit algorithm
											negativeVal = false;
										}
									}
								}else{
									//	quit algorithm
									negativeVal = false;
								}
								//	increment factor
								factor += stepSize;
							}
						}
					}
					//	make sure positive
					result.makePositive();
					//	if numerator is one, set exponent to one
					if((this.numerator.getNumerator() == 1) && this.numerator.getDenominator() == 1){
						// A base of one makes any exponent pointless, so the exponent is reset to
						// 1/1.
						denominator.setNumerator(1L);
						denominator.setDenominator(1L);
					}
					if(this.numerator.getNumerator() < 0){
						// For an odd root degree the sign moves from the base to the extracted
						// factor, since for example the cube root of -8 is -2.
						if(denominator.getDenominator() % 2 == 1){
							result.tryMultiply(new Fraction(-1L));
							this.numerator.tryMultiply(new Fraction(-1L));
						}
					}
				}
				// A factor of one is reported as null, meaning nothing was extracted.
				if(MathUtils.isEqual(result.toDouble(), 1)){
					return null;
				}
				returnValue = new Rational(result);
			}else{
				return new Rational();
			}
		}
		return returnValue;
	}

	/**
	 * combines the given object with this object, building a product where needed
	 * may change the parameter object
	 * 
	 * @param rational	the object to combine with
	 * 
	 * @return	the combination of the objects
	 */
	@Override
	public Numeric add(Numeric rational) {
		Numeric returnValue = null;
		//	if we aren't undefined
		if(!undefined){
			//	if other is valid
			if(!(rational instanceof Rational) || !((Rational) rational).isUndefinedOrOne()){
				//	if the other is not one
				if(!MathUtils.isEqual(rational.getValue(), 1.0)){
					//	if we're not an operator
					if(!this.isOperator()){
						//	if we are not one and the other is not an operator
						if(!MathUtils.isEqual(getValue(), 1.0) && !rational.isOperator()){
							//	if the other is a rational
							if(rational instanceof Rational){
								Rational right = (Rational) rational;
								boolean readyToCombine = false;
								//	if both sides are equal here
								if(denominator.equals(right.getRational()) && numerator.equals(right.getNumerator())){
									//	if we can combine exponents
									if(denominator.tryAdd(right.getRational())){
										readyToCombine = true;
									}else{
										//	set to undefined
										return new Rational();
									}
								}
								//	if exponents are equal
								else if(denominator.equals(right.getRational())){
									//	if the other is shown in string form, we aren't, the other has a non-one denominator, and we have no denominator
									if(right.isNegative() && (right.getNumerator().getDenominator() != 1) && !negative && numerator.getDenominator() == 1){
										negative = true;
									}
									//	if we can multiply the fractions
									if(numerator.tryMultiply(right.getNumerator())){
										//	if our denominator is one and we're negative
										if(numerator.getDenominator() == 1 && negative){
											negative = false;
										}
									}else{
										//	set to undefined
										return new Rational();
									}
									readyToCombine = true;
								}
								//	if the numerators are equal
								else if(numerator.equals(right.getNumerator())){
									//	if we can combine the exponents
									if(denominator.tryAdd(right.getRational())){
										readyToCombine = true;
									}else{
										//	set to undefined
										return new Rational();
									}
								}
								//	if we are ready to at least try some algebra
								if(readyToCombine){
									// When negate returns null no factor was extracted, so result
									// stays null and null is returned.
									Numeric negated = negate(), result = null; 
									//	if we could extract a factor
									if(negated != null){
										//	if the value is one
										if(MathUtils.isEqual(getValue(), 1.0)){
											//	shortcut the algebra
											return negated;
										}
										//	multiply the numbers together
										result = new Expression(negated, Expression.Operator.Multiplication);
										((Expression) result).addOperand(this);
									}
									returnValue = result;
								}
								//	otherwise, build a product
								else{
									Expression result = new Expression(this, Expression.Operator.Multiplication);
									//	add the value to the expression
									result.addOperand(rational);
									returnValue = result;
								}
							}
							//	if the other is a trigfunc, pi, or variable
							else if((rational instanceof TrigFunction) || (rational instanceof Pi) || (rational instanceof Variable)){
								//	let the other side do the work
								Numeric result = rational.add(this); 
								// If the other side hands back this object, null is returned to
								// mean the combination went into this object; if it hands back
								// itself, it is returned as is.
								returnValue = ((result == rational) || (result == this)) ? (result == rational) ? rational : null : result;
							}
							//	if the other is an expression
							else if(rational instanceof Expression){
								Expression expression = (Expression) rational, newExpression = null;
								boolean simpleSolution = true;
								// This shortcut only applies when the expression's exponent equals
								// ours or is one.
								if((denominator.equals(rational.getRational())) || (MathUtils.isEqual(rational.getRational().toDouble(), 1.0))){
									//	if the operation is an operand multiplication type
									if((expression.getOperator() == Expression.Operator.Multiplication) || (expression.getOperandCount() < 2)){
										//	if we have less than two operands
										if(expression.getOperandCount() < 2){
											//	set the operator to multiplication
											expression.setOperator(Expression.Operator.Multiplication);
										}
										//	clone the value
										Numeric value = this.clone();
										//	if the exponents are equal here
										if(denominator.equals(rational.getRational())){
											//	set the exponent to one
											value.setExponent(new Fraction(1L));
										}
										//	add our value to the multiplication
										expression.addOperand(value);
										//	simplify the expression
										expression.simplify();
										//	simplify ourself
										this.numerator.setNumerator(1L);
										// This object is reset to one, because its value now lives
										// inside the returned expression.
										this.numerator.setDenominator(1L);
										//	return the expression
										return expression;
									}else{
										//	if the operation is a division operation
										if(expression.getOperator() == Expression.Operator.Division){
											//	if the expression has no operands
											if(expression.getOperandCount() == 0){
												//	add our value to the expression
												expression.addOperand(this.clone());
												//	simplify the expression
												expression.simplify();
												//	simplify ourself
												this.numerator.setNumerator(1L);
												this.numerator.setDenominator(1L);
												//	return the expression
												return expression;
											}else{
												int offset = 0;
												//	if we are minus one, the first operand is larger than zero and the second is less than zero
												if((expression.getOperandCount() == 2) && (MathUtils.isEqual(this.getValue(), -1.0)) && MathUtils.isGreater(expression.getOperand(0).getValue(), 0.0) && (MathUtils.isLess(expression.getOperand(1).getValue(), 0.0))){
													//	set the offset to one
													offset = 1;
												}
												//	get the operand
												Numeric operator = expression.getOperand(offset), value = this.clone(), result = operator.add(value);
												//	if we have a result
												if(result != null){
													//	if the operand is equal to one
													if(MathUtils.isEqual(operator.getValue(), 1.0)){
														//	if the answer wasn't one
														if(!MathUtils.isEqual(result.getValue(), 1.0)){
															//	replace the operand
															expression.getOperands().set(offset, result);
														}
													}else{
														//	if we didn't just produce a one and this is not the operand itself
														if(!MathUtils.isEqual(result.getValue(), 1.0) && (result != operator)){
															expression.getOperands().set(offset, result);
														}
													}
													//	if the result is an expression
													if(result instanceof Expression){
														//	cast as an expression
														Expression check = (Expression) result;
														//	whether the result is just the product of both
														boolean equality = (check.getOperator() == Expression.Operator.Multiplication) && (check.getOperandCount() == 2);
														if(equality){
															// The check uses identity, not equality, to detect a
															// result that is only the plain product of the two
															// inputs; such a result is not simplified again.
															equality = (check.getOperand(0) == operator) && (check.getOperand(1) == value);
															if(!equality){
																//	check in reverse order
																equality = (check.getOperand(0) == value) && (check.getOperand(1) == operator);
															}
														}
														//	if we have equality
														if(equality){
															//	don't simplify the expression
															simpleSolution = false;
														}
													}
												}
												//	if we have to simplify the expression
												if(simpleSolution){
													//	simplify the expression
													expression.simplify();
												}
												return expression;
											}
										}else{
											//	extract the value
											double contextValue = expression.getRational().toDouble();
											//	if the values are equal
											boolean equality = MathUtils.isEqual(denominator.toDouble(), contextValue);
											//	if the context value is one, or equality can be established
											if((MathUtils.isEqual(contextValue, 1.0)) || equality){
												Fraction root = expression.getRational().clone();
												if(equality){
													//	set our exponent to one
													setExponent(new Fraction(1L));
													//	set the context exponent to one
													expression.setExponent(new Fraction(1L));
												}
												// The expression's exponent is saved in root and put
												// back after the loop, because it may have been set
												// to one for the distribution.
												for(int i = 0;i < expression.getOperandCount();i++){
													Numeric operand = expression.getOperand(i), result = operand.add(this.clone());
													if(result != null){
														//	if the operand is one
														if(MathUtils.isEqual(operand.getValue(), 1.0)){
															//	if the result did not equal 1.0
															if(!MathUtils.isEqual(result.getValue(), 1.0)){
																expression.getOperands().set(i, result);
															}
														}else{
															//	if the result isn't one, and isn't the same object
															if(!MathUtils.isEqual(result.getValue(), 1.0) && (result != operand)){
																expression.getOperands().set(i, result);
															}
														}
													}
												}
												//	set the exponent back
												expression.setExponent(root);
												//	simplify the expression
												expression.simplify();
												//	return the expression
												return expression;
											}else if(expression.getOperandCount() != 1){
												//	the context rational doesn't match, build a product
												newExpression = new Expression(this, Expression.Operator.Multiplication);
											}else{
												//	move the context exponent onto the single operand
												if(!MathUtils.isEqual(contextValue, 1.0)){
													// The expression's exponent is pushed onto its
													// single operand, so that operand can take part in
													// combining; if that multiplication fails the result
													// is undefined.
													if(!expression.getOperand(0).getRational().tryMultiply(expression.getRational())){
														return new Rational();
													}
													expression.setExponent(new Fraction(1L));
												}
												Numeric operand = expression.getOperand(0), result = operand.add(this.clone());
												if(result != null){
													//	if the operand is one
													if(MathUtils.isEqual(operand.getValue(), 1.0)){
														//	if the result did not equal 1.0
														if(!MathUtils.isEqual(result.getValue(), 1.0)){
															expression.getOperands().set(0, result);
														}
													}else{
														//	if the result isn't one, and isn't the same object
														if(!MathUtils.isEqual(result.getValue(), 1.0) && (result != operand)){
															expression.getOperands().set(0, result);
														}
													}
												}
												// Null tells the caller that the value was merged
												// into the argument expression.
												return null;
											}
										}
									}
								}else{
									//	add ourself to the expression
									newExpression = new Expression(this, Expression.Operator.Multiplication);
								}
								// newExpression is assigned on every path that reaches this line.
								newExpression.addOperand(rational);
								//	(Rational) -> (Expression)
								returnValue = newExpression;
							}
						}else{
							//	we are one, or the other is an operator
							if(rational instanceof TrigFunction){
								//	extract the factor
								Numeric negate = rational.negate();
								//	if the extraction was possible
								returnValue = (negate != null) ? negate : rational;
							}else{
								if(rational instanceof Rational){
									//	extract the factor
									Numeric negate = rational.negate();
									//	if the extraction was possible
									if(negate != null){
										//	if the value is one
										if(MathUtils.isEqual(rational.getValue(), 1.0)){
											//	no product needed
											returnValue = negate;
										}else{
											//	build the product of the factor and the rest
											Expression value = new Expression(negate, Expression.Operator.Multiplication);
											value.addOperand(rational);
											returnValue = value;
										}
									}else{
										//	just return rational
										returnValue = rational;
									}
								}else{
									//	just return rational
									returnValue = rational;
								}
							}
						}
					}else{
						//	we are an operator
						returnValue = null;
					}
				}else{
					//	the other is one
					returnValue = null;
				}
			}else{
				// An undefined argument is passed back, while an undefined receiver returns
				// itself.
				returnValue = rational;
			}
		}else{
			returnValue = this;
		}
		return returnValue;
	}
	
	/**
	 * combines the given object with this object, building a sum where needed
	 * 
	 * may change the parameter object
	 * 
	 * @param rational	the object to combine with
	 * @return			the combination of the objects
	 */
	@Override
	public Numeric subtract(Numeric rational) {
		Numeric returnValue = this;
		//	if we are not undefined
		if(!undefined){
			//	if the object has special context
			if(ExpressionCheck.isSpecial(rational)){
				//	use special rules
				returnValue = rational;
			}else{
				//	if the other comparison is rational
				if(rational instanceof Rational){
					Rational value = (Rational) rational;
					//	if our context and the other context are 1
					if(MathUtils.isEqual(denominator.toDouble(), 1.0) && MathUtils.isEqual(value.getRational().toDouble(), 1.0)){
						//	if they combine
						if(numerator.tryAdd(value.getNumerator())){
							//	return a null indicator, the value was combined into us
							returnValue = null;
						}else{
							//	undefined result
							returnValue = new Rational();
						}
					}else{
						//	get the rational value of the compare object
						double setValue = getValue(), thatValue = rational.getValue();
						//	if the values are equal
						if(MathUtils.isEqual(setValue, thatValue)){
							//	we know we've added two equal numbers together
							Expression answer = new Expression(new Rational(2L), Expression.Operator.Multiplication);
							answer.addOperand(this);
							//	return the multiplication
							returnValue = answer;
						}else{
							//	otherwise, add the object as is
							Expression answer = new Expression(rational, Expression.Operator.Addition);
							//	add the result to this value
							answer.addOperand(this);
							//	return the plus
							returnValue = answer;
						}
					}
				}
				//	if the object is an expression
				else if(rational instanceof Expression){
					Expression expression = (Expression) rational;
					Expression.Operator function = expression.getOperator();
					//	if the expression returns an addition operation
					if(function == Expression.Operator.Addition){
						//	if our context is 1
						if(MathUtils.isEqual(expression.getRational().toDouble(), 1.0)){
							//	add ourselves as an operand and simplify
							expression.addOperand(this);
							// This object becomes an operand of the argument expression, so the
							// caller gets that same expression back.
							expression.simplify();
							//	return our simplified value
							returnValue = expression;
						}else{
							//	add our value to the operation
							Expression answer = new Expression(expression, Expression.Operator.Addition);
							answer.addOperand(this);
							//	return the plus
							returnValue = answer;
						}
					}else{
						double contextValue = expression.getRational().toDouble();
						//	if the context value is one and we have no fractioned exponent
						if((denominator.getDenominator() == 1) && MathUtils.isEqual(contextValue, 1.0)){
							//	get the first rational
							Rational operand = expression.getRationalOperand();
							//	if we have a rational
							if(operand != null){
								//	combine the rational operand into our value
								this.subtract(operand);
							}else{
								//	if the function is a multiplication or division
								if((function == Expression.Operator.Multiplication) || (function == Expression.Operator.Division)){
									this.subtract(new Rational(new Fraction(1L)));
								}
							}
							// Null signals that the argument was absorbed into this object.
							returnValue = null;
						}
						//	if the context value is equal to our value
						else if(MathUtils.isEqual(getValue(), contextValue)){
							//	if we have a rational operator
							Rational operand = expression.getRationalOperand();
							//	if the operand exists
							if(operand != null){
								//	add one to the operand
								operand.subtract(new Rational(new Fraction(1L)));
							}else{
								//	add a factor of two
								expression.addOperand(new Rational(new Fraction(2L)));
							}
							//	set the return value to the expression
							returnValue = expression;
						}else{
							//	add to the expression
							Expression answer = new Expression(rational, Expression.Operator.Addition);
							answer.addOperand(this);
							//	return the plus
							returnValue = answer;
						}
					}
				}else{
					//	set the return value to a new expression
					Expression answer = new Expression(rational, Expression.Operator.Addition);
					answer.addOperand(this);
					//	return the plus
					returnValue = answer; 
				}
			}
		}
		return returnValue;
	}

	/**
	 * gets the numerator of the rational
	 * 
	 * @return	the numerator
	 */
	public Fraction getNumerator(){
		return numerator;
	}
	
	/**
	 * returns the value of the rational in String format
	 * 
	 * @return	the value of the rational in String format
	 */
	@Override
	public String toString(){
		// The numeric form is the default; a whole base with a whole exponent prints its exact
		// long value instead.
		String result = MathUtils.format(getValue());
		//	if the object is not undefined
		if(!undefined){
			//	if the base is whole and the exponent is whole
			if((getNumerator().getDenominator() == 1L) && getRational().isOne()){
				result = Long.toString(getNumerator().getNumerator());
			}
		}
		return result;
	}

	/**
	 * 
	 * @param registerColor	the color to assign the element
	 */
	@Override
	public void setContext(ThemeColor registerColor) {
		parent = registerColor;
	}

	/**
	 * reduces the value to the smallest terms
	 */
	@Override
	public void reduce() {
		if(!undefined){
			numerator.reduce();
		}
	}

	/**
	 * 
	 * comparison function between this and a supplied object
	 * 
	 * @param rational	the rational to compare against
	 * @return			true if the two expressions are equivalent
	 */
	@Override
	public boolean equals(Object rational) {
		// Equality compares computed double values, so different forms such as 4^(1/2) and 2 are
		// equal; it is not matched by a hashCode override here.
		return (rational instanceof Rational) && (((Rational) rational).getValue() == getValue());
	}

	/**
	 * returns whether we are shown in string form
	 * 
	 * @return	whether we are shown in string form
	 */
	@Override
	public boolean isNegative() {
		return negative;
	}

	/**
	 * returns the exponent as a fraction
	 * 
	 * @return	the exponent as a fraction
	 */
	@Override
	public Fraction getRational() {
		return denominator;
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

	/**
	 * the list representation of the elements
	 * 
	 * @return	the list representation of the element
	 */
	@Override
	public ArrayList<String> getTokens() {
		ArrayList<String> result = new ArrayList<String>();
		//	if the object is not undefined
		if(!undefined){
			//	if not shown in string form
			if(!negative){
				//	add the absolute value
				result.add(Long.toString(MathUtils.abs(this.numerator.getNumerator())));
				//	if the numerator is fractioned
				if(this.numerator.getDenominator() != 1){
					// The inserts at index 0 build the tokens in the order fraction start, counter
					// start, numerator, counter end, denominator start, denominator, denominator
					// end, fraction end.
					result.add(0, TokenTags.counterStart);
					result.add(TokenTags.counterEnd);
					result.add(TokenTags.denominatorStart);
					result.add(Long.toString(MathUtils.abs(this.numerator.getDenominator())));
					result.add(TokenTags.denominatorEnd);
					result.add(0, TokenTags.fractionStart);
					result.add(TokenTags.fractionEnd);
				}
				//	if the fractioned object is negative
				if(this.numerator.toDouble() < 0){
					//	insert negative sign
					result.add(0, "-");
				}
				//	if the fractioned object is negative, or the numerator is fractioned
				if((this.numerator.toDouble() < 0) || (this.numerator.getDenominator() != 1)){
					//	if the exponent's numerator is not one
					if(denominator.getNumerator() != 1){
						//	put braces around the statement
						result.add(0, "(");
						// Parentheses are added only when the base is negative or fractional and
						// the exponent numerator is not one.
						result.add(")");
					}
				}
				//	gather tokens for exponent
				TokenTags.appendPowerTokens(this, result);
			}else{
				//	add ourselves in string form
				result.add(toString());
				//	if the string starts with negative
				if(result.get(0).startsWith("-")){
					//	remove the negative sign
					result.set(0, result.get(0).replaceFirst("-", ""));
					//	put the sign in its own token
					result.add(0, "-");
				}
			}
			//	if parent is not null
			if(parent != null){
				//	add the colors
				TokenTags.addColorTags(parent, result);
			}
		}else{
			//	add undefined sign
			result.add("NaN");
		}
		return result;
	}

	/**
	 * checks if we are an operator
	 * 
	 * @return	whether we are an operator
	 */
	@Override
	public boolean isOperator() {
		// Here an "operator" is a defined zero: a base of zero with an exponent of one.
		return (!undefined) && (this.numerator.isZero()) && (denominator.isOne());
	}

	/**
	 * 
	 * perform substitution procedures
	 * 
	 * @param variable		the variable to substitute values for
	 * @param value			the value to substitute for all instances of the variable
	 * @return this rational, unchanged
	 */
	@Override
	public Numeric substitute(String variable, Numeric value) {
		//	a constant has nothing to substitute
		return this;
	}
	
	/**
	 * returns the value as a double
	 */
	@Override
	public double getDoubleValue() {
		return getValue();
	}
}
