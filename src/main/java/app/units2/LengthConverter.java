/*
 * Holds one length value per unit row and fills in the rows not given as inputs by scaling from
 * rows that already have values. evaluate sends an entered value through a setter that stores it
 * and reports the old and new value with notifyCellChanged, while setCellContent stores it without
 * reporting. recalculateAll merges copies of the input and output row indexes into a known list,
 * then asks tryDeriveUnit for every unit in enum order, recording each success with addOutput,
 * until a pass derives nothing. resetSections nulls only the derived rows and clear nulls every
 * row. computeResult checks one entered value, and getFormattedCellValues formats rows with ten
 * decimal places.
 */
package app.units2;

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
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Each unit row is addressed by the ordinal of its LengthUnit constant: getCellContent,
 * setCellContent, evaluate and computeResult turn a row index into a constant with
 * LengthUnit.values()[row], so a negative row or one past the last constant throws
 * ArrayIndexOutOfBoundsException.
 */
public class LengthConverter extends BaseUnitCategory {
	/**
	 * One value per unit row. Null means the row has no value yet; clear sets every field to null,
	 * resetSections sets the derived ones to null, and tryDeriveUnit tests for null to report
	 * success.
	 */
	Numeric nauticalLeagues;
	Numeric millimetres;
	Numeric centimetres;
	Numeric decimetres;
	Numeric metres;
	Numeric kilometres;
	Numeric inches;
	Numeric feet;
	Numeric yards;
	Numeric miles;
	Numeric leagues;
	Numeric cables;
	Numeric nauticalMiles;

	/**
	 * Built in the two-argument constructor from the same term table and row labels that this
	 * converter receives.
	 */
	private LengthCategory defaults;

	/**
	 * Delegates to another constructor with the value returned by LengthCategory.getConverters().
	 */
	public LengthConverter() {
		this(LengthCategory.getConverters());
	}

