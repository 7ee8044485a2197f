/*
 * Converts one power value between six units and checks it. Each unit's value lives in its own
 * Numeric field, and cells map to fields by PowerUnit ordinal through switch statements. A user
 * entry goes through evaluate to a setter that reports the change with notifyCellChanged.
 * recalculateAll then fills each missing unit from a known one by multiplying with a fixed
 * Rational factor. computeResult rejects non-finite values and keeps the range above zero, and
 * formatting temporarily raises MathUtils decimal places to 10.
 */
package app.units2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

public class PowerMeasure extends BaseUnitCategory {
	/**
	 * Built in the constructor from the same table and labels this measure holds.
	 */
	private PowerCategory category;
	/**
	 * One field per PowerUnit; null means neither entered nor derived yet.
	 */
	Numeric wat, kilowatt, megawatt,
			mechanicalHorsepower, steamHorsepower, btuPerHour;

	@Override
	public String getName() {
		return Translator.translate("Moc");
	}

    /**
     * Uses PowerCategory's symbol table and, through the chained constructor, its unit names.
     */
    public PowerMeasure()
	{
		this(PowerCategory.getConverters());
	}

	@Override
    public Numeric getCellContent(int cell)
	{
		// A cell outside 0..5 makes the values() indexing throw ArrayIndexOutOfBoundsException.
		PowerUnit unit = PowerUnit.values()[cell];
		switch(unit)
		{
		case Wat:
			return getWat();
		case Kilowat:
			return getKilowatt();
		case Megawaty:
			return getMegawatt();
		case KonMechaniczny:
			return  getMechanicalHorsepower();
		case KonParowy:
			return getSteamHorsepower();
		case BTUNaGodzine:
			return getBtuPerHour();
		// Every PowerUnit constant has a case, so this returns null only if the enum gains a
		// constant without a matching case.
		default:
			return null;
		}
	}

