/*
 * Builds the displayed formulas of a regular hexagon with side a: area, both diagonals, inradius
 * and perimeter from a, and a back from each of those five values. createLabels and createSettings
 * build the label map and the term table keyed by PolygonProperty ordinals, and the constructor
 * stores them in the inherited fields that termAt and ExpressionBuilder read. Every formula method
 * has a no-argument overload that passes null, and each binds at most one value. The examples use
 * a = 2, and the inverse formulas turn each resulting value back into 2.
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
public class HexagonFormulas extends ExpressionFormatter {

    public HexagonFormulas(TermTable settings, LinkedHashMap<Integer,String>labels){
        this.terms =settings;
        this.labels=labels;
    }
    /**
     * Keys are the PolygonProperty ordinals shared with createSettings and the formula methods.
     * The LinkedHashMap keeps this insertion order.
     */
    public static LinkedHashMap<Integer,String> createLabels(){
        LinkedHashMap<Integer,String> labels=new LinkedHashMap<>();
        labels.put(PolygonProperty.Side.ordinal(), Translator.translate("Bok"));
        labels.put(PolygonProperty.Area.ordinal(), Translator.translate("Pole"));
        labels.put(PolygonProperty.Perimeter.ordinal(), Translator.translate("Obwód"));

        labels.put(PolygonProperty.DiagonalLong.ordinal(), Translator.translate("Dłuższa przekątna"));
        labels.put(PolygonProperty.DiagonalShort.ordinal(), Translator.translate("Krótsza przekątna"));
        labels.put(PolygonProperty.Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
        labels.put(PolygonProperty.Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));
        return labels;
    }


    /**
     * Side, both diagonals and both radii are registered as GeometryKind.Side, while area and
     * perimeter are GeometryKind.Area. The two diagonals share the diagonal colour and the two
     * radii the primary colour. Symbols r and R are literals and the rest go through
     * Translator.translate.
     */
    public static TermTable createSettings(){
        TermTable settings=new TermTable();
        settings.setTermKind(PolygonProperty.Side.ordinal(),new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
        settings.setTermKind(PolygonProperty.Area.ordinal(),new String[]{Translator.translate("P")}, ShapeFactory.getDefaultColor(), GeometryKind.Area);

        settings.setTermKind(PolygonProperty.Perimeter.ordinal(),new String[]{Translator.translate("Obw")}, ShapeFactory.getRedColor(), GeometryKind.Area);
        settings.setTermKind(PolygonProperty.DiagonalLong.ordinal(),new String[]{Translator.translate("d₁")}, ShapeFactory.getDiagonalColor(), GeometryKind.Side);

        settings.setTermKind(PolygonProperty.DiagonalShort.ordinal(),new String[]{Translator.translate("d₂")}, ShapeFactory.getDiagonalColor(), GeometryKind.Side);
        settings.setTermKind(PolygonProperty.Inradius.ordinal(),new String[]{"r"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);

        settings.setTermKind(PolygonProperty.Circumradius.ordinal(),new String[]{"R"}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        return settings;
    }

    public RenderedExpression areaExpr(){
        return areaExpr(null);
    }

    /**
     * Produces P = 3a²·√3/2; for a = 2 this is 3·4·√3/2 = 6√3, about 10.39.
     */
    public RenderedExpression areaExpr(Numeric a){
        int sideIndex=PolygonProperty.Side.ordinal();
        ExpressionBuilder expression=new ExpressionBuilder(terms);
        expression.load(termAt(PolygonProperty.Area.ordinal()));
        expression.addToken(" = ");
        expression.addToken(TokenTags.fractionStart);
        expression.addToken(TokenTags.counterStart);
        expression.addToken("3");
        // The side is squared, so it takes IfNotNaturalOrPI like the other squared bases.
        expression.addTokenGroupedWithPolicy("*",sideIndex,TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        expression.addToken(TokenTags.powStart);
        expression.addToken("2");
        expression.addToken(TokenTags.powEnd);
        expression.addToken("*");
        expression.addToken(TokenTags.sqrtStart);
        expression.addToken("3");
        expression.addToken(TokenTags.sqrtEnd);
        expression.addToken(TokenTags.counterEnd);
        expression.addToken(TokenTags.denominatorStart);
        expression.addToken("2");
        expression.addToken(TokenTags.denominatorEnd);
        expression.addToken(TokenTags.fractionEnd);
        // Null when no side is given; otherwise its single entry is keyed by the side ordinal that
        // the a token was added under.
        HashMap<Integer,Numeric> map=null;
        if(a!=null){
            map=new HashMap<>();
            map.put(sideIndex,a);
        }
        return expression.buildWith(map);
    }

    public RenderedExpression diagonalLongExpr(){
        return diagonalLongExpr(null);
    }

    /**
     * Produces d₁ = 2a, so a = 2 gives 4. The expression ends right after a, so there are no tags
     * to close.
     */
    public RenderedExpression diagonalLongExpr(Numeric a){
        int sideIndex=PolygonProperty.Side.ordinal();
        ExpressionBuilder expression=new ExpressionBuilder(terms);
        expression.load(termAt(PolygonProperty.DiagonalLong.ordinal()));
        expression.addToken(" = ");
        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*",sideIndex,TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        HashMap<Integer,Numeric> map=null;
        if(a!=null){
            map=new HashMap<>();
            map.put(sideIndex,a);
        }
        return expression.buildWith(map);
    }

    public RenderedExpression diagonalShortExpr(){
        return diagonalShortExpr(null);
    }

    public RenderedExpression diagonalShortExpr(Numeric a){
        int sideIndex=PolygonProperty.Side.ordinal();
        ExpressionBuilder expression=new ExpressionBuilder(terms);
        expression.load(termAt(PolygonProperty.DiagonalShort.ordinal()));
        // d₂ = a·√3 has no leading coefficient, so " = " itself is the joining token for a. For a
        // = 2, d₂ = 2√3.
        expression.addTokenGroupedWithPolicy(" = ",sideIndex,TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken("*");
        expression.addToken(TokenTags.sqrtStart);
        expression.addToken("3");
        expression.addToken(TokenTags.sqrtEnd);
        HashMap<Integer,Numeric> map=null;
        if(a!=null){
            map=new HashMap<>();
            map.put(sideIndex,a);
        }
        return expression.buildWith(map);
    }

    public RenderedExpression inradiusExpr(){
        return inradiusExpr(null);
    }

    public RenderedExpression inradiusExpr(Numeric a){
        int sideIndex=PolygonProperty.Side.ordinal();
        ExpressionBuilder expression=new ExpressionBuilder(terms);
        expression.load(termAt(PolygonProperty.Inradius.ordinal()));
        expression.addToken(" = ");
        expression.addToken(TokenTags.fractionStart);
        // Produces r = a·√3/2. Here a opens the numerator, so counterStart is its joining token.
        // For a = 2, r = √3.
        expression.addTokenGroupedWithPolicy(TokenTags.counterStart,sideIndex,TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken("*");
        expression.addToken(TokenTags.sqrtStart);
        expression.addToken("3");
        expression.addToken(TokenTags.sqrtEnd);
        expression.addToken(TokenTags.counterEnd);
        expression.addToken(TokenTags.denominatorStart);
        expression.addToken("2");
        expression.addToken(TokenTags.denominatorEnd);
        expression.addToken(TokenTags.fractionEnd);
        HashMap<Integer,Numeric> map=null;
        if(a!=null){
            map=new HashMap<>();
            map.put(sideIndex,a);
        }
        return expression.buildWith(map);
    }
    public RenderedExpression perimeterExpr(){
        return perimeterExpr(null);
    }

    /**
     * Produces Obw = 6a; a = 2 gives 12.
     */
    public RenderedExpression perimeterExpr(Numeric a){
        int sideIndex=PolygonProperty.Side.ordinal();
        ExpressionBuilder expression=new ExpressionBuilder(terms);
        expression.load(termAt(PolygonProperty.Perimeter.ordinal()));
        expression.addToken(" = ");
        expression.addToken("6");
        expression.addTokenGroupedWithPolicy("*",sideIndex,TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        HashMap<Integer,Numeric> map=null;
        if(a!=null){
            map=new HashMap<>();
            map.put(sideIndex,a);
        }
        return expression.buildWith(map);
    }

    public RenderedExpression sideFromAreaExpr(){
        return sideFromAreaExpr(null);
    }

    /**
     * Inverse of areaExpr: from P = 3√3·a²/2 follows a² = 2P/(3√3) = 2P·√3/9, so a = √(2P·√3/9).
     * With P = 6√3: 2·6√3·√3/9 = 36/9 = 4, and a = 2.
     */
    public RenderedExpression sideFromAreaExpr(Numeric p){
        int sideIndex=PolygonProperty.Side.ordinal();
        int parameterIndex= PolygonProperty.Area.ordinal();
        ExpressionBuilder expression=new ExpressionBuilder(terms);
        // In the inverse formulas the side symbol is the left-hand side, and the bound value is
        // keyed by parameterIndex, not by sideIndex.
        expression.load(termAt(sideIndex));
        expression.addToken(" = ");
        // The square root encloses the whole fraction, so sqrtEnd comes last, after fractionEnd.
        expression.addToken(TokenTags.sqrtStart);
        expression.addToken(TokenTags.fractionStart);
        expression.addToken(TokenTags.counterStart);
        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*",parameterIndex,TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken("*");
        expression.addToken(TokenTags.sqrtStart);
        expression.addToken("3");
        expression.addToken(TokenTags.sqrtEnd);
        expression.addToken(TokenTags.counterEnd);
        expression.addToken(TokenTags.denominatorStart);
        expression.addToken("9");
        expression.addToken(TokenTags.denominatorEnd);
        expression.addToken(TokenTags.fractionEnd);
        expression.addToken(TokenTags.sqrtEnd);
        HashMap<Integer,Numeric> map=null;
        if(p!=null){
            map=new HashMap<>();
            map.put(parameterIndex,p);
        }
        return expression.buildWith(map);
    }

    public RenderedExpression sideFromDiagonalLongExpr(){
        return sideFromDiagonalLongExpr(null);
    }

    /**
     * Produces a = d₁/2, so d₁ = 4 gives 2. Here p holds the long diagonal. Its symbol stands
     * alone in the numerator and is added with NotDisplay, whereas the inverses that put further
     * factors after it use IfNotSimpleOrRoot.
     */
    public RenderedExpression sideFromDiagonalLongExpr(Numeric p){
        int sideIndex=PolygonProperty.Side.ordinal();
        int parameterIndex= PolygonProperty.DiagonalLong.ordinal();
        ExpressionBuilder expression=new ExpressionBuilder(terms);
        expression.load(termAt(sideIndex));
        expression.addToken(" = ");
        expression.addToken(TokenTags.fractionStart);
        expression.addTokenGroupedWithPolicy(TokenTags.counterStart,parameterIndex,TokenGroup.BracketPolicy.NotDisplay);
        expression.addToken(TokenTags.counterEnd);
        expression.addToken(TokenTags.denominatorStart);
        expression.addToken("2");
        expression.addToken(TokenTags.denominatorEnd);
        expression.addToken(TokenTags.fractionEnd);
        HashMap<Integer,Numeric> map=null;
        if(p!=null){
            map=new HashMap<>();
            map.put(parameterIndex,p);
        }
        return expression.buildWith(map);
    }

    public RenderedExpression sideFromDiagonalShortExpr(){
        return sideFromDiagonalShortExpr(null);
    }

    /**
     * Produces a = d₂·√3/3, which is d₂/√3 with the denominator rationalised. With d₂ = 2√3:
     * 2√3·√3/3 = 6/3 = 2.
     */
    public RenderedExpression sideFromDiagonalShortExpr(Numeric p){
        int sideIndex=PolygonProperty.Side.ordinal();
        int parameterIndex= PolygonProperty.DiagonalShort.ordinal();
        ExpressionBuilder expression=new ExpressionBuilder(terms);
        expression.load(termAt(sideIndex));
        expression.addToken(" = ");
        expression.addToken(TokenTags.fractionStart);
        expression.addTokenGroupedWithPolicy(TokenTags.counterStart,parameterIndex,TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken("*");
        expression.addToken(TokenTags.sqrtStart);
        expression.addToken("3");
        expression.addToken(TokenTags.sqrtEnd);
        expression.addToken(TokenTags.counterEnd);
        expression.addToken(TokenTags.denominatorStart);
        expression.addToken("3");
        expression.addToken(TokenTags.denominatorEnd);
        expression.addToken(TokenTags.fractionEnd);
        HashMap<Integer,Numeric> map=null;
        if(p!=null){
            map=new HashMap<>();
            map.put(parameterIndex,p);
        }
        return expression.buildWith(map);
    }

    public RenderedExpression sideFromInradiusExpr(){
        return sideFromInradiusExpr(null);
    }

    /**
     * Produces a = 2r·√3/3, the inverse of r = a·√3/2 written as 2r/√3 rationalised. With r = √3:
     * 2·√3·√3/3 = 2.
     */
    public RenderedExpression sideFromInradiusExpr(Numeric p){
        int sideIndex=PolygonProperty.Side.ordinal();
        int parameterIndex= PolygonProperty.Inradius.ordinal();
        ExpressionBuilder expression=new ExpressionBuilder(terms);
        expression.load(termAt(sideIndex));
        expression.addToken(" = ");
        expression.addToken(TokenTags.fractionStart);
        expression.addToken(TokenTags.counterStart);
        expression.addToken("2");
        expression.addTokenGroupedWithPolicy("*",parameterIndex,TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expression.addToken("*");
        expression.addToken(TokenTags.sqrtStart);
        expression.addToken("3");
        expression.addToken(TokenTags.sqrtEnd);
        expression.addToken(TokenTags.counterEnd);
        expression.addToken(TokenTags.denominatorStart);
        expression.addToken("3");
        expression.addToken(TokenTags.denominatorEnd);
        expression.addToken(TokenTags.fractionEnd);
        HashMap<Integer,Numeric> map=null;
        if(p!=null){
            map=new HashMap<>();
            map.put(parameterIndex,p);
        }
        return expression.buildWith(map);
    }
    public RenderedExpression sideFromPerimeterExpr(){
        return sideFromPerimeterExpr(null);
    }

    /**
     * Produces a = Obw/6, so Obw = 12 gives 2. As in sideFromDiagonalLongExpr, the lone numerator
     * symbol uses NotDisplay.
     */
    public RenderedExpression sideFromPerimeterExpr(Numeric p){
        int sideIndex=PolygonProperty.Side.ordinal();
        int parameterIndex= PolygonProperty.Perimeter.ordinal();
        ExpressionBuilder expression=new ExpressionBuilder(terms);
        expression.load(termAt(sideIndex));
        expression.addToken(" = ");
        expression.addToken(TokenTags.fractionStart);
        expression.addTokenGroupedWithPolicy(TokenTags.counterStart,parameterIndex,TokenGroup.BracketPolicy.NotDisplay);
        expression.addToken(TokenTags.counterEnd);
        expression.addToken(TokenTags.denominatorStart);
        expression.addToken("6");
        expression.addToken(TokenTags.denominatorEnd);
        expression.addToken(TokenTags.fractionEnd);
        HashMap<Integer,Numeric> map=null;
        if(p!=null){
            map=new HashMap<>();
            map.put(parameterIndex,p);
        }
        return expression.buildWith(map);
    }

}
