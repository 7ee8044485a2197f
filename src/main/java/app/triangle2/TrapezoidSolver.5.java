package app.triangle2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.equation.EquationSolver;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TrigFunction;

public class TrapezoidSolver extends FormulaBase {

    private Numeric segmentY;

    private TrapezoidBase figure;

    private TriangleKind triangleKind;

    private TriangleSolver diag1SideB;

    private TriangleSolver diag1SideA;

    private Numeric sideA;

    private Numeric sideB;

    private Numeric sideC;

    private Numeric sideD;

    private Numeric diagonal1;

    private Numeric diagonal2;

    private Numeric alpha;

    private Numeric beta;

    private Numeric height;

    private Numeric segmentX;

    private enum TriangleKind {
        Right,
        Isosceles
    }

    /**
     * This computes the perimeter of an isosceles trapezoid as P = 2 * area / height + 2c, since
     * both legs equal c. It runs only for the Isosceles kind with a TrapezoidFormulas2 figure, and
     * only when area, height and sideC are set.
     */
    public void solveIsoscelesPerimeterFromArea() {
        if (triangleKind == TriangleKind.Isosceles) {
            if (figure instanceof TrapezoidFormulas2) {
                TrapezoidFormulas2 trapezoid = (TrapezoidFormulas2) figure;
                if (area != null && height != null && sideC != null) {

                    final int target = QuadrilateralProperty.Perimeter.ordinal();

                    beginSolution(target);
                    steps(target).
                        add(new MathEntry(trapezoid.isoscelesPerimeterFromAreaFormula()));

                    addTheoremWithCalc(target, new int[] {
                            QuadrilateralProperty.Area.ordinal(),
                            QuadrilateralProperty.Height.ordinal(),
                            QuadrilateralProperty.SideC.ordinal(),
                            QuadrilateralProperty.SideD.ordinal()
                        });

                    steps(target).
                        add(new MathEntry(trapezoid.isoscelesPerimeterFromAreaSubstitution(area, height, sideC)));

                    // sum of the parallel sides: 2 * area / height
                    Expression basesSum = new Expression(Expression.multiply(area, new Rational(2L)), Expression.Operator.Division);
                    basesSum.append(height.clone());
                    basesSum.finish();
                    // Leg d is not read, because in the isosceles case it is taken to equal c.
                    value = Expression.add(basesSum, Expression.multiply(new Rational(2L), sideC));

                    steps(target).
                        add(new MathEntry(figure.resultLine(target, value)));

                    endSolution(target);
                }
            }
        }
    }

    public void setDiagonal2(Numeric value) {
        // The old value is captured before the overwrite, so the change notification receives both
        // the new and the previous value. The other setters follow the same order.
        Numeric oldValue = diagonal2;
        diagonal2 = value;
        onPropertyChanged(QuadrilateralProperty.Diagonal2.ordinal(), diagonal2, oldValue);
    }

    /**
     * This gives a general trapezoid's perimeter as 2 * area / height + c + d. It does nothing
     * unless area, height, sideC and sideD are all set.
     */
    public void solvePerimeterFromArea() {
        if (area != null && height != null && sideC != null && sideD != null) {

            final int target = QuadrilateralProperty.Perimeter.ordinal();

            beginSolution(target);
            steps(target).
                add(new MathEntry(figure.perimeterFromAreaFormula()));

            addTheoremWithCalc(target, new int[] {
                    QuadrilateralProperty.Area.ordinal(),
                    QuadrilateralProperty.Height.ordinal(),
                    QuadrilateralProperty.SideC.ordinal(),
                    QuadrilateralProperty.SideD.ordinal()
                });

            steps(target).
                add(new MathEntry(figure.perimeterFromAreaSubstitution(area, height, sideC, sideD)));

            // sum of the parallel sides: 2 * area / height
            Expression basesSum = new Expression(Expression.multiply(area, new Rational(2L)), Expression.Operator.Division);
            basesSum.append(height.clone());
            basesSum.finish();
            value = Expression.sum(basesSum, sideC, sideD);

            steps(target).
                add(new MathEntry(figure.resultLine(target, value)));

            endSolution(target);
        }
    }

    /**
     * This gives the perimeter as a + b + c + d. It does nothing unless all four sides are set.
     */
    public void solvePerimeterFromSides() {
        if (sideA != null && sideB != null && sideC != null && sideD != null) {

            final int target = QuadrilateralProperty.Perimeter.ordinal();

            beginSolution(target);
            steps(target).
                add(new MathEntry(figure.perimeterFormula()));

            addTheoremWithCalc(target, new int[] {
                    QuadrilateralProperty.SideA.ordinal(),
                    QuadrilateralProperty.SideB.ordinal(),
                    QuadrilateralProperty.SideC.ordinal(),
                    QuadrilateralProperty.SideD.ordinal()
                });

            steps(target).
                add(new MathEntry(figure.perimeterSubstitution(sideA, sideB, sideC, sideD)));

            // For example, 10 + 4 + 5 + 6 = 25.
            value = Expression.add(Expression.add(sideA, sideB), Expression.add(sideC, sideD));

            steps(target).
                add(new MathEntry(figure.resultLine(target, value)));

            endSolution(target);
        }
    }

