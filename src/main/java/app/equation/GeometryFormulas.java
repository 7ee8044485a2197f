/*
 * Builds displayable formulas for straight-line geometry: distances between points and from a
 * point to a line, midpoints, slope-intercept and general line equations, roots, and sign and
 * monotonicity statements. Two static factories supply the per-term data: buildLabels gives each
 * GeometryValueType ordinal a translated caption, and buildFunctionModel gives each a display
 * token array and color in a TermTable. An instance wraps that table, and each formula method
 * feeds literal tokens and term ids into a fresh ExpressionBuilder. It then passes buildWith a map
 * from ordinal to Numeric that holds only the non-null arguments, or null when none were given.
 * The constructor sets the labels, then the solver, then the cached "f(...)" parts, in that order.
 */
package app.equation;

import android.annotation.SuppressLint;

import app.TermState;
import app.ExpressionFormatter;
import app.RelationOperator;
import app.RenderedExpression;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.ExpressionBuilder;
import calc.expr.ExpressionSet;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The suppression covers the HashMap<Integer, Numeric> maps built by the formula methods, which
 * Android lint would otherwise flag in favor of SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class GeometryFormulas extends FormulaRenderer {

    /**
     * Translated function name, written as the literal head of every "f(...)" form in this class
     * and of parts.
     */
    private String functionLabel;
    /**
     * Translated variable name. It seeds the solver's single token, and through it the Root0
     * display, and it is written into the set-membership statements and the two-point equation.
     */
    private String variableLabel;
    /**
     * Cached token array from buildParts; it keeps its contents until buildParts runs again, even
     * if the solver is replaced.
     */
    private String[] parts;
    /**
     * Holds the single variable token and its color; initSolver replaces it whole each time it
     * runs.
     */
    private TermState solver;
    /**
     * Same table as the inherited terms field. Every builder here is constructed over it, so
     * display changes made to it, as initSolver makes, show in every later formula.
     */
    private TermTable termTable;

    /**
     * Order matters here: initSolver reads variableLabel and termTable, and buildParts reads the
     * solver. Moving either call earlier would dereference a null field and throw a
     * NullPointerException.
     */
    public GeometryFormulas(TermTable table, LinkedHashMap<Integer, String> labels) {
        functionLabel = Translator.translate("f");
        variableLabel = Translator.translate("x");
        // The inherited field and this class's typed field end up pointing at the same table
        // instance.
        terms = termTable = table;
        this.labels = labels;
        initSolver();
        buildParts();
    }

    /**
     * Keys are GeometryValueType ordinals, and a LinkedHashMap keeps insertion order, so callers
     * iterating it see the captions in the order written here. MidpointX and MidpointY get display
     * tokens in buildFunctionModel but no caption here.
     */
    public static LinkedHashMap<Integer, String> buildLabels() {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
        labels.put(GeometryValueType.CoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy"));
        labels.put(GeometryValueType.CoefficientB.ordinal(), Translator.translate("Wyraz wolny"));
        labels.put(GeometryValueType.Root0.ordinal(), Translator.translate("Miejsce zerowe"));
        labels.put(GeometryValueType.PointX.ordinal(), Translator.translate("Argument"));
        labels.put(GeometryValueType.PointY.ordinal(), Translator.translate("Wartość"));
        // Point captions append the letter after translation, so only the word is localized and
        // the letter stays A or B in every language.
        labels.put(GeometryValueType.PointA.ordinal(), Translator.translate("Punkt") + " A");
        labels.put(GeometryValueType.PointAX.ordinal(), Translator.translate("Współrzędna x punktu") + " A");
        labels.put(GeometryValueType.PointAY.ordinal(), Translator.translate("Współrzędna y punktu") + " A");
        labels.put(GeometryValueType.PointB.ordinal(), Translator.translate("Punkt") + " B");
        labels.put(GeometryValueType.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " B");
        labels.put(GeometryValueType.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " B");
        labels.put(GeometryValueType.CoefficientGeneralA.ordinal(), Translator.translate("Współczynnik") + " I");
        labels.put(GeometryValueType.CoefficientGeneralB.ordinal(), Translator.translate("Współczynnik") + " II");
        labels.put(GeometryValueType.CoefficientGeneralC.ordinal(), Translator.translate("Współczynnik") + " III");
        labels.put(GeometryValueType.PointYValue.ordinal(), Translator.translate("Wartość funkcji w x"));
        labels.put(GeometryValueType.DistanceFromPointToLine.ordinal(), Translator.translate("Odległość punktu od prostej"));
        labels.put(GeometryValueType.DistanceBetweenTwoPoints.ordinal(), Translator.translate("Odległość między dwoma punktami"));
        labels.put(GeometryValueType.Midpoint.ordinal(), Translator.translate("Środek odcinka"));
        labels.put(GeometryValueType.FreeForm.ordinal(), Translator.translate("Wzór funkcji"));

        return labels;
    }

    /**
     * Each entry pairs an ordinal with a token array and a color; multi-token arrays wrap a
     * subscript between subStart and subEnd, so PointAX shows as x with subscript A. Colors group
     * the terms: accent for slope-intercept coefficients and distances, highlight for general-form
     * coefficients, grid for points and midpoint coordinates, and warning for the function,
     * variable and root.
     */
    public static TermTable buildFunctionModel() {
        TermTable table = new TermTable();
        table.setTermDisplay(GeometryValueType.FreeForm.ordinal(), new String[]{Translator.translate("f(x)")}, ColorPalette.getWarningColor());
        table.setTermDisplay(GeometryValueType.CoefficientA.ordinal(), new String[]{Translator.translate("a")}, ColorPalette.getAccentColor());
        table.setTermDisplay(GeometryValueType.CoefficientB.ordinal(), new String[]{Translator.translate("b")}, ColorPalette.getAccentColor());
        table.setTermDisplay(GeometryValueType.CoefficientGeneralA.ordinal(), new String[]{Translator.translate("A")}, ColorPalette.getHighlightColor());
        table.setTermDisplay(GeometryValueType.CoefficientGeneralB.ordinal(), new String[]{Translator.translate("B")}, ColorPalette.getHighlightColor());
        table.setTermDisplay(GeometryValueType.CoefficientGeneralC.ordinal(), new String[]{Translator.translate("C")}, ColorPalette.getHighlightColor());
        // Each instance replaces this Root0 display in initSolver, which rebuilds it from the
        // solver's token.
        table.setTermDisplay(GeometryValueType.Root0.ordinal(), new String[]{
                Translator.translate("x"), TokenTags.subStart, "0", TokenTags.subEnd
        }, ColorPalette.getWarningColor());
        table.setTermDisplay(GeometryValueType.PointX.ordinal(), new String[]{Translator.translate("x")}, ColorPalette.getWarningColor());
        table.setTermDisplay(GeometryValueType.PointY.ordinal(), new String[]{Translator.translate("y")}, ColorPalette.getWarningColor());
        table.setTermDisplay(GeometryValueType.PointYValue.ordinal(), new String[]{Translator.translate("f(x)")}, ColorPalette.getWarningColor());
        table.setTermDisplay(GeometryValueType.PointA.ordinal(), new String[]{"A"}, ColorPalette.getGridColor());
        table.setTermDisplay(GeometryValueType.PointAX.ordinal(), new String[]{
                Translator.translate("x"), TokenTags.subStart, "A", TokenTags.subEnd
        }, ColorPalette.getGridColor());
        table.setTermDisplay(GeometryValueType.PointAY.ordinal(), new String[]{
                Translator.translate("y"), TokenTags.subStart, "A", TokenTags.subEnd
        }, ColorPalette.getGridColor());
        table.setTermDisplay(GeometryValueType.PointB.ordinal(), new String[]{"B"}, ColorPalette.getGridColor());
        table.setTermDisplay(GeometryValueType.PointBX.ordinal(), new String[]{
                Translator.translate("x"), TokenTags.subStart, "B", TokenTags.subEnd
        }, ColorPalette.getGridColor());
        table.setTermDisplay(GeometryValueType.PointBY.ordinal(), new String[]{
                Translator.translate("y"), TokenTags.subStart, "B", TokenTags.subEnd
        }, ColorPalette.getGridColor());
        table.setTermDisplay(GeometryValueType.MidpointX.ordinal(), new String[]{
                Translator.translate("x"), TokenTags.subStart, "S", TokenTags.subEnd
        }, ColorPalette.getGridColor());
        table.setTermDisplay(GeometryValueType.MidpointY.ordinal(), new String[]{
                Translator.translate("y"), TokenTags.subStart, "S", TokenTags.subEnd
        }, ColorPalette.getGridColor());
        // Both distance kinds show the same letter d and differ only by ordinal.
        table.setTermDisplay(GeometryValueType.DistanceBetweenTwoPoints.ordinal(), new String[]{"d"}, ColorPalette.getAccentColor());
        table.setTermDisplay(GeometryValueType.DistanceFromPointToLine.ordinal(), new String[]{"d"}, ColorPalette.getAccentColor());
        table.setTermDisplay(GeometryValueType.Midpoint.ordinal(), new String[]{"S"}, ColorPalette.getGridColor());

        return table;
    }

    /**
     * The no-argument form leaves every coordinate term unfilled, giving the general formula.
     */
    public RenderedExpression distanceBetweenPointsFormula() {
        return distanceBetweenPointsFormulaWith(null, null, null, null);
    }

    /**
     * Renders d = sqrt((x_B - x_A)^2 + (y_B - y_A)^2). Each argument fills only its own coordinate
     * term. For example, aX = 1 and bX = 4 with the others null give a two-entry map, PointAX to 1
     * and PointBX to 4, and y_A and y_B stay symbolic.
     */
    public RenderedExpression distanceBetweenPointsFormulaWith(Numeric aX, Numeric aY, Numeric bX, Numeric bY) {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.load(termAt(GeometryValueType.DistanceBetweenTwoPoints.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.sqrtStart);
        // The opening bracket is the group prefix of x_B and the closing one is a separate token
        // after x_A, so the pair spans both coordinates before the square is applied.
        builder.addTokenGroupedWithPolicy("(", GeometryValueType.PointBX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" - ", GeometryValueType.PointAX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("+");
        builder.addTokenGroupedWithPolicy("(", GeometryValueType.PointBY.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" - ", GeometryValueType.PointAY.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.sqrtEnd);
        // When no argument is given, buildWith receives null rather than an empty map.
        HashMap<Integer, Numeric> values = null;
        if (aX != null || aY != null || bX != null || bY != null) {
            values = new HashMap<>();
            if (aX != null) {
                values.put(GeometryValueType.PointAX.ordinal(), aX);
            }
            if (aY != null) {
                values.put(GeometryValueType.PointAY.ordinal(), aY);
            }
            if (bX != null) {
                values.put(GeometryValueType.PointBX.ordinal(), bX);
            }
            if (bY != null) {
                values.put(GeometryValueType.PointBY.ordinal(), bY);
            }
        }
        return builder.buildWith(values);
    }

    public RenderedExpression distanceToLineFormula() {
        return distanceToLineFormulaWith(null, null, null, null, null);
    }

    /**
     * Always includes the "d = " prefix by passing false for isPLine.
     */
    public RenderedExpression distanceToLineFormulaWith(Numeric x, Numeric y, Numeric a, Numeric b, Numeric c) {
        return distanceToLineFormulaFull(x, y, a, b, c, false);
    }

    /**
     * Renders |A*x_A + B*y_A + C| over sqrt(A^2 + B^2). The point being measured uses point A's
     * coordinate terms, so x and y fill PointAX and PointAY.
     */
    public RenderedExpression distanceToLineFormulaFull(Numeric x, Numeric y, Numeric a, Numeric b, Numeric c, boolean isPLine) {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        // the "d = " prefix is left out when only the fraction is wanted
        if (!isPLine) {
            builder.load(termAt(GeometryValueType.DistanceFromPointToLine.ordinal()));
            builder.addToken(" = ");
        }
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        // The opening absolute-value bar is the group prefix of A; the closing bar is a plain
        // token after C, still inside the numerator.
        builder.addTokenGroupedWithPolicy("|", GeometryValueType.CoefficientGeneralA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryValueType.PointAX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryValueType.CoefficientGeneralB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryValueType.PointAY.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryValueType.CoefficientGeneralC.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("|");
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        // The denominator groups use IfNotNaturalOrPI instead of the IfNotSimpleOrRoot used in the
        // numerator, so A and B under the root are bracketed by a different rule before squaring.
        builder.addTokenGroupedWithPolicy(TokenTags.sqrtStart, GeometryValueType.CoefficientGeneralA.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addTokenGroupedWithPolicy("+", GeometryValueType.CoefficientGeneralB.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> values = null;
        // A null argument adds no entry; with only a = 3 given, the map holds CoefficientGeneralA
        // to 3 alone.
        if (x != null || y != null || a != null || b != null || c != null) {
            values = new HashMap<>();
            if (x != null) {
                values.put(GeometryValueType.PointAX.ordinal(), x);
            }
            if (y != null) {
                values.put(GeometryValueType.PointAY.ordinal(), y);
            }
            if (a != null) {
                values.put(GeometryValueType.CoefficientGeneralA.ordinal(), a);
            }
            if (b != null) {
                values.put(GeometryValueType.CoefficientGeneralB.ordinal(), b);
            }
            if (c != null) {
                values.put(GeometryValueType.CoefficientGeneralC.ordinal(), c);
            }
        }
        return builder.buildWith(values);
    }

    /**
     * shortForm is passed as isPLine, so true drops the "d = " prefix and leaves only the
     * fraction, with every term unfilled.
     */
    public RenderedExpression distanceToLineFormulaFlag(boolean shortForm) {
        return distanceToLineFormulaFull(null, null, null, null, null, shortForm);
    }

    /**
     * Returns the field itself rather than a copy, so a caller that changes the array changes what
     * later callers get.
     */
    public String[] getParts() {
        return parts;
    }

    /**
     * Renders f followed by the PointX group in brackets; a non-null x is the only map entry, and
     * a null x sends null to buildWith.
     */
    public RenderedExpression pointXFormula(Numeric x) {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.addToken(functionLabel);
        builder.addTokenGroupedWithPolicy("(", GeometryValueType.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        HashMap<Integer, Numeric> values = null;
        if (x != null) {
            values = new HashMap<>();
            values.put(GeometryValueType.PointX.ordinal(), x);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression lineFormula() {
        return lineFormulaWith(null, null, null);
    }

    /**
     * Renders the general form A*x + B*y + C = 0. Only A, B and C can be filled, so x and y always
     * stay as variables here.
     */
    public RenderedExpression lineFormulaWith(Numeric a, Numeric b, Numeric c) {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        // The first group has an empty prefix, so the expression opens directly with A.
        builder.addTokenGroupedWithPolicy("", GeometryValueType.CoefficientGeneralA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryValueType.PointX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryValueType.CoefficientGeneralB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryValueType.PointY.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryValueType.CoefficientGeneralC.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(" = ");
        builder.addToken("0");
        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null || c != null) {
            values = new HashMap<>();
            if (a != null) {
                values.put(GeometryValueType.CoefficientGeneralA.ordinal(), a);
            }
            if (b != null) {
                values.put(GeometryValueType.CoefficientGeneralB.ordinal(), b);
            }
            if (c != null) {
                values.put(GeometryValueType.CoefficientGeneralC.ordinal(), c);
            }
        }
        return builder.buildWith(values);
    }

    /**
     * Renders "f(x) op 0 for x ∈ interval". The variable after the connector is the plain label,
     * not the PointX term, and the interval is appended as raw tokens from toStrings, so
     * buildWith(null) substitutes nothing.
     */
    public RenderedExpression intervalSignText(RelationOperator operator, ExpressionSet interval) {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.addToken(functionLabel);
        builder.addTokenGroupedWithPolicy("(", GeometryValueType.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        builder.addToken(ExpressionFormatter.relationSymbol(operator));
        builder.addToken("0");
        // Translated connector placed between the inequality and the set.
        builder.addToken(Translator.translate(" dla  "));
        builder.addToken(getVariableLabel());
        builder.addToken(ExpressionSet.ELEMENT_OF);
        builder.addTokens(interval.toStrings());
        return builder.buildWith(null);
    }

    /**
     * Renders the condition a = 0 ∩ b = 0 with both coefficients as symbols; the trailing space in
     * "0 " separates the first condition from the intersection sign.
     */
    public RenderedExpression coefficientsZeroText() {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.addToken(Translator.translate("Dla "));
        builder.load(termAt(GeometryValueType.CoefficientA.ordinal()));
        builder.addToken("=");
        builder.addToken("0 ");
        builder.addToken(ExpressionSet.INTERSECTION);
        builder.load(termAt(GeometryValueType.CoefficientB.ordinal()));
        builder.addToken("=");
        builder.addToken("0");
        return builder.buildWith(null);
    }

    public RenderedExpression pointPFormula() {
        return pointPFormulaWith(null);
    }

    /**
     * Renders P = (0, b): the x coordinate is the fixed token 0, and only b can be filled.
     */
    public RenderedExpression pointPFormulaWith(Numeric b) {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.addToken("P");
        builder.addToken(" = ");
        builder.addToken("(");
        builder.addToken("0");
        builder.addTokenGroupedWithPolicy(",  ", GeometryValueType.CoefficientB.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        HashMap<Integer, Numeric> values = null;
        if (b != null) {
            values = new HashMap<>();
            values.put(GeometryValueType.CoefficientB.ordinal(), b);

        }
        return builder.buildWith(values);
    }

    public RenderedExpression midpointFormula() {
        return midpointFormulaWith(null, null, null, null);
    }

    /**
     * Renders S = ((x_A + x_B)/2 , (y_A + y_B)/2). Each numerator opens with a coordinate group
     * whose prefix is counterStart. For example, A = (1, 2) and B = (3, 6) fill the four terms, so
     * the fractions show (1 + 3)/2 and (2 + 6)/2.
     */
    public RenderedExpression midpointFormulaWith(Numeric aX, Numeric aY, Numeric bX, Numeric bY) {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.load(termAt(GeometryValueType.Midpoint.ordinal()));
        builder.addToken(" = ");
        builder.addToken("(");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, GeometryValueType.PointAX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryValueType.PointBX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" , ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, GeometryValueType.PointAY.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryValueType.PointBY.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(")");
        HashMap<Integer, Numeric> values = null;
        if (aX != null || aY != null || bX != null || bY != null) {
            values = new HashMap<>();
            if (aX != null) {
                values.put(GeometryValueType.PointAX.ordinal(), aX);
            }
            if (aY != null) {
                values.put(GeometryValueType.PointAY.ordinal(), aY);
            }
            if (bX != null) {
                values.put(GeometryValueType.PointBX.ordinal(), bX);
            }
            if (bY != null) {
                values.put(GeometryValueType.PointBY.ordinal(), bY);
            }
        }
        return builder.buildWith(values);
    }

    /**
     * Renders f(x) followed by an arrow and "for x ∈ interval". The arrow is ↗ for Increasing and
     * ↘ for Decreasing; any other value, including null, fails both comparisons and gets →.
     */
    public RenderedExpression monotonicityText(Monotonicity monotonicity, ExpressionSet interval) {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.addToken(functionLabel);
        builder.addTokenGroupedWithPolicy("(", GeometryValueType.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        builder.addToken(monotonicity == Monotonicity.Increasing ? "↗" : monotonicity == Monotonicity.Decreasing ? "↘" : "→");
        builder.addToken(Translator.translate(" dla  "));
        builder.addToken(getVariableLabel());
        builder.addToken(ExpressionSet.ELEMENT_OF);
        builder.addTokens(interval.toStrings());
        return builder.buildWith(null);
    }

    /**
     * Same form as coefficientsZeroText, except the second condition uses the not-equal symbol, so
     * it renders a = 0 ∩ b ≠ 0.
     */
    public RenderedExpression coefficientNotEqualText() {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.addToken(Translator.translate("Dla "));
        builder.load(termAt(GeometryValueType.CoefficientA.ordinal()));
        builder.addToken("=");
        builder.addToken("0 ");
        builder.addToken(ExpressionSet.INTERSECTION);
        builder.load(termAt(GeometryValueType.CoefficientB.ordinal()));
        builder.addToken(ExpressionFormatter.relationSymbol(RelationOperator.NotEqual));
        builder.addToken("0");
        return builder.buildWith(null);
    }

    /**
     * Renders f(x) = a*x + b. Only a is a term filled through the map; b is written as raw tokens
     * from its own toStrings, or as "?" when null, so it gets no bracket policy or table color.
     * The map is always created, so buildWith receives an empty map rather than null when a is
     * null.
     */
    public RenderedExpression lineSlopeFormula(Numeric a, Numeric b) {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.addToken(functionLabel);
        builder.addTokenGroupedWithPolicy("(", GeometryValueType.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy(" = ", GeometryValueType.CoefficientA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryValueType.PointX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(" + ");
        if (b == null) {
            builder.addToken("?");
        } else {
            builder.addTokens(b.toStrings());
        }
        HashMap<Integer, Numeric> values = new HashMap<>();
        if (a != null) {
            values.put(GeometryValueType.CoefficientA.ordinal(), a);
        }

        return builder.buildWith(values);
    }

    /**
     * Same shape as lineSlopeFormula, with point A's coordinates in place of f(x) and x, rendering
     * y_A = a*x_A + b; b is again raw tokens or "?".
     */
    public RenderedExpression lineYFormula(Numeric a, Numeric b) {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.addTokenGroupedWithPolicy("", GeometryValueType.PointAY.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" = ", GeometryValueType.CoefficientA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryValueType.PointAX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(" + ");
        if (b == null) {
            builder.addToken("?");
        } else {
            builder.addTokens(b.toStrings());
        }
        HashMap<Integer, Numeric> values = new HashMap<>();
        if (a != null) {
            values.put(GeometryValueType.CoefficientA.ordinal(), a);
        }
        return builder.buildWith(values);
    }

    /**
     * Renders f(x) = -1/a * x + b, whose slope -1/a is the negative reciprocal of a. a sits in the
     * denominator group, and b is raw tokens or "?".
     */
    public RenderedExpression lineFormulaFromPoint(Numeric a, Numeric b) {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.addToken(functionLabel);
        builder.addTokenGroupedWithPolicy("(", GeometryValueType.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        builder.addToken(" = ");
        builder.addToken(" - ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("1");
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, GeometryValueType.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addTokenGroupedWithPolicy("*", GeometryValueType.PointX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(" + ");
        if (b == null) {
            builder.addToken("?");
        } else {
            builder.addTokens(b.toStrings());
        }
        HashMap<Integer, Numeric> values = new HashMap<>();
        if (a != null) {
            values.put(GeometryValueType.CoefficientA.ordinal(), a);
        }

        return builder.buildWith(values);
    }

    /**
     * Works like lineFormulaFromPoint for a chosen point. pointIndex goes through getXCoordinate
     * and getYCoordinate, so PointB.ordinal() renders y_B = -1/a * x_B + b and Midpoint.ordinal()
     * uses x_S and y_S. Only the ordinals of PointA, PointB and Midpoint select coordinate terms.
     */
    public RenderedExpression lineCoefficientFormula(int pointIndex, Numeric a, Numeric b) {
        int valueX = getXCoordinate(pointIndex);
        int valueY = getYCoordinate(pointIndex);
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.addTokenGroupedWithPolicy("", valueY, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(" = ");
        builder.addToken(" - ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("1");
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, GeometryValueType.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addTokenGroupedWithPolicy("*", valueX, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(" + ");
        if (b == null) {
            builder.addToken("?");
        } else {
            builder.addTokens(b.toStrings());
        }
        HashMap<Integer, Numeric> values = new HashMap<>();
        if (a != null) {
            values.put(GeometryValueType.CoefficientA.ordinal(), a);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression rootFormula() {
        return rootFormulaWith(null, null);
    }

    /**
     * Renders x_0 = -b/a, with b filling the numerator group and a the denominator group. For
     * example, a = 2 and b = 4 show a minus sign followed by the fraction 4 over 2.
     */
    public RenderedExpression rootFormulaWith(Numeric a, Numeric b) {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.load(termAt(GeometryValueType.Root0.ordinal()));
        builder.addToken(" = ");
        builder.addToken(" - ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, GeometryValueType.CoefficientB.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, GeometryValueType.CoefficientA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null) {
            values = new HashMap<>();
            if (a != null) {
                values.put(GeometryValueType.CoefficientA.ordinal(), a);
            }
            if (b != null) {
                values.put(GeometryValueType.CoefficientB.ordinal(), b);
            }
        }
        return builder.buildWith(values);
    }

    public RenderedExpression quadraticFormula() {
        return quadraticFormulaWith(null, null, null);
    }

    /**
     * Renders f(x) = a*x + b. The bracketed argument and the x after a are both keyed by the
     * PointX ordinal, so a given x is offered for both places through one map entry.
     */
    public RenderedExpression quadraticFormulaWith(Numeric a, Numeric b, Numeric x) {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.addToken(functionLabel);
        builder.addTokenGroupedWithPolicy("(", GeometryValueType.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy(" = ", GeometryValueType.CoefficientA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryValueType.PointX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryValueType.CoefficientB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null || x != null) {
            values = new HashMap<>();
            if (a != null) {
                values.put(GeometryValueType.CoefficientA.ordinal(), a);
            }
            if (b != null) {
                values.put(GeometryValueType.CoefficientB.ordinal(), b);
            }
            if (x != null) {
                values.put(GeometryValueType.PointX.ordinal(), x);
            }
        }
        return builder.buildWith(values);
    }

    @Override
    public int getXCoordinate(int pointIndex) {
        // values()[pointIndex] throws ArrayIndexOutOfBoundsException for a negative index or one
        // past the last constant. PointA maps to PointAX's ordinal, PointB to PointBX's and
        // Midpoint to MidpointX's; any other type, such as Root0, falls out of the switch to -1.
        GeometryValueType type = GeometryValueType.values()[pointIndex];
        switch (type) {
            case PointA:
                return GeometryValueType.PointAX.ordinal();
            case PointB:
                return GeometryValueType.PointBX.ordinal();
            case Midpoint:
                return GeometryValueType.MidpointX.ordinal();
        }
        return -1;
    }

    @Override
    public int getYCoordinate(int pointIndex) {
        // Mirrors getXCoordinate for y, returning the PointAY, PointBY or MidpointY ordinal, and
        // -1 for every other type.
        GeometryValueType type = GeometryValueType.values()[pointIndex];
        switch (type) {
            case PointA:
                return GeometryValueType.PointAY.ordinal();
            case PointB:
                return GeometryValueType.PointBY.ordinal();
            case Midpoint:
                return GeometryValueType.MidpointY.ordinal();
        }
        return -1;
    }

    @Override
    public int getAbsoluteX(int pointIndex) {
        // Returns -1 for any index, the same marker getXCoordinate gives for types with no
        // coordinate; the lookups that follow do the same.
        return -1;
    }

    @Override
    public int getAbsoluteY(int pointIndex) {
        return -1;
    }

    @Override
    public int getSlope(int pointIndex) {
        return -1;
    }

    @Override
    public int getCoefficientA(int pointIndex) {
        return -1;
    }

    @Override
    public int getCoefficientB(int pointIndex) {
        return -1;
    }

    @Override
    public int getCoefficientC(int pointIndex) {
        return -1;
    }

    @Override
    public int getDistance(int firstPointLabel, int secondPointLabel) {
        // Ignores both labels and returns -1.
        return -1;
    }

    public RenderedExpression pointDifferenceFormula() {
        return pointDifferenceFormulaWith(null, null, null, null);
    }

    /**
     * Renders the two-point line equation (x_B - x_A)(y - y_A) = (y_B - y_A)(x - x_A). For
     * example, A = (1, 2) and B = (3, 6) fill it as (3 - 1)(y - 2) = (6 - 2)(x - 1).
     */
    public RenderedExpression pointDifferenceFormulaWith(Numeric aX, Numeric aY, Numeric bX, Numeric bY) {
        ExpressionBuilder builder = new ExpressionBuilder(termTable);
        builder.addTokenGroupedWithPolicy("(", GeometryValueType.PointBX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" - ", GeometryValueType.PointAX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken("(");
        // This y is a fixed literal, while the x on the right side uses the translated
        // variableLabel.
        builder.addToken("y");
        builder.addTokenGroupedWithPolicy(" - ", GeometryValueType.PointAY.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken(" = ");
        builder.addTokenGroupedWithPolicy("(", GeometryValueType.PointBY.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" - ", GeometryValueType.PointAY.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken("(");
        builder.addToken(variableLabel);
        builder.addTokenGroupedWithPolicy(" - ", GeometryValueType.PointAX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        HashMap<Integer, Numeric> values = null;
        if (aX != null || aY != null || bX != null || bY != null) {
            values = new HashMap<>();
            if (aX != null) {
                values.put(GeometryValueType.PointAX.ordinal(), aX);
            }
            if (aY != null) {
                values.put(GeometryValueType.PointAY.ordinal(), aY);
            }
            if (bX != null) {
                values.put(GeometryValueType.PointBX.ordinal(), bX);
            }
            if (bY != null) {
                values.put(GeometryValueType.PointBY.ordinal(), bY);
            }
        }
        return builder.buildWith(values);
    }

    public String[] getSolverParts() {
        // Reads the solver's formatted tokens on each call, unlike getParts, which returns the
        // array cached when buildParts last ran.
        return solver.getFormatted();
    }

    public String getVariableLabel() {
        return variableLabel;
    }

    // builds the "f(...)" token list around the formatted variable expression
    public void buildParts() {
        // With solver tokens T1..Tn, the result is [functionLabel, "(", T1, ..., Tn, ")"], so its
        // length is always n + 2; empty solver output gives just the label and the two brackets.
        String[] solverParts = solver.getFormatted();
        ArrayList<String> tempParts = new ArrayList<>();
        tempParts.add(functionLabel);
        tempParts.add("(");

        for (int i = 0; i <= solverParts.length - 1; i++) {
            tempParts.add(solverParts[i]);
        }

        tempParts.add(")");
        // toArray fills the presized array in place, so parts holds exactly the collected tokens,
        // in order.
        parts = new String[tempParts.size()];
        tempParts.toArray(parts);
    }

    /**
     * Public, so it can run again. Each call replaces the solver and rewrites Root0 in the shared
     * table, but parts keeps its old tokens until buildParts runs.
     */
    public void initSolver() {
        solver = new TermState();
        solver.setTokens(new String[]{variableLabel});
        solver.setFormat(ColorPalette.getWarningColor());
        // Replaces the Root0 display from buildFunctionModel with the solver's first token plus
        // subscript 0, so the root symbol follows variableLabel.
        termTable.setTermDisplay(GeometryValueType.Root0.ordinal(), new String[]{
                solver.getTokens()[0], TokenTags.subStart, "0", TokenTags.subEnd
        }, ColorPalette.getWarningColor());
    }
}