	// Computes the target unit from the first known unit; returns false if the target is already known.
	private boolean tryDeriveUnit(LengthUnit target, ArrayList<Integer> known) {
		// A unit already in known is never recomputed, so an entered value is not overwritten by a
		// derived one and recalculateAll can stop once every unit is recorded.
		if(known.contains(target.ordinal())) {
			return false;
		}

		// Each case tries the other units in a fixed priority order and scales from the first one
		// found in known; the factor is the number of target units in one source unit. A branch
		// reads the source field, so it relies on that field holding a value whenever its ordinal
		// is in known. If no other unit is in known, the target field is left as it was.
		switch (target) {
		// Millimetre factors are powers of ten for the metric units and fixed decimals for the
		// rest, such as 25.4 per inch and 304.8 per foot. Example: with only feet known, 3 ft
		// scales by 3048/10 to 914.4 mm.
		case Milimetr:
			try {
				if(known.contains(LengthUnit.Centymetr.ordinal())) {
					millimetres = Expression.scale(centimetres, new Rational(10));
				} else if(known.contains(LengthUnit.Decymetr.ordinal())) {
					millimetres = Expression.scale(decimetres, new Rational(100));
				} else if(known.contains(LengthUnit.Metr.ordinal())) {
					millimetres = Expression.scale(metres, new Rational(1000));
				} else if(known.contains(LengthUnit.Kilometr.ordinal())) {
					millimetres = Expression.scale(kilometres, new Rational(1000000));
				} else if(known.contains(LengthUnit.Cal.ordinal())) {
					millimetres = Expression.scale(inches, new Rational(254, 10));
				} else if(known.contains(LengthUnit.Stopa.ordinal())) {
					millimetres = Expression.scale(feet, new Rational(3048, 10));
				} else if(known.contains(LengthUnit.Jard.ordinal())) {
					millimetres = Expression.scale(yards, new Rational(9144, 10));
				} else if(known.contains(LengthUnit.Mila.ordinal())) {
					millimetres = Expression.scale(miles, new Rational(1609344));
				} else if(known.contains(LengthUnit.Liga.ordinal())) {
					millimetres = Expression.scale(leagues, new Rational(4828032));
				} else if(known.contains(LengthUnit.Kabel.ordinal())) {
					millimetres = Expression.scale(cables, new Rational(185200));
				} else if(known.contains(LengthUnit.MilaMorska.ordinal())) {
					millimetres = Expression.scale(nauticalMiles, new Rational(1852000));
				} else if(known.contains(LengthUnit.LigaMorska.ordinal())) {
					millimetres = Expression.scale(nauticalLeagues, new Rational(5556000));
				}
			} catch (ArithmeticException e) {
				// An ArithmeticException during scaling leaves the target as a Variable named NaN
				// instead of null, so it still counts as derived and the recalculation goes on.
				millimetres = new Variable("NaN");
			}
			// Success means the field is non-null afterwards, so a value already in the field also
			// counts when no source unit is in known.
			return millimetres != null;
		// Centimetre factors are the millimetre ones divided by ten; for example, a known yard
		// count of 2 gives 2 × 9144/100 = 182.88 cm.
		case Centymetr:
			try {
				if(known.contains(LengthUnit.Milimetr.ordinal())) {
					centimetres = Expression.scale(millimetres, new Rational(1, 10));
				} else if(known.contains(LengthUnit.Decymetr.ordinal())) {
					centimetres = Expression.scale(decimetres, new Rational(10));
				} else if(known.contains(LengthUnit.Metr.ordinal())) {
					centimetres = Expression.scale(metres, new Rational(100));
				} else if(known.contains(LengthUnit.Kilometr.ordinal())) {
					centimetres = Expression.scale(kilometres, new Rational(100000));
				} else if(known.contains(LengthUnit.Cal.ordinal())) {
					centimetres = Expression.scale(inches, new Rational(254, 100));
				} else if(known.contains(LengthUnit.Stopa.ordinal())) {
					centimetres = Expression.scale(feet, new Rational(3048, 100));
				} else if(known.contains(LengthUnit.Jard.ordinal())) {
					centimetres = Expression.scale(yards, new Rational(9144, 100));
				} else if(known.contains(LengthUnit.Mila.ordinal())) {
					centimetres = Expression.scale(miles, new Rational(1609344, 10));
				} else if(known.contains(LengthUnit.Liga.ordinal())) {
					centimetres = Expression.scale(leagues, new Rational(4828032, 10));
				} else if(known.contains(LengthUnit.Kabel.ordinal())) {
					centimetres = Expression.scale(cables, new Rational(18520));
				} else if(known.contains(LengthUnit.MilaMorska.ordinal())) {
					centimetres = Expression.scale(nauticalMiles, new Rational(185200));
				} else if(known.contains(LengthUnit.LigaMorska.ordinal())) {
					centimetres = Expression.scale(nauticalLeagues, new Rational(555600));
				}
			} catch (ArithmeticException e) {
				centimetres = new Variable("NaN");
			}
			return centimetres != null;
		// Decimetre factors are the millimetre ones divided by a hundred; for example, 5 cables
		// scale by 1852 to 9260 dm.
		case Decymetr:
			try {
				if(known.contains(LengthUnit.Milimetr.ordinal())) {
					decimetres = Expression.scale(millimetres, new Rational(1, 100));
				} else if(known.contains(LengthUnit.Centymetr.ordinal())) {
					decimetres = Expression.scale(centimetres, new Rational(1, 10));
				} else if(known.contains(LengthUnit.Metr.ordinal())) {
					decimetres = Expression.scale(metres, new Rational(10));
				} else if(known.contains(LengthUnit.Kilometr.ordinal())) {
					decimetres = Expression.scale(kilometres, new Rational(10000));
				} else if(known.contains(LengthUnit.Cal.ordinal())) {
					decimetres = Expression.scale(inches, new Rational(254, 1000));
				} else if(known.contains(LengthUnit.Stopa.ordinal())) {
					decimetres = Expression.scale(feet, new Rational(3048, 1000));
				} else if(known.contains(LengthUnit.Jard.ordinal())) {
					decimetres = Expression.scale(yards, new Rational(9144, 1000));
				} else if(known.contains(LengthUnit.Mila.ordinal())) {
					decimetres = Expression.scale(miles, new Rational(1609344, 100));
				} else if(known.contains(LengthUnit.Liga.ordinal())) {
					decimetres = Expression.scale(leagues, new Rational(4828032, 100));
				} else if(known.contains(LengthUnit.Kabel.ordinal())) {
					decimetres = Expression.scale(cables, new Rational(1852));
				} else if(known.contains(LengthUnit.MilaMorska.ordinal())) {
					decimetres = Expression.scale(nauticalMiles, new Rational(18520));
				} else if(known.contains(LengthUnit.LigaMorska.ordinal())) {
					decimetres = Expression.scale(nauticalLeagues, new Rational(55560));
				}
			} catch (ArithmeticException e) {
				decimetres = new Variable("NaN");
			}
			return decimetres != null;
		// The smaller metric units are checked first. With only kilometres known, 1.5 km scales by
		// 1000 to 1500 m, and one nautical league counts as 5556 m.
		case Metr:
			try {
				if(known.contains(LengthUnit.Milimetr.ordinal())) {
					metres = Expression.scale(millimetres, new Rational(1, 1000));
				} else if(known.contains(LengthUnit.Centymetr.ordinal())) {
					metres = Expression.scale(centimetres, new Rational(1, 100));
				} else if(known.contains(LengthUnit.Decymetr.ordinal())) {
					metres = Expression.scale(decimetres, new Rational(1, 10));
				} else if(known.contains(LengthUnit.Kilometr.ordinal())) {
					metres = Expression.scale(kilometres, new Rational(1000));
				} else if(known.contains(LengthUnit.Cal.ordinal())) {
					metres = Expression.scale(inches, new Rational(254, 10000));
				} else if(known.contains(LengthUnit.Stopa.ordinal())) {
					metres = Expression.scale(feet, new Rational(3048, 10000));
				} else if(known.contains(LengthUnit.Jard.ordinal())) {
					metres = Expression.scale(yards, new Rational(9144, 10000));
				} else if(known.contains(LengthUnit.Mila.ordinal())) {
					metres = Expression.scale(miles, new Rational(1609344, 1000));
				} else if(known.contains(LengthUnit.Liga.ordinal())) {
					metres = Expression.scale(leagues, new Rational(4828032, 1000));
				} else if(known.contains(LengthUnit.Kabel.ordinal())) {
					metres = Expression.scale(cables, new Rational(1852, 10));
				} else if(known.contains(LengthUnit.MilaMorska.ordinal())) {
					metres = Expression.scale(nauticalMiles, new Rational(1852));
				} else if(known.contains(LengthUnit.LigaMorska.ordinal())) {
					metres = Expression.scale(nauticalLeagues, new Rational(5556));
				}
			} catch (ArithmeticException e) {
				metres = new Variable("NaN");
			}
			return metres != null;
		// Kilometre factors are the metre factors divided by 1000, so 1852/1000 turns 10 nautical
		// miles into 18.52 km.
		case Kilometr:
			try {
				if(known.contains(LengthUnit.Milimetr.ordinal())) {
					kilometres = Expression.scale(millimetres, new Rational(1, 1000000));
				} else if(known.contains(LengthUnit.Centymetr.ordinal())) {
					kilometres = Expression.scale(centimetres, new Rational(1, 100000));
				} else if(known.contains(LengthUnit.Decymetr.ordinal())) {
					kilometres = Expression.scale(decimetres, new Rational(1, 10000));
				} else if(known.contains(LengthUnit.Metr.ordinal())) {
					kilometres = Expression.scale(metres, new Rational(1, 1000));
				} else if(known.contains(LengthUnit.Cal.ordinal())) {
					kilometres = Expression.scale(inches, new Rational(254, 10000000));
				} else if(known.contains(LengthUnit.Stopa.ordinal())) {
					kilometres = Expression.scale(feet, new Rational(3048, 10000000));
				} else if(known.contains(LengthUnit.Jard.ordinal())) {
					kilometres = Expression.scale(yards, new Rational(9144, 10000000));
				} else if(known.contains(LengthUnit.Mila.ordinal())) {
					kilometres = Expression.scale(miles, new Rational(1609344, 1000000));
				} else if(known.contains(LengthUnit.Liga.ordinal())) {
					kilometres = Expression.scale(leagues, new Rational(4828032, 1000000));
				} else if(known.contains(LengthUnit.Kabel.ordinal())) {
					kilometres = Expression.scale(cables, new Rational(1852, 10000));
				} else if(known.contains(LengthUnit.MilaMorska.ordinal())) {
					kilometres = Expression.scale(nauticalMiles, new Rational(1852, 1000));
				} else if(known.contains(LengthUnit.LigaMorska.ordinal())) {
					kilometres = Expression.scale(nauticalLeagues, new Rational(5556, 1000));
				}
			} catch (ArithmeticException e) {
				kilometres = new Variable("NaN");
			}
			return kilometres != null;
		// Metric-to-inch factors here are rounded decimals, while the millimetre case uses 254/10
		// for the reverse direction, so a round trip can drift: 25.4 mm scales by 3937/100000 to
		// 0.999998 in rather than 1 in.
		case Cal:
			try {
				if(known.contains(LengthUnit.Milimetr.ordinal())) {
					inches = Expression.scale(millimetres, new Rational(3937, 100000));
				} else if(known.contains(LengthUnit.Centymetr.ordinal())) {
					inches = Expression.scale(centimetres, new Rational(39370079, 100000000));
				} else if(known.contains(LengthUnit.Decymetr.ordinal())) {
					inches = Expression.scale(decimetres, new Rational(39370079, 10000000));
				} else if(known.contains(LengthUnit.Metr.ordinal())) {
					inches = Expression.scale(metres, new Rational(39370079, 1000000));
				} else if(known.contains(LengthUnit.Kilometr.ordinal())) {
					inches = Expression.scale(kilometres, new Rational(393700788, 10000));
				} else if(known.contains(LengthUnit.Stopa.ordinal())) {
					inches = Expression.scale(feet, new Rational(12));
				} else if(known.contains(LengthUnit.Jard.ordinal())) {
					inches = Expression.scale(yards, new Rational(36));
				} else if(known.contains(LengthUnit.Mila.ordinal())) {
					inches = Expression.scale(miles, new Rational(63360));
				} else if(known.contains(LengthUnit.Liga.ordinal())) {
					inches = Expression.scale(leagues, new Rational(190080));
				} else if(known.contains(LengthUnit.Kabel.ordinal())) {
					inches = Expression.scale(cables, new Rational(729133858, 100000));
				} else if(known.contains(LengthUnit.MilaMorska.ordinal())) {
					inches = Expression.scale(nauticalMiles, new Rational(729133858, 10000));
				} else if(known.contains(LengthUnit.LigaMorska.ordinal())) {
					// This numerator is larger than the int range, so it is written as a long
					// literal; every other numerator in this method fits in an int.
					inches = Expression.scale(nauticalLeagues, new Rational(2187401574L, 10000));
				}
			} catch (ArithmeticException e) {
				inches = new Variable("NaN");
			}
			return inches != null;
		// Feet prefer yards over inches when both are known, unlike the millimetre case, which
		// checks inches first; the first match decides the source. Example: 4 yd scales by 3 to 12
		// ft.
		case Stopa:
			try {
				if(known.contains(LengthUnit.Milimetr.ordinal())) {
					feet = Expression.scale(millimetres, new Rational(3281, 1000000));
				} else if(known.contains(LengthUnit.Centymetr.ordinal())) {
					feet = Expression.scale(centimetres, new Rational(32808, 1000000));
				} else if(known.contains(LengthUnit.Decymetr.ordinal())) {
					feet = Expression.scale(decimetres, new Rational(328084, 1000000));
				} else if(known.contains(LengthUnit.Metr.ordinal())) {
					feet = Expression.scale(metres, new Rational(328084, 100000));
				} else if(known.contains(LengthUnit.Kilometr.ordinal())) {
					feet = Expression.scale(kilometres, new Rational(32808399, 10000));
				} else if(known.contains(LengthUnit.Jard.ordinal())) {
					feet = Expression.scale(yards, new Rational(3));
				} else if(known.contains(LengthUnit.Cal.ordinal())) {
					feet = Expression.scale(inches, new Rational(1, 12));
				} else if(known.contains(LengthUnit.Mila.ordinal())) {
					feet = Expression.scale(miles, new Rational(5280));
				} else if(known.contains(LengthUnit.Liga.ordinal())) {
					feet = Expression.scale(leagues, new Rational(15840));
				} else if(known.contains(LengthUnit.Kabel.ordinal())) {
					feet = Expression.scale(cables, new Rational(607611549, 1000000));
				} else if(known.contains(LengthUnit.MilaMorska.ordinal())) {
					feet = Expression.scale(nauticalMiles, new Rational(607611549, 100000));
				} else if(known.contains(LengthUnit.LigaMorska.ordinal())) {
					feet = Expression.scale(nauticalLeagues, new Rational(1822834646, 100000));
				}
			} catch (ArithmeticException e) {
				feet = new Variable("NaN");
			}
			return feet != null;
		// Yards from feet use the ratio 1/3, but yards from inches use the rounded 27778/1000000,
		// so 36 in becomes 1.000008 yd rather than 1 yd.
		case Jard:
			try {
				if(known.contains(LengthUnit.Milimetr.ordinal())) {
					yards = Expression.scale(millimetres, new Rational(1094, 1000000));
				} else if(known.contains(LengthUnit.Centymetr.ordinal())) {
					yards = Expression.scale(centimetres, new Rational(10936, 1000000));
				} else if(known.contains(LengthUnit.Decymetr.ordinal())) {
					yards = Expression.scale(decimetres, new Rational(109361, 1000000));
				} else if(known.contains(LengthUnit.Metr.ordinal())) {
					yards = Expression.scale(metres, new Rational(1093613, 1000000));
				} else if(known.contains(LengthUnit.Kilometr.ordinal())) {
					yards = Expression.scale(kilometres, new Rational(1093613298, 1000000));
				} else if(known.contains(LengthUnit.Stopa.ordinal())) {
					yards = Expression.scale(feet, new Rational(1, 3));
				} else if(known.contains(LengthUnit.Cal.ordinal())) {
					yards = Expression.scale(inches, new Rational(27778, 1000000));
				} else if(known.contains(LengthUnit.Mila.ordinal())) {
					yards = Expression.scale(miles, new Rational(1760));
				} else if(known.contains(LengthUnit.Liga.ordinal())) {
					yards = Expression.scale(leagues, new Rational(5280));
				} else if(known.contains(LengthUnit.Kabel.ordinal())) {
					yards = Expression.scale(cables, new Rational(202537183, 1000000));
				} else if(known.contains(LengthUnit.MilaMorska.ordinal())) {
					yards = Expression.scale(nauticalMiles, new Rational(2025371829, 1000000));
				} else if(known.contains(LengthUnit.LigaMorska.ordinal())) {
					yards = Expression.scale(nauticalLeagues, new Rational(607611549, 100000));
				}
			} catch (ArithmeticException e) {
				yards = new Variable("NaN");
			}
			return yards != null;
		// Mile factors from the smaller units keep only a few significant digits; with metres
		// known, 1000 m scales by 621/1000000 to 0.621 mi, while leagues scale by exactly 3.
		case Mila:
			try {
				if(known.contains(LengthUnit.Milimetr.ordinal())) {
					miles = Expression.scale(millimetres, new Rational(621, 1000000000));
				} else if(known.contains(LengthUnit.Centymetr.ordinal())) {
					miles = Expression.scale(centimetres, new Rational(621, 100000000));
				} else if(known.contains(LengthUnit.Decymetr.ordinal())) {
					miles = Expression.scale(decimetres, new Rational(621, 10000000));
				} else if(known.contains(LengthUnit.Metr.ordinal())) {
					miles = Expression.scale(metres, new Rational(621, 1000000));
				} else if(known.contains(LengthUnit.Kilometr.ordinal())) {
					miles = Expression.scale(kilometres, new Rational(621371, 1000000));
				} else if(known.contains(LengthUnit.Jard.ordinal())) {
					miles = Expression.scale(yards, new Rational(568, 1000000));
				} else if(known.contains(LengthUnit.Cal.ordinal())) {
					miles = Expression.scale(inches, new Rational(16, 1000000));
				} else if(known.contains(LengthUnit.Stopa.ordinal())) {
					miles = Expression.scale(feet, new Rational(189, 1000000));
				} else if(known.contains(LengthUnit.Liga.ordinal())) {
					miles = Expression.scale(leagues, new Rational(3));
				} else if(known.contains(LengthUnit.Kabel.ordinal())) {
					miles = Expression.scale(cables, new Rational(115078, 1000000));
				} else if(known.contains(LengthUnit.MilaMorska.ordinal())) {
					miles = Expression.scale(nauticalMiles, new Rational(115078, 100000));
				} else if(known.contains(LengthUnit.LigaMorska.ordinal())) {
					miles = Expression.scale(nauticalLeagues, new Rational(3452338, 1000000));
				}
			} catch (ArithmeticException e) {
				miles = new Variable("NaN");
			}
			return miles != null;
		// League factors are about one third of the mile factors, and from miles the ratio 1/3
		// itself is used, so 6 mi gives 2 leagues.
		case Liga:
			try {
				if(known.contains(LengthUnit.Milimetr.ordinal())) {
					leagues = Expression.scale(millimetres, new Rational(207, 1000000000));
				} else if(known.contains(LengthUnit.Centymetr.ordinal())) {
					leagues = Expression.scale(centimetres, new Rational(207, 100000000));
				} else if(known.contains(LengthUnit.Decymetr.ordinal())) {
					leagues = Expression.scale(decimetres, new Rational(207, 10000000));
				} else if(known.contains(LengthUnit.Metr.ordinal())) {
					leagues = Expression.scale(metres, new Rational(207, 1000000));
				} else if(known.contains(LengthUnit.Kilometr.ordinal())) {
					leagues = Expression.scale(kilometres, new Rational(207124, 1000000));
				} else if(known.contains(LengthUnit.Jard.ordinal())) {
					leagues = Expression.scale(yards, new Rational(189, 1000000));
				} else if(known.contains(LengthUnit.Cal.ordinal())) {
					leagues = Expression.scale(inches, new Rational(5, 1000000));
				} else if(known.contains(LengthUnit.Stopa.ordinal())) {
					leagues = Expression.scale(feet, new Rational(63, 1000000));
				} else if(known.contains(LengthUnit.Mila.ordinal())) {
					leagues = Expression.scale(miles, new Rational(1, 3));
				} else if(known.contains(LengthUnit.Kabel.ordinal())) {
					leagues = Expression.scale(cables, new Rational(38359, 1000000));
				} else if(known.contains(LengthUnit.MilaMorska.ordinal())) {
					leagues = Expression.scale(nauticalMiles, new Rational(383593, 1000000));
				} else if(known.contains(LengthUnit.LigaMorska.ordinal())) {
					leagues = Expression.scale(nauticalLeagues, new Rational(1150779, 1000000));
				}
			} catch (ArithmeticException e) {
				leagues = new Variable("NaN");
			}
			return leagues != null;
		// Only the nautical miles (10) and nautical leagues (30) factors are whole numbers; the
		// others are rounded, e.g. 1000 m scales by 54/10000 to 5.4 cables.
		case Kabel:
			try {
				if(known.contains(LengthUnit.Milimetr.ordinal())) {
					cables = Expression.scale(millimetres, new Rational(5, 1000000));
				} else if(known.contains(LengthUnit.Centymetr.ordinal())) {
					cables = Expression.scale(centimetres, new Rational(54, 1000000));
				} else if(known.contains(LengthUnit.Decymetr.ordinal())) {
					cables = Expression.scale(decimetres, new Rational(54, 100000));
				} else if(known.contains(LengthUnit.Metr.ordinal())) {
					cables = Expression.scale(metres, new Rational(54, 10000));
				} else if(known.contains(LengthUnit.Kilometr.ordinal())) {
					cables = Expression.scale(kilometres, new Rational(5399568, 1000000));
				} else if(known.contains(LengthUnit.Jard.ordinal())) {
					cables = Expression.scale(yards, new Rational(4937, 1000000));
				} else if(known.contains(LengthUnit.Cal.ordinal())) {
					cables = Expression.scale(inches, new Rational(137, 1000000));
				} else if(known.contains(LengthUnit.Stopa.ordinal())) {
					cables = Expression.scale(feet, new Rational(1646, 1000000));
				} else if(known.contains(LengthUnit.Liga.ordinal())) {
					cables = Expression.scale(leagues, new Rational(26069287, 1000000));
				} else if(known.contains(LengthUnit.Mila.ordinal())) {
					cables = Expression.scale(miles, new Rational(8689762, 1000000));
				} else if(known.contains(LengthUnit.MilaMorska.ordinal())) {
					cables = Expression.scale(nauticalMiles, new Rational(10));
				} else if(known.contains(LengthUnit.LigaMorska.ordinal())) {
					cables = Expression.scale(nauticalLeagues, new Rational(30));
				}
			} catch (ArithmeticException e) {
				cables = new Variable("NaN");
			}
			return cables != null;
		// Nautical mile factors are mostly the cable factors divided by ten, with 1/10 from cables
		// and 3 from nautical leagues; 20 cables give 2 nautical miles.
		case MilaMorska:
			try {
				if(known.contains(LengthUnit.Milimetr.ordinal())) {
					nauticalMiles = Expression.scale(millimetres, new Rational(5, 10000000));
				} else if(known.contains(LengthUnit.Centymetr.ordinal())) {
					nauticalMiles = Expression.scale(centimetres, new Rational(54, 10000000));
				} else if(known.contains(LengthUnit.Decymetr.ordinal())) {
					nauticalMiles = Expression.scale(decimetres, new Rational(54, 1000000));
				} else if(known.contains(LengthUnit.Metr.ordinal())) {
					nauticalMiles = Expression.scale(metres, new Rational(54, 100000));
				} else if(known.contains(LengthUnit.Kilometr.ordinal())) {
					nauticalMiles = Expression.scale(kilometres, new Rational(5399568, 10000000));
				} else if(known.contains(LengthUnit.Jard.ordinal())) {
					nauticalMiles = Expression.scale(yards, new Rational(4937, 10000000));
				} else if(known.contains(LengthUnit.Cal.ordinal())) {
					nauticalMiles = Expression.scale(inches, new Rational(137, 10000000));
				} else if(known.contains(LengthUnit.Stopa.ordinal())) {
					nauticalMiles = Expression.scale(feet, new Rational(1646, 10000000));
				} else if(known.contains(LengthUnit.Liga.ordinal())) {
					nauticalMiles = Expression.scale(leagues, new Rational(26069287, 10000000));
				} else if(known.contains(LengthUnit.Mila.ordinal())) {
					nauticalMiles = Expression.scale(miles, new Rational(8689762, 10000000));
				} else if(known.contains(LengthUnit.Kabel.ordinal())) {
					nauticalMiles = Expression.scale(cables, new Rational(1, 10));
				} else if(known.contains(LengthUnit.LigaMorska.ordinal())) {
					nauticalMiles = Expression.scale(nauticalLeagues, new Rational(3));
				}
			} catch (ArithmeticException e) {
				nauticalMiles = new Variable("NaN");
			}
			return nauticalMiles != null;
		// Nautical miles come last in this list and scale by 1/3, so 9 nautical miles yield 3
		// nautical leagues when none of the earlier units is in known.
		case LigaMorska:
			try {
				if(known.contains(LengthUnit.Milimetr.ordinal())) {
					nauticalLeagues = Expression.scale(millimetres, new Rational(18, 100000000));
				} else if(known.contains(LengthUnit.Centymetr.ordinal())) {
					nauticalLeagues = Expression.scale(centimetres, new Rational(18, 10000000));
				} else if(known.contains(LengthUnit.Decymetr.ordinal())) {
					nauticalLeagues = Expression.scale(decimetres, new Rational(18, 1000000));
				} else if(known.contains(LengthUnit.Metr.ordinal())) {
					nauticalLeagues = Expression.scale(metres, new Rational(18, 100000));
				} else if(known.contains(LengthUnit.Kilometr.ordinal())) {
					nauticalLeagues = Expression.scale(kilometres, new Rational(179986, 1000000));
				} else if(known.contains(LengthUnit.Jard.ordinal())) {
					nauticalLeagues = Expression.scale(yards, new Rational(165, 1000000));
				} else if(known.contains(LengthUnit.Cal.ordinal())) {
					nauticalLeagues = Expression.scale(inches, new Rational(5, 1000000));
				} else if(known.contains(LengthUnit.Stopa.ordinal())) {
					nauticalLeagues = Expression.scale(feet, new Rational(55, 1000000));
				} else if(known.contains(LengthUnit.Liga.ordinal())) {
					nauticalLeagues = Expression.scale(leagues, new Rational(868976, 1000000));
				} else if(known.contains(LengthUnit.Mila.ordinal())) {
					nauticalLeagues = Expression.scale(miles, new Rational(289659, 1000000));
				} else if(known.contains(LengthUnit.Kabel.ordinal())) {
					nauticalLeagues = Expression.scale(cables, new Rational(1, 30));
				} else if(known.contains(LengthUnit.MilaMorska.ordinal())) {
					nauticalLeagues = Expression.scale(nauticalMiles, new Rational(1, 3));
				}
			} catch (ArithmeticException e) {
				nauticalLeagues = new Variable("NaN");
			}
			return nauticalLeagues != null;
		}
		// Reached only for a LengthUnit constant without a case above, and reports that target as
		// not derived.
		return false;
	}

