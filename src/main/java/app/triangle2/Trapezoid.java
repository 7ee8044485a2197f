package app.triangle2;

import static app.triangle2.FigureVariable.*;

import calc.expr.MathUtils;
import calc.expr.Numeric;
import java.util.ArrayList;

// This file holds part 3 of 11 of the Trapezoid class. It contains the canDeduce check, which decides
// whether a given value can be derived from a set of already known values and, if so, runs the
// matching calculation. The other parts declare the members listed below, which are used here but not shown.
//   private void solveTriangleFor(FigureVariable, FigureVariable)
//   private FigureVariable getFirstParam()
//   private FigureVariable getSecondParam()
//   private FigureVariable getThirdParam()
//   public void computeSide(FigureVariable)
//   public void computeIsoscelesSide(FigureVariable)
//   public void applyRightTriangleRule(FigureVariable)
//   public void solveTrapezoidDiagonal(FigureVariable, FigureVariable, FigureVariable)
//   public void computeTriangle(FigureVariable, FigureVariable)
//   public void computeRightTriangle(FigureVariable, FigureVariable)
//   public void computeTrigTriangle(FigureVariable, FigureVariable)
//   public void solveIsoscelesFromSide(FigureVariable)
//   public void solveQuadrilateralSide(FigureVariable)
//   public void solveIsoscelesSide(FigureVariable)
//   public void solveFromArea(FigureVariable)
//   public void solveTriangle(FigureVariable, FigureVariable, FigureVariable, FigureVariable, FigureVariable)
//   public void solveSide(FigureVariable)
//   public void solveRightTriangleSide(FigureVariable, FigureVariable, FigureVariable)
//   public void computeIsoscelesArea()
//   public void computeSideFromArea(FigureVariable)
//   public void solveRightTrapezoid2()
//   public void computeIsoscelesSideC()
//   public void solveIsosceles()
//   public void solveWithSideD()
//   public void solveWithAllSides()
//   public void solveIsoscelesSides()
//   public void solveSegmentX()
//   public void solveRightTrapezoid()
//   public void solveIsosceles2()
//   public void computeAreaFromFourSides()
//   public void computeAreaFromSidesAndHeight()
//   public void computeHeight()
//   public void computeIsoscelesHeight()
//   public void computeHeightFromArea()
//   Object getCellContent(int)
public class Trapezoid extends Figure {
    private Numeric segmentY;
    private TrapezoidModel model;
    private TriangleKind triangleKind;
    private Numeric referenceValue;
    private Numeric segmentX;
    private ShapeType shapeType;

    private enum TriangleKind {
        Right,
        Isosceles
    }

    /**
     * Decides whether target can be derived from the variables in known (ordinals of
     * FigureVariable) and, if a rule matches, runs the calculation at once, so a true result means
     * a solver has already been called. Rules are tried top to bottom and the first match wins, so
     * moving a branch changes which formula is used when several apply. Returns false when target
     * is already known, when no rule matches, or when a branch stops the search on purpose.
     */
    private boolean canDeduce(FigureVariable target, ArrayList<Integer> known) {
       
        // Уже известное значение выводить не нужно
        if (known.contains(target.ordinal()))
            return false;

        switch (target) {

            case SideA:
                // The isosceles perimeter rule is placed before the general one, so it is used
                // first even when all four sides except A are known.
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideB.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Perimeter.ordinal())) {
                    solveIsoscelesSide(SideA);
                    return true;
                }

