package app.triangle2;

import java.util.ArrayList;
import java.util.Arrays;

import calc.expr.Expression;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TokenTags;
import calc.expr.TriangleClass;
import app.calc.expr.Trigonometry;
import calc.expr.Variable;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import app.geometry.theorem.TheoremLabels;

/**
 * Solver for one triangle: each solve method reads known cells, records the worked steps for the
 * target cell between beginCalculation and endCalculation, and stores the result with
 * setCellContent. Most methods do nothing when the triangle class or formula set does not match,
 * or when an input cell is null.
 */
public class TriangleSolver extends FormulaBase {
    private Numeric heightA;
    private Numeric circumradius;
    private Numeric circumradius2;
    private TriangleClass angleType;
    protected TriangleSolver.TriangleType triangleType;
    private ShapeType helperRule;
    private SolutionMethod annotation;
    private Numeric cosineAlpha;
    private Numeric cosineBeta;
    private Numeric area;
    private Numeric medianValue;
    TriangleFormulas3 triangle;
    private TriangleSolver subSolver;
    private TrigonometryModule cosineSolver;
    private Variable angleValue;
    private Numeric extraValue;
    private String label;
    private Numeric sideA;
    private Numeric sideC;
    private Numeric alphaHint;
    private Numeric alpha;
    private Numeric beta2;

    public enum TriangleType {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral,
        HalfSquare
    }

