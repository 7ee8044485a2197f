/*
 * Builds display formulas for a prism whose base has three edges a, b and c, with height H, volume
 * V, total area P, base area P₁ and lateral area P₂. The static buildLabels and buildFormulas
 * produce the label map and term table that the constructor stores, both keyed by GeometryQuantity
 * ordinals. Each formula method creates an ExpressionBuilder over that table, loads the term being
 * solved for, and appends operator tokens bound to quantity ordinals. It then calls buildWith with
 * a map of whichever values were supplied. Each parameterless method is the symbolic form and
 * passes null for every value, so buildWith receives null instead of a map.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import app.i18n.Translator;

/**
 * The equation maps below are HashMap<Integer, Numeric> keyed by ordinals, which Android lint's
 * UseSparseArrays check would otherwise flag.
 */
@SuppressLint("UseSparseArrays")
public class PrismFormulas extends ExpressionFormatter {
    /**
     * Stores the table and map in fields inherited from ExpressionFormatter; every builder below
     * reads terms, and termAt looks up the left-hand side. Pass the results of buildFormulas and
     * buildLabels so the ordinals line up.
     */
    public PrismFormulas(TermTable termList, LinkedHashMap<Integer, String> quantities) {
        this.terms = termList;
        this.labels = quantities;
    }

