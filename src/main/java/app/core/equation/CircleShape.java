/*
 * Describes a circle for a formula-rendering layer. It supplies the caption map and the
 * display-token table for the circle's terms, all keyed by ConicPart ordinals. It also assembles
 * rendered equations: the general form, the radius formula, the standard form, the point form
 * through a given point, and the half-coefficient formulas for the centre. Each build method
 * appends tokens to a new ExpressionBuilder over the shared terms table, puts only the non-null
 * numeric arguments into a map keyed by term ordinal, and passes that map to buildWith, or null
 * when no value is given. The integer lookup overrides turn a compound term (point, line, vector,
 * pair of centre and point) into the ordinal of a component term, or -1 when no pairing is
 * defined.
 */
package app.core.equation;

import app.TermState;
import app.equation.ConicPart;
import app.equation.FormulaRenderer;
import app.equation.FormulaFormat;
import app.RenderedExpression;
import app.TermTable;
import app.ThemeColor;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import app.i18n.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Terms travel as plain int ordinals of ConicPart. Any int argument that is negative or not less
 * than the number of ConicPart constants makes the ConicPart.values() lookups below throw
 * ArrayIndexOutOfBoundsException before any switch is reached.
 */
public class CircleShape extends FormulaRenderer
{
    /**
     * Display states for the x and y axes. They are set in initRoots, which the constructor runs,
     * so the root getters can rely on them once an instance exists.
     */
    private TermState rootX, rootY;
    /**
     * Field initialisers run before the constructor body, so both labels already hold their
     * translated text when the constructor calls initRoots.
     */
    private String yLabel = Translator.translate("y");
    private String xLabel = Translator.translate("x");

    /**
     * The table and labels go into the inherited fields before initRoots is called, because
     * initRoots writes a Root0 display into terms. A null termsTable therefore fails with
     * NullPointerException during construction. The given table is stored by reference and changed
     * in place.
     */
    public CircleShape(TermTable termsTable, LinkedHashMap<Integer, String> parametersLabels)
    {
        this.terms = termsTable;
        this.labels = parametersLabels;
        initRoots();
    }

