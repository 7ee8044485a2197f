/*
 * Holds one duration in eleven time units, from nanoseconds to years, and works out every unit
 * that has no value from the ones that do. Each unit's value sits in its own Numeric field, and
 * every cell id is a TimeUnit ordinal, so the getters, setters, evaluate, setCellContent and
 * resetSections all turn an id into a field through TimeUnit.values(). recalculateAll takes the
 * input and output ids as known, then repeatedly asks deriveFrom to fill each missing unit by
 * multiplying a known unit by a fixed Rational factor, with a month counted as 30 days and a year
 * as 365, and records every filled unit as an output until a pass adds nothing. computeResult
 * checks a value's bounds, raising any lower bound at or below zero to an exclusive zero. The
 * public setters report the old and new value through notifyCellChanged, while setCellContent and
 * the derivation write the fields without notifying.
 */
package app.units2;

import static app.units2.TimeUnit.*;

import app.i18n.Translator;
import app.ErrorLog;
import app.Message;
import app.TermTable;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Each TimeUnit constant maps to exactly one field below, and a null field means that unit has no
 * value yet.
 */
public class DurationSet extends BaseUnitCategory {

    /**
     * Package-visible fields. deriveFrom, setCellContent, resetSections and clear write them
     * directly, so those writes skip notifyCellChanged.
     */
    Numeric nanos;
    Numeric micros;
    Numeric millis;
    Numeric seconds;
    Numeric minutes;
    Numeric quarters;
    Numeric hours;
    Numeric days;
    Numeric weeks;
    Numeric months;
    Numeric years;
    /**
     * Built in the two-argument constructor from the same cells and labels the category keeps.
     */
    private TimeUnits settings;

    public DurationSet() {
        // Uses TimeUnits.unitSymbols() as the cell table. The call then runs through the
        // one-argument constructor and ends in the two-argument one.
        this(TimeUnits.unitSymbols());
    }

