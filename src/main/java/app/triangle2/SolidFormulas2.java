/*
 * Builds displayable formulas for the relations between a cube's edge, volume, surface area,
 * diagonals, face measures and its inscribed and circumscribed spheres, keyed by SolidProperty2
 * ordinals. The static buildLabels and buildVariables produce the name map and the TermTable that
 * the constructor takes, so both must use the same ordinals. Each formula method creates a fresh
 * ExpressionBuilder over the shared term table, loads the target term, and appends tokens in
 * reading order. It then calls buildWith, passing either null or a one-entry map that binds the
 * single input property to the given value.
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
 * Suppresses the lint hint to replace HashMap with Integer keys, which every formula method below
 * uses for its value map.
 */
@SuppressLint("UseSparseArrays")
public class SolidFormulas2 extends ExpressionFormatter{
    /**
     * Both arguments are stored as given, so later changes to the table or map are visible to
     * every formula built afterwards.
     */
    public SolidFormulas2(TermTable termTable, LinkedHashMap<Integer, String> names) {
        terms = termTable;
        labels = names;
    }

    /**
     * Keys are enum ordinals, so reordering SolidProperty2 changes which label each key names.
     * LinkedHashMap keeps the insertion order written here, and callers that iterate over the map
     * see the properties in this order.
     */
    static public LinkedHashMap<Integer, String> buildLabels(){
        LinkedHashMap<Integer, String> results = new LinkedHashMap<>();
        results.put(SolidProperty2.SideLength.ordinal(),         Translator.translate("Krawędź"));
        results.put(SolidProperty2.Volume.ordinal(),         Translator.translate("Objętość"));
        results.put(SolidProperty2.Area.ordinal(),     Translator.translate("Pole powierzchni"));
        results.put(SolidProperty2.SpaceDiagonal.ordinal(),     Translator.translate("Przekątna bryły"));
        results.put(SolidProperty2.FaceArea.ordinal(),  Translator.translate("Pole ściany bocznej"));
        results.put(SolidProperty2.FaceDiagonal.ordinal(),  Translator.translate("Przekątna ściany bocznej"));
        results.put(SolidProperty2.PerimeterBase.ordinal(),  Translator.translate("Obwód podstawy"));
        results.put(SolidProperty2.Inradius.ordinal(),  Translator.translate("Promień kuli wpisanej"));
        results.put(SolidProperty2.InsphereVolume.ordinal(),  Translator.translate("Objętość kuli wpisanej"));
        results.put(SolidProperty2.Circumradius.ordinal(),  Translator.translate("Promień kuli opisanej"));
        results.put(SolidProperty2.CircumsphereVolume.ordinal(),  Translator.translate("Objętość kuli opisanej"));
        return results;
    }

