/*
 * Holds one volume value per unit and fills in the unknown ones by converting from units that are
 * already known. A value arrives through evaluate, which routes it to a setter that stores it and
 * calls notifyCellChanged, or through setCellContent, which only stores it. recalculateAll then
 * calls computeUnit for every unit in a fixed order; computeUnit multiplies the first known source
 * field by a Rational factor, and each unit it fills is recorded with addOutput, with passes
 * repeating until one derives nothing new. getCellContent reads a field back by unit index,
 * resetSections nulls only the fields listed in outputs, and clear nulls every unit field. Every
 * index taken as a parameter is a VolumeUnit ordinal, so the enum order ties table cells, the
 * inputs and outputs lists and the fields together.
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

/**
 * Supplies the volume-specific hooks of BaseUnitCategory: evaluate, setCellContent and
 * getCellContent work on single cells, recalculateAll and computeUnit do the conversion,
 * computeResult applies the range rules, and clear and resetSections empty fields. The cells,
 * labels, inputs and outputs used below are inherited rather than declared in this class.
 */
public class VolumeConverter extends BaseUnitCategory {

	/**
	 * Each Numeric field holds the current value of one unit, or null while that unit is neither
	 * entered nor derived. A field is null after construction, after clear, and after
	 * resetSections when its unit is in outputs. computeUnit reads a field as a source only when
	 * that unit's ordinal is in the known list, so the list and the fields have to agree for the
	 * multiplications to see real values.
	 */
	Numeric ukOunce, usOunce;
	Numeric ukPint, usPint;
	Numeric ukQuart, usQuart;
	Numeric ukGallon, usGallon;
	Numeric ukBushel, usBushel;
	Numeric milliliter;
	Numeric centiliter;
	Numeric deciliter;
	Numeric liter;
	Numeric cubicMillimeter;
	Numeric cubicCentimeter;
	Numeric cubicDecimeter;
	Numeric cubicMeter;
	Numeric cubicInch;
	Numeric cubicFoot;
	Numeric cubicYard;
	Numeric barrel;
	/**
	 * Built in the constructor from the same table and label map this converter receives; the unit
	 * values themselves live in the Numeric fields above.
	 */
	private VolumeUnits state;
	
