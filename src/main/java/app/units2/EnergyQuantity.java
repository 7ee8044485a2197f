/*
 * Holds one energy value per unit in eight Numeric fields and converts between them, using each
 * EnergyUnit ordinal as the cell or row index. evaluate sends an entered value to its setter,
 * which passes the new and old value to notifyCellChanged. recalculateAll starts from the input
 * and output lists and calls tryConvert for every unit in repeated passes, recording each derived
 * unit with addOutput until a pass derives nothing. Each conversion multiplies one known field by
 * a fixed rational factor. computeResult only validates: a non-finite value is an error, and a
 * value at or below zero is clamped to a minimum of zero.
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

// region Energy

// Wielkość fizyczna energii
public class EnergyQuantity extends BaseUnitCategory {
    // Konstruktor publiczny
    public EnergyQuantity() {
        // Builds a fresh term table, then chains to the next constructor, which adds a fresh name
        // map.
        this(EnergyDefaults.createDefaultUnits());
    }

    // Konstruktor
    public EnergyQuantity(TermTable terms) {
        this(terms, EnergyDefaults.createNameMap());
    }

    // Konstruktor
    public EnergyQuantity(TermTable terms, LinkedHashMap<Integer, String> names) {
        // The EnergyDefaults created here receives the same cells and labels references, not
        // copies.
        cells = terms;
        labels = names;
        definitions = new EnergyDefaults(cells, labels);
    }

    /**
     * Each field holds the energy in one unit and is null until it is entered or derived.
     * tryConvert reports success by testing these fields for null, and resetSections and clear set
     * them back to null.
     */
    Numeric joul;       // dżuli
    Numeric kilojoul;   // kilodżuli
    Numeric kilogramometr;  // kilogramometry
    Numeric watogodzina;         // watogodziny
    Numeric kilowatogodzina;     // kilowatogodziny
    Numeric kalorie;    // kalorie
    Numeric kiloKalorie;    // kilokalorie
    Numeric btu;        // BTU

    // Stałe definicyjne wielkości
    private EnergyDefaults definitions;

    // Zwraca sformatowaną zawartość wiersza
    @Override
    public ArrayList<String[]> getFormattedCellValues(int row, boolean conservative) {
        // The current decimal-place setting is saved so that the finally block restores it even if
        // formatting throws.
        int decimals = MathUtils.getDecimalPlaces();
        try {
            // Wymuszenie szerokiej precyzji
            MathUtils.setDecimalPlaces(10);
            // The caller's conservative flag is not passed on: formatting always runs with true,
            // at ten decimal places.
            return super.getFormattedCellValues(row, true);
        } finally {
            MathUtils.setDecimalPlaces(decimals);
        }
    }

    // Zwraca zawartość komórki
    @Override
    public Numeric getCellContent(int cell) {
        // values()[cell] throws ArrayIndexOutOfBoundsException for a cell outside the enum range.
        // The trailing null is returned only for a constant that the switch does not list.
        EnergyUnit unit = EnergyUnit.values()[cell];
        switch(unit) {
            case Joul:       return getJoul();
            case Kilojoul:   return getKilojoul();
            case Kilogramometr:  return getKilogramometr();
            case Watogodzina:         return getWatogodzina();
            case Kilowatogodzina:     return getKilowatogodzina();
            case Kalorie:        return getKalorie();
            case KiloKalorie:    return getKiloKalorie();
            case BTU:        return getBtu();
        }
        return null;
    }

    // Przypisuje zawartość komórki
    @Override
    public void setCellContent(int cell, Numeric number) {
        // Assigns the field directly, without the notifyCellChanged call that the setters used by
        // evaluate make.
        EnergyUnit unit = EnergyUnit.values()[cell];
        switch(unit) {
            case Joul:
                    joul = number;
                    break;
            case Kilojoul:
                kilojoul = number;
                break;
            case Kilogramometr:
                kilogramometr = number;
                break;
            case Watogodzina:
                watogodzina = number;
                break;
            case Kilowatogodzina:
                kilowatogodzina = number;
                break;
            case Kalorie:
                kalorie = number;
                break;
            case KiloKalorie:
                kiloKalorie = number;
                break;
            case BTU:
                btu = number;
                break;
        }
    }

    // Przelicza i wyprowadza jednostkę, zwraca TRUE jeśli jednostka została ustawiona
    private boolean tryConvert(EnergyUnit unit, ArrayList<Integer> source) {
        // A unit already in source is never overwritten, so entered values and values derived in
        // earlier passes stay fixed, and false is returned for them.
        if(source.contains(unit.ordinal()))
            return false;
        // Within each case the possible sources are checked in a fixed order, and only the first
        // one present in source is used. The return value is whether the field is non-null after
        // that chain, including when no branch ran.
        switch(unit) {
            case Joul:
                try {
                    // Example: with 2 kJ in source, joul = 2 × 1000 = 2000. If only kalorie is
                    // present, 10 cal × 41868/10000 = 41.868 J.
                    if(source.contains(EnergyUnit.Kilojoul.ordinal()))
                        joul = Expression.multiply(kilojoul, new Rational(1000L));
                    else if(source.contains(EnergyUnit.Kilogramometr.ordinal()))
                        joul = Expression.multiply(kilogramometr, new Rational(980665, 100000));
                    else if(source.contains(EnergyUnit.Watogodzina.ordinal()))
                        joul = Expression.multiply(watogodzina, new Rational(3600L));
                    else if(source.contains(EnergyUnit.Kilowatogodzina.ordinal()))
                        joul = Expression.multiply(kilowatogodzina, new Rational(3600000L));
                    else if(source.contains(EnergyUnit.Kalorie.ordinal()))
                        joul = Expression.multiply(kalorie, new Rational(41868, 10000));
                    else if(source.contains(EnergyUnit.KiloKalorie.ordinal()))
                        joul = Expression.multiply(kiloKalorie, new Rational(41868, 10));
                    else if(source.contains(EnergyUnit.BTU.ordinal()))
                        joul = Expression.multiply(btu, new Rational(1055055853, 1000000));
                }
                catch (ArithmeticException ex) {
                    // A failed multiply stores a NaN Variable. That value is non-null, so the unit
                    // still counts as derived and is added to the outputs.
                    joul =new Variable("NaN");
                }
                return joul != null;
            case Kilojoul:
                try {
                    // The factors are decimal approximations. For example, 1000 kgfm ×
                    // 9807/1000000 = 9.807 kJ.
                    if(source.contains(EnergyUnit.Joul.ordinal()))
                        kilojoul = Expression.multiply(joul, new Rational(1, 1000));
                    else if(source.contains(EnergyUnit.Kilogramometr.ordinal()))
                        kilojoul = Expression.multiply(kilogramometr, new Rational(9807, 1000000));
                    else if(source.contains(EnergyUnit.Watogodzina.ordinal()))
                        kilojoul = Expression.multiply(watogodzina, new Rational(36, 10));
                    else if(source.contains(EnergyUnit.Kilowatogodzina.ordinal()))
                        kilojoul = Expression.multiply(kilowatogodzina, new Rational(3600L));
                    else if(source.contains(EnergyUnit.Kalorie.ordinal()))
                        kilojoul = Expression.multiply(kalorie, new Rational(4187, 1000000));
                    else if(source.contains(EnergyUnit.KiloKalorie.ordinal()))
                        kilojoul = Expression.multiply(kiloKalorie, new Rational(4187, 1000));
                    else if(source.contains(EnergyUnit.BTU.ordinal()))
                        kilojoul = Expression.multiply(btu, new Rational(1055056, 1000000));
                }
                catch (ArithmeticException ex) {
                    kilojoul =new Variable("NaN");
                }
                return kilojoul != null;
            case Kilogramometr:
                try {
                    // Example: 100 J × 101972/1000000 = 10.1972 kgfm.
                    if (source.contains(EnergyUnit.Joul.ordinal()))
                        kilogramometr = Expression.multiply(joul, new Rational(101972, 1000000));
                    else if (source.contains(EnergyUnit.Kilojoul.ordinal()))
                        kilogramometr = Expression.multiply(kilojoul, new Rational(101971621, 1000000));
                    else if (source.contains(EnergyUnit.Watogodzina.ordinal()))
                        kilogramometr = Expression.multiply(watogodzina, new Rational(367097837, 1000000));
                    else if (source.contains(EnergyUnit.Kilowatogodzina.ordinal()))
                        kilogramometr = Expression.multiply(kilowatogodzina, new Rational(367097837, 1000));
                    else if (source.contains(EnergyUnit.Kalorie.ordinal()))
                        kilogramometr = Expression.multiply(kalorie, new Rational(426935, 1000000));
                    else if (source.contains(EnergyUnit.KiloKalorie.ordinal()))
                        kilogramometr = Expression.multiply(kiloKalorie, new Rational(426934784, 1000000));
                    else if (source.contains(EnergyUnit.BTU.ordinal()))
                        kilogramometr = Expression.multiply(btu, new Rational(107585756, 1000000));
                } catch (ArithmeticException ex) {
                    kilogramometr = new Variable("NaN");
                }
                return kilogramometr != null;
            case Watogodzina:
                try {
                    // Example: 3600 J × 278/1000000 = 1.0008 Wh.
                    if (source.contains(EnergyUnit.Joul.ordinal()))
                        watogodzina = Expression.multiply(joul, new Rational(278, 1000000));
                    else if (source.contains(EnergyUnit.Kilojoul.ordinal()))
                        watogodzina = Expression.multiply(kilojoul, new Rational(277778, 1000000));
                    else if (source.contains(EnergyUnit.Kilogramometr.ordinal()))
                        watogodzina = Expression.multiply(kilogramometr, new Rational(2724, 1000000));
                    else if (source.contains(EnergyUnit.Kilowatogodzina.ordinal()))
                        watogodzina = Expression.multiply(kilowatogodzina, new Rational(1000));
                    else if (source.contains(EnergyUnit.Kalorie.ordinal()))
                        watogodzina = Expression.multiply(kalorie, new Rational(1163, 1000000));
                    else if (source.contains(EnergyUnit.KiloKalorie.ordinal()))
                        watogodzina = Expression.multiply(kiloKalorie, new Rational(1163, 1000));
                    else if (source.contains(EnergyUnit.BTU.ordinal()))
                        watogodzina = Expression.multiply(btu, new Rational(293071, 1000000));
                } catch (ArithmeticException ex) {
                    watogodzina = new Variable("NaN");
                }
                return watogodzina != null;
            case Kilowatogodzina:
                try {
                    // Some denominators here reach 10^12 and are written as long literals.
                    // Example: 1000000 J × 277778/10^12 = 0.277778 kWh.
                    if (source.contains(EnergyUnit.Joul.ordinal()))
                        kilowatogodzina = Expression.multiply(joul, new Rational(277778, 1000000000000L));
                    else if (source.contains(EnergyUnit.Kilojoul.ordinal()))
                        kilowatogodzina = Expression.multiply(kilojoul, new Rational(278, 1000000));
                    else if (source.contains(EnergyUnit.Kilogramometr.ordinal()))
                        kilowatogodzina = Expression.multiply(kilogramometr, new Rational(2724069, 1000000000000L));
                    else if (source.contains(EnergyUnit.Watogodzina.ordinal()))
                        kilowatogodzina = Expression.multiply(watogodzina, new Rational(1, 1000));
                    else if (source.contains(EnergyUnit.Kalorie.ordinal()))
                        kilowatogodzina = Expression.multiply(kalorie, new Rational(1163, 1000000000));
                    else if (source.contains(EnergyUnit.KiloKalorie.ordinal()))
                        kilowatogodzina = Expression.multiply(kiloKalorie, new Rational(1163, 1000000));
                    else if (source.contains(EnergyUnit.BTU.ordinal()))
                        kilowatogodzina = Expression.multiply(btu, new Rational(293, 1000000));
                } catch (ArithmeticException ex) {
                    kilowatogodzina = new Variable("NaN");
                }
                return kilowatogodzina != null;
            case Kalorie:
                try {
                    // From this case on, Joul is checked after Kilojoul, Kilogramometr,
                    // Watogodzina and Kilowatogodzina. With both kilojoul and joul in source, the
                    // kilojoul factor is used: 1 kJ × 238845897/1000000 = 238.845897 cal.
                    if (source.contains(EnergyUnit.Kilojoul.ordinal()))
                        kalorie = Expression.multiply(kilojoul, new Rational(238845897, 1000000));
                    else if (source.contains(EnergyUnit.Kilogramometr.ordinal()))
                        kalorie = Expression.multiply(kilogramometr, new Rational(2342278, 1000000));
                    else if (source.contains(EnergyUnit.Watogodzina.ordinal()))
                        kalorie = Expression.multiply(watogodzina, new Rational(859845228, 1000000));
                    else if (source.contains(EnergyUnit.Kilowatogodzina.ordinal()))
                        kalorie = Expression.multiply(kilowatogodzina, new Rational(859845228, 1000));
                    else if (source.contains(EnergyUnit.Joul.ordinal()))
                        kalorie = Expression.multiply(joul, new Rational(238846, 1000000));
                    else if (source.contains(EnergyUnit.KiloKalorie.ordinal()))
                        kalorie = Expression.multiply(kiloKalorie, new Rational(1000));
                    else if (source.contains(EnergyUnit.BTU.ordinal()))
                        kalorie = Expression.multiply(btu, new Rational(251995761, 1000000));
                } catch (ArithmeticException ex) {
                    kalorie = new Variable("NaN");
                }
                return kalorie != null;
            case KiloKalorie:
                try {
                    // Example: 1000 cal × 1/1000 = 1 kcal. This branch is taken only when none of
                    // the five units checked before Kalorie are in source.
                    if (source.contains(EnergyUnit.Kilojoul.ordinal()))
                        kiloKalorie = Expression.multiply(kilojoul, new Rational(238846, 1000000));
                    else if (source.contains(EnergyUnit.Kilogramometr.ordinal()))
                        kiloKalorie = Expression.multiply(kilogramometr, new Rational(2342, 1000000));
                    else if (source.contains(EnergyUnit.Watogodzina.ordinal()))
                        kiloKalorie = Expression.multiply(watogodzina, new Rational(859845, 1000000));
                    else if (source.contains(EnergyUnit.Kilowatogodzina.ordinal()))
                        kiloKalorie = Expression.multiply(kilowatogodzina, new Rational(859845228, 1000000));
                    else if (source.contains(EnergyUnit.Joul.ordinal()))
                        kiloKalorie = Expression.multiply(joul, new Rational(239, 1000000));
                    else if (source.contains(EnergyUnit.Kalorie.ordinal()))
                        kiloKalorie = Expression.multiply(kalorie, new Rational(1, 1000));
                    else if (source.contains(EnergyUnit.BTU.ordinal()))
                        kiloKalorie = Expression.multiply(btu, new Rational(251996, 1000000));
                } catch (ArithmeticException ex) {
                    kiloKalorie = new Variable("NaN");
                }
                return kiloKalorie != null;
            case BTU:
                try {
                    // Example: 1 kWh × 3412142/1000 = 3412.142 BTU.
                    if (source.contains(EnergyUnit.Kilojoul.ordinal()))
                        btu = Expression.multiply(kilojoul, new Rational(947817, 1000000));
                    else if (source.contains(EnergyUnit.Kilogramometr.ordinal()))
                        btu = Expression.multiply(kilogramometr, new Rational(9295, 1000000));
                    else if (source.contains(EnergyUnit.Watogodzina.ordinal()))
                        btu = Expression.multiply(watogodzina, new Rational(3412142, 1000000));
                    else if (source.contains(EnergyUnit.Kilowatogodzina.ordinal()))
                        btu = Expression.multiply(kilowatogodzina, new Rational(3412142, 1000));
                    else if (source.contains(EnergyUnit.Joul.ordinal()))
                        btu = Expression.multiply(joul, new Rational(948, 1000000));
                    else if (source.contains(EnergyUnit.Kalorie.ordinal()))
                        btu = Expression.multiply(kalorie, new Rational(3968, 1000000));
                    else if (source.contains(EnergyUnit.KiloKalorie.ordinal()))
                        btu = Expression.multiply(kiloKalorie, new Rational(3968321, 1000000));
                } catch (ArithmeticException ex) {
                    btu = new Variable("NaN");
                }
                return btu != null;
        }
        // Reached only for a unit that the switch does not list.
        return false;
    }

    // Obliczia wartości komórki
    @Override
    protected ErrorLog computeResult(int row, Numeric x) {
        // The log is labelled from the term table, and the value is wrapped in Bounds to get a
        // plain number for the checks below.
        EnergyUnit unit = EnergyUnit.values()[row];
        var log = new ErrorLog(row, cells.termLabels(row));
        Bounds b = new Bounds(x.getValue());
        // A non-finite value stops here with one error message and no range check.
        if (MathUtils.isNonFinite(b.getValue())) {
            log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return log;
        }
        // A zero or negative value gets a minimum of 0 and is marked clamped before checkRange
        // reads the bounds.
        if (b.getValue() <= 0) {
            b.setMinimum(0);
            b.setClamped(true);
        }
        // All eight cases pass the same arguments to checkRange, so the outcome does not depend on
        // the unit.
        switch(unit) {
            case Joul: // Min i max dla dżuli
                    checkRange(log, b.getMinimum(), b.getMinimumLabel(), b.getMaximum(), b.getMaximumLabel());
                    break;
            case Kilojoul: // Min i max dla kilodżuli
                checkRange(log, b.getMinimum(), b.getMinimumLabel(), b.getMaximum(), b.getMaximumLabel());
                break;
            case Kilogramometr: // Min i max dla kilogramometrów
                checkRange(log, b.getMinimum(), b.getMinimumLabel(), b.getMaximum(), b.getMaximumLabel());
                break;
            case Watogodzina: // Min i max dla watogodzin
                checkRange(log, b.getMinimum(), b.getMinimumLabel(), b.getMaximum(), b.getMaximumLabel());
                break;
            case Kilowatogodzina: // Min i max dla kilowatogodzin
                 checkRange(log, b.getMinimum(), b.getMinimumLabel(), b.getMaximum(), b.getMaximumLabel());
                break;
            case Kalorie: // Min i max dla kalorii
                checkRange(log, b.getMinimum(), b.getMinimumLabel(), b.getMaximum(), b.getMaximumLabel());
                break;
            case KiloKalorie: // Min i max dla kilokalorii
                checkRange(log, b.getMinimum(), b.getMinimumLabel(), b.getMaximum(), b.getMaximumLabel());
                break;
            case BTU: // Min i max dla BTU
                checkRange(log, b.getMinimum(), b.getMinimumLabel(), b.getMaximum(), b.getMaximumLabel());
                break;
        }
        return log;
    }

    // Ustawia energię w dżulach
    public void setJoul(Numeric joul) {
        // The previous value is kept so that notifyCellChanged receives both the new and the old
        // value. The setters below follow the same pattern, each with its own ordinal.
        Numeric before = this.joul;
        this.joul = joul;
        notifyCellChanged(EnergyUnit.Joul.ordinal(), this.joul, before);
    }

    // Ustawia energię w kilodżulach
    public void setKilojoul(Numeric kilojoul) {
        Numeric before = this.kilojoul;
        this.kilojoul = kilojoul;
        notifyCellChanged(EnergyUnit.Kilojoul.ordinal(), this.kilojoul, before);
    }

    // Ustawia energię w kilogramometrach
    public void setKilogramometr(Numeric kilogramometr) {
        Numeric before = this.kilogramometr;
        this.kilogramometr = kilogramometr;
        notifyCellChanged(EnergyUnit.Kilogramometr.ordinal(), this.kilogramometr, before);
    }

    // Ustawia energię w watogodzinach
    public void setWatogodzina(Numeric watogodzina) {
        Numeric before = this.watogodzina;
        this.watogodzina = watogodzina;
        notifyCellChanged(EnergyUnit.Watogodzina.ordinal(), this.watogodzina, before);
    }

    // Ustawia energię w kilowatogodzinach
    public void setKilowatogodzina(Numeric kilowatogodzina) {
        Numeric before = this.kilowatogodzina;
        this.kilowatogodzina = kilowatogodzina;
        notifyCellChanged(EnergyUnit.Kilowatogodzina.ordinal(), this.kilowatogodzina, before);
    }

    // Ustawia energię w kaloriach
    public void setKalorie(Numeric kalorie) {
        Numeric before = this.kalorie;
        this.kalorie = kalorie;
        notifyCellChanged(EnergyUnit.Kalorie.ordinal(), this.kalorie, before);
    }

    // Ustawia energię w kilokaloriach
    public void setKiloKalorie(Numeric kiloKalorie) {
        Numeric before = this.kiloKalorie;
        this.kiloKalorie = kiloKalorie;
        notifyCellChanged(EnergyUnit.KiloKalorie.ordinal(), this.kiloKalorie, before);
    }

    // Ustawia energię w BTU
    public void setBtu(Numeric btu) {
        Numeric before = this.btu;
        this.btu = btu;
        notifyCellChanged(EnergyUnit.BTU.ordinal(), this.btu, before);
    }

    // Uaktualnia wartości komórek
    @Override
    public ErrorLog evaluate(int cell, Numeric value) {
        // Routes the value through the matching setter so that the change is announced. This
        // method always returns null and builds no ErrorLog.
        EnergyUnit unit = EnergyUnit.values()[cell];
        switch(unit) {
            case Joul:
                setJoul(value);
                break;
            case Kilojoul:
                setKilojoul(value);
                break;
            case Kilogramometr:
                setKilogramometr(value);
                break;
            case Watogodzina:
                setWatogodzina(value);
                break;
            case Kilowatogodzina:
                setKilowatogodzina(value);
                break;
            case Kalorie:
                setKalorie(value);
                break;
            case KiloKalorie:
                setKiloKalorie(value);
                break;
            case BTU:
                setBtu(value);
                break;
        }
        return null;
    }

    // Niszczy zawartość wybranych komórek
    @Override
    public void resetSections() {
        // Only the fields whose ordinals are in outputs are nulled, and fields not listed there
        // keep their values. The base reset runs after this loop.
        for(int cell : outputs) {
            EnergyUnit unit = EnergyUnit.values()[cell];
            switch (unit) {
                case Joul ->
                        joul = null;
                case Kilojoul ->
                        kilojoul = null;
                case Kilogramometr ->
                        kilogramometr = null;
                case Watogodzina ->
                        watogodzina = null;
                case Kilowatogodzina ->
                        kilowatogodzina = null;
                case Kalorie ->
                        kalorie = null;
                case KiloKalorie ->
                        kiloKalorie = null;
                case BTU ->
                        btu = null;
            }
        }
        super.resetSections();
    }

    // Usuwa zawartość komórek
    @Override
    public void clear() {
        // Unlike resetSections, this nulls all eight fields, then lets the base class clear its
        // own state.
        joul = null;
        kilojoul = null;
        kilogramometr = null;
        watogodzina = null;
        kilowatogodzina = null;
        kalorie = null;
        kiloKalorie = null;
        btu = null;
        super.clear();
    }

    // Oblicza wszystkie wartości
    @Override
    protected void recalculateAll() {
        // After onReset, source is a shallow copy of inputs plus outputs. Units that addOutput
        // records during a pass join source only when outputs is copied in at the end of that
        // pass.
        onReset();
        ArrayList<Integer> source = (ArrayList<Integer>)this.inputs.clone();
        source.addAll((ArrayList<Integer>)outputs.clone());
        boolean success;
        // Each pass tries the units in a fixed order. A unit derived earlier in a pass is not yet
        // in source, so later units cannot use it until the next pass. Example: with only BTU
        // entered, the first pass derives all seven other units from btu, and the second pass
        // finds every unit in source, derives nothing and ends the loop.
        do {
            success = false;
            EnergyUnit unit = EnergyUnit.Joul;
            if (tryConvert(unit, source)) {
                addOutput(unit.ordinal());
                success = true;
            }
            unit = EnergyUnit.Kilojoul;
            if (tryConvert(unit, source)) {
                addOutput(unit.ordinal());
                success = true;
            }
            unit = EnergyUnit.Kilogramometr;
            if (tryConvert(unit, source)) {
                addOutput(unit.ordinal());
                success = true;
            }
            unit = EnergyUnit.Watogodzina;
            if (tryConvert(unit, source)) {
                addOutput(unit.ordinal());
                success = true;
            }
            unit = EnergyUnit.Kilowatogodzina;
            if (tryConvert(unit, source)) {
                addOutput(unit.ordinal());
                success = true;
            }
            unit = EnergyUnit.Kalorie;
            if (tryConvert(unit, source)) {
                addOutput(unit.ordinal());
                success = true;
            }
            unit = EnergyUnit.KiloKalorie;
            if (tryConvert(unit, source)) {
                addOutput(unit.ordinal());
                success = true;
            }
            unit = EnergyUnit.BTU;
            if (tryConvert(unit, source)) {
                addOutput(unit.ordinal());
                success = true;
            }
            // All outputs are appended again on each pass, so source can hold duplicate ordinals.
            // contains is unaffected, and the units derived in this pass become sources for the
            // next one.
            source.addAll((ArrayList<Integer>)outputs.clone());

        } while (success);
    }

    // Nazwa wielkości fizycznej
    @Override
    public String getName() {
        // The quantity's display name, passed through the translator on each call.
        return Translator.translate("Energia");
    }

    // Zwraca zapisaną zawartość komórki dżuli
    public Numeric getJoul() {
        // The getters return the stored field as it is, which is null when that unit has been
        // neither entered nor derived.
        return joul;
    }

    // Zwraca zapisaną zawartość komórki kilodżuli
    public Numeric getKilojoul() {
        return kilojoul;
    }

    // Zwraca zapisaną zawartość komórki kilogramometrów
    public Numeric getKilogramometr() {
        return kilogramometr;
    }

    // Zwraca zapisaną zawartość komórki watogodzin
    public Numeric getWatogodzina() {
        return watogodzina;
    }

    // Zwraca zapisaną zawartość komórki kilowatogodzin
    public Numeric getKilowatogodzina() {
        return kilowatogodzina;
    }

    // Zwraca zapisaną zawartość komórki kalorii
    public Numeric getKalorie() {
        return kalorie;
    }

    // Zwraca zapisaną zawartość komórki kilokalorii
    public Numeric getKiloKalorie() {
        return kiloKalorie;
    }

    // Zwraca zapisaną zawartość komórki BTU
    public Numeric getBtu() {
        return btu;
    }

    // endregion
}
