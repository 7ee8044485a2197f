/*
 * Keeps one value for each of thirteen area units and fills in the units the user did not enter by
 * multiplying a known unit by a fixed Rational factor. Values arrive through evaluate or the
 * setters, which call notifyCellChanged with the row, old and new value, or through
 * setCellContent, which sends no notification; rows map to units by AreaUnit ordinal throughout.
 * recalculateAll gathers the ordinals held in inputs and outputs, calls convertInto for every unit
 * in a fixed order, records each newly derived unit with addOutput, and repeats until a pass
 * derives nothing. resetSections nulls the derived fields and clear nulls all of them before the
 * base class resets its own state, and computeResult checks a row's value before its range is
 * checked.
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
 * Represents the area unit model, handling conversions between
 * various units of area (mm², cm², m², km², acres, etc.).
 */
public class AreaUnitModel extends BaseUnitCategory {

    // Current value of each area unit
    Numeric acresUS;     // US acres
    /**
     * Each of the thirteen unit fields starts null and stays null until it is set through a
     * setter, evaluate or setCellContent, or derived by convertInto; resetSections and clear put
     * it back to null.
     */
    Numeric milimetres2; // milimetres2
    Numeric centimetres2; // centimetres2
    Numeric decimetres2; // decimetres2
    Numeric metres2;     // metres2
    Numeric kilometres2; // kilometres2
    Numeric cal2;        // Inch² (international)
    Numeric stopa2;      // Foot² (stopa)
    Numeric jard2;       // Yard²
    Numeric mila2;       // Mile²
    Numeric ares;        // Ares
    Numeric hectares;    // Hectares
    Numeric acresUK;     // UK acres

    /**
     * Built by the two-argument constructor from the same cells and labels the model is given.
     */
    private AreaUnitsInfo settings;

    /**
     * Default constructor with default unit symbols.
     */
    public AreaUnitModel() {
        // Passes the unit symbols from AreaUnitsInfo on to the constructor that accepts them.
        this(AreaUnitsInfo.areaUnitSymbols());
    }

