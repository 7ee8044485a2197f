/*
 * Builds the displayed formulas for a pyramid whose base area is the squared base edge and whose
 * surface is the base plus four equal lateral faces. The two static methods build, keyed by
 * PyramidQuantity ordinal, the caption of each quantity and its symbol, color and geometry kind;
 * the resulting TermTable and label map go into the constructor. Each formula method opens an
 * ExpressionBuilder over that table, loads the term being solved for, appends the right-hand side
 * as tokens with fraction, power and root markers, and ends with buildWith. Every formula comes as
 * a pair: an overload without arguments that passes nulls, and one that takes up to two Numeric
 * values to substitute.
 */
package app.triangle2;

import android.annotation.SuppressLint;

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
 * Quantities are keyed by enum ordinal in HashMap<Integer, ...> maps, so the Android lint hint to
 * use SparseArray instead is turned off for the class.
 */
@SuppressLint("UseSparseArrays")
public class PyramidFormulas2 extends app.ExpressionFormatter
{
    /**
     * Stores both arguments in the inherited terms and labels fields; each formula method hands
     * terms to its ExpressionBuilder and looks up its solved-for term by ordinal through termAt.
     */
    public PyramidFormulas2(TermTable termTable, LinkedHashMap<Integer, String> labels)
    {
        this.terms = termTable;
        this.labels = labels;
    }