    // Computes the given unit from the first already known unit; returns false if it is one of the known ids.
    private boolean deriveFrom(TimeUnit src, ArrayList<Integer> idSrc) {
        // Only ids in idSrc count as sources, so a unit filled earlier in the same recalculateAll
        // pass can't be used until it is copied into idSrc. For example, if idSrc holds only
        // Godzina and src is Sekunda, every test before Godzina fails, so seconds = hours * 3600,
        // and 2 hours gives 7200.
        if (idSrc.contains(src.ordinal())) return false;
        // Each case tests the other units in a fixed order, nanoseconds first, and takes the first
        // one present. When several are known, the smallest wins: with Sekunda and Dzien both
        // known, Godzina comes from seconds * 1/3600, not days * 24.
        switch (src) {
            case Nanosekunda:
                try {
                    if (idSrc.contains(Mikrosekunda.ordinal())) {
                        // The factor is the number of nanoseconds in the source unit. A minute is
                        // 60 * 10^9 = 60000000000, and the largest factor, a 365-day year at
                        // 31536000000000000, still fits in a long.
                        nanos = Expression.multiply(micros, new Rational(1000L));
                    } else if (idSrc.contains(Milisekunda.ordinal())) {
                        nanos = Expression.multiply(millis, new Rational(1000000L));
                    } else if (idSrc.contains(Sekunda.ordinal())) {
                        nanos = Expression.multiply(seconds, new Rational(1000000000L));
                    } else if (idSrc.contains(Minuta.ordinal())) {
                        nanos = Expression.multiply(minutes, new Rational(60000000000L));
                    } else if (idSrc.contains(Kwadrans.ordinal())) {
                        nanos = Expression.multiply(quarters, new Rational(900000000000L));
                    } else if (idSrc.contains(Godzina.ordinal())) {
                        nanos = Expression.multiply(hours, new Rational(3600000000000L));
                    } else if (idSrc.contains(Dzien.ordinal())) {
                        nanos = Expression.multiply(days, new Rational(86400000000000L));
                    } else if (idSrc.contains(Tydzien.ordinal())) {
                        nanos = Expression.multiply(weeks, new Rational(604800000000000L));
                    } else if (idSrc.contains(Miesiac.ordinal())) {
                        // A month here is 30 * 86400 * 10^9 nanoseconds. This matches the 30-day
                        // month used in every case below.
                        nanos = Expression.multiply(months, new Rational(2592000000000000L));
                    } else if (idSrc.contains(Rok.ordinal())) {
                        nanos = Expression.multiply(years, new Rational(31536000000000000L));
                    }
                } catch (ArithmeticException ex) {
                    // If the multiplication throws ArithmeticException, the cell gets a Variable
                    // named NaN. That value is non-null, so the unit still counts as derived and
                    // is recorded as an output.
                    nanos = new Variable("NaN");
                }
                // True when the field holds a value after the attempt. If no source id matched,
                // the field keeps whatever it held before the call.
                return nanos != null;
            case Mikrosekunda:
                try {
                    if (idSrc.contains(Nanosekunda.ordinal())) {
                        // Going to a larger unit uses the fraction 1/n rather than a division, so
                        // the result stays exact: 1500 ns * 1/1000 gives 3/2 µs.
                        micros = Expression.multiply(nanos, new Rational(1L, 1000L));
                    } else if (idSrc.contains(Milisekunda.ordinal())) {
                        micros = Expression.multiply(millis, new Rational(1000L));
                    } else if (idSrc.contains(Sekunda.ordinal())) {
                        micros = Expression.multiply(seconds, new Rational(1000000L));
                    } else if (idSrc.contains(Minuta.ordinal())) {
                        micros = Expression.multiply(minutes, new Rational(60000000L));
                    } else if (idSrc.contains(Kwadrans.ordinal())) {
                        micros = Expression.multiply(quarters, new Rational(900000000L));
                    } else if (idSrc.contains(Godzina.ordinal())) {
                        micros = Expression.multiply(hours, new Rational(3600000000L));
                    } else if (idSrc.contains(Dzien.ordinal())) {
                        micros = Expression.multiply(days, new Rational(86400000000L));
                    } else if (idSrc.contains(Tydzien.ordinal())) {
                        micros = Expression.multiply(weeks, new Rational(604800000000L));
                    } else if (idSrc.contains(Miesiac.ordinal())) {
                        micros = Expression.multiply(months, new Rational(2592000000000L));
                    } else if (idSrc.contains(Rok.ordinal())) {
                        micros = Expression.multiply(years, new Rational(31536000000000L));
                    }
                } catch (ArithmeticException ex) {
                    micros = new Variable("NaN");
                }
                return micros != null;
            case Milisekunda:
                try {
                    if (idSrc.contains(Nanosekunda.ordinal())) {
                        millis = Expression.multiply(nanos, new Rational(1L, 1000000L));
                    } else if (idSrc.contains(Mikrosekunda.ordinal())) {
                        millis = Expression.multiply(micros, new Rational(1L, 1000L));
                    } else if (idSrc.contains(Sekunda.ordinal())) {
                        millis = Expression.multiply(seconds, new Rational(1000L));
                    } else if (idSrc.contains(Minuta.ordinal())) {
                        millis = Expression.multiply(minutes, new Rational(60000L));
                    } else if (idSrc.contains(Kwadrans.ordinal())) {
                        millis = Expression.multiply(quarters, new Rational(900000L));
                    } else if (idSrc.contains(Godzina.ordinal())) {
                        millis = Expression.multiply(hours, new Rational(3600000L));
                    } else if (idSrc.contains(Dzien.ordinal())) {
                        millis = Expression.multiply(days, new Rational(86400000L));
                    } else if (idSrc.contains(Tydzien.ordinal())) {
                        millis = Expression.multiply(weeks, new Rational(604800000L));
                    } else if (idSrc.contains(Miesiac.ordinal())) {
                        millis = Expression.multiply(months, new Rational(2592000000L));
                    } else if (idSrc.contains(Rok.ordinal())) {
                        millis = Expression.multiply(years, new Rational(31536000000L));
                    }
                } catch (ArithmeticException ex) {
                    millis = new Variable("NaN");
                }
                return millis != null;
            case Sekunda:
                try {
                    if (idSrc.contains(Nanosekunda.ordinal())) {
                        // Same pattern one level up: 2500000000 ns * 1/1000000000 gives 5/2
                        // seconds.
                        seconds = Expression.multiply(nanos, new Rational(1L, 1000000000L));
                    } else if (idSrc.contains(Mikrosekunda.ordinal())) {
                        seconds = Expression.multiply(micros, new Rational(1L, 1000000L));
                    } else if (idSrc.contains(Milisekunda.ordinal())) {
                        seconds = Expression.multiply(millis, new Rational(1L, 1000L));
                    } else if (idSrc.contains(Minuta.ordinal())) {
                        seconds = Expression.multiply(minutes, new Rational(60L));
                    } else if (idSrc.contains(Kwadrans.ordinal())) {
                        seconds = Expression.multiply(quarters, new Rational(900L));
                    } else if (idSrc.contains(Godzina.ordinal())) {
                        seconds = Expression.multiply(hours, new Rational(3600L));
                    } else if (idSrc.contains(Dzien.ordinal())) {
                        seconds = Expression.multiply(days, new Rational(86400L));
                    } else if (idSrc.contains(Tydzien.ordinal())) {
                        seconds = Expression.multiply(weeks, new Rational(604800L));
                    } else if (idSrc.contains(Miesiac.ordinal())) {
                        seconds = Expression.multiply(months, new Rational(2592000L));
                    } else if (idSrc.contains(Rok.ordinal())) {
                        seconds = Expression.multiply(years, new Rational(31536000L));
                    }
                } catch (ArithmeticException ex) {
                    seconds = new Variable("NaN");
                }
                return seconds != null;
            case Minuta:
                try {
                    if (idSrc.contains(Nanosekunda.ordinal())) {
                        minutes = Expression.multiply(nanos, new Rational(1L, 60000000000L));
                    } else if (idSrc.contains(Mikrosekunda.ordinal())) {
                        minutes = Expression.multiply(micros, new Rational(1L, 60000000L));
                    } else if (idSrc.contains(Milisekunda.ordinal())) {
                        minutes = Expression.multiply(millis, new Rational(1L, 60000L));
                    } else if (idSrc.contains(Sekunda.ordinal())) {
                        minutes = Expression.multiply(seconds, new Rational(1L, 60L));
                    } else if (idSrc.contains(Kwadrans.ordinal())) {
                        // A Kwadrans is 15 minutes, so 3 quarters give 45 minutes.
                        minutes = Expression.multiply(quarters, new Rational(15L));
                    } else if (idSrc.contains(Godzina.ordinal())) {
                        minutes = Expression.multiply(hours, new Rational(60L));
                    } else if (idSrc.contains(Dzien.ordinal())) {
                        minutes = Expression.multiply(days, new Rational(1440L));
                    } else if (idSrc.contains(Tydzien.ordinal())) {
                        minutes = Expression.multiply(weeks, new Rational(10080L));
                    } else if (idSrc.contains(Miesiac.ordinal())) {
                        minutes = Expression.multiply(months, new Rational(43200L));
                    } else if (idSrc.contains(Rok.ordinal())) {
                        minutes = Expression.multiply(years, new Rational(525600L));
                    }
                } catch (ArithmeticException ex) {
                    minutes = new Variable("NaN");
                }
                return minutes != null;
            case Kwadrans:
                try {
                    if (idSrc.contains(Nanosekunda.ordinal())) {
                        quarters = Expression.multiply(nanos, new Rational(1L, 900000000000L));
                    } else if (idSrc.contains(Mikrosekunda.ordinal())) {
                        quarters = Expression.multiply(micros, new Rational(1L, 900000000L));
                    } else if (idSrc.contains(Milisekunda.ordinal())) {
                        quarters = Expression.multiply(millis, new Rational(1L, 900000L));
                    } else if (idSrc.contains(Sekunda.ordinal())) {
                        quarters = Expression.multiply(seconds, new Rational(1L, 900L));
                    } else if (idSrc.contains(Minuta.ordinal())) {
                        quarters = Expression.multiply(minutes, new Rational(1L, 15L));
                    } else if (idSrc.contains(Godzina.ordinal())) {
                        // Four quarters per hour, so 2 hours give 8 quarters. Day, week, month and
                        // year follow as 96, 672, 2880 and 35040 quarters.
                        quarters = Expression.multiply(hours, new Rational(4L));
                    } else if (idSrc.contains(Dzien.ordinal())) {
                        quarters = Expression.multiply(days, new Rational(96L));
                    } else if (idSrc.contains(Tydzien.ordinal())) {
                        quarters = Expression.multiply(weeks, new Rational(672L));
                    } else if (idSrc.contains(Miesiac.ordinal())) {
                        quarters = Expression.multiply(months, new Rational(2880L));
                    } else if (idSrc.contains(Rok.ordinal())) {
                        quarters = Expression.multiply(years, new Rational(35040L));
                    }
                } catch (ArithmeticException ex) {
                    quarters = new Variable("NaN");
                }
                return quarters != null;
            case Godzina:
                try {
                    if (idSrc.contains(Nanosekunda.ordinal())) {
                        hours = Expression.multiply(nanos, new Rational(1L, 3600000000000L));
                    } else if (idSrc.contains(Mikrosekunda.ordinal())) {
                        hours = Expression.multiply(micros, new Rational(1L, 3600000000L));
                    } else if (idSrc.contains(Milisekunda.ordinal())) {
                        hours = Expression.multiply(millis, new Rational(1L, 3600000L));
                    } else if (idSrc.contains(Sekunda.ordinal())) {
                        hours = Expression.multiply(seconds, new Rational(1L, 3600L));
                    } else if (idSrc.contains(Minuta.ordinal())) {
                        hours = Expression.multiply(minutes, new Rational(1L, 60L));
                    } else if (idSrc.contains(Kwadrans.ordinal())) {
                        hours = Expression.multiply(quarters, new Rational(1L, 4L));
                    } else if (idSrc.contains(Dzien.ordinal())) {
                        hours = Expression.multiply(days, new Rational(24L));
                    } else if (idSrc.contains(Tydzien.ordinal())) {
                        hours = Expression.multiply(weeks, new Rational(168L));
                    } else if (idSrc.contains(Miesiac.ordinal())) {
                        hours = Expression.multiply(months, new Rational(720L));
                    } else if (idSrc.contains(Rok.ordinal())) {
                        hours = Expression.multiply(years, new Rational(8760L));
                    }
                } catch (ArithmeticException ex) {
                    hours = new Variable("NaN");
                }
                return hours != null;
            case Dzien:
                try {
                    if (idSrc.contains(Nanosekunda.ordinal())) {
                        days = Expression.multiply(nanos, new Rational(1L, 86400000000000L));
                    } else if (idSrc.contains(Mikrosekunda.ordinal())) {
                        days = Expression.multiply(micros, new Rational(1L, 86400000000L));
                    } else if (idSrc.contains(Milisekunda.ordinal())) {
                        days = Expression.multiply(millis, new Rational(1L, 86400000L));
                    } else if (idSrc.contains(Sekunda.ordinal())) {
                        days = Expression.multiply(seconds, new Rational(1L, 86400L));
                    } else if (idSrc.contains(Minuta.ordinal())) {
                        days = Expression.multiply(minutes, new Rational(1L, 1440L));
                    } else if (idSrc.contains(Kwadrans.ordinal())) {
                        days = Expression.multiply(quarters, new Rational(1L, 96L));
                    } else if (idSrc.contains(Godzina.ordinal())) {
                        days = Expression.multiply(hours, new Rational(1L, 24L));
                    } else if (idSrc.contains(Tydzien.ordinal())) {
                        // Seven days per week. The next two branches use 30 days per month and 365
                        // days per year, with no leap day.
                        days = Expression.multiply(weeks, new Rational(7L));
                    } else if (idSrc.contains(Miesiac.ordinal())) {
                        // 30 days per month, so 2 months give 60 days.
                        days = Expression.multiply(months, new Rational(30L));
                    } else if (idSrc.contains(Rok.ordinal())) {
                        days = Expression.multiply(years, new Rational(365L));
                    }
                } catch (ArithmeticException ex) {
                    days = new Variable("NaN");
                }
                return days != null;
            case Tydzien:
                try {
                    if (idSrc.contains(Nanosekunda.ordinal())) {
                        weeks = Expression.multiply(nanos, new Rational(1L, 604800000000000L));
                    } else if (idSrc.contains(Mikrosekunda.ordinal())) {
                        weeks = Expression.multiply(micros, new Rational(1L, 604800000000L));
                    } else if (idSrc.contains(Milisekunda.ordinal())) {
                        weeks = Expression.multiply(millis, new Rational(1L, 604800000L));
                    } else if (idSrc.contains(Sekunda.ordinal())) {
                        weeks = Expression.multiply(seconds, new Rational(1L, 604800L));
                    } else if (idSrc.contains(Minuta.ordinal())) {
                        weeks = Expression.multiply(minutes, new Rational(1L, 10080L));
                    } else if (idSrc.contains(Kwadrans.ordinal())) {
                        weeks = Expression.multiply(quarters, new Rational(1L, 672L));
                    } else if (idSrc.contains(Godzina.ordinal())) {
                        weeks = Expression.multiply(hours, new Rational(1L, 168L));
                    } else if (idSrc.contains(Dzien.ordinal())) {
                        weeks = Expression.multiply(days, new Rational(1L, 7L));
                    } else if (idSrc.contains(Miesiac.ordinal())) {
                        // 4285714/1000000 is 30/7 written to six decimals (4.285714), not as an
                        // exact fraction. This branch runs only when no unit from nanoseconds to
                        // days is known.
                        weeks = Expression.multiply(months, new Rational(4285714L, 1000000L));
                    } else if (idSrc.contains(Rok.ordinal())) {
                        // 52142857/1000000 is 365/7 to six decimals (52.142857), used only when
                        // Rok is the sole known unit.
                        weeks = Expression.multiply(years, new Rational(52142857L, 1000000L));
                    }
                } catch (ArithmeticException ex) {
                    weeks = new Variable("NaN");
                }
                return weeks != null;
            case Miesiac:
                try {
                    if (idSrc.contains(Nanosekunda.ordinal())) {
                        months = Expression.multiply(nanos, new Rational(1L, 2592000000000000L));
                    } else if (idSrc.contains(Mikrosekunda.ordinal())) {
                        months = Expression.multiply(micros, new Rational(1L, 2592000000000L));
                    } else if (idSrc.contains(Milisekunda.ordinal())) {
                        months = Expression.multiply(millis, new Rational(1L, 2592000000L));
                    } else if (idSrc.contains(Sekunda.ordinal())) {
                        months = Expression.multiply(seconds, new Rational(1L, 2592000L));
                    } else if (idSrc.contains(Minuta.ordinal())) {
                        months = Expression.multiply(minutes, new Rational(1L, 43200L));
                    } else if (idSrc.contains(Kwadrans.ordinal())) {
                        months = Expression.multiply(quarters, new Rational(1L, 2880L));
                    } else if (idSrc.contains(Godzina.ordinal())) {
                        months = Expression.multiply(hours, new Rational(1L, 720L));
                    } else if (idSrc.contains(Dzien.ordinal())) {
                        months = Expression.multiply(days, new Rational(1L, 30L));
                    } else if (idSrc.contains(Tydzien.ordinal())) {
                        // 233333/1000000 is 7/30 to six decimals (0.233333). It is reached only
                        // when Tydzien is the smallest known unit.
                        months = Expression.multiply(weeks, new Rational(233333L, 1000000L));
                    } else if (idSrc.contains(Rok.ordinal())) {
                        // 12166667/1000000 is 365/30 to six decimals (12.166667), used only when
                        // Rok is the sole known unit.
                        months = Expression.multiply(years, new Rational(12166667L, 1000000L));
                    }
                } catch (ArithmeticException ex) {
                    months = new Variable("NaN");
                }
                return months != null;
            case Rok:
                try {
                    if (idSrc.contains(Nanosekunda.ordinal())) {
                        years = Expression.multiply(nanos, new Rational(1L, 31536000000000000L));
                    } else if (idSrc.contains(Mikrosekunda.ordinal())) {
                        years = Expression.multiply(micros, new Rational(1L, 31536000000000L));
                    } else if (idSrc.contains(Milisekunda.ordinal())) {
                        years = Expression.multiply(millis, new Rational(1L, 31536000000L));
                    } else if (idSrc.contains(Sekunda.ordinal())) {
                        years = Expression.multiply(seconds, new Rational(1L, 31536000L));
                    } else if (idSrc.contains(Minuta.ordinal())) {
                        years = Expression.multiply(minutes, new Rational(1L, 525600L));
                    } else if (idSrc.contains(Kwadrans.ordinal())) {
                        years = Expression.multiply(quarters, new Rational(1L, 35040L));
                    } else if (idSrc.contains(Godzina.ordinal())) {
                        years = Expression.multiply(hours, new Rational(1L, 8760L));
                    } else if (idSrc.contains(Dzien.ordinal())) {
                        years = Expression.multiply(days, new Rational(1L, 365L));
                    } else if (idSrc.contains(Tydzien.ordinal())) {
                        // 7/365 is kept as an exact fraction, so the weeks-to-year value
                        // matches the exact seconds-based route. The branch order
                        // means it is used only when Tydzien is the smallest known unit.
                        years = Expression.multiply(weeks, new Rational(7L, 365L));
                    } else if (idSrc.contains(Miesiac.ordinal())) {
                        // 30/365 is kept as an exact fraction. It is taken only when
                        // Miesiac is the sole known unit.
                        years = Expression.multiply(months, new Rational(30L, 365L));
                    }
                } catch (ArithmeticException ex) {
                    years = new Variable("NaN");
                }
                return years != null;
        }
        // Reached only for a TimeUnit constant that the switch above does not list, since every
        // listed case returns.
        return false;
    }