    /**
     * Builds the caption map for the circle's terms. A LinkedHashMap keeps insertion order, so
     * iterating it yields the entries in the order of the put calls below. Root0, Root1 and Root2
     * get display tokens in buildParameters but no caption here.
     */
    public static LinkedHashMap<Integer, String> buildLabels()
    {
        LinkedHashMap<Integer, String> temp = new LinkedHashMap<>();


        // The centre coordinates are captioned twice, once under CoefficientA/CoefficientB and
        // again under MidpointX/MidpointY, with the same translated text each time.
        temp.put(ConicPart.CoefficientA.ordinal(), Translator.translate("Współrzędna x środka okręgu"));
        temp.put(ConicPart.CoefficientB.ordinal(), Translator.translate("Współrzędna y środka okręgu"));
        temp.put(ConicPart.Radius.ordinal(), Translator.translate("Promień"));

        // Point captions join a translated word with an untranslated letter, so only the word part
        // goes through Translator.translate.
        temp.put(ConicPart.PointA.ordinal(), Translator.translate("Punkt") + " A");
        temp.put(ConicPart.PointAX.ordinal(), Translator.translate("Współrzędna x punktu") + " A");
        temp.put(ConicPart.PointAY.ordinal(), Translator.translate("Współrzędna y punktu") + " A");

        temp.put(ConicPart.PointB.ordinal(), Translator.translate("Punkt") + " B");
        temp.put(ConicPart.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " B");
        temp.put(ConicPart.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " B");

        temp.put(ConicPart.PointC.ordinal(), Translator.translate("Punkt") + " C");
        temp.put(ConicPart.PointCX.ordinal(), Translator.translate("Współrzędna x punktu") + " C");
        temp.put(ConicPart.PointCY.ordinal(), Translator.translate("Współrzędna y punktu") + " C");

        temp.put(ConicPart.CoefficientGeneralA.ordinal(), Translator.translate("Współczynnik") + " I");
        temp.put(ConicPart.CoefficientGeneralB.ordinal(), Translator.translate("Współczynnik") + " II");
        temp.put(ConicPart.CoefficientGeneralC.ordinal(), Translator.translate("Współczynnik") + " III");


        temp.put(ConicPart.Diameter.ordinal(), Translator.translate("Średnica"));
        temp.put(ConicPart.Area.ordinal(), Translator.translate("Pole"));
        temp.put(ConicPart.Perimeter.ordinal(), Translator.translate("Obwód"));
        temp.put(ConicPart.PointX.ordinal(), Translator.translate("Argument"));
        temp.put(ConicPart.PointY.ordinal(), Translator.translate("Wartość"));


        temp.put(ConicPart.MidpointFromCoefficients.ordinal(), Translator.translate("Środek okręgu") + " (a;b)");
        temp.put(ConicPart.Midpoint.ordinal(), Translator.translate("Środek okręgu"));
        temp.put(ConicPart.MidpointX.ordinal(), Translator.translate("Współrzędna x środka okręgu"));
        temp.put(ConicPart.MidpointY.ordinal(), Translator.translate("Współrzędna y środka okręgu"));

        temp.put(ConicPart.GeneralFormEquation.ordinal(), Translator.translate("Równanie okręgu w postaci ogólnej"));
        temp.put(ConicPart.StandardFormEquation.ordinal(), Translator.translate("Równanie okręgu"));
        temp.put(ConicPart.ReflectedStandardFormEquation.ordinal(), Translator.translate("Równanie okręgu przekształconego"));

        temp.put(ConicPart.TangentLine.ordinal(), Translator.translate("Równanie stycznej przechodzącej przez punkt"));
        temp.put(ConicPart.TangentLineCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy stycznej"));

        temp.put(ConicPart.RandomLine.ordinal(), Translator.translate("Równanie prostej") + " l");
        temp.put(ConicPart.RandomLineCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " l");

        temp.put(ConicPart.BisectorLine.ordinal(), Translator.translate("Równanie prostej do symetrii"));
        temp.put(ConicPart.BisectorLineCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej do symetrii"));

        temp.put(ConicPart.VectorU.ordinal(), Translator.translate("Wektor przesunięcia"));
        temp.put(ConicPart.VectorUX.ordinal(), Translator.translate("Współrzędna x wektora") + " u");
        temp.put(ConicPart.VectorUY.ordinal(), Translator.translate("Współrzędna y wektora") + " u");

        temp.put(ConicPart.DescriptiveCondition.ordinal(), Translator.translate("Wzajemne położenie"));
        temp.put(ConicPart.RadiusOfSecondCircle.ordinal(), Translator.translate("Promień okręgu") + " II");
        temp.put(ConicPart.DistanceBetweenTwoCenters.ordinal(), Translator.translate("Odległość między środkami okręgów"));

        return temp;
    }

    /**
     * Creates a new TermTable with display tokens and a FormulaFormat for each circle term. A
     * token array can wrap a subscript in TokenTags.subStart/subEnd, so Root0 shows an x with a 0
     * subscript.
     */
    public static TermTable buildParameters()
    {
        TermTable terms = new TermTable();

        terms.setTermDisplay(ConicPart.CoefficientA.ordinal(), new String[]{Translator.translate("a")}, FormulaFormat.coefficient());
        terms.setTermDisplay(ConicPart.CoefficientB.ordinal(), new String[]{Translator.translate("b")}, FormulaFormat.coefficient());

        terms.setTermDisplay(ConicPart.CoefficientGeneralA.ordinal(), new String[]{Translator.translate("A")}, FormulaFormat.generalCoefficient());
        terms.setTermDisplay(ConicPart.CoefficientGeneralB.ordinal(), new String[]{Translator.translate("B")}, FormulaFormat.generalCoefficient());
        terms.setTermDisplay(ConicPart.CoefficientGeneralC.ordinal(), new String[]{Translator.translate("C")}, FormulaFormat.generalCoefficient());

        terms.setTermDisplay(ConicPart.MidpointFromCoefficients.ordinal(), new String[]{Translator.translate("S")}, FormulaFormat.element());
        // "r" here and "r₂" below are used as literal tokens without passing through
        // Translator.translate.
        terms.setTermDisplay(ConicPart.Radius.ordinal(), new String[]{"r"}, FormulaFormat.coefficient());
        // When a CircleShape is built on this table, initRoots overwrites this Root0 entry, using
        // xLabel as the base token.
        terms.setTermDisplay(ConicPart.Root0.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "0", TokenTags.subEnd}, FormulaFormat.variable());
        terms.setTermDisplay(ConicPart.Root1.ordinal(), new String[]{Translator.translate("x₁")}, FormulaFormat.variable());
        terms.setTermDisplay(ConicPart.Root2.ordinal(), new String[]{Translator.translate("x₂")}, FormulaFormat.variable());

        terms.setTermDisplay(ConicPart.PointX.ordinal(), new String[]{Translator.translate("x")}, FormulaFormat.variable());
        terms.setTermDisplay(ConicPart.PointY.ordinal(), new String[]{Translator.translate("y")}, FormulaFormat.variable());

        terms.setTermDisplay(ConicPart.Midpoint.ordinal(), new String[]{Translator.translate("S")}, FormulaFormat.element());
        terms.setTermDisplay(ConicPart.MidpointX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "S", TokenTags.subEnd}, FormulaFormat.element());
        terms.setTermDisplay(ConicPart.MidpointY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "S", TokenTags.subEnd}, FormulaFormat.element());