                // General rule: side A comes from the other three sides and the perimeter.
                if (known.contains(SideB.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(SideD.ordinal()) && known.contains(Perimeter.ordinal())) {
                    solveQuadrilateralSide(SideA);
                    return true;
                }

                // These checks use givenValues, the values entered at the start, rather than
                // known, so this rule does not fire when Height or Diagonal1 was only derived
                // earlier.
                if (shapeType == ShapeType.IsoscelesTrapezoid
                        && this.givenValues.contains(Height.ordinal())
                        && this.givenValues.contains(Diagonal1.ordinal())
                        && known.contains(SegmentX.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideA);
                    return true;
                }

                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideB.ordinal())
                        && known.contains(SegmentX.ordinal())) {
                    computeIsoscelesSide(SideA);
                    return true;
                }

                // In a right-triangle setup, the usable segment depends on the third parameter:
                // Alpha pairs with SegmentY and Beta pairs with SegmentX.
                if (triangleKind == TriangleKind.Right
                        && known.contains(SideB.ordinal())
                        && ((getThirdParam() == Alpha && known.contains(SegmentY.ordinal()))
                        || (getThirdParam() == Beta && known.contains(SegmentX.ordinal())))) {
                    applyRightTriangleRule(SideA);
                    return true;
                }

                if (known.contains(SideB.ordinal()) && known.contains(SegmentX.ordinal())
                        && known.contains(SegmentY.ordinal())) {
                    computeSide(SideA);
                    return true;
                }

                if (known.contains(Height.ordinal()) && known.contains(Area.ordinal())
                        && known.contains(SideB.ordinal())) {
                    solveFromArea(SideA);
                    return true;
                }

                if (known.contains(Height.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTriangleFor(SideA, Diagonal2);
                    return true;
                }
                if (known.contains(Height.ordinal()) && known.contains(SideD.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTriangleFor(SideA, Diagonal1);
                    return true;
                }
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(Height.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTriangleFor(SideA, Diagonal1);
                    return true;
                }

                // In a right trapezoid, SideC can stand in for the height, and SegmentX is not
                // needed.
                if ((known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))
                        && known.contains(Diagonal2.ordinal())
                        && (known.contains(SegmentX.ordinal()) || shapeType == ShapeType.RightTrapezoid)) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideA);
                    return true;
                }
                if ((known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))
                        && known.contains(Diagonal1.ordinal())
                        && known.contains(SegmentY.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideA);
                    return true;
                }

                if (known.contains(SideD.ordinal()) && known.contains(Diagonal1.ordinal()) && known.contains(Beta.ordinal())) {
                    computeTriangle(SideA, Beta);
                    return true;
                }
                // Rules built on Alpha are never used for a right trapezoid, in this and the other
                // cases below.
                if (shapeType != ShapeType.RightTrapezoid && known.contains(SideC.ordinal()) && known.contains(Diagonal2.ordinal()) && known.contains(Alpha.ordinal())) {
                    computeTriangle(SideA, Alpha);
                    return true;
                }
                break;
           
            case SideB:
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Perimeter.ordinal())) {
                    solveIsoscelesSide(SideB);
                    return true;
                }

                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(Perimeter.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(SegmentX.ordinal())) {
                    solveIsosceles2();
                    return true;
                }

                if (known.contains(SideA.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(SideD.ordinal()) && known.contains(Perimeter.ordinal())) {
                    solveQuadrilateralSide(SideB);
                    return true;
                }

                // Same rule as for SideA: Height and Diagonal1 must be among the values given at
                // the start, not ones derived later.
                if (shapeType == ShapeType.IsoscelesTrapezoid
                        && this.givenValues.contains(Height.ordinal())
                        && this.givenValues.contains(Diagonal1.ordinal())
                        && known.contains(SegmentX.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideB);
                    return true;
                }

                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal())
                        && known.contains(SegmentX.ordinal())) {
                    computeIsoscelesSide(SideB);
                    return true;
                }

                if (triangleKind == TriangleKind.Right
                        && known.contains(SideA.ordinal())
                        && ((getThirdParam() == Alpha && known.contains(SegmentY.ordinal()))
                        || (getThirdParam() == Beta && known.contains(SegmentX.ordinal())))) {
                    applyRightTriangleRule(SideB);
                    return true;
                }

                if (known.contains(SideA.ordinal()) && known.contains(SegmentX.ordinal())
                        && known.contains(SegmentY.ordinal())) {
                    computeSide(SideB);
                    return true;
                }

                if (known.contains(Height.ordinal()) && known.contains(Area.ordinal())
                        && known.contains(SideA.ordinal())) {
                    solveFromArea(SideB);
                    return true;
                }

                // Same substitution as for SideA: in a right trapezoid, SideC replaces the height
                // and no SegmentX is required.
                if ((known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))
                        && known.contains(Diagonal1.ordinal())
                        && (known.contains(SegmentX.ordinal()) || shapeType == ShapeType.RightTrapezoid)) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideB);
                    return true;
                }
                if ((known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))
                        && known.contains(Diagonal2.ordinal())
                        && known.contains(SegmentY.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideB);
                    return true;
                }

                if (known.contains(SideD.ordinal()) && known.contains(Beta.ordinal()) && known.contains(Diagonal2.ordinal())) {
                    // The solveTriangle arguments give the target first, then the angle, then the
                    // triangle's elements. Here Beta appears twice, both as the angle and as one
                    // of the elements.
                    solveTriangle(target, Beta, SideD, Beta, Diagonal2);
                    return true;
                }
               
                if (shapeType != ShapeType.RightTrapezoid && known.contains(SideC.ordinal()) && known.contains(Alpha.ordinal()) && known.contains(Diagonal1.ordinal())) {
                    solveTriangle(target, Alpha, SideC, Alpha, Diagonal1);
                    return true;
                }
                break;

            case SideC:
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(Perimeter.ordinal())) {
                    solveIsoscelesSide(SideC);
                    return true;
                }

                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(SideD.ordinal()) && known.contains(Perimeter.ordinal())) {
                    solveQuadrilateralSide(SideC);
                    return true;
                }

                // Сторона C из высоты и сегмента X
                if (known.contains(Height.ordinal()) && known.contains(SegmentX.ordinal())) {
                    // The segment is known by index, but the field is still checked for null and
                    // for a value of zero. With a zero segment the rule is skipped and the search
                    // goes on to the angle-based rules.
                    if (segmentX != null && !MathUtils.isEqual(segmentX.getValue(), 0.0)) {
                        computeRightTriangle(SideC, SideC);
                        return true;
                    }
                }
                // Сторона C из высоты и угла A
                if (known.contains(Height.ordinal()) && known.contains(Alpha.ordinal())) {
                    computeTrigTriangle(SideC, Height);
                    return true;
                }
                // Сторона C из сегмента X и угла A
                if (known.contains(SegmentX.ordinal()) && known.contains(Alpha.ordinal()) && segmentX != null) {
                    if (!MathUtils.isEqual(segmentX.getValue(), 0.0)) {
                        computeTrigTriangle(SideC, SegmentX);
                        return true;
                    }
                }
                if (shapeType != ShapeType.RightTrapezoid && known.contains(SideA.ordinal()) && known.contains(Diagonal2.ordinal())
                        && known.contains(Alpha.ordinal())) {
                    computeTriangle(SideC, Alpha);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(Height.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTriangleFor(SideC, Diagonal2);
                    return true;
                }
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(Height.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTriangleFor(SideC, Diagonal1);
                    return true;
                }

                if (shapeType != ShapeType.RightTrapezoid
                        && known.contains(SideB.ordinal()) && known.contains(Alpha.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTriangle(target, Alpha, SideB, Alpha, Diagonal1);
                    return true;
                }

                // Same right-triangle rule as in the SideD case, but there the result is reported
                // as true without checking whether the cell was filled.
                if (triangleKind == TriangleKind.Right && target == getFirstParam()
                        && known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(getSecondParam().ordinal())) {
                    // Only reached when target is the first parameter of the right-triangle setup
                    // and the second parameter is already known.
                    solveRightTrapezoid2();
                    // Unlike the other branches, success here is taken from the result:
                    // solveRightTrapezoid2 may finish without filling the target cell, and then
                    // the caller is told nothing was derived.
                    return getCellContent(target.ordinal()) != null;
                }

                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(Height.ordinal())) {
                    computeIsoscelesSideC();
                    return true;
                }

                if (known.contains(SideD.ordinal())
                        && known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(Height.ordinal())) {
                    computeSideFromArea(target);
                    return true;
                }

                if (shapeType == ShapeType.RightTrapezoid
                        && known.contains(SideA.ordinal())
                        && known.contains(SegmentY.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideA);
                    return true;
                }

                if (shapeType == ShapeType.RightTrapezoid
                        && known.contains(SideB.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideB);
                    return true;
                }

                if (shapeType == ShapeType.RightTrapezoid
                        && known.contains(SideA.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideA);
                    return true;
                }

                if (shapeType == ShapeType.RightTrapezoid
                        && known.contains(SideB.ordinal())
                        && known.contains(SegmentY.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideB);
                    return true;
                }
                break;
           
            case SideD:
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(Perimeter.ordinal())) {
                    // Stops the search for SideD as soon as an isosceles shape has A, B and the
                    // perimeter, so the general four-side perimeter rule below is never tried for
                    // it.
                    return false;
                }

                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(Perimeter.ordinal())) {
                    solveQuadrilateralSide(SideD);
                    return true;
                }
                // Сторона D из высоты и сегмента Y
                if (known.contains(Height.ordinal()) && known.contains(SegmentY.ordinal())) {
                    // A null or zero SegmentY skips this rule and the search continues with the
                    // angle-based rules.
                    if (segmentY != null && !MathUtils.isEqual(segmentY.getValue(), 0.0)) {
                        computeRightTriangle(SideD, SideD);
                        return true;
                    }
                }
                // Сторона D из угла B и высоты
                if (known.contains(Height.ordinal()) && known.contains(Beta.ordinal())) {
                    computeTrigTriangle(SideD, Height);
                    return true;
                }
                // Сторона D из угла B и сегмента Y
                if (known.contains(SegmentY.ordinal()) && known.contains(Beta.ordinal()) && segmentY != null) {
                    if (!MathUtils.isEqual(segmentY.getValue(), 0.0)) {
                        computeTrigTriangle(SideD, SegmentY);
                        return true;
                    }
                }
                if (known.contains(SideA.ordinal()) && known.contains(Diagonal1.ordinal())
                        && known.contains(Beta.ordinal())) {
                    computeTriangle(SideD, Beta);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(Height.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTriangleFor(SideD, Diagonal1);
                    return true;
                }
                if (known.contains(SideB.ordinal())
                        && known.contains(Beta.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTriangle(target, Beta, SideB, Beta, Diagonal2);
                    return true;
                }
                // Unlike the SideC case, this reports success without checking whether the cell
                // was actually filled.
                if (triangleKind == TriangleKind.Right && target == getFirstParam()
                        && known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(getSecondParam().ordinal())) {
                    solveRightTrapezoid2();
                    return true;
                }

                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(Height.ordinal())) {
                    // For an isosceles shape with perimeter, area and height, SideD is not derived
                    // here and the search ends, so the SideC-based area rule below is skipped for
                    // it.
                    return false;
                        }
                if (known.contains(SideC.ordinal())
                        && known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(Height.ordinal())) {
                    computeSideFromArea(target);
                    return true;
                }

                break;

            case Diagonal1:
                if (known.contains(SideA.ordinal()) && known.contains(SideD.ordinal())
                        && known.contains(Beta.ordinal())) {
                    computeTriangle(Diagonal1, Beta);
                    return true;
                }
                // In an isosceles trapezoid, SegmentX may stand in for SegmentY; in a right
                // trapezoid, SideC may stand in for the height.
                if (known.contains(SideA.ordinal())
                        && (known.contains(SegmentY.ordinal())
                        || (shapeType == ShapeType.IsoscelesTrapezoid && known.contains(SegmentX.ordinal())))
                        && (known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))) {
                    solveTrapezoidDiagonal(Diagonal1, Diagonal1, SideA);
                    return true;
                }
                if (known.contains(SideB.ordinal())
                        && (known.contains(SegmentX.ordinal()) || shapeType == ShapeType.RightTrapezoid)
                        && (known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))) {
                    solveTrapezoidDiagonal(Diagonal1, Diagonal1, SideB);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideD.ordinal())
                        && known.contains(Height.ordinal())) {
                    solveTriangleFor(Diagonal1, Diagonal1);
                    return true;
                }
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Height.ordinal())) {
                    solveTriangleFor(Diagonal1, Diagonal1);
                    return true;
                }
                if (shapeType != ShapeType.RightTrapezoid && known.contains(SideB.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(Alpha.ordinal())) {
                    solveTriangle(target, Alpha, SideB, SideC, Alpha);
                    return true;
                }
                break;

            case Diagonal2:
                if (shapeType != ShapeType.RightTrapezoid && known.contains(SideA.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(Alpha.ordinal())) {
                    computeTriangle(Diagonal2, Alpha);
                    return true;
                }
                if (known.contains(SideA.ordinal())
                        && (known.contains(SegmentX.ordinal()) || shapeType == ShapeType.RightTrapezoid)
                        && (known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))) {
                    solveTrapezoidDiagonal(Diagonal2, Diagonal2, SideA);
                    return true;
                }
                if (known.contains(SideB.ordinal()) && known.contains(SegmentY.ordinal())
                        && (known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))) {
                    solveTrapezoidDiagonal(Diagonal2, Diagonal2, SideB);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Height.ordinal())) {
                    solveTriangleFor(Diagonal2, Diagonal2);
                    return true;
                }
                if (known.contains(SideB.ordinal()) && known.contains(Beta.ordinal())
                        && known.contains(SideD.ordinal())) {
                    solveTriangle(target, Beta, SideB, Beta, SideD);
                    return true;
                }
                break;

            case Area:
                // The simplest rule, from both bases and the height, is tried first.
                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(Height.ordinal())) {
                    computeAreaFromSidesAndHeight();
                    return true;
                }
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(Perimeter.ordinal()) && known.contains(Height.ordinal())
                        && known.contains(SideC.ordinal())) {
                    computeIsoscelesArea();
                    return true;
                }
                if (known.contains(Perimeter.ordinal()) && known.contains(Height.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(SideD.ordinal())) {
                    computeAreaFromFourSides();
                    return true;
                }
                break;
            
            case Perimeter:
                // An isosceles trapezoid needs only A, B and C, because its fourth side is equal
                // to C; the general case needs all four sides.
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(SideC.ordinal())) {
                    solveIsoscelesSides();
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(SideD.ordinal())) {
                    solveWithAllSides();
                    return true;
                }

                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(Area.ordinal()) && known.contains(Height.ordinal())
                        && known.contains(SideC.ordinal())) {
                    solveIsosceles();
                    return true;
                }

                if (known.contains(Area.ordinal()) && known.contains(Height.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(SideD.ordinal())) {
                    solveWithSideD();
                    return true;
                }

                break;
            case Alpha:
                // The angles come from right triangles formed by the height: Alpha with SideC,
                // Height and SegmentX, and Beta with SideD, Height and SegmentY.
                if (known.contains(SideC.ordinal()) && known.contains(Height.ordinal())) {
                    solveRightTriangleSide(Alpha, Height, SideC);
                    return true;
                }
                if (known.contains(SideC.ordinal()) && known.contains(SegmentX.ordinal())) {
                    solveRightTriangleSide(Alpha, SegmentX, SideC);
                    return true;
                }
                if (known.contains(Height.ordinal()) && known.contains(SegmentX.ordinal())) {
                    solveRightTriangleSide(Alpha, Height, SegmentX);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveSide(Alpha);
                    return true;
                }
                if (known.contains(SideB.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTriangle(target, Alpha, SideB, SideC, Diagonal1);
                    return true;
                }

                break;
            case Beta:
                if (known.contains(SideD.ordinal()) && known.contains(Height.ordinal())) {
                    solveRightTriangleSide(Beta, Height, SideD);
                    return true;
                }
                if (known.contains(SideD.ordinal()) && known.contains(SegmentY.ordinal())) {
                    solveRightTriangleSide(Beta, SegmentY, SideD);
                    return true;
                }
                if (known.contains(Height.ordinal()) && known.contains(SegmentY.ordinal())) {
                    solveRightTriangleSide(Beta, Height, SegmentY);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideD.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveSide(Beta);
                    return true;
                }
                if (known.contains(SideB.ordinal()) && known.contains(SideD.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTriangle(target, Beta, SideB, SideD, Diagonal2);
                    return true;
                }

                break;
           
            // The formula from the area is tried first; the rules using right triangles and
            // diagonals come after it.
            case Height:
                // высота H из сторон A, B и площади
                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(Area.ordinal())) {
                    computeHeight();
                    return true;
                }

                if (known.contains(SideC.ordinal()) && known.contains(SegmentX.ordinal())) {
                    // The Height rules that use a segment need a nonzero segment; with a zero
                    // segment the rules using the side and an angle are tried next.
                    if (segmentX != null && !MathUtils.isEqual(segmentX.getValue(), 0.0)) {
                        computeRightTriangle(target, SideC);
                        return true;
                    }
                }
                if (known.contains(SideD.ordinal()) && known.contains(SegmentY.ordinal())) {
                    if (segmentY != null && !MathUtils.isEqual(segmentY.getValue(), 0.0)) {
                        computeRightTriangle(target, SideD);
                        return true;
                    }
                }
                if (known.contains(SideC.ordinal()) && (known.contains(Alpha.ordinal()))) {
                    computeTrigTriangle(target, SideC);
                    return true;
                }
                if (known.contains(SegmentX.ordinal()) && (known.contains(Alpha.ordinal()))) {
                    if (segmentX != null && !MathUtils.isEqual(segmentX.getValue(), 0.0)) {
                        computeTrigTriangle(target, SegmentX);
                        return true;
                    }
                }
                if (known.contains(SideD.ordinal()) && (known.contains(Beta.ordinal()))) {
                    computeTrigTriangle(target, SideD);
                    return true;
                }
                if (known.contains(SegmentY.ordinal()) && (known.contains(Beta.ordinal()))) {
                    if (segmentY != null && !MathUtils.isEqual(segmentY.getValue(), 0.0)) {
                        computeTrigTriangle(target, SegmentY);
                        return true;
                    }
                }
                if ((known.contains(SideA.ordinal())
                        && (known.contains(SegmentY.ordinal())
                        || (shapeType == ShapeType.IsoscelesTrapezoid && known.contains(SegmentX.ordinal()))))
                        && known.contains(Diagonal1.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideA);
                    return true;
                }
                // In a right trapezoid the SegmentX term is not required for this diagonal rule.
                if ((known.contains(SideB.ordinal())
                        && (known.contains(SegmentX.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid)))
                        && known.contains(Diagonal1.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideB);
                    return true;
                }
                if ((known.contains(SideA.ordinal())
                        && (known.contains(SegmentX.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid)))
                        && known.contains(Diagonal2.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideA);
                    return true;
                }
                if (known.contains(SideB.ordinal()) && known.contains(SegmentY.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideB);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTriangleFor(target, Diagonal2);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideD.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTriangleFor(target, Diagonal1);
                    return true;
                }
                // Taken before the general rule below, which would also need SideD.
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(SideC.ordinal())) {
                    computeIsoscelesHeight();
                    return true;
                }

                if (known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(SideD.ordinal())) {
                    computeHeightFromArea();
                    return true;
                }

                break;
            case SegmentX:
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
                    computeIsoscelesSide(SegmentX);
                    return true;
                }

                if (triangleKind == TriangleKind.Right
                        && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
                    if (getThirdParam() == Beta) {
                        applyRightTriangleRule(SegmentX);
                        return true;
                    }
                    // In a right-triangle setup with A and B known, SegmentX comes only from the
                    // Beta configuration; with any other third parameter the search ends here and
                    // the later SegmentX rules are not tried.
                    return false;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(SegmentY.ordinal())) {
                    computeSide(SegmentX);
                    return true;
                }

                if (known.contains(SideC.ordinal()) && known.contains(Height.ordinal())) {
                    computeRightTriangle(target, SideC);
                    return true;
                }

                if (known.contains(SideC.ordinal()) && known.contains(Alpha.ordinal())) {
                    computeTrigTriangle(target, SideC);
                    return true;
                }
                if (known.contains(Height.ordinal()) && known.contains(Alpha.ordinal())) {
                    computeTrigTriangle(target, Height);
                    return true;
                }
                // With all four sides known, solveRightTrapezoid is called whatever the shape type
                // is.
                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(SideD.ordinal())) {
                    solveRightTrapezoid();
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(Alpha.ordinal()) && known.contains(Beta.ordinal())) {
                    solveSegmentX();
                    return true;
                }

                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveIsoscelesFromSide(SideA);
                    return true;
                }
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideB.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveIsoscelesFromSide(SideB);
                    return true;
                }

                if (shapeType != ShapeType.RightTrapezoid && known.contains(Height.ordinal())
                        && known.contains(Diagonal2.ordinal()) && known.contains(SideA.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideA);
                    return true;
                }
                if (shapeType != ShapeType.RightTrapezoid && known.contains(Height.ordinal())
                        && known.contains(Diagonal1.ordinal()) && known.contains(SideB.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideB);
                    return true;
                }
                if (shapeType == ShapeType.IsoscelesTrapezoid && known.contains(Height.ordinal())
                        && known.contains(Diagonal1.ordinal()) && known.contains(SideA.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideA);
                    return true;
                }

                break;
            case SegmentY:
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
                    // For an isosceles shape, SegmentY is not derived from A and B and the search
                    // ends, while SegmentX is derived from the same pair above.
                    return false;
                }
                if (triangleKind == TriangleKind.Right
                        && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
                    if (getThirdParam() == Alpha) {
                        applyRightTriangleRule(SegmentY);
                        return true;
                    }
                    // Mirrors the SegmentX case: only the Alpha configuration yields SegmentY, and
                    // any other third parameter ends the search.
                    return false;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(SegmentX.ordinal())) {
                    computeSide(SegmentY);
                    return true;
                }

                if (known.contains(SideD.ordinal()) && known.contains(Height.ordinal())) {
                    computeRightTriangle(target, SideD);
                    return true;
                }

                if (known.contains(SideD.ordinal()) && known.contains(Beta.ordinal())) {
                    computeTrigTriangle(target, SideD);
                    return true;
                }
                if (known.contains(Height.ordinal()) && known.contains(Beta.ordinal())) {
                    computeTrigTriangle(target, Height);
                    return true;
                }

                if ((known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))
                        && known.contains(Diagonal2.ordinal()) && known.contains(SideB.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideB);
                    return true;
                }

                if ((known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))
                        && known.contains(Diagonal1.ordinal()) && known.contains(SideA.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideA);
                    return true;
                }

                break;

                // Any other variable has no rule here and ends with false.
                default:
                    break;
        }
        return false;
    }
}