    /**
     * Performs unit conversion to the specified unit.
     *
     * @param toUnit The unit to convert to
     * @param availableUnits List of already available units
     * @return true if the unit now has a value
     */
    private boolean convertInto(AreaUnit toUnit, ArrayList<Integer> availableUnits) {
        // A unit already held as input or output is never overwritten, so a value the user typed
        // is not recomputed from another unit; returning false here also tells recalculateAll that
        // this unit added nothing new in the current pass.
        if (availableUnits.contains(toUnit.ordinal()))
            return false;
        // Each case tries its source units in a fixed order and uses the first one whose ordinal
        // is in availableUnits, reading that source's field directly, so every source whose
        // ordinal is listed must already hold a non-null value. The order decides which factor is
        // used when several sources are available at once.
        switch (toUnit) {
            // Worked case: with only AkrUS available, acresUK becomes acresUS times
            // 1000004/1000000, so 1000000 in acresUS gives 1000004 here.
            case AkrUK:
                // The try wraps the whole chain, so an ArithmeticException thrown by
                // Expression.multiply in any branch lands in the same handler below.
                try {
                    // Milimetr2 is tried first in this case, so when square millimetres and
                    // hectares are both available the result is computed from milimetres2.
                    if (availableUnits.contains(AreaUnit.Milimetr2.ordinal()))
                        acresUK = Expression.multiply(
                                milimetres2,
                                new Rational(247105L, 1000000000000000L));
                    else if (availableUnits.contains(AreaUnit.Centymetr2.ordinal()))
                        acresUK = Expression.multiply(
                                centimetres2,
                                new Rational(24710538L, 1000000000000000L));
                    else if (availableUnits.contains(AreaUnit.Decymetr2.ordinal()))
                        acresUK = Expression.multiply(
                                decimetres2,
                                new Rational(2471054L, 1000000000000L));
                    else if (availableUnits.contains(AreaUnit.Metr2.ordinal()))
                        acresUK = Expression.multiply(
                                metres2,
                                new Rational(247105381L, 1000000000000L));
                    else if (availableUnits.contains(AreaUnit.Kilometr2.ordinal()))
                        acresUK = Expression.multiply(
                                kilometres2,
                                new Rational(247105381L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Jard2.ordinal()))
                        acresUK = Expression.multiply(
                                jard2,
                                new Rational(206612L, 1000000000L));
                    else if (availableUnits.contains(AreaUnit.Cal2.ordinal()))
                        acresUK = Expression.multiply(
                                cal2,
                                new Rational(159416231L, 1000000000000000L));
                    else if (availableUnits.contains(AreaUnit.Stopa2.ordinal()))
                        acresUK = Expression.multiply(
                                stopa2,
                                new Rational(22956841L, 1000000000000L));
                    else if (availableUnits.contains(AreaUnit.Ar.ordinal()))
                        acresUK = Expression.multiply(
                                ares,
                                new Rational(24710538L, 1000000000L));
                    else if (availableUnits.contains(AreaUnit.Mila2.ordinal()))
                        acresUK = Expression.multiply(
                                mila2,
                                new Rational(639973558L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Hektar.ordinal()))
                        acresUK = Expression.multiply(
                                hectares,
                                new Rational(2471054L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.AkrUS.ordinal()))
                        acresUK = Expression.multiply(
                                acresUS,
                                new Rational(1000004L, 1000000L));
                } catch (ArithmeticException e) {
                    // On ArithmeticException the field gets a Variable named NaN instead of
                    // staying null, so the unit still counts as converted below and recalculateAll
                    // records it as an output.
                    acresUK = new Variable("NaN");
                }
                // The outcome depends only on whether the field is non-null after the chain; when
                // no source matched and the field is null, control breaks out of the switch and
                // the method returns false.
                if (acresUK != null)
                    return true;
                break;
            // Mirrors the AkrUK case with its own factors; with only AkrUK available, 1000000 in
            // acresUK gives 999996 here.
            case AkrUS:
                try {
                    // Same source order as the AkrUK case: the five metric units from millimetres
                    // up, then Jard2, Cal2, Stopa2, Ar, Mila2, Hektar, and the other acre last.
                    if (availableUnits.contains(AreaUnit.Milimetr2.ordinal()))
                        acresUS = Expression.multiply(
                                milimetres2,
                                new Rational(247104L, 1000000000000000L));
                    else if (availableUnits.contains(AreaUnit.Centymetr2.ordinal()))
                        acresUS = Expression.multiply(
                                centimetres2,
                                new Rational(24710439L, 1000000000000000L));
                    else if (availableUnits.contains(AreaUnit.Decymetr2.ordinal()))
                        acresUS = Expression.multiply(
                                decimetres2,
                                new Rational(2471044L, 1000000000000L));
                    else if (availableUnits.contains(AreaUnit.Metr2.ordinal()))
                        acresUS = Expression.multiply(
                                metres2,
                                new Rational(247104393L, 1000000000000L));
                    else if (availableUnits.contains(AreaUnit.Kilometr2.ordinal()))
                        acresUS = Expression.multiply(
                                kilometres2,
                                new Rational(247104393L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Jard2.ordinal()))
                        acresUS = Expression.multiply(
                                jard2,
                                new Rational(2066107L, 10000000000L));
                    else if (availableUnits.contains(AreaUnit.Cal2.ordinal()))
                        acresUS = Expression.multiply(
                                cal2,
                                new Rational(159411559L, 1000000000000000L));
                    else if (availableUnits.contains(AreaUnit.Stopa2.ordinal()))
                        acresUS = Expression.multiply(
                                stopa2,
                                new Rational(22956749L, 1000000000000L));
                    else if (availableUnits.contains(AreaUnit.Ar.ordinal()))
                        acresUS = Expression.multiply(
                                ares,
                                new Rational(24710439L, 1000000000L));
                    else if (availableUnits.contains(AreaUnit.Mila2.ordinal()))
                        acresUS = Expression.multiply(
                                mila2,
                                new Rational(639970998L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Hektar.ordinal()))
                        acresUS = Expression.multiply(
                                hectares,
                                new Rational(2471043L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.AkrUK.ordinal()))
                        acresUS = Expression.multiply(
                                acresUK,
                                new Rational(999996L, 1000000L));
                } catch (ArithmeticException e) {
                    // Same fallback as for acresUK: a NaN variable is stored when the
                    // multiplication throws, keeping the field non-null.
                    acresUS = new Variable("NaN");
                }
                // As with acresUK, a non-null field returns true and a null one breaks to the
                // shared return false at the end.
                if (acresUS != null)
                    return true;
                break;
            // Cal2 checks Centymetr2 before Milimetr2, so with both available the centimetre
            // factor is used. Worked case: 100 in centimetres2 times 155006/1000000 gives 15.5006
            // here.
            case Cal2:
                try {
                    if (availableUnits.contains(AreaUnit.Centymetr2.ordinal()))
                        cal2 = Expression.multiply(
                                centimetres2,
                                new Rational(155006L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Decymetr2.ordinal()))
                        cal2 = Expression.multiply(
                                decimetres2,
                                new Rational(15500641L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Metr2.ordinal()))
                        cal2 = Expression.multiply(
                                metres2,
                                new Rational(1550064126L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Kilometr2.ordinal()))
                        cal2 = Expression.multiply(
                                kilometres2,
                                new Rational(15500641256L, 10L));
                    else if (availableUnits.contains(AreaUnit.Milimetr2.ordinal()))
                        cal2 = Expression.multiply(
                                milimetres2,
                                new Rational(155L, 100000L));
                    else if (availableUnits.contains(AreaUnit.Stopa2.ordinal()))
                        cal2 = Expression.multiply(
                                stopa2,
                                new Rational(144005669L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Jard2.ordinal()))
                        cal2 = Expression.multiply(
                                jard2,
                                new Rational(1296051025L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Mila2.ordinal()))
                        cal2 = Expression.multiply(
                                mila2,
                                new Rational(40144817878L, 10L));
                    else if (availableUnits.contains(AreaUnit.Ar.ordinal()))
                        cal2 = Expression.multiply(
                                ares,
                                new Rational(155006413L, 1000L));
                    else if (availableUnits.contains(AreaUnit.Hektar.ordinal()))
                        cal2 = Expression.multiply(
                                hectares,
                                new Rational(15500641256L, 1000L));
                    else if (availableUnits.contains(AreaUnit.AkrUK.ordinal()))
                        cal2 = Expression.multiply(
                                acresUK,
                                new Rational(6272886962L, 1000L));
                    else if (availableUnits.contains(AreaUnit.AkrUS.ordinal()))
                        cal2 = Expression.multiply(
                                acresUS,
                                new Rational(6272912053L, 1000L));
                } catch (ArithmeticException e) {
                    cal2 = new Variable("NaN");
                }
                // Returns directly instead of breaking; the result is the same as the if, return,
                // break form used by the acre cases.
                return cal2 != null;

            // Worked case: with Metr2 the first available source, 2 in metres2 times 10000 gives
            // 20000; Milimetr2 is checked before Metr2, so if it were available 250 in milimetres2
            // would win and give 250 times 1/100, which is 2.5.
            case Centymetr2:
                try {
                    if (availableUnits.contains(AreaUnit.Milimetr2.ordinal()))
                        centimetres2 = Expression.multiply(
                                milimetres2,
                                new Rational(1L, 100L));
                    else if (availableUnits.contains(AreaUnit.Decymetr2.ordinal()))
                        centimetres2 = Expression.multiply(
                                decimetres2,
                                new Rational(100L));
                    else if (availableUnits.contains(AreaUnit.Metr2.ordinal()))
                        centimetres2 = Expression.multiply(
                                metres2,
                                new Rational(10000L));
                    else if (availableUnits.contains(AreaUnit.Kilometr2.ordinal()))
                        centimetres2 = Expression.multiply(
                                kilometres2,
                                new Rational(10000000000L));
                    else if (availableUnits.contains(AreaUnit.Cal2.ordinal()))
                        centimetres2 = Expression.multiply(
                                cal2,
                                new Rational(6451346L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Stopa2.ordinal()))
                        centimetres2 = Expression.multiply(
                                stopa2,
                                new Rational(9290304L, 10000L));
                    else if (availableUnits.contains(AreaUnit.Jard2.ordinal()))
                        centimetres2 = Expression.multiply(
                                jard2,
                                new Rational(83612736L, 10000L));
                    else if (availableUnits.contains(AreaUnit.Mila2.ordinal()))
                        centimetres2 = Expression.multiply(
                                mila2,
                                new Rational(25898811000L));
                    else if (availableUnits.contains(AreaUnit.Ar.ordinal()))
                        centimetres2 = Expression.multiply(
                                ares,
                                new Rational(1000000L));
                    else if (availableUnits.contains(AreaUnit.Hektar.ordinal()))
                        centimetres2 = Expression.multiply(
                                hectares,
                                new Rational(100000000L));
                    else if (availableUnits.contains(AreaUnit.AkrUK.ordinal()))
                        centimetres2 = Expression.multiply(
                                acresUK,
                                new Rational(40468564L));
                    else if (availableUnits.contains(AreaUnit.AkrUS.ordinal()))
                        centimetres2 = Expression.multiply(
                                acresUS,
                                new Rational(40468726L));
                } catch (ArithmeticException e) {
                    // A failed multiplication leaves a NaN variable, so the true return below
                    // still holds.
                    centimetres2 = new Variable("NaN");
                }
                return centimetres2 != null;

            // The factors follow the centimetre case shifted by two decimal places: 3 in metres2
            // gives 300, and 5000 in milimetres2 times 1/10000 gives 0.5.
            case Decymetr2:
                try {
                    if (availableUnits.contains(AreaUnit.Milimetr2.ordinal()))
                        decimetres2 = Expression.multiply(
                                milimetres2,
                                new Rational(1L, 10000L));
                    else if (availableUnits.contains(AreaUnit.Centymetr2.ordinal()))
                        decimetres2 = Expression.multiply(centimetres2, new Rational(1L, 100L));
                    else if (availableUnits.contains(AreaUnit.Metr2.ordinal()))
                        decimetres2 = Expression.multiply(metres2, new Rational(100L));
                    else if (availableUnits.contains(AreaUnit.Kilometr2.ordinal()))
                        decimetres2 = Expression.multiply(kilometres2, new Rational(100000000L));
                    else if (availableUnits.contains(AreaUnit.Cal2.ordinal()))
                        decimetres2 = Expression.multiply(cal2, new Rational(6451346L, 100000000L));
                    else if (availableUnits.contains(AreaUnit.Stopa2.ordinal()))
                        decimetres2 = Expression.multiply(stopa2, new Rational(9290304L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Jard2.ordinal()))
                        decimetres2 = Expression.multiply(jard2, new Rational(83612736L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Mila2.ordinal()))
                        decimetres2 = Expression.multiply(mila2, new Rational(258988110L));
                    else if (availableUnits.contains(AreaUnit.Ar.ordinal()))
                        decimetres2 = Expression.multiply(ares, new Rational(10000L));
                    else if (availableUnits.contains(AreaUnit.Hektar.ordinal()))
                        decimetres2 = Expression.multiply(hectares, new Rational(1000000L));
                    else if (availableUnits.contains(AreaUnit.AkrUK.ordinal()))
                        decimetres2 = Expression.multiply(acresUK, new Rational(404685642L, 1000L));
                    else if (availableUnits.contains(AreaUnit.AkrUS.ordinal()))
                        decimetres2 = Expression.multiply(acresUS, new Rational(404687261L, 1000L));
                } catch (ArithmeticException e) {
                    decimetres2 = new Variable("NaN");
                }
                // Same non-null test as the acre cases, with break leading to the final return
                // false.
                if (decimetres2 != null)
                    return true;
                break;

            // Worked case: with only Kilometr2 available, 0.004 times 1000000 gives 4000; with
            // only Ar, 3 times 100 gives 300.
            case Metr2:
                try {
                    // Milimetr2 is tried first, so any millimetre value already present takes
                    // precedence over the larger metric units listed after it.
                    if (availableUnits.contains(AreaUnit.Milimetr2.ordinal()))
                        metres2 = Expression.multiply(milimetres2, new Rational(1L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Centymetr2.ordinal()))
                        metres2 = Expression.multiply(centimetres2, new Rational(1L, 10000L));
                    else if (availableUnits.contains(AreaUnit.Decymetr2.ordinal()))
                        metres2 = Expression.multiply(decimetres2, new Rational(1L, 100L));
                    else if (availableUnits.contains(AreaUnit.Kilometr2.ordinal()))
                        metres2 = Expression.multiply(kilometres2, new Rational(1000000L));
                    else if (availableUnits.contains(AreaUnit.Cal2.ordinal()))
                        metres2 = Expression.multiply(cal2, new Rational(6451346L, 10000000000L));
                    else if (availableUnits.contains(AreaUnit.Stopa2.ordinal()))
                        metres2 = Expression.multiply(stopa2, new Rational(9290304L, 100000000L));
                    else if (availableUnits.contains(AreaUnit.Jard2.ordinal()))
                        metres2 = Expression.multiply(jard2, new Rational(83612736L, 100000000L));
                    else if (availableUnits.contains(AreaUnit.Mila2.ordinal()))
                        metres2 = Expression.multiply(mila2, new Rational(2589881L));
                    else if (availableUnits.contains(AreaUnit.Ar.ordinal()))
                        metres2 = Expression.multiply(ares, new Rational(100L));
                    else if (availableUnits.contains(AreaUnit.Hektar.ordinal()))
                        metres2 = Expression.multiply(hectares, new Rational(10000L));
                    else if (availableUnits.contains(AreaUnit.AkrUK.ordinal()))
                        metres2 = Expression.multiply(acresUK, new Rational(404685642L, 100000L));
                    else if (availableUnits.contains(AreaUnit.AkrUS.ordinal()))
                        metres2 = Expression.multiply(acresUS, new Rational(404687261L, 100000L));
                } catch (ArithmeticException e) {
                    metres2 = new Variable("NaN");
                }
                return metres2 != null;

            // Worked case: with only Metr2 available, Milimetr2, Centymetr2 and Decymetr2 are
            // skipped and 2500000 times 1/1000000 gives 2.5.
            case Kilometr2:
                try {
                    // The metric branches divide by powers of ten, from one trillion for
                    // millimetres down to one million for metres.
                    if (availableUnits.contains(AreaUnit.Milimetr2.ordinal()))
                        kilometres2 = Expression.multiply(milimetres2, new Rational(1L, 1000000000000L));
                    else if (availableUnits.contains(AreaUnit.Centymetr2.ordinal()))
                        kilometres2 = Expression.multiply(centimetres2, new Rational(1L, 10000000000L));
                    else if (availableUnits.contains(AreaUnit.Decymetr2.ordinal()))
                        kilometres2 = Expression.multiply(decimetres2, new Rational(1L, 100000000L));
                    else if (availableUnits.contains(AreaUnit.Metr2.ordinal()))
                        kilometres2 = Expression.multiply(metres2, new Rational(1L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Cal2.ordinal()))
                        kilometres2 = Expression.multiply(cal2, new Rational(6451346L, 10000000000000000L));
                    else if (availableUnits.contains(AreaUnit.Stopa2.ordinal()))
                        kilometres2 = Expression.multiply(stopa2, new Rational(9290304L, 100000000000000L));
                    else if (availableUnits.contains(AreaUnit.Jard2.ordinal()))
                        kilometres2 = Expression.multiply(jard2, new Rational(83612736L, 100000000000000L));
                    else if (availableUnits.contains(AreaUnit.Mila2.ordinal()))
                        kilometres2 = Expression.multiply(mila2, new Rational(2589881L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Ar.ordinal()))
                        kilometres2 = Expression.multiply(ares, new Rational(1L, 10000L));
                    else if (availableUnits.contains(AreaUnit.Hektar.ordinal()))
                        kilometres2 = Expression.multiply(hectares, new Rational(1L, 100L));
                    else if (availableUnits.contains(AreaUnit.AkrUK.ordinal()))
                        kilometres2 = Expression.multiply(acresUK, new Rational(4047L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.AkrUS.ordinal()))
                        kilometres2 = Expression.multiply(acresUS, new Rational(4047L, 1000000L));
                } catch (ArithmeticException e) {
                    kilometres2 = new Variable("NaN");
                }
                return kilometres2 != null;

            // Stopa2 checks the metric units from Centymetr2 upward before Milimetr2. Worked case:
            // with only Jard2 available, 2 times 9 gives 18; with only AkrUK, 0.5 times 43560
            // gives 21780.
            case Stopa2:
                try {
                    // Centymetr2 comes first here, so it wins over every other available source.
                    if (availableUnits.contains(AreaUnit.Centymetr2.ordinal()))
                        stopa2 = Expression.multiply(centimetres2, new Rational(1076L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Decymetr2.ordinal()))
                        stopa2 = Expression.multiply(decimetres2, new Rational(107639L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Metr2.ordinal()))
                        stopa2 = Expression.multiply(metres2, new Rational(1076391L, 100000L));
                    else if (availableUnits.contains(AreaUnit.Kilometr2.ordinal()))
                        stopa2 = Expression.multiply(kilometres2, new Rational(10763910417L, 1000L));
                    else if (availableUnits.contains(AreaUnit.Milimetr2.ordinal()))
                        stopa2 = Expression.multiply(milimetres2, new Rational(11L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Cal2.ordinal()))
                        stopa2 = Expression.multiply(cal2, new Rational(6944L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Jard2.ordinal()))
                        stopa2 = Expression.multiply(jard2, new Rational(9L));
                    else if (availableUnits.contains(AreaUnit.Mila2.ordinal()))
                        stopa2 = Expression.multiply(mila2, new Rational(2787724819L, 100L));
                    else if (availableUnits.contains(AreaUnit.Ar.ordinal()))
                        stopa2 = Expression.multiply(ares, new Rational(1076391042L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Hektar.ordinal()))
                        stopa2 = Expression.multiply(hectares, new Rational(107639104L, 1000L));
                    else if (availableUnits.contains(AreaUnit.AkrUK.ordinal()))
                        stopa2 = Expression.multiply(acresUK, new Rational(43560L));
                    else if (availableUnits.contains(AreaUnit.AkrUS.ordinal()))
                        stopa2 = Expression.multiply(acresUS, new Rational(43560174242L, 1000000L));
                } catch (ArithmeticException e) {
                    stopa2 = new Variable("NaN");
                }
                return stopa2 != null;

            // Worked case: with only AkrUK available, 0.5 times 4840 gives 2420; with only Hektar,
            // 2 times 11960 gives 23920.
            case Jard2:
                try {
                    // Like Stopa2, the metric sources start at Centymetr2 and Milimetr2 is reached
                    // only after Kilometr2.
                    if (availableUnits.contains(AreaUnit.Centymetr2.ordinal()))
                        jard2 = Expression.multiply(centimetres2, new Rational(1196L, 10000000L));
                    else if (availableUnits.contains(AreaUnit.Decymetr2.ordinal()))
                        jard2 = Expression.multiply(decimetres2, new Rational(1196L, 100000L));
                    else if (availableUnits.contains(AreaUnit.Metr2.ordinal()))
                        jard2 = Expression.multiply(metres2, new Rational(1196L, 1000L));
                    else if (availableUnits.contains(AreaUnit.Kilometr2.ordinal()))
                        jard2 = Expression.multiply(kilometres2, new Rational(1196000L));
                    else if (availableUnits.contains(AreaUnit.Milimetr2.ordinal()))
                        jard2 = Expression.multiply(milimetres2, new Rational(1196L, 1000000000L));
                    else if (availableUnits.contains(AreaUnit.Cal2.ordinal()))
                        jard2 = Expression.multiply(cal2, new Rational(7716L, 10000000L));
                    else if (availableUnits.contains(AreaUnit.Stopa2.ordinal()))
                        jard2 = Expression.multiply(stopa2, new Rational(1111L, 10000L));
                    else if (availableUnits.contains(AreaUnit.Mila2.ordinal()))
                        jard2 = Expression.multiply(mila2, new Rational(3097472L));
                    else if (availableUnits.contains(AreaUnit.Ar.ordinal()))
                        jard2 = Expression.multiply(ares, new Rational(1196L, 10L));
                    else if (availableUnits.contains(AreaUnit.Hektar.ordinal()))
                        jard2 = Expression.multiply(hectares, new Rational(11960L));
                    else if (availableUnits.contains(AreaUnit.AkrUK.ordinal()))
                        jard2 = Expression.multiply(acresUK, new Rational(4840L));
                    else if (availableUnits.contains(AreaUnit.AkrUS.ordinal()))
                        jard2 = Expression.multiply(acresUS, new Rational(48400194L, 10000L));
                } catch (ArithmeticException e) {
                    jard2 = new Variable("NaN");
                }
                return jard2 != null;

            // The factors for metric sources are very small fractions; with only Kilometr2
            // available, 10 times 3861/10000 gives 3.861.
            case Mila2:
                try {
                    // Same source order as the Jard2 case, with Jard2 and Stopa2 after Cal2.
                    if (availableUnits.contains(AreaUnit.Centymetr2.ordinal()))
                        mila2 = Expression.multiply(centimetres2, new Rational(386L, 10000000000000L));
                    else if (availableUnits.contains(AreaUnit.Decymetr2.ordinal()))
                        mila2 = Expression.multiply(decimetres2, new Rational(38612L, 10000000000000L));
                    else if (availableUnits.contains(AreaUnit.Metr2.ordinal()))
                        mila2 = Expression.multiply(metres2, new Rational(3861181L, 10000000000000L));
                    else if (availableUnits.contains(AreaUnit.Kilometr2.ordinal()))
                        mila2 = Expression.multiply(kilometres2, new Rational(3861L, 10000L));
                    else if (availableUnits.contains(AreaUnit.Milimetr2.ordinal()))
                        mila2 = Expression.multiply(milimetres2, new Rational(4L, 10000000000000L));
                    else if (availableUnits.contains(AreaUnit.Cal2.ordinal()))
                        mila2 = Expression.multiply(cal2, new Rational(2491L, 10000000000000L));
                    else if (availableUnits.contains(AreaUnit.Jard2.ordinal()))
                        mila2 = Expression.multiply(jard2, new Rational(3228L, 10000000000L));
                    else if (availableUnits.contains(AreaUnit.Stopa2.ordinal()))
                        mila2 = Expression.multiply(stopa2, new Rational(35872L, 1000000000000L));
                    else if (availableUnits.contains(AreaUnit.Ar.ordinal()))
                        mila2 = Expression.multiply(ares, new Rational(386118L, 10000000000L));
                    else if (availableUnits.contains(AreaUnit.Hektar.ordinal()))
                        mila2 = Expression.multiply(hectares, new Rational(38612L, 10000000L));
                    else if (availableUnits.contains(AreaUnit.AkrUK.ordinal()))
                        mila2 = Expression.multiply(acresUK, new Rational(15626L, 10000000L));
                    else if (availableUnits.contains(AreaUnit.AkrUS.ordinal()))
                        mila2 = Expression.multiply(acresUS, new Rational(15626L, 10000000L));
                } catch (ArithmeticException e) {
                    mila2 = new Variable("NaN");
                }
                return mila2 != null;

            // Metr2 is checked after Mila2 here, so when both are available the Mila2 factor is
            // used. Worked case: with only Hektar available, 2.5 times 100 gives 250.
            case Ar:
                try {
                    // Milimetr2 first, then the other metric units except Metr2, which sits after
                    // the imperial ones.
                    if (availableUnits.contains(AreaUnit.Milimetr2.ordinal()))
                        ares = Expression.multiply(milimetres2, new Rational(1L, 100000000L));
                    else if (availableUnits.contains(AreaUnit.Centymetr2.ordinal()))
                        ares = Expression.multiply(centimetres2, new Rational(1L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Decymetr2.ordinal()))
                        ares = Expression.multiply(decimetres2, new Rational(1L, 10000L));
                    else if (availableUnits.contains(AreaUnit.Kilometr2.ordinal()))
                        ares = Expression.multiply(kilometres2, new Rational(10000L));
                    else if (availableUnits.contains(AreaUnit.Cal2.ordinal()))
                        ares = Expression.multiply(cal2, new Rational(6451346L, 1000000000000L));
                    else if (availableUnits.contains(AreaUnit.Stopa2.ordinal()))
                        ares = Expression.multiply(stopa2, new Rational(9290304L, 10000000000L));
                    else if (availableUnits.contains(AreaUnit.Jard2.ordinal()))
                        ares = Expression.multiply(jard2, new Rational(83612736L, 10000000000L));
                    else if (availableUnits.contains(AreaUnit.Mila2.ordinal()))
                        ares = Expression.multiply(mila2, new Rational(25898811034L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Metr2.ordinal()))
                        ares = Expression.multiply(metres2, new Rational(1L, 100L));
                    else if (availableUnits.contains(AreaUnit.Hektar.ordinal()))
                        ares = Expression.multiply(hectares, new Rational(100L));
                    else if (availableUnits.contains(AreaUnit.AkrUK.ordinal()))
                        ares = Expression.multiply(acresUK, new Rational(404685642L, 10000000L));
                    else if (availableUnits.contains(AreaUnit.AkrUS.ordinal()))
                        ares = Expression.multiply(acresUS, new Rational(404687261L, 10000000L));
                } catch (ArithmeticException e) {
                    ares = new Variable("NaN");
                }
                return ares != null;

            // Sources are tried in the same order as in the Ar case, with Ar taking the place
            // Hektar has there. Worked case: with only Ar available, 250 times 1/100 gives 2.5.
            case Hektar:
                try {
                    if (availableUnits.contains(AreaUnit.Milimetr2.ordinal()))
                        hectares = Expression.multiply(milimetres2, new Rational(1L, 10000000000L));
                    else if (availableUnits.contains(AreaUnit.Centymetr2.ordinal()))
                        hectares = Expression.multiply(centimetres2, new Rational(1L, 100000000L));
                    else if (availableUnits.contains(AreaUnit.Decymetr2.ordinal()))
                        hectares = Expression.multiply(decimetres2, new Rational(1L, 1000000L));
                    else if (availableUnits.contains(AreaUnit.Kilometr2.ordinal()))
                        hectares = Expression.multiply(kilometres2, new Rational(100L));
                    else if (availableUnits.contains(AreaUnit.Cal2.ordinal()))
                        hectares = Expression.multiply(cal2, new Rational(6451346L, 100000000000000L));
                    else if (availableUnits.contains(AreaUnit.Stopa2.ordinal()))
                        hectares = Expression.multiply(stopa2, new Rational(9290304L, 1000000000000L));
                    else if (availableUnits.contains(AreaUnit.Jard2.ordinal()))
                        hectares = Expression.multiply(jard2, new Rational(83612736L, 1000000000000L));
                    else if (availableUnits.contains(AreaUnit.Mila2.ordinal()))
                        hectares = Expression.multiply(mila2, new Rational(25898811034L, 100000000L));
                    else if (availableUnits.contains(AreaUnit.Metr2.ordinal()))
                        hectares = Expression.multiply(metres2, new Rational(1L, 10000L));
                    else if (availableUnits.contains(AreaUnit.Ar.ordinal()))
                        hectares = Expression.multiply(ares, new Rational(1L, 100L));
                    else if (availableUnits.contains(AreaUnit.AkrUK.ordinal()))
                        hectares = Expression.multiply(acresUK, new Rational(404685642L, 1000000000L));
                    else if (availableUnits.contains(AreaUnit.AkrUS.ordinal()))
                        hectares = Expression.multiply(acresUS, new Rational(404687261L, 1000000000L));
                } catch (ArithmeticException e) {
                    hectares = new Variable("NaN");
                }
                return hectares != null;

            // Worked case: with only Centymetr2 available, 2.5 times 100 gives 250, the inverse of
            // the factor used in the Centymetr2 case.
            case Milimetr2:
                try {
                    // Centymetr2 is tried first, then Decymetr2 and Metr2, before the larger and
                    // imperial units.
                    if (availableUnits.contains(AreaUnit.Centymetr2.ordinal())) {
                        milimetres2 = Expression.multiply(
                                centimetres2,
                                new Rational(100L));
                    } else if (availableUnits.contains(AreaUnit.Decymetr2.ordinal())) {
                        milimetres2 = Expression.multiply(
                                decimetres2,
                                new Rational(10000L));
                    } else if (availableUnits.contains(AreaUnit.Metr2.ordinal())) {
                        milimetres2 = Expression.multiply(
                                metres2,
                                new Rational(1000000L));
                    } else if (availableUnits.contains(AreaUnit.Kilometr2.ordinal()))
                        milimetres2 = Expression.multiply(kilometres2, new Rational(1000000000000L));
                    else if (availableUnits.contains(AreaUnit.Cal2.ordinal()))
                        milimetres2 = Expression.multiply(cal2, new Rational(6451346L, 10000L));
                    else if (availableUnits.contains(AreaUnit.Stopa2.ordinal()))
                        milimetres2 = Expression.multiply(stopa2, new Rational(9290304L, 100L));
                    else if (availableUnits.contains(AreaUnit.Jard2.ordinal()))
                        milimetres2 = Expression.multiply(jard2, new Rational(83612736L, 100L));
                    else if (availableUnits.contains(AreaUnit.Mila2.ordinal()))
                        milimetres2 = Expression.multiply(mila2, new Rational(2589881100000L));
                    else if (availableUnits.contains(AreaUnit.Ar.ordinal()))
                        milimetres2 = Expression.multiply(ares, new Rational(100000000L));
                    else if (availableUnits.contains(AreaUnit.Hektar.ordinal()))
                        milimetres2 = Expression.multiply(hectares, new Rational(10000000000L));
                    else if (availableUnits.contains(AreaUnit.AkrUK.ordinal()))
                        milimetres2 = Expression.multiply(acresUK, new Rational(4046856420L));
                    else if (availableUnits.contains(AreaUnit.AkrUS.ordinal()))
                        milimetres2 = Expression.multiply(acresUS, new Rational(4046872610L));
                } catch (ArithmeticException e) {
                    milimetres2 = new Variable("NaN");
                }
                // A non-null field returns true; otherwise the break leads to the shared return
                // false below.
                if (milimetres2 != null)
                    return true;
                break;
        }

        // Reached by the cases that break with their field still null, and by any unit the switch
        // has no case for.
        return false;
    }