    /**
     * Turns two known sines into the three angles. A sine fixes an angle only up to its
     * supplement, so a second triangle may also be recorded. Any source that is not SineAlpha or
     * SineBeta is treated as SineGamma, so the arguments must be two different sine properties.
     */
    public void solveAnglePair(TriangleProperty sourceAngle1, TriangleProperty sourceAngle2) {
        TriangleProperty sineAlpha = TriangleProperty.SineAlpha;
        TriangleProperty angle1;
        if (sourceAngle1 == sineAlpha) {
            angle1 = TriangleProperty.Alpha;
        } else if (sourceAngle1 == TriangleProperty.SineBeta) {
            angle1 = TriangleProperty.Beta;
        } else {
            angle1 = TriangleProperty.Gamma;
        }

        TriangleProperty angle2;
        if (sourceAngle2 == sineAlpha) {
            angle2 = TriangleProperty.Alpha;
        } else if (sourceAngle2 == TriangleProperty.SineBeta) {
            angle2 = TriangleProperty.Beta;
        } else {
            angle2 = TriangleProperty.Gamma;
        }

        // The third angle is the one not named by either source; any pair other than alpha-beta or
        // alpha-gamma falls through to Alpha, which assumes beta-gamma.
        TriangleProperty angle3;
        if (sourceAngle1 == sineAlpha && sourceAngle2 == TriangleProperty.SineBeta || sourceAngle1 == TriangleProperty.SineBeta && sourceAngle2 == sineAlpha) {
            angle3 = TriangleProperty.Gamma;
        } else if (sourceAngle1 == sineAlpha && sourceAngle2 == TriangleProperty.SineGamma || sourceAngle1 == TriangleProperty.SineGamma && sourceAngle2 == sineAlpha) {
            angle3 = TriangleProperty.Beta;
        } else {
            angle3 = TriangleProperty.Alpha;
        }

        Numeric sine1 = this.getCellContent(sourceAngle1.ordinal());
        Numeric sine2 = this.getCellContent(sourceAngle2.ordinal());
        // With either sine unknown, nothing is begun or written.
        if (sine1 != null && sine2 != null) {
            int cell = angle1.ordinal();
            this.beginCalculation(cell);
            MathDocument doc = this.getCalculations(cell);
            this.buildCalculations(cell, new int[]{sourceAngle1.ordinal(), sourceAngle2.ordinal()});
            // The trigonometry module is reset for each angle before its sine is set, so the
            // second reading does not reuse the first angle's setup.
            this.setupSineAngle(angle1);
            this.cosineSolver.setCurrentFunction(TrigFunction.AngleInDegrees);
            this.cosineSolver.setSine(sine1.clone());
            Numeric angle1Value = this.cosineSolver.getAngleDegrees();
            Numeric altAngle1Value = this.cosineSolver.getDegreesSolution();
            this.setupSineAngle(angle2);
            this.cosineSolver.setCurrentFunction(TrigFunction.AngleInDegrees);
            this.cosineSolver.setSine(sine2.clone());
            Numeric angle2Value = this.cosineSolver.getAngleDegrees();
            Numeric angle2Supplement = this.cosineSolver.getDegreesSolution();
            // Third angle from the angle sum, for example 180 - (30 + 60) = 90.
            Numeric angle3Value = Expression.add(new Rational(180L), Expression.negate(Expression.add(angle1Value, angle2Value)));
            Numeric altAngle2Value = null;
            Numeric altAngle3Value;
            // A second triangle exists only when the other solution of one sine still leaves room for a third angle
            if (altAngle1Value != null && angle2Supplement != null && !MathUtils.isEqual(angle1Value.getValue(), angle2Value.getValue())) {
                // First try angle1 with the supplement of angle2, for example 30 + 120 = 150 <
                // 180, which leaves a third angle of 30.
                Numeric sum = Expression.add(angle1Value, angle2Supplement);
                if (MathUtils.isLess(sum.getValue(), 180.0D)) {
                    // If the supplement equals the third angle, the second triangle has the same
                    // angles as the first, so it is dropped.
                    if (!MathUtils.isEqual(angle2Supplement.getValue(), angle3Value.getValue())) {
                        altAngle3Value = Expression.add(new Rational(180L), Expression.negate(sum));
                        altAngle1Value = null;
                        altAngle2Value = angle2Supplement;
                    } else {
                        altAngle3Value = null;
                        altAngle1Value = null;
                    }
                } else {
                    // Otherwise try the supplement of angle1 with angle2. This path does not check
                    // that their sum stays below 180.
                    Numeric sum2 = Expression.add(altAngle1Value, angle2Value);
                    if (!MathUtils.isEqual(altAngle1Value.getValue(), angle3Value.getValue())) {
                        altAngle3Value = Expression.add(new Rational(180L), Expression.negate(sum2));
                    } else {
                        altAngle3Value = null;
                        altAngle1Value = null;
                    }
                }
            } else {
                altAngle3Value = null;
                altAngle1Value = null;
            }

            // The extra heading entry is written only when a second set of angles survives, and it
            // comes before both sets.
            if (altAngle1Value != null || altAngle2Value != null || altAngle3Value != null) {
                doc.addEntry(new MathEntry(this.angleValue.build()));
            }

            this.setCellContent(angle1.ordinal(), angle1Value);
            doc.addEntry(new MathEntry(this.triangle.formulaFor(angle1.ordinal(), angle1Value)));
            this.setCellContent(angle2.ordinal(), angle2Value);
            doc.addEntry(new MathEntry(this.triangle.formulaFor(angle2.ordinal(), angle2Value)));
            this.setCellContent(angle3.ordinal(), angle3Value);
            doc.addEntry(new MathEntry(this.triangle.formulaFor(angle3.ordinal(), angle3Value)));
            // The second set lists all three angles, using the first value wherever no alternative
            // was found, so both sets read as complete triangles.
            if (altAngle1Value != null || altAngle2Value != null || altAngle3Value != null) {
                if (altAngle1Value != null) {
                    this.setAngleValue(angle1.ordinal(), altAngle1Value);
                    doc.addEntry(new MathEntry(this.triangle.formulaFor(angle1.ordinal(), altAngle1Value)));
                } else {
                    doc.addEntry(new MathEntry(this.triangle.formulaFor(angle1.ordinal(), angle1Value)));
                }

                if (altAngle2Value != null) {
                    this.setAngleValue(angle2.ordinal(), altAngle2Value);
                    doc.addEntry(new MathEntry(this.triangle.formulaFor(angle2.ordinal(), altAngle2Value)));
                } else {
                    doc.addEntry(new MathEntry(this.triangle.formulaFor(angle2.ordinal(), angle2Value)));
                }

                if (altAngle3Value != null) {
                    this.setAngleValue(angle3.ordinal(), altAngle3Value);
                    doc.addEntry(new MathEntry(this.triangle.formulaFor(angle3.ordinal(), altAngle3Value)));
                } else {
                    doc.addEntry(new MathEntry(this.triangle.formulaFor(angle3.ordinal(), angle3Value)));
                }
            }

            // Angles two and three get their own cells, which refer back to the worked steps in
            // angle1's cell rather than repeating them.
            this.endCalculation(cell);
            cell = angle2.ordinal();
            this.beginCalculation(cell);
            this.buildCalculationsDetailed(cell, new int[]{angle1.ordinal()}, true);
            this.endCalculation(cell);
            cell = angle3.ordinal();
            this.beginCalculation(cell);
            this.buildCalculationsDetailed(cell, new int[]{angle1.ordinal()}, true);
            this.endCalculation(cell);
        }
    }

