/*
 * Builds displayable cylinder formulas as RenderedExpression objects: total, base and lateral
 * areas, volume, height and radius. The static labels() and buildFormulaTable() build a label map
 * and a TermTable of symbols, colors and GeometryKind values, both keyed by the same
 * CylinderProperty ordinals. An instance keeps both, and each formula method starts a fresh
 * ExpressionBuilder over that TermTable. Each formula has a no-argument form that passes two
 * nulls, and a With form. Any non-null Numeric arguments of the With form go into a substitution
 * map keyed by property ordinal before buildWith renders the expression.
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
 * The substitution maps below are HashMap<Integer, Numeric>, which Android lint's UseSparseArrays
 * check would flag; the annotation silences that check for the whole class.
 */
@SuppressLint("UseSparseArrays")
public class CylinderShape extends ExpressionFormatter {

    /**
     * Stores into inherited fields the TermTable that every formula method hands to its
     * ExpressionBuilder, and the label map. Both are expected to use CylinderProperty ordinals as
     * keys, as labels() and buildFormulaTable() produce. A formula method called before terms is
     * set would build over a null table.
     */
    public CylinderShape(TermTable terms, LinkedHashMap<Integer, String> labels)
    {
        this.terms = terms;
        this.labels = labels;
    }

    /**
     * Returns one translated label per property, 11 entries in all. Keys are enum ordinals, so
     * reordering CylinderProperty constants changes every key; labels, term table and
     * substitutions stay aligned only because all of them go through ordinal(). LinkedHashMap
     * keeps insertion order, so iteration runs Radius, Height, Volume, Area, then the derived
     * properties in the order put below.
     */
    public static LinkedHashMap<Integer, String> labels() {
        LinkedHashMap<Integer, String> result = new LinkedHashMap<>();
        result.put(CylinderProperty.Radius.ordinal(), Translator.translate("Promień podstawy"));
        result.put(CylinderProperty.Height.ordinal(), Translator.translate("Wysokość"));
        result.put(CylinderProperty.Volume.ordinal(), Translator.translate("Objętość"));
        result.put(CylinderProperty.Area.ordinal(), Translator.translate("Pole"));

        result.put(CylinderProperty.Diameter.ordinal(), Translator.translate("Średnica podstawy"));

        result.put(CylinderProperty.PerimeterBase.ordinal(), Translator.translate("Obwód podstawy"));
        result.put(CylinderProperty.AreaBase.ordinal(), Translator.translate("Pole podstawy"));
        result.put(CylinderProperty.AreaLateral.ordinal(), Translator.translate("Pole powierzchni bocznej"));

        result.put(CylinderProperty.AreaCrossSection.ordinal(), Translator.translate("Pole przekroju"));
        result.put(CylinderProperty.DiagonalCrossSection.ordinal(), Translator.translate("Przekątna przekroju"));
        result.put(CylinderProperty.AngleCrossSection.ordinal(), Translator.translate("Kąt między przekątną a podstawą"));


        return result;
    }

