/*
 * Builds display expressions for trapezoid formulas, each as a stream of fraction, power and
 * bracket tokens fed to an ExpressionBuilder over the TermTable held in terms. The table from
 * createFormulaTable gives each QuadrilateralProperty ordinal a symbol, a colour and a
 * GeometryKind, and the formulas refer to terms only by those ordinals. Most formulas come in
 * pairs: a no-argument method renders the symbolic form by passing all nulls to its build
 * counterpart. The build method puts any supplied Numeric values into a map keyed by ordinal and
 * hands it to buildWith. The perimeter-from-sides builder is created once and reused, while every
 * other call assembles a new builder.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.RenderedExpression;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;

import java.util.HashMap;
import java.util.LinkedHashMap;

import static app.triangle2.QuadrilateralProperty.*;
import static calc.expr.TokenGroup.BracketPolicy.IfNotNaturalOrPI;
import static calc.expr.TokenGroup.BracketPolicy.NotDisplay;

/**
 * Turns off the Android lint hint to use SparseArray in place of HashMap with Integer keys; every
 * value map here is keyed by Integer ordinals.
 */
@SuppressLint("UseSparseArrays")
public class TrapezoidFormulas3 extends ExpressionFormatter {
    /**
     * Built lazily on the first buildPerimeterFromSides call and then kept, so later calls reuse
     * its tokens and only pass new values. It is protected, so it can be set from outside this
     * class before that first call.
     */
    protected ExpressionBuilder perimeterBuilder;
    /**
     * Holds the builder from the latest buildAreaFromBases call; each call replaces it with a
     * fresh one.
     */
    private ExpressionBuilder areaBuilder;
    /**
     * Holds the builder from the latest buildHeightFromArea call; each call replaces it with a
     * fresh one.
     */
    private ExpressionBuilder heightBuilder;

