/*
 * Builds the displayed formulas for a trapezoid whose two legs share the symbol c, so its
 * perimeter reads a + b + 2c. A shared TermTable maps each QuadrilateralProperty ordinal to a
 * translated symbol, a colour and a GeometryKind. Each formula method loads the target term into
 * an ExpressionBuilder over that table, appends " = " and the right-hand side token by token, then
 * collects any supplied Numeric values into a map keyed by property ordinal and passes it to
 * buildWith. The methods ending in With take those values; their short wrappers pass nulls, so the
 * formula is built with a null value map.
 */
package app.triangle2;

import android.annotation.SuppressLint;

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
 * Android lint's UseSparseArrays check is suppressed because the value maps here are HashMaps
 * keyed by Integer ordinals. Formula builders are created per call, except the side-sum perimeter
 * builder, which is kept in perimeterBuilder and reused.
 */
@SuppressLint("UseSparseArrays")
public class TrapezoidFormulas2 extends TrapezoidFormulas3
{

    /**
     * Returns the caption for each property the screen lists, keyed by ordinal; the LinkedHashMap
     * keeps the insertion order below, SideA first and SegmentX last, for callers that iterate it.
     */
    public static LinkedHashMap<Integer, String> sideLabels ()
    {
        // A new map is built on every call, so captions pick up the current Translator result, and
        // callers may modify their copy without affecting later calls.
        LinkedHashMap<Integer, String> sideLabels = new LinkedHashMap<>();
        sideLabels.put (QuadrilateralProperty.SideA.ordinal (), Translator.translate ("Dłuższa podstawa"));
        sideLabels.put (QuadrilateralProperty.SideB.ordinal (), Translator.translate ("Krótsza podstawa"));
        sideLabels.put (QuadrilateralProperty.SideC.ordinal (), Translator.translate ("Ramię"));
        sideLabels.put (QuadrilateralProperty.Height.ordinal (), Translator.translate ("Wysokość"));
        sideLabels.put (QuadrilateralProperty.Area.ordinal (), Translator.translate ("Pole"));
        sideLabels.put (QuadrilateralProperty.Perimeter.ordinal (), Translator.translate ("Obwód"));
        sideLabels.put (QuadrilateralProperty.Diagonal1.ordinal (), Translator.translate ("Przekątna"));
        sideLabels.put (QuadrilateralProperty.Alpha.ordinal (), Translator.translate ("Kąt między dłuższą podstawą a ramieniem"));
        sideLabels.put (QuadrilateralProperty.SegmentX.ordinal (), Translator.translate ("Odcinek"));
        return sideLabels;
    }

    /**
     * The no-argument form uses createModel(true), so its table also holds the SideD, Beta,
     * Diagonal2 and SegmentY entries.
     */
    public TrapezoidFormulas2()
    {
        this(TrapezoidFormulas2.createModel(true));
    }

    /**
     * The given table becomes the terms that every builder in this class reads; the caller chooses
     * whether it carries the second-leg entries.
     */
    public TrapezoidFormulas2(TermTable model)
    {
        this.terms = model;
    }

    /**
     * Returns the table without the second-leg entries, that is, createModel(false).
     */
    public static TermTable createFormulaTable(){
        return createModel(false);
    }

