package app.triangle2;

import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TrigFunction;
import calc.expr.TriangleClass;
import calc.expr.Variable;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Solver for triangle quantities. Each solve method writes its formula, substitution and result as
 * steps into the target cell's step list, records which cells the result depends on, and then
 * calls addPerimeterSteps.
 */
public class Triangle extends FormulaBase {
    // ==================== 类型定义 ====================
    public enum TriangleType {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral,
        HalfSquare,
    }

    // ==================== 常量与变量 ====================
    private final ShapeType kind;
    private Numeric inradius;
    private Numeric circumradius;
    private TriangleClass angleType;

    protected TriangleType triangleType;

    private Numeric sineAlpha;
    private Numeric sineBeta;
    private Numeric sineGamma;
    private Numeric sideA;
    private Numeric sideB;
    private Numeric sideC;
    private Numeric heightA;
    private Numeric heightB2;
    private Numeric alpha;
    private Numeric beta2;
    private Numeric gamma2;
    private TriangleProperty excludedAngle;
    private Variable angleValue;
    private Numeric extraValue;
    private Numeric bisectorA;
    TriangleFormulas3 triangle;

    /** 计算高度（根据面积和底边） */
    public void computeHeight(TriangleProperty targetHeight) {
        TriangleProperty base;
        if (targetHeight == TriangleProperty.HeightA) base = TriangleProperty.SideA;
        else if (targetHeight == TriangleProperty.HeightB) base = TriangleProperty.SideB;
        else base = TriangleProperty.SideC;
        Numeric baseVal = getCellContent(base.ordinal());
        // Does nothing and writes no steps unless both the area and the base are present.
        if (area2 == null || baseVal == null) return;
        int heightIdx = targetHeight.ordinal();
        prepareSteps(heightIdx);
        MathDocument stepList = stepsContainer(heightIdx);
        stepList.addEntry(new MathEntry(triangle.heightFormula(heightIdx)));
        int[] depends = {TriangleProperty.Area.ordinal(), base.ordinal()};
        addKnownIndex(heightIdx, depends);
        stepList.addEntry(new MathEntry(triangle.buildHeightFormula(heightIdx, area2, baseVal)));
        // The base is cloned before it becomes an operand, so simplifying the quotient cannot
        // change the value held in the base cell.
        Numeric baseClone = baseVal.clone();
        Expression num = new Expression(Expression.multiply(area2, new Rational(2L)), Expression.Operator.Division);
        num.addOperand(baseClone);
        num.simplify();
        stepList.addEntry(new MathEntry(triangle.resultFormula(heightIdx, num)));
        setCellContent(heightIdx, num);
        addPerimeterSteps(heightIdx);
    }

    /** 由周长和另外两边计算一边 */
    public void computePerimeter(TriangleProperty targetSide) {
        TriangleProperty other1 = null, other2 = null;
        if (targetSide == TriangleProperty.SideA) {
            other1 = TriangleProperty.SideB;
            other2 = TriangleProperty.SideC;
        } else if (targetSide == TriangleProperty.SideB) {
            other1 = TriangleProperty.SideA;
            other2 = TriangleProperty.SideC;
        } else if (targetSide == TriangleProperty.SideC) {
            other1 = TriangleProperty.SideA;
            other2 = TriangleProperty.SideB;
        }
        // other1 and other2 stay null for any targetSide other than SideA, SideB or SideC, so such
        // input fails here.
        Numeric val1 = getCellContent(other1.ordinal());
        Numeric val2 = getCellContent(other2.ordinal());
        if (perimeter == null || val1 == null || val2 == null) return;
        int idx = targetSide.ordinal();
        prepareSteps(idx);
        MathDocument stepList = stepsContainer(idx);
        stepList.addEntry(new MathEntry(triangle.sideFromPerimeterFormula(idx)));
        int[] depends = {TriangleProperty.Perimeter.ordinal(), other1.ordinal(), other2.ordinal()};
        addKnownIndex(idx, depends);
        stepList.addEntry(new MathEntry(triangle.buildSideFromPerimeter(idx, perimeter, val1, val2)));
        // Built as perimeter + (−1)·b + (−1)·c, because the expression is a sum of operands rather
        // than a subtraction.
        Expression expr = new Expression(perimeter.clone(), Expression.Operator.Addition);
        expr.addOperand(Expression.multiply(val1, new Rational(-1L)));
        expr.addOperand(Expression.multiply(val2, new Rational(-1L)));
        expr.simplify();
        stepList.addEntry(new MathEntry(triangle.resultFormula(idx, expr)));
        setCellContent(idx, expr);
        addPerimeterSteps(idx);
    }