    @Override
    public String getName() {
        // The category's display name goes through Translator, like the error text in
        // computeResult.
        return Translator.translate("Czas");
    }

    public void setDays(Numeric days) {
        // The old value is kept so notifyCellChanged gets both values. The id passed is Dzien's
        // ordinal, the same id that getCellContent maps back to days. Every setter below follows
        // this pattern.
        Numeric oldDays = this.days;
        this.days = days;
        notifyCellChanged(Dzien.ordinal(), this.days, oldDays);
    }

    public void setHours(Numeric hours) {
        Numeric oldHours = this.hours;
        this.hours = hours;
        notifyCellChanged(Godzina.ordinal(), this.hours, oldHours);
    }

    @Override
    public Numeric getCellContent(int id) {
        // The id is used as an index into TimeUnit.values(), so an id outside the enum's range
        // throws ArrayIndexOutOfBoundsException before any case is tested.
        switch (TimeUnit.values()[id]) {
            case Nanosekunda:
                return getNanos();
            case Mikrosekunda:
                return getMicros();
            case Milisekunda:
                return getMillis();
            case Sekunda:
                return getSeconds();
            case Minuta:
                return getMinutes();
            case Kwadrans:
                return getQuarters();
            case Godzina:
                return getHours();
            case Dzien:
                return getDays();
            case Tydzien:
                return getWeeks();
            case Miesiac:
                return getMonths();
            case Rok:
                return getYears();
        }
        // Not reached for any of the eleven constants handled above.
        return null;
    }

