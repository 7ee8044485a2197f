/*
 * Builds the labels, symbol table and display formulas for a regular octagon, with each quantity
 * (side, area, perimeter, diagonal, span, inradius, circumradius) keyed by its
 * RegularPolygonProperty ordinal. The static buildLabels and buildFormulas are meant to be handed
 * to the constructor, which stores them in the inherited terms and labels fields. Each formula
 * method opens an ExpressionBuilder over that table, loads the result's term, appends " = " and a
 * right-hand side as a flat token stream, and calls buildWith. Each no-argument overload delegates
 * with null. The one-argument form maps the single input's ordinal to the given Numeric.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.ExpressionFormatter;
import app.RenderedExpression;
import app.GeometryKind;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;

/**
 * Builds the display formulas for a regular octagon, keyed by RegularPolygonProperty ordinals; every
 * method returns a RenderedExpression with the symbolic form, or with a number substituted when a
 * value is given.
 */
@SuppressLint("UseSparseArrays")
public class OctagonShape extends ExpressionFormatter {


    /**
     * Returns a LinkedHashMap so that iterating the labels follows insertion order: side first,
     * then area, perimeter, diagonal, span, inradius and circumradius. A plain HashMap would give
     * no fixed order.
     */
    public static LinkedHashMap<Integer, String> buildLabels(){
        LinkedHashMap<Integer, String> labels  = new LinkedHashMap<>();
        labels.put(RegularPolygonProperty.Side.ordinal(), Translator.translate("Bok"));
        labels.put(RegularPolygonProperty.Area.ordinal(), Translator.translate("Pole"));
        labels.put(RegularPolygonProperty.Perimeter.ordinal(), Translator.translate("Obwód"));
        labels.put(RegularPolygonProperty.Diagonal.ordinal(), Translator.translate("Przekątna"));
        labels.put(RegularPolygonProperty.Span.ordinal(), Translator.translate("Rozpiętość"));
        labels.put(RegularPolygonProperty.Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
        labels.put(RegularPolygonProperty.Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));
        return labels;
    }