    /**
     * For a right triangle, gets one radius from the other and the perimeter. perimeter is an
     * inherited field and must already be set.
     */
    public void solveRightByRadius(TriangleProperty radiusId) {
        if (this.angleType == TriangleClass.Right && this.triangle instanceof RightTriangleFormulas) {
            TriangleProperty otherRadiusId;
            if (radiusId == TriangleProperty.Circumradius) {
                otherRadiusId = TriangleProperty.Inradius;
            } else {
                otherRadiusId = TriangleProperty.Circumradius;
            }

            Numeric radius = this.getCellContent(otherRadiusId.ordinal());
            RightTriangleFormulas right = (RightTriangleFormulas) this.triangle;
            if (this.perimeter != null && radius != null) {
                int cell = radiusId.ordinal();
                this.beginCalculation(cell);
                MathDocument doc = this.getCalculations(cell);
                doc.addEntry(new MathEntry(right.radiusByPerimeterFormula(cell)));
                this.buildCalculations(cell, new int[]{otherRadiusId.ordinal(), TriangleProperty.Perimeter.ordinal()});
                doc.addEntry(new MathEntry(right.radiusByPerimeterSubstitution(cell, radius, this.perimeter)));
                Numeric value;
                // Circumradius R = (p - 2r) / 4, for example p = 12, r = 1 gives R = 2.5. Inradius
                // r = (p - 4R) / 2, for example p = 12, R = 2.5 gives r = 1. These are the inverse
                // forms of p = 4R + 2r.
                if (radiusId == TriangleProperty.Circumradius) {
                    value = Expression.multiply(Expression.add(this.perimeter, Expression.multiply(radius, new Rational(-2L))), new Rational(1L, 4L));
                } else {
                    value = Expression.multiply(Expression.add(this.perimeter, Expression.multiply(radius, new Rational(-4L))), new Rational(1L, 2L));
                }

                doc.addEntry(new MathEntry(this.triangle.formulaFor(cell, value)));
                this.setCellContent(cell, value);
                this.endCalculation(cell);
            }
        }
    }

    public Numeric getAlpha() {
        return this.alpha;
    }

    public void setRule(SolutionMethod rule) {
        this.annotation = rule;
    }

    /**
     * Gets an angle in degrees from its cosine. Any angle other than Alpha or Beta is read as
     * Gamma.
     */
    public void solveCosine(TriangleProperty angleId) {
        TriangleProperty cosineId;
        if (angleId == TriangleProperty.Alpha) {
            cosineId = TriangleProperty.CosineAlpha;
        } else if (angleId == TriangleProperty.Beta) {
            cosineId = TriangleProperty.CosineBeta;
        } else {
            cosineId = TriangleProperty.CosineGamma;
        }

        Numeric cosine = this.getCellContent(cosineId.ordinal());
        if (cosine != null) {
            int cell = angleId.ordinal();
            this.beginCalculation(cell);
            this.setupSineAngle(angleId);
            this.cosineSolver.setCurrentFunction(TrigFunction.AngleInDegrees);
            this.cosineSolver.setCosine(cosine.clone());
            // If the module gives no angle, for example for a cosine outside [-1, 1], the
            // calculation is still opened and closed but no cell is set.
            if (this.cosineSolver.getAngleDegrees() != null) {
                this.setCellContent(cell, this.cosineSolver.getAngleDegrees());
                this.getCalculations(cell).addEntry(new MathEntry(this.triangle.formulaFor(cell, this.cosineSolver.getAngleDegrees())));
            }

            this.endCalculation(cell);
        }
    }