        // The three line terms use setTermLabel, which takes a fourth string after the format.
        // Each line term receives the same example of line forms.
        terms.setTermLabel(ConicPart.BisectorLine.ordinal(), new String[]{Translator.translate("m")}, FormulaFormat.element(), Translator.translate("np.") + " y=ax+b, x=4, ax+by+c=0");
        terms.setTermDisplay(ConicPart.BisectorLineCoefficientA.ordinal(), new String[]{Translator.translate("a"), TokenTags.subStart, "1", TokenTags.subEnd}, FormulaFormat.coefficient());

        terms.setTermDisplay(ConicPart.VectorU.ordinal(), new String[]{Translator.translate("u")}, FormulaFormat.element());
        terms.setTermDisplay(ConicPart.VectorUX.ordinal(), new String[]{Translator.translate("u"), TokenTags.subStart, "x", TokenTags.subEnd}, FormulaFormat.element());
        terms.setTermDisplay(ConicPart.VectorUY.ordinal(), new String[]{Translator.translate("u"), TokenTags.subStart, "y", TokenTags.subEnd}, FormulaFormat.element());

        terms.setTermDisplay(ConicPart.RadiusOfSecondCircle.ordinal(), new String[]{"r₂"}, FormulaFormat.coefficient());

        terms.setTermDisplay(ConicPart.PointA.ordinal(), new String[]{Translator.translate("A")}, FormulaFormat.element());
        terms.setTermDisplay(ConicPart.PointAX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "A", TokenTags.subEnd}, FormulaFormat.element());
        terms.setTermDisplay(ConicPart.PointAY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "A", TokenTags.subEnd}, FormulaFormat.element());

        terms.setTermDisplay(ConicPart.PointB.ordinal(), new String[]{Translator.translate("B")}, FormulaFormat.element());
        terms.setTermDisplay(ConicPart.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "B", TokenTags.subEnd}, FormulaFormat.element());
        terms.setTermDisplay(ConicPart.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "B", TokenTags.subEnd}, FormulaFormat.element());

        terms.setTermDisplay(ConicPart.PointC.ordinal(), new String[]{Translator.translate("C")}, FormulaFormat.element());
        terms.setTermDisplay(ConicPart.PointCX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "C", TokenTags.subEnd}, FormulaFormat.element());
        terms.setTermDisplay(ConicPart.PointCY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "C", TokenTags.subEnd}, FormulaFormat.element());


        // GeneralFormEquation and StandardFormEquation share one display token, so both equations
        // print under the same name.
        terms.setTermDisplay(ConicPart.GeneralFormEquation.ordinal(), new String[]{Translator.translate("k")}, FormulaFormat.element());
        terms.setTermDisplay(ConicPart.StandardFormEquation.ordinal(), new String[]{Translator.translate("k")}, FormulaFormat.element());
        terms.setTermDisplay(ConicPart.ReflectedStandardFormEquation.ordinal(), new String[]{Translator.translate("k'")}, FormulaFormat.element());


        terms.setTermLabel(ConicPart.TangentLine.ordinal(), new String[]{Translator.translate("t")}, FormulaFormat.element(), Translator.translate("np.") + " y=ax+b, x=4, ax+by+c=0");
        terms.setTermDisplay(ConicPart.TangentLineCoefficientA.ordinal(), new String[]{Translator.translate("a")}, FormulaFormat.coefficient());


        terms.setTermLabel(ConicPart.RandomLine.ordinal(), new String[]{Translator.translate("l")}, FormulaFormat.element(), Translator.translate("np.") + " y=ax+b, x=4, ax+by+c=0");
        terms.setTermDisplay(ConicPart.RandomLineCoefficientA.ordinal(), new String[]{Translator.translate("a")}, FormulaFormat.coefficient());

        terms.setTermDisplay(ConicPart.Diameter.ordinal(), new String[]{Translator.translate("d")}, FormulaFormat.measure());
        terms.setTermDisplay(ConicPart.Area.ordinal(), new String[]{Translator.translate("P")}, FormulaFormat.measure());
        terms.setTermDisplay(ConicPart.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, FormulaFormat.measure());

        terms.setTermDisplay(ConicPart.DescriptiveCondition.ordinal(), new String[]{Translator.translate("Odp")}, FormulaFormat.element());
        terms.setTermDisplay(ConicPart.DistanceBetweenTwoCenters.ordinal(), new String[]{Translator.translate("|SS₂|")}, FormulaFormat.element());
        return terms;
    }

    /**
     * General form with every coefficient left symbolic, because all three values are null.
     */
    public RenderedExpression buildGeneralForm()
    {
        return buildGeneralForm(null, null, null);
    }

    /**
     * Renders x² + y² − A·x − B·y + C = 0 using the three CoefficientGeneral terms. The signs are
     * literal tokens placed before each coefficient, so a supplied A and B are subtracted and a
     * supplied C is added.
     */
    public RenderedExpression buildGeneralForm(Numeric a, Numeric b, Numeric c)
    {
        // A new builder is made on each call. The add calls below follow the reading order of the
        // formula, so reordering them reorders the rendered equation.
        ExpressionBuilder builder = new ExpressionBuilder(terms);

//equasion body
        builder.addTokenGroupedWithPolicy("", ConicPart.PointX.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);//x
        builder.addParenthesizedNumber(2);//power 2
        builder.addTokenGroupedWithPolicy("+", ConicPart.PointY.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);//+y
        builder.addParenthesizedNumber(2);//power 2
        builder.addTokenGroupedWithPolicy("-", ConicPart.CoefficientGeneralA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);//-A
        builder.addTokenGroupedWithPolicy("*", ConicPart.PointX.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);//*x
        builder.addTokenGroupedWithPolicy(" - ", ConicPart.CoefficientGeneralB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);//-B
        builder.addTokenGroupedWithPolicy("*", ConicPart.PointY.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);//*y
        builder.addTokenGroupedWithPolicy(" + ", ConicPart.CoefficientGeneralC.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);//+C
        builder.addToken(" = ");//=
        builder.addToken("0");//0

//parameters
        HashMap<Integer, Numeric> parameters = null;

        // The map is created only when at least one value is non-null, so the no-argument overload
        // hands null to buildWith, not an empty map. A null argument simply gets no entry.
        if(a != null || b != null || c != null)
        {
            parameters = new HashMap<Integer, Numeric>();

            if(a != null)
            {
                parameters.put(ConicPart.CoefficientGeneralA.ordinal(), a);
            }

            if(b != null)
            {
                parameters.put(ConicPart.CoefficientGeneralB.ordinal(), b);
            }

            if(c != null)
            {
                parameters.put(ConicPart.CoefficientGeneralC.ordinal(), c);
            }
        }

        return builder.buildWith(parameters);
    }

    public RenderedExpression buildRadius()
    {
        return buildRadius(null, null, null);
    }

    /**
     * Renders r = √((A/2)² + (B/2)² − C), the radius that follows from completing the squares in
     * the general form. For A = 4, B = 6, C = −3 the expression evaluates to √(4 + 9 + 3) = 4.
     * Values are keyed the same way as in buildGeneralForm.
     */
    public RenderedExpression buildRadius(Numeric a, Numeric b, Numeric c)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);

        // The left side is the Radius state taken from termAt, so its symbol comes from the table
        // and not from a token written here.
        builder.load(termAt(ConicPart.Radius.ordinal()));//Radius
        builder.addToken(" = ");//=

        // The root spans everything up to sqrtEnd, including the − C term, so that closing token
        // has to stay after C.
        builder.addToken(TokenTags.sqrtStart);//sqrt(
        builder.addToken("( ");//bracket on

            builder.addToken(TokenTags.fractionStart);//fraction bar on
                // counterStart is passed as the prefix of the grouped term, which places A inside
                // the numerator opened there and closed by counterEnd.
                builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ConicPart.CoefficientGeneralA.ordinal(), TokenGroup.BracketPolicy.NotDisplay);//counter 1 on //A
                builder.addToken(TokenTags.counterEnd);//counter 1 off

                builder.addToken(TokenTags.denominatorStart);//denominator 1 on
                builder.addToken("2");//2
                builder.addToken(TokenTags.denominatorEnd);//denominator 1 off
            builder.addToken(TokenTags.fractionEnd);//fraction bar off
        builder.addToken(" )");//bracket off
        builder.addParenthesizedNumber(2);//power 2

        builder.addToken(" + ");//+

        builder.addToken("( ");//bracket on

            builder.addToken(TokenTags.fractionStart);//fraction bar on
                builder.addTokenGroupedWithPolicy(TokenTags.counterStart, ConicPart.CoefficientGeneralB.ordinal(), TokenGroup.BracketPolicy.NotDisplay);//counter 2 on //B
                builder.addToken(TokenTags.counterEnd);//counter 2 off

                builder.addToken(TokenTags.denominatorStart);//denominator 2 on
                builder.addToken("2");//2
                builder.addToken(TokenTags.denominatorEnd);//denominator 2 off
            builder.addToken(TokenTags.fractionEnd);//fraction bar off
        builder.addToken(" )");//bracket off
        builder.addParenthesizedNumber(2);//power 2

        builder.addTokenGroupedWithPolicy(" - ",  ConicPart.CoefficientGeneralC.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);//-C
        builder.addToken(TokenTags.sqrtEnd);//sqrt off

        //parameters
        HashMap<Integer, Numeric> parameters = null;

        if(a != null || b != null || c != null)
        {
            parameters = new HashMap<Integer, Numeric>();

            if(a != null)
            {
                parameters.put(ConicPart.CoefficientGeneralA.ordinal(), a);
            }

            if(b != null)
            {
                parameters.put(ConicPart.CoefficientGeneralB.ordinal(), b);
            }

            if(c != null)
            {
                parameters.put(ConicPart.CoefficientGeneralC.ordinal(), c);
            }
        }

        return builder.buildWith(parameters);
    }

    /**
     * Without an argument the centre is MidpointFromCoefficients, whose coordinates resolve to
     * CoefficientA and CoefficientB.
     */
    public RenderedExpression buildMidpoint()
    {
        return buildMidpoint(ConicPart.MidpointFromCoefficients);
    }

    /**
     * The centre is rendered through the standard-form equation with the Radius term. The result
     * is the same as calling buildStandardForm(midpoint, ConicPart.Radius).
     */
    public RenderedExpression buildMidpoint(ConicPart midpoint)
    {
        return buildStandardForm(midpoint, ConicPart.Radius);
    }

    public RenderedExpression buildStandardForm(ConicPart midpoint, ConicPart radius)
    {
        return buildStandardForm(midpoint, radius, null, null, null, null, null);
    }

    /**
     * Renders (x − a)² + (y − b)² = radius², where a and b are the terms getXCoordinate and
     * getYCoordinate return for midpoint. For example, Midpoint gives MidpointX and MidpointY, and
     * PointA gives PointAX and PointAY. x0 and y0 are stored under those ordinals, r under radius,
     * and x and y under PointX and PointY. The argument order (x0, y0, r, x, y) differs from the
     * int overload below, so mixing the two swaps centre and point values.
     */
    public RenderedExpression buildStandardForm(ConicPart midpoint, ConicPart radius, Numeric x0, Numeric y0, Numeric r, Numeric x, Numeric y)
    {
        // These are term ordinals, not values. They decide which table entries print as the centre
        // and which keys x0 and y0 use; a midpoint without a mapping yields -1.
        int a = getXCoordinate(midpoint.ordinal());
        int b = getYCoordinate(midpoint.ordinal());
        ExpressionBuilder builder = new ExpressionBuilder(terms);


//equasion
        builder.addTokenGroupedWithPolicy("(", ConicPart.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);//x
        builder.addTokenGroupedWithPolicy(" - ", a, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);//-a
        builder.addToken(")");
        builder.addParenthesizedNumber(2);//power 2
        builder.addToken("+");
        builder.addTokenGroupedWithPolicy("(",ConicPart.PointY.ordinal(), TokenGroup.BracketPolicy.NotDisplay);//y
        builder.addTokenGroupedWithPolicy(" - ", b, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);//-b
        builder.addToken(")");
        builder.addParenthesizedNumber(2);//power 2
        builder.addTokenGroupedWithPolicy(" = ", radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);//radius
        builder.addParenthesizedNumber(2);//power 2

//parameters
        HashMap<Integer, Numeric> parameters = null;

        // A map is built only when some value is given, with one entry per non-null argument,
        // exactly as in the builders above.
        if(x0 != null || y0 != null || r != null || x != null || y != null)
        {
            parameters = new HashMap<Integer, Numeric>();

            if(x0 != null)
            {
                parameters.put(a, x0);
            }

            if(y0 != null)
            {
                parameters.put(b, y0);
            }

            if(x != null)
            {
                parameters.put(ConicPart.PointX.ordinal(), x);
            }

            if(y != null)
            {
                parameters.put(ConicPart.PointY.ordinal(), y);
            }

            if(r != null)
            {
                parameters.put(radius.ordinal(), r);
            }
        }

        return builder.buildWith(parameters);
    }

    /**
     * Point form with every term symbolic.
     */
    public RenderedExpression buildStandardForm(int line)
    {
        return buildStandardForm(line, null, null, null, null, null, null, null);
    }

    // (x0 - a)(x - a) + (y0 - b)(y - b) = r^2, with (x0; y0) taken from the given point
    public RenderedExpression buildStandardForm(int line, Numeric a, Numeric b, Numeric r, Numeric x, Numeric y, Numeric x0, Numeric y0)
    {
        // line is passed to getXCoordinate and getYCoordinate, so only PointA, PointB, PointC,
        // Midpoint and MidpointFromCoefficients yield coordinate terms; any other value gives -1.
        // With a = 1, b = 2, r = 5 and the point (4; 6), the formula stands for 3(x − 1) + 4(y −
        // 2) = 25. Because (4; 6) lies on that circle, this is the tangent line at that point.
        int aCoefficientLabel = getXCoordinate(line);
        int bCoefficientLabel = getYCoordinate(line);
        ExpressionBuilder builder = new ExpressionBuilder(terms);

//equasion
        builder.addTokenGroupedWithPolicy("(", aCoefficientLabel, TokenGroup.BracketPolicy.NotDisplay);//point x
        builder.addTokenGroupedWithPolicy(" - ", ConicPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);//-a
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy("(", ConicPart.PointX.ordinal(), TokenGroup.BracketPolicy.NotDisplay);//x
        builder.addTokenGroupedWithPolicy(" - ", ConicPart.CoefficientA.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);//-a
        builder.addToken(")");
        builder.addToken("+");
        builder.addTokenGroupedWithPolicy("(", bCoefficientLabel, TokenGroup.BracketPolicy.NotDisplay);//point y
        builder.addTokenGroupedWithPolicy(" - ", ConicPart.CoefficientB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);//-b
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy("(", ConicPart.PointY.ordinal(), TokenGroup.BracketPolicy.NotDisplay);//y
        builder.addTokenGroupedWithPolicy(" - ", ConicPart.CoefficientB.ordinal(), TokenGroup.BracketPolicy.IfNotSimpleOrRoot);//-b
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy(" = ", ConicPart.Radius.ordinal(), TokenGroup.BracketPolicy.IfNotNaturalOrPI);//r
        builder.addParenthesizedNumber(2);//power 2

//parameters
        HashMap<Integer, Numeric> parameters = null;

        if(a != null || b != null || x != null || y != null ||r != null  || x0 != null || y0 != null)
        {
            parameters = new HashMap<Integer, Numeric>();

            if(a != null)
            {
                parameters.put(ConicPart.CoefficientA.ordinal(), a);
            }

            if(b != null)
            {
                parameters.put(ConicPart.CoefficientB.ordinal(), b);
            }

            if(r != null)
            {
                parameters.put(ConicPart.Radius.ordinal(), r);
            }

            if(x != null)
            {
                parameters.put(ConicPart.PointX.ordinal(), x);
            }

            if(y != null)
            {
                parameters.put(ConicPart.PointY.ordinal(), y);
            }

            if(x0 != null)
            {
                // x0 and y0 are keyed by the point's own coordinate ordinals, so they fill the
                // point's slots and never the free x and y.
                parameters.put(aCoefficientLabel, x0);
            }

            if(y0 != null)
            {
                parameters.put(bCoefficientLabel, y0);
            }
        }

        return builder.buildWith(parameters);
    }

    /**
     * The root getters read the TermState objects created in initRoots.
     */
    public ThemeColor getRootXFormat()
    {
        return rootX.getFormat();
    }

    public String[] getRootXNames()
    {
        return rootX.getFormatted();
    }

    public String getXLabel()
    {
        return xLabel;
    }

    public ThemeColor getRootYFormat()
    {
        return rootY.getFormat();
    }

    public String[] getRootYNames()
    {
        return rootY.getFormatted();
    }

    public String getYLabel()
    {
        return yLabel;
    }

    /**
     * Maps each of the three line terms to its own slope coefficient term and returns -1 for every
     * other ConicPart.
     */
    @Override
    public int getSlope(int term)
    {
        ConicPart label = ConicPart.values()[term];

        switch(label)
        {
            case TangentLine:
                return ConicPart.TangentLineCoefficientA.ordinal();
            case RandomLine:
                return ConicPart.RandomLineCoefficientA.ordinal();
            case BisectorLine:
                return ConicPart.BisectorLineCoefficientA.ordinal();
        }
        return -1;
    }

    /**
     * Each call creates new TermState objects, replacing the earlier ones. It also writes into
     * terms, so terms must already be set.
     */
    public void initRoots()
    {
        rootX = new TermState();
        rootX.setTokens(new String[]{xLabel});
        rootX.setFormat(FormulaFormat.variable());
        // Root0 reuses rootX's first token, so its base symbol is xLabel followed by a 0
        // subscript.
        terms.setTermDisplay(ConicPart.Root0.ordinal(), new String[]{rootX.getTokens()[0], TokenTags.subStart, "0", TokenTags.subEnd}, FormulaFormat.variable());

        rootY = new TermState();
        rootY.setTokens(new String[]{yLabel});
        rootY.setFormat(FormulaFormat.variable());
    }

    /**
     * All three line kinds resolve to the same CoefficientGeneral A, B and C ordinals that the
     * circle's general form uses. A line's coefficients and the circle's general coefficients
     * therefore share the same table entries.
     */
    @Override
    public int getCoefficientA(int term)
    {
        ConicPart label = ConicPart.values()[term];

        switch(label)
        {
            case TangentLine:
            case RandomLine:
            case BisectorLine:
                return ConicPart.CoefficientGeneralA.ordinal();
        }
        return -1;
    }

    @Override
    public int getCoefficientB(int term)
    {
        ConicPart label = ConicPart.values()[term];

        switch(label)
        {
            case TangentLine:
            case RandomLine:
            case BisectorLine:
                return ConicPart.CoefficientGeneralB.ordinal();
        }
        return -1;
    }

    @Override
    public int getCoefficientC(int term)
    {
        ConicPart label = ConicPart.values()[term];

        switch(label)
        {
            case TangentLine:
            case RandomLine:
            case BisectorLine:
                return ConicPart.CoefficientGeneralC.ordinal();
        }
        return -1;
    }

    /**
     * Maps a point-like term to the term holding its x coordinate. MidpointFromCoefficients
     * resolves to CoefficientA, which ties a centre written as (a;b) to the standard-form
     * coefficients. The standard-form builders depend on this method and getYCoordinate returning
     * matching pairs.
     */
    @Override
    public int getXCoordinate(int term)
    {
        ConicPart label = ConicPart.values()[term];

        switch(label)
        {
            case PointA:
                return ConicPart.PointAX.ordinal();
            case PointB:
                return ConicPart.PointBX.ordinal();
            case PointC:
                return ConicPart.PointCX.ordinal();
            case Midpoint:
                return ConicPart.MidpointX.ordinal();
            case MidpointFromCoefficients:
                return ConicPart.CoefficientA.ordinal();
        }
        return -1;
    }

    @Override
    public int getYCoordinate(int term)
    {
        ConicPart label = ConicPart.values()[term];

        switch(label)
        {
            case PointA:
                return ConicPart.PointAY.ordinal();
            case PointB:
                return ConicPart.PointBY.ordinal();
            case PointC:
                return ConicPart.PointCY.ordinal();
            case Midpoint:
                return ConicPart.MidpointY.ordinal();
            case MidpointFromCoefficients:
                return ConicPart.CoefficientB.ordinal();
        }
        return -1;
    }

    /**
     * Argument order matters: the centre must be a and the point must be b. (Midpoint or
     * MidpointFromCoefficients, PointA) yields Radius, and (Midpoint, PointB) yields
     * DistanceBetweenTwoCenters. Swapped arguments, or MidpointFromCoefficients with PointB,
     * return -1.
     */
    @Override
    public int getDistance(int a, int b)
    {
        if((a == ConicPart.Midpoint.ordinal() || a == ConicPart.MidpointFromCoefficients.ordinal())
                &&
                b == ConicPart.PointA.ordinal())
        {
            return ConicPart.Radius.ordinal();
        }

        else if(a == ConicPart.Midpoint.ordinal()
                &&
                b == ConicPart.PointB.ordinal())
        {
            return ConicPart.DistanceBetweenTwoCenters.ordinal();
        }

        return -1;
    }

    /**
     * Only VectorU has components. VectorUX and VectorUY are returned by the x and y lookups, and
     * -1 for any other term.
     */
    @Override
    public int getAbsoluteX(int term)
    {
        ConicPart label = ConicPart.values()[term];

        switch(label)
        {
            case VectorU:
                return ConicPart.VectorUX.ordinal();
        }
        return -1;
    }

    @Override
    public int getAbsoluteY(int term)
    {
        ConicPart label = ConicPart.values()[term];

        switch(label)
        {
            case VectorU:
                return ConicPart.VectorUY.ordinal();
        }
        return -1;
    }

    /**
     * Coefficient formula with no value substituted.
     */
    public RenderedExpression coefficientEquation(int label)
    {
        return coefficientEquation(label, null);
    }

    /**
     * Renders label = (its general coefficient)/2, so CoefficientA gives a = A/2 and CoefficientB
     * gives b = B/2. With value 6 for CoefficientA, the map holds CoefficientGeneralA → 6, so the
     * formula stands for a = 6/2 = 3.
     */
    public RenderedExpression coefficientEquation(int label, Numeric value)
    {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        int coefficientLabel;

        if(label == ConicPart.CoefficientA.ordinal())
        {
            coefficientLabel = ConicPart.CoefficientGeneralA.ordinal();
        }

        else if(label == ConicPart.CoefficientB.ordinal())
        {
            coefficientLabel = ConicPart.CoefficientGeneralB.ordinal();
        }

        else
        {
            // Any other label still renders a fraction, with -1 as the numerator term and, when a
            // value is given, -1 as its map key.
            coefficientLabel = -1;
        }

        // The left side is loaded from termAt(label), so label must be an entry in the table
        // whatever its coefficient mapping.
        builder.load(termAt(label));
        builder.addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
            builder.addTokenGroupedWithPolicy(TokenTags.counterStart, coefficientLabel, TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken(TokenTags.counterEnd);
            builder.addToken(TokenTags.denominatorStart);
            builder.addToken("2");
            builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        // Holds a single entry when value is given and stays null otherwise, matching the other
        // builders.
        HashMap<Integer, Numeric> x = null;

        if(value != null)
        {
            x = new HashMap<>();
            x.put(coefficientLabel, value);
        }

        return builder.buildWith(x);
    }
}
