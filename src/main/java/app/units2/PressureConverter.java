/*
 * Holds one Numeric per pressure unit, indexed by the ordinal of PressureUnit, and fills in the
 * missing units from whichever ones are already known. evaluate and the set methods store a value
 * and report the change through notifyCellChanged. recalculateAll then calls convertInto over and
 * over; each call scales one known field by a fixed Rational factor into a missing one, and the
 * loop stops once a pass derives nothing new. The inherited inputs and outputs lists are the
 * shared state: together they form the known set, and resetSections and clear null the fields they
 * describe. computeResult checks every converted value, and getFormattedCellValues formats with
 * ten decimal places.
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

public class PressureConverter extends BaseUnitCategory {

    /**
     * One field per unit, each addressed through the matching PressureUnit ordinal; null means the
     * unit has no value yet, and convertInto relies on that when it reports whether a unit was
     * filled.
     */
    Numeric pascal;
    Numeric hectopascal;
    Numeric kilopascal;
    Numeric megapascal;
    Numeric bar;
    Numeric torr;
    Numeric technicalAtmosphere;
    Numeric physicalAtmosphere;
    Numeric psi;

    /**
     * Helper built from the same term table and unit names as this object in the two-argument
     * constructor.
     */
    private PressureConverter2 converter;

    /**
     * Builds the unit model from PressureConverter2 and hands it to the TermTable constructor,
     * which then takes the unit names from PressureConverter2 as well.
     */
    public PressureConverter() {
        this(PressureConverter2.createUnitModel());
    }

    /**
     * Fills the field for value from the first known unit found in its branch's order and reports
     * whether that field is now non-null; knownValues holds the ordinals of units treated as known
     * in this pass.
     */
    private boolean convertInto(PressureUnit value, ArrayList<Integer> knownValues) {

        // A unit already in the known set is never recomputed, so entered inputs keep their value
        // and the fixed-point loop in recalculateAll can finish.
        if (knownValues.contains(value.ordinal()))
            return false;

        // Every case tests its sources in a fixed order and takes the first known one, so the
        // choice of source, and with it the rounding, depends on that order. For example, with
        // both bar and psi known, pascal comes from bar.
        switch (value) {
            // Factors here give pascals per source unit. For example, 1 torr gives 133322/1000 =
            // 133.322 Pa, and 1 physical atmosphere gives 101325 Pa.
            case Pascal:
                try {
                    if (knownValues.contains(PressureUnit.Hektopascal.ordinal()))
                        pascal = Expression.scale(hectopascal, new Rational(100));
                    else if (knownValues.contains(PressureUnit.Kilopascal.ordinal()))
                        pascal = Expression.scale(kilopascal, new Rational(1000));
                    else if (knownValues.contains(PressureUnit.Megapascal.ordinal()))
                        pascal = Expression.scale(megapascal, new Rational(1000000));
                    else if (knownValues.contains(PressureUnit.Bar.ordinal()))
                        pascal = Expression.scale(bar, new Rational(100000));
                    else if (knownValues.contains(PressureUnit.Tor.ordinal()))
                        pascal = Expression.scale(torr, new Rational(133322, 1000));
                    else if (knownValues.contains(PressureUnit.AtmosferaTechniczna.ordinal()))
                        pascal = Expression.scale(technicalAtmosphere, new Rational(980665, 10));
                    else if (knownValues.contains(PressureUnit.AtmosferaFizyczna.ordinal()))
                        pascal = Expression.scale(physicalAtmosphere, new Rational(101325));
                    else if (knownValues.contains(PressureUnit.PSI.ordinal()))
                        pascal = Expression.scale(psi, new Rational(689476, 100));
                }
                catch (ArithmeticException e) {
                    // A failing scale still leaves a non-null value, so the unit counts as
                    // derived, and the value can be rejected later by the non-finite check in
                    // computeResult.
                    pascal = new Variable("NaN");
                }
                // If no source was known, this returns whatever the field already held, so a stale
                // non-null value also counts as derived. recalculateAll depends on onReset having
                // cleared the outputs first.
                return pascal != null;

            // Hectopascal factors are the pascal factors divided by 100. For example, 1 bar gives
            // 100000/100 = 1000 hPa.
            case Hektopascal:
                try {
                    if (knownValues.contains(PressureUnit.Pascal.ordinal()))
                        hectopascal = Expression.scale(pascal, new Rational(1, 100));
                    else if (knownValues.contains(PressureUnit.Kilopascal.ordinal()))
                        hectopascal = Expression.scale(kilopascal, new Rational(10));
                    else if (knownValues.contains(PressureUnit.Megapascal.ordinal()))
                        hectopascal = Expression.scale(megapascal, new Rational(10000));
                    else if (knownValues.contains(PressureUnit.Bar.ordinal()))
                        hectopascal = Expression.scale(bar, new Rational(1000));
                    else if (knownValues.contains(PressureUnit.Tor.ordinal()))
                        hectopascal = Expression.scale(torr, new Rational(133322, 100000));
                    else if (knownValues.contains(PressureUnit.AtmosferaTechniczna.ordinal()))
                        hectopascal = Expression.scale(technicalAtmosphere, new Rational(980665, 1000));
                    else if (knownValues.contains(PressureUnit.AtmosferaFizyczna.ordinal()))
                        hectopascal = Expression.scale(physicalAtmosphere, new Rational(101325, 100));
                    else if (knownValues.contains(PressureUnit.PSI.ordinal()))
                        hectopascal = Expression.scale(psi, new Rational(689476, 10000));
                }
                catch (ArithmeticException e) {
                    hectopascal = new Variable("NaN");
                }
                return hectopascal != null;

            // Kilopascal factors are the pascal factors divided by 1000. For example, 1 physical
            // atmosphere gives 101325/1000 = 101.325 kPa.
            case Kilopascal:
                try {
                    if (knownValues.contains(PressureUnit.Pascal.ordinal()))
                        kilopascal = Expression.scale(pascal, new Rational(1, 1000));
                    else if (knownValues.contains(PressureUnit.Hektopascal.ordinal()))
                        kilopascal = Expression.scale(hectopascal, new Rational(1, 10));
                    else if (knownValues.contains(PressureUnit.Megapascal.ordinal()))
                        kilopascal = Expression.scale(megapascal, new Rational(1000));
                    else if (knownValues.contains(PressureUnit.Bar.ordinal()))
                        kilopascal = Expression.scale(bar, new Rational(100));
                    else if (knownValues.contains(PressureUnit.Tor.ordinal()))
                        kilopascal = Expression.scale(torr, new Rational(133322, 1000000));
                    else if (knownValues.contains(PressureUnit.AtmosferaTechniczna.ordinal()))
                        kilopascal = Expression.scale(technicalAtmosphere, new Rational(980665, 10000));
                    else if (knownValues.contains(PressureUnit.AtmosferaFizyczna.ordinal()))
                        kilopascal = Expression.scale(physicalAtmosphere, new Rational(101325, 1000));
                    else if (knownValues.contains(PressureUnit.PSI.ordinal()))
                        kilopascal = Expression.scale(psi, new Rational(6894757, 1000000));
                }
                catch (ArithmeticException e) {
                    kilopascal = new Variable("NaN");
                }
                return kilopascal != null;

            // Megapascal factors are the pascal factors divided by 10^6, and some are shortened.
            // For example, torr uses 133/10^6 instead of 133.322/10^6.
            case Megapascal:
                try {
                    if (knownValues.contains(PressureUnit.Pascal.ordinal()))
                        megapascal = Expression.scale(pascal, new Rational(1, 1000000));
                    else if (knownValues.contains(PressureUnit.Hektopascal.ordinal()))
                        megapascal = Expression.scale(hectopascal, new Rational(1, 10000));
                    else if (knownValues.contains(PressureUnit.Kilopascal.ordinal()))
                        megapascal = Expression.scale(kilopascal, new Rational(1, 1000));
                    else if (knownValues.contains(PressureUnit.Bar.ordinal()))
                        megapascal = Expression.scale(bar, new Rational(1, 10));
                    else if (knownValues.contains(PressureUnit.Tor.ordinal()))
                        megapascal = Expression.scale(torr, new Rational(133, 1000000));
                    else if (knownValues.contains(PressureUnit.AtmosferaTechniczna.ordinal()))
                        megapascal = Expression.scale(technicalAtmosphere, new Rational(980665, 10000000));
                    else if (knownValues.contains(PressureUnit.AtmosferaFizyczna.ordinal()))
                        megapascal = Expression.scale(physicalAtmosphere, new Rational(101325, 1000000));
                    else if (knownValues.contains(PressureUnit.PSI.ordinal()))
                        megapascal = Expression.scale(psi, new Rational(6895, 1000000));
                }
                catch (ArithmeticException e) {
                    megapascal = new Variable("NaN");
                }
                return megapascal != null;

            // Bar factors are the pascal factors divided by 10^5. For example, 1 MPa gives 10 bar
            // and 1 kPa gives 1/100 bar.
            case Bar:
                try {
                    if (knownValues.contains(PressureUnit.Pascal.ordinal()))
                        bar = Expression.scale(pascal, new Rational(1, 100000));
                    else if (knownValues.contains(PressureUnit.Hektopascal.ordinal()))
                        bar = Expression.scale(hectopascal, new Rational(1, 1000));
                    else if (knownValues.contains(PressureUnit.Kilopascal.ordinal()))
                        bar = Expression.scale(kilopascal, new Rational(1, 100));
                    else if (knownValues.contains(PressureUnit.Megapascal.ordinal()))
                        bar = Expression.scale(megapascal, new Rational(10));
                    else if (knownValues.contains(PressureUnit.Tor.ordinal()))
                        bar = Expression.scale(torr, new Rational(1333, 1000000));
                    else if (knownValues.contains(PressureUnit.AtmosferaTechniczna.ordinal()))
                        bar = Expression.scale(technicalAtmosphere, new Rational(98067, 100000));
                    else if (knownValues.contains(PressureUnit.AtmosferaFizyczna.ordinal()))
                        bar = Expression.scale(physicalAtmosphere, new Rational(101325, 100000));
                    else if (knownValues.contains(PressureUnit.PSI.ordinal()))
                        bar = Expression.scale(psi, new Rational(6895, 100000));
                }
                catch (ArithmeticException e) {
                    bar = new Variable("NaN");
                }
                return bar != null;

            // From here on, the order of sources tries hectopascal, kilopascal, megapascal and bar
            // before pascal, unlike the first five cases, which start with pascal.
            case Tor:
                try {
                    // Each hectopascal step up in scale multiplies the factor by ten or a
                    // thousand. For example, 750161683/10^9 per hPa becomes 750161683/10^8 per
                    // kPa.
                    if (knownValues.contains(PressureUnit.Hektopascal.ordinal()))
                        torr = Expression.scale(hectopascal, new Rational(750161683, 1000000000));
                    else if (knownValues.contains(PressureUnit.Kilopascal.ordinal()))
                        torr = Expression.scale(kilopascal, new Rational(750161683, 100000000));
                    else if (knownValues.contains(PressureUnit.Megapascal.ordinal()))
                        torr = Expression.scale(megapascal, new Rational(750161683, 100000));
                    else if (knownValues.contains(PressureUnit.Bar.ordinal()))
                        torr = Expression.scale(bar, new Rational(750061683, 1000000)); // 0,750061683
                    else if (knownValues.contains(PressureUnit.Pascal.ordinal()))
                        torr = Expression.scale(pascal, new Rational(7501, 1000000));
                    else if (knownValues.contains(PressureUnit.AtmosferaTechniczna.ordinal()))
                        torr = Expression.scale(technicalAtmosphere, new Rational(7355613, 10000)); // 735,5613
                    else if (knownValues.contains(PressureUnit.AtmosferaFizyczna.ordinal()))
                        torr = Expression.scale(physicalAtmosphere, new Rational(760));
                    else if (knownValues.contains(PressureUnit.PSI.ordinal()))
                        torr = Expression.scale(psi, new Rational(51714928, 1000000));
                }
                catch (ArithmeticException e) {
                    torr = new Variable("NaN");
                }
                return torr != null;

            // Technical-atmosphere factors are inverted pascal-style ratios. For example,
            // 102/100000 per hPa is about 1/980.665.
            case AtmosferaTechniczna:
                try {
                    if (knownValues.contains(PressureUnit.Hektopascal.ordinal()))
                        technicalAtmosphere = Expression.scale(hectopascal, new Rational(102, 100000));
                    else if (knownValues.contains(PressureUnit.Kilopascal.ordinal()))
                        technicalAtmosphere = Expression.scale(kilopascal, new Rational(102, 10000));
                    else if (knownValues.contains(PressureUnit.Megapascal.ordinal()))
                        technicalAtmosphere = Expression.scale(megapascal, new Rational(102, 10));
                    else if (knownValues.contains(PressureUnit.Bar.ordinal()))
                        technicalAtmosphere = Expression.scale(bar, new Rational(1019716, 1000000)); // 1,019716
                    else if (knownValues.contains(PressureUnit.Pascal.ordinal()))
                        technicalAtmosphere = Expression.scale(pascal, new Rational(10, 980665)); // od 1/98066,5
                    else if (knownValues.contains(PressureUnit.Tor.ordinal()))
                        technicalAtmosphere = Expression.scale(torr, new Rational(136, 100000)); // 0,00136
                    else if (knownValues.contains(PressureUnit.AtmosferaFizyczna.ordinal()))
                        technicalAtmosphere = Expression.scale(physicalAtmosphere, new Rational(1033227, 1000000)); // 1,033227
                    else if (knownValues.contains(PressureUnit.PSI.ordinal()))
                        technicalAtmosphere = Expression.scale(psi, new Rational(70307, 1000000));
                }
                catch (ArithmeticException e) {
                    technicalAtmosphere = new Variable("NaN");
                }
                return technicalAtmosphere != null;

            // Physical-atmosphere factors are reciprocals of 101325 Pa rounded to a few digits.
            // For example, 1 hPa times 987/10^6 is about 100/101325.
            case AtmosferaFizyczna:
                try {
                    if (knownValues.contains(PressureUnit.Hektopascal.ordinal()))
                        physicalAtmosphere = Expression.scale(hectopascal, new Rational(987, 1000000));
                    else if (knownValues.contains(PressureUnit.Kilopascal.ordinal()))
                        physicalAtmosphere = Expression.scale(kilopascal, new Rational(9869, 1000000));
                    else if (knownValues.contains(PressureUnit.Megapascal.ordinal()))
                        physicalAtmosphere = Expression.scale(megapascal, new Rational(9869233, 1000000));
                    else if (knownValues.contains(PressureUnit.Bar.ordinal()))
                        physicalAtmosphere = Expression.scale(bar, new Rational(986923, 1000000));
                    else if (knownValues.contains(PressureUnit.Pascal.ordinal()))
                        physicalAtmosphere = Expression.scale(pascal, new Rational(9869, 1000000000)); // od 0,000009869
                    else if (knownValues.contains(PressureUnit.Tor.ordinal()))
                        physicalAtmosphere = Expression.scale(torr, new Rational(1316, 1000000)); // 0,001316
                    else if (knownValues.contains(PressureUnit.AtmosferaTechniczna.ordinal()))
                        physicalAtmosphere = Expression.scale(technicalAtmosphere, new Rational(9678, 10000)); // 0,9678
                    else if (knownValues.contains(PressureUnit.PSI.ordinal()))
                        physicalAtmosphere = Expression.scale(psi, new Rational(68046, 1000000));
                }
                catch (ArithmeticException e) {
                    physicalAtmosphere = new Variable("NaN");
                }
                return physicalAtmosphere != null;

            // PSI factors are per source unit. For example, 1 physical atmosphere times
            // 1469595/100000 gives 14.69595 psi.
            case PSI:
                try {
                    if (knownValues.contains(PressureUnit.Hektopascal.ordinal()))
                        psi = Expression.scale(hectopascal, new Rational(14504, 1000000));
                    else if (knownValues.contains(PressureUnit.Kilopascal.ordinal()))
                        psi = Expression.scale(kilopascal, new Rational(145038, 1000000));
                    else if (knownValues.contains(PressureUnit.Megapascal.ordinal()))
                        psi = Expression.scale(megapascal, new Rational(14503775, 100000));
                    else if (knownValues.contains(PressureUnit.Bar.ordinal()))
                        psi = Expression.scale(bar, new Rational(14503775, 1000000));
                    else if (knownValues.contains(PressureUnit.Pascal.ordinal()))
                        psi = Expression.scale(pascal, new Rational(145, 1000000)); // od 0,000145
                    else if (knownValues.contains(PressureUnit.Tor.ordinal()))
                        psi = Expression.scale(torr, new Rational(19337, 1000000)); // 0,019337
                    else if (knownValues.contains(PressureUnit.AtmosferaFizyczna.ordinal()))
                        psi = Expression.scale(physicalAtmosphere, new Rational(1469595, 100000));
                    else if (knownValues.contains(PressureUnit.AtmosferaTechniczna.ordinal()))
                        psi = Expression.scale(technicalAtmosphere, new Rational(14223338, 1000000));
                }
                catch (ArithmeticException e) {
                    psi = new Variable("NaN");
                }
                return psi != null;
        }
        // Reached only if the switch matches no enum constant.
        return false;
    }

    @Override
    public String getName() {
        // The category name is passed through Translator on every call and is not cached.
        return Translator.translate("Ciśnienie");
    }

    /**
     * The old value is captured before assignment so that notifyCellChanged receives both the new
     * and the previous value for the Bar index.
     */
    public void setBar(Numeric bar) {
        Numeric oldValue = this.bar;
        this.bar = bar;
        notifyCellChanged(PressureUnit.Bar.ordinal(), this.bar, oldValue);

    }

    public void setHectopascal(Numeric hectopascal) {
        Numeric oldValue = this.hectopascal;
        this.hectopascal = hectopascal;
        notifyCellChanged(PressureUnit.Hektopascal.ordinal(), this.hectopascal, oldValue);
    }

    /**
     * Maps a cell index to its field through PressureUnit.values(); an index outside the enum
     * range throws ArrayIndexOutOfBoundsException, and an unfilled unit returns null.
     */
    @Override
    public Numeric getCellContent(int i) {
        PressureUnit name = PressureUnit.values()[i];
        switch (name) {
            case Pascal: return getPascal();
            case Hektopascal: return getHectopascal();
            case Kilopascal: return getKilopascal();
            case Megapascal: return getMegapascal();
            case Bar: return getBar();
            case Tor: return getTor();
            case AtmosferaTechniczna: return getTechnicalAtmosphere();
            case AtmosferaFizyczna: return getPhysicalAtmosphere();
            case PSI: return getPsi();
        }
        return null;
    }

    public void setKilopascal(Numeric kilopascal) {
        Numeric oldValue = this.kilopascal;
        this.kilopascal = kilopascal;
        notifyCellChanged(PressureUnit.Kilopascal.ordinal(), this.kilopascal, oldValue);
    }

    public void setMegapascal(Numeric megapascal) {
        Numeric oldValue = this.megapascal;
        this.megapascal = megapascal;
        notifyCellChanged(PressureUnit.Megapascal.ordinal(), this.megapascal, oldValue);
    }

    /**
     * Changes the global decimal-place setting for the length of the base call and restores the
     * saved value in finally, even when formatting throws. The baseUnit argument is ignored, and
     * true is always passed.
     */
    @Override
    public ArrayList<String[]> getFormattedCellValues(int idx, boolean baseUnit) {
        int decimalPlaces = MathUtils.getDecimalPlaces();
        try {
            MathUtils.setDecimalPlaces(10);
            return super.getFormattedCellValues(idx, true);
        }
        catch (Exception e) {
            // The exception is rethrown unchanged; only the finally block matters here.
            throw e;
        }
        finally {
            MathUtils.setDecimalPlaces(decimalPlaces);
        }
    }

    public void setPascal(Numeric pascal) {
        Numeric oldValue = this.pascal;
        this.pascal = pascal;
        notifyCellChanged(PressureUnit.Pascal.ordinal(), this.pascal, oldValue);

    }

    public void setPsi(Numeric psi) {
        Numeric oldValue = this.psi;
        this.psi = psi;
        notifyCellChanged(PressureUnit.PSI.ordinal(), this.psi, oldValue);

    }

    /**
     * Stores the value through the unit's setter, so a change notification is sent, and always
     * returns null instead of an ErrorLog.
     */
    @Override
    public ErrorLog evaluate(int i, Numeric m) {

        PressureUnit name = PressureUnit.values()[i];
        switch (name) {
            case Pascal: setPascal(m); break;
            case Hektopascal: setHectopascal(m); break;
            case Kilopascal: setKilopascal(m); break;
            case Megapascal: setMegapascal(m); break;
            case Bar: setBar(m); break;
            case Tor: setTor(m); break;
            case AtmosferaTechniczna: setTechnicalAtmosphere(m); break;
            case AtmosferaFizyczna: setPhysicalAtmosphere(m); break;
            case PSI: setPsi(m); break;
        }

        return null;
    }

    public void setTor(Numeric tor) {
        Numeric oldValue = this.torr;
        this.torr = tor;
        notifyCellChanged(PressureUnit.Tor.ordinal(), this.torr, oldValue);

    }

    /**
     * Unlike the set methods and evaluate, this writes the field directly and sends no
     * notifyCellChanged.
     */
    @Override
    public void setCellContent(int i, Numeric value) {

        PressureUnit name = PressureUnit.values()[i];
        switch (name) {
            case Pascal: pascal = value; break;
            case Hektopascal: hectopascal = value; break;
            case Kilopascal: kilopascal = value; break;
            case Megapascal: megapascal = value; break;
            case Bar: bar = value; break;
            case Tor: torr = value; break;
            case AtmosferaTechniczna: technicalAtmosphere = value; break;
            case AtmosferaFizyczna: physicalAtmosphere = value; break;
            case PSI: psi = value; break;
        }
    }

    /**
     * Every unit field is nulled before the base class clears its own state.
     */
    @Override
    public void clear() {
        pascal = null;
        hectopascal = null;
        kilopascal = null;
        megapascal = null;
        bar = null;
        torr = null;
        technicalAtmosphere = null;
        physicalAtmosphere = null;
        psi = null;
        super.clear();
    }

    /**
     * Builds the known set from copies of inputs and outputs, so adding to it leaves those lists
     * untouched. Each pass then tries all nine units in enum order, and the pass repeats while any
     * unit was newly derived.
     */
    @Override
    protected void recalculateAll() {
        boolean outputsChanged;
        onReset();
        // The casts are unchecked because clone() returns Object.
        ArrayList<Integer> knownValues = (ArrayList<Integer>)inputs.clone();
        knownValues.addAll((ArrayList<Integer>)outputs.clone());
        // Within one pass, knownValues does not change, so a unit derived in this pass serves as a
        // source only in the next pass. For example, with only bar entered, pass one derives the
        // other eight units from bar, and pass two finds all of them known and stops.
        do {
            outputsChanged = false;

            if (convertInto(PressureUnit.Pascal, knownValues)) {
                addOutput(PressureUnit.Pascal.ordinal());
                outputsChanged = true;
            }
            if (convertInto(PressureUnit.Hektopascal, knownValues)) {
                addOutput(PressureUnit.Hektopascal.ordinal());
                outputsChanged = true;
            }
            if (convertInto(PressureUnit.Kilopascal, knownValues)) {
                addOutput(PressureUnit.Kilopascal.ordinal());
                outputsChanged = true;
            }
            if (convertInto(PressureUnit.Megapascal, knownValues)) {
                addOutput(PressureUnit.Megapascal.ordinal());
                outputsChanged = true;
            }
            if (convertInto(PressureUnit.Bar, knownValues)) {
                addOutput(PressureUnit.Bar.ordinal());
                outputsChanged = true;
            }
            if (convertInto(PressureUnit.Tor, knownValues)) {
                addOutput(PressureUnit.Tor.ordinal());
                outputsChanged = true;
            }
            if (convertInto(PressureUnit.AtmosferaTechniczna, knownValues)) {
                addOutput(PressureUnit.AtmosferaTechniczna.ordinal());
                outputsChanged = true;
            }
            if (convertInto(PressureUnit.AtmosferaFizyczna, knownValues)) {
                addOutput(PressureUnit.AtmosferaFizyczna.ordinal());
                outputsChanged = true;
            }
            if (convertInto(PressureUnit.PSI, knownValues)) {
                addOutput(PressureUnit.PSI.ordinal());
                outputsChanged = true;
            }

            // Derived indices reach knownValues only here. This is what makes convertInto return
            // false for them in the next pass and lets the loop end. Duplicates are harmless,
            // because only contains is used.
            knownValues.addAll((ArrayList<Integer>)outputs.clone());
        } while (outputsChanged);
    }

    /**
     * Builds an ErrorLog for the cell and adds an error when the value is not finite. Otherwise it
     * applies bounds and lets checkRange add any range message.
     */
    @Override
    protected ErrorLog computeResult(int index, Numeric converted) {

        PressureUnit type = PressureUnit.values()[index];
        ErrorLog error = new ErrorLog(index, cells.termLabels(index));
        // ensure numbers are greater than or equal to 0
        Bounds bounds = new Bounds(converted.getValue());
        // A non-finite value, such as one produced after an ArithmeticException in convertInto,
        // stops here with an error, and checkRange is skipped.
        if (MathUtils.isNonFinite(bounds.getValue())) {
            error.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return error;
        }
        // For a value of zero or below, the lower bound becomes 0 inclusive, so checkRange tests
        // it against zero. Positive values keep the bounds Bounds was built with.
        if (bounds.getValue() <= 0) {
            bounds.setLowerBound(0.0);
            bounds.setLowerInclusive(true);
        }
        checkRange(error, bounds.getLowerBound(), bounds.isLowerInclusive(), bounds.getUpperBound(), bounds.isUpperInclusive());
        return error;
    }

    public PressureConverter(TermTable terms) {
        this(terms, PressureConverter2.unitNames());
    }
    /**
     * Stores the term table and unit labels for the base class and creates the PressureConverter2
     * helper over the same data.
     */
    public PressureConverter(TermTable terms, LinkedHashMap<Integer, String> unitNames) {
        cells = terms;
        labels = unitNames;
        converter = new PressureConverter2(terms, unitNames);
    }

    public Numeric getPhysicalAtmosphere() {
        return physicalAtmosphere;
    }

    public Numeric getTechnicalAtmosphere() {
        return technicalAtmosphere;
    }

    public Numeric getBar() {
        return bar;
    }

    public Numeric getHectopascal() {
        return hectopascal;
    }

    public Numeric getKilopascal() {
        return kilopascal;
    }

    public Numeric getMegapascal() {
        return megapascal;
    }

    public Numeric getPascal() {
        return pascal;
    }

    public Numeric getPsi() {
        return psi;
    }

    public Numeric getTor() {
        return torr;
    }

    /**
     * Nulls only the fields whose indices are in outputs, so entered inputs survive. The nulling
     * happens before the base reset runs, while outputs still lists the derived units.
     */
    @Override
    public void resetSections() {
        for (int i : outputs) {
            PressureUnit type = PressureUnit.values()[i];
            switch (type) {
                case Pascal: pascal = null; break;
                case Hektopascal: hectopascal = null; break;
                case Kilopascal: kilopascal = null; break;
                case Megapascal: megapascal = null; break;
                case Bar: bar = null; break;
                case Tor: torr = null; break;
                case AtmosferaTechniczna: technicalAtmosphere = null; break;
                case AtmosferaFizyczna: physicalAtmosphere = null; break;
                case PSI: psi = null; break;
            }
        }
        super.resetSections();
    }

    /**
     * Same pattern as the other setters: capture the old value, assign, then notify with the
     * AtmosferaFizyczna ordinal.
     */
    public void setPhysicalAtmosphere(Numeric physicalAtmosphere) {
        Numeric oldValue = this.physicalAtmosphere;
        this.physicalAtmosphere = physicalAtmosphere;
        notifyCellChanged(PressureUnit.AtmosferaFizyczna.ordinal(), this.physicalAtmosphere, oldValue);

    }

    /**
     * Notifies with the AtmosferaTechniczna ordinal after saving the previous value.
     */
    public void setTechnicalAtmosphere(Numeric technicalAtmosphere) {
        Numeric oldValue = this.technicalAtmosphere;
        this.technicalAtmosphere = technicalAtmosphere;
        notifyCellChanged(PressureUnit.AtmosferaTechniczna.ordinal(), this.technicalAtmosphere, oldValue);

    }
}