    public void setQuarters(Numeric quarters) {
        Numeric oldQuaters = this.quarters;
        this.quarters = quarters;
        notifyCellChanged(Kwadrans.ordinal(), this.quarters, oldQuaters);
    }

    public void setMonths(Numeric months) {
        Numeric oldMonths = this.months;
        this.months = months;
        notifyCellChanged(Miesiac.ordinal(), this.months, oldMonths);
    }

    @Override
    public ArrayList<String[]> getFormattedCellValues(int id, boolean english) {
        // The decimal-place setting is static in MathUtils and shared by all callers, so its
        // current value is saved first.
        int dp = MathUtils.getDecimalPlaces();
        try {
            // The superclass call runs with ten decimal places. At this precision a value such as
            // 1/86400 of a day shows as 0.0000115741.
            MathUtils.setDecimalPlaces(10);
            return super.getFormattedCellValues(id, true);
        } finally {
            // The finally restores the saved precision even if the superclass call throws, so the
            // raised value does not leak to other formatting.
            MathUtils.setDecimalPlaces(dp);
        }
    }

    public void setMicros(Numeric micros) {
        Numeric oldMicros = this.micros;
        this.micros = micros;
        notifyCellChanged(Mikrosekunda.ordinal(), this.micros, oldMicros);
    }

