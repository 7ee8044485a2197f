/*
 * Holds one entered value with a lower and an upper limit and a strict flag for each limit, all
 * changed through plain setters. Every accessor past the five core getters and setters is a
 * one-line delegate, so the five fields hold the only state and every spelling reads or writes one
 * of them. No method compares the value with the limits or keeps lower at or below upper; a caller
 * reads the three numbers and two flags and does that itself. A new instance starts with both
 * limits at the ends of the double range and both flags false.
 */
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
	/**
	 * The number to be checked; the setters never clamp it to the limits.
	 */
	private double value;
	/**
	 * Starts at the most negative finite double, the open lower side; setMin and its delegates
	 * overwrite it with no check against upper.
	 */
	private double lower = -Double.MAX_VALUE;
	/**
	 * Starts at the largest finite double, the open upper side; nothing keeps it at or above
	 * lower.
	 */
	private double upper = Double.MAX_VALUE;
	/**
	 * False by default, so a limit set with setMin alone is included.
	 */
	private boolean lowerStrict;
	private boolean upperStrict;

	/**
	 * Only the value is given; both limits stay open and both flags false until the setters change
	 * them.
	 */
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

	/**
	 * Any double is stored as given, even one above the upper limit; nothing is reordered.
	 */
	public void setMin(double lower) {
		this.lower = lower;
	}

	public double getMax() {
		return upper;
	}

	public void setMax(double upper) {
		this.upper = upper;
	}

	/**
	 * For lower 0 and value 0, true here means the value stands on an excluded limit.
	 */
	public boolean isMinStrict() {
		return lowerStrict;
	}

	public void setMinStrict(boolean strict) {
		lowerStrict = strict;
	}

	public boolean isMaxStrict() {
		return upperStrict;
	}

	public void setMaxStrict(boolean strict) {
		upperStrict = strict;
	}

	// the other spellings of the callers
	public double value() { return getValue(); }
	/**
	 * This and each getter through lowerValue return the value field; getLowerValue and lowerValue
	 * read value, not lower.
	 */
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
	/**
	 * From here through getRangeStart each getter returns lower, including getSecondary, getB and
	 * getValueB.
	 */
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
	/**
	 * From here through getRangeEnd each getter returns upper, including getOther, getA and
	 * getValueC.
	 */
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
	/**
	 * Each boolean getter from here through isValueFixed returns lowerStrict, so every one of
	 * these spellings gives the same flag.
	 */
	public boolean isMinExclusive() { return isMinStrict(); }
	public boolean isLowerInclusive() { return isMinStrict(); }
	public boolean isLowerExclusive() { return isMinStrict(); }
	public boolean isMinimumExclusive() { return isMinStrict(); }
	public boolean lowerInclusive() { return isMinStrict(); }
	public boolean lowerIncluded() { return isMinStrict(); }
	public boolean isLowerStrict() { return isMinStrict(); }
	public boolean isLowerExact() { return isMinStrict(); }
	public boolean isMinClosed() { return isMinStrict(); }
	public boolean isLowInclusive() { return isMinStrict(); }
	public boolean isBFlag() { return isMinStrict(); }
	public boolean isFlagB() { return isMinStrict(); }
	public boolean isAltStrict() { return isMinStrict(); }
	/**
	 * Reads the strict flag only: after setMin(0) alone it still returns false.
	 */
	public boolean hasLowerBound() { return isMinStrict(); }
	public boolean getMinimumLabel() { return isMinStrict(); }
	public boolean getLowerType() { return isMinStrict(); }
	public boolean getStartClosed() { return isMinStrict(); }
	public boolean isValueFixed() { return isMinStrict(); }
	/**
	 * Each boolean getter from here through isLowerFixed returns upperStrict; isLowerFixed reads
	 * the upper flag, while isValueFixed above reads the lower one.
	 */
	public boolean isMaxExclusive() { return isMaxStrict(); }
	public boolean isUpperInclusive() { return isMaxStrict(); }
	public boolean isUpperExclusive() { return isMaxStrict(); }
	public boolean isMaximumExclusive() { return isMaxStrict(); }
	public boolean upperInclusive() { return isMaxStrict(); }
	public boolean upperIncluded() { return isMaxStrict(); }
	public boolean isUpperStrict() { return isMaxStrict(); }
	public boolean isUpperExact() { return isMaxStrict(); }
	public boolean isMaxClosed() { return isMaxStrict(); }
	public boolean isHighInclusive() { return isMaxStrict(); }
	public boolean isAFlag() { return isMaxStrict(); }
	public boolean isFlagC() { return isMaxStrict(); }
	public boolean isStrict() { return isMaxStrict(); }
	/**
	 * Reads the strict flag only: after setMax(10) alone it still returns false.
	 */
	public boolean hasUpperBound() { return isMaxStrict(); }
	public boolean getMaximumLabel() { return isMaxStrict(); }
	public boolean getUpperType() { return isMaxStrict(); }
	public boolean getEndClosed() { return isMaxStrict(); }
	public boolean isOtherInclusive() { return isMaxStrict(); }
	public boolean isLowerFixed() { return isMaxStrict(); }
	/**
	 * setBase, setC and setCenter write value.
	 */
	public void setBase(double v) { setValue(v); }
	public void setC(double v) { setValue(v); }
	public void setCenter(double v) { setValue(v); }
	/**
	 * From here through setValueA each setter writes lower, so setValueA(5) followed by
	 * getValueA() returns value, not 5.
	 */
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
	/**
	 * From here through setValueC each setter writes upper; setA and setValueC pair with getA and
	 * getValueC, which read the same field.
	 */
	public void setUpper(double v) { setMax(v); }
	public void setMaximum(double v) { setMax(v); }
	public void setUpperBound(double v) { setMax(v); }
	public void setHigh(double v) { setMax(v); }
	public void setOther(double v) { setMax(v); }
	public void setA(double v) { setMax(v); }
	public void setValueC(double v) { setMax(v); }
	/**
	 * Every flag setter from here through setValueFixed writes lowerStrict, so setFlagA(true)
	 * shows in isBFlag and isFlagB, not in isAFlag.
	 */
	public void setMinExclusive(boolean v) { setMinStrict(v); }
	public void setLowerInclusive(boolean v) { setMinStrict(v); }
	public void setLowerExclusive(boolean v) { setMinStrict(v); }
	public void setMinimumExclusive(boolean v) { setMinStrict(v); }
	public void setMinimumClosed(boolean v) { setMinStrict(v); }
	public void setLowerIncluded(boolean v) { setMinStrict(v); }
	public void setLowerExcluded(boolean v) { setMinStrict(v); }
	public void setLowerStrict(boolean v) { setMinStrict(v); }
	public void setLowerExact(boolean v) { setMinStrict(v); }
	public void setMinClosed(boolean v) { setMinStrict(v); }
	public void setLowInclusive(boolean v) { setMinStrict(v); }
	public void setBFlag(boolean v) { setMinStrict(v); }
	public void setAltStrict(boolean v) { setMinStrict(v); }
	public void setHasLowerBound(boolean v) { setMinStrict(v); }
	public void setLimitFlag(boolean v) { setMinStrict(v); }
	public void setFlag(boolean v) { setMinStrict(v); }
	public void setFlagA(boolean v) { setMinStrict(v); }
	public void setClamped(boolean v) { setMinStrict(v); }
	public void setExclusive(boolean v) { setMinStrict(v); }
	public void setValueFixed(boolean v) { setMinStrict(v); }
	/**
	 * From here through setLowerFixed each setter writes upperStrict; setStrict pairs with
	 * isStrict on that field.
	 */
	public void setMaxExclusive(boolean v) { setMaxStrict(v); }
	public void setUpperInclusive(boolean v) { setMaxStrict(v); }
	public void setUpperExclusive(boolean v) { setMaxStrict(v); }
	public void setMaximumExclusive(boolean v) { setMaxStrict(v); }
	public void setUpperStrict(boolean v) { setMaxStrict(v); }
	public void setUpperExact(boolean v) { setMaxStrict(v); }
	public void setMaxClosed(boolean v) { setMaxStrict(v); }
	public void setHighInclusive(boolean v) { setMaxStrict(v); }
	public void setAFlag(boolean v) { setMaxStrict(v); }
	public void setFlagC(boolean v) { setMaxStrict(v); }
	public void setStrict(boolean v) { setMaxStrict(v); }
	public void setHasUpperBound(boolean v) { setMaxStrict(v); }
	public void setOtherFlag(boolean v) { setMaxStrict(v); }
	/**
	 * setLowerFixed(true) makes isMaxStrict and isLowerFixed return true and leaves isValueFixed
	 * as it was.
	 */
	public void setLowerFixed(boolean v) { setMaxStrict(v); }
}