	/**
	 * Returns the category label as translated by Translator.
	 */
	@Override
	public String getName() {
		return Translator.translate("Długość");
	}

	/**
	 * @return the millimetres
	 */
	public Numeric getMillimetres() {
		return millimetres;
	}

	/**
	 * @return the feet
	 */
	public Numeric getFeet() {
		return feet;
	}

	/**
	 * Reads the unit field through its getter; a null result means the row has no value yet, or
	 * that its constant has no case here.
	 */
	@Override
	public Numeric getCellContent(int row) {
		LengthUnit index = LengthUnit.values()[row];
		switch(index) {
		case Milimetr:
			return getMillimetres();
		case Centymetr:
			return getCentimetres();
		case Decymetr:
			return getDecimetres();
		case Metr:
			return getMetres();
		case Kilometr:
			return getKilometres();
		case Cal:
			return getInches();
		case Stopa:
			return getFeet();
		case Jard:
			return getYards();
		case Mila:
			return getMiles();
		case Liga:
			return getLeagues();
		case Kabel:
			return getCables();
		case MilaMorska:
			return getNauticalMiles();
		case LigaMorska:
			return getNauticalLeagues();
		}
		return null;
	}

	/**
	 * @param inches
	 *            the inches to set
	 */
	public void setInches(Numeric inches) {
		// The previous value is captured before the overwrite so that notifyCellChanged receives
		// both the new and the old value for the Cal row; every setter below follows the same
		// pattern.
		Numeric old = this.inches;
		this.inches = inches;
		notifyCellChanged(LengthUnit.Cal.ordinal(), this.inches, old);
	}

