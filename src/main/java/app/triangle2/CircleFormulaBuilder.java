/*
 * Builds the display formulas that link the outer radius R, the inner radius r, the width w, the
 * area, the perimeter, the central angle α and the sector's area and perimeter of a ring, as token
 * sequences for ExpressionBuilder. Each formula has a short form that passes nulls on to a full
 * form taking Numeric values. The full form loads the result term through termAt and appends " = "
 * and the right-hand side. It then hands buildWith a map keyed by Dimension ordinal, or null when
 * no value is given. The static labelsForFields and defaultEquations build the maps the
 * constructor takes, keyed by the same ordinals. Only the area and perimeter formulas keep their
 * builder between calls.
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
 * Builds the displayed formulas that relate the dimensions of a ring (annulus) and of its sector.
 */
@SuppressLint("UseSparseArrays")
public class CircleFormulaBuilder extends ExpressionFormatter {

    /**
     * Token appended wherever a formula shows π; the trailing comments above each method write it
     * as pi. The two cached builders keep the token as it stood on their first call.
     */
    private String labelPrefix=TokenTags.piSymbol;

    /**
     * Null until area(Numeric, Numeric) is first called; after that it holds the finished token
     * sequence for π·(R² − r²). Later calls reuse this builder and only supply new values to
     * buildWith.
     */
    private ExpressionBuilder areaFormulaCache;
    /**
     * The same lazy reuse as the area cache, for 2π·(R + r) built by perimeter(Numeric, Numeric).
     */
    private ExpressionBuilder perimeterFormulaCache;

    /**
     * terms and labels are fields inherited from ExpressionFormatter. They are set after super(),
     * so every builder this object creates later reads this TermTable. The maps from
     * defaultEquations and labelsForFields fit these parameters because they use the same
     * Dimension ordinals.
     */
    public CircleFormulaBuilder(TermTable terms, LinkedHashMap<Integer,String> labels) {
        super();
        this.terms=terms;
        this.labels=labels;

    }

    /**
     * Maps each Dimension ordinal to a field label passed through Translator.translate.
     * LinkedHashMap keeps insertion order (R, r, w, area, perimeter, angle, sector area, sector
     * perimeter) for any caller that iterates it. There are eight entries, one per Dimension that
     * this class uses.
     */
    public static LinkedHashMap<Integer,String> labelsForFields() {

        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();

        labels.put(Dimension.RadiusLarge.ordinal(), Translator.translate("Promień koła zewnętrznego"));
        labels.put(Dimension.RadiusSmall.ordinal(), Translator.translate("Promień koła wewnętrznego"));
        labels.put(Dimension.Width.ordinal(), Translator.translate("Szerokość"));
        labels.put(Dimension.Area.ordinal(), Translator.translate("Pole"));
        labels.put(Dimension.Perimeter.ordinal(), Translator.translate("Obwód"));
        labels.put(Dimension.SegmentAlpha.ordinal(), Translator.translate("Kąt środkowy"));
        labels.put(Dimension.SegmentArea.ordinal(), Translator.translate("Pole wycinka"));
        labels.put(Dimension.SegmentPerimeter.ordinal(), Translator.translate("Obwód wycinka"));
        return labels;

    }

    /**
     * Builds the TermTable the formulas render from: each ordinal gets one symbol string, a colour
     * from ShapeFactory and a GeometryKind. R and r keep fixed symbols, while every other symbol
     * passes through Translator.translate, so only those can change with the translator.
     */
    public static TermTable defaultEquations() {

        TermTable eq = new TermTable();

        // R and r share the side colour and GeometryKind.Side with w, so all three lengths render
        // alike.
        eq.setTermKind(Dimension.RadiusLarge.ordinal(), new String[]{"R"}, ShapeFactory.sideColor(), GeometryKind.Side);
        eq.setTermKind(Dimension.RadiusSmall.ordinal(), new String[]{"r"}, ShapeFactory.sideColor(), GeometryKind.Side);

        eq.setTermKind(Dimension.Width.ordinal(), new String[]{Translator.translate("w")}, ShapeFactory.sideColor(), GeometryKind.Side);

        eq.setTermKind(Dimension.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.areaColor(), GeometryKind.Area);
        // Both perimeters get GeometryKind.Area and the perimeter colour, while the two areas get
        // the area colour. Changing a kind or colour here changes every formula that shows that
        // term.
        eq.setTermKind(Dimension.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ShapeFactory.perimeterColor(), GeometryKind.Area);

        // The angle is the only term given GeometryKind.Angle and the angle colour.
        eq.setTermKind(Dimension.SegmentAlpha.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.angleColor(), GeometryKind.Angle);
        eq.setTermKind(Dimension.SegmentArea.ordinal(), new String[]{Translator.translate("P₁")}, ShapeFactory.areaColor(), GeometryKind.Area);
        eq.setTermKind(Dimension.SegmentPerimeter.ordinal(), new String[]{Translator.translate("O₁")}, ShapeFactory.perimeterColor(), GeometryKind.Area);

        return eq;

    }

    /**
     * Short form: both values are null, so buildWith receives null instead of a value map.
     */
    public RenderedExpression radiusSmallFromPerimeter() {

         return radiusSmallFromPerimeter(null,null);

    }