    public void setMillis(Numeric millis) {
        Numeric oldMillis = this.millis;
        this.millis = millis;
        notifyCellChanged(Milisekunda.ordinal(), this.millis, oldMillis);
    }

    @Override
    public ErrorLog evaluate(int id, Numeric n) {
        // Unlike setCellContent, each branch goes through the public setter, so the change is
        // reported via notifyCellChanged. No checks run here, and the method returns null for
        // every id.
        switch (TimeUnit.values()[id]) {
            case Nanosekunda:
                setNanos(n);
                break;
            case Mikrosekunda:
                setMicros(n);
                break;
            case Milisekunda:
                setMillis(n);
                break;
            case Sekunda:
                setSeconds(n);
                break;
            case Minuta:
                setMinutes(n);
                break;
            case Kwadrans:
                setQuarters(n);
                break;
            case Godzina:
                setHours(n);
                break;
            case Dzien:
                setDays(n);
                break;
            case Tydzien:
                setWeeks(n);
                break;
            case Miesiac:
                setMonths(n);
                break;
            case Rok:
                setYears(n);
                break;
        }
        return null;
    }

    public void setMinutes(Numeric minutes) {
        Numeric oldMinutes = this.minutes;
        this.minutes = minutes;
        notifyCellChanged(Minuta.ordinal(), this.minutes, oldMinutes);
    }

