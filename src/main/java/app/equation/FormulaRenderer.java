/*
 * Assembles one-line helper formulas for solution steps as RenderedExpression objects: the
 * distance between two points, point-to-line distance, midpoint, reflection, shifted points,
 * vectors and slope-intercept lines. Builders other than buildLinearCombination use the abstract
 * index methods to turn point, vector and line indices into the term indices of coordinates,
 * components or coefficients. They then append plain tokens and grouped terms to an
 * ExpressionBuilder over terms and finish with buildWith. Optional Numeric arguments go into a map
 * keyed by those term indices, and the map stays null when none is given. Short overloads pass
 * nulls and default flags to the Numeric and Detailed variants, so only those variants hold each
 * layout.
 */
package app.equation;

import app.ExpressionFormatter;
import app.RenderedExpression;
import calc.expr.ExpressionBuilder;
import calc.expr.Numeric;
import calc.expr.TokenGroup;
import calc.expr.TokenTags;
import java.util.HashMap;

/**
 * 수식 전환 렌더러. 풀이를 위해 "거리공식을 적용하면"과 같은 한 줄짜리 보조식이
 * 필요한 자리에 빌더로 조립해 한 개의 보조식으로 만든다.
 */
public abstract class FormulaRenderer extends ExpressionFormatter {
    public FormulaRenderer() {
        super();
    }

    /**
     * Bare distance formula with no values filled in, in the square-root form.
     */
    public RenderedExpression buildSimpleEquation(int firstPointLabel, int secondPointLabel) {
        return buildSimpleEquationNumeric(firstPointLabel, secondPointLabel, null, null, null, null);
    }

    public RenderedExpression buildSimpleEquationNumeric(int firstPointLabel, int secondPointLabel, Numeric coord1, Numeric coord2, Numeric coord3, Numeric coord4) {
        // Defaults: no value for the distance term, and the square-root form.
        return buildSimpleEquationDetailed(firstPointLabel, secondPointLabel, coord1, coord2, coord3, coord4,
null, true);
    }