    /**
     * For an equilateral triangle, gets a radius from side a: r = a * sqrt(3) / 6 and R = a *
     * sqrt(3) / 3. For example a = 6 gives r = sqrt(3) and R = 2 * sqrt(3). Any radiusId other
     * than Inradius is treated as the circumradius.
     */
    public void solveEquilateralSide(TriangleProperty radiusId) {
        Numeric radius;
        if (this.triangleType == TriangleType.Equilateral && this.triangle instanceof TriangleFormulas && this.sideA != null) {
            TriangleFormulas eq = (TriangleFormulas) this.triangle;
            int cell = radiusId.ordinal();
            this.beginCalculation(cell);
            MathDocument doc = this.getCalculations(cell);
            doc.addEntry(new MathEntry(eq.radiusFormula(radiusId.ordinal())));
            this.buildCalculations(cell, new int[]{TriangleProperty.SideA.ordinal()});
            doc.addEntry(new MathEntry(eq.radiusSubstitution(radiusId.ordinal(), this.sideA)));
            if (radiusId == TriangleProperty.Inradius) {
                radius = Expression.multiply(this.sideA, Expression.multiply(MathUtils.root(3L, 1L), new Rational(1L, 6L)));
            } else {
                radius = Expression.multiply(this.sideA, Expression.multiply(MathUtils.root(3L, 1L), new Rational(1L, 3L)));
            }

            doc.addEntry(new MathEntry(this.triangle.formulaFor(cell, radius)));
            this.setCellContent(cell, radius);
            this.endCalculation(cell);
        }
    }

    public Numeric getBeta2() {
        return this.beta2;
    }

    public void setHelperRule(ShapeType ruleRef) {
        this.helperRule = ruleRef;
    }

    /**
     * Right triangle: gets an angle from the side in hypotenuseId divided by the real hypotenuse.
     * Despite its name, hypotenuseId holds the known side.
     */
    public void solveSineRatio2(TriangleProperty oppositeId, TriangleProperty hypotenuseId) {
        if (this.angleType == TriangleClass.Right && this.triangle instanceof RightTriangleFormulas) {
            RightTriangleFormulas right = (RightTriangleFormulas) this.triangle;
            Numeric opposite = this.getCellContent(hypotenuseId.ordinal());
            Numeric hypotenuse = this.getCellContent(right.hypotenuse().ordinal());
            if (opposite != null && hypotenuse != null) {
                int cell = oppositeId.ordinal();
                this.beginCalculation(cell);
                MathDocument doc = this.getCalculations(cell);
                Trigonometry.Kind kind;
                // A side next to the target angle gives a cosine; otherwise it is the opposite
                // side and gives a sine.
                if (oppositeId == right.adjacentAngle(hypotenuseId)) {
                    kind = Trigonometry.Kind.Cos;
                } else {
                    kind = Trigonometry.Kind.Sin;
                }

                String prefix = kind == Trigonometry.Kind.Cos ? TokenTags.COS : TokenTags.SIN;
                doc.addEntry(new MathEntry(right.trigDefinition(cell, kind)));
                this.buildCalculations(cell, new int[]{hypotenuseId.ordinal(), right.hypotenuse().ordinal()});
                doc.addEntry(new MathEntry(right.trigSubstitution(cell, kind, opposite, hypotenuse)));
                Expression ratio = new Expression(opposite.clone(), Expression.Operator.Division);
                ratio.addOperand(hypotenuse.clone());
                ratio.complete();
                doc.addEntry(new MathEntry(right.formatWithLabel(cell, ratio, prefix)));
                // The angle is stored as a decimal degree value, not an exact expression.
                Numeric angle = Rational.fromDouble(MathUtils.inverseInDegrees(kind, ratio.getValue()));
                angle.setDegrees(true);
                doc.addEntry(new MathEntry(this.triangle.formulaFor(cell, angle)));
                this.setCellContent(cell, angle);
                this.endCalculation(cell);
            }
        }
    }

