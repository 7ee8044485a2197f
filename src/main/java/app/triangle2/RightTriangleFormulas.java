/*
 * Builds the term tables and the rendered equations for a right triangle whose right angle can sit
 * at any of the three vertices. The constructor turns the chosen vertex into role fields:
 * hypotenuse, the two legs, the two acute angles, the height onto the hypotenuse and the medians.
 * Every formula method reads those roles, so the same call renders an equation for c, b or a
 * depending on the vertex. The static builders make the TermTable of labels, colours and kinds
 * that an instance keeps in terms, and every ExpressionBuilder is created over that table. Each
 * formula method appends the tokens of one equation and gathers any numbers it was given in a map
 * keyed by term ordinal. It passes that map to buildWith, and the Default or no-argument variants
 * pass nulls so the result has no numbers in it.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.GeometryKind;
import app.PolynomialFormatter;
import app.RenderedExpression;
import app.TermTable;
import calc.expr.Expression;
import calc.expr.ExpressionBuilder;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import calc.expr.TrigFunction;
import app.i18n.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Suppresses the Android lint hint to use SparseArray instead of the HashMap<Integer, Numeric>
 * value maps that the formula methods build.
 */
@SuppressLint("UseSparseArrays")
public class RightTriangleFormulas extends TriangleShape {

    /**
     * The vertex whose angle is the right angle. Each constructor branch makes the side opposite
     * this angle the hypotenuse. Any value other than Gamma, Beta or Alpha leaves every role field
     * below null.
     */
    private TriangleProperty triangleType;
    private TriangleProperty hypotenuse;
    /**
     * In all three constructor branches angleA is the acute angle opposite legA, and angleB is the
     * one opposite legB. The trig formula methods depend on this pairing.
     */
    private TriangleProperty legA;
    private TriangleProperty legB;
    private TriangleProperty angleA;
    private TriangleProperty angleB;
    /**
     * The height dropped onto the hypotenuse, as opposed to the heights onto the legs, which
     * coincide with the other leg.
     */
    private TriangleProperty heightToBase;
    private TriangleProperty medianToHypotenuse;
    private TriangleProperty medianToLegA;
    private TriangleProperty medianToLegB;
    
    
    /**
     * identityBuilder and squaredBuilder are created on first use and then reused. The other five
     * are replaced with a new builder on every call to their method, so the field only keeps the
     * most recent one.
     */
    private ExpressionBuilder
            identityBuilder,relationBuilder,trigFormulaBuilder,trigRelationBuilder,
            squaredBuilder,complementBuilder,trigRatioBuilder;

    /**
     * Defaults the right angle to Gamma, which makes SideC the hypotenuse and SideA and SideB the
     * legs.
     */
    public RightTriangleFormulas(TermTable terms) {
        this(TriangleProperty.Gamma, terms);
    }

    /**
     * The type is stored first so that getTriangleType works as soon as construction ends. The
     * branches then fill the role fields, and a type none of them matches leaves those fields
     * null, so a later .ordinal() on them throws NullPointerException.
     */
    public RightTriangleFormulas(TriangleProperty triangleType, TermTable terms) {
        setTriangleType(triangleType);
        this.terms = terms;
        if(triangleType==TriangleProperty.Gamma)
        {
            hypotenuse = TriangleProperty.SideC;
            legA = TriangleProperty.SideA;
            legB = TriangleProperty.SideB;
            angleA = TriangleProperty.Alpha;
            angleB = TriangleProperty.Beta;
            heightToBase = TriangleProperty.HeightC;
            medianToHypotenuse = TriangleProperty.MedianC;
            medianToLegA = TriangleProperty.MedianA;
            medianToLegB = TriangleProperty.MedianB;
        }
        else if(triangleType == TriangleProperty.Beta)
        {
            hypotenuse = TriangleProperty.SideB;
            legA = TriangleProperty.SideA;
            legB = TriangleProperty.SideC;
            angleA = TriangleProperty.Alpha;
            angleB = TriangleProperty.Gamma;
            heightToBase = TriangleProperty.HeightB;
            medianToHypotenuse = TriangleProperty.MedianB;
            medianToLegA = TriangleProperty.MedianA;
            medianToLegB = TriangleProperty.MedianC;
        }
        else if(triangleType==TriangleProperty.Alpha)
        {
            hypotenuse = TriangleProperty.SideA;
            legA = TriangleProperty.SideB;
            legB = TriangleProperty.SideC;
            angleA = TriangleProperty.Beta;
            angleB = TriangleProperty.Gamma;
            heightToBase = TriangleProperty.HeightA;
            medianToHypotenuse = TriangleProperty.MedianA;
            medianToLegA = TriangleProperty.MedianB;
            medianToLegB = TriangleProperty.MedianC;
        }
    }
            
            
    public TriangleProperty getAngleA() {
        return angleA;
    }

    
    public TriangleProperty getAngleB() {
        return angleB;
    }

    public TriangleProperty getHypotenuse() {
        return hypotenuse;
    }

    public TriangleProperty getLegA() {
        return legA;
    }

    public TriangleProperty getLegB() {
        return legB;
    }

    public TermTable getDescriptions() { return getTerms(); }

    public String[] setTermIndexesOnly(int term, Numeric value) { return formatTermWithArg(term, value); }

    /** term = name ratio, e.g. α = arcsin h/a (the angle from the ratio just computed). */
    public String[] inverseTrigFormula(int term, Numeric ratio, String name) { return formatTermAgainst(term, prefixLabel(name, ratio.toStrings())); }

    /**
     * These setters change a single role and leave the others alone, so the caller has to keep
     * angleA opposite legA. Builders that pythagoreanIdentity or hypotenuseSquaredFormula have
     * already cached keep the ordinals they were built with.
     */
    protected void setAngleA(TriangleProperty angleA) {
        this.angleA = angleA;
    }

    protected void setAngleB(TriangleProperty angleB) {
        this.angleB = angleB;
    }

    protected void setLegA(TriangleProperty legA) {
        this.legA = legA;
    }

    protected void setLegB(TriangleProperty legB) {
        this.legB = legB;
    }
    /**
     * Copies the single term of the given side into index 0 of a new table, so the formatter sees
     * only that term. It returns whatever squareText produces for it.
     */
    public String[] getVariableNames(TriangleProperty side){
        TermTable t = new TermTable();
        t.putTerm(0,termAt(side.ordinal()));
        PolynomialFormatter pf = new PolynomialFormatter(t);
        return pf.squareText();
    }
    /**
     * Same table as buildTable without the allFormulas extras: no half-perimeter, no sine or
     * cosine entries and no flagged heights onto the legs.
     */
    public static TermTable buildDefaultTable(TriangleProperty triangleType) {
        return buildTable(triangleType,false);
    }
    /**
     * Holds only the three side labels a, b and c, all with the side colour and GeometryKind.Side.
     */
    public static TermTable buildSideTable()
    {
        TermTable terms = new TermTable();
        terms.setTermKind(TriangleProperty.SideA.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.sideColor(),GeometryKind.Side);
        terms.setTermKind(TriangleProperty.SideB.ordinal(), new String[]{Translator.translate("b")}, ShapeFactory.sideColor(),GeometryKind.Side);
        terms.setTermKind(TriangleProperty.SideC.ordinal(), new String[]{Translator.translate("c")}, ShapeFactory.sideColor(),GeometryKind.Side);

        return terms;
    }
    /**
     * Starts from the label table and overwrites entries with the terms found in values. Sides,
     * area and perimeter are copied without checking that values has them. Radii and segments are
     * copied only when present. Otherwise each keeps a plain label: R and r are set here, and c₁
     * and c₂ stay as buildTable left them. The medians are set back to labels, not copied.
     */
    public static TermTable buildTableWithValues(TriangleProperty triangleType, boolean allFormulas, TermTable values) {
        TermTable terms = buildTable(triangleType, allFormulas);
        terms.putTerm(TriangleProperty.SideA.ordinal(), values.getTerm(TriangleProperty.SideA.ordinal()));
        terms.putTerm(TriangleProperty.SideB.ordinal(), values.getTerm(TriangleProperty.SideB.ordinal()));
        terms.putTerm(TriangleProperty.SideC.ordinal(), values.getTerm(TriangleProperty.SideC.ordinal()));
        
        terms.putTerm(TriangleProperty.Area.ordinal(), values.getTerm(TriangleProperty.Area.ordinal()));
        terms.putTerm(TriangleProperty.Perimeter.ordinal(), values.getTerm(TriangleProperty.Perimeter.ordinal()));
        // If values lacks the circumradius, the entry is reset with setTerm to the plain label R
        // instead of keeping the coloured entry from buildTable.
        if(values.hasTerm(TriangleProperty.Circumradius.ordinal()))
            terms.putTerm(TriangleProperty.Circumradius.ordinal(),values.getTerm(TriangleProperty.Circumradius.ordinal()));
        else
            terms.setTerm(TriangleProperty.Circumradius.ordinal(),new String[]{"R"});

        
        if(values.hasTerm(TriangleProperty.Inradius.ordinal()))
            terms.putTerm(TriangleProperty.Inradius.ordinal(),values.getTerm(TriangleProperty.Inradius.ordinal()));
        else
            terms.setTerm(TriangleProperty.Inradius.ordinal(),new String[]{"r"});

        
        // Each branch copies the two acute angles and the height onto the hypotenuse for that
        // vertex. The right angle itself is copied only with allFormulas, because only then does
        // buildTable create an entry for it.
        if(triangleType==TriangleProperty.Gamma)
        {
            terms.putTerm(TriangleProperty.Alpha.ordinal(), values.getTerm(TriangleProperty.Alpha.ordinal()));
            terms.putTerm(TriangleProperty.Beta.ordinal(), values.getTerm(TriangleProperty.Beta.ordinal()));
            terms.putTerm(TriangleProperty.HeightC.ordinal(), values.getTerm(TriangleProperty.HeightC.ordinal()));
            if(allFormulas)
            {
                // Copies SideB's value into HeightA because, with the right angle at gamma, the
                // height dropped onto a runs along leg b. For a 3-4-5 triangle with a = 3 and b =
                // 4, HeightA gets 4 and HeightB gets 3.
                terms.putTerm(TriangleProperty.HeightA.ordinal(), values.getTerm(TriangleProperty.SideB.ordinal()));
                terms.putTerm(TriangleProperty.HeightB.ordinal(), values.getTerm(TriangleProperty.SideA.ordinal()));
                terms.putTerm(TriangleProperty.Gamma.ordinal(), values.getTerm(TriangleProperty.Gamma.ordinal()));
                
            }
        }
        else if(triangleType == TriangleProperty.Beta)
        {
            terms.putTerm(TriangleProperty.Alpha.ordinal(), values.getTerm(TriangleProperty.Alpha.ordinal()));
            terms.putTerm(TriangleProperty.Gamma.ordinal(), values.getTerm(TriangleProperty.Gamma.ordinal()));
            terms.putTerm(TriangleProperty.HeightB.ordinal(), values.getTerm(TriangleProperty.HeightB.ordinal()));
            if(allFormulas)
            {
                terms.putTerm(TriangleProperty.Beta.ordinal(), values.getTerm(TriangleProperty.Beta.ordinal()));
                // Right angle at Beta: the height onto a lies along c and the height onto c lies
                // along a, so each takes the value of that leg.
                terms.putTerm(TriangleProperty.HeightA.ordinal(), values.getTerm(TriangleProperty.SideC.ordinal()));
                terms.putTerm(TriangleProperty.HeightC.ordinal(), values.getTerm(TriangleProperty.SideA.ordinal()));
            }

            
        }
        else if(triangleType==TriangleProperty.Alpha)
        {
            terms.putTerm(TriangleProperty.Beta.ordinal(), values.getTerm(TriangleProperty.Beta.ordinal()));
            terms.putTerm(TriangleProperty.Gamma.ordinal(), values.getTerm(TriangleProperty.Gamma.ordinal()));
            terms.putTerm(TriangleProperty.HeightA.ordinal(), values.getTerm(TriangleProperty.HeightA.ordinal()));
            if(allFormulas)
            {
                // Right angle at Alpha: the height onto b is leg c and the height onto c is leg b.
                terms.putTerm(TriangleProperty.HeightB.ordinal(), values.getTerm(TriangleProperty.SideC.ordinal()));
                terms.putTerm(TriangleProperty.HeightC.ordinal(),values.getTerm(TriangleProperty.SideB.ordinal()));
                terms.putTerm(TriangleProperty.Alpha.ordinal(), values.getTerm(TriangleProperty.Alpha.ordinal()));
            }
        }

        // The median entries are rebuilt as labels m₁, m₂ and m₃ whatever values holds, so median
        // values are never carried into this table.
        terms.setTermKind(TriangleProperty.MedianA.ordinal(), new String[]{Translator.translate("m₁")}, ShapeFactory.heightColor(),GeometryKind.Side);
        terms.setTermKind(TriangleProperty.MedianB.ordinal(), new String[]{Translator.translate("m₂")}, ShapeFactory.heightColor(),GeometryKind.Side);
        terms.setTermKind(TriangleProperty.MedianC.ordinal(), new String[]{Translator.translate("m₃")}, ShapeFactory.heightColor(),GeometryKind.Side);


        // The hypotenuse segments are optional in values. When they are absent, the c₁ and c₂
        // label entries made by buildTable stay in place.
        if(values.hasTerm(TriangleProperty.SideCSegmentToSideA.ordinal()))
            terms.putTerm(TriangleProperty.SideCSegmentToSideA.ordinal(), values.getTerm(TriangleProperty.SideCSegmentToSideA.ordinal()));

        if(values.hasTerm(TriangleProperty.SideCSegmentToSideB.ordinal()))
            terms.putTerm(TriangleProperty.SideCSegmentToSideB.ordinal(), values.getTerm(TriangleProperty.SideCSegmentToSideB.ordinal()));


        return  terms;
        
    }