    public
    TrapezoidFormulas3(){
        // Delegates to the table constructor with a newly made formula table, so each instance
        // gets its own TermTable.
        this(createFormulaTable());
    }
    /**
     * Labels keyed by QuadrilateralProperty ordinal in display order; LinkedHashMap keeps that insertion
     * order for iteration.
     */
    public
    static LinkedHashMap<Integer, String> sideLabels(){
        // Keys are the same ordinals createFormulaTable uses, so each label lines up with a
        // symbol, colour and kind there. A new map is built on every call.
        LinkedHashMap<Integer, String> figureSideList = new LinkedHashMap<>();
        figureSideList.put(SideA.ordinal(), Translator.translate("Dłuższa podstawa"));
        figureSideList.put(SideB.ordinal(), Translator.translate("Krótsza podstawa"));
        figureSideList.put(SideC.ordinal(), Translator.translate("Ramię I"));
        figureSideList.put(SideD.ordinal(), Translator.translate("Ramię II"));
        figureSideList.put(Height.ordinal(), Translator.translate("Wysokość"));
        figureSideList.put(Area.ordinal(), Translator.translate("Pole"));
        figureSideList.put(Perimeter.ordinal(), Translator.translate("Obwód"));
        figureSideList.put(Diagonal1.ordinal(), Translator.translate("Przekątna I"));
        figureSideList.put(Diagonal2.ordinal(), Translator.translate("Przekątna II"));
        // Alpha and Beta are the angles at the longer base, one beside each leg;
        // buildSegmentXFormula takes their tangents.
        figureSideList.put(Alpha.ordinal(), Translator.translate("Kąt między dłuższą podstawą a ramieniem I"));
        figureSideList.put(Beta.ordinal(), Translator.translate("Kąt między dłuższą podstawą a ramieniem II"));
        figureSideList.put(SegmentX.ordinal(), Translator.translate("Odcinek I"));
        figureSideList.put(SegmentY.ordinal(), Translator.translate("Odcinek II"));
        return figureSideList;
    }
    public static
    TermTable createFormulaTable(){
        // A new table on each call. Each of the thirteen properties used by this class gets a
        // one-element symbol array, a colour and a GeometryKind.
        TermTable formulas= new TermTable();

        formulas.setTermKind(SideA.ordinal(),
                new String[]{Translator.translate("a")},ShapeFactory.getOrange(), GeometryKind.Side);
        formulas.setTermKind(SideB.ordinal(), new String[]{Translator.translate("b")}, ShapeFactory.getOrange(), GeometryKind.Side);
        formulas.setTermKind(SideC.ordinal(), new String[]{Translator.translate("c")},ShapeFactory.getOrange(), GeometryKind.Side);
        formulas.setTermKind(SideD.ordinal(), new String[]{ Translator.translate("d")}, ShapeFactory.getOrange(), GeometryKind.Side);
        // Height is a Side kind like the edges, but it is light blue while the sides and segments
        // are orange.
        formulas.setTermKind(Height.ordinal(), new String[]{Translator.translate("h")},ShapeFactory.getLightBlue(), GeometryKind.Side);
        formulas.setTermKind(Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
        // Perimeter is filed under GeometryKind.Area next to Area, with a separate red.
        formulas.setTermKind(Perimeter.ordinal(), new String[]{Translator.translate("Obw")},ShapeFactory.getRedColor(), GeometryKind.Area);
        formulas.setTermKind(Diagonal1.ordinal(), new String[]{Translator.translate("d₁")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        formulas.setTermKind(Diagonal2.ordinal(), new String[]{Translator.translate("d₂")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        // Both angles share violet and the Angle kind.
        formulas.setTermKind(Alpha.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        formulas.setTermKind(Beta.ordinal(), new String[]{Translator.translate("β")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        formulas.setTermKind(SegmentX.ordinal(), new String[]{Translator.translate("x")}, ShapeFactory.getOrange(), GeometryKind.Side);
        formulas.setTermKind(SegmentY.ordinal(), new String[]{Translator.translate("y")}, ShapeFactory.getOrange(), GeometryKind.Side);
        return formulas;
    }



    /// P = h*(Obw-c-d)/2
    public
    RenderedExpression areaFromPerimeter(){
        // All-null arguments leave the value map null, giving the purely symbolic form.
        return buildAreaFromPerimeter(null,null,null,null);
    }
    /// P = h*(Obw-c-d)/2
    public
    RenderedExpression buildAreaFromPerimeter  (Numeric perimeter,
                                                    Numeric height,
                                                    Numeric sideC,
                                                    Numeric sideD){
        // A fresh builder per call. Example: h = 4, Obw = 30, c = 7, d = 7 gives 4*(30 - 7 - 7)/2
        // = 4*16/2 = 32.
        ExpressionBuilder builderP=new ExpressionBuilder(terms);
        TokenGroup.BracketPolicy policy = TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
        // load puts the Area symbol as the left-hand side; every formula here starts by loading
        // its target term.
        builderP.load(termAt(Area.ordinal()));
        builderP.addToken(" = ");
        // Fraction tokens nest as fractionStart, counterStart…counterEnd,
        // denominatorStart…denominatorEnd, fractionEnd, the pattern each fraction in this class
        // follows. Here the whole product h*(...) is the numerator over 2.
        builderP.addToken(TokenTags.fractionStart);
                // counterStart is the prefix of the Height group, so h opens the numerator without
                // a separate token.
                builderP.addTokenGroupedWithPolicy(TokenTags.counterStart, Height.ordinal(), policy);
                builderP.addToken("*");
                // Perimeter is grouped with NotDisplay, while the literal "(" here and the ")"
                // below wrap the whole difference Obw - c - d. The subtracted legs keep
                // IfNotSimpleOrRoot.
                builderP.addTokenGroupedWithPolicy("(", Perimeter.ordinal(), NotDisplay); // jawny nawias będzie
                builderP.addTokenGroupedWithPolicy(" - ", SideC.ordinal(), policy);
                builderP.addTokenGroupedWithPolicy(" - ", SideD.ordinal(), policy);
                builderP.addToken(")");
                builderP .addToken(TokenTags.counterEnd);
                builderP.addToken(TokenTags.denominatorStart);
                builderP    .addToken("2");
                builderP.addToken(TokenTags.denominatorEnd);
    builderP.addToken(TokenTags.fractionEnd);
        // The map exists only if at least one value was given; otherwise buildWith receives null.
        // Only non-null values are put, so a missing term has no key in the map.
        HashMap<Integer, Numeric> valuesP=(perimeter!=null||height!=null||sideC!=null||sideD!=null)?
                new HashMap<Integer, Numeric>(): null;
        if(valuesP!=null){
            if(perimeter!=null) valuesP.put(Perimeter.ordinal(), perimeter);
            if(height!=null) valuesP.put(Height.ordinal(), height);
            if(sideC !=null) valuesP.put(SideC.ordinal(), sideC);
            if(sideD !=null) valuesP.put(SideD.ordinal(), sideD);
        }

        return builderP.buildWith(valuesP);
    }
    public
    RenderedExpression areaFromBases(){
        // All-null arguments give the symbolic form with no value map.
        return buildAreaFromBases(null,null,null);
    }
    /// P=h·(a+b)/2
    /// P = (a+b)/2 * h
    public
    RenderedExpression buildAreaFromBases   (Numeric sideA,
                                                Numeric sideB,
                                                Numeric height){
        // Example: a = 10, b = 6, h = 4 renders (10 + 6)/2 * 4, which is 32.
        TokenGroup.BracketPolicy policy = TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
        // Each call overwrites the areaBuilder field with a new builder rather than reusing the
        // previous one.
        areaBuilder=new ExpressionBuilder(terms);
        areaBuilder .load(termAt(Area.ordinal()));
        areaBuilder.addToken(" = ");
        areaBuilder.addToken(TokenTags.fractionStart);
                            // SideA's group carries counterStart as its prefix, so a opens the
                            // numerator, and b follows with " + ".
                            areaBuilder.addTokenGroupedWithPolicy(TokenTags.counterStart, SideA.ordinal(), policy);
                            areaBuilder.addTokenGroupedWithPolicy(" + ", SideB.ordinal(), policy);
                        areaBuilder.addToken(TokenTags.counterEnd);
                        areaBuilder.addToken(TokenTags.denominatorStart);
                            areaBuilder  .addToken("2");
                        areaBuilder.addToken(TokenTags.denominatorEnd);
                areaBuilder.addToken(TokenTags.fractionEnd);
        // The product comes after fractionEnd, so h multiplies the whole fraction rather than
        // joining the numerator.
        areaBuilder     .addTokenGroupedWithPolicy("*", Height.ordinal(), policy);

        HashMap<Integer, Numeric> values=(sideA!=null||sideB!=null||height!=null)?
                new HashMap<Integer, Numeric>(): null;
        if(values!=null){
            if(sideA!=null) values.put(SideA.ordinal(), sideA);
            if(sideB!=null) values.put(SideB.ordinal(), sideB);
            if(height!=null) values.put(Height.ordinal(), height);
        }

        return areaBuilder.buildWith(values);
    }

    public
    RenderedExpression heightFromArea(){
        // All-null arguments give the symbolic form with no value map.
        return buildHeightFromArea(null,null,null);
    }
    /// h=2P/(a+b)
    public
    RenderedExpression buildHeightFromArea(Numeric area,
                                                Numeric sideA,
                                                Numeric sideB){
        TokenGroup.BracketPolicy policy = TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
        // Example: P = 32, a = 10, b = 6 gives 2*32/(10 + 6) = 64/16 = 4.
        heightBuilder=new ExpressionBuilder(terms);
        heightBuilder .load(termAt(Height.ordinal()));
        heightBuilder.addToken(" = ");
        heightBuilder.addToken(TokenTags.fractionStart);
        heightBuilder  .addToken(TokenTags.counterStart);
        heightBuilder            .addToken("2");
        heightBuilder  .addTokenGroupedWithPolicy("*", Area.ordinal(), policy);
        heightBuilder       .addToken(TokenTags.counterEnd);
        // denominatorStart is the prefix of SideA's group, so a + b fills the denominator with no
        // literal brackets; the denominator tags bound it.
        heightBuilder     .addTokenGroupedWithPolicy(TokenTags.denominatorStart, SideA.ordinal(), policy);
        heightBuilder     .addTokenGroupedWithPolicy(" + ", SideB.ordinal(), policy);
        heightBuilder    .addToken(TokenTags.denominatorEnd);
        heightBuilder.addToken(TokenTags.fractionEnd);

        // Values are put in a different order than the parameters; that does not matter, since the
        // map is keyed by ordinal.
        HashMap<Integer, Numeric> values=(area!=null||sideA!=null||sideB!=null)?
                new HashMap<Integer, Numeric>(): null;
        if(values!=null){
            if(sideA!=null) values.put(SideA.ordinal(), sideA);
            if(sideB!=null) values.put(SideB.ordinal(), sideB);
            if(area!=null) values.put(Area.ordinal(), area);
        }

        return heightBuilder.buildWith(values);
    }
    public
    RenderedExpression heightFromAreaAndSides(){
        // All-null arguments give the symbolic form with no value map.
        return buildHeightFromAreaAndSides(null,null,null,null);
    }
    /// h=2P/(Obw-c-d)
    public
    RenderedExpression buildHeightFromAreaAndSides(Numeric perimeter, Numeric area, Numeric sideC, Numeric sideD){
        // The parameter order is perimeter, area, sideC, sideD, unlike buildAreaFromPerimeter.
        // Example: P = 32, Obw = 30, c = 7, d = 7 gives 2*32/(30 - 7 - 7) = 64/16 = 4.
        ExpressionBuilder builderP=new ExpressionBuilder(terms);
        TokenGroup.BracketPolicy policy = TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
        builderP.load(termAt(Height.ordinal()));
        builderP.addToken(" = ");

        builderP.addToken(TokenTags.fractionStart);
        builderP  .addToken(TokenTags.counterStart);
        builderP            .addToken("2");
        builderP  .addTokenGroupedWithPolicy("*", Area.ordinal(), policy);
        builderP.addToken(TokenTags.counterEnd);
        // Obw opens the denominator as the prefix group of denominatorStart, and c and d follow
        // with " - "; the denominator tags alone bound the difference.
        builderP.addTokenGroupedWithPolicy(TokenTags.denominatorStart, Perimeter.ordinal(), TokenGroup.BracketPolicy.NotDisplay); //jawny nawias będzie
        builderP.addTokenGroupedWithPolicy(" - ", SideC.ordinal(), policy);
        builderP.addTokenGroupedWithPolicy(" - ", SideD.ordinal(), policy);
        builderP.addToken(TokenTags.denominatorEnd);
        builderP.addToken(TokenTags.fractionEnd);
        HashMap<Integer, Numeric> values=(perimeter!=null||area!=null||sideC!=null||sideD!=null)?
                new HashMap<Integer, Numeric>(): null;
        if(values!=null){
            if(perimeter!=null) values.put(Perimeter.ordinal(), perimeter);
            if(area!=null) values.put(Area.ordinal(), area);
            if(sideC!=null) values.put(SideC.ordinal(), sideC);
            if(sideD!=null) values.put(SideD.ordinal(), sideD);
        }

        return builderP.buildWith(values);
    }
    /// c=Obw-2P/h-d
    public
    RenderedExpression sideFormula(int figureVariable) {
        // figureVariable picks the leg to solve for; buildSideFormula chooses the other leg from
        // it.
        return buildSideFormula(figureVariable, null, null,null, null);
    }
    /// c=Obw-2P/h-d
    public
    RenderedExpression buildSideFormula(int figureVariable, Numeric perimeter, Numeric area,Numeric height, Numeric otherSideValue){
        // Any figureVariable other than SideC is handled as solving for d, so SideC becomes the
        // subtracted leg; passing SideC makes SideD the other one. Example: Obw = 30, P = 32, h =
        // 4, other leg 7 gives 30 - 2*32/4 - 7 = 30 - 16 - 7 = 7.
        QuadrilateralProperty otherSide = ((figureVariable == SideC.ordinal()) ? SideD : SideC);

        ExpressionBuilder builder=new ExpressionBuilder(terms);
        TokenGroup.BracketPolicy policy = TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
        builder.load(termAt(figureVariable));
        // Perimeter's group carries the " = " prefix with NotDisplay, putting Obw straight after
        // the equals sign.
        builder                      .addTokenGroupedWithPolicy(" = ", Perimeter.ordinal(),NotDisplay  );
        builder.addToken(" - ");


        builder .addToken(TokenTags.fractionStart);
        builder                      .addToken(TokenTags.counterStart);
        builder                               .addToken("2");
        builder                  .addTokenGroupedWithPolicy("*",  Area.ordinal(),policy);
        builder                       .addToken(TokenTags.counterEnd);
        // Height alone forms the denominator, grouped with NotDisplay.
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, Height.ordinal(), NotDisplay);
        builder                       .addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);

        builder                  .addTokenGroupedWithPolicy(" - ", otherSide.ordinal(),policy);


        // Only the key for otherSideValue depends on figureVariable; area, height and perimeter
        // always go under their own fixed ordinals.
        HashMap<Integer, Numeric> values = ( area != null|| height != null|| otherSideValue != null|| perimeter != null)?new HashMap<Integer, Numeric>(): null;

        if(values != null) {
            if(area != null)
                values.put(QuadrilateralProperty.Area.ordinal(), area);
            if(height != null)
                values.put(QuadrilateralProperty.Height.ordinal(), height);
            if(perimeter != null)
                values.put(QuadrilateralProperty.Perimeter.ordinal(), perimeter);
            if(otherSideValue != null)
                values.put(otherSide.ordinal(), otherSideValue);
        }

        return builder.buildWith(values);
    }
    public
    RenderedExpression perimeterFormula(){
        // All-null arguments give the symbolic form with no value map.
        return buildPerimeterFormula(null,null,null,null);
    }
    /// Obw=2·P/h + c + d
    public
    RenderedExpression buildPerimeterFormula(Numeric area, Numeric height, Numeric sideC, Numeric sideD){
        // This is P = h*(Obw - c - d)/2 solved for Obw. Example: P = 32, h = 4, c = 7, d = 7 gives
        // 2*32/4 + 7 + 7 = 16 + 14 = 30.
        ExpressionBuilder builderP=new ExpressionBuilder(terms);
        TokenGroup.BracketPolicy policy = TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
        builderP.load(termAt(Perimeter.ordinal()));
        builderP.addToken(" = ");
        builderP  .addToken(TokenTags.fractionStart);
        builderP    .addToken(TokenTags.counterStart);
        builderP          .addToken("2");
        builderP.addTokenGroupedWithPolicy("*", Area.ordinal(), policy);
        builderP   .addToken(TokenTags.counterEnd);
        builderP.addTokenGroupedWithPolicy(TokenTags.denominatorStart, Height.ordinal(), NotDisplay);
        builderP  .addToken(TokenTags.denominatorEnd);
        builderP.addToken(TokenTags.fractionEnd);
        // c and d are added after fractionEnd, so they sit outside the fraction.
        builderP.addTokenGroupedWithPolicy(" + ", SideC.ordinal(), policy);
        builderP.addTokenGroupedWithPolicy(" + ", SideD.ordinal(), policy);
        HashMap<Integer, Numeric> values=(area!=null||height!=null||sideC!=null||sideD!=null)?
                new HashMap<Integer, Numeric>(): null;
        if(values!=null){
            if(area!=null) values.put(Area.ordinal(), area);
            if(height!=null) values.put(Height.ordinal(), height);
            if(sideC !=null) values.put(SideC.ordinal(), sideC);
            if(sideD !=null) values.put(SideD.ordinal(), sideD);
        }

        return builderP.buildWith(values);

    }
    public
    RenderedExpression perimeterFromSides(){
        // All-null arguments give the symbolic form with no value map.
        return buildPerimeterFromSides(null,null,null,null);
    }
    /// Perimeter=a+b+c+d
    public
    RenderedExpression buildPerimeterFromSides(Numeric sideA, Numeric sideB, Numeric sideC, Numeric sideD){
        // The tokens are laid down only when the field is null. A builder already in the field is
        // used as it stands, and every later call just supplies new values to it.
        if(perimeterBuilder==null){
            perimeterBuilder =new ExpressionBuilder(terms);
            perimeterBuilder.load(termAt(Perimeter .ordinal()));
            TokenGroup.BracketPolicy policy = TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
            // Each group carries its own operator prefix: " = " before a and " + " before b, c and
            // d. Example: 10 + 6 + 7 + 7 = 30.
            perimeterBuilder.addTokenGroupedWithPolicy(" = ", SideA.ordinal(), policy);
            perimeterBuilder.addTokenGroupedWithPolicy(" + ", SideB.ordinal(), policy);
            perimeterBuilder.addTokenGroupedWithPolicy(" + ", SideC.ordinal(), policy);
            perimeterBuilder.addTokenGroupedWithPolicy(" + ", SideD.ordinal(), policy);
        }

        // The map exists only if some value was given; otherwise buildWith receives null.
        HashMap<Integer, Numeric> values=(sideA!=null||sideB!=null||sideC!=null||sideD!=null)?
                new HashMap<Integer, Numeric>(): null;
        if(values!=null){
            if(sideA!=null) values.put(SideA.ordinal(), sideA);
            if(sideB!=null) values.put(SideB.ordinal(), sideB);
            if(sideC !=null) values.put(SideC.ordinal(), sideC);
            if(sideD !=null) values.put(SideD.ordinal(), sideD);
        }

        return perimeterBuilder.buildWith(values);

    }

    /// a=b+x+y
    public
    RenderedExpression segmentFormula(int figureVariable) {
        // figureVariable must be the ordinal of SegmentX, SegmentY, SideA or SideB.
        return buildSegmentFormula(figureVariable, null, null,null);
    }
    /// a=b+x+y
    public
    RenderedExpression buildSegmentFormula(int figureVariable, Numeric sideA, Numeric sideB, Numeric sideC){
        // figureVariable must be a valid QuadrilateralProperty ordinal; values()[...] throws
        // ArrayIndexOutOfBoundsException otherwise.
        QuadrilateralProperty variable=QuadrilateralProperty.values()[figureVariable];
        // Each of the four handled targets fills side1 and the two later terms. Any other property
        // leaves them null, and side1.ordinal() below then throws NullPointerException.
        QuadrilateralProperty side1=null,segment2=null,segment3=null;
        // Minus is the default, so x, y and b are each found by subtracting from a; only a itself
        // is built as a sum.
        String sign =" - ";
        switch (variable){
            // x = a - b - y
            case SegmentX:
                side1=SideA;
                segment2=SideB;
                segment3=SegmentY;
                break;
            case SegmentY: // y=a-b-x
                side1=SideA;
                segment2=SideB;
                segment3=SegmentX;
                break;
            case SideA: // a=b+x+y
                side1=SideB;
                segment2=SegmentX;
                segment3=SegmentY;
                sign =" + ";
                break;
            case SideB: // b=a-x-y
                side1=SideA;
                segment2=SegmentX;
                segment3=SegmentY;
                break;
        }
        ExpressionBuilder builder=new ExpressionBuilder(terms);
        builder.load(termAt(figureVariable));
        TokenGroup.BracketPolicy policy = TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
        // Example for SideA: b = 6, x = 2, y = 2 gives 6 + 2 + 2 = 10. For SegmentX: 10 - 6 - 2 =
        // 2.
        builder.                            addTokenGroupedWithPolicy(" = ", side1.ordinal(), policy);
        builder       .addTokenGroupedWithPolicy(sign, segment2.ordinal(), policy);
        builder       .addTokenGroupedWithPolicy(sign, segment3.ordinal(), policy);

        // The parameters are positional, not matched by name: sideA fills side1, sideB fills
        // segment2 and sideC fills segment3. For SegmentX this means sideC supplies y; for SideA,
        // sideA supplies b.
        HashMap<Integer, Numeric> values=(sideA!=null||sideB!=null||sideC!=null)?
                new HashMap<Integer, Numeric>(): null;
        if(values!=null){
            if(sideA !=null) values.put(side1.ordinal(), sideA);
            if(sideB !=null) values.put(segment2.ordinal(), sideB);
            if(sideC !=null) values.put(segment3.ordinal(), sideC);
        }

        return builder.buildWith(values);
    }
    /// x=(a-b)tg(Beta) /(tg(Alpha)+tg(Beta))
    public
    RenderedExpression segmentXFormula(){
        // All-null arguments give the symbolic form with no value map.
        return buildSegmentXFormula(null,null,null,null);
    }
    /// x=(a-b)tg(Beta) /(tg(Alpha)+tg(Beta))
    public
    RenderedExpression buildSegmentXFormula(Numeric sideA, Numeric sideB, Numeric alpha, Numeric beta){
        // Example: a = 10, b = 6 and α = β makes tgβ/(tgα + tgβ) = 1/2, so x = 4 * 1/2 = 2.
        ExpressionBuilder builderX=new ExpressionBuilder(terms);
        TokenGroup.BracketPolicy policy = TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
        builderX.load(termAt(SegmentX.ordinal()));
        builderX.addToken(" = ");
        builderX.addToken(TokenTags.fractionStart);
        builderX.addToken(TokenTags.counterStart);

        // The literal "(" is a's prefix and ")" closes after b, bracketing a - b before the
        // multiplication.
        builderX.addTokenGroupedWithPolicy("(", SideA.ordinal(), policy);
        builderX.addTokenGroupedWithPolicy(" - ", SideB.ordinal(), policy);
        builderX.addToken(")");
        builderX.addToken(" * ");
        // tgName is the prefix of each angle group, and every angle group uses NotDisplay.
        builderX.addTokenGroupedWithPolicy(TokenTags.tgName, Beta.ordinal(), NotDisplay);
        builderX.addToken(TokenTags.counterEnd);
        builderX.addToken(TokenTags.denominatorStart);
        builderX.addTokenGroupedWithPolicy(TokenTags.tgName, Alpha.ordinal(), NotDisplay);
        builderX.addToken(" + ");
        // Beta appears once in the numerator and once in the denominator; both groups use the Beta
        // ordinal, so one map entry serves both.
        builderX.addTokenGroupedWithPolicy(TokenTags.tgName, Beta.ordinal(), NotDisplay);
        builderX.addToken(TokenTags.denominatorEnd);
        builderX.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values=(sideA!=null||sideB!=null||alpha!=null||beta!=null)?
                new HashMap<Integer, Numeric>(): null;
        if(values!=null){
            if(sideA!=null) values.put(SideA.ordinal(), sideA);
            if(sideB!=null) values.put(SideB.ordinal(), sideB);
            if(alpha !=null) values.put(Alpha.ordinal(), alpha);
            if(beta !=null) values.put(Beta.ordinal(), beta);
        }

        return builderX.buildWith(values);
    }
    ///x=((a-b)^2 + c^2 -d^2)/2(a-b)
    public
    RenderedExpression segmentXFormulaExpanded(){
        // All-null arguments give the symbolic form with no value map.
        return buildSegmentXFormulaExpanded(null,null,null,null);
    }
    /// x=((a-b)^2 + c^2 -d^2)/2(a-b)
    public
    RenderedExpression buildSegmentXFormulaExpanded(Numeric sideA, Numeric sideB, Numeric sideC, Numeric sideD){
        // Example: a = 10, b = 6, c = 5, d = 5 gives (4^2 + 25 - 25)/(2*4) = 16/8 = 2, the same x
        // as buildSegmentXFormula gives for equal angles, but from the four sides alone.
        ExpressionBuilder builderX=new ExpressionBuilder(terms);
        TokenGroup.BracketPolicy policy = TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
        builderX.load(termAt(SegmentX.ordinal()));
        builderX.addToken(" = ");
        builderX .addToken(TokenTags.fractionStart);
        builderX  .addToken(TokenTags.counterStart);
        builderX  .addTokenGroupedWithPolicy("(", SideA.ordinal(), policy);
        builderX.addTokenGroupedWithPolicy(" - ", SideB.ordinal(), policy);
        builderX.addToken(")");
        // powStart, "2", powEnd right after the closing bracket squares the whole (a - b).
        builderX              .addToken(TokenTags.powStart);
        builderX                   .addToken("2");
        builderX  .addToken(TokenTags.powEnd);
        // c and d are each squared and use IfNotNaturalOrPI, unlike the plain terms, which use
        // IfNotSimpleOrRoot.
        builderX .addTokenGroupedWithPolicy(" + ", SideC.ordinal(), IfNotNaturalOrPI);
        builderX                    .addToken(TokenTags.powStart);
        builderX                         .addToken("2");
        builderX            .addToken(TokenTags.powEnd);
        builderX        .addTokenGroupedWithPolicy(" - ", SideD.ordinal(), IfNotNaturalOrPI);
        builderX                    .addToken(TokenTags.powStart);
        builderX                         .addToken("2");
        builderX            .addToken(TokenTags.powEnd);
        builderX     .addToken(TokenTags.counterEnd);
        builderX  .addToken(TokenTags.denominatorStart);
        // The denominator is 2 followed directly by the bracketed (a - b), with no multiplication
        // token between them.
        builderX          .addToken("2");
        builderX  .addTokenGroupedWithPolicy("(", SideA.ordinal(), policy);
        builderX.addTokenGroupedWithPolicy(" - ", SideB.ordinal(), policy);
        builderX.addToken(")");
        builderX                 .addToken(TokenTags.denominatorEnd);
        builderX          .addToken(TokenTags.fractionEnd);


        HashMap<Integer, Numeric> values=(sideA!=null||sideB!=null||sideC!=null||sideD!=null)?
                new HashMap<Integer, Numeric>(): null;
        if(values!=null){
            if(sideA!=null) values.put(SideA.ordinal(), sideA);
            if(sideB!=null) values.put(SideB.ordinal(), sideB);
            if(sideC!=null) values.put(SideC.ordinal(), sideC);
            if(sideD!=null) values.put(SideD.ordinal(), sideD);
        }

        return builderX.buildWith(values);
    }

    /// a=2P/h-b
    public
    RenderedExpression sideFormulaWithHeight(int figureVariable) {
        // figureVariable picks the base to solve for; buildSideFormulaWithHeight chooses the other
        // base from it.
        return buildSideFormulaWithHeight(figureVariable, null, null,null);
    }
    /// a=2P/h-b
    public
    RenderedExpression buildSideFormulaWithHeight(int figureVariable, Numeric area, Numeric height, Numeric otherSideValue){
        // Any figureVariable other than SideA takes SideA as the other base, so SideB solves b =
        // 2P/h - a. Example for a: P = 32, h = 4, b = 6 gives 64/4 - 6 = 16 - 6 = 10.
        QuadrilateralProperty otherSide= ((figureVariable ==  SideA.ordinal())?SideB:SideA);
        ExpressionBuilder builder=new ExpressionBuilder(terms);
        TokenGroup.BracketPolicy policy = TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
        builder.load(termAt(figureVariable));
        builder.addToken(" = ");
        builder .addToken(TokenTags.fractionStart);
        builder  .addToken(TokenTags.counterStart);
        builder            .addToken("2");
        builder            .addTokenGroupedWithPolicy("*", Area.ordinal(), policy);
        builder.addToken(TokenTags.counterEnd);
        // Height alone forms the denominator, grouped with NotDisplay.
        builder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, Height.ordinal(), NotDisplay); // jawny nawias będzie
        builder.addToken(TokenTags.denominatorEnd);
        builder.addToken(TokenTags.fractionEnd);
        builder.addTokenGroupedWithPolicy(" - ", otherSide.ordinal(), policy);

        // Only the key for otherSideValue depends on figureVariable; area and height always use
        // their own ordinals.
        HashMap<Integer, Numeric> values=(area!=null||height!=null||otherSideValue!=null)? new HashMap<Integer, Numeric>(): null;
        if(values!=null){
            if(area!=null) values.put(Area.ordinal(), area);
            if(height!=null) values.put(Height.ordinal(), height);
            if(otherSideValue!=null) values.put(otherSide.ordinal(), otherSideValue);
        }

        return builder.buildWith(values);

    }
    /// s=Obw-s1-s2-s3
    public
    RenderedExpression sideFromPerimeter(int figureVariable){
        // figureVariable must be the ordinal of one of SideA through SideD.
        return buildSideFromPerimeter(figureVariable,null,null,null,null);
    }
    /// s=Obw-s1-s2-s3
    public
    RenderedExpression buildSideFromPerimeter(int figureVariable,
                                              Numeric perimeter,
                                              Numeric sideValue1, Numeric sideValue2, Numeric sideValue3){
        // An ordinal outside QuadrilateralProperty makes values()[...] throw
        // ArrayIndexOutOfBoundsException.
        QuadrilateralProperty variable=QuadrilateralProperty.values()[figureVariable];
        QuadrilateralProperty side1,side2,side3;
        switch (variable){
            case SideA:
                side1=SideB;
                side2=SideC;
                side3=SideD;
                break;
            case SideB:
                side1=SideA;
                side2=SideC;
                side3=SideD;
                break;
            case SideC:
                side1=SideA;
                side2=SideB;
                side3=SideD;
                break;
            case SideD:
                side1=SideA;
                side2=SideB;
                side3=SideC;
                break;
            // Any target other than SideA through SideD leaves all three null, and side1.ordinal()
            // below then throws NullPointerException.
            default:
                side1=null;
                side2=null;
                side3=null;
        }
        ExpressionBuilder builder=new ExpressionBuilder(terms);
        builder.load(termAt(figureVariable));
        TokenGroup.BracketPolicy policy = TokenGroup.BracketPolicy.IfNotSimpleOrRoot;
        // Here Perimeter uses IfNotSimpleOrRoot, not NotDisplay as in buildSideFormula. Example
        // for SideD: Obw = 30, a = 10, b = 6, c = 7 gives 30 - 10 - 6 - 7 = 7.
        builder .              addTokenGroupedWithPolicy(" = ", Perimeter.ordinal(), policy);
        builder    .addTokenGroupedWithPolicy(" - ", side1.ordinal(), policy);
        builder          .addTokenGroupedWithPolicy(" - ", side2.ordinal(), policy);
        builder          .addTokenGroupedWithPolicy(" - ", side3.ordinal(), policy);

        // sideValue1 to sideValue3 are positional: they follow side1 to side3 from the switch,
        // which are always the remaining sides in A, B, C, D order.
        HashMap<Integer, Numeric> values=(perimeter!=null||sideValue1!=null||sideValue2!=null||sideValue3!=null)?
                new HashMap<Integer, Numeric>(): null;
        if(values!=null){
            if(perimeter!=null) values.put(Perimeter.ordinal(), perimeter);
            if(sideValue1!=null) values.put(side1.ordinal(), sideValue1);
            if(sideValue2!=null) values.put(side2.ordinal(), sideValue2);
            if(sideValue3!=null) values.put(side3.ordinal(), sideValue3);
        }

        return builder.buildWith(values);
    }

    public
    TrapezoidFormulas3(TermTable terms){
        // Each build method creates its builder over terms, so terms must be set before any of
        // them runs; the no-argument constructor also ends up here.
        this.terms = terms;
    }

    // A system of two equations, one row each inside one brace, as EquationBuilder writes it.
    public RenderedExpression equationSystem(String[] first, String[] second) {
        // The two rows go inside <equations> tags, each as <row><col>tokens<\col><\row>; a closing
        // tag carries a backslash, written "\\" in the Java literal. No term is loaded first, so
        // there is no left-hand side, and first always comes before second.
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        builder.addToken("<equations>");
        for (String[] row : new String[][]{first, second}) {
            builder.addToken("<row>");
            builder.addToken("<col>");
            // The row's tokens are appended as given, with no term grouping or bracket policy.
            builder.addTokens(row);
            builder.addToken("<\\col>");
            builder.addToken("<\\row>");
        }
        builder.addToken("<\\equations>");
        // No values apply to a system built from raw tokens, so buildWith gets null.
        return builder.buildWith(null);
    }
}