    /**
     * Gets the section name.
     *
     * @return Section name
     */
    @Override
    public String getName() {
        // The section title is looked up through Translator on each call rather than stored.
        return Translator.translate("Pole powierzchni");
    }

    /**
     * Gets the Milimetres2 value.
     *
     * @return Milimetres2 value
     */
    public Numeric getMilimetres2() {
        return milimetres2;
    }

    /**
     * Gets the Stopa2 value.
     *
     * @return Stopa2 value
     */
    public Numeric getStopa2() {
        return stopa2;
    }

    /**
     * Maps a table row to its unit by AreaUnit ordinal, so row order follows the enum's
     * declaration order; an index outside the enum's range throws ArrayIndexOutOfBoundsException
     * from the values() lookup. The value is returned as stored, null when the unit has been
     * neither entered nor derived.
     */
    @Override
    public Numeric getCellContent(int rowIndex) {
        AreaUnit unit = AreaUnit.values()[rowIndex];
        switch (unit) {
            case Milimetr2:
                return getMilimetres2();
            case Centymetr2:
                return getCentimetres2();
            case Decymetr2:
                return getDecimetres2();
            case Metr2:
                return getMetres2();
            case Kilometr2:
                return getKilometres2();
            case Cal2:
                return getCal2();
            case Stopa2:
                return getStopa2();
            case Jard2:
                return getJard2();
            case Mila2:
                return getMila2();
            case Ar:
                return getAres();
            case Hektar:
                return getHectares();
            case AkrUK:
                return getAcresUK();
            case AkrUS:
                return getAcresUS();
            default:
                // Reached only for a constant with no case above.
                return null;
        }
    }