    /**
     * Returns display names keyed by TriangleProperty ordinal. LinkedHashMap keeps insertion
     * order, so callers that iterate get legs, hypotenuse, height, area, perimeter, angles and
     * medians in that order. Each name goes through Translator.translate, and the " I" and " II"
     * suffixes are appended after translation.
     */
    public static LinkedHashMap<Integer, String> getSideLabels(TriangleProperty triangleType) {
        
        LinkedHashMap<Integer,String> labels = new LinkedHashMap<>();
        
        if(triangleType == TriangleProperty.Gamma)
        {

            labels.put(TriangleProperty.SideA.ordinal(),Translator.translate("Przyprostokątna") +" I");
            labels.put(TriangleProperty.SideB.ordinal(),Translator.translate("Przyprostokątna") +" II");
            labels.put(TriangleProperty.SideC.ordinal(),Translator.translate("Przeciwprostokątna"));
            labels.put(TriangleProperty.HeightC.ordinal(),Translator.translate("Wysokość"));
            labels.put(TriangleProperty.Area.ordinal(),Translator.translate("Pole"));
            labels.put(TriangleProperty.Perimeter.ordinal(),Translator.translate("Obwód"));
            labels.put(TriangleProperty.Alpha.ordinal(),Translator.translate("Kąt I"));
            labels.put(TriangleProperty.Beta.ordinal(),Translator.translate("Kąt II"));
            labels.put(TriangleProperty.MedianA.ordinal(), Translator.translate("Środkowa przyprostokątnej") + " I");
            labels.put(TriangleProperty.MedianB.ordinal(), Translator.translate("Środkowa przyprostokątnej") + " II");
            labels.put(TriangleProperty.MedianC.ordinal(), Translator.translate("Środkowa przeciwprostokątnej"));
            // The two hypotenuse segment labels are only added for the Gamma layout. The Beta and
            // Alpha branches leave them out.
            labels.put(TriangleProperty.SideCSegmentToSideA.ordinal(), Translator.translate("Odcinek") + " I");
            labels.put(TriangleProperty.SideCSegmentToSideB.ordinal(), Translator.translate("Odcinek") + " II");
        }
        else if(triangleType == TriangleProperty.Beta)
        {

            labels.put(TriangleProperty.SideA.ordinal(),Translator.translate("Przyprostokątna") +" I");
            labels.put(TriangleProperty.SideC.ordinal(),Translator.translate("Przyprostokątna") +" II");
            labels.put(TriangleProperty.SideB.ordinal(),Translator.translate("Przeciwprostokątna"));
            labels.put(TriangleProperty.HeightB.ordinal(),Translator.translate("Wysokość"));
            labels.put(TriangleProperty.Area.ordinal(),Translator.translate("Pole"));
            labels.put(TriangleProperty.Perimeter.ordinal(),Translator.translate("Obwód"));
            labels.put(TriangleProperty.Alpha.ordinal(),Translator.translate("Kąt I"));
            labels.put(TriangleProperty.Gamma.ordinal(),Translator.translate("Kąt II"));
            labels.put(TriangleProperty.MedianA.ordinal(), Translator.translate("Środkowa przyprostokątnej") + " I");
            labels.put(TriangleProperty.MedianC.ordinal(), Translator.translate("Środkowa przyprostokątnej") + " II");
            labels.put(TriangleProperty.MedianB.ordinal(), Translator.translate("Środkowa przeciwprostokątnej"));
        }
        else if(triangleType==TriangleProperty.Alpha)
        {

            labels.put(TriangleProperty.SideB.ordinal(),Translator.translate("Przyprostokątna") +" I");
            labels.put(TriangleProperty.SideC.ordinal(),Translator.translate("Przyprostokątna") +" II");
            labels.put(TriangleProperty.SideA.ordinal(),Translator.translate("Przeciwprostokątna"));
            labels.put(TriangleProperty.HeightA.ordinal(),Translator.translate("Wysokość"));
            labels.put(TriangleProperty.Area.ordinal(),Translator.translate("Pole"));
            labels.put(TriangleProperty.Perimeter.ordinal(),Translator.translate("Obwód"));
            labels.put(TriangleProperty.Beta.ordinal(),Translator.translate("Kąt I"));
            labels.put(TriangleProperty.Gamma.ordinal(),Translator.translate("Kąt II"));
            labels.put(TriangleProperty.MedianB.ordinal(), Translator.translate("Środkowa przyprostokątnej") + " I");
            labels.put(TriangleProperty.MedianC.ordinal(), Translator.translate("Środkowa przyprostokątnej") + " II");
            labels.put(TriangleProperty.MedianA.ordinal(), Translator.translate("Środkowa przeciwprostokątnej"));
        }
        
        // These three labels are added for every type. An unrecognised type therefore gets a map
        // holding only the two radii and the half-perimeter.
        labels.put(TriangleProperty.Inradius.ordinal(), Translator.translate("Promień okręgu wpisanego"));
        labels.put(TriangleProperty.Circumradius.ordinal(), Translator.translate("Promień okręgu opisanego"));
        labels.put(TriangleProperty.HalfPerimeter.ordinal(), Translator.translate("Połowa obwodu"));

        return labels;
    }
    

        
    /**
     * Fixed layout with SideA and SideB as the legs and SideC as the hypotenuse, which matches the
     * Gamma branch of getSideLabels no matter which vertex is right.
     */
    public static LinkedHashMap<Integer,String> getLegAndHypotenuseLabels()
    {
        LinkedHashMap<Integer,String> labels = new LinkedHashMap<>();
        labels.put(TriangleProperty.SideA.ordinal(),Translator.translate("Przyprostokątna") +" I");
        labels.put(TriangleProperty.SideB.ordinal(),Translator.translate("Przyprostokątna") +" II");
        labels.put(TriangleProperty.SideC.ordinal(),Translator.translate("Przeciwprostokątna"));
        return labels;
    }

