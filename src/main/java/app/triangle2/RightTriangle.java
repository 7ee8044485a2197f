/*
 * Builds rendered formulas for a right triangle whose two legs are equal, choosing at construction
 * which vertex holds the right angle and so which sides are legs and which is the hypotenuse. The
 * constructor records the leg and angle roles through setters on RightTriangleFormulas, and each
 * formula method reads them back through getLegA, getLegB and getHeightToBase. Static helpers
 * prepare the label map and the TermTable of symbols, colours and kinds, all keyed by
 * TriangleProperty ordinals. Each formula method appends the tokens for one relation to an
 * ExpressionBuilder, optionally maps one given value to the ordinal of its input term, and calls
 * buildWith.
 */
package app.triangle2;

import android.annotation.SuppressLint;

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
 * Android lint's UseSparseArrays check flags HashMap with Integer keys; the formula methods build
 * such maps keyed by TriangleProperty ordinals, and the annotation silences that warning for the
 * whole class.
 */
@SuppressLint("UseSparseArrays")
public class RightTriangle extends RightTriangleFormulas {

    /**
     * legA names the vertex that holds the right angle: the side opposite it becomes the
     * hypotenuse, and the other two sides become the legs, each paired with the angle opposite it.
     * The terms table is handed to the superclass, and the formula methods later read it through
     * terms and termAt.
     */
    public RightTriangle(TriangleProperty legA, TermTable terms) {
        super(legA, terms);
        // Right angle at Gamma: the legs are a and b with angles Alpha and Beta, which leaves c as
        // the hypotenuse.
        if(legA == TriangleProperty.Gamma)
        {
            setLegA(TriangleProperty.SideA);
            setAngleA(TriangleProperty.Alpha);
            setLegB(TriangleProperty.SideB);
            setAngleB(TriangleProperty.Beta);
        }
        else if(legA == TriangleProperty.Beta)
        {
            // Right angle at Beta: the legs are a and c with angles Alpha and Gamma, which leaves
            // b as the hypotenuse.
            setLegA(TriangleProperty.SideA);
            setAngleA(TriangleProperty.Alpha);
            setLegB(TriangleProperty.SideC);
            setAngleB(TriangleProperty.Gamma);
        }
        else
        {
            // Reached for Alpha and for any other value, so the legs fall back to b and c. Unlike
            // getSideLabels and buildTable, no case here leaves the roles unset.
            setLegA(TriangleProperty.SideB);
            setAngleA(TriangleProperty.Beta);
            setLegB(TriangleProperty.SideC);
            setAngleB(TriangleProperty.Gamma);
        }
    }

