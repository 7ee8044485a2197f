/*
 * Builds display formulas for a spherical wedge that relate radius R, central angle α, volume V,
 * the curved lune area P₁ and the total area P. The constants 90 and 270 put α in degrees. Two
 * static factories build the term table and the label map, both keyed by LuneProperty ordinals,
 * and the constructor stores them. Each builder loads the term being solved for, appends tokens to
 * a fresh ExpressionBuilder in reading order, and passes buildWith an ordinal-to-value map made
 * from its non-null arguments, or null when both are null. The formulas all come from P₁ =
 * α·π·R²/90, P = P₁ + π·R² and V = P₁·R/3, with each method solving one of them for a different
 * quantity.
 */
package app.triangle2;

import app.ExpressionFormatter;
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
 * Provides formulas for calculating spherical wedge parameters.
 *
 * <p>The {@code SphericalWedgeShape} class contains methods for building symbolic
 * expressions that relate the quantities {@link LuneProperty#Area},
 * {@link LuneProperty#AreaOfLune}, {@link LuneProperty#Volume},
 * {@link LuneProperty#Alpha} and {@link LuneProperty#Radius} to each other.</p>
 *
 * <p>Each method returns an object {@link RenderedExpression} which contains a symbolic
 * representation of a mathematical expression ready to render in the interface.
 * The overloads taking values substitute them for the corresponding quantities.</p>
 *
 * <p>This class also contains factory methods {@link #createModel} and {@link #createLabels}
 * that define the terms and labels of these quantities.</p>
 */
public class SphericalWedgeShape extends ExpressionFormatter {

    /**
     * The model and labels are expected to be keyed by LuneProperty ordinals, as createModel and
     * createLabels build them, because every builder below looks terms up by those ordinals.
     */
    public SphericalWedgeShape(TermTable sourceDataModel, LinkedHashMap<Integer, String> labels) {
        // Each builder below hands this same table to a fresh ExpressionBuilder. The reference is
        // kept, not copied, so every formula built later reads the table's current entries.
        this.terms = sourceDataModel;
        this.labels = labels;
    }

    /**
     * Returns a new map on each call. Because it is a LinkedHashMap, the labels iterate in the
     * order they are put here: Radius, Alpha, Volume, Area, AreaOfLune.
     */
    public static LinkedHashMap<Integer, String> createLabels()  {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
        // Each caption is passed through Translator.translate before it is stored, so the map
        // holds the text returned when createLabels runs, not the key passed in.
        labels.put(LuneProperty.Radius.ordinal(), Translator.translate("Promień"));
        labels.put(LuneProperty.Alpha.ordinal(), Translator.translate("Kąt środkowy"));
        labels.put(LuneProperty.Volume.ordinal(), Translator.translate("Objętość"));
        labels.put(LuneProperty.Area.ordinal(), Translator.translate("Pole"));
        labels.put(LuneProperty.AreaOfLune.ordinal(), Translator.translate("Pole części sfery"));
        return labels;
    }

    /**
     * Each quantity's term is registered under its LuneProperty ordinal with a symbol, a colour
     * and a geometry kind. Area and AreaOfLune share a colour, but their symbols differ (P and
     * P₁).
     */
    public static TermTable createModel() {
        // Returns a new table on each call. Radius is registered as a Side, Alpha as an Angle, and
        // Volume, Area and AreaOfLune all as Area kinds.
        var model =  new TermTable();
        // "R" is the only symbol stored as a literal; the other four symbols go through
        // Translator.translate.
        model.setTermKind(LuneProperty.Radius.ordinal(), new String[]{"R"},  ShapeFactory.getPrimaryColor(),app.GeometryKind.Side);
        model.setTermKind(LuneProperty.Alpha.ordinal(), new String[]{Translator.translate("α")},   ShapeFactory.getViolet(),app.GeometryKind.Angle);
        model.setTermKind(LuneProperty.Volume.ordinal(), new String[]{Translator.translate("V")},  ShapeFactory.getAccentColor(),app.GeometryKind.Area);
        model.setTermKind(LuneProperty.Area.ordinal(), new String[]{Translator.translate("P")},    ShapeFactory.getRed2(),app.GeometryKind.Area);
        model.setTermKind(LuneProperty.AreaOfLune.ordinal(), new String[]{Translator.translate("P₁")}, ShapeFactory.getRed2(),app.GeometryKind.Area);

        return   model;
    }

    /**
     * Passes two nulls, so no substitution map is built and buildWith receives null.
     */
    public RenderedExpression alphaFromArea(){
        return alphaFromArea(null,null);
    }

    /**
     * Builds α = 90·P/(π·R²) − 90, which solves P = (α + 90)·π·R²/90 for α. Arguments come as
     * (area, radius). Example: R = 1 and P = 2π give 90·2π/π − 90 = 90.
     */
    public RenderedExpression alphaFromArea(Numeric area, Numeric radius){
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        // fractionStart and counterStart open the numerator. The "*" prefix joins 90 to the Area
        // term. After the π symbol, the Radius group with addParenthesizedNumber(2) forms π·R² in
        // the denominator.
        expressionBuilder.load(termAt(LuneProperty.Alpha.ordinal()))
                .addToken(" = ")
                .addToken(TokenTags.fractionStart)
                .addToken(TokenTags.counterStart)
                .addToken("90")
                .addTokenGroupedWithPolicy("*",LuneProperty.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd)
                .addToken(TokenTags.denominatorStart)
                .addToken(TokenTags.piSymbol)
                .addTokenGroupedWithPolicy("*", LuneProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI)
                .addParenthesizedNumber(2);
        // Continues appending to the same builder. The "- 90" tokens come after fractionEnd, so 90
        // is subtracted from the whole fraction; if they came before the closing tags, they would
        // end up inside the denominator.
        expressionBuilder
                .addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd)
                .addToken("-")
                .addToken("90");

        // Stays null unless at least one value is supplied.
        HashMap<Integer, Numeric> substitutes = null;

        // Only non-null arguments get an entry. For example, with area alone the map holds just
        // the Area ordinal and Radius has no key.
        if (area != null ||  radius != null) {
            substitutes = new HashMap<>();
            if (area!= null) substitutes.put(LuneProperty.Area.ordinal(), area);
            if ( radius!= null) substitutes.put(LuneProperty.Radius.ordinal(), radius);
        }

        return expressionBuilder.buildWith(substitutes);
    }

    public RenderedExpression alphaFromAreaOfLune(){
        return alphaFromAreaOfLune(null,null);
    }
    
    /**
     * Builds α = 90·P₁/(π·R²). This is the alphaFromArea formula without the trailing −90, because
     * P₁ lacks the π·R² term that P carries. Example: R = 2 and P₁ = 4π give 90·4π/(4π) = 90.
     */
    public RenderedExpression alphaFromAreaOfLune(Numeric numAreaOfLune, Numeric numRadius){
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        // Same numerator and denominator layout as alphaFromArea, with AreaOfLune in place of
        // Area.
        expressionBuilder.load(termAt(LuneProperty.Alpha.ordinal()))
                .addToken(" = ")
                .addToken(TokenTags.fractionStart)
                .addToken(TokenTags.counterStart)
                .addToken("90")
                .addTokenGroupedWithPolicy("*",LuneProperty.AreaOfLune.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd)
                .addToken(TokenTags.denominatorStart)
                .addToken(TokenTags.piSymbol)
                .addTokenGroupedWithPolicy("*", LuneProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI)
                .addParenthesizedNumber(2);
        // The fraction closes here with nothing after it.
        expressionBuilder
                .addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> substitutes = null;

        if (numAreaOfLune != null ||  numRadius != null) {
            substitutes = new HashMap<>();
            // The first argument binds to AreaOfLune, not Area, even though the layout matches
            // alphaFromArea.
            if (numAreaOfLune!= null) substitutes.put(LuneProperty.AreaOfLune.ordinal(), numAreaOfLune);
            if ( numRadius!= null) substitutes.put(LuneProperty.Radius.ordinal(), numRadius);
        }

        return expressionBuilder.buildWith(substitutes);
    }

    public RenderedExpression alphaFromVolume(){
        return alphaFromVolume(null,null);
    }

    /**
     * Builds α = 270·V/(π·R³) from V = α·π·R³/270. Example: R = 3 and V = 9π give 270·9π/(27π) =
     * 90.
     */
    public RenderedExpression alphaFromVolume(Numeric numVolume, Numeric numRadius){
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        // The Radius group is followed by addParenthesizedNumber(3) for the cube, where the area
        // formulas use 2.
        expressionBuilder.load(termAt(LuneProperty.Alpha.ordinal()))
                .addToken(" = ")
                .addToken(TokenTags.fractionStart)
                .addToken(TokenTags.counterStart)
                .addToken("270")
                .addTokenGroupedWithPolicy("*", LuneProperty.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd)
                .addToken(TokenTags.denominatorStart)
                .addToken(TokenTags.piSymbol)
                .addTokenGroupedWithPolicy("*", LuneProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI)
                .addParenthesizedNumber(3);
        expressionBuilder
                .addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> subst = null;

        // Keys are Volume and Radius. A null argument simply leaves its key out.
        if (numVolume != null ||  numRadius != null) {
            subst = new HashMap<>();
            if (numVolume!= null) subst.put(LuneProperty.Volume.ordinal(), numVolume);
            if ( numRadius!= null) subst.put(LuneProperty.Radius.ordinal(), numRadius);
        }

        return expressionBuilder.buildWith(subst);
    }

    public RenderedExpression areaFromAlpha(){
        return areaFromAlpha(null,null);
    }

    /**
     * Builds P = (α + 90)·π·R²/90. Arguments come radius first, angle second, which is not the
     * order used by alphaFromArea. Example: R = 1 and α = 90 give 180·π/90 = 2π, matching the
     * alphaFromArea example in reverse.
     */
    public RenderedExpression areaFromAlpha(Numeric numRadius, Numeric numAngle){

        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        // "(" is the prefix of the Alpha group, and the literal ")" closes it after "+ 90". The
        // whole sum is therefore bracketed whatever the bracket policy does to α on its own.
        expressionBuilder.load(termAt(LuneProperty.Area.ordinal()))
                .addToken(" = ")
                .addToken(TokenTags.fractionStart)
                .addToken(TokenTags.counterStart)
                .addTokenGroupedWithPolicy("(",LuneProperty.Alpha.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken("+")
                .addToken("90")
                .addToken(")")
                .addToken("*")
                .addToken(TokenTags.piSymbol)
                .addTokenGroupedWithPolicy("*", LuneProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI)
                .addParenthesizedNumber(2);
        // Only 90 sits in the denominator; π·R² stays in the numerator alongside the bracketed
        // sum.
        expressionBuilder
                .addToken(TokenTags.counterEnd)
                .addToken(TokenTags.denominatorStart)
                .addToken("90")
                .addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> subst = null;

        // The Radius entry is put before Alpha, but the keys are ordinals, so insertion order does
        // not affect lookup in this HashMap.
        if (numAngle != null ||  numRadius != null) {
            subst = new HashMap<>();
            if (numRadius!= null) subst.put(LuneProperty.Radius.ordinal(), numRadius);
            if ( numAngle!= null) subst.put(LuneProperty.Alpha.ordinal(), numAngle);
        }

        return expressionBuilder.buildWith(subst);
    }

    public RenderedExpression areaFromLune(){
        return areaFromLune(null,null);
    }

    /**
     * Builds P = P₁ + π·R². Arguments come as (radius, areaOfLune). Example: R = 2 and P₁ = 4π
     * give 4π + 4π = 8π.
     */
    public RenderedExpression areaFromLune(Numeric numRadius, Numeric numAreaOfLune){

        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        // The equals sign is passed as the prefix of the AreaOfLune group rather than as its own
        // token. There is no fraction, so the chain ends with the exponent of R.
        expressionBuilder.load(termAt(LuneProperty.Area.ordinal()))
                .addTokenGroupedWithPolicy(" = ",LuneProperty.AreaOfLune.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken("+")
                .addToken(TokenTags.piSymbol)
                .addTokenGroupedWithPolicy("*", LuneProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI)
                .addParenthesizedNumber(2);

        HashMap<Integer, Numeric> substitutes = null;

        if (numRadius != null || numAreaOfLune !=null  ) {
            substitutes = new HashMap<>();
            // AreaOfLune is put first although radius is the first parameter; each value still
            // lands under its own ordinal.
            if (numAreaOfLune!= null) substitutes.put(LuneProperty.AreaOfLune.ordinal(), numAreaOfLune);
            if ( numRadius!= null) substitutes.put(LuneProperty.Radius.ordinal(), numRadius);
        }

        return expressionBuilder.buildWith(substitutes);
    }

    public RenderedExpression luneFromArea(){
        return luneFromArea(null,null);
    }

    /**
     * Builds P₁ = P − π·R², the reverse of areaFromLune. The first argument is the total area P,
     * bound to LuneProperty.Area.
     */
    public RenderedExpression luneFromArea(Numeric numAreaTriangle, Numeric numRadius){

        // Example: P = 8π and R = 2 give 8π − 4π = 4π, which undoes the areaFromLune example.
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        expressionBuilder.load(termAt(LuneProperty.AreaOfLune.ordinal()))
                .addTokenGroupedWithPolicy(" = ",LuneProperty.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken("-")
                .addToken(TokenTags.piSymbol)
                .addTokenGroupedWithPolicy("*", LuneProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI)
                .addParenthesizedNumber(2);

        HashMap<Integer, Numeric> substitutes = null;

        if (numRadius != null || numAreaTriangle !=null  ) {
            substitutes = new HashMap<>();
            // Radius is stored under its ordinal, and the parameter named numAreaTriangle under
            // Area.
            if (numRadius!= null) substitutes.put(LuneProperty.Radius.ordinal(), numRadius);
            if (numAreaTriangle!= null) substitutes.put(LuneProperty.Area.ordinal(), numAreaTriangle);
        }

        return expressionBuilder.buildWith(substitutes);
    }

    public RenderedExpression luneFromAlpha(){
        return luneFromAlpha(null, null);
    }

    /**
     * Builds P₁ = α·π·R²/90. Arguments come as (radius, angle). Example: α = 90 and R = 2 give
     * 90·4π/90 = 4π.
     */
    public RenderedExpression luneFromAlpha(Numeric numRadius, Numeric numAngle){

        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        // counterStart is the prefix of the Alpha group, so α opens the numerator directly with no
        // leading coefficient. The closing tags and the 90 denominator follow in the next
        // statement.
        expressionBuilder.load(termAt(LuneProperty.AreaOfLune.ordinal()))
                .addToken(" = ")
                .addToken(TokenTags.fractionStart)
                .addTokenGroupedWithPolicy(TokenTags.counterStart,LuneProperty.Alpha.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken("*")
                .addToken(TokenTags.piSymbol)
                .addTokenGroupedWithPolicy("*", LuneProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI)
                .addParenthesizedNumber(2);
        expressionBuilder
                .addToken(TokenTags.counterEnd)
                .addToken(TokenTags.denominatorStart)
                .addToken("90")
                .addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> substitutes = null;

        if (numAngle != null || numRadius !=null  ) {
            substitutes = new HashMap<>();
            if (numAngle!= null) substitutes.put(LuneProperty.Alpha.ordinal(), numAngle);
            if ( numRadius!= null) substitutes.put(LuneProperty.Radius.ordinal(), numRadius);
        }

        return expressionBuilder.buildWith(substitutes);
    }

    public RenderedExpression luneFromVolume(){
        return luneFromVolume(null, null);
    }

    /**
     * Builds P₁ = 3·V/R, which solves V = P₁·R/3. Example: V = 8π/3 and R = 2 give 3·(8π/3)/2 =
     * 4π.
     */
    public RenderedExpression luneFromVolume(Numeric numVolume, Numeric numRadius){

        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);
        // The Radius group that forms the denominator uses the NotDisplay policy, unlike the
        // numerator group. R appears here without any exponent.
        expressionBuilder.load(termAt(LuneProperty.AreaOfLune.ordinal()))
                .addToken(" = ")
                .addToken(TokenTags.fractionStart)
                .addToken(TokenTags.counterStart)
                .addToken("3")
                .addTokenGroupedWithPolicy("*", LuneProperty.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd)
                .addTokenGroupedWithPolicy(TokenTags.denominatorStart, LuneProperty.Radius.ordinal(), TokenGroup.BracketPolicy.NotDisplay)
                .addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> substitutes = null;

        if (numVolume != null || numRadius !=null  ) {
            substitutes = new HashMap<>();
            if (numVolume!= null) substitutes.put(LuneProperty.Volume.ordinal(), numVolume);
            if ( numRadius!= null) substitutes.put(LuneProperty.Radius.ordinal(), numRadius);
        }

        return expressionBuilder.buildWith(substitutes);
    }

    public RenderedExpression radiusFromArea(){
        return radiusFromArea(null, null);
    }

    /**
     * Builds R = √(90·P/((α + 90)·π)). The parameter named numAreaTriangle binds to Area and
     * numAngle to Alpha. Example: P = 2π and α = 90 give √(180π/(180π)) = 1.
     */
    public RenderedExpression radiusFromArea(Numeric numAreaTriangle, Numeric numAngle ){
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        // sqrtStart comes before fractionStart and sqrtEnd is the last token, so the root spans
        // the whole fraction. The (α + 90) bracket is built the same way as in areaFromAlpha.
        expressionBuilder.load(termAt(LuneProperty.Radius.ordinal()))
                .addToken(" = ")
                .addToken(TokenTags.sqrtStart)
                .addToken(TokenTags.fractionStart)
                .addToken(TokenTags.counterStart)
                .addToken("90")
                .addTokenGroupedWithPolicy("*",LuneProperty.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd)
                .addToken(TokenTags.denominatorStart)
                .addTokenGroupedWithPolicy("(", LuneProperty.Alpha.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken("+")
                .addToken("90")
                .addToken(")")
                .addToken("*")
                .addToken(TokenTags.piSymbol)
                .addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd)
                .addToken(TokenTags.sqrtEnd);

        // Keys are Area and Alpha. Radius is the result, so it never gets an entry.
        HashMap<Integer, Numeric> subst = null;

        if (numAreaTriangle != null || numAngle !=null  ) {
            subst = new HashMap<>();
            if (numAreaTriangle!= null) subst.put(LuneProperty.Area.ordinal(), numAreaTriangle);
            if ( numAngle!= null) subst.put(LuneProperty.Alpha.ordinal(), numAngle);
        }

        return expressionBuilder.buildWith(subst);
    }

    public RenderedExpression radiusFromLune(){
        return radiusFromLune(null, null);
    }

    /**
     * Builds R = √((P − P₁)/π), which solves P = P₁ + π·R² for R. Example: P = 8π and P₁ = 4π give
     * √(4π/π) = 2.
     */
    public RenderedExpression radiusFromLune(Numeric numAreaTriangle, Numeric numAreaOfLune ){
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        // Area opens the numerator under the NotDisplay policy, and AreaOfLune follows with "-" as
        // its prefix. The denominator holds only π.
        expressionBuilder.load(termAt(LuneProperty.Radius.ordinal()))
                .addToken(" = ")
                .addToken(TokenTags.sqrtStart)
                .addToken(TokenTags.fractionStart)
                .addTokenGroupedWithPolicy(TokenTags.counterStart,LuneProperty.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay)
                .addTokenGroupedWithPolicy("-",LuneProperty.AreaOfLune.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd)
                .addToken(TokenTags.denominatorStart)

                .addToken(TokenTags.piSymbol)
                .addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd)
                .addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> subst = null;

        if (numAreaTriangle != null || numAreaOfLune !=null  ) {
            subst = new HashMap<>();
            if (numAreaTriangle!= null) subst.put(LuneProperty.Area.ordinal(), numAreaTriangle);
            if ( numAreaOfLune!= null) subst.put(LuneProperty.AreaOfLune.ordinal(), numAreaOfLune);
        }

        return expressionBuilder.buildWith(subst);
    }

    public RenderedExpression radiusFromLuneAndAlpha(){
        return radiusFromLuneAndAlpha(null, null);
    }

    /**
     * Builds R = √(90·P₁/(α·π)). Example: P₁ = 4π and α = 90 give √(360π/(90π)) = 2.
     */
    public RenderedExpression radiusFromLuneAndAlpha(Numeric numAreaOfLune, Numeric numAngle ){
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        // denominatorStart is the prefix of the Alpha group, so α begins the denominator and "* π"
        // follows it.
        expressionBuilder.load(termAt(LuneProperty.Radius.ordinal()))
                .addToken(" = ")
                .addToken(TokenTags.sqrtStart)
                .addToken(TokenTags.fractionStart)
                .addToken(TokenTags.counterStart)
                .addToken("90")
                .addTokenGroupedWithPolicy("*",LuneProperty.AreaOfLune.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd)
                .addTokenGroupedWithPolicy(TokenTags.denominatorStart, LuneProperty.Alpha.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken("*")
                .addToken(TokenTags.piSymbol)
                .addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd)
                .addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> subst = null;

        if (numAreaOfLune != null || numAngle !=null  ) {
            subst = new HashMap<>();
            if (numAreaOfLune!= null) subst.put(LuneProperty.AreaOfLune.ordinal(), numAreaOfLune);
            if ( numAngle!= null) subst.put(LuneProperty.Alpha.ordinal(), numAngle);
        }

        return expressionBuilder.buildWith(subst);
    }

    public RenderedExpression radiusFromVolumeAndAlpha(){
        return radiusFromVolumeAndAlpha(null, null);
    }

    /**
     * Builds R = ∛(270·V/(α·π)), since V grows with R³. Example: V = 8π/3 and α = 90 give
     * 270·(8π/3)/(90π) = 8, whose cube root is 2.
     */
    public RenderedExpression radiusFromVolumeAndAlpha(Numeric numVolume, Numeric numAngle){
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        // The "3" between sqrtPowStart and sqrtPowEnd comes right after sqrtStart and before the
        // fraction, marking the cube root. The rest matches radiusFromLuneAndAlpha, with 270·V in
        // place of 90·P₁.
        expressionBuilder.load(termAt(LuneProperty.Radius.ordinal()))
                .addToken(" = ")
                .addToken(TokenTags.sqrtStart)
                .addToken(TokenTags.sqrtPowStart).addToken("3").addToken(TokenTags.sqrtPowEnd)
                .addToken(TokenTags.fractionStart)
                .addToken(TokenTags.counterStart)
                .addToken("270")
                .addTokenGroupedWithPolicy("*",LuneProperty.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd)
                .addTokenGroupedWithPolicy(TokenTags.denominatorStart, LuneProperty.Alpha.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken("*")
                .addToken(TokenTags.piSymbol)
                .addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd)
                .addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> subst = null;

        if (numVolume != null || numAngle !=null  ) {
            subst = new HashMap<>();
            if (numVolume!= null) subst.put(LuneProperty.Volume.ordinal(), numVolume);
            if ( numAngle!= null) subst.put(LuneProperty.Alpha.ordinal(), numAngle);
        }

        return expressionBuilder.buildWith(subst);
    }

    public RenderedExpression radiusFromVolumeAndLune(){
        return radiusFromVolumeAndLune( null, null);
    }

    /**
     * Builds R = 3·V/P₁ from V = P₁·R/3. Arguments come as (volume, lune). Example: V = 8π/3 and
     * P₁ = 4π give 8π/(4π) = 2.
     */
    public RenderedExpression radiusFromVolumeAndLune(Numeric numVolume, Numeric numLune){
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        // Same layout as luneFromVolume, with AreaOfLune taking the NotDisplay denominator slot
        // that Radius holds there.
        expressionBuilder.load(termAt(LuneProperty.Radius.ordinal()))
                .addToken(" = ")
               .addToken(TokenTags.fractionStart)
                .addToken(TokenTags.counterStart)
                .addToken("3")
                .addTokenGroupedWithPolicy("*",LuneProperty.Volume.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd)
                .addTokenGroupedWithPolicy(TokenTags.denominatorStart, LuneProperty.AreaOfLune.ordinal(), TokenGroup.BracketPolicy.NotDisplay)
                .addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> subst = null;

        if (numVolume != null || numLune !=null  ) {
            subst = new HashMap<>();
            if (numVolume!= null) subst.put(LuneProperty.Volume.ordinal(), numVolume);
            // The parameter named numLune is stored under the AreaOfLune ordinal.
            if ( numLune!= null) subst.put(LuneProperty.AreaOfLune.ordinal(), numLune);
        }

        return expressionBuilder.buildWith(subst);
    }

    public RenderedExpression volumeFromAlpha() {
        return volumeFromAlpha(null, null);
    }

    /**
     * Builds V = α·π·R³/270. Arguments come as (radius, angle). Example: α = 90 and R = 2 give
     * 90·8π/270 = 8π/3.
     */
    public RenderedExpression volumeFromAlpha(Numeric numRadius, Numeric numAngle){

        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        // α opens the numerator as the group after counterStart, and addParenthesizedNumber(3)
        // supplies the cube of R.
        expressionBuilder.load(termAt(LuneProperty.Volume.ordinal()))
                .addToken(" = ")
                .addToken(TokenTags.fractionStart)
                .addTokenGroupedWithPolicy(TokenTags.counterStart,LuneProperty.Alpha.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken("*")
                .addToken(TokenTags.piSymbol)
                .addTokenGroupedWithPolicy("*", LuneProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI)
                .addParenthesizedNumber(3);
        // The 270 denominator is appended only after counterEnd closes the numerator.
        expressionBuilder
                .addToken(TokenTags.counterEnd)
                .addToken(TokenTags.denominatorStart)
                .addToken("270")
                .addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> substitutes = null;

        if (numAngle != null || numRadius !=null  ) {
            substitutes = new HashMap<>();
            if (numAngle!= null) substitutes.put(LuneProperty.Alpha.ordinal(), numAngle);
            if ( numRadius!= null) substitutes.put(LuneProperty.Radius.ordinal(), numRadius);
        }

        return expressionBuilder.buildWith(substitutes);
    }

    public RenderedExpression volumeFromLune(){
        return volumeFromLune(null, null);
    }

    /**
     * Builds V = P₁·R/3. Arguments come as (radius, lune). Example: P₁ = 4π and R = 2 give 8π/3,
     * the same as the volumeFromAlpha example for α = 90.
     */
    public RenderedExpression volumeFromLune(Numeric numRadius, Numeric numLune){

        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        // Here the Radius group uses IfNotSimpleOrRoot, and no number follows it, so R enters the
        // numerator unpowered beside P₁.
        expressionBuilder.load(termAt(LuneProperty.Volume.ordinal()))
                .addToken(" = ")
                .addToken(TokenTags.fractionStart)
                .addTokenGroupedWithPolicy(TokenTags.counterStart,LuneProperty.AreaOfLune.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addTokenGroupedWithPolicy("*", LuneProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd)
                .addToken(TokenTags.denominatorStart)
                .addToken("3")
                .addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> substitutes = null;

        // Keys are AreaOfLune and Radius. The map is built only when at least one of them is
        // non-null.
        if (numLune != null || numRadius !=null  ) {
            substitutes = new HashMap<>();
            if (numLune!= null) substitutes.put(LuneProperty.AreaOfLune.ordinal(), numLune);
            if ( numRadius!= null) substitutes.put(LuneProperty.Radius.ordinal(), numRadius);
        }

        return expressionBuilder.buildWith(substitutes);
    }

}
