package app.geometry.construction;

import app.ErrorLog;
import app.Message;
import app.RelationOperator;
import app.Validatable;
import app.equation.Equation;
import app.equation.EquationSolver;
import app.equation.GeometrySolverBase;
import app.equation.TermTriple;
import calc.expr.Bounds;
import calc.expr.EntryType;
import app.geometry.expr.Expression;
import calc.expr.ExpressionCheck;
import app.geometry.expr.ExpressionFormatter;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TokenTags;
import calc.expr.Variable;
import app.i18n.Translator;

import java.util.ArrayList;

/**
 * Solver view for the line and point construction tasks. It checks each entered cell against the
 * constraints of the current ConstructionType and builds step-by-step solutions for midpoints and
 * translated lines.
 */
public class BisectorProofView extends GeometrySolverBase implements Validatable {

    private Equation errorInfo;

    private Equation lineAB;
    private Equation bisectorAB;
    private Equation perpendicularLineAB;
    private Equation parallelLineAB;
    private Equation lineABReflected;
    private final GeometryFormulas builder;
    private Equation lineAC2;
    private Equation lineAngleBisector2;

    private Numeric auxLineB, auxLineC;
    private Numeric distanceFromPointZToLineAB2;
    private Numeric distanceCondition, lineAngleBisector;
    private final ConstructionType problemType;

    private Numeric lineX, lineY, pointAX, pointAY, pointBX, fourthLine2, midpointX, midpointY;