    /**
     * Registers, for each property ordinal, its display symbol, colour and GeometryKind. The
     * ordinals must match the keys of buildLabels, because the formula methods look up terms by
     * the same ordinals.
     */
    static public TermTable buildVariables(){
        TermTable results = new TermTable();
        results.setTermKind(SolidProperty2.SideLength.ordinal(),      new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
        results.setTermKind(SolidProperty2.Volume.ordinal(),          new String[]{Translator.translate("V")}, ShapeFactory.getAccentColor(), GeometryKind.Area);
        results.setTermKind(SolidProperty2.Area.ordinal(),            new String[]{Translator.translate("P")}, ShapeFactory.getDefaultColor(), GeometryKind.Area);
        results.setTermKind(SolidProperty2.SpaceDiagonal.ordinal(),  new String[]{Translator.translate("d")},  ShapeFactory.getRedColor(), GeometryKind.Side);
        results.setTermKind(SolidProperty2.FaceArea.ordinal(),        new String[]{Translator.translate("P₁")}, ShapeFactory.getDefaultColor(), GeometryKind.Area);
        results.setTermKind(SolidProperty2.FaceDiagonal.ordinal(),   new String[]{Translator.translate("d₁")}, ShapeFactory.getRedColor(), GeometryKind.Side);
        results.setTermKind(SolidProperty2.PerimeterBase.ordinal(),  new String[]{Translator.translate("Obw")}, ShapeFactory.getPerimeterColor(), GeometryKind.Area);
        // The symbols for the inradius and circumradius are plain literals and are not passed
        // through Translator, unlike the other symbols.
        results.setTermKind(SolidProperty2.Inradius.ordinal(),        new String[]{"r"},         ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        results.setTermKind(SolidProperty2.InsphereVolume.ordinal(),  new String[]{Translator.translate("V₁")},  ShapeFactory.getAccentColor(), GeometryKind.Area);
        results.setTermKind(SolidProperty2.Circumradius.ordinal(),    new String[]{"R"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        results.setTermKind(SolidProperty2.CircumsphereVolume.ordinal(),  new String[]{Translator.translate("V₂")}, ShapeFactory.getAccentColor(), GeometryKind.Area);
        return results;
    }

    /**
     * The no-argument overloads pass null, so the formula is built without a bound value and goes
     * through the same code path as the valued version.
     */
    public RenderedExpression areaFromSide(){
        return areaFromSide(null);
    }
    /**
     * Builds P = 6·a². For a = 2 this gives 6·4 = 24.
     */
    public RenderedExpression areaFromSide(Numeric sideLength){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // Every formula starts with the target term on the left of the equals sign, taken from the
        // term table by its ordinal.
        builder.load(termAt(SolidProperty2.Area.ordinal()));

        builder.addToken(" = ");
        builder.addToken("6");
        // The first argument is the token written just before the side placeholder, here the
        // multiplication sign after 6. The policy is the one used wherever the value is later
        // raised to a power.
        builder.addTokenGroupedWithPolicy("*", SolidProperty2.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);

        // The map stays null when no value is supplied, and it is never empty. When a value is
        // given, it holds exactly one entry, keyed by the input property's ordinal, which is the
        // same ordinal placed in the expression.
        HashMap<Integer, Numeric> valueDictionary = sideLength == null ? null : new HashMap<>();
        if (valueDictionary != null) //noinspection DataFlowIssue
            valueDictionary.put(SolidProperty2.SideLength.ordinal(), sideLength);

        // The builder receives the map, or null, only after every token has been appended, so the
        // substitution applies to the finished token sequence.
        return builder.buildWith(valueDictionary);
    }

    public RenderedExpression circumradiusFromInradius(){
        return circumradiusFromInradius(null);
    }
    /**
     * Builds R = r·√3. For r = 1, half the edge of a cube with a = 2, this gives √3 ≈ 1.732.
     */
    public RenderedExpression circumradiusFromInradius(Numeric inradius){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SolidProperty2.Circumradius.ordinal()));

        // Here the equals sign is the token that precedes the grouped inradius, so no separate " =
        // " call is made.
        builder.addTokenGroupedWithPolicy(" = ", SolidProperty2.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> valueDictionary = inradius == null ? null : new HashMap<>();
        if (valueDictionary != null) //noinspection DataFlowIssue
            valueDictionary.put(SolidProperty2.Inradius.ordinal(), inradius);

        return builder.buildWith(valueDictionary);
    }

    public RenderedExpression circumradiusFromSide(){
        return circumradiusFromSide(null);
    }
    /**
     * Builds R = a·√3 / 2. For a = 2 this gives √3, the same value circumradiusFromInradius yields
     * for r = 1.
     */
    public RenderedExpression circumradiusFromSide(Numeric sideLength){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SolidProperty2.Circumradius.ordinal()));

        builder.addToken(" = ");
        // Fraction markers must nest as fraction, then counter, then denominator, and each opening
        // marker is closed in reverse order. Dropping or reordering any end marker leaves the
        // structure unbalanced.
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, SolidProperty2.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> valueDictionary = sideLength == null ? null : new HashMap<>();
        if (valueDictionary != null) //noinspection DataFlowIssue
            valueDictionary.put(SolidProperty2.SideLength.ordinal(), sideLength);

        return builder.buildWith(valueDictionary);
    }
    public RenderedExpression circumsphereVolumeFromInsphere(){
        return circumsphereVolumeFromInsphere(null);
    }
    /**
     * Builds V₂ = 3·√3·V₁. The radius ratio R/r is √3, so the volume ratio is (√3)³ = 3√3 ≈ 5.196.
     * For example, V₁ = 4.19 gives V₂ ≈ 21.77.
     */
    public RenderedExpression circumsphereVolumeFromInsphere(Numeric insphereVolume){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SolidProperty2.CircumsphereVolume.ordinal()));