    public void setHeight(Numeric value) {
        Numeric oldValue = height;
        height = value;
        onPropertyChanged(QuadrilateralProperty.Height.ordinal(), height, oldValue);
    }

    /**
     * This gives an isosceles trapezoid's perimeter as a + b + 2c, so sideD is neither required
     * nor listed among the inputs.
     */
    public void solveIsoscelesSides() {
        if (triangleKind == TriangleKind.Isosceles) {
            if (figure instanceof TrapezoidFormulas2) {
                TrapezoidFormulas2 trapezoid = (TrapezoidFormulas2) figure;
                if (sideA != null && sideB != null && sideC != null) {

                    final int target = QuadrilateralProperty.Perimeter.ordinal();

                    beginSolution(target);
                    steps(target).
                        add(new MathEntry(trapezoid.perimeterFormula()));

                    addTheoremWithCalc(target, new int[] {
                            QuadrilateralProperty.SideA.ordinal(),
                            QuadrilateralProperty.SideB.ordinal(),
                            QuadrilateralProperty.SideC.ordinal()
                        });

                    steps(target).
                        add(new MathEntry(trapezoid.isoscelesPerimeterSubstitution(sideA, sideB, sideC)));

                    // For example, a = 10, b = 4 and c = 5 give 10 + 4 + 10 = 24.
                    value = Expression.add(Expression.add(sideA, sideB), Expression.multiply(sideC, new Rational(2L)));

                    steps(target).
                        add(new MathEntry(figure.resultLine(target, value)));

                    endSolution(target);
                }
            }
        }
    }

    public void setSegmentX(Numeric value) {
        Numeric oldValue = segmentX;
        segmentX = value;
        onPropertyChanged(QuadrilateralProperty.SegmentX.ordinal(), segmentX, oldValue);
    }