	/**
	 * @param centimetres
	 *            the centimetres to set
	 */
	public void setCentimetres(Numeric centimetres) {
		Numeric old = this.centimetres;
		this.centimetres = centimetres;
		notifyCellChanged(LengthUnit.Centymetr.ordinal(), this.centimetres, old);
	}

	/**
	 * Ignores the caller's isExactContent and always asks the superclass for exact content at ten
	 * decimal places. The earlier MathUtils setting is restored in the finally block, so it
	 * returns to the caller's value even if formatting throws.
	 */
	@Override
	public ArrayList<String[]> getFormattedCellValues(int row, boolean isExactContent) {
		int decimalPlaces = MathUtils.getDecimalPlaces();
		try {
			MathUtils.setDecimalPlaces(10);
			return super.getFormattedCellValues(row, true);
		} finally {
			MathUtils.setDecimalPlaces(decimalPlaces);
		}
	}

	/**
	 * @param decimetres
	 *            the decimetres to set
	 */
	public void setDecimetres(Numeric decimetres) {
		Numeric old = this.decimetres;
		this.decimetres = decimetres;
		notifyCellChanged(LengthUnit.Decymetr.ordinal(), this.decimetres, old);
	}

	/**
	 * @param yards
	 *            the yards to set
	 */
	public void setYards(Numeric yards) {
		Numeric old = this.yards;
		this.yards = yards;
		notifyCellChanged(LengthUnit.Jard.ordinal(), this.yards, old);
	}

