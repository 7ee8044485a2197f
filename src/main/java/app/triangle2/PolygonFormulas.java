/*
 * Builds the display formulas that link a regular pentagon's side, area, perimeter, diagonal,
 * inradius and circumradius, for example a perimeter of five times the side and an area of
 * a²√(25+10√5)/4. The static getLabels and createFormulaSet, both keyed by Quantity ordinals,
 * supply the labels map and the term table that the constructor takes. Each formula method starts
 * an ExpressionBuilder on that table, loads the target term, appends the right-hand side as tokens
 * with paired start and end tags, and calls buildWith. Each no-argument method delegates with
 * null, and each one-argument form also maps the input quantity's ordinal to the given number.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;

/**
 * Android lint flags a HashMap with Integer keys as a SparseArray candidate. The formula methods
 * pass HashMap<Integer, Numeric> to buildWith, so the warning is turned off for the class.
 */
@SuppressLint("UseSparseArrays")
public class PolygonFormulas extends ExpressionFormatter {
    /**
     * Stores both arguments in the inherited terms and labels fields. The formula methods look up
     * terms by Quantity ordinal, so the table needs entries at those ids, as createFormulaSet
     * provides for the six quantities used here.
     */
    public PolygonFormulas(TermTable terminals, LinkedHashMap<Integer, String> labels) {
        this.terms = terminals;
        this.labels = labels;
    }

    /**
     * Keys are Quantity ordinals, and LinkedHashMap keeps insertion order, so labels come back as
     * Side, Area, Perimeter, Diagonal, Inradius, Circumradius. Each text passes through
     * Translator.translate.
     */
    public static LinkedHashMap<Integer, String> getLabels() {
        LinkedHashMap<Integer, String> m = new LinkedHashMap<>();
        m.put(Quantity.Side.ordinal(), Translator.translate("Bok"));
        m.put(Quantity.Area.ordinal(), Translator.translate("Pole"));
        m.put(Quantity.Perimeter.ordinal(), Translator.translate("Obwód"));
        m.put(Quantity.Diagonal.ordinal(), Translator.translate("Przekątna"));
        m.put(Quantity.Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
        m.put(Quantity.Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));
        return m;
    }

