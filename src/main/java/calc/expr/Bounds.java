package calc.expr;

/**
 * the range a calculator checks an entered value against
 *
 * holds the value and the lower and upper limits; a limit of -Double.MAX_VALUE or Double.MAX_VALUE
 * means that side is open. Each limit has one flag telling whether the limit itself is excluded
 * (a strict limit); the callers name it "inclusive", "exclusive", "strict", "closed" and so on, and
 * pass it on as the strict flag of checkRange, as Interval does with its open flags.
 * The callers' other spellings of the accessors are kept as one-line delegates.
 */
public class Bounds {
	private double value;
	private double lower = -Double.MAX_VALUE;
	private double upper = Double.MAX_VALUE;
	private boolean lowerStrict;
	private boolean upperStrict;

	public Bounds(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getMin() {
		return lower;
	}

	public void setMin(double lower) {
		this.lower = lower;
	}

	public double getMax() {
		return upper;
	}

	public void setMax(double upper) {
		this.upper = upper;
	}

	public boolean isMinInclusive() {
		return lowerStrict;
	}

	public void setMinInclusive(boolean strict) {
		lowerStrict = strict;
	}

	public boolean isMaxInclusive() {
		return upperStrict;
	}

	public void setMaxInclusive(boolean strict) {
		upperStrict = strict;
	}

	// the other spellings of the callers
	public double value() { return getValue(); }
	public double currentValue() { return getValue(); }
	public double getBase() { return getValue(); }
	public double getC() { return getValue(); }
	public double getCenter() { return getValue(); }
	public double getInput() { return getValue(); }
	public double getPrimary() { return getValue(); }
	public double getReference() { return getValue(); }
	public double getValueA() { return getValue(); }
	public double getLowerValue() { return getValue(); }
	public double lowerValue() { return getValue(); }
	public double getLower() { return getMin(); }
	public double getMinimum() { return getMin(); }
	public double lower() { return getMin(); }
	public double lowerBound() { return getMin(); }
	public double getLowerBound() { return getMin(); }
	public double getMinValue() { return getMin(); }
	public double getLow() { return getMin(); }
	public double getLimit() { return getMin(); }
	public double getSecondary() { return getMin(); }
	public double getAltLower() { return getMin(); }
	public double getB() { return getMin(); }
	public double getValueB() { return getMin(); }
	public double getRangeStart() { return getMin(); }
	public double getUpper() { return getMax(); }
	public double getMaximum() { return getMax(); }
	public double upper() { return getMax(); }
	public double upperBound() { return getMax(); }
	public double getUpperBound() { return getMax(); }
	public double getHigh() { return getMax(); }
	public double getOther() { return getMax(); }
	public double getA() { return getMax(); }
	public double getValueC() { return getMax(); }
	public double getRangeEnd() { return getMax(); }
	public boolean isMinExclusive() { return isMinInclusive(); }
	public boolean isLowerInclusive() { return isMinInclusive(); }
	public boolean isLowerExclusive() { return isMinInclusive(); }
	public boolean isMinimumExclusive() { return isMinInclusive(); }
	public boolean lowerInclusive() { return isMinInclusive(); }
	public boolean lowerIncluded() { return isMinInclusive(); }
	public boolean isLowerStrict() { return isMinInclusive(); }
	public boolean isLowerExact() { return isMinInclusive(); }
	public boolean isMinClosed() { return isMinInclusive(); }
	public boolean isLowInclusive() { return isMinInclusive(); }
	public boolean isBFlag() { return isMinInclusive(); }
	public boolean isFlagB() { return isMinInclusive(); }
	public boolean isAltStrict() { return isMinInclusive(); }
	public boolean hasLowerBound() { return isMinInclusive(); }
	public boolean getMinimumLabel() { return isMinInclusive(); }
	public boolean getLowerType() { return isMinInclusive(); }
	public boolean getStartClosed() { return isMinInclusive(); }
	public boolean isValueFixed() { return isMinInclusive(); }
	public boolean isMaxExclusive() { return isMaxInclusive(); }
	public boolean isUpperInclusive() { return isMaxInclusive(); }
	public boolean isUpperExclusive() { return isMaxInclusive(); }
	public boolean isMaximumExclusive() { return isMaxInclusive(); }
	public boolean upperInclusive() { return isMaxInclusive(); }
	public boolean upperIncluded() { return isMaxInclusive(); }
	public boolean isUpperStrict() { return isMaxInclusive(); }
	public boolean isUpperExact() { return isMaxInclusive(); }
	public boolean isMaxClosed() { return isMaxInclusive(); }
	public boolean isHighInclusive() { return isMaxInclusive(); }
	public boolean isAFlag() { return isMaxInclusive(); }
	public boolean isFlagC() { return isMaxInclusive(); }
	public boolean isStrict() { return isMaxInclusive(); }
	public boolean hasUpperBound() { return isMaxInclusive(); }
	public boolean getMaximumLabel() { return isMaxInclusive(); }
	public boolean getUpperType() { return isMaxInclusive(); }
	public boolean getEndClosed() { return isMaxInclusive(); }
	public boolean isOtherInclusive() { return isMaxInclusive(); }
	public boolean isLowerFixed() { return isMaxInclusive(); }
	public void setBase(double v) { setValue(v); }
	public void setC(double v) { setValue(v); }
	public void setCenter(double v) { setValue(v); }
	public void setLower(double v) { setMin(v); }
	public void setMinimum(double v) { setMin(v); }
	public void setLowerBound(double v) { setMin(v); }
	public void setMinValue(double v) { setMin(v); }
	public void setLow(double v) { setMin(v); }
	public void setLimit(double v) { setMin(v); }
	public void setAltLower(double v) { setMin(v); }
	public void setB(double v) { setMin(v); }
	public void setLowerValue(double v) { setMin(v); }
	public void setValueA(double v) { setMin(v); }
	public void setUpper(double v) { setMax(v); }
	public void setMaximum(double v) { setMax(v); }
	public void setUpperBound(double v) { setMax(v); }
	public void setHigh(double v) { setMax(v); }
	public void setOther(double v) { setMax(v); }
	public void setA(double v) { setMax(v); }
	public void setValueC(double v) { setMax(v); }
	public void setMinExclusive(boolean v) { setMinInclusive(v); }
	public void setLowerInclusive(boolean v) { setMinInclusive(v); }
	public void setLowerExclusive(boolean v) { setMinInclusive(v); }
	public void setMinimumExclusive(boolean v) { setMinInclusive(v); }
	public void setMinimumClosed(boolean v) { setMinInclusive(v); }
	public void setLowerIncluded(boolean v) { setMinInclusive(v); }
	public void setLowerExcluded(boolean v) { setMinInclusive(v); }
	public void setLowerStrict(boolean v) { setMinInclusive(v); }
	public void setLowerExact(boolean v) { setMinInclusive(v); }
	public void setMinClosed(boolean v) { setMinInclusive(v); }
	public void setLowInclusive(boolean v) { setMinInclusive(v); }
	public void setBFlag(boolean v) { setMinInclusive(v); }
	public void setAltStrict(boolean v) { setMinInclusive(v); }
	public void setHasLowerBound(boolean v) { setMinInclusive(v); }
	public void setLimitFlag(boolean v) { setMinInclusive(v); }
	public void setFlag(boolean v) { setMinInclusive(v); }
	public void setFlagA(boolean v) { setMinInclusive(v); }
	public void setClamped(boolean v) { setMinInclusive(v); }
	public void setExclusive(boolean v) { setMinInclusive(v); }
	public void setValueFixed(boolean v) { setMinInclusive(v); }
	public void setMaxExclusive(boolean v) { setMaxInclusive(v); }
	public void setUpperInclusive(boolean v) { setMaxInclusive(v); }
	public void setUpperExclusive(boolean v) { setMaxInclusive(v); }
	public void setMaximumExclusive(boolean v) { setMaxInclusive(v); }
	public void setUpperStrict(boolean v) { setMaxInclusive(v); }
	public void setUpperExact(boolean v) { setMaxInclusive(v); }
	public void setMaxClosed(boolean v) { setMaxInclusive(v); }
	public void setHighInclusive(boolean v) { setMaxInclusive(v); }
	public void setAFlag(boolean v) { setMaxInclusive(v); }
	public void setFlagC(boolean v) { setMaxInclusive(v); }
	public void setStrict(boolean v) { setMaxInclusive(v); }
	public void setHasUpperBound(boolean v) { setMaxInclusive(v); }
	public void setOtherFlag(boolean v) { setMaxInclusive(v); }
	public void setLowerFixed(boolean v) { setMaxInclusive(v); }
}
