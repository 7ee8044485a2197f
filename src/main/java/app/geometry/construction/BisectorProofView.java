package app.geometry.construction;

import app.Validatable;
import app.equation.Equation;
import app.equation.GeometrySolverBase;
import app.equation.TermTriple;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import app.i18n.Translator;
import java.util.ArrayList;
import android.util.Pair;
import app.PolynomialFormatter;
import app.RelationOperator;
import app.TermTable;
import app.TextStyle;
import app.equation.EquationSolver;
import app.equation.Term;
import app.equation.Formulas2;
import app.equation.VectorProblem;
import app.equation.VectorQuantity;
import calc.expr.EntryType;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.ExpressionFormatter;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.Rational;
import calc.expr.TextValue;
import calc.expr.Variable;
import app.ErrorLog;
import calc.expr.ExpressionSet;
import calc.expr.TokenTags;
import calc.expr.TrigFunction;
import app.TermState;
import app.equation.line.LineSolver;
import calc.expr.Fraction;
import app.equation.GeneralForm;
import app.Message;
import calc.expr.Bounds;
import app.ExpressionToken;
import app.geometry.theorem.Theorem;
import app.geometry.theorem.TheoremLabels;
import app.equation.CoefficientSlot;
import app.equation.EquationSolver2;
import app.ExpressionFlag;
import app.ValueType;
import app.equation.ColorPalette;
import java.util.LinkedHashMap;

public class BisectorProofView extends GeometrySolverBase implements Validatable {
    private Numeric descriptiveCondition2;
    private Numeric lengthAB;
    private Numeric auxLineC;
    private Numeric distanceBetweenLines;
    private Numeric auxLineB;
    private Numeric angleBetweenLines;
    private Numeric firstValue;
    private Numeric perpendicularDistance;
    private Numeric distanceFromPointZToLineAB2;
    private Numeric pointAX;
    private Numeric pointAY;
    private Numeric lineAC;
    private Numeric lineX;
    private Numeric lineY;
    private Numeric lineAngleBisector;
    private Numeric pointBY;
    private Numeric pointBX;
    private ConstructionProperty activeStep;
    private Numeric midpointY;
    private Numeric midpointX;
    private Numeric distanceCondition;
    private Numeric fourthLine;
    private Numeric midpointCondition;
    private final ConstructionType problemType;
    private final GeometryFormulas builder;
    private Equation lineAB;
    private Equation lineABResult;
    private Equation bisectorAB;
    private Equation angleInfo;
    private Equation perpendicularLineAB;
    private Equation parallelLineAB;
    private Equation lineABReflected;
    private Equation lineAC2;
    private Equation lineACResult;
    private Equation lineAngleBisector2;
    private Equation lineAngleBisectorResult;
    private Equation errorInfo;

    private calc.expr.Numeric storedAX;
    private calc.expr.Numeric storedAY;
    private calc.expr.Numeric storedBX;
    private calc.expr.Numeric storedBY;
    private calc.expr.Numeric storedCX;
    private calc.expr.Numeric storedCY;
    private calc.expr.Numeric storedMidpointX;
    private calc.expr.Numeric storedMidpointY;
    private calc.expr.Numeric storedZX;
    private calc.expr.Numeric storedZY;
    private TermTriple vectorU;
    private Equation lineEquation;

    public BisectorProofView(final ConstructionType problemType) {
        this(problemType, GeometryFormulas.createFormulaTemplates());
    }

    // An object becomes visible once one of the objects it is built from is visible.
    private void addVisible(final int index) {
        // Both dependencies are looked up through formulas; either one being visible is enough,
        // and an index already present is never added twice.
        if (!inputs.contains(index) && (inputs.contains(builder.getXCoordinate(index)) || inputs.contains(builder.getYCoordinate(index)))) {
            inputs.add(index);
        }
    }

    private void setStoredObject(final int index, final Equation equation) {
        // Indexes are taken as ConstructionProperty ordinals; an index outside the enum range
        // throws ArrayIndexOutOfBoundsException here.
        switch (ConstructionProperty.values()[index]) {
            case PerpendicularLineAB:
                perpendicularLineAB = equation;
                break;
            case LineAB:
                lineAB = equation;
                break;
            case LineABReflected:
                lineABReflected = equation;
                break;
            case LineAC:
                lineAC2 = equation;
                break;
            case LineAngleBisector:
                lineAngleBisector2 = equation;
                break;
            case BisectorAB:
                bisectorAB = equation;
                break;
            case ParallelLineAB:
                parallelLineAB = equation;
                break;
            // Properties without a stored equation are ignored, so setting one has no effect.
            default:
                break;
        }
    }

    /**
     * Each point goes through addVisible, so it only becomes visible if one of its dependencies is
     * already visible.
     */
    private void addDefaultPoints() {
        addVisible(ConstructionProperty.PointA.ordinal());
        addVisible(ConstructionProperty.PointB.ordinal());
        addVisible(ConstructionProperty.PointC.ordinal());
        addVisible(ConstructionProperty.Midpoint.ordinal());
        addVisible(ConstructionProperty.PointZ.ordinal());
    }

    /**
     * A property with no numeric value never counts as equal, even when the other one is also
     * missing.
     */
    private boolean haveEqualValues(final ConstructionProperty first, final ConstructionProperty second) {
        final Numeric f1 = getCellContent(first.ordinal());
        final Numeric f2 = getCellContent(second.ordinal());
        // Values are compared through MathUtils.isEqual rather than with ==.
        return (f1 != null && f2 != null && MathUtils.isEqual(f1.getValue(), f2.getValue()));
    }

    /**
     * A property is shown when it is valid, is not a point or vector coordinate, is not the active
     * step and is not a base object.
     */
    private boolean isShown(final ConstructionProperty ConstructionProperty) {
        // A null activeStep excludes nothing, so every other valid property can be shown.
        if ((hasCell(ConstructionProperty.ordinal()) && (!isPointXCoordinate(ConstructionProperty.ordinal()) && !isPointYCoordinate(ConstructionProperty.ordinal()) && !isVectorXCoordinate(ConstructionProperty.ordinal()) && !isVectorYCoordinate(ConstructionProperty.ordinal()))
        ) && (activeStep == null || ConstructionProperty != activeStep) && !isBaseObject(ConstructionProperty)
        ) {
            return true;
        }

        // Coordinates are shown when the point or vector they belong to is in use.
        return (isPointXCoordinate(ConstructionProperty.ordinal()) || isPointYCoordinate(ConstructionProperty.ordinal())) && (inputs.contains(builder.mapCoordinateToPoint(ConstructionProperty.ordinal())))
                || ((isVectorXCoordinate(ConstructionProperty.ordinal()) || isVectorYCoordinate(ConstructionProperty.ordinal())) && (inputs.contains(builder.mapVectorComponentToVector(ConstructionProperty.ordinal()))));
    }

    /**
     * The returned title is the translation of a fixed key; construction types not listed here get
     * null.
     */
    public static String getTitle(final ConstructionType problemType) {
        switch (problemType) {
            case Segment:
                return Translator.translate("Odcinek");
            case TwoPoints:
                return Translator.translate("Dwa punkty");
            case DistanceFromPointToLine:
                return Translator.translate("Odległość punktu od prostej");
            case TwoLines:
                return Translator.translate("Dwie proste");
            default:
                return null;
        }
    }