    /**
     * Returns labels keyed by TriangleProperty ordinal. LinkedHashMap keeps insertion order, so the
     * labels list legs, then the hypotenuse, height, area, perimeter, angles and radii. For a
     * right-angle vertex other than Gamma, Beta or Alpha, only the two radius labels are added.
     */
    public static LinkedHashMap<Integer, String> getSideLabels(TriangleProperty legA) {
        LinkedHashMap<Integer, String> sideLabels = new LinkedHashMap<>();

        if(legA == TriangleProperty.Gamma) {
            // For Gamma, SideA and SideB share the leg label, SideC gets the hypotenuse label, and
            // HeightC is the altitude. The other branches keep the same label texts and only move
            // the keys.
            sideLabels.put(TriangleProperty.SideA.ordinal(), Translator.translate("Przyprostokątna"));
            sideLabels.put(TriangleProperty.SideB.ordinal(), Translator.translate("Przyprostokątna"));
            sideLabels.put(TriangleProperty.SideC.ordinal(), Translator.translate("Przeciwprostokątna"));
            sideLabels.put(TriangleProperty.HeightC.ordinal(), Translator.translate("Wysokość"));
            sideLabels.put(TriangleProperty.Area.ordinal(), Translator.translate("Pole"));
            sideLabels.put(TriangleProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
            sideLabels.put(TriangleProperty.Alpha.ordinal(), Translator.translate("Kąt I"));
            sideLabels.put(TriangleProperty.Beta.ordinal(), Translator.translate("Kąt II"));
        }
        else if(legA == TriangleProperty.Beta) {
            sideLabels.put(TriangleProperty.SideA.ordinal(), Translator.translate("Przyprostokątna"));
            sideLabels.put(TriangleProperty.SideC.ordinal(), Translator.translate("Przyprostokątna"));
            sideLabels.put(TriangleProperty.SideB.ordinal(), Translator.translate("Przeciwprostokątna"));
            sideLabels.put(TriangleProperty.HeightB.ordinal(), Translator.translate("Wysokość"));
            sideLabels.put(TriangleProperty.Area.ordinal(), Translator.translate("Pole"));
            sideLabels.put(TriangleProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
            sideLabels.put(TriangleProperty.Alpha.ordinal(), Translator.translate("Kąt I"));
            sideLabels.put(TriangleProperty.Gamma.ordinal(), Translator.translate("Kąt II"));
        }
        else if(legA == TriangleProperty.Alpha) {
            sideLabels.put(TriangleProperty.SideB.ordinal(), Translator.translate("Przyprostokątna"));
            sideLabels.put(TriangleProperty.SideC.ordinal(), Translator.translate("Przyprostokątna"));
            sideLabels.put(TriangleProperty.SideA.ordinal(), Translator.translate("Przeciwprostokątna"));
            sideLabels.put(TriangleProperty.HeightA.ordinal(), Translator.translate("Wysokość"));
            sideLabels.put(TriangleProperty.Area.ordinal(), Translator.translate("Pole"));
            sideLabels.put(TriangleProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
            sideLabels.put(TriangleProperty.Beta.ordinal(), Translator.translate("Kąt I"));
            sideLabels.put(TriangleProperty.Gamma.ordinal(), Translator.translate("Kąt II"));
        }

        // Both radius labels are added in every case, after the case-specific ones, so they always
        // come last in iteration order.
        sideLabels.put(TriangleProperty.Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
        sideLabels.put(TriangleProperty.Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));

        return sideLabels;
    }

    /**
     * Same as buildTable with hasAngles false, so the table gets only the sides, the height to the
     * hypotenuse, the area, the perimeter and the two radii.
     */
    public static TermTable buildDefaultTable(TriangleProperty legA) {
        return buildTable(legA, false);
    }

    /**
     * Fills a TermTable keyed by TriangleProperty ordinals with a symbol array, a colour and a
     * GeometryKind for each term. Entries that depend on hasAngles go through setTermFlag with
     * true rather than through setTermKind. For a legA other than Gamma, Beta or Alpha, only the
     * three sides and the two radii are filled, plus the half perimeter and the trig terms when
     * hasAngles is set.
     */
    public static TermTable buildTable(TriangleProperty legA, boolean hasAngles) {
        TermTable terms = new TermTable();

        // Sides
        terms.setTermKind(TriangleProperty.SideA.ordinal(), new String[] { Translator.translate("a") }, ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(TriangleProperty.SideB.ordinal(), new String[] { Translator.translate("b") }, ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(TriangleProperty.SideC.ordinal(), new String[] { Translator.translate("c") }, ShapeFactory.getOrange(), GeometryKind.Side);
        // With the right angle at Gamma, the altitude to hypotenuse c is HeightC, so that term
        // gets the symbol h.
        if(legA == TriangleProperty.Gamma) {
            // Height to the hypotenuse
            terms.setTermKind(TriangleProperty.HeightC.ordinal(), new String[] { Translator.translate("h") }, ShapeFactory.getLightBlue(), GeometryKind.Side);
            // Area
            terms.setTermKind(TriangleProperty.Area.ordinal(), new String[] { Translator.translate("P") }, ShapeFactory.getRed2(), GeometryKind.Area);
            // Perimeter
            terms.setTermKind(TriangleProperty.Perimeter.ordinal(), new String[] { Translator.translate("Obw") }, ShapeFactory.getRedColor(), GeometryKind.Area);
            if(hasAngles) {
                // Heights that coincide with the legs
                terms.setTermFlag(TriangleProperty.HeightA.ordinal(), new String[] { Translator.translate("b") }, ShapeFactory.getOrange(), GeometryKind.Side, true);
                terms.setTermFlag(TriangleProperty.HeightB.ordinal(), new String[] { Translator.translate("a") }, ShapeFactory.getOrange(), GeometryKind.Side, true);
                // Angles
                terms.setTermFlag(TriangleProperty.Alpha.ordinal(), new String[] { Translator.translate("α") }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
                terms.setTermFlag(TriangleProperty.Beta.ordinal(), new String[] { Translator.translate("β") }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
                terms.setTermFlag(TriangleProperty.Gamma.ordinal(), new String[] { Translator.translate("γ") }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            }
        }
        else if(legA == TriangleProperty.Beta) {
            // Height to the hypotenuse
            terms.setTermKind(TriangleProperty.HeightB.ordinal(), new String[] { Translator.translate("h") }, ShapeFactory.getLightBlue(), GeometryKind.Side);
            // Area
            terms.setTermKind(TriangleProperty.Area.ordinal(), new String[] { Translator.translate("P") }, ShapeFactory.getRed2(), GeometryKind.Area);
            // Perimeter
            terms.setTermKind(TriangleProperty.Perimeter.ordinal(), new String[] { Translator.translate("Obw") }, ShapeFactory.getRedColor(), GeometryKind.Area);
            if(hasAngles) {
                // Heights that coincide with the legs
                terms.setTermFlag(TriangleProperty.HeightA.ordinal(), new String[] { Translator.translate("c") }, ShapeFactory.getOrange(), GeometryKind.Side, true);
                terms.setTermFlag(TriangleProperty.HeightC.ordinal(), new String[] { Translator.translate("a") }, ShapeFactory.getOrange(), GeometryKind.Side, true);
                // Angles
                terms.setTermFlag(TriangleProperty.Alpha.ordinal(), new String[] { Translator.translate("α") }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
                terms.setTermFlag(TriangleProperty.Beta.ordinal(), new String[] { Translator.translate("β") }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
                terms.setTermFlag(TriangleProperty.Gamma.ordinal(), new String[] { Translator.translate("γ") }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            }
        }
        else if(legA == TriangleProperty.Alpha) {
            // Height to the hypotenuse
            terms.setTermKind(TriangleProperty.HeightA.ordinal(), new String[] { Translator.translate("h") }, ShapeFactory.getLightBlue(), GeometryKind.Side);
            // Area
            terms.setTermKind(TriangleProperty.Area.ordinal(), new String[] { Translator.translate("P") }, ShapeFactory.getRed2(), GeometryKind.Area);
            // Perimeter
            terms.setTermKind(TriangleProperty.Perimeter.ordinal(), new String[] { Translator.translate("Obw") }, ShapeFactory.getRedColor(), GeometryKind.Area);
            if(hasAngles) {
                // Heights that coincide with the legs
                terms.setTermFlag(TriangleProperty.HeightB.ordinal(), new String[] { Translator.translate("c") }, ShapeFactory.getOrange(), GeometryKind.Side, true);
                terms.setTermFlag(TriangleProperty.HeightC.ordinal(), new String[] { Translator.translate("b") }, ShapeFactory.getOrange(), GeometryKind.Side, true);
                // Angles
                terms.setTermFlag(TriangleProperty.Alpha.ordinal(), new String[] { Translator.translate("α") }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
                terms.setTermFlag(TriangleProperty.Beta.ordinal(), new String[] { Translator.translate("β") }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
                terms.setTermFlag(TriangleProperty.Gamma.ordinal(), new String[] { Translator.translate("γ") }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            }
        }

        // Inscribed circle
        terms.setTermKind(TriangleProperty.Inradius.ordinal(), new String[] { "r" }, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        // Circumscribed circle
        terms.setTermKind(TriangleProperty.Circumradius.ordinal(), new String[] { "R" }, ShapeFactory.getPrimaryColor(), GeometryKind.Side);

        if(hasAngles) {
            // Half perimeter and trigonometric functions
            terms.setTermFlag(TriangleProperty.HalfPerimeter.ordinal(), new String[] { Translator.translate("s") }, ShapeFactory.getRedColor(), GeometryKind.Area, true);
            // Sine and cosine use two-part symbol arrays: the function name from TokenTags,
            // followed by the angle letter.
            terms.setTermFlag(TriangleProperty.SineAlpha.ordinal(), new String[] { TokenTags.sinName, "α" }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(TriangleProperty.SineBeta.ordinal(), new String[] { TokenTags.sinName, "β" }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(TriangleProperty.SineGamma.ordinal(), new String[] { TokenTags.sinName, "γ" }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(TriangleProperty.CosineAlpha.ordinal(), new String[] { TokenTags.cosName, "α" }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(TriangleProperty.CosineBeta.ordinal(), new String[] { TokenTags.cosName, "β" }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(TriangleProperty.CosineGamma.ordinal(), new String[] { TokenTags.cosName, "γ" }, ShapeFactory.getViolet(), GeometryKind.Angle, true);
        }

        return terms;
    }

    /**
     * Forwards the arguments unchanged to RightTriangleFormulas.buildTableWithValues and adds no
     * logic of its own.
     */
    public static TermTable buildTableWithValues(TriangleProperty legA, boolean hasAngles, TermTable terms) {
        return RightTriangleFormulas.buildTableWithValues(legA, hasAngles, terms);
    }

    // *** Formulas

    // Pole = ( a^2 ) / 2
    // a = jedna z przyprostokątnych
    public RenderedExpression areaFormula3() { return areaFormula(null); }
    /**
     * Builds P = a²/2, where a is the leg from getLegA; this equals a·b/2 because both legs are
     * equal. Example: leg 4 gives 16/2 = 8. The leg term uses BracketPolicy.IfNotNaturalOrPI,
     * unlike the IfNotSimpleOrRoot of the other formulas, and it sits directly before the exponent
     * tokens.
     */
    public RenderedExpression areaFormula(Numeric valueWithCm) {
        int legA = getLegA().ordinal();

        ExpressionBuilder expBuilder = new ExpressionBuilder(terms);
        expBuilder.load(termAt(TriangleProperty.Area.ordinal()));
        expBuilder.addToken(" = ");
        expBuilder.addToken(TokenTags.fractionStart);
        expBuilder.addTokenGroupedWithPolicy(TokenTags.counterStart, legA, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        expBuilder.addToken(TokenTags.powStart);
        expBuilder.addToken("2");
        expBuilder.addToken(TokenTags.powEnd);
        expBuilder.addToken(TokenTags.counterEnd);
        expBuilder.addToken(TokenTags.denominatorStart);
        expBuilder.addToken("2");
        expBuilder.addToken(TokenTags.denominatorEnd);
        expBuilder.addToken(TokenTags.fractionEnd);

        // A given value is keyed by the leg's ordinal, the term the formula reads, so that
        // buildWith can substitute it. The no-argument overload passes null, and then no map is
        // built.
        HashMap<Integer, Numeric> values = null;
        if (valueWithCm != null) {
            values = new HashMap<Integer, Numeric>();
            values.put(legA, valueWithCm);
        }

        return expBuilder.buildWith(values);
    }

    // Height to the hypotenuse
    public RenderedExpression baseHeightFormula() { return baseHeightFormula(null); }
    /**
     * Builds h = a√2/2 for the altitude to the hypotenuse: the hypotenuse is a√2, and h =
     * a·a/(a√2). Example: a = 2 gives h = √2 ≈ 1.414. getHeightToBase picks the altitude term;
     * buildTable gives the symbol h to HeightC, HeightB or HeightA depending on the right-angle
     * vertex.
     */
    public RenderedExpression baseHeightFormula(Numeric valueWithCm) {
        int legA = getLegA().ordinal();
        int heightToBase = getHeightToBase().ordinal();

        ExpressionBuilder expBuilder = new ExpressionBuilder(terms);
        expBuilder.load(termAt(heightToBase));
        expBuilder.addToken(" = ");
        expBuilder.addToken(TokenTags.fractionStart);
        expBuilder.addTokenGroupedWithPolicy(TokenTags.counterStart, legA, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expBuilder.addToken("*");
        expBuilder.addToken(TokenTags.sqrtStart);
        expBuilder.addToken("2");
        expBuilder.addToken(TokenTags.sqrtEnd);
        expBuilder.addToken(TokenTags.counterEnd);
        expBuilder.addToken(TokenTags.denominatorStart);
        expBuilder.addToken("2");
        expBuilder.addToken(TokenTags.denominatorEnd);
        expBuilder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (valueWithCm != null) {
            values = new HashMap<Integer, Numeric>();
            values.put(legA, valueWithCm);
        }

        return expBuilder.buildWith(values);
    }

    // Inscribed circle
    public RenderedExpression inradiusFormula() { return inradiusFormula(null); }
    /**
     * Inradius r = a(2−√2)/2, from r = (a + a − a√2)/2 for a right triangle. Example: a = 2 gives
     * r ≈ 2·0.586/2 ≈ 0.586. The bracketed (2 − √2) is written with plain "(" and ")" tokens, not
     * as a grouped term.
     */
    public RenderedExpression inradiusFormula(Numeric valueWithCm) {
        int legA = getLegA().ordinal();

        ExpressionBuilder expBuilder = new ExpressionBuilder(terms);
        expBuilder.load(termAt(TriangleProperty.Inradius.ordinal()));
        expBuilder.addToken(" = ");
        expBuilder.addToken(TokenTags.fractionStart);
        expBuilder.addTokenGroupedWithPolicy(TokenTags.counterStart, legA, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expBuilder.addToken("*");
        expBuilder.addToken("(");
        expBuilder.addToken("2");
        expBuilder.addToken("-");
        expBuilder.addToken(TokenTags.sqrtStart);
        expBuilder.addToken("2");
        expBuilder.addToken(TokenTags.sqrtEnd);
        expBuilder.addToken(")");
        expBuilder.addToken(TokenTags.counterEnd);
        expBuilder.addToken(TokenTags.denominatorStart);
        expBuilder.addToken("2");
        expBuilder.addToken(TokenTags.denominatorEnd);
        expBuilder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (valueWithCm != null) {
            values = new HashMap<Integer, Numeric>();
            values.put(legA, valueWithCm);
        }

        return expBuilder.buildWith(values);
    }

    // Perimeter
    public RenderedExpression perimeterFormula3() { return perimeterFormula(null); }
    /**
     * The perimeter is a + a + a√2 = a(2+√2). Example: a = 2 gives about 2·3.414 ≈ 6.83. There is
     * no fraction here, so the " = " token itself is grouped with the leg term.
     */
    public RenderedExpression perimeterFormula(Numeric valueWithCm) {
        int legA = getLegA().ordinal();

        ExpressionBuilder expBuilder = new ExpressionBuilder(terms);
        expBuilder.load(termAt(TriangleProperty.Perimeter.ordinal()));
        expBuilder.addTokenGroupedWithPolicy(" = ", legA, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expBuilder.addToken("*");
        expBuilder.addToken("(");
        expBuilder.addToken("2");
        expBuilder.addToken(" + ");
        expBuilder.addToken(TokenTags.sqrtStart);
        expBuilder.addToken("2");
        expBuilder.addToken(TokenTags.sqrtEnd);
        expBuilder.addToken(")");

        HashMap<Integer, Numeric> values = null;
        if (valueWithCm != null) {
            values = new HashMap<Integer, Numeric>();
            values.put(legA, valueWithCm);
        }

        return expBuilder.buildWith(values);
    }

    // Leg from the area
    public RenderedExpression fromAreaFormula() { return fromAreaFormula(null); }
    /**
     * Inverts the area formula: from a²/2 = P, a = √(2P). Example: P = 8 gives √16 = 4. The area
     * term is grouped with the "*" token inside the root, and a given value is keyed by the Area
     * ordinal, not the leg.
     */
    public RenderedExpression fromAreaFormula(Numeric valueWithCm) {
        int legA1 = getLegA().ordinal();
        int area = TriangleProperty.Area.ordinal();

        ExpressionBuilder expBuilder = new ExpressionBuilder(terms);
        expBuilder.load(termAt(legA1));
        expBuilder.addToken(" = ");
        expBuilder.addToken(TokenTags.sqrtStart);
        expBuilder.addToken("2");
        expBuilder.addTokenGroupedWithPolicy("*", area, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expBuilder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> values = null;
        if (valueWithCm != null) {
            values = new HashMap<Integer, Numeric>();
            values.put(area, valueWithCm);
        }

        return expBuilder.buildWith(values);
    }

    // Leg from the height to the hypotenuse
    public RenderedExpression dependentFormula() { return dependentFormula(null); }
    /**
     * Inverts the altitude formula: from h = a√2/2, a = h√2. Example: h = √2 gives a = 2. The
     * given value goes to the altitude ordinal from getHeightToBase.
     */
    public RenderedExpression dependentFormula(Numeric valueWithCm) {
        int legA = getLegA().ordinal();
        int heightToBase = getHeightToBase().ordinal();

        ExpressionBuilder expBuilder = new ExpressionBuilder(terms);
        expBuilder.load(termAt(legA));
        expBuilder.addTokenGroupedWithPolicy(" = ", heightToBase, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expBuilder.addToken("*");
        expBuilder.addToken(TokenTags.sqrtStart);
        expBuilder.addToken("2");
        expBuilder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> values = null;
        if (valueWithCm != null) {
            values = new HashMap<Integer, Numeric>();
            values.put(heightToBase, valueWithCm);
        }

        return expBuilder.buildWith(values);
    }

    // Przyprostokątna = Promień wpisu * ( 2 + √2 )
    public RenderedExpression radiusFormula() { return radiusFormula(null); }
    /**
     * Inverts the inradius formula: a = 2r/(2−√2), which simplifies to r(2+√2). Example: r ≈ 0.586
     * gives a ≈ 2. The value is keyed by the Inradius ordinal.
     */
    public RenderedExpression radiusFormula(Numeric valueWithCm) {
        int legA = getLegA().ordinal();
        int inradius = TriangleProperty.Inradius.ordinal();

        ExpressionBuilder expBuilder = new ExpressionBuilder(terms);
        expBuilder.load(termAt(legA));
        expBuilder.addTokenGroupedWithPolicy(" = ", inradius, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expBuilder.addToken("*");
        expBuilder.addToken("(");
        expBuilder.addToken("2");
        expBuilder.addToken("+");
        expBuilder.addToken(TokenTags.sqrtStart);
        expBuilder.addToken("2");
        expBuilder.addToken(TokenTags.sqrtEnd);
        expBuilder.addToken(")");

        HashMap<Integer, Numeric> values = null;
        if (valueWithCm != null) {
            values = new HashMap<Integer, Numeric>();
            values.put(inradius, valueWithCm);
        }

        return expBuilder.buildWith(values);
    }

    // Przyprostokątna = ( Obwód * ( 2 - √2 ) ) / 2
    public RenderedExpression sideFromPerimeterFormula() { return sideFromPerimeterFormula(null); }
    /**
     * Inverts the perimeter formula: a = Obw/(2+√2), and multiplying top and bottom by (2−√2)
     * gives Obw(2−√2)/2. Example: Obw ≈ 6.83 gives a ≈ 2. The value is keyed by the Perimeter
     * ordinal.
     */
    public RenderedExpression sideFromPerimeterFormula(Numeric valueWithCm) {
        int legA = getLegA().ordinal();

        ExpressionBuilder expBuilder = new ExpressionBuilder(terms);
        expBuilder.load(termAt(legA));
        expBuilder.addToken(" = ");
        expBuilder.addToken(TokenTags.fractionStart);
        expBuilder.addTokenGroupedWithPolicy(TokenTags.counterStart, TriangleProperty.Perimeter.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expBuilder.addToken("*");
        expBuilder.addToken("(");
        expBuilder.addToken("2");
        expBuilder.addToken(" - ");
        expBuilder.addToken(TokenTags.sqrtStart);
        expBuilder.addToken("2");
        expBuilder.addToken(TokenTags.sqrtEnd);
        expBuilder.addToken(")");
        expBuilder.addToken(TokenTags.counterEnd);
        expBuilder.addToken(TokenTags.denominatorStart);
        expBuilder.addToken("2");
        expBuilder.addToken(TokenTags.denominatorEnd);
        expBuilder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (valueWithCm != null) {
            values = new HashMap<Integer, Numeric>();
            values.put(TriangleProperty.Perimeter.ordinal(), valueWithCm);
        }

        return expBuilder.buildWith(values);
    }

    /**
     * from and to are TriangleProperty ordinals. The term at from is expressed through the term at to,
     * and any value given is substituted for to.
     */
    public RenderedExpression elementFormula(int from, int to) { return elementFormula(from, to, null); }
    /**
     * Chooses the relation from the leg roles, not from which TriangleProperty the terms are. A
     * leg expressed through the other leg is a bare equality, and a leg expressed through any
     * other term is to·√2/2, which holds when to is the hypotenuse: for example, to = 2√2 gives 2.
     * Every from that is neither leg is written as to·√2.
     */
    public RenderedExpression elementFormula(int from, int to, Numeric valueWithCm) {
        ExpressionBuilder expBuilder = new ExpressionBuilder(terms);
        expBuilder.load(termAt(from));
        if(from == getLegA().ordinal()) {
            if(to == getLegB().ordinal()) {
                // The bare equality a = b uses BracketPolicy.NotDisplay, the only place in this
                // class where that policy appears.
                expBuilder.addTokenGroupedWithPolicy(" = ", to, TokenGroup.BracketPolicy.NotDisplay);
            }
            else {
                expBuilder.addToken(" = ");
                expBuilder.addToken(TokenTags.fractionStart);
                expBuilder.addTokenGroupedWithPolicy(TokenTags.counterStart, to,
                                      TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
                expBuilder.addToken("*");
                expBuilder.addToken(TokenTags.sqrtStart);
                expBuilder.addToken("2");
                expBuilder.addToken(TokenTags.sqrtEnd);
                expBuilder.addToken(TokenTags.counterEnd);
                expBuilder.addToken(TokenTags.denominatorStart);
                expBuilder.addToken("2");
                expBuilder.addToken(TokenTags.denominatorEnd);
                expBuilder.addToken(TokenTags.fractionEnd);
            }
        }
        else if(from == getLegB().ordinal()) {
            // Mirrors the leg A branch with the legs swapped; the token sequence is identical.
            if(to == getLegA().ordinal()) {
                expBuilder.addTokenGroupedWithPolicy(" = ", to, TokenGroup.BracketPolicy.NotDisplay);
            }
            else {
                expBuilder.addToken(" = ");
                expBuilder.addToken(TokenTags.fractionStart);
                expBuilder.addTokenGroupedWithPolicy(TokenTags.counterStart, to,
                                      TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
                expBuilder.addToken("*");
                expBuilder.addToken(TokenTags.sqrtStart);
                expBuilder.addToken("2");
                expBuilder.addToken(TokenTags.sqrtEnd);
                expBuilder.addToken(TokenTags.counterEnd);
                expBuilder.addToken(TokenTags.denominatorStart);
                expBuilder.addToken("2");
                expBuilder.addToken(TokenTags.denominatorEnd);
                expBuilder.addToken(TokenTags.fractionEnd);
            }
        }
        else {
            // Reached when from is neither leg, for example the hypotenuse: c = a√2, so leg 2
            // gives c ≈ 2.83. What to is gets no check here.
            expBuilder.addTokenGroupedWithPolicy(" = ", to, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            expBuilder.addToken("*");
            expBuilder.addToken(TokenTags.sqrtStart);
            expBuilder.addToken("2");
            expBuilder.addToken(TokenTags.sqrtEnd);
        }

        // The given value is keyed by to, the term on the right side, whichever branch built the
        // tokens.
        HashMap<Integer, Numeric> values = null;
        if (valueWithCm != null) {
            values = new HashMap<Integer, Numeric>();
            values.put(to, valueWithCm);
        }

        return expBuilder.buildWith(values);
    }
}