    public void setSegmentCB(Numeric value) {
        Numeric oldVal = bisectorA;
        bisectorA = value;
        setCurrent(TriangleProperty.SideCSegmentToSideB.ordinal(), bisectorA, oldVal);
    }

    // ==================== 特殊三角形求解 ====================
    /** 由面积求等边三角形的高 */
    public void solveEquilateralHeight() {
        if (triangleType != TriangleType.Equilateral) return;
        TriangleFormulas3 tf = triangle;
        // The equilateral step texts exist only on TriangleFormulas, so any other formula set is
        // skipped.
        if (!(tf instanceof TriangleFormulas)) return;
        TriangleFormulas tri = (TriangleFormulas) tf;
        if (area2 == null) return;
        int heightIdx = TriangleProperty.HeightA.ordinal();
        prepareSteps(heightIdx);
        MathDocument stepList = stepsContainer(heightIdx);
        stepList.addEntry(new MathEntry(tri.heightFromArea()));
        int[] depends = {TriangleProperty.Area.ordinal()};
        addKnownIndex(heightIdx, depends);
        stepList.addEntry(new MathEntry(tri.heightFromAreaWith(area2)));
        heightA = Expression.multiply(area2, MathUtils.createSquareRoot(3L, 1L));
        heightA = Expression.power(heightA, new Fraction(1L, 2L));
        stepList.addEntry(new MathEntry(triangle.resultFormula(heightIdx, heightA)));
        addPerimeterSteps(heightIdx);
    }

    /** 求解等边三角形的边 a = 周长 / 3 */
    public void solveEquilateralSide() {
        if (triangleType != TriangleType.Equilateral) return;
        TriangleFormulas3 tf = triangle;
        if (!(tf instanceof TriangleFormulas)) return;
        TriangleFormulas tri = (TriangleFormulas) tf;
        if (perimeter == null) return;
        int sideIdx = TriangleProperty.SideA.ordinal();
        prepareSteps(sideIdx);
        MathDocument stepList = stepsContainer(sideIdx);
        stepList.addEntry(new MathEntry(tri.sideAFromPerimeter()));
        int[] depends = {TriangleProperty.Perimeter.ordinal()};
        addKnownIndex(sideIdx, depends);
        stepList.addEntry(new MathEntry(tri.sideAFromPerimeterWith(perimeter)));
        sideA = Expression.multiply(perimeter, new Rational(1L, 3L));
        stepList.addEntry(new MathEntry(triangle.resultFormula(sideIdx, sideA)));
        addPerimeterSteps(sideIdx);
    }

    public Numeric getSideA() { return sideA; }
    public void setSineAlpha(Numeric val) { Numeric oldVal = sineAlpha;
        sineAlpha = val; setCurrent(TriangleProperty.SineAlpha.ordinal(), sineAlpha, oldVal); }

