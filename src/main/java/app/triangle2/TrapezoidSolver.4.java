package app.triangle2;

import calc.expr.Expression;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.Rational;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import java.util.ArrayList;
import java.util.Arrays;

public class TrapezoidSolver extends FormulaBase {

    private enum TriangleKind { Right, Isosceles }

    private Numeric             segmentY;
    private ShapeFormulas       figure;
    private ShapeFormulas       alternateFigure;
    private ShapeType           alternateShapeType;
    private TriangleKind        triangleKind;
    private TriangleSolver      diagonal1SideATriangle;
    private TriangleSolver      diagonal1SideBTriangle;
    private TriangleSolver      diagonal2SideATriangle;
    private TriangleSolver      diagonal2SideBTriangle;
    private Numeric             sideA;
    private Numeric             sideB;
    private Numeric             sideC;
    private Numeric             diagonal1;
    private Numeric             diagonal2;
    private Numeric             height;
    private Numeric             segmentX;
    private ShapeType           shapeType;

    // For the right triangle kind, derives a side or segment as the sum or difference of two known lengths.
    public void applyRightTriangleRule(QuadrilateralProperty targetSide) {
        // This rule applies only to the right triangle kind with a TrapezoidFormulas2 figure. In
        // any other case the method returns without changing anything.
        if (triangleKind != TriangleKind.Right) return;
        if (!(figure instanceof TrapezoidFormulas2)) return;
        TrapezoidFormulas2 f  = (TrapezoidFormulas2) figure;

        QuadrilateralProperty ref1 = null;
        QuadrilateralProperty ref2 = null;

        // Only SideA, SideB, SegmentX and SegmentY are handled as targets.
        switch (targetSide) {
            case SideA:
                ref1 = QuadrilateralProperty.SideB;
                // Which segment pairs with the sides depends on the figure's shape: SegmentY when
                // it is Alpha, SegmentX otherwise.
                ref2 = f.getShape() == QuadrilateralProperty.Alpha
                        ? QuadrilateralProperty.SegmentY : QuadrilateralProperty.SegmentX;
                break;
            case SideB:
                ref1 = QuadrilateralProperty.SideA;
                ref2 = f.getShape() == QuadrilateralProperty.Alpha
                        ? QuadrilateralProperty.SegmentY : QuadrilateralProperty.SegmentX;
                break;
            case SegmentX:
                ref1 = QuadrilateralProperty.SideA;
                ref2 = QuadrilateralProperty.SideB;
                break;
            case SegmentY:
                ref1 = QuadrilateralProperty.SideA;
                ref2 = QuadrilateralProperty.SideB;
                break;
        }
        Numeric value1 = getCellContent(ref1.ordinal());
        Numeric value2 = getCellContent(ref2.ordinal());
        // Nothing is calculated until both reference cells hold a value.
        if (value1 != null && value2 != null) {
            int index = targetSide.ordinal();
            beginCalculation(index);
            // The steps are recorded in this order: the general equation, the references, the
            // equation with values filled in, and finally the simplified term.
            getCalculations(index).add(new MathEntry(f.sideEquation(index)));
            buildCalculations(index, new int[] { ref1.ordinal(), ref2.ordinal() });
            getCalculations(index).add(new MathEntry(f.sideEquationWithValues(index, value1, value2)));
            // SideA is found as the sum of the two references; every other target is value1 -
            // value2. For example, SideB from sideA 10 and segment 3 gives 7, and SegmentX from
            // sideA 10 and sideB 7 gives 3.
            Expression e = new Expression(value1.clone(), Expression.Operator.Addition);
            if (targetSide == QuadrilateralProperty.SideA)
                e.addOperand(value2.clone());
            else
                e.addOperand(Expression.multiply(value2, new Rational(-1L)));
            // Simplifying before storing keeps the cell content in reduced form. For example, 10 +
            // (-1)·3 is stored as 7.
            e.simplify();
            getCalculations(index).add(new MathEntry(figure.buildTerm(index, e)));
            setCellContent(index, e);
            endCalculation(index);
        }
    }

