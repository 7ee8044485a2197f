package app.geometry.construction;

import app.Validatable;
import calc.expr.Numeric;
import app.equation.Equation;
import app.equation.GeometrySolverBase;

import java.util.ArrayList;

public class BisectorProofView extends GeometrySolverBase implements Validatable {
    private Numeric pointAX;
    private Numeric pointAY;
    private Numeric pointBX;
    private Equation bisectorAB;
    private Numeric fourthLine2;

    /**
     * Tries to derive one construction property from the property ordinals already in
     * availableProperties. Returns true as soon as one rule fires and its solving step has been
     * dispatched; the PointB branch with no step also counts. Returns false when the property is
     * already available, already shown, or no rule matches. Within each case the rules are tried
     * top to bottom and the first match wins, so reordering branches changes which proof step is
     * produced even when several rules could apply.
     */
    private boolean tryDeriveFact(ConstructionProperty property, ArrayList<Integer> availableProperties) {
        // A property that is already available is never derived again. The list holds boxed
        // Integer ordinals, so this contains() call autoboxes the int and compares by value. The
        // whole method depends on ConstructionProperty ordinals staying stable between the code
        // that fills this list and these lookups.
        if (availableProperties.contains(property.ordinal())) {
            return false;
        }
        // A property already shown is not derived a second time, so the same step is never emitted
        // twice for one property.
        if (isShown(property)) {
            return false;
        }
        // Every case either returns true after dispatching a step or breaks out to the final
        // return false. No case falls through into the next one.
        switch (property) {
            case PointAX: {
                // On a vertical line every point has the same x. A's x can then be read from the
                // stored LineAB object once A's other coordinate is known.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && Conditions.isVerticalLine(getStoredObject(ConstructionProperty.LineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.LineAB);
                    return true;
                }
                // This is the same vertical-line rule as above, but using LineAC, which this code
                // also treats as passing through A. It is tried only when the LineAB rule did not
                // apply.
                if (availableProperties.contains(ConstructionProperty.LineAC.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && Conditions.isVerticalLine(getStoredObject(ConstructionProperty.LineAC.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.LineAC);
                    return true;
                }
                // Needs the length and the other three endpoint coordinates. With only one unknown
                // left, the distance relation can be solved for A's x.
                if (availableProperties.contains(ConstructionProperty.LengthAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())) {
                    solveDistanceBetweenPoints(property);
                    return true;
                }
                // The midpoint relation links A, B and the midpoint on a single axis, for example
                // (Ax + Bx) / 2 = Mx. With Mx = 3 and Bx = 5 this gives Ax = 1. The rule fires
                // only when the y-axis pair (MidpointY, PointBY) is not both available. When it
                // is, other rules or the y-axis case are left to act first.
                if (availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && (!availableProperties.contains(ConstructionProperty.MidpointY.ordinal())
                            || !availableProperties.contains(ConstructionProperty.PointBY.ordinal()))) {
                    solveMidpoint(property);
                    return true;
                }
                // The vector x-component relates A and B on the x axis only. It is used under the
                // same rule as the midpoint branch: it applies only while the y-axis pair is
                // incomplete.
                if (availableProperties.contains(ConstructionProperty.VectorUX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && (!availableProperties.contains(ConstructionProperty.VectorUY.ordinal())
                            || !availableProperties.contains(ConstructionProperty.PointBY.ordinal()))) {
                    // The argument order is the vector component first, then the A coordinate,
                    // then the B coordinate. This order is the same whichever point is the
                    // unknown; the property argument selects the coordinate to solve.
                    solveLinesDistance(property, ConstructionProperty.VectorUX,
                            ConstructionProperty.PointAX, ConstructionProperty.PointBX);
                    return true;
                }
                break;
            }
            case PointAY: {
                // On a horizontal line every point has the same y, so A's y follows from LineAB
                // once A's x is known.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && Conditions.isHorizontalLine(getStoredObject(ConstructionProperty.LineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.LineAB);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.LineAC.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && Conditions.isVerticalLine(getStoredObject(ConstructionProperty.LineAC.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.LineAC);
                    return true;
                }
                // This is the y-axis counterpart of the distance rule. All of A's x and both B
                // coordinates must be present with the length.
                if (availableProperties.contains(ConstructionProperty.LengthAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())) {
                    solveDistanceBetweenPoints(property);
                    return true;
                }
                // The outer condition chooses between the vector rule in the nested branch and the
                // midpoint rule in the else branch. When the outer test passes but the nested
                // vector test does not, no step is produced and the case falls to break.
                if ((availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal()))
                        || !availableProperties.contains(ConstructionProperty.MidpointY.ordinal())
                        || !availableProperties.contains(ConstructionProperty.PointBY.ordinal())) {
                    if (availableProperties.contains(ConstructionProperty.VectorUY.ordinal())
                            && availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                            && (!availableProperties.contains(ConstructionProperty.VectorUX.ordinal())
                                || !availableProperties.contains(ConstructionProperty.PointBX.ordinal()))) {
                        // The vector y-component is given, then A's y, then B's y. This is the
                        // same order used in the PointBY case.
                        solveLinesDistance(property, ConstructionProperty.VectorUY,
                                ConstructionProperty.PointAY, ConstructionProperty.PointBY);
                        return true;
                    }
                } else {
                    solveMidpoint(property);
                    return true;
                }
                break;
            }
            case PointBX: {
                // These are the B-side rules, mirroring those for A. B lies on LineAB, so a
                // vertical LineAB fixes B's x once B's y is known.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && Conditions.isVerticalLine(getStoredObject(ConstructionProperty.LineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.LineAB);
                    return true;
                }
                // For the distance rule on B's x, A must be fully known and B's y must be
                // available.
                if (availableProperties.contains(ConstructionProperty.LengthAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())) {
                    solveDistanceBetweenPoints(property);
                    return true;
                }
                // This midpoint rule uses A's x as the partner coordinate. It fires only while the
                // y-axis pair (MidpointY, PointAY) is incomplete.
                if (availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && (!availableProperties.contains(ConstructionProperty.MidpointY.ordinal())
                            || !availableProperties.contains(ConstructionProperty.PointAY.ordinal()))) {
                    solveMidpoint(property);
                    return true;
                }
                // This passes the same PointAX, PointBX argument order as the A-side vector rule.
                // The property argument selects B as the unknown.
                if (availableProperties.contains(ConstructionProperty.VectorUX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && (!availableProperties.contains(ConstructionProperty.VectorUY.ordinal())
                            || !availableProperties.contains(ConstructionProperty.PointAY.ordinal()))) {
                    solveLinesDistance(property, ConstructionProperty.VectorUX,
                            ConstructionProperty.PointAX, ConstructionProperty.PointBX);
                    return true;
                }
                break;
            }
            case PointBY: {
                // A horizontal LineAB fixes B's y once B's x is known.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && Conditions.isHorizontalLine(getStoredObject(ConstructionProperty.LineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.LineAB);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.LengthAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())) {
                    solveDistanceBetweenPoints(property);
                    return true;
                }
                // This is the y-axis mirror of the PointAY structure. The nested test selects the
                // vector rule, the else branch selects the midpoint rule, and an outer match with
                // no nested match ends in break.
                if ((availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal()))
                        || !availableProperties.contains(ConstructionProperty.MidpointY.ordinal())
                        || !availableProperties.contains(ConstructionProperty.PointAY.ordinal())) {
                    if (availableProperties.contains(ConstructionProperty.VectorUY.ordinal())
                            && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                            && (!availableProperties.contains(ConstructionProperty.VectorUX.ordinal())
                                || !availableProperties.contains(ConstructionProperty.PointAX.ordinal()))) {
                        solveLinesDistance(property, ConstructionProperty.VectorUY,
                                ConstructionProperty.PointAY, ConstructionProperty.PointBY);
                        return true;
                    }
                } else {
                    solveMidpoint(property);
                    return true;
                }
                break;
            }
            case MidpointX: {
                // The midpoint lies on LineAB, so a vertical LineAB gives its x directly once its
                // y is known.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())
                        && Conditions.isVerticalLine(getStoredObject(ConstructionProperty.LineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.LineAB);
                    return true;
                }
                // The midpoint also lies on BisectorAB. When that line is vertical, it fixes the
                // midpoint's x as well.
                if (availableProperties.contains(ConstructionProperty.BisectorAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())
                        && Conditions.isVerticalLine(getStoredObject(ConstructionProperty.BisectorAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.BisectorAB);
                    return true;
                }
                // The midpoint's x is the average of the endpoint x values; for example, Ax = 2
                // and Bx = 6 give 4. This per-axis rule applies only while the y endpoints are not
                // both known. When they are, the whole point is handled by the Midpoint case.
                if (availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && (!availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                            || !availableProperties.contains(ConstructionProperty.PointAY.ordinal()))) {
                    solveMidpointCoordinate(property);
                    return true;
                }
                break;
            }
            case MidpointY: {
                // This is the horizontal-line counterpart for the midpoint's y on LineAB.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && Conditions.isHorizontalLine(getStoredObject(ConstructionProperty.LineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.LineAB);
                    return true;
                }
                // A horizontal BisectorAB through the midpoint fixes the midpoint's y once its x
                // is known.
                if (availableProperties.contains(ConstructionProperty.BisectorAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && Conditions.isHorizontalLine(getStoredObject(ConstructionProperty.BisectorAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.BisectorAB);
                    return true;
                }
                // This averages the endpoint y values, for example Ay = 1 and By = 5 give 3. It
                // fires only while the x endpoints are not both known.
                if (availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && (!availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                            || !availableProperties.contains(ConstructionProperty.PointAX.ordinal()))) {
                    solveMidpointCoordinate(property);
                    return true;
                }
                break;
            }
            case PointZX: {
                // Z lies on ParallelLineAB and on PerpendicularLineAB. Either line, when vertical,
                // fixes Z's x once Z's y is known.
                if (availableProperties.contains(ConstructionProperty.ParallelLineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointZY.ordinal())
                        && Conditions.isVerticalLine(getStoredObject(ConstructionProperty.ParallelLineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.ParallelLineAB);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PerpendicularLineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointZY.ordinal())
                        && Conditions.isVerticalLine(getStoredObject(ConstructionProperty.PerpendicularLineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.PerpendicularLineAB);
                    return true;
                }
                // The distance from Z to LineAB, together with LineAB and Z's y, leaves one
                // unknown. The distance appears as an absolute value, so one given distance can
                // match a position on either side of the line. This is why the dedicated
                // absolute-value step is used.
                if (availableProperties.contains(ConstructionProperty.DistanceFromPointZToLineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointZY.ordinal())) {
                    solveAbsoluteValueDistance(property, ConstructionProperty.LineAB);
                    return true;
                }
                break;
            }
            case PointZY: {
                // This is the horizontal-line counterpart for Z's y on either line through Z.
                if (availableProperties.contains(ConstructionProperty.ParallelLineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointZX.ordinal())
                        && Conditions.isHorizontalLine(getStoredObject(ConstructionProperty.ParallelLineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.ParallelLineAB);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PerpendicularLineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointZX.ordinal())
                        && Conditions.isHorizontalLine(getStoredObject(ConstructionProperty.PerpendicularLineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.PerpendicularLineAB);
                    return true;
                }
                // This is the same absolute-value distance rule, solving for Z's y with Z's x
                // known.
                if (availableProperties.contains(ConstructionProperty.DistanceFromPointZToLineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointZX.ordinal())) {
                    solveAbsoluteValueDistance(property, ConstructionProperty.LineAB);
                    return true;
                }
                break;
            }
            case LengthAB: {
                // The length needs all four endpoint coordinates. The step is built from points A
                // and B as whole objects, not from their single coordinates.
                if (availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())) {
                    addVectors(property.ordinal(), ConstructionProperty.PointA.ordinal(), ConstructionProperty.PointB.ordinal());
                    return true;
                }
                break;
            }
            case DistanceFromPointZToLineAB: {
                // The point-to-line distance needs both Z coordinates and the line. The step uses
                // the whole point Z, addressed by its ordinal.
                if (availableProperties.contains(ConstructionProperty.PointZX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointZY.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAB.ordinal())) {
                    computeDistanceToLine(property.ordinal(), ConstructionProperty.PointZ.ordinal(), ConstructionProperty.LineAB.ordinal());
                    return true;
                }
                break;
            }
            case DistanceBetweenLines: {
                // Both lines must be available. The step receives LineAB first and LineAC second.
                if (availableProperties.contains(ConstructionProperty.LineAC.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAB.ordinal())) {
                    solveLineDistance(property, ConstructionProperty.LineAB, ConstructionProperty.LineAC);
                    return true;
                }
                break;
            }
            case DescriptiveCondition: {
                // Descriptive conditions are tried in this order: the relation between the two
                // lines, then collinearity of A, B and C, then whether Z lies on LineAB. The first
                // rule whose inputs are present decides which description is produced.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAC.ordinal())) {
                    checkLinesRelation(property, ConstructionProperty.LineAB, ConstructionProperty.LineAC);
                    return true;
                }
                // Collinearity needs all six coordinates of A, B and C. Partially known points do
                // not qualify.
                if (availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointCX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointCY.ordinal())) {
                    constructCollinearPoints(property, ConstructionProperty.PointA, ConstructionProperty.PointB, ConstructionProperty.PointC);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PointZX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointZY.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAB.ordinal())) {
                    constructPointOnLine(property, ConstructionProperty.PointZ, ConstructionProperty.LineAB);
                    return true;
                }
                break;
            }
            case AngleBetweenLines: {
                // The angle is taken from the two lines when both are present. Only otherwise is
                // it built from the three points A, B and C.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAC.ordinal())) {
                    solveAngleBetweenLines(property, ConstructionProperty.LineAB, ConstructionProperty.LineAC);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointCX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointCY.ordinal())) {
                    buildAngleBetweenLines(property, ConstructionProperty.PointA, ConstructionProperty.PointB, ConstructionProperty.PointC);
                    return true;
                }
                break;
            }
            case BisectorAB: {
                // The midpoint counts as known when the whole point is available or when both of
                // its coordinates are. In Java, && binds tighter than ||, so the inner pair is
                // grouped before the alternative.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && (availableProperties.contains(ConstructionProperty.Midpoint.ordinal())
                            || availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                                && availableProperties.contains(ConstructionProperty.MidpointY.ordinal()))) {
                    computePerpendicular(property.ordinal(), ConstructionProperty.LineAB.ordinal(), ConstructionProperty.Midpoint.ordinal());
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && (availableProperties.contains(ConstructionProperty.Midpoint.ordinal())
                            || availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                                && availableProperties.contains(ConstructionProperty.MidpointY.ordinal()))) {
                    computePerpendicular(property.ordinal(), ConstructionProperty.LineAB.ordinal(), ConstructionProperty.Midpoint.ordinal());
                    return true;
                }
                // Without LineAB and the midpoint, the bisector is built from both endpoints. The
                // Midpoint ordinal is passed so the step can refer to the midpoint, even though it
                // is not checked as available here.
                if (availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())) {
                    computePerpendicularBisector(property.ordinal(), ConstructionProperty.PointA.ordinal(),
                            ConstructionProperty.PointB.ordinal(), ConstructionProperty.Midpoint.ordinal());
                    return true;
                }
                break;
            }
            case PerpendicularLineAB: {
                // A line through Z perpendicular to LineAB gives PerpendicularLineAB. Z counts as
                // known as a whole point or through both of its coordinates.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && (availableProperties.contains(ConstructionProperty.PointZ.ordinal())
                            || availableProperties.contains(ConstructionProperty.PointZX.ordinal())
                                && availableProperties.contains(ConstructionProperty.PointZY.ordinal()))) {
                    computePerpendicular(property.ordinal(), ConstructionProperty.LineAB.ordinal(), ConstructionProperty.PointZ.ordinal());
                    return true;
                }
                // ParallelLineAB has the same direction as LineAB, so a perpendicular to it
                // through Z is also a valid source for PerpendicularLineAB.
                if (availableProperties.contains(ConstructionProperty.ParallelLineAB.ordinal())
                        && (availableProperties.contains(ConstructionProperty.PointZ.ordinal())
                            || availableProperties.contains(ConstructionProperty.PointZX.ordinal())
                                && availableProperties.contains(ConstructionProperty.PointZY.ordinal()))) {
                    computePerpendicular(property.ordinal(), ConstructionProperty.ParallelLineAB.ordinal(), ConstructionProperty.PointZ.ordinal());
                    return true;
                }
                // BisectorAB is perpendicular to LineAB. A line through Z in the bisector's
                // direction is therefore perpendicular to LineAB, and it is built with the
                // parallel-line step.
                if (availableProperties.contains(ConstructionProperty.BisectorAB.ordinal())
                        && (availableProperties.contains(ConstructionProperty.PointZ.ordinal())
                            || availableProperties.contains(ConstructionProperty.PointZX.ordinal())
                                && availableProperties.contains(ConstructionProperty.PointZY.ordinal()))) {
                    solveParallelLineStep(property, ConstructionProperty.BisectorAB, ConstructionProperty.PointZ);
                    return true;
                }
                break;
            }
            case ParallelLineAB: {
                // The parallel through Z is taken from LineAB directly when it is available.
                // Otherwise it is taken as the perpendicular to one of the lines that are
                // themselves perpendicular to LineAB.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && (availableProperties.contains(ConstructionProperty.PointZ.ordinal())
                            || availableProperties.contains(ConstructionProperty.PointZX.ordinal())
                                && availableProperties.contains(ConstructionProperty.PointZY.ordinal()))) {
                    solveParallelLineStep(property, ConstructionProperty.LineAB, ConstructionProperty.PointZ);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PerpendicularLineAB.ordinal())
                        && (availableProperties.contains(ConstructionProperty.PointZ.ordinal())
                            || availableProperties.contains(ConstructionProperty.PointZX.ordinal())
                                && availableProperties.contains(ConstructionProperty.PointZY.ordinal()))) {
                    computePerpendicular(property.ordinal(), ConstructionProperty.PerpendicularLineAB.ordinal(), ConstructionProperty.PointZ.ordinal());
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.BisectorAB.ordinal())
                        && (availableProperties.contains(ConstructionProperty.PointZ.ordinal())
                            || availableProperties.contains(ConstructionProperty.PointZX.ordinal())
                                && availableProperties.contains(ConstructionProperty.PointZY.ordinal()))) {
                    computePerpendicular(property.ordinal(), ConstructionProperty.BisectorAB.ordinal(), ConstructionProperty.PointZ.ordinal());
                    return true;
                }
                break;
            }
            case LineAB: {
                // LineAB is first sought through two known points. Any two of A, B and the
                // midpoint define the same line, so the pairs are tried in this order: A-B,
                // A-midpoint, midpoint-B.
                if (availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())) {
                    explainIntersection(property, ConstructionProperty.PointA, ConstructionProperty.PointB);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())) {
                    explainIntersection(property, ConstructionProperty.PointA, ConstructionProperty.Midpoint);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())) {
                    explainIntersection(property, ConstructionProperty.Midpoint, ConstructionProperty.PointB);
                    return true;
                }
                // BisectorAB is perpendicular to LineAB. The perpendicular to the bisector through
                // any known point of the segment (A, B or the midpoint) is therefore LineAB.
                if (availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && availableProperties.contains(ConstructionProperty.BisectorAB.ordinal())) {
                    computePerpendicular(property.ordinal(), ConstructionProperty.BisectorAB.ordinal(), ConstructionProperty.PointA.ordinal());
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && availableProperties.contains(ConstructionProperty.BisectorAB.ordinal())) {
                    computePerpendicular(property.ordinal(), ConstructionProperty.BisectorAB.ordinal(), ConstructionProperty.PointB.ordinal());
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())
                        && availableProperties.contains(ConstructionProperty.BisectorAB.ordinal())) {
                    computePerpendicular(property.ordinal(), ConstructionProperty.BisectorAB.ordinal(), ConstructionProperty.Midpoint.ordinal());
                    return true;
                }
                // PerpendicularLineAB is also perpendicular to LineAB. A perpendicular to it
                // through A or B gives back LineAB.
                if (availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PerpendicularLineAB.ordinal())) {
                    computePerpendicular(property.ordinal(), ConstructionProperty.PerpendicularLineAB.ordinal(), ConstructionProperty.PointA.ordinal());
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PerpendicularLineAB.ordinal())) {
                    computePerpendicular(property.ordinal(), ConstructionProperty.PerpendicularLineAB.ordinal(), ConstructionProperty.PointB.ordinal());
                    return true;
                }
                // LineAB is the line parallel to ParallelLineAB through A, or else through B. Each
                // point counts as known whole or through both of its coordinates.
                if (availableProperties.contains(ConstructionProperty.ParallelLineAB.ordinal())
                        && (availableProperties.contains(ConstructionProperty.PointA.ordinal())
                            || availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                                && availableProperties.contains(ConstructionProperty.PointAY.ordinal()))) {
                    solveParallelLineStep(property, ConstructionProperty.ParallelLineAB, ConstructionProperty.PointA);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.ParallelLineAB.ordinal())
                        && (availableProperties.contains(ConstructionProperty.PointB.ordinal())
                            || availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                                && availableProperties.contains(ConstructionProperty.PointBY.ordinal()))) {
                    solveParallelLineStep(property, ConstructionProperty.ParallelLineAB, ConstructionProperty.PointB);
                    return true;
                }
                // Two points of the segment that share a coordinate give an axis-parallel line.
                // For example, A = (4, 1) and B = (4, 7) give x = 4. The value check runs only
                // after both availability checks, because && short-circuits.
                if (availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && haveEqualValues(ConstructionProperty.PointAX, ConstructionProperty.PointBX)) {
                    solveSameCoordinateLine(property, ConstructionProperty.PointAX, ConstructionProperty.PointBX);
                    return true;
                }
                // Equal y values give a horizontal line, for example y = 2 when Ay = By = 2.
                if (availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && haveEqualValues(ConstructionProperty.PointAY, ConstructionProperty.PointBY)) {
                    solveSameCoordinateLine(property, ConstructionProperty.PointAY, ConstructionProperty.PointBY);
                    return true;
                }
                // The midpoint lies on LineAB, so a shared coordinate between A and the midpoint,
                // or between B and the midpoint, also fixes an axis-parallel LineAB.
                if (availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && haveEqualValues(ConstructionProperty.PointAX, ConstructionProperty.MidpointX)) {
                    solveSameCoordinateLine(property, ConstructionProperty.PointAX, ConstructionProperty.MidpointX);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())
                        && haveEqualValues(ConstructionProperty.PointAY, ConstructionProperty.MidpointY)) {
                    solveSameCoordinateLine(property, ConstructionProperty.PointAY, ConstructionProperty.MidpointY);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && haveEqualValues(ConstructionProperty.PointBX, ConstructionProperty.MidpointX)) {
                    solveSameCoordinateLine(property, ConstructionProperty.PointBX, ConstructionProperty.MidpointX);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())
                        && haveEqualValues(ConstructionProperty.PointBY, ConstructionProperty.MidpointY)) {
                    solveSameCoordinateLine(property, ConstructionProperty.PointBY, ConstructionProperty.MidpointY);
                    return true;
                }
                // With LineAC, a point A shared by both lines, and the angle between them, LineAB
                // follows as the line through A at that angle to LineAC.
                if (availableProperties.contains(ConstructionProperty.LineAC.ordinal())
                        && (availableProperties.contains(ConstructionProperty.PointA.ordinal())
                            || availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                                && availableProperties.contains(ConstructionProperty.PointAY.ordinal()))
                        && availableProperties.contains(ConstructionProperty.AngleBetweenLines.ordinal())) {
                    solveAngle(property, ConstructionProperty.AngleBetweenLines, ConstructionProperty.LineAC, ConstructionProperty.PointA);
                    return true;
                }
                // A known distance between the lines means LineAB is taken as parallel to LineAC
                // at that distance.
                if (availableProperties.contains(ConstructionProperty.LineAC.ordinal())
                        && availableProperties.contains(ConstructionProperty.DistanceBetweenLines.ordinal())) {
                    solveParallel(property, ConstructionProperty.LineAC, ConstructionProperty.DistanceBetweenLines);
                    return true;
                }
                break;
            }
            case LineABReflected: {
                // The reflected line is tried from the vector U first, then from the midpoint,
                // then from the bisector. The first complete set of inputs wins.
                if (availableProperties.contains(ConstructionProperty.VectorUX.ordinal())
                        && availableProperties.contains(ConstructionProperty.VectorUY.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAB.ordinal())) {
                    solveReflectedLineVector(property, ConstructionProperty.LineAB, ConstructionProperty.VectorU);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAB.ordinal())) {
                    checkPointSymmetry(property, ConstructionProperty.LineAB, ConstructionProperty.Midpoint);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.BisectorAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAB.ordinal())) {
                    reflectLineAcrossLine(property, ConstructionProperty.LineAB, ConstructionProperty.BisectorAB);
                    return true;
                }
                break;
            }
            case LineAC: {
                // This mirrors the LineAB rules: the angle rule needs LineAB, point A and the
                // angle, and the parallel rule needs LineAB and the distance.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && (availableProperties.contains(ConstructionProperty.PointA.ordinal())
                            || availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                                && availableProperties.contains(ConstructionProperty.PointAY.ordinal()))
                        && availableProperties.contains(ConstructionProperty.AngleBetweenLines.ordinal())) {
                    solveAngle(property, ConstructionProperty.AngleBetweenLines, ConstructionProperty.LineAB, ConstructionProperty.PointA);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.DistanceBetweenLines.ordinal())) {
                    solveParallel(property, ConstructionProperty.LineAB, ConstructionProperty.DistanceBetweenLines);
                    return true;
                }
                break;
            }
            case LineAngleBisector: {
                // The angle bisector comes from the two lines when both are present. Otherwise it
                // needs all six coordinates of A, B and C.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAC.ordinal())) {
                    addBisectorProof(property, ConstructionProperty.LineAB, ConstructionProperty.LineAC);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointCX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointCY.ordinal())) {
                    solveAngleBisector(property, ConstructionProperty.PointA, ConstructionProperty.PointB, ConstructionProperty.PointC);
                    return true;
                }
                break;
            }
            case VectorUX: {
                // The vector x-component is derived from the endpoint x values only while the y
                // endpoints are not both known. When they are, the VectorU case covers the whole
                // vector.
                if (availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && (!availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                            || !availableProperties.contains(ConstructionProperty.PointAY.ordinal()))) {
                    constructSegmentRelation(property, ConstructionProperty.PointAX, ConstructionProperty.PointBX);
                    return true;
                }
                break;
            }
            case VectorUY: {
                // The y-component follows the same rule: it is used only while the x endpoints are
                // not both known.
                if (availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && (!availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                            || !availableProperties.contains(ConstructionProperty.PointAX.ordinal()))) {
                    constructSegmentRelation(property, ConstructionProperty.PointAY, ConstructionProperty.PointBY);
                    return true;
                }
                break;
            }
            case PointA: {
                // A is the reflection of B through the midpoint, coordinate by coordinate A = 2M -
                // B. For example, M = (3, 3) and B = (5, 4) give A = (1, 2).
                if (availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())) {
                    computeReflection(property.ordinal(), ConstructionProperty.Midpoint.ordinal(), ConstructionProperty.PointB.ordinal());
                    return true;
                }
                // The bisector object must report isComplete before matchesPoints runs. &&
                // short-circuits, so matchesPoints is never called on an incomplete bisector.
                if (availableProperties.contains(ConstructionProperty.BisectorAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && bisectorAB.isComplete()
                        && Conditions.matchesPoints(bisectorAB, pointBX, fourthLine2)) {
                    computePointProjection(property.ordinal(), ConstructionProperty.BisectorAB.ordinal(), ConstructionProperty.PointB.ordinal());
                    return true;
                }
                // A lies on LineAB at distance LengthAB from B, so the line, the length and both B
                // coordinates are all required.
                if (availableProperties.contains(ConstructionProperty.LengthAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())) {
                    constructPointFromDistance(property, ConstructionProperty.LineAB, ConstructionProperty.PointB);
                    return true;
                }
                // A is recovered by translating B back by the vector U. The arguments keep the A,
                // B, U order used in the PointB case as well.
                if (availableProperties.contains(ConstructionProperty.VectorUX.ordinal())
                        && availableProperties.contains(ConstructionProperty.VectorUY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())) {
                    computeTranslation(property.ordinal(), ConstructionProperty.PointA.ordinal(),
                            ConstructionProperty.PointB.ordinal(), ConstructionProperty.VectorU.ordinal());
                    return true;
                }
                // The length, the line and the midpoint are enough to place A on LineAB.
                if (availableProperties.contains(ConstructionProperty.LengthAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())) {
                    constructMidpoint(property, ConstructionProperty.PointB, ConstructionProperty.LineAB);
                    return true;
                }
                // As a last resort, A is taken as the intersection of LineAB and LineAC, the point
                // both lines share.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAC.ordinal())) {
                    computeLineIntersection(property.ordinal(), ConstructionProperty.LineAB.ordinal(), ConstructionProperty.LineAC.ordinal());
                    return true;
                }
                break;
            }
            case PointB: {
                if (availableProperties.contains(ConstructionProperty.LengthAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())) {
                    // Counted as derived without adding a step.
                    return true;
                }
                // B is the reflection of A through the midpoint, B = 2M - A. For example, M = (3,
                // 3) and A = (1, 2) give B = (5, 4).
                if (availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())) {
                    computeReflection(property.ordinal(), ConstructionProperty.Midpoint.ordinal(), ConstructionProperty.PointA.ordinal());
                    return true;
                }
                // This needs a complete bisector that matches A's coordinates before B is
                // projected from A across it.
                if (availableProperties.contains(ConstructionProperty.BisectorAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && bisectorAB.isComplete()
                        && Conditions.matchesPoints(bisectorAB, pointAX, pointAY)) {
                    computePointProjection(property.ordinal(), ConstructionProperty.BisectorAB.ordinal(), ConstructionProperty.PointA.ordinal());
                    return true;
                }
                // B lies on LineAB at distance LengthAB from A, so the line, the length and both A
                // coordinates are required.
                if (availableProperties.contains(ConstructionProperty.LengthAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())) {
                    constructPointFromDistance(property, ConstructionProperty.LineAB, ConstructionProperty.PointA);
                    return true;
                }
                // B is found by translating A by the vector U. The argument order A, B, U is the
                // same as in the PointA case.
                if (availableProperties.contains(ConstructionProperty.VectorUX.ordinal())
                        && availableProperties.contains(ConstructionProperty.VectorUY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())) {
                    computeTranslation(property.ordinal(), ConstructionProperty.PointA.ordinal(),
                            ConstructionProperty.PointB.ordinal(), ConstructionProperty.VectorU.ordinal());
                    return true;
                }
                break;
            }
            case Midpoint: {
                // The midpoint as a whole point needs all four endpoint coordinates. Otherwise it
                // is the intersection of LineAB with BisectorAB, since the bisector crosses the
                // segment at its midpoint.
                if (availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())) {
                    computeMidpoint(property.ordinal(), ConstructionProperty.PointA.ordinal(), ConstructionProperty.PointB.ordinal());
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.BisectorAB.ordinal())) {
                    computeLineIntersection(property.ordinal(), ConstructionProperty.LineAB.ordinal(), ConstructionProperty.BisectorAB.ordinal());
                    return true;
                }
                break;
            }
            case PointZ: {
                // Z lies on both the parallel and the perpendicular line. These lines are not
                // parallel to each other, so their single intersection is Z.
                if (availableProperties.contains(ConstructionProperty.ParallelLineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PerpendicularLineAB.ordinal())) {
                    computeLineIntersection(property.ordinal(), ConstructionProperty.ParallelLineAB.ordinal(), ConstructionProperty.PerpendicularLineAB.ordinal());
                    return true;
                }
                break;
            }
            case VectorU: {
                // The vector needs all four endpoint coordinates. If any one is missing, the break
                // leads to the final return false.
                if (!availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        || !availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        || !availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        || !availableProperties.contains(ConstructionProperty.PointBY.ordinal())) {
                    break;
                }
                computeSubtraction(property.ordinal(), ConstructionProperty.PointA.ordinal(), ConstructionProperty.PointB.ordinal());
                return true;
            }
            // Properties with no derivation rule are never derived.
            default:
                return false;
        }
        // This is reached only through a break, when a case found no rule whose inputs are all
        // available.
        return false;
    }

}