    /** 由内切圆半径或外接圆半径求等边三角形的高 */
    public void solveEquilateralHeightFrom(TriangleProperty radiusProp) {
        if (triangleType != TriangleType.Equilateral) return;
        TriangleFormulas3 tf = triangle;
        if (!(tf instanceof TriangleFormulas)) return;
        TriangleFormulas tri = (TriangleFormulas) tf;
        Numeric val = getCellContent(radiusProp.ordinal());
        if (val == null) return;
        int heightIdx = TriangleProperty.HeightA.ordinal();
        prepareSteps(heightIdx);
        MathDocument stepList = stepsContainer(heightIdx);
        stepList.addEntry(new MathEntry(tri.heightFromValue(radiusProp.ordinal())));
        int[] depends = {radiusProp.ordinal()};
        addKnownIndex(heightIdx, depends);
        stepList.addEntry(new MathEntry(tri.heightFromValueWith(radiusProp.ordinal(), val)));
        // Any property other than Inradius is treated as the circumradius.
        if (radiusProp == TriangleProperty.Inradius) {
            heightA = Expression.multiply(val, new Rational(3L));
        } else {
            heightA = Expression.multiply(val, new Rational(3L, 2L));
        }
        stepList.addEntry(new MathEntry(triangle.resultFormula(heightIdx, heightA)));
        addPerimeterSteps(heightIdx);
    }

    /** 半等边三角形：由周长求短直角边 */
    public void solveHalfEquilateral() {
        if (triangleType != TriangleType.HalfEquilateral) return;
        TriangleFormulas3 tf = triangle;
        if (!(tf instanceof TriangleFormulas2)) return;
        TriangleFormulas2 tri = (TriangleFormulas2) tf;
        if (perimeter == null) return;
        int sideIdx = tri.getShortLeg().ordinal();
        prepareSteps(sideIdx);
        MathDocument stepList = stepsContainer(sideIdx);
        stepList.addEntry(new MathEntry(tri.perimeterFormula2()));
        stepList.addEntry(new MathEntry(tri.sideFromPerimeterFormula()));
        int[] depends = {TriangleProperty.Perimeter.ordinal()};
        addKnownIndex(sideIdx, depends);
        stepList.addEntry(new MathEntry(tri.sideFromPerimeterWith(perimeter)));
        // This term is −3^(1/2), so denom is 3 − √3.
        Numeric sqrtTerm = Expression.negate(new Rational(new Fraction(3L), new Fraction(1L, 2L)));
        Numeric denom = Expression.add(new Rational(3L), sqrtTerm);
        Numeric result = Expression.product(perimeter, denom, new Rational(1L, 6L));
        stepList.addEntry(new MathEntry(triangle.resultFormula(sideIdx, result)));
        setCellContent(sideIdx, result);
        addPerimeterSteps(sideIdx);
    }

    public Numeric getSideB() { return sideB; }
    public void setSineBeta(Numeric val) { Numeric oldVal = sineBeta;
        sineBeta = val; setCurrent(TriangleProperty.SineBeta.ordinal(), sineBeta, oldVal); }

