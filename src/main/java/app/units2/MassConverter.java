/*
 * Keeps one Numeric value per mass unit and, once some are known, derives the others by
 * multiplying a known value by a fixed Rational factor. evaluate and the set* methods store an
 * entered value and report it through notifyCellChanged. recalculateAll then calls computeUnit for
 * each unit in passes until a pass adds nothing; computeUnit takes the first known source in its
 * own priority list. Every int index used against the inherited inputs, outputs and cells is a
 * MassUnit ordinal, and each switch turns it back into a field through MassUnit.values(). clear
 * and resetSections null fields before handing off to the base class, and computeResult checks one
 * entered value.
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
 * Uses state and hooks inherited from BaseUnitCategory: the inputs and outputs ordinal lists, the
 * cells table, the labels map, and onReset, addOutput, notifyCellChanged and checkRange.
 */
public class MassConverter extends BaseUnitCategory
{
    
    /**
     * Each of the thirteen unit fields holds the current value for one MassUnit, or null while
     * that unit has been neither entered nor derived. computeUnit treats a non-null field as a
     * successful derivation, so a stale non-null value also counts.
     */
    Numeric kwintal;
    Numeric miligram;
    Numeric gram;
    Numeric dekagram;
    Numeric kilogram;
    Numeric tona;
    Numeric uncja;
    Numeric funt;
    Numeric kamien;
    Numeric tonaKrotka;
    Numeric tonaDluga;
    Numeric grain;
    Numeric karat;
    /**
     * Assigned only in the two-argument constructor, which every constructor reaches, over the
     * same cells and labels this converter stores.
     */
    private MassCategory settings;
    
    
    /**
     * Uses the term table and labels produced by MassCategory.
     */
    public MassConverter() {
        // Hands MassCategory.getConverters() to the one-argument constructor, which adds
        // MassCategory's unit names and passes both on to the two-argument constructor.
        this(MassCategory.getConverters());
    }
    