    /**
     * This finds segmentX from both bases and both base angles. Two tangent relations share the
     * height, and eliminating the height gives the closed form below. It does nothing unless
     * sideA, sideB, alpha and beta are all set.
     */
    public void solveSegmentX() {
        if (sideA != null && sideB != null && alpha != null && beta != null) {

            final QuadrilateralProperty targetProperty = QuadrilateralProperty.SegmentX;

            final int target = targetProperty.ordinal();

            beginSolution(target);

            final QuadrilateralProperty alphaProperty = QuadrilateralProperty.Alpha;

            RightTriangleFormulas alphaCalc = buildAngleSystem(alphaProperty);

            Integer method = resolveMethod(SolutionMethod.TrapezoidRightTriangleHeightAndSideC).ordinal();

            List<Integer> nodeIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                resolveIndex(targetProperty.ordinal()),
                resolveIndex(alphaProperty.ordinal())
            }));

            final QuadrilateralProperty heightProperty = QuadrilateralProperty.Height;

            List<Integer> baseIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                resolveIndex(heightProperty.ordinal())
            }));

            Theorem[] theorems = new Theorem[]{Theorem.TrigonometricFunction};
            Exercise exercise = ExerciseBuilder.buildWithoutNote(method, nodeIndexes, baseIndexes, theorems);

            // The first exercise goes at index 0, ahead of anything beginSolution may have placed.
            steps(target).insert(0, new MathEntry(exercise));

            final QuadrilateralProperty betaProperty = QuadrilateralProperty.Beta;

            addTheoremWithCalc(target, new int[] {
                    QuadrilateralProperty.SideA.ordinal(),
                    QuadrilateralProperty.SideB.ordinal(),
                    alphaProperty.ordinal(),
                    betaProperty.ordinal()
                });

            final TrigFunction.Kind tangent = TrigFunction.Kind.Tg;

            // Height, Alpha
            steps(target).
                add(new MathEntry(buildFormula(
                    alphaCalc.trigRelation(mapRelation(alphaProperty, heightProperty), tangent),
                    alphaCalc.symbols())));

            // The last added step, the tangent relation, is recorded as a result.
            results(target).add(steps(target).get(steps(target).size() - 1));

            Integer segmentMethod = resolveMethod(SolutionMethod.TrapezoidRightTriangleHeightAndSideDAndSegmentX).ordinal();

            List<Integer> segmentNodeIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                resolveIndex(targetProperty.ordinal()),
                resolveIndex(QuadrilateralProperty.SideA.ordinal()),
                resolveIndex(QuadrilateralProperty.SideB.ordinal()),
                resolveIndex(betaProperty.ordinal())
            }));
            List<Integer> segmentBaseIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                resolveIndex(heightProperty.ordinal())
            }));

            Exercise segmentExercise = ExerciseBuilder.buildWithoutNote(segmentMethod, segmentNodeIndexes,
                    segmentBaseIndexes, Theorem.TrigonometricFunction);

            // Inserting at size() places the second exercise after the first tangent relation.
            steps(target).
                insert(steps(target).size(), new MathEntry(segmentExercise));

            RightTriangleFormulas heightCalc = buildHeightSystem();

            // Height, Beta
            steps(target).
                add(new MathEntry(buildFormula(
                    heightCalc.trigRelation(relationIndex(heightProperty), tangent),
                    heightCalc.symbols())));

            results(target).add(steps(target).get(steps(target).size() - 1));

            // Both relations are rebuilt here as equations, so the combined system can be
            // displayed.
            EquationSolver alphaEquation = EquationSolver.of(
                    alphaCalc.trigRelation(mapRelation(alphaProperty, heightProperty), tangent).expression(),
                    alphaCalc);

            EquationSolver heightEquation = EquationSolver.of(
                    heightCalc.trigRelation(relationIndex(heightProperty), tangent).expression(),
                    heightCalc);

            steps(target).
                add(new MathEntry(figure.equationSystem(
                    alphaEquation.equation().copy(),
                    heightEquation.equation())));

            steps(target).
                add(new MathEntry(figure.segmentXFormula()));

            results(target).add(steps(target).get(steps(target).size() - 1));

            steps(target).
                add(new MathEntry(figure.segmentXSubstitution(sideA, sideB, alpha, beta)));

            // segmentX = (a - b) * tg(beta) / (tg(alpha) + tg(beta))
            Numeric basesDifference = Expression.add(sideA, Expression.multiply(sideB, new Rational(-1L)));
            TrigFunction alphaTangent = new TrigFunction(tangent, TrigFunction.argument(alpha));
            TrigFunction betaTangent = new TrigFunction(tangent, TrigFunction.argument(beta));
            Numeric numerator = Expression.multiply(basesDifference, betaTangent);

            ((Expression) (segmentX = new Expression(numerator, Expression.Operator.Division)))
                .append(Expression.add(alphaTangent, betaTangent));
            segmentX.finish();

            steps(target).
                add(new MathEntry(figure.resultLine(target, segmentX)));

            endSolution(target);
        }
    }

    public void setSegmentY(Numeric value) {
        Numeric oldValue = segmentY;
        segmentY = value;
        onPropertyChanged(QuadrilateralProperty.SegmentY.ordinal(), segmentY, oldValue);
    }

    /**
     * This finds segmentX of an isosceles trapezoid from one base, the leg c and diagonal d1,
     * using two right triangles that share the height. It does nothing unless the kind is
     * Isosceles, the figure is a TrapezoidFormulas2, and the chosen base, sideC and diagonal1 are
     * all set.
     */
    public void solveIsoscelesFromSide(QuadrilateralProperty side) {
        if (triangleKind == TriangleKind.Isosceles) {
            if (figure instanceof TrapezoidFormulas2) {
                TrapezoidFormulas2 trapezoid = (TrapezoidFormulas2) figure;

                // Only SideA and SideB are handled as bases. Any other value reads sideB here, and
                // neither branch below sets the triangle formulas or methods.
                Numeric sideSrc = side == QuadrilateralProperty.SideA ? sideA : sideB;

                if (sideSrc != null && sideC != null && diagonal1 != null) {

                    final QuadrilateralProperty targetProperty = QuadrilateralProperty.SegmentX;

                    final int target = targetProperty.ordinal();

                    beginSolution(target);

                    final QuadrilateralProperty betaProperty = QuadrilateralProperty.Beta;

                    RightTriangleFormulas betaCalc = buildAngleSystem(betaProperty);

                    SolutionMethod heightMethod = null;
                    SolutionMethod diagonalMethod;
                    RightTriangleFormulas sideCalc;
                    // The right triangle matching the chosen base is built first, so its formulas
                    // can be read back from diag1SideA or diag1SideB.
                    if (side == QuadrilateralProperty.SideA) {
                        buildRightTriangleA();
                        sideCalc = (RightTriangleFormulas) diag1SideA.getFormulas();
                        heightMethod = SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC;
                        diagonalMethod = SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                    } else if (side == QuadrilateralProperty.SideB) {
                        buildDiagonal2Triangle2();
                        sideCalc = (RightTriangleFormulas) diag1SideB.getFormulas();
                        heightMethod = SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC;
                        diagonalMethod = SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB;
                    } else {
                        sideCalc = null;
                        diagonalMethod = null;
                    }

                    // The height exercise is put at the head of the step list, so it comes before
                    // the formulas added below.
                    if (heightMethod != null) {
                        List<Integer> nodeIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                            resolveIndex(targetProperty.ordinal()),
                            resolveIndex(QuadrilateralProperty.SideC.ordinal())
                        }));
                        List<Integer> baseIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                            resolveIndex(QuadrilateralProperty.Height.ordinal())
                        }));

                        Exercise exercise = ExerciseBuilder.buildWithoutNote(resolveMethod(heightMethod).ordinal(),
                                nodeIndexes, baseIndexes, Theorem.PythagoreanTheorem);

                        steps(target).insert(0, new MathEntry(exercise));
                    }

                    addTheoremWithCalc(target, new int[] {
                            side.ordinal(),
                            QuadrilateralProperty.SideC.ordinal(),
                            QuadrilateralProperty.Diagonal1.ordinal()
                        });

                    final QuadrilateralProperty heightProperty = QuadrilateralProperty.Height;

                    steps(target).
                        add(new MathEntry(buildFormula(
                            betaCalc.relation(mapRelation(betaProperty, heightProperty)),
                            betaCalc.symbols())));

                    // Each relation shown is also recorded as a result of this solution.
                    results(target).add(steps(target).get(steps(target).size() - 1));

                    // Inserting at size() appends the exercise. It lands after the height relation
                    // and before the side relation.
                    if (diagonalMethod != null) {
                        List<Integer> nodeIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                            resolveIndex(targetProperty.ordinal()),
                            resolveIndex(QuadrilateralProperty.Diagonal1.ordinal()),
                            resolveIndex(side.ordinal())
                        }));
                        List<Integer> baseIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                            resolveIndex(heightProperty.ordinal())
                        }));

                        Exercise exercise = ExerciseBuilder.buildWithoutNote(resolveMethod(diagonalMethod).ordinal(),
                                nodeIndexes, baseIndexes, Theorem.PythagoreanTheorem);

                        steps(target).insert(steps(target).size(), new MathEntry(exercise));
                    }

                    final TriangleProperty triangleSide = TriangleProperty.SideA;

                    steps(target).
                        add(new MathEntry(buildFormula(
                            sideCalc.relation(triangleSide.ordinal()),
                            sideCalc.symbols())));

                    results(target).add(steps(target).get(steps(target).size() - 1));

                    EquationSolver heightEquation = EquationSolver.of(
                            betaCalc.relation(mapRelation(betaProperty, heightProperty)).expression(),
                            betaCalc);

                    EquationSolver sideEquation = EquationSolver.of(
                            sideCalc.relation(triangleSide.ordinal()).expression(),
                            sideCalc);

                    // Only the first equation is passed as a copy.
                    steps(target).
                        add(new MathEntry(figure.equationSystem(
                            heightEquation.equation().copy(),
                            sideEquation.equation())));

                    steps(target).
                        add(new MathEntry(trapezoid.segmentXFromSideFormula(side.ordinal())));

                    results(target).add(steps(target).get(steps(target).size() - 1));

                    steps(target).
                        add(new MathEntry(trapezoid.segmentXFromSideSubstitution(side.ordinal(), sideSrc, sideC, diagonal1)));

                    Expression numerator;
                    // The numerator's sign pattern depends on the chosen base. For SideA the
                    // diagonal's square is subtracted. For SideB the diagonal's square is the
                    // positive term.
                    if (side == QuadrilateralProperty.SideA) {
                        // a^2 + c^2 - d1^2
                        numerator = new Expression(Expression.power(sideA, new Fraction(2L)), Expression.Operator.Addition);
                        numerator.append(Expression.power(sideC, new Fraction(2L)));
                        numerator.append(Expression.multiply(Expression.power(diagonal1, new Fraction(2L)), new Rational(-1L)));
                        numerator.finish();
                    } else {
                        // d1^2 - c^2 - b^2
                        numerator = new Expression(Expression.power(diagonal1, new Fraction(2L)), Expression.Operator.Addition);
                        numerator.append(Expression.multiply(Expression.power(sideC, new Fraction(2L)), new Rational(-1L)));
                        numerator.append(Expression.multiply(Expression.power(sideB, new Fraction(2L)), new Rational(-1L)));
                        numerator.finish();
                    }

                    ((Expression) (segmentX = new Expression(numerator, Expression.Operator.Division)))
                        .append(Expression.multiply(sideSrc, new Rational(2L)));
                    segmentX.finish();

                    steps(target).
                        add(new MathEntry(figure.resultLine(target, segmentX)));

                    endSolution(target);
                }
            }
        }
    }

    public void setSideA(Numeric value) {
        Numeric oldValue = sideA;
        sideA = value;
        onPropertyChanged(QuadrilateralProperty.SideA.ordinal(), sideA, oldValue);
    }
}
