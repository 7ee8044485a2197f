/*
 * Builds display formulas for a sphere and its parts: radius, diameter, volume, surface area,
 * great circle, sector, segment and cap. The two static builders create the label map and the term
 * table, both keyed by RoundShapeProperty ordinals, and the constructor stores them in fields
 * inherited from ExpressionFormatter. Each formula method creates an ExpressionBuilder over that
 * term table. It loads the term being solved for, appends operator and structure tokens in reading
 * order, and finishes with buildWith. Most formulas come in pairs: a no-argument method that
 * passes nulls, and a WithValues method that puts any non-null inputs into a map keyed by the same
 * ordinals before building.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import app.i18n.Translator;

/**
 * The labels and the term table are both keyed by RoundShapeProperty ordinals, so reordering the RoundShapeProperty
 * constants changes every key, but both maps still agree because both are built from the same
 * ordinals.
 */
@SuppressLint("UseSparseArrays")
public class Formulas3 extends ExpressionFormatter {

    /**
     * Every formula looks up terms by RoundShapeProperty ordinal, so the table and labels passed
     * here need entries for those ordinals; buildVariables and buildLabels produce maps with that
     * keying. super() runs first, then both inherited fields are assigned, so they are set before
     * any formula method can run.
     */
    public Formulas3(TermTable variables, LinkedHashMap<Integer, String> labels) {
        super();
        this.terms = variables;
        this.labels = labels;
    }

    /**
     * A LinkedHashMap keeps insertion order, so iterating the labels yields them in the order of
     * the put calls below, not in ordinal order. For example, SectorVolume is put before
     * SectorArea here. Each label goes through Translator.translate, so the text depends on the
     * active translation.
     */
    public static LinkedHashMap<Integer, String> buildLabels() {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();

        // Each key is an enum ordinal, and the matching TermTable entry in buildVariables uses the
        // same ordinal. Adding a property means adding it in both builders so that labels and
        // terms stay aligned.
        map.put(RoundShapeProperty.Radius.ordinal(), Translator.translate("Promień"));
        map.put(RoundShapeProperty.Diameter.ordinal(), Translator.translate("Średnica"));
        map.put(RoundShapeProperty.Volume.ordinal(), Translator.translate("Objętość"));
        map.put(RoundShapeProperty.Area.ordinal(), Translator.translate("Pole"));
        map.put(RoundShapeProperty.AreaGreatCircle.ordinal(), Translator.translate("Pole koła wielkiego"));
        map.put(RoundShapeProperty.PerimeterGreatCircle.ordinal(), Translator.translate("Obwód koła wielkiego"));
        map.put(RoundShapeProperty.SectorVolume.ordinal(), Translator.translate("Objętość wycinka kuli"));
        map.put(RoundShapeProperty.SectorArea.ordinal(), Translator.translate("Pole wycinka kuli"));
        map.put(RoundShapeProperty.SegmentRadius.ordinal(), Translator.translate("Promień podstawy odcinka kuli"));
        map.put(RoundShapeProperty.SegmentHeight.ordinal(), Translator.translate("Wysokość odcinka kuli"));
        map.put(RoundShapeProperty.SegmentVolume.ordinal(), Translator.translate("Objętość odcinka kuli"));
        map.put(RoundShapeProperty.SegmentArea.ordinal(), Translator.translate("Pole odcinka kuli"));
        map.put(RoundShapeProperty.CapArea.ordinal(), Translator.translate("Pole czaszy kuli"));

        return map;
    }