    /**
     * Sets the AcresUK value.
     *
     * @param acresUK AcresUK
     */
    public void setAcresUK(Numeric acresUK) {
        // The old value is captured before assignment so notifyCellChanged receives both;
        // assigning first means the field already holds the new value while the notification runs.
        Numeric oldNum = this.acresUK;
        this.acresUK = acresUK;
        notifyCellChanged(AreaUnit.AkrUK.ordinal(), this.acresUK, oldNum);
    }

    /**
     * Sets the AcresUS value.
     *
     * @param acresUS AcresUS
     */
    public void setAcresUS(Numeric acresUS) {
        // Same capture, assign and notify order as setAcresUK, keyed by the AkrUS ordinal.
        Numeric oldNum = this.acresUS;
        this.acresUS = acresUS;
        notifyCellChanged(AreaUnit.AkrUS.ordinal(), this.acresUS, oldNum);
    }

    /**
     * MathUtils keeps the decimal-place setting as shared state, so this override saves it, raises
     * it to 10 for the base formatting, and restores it afterwards.
     */
    @Override
    public ArrayList<String[]> getFormattedCellValues(int rowIndex, boolean isPlain) {
        int decimalPlaces = MathUtils.getDecimalPlaces();
        try {
            MathUtils.setDecimalPlaces(10);
            return super.getFormattedCellValues(rowIndex, true);
        } catch (Exception e) {
            // Rethrows the same exception, so callers see the failure of the base method
            // unchanged.
            throw e;
        } finally {
            // Runs on both normal return and exception, so a failure in the base formatting cannot
            // leave other code working at 10 decimal places.
            MathUtils.setDecimalPlaces(decimalPlaces);
        }
    }

