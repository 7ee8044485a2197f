/*
 * Builds the displayed volume formulas for a solid whose base radius is r, whose radius at its
 * widest point is R and whose height is H. There are two variants: the arc is taken as part of an
 * ellipse (V₁) or as part of a parabola (V₂), and each is written either with radii or with
 * diameters. The static createLabels and createSettings build the label map and the term table,
 * both keyed by RotationalSolidParameter ordinals, and the constructor stores them in the
 * inherited fields. Every formula method feeds those same ordinals to an ExpressionBuilder over
 * terms, so all three must agree on keys.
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

@SuppressLint("UseSparseArrays")
public class ArcSolidFormulas extends ExpressionFormatter {

    public ArcSolidFormulas(TermTable settings,LinkedHashMap<Integer,String>labels){
        this.terms =settings;
        this.labels=labels;
    }
    /**
     * Keys are RotationalSolidParameter ordinals, the same ones that createSettings and the
     * formula methods use. The LinkedHashMap keeps the entries in the order they are put here:
     * radii, diameters, height, then the two volumes.
     */
    public static LinkedHashMap<Integer,String> createLabels(){
        LinkedHashMap<Integer,String> labels=new LinkedHashMap<>();
        labels.put(RotationalSolidParameter.RadiusSmall.ordinal(), Translator.translate("Promień podstawy"));
        labels.put(RotationalSolidParameter.RadiusLarge.ordinal(), Translator.translate("Promień w najszerszym punkcie"));
        labels.put(RotationalSolidParameter.DiameterSmall.ordinal(), Translator.translate("Średnica podstawy"));
        labels.put(RotationalSolidParameter.DiameterLarge.ordinal(), Translator.translate("Średnica w najszerszym punkcie"));
        labels.put(RotationalSolidParameter.Height.ordinal(), Translator.translate("Wysokość"));

        labels.put(RotationalSolidParameter.VolumeFromEllipse.ordinal(), Translator.translate("Objętość, gdy łuk jest fragmentem elipsy"));
        labels.put(RotationalSolidParameter.VolumeFromParabola.ordinal(), Translator.translate("Objętość, gdy łuk jest fragmentem paraboli"));
        return labels;
    }


    /**
     * Gives each parameter its displayed symbol and colour: r and R share the primary colour, d
     * and D orange, H light blue, and both volumes the accent colour. The volumes are registered
     * with GeometryKind.Area and every length with GeometryKind.Side. The radius symbols are
     * passed as literals and the others go through Translator.translate.
     */
    public static TermTable createSettings(){
        TermTable settings=new TermTable();
        settings.setTermKind(RotationalSolidParameter.RadiusSmall.ordinal(),new String[]{"r"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        settings.setTermKind(RotationalSolidParameter.RadiusLarge.ordinal(),new String[]{"R"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        settings.setTermKind(RotationalSolidParameter.DiameterSmall.ordinal(),new String[]{Translator.translate("d")},ShapeFactory.getOrange(),GeometryKind.Side);
        settings.setTermKind(RotationalSolidParameter.DiameterLarge.ordinal(),new String[]{Translator.translate("D")},ShapeFactory.getOrange(),GeometryKind.Side);
        settings.setTermKind(RotationalSolidParameter.Height.ordinal(),new String[]{Translator.translate("H")}, ShapeFactory.getLightBlue(), GeometryKind.Side);

        settings.setTermKind(RotationalSolidParameter.VolumeFromEllipse.ordinal(),new String[]{Translator.translate("V₁")}, ShapeFactory.getAccentColor(), GeometryKind.Area);
        settings.setTermKind(RotationalSolidParameter.VolumeFromParabola.ordinal(),new String[]{Translator.translate("V₂")}, ShapeFactory.getAccentColor(), GeometryKind.Area);
        return settings;
    }

    /**
     * Symbolic form: all three values are null, so the value map in the full overload stays null.
     */
    public RenderedExpression volumeEllipseExpr(){
        return volumeEllipseExpr(null,null,null);
    }
    /**
     * Produces V₁ = π·H·(2R² + r²)/3; for r = 1, R = 2, H = 3 this is π·3·(2·4 + 1)/3 = 9π. Tokens
     * are appended strictly left to right. Each start tag (fraction, counter, denominator, power)
     * is closed in nested order, counter before denominator and both before fractionEnd.
     */
    public RenderedExpression volumeEllipseExpr(Numeric r, Numeric R, Numeric H){
        ExpressionBuilder expression=new ExpressionBuilder(terms);
        expression.load(termAt(RotationalSolidParameter.VolumeFromEllipse.ordinal()));
        expression.addToken(" = ");
        expression.addToken(TokenTags.fractionStart);
        expression.addToken(TokenTags.counterStart);
        expression.addToken(TokenTags.piSymbol);
        // Each symbol is added together with the operator that joins it to what precedes it, here
        // "*" after π. Plain factors such as H use IfNotSimpleOrRoot, while bases that get squared
        // use IfNotNaturalOrPI, and every formula in this file keeps that split.
        expression.addTokenGroupedWithPolicy("*",RotationalSolidParameter.Height.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken( "(");
        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*",RotationalSolidParameter.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(TokenTags.powStart);
        expression.addToken("2");
        expression.addToken(TokenTags.powEnd);
        // r² has no coefficient, so "+" itself serves as its joining token instead of a separate
        // addToken("+").
        expression.addTokenGroupedWithPolicy("+",RotationalSolidParameter.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(TokenTags.powStart);
        expression.addToken("2");
        expression.addToken(TokenTags.powEnd);

        expression.addToken(")");
        expression.addToken(TokenTags.counterEnd);
        expression.addToken(TokenTags.denominatorStart);
        expression.addToken("3");
        expression.addToken(TokenTags.denominatorEnd);
        expression.addToken(TokenTags.fractionEnd);
        // The map stays null unless at least one value was passed. It holds keys only for the
        // non-null arguments, under the same ordinals that the symbol tokens above were added
        // with.
        HashMap<Integer,Numeric> map=null;
        if(r!=null||R!=null||H!=null){
            map=new HashMap<>();
            if(r!=null)map.put(RotationalSolidParameter.RadiusSmall.ordinal(),r);
            if(R!=null)map.put(RotationalSolidParameter.RadiusLarge.ordinal(),R);
            if(H!=null)map.put(RotationalSolidParameter.Height.ordinal(),H);
        }
        return expression.buildWith(map);
    }

    public RenderedExpression volumeEllipseDiameterExpr(){
        return volumeEllipseDiameterExpr(null,null,null);
    }
    /**
     * Diameter form of V₁: substituting R = D/2 and r = d/2 divides the bracket by 4, which turns
     * the 3 into 12. For d = 2, D = 4, H = 3: π·3·(32 + 4)/12 = 9π, the same as the radius
     * example.
     */
    public RenderedExpression volumeEllipseDiameterExpr(Numeric d, Numeric D, Numeric H){
        ExpressionBuilder expression=new ExpressionBuilder(terms);
        expression.load(termAt(RotationalSolidParameter.VolumeFromEllipse.ordinal()));
        expression.addToken(" = ");
        expression.addToken(TokenTags.fractionStart);
        expression.addToken(TokenTags.counterStart);
        expression.addToken(TokenTags.piSymbol);
        expression.addTokenGroupedWithPolicy("*",RotationalSolidParameter.Height.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken( "(");
        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*",RotationalSolidParameter.DiameterLarge.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(TokenTags.powStart);
        expression.addToken("2");
        expression.addToken(TokenTags.powEnd);
        expression.addTokenGroupedWithPolicy("+",RotationalSolidParameter.DiameterSmall.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(TokenTags.powStart);
        expression.addToken("2");
        expression.addToken(TokenTags.powEnd);

        expression.addToken(")");
        expression.addToken(TokenTags.counterEnd);
        expression.addToken(TokenTags.denominatorStart);
        expression.addToken("12");
        expression.addToken(TokenTags.denominatorEnd);
        expression.addToken(TokenTags.fractionEnd);
        HashMap<Integer,Numeric> map=null;
        if(d!=null||D!=null||H!=null){
            map=new HashMap<>();
            if(d!=null)map.put(RotationalSolidParameter.DiameterSmall.ordinal(),d);
            if(D!=null)map.put(RotationalSolidParameter.DiameterLarge.ordinal(),D);
            if(H!=null)map.put(RotationalSolidParameter.Height.ordinal(),H);
        }
        return expression.buildWith(map);
    }

    public RenderedExpression volumeParabolaExpr(){
        return volumeParabolaExpr(null,null,null);
    }
    /**
     * Produces V₂ = π·H·(8R² + 4R·r + 3r²)/15. For r = 1, R = 2, H = 3: π·3·(32 + 8 + 3)/15 =
     * 43π/5, a little below the ellipse volume of 9π for the same sizes.
     */
    public RenderedExpression volumeParabolaExpr(Numeric r, Numeric R, Numeric H){
        ExpressionBuilder expression=new ExpressionBuilder(terms);
        expression.load(termAt(RotationalSolidParameter.VolumeFromParabola.ordinal()));
        expression.addToken(" = ");
        expression.addToken(TokenTags.fractionStart);
        expression.addToken(TokenTags.counterStart);
        expression.addToken(TokenTags.piSymbol);
        expression.addTokenGroupedWithPolicy("*",RotationalSolidParameter.Height.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken( "(");
        expression.addToken("8");
        expression.addTokenGroupedWithPolicy("*",RotationalSolidParameter.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(TokenTags.powStart);
        expression.addToken("2");
        expression.addToken(TokenTags.powEnd);
        // When a term has a numeric coefficient, the operator and the coefficient are added as
        // plain tokens, and the symbol is then attached with "*".
        expression.addToken("+");
        expression.addToken("4");
        // The mixed term 4·R·r attaches R and then r, each with "*". Neither is squared here, so
        // both use IfNotSimpleOrRoot.
        expression.addTokenGroupedWithPolicy("*",RotationalSolidParameter.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expression.addTokenGroupedWithPolicy("*",RotationalSolidParameter.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken("+");
        expression.addToken("3");
        expression.addTokenGroupedWithPolicy("*",RotationalSolidParameter.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(TokenTags.powStart);
        expression.addToken("2");
        expression.addToken(TokenTags.powEnd);
        expression.addToken(")");
        expression.addToken(TokenTags.counterEnd);
        expression.addToken(TokenTags.denominatorStart);
        expression.addToken("15");
        expression.addToken(TokenTags.denominatorEnd);
        expression.addToken(TokenTags.fractionEnd);
        HashMap<Integer,Numeric> map=null;
        if(r!=null||R!=null||H!=null){
            map=new HashMap<>();
            if(r!=null)map.put(RotationalSolidParameter.RadiusSmall.ordinal(),r);
            if(R!=null)map.put(RotationalSolidParameter.RadiusLarge.ordinal(),R);
            if(H!=null)map.put(RotationalSolidParameter.Height.ordinal(),H);
        }
        return expression.buildWith(map);
    }

    public RenderedExpression volumeParabolaDiameterExpr(){
        return volumeParabolaDiameterExpr(null,null,null);
    }
    /**
     * Diameter form of V₂: substituting R = D/2 and r = d/2 divides every term of the bracket by
     * 4, giving π·H·(8D² + 4D·d + 3d²)/60. For d = 2, D = 4, H = 3: π·3·(128 + 32 + 12)/60 =
     * 43π/5, which matches the radius version.
     */
    public RenderedExpression volumeParabolaDiameterExpr(Numeric d, Numeric D, Numeric H){
        ExpressionBuilder expression=new ExpressionBuilder(terms);
        expression.load(termAt(RotationalSolidParameter.VolumeFromParabola.ordinal()));
        expression.addToken(" = ");
        expression.addToken(TokenTags.fractionStart);
        expression.addToken(TokenTags.counterStart);
        expression.addToken(TokenTags.piSymbol);
        expression.addTokenGroupedWithPolicy("*",RotationalSolidParameter.Height.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken( "(");
        expression.addToken("8");
        expression.addTokenGroupedWithPolicy("*",RotationalSolidParameter.DiameterLarge.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(TokenTags.powStart);
        expression.addToken("2");
        expression.addToken(TokenTags.powEnd);
        expression.addToken("+");
        expression.addToken("4");
        expression.addTokenGroupedWithPolicy("*",RotationalSolidParameter.DiameterLarge.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expression.addTokenGroupedWithPolicy("*",RotationalSolidParameter.DiameterSmall.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken("+");
        expression.addToken("3");
        expression.addTokenGroupedWithPolicy("*",RotationalSolidParameter.DiameterSmall.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(TokenTags.powStart);
        expression.addToken("2");
        expression.addToken(TokenTags.powEnd);
        expression.addToken(")");
        expression.addToken(TokenTags.counterEnd);
        expression.addToken(TokenTags.denominatorStart);
        expression.addToken("60");
        expression.addToken(TokenTags.denominatorEnd);
        expression.addToken(TokenTags.fractionEnd);
        HashMap<Integer,Numeric> map=null;
        // Keys here are the diameter ordinals, matching the DiameterSmall and DiameterLarge tokens
        // above rather than the radius ones.
        if(d!=null||D!=null||H!=null){
            map=new HashMap<>();
            if(d!=null)map.put(RotationalSolidParameter.DiameterSmall.ordinal(),d);
            if(D!=null)map.put(RotationalSolidParameter.DiameterLarge.ordinal(),D);
            if(H!=null)map.put(RotationalSolidParameter.Height.ordinal(),H);
        }
        return expression.buildWith(map);
    }

}
