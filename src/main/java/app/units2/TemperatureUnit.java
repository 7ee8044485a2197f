/*
 * Keeps one temperature value for each scale of a conversion table and fills in every scale it can
 * from the values the user entered. The setters store a value and send a change notice carrying
 * the new and the old content, while setCellContent writes without a notice; evaluate routes an
 * entered value to the matching setter. recalculateAll calls deriveScale for each scale not
 * already among the inputs or outputs, and each scale it derives is added as an output that later
 * passes can use as a source. computeResult validates a single entered value, and
 * getFormattedCellValues formats cells at a fixed ten decimal places. Column and section indices
 * are always used as indexes into TemperatureScale.values().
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
 * A BaseUnitCategory whose columns are temperature scales; converted values are built with
 * Expression arithmetic on Rational constants rather than with plain doubles.
 */
public class TemperatureUnit
        extends BaseUnitCategory {

    /**
     * Built only in the three-argument constructor, from the same term table and labels that the
     * unit itself stores.
     */
    private TemperatureUnits scales;
    /**
     * One value per scale, null while unknown; clear nulls all eight, while resetSections nulls
     * only those listed in outputs, so entered inputs survive a reset.
     */
    Numeric celsius,
            fahrenheit,
            kelvin,
            rankine,
            reaumur,
            romer,
            delisle,
            newton;

    @Override
    public String getName() {
        // The key goes through Translator, so the displayed category name follows the active
        // language.
        return Translator.translate("Temperatura");
    }

    public void setKelvin(Numeric kelvin) {
        // The previous value is kept so the change notice can carry both the new and the old
        // content; every other setter in this class follows the same pattern.
        Numeric tmp = this.kelvin;
        this.kelvin = kelvin;
        notifyCellChanged(TemperatureScale.Kelvin.ordinal(), this.kelvin, tmp);
    }

    public void setNewton(Numeric newton) {
        Numeric tmp = this.newton;
        this.newton = newton;
        notifyCellChanged(TemperatureScale.Newton.ordinal(), this.newton, tmp);
    }

    @Override
    public Numeric getCellContent(int column) {
        // values()[column] throws ArrayIndexOutOfBoundsException for a negative column or one past
        // the last scale, so callers must pass a valid ordinal.
        TemperatureScale section
                = TemperatureScale.values()[column];

        switch (section) {

            case Celsjusz:
                return getCelsius();

            case Delisle:
                return getDelisle();

            case Fahrenheit:
                return getFahrenheit();

            case Kelvin:
                return getKelvin();

            case Newton:
                return getNewton();

            case Rankine:
                return getRankine();

            case Reaumur:
                return getReaumur();

            case Romer:
                return getRomer();
        }
        // Reached only if the switch matches no case, because every listed case returns.
        return null;
    }

    public void setRankine(Numeric rankine) {
        Numeric tmp = this.rankine;
        this.rankine = rankine;
        notifyCellChanged(TemperatureScale.Rankine.ordinal(), this.rankine, tmp);
    }

    public void setReaumur(Numeric reaumur) {
        Numeric tmp = this.reaumur;
        this.reaumur = reaumur;
        notifyCellChanged(TemperatureScale.Reaumur.ordinal(), this.reaumur, tmp);
    }

    @Override
    public ArrayList<String[]> getFormattedCellValues(int column,
            boolean approximate) {
        // The current precision is saved so it can be restored once formatting is done.
        int places = MathUtils.getDecimalPlaces();
        try {
            // Formatting always runs at ten decimal places with approximate forced to true,
            // whatever the caller passed; the precision is a static MathUtils setting, so it is
            // changed only for the length of this call.
            MathUtils.setDecimalPlaces(10);
            return super.getFormattedCellValues(column, true);
        } finally {
            // The finally block restores the saved precision even if the superclass call throws,
            // so later formatting elsewhere does not inherit ten places.
            MathUtils.setDecimalPlaces(places);
        }
    }

    public void setRomer(Numeric romer) {
        Numeric tmp = this.romer;
        this.romer = romer;
        notifyCellChanged(TemperatureScale.Romer.ordinal(), this.romer, tmp);
    }

    @Override
    public ErrorLog evaluate(int section,
            Numeric value) {
        // The section index is mapped to its scale and the value is passed to that scale's setter,
        // so a change notice is sent.
        switch (TemperatureScale.values()[section]) {

            case Celsjusz:
                setCelsius(value);
                break;
            case Delisle:
                setDelisle(value);
                break;
            case Fahrenheit:
                setFahrenheit(value);
                break;
            case Kelvin:
                setKelvin(value);
                break;
            case Newton:
                setNewton(value);
                break;
            case Rankine:
                setRankine(value);
                break;
            case Reaumur:
                setReaumur(value);
                break;
            case Romer:
                setRomer(value);
                break;
        }
        // Always returns null: nothing is validated here, and the value is only stored and
        // announced.
        return null;
    }

    @Override
    public void setCellContent(int column, Numeric value) {
        // Writes the field directly and sends no change notice, unlike the setters used by
        // evaluate.
        switch (TemperatureScale.values()[column]) {

            case Celsjusz:
                celsius = value;
                break;
            case Delisle:
                delisle = value;
                break;
            case Fahrenheit:
                fahrenheit = value;
                break;
            case Kelvin:
                kelvin = value;
                break;
            case Newton:
                newton = value;
                break;
            case Rankine:
                rankine = value;
                break;
            case Reaumur:
                reaumur = value;
                break;
            case Romer:
                romer = value;
                break;
        }
    }

    @Override
    public void clear() {
        celsius = null;
        fahrenheit = null;
        kelvin = null;
        rankine = null;
        reaumur = null;
        romer = null;
        delisle = null;
        newton = null;

        // All eight scale fields, inputs included, are nulled before the superclass clears its own
        // state.
        super.clear();
    }

    @Override
    protected void recalculateAll() {
        TemperatureScale section;
        // onReset runs before inputs and outputs are read, so the working list reflects their
        // state after that call.
        onReset();
        // clone makes a shallow ArrayList copy, so adding to sections below never changes inputs
        // or outputs.
        ArrayList<Integer> sections = (ArrayList<Integer>) inputs.clone();
        sections.addAll((ArrayList<Integer>) outputs.clone());
        boolean success;
        // Each pass tries every scale in a fixed order, and deriveScale skips any scale already in
        // sections. Example: with only Kelvin entered, the first pass derives the other seven from
        // Kelvin; once addOutput has listed them, the second pass finds them all in sections and
        // derives nothing.
        do {
            success = false;
            section = TemperatureScale.Celsjusz;
            if (deriveScale(section, sections)) {
                addOutput(section.ordinal());
                success = true;
            }
            section = TemperatureScale.Fahrenheit;
            if (deriveScale(section, sections)) {
                addOutput(section.ordinal());
                success = true;
            }
            section = TemperatureScale.Kelvin;
            if (deriveScale(section, sections)) {
                addOutput(section.ordinal());
                success = true;
            }
            section = TemperatureScale.Rankine;
            if (deriveScale(section, sections)) {
                addOutput(section.ordinal());
                success = true;
            }
            section = TemperatureScale.Reaumur;
            if (deriveScale(section, sections)) {
                addOutput(section.ordinal());
                success = true;
            }
            section = TemperatureScale.Romer;
            if (deriveScale(section, sections)) {
                addOutput(section.ordinal());
                success = true;
            }
            section = TemperatureScale.Delisle;
            if (deriveScale(section, sections)) {
                addOutput(section.ordinal());
                success = true;
            }
            section = TemperatureScale.Newton;
            if (deriveScale(section, sections)) {
                addOutput(section.ordinal());
                success = true;
            }
            // sections grows only here, at the end of a pass, so a scale derived in this pass
            // becomes a source only in the next one; outputs already present are appended again,
            // which does no harm because the list is only queried with contains.
            sections.addAll((ArrayList<Integer>) outputs.clone());
        } while (success);
    }

    @Override
    protected ErrorLog computeResult(int column,
            Numeric value) {
        TemperatureScale scale = TemperatureScale.values()[column];
        // The log records the column and that column's labels from the term table.
        ErrorLog log = new ErrorLog(column, this.cells.termLabels(column));
        // Bounds is built from the plain double value of the entered Numeric.
        Bounds bounds = new Bounds(value.getValue());
        // An infinite or NaN value gets an error message and returns at once, so no range check
        // runs.
        if (MathUtils.isNonFinite(bounds.getValue())) {
            log.addMessage(new Message(Message.Severity.Error,Translator.translate("Niepoprawna wartość")));
            return log;
        }
        
        // on absolute scales, values at or below zero are clamped to an inclusive zero bound
        if ((scale == TemperatureScale.Kelvin || scale == TemperatureScale.Rankine)
                && bounds.getValue() <= 0) {
            bounds.setLower(0.0d);
            bounds.setLowerInclusive(true);
        }

        // For Kelvin or Rankine at or below zero, the lower limit passed on is 0 inclusive; for
        // example, an entered −5 K reaches checkRange with lower 0 and lowerInclusive true, while
        // other scales pass whatever limits Bounds holds for the value.
        checkRange(log, bounds.getLower(), bounds.isLowerInclusive(),
                bounds.getUpper(), bounds.isUpperInclusive());
        return log;
    }

    public Numeric getCelsius() {
        return celsius;
    }

    public Numeric getDelisle() {
        return delisle;
    }

    public Numeric getFahrenheit() {
        return fahrenheit;
    }

    public Numeric getKelvin() {
        return kelvin;
    }

    public Numeric getNewton() {
        return newton;
    }

    public Numeric getRankine() {
        return rankine;
    }

    public Numeric getReaumur() {
        return reaumur;
    }

    public Numeric getRomer() {
        return romer;
    }

    /**
     * Computes one scale from the first source found in its own priority list and returns true
     * when that scale's field holds a value afterwards.
     */
    private boolean deriveScale(TemperatureScale scale,
            ArrayList<Integer> sections) {
        boolean result = false;
        // A scale already in sections is an input or an earlier output, so it is never
        // overwritten.
        if (sections.contains(scale.ordinal())) {
            return false;
        }

        /*
         K = (F − 32) × 5⁄9 + 273,15
         K = (C + 273,15)
         K = (R × 5⁄9)
         K = (°Ré × 5⁄4 + 273,15
         K = (°Rø − 7,5) × 40⁄21 + 273,15
         K = (°De + 100) × 2⁄3 + 273,15
         K = (°N × 100 ⁄33) + 273,15
         */
        switch (scale) {
            // Sources are tried in the order Fahrenheit, Kelvin, Rankine, Réaumur, Rømer, Delisle,
            // Newton, and the first one present in sections wins.
            case Celsjusz:
                try {
                    // Celsius to Kelvin: C = K − 273.15;
                    if (sections.contains(TemperatureScale.Fahrenheit.ordinal())) {
                        // 10/18 equals 5/9; for example, 212 °F gives (212 − 32)·10/18 = 100.
                        celsius = Expression.multiply(Expression.add(fahrenheit, Expression.negate(new Rational(32))), new Rational(10, 18));
                    } else if (sections.contains(TemperatureScale.Kelvin.ordinal())) {
                        // For example, 300 K gives 300 − 27315/100 = 26.85.
                        celsius = Expression.add(kelvin, Expression.negate(new Rational(27315, 100)));
                    } else if (sections.contains(TemperatureScale.Rankine.ordinal())) {
                        // For example, 491.67 °R gives 491.67·10/18 − 273.15 = 0.
                        celsius = Expression.add(Expression.multiply(rankine, new Rational(10, 18)),
                                Expression.negate(new Rational(27315, 100)));
                    } else if (sections.contains(TemperatureScale.Reaumur.ordinal())) {
                        // 125/100 is 5/4; for example, 80 °Ré gives 100.
                        celsius = Expression.multiply(reaumur, new Rational(125, 100));
                    } else if (sections.contains(TemperatureScale.Romer.ordinal())) {
                        // For example, 60 °Rø gives (60 − 7.5)·40/21 = 100.
                        celsius = Expression.multiply(Expression.add(romer, Expression.negate(new Rational(75, 10))), new Rational(40, 21));
                    } else if (sections.contains(TemperatureScale.Delisle.ordinal())) {
                        celsius = Expression.multiply(Expression.add(delisle, new Rational(100)), new Rational(10, 15));
                    } else if (sections.contains(TemperatureScale.Newton.ordinal())) {
                        // For example, 33 °N gives 33·100/33 = 100.
                        celsius = Expression.multiply(newton, new Rational(100, 33));
                    }
                } catch (ArithmeticException x) {
                    // An ArithmeticException from any step leaves a NaN variable in the field,
                    // which is non-null and so still counts as derived.
                    celsius = new Variable("NaN");
                }
                // The result follows the field rather than the branch taken: if no source was in
                // sections but the field already held a value, true is still returned.
                if (celsius != null) {
                    result = true;
                }
                break;
            case Fahrenheit:
                // Fahrenheit to Celcius: F = 1.8·C + 32; to Kelvin: F = 1.8·K − 459.67;
                try {
                    if (sections.contains(TemperatureScale.Celsjusz.ordinal())) {
                        // For example, 100 °C gives 100·1.8 + 32 = 212.
                        fahrenheit = Expression.add(Expression.multiply(celsius, new Rational(18, 10)), new Rational(32));
                    } else if (sections.contains(TemperatureScale.Kelvin.ordinal())) {
                        // For example, 0 K gives 0·1.8 − 459.67 = −459.67.
                        fahrenheit = Expression.add(Expression.multiply(kelvin, new Rational(18, 10)), Expression.negate(new Rational(45967, 100)));
                    } else if (sections.contains(TemperatureScale.Rankine.ordinal())) {
                        fahrenheit = Expression.add(rankine, Expression.negate(new Rational(45967, 100)));
                    } else if (sections.contains(TemperatureScale.Reaumur.ordinal())) {
                        // 225/100 is 9/4; for example, 80 °Ré gives 180 + 32 = 212.
                        fahrenheit = Expression.add(Expression.multiply(reaumur, new Rational(225, 100)), new Rational(32));
                    } else if (sections.contains(TemperatureScale.Romer.ordinal())) {
                        // 24/7 is 40/21 times 9/5; for example, 60 °Rø gives 52.5·24/7 + 32 = 212.
                        fahrenheit = Expression.add(
                                Expression.multiply(Expression.add(romer, Expression.negate(new Rational(75, 10))), new Rational(24, 7)), new Rational(32));
                    } else if (sections.contains(TemperatureScale.Delisle.ordinal())) {
                        fahrenheit = Expression.add(new Rational(32), Expression.multiply(Expression.add(delisle, new Rational(100)), new Rational(12, 10)));
                    } else if (sections.contains(TemperatureScale.Newton.ordinal())) {
                        // 60/11 is 100/33 times 9/5; for example, 33 °N gives 180 + 32 = 212.
                        fahrenheit = Expression.add(Expression.multiply(newton, new Rational(60, 11)), new Rational(32));
                    }
                } catch (ArithmeticException x) {
                     fahrenheit = new Variable("NaN");
                }
                if (fahrenheit != null) {
                    result = true;
                }
                break;
            case Kelvin:
                // Kelvin to Celsius: K = C + 273.15; to Fahrenheit: K = 5⁄9·(F + 459.67);
                try {
                    if (sections.contains(TemperatureScale.Celsjusz.ordinal())) {
                        // For example, 0 °C gives 273.15.
                        kelvin = Expression.add(celsius, new Rational(27315, 100));
                    } else if (sections.contains(TemperatureScale.Fahrenheit.ordinal())) {
                        // For example, 32 °F gives 491.67·10/18 = 273.15.
                        kelvin = Expression.multiply(Expression.add(fahrenheit, new Rational(45967, 100)), new Rational(10, 18));
                    } else if (sections.contains(TemperatureScale.Rankine.ordinal())) {
                        // 5/9 is exact, so 491.67 °R gives exactly 273.15.
                        kelvin = Expression.multiply(rankine, new Rational(5, 9));
                    } else if (sections.contains(TemperatureScale.Reaumur.ordinal())) {
                        // For example, 80 °Ré gives 100 + 273.15 = 373.15.
                        kelvin = Expression.add(Expression.multiply(reaumur, new Rational(125, 100)), new Rational(27315, 100));
                    } else if (sections.contains(TemperatureScale.Romer.ordinal())) {
                        kelvin = Expression.add(
                                Expression.multiply(Expression.add(romer, Expression.negate(new Rational(75, 10))), new Rational(40, 21)), new Rational(27315, 100));
                    } else if (sections.contains(TemperatureScale.Delisle.ordinal())) {
                        kelvin = Expression.add(Expression.multiply(Expression.add(delisle, new Rational(100)), new Rational(10, 15)), new Rational(27315, 100));
                    } else if (sections.contains(TemperatureScale.Newton.ordinal())) {
                        kelvin = Expression.add(Expression.multiply(newton, new Rational(100, 33)), new Rational(27315, 100));
                    }
                } catch (ArithmeticException x) {
                    kelvin = new Variable("NaN");
                }
                if (kelvin != null) {
                    result = true;
                }
                break;
            case Rankine:
                // Rankine to Celsius: Ra = 9⁄5·(C + 273.15);
                // to Fahrenheit: Ra = F + 459.67; to Kelvin: Ra = 9/5*K
                try {
                    if (sections.contains(TemperatureScale.Celsjusz.ordinal())) {
                        // For example, 0 °C gives 273.15·1.8 = 491.67.
                        rankine = Expression.multiply(Expression.add(celsius, new Rational(27315, 100)), new Rational(18, 10));
                    } else if (sections.contains(TemperatureScale.Fahrenheit.ordinal())) {
                        rankine = Expression.add(fahrenheit, new Rational(45967, 100));
                    } else if (sections.contains(TemperatureScale.Kelvin.ordinal())) {
                        // Equal to K·1.8, since 273.15·1.8 = 491.67; for example, 300 K gives
                        // 26.85·1.8 + 491.67 = 540.
                        rankine = Expression.add(Expression.multiply(Expression.add(kelvin, Expression.negate(new Rational(27315, 100))), new Rational(18, 10)),
                                new Rational(49167, 100));
                    } else if (sections.contains(TemperatureScale.Reaumur.ordinal())) {
                        rankine = Expression.add(Expression.multiply(reaumur, new Rational(225, 100)), new Rational(49167, 100));
                    } else if (sections.contains(TemperatureScale.Romer.ordinal())) {
                        // 34286/10000 is a four-digit decimal close to 24/7; for example, 60 °Rø
                        // gives 52.5·3.4286 + 491.67 = 671.6715.
                        rankine = Expression.add(
                                Expression.multiply(Expression.add(romer, Expression.negate(new Rational(75, 10))), new Rational(34286, 10000)), new Rational(49167, 100));
                    } else if (sections.contains(TemperatureScale.Delisle.ordinal())) {
                        rankine = Expression.add(
                                Expression.multiply(Expression.add(delisle, new Rational(100)), new Rational(12, 10)), new Rational(49167, 100));
                    } else if (sections.contains(TemperatureScale.Newton.ordinal())) {
                        // 54545/10000 is a decimal close to 60/11, which is 100/33 times 9/5.
                        rankine = Expression.add(Expression.multiply(newton, new Rational(54545, 10000)), new Rational(49167, 100));
                    }
                } catch (ArithmeticException x) {
                     rankine = new Variable("NaN");
                }
                if (rankine != null) {
                    result = true;
                }
                break;
            case Reaumur:
                try {
                    if (sections.contains(TemperatureScale.Celsjusz.ordinal())) {
                        // 8/10 is 4/5; for example, 100 °C gives 80.
                        reaumur = Expression.multiply(celsius, new Rational(8, 10));
                    } else if (sections.contains(TemperatureScale.Fahrenheit.ordinal())) {
                        // 444444/1000000 is a six-digit decimal close to 4/9, so results reached
                        // through Fahrenheit or Rankine are not exact; for example, 212 °F gives
                        // 180·0.444444 = 79.99992.
                        reaumur = Expression.multiply(Expression.add(fahrenheit, Expression.negate(new Rational(32))), new Rational(444444, 1000000));
                    } else if (sections.contains(TemperatureScale.Kelvin.ordinal())) {
                        // For example, 373.15 K gives 100·0.8 = 80.
                        reaumur = Expression.multiply(Expression.add(kelvin, Expression.negate(new Rational(27315, 100))), new Rational(8, 10));
                    } else if (sections.contains(TemperatureScale.Rankine.ordinal())) {
                        reaumur = Expression.multiply(Expression.add(rankine, Expression.negate(new Rational(49167, 100))), new Rational(444444, 1000000));
                    } else if (sections.contains(TemperatureScale.Romer.ordinal())) {
                        // 15238/10000 is close to 32/21 and 24242/10000 below is close to 80/33,
                        // so these paths are decimal approximations as well.
                        reaumur = Expression.multiply(
                                Expression.add(romer, Expression.negate(new Rational(75, 10))), new Rational(15238, 10000));
                    } else if (sections.contains(TemperatureScale.Delisle.ordinal())) {
                        reaumur = Expression.multiply(Expression.add(delisle, new Rational(100)), new Rational(53333, 100000));
                    } else if (sections.contains(TemperatureScale.Newton.ordinal())) {
                        reaumur = Expression.multiply(newton, new Rational(24242, 10000));
                    }
                } catch (ArithmeticException x) {
                   reaumur = new Variable("NaN");
                }
                if (reaumur != null) {
                    result = true;
                }
                break;
            case Romer:
                // Rø = 7.5 + 21/40 °C
                try {
                    // Here Fahrenheit is tried first and Celsius only fifth, so when both are
                    // present the Fahrenheit path is used.
                    if (sections.contains(TemperatureScale.Fahrenheit.ordinal())) {
                        romer = Expression.add(Expression.multiply(Expression.add(fahrenheit, Expression.negate(new Rational(32))), new Rational(29167, 100000)),
                                new Rational(750, 100));
                    } else if (sections.contains(TemperatureScale.Kelvin.ordinal())) {
                        // 525/1000 is 21/40; for example, 373.15 K gives 100·0.525 + 7.5 = 60.
                        romer = Expression.add(Expression.multiply(Expression.add(kelvin, Expression.negate(new Rational(27315, 100))), new Rational(525, 1000)),
                                new Rational(750, 100));
                    } else if (sections.contains(TemperatureScale.Rankine.ordinal())) {
                        romer = Expression.add(Expression.multiply(Expression.add(rankine, Expression.negate(new Rational(49167, 100))), new Rational(29167, 100000)),
                                new Rational(750, 100));
                    } else if (sections.contains(TemperatureScale.Reaumur.ordinal())) {
                        // 65625/100000 is 21/32, i.e. 21/40 times 5/4; for example, 80 °Ré gives
                        // 52.5 + 7.5 = 60.
                        romer = Expression.add(Expression.multiply(reaumur, new Rational(65625, 100000)), new Rational(750, 100));
                    } else if (sections.contains(TemperatureScale.Celsjusz.ordinal())) {
                        romer = Expression.add(Expression.multiply(celsius, new Rational(525, 1000)), new Rational(750, 100));
                    } else if (sections.contains(TemperatureScale.Delisle.ordinal())) {
                        romer = Expression.add(Expression.multiply(Expression.add(delisle, new Rational(100)), new Rational(35, 100)),
                                new Rational(75, 10));
                    } else if (sections.contains(TemperatureScale.Newton.ordinal())) {
                        // 15909/10000 is a decimal close to 35/22, which is 100/33 times 21/40.
                        romer = Expression.add(Expression.multiply(newton, new Rational(15909, 10000)), new Rational(750, 100));
                    }
                } catch (ArithmeticException x) {
                   romer = new Variable("NaN");
                }
                if (romer != null) {
                    result = true;
                }
                break;
            case Delisle:
                // °De = °C × 3⁄2 − 100
                // °F = 32 + 1.2 × (°De + 100)
                try {
                    // The priority list is the same as Rømer's: Fahrenheit first, then Kelvin,
                    // Rankine and Réaumur, and Celsius fifth.
                    if (sections.contains(TemperatureScale.Fahrenheit.ordinal())) {
                        delisle = Expression.add(Expression.multiply(Expression.add(fahrenheit, Expression.negate(new Rational(32))), new Rational(83333, 100000)),
                                Expression.negate(new Rational(100)));
                    } else if (sections.contains(TemperatureScale.Kelvin.ordinal())) {
                        delisle = Expression.add(Expression.multiply(Expression.add(kelvin, Expression.negate(new Rational(27315, 100))), new Rational(15, 10)),
                                Expression.negate(new Rational(100)));
                    } else if (sections.contains(TemperatureScale.Rankine.ordinal())) {
                        delisle = Expression.add(Expression.multiply(Expression.add(rankine, Expression.negate(new Rational(49167, 100))), new Rational(83333, 100000)),
                                Expression.negate(new Rational(100)));
                    } else if (sections.contains(TemperatureScale.Reaumur.ordinal())) {
                        delisle = Expression.add(Expression.multiply(reaumur, new Rational(18750, 10000)), Expression.negate(new Rational(100)));
                    } else if (sections.contains(TemperatureScale.Celsjusz.ordinal())) {
                        delisle = Expression.add(Expression.multiply(celsius, new Rational(15, 10)), Expression.negate(new Rational(100)));
                    } else if (sections.contains(TemperatureScale.Romer.ordinal())) {
                        delisle = Expression.add(
                                Expression.multiply(Expression.add(romer, Expression.negate(new Rational(75, 10))), new Rational(28571, 10000)),
                                Expression.negate(new Rational(100)));
                    } else if (sections.contains(TemperatureScale.Newton.ordinal())) {
                        delisle = Expression.add(Expression.multiply(newton, new Rational(45455, 10000)), Expression.negate(new Rational(100)));
                    }
                } catch (ArithmeticException x) {
                     // As in the other cases, a caught ArithmeticException stores a NaN variable,
                     // so the scale still counts as derived.
                     delisle = new Variable("NaN");
                }
                if (delisle != null) {
                    result = true;
                }
                break;
            case Newton:
                // °N = °C × 33/100
                try {
                    if (sections.contains(TemperatureScale.Fahrenheit.ordinal())) {
                        // 18333/100000 is a decimal close to 11/60, which is 33/100 times 5/9.
                        newton = Expression.multiply(Expression.add(fahrenheit, Expression.negate(new Rational(32))), new Rational(18333, 100000));
                    } else if (sections.contains(TemperatureScale.Kelvin.ordinal())) {
                        // For example, 373.15 K gives 100·0.33 = 33.
                        newton = Expression.multiply(Expression.add(kelvin, Expression.negate(new Rational(27315, 100))), new Rational(33, 100));
                    } else if (sections.contains(TemperatureScale.Rankine.ordinal())) {
                        newton = Expression.multiply(Expression.add(rankine, Expression.negate(new Rational(49167, 100))), new Rational(18333, 100000));
                    } else if (sections.contains(TemperatureScale.Reaumur.ordinal())) {
                        // 4125/10000 is 33/80, i.e. 33/100 times 5/4; for example, 80 °Ré gives
                        // 33.
                        newton = Expression.multiply(reaumur, new Rational(4125, 10000));
                    } else if (sections.contains(TemperatureScale.Celsjusz.ordinal())) {
                        newton = Expression.multiply(celsius, new Rational(33, 100));
                    } else if (sections.contains(TemperatureScale.Romer.ordinal())) {
                        // 62857/100000 is a decimal close to 22/35, which is 33/100 times 40/21.
                        newton = Expression.multiply(
                                Expression.add(romer, Expression.negate(new Rational(75, 10))), new Rational(62857, 100000));
                    } else if (sections.contains(TemperatureScale.Delisle.ordinal())) {
                        newton = Expression.multiply(Expression.add(delisle, new Rational(100)), new Rational(22, 100));
                    }
                } catch (ArithmeticException x) {
                    newton = new Variable("NaN");
                }
                if (newton != null) {
                    result = true;
                }
                break;
        }
        return result;
    }

    public void setCelsius(Numeric celsius) {
        Numeric tmp = this.celsius;
        this.celsius = celsius;
        notifyCellChanged(TemperatureScale.Celsjusz.ordinal(), this.celsius, tmp);
    }

    @Override
    public void resetSections() {
        // Only fields whose sections are listed in outputs are nulled, so entered inputs keep
        // their values; the loop reads outputs before super.resetSections runs.
        for (int section : outputs) {
            TemperatureScale scale = TemperatureScale.values()[section];
            switch (scale) {

                case Celsjusz:
                    celsius = null;
                    break;
                case Delisle:
                    delisle = null;
                    break;
                case Fahrenheit:
                    fahrenheit = null;
                    break;
                case Kelvin:
                    kelvin = null;
                    break;
                case Newton:
                    newton = null;
                    break;
                case Rankine:
                    rankine = null;
                    break;
                case Reaumur:
                    reaumur = null;
                    break;
                case Romer:
                    romer = null;
                    break;
            }
        }
        super.resetSections();
    }

    public void setDelisle(Numeric delisle) {
        Numeric tmp = this.delisle;
        this.delisle = delisle;
        notifyCellChanged(TemperatureScale.Delisle.ordinal(), this.delisle, tmp);
    }

    public void setFahrenheit(Numeric fahrenheit) {
        Numeric tmp = this.fahrenheit;
        this.fahrenheit = fahrenheit;
        notifyCellChanged(TemperatureScale.Fahrenheit.ordinal(), this.fahrenheit, tmp);
    }

    public TemperatureUnit() {
        // Uses the scale symbols as the term table and hands off to the next constructor.
        this(TemperatureUnits.scaleSymbols());
    }
    
    public   TemperatureUnit(TermTable terms) {
        // Uses the scale names as the column labels.
        this(terms, TemperatureUnits.scaleNames());
    }
    public   TemperatureUnit(TermTable terms, LinkedHashMap<Integer, String> labels) {
        // cells and labels are set first, and the TemperatureUnits instance is then built from the
        // same pair.
        cells = terms;
        this.labels = labels;
        scales=new TemperatureUnits(terms, labels);
    }
}