    /**
     * Fills the field for u from a unit already listed in arr, a list of MassUnit ordinals treated
     * as known. Sources are tested in the fixed order of the else-if chain, and the first one
     * present wins, even when several are known. Returns false at once if u itself is in arr, so
     * entered or earlier-derived values are never overwritten. Otherwise it returns whether the
     * field is non-null afterwards. That is also true when no branch matched but the field still
     * held an older value.
     */
    private boolean computeUnit(final MassUnit u, final ArrayList<Integer> arr) {
        // This guard also makes recalculateAll stop: once a unit's ordinal is in arr, every later
        // call for that unit returns false.
        if (arr.contains(u.ordinal())) return false;
        switch (u) {
            case Miligram: {
                try {
                    // Example: with Gram known as 2.5, the first branch sets miligram to 2.5 ×
                    // 1000 = 2500, and no later source is looked at even if it is also known.
                    if (arr.contains(MassUnit.Gram.ordinal())) {
                        this.miligram = Expression.multiply(this.gram, new Rational(1000L));
                    }
                    else if (arr.contains(MassUnit.Dekagram.ordinal())) {
                        this.miligram = Expression.multiply(this.dekagram, new Rational(10000L));
                    }
                    else if (arr.contains(MassUnit.Kilogram.ordinal())) {
                        this.miligram = Expression.multiply(this.kilogram, new Rational(1000000L));
                    }
                    else if (arr.contains(MassUnit.Tona.ordinal())) {
                        // Long literals are needed throughout, because several factors and
                        // denominators exceed the int range. 1000000000 fits, but 10160469088
                        // further down does not.
                        this.miligram = Expression.multiply(this.tona, new Rational(1000000000L));
                    }
                    else if (arr.contains(MassUnit.Uncja.ordinal())) {
                        // Fractional factors are exact Rationals: an Uncja of 2 gives 2 ×
                        // 28349523/1000 = 56699.046.
                        this.miligram = Expression.multiply(this.uncja, new Rational(28349523L, 1000L));
                    }
                    else if (arr.contains(MassUnit.Funt.ordinal())) {
                        this.miligram = Expression.multiply(this.funt, new Rational(45359237L, 100L));
                    }
                    else if (arr.contains(MassUnit.Kamien.ordinal())) {
                        // One Kamien gives 635029318/100 = 6350293.18 here.
                        this.miligram = Expression.multiply(this.kamien, new Rational(635029318L, 100L));
                    }
                    else if (arr.contains(MassUnit.TonaKrotka.ordinal())) {
                        this.miligram = Expression.multiply(this.tonaKrotka, new Rational(907184740L));
                    }
                    else if (arr.contains(MassUnit.TonaDluga.ordinal())) {
                        // One TonaDluga gives 10160469088/10 = 1016046908.8 here.
                        this.miligram = Expression.multiply(this.tonaDluga, new Rational(10160469088L, 10L));
                    }
                    else if (arr.contains(MassUnit.Grain.ordinal())) {
                        this.miligram = Expression.multiply(this.grain, new Rational(6479891L, 100000L));
                    }
                    else if (arr.contains(MassUnit.Karat.ordinal())) {
                        // Whole factor: 3 Karat gives 3 × 200 = 600.
                        this.miligram = Expression.multiply(this.karat, new Rational(200L));
                    }
                    else if (arr.contains(MassUnit.Kwintal.ordinal())) {
                        this.miligram = Expression.multiply(this.kwintal, new Rational(100000000L));
                    }
                }
                catch (final ArithmeticException e1) {
                    // The substitute Variable is non-null, so the return below reports success and
                    // recalculateAll records Miligram as an output holding NaN.
                    this.miligram = new Variable("NaN");
                }
                // The other twelve cases follow this same shape: a priority chain over the twelve
                // other units, a NaN substitute on ArithmeticException, and a non-null check as
                // the result.
                return this.miligram != null;
            }
            case Gram: {
                try {
                    if (arr.contains(MassUnit.Miligram.ordinal())) {
                        // Each factor in this case is the matching Miligram-case factor divided by
                        // 1000. For example, Funt goes from 45359237/100 to 45359237/100000, and
                        // Karat goes from 200 to 200/1000.
                        this.gram = Expression.multiply(this.miligram, new Rational(1L, 1000L));
                    }
                    else if (arr.contains(MassUnit.Dekagram.ordinal())) {
                        this.gram = Expression.multiply(this.dekagram, new Rational(10L));
                    }
                    else if (arr.contains(MassUnit.Kilogram.ordinal())) {
                        this.gram = Expression.multiply(this.kilogram, new Rational(1000L));
                    }
                    else if (arr.contains(MassUnit.Tona.ordinal())) {
                        this.gram = Expression.multiply(this.tona, new Rational(1000000L));
                    }                    
                    else if (arr.contains(MassUnit.Uncja.ordinal())) {
                        this.gram = Expression.multiply(this.uncja, new Rational(28349523L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Funt.ordinal())) {
                        this.gram = Expression.multiply(this.funt, new Rational(45359237L,100000L));
                    }
                    else if (arr.contains(MassUnit.Kamien.ordinal())) {
                        this.gram = Expression.multiply(this.kamien, new Rational(635029318L,100000L));
                    }
                    else if (arr.contains(MassUnit.TonaKrotka.ordinal())) {
                        this.gram = Expression.multiply(this.tonaKrotka, new Rational(907184740L,1000L));
                    }
                    else if (arr.contains(MassUnit.TonaDluga.ordinal())) {
                        // One TonaDluga gives 10160469088/10000 = 1016046.9088 here.
                        this.gram = Expression.multiply(this.tonaDluga, new Rational(10160469088L, 10000L));
                    }
                    else if (arr.contains(MassUnit.Grain.ordinal())) {
                        this.gram = Expression.multiply(this.grain, new Rational(6479891L, 100000000L));
                    }
                    else if (arr.contains(MassUnit.Karat.ordinal())) {
                        this.gram = Expression.multiply(this.karat, new Rational(200L, 1000L));
                    }
                    else if (arr.contains(MassUnit.Kwintal.ordinal())) {
                        // Example: 0.5 Kwintal gives 0.5 × 100000 = 50000.
                        this.gram = Expression.multiply(this.kwintal, new Rational(100000L));
                    }
                }
                catch (final ArithmeticException e1) {
                    this.gram = new Variable("NaN");
                }
                return this.gram != null;
            }
            case Dekagram: {
                try {
                    if (arr.contains(MassUnit.Miligram.ordinal())) {
                        // Example: 50000 Miligram gives 50000 × 1/10000 = 5. Gram is consulted
                        // only when Miligram is absent from arr.
                        this.dekagram = Expression.multiply(this.miligram, new Rational(1L, 10000L));
                    }
                    else if (arr.contains(MassUnit.Gram.ordinal())) {
                        this.dekagram = Expression.multiply(this.gram, new Rational(1L, 10L));
                    }
                    else if (arr.contains(MassUnit.Kilogram.ordinal())) {
                        // Example: 1.2 Kilogram gives 1.2 × 100 = 120.
                        this.dekagram = Expression.multiply(this.kilogram, new Rational(100L));
                    }
                    else if (arr.contains(MassUnit.Tona.ordinal())) {
                        this.dekagram = Expression.multiply(this.tona, new Rational(100000L));
                    }
                    else if (arr.contains(MassUnit.Uncja.ordinal())) {
                        this.dekagram = Expression.multiply(this.uncja, new Rational(28349523L,10000000L));
                    }
                    else if (arr.contains(MassUnit.Funt.ordinal())) {
                        this.dekagram = Expression.multiply(this.funt, new Rational(45359237L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Kamien.ordinal())) {
                        this.dekagram = Expression.multiply(this.kamien, new Rational(635029318L,1000000L));
                    }
                    else if (arr.contains(MassUnit.TonaKrotka.ordinal())) {
                        this.dekagram = Expression.multiply(this.tonaKrotka, new Rational(907184740L,10000L));
                    }
                    else if (arr.contains(MassUnit.TonaDluga.ordinal())) {
                        this.dekagram = Expression.multiply(this.tonaDluga, new Rational(10160469088L,100000L));
                    }
                    else if (arr.contains(MassUnit.Grain.ordinal())) {
                        this.dekagram = Expression.multiply(this.grain, new Rational(6479891L,1000000000L));
                    }
                    else if (arr.contains(MassUnit.Karat.ordinal())) {
                        // Example: 50 Karat gives 50 × 2/100 = 1.
                        this.dekagram = Expression.multiply(this.karat, new Rational(2L,100L));
                    }
                    else if (arr.contains(MassUnit.Kwintal.ordinal())) {
                        this.dekagram = Expression.multiply(this.kwintal, new Rational(10000L));
                    }
                }
                catch (final ArithmeticException e1) {
                    this.dekagram = new Variable("NaN");
                }
                return this.dekagram != null;
            }
            case Kilogram: {
                try {
                    if (arr.contains(MassUnit.Miligram.ordinal())) {
                        // Miligram outranks every other source here. An entered Miligram therefore
                        // decides the Kilogram value even when a Gram or Tona value is also known.
                        this.kilogram = Expression.multiply(this.miligram, new Rational(1L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Gram.ordinal())) {
                        this.kilogram = Expression.multiply(this.gram, new Rational(1L, 1000L));
                    }
                    else if (arr.contains(MassUnit.Dekagram.ordinal())) {
                        this.kilogram = Expression.multiply(this.dekagram, new Rational(1L, 100L));
                    }
                    else if (arr.contains(MassUnit.Tona.ordinal())) {
                        // Example: 0.75 Tona gives 0.75 × 1000 = 750.
                        this.kilogram = Expression.multiply(this.tona, new Rational(1000L));
                    }
                    else if (arr.contains(MassUnit.Uncja.ordinal())) {
                        this.kilogram = Expression.multiply(this.uncja, new Rational(28349523L,1000000000L));
                    }
                    else if (arr.contains(MassUnit.Funt.ordinal())) {
                        // Example: 10 Funt gives 10 × 45359237/100000000 = 4.5359237.
                        this.kilogram = Expression.multiply(this.funt, new Rational(45359237L,100000000L));
                    }
                    else if (arr.contains(MassUnit.Kamien.ordinal())) {
                        this.kilogram = Expression.multiply(this.kamien, new Rational(635029318L, 100000000L));
                    }
                    else if (arr.contains(MassUnit.TonaKrotka.ordinal())) {
                        this.kilogram = Expression.multiply(this.tonaKrotka, new Rational(907184740L, 1000000L));
                    }
                    else if (arr.contains(MassUnit.TonaDluga.ordinal())) {
                        this.kilogram = Expression.multiply(this.tonaDluga, new Rational(10160469088L,10000000L));
                    }
                    else if (arr.contains(MassUnit.Grain.ordinal())) {
                        // The denominator 100000000000 only fits a long.
                        this.kilogram = Expression.multiply(this.grain, new Rational(6479891L,100000000000L));
                    }
                    else if (arr.contains(MassUnit.Karat.ordinal())) {
                        this.kilogram = Expression.multiply(this.karat, new Rational(2L,10000L));
                    }
                    else if (arr.contains(MassUnit.Kwintal.ordinal())) {
                        this.kilogram = Expression.multiply(this.kwintal, new Rational(100L));
                    }
                }
                catch (final ArithmeticException e1) {
                    this.kilogram = new Variable("NaN");
                }
                return this.kilogram != null;
            }
            case Tona: {
                try {
                    if (arr.contains(MassUnit.Miligram.ordinal())) {
                        // Denominators in this case reach 100000000000000 in the Grain branch, so
                        // the Rational arguments must stay long.
                        this.tona = Expression.multiply(this.miligram, new Rational(1L,1000000000L));
                    }
                    else if (arr.contains(MassUnit.Gram.ordinal())) {
                        this.tona = Expression.multiply(this.gram, new Rational(1L, 1000000L));
                    }
                    else if (arr.contains(MassUnit.Dekagram.ordinal())) {
                        this.tona = Expression.multiply(this.dekagram, new Rational(1L, 100000L));
                    }
                    else if (arr.contains(MassUnit.Kilogram.ordinal())) {
                        this.tona = Expression.multiply(this.kilogram, new Rational(1L,1000L));
                    }
                    else if (arr.contains(MassUnit.Uncja.ordinal())) {
                        this.tona = Expression.multiply(this.uncja, new Rational(28349523L,1000000000000L));
                    }
                    else if (arr.contains(MassUnit.Funt.ordinal())) {
                        this.tona = Expression.multiply(this.funt, new Rational(45359237L,100000000000L));
                    }
                    else if (arr.contains(MassUnit.Kamien.ordinal())) {
                        this.tona = Expression.multiply(this.kamien, new Rational(635029318L,100000000000L));
                    }
                    else if (arr.contains(MassUnit.TonaKrotka.ordinal())) {
                        this.tona = Expression.multiply(this.tonaKrotka, new Rational(907184740L,1000000000L));
                    }
                    else if (arr.contains(MassUnit.TonaDluga.ordinal())) {
                        this.tona = Expression.multiply(this.tonaDluga, new Rational(10160469088L,10000000000L));
                    }
                    else if (arr.contains(MassUnit.Grain.ordinal())) {
                        this.tona = Expression.multiply(this.grain, new Rational(6479891L,100000000000000L));
                    }
                    else if (arr.contains(MassUnit.Karat.ordinal())) {
                        // Example: 5000000 Karat gives 5000000 × 2/10000000 = 1.
                        this.tona = Expression.multiply(this.karat, new Rational(2L,10000000L));
                    }
                    else if (arr.contains(MassUnit.Kwintal.ordinal())) {
                        // Example: 7 Kwintal gives 7 × 1/10 = 0.7.
                        this.tona = Expression.multiply(this.kwintal, new Rational(1L,10L));
                    }
                }
                catch (final ArithmeticException e1) {
                    this.tona = new Variable("NaN");
                }
                return this.tona != null;
            }
            case Uncja: {
                try {
                    // The order here differs from the metric cases: Gram is tried before Miligram.
                    // The factors also carry different digit counts, so the chosen source can
                    // change the digits. 1000 Miligram gives 0.035, while 1 Gram gives 0.035274.
                    if (arr.contains(MassUnit.Gram.ordinal())) {
                        this.uncja = Expression.multiply(this.gram, new Rational(35274L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Dekagram.ordinal())) {
                        this.uncja = Expression.multiply(this.dekagram, new Rational(35274L,100000L));
                    }
                    else if (arr.contains(MassUnit.Kilogram.ordinal())) {
                        // Example trace: with only Kilogram known as 2, the Gram and Dekagram
                        // tests fail and this branch gives 2 × 35273962/1000000 = 70.547924.
                        this.uncja = Expression.multiply(this.kilogram, new Rational(35273962L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Tona.ordinal())) {
                        this.uncja = Expression.multiply(this.tona, new Rational(35273962105L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Miligram.ordinal())) {
                        this.uncja = Expression.multiply(this.miligram, new Rational(35L, 1000000L));
                    }
                    else if (arr.contains(MassUnit.Funt.ordinal())) {
                        // Funt and Kamien use whole factors: 3 Funt gives 48 Uncja.
                        this.uncja = Expression.multiply(this.funt, new Rational(16L));
                    }
                    else if (arr.contains(MassUnit.Kamien.ordinal())) {
                        this.uncja = Expression.multiply(this.kamien, new Rational(224L));
                    }
                    else if (arr.contains(MassUnit.TonaKrotka.ordinal())) {
                        // Example: 1 TonaKrotka gives 32000000141/1000000 = 32000.000141.
                        this.uncja = Expression.multiply(this.tonaKrotka, new Rational(32000000141L,1000000L));
                    }
                    else if (arr.contains(MassUnit.TonaDluga.ordinal())) {
                        this.uncja = Expression.multiply(this.tonaDluga, new Rational(35840000158L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Grain.ordinal())) {
                        this.uncja = Expression.multiply(this.grain, new Rational(2286L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Karat.ordinal())) {
                        // Example: 1000 Karat gives 1000 × 7055/1000000 = 7.055.
                        this.uncja = Expression.multiply(this.karat, new Rational(7055L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Kwintal.ordinal())) {
                        this.uncja = Expression.multiply(this.kwintal, new Rational(3527396211L,1000000L));
                    }
                }
                catch (final ArithmeticException e1) {
                    this.uncja = new Variable("NaN");
                }
                return this.uncja != null;
            }
            case Funt: {
                try {
                    if (arr.contains(MassUnit.Gram.ordinal())) {
                        // With both Gram and Kilogram known, Gram wins. 1000 Gram gives 1000 ×
                        // 2205/1000000 = 2.205, whereas 1 Kilogram would give 2.204623 through the
                        // later branch.
                        this.funt = Expression.multiply(this.gram, new Rational(2205L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Dekagram.ordinal())) {
                        this.funt = Expression.multiply(this.dekagram, new Rational(22046L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Kilogram.ordinal())) {
                        this.funt = Expression.multiply(this.kilogram, new Rational(2204623L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Tona.ordinal())) {
                        this.funt = Expression.multiply(this.tona, new Rational(2204622622L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Miligram.ordinal())) {
                        this.funt = Expression.multiply(this.miligram, new Rational(2L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Uncja.ordinal())) {
                        // 625/10000 is exactly 1/16, the inverse of the Funt-to-Uncja factor of
                        // 16, so 48 Uncja gives back 3 Funt.
                        this.funt = Expression.multiply(this.uncja, new Rational(625L,10000L));
                    }
                    else if (arr.contains(MassUnit.Kamien.ordinal())) {
                        this.funt = Expression.multiply(this.kamien, new Rational(14L));
                    }
                    else if (arr.contains(MassUnit.TonaKrotka.ordinal())) {
                        // Example: 1.5 TonaKrotka gives 1.5 × 2000 = 3000.
                        this.funt = Expression.multiply(this.tonaKrotka, new Rational(2000L));
                    }
                    else if (arr.contains(MassUnit.TonaDluga.ordinal())) {
                        this.funt = Expression.multiply(this.tonaDluga, new Rational(2240L));
                    }
                    else if (arr.contains(MassUnit.Grain.ordinal())) {
                        this.funt = Expression.multiply(this.grain, new Rational(143L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Karat.ordinal())) {
                        this.funt = Expression.multiply(this.karat, new Rational(441L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Kwintal.ordinal())) {
                        // Example: 1 Kwintal gives 220462262/1000000 = 220.462262.
                        this.funt = Expression.multiply(this.kwintal, new Rational(220462262L,1000000L));
                    }
                }
                catch (final ArithmeticException e1) {
                    this.funt = new Variable("NaN");
                }
                return this.funt != null;
            }
            case Kamien: {
                try {
                    if (arr.contains(MassUnit.Gram.ordinal())) {
                        this.kamien = Expression.multiply(this.gram, new Rational(157L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Dekagram.ordinal())) {
                        this.kamien = Expression.multiply(this.dekagram, new Rational(1575L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Kilogram.ordinal())) {
                        // Example: 10 Kilogram gives 10 × 157473/1000000 = 1.57473.
                        this.kamien = Expression.multiply(this.kilogram, new Rational(157473L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Tona.ordinal())) {
                        this.kamien = Expression.multiply(this.tona, new Rational(157473044L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Miligram.ordinal())) {
                        this.kamien = Expression.multiply(this.miligram, new Rational(157L,1000000000L));
                    }
                    else if (arr.contains(MassUnit.Uncja.ordinal())) {
                        this.kamien = Expression.multiply(this.uncja, new Rational(4464L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Funt.ordinal())) {
                        this.kamien = Expression.multiply(this.funt, new Rational(71429L,1000000L));
                    }
                    else if (arr.contains(MassUnit.TonaKrotka.ordinal())) {
                        this.kamien = Expression.multiply(this.tonaKrotka, new Rational(142857143L,1000000L));
                    }
                    else if (arr.contains(MassUnit.TonaDluga.ordinal())) {
                        // Whole factor: 2 TonaDluga gives 320 Kamien.
                        this.kamien = Expression.multiply(this.tonaDluga, new Rational(160L));
                    }
                    else if (arr.contains(MassUnit.Grain.ordinal())) {
                        // Example: 500000 Grain gives 500000 × 1/100000 = 5.
                        this.kamien = Expression.multiply(this.grain, new Rational(1L,100000L));
                    }
                    else if (arr.contains(MassUnit.Karat.ordinal())) {
                        this.kamien = Expression.multiply(this.karat, new Rational(31L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Kwintal.ordinal())) {
                        this.kamien = Expression.multiply(this.kwintal, new Rational(15747304L,1000000L));
                    }
                }
                catch (final ArithmeticException e1) {
                    this.kamien = new Variable("NaN");
                }
                return this.kamien != null;
            }
            case TonaKrotka: {
                try {
                    if (arr.contains(MassUnit.Gram.ordinal())) {
                        this.tonaKrotka = Expression.multiply(this.gram, new Rational(1L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Dekagram.ordinal())) {
                        this.tonaKrotka = Expression.multiply(this.dekagram, new Rational(11L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Kilogram.ordinal())) {
                        // Example: 1000 Kilogram gives 1000 × 1102/1000000 = 1.102.
                        this.tonaKrotka = Expression.multiply(this.kilogram, new Rational(1102L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Tona.ordinal())) {
                        this.tonaKrotka = Expression.multiply(this.tona, new Rational(1102311L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Miligram.ordinal())) {
                        this.tonaKrotka = Expression.multiply(this.miligram, new Rational(1L,1000000000L));
                    }
                    else if (arr.contains(MassUnit.Uncja.ordinal())) {
                        this.tonaKrotka = Expression.multiply(this.uncja, new Rational(31L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Kamien.ordinal())) {
                        this.tonaKrotka = Expression.multiply(this.kamien, new Rational(7L,1000L));
                    }
                    else if (arr.contains(MassUnit.Funt.ordinal())) {
                        // Example: 2000 Funt gives 2000 × 5/10000 = 1.
                        this.tonaKrotka = Expression.multiply(this.funt, new Rational(5L,10000L));
                    }
                    else if (arr.contains(MassUnit.TonaDluga.ordinal())) {
                        // 112/100 is 1.12, so 5 TonaDluga gives 5.6 TonaKrotka.
                        this.tonaKrotka = Expression.multiply(this.tonaDluga, new Rational(112L,100L));
                    }
                    else if (arr.contains(MassUnit.Grain.ordinal())) {
                        this.tonaKrotka = Expression.multiply(this.grain, new Rational(7L,100000000L));
                    }
                    else if (arr.contains(MassUnit.Karat.ordinal())) {
                        this.tonaKrotka = Expression.multiply(this.karat, new Rational(22L,100000000L));
                    }
                    else if (arr.contains(MassUnit.Kwintal.ordinal())) {
                        this.tonaKrotka = Expression.multiply(this.kwintal, new Rational(110231L,1000000L));
                    }
                }
                catch (final ArithmeticException e1) {
                    this.tonaKrotka = new Variable("NaN");
                }
                return this.tonaKrotka != null;
            }
            case TonaDluga: {
                try {
                    if (arr.contains(MassUnit.Miligram.ordinal())) {
                        // Miligram is tried first here, and Kilogram comes late in the chain. An
                        // entered Miligram therefore takes precedence over an entered Kilogram.
                        this.tonaDluga = Expression.multiply(this.miligram, new Rational(984L,1000000000000L));
                    }
                    else if (arr.contains(MassUnit.Gram.ordinal())) {
                        this.tonaDluga = Expression.multiply(this.gram, new Rational(1L, 1000000L));
                    }
                    else if (arr.contains(MassUnit.Dekagram.ordinal())) {
                        this.tonaDluga = Expression.multiply(this.dekagram, new Rational(1L, 100000L));
                    }
                    else if (arr.contains(MassUnit.Tona.ordinal())) {
                        this.tonaDluga = Expression.multiply(this.tona, new Rational(984207L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Uncja.ordinal())) {
                        this.tonaDluga = Expression.multiply(this.uncja, new Rational(28L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Funt.ordinal())) {
                        this.tonaDluga = Expression.multiply(this.funt, new Rational(446L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Kamien.ordinal())) {
                        // Example: 160 Kamien gives 160 × 625/100000 = 1.
                        this.tonaDluga = Expression.multiply(this.kamien, new Rational(625L,100000L));
                    }
                    else if (arr.contains(MassUnit.TonaKrotka.ordinal())) {
                        // Example: 10 TonaKrotka gives 10 × 892857/1000000 = 8.92857.
                        this.tonaDluga = Expression.multiply(this.tonaKrotka, new Rational(892857L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Kilogram.ordinal())) {
                        this.tonaDluga = Expression.multiply(this.kilogram, new Rational(984L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Grain.ordinal())) {
                        this.tonaDluga = Expression.multiply(this.grain, new Rational(6L,100000000L));
                    }
                    else if (arr.contains(MassUnit.Karat.ordinal())) {
                        this.tonaDluga = Expression.multiply(this.karat, new Rational(197L,1000000000L));
                    }
                    else if (arr.contains(MassUnit.Kwintal.ordinal())) {
                        this.tonaDluga = Expression.multiply(this.kwintal, new Rational(98421L,1000000L));
                    }
                }
                catch (final ArithmeticException e1) {
                    this.tonaDluga = new Variable("NaN");
                }
                return this.tonaDluga != null;
            }
            case Grain: {
                try {
                    if (arr.contains(MassUnit.Miligram.ordinal())) {
                        this.grain = Expression.multiply(this.miligram, new Rational(15432L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Gram.ordinal())) {
                        this.grain = Expression.multiply(this.gram, new Rational(15432358L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Dekagram.ordinal())) {
                        this.grain = Expression.multiply(this.dekagram, new Rational(154323584L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Tona.ordinal())) {
                        // This branch uses denominator 1000: 1 Tona gives 15432358353/1000 =
                        // 15432358.353.
                        this.grain = Expression.multiply(this.tona, new Rational(15432358353L,1000L));
                    }
                    else if (arr.contains(MassUnit.Uncja.ordinal())) {
                        // Example: 1 Uncja gives 437499998/1000000 = 437.499998.
                        this.grain = Expression.multiply(this.uncja, new Rational(437499998L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Funt.ordinal())) {
                        // Funt, Kamien, TonaKrotka and TonaDluga map by whole factors here, e.g. 2
                        // Funt gives 14000 Grain.
                        this.grain = Expression.multiply(this.funt, new Rational(7000L));
                    }
                    else if (arr.contains(MassUnit.Kamien.ordinal())) {
                        this.grain = Expression.multiply(this.kamien, new Rational(98000L));
                    }
                    else if (arr.contains(MassUnit.TonaKrotka.ordinal())) {
                        this.grain = Expression.multiply(this.tonaKrotka, new Rational(14000000L));
                    }
                    else if (arr.contains(MassUnit.Kilogram.ordinal())) {
                        this.grain = Expression.multiply(this.kilogram, new Rational(15432358353L,1000000L));
                    }
                    else if (arr.contains(MassUnit.TonaDluga.ordinal())) {
                        this.grain = Expression.multiply(this.tonaDluga, new Rational(15680000L));
                    }
                    else if (arr.contains(MassUnit.Karat.ordinal())) {
                        this.grain = Expression.multiply(this.karat, new Rational(3086472L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Kwintal.ordinal())) {
                        this.grain = Expression.multiply(this.kwintal, new Rational(1543235835L,1000L));
                    }
                }
                catch (final ArithmeticException e1) {
                    this.grain = new Variable("NaN");
                }
                return this.grain != null;
            }
            case Karat: {
                try {
                    if (arr.contains(MassUnit.Miligram.ordinal())) {
                        this.karat = Expression.multiply(this.miligram, new Rational(5L,1000L));
                    }
                    else if (arr.contains(MassUnit.Gram.ordinal())) {
                        // Metric sources scale by powers of ten from 5 per Gram: 3 Kilogram gives
                        // 15000 Karat.
                        this.karat = Expression.multiply(this.gram, new Rational(5L));
                    }
                    else if (arr.contains(MassUnit.Dekagram.ordinal())) {
                        this.karat = Expression.multiply(this.dekagram, new Rational(50L));
                    }
                    else if (arr.contains(MassUnit.Kilogram.ordinal())) {
                        this.karat = Expression.multiply(this.kilogram, new Rational(5000L));
                    }
                    else if (arr.contains(MassUnit.Tona.ordinal())) {
                        this.karat = Expression.multiply(this.tona, new Rational(5000000L));
                    }
                    else if (arr.contains(MassUnit.Kamien.ordinal())) {
                        this.karat = Expression.multiply(this.kamien, new Rational(317514659L,10000L));
                    }
                    else if (arr.contains(MassUnit.Uncja.ordinal())) {
                        this.karat = Expression.multiply(this.uncja, new Rational(141747615L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Funt.ordinal())) {
                        this.karat = Expression.multiply(this.funt, new Rational(226796185L,100000L));
                    }
                    else if (arr.contains(MassUnit.TonaDluga.ordinal())) {
                        this.karat = Expression.multiply(this.tonaDluga, new Rational(5080234544L,1000L));
                    }
                    else if (arr.contains(MassUnit.TonaKrotka.ordinal())) {
                        // Example: 1 TonaKrotka gives 45359237/10 = 4535923.7 Karat.
                        this.karat = Expression.multiply(this.tonaKrotka, new Rational(45359237L,10L));
                    }
                    else if (arr.contains(MassUnit.Grain.ordinal())) {
                        // Example: 1000 Grain gives 1000 × 323995/1000000 = 323.995.
                        this.karat = Expression.multiply(this.grain, new Rational(323995L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Kwintal.ordinal())) {
                        this.karat = Expression.multiply(this.kwintal, new Rational(500000L));
                    }
                }
                catch (final ArithmeticException e1) {
                    this.karat = new Variable("NaN");
                }
                return this.karat != null;
            }
            case Kwintal: {
                try {
                    if (arr.contains(MassUnit.Miligram.ordinal())) {
                        this.kwintal = Expression.multiply(this.miligram, new Rational(1L,100000000L));
                    }
                    else if (arr.contains(MassUnit.Gram.ordinal())) {
                        this.kwintal = Expression.multiply(this.gram, new Rational(1L,100000L));
                    }
                    else if (arr.contains(MassUnit.Dekagram.ordinal())) {
                        this.kwintal = Expression.multiply(this.dekagram, new Rational(1L,10000L));
                    }
                    else if (arr.contains(MassUnit.Kilogram.ordinal())) {
                        // Example: 250 Kilogram gives 250 × 1/100 = 2.5.
                        this.kwintal = Expression.multiply(this.kilogram, new Rational(1L,100L));
                    }
                    else if (arr.contains(MassUnit.Tona.ordinal())) {
                        // Example: 3 Tona gives 3 × 10 = 30.
                        this.kwintal = Expression.multiply(this.tona, new Rational(10L));
                    }
                    else if (arr.contains(MassUnit.Kamien.ordinal())) {
                        this.kwintal = Expression.multiply(this.kamien, new Rational(63503L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Uncja.ordinal())) {
                        this.kwintal = Expression.multiply(this.uncja, new Rational(283L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Funt.ordinal())) {
                        this.kwintal = Expression.multiply(this.funt, new Rational(4536L,1000000L));
                    }
                    else if (arr.contains(MassUnit.TonaDluga.ordinal())) {
                        this.kwintal = Expression.multiply(this.tonaDluga, new Rational(10160469L,1000000L));
                    }
                    else if (arr.contains(MassUnit.TonaKrotka.ordinal())) {
                        this.kwintal = Expression.multiply(this.tonaKrotka, new Rational(9071847L,1000000L));
                    }
                    else if (arr.contains(MassUnit.Grain.ordinal())) {
                        // Example: 1000000 Grain gives 1000000 × 648/1000000000 = 0.648.
                        this.kwintal = Expression.multiply(this.grain, new Rational(648L,1000000000L));
                    }
                    else if (arr.contains(MassUnit.Karat.ordinal())) {
                        // Example: 500000 Karat gives 500000 × 2/1000000 = 1.
                        this.kwintal = Expression.multiply(this.karat, new Rational(2L,1000000L));
                    }
                }
                catch (final ArithmeticException e1) {
                    this.kwintal = new Variable("NaN");
                }
                return this.kwintal != null;
            }
            // Any MassUnit constant without a case here returns false, so recalculateAll never
            // records it as an output.
            default: {
                return false;
            }
        }
    }
    
    @Override
    public String getName() {
         // Returns whatever Translator maps this category key to.
         return Translator.translate("Masa");
    }

    /**
     * This getter and the others return the live field, which is null until the unit is entered or
     * derived. getCellContent dispatches to them.
     */
    public Numeric getTonaKrotka() {
        return tonaKrotka;
    }

    public Numeric getUncja() {
        return uncja;
    }
    
    @Override
    public Numeric getCellContent(int n) {
        // An index outside MassUnit.values() throws ArrayIndexOutOfBoundsException before the
        // switch is reached.
        final MassUnit eu = MassUnit.values()[n];
        switch (eu) {
            case Gram: {
                return this.getGram();
            }
            case Kilogram: {
                return this.getKilogram();
            }
            case Dekagram: {
                return this.getDekagram();
            }
            case Miligram: {
                return this.getMiligram();
            }
            case Tona: {
                return this.getTona();
            }
            case Uncja: {
                return this.getUncja();
            }
            case Funt: {
                return this.getFunt();
            }
            case Kamien: {
                return this.getKamien();
            }
            case TonaKrotka: {
                return this.getTonaKrotka();
            }
            case TonaDluga: {
                return this.getTonaDluga();
            }
            case Grain: {
                return this.getGrain();
            }
            case Karat: {
                return this.getKarat();
            }
            case Kwintal: {
                return this.getKwintal();
            }
            default: {
                // Reached only by a MassUnit constant with no case above. The caller then gets
                // null, the same as for an unset unit.
                return null;
            }
        }
    }
    
    /**
     * Each public set* method follows this shape. It captures the previous value before
     * overwriting, so notifyCellChanged receives the unit's ordinal, the new value and the old
     * one.
     */
    public void setDekagram(Numeric value) {
        Numeric old = this.dekagram;
        this.dekagram = value;
        this.notifyCellChanged(MassUnit.Dekagram.ordinal(), this.dekagram, old);
    }

    public void setFunt(Numeric value) {
        Numeric old = this.funt;
        this.funt = value;
        this.notifyCellChanged(MassUnit.Funt.ordinal(), this.funt, old);
    }

    @Override
    public ArrayList<String[]> getFormattedCellValues(int type, boolean formatted) {
        // Saves the current value of the MathUtils decimal-place setting, a static setting that
        // other callers share.
        int decPlaces = MathUtils.getDecimalPlaces();
        try {
            // Ten places are in force for every value the base class formats during this call.
            MathUtils.setDecimalPlaces(10);
            // The formatted argument is ignored here, and true is always passed. The type argument
            // is forwarded unchanged.
            return super.getFormattedCellValues(type, true);
        }
        catch (Exception e) {
            throw e;
        }
        finally {            
            // Runs on both normal return and exception, so the shared setting is put back even
            // when formatting throws.
            MathUtils.setDecimalPlaces(decPlaces);
        }
    }
    
    public void setGrain(Numeric value) {
        Numeric old = this.grain;
        this.grain = value;
        this.notifyCellChanged(MassUnit.Grain.ordinal(), this.grain, old);
    }
    
    public void setGram(Numeric value) {
        Numeric old = this.gram;
        this.gram = value;
        this.notifyCellChanged(MassUnit.Gram.ordinal(), this.gram, old);
    }
    
    @Override
    public ErrorLog evaluate(int n, Numeric value) {
        // Routes an entered value through the matching set* method, so the change is announced via
        // notifyCellChanged. This method itself does not call recalculateAll.
        final MassUnit eu = MassUnit.values()[n];
        switch (eu) {
            case Gram: {
                this.setGram(value);
                break;
            }
            case Kilogram: {
                this.setKilogram(value);
                break;
            }
            case Dekagram: {
                this.setDekagram(value);
                break;
            }
            case Miligram: {
                this.setMiligram(value);
                break;
            }
            case Tona: {
                this.setTona(value);
                break;
            }
            case Uncja: {
                this.setUncja(value);
                break;
            }
            case Funt: {
                this.setFunt(value);
                break;
            }
            case Kamien: {
                this.setKamien(value);
                break;
            }
            case TonaKrotka: {
                this.setTonaKrotka(value);
                break;
            }
            case TonaDluga: {
                this.setTonaDluga(value);
                break;
            }
            case Grain: {
                this.setGrain(value);
                break;
            }
            case Karat: {
                this.setKarat(value);
                break;
            }
            case Kwintal: {
                this.setKwintal(value);
                break;
            }
        }
        // No ErrorLog is produced here. The result is null for every unit.
        return null;
    }

    public void setKamien(Numeric value) {
        Numeric old = this.kamien;
        this.kamien = value;
        this.notifyCellChanged(MassUnit.Kamien.ordinal(), this.kamien, old);
    }

    @Override
    public void setCellContent(int n, Numeric value) {
        // With no default branch, a constant without a case leaves every field untouched. An
        // out-of-range n still throws while looking up the constant.
        final MassUnit eu = MassUnit.values()[n];
        switch (eu) {
            case Gram: {
                gram = value;
                break;
            }
            case Kilogram: {
                kilogram = value;
                break;
            }
            case Dekagram: {
                dekagram = value;
                break;
            }
            case Miligram: {
                miligram = value;
                break;
            }
            case Tona: {
                tona = value;
                break;
            }
            case Uncja: {
                uncja = value;
                break;
            }
            case Funt: {
                funt = value;
                break;
            }
            case Kamien: {
                kamien = value;
                break;
            }
            case TonaKrotka: {
                tonaKrotka = value;
                break;
            }
            case TonaDluga: {
                tonaDluga = value;
                break;
            }
            case Grain: {
                grain = value;
                break;
            }
            case Karat: {
                karat = value;
                break;
            }
            case Kwintal: {
                kwintal = value;
                break;
            }
        }
    }

    public void setKarat(Numeric value) {
        Numeric old = this.karat;
        this.karat = value;
        this.notifyCellChanged(MassUnit.Karat.ordinal(), this.karat, old);
    }

    public void setKilogram(Numeric value) {
        Numeric old = this.kilogram;
        this.kilogram = value;
        this.notifyCellChanged(MassUnit.Kilogram.ordinal(), this.kilogram, old);
    }

    public void setKwintal(Numeric value) {
        Numeric old = this.kwintal;
        this.kwintal = value;
        this.notifyCellChanged(MassUnit.Kwintal.ordinal(), this.kwintal, old);
    }

    public void setMiligram(Numeric value) {
        Numeric old = this.miligram;
        this.miligram = value;
        this.notifyCellChanged(MassUnit.Miligram.ordinal(), this.miligram, old);
    }

    public void setTona(Numeric value) {
        Numeric old = this.tona;
        this.tona = value;
        this.notifyCellChanged(MassUnit.Tona.ordinal(), this.tona, old);
    }

    public void setTonaDluga(Numeric value) {
        Numeric old = this.tonaDluga;
        this.tonaDluga = value;
        this.notifyCellChanged(MassUnit.TonaDluga.ordinal(), this.tonaDluga, old);
    }

    public void setTonaKrotka(Numeric value) {
        Numeric old = this.tonaKrotka;
        this.tonaKrotka = value;
        this.notifyCellChanged(MassUnit.TonaKrotka.ordinal(), this.tonaKrotka, old);
    }

    public void setUncja(Numeric value) {
        Numeric old = this.uncja;
        this.uncja = value;
        this.notifyCellChanged(MassUnit.Uncja.ordinal(), this.uncja, old);
    }
    
    
    @Override
    public void clear() {
        // Nulls every unit field, entered and derived alike, before super.clear(). Afterwards
        // getCellContent returns null for each unit until a value is set again.
        gram = null;
        kilogram = null;
        dekagram = null;
        miligram = null;
        tona = null;
        uncja = null;
        funt = null;
        kamien = null;
        tonaKrotka = null;
        tonaDluga = null;
        grain = null;
        karat = null;
        kwintal = null;
        
        super.clear();
    }
      
    @Override
    protected void recalculateAll() {
        // onReset runs before computed is built, so the copies below reflect the inputs and
        // outputs as they stand after the reset.
        this.onReset();
        
        boolean repeat;
        
        // keep deriving units from the known ones until a pass adds nothing new
        ArrayList<Integer> computed = (ArrayList<Integer>)inputs.clone();
        // Together with the inputs, the outputs copy seeds computed, so computeUnit's guard skips
        // every unit already known and never overwrites it.
        computed.addAll((ArrayList<Integer>)outputs.clone());
        // Example trace with only Kilogram entered as 2. Pass one sets Miligram 2000000, Gram
        // 2000, Dekagram 200 and Tona 0.002, then Uncja 70.547924, Funt 4.409246 and so on. Pass
        // two finds every ordinal in computed, adds nothing, and ends the loop.
        do {
            repeat = false;
            
            // computed grows only at the end of a pass. A unit derived earlier in the same pass
            // therefore cannot serve as a source for a later unit until the next pass.
            final MassUnit eu = MassUnit.Miligram;
            // A true result means the field now holds a value. Recording the ordinal through
            // addOutput marks the unit as derived rather than entered.
            if (this.computeUnit(eu, computed)) {
                this.addOutput(eu.ordinal());
                repeat = true;
            }
            
            final MassUnit eu2 = MassUnit.Gram;
            if (this.computeUnit(eu2, computed)) {
                this.addOutput(eu2.ordinal());
                repeat = true;
            }
            
            final MassUnit eu3 = MassUnit.Dekagram;
            if (this.computeUnit(eu3, computed)) {
                this.addOutput(eu3.ordinal());
                repeat = true;
            }
            
            final MassUnit eu4 = MassUnit.Kilogram;
            if (this.computeUnit(eu4, computed)) {
                this.addOutput(eu4.ordinal());
                repeat = true;
            }
            
            final MassUnit eu14 = MassUnit.Tona;
            if (this.computeUnit(eu14, computed)) {
                this.addOutput(eu14.ordinal());
                repeat = true;
            }
            
            final MassUnit eu5 = MassUnit.Uncja;
            if (this.computeUnit(eu5, computed)) {
                this.addOutput(eu5.ordinal());
                repeat = true;
            }
            
            final MassUnit eu6 = MassUnit.Funt;
            if (this.computeUnit(eu6, computed)) {
                this.addOutput(eu6.ordinal());
                repeat = true;
            }
            
            final MassUnit eu7 = MassUnit.Kamien;
            if (this.computeUnit(eu7, computed)) {
                this.addOutput(eu7.ordinal());
                repeat = true;
            }
                 
            final MassUnit eu8 = MassUnit.TonaKrotka;
            if (this.computeUnit(eu8, computed)) {
                this.addOutput(eu8.ordinal());
                repeat = true;
            }
            
            final MassUnit eu9 = MassUnit.TonaDluga;
            if (this.computeUnit(eu9, computed)) {
                this.addOutput(eu9.ordinal());
                repeat = true;
            }
            
            final MassUnit eu10 = MassUnit.Grain;
            if (this.computeUnit(eu10, computed)) {
                this.addOutput(eu10.ordinal());
                repeat = true;
            }
            
            final MassUnit eu11 = MassUnit.Karat;
            if (this.computeUnit(eu11, computed)) {
                this.addOutput(eu11.ordinal());
                repeat = true;
            }
            
            final MassUnit eu12 = MassUnit.Kwintal;
            if (this.computeUnit(eu12, computed)) {
                this.addOutput(eu12.ordinal());
                repeat = true;
            }
            
            // Appending outputs is what lets this pass's results count as known in the next pass.
            // Re-adding earlier outputs creates duplicates, which do no harm because computed is
            // only queried with contains. Every chain lists all twelve other units, so one known
            // unit sets each missing field in the first pass.
            computed.addAll((ArrayList<Integer>)outputs.clone());
        }
        while (repeat);
    }
    
    @Override
    protected ErrorLog computeResult(int n, Numeric value) {
        final MassUnit eu = MassUnit.values()[n];
        final ErrorLog err = new ErrorLog(n, cells.termLabels(n));
        
        // Calls getValue on value, so a null value throws NullPointerException here.
        final Bounds bounds = new Bounds(value.getValue());
        // A value that MathUtils reports as non-finite stops here with one translated Error
        // message, and the range check is skipped.
        if (MathUtils.isNonFinite(bounds.getValue())) {
            err.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
            return err;
        }
        // Example: a value of -4 gets lower bound 0, marked exclusive, before checkRange runs. A
        // value of 2.5 keeps the bounds Bounds built from it.
        if (bounds.getValue() <= 0.0) {
            bounds.setLowerBound(0.0);
            bounds.setLowerExclusive(true);
        }        
        // The upper bound and its exclusivity come unchanged from Bounds; only the lower bound may
        // have been altered above.
        checkRange(err, bounds.getLowerBound(), bounds.isLowerExclusive(), bounds.getUpperBound(), bounds.isUpperExclusive());
        return err;
    }

    public Numeric getDekagram() {
        return dekagram;
    }

    public Numeric getFunt() {
        return funt;
    }

    public Numeric getGrain() {
        return grain;
    }

    public Numeric getGram() {
        return gram;
    }

    public Numeric getKamien() {
        return kamien;
    }

    public Numeric getKarat() {
        return karat;
    }

    public Numeric getKilogram() {
        return kilogram;
    }

    public Numeric getKwintal() {
        return kwintal;
    }

    public Numeric getMiligram() {
        return miligram;
    }
    
    @Override
    public void resetSections() {
        // Visits the inherited outputs list directly. The loop body only nulls fields and never
        // changes the list.
        for (Integer out : outputs) {
            int type = out.intValue();
            
            final MassUnit eu = MassUnit.values()[type];
            // Only derived units are cleared; fields for entered inputs keep their values, so a
            // later recalculateAll can derive the outputs again from them.
            switch (eu) {
                case Gram:
                    gram = null;
                    break;
                case Kilogram:
                    kilogram = null;
                    break;
                case Dekagram:
                    dekagram = null;
                    break;
                case Miligram:
                    miligram = null;
                    break;
                case Tona:
                    tona = null;
                    break;
                case Uncja:
                    uncja = null;
                    break;
                case Funt:
                    funt = null;
                    break;
                case Kamien:
                    kamien = null;
                    break;
                case TonaKrotka:
                    tonaKrotka = null;
                    break;
                case TonaDluga:
                    tonaDluga = null;
                    break;
                case Grain:
                    grain = null;
                    break;
                case Karat:
                    karat = null;
                    break;
                case Kwintal:
                    kwintal = null;
                    break;
            }
        }
        // The base class reset runs after the fields are nulled.
        super.resetSections();
    }

    public Numeric getTona() {
        return tona;
    }

    public Numeric getTonaDluga() {
        return tonaDluga;
    }    
    
    public MassConverter(TermTable c) {
        // Adds MassCategory's unit-name map as the label map and passes both on to the
        // two-argument constructor.
        this(c, MassCategory.getUnitNames());
    }
    
    /**
     * All constructors end here. The MassCategory is built from the same cells and labels that
     * the converter keeps.
     */
    public MassConverter(TermTable cells, LinkedHashMap<Integer, String> labels) {
        this.cells = cells;
        this.labels = labels;
        // The category is built after cells and labels are stored, from the same cells and the
        // labels field.
        this.settings = new MassCategory(cells, this.labels);                        
    }
}