    /**
     * Right triangle: solves a cell by passing two known values into the sub-triangle cut off by
     * the altitude, then copying that sub-triangle's worked steps and result back into this
     * triangle.
     */
    public void solveRightByHeight(TriangleProperty angleId, TriangleProperty angleRef, TriangleProperty sideRefA, TriangleProperty sideRefB) {
        if (this.angleType == TriangleClass.Right && this.triangle instanceof RightTriangleFormulas) {
            SolutionMethod ruleId;
            if (angleRef == TriangleProperty.SideCSegmentToSideA) {
                ruleId = SolutionMethod.RightTriangleByHeightAndBeta;
            } else {
                ruleId = SolutionMethod.RightTriangleByHeightAndAlpha;
            }

            Numeric sideAValue = this.getCellContent(sideRefA.ordinal());
            Numeric sideBValue = this.getCellContent(sideRefB.ordinal());
            if (sideAValue != null && sideBValue != null) {
                // With no altitude triangle for angleRef, the method leaves every cell unchanged.
                TriangleSolver targetSolver = this.buildAltitudeTriangle(angleRef);
                if (targetSolver != null) {
                    int outer = angleId.ordinal();
                    TriangleProperty inner = this.mapRightRole(angleRef, angleId);
                    TriangleProperty innerA = this.mapRightRole(angleRef, sideRefA);
                    TriangleProperty innerB = this.mapRightRole(angleRef, sideRefB);
                    // The first value is fed while not selected and the second while selected, so
                    // the sub-solver is expected to solve only after the second input.
                    targetSolver.setFocusSide(inner);
                    targetSolver.setSelected(false);
                    targetSolver.evaluate(innerA.ordinal(), sideAValue);
                    targetSolver.setSelected(true);
                    targetSolver.evaluate(innerB.ordinal(), sideBValue);
                    if (targetSolver.getCellContent(inner.ordinal()) != null) {
                        this.beginCalculation(outer);
                        MathDocument doc = this.getCalculations(outer);
                        targetSolver.resolveTermReferences(inner.ordinal());
                        this.appendCalculations(outer, targetSolver.getSectionList(inner.ordinal()));
                        this.buildCalculations(outer, new int[]{sideRefA.ordinal(), sideRefB.ordinal()});
                        Theorem theorem = Theorem.PythagoreanTheorem;
                        // The note cites the Pythagorean theorem unless an angle is involved,
                        // either as the target or as one of the inputs; then it cites a
                        // trigonometric function.
                        if (angleId != TriangleProperty.Alpha && angleId != TriangleProperty.Beta && angleId != TriangleProperty.Gamma) {
                            if (sideRefA == TriangleProperty.Alpha || sideRefA == TriangleProperty.Beta || sideRefA == TriangleProperty.Gamma || sideRefB == TriangleProperty.Alpha || sideRefB == TriangleProperty.Beta || sideRefB == TriangleProperty.Gamma) {
                                theorem = Theorem.TrigonometricFunction;
                            }
                        } else {
                            theorem = Theorem.TrigonometricFunction;
                        }

                        if (ruleId != null) {
                            Exercise note = ExerciseBuilder.buildWithoutNote(ruleId.ordinal(), new ArrayList<>(Arrays.asList(sideRefA.ordinal(), sideRefB.ordinal())), new ArrayList<>(Arrays.asList(outer)), theorem);
                            // The note is put in front of the steps already copied from the
                            // sub-triangle.
                            doc.insertEntry(0, new MathEntry(note));
                        }

                        Numeric solution = targetSolver.getCellContent(inner.ordinal());
                        this.appendCalculationsUpTo(outer, targetSolver.getCalculations(inner.ordinal()), 0);
                        this.setCellContent(outer, solution);
                        Numeric finalValue = this.getCellContent(outer);
                        doc.addEntry(new MathEntry(this.triangle.formulaFor(outer, finalValue)));
                        this.endCalculation(outer);
                    }
                }
            }
        }

    }

    public Numeric getCircumradius() {
        return this.circumradius;
    }

    public void setCosineAlpha(Numeric value) {
        Numeric old = this.cosineAlpha;
        this.cosineAlpha = value;
        this.notifyCellChanged(TriangleProperty.CosineAlpha.ordinal(), this.cosineAlpha, old);
    }

