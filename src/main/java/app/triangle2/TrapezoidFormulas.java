/*
 * Builds the term table, Polish labels and rendered equations for a trapezoid drawn in one of two
 * mirrored variants, picked by passing QuadrilateralProperty.Alpha or Beta as the shape. The
 * static buildLabels and createModel prepare label and term data keyed by enum ordinals. A
 * TermTable from createModel is then handed to the constructor, and sideEquation and
 * perimeterFormula feed those same ordinals to an ExpressionBuilder. The variant decides which
 * leg, angle and base-difference segment each formula refers to, so labels, model and instance
 * should be built from the same shape value.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.GeometryKind;
import app.TermTable;
import app.RenderedExpression;
import app.i18n.Translator;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Suppresses the Android lint hint to replace the Integer-keyed HashMap built in sideEquation and
 * perimeterFormula with a SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class TrapezoidFormulas extends TrapezoidFormulas3{

    /**
     * Variant selector fixed once by the constructor; every comparison in this class tests only
     * for Alpha or Beta, and getLegA, getLegB and the SideA and SideB cases treat anything other
     * than Alpha like Beta.
     */
    private QuadrilateralProperty shape;

    /**
     * Returns ordinal-keyed display names in insertion order, which LinkedHashMap preserves. Both
     * bases are always labelled as longer and shorter base, while the remaining entries exist only
     * for Alpha or Beta, so any other shape yields just those two labels.
     */
    public static LinkedHashMap<Integer,String> buildLabels(QuadrilateralProperty shape){

        LinkedHashMap<Integer,String> labels = new LinkedHashMap<>();

        labels.put(QuadrilateralProperty.SideA.ordinal(), Translator.translate("Dłuższa podstawa"));
        labels.put(QuadrilateralProperty.SideB.ordinal(), Translator.translate("Krótsza podstawa"));

        if (shape == QuadrilateralProperty.Alpha){

            // For Alpha the third side is the leg named as height and the fourth is the other leg,
            // and the angle and segment entries use Beta and SegmentY.
            labels.put(QuadrilateralProperty.SideC.ordinal(), Translator.translate("Wysokość"));
            labels.put(QuadrilateralProperty.SideD.ordinal(), Translator.translate("Ramię"));

            labels.put(QuadrilateralProperty.Area.ordinal(), Translator.translate("Pole"));
            labels.put(QuadrilateralProperty.Perimeter.ordinal(), Translator.translate("Obwód"));

            labels.put(QuadrilateralProperty.Diagonal1.ordinal(), Translator.translate("Przekątna I"));
            labels.put(QuadrilateralProperty.Diagonal2.ordinal(), Translator.translate("Przekątna II"));

            labels.put(QuadrilateralProperty.Beta.ordinal(), Translator.translate("Kąt między dłuższą podstawą a ramieniem"));
            labels.put(QuadrilateralProperty.SegmentY.ordinal(), Translator.translate("Odcinek"));
            // Height gets the same text as SideC here, so two keys map to one label; the Beta
            // branch pairs it with SideD the same way.
            labels.put(QuadrilateralProperty.Height.ordinal(), Translator.translate("Wysokość"));
        }else if (shape == QuadrilateralProperty.Beta){

            labels.put(QuadrilateralProperty.SideC.ordinal(), Translator.translate("Ramię"));
            labels.put(QuadrilateralProperty.SideD.ordinal(), Translator.translate("Wysokość"));

            labels.put(QuadrilateralProperty.Area.ordinal(), Translator.translate("Pole"));
            labels.put(QuadrilateralProperty.Perimeter.ordinal(), Translator.translate("Obwód"));

            labels.put(QuadrilateralProperty.Diagonal1.ordinal(), Translator.translate("Przekątna I"));
            labels.put(QuadrilateralProperty.Diagonal2.ordinal(), Translator.translate("Przekątna II"));

            labels.put(QuadrilateralProperty.Alpha.ordinal(), Translator.translate("Kąt między dłuższą podstawą a ramieniem"));
            labels.put(QuadrilateralProperty.SegmentX.ordinal(), Translator.translate("Odcinek"));
            labels.put(QuadrilateralProperty.Height.ordinal(), Translator.translate("Wysokość"));

        }
        return labels;
    }


    /**
     * Shorthand for the non-right model, in which Height and the right-trapezoid flagged terms are
     * not registered.
     */
    public static TermTable createModel(QuadrilateralProperty shape){
        return TrapezoidFormulas.createModel(shape,false);
    }

    /**
     * Registers symbol, colour and geometry kind per ordinal. Bases, legs, area, perimeter and
     * both diagonals are always present; the variant adds its own angle and segment, and
     * right_trapezoid further adds Height plus the opposite variant's segment and angle through
     * setTermFlag with a trailing true. A shape that is neither Alpha nor Beta gets only the eight
     * common terms.
     */
    public static TermTable createModel(QuadrilateralProperty shape,boolean right_trapezoid){

        TermTable termTable = new TermTable();

        termTable.setTermKind(QuadrilateralProperty.SideA.ordinal(),new String[]{Translator.translate("a")}, ShapeFactory.getOrange(),GeometryKind.Side);
        termTable.setTermKind(QuadrilateralProperty.SideB.ordinal(),new String[]{Translator.translate("b")}, ShapeFactory.getOrange(),GeometryKind.Side);
        termTable.setTermKind(QuadrilateralProperty.SideC.ordinal(),new String[]{Translator.translate("c")}, ShapeFactory.getOrange(),GeometryKind.Side);
        termTable.setTermKind(QuadrilateralProperty.SideD.ordinal(),new String[]{Translator.translate("d")}, ShapeFactory.getOrange(),GeometryKind.Side);

        termTable.setTermKind(QuadrilateralProperty.Area.ordinal(),new String[]{Translator.translate("P")}, ShapeFactory.getRed2(),GeometryKind.Area);
        termTable.setTermKind(QuadrilateralProperty.Perimeter.ordinal(),new String[]{Translator.translate("Obw")}, ShapeFactory.getRedColor(),GeometryKind.Area);

        termTable.setTermKind(QuadrilateralProperty.Diagonal1.ordinal(),new String[]{Translator.translate("d₁")}, ShapeFactory.getDefaultColor(),GeometryKind.Side);
        termTable.setTermKind(QuadrilateralProperty.Diagonal2.ordinal(),new String[]{Translator.translate("d₂")}, ShapeFactory.getDefaultColor(),GeometryKind.Side);

        if (shape == QuadrilateralProperty.Alpha){

            termTable.setTermKind(QuadrilateralProperty.Beta.ordinal(),new String[]{Translator.translate("β")}, ShapeFactory.getViolet(),GeometryKind.Angle);

            termTable.setTermKind(QuadrilateralProperty.SegmentY.ordinal(),new String[]{Translator.translate("y")}, ShapeFactory.getOrange(),GeometryKind.Side);

            // Height receives a term only in this right-trapezoid branch, even though buildLabels
            // labels it for either variant.
            if (right_trapezoid){

                termTable.setTermFlag(QuadrilateralProperty.Height.ordinal(),new String[]{Translator.translate("h")}, ShapeFactory.getLightBlue(),GeometryKind.Side,true);

                termTable.setTermFlag(QuadrilateralProperty.SegmentX.ordinal(),new String[]{Translator.translate("x")}, ShapeFactory.getOrange(),GeometryKind.Side,true);

                termTable.setTermFlag(QuadrilateralProperty.Alpha.ordinal(),new String[]{Translator.translate("α")}, ShapeFactory.getViolet(),GeometryKind.Angle,true);
            }

        }else if (shape == QuadrilateralProperty.Beta){

            termTable.setTermKind(QuadrilateralProperty.Alpha.ordinal(),new String[]{Translator.translate("α")}, ShapeFactory.getViolet(),GeometryKind.Angle);

            termTable.setTermKind(QuadrilateralProperty.SegmentX.ordinal(),new String[]{Translator.translate("x")}, ShapeFactory.getOrange(),GeometryKind.Side);

            if (right_trapezoid){

                termTable.setTermFlag(QuadrilateralProperty.Height.ordinal(),new String[]{Translator.translate("h")}, ShapeFactory.getLightBlue(),GeometryKind.Side,true);

                termTable.setTermFlag(QuadrilateralProperty.SegmentY.ordinal(),new String[]{Translator.translate("y")}, ShapeFactory.getOrange(),GeometryKind.Side,true);

                termTable.setTermFlag(QuadrilateralProperty.Beta.ordinal(),new String[]{Translator.translate("β")}, ShapeFactory.getViolet(),GeometryKind.Angle,true);
            }

        }

        return termTable;
    }


    /**
     * The table should come from createModel with the same shape, since the formulas look up terms
     * by ordinals whose presence depends on the variant; it is stored in the inherited terms field
     * that every builder here reads.
     */
    public TrapezoidFormulas(QuadrilateralProperty shape, TermTable termTable) {
        setShape(shape);
        this.terms = termTable;
    }

    /**
     * Symbolic form with no numbers substituted; the same rules on side apply as for the
     * three-argument overload.
     */
    public RenderedExpression sideEquation(int side)
    {
        return sideEquation(side,null,null);
    }

    /**
     * SideA : a = b + y
     * SideB : b = a - y
     * SegmentY : y = a - b
     *
     * or
     *
     * SideA : a = b + x
     * SideB : b = a - x
     * SegmentX : x = a - b
     *
     */
    public RenderedExpression sideEquation(int side,Numeric side1,Numeric side2)
    {
        // side must be the ordinal of SideA, SideB, SegmentX or SegmentY; an out-of-range value
        // throws on the array index, and any other property leaves side_a null so the ordinal call
        // below throws NullPointerException.
        final QuadrilateralProperty n = QuadrilateralProperty.values()[side];

        QuadrilateralProperty side_a = null;
        QuadrilateralProperty side_b = null;

        // Subtraction is the default; only the SideA case switches to addition, because the longer
        // base equals the shorter one plus the segment.
        String operation2 = " - ";
        // Each case picks the two right-hand operands. Example with shape Alpha and side SideB:
        // side_a becomes SideA and side_b SegmentY, giving b = a - y.
        switch ( n ){
            case SideA:

                side_a = QuadrilateralProperty.SideB;

                if (shape == QuadrilateralProperty.Alpha)
                {
                    side_b = QuadrilateralProperty.SegmentY;
                }else{
                    side_b = QuadrilateralProperty.SegmentX;
                }
                operation2 = " + ";


                break;
            case SideB:

                side_a = QuadrilateralProperty.SideA;

                if (shape == QuadrilateralProperty.Alpha)
                {
                    side_b = QuadrilateralProperty.SegmentY;
                }else{
                    side_b = QuadrilateralProperty.SegmentX;
                }
                operation2 = " - ";

                break;


            case SegmentX:

                // Segment x belongs only to the Beta variant, so an Alpha instance returns null
                // instead of an equation.
                if (shape == QuadrilateralProperty.Alpha) return null;

                side_a = QuadrilateralProperty.SideA;
                side_b = QuadrilateralProperty.SideB;
                operation2 = " - ";

                break;


            case SegmentY:

                // Segment y belongs only to the Alpha variant, so a Beta instance returns null
                // here.
                if (shape == QuadrilateralProperty.Beta) return null;

                side_a = QuadrilateralProperty.SideA;
                side_b = QuadrilateralProperty.SideB;
                operation2 = " - ";

                break;
        }

        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);

        // The left side is the requested term itself, followed by the equals sign and the two
        // chosen operands in order.
        expressionBuilder.load(termAt(side));

        expressionBuilder.addTokenGroupedWithPolicy(" = ",side_a.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        expressionBuilder.addTokenGroupedWithPolicy(operation2,side_b.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        // values stays null when neither number is given, giving a purely symbolic result;
        // otherwise side1 is keyed to the first operand and side2 to the second. Example: Alpha,
        // SideA, side1 = 6, side2 = 2 maps SideB to 6 and SegmentY to 2 before buildWith uses them
        // in a = b + y.
        HashMap<Integer,Numeric> values = null;

        if (side1 != null || side2 != null){

            values = new HashMap<>();

            if (side1 != null)
                values.put(side_a.ordinal(),side1);
            if (side2 != null)
                values.put(side_b.ordinal(),side2);

        }

        return expressionBuilder.buildWith(values);
    }

    /**
     * Returns the leg that buildLabels names as the height in the current variant: SideC for
     * Alpha, SideD otherwise.
     */
    public QuadrilateralProperty getLegA()
    {
        if (shape == QuadrilateralProperty.Alpha)
        {
            return QuadrilateralProperty.SideC;
        }else{
            return QuadrilateralProperty.SideD;
        }
    }

    /**
     * Returns the other leg, the one buildLabels names as the arm: SideD for Alpha, SideC
     * otherwise.
     */
    public QuadrilateralProperty getLegB()
    {
        if (shape == QuadrilateralProperty.Alpha)
        {
            return QuadrilateralProperty.SideD;
        }else{
            return QuadrilateralProperty.SideC;
        }
    }

    /**
     * Symbolic perimeter formula with every value left out.
     */
    public RenderedExpression perimeterFormula4()
    {
        return perimeterFormula(null,null,null);
    }


    /**
     * Builds Obw = 2·P / legA + legA + legB. The fraction stands for the sum of the bases: with
     * the area equal to (a + b) times the height leg over two, doubling it and dividing by that
     * leg leaves a + b.
     */
    public RenderedExpression perimeterFormula(Numeric altitude,Numeric insideAngle,Numeric outsideAngle)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        builder.load(termAt(QuadrilateralProperty.Perimeter.ordinal()));

        builder.addToken(" = ");

        builder.addToken(TokenTags.fractionStart);

        builder.addToken(TokenTags.counterStart);

        builder.addToken("2");

        builder.addTokenGroupedWithPolicy("*",QuadrilateralProperty.Area.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        builder.addToken(TokenTags.counterEnd);

        // The denominator holds only the getLegA leg, grouped with the NotDisplay bracket policy.
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart,getLegA().ordinal(), TokenGroup.BracketPolicy.NotDisplay);

        builder.addToken(TokenTags.denominatorEnd);

        builder.addToken(TokenTags.fractionEnd);

        builder.addTokenGroupedWithPolicy(" + ",getLegA().ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        builder.addTokenGroupedWithPolicy(" + ",getLegB().ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        // The three numbers are keyed, in order, to the Area term, the getLegA leg and the getLegB
        // leg, and values is null when all three are absent. Example for Alpha: 12, 4 and 5 give
        // buildWith P = 12, c = 4 and d = 5 for 2*P/c + c + d.
        HashMap<Integer,Numeric> values = null;

        if (altitude != null || insideAngle != null || outsideAngle != null){

            values = new HashMap<>();

            if (altitude != null)
                values.put(QuadrilateralProperty.Area.ordinal(),altitude);
            if (insideAngle != null)
                values.put(getLegA().ordinal(),insideAngle);
            if (outsideAngle != null)
                values.put(getLegB().ordinal(),outsideAngle);

        }

        return builder.buildWith(values);
    }


    /**
     * Private, so the variant can only be set during construction.
     */
    private void setShape(QuadrilateralProperty shape) {
        this.shape = shape;
    }

    /**
     * Returns the variant given to the constructor.
     */
    public QuadrilateralProperty getShape() {
        return shape;
    }
}
