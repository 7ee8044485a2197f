/*
 * Builds display formulas for a prism whose base is a regular pentagon, using P = 2·P₁ + 5·P₂ and
 * V = a²·√(25+10√5)/4·H, plus the same relations solved for a, H, P₁, P₂ and V. The static
 * factories build the shared tables: buildEquationTable maps each SolidQuantity ordinal to a
 * symbol, colour and GeometryKind, and getLabels maps the same ordinals to captions; an instance
 * is constructed from those two tables. Each xEquationWith method loads the left-hand term into an
 * ExpressionBuilder, then appends operators, constants and term slots as a flat token stream with
 * paired start/end tags. It then calls buildWith with an ordinal-keyed map of whatever values were
 * supplied. Each no-argument twin calls its xEquationWith method with both values null.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.RenderedExpression;
import app.TermTable;
import app.GeometryKind;
import app.i18n.Translator;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Silences the Android lint hint to use SparseArray for the HashMap<Integer, Numeric> maps built
 * in every equation method.
 */
@SuppressLint("UseSparseArrays")
public class SolidFormulaSet extends ExpressionFormatter {

    /**
     * Stores both tables in the inherited fields. Every equation method looks up terms by
     * SolidQuantity ordinal, so the table should hold at least SideLength, Height, Volume, Area,
     * BaseArea and FaceArea, as the one from buildEquationTable does.
     */
    public SolidFormulaSet(TermTable terms, LinkedHashMap<Integer,String> labels){
        this.terms=terms;
        this.labels=labels;
    }