    /** 由一边与相应角的正弦求高 */
    public void solveGeneral(TriangleProperty targetHeight, TriangleProperty targetSide) {
        // 角度选择逻辑
        Numeric angleVal = null;
        TriangleProperty angleProp = null;
        // The six side/height pairs map to the angle that is neither at the foot of the height nor
        // opposite the side: a with h_b or b with h_a uses γ, and so on.
        if (targetSide == TriangleProperty.SideA && targetHeight == TriangleProperty.HeightB) { angleVal = gamma2; angleProp = TriangleProperty.Gamma; }
        else if (targetSide == TriangleProperty.SideB && targetHeight == TriangleProperty.HeightA) { angleVal = gamma2; angleProp = TriangleProperty.Gamma; }
        else if (targetSide == TriangleProperty.SideA && targetHeight == TriangleProperty.HeightC) { angleVal = beta2; angleProp = TriangleProperty.Beta; }
        else if (targetSide == TriangleProperty.SideC && targetHeight == TriangleProperty.HeightA) { angleVal = beta2; angleProp = TriangleProperty.Beta; }
        else if (targetSide == TriangleProperty.SideC && targetHeight == TriangleProperty.HeightB) { angleVal = alpha; angleProp = TriangleProperty.Alpha; }
        else if (targetSide == TriangleProperty.SideB && targetHeight == TriangleProperty.HeightC) { angleVal = alpha; angleProp = TriangleProperty.Alpha; }
        TriangleFormulas3 tf = triangle;
        // An isosceles problem treats SideC as SideB and maps γ to β, since those pairs are equal.
        // A height onto the base picks the given angle or β, read from the cells.
        if (tf instanceof TriangleProblem) {
            TriangleProblem prob = (TriangleProblem) tf;
            if (targetSide == prob.getSideC()) targetSide = prob.getSideB();
            if (angleProp == null) {
                if (targetHeight == prob.getHeightB()) {
                    if (targetSide == prob.getSideB()) { angleProp = prob.getGiven(); angleVal = getCellContent(angleProp.ordinal()); }
                    else { angleProp = prob.getAngleBeta(); angleVal = getCellContent(angleProp.ordinal()); }
                }
            } else if (angleProp == prob.getAngleGamma()) angleProp = prob.getAngleBeta();
        } else if (tf instanceof RightTriangleFormulas) {
            RightTriangleFormulas right = (RightTriangleFormulas) tf;
            // A right triangle's height to the base has no pair in the table above, so the angle
            // comes from the leg: leg a uses angle B, and the other leg uses angle A.
            if (angleProp == null && targetHeight == right.getHeightToBase()) {
                if (targetSide == right.getLegA()) { angleProp = right.getAngleB(); angleVal = getCellContent(angleProp.ordinal()); }
                else { angleProp = right.getAngleA(); angleVal = getCellContent(angleProp.ordinal()); }
            }
        }
        // solutionType only controls the exercise header inserted at position 0. When it is null,
        // the steps are still produced without that header.
        SolutionMethod solutionType = null;
        if (kind == ShapeType.IsoscelesTriangle && (triangle instanceof TriangleProblem)) {
            if (targetHeight == ((TriangleProblem) triangle).getHeightA()) solutionType = SolutionMethod.IsoscelesByHalfTriangle;
            else {
                if (angleProp == ((TriangleProblem) triangle).getGiven()) solutionType = SolutionMethod.IsoscelesTriangleByHeightBAndAlpha;
                else solutionType = SolutionMethod.IsoscelesTriangleByHeightBAndBeta;
            }
        } else if (kind == ShapeType.RightTriangle && (triangle instanceof RightTriangleFormulas)) {
            if (targetHeight == ((RightTriangleFormulas) triangle).getHeightToBase()) {
                if (angleProp == ((RightTriangleFormulas) triangle).getAngleA()) solutionType = SolutionMethod.RightTriangleByHeightAndAlpha;
                else if (angleProp == ((RightTriangleFormulas) triangle).getAngleB()) solutionType = SolutionMethod.RightTriangleByHeightAndBeta;
            }
        } else {
            solutionType = findHeightMethod(targetSide, angleProp);
        }
        TrigFunction.Type func = TrigFunction.Type.Sin;
        Numeric sideVal = null;
        if (targetSide == TriangleProperty.SideA) sideVal = sideA;
        else if (targetSide == TriangleProperty.SideB) sideVal = sideB;
        else sideVal = sideC;
        // Does nothing unless both the side and the angle are known. This check comes before any
        // steps are written, so a missing input leaves the step list untouched.
        if (sideVal == null || angleVal == null) return;
        int heightIdx = targetHeight.ordinal();
        prepareSteps(heightIdx);
        MathDocument stepList = stepsContainer(heightIdx);
        RightTriangleFormulas heightFormula = buildHeightTriangle(targetSide, targetHeight);
        stepList.addEntry(new MathEntry(labelFormula(heightFormula.trigHeightFormula(getRelatedVertexOrdinal(targetHeight), func), heightFormula.getLabel())));
        // angleProp is non-null once angleVal is non-null on every path above, so the dependency
        // array can be built here.
        int[] depends = {targetSide.ordinal(), angleProp.ordinal()};
        addKnownIndex(heightIdx, depends);
        if (solutionType != null) {
            int mainMethod = resolveMainMethod(solutionType).ordinal();
            ArrayList<Integer> premises = new ArrayList<>(Arrays.asList(resolveIndex(targetSide.ordinal()), resolveIndex(angleProp.ordinal())));
            ArrayList<Integer> results = new ArrayList<>(Arrays.asList(resolveIndex(heightIdx)));
            Exercise ex = ExerciseBuilder.buildWithoutNote(mainMethod, premises, results, Theorem.TrigonometricFunction);
            MathEntry entry = new MathEntry(ex);
            stepList.insertEntry(0, entry);
        }
        // When the chosen angle is the obtuse one, the height falls outside the triangle and the
        // substituted angle is 180° − angle. Since sin(180° − x) = sin x, the value is unchanged
        // but the step shows the angle that is actually used. For example, 120° becomes 60°.
        if (angleType == TriangleClass.Obtuse && angleProp == largestAngleVertex()) {
            Numeric neg = Expression.multiply(angleVal, new Rational(-1L));
            angleVal = Expression.add(new Rational(180L), neg);
        }
        stepList.addEntry(new MathEntry(heightFormula.trigHeightSubstituted(getRelatedVertexOrdinal(targetHeight), func, sideVal, angleVal)));
        stepList.addEntry(new MathEntry(heightFormula.trigHeightEvaluated(getRelatedVertexOrdinal(targetHeight), func, sideVal, angleVal, true)));
        // The angle is cloned before it is wrapped as a trig argument, so the step entries keep
        // their own copy.
        Numeric clonedAngle = angleVal.clone();
        Expression trigExpr = TrigFunction.toArgument(clonedAngle);
        trigExpr.setParenthesized(true);
        Numeric heightVal = Expression.multiply(sideVal, new TrigFunction(func, trigExpr));
        stepList.addEntry(new MathEntry(triangle.resultFormula(heightIdx, heightVal)));
        setCellContent(heightIdx, heightVal);
        addPerimeterSteps(heightIdx);
    }