    // Solves a property through the right triangle formed by the given diagonal, the height and the given side.
    public void solveTrapezoidDiagonal(
            QuadrilateralProperty diagonal,
            QuadrilateralProperty knownA,
            QuadrilateralProperty knownB) {
        int index = diagonal.ordinal();
        Numeric value1 = null;
        Numeric value2 = null;
        TriangleProperty side1 = null;
        TriangleProperty side2 = null;
        TriangleProperty missing = null;
        QuadrilateralProperty source1 = null;
        QuadrilateralProperty source2 = null;
        QuadrilateralProperty source3 = null;
        SolutionMethod rule = null;
        TriangleSolver triangle = null;

        if ((knownA == QuadrilateralProperty.Diagonal1) && (knownB == QuadrilateralProperty.SideA)) {
            source2 = QuadrilateralProperty.SideA;
            if (diagonal == QuadrilateralProperty.Diagonal1) {
                // A right trapezoid uses sideC as the vertical leg in place of the height. Every
                // branch below chooses between height and sideC in the same way.
                source1    = shapeType      != ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.Height : QuadrilateralProperty.SideC;
                source3    = shapeType      != ShapeType.IsoscelesTrapezoid
                                            ? QuadrilateralProperty.SegmentY : QuadrilateralProperty.SegmentX;
                value1     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                // The known vertical value fills triangle SideA and the horizontal leg fills
                // SideB, leaving triangle SideC, the diagonal, as the focus side to solve.
                missing    = TriangleProperty.SideA;
                // The horizontal leg under Diagonal1 is sideA minus the offset segment: segmentY
                // normally, segmentX for the isosceles trapezoid. For example, sideA 10 and
                // segmentY 3 give a leg of 7.
                value2     = Expression.add(sideA, Expression.multiply(shapeType != ShapeType.IsoscelesTrapezoid
                                                            ? segmentY : segmentX, new Rational(-1L)));
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideC;
            } else if ((diagonal == QuadrilateralProperty.Height)
                    || ((shapeType == ShapeType.RightTrapezoid) && (diagonal == QuadrilateralProperty.SideC))) {
                source1    = QuadrilateralProperty.Diagonal1;
                source3    = shapeType      != ShapeType.IsoscelesTrapezoid
                                            ? QuadrilateralProperty.SegmentY : QuadrilateralProperty.SegmentX;
                value1     = diagonal1;
                // Here the diagonal is known and becomes triangle SideC (the hypotenuse). The
                // focus side is triangle SideA, the vertical leg.
                missing    = TriangleProperty.SideC;
                value2     = Expression.add(sideA, Expression.multiply(shapeType != ShapeType.IsoscelesTrapezoid
                                                            ? segmentY : segmentX, new Rational(-1L)));
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideA;
            } else if ((diagonal == QuadrilateralProperty.SegmentY)
                    || ((shapeType == ShapeType.IsoscelesTrapezoid) && (diagonal == QuadrilateralProperty.SegmentX))) {
                source1    = shapeType      == ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.SideC : QuadrilateralProperty.Height;
                source3    = QuadrilateralProperty.Diagonal1;
                value1     = diagonal1;
                // When a horizontal length is wanted, the vertical leg is the second input and
                // triangle SideB becomes the focus. The result is adjusted further down.
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            } else if (diagonal == QuadrilateralProperty.SideA) {
                source1    = shapeType      == ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.SideC : QuadrilateralProperty.Height;
                source2    = shapeType      == ShapeType.IsoscelesTrapezoid
                                            ? QuadrilateralProperty.SegmentX : QuadrilateralProperty.SegmentY;
                source3    = QuadrilateralProperty.Diagonal1;
                value1     = diagonal1;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            }
            // A helper triangle is set up and a rule chosen only when both inputs exist. Otherwise
            // the triangle stays null and the method writes nothing.
            if ((value1 != null) && (value2 != null)) {
                prepareDiagonal1SideATriangle();
                triangle = diagonal1SideATriangle;
                // Each known pair has its own helper triangle and its own SolutionMethod per shape
                // type. Shape types not listed leave the rule null.
                if (shapeType == ShapeType.Trapezoid) {
                    rule = SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                } else if (shapeType == ShapeType.RightTrapezoid) {
                    rule = SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                } else if (shapeType == ShapeType.IsoscelesTrapezoid) {
                    rule = SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                }
            }
        } else if ((knownA == QuadrilateralProperty.Diagonal1) && (knownB == QuadrilateralProperty.SideB)) {
            source2 = QuadrilateralProperty.SideB;
            if (diagonal == QuadrilateralProperty.Diagonal1) {
                source1    = shapeType      != ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.Height : QuadrilateralProperty.SideC;
                source3    = QuadrilateralProperty.SegmentX;
                value1     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                missing    = TriangleProperty.SideA;
                // For a right trapezoid the leg under Diagonal1 toward SideB is sideB itself.
                // Other shapes add segmentX, so sideB 6 and segmentX 2 give a leg of 8.
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? Expression.add(sideB, segmentX) : sideB;
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideC;
            } else if ((diagonal == QuadrilateralProperty.Height)
                    || ((shapeType == ShapeType.RightTrapezoid) && (diagonal == QuadrilateralProperty.SideC))) {
                source1    = QuadrilateralProperty.Diagonal1;
                source3    = QuadrilateralProperty.SegmentX;
                value1     = diagonal1;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? Expression.add(sideB, segmentX) : sideB;
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideA;
            } else if ((diagonal == QuadrilateralProperty.SegmentX) && (shapeType != ShapeType.RightTrapezoid)) {
                source1    = QuadrilateralProperty.Diagonal1;
                source3    = shapeType      == ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.SideC : QuadrilateralProperty.Height;
                value1     = diagonal1;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            } else if (diagonal == QuadrilateralProperty.SideB) {
                source1    = QuadrilateralProperty.Diagonal1;
                source2    = QuadrilateralProperty.SegmentX;
                source3    = shapeType      == ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.SideC : QuadrilateralProperty.Height;
                value1     = diagonal1;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            }
            if ((value1 != null) && (value2 != null)) {
                prepareDiagonal1SideBTriangle();
                triangle = diagonal1SideBTriangle;
                if (shapeType == ShapeType.Trapezoid) {
                    rule = SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideB;
                } else if (shapeType == ShapeType.RightTrapezoid) {
                    rule = SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideB;
                } else if (shapeType == ShapeType.IsoscelesTrapezoid) {
                    rule = SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB;
                }
            }
        } else if ((knownA == QuadrilateralProperty.Diagonal2) && (knownB == QuadrilateralProperty.SideA)) {
            // This source1 is overwritten in the Diagonal2 and SideA branches below. The Height
            // and SegmentX branches keep Diagonal2 as their first source.
            source1 = QuadrilateralProperty.Diagonal2;
            source2 = QuadrilateralProperty.SideA;
            if (diagonal == QuadrilateralProperty.Diagonal2) {
                source1    = shapeType      != ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.Height : QuadrilateralProperty.SideC;
                source3    = QuadrilateralProperty.SegmentX;
                value1     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                missing    = TriangleProperty.SideA;
                // For a right trapezoid the leg under Diagonal2 toward SideA is sideA itself.
                // Other shapes subtract segmentX, so sideA 10 and segmentX 2 give 8.
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? Expression.add(sideA, Expression.multiply(segmentX, new Rational(-1L)))
                                            : sideA;
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideC;
            } else if ((diagonal == QuadrilateralProperty.Height)
                    || ((shapeType == ShapeType.RightTrapezoid) && (diagonal == QuadrilateralProperty.SideC))) {
                source3    = QuadrilateralProperty.SegmentX;
                value1     = diagonal2;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? Expression.add(sideA, Expression.multiply(segmentX, new Rational(-1L)))
                                            : sideA;
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideA;
            } else if ((diagonal == QuadrilateralProperty.SegmentX) && (shapeType != ShapeType.RightTrapezoid)) {
                source3    = shapeType      != ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.Height : QuadrilateralProperty.SideC;
                value1     = diagonal2;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            } else if (diagonal == QuadrilateralProperty.SideA) {
                source2    = QuadrilateralProperty.SegmentX;
                source3    = shapeType      != ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.Height : QuadrilateralProperty.SideC;
                value1     = diagonal2;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            }
            if ((value1 != null) && (value2 != null)) {
                prepareDiagonal2SideATriangle();
                triangle = diagonal2SideATriangle;
                if (shapeType == ShapeType.Trapezoid) {
                    rule = SolutionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideA;
                } else if (shapeType == ShapeType.RightTrapezoid) {
                    rule = SolutionMethod.RightTrapezoidRightTriangleDiagonal2AndHeightAndSideA;
                }
            }
        } else if ((knownA == QuadrilateralProperty.Diagonal2) && (knownB == QuadrilateralProperty.SideB)) {
            source2 = QuadrilateralProperty.SideB;
            if (diagonal == QuadrilateralProperty.Diagonal2) {
                source1    = shapeType      != ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.Height : QuadrilateralProperty.SideC;
                source3    = QuadrilateralProperty.SegmentY;
                value1     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                missing    = TriangleProperty.SideA;
                // This leg is always sideB + segmentY regardless of shape type, so both values
                // must be set before this branch is useful.
                value2     = Expression.add(sideB, segmentY);
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideC;
            } else if ((diagonal == QuadrilateralProperty.Height)
                    || ((shapeType == ShapeType.RightTrapezoid) && (diagonal == QuadrilateralProperty.SideC))) {
                source1    = QuadrilateralProperty.Diagonal2;
                source3    = QuadrilateralProperty.SegmentY;
                value1     = diagonal2;
                missing    = TriangleProperty.SideC;
                value2     = Expression.add(sideB, segmentY);
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideA;
            } else if (diagonal == QuadrilateralProperty.SegmentY) {
                source1    = shapeType      == ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.SideC : QuadrilateralProperty.Height;
                source3    = QuadrilateralProperty.Diagonal2;
                value1     = diagonal2;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            } else if (diagonal == QuadrilateralProperty.SideB) {
                source1    = shapeType      == ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.SideC : QuadrilateralProperty.Height;
                source2    = QuadrilateralProperty.SegmentY;
                source3    = QuadrilateralProperty.Diagonal2;
                value1     = diagonal2;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            }
            if ((value1 != null) && (value2 != null)) {
                prepareDiagonal2SideBTriangle();
                triangle = diagonal2SideBTriangle;
                if (shapeType == ShapeType.Trapezoid) {
                    rule = SolutionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideB;
                } else if (shapeType == ShapeType.RightTrapezoid) {
                    rule = SolutionMethod.RightTrapezoidRightTriangleDiagonal2AndHeightAndSideB;
                }
            }
        }
        if (triangle != null) {
            triangle.setRule(rule);
            triangle.setFocusSide(side2);
            // The first known value is entered with auto update off and the second with it on, so
            // any automatic solving of the helper triangle runs only once both inputs are present,
            // not after the first value alone.
            triangle.setAutoUpdate(false);
            triangle.evaluate(missing.ordinal(), value1);
            triangle.setAutoUpdate(true);
            triangle.evaluate(side1.ordinal(), value2);
            // If the triangle could not determine the focus side, nothing is calculated or written
            // for the target index.
            if (triangle.getCellContent(side2.ordinal()) != null) {
                beginCalculation(index);
                triangle.resolveTermReferences(side2.ordinal());
                appendCalculations(index, triangle.getFormulaSection(side2.ordinal()));
                Numeric result = triangle.getCellContent(side2.ordinal());
                // The exercise header and the source references are added only when the triangle
                // produced more than one calculation step. A single-step result just keeps the
                // formula section appended above.
                if (triangle.getCalculations(side2.ordinal()).size() > 1) {
                    buildCalculations(index, new int[] { source1.ordinal(), source2.ordinal(), source3.ordinal() });
                    // The rule stays null for shape types with no matching SolutionMethod, for
                    // example an isosceles trapezoid in the Diagonal2 branches. In that case no
                    // exercise entry is created, but the triangle's steps are still appended.
                    if (rule != null) {
                        Exercise e = ExerciseBuilder.buildWithoutNote(mapMeasure(rule).ordinal(),
                                new ArrayList<>(Arrays.asList(new Integer[] {
                                        Integer.valueOf(resolveIndex(source1.ordinal())),
                                        Integer.valueOf(resolveIndex(source2.ordinal())),
                                        Integer.valueOf(resolveIndex(source3.ordinal())) })),
                                new ArrayList<>(Arrays.asList(new Integer[] {
                                        Integer.valueOf(resolveIndex(index)) })), Theorem.PythagoreanTheorem);
                        // The exercise entry is inserted at position 0 so it comes before the
                        // formula section and the source references already added for this index.
                        getCalculations(index).insert(0, new MathEntry(e));
                    }
                    appendCalculationsUpTo(index, triangle.getCalculations(side2.ordinal()), 0);
                }
                // The triangle side may only be part of the target length; derive the target from it.
                if ((knownA == QuadrilateralProperty.Diagonal2)
                        && (knownB == QuadrilateralProperty.SideB)) {
                    if (diagonal == QuadrilateralProperty.SegmentY) {
                        result = Expression.subtract(result, sideB);
                        getCalculations(index).add(new MathEntry(figure.buildTerm(diagonal.ordinal(), result)));
                    } else if (diagonal == QuadrilateralProperty.SideB) {
                        result = Expression.subtract(result, segmentY);
                        getCalculations(index).add(new MathEntry(figure.buildTerm(diagonal.ordinal(), result)));
                    }
                } else if ((knownA == QuadrilateralProperty.Diagonal2)
                        && (knownB == QuadrilateralProperty.SideA)
                        && (shapeType != ShapeType.RightTrapezoid)) {
                    if (diagonal == QuadrilateralProperty.SegmentX) {
                        // The triangle leg here is sideA - segmentX, so segmentX comes back as
                        // sideA minus the leg. For example, sideA 10 and a leg of 8 give 2.
                        result = Expression.subtract(sideA, result);
                        getCalculations(index).add(new MathEntry(figure.buildTerm(diagonal.ordinal(), result)));
                    } else if (diagonal == QuadrilateralProperty.SideA) {
                        // SideA is recovered by adding the offset back to the leg. For example,
                        // segmentX 2 and a leg of 8 give 10.
                        result = Expression.add(segmentX, result);
                        getCalculations(index).add(new MathEntry(figure.buildTerm(diagonal.ordinal(), result)));
                    }
                } else if ((knownA == QuadrilateralProperty.Diagonal1)
                        && (knownB == QuadrilateralProperty.SideB)
                        && (shapeType != ShapeType.RightTrapezoid)) {
                    if (diagonal == QuadrilateralProperty.SegmentX) {
                        result = Expression.subtract(result, sideB);
                        getCalculations(index).add(new MathEntry(figure.buildTerm(diagonal.ordinal(), result)));
                    } else if (diagonal == QuadrilateralProperty.SideB) {
                        result = Expression.subtract(result, segmentX);
                        getCalculations(index).add(new MathEntry(figure.buildTerm(diagonal.ordinal(), result)));
                    }
                } else if ((knownA == QuadrilateralProperty.Diagonal1)
                        && (knownB == QuadrilateralProperty.SideA)) {
                    // The && binds tighter than ||, so SegmentY is always adjusted here, and
                    // SegmentX only for the isosceles trapezoid. This matches the branch above
                    // that treats SegmentX like SegmentY for that shape.
                    if ((diagonal == QuadrilateralProperty.SegmentY)
                            || (diagonal == QuadrilateralProperty.SegmentX)
                                    && (shapeType == ShapeType.IsoscelesTrapezoid)) {
                        // The leg is sideA minus the wanted segment, so the segment is sideA minus
                        // the leg. For example, 10 - 7 = 3.
                        result = Expression.subtract(sideA, result);
                        getCalculations(index).add(new MathEntry(figure.buildTerm(diagonal.ordinal(), result)));
                    } else if (diagonal == QuadrilateralProperty.SideA) {
                        // The offset added back must be the same segment that was subtracted when
                        // the leg was built: segmentX for the isosceles trapezoid, segmentY
                        // otherwise.
                        result = Expression.add(
                                shapeType != ShapeType.IsoscelesTrapezoid ? segmentY : segmentX, result);
                        getCalculations(index).add(new MathEntry(figure.buildTerm(diagonal.ordinal(), result)));
                    }
                }
                // The result is stored even when no adjustment applied, because in that case the
                // triangle side equals the target length directly.
                setCellContent(index, result);
                endCalculation(index);
            }
        }
    }

}