	/**
	 * Each row goes through its setter, so, unlike setCellContent, an entered value triggers
	 * notifyCellChanged; the method returns null for every row it accepts.
	 */
	@Override
	public ErrorLog evaluate(int row, Numeric value) {
		LengthUnit index = LengthUnit.values()[row];
		switch(index) {
		case Milimetr:
			setMillimetres(value);
			break;
		case Centymetr:
			setCentimetres(value);
			break;
		case Decymetr:
			setDecimetres(value);
			break;
		case Metr:
			setMetres(value);
			break;
		case Kilometr:
			setKilometres(value);
			break;
		case Cal:
			setInches(value);
			break;
		case Stopa:
			setFeet(value);
			break;
		case Jard:
			setYards(value);
			break;
		case Mila:
			setMiles(value);
			break;
		case Liga:
			setLeagues(value);
			break;
		case Kabel:
			setCables(value);
			break;
		case MilaMorska:
			setNauticalMiles(value);
			break;
		case LigaMorska:
			setNauticalLeagues(value);
			break;
		}
		return null;
	}

	/**
	 * @param cables
	 *            the cables to set
	 */
	public void setCables(Numeric cables) {
		Numeric old = this.cables;
		this.cables = cables;
		notifyCellChanged(LengthUnit.Kabel.ordinal(), this.cables, old);
	}