    /**
     * Makes the label table that instances are constructed with. The three sides, two acute
     * angles, the height onto the hypotenuse, area and perimeter are always present. With
     * allFormulas it also adds flagged entries for the right angle, the heights onto the legs, the
     * half-perimeter, and sines and cosines. Each entry carries its display label, a colour from
     * ShapeFactory and a GeometryKind.
     */
    public static TermTable buildTable(TriangleProperty triangleType,boolean allFormulas) {
        TermTable terms = new TermTable();
        terms.setTermKind(TriangleProperty.SideA.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.sideColor(),GeometryKind.Side);
        terms.setTermKind(TriangleProperty.SideB.ordinal(), new String[]{Translator.translate("b")}, ShapeFactory.sideColor(),GeometryKind.Side);
        terms.setTermKind(TriangleProperty.SideC.ordinal(), new String[]{Translator.translate("c")}, ShapeFactory.sideColor(),GeometryKind.Side);
        
        if(triangleType==TriangleProperty.Gamma)
        {
            // The height onto the hypotenuse is labelled h, while the sides keep their letter
            // labels.
            terms.setTermKind(TriangleProperty.HeightC.ordinal(), new String[]{Translator.translate("h")}, ShapeFactory.heightColor(),GeometryKind.Side);
            terms.setTermKind(TriangleProperty.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.areaColor(), GeometryKind.Area);
            terms.setTermKind(TriangleProperty.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ShapeFactory.perimeterColor(), GeometryKind.Area);
            terms.setTermKind(TriangleProperty.Alpha.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.angleColor(), GeometryKind.Angle);
            terms.setTermKind(TriangleProperty.Beta.ordinal(), new String[]{Translator.translate("β")}, ShapeFactory.angleColor(), GeometryKind.Angle);
            // Entries added with allFormulas go through setTermFlag with a true flag. HeightA is
            // labelled b because, with the right angle at gamma, the height onto a is leg b.
            // HeightB is labelled a for the same reason.
            if (allFormulas) {
                terms.setTermFlag(TriangleProperty.HeightA.ordinal(), new String[]{Translator.translate("b")}, ShapeFactory.heightColor(), GeometryKind.Side, true);
                terms.setTermFlag(TriangleProperty.HeightB.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.heightColor(), GeometryKind.Side, true);
                terms.setTermFlag(TriangleProperty.Gamma.ordinal(), new String[]{Translator.translate("γ")}, ShapeFactory.angleColor(), GeometryKind.Angle, true);


            }

        }
        else if(triangleType == TriangleProperty.Beta)
        {

            terms.setTermKind(TriangleProperty.HeightB.ordinal(), new String[]{Translator.translate("h")}, ShapeFactory.sideColor(),GeometryKind.Side);
            terms.setTermKind(TriangleProperty.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.areaColor(), GeometryKind.Area);
            terms.setTermKind(TriangleProperty.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ShapeFactory.perimeterColor(), GeometryKind.Area);
            terms.setTermKind(TriangleProperty.Alpha.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.angleColor(), GeometryKind.Angle);
            terms.setTermKind(TriangleProperty.Gamma.ordinal(), new String[]{Translator.translate("γ")}, ShapeFactory.angleColor(), GeometryKind.Angle);
            if(allFormulas) {
                terms.setTermFlag(TriangleProperty.Beta.ordinal(), new String[]{Translator.translate("β")}, ShapeFactory.angleColor(), GeometryKind.Angle, true);
                terms.setTermFlag(TriangleProperty.HeightA.ordinal(), new String[]{Translator.translate("c")}, ShapeFactory.heightColor(), GeometryKind.Side, true);
                terms.setTermFlag(TriangleProperty.HeightC.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.heightColor(), GeometryKind.Side, true);
            }
        }
        else if(triangleType==TriangleProperty.Alpha)
        {
            terms.setTermKind(TriangleProperty.HeightA.ordinal(), new String[]{Translator.translate("h")}, ShapeFactory.sideColor(),GeometryKind.Side);
            terms.setTermKind(TriangleProperty.Area.ordinal(), new String[]{Translator.translate("P")},ShapeFactory.areaColor(), GeometryKind.Area);
            terms.setTermKind(TriangleProperty.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ShapeFactory.perimeterColor(), GeometryKind.Area);
            terms.setTermKind(TriangleProperty.Beta.ordinal(), new String[]{Translator.translate("β")}, ShapeFactory.angleColor(), GeometryKind.Angle);
            terms.setTermKind(TriangleProperty.Gamma.ordinal(), new String[]{Translator.translate("γ")}, ShapeFactory.angleColor(), GeometryKind.Angle);
            if(allFormulas) {
                terms.setTermFlag(TriangleProperty.HeightB.ordinal(), new String[]{Translator.translate("c")}, ShapeFactory.heightColor(), GeometryKind.Side, true);
                terms.setTermFlag(TriangleProperty.HeightC.ordinal(), new String[]{Translator.translate("b")}, ShapeFactory.heightColor(), GeometryKind.Side, true);
                terms.setTermFlag(TriangleProperty.Alpha.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.angleColor(), GeometryKind.Angle, true);
            }
        }
        // The radius labels r and R are stored as plain strings without Translator.translate,
        // unlike the other labels.
        terms.setTermKind(TriangleProperty.Inradius.ordinal(), new String[]{"r"}, ShapeFactory.radiusColor(),GeometryKind.Side);
        terms.setTermKind(TriangleProperty.Circumradius.ordinal(), new String[]{"R"}, ShapeFactory.radiusColor(),GeometryKind.Side);

        terms.setTermKind(TriangleProperty.MedianA.ordinal(), new String[]{Translator.translate("m₁")}, ShapeFactory.heightColor(),GeometryKind.Side);
        terms.setTermKind(TriangleProperty.MedianB.ordinal(), new String[]{Translator.translate("m₂")}, ShapeFactory.heightColor(),GeometryKind.Side);
        terms.setTermKind(TriangleProperty.MedianC.ordinal(), new String[]{Translator.translate("m₃")}, ShapeFactory.heightColor(),GeometryKind.Side);
        
        // The segment labels c₁ and c₂ are added for every vertex type, not only for Gamma.
        terms.setTermKind(TriangleProperty.SideCSegmentToSideA.ordinal(), new String[]{Translator.translate("c₁")}, ShapeFactory.sideColor(),GeometryKind.Side);
        terms.setTermKind(TriangleProperty.SideCSegmentToSideB.ordinal(), new String[]{Translator.translate("c₂")}, ShapeFactory.sideColor(),GeometryKind.Side);

        // The sine and cosine entries use two-part labels, the function token name and then the
        // Greek angle letter, so they display as for instance sin α. All six are flagged and use
        // the angle colour.
        if(allFormulas)
        {
            terms.setTermFlag(TriangleProperty.HalfPerimeter.ordinal(), new String[]{Translator.translate("s")}, ShapeFactory.perimeterColor(), GeometryKind.Area, true);
        
            terms.setTermFlag(TriangleProperty.SineAlpha.ordinal(), new String[]{TokenTags.sinName,"α"},ShapeFactory.angleColor(),GeometryKind.Angle,true);
            terms.setTermFlag(TriangleProperty.SineBeta.ordinal(), new String[]{TokenTags.sinName,"β"},ShapeFactory.angleColor(),GeometryKind.Angle,true);
            terms.setTermFlag(TriangleProperty.SineGamma.ordinal(), new String[]{TokenTags.sinName,"γ"},ShapeFactory.angleColor(),GeometryKind.Angle,true);

            terms.setTermFlag(TriangleProperty.CosineAlpha.ordinal(), new String[]{TokenTags.cosName,"α"},ShapeFactory.angleColor(),GeometryKind.Angle,true);
            terms.setTermFlag(TriangleProperty.CosineBeta.ordinal(), new String[]{TokenTags.cosName,"β"},ShapeFactory.angleColor(),GeometryKind.Angle,true);
            terms.setTermFlag(TriangleProperty.CosineGamma.ordinal(), new String[]{TokenTags.cosName,"γ"},ShapeFactory.angleColor(),GeometryKind.Angle,true);
            
        }

    
        return terms;
    }

