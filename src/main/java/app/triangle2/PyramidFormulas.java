/*
 * Builds the displayable formulas for a pyramid whose base is an equilateral triangle with three
 * lateral faces, and supplies the labels and symbol table that those formulas refer to. Every
 * quantity is keyed by the ordinal of a SolidProperty constant, so getLabels, createSymbols and
 * each formula builder must agree on those integers. The constructor stores a TermTable and label
 * map, and every builder reads that table through an ExpressionBuilder and termAt. Each formula
 * comes in two overloads: one with no values, which passes nulls, and one that puts the non-null
 * arguments into a map for buildWith, keyed by the same ordinals used in the tokens.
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
 * Lint's UseSparseArrays check is suppressed because every builder below passes a HashMap with
 * Integer keys to buildWith, and that API expects a HashMap rather than a SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class PyramidFormulas extends ExpressionFormatter
{

    /**
     * The table and map are usually the results of createSymbols and getLabels. The table is the
     * only symbol source for the builders, so its keys must cover every SolidProperty ordinal the
     * builders use.
     */
    public PyramidFormulas(TermTable terms, LinkedHashMap<Integer, String> labels)
    {
        this.terms = terms;
        this.labels = labels;
    }

    //region Symbols
    public static LinkedHashMap<Integer, String> getLabels()
    {
        // A LinkedHashMap keeps the labels in insertion order. Each key is a SolidProperty
        // ordinal, and the keys match the set registered in createSymbols.
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();

        labels.put(SolidProperty.SideLength.ordinal(), Translator.translate("Krawędź podstawy"));
        labels.put(SolidProperty.Height.ordinal(), Translator.translate("Wysokość"));
        labels.put(SolidProperty.Volume.ordinal(), Translator.translate("Objętość"));

        labels.put(SolidProperty.Area.ordinal(), Translator.translate("Pole powierzchni"));
        labels.put(SolidProperty.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
        labels.put(SolidProperty.FaceArea.ordinal(), Translator.translate("Pole ściany bocznej"));

        labels.put(SolidProperty.LateralEdge.ordinal(), Translator.translate("Krawędź boczna"));
        labels.put(SolidProperty.LateralHeight.ordinal(), Translator.translate("Wysokość ściany bocznej"));
        labels.put(SolidProperty.BaseHeight.ordinal(), Translator.translate("Wysokość podstawy"));
        labels.put(SolidProperty.BasePerimeter.ordinal(), Translator.translate("Obwód podstawy"));

        labels.put(SolidProperty.AreaCrossSection.ordinal(), Translator.translate("Pole przekroju"));

        labels.put(SolidProperty.AngleLateralEdgeAndBase.ordinal(), Translator.translate("Kąt między krawędzią boczną a podstawą"));
        labels.put(SolidProperty.AngleLateralHeightAndBase.ordinal(), Translator.translate("Kąt między wysokością ściany bocznej a podstawą"));
        labels.put(SolidProperty.AngleBaseAndLateralEdges.ordinal(), Translator.translate("Kąt między krawędzią boczną a krawędzią podstawy"));
        labels.put(SolidProperty.AngleLateralEdges.ordinal(), Translator.translate("Kąt między krawędziami bocznymi"));

        // Only the words pass through Translator. The "2/3 " and "1/3 " prefixes are concatenated
        // untranslated, so they appear the same in every language.
        labels.put(SolidProperty.BaseHeightTwoThirds.ordinal(), "2/3 " + Translator.translate("wysokości podstawy"));
        labels.put(SolidProperty.BaseHeightOneThird.ordinal(), "1/3 " + Translator.translate("wysokości podstawy"));

        return labels;
    }

    /**
     * Registers, for each SolidProperty ordinal, a one-element symbol array, a display colour from
     * ShapeFactory and a GeometryKind. Quantities of the same kind share a colour; for example,
     * the three area symbols P, P₁ and P₂ all use getRed2. The formula builders find symbols here
     * by ordinal, so changing a key here breaks every formula that uses it.
     */
    public static TermTable createSymbols()
    {
        TermTable symbols = new TermTable();

        symbols.setTermKind(SolidProperty.SideLength.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
        symbols.setTermKind(SolidProperty.Height.ordinal(), new String[]{Translator.translate("H")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        symbols.setTermKind(SolidProperty.Volume.ordinal(), new String[]{Translator.translate("V")}, ShapeFactory.getAccentColor(), GeometryKind.Area);

        symbols.setTermKind(SolidProperty.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
        symbols.setTermKind(SolidProperty.BaseArea.ordinal(), new String[]{Translator.translate("P₁")}, ShapeFactory.getRed2(), GeometryKind.Area);
        symbols.setTermKind(SolidProperty.FaceArea.ordinal(), new String[]{Translator.translate("P₂")}, ShapeFactory.getRed2(), GeometryKind.Area);

        symbols.setTermKind(SolidProperty.LateralEdge.ordinal(), new String[]{Translator.translate("b")}, ShapeFactory.getOrange(), GeometryKind.Side);
        symbols.setTermKind(SolidProperty.LateralHeight.ordinal(), new String[]{Translator.translate("h₁")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        symbols.setTermKind(SolidProperty.BaseHeight.ordinal(), new String[]{Translator.translate("h")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        symbols.setTermKind(SolidProperty.BasePerimeter.ordinal(), new String[]{Translator.translate("Obw")}, ShapeFactory.getRedColor(), GeometryKind.Area);

        symbols.setTermKind(SolidProperty.AreaCrossSection.ordinal(), new String[]{Translator.translate("P₃")}, ShapeFactory.getRed2(), GeometryKind.Area);

        symbols.setTermKind(SolidProperty.AngleLateralEdgeAndBase.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        symbols.setTermKind(SolidProperty.AngleLateralHeightAndBase.ordinal(), new String[]{Translator.translate("β")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        symbols.setTermKind(SolidProperty.AngleBaseAndLateralEdges.ordinal(), new String[]{Translator.translate("γ")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        symbols.setTermKind(SolidProperty.AngleLateralEdges.ordinal(), new String[]{Translator.translate("δ")}, ShapeFactory.getViolet(), GeometryKind.Angle);

        symbols.setTermKind(SolidProperty.BaseHeightTwoThirds.ordinal(), new String[]{Translator.translate("x")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        symbols.setTermKind(SolidProperty.BaseHeightOneThird.ordinal(), new String[]{Translator.translate("y")}, ShapeFactory.getLightBlue(), GeometryKind.Side);

        return symbols;
    }
    //endregion

    //region Angle
    public RenderedExpression buildExpression(int varIndex)
    {
        // Produces the purely symbolic angle relation, with no value substituted.
        return buildExpression(varIndex, null);
    }

    /**
     * Writes "name = " and then one of two right-hand sides that relate the two angles α and β.
     * For β, the result is 2·α. For α, and for any other index, the result is ref/2, where ref is
     * β when the target is α and α otherwise. If val is given, it is mapped to ref, not to
     * varIndex, because ref is the only variable on the right-hand side.
     */
    public RenderedExpression buildExpression(int varIndex, Numeric val)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.addToken(TokenTags.tgName);
        builder.load(termAt(varIndex));
        builder.addToken(" = ");

        // The reference angle is the other member of the α/β pair. Every index other than α,
        // including β, falls back to α.
        int iRef = varIndex == SolidProperty.AngleLateralEdgeAndBase.ordinal()
                ? SolidProperty.AngleLateralHeightAndBase.ordinal()
                : SolidProperty.AngleLateralEdgeAndBase.ordinal();

        // Only β is written as a product. Every other index takes the fraction branch, so an index
        // outside the pair still gets a well-formed "x = α/2".
        if (varIndex == SolidProperty.AngleLateralHeightAndBase.ordinal())
        {
            builder.addToken("2");
            builder.addToken("*");
            builder.addTokenGrouped(TokenTags.tgName, iRef, TokenGroup.BracketPolicy.NotDisplay);
        }
        else
        {
            // The fraction is emitted as paired start/end tags, numerator inside counter tags and
            // denominator inside denominator tags. Each start tag needs its matching end tag in
            // this nesting order.
            builder.addToken(TokenTags.fractionStart);
            builder.addToken(TokenTags.counterStart);
            builder.addTokenGrouped(TokenTags.tgName, iRef, TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken(TokenTags.counterEnd);
            builder.addToken(TokenTags.denominatorStart);
            builder.addToken("2");
            builder.addToken(TokenTags.denominatorEnd);
            builder.addToken(TokenTags.fractionEnd);
        }

        // The map stays null when no value is supplied, so buildWith receives null rather than an
        // empty map. For example, val = 40 with varIndex = α puts 40 under β's ordinal and leaves
        // α's side symbolic.
        HashMap<Integer, Numeric> map = null;

        if (val != null)
        {
            map = new HashMap<>();
            map.put(iRef, val);
        }
        return builder.buildWith(map);
    }
    //endregion

    //region Base Area
    public RenderedExpression buildBaseAreaFormula()
    {
        // Symbolic form of P₁ = P − 3·P₂, with no values substituted.
        return buildBaseAreaFormula(null, null);
    }

    /**
     * Despite its name, the first argument is stored under Area (P), not BaseArea, because P₁ is
     * the result and P is the minuend on the right-hand side.
     */
    public RenderedExpression buildBaseAreaFormula(Numeric baseArea, Numeric face)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidProperty.BaseArea.ordinal()));
        // The " = " token also opens P's slot, with NotDisplay, so the leading term is never
        // bracketed.
        builder.addTokenGrouped(" = ", SolidProperty.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);

        // The "-" and "3" are separate tokens, and P₂ follows in a group attached to "*". This
        // gives P − 3·P₂; with P = 10 and P₂ = 2 that evaluates to 4.
        builder.addToken("-");
        builder.addToken("3");
        builder.addTokenGrouped("*", SolidProperty.FaceArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> variables = null;

        // Only the non-null arguments enter the map, so a partial call such as (10, null)
        // substitutes P and leaves P₂ as its symbol entry.
        if (baseArea != null || face != null)
        {
            variables = new HashMap<>();
            if (baseArea != null)
                variables.put(SolidProperty.Area.ordinal(), baseArea);
            if (face != null)
                variables.put(SolidProperty.FaceArea.ordinal(), face);

        }
        return builder.buildWith(variables);

    }
    //endregion

    //region Area
    public RenderedExpression buildAreaFormula()
    {
        return buildAreaFormula(null, null);
    }

    /**
     * Builds P = P₁ + 3·P₂, the inverse of the base-area relation. For example, P₁ = 4 and P₂ = 2
     * give 4 + 6 = 10, which matches the buildBaseAreaFormula example.
     */
    public RenderedExpression buildAreaFormula(Numeric baseArea, Numeric face)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidProperty.Area.ordinal()));
        // Here P₁ is the first term but uses IfNotSimpleOrRoot rather than NotDisplay, so a
        // substituted value can still be bracketed.
        builder.addTokenGrouped(" = ", SolidProperty.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        builder.addToken("+");
        builder.addToken("3");
        builder.addTokenGrouped("*", SolidProperty.FaceArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> variables = null;

        if (baseArea != null || face != null)
        {
            variables = new HashMap<>();
            if (baseArea != null)
                variables.put(SolidProperty.BaseArea.ordinal(), baseArea);
            if (face != null)
                variables.put(SolidProperty.FaceArea.ordinal(), face);

        }
        return builder.buildWith(variables);

    }
    //endregion

    //region Face Area
    public RenderedExpression buildFaceAreaFormula()
    {
        return buildFaceAreaFormula(null, null);
    }

    /**
     * Builds P₂ = (P − P₁)/3, which solves the total-area relation for one lateral face. For
     * example, P = 10 and P₁ = 4 give 6/3 = 2.
     */
    public RenderedExpression buildFaceAreaFormula(Numeric area, Numeric baseArea)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidProperty.FaceArea.ordinal()));
        builder.addToken(" = ");

        // The subtraction sits entirely inside the numerator tags, so the division by 3 applies to
        // the whole difference, not just to P₁.
        builder.addToken(TokenTags.fractionStart);
        // P rides on the counterStart token with NotDisplay, so it is the unbracketed first term
        // of the numerator.
        builder.addTokenGrouped(TokenTags.counterStart, SolidProperty.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGrouped("-", SolidProperty.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("3");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> variables = null;

        if (area != null || baseArea != null)
        {
            variables = new HashMap<>();
            if (area != null)
                variables.put(SolidProperty.Area.ordinal(), area);
            if (baseArea != null)
                variables.put(SolidProperty.BaseArea.ordinal(), baseArea);

        }
        return builder.buildWith(variables);

    }
    //endregion

    //region Height
    public RenderedExpression buildHeightFormula()
    {
        return buildHeightFormula(null, null);
    }

    /**
     * Builds H = 4·V·√3 / a², which solves V = a²·√3·H/12 for H. For example, V = √3 and a = 2
     * give 4·√3·√3/4 = 12/4 = 3.
     */
    public RenderedExpression buildHeightFormula(Numeric volume, Numeric a)
    {
        ExpressionBuilder builder    = new ExpressionBuilder(terms);

        builder.load(termAt(SolidProperty.Height.ordinal()));
        builder.addToken(" = ");
        // The tag nesting is fraction, counter, counter end, denominator, then a power inside the
        // denominator. Moving a tag would change which part is squared or divided.
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("4");
        builder.addTokenGrouped("*", SolidProperty.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);
        // The side length attaches to the denominator start with IfNotNaturalOrPI, a different
        // policy from the other factors, because it is the base of the power tag that follows.
        builder.addTokenGrouped(TokenTags.denominatorStart, SolidProperty.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);


        HashMap<Integer, Numeric> variables = null;

        if (volume != null || a != null)
        {
            variables = new HashMap<Integer, Numeric>();
            if (volume != null)
                variables.put(SolidProperty.Volume.ordinal(), volume);
            if (a != null)
                variables.put(SolidProperty.SideLength.ordinal(), a);

        }
        return builder.buildWith(variables);

    }
    //endregion

    //region Side Length
    public RenderedExpression buildSideLengthFormula()
    {
        return buildSideLengthFormula(null, null);
    }

    /**
     * Builds a = √(4·V·√3 / H). The whole fraction is wrapped in an outer square root, and the √3
     * inside it is a nested root. For example, V = √3 and H = 3 give √(12/3) = 2.
     */
    public RenderedExpression buildSideLengthFormula(Numeric volume, Numeric height)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidProperty.SideLength.ordinal()));
        builder.addToken(" = ");
        // The outer sqrtStart here is closed by the final sqrtEnd after fractionEnd. The inner √3
        // opens and closes its own pair inside the numerator.
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("4");
        builder.addTokenGrouped("*", SolidProperty.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);
        builder.addTokenGrouped(TokenTags.denominatorStart, SolidProperty.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> variables = null;

        if (volume != null || height != null)
        {
            variables = new HashMap<>();
            if (volume != null)
                variables.put(SolidProperty.Volume.ordinal(), volume);
            if (height != null)
                variables.put(SolidProperty.Height.ordinal(), height);

        }
        return builder.buildWith(variables);

    }
    //endregion

    //region Variable Formula
    public RenderedExpression buildVariableFormula(int varIndex)
    {
        return buildVariableFormula(varIndex, null, null);
    }

    /**
     * Writes varIndex = 3·V / other. The other term is H when the target is P₁, and P₁ for any
     * other index, including H. This one builder therefore serves both P₁ = 3V/H and H = 3V/P₁.
     * The val argument always fills that chosen denominator, never varIndex itself.
     */
    public RenderedExpression buildVariableFormula(int varIndex, Numeric vol, Numeric val)
    {
        // Any index other than BaseArea resolves to a BaseArea denominator. Passing BaseArea is
        // the only way to get H in the denominator.
        int valueIndex = varIndex == SolidProperty.BaseArea.ordinal() ? SolidProperty.Height.ordinal() : SolidProperty.BaseArea.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(varIndex));

        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("3");
        builder.addTokenGrouped("*", SolidProperty.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        // The denominator variable uses NotDisplay, so it is shown as a single symbol or value
        // without brackets.
        builder.addTokenGrouped(TokenTags.denominatorStart, valueIndex, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> variables = null;

        // For example, buildVariableFormula(BaseArea, 3·√3, 3) maps 3·√3 to V and 3 to H, which
        // represents 9√3/3 = 3√3.
        if (vol != null || val != null)
        {
            variables = new HashMap<>();
            if (vol != null)
                variables.put(SolidProperty.Volume.ordinal(), vol);
            if (val != null)
                variables.put(valueIndex, val);

        }
        return builder.buildWith(variables);

    }
    //endregion

    //region Volume
    public RenderedExpression buildVolumeFormula()
    {
        return buildVolumeFormula(null, null);
    }

    /**
     * Builds V = P₁·H/3. For example, P₁ = √3 and H = 3 give √3, the same volume that
     * buildVolumeFromSideLength gives for a = 2.
     */
    public RenderedExpression buildVolumeFormula(Numeric baseArea, Numeric height)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidProperty.Volume.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGrouped(TokenTags.counterStart, SolidProperty.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        // The "*" token carries the H slot, so both factors share the numerator ahead of
        // counterEnd.
        builder.addTokenGrouped("*", SolidProperty.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("3");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> variables = null;

        if (baseArea != null || height != null)
        {
            variables = new HashMap<>();
            if (baseArea != null)
                variables.put(SolidProperty.BaseArea.ordinal(), baseArea);
            if (height != null)
                variables.put(SolidProperty.Height.ordinal(), height);

        }
        return builder.buildWith(variables);

    }

    public RenderedExpression buildVolumeFromSideLength()
    {
        return buildVolumeFromSideLength(null, null);
    }

    /**
     * Builds V = a²·√3·H/12. This uses P₁ = a²·√3/4 for an equilateral triangle inside V = P₁·H/3.
     * For example, a = 2 and H = 3 give 4·√3·3/12 = √3.
     */
    public RenderedExpression buildVolumeFromSideLength(Numeric a, Numeric h)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(SolidProperty.Volume.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        // a is the base of the following power tag, so it uses IfNotNaturalOrPI like the a² in
        // buildHeightFormula.
        builder.addTokenGrouped(TokenTags.counterStart, SolidProperty.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addTokenGrouped("*", SolidProperty.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        // The 12 comes from the 4 in the base-area denominator times the 3 in the volume formula.
        // Changing it would make this formula disagree with buildVolumeFormula and
        // buildHeightFormula.
        builder.addToken("12");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);


        HashMap<Integer, Numeric> variables = null;

        if (a != null || h != null)
        {
            variables = new HashMap<>();
            if (a != null)
                variables.put(SolidProperty.SideLength.ordinal(), a);
            if (h != null)
                variables.put(SolidProperty.Height.ordinal(), h);

        }
        return builder.buildWith(variables);

    }
    //endregion

}