    /**
     * Lays out the distance between two points, with x2 and y2 taken from secondPointLabel. With
     * showSquareRootFormula the line is d = √((x2 - x1)² + (y2 - y1)²). Without it, the distance
     * term gets a ² and the root is dropped: d² = (x2 - x1)² + (y2 - y1)². The parameter named
     * discriminant supplies the value of the distance term.
     */
    public RenderedExpression buildSimpleEquationDetailed(int firstPointLabel, int secondPointLabel, Numeric coord1, Numeric coord2, Numeric coord3, Numeric coord4,
                                                          Numeric discriminant, boolean showSquareRootFormula){
        // The four term indices come from the two point indices; the value map below is keyed by
        // these derived indices, not by firstPointLabel/secondPointLabel.
        int coord1Value = getXCoordinate(firstPointLabel);
        int coord2Value = getYCoordinate(firstPointLabel);
        int coord3Value = getXCoordinate(secondPointLabel);
        int coord4Value = getYCoordinate(secondPointLabel);
        int distanceLabel = getDistance(firstPointLabel, secondPointLabel);
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // This branch must match the sqrtStart and sqrtEnd tokens added below, which test the same
        // flag so an opened root is always closed.
        if(showSquareRootFormula) builder.load(termAt(distanceLabel));
        else builder.addTokenGroupedWithPolicy("", distanceLabel, TokenGroup.BracketPolicy.IfNotNaturalOrPI).addToken(TokenTags.powStart).addToken("2").addToken(TokenTags.powEnd);
        builder.addToken(" = ");
        if(showSquareRootFormula) builder.addToken(TokenTags.sqrtStart);
        builder.addTokenGroupedWithPolicy("(", coord3Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addTokenGroupedWithPolicy(" - ", coord1Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot).addToken(")").addToken(TokenTags.powStart).addToken("2").addToken(TokenTags.powEnd)
                .addToken("+").addTokenGroupedWithPolicy("(", coord4Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addTokenGroupedWithPolicy(" - ", coord2Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot).addToken(")").addToken(TokenTags.powStart).addToken("2").addToken(TokenTags.powEnd);
        if(showSquareRootFormula) builder.addToken(TokenTags.sqrtEnd);
        // The map stays null unless some value is given. Each value is keyed by the term index of
        // its slot, and discriminant is keyed by the distance term.
        HashMap<Integer, Numeric> valueMap = null;
        if(coord1 != null || coord2 != null || coord3 != null || coord4 != null || discriminant != null){
            valueMap = new HashMap<>();
            if(coord1 != null) valueMap.put(coord1Value, coord1);
            if(coord2 != null) valueMap.put(coord2Value, coord2);
            if(coord3 != null) valueMap.put(coord3Value, coord3);
            if(coord4 != null) valueMap.put(coord4Value, coord4);
            if(discriminant != null) valueMap.put(distanceLabel, discriminant);
        }
        return builder.buildWith(valueMap);
    }

    /**
     * Bare point-to-line distance with no values, the target on the left and the numerator shown
     * in absolute-value bars.
     */
    public RenderedExpression buildQuadraticEquation(int targetLabel, int lineLabel, int pointLabel) {
        return buildQuadraticEquationNumeric(targetLabel, lineLabel, pointLabel,
                null, null, null, null,
                null, null);
    }

    public RenderedExpression buildQuadraticEquationNumeric(int targetLabel, int lineLabel, int pointLabel, Numeric point, Numeric coeffA, Numeric coeffB, Numeric coeffC, Numeric pointValue, Numeric leftValue) {
        // Defaults: includeEqualsLeft false, so the target is loaded before " = ", and
        // showAbsoluteValueBar true.
        return buildQuadraticEquationDetailed(targetLabel, lineLabel, pointLabel,
                point, coeffA, coeffB, coeffC, pointValue, leftValue, false, true);
    }

    /**
     * Lays out a point-to-line distance as one fraction: numerator A*x + B*y + C from the line's
     * coefficients and the point's coordinates, denominator √(A² + B²). includeEqualsLeft picks
     * where the target goes. When false, it is loaded before " = ". When true, " = target" is
     * appended after the fraction with the NotDisplay policy.
     */
    public RenderedExpression buildQuadraticEquationDetailed(int targetLabel, int lineLabel, int pointLabel, Numeric point, Numeric coeffA, Numeric coeffB, Numeric coeffC, Numeric pointValue, Numeric leftValue, boolean includeEqualsLeft, boolean showAbsoluteValueBar){
        int xLabel = getXCoordinate(pointLabel);
        int yLabel = getYCoordinate(pointLabel);
        int coefficientALabel = getCoefficientA(lineLabel);
        int coefficientBLabel = getCoefficientB(lineLabel);
        int coefficientCLabel = getCoefficientC(lineLabel);
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        if(!includeEqualsLeft) builder.load(termAt(targetLabel)).addToken(" = ");
        builder.addToken(TokenTags.fractionStart);
        // With bars, counterStart is a token of its own and "|" is the prefix of A. Without bars,
        // counterStart itself prefixes A, so the numerator holds the same terms either way.
        if(showAbsoluteValueBar) builder.addToken(TokenTags.counterStart).addTokenGroupedWithPolicy("|", coefficientALabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        else builder.addTokenGroupedWithPolicy(TokenTags.counterStart, coefficientALabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addTokenGroupedWithPolicy("*", xLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot).addTokenGroupedWithPolicy(" + ", coefficientBLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addTokenGroupedWithPolicy("*", yLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot).addTokenGroupedWithPolicy(" + ", coefficientCLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        // Closes the bar before counterEnd, so both bars stay inside the numerator.
        if(showAbsoluteValueBar) builder.addToken("|");
        // The denominator groups A and B under the IfNotNaturalOrPI policy rather than the
        // numerator's IfNotSimpleOrRoot, then squares each under one root.
        builder.addToken(TokenTags.counterEnd).addToken(TokenTags.denominatorStart)
                .addTokenGroupedWithPolicy(TokenTags.sqrtStart, coefficientALabel, TokenGroup.BracketPolicy.IfNotNaturalOrPI).addToken(TokenTags.powStart).addToken("2").addToken(TokenTags.powEnd).addTokenGroupedWithPolicy("+", coefficientBLabel, TokenGroup.BracketPolicy.IfNotNaturalOrPI).addToken(TokenTags.powStart).addToken("2").addToken(TokenTags.powEnd).addToken(TokenTags.sqrtEnd).addToken(TokenTags.denominatorEnd).addToken(TokenTags.fractionEnd);
        if(includeEqualsLeft) builder.addTokenGroupedWithPolicy(" = ", targetLabel, TokenGroup.BracketPolicy.NotDisplay);
        HashMap<Integer, Numeric> valueMap = null;
        // The map stays null when every value argument is null. Otherwise the puts below key point
        // to x, coeffA to y, coeffB to A, coeffC to B, pointValue to C and leftValue to the
        // target.
        if(point != null || coeffA != null || coeffB != null || coeffC != null || pointValue != null || leftValue != null){
            valueMap = new HashMap<>();
            if(point != null) valueMap.put(xLabel, point);
            if(coeffA != null) valueMap.put(yLabel, coeffA);
            if(coeffB != null) valueMap.put(coefficientALabel, coeffB);
            if(coeffC != null) valueMap.put(coefficientBLabel, coeffC);
            if(pointValue != null) valueMap.put(coefficientCLabel, pointValue);
            if(leftValue != null) valueMap.put(targetLabel, leftValue);
        }
        return builder.buildWith(valueMap);
    }

    /**
     * Bare midpoint line with no values filled in.
     */
    public RenderedExpression buildProductForm(int targetLabel, int firstPointLabel, int secondPointLabel) {
        return buildProductFormNumeric(targetLabel, firstPointLabel, secondPointLabel,
                null, null, null, null);
    }

    /**
     * Lays out target = ((x1 + x2) / 2 ; (y1 + y2) / 2), with each half as a fraction over a
     * literal 2. coord1 to coord4 fill x1, y1, x2, y2 in that order.
     */
    public RenderedExpression buildProductFormNumeric(int targetLabel, int firstPointLabel, int secondPointLabel, Numeric coord1, Numeric coord2, Numeric coord3, Numeric coord4){
        int coord1Value = getXCoordinate(firstPointLabel);
        int coord2Value = getYCoordinate(firstPointLabel);
        int coord3Value = getXCoordinate(secondPointLabel);
        int coord4Value = getYCoordinate(secondPointLabel);
        ExpressionBuilder builder = new ExpressionBuilder(terms).load(termAt(targetLabel)).addToken(" = ");
        builder.addToken("(").addToken(TokenTags.fractionStart).addTokenGroupedWithPolicy(TokenTags.counterStart, coord1Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addTokenGroupedWithPolicy(" + ", coord3Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot).addToken(TokenTags.counterEnd)
                .addToken(TokenTags.denominatorStart).addToken("2").addToken(TokenTags.denominatorEnd)
                .addToken(TokenTags.fractionEnd).addToken(" ; ").addToken(TokenTags.fractionStart)
                .addTokenGroupedWithPolicy(TokenTags.counterStart, coord2Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addTokenGroupedWithPolicy(" + ", coord4Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(TokenTags.counterEnd).addToken(TokenTags.denominatorStart).addToken("2")
                .addToken(TokenTags.denominatorEnd).addToken(TokenTags.fractionEnd).addToken(")");
        HashMap<Integer, Numeric> valueMap = null;
        if(coord1 != null || coord2 != null || coord3 != null || coord4 != null){
            valueMap = new HashMap<>();
            if(coord1 != null) valueMap.put(coord1Value, coord1);
            if(coord2 != null) valueMap.put(coord2Value, coord2);
            if(coord3 != null) valueMap.put(coord3Value, coord3);
            if(coord4 != null) valueMap.put(coord4Value, coord4);
        }
        return builder.buildWith(valueMap);
    }

    /**
     * Passes the slope value coeffA and the constant squaredValue through; x and y stay unfilled.
     */
    public RenderedExpression buildCompletedSquare(int lineLabel, int pointLabel, Numeric coeffA, Numeric squaredValue){
        return buildCompletedSquareNumeric(lineLabel, pointLabel, coeffA, squaredValue, null, null);
    }

    public RenderedExpression buildCompletedSquareNumeric(int lineLabel, int pointLabel, Numeric coeffA, Numeric squaredValue, Numeric coord, Numeric pointValue){
        int xLabel = getXCoordinate(pointLabel);
        int yLabel = getYCoordinate(pointLabel);
        int slopeLabel = getSlope(lineLabel);
        // The point's y term starts the line and the point's x is multiplied by minus one over the
        // slope term.
        ExpressionBuilder builder = new ExpressionBuilder(terms).addTokenGroupedWithPolicy("", yLabel, TokenGroup.BracketPolicy.NotDisplay);
        builder.addToken(" = ").addToken(" - ").addToken(TokenTags.fractionStart)
                .addToken(TokenTags.counterStart).addToken("1").addToken(TokenTags.counterEnd)
                .addTokenGroupedWithPolicy(TokenTags.denominatorStart, slopeLabel, TokenGroup.BracketPolicy.NotDisplay)
                .addToken(TokenTags.denominatorEnd).addToken(TokenTags.fractionEnd)
                .addTokenGroupedWithPolicy("*", xLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot).addToken(" + ");
        // The constant is not a term, so it is appended as raw strings instead of going through
        // the value map. A null constant shows a "?" placeholder.
        if(squaredValue == null) builder.addToken("?");
        else builder.addTokens(squaredValue.toStrings());
        HashMap<Integer, Numeric> valueMap = null;
        // coeffA keys the slope term under the 1 of -1/slope, coord keys x and pointValue keys y.
        // With all three null the map stays null.
        if(coeffA != null || coord != null || pointValue != null){
            valueMap = new HashMap<>();
            if(coeffA != null) valueMap.put(slopeLabel, coeffA);
            if(coord != null) valueMap.put(xLabel, coord);
            if(pointValue != null) valueMap.put(yLabel, pointValue);
        }
        return builder.buildWith(valueMap);
    }

    /**
     * Bare point = (x; y) with no values.
     */
    public RenderedExpression buildPairEquation(int pointLabel){
        return buildPairEquationNumeric(pointLabel, null, null);
    }
    /**
     * Point term = (x;  y), with NotDisplay on both coordinates. coord1 fills x and coord2 fills
     * y.
     */
    public RenderedExpression buildPairEquationNumeric(int pointLabel, Numeric coord1, Numeric coord2){
        int xLabel = getXCoordinate(pointLabel);
        int yLabel = getYCoordinate(pointLabel);
        ExpressionBuilder builder = new ExpressionBuilder(terms).load(termAt(pointLabel)).addToken(" = ");
        builder.addTokenGroupedWithPolicy("(", xLabel, TokenGroup.BracketPolicy.NotDisplay).addTokenGroupedWithPolicy(";  ", yLabel, TokenGroup.BracketPolicy.NotDisplay).addToken(")");
        HashMap<Integer, Numeric> valueMap = null;
        if(coord1 != null || coord2 != null){
            valueMap = new HashMap<>();
            if(coord1 != null) valueMap.put(xLabel, coord1);
            if(coord2 != null) valueMap.put(yLabel, coord2);
        }
        return builder.buildWith(valueMap);
    }

    /**
     * Bare reflection line with no values.
     */
    public RenderedExpression buildDifferenceForm(int targetLabel, int centerLabel, int pointLabel) {
        return buildDifferenceFormNumeric(targetLabel, centerLabel, pointLabel, null, null, null, null);
    }

    /**
     * Points are swapped relative to the other builders: x and y of pointLabel are subtracted from
     * twice those of centerLabel, e.g. 2*5 - 3 = 7.
     */
    public RenderedExpression buildDifferenceFormNumeric(int targetLabel, int centerLabel, int pointLabel, Numeric coord1, Numeric coord2, Numeric coord3, Numeric coord4){
        int coord1Value = getXCoordinate(pointLabel);
        int coord2Value = getYCoordinate(pointLabel);
        int coord3Value = getXCoordinate(centerLabel);
        int coord4Value = getYCoordinate(centerLabel);
        ExpressionBuilder builder = new ExpressionBuilder(terms).load(termAt(targetLabel)).addToken(" = ");
        // The literal 2 is a token of its own placed before the center term. The x and y halves
        // are separated by " ; " inside one pair of round brackets.
        builder.addToken("(").addToken("2").addTokenGroupedWithPolicy("*", coord3Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addTokenGroupedWithPolicy(" - ", coord1Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(" ; ").addToken("2").addTokenGroupedWithPolicy("*", coord4Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addTokenGroupedWithPolicy(" - ", coord2Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken(")");
        // The map stays null when all four values are null.
        HashMap<Integer, Numeric> valueMap = null;
        if(coord1 != null || coord2 != null || coord3 != null || coord4 != null){
            valueMap = new HashMap<>();
            // coord1 and coord2 belong to centerLabel and coord3 and coord4 to pointLabel, matching
            // the swapped point order above.
            if(coord1 != null) valueMap.put(coord3Value, coord1);
            if(coord2 != null) valueMap.put(coord4Value, coord2);
            if(coord3 != null) valueMap.put(coord1Value, coord3);
            if(coord4 != null) valueMap.put(coord2Value, coord4);
        }
        return builder.buildWith(valueMap);
    }

    /**
     * Bare shifted-point line with no values.
     */
    public RenderedExpression buildSumDifferenceForm(int targetLabel, int vectorLabel, int basePointLabel, int otherPointLabel) {
        return buildSumDifferenceFormNumeric(targetLabel, vectorLabel, basePointLabel, otherPointLabel, null, null, null, null);
    }

    public RenderedExpression buildSumDifferenceFormNumeric(int targetLabel, int vectorLabel, int basePointLabel, int otherPointLabel, Numeric coord1, Numeric coord2, Numeric coord3, Numeric coord4){
        // When the left term equals basePointLabel, otherPointLabel is used as the base point and
        // the offsets are subtracted instead of added.
        boolean useDifference = targetLabel == basePointLabel;
        // Reassigning the parameter makes every later lookup read otherPointLabel's coordinates.
        // For example, target A with base A and other B gives A = (B.x - |u.x| ; B.y - |u.y|).
        if(useDifference) basePointLabel = otherPointLabel;
        int coord1Value = getXCoordinate(basePointLabel);
        int coord2Value = getYCoordinate(basePointLabel);
        // The offsets come from the absolute x and y of vectorLabel, so the sign is carried by the
        // chosen operator, not the value.
        int coord3Value = getAbsoluteX(vectorLabel);
        int coord4Value = getAbsoluteY(vectorLabel);
        ExpressionBuilder builder = new ExpressionBuilder(terms).load(termAt(targetLabel)).addToken(" = ");
        // In both branches the base coordinates use NotDisplay and the offsets IfNotSimpleOrRoot;
        // only the operator differs.
        if(useDifference) builder.addTokenGroupedWithPolicy("(", coord1Value, TokenGroup.BracketPolicy.NotDisplay).addTokenGroupedWithPolicy(" - ", coord3Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot).addTokenGroupedWithPolicy(" ; ", coord2Value, TokenGroup.BracketPolicy.NotDisplay).addTokenGroupedWithPolicy(" - ", coord4Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        else builder.addTokenGroupedWithPolicy("(", coord1Value, TokenGroup.BracketPolicy.NotDisplay).addTokenGroupedWithPolicy(" + ", coord3Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot).addTokenGroupedWithPolicy(" ; ", coord2Value, TokenGroup.BracketPolicy.NotDisplay).addTokenGroupedWithPolicy(" + ", coord4Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(")");
        HashMap<Integer, Numeric> valueMap = null;
        // coord1 and coord2 fill the vector offsets, and coord3 and coord4 fill the base point's x
        // and y, after any swap above.
        if(coord1 != null || coord2 != null || coord3 != null || coord4 != null) {
            valueMap = new HashMap<>();
            if(coord1 != null) valueMap.put(coord3Value, coord1);
            if(coord2 != null) valueMap.put(coord4Value, coord2);
            if(coord3 != null) valueMap.put(coord1Value, coord3);
            if(coord4 != null) valueMap.put(coord2Value, coord4);
        }
        return builder.buildWith(valueMap);
    }

    /**
     * Takes the first label string of each point term and joins them inside bars. For example,
     * labels A and B give "|AB|". The single string is then wrapped in the grid color.
     */
    public String[] formatAbsoluteValue(int firstPointLabel, int secondPointLabel) {
        return TokenTags.wrapColor(ColorPalette.getGridColor(), new String[]{"|" + terms.termLabels(firstPointLabel)[0] + terms.termLabels(secondPointLabel)[0] + "|"});
    }

    /**
     * Same joined label without bars or color; labels A and B give "AB".
     */
    public String formatPairLabel(int firstPointLabel, int secondPointLabel) {
        return terms.termLabels(firstPointLabel)[0] + terms.termLabels(secondPointLabel)[0];
    }

    /**
     * Subclasses map a point index to the term index of its x or y. The builders here rely on
     * these results both for placing coordinates and as keys of their value maps.
     */
    public abstract int getXCoordinate(int pointLabel);
    public abstract int getYCoordinate(int pointLabel);
    /**
     * Vector components used by the shifted-point form and the vector bracket form.
     */
    public abstract int getAbsoluteX(int vectorLabel);
    public abstract int getAbsoluteY(int vectorLabel);
    /**
     * Term index of the distance between two points, used as the left side of the distance
     * formula.
     */
    public abstract int getDistance(int firstPointLabel, int secondPointLabel);
    /**
     * Line coefficients A, B and C used by the point-to-line distance layout.
     */
    public abstract int getCoefficientA(int lineLabel);
    public abstract int getCoefficientB(int lineLabel);
    public abstract int getCoefficientC(int lineLabel);
    /**
     * Slope term of a line: the denominator of -1/slope in buildCompletedSquareNumeric and the
     * multiplier in the slope-intercept form.
     */
    public abstract int getSlope(int lineLabel);
    /**
     * lineLabel and pointLabel are not read here; the line is yLabel = slopeLabel * xLabel +
     * constant, and a null constant shows "?".
     */
    public RenderedExpression buildLinearCombination(int lineLabel, int pointLabel, int xLabel, int yLabel, int slopeLabel, Numeric multiplier, Numeric constant, Numeric leftValue, Numeric rightValue) {
        ExpressionBuilder builder = new ExpressionBuilder(terms);
        // The y term, with NotDisplay, starts the line, followed by slope times x.
        builder.addTokenGroupedWithPolicy("", yLabel, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy(" = ", slopeLabel, TokenGroup.BracketPolicy.NotDisplay);
        builder.addTokenGroupedWithPolicy("*", xLabel, TokenGroup.BracketPolicy.IfNotSimpleOrRoot);
        builder.addToken(" + ");
        if(constant == null) builder.addToken("?");
        else builder.addTokens(constant.toStrings());
        HashMap<Integer, Numeric> valueMap = null;
        // multiplier keys the slope term, leftValue keys x and rightValue keys y. With all three
        // null the map stays null.
        if(multiplier != null || leftValue != null || rightValue != null){
            valueMap = new HashMap<>();
            if(multiplier != null) valueMap.put(slopeLabel, multiplier);
            if(leftValue != null) valueMap.put(xLabel, leftValue);
            if(rightValue != null) valueMap.put(yLabel, rightValue);
        }
        return builder.buildWith(valueMap);
    }

    public RenderedExpression buildLinearCombinationNumeric(int lineLabel, int pointLabel, Numeric multiplier, Numeric constant, Numeric leftValue, Numeric rightValue) {
        // Derives x, y and the slope term from the two indices and forwards them to the general
        // builder.
        return buildLinearCombination(lineLabel, pointLabel, getXCoordinate(pointLabel), getYCoordinate(pointLabel), getSlope(lineLabel), multiplier, constant, leftValue, rightValue);
    }

    /**
     * Vector term = [x;  y] built from the vector's component terms. coord1 fills the x component
     * and coord2 the y.
     */
    public RenderedExpression buildBracketPair(int vectorLabel, Numeric coord1, Numeric coord2){
        int xLabel = getAbsoluteX(vectorLabel);
        int yLabel = getAbsoluteY(vectorLabel);
        ExpressionBuilder builder = new ExpressionBuilder(terms).load(termAt(vectorLabel)).addToken(" = ");
        builder.addTokenGroupedWithPolicy("[", xLabel, TokenGroup.BracketPolicy.NotDisplay).addTokenGroupedWithPolicy(";  ", yLabel, TokenGroup.BracketPolicy.NotDisplay).addToken("]");
        HashMap<Integer, Numeric> valueMap = null;
        if(coord1 != null || coord2 != null){
            valueMap = new HashMap<>();
            if(coord1 != null) valueMap.put(xLabel, coord1);
            if(coord2 != null) valueMap.put(yLabel, coord2);
        }
        return builder.buildWith(valueMap);
    }

    /**
     * Bare vector-from-two-points line with no values.
     */
    public RenderedExpression buildBracketDifferenceEquation(int vectorLabel, int firstPointLabel, int secondPointLabel) {
        return buildBracketDifferenceEquationNumeric(vectorLabel, firstPointLabel, secondPointLabel, null, null, null, null);
    }

    /**
     * Lays out vector = [x2 - x1 ; y2 - y1], second point minus first. coord1 to coord4 key x1,
     * y1, x2, y2, the same order as the distance and midpoint builders.
     */
    public RenderedExpression buildBracketDifferenceEquationNumeric(int vectorLabel, int firstPointLabel, int secondPointLabel, Numeric coord1, Numeric coord2, Numeric coord3, Numeric coord4){
        int coord1Value = getXCoordinate(firstPointLabel);
        int coord2Value = getYCoordinate(firstPointLabel);
        int coord3Value = getXCoordinate(secondPointLabel);
        int coord4Value = getYCoordinate(secondPointLabel);
        ExpressionBuilder builder = new ExpressionBuilder(terms).load(termAt(vectorLabel)).addToken(" = ");
        // The second point's terms use NotDisplay and the subtracted first-point terms use
        // IfNotSimpleOrRoot, so the two sides of each minus follow different bracket policies.
        builder.addTokenGroupedWithPolicy("[", coord3Value, TokenGroup.BracketPolicy.NotDisplay).addTokenGroupedWithPolicy(" - ", coord1Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addTokenGroupedWithPolicy(" ; ", coord4Value, TokenGroup.BracketPolicy.NotDisplay).addTokenGroupedWithPolicy(" - ", coord2Value, TokenGroup.BracketPolicy.IfNotSimpleOrRoot)
                .addToken("]");
        HashMap<Integer, Numeric> valueMap = null;
        // The map stays null when all four values are null.
        if(coord1 != null || coord2 != null || coord3 != null || coord4 != null){
            valueMap = new HashMap<>();
            if(coord1 != null) valueMap.put(coord1Value, coord1);
            if(coord2 != null) valueMap.put(coord2Value, coord2);
            if(coord3 != null) valueMap.put(coord3Value, coord3);
            if(coord4 != null) valueMap.put(coord4Value, coord4);
        }
        return builder.buildWith(valueMap);
    }

}
