/*
 * Builds the displayed formulas for a parallelogram's relations between its sides, heights, area,
 * perimeter, diagonals and angles. Each formula method creates an ExpressionBuilder over the
 * shared term table `terms`. Where the formula has a left-hand side, it first loads that target
 * term, then appends the right-hand side as tokens. Non-null numeric arguments go into a map keyed
 * by QuadrilateralParameter ordinal, which is handed to buildWith. The static labels() and
 * createSymbols() produce the label map and term table that the constructor expects, and every
 * ...Default method calls its full counterpart with null values.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.ExpressionFormatter;
import app.GeometryKind;
import app.PolynomialFormatter;
import app.RenderedExpression;
import app.TermState;
import app.TermTable;
import app.i18n.Translator;
import calc.expr.Expression;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TokenGroup;
import calc.expr.TokenGroup.BracketPolicy;
import calc.expr.TokenTags;
import calc.expr.TrigFunction;

/**
 * HashMap<Integer, ...> is used throughout for the value maps, so the lint suggestion to use
 * SparseArray is suppressed here.
 */
@SuppressLint("UseSparseArrays")
public class ParallelogramShape extends ExpressionFormatter {

    /**
     * Each of these fields is overwritten by its formula method on every call and holds only the
     * most recent builder. The other formula methods use local builders instead.
     */
    private ExpressionBuilder sideFormula, areaHeightFormula, areaSinFormula, angleFormula, heightFormula;

    /**
     * Both arguments are stored as given, with no copy. The term table is expected to hold entries
     * for the QuadrilateralParameter ordinals, as produced by createSymbols(), because the formula
     * methods look terms up by those ordinals.
     */
    public ParallelogramShape(TermTable ts, LinkedHashMap<Integer, String> labels) {
        this.terms = ts;
        this.labels = labels;

    }

    /**
     * The map is keyed by QuadrilateralParameter ordinal and holds eleven entries in insertion
     * order, SideA first and Gamma last. Being a LinkedHashMap, it keeps that order for any caller
     * that iterates it. Each value is passed through Translator.translate, so the stored label is
     * the translated text.
     */
    public static LinkedHashMap<Integer, String> labels() {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<Integer, String>();
        labels.put(QuadrilateralParameter.SideA.ordinal(), Translator.translate("Bok I"));
        labels.put(QuadrilateralParameter.SideB.ordinal(), Translator.translate("Bok II"));
        labels.put(QuadrilateralParameter.HeightA.ordinal(), Translator.translate("Wysokość I"));
        labels.put(QuadrilateralParameter.HeightB.ordinal(), Translator.translate("Wysokość II"));
        labels.put(QuadrilateralParameter.Area.ordinal(), Translator.translate("Pole"));
        labels.put(QuadrilateralParameter.Perimeter.ordinal(), Translator.translate("Obwód"));
        labels.put(QuadrilateralParameter.Diagonal1.ordinal(), Translator.translate("Dłuższa przekątna"));
        labels.put(QuadrilateralParameter.Diagonal2.ordinal(), Translator.translate("Krótsza przekątna"));
        labels.put(QuadrilateralParameter.Alpha.ordinal(), Translator.translate("Kąt I"));
        labels.put(QuadrilateralParameter.Beta.ordinal(), Translator.translate("Kąt II"));
        labels.put(QuadrilateralParameter.Gamma.ordinal(), Translator.translate("Kąt między przekątnymi"));


        return labels;
    }