    @Override
    public void setCellContent(int id, Numeric n) {
        // Writes the field directly, with no notifyCellChanged call, in contrast to evaluate.
        switch (TimeUnit.values()[id]) {
            case Nanosekunda:
                nanos = n;
                break;
            case Mikrosekunda:
                micros = n;
                break;
            case Milisekunda:
                millis = n;
                break;
            case Sekunda:
                seconds = n;
                break;
            case Minuta:
                minutes = n;
                break;
            case Kwadrans:
                quarters = n;
                break;
            case Godzina:
                hours = n;
                break;
            case Dzien:
                days = n;
                break;
            case Tydzien:
                weeks = n;
                break;
            case Miesiac:
                months = n;
                break;
            case Rok:
                years = n;
                break;
        }
    }

    public void setNanos(Numeric nanos) {
        Numeric oldNanos = this.nanos;
        this.nanos = nanos;
        notifyCellChanged(Nanosekunda.ordinal(), this.nanos, oldNanos);
    }

    public void setYears(Numeric years) {
        Numeric oldYears = this.years;
        this.years = years;
        notifyCellChanged(Rok.ordinal(), this.years, oldYears);
    }

    public void setSeconds(Numeric seconds) {
        Numeric oldSeconds = this.seconds;
        this.seconds = seconds;
        notifyCellChanged(Sekunda.ordinal(), this.seconds, oldSeconds);
    }

