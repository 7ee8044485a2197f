/*
 * Builds triangle formulas as RenderedExpression objects, plus the label maps and TermTables that
 * go with them. Most formula methods first work out which side, angle, height, sine or cosine
 * ordinals belong to the requested element. They then append tokens to an ExpressionBuilder over
 * the terms table and call buildWith with a map of known Numeric values, keyed by those same
 * TriangleProperty ordinals. The static factories give each ordinal its symbol, color and
 * GeometryKind, and a constructor installs one such table as terms. Many short public methods pass
 * only nulls on to a build* method, so their result shows symbols. The Heron and half-perimeter
 * builders are cached in fields after first use, and the builder of the latest
 * buildSideByCosineLaw call is kept in a field.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.PolynomialFormatter;
import app.RenderedExpression;
import app.TermTable;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TrigFunction;
import app.i18n.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

import static calc.expr.TokenGroup.BracketPolicy.IfNotNaturalOrPI;
import static calc.expr.TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
import static calc.expr.TokenGroup.BracketPolicy.NotDisplay;
import static calc.expr.TokenTags.cosName;
import static calc.expr.TokenTags.counterEnd;
import static calc.expr.TokenTags.counterStart;
import static calc.expr.TokenTags.denominatorEnd;
import static calc.expr.TokenTags.denominatorStart;
import static calc.expr.TokenTags.fractionEnd;
import static calc.expr.TokenTags.fractionStart;
import static calc.expr.TokenTags.powEnd;
import static calc.expr.TokenTags.powStart;
import static calc.expr.TokenTags.sinName;
import static calc.expr.TokenTags.sqrtEnd;
import static calc.expr.TokenTags.sqrtStart;
import static calc.expr.TrigFunction.Kind.Cos;
import static calc.expr.TrigFunction.Kind.Sin;
import static app.triangle2.TriangleProperty.*;

/**
 * Every formula builder here resolves its symbols through the inherited terms table and termAt.
 * The value maps are HashMap<Integer, Numeric> keyed by ordinals, and the lint suppression covers
 * that choice of map over a sparse array.
 */
@SuppressLint("UseSparseArrays")
public class TriangleShape extends ExpressionFormatter {

    /**
     * Filled on the first buildHalfPerimeterSum call from the terms table held at that moment.
     * Later calls reuse the same builder and only hand it a new value map.
     */
    private ExpressionBuilder halfPerimeterCache;
    /**
     * Filled by the first heronAreaCache-null call of heronAreaCache users (areaFormula and
     * heronAreaFormula), then reused, so the token sequence is fixed by whatever terms held at
     * that first call.
     */
    private ExpressionBuilder heronAreaCache;
    /**
     * Overwritten by each buildSideByCosineLaw call before its tokens are added, so it holds the
     * builder of the latest such call. buildCosineAngleLaw declares a local with the same name and
     * leaves this field untouched.
     */
    private ExpressionBuilder cosineLawFormula;

    /**
     * The given table decides which ordinals have a term at all. termAt in every formula method
     * looks symbols up there, so a table built with loadAll false lacks the optional terms that
     * some formulas refer to.
     */
    public TriangleShape(TermTable terms) {
        this.terms = terms;
    }

    /**
     * Uses the full table with loadAll true. That table registers the half perimeter, both radii,
     * the sines, cosines, medians and side segments alongside the base sides, heights, angles,
     * area and perimeter.
     */
    public TriangleShape() {
        this(buildFullFormulas(true));
    }

    /**
     * The map keys are TriangleProperty ordinals, and insertion order is kept as the display order.
     */
    public static LinkedHashMap<Integer, String> fullLabels() {
        // Translator.translate runs on every call and a new map is returned each time, so nothing
        // is cached between calls. Sines and cosines share one translated word with a Greek letter
        // appended, and the three medians share one translated phrase with a subscript digit
        // appended.
        var map = new LinkedHashMap<Integer, String>();
        map.put(SideA.ordinal(), Translator.translate("Bok I"));
        map.put(SideB.ordinal(), Translator.translate("Bok II"));
        map.put(SideC.ordinal(), Translator.translate("Bok III"));
        map.put(HeightA.ordinal(), Translator.translate("Wysokość I"));
        map.put(HeightB.ordinal(), Translator.translate("Wysokość II"));
        map.put(HeightC.ordinal(), Translator.translate("Wysokość III"));
        map.put(Area.ordinal(), Translator.translate("Pole"));
        map.put(Perimeter.ordinal(), Translator.translate("Obwód"));
        map.put(HalfPerimeter.ordinal(), Translator.translate("Połowa obwodu"));
        map.put(Alpha.ordinal(), Translator.translate("Kąt I"));
        map.put(Beta.ordinal(), Translator.translate("Kąt II"));
        map.put(Gamma.ordinal(), Translator.translate("Kąt III"));
        map.put(SineAlpha.ordinal(), Translator.translate("Sinus") + " α");
        map.put(SineBeta.ordinal(), Translator.translate("Sinus") + " β");
        map.put(SineGamma.ordinal(), Translator.translate("Sinus") + " γ");
        map.put(CosineAlpha.ordinal(), Translator.translate("Cosinus") + " α");
        map.put(CosineBeta.ordinal(), Translator.translate("Cosinus") + " β");
        map.put(CosineGamma.ordinal(), Translator.translate("Cosinus") + " γ");
        map.put(MedianA.ordinal(), Translator.translate("Środkowa boku") + "₁");
        map.put(MedianB.ordinal(), Translator.translate("Środkowa boku") + "₂");
        map.put(MedianC.ordinal(), Translator.translate("Środkowa boku") + "₃");
        return map;
    }

    /**
     * Holds sides, angles, cosines and area only, with no heights, perimeter, sines, medians or
     * radii. The cosines come before the area, so iteration lists the area last.
     */
    public static LinkedHashMap<Integer, String> basicLabels() {
        var map = new LinkedHashMap<Integer, String>();
        map.put(SideA.ordinal(), Translator.translate("Bok I"));
        map.put(SideB.ordinal(), Translator.translate("Bok II"));
        map.put(SideC.ordinal(), Translator.translate("Bok III"));
        map.put(Alpha.ordinal(), Translator.translate("Kąt I"));
        map.put(Beta.ordinal(), Translator.translate("Kąt II"));
        map.put(Gamma.ordinal(), Translator.translate("Kąt III"));
        map.put(CosineAlpha.ordinal(), Translator.translate("Cosinus") + " α");
        map.put(CosineBeta.ordinal(), Translator.translate("Cosinus") + " β");
        map.put(CosineGamma.ordinal(), Translator.translate("Cosinus") + " γ");
        map.put(Area.ordinal(), Translator.translate("Pole"));
        return map;
    }