    /**
     * Sets the Ares value.
     *
     * @param ares Ares
     */
    public void setAres(Numeric ares) {
        // Same pattern as the other setters: old value saved, field assigned, then the Ar row
        // reported as changed.
        Numeric oldNum = this.ares;
        this.ares = ares;
        notifyCellChanged(AreaUnit.Ar.ordinal(), this.ares, oldNum);
    }

    /**
     * Sets the Cal² value.
     *
     * @param cal2 Cal²
     */
    public void setCal2(Numeric cal2) {
        // Reports the change under the Cal2 ordinal with the new and old values.
        Numeric oldNum = this.cal2;
        this.cal2 = cal2;
        notifyCellChanged(AreaUnit.Cal2.ordinal(), this.cal2, oldNum);
    }

    /**
     * Routes the new value through the matching setter so the change is announced with
     * notifyCellChanged; the method returns null in every case, so it adds no error report of its
     * own. Example: a rowIndex equal to the Metr2 ordinal ends in setMetres2 with newValue.
     */
    @Override
    public ErrorLog evaluate(int rowIndex, Numeric newValue) {
        // Same ordinal-to-unit mapping as getCellContent; a row outside the enum range throws
        // before any field changes.
        AreaUnit unit = AreaUnit.values()[rowIndex];
        switch (unit) {
            case Milimetr2:
                setMilimetres2(newValue);
                break;
            case Centymetr2:
                setCentimetres2(newValue);
                break;
            case Decymetr2:
                setDecimetres2(newValue);
                break;
            case Metr2:
                setMetres2(newValue);
                break;
            case Kilometr2:
                setKilometres2(newValue);
                break;
            case Cal2:
                setCal2(newValue);
                break;
            case Stopa2:
                setStopa2(newValue);
                break;
            case Jard2:
                setJard2(newValue);
                break;
            case Mila2:
                setMila2(newValue);
                break;
            case Ar:
                setAres(newValue);
                break;
            case Hektar:
                setHectares(newValue);
                break;
            case AkrUK:
                setAcresUK(newValue);
                break;
            case AkrUS:
                setAcresUS(newValue);
                break;
        }
        return null;
    }