    public void setWeeks(Numeric weeks) {
        Numeric oldWeeks = this.weeks;
        this.weeks = weeks;
        notifyCellChanged(Tydzien.ordinal(), this.weeks, oldWeeks);
    }

    @Override
    protected void recalculateAll() {
        // onReset runs before the known ids are collected, so the derivation starts from the reset
        // state.
        onReset();
        // The lists are cloned, so adding ids to idCandidate never changes inputs or outputs
        // themselves.
        ArrayList<Integer> idCandidate = (ArrayList<Integer>) inputs.clone();
        idCandidate.addAll((ArrayList<Integer>) outputs.clone());
        boolean predicate;
        // Each pass tries all eleven units in a fixed order, and the loop stops after a pass in
        // which none was derived. For example, with only Godzina as input, the first pass fills
        // the other ten units from hours: nanos = hours * 3600000000000, minutes = hours * 60,
        // days = hours * 1/24, and so on. The second pass then finds all eleven ids in idCandidate
        // and ends.
        do {
            predicate = false;
            TimeUnit src;
            // Each unit that was just derived is recorded as an output, using that unit's ordinal as
            // its cell id.
            if (deriveFrom((src = Nanosekunda), idCandidate)) {
                addOutput(src.ordinal());
                predicate = true;
            }
            // This tests the same idCandidate as the step above, so a nanos value derived a moment
            // ago is not yet used as a source here.
            if (deriveFrom((src = Mikrosekunda), idCandidate)) {
                addOutput(src.ordinal());
                predicate = true;
            }
            if (deriveFrom((src = Milisekunda), idCandidate)) {
                addOutput(src.ordinal());
                predicate = true;
            }
            if (deriveFrom((src = Sekunda), idCandidate)) {
                addOutput(src.ordinal());
                predicate = true;
            }
            if (deriveFrom((src = Minuta), idCandidate)) {
                addOutput(src.ordinal());
                predicate = true;
            }
            if (deriveFrom((src = Kwadrans), idCandidate)) {
                addOutput(src.ordinal());
                predicate = true;
            }
            if (deriveFrom((src = Godzina), idCandidate)) {
                addOutput(src.ordinal());
                predicate = true;
            }
            if (deriveFrom((src = Dzien), idCandidate)) {
                addOutput(src.ordinal());
                predicate = true;
            }
            if (deriveFrom((src = Tydzien), idCandidate)) {
                addOutput(src.ordinal());
                predicate = true;
            }
            if (deriveFrom((src = Miesiac), idCandidate)) {
                addOutput(src.ordinal());
                predicate = true;
            }
            if (deriveFrom((src = Rok), idCandidate)) {
                addOutput(src.ordinal());
                predicate = true;
            }
            // The newly recorded outputs join the known set for the next pass. The loop ends only
            // because each derived id gets into idCandidate this way. Repeated ids in the list do
            // no harm, since deriveFrom only calls contains on it.
            idCandidate.addAll((ArrayList<Integer>) outputs.clone());
        } while (predicate);
    }