    /**
     * Right triangle: gets an angle from tan = opposite leg / adjacent leg. firstLeg is taken as
     * opposite firstAngle. For example legs 1 and 1 give atan(1) = 45 degrees.
     */
    public void solveTangent(TriangleProperty side) {
        Numeric firstLeg;
        if (this.angleType == TriangleClass.Right && this.triangle instanceof RightTriangleFormulas) {
            RightTriangleFormulas right = (RightTriangleFormulas) this.triangle;
            firstLeg = this.getCellContent(right.firstLeg().ordinal());
            Numeric secondLeg = this.getCellContent(right.secondLeg().ordinal());
            if (firstLeg != null && secondLeg != null) {
                int cell = side.ordinal();
                this.beginCalculation(cell);
                MathDocument doc = this.getCalculations(cell);
                Numeric opposite;
                if (side == right.firstAngle()) {
                    opposite = firstLeg;
                } else {
                    opposite = secondLeg;
                }

                Numeric adjacent;
                if (side == right.firstAngle()) {
                    adjacent = secondLeg;
                } else {
                    adjacent = firstLeg;
                }

                Trigonometry.Kind kind = Trigonometry.Kind.Tg;
                doc.addEntry(new MathEntry(right.trigDefinition(cell, kind)));
                // The default theorem hint is shown only when no rule has been set with setRule.
                if (this.annotation == null) {
                    doc.getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.TrigonometricFunction));
                }

                this.buildCalculations(cell, new int[]{right.firstLeg().ordinal(), right.secondLeg().ordinal()});
                doc.addEntry(new MathEntry(right.trigSubstitution(cell, kind, opposite, adjacent)));
                Expression ratio = new Expression(opposite.clone(), Expression.Operator.Division);
                ratio.addOperand(adjacent.clone());
                ratio.complete();
                doc.addEntry(new MathEntry(right.formatWithLabel(cell, ratio, TokenTags.TG)));
                Numeric angle = Rational.fromDouble(MathUtils.toDegrees(Math.atan(ratio.getValue())));
                angle.setDegrees(true);
                doc.addEntry(new MathEntry(this.triangle.formulaFor(cell, angle)));
                this.setCellContent(cell, angle);
                this.endCalculation(cell);
            }
        }

    }

    /**
     * Isosceles triangle: solves base, leg or height through the right half triangle cut by the
     * height. In this method the roles base, leg and height are matched against angleId, so
     * angleId names a side rather than an angle.
     */
    public void solveIsoscelesAngle(TriangleProperty angleId) {
        if (this.triangleType == TriangleType.Isosceles && this.triangle instanceof IsoscelesTriangleShape) {
            IsoscelesTriangleShape is = (IsoscelesTriangleShape) this.triangle;
            Numeric firstSide;
            Numeric secondSide;
            TriangleProperty firstSideRole;
            TriangleProperty secondSideRole;
            if (angleId == is.base()) {
                firstSideRole = is.leg();
                secondSideRole = is.height();
            } else if (angleId == is.leg()) {
                firstSideRole = is.base();
                secondSideRole = is.height();
            } else {
                firstSideRole = is.base();
                secondSideRole = is.leg();
            }

            firstSide = this.getCellContent(firstSideRole.ordinal());
            secondSide = this.getCellContent(secondSideRole.ordinal());
            if (firstSide != null && secondSide != null) {
                // buildIsoscelesHalf is expected to set subSolver. If it is still null, the method
                // does nothing.
                this.buildIsoscelesHalf();
                if (this.subSolver != null) {
                    int cell = angleId.ordinal();
                    TriangleProperty innerSideA = this.sideLabelOf(firstSideRole);
                    TriangleProperty innerSideB = this.sideLabelOf(secondSideRole);
                    TriangleProperty inner = this.sideLabelOf(angleId);
                    // The half triangle only holds half of the base
                    if (firstSideRole == is.base()) {
                        firstSide = Expression.multiply(firstSide, new Rational(1L, 2L));
                    } else if (secondSideRole == is.base()) {
                        secondSide = Expression.multiply(secondSide, new Rational(1L, 2L));
                    }

                    this.subSolver.setFocusSide(inner);
                    this.subSolver.setSelected(false);
                    this.subSolver.evaluate(innerSideA.ordinal(), firstSide);
                    this.subSolver.setSelected(true);
                    this.subSolver.evaluate(innerSideB.ordinal(), secondSide);
                    if (this.subSolver.getCellContent(inner.ordinal()) != null) {
                        this.beginCalculation(cell);
                        MathDocument doc = this.getCalculations(cell);
                        this.subSolver.resolveTermReferences(inner.ordinal());
                        this.appendCalculations(cell, this.subSolver.getSectionList(inner.ordinal()));
                        this.buildCalculations(cell, new int[]{firstSideRole.ordinal(), secondSideRole.ordinal()});
                        // The rule note is added only when the apex is at Alpha, and it takes the
                        // place of the first entry's left text.
                        if (is.apexAngle() == TriangleProperty.Alpha) {
                            doc.getEntry(0).setLeftText(null);
                            SolutionMethod ruleId = this.resolveMainMethod(SolutionMethod.IsoscelesByHalfTriangle);
                            Exercise note = ExerciseBuilder.buildWithoutNote(ruleId.ordinal(), new ArrayList<>(Arrays.asList(firstSideRole.ordinal(), secondSideRole.ordinal())), new ArrayList<>(Arrays.asList(cell)), Theorem.PythagoreanTheorem);
                            doc.insertEntry(0, new MathEntry(note));
                        }

                        // The half triangle has half the base, so the base found there is doubled.
                        // For example, a half base of 3 gives a base of 6.
                        if (angleId == is.base()) {
                            this.setCellContent(cell, Expression.multiply(this.subSolver.getCellContent(inner.ordinal()), new Rational(2L)));
                        } else {
                            this.setCellContent(cell, this.subSolver.getCellContent(inner.ordinal()));
                        }

                        this.appendCalculationsUpTo(cell, this.subSolver.getCalculations(inner.ordinal()), 0);
                        Numeric solution = this.getCellContent(cell);
                        doc.addEntry(new MathEntry(this.triangle.formulaFor(cell, solution)));
                        this.endCalculation(cell);
                    }
                }
            }
        }

    }

    public SolutionMethod getRule() {
        return this.annotation;
    }

    public void setCosineBeta(Numeric value) {
        Numeric old = this.cosineBeta;
        this.cosineBeta = value;
        this.notifyCellChanged(TriangleProperty.CosineBeta.ordinal(), this.cosineBeta, old);
    }

    /**
     * Isosceles triangle: gets one angle kind from the other using the angle sum. The parameter
     * radiusId is the target angle, not a radius.
     */
    public void solveIsoscelesSupplement(TriangleProperty radiusId) {
        Numeric baseAngle;
        if (this.triangleType == TriangleType.Isosceles && this.triangle instanceof IsoscelesTriangleShape) {
            IsoscelesTriangleShape is = (IsoscelesTriangleShape) this.triangle;
            TriangleProperty angleId;
            if (radiusId == is.apexAngle()) {
                angleId = is.baseAngle();
            } else {
                angleId = is.apexAngle();
            }

            baseAngle = this.getCellContent(angleId.ordinal());
            if (baseAngle != null) {
                int cell = radiusId.ordinal();
                this.beginCalculation(cell);
                MathDocument doc = this.getCalculations(cell);
                doc.addEntry(new MathEntry(is.angleSumFormula(cell)));
                this.buildCalculations(cell, new int[]{angleId.ordinal()});
                doc.addEntry(new MathEntry(is.angleSumSubstitution(cell, baseAngle)));
                Numeric value;
                // Apex = 180 - 2 * base angle, for example a base angle of 70 gives 40. Base angle
                // = (180 - apex) / 2, for example an apex of 40 gives 70.
                if (radiusId == is.apexAngle()) {
                    value = Expression.add(new Rational(180L), Expression.multiply(baseAngle, new Rational(-2L)));
                } else {
                    value = Expression.multiply(Expression.add(new Rational(180L), Expression.multiply(baseAngle, new Rational(-1L))), new Rational(1L, 2L));
                }

                value.setDegrees(true);
                doc.addEntry(new MathEntry(this.triangle.formulaFor(cell, value)));
                this.setCellContent(cell, value);
                this.endCalculation(cell);
            }
        }

    }

}