    /**
     * Sets the Centimetres2 value.
     *
     * @param centimetres2 Centimetres2
     */
    public void setCentimetres2(Numeric centimetres2) {
        Numeric oldNum = this.centimetres2;
        this.centimetres2 = centimetres2;
        notifyCellChanged(AreaUnit.Centymetr2.ordinal(), this.centimetres2, oldNum);
    }

    /**
     * Unlike evaluate, assigns the field directly and sends no change notification, and inputs and
     * outputs are not touched here.
     */
    @Override
    public void setCellContent(int rowIndex, Numeric newNumeric) {
        AreaUnit unit = AreaUnit.values()[rowIndex];
        switch (unit) {
            case Milimetr2:
                milimetres2 = newNumeric;
                break;
            case Centymetr2:
                centimetres2 = newNumeric;
                break;
            case Decymetr2:
                decimetres2 = newNumeric;
                break;
            case Metr2:
                metres2 = newNumeric;
                break;
            case Kilometr2:
                kilometres2 = newNumeric;
                break;
            case Cal2:
                cal2 = newNumeric;
                break;
            case Stopa2:
                stopa2 = newNumeric;
                break;
            case Jard2:
                jard2 = newNumeric;
                break;
            case Mila2:
                mila2 = newNumeric;
                break;
            case Ar:
                ares = newNumeric;
                break;
            case Hektar:
                hectares = newNumeric;
                break;
            case AkrUK:
                acresUK = newNumeric;
                break;
            case AkrUS:
                acresUS = newNumeric;
                break;
        }
    }

