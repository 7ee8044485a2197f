/*
 * Keeps one value per speed unit and fills in the units that were not entered by converting from
 * units that are known. evaluate routes an entered value to a setter, which stores it and reports
 * the change through notifyCellChanged. recalculateAll, when called, repeatedly runs computeUnit,
 * which multiplies a known value by a fixed Rational factor, until a pass adds nothing new. The
 * inherited inputs and outputs lists decide which units count as known: resetSections drops only
 * the computed values, while clear drops all of them. computeResult checks each value's range, and
 * getFormattedCellValues formats with ten decimal places.
 */
package app.units2;

import app.ErrorLog;
import app.Message;
import app.TermTable;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;
import app.i18n.Translator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SpeedConverter extends BaseUnitCategory {

	/**
	 * Current value for each unit, null until it is entered or computed; computeUnit and the
	 * setters write these fields, and the getters and getCellContent read them.
	 */
	private Numeric kilometersPerHour        ;
	private Numeric milesPerHour             ;
	private Numeric kilometersPerSecond      ;
	private Numeric milesPerSecond           ;
	private Numeric metersPerSecond          ;
	private Numeric feetPerSecond            ;
	private Numeric knots                    ;
	private Numeric mach                     ;

	/**
	 * Chooser built in the two-argument constructor from the same table and name map this
	 * converter holds.
	 */
	private SpeedUnitChooser engine;

	/**
	 * Builds the term table with SpeedUnitChooser.buildAbbreviationTable and continues through the
	 * one-argument constructor, which adds SpeedUnitChooser.unitNames as the labels.
	 */
	public SpeedConverter() {
		this(SpeedUnitChooser.buildAbbreviationTable());
	}

	/**
	 * Fills the field for unit from one other unit whose ordinal is in set, and returns true when
	 * that field ends up non-null. A unit that is already in set is left alone and yields false,
	 * which keeps entered and earlier computed values from being overwritten. Sources are tried in
	 * the fixed order of each case's else-if chain, and the first one present wins, so with both
	 * km/h and mph known, m/s comes from km/h. If no source is present, the field keeps whatever
	 * value it held before.
	 */
	private boolean computeUnit(SpeedUnit unit, ArrayList<Integer> set) {
		if (set.contains(unit.ordinal())) return false;
		
		switch (unit) {

			case MetrNaSekunde:
				try {
					// Each branch multiplies by numerator/denominator; e.g. 36 km/h ×
					// 277778/1000000 gives 10.000008 m/s, not exactly 10.
					if      (set.contains(SpeedUnit.KilometrNaGodzine.ordinal()))   metersPerSecond = Expression.multiply(kilometersPerHour, new Rational(   277778, 1000000));
					else if (set.contains(SpeedUnit.MilaNaGodzine.ordinal()))       metersPerSecond = Expression.multiply(milesPerHour       , new Rational(   44704, 100000));
					else if (set.contains(SpeedUnit.KilometrNaSekunde.ordinal()))   metersPerSecond = Expression.multiply(kilometersPerSecond, new Rational(         1000));
					else if (set.contains(SpeedUnit.MilaNaSekunde.ordinal()))       metersPerSecond = Expression.multiply(milesPerSecond     , new Rational(  1609344, 1000));
					else if (set.contains(SpeedUnit.StopaNaSekunde.ordinal()))      metersPerSecond = Expression.multiply(feetPerSecond      , new Rational(     3048, 10000));
					else if (set.contains(SpeedUnit.Wezel.ordinal()))               metersPerSecond = Expression.multiply(knots              , new Rational(   514444, 1000000));
					else if (set.contains(SpeedUnit.Mach.ordinal()))                metersPerSecond = Expression.multiply(mach               , new Rational(340277778, 1000000));
				} catch (ArithmeticException e) {
					// A Variable named NaN is non-null, so after an ArithmeticException the case
					// still returns true and the unit is recorded as computed.
					metersPerSecond = new Variable("NaN");
				}
				return metersPerSecond != null;

			case KilometrNaSekunde:
				try {
					// Here m/s is also a source, with factor 1/1000; the km/h factor has only
					// three significant digits, so 3600 km/h gives 1.0008 km/s.
					if      (set.contains(SpeedUnit.KilometrNaGodzine.ordinal()))   kilometersPerSecond = Expression.multiply(kilometersPerHour, new Rational(       278, 1000000));
					else if (set.contains(SpeedUnit.MilaNaGodzine.ordinal()))       kilometersPerSecond = Expression.multiply(milesPerHour       , new Rational(       447, 1000000));
					else if (set.contains(SpeedUnit.MilaNaSekunde.ordinal()))       kilometersPerSecond = Expression.multiply(milesPerSecond     , new Rational(   1609344, 1000000));
					else if (set.contains(SpeedUnit.MetrNaSekunde.ordinal()))       kilometersPerSecond = Expression.multiply(metersPerSecond    , new Rational(         1, 1000));
					else if (set.contains(SpeedUnit.StopaNaSekunde.ordinal()))      kilometersPerSecond = Expression.multiply(feetPerSecond      , new Rational(       305, 1000000));
					else if (set.contains(SpeedUnit.Wezel.ordinal()))               kilometersPerSecond = Expression.multiply(knots              , new Rational(       514, 1000000));
					else if (set.contains(SpeedUnit.Mach.ordinal()))                kilometersPerSecond = Expression.multiply(mach               , new Rational(  340278, 1000000));
				} catch (ArithmeticException e) {
					kilometersPerSecond = new Variable("NaN");
				}
				return kilometersPerSecond != null;

			case MilaNaSekunde:
				try {
					if      (set.contains(SpeedUnit.KilometrNaGodzine.ordinal()))   milesPerSecond      = Expression.multiply(kilometersPerHour, new Rational(       173, 1000000));
					else if (set.contains(SpeedUnit.MilaNaGodzine.ordinal()))       milesPerSecond      = Expression.multiply(milesPerHour       , new Rational(       278, 1000000));
					else if (set.contains(SpeedUnit.KilometrNaSekunde.ordinal()))   milesPerSecond      = Expression.multiply(kilometersPerSecond, new Rational(    621371, 1000000));
					else if (set.contains(SpeedUnit.MetrNaSekunde.ordinal()))       milesPerSecond      = Expression.multiply(metersPerSecond    , new Rational(       621, 1000000));
					else if (set.contains(SpeedUnit.StopaNaSekunde.ordinal()))      milesPerSecond      = Expression.multiply(feetPerSecond      , new Rational(       189, 1000000));
					else if (set.contains(SpeedUnit.Wezel.ordinal()))               milesPerSecond      = Expression.multiply(knots              , new Rational(        32, 100000));
					else if (set.contains(SpeedUnit.Mach.ordinal()))                milesPerSecond      = Expression.multiply(mach               , new Rational(    211439, 1000000));
				} catch (ArithmeticException e) {
					milesPerSecond = new Variable("NaN");
				}
				return milesPerSecond != null;

			case KilometrNaGodzine:
				try {
					// A one-argument Rational, as in the km/s branch below, is used for whole
					// factors such as 3600.
					if      (set.contains(SpeedUnit.MilaNaGodzine.ordinal()))       kilometersPerHour   = Expression.multiply(milesPerHour        , new Rational( 16093,   10000));
					else if (set.contains(SpeedUnit.KilometrNaSekunde.ordinal()))   kilometersPerHour   = Expression.multiply(kilometersPerSecond , new Rational(       3600));
					else if (set.contains(SpeedUnit.MilaNaSekunde.ordinal()))       kilometersPerHour   = Expression.multiply(milesPerSecond      , new Rational( 57936384,   10000));
					else if (set.contains(SpeedUnit.MetrNaSekunde.ordinal()))       kilometersPerHour   = Expression.multiply(metersPerSecond     , new Rational(         36,      10));
					else if (set.contains(SpeedUnit.StopaNaSekunde.ordinal()))      kilometersPerHour   = Expression.multiply(feetPerSecond       , new Rational(    10973,  10000));
					else if (set.contains(SpeedUnit.Wezel.ordinal()))               kilometersPerHour   = Expression.multiply(knots               , new Rational(  1852,    1000));
					else if (set.contains(SpeedUnit.Mach.ordinal()))                kilometersPerHour   = Expression.multiply(mach                , new Rational(    1225044, 1000));
				} catch (ArithmeticException e) {
					kilometersPerHour = new Variable("NaN");
				}
				return kilometersPerHour  != null;

			case MilaNaGodzine:
				try {
					if      (set.contains(SpeedUnit.KilometrNaGodzine.ordinal()))   milesPerHour    = Expression.multiply(kilometersPerHour   , new Rational(      621371,  1000000));
					else if (set.contains(SpeedUnit.KilometrNaSekunde.ordinal()))   milesPerHour    = Expression.multiply(kilometersPerSecond , new Rational( 2236936292L,  1000000));
					else if (set.contains(SpeedUnit.MilaNaSekunde.ordinal()))       milesPerHour    = Expression.multiply(milesPerSecond      , new Rational(          3600));
					else if (set.contains(SpeedUnit.MetrNaSekunde.ordinal()))       milesPerHour    = Expression.multiply(metersPerSecond     , new Rational(     2236936,   1000000));
					else if (set.contains(SpeedUnit.StopaNaSekunde.ordinal()))      milesPerHour    = Expression.multiply(feetPerSecond       , new Rational(      681818,  1000000));
					else if (set.contains(SpeedUnit.Wezel.ordinal()))               milesPerHour    = Expression.multiply(knots               , new Rational(     1150779,  1000000));
					else if (set.contains(SpeedUnit.Mach.ordinal()))                milesPerHour    = Expression.multiply(mach                , new Rational( 76117971,   100000));
				} catch (ArithmeticException e) {
					milesPerHour = new Variable("NaN");
				}
				return milesPerHour  != null;

			case Wezel:
				try {
					// In this chain km/h comes after m/s, so knots are derived from mph, km/s,
					// mi/s and m/s before km/h is tried.
					if      (set.contains(SpeedUnit.MilaNaGodzine.ordinal()))       knots    = Expression.multiply(milesPerHour        , new Rational(       868976,   1000000));
					else if (set.contains(SpeedUnit.KilometrNaSekunde.ordinal()))   knots    = Expression.multiply(kilometersPerSecond , new Rational(   1943844492L,   1000000));
					else if (set.contains(SpeedUnit.MilaNaSekunde.ordinal()))       knots    = Expression.multiply(milesPerSecond      , new Rational(   3128314471L,   1000000));
					else if (set.contains(SpeedUnit.MetrNaSekunde.ordinal()))       knots    = Expression.multiply(metersPerSecond     , new Rational(      1943844,   1000000));
					else if (set.contains(SpeedUnit.KilometrNaGodzine.ordinal()))   knots    = Expression.multiply(kilometersPerHour   , new Rational(       539957,   1000000));
					else if (set.contains(SpeedUnit.StopaNaSekunde.ordinal()))      knots    = Expression.multiply(feetPerSecond       , new Rational(       592484,   1000000));
					else if (set.contains(SpeedUnit.Mach.ordinal()))                knots    = Expression.multiply(mach                , new Rational(  661447084,   1000000));
				} catch (ArithmeticException e) {
					knots = new Variable("NaN");
				}
				return knots != null;

			case StopaNaSekunde:
				try {
					if      (set.contains(SpeedUnit.MilaNaGodzine.ordinal()))       feetPerSecond    = Expression.multiply(milesPerHour        , new Rational(      1466667,   1000000));
					else if (set.contains(SpeedUnit.KilometrNaSekunde.ordinal()))   feetPerSecond    = Expression.multiply(kilometersPerSecond , new Rational(  3280839895L,   1000000));
					else if (set.contains(SpeedUnit.MilaNaSekunde.ordinal()))       feetPerSecond    = Expression.multiply(milesPerSecond      , new Rational(         5280));
					else if (set.contains(SpeedUnit.MetrNaSekunde.ordinal()))       feetPerSecond    = Expression.multiply(metersPerSecond     , new Rational(       328084,    100000));
					else if (set.contains(SpeedUnit.KilometrNaGodzine.ordinal()))   feetPerSecond    = Expression.multiply(kilometersPerHour   , new Rational(       911344,   1000000));
					else if (set.contains(SpeedUnit.Wezel.ordinal()))               feetPerSecond    = Expression.multiply(knots               , new Rational(       168781,    100000));
					else if (set.contains(SpeedUnit.Mach.ordinal()))                feetPerSecond    = Expression.multiply(mach                , new Rational( 1116396909L,   1000000));
				} catch (ArithmeticException e) {
					feetPerSecond = new Variable("NaN");
				}
				return feetPerSecond != null;

			// Mach can come from any of the other seven units, with mph first; with only m/s
			// known, 100 m/s × 2939/1000000 = 0.2939.
			case Mach:
				try {
					if      (set.contains(SpeedUnit.MilaNaGodzine.ordinal()))       mach          = Expression.multiply(milesPerHour        , new Rational(        1314,   1000000));
					else if (set.contains(SpeedUnit.KilometrNaSekunde.ordinal()))   mach          = Expression.multiply(kilometersPerSecond , new Rational(     2938776,   1000000));
					else if (set.contains(SpeedUnit.MilaNaSekunde.ordinal()))       mach          = Expression.multiply(milesPerSecond      , new Rational(     4729501,   1000000));
					else if (set.contains(SpeedUnit.MetrNaSekunde.ordinal()))       mach          = Expression.multiply(metersPerSecond     , new Rational(        2939,   1000000));
					else if (set.contains(SpeedUnit.KilometrNaGodzine.ordinal()))   mach          = Expression.multiply(kilometersPerHour   , new Rational(         816,   1000000));
					else if (set.contains(SpeedUnit.StopaNaSekunde.ordinal()))      mach          = Expression.multiply(feetPerSecond       , new Rational(         896,   1000000));
					else if (set.contains(SpeedUnit.Wezel.ordinal()))               mach          = Expression.multiply(knots               , new Rational(        1512,   1000000));
				} catch (ArithmeticException e) {
					mach = new Variable("NaN");
				}
				return mach != null;

			// A SpeedUnit constant with no case here is never computed.
			default:
				return false;
		}
	}

	@Override
	public String getName() {
		return Translator.translate("Prędkość");
	}

	/**
	 * Keeps the previous value so that notifyCellChanged receives both the new and the old value
	 * for this unit's ordinal.
	 */
	public void setMetersPerSecond(final Numeric valueObj) {
		Numeric x = this.metersPerSecond;
		this.metersPerSecond = valueObj;

		notifyCellChanged(SpeedUnit.MetrNaSekunde.ordinal(), metersPerSecond, x);
	}

	/**
	 * Same store-then-notify order as setMetersPerSecond, for the mph cell.
	 */
	public void setMilesPerHour(final Numeric valueObj) {
		Numeric x = this.milesPerHour;
		this.milesPerHour = valueObj;

		notifyCellChanged(SpeedUnit.MilaNaGodzine.ordinal(), milesPerHour, x);
	}

	@Override
	public Numeric getCellContent(int index) {
		// values()[index] throws ArrayIndexOutOfBoundsException for an index outside the enum.
		SpeedUnit item = SpeedUnit.values()[index];

		switch (item) {

			case MetrNaSekunde:
				return getMetersPerSecond();

			case KilometrNaSekunde:
				return getKilometersPerSecond();

			case MilaNaSekunde:
				return getMilesPerSecond();

			case KilometrNaGodzine:
				return getKilometersPerHour();

			case MilaNaGodzine:
				return getMilesPerHour();

			case Wezel:
				return getKnots();

			case StopaNaSekunde:
				return getFeetPerSecond();

			case Mach:
				return getMach();
		}

		// Reached only for a unit with no case above.
		return null;
	}

	public void setMilesPerSecond(final Numeric valueObj) {
		Numeric x = this.milesPerSecond;
		this.milesPerSecond = valueObj;

		notifyCellChanged(SpeedUnit.MilaNaSekunde.ordinal(), milesPerSecond, x);
	}

	public void setFeetPerSecond(final Numeric valueObj) {
		Numeric x = this.feetPerSecond;
		this.feetPerSecond = valueObj;

		notifyCellChanged(SpeedUnit.StopaNaSekunde.ordinal(), feetPerSecond, x);
	}

	@Override
	public ArrayList<String[]> getFormattedCellValues(int cellId, boolean retry) {

		// Saves the global decimal-place setting so the finally block can restore it even if
		// formatting throws, which confines the change to this call.
		int currentDecimalPlaces = MathUtils.getDecimalPlaces();
		try {
			// format with 10 decimal places, the previous setting is restored afterwards
			MathUtils.setDecimalPlaces(10);
			// Always passes true for retry, whatever value the caller gave.
			return super.getFormattedCellValues(cellId, true);
		} catch (Exception e) {
			throw e;
		} finally {
			MathUtils.setDecimalPlaces(currentDecimalPlaces);
		}
	}

	public void setKnots(final Numeric valueObj) {
		Numeric x = this.knots;
		this.knots = valueObj;

		notifyCellChanged(SpeedUnit.Wezel.ordinal(), knots, x);
	}

	/**
	 * Sends the value to the matching setter, so each edit also fires notifyCellChanged; it always
	 * returns null and reports no errors of its own.
	 */
	@Override
	public ErrorLog evaluate(int cellId, Numeric c) {
		
		SpeedUnit item = SpeedUnit.values()[cellId];

		switch (item) {
			
			case KilometrNaGodzine:
				setKilometersPerHour(c);
				break;
				
			case MilaNaGodzine:
				setMilesPerHour(c);
				break;
				
			case KilometrNaSekunde:
				setKilometersPerSecond(c);
				break;
				
			case MilaNaSekunde:
				setMilesPerSecond(c);
				break;
				
			case MetrNaSekunde:
				setMetersPerSecond(c);
				break;
				
			case StopaNaSekunde:
				setFeetPerSecond(c);
				break;
				
			case Wezel:
				setKnots(c);
				break;
				
			case Mach:
				setMach(c);
				break;
		}
		
		return null;
	}

	@Override
	public void setCellContent(int index, Numeric c) {

		SpeedUnit item = SpeedUnit.values()[index];

		switch (item) {

			case MetrNaSekunde:
				metersPerSecond = c;
				break;

			case KilometrNaSekunde:
				kilometersPerSecond = c;
				break;

			case MilaNaSekunde:
				milesPerSecond = c;
				break;

			case KilometrNaGodzine:
				kilometersPerHour = c;
				break;

			case MilaNaGodzine:
				milesPerHour = c;
				break;

			case Wezel:
				knots = c;
				break;

			case StopaNaSekunde:
				feetPerSecond = c;
				break;

			case Mach:
				mach = c;
				break;
		}
	}

	@Override
	public void clear() {
		
		// Nulls every unit value before the base class clears its own state.
		kilometersPerHour   = null;
		milesPerHour        = null;
		kilometersPerSecond = null;
		milesPerSecond      = null;
		metersPerSecond     = null;
		feetPerSecond       = null;
		knots               = null;
		mach                = null;

		super.clear();
	}

	@Override
	protected void recalculateAll() {

		ArrayList<Integer> allValues;

		// onReset runs before the working list is built from inputs and outputs.
		onReset();

		// Works on copies so that adding to allValues leaves the inherited lists untouched; the
		// casts are needed because clone returns Object.
		allValues = (ArrayList<Integer>) inputs.clone();
		allValues.addAll((ArrayList<Integer>) outputs.clone());

		boolean update;
		// Each pass offers every unit to computeUnit, and units computed in a pass join allValues
		// only when outputs is merged in after that pass, so they act as sources from the next
		// pass on. The loop ends after a pass in which computeUnit returned true for no unit. E.g.
		// with only mph entered, the first pass computes all seven other units, because each chain
		// has an mph branch.
		do {
			update = false;

			for (SpeedUnit u : new SpeedUnit[]{
					SpeedUnit.KilometrNaGodzine,
					SpeedUnit.MilaNaGodzine,
					SpeedUnit.KilometrNaSekunde,
					SpeedUnit.MilaNaSekunde,
					SpeedUnit.MetrNaSekunde,
					SpeedUnit.StopaNaSekunde,
					SpeedUnit.Wezel,
					SpeedUnit.Mach}) {
				if (computeUnit(u, allValues)) {
					addOutput(u.ordinal());

					update = true;
				}
			}

			// Duplicates in allValues do no harm, because the list is only queried with contains.
			allValues.addAll((ArrayList<Integer>) outputs.clone());

		} while (update);
	}

	@Override
	protected ErrorLog computeResult(int cellId, Numeric result) {

		SpeedUnit unit = SpeedUnit.values()[cellId];

		// The log is tagged with the cell id and that cell's term labels from cells.
		ErrorLog errList = new ErrorLog(cellId, cells.termLabels(cellId));

		// A non-finite value, e.g. from a NaN result, is reported as an invalid value and skips
		// the range check.
		Bounds bounds = new Bounds(result.getValue());

		if (MathUtils.isNonFinite(bounds.getValue())) {

			errList.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));

			return errList;
		}

		// speeds cannot be negative: clamp the lower bound to zero
		if (bounds.getValue() <= 0) {
			// This also applies to zero: a value of 0 or -5 gets a closed minimum of 0, while 3.2
			// keeps the limits that Bounds derived from it.
			bounds.setMinimum(0d);
			bounds.setMinimumClosed(true);
		}

		checkRange(errList, bounds.getRangeStart(), bounds.getStartClosed(), bounds.getRangeEnd(), bounds.getEndClosed());

		return errList;
	}

	// --------------------------------- getters ----------------------------------

	public Numeric getKilometersPerHour() {
		return kilometersPerHour;
	}

	public Numeric getKilometersPerSecond() {
		return kilometersPerSecond;
	}

	public Numeric getMach() {
		return mach;
	}

	public Numeric getMetersPerSecond() {
		return metersPerSecond;
	}

	public Numeric getMilesPerHour() {
		return milesPerHour;
	}

	public Numeric getMilesPerSecond() {
		return milesPerSecond;
	}

	public Numeric getFeetPerSecond() {
		return feetPerSecond;
	}

	public Numeric getKnots() {
		return knots;
	}

	public void setKilometersPerHour(final Numeric valueObj) {
		Numeric x = this.kilometersPerHour;
		this.kilometersPerHour = valueObj;

		notifyCellChanged(SpeedUnit.KilometrNaGodzine.ordinal(), kilometersPerHour, x);
	}

	@Override
	public void resetSections() {

		// Only units listed in outputs are nulled, so entered values survive and recalculateAll
		// can derive the rest from them again.
		for (int cellId : outputs) {
			SpeedUnit u = SpeedUnit.values()[cellId];

			switch (u) {

				case MetrNaSekunde:
					metersPerSecond = null;
					break;

				case KilometrNaSekunde:
					kilometersPerSecond = null;
					break;

				case MilaNaSekunde:
					milesPerSecond = null;
					break;

				case KilometrNaGodzine:
					kilometersPerHour = null;
					break;

				case MilaNaGodzine:
					milesPerHour = null;
					break;

				case Wezel:
					knots = null;
					break;

				case StopaNaSekunde:
					feetPerSecond = null;
					break;

				case Mach:
					mach = null;
					break;
			}
		}

		super.resetSections();
	}
	
	public void setKilometersPerSecond(final Numeric valueObj) {
		Numeric x = this.kilometersPerSecond;
		this.kilometersPerSecond = valueObj;

		notifyCellChanged(SpeedUnit.KilometrNaSekunde.ordinal(), kilometersPerSecond, x);
	}

	public void setMach(final Numeric valueObj) {
		Numeric x = this.mach;
		this.mach = valueObj;

		notifyCellChanged(SpeedUnit.Mach.ordinal(), mach, x);
	}

	/**
	 * Supplies SpeedUnitChooser.unitNames as the labels.
	 */
	public SpeedConverter(TermTable termTagsmap) {
		this(termTagsmap, SpeedUnitChooser.unitNames());
	}

	public SpeedConverter(TermTable table, LinkedHashMap<Integer, String> labels) {

		// The fields must be assigned before engine is built, because the chooser receives cells
		// and labels as they stand at that point.
		cells = table;
		this.labels = labels;

		engine = new SpeedUnitChooser (cells, labels);
	}
}
