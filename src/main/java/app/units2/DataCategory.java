/*
 * Holds one value per data-size unit, from bit to petabyte, and fills the units that were not
 * entered from those that were. evaluate stores an entered value through a setter that raises a
 * cell-change notification, while setCellContent assigns without one. recalculateAll copies the
 * input and output column lists and asks deriveUnit for each unit in a fixed order from Bit to
 * Petabajt. It adds every newly derived unit to outputs and repeats until a pass derives nothing.
 * deriveUnit converts with exact rationals built from 8 bits per byte and powers of 1024, and
 * computeResult adjusts each result's lower bound before a range check.
 */
package app.units2;

import app.ErrorLog;
import app.Message;
import app.SpreadsheetModel;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DataCategory extends SpreadsheetModel
{

/**
 * Current value of each unit column, with null marking a unit that has no value. deriveUnit reads
 * a source field and writes the target field, so these fields are the state shared by input
 * storage and recalculation.
 */
private Numeric bitUnit;
private Numeric byteUnit;
private Numeric kilobyteUnit;
private Numeric megabyteUnit;
private Numeric gigabyteUnit;
private Numeric terabyteUnit;
private Numeric petabyteUnit;
private DataUnitsInfo dataUnits;

/**
 * Chains through the next constructor, so both the symbol table and the name map come from the
 * DataUnitsInfo builders.
 */
public DataCategory()
{
	this(DataUnitsInfo.dataUnitSymbols());
}

/**
 * Uses the given symbol table with the default translated unit names.
 */
public DataCategory(TermTable colTermTable)
{
	this(colTermTable, DataUnitsInfo.dataUnitNames());
}

/**
 * Stores the table and map in the inherited cells and labels fields and builds a DataUnitsInfo
 * over the same two objects, so both hold the same references.
 */
public DataCategory(TermTable symbols, LinkedHashMap<Integer, String> colLabels)
{
	cells = symbols;
	labels = colLabels;
	dataUnits = new DataUnitsInfo(cells, labels);
}

/**
 * Tries to compute one unit from a unit listed in inputs, and returns true only if the target
 * field is non-null afterwards. Sources are tried in a fixed order and the first listed one wins.
 * Its field must hold a value, since it is multiplied directly. Each factor is an exact Rational;
 * megabytes to bits, for example, uses 8 × 1024 × 1024 = 8388608.
 */
private boolean deriveUnit(DataUnit unit, ArrayList<Integer> inputs)
{
	// Returning false for a unit that is already known keeps it from being overwritten, and lets
	// recalculateAll's loop stop once all units are known.
	if (inputs.contains(unit.ordinal()))
	{
		return false;
	}

	switch (unit)
	{
		case Bit:
			try
			{
				if (inputs.contains(DataUnit.Bajt.ordinal()))
				{
					// One byte is 8 bits, so bits = bytes × 8; each following branch adds a factor
					// of 1024 per prefix step.
					bitUnit = Expression.multiply(byteUnit, new Rational(8L));
				}
				else if (inputs.contains(DataUnit.Kilobajt.ordinal()))
				{
					bitUnit = Expression.multiply(kilobyteUnit, new Rational(8L * 1024L));
				}
				else if (inputs.contains(DataUnit.Megabajt.ordinal()))
				{
					bitUnit = Expression.multiply(megabyteUnit, new Rational(8L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Gigabajt.ordinal()))
				{
					bitUnit = Expression.multiply(gigabyteUnit, new Rational(8L * 1024L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Terabajt.ordinal()))
				{
					bitUnit = Expression.multiply(terabyteUnit, new Rational(8L * 1024L * 1024L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Petabajt.ordinal()))
				{
					// The largest constant, 8 × 1024^5 = 2^53 = 9007199254740992, still fits in a
					// long, so the factor is built without overflow.
					bitUnit = Expression.multiply(petabyteUnit, new Rational(8L * 1024L * 1024L * 1024L * 1024L * 1024L));
				}
			}
			catch (ArithmeticException e)
			{
				bitUnit = new Variable("NaN");
			}
			// A non-null field means a value is present. When no source unit was known, the field
			// is left as it was, and if it is null the method returns false.
			if (bitUnit != null)
			{
				return true;
			}
			break;
		case Bajt:
			try
			{
				if (inputs.contains(DataUnit.Bit.ordinal()))
				{

					// Rational(1L, 8L) is the fraction 1/8, so 16 bits give exactly 2 bytes rather
					// than a rounded decimal.
					byteUnit = Expression.multiply(bitUnit, new Rational(1L, 8L));
				}
				else if (inputs.contains(DataUnit.Kilobajt.ordinal()))
				{
					// Bytes = kilobytes × 1024; for example 3 kB become 3072 B.
					byteUnit = Expression.multiply(kilobyteUnit, new Rational(1024L));
				}
				else if (inputs.contains(DataUnit.Megabajt.ordinal()))
				{
					byteUnit = Expression.multiply(megabyteUnit, new Rational(1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Gigabajt.ordinal()))
				{
					byteUnit = Expression.multiply(gigabyteUnit, new Rational(1024L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Terabajt.ordinal()))
				{
					byteUnit = Expression.multiply(terabyteUnit, new Rational(1024L * 1024L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Petabajt.ordinal()))
				{
					byteUnit = Expression.multiply(petabyteUnit, new Rational(1024L * 1024L * 1024L * 1024L * 1024L));
				}
			}
			catch (ArithmeticException e)
			{
				byteUnit = new Variable("NaN");
			}
			if (byteUnit != null)
			{
				return true;
			}
			break;
		case Kilobajt:
			try
			{
				if (inputs.contains(DataUnit.Bit.ordinal()))
				{
					// Going down to a larger unit divides: 8192 bits make 1 kB, hence the factor
					// 1/(8 × 1024).
					kilobyteUnit = Expression.multiply(bitUnit, new Rational(1L, 8L * 1024L));
				}
				else if (inputs.contains(DataUnit.Bajt.ordinal()))
				{
					kilobyteUnit = Expression.multiply(byteUnit, new Rational(1L, 1024L));
				}
				else if (inputs.contains(DataUnit.Megabajt.ordinal()))
				{
					kilobyteUnit = Expression.multiply(megabyteUnit, new Rational(1024L));
				}
				else if (inputs.contains(DataUnit.Gigabajt.ordinal()))
				{
					kilobyteUnit = Expression.multiply(gigabyteUnit, new Rational(1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Terabajt.ordinal()))
				{
					kilobyteUnit = Expression.multiply(terabyteUnit, new Rational(1024L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Petabajt.ordinal()))
				{
					kilobyteUnit = Expression.multiply(petabyteUnit, new Rational(1024L * 1024L * 1024L * 1024L));
				}
			}
			catch (ArithmeticException e)
			{
				kilobyteUnit = new Variable("NaN");
			}
			if (kilobyteUnit != null)
			{
				return true;
			}
			break;
		case Megabajt:
			try
			{
				if (inputs.contains(DataUnit.Bit.ordinal()))
				{
					megabyteUnit = Expression.multiply(bitUnit, new Rational(1L, 8L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Bajt.ordinal()))
				{
					megabyteUnit = Expression.multiply(byteUnit, new Rational(1L, 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Kilobajt.ordinal()))
				{
					megabyteUnit = Expression.multiply(kilobyteUnit, new Rational(1L, 1024L));
				}
				else if (inputs.contains(DataUnit.Gigabajt.ordinal()))
				{
					megabyteUnit = Expression.multiply(gigabyteUnit, new Rational(1024L));
				}
				else if (inputs.contains(DataUnit.Terabajt.ordinal()))
				{
					megabyteUnit = Expression.multiply(terabyteUnit, new Rational(1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Petabajt.ordinal()))
				{
					megabyteUnit = Expression.multiply(petabyteUnit, new Rational(1024L * 1024L * 1024L));
				}
			}
			catch (ArithmeticException e)
			{
				megabyteUnit = new Variable("NaN");
			}
			if (megabyteUnit != null)
			{
				return true;
			}
			break;
		case Gigabajt:
			try
			{
				if (inputs.contains(DataUnit.Bit.ordinal()))
				{
					gigabyteUnit = Expression.multiply(bitUnit, new Rational(1L, 8L * 1024L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Bajt.ordinal()))
				{
					gigabyteUnit = Expression.multiply(byteUnit, new Rational(1L, 1024L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Kilobajt.ordinal()))
				{
					gigabyteUnit = Expression.multiply(kilobyteUnit, new Rational(1L, 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Megabajt.ordinal()))
				{
					gigabyteUnit = Expression.multiply(megabyteUnit, new Rational(1L, 1024L));
				}
				else if (inputs.contains(DataUnit.Terabajt.ordinal()))
				{
					gigabyteUnit = Expression.multiply(terabyteUnit, new Rational(1024L));
				}
				else if (inputs.contains(DataUnit.Petabajt.ordinal()))
				{
					gigabyteUnit = Expression.multiply(petabyteUnit, new Rational(1024L * 1024L));
				}
			}
			catch (ArithmeticException e)
			{
				gigabyteUnit = new Variable("NaN");
			}
			if (gigabyteUnit != null)
			{
				return true;
			}
			break;
		case Terabajt:
			try
			{
				// Here bytes and the larger prefixes are tried before Bit, unlike the smaller
				// targets, so when both bits and bytes are known the terabyte value comes from
				// bytes.
				if (inputs.contains(DataUnit.Bajt.ordinal()))
				{
					terabyteUnit = Expression.multiply(byteUnit, new Rational(1L, 1024L * 1024L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Kilobajt.ordinal()))
				{
					terabyteUnit = Expression.multiply(kilobyteUnit, new Rational(1L, 1024L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Megabajt.ordinal()))
				{
					terabyteUnit = Expression.multiply(megabyteUnit, new Rational(1L, 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Gigabajt.ordinal()))
				{
					terabyteUnit = Expression.multiply(gigabyteUnit, new Rational(1L, 1024L));
				}
				else if (inputs.contains(DataUnit.Bit.ordinal()))
				{
					terabyteUnit = Expression.multiply(bitUnit, new Rational(1L, 8L * 1024L * 1024L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Petabajt.ordinal()))
				{
					terabyteUnit = Expression.multiply(petabyteUnit, new Rational(1024L));
				}
			}
			catch (ArithmeticException e)
			{
				terabyteUnit = new Variable("NaN");
			}
			if (terabyteUnit != null)
			{
				return true;
			}
			break;
		case Petabajt:
			try
			{
				// Same source order as the terabyte case, with Bit tried after Gigabajt.
				if (inputs.contains(DataUnit.Bajt.ordinal()))
				{
					petabyteUnit = Expression
							.multiply(byteUnit, new Rational(1L, 1024L * 1024L * 1024L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Kilobajt.ordinal()))
				{
					petabyteUnit = Expression
							.multiply(kilobyteUnit, new Rational(1L, 1024L * 1024L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Megabajt.ordinal()))
				{
					petabyteUnit = Expression.multiply(megabyteUnit, new Rational(1L, 1024L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Gigabajt.ordinal()))
				{
					petabyteUnit = Expression.multiply(gigabyteUnit, new Rational(1L, 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Bit.ordinal()))
				{
					petabyteUnit = Expression
							.multiply(bitUnit, new Rational(1L, 8L * 1024L * 1024L * 1024L * 1024L * 1024L));
				}
				else if (inputs.contains(DataUnit.Terabajt.ordinal()))
				{
					petabyteUnit = Expression.multiply(terabyteUnit, new Rational(1L, 1024L));
				}
			}
			catch (ArithmeticException e)
			{
				petabyteUnit = new Variable("NaN");
			}
			if (petabyteUnit != null)
			{
				return true;
			}
			break;
	}
	// Reached when the target still has no value after its attempt.
	return false;
}

public Numeric getByteUnit()
{
	return byteUnit;
}

/**
 * Setters assign the field and then report the column, with its new and old values, through
 * notifyCellChanged; setCellContent skips that notification.
 */
public void setByteUnit(Numeric newValue)
{
	Numeric oldValue = byteUnit;
	byteUnit = newValue;
	notifyCellChanged(DataUnit.Bajt.ordinal(), newValue, oldValue);
}

public Numeric getBitUnit()
{
	return bitUnit;
}

public void setBitUnit(Numeric newValue)
{
	Numeric oldValue = bitUnit;
	bitUnit = newValue;
	notifyCellChanged(DataUnit.Bit.ordinal(), newValue, oldValue);
}

@Override
public Numeric getCellContent(int col)
{
	// The column index is treated as a DataUnit ordinal; an index outside that range throws
	// ArrayIndexOutOfBoundsException.
	DataUnit currentUnit = DataUnit.values()[col];
	switch (currentUnit)
	{
		case Bit:
		{
			return getBitUnit();
		}

		case Bajt:
		{
			return getByteUnit();
		}

		case Kilobajt:
		{
			return getKilobyteUnit();
		}

		case Megabajt:
		{
			return getMegabyteUnit();
		}

		case Gigabajt:
		{
			return getGigabyteUnit();
		}

		case Terabajt:
		{
			return getTerabyteUnit();
		}

		case Petabajt:
		{
			return getPetabyteUnit();
		}
	}
	// Null for any constant that no case handles.
	return null;
}

public Numeric getGigabyteUnit()
{
	return gigabyteUnit;
}

public Numeric getKilobyteUnit()
{
	return kilobyteUnit;
}

public Numeric getMegabyteUnit()
{
	return megabyteUnit;
}

public Numeric getPetabyteUnit()
{
	return petabyteUnit;
}

public Numeric getTerabyteUnit()
{
	return terabyteUnit;
}

public void setGigabyteUnit(Numeric newValue)
{
	Numeric oldValue = gigabyteUnit;
	gigabyteUnit = newValue;
	notifyCellChanged(DataUnit.Gigabajt.ordinal(), newValue, oldValue);
}

@Override
public ArrayList<String[]> getFormattedCellValues(int cellIndex, boolean withCursor)
{
	// Data sizes are formatted with 10 decimal places; the previous setting is restored afterwards
	int preservedDecimals = MathUtils.getDecimalPlaces();
	try
	{
		MathUtils.setDecimalPlaces(10);
		return super.getFormattedCellValues(cellIndex, true);
	}
	finally
	{
		// Runs even if formatting throws, so the global decimal setting is put back in every case.
		MathUtils.setDecimalPlaces(preservedDecimals);
	}
}

@Override
public ErrorLog evaluate(int index, Numeric inputValue)
{
	// Routes the column to its setter so each entered value raises a change notification; no
	// checks are made here and the returned log is null.
	DataUnit currentUnit = DataUnit.values()[index];
	switch (currentUnit)
	{
		case Bit:
		{
			setBitUnit(inputValue);
			break;
		}

		case Bajt:
		{
			setByteUnit(inputValue);
			break;
		}

		case Kilobajt:
		{
			setKilobyteUnit(inputValue);
			break;
		}

		case Megabajt:
		{
			setMegabyteUnit(inputValue);
			break;
		}

		case Gigabajt:
		{
			setGigabyteUnit(inputValue);
			break;
		}

		case Terabajt:
		{
			setTerabyteUnit(inputValue);
			break;
		}

		case Petabajt:
		{
			setPetabyteUnit(inputValue);
			break;
		}
	}
	return null;
}

public void setKilobyteUnit(Numeric newValue)
{
	Numeric oldValue = kilobyteUnit;
	kilobyteUnit = newValue;
	notifyCellChanged(DataUnit.Kilobajt.ordinal(), newValue, oldValue);
}

public void setMegabyteUnit(Numeric newValue)
{
	Numeric oldValue = megabyteUnit;
	megabyteUnit = newValue;
	notifyCellChanged(DataUnit.Megabajt.ordinal(), newValue, oldValue);
}

public void setPetabyteUnit(Numeric newValue)
{
	Numeric oldValue = petabyteUnit;
	petabyteUnit = newValue;
	notifyCellChanged(DataUnit.Petabajt.ordinal(), newValue, oldValue);
}

@Override
public void setCellContent(int cellIndex, Numeric value)
{
	// Assigns the field directly, with no notifyCellChanged call, unlike the setters used by
	// evaluate.
	DataUnit currentUnit = DataUnit.values()[cellIndex];
	switch (currentUnit)
	{
		case Bit:
		{
			bitUnit = value;
			break;
		}

		case Bajt:
		{
			byteUnit = value;
			break;
		}

		case Kilobajt:
		{
			kilobyteUnit = value;
			break;
		}

		case Megabajt:
		{
			megabyteUnit = value;
			break;
		}

		case Gigabajt:
		{
			gigabyteUnit = value;
			break;
		}

		case Terabajt:
		{
			terabyteUnit = value;
			break;
		}

		case Petabajt:
		{
			petabyteUnit = value;
			break;
		}
	}
}

public void setTerabyteUnit(Numeric newValue)
{
	Numeric oldValue = terabyteUnit;
	terabyteUnit = newValue;
	notifyCellChanged(DataUnit.Terabajt.ordinal(), newValue, oldValue);
}

@Override
public void clear()
{
	// All seven unit fields are emptied before the base class clears its own state.
	bitUnit = null;
	byteUnit = null;
	kilobyteUnit = null;
	megabyteUnit = null;
	gigabyteUnit = null;
	terabyteUnit = null;
	petabyteUnit = null;
	super.clear();
}

@Override
protected ErrorLog computeResult(int col, Numeric previousResult)
{
	DataUnit currentUnit = DataUnit.values()[col];
	// The log carries the column index and that column's term labels from the cell table.
	ErrorLog log = new ErrorLog(col, cells.termLabels(col));
	Bounds resultBounds = new Bounds(previousResult.getValue());
	// A non-finite lower bound adds an error message and returns at once, so the range check is
	// skipped.
	if (MathUtils.isNonFinite(resultBounds.getLowerValue()))
	{
		log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
		return log;
	}

	// Data sizes cannot be negative
	if (resultBounds.getLowerValue() <= 0d)
	{
		// For example, a lower bound of -5 exclusive becomes 0 inclusive, and so does 0 exclusive.
		resultBounds.setLowerValue(0);
		resultBounds.setLowerInclusive(true);
	}

	// The adjusted lower bound and the original upper bound go to checkRange together with the
	// log.
	checkRange(log, resultBounds.getLower(), resultBounds.isLowerInclusive(), resultBounds.getUpper(), resultBounds
			.isUpperInclusive());
	return log;
}

@Override
public void resetSections()
{
	// Only columns listed in outputs are emptied, so entered values at input columns keep their
	// fields.
	for (int col : outputs)
	{
		DataUnit currentUnit = DataUnit.values()[col];
		switch (currentUnit)
		{
			case Bit:
			{
				bitUnit = null;
				break;
			}
			
			case Bajt:
			{
				byteUnit = null;
				break;
			}
			
			case Kilobajt:
			{
				kilobyteUnit = null;
				break;
			}
			
			case Megabajt:
			{
				megabyteUnit = null;
				break;
			}
			
			case Gigabajt:
			{
				gigabyteUnit = null;
				break;
			}
			
			case Terabajt:
			{
				terabyteUnit = null;
				break;
			}
			
			case Petabajt:
			{
				petabyteUnit = null;
				break;
			}
		}
	}
	super.resetSections();
}

@Override
protected void recalculateAll()
{
	onReset();
	// clone gives a separate list, so adding outputs to knownValues leaves the model's inputs list
	// unchanged.
	ArrayList<Integer> knownValues = (ArrayList<Integer>) inputs.clone();
	knownValues.addAll((ArrayList<Integer>) outputs.clone());
	boolean valueDerived = false;
	// Repeat until no further unit can be derived from the known ones
	do
	{
		// Example: with only Kilobajt = 2 entered, the first pass sets bits to 16384, bytes to
		// 2048, megabytes to 1/512, gigabytes to 1/524288 and so on. Each of these comes from
		// Kilobajt, because derived units join knownValues only at the end of a pass. The second
		// pass finds every unit known, derives nothing, and the loop ends.
		valueDerived = false;
		DataUnit currentUnit = DataUnit.Bit;
		if (deriveUnit(currentUnit, knownValues))
		{
			valueDerived = true;
			addOutput(currentUnit.ordinal());
		}

		currentUnit = DataUnit.Bajt;
		if (deriveUnit(currentUnit, knownValues))
		{
			valueDerived = true;
			addOutput(currentUnit.ordinal());
		}

		currentUnit = DataUnit.Kilobajt;
		if (deriveUnit(currentUnit, knownValues))
		{
			valueDerived = true;
			addOutput(currentUnit.ordinal());
		}

		currentUnit = DataUnit.Megabajt;
		if (deriveUnit(currentUnit, knownValues))
		{
			valueDerived = true;
			addOutput(currentUnit.ordinal());
		}

		currentUnit = DataUnit.Gigabajt;
		if (deriveUnit(currentUnit, knownValues))
		{
			valueDerived = true;
			addOutput(currentUnit.ordinal());
		}

		currentUnit = DataUnit.Terabajt;
		if (deriveUnit(currentUnit, knownValues))
		{
			valueDerived = true;
			addOutput(currentUnit.ordinal());
		}

		currentUnit = DataUnit.Petabajt;
		if (deriveUnit(currentUnit, knownValues))
		{
			valueDerived = true;
			addOutput(currentUnit.ordinal());
		}
		// Newly derived units become known only here, after all seven attempts, so within one pass
		// each unit is computed from the units known at the start of that pass.
		knownValues.addAll((ArrayList<Integer>) outputs.clone());
	}
	while (valueDerived);
}

@Override
public String getName()
{
	// Translates the key together with its suffix, then removes every " I" from the result; if the
	// text returned is "Dane I", the name is "Dane".
	return Translator.translate("Dane I").replace(" I", "");
}

}