    /**
     * Registers a symbol, colour and kind for nine properties: the sides, height, area, perimeter,
     * angle, diagonal and segment. Area and perimeter use GeometryKind.Area, alpha uses Angle, and
     * every other entry uses Side.
     */
    public static TermTable createModel(boolean plainSideLengths)
    {
        TermTable model = new TermTable();
        model.setTermKind (QuadrilateralProperty.SideA.ordinal (), new String[] {Translator.translate ("a")}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        model.setTermKind (QuadrilateralProperty.SideB.ordinal (), new String[] {Translator.translate ("b")}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        model.setTermKind (QuadrilateralProperty.SideC.ordinal (), new String[] {Translator.translate ("c")}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);
        model.setTermKind (QuadrilateralProperty.Height.ordinal (), new String[] {Translator.translate ("h")}, ShapeFactory.getLightBlue(), GeometryKind.Side);
        model.setTermKind (QuadrilateralProperty.Area.ordinal (), new String[] {Translator.translate ("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
        model.setTermKind (QuadrilateralProperty.Perimeter.ordinal (), new String[] {Translator.translate ("Obw")}, ShapeFactory.getRedColor(), GeometryKind.Area);

        model.setTermKind (QuadrilateralProperty.Alpha.ordinal (), new String[] {Translator.translate ("α")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        model.setTermKind (QuadrilateralProperty.Diagonal1.ordinal (), new String[] {Translator.translate ("d₁")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        model.setTermKind (QuadrilateralProperty.SegmentX.ordinal (), new String[] {Translator.translate ("x")}, ShapeFactory.getPrimaryColor(), GeometryKind.Side);

        // With plainSideLengths true, four more ordinals are registered through setTermFlag with a
        // final true argument. Each reuses its counterpart's symbol, so SideD also shows as c and
        // Diagonal2 as d₁.
        if (plainSideLengths) {
            // second leg, angle, diagonal and segment reuse the labels of their counterparts
            model.setTermFlag (QuadrilateralProperty.SideD.ordinal (), new String[] {Translator.translate ("c")}, ShapeFactory.getPrimaryColor(), GeometryKind.Side, true);
            model.setTermFlag (QuadrilateralProperty.Beta.ordinal (), new String[] {Translator.translate ("α")}, ShapeFactory.getViolet(), GeometryKind.Angle, true);
            model.setTermFlag (QuadrilateralProperty.Diagonal2.ordinal (), new String[] {Translator.translate ("d₁")}, ShapeFactory.getDefaultColor(), GeometryKind.Side, true);
            model.setTermFlag (QuadrilateralProperty.SegmentY.ordinal (), new String[] {Translator.translate ("x")}, ShapeFactory.getPrimaryColor(), GeometryKind.Side, true);
        }
        return model;
    }

    /**
     * Obw = 2P/h + 2c. For example, P = 20, h = 4 and c = 3 give 40/4 + 6 = 16.
     */
    public RenderedExpression perimeterFromAreaFormulaWith (final Numeric areaValue, final Numeric heightValue, final Numeric shortSideValue)
    {
        //Obw = 2 * P / h + 2 * c
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);
        expressionBuilder.load (termAt (QuadrilateralProperty.Perimeter.ordinal ()));
        expressionBuilder.addToken (" = ");

        // The fraction holds 2*P in the counter part and h in the denominator part. The bracket
        // policies are set per term: IfNotSimpleOrRoot for P and NotDisplay for h.
        expressionBuilder.addToken (TokenTags.fractionStart);
        expressionBuilder.addToken (TokenTags.counterStart);
        expressionBuilder.addToken ("2");
        expressionBuilder.addTokenGroupedWithPolicy ("*", QuadrilateralProperty.Area.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expressionBuilder.addToken (TokenTags.counterEnd);
        // The denominator start token is grouped with the height term, so h is placed directly
        // after it with no extra token between.
        expressionBuilder.addTokenGroupedWithPolicy (TokenTags.denominatorStart, QuadrilateralProperty.Height.ordinal (), TokenGroup.BracketPolicy.NotDisplay);
        expressionBuilder.addToken (TokenTags.denominatorEnd);
        expressionBuilder.addToken (TokenTags.fractionEnd);

        expressionBuilder.addToken (" + ");
        expressionBuilder.addToken ("2");
        expressionBuilder.addTokenGroupedWithPolicy ("*", QuadrilateralProperty.SideC.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        // The map stays null when all three values are null, which is how perimeterFromAreaFormula
        // reaches buildWith. Otherwise only the non-null values are entered, so a partial set of
        // values is accepted.
        HashMap<Integer, Numeric> values = null;
        if (areaValue != null || shortSideValue != null || heightValue != null) {
            values = new HashMap<>();
            if (areaValue != null) values.put(QuadrilateralProperty.Area.ordinal (), areaValue);
            if (heightValue != null) values.put(QuadrilateralProperty.Height.ordinal (), heightValue);
            if (shortSideValue != null) values.put(QuadrilateralProperty.SideC.ordinal (), shortSideValue);
        }
        return expressionBuilder.buildWith (values);
    }

    /**
     * Obw = a + b + 2c. For example, a = 8, b = 4 and c = 3 give 8 + 4 + 6 = 18.
     */
    public RenderedExpression perimeterFromSidesWith (Numeric aValue, Numeric bValue, Numeric cValue)
    {
        // the builder is created once and reused for later calls
        if (perimeterBuilder == null) {
            // The token layout is built only on the first call and stored in perimeterBuilder, so
            // later calls reuse it with a new value map. Changing the layout below therefore
            // affects every later call on the same instance.
            perimeterBuilder = new ExpressionBuilder(terms);
            perimeterBuilder.load (termAt (QuadrilateralProperty.Perimeter.ordinal ()));
            //Obw = a + b + 2*c
            perimeterBuilder.addTokenGroupedWithPolicy (" = ", QuadrilateralProperty.SideA.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            perimeterBuilder.addTokenGroupedWithPolicy (" + ", QuadrilateralProperty.SideB.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            perimeterBuilder.addToken (" + ");
            perimeterBuilder.addToken ("2");
            perimeterBuilder.addTokenGroupedWithPolicy ("*", QuadrilateralProperty.SideC.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        }

        // The value map is rebuilt on each call, so values from an earlier call are not passed
        // again; a null map results when all three values are null.
        HashMap<Integer, Numeric> values = null;
        if (aValue != null || cValue != null || bValue != null) {
            values = new HashMap<>();
            if (aValue != null) values.put(QuadrilateralProperty.SideA.ordinal (), aValue);
            if (bValue != null) values.put(QuadrilateralProperty.SideB.ordinal (), bValue);
            if (cValue != null) values.put(QuadrilateralProperty.SideC.ordinal (), cValue);
        }
        return perimeterBuilder.buildWith (values);
    }

    /**
     * Gives the symbolic side-sum perimeter, built from the same cached builder as
     * perimeterFromSidesWith.
     */
    @Override
    public RenderedExpression perimeterFromSides ()
    {
        return perimeterFromSidesWith (null, null, null);
    }

    /**
     * Creates formula for finding 'aVariable' variable
     * @param aVariable variable to solve for
     * @return Formula for determining that variable
     */
    public RenderedExpression baseFormula (final int aVariable)
    {
        // Passes both values as null, so the formula is built with a null value map.
        return baseFormulaWith(aVariable, null, null);
    }

    /**
     * aVariable must be a valid QuadrilateralProperty ordinal, or the values() lookup throws. Only SideA,
     * SideB, SegmentX and SegmentY set b and factor; every other case leaves them null, and they
     * are dereferenced below.
     */
    public RenderedExpression baseFormulaWith (final int aVariable, Numeric aValue, Numeric segmentValue)
    {
        // b is the base on the right-hand side and factor is the term paired with it; operator
        // defaults to subtraction, and only SideA switches it to " + ".
        QuadrilateralProperty b, factor;
        String operator = " - ";
        // With a = 8, b = 4 and x = 2: SideA gives a = 4 + 2*2 = 8, SideB gives b = 8 - 2*2 = 4,
        // and SegmentX gives x = (8 - 4)/2 = 2.
        switch (QuadrilateralProperty.values()[aVariable])
        {
            case SideA:
                b = QuadrilateralProperty.SideB;
                factor = QuadrilateralProperty.SegmentX;
                operator = " + ";
                break;
            case SideB:
                b = QuadrilateralProperty.SideA;
                factor = QuadrilateralProperty.SegmentX;
                break;
            // SegmentX and SegmentY share one mapping, because both use the fraction layout (a -
            // b)/2.
            case SegmentX:
                b = QuadrilateralProperty.SideA;
                factor = QuadrilateralProperty.SideB;
                break;
            case SegmentY:
                b = QuadrilateralProperty.SideA;
                factor = QuadrilateralProperty.SideB;
                break;
            default:
                b = null;
                factor = null;
                break;
        }

        ExpressionBuilder aExpressionBuilder = new ExpressionBuilder(terms);
        aExpressionBuilder.load (termAt (aVariable));

        // For segments, b and factor form the counter and 2 the denominator. For bases, the result
        // is b, then operator, then 2 times factor, with no fraction.
        if (aVariable == QuadrilateralProperty.SegmentX.ordinal () || aVariable == QuadrilateralProperty.SegmentY.ordinal ()) {
            // x = (a - b) / 2
            aExpressionBuilder.addToken (" = ");

            aExpressionBuilder.addToken (TokenTags.fractionStart);
            aExpressionBuilder.addTokenGroupedWithPolicy (TokenTags.counterStart, b.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            aExpressionBuilder.addTokenGroupedWithPolicy (operator, factor.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            aExpressionBuilder.addToken (TokenTags.counterEnd);

            aExpressionBuilder.addToken (TokenTags.denominatorStart);
            aExpressionBuilder.addToken ("2");
            aExpressionBuilder.addToken (TokenTags.denominatorEnd);
            aExpressionBuilder.addToken (TokenTags.fractionEnd);
        }
        else
        {
            // a = b - 2 * x or a = b + 2 * x
            aExpressionBuilder.addTokenGroupedWithPolicy (" = ", b.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            // The operator chosen in the switch goes between b and the doubled factor: + when
            // solving for SideA and - for SideB.
            aExpressionBuilder.addToken (operator);
            aExpressionBuilder.addToken ("2");
            aExpressionBuilder.addTokenGroupedWithPolicy ("*", factor.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        }

        // aValue is stored under b's ordinal and segmentValue under factor's ordinal, so their
        // meaning follows the switch. For SegmentX, aValue fills a and segmentValue fills b.
        HashMap<Integer, Numeric> values = null;
        if (aValue != null || segmentValue != null) {
            values = new HashMap<>();
            if (aValue != null) values.put(b.ordinal (), aValue);
            if (segmentValue != null) values.put(factor.ordinal (), segmentValue);
        }
        return aExpressionBuilder.buildWith (values);
    }

    @Override
    public RenderedExpression sideFromPerimeter (final int aVariable)
    {
        // Passes all values as null, so the formula is built with a null value map.
        return sideFormulaWith (aVariable, null, null, null);
    }

    /**
     * Solves the perimeter relation for one side; b and c below name the other two terms used,
     * whichever side is asked for.
     */
    public RenderedExpression sideFormulaWith (final int aVariable, Numeric perimeterValue, Numeric aValue, Numeric bValue)
    {
        QuadrilateralProperty b, c;
        // With Obw = 18, a = 8, b = 4 and c = 3: SideA gives 18 - 4 - 2*3 = 8, SideB gives 18 - 8
        // - 2*3 = 4, and SideC or SideD gives (18 - 8 - 4)/2 = 3. Any other ordinal leaves b and c
        // null, and the dereferences below then throw.
        switch (QuadrilateralProperty.values()[aVariable])
        {
            case SideA:
                b = QuadrilateralProperty.SideB;
                c = QuadrilateralProperty.SideC;
                break;
            case SideB:
                b = QuadrilateralProperty.SideA;
                c = QuadrilateralProperty.SideC;
                break;
            case SideC:
                b = QuadrilateralProperty.SideA;
                c = QuadrilateralProperty.SideB;
                break;
            case SideD:
                b = QuadrilateralProperty.SideA;
                c = QuadrilateralProperty.SideB;
                break;
            default:
                b = null;
                c = null;
                break;
        }

        ExpressionBuilder cExpressionBuilder = new ExpressionBuilder(terms);
        cExpressionBuilder.load (termAt (aVariable));

        // A leg is the whole remainder halved, so the subtraction sits inside the counter. A base
        // subtracts the other base and twice the leg with no fraction.
        if (aVariable == QuadrilateralProperty.SideC.ordinal () || aVariable == QuadrilateralProperty.SideD.ordinal ()) {
            // c = (Obw - a - b) / 2
            cExpressionBuilder.addToken (" = ");

            cExpressionBuilder.addToken (TokenTags.fractionStart);
            cExpressionBuilder.addTokenGroupedWithPolicy (TokenTags.counterStart, QuadrilateralProperty.Perimeter.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            cExpressionBuilder.addTokenGroupedWithPolicy (" - ", b.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            cExpressionBuilder.addTokenGroupedWithPolicy (" - ", c.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            cExpressionBuilder.addToken (TokenTags.counterEnd);

            cExpressionBuilder.addToken (TokenTags.denominatorStart);
            cExpressionBuilder.addToken ("2");
            cExpressionBuilder.addToken (TokenTags.denominatorEnd);
            cExpressionBuilder.addToken (TokenTags.fractionEnd);
        }
        else
        {
            // a = Obw - b - 2*c
            cExpressionBuilder.addTokenGroupedWithPolicy (" = ", QuadrilateralProperty.Perimeter.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            // For a base the two subtractions appear in sequence: the other base first, then 2
            // times the leg.
            cExpressionBuilder.addTokenGroupedWithPolicy (" - ", b.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            cExpressionBuilder.addToken (" - ");
            cExpressionBuilder.addToken ("2");
            cExpressionBuilder.addTokenGroupedWithPolicy ("*", c.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        }

        // aValue is stored under b's ordinal and bValue under c's ordinal, so for SideC they fill
        // a and b, and for SideA they fill b and c.
        HashMap<Integer, Numeric> values = null;
        if (perimeterValue != null || aValue != null || bValue != null) {
            values = new HashMap<>();
            if (perimeterValue != null) values.put(QuadrilateralProperty.Perimeter.ordinal (), perimeterValue);
            if (aValue != null) values.put(b.ordinal (), aValue);
            if (bValue != null) values.put(c.ordinal (), bValue);
        }
        return cExpressionBuilder.buildWith (values);
    }

    public RenderedExpression areaFormula ()
    {
        return areaFormulaWith(null, null, null);
    }

    /**
     * P = h(Obw - 2c)/2. For example, h = 4, Obw = 18 and c = 3 give 4*12/2 = 24.
     */
    public RenderedExpression areaFormulaWith(Numeric perimeterValue, Numeric heightValue, Numeric cValue)
    {
        //P = h * (Obw - 2*c) / 2
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);
        expressionBuilder.load (termAt (QuadrilateralProperty.Area.ordinal ()));
        expressionBuilder.addToken (" = ");

        expressionBuilder.addToken (TokenTags.fractionStart);
        // The counter is h * (Obw - 2c), and the whole counter is halved in the denominator.
        expressionBuilder.addTokenGroupedWithPolicy (TokenTags.counterStart, QuadrilateralProperty.Height.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expressionBuilder.addToken ("*");
        // The "(" token opens the bracket that the ")" after 2*c closes. Without this pair the
        // counter would read h*Obw - 2c, which multiplies only the perimeter by h.
        expressionBuilder.addTokenGroupedWithPolicy ("(", QuadrilateralProperty.Perimeter.ordinal (), TokenGroup.BracketPolicy.NotDisplay);
        expressionBuilder.addToken (" - ");
        expressionBuilder.addToken ("2");
        expressionBuilder.addTokenGroupedWithPolicy ("*", QuadrilateralProperty.SideC.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expressionBuilder.addToken (")");
        expressionBuilder.addToken (TokenTags.counterEnd);
        expressionBuilder.addToken (TokenTags.denominatorStart);
        expressionBuilder.addToken ("2");
        expressionBuilder.addToken (TokenTags.denominatorEnd);
        expressionBuilder.addToken (TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (perimeterValue != null || heightValue != null || cValue != null) {
            values = new HashMap<>();
            if (perimeterValue != null) values.put(QuadrilateralProperty.Perimeter.ordinal (), perimeterValue);
            if (heightValue != null) values.put(QuadrilateralProperty.Height.ordinal (), heightValue);
            if (cValue != null) values.put(QuadrilateralProperty.SideC.ordinal (), cValue);
        }
        return expressionBuilder.buildWith (values);
    }

    public RenderedExpression heightFormula ()
    {
        return heightFormulaWith(null, null, null);
    }

    /**
     * h = 2P/(Obw - 2c). For example, P = 24, Obw = 18 and c = 3 give 48/12 = 4.
     */
    public RenderedExpression heightFormulaWith ( Numeric perimeterValue, Numeric areaValue, Numeric cValue)
    {
        //h = 2 * P / (Obw - 2*c)
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);
        expressionBuilder.load (termAt (QuadrilateralProperty.Height.ordinal ()));
        expressionBuilder.addToken (" = ");

        expressionBuilder.addToken (TokenTags.fractionStart);
        expressionBuilder.addToken (TokenTags.counterStart);
        expressionBuilder.addToken ("2");
        expressionBuilder.addTokenGroupedWithPolicy ("*", QuadrilateralProperty.Area.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expressionBuilder.addToken (TokenTags.counterEnd);
        // The whole difference Obw - 2c is written between the denominator tags, so it forms the
        // divisor without explicit bracket tokens, unlike the counter in areaFormulaWith.
        expressionBuilder.addTokenGroupedWithPolicy (TokenTags.denominatorStart, QuadrilateralProperty.Perimeter.ordinal (), TokenGroup.BracketPolicy.NotDisplay);
        expressionBuilder.addToken (" - ");
        expressionBuilder.addToken ("2");
        expressionBuilder.addTokenGroupedWithPolicy ("*", QuadrilateralProperty.SideC.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expressionBuilder.addToken (TokenTags.denominatorEnd);
        expressionBuilder.addToken (TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (perimeterValue != null || areaValue != null || cValue != null) {
            values = new HashMap<>();
            if (perimeterValue != null) values.put(QuadrilateralProperty.Perimeter.ordinal (), perimeterValue);
            if (areaValue != null) values.put(QuadrilateralProperty.Area.ordinal (), areaValue);
            if (cValue != null) values.put(QuadrilateralProperty.SideC.ordinal (), cValue);
        }
        return expressionBuilder.buildWith (values);
    }

    /**
     * aVariable is not used; the result is always c = Obw/2 - P/h with no values supplied.
     */
    public RenderedExpression sideCFormula (final int aVariable)
    {
        return sideCFormulaWith(null, null, null);
    }

    /**
     * c = Obw/2 - P/h. For example, Obw = 18, P = 24 and h = 4 give 9 - 6 = 3.
     */
    public RenderedExpression sideCFormulaWith ( Numeric perimeterValue, Numeric areaValue, Numeric heightValue)
    {
        //c = Obw / 2 - P / h
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);
        expressionBuilder.load (termAt (QuadrilateralProperty.SideC.ordinal ()));
        expressionBuilder.addToken (" = ");

        expressionBuilder.addToken (TokenTags.fractionStart);
        // The formula uses two separate fractions joined by " - ", one for Obw/2 and one for P/h,
        // rather than one shared fraction.
        expressionBuilder.addTokenGroupedWithPolicy (TokenTags.counterStart, QuadrilateralProperty.Perimeter.ordinal (), TokenGroup.BracketPolicy.NotDisplay);
        expressionBuilder.addToken (TokenTags.counterEnd);
        expressionBuilder.addToken (TokenTags.denominatorStart);
        expressionBuilder.addToken ("2");
        expressionBuilder.addToken (TokenTags.denominatorEnd);
        expressionBuilder.addToken (TokenTags.fractionEnd);

        expressionBuilder.addToken (" - ");
        expressionBuilder.addToken (TokenTags.fractionStart);
        expressionBuilder.addTokenGroupedWithPolicy (TokenTags.counterStart, QuadrilateralProperty.Area.ordinal (), TokenGroup.BracketPolicy.NotDisplay);
        expressionBuilder.addToken (TokenTags.counterEnd);
        expressionBuilder.addTokenGroupedWithPolicy (TokenTags.denominatorStart, QuadrilateralProperty.Height.ordinal (), TokenGroup.BracketPolicy.NotDisplay);
        expressionBuilder.addToken (TokenTags.denominatorEnd);
        expressionBuilder.addToken (TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (perimeterValue != null || areaValue != null || heightValue != null) {
            values = new HashMap<>();
            // Entries are keyed by property ordinal, so putting area before perimeter does not
            // change the map's content.
            if (areaValue != null) values.put(QuadrilateralProperty.Area.ordinal (), areaValue);
            if (heightValue != null) values.put(QuadrilateralProperty.Height.ordinal (), heightValue);
            if (perimeterValue != null) values.put(QuadrilateralProperty.Perimeter.ordinal (), perimeterValue);
        }
        return expressionBuilder.buildWith (values);
    }

    public RenderedExpression perimeterFromAreaFormula ()
    {
        // Passes all values as null, giving the symbolic 2P/h + 2c form.
        return perimeterFromAreaFormulaWith(null, null, null);
    }

    public RenderedExpression sideBFormula ()
    {
        return sideBFormulaWith(null, null, null);
    }

    /**
     * b = (Obw - 2c - 2x)/2. For example, Obw = 18, c = 3 and x = 2 give (18 - 6 - 4)/2 = 4.
     */
    public RenderedExpression sideBFormulaWith (Numeric perimeterValue, Numeric cValue, Numeric segmentX)
    {
        //b = (Obw - 2*c - 2*x) / 2
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);
        expressionBuilder.load (termAt (QuadrilateralProperty.SideB.ordinal ()));
        expressionBuilder.addToken (" = ");

        expressionBuilder.addToken (TokenTags.fractionStart);
        //counter
        expressionBuilder.addTokenGroupedWithPolicy (TokenTags.counterStart, QuadrilateralProperty.Perimeter.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        // Both subtracted terms are doubled and stay inside the counter, so the denominator 2
        // halves the whole remainder.
        expressionBuilder.addToken (" - ");
        expressionBuilder.addToken ("2");
        expressionBuilder.addTokenGroupedWithPolicy ("*", QuadrilateralProperty.SideC.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expressionBuilder.addToken (" - ");
        expressionBuilder.addToken ("2");
        expressionBuilder.addTokenGroupedWithPolicy ("*", QuadrilateralProperty.SegmentX.ordinal (), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expressionBuilder.addToken (TokenTags.counterEnd);
        expressionBuilder.addToken (TokenTags.denominatorStart);
        expressionBuilder.addToken ("2");
        expressionBuilder.addToken (TokenTags.denominatorEnd);
        expressionBuilder.addToken (TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (perimeterValue != null || cValue != null || segmentX != null) {
            values = new HashMap<>();
            // Each non-null value is stored under its own fixed ordinal: perimeter, SideC and
            // SegmentX.
            if (perimeterValue != null) values.put(QuadrilateralProperty.Perimeter.ordinal (), perimeterValue);
            if (cValue != null) values.put(QuadrilateralProperty.SideC.ordinal (), cValue);
            if (segmentX != null) values.put(QuadrilateralProperty.SegmentX.ordinal (), segmentX);
        }
        return expressionBuilder.buildWith (values);
    }

    public RenderedExpression segmentFormula2(final int aVariable)
    {
        // Passes all values as null, so the formula is built with a null value map.
        return segmentFormulaWith(aVariable, null, null, null);
    }

    /**
     * Solves for the segment x from the leg, the diagonal and one base. aVariable selects the
     * branch and is also the base term used in the denominator. For example, with a = 8, b = 2, c
     * = 5 and d² = 41, the SideA branch gives (64 + 25 - 41)/16 = 3, and the other branch gives
     * (41 - 25 - 4)/4 = 3.
     */
    public RenderedExpression segmentFormulaWith(final int aVariable, Numeric aValue, Numeric cValue, Numeric bValue)
    {
        ExpressionBuilder expressionBuilder = new ExpressionBuilder(terms);
        // The left side is always SegmentX, whatever aVariable is.
        expressionBuilder.load (termAt (QuadrilateralProperty.SegmentX.ordinal ()));

        expressionBuilder.addToken (" = ");

        expressionBuilder.addToken (TokenTags.fractionStart);

        // Each term in the counter is followed by the same three-token group of sqrtStart, "2" and
        // sqrtEnd. The formula comments below write this group as a square.
        if (aVariable == QuadrilateralProperty.SideA.ordinal ()) {
            //x = (a^2 + c^2 - d^2) / (2 * a)
            expressionBuilder.addTokenGroupedWithPolicy (TokenTags.counterStart, QuadrilateralProperty.SideA.ordinal (), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            expressionBuilder.addToken (TokenTags.sqrtStart);
            expressionBuilder.addToken ("2");
            expressionBuilder.addToken (TokenTags.sqrtEnd);

            expressionBuilder.addTokenGroupedWithPolicy (" + ", QuadrilateralProperty.SideC.ordinal (), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            expressionBuilder.addToken (TokenTags.sqrtStart);
            expressionBuilder.addToken ("2");
            expressionBuilder.addToken (TokenTags.sqrtEnd);

            expressionBuilder.addTokenGroupedWithPolicy (" - ", QuadrilateralProperty.Diagonal1.ordinal (), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            expressionBuilder.addToken (TokenTags.sqrtStart);
            expressionBuilder.addToken ("2");
            expressionBuilder.addToken (TokenTags.sqrtEnd);
        }
        else {
            //x = (d^2 - c^2 - b^2) / (2 * b)
            expressionBuilder.addTokenGroupedWithPolicy (TokenTags.counterStart, QuadrilateralProperty.Diagonal1.ordinal (), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            expressionBuilder.addToken (TokenTags.sqrtStart);
            expressionBuilder.addToken ("2");
            expressionBuilder.addToken (TokenTags.sqrtEnd);

            expressionBuilder.addTokenGroupedWithPolicy (" - ", QuadrilateralProperty.SideC.ordinal (), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            expressionBuilder.addToken (TokenTags.sqrtStart);
            expressionBuilder.addToken ("2");
            expressionBuilder.addToken (TokenTags.sqrtEnd);

            expressionBuilder.addTokenGroupedWithPolicy (" - ", QuadrilateralProperty.SideB.ordinal (), TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            expressionBuilder.addToken (TokenTags.sqrtStart);
            expressionBuilder.addToken ("2");
            expressionBuilder.addToken (TokenTags.sqrtEnd);
        }

        expressionBuilder.addToken (TokenTags.counterEnd);

        expressionBuilder.addToken (TokenTags.denominatorStart);
        expressionBuilder.addToken ("2");
        // The denominator doubles the term at aVariable, so it matches whichever base the chosen
        // branch uses.
        expressionBuilder.addTokenGroupedWithPolicy ("*", aVariable, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        expressionBuilder.addToken (TokenTags.denominatorEnd);

        expressionBuilder.addToken (TokenTags.fractionEnd);

        // aValue is stored under aVariable's ordinal, bValue under Diagonal1, and cValue under
        // SideC. No parameter supplies SideB in the second branch, so that term has no entry in
        // the map.
        HashMap<Integer, Numeric> values = null;
        if (aValue != null || bValue != null || cValue != null) {
            values = new HashMap<>();
            if (aValue != null) values.put(aVariable, aValue);
            if (bValue != null) values.put(QuadrilateralProperty.Diagonal1.ordinal (), bValue);
            if (cValue != null) values.put(QuadrilateralProperty.SideC.ordinal (), cValue);
        }

        return expressionBuilder.buildWith (values);
    }

}