    // r = Obw / (2*pi) - R
    public RenderedExpression radiusSmallFromPerimeter(Numeric perimeter, Numeric radiusLarge) {

        // Each call makes a new builder over the shared TermTable. load puts the result term r
        // first, and " = " starts the right-hand side.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusSmall.ordinal()));
        builder.addToken(" = ");
        // Fraction tokens nest as fractionStart, counterStart … counterEnd, denominatorStart …
        // denominatorEnd, fractionEnd. Obw is attached to counterStart itself, so no separate
        // opening token comes before it. Dropping or reordering any of these tokens leaves the
        // fraction unbalanced.
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Perimeter.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        // "2" followed directly by the π token gives 2π with no explicit "*".
        // radiusSmallFromPerimeterWidth writes 4*π instead.
        builder.addToken("2");
        builder.addToken(labelPrefix);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // Example: with R = 3 and r = 1, Obw = 2π(3 + 1) = 8π, and 8π / 2π − 3 = 1 gives back r.
        builder.addTokenGroupedWithPolicy(" - ", Dimension.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer,Numeric> vars;
        // This rule holds for every formula method here except segmentPerimeterForSpecialAngle.
        // When all arguments are null the map stays null. Otherwise it holds one entry for each
        // non-null argument, keyed by that term's Dimension ordinal, so a partial set of values
        // becomes a partial map.
        if (perimeter == null && radiusLarge == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (perimeter != null) {
                vars.put(Dimension.Perimeter.ordinal(), perimeter);
            }
            if (radiusLarge != null) {
                vars.put(Dimension.RadiusLarge.ordinal(), radiusLarge);
            }
        }

        // The result comes from the builder, which combines the appended tokens with whatever
        // values the map holds.
        return builder.buildWith(vars);
    }

    public RenderedExpression radiusSmallFromPerimeterWidth() {

        // Short form with perimeter and width both null.
        return radiusSmallFromPerimeterWidth(null,null);

    }

    // r = Obw / (4*pi) - w / 2
    public RenderedExpression radiusSmallFromPerimeterWidth(Numeric perimeter, Numeric width) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusSmall.ordinal()));
        builder.addToken(" = ");

        // The first fraction, Obw over 4π, equals (R + r)/2 because Obw = 2π(R + r).
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Perimeter.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("4");
        builder.addToken("*");
        builder.addToken(labelPrefix);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        // Subtracting w/2 = (R − r)/2 from (R + r)/2 leaves r. Example: R = 3, r = 1 give Obw = 8π
        // and w = 2, so 8π/4π − 2/2 = 2 − 1 = 1.
        builder.addToken(" - ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Width.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);


        HashMap<Integer,Numeric> vars;
        if (perimeter == null && width == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (perimeter != null) {
                vars.put(Dimension.Perimeter.ordinal(), perimeter);
            }
            if (width != null) {
                vars.put(Dimension.Width.ordinal(), width);
            }
        }

        return builder.buildWith(vars);
    }


    public RenderedExpression radiusSmallFromSegmentArea() {
        return radiusSmallFromSegmentArea(null,null,null);
    }

    // r = sqrt(R^2 - 360 * P1 / (pi * alpha))
    public RenderedExpression radiusSmallFromSegmentArea(Numeric radiusLarge, Numeric segmentArea, Numeric segmentAlpha) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusSmall.ordinal()));
        builder.addToken(" = ");
        // The square root opens with R attached to sqrtStart under IfNotNaturalOrPI, the policy
        // this class uses wherever a term is then squared. The root stays open until sqrtEnd,
        // after the whole fraction.
        builder.addTokenGroupedWithPolicy(TokenTags.sqrtStart, Dimension.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken("-");
        // Derived from P1 = α/360·π(R² − r²): multiplying by 360 and dividing by πα gives R² − r²,
        // so R² minus this fraction is r². Example: R = 3, r = 1, α = 90 give P1 = 2π;
        // 360·2π/(π·90) = 8, and √(9 − 8) = 1.
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("360");
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentArea.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken(labelPrefix);
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // Closes the root opened together with R; without it the root would not be closed.
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer,Numeric> vars;
        if (segmentAlpha == null && radiusLarge == null && segmentArea == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (segmentAlpha != null) {
                vars.put(Dimension.SegmentAlpha.ordinal(), segmentAlpha);
            }
            if (radiusLarge != null) {
                vars.put(Dimension.RadiusLarge.ordinal(), radiusLarge);
            }
            if (segmentArea != null) {
                vars.put(Dimension.SegmentArea.ordinal(), segmentArea);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression radiusSmallFromSegmentPerimeter() {
        return radiusSmallFromSegmentPerimeter(null,null,null);
    }

    // r = (180 * O1 - (360 + pi * alpha) * R) / (pi * alpha - 360)
    public RenderedExpression radiusSmallFromSegmentPerimeter(Numeric radiusLarge, Numeric segmentPerimeter, Numeric segmentAlpha) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusSmall.ordinal()));
        builder.addToken(" = ");

        // The counter is 180·O1 − (360 + πα)·R. The explicit "(" and ")" tokens enclose 360 + πα
        // so that the whole sum multiplies R.
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);

        builder.addToken("180");
        builder.addTokenGroupedWithPolicy("*",Dimension.SegmentPerimeter.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("-");
        builder.addToken("(");
        builder.addToken("360");
        builder.addToken("+");
        builder.addToken(labelPrefix);
        builder.addTokenGroupedWithPolicy("*",Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        builder.addToken(")");
        // R is attached to "*" straight after the closing bracket, so it multiplies the bracketed
        // sum rather than only πα.
        builder.addTokenGroupedWithPolicy("*",Dimension.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        // The denominator πα − 360 is zero at α = 360/π. That is the angle
        // segmentPerimeterForSpecialAngle handles, where O1 = 4R no longer involves r. Example: R
        // = 3, r = 1, α = 90 give O1 = 2π + 4; the counter is 360π + 720 − 1080 − 270π = 90π −
        // 360, the same as the denominator, so r = 1.
        builder.addToken(labelPrefix);
        builder.addTokenGroupedWithPolicy("*",Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("-");
        builder.addToken("360");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> vars;
        if (segmentAlpha == null && radiusLarge == null && segmentPerimeter == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (segmentAlpha != null) {
                vars.put(Dimension.SegmentAlpha.ordinal(), segmentAlpha);
            }
            if (radiusLarge != null) {
                vars.put(Dimension.RadiusLarge.ordinal(), radiusLarge);
            }
            if (segmentPerimeter != null) {
                vars.put(Dimension.SegmentPerimeter.ordinal(), segmentPerimeter);
            }
        }

        // Returns the rendered expression for the three-value map built just above, or for null.
        return builder.buildWith(vars);

    }

    public RenderedExpression radiusSmallFromSegmentAlpha() {

        return radiusSmallFromSegmentAlpha(null,null,null);
    }

    // r = 360 * P1 / (2 * pi * alpha * w) - w / 2
    public RenderedExpression radiusSmallFromSegmentAlpha(Numeric segmentArea, Numeric width, Numeric segmentAlpha) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusSmall.ordinal()));
        builder.addToken(" = ");

        // Derived from P1 = α/360·π·w(2r + w): the fraction 360·P1/(2παw) equals r + w/2, so
        // subtracting w/2 leaves r. Example: P1 = 2π, α = 90, w = 2 give 720π/360π = 2, and 2 − 1
        // = 1.
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("360");
        builder.addTokenGroupedWithPolicy("*",Dimension.SegmentArea.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken("*");
        builder.addToken(labelPrefix);
        builder.addTokenGroupedWithPolicy("*",Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        // w joins the denominator as a third factor after π and α.
        builder.addTokenGroupedWithPolicy("*",Dimension.Width.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        builder.addToken(" - ");

        builder.addToken(TokenTags.fractionStart);
        // The second fraction, w over 2, carries w on counterStart just as the first term of every
        // single-term numerator does.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Width.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);


        HashMap<Integer,Numeric> vars;
        if (segmentArea == null && width == null && segmentAlpha == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (segmentArea != null) {
                vars.put(Dimension.SegmentArea.ordinal(), segmentArea);
            }
            if (width != null) {
                vars.put(Dimension.Width.ordinal(), width);
            }
            if (segmentAlpha != null) {
                vars.put(Dimension.SegmentAlpha.ordinal(), segmentAlpha);
            }
        }

        return builder.buildWith(vars);
    }


    public RenderedExpression radiusSmallFromSegmentPerimeterWidth() {
        return radiusSmallFromSegmentPerimeterWidth(null,null,null);
    }

    // r = (180 * O1 - 360 * w) / (2 * pi * alpha) - w / 2
    public RenderedExpression radiusSmallFromSegmentPerimeterWidth(Numeric segmentPerimeter, Numeric width, Numeric segmentAlpha) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusSmall.ordinal()));
        builder.addToken(" = ");

        // The counter 180·O1 − 360·w equals πα(2r + w), because O1 = πα(2r + w)/180 + 2w. Example:
        // O1 = 2π + 4, w = 2, α = 90 give 360π + 720 − 720 = 360π; divided by 2π·90 = 180π that is
        // 2, and 2 − 1 = 1.
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("180");
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentPerimeter.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("-");

        builder.addToken("360");
        // 360 and w are separate tokens joined by "*", so the counter subtracts 360 times w.
        builder.addTokenGroupedWithPolicy("*", Dimension.Width.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken("*");
        builder.addToken(labelPrefix);
        builder.addTokenGroupedWithPolicy("*",Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" - ");

        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Width.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> vars;
        if (segmentPerimeter == null && width == null && segmentAlpha == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (segmentPerimeter != null) {
                vars.put(Dimension.SegmentPerimeter.ordinal(), segmentPerimeter);
            }
            if (width != null) {
                vars.put(Dimension.Width.ordinal(), width);
            }
            if (segmentAlpha != null) {
                vars.put(Dimension.SegmentAlpha.ordinal(), segmentAlpha);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression segmentAlphaFromSegmentArea() {
        return segmentAlphaFromSegmentArea(null,null,null);
    }

    // alpha = 360 * P1 / (pi * (R^2 - r^2))
    public RenderedExpression segmentAlphaFromSegmentArea(Numeric radiusLarge, Numeric radiusSmall, Numeric segmentArea) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.SegmentAlpha.ordinal()));
        builder.addToken(" = ");
        // Divides P1 by the sector's share α/360 of π(R² − r²), solved for α. Example: R = 3, r =
        // 1, P1 = 2π give 720π / 8π = 90.
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("360");
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentArea.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken(labelPrefix);
        builder.addToken("*");
        // The "(" that opens R² − r² carries R with it; the matching ")" is appended on its own
        // after r².
        builder.addTokenGroupedWithPolicy("(", Dimension.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        // r is joined to " - " with the power policy, as it is squared next.
        builder.addTokenGroupedWithPolicy(" - ", Dimension.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(")");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> vars;
        if (radiusLarge == null && radiusSmall == null && segmentArea == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (radiusLarge != null) {
                vars.put(Dimension.RadiusLarge.ordinal(), radiusLarge);
            }
            if (radiusSmall != null) {
                vars.put(Dimension.RadiusSmall.ordinal(), radiusSmall);
            }
            if (segmentArea != null) {
                vars.put(Dimension.SegmentArea.ordinal(), segmentArea);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression segmentAlphaFromAreas() {
        return segmentAlphaFromAreas(null,null);
    }

    // alpha = 360 * P1 / P
    public RenderedExpression segmentAlphaFromAreas(Numeric area, Numeric segmentArea) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.SegmentAlpha.ordinal()));
        builder.addToken(" = ");
        // Scales the ratio of sector area to ring area up to 360 degrees. Example: P1 = 2π and P =
        // 8π give 360·2π/8π = 90.
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("360");
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentArea.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        // The area is attached to denominatorStart itself, so it stands alone under the bar with
        // no brackets.
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, Dimension.Area.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> vars;
        if (area == null && segmentArea == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (area != null) {
                vars.put(Dimension.Area.ordinal(), area);
            }
            if (segmentArea != null) {
                vars.put(Dimension.SegmentArea.ordinal(), segmentArea);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression segmentAlphaFromSegmentPerimeter() {
        return segmentAlphaFromSegmentPerimeter(null,null,null);
    }

    // alpha = 180 * (O1 - 2 * (R - r)) / (pi * (R + r))
    public RenderedExpression segmentAlphaFromSegmentPerimeter(Numeric radiusLarge, Numeric radiusSmall, Numeric segmentPerimeter) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.SegmentAlpha.ordinal()));
        builder.addToken(" = ");
        // Inverts O1 = α/180·π(R + r) + 2(R − r). Taking away the two straight edges 2(R − r)
        // leaves the two arcs, whose total is πα(R + r)/180.
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("180");
        builder.addToken("*");
        builder.addTokenGroupedWithPolicy("(", Dimension.SegmentPerimeter.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        // "-2" is appended as one token and then "*", so the counter reads 180·(O1 − 2·(R − r)).
        // The two ")" tokens close the R − r group first, then the group opened together with O1.
        // Example: R = 3, r = 1, O1 = 2π + 4 give 180·2π = 360π over 4π, which is 90.
        builder.addToken("-2");
        builder.addToken("*");
        builder.addTokenGroupedWithPolicy("(", Dimension.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" - ", Dimension.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken(")");
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken(labelPrefix);
        builder.addToken("*");
        // The denominator π·(R + r) opens its bracket on R and closes it with the explicit ")"
        // token after r.
        builder.addTokenGroupedWithPolicy("(", Dimension.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", Dimension.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> vars;
        if (radiusLarge == null && radiusSmall == null && segmentPerimeter == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (radiusLarge != null) {
                vars.put(Dimension.RadiusLarge.ordinal(), radiusLarge);
            }
            if (radiusSmall != null) {
                vars.put(Dimension.RadiusSmall.ordinal(), radiusSmall);
            }
            if (segmentPerimeter != null) {
                vars.put(Dimension.SegmentPerimeter.ordinal(), segmentPerimeter);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression area() {
        // Short form: with both radii null, the cached builder is still created on the first call.
        return area(null,null);
    }

    public RenderedExpression segmentAreaFromRadii() {
        // Short form with R, r and α all null.
        return segmentAreaFromRadii(null,null,null);
    }

    // P = pi * (R^2 - r^2); the builder is created once and reused
    public RenderedExpression area(Numeric radiusLarge, Numeric radiusSmall) {

        // Runs on the first call only. The tokens for π·(R² − r²) are appended once, and later
        // calls skip this block and reuse the builder, so anything that changes the tokens takes
        // effect only in a new CircleFormulaBuilder.
        if (areaFormulaCache == null) {
            areaFormulaCache = new ExpressionBuilder(terms);
            areaFormulaCache.load(termAt(Dimension.Area.ordinal()));
            areaFormulaCache.addToken(" = ");
            areaFormulaCache.addToken(labelPrefix);
            areaFormulaCache.addToken("*");
            areaFormulaCache.addTokenGroupedWithPolicy("(", Dimension.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            areaFormulaCache.addToken(TokenTags.powStart);
            areaFormulaCache.addToken("2");
            areaFormulaCache.addToken(TokenTags.powEnd);
            areaFormulaCache.addTokenGroupedWithPolicy(" - ", Dimension.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
            areaFormulaCache.addToken(TokenTags.powStart);
            areaFormulaCache.addToken("2");
            areaFormulaCache.addToken(TokenTags.powEnd);
            areaFormulaCache.addToken(")");
        }

        // vars starts as null and is replaced only when a value is present. The outcome matches
        // the null-or-partial map rule of the other methods.
        HashMap<Integer,Numeric> vars = null;
        if (radiusLarge != null || radiusSmall != null) {
            vars = new HashMap<>();
            if (radiusLarge != null) {
                vars.put(Dimension.RadiusLarge.ordinal(), radiusLarge);
            }
            if (radiusSmall != null) {
                vars.put(Dimension.RadiusSmall.ordinal(), radiusSmall);
            }
        }

        // buildWith is called on the same builder on every call, so this relies on buildWith
        // leaving the appended tokens in place.
        return areaFormulaCache.buildWith(vars);
    }

    // P1 = alpha / 360 * pi * (R^2 - r^2)
    public RenderedExpression segmentAreaFromRadii(Numeric radiusLarge, Numeric radiusSmall, Numeric segmentAlpha) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.SegmentArea.ordinal()));
        builder.addToken(" = ");
        // α/360 is the sector's share of the whole ring; α is attached to counterStart. Example: R
        // = 3, r = 1, α = 90 give 90/360·π·8 = 2π.
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("360");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken("*");
        builder.addToken(labelPrefix);
        builder.addToken("*");
        // The bracket opens on R with the power policy because R is squared right after; the
        // explicit ")" closes it after r².
        builder.addTokenGroupedWithPolicy("(", Dimension.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addTokenGroupedWithPolicy(" - ", Dimension.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(")");

        HashMap<Integer,Numeric> vars;
        if (radiusLarge == null && radiusSmall == null && segmentAlpha == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (radiusLarge != null) {
                vars.put(Dimension.RadiusLarge.ordinal(), radiusLarge);
            }
            if (radiusSmall != null) {
                vars.put(Dimension.RadiusSmall.ordinal(), radiusSmall);
            }
            if (segmentAlpha != null) {
                vars.put(Dimension.SegmentAlpha.ordinal(), segmentAlpha);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression areaFromSegmentArea() {
        // Short form for the area from the sector area.
        return areaFromSegmentArea(null,null);
    }

    public RenderedExpression segmentAreaFromArea() {
        // Short form for the sector area from the area.
        return segmentAreaFromArea(null,null);
    }

    // P = 360 * P1 / alpha
    public RenderedExpression areaFromSegmentArea(Numeric segmentArea, Numeric segmentAlpha) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.Area.ordinal()));
        builder.addToken(" = ");
        // Inverse of segmentAreaFromArea. Example: P1 = 2π and α = 90 give 360·2π/90 = 8π.
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("360");
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentArea.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        // α is attached to denominatorStart. α = 0 reaches buildWith unchanged, with a zero
        // denominator.
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> vars;
        if (segmentArea == null && segmentAlpha == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (segmentArea != null) {
                vars.put(Dimension.SegmentArea.ordinal(), segmentArea);
            }
            if (segmentAlpha != null) {
                vars.put(Dimension.SegmentAlpha.ordinal(), segmentAlpha);
            }
        }

        return builder.buildWith(vars);
    }

    // P1 = alpha / 360 * P
    public RenderedExpression segmentAreaFromArea(Numeric area, Numeric segmentAlpha) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.SegmentArea.ordinal()));
        builder.addToken(" = ");
        // Example: P = 8π and α = 90 give 90/360·8π = 2π, the same sector area as
        // segmentAreaFromRadii with R = 3 and r = 1.
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("360");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // The area is attached to "*" after fractionEnd, so it multiplies the whole fraction.
        builder.addTokenGroupedWithPolicy("*", Dimension.Area.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer,Numeric> vars;
        if (area == null && segmentAlpha == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (area != null) {
                vars.put(Dimension.Area.ordinal(), area);
            }
            if (segmentAlpha != null) {
                vars.put(Dimension.SegmentAlpha.ordinal(), segmentAlpha);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression segmentPerimeterFromRadii() {
        return segmentPerimeterFromRadii(null,null,null);
    }

    // O1 = alpha / 180 * pi * (R + r) + 2 * (R - r)
    public RenderedExpression segmentPerimeterFromRadii(Numeric radiusLarge, Numeric radiusSmall, Numeric segmentAlpha) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.SegmentPerimeter.ordinal()));
        builder.addToken(" = ");
        // α/180·π(R + r) is the sum of the outer and inner arcs, and 2(R − r) is the two straight
        // edges, each of length w. Example: R = 3, r = 1, α = 90 give 2π + 4.
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("180");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken("*");
        builder.addToken(labelPrefix);
        builder.addToken("*");
        // Each bracketed group opens with "(" joined to R and closes with an explicit ")" token.
        // The same pattern repeats for R − r further on.
        builder.addTokenGroupedWithPolicy("(", Dimension.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" + ", Dimension.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addToken("+");
        builder.addToken("2");
        builder.addToken("*");
        builder.addTokenGroupedWithPolicy("(", Dimension.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy(" - ", Dimension.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");

        HashMap<Integer,Numeric> vars;
        if (radiusLarge == null && radiusSmall == null && segmentAlpha == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (radiusLarge != null) {
                vars.put(Dimension.RadiusLarge.ordinal(), radiusLarge);
            }
            if (radiusSmall != null) {
                vars.put(Dimension.RadiusSmall.ordinal(), radiusSmall);
            }
            if (segmentAlpha != null) {
                vars.put(Dimension.SegmentAlpha.ordinal(), segmentAlpha);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression perimeter() {
        // Short form: with both radii null, the cached perimeter builder is still created on the
        // first call.
        return perimeter(null,null);
    }

    public RenderedExpression segmentPerimeterForSpecialAngle() {
        // Short form that takes the path with the α condition prefix.
        return segmentPerimeterForSpecialAngle(null);
    }

    // Obw = 2 * pi * (R + r); the builder is created once and reused
    public RenderedExpression perimeter(Numeric radiusLarge, Numeric radiusSmall) {

        // Runs on the first call only, like the area cache: 2π·(R + r), where R = 3 and r = 1 give
        // 8π. As in radiusSmallFromPerimeter, "2" and π are adjacent with no "*".
        if (perimeterFormulaCache == null) {
            perimeterFormulaCache = new ExpressionBuilder(terms);
            perimeterFormulaCache.load(termAt(Dimension.Perimeter.ordinal()));
            perimeterFormulaCache.addToken(" = ");
            perimeterFormulaCache.addToken("2");
            perimeterFormulaCache.addToken(labelPrefix);
            perimeterFormulaCache.addToken("*");
            perimeterFormulaCache.addTokenGroupedWithPolicy("(", Dimension.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            perimeterFormulaCache.addTokenGroupedWithPolicy(" + ", Dimension.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            perimeterFormulaCache.addToken(")");
        }

        HashMap<Integer,Numeric> vars = null;
        if (radiusLarge != null || radiusSmall != null) {
            vars = new HashMap<>();
            if (radiusLarge != null) {
                vars.put(Dimension.RadiusLarge.ordinal(), radiusLarge);
            }
            if (radiusSmall != null) {
                vars.put(Dimension.RadiusSmall.ordinal(), radiusSmall);
            }
        }

        // Reuses the cached builder, so this relies on buildWith leaving its tokens usable across
        // calls.
        return perimeterFormulaCache.buildWith(vars);
    }

    // For alpha = 360 / pi the sector perimeter reduces to O1 = 4 * R
    public RenderedExpression segmentPerimeterForSpecialAngle(Numeric radiusLarge) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // When R is null, the tokens first state the condition α = 360/π, with α joined to the
        // translated leading text, followed by three spaces. When R is given, that prefix is left
        // out.
        if (radiusLarge == null) {
            builder.addTokenGroupedWithPolicy(Translator.translate("Dla "), Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
            builder.addToken("=");
            builder.addToken(TokenTags.fractionStart);
            builder.addToken(TokenTags.counterStart);
            builder.addToken("360");
            builder.addToken(TokenTags.counterEnd);
            builder.addToken(TokenTags.denominatorStart);
            builder.addToken(labelPrefix);
            builder.addToken(TokenTags.denominatorEnd);
            builder.addToken(TokenTags.fractionEnd);
            builder.addToken("   ");
        }
        // O1 is loaded only after the optional prefix, so the condition comes first in the token
        // order.
        builder.load(termAt(Dimension.SegmentPerimeter.ordinal()));
        builder.addToken("=");
        // Check: with α = 360/π, α/180·π(R + r) = 2(R + r), and adding 2(R − r) gives 4R, so r
        // drops out. Example: R = 3 gives O1 = 12.
        builder.addToken("4");
        builder.addTokenGroupedWithPolicy("*", Dimension.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        // vars is never null here: with no R it is an empty map, whereas the other methods pass
        // null when every argument is null.
        HashMap<Integer,Numeric> vars = new HashMap<>();
        if (radiusLarge != null) {
            vars.put(Dimension.RadiusLarge.ordinal(), radiusLarge);
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression radiusLargeFromAreaPerimeter() {
        return radiusLargeFromAreaPerimeter(null,null);
    }

    public RenderedExpression differenceFromRadiusLarge(int field) {
        // Short form; field still picks the left-hand term and the subtracted term, as in the
        // three-argument form.
        return differenceFromRadiusLarge(field,null,null);
    }

    // R = Obw / (4 * pi) + P / Obw
    public RenderedExpression radiusLargeFromAreaPerimeter(Numeric area, Numeric perimeter) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusLarge.ordinal()));
        builder.addToken(" = ");
        // From Obw = 2π(R + r) and P = π(R − r)(R + r): R + r = Obw/2π and R − r = 2P/Obw, and R
        // is half their sum. Example: R = 3, r = 1 give P = Obw = 8π, and 8π/4π + 8π/8π = 2 + 1 =
        // 3.
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Perimeter.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("4");
        builder.addToken(labelPrefix);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" + ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Area.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        // Obw is attached to denominatorStart, so the second fraction reads P over Obw.
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, Dimension.Perimeter.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> vars;
        if (perimeter == null && area == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (perimeter != null) {
                vars.put(Dimension.Perimeter.ordinal(), perimeter);
            }
            if (area != null) {
                vars.put(Dimension.Area.ordinal(), area);
            }
        }

        return builder.buildWith(vars);
    }

    // field = R - other, where other is w when field is r and r otherwise
    public RenderedExpression differenceFromRadiusLarge(int field, Numeric radiusLarge, Numeric other) {

        // Picks the subtracted term. With r as the result the formula is r = R − w; any other
        // field, w for example, gives field = R − r. Example: R = 5, w = 2 and field r give 5 − 2
        // = 3.
        int otherField = (field == Dimension.RadiusSmall.ordinal() ? Dimension.Width : Dimension.RadiusSmall).ordinal();
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // The left-hand term is whichever ordinal field names, and R is joined to " = " so it
        // follows directly.
        builder.load(termAt(field));
        builder.addTokenGroupedWithPolicy(" = ", Dimension.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy("-", otherField,TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer,Numeric> vars = null;
        // other is stored under otherField, so the caller must pass w when field is r, and r
        // otherwise.
        if (other != null || radiusLarge != null) {
            vars = new HashMap<>();
            if (other != null) {
                vars.put(otherField, other);
            }
            if (radiusLarge != null) {
                vars.put(Dimension.RadiusLarge.ordinal(), radiusLarge);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression radiusLargeFromArea() {
        return radiusLargeFromArea(null,null);
    }

    // R = sqrt(P / pi + r^2)
    public RenderedExpression radiusLargeFromArea(Numeric area, Numeric radiusSmall) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusLarge.ordinal()));
        builder.addToken(" = ");
        // Inverts P = π(R² − r²) to R² = P/π + r². Example: P = 8π and r = 1 give √(8 + 1) = 3.
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Area.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken(labelPrefix);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // r is joined to " + " with the power policy because it is squared inside the root.
        builder.addTokenGroupedWithPolicy(" + ", Dimension.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer,Numeric> vars;
        if (area == null && radiusSmall == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (area != null) {
                vars.put(Dimension.Area.ordinal(), area);
            }
            if (radiusSmall != null) {
                vars.put(Dimension.RadiusSmall.ordinal(), radiusSmall);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression radiusLargeFromAreaWidth() {
        return radiusLargeFromAreaWidth(null,null);
    }

    // R = P / (2 * pi * w) + w / 2
    public RenderedExpression radiusLargeFromAreaWidth(Numeric area, Numeric width) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusLarge.ordinal()));
        builder.addToken(" = ");
        // From P = πw(R + r) and r = R − w, P = πw(2R − w), so R = P/(2πw) + w/2. Example: P = 8π
        // and w = 2 give 8π/4π + 1 = 3.
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Area.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken("*");
        builder.addToken(labelPrefix);
        // w is the third factor of the denominator 2·π·w; w = 0 reaches buildWith unchanged, with
        // a zero denominator.
        builder.addTokenGroupedWithPolicy("*", Dimension.Width.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" + ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Width.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> vars;
        if (area == null && width == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (area != null) {
                vars.put(Dimension.Area.ordinal(), area);
            }
            if (width != null) {
                vars.put(Dimension.Width.ordinal(), width);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression radiusLargeFromPerimeter() {
        return radiusLargeFromPerimeter(null,null);
    }

    // R = Obw / (2 * pi) - r
    public RenderedExpression radiusLargeFromPerimeter(Numeric perimeter, Numeric radiusSmall) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusLarge.ordinal()));
        builder.addToken(" = ");
        // Inverts Obw = 2π(R + r) for R. Example: Obw = 8π and r = 1 give 8π/2π − 1 = 3.
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Perimeter.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(labelPrefix);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // r is joined to " - " under IfNotSimpleOrRoot, as this is a plain subtraction with no
        // power.
        builder.addTokenGroupedWithPolicy(" - ", Dimension.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer,Numeric> vars;
        if (perimeter == null && radiusSmall == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (perimeter != null) {
                vars.put(Dimension.Perimeter.ordinal(), perimeter);
            }
            if (radiusSmall != null) {
                vars.put(Dimension.RadiusSmall.ordinal(), radiusSmall);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression radiusLargeFromPerimeterWidth() {
        return radiusLargeFromPerimeterWidth(null,null);
    }

    // R = Obw / (4 * pi) + w / 2
    public RenderedExpression radiusLargeFromPerimeterWidth(Numeric perimeter, Numeric width) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusLarge.ordinal()));
        builder.addToken(" = ");
        // Obw/(4π) is (R + r)/2 and w/2 is (R − r)/2, and their sum is R. Example: Obw = 8π and w
        // = 2 give 2 + 1 = 3.
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Perimeter.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("4");
        builder.addToken("*");
        builder.addToken(labelPrefix);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" + ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Width.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> vars;
        if (perimeter == null && width == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (perimeter != null) {
                vars.put(Dimension.Perimeter.ordinal(), perimeter);
            }
            if (width != null) {
                vars.put(Dimension.Width.ordinal(), width);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression radiusLargeFromSegmentPerimeter() {
        return radiusLargeFromSegmentPerimeter(null,null,null);
    }

    // R = (180 * O1 + (360 - pi * alpha) * r) / (360 + pi * alpha)
    public RenderedExpression radiusLargeFromSegmentPerimeter(Numeric radiusSmall, Numeric segmentPerimeter, Numeric segmentAlpha) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusLarge.ordinal()));
        builder.addToken(" = ");
        // Solves O1 = α/180·π(R + r) + 2(R − r) for R. Example: r = 1, α = 90, O1 = 2π + 4 give
        // 360π + 720 + 360 − 90π = 270π + 1080, and dividing by 360 + 90π gives 3.
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("180");
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentPerimeter.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken("+");
        // The "(" and ")" tokens enclose 360 − πα so that the whole difference multiplies r.
        builder.addToken("(");
        builder.addToken("360");
        builder.addToken("-");
        builder.addToken(labelPrefix);
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        builder.addTokenGroupedWithPolicy("*", Dimension.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        // The denominator 360 + πα is positive for any non-negative α, unlike the πα − 360
        // denominator used when solving for r.
        builder.addToken("360");
        builder.addToken("+");
        builder.addToken(labelPrefix);
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> vars;
        if (segmentAlpha == null && radiusSmall == null && segmentPerimeter == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (segmentAlpha != null) {
                vars.put(Dimension.SegmentAlpha.ordinal(), segmentAlpha);
            }
            if (radiusSmall != null) {
                vars.put(Dimension.RadiusSmall.ordinal(), radiusSmall);
            }
            if (segmentPerimeter != null) {
                vars.put(Dimension.SegmentPerimeter.ordinal(), segmentPerimeter);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression radiusLargeFromSegmentArea() {
        return radiusLargeFromSegmentArea(null,null,null);
    }

    // R = sqrt(360 * P1 / (pi * alpha) + r^2)
    public RenderedExpression radiusLargeFromSegmentArea(Numeric radiusSmall, Numeric segmentArea, Numeric segmentAlpha) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusLarge.ordinal()));
        builder.addToken(" = ");
        // R² = 360·P1/(πα) + r². Example: P1 = 2π, α = 90, r = 1 give 8 + 1 = 9, and the root is
        // 3.
        builder.addToken(TokenTags.sqrtStart);
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("360");
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentArea.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken(labelPrefix);
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        // This "+" has no spaces, unlike " + " in radiusLargeFromArea; the spacing is part of the
        // token text, so the two render differently.
        builder.addTokenGroupedWithPolicy("+", Dimension.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer,Numeric> vars;
        if (segmentAlpha == null && radiusSmall == null && segmentArea == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (segmentAlpha != null) {
                vars.put(Dimension.SegmentAlpha.ordinal(), segmentAlpha);
            }
            if (radiusSmall != null) {
                vars.put(Dimension.RadiusSmall.ordinal(), radiusSmall);
            }
            if (segmentArea != null) {
                vars.put(Dimension.SegmentArea.ordinal(), segmentArea);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression radiusLargeFromSegmentAreaWidth() {
        return radiusLargeFromSegmentAreaWidth(null,null,null);
    }

    // R = 360 * P1 / (2 * pi * alpha * w) + w / 2
    public RenderedExpression radiusLargeFromSegmentAreaWidth(Numeric segmentArea, Numeric width, Numeric segmentAlpha) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusLarge.ordinal()));
        builder.addToken(" = ");
        // The counter and denominator match radiusSmallFromSegmentAlpha. The fraction equals r +
        // w/2 = R − w/2, so here w/2 is added rather than subtracted. Example: P1 = 2π, α = 90, w
        // = 2 give 2 + 1 = 3.
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("360");
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentArea.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken("*");
        builder.addToken(labelPrefix);
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        // w follows α as the last factor of 2·π·α·w.
        builder.addTokenGroupedWithPolicy("*", Dimension.Width.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" + ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Width.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> vars;
        if (segmentArea == null && width == null && segmentAlpha == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (segmentArea != null) {
                vars.put(Dimension.SegmentArea.ordinal(), segmentArea);
            }
            if (width != null) {
                vars.put(Dimension.Width.ordinal(), width);
            }
            if (segmentAlpha != null) {
                vars.put(Dimension.SegmentAlpha.ordinal(), segmentAlpha);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression radiusLargeFromSegmentPerimeterWidth() {
        return radiusLargeFromSegmentPerimeterWidth(null,null,null);
    }

    // R = (180 * O1 - 360 * w) / (2 * pi * alpha) + w / 2
    public RenderedExpression radiusLargeFromSegmentPerimeterWidth(Numeric segmentPerimeter, Numeric width, Numeric segmentAlpha) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusLarge.ordinal()));
        builder.addToken(" = ");
        // 180·O1 − 360·w equals πα(R + r), so dividing by 2πα gives (R + r)/2 = R − w/2. Example:
        // O1 = 2π + 4, w = 2, α = 90 give 360π/180π = 2, and adding 1 gives 3.
        builder.addToken(TokenTags.fractionStart);
        builder.addToken(TokenTags.counterStart);
        builder.addToken("180");
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentPerimeter.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken("-");
        builder.addToken("360");
        builder.addTokenGroupedWithPolicy("*", Dimension.Width.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken("*");
        builder.addToken(labelPrefix);
        builder.addTokenGroupedWithPolicy("*", Dimension.SegmentAlpha.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" + ");
        builder.addToken(TokenTags.fractionStart);
        // The added w/2 uses the same single-term fraction layout as the subtracted one in the
        // matching method for r.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Width.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> vars;
        if (segmentPerimeter == null && width == null && segmentAlpha == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (segmentPerimeter != null) {
                vars.put(Dimension.SegmentPerimeter.ordinal(), segmentPerimeter);
            }
            if (width != null) {
                vars.put(Dimension.Width.ordinal(), width);
            }
            if (segmentAlpha != null) {
                vars.put(Dimension.SegmentAlpha.ordinal(), segmentAlpha);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression radiusLargeFromWidth() {
        return radiusLargeFromWidth(null,null);
    }

    // R = w + r
    public RenderedExpression radiusLargeFromWidth(Numeric width, Numeric radiusSmall) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusLarge.ordinal()));
        // w is joined to " = " and r to "+", giving R = w + r. Example: w = 2 and r = 1 give 3,
        // the inverse of differenceFromRadiusLarge.
        builder.addTokenGroupedWithPolicy(" = ", Dimension.Width.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy("+", Dimension.RadiusSmall.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer,Numeric> vars;
        if (width == null && radiusSmall == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (width != null) {
                vars.put(Dimension.Width.ordinal(), width);
            }
            if (radiusSmall != null) {
                vars.put(Dimension.RadiusSmall.ordinal(), radiusSmall);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression radiusSmallFromAreaPerimeter() {
        return radiusSmallFromAreaPerimeter(null,null);
    }

    // r = Obw / (4 * pi) - P / Obw
    public RenderedExpression radiusSmallFromAreaPerimeter(Numeric area, Numeric perimeter) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusSmall.ordinal()));
        builder.addToken(" = ");
        // Mirror of radiusLargeFromAreaPerimeter: r is half the difference of R + r = Obw/2π and R
        // − r = 2P/Obw. Example: P = Obw = 8π give 2 − 1 = 1.
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Perimeter.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("4");
        builder.addToken(labelPrefix);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" - ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Area.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        // Obw sits alone under the second bar, attached to denominatorStart.
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, Dimension.Perimeter.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> vars;
        if (perimeter == null && area == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (perimeter != null) {
                vars.put(Dimension.Perimeter.ordinal(), perimeter);
            }
            if (area != null) {
                vars.put(Dimension.Area.ordinal(), area);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression radiusSmallFromArea() {
        return radiusSmallFromArea(null,null);
    }

    // r = sqrt(R^2 - P / pi)
    public RenderedExpression radiusSmallFromArea(Numeric area, Numeric radiusLarge) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusSmall.ordinal()));
        builder.addToken(" = ");
        // r² = R² − P/π; R is attached to sqrtStart and squared, and sqrtEnd closes the root after
        // the fraction. Example: R = 3 and P = 8π give √(9 − 8) = 1. A P above πR² makes the
        // radicand negative, and it reaches buildWith that way.
        builder.addTokenGroupedWithPolicy(TokenTags.sqrtStart, Dimension.RadiusLarge.ordinal(),TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        builder.addToken(TokenTags.powStart);
        builder.addToken("2");
        builder.addToken(TokenTags.powEnd);
        builder.addToken(" - ");
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Area.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken(labelPrefix);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer,Numeric> vars;
        if (area == null && radiusLarge == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (area != null) {
                vars.put(Dimension.Area.ordinal(), area);
            }
            if (radiusLarge != null) {
                vars.put(Dimension.RadiusLarge.ordinal(), radiusLarge);
            }
        }

        return builder.buildWith(vars);
    }

    public RenderedExpression radiusSmallFromAreaWidth() {
        return radiusSmallFromAreaWidth(null,null);
    }

    // r = P / (2 * pi * w) - w / 2
    public RenderedExpression radiusSmallFromAreaWidth(Numeric area, Numeric width) {

        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.load(termAt(Dimension.RadiusSmall.ordinal()));
        builder.addToken(" = ");
        // P/(2πw) equals (R + r)/2 = r + w/2, so subtracting w/2 leaves r. Example: P = 8π and w =
        // 2 give 2 − 1 = 1.
        builder.addToken(TokenTags.fractionStart);
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Area.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken("*");
        builder.addToken(labelPrefix);
        builder.addTokenGroupedWithPolicy("*", Dimension.Width.ordinal(),TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addToken(" - ");
        builder.addToken(TokenTags.fractionStart);
        // The subtracted w/2 carries w on counterStart with no brackets shown.
        builder.addTokenGroupedWithPolicy(TokenTags.counterStart, Dimension.Width.ordinal(),TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(TokenTags.counterEnd);
        builder.addToken(TokenTags.denominatorStart);
        builder.addToken("2");
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        HashMap<Integer,Numeric> vars;
        if (area == null && width == null) {
            vars = null;
        } else {
            vars = new HashMap<>();
            if (area != null) {
                vars.put(Dimension.Area.ordinal(), area);
            }
            if (width != null) {
                vars.put(Dimension.Width.ordinal(), width);
            }
        }

        // As in every full form here, the tokens are rebuilt on each call and paired with the
        // value map just filled.
        return builder.buildWith(vars);
    }

}