    /**
     * Registers one term per property: the ordinal key, a one-element symbol array, a colour from
     * ShapeFactory and a GeometryKind. The formula methods look up these same ordinal keys through
     * termAt and the builder, so a property left out here has no symbol to show.
     */
    public static TermTable buildFormulas(){
        TermTable formulas = new TermTable();

        formulas.setTermKind(RegularPolygonProperty.Side.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
        formulas.setTermKind(RegularPolygonProperty.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
        formulas.setTermKind(RegularPolygonProperty.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ShapeFactory.getRedColor(), GeometryKind.Area);

        formulas.setTermKind(RegularPolygonProperty.Diagonal.ordinal(), new String[]{Translator.translate("d")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        formulas.setTermKind(RegularPolygonProperty.Span.ordinal(), new String[]{Translator.translate("S")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);

        // The inradius and circumradius symbols are passed as literal strings, while the other
        // five symbols go through Translator.translate.
        formulas.setTermKind(RegularPolygonProperty.Inradius.ordinal(), new String[]{"r"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        formulas.setTermKind(RegularPolygonProperty.Circumradius.ordinal(), new String[]{"R"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);


        return formulas;
    }

    //-----------------------------------------------------------------------//

    public OctagonShape(TermTable formulas, LinkedHashMap<Integer, String> labels){
        // Both arguments are stored as given, and every formula method reads this.terms when it
        // creates its builder. The fields are expected to come from buildFormulas and buildLabels.
        this.terms = formulas;
        this.labels = labels;
    }


    //-----------------------------------------------------------------------------//

    public RenderedExpression sideFromPerimeter() {
        return sideFromPerimeter(null);
    }

    /**
     * Builds side = perimeter / 8 as a fraction. For a perimeter of 16 the formula reads 16 / 8,
     * which is 2.
     */
    public RenderedExpression sideFromPerimeter(Numeric value) {
        int subjectId = RegularPolygonProperty.Side.ordinal();
        int baseOperandId = RegularPolygonProperty.Perimeter.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);

        builder.load(termAt(subjectId));
        builder.addToken(" = ");

        // Fraction tokens must nest in the order fractionStart, counterStart … counterEnd,
        // denominatorStart … denominatorEnd, fractionEnd. Every fraction in this class keeps that
        // order.
        builder.addToken(TokenTags.fractionStart);

        // licznik
        builder.addTokenGroupedWithPolicy(
                TokenTags.counterStart,
                baseOperandId,
                TokenGroup.BracketPolicy.NotDisplay
        );
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("8");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        // The map stays null when no value is given. When a value is given, its key must equal the
        // ordinal passed to the grouped call above, or the value has no term to attach to.
        HashMap<Integer, Numeric> values = null;
        if (value != null) {
            values = new HashMap<>();
            values.put(baseOperandId, value);
        }

        return builder.buildWith(values);
    }

    public RenderedExpression sideFromSpan() {
        return sideFromSpan(null);
    }

    /**
     * Builds side = span · (√2 − 1). For a span of 5 the formula comes to about 5 · 0.414 ≈ 2.07.
     */
    public RenderedExpression sideFromSpan(Numeric value) {
        int subjectId = RegularPolygonProperty.Side.ordinal();
        int baseOperandId = RegularPolygonProperty.Span.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(subjectId));
        // Here " = " is the leading token of the grouped call, so the span operand comes straight
        // after the equals sign with no separate addToken(" = ").
        builder.addTokenGroupedWithPolicy(
                " = ",
                baseOperandId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot
        );
        builder.addToken("*");
        // The explicit parentheses keep √2 − 1 together as one factor. Without them the product
        // would read as span·√2 − 1.
        builder.addToken("(");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("2");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(" - ");
        builder.addToken("1");
        builder.addToken(")");

        HashMap<Integer, Numeric> values = (value != null) ? new HashMap<>() : null;
        if (values != null) {
            values.put(baseOperandId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression spanFromInradius() {
        return spanFromInradius(null);
    }

    /**
     * Despite the local names, the left side is the span term and the input is the inradius,
     * giving span = 2 · r. For r = 3 the formula reads 2 · 3, which is 6.
     */
    public RenderedExpression spanFromInradius(Numeric value) {
        int subjectId = RegularPolygonProperty.Inradius.ordinal();
        int baseOperandId = RegularPolygonProperty.Span.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        // Loads the term under baseOperandId, which holds the Span ordinal, so the span is the
        // result.
        builder.load(termAt(baseOperandId));
        builder.addToken(" = ");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy(
                "*",
                subjectId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot
        );

        // The value is keyed under subjectId, the Inradius ordinal, because that is the operand
        // grouped into the formula above.
        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(subjectId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression spanFromSide() {
        return spanFromSide(null);
    }

    /**
     * Builds span = (√2 + 1) · side, with the factor placed before the operand. For a side of 2
     * the formula comes to about 2.414 · 2 ≈ 4.83.
     */
    public RenderedExpression spanFromSide(Numeric value) {
        int subjectId = RegularPolygonProperty.Side.ordinal();
        int baseOperandId = RegularPolygonProperty.Span.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        // Loads the Span term held in baseOperandId as the result, while the side ordinal in
        // subjectId is the substituted input.
        builder.load(termAt(baseOperandId));

        builder.addToken(" = ");

        builder.addToken("(");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("2");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(" + ");
        builder.addToken("1");
        builder.addToken(")");

        builder.addTokenGroupedWithPolicy(
                "*",
                subjectId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot
        );


        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(subjectId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression areaFromCircumradius() {
        return areaFromCircumradius(null);
    }

    /**
     * Builds area = 2 · √2 · R², with the area loaded as the result and the circumradius as the
     * input. For R = 1 the formula comes to 2√2 ≈ 2.83.
     */
    public RenderedExpression areaFromCircumradius(Numeric value) {
        int subjectId = RegularPolygonProperty.Circumradius.ordinal();
        int baseOperandId = RegularPolygonProperty.Area.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(baseOperandId));
        builder.addToken(" = ");

        builder.addToken("2");
        builder.addToken("*");

        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("2");
        builder.addToken(TokenTags.sqrtEnd);

        // The squared operand uses IfNotNaturalOrPI instead of IfNotSimpleOrRoot. The power tokens
        // that follow apply to whatever this grouped operand renders as.
        builder.addTokenGroupedWithPolicy(
                "*",
                subjectId,
                TokenGroup.BracketPolicy.IfNotNaturalOrPI
        );

        // powStart … powEnd wraps only the exponent "2" and sits right after the operand, which
        // makes the result read R², not (2√2R)².
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);

        HashMap<Integer, Numeric> values = (value != null) ? new HashMap<>() : null;
        if (values != null) {
            values.put(subjectId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression areaFromInradius() {
        return areaFromInradius(null);
    }

    /**
     * Builds area = 8 · (√2 − 1) · r², keyed on the inradius. For r = 1 the formula comes to 8 ·
     * 0.414 ≈ 3.31.
     */
    public RenderedExpression areaFromInradius(Numeric value) {
        int subjectId = RegularPolygonProperty.Inradius.ordinal();
        int baseOperandId = RegularPolygonProperty.Area.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(baseOperandId));
        builder.addToken(" = ");

        // 8
        builder.addToken("8");
        builder.addToken("*");

        // (sqrt2 - 1)
        builder.addToken("(");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("2");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(" - ");
        builder.addToken("1");
        builder.addToken(")");

        // subject * (r^2)
        builder.addTokenGroupedWithPolicy(
                "*",
                subjectId,
                TokenGroup.BracketPolicy.IfNotNaturalOrPI
        );
        // The exponent follows the grouped inradius directly, so only r is squared and the
        // constant 8(√2 − 1) is not.
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);

        HashMap<Integer, Numeric> values = (value != null) ? new HashMap<>() : null;
        if (values != null) {
            values.put(subjectId, value);
        }

        return builder.buildWith(values);
    }

    public RenderedExpression areaFromSide() {
        return areaFromSide(null);
    }

    /**
     * Builds area = 2 · (√2 + 1) · side². For a side of 1 the formula comes to about 4.83, and for
     * a side of 2 it comes to four times that, about 19.3.
     */
    public RenderedExpression areaFromSide(Numeric value) {
        int subjectId = RegularPolygonProperty.Side.ordinal();
        int baseOperandId = RegularPolygonProperty.Area.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(baseOperandId));
        builder.addToken(" = ");

        builder.addToken("2");
        builder.addToken("*");

        builder.addToken("(");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("2");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(" + ");
        builder.addToken("1");
        builder.addToken(")");

        // The same bracket policy and exponent layout as the other area formulas. The value is
        // keyed under the Side ordinal in subjectId.
        builder.addTokenGroupedWithPolicy(
                "*",
                subjectId,
                TokenGroup.BracketPolicy.IfNotNaturalOrPI
        );

        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);

        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(subjectId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression circumradiusFromArea() {
        return circumradiusFromArea(null);
    }

    /**
     * Builds R = √(area · √2) / 2, the inverse of areaFromCircumradius. An area of 2√2 gives √4 /
     * 2 = 1, matching R = 1 there.
     */
    public RenderedExpression circumradiusFromArea(Numeric value) {
        int subjectId = RegularPolygonProperty.Circumradius.ordinal();
        int baseOperandId = RegularPolygonProperty.Area.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(subjectId));
        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);

        // sqrtStart is the leading token, so the outer root opens just before the area operand
        // inside the numerator. Its matching sqrtEnd comes only after the inner √2 has closed.
        builder.addTokenGroupedWithPolicy(
                TokenTags.sqrtStart,
                baseOperandId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot
        );

        builder.addToken("*");

        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("2");
        builder.addToken(TokenTags.sqrtEnd);

        // This closes the outer root opened by the grouped call. It must come before counterEnd,
        // or the root would span past the numerator's end.
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(baseOperandId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression circumradiusFromDiagonal() {
        return circumradiusFromDiagonal(null);
    }

    /**
     * Builds R = diagonal / 2. The diagonal here is the one through the centre, which is twice R.
     * For a diagonal of 10 the formula reads 10 / 2 = 5.
     */
    public RenderedExpression circumradiusFromDiagonal(Numeric value) {
        int baseOperandId = RegularPolygonProperty.Diagonal.ordinal();
        int subjectId = RegularPolygonProperty.Circumradius.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(subjectId));
        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);

        builder.addTokenGroupedWithPolicy(
                TokenTags.counterStart,
                baseOperandId,
                TokenGroup.BracketPolicy.NotDisplay
        );

        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(baseOperandId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression circumradiusFromSide() {
        return circumradiusFromSide(null);
    }

    /**
     * Builds R = side · √((√2 + 2) / 2), with a fraction nested inside a root. For a side of 1 the
     * radicand is about 1.707 and R ≈ 1.307.
     */
    public RenderedExpression circumradiusFromSide(Numeric value) {
        int baseOperandId = RegularPolygonProperty.Side.ordinal();
        int subjectId = RegularPolygonProperty.Circumradius.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(subjectId));

        builder.addTokenGroupedWithPolicy(
                " = ",
                baseOperandId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot
        );

        builder.addToken("*");

        // The outer root opens before fractionStart and closes only after fractionEnd, so the
        // whole fraction sits under the root. The counter itself contains a separate inner √2.
        builder.addToken(TokenTags.sqrtStart);

        builder.addToken(TokenTags.fractionStart);

        builder.addToken(TokenTags.counterStart);
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("2");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(" + ");
        builder.addToken("2");
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(baseOperandId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression diagonalFromCircumradius() {
        return diagonalFromCircumradius(null);
    }

    /**
     * Builds diagonal = 2 · R. For R = 3 the formula reads 2 · 3 = 6.
     */
    public RenderedExpression diagonalFromCircumradius(Numeric value) {
        int baseOperandId = RegularPolygonProperty.Circumradius.ordinal();
        int subjectId = RegularPolygonProperty.Diagonal.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(subjectId));

        builder.addToken(" = ");

        builder.addToken("2");
        builder.addTokenGroupedWithPolicy(
                "*",
                baseOperandId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot
        );

        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(baseOperandId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression diagonalFromSide() {
       return diagonalFromSide(null);
    }

    /**
     * Builds diagonal = 2 · side · √((√2 + 2) / 2), which is twice the circumradiusFromSide
     * formula. For a side of 1 it comes to about 2 · 1.307 ≈ 2.61.
     */
    public RenderedExpression diagonalFromSide(Numeric value) {
        int baseOperandId = RegularPolygonProperty.Side.ordinal();
        int subjectId = RegularPolygonProperty.Diagonal.ordinal();



        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(subjectId));

        builder.addToken(" = ");

        builder.addToken("2");
        builder.addTokenGroupedWithPolicy(
                "*",
                baseOperandId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot
        );
        // This multiplication joins the grouped side to the root. The root then repeats the same
        // nested fraction layout used in circumradiusFromSide.
        builder.addToken("*");

        builder.addToken(TokenTags.sqrtStart);

        builder.addToken(TokenTags.fractionStart);

        builder.addToken(TokenTags.counterStart);
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("2");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(" + ");
        builder.addToken("2");
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(baseOperandId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression inradiusFromArea() {
        return inradiusFromArea(null);
    }

    /**
     * Builds r = √(area · (√2 + 1) / 8). An area of 8(√2 − 1) gives √((√2 − 1)(√2 + 1)) = √1 = 1,
     * matching areaFromInradius for r = 1.
     */
    public RenderedExpression inradiusFromArea(Numeric value) {
        int subjectId = RegularPolygonProperty.Inradius.ordinal();
        int baseOperandId = RegularPolygonProperty.Area.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(subjectId));

        builder.addToken(" = ");

        // This outer root encloses the whole fraction and is closed only after fractionEnd, below.
        builder.addToken(TokenTags.sqrtStart);

        // licznik
        builder.addToken(TokenTags.fractionStart);

        builder.addTokenGroupedWithPolicy(
                TokenTags.counterStart,
                baseOperandId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot
        );

        builder.addToken("*");

        builder.addToken("(");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("2");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(" + ");
        builder.addToken("1");
        builder.addToken(")");

        builder.addToken(TokenTags.counterEnd);

        // mianownik
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("8");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(baseOperandId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression inradiusFromSide() {
        return inradiusFromSide(null);
    }

    /**
     * Builds r = side · (√2 + 1) / 2. For a side of 2 the formula comes to about 2.414.
     */
    public RenderedExpression inradiusFromSide(Numeric value) {

        int baseOperandId = RegularPolygonProperty.Side.ordinal();
        int subjectId = RegularPolygonProperty.Inradius.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(subjectId));

        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);

        // licznik
        builder.addTokenGroupedWithPolicy(
                TokenTags.counterStart,
                baseOperandId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot
        );

        builder.addToken("*");

        // The parentheses keep √2 + 1 as one factor of the numerator. The plus sign here is added
        // without surrounding spaces, unlike the other formulas.
        builder.addToken("(");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("2");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken("+");
        builder.addToken("1");
        builder.addToken(")");

        builder.addToken(TokenTags.counterEnd);

        // mianownik
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(baseOperandId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression inradiusFromSpan() {
        return inradiusFromSpan(null);
    }

    /**
     * Builds r = span / 2, since the span equals the inscribed diameter. For a span of 10 the
     * formula reads 10 / 2 = 5.
     */
    public RenderedExpression inradiusFromSpan(Numeric value) {
        int baseOperandId = RegularPolygonProperty.Span.ordinal();
        int subjectId = RegularPolygonProperty.Inradius.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(subjectId));

        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);

        builder.addTokenGroupedWithPolicy(
                TokenTags.counterStart,
                baseOperandId,
                TokenGroup.BracketPolicy.NotDisplay
        );

        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(baseOperandId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression perimeterFromSide() {
        return perimeterFromSide(null);
    }

    /**
     * Builds perimeter = 8 · side. For a side of 3 the formula reads 8 · 3 = 24, the inverse of
     * sideFromPerimeter.
     */
    public RenderedExpression perimeterFromSide(Numeric value) {
        int baseOperandId = RegularPolygonProperty.Side.ordinal();
        int subjectId = RegularPolygonProperty.Perimeter.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(subjectId));
        builder.addToken(" = ");

        // 8
        builder.addToken("8");

        builder.addTokenGroupedWithPolicy(
                "*",
                baseOperandId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot
        );

        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(baseOperandId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression sideFromArea() {
        return sideFromArea(null);
    }

    /**
     * Builds side = √(area · (√2 − 1) / 2), the inverse of areaFromSide. An area of 2(√2 + 1)
     * gives √((√2 + 1)(√2 − 1)) = 1.
     */
    public RenderedExpression sideFromArea(Numeric value) {
        int baseOperandId = RegularPolygonProperty.Area.ordinal();
        int subjectId = RegularPolygonProperty.Side.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(subjectId));
        builder.addToken(" = ");

        // open sqrt
        builder.addToken(TokenTags.sqrtStart);

        // open fraction
        builder.addToken(TokenTags.fractionStart);

        // counter: A*(sqrt2 - 1)
        builder.addTokenGroupedWithPolicy(
                TokenTags.counterStart,
                baseOperandId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot
        );

        builder.addToken("*");

        // (sqrt2 - 1)
        builder.addToken("(");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("2");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(" - ");
        builder.addToken("1");
        builder.addToken(")");

        // close counter
        builder.addToken(TokenTags.counterEnd);

        // denominator: 2
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);

        // close fraction
        builder.addToken(TokenTags.fractionEnd);

        // close sqrt
        builder.addToken(TokenTags.sqrtEnd);

        // The value is keyed under the Area ordinal, which is the operand grouped after
        // counterStart above.
        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(baseOperandId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression sideFromCircumradius() {
        return sideFromCircumradius(null);
    }

    /**
     * Builds side = R · √(2 − √2). For R = 1 the formula comes to √0.586 ≈ 0.765.
     */
    public RenderedExpression sideFromCircumradius(Numeric value) {
        int subjectId = RegularPolygonProperty.Side.ordinal();
        int baseOperandId = RegularPolygonProperty.Circumradius.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);

        builder.load(termAt(subjectId));
        builder.addTokenGroupedWithPolicy(
                " = ",
                baseOperandId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot
        );

        // * sqrt(2 - sqrt2)
        builder.addToken("*");
        // The outer root holds 2 − √2. The inner sqrtEnd closes √2 first, then the outer sqrtEnd
        // closes the whole radicand, so the nesting must stay in that order.
        builder.addToken(TokenTags.sqrtStart);

        builder.addToken("2");
        builder.addToken("-");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("2");
        builder.addToken(TokenTags.sqrtEnd);

        builder.addToken(TokenTags.sqrtEnd);


        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(baseOperandId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression sideFromDiagonal() {
        return sideFromDiagonal(null);
    }

    /**
     * Builds side = diagonal · √(2 − √2) / 2. For a diagonal of 2 the result is the same 0.765
     * that sideFromCircumradius gives for R = 1.
     */
    public RenderedExpression sideFromDiagonal(Numeric value) {
        int subjectId = RegularPolygonProperty.Side.ordinal();
        int baseOperandId = RegularPolygonProperty.Diagonal.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);

        // bok = d * sqrt(2 - sqrt(2)) / 2

        builder.load(termAt(subjectId));
        builder.addToken(" = ");

        // open fraction
        builder.addToken(TokenTags.fractionStart);

        // counter: d
        builder.addTokenGroupedWithPolicy(
                TokenTags.counterStart,
                baseOperandId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot
        );

        // * sqrt(2 - sqrt2)
        builder.addToken("*");

        builder.addToken(TokenTags.sqrtStart);

        builder.addToken("2");
        builder.addToken("-");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("2");
        builder.addToken(TokenTags.sqrtEnd);

        // close sqrt and counter
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);

        // / 2
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);

        // close fraction
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(baseOperandId, value);
        }
        return builder.buildWith(values);
    }

    public RenderedExpression sideFromInradius() {
        return sideFromInradius(null);
    }

    /**
     * Builds side = 2 · r · (√2 − 1), the inverse of inradiusFromSide. For r = 1 the formula comes
     * to about 0.828.
     */
    public RenderedExpression sideFromInradius(Numeric value) {
        int baseOperandId  = RegularPolygonProperty.Inradius.ordinal();
        int subjectId = RegularPolygonProperty.Side.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(this.terms);
        builder.load(termAt(subjectId));

        builder.addToken(" = ");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy(
                "*",
                baseOperandId,
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot
        );
        // This multiplication joins the grouped inradius to the bracketed factor. The parentheses
        // keep the − 1 inside that factor rather than subtracting it from the whole product.
        builder.addToken("*");

        builder.addToken("(");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("2");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken("-");
        builder.addToken("1");
        builder.addToken(")");

        HashMap<Integer, Numeric> values = null;
        if(value != null){
            values = new HashMap<>();
            values.put(baseOperandId, value);
        }
        return builder.buildWith(values);
    }
}
