/*
 * Builds display formulas for the quantities of a six-sided pyramid. Static helpers produce the
 * label map and the symbol table, both keyed by PyramidQuantity2 ordinals, and an instance built
 * from those two assembles each formula as a token stream. Every formula method creates a fresh
 * ExpressionBuilder over the shared term table, loads the target term, and appends operator,
 * fraction, root and power tags in reading order. It then calls buildWith with an optional map of
 * known values. Each no-argument variant passes nulls to its "With" counterpart, so only the
 * "With" methods hold a layout, and their start and end tags are opened and closed in nested
 * order.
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
 * Klasa zawierająca formuły ostrosłupa sześciokątnego
 */
@SuppressLint("UseSparseArrays")
public class PrismFormulas2 extends ExpressionFormatter {

    /**
     * The fields are not declared in this class, so they come from ExpressionFormatter. Every
     * formula method reads terms through termAt and ExpressionBuilder, and the table from
     * createSymbols registers all eighteen ordinals that getLabels lists.
     */
    public PrismFormulas2(TermTable terms, LinkedHashMap<Integer, String> labels) {
        this.terms = terms;
        this.labels = labels;
    }

    /**
     * Wygenerowanie listy wyrażeń opisujących wielkości zawarte w ostrosłupie
     */
    public static LinkedHashMap<Integer, String> getLabels() {
        // LinkedHashMap keeps insertion order, so iterating the result yields the twelve lengths
        // and areas first and then the six angles, in the order they are put below.
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
        labels.put(PyramidQuantity2.SideLength.ordinal(), Translator.translate("Krawędź podstawy"));
        labels.put(PyramidQuantity2.Height.ordinal(), Translator.translate("Wysokość"));
        labels.put(PyramidQuantity2.Volume.ordinal(), Translator.translate("Objętość"));
        labels.put(PyramidQuantity2.Area.ordinal(), Translator.translate("Pole powierzchni"));
        labels.put(PyramidQuantity2.BaseArea.ordinal(), Translator.translate("Pole podstawy"));
        labels.put(PyramidQuantity2.FaceArea.ordinal(), Translator.translate("Pole ściany bocznej"));
        labels.put(PyramidQuantity2.LateralEdge.ordinal(), Translator.translate("Krawędź boczna"));
        labels.put(PyramidQuantity2.LateralHeight.ordinal(), Translator.translate("Wysokość ściany bocznej"));
        labels.put(PyramidQuantity2.BaseDiagonal.ordinal(), Translator.translate("Przekątna podstawy"));
        labels.put(PyramidQuantity2.BaseSpan.ordinal(), Translator.translate("Rozpiętość podstawy"));
        // The " I" and " II" suffixes are appended after translation, so both cross-section labels
        // share one translated phrase and differ only by an untranslated numeral.
        labels.put(PyramidQuantity2.AreaCrossSection.ordinal(), Translator.translate("Pole przekroju") + " I");
        labels.put(PyramidQuantity2.AreaCrossSectionByEdges.ordinal(), Translator.translate("Pole przekroju") + " II");

        // The angle labels follow, in the same order as their Greek symbols α to ζ in
        // createSymbols.
        labels.put(PyramidQuantity2.AngleApex.ordinal(), Translator.translate("Kąt między wysokościami przeciwległych ścian bocznych"));
        labels.put(PyramidQuantity2.AngleCrossSection.ordinal(), Translator.translate("Kąt między wysokością ściany bocznej a podstawą"));
        labels.put(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal(), Translator.translate("Kąt między krawędzią boczną a krawędzią podstawy"));
        labels.put(PyramidQuantity2.AngleLateralEdges.ordinal(), Translator.translate("Kąt między krawędziami bocznymi"));
        labels.put(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal(), Translator.translate("Kąt między krawędzią boczną a podstawą"));
        labels.put(PyramidQuantity2.AngleOppositeLateralEdges.ordinal(), Translator.translate("Kąt między przeciwległymi krawędziami bocznymi"));

        return labels;
    }