    /**
     * Registers, for the same 11 ordinals as labels(), the symbol shown in formulas, its color
     * from ShapeFactory and its GeometryKind. Formula tokens that reference an ordinal rely on it
     * being present here, so a new property needs an entry in both methods.
     */
    public static TermTable buildFormulaTable() {

        TermTable terms = new TermTable();

        // The radius symbol is the only one not passed through Translator.translate, so it renders
        // the same in every language.
        terms.setTermKind(CylinderProperty.Radius.ordinal(), new String[]{"r"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        terms.setTermKind(CylinderProperty.Height.ordinal(), new String[]{Translator.translate("h")}, ShapeFactory.getLightBlue(), GeometryKind.Side);

        // Volume is registered with GeometryKind.Area; the enum used here has only Side, Area and
        // Angle.
        terms.setTermKind(CylinderProperty.Volume.ordinal(), new String[]{Translator.translate("V")}, ShapeFactory.getAccentColor(), GeometryKind.Area);
        terms.setTermKind(CylinderProperty.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);

        // Diameter shares the radius color.
        terms.setTermKind(CylinderProperty.Diameter.ordinal(), new String[]{Translator.translate("d")}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);

        terms.setTermKind(CylinderProperty.PerimeterBase.ordinal(), new String[]{Translator.translate("O₁")}, ShapeFactory.getRedColor(), GeometryKind.Area);
        terms.setTermKind(CylinderProperty.AreaBase.ordinal(), new String[]{Translator.translate("P₁")}, ShapeFactory.getRed2(), GeometryKind.Area);
        terms.setTermKind(CylinderProperty.AreaLateral.ordinal(), new String[]{Translator.translate("P₂")}, ShapeFactory.getRed2(), GeometryKind.Area);
        terms.setTermKind(CylinderProperty.AreaCrossSection.ordinal(), new String[]{Translator.translate("P₃")}, ShapeFactory.getRed2(), GeometryKind.Area);
        terms.setTermKind(CylinderProperty.DiagonalCrossSection.ordinal(), new String[]{ Translator.translate("b")}, ShapeFactory.getDefaultColor(), GeometryKind.Side );

        // The cross-section angle is the only entry registered as GeometryKind.Angle.
        terms.setTermKind(CylinderProperty.AngleCrossSection.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle);

        return terms;

    }

    /**
     * Symbolic form: passing two nulls leaves the substitution map null.
     */
    public RenderedExpression areaBaseFormula() {
        return areaBaseFormulaWith(null, null);
    }

    /**
     * Renders P₁ = (P − P₂) / 2, the base area from the total and lateral areas; value fills Area
     * and value2 fills AreaLateral. Example: P = 100 and P₂ = 60 give P₁ = (100 − 60) / 2 = 20.
     */
    public RenderedExpression areaBaseFormulaWith(Numeric value, Numeric value2) {
        ExpressionBuilder cylinderArea = new ExpressionBuilder(terms);

        // The builder begins with the left-hand term, so " = " must follow it before the right
        // side.
        cylinderArea.load(termAt(CylinderProperty.AreaBase.ordinal()));
        cylinderArea.addToken( " = ");
        // The fraction tokens nest in a fixed order: fractionStart, counterStart … counterEnd,
        // denominatorStart … denominatorEnd, fractionEnd; omitting or reordering one leaves an
        // unbalanced fraction.
        cylinderArea.addToken( TokenTags.fractionStart );
        // counterStart is the prefix token of the Area group. NotDisplay is used here, where Area
        // stands first in the numerator, while the subtracted lateral term uses IfNotSimpleOrRoot.
        cylinderArea.addTokenGroupedWithPolicy(TokenTags.counterStart, CylinderProperty.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        cylinderArea.addTokenGroupedWithPolicy( "-", CylinderProperty.AreaLateral.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        cylinderArea.addToken(TokenTags.counterEnd);
        cylinderArea.addToken(TokenTags.denominatorStart);
        cylinderArea.addToken( "2");
        cylinderArea.addToken(TokenTags.denominatorEnd);
        cylinderArea.addToken( TokenTags.fractionEnd );

        // The map is created only when at least one value is given, and only non-null values get
        // entries, so either operand can be substituted while the other stays symbolic.
        HashMap<Integer, Numeric> substitutions = null;

        if(value != null || value2 != null) {
            substitutions = new HashMap<>();

            if(value != null)
                substitutions.put(CylinderProperty.Area.ordinal(), value);

            if(value2 != null)
                substitutions.put(CylinderProperty.AreaLateral.ordinal(), value2);
        }

        return cylinderArea.buildWith(substitutions);
    }

    public RenderedExpression areaFormula() {
        return areaFormulaWith(null, null);
    }

    /**
     * Renders P = 2·P₁ + P₂; value fills AreaBase and value2 fills AreaLateral. Example: P₁ = 20
     * and P₂ = 60 give P = 2·20 + 60 = 100.
     */
    public RenderedExpression areaFormulaWith(Numeric value, Numeric value2) {
        ExpressionBuilder cylinderArea = new ExpressionBuilder(terms);

        cylinderArea.load(termAt(CylinderProperty.Area.ordinal()));
        cylinderArea.addToken( " = ");
        cylinderArea.addToken( "2" );
        cylinderArea.addTokenGroupedWithPolicy("*", CylinderProperty.AreaBase.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot );
        cylinderArea.addTokenGroupedWithPolicy("+", CylinderProperty.AreaLateral.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> substitutions = null;

        if(value != null || value2 != null) {
            substitutions = new HashMap<>();

            if(value != null)
                substitutions.put(CylinderProperty.AreaBase.ordinal(), value);

            if(value2 != null)
                substitutions.put(CylinderProperty.AreaLateral.ordinal(), value2);
        }

        return cylinderArea.buildWith(substitutions);
    }

    public RenderedExpression totalAreaFormula() {
        return totalAreaFormulaWith(null, null);
    }

    /**
     * Renders P = 2·π·r·(r + h) from radius and height; value fills Radius and value2 fills
     * Height. Example: r = 2 and h = 3 give 2·π·2·5 = 20π.
     */
    public RenderedExpression totalAreaFormulaWith(Numeric value, Numeric value2) {
        ExpressionBuilder cylinderArea = new ExpressionBuilder(terms);

        cylinderArea.load(termAt(CylinderProperty.Area.ordinal()));
        cylinderArea.addToken( " = ");
        cylinderArea.addToken( "2" );
        cylinderArea.addToken( "*" );
        cylinderArea.addToken( TokenTags.piSymbol );
        cylinderArea.addTokenGroupedWithPolicy("*", CylinderProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot );
        cylinderArea.addToken( "*" );
        // The opening bracket is the prefix of the second radius group and is closed by the ")"
        // after height, so it always shows, whatever the bracket policy does to r itself.
        cylinderArea.addTokenGroupedWithPolicy("(", CylinderProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        cylinderArea.addTokenGroupedWithPolicy("+", CylinderProperty.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot );
        cylinderArea.addToken( ")" );

        HashMap<Integer, Numeric> substitutions = null;

        if(value != null || value2 != null) {
            substitutions = new HashMap<>();

            // The radius is referenced twice but the map holds one entry per ordinal, so this
            // single value is keyed for both radius slots.
            if(value != null)
                substitutions.put(CylinderProperty.Radius.ordinal(), value);

            if(value2 != null)
                substitutions.put(CylinderProperty.Height.ordinal(), value2);
        }

        return cylinderArea.buildWith(substitutions);
    }

    public RenderedExpression lateralAreaFromArea() {
        return lateralAreaFromAreaWith(null, null);
    }

    /**
     * Renders P₂ = P − 2·P₁; value fills Area and value2 fills AreaBase. Example: P = 100 and P₁ =
     * 20 give P₂ = 100 − 40 = 60.
     */
    public RenderedExpression lateralAreaFromAreaWith(Numeric value, Numeric value2) {
        ExpressionBuilder cylinderLateralArea = new ExpressionBuilder(terms);

        cylinderLateralArea.load(termAt(CylinderProperty.AreaLateral.ordinal()));
        // " = " is the prefix of the Area group, so Area follows the equals sign with its brackets
        // suppressed.
        cylinderLateralArea.addTokenGroupedWithPolicy(" = ", CylinderProperty.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        cylinderLateralArea.addToken( "-" );
        cylinderLateralArea.addToken( "2" );
        cylinderLateralArea.addTokenGroupedWithPolicy("*", CylinderProperty.AreaBase.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot );

        HashMap<Integer, Numeric> substitutions = null;

        if(value != null || value2 != null) {
            substitutions = new HashMap<>();

            if (value != null)
                substitutions.put(CylinderProperty.Area.ordinal(), value);

            if (value2 != null)
                substitutions.put(CylinderProperty.AreaBase.ordinal(), value2);
        }

        return cylinderLateralArea.buildWith(substitutions);
    }

    public RenderedExpression lateralAreaFormula() {
        return lateralAreaFormulaWith(null, null);
    }

    /**
     * Renders P₂ = 2·π·r·h; value fills Radius and value2 fills Height. Example: r = 2 and h = 3
     * give 12π.
     */
    public RenderedExpression lateralAreaFormulaWith(Numeric value, Numeric value2) {
        ExpressionBuilder cylinderLateralArea = new ExpressionBuilder(terms);

        cylinderLateralArea.load(termAt(CylinderProperty.AreaLateral.ordinal()));
        cylinderLateralArea.addToken( " = ");
        cylinderLateralArea.addToken( "2" );
        cylinderLateralArea.addToken( "*" );
        cylinderLateralArea.addToken( TokenTags.piSymbol );
        cylinderLateralArea.addTokenGroupedWithPolicy("*", CylinderProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        cylinderLateralArea.addTokenGroupedWithPolicy("*", CylinderProperty.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> substitutions = null;

        if(value != null || value2 != null) {
            substitutions = new HashMap<>();

            if (value != null)
                substitutions.put(CylinderProperty.Radius.ordinal(), value);

            if (value2 != null)
                substitutions.put(CylinderProperty.Height.ordinal(), value2);
        }

        return cylinderLateralArea.buildWith(substitutions);
    }

    public RenderedExpression heightFromArea() {
        return heightFromAreaWith(null, null);
    }

    /**
     * Renders h = P / (2·π·r) − r, rearranged from P = 2πr(r + h); value fills Area and value2
     * fills Radius, which also covers both radius slots. Example: P = 20π and r = 2 give 20π / 4π
     * − 2 = 3.
     */
    public RenderedExpression heightFromAreaWith(Numeric value, Numeric value2) {
        ExpressionBuilder height = new ExpressionBuilder(terms);
        height.load(termAt(CylinderProperty.Height.ordinal()));
        height.addToken( " = "  );
        height.addToken( TokenTags.fractionStart);
        height.addTokenGroupedWithPolicy(TokenTags.counterStart, CylinderProperty.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        height.addToken(TokenTags.counterEnd);
        height.addToken(TokenTags.denominatorStart);
        height.addToken( "2" );
        height.addToken(  "*");
        height.addToken( TokenTags.piSymbol);
        height.addTokenGroupedWithPolicy("*", CylinderProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        height.addToken(TokenTags.denominatorEnd);
        height.addToken( TokenTags.fractionEnd );
        // The trailing "− r" comes after fractionEnd, so it is subtracted from the whole quotient
        // rather than sitting in the denominator.
        height.addTokenGroupedWithPolicy( "-", CylinderProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> substitutions = null;

        if(value != null || value2 != null) {
            substitutions = new HashMap<>();

            if (value != null)
                substitutions.put(CylinderProperty.Area.ordinal(), value);

            if (value2 != null)
                substitutions.put(CylinderProperty.Radius.ordinal(), value2);
        }

        return height.buildWith(substitutions);
    }

    public RenderedExpression heightFromVolume() {
        return heightFromVolumeWith(null, null);
    }

    /**
     * Renders h = V / (π·r²); value fills Volume and value2 fills Radius. Example: V = 12π and r =
     * 2 give 12π / 4π = 3.
     */
    public RenderedExpression heightFromVolumeWith(Numeric value, Numeric value2) {
        ExpressionBuilder height = new ExpressionBuilder(terms);
        height.load(termAt( CylinderProperty.Height.ordinal()));
        height.addToken( " = " );
        height.addToken( TokenTags.fractionStart);
        height.addTokenGroupedWithPolicy(TokenTags.counterStart, CylinderProperty.Volume.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        height.addToken(TokenTags.counterEnd);
        height.addToken(TokenTags.denominatorStart);
        height.addToken( TokenTags.piSymbol);
        // Radius takes IfNotNaturalOrPI here, and in cylinderVolumeFormulaWith, where the power
        // tokens follow it; elsewhere radius takes IfNotSimpleOrRoot.
        height.addTokenGroupedWithPolicy("*", CylinderProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        height.addToken( TokenTags.powStart );
        height.addToken("2");
        height.addToken( TokenTags.powEnd );
        height.addToken(TokenTags.denominatorEnd);
        height.addToken( TokenTags.fractionEnd );

        HashMap<Integer, Numeric> substitutions = null;

        if(value != null || value2 != null) {
            substitutions = new HashMap<>();

            if(value != null)
                substitutions.put(CylinderProperty.Volume.ordinal(), value);

            if(value2 != null)
                substitutions.put(CylinderProperty.Radius.ordinal(), value2);
        }

        return height.buildWith(substitutions);
    }

    public RenderedExpression radiusFromVolume() {
        return radiusFromVolumeWith(null, null);
    }

    /**
     * Renders r = √(V / (π·h)); value fills Volume and value2 fills Height. Example: V = 12π and h
     * = 3 give √4 = 2.
     */
    public RenderedExpression radiusFromVolumeWith(Numeric value, Numeric value2) {
        ExpressionBuilder radius = new ExpressionBuilder(terms);

        radius.load(termAt(CylinderProperty.Radius.ordinal()));
        radius.addToken( " = ");

        // sqrtStart and sqrtEnd enclose the whole fraction, so the root covers numerator and
        // denominator.
        radius.addToken( TokenTags.sqrtStart);
        radius.addToken( TokenTags.fractionStart);
        radius.addTokenGroupedWithPolicy(TokenTags.counterStart, CylinderProperty.Volume.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        radius.addToken(TokenTags.counterEnd);
        radius.addToken(TokenTags.denominatorStart);
        radius.addToken( TokenTags.piSymbol);
        radius.addTokenGroupedWithPolicy("*", CylinderProperty.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        radius.addToken(TokenTags.denominatorEnd);
        radius.addToken( TokenTags.fractionEnd );
        radius.addToken(TokenTags.sqrtEnd );

        HashMap<Integer, Numeric> substitutions = null;

        if(value != null || value2 != null) {
            substitutions = new HashMap<>();

            if(value != null)
                substitutions.put(CylinderProperty.Volume.ordinal(), value);

            if(value2 != null)
                substitutions.put(CylinderProperty.Height.ordinal(), value2);
        }

        return radius.buildWith(substitutions);
    }

    public RenderedExpression solveLateralFor(int property) {
        return solveLateralForWith(property,null, null);
    }

    /**
     * Renders property = P₂ / (2·π·other), the lateral-area formula rearranged for one factor;
     * value fills AreaLateral and value2 fills the other factor. Any property other than Radius
     * gets Radius as the other factor. Example: solving for radius with P₂ = 12π and h = 3 gives
     * 12π / 6π = 2.
     */
    public RenderedExpression solveLateralForWith(int property, Numeric value, Numeric value2) {
        // The other factor of the lateral area: height when solving for radius, radius otherwise
        int P2 = (property == CylinderProperty.Radius.ordinal()) ? CylinderProperty.Height.ordinal() : CylinderProperty.Radius.ordinal();

        ExpressionBuilder formulaPC = new ExpressionBuilder(terms);


        formulaPC.load(termAt( property ));
        formulaPC.addToken( " = ");
        formulaPC.addToken( TokenTags.fractionStart);
        formulaPC.addTokenGroupedWithPolicy(TokenTags.counterStart, CylinderProperty.AreaLateral.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        formulaPC.addToken(TokenTags.counterEnd);
        formulaPC.addToken(TokenTags.denominatorStart);
        formulaPC.addToken( "2");
        formulaPC.addToken( "*");
        formulaPC.addToken( TokenTags.piSymbol);
        formulaPC.addTokenGroupedWithPolicy("*", P2, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        formulaPC.addToken(TokenTags.denominatorEnd);
        formulaPC.addToken( TokenTags.fractionEnd );

        HashMap<Integer, Numeric> substitutions = null;

        if(value != null || value2 != null) {
            substitutions = new HashMap<>();

            if(value != null)
                substitutions.put(CylinderProperty.AreaLateral.ordinal(), value);

            // value2 is keyed by the chosen other factor, so its meaning changes with property.
            if(value2 != null)
                substitutions.put(P2, value2);
        }
        return formulaPC.buildWith(substitutions);

    }

    public RenderedExpression solveBaseOrHeightFor(int property) {
        return solveBaseOrHeightForWith(property,null, null);
    }

    /**
     * Renders property = V / other, the volume formula V = P₁·h rearranged for one factor; value
     * fills Volume and value2 fills the other factor. Any property other than AreaBase gets
     * AreaBase as the other factor. Example: solving for AreaBase with V = 12π and h = 3 gives 4π.
     */
    public RenderedExpression solveBaseOrHeightForWith(int property, Numeric value, Numeric value2) {
        // The other factor of the volume: height when solving for the base area, base area otherwise
        int P2 = (property == CylinderProperty.AreaBase.ordinal()) ? CylinderProperty.Height.ordinal() : CylinderProperty.AreaBase.ordinal();

         ExpressionBuilder formulaPC = new ExpressionBuilder(terms);

         formulaPC.load(termAt(property));
         formulaPC.addToken( " = ");
         formulaPC.addToken( TokenTags.fractionStart);
         formulaPC.addTokenGroupedWithPolicy(TokenTags.counterStart, CylinderProperty.Volume.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
         formulaPC.addToken(TokenTags.counterEnd);
         // The other factor alone fills the denominator, so denominatorStart is its prefix and it
         // uses NotDisplay.
         formulaPC.addTokenGroupedWithPolicy(TokenTags.denominatorStart, P2, TokenGroup.BracketPolicy.NotDisplay);
         formulaPC.addToken(TokenTags.denominatorEnd);
         formulaPC.addToken( TokenTags.fractionEnd );

        HashMap<Integer, Numeric> substitutions = null;

        if(value != null || value2 != null) {
            substitutions = new HashMap<>();

            if(value != null)
                substitutions.put(CylinderProperty.Volume.ordinal(), value);

            if(value2 != null)
                substitutions.put(P2, value2);
        }
         return formulaPC.buildWith(substitutions);
    }

    public RenderedExpression volumeFormula() {
        return volumeFormulaWith(null, null);
    }

    /**
     * Renders V = P₁·h with " = " as the prefix of the base-area group; value fills AreaBase and
     * value2 fills Height. Example: P₁ = 4π and h = 3 give 12π.
     */
    public RenderedExpression volumeFormulaWith(Numeric value, Numeric value2) {
        ExpressionBuilder cylinderVolume = new ExpressionBuilder(terms);

        cylinderVolume.load(termAt( CylinderProperty.Volume.ordinal()));
        cylinderVolume.addTokenGroupedWithPolicy(" = ", CylinderProperty.AreaBase.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        cylinderVolume.addTokenGroupedWithPolicy("*", CylinderProperty.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> substitutions = null;

        if(value != null || value2 != null) {
            substitutions = new HashMap<>();

            if(value != null)
                substitutions.put(CylinderProperty.AreaBase.ordinal(), value);

            if(value2 != null)
                substitutions.put(CylinderProperty.Height.ordinal(), value2);
        }

        return cylinderVolume.buildWith(substitutions);
    }

    public RenderedExpression cylinderVolumeFormula() {
        return cylinderVolumeFormulaWith(null, null);
    }

    /**
     * Renders V = π·r²·h; value fills Radius and value2 fills Height. Example: r = 2 and h = 3
     * give π·4·3 = 12π.
     */
    public RenderedExpression cylinderVolumeFormulaWith(Numeric value, Numeric value2) {
        ExpressionBuilder cylinderVolume = new ExpressionBuilder(terms);

        cylinderVolume.load(termAt( CylinderProperty.Volume.ordinal()));
        cylinderVolume.addToken( " = ");
        cylinderVolume.addToken( TokenTags.piSymbol);
        cylinderVolume.addTokenGroupedWithPolicy("*", CylinderProperty.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        // The exponent tokens come right after the radius group, so only r is squared and the
        // height factor that follows is not.
        cylinderVolume.addToken( TokenTags.powStart);
        cylinderVolume.addToken( "2");
        cylinderVolume.addToken( TokenTags.powEnd );
        cylinderVolume.addTokenGroupedWithPolicy("*", CylinderProperty.Height.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> substitutions = null;

        if(value != null || value2 != null) {
            substitutions = new HashMap<>();

            if(value != null)
                substitutions.put(CylinderProperty.Radius.ordinal(), value);

            if(value2 != null)
                substitutions.put(CylinderProperty.Height.ordinal(), value2);
        }

        return cylinderVolume.buildWith(substitutions);
    }

}