	/**
	 * Assigns the field directly without calling notifyCellChanged; evaluate's setters are the
	 * reporting counterpart.
	 */
	@Override
	public void setCellContent(int row, Numeric expr) {
		LengthUnit index = LengthUnit.values()[row];
		switch(index) {
		case Milimetr:
			millimetres = expr;
			break;
		case Centymetr:
			centimetres = expr;
			break;
		case Decymetr:
			decimetres = expr;
			break;
		case Metr:
			metres = expr;
			break;
		case Kilometr:
			kilometres = expr;
			break;
		case Cal:
			inches = expr;
			break;
		case Stopa:
			feet = expr;
			break;
		case Jard:
			yards = expr;
			break;
		case Mila:
			miles = expr;
			break;
		case Liga:
			leagues = expr;
			break;
		case Kabel:
			cables = expr;
			break;
		case MilaMorska:
			nauticalMiles = expr;
			break;
		case LigaMorska:
			nauticalLeagues = expr;
			break;
		}
	}

	/**
	 * @param kilometres
	 *            the kilometres to set
	 */
	public void setKilometres(Numeric kilometres) {
		Numeric old = this.kilometres;
		this.kilometres = kilometres;
		notifyCellChanged(LengthUnit.Kilometr.ordinal(), this.kilometres, old);
	}