	@Override
	public ArrayList<String[]> getFormattedCellValues(final int cell, boolean formatNumber)
	{
		// Saves the current precision so the finally block can restore it even when formatting
		// throws. Formatting runs at 10 decimal places with formatNumber set to true, whatever
		// value was passed in.
		int accuracy = MathUtils.getDecimalPlaces();
		try {
			MathUtils.setDecimalPlaces(10);
			return super.getFormattedCellValues(cell, true);
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally{MathUtils.setDecimalPlaces(accuracy);}
	}

	@Override
	public ErrorLog evaluate(int cell, Numeric numeric)
	{
		// Routes the value to the matching setter, so the change is reported through
		// notifyCellChanged. Returns null in every case, so no errors come from here.
		PowerUnit unit = PowerUnit.values()[cell];
		switch(unit)
		{
		case Wat:
			setWat(numeric);
			break;
		case Kilowat:
			setKilowatt(numeric);
			break;
		case Megawaty:
			setMegawatt(numeric);
			break;
		case KonMechaniczny:
			setMechanicalHorsepower(numeric);
			break;
		case KonParowy:
			setSteamHorsepower(numeric);
			break;
		case BTUNaGodzine:
			setBtuPerHour(numeric);
			break;
		default:
			break;
		}
		
		return null;
	}

	@Override
	public void setCellContent(int cell, Numeric expression)
	{
		// Unlike evaluate, assigns the field directly and does not call notifyCellChanged.
		PowerUnit unit = PowerUnit.values()[cell];
		switch(unit)
		{
		case Wat:
			wat = expression;
			break;
		case Kilowat:
			kilowatt = expression;
			break;
		case Megawaty:
			megawatt = expression;
			break;
		case KonMechaniczny:
			mechanicalHorsepower = expression;
			break;
		case KonParowy:
			steamHorsepower = expression;
			break;
		case BTUNaGodzine:
			btuPerHour = expression;
			break;
		default:
			break;
		}
	}

    @Override
    public void clear()
    {
    	// Nulls every unit before the base class clears its own state.
    	wat = null;
    	kilowatt = null;
    	megawatt = null;
    	mechanicalHorsepower = null;
    	steamHorsepower = null;
    	btuPerHour = null;
    	super.clear();
    }
    
	@Override
	protected void recalculateAll()
	{
		// Resets first, then treats every input and existing output as known. Each pass tries the
		// six units in a fixed order: a unit already in the list is skipped, otherwise it is
		// derived from a known one and added as an output. Example: with only Kilowat (1) entered,
		// the first pass derives all five other units from kilowatt, because the list grows only
		// at the end of a pass. The second pass finds nothing new, and the loop stops.
		onReset();
		boolean results;

		// The lists are cloned, so adding to the working list leaves inputs and outputs untouched.
		// Repeats build up over the passes, but the list is only tested with contains.
		ArrayList<Integer> availableProperties = (ArrayList<Integer>) inputs.clone();
		availableProperties.addAll((ArrayList<Integer>) outputs.clone());

        do
        {
            results = false;

			PowerUnit unit = PowerUnit.Wat;
			if (deriveValue(unit, availableProperties))
				{
					addOutput(unit.ordinal());
                    results = true;
				}

			unit = PowerUnit.Kilowat;
			if (deriveValue(unit, availableProperties))
				{
					addOutput(unit.ordinal());
                    results = true;
				}

			unit = PowerUnit.Megawaty;
			if (deriveValue(unit, availableProperties))
				{
					addOutput(unit.ordinal());
                    results = true;
				}

			unit = PowerUnit.KonMechaniczny;
			if (deriveValue(unit, availableProperties))
				{
					addOutput(unit.ordinal());
                    results = true;
				}

			unit = PowerUnit.KonParowy;
			if (deriveValue(unit, availableProperties))
				{
					addOutput(unit.ordinal());
                    results = true;
				}

			unit = PowerUnit.BTUNaGodzine;
			if (deriveValue(unit, availableProperties))
				{
					addOutput(unit.ordinal());
                    results = true;
				}

			// Widens the known set with this pass's outputs, so the next pass skips them.
			availableProperties.addAll((ArrayList<Integer>) outputs.clone());
		}
        while(results);		
	}

	/**
	 * Returns false at once when the unit is already known. Otherwise the first known source in
	 * the unit's if-chain wins, and the field becomes that source times an exact Rational. For
	 * example, 2 kW gives wat = 2 × 1000 = 2000, and 1000 W gives mechanicalHorsepower = 1000 ×
	 * 1359622/1000000000 = 1.359622. An ArithmeticException stores Variable("NaN"), which still
	 * counts as derived. The result is whether the field is non-null afterwards, so with no known
	 * source it reflects the field's prior state.
	 */
	private boolean deriveValue(PowerUnit unit, ArrayList<Integer> availableProperties)
	{
		if(availableProperties.contains(unit.ordinal()))
			return false;

		switch(unit)
		{
		case Wat:
			try {
				if (availableProperties.contains(PowerUnit.Kilowat.ordinal()))
					wat = Expression.multiply(kilowatt, new Rational(1000L));
				else if (availableProperties.contains(PowerUnit.Megawaty.ordinal()))
					wat = Expression.multiply(megawatt, new Rational(1000000L));
				else if (availableProperties.contains(PowerUnit.KonMechaniczny.ordinal()))
					wat = Expression.multiply(mechanicalHorsepower, new Rational(73549875L, 100000L));
				else if (availableProperties.contains(PowerUnit.KonParowy.ordinal()))
					wat = Expression.multiply(steamHorsepower, new Rational(745699872L, 1000000L));
				else if (availableProperties.contains(PowerUnit.BTUNaGodzine.ordinal()))
					wat = Expression.multiply(btuPerHour, new Rational(293071L, 1000000L));
			}catch(ArithmeticException ex)
			{wat = new Variable("NaN");}
			return wat != null;

		case Kilowat:
			try {
				if (availableProperties.contains(PowerUnit.Wat.ordinal()))
					kilowatt = Expression.multiply(wat, new Rational(1L, 1000L));
				else if (availableProperties.contains(PowerUnit.Megawaty.ordinal()))
					kilowatt = Expression.multiply(megawatt, new Rational(1000L));
				else if (availableProperties.contains(PowerUnit.KonMechaniczny.ordinal()))
					kilowatt = Expression.multiply(mechanicalHorsepower, new Rational(735499L, 1000000L));
				else if (availableProperties.contains(PowerUnit.KonParowy.ordinal()))
					kilowatt = Expression.multiply(steamHorsepower, new Rational(745699L, 1000000L));
				else if (availableProperties.contains(PowerUnit.BTUNaGodzine.ordinal()))
					kilowatt = Expression.multiply(btuPerHour, new Rational(293L, 1000000L));
			}catch(ArithmeticException ex)
			{kilowatt = new Variable("NaN");}
			return kilowatt != null;

		case Megawaty:
			try {
				if (availableProperties.contains(PowerUnit.Wat.ordinal()))
					megawatt = Expression.multiply(wat, new Rational(1L, 1000000L));
				else if (availableProperties.contains(PowerUnit.Kilowat.ordinal()))
					megawatt = Expression.multiply(kilowatt, new Rational(1L, 1000L));
				else if (availableProperties.contains(PowerUnit.KonMechaniczny.ordinal()))
					megawatt = Expression.multiply(mechanicalHorsepower, new Rational(735499L, 1000000000L));
				else if (availableProperties.contains(PowerUnit.KonParowy.ordinal()))
					megawatt = Expression.multiply(steamHorsepower, new Rational(745699L, 1000000000L));
				else if (availableProperties.contains(PowerUnit.BTUNaGodzine.ordinal()))
					megawatt = Expression.multiply(btuPerHour, new Rational(293L, 1000000000L));
			}catch(ArithmeticException ex)
			{megawatt = new Variable("NaN");}
			return megawatt != null;

		case KonMechaniczny:
			try {
				if (availableProperties.contains(PowerUnit.Wat.ordinal()))
					mechanicalHorsepower = Expression.multiply(wat, new Rational(1359622L, 1000000000L));
				else if (availableProperties.contains(PowerUnit.Kilowat.ordinal()))
					mechanicalHorsepower = Expression.multiply(kilowatt, new Rational(1359622L, 1000000L));
				else if (availableProperties.contains(PowerUnit.Megawaty.ordinal()))
					mechanicalHorsepower = Expression.multiply(megawatt, new Rational(1359622L, 1000L));
				else if (availableProperties.contains(PowerUnit.KonParowy.ordinal()))
					mechanicalHorsepower = Expression.multiply(steamHorsepower, new Rational(101387L, 100000L));
				else if (availableProperties.contains(PowerUnit.BTUNaGodzine.ordinal()))
					mechanicalHorsepower = Expression.multiply(btuPerHour, new Rational(398L, 1000000L));
			}catch(ArithmeticException ex)
			{mechanicalHorsepower = new Variable("NaN");}
			return mechanicalHorsepower != null;

		case KonParowy:
			try {
				if (availableProperties.contains(PowerUnit.Wat.ordinal()))
					steamHorsepower = Expression.multiply(wat, new Rational(1341L, 1000000L));
				else if (availableProperties.contains(PowerUnit.Kilowat.ordinal()))
					steamHorsepower = Expression.multiply(kilowatt, new Rational(1341L, 1000L));
				else if (availableProperties.contains(PowerUnit.Megawaty.ordinal()))
					steamHorsepower = Expression.multiply(megawatt, new Rational(1341L));
				else if (availableProperties.contains(PowerUnit.KonMechaniczny.ordinal()))
					steamHorsepower = Expression.multiply(mechanicalHorsepower, new Rational(98632L, 100000L));
				else if (availableProperties.contains(PowerUnit.BTUNaGodzine.ordinal()))
					steamHorsepower = Expression.multiply(btuPerHour, new Rational(393L, 1000000L));
			}catch(ArithmeticException ex)
			{steamHorsepower = new Variable("NaN");}
			return steamHorsepower != null;

		case BTUNaGodzine:
			try {
				// Unlike the other cases, Wat is tried last here, so a known kilowatt value takes
				// priority over a known wat value. For example, 1 kW gives 3412142/1000 =
				// 3412.142.
				if (availableProperties.contains(PowerUnit.Kilowat.ordinal()))
					btuPerHour = Expression.multiply(kilowatt, new Rational(3412142L, 1000L));
				else if (availableProperties.contains(PowerUnit.Megawaty.ordinal()))
					btuPerHour = Expression.multiply(megawatt, new Rational(3412142L));
				else if (availableProperties.contains(PowerUnit.KonMechaniczny.ordinal()))
					btuPerHour = Expression.multiply(mechanicalHorsepower, new Rational(2509626507L, 1000000L));
				else if (availableProperties.contains(PowerUnit.KonParowy.ordinal()))
					btuPerHour = Expression.multiply(steamHorsepower, new Rational(2544434187L, 1000000L));
				else if (availableProperties.contains(PowerUnit.Wat.ordinal()))
					btuPerHour = Expression.multiply(wat, new Rational(3412142L, 1000000L));
			}catch(ArithmeticException ex)
			{btuPerHour = new Variable("NaN");}
			return btuPerHour != null;
		}
		return false;
	}

	@Override
	public void resetSections()
	{
		// Nulls only the units listed as outputs, so entered values survive and can be derived
		// from again.
		for(int id:outputs)
		{
			PowerUnit unit = PowerUnit.values()[id];
			switch(unit)
			{
			case Wat:
				wat = null;
				break;
			case Kilowat:
				kilowatt = null;
				break;
			case Megawaty:
				megawatt = null;
				break;
			case KonMechaniczny:
				mechanicalHorsepower = null;
				break;
			case KonParowy:
				steamHorsepower = null;
				break;
			case BTUNaGodzine:
				btuPerHour = null;
				break;
			default:
				break;
			}
		}
		super.resetSections();
	}


	@Override
	protected ErrorLog computeResult(int cell, Numeric expression)
	{
		PowerUnit unit = PowerUnit.values()[cell];
		// Tags the error log with the cell index and the table's labels for that cell.
		ErrorLog errors = new ErrorLog(cell, cells.termLabels(cell));
		Bounds bounds = new Bounds(expression.getValue());

		//NaN check
		if (MathUtils.isNonFinite(bounds.getLowerValue()))
		{
			// Returns after this one error, so the range check never runs for such a value.
			errors.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return errors;
		}

		// power cannot go below zero
		if(bounds.getLowerValue() <= 0)
		{
			// A lower bound of 0 or below becomes an excluded 0, so checkRange sees an open lower
			// end. For example, a lower bound of -5, or exactly 0, is checked as an open bound at
			// 0.
			bounds.setLowerValue(0.0);
			bounds.setLowerExcluded(true);
		}

		checkRange(errors, bounds.getLowerBound(), bounds.getLowerType(), bounds.getUpperBound(), bounds.getUpperType());
		return errors;
	}

	public void setWat(Numeric numeric)
	{
		// Keeps the previous value so notifyCellChanged receives both the new and the old one; the
		// other setters follow the same pattern.
		Numeric last = wat;
		wat = numeric;
		notifyCellChanged(PowerUnit.Wat.ordinal(), wat, last);
	}

	public void setKilowatt(Numeric numeric)
	{
		Numeric last = kilowatt;
		kilowatt = numeric;
		notifyCellChanged(PowerUnit.Kilowat.ordinal(), kilowatt, last);

	}

	public void setMegawatt(Numeric numeric)
	{
		Numeric last = megawatt;
		megawatt = numeric;
		notifyCellChanged(PowerUnit.Megawaty.ordinal(), megawatt, last);

	}

	public void setMechanicalHorsepower(Numeric numeric)
	{
		Numeric last = mechanicalHorsepower;
		mechanicalHorsepower = numeric;
		notifyCellChanged(PowerUnit.KonMechaniczny.ordinal(), mechanicalHorsepower, last);
	}

	public void setSteamHorsepower(Numeric numeric)
	{
		Numeric last = steamHorsepower;
		steamHorsepower = numeric;
		notifyCellChanged(PowerUnit.KonParowy.ordinal(), steamHorsepower, last);
	}

	public void setBtuPerHour(Numeric numeric)
	{
		Numeric last = btuPerHour;
		btuPerHour = numeric;
		notifyCellChanged(PowerUnit.BTUNaGodzine.ordinal(), btuPerHour, last);
	}

	/**
	 * Getters return null while the unit is unknown.
	 */
	public Numeric getWat() {
		return wat;
	}

	public Numeric getKilowatt() {
		return kilowatt;
	}

	public Numeric getMegawatt() {return megawatt;}

	public Numeric getMechanicalHorsepower() {
		return mechanicalHorsepower;
	}

	public Numeric getSteamHorsepower() {
		return steamHorsepower;
	}

	public Numeric getBtuPerHour() {
		return btuPerHour;
	}

	public PowerMeasure(TermTable table)
	{
		// Pairs the given table with PowerCategory's default unit names.
		this(table, PowerCategory.getUnitNames());
	}

	public PowerMeasure(TermTable table, LinkedHashMap<Integer, String> labels)
	{
		// Sets the inherited cells and labels fields, and wraps the same pair in a PowerCategory.
		super();
		this.cells = table;
		this.labels = labels;
		this.category = new PowerCategory(table, labels);
	}
}
