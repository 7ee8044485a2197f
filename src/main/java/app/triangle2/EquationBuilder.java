/*
 * Builds displayable equations over the six lettered segments. The two static helpers produce a
 * term table and a label map keyed by SegmentName ordinals, which a caller can hand to the
 * constructor. Each equation method creates a fresh ExpressionBuilder on that table and appends
 * text tokens and term indices, with fractions framed by fraction, counter and denominator tags.
 * It then calls buildWith with an optional map from term index to Numeric. The short methods pass
 * null for every value and delegate to a value-taking variant, so each layout is written once.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import app.i18n.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Silences the Android lint hint to use SparseArray instead of a HashMap with Integer keys; the
 * substitution maps below are such HashMaps.
 */
@SuppressLint("UseSparseArrays")
public class EquationBuilder extends ExpressionFormatter {

    /**
     * Keeps the table and map passed in, without copying them, so later changes to either show up
     * in every equation built afterwards.
     */
    public EquationBuilder( TermTable termTable,LinkedHashMap<Integer, String> segmentLabels) {
        terms = termTable;
        this.labels = segmentLabels;
    }

    /**
     * Registers one term per SegmentName, keyed by ordinal 0 (A) to 5 (F). Each term shows its
     * translated letter, uses ShapeFactory's orange and is tagged as a side. These are the same
     * keys that segmentLabels uses.
     */
    public static TermTable segmentEquations() {
        TermTable termTable = new TermTable();
            termTable.setTermKind(SegmentName.A.ordinal(),new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
            termTable.setTermKind(SegmentName.B.ordinal(),new String[]{Translator.translate("b")}, ShapeFactory.getOrange(), GeometryKind.Side);
            termTable.setTermKind(SegmentName.C.ordinal(),new String[]{Translator.translate("c")}, ShapeFactory.getOrange(), GeometryKind.Side);
            termTable.setTermKind(SegmentName.D.ordinal(),new String[]{Translator.translate("d")}, ShapeFactory.getOrange(), GeometryKind.Side);
            termTable.setTermKind(SegmentName.E.ordinal(),new String[]{Translator.translate("e")}, ShapeFactory.getOrange(), GeometryKind.Side);
            termTable.setTermKind(SegmentName.F.ordinal(),new String[]{Translator.translate("f")}, ShapeFactory.getOrange(), GeometryKind.Side);
        return termTable;
    }

    /**
     * Only the prefix goes through Translator, and the letter is appended as is. LinkedHashMap
     * keeps insertion order, so iteration yields A through F.
     */
    public static LinkedHashMap<Integer, String> segmentLabels() {
        LinkedHashMap<Integer, String> segmentLabels = new LinkedHashMap<>();
            segmentLabels.put(SegmentName.A.ordinal(), Translator.translate("Odcinek ") + "a");
            segmentLabels.put(SegmentName.B.ordinal(), Translator.translate("Odcinek ") + "b");
            segmentLabels.put(SegmentName.C.ordinal(), Translator.translate("Odcinek ") + "c");
            segmentLabels.put(SegmentName.D.ordinal(), Translator.translate("Odcinek ") + "d");
            segmentLabels.put(SegmentName.E.ordinal(), Translator.translate("Odcinek ") + "e");
            segmentLabels.put(SegmentName.F.ordinal(), Translator.translate("Odcinek ") + "f");
        return segmentLabels;
    }

    /**
     * Builds the layout with no substituted values, so buildWith receives null.
     */
    public RenderedExpression quotientEquation(int result, int numerator, int numerator2, int denominator) {
        return quotientEquationWithOptions(result, numerator, numerator2, denominator, null, null, null);
    }

    /**
     * Lays out result = (numerator * numerator2) / denominator, with result as the left-hand term.
     * Example: values 6, 2 and 4 give 12 / 4 = 3.
     */
    public RenderedExpression quotientEquationWithOptions(int result, int numerator, int numerator2, int denominator,
                                                          Numeric resultValue, Numeric numeratorValue, Numeric denominatorValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // Only the quotient and factor layouts load the result term first; the other layouts add
        // it as a grouped token.
        builder.load(termAt(result));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        // In every method here, each operand opened by counterStart or denominatorStart uses
        // NotDisplay, and each operand after a + - or * sign uses IfNotSimpleOrRoot.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart,numerator, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy("*",numerator2, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart,denominator, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // The map stays null when every value is null, so a caller without values passes null
        // rather than an empty map. Each non-null value is stored under a term index, and if two
        // of those indices are equal, the later put replaces the earlier value.
        HashMap<Integer, Numeric> substitutions = null;
        if (resultValue != null || denominatorValue != null || numeratorValue != null) {
            substitutions = new HashMap<Integer, Numeric>();
            if (resultValue != null) {
                substitutions.put(numerator, resultValue);
            }
            if (denominatorValue != null) {
                substitutions.put(denominator, denominatorValue);
            }
            if (numeratorValue != null) {
                substitutions.put(numerator2, numeratorValue);
            }
        }
        return builder.buildWith(substitutions);
    }

    /**
     * Builds the layout with no values; which term is solved for depends on which argument equals
     * result.
     */
    public RenderedExpression factorEquation(int result, int numerator, int numerator2, int denominator, int denominator2, int factor) {
        return factorEquationWithOptions(result, numerator, numerator2, denominator, denominator2, factor, null, null, null, null);
    }

    public RenderedExpression factorEquationWithOptions(int result, int numerator, int numerator2, int denominator, int denominator2,
                                                        int factor, Numeric resultValue,
                                                        Numeric numeratorValue, Numeric denominatorValue, Numeric denominator2Value) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(result));
        builder.addToken(" = ");
        // All four branches solve the one relation numerator * factor = numerator2 * (numerator +
        // denominator2) for the term that result names. They are tested in the order numerator,
        // denominator2, numerator2, factor, and the first match wins. Example: numerator 2,
        // denominator2 4 and numerator2 3 give factor 3 * (2 + 4) / 2 = 9, and the first branch
        // gives back 4 * 3 / (9 - 3) = 2. If result matches none of the four, only the result and
        // " = " are emitted.
        if (result == numerator) {
            builder.addToken(TokenTags.fractionStart);
            builder.addTokenGroupedWithPolicy(TokenTags.counterStart,denominator2, TokenGroup.BracketPolicy.NotDisplay);
            builder.addTokenGroupedWithPolicy("*",numerator2, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addToken(TokenTags.counterEnd);
            builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart,factor, TokenGroup.BracketPolicy.NotDisplay);
            builder.addTokenGroupedWithPolicy("-",numerator2, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addToken(TokenTags.denominatorEnd);
            builder.addToken(TokenTags.fractionEnd);
        } else if (result == denominator2) {
            builder.addToken(TokenTags.fractionStart);
            builder.addTokenGroupedWithPolicy(TokenTags.counterStart,numerator, TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("*");
            builder.addTokenGroupedWithPolicy("(",factor, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy(" - ",numerator2, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addToken(")");
            builder.addToken(TokenTags.counterEnd);
            builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart,numerator2, TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken(TokenTags.denominatorEnd);
            builder.addToken(TokenTags.fractionEnd);
        } else if (result == numerator2) {
            builder.addToken(TokenTags.fractionStart);
            builder.addTokenGroupedWithPolicy(TokenTags.counterStart,numerator, TokenGroup.BracketPolicy.NotDisplay);
            builder.addTokenGroupedWithPolicy("*",factor, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addToken(TokenTags.counterEnd);
            builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart,numerator, TokenGroup.BracketPolicy.NotDisplay);
            builder.addTokenGroupedWithPolicy("+",denominator2, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addToken(TokenTags.denominatorEnd);
            builder.addToken(TokenTags.fractionEnd);
        } else if (result == factor) {
            builder.addToken(TokenTags.fractionStart);
            builder.addTokenGroupedWithPolicy(TokenTags.counterStart,numerator2, TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("*");
            builder.addTokenGroupedWithPolicy("(",numerator, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addTokenGroupedWithPolicy(" + ",denominator2, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            builder.addToken(")");
            builder.addToken(TokenTags.counterEnd);
            builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart,numerator, TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken(TokenTags.denominatorEnd);
            builder.addToken(TokenTags.fractionEnd);
        }
        // The same four keys are used whichever branch ran above, so the entries do not depend on
        // which term is solved.
        HashMap<Integer, Numeric> substitutions = null;
        if (resultValue != null || numeratorValue != null || denominatorValue != null || denominator2Value != null) {
            substitutions = new HashMap<Integer, Numeric>();
            if (resultValue != null) {
                substitutions.put(numerator, resultValue);
            }
            if (numeratorValue != null) {
                substitutions.put(numerator2, numeratorValue);
            }
            if (denominatorValue != null) {
                substitutions.put(denominator2, denominatorValue);
            }
            if (denominator2Value != null) {
                substitutions.put(factor, denominator2Value);
            }
        }

        return builder.buildWith(substitutions);
    }

    /**
     * Delegates with no values to differenceEquationWithOptions, giving result * factor3 = factor1
     * * factor2 rather than a fraction.
     */
    public RenderedExpression productEquation(int result, int factor1, int factor2, int factor3) {
        return differenceEquationWithOptions(result, factor1, factor2, factor3, null, null, null, null);
    }

    /**
     * Delegates with every value null to the value-taking differenceEquation, giving the
     * proportion result / firstTerm = numerator / secondTerm.
     */
    public RenderedExpression sumEquation(int result, int firstTerm, int numerator, int secondTerm) {
        return differenceEquation(result, firstTerm, numerator, secondTerm, null, null, null, null);
    }

    /**
     * Lays out two fractions joined by " = ", and each value is keyed by its own term index.
     * Example: values 6, 3, 4 and 2 give 6 / 3 = 4 / 2, both equal to 2.
     */
    public RenderedExpression differenceEquation(int result, int minuendTerm, int numerator, int subtrahendTerm,
                                                 Numeric resultValue, Numeric minuendValue, Numeric numeratorValue,
                                                 Numeric subtrahendValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart,result, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart,minuendTerm, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart,numerator, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart,subtrahendTerm, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> substitutions = null;
        if (resultValue != null || minuendValue != null || numeratorValue != null || subtrahendValue != null) {
            substitutions = new HashMap<Integer, Numeric>();
            if (resultValue != null) {
                substitutions.put(result, resultValue);
            }
            if (minuendValue != null) {
                substitutions.put(minuendTerm, minuendValue);
            }
            if (numeratorValue != null) {
                substitutions.put(numerator, numeratorValue);
            }
            if (subtrahendValue != null) {
                substitutions.put(subtrahendTerm, subtrahendValue);
            }
        }

        return builder.buildWith(substitutions);
    }

    /**
     * Lays out result * factor3 = factor1 * factor2 with no fraction tags. Example: result 2,
     * factor3 6, factor1 3 and factor2 4 give 12 = 12.
     */
    public RenderedExpression differenceEquationWithOptions(int result, int factor1, int factor2, int factor3,
                                                            Numeric resultValue, Numeric factor1Value, Numeric factor2Value,
                                                            Numeric factor3Value) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // An empty text token starts the line, so result enters as a grouped term where the
        // quotient and factor layouts use load.
        builder.addTokenGroupedWithPolicy("",result, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy("*",factor3, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" = ",factor1, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy("*",factor2, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        HashMap<Integer, Numeric> substitutions = null;
        if (resultValue != null || factor1Value != null || factor2Value != null || factor3Value != null) {
            substitutions = new HashMap<Integer, Numeric>();
            if (resultValue != null) {
                substitutions.put(result, resultValue);
            }
            if (factor1Value != null) {
                substitutions.put(factor1, factor1Value);
            }
            if (factor2Value != null) {
                substitutions.put(factor2, factor2Value);
            }
            if (factor3Value != null) {
                substitutions.put(factor3, factor3Value);
            }
        }

        return builder.buildWith(substitutions);
    }

    /**
     * Builds the layout with no values, giving result * factor4 = factor1 * (factor2 + factor3).
     */
    public RenderedExpression productEquation5(int result, int factor1, int factor2, int factor3, int factor4) {
        return productEquationWithOptions(result, factor1, factor2, factor3, factor4, null, null, null, null);
    }


    /**
     * Example: result 2, factor4 10, factor1 4, factor2 2 and factor3 3 give 20 = 4 * 5. factor3
     * has no value parameter, so it never gets a map entry.
     */
    public RenderedExpression productEquationWithOptions(int result, int factor1, int factor2, int factor3, int factor4,
                                                         Numeric resultValue, Numeric factor1Value, Numeric factor2Value,
                                                         Numeric factor4Value) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addTokenGroupedWithPolicy("",result, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy("*",factor4, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" = ",factor1, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        // Literal parentheses wrap factor2 + factor3, since the whole sum is multiplied by
        // factor1.
        builder.addTokenGroupedWithPolicy("(",factor2, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy("+",factor3, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");

        HashMap<Integer, Numeric> substitutions = null;
        if (resultValue != null || factor1Value != null || factor2Value != null || factor4Value != null) {
            substitutions = new HashMap<Integer, Numeric>();
            if (resultValue != null) {
                substitutions.put(result, resultValue);
            }
            if (factor1Value != null) {
                substitutions.put(factor1, factor1Value);
            }
            if (factor2Value != null) {
                substitutions.put(factor2, factor2Value);
            }
            if (factor4Value != null) {
                substitutions.put(factor4, factor4Value);
            }
        }
        return builder.buildWith(substitutions);
    }

    /**
     * Builds the layout with no values, giving result / firstTerm = (numerator + numerator2) /
     * secondTerm.
     */
    public RenderedExpression sumEquation5(int result, int firstTerm, int numerator, int numerator2, int secondTerm) {
        return sumEquationWithOptions(result, firstTerm, numerator, numerator2, secondTerm, null, null, null, null);
    }

    /**
     * Same shape as differenceEquation, but the right counter has two terms. Example: 3 / 2 = (4 +
     * 2) / 4, both 1.5. numerator2 has no value parameter and never gets a map entry.
     */
    public RenderedExpression sumEquationWithOptions(int result, int firstTerm, int numerator, int numerator2, int secondTerm,
                                                     Numeric resultValue, Numeric minuendValue, Numeric numeratorValue,
                                                     Numeric subtrahendValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart,result, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart,firstTerm, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart,numerator, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy("+",numerator2, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart,secondTerm, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        // minuendValue and subtrahendValue go under firstTerm and secondTerm, the same slots they
        // fill in differenceEquation.
        HashMap<Integer, Numeric> substitutions = null;
        if (resultValue != null || minuendValue != null || numeratorValue != null || subtrahendValue != null) {
            substitutions = new HashMap<Integer, Numeric>();
            if (resultValue != null) {
                substitutions.put(result, resultValue);
            }
            if (minuendValue != null) {
                substitutions.put(firstTerm, minuendValue);
            }
            if (numeratorValue != null) {
                substitutions.put(numerator, numeratorValue);
            }
            if (subtrahendValue != null) {
                substitutions.put(secondTerm, subtrahendValue);
            }
        }
        return builder.buildWith(substitutions);
    }
}