	/**
	 * @param leagues
	 *            the leagues to set
	 */
	public void setLeagues(Numeric leagues) {
		Numeric old = this.leagues;
		this.leagues = leagues;
		notifyCellChanged(LengthUnit.Liga.ordinal(), this.leagues, old);
	}

	/**
	 * @param nauticalLeagues
	 *            the nauticalLeagues to set
	 */
	public void setNauticalLeagues(Numeric nauticalLeagues) {
		Numeric old = this.nauticalLeagues;
		this.nauticalLeagues = nauticalLeagues;
		notifyCellChanged(LengthUnit.LigaMorska.ordinal(), this.nauticalLeagues, old);
	}

	/**
	 * @param metres
	 *            the metres to set
	 */
	public void setMetres(Numeric metres) {
		Numeric old = this.metres;
		this.metres = metres;
		notifyCellChanged(LengthUnit.Metr.ordinal(), this.metres, old);
	}

	/**
	 * @param miles
	 *            the miles to set
	 */
	public void setMiles(Numeric miles) {
		Numeric old = this.miles;
		this.miles = miles;
		notifyCellChanged(LengthUnit.Mila.ordinal(), this.miles, old);
	}

	/**
	 * @param nauticalMiles
	 *            the nauticalMiles to set
	 */
	public void setNauticalMiles(Numeric nauticalMiles) {
		Numeric old = this.nauticalMiles;
		this.nauticalMiles = nauticalMiles;
		notifyCellChanged(LengthUnit.MilaMorska.ordinal(), this.nauticalMiles, old);
	}

	/**
	 * @param millimetres
	 *            the millimetres to set
	 */
	public void setMillimetres(Numeric millimetres) {
		Numeric old = this.millimetres;
		this.millimetres = millimetres;
		notifyCellChanged(LengthUnit.Milimetr.ordinal(), this.millimetres, old);
	}

	/**
	 * @param feet
	 *            the feet to set
	 */
	public void setFeet(Numeric feet) {
		Numeric old = this.feet;
		this.feet = feet;
		notifyCellChanged(LengthUnit.Stopa.ordinal(), this.feet, old);
	}

	/**
	 * Empties every unit row, entered and derived alike, before the superclass clears its own
	 * state.
	 */
	@Override
	public void clear() {
		millimetres = null;
		centimetres = null;
		decimetres = null;
		metres = null;
		kilometres = null;
		inches = null;
		feet = null;
		yards = null;
		miles = null;
		leagues = null;
		cables = null;
		nauticalMiles = null;
		nauticalLeagues = null;
		super.clear();
	}