    @Override
    protected ErrorLog computeResult(int id, Numeric result) {
        // The switch has only a default branch, so every unit is checked the same way. It still
        // indexes TimeUnit.values(), so an id outside the enum throws here.
        switch (TimeUnit.values()[id]) {
            default:
                // The log is labeled with the cell's term labels from the TermTable.
                ErrorLog log = new ErrorLog(id, cells.termLabels(id));
                Bounds bounds = new Bounds(result.getValue());
                // Only the lower bound is tested. A non-finite lower value gives one error message
                // and returns before the range check.
                if (MathUtils.isNonFinite(bounds.getLowerValue())) {
                    log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                    return log;
                }
                // durations cannot be negative: clamp the lower bound to an exclusive zero
                if (bounds.getLowerValue() <= 0.0d) {
                    // A lower bound of -5 or of exactly 0 both become an exclusive 0, so the range
                    // that checkRange receives starts just above zero.
                    bounds.setLowerValue(0.0);
                    bounds.setLowerExclusive(true);
                }
                // The adjusted bounds and their exclusivity flags go to the inherited checkRange
                // along with the log, which is returned either way.
                checkRange(log, bounds.getLower(), bounds.isLowerExclusive(), bounds.getUpper(), bounds.isUpperExclusive());
                return log;
        }
    }

    /**
     * The getters return the field as it is held, which is null while the unit has neither an
     * input nor a derived value.
     */
    public Numeric getDays() {
        return days;
    }

    public Numeric getHours() {
        return hours;
    }

    public Numeric getQuarters() {
        return quarters;
    }

    public Numeric getMonths() {
        return months;
    }

    public Numeric getMicros() {
        return micros;
    }

    public Numeric getMillis() {
        return millis;
    }

    public Numeric getMinutes() {
        return minutes;
    }

    public Numeric getNanos() {
        return nanos;
    }

    public Numeric getYears() {
        return years;
    }

    @Override
    public void resetSections() {
        // Only the fields named in outputs are cleared, so values the user entered as inputs
        // survive a section reset.
        for (int id : outputs) {
            switch (TimeUnit.values()[id]) {
                case Nanosekunda:
                    nanos = null;
                    break;
                case Mikrosekunda:
                    micros = null;
                    break;
                case Milisekunda:
                    millis = null;
                    break;
                case Sekunda:
                    seconds = null;
                    break;
                case Minuta:
                    minutes = null;
                    break;
                case Kwadrans:
                    quarters = null;
                    break;
                case Godzina:
                    hours = null;
                    break;
                case Dzien:
                    days = null;
                    break;
                case Tydzien:
                    weeks = null;
                    break;
                case Miesiac:
                    months = null;
                    break;
                case Rok:
                    years = null;
                    break;
            }
        }
        // The fields are cleared first, so outputs is read before the superclass's own reset runs.
        super.resetSections();
    }

    public Numeric getSeconds() {
        return seconds;
    }

    public Numeric getWeeks() {
        return weeks;
    }

    public DurationSet(TermTable cells) {
        // Labels default to TimeUnits.unitNames(), keyed by the same integer ids as the cells.
        this(cells, TimeUnits.unitNames());
    }

    public DurationSet(TermTable cells, LinkedHashMap<Integer, String> labels) {
        // cells and labels are assigned before settings is built, because the TimeUnits
        // constructor receives both.
        this.cells = cells;
        this.labels = labels;
        this.settings = new TimeUnits(cells, labels);
    }

    @Override
    public void clear() {
        // Unlike resetSections, which clears only derived outputs, this clears all eleven units,
        // inputs included.
        nanos = null;
        micros = null;
        millis = null;
        seconds = null;
        minutes = null;
        quarters = null;
        hours = null;
        days = null;
        weeks = null;
        months = null;
        years = null;

        // The superclass clear runs after every unit field is already null.
        super.clear();
    }

}