    /**
     * Registers, for each Quantity ordinal, the symbol shown in formulas, its colour and its
     * GeometryKind. The formula methods below load and substitute terms by these same ids.
     */
    public static TermTable createFormulaSet() {
        TermTable terms = new TermTable();

        terms.setTermKind(Quantity.Side.ordinal(),
                new String[]{Translator.translate("a")},
                ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(Quantity.Area.ordinal(),
                new String[]{Translator.translate("P")},
                ShapeFactory.getRed2(), GeometryKind.Area);
        terms.setTermKind(Quantity.Perimeter.ordinal(),
                new String[]{Translator.translate("Obw")},
                ShapeFactory.getRedColor(), GeometryKind.Area);
        terms.setTermKind(Quantity.Diagonal.ordinal(),
                new String[]{Translator.translate("d")},
                ShapeFactory.getDefaultColor(), GeometryKind.Side);
        // The inradius and circumradius symbols r and R are passed as literals rather than through
        // Translator, and both use the primary colour.
        terms.setTermKind(Quantity.Inradius.ordinal(),
                new String[]{"r"}, ShapeFactory.getPrimaryColor(),
                GeometryKind.Side);
        terms.setTermKind(Quantity.Circumradius.ordinal(),
                new String[]{"R"}, ShapeFactory.getPrimaryColor(),
                GeometryKind.Side);
        return terms;
    }

    public RenderedExpression areaFromSide() {
        return areaFromSide(null);
    }

    /**
     * Emits P = a²·√(25+10√5)/4 as a fraction: the side term opens the numerator, followed by the
     * exponent and the nested roots, and 4 forms the denominator. With side 2 the value is
     * 4·√47.36/4 ≈ 6.88.
     */
    public RenderedExpression areaFromSide(Numeric n) {
        var sideId = Quantity.Side.ordinal();
        ExpressionBuilder eb = new ExpressionBuilder(terms);
        eb.load(termAt(Quantity.Area.ordinal()));
        eb.addToken(" = ");

        // Each fraction in this class is written as fractionStart, counterStart…counterEnd,
        // denominatorStart…denominatorEnd, fractionEnd, with every start tag paired to its end
        // tag.
        eb.addToken(TokenTags.fractionStart);
        // Only this formula uses IfNotNaturalOrPI for its input term, which is squared next. The
        // other formulas use IfNotSimpleOrRoot or NotDisplay.
        eb.addTokenGroupedWithPolicy(
                TokenTags.counterStart, sideId,
                TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        eb.addToken(TokenTags.powStart);
        eb.addToken("2");
        eb.addToken(TokenTags.powEnd);
        eb.addToken("*");
        // The two sqrtStart tags nest so that the inner root holds only 5 and both roots close
        // before counterEnd, giving √(25+10√5).
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("25");
        eb.addToken("+");
        eb.addToken("10");
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("5");
        eb.addToken(TokenTags.sqrtEnd);
        eb.addToken(TokenTags.sqrtEnd);
        eb.addToken(TokenTags.counterEnd);
        eb.addToken(TokenTags.denominatorStart);
        eb.addToken("4");
        eb.addToken(TokenTags.denominatorEnd);
        eb.addToken(TokenTags.fractionEnd);

        // The substitution map is null when no number is given, and otherwise holds only the side
        // under its ordinal. Every method below repeats this pattern with its own input id.
        HashMap<Integer, Numeric> values = n == null ? null : new HashMap<>();
        if (values != null) values.put(sideId, n);

        return eb.buildWith(values);
    }

    public RenderedExpression circumradiusFromInradius() {
        return circumradiusFromInradius(null);
    }

    /**
     * Builds R = r·(√5−1). Here " = " itself is the token grouped with the inradius term, so no
     * separate " = " is added. For example, r ≈ 1.376 gives R ≈ 1.376·1.236 ≈ 1.701.
     */
    public RenderedExpression circumradiusFromInradius(Numeric base) {
        ExpressionBuilder eb = new ExpressionBuilder(terms);
        eb.load(termAt(Quantity.Circumradius.ordinal()));
        var rId = Quantity.Inradius.ordinal();
        eb.addTokenGroupedWithPolicy(" = ", rId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        eb.addToken("*");
        // Literal parentheses keep √5−1 together as one factor after the multiplication sign.
        eb.addToken("(");
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("5");
        eb.addToken(TokenTags.sqrtEnd);
        eb.addToken("-");
        eb.addToken("1");
        eb.addToken(")");
        HashMap<Integer, Numeric> subst = base == null ? null : new HashMap<>();
        if (subst != null) subst.put(rId, base);
        return eb.buildWith(subst);

    }

    public RenderedExpression circumradiusFromSide() {
        return circumradiusFromSide(null);
    }

    /**
     * Builds R = a·√(50+10√5)/10. For side 2 that is 2·√72.36/10 ≈ 1.701, the circumradius used in
     * the examples for inradiusFromCircumradius and sideFromCircumradius.
     */
    public RenderedExpression circumradiusFromSide(Numeric base) {
        var sId = Quantity.Side.ordinal();
        ExpressionBuilder eb = new ExpressionBuilder(terms);
        eb.load(termAt(Quantity.Circumradius.ordinal()));
        eb.addToken(" = ");
        eb.addToken(TokenTags.fractionStart);
        eb.addTokenGroupedWithPolicy(
                TokenTags.counterStart, sId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        eb.addToken("*");
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("50");
        eb.addToken("+");
        eb.addToken("10");
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("5");
        eb.addToken(TokenTags.sqrtEnd);
        eb.addToken(TokenTags.sqrtEnd);

        eb.addToken(TokenTags.counterEnd);
        eb.addToken(TokenTags.denominatorStart);
        eb.addToken("10");
        eb.addToken(TokenTags.denominatorEnd);
        eb.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> subst = base == null ? null : new HashMap<>();
        if (subst != null) subst.put(sId, base);
        return eb.buildWith(subst);
    }

    public RenderedExpression diagonalFromSide() {
        return diagonalFromSide(null);
    }

    /**
     * Builds d = a·(√5+1)/2, the golden ratio times the side. Side 2 gives √5+1 ≈ 3.236, and
     * sideFromDiagonal inverts this with (√5−1)/2.
     */
    public RenderedExpression diagonalFromSide(Numeric base) {
        var sId = Quantity.Side.ordinal();

        ExpressionBuilder eb = new ExpressionBuilder(terms);
        eb.load(termAt(Quantity.Diagonal.ordinal()));
        eb.addToken(" = ");
        eb.addToken(TokenTags.fractionStart);
        eb.addTokenGroupedWithPolicy(
                TokenTags.counterStart, sId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        eb.addToken("*");
        eb.addToken("(");
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("5");
        eb.addToken(TokenTags.sqrtEnd);
        eb.addToken("+");
        eb.addToken("1");
        eb.addToken(")");
        eb.addToken(TokenTags.counterEnd);
        eb.addToken(TokenTags.denominatorStart);
        eb.addToken("2");
        eb.addToken(TokenTags.denominatorEnd);
        eb.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> values = base == null ? null : new HashMap<>();
        if (values != null)
            values.put(sId, base);
        return eb.buildWith(values);
    }

    public RenderedExpression inradiusFromCircumradius() {
        return inradiusFromCircumradius(null);
    }

    /**
     * Builds r = R·(√5+1)/4, the inverse of circumradiusFromInradius because (√5+1)(√5−1) = 4. R ≈
     * 1.701 gives r ≈ 1.376.
     */
    public RenderedExpression inradiusFromCircumradius(Numeric base) {
        ExpressionBuilder eb = new ExpressionBuilder(terms);
        eb.load(termAt(Quantity.Inradius.ordinal()));
        eb.addToken(" = ");

        eb.addToken(TokenTags.fractionStart);
        var rId = Quantity.Circumradius.ordinal();
        eb.addTokenGroupedWithPolicy(
                TokenTags.counterStart, rId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        eb.addToken("*");
        eb.addToken("(");
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("5");
        eb.addToken(TokenTags.sqrtEnd);
        eb.addToken("+");
        eb.addToken("1");
        eb.addToken(")");
        eb.addToken(TokenTags.counterEnd);

        eb.addToken(TokenTags.denominatorStart);
        eb.addToken("4");
        eb.addToken(TokenTags.denominatorEnd);
        eb.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> values = base == null ? null : new HashMap<>();
        if (values != null) values.put(rId, base);
        return eb.buildWith(values);
    }

    public RenderedExpression inradiusFromSide() {
        return inradiusFromSide(null);
    }

    /**
     * Builds r = a·√(25+10√5)/10, which shares its nested root with areaFromSide. Side 2 gives
     * 2·6.882/10 ≈ 1.376.
     */
    public RenderedExpression inradiusFromSide(Numeric base) {
        ExpressionBuilder eb = new ExpressionBuilder(terms);
        eb.load(termAt(Quantity.Inradius.ordinal()));
        eb.addToken(" = ");
        eb.addToken(TokenTags.fractionStart);
        var sId = Quantity.Side.ordinal();
        eb.addTokenGroupedWithPolicy(
                TokenTags.counterStart, sId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        eb.addToken("*");
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("25");
        eb.addToken("+");
        eb.addToken("10");
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("5");
        eb.addToken(TokenTags.sqrtEnd);
        eb.addToken(TokenTags.sqrtEnd);
        eb.addToken(TokenTags.counterEnd);

        eb.addToken(TokenTags.denominatorStart);
        eb.addToken("10");
        eb.addToken(TokenTags.denominatorEnd);
        eb.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> values = base == null ? null : new HashMap<>();
        if (values != null) values.put(sId, base);
        return eb.buildWith(values);
    }

    public RenderedExpression perimeterFromSide() {
        return perimeterFromSide(null);
    }

    /**
     * Builds Obw = 5·a. The multiplication sign is the token grouped with the side term, so a
     * substituted side of 2 follows "5*" and evaluates to 10.
     */
    public RenderedExpression perimeterFromSide(Numeric n) {
        var side = Quantity.Side.ordinal();
        var obwPos = Quantity.Perimeter.ordinal();
        ExpressionBuilder eb = new ExpressionBuilder(terms);
        eb.load(termAt(obwPos));
        eb.addToken(" = ");
        eb.addToken("5");
        eb.addTokenGroupedWithPolicy(
                "*", side,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        HashMap<Integer, Numeric> subst = n == null ? null : new HashMap<>();
        if (subst != null) subst.put(side, n);
        return eb.buildWith(subst);
    }

    public RenderedExpression sideFromArea() {
        return sideFromArea(null);
    }

    /**
     * Builds a = √(4P/√(25+10√5)), the inverse of areaFromSide. Area 6.882 gives √(27.53/6.882) =
     * √4 = 2.
     */
    public RenderedExpression sideFromArea(Numeric n) {
        ExpressionBuilder eb = new ExpressionBuilder(terms);
        var side = Quantity.Side.ordinal();
        eb.load(termAt(side));
        eb.addToken(" = ");
        // The outer sqrtStart opens before the fraction, and its matching sqrtEnd comes last,
        // after fractionEnd, so the root covers the whole quotient.
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken(TokenTags.fractionStart);
        eb.addToken(TokenTags.counterStart);
        eb.addToken("4");
        var area = Quantity.Area.ordinal();
        eb.addTokenGroupedWithPolicy("*", area,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        eb.addToken(TokenTags.counterEnd);

        eb.addToken(TokenTags.denominatorStart);
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("25");
        eb.addToken("+");
        eb.addToken("10");
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("5");
        eb.addToken(TokenTags.sqrtEnd);
        eb.addToken(TokenTags.sqrtEnd);
        eb.addToken(TokenTags.denominatorEnd);
        eb.addToken(TokenTags.fractionEnd);
        eb.addToken(TokenTags.sqrtEnd);
        HashMap<Integer, Numeric> values = n == null ? null : new HashMap<>();
        // The key is the area ordinal, the input of this formula, not the side ordinal loaded as
        // the target.
        if (values != null) {
            values.put(Quantity.Area.ordinal(), n);
        }
        return eb.buildWith(values);
    }

    public RenderedExpression sideFromCircumradius() {
        return sideFromCircumradius(null);
    }

    /**
     * Builds a = R·√(2(5−√5))/2. R ≈ 1.701 gives 1.701·2.351/2 ≈ 2.
     */
    public RenderedExpression sideFromCircumradius(Numeric base) {
        var sideId = Quantity.Side.ordinal();
        var circumradiusId = Quantity.Circumradius.ordinal();
        ExpressionBuilder eb = new ExpressionBuilder(terms);
        eb.load(termAt(sideId));
        eb.addToken(" = ");
        eb.addToken(TokenTags.fractionStart);
        // The circumradius term uses NotDisplay, and no "*" is added, so the root is appended
        // directly after the term.
        eb.addTokenGroupedWithPolicy(
                TokenTags.counterStart, circumradiusId,
                TokenGroup.BracketPolicy.NotDisplay);
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("2");
        eb.addToken("(");
        eb.addToken("5");
        eb.addToken("-");
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("5");
        eb.addToken(TokenTags.sqrtEnd);
        eb.addToken(")");
        eb.addToken(TokenTags.sqrtEnd);
        eb.addToken(TokenTags.counterEnd);

        eb.addToken(TokenTags.denominatorStart);
        eb.addToken("2");
        eb.addToken(TokenTags.denominatorEnd);
        eb.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> values =
                base == null ? null : new HashMap<>();
        if (values != null) {
            values.put(circumradiusId, base);
        }
        return eb.buildWith(values);
    }

    public RenderedExpression sideFromDiagonal() {
        return sideFromDiagonal(null);
    }

    /**
     * Builds a = d·(√5−1)/2. Diagonal 3.236 gives 3.236·1.236/2 ≈ 2.
     */
    public RenderedExpression sideFromDiagonal(Numeric base) {
        var sideId = Quantity.Side.ordinal();
        var dId = Quantity.Diagonal.ordinal();

        ExpressionBuilder eb = new ExpressionBuilder(terms);
        eb.load(termAt(sideId));
        eb.addToken(" = ");
        eb.addToken(TokenTags.fractionStart);
        eb.addTokenGroupedWithPolicy(
                TokenTags.counterStart, dId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        eb.addToken("*");
        eb.addToken("(");
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("5");
        eb.addToken(TokenTags.sqrtEnd);
        eb.addToken("-");
        eb.addToken("1");
        eb.addToken(")");
        eb.addToken(TokenTags.counterEnd);

        eb.addToken(TokenTags.denominatorStart);
        eb.addToken("2");
        eb.addToken(TokenTags.denominatorEnd);
        eb.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> values = base == null ? null : new HashMap<>();
        if (values != null) values.put(dId, base);
        return eb.buildWith(values);
    }

    public RenderedExpression sideFromInradius() {
        return sideFromInradius(null);
    }

    /**
     * Builds a = 2·r·√(5−2√5): "*" is grouped with the inradius term after the leading 2, and
     * another "*" precedes the root. r ≈ 1.376 gives 2·1.376·0.727 ≈ 2.
     */
    public RenderedExpression sideFromInradius(Numeric base) {
        var sId = Quantity.Side.ordinal();
        var rId = Quantity.Inradius.ordinal();
        ExpressionBuilder eb = new ExpressionBuilder(terms);
        eb.load(termAt(sId));
        eb.addToken(" = ");
        eb.addToken("2");
        eb.addTokenGroupedWithPolicy(
                "*", rId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        eb.addToken("*");
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("5");
        eb.addToken("-");
        eb.addToken("2");
        eb.addToken(TokenTags.sqrtStart);
        eb.addToken("5");
        eb.addToken(TokenTags.sqrtEnd);
        eb.addToken(TokenTags.sqrtEnd);
        HashMap<Integer, Numeric> values = base == null ? null : new HashMap<>();
        if (values != null) values.put(rId, base);
        return eb.buildWith(values);
    }

    public RenderedExpression sideFromPerimeter() {
        return sideFromPerimeter(null);
    }

    /**
     * Builds a = Obw/5, with the perimeter term alone in the numerator under NotDisplay. Perimeter
     * 10 gives 2.
     */
    public RenderedExpression sideFromPerimeter(Numeric base) {
        var sId = Quantity.Side.ordinal();
        var pId = Quantity.Perimeter.ordinal();
        ExpressionBuilder eb = new ExpressionBuilder(terms);
        eb.load(termAt(sId));
        eb.addToken(" = ");
        eb.addToken(TokenTags.fractionStart);
        eb.addTokenGroupedWithPolicy(
                TokenTags.counterStart, pId,
                TokenGroup.BracketPolicy.NotDisplay);
        eb.addToken(TokenTags.counterEnd);
        eb.addToken(TokenTags.denominatorStart);
        eb.addToken("5");
        eb.addToken(TokenTags.denominatorEnd);
        eb.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> values =
                base == null ? null : new HashMap<>();
        if (values != null) {
            values.put(pId, base);
        }
        return eb.buildWith(values);
    }
}