    public RenderedExpression circumradiusFromHypotenuseDefault() {
        return circumradiusFromHypotenuse(null);
    }
    /**
     * Renders R = hypotenuse / 2, since the circumcentre of a right triangle is the midpoint of
     * the hypotenuse. For a 3-4-5 triangle, a hypotenuse of 5 gives R = 2.5.
     */
    public RenderedExpression circumradiusFromHypotenuse(Numeric hypotenuseValue) {
        ExpressionBuilder r = new ExpressionBuilder(terms);
        r.load(termAt(TriangleProperty.Circumradius.ordinal()));
        r.addToken(" = ");
        r.addToken(TokenTags.fractionStart);
        r.addTokenGroupedWithPolicy(TokenTags.counterStart,hypotenuse.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        r.addToken(TokenTags.counterEnd);
        r.addToken(TokenTags.denominatorStart);
        r.addToken("2");
        r.addToken(TokenTags.denominatorEnd);
        r.addToken(TokenTags.fractionEnd);

        // The map stays null when no number is given, so buildWith receives null and the equation
        // is rendered with labels only. Every formula method below follows this pattern.
        HashMap<Integer,Numeric> values = null;
        if(hypotenuseValue!=null)
        {
            values = new HashMap<>();
            values.put(hypotenuse.ordinal(), hypotenuseValue);
        }

        return r.buildWith(values);
    }

    public RenderedExpression hypotenuseFromCircumradiusDefault() {
        return hypotenuseFromCircumradius(null);
    }

    /**
     * Renders hypotenuse = 2 * R, the inverse of circumradiusFromHypotenuse. With R = 2.5 the
     * result is 5.
     */
    public RenderedExpression hypotenuseFromCircumradius(Numeric circumradiusValue) {
        ExpressionBuilder r = new ExpressionBuilder(terms);
        r.load(termAt(hypotenuse.ordinal()));
        r.addToken(" = ");
        r.addToken("2");
        r.addTokenGroupedWithPolicy("*",TriangleProperty.Circumradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer,Numeric> values = null;
        if(circumradiusValue!=null)
        {
            values = new HashMap<>();
            values.put(TriangleProperty.Circumradius.ordinal(), circumradiusValue);
        }

        return r.buildWith(values);
    }

    public RenderedExpression hypotenuseFromMedianDefault() {
        return hypotenuseFromMedian(null);
    }

    /**
     * Renders hypotenuse = 2 * median, because the median to the hypotenuse is half of it. A
     * median of 2.5 gives a hypotenuse of 5.
     */
    public RenderedExpression hypotenuseFromMedian(Numeric medianValue) {
        ExpressionBuilder r = new ExpressionBuilder(terms);
        r.load(termAt(hypotenuse.ordinal()));
        r.addToken(" = ");
        r.addToken("2");
        r.addTokenGroupedWithPolicy("*",medianToHypotenuse.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer,Numeric> values = null;
        if(medianValue!=null)
        {
            values = new HashMap<>();
            values.put(medianToHypotenuse.ordinal(), medianValue);
        }

        return r.buildWith(values);
    }

    /**
     * sideKey must be the ordinal of a hypotenuse segment, SideCSegmentToSideA or
     * SideCSegmentToSideB.
     */
    public RenderedExpression sideFromHeightDefault(int sideKey) {
        return sideFromHeightFormula(sideKey,null,null);
    }
    /**
     * Renders segment = h² / other segment, which comes from h² = c₁·c₂. In a 3-4-5 triangle, h =
     * 2.4 and the segments are 1.8 and 3.2, so 5.76 / 3.2 gives 1.8. heightValue is keyed to the
     * height onto the hypotenuse and segmentValue to the other segment.
     */
    public RenderedExpression sideFromHeightFormula(int sideKey,Numeric heightValue,Numeric segmentValue) {

        // TriangleProperty.values()[sideKey] throws ArrayIndexOutOfBoundsException for an
        // out-of-range key. A key that is not a segment maps to Unknown, and Unknown's ordinal
        // becomes the denominator term.
        TriangleProperty sideTerm = getOtherSegment(TriangleProperty.values()[sideKey]);
        TriangleProperty mainSide = getHeightToBase();
        ExpressionBuilder r = new ExpressionBuilder(terms);
        r.load(termAt(sideKey));
        r.addToken(" = ");
        r.addToken(TokenTags.fractionStart);
        r.addTokenGroupedWithPolicy(TokenTags.counterStart,mainSide.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        r.addToken(TokenTags.powStart);
        r.addToken("2");
        r.addToken(TokenTags.powEnd);
        r.addToken(TokenTags.counterEnd);
        r.addTokenGroupedWithPolicy(TokenTags.denominatorStart,sideTerm.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        r.addToken(TokenTags.denominatorEnd);
        r.addToken(TokenTags.fractionEnd);


        

        HashMap<Integer,Numeric> values = null;
        // Either value may be given alone, and only the given one is put in the map.
        if(heightValue!=null || segmentValue!=null)
        {
            values = new HashMap<>();
            if(heightValue!=null) values.put(mainSide.ordinal(),heightValue);
            if(segmentValue != null) values.put(sideTerm.ordinal(),segmentValue);
        }

        return r.buildWith(values);

    }
    
    public RenderedExpression inradiusFormulaOf(int index)
    {
        return inradiusFormulaWithTerms(index,null,null);
    }
    
    /**
     * The same method renders either radius from the perimeter and the other radius. For the
     * inradius it gives r = (Obw − 4R) / 2. For any other index, typically the circumradius, it
     * gives R = (Obw − 2r) / 4. For a 3-4-5 triangle, Obw = 12 and R = 2.5, so r = (12 − 10) / 2 =
     * 1, and R = (12 − 2) / 4 = 2.5.
     */
    public RenderedExpression inradiusFormulaWithTerms(int inr,Numeric otherValue,Numeric perimeterValue) {
        TriangleProperty leg = TriangleProperty.Inradius;
        // leg names the radius on the right-hand side. It is the circumradius when the inradius is
        // being solved for, and the inradius otherwise.
        if(inr == leg.ordinal()) leg = TriangleProperty.Circumradius;
        
        ExpressionBuilder  r = new ExpressionBuilder(terms);
        r.load(termAt(inr));
        r.addToken(" = ");
        r.addToken(TokenTags.fractionStart);
        r.addTokenGroupedWithPolicy(TokenTags.counterStart,TriangleProperty.Perimeter.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        // The coefficient and the denominator swap between the branches: 4 and 2 for r, 2 and 4
        // for R.
        if(inr == TriangleProperty.Inradius.ordinal())
        {
            r.addToken(" - ");
            r.addToken("4");
            r.addTokenGroupedWithPolicy("*",leg.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            r.addToken(TokenTags.counterEnd);
            r.addToken(TokenTags.denominatorStart);
            r.addToken("2");
        }
        else {
            r.addToken(" - ");
            r.addToken("2");
            r.addTokenGroupedWithPolicy("*",leg.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            r.addToken(TokenTags.counterEnd);
            r.addToken(TokenTags.denominatorStart);
            r.addToken("4");
        }
        r.addToken(TokenTags.denominatorEnd);
        r.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if(perimeterValue!=null || otherValue!=null)
        {
            values = new HashMap<>();
            if(perimeterValue!=null) values.put(TriangleProperty.Perimeter.ordinal(),perimeterValue);
            // otherValue is keyed to the other radius chosen above, not to the radius on the
            // left-hand side.
            if(otherValue!=null) values.put(leg.ordinal(),otherValue);
        }

        return r.buildWith(values);

    }
    public RenderedExpression inradiusFromArea()
    {
        return inradiusFromAreaWith(null,null);
    }
    /**
     * Renders r = 2P / Obw, since area equals inradius times half-perimeter. For a 3-4-5 triangle,
     * 2·6 / 12 = 1.
     */
    public RenderedExpression inradiusFromAreaWith(Numeric areaValue, Numeric perimeterValue) {
        ExpressionBuilder  r = new ExpressionBuilder(terms);
        r.load(termAt(TriangleProperty.Inradius.ordinal()));
        r.addToken(" = ");
        r.addToken(TokenTags.fractionStart);
        r.addToken(TokenTags.counterStart);
        r.addToken("2");
        r.addTokenGroupedWithPolicy("*",TriangleProperty.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        r.addToken(TokenTags.counterEnd);
        r.addTokenGroupedWithPolicy(TokenTags.denominatorStart, TriangleProperty.Perimeter.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        r.addToken(TokenTags.denominatorEnd);
        r.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> values = null;
        if(areaValue!=null || perimeterValue!=null)
        {
            values = new HashMap<>();
            if(areaValue!=null) values.put(TriangleProperty.Area.ordinal(),areaValue);
            if(perimeterValue!=null) values.put(TriangleProperty.Perimeter.ordinal(),perimeterValue);
        }

        return r.buildWith(values);
    }
    public RenderedExpression inradiusFromLegs() {
        return inradiusFromLegsWith(null,null,null);
    }
    /**
     * Renders r = (legA + legB − hypotenuse) / 2. For 3, 4 and 5 this gives (3 + 4 − 5) / 2 = 1.
     * The parameter hypotenuse hides the field, so the field is reached through this.hypotenuse.
     * heightA and heightB carry the values of legA and legB.
     */
    public RenderedExpression inradiusFromLegsWith(Numeric hypotenuse,Numeric heightA,Numeric heightB)
    {
        ExpressionBuilder  r = new ExpressionBuilder(terms);
        r.load(termAt(TriangleProperty.Inradius.ordinal()));
        r.addToken(" = ");
        r.addToken(TokenTags.fractionStart);
        r.addTokenGroupedWithPolicy(TokenTags.counterStart, legA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        r.addTokenGroupedWithPolicy(" + ",legB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        r.addTokenGroupedWithPolicy(" - ",this.hypotenuse.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        r.addToken(TokenTags.counterEnd);
        r.addToken(TokenTags.denominatorStart);
        r.addToken("2");
        r.addToken(TokenTags.denominatorEnd);
        r.addToken(TokenTags.fractionEnd);
        
        HashMap<Integer,Numeric> values = null;
        if(heightA!=null || heightB!=null||hypotenuse!=null)
        {
            values = new HashMap<>();
            if(heightA!=null) values.put(legA.ordinal(),heightA);
            if(heightB!=null) values.put(legB.ordinal(),heightB);
            if(hypotenuse!=null) values.put(this.hypotenuse.ordinal(),hypotenuse);
        }

        return r.buildWith(values);
        
    }

    /**
     * Fixed mapping that does not depend on triangleType. The segment next to a belongs to Beta
     * and the one next to b belongs to Alpha. Any other input gives Unknown.
     */
    public TriangleProperty getSegmentAngle(TriangleProperty segmentValue) {
        switch(segmentValue)
        {
            case SideCSegmentToSideA:
                return TriangleProperty.Beta;
            case SideCSegmentToSideB:
                return TriangleProperty.Alpha;
            default:
                return TriangleProperty.Unknown;
        }
    }

    /**
     * Gives the leg whose projection the segment is, a for SideCSegmentToSideA and b for
     * SideCSegmentToSideB. Any other input gives Unknown.
     */
    public TriangleProperty getSegmentSide(TriangleProperty segmentValue) {
        switch(segmentValue) {
            case SideCSegmentToSideA:
                return TriangleProperty.SideA;
            case SideCSegmentToSideB:
                return TriangleProperty.SideB;
            default:
                return TriangleProperty.Unknown;
        } }

    /**
     * Swaps the two hypotenuse segments and returns Unknown for anything else. The segment-based
     * formulas use it to find the second factor or term.
     */
    public TriangleProperty getOtherSegment(TriangleProperty segmentValue) {
        switch(segmentValue) {
            case SideCSegmentToSideA:
                return TriangleProperty.SideCSegmentToSideB;
            case SideCSegmentToSideB:
                return TriangleProperty.SideCSegmentToSideA;
            default:
                return TriangleProperty.Unknown;
        }
    }

    /**
     * Gives the side a height lies along or falls on. The height onto the hypotenuse maps to the
     * hypotenuse. A height onto a leg maps to the other leg, because it coincides with that leg:
     * with the right angle at Gamma, HeightA gives SideB. Other inputs give null.
     */
    public TriangleProperty getHeightBaseSide(TriangleProperty heightVal) {
        if(heightVal == getHeightToBase()) return getHypotenuse();
        switch(heightVal)
        {
            case HeightA:
                // Only Gamma maps HeightA to SideB. For Beta, the height onto a lies along c. For
                // Alpha, HeightA is the height onto the hypotenuse and was handled above.
                return getTriangleType()==TriangleProperty.Gamma?TriangleProperty.SideB:TriangleProperty.SideC;
            case HeightB:
                return getTriangleType()==TriangleProperty.Gamma?TriangleProperty.SideA:TriangleProperty.SideC;
            case HeightC:
                return getTriangleType()==TriangleProperty.Alpha?TriangleProperty.SideB:TriangleProperty.SideA;
            default:
                return null;
        }
    }

    /**
     * Maps a side to the median drawn to it and returns null for anything that is not a side. A
     * null argument throws NullPointerException in the switch.
     */
    public TriangleProperty getMedianOfSide(TriangleProperty medianLine)
    {
        switch(medianLine)
        {
            case SideA:
                return TriangleProperty.MedianA;
            case SideB:
                return TriangleProperty.MedianB;
            case SideC:
                return TriangleProperty.MedianC;
            default:
                return null;
        }
    }
    public TriangleProperty getTriangleType() {
        return triangleType;
    }

    protected void setTriangleType(TriangleProperty triangleType) {
        this.triangleType = triangleType;
    }
    public RenderedExpression sideRelationDefault(int leg)
    {
        return sideRelation(leg,null,null);
    }

    
    /**
     * Renders legA² + legB² = hypotenuse². The builder is made on first call and then reused, so
     * legs changed later through the setters do not appear. There is no load call, so the equation
     * starts directly with the legA term.
     */
    public RenderedExpression pythagoreanIdentity() {
            
        if(identityBuilder==null)
        {

            identityBuilder = new ExpressionBuilder(terms);

            identityBuilder.addTokenWithTerm("",legA.ordinal());
            identityBuilder.addToken(TokenTags.powStart);
            identityBuilder.addToken("2");
            identityBuilder.addToken(TokenTags.powEnd);
            identityBuilder.addTokenWithTerm(" + ",legB.ordinal());
            identityBuilder.addToken(TokenTags.powStart);
            identityBuilder.addToken("2");
            identityBuilder.addToken(TokenTags.powEnd);
            identityBuilder.addTokenWithTerm(" = ", hypotenuse.ordinal());
            identityBuilder.addToken(TokenTags.powStart);
            identityBuilder.addToken("2");
            identityBuilder.addToken(TokenTags.powEnd);


        }
        
        // Always built with null values, so this identity never shows numbers.
        return identityBuilder.buildWith(null);
    }

     public RenderedExpression hypotenuseSquaredFormulaDefault()
    {
     return hypotenuseSquaredFormula(null,null);
    }

     public RenderedExpression circumradiusFromAreaDefault() {
         return circumradiusFromArea(null,null);
     }

     /**
      * Renders R = (P − r²) / (2r). For a 3-4-5 triangle, P = 6 and r = 1, so (6 − 1) / 2 = 2.5.
      * The inradius appears in both numerator and denominator, and one value in the map fills both
      * places.
      */
     public RenderedExpression circumradiusFromArea(Numeric inradius,Numeric area) {
            
         ExpressionBuilder  r = new ExpressionBuilder(terms);
         r.load(termAt(TriangleProperty.Circumradius.ordinal()));
         r.addToken(" = ");
         r.addToken(TokenTags.fractionStart);
         r.addTokenGroupedWithPolicy(TokenTags.counterStart,TriangleProperty.Area.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
         r.addTokenGroupedWithPolicy(" - ",TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
         r.addToken(TokenTags.powStart);
         r.addToken("2");
         r.addToken(TokenTags.powEnd);
         r.addToken(TokenTags.counterEnd);
         r.addToken(TokenTags.denominatorStart);
         r.addToken("2");
         r.addTokenGroupedWithPolicy("*", TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
         r.addToken(TokenTags.denominatorEnd);
         r.addToken(TokenTags.fractionEnd);

         HashMap<Integer,Numeric> values = null;
         if(area!=null || inradius!=null)
         {
             values = new HashMap<>();
             if(area!=null) values.put(TriangleProperty.Area.ordinal(),area);
             if(inradius!=null) values.put(TriangleProperty.Inradius.ordinal(),inradius);
         }

         return r.buildWith(values);
     }
     
     
     /**
      * Renders hypotenuse = √(legA² + legB²). With legs 3 and 4, √(9 + 16) = 5. The token sequence
      * is cached in squaredBuilder on first call, but the value map is rebuilt on every call, so
      * different numbers can be substituted each time.
      */
     public RenderedExpression hypotenuseSquaredFormula(Numeric a,Numeric b){

        if(squaredBuilder==null)
         {
                 
            squaredBuilder = new ExpressionBuilder(terms);

            squaredBuilder.load(termAt(hypotenuse.ordinal()));
            squaredBuilder.addToken(" = ");
            squaredBuilder.addTokenGroupedWithPolicy(TokenTags.sqrtStart,legA.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            squaredBuilder.addToken(TokenTags.powStart);
            squaredBuilder.addToken("2");
            squaredBuilder.addToken(TokenTags.powEnd);
            squaredBuilder.addTokenGroupedWithPolicy(" + ", legB.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            squaredBuilder.addToken(TokenTags.powStart);
            squaredBuilder.addToken("2");
            squaredBuilder.addToken(TokenTags.powEnd);
            squaredBuilder.addToken(TokenTags.sqrtEnd);


}

            HashMap<Integer,Numeric> values = null;
           if(b!=null || a!=null)
            {
                values = new HashMap<>();
                if(a!=null) values.put(legA.ordinal(),a);
                if(b!=null) values.put(legB.ordinal(),b);
            }
        
        return squaredBuilder.buildWith(values);
        
    }
    
    public RenderedExpression trigFormulaDefault(int key, TrigFunction.Kind f)
    {
        return trigFormulaWithValues(key,f,null,null);
    }
    /**
     * Keeps the trig function symbolic. It forwards with allFunctions false, so the angle is never
     * evaluated.
     */
    public RenderedExpression trigFormulaWithValues(int key, TrigFunction.Kind f,Numeric sideValue,Numeric angleDeg)
    {
        return trigFormulaFull(key,f,sideValue,angleDeg,false);
    }
    /**
     * Renders a leg as another side times a trig function of an acute angle. For legA the choices
     * are c·sin angleA, c·cos angleB, legB·tg angleA and legB·ctg angleB, and legB mirrors them.
     * The side and angle keys come from the key and f cases, and a key that is neither leg leaves
     * both at −1. For example, c = 5 with sin α = 0.6 gives a = 3.
     */
    public RenderedExpression trigFormulaFull(int key, TrigFunction.Kind f,Numeric sideValue,Numeric angleDeg,boolean allFunctions)
    {

        trigFormulaBuilder = new ExpressionBuilder(terms);

        trigFormulaBuilder.load(termAt(key));

        boolean angleAndSideResolvedByFunction = false;
        // With allFunctions and an angle value, f is evaluated on that angle. If a result comes
        // back, it replaces angleDeg and the function name is left out of the equation, so the
        // angle's slot shows the ratio itself. A null result keeps the symbolic function.
        if(allFunctions && angleDeg !=null)
        {
            Expression e = TrigFunction.wrap(angleDeg);
            Numeric a = new TrigFunction(f,e).evaluate();
            if(a!=null)
            {
                angleDeg = a;
                angleAndSideResolvedByFunction = true;

            }

        }
        int angle=-1;
        int side=-1;
        String trigFunction="";
        // legA is opposite angleA, so sine pairs the hypotenuse with angleA and cosine pairs it
        // with angleB. Tangent and cotangent use legB with the same two angles.
        if(key == legA.ordinal())
        {
            //a = b ctg β = c sin α = c cos β  = ​b tg α
            switch(f)
            {
                case Sin:
                    trigFunction = TokenTags.sinName;
                    side = hypotenuse.ordinal();
                    angle = angleA.ordinal();
                    break;
                case Cos:
                    trigFunction = TokenTags.cosName;
                    side = hypotenuse.ordinal();
                    angle = angleB.ordinal();
                    break;
                case Tg:
                    trigFunction = TokenTags.tgName;
                    side = legB.ordinal();
                    angle = angleA.ordinal();
                    break;
                case Ctg:
                    trigFunction = TokenTags.ctgName;
                    side = legB.ordinal();
                    angle = angleB.ordinal();
                    break;
            }
        }
        else if(key == legB.ordinal()){

            //b = c sin β = c cos α =a ctg α = a tg β
            switch(f)
            {
                // legB is opposite angleB, so every angle choice here is the mirror image of the
                // legA branch.
                case Sin:
                    side = hypotenuse.ordinal();
                    angle = angleB.ordinal();
                    trigFunction = TokenTags.sinName;
                    break;
                case Cos:
                    side = hypotenuse.ordinal();
                    angle = angleA.ordinal();
                    trigFunction = TokenTags.cosName;
                    break;
                case Tg:
                    side = legA.ordinal();
                    angle = angleB.ordinal();
                    trigFunction = TokenTags.tgName;
                    break;
                case Ctg:
                    side = legA.ordinal();
                    angle = angleA.ordinal();
                    trigFunction = TokenTags.ctgName;
                    break;
            }
        }
        // side and angle stay −1 and the function name stays empty if the key is neither leg or f
        // has no case. These go into the builder unchanged.
        trigFormulaBuilder.addTokenWithTerm(" = ",side);

        if(angleAndSideResolvedByFunction)
        {
            trigFormulaBuilder.addTokenGroupedWithPolicy("*",angle, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        }
        else
        {
            trigFormulaBuilder.addToken("*");

            trigFormulaBuilder.addTokenGroupedWithPolicy(trigFunction,angle, TokenGroup.BracketPolicy.NotDisplay);

        }

        // When the function was evaluated, the number keyed to the angle is the function's value
        // and not the angle in degrees.
        HashMap<Integer,Numeric> values = null;
        if(sideValue !=null || angleDeg!=null)
        {
            values = new HashMap<>();
            if(sideValue !=null) values.put(side,sideValue);
            if(angleDeg!=null) values.put(angle,angleDeg);
        }

        return trigFormulaBuilder.buildWith(values);
        
    }
    
    public RenderedExpression trigRatioFormula(int key, TrigFunction.Kind f)
    {
        return trigRatioFormulaFull(key,f,null,null);
    }



    /**
     * Keeps the tangent symbolic by forwarding with allFunctions false.
     */
    public RenderedExpression sideFromAreaDefault(int key, Numeric areaValue, Numeric angleDeg) {
        return sideFromAreaFormula(key,areaValue,angleDeg,false);
    }

    /**
     * Renders leg = √(2P / tg θ), where θ is the angle getOppositeAngle pairs with the leg, which
     * is angleB for legA. Since tg angleB = legB / legA, the ratio 2P / tg θ comes down to legA².
     * For P = 6 and tg θ = 4/3, √(12 · 3/4) = 3. With allFunctions, the tangent is evaluated and
     * its value is shown in the angle's slot.
     */
    public RenderedExpression sideFromAreaFormula(int key, Numeric areaValue, Numeric angleDeg, boolean allFunctions) {
        Numeric angleValue;
        boolean resolvedByFunction;
        // A null result from the tangent evaluation falls back to the raw angle and the symbolic
        // tg token.
        if(allFunctions && angleDeg!=null)
        {
            Expression e = TrigFunction.wrap(angleDeg);
            angleValue = new TrigFunction(TrigFunction.Kind.Tg,e).evaluate();
            if(angleValue!=null)
            {
                resolvedByFunction = true;
            }
            else
            {
                angleValue = angleDeg;
                resolvedByFunction = false;
            }
        }
        else
        {
            angleValue = angleDeg;
            resolvedByFunction = false;
        }

        ExpressionBuilder r = new ExpressionBuilder(terms);
        r.load(termAt(key));
        r.addToken(" = ");
        r.addToken(TokenTags.sqrtStart);
        r.addToken(TokenTags.fractionStart);
        r.addToken(TokenTags.counterStart);
        r.addToken("2");
        r.addTokenGroupedWithPolicy("*",TriangleProperty.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        r.addToken(TokenTags.counterEnd);
        // key must be the ordinal of legA or legB. For any other key, getOppositeAngle returns
        // null and the .ordinal() calls below throw NullPointerException.
        TriangleProperty side = TriangleProperty.values()[key];
        if(resolvedByFunction)
        {
            // the tangent was evaluated, so the value replaces the function
            r.addTokenGroupedWithPolicy(TokenTags.denominatorStart,getOppositeAngle(side).ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        }
        else
        {
            r.addToken(TokenTags.denominatorStart);
            r.addTokenGroupedWithPolicy(TokenTags.tgName,getOppositeAngle(side).ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        }
        r.addToken(TokenTags.denominatorEnd);
        r.addToken(TokenTags.fractionEnd);
        r.addToken(TokenTags.sqrtEnd);

        // angleValue is null only when angleDeg was null. In the tangent-evaluated case the map
        // holds the tangent, not the angle.
        HashMap<Integer,Numeric> values = null;
        if(areaValue!=null || angleValue!=null)
        {
            values = new HashMap<>();
            if(areaValue!=null) values.put(TriangleProperty.Area.ordinal(),areaValue);
            if(angleValue!=null) values.put(getOppositeAngle(side).ordinal(),angleValue);
        }

        return r.buildWith(values);
    }

    
    /**
     * Renders a trig ratio of an acute angle as a fraction of two sides. tg angleA is legA / legB,
     * sin angleA is legA / hypotenuse, and the complementary function of angleB gives the same
     * fraction. For legs 3 and 4 with legA = 3, tg α is rendered as 3/4. sideValue is keyed to the
     * numerator side and angleDeg to the denominator side.
     */
    public RenderedExpression trigRatioFormulaFull(int key, TrigFunction.Kind f, Numeric sideValue, Numeric angleDeg) {
        
        trigRatioBuilder = new ExpressionBuilder(terms);

        switch(f)
        {

            case Ctg:
                trigRatioBuilder.addToken(TokenTags.ctgName);
                break;
            case Cos:
                trigRatioBuilder.addToken(TokenTags.cosName);
                break;
            case Sin:
                trigRatioBuilder.addToken(TokenTags.sinName);
                break;
            case Tg:
                trigRatioBuilder.addToken(TokenTags.tgName);
                break;
        }
        trigRatioBuilder.load(termAt(key));
        trigRatioBuilder.addToken(" = ");

        int side = -1;
        int sideAdjacent = -1;
        // && binds tighter than ||, so each test reads as (f, angleA) or (complementary f,
        // angleB). A key that is not one of the two acute angles matches no case and leaves both
        // sides at −1.
        if(f==TrigFunction.Kind.Tg && key == angleA.ordinal() || (f ==TrigFunction.Kind.Ctg && key == angleB.ordinal()))
        {

            side = legA.ordinal();
            sideAdjacent = legB.ordinal();

        }
        else if(f==TrigFunction.Kind.Ctg && key == angleA.ordinal() || (f ==TrigFunction.Kind.Tg && key == angleB.ordinal()))
        {

            side = legB.ordinal();
            sideAdjacent = legA.ordinal();
        }
        else if(f==TrigFunction.Kind.Sin && key == angleA.ordinal() || (f ==TrigFunction.Kind.Cos && key == angleB.ordinal()))
        {


            side = legA.ordinal();
            sideAdjacent = hypotenuse.ordinal();
        }
        else if(f==TrigFunction.Kind.Cos && key == angleA.ordinal() || (f ==TrigFunction.Kind.Sin && key == angleB.ordinal()))
        {

            side = legB.ordinal();
            sideAdjacent = hypotenuse.ordinal();

        }
        
        trigRatioBuilder.addToken(TokenTags.fractionStart);

        trigRatioBuilder.addTokenGroupedWithPolicy(TokenTags.counterStart,side, TokenGroup.BracketPolicy.NotDisplay);
        trigRatioBuilder.addToken(TokenTags.counterEnd);
        trigRatioBuilder.addTokenGroupedWithPolicy(TokenTags.denominatorStart,sideAdjacent, TokenGroup.BracketPolicy.NotDisplay);
        trigRatioBuilder.addToken(TokenTags.denominatorEnd);
        trigRatioBuilder.addToken(TokenTags.fractionEnd);


        

        // Both numbers go to side terms: sideValue to the numerator and angleDeg to the
        // denominator, not to the angle itself.
        HashMap<Integer,Numeric> values = null;
        if(sideValue!=null || angleDeg!=null)
        {
            values = new HashMap<>();
            if(sideValue!=null) values.put(side,sideValue);
            if(angleDeg!=null) values.put(sideAdjacent,angleDeg);
        }
        return trigRatioBuilder.buildWith(values);

    
        
    }
    
    /**
     * Forwards with no numbers. key must be legA's ordinal to get legB on the right, and any other
     * key gets legA.
     */
    public RenderedExpression legFromOtherLegDefault(int key) {
    
        return legFromOtherLeg(key,null,null);
        
    }
    public RenderedExpression segmentFormulaDefault(int whichSegment) {
        return segmentFormula(whichSegment,null,null);
    }

    
    /**
     * Renders segment = hypotenuse − other segment. With c = 5 and the other segment 3.2, this
     * gives 1.8. segmentValue must be a segment ordinal, and anything else makes the subtracted
     * term Unknown.
     */
    public RenderedExpression segmentFormula(int segmentValue, Numeric hypotenuseValue, Numeric otherSegmentValue) {
            
        TriangleProperty segment = getOtherSegment(TriangleProperty.values()[segmentValue]);
        TriangleProperty mainSide = getHypotenuse();
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(segmentValue));
        builder.addTokenGroupedWithPolicy(" = ",mainSide.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" - ",segment.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        

        HashMap<Integer,Numeric> values = null;
        if(hypotenuseValue!=null || otherSegmentValue!=null)
        {
            values = new HashMap<>();
            if(hypotenuseValue!=null) values.put(mainSide.ordinal(),hypotenuseValue);
            if(otherSegmentValue!=null) values.put(segment.ordinal(),otherSegmentValue);
        }
        return builder.buildWith(values);
    }
    /**
     * Renders one side from another side and the inradius, in one of three forms. If side is the
     * hypotenuse, heightOrMedian is read as a leg x and the result is (x² − 2xr + 2r²) / (x − 2r).
     * If heightOrMedian is the hypotenuse, a leg is solved from c and r. Otherwise it is a leg
     * from the other leg: (2xr − 2r²) / (x − 2r). sideValue is keyed to heightOrMedian.
     */
    public RenderedExpression sideFormulaWithTerms(int side,int heightOrMedian,Numeric inradius,Numeric sideValue)
    {

        ExpressionBuilder r = new ExpressionBuilder(terms);
        r.load(termAt(side));

        // For leg x = 3 and r = 1: (9 − 6 + 2) / (3 − 2) = 5, the hypotenuse of the 3-4-5
        // triangle.
        if(side==hypotenuse.ordinal())
        {
            r.addToken(" = ");
            r.addToken(TokenTags.fractionStart);

            r.addTokenGroupedWithPolicy(TokenTags.counterStart,heightOrMedian, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            r.addToken(TokenTags.powStart);
            r.addToken("2");
            r.addToken(TokenTags.powEnd);
            r.addToken(" - ");
            r.addToken("2");
            r.addTokenGroupedWithPolicy("*",heightOrMedian, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            r.addTokenGroupedWithPolicy("*",TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            r.addToken(" + ");
            r.addToken("2");
            r.addTokenGroupedWithPolicy("*",TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            r.addToken(TokenTags.powStart);
            r.addToken("2");
            r.addToken(TokenTags.powEnd);
            r.addToken(TokenTags.counterEnd);
            r.addTokenGroupedWithPolicy(TokenTags.denominatorStart,heightOrMedian, TokenGroup.BracketPolicy.NotDisplay);

            r.addToken(" - ");
            r.addToken("2");
            r.addTokenGroupedWithPolicy("*",TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            r.addToken(TokenTags.denominatorEnd);
            r.addToken(TokenTags.fractionEnd);

        }
        else if(heightOrMedian==hypotenuse.ordinal())
        {
            // Leg = (c + 2r ± √(c² − 4cr − 4r²)) / 2, the two roots of the quadratic that the legs
            // satisfy. For c = 5 and r = 1 the root is √1, so the legs are 4 and 3.
            r.addToken(" = ");
            r.addToken(TokenTags.fractionStart);

            r.addTokenGroupedWithPolicy(TokenTags.counterStart,hypotenuse.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            r.addToken(" + ");
            r.addToken("2");
            r.addTokenGroupedWithPolicy("*",TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

            // The sign picks the root. legA gets the larger root and any other side gets the
            // smaller one.
            if(side==legA.ordinal()) r.addToken(" + ");
            else r.addToken(" - ");

            r.addTokenGroupedWithPolicy(TokenTags.sqrtStart,hypotenuse.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            r.addToken(TokenTags.powStart);
            r.addToken("2");
            r.addToken(TokenTags.powEnd);
            r.addToken(" - ");
            r.addToken("4");
            r.addTokenGroupedWithPolicy("*",hypotenuse.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            r.addTokenGroupedWithPolicy("*",TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            r.addToken(" - ");
            r.addToken("4");
            r.addTokenGroupedWithPolicy("*",TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            r.addToken(TokenTags.powStart);
            r.addToken("2");
            r.addToken(TokenTags.powEnd);
            r.addToken(TokenTags.sqrtEnd);
            r.addToken(TokenTags.counterEnd);
            r.addToken(TokenTags.denominatorStart);
            r.addToken("2");
            r.addToken(TokenTags.denominatorEnd);
            r.addToken(TokenTags.fractionEnd);
        }
        else {
            // For other leg x = 3 and r = 1: (6 − 2) / (3 − 2) = 4.
            r.addToken(" = ");
            r.addToken(TokenTags.fractionStart);

            r.addToken(TokenTags.counterStart);
            r.addToken("2");
            r.addTokenGroupedWithPolicy("*",heightOrMedian, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            r.addTokenGroupedWithPolicy("*",TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            r.addToken(" - ");
            r.addToken("2");
            r.addTokenGroupedWithPolicy("*",TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            r.addToken(TokenTags.powStart);
            r.addToken("2");
            r.addToken(TokenTags.powEnd);
            r.addToken(TokenTags.counterEnd);

            r.addTokenGroupedWithPolicy(TokenTags.denominatorStart,heightOrMedian, TokenGroup.BracketPolicy.NotDisplay);

            r.addToken(" - ");
            r.addToken("2");
            r.addTokenGroupedWithPolicy("*",TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            r.addToken(TokenTags.denominatorEnd);
            r.addToken(TokenTags.fractionEnd);

        }

        // Only the given side and the inradius are substituted. In the hypotenuse branch, the
        // hypotenuse value cannot be supplied.
        HashMap<Integer,Numeric> values = null;
        if(sideValue!=null || inradius!=null)
        {
            values = new HashMap<>();
            if(sideValue!=null) values.put(heightOrMedian,sideValue);
            if(inradius!=null) values.put(TriangleProperty.Inradius.ordinal(),inradius);
        }

        return r.buildWith(values);

    }
    public RenderedExpression areaFromInradiusDefault() {
        return areaFromInradius(null,null);
    }

    public RenderedExpression perimeterFromAreaDefault() {
        return perimeterFromArea(null,null);
    }

    /**
     * Renders P = r · (2R + r), which follows from Obw = 4R + 2r and P = r·Obw/2. For r = 1 and R
     * = 2.5 this gives 1 · 6 = 6.
     */
    public RenderedExpression areaFromInradius(Numeric inradius, Numeric circumradius) {
        ExpressionBuilder r = new ExpressionBuilder(terms);
        r.load(termAt(TriangleProperty.Area.ordinal()));


        // The parentheses are literal tokens, so the sum 2R + r stays grouped regardless of how
        // the substituted values are bracketed.
        r.addTokenGroupedWithPolicy(" = ",TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        r.addToken("*");
        r.addToken("(");
        r.addToken("2");
        r.addTokenGroupedWithPolicy("*",TriangleProperty.Circumradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        r.addTokenGroupedWithPolicy(" + ",TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        r.addToken(")");

        HashMap<Integer,Numeric> values = null;
        if( circumradius!=null || inradius!=null)
        {
            values = new HashMap<>();
            if(circumradius!=null) values.put(TriangleProperty.Circumradius.ordinal(),circumradius);
            if(inradius!=null) values.put(TriangleProperty.Inradius.ordinal(),inradius);
        }
        return r.buildWith(values);

    }

    /**
     * Renders Obw = √(c² + 4P) + c. This holds because (a + b)² = c² + 2ab = c² + 4P. For c = 5
     * and P = 6, √49 + 5 = 12. The parameter hypotenuse hides the role field, which is why
     * this.hypotenuse is used for the term.
     */
    public RenderedExpression perimeterFromArea(Numeric hypotenuse, Numeric area) {
        ExpressionBuilder r = new ExpressionBuilder(terms);
        r.load(termAt(TriangleProperty.Perimeter.ordinal()));
        r.addToken(" = ");
        r.addTokenGroupedWithPolicy(TokenTags.sqrtStart,this.hypotenuse.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        r.addToken(TokenTags.powStart);
        r.addToken("2");
        r.addToken(TokenTags.powEnd);
        r.addToken(" + ");
        r.addToken("4");
        r.addTokenGroupedWithPolicy("*",TriangleProperty.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        r.addToken(TokenTags.sqrtEnd);
        r.addTokenGroupedWithPolicy(" + ",this.hypotenuse.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer,Numeric> values = null;
        if(hypotenuse!=null || area!=null)
        {
            values = new HashMap<>();
            if(hypotenuse!=null) values.put(this.hypotenuse.ordinal(),hypotenuse);
            if(area!=null) values.put(TriangleProperty.Area.ordinal(),area);
        }
        return r.buildWith(values);
    }

    public RenderedExpression areaFromInradiusPerimeterDefault() {
        return areaFromInradiusPerimeter(null,null);
    }

    public RenderedExpression perimeterFromAreaInradiusDefault() {
        return perimeterFromAreaInradius(null,null);
    }

    public RenderedExpression perimeterFromCircumradiusInradiusDefault() {
        return perimeterFromCircumradiusInradius(null,null);
    }
    /**
     * Renders Obw = 4R + 2r, since in a right triangle a + b = c + 2r and c = 2R. For R = 2.5 and
     * r = 1 this gives 10 + 2 = 12.
     */
    public RenderedExpression perimeterFromCircumradiusInradius(Numeric inradius,Numeric circumradius)
    {
        ExpressionBuilder r = new ExpressionBuilder(terms);
        r.load(termAt(TriangleProperty.Perimeter.ordinal()));
        r.addToken(" = ");
        r.addToken("4");
        r.addTokenGroupedWithPolicy("*",TriangleProperty.Circumradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        r.addToken(" + ");
        r.addToken("2");
        r.addTokenGroupedWithPolicy("*",TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer,Numeric> values = null;
        if(circumradius!=null || inradius!=null)
        {
            values = new HashMap<>();
            if(circumradius!=null) values.put(TriangleProperty.Circumradius.ordinal(),circumradius);
            if(inradius!=null) values.put(TriangleProperty.Inradius.ordinal(),inradius);
        }
        return r.buildWith(values);
    }
    /**
     * Renders P = r · Obw / 2. For r = 1 and Obw = 12 the area is 6.
     */
    public RenderedExpression areaFromInradiusPerimeter(Numeric inradius, Numeric perimeter) {
        ExpressionBuilder r = new ExpressionBuilder(terms);
        r.load(termAt(TriangleProperty.Area.ordinal()));

        r.addToken(" = ");
        r.addToken(TokenTags.fractionStart);
        r.addTokenGroupedWithPolicy(TokenTags.counterStart,TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        r.addTokenGroupedWithPolicy("*",TriangleProperty.Perimeter.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        r.addToken(TokenTags.counterEnd);

        r.addToken(TokenTags.denominatorStart);
        r.addToken("2");
        r.addToken(TokenTags.denominatorEnd);
        r.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> values = null;
        if(inradius!=null || perimeter!=null)
        {
            values = new HashMap<>();
            if(inradius!=null) values.put(TriangleProperty.Inradius.ordinal(),inradius);
            if(perimeter!=null) values.put(TriangleProperty.Perimeter.ordinal(),perimeter);
        }

        return r.buildWith(values);
    }

    /**
     * Renders Obw = 2P / r, the same relation solved for the perimeter. For P = 6 and r = 1 this
     * gives 12.
     */
    public RenderedExpression perimeterFromAreaInradius(Numeric inradius, Numeric area) {
        ExpressionBuilder r = new ExpressionBuilder(terms);
        r.load(termAt(TriangleProperty.Perimeter.ordinal()));


        r.addToken(" = ");

        r.addToken(TokenTags.fractionStart);
        r.addToken(TokenTags.counterStart);
        r.addToken("2");
        r.addTokenGroupedWithPolicy("*",TriangleProperty.Area.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        r.addToken(TokenTags.counterEnd);

        r.addTokenGroupedWithPolicy(TokenTags.denominatorStart,TriangleProperty.Inradius.ordinal(), TokenGroup.BracketPolicy.NotDisplay);

        r.addToken(TokenTags.denominatorEnd);
        r.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> values = null;
        if(area!=null || inradius!=null)
        {
            values = new HashMap<>();
            if(area!=null) values.put(TriangleProperty.Area.ordinal(),area);
            if(inradius!=null) values.put(TriangleProperty.Inradius.ordinal(),inradius);
        }

        return r.buildWith(values);
    }

    public RenderedExpression sideFromAreaSimple(int sideKey) {
        return sideFromAreaDefault(sideKey,null,null);
    }

    /**
     * Renders P = leg² · tg θ / 2, with θ from getOppositeAngle. For legA = 3 and tg angleB = 4/3
     * this gives 9 · 4/3 / 2 = 6. sideKey must be a leg ordinal, or getOppositeAngle returns null
     * and .ordinal() throws. side2 is keyed to the angle, not to a side.
     */
    public RenderedExpression areaFromSideAndAngle(int sideKey, Numeric side1, Numeric side2) {
        ExpressionBuilder r = new ExpressionBuilder(terms);
        r.load(termAt(TriangleProperty.Area.ordinal()));
        
        r.addToken(" = ");

        r.addToken(TokenTags.fractionStart);
        r.addTokenGroupedWithPolicy(TokenTags.counterStart,sideKey, TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        r.addToken(TokenTags.powStart);
        r.addToken("2");
        r.addToken(TokenTags.powEnd);
        r.addToken("*");
        TriangleProperty side = TriangleProperty.values()[sideKey];
        r.addTokenGroupedWithPolicy(TokenTags.tgName,getOppositeAngle(side).ordinal(), TokenGroup.BracketPolicy.NotDisplay);

        r.addToken(TokenTags.counterEnd);
        r.addToken(TokenTags.denominatorStart);
        r.addToken("2");
        r.addToken(TokenTags.denominatorEnd);
        r.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> values = null;
        if(side1!=null || side2!=null)
        {
            values = new HashMap<>();
            if(side1!=null) values.put(sideKey,side1);
            if(side2!=null) values.put(getOppositeAngle(side).ordinal(),side2);
        }

        return r.buildWith(values);
    }

    public RenderedExpression areaFromSideAndAngleDefault(int aKey) {
        return areaFromSideAndAngle(aKey,null,null);
    }

    /**
     * Compares by identity with the leg role fields. For legA it returns legB and the reverse, and
     * it returns null for anything else, including the hypotenuse.
     */
    public TriangleProperty getOppositeLeg(TriangleProperty heightSide) {
        if(heightSide==legA) return legB;
        else if(heightSide==legB) return legA;
        return null;
    }

    /**
     * Returns angleB for legA and angleA for legB, that is the acute angle lying at that leg and
     * not the one facing it. The tangent formulas above depend on this pairing, since tg angleB =
     * legB / legA.
     */
    public TriangleProperty getOppositeAngle(TriangleProperty heightSide) {
        if(heightSide==legA) return  angleB;
        else if(heightSide==legB) return angleA;
        return null;
    }

    /**
     * Maps a leg letter to the hypotenuse segment next to it. It uses fixed SideA and SideB, which
     * fit the Gamma layout, and returns Unknown for any other side.
     */
    public TriangleProperty getSegmentOfSide(TriangleProperty sideSize) {
        
        switch(sideSize)
        {
            case SideA:
                return TriangleProperty.SideCSegmentToSideA;
            case SideB:
                return TriangleProperty.SideCSegmentToSideB;
                
        }
        return TriangleProperty.Unknown;
        
    }

    /**
     * Inverse of getMedianOfSide. It returns null for anything that is not a median, and a null
     * argument throws in the switch.
     */
    public TriangleProperty getMedianSide(TriangleProperty medianTerm) {
        switch(medianTerm)
        {
            case MedianA:
                return TriangleProperty.SideA;
            case MedianB:
                return TriangleProperty.SideB;
            case MedianC:
                return TriangleProperty.SideC;
        }
        return null;
    }

    public RenderedExpression heightFromSideSimple(int sideKey) {
        return heightFromSide(sideKey,null,null);
    }

    /**
     * Renders h = √(c₁ · c₂), the geometric-mean relation for the height onto the hypotenuse. For
     * segments 1.8 and 3.2, √5.76 = 2.4. segmentKey must be a segment ordinal, so that
     * getOtherSegment finds its partner.
     */
    public RenderedExpression heightFromSide(int segmentKey, Numeric segmentValue, Numeric otherSegmentValue) {
        int otherSegment = getOtherSegment(TriangleProperty.values()[segmentKey]).ordinal();
        TriangleProperty height = getHeightToBase();
        ExpressionBuilder r = new ExpressionBuilder(terms);
        r.load(termAt(height.ordinal()));
        r.addToken(" = ");
        r.addTokenGroupedWithPolicy(TokenTags.sqrtStart,segmentKey, TokenGroup.BracketPolicy.NotDisplay);
        r.addTokenGroupedWithPolicy(" * ",otherSegment, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        r.addToken(TokenTags.sqrtEnd);

        HashMap<Integer,Numeric> values = null;
        if(segmentValue!=null || otherSegmentValue!=null)
        {
            values = new HashMap<>();
            if(segmentValue!=null) values.put(segmentKey,segmentValue);
            if(otherSegmentValue!=null) values.put(otherSegment,otherSegmentValue);
        }

        return r.buildWith(values);
    }

    public RenderedExpression trigRelation(int obj, int trig) {
        return trigRelationWithValues(obj,trig,null,null);
    }

    public TriangleProperty getMedianToHypotenuse()
    {
        return this.medianToHypotenuse;
    }
    public TriangleProperty getHeightToBase()
    {
        return this.heightToBase;
    }
    /**
     * Forwards with displayFraction false, so the sine or cosine always stays a symbol.
     */
    public RenderedExpression trigRelationWithValues(int criticalTerm, int otherTerm,Numeric otherValue,Numeric criticalValue)
    {
        return trigRelationFull(criticalTerm, otherTerm, otherValue, criticalValue, false);
    }
    /**
     * Renders hypotenuse = leg / sin(angle) or leg / cos(angle). criticalTerm is the leg and
     * otherTerm the angle. For a = 3 and sin α = 0.6 it gives 5. The naming is crossed: otherValue
     * is keyed to criticalTerm (the leg) and criticalValue to otherTerm (the angle).
     */
    public RenderedExpression trigRelationFull(int criticalTerm, int otherTerm,Numeric otherValue,Numeric criticalValue,boolean displayFraction)
    {

        trigRelationBuilder = new ExpressionBuilder(terms);


        
        trigRelationBuilder.load(termAt(hypotenuse.ordinal()));
        trigRelationBuilder.addToken(" = ");
        trigRelationBuilder.addToken(TokenTags.fractionStart);
        trigRelationBuilder.addTokenGroupedWithPolicy(TokenTags.counterStart,criticalTerm, TokenGroup.BracketPolicy.NotDisplay);
        trigRelationBuilder.addToken(TokenTags.counterEnd);

        String trigName = TokenTags.sinName;
        // Cosine is used when the angle is the one lying at the given leg (legB with angleA, or
        // legA with angleB). Every other pairing uses sine.
        if(criticalTerm==legB.ordinal() && otherTerm == angleA.ordinal() || criticalTerm == legA.ordinal() && otherTerm == angleB.ordinal())
        {

            trigName = TokenTags.cosName;
        }


        boolean isComputed = false;

        // With displayFraction and an angle value, the chosen function is evaluated. If it
        // succeeds, the denominator shows just the angle's slot, now holding the function value. A
        // null result falls through to the symbolic form below.
        if(displayFraction) {
            if (criticalValue != null) {
                Expression e = TrigFunction.wrap(criticalValue);
                Numeric n = new TrigFunction(trigName.equals(TokenTags.sinName) ? TrigFunction.Kind.Sin : TrigFunction.Kind.Cos, e).evaluate();
                if(n!=null) {
                    isComputed = true;
                    trigRelationBuilder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, otherTerm, TokenGroup.BracketPolicy.NotDisplay);
                    criticalValue = n;
                }
            }
        }

        // denominatorStart is added in both paths: inside the grouped token when the value was
        // computed, and on its own here.
        if(!isComputed) {
            trigRelationBuilder.addToken(TokenTags.denominatorStart);

            trigRelationBuilder.addTokenGroupedWithPolicy(trigName, otherTerm, TokenGroup.BracketPolicy.NotDisplay);
        }

        trigRelationBuilder.addToken(TokenTags.denominatorEnd);


        trigRelationBuilder.addToken(TokenTags.fractionEnd);
        

        HashMap<Integer,Numeric> values = null;
        if(otherValue!=null || criticalValue!=null)
        {
            values = new HashMap<>();
            if(otherValue!=null) values.put(criticalTerm, otherValue);
            if(criticalValue!=null) values.put(otherTerm,criticalValue);
        }
        return trigRelationBuilder.buildWith(values);
    }

    /**
     * Renders median = hypotenuse / 2, the inverse of hypotenuseFromMedian. For c = 5 the median
     * is 2.5.
     */
    public RenderedExpression medianFormula(Numeric hypotenuseValue) {

        ExpressionBuilder r = new ExpressionBuilder(terms);
        r.load(termAt(medianToHypotenuse.ordinal()));

        r.addToken(" = ");
        r.addToken(TokenTags.fractionStart);
        r.addTokenGroupedWithPolicy(TokenTags.counterStart,hypotenuse.ordinal(), TokenGroup.BracketPolicy.NotDisplay);
        r.addToken(TokenTags.counterEnd);
        r.addToken(TokenTags.denominatorStart);
        r.addToken("2");
        r.addToken(TokenTags.denominatorEnd);
        r.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> values = null;

        if(hypotenuseValue!=null)
        {
            values = new HashMap<>();
            values.put(hypotenuse.ordinal(),hypotenuseValue);
        }

        return r.buildWith(values);
    }

    public RenderedExpression medianFormulaDefault() {
        return medianFormula(null);
    }
    /**
     * Renders leg² = hypotenuse² − otherLeg². Any leg that is not legA is paired with legA.
     * legValue is keyed to the other leg, the one being subtracted, and not to the leg on the
     * left.
     */
    public RenderedExpression sideRelation(int leg,Numeric legValue,Numeric hypotenuseValue)
    {

        TriangleProperty otherLeg = leg==legA.ordinal()?legB: legA;
        relationBuilder = new ExpressionBuilder(terms);

        relationBuilder.load(termAt(leg));
        relationBuilder.addToken(TokenTags.powStart);
        relationBuilder.addToken("2");
        relationBuilder.addToken(TokenTags.powEnd);
        relationBuilder.addTokenGroupedWithPolicy(" = ",hypotenuse.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        relationBuilder.addToken(TokenTags.powStart);
        relationBuilder.addToken("2");
        relationBuilder.addToken(TokenTags.powEnd);
        relationBuilder.addTokenGroupedWithPolicy(" - ", otherLeg.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        relationBuilder.addToken(TokenTags.powStart);
        relationBuilder.addToken("2");
        relationBuilder.addToken(TokenTags.powEnd);


        

        HashMap<Integer,Numeric> values = null;
        if(legValue!=null || hypotenuseValue!=null)
        {
            values = new HashMap<>();
            if(hypotenuseValue!=null) values.put(hypotenuse.ordinal(),hypotenuseValue);
            if(legValue!=null) values.put(otherLeg.ordinal(),legValue);
        }
        return relationBuilder.buildWith(values);
    }


    
     public RenderedExpression complementAngleDefault(int filling)
     {
         return complementAngle(filling,null);
     }
    /**
     * Renders leg = √(hypotenuse² − otherLeg²). For c = 5 and the other leg 4, √(25 − 16) = 3.
     * legValue is keyed to the subtracted leg.
     */
    public RenderedExpression legFromOtherLeg(int filling,Numeric legValue, Numeric hypotenuseValue)
    {
        TriangleProperty leg = filling==legA.ordinal()?legB: legA;
        relationBuilder = new ExpressionBuilder(terms);

        relationBuilder.load(termAt(filling));
        relationBuilder.addToken(" = ");
        relationBuilder.addTokenGroupedWithPolicy(TokenTags.sqrtStart,hypotenuse.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        relationBuilder.addToken(TokenTags.powStart);
        relationBuilder.addToken("2");
        relationBuilder.addToken(TokenTags.powEnd);
        relationBuilder.addTokenGroupedWithPolicy(" - ", leg.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        relationBuilder.addToken(TokenTags.powStart);
        relationBuilder.addToken("2");
        relationBuilder.addToken(TokenTags.powEnd);
        relationBuilder.addToken(TokenTags.sqrtEnd);


        

        HashMap<Integer,Numeric> values = null;
        if(legValue!=null || hypotenuseValue!=null)
        {
            values = new HashMap<>();
            if(hypotenuseValue!=null) values.put(hypotenuse.ordinal(),hypotenuseValue);
            if(legValue!=null) values.put(leg.ordinal(),legValue);
        }
        return relationBuilder.buildWith(values);
    }
    
    public RenderedExpression sideFormula(int filling,int index)
    {
        return sideFormulaWithTerms(filling,index,null,null);
    }

    /**
     * Renders angle = 90 − other acute angle. For 36.87 it gives 53.13. The parameter angleA hides
     * the field, so this.angleA is needed for the role comparison. Any filling that is not
     * angleA's ordinal is treated as angleB's partner, so the subtracted angle becomes angleA.
     */
    public RenderedExpression complementAngle(int filling, Numeric angleA)
    {
        TriangleProperty angle = filling==this.angleA.ordinal()?angleB: this.angleA;
        complementBuilder = new ExpressionBuilder(terms);

        complementBuilder.load(termAt(filling));
        complementBuilder.addToken(" = ");
        complementBuilder.addToken("90");
        complementBuilder.addTokenGroupedWithPolicy(" - ", angle.ordinal(), TokenGroup.BracketPolicy.NotDisplay);

        HashMap<Integer,Numeric> values = null;
        if(angleA!=null)
        {
            values = new HashMap<>();
            values.put(angle.ordinal(),angleA);
        }
        return complementBuilder.buildWith(values);
    }

    /**
     * Picks the non-right angle out of the two values and hands it to complementAngle. Trace of
     * the cases: (90, 30) gives 30, so 90 − 30 = 60. (30, anything) keeps 30. (null, 30) gives 30.
     * (null, 90) and (null, null) leave the value null and give the symbolic form.
     */
    @Override
    public RenderedExpression buildAngleSumFormula(int filling, Numeric firstAngle, Numeric secondAngle)
    {
        // the right angle is skipped; the other known angle gives the complement
        if(firstAngle!=null)
        {
            // A first angle equal to 90.0 by MathUtils.isEqual is the right angle, so the second
            // value is used instead, even if it is null.
            if(MathUtils.isEqual(firstAngle.getValue(), 90.0)) firstAngle = secondAngle;
        }
        else if(secondAngle==null)
        {
            firstAngle = null;
        }
        else if(!MathUtils.isEqual(secondAngle.getValue(), 90.0))
        {
            // Reached only when the first value is null and the second is present and not 90. If
            // the second is 90, firstAngle stays null.
            firstAngle = secondAngle;
        }
        return complementAngle(filling, firstAngle);
    }

    public RenderedExpression angleFormulaOf(int aKey)
    {
        return angleFormula(aKey,null,null);
    }
    /**
     * Renders hypotenuse = key + other segment, the hypotenuse as the sum of its two segments. For
     * 1.8 and 3.2 this gives 5. key must be a segment ordinal. sideValue is keyed to that segment
     * and angleDeg to the other segment.
     */
    public RenderedExpression angleFormula(int key,Numeric sideValue,Numeric angleDeg)
    {
        int side = getOtherSegment(TriangleProperty.values()[key]).ordinal();
        TriangleProperty mainSide = getHypotenuse();
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(mainSide.ordinal()));
        builder.addTokenGroupedWithPolicy(" = ",key, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" + ",side, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        HashMap<Integer,Numeric> values = null;

        if(sideValue!=null || angleDeg!=null)
        {
            values = new HashMap<>();
            if(sideValue!=null) values.put(key,sideValue);
            if(angleDeg!=null) values.put(side ,angleDeg);
        }

        return builder.buildWith(values);
    }

}
