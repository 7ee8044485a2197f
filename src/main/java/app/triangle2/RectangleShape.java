/*
 * Builds display formulas for a rectangle's sides, area, perimeter, diagonal and the angles
 * between the diagonal and each side, each expressed through other quantities. Two static
 * factories produce the label map and the term table, both keyed by ParallelogramQuantity
 * ordinals. The constructor takes these tables, and each build method creates an ExpressionBuilder
 * over the term table. Each formula has a plain form that passes nulls and a With form that puts
 * any non-null Numeric arguments into a map under their quantity ordinals before calling
 * buildWith. The area-from-sides and perimeter-from-sides builders are created once and kept in
 * fields, while the other formulas are rebuilt on every call.
 */
package app.triangle2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.RenderedExpression;
import app.TermTable;
import app.GeometryKind;
import calc.expr.ExpressionBuilder;
import calc.expr.Expression;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import calc.expr.TrigFunction;
import app.i18n.Translator;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Android lint flags HashMaps keyed by Integer through UseSparseArrays, and this class builds
 * several of them, so the warning is suppressed here.
 */
@SuppressLint("UseSparseArrays")
public class RectangleShape extends ExpressionFormatter {

    /**
     * Created by buildAreaFromSidesWith on its first call and reused afterwards.
     */
    private ExpressionBuilder areaFormula;
    /**
     * Created by buildPerimeterFromSidesWith on its first call and reused afterwards.
     */
    private ExpressionBuilder perimeterFormula;
    /**
     * These are overwritten with a fresh builder on every call to buildSideFormulaWith and
     * buildOtherSideFormulaWith, so they hold only the most recent formula.
     */
    private ExpressionBuilder sideFormulaA, sideFormulaB;

    /**
     * The build methods use the SideA, SideB, Area, Perimeter, Diagonal, Alpha and Beta ordinals,
     * and a table from createSymbolTable has an entry for each of them.
     */
    public RectangleShape(
            TermTable termTable,
            LinkedHashMap<Integer, String> labelTable) {

        this.terms = termTable;
        this.labels = labelTable;
    }

    /**
     * Keys are ParallelogramQuantity ordinals, and the LinkedHashMap keeps the insertion order shown here
     * for display.
     */
    public static LinkedHashMap<Integer, String> localizedLabels() {
        LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();

        // Every label text goes through Translator.translate before it is stored.
        labels.put(ParallelogramQuantity.SideA.ordinal(), Translator.translate("Bok I"));
        labels.put(ParallelogramQuantity.SideB.ordinal(), Translator.translate("Bok II"));
        labels.put(ParallelogramQuantity.Area.ordinal(), Translator.translate("Pole"));
        labels.put(ParallelogramQuantity.Perimeter.ordinal(), Translator.translate("Obwód"));
        labels.put(ParallelogramQuantity.Diagonal.ordinal(), Translator.translate("Przekątna"));
        labels.put(ParallelogramQuantity.Alpha.ordinal(), Translator.translate("Kąt między przekątną a bokiem I"));
        labels.put(ParallelogramQuantity.Beta.ordinal(), Translator.translate("Kąt między przekątną a bokiem II"));

        return labels;
    }

    /**
     * Each quantity gets its symbol, colour and geometry kind under its ParallelogramQuantity ordinal; the
     * formula builders look terms up by the same ordinals.
     */
    public static TermTable createSymbolTable() {
        TermTable symbols = new TermTable();

        symbols.setTermKind(ParallelogramQuantity.SideA.ordinal(), new String[]{Translator.translate("a")}, ShapeFactory.getOrange(), GeometryKind.Side);
        symbols.setTermKind(ParallelogramQuantity.SideB.ordinal(), new String[]{Translator.translate("b")}, ShapeFactory.getOrange(), GeometryKind.Side);
        symbols.setTermKind(ParallelogramQuantity.Area.ordinal(), new String[]{Translator.translate("P")}, ShapeFactory.getRed2(), GeometryKind.Area);
        // The perimeter is tagged GeometryKind.Area like the area, while the diagonal is tagged as
        // a Side.
        symbols.setTermKind(ParallelogramQuantity.Perimeter.ordinal(), new String[]{Translator.translate("Obw")}, ShapeFactory.getRedColor(), GeometryKind.Area);
        symbols.setTermKind(ParallelogramQuantity.Diagonal.ordinal(), new String[]{Translator.translate("d")}, ShapeFactory.getDefaultColor(), GeometryKind.Side);
        symbols.setTermKind(ParallelogramQuantity.Alpha.ordinal(), new String[]{Translator.translate("α")}, ShapeFactory.getViolet(), GeometryKind.Angle);
        symbols.setTermKind(ParallelogramQuantity.Beta.ordinal(), new String[]{Translator.translate("β")}, ShapeFactory.getViolet(), GeometryKind.Angle);

        return symbols;
    }