    /** 等腰直角三角形：由周长求直角边 */
    public void solveHalfSquare() {
        if (triangleType != TriangleType.HalfSquare) return;
        TriangleFormulas3 tf = triangle;
        if (!(tf instanceof RightTriangle)) return;
        RightTriangle rt = (RightTriangle) tf;
        if (perimeter == null) return;
        int sideIdx = rt.getLeg().ordinal();
        prepareSteps(sideIdx);
        MathDocument stepList = stepsContainer(sideIdx);
        stepList.addEntry(new MathEntry(rt.perimeterFormula3()));
        stepList.addEntry(new MathEntry(rt.sideFromPerimeterFormula()));
        int[] depends = {TriangleProperty.Perimeter.ordinal()};
        addKnownIndex(sideIdx, depends);
        stepList.addEntry(new MathEntry(rt.sideFromPerimeterWith(perimeter)));
        // This term is −2^(1/2), so denom is 2 − √2.
        Numeric sqrtTerm = Expression.negate(new Rational(new Fraction(2L), new Fraction(1L, 2L)));
        Numeric denom = Expression.add(new Rational(2L), sqrtTerm);
        Numeric result = Expression.product(perimeter, denom, new Rational(1L, 2L));
        stepList.addEntry(new MathEntry(triangle.resultFormula(sideIdx, result)));
        setCellContent(sideIdx, result);
        addPerimeterSteps(sideIdx);
    }

    public Numeric getSideC() { return sideC; }
    public void setSineGamma(Numeric val) { Numeric oldVal = sineGamma;
        sineGamma = val; setCurrent(TriangleProperty.SineGamma.ordinal(), sineGamma, oldVal); }