    /**
     * Registers one term per property. Each entry has a one-element symbol array, a colour from
     * ShapeFactory and a GeometryKind. Lengths such as R, D, a and h are registered as Side;
     * volumes, areas and the great-circle perimeter are registered as Area. Every formula method
     * below asks this table for its symbols through the builder.
     */
    public static TermTable buildVariables() {
        TermTable variables = new TermTable();

        // Unlike every other symbol in this method, "R" is passed as a literal and does not go
        // through Translator.translate.
        variables.setTermKind(RoundShapeProperty.Radius.ordinal(), new String[]{"R"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        variables.setTermKind(RoundShapeProperty.Diameter.ordinal(), new String[]{Translator.translate("D")}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        variables.setTermKind(RoundShapeProperty.Volume.ordinal(), new String[]{Translator.translate("V")}, ShapeFactory.getAccentColor(), GeometryKind.Area);
        variables.setTermKind(RoundShapeProperty.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
        variables.setTermKind(RoundShapeProperty.AreaGreatCircle.ordinal(), new String[]{Translator.translate("P₁")}, ShapeFactory.getRed2(), GeometryKind.Area);
        variables.setTermKind(RoundShapeProperty.PerimeterGreatCircle.ordinal(), new String[]{Translator.translate("O₁")}, ShapeFactory.getRedColor(), GeometryKind.Area);
        variables.setTermKind(RoundShapeProperty.SectorArea.ordinal(), new String[]{Translator.translate("P₂")}, ShapeFactory.getRed2(), GeometryKind.Area);
        variables.setTermKind(RoundShapeProperty.SectorVolume.ordinal(), new String[]{Translator.translate("V₂")}, ShapeFactory.getAccentColor(), GeometryKind.Area);
        variables.setTermKind(RoundShapeProperty.SegmentRadius.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        variables.setTermKind(RoundShapeProperty.SegmentHeight.ordinal(), new String[]{Translator.translate("h")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        variables.setTermKind(RoundShapeProperty.SegmentArea.ordinal(), new String[]{Translator.translate("P₃")}, ShapeFactory.getRed2(), GeometryKind.Area);
        variables.setTermKind(RoundShapeProperty.SegmentVolume.ordinal(), new String[]{Translator.translate("V₃")}, ShapeFactory.getAccentColor(), GeometryKind.Area);
        variables.setTermKind(RoundShapeProperty.CapArea.ordinal(), new String[]{Translator.translate("P₄")}, ShapeFactory.getRed2(), GeometryKind.Area);

        return variables;
    }

    /**
     * Passes null for both values, so the WithValues method leaves its map null and buildWith
     * receives null.
     */
    public RenderedExpression segmentRadiusFromRadiusAndHeight() {
        return segmentRadiusFromRadiusAndHeightWithValues(null, null);
    }

    /**
     * Worked example: with R = 5 and h = 2, the bracket gives 2∙5 − 2 = 8, then 2∙8 = 16 and √16 =
     * 4, so a = 4. Either argument may be null on its own; only the non-null ones are put in the
     * map.
     */
    public RenderedExpression segmentRadiusFromRadiusAndHeightWithValues(Numeric radius, Numeric segmentHeight) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // a = √(h∙(2∙R−h))
        builder.load(termAt(RoundShapeProperty.SegmentRadius.ordinal()));
        builder.addToken(" = ");
        // The root opens directly on the h group, and the closing sqrtEnd comes only after the
        // bracketed factor. The whole product h∙(2∙R−h) therefore sits under one root.
        builder.addTokenGroupedWithPolicy(TokenTags.sqrtStart, RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken("(");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("-", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken(TokenTags.sqrtEnd);

        // This null-unless-any-input pattern repeats in every WithValues method. If all inputs are
        // null, buildWith gets null rather than an empty map. If some are given, only those keys
        // are put, so a formula can be partly filled.
        HashMap<Integer, Numeric> map = null;
        if(radius != null || segmentHeight != null)
        {
            map = new HashMap<>();
            if(radius != null) map.put(RoundShapeProperty.Radius.ordinal(), radius);
            if(segmentHeight != null) map.put(RoundShapeProperty.SegmentHeight.ordinal(), segmentHeight);
        }

        // The builder is created fresh in each call, so tokens from one formula never leak into
        // another.
        return builder.buildWith(map);
    }

    public RenderedExpression segmentRadiusFromSegmentAndCapArea() {
        return segmentRadiusFromSegmentAndCapAreaWithValues(null, null);
    }

    /**
     * Worked example: with P₃ = 29π and P₄ = 20π, the numerator is 9π. Dividing by π gives 9, and
     * the root gives a = 3. The fraction sits inside the root, so the tags close in reverse order:
     * counter, denominator, fraction, then the root.
     */
    public RenderedExpression segmentRadiusFromSegmentAndCapAreaWithValues(Numeric segmentArea, Numeric capArea) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // a = √((P₃ − P₄) / π)
        builder.load(termAt(RoundShapeProperty.SegmentRadius.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken(TokenTags.fractionStart);
        // The first term of the numerator is grouped with counterStart using NotDisplay, the same
        // policy used below for every term that directly follows an opening tag or " = ".
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, RoundShapeProperty.SegmentArea.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy("-", RoundShapeProperty.CapArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken(TokenTags.piSymbol);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> map = null;
        if(segmentArea != null || capArea != null)
        {
            map = new HashMap<>();
            if(segmentArea != null) map.put(RoundShapeProperty.SegmentArea.ordinal(), segmentArea);
            if(capArea != null) map.put(RoundShapeProperty.CapArea.ordinal(), capArea);
        }

        return builder.buildWith(map);
    }

    public RenderedExpression segmentRadiusFromVolumeAndHeight() {
        return segmentRadiusFromVolumeAndHeightWithValues(null, null);
    }

    /**
     * Worked example: with h = 2 and V₃ = 52π/3, 2∙V₃/(π∙h) = (104π/3)/(2π) = 52/3 and h²/3 = 4/3.
     * Their difference is 48/3 = 16, so a = √16 = 4, matching the a from R = 5 and h = 2 in the
     * first formula.
     */
    public RenderedExpression segmentRadiusFromVolumeAndHeightWithValues(Numeric segmentVolume, Numeric segmentHeight) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // a = √(2 ∙ V₃ / (π ∙ h) − h² / 3)
        builder.load(termAt(RoundShapeProperty.SegmentRadius.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentVolume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken(TokenTags.piSymbol);
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken("-");
        builder.addToken(TokenTags.fractionStart);
        // h opens the second numerator and is then squared by addParenthesizedNumber(2).
        // Throughout this class, every term followed by that exponent call is added with
        // IfNotNaturalOrPI rather than IfNotSimpleOrRoot.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("3");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> map = null;
        // The two puts use distinct ordinals, so their order does not affect the map's contents.
        if (segmentHeight != null || segmentVolume != null) {
            map = new HashMap<>();
            if (segmentHeight != null) map.put(RoundShapeProperty.SegmentHeight.ordinal(), segmentHeight);
            if (segmentVolume != null) map.put(RoundShapeProperty.SegmentVolume.ordinal(), segmentVolume);
        }

        return builder.buildWith(map);
    }

    public RenderedExpression segmentVolumeFromHeightAndSegmentRadius() {
        return segmentVolumeFromHeightAndSegmentRadiusWithValues(null, null);
    }

    /**
     * Worked example: with h = 2 and a = 4, 3∙a² + h² = 48 + 4 = 52. Then π∙2∙52 = 104π and 104π/6
     * = 52π/3, so V₃ = 52π/3. The parameter order here is height first, then segment radius.
     */
    public RenderedExpression segmentVolumeFromHeightAndSegmentRadiusWithValues(Numeric segmentHeight, Numeric segmentRadius) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // V₃ = (π ∙ h ∙ (3 ∙ a² + h²)) / 6
        builder.load(termAt(RoundShapeProperty.SegmentVolume.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken(TokenTags.piSymbol);
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken("(");
        builder.addToken("3");
        // Both squares inside the bracket follow the pattern of adding the term with
        // IfNotNaturalOrPI and then addParenthesizedNumber(2). The explicit "(" and ")" tokens
        // keep the sum together as one factor of the numerator.
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentRadius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);
        builder.addTokenGroupedWithPolicy("+", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);
        builder.addToken(")");
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("6");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> map = null;

        if (segmentRadius != null || segmentHeight != null) {
            map = new HashMap<>();
            if (segmentRadius != null)
                map.put(RoundShapeProperty.SegmentRadius.ordinal(), segmentRadius);
            if (segmentHeight != null)
                map.put(RoundShapeProperty.SegmentHeight.ordinal(), segmentHeight);
        }

        return builder.buildWith(map);
    }

    public RenderedExpression segmentVolumeFromHeightAndRadius() {
        return segmentVolumeFromHeightAndRadiusWithValues(null, null);
    }

    /**
     * Worked example: with R = 5 and h = 2, π∙h²/3 = 4π/3 and 3∙R − h = 13, so V₃ = 52π/3. This
     * matches the segment-radius form for the same segment. The fraction closes before the "*", so
     * only π∙h² is over 3.
     */
    public RenderedExpression segmentVolumeFromHeightAndRadiusWithValues(Numeric radius, Numeric segmentHeight) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // V₃ = π ∙ h² / 3 ∙ (3 ∙ R − h)
        builder.load(termAt(RoundShapeProperty.SegmentVolume.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken(TokenTags.piSymbol);
        // h is squared here, so it uses IfNotNaturalOrPI. In the bracket below, R and h are
        // unsquared and use IfNotSimpleOrRoot.
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("3");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken("*");
        builder.addToken("(");
        builder.addToken("3");
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("-", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");

        HashMap<Integer, Numeric> map = null;
        if (segmentHeight != null || radius != null) {
            map = new HashMap<>();
            if (segmentHeight != null) map.put(RoundShapeProperty.SegmentHeight.ordinal(), segmentHeight);
            if (radius != null) map.put(RoundShapeProperty.Radius.ordinal(), radius);
        }

        return builder.buildWith(map);
    }

    /**
     * Passes nulls for both values while still forwarding segmentIndex, so the chosen left-hand
     * term and its dependency are resolved the same way as in the valued form.
     */
    public RenderedExpression segmentFormulaFor(int segmentIndex) {
        return segmentFormulaForWithValues(segmentIndex, null, null);
    }

    /**
     * segmentIndex picks the left-hand term, and the other of a and h becomes the subtracted
     * square. Worked example: with P₄ = 20π and h = 2, P₄/π − h² = 20 − 4 = 16, so a = 4. Solving
     * for h with a = 4 gives √(20 − 16) = 2.
     */
    public RenderedExpression segmentFormulaForWithValues(int segmentIndex, Numeric capArea, Numeric segmentRadius) {
        // Only the SegmentRadius ordinal selects SegmentHeight as the dependency. Every other
        // index, SegmentHeight included, selects SegmentRadius. So with an index of SegmentRadius
        // the formula reads a = √(P₄/π − h²), and with SegmentHeight it reads h = √(P₄/π − a²).
        int dependency = (segmentIndex == RoundShapeProperty.SegmentRadius.ordinal()
                ? RoundShapeProperty.SegmentHeight
                : RoundShapeProperty.SegmentRadius).ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // a|h = √(P₄ / π − h|a²)
        builder.load(termAt(segmentIndex));
        builder.addToken(" = ");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, RoundShapeProperty.CapArea.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken(TokenTags.piSymbol);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addTokenGroupedWithPolicy("-", dependency, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> map = null;
        if (capArea != null || segmentRadius != null) {
            map = new HashMap<>();
            if (capArea != null) map.put(RoundShapeProperty.CapArea.ordinal(), capArea);
            // The second value is stored under dependency, not under a fixed ordinal. When solving
            // for a, the argument named segmentRadius therefore fills h. dependency can never
            // equal the CapArea ordinal, so the two puts never overwrite each other.
            if (segmentRadius != null) map.put(dependency, segmentRadius);
        }

        return builder.buildWith(map);
    }

    public RenderedExpression sphereFormulaFor(int segmentIndex) {
        return sphereFormulaForWithValues(segmentIndex, null, null);
    }

    /**
     * Worked example: with P₄ = 20π and h = 2, the denominator is 2∙π∙2 = 4π, so R = 20π/4π = 5.
     * With the index set to SegmentHeight and R = 5, the same tokens give h = 20π/10π = 2.
     */
    public RenderedExpression sphereFormulaForWithValues(int segmentIndex, Numeric capArea, Numeric segmentHeight) {
        // Only the Radius ordinal selects SegmentHeight as the divisor term; any other index
        // selects Radius. The argument named segmentHeight is stored under that chosen key.
        int dependency = (segmentIndex == RoundShapeProperty.Radius.ordinal()
                ? RoundShapeProperty.SegmentHeight
                : RoundShapeProperty.Radius).ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // R|h = P₄ / (2 ∙ π ∙ h|R)
        builder.load(termAt(segmentIndex));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, RoundShapeProperty.CapArea.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken("*");
        builder.addToken(TokenTags.piSymbol);
        builder.addTokenGroupedWithPolicy("*", dependency, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> map = null;
        if (capArea != null || segmentHeight != null) {
            map = new HashMap<>();
            if (capArea != null) map.put(RoundShapeProperty.CapArea.ordinal(), capArea);
            if (segmentHeight != null) map.put(dependency, segmentHeight);
        }

        return builder.buildWith(map);
    }

    public RenderedExpression sectorFormulaFor(int segmentIndex) {
        return sectorFormulaForWithValues(segmentIndex, null, null);
    }

    /**
     * Worked example: with V₂ = 100π/3 and R = 5, 3∙V₂ = 100π and 100π/5 = 20π, so P₄ = 20π.
     * Swapping the index to Radius with P₄ = 20π gives R = 100π/20π = 5.
     */
    public RenderedExpression sectorFormulaForWithValues(int segmentIndex, Numeric sectorVolume, Numeric capArea) {
        // Only the CapArea ordinal makes Radius the divisor; any other index makes CapArea the
        // divisor. The argument named capArea is stored under whichever ordinal is chosen, so when
        // solving for P₄ it carries the radius.
        int dependency = (segmentIndex == RoundShapeProperty.CapArea.ordinal()
                ? RoundShapeProperty.Radius
                : RoundShapeProperty.CapArea).ordinal();

        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // P₄|R = 3 ∙ V₂ / R|P₄
        builder.load(termAt(segmentIndex));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("3");
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SectorVolume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        // Here the divisor term is grouped with denominatorStart itself using NotDisplay, so the
        // denominator holds only that one term.
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, dependency, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> map = null;
        if (sectorVolume != null || capArea != null) {
            map = new HashMap<>();
            if (sectorVolume != null) map.put(RoundShapeProperty.SectorVolume.ordinal(), sectorVolume);
            if (capArea != null) map.put(dependency, capArea);
        }

        return builder.buildWith(map);
    }

    public RenderedExpression volumeFormula() {
        return volumeFormulaWithValue(null);
    }

    /**
     * Worked example: with R = 3, R³ = 27 and 4∙π∙27 = 108π. Dividing by 3 gives V = 36π. Only the
     * radius is ever a variable, so the map holds at most one entry.
     */
    public RenderedExpression volumeFormulaWithValue(Numeric radius) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // V = 4 ∙ π ∙ R³ / 3
        builder.load(termAt(RoundShapeProperty.Volume.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("4");
        builder.addToken("*");
        builder.addToken(TokenTags.piSymbol);
        // R is grouped with "*" and then raised by an explicit powStart/powEnd pair holding "3".
        // addParenthesizedNumber is not used here because the exponent is 3, not 2.
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("3");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("3");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> variables = null;
        if (radius != null) {
            variables = new HashMap<>();
            variables.put(RoundShapeProperty.Radius.ordinal(), radius);
        }

        return builder.buildWith(variables);
    }

    /**
     * Worked example: with R = 3, P = 36π. This method has its symbol-only form in areaFromRadius
     * and areaFormula.
     */
    public RenderedExpression areaFormulaWithValue(Numeric radius) {
        // The tokens are not wrapped in any fraction tags, so the product is rendered flat. With a
        // null radius the map stays null, which is how areaFormula and areaFromRadius get the
        // symbol-only form.
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // P = 4 ∙ π ∙ R²
        builder.load(termAt(RoundShapeProperty.Area.ordinal()));
        builder.addToken(" = ");
        builder.addToken("4");
        builder.addToken("*");
        builder.addToken(TokenTags.piSymbol);
        // R is squared through powStart, "2", powEnd rather than addParenthesizedNumber(2), while
        // still using the IfNotNaturalOrPI policy that other squared terms use.
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);

        HashMap<Integer, Numeric> variables = null;
        if (radius != null) {
            variables = new HashMap<>();
            variables.put(RoundShapeProperty.Radius.ordinal(), radius);
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression capAreaFormula() {
        return capAreaFormulaWithValues(null, null);
    }

    /**
     * Worked example: with a = 4 and h = 2, a² + h² = 20, so P₄ = 20π, the same value as 2∙π∙R∙h
     * for R = 5. The parameters arrive as height first, then segment radius.
     */
    public RenderedExpression capAreaFormulaWithValues(Numeric segmentHeight, Numeric segmentRadius) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // P₄ = π ∙ (a² + h²)
        builder.load(termAt(RoundShapeProperty.CapArea.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.piSymbol);
        builder.addToken("*");
        // The opening bracket is the grouping token for a itself, so a is grouped directly with
        // "(" instead of an operator. The closing ")" is added separately after h².
        builder.addTokenGroupedWithPolicy("(", RoundShapeProperty.SegmentRadius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);
        builder.addTokenGroupedWithPolicy("+", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);
        builder.addToken(")");

        HashMap<Integer, Numeric> map = null;
        if (segmentRadius != null || segmentHeight != null) {
            map = new HashMap<>();
            if (segmentRadius != null) map.put(RoundShapeProperty.SegmentRadius.ordinal(), segmentRadius);
            if (segmentHeight != null) map.put(RoundShapeProperty.SegmentHeight.ordinal(), segmentHeight);
        }
        return builder.buildWith(map);
    }


    public RenderedExpression capAreaFromRadiusHeight() {
        return capAreaFromRadiusHeightWithValues(null, null);
    }

    /**
     * Worked example: with R = 5 and h = 2, 2∙π∙5∙2 = 20π. R and h are each grouped with "*" using
     * IfNotSimpleOrRoot, since neither carries an exponent.
     */
    public RenderedExpression capAreaFromRadiusHeightWithValues(Numeric radius, Numeric segmentHeight) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);


        // P₄ = 2 ∙ π ∙ R ∙ h
        builder.load(termAt(RoundShapeProperty.CapArea.ordinal()));
        builder.addToken(" = ");
        builder.addToken("2");
        builder.addToken("*");
        builder.addToken(TokenTags.piSymbol);
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> map = null;
        if (radius != null || segmentHeight != null) {
            map = new HashMap<>();
            if (radius != null) map.put(RoundShapeProperty.Radius.ordinal(), radius);
            if (segmentHeight != null) map.put(RoundShapeProperty.SegmentHeight.ordinal(), segmentHeight);
        }
        return builder.buildWith(map);
    }

    public RenderedExpression segmentAreaFromCapArea() {
        return segmentAreaFromCapAreaWithValues(null, null);
    }

    /**
     * The left-hand term loaded is CapArea, so this renders P₄ from P₃ and a. Worked example: with
     * P₃ = 36π and a = 4, π∙a² = 16π, giving P₄ = 36π − 16π = 20π.
     */
    public RenderedExpression segmentAreaFromCapAreaWithValues(Numeric segmentArea, Numeric segmentRadius) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // P₄ = P₃ − π ∙ a²
        builder.load(termAt(RoundShapeProperty.CapArea.ordinal()));
        // P₃ is grouped with the " = " token using NotDisplay, in the same way that first terms
        // after an opening tag are handled elsewhere.
        builder.addTokenGroupedWithPolicy(" = ", RoundShapeProperty.SegmentArea.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("-");
        builder.addToken(TokenTags.piSymbol);
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentRadius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);

        HashMap<Integer, Numeric> map = null;
        if (segmentArea != null || segmentRadius != null) {
            map = new HashMap<>();
            if (segmentArea != null) map.put(RoundShapeProperty.SegmentArea.ordinal(), segmentArea);
            if (segmentRadius != null) map.put(RoundShapeProperty.SegmentRadius.ordinal(), segmentRadius);
        }
        return builder.buildWith(map);
    }

    /**
     * Delegates to areaFormulaWithValue, not to the R = D/2 formula.
     */
    public RenderedExpression areaFormula() {
        return areaFormulaWithValue(null);
    }

    public RenderedExpression diameterFromRadius() {
        return diameterFromRadiusWithValue(null);
    }

    /**
     * Worked example: R = 3 gives D = 2∙3 = 6. The map is built only when a radius is supplied.
     */
    public RenderedExpression diameterFromRadiusWithValue(Numeric radius) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // D = 2∙R
        builder.load(termAt(RoundShapeProperty.Diameter.ordinal()));
        builder.addToken(" = ");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> variables = null;
        if (radius != null) {
            variables = new HashMap<>();
            variables.put(RoundShapeProperty.Radius.ordinal(), radius);
        }

        return builder.buildWith(variables);
    }

    /**
     * Passes nulls for both the radius and the sector volume.
     */
    public RenderedExpression segmentHeightFromSectorVolume() {
        return segmentHeightFromSectorVolumeWithValues(null, null);
    }

    public RenderedExpression radiusFromArea() {
        return radiusFromAreaWithValue(null);
    }

    /**
     * The first parameter is the radius and the second the sector volume, an order that differs
     * from radiusFromSectorVolumeWithValues. Worked example: with V₂ = 100π/3 and R = 5, 3∙V₂ =
     * 100π and 2∙π∙25 = 50π, so h = 2.
     */
    public RenderedExpression segmentHeightFromSectorVolumeWithValues(Numeric radius, Numeric sectorVolume) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // h = 3 ∙ V₂ / (2 ∙ π ∙ R²)
        builder.load(termAt(RoundShapeProperty.SegmentHeight.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("3");
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SectorVolume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken("*");
        builder.addToken(TokenTags.piSymbol);
        // R is squared by an explicit pow pair inside the denominator, so the square applies only
        // to R and not to the 2∙π before it.
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);


        HashMap<Integer, Numeric> variables = null;
        if (sectorVolume != null || radius != null) {
            variables = new HashMap<>();
            if (sectorVolume != null) variables.put(RoundShapeProperty.SectorVolume.ordinal(), sectorVolume);
            if (radius != null) variables.put(RoundShapeProperty.Radius.ordinal(), radius);
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression areaFromRadius() {
        return areaFormulaWithValue(null);
    }

    public RenderedExpression segmentHeightFromRadius() {
        return segmentHeightFromRadiusWithValues(null, null);
    }

    /**
     * Worked example: with R = 5 and a = 4, R² − a² = 25 − 16 = 9 and √9 = 3, so h = 5 − 3 = 2. R
     * appears twice, and both slots take the same value from the single map entry.
     */
    public RenderedExpression segmentHeightFromRadiusWithValues(Numeric radius, Numeric segmentRadius) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // h = R − √(R² − a²)
        builder.load(termAt(RoundShapeProperty.SegmentHeight.ordinal()));
        builder.addTokenGroupedWithPolicy(" = ", RoundShapeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("-");
        // The root opens on R, which is then squared by addParenthesizedNumber(2). So R² − a² sits
        // under the root, while the R before the "-" stays outside it.
        builder.addTokenGroupedWithPolicy(TokenTags.sqrtStart, RoundShapeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);
        builder.addTokenGroupedWithPolicy("-", RoundShapeProperty.SegmentRadius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> map = null;
        if (radius != null || segmentRadius != null) {
            map = new HashMap<>();
            if (radius != null) map.put(RoundShapeProperty.Radius.ordinal(), radius);
            if (segmentRadius != null) map.put(RoundShapeProperty.SegmentRadius.ordinal(), segmentRadius);
        }
        return builder.buildWith(map);

    }

    /**
     * Worked example: with P = 36π, dividing by 4∙π gives 9, and the root gives R = 3. This
     * inverts areaFormulaWithValue for the same sphere.
     */
    public RenderedExpression radiusFromAreaWithValue(Numeric area) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // R = √(P / (4∙ π))
        builder.load(termAt(RoundShapeProperty.Radius.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, RoundShapeProperty.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("4");
        builder.addToken("*");
        builder.addToken(TokenTags.piSymbol);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> variables = null;
        if (area != null) {
            variables = new HashMap<>();
            variables.put(RoundShapeProperty.Area.ordinal(), area);
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression radiusFromDiameter() {
        return radiusFromDiameterWithValue(null);
    }

    /**
     * Worked example: D = 6 gives R = 6/2 = 3. This inverts diameterFromRadiusWithValue.
     */
    public RenderedExpression radiusFromDiameterWithValue(Numeric diameter) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // R = D / 2
        builder.load(termAt(RoundShapeProperty.Radius.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, RoundShapeProperty.Diameter.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> variables = null;
        if (diameter != null) {
            variables = new HashMap<>();
            variables.put(RoundShapeProperty.Diameter.ordinal(), diameter);
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression radiusFromSegment() {
        return radiusFromSegmentWithValues(null, null);
    }

    /**
     * Worked example: with a = 4 and h = 2, the numerator is 16 + 4 = 20 and the denominator is
     * 2∙2 = 4, so R = 5. The same h ordinal fills both the squared slot in the numerator and the
     * plain slot in the denominator.
     */
    public RenderedExpression radiusFromSegmentWithValues(Numeric segmentHeight, Numeric segmentRadius) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // R = (a² + h²) / 2∙h
        builder.load(termAt(RoundShapeProperty.Radius.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, RoundShapeProperty.SegmentRadius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);
        builder.addTokenGroupedWithPolicy("+", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        // The h in the denominator is not squared, so it takes IfNotSimpleOrRoot, unlike the
        // squared h in the numerator above.
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> map = null;
        if (segmentHeight != null || segmentRadius != null) {
            map = new HashMap<>();
            if (segmentHeight != null) map.put(RoundShapeProperty.SegmentHeight.ordinal(), segmentHeight);
            if (segmentRadius != null) map.put(RoundShapeProperty.SegmentRadius.ordinal(), segmentRadius);
        }
        return builder.buildWith(map);
    }

    public RenderedExpression radiusFromSectorVolume() {
        return radiusFromSectorVolumeWithValues(null, null);
    }

    /**
     * Worked example: with V₂ = 100π/3 and h = 2, 3∙V₂ = 100π and 2∙π∙2 = 4π. The quotient is 25,
     * and the root gives R = 5. The whole fraction sits inside the root.
     */
    public RenderedExpression radiusFromSectorVolumeWithValues(Numeric sectorVolume, Numeric segmentHeight) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // R = √((3 ∙ V₂) / (2 ∙ π ∙ h))
        builder.load(termAt(RoundShapeProperty.Radius.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("3");
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SectorVolume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken("*");
        builder.addToken(TokenTags.piSymbol);
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> map = null;
        if (sectorVolume != null || segmentHeight != null) {
            map = new HashMap<>();
            if (sectorVolume != null)
                map.put(RoundShapeProperty.SectorVolume.ordinal(), sectorVolume);
            if (segmentHeight != null)
                map.put(RoundShapeProperty.SegmentHeight.ordinal(), segmentHeight);
        }

        return builder.buildWith(map);
    }

    public RenderedExpression radiusFromSegmentVolume() {
        return radiusFromSegmentVolumeWithValues(null, null);
    }

    /**
     * Worked example: with V₃ = 52π/3 and h = 2, V₃/(π∙4) = 13/3 and h/3 = 2/3, so R = 15/3 = 5.
     * The two fractions are separate tag groups joined by a plain "+" token.
     */
    public RenderedExpression radiusFromSegmentVolumeWithValues(Numeric segmentVolume, Numeric segmentHeight) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // R = V₃ / (π ∙ h²) + h / 3
        builder.load(termAt(RoundShapeProperty.Radius.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, RoundShapeProperty.SegmentVolume.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken(TokenTags.piSymbol);
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken("+");
        builder.addToken(TokenTags.fractionStart);
        // h opens the second numerator alone, so it uses NotDisplay here. In the first
        // denominator, the same ordinal is squared and uses IfNotNaturalOrPI.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("3");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> map = null;
        if (segmentHeight != null || segmentVolume != null) {
            map = new HashMap<>();
            if (segmentHeight != null) map.put(RoundShapeProperty.SegmentHeight.ordinal(), segmentHeight);
            if (segmentVolume != null) map.put(RoundShapeProperty.SegmentVolume.ordinal(), segmentVolume);
        }

        return builder.buildWith(map);
    }

    public RenderedExpression radiusFromVolume() {
        return radiusFromVolumeWithValue(null);
    }

    /**
     * Worked example: with V = 36π, 3∙V = 108π and 108π/(4∙π) = 27, and the cube root gives R = 3.
     * This inverts volumeFormulaWithValue.
     */
    public RenderedExpression radiusFromVolumeWithValue(Numeric volume) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // R = ∛(3 ∙ V / (4 ∙ π))
        builder.load(termAt(RoundShapeProperty.Radius.ordinal()));
        builder.addToken(" = ");
        // The root index "3" is written between cubeRootStart and sqrtPowEnd, after sqrtStart, and
        // the final sqrtEnd closes the radicand. The fraction tags nest entirely inside this root.
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken(TokenTags.cubeRootStart);
        builder.addToken("3");
        builder.addToken(TokenTags.sqrtPowEnd);
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("3");
        // V uses IfNotSimple, the only use of that policy in this class.
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimple);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("4");
        builder.addToken("*");
        builder.addToken(TokenTags.piSymbol);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> variables = null;
        if (volume != null) {
            variables = new HashMap<>();
            variables.put(RoundShapeProperty.Volume.ordinal(), volume);
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression radiusFromSectorArea() {
        return radiusFromSectorAreaWithValues(null, null, null);
    }

    /**
     * The left-hand term loaded is SectorArea, so this renders P₂. Worked example: with R = 5, h =
     * 2 and a = 4, 2∙h + a = 8, so P₂ = π∙5∙8 = 40π.
     */
    public RenderedExpression radiusFromSectorAreaWithValues(Numeric radius, Numeric segmentHeight, Numeric segmentRadius) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // P₂ = π ∙ R ∙ (2 ∙ h + a)
        builder.load(termAt(RoundShapeProperty.SectorArea.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.piSymbol);
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("*");
        builder.addToken("(");
        builder.addToken("2");
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("+", RoundShapeProperty.SegmentRadius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");

        HashMap<Integer, Numeric> map = null;
        // All three inputs are optional on their own. The map is created if any one is non-null,
        // and holds only the given ones.
        if (radius != null || segmentHeight != null || segmentRadius != null) {
            map = new HashMap<>();
            if (radius != null)
                map.put(RoundShapeProperty.Radius.ordinal(), radius);
            if (segmentHeight != null)
                map.put(RoundShapeProperty.SegmentHeight.ordinal(), segmentHeight);
            if (segmentRadius != null)
                map.put(RoundShapeProperty.SegmentRadius.ordinal(), segmentRadius);
        }

        return builder.buildWith(map);
    }

    public RenderedExpression radiusFromSectorVolumeCap() {
        return radiusFromSectorVolumeCapWithValues(null, null);
    }

    /**
     * The left-hand term loaded is SectorVolume, so this renders V₂. Worked example: with R = 5
     * and P₄ = 20π, R∙P₄ = 100π, so V₂ = 100π/3. R opens the numerator grouped with counterStart,
     * but unlike other first terms it uses IfNotSimpleOrRoot.
     */
    public RenderedExpression radiusFromSectorVolumeCapWithValues(Numeric radius, Numeric capArea) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // V₂ = R ∙ P₄ / 3
        builder.load(termAt(RoundShapeProperty.SectorVolume.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, RoundShapeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.CapArea.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("3");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> variables = null;
        if (capArea != null || radius != null) {
            variables = new HashMap<>();
            if (capArea != null) variables.put(RoundShapeProperty.CapArea.ordinal(), capArea);
            if (radius != null) variables.put(RoundShapeProperty.Radius.ordinal(), radius);
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression radiusFromSectorVolumeHeight() {
        return radiusFromSectorVolumeHeightWithValues(null, null);
    }

    /**
     * The left-hand term loaded is SectorVolume. Worked example: with R = 5 and h = 2, 2∙π∙25∙2 =
     * 100π, so V₂ = 100π/3, agreeing with R∙P₄/3 for the same sphere.
     */
    public RenderedExpression radiusFromSectorVolumeHeightWithValues(Numeric radius, Numeric segmentHeight) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // V₂ = 2 ∙ π ∙ R² ∙ h / 3
        builder.load(termAt(RoundShapeProperty.SectorVolume.ordinal()));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("2");
        builder.addToken("*");
        builder.addToken(TokenTags.piSymbol);
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        // h follows R² inside the same numerator, so the whole product 2∙π∙R²∙h is over 3.
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("3");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> variables = null;
        if (segmentHeight != null || radius != null) {
            variables = new HashMap<>();
            if (segmentHeight != null)
                variables.put(RoundShapeProperty.SegmentHeight.ordinal(), segmentHeight);
            if (radius != null)
                variables.put(RoundShapeProperty.Radius.ordinal(), radius);
        }

        return builder.buildWith(variables);
    }

    public RenderedExpression segmentAreaPlusCap() {
        return segmentAreaPlusCapWithValues(null, null);
    }

    /**
     * Worked example: with P₄ = 20π and a = 4, π∙a² = 16π, so P₃ = 36π. This is the reverse of
     * segmentAreaFromCapAreaWithValues for the same segment.
     */
    public RenderedExpression segmentAreaPlusCapWithValues(Numeric capArea, Numeric segmentRadius) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // P₃ = P₄ + (π ∙ a²)
        builder.load(termAt(RoundShapeProperty.SegmentArea.ordinal()));
        // P₄ is grouped with " = " using NotDisplay. The brackets around π∙a² in the formula above
        // are not emitted as tokens; only a's own policy can add brackets.
        builder.addTokenGroupedWithPolicy(" = ", RoundShapeProperty.CapArea.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("+");
        builder.addToken(TokenTags.piSymbol);
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentRadius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);

        HashMap<Integer, Numeric> map = null;
        if (capArea != null || segmentRadius != null) {
            map = new HashMap<>();
            if (capArea != null) map.put(RoundShapeProperty.CapArea.ordinal(), capArea);
            if (segmentRadius != null) map.put(RoundShapeProperty.SegmentRadius.ordinal(), segmentRadius);
        }
        return builder.buildWith(map);
    }

    public RenderedExpression segmentAreaFromRadiusAndHeight() {
        return segmentAreaFromRadiusAndHeightWithValues(null, null, null);
    }

    /**
     * Worked example: with R = 5, h = 2 and a = 4, 2∙π∙5∙2 = 20π and π∙16 = 16π, so P₃ = 36π. This
     * matches segmentAreaPlusCapWithValues for the same segment.
     */
    public RenderedExpression segmentAreaFromRadiusAndHeightWithValues(Numeric radius, Numeric segmentHeight, Numeric segmentRadius) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // P₃ = 2 ∙ π ∙ (R ∙ h) + π ∙ (a²)
        builder.load(termAt(RoundShapeProperty.SegmentArea.ordinal()));
        builder.addToken(" = ");
        builder.addToken("2");
        builder.addToken("*");
        builder.addToken(TokenTags.piSymbol);
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentHeight.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("+");
        builder.addToken(TokenTags.piSymbol);
        // a is squared, so it takes IfNotNaturalOrPI, while the unsquared R and h above take
        // IfNotSimpleOrRoot.
        builder.addTokenGroupedWithPolicy("*", RoundShapeProperty.SegmentRadius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addParenthesizedNumber(2);

        HashMap<Integer, Numeric> map = null;
        if (radius != null || segmentHeight != null || segmentRadius != null) {
            map = new HashMap<>();
            if (radius != null) map.put(RoundShapeProperty.Radius.ordinal(), radius);
            if (segmentHeight != null)
                map.put(RoundShapeProperty.SegmentHeight.ordinal(), segmentHeight);
            if (segmentRadius != null)
                map.put(RoundShapeProperty.SegmentRadius.ordinal(), segmentRadius);
        }
        return builder.buildWith(map);
    }

}