    /**
     * Passing nulls makes buildWith receive a null map, so no value is substituted.
     */
    public RenderedExpression buildAreaFormula() {
        return buildAreaFormulaWith(null, null);
    }

    /**
     * This holds for a rectangle because Obw^2 = 4(a+b)^2 = 4d^2 + 8ab. With a=3 and b=4, the
     * inputs Obw=14 and d=5 give (196 − 100)/8 = 12 = 3*4.
     */
    public RenderedExpression buildAreaFormulaWith(
            Numeric a, Numeric diagonal) {

        // P = (Obw^2 − 4*d^2)/8
        ExpressionBuilder b = new ExpressionBuilder(terms);
        b.load(termAt(ParallelogramQuantity.Area.ordinal()));
        b.addToken(" = ");
        b.addToken(TokenTags.fractionStart);
        b.addTokenGroupedWithPolicy(TokenTags.counterStart,
                ParallelogramQuantity.Perimeter.ordinal(),
                TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        b.addToken(TokenTags.powStart);
        b.addToken("2");
        b.addToken(TokenTags.powEnd);
        b.addToken(" - ");
        b.addToken("4");
        b.addTokenGroupedWithPolicy("*",
                ParallelogramQuantity.Diagonal.ordinal(),
                TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        b.addToken(TokenTags.powStart);
        b.addToken("2");
        b.addToken(TokenTags.powEnd);
        b.addToken(TokenTags.counterEnd);
        b.addToken(TokenTags.denominatorStart);
        b.addToken("8");
        b.addToken(TokenTags.denominatorEnd);
        b.addToken(TokenTags.fractionEnd);

        // The map stays null unless at least one value is given, and it holds only the non-null
        // values.
        HashMap<Integer, Numeric> values = null;
        if (a != null || diagonal != null) {
            values = new HashMap<>();
            // The parameter named a is the perimeter value, since it is stored under the Perimeter
            // ordinal.
            if (a != null) values.put(ParallelogramQuantity.Perimeter.ordinal(), a);
            if (diagonal != null) values.put(ParallelogramQuantity.Diagonal.ordinal(), diagonal);
        }
        return b.buildWith(values);
    }

    public RenderedExpression buildAreaFromSides() {
        return buildAreaFromSidesWith(null, null);
    }

    /**
     * The formula is P = a*b, with both side terms using the IfNotSimpleOrRoot bracket policy. For
     * example, a=3 and b=4 give 12.
     */
    public RenderedExpression buildAreaFromSidesWith(Numeric a, Numeric b) {

        // Only the first call appends tokens. Later calls reuse the cached builder and change only
        // the map passed to buildWith.
        if (areaFormula == null) {
            areaFormula = new ExpressionBuilder(terms);
            areaFormula.load(termAt(ParallelogramQuantity.Area.ordinal()));
            areaFormula.addTokenGroupedWithPolicy(" = ",
                    ParallelogramQuantity.SideA.ordinal(),
                    TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
            areaFormula.addTokenGroupedWithPolicy("*",
                    ParallelogramQuantity.SideB.ordinal(),
                    TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        }

        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null) {
            values = new HashMap<>();
            if (a != null) values.put(ParallelogramQuantity.SideA.ordinal(), a);
            if (b != null) values.put(ParallelogramQuantity.SideB.ordinal(), b);
        }
        return areaFormula.buildWith(values);
    }

    public RenderedExpression buildDiagonalFormula() {
        return buildDiagonalFormulaWith(null, null);
    }

    /**
     * This holds because Obw^2 − 8ab = 4(a^2 + b^2) = 4d^2. With Obw=14 and P=12 the result is
     * sqrt(196 − 96)/2 = 10/2 = 5.
     */
    public RenderedExpression buildDiagonalFormulaWith(Numeric perimeter, Numeric area) {

        // d = (\sqrt{Obw^2−8*P})/2
        ExpressionBuilder b = new ExpressionBuilder(terms);
        b.load(termAt(ParallelogramQuantity.Diagonal.ordinal()));
        b.addToken(" = ");
        b.addToken(TokenTags.fractionStart);
        b.addToken(TokenTags.counterStart);
        b.addTokenGroupedWithPolicy(TokenTags.sqrtStart,
                ParallelogramQuantity.Perimeter.ordinal(),
                TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        b.addToken(TokenTags.powStart);
        b.addToken("2");
        b.addToken(TokenTags.powEnd);
        b.addToken(" - ");
        b.addToken("8");
        b.addTokenGroupedWithPolicy("*",
                ParallelogramQuantity.Area.ordinal(),
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        // The root opens and closes inside the numerator, so the whole root is divided by 2.
        b.addToken(TokenTags.sqrtEnd);
        b.addToken(TokenTags.counterEnd);
        b.addToken(TokenTags.denominatorStart);
        b.addToken("2");
        b.addToken(TokenTags.denominatorEnd);
        b.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (perimeter != null || area != null) {
            values = new HashMap<>();
            if (perimeter != null) values.put(ParallelogramQuantity.Perimeter.ordinal(), perimeter);
            if (area != null) values.put(ParallelogramQuantity.Area.ordinal(), area);
        }
        return b.buildWith(values);
    }

    public RenderedExpression buildPerimeterFormula() {
        return buildPerimeterFormulaWith(null, null);
    }

    /**
     * This holds because d^2 + 2ab = (a+b)^2. With d=5 and P=12 the result is 2*sqrt(25 + 24) =
     * 2*7 = 14.
     */
    public RenderedExpression buildPerimeterFormulaWith(Numeric diagonal, Numeric area) {

        // Obw = 2*\sqrt{d^2 + 2*P}
        ExpressionBuilder b = new ExpressionBuilder(terms);
        b.load(termAt(ParallelogramQuantity.Perimeter.ordinal()));
        b.addToken(" = ");
        b.addToken("2");
        b.addToken("*");
        b.addTokenGroupedWithPolicy(TokenTags.sqrtStart,
                ParallelogramQuantity.Diagonal.ordinal(),
                TokenGroup.BracketPolicy.IfNotNaturalOrPI);
        b.addToken(TokenTags.powStart);
        b.addToken("2");
        b.addToken(TokenTags.powEnd);
        b.addToken(" + ");
        b.addToken("2");
        b.addTokenGroupedWithPolicy("*",
                ParallelogramQuantity.Area.ordinal(),
                TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        // There is no fraction in this formula, so closing the root ends the expression.
        b.addToken(TokenTags.sqrtEnd);

        HashMap<Integer, Numeric> values = null;
        if (diagonal != null || area != null) {
            values = new HashMap<>();
            if (diagonal != null) values.put(ParallelogramQuantity.Diagonal.ordinal(), diagonal);
            if (area != null) values.put(ParallelogramQuantity.Area.ordinal(), area);
        }
        return b.buildWith(values);
    }

    public RenderedExpression buildPerimeterFromSides() {
        return buildPerimeterFromSidesWith(null, null);
    }

    /**
     * The formula is Obw = 2*a + 2*b, with the NotDisplay policy on both side terms. For example,
     * a=3 and b=4 give 14.
     */
    public RenderedExpression buildPerimeterFromSidesWith(Numeric a, Numeric b) {

        // Tokens are appended only on the first call, and later calls reuse the cached builder
        // with new values.
        if (perimeterFormula == null) {
            perimeterFormula = new ExpressionBuilder(terms);
            perimeterFormula.load(termAt(ParallelogramQuantity.Perimeter.ordinal()));
            perimeterFormula.addToken(" = ");
            perimeterFormula.addToken("2");
            perimeterFormula.addTokenGroupedWithPolicy("*",
                    ParallelogramQuantity.SideA.ordinal(),
                    TokenGroup.BracketPolicy.NotDisplay);
            perimeterFormula.addToken(" + ");
            perimeterFormula.addToken("2");
            perimeterFormula.addTokenGroupedWithPolicy("*",
                    ParallelogramQuantity.SideB.ordinal(),
                    TokenGroup.BracketPolicy.NotDisplay);
        }

        HashMap<Integer, Numeric> values = null;
        if (a != null || b != null) {
            values = new HashMap<>();
            if (a != null) values.put(ParallelogramQuantity.SideA.ordinal(), a);
            if (b != null) values.put(ParallelogramQuantity.SideB.ordinal(), b);
        }
        return perimeterFormula.buildWith(values);
    }

    public RenderedExpression buildAngleFormula(int side) {
        return buildAngleFormulaWith(side, null, null);
    }

    /**
     * This calls buildAngleFormulaFull with equivalent set to false, so the tg token is kept in
     * the denominator.
     */
    public RenderedExpression buildAngleFormulaWith(
            int side, Numeric P, Numeric diagonal) {

        return buildAngleFormulaFull(side, P, diagonal, false);
    }

    /**
     * Alpha lies between the diagonal and side I, so tg(alpha) = b/a and P/tg(alpha) = ab*a/b =
     * a^2. With a=3, b=4 and P=12, 12/(4/3) = 9 and sqrt(9) = 3. The value passed as diagonal is
     * the angle value.
     */
    public RenderedExpression buildAngleFormulaFull(
            int side, Numeric P, Numeric diagonal, boolean equivalent) {

        // SideA pairs with Alpha, and any other value, including SideB, pairs with Beta.
        int angleQ = side == ParallelogramQuantity.SideA.ordinal() ? ParallelogramQuantity.Alpha.ordinal() : ParallelogramQuantity.Beta.ordinal();

        boolean usedEquivalent = false;
        // When equivalent is set, the angle value is turned into an Expression and its tangent is
        // evaluated. A non-null result replaces the value, and the denominator then shows the
        // angle term without tg.
        if (equivalent && diagonal != null) {
            // replace the angle value by its tangent when that can be evaluated
            Expression sin = TrigFunction.toExpression(diagonal);
            Numeric eq = new TrigFunction(TrigFunction.Kind.Tg, sin).evaluate();
            // If evaluate returns null, the original angle value and the tg form are kept.
            if (eq != null) {
                usedEquivalent = true;
                diagonal = eq;
            }
        }

        // side = \sqrt{P / tg(angle)}
        ExpressionBuilder b = new ExpressionBuilder(terms);
        b.load(termAt(side));
        b.addToken(" = ");
        b.addToken(TokenTags.sqrtStart);
        b.addToken(TokenTags.fractionStart);
        b.addTokenGroupedWithPolicy(TokenTags.counterStart,
                ParallelogramQuantity.Area.ordinal(),
                TokenGroup.BracketPolicy.NotDisplay);
        b.addToken(TokenTags.counterEnd);

        // Once the tangent is substituted, the denominator holds the angle term alone. Otherwise
        // the tangent tag comes before the angle term.
        if (usedEquivalent)
            b.addTokenGroupedWithPolicy(TokenTags.denominatorStart,
                    angleQ,
                    TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        else {
            b.addToken(TokenTags.denominatorStart);
            b.addTokenGroupedWithPolicy(TokenTags.tangent,
                    angleQ,
                    TokenGroup.BracketPolicy.NotDisplay);
        }
        b.addToken(TokenTags.denominatorEnd);
        b.addToken(TokenTags.fractionEnd);
        b.addToken(TokenTags.sqrtEnd);

        // P goes under the Area ordinal, and the angle value, or its tangent when substituted,
        // goes under angleQ.
        HashMap<Integer, Numeric> values = null;
        if (P != null || diagonal != null) {
            values = new HashMap<>();
            if (P != null) values.put(ParallelogramQuantity.Area.ordinal(), P);
            if (diagonal != null) values.put(angleQ, diagonal);
        }
        return b.buildWith(values);
    }

    public RenderedExpression buildSideFormula(int side) {
        return buildSideFormulaWith(side, null, null);
    }

    /**
     * The formula computes side via from the area and the other side, as a = P/b or b = P/a. For
     * example, P=12 and b=4 give a=3. The parameter alpha is the other side's length and is stored
     * under that side's ordinal.
     */
    public RenderedExpression buildSideFormulaWith(int side, Numeric P, Numeric alpha) {

        int via = side;
        // Any side other than SideA makes SideA the divisor. After this, side holds the divisor's
        // ordinal for use as the value-map key.
        int usedAngle = side == ParallelogramQuantity.SideA.ordinal() ? ParallelogramQuantity.SideB.ordinal() : ParallelogramQuantity.SideA.ordinal();
        side = usedAngle;

        // a = P/b
        // b = P/a

        sideFormulaA = new ExpressionBuilder(terms);
        // The loaded term depends on via, so a new builder is made on each call instead of being
        // cached.
        sideFormulaA.load(termAt(via));
        sideFormulaA.addToken(" = ");
        sideFormulaA.addToken(TokenTags.fractionStart);
        sideFormulaA.addTokenGroupedWithPolicy(TokenTags.counterStart,
                ParallelogramQuantity.Area.ordinal(),
                TokenGroup.BracketPolicy.NotDisplay);
        sideFormulaA.addToken(TokenTags.counterEnd);
        sideFormulaA.addTokenGroupedWithPolicy(TokenTags.denominatorStart,
                usedAngle,
                TokenGroup.BracketPolicy.NotDisplay);
        sideFormulaA.addToken(TokenTags.denominatorEnd);
        sideFormulaA.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (P != null || alpha != null) {
            values = new HashMap<>();
            if (P != null) values.put(ParallelogramQuantity.Area.ordinal(), P);
            if (alpha != null) values.put(side, alpha);
        }
        return sideFormulaA.buildWith(values);
    }

    public RenderedExpression buildOtherSideFormula(int side) {
        return buildOtherSideFormulaWith(side, null, null);
    }

    /**
     * The formula computes side via from the perimeter and the other side, as (Obw − 2*other)/2.
     * With Obw=14 and b=4, a = (14 − 8)/2 = 3. The parameter a is the known other side and is
     * stored under that side's ordinal.
     */
    public RenderedExpression buildOtherSideFormulaWith(int side, Numeric perimeter, Numeric a) {

        int via = side;
        // Sides pair the same way as in buildSideFormulaWith, and side is reused to hold the other
        // side's ordinal.
        int usedAngle = side == ParallelogramQuantity.SideA.ordinal() ? ParallelogramQuantity.SideB.ordinal() : ParallelogramQuantity.SideA.ordinal();
        side = usedAngle;

        sideFormulaB = new ExpressionBuilder(terms);
        sideFormulaB.load(termAt(via));
        sideFormulaB.addToken(" = ");
        sideFormulaB.addToken(TokenTags.fractionStart);
        sideFormulaB.addTokenGroupedWithPolicy(TokenTags.counterStart,
                ParallelogramQuantity.Perimeter.ordinal(),
                TokenGroup.BracketPolicy.NotDisplay);
        sideFormulaB.addToken(" - ");
        sideFormulaB.addToken("2");
        // The other side's term follows the factor 2, and the numerator then closes before the
        // division by 2.
        sideFormulaB.addTokenGroupedWithPolicy("*",
                side,
                TokenGroup.BracketPolicy.NotDisplay);
        sideFormulaB.addToken(TokenTags.counterEnd);
        sideFormulaB.addToken(TokenTags.denominatorStart);
        sideFormulaB.addToken("2");
        sideFormulaB.addToken(TokenTags.denominatorEnd);
        sideFormulaB.addToken(TokenTags.fractionEnd);

        HashMap<Integer, Numeric> values = null;
        if (perimeter != null || a != null) {
            values = new HashMap<>();
            if (perimeter != null) values.put(ParallelogramQuantity.Perimeter.ordinal(), perimeter);
            if (a != null) values.put(side, a);
        }
        return sideFormulaB.buildWith(values);
    }

}