    /** 由边a求等边三角形的高 h = √3/2 * a */
    public void solveEquilateralHeightFromSide() {
        if (triangleType != TriangleType.Equilateral) return;
        TriangleFormulas3 tf = triangle;
        if (!(tf instanceof TriangleFormulas)) return;
        TriangleFormulas tri = (TriangleFormulas) tf;
        if (sideA == null) return;
        int heightIdx = TriangleProperty.HeightA.ordinal();
        prepareSteps(heightIdx);
        MathDocument stepList = stepsContainer(heightIdx);
        stepList.addEntry(new MathEntry(tri.heightFromSideA()));
        int[] depends = {TriangleProperty.SideA.ordinal()};
        addKnownIndex(heightIdx, depends);
        stepList.addEntry(new MathEntry(tri.heightFromSideAWith(sideA)));
        Numeric sqrt3 = MathUtils.createSquareRoot(3L, 1L);
        Numeric expr = Expression.multiply(sqrt3, new Rational(1L, 2L));
        heightA = Expression.multiply(sideA, expr);
        stepList.addEntry(new MathEntry(triangle.resultFormula(heightIdx, heightA)));
        addPerimeterSteps(heightIdx);
    }

    /** 等腰三角形求边 */
    public void solveIsosceles(TriangleProperty targetSide) {
        if (triangleType != TriangleType.Isosceles) return;
        TriangleFormulas3 tf = triangle;
        if (!(tf instanceof TriangleProblem)) return;
        TriangleProblem iso = (TriangleProblem) tf;
        // Any targetSide that is not SideA is solved as the side paired with SideA.
        TriangleProperty otherSide = (targetSide == iso.getSideA()) ? iso.getSideB() : iso.getSideA();
        Numeric otherVal = getCellContent(otherSide.ordinal());
        if (perimeter == null || otherVal == null) return;
        int sideIdx = targetSide.ordinal();
        prepareSteps(sideIdx);
        MathDocument stepList = stepsContainer(sideIdx);
        stepList.addEntry(new MathEntry(iso.sideFromPerimeterFormula(sideIdx)));
        int[] depends = {TriangleProperty.Perimeter.ordinal(), otherSide.ordinal()};
        addKnownIndex(sideIdx, depends);
        stepList.addEntry(new MathEntry(iso.buildSideFormula(sideIdx, perimeter, otherVal)));
        Numeric result;
        if (targetSide == iso.getSideA()) {
            Numeric expr = Expression.add(perimeter, Expression.multiply(otherVal, new Rational(-2L)));
            result = expr;
        } else {
            Numeric sub = Expression.add(perimeter, Expression.multiply(otherVal, new Rational(-1L)));
            result = Expression.multiply(sub, new Rational(1L, 2L));
        }
        stepList.addEntry(new MathEntry(triangle.resultFormula(sideIdx, result)));
        setCellContent(sideIdx, result);
        addPerimeterSteps(sideIdx);
    }

    public Numeric getHeightB2() { return heightB2; }

    public void setFocusSide(TriangleProperty excluded) { this.excludedAngle = excluded; }