	/**
	 * Works on a local known list built from copies of inputs and outputs, so additions to it
	 * never change those lists. known is not updated during a pass, so a unit derived earlier in
	 * the same pass becomes a source only in the next pass. Because each unit has a branch for
	 * every other unit, a single entered unit lets the first pass derive all the rest directly.
	 * Example: if inputs holds only Metr with 2 m, the inches branch skips the unknown smaller
	 * units and reaches Metr, giving 2 × 39370079/1000000 = 78.740158 in.
	 */
	@Override
	protected void recalculateAll() {
		onReset();
		ArrayList<Integer> known = (ArrayList<Integer>) inputs.clone();
		known.addAll((ArrayList<Integer>) outputs.clone());
		// Keep deriving units until a full pass adds nothing new.
		while(true) {
			// updated records whether any tryDeriveUnit call succeeded in this pass; it stays
			// false only when every unit was either in known or had no known source and an empty
			// field.
			boolean updated = false;
			// Units are tried in LengthUnit order, and each success is recorded with addOutput
			// under that unit's ordinal.
			LengthUnit index = LengthUnit.Milimetr;
			if(tryDeriveUnit(index, known)) {
				addOutput(index.ordinal());
				updated = true;
			}
			index = LengthUnit.Centymetr;
			if(tryDeriveUnit(index, known)) {
				addOutput(index.ordinal());
				updated = true;
			}
			index = LengthUnit.Decymetr;
			if(tryDeriveUnit(index, known)) {
				addOutput(index.ordinal());
				updated = true;
			}
			index = LengthUnit.Metr;
			if(tryDeriveUnit(index, known)) {
				addOutput(index.ordinal());
				updated = true;
			}
			index = LengthUnit.Kilometr;
			if(tryDeriveUnit(index, known)) {
				addOutput(index.ordinal());
				updated = true;
			}
			index = LengthUnit.Cal;
			if(tryDeriveUnit(index, known)) {
				addOutput(index.ordinal());
				updated = true;
			}
			index = LengthUnit.Stopa;
			if(tryDeriveUnit(index, known)) {
				addOutput(index.ordinal());
				updated = true;
			}
			index = LengthUnit.Jard;
			if(tryDeriveUnit(index, known)) {
				addOutput(index.ordinal());
				updated = true;
			}
			index = LengthUnit.Mila;
			if(tryDeriveUnit(index, known)) {
				addOutput(index.ordinal());
				updated = true;
			}
			index = LengthUnit.Liga;
			if(tryDeriveUnit(index, known)) {
				addOutput(index.ordinal());
				updated = true;
			}
			index = LengthUnit.Kabel;
			if(tryDeriveUnit(index, known)) {
				addOutput(index.ordinal());
				updated = true;
			}
			index = LengthUnit.MilaMorska;
			if(tryDeriveUnit(index, known)) {
				addOutput(index.ordinal());
				updated = true;
			}
			index = LengthUnit.LigaMorska;
			if(tryDeriveUnit(index, known)) {
				addOutput(index.ordinal());
				updated = true;
			}
			// Appends the outputs, including this pass's successes, to known. Repeats from earlier
			// passes do no harm because known is only queried with contains.
			known.addAll((ArrayList<Integer>) outputs.clone());
			// With no inputs, no outputs and every field null, nothing is derived in the first
			// pass and the loop ends at once.
			if(!updated) {
				break;
			}
		}
	}

	/**
	 * A non-finite value gets a single error message, and the method returns without a range
	 * check; any other value has its bounds passed to checkRange.
	 */
	@Override
	protected ErrorLog computeResult(int row, Numeric value) {
		LengthUnit index = LengthUnit.values()[row];
		// The log is tagged with the row and with the term labels that cells supplies for that
		// row.
		ErrorLog result = new ErrorLog(row, cells.termLabels(row));
		// Bounds is built from the numeric value of the entered expression, and both the
		// finiteness test and the zero test read its value back.
		Bounds bounds = new Bounds(value.getValue());
		if(MathUtils.isNonFinite(bounds.getValue())) {
			result.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return result;
		}
		// For a value of zero or below, the lower bound becomes a strict 0 before checkRange.
		// Positive values keep the bounds built from the value as they are.
		if(bounds.getValue() <= 0D) {
			bounds.setMin(0D);
			bounds.setMinStrict(true);
		}
		checkRange(result, bounds.getMin(), bounds.isMinStrict(), bounds.getMax(), bounds.isMaxStrict());
		return result;
	}

	/**
	 * @return the inches
	 */
	public Numeric getInches() {
		return inches;
	}

	/**
	 * @return the centimetres
	 */
	public Numeric getCentimetres() {
		return centimetres;
	}

	/**
	 * @return the decimetres
	 */
	public Numeric getDecimetres() {
		return decimetres;
	}

	/**
	 * @return the yards
	 */
	public Numeric getYards() {
		return yards;
	}

	/**
	 * @return the cables
	 */
	public Numeric getCables() {
		return cables;
	}

	/**
	 * @return the kilometres
	 */
	public Numeric getKilometres() {
		return kilometres;
	}

	/**
	 * @return the leagues
	 */
	public Numeric getLeagues() {
		return leagues;
	}

	/**
	 * @return the nauticalLeagues
	 */
	public Numeric getNauticalLeagues() {
		return nauticalLeagues;
	}

	/**
	 * @return the metres
	 */
	public Numeric getMetres() {
		return metres;
	}

	@Override
	public void resetSections() {
		// Only the rows listed in outputs are nulled, so entered values survive and the next
		// recalculateAll can derive the outputs again; the superclass reset runs after the loop.
		for(int index : outputs) {
			LengthUnit row = LengthUnit.values()[index];
			switch(row) {
			case Milimetr:
				millimetres = null;
				break;
			case Centymetr:
				centimetres = null;
				break;
			case Decymetr:
				decimetres = null;
				break;
			case Metr:
				metres = null;
				break;
			case Kilometr:
				kilometres = null;
				break;
			case Cal:
				inches = null;
				break;
			case Stopa:
				feet = null;
				break;
			case Jard:
				yards = null;
				break;
			case Mila:
				miles = null;
				break;
			case Liga:
				leagues = null;
				break;
			case Kabel:
				cables = null;
				break;
			case MilaMorska:
				nauticalMiles = null;
				break;
			case LigaMorska:
				nauticalLeagues = null;
				break;
			default:
				break;
			}
		}
		super.resetSections();
	}

	/**
	 * @return the miles
	 */
	public Numeric getMiles() {
		return miles;
	}

	/**
	 * @return the nauticalMiles
	 */
	public Numeric getNauticalMiles() {
		return nauticalMiles;
	}

	/**
	 * Uses the unit names from LengthCategory as the row labels.
	 */
	public LengthConverter(TermTable terms) {
		this(terms, LengthCategory.getUnitNames());
	}

	/**
	 * Stores the term table as cells, which computeResult reads for row labels, and stores the map
	 * as labels; a LinkedHashMap iterates its rows in insertion order.
	 */
	public LengthConverter(TermTable terms, LinkedHashMap<Integer, String> rows) {
		this.cells = terms;
		labels = rows;
		defaults = new LengthCategory(terms, rows);
	}

}