    /**
     * Sets the Decimetres2 value.
     *
     * @param decimetres2 Decimetres2
     */
    public void setDecimetres2(Numeric decimetres2) {
        // Reports the change under the Decymetr2 ordinal after the field is updated.
        Numeric oldNum = this.decimetres2;
        this.decimetres2 = decimetres2;
        notifyCellChanged(AreaUnit.Decymetr2.ordinal(), this.decimetres2, oldNum);
    }

    /**
     * Sets the Hektary value.
     *
     * @param hectares Hektary
     */
    public void setHectares(Numeric hectares) {
        // Reports the change under the Hektar ordinal after the field is updated.
        Numeric oldNum = this.hectares;
        this.hectares = hectares;
        notifyCellChanged(AreaUnit.Hektar.ordinal(), this.hectares, oldNum);
    }

    /**
     * Sets the Jard² value.
     *
     * @param jard2 Jard²
     */
    public void setJard2(Numeric jard2) {
        Numeric oldNum = this.jard2;
        this.jard2 = jard2;
        notifyCellChanged(AreaUnit.Jard2.ordinal(), this.jard2, oldNum);
    }

    /**
     * Sets the Kilometres2 value.
     *
     * @param kilometres2 Kilometres2
     */
    public void setKilometres2(Numeric kilometres2) {
        Numeric oldNum = this.kilometres2;
        this.kilometres2 = kilometres2;
        notifyCellChanged(AreaUnit.Kilometr2.ordinal(), this.kilometres2, oldNum);
    }

    /**
     * Sets the Metres2 value.
     *
     * @param metres2 Metres2
     */
    public void setMetres2(Numeric metres2) {
        Numeric oldNum = this.metres2;
        this.metres2 = metres2;
        notifyCellChanged(AreaUnit.Metr2.ordinal(), this.metres2, oldNum);
    }

    /**
     * Sets the Mila² value.
     *
     * @param mila2 Mila²
     */
    public void setMila2(Numeric mila2) {
        Numeric oldNum = this.mila2;
        this.mila2 = mila2;
        notifyCellChanged(AreaUnit.Mila2.ordinal(), this.mila2, oldNum);
    }

    /**
     * Sets the Milimetres2 value.
     *
     * @param milimetres2 Milimetres2
     */
    public void setMilimetres2(Numeric milimetres2) {
        // The Milimetr2 ordinal is the row this value is announced for, matching getCellContent's
        // mapping.
        Numeric oldNum = this.milimetres2;
        this.milimetres2 = milimetres2;
        notifyCellChanged(AreaUnit.Milimetr2.ordinal(), this.milimetres2, oldNum);
    }

    /**
     * Sets the Stopa2 value.
     *
     * @param stopa2 Stopa2
     */
    public void setStopa2(Numeric stopa2) {
        Numeric oldNum = this.stopa2;
        this.stopa2 = stopa2;
        notifyCellChanged(AreaUnit.Stopa2.ordinal(), this.stopa2, oldNum);
    }

    /**
     * Resets all values in this model.
     */
    @Override
    public void clear() {
        // Nulls every unit field, entered values included, before the base class clears its own
        // state.
        milimetres2 = null;
        centimetres2 = null;
        decimetres2 = null;
        metres2 = null;
        kilometres2 = null;
        cal2 = null;
        stopa2 = null;
        jard2 = null;
        mila2 = null;
        ares = null;
        hectares = null;
        acresUK = null;
        acresUS = null;
        super.clear();
    }