    /**
     * LinkedHashMap keeps the put order, so iteration follows the order of the lines below and not
     * ordinal order; for example Volume (ordinal 7) comes before Area (ordinal 4).
     */
    public static LinkedHashMap<Integer, String> quantityLabels()
    {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();

        labels.put(PyramidQuantity.SideLength.ordinal(), Translator.translate("Krawędź podstawy"));
        labels.put(PyramidQuantity.Height.ordinal(), Translator.translate("Wysokość"));
        labels.put(PyramidQuantity.Volume.ordinal(), Translator.translate("Objętość"));
        labels.put(PyramidQuantity.Area.ordinal(), Translator.translate("Pole powierzchni"));
        labels.put(PyramidQuantity.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
        labels.put(PyramidQuantity.FaceArea.ordinal(), Translator.translate("Pole ściany bocznej"));
        labels.put(PyramidQuantity.LateralEdge.ordinal(), Translator.translate("Krawędź boczna"));
        labels.put(PyramidQuantity.LateralHeight.ordinal(), Translator.translate("Wysokość ściany bocznej"));
        labels.put(PyramidQuantity.BaseDiagonal.ordinal(), Translator.translate("Przekątna podstawy"));
        labels.put(PyramidQuantity.BasePerimeter.ordinal(), Translator.translate("Obwód podstawy"));
        // The two cross-section captions share one translated text, and " I" or " II" is appended
        // after translation, so the suffix itself is never translated.
        labels.put(PyramidQuantity.AreaCrossSection.ordinal(), Translator.translate("Pole przekroju") + " I");
        labels.put(PyramidQuantity.AreaCrossSectionByEdges.ordinal(), Translator.translate("Pole przekroju") + " II");
        labels.put(PyramidQuantity.AngleApex.ordinal(), Translator.translate("Kąt między wysokościami przeciwległych ścian bocznych"));
        labels.put(PyramidQuantity.AngleCrossSection.ordinal(), Translator.translate("Kąt między wysokością ściany bocznej a podstawą"));
        labels.put(PyramidQuantity.AngleBaseAndLateralEdges.ordinal(), Translator.translate("Kąt między krawędzią boczną a krawędzią podstawy"));
        labels.put(PyramidQuantity.AngleLateralEdges.ordinal(), Translator.translate("Kąt między krawędziami bocznymi"));
        labels.put(PyramidQuantity.AngleLateralEdgeAndBase.ordinal(), Translator.translate("Kąt między krawędzią boczną a podstawą"));
        labels.put(PyramidQuantity.AngleOppositeLateralEdges.ordinal(), Translator.translate("Kąt między przeciwległymi krawędziami bocznymi"));

        return labels;
    }

    /**
     * Gives every PyramidQuantity one symbol, passed through Translator like the captions, plus a
     * color and a GeometryKind; several quantities share a color, for example all areas use
     * getRed2.
     */
    public static TermTable buildDefinitions()
    {
        TermTable termTable = new TermTable();

        termTable.setTermKind(PyramidQuantity.SideLength.ordinal(), new String[] { Translator.translate("a") }, ShapeFactory.getOrange(), GeometryKind.Side);
        termTable.setTermKind(PyramidQuantity.Height.ordinal(), new String[] { Translator.translate("H") }, ShapeFactory.getLightBlue(), GeometryKind.Side);
        termTable.setTermKind(PyramidQuantity.Volume.ordinal(), new String[] { Translator.translate("V") }, ShapeFactory.getAccentColor(), GeometryKind.Area);
        termTable.setTermKind(PyramidQuantity.Area.ordinal(), new String[] { Translator.translate("P") }, ShapeFactory.getRed2(), GeometryKind.Area);
        termTable.setTermKind(PyramidQuantity.BaseArea.ordinal(), new String[] {Translator.translate("P₁")}, ShapeFactory.getRed2(), GeometryKind.Area);
        termTable.setTermKind(PyramidQuantity.FaceArea.ordinal(), new String[] {Translator.translate("P₂")}, ShapeFactory.getRed2(), GeometryKind.Area);
        termTable.setTermKind(PyramidQuantity.LateralEdge.ordinal(), new String[] { Translator.translate("b") }, ShapeFactory.getOrange(), GeometryKind.Side);
        termTable.setTermKind(PyramidQuantity.LateralHeight.ordinal(), new String[] {Translator.translate("h₁")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        termTable.setTermKind(PyramidQuantity.BaseDiagonal.ordinal(), new String[] {Translator.translate("d")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        termTable.setTermKind(PyramidQuantity.BasePerimeter.ordinal(), new String[] {Translator.translate("Obw")}, ShapeFactory.getRedColor(), GeometryKind.Area);
        termTable.setTermKind(PyramidQuantity.AreaCrossSection.ordinal(), new String[] {Translator.translate("P₃")}, ShapeFactory.getRed2(), GeometryKind.Area);
        termTable.setTermKind(PyramidQuantity.AreaCrossSectionByEdges.ordinal(), new String[] {Translator.translate("P₄")}, ShapeFactory.getRed2(), GeometryKind.Area);
        termTable.setTermKind(PyramidQuantity.AngleApex.ordinal(), new String[] { Translator.translate("α") }, ShapeFactory.getViolet(), GeometryKind.Angle);
        termTable.setTermKind(PyramidQuantity.AngleCrossSection.ordinal(), new String[] { Translator.translate("β") }, ShapeFactory.getViolet(), GeometryKind.Angle);
        termTable.setTermKind(PyramidQuantity.AngleBaseAndLateralEdges.ordinal(), new String[] { Translator.translate("γ") }, ShapeFactory.getViolet(), GeometryKind.Angle);
        termTable.setTermKind(PyramidQuantity.AngleLateralEdges.ordinal(), new String[] { Translator.translate("δ") }, ShapeFactory.getViolet(), GeometryKind.Angle);
        termTable.setTermKind(PyramidQuantity.AngleLateralEdgeAndBase.ordinal(), new String[] { Translator.translate("ε") }, ShapeFactory.getViolet(), GeometryKind.Angle);
        termTable.setTermKind(PyramidQuantity.AngleOppositeLateralEdges.ordinal(), new String[] { Translator.translate("ζ") }, ShapeFactory.getViolet(), GeometryKind.Angle);

        return termTable;
    }

    // ===== AREA ====

    public RenderedExpression baseAreaFormula()
    {
        // Passes nulls for both values, so the map given to buildWith stays null; the other
        // overloads without arguments below follow the same pattern.
        return baseAreaFormula(null, null);
    }

    /**
     * Renders P₁ = P − 4·P₂, the base area as total area minus the four lateral faces; with P =
     * 100 and P₂ = 15 this gives 100 − 60 = 40.
     */
    public RenderedExpression baseAreaFormula(Numeric area, Numeric faceArea)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // Only the quantity groups carry a bracket policy: the leading Area group uses NotDisplay
        // and the FaceArea factor uses IfNotSimpleOrRoot, while "-" and "4" are plain tokens with
        // no quantity behind them.
        builder.load(termAt(PyramidQuantity.BaseArea.ordinal())).addTokenGroupedWithPolicy(" = ", PyramidQuantity.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay)
                .addToken("-").addToken("4")
                .addTokenGroupedWithPolicy("*", PyramidQuantity.FaceArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        // The map is created only if at least one value is given, and then holds just the non-null
        // ones, so buildWith may get null, a one-entry map or a two-entry map.
        HashMap<Integer, Numeric> vars = null;

        if (area != null || faceArea != null)
        {
            vars = new HashMap<>();

            if (area != null)
                vars.put(PyramidQuantity.Area.ordinal(), area);

            if (faceArea != null)
                vars.put(PyramidQuantity.FaceArea.ordinal(), faceArea);
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression areaFormula()
    {
        return areaFormula(null, null);
    }

    /**
     * Renders P = P₁ + 4·P₂; with P₁ = 36 and P₂ = 24 this gives 36 + 96 = 132, the inverse of
     * baseAreaFormula.
     */
    public RenderedExpression areaFormula(Numeric baseArea, Numeric faceArea)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(PyramidQuantity.Area.ordinal())).addTokenGroupedWithPolicy(" = ", PyramidQuantity.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken("+").addToken("4")
                .addTokenGroupedWithPolicy("*", PyramidQuantity.FaceArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> vars = null;

        if (baseArea != null || faceArea != null)
        {
            vars = new HashMap<>();

            if (baseArea != null)
                vars.put(PyramidQuantity.BaseArea.ordinal(), baseArea);

            if (faceArea != null)
                vars.put(PyramidQuantity.FaceArea.ordinal(), faceArea);
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression faceAreaFormula()
    {
        return faceAreaFormula(null, null);
    }

    /**
     * Renders P₂ = (P − P₁) / 4; with P = 132 and P₁ = 36 this gives 96 / 4 = 24, matching
     * areaFormula.
     */
    public RenderedExpression faceAreaFormula(Numeric area, Numeric baseArea)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // A fraction is written as fractionStart, a numerator between counterStart and counterEnd,
        // a denominator between denominatorStart and denominatorEnd, then fractionEnd; here the
        // Area group is opened by the counterStart token itself.
        builder.load(termAt(PyramidQuantity.FaceArea.ordinal())).addToken(" = ")
                .addToken(TokenTags.fractionStart)
                .addTokenGroupedWithPolicy(TokenTags.counterStart, PyramidQuantity.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay)
                .addTokenGroupedWithPolicy("-", PyramidQuantity.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd)
                .addToken(TokenTags.denominatorStart).addToken("4").addToken(TokenTags.denominatorEnd).addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> vars = null;

        if (area != null || baseArea != null)
        {
            vars = new HashMap<>();

            if (area != null)
                vars.put(PyramidQuantity.Area.ordinal(), area);

            if (baseArea != null)
                vars.put(PyramidQuantity.BaseArea.ordinal(), baseArea);
        }

        return builder.buildWith(vars);
    }

    // ===== VOLUME ====

    public RenderedExpression heightFormula()
    {
        return heightFormula(null, null);
    }

    /**
     * Renders H = 3V / a²; with V = 48 and a = 6 this gives 144 / 36 = 4.
     */
    public RenderedExpression heightFormula(Numeric volume, Numeric sideLength)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(PyramidQuantity.Height.ordinal())).addToken(" = ").addToken(TokenTags.fractionStart)
                .addToken(TokenTags.counterStart)
                .addToken("3").addTokenGroupedWithPolicy("*", PyramidQuantity.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd)
                .addTokenGroupedWithPolicy(TokenTags.denominatorStart, PyramidQuantity.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI).addToken(TokenTags.powStart).addToken("2").addToken(TokenTags.powEnd).addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> vars = null;

        if (volume != null || sideLength != null)
        {
            vars = new HashMap<>();

            if (volume != null)
                vars.put(PyramidQuantity.Volume.ordinal(), volume);

            if (sideLength != null)
                vars.put(PyramidQuantity.SideLength.ordinal(), sideLength);
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression sideLengthFormula()
    {
        return sideLengthFormula(null, null);
    }

    /**
     * Renders a = √(3V / H), the inverse of heightFormula; with V = 48 and H = 4 this gives √36 =
     * 6. The whole fraction is wrapped between sqrtStart and sqrtEnd.
     */
    public RenderedExpression sideLengthFormula(Numeric volume, Numeric height)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(PyramidQuantity.SideLength.ordinal())).addToken(" = ")
                .addToken(TokenTags.sqrtStart).addToken(TokenTags.fractionStart)
                .addToken(TokenTags.counterStart).addToken("3").addTokenGroupedWithPolicy("*", PyramidQuantity.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot).addToken(TokenTags.counterEnd)
                .addTokenGroupedWithPolicy(TokenTags.denominatorStart, PyramidQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot).addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd)
                .addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> vars = null;

        if (volume != null || height != null)
        {
            vars = new HashMap<>();

            if (volume != null)
                vars.put(PyramidQuantity.Volume.ordinal(), volume);

            if (height != null)
                vars.put(PyramidQuantity.Height.ordinal(), height);
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression formulaFor(int term)
    {
        return formulaFor(term, null, null);
    }

    /**
     * Renders term = 3V / X, where X is H when solving for the base area and P₁ for any other
     * term; so BaseArea gives P₁ = 3V / H, while Height gives H = 3V / P₁, for example 3·48 / 36 =
     * 4. elementValue is stored under the same index as X, so it means H or P₁ depending on term.
     */
    public RenderedExpression formulaFor(int term, Numeric volume, Numeric elementValue)
    {
        // The denominator is the height when solving for the base area, otherwise the base area
        int secondIndex;

        if (term == PyramidQuantity.BaseArea.ordinal())
            secondIndex = PyramidQuantity.Height.ordinal();
        else
            secondIndex = PyramidQuantity.BaseArea.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(term)).addToken(" = ").addToken(TokenTags.fractionStart).addToken(TokenTags.counterStart)
                .addToken("3").addTokenGroupedWithPolicy("*", PyramidQuantity.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd)
                .addTokenGroupedWithPolicy(TokenTags.denominatorStart, secondIndex, TokenGroup.BracketPolicy.NotDisplay).addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> vars = null;

        if (volume != null || elementValue != null)
        {
            vars = new HashMap<>();

            if (volume != null)
                vars.put(PyramidQuantity.Volume.ordinal(), volume);

            if (elementValue != null)
                vars.put(secondIndex, elementValue);
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression volumeFormula()
    {
        return volumeFormula(null, null);
    }

    /**
     * Renders V = P₁·H / 3; the area argument is entered under BaseArea, not Area, so it must be
     * the base area. With P₁ = 36 and H = 4 this gives 144 / 3 = 48.
     */
    public RenderedExpression volumeFormula(Numeric area, Numeric height)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(PyramidQuantity.Volume.ordinal())).addToken(" = ")
                .addToken(TokenTags.fractionStart)
                .addTokenGroupedWithPolicy(TokenTags.counterStart, PyramidQuantity.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addTokenGroupedWithPolicy("*", PyramidQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd)
                .addToken(TokenTags.denominatorStart).addToken("3").addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> vars = null;

        if (area != null || height != null)
        {
            vars = new HashMap<>();

            if (area != null)
                vars.put(PyramidQuantity.BaseArea.ordinal(), area);

            if (height != null)
                vars.put(PyramidQuantity.Height.ordinal(), height);
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression volumeFromSideLength()
    {
        return volumeFromSideLength(null, null);
    }

    /**
     * Renders V = a²·H / 3, the same as volumeFormula with P₁ = a²; with a = 6 and H = 4 this
     * gives 36·4 / 3 = 48.
     */
    public RenderedExpression volumeFromSideLength(Numeric sideLength, Numeric height)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(PyramidQuantity.Volume.ordinal())).addToken(" = ").addToken(TokenTags.fractionStart)
                .addTokenGroupedWithPolicy(TokenTags.counterStart, PyramidQuantity.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI).addToken(TokenTags.powStart).addToken("2").addToken(TokenTags.powEnd).addTokenGroupedWithPolicy("*", PyramidQuantity.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot).addToken(TokenTags.counterEnd)
                .addToken(TokenTags.denominatorStart).addToken("3").addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> vars = null;

        if (sideLength != null || height != null)
        {
            vars = new HashMap<>();

            if (sideLength != null)
                vars.put(PyramidQuantity.SideLength.ordinal(), sideLength);

            if (height != null)
                vars.put(PyramidQuantity.Height.ordinal(), height);
        }

        return builder.buildWith(vars);
    }
}