    /**
     * Stworzenie wskaźników na wielkości zawarte w wyrażeniach matematycznych
     */
    public static TermTable createSymbols() {
        // Each quantity gets a one-element symbol array, a colour from ShapeFactory and a
        // GeometryKind. Symbols pass through Translator just like labels, so a translation can
        // replace a letter.
        TermTable terms = new TermTable();
        terms.setTermKind(PyramidQuantity2.SideLength.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(PyramidQuantity2.Height.ordinal(), new String[]{Translator.translate("H")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        terms.setTermKind(PyramidQuantity2.Volume.ordinal(), new String[]{Translator.translate("V")}, ShapeFactory.getAccentColor(), GeometryKind.Area);
        // All area-like terms share the getRed2 colour and are told apart only by symbol: P, P₁,
        // P₂, and P₃ and P₄ for the two cross-sections.
        terms.setTermKind(PyramidQuantity2.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
        terms.setTermKind(PyramidQuantity2.BaseArea.ordinal(), new String[]{Translator.translate("P₁")}, ShapeFactory.getRed2(), GeometryKind.Area);
        terms.setTermKind(PyramidQuantity2.FaceArea.ordinal(), new String[]{Translator.translate("P₂")}, ShapeFactory.getRed2(), GeometryKind.Area);
        terms.setTermKind(PyramidQuantity2.LateralEdge.ordinal(), new String[]{Translator.translate("b")}, ShapeFactory.getOrange(), GeometryKind.Side);
        terms.setTermKind(PyramidQuantity2.LateralHeight.ordinal(), new String[]{Translator.translate("h₁")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        terms.setTermKind(PyramidQuantity2.BaseDiagonal.ordinal(), new String[]{Translator.translate("d")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        terms.setTermKind(PyramidQuantity2.BaseSpan.ordinal(), new String[]{Translator.translate("S")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        terms.setTermKind(PyramidQuantity2.AreaCrossSection.ordinal(), new String[]{Translator.translate("P₃")}, ShapeFactory.getRed2(), GeometryKind.Area);
        terms.setTermKind(PyramidQuantity2.AreaCrossSectionByEdges.ordinal(), new String[]{Translator.translate("P₄")}, ShapeFactory.getRed2(), GeometryKind.Area);

        // Every angle term uses the violet colour and GeometryKind.Angle.
        terms.setTermKind(PyramidQuantity2.AngleApex.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(PyramidQuantity2.AngleCrossSection.ordinal(), new String[]{Translator.translate("β")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(PyramidQuantity2.AngleBaseAndLateralEdges.ordinal(), new String[]{Translator.translate("γ")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(PyramidQuantity2.AngleLateralEdges.ordinal(), new String[]{Translator.translate("δ")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(PyramidQuantity2.AngleLateralEdgeAndBase.ordinal(), new String[]{Translator.translate("ε")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        terms.setTermKind(PyramidQuantity2.AngleOppositeLateralEdges.ordinal(), new String[]{Translator.translate("ζ")}, ShapeFactory.getViolet(), GeometryKind.Angle);

        return terms;
    }

    /**
     * Wygenerowanie wyrażenia matematycznego pola podstawy
     */
    public RenderedExpression baseAreaFormula() {
        // Two nulls leave the values map null, so the formula is built from symbols only.
        return baseAreaFormulaWith(null, null);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego pola podstawy z podanymi wartościami
     */
    public RenderedExpression baseAreaFormulaWith(Numeric areaValue, Numeric faceAreaValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        //P₁ = P - 6P₂
        builder.load(termAt(PyramidQuantity2.BaseArea.ordinal()));
        builder.addTokenGroupedWithPolicy(" = ", PyramidQuantity2.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        // "-" and "6" are plain tokens with no term, so the coefficient is fixed. With P = 100 and
        // P₂ = 12, the substituted form reads 100 - 6 * 12, which gives P₁ = 28.
        builder.addToken("-");
        builder.addToken("6");
        builder.addTokenGroupedWithPolicy("*", PyramidQuantity2.FaceArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        // values stays null unless at least one argument is given. Only non-null arguments get an
        // entry, keyed by the ordinal of the term they replace.
        HashMap<Integer, Numeric> values = null;
        if (areaValue != null || faceAreaValue != null){
            values = new HashMap<>();
            if (areaValue != null)
                values.put(PyramidQuantity2.Area.ordinal(), areaValue);
            if (faceAreaValue != null)
                values.put(PyramidQuantity2.FaceArea.ordinal(), faceAreaValue);
        }

        // buildWith receives null when neither value was given.
        return builder.buildWith(values);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego pola powierzchni
     */
    public RenderedExpression areaFormula() {
        // Delegates with nulls, producing P = P₁ + 6P₂ in symbols.
        return areaFormulaWith(null, null);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego pola powierzchni z podanymi wartościami
     */
    public RenderedExpression areaFormulaWith(Numeric baseAreaValue, Numeric faceAreaValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        //P = P₁ + 6P₂
        builder.load(termAt(PyramidQuantity2.Area.ordinal()));
        // Unlike the P term in baseAreaFormulaWith, the first right-side term here is grouped
        // under IfNotSimpleOrRoot. With P₁ = 28 and P₂ = 12, P = 28 + 72 = 100, which inverts the
        // base-area formula.
        builder.addTokenGroupedWithPolicy(" = ", PyramidQuantity2.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("+");
        builder.addToken("6");
        builder.addTokenGroupedWithPolicy("*", PyramidQuantity2.FaceArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        // Same rule as the other formulas: the map is created only when a value is given, and each
        // value is keyed by its term's ordinal.
        HashMap<Integer, Numeric> values = null;
        if (baseAreaValue != null || faceAreaValue != null){
            values = new HashMap<>();
            if (baseAreaValue != null)
                values.put(PyramidQuantity2.BaseArea.ordinal(), baseAreaValue);
            if (faceAreaValue != null)
                values.put(PyramidQuantity2.FaceArea.ordinal(), faceAreaValue);
        }
        return builder.buildWith(values);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego pola ściany bocznej
     */
    public RenderedExpression faceAreaFormula() {
        // Delegates with nulls, producing P₂ = (P - P₁) / 6 in symbols.
        return faceAreaFormulaWith(null, null);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego pola ściany bocznej z podanymi wartościami
     */
    public RenderedExpression faceAreaFormulaWith(Numeric areaValue, Numeric baseAreaValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // P₂ = (P - P₁) / 6
        builder.load(termAt(PyramidQuantity2.FaceArea.ordinal()));
        // A fraction is written as fractionStart, the numerator between counterStart and
        // counterEnd, the denominator between denominatorStart and denominatorEnd, and then
        // fractionEnd.
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);

        // The counterStart tag is grouped with Area, so P opens the numerator without a separate
        // term token. With P = 100 and P₁ = 28, the result is (100 - 28) / 6 = 12.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, PyramidQuantity2.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy("-", PyramidQuantity2.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("6");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        // Each non-null argument becomes an entry keyed by the Area or BaseArea ordinal.
        HashMap<Integer, Numeric> values = null;
        if (areaValue != null || baseAreaValue != null){
            values = new HashMap<>();
            if (areaValue != null)
                values.put(PyramidQuantity2.Area.ordinal(), areaValue);
            if (baseAreaValue != null)
                values.put(PyramidQuantity2.BaseArea.ordinal(), baseAreaValue);
        }

        return builder.buildWith(values);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego wysokości
     */
    public RenderedExpression heightFormula() {
        // Delegates with nulls, producing H = 2V√3 / (3a²) in symbols.
        return heightFormulaWith(null, null);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego wysokości z podanymi wartościami
     */
    public RenderedExpression heightFormulaWith(Numeric volumeValue, Numeric baseAreaValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // H = (2V * √3) / (3a²)
        builder.load(termAt(PyramidQuantity2.Height.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);

        builder.addToken(TokenTags.counterStart);
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", PyramidQuantity2.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        // The √3 sits inside the numerator, so its sqrt tags close before counterEnd.
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("3");
        // The side length is grouped under IfNotNaturalOrPI and followed directly by the power
        // tags, so the square applies to the substituted side value.
        builder.addTokenGroupedWithPolicy("*", PyramidQuantity2.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        // The second argument is stored under the SideLength ordinal, so it fills the a in the
        // denominator.
        HashMap<Integer, Numeric> values = null;
        if (volumeValue != null || baseAreaValue != null){
            values = new HashMap<>();
            if (volumeValue != null)
                values.put(PyramidQuantity2.Volume.ordinal(), volumeValue);
            if (baseAreaValue != null)
                values.put(PyramidQuantity2.SideLength.ordinal(), baseAreaValue);
        }

        return builder.buildWith(values);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego krawędzi podstawy
     */
    public RenderedExpression sideLengthFormula() {
        // Delegates with nulls, producing a = √(2V√3 / (3H)) in symbols.
        return sideLengthFormulaWith(null, null);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego krawędzi podstawy z podanymi wartościami
     */
    public RenderedExpression sideLengthFormulaWith(Numeric volumeValue, Numeric heightValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // a = √[(2V * √3) / (3H)]
        builder.load(termAt(PyramidQuantity2.SideLength.ordinal()));
        builder.addToken(" = ");
        // The outer sqrtStart opens before fractionStart, so the final sqrtEnd must come after
        // fractionEnd to enclose the whole fraction. For V = 6√3 and H = 3, the radicand is 2 *
        // 6√3 * √3 / 9 = 36 / 9 = 4, so a = 2.
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken(TokenTags.fractionStart);

        builder.addToken(TokenTags.counterStart);
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", PyramidQuantity2.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        // The inner root is nested inside both the outer root and the numerator, and it is closed
        // before counterEnd.
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("3");
        builder.addTokenGroupedWithPolicy("*", PyramidQuantity2.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        builder.addToken(TokenTags.sqrtEnd);

        // Volume and height values are keyed by their own ordinals.
        HashMap<Integer, Numeric> values = null;
        if (volumeValue != null || heightValue != null){
            values = new HashMap<>();
            if (volumeValue != null)
                values.put(PyramidQuantity2.Volume.ordinal(), volumeValue);
            if (heightValue != null)
                values.put(PyramidQuantity2.Height.ordinal(), heightValue);
        }

        return builder.buildWith(values);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego danej wielkości
     */
    public RenderedExpression formulaFor(int value) {
        // Delegates with nulls. The divisor term is still chosen from value in the full overload.
        return formulaFor(value, null, null);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego danej wielkości z podanymi wartościami
     */
    public RenderedExpression formulaFor(int value, Numeric volumeValue, Numeric secondValue) {
        // cross selects the divisor. When value is BaseArea, the divisor is Height, giving P₁ = 3V
        // / H. For any other value, it is BaseArea, giving for example H = 3V / P₁. With V = 10
        // and H = 5, P₁ = 30 / 5 = 6.
        int cross = value == PyramidQuantity2.BaseArea.ordinal() ? PyramidQuantity2.Height.ordinal() : PyramidQuantity2.BaseArea.ordinal();
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // termAt(value) accepts any ordinal, so the left side is whichever quantity was requested,
        // while the right side is always 3V divided by cross.
        builder.load(termAt(value));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);

        builder.addToken(TokenTags.counterStart);
        builder.addToken("3");
        builder.addTokenGroupedWithPolicy("*", PyramidQuantity2.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        // The denominatorStart tag is grouped with cross under NotDisplay, so the divisor term
        // opens the denominator.
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, cross, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);


        HashMap<Integer, Numeric> values = null;
        if (volumeValue != null || secondValue != null){
            values = new HashMap<>();
            if (volumeValue != null)
                values.put(PyramidQuantity2.Volume.ordinal(), volumeValue);
            // secondValue is keyed by cross, so it fills Height or BaseArea depending on value.
            if (secondValue != null)
                values.put(cross, secondValue);
        }

        return builder.buildWith(values);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego objętości
     */
    public RenderedExpression volumeFormula() {
        // Delegates with nulls, producing V = P₁H / 3 in symbols.
        return volumeFormulaWith(null, null);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego objętości z podanymi wartościami
     */
    public RenderedExpression volumeFormulaWith(Numeric baseAreaValue, Numeric heightValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // V = (P₁ * H) / 3
        builder.load(termAt(PyramidQuantity2.Volume.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);

        // counterStart is grouped with BaseArea, so P₁ opens the numerator and the Height group
        // follows it.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, PyramidQuantity2.BaseArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", PyramidQuantity2.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("3");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        // Base area and height values are keyed by their own ordinals.
        HashMap<Integer, Numeric> values = null;
        if (baseAreaValue != null || heightValue != null){
            values = new HashMap<>();
            if (baseAreaValue != null)
                values.put(PyramidQuantity2.BaseArea.ordinal(), baseAreaValue);
            if (heightValue != null)
                values.put(PyramidQuantity2.Height.ordinal(), heightValue);
        }

        return builder.buildWith(values);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego objętości na podstawie krawędzi podstawy
     */
    public RenderedExpression volumeBySideFormula(){
        // Delegates with nulls, producing V = a²√3H / 2 in symbols.
        return volumeBySideFormulaWith(null, null);
    }

    /**
     * Wygenerowanie wyrażenia matematycznego objętości na podstawie krawędzi podstawy z podanymi wartościami
     */

    public RenderedExpression volumeBySideFormulaWith(Numeric sideLengthValue, Numeric heightValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // V = [a² * √3 * H] / 2
        builder.load(termAt(PyramidQuantity2.Volume.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);

        // SideLength opens the numerator under IfNotNaturalOrPI and is followed immediately by the
        // power tags, matching the a² layout in heightFormulaWith.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, PyramidQuantity2.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);

        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);

        // Height is grouped under IfNotSimpleOrRoot and comes after the √3 factor, still inside
        // the numerator.
        builder.addTokenGroupedWithPolicy("*", PyramidQuantity2.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);

        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        // Side length and height values are keyed by their own ordinals, and buildWith gets null
        // when both are absent.
        HashMap<Integer, Numeric> values = null;
        if (sideLengthValue != null || heightValue != null){
            values = new HashMap<>();
            if (sideLengthValue != null)
                values.put(PyramidQuantity2.SideLength.ordinal(), sideLengthValue);
            if (heightValue != null)
                values.put(PyramidQuantity2.Height.ordinal(), heightValue);
        }

        return builder.buildWith(values);
    }
}