    /**
     * This mirrors setStoredObject case for case, so a property added to one switch must also be
     * added to the other.
     */
    private Equation getStoredObject(final int index) {
        switch (ConstructionProperty.values()[index]) {
            case PerpendicularLineAB:
                return perpendicularLineAB;
            case LineAB:
                return lineAB;
            case LineABReflected:
                return lineABReflected;
            case LineAC:
                return lineAC2;
            case LineAngleBisector:
                return lineAngleBisector2;
            case BisectorAB:
                return bisectorAB;
            case ParallelLineAB:
                return parallelLineAB;
        }

        // Reached for every property without a stored equation, as well as for a stored field that
        // is still unset.
        return null;
    }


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
                // When LineAB contains x, A's x can be solved from the stored LineAB object once
                // A's other coordinate is known.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && geometry.lineContainsX(getStoredObject(ConstructionProperty.LineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.LineAB);
                    return true;
                }
                // This is the same rule as above, but using LineAC, which this code
                // also treats as passing through A. It is tried only when the LineAB rule did not
                // apply.
                if (availableProperties.contains(ConstructionProperty.LineAC.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && geometry.lineContainsX(getStoredObject(ConstructionProperty.LineAC.ordinal()))) {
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
                // When LineAB contains y, A's y follows from LineAB once A's x is known.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && geometry.lineContainsY(getStoredObject(ConstructionProperty.LineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.LineAB);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.LineAC.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && geometry.lineContainsX(getStoredObject(ConstructionProperty.LineAC.ordinal()))) {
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
                // LineAB that contains x gives B's x once B's y is known.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && geometry.lineContainsX(getStoredObject(ConstructionProperty.LineAB.ordinal()))) {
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
                // A LineAB that contains y gives B's y once B's x is known.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && geometry.lineContainsY(getStoredObject(ConstructionProperty.LineAB.ordinal()))) {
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
                // The midpoint lies on LineAB, so a LineAB that contains x gives its x once its y
                // is known.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())
                        && geometry.lineContainsX(getStoredObject(ConstructionProperty.LineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.LineAB);
                    return true;
                }
                // The midpoint also lies on BisectorAB. When that line contains x, it gives the
                // midpoint's x as well.
                if (availableProperties.contains(ConstructionProperty.BisectorAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())
                        && geometry.lineContainsX(getStoredObject(ConstructionProperty.BisectorAB.ordinal()))) {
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
                    buildMidpoint(property);
                    return true;
                }
                break;
            }
            case MidpointY: {
                // This is the y counterpart for the midpoint's y on LineAB.
                if (availableProperties.contains(ConstructionProperty.LineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && geometry.lineContainsY(getStoredObject(ConstructionProperty.LineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.LineAB);
                    return true;
                }
                // A BisectorAB through the midpoint that contains y gives the midpoint's y once
                // its x is known.
                if (availableProperties.contains(ConstructionProperty.BisectorAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && geometry.lineContainsY(getStoredObject(ConstructionProperty.BisectorAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.BisectorAB);
                    return true;
                }
                // This averages the endpoint y values, for example Ay = 1 and By = 5 give 3. It
                // fires only while the x endpoints are not both known.
                if (availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && (!availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                            || !availableProperties.contains(ConstructionProperty.PointAX.ordinal()))) {
                    buildMidpoint(property);
                    return true;
                }
                break;
            }
            case PointZX: {
                // Z lies on ParallelLineAB and on PerpendicularLineAB. Either line, when it
                // contains x, gives Z's x once Z's y is known.
                if (availableProperties.contains(ConstructionProperty.ParallelLineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointZY.ordinal())
                        && geometry.lineContainsX(getStoredObject(ConstructionProperty.ParallelLineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.ParallelLineAB);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PerpendicularLineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointZY.ordinal())
                        && geometry.lineContainsX(getStoredObject(ConstructionProperty.PerpendicularLineAB.ordinal()))) {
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
                // This is the y counterpart for Z's y on either line through Z.
                if (availableProperties.contains(ConstructionProperty.ParallelLineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointZX.ordinal())
                        && geometry.lineContainsY(getStoredObject(ConstructionProperty.ParallelLineAB.ordinal()))) {
                    solvePointCoordinate(property, ConstructionProperty.ParallelLineAB);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PerpendicularLineAB.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointZX.ordinal())
                        && geometry.lineContainsY(getStoredObject(ConstructionProperty.PerpendicularLineAB.ordinal()))) {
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
                    explainReflection(property, ConstructionProperty.PointA, ConstructionProperty.PointB);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PointAX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointAY.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())) {
                    explainReflection(property, ConstructionProperty.PointA, ConstructionProperty.Midpoint);
                    return true;
                }
                if (availableProperties.contains(ConstructionProperty.PointBX.ordinal())
                        && availableProperties.contains(ConstructionProperty.PointBY.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointX.ordinal())
                        && availableProperties.contains(ConstructionProperty.MidpointY.ordinal())) {
                    explainReflection(property, ConstructionProperty.Midpoint, ConstructionProperty.PointB);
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
                    buildLineTransform(property, ConstructionProperty.LineAB, ConstructionProperty.VectorU);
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
                    explainIntersection(property, ConstructionProperty.LineAB, ConstructionProperty.BisectorAB);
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
                        && geometry.pointLiesOnLine(bisectorAB, pointBX, pointBY)) {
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
                        && geometry.pointLiesOnLine(bisectorAB, pointAX, pointAY)) {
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

 /**
  * This solves the intercept b of y=ax+b from the given slope term and one point, then stores
  * y=... in the cell. linearTerm is changed in place.
  */
 private void showPointOnLineWithSlope(int cell,Term linearTerm,Numeric resultX,Numeric resultY,ConstructionProperty lineProp,ConstructionProperty fromProp,ConstructionProperty pointProp)
 {Variable b=new Variable("b",new String[]{"b"});
  addExplanation(cell,new ExpressionFormatter().format(Translator.translate("Wstawiamy do równania współrzędne punktu %s oraz współczynnik kierunkowy i obliczamy %s"),cells.termValues(pointProp.ordinal()),new String[]{b.getName()}));
  TermTable table=new TermTable();table.setTerm(0,b.toStrings());
  PolynomialFormatter polyFormatter=new PolynomialFormatter(table);
  EquationSolver solver=EquationSolver.fromTokens(builder.buildLineCoefficientFormulaWithSubstitutions(lineProp.ordinal(),fromProp.ordinal(),linearTerm.getCoefficient(),b,resultX,resultY).getValues(),polyFormatter);
  solver.setVariables(table.getTerm(0));
  ArrayList<MathDocument> subsolutions=solver.solve();
  // Index 1 of the solver's result list is the document that gets shown. The same index is used
  // for every solver in this class.
  getCalculations(cell).addDocument(subsolutions.get(1));
  if (solver.hasSolution())
  {linearTerm.setConstant(solver.getSolutionExpression());
   linearTerm.recompute();
   linearTerm.simplify();
   Equation equation=new Equation(new Variable("y"),linearTerm.getSource(),RelationOperator.Equal);
   setStoredObject(cell,equation);
   getCalculations(cell).addEntry(new MathEntry(builder.joinEquation(equation.getLhs().toStrings(),equation.getRhs().toStrings()),EntryType.Result));
  }

 }

 /**
  * This reflects a point across a line by running a separate ReflectPointAboutLine model. It puts
  * the point in as A and the line as BisectorAB, then reads the image back as B.
  */
 private Pair<Numeric,Numeric> reflectPointAboutLine(int cell,Equation lineEquation,Numeric px,Numeric py,ConstructionProperty lineProp,ConstructionProperty pointProp)
 {BisectorProofView proof=createReflectionModel();
  ConstructionProperty point=ConstructionProperty.PointB;
  proof.setActiveStep(point);
  // Auto-update is switched off while point A's coordinates are set and switched back on before
  // the line is evaluated. The recomputation therefore runs once, after both coordinates and the
  // line are known.
  proof.setAutoUpdate(false);
  proof.evaluateRange(ConstructionProperty.PointA.ordinal(),px,py);
  proof.setAutoUpdate(true);
  // The line's sides are cloned so that the helper model cannot alter the caller's equation.
  proof.evaluateWithOperator(ConstructionProperty.BisectorAB.ordinal(),lineEquation.getLhs().clone(),lineEquation.getRhs().clone(),RelationOperator.Equal);
  // If the helper model could not find both coordinates of B, null is returned before anything is
  // appended to this cell's document, so the caller must handle a null pair.
  if (!proof.hasBothCoords(point.ordinal())) return null;
  proof.resolveTermReferences(point.ordinal());
  Pair<Numeric,Numeric> mirror=new Pair<Numeric,Numeric>(proof.getPointBX(),proof.getPointBY());
  TextValue comment=new ExpressionFormatter().format(Translator.translate("Przekształcamy punkt %s względem prostej %s"),cells.termValues(pointProp.ordinal()),cells.termValues(lineProp.ordinal()));
  MathDocument document=getCalculations(cell);
  int entryIndex=document.getEntryCount();
  // The reflection model's document for point B is appended starting at entry 0. entryIndex was
  // read before the append, so it points at the first entry copied in, and the comment set next
  // lands on that entry.
  appendTerms(cell,proof.getCalculations(point.ordinal()),0,true);
  // the first appended entry carries the explanation of the reflection
  document.getEntry(entryIndex).setRightValue(comment);
  return mirror;
 }

 private Pair<Numeric,Numeric> reflectPointAboutPoint(int cell,Numeric pointX,Numeric pointY,Numeric center1,Numeric center2,ConstructionProperty centerProp,ConstructionProperty pointProp,ConstructionProperty resultProps)
 {
  MathDocument document=getCalculations(cell);
  TextValue comment1=new ExpressionFormatter().format(Translator.translate("Przekształcamy punkt %s względem środka symetrii %s"),cells.termValues(pointProp.ordinal()),cells.termValues(centerProp.ordinal()));
  document.addEntry(new MathEntry(builder.buildDifferenceForm(resultProps.ordinal(),centerProp.ordinal(),pointProp.ordinal()),comment1));
  document.addEntry(new MathEntry(builder.buildDifferenceFormNumeric(resultProps.ordinal(),centerProp.ordinal(),pointProp.ordinal(),center1,center2,pointX,pointY)));
  // Each mirrored coordinate is built as the center coordinate raised to the power 2, plus the
  // point's coordinate, using Expression.power and Expression.sum. For center x 3 and point x 1
  // the value is 3^2+1, which is 10. The pair that is returned is also the one shown by the
  // midpoint formula entry that follows.
  Pair<Numeric,Numeric> mirrorPoint=new Pair<Numeric,Numeric>(Expression.subtract(Expression.multiply(center1,new Rational(2L)),pointX),Expression.subtract(Expression.multiply(center2,new Rational(2L)),pointY));
  document.addEntry(new MathEntry(builder.buildPairEquationNumeric(resultProps.ordinal(),mirrorPoint.first,mirrorPoint.second)));
  return mirrorPoint;
 }

 /**
  * This builds the term table for the reflection helper. It names only the line, bisector, point
  * A, point B and midpoint cells that the helper uses, each labelled with its own
  * ConstructionProperty label.
  */
 private BisectorProofView createReflectionModel()
 {
  TermTable table=GeometryFormulas.createFormulaTemplates();
  ConstructionProperty prop=ConstructionProperty.LineAB       ;table.setTermName(prop.ordinal(),cells.termValues(prop.ordinal()));
  prop=ConstructionProperty.BisectorAB       ;table.setTermName(prop.ordinal(),cells.termValues(prop.ordinal()));
  prop=ConstructionProperty.PointA          ;table.setTermName(prop.ordinal(),cells.termValues(prop.ordinal()));
  prop=ConstructionProperty.PointAX          ;table.setTermName(prop.ordinal(),cells.termValues(prop.ordinal()));
  prop=ConstructionProperty.PointAY          ;table.setTermName(prop.ordinal(),cells.termValues(prop.ordinal()));
  prop=ConstructionProperty.PointB          ;table.setTermName(prop.ordinal(),cells.termValues(prop.ordinal()));
  prop=ConstructionProperty.PointBX          ;table.setTermName(prop.ordinal(),cells.termValues(prop.ordinal()));
  prop=ConstructionProperty.PointBY          ;table.setTermName(prop.ordinal(),cells.termValues(prop.ordinal()));
  prop=ConstructionProperty.Midpoint        ;table.setTermName(prop.ordinal(),cells.termValues(prop.ordinal()));
  prop=ConstructionProperty.MidpointX        ;table.setTermName(prop.ordinal(),cells.termValues(prop.ordinal()));
  prop=ConstructionProperty.MidpointY        ;table.setTermName(prop.ordinal(),cells.termValues(prop.ordinal()));
  return new BisectorProofView(ConstructionType.ReflectPointAboutLine,table);
 }

 private VectorProblem createVectorDescription()
 {VectorProblem.Mode mode=VectorProblem.Mode.General;
  TermTable table=Formulas2.createTemplate(mode,false);
  table.copyTerm(VectorQuantity.AngleBetweenUAndV.ordinal(),cells.getTerm(ConstructionProperty.AngleBetweenLines.ordinal()));
  table.copyTerm(VectorQuantity.UxCoordinate.ordinal(),cells.getTerm(ConstructionProperty.VectorUX.ordinal()));
  table.copyTerm(VectorQuantity.UyCoordinate.ordinal(),cells.getTerm(ConstructionProperty.VectorUY.ordinal()));
  table.copyTerm(VectorQuantity.VxCoordinate.ordinal(),cells.getTerm(ConstructionProperty.VectorVX.ordinal()));
  table.copyTerm(VectorQuantity.VyCoordinate.ordinal(),cells.getTerm(ConstructionProperty.VectorVY.ordinal()));
  return new VectorProblem  (mode,table,false);
 }

 private boolean isBaseObject(ConstructionProperty property)
 {return property==ConstructionProperty.Midpoint||property==ConstructionProperty.LineAB;
 }

 private boolean isVectorXCoordinate(int cell)
 {
  switch (ConstructionProperty.values()[cell])
  {case VectorUX:
   case VectorVX:return true;
   default:return false;
  }
 }

 private boolean isVectorYCoordinate(int cell)
 {
  switch (ConstructionProperty.values()[cell])
  {case VectorUY:
   case VectorVY:return true;
   default:return false;
  }
 }

 /**
  * This builds the line that is parallel to lineProp and passes through pointProp, in the
  * parallelProp cell. It covers the coincident, sloped, horizontal and vertical cases.
  */
 private void solveParallelLineStep(ConstructionProperty parallelProp,ConstructionProperty lineProp,ConstructionProperty pointProp)
 {
  Equation bisector=getStoredObject(lineProp.ordinal());
  // This returns without resetting the cell when the point lacks either coordinate or the line has
  // no stored, complete equation, so the old content stays.
  if (!hasBothCoords(pointProp.ordinal())||bisector==null||bisector.getLhs()==null||bisector.getRhs()==null) return;
  Numeric px=getOriginalX(pointProp.ordinal()),py=getOriginalY(pointProp.ordinal());
  int cell=parallelProp.ordinal();
  beginCalculation(cell);
  MathDocument document=getCalculations(cell);
  Equation equation=new Equation(bisector.getLhs().clone(),bisector.getRhs().clone(),bisector.getRelation());
  Numeric edge=Expression.sum(equation.getLhs(),equation.getRhs());
  boolean varY=ExpressionCheck.hasVariable(edge,"y");
  boolean varX=ExpressionCheck.hasVariable(edge,"x");
  // When the line has no y, the third argument asks the solver to solve for x instead, which gives
  // the vertical form x=c.
  EquationSolver solver=EquationSolver.create(equation.getLhs(),equation.getRhs(),!varY);
  ArrayList<MathDocument> documents=solver.solve();
  // The result is written as the solver's variable equal to its solution, such as y=mx+k, so its
  // right side can be read as a term in x in the sloped branch.
  Equation result=new Equation(new Variable(solver.getVariables().getFirst(),solver.getVariables().getSecond()),solver.getSolutionExpression(),RelationOperator.Equal);
  // Coincidence is tested before the slope cases. When the point already lies on the line, the
  // result is the line itself and no new coefficient is solved.
  boolean coincident=geometry.pointLiesOnLine(result,px,py);
  if (coincident)
  {
   buildCalculations(cell,new int[]{lineProp.ordinal(),pointProp.ordinal()});
   // Entry 0 is relabelled here, but the sloped branch relabels the last entry. This is because
   // the two branches show different parts of the solver output.
   documents.get(1).getEntry(0).setLeftText(labels.get(lineProp.ordinal()));
   document.addDocument(documents.get(1));
   showPointOnLine(cell,lineProp.ordinal(),pointProp.ordinal(),result,px,py);
   TextValue comment=new ExpressionFormatter().format(Translator.translate("Punkt %s należy do prostej %s, więc proste się pokrywają"),cells.termValues(pointProp.ordinal()),cells.termValues(lineProp.ordinal()));
   document.addEntry(new MathEntry(builder.joinEquation(result.getLhs().toStrings(),result.getRhs().toStrings()),0,0,TextStyle.NormalBold,-1,comment,null,false,EntryType.Result));
   setStoredObject(cell,result.clone());
  }
  else if (varY)
  {
   // Both x and y are present, which means a sloped line. The parallel line keeps the slope, and
   // only b is solved from the point's coordinates.
   if (varX)
   {Variable variable=new Variable("b");variable.setTokens(new String[]{"b"});
    TextValue comment=new ExpressionFormatter().format(Translator.translate("Prosta %s równoległa do prostej %s i przechodząca przez punkt %s jest wyrażona wzorem"),cells.termValues(cell),cells.termValues(lineProp.ordinal()),cells.termValues(pointProp.ordinal()));
    document.addEntry(new MathEntry(builder.buildLineCoefficientFormula(lineProp.ordinal(),pointProp.ordinal(),null,variable),comment));
    buildCalculations(cell,new int[]{pointProp.ordinal(),lineProp.ordinal()});
    documents.get(1).getLastEntry().setLeftText(labels.get(lineProp.ordinal()));
    document.addDocument(documents.get(1));
    Term term=new Term(result.getRhs().clone(),new Variable("x"));
    String squared=labels.get(builder.getSlope(lineProp.ordinal()));
    document.addEntry(new MathEntry(builder.formatTermWithArg(builder.getSlope(lineProp.ordinal()),term.getCoefficient()),squared));
    // When the point also has transformed coordinates, a second b is solved for them. Both cases
    // are shown under their own "Dla" headings, one level deeper.
    boolean allowSubdocument=hasTransformedCoords(pointProp.ordinal());
    if (allowSubdocument)
    {
     document.addEntry(new MathEntry(twoSolutionsLabel.toStrings(),EntryType.Text));
     String[] expression=builder.prefixLabel(Translator.translate("Dla "),builder.buildPairEquationNumeric(pointProp.ordinal(),px,py).getValues());
     document.addEntry(new MathEntry(expression,EntryType.Text));
     // Each increaseLevel here must be matched by a decreaseLevel in the transformed block below,
     // so the document returns to its starting level.
     document.increaseLevel();
    }

    addExplanation(cell,new ExpressionFormatter().format(Translator.translate("Wstawiamy do równania współrzędne punktu %s oraz współczynnik kierunkowy i obliczamy %s"),cells.termValues(pointProp.ordinal()),new String[]{variable.getName()}));
    TermTable table=new TermTable();table.setTerm(0,variable.toStrings());
    PolynomialFormatter polyFormatter=new PolynomialFormatter(table);
    EquationSolver coefficientSolver=EquationSolver.fromTokens(builder.buildLineCoefficientFormulaWithSubstitutions(lineProp.ordinal(),pointProp.ordinal(),term.getCoefficient(),variable,px,py).getValues(),polyFormatter);
    coefficientSolver.setVariables(table.getTerm(0));
    document.addDocument(coefficientSolver.solve().get(1));
    // The stored equation is set only if b was solved. Otherwise the cell keeps whatever resetStep
    // left in it.
    if (coefficientSolver.hasSolution())
    {term.setConstant(coefficientSolver.getSolutionExpression());
     term.recompute();
     term.simplify();
     Equation imageEquation=new Equation(new Variable("y"),term.getSource(),RelationOperator.Equal);
     setStoredObject(cell,imageEquation);
     document.addEntry(new MathEntry(builder.joinEquation(imageEquation.getLhs().toStrings(),imageEquation.getRhs().toStrings()),EntryType.Result));
    }

    if (allowSubdocument)
    {Numeric tx=getTransformedX(pointProp.ordinal()),ty=getTransformedY(pointProp.ordinal());
     // A fresh term is built from the same slope so that the first solution's constant is not
     // overwritten.
     Term transformedTerm=new Term(result.getRhs().clone(),new Variable("x"));
     document.decreaseLevel();
     String[] transformedLabel=builder.prefixLabel(Translator.translate("Dla "),builder.buildPairEquationNumeric(pointProp.ordinal(),tx,ty).getValues());
     document.addEntry(new MathEntry(transformedLabel,EntryType.Text));
     document.increaseLevel();
     addExplanation(cell,new ExpressionFormatter().format(Translator.translate("Wstawiamy do równania współrzędne punktu %s"),new String[][]{cells.termValues(pointProp.ordinal())}));
     EquationSolver solver2=EquationSolver.fromTokens(builder.buildLineCoefficientFormulaWithSubstitutions(lineProp.ordinal(),pointProp.ordinal(),transformedTerm.getCoefficient(),variable,tx,ty).getValues(),polyFormatter);
     solver2.setVariables(table.getTerm(0));
     document.addDocument(solver2.solve().get(1));
     if (solver2.hasSolution())
     {transformedTerm.setConstant(solver2.getSolutionExpression());
      transformedTerm.recompute();
      transformedTerm.simplify();
      Equation transformedEquation=new Equation(new Variable("y"),transformedTerm.getSource(),RelationOperator.Equal);
      // The second solution is stored with setLineEquation, not setStoredObject, so the first
      // stored equation stays in place.
      setLineEquation(cell,transformedEquation);
      document.addEntry(new MathEntry(builder.joinEquation(transformedEquation.getLhs().toStrings(),transformedEquation.getRhs().toStrings()),EntryType.Result));
     }
     document.decreaseLevel();
    }

   }

   else
   {Variable yVar=new Variable("y");
    buildCalculations(cell,new int[]{pointProp.ordinal(),lineProp.ordinal()});
    document.addDocument(documents.get(1));
    addExplanation(cell,new ExpressionFormatter().format(Translator.translate("Równanie prostej przechodzącej przez punkt %s i równoległej do prostej %s"),cells.termValues(pointProp.ordinal()),new String[]{"y=b"}));
    document.addEntry(new MathEntry(builder.joinWithTerm(yVar.toStrings(),builder.getYCoordinate(pointProp.ordinal()))));
    Equation equation2=new Equation(yVar,py,RelationOperator.Equal);
    setStoredObject(cell,equation2);
    document.addEntry(new MathEntry(builder.joinEquation(equation2.getLhs().toStrings(),equation2.getRhs().toStrings()),EntryType.Result));
   }

  }

  else
  {Variable xVar=new Variable("x");
   buildCalculations(cell,new int[]{pointProp.ordinal(),lineProp.ordinal()});
   document.addDocument(documents.get(1));
   addExplanation(cell,new ExpressionFormatter().format(Translator.translate("Równanie prostej przechodzącej przez punkt %s i równoległej do prostej %s"),cells.termValues(pointProp.ordinal()),new String[]{"x=c"}));
   document.addEntry(new MathEntry(builder.joinWithTerm(xVar.toStrings(),builder.getXCoordinate(pointProp.ordinal()))));
   Equation equation6=new Equation(xVar,px,RelationOperator.Equal);
   setStoredObject(cell,equation6);
   document.addEntry(new MathEntry(builder.joinEquation(equation6.getLhs().toStrings(),equation6.getRhs().toStrings()),EntryType.Result));
  }

  endCalculation(cell);
 }

 private boolean isPointXCoordinate(int cell)
 {
  switch (ConstructionProperty.values()[cell])
  {case PointAX:
   case PointBX:
   case PointCX:
   case MidpointX:
   case PointZX:return true;
   default:return false;
  }
 }

 private boolean isPointYCoordinate(int cell)
 {
  switch (ConstructionProperty.values()[cell])
  {case PointAY:
   case PointBY:
   case PointCY:
   case MidpointY:
   case PointZY:return true;
   default:return false;
  }
 }

 /**
  * This clears the derived values and empties the result equations. Input coordinates such as
  * midpointX are left untouched.
  */
 private void resetComputedPoints()
 {distanceFromPointZToLineAB2=null;
  distanceBetweenLines=null;
  descriptiveCondition2=null;
  distanceCondition=null;
  firstValue=null;
  lineAngleBisector=null;
  lineAC=null;
  fourthLine=null;
  midpointCondition=null;
  lineABResult.clear();
  angleInfo.clear();
  lineACResult.clear();
  errorInfo.clear();
 }

 @Override public String getName(){return getTitle(problemType);}

 /**
  * Only the cells backed by an Equation field need clearing here. All other cells fall through
  * with nothing to do.
  */
 @Override
 protected void clearStep(int cell)
 {
  switch (ConstructionProperty.values()[cell])
  {
   case BisectorAB:angleInfo.clear();break;
   case LineAB:lineABResult.clear();break;
   case LineAC:lineACResult.clear();break;
   case LineAngleBisector:errorInfo.clear();break;
   default:break;
  }
 }

 /**
  * The previous value is kept so that the change notification carries both the new and the old
  * midpoint x.
  */
 public void setMidpointX(Numeric    value){Numeric value2=midpointX;midpointX=value;notifyCellChanged(ConstructionProperty.MidpointX.ordinal(),midpointX,value2);}

 /**
  * Cells that are not listed here, including VectorVX and VectorVY, return null.
  */
 @Override
 public Numeric getCellContent(int cell)
 {
  switch (ConstructionProperty.values()[cell])
  {case PointAX:return getPointAX();
   case PointAY:return getPointAY();
   case PointBX:return getPointBX();
   case PointBY:return getPointBY();
   case PointCX:return getLineX();
   case PointCY:return getLineY();
   case MidpointX:return getMidpointX();
   case MidpointY:return getMidpointY();
   case PointZX:return auxLineB;
   case PointZY:return auxLineC;
   case LengthAB:return getLengthAB();
   case DistanceFromPointZToLineAB:return getDistanceFromPointZToLineAB();
   case DistanceBetweenLines:return getDistanceBetweenLines();
   case DescriptiveCondition:return getDescriptiveCondition();
   case AngleBetweenLines:return getAngleBetweenLines();
   case BisectorAB:return getBisectorAB();
   case PerpendicularLineAB    :return getPerpendicularLineAB    ();
   case ParallelLineAB    :return getParallelLineAB    ();
   case LineAB:return getLineAB();
   case LineABReflected:return getLineABReflected();
   case LineAC:return getLineAC();
   case LineAngleBisector:return getLineAngleBisector();
   case VectorUX:return vectorU.getFirst();
   case VectorUY:return vectorU.getSecond();
   default:return null;
  }
 }

 public void setMidpointY(Numeric    value){Numeric value2=midpointY;midpointY=value;notifyCellChanged(ConstructionProperty.MidpointY.ordinal(),midpointY,value2);}
 /**
  * The old right side is read before it is replaced, so notifyCellChanged receives both the new
  * value and the previous one.
  */
 public void setParallelLine(Numeric equation) {Numeric value=parallelLineAB.getRhs();parallelLineAB.setRhs(equation);notifyCellChanged(ConstructionProperty.ParallelLineAB.ordinal(),parallelLineAB.getRhs(),value);}
 public Numeric     getAngleBetweenLines(){return angleBetweenLines ;}
 public void setPerpendicularLine(Numeric equation) {Numeric value=perpendicularLineAB.getRhs();perpendicularLineAB.setRhs(equation);notifyCellChanged(ConstructionProperty.PerpendicularLineAB.ordinal(),perpendicularLineAB.getRhs(),value);}
 /**
  * The bisector's right side is returned only once the equation is complete. Otherwise null is
  * returned, so callers see it as not yet computed.
  */
 public Numeric getBisectorAB(){Numeric   oResult=bisectorAB       .isComplete()?    bisectorAB   .getRhs():null;return oResult;}
 public void setPointAX(Numeric value){Numeric value2=pointAX;pointAX=value;notifyCellChanged(ConstructionProperty.PointAX.ordinal(),pointAX,value2);}

    public void setActiveStep(ConstructionProperty prop) {
        activeStep = prop;
    }
    
    @Override
    public ErrorLog evaluate(int index, calc.expr.Numeric val) {
        // The index is an ordinal of ConstructionProperty; an index outside the enum throws
        // ArrayIndexOutOfBoundsException.
        ConstructionProperty prop = ConstructionProperty.values()[index];
        // Validation runs only when no step is active and the value is usable; values written
        // while a step is being built bypass clearStep and replaceCell.
        if (activeStep == null && isCellUsableStrict(val)) {
            clearStep(index);
            ErrorLog error = replaceCell(index, val);
            // A failed check returns before the setter runs; replaceCell has emptied the cell.
            if (error.isFailed()) {
                return error;
            }
        }

        switch (prop) {
            case PointAX:
                setPointAX(val);
                break;
            case PointAY:
                setPointAY(val);
                break;
            case PointBX:
                setPointBX(val);
                break;
            case PointBY:
                setPointBY(val);
                break;
            case PointCX:
                setPointCX(val);
                break;
            case PointCY:
                setPointCY(val);
                break;
            case MidpointX:
                setMidpointX(val);
                break;
            case MidpointY:
                setMidpointY(val);
                break;
            case PointZX:
                setPointZX(val);
                break;
            case PointZY:
                setPointZY(val);
                break;
            case LengthAB:
                setLengthAB(val);
                break;
            case DistanceFromPointZToLineAB:
                setDistanceFromPointZToLineAB(val);
                break;
            case DistanceBetweenLines:
                setDistanceBetweenLines(val);
                break;
            case DescriptiveCondition:
                setDescriptiveCondition(val);
                break;
            case AngleBetweenLines:
                setAngleBetweenLines(val);
                break;
            case BisectorAB:
                setBisector(val);
                break;
            case PerpendicularLineAB:
                setPerpendicularLine(val);
                break;
            case ParallelLineAB:
                setParallelLine(val);
                break;
            case LineAB:
                setLineAB(val);
                break;
            case LineABReflected:
                setLineABReflected(val);
                break;

            case LineAC:
                setLineAC(val);
                break;

            case LineAngleBisector:
                setLineAngleBisector(val);
                break;

            case VectorUX:
                setVectorUX(val);
                break;
            case VectorUY:
                setVectorUY(val);
                break;
            default:
                break;
        }
        // Success is reported as null rather than an ErrorLog, so callers must treat null as "no
        // error".
        return null;
    }

    public calc.expr.Numeric getDescriptiveCondition() {
        return descriptiveCondition2;
    }

    @Override
    public void setCellContent(int index, calc.expr.Numeric val) {
        // Same ordinal contract as evaluate; this path writes fields directly and does not notify
        // listeners, unlike the set* methods.
        ConstructionProperty prop = ConstructionProperty.values()[index];
        switch (prop) {
            case PointAX:
                pointAX = val;
                break;
            case PointAY:
                pointAY = val;
                break;
            case PointBX:
                pointBX = val;
                break;
            case PointBY:
                pointBY = val;
                break;
            // PointC coordinates are held in the lineX and lineY fields.
            case PointCX:
                lineX = val;
                break;
            case PointCY:
                lineY = val;
                break;
            case MidpointX:
                midpointX = val;
                break;
            case MidpointY:
                midpointY = val;
                break;
            // PointZ coordinates are held in the auxLineB and auxLineC fields.
            case PointZX:
                auxLineB = val;
                break;
            case PointZY:
                auxLineC = val;
                break;
            case LengthAB:
                lengthAB = val;
                break;
            case DistanceFromPointZToLineAB:
                distanceFromPointZToLineAB2 = val;
                break;
            case DistanceBetweenLines:
                distanceBetweenLines = val;
                break;
            case DescriptiveCondition:
                descriptiveCondition2 = val;
                break;
            case AngleBetweenLines:
                angleBetweenLines = val;
                break;
            case BisectorAB:
                // For equation-backed cells a null value clears the equation instead of replacing
                // the object, so the Equation instance stays in place.
                if (val == null) {
                    bisectorAB.clear();
                } else {
                    bisectorAB.setRhs(val);
                }
                break;
            case PerpendicularLineAB:
                if (val == null) {
                    perpendicularLineAB.clear();
                } else {
                    perpendicularLineAB.setRhs(val);
                }
                break;
            case ParallelLineAB:
                if (val == null) {
                    parallelLineAB.clear();
                } else {
                    parallelLineAB.setRhs(val);
                }
                break;
            case LineAB:
                if (val == null) {
                    lineAB.clear();
                } else {
                    lineAB.setRhs(val);
                }
                break;

            case LineABReflected:
                if (val == null) {
                    lineABReflected.clear();
                } else {
                    lineABReflected.setRhs(val);
                }
                break;

            case LineAC:
                if (val == null) {
                    lineAC2.clear();
                } else {
                    lineAC2.setRhs(val);
                }
                break;

            case LineAngleBisector:
                if (val == null) {
                    lineAngleBisector2.clear();
                } else {
                    lineAngleBisector2.setRhs(val);
                }
                break;

            // Vector components are written into the shared vectorU triple, which must already
            // exist.
            case VectorUX:
                vectorU.setFirst(val);
                break;
            case VectorUY:
                vectorU.setSecond(val);
                break;

            default:
                break;
        }
    }

    /**
     * Each setter keeps the old value so the change notification carries both the new and the
     * previous value.
     */
    public void setPointAY(calc.expr.Numeric pointAY) {
        calc.expr.Numeric old = this.pointAY;
        this.pointAY = pointAY;
        notifyCellChanged(ConstructionProperty.PointAY.ordinal(), this.pointAY, old);
    }

    public void setPointBX(calc.expr.Numeric pointBX) {
        calc.expr.Numeric old = this.pointBX;
        this.pointBX = pointBX;
        notifyCellChanged(ConstructionProperty.PointBX.ordinal(), this.pointBX, old);
    }

    public void setPointBY(calc.expr.Numeric pointBY) {
        calc.expr.Numeric old = this.pointBY;
        this.pointBY = pointBY;
        notifyCellChanged(ConstructionProperty.PointBY.ordinal(), this.pointBY, old);
    }

    public void setPointCX(calc.expr.Numeric lineX) {
        calc.expr.Numeric old = this.lineX;
        this.lineX = lineX;
        notifyCellChanged(ConstructionProperty.PointCX.ordinal(), this.lineX, old);
    }

    public void setPointCY(calc.expr.Numeric lineY) {
        calc.expr.Numeric old = this.lineY;
        this.lineY = lineY;
        notifyCellChanged(ConstructionProperty.PointCY.ordinal(), this.lineY, old);
    }

    public void setPointZX(calc.expr.Numeric val) {
        calc.expr.Numeric old = this.auxLineB;
        this.auxLineB = val;
        notifyCellChanged(ConstructionProperty.PointZX.ordinal(), this.auxLineB, old);
    }

    public void setPointZY(calc.expr.Numeric val) {
        calc.expr.Numeric old = this.auxLineC;
        this.auxLineC = val;
        notifyCellChanged(ConstructionProperty.PointZY.ordinal(), this.auxLineC, old);
    }

    /**
     * The old component is read before setX so the notification reports the value that was
     * replaced.
     */
    public void setVectorUX(calc.expr.Numeric val) {
        calc.expr.Numeric old = vectorU.getFirst();
        vectorU.setFirst(val);
        notifyCellChanged(ConstructionProperty.VectorUX.ordinal(), vectorU.getFirst(), old);
    }

    public void setVectorUY(calc.expr.Numeric val) {
        calc.expr.Numeric old = vectorU.getSecond();
        vectorU.setSecond(val);
        notifyCellChanged(ConstructionProperty.VectorUY.ordinal(), vectorU.getSecond(), old);
    }

    @Override
    public boolean hasCell(int index) {
        ConstructionProperty prop = ConstructionProperty.values()[index];

        // Whole-point cells count as present when either coordinate is set, so a half-filled point
        // already counts.
        switch (prop) {
            case PointA:
                return getPointAX() != null || getPointAY() != null;
            case PointB:
                return getPointBX() != null || getPointBY() != null;
            case PointC:
                return getLineX() != null || getLineY() != null;
            case Midpoint:
                return getMidpointX() != null || getMidpointY() != null;
            // PointZ presence is judged from getEquation and getFirstLine rather than from the Z
            // coordinate fields.
            case PointZ:
                return getEquation() != null || getFirstLine() != null;
            case VectorU:
                return getFirstValue() != null || getSecondValue() != null;
            default:
                return super.hasCell(index);
        }
    }

    public calc.expr.Numeric getLengthAB() {
        return lengthAB;
    }

    public calc.expr.Numeric getMidpointX() {
        return midpointX;
    }

    public calc.expr.Numeric getMidpointY() {
        return midpointY;
    }

    public calc.expr.Numeric getDistanceFromPointZToLineAB() {
        return distanceFromPointZToLineAB2;
    }

    public calc.expr.Numeric getDistanceBetweenLines() {
        return distanceBetweenLines;
    }

    /**
     * Equation-backed getters return null for an equation without a value, matching the null used
     * by coordinate fields.
     */
    public calc.expr.Numeric getPerpendicularLineAB() {
        return perpendicularLineAB.isComplete() ? perpendicularLineAB.getRhs() : null;
    }

    public calc.expr.Numeric getParallelLineAB() {
        return parallelLineAB.isComplete() ? parallelLineAB.getRhs() : null;
    }

    public calc.expr.Numeric getLineAB() {
        return lineAB.isComplete() ? lineAB.getRhs() : null;
    }

    public calc.expr.Numeric getLineABReflected() {
        return lineABReflected.isComplete() ? lineABReflected.getRhs() : null;
    }

    public calc.expr.Numeric getLineAC() {
        return lineAC2.isComplete() ? lineAC2.getRhs() : null;
    }

    public calc.expr.Numeric getLineAngleBisector() {
        return lineAngleBisector2.isComplete() ? lineAngleBisector2.getRhs() : null;
    }

    public calc.expr.Numeric getPointAX() {
        return pointAX;
    }

    public calc.expr.Numeric getPointAY() {
        return pointAY;
    }

    public calc.expr.Numeric getPointBX() {
        return pointBX;
    }

    public calc.expr.Numeric getPointBY() {
        return pointBY;
    }

    /**
     * Stores the coordinates as originally entered in separate stored* fields, leaving the working
     * cell values alone; properties without a coordinate are ignored.
     */
    @Override
    public void setPointX(int index, calc.expr.Numeric val) {
        ConstructionProperty prop = ConstructionProperty.values()[index];
        switch (prop) {
            case PointAX:
                storedAX = val;
                break;
            case PointAY:
                storedAY = val;
                break;
            case PointBX:
                storedBX = val;
                break;
            case PointBY:
                storedBY = val;
                break;
            case PointCX:
                storedCX = val;
                break;
            case PointCY:
                storedCY = val;
                break;
            case MidpointX:
                storedMidpointX = val;
                break;
            case MidpointY:
                storedMidpointY = val;
                break;
            case PointZX:
                storedZX = val;
                break;
            case PointZY:
                storedZY = val;
                break;
            default:
                break;
        }
    }

    @Override
    public void setEvaluator(int index, app.equation.Equation eq) {
        setStoredObject(index, eq);
    }

    @Override
    public boolean isSeriesCell(int index) {
        ConstructionProperty prop = ConstructionProperty.values()[index];
        // The switch is on raw ordinals, so reordering or inserting ConstructionProperty constants
        // silently changes which cells count as series cells; keep these numbers in step with the
        // enum.
        switch (prop.ordinal()) {
            // cells that have a stored line equation (see getLineEquation)
            case 22:
            case 9:
            case 30:
            case 35:
                // Assumes getLineEquation returns non-null for these ordinals; an ordinal that
                // maps to no stored line equation would throw here.
                Equation eq = getLineEquation(index);
                return eq.isComplete();
            case 0:
            case 3:
            case 40:
            case 6:
            case 37:
                return hasTransformedCoords(index);
            default:
                return false;
        }
    }

    @Override
    public app.geometry.construction.GeometryFormulas getEquationBuilder() {
        return builder;
    }

    /**
     * Only these four cells have a separate stored line equation; every other cell yields null.
     */
    @Override
    protected Equation getLineEquation(int cellIndex) {
        ConstructionProperty prop = ConstructionProperty.values()[cellIndex];

        switch (prop) {
            case BisectorAB:
                return angleInfo;
            case LineAB:
                return lineABResult;

            case LineAC:
                return lineACResult;
                
            case LineAngleBisector:
                return errorInfo;
                
            default:
                break;
        }

        return null;
    }

    @Override
    protected void setLineEquation(int cellIndex, Equation eq) {
        ConstructionProperty prop = ConstructionProperty.values()[cellIndex];

        switch (prop) {
            case BisectorAB:
                angleInfo = eq;
                break;
            case LineAB:
                lineABResult = eq;
                break;
            case LineAC:
                lineACResult = eq;
                break;
            case LineAngleBisector:
                errorInfo = eq;
                break;
            default:
                break;
        }
    }

    /**
     * Only VectorU has a parametric line; null otherwise.
     */
    @Override
    protected TermTriple getParamLine(int cellIndex) {
        ConstructionProperty prop = ConstructionProperty.values()[cellIndex];

        if (prop == ConstructionProperty.VectorU) {
            return vectorU;
        }

        return null;
    } 

    /**
     * Adds the two-point line formula and its substituted form to the target's document, then the
     * solved line; returns null when the parsed line cannot be solved, after the working steps
     * have already been appended.
     */
    public Equation buildLineThroughPoints(int target, int firstPoint, int secondPoint, Numeric x1, Numeric y1,
            Numeric x2, Numeric y2) {
        MathDocument doc = getCalculations(target);
        doc.addEntry(new MathEntry(builder.buildPointSlopeFormula(firstPoint, secondPoint),
                Translator.translate("Równanie prostej przechodzącej przez 2 punkty")));

        EquationSolver line = EquationSolver.fromTokens(
                builder.buildPointSlopeFormulaWithSubstitutions(firstPoint, secondPoint, x1, y1, x2, y2).getValues(),
                new PolynomialFormatter());
        // The mode comes from comparing the two x values, so equal x (a vertical line) takes a
        // different solving path.
        line.setupVariables(MathUtils.isEqual(x1.getValue(), x2.getValue()));
        // Assumes the parsed line has at least two step groups and that the second one is a
        // MathDocument.
        doc.appendAll(line.solve().get(1));

        if (line.hasSolution()) {
            Equation result = new Equation(new Variable(line.getVariables().getFirst(), line.getVariables().getSecond()), line.getSolutionExpression(), RelationOperator.Equal);
            doc.addEntry(new MathEntry(
                    builder.joinEquation(result.getLhs().toStrings(), result.getRhs().toStrings()),
                    EntryType.Result));
            return result;
        }
        return null;
    }

    /**
     * Angle at A between vectors AB and AC, computed through the vector cosine formula; nothing is
     * written unless A, B and C all have both coordinates.
     */
    public void buildAngleBetweenLines(ConstructionProperty targetProp, ConstructionProperty propA,
            ConstructionProperty propB, ConstructionProperty propC) {

        if (hasBothCoords(propA.ordinal()) && hasBothCoords(propB.ordinal()) && hasBothCoords(propC.ordinal())) {

            // Original entered coordinates are used, not working values.
            calc.expr.Numeric Bx = getOriginalX(propB.ordinal());
            calc.expr.Numeric By = getOriginalY(propB.ordinal());
                    
            calc.expr.Numeric Cx = getOriginalX(propC.ordinal());
            calc.expr.Numeric Cy = getOriginalY(propC.ordinal());
            
            calc.expr.Numeric Ax = getOriginalX(propA.ordinal());
            calc.expr.Numeric Ay = getOriginalY(propA.ordinal());

            int target = targetProp.ordinal();
            // beginStep and endStep bracket every document entry for this target; both sit inside
            // the coordinate check, so an incomplete point leaves no open step.
            beginCalculation(target);
            MathDocument doc = getCalculations(target);

            ExpressionFormatter formatter;
            TextValue title;

            formatter = new ExpressionFormatter();
            title = formatter.format(
                    Translator.translate("Wykorzystamy wzór na cosinus kąta między wektorami. W tym celu wyznaczamy wektory z punktu %s do punktu %s oraz z punktu %s do %s"),
                    cells.symbols(propA.ordinal()),
                    cells.symbols(propB.ordinal()),
                    cells.symbols(propA.ordinal()),
                    cells.symbols(propC.ordinal()));

            addExplanation(target, title);

            // Records A, B and C as inputs of the target cell.
            buildCalculations(target, new int[]{propA.ordinal(), propB.ordinal(), propC.ordinal()});

            ConstructionProperty u = ConstructionProperty.VectorU;
            ConstructionProperty v = ConstructionProperty.VectorV;

            formatter = new ExpressionFormatter();
            title = formatter.format(
                    Translator.translate("Wyznaczamy wektor z punktu %s do punktu %s. Oznaczmy go jako %s"),
                    cells.symbols(propA.ordinal()),
                    cells.symbols(propB.ordinal()),
                    cells.symbols(u.ordinal()));

            doc.addEntry(new MathEntry(builder.buildBracketDifferenceEquation(u.ordinal(), propA.ordinal(), propB.ordinal()), title)); 

            doc.addEntry(new MathEntry(builder.buildBracketDifferenceEquationNumeric(u.ordinal(), propA.ordinal(), propB.ordinal(), Ax, Ay, Bx, By)));

            // Vector u = B - A, e.g. A(1,2), B(4,6) gives u = (3,4).
            Numeric vx = Expression.subtract(Bx, Ax);
            Numeric vy = Expression.subtract(By, Ay);

            doc.addEntry(new MathEntry(
                    builder.buildPairEquationNumeric(u.ordinal(), vx, vy)));

            formatter = new ExpressionFormatter();
            title = formatter.format(
                    Translator.translate("Wyznaczamy wektor z punktu %s do punktu %s. Oznaczmy go jako %s"),
                    cells.symbols(propA.ordinal()),
                    cells.symbols(propC.ordinal()),
                    cells.symbols(v.ordinal()));

            doc.addEntry(new MathEntry(builder.buildBracketDifferenceEquation(v.ordinal(), propA.ordinal(), propC.ordinal()), title)); 

            doc.addEntry(new MathEntry(builder.buildBracketDifferenceEquationNumeric(v.ordinal(), propA.ordinal(), propC.ordinal(), Ax, Ay, Cx, Cy)));

            // Vector v = C - A, e.g. A(1,2), C(1,5) gives v = (0,3); with the u above, cos =
            // 12/(5*3) = 0.8.
            Numeric mx = Expression.subtract(Cx, Ax);
            Numeric my = Expression.subtract(Cy, Ay);

            doc.addEntry(new MathEntry(
                    builder.buildPairEquationNumeric(v.ordinal(), mx, my)));

            VectorProblem problem = createVectorDescription();

            // Auto-update is held off while three coordinates are set, so the problem does not
            // recompute on partial input; re-enabling it before the last coordinate makes that
            // final setValue trigger the single recomputation.
            problem.setAutoUpdate(false);
            problem.evaluate(VectorQuantity.UxCoordinate.ordinal(), vx);
            problem.evaluate(VectorQuantity.UyCoordinate.ordinal(), vy); 
            problem.evaluate(VectorQuantity.VxCoordinate.ordinal(), mx);
            problem.setAutoUpdate(true);
            problem.evaluate(VectorQuantity.VyCoordinate.ordinal(), my);

            VectorQuantity parameter = VectorQuantity.AngleBetweenUAndV;

            // The angle is computed only when the problem produced a value; with a zero vector (A
            // equal to B or C) it may stay null, and then the cell is left untouched but the step
            // is still closed.
            if (problem.getCellContent(parameter.ordinal()) != null) {

                problem.setSelected(parameter.ordinal());

                Numeric angleAlpha = problem.getCellContent(parameter.ordinal());

                // Writes the angle without notification or validation.
                setCellContent(target, angleAlpha); // ustawiamy komórkę z obliczonym kątem 

                formatter = new ExpressionFormatter();
                title = formatter.format(
                        Translator.translate("Wzór na cosinus kąta między wektorami"));

                // The entry count is read before appending so the first appended entry of the
                // solution can be titled; reading it afterwards would label the wrong entry.
                int sectionIndex = doc.entryCount();
                appendTerms(target, problem.getCalculations(parameter.ordinal()), 0, true);
                doc.entryAt(sectionIndex).setDescription(title);
            }
            endCalculation(target);
        }

    }

    /**
     * Computes the acute angle between two stored lines and records the solution steps.
     */
    public void solveAngleBetweenLines(ConstructionProperty assignment,
            ConstructionProperty firstLine, ConstructionProperty secondLine) {
        Equation firstEquation = getStoredObject(firstLine.ordinal());
        Equation secondEquation = getStoredObject(secondLine.ordinal());

        // Both lines must be complete equations; otherwise nothing is computed and the target is
        // not touched, so beginCalculation and endCalculation stay paired.
        if (geometry.isDefinedLine(firstEquation) && geometry.isDefinedLine(secondEquation)) {
            int target = assignment.ordinal();
            beginCalculation(target);
            MathDocument step = getCalculations(target);

            // Cells holding the slope coefficients of both lines.
            int angleFirst = builder.getSlope(firstLine.ordinal());
            int angleSecond = builder.getSlope(secondLine.ordinal());

            // Clone to avoid destructive edits.
            Equation firstLineExpr = new Equation(firstEquation.getLhs().clone(), firstEquation.getRhs().clone(), firstEquation.getRelation());
            Numeric firstNonZeroExpr = Expression.combine(firstLineExpr.getLhs(), firstLineExpr.getRhs());
            boolean containsY_line1 = ExpressionCheck.containsVariable(firstNonZeroExpr, "y");
            boolean containsX_line1 = ExpressionCheck.containsVariable(firstNonZeroExpr, "x");
            // The last argument is true when the line has no y, so the solver isolates x instead
            // (giving x = c for a vertical line); otherwise it isolates y, giving y = ax + b.
            EquationSolver firstSolver = EquationSolver.create(firstLineExpr.getLhs(), firstLineExpr.getRhs(), !containsY_line1);
            ArrayList<MathDocument> steps_line1 = firstSolver.solve();
            Equation lineExpanded_line1 = new Equation(
                    new Variable(firstSolver.getVariables().findWordToken(), firstSolver.getVariables().getFormatted()),
                    firstSolver.getSolutionExpression(), RelationOperator.Equal);

            Equation secondLineExpr = new Equation(secondEquation.getLhs().clone(), secondEquation.getRhs().clone(), secondEquation.getRelation());
            Numeric secondNonZeroExpr = Expression.combine(secondLineExpr.getLhs(), secondLineExpr.getRhs());
            boolean containsY_line2 = ExpressionCheck.containsVariable(secondNonZeroExpr, "y");
            boolean containsX_line2 = ExpressionCheck.containsVariable(secondNonZeroExpr, "x");
            EquationSolver secondSolver = EquationSolver.create(secondLineExpr.getLhs(), secondLineExpr.getRhs(), !containsY_line2);
            ArrayList<MathDocument> steps_line2 = secondSolver.solve();
            Equation lineExpanded_line2 = new Equation(
                    new Variable(secondSolver.getVariables().findWordToken(), secondSolver.getVariables().getFormatted()),
                    secondSolver.getSolutionExpression(), RelationOperator.Equal);

            // Slope terms a of the forms y = ax + b.
            Term aj;
            // The slope term exists only when the line was solved for y; for a vertical line aj
            // stays null, and every later use of aj is guarded by containsY_line1 or by the
            // parallel or perpendicular branches.
            if (containsY_line1) {
                aj = new Term(lineExpanded_line1.getRhs().clone(), new Variable("x"));
                // A line of the form y = b has no x term, so the coefficient is set to 0 to keep
                // the slope defined as zero.
                if (aj.getCoefficient() == null) {
                    aj.setCoefficient(new Rational(0L));
                }
            } else {
                aj = null;
            }
            Term aj2;
            if (containsY_line2) {
                aj2 = new Term(lineExpanded_line2.getRhs().clone(), new Variable("x"));
                if (aj2.getCoefficient() == null) {
                    aj2.setCoefficient(new Rational(0L));
                }
            } else {
                aj2 = null;
            }

            boolean isParallel;
            boolean isPerpendicular;
            // If neither line has y, both are vertical; if neither has x, both are horizontal.
            // Either way they are parallel, which is the outer else.
            if ((containsY_line1 || containsY_line2) && (containsX_line1 || containsX_line2)) {
                // This fails only when one line has only x and the other has only y, i.e. one
                // vertical and one horizontal, which is always perpendicular.
                if ((containsY_line1 || containsX_line2) && (containsX_line1 || containsY_line2)) {
                    // The slope comparison is made only when both lines have both x and y; a
                    // horizontal and a slanted line, or a vertical and a slanted line, fall
                    // through as neither parallel nor perpendicular.
                    if (containsX_line1 && containsY_line1 && containsX_line2 && containsY_line2
                            && aj.getCoefficient() != null && aj2.getCoefficient() != null) {
                        if (MathUtils.isEqual(aj.getCoefficient().getValue(), aj2.getCoefficient().getValue())) {
                            isParallel = true;
                            isPerpendicular = false;
                        } else if (MathUtils.isEqual(aj.getCoefficient().getValue() * aj2.getCoefficient().getValue(), -1.0)) {
                            isParallel = false;
                            isPerpendicular = true;
                        } else {
                            isParallel = false;
                            isPerpendicular = false;
                        }
                    } else {
                        isParallel = false;
                        isPerpendicular = false;
                    }
                } else {
                    isParallel = false;
                    isPerpendicular = true;
                }
            } else {
                isParallel = true;
                isPerpendicular = false;
            }

            // Only here is a real acute angle computed; the parallel and perpendicular cases below
            // report 0, 90 or no intersection without trigonometry.
            if (!isParallel && !isPerpendicular) {
                if (containsY_line1 && containsY_line2) {
                    // Both lines have slopes: tan of the angle from the slope formula.
                    Variable firstIntercept = new Variable("b");
                    firstIntercept.setInputs(new String[]{"b", TokenTags.subStart, "1", TokenTags.subEnd});
                    Variable firstSlope = new Variable("a");
                    firstSlope.setInputs(new String[]{"a", TokenTags.subStart, "1", TokenTags.subEnd});
                    Variable secondIntercept = new Variable("b");
                    secondIntercept.setInputs(new String[]{"b", TokenTags.subStart, "2", TokenTags.subEnd});
                    Variable secondSlope = new Variable("a");
                    secondSlope.setInputs(new String[]{"a", TokenTags.subStart, "2", TokenTags.subEnd});
                    Variable xVariable = new Variable("x");
                    xVariable.setInputs(new String[]{"x"});
                    Variable yVariable = new Variable("y");
                    yVariable.setInputs(new String[]{"y"});
                    String[] firstLineFormula = builder.buildLineCoefficientFormulaWithSubstitutions(firstLine.ordinal(), ConstructionProperty.PointZ.ordinal(),
                            firstSlope, firstIntercept, xVariable, yVariable).getValues();
                    String[] secondLineFormula = builder.buildLineCoefficientFormulaWithSubstitutions(secondLine.ordinal(), ConstructionProperty.PointZ.ordinal(),
                            secondSlope, secondIntercept, xVariable, yVariable).getValues();
                    addExplanation(target,
                            new ExpressionFormatter()
                            .format(Translator.translate("Je\u017celi proste %s i %s nie s\u0105 prostopad\u0142e, to tangens k\u0105ta ostrego %s mi\u0119dzy prostymi wyznaczamy ze wzoru"),
                            firstLineFormula, secondLineFormula, cells.termValues(target)));
                    step.addEntry(new MathEntry(builder.buildAbsoluteValueFormula(target, angleFirst, angleSecond)));
                    buildCalculations(target, new int[]{firstLine.ordinal(), secondLine.ordinal()});
                    // Index 1 of the solver's step list is the document shown to the user for each
                    // line; its first entry is labelled with the line's name and its last entry is
                    // flagged.
                    steps_line1.get(1).getEntry(0).setLeftText(labels.get(firstLine.ordinal()));
                    steps_line1.get(1).getLastEntry().setFlagged(true);
                    step.addDocument(steps_line1.get(1));
                    String leftLabelName = labels.get(angleFirst);
                    step.addEntry(new MathEntry(builder.formatTermWithArg(angleFirst, aj.getCoefficient()), leftLabelName));
                    steps_line2.get(1).getEntry(0).setLeftText(labels.get(secondLine.ordinal()));
                    steps_line2.get(1).getLastEntry().setFlagged(true);
                    step.addDocument(steps_line2.get(1));
                    String rightLabelName = labels.get(angleSecond);
                    step.addEntry(new MathEntry(builder.formatTermWithArg(angleSecond, aj2.getCoefficient()), rightLabelName));
                    step.addEntry(new MathEntry(builder.buildAbsoluteValueFormulaWithOptions(target, angleFirst, angleSecond,
                            aj.getCoefficient(), aj2.getCoefficient())));
                    // (a1 - a2) / (1 + a1 * a2)
                    Expression tangentQuotient = new Expression(Expression.combine(aj.getCoefficient(), aj2.getCoefficient()),
                            Expression.Operator.Division);
                    Numeric tangentValue = tangentQuotient;
                    tangentQuotient.setRight(Expression.sumOf(new Rational(1L),
                            Expression.productOf(aj.getCoefficient(), aj2.getCoefficient())));
                    TrigFunction tgAlpha = new TrigFunction(TrigFunction.Kind.Tg, new Variable("a", cells.termValues(target)));
                    // The quotient is shown unsimplified first and then simplified, both inside
                    // absolute-value bars, so the user sees each step.
                    step.addEntry(new MathEntry(builder.joinEquation(tgAlpha.toStrings(), TokenTags.wrapBars(tangentValue.toStrings()))));
                    tangentValue.simplify();
                    step.addEntry(new MathEntry(builder.joinEquation(tgAlpha.toStrings(), TokenTags.wrapBars(tangentValue.toStrings()))));
                    // Taking the absolute value makes atan return an angle in [0, 90) degrees,
                    // i.e. the acute angle. For example, tg = 1/2 gives about 26.57 degrees.
                    if (MathUtils.isLess(tangentValue.getValue(), 0.0)) {
                        tangentValue = Expression.negate(tangentValue);
                    }
                    step.addEntry(new MathEntry(builder.joinEquation(tgAlpha.toStrings(), tangentValue.toStrings())));
                    Numeric alpha = Rational.fromDouble(MathUtils.fromRadians(Math.atan(tangentValue.getValue())));
                    alpha.setAngle(true);
                    step.addEntry(new MathEntry(builder.formatTermWithArg(target, alpha), 0, 0, TextStyle.NormalBold, -1, null, null, true, EntryType.Result));
                    setCellContent(target, alpha);
                } else {
                    // One line is vertical: tg(90 - alpha) = |a|, i.e. ctg(alpha) = |a|.
                    Expression tgLeftAlpha = new Expression(new Rational(90L), Expression.Operator.Addition);
                    tgLeftAlpha.setRight(Expression.negate(new Variable("a", cells.termValues(target))));
                    TrigFunction tgAlpha = new TrigFunction(TrigFunction.Kind.Tg, tgLeftAlpha);
                    TrigFunction ctgAlpha = new TrigFunction(TrigFunction.Kind.Ctg, new Variable("a", cells.termValues(target)));
                    // This uses the slope cell of whichever line is not vertical.
                    int slopeIndex = containsY_line1 ? angleFirst : angleSecond;
                    int[] sources = new int[2];
                    sources[0] = firstLine.ordinal();
                    sources[1] = secondLine.ordinal();
                    buildCalculations(target, sources);
                    steps_line1.get(1).getEntry(0).setLeftText(labels.get(firstLine.ordinal()));
                    steps_line1.get(1).getLastEntry().setFlagged(true);
                    step.addDocument(steps_line1.get(1));
                    // Exactly one line contains y in this branch, so magnitude is set by exactly
                    // one of the two following ifs before it is dereferenced.
                    Numeric magnitude;
                    if (containsY_line1) {
                        magnitude = aj.getCoefficient();
                        String leftLabelName = labels.get(angleFirst);
                        step.addEntry(new MathEntry(builder.formatTermWithArg(angleFirst, magnitude), leftLabelName));
                    } else {
                        magnitude = null;
                    }
                    steps_line2.get(1).getEntry(0).setLeftText(labels.get(secondLine.ordinal()));
                    steps_line2.get(1).getLastEntry().setFlagged(true);
                    step.addDocument(steps_line2.get(1));
                    if (containsY_line2) {
                        magnitude = aj2.getCoefficient();
                        String rightLabelName = labels.get(angleSecond);
                        step.addEntry(new MathEntry(builder.formatTermWithArg(angleSecond, magnitude), rightLabelName));
                    }
                    String indexName;
                    if (containsY_line1) {
                        indexName = "1";
                    } else {
                        indexName = "2";
                    }
                    Variable thirdLineEquationContent = new Variable("b");
                    thirdLineEquationContent.setInputs(new String[]{"b", TokenTags.subStart, indexName, TokenTags.subEnd});
                    Variable thirdLineEquationContent2 = new Variable("a");
                    thirdLineEquationContent2.setInputs(new String[]{"a", TokenTags.subStart, indexName, TokenTags.subEnd});
                    Variable leftCoef = new Variable("x");
                    leftCoef.setInputs(new String[]{"x"});
                    Variable rightCoef = new Variable("y");
                    rightCoef.setInputs(new String[]{"y"});
                    // The displayed formula uses the LineAB label together with the subscript of
                    // the slanted line rather than the label of firstLine or secondLine.
                    String[] leftLabel = builder.buildLineCoefficientFormulaWithSubstitutions(ConstructionProperty.LineAB.ordinal(), ConstructionProperty.PointZ.ordinal(),
                            thirdLineEquationContent2, thirdLineEquationContent, leftCoef, rightCoef).getValues();
                    TextValue conclusion = new ExpressionFormatter()
                            .format(Translator.translate("K\u0105t ostry mi\u0119dzy prost\u0105 %s i prost\u0105 w postaci %s mo\u017cemy wyznaczy\u0107 ze wzoru"),
                            leftLabel, new String[]{"x=c"});
                    step.addEntry(new MathEntry(builder.joinEquation(tgAlpha.toStrings(), TokenTags.wrapBars(cells.termValues(slopeIndex))), conclusion));
                    step.addEntry(new MathEntry(builder.joinEquation(tgAlpha.toStrings(), TokenTags.wrapBars(magnitude.toStrings()))));
                    if (MathUtils.isLess(magnitude.getValue(), 0.0)) {
                        magnitude = Expression.negate(magnitude);
                    }
                    step.addEntry(new MathEntry(builder.joinWithLabel(tgAlpha.toStrings(), magnitude, null, false)));
                    TextValue trigIdentity = new ExpressionFormatter().format(Translator.translate("Z w\u0142asno\u015bci funkcji trygonometrycznych wynika, \u017ce"));
                    step.addEntry(new MathEntry(builder.joinWithLabel(tgAlpha.toStrings(), ctgAlpha, null, false), trigIdentity));
                    step.addEntry(new MathEntry(builder.joinWithLabel(ctgAlpha.toStrings(), magnitude, null, false)));
                    // Taking 1 / |a| turns ctg into tg. The magnitude cannot be zero here, because
                    // a horizontal line with a vertical one was already classified as
                    // perpendicular. For example, |a| = 1 gives 45 degrees.
                    Numeric alpha = Rational.fromDouble(MathUtils.fromRadians(Math.atan(1.0 / magnitude.getValue())));
                    alpha.setAngle(true);
                    step.addEntry(new MathEntry(builder.formatTermWithArg(target, alpha), 0, 0, TextStyle.NormalBold, -1, null, null, true, EntryType.Result));
                    setCellContent(target, alpha);
                }
            } else {
                int[] sources = new int[2];
                sources[0] = firstLine.ordinal();
                sources[1] = secondLine.ordinal();
                buildCalculations(target, sources);
                steps_line1.get(1).getEntry(0).setLeftText(labels.get(firstLine.ordinal()));
                steps_line1.get(1).getLastEntry().setFlagged(true);
                step.addDocument(steps_line1.get(1));
                steps_line2.get(1).getEntry(0).setLeftText(labels.get(secondLine.ordinal()));
                steps_line2.get(1).getLastEntry().setFlagged(true);
                step.addDocument(steps_line2.get(1));
                if (isParallel) {
                    Rational angleResult;
                    TextValue conclusion;
                    // Both lines vertical (x = c) or both horizontal (y = b): the solved
                    // right-hand sides are constants, so comparing them tells disjoint lines from
                    // coincident ones.
                    if (!containsY_line1 && !containsY_line2 || !containsX_line1 && !containsX_line2) {
                        if (!MathUtils.isEqual(lineExpanded_line1.getRhs().getValue(), lineExpanded_line2.getRhs().getValue())) {
                            conclusion = new ExpressionFormatter()
                                    .format(Translator.translate("Proste %s i %s s\u0105 r\u00f3wnoleg\u0142e, wi\u0119c si\u0119 nie przecinaj\u0105"),
                                    cells.termValues(firstLine.ordinal()), cells.termValues(secondLine.ordinal()));
                            angleResult = null;
                        } else {
                            conclusion = new ExpressionFormatter()
                                    .format(Translator.translate("Proste %s i %s sie pokrywaj\u0105, wi\u0119c k\u0105t mi\u0119dzy nimi wynosi 0"),
                                    cells.termValues(firstLine.ordinal()), cells.termValues(secondLine.ordinal()));
                            angleResult = new Rational(0L);
                            angleResult.setAngle(true);
                        }
                    } else {
                        // Equal slopes: the constant terms decide between parallel and coincident.
                        Numeric leftAj = aj.getConstant() != null ? aj.getConstant().clone() : new Rational(0L);
                        Numeric rightAj = aj2.getConstant() != null ? aj2.getConstant().clone() : new Rational(0L);
                        // Equal slopes with different intercepts never meet, so no angle exists
                        // and the result becomes "no solutions"; equal intercepts mean the same
                        // line and an angle of 0.
                        if (!MathUtils.isEqual(leftAj.getValue(), rightAj.getValue())) {
                            String leftLabelName = labels.get(angleFirst);
                            step.addEntry(new MathEntry(builder.formatTermWithArg(angleFirst, aj.getCoefficient()), leftLabelName));
                            String rightLabelName = labels.get(angleSecond);
                            step.addEntry(new MathEntry(builder.formatTermWithArg(angleSecond, aj2.getCoefficient()), rightLabelName));
                            TextValue relationDescriptor = new ExpressionFormatter()
                                    .format(Translator.translate("Proste %s i %s s\u0105 r\u00f3wnoleg\u0142e, poniewa\u017c ich wsp\u00f3\u0142czynniki kierunkowe spe\u0142niaj\u0105 zale\u017cno\u015b\u0107"),
                                    cells.termValues(firstLine.ordinal()), cells.termValues(secondLine.ordinal()));
                            step.addEntry(new MathEntry(builder.formatTermPart(angleFirst, angleSecond), relationDescriptor));
                            conclusion = new ExpressionFormatter()
                                    .format(Translator.translate("Proste %s i %s s\u0105 r\u00f3wnoleg\u0142e, wi\u0119c si\u0119 nie przecinaj\u0105"),
                                    cells.termValues(firstLine.ordinal()), cells.termValues(secondLine.ordinal()));
                            angleResult = null;
                        } else {
                            conclusion = new ExpressionFormatter()
                                    .format(Translator.translate("Proste %s i %s sie pokrywaj\u0105, wi\u0119c k\u0105t mi\u0119dzy nimi wynosi 0"),
                                    cells.termValues(firstLine.ordinal()), cells.termValues(secondLine.ordinal()));
                            angleResult = new Rational(0L);
                            angleResult.setAngle(true);
                        }
                    }
                    if (angleResult != null) {
                        step.addEntry(new MathEntry(builder.formatTermWithArg(target, angleResult), 0, 0, TextStyle.NormalBold, -1, conclusion, null, true, EntryType.Result));
                        setCellContent(target, angleResult);
                    } else {
                        // When there is no intersection, the cell holds a placeholder variable
                        // with translated text, and the entry shows the empty set.
                        setCellContent(target, new Variable("0s", new String[]{Translator.translate("Brak rozwi\u0105za\u0144")}));
                        markNoSolutions(target);
                        ExpressionSet result = ExpressionSet.empty();
                        step.addEntry(new MathEntry(result.toFormula(cells.termValues(target)), 0, 0, TextStyle.NormalBold, -1, conclusion, null, true, EntryType.Result));
                    }
                } else if (isPerpendicular) {
                    TextValue conclusion;
                    // One vertical line and one horizontal line need no slope argument; only the
                    // slanted perpendicular pair shows the a1 * a2 = -1 relation.
                    if (!containsY_line1 && !containsX_line2 || !containsX_line1 && !containsY_line2) {
                        conclusion = new ExpressionFormatter()
                                .format(Translator.translate("Proste %s i %s s\u0105 prostopad\u0142e, wi\u0119c przecinaj\u0105 si\u0119 pod k\u0105tem prostym"),
                                cells.termValues(firstLine.ordinal()), cells.termValues(secondLine.ordinal()));
                    } else {
                        String leftLabelName = labels.get(angleFirst);
                        step.addEntry(new MathEntry(builder.formatTermWithArg(angleFirst, aj.getCoefficient()), leftLabelName));
                        String rightLabelName = labels.get(angleSecond);
                        step.addEntry(new MathEntry(builder.formatTermWithArg(angleSecond, aj2.getCoefficient()), rightLabelName));
                        Variable leftCoef = new Variable("a", cells.termValues(angleFirst));
                        // The second factor is named b with the second slope's subscript, not a.
                        Variable rightCoef = new Variable("b", cells.termValues(angleSecond));
                        TextValue relationDescriptor = new ExpressionFormatter()
                                .format(Translator.translate("Proste %s i %s s\u0105 prostopad\u0142e, poniewa\u017c ich wsp\u00f3\u0142czynniki kierunkowe spe\u0142niaj\u0105 zale\u017cno\u015b\u0107"),
                                cells.termValues(firstLine.ordinal()), cells.termValues(secondLine.ordinal()));
                        Numeric coefficientRel = Expression.productOf(leftCoef, rightCoef);
                        step.addEntry(new MathEntry(builder.joinWithArg(coefficientRel.toStrings(), new Rational(-1L)), relationDescriptor));
                        conclusion = new ExpressionFormatter()
                                .format(Translator.translate("Proste %s i %s s\u0105 prostopad\u0142e, wi\u0119c przecinaj\u0105 si\u0119 pod k\u0105tem prostym"),
                                cells.termValues(firstLine.ordinal()), cells.termValues(secondLine.ordinal()));
                    }
                    Rational angleResult = new Rational(90L);
                    angleResult.setAngle(true);
                    step.addEntry(new MathEntry(builder.formatTermWithArg(target, angleResult), 0, 0, TextStyle.NormalBold, -1, conclusion, null, true, EntryType.Result));
                    setCellContent(target, angleResult);
                }
            }
            endCalculation(target);
        }
    }

    /**
     * Returns null after clear().
     */
    public Numeric getLineX() {
        return lineX;
    }

    /**
     * Builds the line through two points that share the same x or y coordinate.
     */
    public void solveSameCoordinateLine(ConstructionProperty targetConstruction,
            ConstructionProperty firstInternal, ConstructionProperty secondInternal) {
        // Both cells must be filled and numerically equal; otherwise this returns without starting
        // a calculation.
        Numeric value1 = getCellContent(firstInternal.ordinal());
        Numeric value2 = getCellContent(secondInternal.ordinal());

        if (value1 == null || value2 == null || !MathUtils.isEqual(value1.getValue(), value2.getValue())) {
            return;
        }

        int targetIndex = targetConstruction.ordinal();
        beginCalculation(targetIndex);
        MathDocument step = getCalculations(targetIndex);

        // The coordinate that is shared decides the form of the line: equal x values give a
        // vertical line x = c, and equal y values give a horizontal line y = c.
        String coordinateSymbol = isPointXCoordinate(firstInternal.ordinal()) ? "x" : "y";
        Variable coordinateSymbolName = new Variable(coordinateSymbol);

        buildCalculations(targetIndex,
                new int[]{firstInternal.ordinal(), secondInternal.ordinal()});

        TextValue relationDescriptor = new ExpressionFormatter().format(Translator.translate("R\u00f3wnanie prostej przechodz\u0105cej przez punkty o tej samej wsp\u00f3\u0142rz\u0119dnej %s "),
                new String[][]{coordinateSymbolName.toStrings()});
        step.addEntry(new MathEntry(builder.joinWithTerm(coordinateSymbolName.toStrings(), firstInternal.ordinal()), relationDescriptor));

        // The value is cloned so that the stored equation does not share its right-hand side with
        // the source cell.
        Equation line = new Equation(coordinateSymbolName, value1.clone(), RelationOperator.Equal);
        setStoredObject(targetIndex, line);

        step.addEntry(new MathEntry(builder.joinEquation(line.getLhs().toStrings(), line.getRhs().toStrings()), null, true, EntryType.Result));

        endCalculation(targetIndex);
    }

    public Numeric getLineY() {
        return lineY;
    }

    /**
     * Numeric fields are set to null, while the equation fields are cleared in place and not
     * replaced, so they must already be non-null before clear() runs. super.clear() runs last.
     */
    @Override
    public void clear() {
        pointAX = null;
        pointAY = null;
        pointBX = null;
        pointBY = null;
        lineX = null;
        lineY = null;
        midpointX = null;
        midpointY = null;
        auxLineB = null;
        auxLineC = null;
        lengthAB = null;
        distanceFromPointZToLineAB2 = null;
        lineAC = null;
        descriptiveCondition2 = null;

        bisectorAB.clear();
        parallelLineAB.clear();
        perpendicularLineAB.clear();
        lineAB.clear();
        lineABReflected.clear();
        lineAC2.clear();
        lineAngleBisector2.clear();
        vectorU.reset();
        angleBetweenLines = null;
        activeStep = null;
        resetComputedPoints();
        super.clear();
    }

    /**
     * Returns auxLineB, not lineEquation, despite the getter's name.
     */
    public Numeric getEquation() {
        return auxLineB;
    }

    /**
     * Repeats the derivation passes until a pass adds no new fact. ar holds every property known
     * so far: the inputs, the outputs, and whatever each pass adds.
     */
    @Override
    protected void recalculateAll() {
        onReset();
        // ar starts as copies of both lists, so later additions to ar do not change inputs or
        // outputs.
        ArrayList<Integer> ar = (ArrayList<Integer>) inputs.clone();
        ar.addAll((ArrayList<Integer>) outputs.clone());
        // Po wyznaczeniu aktywnego kroku pętla się kończy
        boolean stepDerived = false;
        boolean proceed;
        // Once the active step is derived, stepDerived stays true. The large block is then
        // skipped, proceed stays false, and the loop ends after that pass.
        do {
            proceed = false;
            // With no active step, only the general passes below run, until one of them derives
            // nothing.
            if (activeStep != null)
                if (tryDeriveFact(activeStep, ar)) {
                    addOutput(activeStep.ordinal());
                    stepDerived = true;
                }
            // Each successful derivation sets proceed, so a fact found late in a pass can make
            // earlier facts derivable on the next pass.
            if (!stepDerived) {
                if (tryDeriveFact(ConstructionProperty.PointA, ar)) {
                    outputs.add(ConstructionProperty.PointA.ordinal());
                    outputs.add(ConstructionProperty.PointAX.ordinal());
                    outputs.add(ConstructionProperty.PointAY.ordinal());
                    proceed = true;
                }
                // A single coordinate marks the whole point as known only when the other
                // coordinate was given as an input. A coordinate that was only derived does not
                // complete the point here.
                if (tryDeriveFact(ConstructionProperty.PointAX, ar)) {
                    if (inputs.contains(ConstructionProperty.PointAY.ordinal()))
                        outputs.add(ConstructionProperty.PointA.ordinal());
                    outputs.add(ConstructionProperty.PointAX.ordinal());
                    proceed = true;
                }
                if (tryDeriveFact(ConstructionProperty.PointAY, ar)) {
                    if (inputs.contains(ConstructionProperty.PointAX.ordinal()))
                        outputs.add(ConstructionProperty.PointA.ordinal());
                    outputs.add(ConstructionProperty.PointAY.ordinal());
                    proceed = true;
                }

                if (tryDeriveFact(ConstructionProperty.PointB, ar)) {
                    outputs.add(ConstructionProperty.PointB.ordinal());
                    outputs.add(ConstructionProperty.PointBX.ordinal());
                    outputs.add(ConstructionProperty.PointBY.ordinal());
                    proceed = true;
                }

                if (tryDeriveFact(ConstructionProperty.PointBX, ar)) {
                    if (inputs.contains(ConstructionProperty.PointBY.ordinal()))
                        outputs.add(ConstructionProperty.PointB.ordinal());
                    outputs.add(ConstructionProperty.PointBX.ordinal());
                    proceed = true;
                }
                if (tryDeriveFact(ConstructionProperty.PointBY, ar)) {
                    if (inputs.contains(ConstructionProperty.PointBX.ordinal()))
                        outputs.add(ConstructionProperty.PointB.ordinal());
                    outputs.add(ConstructionProperty.PointBY.ordinal());
                    proceed = true;
                }

                // The midpoint is never derived for ReflectLineAboutPoint problems.
                if (problemType != ConstructionType.ReflectLineAboutPoint) {
                    if (tryDeriveFact(ConstructionProperty.Midpoint, ar)) {
                        outputs.add(ConstructionProperty.Midpoint.ordinal());
                        outputs.add(ConstructionProperty.MidpointX.ordinal());
                        outputs.add(ConstructionProperty.MidpointY.ordinal());
                        proceed = true;
                    }
    
                    if (tryDeriveFact(ConstructionProperty.MidpointX, ar)) {
                        if (inputs.contains(ConstructionProperty.MidpointY.ordinal()))
                            outputs.add(ConstructionProperty.Midpoint.ordinal());
                        outputs.add(ConstructionProperty.MidpointX.ordinal());
                        proceed = true;
                    }
                    if (tryDeriveFact(ConstructionProperty.MidpointY, ar)) {
                        if (inputs.contains(ConstructionProperty.MidpointX.ordinal()))
                            outputs.add(ConstructionProperty.Midpoint.ordinal());
                        outputs.add(ConstructionProperty.MidpointY.ordinal());
                        proceed = true;
                    }
                }

                if (tryDeriveFact(ConstructionProperty.PointZ, ar)) {
                    outputs.add(ConstructionProperty.PointZ.ordinal());
                    outputs.add(ConstructionProperty.PointZX.ordinal());
                    outputs.add(ConstructionProperty.PointZY.ordinal());
                    proceed = true;
                }

                if (tryDeriveFact(ConstructionProperty.PointZX, ar)) {
                    if (inputs.contains(ConstructionProperty.PointZY.ordinal()))
                        outputs.add(ConstructionProperty.PointZ.ordinal());
                    outputs.add(ConstructionProperty.PointZX.ordinal());
                    proceed = true;
                }

                if (tryDeriveFact(ConstructionProperty.PointZY, ar)) {
                    if (inputs.contains(ConstructionProperty.PointZX.ordinal()))
                        outputs.add(ConstructionProperty.PointZ.ordinal());
                    outputs.add(ConstructionProperty.PointZY.ordinal());
                    proceed = true;
                }
                

                // Segment length is derived only for Segment problems.
                if (problemType == ConstructionType.Segment) {
                    if (tryDeriveFact(ConstructionProperty.LengthAB, ar)) {
                        outputs.add(ConstructionProperty.LengthAB.ordinal());
                        proceed = true;
                    }
                }
                
                if (tryDeriveFact(ConstructionProperty.LineAB, ar)) {
                    outputs.add(ConstructionProperty.LineAB.ordinal());
                    proceed = true;
                }

                if (tryDeriveFact(ConstructionProperty.BisectorAB, ar)) {
                    outputs.add(ConstructionProperty.BisectorAB.ordinal());
                    proceed = true;
                }
                
                // The isEvaluated guards stop a value that is already evaluated from being derived
                // again on later passes.
                if (!isEvaluated(ConstructionProperty.PerpendicularLineAB.ordinal())) {
                    if (tryDeriveFact(ConstructionProperty.PerpendicularLineAB, ar)) {
                        outputs.add(ConstructionProperty.PerpendicularLineAB.ordinal());
                        proceed = true;
                    }
                }
                
                if (!isEvaluated(ConstructionProperty.ParallelLineAB.ordinal())) {
                    if (tryDeriveFact(ConstructionProperty.ParallelLineAB, ar)) {
                        outputs.add(ConstructionProperty.ParallelLineAB.ordinal());
                        proceed = true;
                    }
                }
                

                // The reflected or translated line exists only for these three construction types.
                if ((problemType == ConstructionType.ReflectLineAboutPoint) || (problemType == ConstructionType.ReflectLineAboutLine) || (problemType == ConstructionType.TranslateLineByVector)) {
                    if (tryDeriveFact(ConstructionProperty.LineABReflected, ar)) {
                        outputs.add(ConstructionProperty.LineABReflected.ordinal());
                        proceed = true;
                    }
                }


                if (tryDeriveFact(ConstructionProperty.LineAC, ar)) {
                    outputs.add(ConstructionProperty.LineAC.ordinal());
                    proceed = true;
                }
                if ((problemType == ConstructionType.TwoLines) || (problemType == ConstructionType.AngleValue)) {
                    if (tryDeriveFact(ConstructionProperty.AngleBetweenLines, ar)) {
                        outputs.add(ConstructionProperty.AngleBetweenLines.ordinal());
                        proceed = true;
                    }
                }
                if ((problemType == ConstructionType.AngleBisectorOfTwoLines) || (problemType == ConstructionType.AngleBisector)) {
                    if (tryDeriveFact(ConstructionProperty.LineAngleBisector, ar)) {
                        outputs.add(ConstructionProperty.LineAngleBisector.ordinal());
                        proceed = true;
                    }
                }

                if (!isEvaluated(ConstructionProperty.DistanceFromPointZToLineAB.ordinal()))
                    if (tryDeriveFact(ConstructionProperty.DistanceFromPointZToLineAB, ar)) {
                        outputs.add(ConstructionProperty.DistanceFromPointZToLineAB.ordinal());
                        proceed = true;
                    }

                if (problemType == ConstructionType.TwoLinesDistance) {
                    if ((!isEvaluated(ConstructionProperty.DistanceBetweenLines.ordinal())))
                        if (tryDeriveFact(ConstructionProperty.DistanceBetweenLines, ar)) {
                            outputs.add(ConstructionProperty.DistanceBetweenLines.ordinal());
                            proceed = true;
                        }
                }

                if ((problemType == ConstructionType.LineLineLocation) ||
                        (problemType == ConstructionType.PointLineLocation) ||
                        (problemType == ConstructionType.ThreePointsLocation)
                ) {
                    if (!isEvaluated(ConstructionProperty.DescriptiveCondition.ordinal()))
                        if (tryDeriveFact(ConstructionProperty.DescriptiveCondition, ar)) {
                            outputs.add(ConstructionProperty.DescriptiveCondition.ordinal());
                            proceed = true;
                        }
                }


                // The vector and its components are skipped once the whole vector is evaluated.
                // Each component can still mark the whole vector known if the other component was
                // an input.
                if (!isEvaluated(ConstructionProperty.VectorU.ordinal())) {
                    if (tryDeriveFact(ConstructionProperty.VectorU, ar)) {
                        outputs.add(ConstructionProperty.VectorU.ordinal());
                        outputs.add(ConstructionProperty.VectorUX.ordinal());
                        outputs.add(ConstructionProperty.VectorUY.ordinal());
                        proceed = true;
                    }
                }
                if (!isEvaluated(ConstructionProperty.VectorU.ordinal())) {
                    if (tryDeriveFact(ConstructionProperty.VectorUX, ar)) {
                        if (inputs.contains(ConstructionProperty.VectorUY.ordinal()))
                            outputs.add(ConstructionProperty.VectorU.ordinal());
                        outputs.add(ConstructionProperty.VectorUX.ordinal());
                        proceed = true;
                    }
                }
                 
                if (!isEvaluated(ConstructionProperty.VectorU.ordinal())) {
                    if (tryDeriveFact(ConstructionProperty.VectorUY, ar)) {
                        if (inputs.contains(ConstructionProperty.VectorUX.ordinal()))
                            outputs.add(ConstructionProperty.VectorU.ordinal());
                        outputs.add(ConstructionProperty.VectorUY.ordinal());
                        proceed = true;
                    }
                }
                // Outputs are added to ar again on every pass, so ar can hold duplicates. It is
                // only used as a set of known properties, so this does not matter.
                ar.addAll((ArrayList<Integer>) outputs.clone());
            }
        } while (proceed)
            ;
        // Default points are added once, after the loop has finished.
        addDefaultPoints();
    }

    /**
     * Builds the proof of the angle bisector of two lines. Every point on the bisector is the same
     * distance from both lines, so |A1x+B1y+C1|/sqrt(A1²+B1²) = |A2x+B2y+C2|/sqrt(A2²+B2²).
     * Removing the absolute values gives two equations, one for each bisector.
     */
    public void addBisectorProof(ConstructionProperty bisector,
                                 ConstructionProperty line1, ConstructionProperty line2) {
        Equation eq = getStoredObject(line1.ordinal());
        Equation eq2 = getStoredObject(line2.ordinal());

        // Both line equations must exist and be complete. These checks return before
        // beginCalculation, so no calculation is opened for the bisector when either line is
        // missing.
        if (eq == null || (!eq.isComplete())) {
            return;
        }
        if (eq2 == null || (!eq2.isComplete())) {
            return;
        }

        int outputIndex = bisector.ordinal();
        beginCalculation(outputIndex);
        {

            MathDocument mathDocument;
            mathDocument = getCalculations(outputIndex);
            Variable x = new Variable("x");
            Variable y = new Variable("y");
            addExplanation(outputIndex, new ExpressionFormatter().format(Translator.translate("Wszystkie punkty dwusiecznej kąta mają taką samą odległość od prostych %s i %s. W związku z tym stosujemy wzór na odległość punktu od prostej i tworzymy równanie"), cells.termValues(line1.ordinal()), cells.termValues(line2.ordinal())));
            // This is the general distance formula with no coefficients filled in. It is shown
            // before the lines are solved.
            ArrayList<String> firstDistance = builder.rightSideOfEquals(builder.buildQuadraticEquationNumeric(
                    ConstructionProperty.DistanceFromPointZToLineAB.ordinal(),
                    line1.ordinal(),
                    ConstructionProperty.PointZ.ordinal(),
                    x, y, null, null, null, null).getValues());
            ArrayList<String> secondDistance = builder.rightSideOfEquals(builder.buildQuadraticEquationNumeric(
                    ConstructionProperty.DistanceFromPointZToLineAB.ordinal(),
                    line2.ordinal(),
                    ConstructionProperty.PointZ.ordinal(),
                    x, y, null, null, null, null).getValues());

            addCalculation(outputIndex,
                    new MathEntry(builder.joinLists(firstDistance, secondDistance))
            );

            buildCalculations(outputIndex, new int[]{line1.ordinal(), line2.ordinal()});

            addExplanation(outputIndex, new ExpressionFormatter().format(labels.get(line1.ordinal())));
            // Each line is solved in the shared mathDocument, so its steps appear inside the
            // bisector's working. The coefficients are read from it afterwards.
            LineSolver lineSolver1 = new LineSolver(eq,
                    mathDocument, builder, line1.ordinal());
            lineSolver1.run();
            addExplanation(outputIndex, new ExpressionFormatter().format(labels.get(line2.ordinal())));
            LineSolver lineSolver2 = new LineSolver(eq2,
                    mathDocument, builder, line2.ordinal());
            lineSolver2.run();

            // If either line fails to give A, B and C, only the general formula and the line
            // working are written. No bisector equation is stored.
            if (lineSolver1.isSolved() && lineSolver2.isSolved()) {
                // Builds the numerator A1x+B1y+C1 of the first distance.
                Numeric ab = Expression.sum(
                        Expression.multiply(lineSolver1.getA(), x),
                        Expression.multiply(lineSolver1.getB(), y),
                        lineSolver1.getC()
                );
                // The denominator is (A²+B²)^(1/2). For A=3 and B=4 the base simplifies to 25, so
                // the root is 5.
                Expression sqrt = new Expression(
                        Expression.power(lineSolver1.getA(), new Fraction(2L)),
                        Expression.Operator.Addition);

                sqrt.add(Expression.power(lineSolver1.getB(), new Fraction(2L)));
                sqrt.simplify();
                sqrt.setExponent(
                        new Fraction(1L, 2L)
                );
                String[] abFormat = TokenTags.fractionTokens(
                        TokenTags.wrapBars(ab.toStrings()),
                        sqrt.toStrings()
                );
                Expression first = Expression.divide(ab, sqrt);
                // When the root equals 1, as with A=0 and B=1, the division is simplified so the
                // working does not show a division by 1.
                if (MathUtils.isEqual(sqrt.getValue(), 1.0)) {
                    first.simplify();
                }

                Numeric ab1 = Expression.sum(
                        Expression.multiply(lineSolver2.getA(), x),
                        Expression.multiply(lineSolver2.getB(), y),
                        lineSolver2.getC()
                );

                sqrt = new Expression(
                        Expression.power(lineSolver2.getA(), new Fraction(2L)),
                        Expression.Operator.Addition);

                sqrt.add(Expression.power(lineSolver2.getB(), new Fraction(2L)));
                sqrt.simplify();
                sqrt.setExponent(
                        new Fraction(1L, 2L)
                );
                String[] abFormat2 = TokenTags.fractionTokens(
                        TokenTags.wrapBars(ab1.toStrings()),
                        sqrt.toStrings()
                );
                Expression second = Expression.divide(ab1, sqrt);
                if (MathUtils.isEqual(sqrt.getValue(), 1.0)) {
                    second.simplify();
                }
                // Druga postać: cała prawa strona ze zmienionym znakiem
                Expression incorrect = new Expression(
                        new Rational(-1L),
                        Expression.Operator.Multiplication);
                incorrect.add(second.clone());
                TextValue value = new ExpressionFormatter().format(Translator.translate("Wstawiamy do równania wyznaczone współczynniki prostych %s i %s"), cells.termValues(line1.ordinal()), cells.termValues(line2.ordinal()));
                ArrayList<String> firstSubstituted = builder.rightSideOfEquals(builder.buildQuadraticEquationNumeric(
                        ConstructionProperty.DistanceFromPointZToLineAB.ordinal(),
                        line1.ordinal(),
                        ConstructionProperty.PointZ.ordinal(),
                        x, y, lineSolver1.getA(), lineSolver1.getB(), lineSolver1.getC(), null).getValues());
                ArrayList<String> secondSubstituted = builder.rightSideOfEquals(builder.buildQuadraticEquationNumeric(
                        ConstructionProperty.DistanceFromPointZToLineAB.ordinal(),
                        line2.ordinal(),
                        ConstructionProperty.PointZ.ordinal(),
                        x, y, lineSolver2.getA(), lineSolver2.getB(), lineSolver2.getC(), null).getValues());
                addCalculation(outputIndex,
                        new MathEntry(builder.joinLists(firstSubstituted, secondSubstituted), value));

                value = new ExpressionFormatter().format(Translator.translate("Wykonanie działań"));
                mathDocument.addEntry(
                        new MathEntry(builder.joinEquation(abFormat, abFormat2), value));
                addExplanation(outputIndex,
                        Translator.translate("Opuszczamy wartość bezwzględną i otrzymujemy 2 równania"));

                // The left side is the same for both equations. Only the right side switches
                // between the positive and the negated form.
                String[] correctTokens = first.toStrings();

                mathDocument.addEntry(new MathEntry(builder.joinWithLabel(
                        correctTokens,
                        second,
                        null, false)));
                mathDocument.addEntry(new MathEntry(builder.joinWithLabel(
                        correctTokens,
                        incorrect,
                        null, false)));

                mathDocument.addEntry(new MathEntry(new String[0],
                        Translator.translate("Pierwsze równanie")));
                mathDocument.increaseLevel();

                String primaryVar;
                TermState varOrFunction = new TermState();
                TermState parameters = new TermState();
                // Solves for y when y remains after the sides are subtracted. Otherwise, as for a
                // vertical bisector, it solves for x and treats y as a parameter.
                if (Expression.containsVariable(Expression.subtract(first, second), y)) {
                    varOrFunction.setTokens(new String[]{"y"});
                    parameters.setTokens(new String[]{"x"});
                    primaryVar = "y";
                } else {
                    varOrFunction.setTokens(new String[]{"x"});
                    parameters.setTokens(new String[]{"y"});
                    primaryVar = "x";
                }
                // Clones are passed so that first and second stay intact for the second equation.
                // The second solver takes first and incorrect directly, because nothing uses them
                // afterwards.
                EquationSolver equationSolver = new EquationSolver(first.clone(), second.clone(), RelationOperator.Equal);
                equationSolver.setVariables(varOrFunction);
                equationSolver.setDisplayVariables(parameters);
                // Only element 1 of the solver's result is added, as a nested document of working.
                mathDocument.addDocument(equationSolver.solve().get(1));

                // The solution of the first equation becomes the stored bisector object. The
                // second one is kept separately, through setLineEquation.
                if (equationSolver.hasSolution()) {
                    Equation q = buildEquation(equationSolver.getSolutionExpression(), new Variable(primaryVar), x);
                    setStoredObject(outputIndex, q);
                    mathDocument.addEntry(new MathEntry(
                            builder.joinEquation(q.getLhs().toStrings(), q.getRhs().toStrings()), EntryType.Result)
                    );
                }

                // increaseLevel and decreaseLevel are called in pairs, so each equation's working
                // is indented under its own heading.
                mathDocument.decreaseLevel();
                mathDocument.addEntry(new MathEntry(new String[0],
                        Translator.translate("Drugie równanie")));
                mathDocument.increaseLevel();

                if (Expression.containsVariable(Expression.subtract(first, incorrect), y)) {
                    varOrFunction.setTokens(new String[]{"y"});
                    parameters.setTokens(new String[]{"x"});
                    primaryVar = "y";
                } else {
                    varOrFunction.setTokens(new String[]{"x"});
                    parameters.setTokens(new String[]{"y"});
                    primaryVar = "x";
                }
                equationSolver = new EquationSolver(first, incorrect, RelationOperator.Equal);
                equationSolver.setVariables(varOrFunction);
                equationSolver.setDisplayVariables(parameters);
                mathDocument.addDocument(equationSolver.solve().get(1));

                if (equationSolver.hasSolution()) {
                    Equation p = buildEquation(equationSolver.getSolutionExpression(), new Variable(primaryVar), x);
                    setLineEquation(outputIndex, p);
                    mathDocument.addEntry(new MathEntry(
                            builder.joinEquation(p.getLhs().toStrings(), p.getRhs().toStrings()), EntryType.Result));

                }
                mathDocument.decreaseLevel();


            }
        }
        // Closes the calculation that beginCalculation opened. It runs even when the lines could
        // not be solved.
        endCalculation(outputIndex);
    }

        public Numeric getFirstLine() {
                return auxLineC;
        }

        /**
         * Builds the solution for a line through a point that meets a given line at a given angle.
         */
        public void solveAngle(ConstructionProperty lineProp, ConstructionProperty angleProp,
                        ConstructionProperty pointProp, ConstructionProperty resultProp) {
                // Validate inputs
                Equation eq1 = getStoredObject(pointProp.ordinal()); // Given line
                Numeric len = getCellContent(angleProp.ordinal()); // Angle value

                // The given line is read from pointProp's stored object and the point from
                // resultProp's coordinates. If any of the three inputs is unusable, the method
                // returns before beginCalculation, so the target section is never opened and stays
                // empty.
                if (!geometry.isDefinedLine(eq1) || len == null || !hasBothCoords(resultProp.ordinal())) {
                        // Invalid inputs - leave section empty
                        return;
                }

                // An angle of exactly 90 goes to the perpendicular construction. An angle of
                // exactly 0 copies the given line. Every other angle goes through the tangent
                // formula, which yields two candidate slopes.
                double angle = len.getValue();
                // A right angle is handled as a perpendicular line
                if (MathUtils.isEqual(angle, 90.0)) {
                        computePerpendicular(lineProp.ordinal(),
                                        pointProp.ordinal(), resultProp.ordinal());
                } else {
                        // Coordinates of the point the line goes through
                        Numeric pointX = getOriginalX(resultProp.ordinal());
                        Numeric pointY = getOriginalY(resultProp.ordinal());
                        int target = lineProp.ordinal();
                        // beginCalculation and the single endCalculation at the bottom enclose
                        // every branch of this else-block. Any new early exit added between them
                        // must still reach endCalculation.
                        beginCalculation(target);
                        MathDocument doc = getSection(target);

                        // II is the slope symbol of the given line and JJ is the slope symbol of
                        // the line being built. Both are used as keys for labels and for the
                        // builder's formula text, not as numeric values.
                        int II = builder.getSlope(pointProp.ordinal()); // Slope of the given line
                        int JJ = builder.getSlope(target); // Slope of the result line

                        // Get equation with x=... or y=...
                        Equation a1 = new Equation(eq1.getLhs().clone(), eq1.getRhs().clone(), eq1.getRelation());

                        Numeric var = Expression.subtract(a1.getLhs(), a1.getRhs());

                        // If the left-minus-right difference contains y, the equation is solved
                        // for y and lineA has the form y=ax+c. Otherwise the line is vertical and
                        // lineA has the form x=c. This choice decides which formula branch runs
                        // below.
                        boolean yVar = ExpressionCheck.containsVariable(var, "y");

                        ExpressionCheck.containsVariable(var, "x");
                        EquationSolver con = EquationSolver.create(a1.getLhs(), a1.getRhs(), !yVar);
                        // Index 1 of the solver output is the document that gets appended to the
                        // section as the solving steps.
                        ArrayList<MathDocument> g = con.solve();
                        Equation lineA = new Equation(
                                        new Variable(con.getVariables().getName(), con.getVariables().getTokens()),
                                        con.getSolutionExpression(), RelationOperator.Equal);
                        // If angle is zero the line keeps the given line's equation
                        if (MathUtils.isEqual(angle, 0.0)) {
                                // With a zero angle the result line is the given line, so its
                                // solved equation is stored for target unchanged and no slope is
                                // computed.
                                addExplanation(target,
                                                new ExpressionFormatter()
                                                                .format(Translator.translate("Kąt %s=0, więc prosta %s ma takie samo równanie jak %s"),
                                                                                cells.termValues(angleProp.ordinal()),
                                                                                cells.termValues(target),
                                                                                cells.termValues(pointProp.ordinal())));
                                buildCalculations(target,
                                                new int[] { pointProp.ordinal(), resultProp.ordinal() });
                                // Solved equation has no prompt - get it from labels
                                g.get(1).getEntry(0)
                                                .setLeftText(labels.get(pointProp.ordinal()));

                                doc.addDocument(g.get(1));

                                doc.addEntry(
                                                new MathEntry(builder.joinEquation(
                                                                lineA.getLhs().toStrings(), lineA.getRhs().toStrings()),
                                                                0, 0, TextStyle.NormalBold, -1, null, null, false,
                                                                EntryType.Result));
                                // Store line equation
                                this.setStoredObject(target, lineA.clone());
                        } else {

                                // Slope of the result line
                                Variable PX = new Variable(cells.termName(JJ),
                                                cells.termValues(JJ));
                                // These locals are filled differently by the two branches below.
                                // last holds the tokens shown inside the absolute value bars, and
                                // noBars holds the same expression without bars. Ap and An are the
                                // numerator and denominator of the tangent formula. Aa is the
                                // tangent value, and negAa is its negation for the second case.
                                String[] last;
                                String[] noBars;
                                Expression An;
                                Numeric Aa;
                                Numeric negAa;
                                Numeric Ap;
                                Term T1;
                                if (yVar) {
                                        // Given line is y=ax+c, its slope goes into the tangent formula
                                        T1 = new Term(lineA.getRhs().clone(), new Variable("x"));

                                        // For a horizontal given line (y=c) there is no x term, so
                                        // the coefficient is null. It is set to 0 so that the
                                        // formula and the assignment entry still receive a value.
                                        if (T1.getCoefficient() == null) {
                                                T1.setCoefficient(new Rational(0L));
                                        }
                                        ExpressionFormatter kww = new ExpressionFormatter();
                                        String pattern = Translator.translate(
                                                        "Wzór na tangens kąta ostrego %s, z którego wyznaczymy współczynnik kierunkowy %s szukanej prostej %s");
                                        String[][] labelArgs = new String[3][];
                                        labelArgs[0] = cells.termValues(angleProp.ordinal());
                                        labelArgs[1] = cells.termValues(JJ);
                                        labelArgs[2] = cells.termValues(target);
                                        addExplanation(target, kww.format(pattern, labelArgs));

                                        doc.addEntry(
                                                        new MathEntry(builder.buildAbsoluteValueFormula(
                                                                        angleProp.ordinal(), II, JJ)));
                                        buildCalculations(target,
                                                        new int[] { pointProp.ordinal(),
                                                                        resultProp.ordinal(),
                                                                        angleProp.ordinal() });
                                        // Solved equation has no prompt - get it from labels
                                        g.get(1).getEntry(0)
                                                        .setLeftText(
                                                                        labels.get(pointProp.ordinal()));

                                        doc.addDocument(g.get(1));

                                        String piece = labels.get(II);

                                        doc.addEntry(new MathEntry(
                                                        builder.formatTermWithArg(II, T1.getCoefficient()),
                                                        piece));
                                        doc.addEntry(new MathEntry(
                                                        builder.buildAbsoluteValueFormulaWithSubstitutions(angleProp.ordinal(), II, JJ,
                                                                        T1.getCoefficient(), null, len)));

                                        // Numerator and denominator of the tangent formula
                                        Ap = Expression.sum(T1.getCoefficient(), Expression.negate(PX));
                                        An = new Expression(
                                                        new Rational(1L),
                                                        Expression.Operator.Addition);
                                        An.add(Expression.product(T1.getCoefficient(), PX));
                                        An.simplify();
                                        last = TokenTags.wrapBars(
                                                        TokenTags.fractionTokens(Ap.toStrings(),
                                                                        An.toStrings()));

                                        Numeric AA = Expression.quotient(Ap, An);
                                        // The tangent of the given angle is wrapped in a tg
                                        // function. When that function exposes an inner value, the
                                        // inner value is used as Aa instead of the tg form, and
                                        // both the displayed right side and the equations below
                                        // use it.
                                        Expression akk = TrigFunction
                                                        .wrap(len.clone());
                                        akk.setNegative(true);
                                        TrigFunction th = new TrigFunction(
                                                        TrigFunction.Kind.Tg,
                                                        akk);
                                        Aa = th;
                                        Numeric inner = th.getInner();
                                        if (inner != null) {
                                                Aa = inner;
                                        }
                                        negAa = Expression.negate(Aa);
                                        // Display tan(a°)
                                        doc.addEntry(new MathEntry(builder.joinEquation(
                                                        Aa.toStrings(), last)));
                                        // When the denominator evaluates to 1, for instance when
                                        // a1 = 0 so that 1 + 0·m = 1, the fraction is dropped from
                                        // the display and Ap alone is used. This also skips the
                                        // multiply-both-sides step in each case further down.
                                        if (MathUtils.isEqual(An.getValue(), 1.0)) {
                                                last = TokenTags.wrapBars(Ap.toStrings());
                                                AA = Ap;
                                        }
                                        noBars = AA.toStrings();
                                } else {
                                        // Given line is vertical (x=c)
                                        Expression angleSum = new Expression(new Rational(90L),
                                                        Expression.Operator.Addition);
                                        angleSum.add(Expression.negate(
                                                        new Variable("al", cells.termValues(angleProp.ordinal()))));
                                        TrigFunction formula = new TrigFunction(TrigFunction.Kind.Tg, angleSum);
                                        last = TokenTags.wrapBars(PX.toStrings());
                                        Variable bSym = new Variable("b");
                                        bSym.setTokens(new String[]{"b"});
                                        Variable aSym = new Variable("a");
                                        aSym.setTokens(new String[]{"a"});
                                        Variable xSym = new Variable("x");
                                        xSym.setTokens(new String[]{"x"});
                                        Variable ySym = new Variable("y");
                                        ySym.setTokens(new String[]{"y"});
                                        // The general form shown in the note is built from the
                                        // LineAB and PointZ labels with the plain symbols a, b, x,
                                        // y. It is descriptive text only and does not depend on
                                        // this call's properties.
                                        String[] lineForm = builder.buildLinearCombinationNumeric(
                                                        ConstructionProperty.LineAB.ordinal(),
                                                        ConstructionProperty.PointZ.ordinal(),
                                                        aSym, bSym, xSym, ySym).getValues();
                                        TextValue note = new ExpressionFormatter()
                                                        .format(Translator.translate(
                                                                        "Wzór na kąt ostry między prostą %s i prostą w postaci %s"),
                                                                        lineForm, new String[]{"x=c"});
                                        doc.addEntry(new MathEntry(builder.joinEquation(formula.toStrings(), last), note));
                                        // The tangent is displayed first with 90 - angle
                                        // substituted and then after simplification. The Aa
                                        // computed from the simplified complement is the value the
                                        // two cases actually solve against.
                                        Expression complement = new Expression(new Rational(90L),
                                                        Expression.Operator.Addition);
                                        complement.add(Expression.negate(len));
                                        TrigFunction substituted = new TrigFunction(TrigFunction.Kind.Tg, complement);
                                        doc.addEntry(new MathEntry(builder.joinEquation(substituted.toStrings(), last)));
                                        complement.simplify();
                                        TrigFunction simplified = new TrigFunction(TrigFunction.Kind.Tg, complement);
                                        doc.addEntry(new MathEntry(builder.joinEquation(last, simplified.toStrings())));
                                        Expression akk = TrigFunction.wrap(complement.clone());
                                        akk.setNegative(true);
                                        TrigFunction th = new TrigFunction(TrigFunction.Kind.Tg, akk);
                                        Aa = th;
                                        Numeric inner = th.getInner();
                                        if (inner != null) {
                                                Aa = inner;
                                        }
                                        negAa = Expression.negate(Aa);
                                        // An is fixed at 1 and Ap is the slope itself, so each
                                        // case reduces to m = ±tan(90 - angle) with no
                                        // multiplication step. T1 starts with no coefficient and
                                        // is filled in only after a slope is found.
                                        An = new Expression(new Rational(1L), Expression.Operator.Addition);
                                        noBars = PX.toStrings();
                                        T1 = new Term(null, new Variable("x"));
                                        Ap = PX;
                                }

                                // |noBars-form| = Aa splits into noBars = Aa and noBars = -Aa.
                                // Each half is solved in its own indented block, first with Aa and
                                // then with negAa.
                                doc.addEntry(new MathEntry(builder.joinWithLabel(last, Aa, null, false)));

                                addExplanation(target, Translator
                                                .translate("Opuszczamy wartość bezwzględną i otrzymujemy 2 równania"));

                                // Equation without the absolute value, positive side
                                doc.addEntry(new MathEntry(
                                                builder.joinWithLabel(noBars, Aa, null, false)));
                                // Equation without the absolute value, negative side
                                doc.addEntry(new MathEntry(
                                                builder.joinWithLabel(noBars, negAa, null, false)));

                                doc.addEntry(new MathEntry(new String[0],
                                                Translator.translate(
                                                                "Pierwsze równanie")));

                                // increaseLevel and decreaseLevel must stay paired around each
                                // case so that the indentation of later entries in the section is
                                // not shifted.
                                doc.increaseLevel();

                                // First branch
                                EquationSolver has = new EquationSolver(Ap.clone(), Expression.product(Aa, An),
                                                RelationOperator.Equal);
                                has.setVariables(cells.getTerm(JJ));
                                // The multiplication by the denominator is shown only when the
                                // denominator is not 1. If it were shown for a denominator of 1,
                                // the step would add an identity line.
                                if (!MathUtils.isEqual(An.getValue(), 1.0)) {
                                        doc.addEntry(new MathEntry(
                                                        has.getPromptSolver()
                                                                        .formatTerm(Ap, Aa,
                                                                                        RelationOperator.Equal, An,
                                                                                        Expression.Operator.Multiplication)));
                                }

                                doc.addDocument(has.solve().get(1));

                                // In these slope-intercept symbols the intercept parameter is
                                // named b, and the x and y symbols are held in variables named
                                // xParam, yParam, zParam. The names do not match the roles.
                                Variable xParam = new Variable("b");
                                xParam.setTokens(new String[]{"b"});
                                Variable yParam = new Variable("x");
                                yParam.setTokens(new String[]{"x"});
                                Variable zParam = new Variable("y");
                                zParam.setTokens(new String[]{"y"});
                                // When the case equation has no solution for m, no slope exists
                                // for that case, and the line through the point is taken as
                                // vertical, x = x-coordinate of the point.
                                if (has.hasSolution()) {
                                        Numeric ee = has.getSolutionExpression();
                                        doc.addEntry(new MathEntry(
                                                        builder.formatTermWithArg(JJ, ee)));

                                        TextValue bbw = new ExpressionFormatter()
                                                        .format(Translator.translate(
                                                                        "Równanie prostej %s z uwzględnieniem wyliczonego współczynnika kierunkowego"),
                                                                        new String[][]{cells.termValues(target)});
                                        doc.addEntry(new MathEntry(builder.buildLinearCombinationNumeric(
                                                        target,
                                                        resultProp.ordinal(),
                                                        ee, xParam, yParam, zParam), bbw));

                                        // Prompt above the equation for the intercept
                                        addExplanation(target,
                                                        new ExpressionFormatter()
                                                                        .format(Translator.translate(
                                                                                        "Wstawiamy do równania współrzędne punktu %s i obliczamy %s"),
                                                                                        cells.termValues(resultProp.ordinal()),
                                                                                        new String[]{xParam.getDisplayText()}));
                                        // Compute the intercept from the point coordinates
                                        TermTable twq = new TermTable();
                                        twq.setTerm(0, xParam.toStrings());
                                        // The intercept comes from substituting the point into y =
                                        // m·x + b. For the point (1, 2) with m = 1/3, 2 = 1/3 + b,
                                        // so b = 5/3.
                                        EquationSolver solver = new EquationSolver(pointY.clone(),
                                                        Expression.sum(
                                                                        Expression.product(ee, pointX),
                                                                        xParam), RelationOperator.Equal);
                                        solver.setVariables(twq.getTerm(0));
                                        doc.addDocument(solver.solve().get(1));

                                        if (solver.hasSolution()) {
                                                // T1 is shared by both cases, so the second case
                                                // overwrites the coefficient and constant set here.
                                                // The first case's stored equation is built before
                                                // that happens.
                                                T1.setCoefficient(ee);
                                                T1.setConstant(solver.getSolutionExpression());
                                                T1.recompute();
                                                // A zero constant or a zero coefficient is
                                                // simplified away, so that y = x rather than y = x +
                                                // 0 is stored and shown, and y = c rather than y =
                                                // 0x + c.
                                                if (MathUtils.isEqual(T1.getConstant().getValue(), 0.0)
                                                                || MathUtils.isEqual(T1.getCoefficient().getValue(), 0.0)) {
                                                        // x+0=x and 0x=0
                                                        T1.simplify();
                                                }
                                                Equation bx = new Equation(
                                                                new Variable("y"),
                                                                T1.getSource(),
                                                                RelationOperator.Equal);
                                                // Both cases write to target, the first through
                                                // setStoredObject and the second through
                                                // setLineEquation. Whatever the second case writes
                                                // comes later.
                                                this.setStoredObject(target, bx);
                                                doc.addEntry(
                                                                new MathEntry(builder.joinEquation(
                                                                                bx.getLhs().toStrings(),
                                                                                bx.getRhs().toStrings()),
                                                                                EntryType.Result));
                                        }
                                } else {
                                        // No slope - the line is vertical
                                        Equation bx = new Equation(new Variable("x"), pointX.clone(), RelationOperator.Equal);
                                        this.setStoredObject(target, bx);

                                        TextValue hhs = new ExpressionFormatter()
                                                        .format(Translator.translate(
                                                                        "Brak współczynnika kierunkowego oznacza, że równanie prostej wyznaczamy ze wzoru x=%s"),
                                                                        new String[][]{cells.termValues(builder.getXCoordinate(resultProp.ordinal()))});

                                        doc.addEntry(new MathEntry(
                                                        builder.joinEquation(bx.getLhs().toStrings(),
                                                                        bx.getRhs().toStrings()),
                                                        EntryType.Result));

                                        addExplanation(target, hhs);
                                }
                                doc.decreaseLevel();

                                doc.addEntry(new MathEntry(new String[0],
                                                Translator.translate(
                                                                "Drugie równanie")));

                                doc.increaseLevel();

                                // Second branch
                                EquationSolver ww = new EquationSolver(Ap, Expression.product(negAa, An),
                                                RelationOperator.Equal);
                                ww.setVariables(cells.getTerm(JJ));
                                if (!MathUtils.isEqual(An.getValue(), 1.0)) {
                                        doc.addEntry(new MathEntry(
                                                        ww.getPromptSolver()
                                                                        .formatTerm(Ap, negAa,
                                                                                        RelationOperator.Equal, An,
                                                                                        Expression.Operator.Multiplication)));
                                }
                                doc.addDocument(ww.solve().get(1));

                                if (ww.hasSolution()) {
                                        Numeric ee = ww.getSolutionExpression();

                                        doc.addEntry(
                                                        new MathEntry(
                                                                        builder.formatTermWithArg(JJ, ee)));

                                        TextValue tea = new ExpressionFormatter()
                                                        .format(Translator.translate(
                                                                        "Równanie prostej %s z uwzględnieniem wyliczonego współczynnika kierunkowego"),
                                                                        new String[][]{cells.termValues(target)});

                                        doc.addEntry(
                                                        new MathEntry(builder.buildLinearCombinationNumeric(
                                                                        target,
                                                                        resultProp.ordinal(),
                                                                        ee, xParam, yParam, zParam), tea));

                                        // Prompt above the equation for the intercept
                                        addExplanation(target,
                                                        new ExpressionFormatter()
                                                                        .format(Translator.translate(
                                                                                        "Wstawiamy do równania współrzędne punktu %s i obliczamy %s"),
                                                                                        cells.termValues(resultProp.ordinal()),
                                                                                        new String[]{xParam.getDisplayText()}));
                                        // Compute the intercept from the point coordinates
                                        TermTable twq = new TermTable();
                                        twq.setTerm(0, xParam.toStrings());
                                        EquationSolver solver = new EquationSolver(pointY.clone(),
                                                        Expression.sum(
                                                                        Expression.product(ee, pointX),
                                                                        xParam), RelationOperator.Equal);
                                        solver.setVariables(twq.getTerm(0));
                                        doc.addDocument(solver.solve().get(1));

                                        // This is the same intercept computation as in the first
                                        // case, using the second slope. For the 45-degree example,
                                        // m = -3 through (1, 2) gives b = 5, so y = -3x + 5.
                                        if (solver.hasSolution()) {
                                                T1.setCoefficient(ee);
                                                T1.setConstant(solver.getSolutionExpression());
                                                T1.recompute();
                                                if (MathUtils.isEqual(T1.getConstant().getValue(), 0.0)
                                                                || MathUtils.isEqual(T1.getCoefficient().getValue(), 0.0)) {
                                                        // x+0=x and 0x=0
                                                        T1.simplify();
                                                }
                                                Equation bx = new Equation(new Variable("y"), T1.getSource(), RelationOperator.Equal);
                                                this.setLineEquation(target, bx);

                                                doc.addEntry(
                                                                new MathEntry(builder.joinEquation(
                                                                                bx.getLhs().toStrings(),
                                                                                bx.getRhs().toStrings()),
                                                                                EntryType.Result));
                                        }
                                } else {
                                        // No slope - the line is vertical
                                        Equation bx = new Equation(
                                                        new Variable("x"), pointX.clone(), RelationOperator.Equal);
                                        this.setLineEquation(target, bx);

                                        TextValue ww2 = new ExpressionFormatter()
                                                        .format(Translator.translate(
                                                                        "Brak współczynnika kierunkowego oznacza, że równanie prostej wyznaczamy ze wzoru x=%s"),
                                                                        new String[][]{cells.termValues(builder.getXCoordinate(resultProp.ordinal()))});

                                        doc.addEntry(
                                                        new MathEntry(builder.joinEquation(
                                                                        bx.getLhs().toStrings(),
                                                                        bx.getRhs().toStrings()),
                                                                        EntryType.Result));

                                        addExplanation(target, ww2);
                                }
                                doc.decreaseLevel();
                        }
                        endCalculation(target);

                }
        }

        /**
         * Builds the solution for a line parallel to a given line at a given distance.
         */
        public void solveParallel(ConstructionProperty lineProp, ConstructionProperty angleProp,
                        ConstructionProperty pointProp) {
                // Validate inputs
                Equation lineEq = getStoredObject(angleProp.ordinal()); // Given line
                // The given line is read from angleProp's stored object and the distance from
                // pointProp's cell, while lineProp names the result line. Any invalid input
                // returns before the section is opened.
                Numeric distance = getCellContent(pointProp.ordinal()); // Distance between the lines

                if (!geometry.isDefinedLine(lineEq) || distance == null) {
                        // Invalid inputs - leave empty
                        return;
                }

                int target = lineProp.ordinal();
                beginCalculation(target);
                MathDocument doc = getSection(target);

                // The given-input calculations are added before the zero check, so they appear in
                // the section whether the lines coincide or are merely parallel.
                buildCalculations(target,
                                new int[] { angleProp.ordinal(), pointProp.ordinal() });

                // Zero distance - the lines overlap
                if (MathUtils.isEqual(distance.getValue(), 0.0)) {
                        addExplanation(target,
                                        new ExpressionFormatter().format(Translator.translate("Proste %s i %s się pokrywają"),
                                                        cells.termValues(target),
                                                        cells.termValues(angleProp.ordinal())));
                        // Copy equation of the given line
                        Equation resultLine = new Equation(lineEq.getLhs().clone(), lineEq.getRhs().clone(),
                                        RelationOperator.Equal);

                        this.setStoredObject(target, resultLine);

                        doc.addEntry(new MathEntry(builder.joinEquation(resultLine.getLhs().toStrings(),
                                        resultLine.getRhs().toStrings()),
                                        EntryType.Result));
                } else {
                        // Parallel lines share A and B of the general form, only C is computed
                        addExplanation(target,
                                        new ExpressionFormatter().format(Translator.translate(
                                                        "Proste %s i %s są równoległe, więc przyjmujemy, że w postaci ogólnej ich współczynniki A i B są równe, a współczynnik C szukanej prostej wyznaczymy ze wzoru"),
                                                        cells.termValues(target),
                                                        cells.termValues(angleProp.ordinal())));

                        doc.addEntry(new MathEntry(builder.buildQuadraticRootFormula(
                                        pointProp.ordinal(), target, angleProp.ordinal())));

                        // LineSolver adds its own steps to doc and extracts the given line's A, B
                        // and C. If it cannot solve, the section ends after the formula and no
                        // result is stored.
                        LineSolver lineSolver = new LineSolver(lineEq, doc, builder, angleProp.ordinal());
                        lineSolver.run();

                        if (lineSolver.isSolved()) {
                                // Unknown constant C of the result line
                                TermState yv = new TermState();
                                // The unknown C of the result line is named after the constant
                                // term symbol of target. The same Symbol is used as the prompt in
                                // both cases.
                                yv.setTokens(cells.termValues(builder.getCoefficientB(target)));
                                Variable xx = new Variable(yv.getName(), yv.getTokens());
                                Variable lx = new Variable("x");
                                Variable ly = new Variable("y");

                                // Distance formula |C - C1| / sqrt(A^2 + B^2)
                                Numeric y2y = Expression.subtract(xx, lineSolver.getC());
                                Expression y2x = new Expression(Expression.power(lineSolver.getA(), new Fraction(2L)),
                                                Expression.Operator.Addition);
                                y2x.add(Expression.power(lineSolver.getB(), new Fraction(2L)));
                                // The sum of squares is simplified before the exponent 1/2 is
                                // applied, so the root is taken of the combined value.
                                y2x.simplify();
                                y2x.setExponent(new Fraction(1L, 2L));

                                // last is the barred form used for the absolute value equation. h2
                                // is the unbarred quotient used for the two cases.
                                String[] last = TokenTags.fractionTokens(TokenTags.wrapBars(y2y.toStrings()),
                                                y2x.toStrings());
                                Expression quotient = Expression.quotient(y2y, y2x);
                                String[] h2 = quotient.toStrings();
                                Numeric negDistance = Expression.negate(distance);

                                TextValue op = new ExpressionFormatter().format(Translator
                                                .translate("Podstawiamy do wzoru"));

                                doc.addEntry(new MathEntry(builder.buildQuadraticRootFormulaWithSubstitutions(
                                                pointProp.ordinal(), target,
                                                angleProp.ordinal(), lineSolver.getA(), lineSolver.getB(),
                                                null, lineSolver.getC()), op));

                                doc.addEntry(new MathEntry(builder.formatTermAgainst(
                                                pointProp.ordinal(), last)));

                                doc.addEntry(new MathEntry(
                                                builder.joinWithLabel(last, distance, null, false)));

                                addExplanation(target,
                                                Translator.translate("Opuszczamy wartość bezwzględną i otrzymujemy 2 równania"));

                                doc.addEntry(new MathEntry(
                                                builder.joinWithLabel(h2, distance, null, false)));
                                doc.addEntry(new MathEntry(
                                                builder.joinWithLabel(h2, negDistance, null, false)));

                                doc.addEntry(
                                                new MathEntry(new String[0],
                                                                Translator.translate(
                                                                                "Pierwsze równanie")));

                                doc.increaseLevel();

                                // First branch of equation
                                EquationSolver vs = new EquationSolver(quotient.clone(), distance.clone(),
                                                RelationOperator.Equal);
                                vs.setVariables(yv);
                                doc.addDocument(vs.solve().get(1));

                                if (vs.hasSolution()) {
                                        Numeric c1 = vs.getSolutionExpression();

                                        // A, B and the x and y variables are cloned for the first
                                        // result, so that the stored first equation does not share
                                        // objects with the one built in the second case.
                                        GeneralForm r2 = new GeneralForm(lineSolver.getA().clone(),
                                                        lineSolver.getB().clone(),
                                                        c1,
                                                        (Variable) lx.clone(),
                                                        (Variable) ly.clone());
                                        // The result is stored in general form, A·x + B·y + C = 0,
                                        // with the same A and B as the given line and only C taken
                                        // from this case.
                                        Equation eqGen1 = new Equation(r2.getSource(), new Rational(0L), RelationOperator.Equal);

                                        this.setStoredObject(target, eqGen1);

                                        TextValue pww = new ExpressionFormatter().format(Translator
                                                        .translate("Równanie prostej w postaci ogólnej"));
                                        doc.addEntry(new MathEntry(builder.joinEquation(eqGen1.getLhs().toStrings(),
                                                        eqGen1.getRhs().toStrings()),
                                                        EntryType.Result));
                                        addExplanation(target, pww);
                                }
                                doc.decreaseLevel();

                                doc.addEntry(
                                                new MathEntry(new String[0],
                                                                Translator.translate("Drugie równanie")));

                                doc.increaseLevel();

                                // Second branch of equation
                                EquationSolver ab = new EquationSolver(quotient, negDistance, RelationOperator.Equal);
                                ab.setVariables(yv);
                                doc.addDocument(ab.solve().get(1));

                                if (ab.hasSolution()) {
                                        Numeric c2 = ab.getSolutionExpression();

                                        GeneralForm r2 = new GeneralForm(lineSolver.getA(),
                                                        lineSolver.getB(),
                                                        c2,
                                                        lx,
                                                        ly);
                                        Equation eqGen2 = new Equation(r2.getSource(), new Rational(0L), RelationOperator.Equal);

                                        // This overwrites the first case's equation for target
                                        // with the second parallel line.
                                        this.setLineEquation(target, eqGen2);

                                        TextValue pww = new ExpressionFormatter().format(Translator
                                                        .translate("Równanie prostej w postaci ogólnej"));
                                        doc.addEntry(new MathEntry(builder.joinEquation(eqGen2.getLhs().toStrings(),
                                                        eqGen2.getRhs().toStrings()),
                                                        EntryType.Result));
                                        addExplanation(target, pww);
                                }

                                doc.decreaseLevel();
                        }
                }
                // This endCalculation pairs with the beginCalculation above and runs on both the
                // coinciding and the parallel path.
                endCalculation(target);

        }

    /**
     * Adds a step with the line through the two given points, when both have coordinates.
     */
    public void explainReflection(ConstructionProperty output, ConstructionProperty targetLineProp, ConstructionProperty pointToReflectProp) {
        // A step is only begun when both points have coordinates. Otherwise nothing is shown and
        // nothing is stored for the output.
        if (!hasBothCoords(targetLineProp.ordinal()) || !hasBothCoords(pointToReflectProp.ordinal())) {
            return;
        }
        Numeric line2X = getOriginalX(targetLineProp.ordinal());
        Numeric line2Y = getOriginalY(targetLineProp.ordinal());
        Numeric line1X = getOriginalX(pointToReflectProp.ordinal());
        Numeric line1Y = getOriginalY(pointToReflectProp.ordinal());

        // The output property's ordinal serves as the step index for every step call and for the
        // stored line.
        int stepIndex = output.ordinal();
		beginCalculation(stepIndex);
		buildCalculations(stepIndex, new int[]{targetLineProp.ordinal(), pointToReflectProp.ordinal()});

        Equation targetLine = buildLineThroughPoints(stepIndex, targetLineProp.ordinal(), pointToReflectProp.ordinal(),
                line2X, line2Y, line1X, line1Y);
        // The line is stored under the step index, where explainIntersection can read it back as
        // line A or B.
        setStoredObject(stepIndex, targetLine);
		endCalculation(stepIndex);
    }

    public Numeric getFirstValue() {
        return vectorU.getFirst();
    }

    public Numeric getSecondValue() {
        return vectorU.getSecond();
    }

    /**
     * Adds a step with the image of line A under the reflection in line B.
     */
    public void explainIntersection(ConstructionProperty outputProp, ConstructionProperty lineAProp, ConstructionProperty lineBProp) {
        Equation l1 = getStoredObject(lineAProp.ordinal());
        Equation l2 = getStoredObject(lineBProp.ordinal());

        // Both lines must already be stored and complete. Otherwise no step is begun.
        if (l1 == null || !l1.isComplete() || l2 == null || !l2.isComplete()) {
            return;
        }

        int stepIndex = outputProp.ordinal();
        beginCalculation(stepIndex);
        MathDocument doc = getCalculations(stepIndex);

        // The sides are cloned so that solving does not change the stored equations of the earlier
        // steps.
        Equation eq1 = new Equation(l1.getLhs().clone(), l1.getRhs().clone(), l1.getRelation());
        Numeric exprA = Expression.fromSides(eq1.getLhs(), eq1.getRhs());
        boolean containsYa = ExpressionCheck.hasVariable(exprA, "y");
        boolean containsXa = ExpressionCheck.hasVariable(exprA, "x");

        // The last argument is true only when the equation has no y, which is the case for a
        // vertical line.
        EquationSolver solverA = EquationSolver.create(eq1.getLhs(), eq1.getRhs(), !containsYa);
        ArrayList<MathDocument> stepsA = solverA.solve();
        // Each line is rewritten as "variable = expression" so its right side can be read for
        // slopes and constants.
        Equation eq1Resolved = new Equation(new Variable(solverA.getVariables().getFirst(), solverA.getVariables().getSecond()), solverA.getSolutionExpression(), RelationOperator.Equal);

        Equation eq2 = new Equation(l2.getLhs().clone(), l2.getRhs().clone(), l2.getRelation());
        Numeric exprB = Expression.fromSides(eq2.getLhs(), eq2.getRhs());
        boolean containsYb = ExpressionCheck.hasVariable(exprB, "y");
        boolean containsXb = ExpressionCheck.hasVariable(exprB, "x");

        EquationSolver solverB = EquationSolver.create(eq2.getLhs(), eq2.getRhs(), !containsYb);
        ArrayList<MathDocument> stepsB = solverB.solve();
        Equation eq2Resolved = new Equation(new Variable(solverB.getVariables().getFirst(), solverB.getVariables().getSecond()), solverB.getSolutionExpression(), RelationOperator.Equal);

        // Set when the lines are parallel
        boolean isHorizontalVerticalPair = false;
        // Set when the lines are perpendicular
        boolean isPerpendicularMatch = false;

        buildCalculations(stepIndex, new int[]{lineAProp.ordinal(), lineBProp.ordinal()});

        // Index 1 of the solver output is the document shown in the step. The first entry gets the
        // line's label, and the final entry is flagged.
        stepsA.get(1).getEntry(0).setLeftText(labels.get(lineAProp.ordinal()));
        stepsA.get(1).getLastEntry().setFlagged(true);
        doc.appendDocument(stepsA.get(1));

        stepsB.get(1).getEntry(0).setLeftText(labels.get(lineBProp.ordinal()));
        stepsB.get(1).getLastEntry().setFlagged(true);
        doc.appendDocument(stepsB.get(1));

        // This classifies the pair of lines. If neither line has an x, or neither has a y, both
        // are horizontal or both are vertical, so they are parallel. If the inner test fails, one
        // line is vertical and the other horizontal, so they are perpendicular. When all four
        // variables are present, the slopes decide. A slanted line paired with an axis-parallel
        // one sets neither flag and takes the general path.
        if ((containsYa || containsYb) && (containsXa || containsXb)) {
            if ((containsYa || containsXb) && (containsXa || containsYb)) {
                if (containsXa && containsYa && containsXb && containsYb) {
                    Term tA = new Term(eq1Resolved.getRhs(), new Variable("x"));
                    Term tB = new Term(eq2Resolved.getRhs(), new Variable("x"));
                    // If either slope coefficient is missing, neither flag is set, and the pair
                    // falls through to the general reflection path.
                    if (tA.getCoefficient() != null && tB.getCoefficient() != null) {
                        Numeric coefA = tA.getCoefficient();
                        Numeric coefB = tB.getCoefficient();
                        // Equal slopes mean the lines are parallel. A slope product of -1 means
                        // they are perpendicular, for example 2 and -1/2.
                        if (MathUtils.isEqual(coefA.getValue(), coefB.getValue())) {
                            isHorizontalVerticalPair = true;
                        } else if (MathUtils.isEqual(coefA.getValue() * coefB.getValue(), -1.0)) {
                            isPerpendicularMatch = true;
                        }
                    }
                }
            } else {
                isPerpendicularMatch = true;
            }
        } else {
            isHorizontalVerticalPair = true;
        }

        if (!isHorizontalVerticalPair && !isPerpendicularMatch) {
            // Reflect the intersection point and one more point of line A, then build the line through both images
            EquationSolver2 system = createSubstitutionSolver(stepIndex, eq1Resolved, eq2Resolved, false);
            // The index is taken before the system is appended, so the explanation text lands on
            // the first entry of the system.
            int firstEntryIndex = doc.getEntryCount();
            doc.appendAll(system.getCalculations(EquationSolver2.SolveMethod.BySubstitution.getId()));
            String systemText = Translator.translate("Wyznaczamy punkt przeci\u0119cia prostych. W tym celu rozwi\u0105zujemy uk\u0142ad r\u00f3wna\u0144");
            doc.getEntry(firstEntryIndex).setLeftText(systemText);
            // Each early return in this path happens after beginStep. It leaves the step without a
            // stored line and without endStep.
            if (!system.hasSolution()) {
                return;
            }
            Numeric intersectionX = system.getResultXValue();
            Numeric intersectionY = system.getResultYValue();
            String intersectionText = Translator.translate("Punkt przeci\u0119cia prostych ma wsp\u00f3\u0142rz\u0119dne");
            ConstructionProperty intersectionPoint = ConstructionProperty.PointZ;
            // The intersection is shown under the fixed label PointZ, and the later line
            // explanation refers to it by that label.
            doc.addEntry(new MathEntry(builder.buildPairEquationNumeric(intersectionPoint.ordinal(), system.getResultXValue(), system.getResultYValue()), intersectionText));

            ConstructionProperty helperPoint = ConstructionProperty.PointA;
            // The sample value for the helper point's free coordinate is 0, unless the
            // intersection already has 0 in that coordinate; then it is 1. This keeps the helper
            // point distinct from the intersection, so the two images define a line. For example,
            // an intersection at (0, 4) on a slanted line A gives the helper point x = 1.
            int sampleValue = MathUtils.isEqual((containsYa ? intersectionX : intersectionY).getValue(), 0.0) ? 1 : 0;
            String freeVariable = containsYa ? "x" : "y";
            TextValue helperExplanation = new ExpressionFormatter().format(Translator.translate("Wyznaczamy wsp\u00f3\u0142rz\u0119dne dowolnego punktu %s na prostej %s np. gdy %s=%s"), cells.termLabels(helperPoint.ordinal()), cells.termLabels(lineAProp.ordinal()), new String[]{freeVariable}, new String[]{Integer.toString(sampleValue)});
            long sample = sampleValue;
            // The free variable is fixed to the sample value in both sides of A's resolved
            // equation, and the solver then gives the other coordinate.
            EquationSolver helperSolver = EquationSolver.create(eq1Resolved.getLhs().clone().substitute(freeVariable, new Rational(sample)), eq1Resolved.getRhs().clone().substitute(freeVariable, new Rational(sample)), !containsYa);
            ArrayList<MathDocument> helperSteps = helperSolver.solve();
            helperSteps.get(1).getEntry(0).setLeftContent(helperExplanation);
            doc.appendDocument(helperSteps.get(1));
            if (!helperSolver.hasSolution()) {
                return;
            }
            Numeric helperX = containsYa ? new Rational(sample) : helperSolver.getSolutionExpression();
            Numeric helperY = containsYa ? helperSolver.getSolutionExpression() : new Rational(sample);
            doc.addEntry(new MathEntry(builder.buildPairEquationNumeric(helperPoint.ordinal(), helperX, helperY)));

            // The helper point is reflected in line B. A null result ends the step here.
            Pair<Numeric, Numeric> reflected = reflectPointAboutLine(stepIndex, eq2Resolved, helperX, helperY, lineBProp, helperPoint);
            if (reflected == null) {
                return;
            }
            ConstructionProperty reflectedPoint = ConstructionProperty.PointB;
            TextValue lineExplanation = new ExpressionFormatter().format(Translator.translate("Wyznaczamy r\u00f3wnanie prostej %s na podstawie punkt\u00f3w %s i %s"), cells.termLabels(stepIndex), cells.termLabels(intersectionPoint.ordinal()), cells.termLabels(reflectedPoint.ordinal()));
            doc.addEntry(new MathEntry(builder.buildPointSlopeFormula(intersectionPoint.ordinal(), reflectedPoint.ordinal()), lineExplanation));
            EquationSolver lineSolver = EquationSolver.fromTokens(builder.buildPointSlopeFormulaWithSubstitutions(intersectionPoint.ordinal(), reflectedPoint.ordinal(), intersectionX, intersectionY, reflected.first, reflected.second).getValues(),
                    new PolynomialFormatter());
            // When both points share an x value, the line through them is vertical and has no
            // slope form. The solver is told so.
            lineSolver.setupVariables(MathUtils.isEqual(intersectionX.getValue(), reflected.first.getValue()));
            doc.appendDocument(lineSolver.solve().get(1));
            if (!lineSolver.hasSolution()) {
                return;
            }
            // The reflected line is kept in a field on this path, with the solved variable on the
            // left.
            lineABReflected = new Equation(new Variable(lineSolver.getVariables().getFirst(), lineSolver.getVariables().getSecond()), lineSolver.getSolutionExpression(), RelationOperator.Equal);
            // The last entry of the line solution is marked as the step's result.
            doc.getLastEntry().setType(EntryType.Result);
        } else if (isHorizontalVerticalPair) {
            if (containsXa && containsXb && !containsYa && !containsYb) { // both vertical (x = c)
                // Two vertical lines with the same constant coincide, so the image is line A
                // itself.
                if (MathUtils.isEqual(eq1Resolved.getRhs().getValue(), eq2Resolved.getRhs().getValue())) {
                    TextValue explanation = new ExpressionFormatter().format(Translator.translate("Proste %s i %s sie pokrywaj\u0105, wi\u0119c prosta przekszta\u0142cona r\u00f3wnie\u017c ma ten sam wz\u00f3r"), cells.termLabels(lineAProp.ordinal()), cells.termLabels(lineBProp.ordinal()));
                    setStoredObject(stepIndex, eq1Resolved);
                    doc.addEntry(new MathEntry(builder.joinEquation(eq1Resolved.getLhs().toStrings(), eq1Resolved.getRhs().toStrings()), 0, 0, TextStyle.NormalBold, -1, explanation, null, true, EntryType.Result));
                } else {
                    Variable vY = new Variable("x");
                    Variable vB = new Variable("b", new String[]{"c"});

                    TextValue explanation = new ExpressionFormatter().format(Translator.translate("Prosta %s po przekszta\u0142ceniu w symetrii wzgl\u0119dem prostej %s ma r\u00f3wnanie"), new String[]{"x=c"}, cells.termLabels(lineBProp.ordinal()));
                    addExplanation(stepIndex, explanation);

                    Expression formula = new Expression(Expression.product(new Rational(2L), new Variable("s", new String[]{"x", TokenTags.subStart, "k'", TokenTags.subEnd})), Expression.Operator.Addition);
                    formula.setFactor(Expression.wrap(vB));
                    doc.addEntry(new MathEntry(builder.joinWithArg(vY.toStrings(), formula)));

                    // s takes B's constant (the mirror) and b takes A's. For example, x = 1
                    // reflected in x = 3 gives x = 5.
                    formula.substitute("s", eq2Resolved.getRhs().clone());
                    formula.substitute("b", eq1Resolved.getRhs().clone());
                    doc.addEntry(new MathEntry(builder.joinWithArg(vY.toStrings(), formula)));

                    // Only the simplified form is stored as the step's result, while the earlier
                    // entries show the unsimplified stages.
                    formula.simplify();
                    doc.addEntry(new MathEntry(builder.joinWithArg(vY.toStrings(), formula), EntryType.Result));
                    setStoredObject(stepIndex, new Equation(vY, formula, RelationOperator.Equal));
                }
            } else if (!containsXa && !containsXb && containsYa && containsYb) { // both horizontal (y = b)
                // Two horizontal lines with the same constant coincide, so the image is line A
                // itself.
                if (MathUtils.isEqual(eq1Resolved.getRhs().getValue(), eq2Resolved.getRhs().getValue())) {
                    TextValue explanation = new ExpressionFormatter().format(Translator.translate("Proste %s i %s sie pokrywaj\u0105, wi\u0119c prosta przekszta\u0142cona r\u00f3wnie\u017c ma ten sam wz\u00f3r"), cells.termLabels(lineAProp.ordinal()), cells.termLabels(lineBProp.ordinal()));
                    setStoredObject(stepIndex, eq1Resolved);
                    doc.addEntry(new MathEntry(builder.joinEquation(eq1Resolved.getLhs().toStrings(), eq1Resolved.getRhs().toStrings()), 0, 0, TextStyle.NormalBold, -1, explanation, null, true, EntryType.Result));
                } else {
                    Variable vY = new Variable("y");
                    Variable vB = new Variable("b", new String[]{"b"});

                    TextValue explanation = new ExpressionFormatter().format(Translator.translate("Prosta %s po przekszta\u0142ceniu w symetrii wzgl\u0119dem prostej %s ma r\u00f3wnanie"), new String[]{"y=b"}, cells.termLabels(lineBProp.ordinal()));
                    addExplanation(stepIndex, explanation);

                    Expression formula = new Expression(Expression.product(new Rational(2L), new Variable("s", new String[]{"y", TokenTags.subStart, "k'", TokenTags.subEnd})), Expression.Operator.Addition);
                    formula.setFactor(Expression.wrap(vB));
                    doc.addEntry(new MathEntry(builder.joinWithArg(vY.toStrings(), formula)));

                    // As in the vertical case, s takes B's constant and b takes A's. For example,
                    // y = 1 reflected in y = 3 gives y = 5.
                    formula.substitute("s", eq2Resolved.getRhs().clone());
                    formula.substitute("b", eq1Resolved.getRhs().clone());
                    doc.addEntry(new MathEntry(builder.joinWithArg(vY.toStrings(), formula)));

                    formula.simplify();
                    doc.addEntry(new MathEntry(builder.joinWithArg(vY.toStrings(), formula), EntryType.Result));
                    setStoredObject(stepIndex, new Equation(vY, formula, RelationOperator.Equal));
                }
            } else { // both slanted with the same slope (y = mx + C1, y = mx + C2)
                Term term1 = new Term(eq1Resolved.getRhs(), new Variable("x"));
                Term term2 = new Term(eq2Resolved.getRhs(), new Variable("x"));
                // A line with no constant term is treated as having the constant 0.
                Numeric const1 = (term1.getConstant() != null) ? term1.getConstant().clone() : new Rational(0L);
                Numeric const2 = (term2.getConstant() != null) ? term2.getConstant().clone() : new Rational(0L);

                // With equal slopes and equal constants, the lines are the same line, so the image
                // is A.
                if (MathUtils.isEqual(const1.getValue(), const2.getValue())) {
                    TextValue explanation = new ExpressionFormatter().format(Translator.translate("Proste %s i %s sie pokrywaj\u0105, wi\u0119c prosta przekszta\u0142cona r\u00f3wnie\u017c ma ten sam wz\u00f3r"), cells.termLabels(lineAProp.ordinal()), cells.termLabels(lineBProp.ordinal()));
                    setStoredObject(stepIndex, eq1Resolved);
                    doc.addEntry(new MathEntry(builder.joinEquation(eq1Resolved.getLhs().toStrings(), eq1Resolved.getRhs().toStrings()), 0, 0, TextStyle.NormalBold, -1, explanation, null, true, EntryType.Result));
                } else {
                    Variable vY = new Variable("b", new String[]{"b"});
                    Variable vB = new Variable("c", new String[]{"b", TokenTags.subStart, "k'", TokenTags.subEnd});
                    Variable vC = new Variable("d", new String[]{"b", TokenTags.subStart, "k", TokenTags.subEnd});

                    TextValue explanation = new ExpressionFormatter().format(Translator.translate("Proste %s i %s s\u0105 r\u00f3wnoleg\u0142e, wi\u0119c prosta przekszta\u0142cona ma ten sam wsp\u00f3\u0142czynnik kierunkowy, a wyraz wolny b obliczamy ze wzoru"), cells.termLabels(lineAProp.ordinal()), cells.termLabels(lineBProp.ordinal()));
                    // The new intercept is 2·b_k' − b_k, with b_k' taken from mirror line B and
                    // b_k from line A. For example, y = 2x + 1 reflected in y = 2x + 3 gives b =
                    // 2·3 − 1 = 5, so the image is y = 2x + 5.
                    Numeric formula = Expression.fromSides(Expression.product(new Rational(2L), vB), vC);

                    doc.addEntry(new MathEntry(builder.joinWithArg(vY.toStrings(), formula), explanation));

                    formula = formula.substitute(vB.getName(), const2);
                    formula = formula.substitute(vC.getName(), const1);
                    doc.addEntry(new MathEntry(builder.joinWithArg(vY.toStrings(), formula)));

                    formula.simplify();
                    doc.addEntry(new MathEntry(builder.joinWithArg(vY.toStrings(), formula)));

                    // The computed intercept replaces A's constant while A's slope is kept, which
                    // yields the image line.
                    term1.setConstant(formula);
                    term1.recompute();
                    term1.simplify();
                    Equation eqR = new Equation(new Variable("y"), term1.getSource(), RelationOperator.Equal);

                    setStoredObject(stepIndex, eqR);
                    doc.addEntry(new MathEntry(builder.joinEquation(eqR.getLhs().toStrings(), eqR.getRhs().toStrings()), EntryType.Result));
                }
            }
        } else if ((!containsYa && !containsXb) || (!containsXa && !containsYb)) {
            // perpendicular lines parallel to the axes
            TextValue explanation = new ExpressionFormatter().format(Translator.translate("Proste %s i %s s\u0105 prostopad\u0142e, wi\u0119c prosta przekszta\u0142cona ma ten sam wz\u00f3r co %s"), cells.termLabels(lineAProp.ordinal()), cells.termLabels(lineBProp.ordinal()), cells.termLabels(lineAProp.ordinal()));
            // A line perpendicular to the mirror maps onto itself, so A's resolved equation is
            // stored unchanged.
            setStoredObject(stepIndex, eq1Resolved);
            doc.addEntry(new MathEntry(builder.joinEquation(eq1Resolved.getLhs().toStrings(), eq1Resolved.getRhs().toStrings()), 0, 0, TextStyle.NormalBold, -1, explanation, null, true, EntryType.Result));
        } else {
            // slanted perpendicular lines: the product of the slopes is -1
            Term term1 = new Term(eq1Resolved.getRhs(), new Variable("x"));
            Term term2 = new Term(eq2Resolved.getRhs(), new Variable("x"));
            String text = labels.get(builder.getSlope(lineAProp.ordinal()));
            doc.addEntry(new MathEntry(builder.formatTermWithArg(builder.getSlope(lineAProp.ordinal()), term1.getCoefficient()), text));
            text = labels.get(builder.getSlope(lineBProp.ordinal()));
            doc.addEntry(new MathEntry(builder.formatTermWithArg(builder.getSlope(lineBProp.ordinal()), term2.getCoefficient()), text));

            // The variables display the slope terms of A and B, so the entry reads as their
            // product equal to -1.
            Variable vA = new Variable("a", cells.termValues(builder.getSlope(lineAProp.ordinal())));
            Variable vB = new Variable("b", cells.termValues(builder.getSlope(lineBProp.ordinal())));

            TextValue explanation = new ExpressionFormatter().format(Translator.translate("Proste %s i %s s\u0105 prostopad\u0142e, poniewa\u017c ich wsp\u00f3\u0142czynniki kierunkowe spe\u0142niaj\u0105 zale\u017cno\u015b\u0107"), cells.termLabels(lineAProp.ordinal()), cells.termLabels(lineBProp.ordinal()));
            Numeric formula = Expression.product(vA, vB);
            doc.addEntry(new MathEntry(builder.joinWithArg(formula.toStrings(), new Rational(-1L)), explanation));

            explanation = new ExpressionFormatter().format(Translator.translate("W zwi\u0105zku z tym prosta przekszta\u0142cona ma ten sam wz\u00f3r co %s"), cells.termLabels(lineAProp.ordinal()), cells.termLabels(lineBProp.ordinal()), cells.termLabels(lineAProp.ordinal()));
            // A's equation is stored because a perpendicular line is its own image.
            setStoredObject(stepIndex, eq1Resolved);
            doc.addEntry(new MathEntry(builder.joinEquation(eq1Resolved.getLhs().toStrings(), eq1Resolved.getRhs().toStrings()), 0, 0, TextStyle.NormalBold, -1, explanation, null, true, EntryType.Result));
        }

        // This is reached only when no early return occurred.
        endCalculation(stepIndex);
    }

    /** Krok: obraz prostej w symetrii względem punktu. */
    public void checkPointSymmetry(ConstructionProperty property, ConstructionProperty sourceProperty, ConstructionProperty sourceSymmetryPoint) {

        // Nothing is reset or written when the source equation is missing or incomplete, or when
        // the centre lacks a coordinate. Any earlier result at this index then stays as it was.
        Equation sourceEquation = getStoredObject(sourceProperty.ordinal());
        if (sourceEquation != null && sourceEquation.isComplete()) {
            if (!hasBothCoords(sourceSymmetryPoint.ordinal())) {
                return;
            }

            Numeric symmetryX = getOriginalX(sourceSymmetryPoint.ordinal());
            Numeric symmetryY = getOriginalY(sourceSymmetryPoint.ordinal());

            int index = property.ordinal();
            beginCalculation(index);
            MathDocument result = getCalculations(index);

            // The stored equation is cloned because the solver works on the equation it is given,
            // and the stored object of the source step must stay as it was.
            Equation lineEq = new Equation(sourceEquation.getLhs().clone(), sourceEquation.getRhs().clone(), sourceEquation.getRelation());
            Numeric sourceExpression = Expression.subtract(lineEq.getLhs(), lineEq.getRhs());
            boolean hasYVar = ExpressionCheck.containsVariable(sourceExpression, "y");
            boolean hasXVar = ExpressionCheck.containsVariable(sourceExpression, "x");

            // The last flag is true exactly when the line has no y. That is the x=c form, so the
            // line is solved for x instead of y.
            EquationSolver solver = EquationSolver.create(lineEq.getLhs(), lineEq.getRhs(), !hasYVar);
            ArrayList<MathDocument> solutionDocuments = solver.solve();
            Equation lineEquation = new Equation(
                    new Variable(solver.getVariables().getName(), solver.getVariables().getLabels()),
                    solver.getSolutionExpression(),
                    RelationOperator.Equal
            );

            // The on-line test comes before the slope branches. When the centre lies on the line,
            // any form of line maps onto itself and needs no reflected point.
            if (geometry.pointLiesOnLine(lineEquation, symmetryX, symmetryY)) {
                // The center of symmetry lies on the line, so the line maps onto itself
                buildCalculations(index, new int[] {sourceProperty.ordinal(), sourceSymmetryPoint.ordinal()});
                // The solver output is read at index 1, so it must return at least two documents.
                // Its first entry is relabelled with the source line's name.
                solutionDocuments.get(1).getEntry(0).setLeftText(labels.get(sourceProperty.ordinal()));
                result.addDocument(solutionDocuments.get(1));
                showPointOnLine(index, sourceProperty.ordinal(), sourceSymmetryPoint.ordinal(), lineEquation, symmetryX, symmetryY);
                TextValue incidence = new ExpressionFormatter().format(
                        Translator.translate("Punkt symetrii należy do prostej, więc prosta przekształcona ma takie samo równanie jak %s"),
                        new String[][] {cells.termValues(sourceProperty.ordinal())}
                );
                MathEntry resultEntry = new MathEntry(builder.joinEquation(lineEquation.getLhs().toStrings(), lineEquation.getRhs().toStrings()), 0, 0, TextStyle.NormalBold, -1, incidence, null, false, EntryType.Result);
                result.addEntry(resultEntry);
                setStoredObject(index, lineEquation.clone());
            }
            else if (hasYVar) {
                if (hasXVar) {
                    // Slanted line: same slope, passing through the image of one of its points
                    buildCalculations(index, new int[] {sourceProperty.ordinal(), sourceSymmetryPoint.ordinal()});
                    solutionDocuments.get(1).getEntry(0).setLeftText(labels.get(sourceProperty.ordinal()));
                    result.addDocument(solutionDocuments.get(1));
                    Variable b = new Variable("b", new String[] {"b"});
                    String outputToolName = labels.get(property.ordinal());
                    result.addEntry(new MathEntry(builder.buildLineCoefficientFormula(index, sourceSymmetryPoint.ordinal(), null, b), outputToolName));

                    Term sourceLine = new Term(lineEquation.getRhs().clone(), new Variable("x"));
                    TextValue difference = new ExpressionFormatter().format(Translator.translate("Prosta przekształcona w symetrii względem punktu ma ten sam współczynnik kierunkowy co prosta %s"), new String[][] {cells.termValues(sourceProperty.ordinal())});
                    result.addEntry(new MathEntry(builder.formatTermWithArg(builder.getSlope(property.ordinal()), sourceLine.getCoefficient()), difference));

                    ConstructionProperty sourcePoint = ConstructionProperty.PointA;
                    TextValue substitution = new ExpressionFormatter().format(Translator.translate("Wyznaczamy współrzędne dowolnego punktu na prostej %s np. gdy x=%s"), cells.termValues(sourceProperty.ordinal()), new String[] {"0"});
                    Numeric xValue = new Rational(0);
                    // At x=0 the point on y=ax+b is (0,b). With no constant term it is (0,0).
                    // Example: y=2x+3 gives (0,3), and its image in centre (1,1) is (2,-1).
                    Numeric yValue = (sourceLine.getConstant() != null) ? sourceLine.getConstant().clone() : new Rational(0);
                    // The x=0 substitution only feeds the displayed calculation. xValue and yValue
                    // above are already fixed.
                    sourceLine.setSource(sourceLine.getSource().substitute("x", new Rational(0)));
                    EquationSolver solver2 = EquationSolver.create(lineEquation.getLhs(), sourceLine.getSource().clone(), false);
                    ArrayList<MathDocument> substituteDocuments = solver2.solve();
                    substituteDocuments.get(1).getEntry(0).setRightValue(substitution);
                    result.addDocument(substituteDocuments.get(1));
                    result.addEntry(new MathEntry(builder.buildPairEquationNumeric(sourcePoint.ordinal(), xValue, yValue)));

                    ConstructionProperty rotatedPoint = ConstructionProperty.PointB;
                    // The reflected point and the unchanged slope are enough to write the image
                    // line. With y=2x+3 and centre (1,1), the line through (2,-1) with slope 2 is
                    // y=2x-5.
                    Pair<Numeric, Numeric> mirrored = reflectPointAboutPoint(index, xValue, yValue, symmetryX, symmetryY, sourceSymmetryPoint, sourcePoint, rotatedPoint);
                    showPointOnLineWithSlope(index, sourceLine, mirrored.first, mirrored.second, sourceProperty, sourceSymmetryPoint, rotatedPoint);
                }
                else {
                    // Horizontal line y=b maps to y=2s-b
                    Variable x = new Variable("y");
                    Variable b = new Variable("b", new String[] {"b"});

                    buildCalculations(index, new int[] {sourceProperty.ordinal(), sourceSymmetryPoint.ordinal()});
                    result.addDocument(solutionDocuments.get(1));

                    addExplanation(index, new ExpressionFormatter().format(
                            Translator.translate("Prosta %s po przekształceniu w symetrii względem punktu %s ma równanie"),
                            new String[] {"y=b"}, cells.termValues(sourceSymmetryPoint.ordinal())));

                    // The general form 2s-b is built from symbols first so the document can show
                    // the formula before the numbers are put in.
                    Expression ax = new Expression(
                            Expression.product(new Rational(2), new Variable("s", cells.termValues(builder.getYCoordinate(sourceSymmetryPoint.ordinal())))),
                            Expression.Operator.Addition
                    );
                    ax.addOperand(Expression.negate(b));
                    result.addEntry(new MathEntry(builder.joinWithArg(x.toStrings(), ax)));

                    // s is replaced by the centre's y and b by the line's constant. Example: y=3
                    // with centre (4,1) gives 2·1-3, which simplifies to y=-1.
                    ax.substitute("s", symmetryY.clone());
                    ax.substitute("b", lineEquation.getRhs().clone());
                    result.addEntry(new MathEntry(builder.joinWithArg(x.toStrings(), ax)));

                    // Simplification happens only after the substituted form has been added, so
                    // the step shows both the unsimplified and the simplified equation.
                    ax.simplify();
                    result.addEntry(new MathEntry(builder.joinWithArg(x.toStrings(), ax), EntryType.Result));

                    setStoredObject(index, new Equation(x, ax, RelationOperator.Equal));
                }
            }
            else {
                // Vertical line x=c maps to x=2s-c
                Variable y = new Variable("x");
                Variable b = new Variable("b", new String[] {"c"});

                buildCalculations(index, new int[] {sourceProperty.ordinal(), sourceSymmetryPoint.ordinal()});
                result.addDocument(solutionDocuments.get(1));

                addExplanation(index, new ExpressionFormatter().format(
                        Translator.translate("Prosta %s po przekształceniu w symetrii względem punktu %s ma równanie"),
                        new String[] {"x=c"}, cells.termValues(sourceSymmetryPoint.ordinal())));

                // This is the mirror of the horizontal case, using the centre's x. Example: x=5
                // with centre (2,0) gives 2·2-5, so x=-1.
                Expression ax = new Expression(
                        Expression.product(new Rational(2), new Variable("s", cells.termValues(builder.getXCoordinate(sourceSymmetryPoint.ordinal())))),
                        Expression.Operator.Addition
                );
                ax.addOperand(Expression.negate(b));
                result.addEntry(new MathEntry(builder.joinWithArg(y.toStrings(), ax)));

                ax.substitute("s", symmetryX.clone());
                ax.substitute("b", lineEquation.getRhs().clone());
                result.addEntry(new MathEntry(builder.joinWithArg(y.toStrings(), ax)));

                ax.simplify();
                result.addEntry(new MathEntry(builder.joinWithArg(y.toStrings(), ax), EntryType.Result));

                setStoredObject(index, new Equation(y, ax, RelationOperator.Equal));
            }

            endCalculation(index);
        }
    }

    /** Krok: badanie równoległości lub prostopadłości prostych o równaniu kartezjańskim. */
    public void checkLinesRelation(ConstructionProperty property, ConstructionProperty sourcePropertyA, ConstructionProperty sourcePropertyB)
    {
        Equation sourceEquationA = getStoredObject(sourcePropertyA.ordinal());
        Equation sourceEquationB = getStoredObject(sourcePropertyB.ordinal());

        // Both equations must be usable. Otherwise the step is left untouched and no document is
        // produced.
        if (geometry.isDefinedLine(sourceEquationA) && geometry.isDefinedLine(sourceEquationB)) {
            int index = property.ordinal();
            beginCalculation(index);

            MathDocument result = getCalculations(index);
            int slopeIndexA = builder.getSlope(sourcePropertyA.ordinal());
            int slopeIndexB = builder.getSlope(sourcePropertyB.ordinal());

            buildCalculations(index, new int[] {sourcePropertyA.ordinal(), sourcePropertyB.ordinal()});

            // Each source equation is copied before solving so the stored equations are not
            // changed by the solver.
            Equation sourceEquationCopyA = new Equation(sourceEquationA.getLhs().clone(), sourceEquationA.getRhs().clone(), sourceEquationA.getRelation());
            Numeric sourceExpressionA = Expression.subtract(sourceEquationCopyA.getLhs(), sourceEquationCopyA.getRhs());
            boolean hasYVarA = ExpressionCheck.containsVariable(sourceExpressionA, "y");
            boolean hasXVarA = ExpressionCheck.containsVariable(sourceExpressionA, "x");
            EquationSolver solverA = EquationSolver.create(sourceEquationCopyA.getLhs(), sourceEquationCopyA.getRhs(), !hasYVarA);
            ArrayList<MathDocument> solutionDocumentsA = solverA.solve();
            Equation lineEquationA = new Equation(
                    new Variable(solverA.getVariables().getName(), solverA.getVariables().getLabels()),
                    solverA.getSolutionExpression(),
                    RelationOperator.Equal
            );

            Equation sourceEquationCopyB = new Equation(sourceEquationB.getLhs().clone(), sourceEquationB.getRhs().clone(), sourceEquationB.getRelation());
            Numeric sourceExpressionB = Expression.subtract(sourceEquationCopyB.getLhs(), sourceEquationCopyB.getRhs());
            boolean hasYVarB = ExpressionCheck.containsVariable(sourceExpressionB, "y");
            boolean hasXVarB = ExpressionCheck.containsVariable(sourceExpressionB, "x");
            EquationSolver solverB = EquationSolver.create(sourceEquationCopyB.getLhs(), sourceEquationCopyB.getRhs(), !hasYVarB);
            ArrayList<MathDocument> solutionDocumentsB = solverB.solve();
            Equation lineEquationB = new Equation(
                    new Variable(solverB.getVariables().getName(), solverB.getVariables().getLabels()),
                    solverB.getSolutionExpression(),
                    RelationOperator.Equal
            );

            // The slope term is built only when the line contains y. For x=c lines the term stays
            // null and no slope exists.
            Term lineTermA = null;
            if (hasYVarA) {
                lineTermA = new Term(lineEquationA.getRhs().clone(), new Variable("x"));
                // A line y=b has no x term, so its slope is set to 0. Later comparisons and the
                // product test can then rely on a non-null coefficient.
                if (lineTermA.getCoefficient() == null) {
                    lineTermA.setCoefficient(new Rational(0));
                }
            }
            Term lineTermB = null;
            if (hasYVarB) {
                lineTermB = new Term(lineEquationB.getRhs().clone(), new Variable("x"));
                if (lineTermB.getCoefficient() == null) {
                    lineTermB.setCoefficient(new Rational(0));
                }
            }

            boolean isLineParallel = false;
            boolean isLineInCoincidence = false;
            boolean isLineRotated = false;

            // Lines of the same form (both y=b or both x=c) only differ by their constant
            if ((hasYVarA || hasYVarB) && (hasXVarA || hasXVarB)) {
                // This is false only when one line lacks y and the other lacks x, that is, one is
                // x=c and the other y=b. Such lines are perpendicular without any slope test.
                if ((hasYVarA || hasXVarB) && (hasXVarA || hasYVarB)) {
                    // Slopes are compared only when both lines contain both x and y. A slanted
                    // line paired with a horizontal or vertical one leaves all three flags false
                    // and ends in the intersecting branch.
                    if (hasXVarA && hasYVarA && hasXVarB && hasYVarB
                            && lineTermA.getCoefficient() != null && lineTermB.getCoefficient() != null) {
                        // Equal slopes mean the lines are either identical or parallel. The
                        // constant terms then decide which.
                        if (MathUtils.isEqual(lineTermA.getCoefficient().getValue(), lineTermB.getCoefficient().getValue())) {
                            // A missing constant counts as equal only when both are missing. If
                            // just one line has a constant, the lines are treated as parallel.
                            if (lineTermA.getConstant() == null && lineTermB.getConstant() == null
                                    || lineTermA.getConstant() != null && lineTermB.getConstant() != null
                                    && MathUtils.isEqual(lineTermA.getConstant().getValue(), lineTermB.getConstant().getValue())) {
                                isLineInCoincidence = true;
                            }
                            else {
                                isLineParallel = true;
                            }
                        }
                        else if (MathUtils.isEqual(lineTermA.getCoefficient().getValue() * lineTermB.getCoefficient().getValue(), -1.0)) {
                            isLineRotated = true;
                        }
                    }
                }
                else {
                    // one line is y=b and the other is x=c
                    isLineRotated = true;
                }
            }
            else if (!MathUtils.isEqual(lineEquationA.getRhs().getValue(), lineEquationB.getRhs().getValue())) {
                isLineParallel = true;
            }
            else {
                isLineInCoincidence = true;
            }

            buildCalculations(index, new int[] {sourcePropertyA.ordinal(), sourcePropertyB.ordinal()});

            solutionDocumentsA.get(1).getEntry(0).setLeftText(labels.get(sourcePropertyA.ordinal()));
            // The last entry of each solved equation is flagged so that the slope-intercept result
            // stands out in the step document.
            solutionDocumentsA.get(1).getLastEntry().setFlagged(true);
            result.addDocument(solutionDocumentsA.get(1));

            solutionDocumentsB.get(1).getEntry(0).setLeftText(labels.get(sourcePropertyB.ordinal()));
            solutionDocumentsB.get(1).getLastEntry().setFlagged(true);
            result.addDocument(solutionDocumentsB.get(1));

            if (isLineInCoincidence) {
                addExplanation(index, new ExpressionFormatter().format(Translator.translate("Proste %s i %s mają takie same równania, więc się pokrywają"), cells.termValues(sourcePropertyA.ordinal()), cells.termValues(sourcePropertyB.ordinal())));

                // The cell content is a text-only variable that carries the verdict shown for this
                // step. Each branch below sets exactly one verdict.
                Variable variable = new Variable("sl", new String[] {Translator.translate("Proste się pokrywają")});
                setCellContent(index, variable);
                MathEntry differenceEntry = new MathEntry(variable.toStrings());
                result.addEntry(differenceEntry);
            }
            else {
                String lineForm = "y=b";
                if (isLineParallel) {
                    // Parallelism found by form alone, with both lines x=c or both y=b, is
                    // explained by naming that form. Slanted lines are explained through their
                    // slopes instead.
                    if (!hasYVarA && !hasYVarB || !hasXVarA && !hasXVarB) {
                        // Both lines share the same form here, so line A's form describes the
                        // pair.
                        String lineErrorTypeA = !hasYVarA ? "x=c" : lineForm;
                        addExplanation(index, new ExpressionFormatter().format(Translator.translate("Proste %s i %s są w postaci %s, więc są równoległe, ale się nie pokrywają"), cells.termValues(sourcePropertyA.ordinal()), cells.termValues(sourcePropertyB.ordinal()), new String[] {lineErrorTypeA}));
                    }
                    else {
                        addExplanation(index, new ExpressionFormatter().format(Translator.translate("Proste %s i %s są równoległe, ponieważ ich współczynniki kierunkowe spełniają zależność"), cells.termValues(sourcePropertyA.ordinal()), cells.termValues(sourcePropertyB.ordinal())));
                        MathEntry isParallelDifference = new MathEntry(builder.buildEquation(slopeIndexA, slopeIndexB));
                        result.addEntry(isParallelDifference);
                    }

                    Variable variable = new Variable("sl", new String[] {Translator.translate("Proste są równoległe")});
                    setCellContent(index, variable);
                    MathEntry differenceEntry = new MathEntry(variable.toStrings());
                    result.addEntry(differenceEntry);
                }
                else if (isLineRotated) {
                    // This is the case where one line is x=c and the other y=b. The explanation
                    // names each line's form, and no slope product is shown.
                    if (!hasYVarA && !hasXVarB || !hasXVarA && !hasYVarB) {
                        String lineBoundsA = (hasYVarA) ? "y=b" : "x=c";
                        String lineBoundsB = (hasYVarB) ? "y=b" : "x=c";
                        addExplanation(index, new ExpressionFormatter().format(Translator.translate("Proste %s i %s są w postaci %s oraz %s, więc są do siebie prostopadłe"), cells.termValues(sourcePropertyA.ordinal()), cells.termValues(sourcePropertyB.ordinal()), new String[] {lineBoundsA}, new String[] {lineBoundsB}));
                    }
                    else {
                        addExplanation(index, new ExpressionFormatter().format(Translator.translate("Proste %s i %s mają różne współczynniki kierunkowe, więc nie są równoległe i przecinają się w jedynm punkcie. Sprawdzamy czy spełniony jest warunek prostopadłości prostych"), cells.termValues(sourcePropertyA.ordinal()), cells.termValues(sourcePropertyB.ordinal())));
                        // The product of the two slope symbols is shown first as a formula, then
                        // with the actual coefficients, both set equal to -1.
                        Numeric resultDifference = Expression.product(new Variable("a", cells.termValues(slopeIndexA)), new Variable("b", cells.termValues(slopeIndexB)));
                        result.addEntry(new MathEntry(builder.joinWithArg(resultDifference.toStrings(), new Rational(-1))));
                        Expression angleExpression = new Expression(lineTermA.getCoefficient(), Expression.Operator.Multiplication);
                        angleExpression.addOperand(lineTermB.getCoefficient());
                        result.addEntry(new MathEntry(builder.joinWithArg(angleExpression.toStrings(), new Rational(-1))));

                        addExplanation(index, new ExpressionFormatter().format(Translator.translate("Warunek prostopadłości prostych jest spełniony")));
                    }

                    Variable variable = new Variable("sl", new String[] {Translator.translate("Proste są prostopadłe")});
                    setCellContent(index, variable);
                    MathEntry differenceEntry = new MathEntry(variable.toStrings());
                    result.addEntry(differenceEntry);
                }
                else {
                    addExplanation(index, new ExpressionFormatter().format(Translator.translate("Proste %s i %s mają różne współczynniki kierunkowe, więc nie są równoległe i przecinają się w jedynm punkcie. Sprawdzamy czy spełniony jest warunek prostopadłości prostych"), cells.termValues(sourcePropertyA.ordinal()), cells.termValues(sourcePropertyB.ordinal())));
                    Numeric resultDifference = Expression.product(new Variable("a", cells.termValues(slopeIndexA)), new Variable("b", cells.termValues(slopeIndexB)));
                    result.addEntry(new MathEntry(builder.joinWithArg(resultDifference.toStrings(), new Rational(-1))));
                    // Both slope terms are non-null here only because both lines contain y.
                    // Horizontal lines received slope 0 above.
                    Expression angleExpression = new Expression(lineTermA.getCoefficient(), Expression.Operator.Multiplication);
                    angleExpression.addOperand(lineTermB.getCoefficient());
                    // Reaching this branch means the slopes differ and their product is not -1, so
                    // the relation is shown with the not-equal sign.
                    result.addEntry(new MathEntry(builder.joinWithRelation(angleExpression.toStrings(), new Rational(-1), null, false, RelationOperator.NotEqual)));

                    addExplanation(index, new ExpressionFormatter().format(Translator.translate("Warunek prostopadłości prostych nie jest spełniony, więc proste przecinają się pod kątem innym niż 90 stopni")));
                    Variable variable = new Variable("sl", new String[] {Translator.translate("Proste się przecinają")});
                    setCellContent(index, variable);
                    MathEntry differenceEntry = new MathEntry(variable.toStrings());
                    result.addEntry(differenceEntry);
                }
            }

            endCalculation(index);
        }

    }

    @Override
    protected ErrorLog computeResult(int cellNumber, Numeric result) {
        ConstructionProperty property = ConstructionProperty.values()[cellNumber];
        ErrorLog errorLog = new ErrorLog(cellNumber, cells.termValues(cellNumber));
        // The bounds start from the entered value. Only the numeric range cases below narrow them,
        // and only then does checkRange at the end run.
        Bounds bounds = new Bounds(result.getValue());
        if (!isFunction(cellNumber)) {
            // A composite expression gets only the syntactic validity check and returns at once,
            // so none of the geometric checks below apply to it.
            if (Expression.isComposite(result)) {
                if (!ExpressionCheck.isValid(result)) {
                    errorLog.addMessage(new Message(Message.Severity.Error,
                            Translator.translate("Niepoprawna wartość")));
                }
                return errorLog;
            }
            // A non-finite value such as NaN or infinity is rejected before any geometric check,
            // so those checks never see it.
            if (MathUtils.isNonFinite(bounds.currentValue())) {
                errorLog.addMessage(new Message(Message.Severity.Error,
                        Translator.translate("Niepoprawna wartość")));
                return errorLog;
            }
        }
        // This stays true only for cases that explicitly leave it set. Every geometric case clears
        // it because it reports its own errors instead of using a range.
        boolean updateBounds = true;
        switch (property) {
            case PointAX -> {
                if ((problemType == ConstructionType.TwoPoints) || (problemType == ConstructionType.Segment) || (problemType == ConstructionType.ThreePointsLocation)) {
                    // The second distinctness check runs only when the first call returns false. A
                    // point that already clashes with the other endpoint is therefore not also
                    // tested against the midpoint.
                    if (!lineEvaluator.checkSamePoint(errorLog, result, pointAY, pointBX, pointBY)) {
                        lineEvaluator.checkSamePoint(errorLog, result, pointAY, midpointX, midpointY);
                    }
                } else if ((problemType == ConstructionType.AngleBisector)
                        || (problemType == ConstructionType.AngleValue)) {

                    // For angle tasks the third point takes the midpoint's place in the
                    // distinctness check, and the three points must also not be collinear.
                    if (!lineEvaluator.checkSamePoint(errorLog, result, pointAY, pointBX, pointBY)) {
                        lineEvaluator.checkSamePoint(errorLog, result, pointAY, lineX, lineY);
                    }
                    lineEvaluator.checkCollinear(errorLog, result, pointAY, pointBX,
                            pointBY, lineX, lineY);
                }
                lineEvaluator.checkPointOnLines(errorLog, result, pointAY, lineAB);
                // In the point-reflection task the point may lie on the parallel line or the
                // bisector, so that off-line check is skipped there.
                if (problemType != ConstructionType.ReflectPointAboutLine) {
                    lineEvaluator.checkPointNotOnLines(errorLog, result, pointAY, parallelLineAB, bisectorAB);
                }
                updateBounds = false;
            }
            case PointAY -> {
                if ((problemType == ConstructionType.TwoPoints) || (problemType == ConstructionType.Segment) || (problemType == ConstructionType.ThreePointsLocation)) {
                    // This mirrors the PointAX case with the entered value in the y slot. The
                    // argument order must stay x, y for each point.
                    if (!lineEvaluator.checkSamePoint(errorLog, pointAX, result, pointBX, pointBY)) {
                        lineEvaluator.checkSamePoint(errorLog, pointAX, result, midpointX, midpointY);
                    }
                } else if ((problemType == ConstructionType.AngleBisector)
                        || (problemType == ConstructionType.AngleValue)) {

                    if (!lineEvaluator.checkSamePoint(errorLog, pointAX, result, pointBX, pointBY)) {
                        lineEvaluator.checkSamePoint(errorLog, pointAX, result, lineX, lineY);
                    }
                    lineEvaluator.checkCollinear(errorLog, pointAX, result, pointBX,
                            pointBY, lineX, lineY);
                }
                lineEvaluator.checkPointOnLines(errorLog, pointAX, result, lineAB);
                if (problemType != ConstructionType.ReflectPointAboutLine) {
                    lineEvaluator.checkPointNotOnLines(errorLog, pointAX, result, parallelLineAB, bisectorAB);
                }
                updateBounds = false;
            }
            case PointBX -> {
                if ((problemType == ConstructionType.TwoPoints) || (problemType == ConstructionType.Segment) || (problemType == ConstructionType.ThreePointsLocation)) {
                    // For B the pair passed after result is the B coordinate partner, and A comes
                    // next. The argument order is the same as in the A cases.
                    if (!lineEvaluator.checkSamePoint(errorLog, result, pointBY, pointAX, pointAY)) {
                        lineEvaluator.checkSamePoint(errorLog, result, pointBY, midpointX, midpointY);
                    }
                } else if ((problemType == ConstructionType.AngleBisector)
                        || (problemType == ConstructionType.AngleValue)) {

                    if (!lineEvaluator.checkSamePoint(errorLog, result, pointBY, pointAX, pointAY)) {
                        lineEvaluator.checkSamePoint(errorLog, result, pointBY, lineX, lineY);
                    }
                    // The collinearity argument order stays A, B, C. Only the slot of the
                    // coordinate being edited is replaced by result.
                    lineEvaluator.checkCollinear(errorLog, pointAX, pointAY, result, pointBY, lineX, lineY);
                }
                lineEvaluator.checkPointOnLines(errorLog, result, pointBY, lineAB);
                if (problemType != ConstructionType.ReflectPointAboutLine) {
                    lineEvaluator.checkPointNotOnLines(errorLog, result, pointBY, parallelLineAB, bisectorAB);
                }
                updateBounds = false;
            }
            case PointBY -> {
                if ((problemType == ConstructionType.TwoPoints) || (problemType == ConstructionType.Segment) || (problemType == ConstructionType.ThreePointsLocation)) {
                    if (!lineEvaluator.checkSamePoint(errorLog, pointBX, result, pointAX, pointAY)) {
                        lineEvaluator.checkSamePoint(errorLog, pointBX, result, midpointX, midpointY);
                    }
                } else if ((problemType == ConstructionType.AngleBisector)
                        || (problemType == ConstructionType.AngleValue)) {

                    if (!lineEvaluator.checkSamePoint(errorLog, pointBX, result, pointAX, pointAY)) {
                        lineEvaluator.checkSamePoint(errorLog, pointBX, result, lineX, lineY);
                    }
                    lineEvaluator.checkCollinear(errorLog, pointAX, pointAY, pointBX, result,
                            lineX, lineY);
                }
                lineEvaluator.checkPointOnLines(errorLog, pointBX, result, lineAB);
                if (problemType != ConstructionType.ReflectPointAboutLine) {
                    lineEvaluator.checkPointNotOnLines(errorLog, pointBX, result, parallelLineAB, bisectorAB);
                }
                updateBounds = false;
            }
            case PointCX -> {
                if ((problemType == ConstructionType.AngleBisector)
                        || (problemType == ConstructionType.AngleValue)) {
                    // The C coordinates are checked only for the two angle tasks. Other task types
                    // accept any value without a geometric check.
                    if (!lineEvaluator.checkSamePoint(errorLog, result, lineY, pointAX, pointAY)) {
                        lineEvaluator.checkSamePoint(errorLog, result, lineY, pointBX, pointBY);
                    }
                    lineEvaluator.checkCollinear(errorLog, pointAX, pointAY, pointBX, pointBY,
                            result, lineY);
                }
                updateBounds = false;
            }
            case PointCY -> {
                if ((problemType == ConstructionType.AngleBisector)
                        || (problemType == ConstructionType.AngleValue)) {
                    if (!lineEvaluator.checkSamePoint(errorLog, lineX, result, pointAX, pointAY)) {
                        lineEvaluator.checkSamePoint(errorLog, lineX, result, pointBX, pointBY);
                    }
                    lineEvaluator.checkCollinear(errorLog, pointAX, pointAY, pointBX, pointBY,
                            lineX, result);
                }
                updateBounds = false;
            }
            case MidpointX -> {
                if ((problemType == ConstructionType.TwoPoints) || (problemType == ConstructionType.Segment)) {
                    if (!lineEvaluator.checkSamePoint(errorLog, result, midpointY, pointAX, pointAY)) {
                        lineEvaluator.checkSamePoint(errorLog, result, midpointY, pointBX, pointBY);
                    }
                }
                // In the line-about-point reflection the midpoint has no tie to line AB or the
                // bisector, so both line checks are skipped.
                if (problemType != ConstructionType.ReflectLineAboutPoint) {
                    lineEvaluator.checkPointOnLines(errorLog, result, midpointY, lineAB, bisectorAB);
                    lineEvaluator.checkPointNotOnLines(errorLog, result, midpointY, parallelLineAB);
                }
                updateBounds = false;
            }
            case MidpointY -> {
                if ((problemType == ConstructionType.TwoPoints) || (problemType == ConstructionType.Segment)) {
                    if (!lineEvaluator.checkSamePoint(errorLog, midpointX, result, pointAX, pointAY)) {
                        lineEvaluator.checkSamePoint(errorLog, midpointX, result, pointBX, pointBY);
                    }
                }
                if (problemType != ConstructionType.ReflectLineAboutPoint) {
                    lineEvaluator.checkPointOnLines(errorLog, midpointX, result, lineAB, bisectorAB);
                    lineEvaluator.checkPointNotOnLines(errorLog, midpointX, result, parallelLineAB);
                }
                updateBounds = false;
            }
            case PointZX -> {
                // Point Z must lie on both the parallel and the perpendicular line and keep the
                // stored distance to AB. Both checks use the other Z coordinate from auxLineC or
                // auxLineB.
                lineEvaluator.checkPointOnLines(errorLog, result, auxLineC, parallelLineAB, perpendicularLineAB);
                lineEvaluator.checkPointDistance(errorLog, distanceFromPointZToLineAB2, result, auxLineC, lineAB);
                updateBounds = false;
            }
            case PointZY -> {
                lineEvaluator.checkPointOnLines(errorLog, auxLineB, result, parallelLineAB, perpendicularLineAB);
                lineEvaluator.checkPointDistance(errorLog, distanceFromPointZToLineAB2, auxLineB, result, lineAB);
                updateBounds = false;
            }
            // The range check runs only when restrictLength returns false. A true result turns it
            // off.
            case LengthAB -> updateBounds = !lineEvaluator.updateBounds(bounds, pointAX, pointAY, pointBX,
                    pointBY, midpointX, midpointY);
            case DistanceFromPointZToLineAB -> {
                lineEvaluator.checkPointDistance(errorLog, result, auxLineB, auxLineC,
                        lineAB);
                updateBounds = false;
            }
            // A negative distance sets the lower bound to an exclusive 0, so the range check
            // reports it. Any value of 0 or above skips the range check entirely.
            case DistanceBetweenLines -> {
                if (MathUtils.isLess(bounds.currentValue(), 0.0)) {
                    bounds.setLower(0.0);
                    bounds.setLowerInclusive(false);
                } else {
                    updateBounds = false;
                }
            }
            // The angle must lie strictly between 0 and 90. For example, -5 gets an exclusive
            // lower bound of 0 and 95 gets an exclusive upper bound of 90. Values inside this
            // range skip the range check.
            case AngleBetweenLines -> {
                if (MathUtils.isLess(bounds.currentValue(), 0.0)) {
                    bounds.setLower(0.0);
                    bounds.setLowerInclusive(false);
                } else if (MathUtils.isGreater(bounds.currentValue(), 90.0)) {
                    bounds.setUpper(90.0);
                    bounds.setUpperInclusive(false);
                } else {
                    updateBounds = false;
                }
            }
            case BisectorAB -> {
                // The relation checks run only if checkLine returns true. Otherwise only the
                // line's own error is reported.
                if (lineEvaluator.checkLinearFormula(errorLog, bisectorAB)) {
                    if (problemType != ConstructionType.ReflectPointAboutLine) {
                        lineEvaluator.checkLineContainsPoints(errorLog, bisectorAB,
                                ConstructionProperty.Midpoint.ordinal());
                        lineEvaluator.checkLineAvoidsPoints(errorLog, bisectorAB,
                                ConstructionProperty.PointA.ordinal(),
                                ConstructionProperty.PointB.ordinal());
                    }
                    // In the line-about-line reflection the bisector need not be perpendicular to
                    // AB, so that check is left out.
                    if (problemType != ConstructionType.ReflectLineAboutLine) {
                        lineEvaluator.checkPerpendicular(errorLog, bisectorAB, lineAB, parallelLineAB);
                    }
                    lineEvaluator.checkParallel(errorLog, bisectorAB, perpendicularLineAB);
                }
                updateBounds = false;
            }
            case PerpendicularLineAB -> {
                if (lineEvaluator.checkLinearFormula(errorLog, perpendicularLineAB)) {
                    lineEvaluator.checkLineContainsPoints(errorLog, perpendicularLineAB,
                            ConstructionProperty.PointZ.ordinal());
                    lineEvaluator.checkPerpendicular(errorLog, perpendicularLineAB, lineAB, parallelLineAB);
                    lineEvaluator.checkParallel(errorLog, perpendicularLineAB, bisectorAB);
                }
                updateBounds = false;
            }
            case ParallelLineAB -> {
                if (lineEvaluator.checkLinearFormula(errorLog, parallelLineAB)) {
                    lineEvaluator.checkLineContainsPoints(errorLog, parallelLineAB,
                            ConstructionProperty.PointZ.ordinal());
                    lineEvaluator.checkPerpendicular(errorLog, parallelLineAB, bisectorAB, perpendicularLineAB);
                    lineEvaluator.checkParallel(errorLog, parallelLineAB, lineAB);
                }
                updateBounds = false;
            }
            case LineAB -> {
                if (lineEvaluator.checkLinearFormula(errorLog, lineAB)) {
                    if (problemType != ConstructionType.ReflectLineAboutPoint) {
                        lineEvaluator.checkLineContainsPoints(errorLog, lineAB,
                                ConstructionProperty.PointA.ordinal(),
                                ConstructionProperty.PointB.ordinal(),
                                ConstructionProperty.Midpoint.ordinal());
                    }
                    if (problemType != ConstructionType.ReflectLineAboutLine) {
                        lineEvaluator.checkPerpendicular(errorLog, lineAB, bisectorAB, perpendicularLineAB);
                    }
                    lineEvaluator.checkParallel(errorLog, lineAB, parallelLineAB);
                    lineEvaluator.checkPointDistance(errorLog, distanceFromPointZToLineAB2, auxLineB, auxLineC, lineAB);
                    // The second line must cross AB for the angle bisector task and must be
                    // parallel to AB for the distance task. Other tasks put no condition on it.
                    if (problemType == ConstructionType.AngleBisectorOfTwoLines) {
                        lineEvaluator.checkNotParallel(errorLog, lineAB, lineAC2);
                    } else
                    if (problemType == ConstructionType.TwoLinesDistance) {
                        lineEvaluator.checkParallel(errorLog, lineAB, lineAC2);
                    }
                }
                updateBounds = false;
            }
            case LineABReflected -> {
                lineEvaluator.checkLinearFormula(errorLog, lineABReflected);
                updateBounds = false;
            }
            case LineAC -> {
                lineEvaluator.checkLinearFormula(errorLog, lineAC2);
                if (problemType == ConstructionType.AngleBisectorOfTwoLines) {
                    lineEvaluator.checkNotParallel(errorLog, lineAC2, lineAB);
                } else
                if (problemType == ConstructionType.TwoLinesDistance) {
                    lineEvaluator.checkParallel(errorLog, lineAC2, lineAB);
                }
                updateBounds = false;
            }
            case LineAngleBisector -> {
                lineEvaluator.checkLinearFormula(errorLog, lineAngleBisector2);
                updateBounds = false;
            }
            default -> {
                updateBounds = false;
            }
        }
        if (updateBounds) {
            checkRange(errorLog, bounds.getLower(), bounds.isLowerInclusive(), bounds.getUpper(),
                    bounds.isUpperInclusive());
        }
        return errorLog;
    }

    /**
     * Builds the image of a line under translation by a vector and stores it under
     * destinationProperty. It also writes the solution steps.
     */
    public void buildLineTransform(ConstructionProperty destinationProperty,
                             ConstructionProperty sourceLineProperty,
                             ConstructionProperty parallelVectorProperty) {
        TermTriple termTriple = getParamLine(parallelVectorProperty.ordinal());
        Equation sourceEquation = getStoredObject(sourceLineProperty.ordinal());
        // If the source line or the vector is incomplete, the method returns before startSolution,
        // so no solution entry is opened.
        if ((sourceEquation == null) || (!sourceEquation.isComplete())) {
            return;
        }
        if ((termTriple == null) || (!termTriple.isComplete(true))) {
            return;
        }
        int lineNumber = destinationProperty.ordinal();
        beginCalculation(lineNumber);
        MathDocument document = getCalculations(lineNumber);
        // The line is built from clones, so the solver and the substitutions below cannot change
        // the stored source equation.
        Equation line = new Equation(sourceEquation.getLhs().clone(), sourceEquation.getRhs().clone(),
                sourceEquation.getRelation());
        Numeric difference = Expression.subtract(line.getLhs(), line.getRhs());
        // These flags pick one of three forms. If both x and y are present, the line is a function
        // y = f(x). If only y is present, it is horizontal (y = b). If y is absent, it is vertical
        // (x = c).
        boolean theCoeffA = ExpressionCheck.containsVariable(difference, "y");
        boolean xCoeffZero = ExpressionCheck.containsVariable(difference, "x");
        EquationSolver solver = EquationSolver.create(line.getLhs(), line.getRhs(),
                !theCoeffA);
        // Index 1 of the returned list is used in every branch, so the solver must return at least
        // two documents.
        ArrayList<MathDocument> documentList = solver.solve();
        Equation equation = new Equation(new Variable(solver.getVariables().getName(),
                            solver.getVariables().getLabels()),
                solver.getSolutionExpression(), RelationOperator.Equal);
        Numeric useExpression;
        if (theCoeffA) {
            if (xCoeffZero) {
                document.addEntry(new MathEntry(
                        builder.buildTransformedFunctionFormula(
                                lineNumber, parallelVectorProperty.ordinal())));
                buildCalculations(lineNumber, new int[] {
                        sourceLineProperty.ordinal(), parallelVectorProperty.ordinal()
                });
                // The first entry is relabelled with the source cell's label so the copied steps
                // name the line shown to the user.
                MathDocument document1 = documentList.get(1);
                document1.getEntry(0).setLeftText(labels.get(
                        sourceLineProperty.ordinal()));
                document.addDocument(document1);
                document.addEntry(new MathEntry(
                        builder.joinEquation(new String[] {"f(x)"},
                                equation.getRhs().toTokens())));
                document.addEntry(new MathEntry(
                        builder.buildTransformedFunctionFormulaWithSubstitutions(
                                lineNumber, parallelVectorProperty.ordinal(),
                                termTriple.getFirst(), termTriple.getSecond()
                        )));

                Numeric newRhs;
                // This computes g(x) = f(x - a) + b for the vector [a, b]. For example, f(x) = 2x
                // + 1 shifted by [3, 4] gives 2(x - 3) + 1 + 4 = 2x - 1. A zero a skips the
                // substitution.
                if (termTriple.getFirst().isZero()) {
                    newRhs = equation.getRhs();
                } else {
                    Numeric xPlusA = Expression.subtract(new Variable("x"),
                            termTriple.getFirst());
                    newRhs = equation.getRhs().substitute("x", xPlusA);
                }
                if (!termTriple.getSecond().isZero()) {
                    // The unsimplified sum is shown first. It is simplified only after it is added
                    // to the document, so the step stays visible.
                    Expression e1 = new Expression(newRhs.clone(),
                            Expression.Operator.Addition);
                    e1.addOperand(termTriple.getSecond().clone());
                    document.addEntry(new MathEntry(builder.joinWithArg(
                            new String[] {"g(x)"}, e1
                    )));
                    e1.simplify();
                    newRhs = e1;
                }
                document.addEntry(new MathEntry(builder.joinWithArg(new String[] {"g(x)"}, newRhs)));
                // The right-hand side is replaced before the equation is stored, so the stored
                // object holds the translated line.
                equation.setRhs(newRhs);
                setStoredObject(lineNumber, equation);
                document.addEntry(new MathEntry(builder.joinEquation(
                        equation.getLhs().toTokens(), equation.getRhs().toTokens()
                ), EntryType.Result));
            } else {
                Variable variableY = new Variable("y");
                buildCalculations(lineNumber, new int[] {
                        sourceLineProperty.ordinal(), parallelVectorProperty.ordinal()
                });
                document.addDocument(documentList.get(1));
                addExplanation(
						lineNumber,
						new ExpressionFormatter().format(
								Translator.translate("Równanie obrazu prostej %s przy przesunięciu o wektor %s"),
								new String[] { "y=b" }, cells.termValues(
										parallelVectorProperty.ordinal())));
                // A horizontal line only shifts by the y part of the vector. For example, y = 5
                // moved by q = -2 gives y = 3. The x part is never used here.
                Numeric ynumeric = Expression.add(new Variable("b"),
                        new Variable("q", cells.termValues(
                                builder.getAbsoluteY(parallelVectorProperty.ordinal())
                        )));
                document.addEntry(new MathEntry(builder.joinWithArg(variableY.toTokens(), ynumeric)));
                // The placeholders b and q are filled with the solved constant and the vector's
                // second term. Both are cloned so simplify does not change the originals.
                useExpression = ynumeric.substitute("b", equation.getRhs().clone()).substitute(
                        "q", termTriple.getSecond().clone());
                document.addEntry(new MathEntry(builder.joinWithArg(variableY.toTokens(),
                        useExpression)));
                useExpression.simplify();

                equation = new Equation(variableY, useExpression, RelationOperator.Equal);
                setStoredObject(lineNumber, equation);
                document.addEntry(new MathEntry(builder.joinEquation(
                        equation.getLhs().toTokens(), equation.getRhs().toTokens()
                ), EntryType.Result));
            }
        } else {
            Variable variableX = new Variable("x");
            buildCalculations(lineNumber, new int[] {
                    sourceLineProperty.ordinal(), parallelVectorProperty.ordinal()
            });
            document.addDocument(documentList.get(1));
            addExplanation(lineNumber,
                    new ExpressionFormatter()
							.format(Translator.translate(
									"Równanie obrazu prostej %s przy"
											+ " przesunięciu o wektor %s"),
									new String[] {
                                    "x=c"
							}, cells.termValues(
									parallelVectorProperty.ordinal())));
            // A vertical line only shifts by the x part of the vector. For example, x = 1 moved by
            // p = 4 gives x = 5.
            Numeric ynumeric = Expression.add(new Variable("c"),
                    new Variable("p", cells.termValues(
                            builder.getAbsoluteX(parallelVectorProperty.ordinal())
                    )));
            document.addEntry(new MathEntry(builder.joinWithArg(variableX.toTokens(), ynumeric)));
            useExpression = ynumeric.substitute("c", equation.getRhs().clone()).substitute(
                    "p", termTriple.getFirst().clone());
            document.addEntry(new MathEntry(builder.joinWithArg(variableX.toTokens(),
                    useExpression)));
            useExpression.simplify();

            equation = new Equation(variableX, useExpression, RelationOperator.Equal);
            setStoredObject(lineNumber, equation);
            document.addEntry(new MathEntry(builder.joinEquation(
                    equation.getLhs().toTokens(), equation.getRhs().toTokens()
            ), EntryType.Result));
        }
        endCalculation(lineNumber);
    }

    @Override
    public Equation getEvaluator(int index) {
        return getStoredObject(index);
    }

    public Equation getStoredEquation(int index) {
        return getStoredObject(index);
    }

    /**
     * Builds one midpoint coordinate as the average of the matching A and B coordinates. MidpointX
     * uses the x cells and any other value uses the y cells.
     */
    public void buildMidpoint(ConstructionProperty midpointProperty) {
        ConstructionProperty ptAProperty = midpointProperty == ConstructionProperty.MidpointX
                ? ConstructionProperty.PointAX : ConstructionProperty.PointAY;
        ConstructionProperty ptBProperty = midpointProperty == ConstructionProperty.MidpointX
                ? ConstructionProperty.PointBX : ConstructionProperty.PointBY;
        Numeric ptA = getCellContent(ptAProperty.ordinal());
        Numeric ptB = getCellContent(ptBProperty.ordinal());
        // If either endpoint cell is empty, nothing is computed and no solution is opened.
        if ((ptB == null) || (ptA == null)) {
            return;
        }
        // The solution is keyed by the point, not the coordinate, so the x and y steps share one
        // solution.
        int pointNumber = builder.mapCoordinateToPoint(midpointProperty.ordinal());
        beginCalculation(pointNumber);
        MathDocument document = getCalculations(pointNumber);
        document.addEntry(new MathEntry(
                builder.buildMidpointCoordinateFormula(midpointProperty.ordinal())));
        buildCalculationsDetailed(pointNumber, new int[]{ptAProperty.ordinal(),
                ptBProperty.ordinal()}, true);
        document.addEntry(new MathEntry(
                builder.buildMidpointCoordinateFormulaWithSubstitutions(midpointProperty.ordinal(),
                        ptA, ptB
                )));
        // Halving uses the exact Rational 1/2 rather than a double. For example, endpoints 1 and 4
        // give 5/2, not 2.5.
        Numeric avg = Expression.multiply(Expression.add(ptA, ptB),
                new Rational(1L, 2L));
        setCellContent(midpointProperty.ordinal(), avg);
        document.addEntry(new MathEntry(builder.formatTermWithArg(
                midpointProperty.ordinal(), avg
        ), EntryType.Result));
        endCalculation(pointNumber);
    }

    /**
     * Builds the fixed reference sections of formulas shown for this view, in display order.
     */
    @Override
    public ArrayList<MathDocument> getSectionList() {
        ArrayList<MathDocument> sections = new ArrayList<>();
        MathDocument document = new MathDocument();
        Variable bTerm = new Variable("b");
        // The perpendicular and parallel formulas show the intercept as b with subscript 1, which
        // keeps it apart from the plain b of the slope-intercept form.
        bTerm.setTokens(new String[] {"b", TokenTags.subStart,
                "1", TokenTags.subEnd});
        Variable bVar = new Variable("b");
        bVar.setTokens(new String[] {"b"});
        Variable xVar = new Variable("x");
        xVar.setTokens(new String[] {"x"});
        Variable yVar = new Variable("y");
        yVar.setTokens(new String[] {"y"});
        document.setTitle(Translator.translate("Prosta"));
        document.addItem(new MathEntry(builder.buildLinearCombinationNumeric(ConstructionProperty.LineAB.ordinal(),
                ConstructionProperty.PointZ.ordinal(), null,
                bVar, xVar, yVar), Translator.translate("Postać kierunkowa")));
        document.addItem(new MathEntry(
                builder.buildCompletedSquareNumeric(ConstructionProperty.LineAB.ordinal(),
                        ConstructionProperty.PointZ.ordinal(), null,
                        bTerm, xVar, yVar),
                Translator.translate("Prosta prostopadła")));
        document.addItem(new MathEntry(
                builder.buildLinearCombinationNumeric(ConstructionProperty.LineAB.ordinal(),
                        ConstructionProperty.PointZ.ordinal(), null,
                        bTerm, xVar, yVar),
                Translator.translate("Prosta równoległa")));
        sections.add(document);
        document = new MathDocument();
        document.setTitle(Translator.translate("Odległość punktu od prostej"));
        document.addItem(new MathEntry(
                builder.buildQuadraticEquation(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(),
                        ConstructionProperty.LineAB.ordinal(),
                        ConstructionProperty.PointZ.ordinal())));
        sections.add(document);
        document = new MathDocument();
        document.setTitle(Translator.translate("Odległość między dwoma punktami"));
        document.addItem(new MathEntry(builder.buildSimpleEquation(
                ConstructionProperty.PointA.ordinal(),
                ConstructionProperty.PointB.ordinal())));
        sections.add(document);
        document = new MathDocument();
        document.setTitle(Translator.translate("Równanie prostej przechodzącej przez 2 punkty"));
        document.addItem(new MathEntry(builder.buildPointSlopeFormula(
                ConstructionProperty.PointA.ordinal(),
                ConstructionProperty.PointB.ordinal())));
        sections.add(document);
        // The angle-between-lines section is left out only for the AngleValue task.
        if (problemType != ConstructionType.AngleValue) {
            document = new MathDocument();
            document.setTitle(Translator.translate("Kąt między prostymi"));
            document.addItem(new MathEntry(builder.buildAbsoluteValueFormula(
                    ConstructionProperty.AngleBetweenLines.ordinal(),
                    ConstructionProperty.LineABCoefficientA.ordinal(),
                    ConstructionProperty.LineACCoefficientA.ordinal())));
            sections.add(document);
        }
        document = new MathDocument();
        document.setTitle(Translator.translate("Środek odcinka"));
        document.addItem(new MathEntry(builder.buildProductForm(ConstructionProperty.Midpoint.ordinal(),
                ConstructionProperty.PointA.ordinal(),
                ConstructionProperty.PointB.ordinal()), 1));
        // Two endpoint formulas are listed so that either endpoint can be recovered from the
        // midpoint and the other endpoint.
        document.addItem(new MathEntry(builder.buildDifferenceForm(
                ConstructionProperty.PointA.ordinal(),
                ConstructionProperty.Midpoint.ordinal(),
                ConstructionProperty.PointB.ordinal())));
        document.addItem(new MathEntry(builder.buildDifferenceForm(
                ConstructionProperty.PointB.ordinal(),
                ConstructionProperty.Midpoint.ordinal(),
                ConstructionProperty.PointA.ordinal())));
        sections.add(document);
        document = new MathDocument();
        document.setTitle(Translator.translate("Przesunięcie o wektor"));
        document.addItem(new MathEntry(builder.buildTransformedFunctionFormula(
                ConstructionProperty.LineAB.ordinal(),
                ConstructionProperty.VectorU.ordinal())));
        document.addItem(new MathEntry(
                builder.buildBracketDifferenceEquation(ConstructionProperty.VectorU.ordinal(),
                        ConstructionProperty.PointA.ordinal(),
                        ConstructionProperty.PointB.ordinal())));
        sections.add(document);
        return sections;
    }


    /**
     * Solves one coordinate of a point from its distance to a line. The absolute value in the
     * distance formula gives two equations, and each one can yield its own value of the
     * coordinate.
     */
    public void solveAbsoluteValueDistance(ConstructionProperty abs, ConstructionProperty line) {
        Equation lineEquation = getStoredObject(line.ordinal());
        Numeric distanceContent = getCellContent(ConstructionProperty.DistanceFromPointZToLineAB.ordinal());

        int oppositeXY = builder.mapCoordinateToOppositeCoordinate(abs.ordinal());
        int pointOrder = builder.mapCoordinateToPoint(abs.ordinal());
        Numeric oppositeXYContent = getCellContent(oppositeXY);

        // Runs only when the line is defined and both the other coordinate and the distance are
        // known. Otherwise nothing is started or written.
        if (geometry.isDefinedLine(lineEquation) && oppositeXYContent != null && distanceContent != null) {
            int currentPoint = builder.mapCoordinateToPoint(abs.ordinal());
            beginCalculation(currentPoint);
            MathDocument d = getCalculations(currentPoint);

            // These are the inputs listed at the head of the calculation: the line, the known
            // coordinate and the distance.
            int[] calculationSymbols = new int[3];
            calculationSymbols[0] = line.ordinal();
            calculationSymbols[1] = oppositeXY;
            calculationSymbols[2] = ConstructionProperty.DistanceFromPointZToLineAB.ordinal();
            buildCalculations(currentPoint, calculationSymbols);

            // When abs is an x coordinate, x is the unknown and the known value takes the y slot,
            // and the other way round.
            boolean yType = isPointXCoordinate(abs.ordinal());
            TermState exp = new TermState();
            if (yType)
                exp.setTokens(new String[]{"x"});
            else
                exp.setTokens(new String[]{"y"});
            Numeric xyType = new Variable(exp.findWordToken(), exp.getTokens());

            Numeric x = yType ? xyType : oppositeXYContent;
            Numeric y = yType ? oppositeXYContent : xyType;

            LineSolver ls = new LineSolver(lineEquation, d, builder);
            ls.run();

            // Without A, B and C from the line the formula can't be built. The calculation is then
            // closed with no result.
            if (ls.isSolved()) {
                // |A*x + B*y + C| / (A^2 + B^2)^(1/2)
                Numeric eq = Expression.combine(Expression.product(ls.getA(), x), Expression.product(ls.getB(), y), ls.getC());
                // Denominator (A^2 + B^2)^(1/2). For example, A = 3 and B = 4 give (9 + 16)^(1/2)
                // = 5.
                Expression e2 = new Expression(Expression.power(ls.getA(), new Fraction(2L)), Expression.Operator.Addition);
                e2.addOperand(Expression.power(ls.getB(), new Fraction(2L)));
                e2.normalize();
                e2.multiplyBy(new Fraction(1L, 2L));
                // Bars are added only to the displayed numerator. eqnFRac, which has no bars, is
                // the form handed to the solvers.
                String[] eqS = TokenTags.wrapBars(eq.toStrings());
                String[] q = TokenTags.fractionTokens(eqS, e2.toStrings());
                Expression eqnFRac = Expression.quotient(eq, e2);
                String[] eqFracS = eqnFRac.toStrings();

                // Right-hand side of the second equation that is left after the absolute value is
                // dropped.
                Numeric distanceContentABS = Expression.absoluteValue(distanceContent);

                d.addEntry(new MathEntry(builder.buildQuadraticEquation(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(),
                                                            line.ordinal(), pointOrder)));

                d.addEntry(new MathEntry(builder.buildQuadraticEquationNumeric(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(),
                                                            line.ordinal(), pointOrder, x, y, ls.getA(), ls.getB(), ls.getC(), null)));

                d.addEntry(new MathEntry(builder.formatTermAgainst(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), q)));


                d.addEntry(new MathEntry(builder.joinWithLabel(q, distanceContent, null, false)));

                setLastTermText(currentPoint, Translator.translate("Opuszczamy wartość bezwzględną i otrzymujemy 2 równania"));

                d.addEntry(new MathEntry(builder.joinWithLabel(eqFracS, distanceContent, null, false)));

                d.addEntry(new MathEntry(builder.joinWithLabel(eqFracS, distanceContentABS, null, false)));

                d.addEntry(new MathEntry(new String[0], Translator.translate("Pierwsze równanie")));
                d.newSection();

                // Clones keep the first solver from changing eqnFRac and distanceContent, which
                // the second solver reuses.
                EquationSolver es1 = new EquationSolver(eqnFRac.clone(), distanceContent.clone(), RelationOperator.Equal);
                es1.setDisplayVariables(exp);
                ArrayList ml = es1.solve();
                // Element 1 of the solver result is the step-by-step document that is shown.
                d.addDocument((MathDocument) ml.get(1));
                if (es1.hasSolution()) {
                    Numeric solution = es1.getSolutionExpression();
                    d.addEntry(new MathEntry(builder.formatTermWithArg(abs.ordinal(), solution)));
                    d.addEntry(new MathEntry(builder.buildPairEquationNumeric(currentPoint, yType ? solution : oppositeXYContent, yType ? oppositeXYContent : solution), EntryType.Result));
                    // The first equation's solution becomes the main cell value.
                    setCellContent(abs.ordinal(), solution);
                }

                // Closes the section opened for the first equation, so the second one starts at
                // the same level.
                d.decreaseLevel();
                d.addEntry(new MathEntry(new String[0], Translator.translate("Drugie równanie")));
                d.newSection();


                EquationSolver es2 = new EquationSolver(eqnFRac, distanceContentABS, RelationOperator.Equal);
                es2.setDisplayVariables(exp);
                ArrayList ml2 = es2.solve();
                d.addDocument((MathDocument) ml2.get(1));
                if (es2.hasSolution()) {
                    Numeric solution = es2.getSolutionExpression();
                    d.addEntry(new MathEntry(builder.formatTermWithArg(abs.ordinal(), solution)));
                    d.addEntry(new MathEntry(builder.buildPairEquationNumeric(currentPoint, yType ? solution : oppositeXYContent, yType ? oppositeXYContent : solution), EntryType.Result));
                    // The second equation's solution is stored as the alternative point. The known
                    // coordinate is copied alongside it so that the alternative point has both
                    // values.
                    setPointX(abs.ordinal(), solution);
                    setPointX(oppositeXY, oppositeXYContent.clone());
                }

                d.decreaseLevel();
            }
            endCalculation(currentPoint);
        }
    }

    /**
     * Finds the missing coordinate of a point that lies on a line, given its other coordinate;
     * the line must contain the variable being solved for.
     */
    public void solvePointCoordinate(ConstructionProperty line, ConstructionProperty point) {
        Equation itemC = getStoredObject(point.ordinal());

        int oppositeXY = builder.mapCoordinateToOppositeCoordinate(line.ordinal());
        Numeric itemA = getCellContent(oppositeXY);

        boolean yType   = isPointXCoordinate(line.ordinal());

        // The line must contain the variable being solved: x when solving x, y when solving y.
        // Any other line leaves the cell untouched.
        boolean containsX = yType && geometry.lineContainsX(itemC);

        boolean containsY = !yType && geometry.lineContainsY(itemC);

        if ((containsY || containsX) && geometry.isDefinedLine(itemC) && itemA != null) {

            int currentPoint = builder.mapCoordinateToPoint(line.ordinal());
            beginCalculation(currentPoint);

            MathDocument md0 = getCalculations(currentPoint);

            int calcSymbols[] = new int[2];
            calcSymbols[0] = point.ordinal();
            calcSymbols[1] = oppositeXY;
            buildCalculations(currentPoint, calcSymbols);

            // the known coordinate is substituted into the line equation
            String var = "x";
            // The known coordinate is the opposite one, so its variable is the one replaced.
            if (yType)
                var = "y";

            // Clones keep the stored line equation unchanged by the substitution.
            Numeric l = itemC.getLhs().clone();
            l = l.substitute(var, itemA);
            Numeric r = itemC.getRhs().clone();
            r = r.substitute(var, itemA);

            // Shows the line equation as stored, before the substitution.
            md0.addEntry(new MathEntry(builder.joinEquation(itemC.getLhs().toStrings(), itemC.getRhs().toStrings())));

            EquationSolver es = EquationSolver.create(l, r, yType);

            ArrayList nl = es.solve();

            TextValue expression = new ExpressionFormatter()
                    .format(Translator.translate("Wstawiamy do równania podaną współrzędną punktu %s"),
                                   new String[][]{cells.termValues(currentPoint)});

            // The first step entry of the solver document gets the explanation text attached on
            // its right side.
            MathEntry mn = ((MathDocument) nl.get(1)).getEntries().get(0);
            mn.setRightValue(expression);

            md0.addDocument((MathDocument) nl.get(1));

            Numeric solution;

            if (es.hasSolution()) {
                solution = es.getSolutionExpression();
                md0.addEntry(new MathEntry(builder.formatTermWithArg(line.ordinal(), solution)));
                Numeric x = yType ? solution : itemA;
                Numeric y = yType ? itemA : solution;
                md0.addEntry(new MathEntry(builder.buildPairEquationNumeric(currentPoint, x, y), EntryType.Result));

            } else {
                // A complete solve with no single solution means every value fits, for example
                // when the equation reduces to 0 = 0.
                if (es.hasRightSide())
                    solution = new Variable("NaN", new String[]{Translator.translate("Nieskończenie wiele rozwiązań")});
                else {
                    solution = new Variable("0s", new String[]{Translator.translate("Brak rozwiązań")});
                    markNoSolutions(currentPoint);
                }
            }

            // The cell is always written. On failure it holds a marker variable instead of a
            // number.
            setCellContent(line.ordinal(), solution);

            endCalculation(currentPoint);
        }
    }

    public void setAngleBetweenLines(Numeric aAC) {
        Numeric old = angleBetweenLines;
        angleBetweenLines = aAC;
        if (aAC != null) {
            aAC.setNegative(true);
        }
        notifyCellChanged(ConstructionProperty.AngleBetweenLines.ordinal(), angleBetweenLines, old);
    }

    /**
     * Finds one endpoint coordinate from the other endpoint's coordinate and the midpoint's
     * coordinate on the same axis.
     */
    public void solveMidpoint(ConstructionProperty axMx) {
        // axMx     coordinate being solved
        // axOtherX same coordinate of the other endpoint
        // axMP     same coordinate of the midpoint

        ConstructionProperty axOtherX = ConstructionProperty.PointAX;
        ConstructionProperty axMP;

        // The else branch covers PointBY and also any value outside the four coordinates.
        if (axMx == ConstructionProperty.PointAX) {
            axOtherX = ConstructionProperty.PointBX;  axMP = ConstructionProperty.MidpointX;
        } else if (axMx == ConstructionProperty.PointAY) {
            axOtherX = ConstructionProperty.PointBY;  axMP = ConstructionProperty.MidpointY;
        } else if (axMx == ConstructionProperty.PointBX) {
            axOtherX = ConstructionProperty.PointAX;  axMP = ConstructionProperty.MidpointX;
        } else {
            axOtherX = ConstructionProperty.PointAY;  axMP = ConstructionProperty.MidpointY;
        }


        Numeric valX = getCellContent(axOtherX.ordinal());
        Numeric valM = getCellContent(axMP.ordinal());

        // Both the midpoint coordinate and the other endpoint's coordinate are required. Otherwise
        // no calculation is opened.
        if (valX != null && valM != null) {

            int cell = builder.mapCoordinateToPoint(axMx.ordinal());

            beginCalculation(cell);

            MathDocument d = getCalculations(cell);

            d.addEntry(new MathEntry(builder.buildReflectedCoordinateFormula(axMx.ordinal())));

            // The midpoint is listed before the other endpoint, in the same order the substitution
            // formula uses.
            buildCalculationsDetailed(cell, new int[]{ axMP.ordinal(), axOtherX.ordinal() }, true);

            d.addEntry(new MathEntry(builder.buildReflectedCoordinateFormulaWithSubstitutions(axMx.ordinal(), valM, valX)));

            Numeric f1 = Expression.product(valM, new Rational(2L));
            Numeric f = Expression.divide(f1, valX);
            setCellContent(axMx.ordinal(), f);

            d.addEntry(new MathEntry(builder.formatTermWithArg(axMx.ordinal(), f), EntryType.Result));

            endCalculation(cell);
        }

    }

    /**
     * bisectorAB has to be set before this is called, because its current right side is read
     * first.
     */
    public void setBisector(Numeric bisector) {
        Numeric old = bisectorAB.getRhs();
        bisectorAB.setRhs(bisector);
        notifyCellChanged(ConstructionProperty.BisectorAB.ordinal(), bisectorAB.getRhs(), old);
    }


    /**
     * Finds one coordinate of an endpoint from the other endpoint, its own other coordinate, and
     * the length of AB.
     */
    public void solveDistanceBetweenPoints(ConstructionProperty axPX) {
        // pointA - the other endpoint of the segment, its coordinates must be known
        ConstructionProperty pointA;
        // When a coordinate of B is being solved, the fixed point is A. When a coordinate of A is
        // being solved, it is B.
        if (axPX != ConstructionProperty.PointAX && axPX != ConstructionProperty.PointAY)
            pointA = ConstructionProperty.PointA;
        else
            pointA = ConstructionProperty.PointB;

        int oppositeXY = builder.mapCoordinateToOppositeCoordinate(axPX.ordinal());
        Numeric dymension = getCellContent(oppositeXY);

        Numeric rValue = getCellContent(ConstructionProperty.LengthAB.ordinal());        // length(AB)

        // Returns before beginCalculation, so a missing input leaves no open or empty calculation
        // behind.
        if (!hasBothCoords(pointA.ordinal()) || dymension == null || rValue == null)
            return;

        int currentPoint = builder.mapCoordinateToPoint(axPX.ordinal());

        TermState expression = new TermState();
        int firstPoint, secondPoint;
        Numeric firstX, firstY, secondX, secondY;

        // The unknown is entered as a variable, and the point's known coordinate fills the other
        // slot. The point whose coordinate is solved keeps its first or second position in the
        // formula.
        if (axPX == ConstructionProperty.PointAX) {
            expression.setTokens(new String[]{"x"});
            firstX = new Variable("x");
            secondX = getOriginalX(pointA.ordinal());
            secondY = getOriginalY(pointA.ordinal());
            secondPoint = pointA.ordinal();
            firstY = dymension;
            firstPoint = currentPoint;

        } else if (axPX == ConstructionProperty.PointAY) {
            expression.setTokens(new String[]{"y"});
            firstY = new Variable("y");
            secondX = getOriginalX(pointA.ordinal());
            secondY = getOriginalY(pointA.ordinal());
            secondPoint = pointA.ordinal();
            firstX = dymension;
            firstPoint = currentPoint;
        }
        else if (axPX == ConstructionProperty.PointBX) {
            expression.setTokens(new String[]{"x"});
            firstX = getOriginalX(pointA.ordinal());
            firstY = getOriginalY(pointA.ordinal());
            secondX = new Variable("x");
            firstPoint = pointA.ordinal();
            secondY = dymension;
            secondPoint = currentPoint;

        } else {
            expression.setTokens(new String[]{"y"});
            firstX = getOriginalX(pointA.ordinal());
            firstY = getOriginalY(pointA.ordinal());
            secondY = new Variable("y");
            firstPoint = pointA.ordinal();
            secondX = dymension;
            secondPoint = currentPoint;
        }



        beginCalculation(currentPoint);
        MathDocument d = getCalculations(currentPoint);

        int calcSymbols[] = new int[3];
        calcSymbols[0] = pointA.ordinal();
        calcSymbols[1] = oppositeXY;
        calcSymbols[2] = ConstructionProperty.LengthAB.ordinal();

        buildCalculations(currentPoint, calcSymbols);

        boolean yType = isPointXCoordinate(axPX.ordinal());

        // The general form with no values is shown first, labelled with the theorem, before the
        // values are substituted.
        addCalculation(currentPoint, new MathEntry(builder.buildSimpleEquationDetailed(firstPoint, secondPoint, null, null, null, null, null, false)));
        setLastTermLabel(currentPoint, TheoremLabels.theoremName(Theorem.DistanceBeetweenTwoPoints));
        setLastTermText(currentPoint, Translator.translate("Wstawiamy do równania współrzędne punktów i długość odcinka"));


        app.RenderedExpression e = builder.buildSimpleEquationDetailed(firstPoint, secondPoint, firstX, firstY, secondX, secondY, rValue, false);

        EquationSolver es = EquationSolver.fromTokens(e.getValues(), new PolynomialFormatter());
        es.setDisplayVariables(expression);

        ArrayList de = es.solve();

        d.addDocument((MathDocument) de.get(1));


        Numeric solution;
        Numeric xs = null;


        // A single solution goes straight to the cell.
        if (es.hasSolution()) {
            solution = es.getSolutionExpression();
            d.addEntry(new MathEntry(builder.formatTermWithArg(axPX.ordinal(), solution)));
            Numeric xx = yType ? solution : dymension;
            Numeric yy = yType ? dymension : solution;
            d.addEntry(new MathEntry(builder.buildPairEquationNumeric(currentPoint, xx, yy), EntryType.Result));

        } else if (es.hasRightSide() && es.getConditionList().isDiscreteOnly() && es.getConditionList().isNonEmpty() && es.getConditionList().getItems().size() == 2) {
            // two possible positions of the point
            d.addEntry(new MathEntry(twoSolutionsLabel.toStrings(), EntryType.Text));
            // Factoring gave exactly two roots. The first root becomes the cell value and the
            // second becomes the alternative point.
            solution = es.getConditionList().getItems().get(0);
            d.addEntry(new MathEntry(builder.formatTermWithArg(axPX.ordinal(), solution)));
            Numeric xx = yType ? solution : dymension;
            Numeric yy = yType ? dymension : solution;
            d.addEntry(new MathEntry(builder.buildPairEquationNumeric(currentPoint, xx, yy), EntryType.Result));


            xs = es.getConditionList().getItems().get(1);
            d.addEntry(new MathEntry(builder.formatTermWithArg(axPX.ordinal(), xs)));
            xx = yType ? xs : dymension;
            yy = yType ? dymension : xs;
            d.addEntry(new MathEntry(builder.buildPairEquationNumeric(currentPoint, xx, yy), EntryType.Result));

        } else {
            // Infinitely many solutions and no solutions are marked differently on the point.
            if (es.hasRightSide()) {
                solution = new Variable("NaN", new String[]{Translator.translate("Nieskończenie wiele rozwiązań")});
                markInfiniteSolutions(currentPoint);
            }
            else {
                solution = new Variable("0s", new String[]{Translator.translate("Brak rozwiązań")});
                markNoSolutions(currentPoint);
            }
        }

        setCellContent(axPX.ordinal(), solution);

        // xs is set only in the two-root case. The opposite coordinate is copied so that the
        // alternative point is complete.
        if (xs != null) {
            setPointX(axPX.ordinal(), xs);
            setPointX(builder.mapCoordinateToOppositeCoordinate(axPX.ordinal()), dymension.clone());
        }

        endCalculation(currentPoint);
    }


    public void setDescriptiveCondition(Numeric descriptiveCondition) {
        Numeric old = descriptiveCondition2;
        descriptiveCondition2 = descriptiveCondition;
        notifyCellChanged(ConstructionProperty.DescriptiveCondition.ordinal(), descriptiveCondition2, old);
    }

    /**
     * Solves either the B or the C constant of a line from the x factor and the other constant.
     */
    public void solveLinesDistance(ConstructionProperty xyPoint, ConstructionProperty xyXFactor, ConstructionProperty constant2B,
                                   ConstructionProperty constant2C) {
        // constantB is true when the unknown is the B constant. cp is always the other constant,
        // which has to be known.
        boolean constantB = xyPoint == constant2B;
        ConstructionProperty cp = xyPoint == constant2B ? constant2C : constant2B;

        Numeric xyXFactorContent = getCellContent(xyXFactor.ordinal());
        Numeric xyRowPositionContent = getCellContent(cp.ordinal());

        // Both the x factor and the other constant are required. Otherwise nothing is computed.
        if (xyRowPositionContent != null && xyXFactorContent != null) {
            int currentPoint = builder.mapCoordinateToPoint(xyPoint.ordinal());
            beginCalculation(currentPoint);

            MathDocument d = getCalculations(currentPoint);

            d.addEntry(new MathEntry(builder.buildOffsetFormula(xyPoint.ordinal(),
                    xyXFactor.ordinal(), constant2B.ordinal(), constant2C.ordinal())));

            int[] calculationSymbols = new int[2];
            calculationSymbols[0] = xyXFactor.ordinal();
            calculationSymbols[1] = cp.ordinal();
            buildCalculations(currentPoint, calculationSymbols);

            d.addEntry(new MathEntry(builder.buildOffsetFormulaWithSubstitutions(xyPoint.ordinal(),
                    xyXFactor.ordinal(), constant2B.ordinal(), constant2C.ordinal(),
                    xyXFactorContent, xyRowPositionContent)));

            // The B constant comes from a quotient, and the C constant from a difference of the
            // same two values.
            Numeric result = constantB ?
                    Expression.divide(xyRowPositionContent, xyXFactorContent) :
                    Expression.subtract(xyRowPositionContent, xyXFactorContent);

            setCellContent(xyPoint.ordinal(), result);

            d.addEntry(new MathEntry(builder.formatTermWithArg(xyPoint.ordinal(), result), EntryType.Result));
            endCalculation(currentPoint);
        }
    }

    public void setDistanceBetweenLines(Numeric distanceBetweenLines) {
        Numeric old = this.distanceBetweenLines;
        this.distanceBetweenLines = distanceBetweenLines;
        notifyCellChanged(ConstructionProperty.DistanceBetweenLines.ordinal(),
                this.distanceBetweenLines, old);
    }

    /**
     * Tokens offered when entering values here: x, y, the equals sign and a question mark.
     */
    @Override
    public ArrayList<ExpressionToken> getAvailableSymbols() {
        ArrayList<ExpressionToken> addedTokens = new ArrayList<>();
        addedTokens.add(ExpressionToken.VariableX);
        addedTokens.add(ExpressionToken.VariableY);
        addedTokens.add(ExpressionToken.SignEqual);
        addedTokens.add(ExpressionToken.QuestionMark);
        return addedTokens;
    }

    /**
     * Finds the point on a stored line lying at distance |AB| from the corner by solving the line
     * equation together with the distance formula. Does nothing unless the line is valid, the
     * corner has both coordinates and the length is set.
     */
    public void constructPointFromDistance(ConstructionProperty lineEndpointB, ConstructionProperty lineEndpointA, ConstructionProperty corner) {
        Equation e = getStoredObject(lineEndpointA.ordinal());
        ConstructionProperty lengthProperty = ConstructionProperty.LengthAB;
        Numeric length = getCellContent(lengthProperty.ordinal());
        if (geometry.isDefinedLine(e) && hasBothCoords(corner.ordinal()) && length != null) {
            Numeric firstX;
            Numeric firstY;
            Numeric secondX;
            Numeric secondY;
            int firstIndex;
            int secondIndex;
            // When the unknown point is A, it takes the first slot of the distance formula and the
            // corner the second; otherwise the order is swapped, so the formula always reads with
            // A first.
            if (lineEndpointB == ConstructionProperty.PointA) {
                firstX = new Variable("x");
                firstY = new Variable("y");
                secondX = getOriginalX(corner.ordinal());
                secondY = getOriginalY(corner.ordinal());
                firstIndex = lineEndpointB.ordinal();
                secondIndex = corner.ordinal();
            } else {
                firstX = getOriginalX(corner.ordinal());
                firstY = getOriginalY(corner.ordinal());
                secondX = new Variable("x");
                secondY = new Variable("y");
                firstIndex = corner.ordinal();
                secondIndex = lineEndpointB.ordinal();
            }
            int targetIndex = lineEndpointB.ordinal();
            beginCalculation(targetIndex);
            MathDocument doc = getCalculations(targetIndex);
            // The result depends on the line, the corner and the length AB, so a change in any of
            // them recomputes this section.
            buildCalculations(targetIndex, new int[]{lineEndpointA.ordinal(), corner.ordinal(), lengthProperty.ordinal()});
            // Decides which variable the line equation is solved for: y when the line contains y,
            // otherwise x.
            boolean containsY = ExpressionCheck.containsVariable(Expression.subtract(e.getLhs(), e.getRhs()), "y");
            if (e.isSolvedFor("x", "y")) {
                // Solve the line equation for one variable before substituting
                EquationSolver es = EquationSolver.create(e.getLhs(), e.getRhs(), !containsY);
                ArrayList<MathDocument> items = es.solve();
                // Only the second step document is used, captioned with the name of the line it
                // came from.
                items.get(1).getEntry(0).setCaption(labels.get(lineEndpointA.ordinal()));
                // Rebuilt as an equality with the solved variable alone on the left, keeping the
                // variable's arguments.
                e = new Equation(new Variable(es.getVariables().findWordToken(), es.getVariables().getFormatted()), es.getSolutionExpression(), RelationOperator.Equal);
                doc.merge(items.get(1));
            } else {
                doc.add(new MathEntry(builder.joinEquation(e.getLhs().toFormula(), e.getRhs().toFormula())));
                addExplanation(targetIndex, labels.get(lineEndpointA.ordinal()));
            }
            doc.add(new MathEntry(builder.buildSimpleEquationDetailed(firstIndex, secondIndex, null, null, null, null, null, false)));
            doc.getEntry(doc.size() - 1).setCaption(TheoremLabels.theoremName(Theorem.DistanceBeetweenTwoPoints));
            doc.add(new MathEntry(builder.buildSimpleEquationDetailed(firstIndex, secondIndex, firstX, firstY, secondX, secondY, length, false)));
            TextValue text = new ExpressionFormatter()
                    .format(Translator.translate("Wstawiamy do r\u00f3wnania wsp\u00f3\u0142rz\u0119dne punktu %s i d\u0142ugo\u015b\u0107 odcinka"),
                    new String[][]{cells.termValues(corner.ordinal())});
            doc.getEntry(doc.size() - 1).setComment(text);
            doc.getEntry(doc.size() - 1).setNote(Translator.translate("Rozwi\u0105zujemy uk\u0142ad r\u00f3wna\u0144"));
            // The distance formula is turned into a polynomial equation so it can be the second
            // equation of the system.
            EquationSolver distanceSolver = EquationSolver.fromTokens(builder.buildSimpleEquationDetailed(firstIndex, secondIndex, firstX, firstY, secondX, secondY, length, false).getValues(), new PolynomialFormatter());
            EquationSolver2 es2 = new EquationSolver2(false);
            es2.setShowOptions(false);
            es2.setLeftSide1(e.getLhs());
            es2.setRightSide1(e.getRhs());
            es2.setLeftSide2(distanceSolver.getLhs());
            es2.setRightSide2(distanceSolver.getRhs());
            // The line and the circle of the given radius around the corner may meet in zero, one
            // or two points.
            es2.solve();
            doc.include(es2.getDocument(EquationSolver2.SolveMethod.BySubstitution.code()));
            boolean isSolved = es2.hasSolution();
            Numeric x = null;
            Numeric y;
            Numeric otherY;
            Numeric otherX;
            // With no solution x and y stay null and the result entry is built with null
            // coordinates.
            if (isSolved) {
                x = es2.getResultXValue();
                y = es2.getResultYValue();
                setCellContent(builder.getXCoordinate(targetIndex), x);
                setCellContent(builder.getYCoordinate(targetIndex), y);
                // A second intersection is stored as the target's second value rather than as a
                // separate point.
                if (es2.hasStepResults()) {
                    otherX = es2.getSecondaryCell(CoefficientSlot.ResultX.ordinal());
                    otherY = es2.getSecondaryCell(CoefficientSlot.ResultY.ordinal());
                    setPointX(builder.getXCoordinate(targetIndex), otherX);
                    setPointX(builder.getYCoordinate(targetIndex), otherY);
                } else {
                    otherY = null;
                    otherX = null;
                }
            } else {
                otherX = null;
                otherY = null;
                y = null;
            }
            doc.append(new MathEntry(builder.buildPairEquationNumeric(targetIndex, x, y), EntryType.Result));
            if (otherX != null) {
                doc.append(new MathEntry(builder.buildPairEquationNumeric(targetIndex, otherX, otherY), EntryType.Result));
            }
            endCalculation(targetIndex);
        }
    }

    /**
     * Ustawia wartość właściwości distanceFromPointZToLineAB
     * @param value the distanceFromPointZToLineAB to set
     */
    public void setDistanceFromPointZToLineAB(Numeric value) {
        // The old value is kept so listeners receive both the new and the previous value.
        Numeric oldValue = distanceFromPointZToLineAB2;
        distanceFromPointZToLineAB2 = value;
        notifyCellChanged(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), distanceFromPointZToLineAB2, oldValue);
    }

    public void constructPointOnLine(ConstructionProperty lineEndpointA, ConstructionProperty lineEndpointB, ConstructionProperty lineEu) {
        Equation e = getStoredObject(lineEu.ordinal());
        if (geometry.isDefinedLine(e) && hasBothCoords(lineEndpointB.ordinal())) {
            Numeric dx = getOriginalX(lineEndpointB.ordinal());
            Numeric dy = getOriginalY(lineEndpointB.ordinal());
            int index = lineEndpointA.ordinal();
            beginCalculation(index);
            MathDocument doc = getCalculations(index);
            buildCalculations(index, new int[]{lineEu.ordinal(), lineEndpointB.ordinal()});
            // The sides are cloned so substitution and simplification below leave the stored line
            // equation unchanged.
            Numeric lhs = e.getLhs().clone();
            Numeric rhs = e.getRhs().clone();
            doc.append(new MathEntry(builder.joinEquation(lhs.toFormula(), rhs.toFormula()), labels.get(Integer.valueOf(lineEu.ordinal()))));
            TextValue text = new ExpressionFormatter()
                    .format(Translator.translate("Wstawiamy do r\u00f3wnania wsp\u00f3\u0142rz\u0119dne punktu %s"),
                    new String[][]{cells.termValues(lineEndpointB.ordinal())});
            Numeric substitutedLhs = lhs.substitute("x", dx.clone()).substitute("y", dy.clone());
            Numeric substitutedRhs = rhs.substitute("x", dx.clone()).substitute("y", dy.clone());
            doc.append(new MathEntry(builder.joinEquation(substitutedLhs.toFormula(), substitutedRhs.toFormula()), text));
            substitutedLhs.simplify();
            substitutedRhs.simplify();
            Variable sl;
            // The point lies on the line exactly when both sides reduce to the same value after
            // substituting its coordinates and simplifying.
            if (MathUtils.equal(substitutedLhs.getValue(), substitutedRhs.getValue())) {
                doc.append(new MathEntry(builder.joinEquation(substitutedLhs.toFormula(), substitutedRhs.toFormula())));
                sl = new Variable("sl", new String[]{Translator.translate("Punkt le\u017cy na prostej")});
            } else {
                doc.append(new MathEntry(builder.joinWithRelation(substitutedLhs.toFormula(), substitutedRhs, null, false, RelationOperator.NotEqual)));
                sl = new Variable("sl", new String[]{Translator.translate("Punkt le\u017cy poza prost\u0105")});
            }
            setCellContent(index, sl);
            doc.append(new MathEntry(sl.toFormula()));
            endCalculation(index);
        }
    }

    /**
     * Ustawia wartość właściwości lengthAB
     * @param value the lengthAB to set
     */
    public void setLengthAB(Numeric value) {
        Numeric oldValue = lengthAB;
        lengthAB = value;
        notifyCellChanged(ConstructionProperty.LengthAB.ordinal(), lengthAB, oldValue);
    }

    /**
     * Finds the segment endpoints on a line given the midpoint and |AB|: each endpoint lies |AB|/2
     * from the midpoint, so the two intersections become the two endpoints. Does nothing unless
     * the line is valid, the midpoint has both coordinates and the length is set.
     */
    public void constructMidpoint(ConstructionProperty lineEndpointA, ConstructionProperty corner, ConstructionProperty lineEndpointB) {
        Equation e = getStoredObject(lineEndpointB.ordinal());
        ConstructionProperty lengthProperty = ConstructionProperty.LengthAB;
        Numeric length = getCellContent(lengthProperty.ordinal());
        ConstructionProperty midpoint = ConstructionProperty.Midpoint;
        if (geometry.isDefinedLine(e) && hasBothCoords(midpoint.ordinal()) && length != null) {
            Numeric firstX;
            Numeric firstY;
            Numeric secondX;
            Numeric secondY;
            int firstIndex;
            int secondIndex;
            if (lineEndpointA == ConstructionProperty.PointA) {
                firstX = new Variable("x");
                firstY = new Variable("y");
                secondX = getOriginalX(midpoint.ordinal());
                secondY = getOriginalY(midpoint.ordinal());
                firstIndex = lineEndpointA.ordinal();
                secondIndex = midpoint.ordinal();
            } else {
                firstX = getOriginalX(midpoint.ordinal());
                firstY = getOriginalY(midpoint.ordinal());
                secondX = new Variable("x");
                secondY = new Variable("y");
                firstIndex = midpoint.ordinal();
                secondIndex = lineEndpointA.ordinal();
            }
            int targetIndex = lineEndpointA.ordinal();
            beginCalculation(targetIndex);
            MathDocument doc = getCalculations(targetIndex);
            buildCalculations(targetIndex, new int[]{lineEndpointB.ordinal(), midpoint.ordinal(), lengthProperty.ordinal()});
            boolean containsY = ExpressionCheck.containsVariable(Expression.subtract(e.getLhs(), e.getRhs()), "y");
            if (e.isSolvedFor("x", "y")) {
                // Solve the line equation for one variable before substituting
                EquationSolver es = EquationSolver.create(e.getLhs(), e.getRhs(), !containsY);
                ArrayList<MathDocument> items = es.solve();
                items.get(1).getEntry(0).setCaption(labels.get(lineEndpointB.ordinal()));
                e = new Equation(new Variable(es.getVariables().findWordToken(), es.getVariables().getFormatted()), es.getSolutionExpression(), RelationOperator.Equal);
                doc.merge(items.get(1));
            } else {
                doc.add(new MathEntry(builder.joinEquation(e.getLhs().toFormula(), e.getRhs().toFormula())));
                addExplanation(targetIndex, labels.get(lineEndpointB.ordinal()));
            }
            doc.add(new MathEntry(builder.buildHalfSegmentLengthFormula()));
            doc.add(new MathEntry(builder.buildHalfSegmentLengthFormulaWithSubstitution(length)));
            // The midpoint halves the segment, so |AS| = |AB| / 2
            Numeric lengthAS = Expression.multiply(length, new Rational(1L, 2L));
            doc.add(new MathEntry(builder.formatTermWithArg(ConstructionProperty.LengthAS.ordinal(), lengthAS)));
            doc.add(new MathEntry(builder.buildSimpleEquationDetailed(firstIndex, secondIndex, null, null, null, null, null, false)));
            doc.getEntry(doc.size() - 1).setCaption(TheoremLabels.theoremName(Theorem.DistanceBeetweenTwoPoints));
            doc.add(new MathEntry(builder.buildSimpleEquationDetailed(firstIndex, secondIndex, firstX, firstY, secondX, secondY, lengthAS, false)));
            TextValue text = new ExpressionFormatter()
                    .format(Translator.translate("Wstawiamy do r\u00f3wnania wsp\u00f3\u0142rz\u0119dne punktu %s i d\u0142ugo\u015b\u0107 odcinka"),
                    new String[][]{cells.termValues(midpoint.ordinal())});
            doc.getEntry(doc.size() - 1).setComment(text);
            doc.getEntry(doc.size() - 1).setNote(Translator.translate("Rozwi\u0105zujemy uk\u0142ad r\u00f3wna\u0144"));
            EquationSolver distanceSolver = EquationSolver.fromTokens(builder.buildSimpleEquationDetailed(firstIndex, secondIndex, firstX, firstY, secondX, secondY, lengthAS, false).getValues(), new PolynomialFormatter());
            EquationSolver2 es2 = new EquationSolver2(false);
            es2.setShowOptions(false);
            es2.setLeftSide1(e.getLhs());
            es2.setRightSide1(e.getRhs());
            es2.setLeftSide2(distanceSolver.getLhs());
            es2.setRightSide2(distanceSolver.getRhs());
            es2.solve();
            doc.include(es2.getDocument(EquationSolver2.SolveMethod.BySubstitution.code()));
            boolean isSolved = es2.hasSolution();
            Numeric x = null;
            Numeric y;
            Numeric otherY;
            Numeric otherX;
            if (isSolved) {
                x = es2.getResultXValue();
                y = es2.getResultYValue();
                setCellContent(builder.getXCoordinate(targetIndex), x);
                setCellContent(builder.getYCoordinate(targetIndex), y);
                // The second intersection is stored as the other endpoint (the corner argument),
                // not as a second value of the target.
                if (es2.hasStepResults()) {
                    otherX = es2.getSecondaryCell(CoefficientSlot.ResultX.ordinal());
                    otherY = es2.getSecondaryCell(CoefficientSlot.ResultY.ordinal());
                    setCellContent(builder.getXCoordinate(corner.ordinal()), otherX);
                    setCellContent(builder.getYCoordinate(corner.ordinal()), otherY);
                } else {
                    otherY = null;
                    otherX = null;
                }
            } else {
                otherX = null;
                otherY = null;
                y = null;
            }
            doc.append(new MathEntry(builder.buildPairEquationNumeric(targetIndex, x, y), EntryType.Result));
            if (otherX != null) {
                doc.append(new MathEntry(builder.buildPairEquationNumeric(corner.ordinal(), otherX, otherY), EntryType.Result));
            }
            endCalculation(targetIndex);
            // The corner's section reuses the target's document, since both endpoints come out of
            // the same system.
            int cornerIndex = corner.ordinal();
            beginCalculation(cornerIndex);
            getCalculations(cornerIndex).include(getCalculations(lineEndpointA.ordinal()));
            endCalculation(cornerIndex);
        }
    }

    /**
     * Ustawia wartość właściwości lineAB
     * @param value the lineAB to set
     */
    public void setLineAB(Numeric value) {
        // Only the right-hand side of the line equation is replaced; listeners get the new and old
        // right-hand sides.
        Numeric oldValue = lineAB.getRhs();
        lineAB.setRhs(value);
        notifyCellChanged(ConstructionProperty.LineAB.ordinal(), lineAB.getRhs(), oldValue);
    }

    /**
     * Builds the line through the first two points and checks whether the third satisfies it. Runs
     * only when all three points have both coordinates.
     */
    public void constructCollinearPoints(ConstructionProperty target, ConstructionProperty firstPoint, ConstructionProperty secondPoint, ConstructionProperty checkedPoint) {
        if (hasBothCoords(checkedPoint.ordinal()) && hasBothCoords(firstPoint.ordinal()) && hasBothCoords(secondPoint.ordinal())) {
            // Only the equation's sides are substituted; whether the point lies on the line is
            // decided by comparing their simplified values.
            Numeric x1 = getOriginalX(firstPoint.ordinal());
            Numeric y1 = getOriginalY(firstPoint.ordinal());
            Numeric x2 = getOriginalX(secondPoint.ordinal());
            Numeric y2 = getOriginalY(secondPoint.ordinal());
            Numeric x3 = getOriginalX(checkedPoint.ordinal());
            Numeric y3 = getOriginalY(checkedPoint.ordinal());
            int lineIndex = target.ordinal();
            beginCalculation(lineIndex);
            MathDocument doc = getCalculations(lineIndex);
            buildCalculations(lineIndex, new int[]{firstPoint.ordinal(), secondPoint.ordinal(), checkedPoint.ordinal()});
            addExplanation(lineIndex,
                    new ExpressionFormatter()
                    .format(Translator.translate("Wyznaczamy r\u00f3wnanie prostej przechodz\u0105cej przez punkty %s i %s, a nast\u0119pnie wstawiamy do r\u00f3wnania wsp\u00f3\u0142rz\u0119dne punktu %s"),
                    cells.termValues(firstPoint.ordinal()), cells.termValues(secondPoint.ordinal()), cells.termValues(checkedPoint.ordinal())));
            Equation e = buildLineThroughPoints(lineIndex, firstPoint.ordinal(), secondPoint.ordinal(), x1, y1, x2, y2);
            TextValue exprText = new ExpressionFormatter()
                    .format(Translator.translate("Wstawiamy do r\u00f3wnania wsp\u00f3\u0142rz\u0119dne punktu %s"),
                    new String[][]{cells.termValues(checkedPoint.ordinal())});
            // Cloned so substituting the checked point's coordinates does not alter the line
            // equation built for this section.
            Numeric lhs = e.getLhs().clone();
            Numeric rhs = e.getRhs().clone();
            Numeric substitutedLhs = lhs.substitute("x", x3.clone()).substitute("y", y3.clone());
            Numeric substitutedRhs = rhs.substitute("x", x3.clone()).substitute("y", y3.clone());
            doc.append(new MathEntry(builder.joinEquation(substitutedLhs.toFormula(), substitutedRhs.toFormula()), exprText));
            substitutedLhs.simplify();
            substitutedRhs.simplify();
            Variable sl;
            // The three points are collinear exactly when the third point's coordinates satisfy
            // the line through the first two.
            if (MathUtils.equal(substitutedLhs.getValue(), substitutedRhs.getValue())) {
                doc.append(new MathEntry(builder.joinEquation(substitutedLhs.toFormula(), substitutedRhs.toFormula())));
                sl = new Variable("sl", new String[]{Translator.translate("Punkty s\u0105 wsp\u00f3\u0142liniowe")});
            } else {
                doc.append(new MathEntry(builder.joinWithRelation(substitutedLhs.toFormula(), substitutedRhs, null, false, RelationOperator.NotEqual)));
                sl = new Variable("sl", new String[]{Translator.translate("Punkty nie s\u0105 wsp\u00f3\u0142liniowe")});
            }
            setCellContent(lineIndex, sl);
            doc.append(new MathEntry(sl.toFormula()));
            endCalculation(lineIndex);
        }
    }

    /**
     * Ustawia wartość właściwości lineABReflected
     * @param value the lineABReflected to set
     */
    public void setLineABReflected(Numeric value) {
        Numeric oldValue = lineABReflected.getRhs();
        lineABReflected.setRhs(value);
        notifyCellChanged(ConstructionProperty.LineABReflected.ordinal(), lineABReflected.getRhs(), oldValue);
    }

    /**
     * Clears every section's value, and its second value where one exists, before the computed
     * points and the base state are reset.
     */
    @Override
    public void resetSections() {
        for (Integer tab : outputs) {
            int index = tab;
            setCellContent(index, null);
            if (getSecondaryCell(index) != null) {
                setPointX(index, null);
            }
        }
        resetComputedPoints();
        super.resetSections();
    }

    /**
     * Computes segment = second − first; for example, first = 3 and second = 8 give 5. Runs only
     * when both values are set.
     */
    public void constructSegmentRelation(ConstructionProperty segment, ConstructionProperty first, ConstructionProperty second) {
        Numeric e1 = getCellContent(first.ordinal());
        Numeric e2 = getCellContent(second.ordinal());
        if (e1 != null && e2 != null) {
            // The section shown is looked up from the segment, which may differ from the segment's
            // own property index.
            int index = builder.mapVectorComponentToVector(segment.ordinal());
            beginCalculation(index);
            MathDocument doc = getCalculations(index);
            doc.append(new MathEntry(builder.buildDifferenceFormula(segment.ordinal(), first.ordinal(), second.ordinal())));
            // Links the section to both inputs so a change in either recomputes the difference.
            buildCalculationsDetailed(index, new int[]{first.ordinal(), second.ordinal()}, true);
            doc.append(new MathEntry(builder.buildDifferenceFormulaWithSubstitutions(segment.ordinal(), first.ordinal(), second.ordinal(), e1, e2)));
            Numeric result = Expression.subtract(e2, e1);
            setCellContent(segment.ordinal(), result);
            doc.append(new MathEntry(builder.formatTermWithArg(segment.ordinal(), result), EntryType.Result));
            endCalculation(index);
        }
    }

    /**
     * Ustawia wartość właściwości lineAC
     * @param value the lineAC to set
     */
    public void setLineAC(Numeric value) {
        Numeric oldValue = lineAC2.getRhs();
        lineAC2.setRhs(value);
        notifyCellChanged(ConstructionProperty.LineAC.ordinal(), lineAC2.getRhs(), oldValue);
    }

    /**
     * Returns the stored coordinate for point coordinate properties and null for any other
     * property. The index must be a valid ConstructionProperty ordinal.
     */
    @Override
    public Numeric getSecondaryCell(int index) {
        ConstructionProperty prop = ConstructionProperty.values()[index];
        switch (prop) {
            case PointAX:
                return storedAX;
            case PointAY:
                return storedAY;
            case PointBX:
                return storedBX;
            case PointBY:
                return storedBY;
            case PointCX:
                return storedCX;
            case PointCY:
                return storedCY;
            case MidpointX:
                return storedMidpointX;
            case MidpointY:
                return storedMidpointY;
            case PointZX:
                return storedZX;
            case PointZY:
                return storedZY;
            default:
                return null;
        }
    }

    /**
     * Ustawia wartość właściwości lineAngleBisector
     * @param value the lineAngleBisector to set
     */
    public void setLineAngleBisector(Numeric value) {
        Numeric oldValue = lineAngleBisector2.getRhs();
        lineAngleBisector2.setRhs(value);
        notifyCellChanged(ConstructionProperty.LineAngleBisector.ordinal(), lineAngleBisector2.getRhs(), oldValue);
    }

    /**
     * Uses the default labels from GeometryFormulas.
     */
    public BisectorProofView(ConstructionType constructionType, TermTable cells) {
        this(constructionType, cells, GeometryFormulas.createLabels());
    }

    /**
     * The labels map is the caller's own map. The switch below writes into it with put, so the
     * caller sees the changed descriptions, and keys written here replace whatever text the caller
     * had for them. The table is likewise changed in place through setTermDisplay and touchTerm.
     */
    public BisectorProofView(ConstructionType type, TermTable table, LinkedHashMap<Integer, String> labels) {
        problemType = type;
        cells = table;
        this.labels = labels;
        // The builder gets the same table and labels instances before the switch edits them.
        // Whether it sees the per-type descriptions depends on whether it keeps those references
        // rather than reading them once.
        builder = new GeometryFormulas(table, labels);
        vectorU = new TermTriple();

        lineAB = new Equation();
        lineABResult = new Equation();
        bisectorAB = new Equation();
        angleInfo = new Equation();
        perpendicularLineAB = new Equation();
        parallelLineAB = new Equation();
        lineABReflected = new Equation();

        lineAC2 = new Equation();
        lineACResult = new Equation();
        lineAngleBisector2 = new Equation();

        errorInfo = new Equation();

        // Only the five point cells are typed as two-dimensional points. Their X and Y coordinate
        // cells further down are left at whatever type the base class gives them.
        setCellType(ConstructionProperty.PointA.ordinal(), ValueType.TwoDimensionalPoint);
        setCellType(ConstructionProperty.PointB.ordinal(), ValueType.TwoDimensionalPoint);
        setCellType(ConstructionProperty.PointC.ordinal(), ValueType.TwoDimensionalPoint);
        setCellType(ConstructionProperty.PointZ.ordinal(), ValueType.TwoDimensionalPoint);
        setCellType(ConstructionProperty.Midpoint.ordinal(), ValueType.TwoDimensionalPoint);

        // VectorU is the only cell typed as a vector here. VectorV is made editable below but
        // keeps the base type.
        setCellType(ConstructionProperty.VectorU.ordinal(), ValueType.Vector);

        // The line, perpendicular, parallel, bisector, reflected, AC and angle-bisector results
        // are all typed as functions. Any new line-valued property needs the same call, or it will
        // not be treated as a function cell.
        setCellType(ConstructionProperty.LineAB.ordinal(), ValueType.Function);
        setCellType(ConstructionProperty.PerpendicularLineAB.ordinal(), ValueType.Function);
        setCellType(ConstructionProperty.ParallelLineAB.ordinal(), ValueType.Function);
        setCellType(ConstructionProperty.BisectorAB.ordinal(), ValueType.Function);
        setCellType(ConstructionProperty.LineABReflected.ordinal(), ValueType.Function);
        setCellType(ConstructionProperty.LineAC.ordinal(), ValueType.Function);
        setCellType(ConstructionProperty.LineAngleBisector.ordinal(), ValueType.Function);

        // DescriptiveCondition is the only text cell. The location-check cases below mark it and
        // give it a question-style description.
        setCellType(ConstructionProperty.DescriptiveCondition.ordinal(), ValueType.Text);

        // Point cells may hold an undefined value, so a point without a result yet is not
        // rejected. Coordinate cells get no such flag.
        setCellFormat(ConstructionProperty.PointA.ordinal(), ExpressionFlag.AllowsUndefinedValue);
        setCellFormat(ConstructionProperty.PointB.ordinal(), ExpressionFlag.AllowsUndefinedValue);
        setCellFormat(ConstructionProperty.PointC.ordinal(), ExpressionFlag.AllowsUndefinedValue);
        setCellFormat(ConstructionProperty.PointZ.ordinal(), ExpressionFlag.AllowsUndefinedValue);
        setCellFormat(ConstructionProperty.Midpoint.ordinal(), ExpressionFlag.AllowsUndefinedValue);

        // Common editable set shared by every construction type. The switch below adds to it per
        // type, and in a few cases turns entries back off with false. Those false calls only work
        // because they come after this block and replace the earlier true. Moving this block after
        // the switch would silently re-enable those cells.
        setCellEditable(ConstructionProperty.PointAX.ordinal(), true);
        setCellEditable(ConstructionProperty.PointAY.ordinal(), true);
        setCellEditable(ConstructionProperty.PointBX.ordinal(), true);
        setCellEditable(ConstructionProperty.PointBY.ordinal(), true);
        // PointC itself is in the common set, unlike PointA and PointB, which are enabled only in
        // the cases that need them.
        setCellEditable(ConstructionProperty.PointC.ordinal(), true);
        setCellEditable(ConstructionProperty.PointCX.ordinal(), true);
        setCellEditable(ConstructionProperty.PointCY.ordinal(), true);
        setCellEditable(ConstructionProperty.MidpointX.ordinal(), true);
        setCellEditable(ConstructionProperty.MidpointY.ordinal(), true);
        setCellEditable(ConstructionProperty.PointAXReflected.ordinal(), true);
        setCellEditable(ConstructionProperty.PointAYReflected.ordinal(), true);
        setCellEditable(ConstructionProperty.PointZX.ordinal(), true);
        setCellEditable(ConstructionProperty.PointZY.ordinal(), true);
        setCellEditable(ConstructionProperty.VectorUX.ordinal(), true);
        setCellEditable(ConstructionProperty.VectorUY.ordinal(), true);
        setCellEditable(ConstructionProperty.VectorV.ordinal(), true);
        setCellEditable(ConstructionProperty.VectorVX.ordinal(), true);
        setCellEditable(ConstructionProperty.VectorVY.ordinal(), true);
        setCellEditable(ConstructionProperty.LineABCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.LineABGeneralCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.LineABGeneralCoefficientB.ordinal(), true);
        setCellEditable(ConstructionProperty.LineABGeneralCoefficientC.ordinal(), true);
        setCellEditable(ConstructionProperty.BisectorABCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.ParallelLLineABCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.PerpendicularLineABCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.SegmentAB.ordinal(), true);
        setCellEditable(ConstructionProperty.LengthAS.ordinal(), true);
        setCellEditable(ConstructionProperty.SegmentAS.ordinal(), true);
        setCellEditable(ConstructionProperty.LengthBS.ordinal(), true);
        setCellEditable(ConstructionProperty.SegmentBS.ordinal(), true);
        setCellEditable(ConstructionProperty.LengthAC.ordinal(), true);
        setCellEditable(ConstructionProperty.SegmentAC.ordinal(), true);
        setCellEditable(ConstructionProperty.LineABReflectedCoefficientA.ordinal(), true);
        // LineAC and AngleBetweenLines are enabled here for all types. TwoLines,
        // AngleBisectorOfTwoLines, TwoLinesDistance, AngleValue and LineLineLocation switch some
        // of these back off below.
        setCellEditable(ConstructionProperty.LineAC.ordinal(), true);
        setCellEditable(ConstructionProperty.LineACCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.LineACGeneralCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.LineACGeneralCoefficientB.ordinal(), true);
        setCellEditable(ConstructionProperty.LineACGeneralCoefficientC.ordinal(), true);
        setCellEditable(ConstructionProperty.AngleBetweenLines.ordinal(), true);
        setCellEditable(ConstructionProperty.LineAngleBisector.ordinal(), true);
        setCellEditable(ConstructionProperty.LineAngleBisectorCoefficientA.ordinal(), true);
        setCellEditable(ConstructionProperty.DistanceBetweenLines.ordinal(), true);
        // DescriptiveCondition starts editable. The three location-check cases set it back to
        // false and mark it.
        setCellEditable(ConstructionProperty.DescriptiveCondition.ordinal(), true);

        // There is no default branch. A ConstructionType not listed here keeps only the common
        // settings above, with the base labels and no marked cell.
        switch (type) {
            case Segment:
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                break;
            case TwoPoints:
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                // Here DistanceFromPointZToLineAB is marked rather than made editable, unlike the
                // other cases, which add it to the editable set.
                setCellMarked(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                break;
            case DistanceFromPointToLine:
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                break;
            // For a point reflected about a line, the B cells are reused for the image point A′.
            // The AB line and segment are relabelled as the line and segment through A and A′, and
            // the bisector cell is relabelled as the line of symmetry. The property names no
            // longer match what the cells show, so formulas reading PointB here read A′.
            case ReflectPointAboutLine: {
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                // LineAB is set editable here and again at the end of this case. The second call
                // leaves the state unchanged.
                setCellEditable(ConstructionProperty.LineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                // The description and the display label for BisectorAB are set together. Changing
                // one without the other leaves the row name and its symbol out of step.
                labels.put(ConstructionProperty.BisectorAB.ordinal(), Translator.translate("Równanie prostej do symetrii") + " (k')");
                cells.setTermDisplay(ConstructionProperty.BisectorAB.ordinal(), new String[] { Translator.translate("k'") }, ColorPalette.getGridColor());
                labels.put(ConstructionProperty.BisectorABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej do symetrii"));
                // The label is built from tokens: a base symbol, then the subscript start tag, the
                // subscript text and the subscript end tag. The same four-part pattern is used for
                // every subscripted label in this constructor.
                cells.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k"), TokenTags.subStart, "AA'", TokenTags.subEnd }, ColorPalette.getGridColor());
                labels.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " AA'");
                labels.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " AA'");
                labels.put(ConstructionProperty.PointB.ordinal(), Translator.translate("Punkt") + " A'");
                labels.put(ConstructionProperty.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " A'");
                labels.put(ConstructionProperty.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " A'");
                cells.setTermDisplay(ConstructionProperty.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                cells.setTermDisplay(ConstructionProperty.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                cells.setTermDisplay(ConstructionProperty.PointB.ordinal(), new String[] { Translator.translate("A'") }, ColorPalette.getGridColor());
                // SegmentAB gets only a display label and no new description, so its description
                // stays the base text for AB.
                cells.setTermDisplay(ConstructionProperty.SegmentAB.ordinal(), new String[]{Translator.translate("AA'")}, ColorPalette.getGridColor());
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBX.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBY.ordinal(), true);
                setCellEditable(ConstructionProperty.SegmentAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAB.ordinal(), true);
                break;
            }
            // Point reflected about a point. The Midpoint cells are redescribed as the centre of
            // symmetry, and PointB again holds the image A′. Midpoint is not added to the editable
            // set here, unlike in most other cases.
            case ReflectPointAboutPoint: {
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                // Only the descriptions of the Midpoint cells change. Their display symbols keep
                // the base labels.
                labels.put(ConstructionProperty.Midpoint.ordinal(), Translator.translate("Punkt środkowy do symetrii"));
                labels.put(ConstructionProperty.MidpointX.ordinal(), Translator.translate("Współrzędna x środka symetrii"));
                labels.put(ConstructionProperty.MidpointY.ordinal(), Translator.translate("Współrzędna y środka symetrii"));

                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                labels.put(ConstructionProperty.PointB.ordinal(), Translator.translate("Punkt") + " A'");
                labels.put(ConstructionProperty.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " A'");
                labels.put(ConstructionProperty.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " A'");
                cells.setTermDisplay(ConstructionProperty.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                cells.setTermDisplay(ConstructionProperty.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                cells.setTermDisplay(ConstructionProperty.PointB.ordinal(), new String[] { Translator.translate("A'") }, ColorPalette.getGridColor());
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBX.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBY.ordinal(), true);
                break;
            }
            // Point translated by a vector. VectorU is the one cell of the usual per-case set left
            // out here, and PointB is relabelled as the translated point A′.
            case TranslatePointByVector: {
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);

                labels.put(ConstructionProperty.PointB.ordinal(), Translator.translate("Punkt") + " A'");
                labels.put(ConstructionProperty.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " A'");
                labels.put(ConstructionProperty.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " A'");
                cells.setTermDisplay(ConstructionProperty.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                cells.setTermDisplay(ConstructionProperty.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                cells.setTermDisplay(ConstructionProperty.PointB.ordinal(), new String[] { Translator.translate("A'") }, ColorPalette.getGridColor());

                setCellEditable(ConstructionProperty.PointBX.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBY.ordinal(), true);
                break;
            }
            // Line translated by a vector. LineABReflected is marked as the result instead of
            // being made editable, and the AB line is relabelled k. PointA and PointB are enabled
            // here, unlike in the point-translation case.
            case TranslateLineByVector: {
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellMarked(ConstructionProperty.LineABReflected.ordinal(), true);
                // The display label and the two descriptions for the line and its slope are
                // renamed together so the table reads consistently.
                cells.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                labels.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                labels.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " k");
                break;
            }
            // Line reflected about a line. LineAB is shown as k, the bisector cell as the symmetry
            // line k′, and LineABReflected is the marked result. PointB is also relabelled A′ in
            // this case.
            case ReflectLineAboutLine: {
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellMarked(ConstructionProperty.LineABReflected.ordinal(), true);
                labels.put(ConstructionProperty.BisectorAB.ordinal(), Translator.translate("Równanie prostej do symetrii") + " (k')");
                cells.setTermDisplay(ConstructionProperty.BisectorAB.ordinal(), new String[] { Translator.translate("k'") }, ColorPalette.getGridColor());
                labels.put(ConstructionProperty.BisectorABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej do symetrii"));
                cells.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                labels.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                labels.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " k");
                labels.put(ConstructionProperty.PointB.ordinal(), Translator.translate("Punkt") + " A'");
                labels.put(ConstructionProperty.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " A'");
                labels.put(ConstructionProperty.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " A'");
                cells.setTermDisplay(ConstructionProperty.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                cells.setTermDisplay(ConstructionProperty.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                cells.setTermDisplay(ConstructionProperty.PointB.ordinal(), new String[] { Translator.translate("A'") }, ColorPalette.getGridColor());
                // PointB is set editable twice in this case, once above and once here. The later
                // call leaves the same state.
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBX.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBY.ordinal(), true);
                break;
            }
            // Line reflected about a point. The Midpoint cells are described as the centre of
            // symmetry, the line is k, and LineABReflected is the marked result. Unlike
            // ReflectLineAboutLine, BisectorAB is enabled and not relabelled.
            case ReflectLineAboutPoint: {
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                labels.put(ConstructionProperty.Midpoint.ordinal(), Translator.translate("Punkt środkowy do symetrii"));
                labels.put(ConstructionProperty.MidpointX.ordinal(), Translator.translate("Współrzędna x środka symetrii"));
                labels.put(ConstructionProperty.MidpointY.ordinal(), Translator.translate("Współrzędna y środka symetrii"));
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                cells.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                labels.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                labels.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " k");

                labels.put(ConstructionProperty.PointB.ordinal(), Translator.translate("Punkt") + " A'");
                labels.put(ConstructionProperty.PointBX.ordinal(), Translator.translate("Współrzędna x punktu") + " A'");
                labels.put(ConstructionProperty.PointBY.ordinal(), Translator.translate("Współrzędna y punktu") + " A'");
                cells.setTermDisplay(ConstructionProperty.PointBX.ordinal(), new String[]{Translator.translate("x"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                cells.setTermDisplay(ConstructionProperty.PointBY.ordinal(), new String[]{Translator.translate("y"), TokenTags.subStart, "A'", TokenTags.subEnd}, ColorPalette.getGridColor());
                cells.setTermDisplay(ConstructionProperty.PointB.ordinal(), new String[] { Translator.translate("A'") }, ColorPalette.getGridColor());
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBX.ordinal(), true);
                setCellEditable(ConstructionProperty.PointBY.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellMarked(ConstructionProperty.LineABReflected.ordinal(), true);
                break;
            }
            // Two lines. LineAC and AngleBetweenLines are turned back off after the common block.
            // This case marks no cell, but it touches PointA and AngleBetweenLines so the table
            // treats them as changed right after setup.
            case TwoLines: {
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                // These false calls undo the common true for the same cells. They must stay after
                // the common block.
                setCellEditable(ConstructionProperty.LineAC.ordinal(), false);
                setCellEditable(ConstructionProperty.AngleBetweenLines.ordinal(), false);
                cells.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                labels.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                // The slope of k is shown with subscript 1 in the accent colour. This is the one
                // place in these cases where a slope label is given a colour other than the grid
                // colour.
                cells.setTermDisplay(ConstructionProperty.LineABCoefficientA.ordinal(), new String[] { Translator.translate("a"), TokenTags.subStart, "1", TokenTags.subEnd }, ColorPalette.getAccentColor());
                labels.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " k");
                // LineABCoefficientA is already in the common editable set. Repeating the call
                // here keeps the state as it was.
                setCellEditable(ConstructionProperty.LineABCoefficientA.ordinal(), true);
                // touchTerm is called only in this case, after all labels are set. Calling it
                // before the labels were set would act on the earlier display state.
                cells.touchTerm(ConstructionProperty.PointA.ordinal());
                cells.touchTerm(ConstructionProperty.AngleBetweenLines.ordinal());
                break;
            }
            // Angle bisector of two lines. The setup is the same as for TwoLines, except that
            // LineAngleBisector, not AngleBetweenLines, is turned off and marked, and nothing is
            // touched.
            case AngleBisectorOfTwoLines: {
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAC.ordinal(), false);
                setCellEditable(ConstructionProperty.LineAngleBisector.ordinal(), false);
                cells.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                labels.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                cells.setTermDisplay(ConstructionProperty.LineABCoefficientA.ordinal(), new String[] { Translator.translate("a"), TokenTags.subStart, "1", TokenTags.subEnd }, ColorPalette.getAccentColor());
                labels.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " k");
                setCellEditable(ConstructionProperty.LineABCoefficientA.ordinal(), true);
                setCellMarked(ConstructionProperty.LineAngleBisector.ordinal(), true);
                break;
            }
            // Angle bisector at a vertex. PointZ is shown as D, with matching coordinate and
            // distance labels, and PointA is described as the vertex of the angle. PointC and
            // LineAngleBisector are turned off, and LineAngleBisector is the marked cell.
            case AngleBisector: {
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointC.ordinal(), false);
                setCellEditable(ConstructionProperty.LineAngleBisector.ordinal(), false);
                setCellMarked(ConstructionProperty.LineAngleBisector.ordinal(), true);
                // The Z cells are relabelled to D in both display and description. The property
                // names stay Z, so code reading PointZ here reads D.
                cells.setTermDisplay(ConstructionProperty.PointZ.ordinal(), new String[] { Translator.translate("D") }, ColorPalette.getGridColor());
                cells.setTermDisplay(ConstructionProperty.PointZX.ordinal(), new String[] { Translator.translate("x"), TokenTags.subStart, "D", TokenTags.subEnd }, ColorPalette.getGridColor());
                cells.setTermDisplay(ConstructionProperty.PointZY.ordinal(), new String[] { Translator.translate("y"), TokenTags.subStart, "D", TokenTags.subEnd }, ColorPalette.getGridColor());
                labels.put(ConstructionProperty.PointZ.ordinal(), Translator.translate("Punkt") + " D");
                labels.put(ConstructionProperty.PointZX.ordinal(), Translator.translate("Współrzędna x punktu") + " D");
                labels.put(ConstructionProperty.PointZY.ordinal(), Translator.translate("Współrzędna y punktu") + " D");
                cells.setTermDisplay(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), new String[] { Translator.translate("d"), TokenTags.subStart, "D,AB", TokenTags.subEnd }, ColorPalette.getGridColor());
                // The distance description is filled in with String.format on the translated
                // pattern. The translation for any language must keep the two %s placeholders, or
                // formatting fails or drops the point and line names.
                labels.put(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), String.format(Translator.translate("Odległość punktu %s od prostej %s"), "D", "AB"));
                labels.put(ConstructionProperty.PointA.ordinal(), Translator.translate("Punkt") + " A" + " - " + Translator.translate("wierzchołek kąta"));
                // These calls repeat the editable state already set for PointZ and
                // DistanceFromPointZToLineAB at the top of this case.
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZX.ordinal(), true);
                setCellEditable(ConstructionProperty.PointZY.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                break;
            }
            // Angle value from three points. PointC and AngleBetweenLines are turned off, and
            // AngleBetweenLines is the marked cell. Unlike AngleBisector, the Z cells keep their
            // base labels.
            case AngleValue: {
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointC.ordinal(), false);
                setCellEditable(ConstructionProperty.AngleBetweenLines.ordinal(), false);
                setCellMarked(ConstructionProperty.AngleBetweenLines.ordinal(), true);
                labels.put(ConstructionProperty.PointA.ordinal(), Translator.translate("Punkt") + " A" + " - " + Translator.translate("wierzchołek kąta"));
                // AngleBetweenLines gets a description for the angle formed by three points, in
                // place of the base text.
                labels.put(ConstructionProperty.AngleBetweenLines.ordinal(), Translator.translate("Kąt między trzema punktami"));
                labels.put(ConstructionProperty.VectorU.ordinal(), Translator.translate("Wektor") + " u");
                break;
            }
            // Distance between two lines. LineAC and DistanceBetweenLines are turned off, and the
            // general-form coefficients are relabelled. A and B carry no subscript, while the
            // constants are C₁ for the first line and C₂ for the second. This matches the form of
            // two parallel lines that share A and B and differ only in C, as in Ax + By + C₁ = 0
            // and Ax + By + C₂ = 0.
            case TwoLinesDistance: {
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAC.ordinal(), false);
                setCellEditable(ConstructionProperty.DistanceBetweenLines.ordinal(), false);
                cells.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                labels.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                cells.setTermDisplay(ConstructionProperty.LineABCoefficientA.ordinal(), new String[] { Translator.translate("a"), TokenTags.subStart, "1", TokenTags.subEnd }, ColorPalette.getAccentColor());
                labels.put(ConstructionProperty.LineABCoefficientA.ordinal(), Translator.translate("Współczynnik kierunkowy prostej") + " k");
                // The second line's A and B cells get the same bare labels as the first line's.
                // Only the C cells tell the two lines apart on screen.
                cells.setTermDisplay(ConstructionProperty.LineACGeneralCoefficientA.ordinal(), new String[] { Translator.translate("A") }, ColorPalette.getAccentColor());
                cells.setTermDisplay(ConstructionProperty.LineACGeneralCoefficientB.ordinal(), new String[] { Translator.translate("B") }, ColorPalette.getAccentColor());
                cells.setTermDisplay(ConstructionProperty.LineACGeneralCoefficientC.ordinal(), new String[] { Translator.translate("C"), TokenTags.subStart, "2", TokenTags.subEnd }, ColorPalette.getAccentColor());
                cells.setTermDisplay(ConstructionProperty.LineABGeneralCoefficientC.ordinal(), new String[] { Translator.translate("C"), TokenTags.subStart, "1", TokenTags.subEnd }, ColorPalette.getAccentColor());
                labels.put(ConstructionProperty.LineABGeneralCoefficientA.ordinal(), Translator.translate("Współczynnik") + " A");
                labels.put(ConstructionProperty.LineABGeneralCoefficientB.ordinal(), Translator.translate("Współczynnik") + " B");
                labels.put(ConstructionProperty.LineABGeneralCoefficientC.ordinal(), Translator.translate("Współczynnik") + " C I");
                labels.put(ConstructionProperty.LineACGeneralCoefficientC.ordinal(), Translator.translate("Współczynnik") + " C II");
                // These cells are already editable from the common block. The calls repeat that
                // state for this case.
                setCellEditable(ConstructionProperty.LineABCoefficientA.ordinal(), true);
                setCellEditable(ConstructionProperty.LineACGeneralCoefficientA.ordinal(), true);
                setCellEditable(ConstructionProperty.LineACGeneralCoefficientB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineACGeneralCoefficientC.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABGeneralCoefficientC.ordinal(), true);
                break;
            }
            // Relative position of two lines. The answer goes in the DescriptiveCondition text
            // cell, which is turned off and marked, and LineAC is turned off as well.
            case LineLineLocation: {
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAC.ordinal(), false);
                // The false call must come after the common true for DescriptiveCondition, or the
                // marked result cell would stay editable.
                setCellEditable(ConstructionProperty.DescriptiveCondition.ordinal(), false);
                setCellMarked(ConstructionProperty.DescriptiveCondition.ordinal(), true);

                cells.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                labels.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                labels.put(ConstructionProperty.DescriptiveCondition.ordinal(), Translator.translate("Wzajemne położenie prostych względem siebie"));
                break;
            }
            // Point and line location. The same marked text-cell result as LineLineLocation is
            // used here, but LineAC keeps its common editable state.
            case PointLineLocation: {
                setCellEditable(ConstructionProperty.PointA.ordinal(), true);
                setCellEditable(ConstructionProperty.PointB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.DescriptiveCondition.ordinal(), false);
                setCellMarked(ConstructionProperty.DescriptiveCondition.ordinal(), true);

                cells.setTermDisplay(ConstructionProperty.LineAB.ordinal(), new String[] { Translator.translate("k") }, ColorPalette.getGridColor());
                labels.put(ConstructionProperty.LineAB.ordinal(), Translator.translate("Równanie prostej") + " k");
                labels.put(ConstructionProperty.DescriptiveCondition.ordinal(), Translator.translate("Czy punkt leży na prostej?"));
                break;
            }
            // Collinearity of three points. PointC and DescriptiveCondition are turned off, and
            // DescriptiveCondition is the marked cell. LineAB is not relabelled here, so it keeps
            // the base AB labels.
            case ThreePointsLocation: {
                setCellEditable(ConstructionProperty.PointZ.ordinal(), true);
                setCellEditable(ConstructionProperty.LineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.BisectorAB.ordinal(), true);
                setCellEditable(ConstructionProperty.LengthAB.ordinal(), true);
                setCellEditable(ConstructionProperty.Midpoint.ordinal(), true);
                setCellEditable(ConstructionProperty.ParallelLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PerpendicularLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointAReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.VectorU.ordinal(), true);
                setCellEditable(ConstructionProperty.LineABReflected.ordinal(), true);
                setCellEditable(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), true);
                setCellEditable(ConstructionProperty.PointC.ordinal(), false);
                setCellEditable(ConstructionProperty.DescriptiveCondition.ordinal(), false);
                setCellMarked(ConstructionProperty.DescriptiveCondition.ordinal(), true);

                labels.put(ConstructionProperty.DescriptiveCondition.ordinal(), Translator.translate("Czy punkty są współliniowe?"));
                break;
            }
        }
    }


    /**
     * This view reports no constants.
     */
    @Override
    public boolean hasConstants() {
        return false;
    }

    /**
     * A cell counts as usable whenever it is non-null, with no check on its value.
     */
    @Override
    protected boolean isCellUsableStrict(Numeric cell) {
        return cell != null;
    }

    /**
     * The view always reports itself as valid, whatever the cell contents.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Editing is always allowed. Which cells can be edited is decided by the per-cell settings
     * made in the constructor.
     */
    @Override
    public boolean allowsEditing() {
        return true;
    }

    /**
     * Always reports incomplete, so callers relying on this flag never see the construction as
     * finished.
     */
    @Override
    public boolean isComplete() {
        return false;
    }

    /**
     * Writes the distance between two lines as a worked solution. Nothing is written unless both
     * lines are defined; otherwise the distance cell is left untouched and no solution is started
     * or ended.
     */
    public void solveLineDistance(ConstructionProperty distanceProp, ConstructionProperty lineAProp, ConstructionProperty lineBProp) {
        Equation lineA = getStoredObject(lineAProp.ordinal());
        Equation lineB = getStoredObject(lineBProp.ordinal());
        if (geometry.isDefinedLine(lineA) && geometry.isDefinedLine(lineB)) {
            int distIdx = distanceProp.ordinal();
            beginCalculation(distIdx);
            MathDocument doc = getCalculations(distIdx);
            // Coincident lines have distance zero, so the cell is set to 0 and no coefficients are
            // compared.
            if (geometry.linesCoincide(lineA, lineB)) {
                addExplanation(distIdx,
                        new ExpressionFormatter()
                        .format(Translator.translate("Proste %s i %s si\u0119 pokrywaj\u0105"),
                        cells.getLabel(lineAProp.ordinal()), cells.getLabel(lineBProp.ordinal())));
                Rational zero = new Rational(0L);
                setCellContent(distIdx, zero);
                doc.addEntry(new MathEntry(builder.formatTermWithArg(distIdx, zero), EntryType.Result));
            } else {
                LineSolver lineSolver1 = new LineSolver(lineA, null, null);
                lineSolver1.solve(false, false);
                LineSolver lineSolver2 = new LineSolver(lineB, null, null);
                lineSolver2.solve(false, false);
                if (lineSolver1.isSolved() && lineSolver2.isSolved()) {
                    // Lines count as parallel when both solved coefficients match within
                    // MathUtils.isEqual tolerance. Equal A and B alone is the parallel test,
                    // because coincidence was already ruled out above.
                    boolean parallel = MathUtils.isEqual(lineSolver1.getA().getValue(), lineSolver2.getA().getValue())
                            && MathUtils.isEqual(lineSolver1.getB().getValue(), lineSolver2.getB().getValue());
                    boolean opposite;
                    boolean reverseSign;
                    if (!parallel) {
                        // A and B that are exact negatives, for example 2 and -3 against -2 and 3,
                        // still describe parallel lines. The formula path then flips one line's
                        // sign through the opposite flag.
                        opposite = MathUtils.isEqual(lineSolver1.getA().getValue(), lineSolver2.getA().getValue() * -1.0)
                                && MathUtils.isEqual(lineSolver1.getB().getValue(), lineSolver2.getB().getValue() * -1.0);
                        if (!opposite) {
                            // compare the coefficients again in the sign-adjusted form
                            LineSolver adjusted1 = new LineSolver(lineA, null, null);
                            // Solving with the first flag set gives a second normalised form.
                            // Lines whose raw coefficients neither match nor negate can still
                            // match here, and when that happens the later formula solve must use
                            // the same form, which reverseSign records.
                            adjusted1.solve(true, false);
                            LineSolver adjusted2 = new LineSolver(lineB, null, null);
                            adjusted2.solve(true, false);
                            parallel = MathUtils.isEqual(adjusted1.getA().getValue(), adjusted2.getA().getValue())
                                    && MathUtils.isEqual(adjusted1.getB().getValue(), adjusted2.getB().getValue());
                            if (!parallel) {
                                opposite = MathUtils.isEqual(adjusted1.getA().getValue(), adjusted2.getA().getValue() * -1.0)
                                        && MathUtils.isEqual(adjusted1.getB().getValue(), adjusted2.getB().getValue() * -1.0);
                            }
                            // reverseSign is true whenever the adjusted form was tried, even if it
                            // too shows no parallelism. In that case the point-distance path below
                            // ignores it.
                            reverseSign = true;
                        } else {
                            reverseSign = false;
                        }
                    } else {
                        opposite = false;
                        reverseSign = false;
                    }
                    // The lines are neither parallel nor opposite, so the parallel-line formula
                    // does not apply. The distance is instead taken from one point on one line to
                    // the other line.
                    if (!parallel && !opposite) {
                        // pick a point on one line and measure its distance to the other line
                        ConstructionProperty distanceLineProp;
                        ConstructionProperty pointLineProp;
                        Equation line;
                        // lineB supplies the point only when neither of its sides evaluates to 0;
                        // otherwise lineA supplies it and lineB becomes the line measured to.
                        if (!MathUtils.isEqual(lineB.getRhs().getValue(), 0.0) && !MathUtils.isEqual(lineB.getLhs().getValue(), 0.0)) {
                            distanceLineProp = lineAProp;
                            line = lineB;
                            pointLineProp = lineBProp;
                        } else {
                            line = lineA;
                            pointLineProp = lineAProp;
                            distanceLineProp = lineBProp;
                        }
                        // The sides are cloned so that solving for a variable below cannot change
                        // the stored equation.
                        Equation lineCopy = new Equation(line.getLhs().clone(), line.getRhs().clone(), line.getRelation());
                        Numeric difference = Expression.subtract(lineCopy.getLhs(), lineCopy.getRhs());
                        String substituted = "y";
                        boolean hasY = ExpressionCheck.contains(difference, "y");
                        ExpressionCheck.contains(difference, "x");
                        // The last argument picks which variable to isolate: when the equation has
                        // no y, the solver gets true; otherwise it gets false.
                        EquationSolver solver1 = EquationSolver.create(lineCopy.getLhs(), lineCopy.getRhs(), !hasY);
                        ArrayList<MathDocument> docs = solver1.solve();
                        Equation explicitForm = new Equation(
                                new Variable(solver1.getVariables().getName(), solver1.getVariables().getLabels()),
                                solver1.getSolutionExpression(),
                                RelationOperator.Equal);
                        addExplanation(distIdx,
                                new ExpressionFormatter()
                                .format(Translator.translate("Wyznaczymy dowolny punkt na prostej %s i obliczymy odleg\u0142o\u015b\u0107 tego punktu od prostej %s"),
                                cells.getLabel(pointLineProp.ordinal()), cells.getLabel(distanceLineProp.ordinal())));
                        buildCalculations(distIdx, new int[]{lineAProp.ordinal(), lineBProp.ordinal()});
                        // Index 1 of the solver's documents is the one added to the solution. Its
                        // first entry is relabelled with the line's name, and its last entry is
                        // flagged.
                        docs.get(1).getEntry(0).setLeftText(labels.get(pointLineProp.ordinal()));
                        docs.get(1).getLastEntry().setFlagged(true);
                        doc.addDocument(docs.get(1));
                        ConstructionProperty pointAProp = ConstructionProperty.PointA;
                        if (hasY) {
                            // The variable not being solved for is set to 0. When y is present, x
                            // = 0 and the point becomes (0, y); otherwise y = 0.
                            substituted = "x";
                        }
                        TextValue pointComment = new ExpressionFormatter()
                                .format(Translator.translate("Wyznaczamy wsp\u00f3\u0142rz\u0119dne dowolnego punktu %s na prostej %s np. gdy %s=%s"),
                                cells.getLabel(pointAProp.ordinal()), cells.getLabel(pointLineProp.ordinal()), new String[]{substituted},
                                new String[]{Integer.toString(0)});
                        EquationSolver solver2 = EquationSolver.create(
                                explicitForm.getLhs().clone().substitute(substituted, new Rational(0L)),
                                explicitForm.getRhs().clone().substitute(substituted, new Rational(0L)),
                                !hasY);
                        ArrayList<MathDocument> pointDocs = solver2.solve();
                        pointDocs.get(1).getEntry(0).setRightValue(pointComment);
                        doc.addDocument(pointDocs.get(1));
                        // If setting the chosen variable to 0 leaves no solution, the method
                        // returns before endSolution is called. The distance cell is then never
                        // set, and the solution stays started.
                        if (!solver2.hasSolution()) {
                            return;
                        }
                        Numeric pointX;
                        // The point's coordinates follow from the choice above. For example, with
                        // y present and y = 2 at x = 0, the point is (0, 2).
                        if (hasY) {
                            pointX = new Rational(0L);
                        } else {
                            pointX = solver2.getSolutionExpression();
                        }
                        Numeric pointY;
                        if (hasY) {
                            pointY = solver2.getSolutionExpression();
                        } else {
                            pointY = new Rational(0L);
                        }
                        doc.addEntry(new MathEntry(builder.buildPairEquationNumeric(pointAProp.ordinal(), pointX, pointY)));
                        // the point's coordinates are set only for the nested distance solution
                        setCellContent(builder.getXCoordinate(pointAProp.ordinal()), pointX);
                        setCellContent(builder.getYCoordinate(pointAProp.ordinal()), pointY);
                        // solvePointLineDistance reads PointA's coordinates from the cells. They
                        // are cleared right after, so PointA does not keep the temporary point.
                        computeDistanceToLine(distanceProp.ordinal(), pointAProp.ordinal(), distanceLineProp.ordinal());
                        setCellContent(builder.getXCoordinate(pointAProp.ordinal()), null);
                        setCellContent(builder.getYCoordinate(pointAProp.ordinal()), null);
                    } else {
                        addExplanation(distIdx,
                                new ExpressionFormatter()
                                .format(Translator.translate("Wz\u00f3r na odleg\u0142o\u015b\u0107 mi\u0119dzy prostymi r\u00f3wnoleg\u0142ymi podanymi w postaci og\u00f3lnej")));
                        // The parallel-line formula is written once with symbols and then once
                        // with the substituted coefficients.
                        doc.addEntry(new MathEntry(builder.buildQuadraticRootFormula(distIdx, lineAProp.ordinal(), lineBProp.ordinal())));
                        buildCalculations(distIdx, new int[]{lineAProp.ordinal(), lineBProp.ordinal()});
                        addExplanation(distIdx, new ExpressionFormatter().format(labels.get(lineAProp.ordinal())));
                        LineSolver solverA = new LineSolver(lineA, doc, builder, lineAProp.ordinal());
                        // Both lines are solved with the same reverseSign, so their A and B come
                        // from one form. lineB also gets the opposite flag, which makes its A and
                        // B match lineA's so that only the two C values differ.
                        solverA.solve(reverseSign, false);
                        addExplanation(distIdx, new ExpressionFormatter().format(labels.get(lineBProp.ordinal())));
                        LineSolver solverB = new LineSolver(lineB, doc, builder, lineBProp.ordinal());
                        solverB.solve(reverseSign, opposite);
                        TextValue substitution = new ExpressionFormatter().format(Translator.translate("Podstawiamy do wzoru"));
                        doc.addEntry(new MathEntry(builder.buildQuadraticRootFormulaWithSubstitutions(distIdx, lineAProp.ordinal(), lineBProp.ordinal(),
                                solverA.getA(), solverA.getB(), solverA.getC(), solverB.getC()),
                                substitution));
                        // Only lineA's A and B are passed on; lineB gives only its C. This is
                        // valid because the steps above made both lines share A and B.
                        Numeric distance = geometry.computeBisectorPoint(solverA.getA(), solverA.getB(), solverA.getC(), solverB.getC());
                        doc.addEntry(new MathEntry(builder.formatTermWithArg(distIdx, distance)));
                        // The unsimplified value is written first and the simplified one after it,
                        // so the shown steps keep the intermediate form.
                        distance.simplify();
                        setCellContent(distIdx, distance);
                        doc.addEntry(new MathEntry(builder.formatTermWithArg(distIdx, distance), EntryType.Result));
                    }
                }
            }
            endCalculation(distIdx);
        }
    }

    /**
     * Builds the bisector of the angle at the vertex as the perpendicular bisector of the base of
     * an isosceles triangle. Runs only when all three points have both coordinates.
     */
    public void solveAngleBisector(ConstructionProperty bisectorProp, ConstructionProperty vertexProp, ConstructionProperty firstArmProp, ConstructionProperty secondArmProp) {
        if (hasBothCoords(vertexProp.ordinal()) && hasBothCoords(firstArmProp.ordinal()) && hasBothCoords(secondArmProp.ordinal())) {
            Numeric firstX = getOriginalX(firstArmProp.ordinal());
            Numeric firstY = getOriginalY(firstArmProp.ordinal());
            Numeric secondX = getOriginalX(secondArmProp.ordinal());
            Numeric secondY = getOriginalY(secondArmProp.ordinal());
            Numeric vertexX = getOriginalX(vertexProp.ordinal());
            Numeric vertexY = getOriginalY(vertexProp.ordinal());
            // PointZ is a scratch cell for the constructed point on the second arm. Its
            // coordinates are set only during the nested solve.
            int mirrorIdx = ConstructionProperty.PointZ.ordinal();
            int bisectorIdx = bisectorProp.ordinal();
            beginCalculation(bisectorIdx);
            MathDocument doc = getCalculations(bisectorIdx);
            addExplanation(bisectorIdx,
                    new ExpressionFormatter()
                    .format(Translator.translate("Na ramionach k\u0105ta budujemy tr\u00f3jk\u0105t r\u00f3wnoramienny. Szukana dwusieczna jest symetraln\u0105 odcinka b\u0119d\u0105cego podstaw\u0105 tego tr\u00f3jk\u0105ta. Przyjmijmy, \u017ce odcinek %s%s jest jednym z ramion tr\u00f3jk\u0105ta, a drugi zostanie obliczony"),
                    cells.getLabel(vertexProp.ordinal()), cells.getLabel(firstArmProp.ordinal())));
            buildCalculations(bisectorIdx, new int[]{vertexProp.ordinal(), firstArmProp.ordinal(), secondArmProp.ordinal()});
            TextValue firstLengthComment = new ExpressionFormatter()
                    .format(Translator.translate("Wyznaczamy d\u0142ugo\u015b\u0107 odcinka |%s%s|"), cells.getLabel(vertexProp.ordinal()),
                    cells.getLabel(firstArmProp.ordinal()));
            doc.addEntry(new MathEntry(builder.buildSimpleEquationDetailed(vertexProp.ordinal(), firstArmProp.ordinal(), null, null, null, null, null, true), firstLengthComment));
            doc.addEntry(new MathEntry(builder.buildSimpleEquationDetailed(vertexProp.ordinal(), firstArmProp.ordinal(), vertexX, vertexY, firstX, firstY, null, true)));
            Numeric firstLength = average(vertexX, vertexY, firstX, firstY);
            doc.addEntry(new MathEntry(builder.joinWithArg(cells.getSymbol(builder.getDistance(vertexProp.ordinal(), firstArmProp.ordinal())), firstLength)));
            TextValue secondLengthComment = new ExpressionFormatter()
                    .format(Translator.translate("Wyznaczamy d\u0142ugo\u015b\u0107 odcinka |%s%s|"), cells.getLabel(vertexProp.ordinal()),
                    cells.getLabel(secondArmProp.ordinal()));
            doc.addEntry(new MathEntry(builder.buildSimpleEquationDetailed(vertexProp.ordinal(), secondArmProp.ordinal(), null, null, null, null, null, true), secondLengthComment));
            doc.addEntry(new MathEntry(builder.buildSimpleEquationDetailed(vertexProp.ordinal(), secondArmProp.ordinal(), vertexX, vertexY, secondX, secondY, null, true)));
            Numeric secondLength = average(vertexX, vertexY, secondX, secondY);
            doc.addEntry(new MathEntry(builder.joinWithArg(cells.getSymbol(builder.getDistance(vertexProp.ordinal(), secondArmProp.ordinal())), secondLength)));
            // With equal arm lengths, the two arm points already form the base, and the bisector
            // is their perpendicular bisector.
            if (MathUtils.isEqual(firstLength.getValue(), secondLength.getValue())) {
                addExplanation(bisectorIdx,
                        new ExpressionFormatter()
                        .format(Translator.translate("Odcinki s\u0105 takiej samej d\u0142ugo\u015bci, wi\u0119c tr\u00f3jk\u0105t %s%s%s jest ju\u017c r\u00f3wnoramienny. Symetralna odcinka %s%s b\u0119dzie szukan\u0105 dwusieczn\u0105 k\u0105ta"),
                        cells.getLabel(firstArmProp.ordinal()), cells.getLabel(vertexProp.ordinal()), cells.getLabel(secondArmProp.ordinal()),
                        cells.getLabel(firstArmProp.ordinal()), cells.getLabel(secondArmProp.ordinal())));
                computePerpendicularBisector(bisectorIdx, firstArmProp.ordinal(), secondArmProp.ordinal(), ConstructionProperty.Midpoint.ordinal());
            } else {
                TextValue ratioComment = new ExpressionFormatter()
                        .format(Translator.translate("Wyznaczamy stosunek d\u0142ugo\u015bci odcinka |%s%s| do |%s%s|"),
                        cells.getLabel(vertexProp.ordinal()), cells.getLabel(firstArmProp.ordinal()),
                        cells.getLabel(vertexProp.ordinal()), cells.getLabel(secondArmProp.ordinal()));
                Expression ratioSymbols = Expression.divide(
                        new Variable("x", cells.getSymbol(builder.getDistance(vertexProp.ordinal(), firstArmProp.ordinal()))),
                        new Variable("y", cells.getSymbol(builder.getDistance(vertexProp.ordinal(), secondArmProp.ordinal()))));
                // The ratio is |vertex-first| / |vertex-second|. Scaling vector u by it gives a
                // vector along the second arm as long as the first arm. For example, lengths 5 and
                // 10 give ratio 1/2, so the point lands halfway along the second arm.
                Expression ratio = Expression.divide(firstLength, secondLength);
                doc.addEntry(new MathEntry(builder.joinWithLabel(ratioSymbols.getContent(), ratio, null, false), ratioComment));
                // The ratio is written before and after simplification. The simplified ratio is
                // the one used to scale the vector.
                ratio.simplify();
                doc.addEntry(new MathEntry(builder.joinWithLabel(ratioSymbols.getContent(), ratio, null, false)));
                ConstructionProperty vectorU = ConstructionProperty.VectorU;
                TextValue vectorUComment = new ExpressionFormatter()
                        .format(Translator.translate("Wyznaczamy wektor z punktu %s do punktu %s. Oznaczmy go jako %s"),
                        cells.getLabel(vertexProp.ordinal()), cells.getLabel(secondArmProp.ordinal()),
                        cells.getLabel(vectorU.ordinal()));
                doc.addEntry(new MathEntry(builder.buildBracketDifferenceEquation(vectorU.ordinal(), vertexProp.ordinal(), secondArmProp.ordinal()), vectorUComment));
                doc.addEntry(new MathEntry(builder.buildBracketDifferenceEquationNumeric(vectorU.ordinal(), vertexProp.ordinal(), secondArmProp.ordinal(),
                        vertexX, vertexY, secondX, secondY)));
                // u runs from the vertex to the second arm point: u = second - vertex.
                Numeric uX = Expression.subtract(secondX, vertexX);
                Numeric uY = Expression.subtract(secondY, vertexY);
                doc.addEntry(new MathEntry(builder.buildPairEquationNumeric(vectorU.ordinal(), uX, uY)));
                TextValue vectorVComment = new ExpressionFormatter()
                        .format(Translator.translate("Wyznaczamy wektor o d\u0142ugo\u015bci odcinka |%s%s| na drugim ramieniu k\u0105ta"),
                        cells.getLabel(vertexProp.ordinal()), cells.getLabel(firstArmProp.ordinal()));
                // v = ratio * u
                Expression scaledU = new Expression(ratio, Expression.Operator.Multiplication);
                scaledU.addOperand(new Variable("u", cells.getSymbol(vectorU.ordinal())));
                ConstructionProperty vectorV = ConstructionProperty.VectorV;
                doc.addEntry(new MathEntry(builder.formatTermWithArg(vectorV.ordinal(), scaledU), vectorVComment));
                Numeric vX = Expression.multiply(ratio, uX);
                Numeric vY = Expression.multiply(ratio, uY);
                doc.addEntry(new MathEntry(builder.buildPairEquationNumeric(vectorV.ordinal(), vX, vY)));
                TextValue mirrorComment = new ExpressionFormatter()
                        .format(Translator.translate("Wyznaczamy na drugim ramieniu k\u0105ta punkt %s, r\u00f3wnooddalony od wierzcho\u0142ka %s jak punkt %s i otrzymujemy tr\u00f3jk\u0105t r\u00f3wnoramienny %s%s%s"),
                        cells.getLabel(mirrorIdx), cells.getLabel(vertexProp.ordinal()), cells.getLabel(firstArmProp.ordinal()),
                        cells.getLabel(firstArmProp.ordinal()), cells.getLabel(vertexProp.ordinal()), cells.getLabel(mirrorIdx));
                doc.addEntry(new MathEntry(builder.buildSumDifferenceForm(mirrorIdx, vectorV.ordinal(), vertexProp.ordinal(), mirrorIdx), mirrorComment));
                doc.addEntry(new MathEntry(builder.buildSumDifferenceFormNumeric(mirrorIdx, vectorV.ordinal(), vertexProp.ordinal(), mirrorIdx,
                        vX, vY, vertexX, vertexY)));
                // The mirror point is vertex + v, so its distance from the vertex equals the first
                // arm's length. First point, vertex and mirror point then form an isosceles
                // triangle.
                Numeric mirrorX = Expression.add(vertexX, vX);
                Numeric mirrorY = Expression.add(vertexY, vY);
                doc.addEntry(new MathEntry(builder.buildPairEquationNumeric(mirrorIdx, mirrorX, mirrorY)));
                addExplanation(bisectorIdx,
                        new ExpressionFormatter()
                        .format(Translator.translate("Wyznaczamy symetraln\u0105 odcinka %s%s b\u0119d\u0105cego podstaw\u0105 tr\u00f3jk\u0105ta r\u00f3wnoramiennego %s%s%s. Symetralna b\u0119dzie szukan\u0105 dwusieczn\u0105 k\u0105ta"),
                        cells.getLabel(firstArmProp.ordinal()), cells.getLabel(mirrorIdx), cells.getLabel(firstArmProp.ordinal()),
                        cells.getLabel(vertexProp.ordinal()), cells.getLabel(mirrorIdx)));
                // the mirrored point's coordinates are set only for the nested bisector solution
                setCellContent(builder.getXCoordinate(mirrorIdx), mirrorX);
                setCellContent(builder.getYCoordinate(mirrorIdx), mirrorY);
                // The perpendicular bisector of first point to mirror point passes through the
                // vertex and halves the angle. The mirror cells are cleared afterwards so PointZ
                // does not keep the temporary point.
                computePerpendicularBisector(bisectorIdx, firstArmProp.ordinal(), mirrorIdx, ConstructionProperty.Midpoint.ordinal());
                setCellContent(builder.getXCoordinate(mirrorIdx), null);
                setCellContent(builder.getYCoordinate(mirrorIdx), null);
            }
            endCalculation(bisectorIdx);
        }
    }
}