        builder.addToken(" = ");
        builder.addToken("3");
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addTokenGroupedWithPolicy("*", SolidProperty2.InsphereVolume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> valueDictionary = insphereVolume == null ? null : new HashMap<>();
        if (valueDictionary != null) //noinspection DataFlowIssue
            valueDictionary.put(SolidProperty2.InsphereVolume.ordinal(), insphereVolume);

        return builder.buildWith(valueDictionary);
    }
    public RenderedExpression inradiusFromCircumradius(){
        return inradiusFromCircumradius(null);
    }
    /**
     * Builds r = R·√3 / 3, the inverse of circumradiusFromInradius, since 1/√3 = √3/3. For R = √3
     * this gives 3/3 = 1.
     */
    public RenderedExpression inradiusFromCircumradius(Numeric circumradius){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SolidProperty2.Inradius.ordinal()));

        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        // NotDisplay is the policy used whenever the input sits alone as the start of a fraction's
        // numerator.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, SolidProperty2.Circumradius.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("3");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> valueDictionary = circumradius == null ? null : new HashMap<>();
        if (valueDictionary != null) //noinspection DataFlowIssue
            valueDictionary.put(SolidProperty2.Circumradius.ordinal(), circumradius);

        return builder.buildWith(valueDictionary);
    }

    public RenderedExpression insphereVolumeFromCircumsphere(){
        return insphereVolumeFromCircumsphere(null);
    }
    /**
     * Builds V₁ = V₂·√3 / 9, the inverse of the 3√3 factor in circumsphereVolumeFromInsphere,
     * because 1/(3√3) = √3/9.
     */
    public RenderedExpression insphereVolumeFromCircumsphere(Numeric circumsphereVolume){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SolidProperty2.InsphereVolume.ordinal()));

        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, SolidProperty2.CircumsphereVolume.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("9");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> valueDictionary = circumsphereVolume == null ? null : new HashMap<>();
        if (valueDictionary != null) //noinspection DataFlowIssue
            valueDictionary.put(SolidProperty2.CircumsphereVolume.ordinal(), circumsphereVolume);

        return builder.buildWith(valueDictionary);
    }

    public RenderedExpression edgeOrDiagonalFormula(int targetProperty) {
        return edgeOrDiagonalFormula(targetProperty, null);
    }
    /**
     * Builds target = input / 2. When the target is the inradius, the input is the edge, so r =
     * a/2. For every other target, the input is the space diagonal. For example, a target of
     * Circumradius gives R = d/2, so d = 2√3 yields √3.
     */
    public RenderedExpression edgeOrDiagonalFormula(int targetProperty, Numeric inputLength) {
        // The input ordinal is derived from the target, and the same derived ordinal is used both
        // as the placeholder and as the map key. This keeps the bound value matched to the symbol
        // that is shown.
        int relatedProperty = (targetProperty == SolidProperty2.Inradius.ordinal()) ? SolidProperty2.SideLength.ordinal() : SolidProperty2.SpaceDiagonal.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(targetProperty));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, relatedProperty, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> valueDictionary = inputLength == null ? null : new HashMap<>();
        if (valueDictionary != null) //noinspection DataFlowIssue
            valueDictionary.put(relatedProperty, inputLength);

        return builder.buildWith(valueDictionary);
    }

    public RenderedExpression inradiusOrCircumradiusFormula(int targetProperty) {
        return inradiusOrCircumradiusFormula(targetProperty, null);
    }
    /**
     * Builds target = 2·input. A target of SideLength reads from the inradius, giving a = 2r. Any
     * other target reads from the circumradius. For example, a target of SpaceDiagonal gives d =
     * 2R, so R = √3 yields 2√3.
     */
    public RenderedExpression inradiusOrCircumradiusFormula(int targetProperty, Numeric inputLength) {
        // Only SideLength selects the inradius. Passing any other ordinal, including one whose
        // relation is not twice the circumradius, still produces a formula built on the
        // circumradius.
        int relatedProperty = (targetProperty == SolidProperty2.SideLength.ordinal())
                ? SolidProperty2.Inradius.ordinal() : SolidProperty2.Circumradius.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(targetProperty));
        builder.addToken(" = ");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", relatedProperty, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> valueDictionary = inputLength == null ? null : new HashMap<>();
        if (valueDictionary != null) //noinspection DataFlowIssue
            valueDictionary.put(relatedProperty, inputLength);

        return builder.buildWith(valueDictionary);
    }

    public RenderedExpression sideFromCircumradius(){
        return sideFromCircumradius(null);
    }
    /**
     * Builds a = 2·R·√3 / 3, which is 2/√3 times R. For R = √3 this gives 2·3/3 = 2.
     */
    public RenderedExpression sideFromCircumradius(Numeric circumradius){
        int relatedProperty = SolidProperty2.Circumradius.ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SolidProperty2.SideLength.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        // The counter is opened on its own here because the numerator starts with the constant 2,
        // and the circumradius follows as the second factor.
        builder.addToken(TokenTags.counterStart);
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", relatedProperty, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("3");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> valueDictionary = circumradius == null ? null : new HashMap<>();
        if (valueDictionary != null) //noinspection DataFlowIssue
            valueDictionary.put(relatedProperty, circumradius);

        return builder.buildWith(valueDictionary);
    }

    public RenderedExpression sideFromArea(){
        return sideFromArea(null);
    }
    /**
     * Builds a = √(P/6), the inverse of areaFromSide. For P = 24 this gives √4 = 2.
     */
    public RenderedExpression sideFromArea(Numeric area){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SolidProperty2.SideLength.ordinal()));

        builder.addToken(" = ");
        // The root opens before the fraction and closes after fractionEnd, so the whole quotient
        // sits under the root.
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, SolidProperty2.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("6");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> valueDictionary = area == null ? null : new HashMap<>();
        if (valueDictionary != null) //noinspection DataFlowIssue
            valueDictionary.put(SolidProperty2.Area.ordinal(), area);

        return builder.buildWith(valueDictionary);
    }

    public RenderedExpression sideFromSpaceDiagonal(){
        return sideFromSpaceDiagonal(null);
    }
    /**
     * Builds a = d·√3 / 3, the inverse of spaceDiagonalFromSide. For d = 2√3 this gives 2·3/3 = 2.
     */
    public RenderedExpression sideFromSpaceDiagonal(Numeric spaceDiagonal){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SolidProperty2.SideLength.ordinal()));

        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        // No bracket policy is given, and no multiplication token is placed between the diagonal
        // and the root, unlike the other products in this class.
        builder.addTokenGrouped(TokenTags.counterStart, SolidProperty2.SpaceDiagonal.ordinal());
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("3");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> valueDictionary = spaceDiagonal == null ? null : new HashMap<>();
        if (valueDictionary != null) //noinspection DataFlowIssue
            valueDictionary.put(SolidProperty2.SpaceDiagonal.ordinal(), spaceDiagonal);

        return builder.buildWith(valueDictionary);
    }

    public RenderedExpression sideFromVolume(){
        return sideFromVolume(null);
    }
    /**
     * Builds a = ∛V. For V = 8 this gives 2.
     */
    public RenderedExpression sideFromVolume(Numeric volume){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SolidProperty2.SideLength.ordinal()));

        builder.addToken(" = ");
        builder.addToken(TokenTags.sqrtStart);
        // The root's index is written between sqrtPowStart and sqrtPowEnd. The volume placeholder
        // is grouped right after the index closes, so it becomes the radicand.
        builder.addToken(TokenTags.sqrtPowStart);
        builder.addToken("3");
        builder.addTokenGroupedWithPolicy(TokenTags.sqrtPowEnd, SolidProperty2.Volume.ordinal(),TokenGroup.BracketPolicy.IfNotSimple);
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> valueDictionary = volume == null ? null : new HashMap<>();
        if (valueDictionary != null) //noinspection DataFlowIssue
            valueDictionary.put(SolidProperty2.Volume.ordinal(), volume);

        return builder.buildWith(valueDictionary);
    }

    public RenderedExpression spaceDiagonalFromSide(){
        return spaceDiagonalFromSide(null);
    }
    /**
     * Builds d = a·√3. For a = 2 this gives 2√3 ≈ 3.464.
     */
    public RenderedExpression spaceDiagonalFromSide(Numeric sideLength){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SolidProperty2.SpaceDiagonal.ordinal()));

        builder.addTokenGroupedWithPolicy(" = ", SolidProperty2.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> valueDictionary = sideLength == null ? null : new HashMap<>();
        if (valueDictionary != null) //noinspection DataFlowIssue
            valueDictionary.put(SolidProperty2.SideLength.ordinal(), sideLength);

        return builder.buildWith(valueDictionary);
    }

    public RenderedExpression volumeFromSide(){
        return volumeFromSide(null);
    }
    /**
     * Builds V = a³. For a = 2 this gives 8, which sideFromVolume turns back into 2.
     */
    public RenderedExpression volumeFromSide(Numeric sideLength){
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(SolidProperty2.Volume.ordinal()));

        // The side is grouped directly after the equals sign, with the same power-oriented policy
        // as in areaFromSide, because the exponent 3 follows it.
        builder.addTokenGroupedWithPolicy(" = ", SolidProperty2.SideLength.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("3");
        builder.addToken(TokenTags.powEnd);

        HashMap<Integer, Numeric> valueDictionary = sideLength == null ? null : new HashMap<>();
        if (valueDictionary != null) //noinspection DataFlowIssue
            valueDictionary.put(SolidProperty2.SideLength.ordinal(), sideLength);

        return builder.buildWith(valueDictionary);
    }
}