    /**
     * Because this is a LinkedHashMap, labels iterate in insertion order: base edges, height,
     * volume, the three areas, base heights, then angles. The letter suffixes are appended after
     * translation, so only the shared phrase goes through Translator and the letter stays the same
     * in every language.
     */
    public static LinkedHashMap<Integer, String> buildLabels() {
        LinkedHashMap<Integer, String> result = new LinkedHashMap<>();
        result.put(GeometryQuantity.SideLengthA.ordinal(), Translator.translate("Krawędź podstawy") + " a");
        result.put(GeometryQuantity.SideLengthB.ordinal(), Translator.translate("Krawędź podstawy") + " b");
        result.put(GeometryQuantity.SideLengthC.ordinal(), Translator.translate("Krawędź podstawy") + " c");
        result.put(GeometryQuantity.Height.ordinal(), Translator.translate("Wysokość"));
        result.put(GeometryQuantity.Volume.ordinal(), Translator.translate("Objętość"));
        result.put(GeometryQuantity.Area.ordinal(), Translator.translate("Pole powierzchni"));
        result.put(GeometryQuantity.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
        result.put(GeometryQuantity.FaceArea.ordinal(), Translator.translate("Pole powierzchni bocznej"));
        result.put(GeometryQuantity.BaseHeightA.ordinal(), Translator.translate("Wysokość podstawy") + " a");
        result.put(GeometryQuantity.BaseHeightB.ordinal(), Translator.translate("Wysokość podstawy") + " b");
        result.put(GeometryQuantity.BaseHeightC.ordinal(), Translator.translate("Wysokość podstawy") + " c");
        result.put(GeometryQuantity.BaseAlpha.ordinal(), Translator.translate("Kąt I"));
        result.put(GeometryQuantity.BaseBeta.ordinal(), Translator.translate("Kąt II"));
        result.put(GeometryQuantity.BaseGamma.ordinal(), Translator.translate("Kąt III"));
        return result;
    }

    /**
     * Registers, per quantity ordinal, its displayed symbol, colour and GeometryKind; keys must
     * match those in buildLabels. Edges, H and the base heights are Side kind, V and the three
     * areas are Area kind, and the three angles are Angle kind. Symbols also pass through
     * Translator.translate, so a locale may render them differently.
     */
    public static TermTable buildFormulas() {
        TermTable result = new TermTable();
        result.setTermKind(GeometryQuantity.SideLengthA.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
        result.setTermKind(GeometryQuantity.SideLengthB.ordinal(), new String[]{Translator.translate("b")}, ShapeFactory.getOrange(), GeometryKind.Side);
        result.setTermKind(GeometryQuantity.SideLengthC.ordinal(), new String[]{Translator.translate("c")}, ShapeFactory.getOrange(), GeometryKind.Side);
        result.setTermKind(GeometryQuantity.Height.ordinal(), new String[]{Translator.translate("H")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        result.setTermKind(GeometryQuantity.Volume.ordinal(), new String[]{Translator.translate("V")}, ShapeFactory.getAccentColor(), GeometryKind.Area);
        result.setTermKind(GeometryQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
        result.setTermKind(GeometryQuantity.BaseArea.ordinal(), new String[]{Translator.translate("P₁")}, ShapeFactory.getRed2(), GeometryKind.Area);
        result.setTermKind(GeometryQuantity.FaceArea.ordinal(), new String[]{Translator.translate("P₂")}, ShapeFactory.getRed2(), GeometryKind.Area);
        result.setTermKind(GeometryQuantity.BaseHeightA.ordinal(), new String[]{Translator.translate("h₁")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        result.setTermKind(GeometryQuantity.BaseHeightB.ordinal(), new String[]{Translator.translate("h₂")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        result.setTermKind(GeometryQuantity.BaseHeightC.ordinal(), new String[]{Translator.translate("h₃")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        result.setTermKind(GeometryQuantity.BaseAlpha.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        result.setTermKind(GeometryQuantity.BaseBeta.ordinal(), new String[]{Translator.translate("β")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        result.setTermKind(GeometryQuantity.BaseGamma.ordinal(), new String[]{Translator.translate("γ")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        return result;
    }

    /**
     * Symbolic base-area formula; no values are substituted.
     */
    public RenderedExpression baseArea() {
        return buildBaseArea(null, null);
    }

    /**
     * Renders P₁ = (P − P₂) / 2. The fraction markers must nest in this order: fractionStart,
     * counterStart … counterEnd, denominatorStart … denominatorEnd, fractionEnd. Example: P = 132
     * and P₂ = 120 give P₁ = (132 − 120) / 2 = 6.
     */
    public RenderedExpression buildBaseArea(Numeric area, Numeric faceArea) {
        HashMap<Integer, Numeric> equation;
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(GeometryQuantity.BaseArea.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        // The first numerator term uses NotDisplay, while terms after an operator use
        // IfNotSimpleOrRoot. The same split is used in every fraction below.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, GeometryQuantity.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" - ", GeometryQuantity.FaceArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        // The constant 2 is a plain token bound to no quantity, so no value from the map can
        // replace it.
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // A map is built only when at least one value is given. Missing values are simply left
        // out, so a call with only area yields a one-entry map keyed by the Area ordinal.
        if (area == null && faceArea == null) {
            equation = null;
        } else {
            equation = new HashMap<Integer, Numeric>();
            if (area != null) {
                equation.put(GeometryQuantity.Area.ordinal(), area);
            }
            if (faceArea != null) {
                equation.put(GeometryQuantity.FaceArea.ordinal(), faceArea);
            }
        }
        return builder.buildWith(equation);
    }

    /**
     * Symbolic total-area formula from base and lateral area.
     */
    public RenderedExpression area() {
        return buildArea(null, null);
    }

    /**
     * Renders P = 2*P₁ + P₂. Example: P₁ = 6 and P₂ = 120 give 2*6 + 120 = 132.
     */
    public RenderedExpression buildArea(Numeric baseArea, Numeric faceArea) {
        HashMap<Integer, Numeric> equation;
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(GeometryQuantity.Area.ordinal()));
        builder.addToken(" = ");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", GeometryQuantity.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryQuantity.FaceArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        if (baseArea == null && faceArea == null) {
            equation = null;
        } else {
            equation = new HashMap<Integer, Numeric>();
            if (baseArea != null) {
                equation.put(GeometryQuantity.BaseArea.ordinal(), baseArea);
            }
            if (faceArea != null) {
                equation.put(GeometryQuantity.FaceArea.ordinal(), faceArea);
            }
        }
        return builder.buildWith(equation);
    }

    /**
     * Symbolic total-area formula with the lateral area written out per side face.
     */
    public RenderedExpression areaFull() {
        return buildAreaFull(null, null, null, null, null);
    }

    /**
     * Renders P = 2*P₁ + a*H + b*H + c*H. H is bound three times under the same ordinal, so the
     * single height value fills all three places. Example: P₁ = 6, a = 3, b = 4, c = 5, H = 10
     * give 12 + 30 + 40 + 50 = 132.
     */
    public RenderedExpression buildAreaFull(Numeric baseArea, Numeric sideA, Numeric sideB, Numeric sideC, Numeric height) {
        HashMap<Integer, Numeric> equation;
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(GeometryQuantity.Area.ordinal()));
        builder.addToken(" = ");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", GeometryQuantity.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryQuantity.SideLengthA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryQuantity.SideLengthB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryQuantity.SideLengthC.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        // Any single non-null argument is enough to switch from null to a partial map.
        if (baseArea == null && sideA == null && sideB == null && sideC == null && height == null) {
            equation = null;
        } else {
            equation = new HashMap<Integer, Numeric>();
            if (baseArea != null) {
                equation.put(GeometryQuantity.BaseArea.ordinal(), baseArea);
            }
            if (sideA != null) {
                equation.put(GeometryQuantity.SideLengthA.ordinal(), sideA);
            }
            if (sideB != null) {
                equation.put(GeometryQuantity.SideLengthB.ordinal(), sideB);
            }
            if (sideC != null) {
                equation.put(GeometryQuantity.SideLengthC.ordinal(), sideC);
            }
            if (height != null) {
                equation.put(GeometryQuantity.Height.ordinal(), height);
            }
        }
        return builder.buildWith(equation);
    }

    /**
     * Symbolic lateral-area formula from total and base area.
     */
    public RenderedExpression faceArea() {
        return buildFaceArea(null, null);
    }

    /**
     * Renders P₂ = P − 2*P₁. Here P is attached to the " = " token itself with NotDisplay, and "-"
     * and "2" are separate plain tokens. Example: P = 132 and P₁ = 6 give 132 − 12 = 120.
     */
    public RenderedExpression buildFaceArea(Numeric area, Numeric baseArea) {
        HashMap<Integer, Numeric> equation;
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(GeometryQuantity.FaceArea.ordinal()));
        builder.addTokenGroupedWithPolicy(" = ", GeometryQuantity.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("-");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", GeometryQuantity.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        if (area == null && baseArea == null) {
            equation = null;
        } else {
            equation = new HashMap<Integer, Numeric>();
            if (area != null) {
                equation.put(GeometryQuantity.Area.ordinal(), area);
            }
            if (baseArea != null) {
                equation.put(GeometryQuantity.BaseArea.ordinal(), baseArea);
            }
        }
        return builder.buildWith(equation);
    }

    /**
     * Symbolic lateral-area formula as a sum of edge-times-height faces.
     */
    public RenderedExpression faceAreaFromSides() {
        return buildFaceAreaFromSides(null, null, null, null);
    }

    /**
     * Renders P₂ = a*H + b*H + c*H. Example: a = 3, b = 4, c = 5, H = 10 give 30 + 40 + 50 = 120.
     */
    public RenderedExpression buildFaceAreaFromSides(Numeric sideA, Numeric sideB, Numeric sideC, Numeric height) {
        HashMap<Integer, Numeric> equation;
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(GeometryQuantity.FaceArea.ordinal()));
        builder.addTokenGroupedWithPolicy(" = ", GeometryQuantity.SideLengthA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryQuantity.SideLengthB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryQuantity.SideLengthC.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        if (sideA == null && sideB == null && sideC == null && height == null) {
            equation = null;
        } else {
            equation = new HashMap<Integer, Numeric>();
            if (sideA != null) {
                equation.put(GeometryQuantity.SideLengthA.ordinal(), sideA);
            }
            if (sideB != null) {
                equation.put(GeometryQuantity.SideLengthB.ordinal(), sideB);
            }
            if (sideC != null) {
                equation.put(GeometryQuantity.SideLengthC.ordinal(), sideC);
            }
            if (height != null) {
                equation.put(GeometryQuantity.Height.ordinal(), height);
            }
        }
        return builder.buildWith(equation);
    }

    /**
     * baseSide is expected to be the ordinal of SideLengthA, SideLengthB or SideLengthC; the
     * formula is rendered without values.
     */
    public RenderedExpression sideLength(int baseSide) {
        return buildSideLength(baseSide, null, null, null, null);
    }

    /**
     * Solves one base edge from the lateral area: x = (P₂ − y*H − z*H) / H, where y and z are the
     * other two edges. Example solving c: P₂ = 120, a = 3, b = 4, H = 10 give (120 − 30 − 40) / 10
     * = 5.
     */
    public RenderedExpression buildSideLength(int baseSide, Numeric faceArea, Numeric firstOtherSide, Numeric secondOtherSide, Numeric height) {
        HashMap<Integer, Numeric> equation;
        int firstOther;
        int secondOther;
        // the two base edges other than the one being solved for
        if (baseSide == GeometryQuantity.SideLengthA.ordinal()) {
            firstOther = GeometryQuantity.SideLengthB.ordinal();
            secondOther = GeometryQuantity.SideLengthC.ordinal();
        } else if (baseSide == GeometryQuantity.SideLengthB.ordinal()) {
            firstOther = GeometryQuantity.SideLengthA.ordinal();
            secondOther = GeometryQuantity.SideLengthC.ordinal();
        } else {
            firstOther = GeometryQuantity.SideLengthA.ordinal();
            secondOther = GeometryQuantity.SideLengthB.ordinal();
        }
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // The left side is whatever term baseSide names, so the caller's ordinal decides both the
        // label and the choice of other edges.
        builder.load(termAt(baseSide));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, GeometryQuantity.FaceArea.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" - ", firstOther, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" - ", secondOther, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        // H opens the denominator as well as appearing twice in the numerator; one height value
        // fills all three places.
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, GeometryQuantity.Height.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // firstOtherSide and secondOtherSide are keyed by the computed ordinals, not fixed edges.
        // When solving b, firstOtherSide is a and secondOtherSide is c. Swapping them at the call
        // site would put each value under the wrong letter.
        equation = null;
        if (firstOtherSide != null || secondOtherSide != null || height != null || faceArea != null) {
            equation = new HashMap<Integer, Numeric>();
            if (firstOtherSide != null) {
                equation.put(firstOther, firstOtherSide);
            }
            if (secondOtherSide != null) {
                equation.put(secondOther, secondOtherSide);
            }
            if (height != null) {
                equation.put(GeometryQuantity.Height.ordinal(), height);
            }
            if (faceArea != null) {
                equation.put(GeometryQuantity.FaceArea.ordinal(), faceArea);
            }
        }
        return builder.buildWith(equation);
    }

    /**
     * Symbolic height formula from total area.
     */
    public RenderedExpression height() {
        return buildHeight(null, null, null, null, null);
    }

    /**
     * Renders H = (P − 2*P₁) / (a + b + c), using the base perimeter as the divisor. Example: P =
     * 132, P₁ = 6, a = 3, b = 4, c = 5 give (132 − 12) / 12 = 10.
     */
    public RenderedExpression buildHeight(Numeric area, Numeric baseArea, Numeric sideA, Numeric sideB, Numeric sideC) {
        HashMap<Integer, Numeric> equation;
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(GeometryQuantity.Height.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, GeometryQuantity.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(" - ");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", GeometryQuantity.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        // Edge a opens the denominator with NotDisplay; b and c follow with " + " and
        // IfNotSimpleOrRoot, so a compound value there may be bracketed.
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, GeometryQuantity.SideLengthA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" + ", GeometryQuantity.SideLengthB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryQuantity.SideLengthC.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // The null check covers all five arguments, although the parameter order differs from the
        // order of the map insertions.
        if (baseArea == null && sideA == null && sideB == null && sideC == null && area == null) {
            equation = null;
        } else {
            equation = new HashMap<Integer, Numeric>();
            if (baseArea != null) {
                equation.put(GeometryQuantity.BaseArea.ordinal(), baseArea);
            }
            if (sideA != null) {
                equation.put(GeometryQuantity.SideLengthA.ordinal(), sideA);
            }
            if (sideB != null) {
                equation.put(GeometryQuantity.SideLengthB.ordinal(), sideB);
            }
            if (sideC != null) {
                equation.put(GeometryQuantity.SideLengthC.ordinal(), sideC);
            }
            if (area != null) {
                equation.put(GeometryQuantity.Area.ordinal(), area);
            }
        }
        return builder.buildWith(equation);
    }

    /**
     * Symbolic height formula from lateral area.
     */
    public RenderedExpression heightFromFaceArea() {
        return buildHeightFromFaceArea(null, null, null, null);
    }

    /**
     * Renders H = P₂ / (a + b + c). Example: P₂ = 120, a = 3, b = 4, c = 5 give 120 / 12 = 10.
     */
    public RenderedExpression buildHeightFromFaceArea(Numeric faceArea, Numeric sideA, Numeric sideB, Numeric sideC) {
        HashMap<Integer, Numeric> equation;
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(GeometryQuantity.Height.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, GeometryQuantity.FaceArea.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, GeometryQuantity.SideLengthA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" + ", GeometryQuantity.SideLengthB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", GeometryQuantity.SideLengthC.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // All four arguments are checked, so a faceArea given alone still produces a one-entry
        // map.
        if (sideA == null && sideB == null && sideC == null && faceArea == null) {
            equation = null;
        } else {
            equation = new HashMap<Integer, Numeric>();
            if (sideA != null) {
                equation.put(GeometryQuantity.SideLengthA.ordinal(), sideA);
            }
            if (sideB != null) {
                equation.put(GeometryQuantity.SideLengthB.ordinal(), sideB);
            }
            if (sideC != null) {
                equation.put(GeometryQuantity.SideLengthC.ordinal(), sideC);
            }
            if (faceArea != null) {
                equation.put(GeometryQuantity.FaceArea.ordinal(), faceArea);
            }
        }
        return builder.buildWith(equation);
    }

    /**
     * quantity is the ordinal of the term being solved for; the formula is rendered without
     * values.
     */
    public RenderedExpression heightFromVolume(int quantity) {
        return buildHeightFromVolume(quantity, null, null);
    }

    /**
     * Renders quantity = V / divisor. The divisor is P₁ for every quantity except BaseArea itself,
     * which divides by H. Example: V = 60 and P₁ = 6 give H = 10; solving P₁ with V = 60 and H =
     * 10 gives 6.
     */
    public RenderedExpression buildHeightFromVolume(int quantity, Numeric volume, Numeric divisorValue) {
        HashMap<Integer, Numeric> equation;
        // solving for the base area divides by the height, otherwise by the base area
        int divisor = GeometryQuantity.BaseArea.ordinal();
        if (quantity == divisor) {
            divisor = GeometryQuantity.Height.ordinal();
        }
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // The left side comes straight from quantity, so any ordinal other than BaseArea gets the
        // V / P₁ form.
        builder.load(termAt(quantity));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, GeometryQuantity.Volume.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, divisor, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        equation = null;
        if (volume != null || divisorValue != null) {
            equation = new HashMap<Integer, Numeric>();
            if (volume != null) {
                equation.put(GeometryQuantity.Volume.ordinal(), volume);
            }
            if (divisorValue != null) {
                // divisorValue is stored under whichever divisor was chosen above, so it must be a
                // height when solving for P₁ and a base area otherwise.
                equation.put(divisor, divisorValue);
            }
        }
        return builder.buildWith(equation);
    }

    /**
     * Symbolic volume formula.
     */
    public RenderedExpression volume() {
        return buildVolume(null, null);
    }

    /**
     * Renders V = P₁*H, with P₁ attached to the " = " token. Example: P₁ = 6 and H = 10 give V =
     * 60.
     */
    public RenderedExpression buildVolume(Numeric baseArea, Numeric height) {
        HashMap<Integer, Numeric> equation;
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(GeometryQuantity.Volume.ordinal()));
        builder.addTokenGroupedWithPolicy(" = ", GeometryQuantity.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", GeometryQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        // With neither value given, buildWith receives null; otherwise only the supplied values
        // are put in the map.
        if (baseArea == null && height == null) {
            equation = null;
        } else {
            equation = new HashMap<Integer, Numeric>();
            if (baseArea != null) {
                equation.put(GeometryQuantity.BaseArea.ordinal(), baseArea);
            }
            if (height != null) {
                equation.put(GeometryQuantity.Height.ordinal(), height);
            }
        }
        return builder.buildWith(equation);
    }
}
