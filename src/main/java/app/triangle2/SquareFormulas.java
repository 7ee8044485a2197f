/*
 * Builds display expressions for square formulas, each linking one quantity (side, diagonal, area,
 * perimeter, inradius or circumradius) to another. createFormulas supplies the TermTable of
 * symbols and colours, and labels supplies the display names; both are keyed by
 * RegularPolygonQuantity ordinal, and an instance keeps that table for its ExpressionBuilders.
 * Each formula method loads the target term, appends " = " and the right-hand tokens, then calls
 * buildWith. The map it passes holds the single given value, or is null when no value is given.
 * Most formulas are built on first use and cached in fields, while radius and side assemble a
 * fresh builder on every call.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Formula methods build HashMap<Integer,Numeric> value maps keyed by ordinals, which Android lint
 * would otherwise flag in favour of SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class SquareFormulas extends ExpressionFormatter {

    /**
     * Each cached builder stays null until its method first runs, and is then reused on every
     * later call, with only the value map changing between calls.
     */
    ExpressionBuilder areaFromSideFormula;
    ExpressionBuilder areaFromDiagonalFormula;
    ExpressionBuilder perimeterFormula;
    ExpressionBuilder diagonalFormula;
    ExpressionBuilder sideFromDiagonalFormula;
    ExpressionBuilder sideFromAreaFormula;
    ExpressionBuilder sideFromPerimeterFormula;


    /**
     * Leaves labels unassigned; use the two-argument form to supply display names such as those
     * from labels().
     */
    public SquareFormulas(TermTable terms)
    {
        this.terms = terms;
    }

    public SquareFormulas(TermTable terms, LinkedHashMap<Integer,String> labels)
    {
        this.terms = terms;
        this.labels = labels;
    }

    /**
     * Display names keyed by RegularPolygonQuantity ordinal, in insertion order so that callers iterating the map
     * see Side, Diagonal, Area, Perimeter, Inradius, Circumradius.
     */
    public static LinkedHashMap<Integer,String> labels()
    {
        LinkedHashMap<Integer,String> labels = new LinkedHashMap<>();

        labels.put(RegularPolygonQuantity.Side.ordinal(),Translator.translate("Bok"));
        labels.put(RegularPolygonQuantity.Diagonal.ordinal(),Translator.translate("Przekątna"));
        labels.put(RegularPolygonQuantity.Area.ordinal(),Translator.translate("Pole"));
        labels.put(RegularPolygonQuantity.Perimeter.ordinal(),Translator.translate("Obwód"));
        labels.put(RegularPolygonQuantity.Inradius.ordinal(),Translator.translate("Promień okręgu wpisanego"));
        labels.put(RegularPolygonQuantity.Circumradius.ordinal(),Translator.translate("Promień okręgu opisanego"));

        return labels;
    }


    /**
     * Registers each term's symbol, colour and GeometryKind under its RegularPolygonQuantity ordinal. The radius
     * symbols are passed untranslated, while the others go through Translator.
     */
    public static TermTable createFormulas() {
        TermTable terms = new TermTable();

        // Side and diagonal share GeometryKind.Side, while area and perimeter are both registered
        // as GeometryKind.Area.
        terms.setTermKind(RegularPolygonQuantity.Side.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(RegularPolygonQuantity.Diagonal.ordinal(), new String[]{Translator.translate("d")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);

        terms.setTermKind(RegularPolygonQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
        terms.setTermKind(RegularPolygonQuantity.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ShapeFactory.getRedColor(), GeometryKind.Area);

        // Both radii get the primary colour and GeometryKind.Side.
        terms.setTermKind(RegularPolygonQuantity.Inradius.ordinal(), new String[]{"r"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        terms.setTermKind(RegularPolygonQuantity.Circumradius.ordinal(), new String[]{"R"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);


        return terms;
    }

    /**
     * The overloads without an argument pass null, so buildWith receives a null map instead of a
     * value.
     */
    public RenderedExpression areaFromDiagonal() {
        return areaFromDiagonal(null);
    }

    /**
     * Renders P = d²/2 by nesting the squared diagonal inside the fraction's counter tags and then
     * adding a denominator of 2; for d = 4 the formula gives 16 / 2 = 8.
     */
    public RenderedExpression areaFromDiagonal(Numeric value) {

        if (areaFromDiagonalFormula == null) {
            areaFromDiagonalFormula = new ExpressionBuilder(this.terms);
            areaFromDiagonalFormula.load(termAt(RegularPolygonQuantity.Area.ordinal()));

            areaFromDiagonalFormula.addToken(" = ");
            areaFromDiagonalFormula.addToken(TokenTags.fractionStart);
            // The counter-opening tag is handed in together with the diagonal ordinal so the group
            // starts with it, and IfNotNaturalOrPI is the policy picked for the value being
            // squared.
            areaFromDiagonalFormula.addTokenGroupedWithPolicy(TokenTags.counterStart, RegularPolygonQuantity.Diagonal.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            areaFromDiagonalFormula.addToken(TokenTags.powStart);
            areaFromDiagonalFormula.addToken("2");
            areaFromDiagonalFormula.addToken(TokenTags.powEnd);
            areaFromDiagonalFormula.addToken(TokenTags.counterEnd);

            areaFromDiagonalFormula.addToken(TokenTags.denominatorStart);
            areaFromDiagonalFormula.addToken("2");
            areaFromDiagonalFormula.addToken(TokenTags.denominatorEnd);

            areaFromDiagonalFormula.addToken(TokenTags.fractionEnd);

        }

        // Only the diagonal ordinal is mapped; when value is null the builder receives null rather
        // than an empty map.
        HashMap<Integer, Numeric> map = null;
        if(value != null)
        {
            map = new HashMap<Integer,Numeric>();
            map.put(RegularPolygonQuantity.Diagonal.ordinal(), value);
        }

        return areaFromDiagonalFormula.buildWith(map);
    }

    public RenderedExpression areaFromSide() {
        return areaFromSide(null);
    }

    /**
     * Renders P = a², so a side of 3 gives 9.
     */
    public RenderedExpression areaFromSide(Numeric value) {

        if (areaFromSideFormula == null) {
            areaFromSideFormula = new ExpressionBuilder(this.terms);
            areaFromSideFormula.load(termAt(RegularPolygonQuantity.Area.ordinal()));

            // The " = " token is passed as the group's leading token instead of being added on its
            // own, and the exponent tags follow directly after the side.
            areaFromSideFormula.addTokenGroupedWithPolicy(" = ", RegularPolygonQuantity.Side.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            areaFromSideFormula.addToken(TokenTags.powStart);
            areaFromSideFormula.addToken("2");
            areaFromSideFormula.addToken(TokenTags.powEnd);

        }

        HashMap<Integer, Numeric> map = null;
        if(value != null)
        {
            map = new HashMap<Integer,Numeric>();
            map.put(RegularPolygonQuantity.Side.ordinal(), value);
        }

        return areaFromSideFormula.buildWith(map);
    }

    public RenderedExpression diagonalFromSide() {
        return diagonalFromSide(null);
    }

    /**
     * Renders d = a·√2, so a = 3 gives 3√2; the side uses IfNotSimpleOrRoot because it is a factor
     * in a product.
     */
    public RenderedExpression diagonalFromSide(Numeric value) {

        if (diagonalFormula == null) {
            diagonalFormula = new ExpressionBuilder(this.terms);
            diagonalFormula.load(termAt(RegularPolygonQuantity.Diagonal.ordinal()));

            diagonalFormula.addTokenGroupedWithPolicy(" = ", RegularPolygonQuantity.Side.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

            diagonalFormula.addToken("*");
            diagonalFormula.addToken(TokenTags.sqrtStart);
            diagonalFormula.addToken("2");
            diagonalFormula.addToken(TokenTags.sqrtEnd);
        }

        HashMap<Integer, Numeric> map = null;
        if(value != null)
        {
            map = new HashMap<Integer,Numeric>();
            map.put(RegularPolygonQuantity.Side.ordinal(), value);
        }

        return diagonalFormula.buildWith(map);
    }

    public RenderedExpression perimeterFromSide() {
        return perimeterFromSide(null);
    }

    /**
     * Renders Obw = 4·a, so a = 3 gives 12; the "*" token opens the side's group right after the
     * constant.
     */
    public RenderedExpression perimeterFromSide(Numeric value) {

        if (perimeterFormula == null) {
            perimeterFormula = new ExpressionBuilder(this.terms);
            perimeterFormula.load(termAt(RegularPolygonQuantity.Perimeter.ordinal()));

            perimeterFormula.addToken(" = ");
            perimeterFormula.addToken("4");
            perimeterFormula.addTokenGroupedWithPolicy("*", RegularPolygonQuantity.Side.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        }

        HashMap<Integer, Numeric> map = null;
        if(value != null)
        {
            map = new HashMap<Integer,Numeric>();
            map.put(RegularPolygonQuantity.Side.ordinal(), value);
        }

        return perimeterFormula.buildWith(map);
    }

    public RenderedExpression radius(int key) {
        return radius(key,null);
    }

    /**
     * Builds a new expression on every call rather than caching one, since the loaded target term
     * depends on key.
     */
    public RenderedExpression radius(int key,Numeric value) {
        // the inradius is derived from the side, the circumradius from the diagonal
        int sourceKeyIndex = key == RegularPolygonQuantity.Inradius.ordinal() ? RegularPolygonQuantity.Side.ordinal() : RegularPolygonQuantity.Diagonal.ordinal();


        // Renders key = source/2, and any key other than Inradius takes the diagonal: a side of 6
        // gives r = 3, and a diagonal of 6 gives R = 3. NotDisplay is the policy used for the lone
        // numerator value.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(key));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart,sourceKeyIndex, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> map = null;
        if(value != null)
        {
            map = new HashMap<Integer,Numeric>();
            // The value is stored under the source ordinal, not under key, so callers pass the
            // side or diagonal rather than the radius.
            map.put(sourceKeyIndex, value);
        }

        return builder.buildWith(map);
    }

    public RenderedExpression side(int key) {
        return side(key,null);
    }

    /**
     * Works as the inverse of radius. Key Side reads the inradius and renders a = 2·r, while any
     * other key reads the circumradius; for example, r = 1.5 gives a = 3, and R = 2 gives 4. As in
     * radius, a new builder is made per call.
     */
    public RenderedExpression side(int key,Numeric value) {
        int sourceKeyIndex = key == RegularPolygonQuantity.Side.ordinal() ? RegularPolygonQuantity.Inradius.ordinal() : RegularPolygonQuantity.Circumradius.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(key));
        builder.addToken(" = ");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*",sourceKeyIndex, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> map = null;
        if(value != null)
        {
            map = new HashMap<Integer,Numeric>();
            // As in radius, the given value belongs to the source radius ordinal, not to key.
            map.put(sourceKeyIndex, value);
        }

        return builder.buildWith(map);
    }

    public RenderedExpression sideFromArea() {
        return sideFromArea(null);
    }

    /**
     * Renders a = √P, so P = 9 gives 3; the area is grouped right after the root-opening tag with
     * NotDisplay.
     */
    public RenderedExpression sideFromArea(Numeric value) {

        if (sideFromAreaFormula == null) {
            sideFromAreaFormula = new ExpressionBuilder(this.terms);
            sideFromAreaFormula.load(termAt(RegularPolygonQuantity.Side.ordinal()));

            sideFromAreaFormula.addToken(" = ");
            sideFromAreaFormula.addTokenGroupedWithPolicy(TokenTags.sqrtStart, RegularPolygonQuantity.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
            sideFromAreaFormula.addToken(TokenTags.sqrtEnd);

        }

        HashMap<Integer, Numeric> map = null;
        if(value != null)
        {
            map = new HashMap<Integer,Numeric>();
            map.put(RegularPolygonQuantity.Area.ordinal(), value);
        }

        return sideFromAreaFormula.buildWith(map);
    }

    public RenderedExpression sideFromDiagonal() {
        return sideFromDiagonal(null);
    }

    /**
     * Renders a = (d·√2)/2, keeping the whole product inside the counter, so d = 2 gives √2.
     */
    public RenderedExpression sideFromDiagonal(Numeric value) {

        if (sideFromDiagonalFormula == null) {
            sideFromDiagonalFormula = new ExpressionBuilder(this.terms);
            sideFromDiagonalFormula.load(termAt(RegularPolygonQuantity.Side.ordinal()));

            sideFromDiagonalFormula.addToken(" = ");
            sideFromDiagonalFormula.addToken(TokenTags.fractionStart);
            // IfNotSimpleOrRoot applies here because the diagonal is multiplied by √2, unlike the
            // lone numerators elsewhere that use NotDisplay.
            sideFromDiagonalFormula.addTokenGroupedWithPolicy(TokenTags.counterStart,RegularPolygonQuantity.Diagonal.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            sideFromDiagonalFormula.addToken("*");
            sideFromDiagonalFormula.addToken(TokenTags.sqrtStart);
            sideFromDiagonalFormula.addToken("2");
            sideFromDiagonalFormula.addToken(TokenTags.sqrtEnd);
            sideFromDiagonalFormula.addToken(TokenTags.counterEnd);

            sideFromDiagonalFormula.addToken(TokenTags.denominatorStart);
            sideFromDiagonalFormula.addToken("2");
            sideFromDiagonalFormula.addToken(TokenTags.denominatorEnd);

            sideFromDiagonalFormula.addToken(TokenTags.fractionEnd);

        }

        HashMap<Integer, Numeric> map = null;
        if(value != null)
        {
            map = new HashMap<Integer,Numeric>();
            map.put(RegularPolygonQuantity.Diagonal.ordinal(), value);
        }

        return sideFromDiagonalFormula.buildWith(map);
    }

    public RenderedExpression sideFromPerimeter() {
        return sideFromPerimeter(null);
    }

    /**
     * Renders a = Obw/4, so a perimeter of 12 gives a side of 3.
     */
    public RenderedExpression sideFromPerimeter(Numeric value) {

        if (sideFromPerimeterFormula == null) {
            sideFromPerimeterFormula = new ExpressionBuilder(this.terms);
            sideFromPerimeterFormula.load(termAt(RegularPolygonQuantity.Side.ordinal()));

            sideFromPerimeterFormula.addToken(" = ");
            sideFromPerimeterFormula.addToken(TokenTags.fractionStart);
            sideFromPerimeterFormula.addTokenGroupedWithPolicy(TokenTags.counterStart,RegularPolygonQuantity.Perimeter.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
            sideFromPerimeterFormula.addToken(TokenTags.counterEnd);

            sideFromPerimeterFormula.addToken(TokenTags.denominatorStart);
            sideFromPerimeterFormula.addToken("4");
            sideFromPerimeterFormula.addToken(TokenTags.denominatorEnd);

            sideFromPerimeterFormula.addToken(TokenTags.fractionEnd);
        }

        HashMap<Integer, Numeric> map = null;
        if(value != null)
        {
            map = new HashMap<Integer,Numeric>();
            // The perimeter ordinal receives the value, matching the term grouped into the
            // counter.
            map.put(RegularPolygonQuantity.Perimeter.ordinal(), value);
        }

        return sideFromPerimeterFormula.buildWith(map);
    }

}