    /**
     * Same layout as basicLabels with the three sines in place of the cosines. The circumradius
     * label is added just before the area, which again comes last.
     */
    public static LinkedHashMap<Integer, String> sineLabels() {
        var map = new LinkedHashMap<Integer, String>();
        map.put(SideA.ordinal(), Translator.translate("Bok I"));
        map.put(SideB.ordinal(), Translator.translate("Bok II"));
        map.put(SideC.ordinal(), Translator.translate("Bok III"));
        map.put(Alpha.ordinal(), Translator.translate("Kąt I"));
        map.put(Beta.ordinal(), Translator.translate("Kąt II"));
        map.put(Gamma.ordinal(), Translator.translate("Kąt III"));
        map.put(SineAlpha.ordinal(), Translator.translate("Sinus") + " α");
        map.put(SineBeta.ordinal(), Translator.translate("Sinus") + " β");
        map.put(SineGamma.ordinal(), Translator.translate("Sinus") + " γ");
        map.put(Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));
        map.put(Area.ordinal(), Translator.translate("Pole"));
        return map;
    }


    /**
     * Returns the base table only: with loadAll false, none of the setTermFlag entries are
     * registered.
     */
    public static TermTable defaultFormulas() {
        return buildFullFormulas(false);
    }

    /**
     * setTermKind registers the terms every variant carries, and the optional terms go through
     * setTermFlag with a trailing true only when loadAll is set. Symbols pass through
     * Translator.translate, except r, R and the sine and cosine pairs, whose array holds the
     * sinName or cosName token followed by the Greek letter.
     */
    public static TermTable buildFullFormulas(boolean loadAll) {
        var terms = new TermTable();
        terms.setTermKind(SideA.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(SideB.ordinal(), new String[]{Translator.translate("b")}, ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(SideC.ordinal(), new String[]{Translator.translate("c")}, ShapeFactory.getOrange(), GeometryKind.Side);
        // Heights share GeometryKind.Side with the sides, so within this table they differ from
        // the sides only in their symbol and color.
        terms.setTermKind(HeightA.ordinal(), new String[]{Translator.translate("h₁")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        terms.setTermKind(HeightB.ordinal(), new String[]{Translator.translate("h₂")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        terms.setTermKind(HeightC.ordinal(), new String[]{Translator.translate("h₃")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        // Perimeter is typed GeometryKind.Area like the area itself, with its own color.
        terms.setTermKind(Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
        terms.setTermKind(Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ShapeFactory.getRedColor(), GeometryKind.Area);
        terms.setTermKind(Alpha.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(Beta.ordinal(), new String[]{Translator.translate("β")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(Gamma.ordinal(), new String[]{Translator.translate("γ")}, ShapeFactory.getViolet(), GeometryKind.Angle);

        // Optional terms: half perimeter, inradius, circumradius, the three sines and cosines, the
        // three medians and the two segments of side c.
        if (loadAll) {
            terms.setTermFlag(HalfPerimeter.ordinal(), new String[]{Translator.translate("s")}, ShapeFactory.getRedColor(), GeometryKind.Area, true);
            terms.setTermFlag(Inradius.ordinal(), new String[]{"r"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side, true);
            terms.setTermFlag(Circumradius.ordinal(), new String[]{"R"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side, true);
            terms.setTermFlag(SineAlpha.ordinal(), new String[]{sinName, "α"}, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(SineBeta.ordinal(), new String[]{sinName, "β"}, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(SineGamma.ordinal(), new String[]{sinName, "γ"}, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(CosineAlpha.ordinal(), new String[]{cosName, "α"}, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(CosineBeta.ordinal(), new String[]{cosName, "β"}, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(CosineGamma.ordinal(), new String[]{cosName, "γ"}, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(MedianA.ordinal(), new String[]{Translator.translate("m₁")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);
            terms.setTermFlag(MedianB.ordinal(), new String[]{Translator.translate("m₂")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);
            terms.setTermFlag(MedianC.ordinal(), new String[]{Translator.translate("m₃")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);

            // c₁ and c₂ are registered only in this table; the sine and cosine tables do not
            // create terms for these ordinals.
            terms.setTermFlag(SideCSegmentToSideA.ordinal(), new String[]{Translator.translate("c₁")}, ShapeFactory.getOrange(), GeometryKind.Side, true);
            terms.setTermFlag(SideCSegmentToSideB.ordinal(), new String[]{Translator.translate("c₂")}, ShapeFactory.getOrange(), GeometryKind.Side, true);
        }
        return terms;
    }

    /**
     * Base sine-law table without the optional terms.
     */
    public static TermTable sineFormulas() {
        return buildSineFormulas(false);
    }

    /**
     * The base set here holds sides, angles, the three cosines and the area. Sines, the
     * circumradius, heights, perimeter, half perimeter, inradius and medians join only when
     * loadAll is set.
     */
    public static TermTable buildSineFormulas(boolean loadAll) {
        var terms = new TermTable();
        terms.setTermKind(SideA.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(SideB.ordinal(), new String[]{Translator.translate("b")}, ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(SideC.ordinal(), new String[]{Translator.translate("c")}, ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(Alpha.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(Beta.ordinal(), new String[]{Translator.translate("β")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(Gamma.ordinal(), new String[]{Translator.translate("γ")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(CosineAlpha.ordinal(), new String[]{cosName, "α"}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(CosineBeta.ordinal(), new String[]{cosName, "β"}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(CosineGamma.ordinal(), new String[]{cosName, "γ"}, ShapeFactory.getViolet(), GeometryKind.Angle);

        terms.setTermKind(Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
        // Without loadAll, none of these ordinals has a term in this table, so termAt finds
        // nothing for them here.
        if (loadAll) {
            terms.setTermFlag(HeightA.ordinal(), new String[]{Translator.translate("h₁")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);
            terms.setTermFlag(HeightB.ordinal(), new String[]{Translator.translate("h₂")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);
            terms.setTermFlag(HeightC.ordinal(), new String[]{Translator.translate("h₃")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);

            terms.setTermFlag(Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ShapeFactory.getRedColor(), GeometryKind.Area, true);
            terms.setTermFlag(HalfPerimeter.ordinal(), new String[]{Translator.translate("s")}, ShapeFactory.getRedColor(), GeometryKind.Area, true);

            terms.setTermFlag(Inradius.ordinal(), new String[]{"r"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side, true);
            terms.setTermFlag(Circumradius.ordinal(), new String[]{"R"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side, true);

            terms.setTermFlag(SineAlpha.ordinal(), new String[]{sinName, "α"}, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(SineBeta.ordinal(), new String[]{sinName, "β"}, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(SineGamma.ordinal(), new String[]{sinName, "γ"}, ShapeFactory.getViolet(), GeometryKind.Angle, true);

            terms.setTermFlag(MedianA.ordinal(), new String[]{Translator.translate("m₁")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);
            terms.setTermFlag(MedianB.ordinal(), new String[]{Translator.translate("m₂")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);
            terms.setTermFlag(MedianC.ordinal(), new String[]{Translator.translate("m₃")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);
        }
        return terms;
    }

    /**
     * Base cosine-law table without the optional terms.
     */
    public static TermTable defaultCosineFormulas() {
        return buildCosineFormulas(false);
    }

    /**
     * The base set here holds sides, angles, the three sines, the circumradius R and the area. The
     * cosines, like heights, perimeter, half perimeter, inradius and medians, are added only when
     * loadAll is set.
     */
    public static TermTable buildCosineFormulas(boolean loadAll) {
        var terms = new TermTable();
        terms.setTermKind(SideA.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(SideB.ordinal(), new String[]{Translator.translate("b")}, ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(SideC.ordinal(), new String[]{Translator.translate("c")}, ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(Alpha.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(Beta.ordinal(), new String[]{Translator.translate("β")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(Gamma.ordinal(), new String[]{Translator.translate("γ")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(SineAlpha.ordinal(), new String[]{sinName, "α"}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(SineBeta.ordinal(), new String[]{sinName, "β"}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(SineGamma.ordinal(), new String[]{sinName, "γ"}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(Circumradius.ordinal(), new String[]{"R"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        terms.setTermKind(Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);

        if (loadAll) {
            terms.setTermFlag(HeightA.ordinal(), new String[]{Translator.translate("h₁")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);
            terms.setTermFlag(HeightB.ordinal(), new String[]{Translator.translate("h₂")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);
            terms.setTermFlag(HeightC.ordinal(), new String[]{Translator.translate("h₃")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);

            terms.setTermFlag(Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ShapeFactory.getRedColor(), GeometryKind.Area, true);
            terms.setTermFlag(HalfPerimeter.ordinal(), new String[]{Translator.translate("s")}, ShapeFactory.getRedColor(), GeometryKind.Area, true);

            terms.setTermFlag(Inradius.ordinal(), new String[]{"r"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side, true);

            terms.setTermFlag(CosineAlpha.ordinal(), new String[]{cosName, "α"}, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(CosineBeta.ordinal(), new String[]{cosName, "β"}, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            terms.setTermFlag(CosineGamma.ordinal(), new String[]{cosName, "γ"}, ShapeFactory.getViolet(), GeometryKind.Angle, true);

            terms.setTermFlag(MedianA.ordinal(), new String[]{Translator.translate("m₁")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);
            terms.setTermFlag(MedianB.ordinal(), new String[]{Translator.translate("m₂")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);
            terms.setTermFlag(MedianC.ordinal(), new String[]{Translator.translate("m₃")}, ShapeFactory.getLightBlue(), GeometryKind.Side, true);
        }
        return terms;
    }

    /**
     * Symbols-only form: with both values null, buildHeightFormula passes a null map to buildWith.
     */
    public RenderedExpression heightFormula(int heightIndex) {
        return buildHeightFormula(heightIndex, null, null);
    }

    //h = 2 * P / side
    public RenderedExpression buildHeightFormula(int heightIndex, Numeric areaValue, Numeric sideValue) {
        // Picks the side that belongs to the height. For an index other than the three heights,
        // sideIndex stays -1, and that -1 is used as the denominator's term index and, when
        // sideValue is given, as its map key.
        int sideIndex = -1;
        if (heightIndex == HeightA.ordinal()) {
            sideIndex = SideA.ordinal();
        } else if (heightIndex == HeightB.ordinal()) {
            sideIndex = SideB.ordinal();
        } else if (heightIndex == HeightC.ordinal()) {
            sideIndex = SideC.ordinal();
        }
        // The height's term is loaded on the left, and the right side is 2·P over the side. For
        // example, P = 6 with side 4 gives h = 12 / 4 = 3.
        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(heightIndex));
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addToken(counterStart);
        ex.addToken("2");
        // The area is grouped together with its '*' under Area's ordinal, the same key areaValue
        // is stored under below.
        ex.addTokenGroupedWithPolicy("*", Area.ordinal(), IfNotSimpleOrRoot);
        ex.addToken(counterEnd);
        ex.addTokenGroupedWithPolicy(denominatorStart, sideIndex, NotDisplay);
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);

        // The map stays null unless at least one value is given, so with no values buildWith
        // receives null exactly as in heightFormula. Each given value is stored under the ordinal
        // the builder was handed.
        HashMap<Integer, Numeric> values = null;
        if (areaValue != null || sideValue != null) {
            values = new HashMap();
            if (areaValue != null) {
                values.put(Area.ordinal(), areaValue);
            }
            if (sideValue != null) {
                values.put(sideIndex, sideValue);
            }
        }
        return ex.buildWith(values);
    }

    /**
     * Fixed to side c, with no value map. With a = 3, b = 4 and γ = 90°, the cosine term is 0 and
     * c² = 9 + 16 = 25.
     */
    public RenderedExpression sideCCosineFormula() {
        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(SideC.ordinal()));
        ex.addToken(powStart);
        ex.addToken("2");
        ex.addToken(powEnd);
        // The squared sides are grouped with IfNotNaturalOrPI, while the product factors after '2'
        // use IfNotSimpleOrRoot.
        ex.addTokenGroupedWithPolicy(" = ", SideA.ordinal(), IfNotNaturalOrPI);
        ex.addToken(powStart);
        ex.addToken("2");
        ex.addToken(powEnd);
        ex.addTokenGroupedWithPolicy(" + ", SideB.ordinal(), IfNotNaturalOrPI);
        ex.addToken(powStart);
        ex.addToken("2");
        ex.addToken(powEnd);
        ex.addToken(" - ");
        ex.addToken("2");
        ex.addTokenGroupedWithPolicy("*", SideA.ordinal(), IfNotSimpleOrRoot);
        ex.addTokenGroupedWithPolicy("*", SideB.ordinal(), IfNotSimpleOrRoot);
        ex.addToken("*");
        // The cos name is added together with Gamma's ordinal, so the cosine factor is tied to the
        // angle term rather than to CosineGamma.
        ex.addTokenGrouped(cosName, Gamma.ordinal());
        return ex.buildWith(null);
    }

    /**
     * Symbols-only form with isSquared false, so the cos name stays in front of the angle.
     */
    public RenderedExpression cosineSideFormula(int index) {
        return buildCosineSideFormula(index, null, null, null, null, false);
    }

    /**
     * Writes the law of cosines for the squared side opposite the given angle, side1² = side2² +
     * side3² − 2·side2·side3·cos. For Beta this becomes b² = a² + c² − 2ac·cos β. valueB fills
     * side1, valueC side2 and valueA side3 for every angle. An angle other than Alpha, Beta or
     * Gamma leaves all three at -1.
     */
    public RenderedExpression buildCosineSideFormula(int index, Numeric valueB, Numeric valueC, Numeric valueA, Numeric cosValue, boolean isSquared) {
        int side1 = -1, side2 = -1, side3 = -1;
        if (index == Alpha.ordinal()) {
            side1 = SideA.ordinal();
            side2 = SideB.ordinal();
            side3 = SideC.ordinal();
        } else if (index == Beta.ordinal()) {
            side1 = SideB.ordinal();
            side2 = SideA.ordinal();
            side3 = SideC.ordinal();
        } else if (index == Gamma.ordinal()) {
            side1 = SideC.ordinal();
            side2 = SideA.ordinal();
            side3 = SideB.ordinal();
        }

        var ex = new ExpressionBuilder(terms);
        // The left side is added as a grouped token with an empty prefix rather than loaded, keyed
        // by side1's ordinal, which is the key valueB is stored under.
        ex.addTokenGroupedWithPolicy("", side1, IfNotNaturalOrPI);
        ex.addToken(powStart);
        ex.addToken("2");
        ex.addToken(powEnd);
        ex.addTokenGroupedWithPolicy(" = ", side2, IfNotNaturalOrPI);
        ex.addToken(powStart);
        ex.addToken("2");
        ex.addToken(powEnd);
        ex.addTokenGroupedWithPolicy(" + ", side3, IfNotNaturalOrPI);
        ex.addToken(powStart);
        ex.addToken("2");
        ex.addToken(powEnd);
        ex.addToken(" - ");
        ex.addToken("2");
        ex.addTokenGrouped("*", side2);
        ex.addTokenGrouped("*", side3);

        // the angle is replaced by its cosine; the unevaluated cosine stands in when no exact value exists
        Numeric cosTerm;
        // With isSquared and a value, cosValue becomes the argument of a Cos TrigFunction. The
        // angle's ordinal is then grouped straight after '*' with no cos name token. cosTerm
        // starts as that unevaluated TrigFunction and becomes f.evaluate() only when the result is
        // non-null and not negative. A negative or missing evaluation therefore leaves the
        // TrigFunction itself as the angle's value.
        if (isSquared && cosValue != null) {
            var cosEx = TrigFunction.toExpression(cosValue);
            var f = new TrigFunction(Cos, cosEx);
            cosTerm = f;
            Numeric evaluated = f.evaluate();
            ex.addTokenGroupedWithPolicy("*", index, IfNotSimpleOrRoot);
            if (evaluated != null && !evaluated.isNegative()) {
                cosTerm = evaluated;
            }
        } else {
            // In this branch the cos name is kept before the angle, and cosValue, possibly null,
            // is taken as the angle's value without change.
            ex.addToken("*");
            ex.addTokenGrouped(cosName, index);
            cosTerm = cosValue;
        }

        // The map is created when any input is non-null. cosTerm is stored under the angle ordinal
        // only when cosValue itself was non-null.
        HashMap<Integer, Numeric> values = null;
        if (valueB != null || valueC != null || valueA != null || cosValue != null) {
            values = new HashMap<Integer, Numeric>();
            if (valueB != null) {
                values.put(side1, valueB);
            }
            if (valueC != null) {
                values.put(side2, valueC);
            }
            if (valueA != null) {
                values.put(side3, valueA);
            }
            if (cosValue != null) {
                values.put(index, cosTerm);
            }
            // The solver reads the equation back from its tokens, so a decimal side hands it its
            // exact form (10·sin 100° for b = 9.8481), not its value rounded to the decimal places.
            if (isSquared) {
                // Every stored value, side or cosine, is replaced by the result of clone() with
                // setNegative(false) applied to it.
                values.replaceAll((key, value) -> {
                    Numeric exact = value.clone();
                    exact.setNegative(false);
                    return exact;
                });
            }
        }
        return ex.buildWith(values);
    }

    /**
     * Extended law of sines for all three sides, grouped on the sine ordinals, with no value map.
     * For a 3-4-5 right triangle, c / sin γ = 5 / 1 = 5, and 2R = 2·2.5.
     */
    public RenderedExpression circumradiusFormula() {
        var ex = new ExpressionBuilder(terms);
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, SideA.ordinal(), NotDisplay);
        ex.addToken(counterEnd);
        ex.addTokenGroupedWithPolicy(denominatorStart, SineAlpha.ordinal(), NotDisplay);
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, SideB.ordinal(), NotDisplay);
        ex.addToken(counterEnd);
        ex.addTokenGroupedWithPolicy(denominatorStart, SineBeta.ordinal(), NotDisplay);
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, SideC.ordinal(), NotDisplay);
        ex.addToken(counterEnd);
        ex.addTokenGroupedWithPolicy(denominatorStart, SineGamma.ordinal(), NotDisplay);
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);
        ex.addToken(" = ");
        ex.addToken("2");
        ex.addTokenGrouped("*", Circumradius.ordinal());
        return ex.buildWith(null);
    }

    /**
     * Only one link of that chain: side over its sine equals 2R. Any index other than SideA or
     * SideB maps to SineGamma, so the denominator falls back to sin γ.
     */
    public RenderedExpression sideSineFormula(int index) {
        int sine = index == SideA.ordinal() ? SineAlpha.ordinal()
                : index == SideB.ordinal() ? SineBeta.ordinal() : SineGamma.ordinal();
        var ex = new ExpressionBuilder(terms);
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, index, NotDisplay);
        ex.addToken(counterEnd);
        ex.addTokenGroupedWithPolicy(denominatorStart, sine, NotDisplay);
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);
        ex.addToken(" = ");
        ex.addToken("2");
        ex.addTokenGrouped("*", Circumradius.ordinal());
        return ex.buildWith(null);
    }

    /**
     * Equates the side-over-sine ratios of two sides, for example a/sin α = b/sin β. Both sines
     * are chosen with the same fallback to SineGamma, and no values are passed.
     */
    public RenderedExpression sineRatioFormula(int index, int otherIndex) {
        int sine = index == SideA.ordinal() ? SineAlpha.ordinal()
                : index == SideB.ordinal() ? SineBeta.ordinal() : SineGamma.ordinal();
        int otherSine = otherIndex == SideA.ordinal() ? SineAlpha.ordinal()
                : otherIndex == SideB.ordinal() ? SineBeta.ordinal() : SineGamma.ordinal();

        var ex = new ExpressionBuilder(terms);
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, index, NotDisplay);
        ex.addToken(counterEnd);
        ex.addTokenGroupedWithPolicy(denominatorStart, sine, NotDisplay);
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, otherIndex, NotDisplay);
        ex.addToken(counterEnd);
        ex.addTokenGroupedWithPolicy(denominatorStart, otherSine, NotDisplay);
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);
        return ex.buildWith(null);
    }

    /**
     * Builds a one-entry TermTable holding only s's term, under key 1. It formats that table with
     * PolynomialFormatter.buildProduct, passing the Rational 1/3 as the third argument.
     */
    public String[] getVariableTerms(TriangleProperty s) {
        var t = new TermTable();
        t.putTerm(1, termAt(s.ordinal()));
        var f = new PolynomialFormatter(t);
        return f.buildProduct(false, null, new Rational(1L, 3L), false);
    }

    /**
     * Perimeter formula with every value null, so the perimeter symbol is loaded on the left.
     */
    public RenderedExpression perimeterFormula() {
        return perimeterFormulaWithTerms(null, null, null);
    }

    /**
     * Side values only: perimeterValue is null, so buildPerimeterFormula loads the perimeter term
     * rather than grouping it.
     */
    public RenderedExpression perimeterFormulaWithTerms(Numeric a, Numeric b, Numeric c) {
        return buildPerimeterFormula(a, b, c, null);
    }

    /**
     * With sides 3, 4 and 5 the right side evaluates to 12.
     */
    public RenderedExpression buildPerimeterFormula(Numeric a, Numeric b, Numeric c, Numeric perimeterValue) {
        //Obwód: Obw = a + b + c
        var ex = new ExpressionBuilder(terms);
        // Without a perimeter value, the left side is loaded from termAt. With one, it is added as
        // a grouped token keyed by Perimeter's ordinal, the same key the value is stored under
        // below.
        if (perimeterValue == null) {
            ex.load(termAt(Perimeter.ordinal()));
        } else {
            ex.addTokenGrouped("", Perimeter.ordinal());
        }
        // The sides use NotDisplay here, unlike the IfNotSimpleOrRoot factors in the product
        // formulas.
        ex.addTokenGroupedWithPolicy(" = ", SideA.ordinal(), NotDisplay);
        ex.addTokenGroupedWithPolicy(" + ", SideB.ordinal(), NotDisplay);
        ex.addTokenGroupedWithPolicy(" + ", SideC.ordinal(), NotDisplay);
        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null || c != null || perimeterValue != null) {
            values = new HashMap<Integer, Numeric>();
            if (a != null) {
                values.put(SideA.ordinal(), a);
            }
            if (b != null) {
                values.put(SideB.ordinal(), b);
            }
            if (c != null) {
                values.put(SideC.ordinal(), c);
            }
            if (perimeterValue != null) {
                values.put(Perimeter.ordinal(), perimeterValue);
            }
        }
        return ex.buildWith(values);
    }


    /**
     * Symbols-only form of the side-from-height formula.
     */
    public RenderedExpression sideFromHeightFormula(int termIndex) {
        return buildSideFromHeightFormula(termIndex, null, null);
    }

    //side = 2 * P / h
    public RenderedExpression buildSideFromHeightFormula(int termIndex, Numeric areaValue, Numeric heightValue) {
        // Mirror of buildHeightFormula: the height matching the side goes in the denominator. P =
        // 6 with h = 3 gives side 12 / 3 = 4. An index other than the three sides leaves
        // heightIndex at -1, and that is the ordinal the denominator and heightValue use.
        int heightIndex = -1;
        if (termIndex == SideA.ordinal()) {
            heightIndex = HeightA.ordinal();
        } else if (termIndex == SideB.ordinal()) {
            heightIndex = HeightB.ordinal();
        } else if (termIndex == SideC.ordinal()) {
            heightIndex = HeightC.ordinal();
        }
        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(termIndex));
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addToken(counterStart);
        ex.addToken("2");
        ex.addTokenGroupedWithPolicy("*", Area.ordinal(), IfNotSimpleOrRoot);
        ex.addToken(counterEnd);
        ex.addTokenGroupedWithPolicy(denominatorStart, heightIndex, NotDisplay);
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);

        // Null unless a value is given. The area goes under Area's ordinal and the height under
        // heightIndex.
        HashMap<Integer, Numeric> values = null;
        if (areaValue != null || heightValue != null) {
            values = new HashMap();
            if (areaValue != null) {
                values.put(Area.ordinal(), areaValue);
            }
            if (heightValue != null) {
                values.put(heightIndex, heightValue);
            }
        }
        return ex.buildWith(values);
    }

    /**
     * Symbols-only form with isSquared false, so buildSideByCosineLaw always writes the cos name
     * before the angle.
     */
    public RenderedExpression sideByCosineLaw(int index) {
        return sideByCosineLawWithTerms(index, null, null, null);
    }

    /**
     * Passes the values through but never sets isSquared, so the cosine is never evaluated on this
     * path.
     */
    public RenderedExpression sideByCosineLawWithTerms(
            int index, Numeric valueB, Numeric valueC, Numeric valueCos) {
        return buildSideByCosineLaw(index, valueB, valueC, valueCos, false);
    }

    /**
     * Solves the law of cosines for a side under a square root, with cosIndex being the angle
     * opposite termIndex. valueB fills side1 and valueC side2. With a = 3, b = 4 and cos γ = 0, c
     * = √25 = 5. An index other than the three sides leaves side1, side2 and cosIndex at -1.
     */
    public RenderedExpression buildSideByCosineLaw(
            int termIndex, Numeric valueB, Numeric valueC, Numeric cosValue, boolean isSquared) {
        int side1 = -1, side2 = -1, cosIndex = -1;
        if (termIndex == SideA.ordinal()) {
            side1 = SideB.ordinal();
            side2 = SideC.ordinal();
            cosIndex = Alpha.ordinal();
        } else if (termIndex == SideB.ordinal()) {
            side1 = SideA.ordinal();
            side2 = SideC.ordinal();
            cosIndex = Beta.ordinal();
        } else if (termIndex == SideC.ordinal()) {
            side1 = SideA.ordinal();
            side2 = SideB.ordinal();
            cosIndex = Gamma.ordinal();
        }

        // The field is replaced before any token is added, so the builder of the previous call is
        // dropped.
        cosineLawFormula = new ExpressionBuilder(terms);
        cosineLawFormula.load(termAt(termIndex));
        cosineLawFormula.addToken(" = ");
        // sqrtStart opens the root together with the first squared side, and sqrtEnd after the
        // cosine factor closes it.
        cosineLawFormula.addTokenGroupedWithPolicy(sqrtStart, side1, IfNotNaturalOrPI);
        cosineLawFormula.addToken(powStart);
        cosineLawFormula.addToken("2");
        cosineLawFormula.addToken(powEnd);
        cosineLawFormula.addTokenGroupedWithPolicy(" + ", side2, IfNotNaturalOrPI);
        cosineLawFormula.addToken(powStart);
        cosineLawFormula.addToken("2");
        cosineLawFormula.addToken(powEnd);
        cosineLawFormula.addToken(" - ");
        cosineLawFormula.addToken("2");
        cosineLawFormula.addTokenGrouped("*", side1);
        cosineLawFormula.addTokenGrouped("*", side2);

        // an exactly known cosine replaces the angle's cos term
        boolean hasCosValue = false;
        Numeric cosTerm;
        // With isSquared, cosValue is the argument of a Cos TrigFunction. When evaluate() returns
        // a value, the angle's ordinal is grouped straight after '*' with no cos name, and that
        // evaluated cosine becomes the angle's value.
        if (isSquared && cosValue != null) {
            var cosEx = TrigFunction.toExpression(cosValue);
            var f = new TrigFunction(Cos, cosEx);
            cosTerm = f.evaluate();
            if (cosTerm != null) {
                hasCosValue = true;
                cosineLawFormula.addTokenGroupedWithPolicy("*", cosIndex, IfNotSimpleOrRoot);
            } else {
                // evaluate() returned null, so the raw cosValue is kept as the angle's value and
                // the cos name is written below.
                cosTerm = cosValue;
            }
        } else {
            cosTerm = cosValue;
        }
        // Reached on every path without an evaluated cosine, including isSquared false, so exactly
        // one form of the cosine factor is appended.
        if (!hasCosValue) {
            cosineLawFormula.addToken("*");
            cosineLawFormula.addTokenGrouped(cosName, cosIndex);
        }
        cosineLawFormula.addToken(sqrtEnd);

        // cosTerm goes under the angle's ordinal (Alpha, Beta or Gamma), not under a cosine
        // ordinal.
        HashMap<Integer, Numeric> values = null;
        if (valueB != null || valueC != null || cosValue != null) {
            values = new HashMap<Integer, Numeric>();
            if (valueB != null) {
                values.put(side1, valueB);
            }
            if (valueC != null) {
                values.put(side2, valueC);
            }
            if (cosValue != null) {
                values.put(cosIndex, cosTerm);
            }
        }
        return cosineLawFormula.buildWith(values);
    }

    /**
     * Symbols-only form of the cosine-term root formula.
     */
    public RenderedExpression sideCosineTermFormula(int termIndex) {
        return buildSideCosineTermFormula(termIndex, null, null, null);
    }

    /**
     * Symbols-only form of side = 2R·sin, keyed by sine ordinals.
     */
    public RenderedExpression sineCircumradiusFormula(int side) {
        return buildSineCircumradiusFormula(side, null, null);
    }

    /**
     * Same root form as buildSideByCosineLaw, but the factor is the cosine term itself
     * (CosineAlpha and so on) rather than cos applied to an angle. cosValue is therefore stored
     * unchanged under that cosine ordinal, and no evaluation happens. The builder is local, so the
     * cosineLawFormula field is not touched. With a = 3, b = 4 and cos γ = 0 this gives c = 5.
     */
    public RenderedExpression buildSideCosineTermFormula(int termIndex, Numeric valueB, Numeric valueC, Numeric cosValue) {
        int side1 = -1, side2 = -1, cosIndex = -1;
        if (termIndex == SideA.ordinal()) {
            side1 = SideB.ordinal();
            side2 = SideC.ordinal();
            cosIndex = CosineAlpha.ordinal();
        } else if (termIndex == SideB.ordinal()) {
            side1 = SideA.ordinal();
            side2 = SideC.ordinal();
            cosIndex = CosineBeta.ordinal();
        } else if (termIndex == SideC.ordinal()) {
            side1 = SideA.ordinal();
            side2 = SideB.ordinal();
            cosIndex = CosineGamma.ordinal();
        }

        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(termIndex));
        ex.addToken(" = ");

        ex.addTokenGroupedWithPolicy(sqrtStart, side1, IfNotNaturalOrPI);
        ex.addToken(powStart);
        ex.addToken("2");
        ex.addToken(powEnd);
        ex.addTokenGroupedWithPolicy(" + ", side2, IfNotNaturalOrPI);
        ex.addToken(powStart);
        ex.addToken("2");
        ex.addToken(powEnd);
        ex.addToken(" - ");
        ex.addToken("2");
        ex.addTokenGrouped("*", side1);
        ex.addTokenGrouped("*", side2);
        ex.addTokenGroupedWithPolicy("*", cosIndex, IfNotSimpleOrRoot);
        ex.addToken(sqrtEnd);

        HashMap<Integer, Numeric> values = null;
        if (valueB != null || valueC != null || cosValue != null) {
            values = new HashMap<Integer, Numeric>();
            if (valueB != null) {
                values.put(side1, valueB);
            }
            if (valueC != null) {
                values.put(side2, valueC);
            }
            if (cosValue != null) {
                values.put(cosIndex, cosValue);
            }
        }
        return ex.buildWith(values);
    }

    /**
     * Symbols-only form of the cosine-from-sides quotient.
     */
    public RenderedExpression angleCosineFormula(int index) {
        return buildAngleCosineFormula(index, null, null, null);
    }

    /**
     * Gives the cosine of an angle from the three sides, with side3 being the side opposite the
     * angle. For Alpha with a = 3, b = 4 and c = 5, cos α = (16 + 25 − 9) / 40 = 0.8. An index
     * other than the three angles leaves all sides at -1.
     */
    public RenderedExpression buildAngleCosineFormula(
            int index, Numeric valueB, Numeric valueC, Numeric valueA) {
        int side1 = -1, side2 = -1, side3 = -1;
        if (index == Alpha.ordinal()) {
            side1 = SideB.ordinal();
            side2 = SideC.ordinal();
            side3 = SideA.ordinal();
        } else if (index == Beta.ordinal()) {
            side1 = SideA.ordinal();
            side2 = SideC.ordinal();
            side3 = SideB.ordinal();
        } else if (index == Gamma.ordinal()) {
            side1 = SideA.ordinal();
            side2 = SideB.ordinal();
            side3 = SideC.ordinal();
        }
        new ExpressionBuilder(terms);
        var ex = new ExpressionBuilder(terms);
        // The left side is the cos name followed by the angle's loaded term, because index here is
        // an angle ordinal, not a cosine ordinal.
        ex.addToken(cosName);
        ex.load(termAt(index));
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, side1, IfNotNaturalOrPI);
        ex.addToken(powStart);
        ex.addToken("2");
        ex.addToken(powEnd);
        ex.addTokenGroupedWithPolicy(" + ", side2, IfNotNaturalOrPI);
        ex.addToken(powStart);
        ex.addToken("2");
        ex.addToken(powEnd);
        ex.addTokenGroupedWithPolicy(" - ", side3, IfNotNaturalOrPI);
        ex.addToken(powStart);
        ex.addToken("2");
        ex.addToken(powEnd);
        ex.addToken(counterEnd);
        // The denominator 2·side1·side2 groups both sides without a policy, unlike the squared
        // sides in the numerator.
        ex.addToken(denominatorStart);
        ex.addToken("2");
        ex.addTokenGrouped("*", side1);
        ex.addTokenGrouped("*", side2);
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);
        HashMap<Integer, Numeric> values = null;
        // valueB, valueC and valueA go to side1, side2 and side3 in that order, whatever the
        // angle.
        if (valueB != null || valueC != null || valueA != null) {
            values = new HashMap<Integer, Numeric>();
            if (valueB != null) {
                values.put(side1, valueB);
            }
            if (valueC != null) {
                values.put(side2, valueC);
            }
            if (valueA != null) {
                values.put(side3, valueA);
            }
        }
        return ex.buildWith(values);
    }

    //side = 2 * R * sin(angle)
    public RenderedExpression buildSineCircumradiusFormula(int side, Numeric sineValue, Numeric radiusValue) {
        // index is a side ordinal, and its sine ordinal is picked with the same fallback to
        // SineGamma. R = 2.5 and sin γ = 1 give c = 5.
        int sine = side == SideA.ordinal() ? SineAlpha.ordinal()
                : side == SideB.ordinal() ? SineBeta.ordinal() : SineGamma.ordinal();
        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(side));
        ex.addToken(" = ");
        ex.addToken("2");
        ex.addTokenGroupedWithPolicy("*", Circumradius.ordinal(), IfNotSimpleOrRoot);
        ex.addTokenGroupedWithPolicy("*", sine, IfNotSimpleOrRoot);

        // sineValue goes under the sine ordinal and radiusValue under Circumradius. The side on
        // the left is loaded and has no value slot.
        HashMap<Integer, Numeric> values = null;
        if (sineValue != null || radiusValue != null) {
            values = new HashMap<>();
            if (sineValue != null) {
                values.put(sine, sineValue);
            }
            if (radiusValue != null) {
                values.put(Circumradius.ordinal(), radiusValue);
            }
        }
        return ex.buildWith(values);
    }

    /**
     * Symbols-only form of the angle-from-angles formula.
     */
    public RenderedExpression angleSumFormula(int index) {
        return buildAngleSumFormula(index, null, null);
    }

    /**
     * Gives an angle from the other two, for example 180 − 60 − 50 = 70. The variables named side1
     * and side2 hold angle ordinals here. An index other than the three angles leaves both at -1.
     */
    public RenderedExpression buildAngleSumFormula(int index, Numeric valueB, Numeric valueC) {
        int side1 = -1, side2 = -1;
        if (index == Alpha.ordinal()) {
            side1 = Beta.ordinal();
            side2 = Gamma.ordinal();
        } else if (index == Beta.ordinal()) {
            side1 = Alpha.ordinal();
            side2 = Gamma.ordinal();
        } else if (index == Gamma.ordinal()) {
            side1 = Alpha.ordinal();
            side2 = Beta.ordinal();
        }

        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(index));
        ex.addToken(" = ");
        ex.addToken("180");
        ex.addTokenGroupedWithPolicy(" - ", side1, IfNotSimpleOrRoot);
        ex.addTokenGroupedWithPolicy(" - ", side2, IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> values = null;
        if (valueB != null || valueC != null) {
            values = new HashMap<Integer, Numeric>();
            if (valueB != null) {
                values.put(side1, valueB);
            }
            if (valueC != null) {
                values.put(side2, valueC);
            }
        }
        return ex.buildWith(values);
    }

    /**
     * Passes both values on but never evaluates the sine, so the sin name stays in the formula and
     * angleValue is substituted unchanged.
     */
    public RenderedExpression sideCosineFormula(int index, Numeric angleValue, Numeric radiusValue) {
        return buildSineCosineFormula(index, angleValue, radiusValue, false);
    }

    //side = 2 * R * sin(angle)
    public RenderedExpression buildSineCosineFormula(int index, Numeric angleValue, Numeric radiusValue, boolean evaluateSine) {
        // Same equation as buildSineCircumradiusFormula, but keyed by the angle ordinal with sin
        // written in front, and angleValue is the sine's argument. Any index other than SideA or
        // SideB falls back to Gamma.
        int angle = index == SideA.ordinal() ? Alpha.ordinal()
                : index == SideB.ordinal() ? Beta.ordinal() : Gamma.ordinal();
        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(index));
        ex.addToken(" = ");
        ex.addToken("2");
        ex.addTokenGroupedWithPolicy("*", Circumradius.ordinal(), IfNotSimpleOrRoot);
        boolean hasSineValue = false;
        Numeric sineTerm;
        // With evaluateSine, the angle is wrapped in a Sin TrigFunction. A non-null evaluate()
        // puts the angle's ordinal straight after '*' with no sin name, and the evaluated sine
        // becomes that ordinal's value.
        if (evaluateSine && angleValue != null) {
            var e = TrigFunction.toExpression(angleValue);
            var f = new TrigFunction(Sin, e);
            sineTerm = f.evaluate();
            if (sineTerm != null) {
                hasSineValue = true;
                ex.addTokenGroupedWithPolicy("*", angle, IfNotSimpleOrRoot);
            } else {
                // evaluate() returned null, so the sin name is kept and the raw angle is
                // substituted.
                sineTerm = angleValue;
            }
        } else {
            sineTerm = angleValue;
        }
        if (!hasSineValue) {
            ex.addToken("*");
            ex.addTokenGrouped(sinName, angle);
        }

        // sineTerm, either the evaluated sine or the angle itself, is stored under the angle's
        // ordinal.
        HashMap<Integer, Numeric> values = null;
        if (angleValue != null || radiusValue != null) {
            values = new HashMap<>();
            if (angleValue != null) {
                values.put(angle, sineTerm);
            }
            if (radiusValue != null) {
                values.put(Circumradius.ordinal(), radiusValue);
            }
        }
        return ex.buildWith(values);
    }

    /**
     * Every angle is grouped by its ordinal, though no value map is passed.
     */
    public RenderedExpression angleSumPlainFormula() {
        //Suma wszystkich kątów równa się 180 stopni
        var ex = new ExpressionBuilder(terms);
        ex.addTokenGrouped("", Alpha.ordinal());
        ex.addTokenGrouped(" + ", Beta.ordinal());
        ex.addTokenGrouped(" + ", Gamma.ordinal());
        ex.addToken(" = ");
        ex.addToken("180");
        return ex.buildWith(null);
    }

    /**
     * Heron's formula with no values. It builds heronAreaCache if it is still null, otherwise
     * reuses it.
     */
    public RenderedExpression areaFormula() {
        return heronAreaFormula(null, null, null, null);
    }

    /**
     * Returns buildSineAreaFormula's side-over-sine quotient for the two given sides, with no
     * values.
     */
    public RenderedExpression twoSidesAreaFormula(int sideA, int sideB) {
        return buildSineAreaFormula(sideA, sideB, null, null, null);
    }

    /**
     * sp is the half-perimeter value. With a = 3, b = 4, c = 5 and s = 6 the root is √(6·3·2·1) =
     * 6. Tokens are appended only while the cache is null, so the first call fixes the sequence
     * and later calls only supply new values.
     */
    public RenderedExpression heronAreaFormula(Numeric sideA, Numeric sideB, Numeric sideC, Numeric sp) {
        if (heronAreaCache == null) {
            heronAreaCache = new ExpressionBuilder(terms);
            heronAreaCache.load(termAt(Area.ordinal()));
            heronAreaCache.addToken(" = ");
            // All four s groups share HalfPerimeter's ordinal, and the map holds a single entry
            // for that key.
            heronAreaCache.addTokenGroupedWithPolicy(
                    sqrtStart, HalfPerimeter.ordinal(), IfNotSimpleOrRoot);
            heronAreaCache.addTokenGroupedWithPolicy(
                    "(", HalfPerimeter.ordinal(), IfNotSimpleOrRoot);
            heronAreaCache.addTokenGroupedWithPolicy("-", SideA.ordinal(), IfNotSimpleOrRoot);
            heronAreaCache.addToken(")");
            heronAreaCache.addTokenGroupedWithPolicy(
                    "(", HalfPerimeter.ordinal(), IfNotSimpleOrRoot);
            heronAreaCache.addTokenGroupedWithPolicy("-", SideB.ordinal(), IfNotSimpleOrRoot);
            heronAreaCache.addToken(")");
            heronAreaCache.addTokenGroupedWithPolicy(
                    "(", HalfPerimeter.ordinal(), IfNotSimpleOrRoot);
            heronAreaCache.addTokenGroupedWithPolicy("-", SideC.ordinal(), IfNotSimpleOrRoot);
            heronAreaCache.addToken(")");
            heronAreaCache.addToken(sqrtEnd);
        }

        // Null unless a value is given. Each side goes under its own ordinal, and sp goes under
        // HalfPerimeter.
        HashMap<Integer, Numeric> values = null;
        if (sideA != null || sideB != null || sideC != null || sp != null) {
            values = new HashMap<Integer, Numeric>();
            if (sideA != null) {
                values.put(SideA.ordinal(), sideA);
            }
            if (sideB != null) {
                values.put(SideB.ordinal(), sideB);
            }
            if (sideC != null) {
                values.put(SideC.ordinal(), sideC);
            }
            if (sp != null) {
                values.put(HalfPerimeter.ordinal(), sp);
            }
        }
        return heronAreaCache.buildWith(values);
    }

    //side = otherSide * sin(angle) / sin(otherAngle)
    public RenderedExpression buildSineAreaFormula(int side, int otherSide, Numeric otherSideValue, Numeric sineValue, Numeric otherSineValue) {
        // Law of sines for a side, keyed by sine ordinals. b = 4, sin α = 0.6 and sin β = 0.8 give
        // a = 2.4 / 0.8 = 3. Both sine lookups fall back to SineGamma.
        int sineIndex = side == SideA.ordinal() ? SineAlpha.ordinal()
                : side == SideB.ordinal() ? SineBeta.ordinal() : SineGamma.ordinal();
        int otherSineIndex = otherSide == SideA.ordinal() ? SineAlpha.ordinal()
                : otherSide == SideB.ordinal() ? SineBeta.ordinal() : SineGamma.ordinal();
        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(side));
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, otherSide, IfNotSimpleOrRoot);
        ex.addTokenGroupedWithPolicy("*", sineIndex, IfNotSimpleOrRoot);
        ex.addToken(counterEnd);
        ex.addTokenGroupedWithPolicy(denominatorStart, otherSineIndex, NotDisplay);
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);

        // The known side is stored under otherSide and both sines under their sine ordinals. The
        // unknown side on the left has no value slot.
        HashMap<Integer, Numeric> values = null;
        if (otherSideValue != null || otherSineValue != null || sineValue != null) {
            values = new HashMap<>();
            if (sineValue != null) {
                values.put(sineIndex, sineValue);
            }
            if (otherSideValue != null) {
                values.put(otherSide, otherSideValue);
            }
            if (otherSineValue != null) {
                values.put(otherSineIndex, otherSineValue);
            }
        }
        return ex.buildWith(values);
    }

    /**
     * Symbols-only form of the area from a side and its height.
     */
    public RenderedExpression areaFromHeightFormula(int sideIndex) {
        return buildAreaFromHeight(sideIndex, null, null);
    }

    /**
     * Side 4 with height 3 gives P = 12 / 2 = 6. An index other than the three sides leaves
     * heightIndex at -1.
     */
    public RenderedExpression buildAreaFromHeight(int sideIndex, Numeric sideValue, Numeric heightValue) {
        //Pole P = 1/2 * a * h
        int heightIndex = -1;
        if (sideIndex == SideA.ordinal()) {
            heightIndex = HeightA.ordinal();
        } else if (sideIndex == SideB.ordinal()) {
            heightIndex = HeightB.ordinal();
        } else if (sideIndex == SideC.ordinal()) {
            heightIndex = HeightC.ordinal();
        }

        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(Area.ordinal()));
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, sideIndex, IfNotSimpleOrRoot);
        ex.addTokenGroupedWithPolicy("*", heightIndex, IfNotSimpleOrRoot);
        ex.addToken(counterEnd);
        ex.addToken(denominatorStart);
        ex.addToken("2");
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);

        // sideValue goes under sideIndex and heightValue under the matching height ordinal.
        HashMap<Integer, Numeric> values = null;
        if (sideValue != null || heightValue != null) {
            values = new HashMap();
            if (sideValue != null) {
                values.put(sideIndex, sideValue);
            }
            if (heightValue != null) {
                values.put(heightIndex, heightValue);
            }
        }
        return ex.buildWith(values);
    }

    /**
     * Passes the values on with evaluateSines false, so both sin names remain and the raw angles
     * are substituted.
     */
    public RenderedExpression areaSineFormula(int side, int otherSide, Numeric otherSideValue, Numeric angleValue, Numeric otherAngleValue) {
        return buildAreaSineFormula(side, otherSide, otherSideValue, angleValue, otherAngleValue, false);
    }

    //side = otherSide * sin(angle) / sin(otherAngle), with the angles given
    public RenderedExpression buildAreaSineFormula(int side, int otherSide, Numeric otherSideValue, Numeric angleValue, Numeric otherAngleValue, boolean evaluateSines) {
        // Same quotient as buildSineAreaFormula, but keyed by angle ordinals with sin written
        // before each. angleValue and otherAngleValue are the angles themselves. Both lookups fall
        // back to Gamma.
        int angleIndex = side == SideA.ordinal() ? Alpha.ordinal()
                : side == SideB.ordinal() ? Beta.ordinal() : Gamma.ordinal();
        int otherAngleIndex = otherSide == SideA.ordinal() ? Alpha.ordinal()
                : otherSide == SideB.ordinal() ? Beta.ordinal() : Gamma.ordinal();

        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(side));
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, otherSide, IfNotSimpleOrRoot);
        boolean hasSine = false;
        Numeric sineTerm;
        // The numerator sine is evaluated only when evaluateSines is set and an angle is given. A
        // non-null result replaces "sin angle" by the angle's ordinal grouped after '*'.
        if (evaluateSines && angleValue != null) {
            var e = TrigFunction.toExpression(angleValue);
            var f = new TrigFunction(Sin, e);
            sineTerm = f.evaluate();
            if (sineTerm != null) {
                ex.addTokenGroupedWithPolicy("*", angleIndex, IfNotSimpleOrRoot);
                hasSine = true;
            } else {
                sineTerm = angleValue;
            }
        } else {
            sineTerm = angleValue;
        }
        if (!hasSine) {
            ex.addToken("*");
            ex.addTokenGrouped(sinName, angleIndex);
        }
        ex.addToken(counterEnd);
        // hasOtherSine starts true and is cleared on both paths that keep the sin name, the
        // reverse of hasSine above. Either way, the sin name is written only when no evaluated
        // value exists.
        boolean hasOtherSine = true;
        Numeric otherSineTerm;
        if (evaluateSines && otherAngleValue != null) {
            var e = TrigFunction.toExpression(otherAngleValue);
            var f = new TrigFunction(Sin, e);
            otherSineTerm = f.evaluate();
            if (otherSineTerm != null) {
                // An evaluated denominator sine groups the other angle's ordinal directly on
                // denominatorStart, in place of denominatorStart followed by the sin name.
                ex.addTokenGroupedWithPolicy(denominatorStart, otherAngleIndex, NotDisplay);
            } else {
                otherSineTerm = otherAngleValue;
                hasOtherSine = false;
            }
        } else {
            otherSineTerm = otherAngleValue;
            hasOtherSine = false;
        }
        if (!hasOtherSine) {
            ex.addToken(denominatorStart);
            ex.addTokenGrouped(sinName, otherAngleIndex);
        }
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);

        // Each angle slot receives its sine term, either the evaluated sine or the raw angle. The
        // other side's value goes under otherSide.
        HashMap<Integer, Numeric> values = null;
        if (otherSideValue != null || otherAngleValue != null || angleValue != null) {
            values = new HashMap<>();
            if (angleValue != null) {
                values.put(angleIndex, sineTerm);
            }
            if (otherSideValue != null) {
                values.put(otherSide, otherSideValue);
            }
            if (otherAngleValue != null) {
                values.put(otherAngleIndex, otherSineTerm);
            }
        }
        return ex.buildWith(values);
    }

    /**
     * Symbols-only form of the area from two sides and the included angle.
     */
    public RenderedExpression areaFromAngleFormula(int angleIndex) {
        return buildAreaFromAngle(angleIndex, null, null, null);
    }

    /**
     * Symbols-only form of a side from the perimeter.
     */
    public RenderedExpression sideFromPerimeterFormula(int index) {
        return buildSideFromPerimeter(index, null, null, null);
    }

    /**
     * Uses the two sides next to the angle, so a = 3, b = 4 and sin γ = 1 give 6. sinValue is
     * stored under the angle ordinal itself, since sinindex equals angleIndex, with the sin name
     * written before it.
     */
    public RenderedExpression buildAreaFromAngle(int angleIndex, Numeric sideAValue, Numeric sideBValue, Numeric sinValue) {
        //P = (b * c * sin(alpha) / 2)
        int sinindex = angleIndex;
        // An index other than the three angles leaves both side ordinals at -1.
        int sideIndex1 = -1, sideIndex2 = -1;
        if (angleIndex == Alpha.ordinal()) {
            sideIndex1 = SideB.ordinal();
            sideIndex2 = SideC.ordinal();
        } else if (angleIndex == Beta.ordinal()) {
            sideIndex1 = SideA.ordinal();
            sideIndex2 = SideC.ordinal();
        } else if (angleIndex == Gamma.ordinal()) {
            sideIndex1 = SideA.ordinal();
            sideIndex2 = SideB.ordinal();
        }
        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(Area.ordinal()));
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, sideIndex1, IfNotSimpleOrRoot);
        ex.addTokenGroupedWithPolicy("*", sideIndex2, IfNotSimpleOrRoot);
        ex.addToken("*");
        ex.addTokenGrouped(sinName, sinindex);
        ex.addToken(counterEnd);
        ex.addToken(denominatorStart);
        ex.addToken("2");
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (sideAValue != null || sideBValue != null || sinValue != null) {
            values = new HashMap();
            if (sideAValue != null) {
                values.put(sideIndex1, sideAValue);
            }
            if (sideBValue != null) {
                values.put(sideIndex2, sideBValue);
            }
            if (sinValue != null) {
                values.put(sinindex, sinValue);
            }
        }

        return ex.buildWith(values);
    }

    /**
     * Gives a side from the perimeter, for example 12 − 4 − 5 = 3. sideAValue and sideBValue fill
     * side1 and side2, which are the two sides other than index. An index other than the three
     * sides leaves both at -1.
     */
    public RenderedExpression buildSideFromPerimeter(int index, Numeric perimeterValue, Numeric sideAValue, Numeric sideBValue) {
        int sideIndex1 = -1, sideIndex2 = -1;
        if (index == SideA.ordinal()) {
            sideIndex1 = SideB.ordinal();
            sideIndex2 = SideC.ordinal();
        } else if (index == SideB.ordinal()) {
            sideIndex1 = SideA.ordinal();
            sideIndex2 = SideC.ordinal();
        } else if (index == SideC.ordinal()) {
            sideIndex1 = SideA.ordinal();
            sideIndex2 = SideB.ordinal();
        }

        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(index));
        // The perimeter is grouped on " = ", so it takes the value stored under Perimeter's
        // ordinal.
        ex.addTokenGroupedWithPolicy(" = ", Perimeter.ordinal(), NotDisplay);
        ex.addTokenGroupedWithPolicy(" - ", sideIndex1, IfNotSimpleOrRoot);
        ex.addTokenGroupedWithPolicy(" - ", sideIndex2, IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> values = null;
        if (perimeterValue != null || sideAValue != null || sideBValue != null) {
            values = new HashMap<>();
            if (perimeterValue != null) {
                values.put(Perimeter.ordinal(), perimeterValue);
            }
            if (sideAValue != null) {
                values.put(sideIndex1, sideAValue);
            }
            if (sideBValue != null) {
                values.put(sideIndex2, sideBValue);
            }
        }
        return ex.buildWith(values);
    }

    /**
     * Symbols-only form of the area from the three sides and the circumradius.
     */
    public RenderedExpression areaCircumradiusFormula() {
        return buildAreaCircumradius(null, null, null, null);
    }

    /**
     * Symbols-only form of a sine from its side and the circumradius.
     */
    public RenderedExpression circumradiusFromSideSine(int index) {
        return buildCircumradiusFromSideSine(index, null, null);
    }

    //P = a * b * c / (4 * R)
    public RenderedExpression buildAreaCircumradius(Numeric sideAValue, Numeric sideBValue, Numeric sideCValue, Numeric radiusValue) {
        // With sides 3, 4 and 5 and R = 2.5 this gives 60 / 10 = 6. Every side and R is grouped,
        // so each of the four values has a slot.
        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(Area.ordinal()));
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, SideA.ordinal(), IfNotSimpleOrRoot);
        ex.addTokenGroupedWithPolicy("*", SideB.ordinal(), IfNotSimpleOrRoot);
        ex.addTokenGroupedWithPolicy("*", SideC.ordinal(), IfNotSimpleOrRoot);
        ex.addToken(counterEnd);
        ex.addToken(denominatorStart);
        ex.addToken("4");
        ex.addTokenGroupedWithPolicy("*", Circumradius.ordinal(), IfNotSimpleOrRoot);
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (sideAValue != null || sideBValue != null || sideCValue != null || radiusValue != null) {
            values = new HashMap<>();
            if (radiusValue != null) {
                values.put(Circumradius.ordinal(), radiusValue);
            }
            if (sideAValue != null) {
                values.put(SideA.ordinal(), sideAValue);
            }
            if (sideBValue != null) {
                values.put(SideB.ordinal(), sideBValue);
            }
            if (sideCValue != null) {
                values.put(SideC.ordinal(), sideCValue);
            }
        }
        return ex.buildWith(values);
    }

    //sin(alpha) = a / (2 * R)
    public RenderedExpression buildCircumradiusFromSideSine(int index, Numeric sideValue, Numeric radiusValue) {
        // index is a sine ordinal loaded on the left, and the matching side goes over 2R, giving 3
        // / (2·2.5) = 0.6. Any index other than SineAlpha or SineBeta falls back to SideC.
        int side = index == SineAlpha.ordinal() ? SideA.ordinal()
                : index == SineBeta.ordinal() ? SideB.ordinal() : SideC.ordinal();
        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(index));
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, side, NotDisplay);
        ex.addToken(counterEnd);
        ex.addToken(denominatorStart);
        ex.addToken("2");
        ex.addTokenGroupedWithPolicy("*", Circumradius.ordinal(), IfNotSimpleOrRoot);
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (sideValue != null || radiusValue != null) {
            values = new HashMap<>();
            if (radiusValue != null) {
                values.put(Circumradius.ordinal(), radiusValue);
            }
            if (sideValue != null) {
                values.put(side, sideValue);
            }
        }
        return ex.buildWith(values);
    }

    //P^2 = s(s - a)(s - b)(s - c)
    public RenderedExpression heronExpandedFormula() {
        // Symbols-only form of the squared Heron equation.
        return buildHeronExpandedFormula(null, null, null, null, null);
    }


    /**
     * Unlike heronAreaCache, this builder is made fresh on each call, and the area on the left is
     * grouped so that p can fill it. s = 6 with sides 3, 4 and 5 gives 36 = 6·3·2·1.
     */
    public RenderedExpression buildHeronExpandedFormula(Numeric sideAValue, Numeric sideBValue, Numeric sideCValue, Numeric s, Numeric p) {
        var ex = new ExpressionBuilder(terms);
        ex.addTokenGrouped("", Area.ordinal());
        ex.addToken(powStart);
        ex.addToken("2");
        ex.addToken(powEnd);
        ex.addTokenGroupedWithPolicy(" = ", HalfPerimeter.ordinal(), IfNotSimpleOrRoot);
        ex.addTokenGroupedWithPolicy("(", HalfPerimeter.ordinal(), IfNotSimpleOrRoot);
        ex.addTokenGroupedWithPolicy("-", SideA.ordinal(), IfNotSimpleOrRoot);
        ex.addToken(")");
        ex.addTokenGroupedWithPolicy("(", HalfPerimeter.ordinal(), IfNotSimpleOrRoot);
        ex.addTokenGroupedWithPolicy("-", SideB.ordinal(), IfNotSimpleOrRoot);
        ex.addToken(")");
        ex.addTokenGroupedWithPolicy("(", HalfPerimeter.ordinal(), IfNotSimpleOrRoot);
        ex.addTokenGroupedWithPolicy("-", SideC.ordinal(), IfNotSimpleOrRoot);
        ex.addToken(")");

        HashMap<Integer, Numeric> values = null;
        if (sideAValue != null || sideBValue != null || sideCValue != null || s != null || p != null) {
            values = new HashMap();
            if (sideAValue != null) {
                values.put(SideA.ordinal(), sideAValue);
            }
            if (sideBValue != null) {
                values.put(SideB.ordinal(), sideBValue);
            }
            if (sideCValue != null) {
                values.put(SideC.ordinal(), sideCValue);
            }
            if (s != null) {
                values.put(HalfPerimeter.ordinal(), s);
            }
            if (p != null) {
                values.put(Area.ordinal(), p);
            }
        }
        return ex.buildWith(values);
    }

    /**
     * Symbols-only form of one sine from a side pair and the other sine.
     */
    public RenderedExpression sineRatioPairFormula(int index, int otherIndex) {
        return buildSineRatioPair(index, otherIndex, null, null, null);
    }

    //sin(alpha) = a * sin(beta) / b
    public RenderedExpression buildSineRatioPair(int index, int otherIndex, Numeric sideValue, Numeric otherSideValue, Numeric otherSineValue) {
        // index and otherIndex are both sine ordinals. sin α = 3·0.8 / 4 = 0.6 for a = 3, sin β =
        // 0.8 and b = 4. Each side lookup falls back to SideC for any index other than SineAlpha
        // or SineBeta.
        int sideIndex1 = index == SineAlpha.ordinal() ? SideA.ordinal()
                : index == SineBeta.ordinal() ? SideB.ordinal() : SideC.ordinal();
        int sideIndex2 = otherIndex == SineAlpha.ordinal() ? SideA.ordinal()
                : otherIndex == SineBeta.ordinal() ? SideB.ordinal() : SideC.ordinal();

        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(index));
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, sideIndex1, IfNotSimpleOrRoot);
        ex.addTokenGroupedWithPolicy("*", otherIndex, IfNotSimpleOrRoot);
        ex.addToken(counterEnd);
        ex.addTokenGroupedWithPolicy(denominatorStart, sideIndex2, NotDisplay);
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);

        // sideValue goes under the first side, otherSineValue under otherIndex, and otherSideValue
        // under the second side.
        HashMap<Integer, Numeric> values = null;
        if (otherSineValue != null || otherSideValue != null || sideValue != null) {
            values = new HashMap();
            if (sideValue != null) {
                values.put(sideIndex1, sideValue);
            }
            if (otherSineValue != null) {
                values.put(otherIndex, otherSineValue);
            }
            if (otherSideValue != null) {
                values.put(sideIndex2, otherSideValue);
            }
        }
        return ex.buildWith(values);
    }

    /**
     * Symbols-only form of the circumradius from a side and its sine.
     */
    public RenderedExpression circumradiusFromSideSpecial(int index) {
        return buildCircumradiusFromSideSpecial(index, null, null);
    }

    /**
     * Same one-term table as getVariableTerms, with the Rational 2/3 passed to buildProduct
     * instead of 1/3.
     */
    public String[] getSideTerms(TriangleProperty s) {
        var t = new TermTable();
        t.putTerm(1, termAt(s.ordinal()));
        var f = new PolynomialFormatter(t);
        return f.buildProduct(false, null, new Rational(2L, 3L), false);
    }

    //R = a / (2 * sin(alpha))
    public RenderedExpression buildCircumradiusFromSideSpecial(int termIndex, Numeric value, Numeric sineValue) {
        // Keyed by sine ordinals, with value being the side and sineValue the sine, so 3 / (2·0.6)
        // = 2.5. Any index other than SideA or SideB uses SineGamma.
        int sine = termIndex == SideA.ordinal() ? SineAlpha.ordinal()
                : termIndex == SideB.ordinal() ? SineBeta.ordinal() : SineGamma.ordinal();

        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(Circumradius.ordinal()));
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, termIndex, NotDisplay);
        ex.addToken(counterEnd);
        ex.addToken(denominatorStart);
        ex.addToken("2");
        ex.addTokenGroupedWithPolicy("*", sine, IfNotSimpleOrRoot);
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (sineValue != null || value != null) {
            values = new HashMap<>();
            if (sineValue != null) {
                values.put(sine, sineValue);
            }
            if (value != null) {
                values.put(termIndex, value);
            }
        }

        return ex.buildWith(values);
    }

    //R = a / (2 * sin(alpha)), with the angle given
    public RenderedExpression circumradiusSineFormula(int index, Numeric sideValue, Numeric sineValue) {
        // Passes the values on with hasTwoTrig false, so the sin name and the raw angle stay.
        return buildCircumradiusSineFormula(index, sideValue, sineValue, false);
    }

    /**
     * Same quotient as buildCircumradiusFromSideSpecial, but the sin name is written over the
     * angle ordinal, held in the variable named sine. sineValue is the angle that the Sin
     * TrigFunction takes as its argument.
     */
    public RenderedExpression buildCircumradiusSineFormula(int index, Numeric sideValue, Numeric sineValue, boolean hasTwoTrig) {
        int sine = index == SideA.ordinal() ? Alpha.ordinal()
                : index == SideB.ordinal() ? Beta.ordinal() : Gamma.ordinal();
        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(Circumradius.ordinal()));
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, index, NotDisplay);
        ex.addToken(counterEnd);
        ex.addToken(denominatorStart);
        ex.addToken("2");
        boolean hasSineValue = false;
        Numeric sineTerm;
        // With hasTwoTrig, a non-null evaluate() groups the angle's ordinal straight after '2 *'
        // and stores the evaluated sine for it. Otherwise the sin name and raw sineValue are used.
        if (hasTwoTrig && sineValue != null) {
            var e = TrigFunction.toExpression(sineValue);
            var f = new TrigFunction(Sin, e);
            sineTerm = f.evaluate();
            if (sineTerm != null) {
                hasSineValue = true;
                ex.addTokenGroupedWithPolicy("*", sine, IfNotSimpleOrRoot);
            } else {
                sineTerm = sineValue;
            }
        } else {
            sineTerm = sineValue;
        }
        if (!hasSineValue) {
            ex.addToken("*");
            ex.addTokenGrouped(sinName, sine);
        }
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (sineValue != null || sideValue != null) {
            values = new HashMap<>();
            if (sineValue != null) {
                values.put(sine, sineTerm);
            }
            if (sideValue != null) {
                values.put(index, sideValue);
            }
        }
        return ex.buildWith(values);
    }

    public RenderedExpression cosineAngleLawFormula(int index) {
        return buildCosineAngleLaw(index, null, null, null);
    }

    /**
     * Writes the cosine term itself on the left, since index is a cosine ordinal. The variables
     * named alpha, beta and c hold side ordinals, with c being the side opposite. Sides 3, 4 and 5
     * give cos γ = (9 + 16 − 25) / 24 = 0. An index other than the three cosines leaves all three
     * at -1.
     */
    public RenderedExpression buildCosineAngleLaw(int index, Numeric valueB, Numeric valueC, Numeric valueA) {
        int alpha = -1, beta = -1, c = -1;
        if (index == CosineAlpha.ordinal()) {
            alpha = SideB.ordinal();
            beta = SideC.ordinal();
            c = SideA.ordinal();
        } else if (index == CosineBeta.ordinal()) {
            alpha = SideA.ordinal();
            beta = SideC.ordinal();
            c = SideB.ordinal();
        } else if (index == CosineGamma.ordinal()) {
            alpha = SideA.ordinal();
            beta = SideB.ordinal();
            c = SideC.ordinal();
        }

        new ExpressionBuilder(terms);
        // This local shadows the cosineLawFormula field, which therefore keeps whatever
        // buildSideByCosineLaw last stored.
        var cosineLawFormula = new ExpressionBuilder(terms);
        cosineLawFormula.load(termAt(index));
        cosineLawFormula.addToken(" = ");
        cosineLawFormula.addToken(fractionStart);
        cosineLawFormula.addTokenGroupedWithPolicy(counterStart, alpha, IfNotNaturalOrPI);
        cosineLawFormula.addToken(powStart);
        cosineLawFormula.addToken("2");
        cosineLawFormula.addToken(powEnd);
        cosineLawFormula.addTokenGroupedWithPolicy(" + ", beta, IfNotNaturalOrPI);
        cosineLawFormula.addToken(powStart);
        cosineLawFormula.addToken("2");
        cosineLawFormula.addToken(powEnd);
        cosineLawFormula.addTokenGroupedWithPolicy(" - ", c, IfNotNaturalOrPI);
        cosineLawFormula.addToken(powStart);
        cosineLawFormula.addToken("2");
        cosineLawFormula.addToken(powEnd);
        cosineLawFormula.addToken(counterEnd);
        cosineLawFormula.addToken(denominatorStart);
        cosineLawFormula.addToken("2");
        cosineLawFormula.addTokenGrouped("*", alpha);
        cosineLawFormula.addTokenGrouped("*", beta);
        cosineLawFormula.addToken(denominatorEnd);
        cosineLawFormula.addToken(fractionEnd);

        HashMap<Integer, Numeric> values = null;
        // valueB, valueC and valueA go to the variables alpha, beta and c in that order, whichever
        // cosine is asked for.
        if (valueB != null || valueC != null || valueA != null) {
            values = new HashMap<Integer, Numeric>();
            if (valueB != null) {
                values.put(alpha, valueB);
            }
            if (valueC != null) {
                values.put(beta, valueC);
            }
            if (valueA != null) {
                values.put(c, valueA);
            }
        }
        return cosineLawFormula.buildWith(values);

    }

    /**
     * Symbols-only form of the half perimeter from the perimeter.
     */
    public RenderedExpression halfPerimeterFormula() {
        return halfPerimeterWith(null);
    }

    /**
     * Gives s from the perimeter, for example 12 / 2 = 6. The only value slot is the perimeter,
     * grouped on counterStart.
     */
    public RenderedExpression halfPerimeterWith(Numeric perimeter) {
        var ex = new ExpressionBuilder(terms);
        ex.load(termAt(HalfPerimeter.ordinal()));
        ex.addToken(" = ");
        ex.addToken(fractionStart);
        ex.addTokenGroupedWithPolicy(counterStart, Perimeter.ordinal(), NotDisplay);
        ex.addToken(counterEnd);
        ex.addToken(denominatorStart);
        ex.addToken("2");
        ex.addToken(denominatorEnd);
        ex.addToken(fractionEnd);

        HashMap<Integer, Numeric> perimeterValue = null;
        if (perimeter != null) {
            perimeterValue = new HashMap();
            perimeterValue.put(Perimeter.ordinal(), perimeter);
        }
        return ex.buildWith(perimeterValue);
    }

    /**
     * Symbols-only form that builds halfPerimeterCache on first use.
     */
    public RenderedExpression halfPerimeterSumFormula() {
        return buildHalfPerimeterSum(null, null, null);
    }

    //s = (a + b + c) / 2
    public RenderedExpression buildHalfPerimeterSum(Numeric a, Numeric b, Numeric c) {
        // Appended only while the cache is null, so sides 3, 4 and 5 later give (3 + 4 + 5) / 2 =
        // 6 through the same tokens. The first side is grouped on counterStart with NotDisplay,
        // and the other two on " + " with IfNotSimpleOrRoot.
        if (halfPerimeterCache == null) {
            halfPerimeterCache = new ExpressionBuilder(terms);
            halfPerimeterCache.load(termAt(HalfPerimeter.ordinal()));
            halfPerimeterCache.addToken(" = ");
            halfPerimeterCache.addToken(fractionStart);
            halfPerimeterCache.addTokenGroupedWithPolicy(counterStart, SideA.ordinal(), NotDisplay);
            halfPerimeterCache.addTokenGroupedWithPolicy(" + ", SideB.ordinal(), IfNotSimpleOrRoot);
            halfPerimeterCache.addTokenGroupedWithPolicy(" + ", SideC.ordinal(), IfNotSimpleOrRoot);
            halfPerimeterCache.addToken(counterEnd);
            halfPerimeterCache.addToken(denominatorStart);
            halfPerimeterCache.addToken("2");
            halfPerimeterCache.addToken(denominatorEnd);
            halfPerimeterCache.addToken(fractionEnd);
        }

        // Keys match the three side ordinals. buildWith receives null when no side value is given.
        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null || c != null) {
            values = new HashMap<Integer, Numeric>();
            if (a != null) {
                values.put(SideA.ordinal(), a);
            }
            if (b != null) {
                values.put(SideB.ordinal(), b);
            }
            if (c != null) {
                values.put(SideC.ordinal(), c);
            }
        }
        return halfPerimeterCache.buildWith(values);
    }
}