    /**
     * Registers one symbol per parameter under the same ordinals as labels(), so the two
     * structures line up key for key. Each entry gets a translated symbol, a colour and a
     * GeometryKind. Sides and diagonals are Side, area and perimeter are Area, and the three
     * angles are Angle. Sides share orange, both heights share light blue and all angles share
     * violet.
     */
    public static TermTable createSymbols() {
        TermTable ts = new TermTable();
        ts.setTermKind(QuadrilateralParameter.SideA.ordinal(), new String[] { Translator.translate("a") }, ShapeFactory.getOrange(), GeometryKind.Side);
        ts.setTermKind(QuadrilateralParameter.SideB.ordinal(), new String[] { Translator.translate("b") }, ShapeFactory.getOrange(), GeometryKind.Side);
        ts.setTermKind(QuadrilateralParameter.HeightA.ordinal(), new String[] { Translator.translate("h") }, ShapeFactory.getLightBlue(), GeometryKind.Side);
        ts.setTermKind(QuadrilateralParameter.HeightB.ordinal(), new String[] { Translator.translate("h₂") }, ShapeFactory.getLightBlue(), GeometryKind.Side);
        ts.setTermKind(QuadrilateralParameter.Area.ordinal(), new String[] { Translator.translate("P") }, ShapeFactory.getRed2(), GeometryKind.Area);
        ts.setTermKind(QuadrilateralParameter.Perimeter.ordinal(), new String[] { Translator.translate("Obw") }, ShapeFactory.getRedColor(), GeometryKind.Area);
        ts.setTermKind(QuadrilateralParameter.Diagonal1.ordinal(), new String[] { Translator.translate("d₁") }, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        ts.setTermKind(QuadrilateralParameter.Diagonal2.ordinal(), new String[] { Translator.translate("d₂") }, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        ts.setTermKind(QuadrilateralParameter.Alpha.ordinal(), new String[] { Translator.translate("α") }, ShapeFactory.getViolet(), GeometryKind.Angle);
        ts.setTermKind(QuadrilateralParameter.Beta.ordinal(), new String[] { Translator.translate("β") }, ShapeFactory.getViolet(), GeometryKind.Angle);
        ts.setTermKind(QuadrilateralParameter.Gamma.ordinal(), new String[] { Translator.translate("γ") }, ShapeFactory.getViolet(), GeometryKind.Angle);
        return ts;
    }

    /**
     * Renders the parallelogram law 2a² + 2b² = d₁² + d₂², with no separate left-hand term loaded.
     * For example, a = 3 and b = 4 give 2·9 + 2·16 = 50 on the left side. The four squared symbols
     * use IfNotSimpleOrRoot, so brackets appear around a substituted value only when that policy
     * asks for them before the squaring.
     */
    public RenderedExpression diagonalsFormula(Numeric a, Numeric b, Numeric d1, Numeric d2) {
        ExpressionBuilder formulaBuilder = new ExpressionBuilder(terms);

        formulaBuilder.addToken("2");
        formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.SideA.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addParenthesizedNumber(2);

        formulaBuilder.addToken("+");
        formulaBuilder.addToken("2");
        formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.SideB.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addParenthesizedNumber(2);

        formulaBuilder.addTokenGroupedWithPolicy(" = ", QuadrilateralParameter.Diagonal1.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addParenthesizedNumber(2);
        formulaBuilder.addTokenGroupedWithPolicy("+", QuadrilateralParameter.Diagonal2.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addParenthesizedNumber(2);

        // The map stays null unless at least one value is given, so the default call passes null
        // rather than an empty map to buildWith. The same pattern repeats in every formula method
        // below.
        HashMap<Integer, Numeric> values = null;
        if (a != null || d1 != null || d2 != null || b != null) {
            values = new HashMap<>();
            if (a != null)
                values.put(QuadrilateralParameter.SideA.ordinal(), a);
            if (d1 != null)
                values.put(QuadrilateralParameter.Diagonal1.ordinal(), d1);
            if (d2 != null)
                values.put(QuadrilateralParameter.Diagonal2.ordinal(), d2);
            if (b != null)
                values.put(QuadrilateralParameter.SideB.ordinal(), b);
        }

        return formulaBuilder.buildWith(values);
    }

    /**
     * Same token layout as diagonalsFormula with no values supplied.
     */
    public RenderedExpression diagonalsFormulaDefault() {
        return diagonalsFormula(null, null, null, null);

    }

    /**
     * Copies the Gamma term into slot 0 of a fresh one-term table, so PolynomialFormatter sees
     * only that angle. It then returns the String[] that buildDifferenceWith yields for the
     * constant 180 with a null second argument.
     */
    public String[] solveGamma() {

        TermTable ts = new TermTable();
        TermState val = terms.getTerm(QuadrilateralParameter.Gamma.ordinal());
        ts.putTerm(0, val);
        PolynomialFormatter pf = new PolynomialFormatter(ts);
        return pf.buildDifferenceWith(new Rational(180L), null);
    }

    /**
     * Shorthand for angleComplementFormula with no numeric value.
     */
    public RenderedExpression angleComplement(int angleParameter) {
        return angleComplementFormula(angleParameter, null);
    }

    /**
     * Renders angle = 180 − other angle. Only Alpha selects Beta as the other angle; every other
     * input, including Beta or Gamma, selects Alpha. For example, passing Alpha with value 110
     * places 110 in the Beta slot, which reads as α = 180 − 110. NotDisplay is used for the
     * subtracted angle, unlike the IfNotSimpleOrRoot policy used in most other formulas.
     */
    public RenderedExpression angleComplementFormula(int angleParameter, Numeric value) {
        int angle2Par = (angleParameter == QuadrilateralParameter.Alpha.ordinal()) ? QuadrilateralParameter.Beta.ordinal() : QuadrilateralParameter.Alpha.ordinal();

        angleFormula = new ExpressionBuilder(terms);
        TermState a = termAt(angleParameter);
        angleFormula.load(a);
        angleFormula.addToken(" = ");
        angleFormula.addToken("180");
        angleFormula.addTokenGroupedWithPolicy(" - ", angle2Par, TokenGroup.BracketPolicy.NotDisplay);

        // Only the other angle can receive a value; the loaded left-hand angle is never
        // substituted here.
        HashMap<Integer, Numeric> values = null;
        if (value != null) {
            values = new HashMap<>();
            values.put(angle2Par,value);
        }

        return angleFormula.buildWith(values);
    }

    /**
     * Symbolic P = d₁·d₂·sin γ / 2. The flag is false, so the sine name token is written
     * explicitly.
     */
    public RenderedExpression areaFromDiagonalsDefault() {
        return areaFromDiagonals(null, null, null, false);
    }

    /**
     * Builds P = d₁·d₂·sin γ / 2 as a fraction whose numerator is delimited by
     * counterStart/counterEnd and whose denominator is 2. With sin set and gamma given, the Gamma
     * slot receives the sine itself, so no separate sine token is emitted. Otherwise a "sin" token
     * precedes the Gamma symbol and the raw gamma value is used. For example, d₁ = 6, d₂ = 8 and
     * sin γ = 1/2 give 6·8·(1/2)/2 = 12.
     */
    public RenderedExpression areaFromDiagonals(Numeric diag1, Numeric diag2, Numeric gamma, boolean sin) {
        ExpressionBuilder formulaBuilder = new ExpressionBuilder(terms);
        TermState p = termAt(QuadrilateralParameter.Area.ordinal());
        formulaBuilder.load(p);
        formulaBuilder.addToken(" = ");
        formulaBuilder.addToken(TokenTags.fractionStart);
        formulaBuilder.addTokenGroupedWithPolicy(TokenTags.counterStart, QuadrilateralParameter.Diagonal1.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.Diagonal2.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        // gammaNumber starts as the raw angle and is swapped below only in the sin branch. The map
        // therefore stores either the angle or its sine under the same Gamma key.
        Numeric gammaNumber = gamma;
        if (sin && gamma != null) {
            // gamma is replaced by sin(gamma), evaluated when it simplifies
            Expression expression = TrigFunction.toExpression(gamma);
            TrigFunction sinExp = new TrigFunction(TrigFunction.Kind.Sin, expression);
            gammaNumber = sinExp;
            // evaluate() gives the exact sine or, without an exact form, its decimal; only an angle
            // that is no number gives null, and the unsimplified TrigFunction stays.
            Numeric simplified = sinExp.evaluate();
            // No sin token is added in this branch, because the value placed in the Gamma slot
            // already carries the sine.
            formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.Gamma.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

            if (simplified != null)
                gammaNumber = simplified;
        } else {
            formulaBuilder.addToken("*");
            formulaBuilder.addTokenGrouped(TokenTags.sinName, QuadrilateralParameter.Gamma.ordinal());
        }

        // The fraction tokens must close in this order, numerator end, then denominator, then
        // fraction end, so that the builder sees a well-nested fraction.
        formulaBuilder.addToken(TokenTags.counterEnd);
        formulaBuilder.addToken(TokenTags.denominatorStart);
        formulaBuilder.addToken("2");
        formulaBuilder.addToken(TokenTags.denominatorEnd);
        formulaBuilder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        // Gamma is stored as gammaNumber, the sine when sin was requested. The check uses the raw
        // gamma, so a null angle leaves the Gamma slot empty in both branches.
        if (diag1 != null || diag2 != null || gamma != null) {
            values = new HashMap<>();
            if (diag1 != null)
                values.put(QuadrilateralParameter.Diagonal1.ordinal(), diag1);
            if (diag2 != null)
                values.put(QuadrilateralParameter.Diagonal2.ordinal(), diag2);
            if (gamma != null)
                values.put(QuadrilateralParameter.Gamma.ordinal(), gammaNumber);

        }

        return formulaBuilder.buildWith(values);
    }

    /**
     * Shorthand for areaFromSideAndHeight with no values.
     */
    public RenderedExpression areaFromSide(int sideParameter) {
        return areaFromSideAndHeight(sideParameter, null, null);
    }

    /**
     * Renders P = side · height, pairing SideA with HeightA. Any other sideParameter, not only
     * SideB, falls through to HeightB. For example, side 5 and height 3 read as P = 5·3.
     */
    public RenderedExpression areaFromSideAndHeight(int sideParameter, Numeric side, Numeric height) {
        int heightParameter;

        if (sideParameter == QuadrilateralParameter.SideA.ordinal())
            heightParameter = QuadrilateralParameter.HeightA.ordinal();
        else
            heightParameter = QuadrilateralParameter.HeightB.ordinal();

        // Stored in a field and replaced on each call.
        areaHeightFormula = new ExpressionBuilder(terms);
        TermState p = termAt(QuadrilateralParameter.Area.ordinal());
        areaHeightFormula.load(p);
        areaHeightFormula.addTokenGroupedWithPolicy(" = ", sideParameter, BracketPolicy.IfNotSimpleOrRoot);
        areaHeightFormula.addTokenGroupedWithPolicy("*", heightParameter, BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> values = null;
        if (side != null || height != null) {
            values = new HashMap<>();
            if (side != null)
                values.put(sideParameter, side);
            if (height != null)
                values.put(heightParameter, height);
        }

        return areaHeightFormula.buildWith(values);
    }

    /**
     * Symbolic P = a·b·sin(angle) for the angle ordinal given.
     */
    public RenderedExpression areaFromTwoSidesDefault(int angleParameter) {
        return areaFromTwoSidesAndAngle(angleParameter, null, null, null);
    }

    /**
     * Renders P = a·b·sin(angle). The angle symbol is chosen by angleParameter, while the sides
     * are always SideA and SideB. A given angle value is placed directly under that ordinal with
     * no sine conversion; the "sin" name token is always written before it. For example, a = 4, b
     * = 6 and an angle whose sine is 1/2 give 4·6·(1/2) = 12.
     */
    public RenderedExpression areaFromTwoSidesAndAngle(int angleParameter, Numeric a, Numeric b, Numeric angle) {
        areaSinFormula = new ExpressionBuilder(terms);
        TermState p = termAt(QuadrilateralParameter.Area.ordinal());
        areaSinFormula.load(p);
        areaSinFormula.addTokenGroupedWithPolicy(" = ", QuadrilateralParameter.SideA.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        areaSinFormula.addTokenGroupedWithPolicy("*", QuadrilateralParameter.SideB.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        areaSinFormula.addToken("*");
        areaSinFormula.addTokenGrouped(TokenTags.sinName, angleParameter);

        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null || angle != null) {
            values = new HashMap<>();
            if (a != null)
                values.put(QuadrilateralParameter.SideA.ordinal(), a);
            if (b != null)
                values.put(QuadrilateralParameter.SideB.ordinal(), b);
            if (angle != null)
                values.put(angleParameter, angle);
        }
        return areaSinFormula.buildWith(values);
    }

    /**
     * Symbolic (a² − b²)/2 · tg γ. The flag is false, so the tg name token is written explicitly.
     */
    public RenderedExpression areaFromSideDifferenceDefault() {
        return areaFromSideDifference(null, null, null, false);
    }

    /**
     * Builds P = (a² − b²)/2 · tg γ. The fraction closes before the gamma factor, so the tangent
     * multiplies the whole fraction rather than sitting in its numerator. For example, a = 5 and b
     * = 3 give (25 − 9)/2 = 8, times tg γ. With tg set and gamma given, the Gamma slot holds the
     * tangent and no tg name token is written.
     */
    public RenderedExpression areaFromSideDifference(Numeric a, Numeric b, Numeric gamma, boolean tg) {
        ExpressionBuilder formulaBuilder = new ExpressionBuilder(terms);
        TermState p = termAt(QuadrilateralParameter.Area.ordinal());
        formulaBuilder.load(p);
        formulaBuilder.addToken(" = ");
        formulaBuilder.addToken(TokenTags.fractionStart);
        formulaBuilder.addTokenGroupedWithPolicy(TokenTags.counterStart, QuadrilateralParameter.SideA.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addParenthesizedNumber(2);
        formulaBuilder.addTokenGroupedWithPolicy("-", QuadrilateralParameter.SideB.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addParenthesizedNumber(2);
        formulaBuilder.addToken(TokenTags.counterEnd);
        formulaBuilder.addToken(TokenTags.denominatorStart);
        formulaBuilder.addToken("2");
        formulaBuilder.addToken(TokenTags.denominatorEnd);
        formulaBuilder.addToken(TokenTags.fractionEnd);
        Numeric gammaNumber = gamma;
        if (tg && gamma != null) {
            // gamma is replaced by tg(gamma), evaluated when it simplifies
            Expression expression = TrigFunction.toExpression(gamma);
            TrigFunction tgExp = new TrigFunction(TrigFunction.Kind.Tg, expression);
            gammaNumber = tgExp;
            // A null result from evaluate() keeps the unsimplified tangent expression as the
            // displayed value.
            Numeric simplified = tgExp.evaluate();
            formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.Gamma.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

            if (simplified != null)
                gammaNumber = simplified;
        } else {
            formulaBuilder.addToken("*");
            formulaBuilder.addTokenGrouped(TokenTags.tgName, QuadrilateralParameter.Gamma.ordinal());
        }

        // As in areaFromDiagonals, the Gamma key receives the tangent when requested, and stays
        // absent whenever the raw gamma is null.
        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null || gamma != null) {
            values = new HashMap<>();
            if (a != null)
                values.put(QuadrilateralParameter.SideA.ordinal(), a);
            if (b != null)
                values.put(QuadrilateralParameter.SideB.ordinal(), b);
            if (gamma != null)
                values.put(QuadrilateralParameter.Gamma.ordinal(), gammaNumber);

        }
        return formulaBuilder.buildWith(values);
    }

    /**
     * Symbolic a·h = b·h₂ with no values.
     */
    public RenderedExpression sideHeightProductDefault() {
        return sideHeightProduct(null, null, null, null);
    }

    /**
     * Renders the equality a·hₐ = b·h_b, with the first group given an empty prefix string so it
     * starts the expression without an operator. With a = 6, hₐ = 2 and b = 4, the left side is
     * 12, which the right side must equal, for example with h_b = 3.
     */
    public RenderedExpression sideHeightProduct(Numeric a, Numeric ha, Numeric b, Numeric hb) {
        ExpressionBuilder formulaBuilder = new ExpressionBuilder(terms);
        formulaBuilder.addTokenGroupedWithPolicy("", QuadrilateralParameter.SideA.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.HeightA.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addTokenGroupedWithPolicy(" = ", QuadrilateralParameter.SideB.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.HeightB.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

        HashMap<Integer, Numeric> values = null;
        if (a != null || ha != null || b != null || hb != null) {
            values = new HashMap<>();
            if (a != null)
                values.put(QuadrilateralParameter.SideA.ordinal(), a);
            if (ha != null)
                values.put(QuadrilateralParameter.HeightA.ordinal(), ha);
            if (b != null)
                values.put(QuadrilateralParameter.SideB.ordinal(), b);
            if (hb != null)
                values.put(QuadrilateralParameter.HeightB.ordinal(), hb);
        }
        return formulaBuilder.buildWith(values);
    }

    /**
     * Symbolic form of diagonalFromArea with the sine token written out.
     */
    public RenderedExpression diagonalFromAreaDefault(int parameter) {
        return diagonalFromArea(parameter, null, null, null, false);
    }

    /**
     * Builds d = 2P / (d_other · sin γ). Only Diagonal1 selects Diagonal2 as the other diagonal;
     * any other input selects Diagonal1. The d2 argument always fills that other diagonal's slot.
     * For example, P = 12, other diagonal 8 and sin γ = 1/2 give 24 / (8·1/2) = 6. The denominator
     * opens with the other diagonal, so the gamma factor below lands inside the denominator.
     */
    public RenderedExpression diagonalFromArea(int diagonalParameter, Numeric p, Numeric d2, Numeric gamma, boolean sin) {
        int otherDiagonalParameter = (diagonalParameter == QuadrilateralParameter.Diagonal1.ordinal()) ? QuadrilateralParameter.Diagonal2.ordinal() : QuadrilateralParameter.Diagonal1.ordinal();

        ExpressionBuilder formulaBuilder = new ExpressionBuilder(terms);
        TermState diag = termAt(diagonalParameter);
        formulaBuilder.load(diag);
        formulaBuilder.addToken(" = ");
        formulaBuilder.addToken(TokenTags.fractionStart);
        formulaBuilder.addToken(TokenTags.counterStart);
        formulaBuilder.addToken("2");
        formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.Area.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addToken(TokenTags.counterEnd);
        formulaBuilder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, otherDiagonalParameter, BracketPolicy.IfNotSimpleOrRoot);
        Numeric gammaNumber = gamma;
        // Mirrors areaFromDiagonals: with sin set and gamma given, the Gamma slot carries the
        // evaluated or unevaluated sine, and no separate "sin" token is emitted.
        if (sin && gamma != null) {
            // gamma is replaced by sin(gamma), evaluated when it simplifies
            Expression expression = TrigFunction.toExpression(gamma);
            TrigFunction sinExp = new TrigFunction(TrigFunction.Kind.Sin, expression);
            gammaNumber = sinExp;
            Numeric simplified = sinExp.evaluate();
            formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.Gamma.ordinal(), BracketPolicy.IfNotSimpleOrRoot);

            if (simplified != null)
                gammaNumber = simplified;
        } else {
            formulaBuilder.addToken("*");
            formulaBuilder.addTokenGrouped(TokenTags.sinName, QuadrilateralParameter.Gamma.ordinal());

        }
        // The denominator closes only after the gamma factor, so both the other diagonal and the
        // sine stay under the fraction bar.
        formulaBuilder.addToken(TokenTags.denominatorEnd);
        formulaBuilder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (p != null || d2 != null || gamma != null) {
            values = new HashMap<>();
            if (p != null)
                values.put(QuadrilateralParameter.Area.ordinal(), p);
            if (d2 != null)
                values.put(otherDiagonalParameter, d2);
            if (gamma != null)
                values.put(QuadrilateralParameter.Gamma.ordinal(), gammaNumber);

        }
        return formulaBuilder.buildWith(values);

    }

    /**
     * Symbolic form of diagonalFromSides for the chosen diagonal.
     */
    public RenderedExpression diagonalFromSidesDefault(int diagonalParameter) {
        return diagonalFromSides(diagonalParameter, null, null, null);
    }

    /**
     * Builds d = √(2a² + 2b² − d_other²), which is the parallelogram law solved for one diagonal.
     * Only Diagonal1 selects Diagonal2 as the other diagonal; any other input selects Diagonal1.
     * For example, a = 3, b = 4 and other diagonal 5 give √(18 + 32 − 25) = √25 = 5. The argument
     * named d1 is the value for that other diagonal.
     */
    public RenderedExpression diagonalFromSides(int diagonalParameter, Numeric a, Numeric b, Numeric d1) {
        int diagonal2 = (diagonalParameter == QuadrilateralParameter.Diagonal1.ordinal()) ? QuadrilateralParameter.Diagonal2.ordinal() : QuadrilateralParameter.Diagonal1.ordinal();

        ExpressionBuilder formulaBuilder = new ExpressionBuilder(terms);
        TermState diag = termAt(diagonalParameter);
        formulaBuilder.load(diag);
        formulaBuilder.addToken(" = ");
        formulaBuilder.addToken(TokenTags.sqrtStart);
        formulaBuilder.addToken("2");
        formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.SideA.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addParenthesizedNumber(2);
        formulaBuilder.addToken("+");
        formulaBuilder.addToken("2");
        formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.SideB.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addParenthesizedNumber(2);
        formulaBuilder.addTokenGroupedWithPolicy("-", diagonal2, BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addParenthesizedNumber(2);
        formulaBuilder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> values = null;
        // Only the sides and the other diagonal receive values; the loaded left-hand diagonal is
        // never filled.
        if (a != null || d1 != null || b != null) {
            values = new HashMap<>();
            if (a != null)
                values.put(QuadrilateralParameter.SideA.ordinal(), a);
            if (d1 != null)
                values.put(diagonal2, d1);
            if (b != null)
                values.put(QuadrilateralParameter.SideB.ordinal(), b);
        }
        return formulaBuilder.buildWith(values);
    }

    /**
     * Symbolic sin γ = 2P / (d₁·d₂).
     */
    public RenderedExpression gammaFormulaDefault() {
        return gammaFromAreaDiagonals(null, null, null);
    }

    /**
     * Builds sin γ = 2P / (d₁·d₂), the area formula solved for the sine. For example, P = 12, d₁ =
     * 6 and d₂ = 8 give 24/48 = 1/2.
     */
    public RenderedExpression gammaFromAreaDiagonals(Numeric p, Numeric d1, Numeric d2) {
        ExpressionBuilder formulaBuilder1 = new ExpressionBuilder(terms);
        ExpressionBuilder formulaBuilder = new ExpressionBuilder(terms);

        // The sine name is added before the Gamma term is loaded, so it appears in front of γ on
        // the left-hand side.
        formulaBuilder.addToken(TokenTags.sinName);
        TermState gam = termAt(QuadrilateralParameter.Gamma.ordinal());
        formulaBuilder.load(gam);
        formulaBuilder.addToken(" = ");
        formulaBuilder.addToken(TokenTags.fractionStart);
        formulaBuilder.addToken(TokenTags.counterStart);
        formulaBuilder.addToken("2");
        formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.Area.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addToken(TokenTags.counterEnd);

        formulaBuilder.addTokenGroupedWithPolicy(TokenTags.denominatorStart, QuadrilateralParameter.Diagonal1.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.Diagonal2.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addToken(TokenTags.denominatorEnd);
        formulaBuilder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (p != null || d1 != null || d2 != null) {
            values = new HashMap<>();
            if (p != null)
                values.put(QuadrilateralParameter.Area.ordinal(), p);
            if (d1 != null)
                values.put(QuadrilateralParameter.Diagonal1.ordinal(), d1);
            if (d2 != null)
                values.put(QuadrilateralParameter.Diagonal2.ordinal(), d2);

        }

        return formulaBuilder.buildWith(values);
    }


    /**
     * Copies the requested term into slot 0 of a fresh single-entry table and returns
     * PolynomialFormatter's squareText for it. The shared term table is left untouched.
     */
    public String[] solveFor(QuadrilateralParameter parameter) {

        TermTable ts = new TermTable();
        TermState val = termAt(parameter.ordinal());
        ts.putTerm(0, val);
        PolynomialFormatter pf = new PolynomialFormatter(ts);
        return pf.squareText();
    }

    /**
     * Symbolic form of sideFromAreaAndHeight for the given parameter.
     */
    public RenderedExpression sideFromAreaDefault(int sideParameter) {
        return sideFromAreaAndHeight(sideParameter, null, null);
    }

    /**
     * Builds target = P / divisor, where the loaded target is sideParameter. When sideParameter is
     * HeightA, the divisor is SideA; any other value makes the divisor SideB. The h argument fills
     * the divisor slot. For example, P = 15 with divisor 5 gives 3. NotDisplay is used for both
     * groups instead of IfNotSimpleOrRoot.
     */
    public RenderedExpression sideFromAreaAndHeight(int sideParameter, Numeric p, Numeric h) {

        int heightParameter;

        if (sideParameter == QuadrilateralParameter.HeightA.ordinal())
            heightParameter = QuadrilateralParameter.SideA.ordinal();
        else
            heightParameter = QuadrilateralParameter.SideB.ordinal();

        sideFormula = new ExpressionBuilder(terms);
        TermState side = termAt(sideParameter);
        sideFormula.load(side);
        sideFormula.addToken(" = ");
        sideFormula.addToken(TokenTags.fractionStart);

        sideFormula.addTokenGroupedWithPolicy(TokenTags.counterStart, QuadrilateralParameter.Area.ordinal(), BracketPolicy.NotDisplay);

        sideFormula.addToken(TokenTags.counterEnd);

        sideFormula.addTokenGroupedWithPolicy(TokenTags.denominatorStart, heightParameter, BracketPolicy.NotDisplay);
        sideFormula.addToken(TokenTags.denominatorEnd);
        sideFormula.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (p != null || h != null) {
            values = new HashMap<>();
            if (p != null)
                values.put(QuadrilateralParameter.Area.ordinal(), p);
            if (h != null)
                values.put(heightParameter, h);
        }

        return sideFormula.buildWith(values);
    }

    /**
     * Symbolic Obw = 2a + 2b.
     */
    public RenderedExpression perimeterFromSidesDefault() {
        return perimeterFromSides(null, null);
    }

    /**
     * Renders Obw = 2·a + 2·b with the perimeter loaded as the left side. For example, a = 3 and b
     * = 4 give 6 + 8 = 14.
     */
    public RenderedExpression perimeterFromSides(Numeric a, Numeric b) {
        ExpressionBuilder formulaBuilder = new ExpressionBuilder(terms);

        TermState per = termAt(QuadrilateralParameter.Perimeter.ordinal());
        formulaBuilder.load(per);
        formulaBuilder.addToken(" = ");

        formulaBuilder.addToken("2");
        formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.SideA.ordinal(), BracketPolicy.NotDisplay);
        formulaBuilder.addToken(" + ");
        formulaBuilder.addToken("2");
        formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.SideB.ordinal(), BracketPolicy.NotDisplay);

        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null) {
            values = new HashMap<>();
            if (a != null)
                values.put(QuadrilateralParameter.SideA.ordinal(), a);
            if (b != null)
                values.put(QuadrilateralParameter.SideB.ordinal(), b);

        }
        return formulaBuilder.buildWith(values);
    }

    /**
     * Same sum as perimeterFromSides but written in reverse, 2a + 2b = Obw. The perimeter is added
     * as a grouped term after " = ", so it can also receive a value, for example 2·3 + 2·4 = 14.
     */
    public RenderedExpression perimeterFormula(Numeric a, Numeric b, Numeric p) {
        ExpressionBuilder formulaBuilder = new ExpressionBuilder(terms);

        formulaBuilder.addToken("2");
        formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.SideA.ordinal(), BracketPolicy.NotDisplay);
        formulaBuilder.addToken(" + ");
        formulaBuilder.addToken("2");
        formulaBuilder.addTokenGroupedWithPolicy("*", QuadrilateralParameter.SideB.ordinal(), BracketPolicy.NotDisplay);
        formulaBuilder.addTokenGroupedWithPolicy(" = ", QuadrilateralParameter.Perimeter.ordinal(), BracketPolicy.NotDisplay);

        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null || p != null) {
            values = new HashMap<>();
            if (a != null)
                values.put(QuadrilateralParameter.SideA.ordinal(), a);
            if (b != null)
                values.put(QuadrilateralParameter.SideB.ordinal(), b);
            if (p != null)
                values.put(QuadrilateralParameter.Perimeter.ordinal(), p);

        }
        return formulaBuilder.buildWith(values);
    }


    /**
     * Symbolic form of heightFromArea for the given parameter.
     */
    public RenderedExpression heightFromAreaDefault(int heightParameter) {
        return heightFromArea(heightParameter, null, null);
    }

    /**
     * Builds target = P / divisor, where the loaded target is heightParameter. When
     * heightParameter is SideA, the divisor is HeightA; any other value makes the divisor HeightB.
     * The h argument fills the divisor slot. For example, P = 12 with divisor 4 gives 3.
     */
    public RenderedExpression heightFromArea(int heightParameter, Numeric p, Numeric h) {

        int sideParameter;

        if (heightParameter == QuadrilateralParameter.SideA.ordinal())
            sideParameter = QuadrilateralParameter.HeightA.ordinal();
        else
            sideParameter = QuadrilateralParameter.HeightB.ordinal();

        // Stored in a field and replaced on each call.
        heightFormula = new ExpressionBuilder(terms);
        TermState height = termAt(heightParameter);
        heightFormula.load(height);
        heightFormula.addToken(" = ");
        heightFormula.addToken(TokenTags.fractionStart);

        heightFormula.addTokenGroupedWithPolicy(TokenTags.counterStart, QuadrilateralParameter.Area.ordinal(), BracketPolicy.NotDisplay);
        heightFormula.addToken(TokenTags.counterEnd);
        heightFormula.addTokenGroupedWithPolicy(TokenTags.denominatorStart, sideParameter, BracketPolicy.NotDisplay);
        heightFormula.addToken(TokenTags.denominatorEnd);
        heightFormula.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (p != null || h != null) {
            values = new HashMap<>();
            if (p != null)
                values.put(QuadrilateralParameter.Area.ordinal(), p);
            if (h != null)
                values.put(sideParameter, h);

        }

        return heightFormula.buildWith(values);
    }

    /**
     * Symbolic form of sideFromDiagonals for the chosen side.
     */
    public RenderedExpression sideFromDiagonalsDefault(int sideParameter) {
        return sideFromDiagonals(sideParameter, null, null, null);
    }

    /**
     * Builds side = √((d₁² + d₂² − 2·b²)/2), the parallelogram law solved for one side. Only SideA
     * selects SideB as the other side; anything else selects SideA. The b argument fills the other
     * side's slot. For example, d₁ = d₂ = 5 and other side 4 give √((25 + 25 − 32)/2) = √9 = 3.
     */
    public RenderedExpression sideFromDiagonals(int sideParameter, Numeric b, Numeric d1, Numeric d2) {
        int side2 = (sideParameter == QuadrilateralParameter.SideA.ordinal()) ? QuadrilateralParameter.SideB.ordinal() : QuadrilateralParameter.SideA.ordinal();

        ExpressionBuilder formulaBuilder = new ExpressionBuilder(terms);
        TermState a = termAt(sideParameter);
        formulaBuilder.load(a);
        formulaBuilder.addToken(" = ");
        formulaBuilder.addToken(TokenTags.sqrtStart);
        formulaBuilder.addToken(TokenTags.fractionStart);
        formulaBuilder.addTokenGroupedWithPolicy(TokenTags.counterStart, QuadrilateralParameter.Diagonal1.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addParenthesizedNumber(2);
        formulaBuilder.addTokenGroupedWithPolicy("+", QuadrilateralParameter.Diagonal2.ordinal(), BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addParenthesizedNumber(2);
        formulaBuilder.addToken(" - ");
        formulaBuilder.addToken("2");
        formulaBuilder.addTokenGroupedWithPolicy("*", side2, BracketPolicy.IfNotSimpleOrRoot);
        formulaBuilder.addParenthesizedNumber(2);
        formulaBuilder.addToken(TokenTags.counterEnd);

        formulaBuilder.addToken(TokenTags.denominatorStart);
        formulaBuilder.addToken("2");
        formulaBuilder.addToken(TokenTags.denominatorEnd);

        // The fraction closes before the root, so the whole quotient sits under the square root.
        formulaBuilder.addToken(TokenTags.fractionEnd);
        formulaBuilder.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> values = null;
        if (b != null || d1 != null || d2 != null) {
            values = new HashMap<>();
            if (b != null)
                values.put(side2, b);
            if (d1 != null)
                values.put(QuadrilateralParameter.Diagonal1.ordinal(), d1);
            if (d2 != null)
                values.put(QuadrilateralParameter.Diagonal2.ordinal(), d2);

        }
        return formulaBuilder.buildWith(values);

    }

    /**
     * Symbolic form of sideFromPerimeter for the chosen side.
     */
    public RenderedExpression sideFromPerimeterDefault(int sideParameter) {
        return sideFromPerimeter(sideParameter, null, null);
    }

    /**
     * Builds side = (Obw − 2·b)/2. Only SideA selects SideB as the other side; anything else
     * selects SideA. The b argument fills the other side's slot. For example, Obw = 14 and other
     * side 4 give (14 − 8)/2 = 3.
     */
    public RenderedExpression sideFromPerimeter(int sideParameter, Numeric obw, Numeric b) {
        int side2 = (sideParameter == QuadrilateralParameter.SideA.ordinal()) ? QuadrilateralParameter.SideB.ordinal() : QuadrilateralParameter.SideA.ordinal();

        ExpressionBuilder formulaBuilder = new ExpressionBuilder(terms);
        TermState a = termAt(sideParameter);
        formulaBuilder.load(a);
        formulaBuilder.addToken(" = ");

        formulaBuilder.addToken(TokenTags.fractionStart);
        formulaBuilder.addTokenGroupedWithPolicy(TokenTags.counterStart, QuadrilateralParameter.Perimeter.ordinal(), BracketPolicy.NotDisplay);
        formulaBuilder.addToken(" - ");
        formulaBuilder.addToken("2");
        formulaBuilder.addTokenGroupedWithPolicy("*", side2, BracketPolicy.NotDisplay);
        formulaBuilder.addToken(TokenTags.counterEnd);

        formulaBuilder.addToken(TokenTags.denominatorStart);
        formulaBuilder.addToken("2");
        formulaBuilder.addToken(TokenTags.denominatorEnd);

        formulaBuilder.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (obw != null || b != null) {
            values = new HashMap<>();
            if (obw != null)
                values.put(QuadrilateralParameter.Perimeter.ordinal(), obw);
            if (b != null)
                values.put(side2, b);

        }
        return formulaBuilder.buildWith(values);

    }
}