    /**
     * Builds a fresh table on each call, keyed by enum ordinal. Reordering SolidQuantity changes
     * the keys, but this table and getLabels stay consistent because both read the ordinals at
     * call time.
     */
    static public TermTable buildEquationTable(){
        TermTable result = new TermTable();

        // Lengths that feed the formulas (edge a and height H) share the orange colour and
        // GeometryKind.Side.
        result.setTermKind(SolidQuantity.SideLength.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
        result.setTermKind(SolidQuantity.Height.ordinal(), new String[]{Translator.translate("H")}, ShapeFactory.getOrange(), GeometryKind.Side);

        // Volume is filed under GeometryKind.Area, the same kind as the surface areas, but it gets
        // its own accent colour.
        result.setTermKind(SolidQuantity.Volume.ordinal(), new String[]{Translator.translate("V")}, ShapeFactory.getAccentColor(), GeometryKind.Area);
        result.setTermKind(SolidQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);

        result.setTermKind(SolidQuantity.SpaceDiagonal.ordinal(), new String[]{Translator.translate("d")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        // The subscript ₁ marks base quantities and ₂ marks lateral-face quantities, which matches
        // the captions in getLabels for the same ordinals.
        result.setTermKind(SolidQuantity.BaseArea.ordinal(), new String[]{Translator.translate("P₁")}, ShapeFactory.getRed2(), GeometryKind.Area);

        result.setTermKind(SolidQuantity.BaseDiagonal.ordinal(), new String[]{Translator.translate("d₁")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        result.setTermKind(SolidQuantity.FaceArea.ordinal(), new String[]{Translator.translate("P₂")}, ShapeFactory.getRed2(), GeometryKind.Area);

        result.setTermKind(SolidQuantity.FaceDiagonal.ordinal(), new String[]{Translator.translate("d₂")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);

        // The four angles share violet and GeometryKind.Angle. α/β pair with the space diagonal
        // and γ/δ with the face diagonal, as the captions show.
        result.setTermKind(SolidQuantity.SpaceDiagonalAndBaseAngle.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        result.setTermKind(SolidQuantity.SpaceDiagonalAndHeightAngle.ordinal(), new String[]{Translator.translate("β")}, ShapeFactory.getViolet(), GeometryKind.Angle);

        result.setTermKind(SolidQuantity.FaceDiagonalAndBaseAngle.ordinal(), new String[]{Translator.translate("γ")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        result.setTermKind(SolidQuantity.FaceDiagonalAndHeightAngle.ordinal(), new String[]{Translator.translate("δ")}, ShapeFactory.getViolet(), GeometryKind.Angle);

        return result;
    }

    /**
     * Uses a LinkedHashMap, so iteration follows the insertion order written here. It covers the
     * same 13 ordinals as buildEquationTable.
     */
    static public LinkedHashMap<Integer,String> getLabels(){

        LinkedHashMap<Integer,String>  result = new LinkedHashMap<>();

        result.put(SolidQuantity.SideLength.ordinal(), Translator.translate("Krawędź podstawy"));
        result.put(SolidQuantity.Height.ordinal(), Translator.translate("Wysokość"));
        result.put(SolidQuantity.Volume.ordinal(), Translator.translate("Objętość"));

        result.put(SolidQuantity.Area.ordinal(), Translator.translate("Pole powierzchni"));
        result.put(SolidQuantity.SpaceDiagonal.ordinal(), Translator.translate("Przekątna bryły"));
        result.put(SolidQuantity.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
        result.put(SolidQuantity.BaseDiagonal.ordinal(), Translator.translate("Przekątna podstawy"));
        result.put(SolidQuantity.FaceArea.ordinal(), Translator.translate("Pole ściany bocznej"));
        result.put(SolidQuantity.FaceDiagonal.ordinal(), Translator.translate("Przekątna ściany bocznej"));
        result.put(SolidQuantity.SpaceDiagonalAndBaseAngle.ordinal(), Translator.translate("Kąt między przekątną a podstawą"));
        result.put(SolidQuantity.SpaceDiagonalAndHeightAngle.ordinal(), Translator.translate("Kąt między przekątną a wysokością"));
        result.put(SolidQuantity.FaceDiagonalAndBaseAngle.ordinal(), Translator.translate("Kąt między przekątną ściany bocznej a podstawą"));
        result.put(SolidQuantity.FaceDiagonalAndHeightAngle.ordinal(), Translator.translate("Kąt między przekątną ściany bocznej a wysokością"));


        return result;
    }

    /**
     * Passes nulls, so buildWith receives a null map and the formula keeps only symbols.
     */
    public RenderedExpression volumeEquation(){
        return volumeEquationWith(null, null);
    }

    /**
     * V = P₁·H. For example, P₁ ≈ 6.882 (a = 2) and H = 3 give V ≈ 20.65.
     */
    public RenderedExpression volumeEquationWith(Numeric baseArea, Numeric height){
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidQuantity.Volume.ordinal()));

        // Each grouped call appends the operator token followed by the slot for that ordinal. The
        // policy governs bracketing of that slot, and IfNotSimpleOrRoot is the policy used for
        // plain factors throughout this class.
        builder.addTokenGroupedWithPolicy(" = ", SolidQuantity.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", SolidQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        // The map stays null unless at least one value is given, and it gets an entry only for
        // each non-null argument. Its keys are the same ordinals used for the slots above.
        HashMap<Integer, Numeric> numbers = null;

        if ((baseArea!=null)||(height!=null)) {
            numbers = new HashMap<>();
            if (baseArea!=null) numbers.put(SolidQuantity.BaseArea.ordinal(), baseArea);
            if (height!=null) numbers.put(SolidQuantity.Height.ordinal(), height);
        }

        return(builder.buildWith(numbers));
    }

    /**
     * The quantity argument decides both the left-hand term and the divisor, even when no numbers
     * are supplied.
     */
    public RenderedExpression volumeRatioEquation(int quantity){
        return volumeRatioEquationWith(quantity, null, null);
    }

    // quantity = V / divisor, where the divisor is the height for the base area and the base area otherwise
    public RenderedExpression volumeRatioEquationWith(int quantity, Numeric volume, Numeric divisor){
        // Picks the divisor from V = P₁·H. If quantity is BaseArea, P₁ = V/H; otherwise the
        // divisor is BaseArea, e.g. for Height, H = V/P₁ ≈ 20.65/6.882 ≈ 3.
        int divisorOrdinal = (quantity == SolidQuantity.BaseArea.ordinal() ? SolidQuantity.Height : SolidQuantity.BaseArea).ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(quantity));

        builder.addToken(" = ");

        // The fraction is written as fractionStart, numerator (counterStart…counterEnd),
        // denominator (denominatorStart…denominatorEnd), fractionEnd. Each start needs its
        // matching end, in this nesting.
        builder.addToken(TokenTags.fractionStart);
        // Inside the numerator and denominator, slots use NotDisplay, unlike the IfNotSimpleOrRoot
        // used for factors next to an operator.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, SolidQuantity.Volume.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);

        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, divisorOrdinal, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> numbers = null;

        if ((volume!=null)||(divisor!=null)) {
            numbers = new HashMap<>();
            if (volume!=null) numbers.put(SolidQuantity.Volume.ordinal(), volume);
            if (divisor!=null) numbers.put(divisorOrdinal, divisor);
        }

        return(builder.buildWith(numbers));
    }

    public RenderedExpression baseAreaEquation(){
        return baseAreaEquationWith(null, null);
    }

    /**
     * P₁ = (P − 5·P₂)/2, from P = 2·P₁ + 5·P₂. For example, P = 43.76 and P₂ = 6 give (43.76 −
     * 30)/2 = 6.88.
     */
    public RenderedExpression baseAreaEquationWith(Numeric area, Numeric faceArea){
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidQuantity.BaseArea.ordinal()));

        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);

        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, SolidQuantity.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);

        builder.addToken("-");

        // A bare constant token followed by a grouped "*" slot produces 5·P₂ inside the numerator.
        builder.addToken("5");

        builder.addTokenGroupedWithPolicy("*", SolidQuantity.FaceArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> numbers = null;

        if ((area!=null)||(faceArea!=null)) {
            numbers = new HashMap<>();
            if (area!=null) numbers.put(SolidQuantity.Area.ordinal(), area);
            if (faceArea!=null) numbers.put(SolidQuantity.FaceArea.ordinal(), faceArea);
        }

        return(builder.buildWith(numbers));
    }

    public RenderedExpression sideLengthEquation(){
        return sideLengthEquationWith(null, null);
    }

    /**
     * a = √(4V/(H·√(25+10√5))), solving V = a²·√(25+10√5)/4·H for a. For example, V = 20.65 and H
     * = 3 give 82.6/(3·6.882) ≈ 4, so a = 2.
     */
    public RenderedExpression sideLengthEquationWith(Numeric volume, Numeric height){
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidQuantity.SideLength.ordinal()));

        builder.addToken(" = ");

        // The outer root opens before the fraction and closes only after fractionEnd, so it covers
        // the whole quotient.
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("4");

        builder.addTokenGroupedWithPolicy("*", SolidQuantity.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        // The denominator opens with the H slot, then "*" and the constant root, giving
        // H·√(25+10√5).
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, SolidQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("25");
        builder.addToken("+");
        builder.addToken("10");
        // The inner √5 opens and closes inside √(25+10√5). The two consecutive sqrtEnd tokens
        // close the inner root first, then the outer one.
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("5");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);
        // Closes the root opened at the start; dropping it would leave the stream unbalanced.
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> numbers = null;

        if ((volume!=null)||(height!=null)) {
            numbers = new HashMap<>();
            if (volume!=null) numbers.put(SolidQuantity.Volume.ordinal(), volume);
            if (height!=null) numbers.put(SolidQuantity.Height.ordinal(), height);
        }

        return(builder.buildWith(numbers));
    }

    public RenderedExpression areaEquation(){
        return areaEquationWith(null, null);
    }
    /**
     * P = 2·P₁ + 5·P₂, two bases plus five lateral faces. For example, P₁ ≈ 6.882 and P₂ = 6 give
     * 13.76 + 30 = 43.76.
     */
    public RenderedExpression areaEquationWith(Numeric baseArea, Numeric faceArea){
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidQuantity.Area.ordinal()));

        builder.addToken(" = ");

        builder.addToken("2");

        builder.addTokenGroupedWithPolicy("*", SolidQuantity.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(" + ");
        builder.addToken("5");
        builder.addTokenGroupedWithPolicy("*", SolidQuantity.FaceArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> numbers = null;

        if ((baseArea!=null)||(faceArea!=null)) {
            numbers = new HashMap<>();
            if (baseArea!=null) numbers.put(SolidQuantity.BaseArea.ordinal(), baseArea);
            if (faceArea!=null) numbers.put(SolidQuantity.FaceArea.ordinal(), faceArea);
        }

        return(builder.buildWith(numbers));
    }

    public RenderedExpression faceAreaEquation(){
        return faceAreaEquationWith(null, null);
    }
    /**
     * P₂ = (P − 2·P₁)/5, the inverse of areaEquationWith. For example, (43.76 − 13.76)/5 = 6.
     */
    public RenderedExpression faceAreaEquationWith(Numeric area, Numeric baseArea){
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidQuantity.FaceArea.ordinal()));

        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, SolidQuantity.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("-");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", SolidQuantity.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("5");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> numbers = null;

        if ((area!=null)||(baseArea!=null)) {
            numbers = new HashMap<>();
            if (area!=null) numbers.put(SolidQuantity.Area.ordinal(), area);
            if (baseArea!=null) numbers.put(SolidQuantity.BaseArea.ordinal(), baseArea);
        }

        return(builder.buildWith(numbers));
    }

    public RenderedExpression areaFromSideEquation(){
        return areaFromSideEquationWith(null, null);
    }
    /**
     * P = a²·√(25+10√5)/2 + 5·a·H, which is 2·P₁ + 5·P₂ with P₁ written in terms of a and P₂ =
     * a·H. For example, a = 2 and H = 3 give 27.53/2 + 30 ≈ 43.76.
     */
    public RenderedExpression areaFromSideEquationWith(Numeric side, Numeric height){
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidQuantity.Area.ordinal()));

        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);
        // The side slot is immediately followed by powStart, so the exponent attaches to that
        // slot. It uses IfNotNaturalOrPI rather than the policy for plain factors.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, SolidQuantity.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("25");
        builder.addToken("+");
        builder.addToken("10");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("5");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.sqrtEnd);

        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        builder.addToken(" + ");

        builder.addToken("5");
        // Two chained grouped "*" slots after the constant give 5·a·H.
        builder.addTokenGroupedWithPolicy("*", SolidQuantity.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", SolidQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> numbers = null;

        if ((side!=null)||(height!=null)) {
            numbers = new HashMap<>();
            if (side!=null) numbers.put(SolidQuantity.SideLength.ordinal(), side);
            if (height!=null) numbers.put(SolidQuantity.Height.ordinal(), height);
        }

        return(builder.buildWith(numbers));
    }

    public RenderedExpression heightFromAreaEquation(){
        return heightFromAreaEquationWith(null, null);
    }
    /**
     * H = (2P − a²·√(25+10√5))/(10·a), solving the formula of areaFromSideEquationWith for H. For
     * example, P = 43.76 and a = 2 give (87.53 − 27.53)/20 = 3.
     */
    public RenderedExpression heightFromAreaEquationWith(Numeric area, Numeric side){
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidQuantity.Height.ordinal()));

        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);

        builder.addToken(TokenTags.counterStart);
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", SolidQuantity.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        // The subtraction and the squared side share one grouped call, so " - " precedes the a
        // slot and the power that follows it.
        builder.addTokenGroupedWithPolicy(" - ", SolidQuantity.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("25");
        builder.addToken("+");
        builder.addToken("10");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("5");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("10");
        // The side appears both here and in the numerator under the same SideLength ordinal, while
        // the map holds a single entry for that key.
        builder.addTokenGroupedWithPolicy("*", SolidQuantity.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> numbers = null;

        if ((area!=null)||(side!=null)) {
            numbers = new HashMap<>();
            if (area!=null) numbers.put(SolidQuantity.Area.ordinal(), area);
            if (side!=null) numbers.put(SolidQuantity.SideLength.ordinal(), side);
        }

        return(builder.buildWith(numbers));
    }

    public RenderedExpression heightFromVolumeEquation(){
        return heightFromVolumeEquationWith(null, null);
    }
    /**
     * H = 4V/(a²·√(25+10√5)), solving the volume formula for H. For example, 4·20.65/(4·6.882) ≈
     * 3.
     */
    public RenderedExpression heightFromVolumeEquationWith(Numeric volume, Numeric side){
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidQuantity.Height.ordinal()));

        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);

        builder.addToken(TokenTags.counterStart);
        builder.addToken("4");
        builder.addTokenGroupedWithPolicy("*", SolidQuantity.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);

        // The denominator opens with the side slot, then the power and the constant root, giving
        // a²·√(25+10√5) below the bar.
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, SolidQuantity.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("25");
        builder.addToken("+");
        builder.addToken("10");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("5");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> numbers = null;

        if ((volume!=null)||(side!=null)) {
            numbers = new HashMap<>();
            if (volume!=null) numbers.put(SolidQuantity.Volume.ordinal(), volume);
            if (side!=null) numbers.put(SolidQuantity.SideLength.ordinal(), side);
        }

        return(builder.buildWith(numbers));
    }

    public RenderedExpression volumeFromSideEquation(){
        return volumeFromSideEquationWith(null, null);
    }

    /**
     * V = a²·√(25+10√5)/4 · H, i.e. the pentagon area times the height. For example, a = 2 and H =
     * 3 give 6.882·3 ≈ 20.65.
     */
    public RenderedExpression volumeFromSideEquationWith(Numeric side, Numeric height){
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidQuantity.Volume.ordinal()));

        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, SolidQuantity.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("25");
        builder.addToken("+");
        builder.addToken("10");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("5");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("4");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        // H is appended after fractionEnd, so it multiplies the whole fraction rather than sitting
        // in its denominator.
        builder.addTokenGroupedWithPolicy("*", SolidQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> numbers = null;

        if ((side!=null)||(height!=null)) {
            numbers = new HashMap<>();
            if (side!=null) numbers.put(SolidQuantity.SideLength.ordinal(), side);
            if (height!=null) numbers.put(SolidQuantity.Height.ordinal(), height);
        }

        return(builder.buildWith(numbers));
    }


}