    @Override
    protected ErrorLog computeResult(int cellNumber, Numeric result) {
        ConstructionProperty property = ConstructionProperty.values()[cellNumber];
        ErrorLog errorLog = new ErrorLog(cellNumber, ToolNames.getName(cellNumber));
        // The bounds start from the entered value. Only the numeric range cases below narrow them,
        // and only then does checkRange at the end run.
        Bounds bounds = new Bounds(result.getValue());
        if (!isValidationSkipped(cellNumber)) {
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
                if ((problemType == ConstructionType.TwoPoints) || (problemType == ConstructionType.Segment)) {
                    // The second distinctness check runs only when the first call returns false. A
                    // point that already clashes with the other endpoint is therefore not also
                    // tested against the midpoint.
                    if (!ConstructionRules.checkDistinctPoints(errorLog, result, pointAY, pointBX, fourthLine2)) {
                        ConstructionRules.checkDistinctPoints(errorLog, result, pointAY, midpointX, midpointY);
                    }
                } else if ((problemType == ConstructionType.AngleBisector)
                        || (problemType == ConstructionType.AngleValue)) {

                    // For angle tasks the third point takes the midpoint's place in the
                    // distinctness check, and the three points must also not be collinear.
                    if (!ConstructionRules.checkDistinctPoints(errorLog, result, pointAY, pointBX, fourthLine2)) {
                        ConstructionRules.checkDistinctPoints(errorLog, result, pointAY, lineX, lineY);
                    }
                    ConstructionRules.checkNonCollinear(errorLog, result, pointAY, pointBX,
                            fourthLine2, lineX, lineY);
                }
                ConstructionRules.checkPointOnLines(errorLog, result, pointAY, lineAB);
                // In the point-reflection task the point may lie on the parallel line or the
                // bisector, so that off-line check is skipped there.
                if (problemType != ConstructionType.ReflectPointAboutLine) {
                    ConstructionRules.checkPointOffLines(errorLog, result, pointAY, parallelLineAB, bisectorAB);
                }
                updateBounds = false;
            }
            case PointAY -> {
                if ((problemType == ConstructionType.TwoPoints) || (problemType == ConstructionType.Segment)) {
                    // This mirrors the PointAX case with the entered value in the y slot. The
                    // argument order must stay x, y for each point.
                    if (!ConstructionRules.checkDistinctPoints(errorLog, pointAX, result, pointBX, fourthLine2)) {
                        ConstructionRules.checkDistinctPoints(errorLog, pointAX, result, midpointX, midpointY);
                    }
                } else if ((problemType == ConstructionType.AngleBisector)
                        || (problemType == ConstructionType.AngleValue)) {

                    if (!ConstructionRules.checkDistinctPoints(errorLog, pointAX, result, pointBX, fourthLine2)) {
                        ConstructionRules.checkDistinctPoints(errorLog, pointAX, result, lineX, lineY);
                    }
                    ConstructionRules.checkNonCollinear(errorLog, pointAX, result, pointBX,
                            fourthLine2, lineX, lineY);
                }
                ConstructionRules.checkPointOnLines(errorLog, pointAX, result, lineAB);
                if (problemType != ConstructionType.ReflectPointAboutLine) {
                    ConstructionRules.checkPointOffLines(errorLog, pointAX, result, parallelLineAB, bisectorAB);
                }
                updateBounds = false;
            }
            case PointBX -> {
                if ((problemType == ConstructionType.TwoPoints) || (problemType == ConstructionType.Segment)) {
                    // For B the pair passed after result is the B coordinate partner, and A comes
                    // next. The argument order is the same as in the A cases.
                    if (!ConstructionRules.checkDistinctPoints(errorLog, result, fourthLine2, pointAX, pointAY)) {
                        ConstructionRules.checkDistinctPoints(errorLog, result, fourthLine2, midpointX, midpointY);
                    }
                } else if ((problemType == ConstructionType.AngleBisector)
                        || (problemType == ConstructionType.AngleValue)) {

                    if (!ConstructionRules.checkDistinctPoints(errorLog, result, fourthLine2, pointAX, pointAY)) {
                        ConstructionRules.checkDistinctPoints(errorLog, result, fourthLine2, lineX, lineY);
                    }
                    // The collinearity argument order stays A, B, C. Only the slot of the
                    // coordinate being edited is replaced by result.
                    ConstructionRules.checkNonCollinear(errorLog, pointAX, pointAY, result, fourthLine2, lineX, lineY);
                }
                ConstructionRules.checkPointOnLines(errorLog, result, fourthLine2, lineAB);
                if (problemType != ConstructionType.ReflectPointAboutLine) {
                    ConstructionRules.checkPointOffLines(errorLog, result, fourthLine2, parallelLineAB, bisectorAB);
                }
                updateBounds = false;
            }
            case PointBY -> {
                if ((problemType == ConstructionType.TwoPoints) || (problemType == ConstructionType.Segment)) {
                    if (!ConstructionRules.checkDistinctPoints(errorLog, pointBX, result, pointAX, pointAY)) {
                        ConstructionRules.checkDistinctPoints(errorLog, pointBX, result, midpointX, midpointY);
                    }
                } else if ((problemType == ConstructionType.AngleBisector)
                        || (problemType == ConstructionType.AngleValue)) {

                    if (!ConstructionRules.checkDistinctPoints(errorLog, pointBX, result, pointAX, pointAY)) {
                        ConstructionRules.checkDistinctPoints(errorLog, pointBX, result, lineX, lineY);
                    }
                    ConstructionRules.checkNonCollinear(errorLog, pointAX, pointAY, pointBX, result,
                            lineX, lineY);
                }
                ConstructionRules.checkPointOnLines(errorLog, pointBX, result, lineAB);
                if (problemType != ConstructionType.ReflectPointAboutLine) {
                    ConstructionRules.checkPointOffLines(errorLog, pointBX, result, parallelLineAB, bisectorAB);
                }
                updateBounds = false;
            }
            case PointCX -> {
                if ((problemType == ConstructionType.AngleBisector)
                        || (problemType == ConstructionType.AngleValue)) {
                    // The C coordinates are checked only for the two angle tasks. Other task types
                    // accept any value without a geometric check.
                    if (!ConstructionRules.checkDistinctPoints(errorLog, result, lineY, pointAX, pointAY)) {
                        ConstructionRules.checkDistinctPoints(errorLog, result, lineY, pointBX, fourthLine2);
                    }
                    ConstructionRules.checkNonCollinear(errorLog, pointAX, pointAY, pointBX, fourthLine2,
                            result, lineY);
                }
                updateBounds = false;
            }
            case PointCY -> {
                if ((problemType == ConstructionType.AngleBisector)
                        || (problemType == ConstructionType.AngleValue)) {
                    if (!ConstructionRules.checkDistinctPoints(errorLog, lineX, result, pointAX, pointAY)) {
                        ConstructionRules.checkDistinctPoints(errorLog, lineX, result, pointBX, fourthLine2);
                    }
                    ConstructionRules.checkNonCollinear(errorLog, pointAX, pointAY, pointBX, fourthLine2,
                            lineX, result);
                }
                updateBounds = false;
            }
            case MidpointX -> {
                if ((problemType == ConstructionType.TwoPoints) || (problemType == ConstructionType.Segment)) {
                    if (!ConstructionRules.checkDistinctPoints(errorLog, result, midpointY, pointAX, pointAY)) {
                        ConstructionRules.checkDistinctPoints(errorLog, result, midpointY, pointBX, fourthLine2);
                    }
                }
                // In the line-about-point reflection the midpoint has no tie to line AB or the
                // bisector, so both line checks are skipped.
                if (problemType != ConstructionType.ReflectLineAboutPoint) {
                    ConstructionRules.checkPointOnLines(errorLog, result, midpointY, lineAB, bisectorAB);
                    ConstructionRules.checkPointOffLines(errorLog, result, midpointY, parallelLineAB);
                }
                updateBounds = false;
            }
            case MidpointY -> {
                if ((problemType == ConstructionType.TwoPoints) || (problemType == ConstructionType.Segment)) {
                    if (!ConstructionRules.checkDistinctPoints(errorLog, midpointX, result, pointAX, pointAY)) {
                        ConstructionRules.checkDistinctPoints(errorLog, midpointX, result, pointBX, fourthLine2);
                    }
                }
                if (problemType != ConstructionType.ReflectLineAboutPoint) {
                    ConstructionRules.checkPointOnLines(errorLog, midpointX, result, lineAB, bisectorAB);
                    ConstructionRules.checkPointOffLines(errorLog, midpointX, result, parallelLineAB);
                }
                updateBounds = false;
            }
            case PointZX -> {
                // Point Z must lie on both the parallel and the perpendicular line and keep the
                // stored distance to AB. Both checks use the other Z coordinate from auxLineC or
                // auxLineB.
                ConstructionRules.checkPointOnLines(errorLog, result, auxLineC, parallelLineAB, perpendicularLineAB);
                ConstructionRules.checkDistanceToLine(errorLog, distanceFromPointZToLineAB2, result, auxLineC, lineAB);
                updateBounds = false;
            }
            case PointZY -> {
                ConstructionRules.checkPointOnLines(errorLog, auxLineB, result, parallelLineAB, perpendicularLineAB);
                ConstructionRules.checkDistanceToLine(errorLog, distanceFromPointZToLineAB2, auxLineB, result, lineAB);
                updateBounds = false;
            }
            // The range check runs only when restrictLength returns false. A true result turns it
            // off.
            case LengthAB -> updateBounds = !ConstructionRules.restrictLength(bounds, pointAX, pointAY, pointBX,
                    fourthLine2, midpointX, midpointY);
            case DistanceFromPointZToLineAB -> {
                ConstructionRules.checkDistanceToLine(errorLog, result, auxLineB, auxLineC,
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
                if (ConstructionRules.checkLine(errorLog, bisectorAB)) {
                    if (problemType != ConstructionType.ReflectPointAboutLine) {
                        ConstructionRules.checkLineThroughPoints(errorLog, bisectorAB,
                                ConstructionProperty.Midpoint.ordinal());
                        ConstructionRules.checkSegmentBisector(errorLog, bisectorAB,
                                ConstructionProperty.PointA.ordinal(),
                                ConstructionProperty.PointB.ordinal());
                    }
                    // In the line-about-line reflection the bisector need not be perpendicular to
                    // AB, so that check is left out.
                    if (problemType != ConstructionType.ReflectLineAboutLine) {
                        ConstructionRules.checkPerpendicular(errorLog, bisectorAB, lineAB, parallelLineAB);
                    }
                    ConstructionRules.checkParallel(errorLog, bisectorAB, perpendicularLineAB);
                }
                updateBounds = false;
            }
            case PerpendicularLineAB -> {
                if (ConstructionRules.checkLine(errorLog, perpendicularLineAB)) {
                    ConstructionRules.checkLineThroughPoints(errorLog, perpendicularLineAB,
                            ConstructionProperty.PointZ.ordinal());
                    ConstructionRules.checkPerpendicular(errorLog, perpendicularLineAB, lineAB, parallelLineAB);
                    ConstructionRules.checkParallel(errorLog, perpendicularLineAB, bisectorAB);
                }
                updateBounds = false;
            }
            case ParallelLineAB -> {
                if (ConstructionRules.checkLine(errorLog, parallelLineAB)) {
                    ConstructionRules.checkLineThroughPoints(errorLog, parallelLineAB,
                            ConstructionProperty.PointZ.ordinal());
                    ConstructionRules.checkPerpendicular(errorLog, parallelLineAB, bisectorAB, perpendicularLineAB);
                    ConstructionRules.checkParallel(errorLog, parallelLineAB, lineAB);
                }
                updateBounds = false;
            }
            case LineAB -> {
                if (ConstructionRules.checkLine(errorLog, lineAB)) {
                    if (problemType != ConstructionType.ReflectLineAboutPoint) {
                        ConstructionRules.checkLineThroughPoints(errorLog, lineAB,
                                ConstructionProperty.PointA.ordinal(),
                                ConstructionProperty.PointB.ordinal(),
                                ConstructionProperty.Midpoint.ordinal());
                    }
                    if (problemType != ConstructionType.ReflectLineAboutLine) {
                        ConstructionRules.checkPerpendicular(errorLog, lineAB, bisectorAB, perpendicularLineAB);
                    }
                    ConstructionRules.checkParallel(errorLog, lineAB, parallelLineAB);
                    ConstructionRules.checkDistanceToLine(errorLog, distanceFromPointZToLineAB2, auxLineB, auxLineC, lineAB);
                    // The second line must cross AB for the angle bisector task and must be
                    // parallel to AB for the distance task. Other tasks put no condition on it.
                    if (problemType == ConstructionType.AngleBisectorOfTwoLines) {
                        ConstructionRules.checkIntersecting(errorLog, lineAB, lineAC2);
                    } else
                    if (problemType == ConstructionType.TwoLinesDistance) {
                        ConstructionRules.checkParallel(errorLog, lineAB, lineAC2);
                    }
                }
                updateBounds = false;
            }
            case LineABReflected -> {
                ConstructionRules.checkLine(errorLog, lineABReflected);
                updateBounds = false;
            }
            case LineAC -> {
                ConstructionRules.checkLine(errorLog, lineAC2);
                if (problemType == ConstructionType.AngleBisectorOfTwoLines) {
                    ConstructionRules.checkIntersecting(errorLog, lineAC2, lineAB);
                } else
                if (problemType == ConstructionType.TwoLinesDistance) {
                    ConstructionRules.checkParallel(errorLog, lineAC2, lineAB);
                }
                updateBounds = false;
            }
            case LineAngleBisector -> {
                ConstructionRules.checkLine(errorLog, lineAngleBisector2);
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
        if ((termTriple == null) || (!termTriple.isDefined(true))) {
            return;
        }
        int lineNumber = destinationProperty.ordinal();
        startSolution(lineNumber);
        MathDocument document = getSolution(lineNumber);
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
                            solver.getVariables().getLabel()),
                solver.getSolutionExpression(), RelationOperator.Equal);
        Numeric useExpression;
        if (theCoeffA) {
            if (xCoeffZero) {
                document.addEntry(new MathEntry(
                        builder.buildTransformedFunctionFormula(
                                lineNumber, parallelVectorProperty.ordinal())));
                addSourceCells(lineNumber, new int[] {
                        sourceLineProperty.ordinal(), parallelVectorProperty.ordinal()
                });
                // The first entry is relabelled with the source cell's label so the copied steps
                // name the line shown to the user.
                MathDocument document1 = documentList.get(1);
                document1.getEntry(0).setLeftText(cellLabels.get(
                        sourceLineProperty.ordinal()));
                document.addDocument(document1);
                document.addEntry(new MathEntry(
                        builder.equationFormula(new String[] {"f(x)"},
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
                    document.addEntry(new MathEntry(builder.equationFormulaWithExpression(
                            new String[] {"g(x)"}, e1
                    )));
                    e1.simplify();
                    newRhs = e1;
                }
                document.addEntry(new MathEntry(builder.equationFormulaWithExpression(new String[] {"g(x)"}, newRhs)));
                // The right-hand side is replaced before the equation is stored, so the stored
                // object holds the translated line.
                equation.setRhs(newRhs);
                setStoredObject(lineNumber, equation);
                document.addEntry(new MathEntry(builder.equationFormula(
                        equation.getLhs().toTokens(), equation.getRhs().toTokens()
                ), EntryType.Result));
            } else {
                Variable variableY = new Variable("y");
                addSourceCells(lineNumber, new int[] {
                        sourceLineProperty.ordinal(), parallelVectorProperty.ordinal()
                });
                document.addDocument(documentList.get(1));
                setSolutionTitle(
						lineNumber,
						new ExpressionFormatter().format(
								Translator.translate("Równanie obrazu prostej %s przy przesunięciu o wektor %s"),
								new String[] { "y=b" }, ToolNames.getName(
										parallelVectorProperty.ordinal())));
                // A horizontal line only shifts by the y part of the vector. For example, y = 5
                // moved by q = -2 gives y = 3. The x part is never used here.
                Numeric ynumeric = Expression.add(new Variable("b"),
                        new Variable("q", ToolNames.getName(
                                builder.getAbsoluteY(parallelVectorProperty.ordinal())
                        )));
                document.addEntry(new MathEntry(builder.equationFormulaWithExpression(variableY.toTokens(), ynumeric)));
                // The placeholders b and q are filled with the solved constant and the vector's
                // second term. Both are cloned so simplify does not change the originals.
                useExpression = ynumeric.substitute("b", equation.getRhs().clone()).substitute(
                        "q", termTriple.getSecond().clone());
                document.addEntry(new MathEntry(builder.equationFormulaWithExpression(variableY.toTokens(),
                        useExpression)));
                useExpression.simplify();

                equation = new Equation(variableY, useExpression, RelationOperator.Equal);
                setStoredObject(lineNumber, equation);
                document.addEntry(new MathEntry(builder.equationFormula(
                        equation.getLhs().toTokens(), equation.getRhs().toTokens()
                ), EntryType.Result));
            }
        } else {
            Variable variableX = new Variable("x");
            addSourceCells(lineNumber, new int[] {
                    sourceLineProperty.ordinal(), parallelVectorProperty.ordinal()
            });
            document.addDocument(documentList.get(1));
            setSolutionTitle(lineNumber,
                    new ExpressionFormatter()
							.format(Translator.translate(
									"Równanie obrazu prostej %s przy"
											+ " przesunięciu o wektor %s"),
									new String[] {
                                    "x=c"
							}, ToolNames.getName(
									parallelVectorProperty.ordinal())));
            // A vertical line only shifts by the x part of the vector. For example, x = 1 moved by
            // p = 4 gives x = 5.
            Numeric ynumeric = Expression.add(new Variable("c"),
                    new Variable("p", ToolNames.getName(
                            builder.getAbsoluteX(parallelVectorProperty.ordinal())
                    )));
            document.addEntry(new MathEntry(builder.equationFormulaWithExpression(variableX.toTokens(), ynumeric)));
            useExpression = ynumeric.substitute("c", equation.getRhs().clone()).substitute(
                    "p", termTriple.getFirst().clone());
            document.addEntry(new MathEntry(builder.equationFormulaWithExpression(variableX.toTokens(),
                    useExpression)));
            useExpression.simplify();

            equation = new Equation(variableX, useExpression, RelationOperator.Equal);
            setStoredObject(lineNumber, equation);
            document.addEntry(new MathEntry(builder.equationFormula(
                    equation.getLhs().toTokens(), equation.getRhs().toTokens()
            ), EntryType.Result));
        }
        finishSolution(lineNumber);
    }

    @Override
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
        startSolution(pointNumber);
        MathDocument document = getSolution(pointNumber);
        document.addEntry(new MathEntry(
                builder.buildMidpointCoordinateFormula(midpointProperty.ordinal())));
        linkSourceCells(pointNumber, new int[]{ptAProperty.ordinal(),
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
        document.addEntry(new MathEntry(builder.coordinateResultFormula(
                midpointProperty.ordinal(), avg
        ), EntryType.Result));
        finishSolution(pointNumber);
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
        document.addItem(new MathEntry(builder.slopeInterceptFormula(ConstructionProperty.LineAB.ordinal(),
                ConstructionProperty.PointZ.ordinal(), null,
                bVar, xVar, yVar), Translator.translate("Postać kierunkowa")));
        document.addItem(new MathEntry(
                builder.perpendicularLineFormula(ConstructionProperty.LineAB.ordinal(),
                        ConstructionProperty.PointZ.ordinal(), null,
                        bTerm, xVar, yVar),
                Translator.translate("Prosta prostopadła")));
        document.addItem(new MathEntry(
                builder.parallelLineFormula(ConstructionProperty.LineAB.ordinal(),
                        ConstructionProperty.PointZ.ordinal(), null,
                        bTerm, xVar, yVar),
                Translator.translate("Prosta równoległa")));
        sections.add(document);
        document = new MathDocument();
        document.setTitle(Translator.translate("Odległość punktu od prostej"));
        document.addItem(new MathEntry(
                builder.pointLineDistanceFormula(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(),
                        ConstructionProperty.LineAB.ordinal(),
                        ConstructionProperty.PointZ.ordinal())));
        sections.add(document);
        document = new MathDocument();
        document.setTitle(Translator.translate("Odległość między dwoma punktami"));
        document.addItem(new MathEntry(builder.pointDistanceFormula(
                ConstructionProperty.PointA.ordinal(),
                ConstructionProperty.PointB.ordinal())));
        sections.add(document);
        document = new MathDocument();
        document.setTitle(Translator.translate("Równanie prostej przechodzącej przez 2 punkty"));
        document.addItem(new MathEntry(builder.lineThroughPointsFormula(
                ConstructionProperty.PointA.ordinal(),
                ConstructionProperty.PointB.ordinal())));
        sections.add(document);
        // The angle-between-lines section is left out only for the AngleValue task.
        if (problemType != ConstructionType.AngleValue) {
            document = new MathDocument();
            document.setTitle(Translator.translate("Kąt między prostymi"));
            document.addItem(new MathEntry(builder.angleBetweenLinesFormula(
                    ConstructionProperty.AngleBetweenLines.ordinal(),
                    ConstructionProperty.LineABCoefficientA.ordinal(),
                    ConstructionProperty.LineACCoefficientA.ordinal())));
            sections.add(document);
        }
        document = new MathDocument();
        document.setTitle(Translator.translate("Środek odcinka"));
        document.addItem(new MathEntry(builder.midpointFormula(ConstructionProperty.Midpoint.ordinal(),
                ConstructionProperty.PointA.ordinal(),
                ConstructionProperty.PointB.ordinal()), 1));
        // Two endpoint formulas are listed so that either endpoint can be recovered from the
        // midpoint and the other endpoint.
        document.addItem(new MathEntry(builder.endpointFormula(
                ConstructionProperty.PointA.ordinal(),
                ConstructionProperty.Midpoint.ordinal(),
                ConstructionProperty.PointB.ordinal())));
        document.addItem(new MathEntry(builder.endpointFormula(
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
                builder.vectorFormula(ConstructionProperty.VectorU.ordinal(),
                        ConstructionProperty.PointA.ordinal(),
                        ConstructionProperty.PointB.ordinal())));
        sections.add(document);
        return sections;
    }
}