    /**
     * Recalculates all values in the model.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void recalculateAll() {
        // onReset runs before the available list is built, so the starting set reflects inputs and
        // outputs as they stand after it.
        onReset();

        // The clone gives a separate list, so the addAll calls here and at the end of each pass do
        // not change the inputs list itself; the starting set is every ordinal already holding a
        // value.
        ArrayList<Integer> availableUnits = (ArrayList<Integer>) inputs.clone();
        availableUnits.addAll((ArrayList<Integer>) outputs.clone());
        // found becomes true whenever a pass derives at least one unit; the loop repeats until a
        // pass derives none.
        boolean found;
        // Worked case: with only Metr2 as input, the first pass derives all twelve other units
        // from metres2, because units derived earlier in a pass are not in availableUnits until
        // the pass ends; Milimetr2 gets 3000000 from 3, and Centymetr2 still uses Metr2 rather
        // than the new millimetre value. A pass in which every unit is already available returns
        // false throughout and ends the loop.
        do {
            found = false;
            AreaUnit unit = AreaUnit.Milimetr2;
            if (convertInto(unit, availableUnits)) {
                // addOutput receives the same ordinal convertInto checks against availableUnits,
                // so recorded outputs line up with the rows.
                addOutput(unit.ordinal());
                found = true;
            }
            unit = AreaUnit.Centymetr2;
            if (convertInto(unit, availableUnits)) {
                addOutput(unit.ordinal());
                found = true;
            }
            unit = AreaUnit.Decymetr2;
            if (convertInto(unit, availableUnits)) {
                addOutput(unit.ordinal());
                found = true;
            }
            unit = AreaUnit.Metr2;
            if (convertInto(unit, availableUnits)) {
                addOutput(unit.ordinal());
                found = true;
            }
            unit = AreaUnit.Kilometr2;
            if (convertInto(unit, availableUnits)) {
                addOutput(unit.ordinal());
                found = true;
            }
            unit = AreaUnit.Cal2;
            if (convertInto(unit, availableUnits)) {
                addOutput(unit.ordinal());
                found = true;
            }
            unit = AreaUnit.Stopa2;
            if (convertInto(unit, availableUnits)) {
                addOutput(unit.ordinal());
                found = true;
            }
            unit = AreaUnit.Jard2;
            if (convertInto(unit, availableUnits)) {
                addOutput(unit.ordinal());
                found = true;
            }
            unit = AreaUnit.Mila2;
            if (convertInto(unit, availableUnits)) {
                addOutput(unit.ordinal());
                found = true;
            }
            unit = AreaUnit.Ar;
            if (convertInto(unit, availableUnits)) {
                addOutput(unit.ordinal());
                found = true;
            }
            unit = AreaUnit.Hektar;
            if (convertInto(unit, availableUnits)) {
                addOutput(unit.ordinal());
                found = true;
            }
            unit = AreaUnit.AkrUK;
            if (convertInto(unit, availableUnits)) {
                addOutput(unit.ordinal());
                found = true;
            }
            unit = AreaUnit.AkrUS;
            if (convertInto(unit, availableUnits)) {
                addOutput(unit.ordinal());
                found = true;
            }
            // Outputs from this pass become sources only now, so within a pass each unit is
            // derived from units available at the pass's start. The list may gain duplicate
            // ordinals each pass; contains is unaffected by them.
            availableUnits.addAll((ArrayList<Integer>) outputs.clone());
        } while (found);
    }

    /**
     * Validates the value entered for a row.
     *
     * @param rowIndex Index of the row to check
     * @param result Numeric value to check
     * @return ErrorLog containing any errors found
     */
    @Override
    protected ErrorLog computeResult(int rowIndex, Numeric result) {
        AreaUnit unit = AreaUnit.values()[rowIndex];

        // The report is tied to this row and the labels cells gives for it, so its messages refer
        // to that row.
        ErrorLog report = new ErrorLog(rowIndex, cells.termLabels(rowIndex));
        // result must be non-null, since getValue is called on it without a check; the bounds
        // start from that value and are adjusted below.
        Bounds b = new Bounds(result.getValue());
        // An invalid value stops validation with a single error, and no range check is made.
        if (MathUtils.isNonFinite(b.getValue())) {
            report.addMessage(new Message(Message.Severity.Error,
                    Translator.translate("Niepoprawna warto\u015b\u0107")));
            return report;
        }
        // For a value of zero or below the lower bound becomes a strict 0, since an area
        // cannot be negative.
        if (b.getValue() <= 0) {
            b.setMinValue(0.0);
            b.setMinStrict(true);
        }

        // Passes the possibly adjusted lower bound, together with the bounds' own upper bound and
        // strictness flags, to the inherited checkRange along with the report to fill.
        checkRange(report, b.getMin(), b.isMinStrict(), b.getMax(), b.isMaxStrict());
        return report;
    }

    /**
     * Gets the AcresUK value.
     *
     * @return AcresUK value
     */
    public Numeric getAcresUK() {
        return acresUK;
    }

    /**
     * Gets the AcresUS value.
     *
     * @return AcresUS value
     */
    public Numeric getAcresUS() {
        return acresUS;
    }

    /**
     * Gets the Ares value.
     *
     * @return Ares value
     */
    public Numeric getAres() {
        return ares;
    }

    /**
     * Gets the Cal² value.
     *
     * @return Cal² value
     */
    public Numeric getCal2() {
        return cal2;
    }

    /**
     * Gets the Centimetres2 value.
     *
     * @return Centimetres2 value
     */
    public Numeric getCentimetres2() {
        return centimetres2;
    }

    /**
     * Gets the Decimetres2 value.
     *
     * @return Decimetres2 value
     */
    public Numeric getDecimetres2() {
        return decimetres2;
    }

    /**
     * Gets the Hektary value.
     *
     * @return Hektary value
     */
    public Numeric getHectares() {
        return hectares;
    }

    /**
     * Gets the Jard² value.
     *
     * @return Jard² value
     */
    public Numeric getJard2() {
        return jard2;
    }

    /**
     * Gets the Kilometres2 value.
     *
     * @return Kilometres2 value
     */
    public Numeric getKilometres2() {
        return kilometres2;
    }

    /**
     * Clears the values of all computed output units.
     */
    @Override
    public void resetSections() {
        // Only ordinals in outputs are cleared, so fields whose ordinals are not in outputs, such
        // as entered values, keep their content for the next recalculation.
        for (int entry : outputs) {
            AreaUnit unit = AreaUnit.values()[entry];
            switch (unit) {
                case Milimetr2:
                    milimetres2 = null;
                    break;
                case Centymetr2:
                    centimetres2 = null;
                    break;
                case Decymetr2:
                    decimetres2 = null;
                    break;
                case Metr2:
                    metres2 = null;
                    break;
                case Kilometr2:
                    kilometres2 = null;
                    break;
                case Cal2:
                    cal2 = null;
                    break;
                case Stopa2:
                    stopa2 = null;
                    break;
                case Jard2:
                    jard2 = null;
                    break;
                case Mila2:
                    mila2 = null;
                    break;
                case Ar:
                    ares = null;
                    break;
                case Hektar:
                    hectares = null;
                    break;
                case AkrUK:
                    acresUK = null;
                    break;
                case AkrUS:
                    acresUS = null;
                    break;
            }
        }
        // The base reset runs only after the loop has finished reading outputs.
        super.resetSections();
    }

    /**
     * Gets the Metres2 value.
     *
     * @return Metres2 value
     */
    public Numeric getMetres2() {
        return metres2;
    }

    /**
     * Gets the Mila² value.
     *
     * @return Mila² value
     */
    public Numeric getMila2() {
        return mila2;
    }

    /**
     * Constructor with cells and default labels.
     *
     * @param cells Term table
     */
    public AreaUnitModel(TermTable cells) {
        // Uses the default unit names from AreaUnitsInfo as the row labels.
        this(cells, AreaUnitsInfo.areaUnitNames());
    }

    /**
     * Constructor with cells and labels.
     *
     * @param cells Term table
     * @param labels LinkedHashMap of labels
     */
    public AreaUnitModel(TermTable cells, LinkedHashMap<Integer, String> labels) {
        // cells and labels are fields of the base class; both are set before AreaUnitsInfo is
        // built from them.
        this.cells = cells;
        this.labels = labels;
        settings = new AreaUnitsInfo(cells, labels);
    }

}