    /** 直角三角形：由斜边上的两段求高 h = √(p·q) */
    public void solveRightTriangle(TriangleProperty targetSide) {
        if (angleType != TriangleClass.Right) return;
        TriangleFormulas3 tf = triangle;
        if (!(tf instanceof RightTriangleFormulas)) return;
        RightTriangleFormulas right = (RightTriangleFormulas) tf;
        // The two segments are the one belonging to leg A and its partner, so argument order
        // follows the formula set, not targetSide.
        TriangleProperty seg1 = right.getSegmentOfSide(right.getLegA());
        TriangleProperty seg2 = right.getOtherSegment(seg1);
        Numeric seg2Val = getCellContent(seg2.ordinal());
        Numeric seg1Val = getCellContent(seg1.ordinal());
        if (seg1Val == null || seg2Val == null) return;
        int heightIdx = targetSide.ordinal();
        prepareSteps(heightIdx);
        MathDocument stepList = stepsContainer(heightIdx);
        stepList.addEntry(new MathEntry(right.heightFromSideSimple(seg1.ordinal())));
        int[] depends = {seg1.ordinal(), seg2.ordinal()};
        addKnownIndex(heightIdx, depends);
        stepList.addEntry(new MathEntry(right.heightFromSide(seg1.ordinal(), seg1Val, seg2Val)));
        Numeric sum = Expression.multiply(seg1Val, seg2Val);
        // The result is simplified before storing, so a perfect square such as 36 is stored as 6
        // rather than as a power.
        Numeric result = Expression.power(sum, new Fraction(1L, 2L));
        result.simplify();
        // Here the cell is set before the result step is added, whereas the other solvers add the
        // step first. Both happen before addPerimeterSteps.
        setCellContent(heightIdx, result);
        stepList.addEntry(new MathEntry(triangle.resultFormula(heightIdx, result)));
        addPerimeterSteps(heightIdx);
    }

    /** 由内切圆半径或外接圆半径求等边三角形的边 */
    public void solveEquilateralSideFrom(TriangleProperty radiusProp) {
        if (triangleType != TriangleType.Equilateral) return;
        TriangleFormulas3 tf = triangle;
        if (!(tf instanceof TriangleFormulas)) return;
        TriangleFormulas tri = (TriangleFormulas) tf;
        Numeric val = getCellContent(radiusProp.ordinal());
        if (val == null) return;
        int sideIdx = TriangleProperty.SideA.ordinal();
        prepareSteps(sideIdx);
        MathDocument stepList = stepsContainer(sideIdx);
        stepList.addEntry(new MathEntry(tri.sideAFromValue(radiusProp.ordinal())));
        int[] depends = {radiusProp.ordinal()};
        addKnownIndex(sideIdx, depends);
        stepList.addEntry(new MathEntry(tri.sideAFromValueWith(radiusProp.ordinal(), val)));
        if (radiusProp == TriangleProperty.Inradius) {
            Numeric sqrt3 = new Rational(new Fraction(3L), new Fraction(1L, 2L));
            Numeric factor = Expression.multiply(sqrt3, new Rational(2L));
            sideA = Expression.multiply(val, factor);
        } else {
            Numeric sqrt3 = new Rational(new Fraction(3L), new Fraction(1L, 2L));
            sideA = Expression.multiply(val, sqrt3);
        }
        stepList.addEntry(new MathEntry(triangle.resultFormula(sideIdx, sideA)));
        addPerimeterSteps(sideIdx);
    }

    public Numeric getSegmentCB() { return bisectorA; }

    /** 直角三角形：斜边 = 2 × 外接圆半径 */
    public void solveRightCircumradius() {
        if (angleType != TriangleClass.Right) return;
        TriangleFormulas3 tf = triangle;
        if (!(tf instanceof RightTriangleFormulas)) return;
        RightTriangleFormulas right = (RightTriangleFormulas) tf;
        if (circumradius == null) return;
        int hypIdx = right.getHypotenuse().ordinal();
        prepareSteps(hypIdx);
        MathDocument stepList = stepsContainer(hypIdx);
        stepList.addEntry(new MathEntry(right.hypotenuseFromCircumradiusDefault()));
        int[] depends = {TriangleProperty.Circumradius.ordinal()};
        addKnownIndex(hypIdx, depends);
        stepList.addEntry(new MathEntry(right.hypotenuseFromCircumradius(circumradius)));
        Numeric hyp = Expression.multiply(circumradius, new Rational(2L));
        stepList.addEntry(new MathEntry(triangle.resultFormula(hypIdx, hyp)));
        setCellContent(hypIdx, hyp);
        addPerimeterSteps(hypIdx);
    }
}