	// Derives the value of the given unit from the first already known unit in the list.
	private boolean computeUnit(VolumeUnit p, ArrayList<Integer> values)
	{
		// An index already in the known list means the unit was entered or derived in an earlier
		// pass, so it is left untouched and false tells recalculateAll not to record it again.
		// This check is also what ends recalculateAll's loop: once a unit joins the list, every
		// later pass returns false for it here.
		if(values.contains(p.ordinal()))
			return false;
		// Each case assigns one field from a chain of else-if tests; the first source unit found
		// in the list wins and the rest are ignored, so the order of the tests decides which known
		// unit a value comes from when several are known. Each factor goes to Rational as a
		// numerator and denominator pair and is applied with Expression.multiply. If no source is
		// in the list, no branch runs and the field keeps whatever it held before.
		switch(p)
		{
		// Fills barrel. Every factor except the one for the GalonUS source equals the GalonUS
		// case's factor for the same source with its denominator multiplied by 42; the usPint
		// factor 125/42000 turns 336 into 336·125/42000 = 1, and the usQuart factor 25/4200 turns
		// 168 into 1. As in the GalonUS case, MetrSzescienny is tested before CentymetrSzescienny
		// and StopaSzescienna before DecymetrSzescienny, and GalonUS is the last source tested.
		case BarylkaRopy:
			// The try wraps the whole chain, so an ArithmeticException from whichever
			// multiplication runs lands in the single catch below.
			try {
			// Mililitr is tested first, so with both milliliters and liters known the barrel comes
			// from milliliters even though a liter branch exists further down.
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				barrel = Expression.multiply(milliliter, new Rational(264L, 42000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				barrel = Expression.multiply(centiliter, new Rational(2642L, 42000000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				barrel = Expression.multiply(deciliter, new Rational(26417L, 42000000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				barrel = Expression.multiply(liter, new Rational(264172L, 42000000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				barrel = Expression.multiply(cubicMillimeter, new Rational(264L, 42000000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				barrel = Expression.multiply(cubicMeter, new Rational(264172052L, 42000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				barrel = Expression.multiply(cubicCentimeter, new Rational(264L, 42000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				barrel = Expression.multiply(cubicFoot, new Rational(7480519L, 42000000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				barrel = Expression.multiply(cubicDecimeter, new Rational(264172L, 42000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				barrel = Expression.multiply(cubicInch, new Rational(4329L, 42000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				barrel = Expression.multiply(cubicYard, new Rational(201974026L, 42000000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				barrel = Expression.multiply(ukOunce, new Rational(7506L, 42000000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				barrel = Expression.multiply(ukPint, new Rational(150119L, 42000000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				barrel = Expression.multiply(ukQuart, new Rational(300237L, 42000000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				barrel = Expression.multiply(ukGallon, new Rational(120095L, 4200000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				barrel = Expression.multiply(ukBushel, new Rational(9607599L, 42000000L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				barrel = Expression.multiply(usOunce, new Rational(7813L, 42000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				barrel = Expression.multiply(usPint, new Rational(125L, 42000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				barrel = Expression.multiply(usQuart, new Rational(25L, 4200L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				barrel = Expression.multiply(usBushel, new Rational(9309177L, 42000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				barrel = Expression.multiply(usGallon, new Rational(2381L, 100000L));
			} catch (ArithmeticException e)
			{
				// On an ArithmeticException the field gets a Variable named NaN instead of staying
				// empty. That object is non-null, so the return below reports success and
				// recalculateAll records the unit as derived; exception types other than
				// ArithmeticException are not caught here and leave computeUnit.
				barrel = new Variable("NaN");
			}
			// True when the chain produced a value or the catch stored the NaN variable. With no
			// known source the field keeps its previous value; if that was null the result is
			// false, so the unit is neither recorded nor counted as progress for this pass.
			return barrel != null;
		// Fills centiliter. The metric branches use powers of ten: 250 milliliters times 1/10
		// gives 25, and 0.75 liters times 100 gives 75. BarylkaRopy is the last source tested
		// here, so a barrel value is used only when none of the other units is in the list.
		case Centylitr:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				centiliter = Expression.multiply(milliliter, new Rational(1L, 10L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				centiliter = Expression.multiply(deciliter, new Rational(10L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				centiliter = Expression.multiply(liter, new Rational(100L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				centiliter = Expression.multiply(cubicMillimeter, new Rational(1L, 10000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				centiliter = Expression.multiply(cubicCentimeter, new Rational(1L, 10L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				centiliter = Expression.multiply(cubicDecimeter, new Rational(100L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				centiliter = Expression.multiply(cubicMeter, new Rational(100000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				centiliter = Expression.multiply(cubicInch, new Rational(1638706L, 1000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				centiliter = Expression.multiply(cubicFoot, new Rational(283168466L, 100000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				centiliter = Expression.multiply(cubicYard, new Rational(764554858L, 10000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				centiliter = Expression.multiply(ukOunce, new Rational(2841306L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				centiliter = Expression.multiply(ukPint, new Rational(56826125L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				centiliter = Expression.multiply(ukQuart, new Rational(11365225L, 100000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				centiliter = Expression.multiply(ukGallon, new Rational(454609L, 1000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				centiliter = Expression.multiply(ukBushel, new Rational(3636872L, 1000L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				centiliter = Expression.multiply(usOunce, new Rational(2957353L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				centiliter = Expression.multiply(usPint, new Rational(47317647L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				centiliter = Expression.multiply(usQuart, new Rational(94635295L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				centiliter = Expression.multiply(usGallon, new Rational(378541178L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				centiliter = Expression.multiply(usBushel, new Rational(3523907017L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				centiliter = Expression.multiply(barrel, new Rational(15898729493L, 1000000L));
			} catch (ArithmeticException e)
			{
				// Same fallback as in every case: the NaN variable counts as a result, so
				// centiliter is still recorded as derived, and later passes may use it as the
				// source for other units.
				centiliter = new Variable("NaN");
			}
			// False only when no source matched and centiliter was already null, which leaves the
			// unit for a later pass in which more units may have become known.
			return centiliter != null;
		// Fills deciliter. Liters times 10 and centiliters times 1/10 are the metric steps: 3
		// liters gives 30 and 30 centiliters gives 3. Mililitr is tested before Centylitr, so a
		// centiliter value is used only if milliliters are not in the list.
		case Decylitr:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				deciliter = Expression.multiply(milliliter, new Rational(1L, 100L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				deciliter = Expression.multiply(centiliter, new Rational(1L, 10L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				deciliter = Expression.multiply(liter, new Rational(10L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				deciliter = Expression.multiply(cubicMillimeter, new Rational(1L, 100000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				deciliter = Expression.multiply(cubicCentimeter, new Rational(1L, 100L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				deciliter = Expression.multiply(cubicDecimeter, new Rational(10L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				deciliter = Expression.multiply(cubicMeter, new Rational(10000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				deciliter = Expression.multiply(cubicInch, new Rational(163871L, 1000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				deciliter = Expression.multiply(cubicFoot, new Rational(283168466L, 1000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				deciliter = Expression.multiply(cubicYard, new Rational(764554858L, 100000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				deciliter = Expression.multiply(ukOunce, new Rational(284131L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				deciliter = Expression.multiply(ukPint, new Rational(5682613L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				deciliter = Expression.multiply(ukQuart, new Rational(11365225L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				deciliter = Expression.multiply(ukGallon, new Rational(454609L, 10000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				deciliter = Expression.multiply(ukBushel, new Rational(3636872L, 10000L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				deciliter = Expression.multiply(usOunce, new Rational(295735L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				deciliter = Expression.multiply(usPint, new Rational(4731765L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				deciliter = Expression.multiply(usQuart, new Rational(9463529L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				deciliter = Expression.multiply(usGallon, new Rational(37854118L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				deciliter = Expression.multiply(usBushel, new Rational(352390702L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				deciliter = Expression.multiply(barrel, new Rational(1589872949L, 1000000L));
			} catch (ArithmeticException e)
			{
				// The NaN variable keeps deciliter non-null, so the failure shows up as a value in
				// the table rather than as an empty cell.
				deciliter = new Variable("NaN");
			}
			// A true result makes recalculateAll add Decylitr to outputs, which is also what makes
			// resetSections null this field again later.
			return deciliter != null;
		// Fills liter. DecymetrSzescienny uses factor 1, so a cubic decimeter value carries across
		// unchanged, and MetrSzescienny uses 1000, so 0.002 gives 2. Milliliters are divided by
		// 1000, so 2500 gives 2.5.
		case Litr:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				liter = Expression.multiply(milliliter, new Rational(1L, 1000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				liter = Expression.multiply(centiliter, new Rational(1L, 100L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				liter = Expression.multiply(deciliter, new Rational(1L, 10L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				liter = Expression.multiply(cubicMillimeter, new Rational(1L, 1000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				liter = Expression.multiply(cubicCentimeter, new Rational(1L, 1000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				liter = Expression.multiply(cubicDecimeter, new Rational(1L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				liter = Expression.multiply(cubicMeter, new Rational(1000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				liter = Expression.multiply(cubicInch, new Rational(16387L, 1000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				liter = Expression.multiply(cubicFoot, new Rational(28316847L, 1000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				liter = Expression.multiply(cubicYard, new Rational(764554858L, 1000000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				liter = Expression.multiply(ukOunce, new Rational(28413L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				liter = Expression.multiply(ukPint, new Rational(568261L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				liter = Expression.multiply(ukQuart, new Rational(1136523L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				liter = Expression.multiply(ukGallon, new Rational(454609L, 100000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				liter = Expression.multiply(ukBushel, new Rational(3636872L, 100000L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				liter = Expression.multiply(usOunce, new Rational(29574L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				liter = Expression.multiply(usPint, new Rational(473176L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				liter = Expression.multiply(usQuart, new Rational(946353L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				liter = Expression.multiply(usGallon, new Rational(3785412L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				liter = Expression.multiply(usBushel, new Rational(3523907L, 100000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				liter = Expression.multiply(barrel, new Rational(158987295L, 1000000L));
			} catch (ArithmeticException e)
			{
				// Stored instead of leaving liter null, so the unit is still treated as computed
				// and is not attempted again in later passes.
				liter = new Variable("NaN");
			}
			// False only when none of the twenty-one source tests matched and liter held null, so
			// this unit stays open for the next pass.
			return liter != null;
		// Fills cubicInch. StopaSzescienna uses 1728 and JardSzescienny 46656, so 2 cubic feet
		// gives 3456 and 1 cubic yard gives 46656. Several denominators in this case, such as
		// 10000000000000, exceed the int range, which is why the literals carry the L suffix.
		case CalSzescienny:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
	            cubicInch = Expression.multiply(milliliter, new Rational(610237441L, 10000000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
	            cubicInch = Expression.multiply(centiliter, new Rational(609984L, 1000000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
	            cubicInch = Expression.multiply(deciliter, new Rational(6101568L, 1000000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
	            cubicInch = Expression.multiply(liter, new Rational(61024320L, 1000000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
	            cubicInch = Expression.multiply(cubicMillimeter, new Rational(610237441L, 10000000000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
	            cubicInch = Expression.multiply(cubicMeter, new Rational(610237441L, 10000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
	            cubicInch = Expression.multiply(cubicCentimeter, new Rational(610237441L, 10000000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
	            cubicInch = Expression.multiply(cubicFoot, new Rational(1728L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
	            cubicInch = Expression.multiply(cubicDecimeter, new Rational(61024320L, 1000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
	            cubicInch = Expression.multiply(cubicYard, new Rational(46656L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
	            cubicInch = Expression.multiply(ukOunce, new Rational(1728L, 1000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
	            cubicInch = Expression.multiply(ukPint, new Rational(34675776L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
	            cubicInch = Expression.multiply(ukQuart, new Rational(69353280L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
	            cubicInch = Expression.multiply(ukGallon, new Rational(277418304L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
	            cubicInch = Expression.multiply(ukBushel, new Rational(2219346432L, 1000000L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
	            cubicInch = Expression.multiply(usOunce, new Rational(1804032L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
	            cubicInch = Expression.multiply(usPint, new Rational(28874880L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
	            cubicInch = Expression.multiply(usQuart, new Rational(57749760L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
	            cubicInch = Expression.multiply(usGallon, new Rational(230999040L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
	            cubicInch = Expression.multiply(usBushel, new Rational(2150419968L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
	            cubicInch = Expression.multiply(barrel, new Rational(9701999424L, 1000000L));
			} catch (ArithmeticException e)
			{
				// The catch applies to every branch above, so whichever source was chosen, a
				// failed multiplication leaves cubicInch as the NaN variable.
				cubicInch = new Variable("NaN");
			}
			// Reports whether cubicInch now holds something, whether it came from a
			// multiplication, from the NaN fallback or from an earlier value.
			return cubicInch != null;
		// Fills cubicDecimeter with the same metric factors as the Litr case: liters carry across
		// with factor 1, milliliters divide by 1000 and cubic meters multiply by 1000, so 2500
		// milliliters gives 2.5. The UK and US factors here are written with larger denominators
		// than in the Litr case, for example 56826125/100000000 for PintaUK.
		case DecymetrSzescienny:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
	            cubicDecimeter = Expression.multiply(milliliter, new Rational(1L, 1000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
	            cubicDecimeter = Expression.multiply(centiliter, new Rational(1L, 100L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
	            cubicDecimeter = Expression.multiply(deciliter, new Rational(1L, 10L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
	            cubicDecimeter = Expression.multiply(liter, new Rational(1L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
	            cubicDecimeter = Expression.multiply(cubicMillimeter, new Rational(1L, 1000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
	            cubicDecimeter = Expression.multiply(cubicCentimeter, new Rational(1L, 1000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
	            cubicDecimeter = Expression.multiply(cubicMeter, new Rational(1000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
	            cubicDecimeter = Expression.multiply(cubicInch, new Rational(16387064L, 1000000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
	            cubicDecimeter = Expression.multiply(cubicFoot, new Rational(283168466L, 10000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
	            cubicDecimeter = Expression.multiply(cubicYard, new Rational(764554858L, 1000000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
	            cubicDecimeter = Expression.multiply(ukOunce, new Rational(28413063L, 1000000000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
	            cubicDecimeter = Expression.multiply(ukPint, new Rational(56826125L, 100000000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
	            cubicDecimeter = Expression.multiply(ukQuart, new Rational(113665225L, 100000000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
	            cubicDecimeter = Expression.multiply(ukGallon, new Rational(454609L, 100000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
	            cubicDecimeter = Expression.multiply(ukBushel, new Rational(3636872L, 100000L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
	            cubicDecimeter = Expression.multiply(usOunce, new Rational(2957353L, 100000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
	            cubicDecimeter = Expression.multiply(usPint, new Rational(473176473L, 1000000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
	            cubicDecimeter = Expression.multiply(usQuart, new Rational(946352946L, 1000000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
	            cubicDecimeter = Expression.multiply(usGallon, new Rational(3785411784L, 1000000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
	            cubicDecimeter = Expression.multiply(usBushel, new Rational(3523907017L, 100000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
	            cubicDecimeter = Expression.multiply(barrel, new Rational(158987295L, 1000000L));
			} catch (ArithmeticException e)
			{
				// A failed multiplication is turned into the NaN variable so that the pass
				// continues with the next unit instead of aborting.
				cubicDecimeter = new Variable("NaN");
			}
			// Non-null after the chain means success for recalculateAll, which then records
			// DecymetrSzescienny in outputs.
			return cubicDecimeter != null;
		// Fills cubicCentimeter. Milliliters carry across with factor 1, liters multiply by 1000
		// and cubic millimeters by 1/1000, so 5000 cubic millimeters gives 5. CalSzescienny uses
		// 16387064/1000000, so 10 cubic inches gives 163.87064.
		case CentymetrSzescienny:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
	            cubicCentimeter = Expression.multiply(milliliter, new Rational(1L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
	            cubicCentimeter = Expression.multiply(centiliter, new Rational(10L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
	            cubicCentimeter = Expression.multiply(deciliter, new Rational(100L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
	            cubicCentimeter = Expression.multiply(liter, new Rational(1000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
	            cubicCentimeter = Expression.multiply(cubicMillimeter, new Rational(1L, 1000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
	            cubicCentimeter = Expression.multiply(cubicDecimeter, new Rational(1000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
	            cubicCentimeter = Expression.multiply(cubicMeter, new Rational(1000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
	            cubicCentimeter = Expression.multiply(cubicInch, new Rational(16387064L, 1000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
	            cubicCentimeter = Expression.multiply(cubicFoot, new Rational(283168466L, 10000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
	            cubicCentimeter = Expression.multiply(cubicYard, new Rational(764554858L, 1000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
	            cubicCentimeter = Expression.multiply(ukOunce, new Rational(28413063L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
	            cubicCentimeter = Expression.multiply(ukPint, new Rational(56826125L, 100000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
	            cubicCentimeter = Expression.multiply(ukQuart, new Rational(113665225L, 100000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
	            cubicCentimeter = Expression.multiply(ukGallon, new Rational(454609L, 100L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
	            cubicCentimeter = Expression.multiply(ukBushel, new Rational(3636872L, 100L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
	            cubicCentimeter = Expression.multiply(usOunce, new Rational(2957353L, 100000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
	            cubicCentimeter = Expression.multiply(usPint, new Rational(473176473L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
	            cubicCentimeter = Expression.multiply(usQuart, new Rational(946352946L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
	            cubicCentimeter = Expression.multiply(usGallon, new Rational(3785411784L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
	            cubicCentimeter = Expression.multiply(usBushel, new Rational(3523907017L, 100000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
	            cubicCentimeter = Expression.multiply(barrel, new Rational(158987295L, 1000L));
			} catch (ArithmeticException e)
			{
				// The NaN variable replaces the result here exactly as in the other cases, so the
				// unit counts as derived.
				cubicCentimeter = new Variable("NaN");
			}
			// False only if no source was known and cubicCentimeter was still null.
			return cubicCentimeter != null;
		// Fills milliliter. There is no Mililitr test because the entry check already returned
		// false when milliliters are known, so Centylitr is tested first: 25 centiliters times 10
		// gives 250. CentymetrSzescienny uses factor 1, so cubic centimeters carry across
		// unchanged.
		case Mililitr:
			try {
			if (values.contains(VolumeUnit.Centylitr.ordinal()))
				milliliter = Expression.multiply(centiliter, new Rational(10L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				milliliter = Expression.multiply(deciliter, new Rational(100L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				milliliter = Expression.multiply(liter, new Rational(1000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				milliliter = Expression.multiply(cubicMillimeter, new Rational(1L, 1000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				milliliter = Expression.multiply(cubicCentimeter, new Rational(1L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				milliliter = Expression.multiply(cubicDecimeter, new Rational(1000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				milliliter = Expression.multiply(cubicMeter, new Rational(1000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				milliliter = Expression.multiply(cubicInch, new Rational(16387064L, 1000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				milliliter = Expression.multiply(cubicFoot, new Rational(283168466L, 10000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				milliliter = Expression.multiply(cubicYard, new Rational(764554858L, 1000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				milliliter = Expression.multiply(ukOunce, new Rational(28413063L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				milliliter = Expression.multiply(ukPint, new Rational(56826125L, 100000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				milliliter = Expression.multiply(ukQuart, new Rational(11365225L, 10000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				milliliter = Expression.multiply(ukGallon, new Rational(454609L, 100L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				milliliter = Expression.multiply(ukBushel, new Rational(3636872L, 100L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				milliliter = Expression.multiply(usOunce, new Rational(2957353L, 100000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				milliliter = Expression.multiply(usPint, new Rational(473176473L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				milliliter = Expression.multiply(usQuart, new Rational(946352946L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				milliliter = Expression.multiply(usGallon, new Rational(3785411784L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				milliliter = Expression.multiply(usBushel, new Rational(3523907017L, 100000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				milliliter = Expression.multiply(barrel, new Rational(158987295L, 1000L));
			} catch (ArithmeticException e)
			{
				// After this fallback, milliliter is the first source every other case tests, so
				// in later passes the NaN variable is what their multiplications receive.
				milliliter = new Variable("NaN");
			}
			// A true result here is the first possible progress of each pass, since recalculateAll
			// tries Mililitr before every other unit.
			return milliliter != null;
		// Fills cubicMillimeter. Milliliters and cubic centimeters multiply by 1000 and cubic
		// meters by 1000000000, so 2 milliliters gives 2000. JardSzescienny and BarylkaRopy use
		// whole-number factors given without a denominator.
		case MilimetrSzescienny:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
	            cubicMillimeter = Expression.multiply(milliliter, new Rational(1000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
	            cubicMillimeter = Expression.multiply(centiliter, new Rational(10000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
	            cubicMillimeter = Expression.multiply(deciliter, new Rational(100000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
	            cubicMillimeter = Expression.multiply(liter, new Rational(1000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
	            cubicMillimeter = Expression.multiply(cubicCentimeter, new Rational(1000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
	            cubicMillimeter = Expression.multiply(cubicDecimeter, new Rational(1000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
	            cubicMillimeter = Expression.multiply(cubicMeter, new Rational(1000000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
	            cubicMillimeter = Expression.multiply(cubicInch, new Rational(16387064L, 1000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
	            cubicMillimeter = Expression.multiply(cubicFoot, new Rational(283168466L, 10L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
	            cubicMillimeter = Expression.multiply(cubicYard, new Rational(764554858L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
	            cubicMillimeter = Expression.multiply(ukOunce, new Rational(284130624L, 10000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
	            cubicMillimeter = Expression.multiply(ukPint, new Rational(568261248L, 1000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
	            cubicMillimeter = Expression.multiply(ukQuart, new Rational(1136522496L, 1000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
	            cubicMillimeter = Expression.multiply(ukGallon, new Rational(4546089984L, 1000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
	            cubicMillimeter = Expression.multiply(ukBushel, new Rational(3636871992L, 100L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
	            cubicMillimeter = Expression.multiply(usOunce, new Rational(295735296L, 10000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
	            cubicMillimeter = Expression.multiply(usPint, new Rational(473176473L, 1000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
	            cubicMillimeter = Expression.multiply(usQuart, new Rational(946352946L, 1000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
	            cubicMillimeter = Expression.multiply(usGallon, new Rational(378541178L, 100L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
	            cubicMillimeter = Expression.multiply(usBushel, new Rational(35239068277905L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
	            cubicMillimeter = Expression.multiply(barrel, new Rational(158987295L));
			} catch (ArithmeticException e)
			{
				// The NaN variable is stored in place of a number so the unit is still marked as
				// derived.
				cubicMillimeter = new Variable("NaN");
			}
			// Reports whether cubicMillimeter holds a value after the chain and the catch.
			return cubicMillimeter != null;
		// Fills cubicMeter. Every metric source divides by a power of ten: 2500 liters times
		// 1/1000 gives 2.5, and cubic millimeters divide by 1000000000. The non-metric factors
		// carry denominators up to 1000000000000, passed to Rational as long values.
		case MetrSzescienny:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				cubicMeter = Expression.multiply(milliliter, new Rational(1L, 1000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				cubicMeter = Expression.multiply(centiliter, new Rational(1L, 100000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				cubicMeter = Expression.multiply(deciliter, new Rational(1L, 10000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				cubicMeter = Expression.multiply(liter, new Rational(1L, 1000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				cubicMeter = Expression.multiply(cubicMillimeter, new Rational(1L, 1000000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				cubicMeter = Expression.multiply(cubicCentimeter, new Rational(1L, 1000000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				cubicMeter = Expression.multiply(cubicDecimeter, new Rational(1L, 1000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				cubicMeter = Expression.multiply(cubicInch, new Rational(16387064L, 1000000000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				cubicMeter = Expression.multiply(cubicFoot, new Rational(283168466L, 10000000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				cubicMeter = Expression.multiply(cubicYard, new Rational(764554858L, 1000000000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				cubicMeter = Expression.multiply(ukOunce, new Rational(28413063L, 1000000000000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				cubicMeter = Expression.multiply(ukPint, new Rational(56826125L, 100000000000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				cubicMeter = Expression.multiply(ukQuart, new Rational(113665225L, 100000000000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				cubicMeter = Expression.multiply(ukGallon, new Rational(454609L, 100000000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				cubicMeter = Expression.multiply(ukBushel, new Rational(3636872L, 100000000L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				cubicMeter = Expression.multiply(usOunce, new Rational(2957353L, 100000000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				cubicMeter = Expression.multiply(usPint, new Rational(473176473L, 1000000000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				cubicMeter = Expression.multiply(usQuart, new Rational(946352946L, 1000000000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				cubicMeter = Expression.multiply(usGallon, new Rational(3785411784L, 1000000000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				cubicMeter = Expression.multiply(usBushel, new Rational(3523907017L, 100000000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				cubicMeter = Expression.multiply(barrel, new Rational(158987295L, 1000000000L));
			} catch (ArithmeticException e)
			{
				// Fallback for a failed multiplication; cubicMeter then holds the NaN variable
				// rather than null.
				cubicMeter = new Variable("NaN");
			}
			// True sends MetrSzescienny to addOutput in recalculateAll; false leaves it for a
			// later pass.
			return cubicMeter != null;
		// Fills cubicFoot. JardSzescienny multiplies by 27, so 2 cubic yards gives 54, and UncjaUK
		// uses 1/1000. MetrSzescienny is tested before CentymetrSzescienny and CalSzescienny
		// before DecymetrSzescienny, so those sources win when both of a pair are known.
		case StopaSzescienna:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				cubicFoot = Expression.multiply(milliliter, new Rational(35L, 1000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				cubicFoot = Expression.multiply(centiliter, new Rational(353L, 1000000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				cubicFoot = Expression.multiply(deciliter, new Rational(3531L, 1000000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				cubicFoot = Expression.multiply(liter, new Rational(35315L, 1000000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				cubicFoot = Expression.multiply(cubicMillimeter, new Rational(35L, 1000000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				cubicFoot = Expression.multiply(cubicMeter, new Rational(610237441L, 17280000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				cubicFoot = Expression.multiply(cubicCentimeter, new Rational(35L, 1000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				cubicFoot = Expression.multiply(cubicInch, new Rational(579L, 1000000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				cubicFoot = Expression.multiply(cubicDecimeter, new Rational(35315L, 1000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				cubicFoot = Expression.multiply(cubicYard, new Rational(27L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				cubicFoot = Expression.multiply(ukOunce, new Rational(1L, 1000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				cubicFoot = Expression.multiply(ukPint, new Rational(20067L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				cubicFoot = Expression.multiply(ukQuart, new Rational(40135L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				cubicFoot = Expression.multiply(ukGallon, new Rational(160543L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				cubicFoot = Expression.multiply(ukBushel, new Rational(1284344L, 1000000L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				cubicFoot = Expression.multiply(usOunce, new Rational(1044L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				cubicFoot = Expression.multiply(usPint, new Rational(16710L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				cubicFoot = Expression.multiply(usQuart, new Rational(33420L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				cubicFoot = Expression.multiply(usGallon, new Rational(133680L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				cubicFoot = Expression.multiply(usBushel, new Rational(1244456L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				cubicFoot = Expression.multiply(barrel, new Rational(5614583L, 1000000L));
			} catch (ArithmeticException e)
			{
				// On failure cubicFoot becomes the NaN variable, and the JardSzescienny case,
				// which reads cubicFoot, may later multiply that variable.
				cubicFoot = new Variable("NaN");
			}
			// Non-null means the unit counts as filled for this pass.
			return cubicFoot != null;
		// Fills cubicYard. StopaSzescienna multiplies by 1/27, so 54 cubic feet gives 2. Every
		// other factor equals the StopaSzescienna case's factor for the same source with its
		// denominator multiplied by 27; the MetrSzescienny factor 610237441/17280000 there becomes
		// 610237441/466560000 here, since 17280000 times 27 is 466560000.
		case JardSzescienny:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				cubicYard = Expression.multiply(milliliter, new Rational(35L, 27000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				cubicYard = Expression.multiply(centiliter, new Rational(353L, 27000000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				cubicYard = Expression.multiply(deciliter, new Rational(3531L, 27000000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				cubicYard = Expression.multiply(liter, new Rational(35315L, 27000000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				cubicYard = Expression.multiply(cubicMillimeter, new Rational(35L, 27000000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				cubicYard = Expression.multiply(cubicMeter, new Rational(610237441L, 466560000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				cubicYard = Expression.multiply(cubicCentimeter, new Rational(35L, 27000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				cubicYard = Expression.multiply(cubicInch, new Rational(579L, 27000000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				cubicYard = Expression.multiply(cubicDecimeter, new Rational(35315L, 27000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				cubicYard = Expression.multiply(cubicFoot, new Rational(1L, 27L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				cubicYard = Expression.multiply(ukOunce, new Rational(1L, 27000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				cubicYard = Expression.multiply(ukPint, new Rational(20067L, 27000000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				cubicYard = Expression.multiply(ukQuart, new Rational(40135L, 27000000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				cubicYard = Expression.multiply(ukGallon, new Rational(160543L, 27000000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				cubicYard = Expression.multiply(ukBushel, new Rational(1284344L, 27000000L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				cubicYard = Expression.multiply(usOunce, new Rational(1044L, 27000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				cubicYard = Expression.multiply(usPint, new Rational(16710L, 27000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				cubicYard = Expression.multiply(usQuart, new Rational(33420L, 27000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				cubicYard = Expression.multiply(usGallon, new Rational(133680L, 27000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				cubicYard = Expression.multiply(usBushel, new Rational(1244456L, 27000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				cubicYard = Expression.multiply(barrel, new Rational(5614583L, 27000000L));
			} catch (ArithmeticException e)
			{
				// Same fallback as the other cases; cubicYard is marked derived even when the
				// multiplication failed.
				cubicYard = new Variable("NaN");
			}
			// Reports whether cubicYard now holds a value.
			return cubicYard != null;
		// Fills ukOunce. Among the UK units the factors are 1280 per BuszelUK, and 1280/8, 1280/32
		// and 1280/64, that is 160, 40 and 20, per GalonUK, KwartaUK and PintaUK; 3 pints gives
		// 60. BuszelUK is tested before PintaUK, KwartaUK and GalonUK, so a known bushel value
		// takes priority among the UK sources.
		case UncjaUK:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				ukOunce = Expression.multiply(milliliter, new Rational(35195079680L, 1000000000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				ukOunce = Expression.multiply(centiliter, new Rational(352000L, 1000000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				ukOunce = Expression.multiply(deciliter, new Rational(352000L, 100000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				ukOunce = Expression.multiply(liter, new Rational(35194880L, 1000000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				ukOunce = Expression.multiply(cubicMillimeter, new Rational(35195079680L, 1000000000000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				ukOunce = Expression.multiply(cubicMeter, new Rational(35195079680L, 1000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				ukOunce = Expression.multiply(cubicCentimeter, new Rational(35195079680L, 1000000000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				ukOunce = Expression.multiply(cubicFoot, new Rational(997L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				ukOunce = Expression.multiply(cubicDecimeter, new Rational(35195079680L, 1000000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				ukOunce = Expression.multiply(cubicInch, new Rational(576744L, 1000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				ukOunce = Expression.multiply(cubicYard, new Rational(26908569296L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				ukOunce = Expression.multiply(ukBushel, new Rational(1280L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				ukOunce = Expression.multiply(ukPint, new Rational(1280L, 64L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				ukOunce = Expression.multiply(ukQuart, new Rational(1280L, 32L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				ukOunce = Expression.multiply(ukGallon, new Rational(1280L, 8L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				ukOunce = Expression.multiply(usOunce, new Rational(1040640L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				ukOunce = Expression.multiply(usPint, new Rational(16654080L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				ukOunce = Expression.multiply(usQuart, new Rational(33306880L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				ukOunce = Expression.multiply(usGallon, new Rational(133227520L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				ukOunce = Expression.multiply(usBushel, new Rational(1240241920L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				ukOunce = Expression.multiply(barrel, new Rational(5595569920L, 1000000L));
			} catch (ArithmeticException e)
			{
				// The NaN variable stands in for the failed ukOunce result so the pass can go on
				// to PintaUK.
				ukOunce = new Variable("NaN");
			}
			// True makes UncjaUK part of outputs, and from the next pass on it can serve as a
			// source for the other units.
			return ukOunce != null;
		// Fills ukPint. KwartaUK multiplies by 2, GalonUK by 8, BuszelUK by 64 and UncjaUK by
		// 64/1280, so 40 ounces gives 2 pints and 3 gallons gives 24. The milliliter numerator
		// 1759753984 is reused with different denominators for the cubic millimeter, centimeter,
		// decimeter and meter sources.
		case PintaUK:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				ukPint = Expression.multiply(milliliter, new Rational(1759753984L, 1000000000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				ukPint = Expression.multiply(centiliter, new Rational(17600L, 1000000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				ukPint = Expression.multiply(deciliter, new Rational(17600L, 100000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				ukPint = Expression.multiply(liter, new Rational(1759744L, 1000000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				ukPint = Expression.multiply(cubicMillimeter, new Rational(1759753984L, 1000000000000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				ukPint = Expression.multiply(cubicMeter, new Rational(1759753984L, 1000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				ukPint = Expression.multiply(cubicCentimeter, new Rational(1759753984L, 1000000000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				ukPint = Expression.multiply(cubicFoot, new Rational(49830684L, 1000000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				ukPint = Expression.multiply(cubicDecimeter, new Rational(1759753984L, 1000000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				ukPint = Expression.multiply(cubicInch, new Rational(28837L, 1000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				ukPint = Expression.multiply(cubicYard, new Rational(134542846L, 100000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				ukPint = Expression.multiply(ukOunce, new Rational(64L, 1280L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				ukPint = Expression.multiply(ukBushel, new Rational(64L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				ukPint = Expression.multiply(ukQuart, new Rational(2L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				ukPint = Expression.multiply(ukGallon, new Rational(8L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				ukPint = Expression.multiply(usOunce, new Rational(52032L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				ukPint = Expression.multiply(usPint, new Rational(832704L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				ukPint = Expression.multiply(usQuart, new Rational(1665344L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				ukPint = Expression.multiply(usGallon, new Rational(6661376L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				ukPint = Expression.multiply(usBushel, new Rational(62012096L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				ukPint = Expression.multiply(barrel, new Rational(279778496L, 1000000L));
			} catch (ArithmeticException e)
			{
				// Fallback as in the other cases; ukPint becomes the NaN variable.
				ukPint = new Variable("NaN");
			}
			// Reports whether ukPint holds a value after the chain.
			return ukPint != null;
		// Fills ukQuart. PintaUK multiplies by 1/2, GalonUK by 4 and BuszelUK by 32, so 3 gallons
		// gives 12 quarts. The milliliter, cubic millimeter, centimeter, decimeter and meter
		// factors have numerators exactly half of those in the PintaUK case, 879876992 against
		// 1759753984.
		case KwartaUK:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				ukQuart = Expression.multiply(milliliter, new Rational(879876992L, 1000000000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				ukQuart = Expression.multiply(centiliter, new Rational(8800L, 1000000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				ukQuart = Expression.multiply(deciliter, new Rational(8800L, 100000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				ukQuart = Expression.multiply(liter, new Rational(879872L, 1000000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				ukQuart = Expression.multiply(cubicMillimeter, new Rational(879876992L, 1000000000000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				ukQuart = Expression.multiply(cubicMeter, new Rational(879876992L, 1000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				ukQuart = Expression.multiply(cubicCentimeter, new Rational(879876992L, 1000000000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				ukQuart = Expression.multiply(cubicFoot, new Rational(25L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				ukQuart = Expression.multiply(cubicDecimeter, new Rational(879876992L, 1000000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				ukQuart = Expression.multiply(cubicInch, new Rational(144L, 10000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				ukQuart = Expression.multiply(cubicYard, new Rational(673L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				ukQuart = Expression.multiply(ukOunce, new Rational(32L, 1280L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				ukQuart = Expression.multiply(ukPint, new Rational(1L, 2L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				ukQuart = Expression.multiply(ukBushel, new Rational(32L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				ukQuart = Expression.multiply(ukGallon, new Rational(4L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				ukQuart = Expression.multiply(usOunce, new Rational(26016L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				ukQuart = Expression.multiply(usPint, new Rational(416352L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				ukQuart = Expression.multiply(usQuart, new Rational(832672L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				ukQuart = Expression.multiply(usGallon, new Rational(3330688L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				ukQuart = Expression.multiply(usBushel, new Rational(31006048L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				ukQuart = Expression.multiply(barrel, new Rational(139889248L, 1000000L));
			} catch (ArithmeticException e)
			{
				// ukQuart gets the NaN variable on failure, which still counts as a result.
				ukQuart = new Variable("NaN");
			}
			// A false result here means no source was known at the start of this pass and ukQuart
			// was null.
			return ukQuart != null;
		// Fills ukGallon. KwartaUK multiplies by 1/4, PintaUK by 1/8 and BuszelUK by 8, so 12
		// quarts gives 3 gallons and 2 bushels gives 16. The metric numerator 219969248 is a
		// quarter of the KwartaUK case's 879876992.
		case GalonUK:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				ukGallon = Expression.multiply(milliliter, new Rational(219969248L, 1000000000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				ukGallon = Expression.multiply(centiliter, new Rational(2200L, 1000000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				ukGallon = Expression.multiply(deciliter, new Rational(2200L, 100000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				ukGallon = Expression.multiply(liter, new Rational(219968L, 1000000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				ukGallon = Expression.multiply(cubicMillimeter, new Rational(219969248L, 1000000000000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				ukGallon = Expression.multiply(cubicMeter, new Rational(219969248L, 1000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				ukGallon = Expression.multiply(cubicCentimeter, new Rational(219969248L, 1000000000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				ukGallon = Expression.multiply(cubicFoot, new Rational(6228835L, 1000000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				ukGallon = Expression.multiply(cubicDecimeter, new Rational(219969248L, 1000000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				ukGallon = Expression.multiply(cubicInch, new Rational(3605L, 1000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				ukGallon = Expression.multiply(cubicYard, new Rational(168178558L, 1000000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				ukGallon = Expression.multiply(ukOunce, new Rational(8L, 1280L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				ukGallon = Expression.multiply(ukPint, new Rational(1L, 8L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				ukGallon = Expression.multiply(ukQuart, new Rational(1L, 4L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				ukGallon = Expression.multiply(ukBushel, new Rational(8L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				ukGallon = Expression.multiply(usOunce, new Rational(6504L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				ukGallon = Expression.multiply(usPint, new Rational(104088L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				ukGallon = Expression.multiply(usQuart, new Rational(208168L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				ukGallon = Expression.multiply(usGallon, new Rational(832672L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				ukGallon = Expression.multiply(usBushel, new Rational(7751512L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				ukGallon= Expression.multiply(barrel, new Rational(34972312L, 1000000L));
			} catch (ArithmeticException e)
			{
				// On failure ukGallon becomes the NaN variable and is recorded like any other
				// derived value.
				ukGallon = new Variable("NaN");
			}
			// Reports whether ukGallon now holds a value.
			return ukGallon != null;
		// Fills ukBushel. GalonUK multiplies by 1/8, KwartaUK by 1/32, PintaUK by 1/64 and UncjaUK
		// by 1/1280, so 16 gallons gives 2 bushels and 2560 ounces gives 2. JardSzescienny uses
		// the whole number 21.
		case BuszelUK:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				ukBushel = Expression.multiply(milliliter, new Rational(27L, 1000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				ukBushel = Expression.multiply(centiliter, new Rational(275L, 1000000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				ukBushel = Expression.multiply(deciliter, new Rational(275L, 100000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				ukBushel = Expression.multiply(liter, new Rational(27496L, 1000000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				ukBushel = Expression.multiply(cubicMillimeter, new Rational(27496156L, 1000000000000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				ukBushel = Expression.multiply(cubicMeter, new Rational(27496156L, 1000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				ukBushel = Expression.multiply(cubicCentimeter, new Rational(27496156L, 1000000000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				ukBushel = Expression.multiply(cubicFoot, new Rational(778604L, 1000000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				ukBushel = Expression.multiply(cubicDecimeter, new Rational(27496156L, 1000000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				ukBushel = Expression.multiply(cubicInch, new Rational(450581L, 1000000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				ukBushel = Expression.multiply(cubicYard, new Rational(21L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				ukBushel = Expression.multiply(ukOunce, new Rational(1L, 1280L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				ukBushel = Expression.multiply(ukPint, new Rational(1L, 64L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				ukBushel = Expression.multiply(ukQuart, new Rational(1L, 32L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				ukBushel = Expression.multiply(ukGallon, new Rational(1L, 8L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				ukBushel = Expression.multiply(usOunce, new Rational(813L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				ukBushel = Expression.multiply(usPint, new Rational(13011L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				ukBushel = Expression.multiply(usQuart, new Rational(26021L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				ukBushel = Expression.multiply(usGallon, new Rational(104084L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				ukBushel = Expression.multiply(usBushel, new Rational(968939L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				ukBushel = Expression.multiply(barrel, new Rational(4371539L, 1000000L));
			} catch (ArithmeticException e)
			{
				// Fallback to the NaN variable, as in every case of this switch.
				ukBushel = new Variable("NaN");
			}
			// True adds BuszelUK to outputs; UK sources tested later in other cases can then use
			// it.
			return ukBushel != null;
		// Fills usOunce. GalonUS multiplies by 128, PintaUS by 16000/1000, that is 16, KwartaUS by
		// 3200/100, that is 32, and BarylkaRopy by 5376, which is 42 times 128, so 2 gallons gives
		// 256 ounces. GalonUS is tested before PintaUS and KwartaUS, so a known gallon value takes
		// priority among the US sources.
		case UncjaUS:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				usOunce = Expression.multiply(milliliter, new Rational(33792L, 1000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				usOunce = Expression.multiply(centiliter, new Rational(338176L, 1000000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				usOunce = Expression.multiply(deciliter, new Rational(3381376L, 1000000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				usOunce = Expression.multiply(liter, new Rational(33814016L, 1000000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				usOunce = Expression.multiply(cubicMillimeter, new Rational(33792L, 1000000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				usOunce = Expression.multiply(cubicMeter, new Rational(33814022656L, 1000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				usOunce = Expression.multiply(cubicCentimeter, new Rational(33792L, 1000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				usOunce = Expression.multiply(cubicFoot, new Rational(957506432L, 1000000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				usOunce = Expression.multiply(cubicDecimeter, new Rational(33814016L, 1000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				usOunce = Expression.multiply(cubicInch, new Rational(554112L, 1000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				usOunce = Expression.multiply(cubicYard, new Rational(25852675328L, 1000000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				usOunce = Expression.multiply(ukOunce, new Rational(960768L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				usOunce = Expression.multiply(ukPint, new Rational(19215232L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				usOunce = Expression.multiply(ukQuart, new Rational(38430336L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				usOunce = Expression.multiply(ukGallon, new Rational(15372160L, 100000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				usOunce = Expression.multiply(ukBushel, new Rational(1229772672L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				usOunce = Expression.multiply(usGallon, new Rational(128L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				usOunce = Expression.multiply(usPint, new Rational(16000L, 1000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				usOunce = Expression.multiply(usQuart, new Rational(3200L, 100L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				usOunce = Expression.multiply(usBushel, new Rational(1191574656L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				usOunce = Expression.multiply(barrel, new Rational(5376L));
			} catch (ArithmeticException e)
			{
				// usOunce gets the NaN variable when the multiplication throws
				// ArithmeticException.
				usOunce = new Variable("NaN");
			}
			// Reports whether usOunce holds a value after the chain and the catch.
			return usOunce != null;
		// Fills usPint. GalonUS multiplies by 8, KwartaUS by 200/100, that is 2, and BarylkaRopy
		// by 336, which is 42 times 8, so 3 quarts gives 6 pints and 1 barrel gives 336.
		case PintaUS:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				usPint = Expression.multiply(milliliter, new Rational(2112L, 1000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				usPint = Expression.multiply(centiliter, new Rational(21136L, 1000000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				usPint = Expression.multiply(deciliter, new Rational(211336L, 1000000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				usPint = Expression.multiply(liter, new Rational(2113376L, 1000000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				usPint = Expression.multiply(cubicMillimeter, new Rational(2112L, 1000000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				usPint = Expression.multiply(cubicMeter, new Rational(2113376416L, 1000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				usPint = Expression.multiply(cubicCentimeter, new Rational(2112L, 1000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				usPint = Expression.multiply(cubicFoot, new Rational(59844152L, 1000000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				usPint = Expression.multiply(cubicDecimeter, new Rational(2113376L, 1000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				usPint = Expression.multiply(cubicInch, new Rational(34632L, 1000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				usPint = Expression.multiply(cubicYard, new Rational(1615792208L, 1000000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				usPint = Expression.multiply(ukOunce, new Rational(60048L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				usPint = Expression.multiply(ukPint, new Rational(1200952L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				usPint = Expression.multiply(ukQuart, new Rational(2401896L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				usPint = Expression.multiply(ukGallon, new Rational(960760L, 100000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				usPint = Expression.multiply(ukBushel, new Rational(76860792L, 1000000L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				usPint = Expression.multiply(usOunce, new Rational(62504L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				usPint = Expression.multiply(usGallon, new Rational(8L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				usPint = Expression.multiply(usQuart, new Rational(200L, 100L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				usPint = Expression.multiply(usBushel, new Rational(74473416L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				usPint = Expression.multiply(barrel, new Rational(336L));
			} catch (ArithmeticException e)
			{
				// Same fallback; the unit is recorded as derived with the NaN variable as its
				// value.
				usPint = new Variable("NaN");
			}
			// Non-null after the chain means recalculateAll records PintaUS in outputs.
			return usPint != null;
		// Fills usQuart. PintaUS multiplies by 500/1000, that is 1/2, GalonUS by 4 and BarylkaRopy
		// by 168, so 6 pints gives 3 quarts and 2 gallons gives 8. PintaUS is tested before
		// GalonUS here, the reverse of the UncjaUS case.
		case KwartaUS:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				usQuart = Expression.multiply(milliliter, new Rational(1056L, 1000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				usQuart = Expression.multiply(centiliter, new Rational(10568L, 1000000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				usQuart = Expression.multiply(deciliter, new Rational(105668L, 1000000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				usQuart = Expression.multiply(liter, new Rational(1056688L, 1000000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				usQuart = Expression.multiply(cubicMillimeter, new Rational(1056L, 1000000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				usQuart = Expression.multiply(cubicMeter, new Rational(1056688208L, 1000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				usQuart = Expression.multiply(cubicCentimeter, new Rational(1056L, 1000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				usQuart = Expression.multiply(cubicFoot, new Rational(29922076L, 1000000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				usQuart = Expression.multiply(cubicDecimeter, new Rational(1056688L, 1000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				usQuart = Expression.multiply(cubicInch, new Rational(17316L, 1000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				usQuart = Expression.multiply(cubicYard, new Rational(807896104L, 1000000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				usQuart = Expression.multiply(ukOunce, new Rational(30024L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				usQuart = Expression.multiply(ukPint, new Rational(600476L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				usQuart = Expression.multiply(ukQuart, new Rational(1200948L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				usQuart = Expression.multiply(ukGallon, new Rational(4803792L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				usQuart = Expression.multiply(ukBushel, new Rational(38430396L, 1000000L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				usQuart = Expression.multiply(usOunce, new Rational(31252L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				usQuart = Expression.multiply(usPint, new Rational(500L, 1000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				usQuart = Expression.multiply(usGallon, new Rational(4L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				usQuart = Expression.multiply(usBushel, new Rational(37236708L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				usQuart = Expression.multiply(barrel, new Rational(168L));
			} catch (ArithmeticException e)
			{
				// On failure usQuart becomes the NaN variable rather than null.
				usQuart = new Variable("NaN");
			}
			// Reports whether usQuart now holds a value.
			return usQuart != null;
		// Fills usGallon. PintaUS multiplies by 125/1000, that is 1/8, KwartaUS by 25/100, that is
		// 1/4, and BarylkaRopy by 42, so 16 pints gives 2 gallons and 2 barrels gives 84. The
		// BarylkaRopy case reuses most of these factors with 42 times the denominator.
		case GalonUS:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				usGallon = Expression.multiply(milliliter, new Rational(264L, 1000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				usGallon = Expression.multiply(centiliter, new Rational(2642L, 1000000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				usGallon = Expression.multiply(deciliter, new Rational(26417L, 1000000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				usGallon = Expression.multiply(liter, new Rational(264172L, 1000000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				usGallon = Expression.multiply(cubicMillimeter, new Rational(264L, 1000000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				usGallon = Expression.multiply(cubicMeter, new Rational(264172052L, 1000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				usGallon = Expression.multiply(cubicCentimeter, new Rational(264L, 1000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				usGallon = Expression.multiply(cubicFoot, new Rational(7480519L, 1000000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				usGallon = Expression.multiply(cubicDecimeter, new Rational(264172L, 1000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				usGallon = Expression.multiply(cubicInch, new Rational(4329L, 1000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				usGallon = Expression.multiply(cubicYard, new Rational(201974026L, 1000000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				usGallon = Expression.multiply(ukOunce, new Rational(7506L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				usGallon = Expression.multiply(ukPint, new Rational(150119L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				usGallon = Expression.multiply(ukQuart, new Rational(300237L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				usGallon = Expression.multiply(ukGallon, new Rational(120095L, 100000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				usGallon = Expression.multiply(ukBushel, new Rational(9607599L, 1000000L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				usGallon = Expression.multiply(usOunce, new Rational(7813L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				usGallon = Expression.multiply(usPint, new Rational(125L, 1000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				usGallon = Expression.multiply(usQuart, new Rational(25L, 100L));
			else if (values.contains(VolumeUnit.BuszelUS.ordinal()))
				usGallon = Expression.multiply(usBushel, new Rational(9309177L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				usGallon = Expression.multiply(barrel, new Rational(42L));
			} catch (ArithmeticException e)
			{
				// The NaN variable keeps usGallon non-null, so the failure does not stop the
				// current pass.
				usGallon = new Variable("NaN");
			}
			// True makes GalonUS available as a source from the next pass on.
			return usGallon != null;
		// Fills usBushel. None of the US sources uses a whole-number factor here: GalonUS uses
		// 107421/1000000, so 10 gallons gives 1.07421, and BarylkaRopy uses 4511677/1000000.
		// BarylkaRopy is the last source tested, after GalonUS.
		case BuszelUS:
			try {
			if (values.contains(VolumeUnit.Mililitr.ordinal()))
				usBushel = Expression.multiply(milliliter, new Rational(28L, 1000000L));
			else if (values.contains(VolumeUnit.Centylitr.ordinal()))
				usBushel = Expression.multiply(centiliter, new Rational(284L, 1000000L));
			else if (values.contains(VolumeUnit.Decylitr.ordinal()))
				usBushel = Expression.multiply(deciliter, new Rational(2838L, 1000000L));
			else if (values.contains(VolumeUnit.Litr.ordinal()))
				usBushel = Expression.multiply(liter, new Rational(28378L, 1000000L));
			else if (values.contains(VolumeUnit.MilimetrSzescienny.ordinal()))
				usBushel = Expression.multiply(cubicMillimeter, new Rational(28377593L, 1000000000000000L));
			else if (values.contains(VolumeUnit.MetrSzescienny.ordinal()))
				usBushel = Expression.multiply(cubicMeter, new Rational(28377593L, 1000000L));
			else if (values.contains(VolumeUnit.CentymetrSzescienny.ordinal()))
				usBushel = Expression.multiply(cubicCentimeter, new Rational(28377593L, 1000000000000L));
			else if (values.contains(VolumeUnit.StopaSzescienna.ordinal()))
				usBushel = Expression.multiply(cubicFoot, new Rational(803564L, 1000000L));
			else if (values.contains(VolumeUnit.DecymetrSzescienny.ordinal()))
				usBushel = Expression.multiply(cubicDecimeter, new Rational(28377593L, 1000000000L));
			else if (values.contains(VolumeUnit.CalSzescienny.ordinal()))
				usBushel = Expression.multiply(cubicInch, new Rational(465L, 1000000L));
			else if (values.contains(VolumeUnit.JardSzescienny.ordinal()))
				usBushel = Expression.multiply(cubicYard, new Rational(21696227L, 1000000L));
			else if (values.contains(VolumeUnit.UncjaUK.ordinal()))
				usBushel = Expression.multiply(ukOunce, new Rational(806L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUK.ordinal()))
				usBushel = Expression.multiply(ukPint, new Rational(16126L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUK.ordinal()))
				usBushel = Expression.multiply(ukQuart, new Rational(32252L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUK.ordinal()))
				usBushel = Expression.multiply(ukGallon, new Rational(129007L, 1000000L));
			else if (values.contains(VolumeUnit.BuszelUK.ordinal()))
				usBushel = Expression.multiply(ukBushel, new Rational(1032057L, 1000000L));
			else if (values.contains(VolumeUnit.UncjaUS.ordinal()))
				usBushel = Expression.multiply(usOunce, new Rational(839L, 1000000L));
			else if (values.contains(VolumeUnit.PintaUS.ordinal()))
				usBushel = Expression.multiply(usPint, new Rational(13428L, 1000000L));
			else if (values.contains(VolumeUnit.KwartaUS.ordinal()))
				usBushel = Expression.multiply(usQuart, new Rational(26855L, 1000000L));
			else if (values.contains(VolumeUnit.GalonUS.ordinal()))
				usBushel = Expression.multiply(usGallon, new Rational(107421L, 1000000L));
			else if (values.contains(VolumeUnit.BarylkaRopy.ordinal()))
				usBushel = Expression.multiply(barrel, new Rational(4511677L, 1000000L));
			} catch (ArithmeticException e)
			{
				// Same fallback to the NaN variable as in the other cases.
				usBushel = new Variable("NaN");
			}
			// Reports whether usBushel holds a value after the chain.
			return usBushel != null;
		// Reached only by a VolumeUnit value that has none of the cases above; it falls through to
		// the final return.
		default:
			break;

		}
		// False means the unit was not filled, so recalculateAll neither records it nor counts the
		// pass as a change.
		return false;
	}
	
	@Override
	public String getName() {
		// This returns the translated label for the key "Objętość", the same key used for
		// the text shown to the user.
		return Translator.translate("Objętość");
	}
	/**
	 * @return the ukQuart
	 */
	public Numeric getUkQuart() {
		// Returns the field as stored; null means the unit has been neither entered nor derived.
		// getCellContent returns this for KwartaUK.
		return ukQuart;
	}
	/**
	 * @return the usQuart
	 */
	public Numeric getUsQuart() {
		return usQuart;
	}
	/**
	 * @param p unit index
	 * @return the value stored for the unit
	 */
	@Override
	public Numeric getCellContent(int p) {
		// values() is indexed directly, so p must be a valid VolumeUnit ordinal; an index outside
		// the enum's range throws ArrayIndexOutOfBoundsException instead of returning null.
		VolumeUnit i = VolumeUnit.values()[p];
		// Each unit maps to its getter, and the getters return the raw fields, so the result is
		// null for a unit that has not been entered or derived.
		switch(i)
		{
		case BarylkaRopy: return getBarrel();
		case Centylitr: return getCentiliter();
		case CalSzescienny: return getCubicInch();
		case MilimetrSzescienny: return getCubicMillimeter();
		case MetrSzescienny: return getCubicMeter();
		case StopaSzescienna: return getCubicFoot();
		case JardSzescienny: return getCubicYard();
		case CentymetrSzescienny: return getCubicCentimeter();
		case DecymetrSzescienny: return getCubicDecimeter();
		case BuszelUK: return getUkBushel();
		case GalonUS: return getUsGallon();
		case KwartaUS: return getUsQuart();
		case Decylitr: return getDeciliter();
		case GalonUK: return getUkGallon();
		case PintaUS: return getUsPint();
		case KwartaUK: return getUkQuart();
		case PintaUK: return getUkPint();
		case UncjaUS: return getUsOunce();
		case Litr: return getLiter();
		case UncjaUK: return getUkOunce();
		case Mililitr: return getMilliliter();
		case BuszelUS: return getUsBushel();
		default: break;
		}
		// Reached only for a unit with no case, giving the same null a caller sees for an empty
		// cell.
		return null;
	}
	/**
	 * @return the liter
	 */
	public Numeric getLiter() {
		return liter;
	}
	/**
	 * @return the cubicMeter
	 */
	public Numeric getCubicMeter() {
		return cubicMeter;
	}
	/* (non-Javadoc)
	 * @see app.units2.BaseUnitCategory#getFormattedCellValues(int, boolean)
	 */
	@Override
	public ArrayList<String[]> getFormattedCellValues(int index,
			boolean decimal) {
		// The decimal-place setting is read through static MathUtils calls, so its current value
		// is saved before this method changes it.
		int d = MathUtils.getDecimalPlaces();
		try
		{
			// Formatting here runs with 10 decimal places whatever setting was in effect before
			// the call.
			MathUtils.setDecimalPlaces(10);
			// The decimal argument is not passed on; the base class receives true in its place.
			return super.getFormattedCellValues(index, true);
		} catch (Exception e)
		{
			// Rethrows the same exception object, so callers see the original failure; the finally
			// block still runs before it leaves the method.
			throw e;
		}
		finally
		{
			// Restores the saved setting on both the normal and the exceptional path, so later
			// formatting sees the value that was in effect before this call.
			MathUtils.setDecimalPlaces(d);
		}
	}
	/**
	 * @return the milliliter
	 */
	public Numeric getMilliliter() {
		return milliliter;
	}
	/**
	 * @return the cubicMillimeter
	 */
	public Numeric getCubicMillimeter() {
		return cubicMillimeter;
	}
	/* (non-Javadoc)
	 * @see app.units2.BaseUnitCategory#evaluate(int, calc.expr.Numeric)
	 */
	@Override
	public ErrorLog evaluate(int p, Numeric v) {
		// p is used directly as an ordinal, with the same range rule as in getCellContent.
		VolumeUnit unit = VolumeUnit.values()[p];
		// Each case goes through the matching setter, which stores v and reports the change
		// through notifyCellChanged with the old value; setCellContent, by contrast, writes the
		// field without any notification.
		switch(unit)
		{
		case BarylkaRopy: this.setBarrel(v); break;
		case Centylitr: this.setCentiliter(v); break;
		case CalSzescienny: this.setCubicInch(v); break;
		case CentymetrSzescienny: this.setCubicCentimeter(v); break;
		case DecymetrSzescienny: this.setCubicDecimeter(v); break;
		case MetrSzescienny: this.setCubicMeter(v); break;
		case StopaSzescienna: this.setCubicFoot(v); break;
		case JardSzescienny: this.setCubicYard(v); break;
		case MilimetrSzescienny: this.setCubicMillimeter(v); break;
		case BuszelUS: this.setUsBushel(v); break;
		case KwartaUS: this.setUsQuart(v); break;
		case GalonUS: this.setUsGallon(v); break;
		case Decylitr: this.setDeciliter(v); break;
		case BuszelUK: this.setUkBushel(v); break;
		case KwartaUK: this.setUkQuart(v); break;
		case PintaUS: this.setUsPint(v); break;
		case GalonUK: this.setUkGallon(v); break;
		case UncjaUS: this.setUsOunce(v); break;
		case Litr: this.setLiter(v); break;
		case UncjaUK: this.setUkOunce(v); break;
		case Mililitr: this.setMilliliter(v); break;
		case PintaUK: this.setUkPint(v); break;
		default: break;}
		// Returns null in every case: no checks are made on v here, and computeResult is where
		// this class applies its range rules.
		return null;
	}
	/**
	 * @return the ukPint
	 */
	public Numeric getUkPint() {
		return ukPint;
	}
	/**
	 * @param p unit index
	 * @param val the value to store for the unit
	 */
	@Override
	public void setCellContent(int p, Numeric val) {
		// p is an ordinal here as well; an out-of-range index throws before any field is written.
		VolumeUnit i = VolumeUnit.values()[p];
		// Writes the field directly with no notifyCellChanged call and no old-value capture. The
		// switch has no default, so a VolumeUnit value without a case leaves every field
		// unchanged.
		switch(i)
		{
		case Mililitr: this.milliliter = val; break;
		case Centylitr: this.centiliter = val; break;
		case Decylitr: this.deciliter = val; break;
		case Litr: this.liter = val; break;
		case BarylkaRopy: this.barrel = val; break;
		case CalSzescienny: this.cubicInch = val; break;
		case MilimetrSzescienny: this.cubicMillimeter = val; break;
		case CentymetrSzescienny: this.cubicCentimeter = val; break;
		case DecymetrSzescienny: this.cubicDecimeter = val; break;
		case MetrSzescienny: this.cubicMeter = val; break;
		case StopaSzescienna: this.cubicFoot = val; break;
		case JardSzescienny: this.cubicYard = val; break;
		case BuszelUK: this.ukBushel =val; break;
	  	case BuszelUS: this.usBushel = val; break;
		case GalonUK: this.ukGallon = val; break;
		case GalonUS: this.usGallon = val; break;
		case KwartaUK: this.ukQuart = val; break;
		case KwartaUS: this.usQuart = val; break;
		case PintaUK: this.ukPint = val; break;
		case PintaUS: this.usPint = val; break;
		case UncjaUK: this.ukOunce = val; break;
		case UncjaUS: this.usOunce = val; break;
		}
	}
	/**
	 * @return the usPint
	 */
	public Numeric getUsPint() {
		return usPint;
	}
	/**
	 * @return the cubicFoot
	 */
	public Numeric getCubicFoot() {
		return cubicFoot;
	}
	/**
	 * @return the ukOunce
	 */
	public Numeric getUkOunce() {
		return ukOunce;
	}
	/**
	 * @return the usOunce
	 */
	public Numeric getUsOunce() {
		return usOunce;
	}
	/**
	 * @param barrel the barrel to set
	 */
	public void setBarrel(Numeric barrel) {
		// The previous value is read before the assignment because notifyCellChanged receives both
		// the new and the old value; reading it afterwards would report the new value twice.
		Numeric old = this.barrel;
		this.barrel = barrel;
		// The BarylkaRopy ordinal is the cell index, matching what getCellContent and evaluate use
		// for this unit.
		this.notifyCellChanged(VolumeUnit.BarylkaRopy.ordinal(), this.barrel, old);
	}
	/**
	 * @param ukBushel the ukBushel to set
	 */
	public void setUkBushel(Numeric ukBushel) {
		Numeric old = this.ukBushel;
		this.ukBushel = ukBushel;
		this.notifyCellChanged(VolumeUnit.BuszelUK.ordinal(), this.ukBushel, old);
	}
	/**
	 * @param usBushel the usBushel to set
	 */
	public void setUsBushel(Numeric usBushel) {
		Numeric old = this.usBushel;
		this.usBushel = usBushel;
		this.notifyCellChanged(VolumeUnit.BuszelUS.ordinal(), this.usBushel, old);
	}
	/**
	 * @param cubicInch the cubicInch to set
	 */
	public void setCubicInch(Numeric cubicInch) {
		Numeric old = this.cubicInch;
		this.cubicInch = cubicInch;
		// Same order as in setBarrel: old value read, field assigned, then the change reported
		// under the CalSzescienny ordinal.
		this.notifyCellChanged(VolumeUnit.CalSzescienny.ordinal(), this.cubicInch, old);
	}
	/**
	 * @param centiliter the centiliter to set
	 */
	public void setCentiliter(Numeric centiliter) {
		Numeric old = this.centiliter;
		this.centiliter = centiliter;
		this.notifyCellChanged(VolumeUnit.Centylitr.ordinal(), this.centiliter, old);
	}
	/**
	 * @param cubicCentimeter the cubicCentimeter to set
	 */
	public void setCubicCentimeter(Numeric cubicCentimeter) {
		Numeric old = this.cubicCentimeter;
		this.cubicCentimeter = cubicCentimeter;
		this.notifyCellChanged(VolumeUnit.CentymetrSzescienny.ordinal(), this.cubicCentimeter, old);
	}
	/**
	 * @param deciliter the deciliter to set
	 */
	public void setDeciliter(Numeric deciliter) {
		Numeric old = this.deciliter;
		this.deciliter = deciliter;
		this.notifyCellChanged(VolumeUnit.Decylitr.ordinal(), this.deciliter, old);
	}
	/**
	 * @param cubicDecimeter the cubicDecimeter to set
	 */
	public void setCubicDecimeter(Numeric cubicDecimeter) {
		Numeric old = this.cubicDecimeter;
		this.cubicDecimeter = cubicDecimeter;
		this.notifyCellChanged(VolumeUnit.DecymetrSzescienny.ordinal(), this.cubicDecimeter, old);
	}
	/**
	 * @param ukGallon the ukGallon to set
	 */
	public void setUkGallon(Numeric ukGallon) {
		Numeric old = this.ukGallon;
		this.ukGallon = ukGallon;
		this.notifyCellChanged(VolumeUnit.GalonUK.ordinal(), this.ukGallon, old);
	}
	/**
	 * @param usGallon the usGallon to set
	 */
	public void setUsGallon(Numeric usGallon) {
		Numeric old = this.usGallon;
		this.usGallon = usGallon;
		// The notification carries the GalonUS ordinal, the same index that evaluate maps to this
		// setter.
		this.notifyCellChanged(VolumeUnit.GalonUS.ordinal(), this.usGallon, old);
	}
	/**
	 * @param cubicYard the cubicYard to set
	 */
	public void setCubicYard(Numeric cubicYard) {
		Numeric old = this.cubicYard;
		this.cubicYard = cubicYard;
		this.notifyCellChanged(VolumeUnit.JardSzescienny.ordinal(), this.cubicYard, old);
	}
	/**
	 * @param ukQuart the ukQuart to set
	 */
	public void setUkQuart(Numeric ukQuart) {
		Numeric old = this.ukQuart;
		this.ukQuart = ukQuart;
		this.notifyCellChanged(VolumeUnit.KwartaUK.ordinal(), this.ukQuart, old);
	}
	/**
	 * @param usQuart the usQuart to set
	 */
	public void setUsQuart(Numeric usQuart) {
		Numeric old = this.usQuart;
		this.usQuart = usQuart;
		this.notifyCellChanged(VolumeUnit.KwartaUS.ordinal(), this.usQuart, old);
	}
	/**
	 * @param liter the liter to set
	 */
	public void setLiter(Numeric liter) {
		Numeric old = this.liter;
		this.liter = liter;
		// Listeners reached through notifyCellChanged see the new liter value already stored in
		// the field when they are called.
		this.notifyCellChanged(VolumeUnit.Litr.ordinal(), this.liter, old);
	}
	/**
	 * @param cubicMeter the cubicMeter to set
	 */
	public void setCubicMeter(Numeric cubicMeter) {
		Numeric old = this.cubicMeter;
		this.cubicMeter = cubicMeter;
		this.notifyCellChanged(VolumeUnit.MetrSzescienny.ordinal(), this.cubicMeter, old);
	}
	/**
	 * @param milliliter the milliliter to set
	 */
	public void setMilliliter(Numeric milliliter) {
		Numeric old = this.milliliter;
		this.milliliter = milliliter;
		this.notifyCellChanged(VolumeUnit.Mililitr.ordinal(), this.milliliter, old);
	}
	/**
	 * @param cubicMillimeter the cubicMillimeter to set
	 */
	public void setCubicMillimeter(Numeric cubicMillimeter) {
		Numeric old = this.cubicMillimeter;
		this.cubicMillimeter = cubicMillimeter;
		this.notifyCellChanged(VolumeUnit.MilimetrSzescienny.ordinal(), this.cubicMillimeter, old);
	}
	/**
	 * @param ukPint the ukPint to set
	 */
	public void setUkPint(Numeric ukPint) {
		Numeric old = this.ukPint;
		this.ukPint = ukPint;
		this.notifyCellChanged(VolumeUnit.PintaUK.ordinal(), this.ukPint, old);
	}
	/* (non-Javadoc)
	 * @see app.units2.BaseUnitCategory#clear()
	 */
	@Override
	public void clear() {
		// Nulls every unit field, entered and derived alike, whereas resetSections touches only
		// those in outputs.
		milliliter = null;
		centiliter = null;
		deciliter = null;
		liter = null;
		cubicMillimeter = null;
		cubicCentimeter = null;
		cubicDecimeter = null;
		cubicMeter = null;
		cubicInch = null;
		cubicFoot = null;
		cubicYard = null;
		barrel = null;
		ukOunce = null;
		usOunce = null;
		ukPint = null;
		usPint = null;
		ukQuart = null;
		usQuart = null;
		ukGallon = null;
		usGallon = null;
		ukBushel = null;
		usBushel = null;
		// The base class clear runs last, after all twenty-two unit fields are already null.
		super.clear();
	}
	/**
	 * @param usPint the usPint to set
	 */
	public void setUsPint(Numeric usPint) {
		Numeric old = this.usPint;
		this.usPint = usPint;
		this.notifyCellChanged(VolumeUnit.PintaUS.ordinal(), this.usPint, old);
	}
	/**
	 * @param cubicFoot the cubicFoot to set
	 */
	public void setCubicFoot(Numeric cubicFoot) {
		Numeric old = this.cubicFoot;
		this.cubicFoot = cubicFoot;
		this.notifyCellChanged(VolumeUnit.StopaSzescienna.ordinal(), this.cubicFoot, old);
	}
	/**
	 * @param ukOunce the ukOunce to set
	 */
	public void setUkOunce(Numeric ukOunce) {
		Numeric old = this.ukOunce;
		this.ukOunce = ukOunce;
		this.notifyCellChanged(VolumeUnit.UncjaUK.ordinal(), this.ukOunce, old);
	}
	/* (non-Javadoc)
	 * @see app.units2.BaseUnitCategory#recalculateAll()
	 */
	// Keeps deriving units from the known ones until a full pass adds nothing new.
	@Override
	protected void recalculateAll() {
		// onReset runs before the known list is built, so the list is taken from inputs and
		// outputs as onReset leaves them.
		onReset();
		boolean modified;
		// The known list starts as a clone of the entered unit indices, so later appends go to
		// this list and not to inputs itself.
		@SuppressWarnings("unchecked")
		ArrayList<Integer> knownlist = (ArrayList<Integer>) this.inputs.clone();
		// Units already in outputs count as known too, so this call does not derive them again and
		// they can serve as sources at once.
		knownlist.addAll((ArrayList<Integer>) this.outputs.clone());
		VolumeUnit v;
		// Each pass tries every unit once. knownlist grows only at the end of a pass, so within a
		// pass every unit is derived only from units known at its start.
		do
		{
			// Cleared at the start of each pass; any computeUnit success sets it, so the loop
			// stops after the first pass that derives nothing.
			modified = false;

			// Because knownlist does not change during a pass, the order of these attempts does
			// not change which source any unit uses; it only fixes the order in which addOutput is
			// called.
			v = VolumeUnit.Mililitr;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				// addOutput records the derived index; recalculateAll later copies outputs into
				// knownlist, and resetSections reads the same list to decide which fields to null.
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.Centylitr;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.Decylitr;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.Litr;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.MilimetrSzescienny;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.CentymetrSzescienny;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.DecymetrSzescienny;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.MetrSzescienny;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.CalSzescienny;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.StopaSzescienna;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.JardSzescienny;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.UncjaUK;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.PintaUK;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.KwartaUK;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.GalonUK;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.BuszelUK;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.UncjaUS;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.PintaUS;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.KwartaUS;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.GalonUS;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			v = VolumeUnit.BuszelUS;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			// BarylkaRopy is tried last in each pass.
			v = VolumeUnit.BarylkaRopy;
			if(this.computeUnit(v, knownlist))
			{
				modified = true;
				this.addOutput(v.ordinal());
			}
			// The whole outputs list is appended each pass, so knownlist may hold repeated
			// indices; only contains is used on it, so repeats do not matter. With only Litr
			// entered and none of the other units in outputs, the first pass fills the other
			// twenty-one units from liters, since every case has a Litr branch, and the second
			// pass finds them all known and stops.
			knownlist.addAll((ArrayList<Integer>) this.outputs.clone());
		}
		while(modified);
	
	}
	/**
	 * @param usOunce the usOunce to set
	 */
	public void setUsOunce(Numeric usOunce) {
		Numeric old = this.usOunce;
		this.usOunce = usOunce;
		this.notifyCellChanged(VolumeUnit.UncjaUS.ordinal(), this.usOunce, old);
	}
	@Override
	protected ErrorLog computeResult(int p, Numeric c)
	{
		ErrorLog e;
		VolumeUnit i = VolumeUnit.values()[p];
		// The log is tied to cell p and its labels from cells, so the messages added below are
		// reported against that cell.
		e = new ErrorLog(p, cells.termLabels(p));
		// Bounds is built from c's value, so c must be non-null; only the lower end is adjusted
		// below.
		Bounds b = new Bounds(c.getValue());
		// A non-finite lower bound ends the check early with a single error message and no range
		// check.
		if(MathUtils.isNonFinite(b.lowerValue()))
		{
			// The message text is looked up through Translator, the same lookup getName uses for
			// its label.
			e.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return e;
		}
		// a volume cannot be negative, so the range starts at zero
		if(b.lowerValue() <= 0.0)
		{
			// Because the test is <=, a lower bound of exactly 0 is also replaced, turning an
			// excluded 0 into an included one; a lower bound of -3 becomes an included 0.
			b.setLowerValue(0.0);
			b.setLowerIncluded(true);
		}
		// checkRange gets the possibly clamped lower end and the unchanged upper end, and e is
		// passed so any range messages go into the log returned to the caller.
		this.checkRange(e, b.lower(), b.lowerIncluded(), b.upper(), b.upperIncluded());
		return e;
	}
	/**
	 * @return the barrel
	 */
	public Numeric getBarrel() {
		return barrel;
	}
	/**
	 * @return the ukBushel
	 */
	public Numeric getUkBushel() {
		return ukBushel;
	}
	/**
	 * @return the usBushel
	 */
	public Numeric getUsBushel() {
		return usBushel;
	}
	/**
	 * @return the cubicInch
	 */
	public Numeric getCubicInch() {
		return cubicInch;
	}
	/**
	 * @return the centiliter
	 */
	public Numeric getCentiliter() {
		return centiliter;
	}
	/**
	 * @return the cubicCentimeter
	 */
	public Numeric getCubicCentimeter() {
		return cubicCentimeter;
	}
	/**
	 * @return the deciliter
	 */
	public Numeric getDeciliter() {
		return deciliter;
	}
	/**
	 * @return the cubicDecimeter
	 */
	public Numeric getCubicDecimeter() {
		return cubicDecimeter;
	}
	/**
	 * @return the ukGallon
	 */
	public Numeric getUkGallon() {
		return ukGallon;
	}
	/* (non-Javadoc)
	 * @see app.units2.BaseUnitCategory#resetSections()
	 */
	@Override
	public void resetSections() {
		// Only indices in outputs are cleared, so entered values stay in their fields; a derived
		// unit's field goes back to null and can be derived again by recalculateAll.
		for(final int i : this.outputs)
		{
			// Each output index is mapped back to its unit through its ordinal, the same scheme
			// used by getCellContent and setCellContent.
			VolumeUnit v = VolumeUnit.values()[i];
			switch(v)
			{
			case BarylkaRopy: this.barrel = null; break;
			case BuszelUK: this.ukBushel = null; break;
			case BuszelUS: this.usBushel = null; break;
			case CalSzescienny: this.cubicInch = null; break;
			case Centylitr: this.centiliter = null; break;
			case CentymetrSzescienny: this.cubicCentimeter = null; break;
			case Decylitr: this.deciliter = null; break;
			case DecymetrSzescienny: this.cubicDecimeter = null; break;
			case GalonUK: this.ukGallon = null; break;
			case GalonUS: this.usGallon = null; break;
			case JardSzescienny: this.cubicYard = null; break;
			case KwartaUK: this.ukQuart = null; break;
			case KwartaUS: this.usQuart = null; break;
			case Litr: this.liter = null; break;
			case MetrSzescienny: this.cubicMeter = null; break;
			case Mililitr: this.milliliter = null; break;
			case MilimetrSzescienny: this.cubicMillimeter = null; break;
			case PintaUK: this.ukPint = null; break;
			case PintaUS: this.usPint = null; break;
			case StopaSzescienna: this.cubicFoot = null; break;
			case UncjaUK: this.ukOunce = null; break;
			case UncjaUS: this.usOunce = null; break;
			}
		}
		// The super call comes after the loop, so outputs is read here before the base class does
		// its own reset.
		super.resetSections();
	}
	/**
	 * @return the usGallon
	 */
	public Numeric getUsGallon() {
		return usGallon;
	}
	/**
	 * @return the cubicYard
	 */
	public Numeric getCubicYard() {
		return cubicYard;
	}
	/**
	 * Uses the table from VolumeUnits.createVolumeTable and, through the next constructor, the
	 * labels from VolumeUnits.volumeLabels.
	 */
	public VolumeConverter()
	{
		this(VolumeUnits.createVolumeTable());
	}
	/**
	 * Callers that supply their own table still get the label map from VolumeUnits.volumeLabels.
	 */
	public VolumeConverter(TermTable cells)
	{
		this(cells, VolumeUnits.volumeLabels());
	}
	/**
	 * All three constructors end here, the only place where cells, labels and state are assigned;
	 * the unit fields are left null, so every unit starts unknown.
	 */
	public VolumeConverter(TermTable cells, LinkedHashMap<Integer, String> names)
	{
		this.cells = cells;
		this.labels = names;
		// state is built from the same table and label map this converter keeps.
		this.state = new VolumeUnits(cells, names);
	}
}
