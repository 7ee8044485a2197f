package app.geometry.construction;

import app.RelationOperator;
import app.TextStyle;
import app.Validatable;
import app.equation.Equation;
import app.equation.EquationSolver;
import app.equation.GeometrySolverBase;
import app.equation.Term;
import app.equation.TermTriple;
import calc.expr.EntryType;
import app.geometry.expr.Expression;
import calc.expr.ExpressionCheck;
import app.geometry.expr.ExpressionFormatter;
import calc.expr.ExpressionSet;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import app.geometry.expr.Rational;
import calc.expr.TextValue;
import calc.expr.TokenTags;
import app.geometry.expr.TrigFunction;
import calc.expr.Variable;
import app.i18n.Translator;

import java.util.ArrayList;

public class BisectorProofView extends GeometrySolverBase implements Validatable {

    private Numeric midpointY;

    private Numeric auxLineB;

    private Numeric auxLineC;

    private Numeric distanceCondition;

    private Numeric distanceFromPointZToLineAB2;

    private Numeric lengthAB;

    private Numeric angleBetweenLines;

    private Numeric lineAC;

    private Numeric descriptiveCondition2;

    private ConstructionProperty activeStep;

    private Numeric pointAX;

    private Numeric pointAY;

    private Numeric pointBX;

    private Numeric fourthLine2;

    private Numeric lineX;

    private Numeric lineY;

    private Numeric midpointX;

    private final GeometryFormulas builder;

    private TermTriple stepState;

    private Equation lineAB;

    private Equation bisectorAB;

    private Equation perpendicularLineAB;

    private Equation parallelLineAB;

    private Equation lineABReflected;

    private Equation lineAC2;

    private Equation lineAngleBisector2;

    /**
     * Computes the acute angle between two stored lines and records the solution steps.
     */
    public void solveAngleBetweenLines(ConstructionProperty assignment,
            ConstructionProperty firstLine, ConstructionProperty secondLine) {
        Equation firstEquation = getStoredObject(firstLine.ordinal());
        Equation secondEquation = getStoredObject(secondLine.ordinal());

        // Both lines must be complete equations; otherwise nothing is computed and the target is
        // not touched, so beginCalculation and endCalculation stay paired.
        if (Collinearity.isCompleteEquation(firstEquation) && Collinearity.isCompleteEquation(secondEquation)) {
            int target = assignment.ordinal();
            beginCalculation(target);
            MathDocument step = getDocument(target);

            // Cells holding the slope coefficients of both lines.
            int angleFirst = builder.getSlopeIndex(firstLine.ordinal());
            int angleSecond = builder.getSlopeIndex(secondLine.ordinal());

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
                    new Variable(firstSolver.getVariable().getName(), firstSolver.getVariable().getInputs()),
                    firstSolver.getSolutionExpression(), RelationOperator.Equal);

            Equation secondLineExpr = new Equation(secondEquation.getLhs().clone(), secondEquation.getRhs().clone(), secondEquation.getRelation());
            Numeric secondNonZeroExpr = Expression.combine(secondLineExpr.getLhs(), secondLineExpr.getRhs());
            boolean containsY_line2 = ExpressionCheck.containsVariable(secondNonZeroExpr, "y");
            boolean containsX_line2 = ExpressionCheck.containsVariable(secondNonZeroExpr, "x");
            EquationSolver secondSolver = EquationSolver.create(secondLineExpr.getLhs(), secondLineExpr.getRhs(), !containsY_line2);
            ArrayList<MathDocument> steps_line2 = secondSolver.solve();
            Equation lineExpanded_line2 = new Equation(
                    new Variable(secondSolver.getVariable().getName(), secondSolver.getVariable().getInputs()),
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
                    String[] firstLineFormula = builder.buildSumFormula(firstLine.ordinal(), ConstructionProperty.PointZ.ordinal(),
                            firstSlope, firstIntercept, xVariable, yVariable).getFormatted();
                    String[] secondLineFormula = builder.buildSumFormula(secondLine.ordinal(), ConstructionProperty.PointZ.ordinal(),
                            secondSlope, secondIntercept, xVariable, yVariable).getFormatted();
                    setDescription(target,
                            new ExpressionFormatter()
                            .format(Translator.translate("Je\u017celi proste %s i %s nie s\u0105 prostopad\u0142e, to tangens k\u0105ta ostrego %s mi\u0119dzy prostymi wyznaczamy ze wzoru"),
                            firstLineFormula, secondLineFormula, ToolNames.getLabel(target)));
                    step.addEntry(new MathEntry(builder.buildTangentFormula(target, angleFirst, angleSecond)));
                    buildCalculations(target, new int[]{firstLine.ordinal(), secondLine.ordinal()});
                    // Index 1 of the solver's step list is the document shown to the user for each
                    // line; its first entry is labelled with the line's name and its last entry is
                    // flagged.
                    steps_line1.get(1).getEntry(0).setLeftText(labels.get(firstLine.ordinal()));
                    steps_line1.get(1).getLastEntry().setFlagged(true);
                    step.addDocument(steps_line1.get(1));
                    String leftLabelName = labels.get(angleFirst);
                    step.addEntry(new MathEntry(builder.buildValueFormula(angleFirst, aj.getCoefficient()), leftLabelName));
                    steps_line2.get(1).getEntry(0).setLeftText(labels.get(secondLine.ordinal()));
                    steps_line2.get(1).getLastEntry().setFlagged(true);
                    step.addDocument(steps_line2.get(1));
                    String rightLabelName = labels.get(angleSecond);
                    step.addEntry(new MathEntry(builder.buildValueFormula(angleSecond, aj2.getCoefficient()), rightLabelName));
                    step.addEntry(new MathEntry(builder.buildTangentValueFormula(target, angleFirst, angleSecond,
                            aj.getCoefficient(), aj2.getCoefficient())));
                    // (a1 - a2) / (1 + a1 * a2)
                    Expression tangentQuotient = new Expression(Expression.combine(aj.getCoefficient(), aj2.getCoefficient()),
                            Expression.Operator.Division);
                    Numeric tangentValue = tangentQuotient;
                    tangentQuotient.setRight(Expression.sumOf(new Rational(1L),
                            Expression.productOf(aj.getCoefficient(), aj2.getCoefficient())));
                    TrigFunction tgAlpha = new TrigFunction(TrigFunction.Kind.Tg, new Variable("a", ToolNames.getIndices(target)));
                    // The quotient is shown unsimplified first and then simplified, both inside
                    // absolute-value bars, so the user sees each step.
                    step.addEntry(new MathEntry(builder.buildEquationFormula(tgAlpha.toStrings(), TokenTags.wrapBars(tangentValue.toStrings()))));
                    tangentValue.simplify();
                    step.addEntry(new MathEntry(builder.buildEquationFormula(tgAlpha.toStrings(), TokenTags.wrapBars(tangentValue.toStrings()))));
                    // Taking the absolute value makes atan return an angle in [0, 90) degrees,
                    // i.e. the acute angle. For example, tg = 1/2 gives about 26.57 degrees.
                    if (MathUtils.isLess(tangentValue.getValue(), 0.0)) {
                        tangentValue = Expression.negate(tangentValue);
                    }
                    step.addEntry(new MathEntry(builder.buildEquationFormula(tgAlpha.toStrings(), tangentValue.toStrings())));
                    Numeric alpha = Rational.fromDouble(MathUtils.fromRadians(Math.atan(tangentValue.getValue())));
                    alpha.setAngle(true);
                    step.addEntry(new MathEntry(builder.buildValueFormula(target, alpha), 0, 0, TextStyle.NormalBold, -1, null, null, true, EntryType.Result));
                    setCellContent(target, alpha);
                } else {
                    // One line is vertical: tg(90 - alpha) = |a|, i.e. ctg(alpha) = |a|.
                    Expression tgLeftAlpha = new Expression(new Rational(90L), Expression.Operator.Addition);
                    tgLeftAlpha.setRight(Expression.negate(new Variable("a", ToolNames.getIndices(target))));
                    TrigFunction tgAlpha = new TrigFunction(TrigFunction.Kind.Tg, tgLeftAlpha);
                    TrigFunction ctgAlpha = new TrigFunction(TrigFunction.Kind.Ctg, new Variable("a", ToolNames.getIndices(target)));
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
                        step.addEntry(new MathEntry(builder.buildValueFormula(angleFirst, magnitude), leftLabelName));
                    } else {
                        magnitude = null;
                    }
                    steps_line2.get(1).getEntry(0).setLeftText(labels.get(secondLine.ordinal()));
                    steps_line2.get(1).getLastEntry().setFlagged(true);
                    step.addDocument(steps_line2.get(1));
                    if (containsY_line2) {
                        magnitude = aj2.getCoefficient();
                        String rightLabelName = labels.get(angleSecond);
                        step.addEntry(new MathEntry(builder.buildValueFormula(angleSecond, magnitude), rightLabelName));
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
                    String[] leftLabel = builder.buildSumFormula(ConstructionProperty.LineAB.ordinal(), ConstructionProperty.PointZ.ordinal(),
                            thirdLineEquationContent2, thirdLineEquationContent, leftCoef, rightCoef).getFormatted();
                    TextValue conclusion = new ExpressionFormatter()
                            .format(Translator.translate("K\u0105t ostry mi\u0119dzy prost\u0105 %s i prost\u0105 w postaci %s mo\u017cemy wyznaczy\u0107 ze wzoru"),
                            leftLabel, new String[]{"x=c"});
                    step.addEntry(new MathEntry(builder.buildEquationFormula(tgAlpha.toStrings(), TokenTags.wrapBars(ToolNames.getIndices(slopeIndex))), conclusion));
                    step.addEntry(new MathEntry(builder.buildEquationFormula(tgAlpha.toStrings(), TokenTags.wrapBars(magnitude.toStrings()))));
                    if (MathUtils.isLess(magnitude.getValue(), 0.0)) {
                        magnitude = Expression.negate(magnitude);
                    }
                    step.addEntry(new MathEntry(builder.buildLabelFormula(tgAlpha.toStrings(), magnitude, null, false)));
                    TextValue trigIdentity = new ExpressionFormatter().format(Translator.translate("Z w\u0142asno\u015bci funkcji trygonometrycznych wynika, \u017ce"));
                    step.addEntry(new MathEntry(builder.buildLabelFormula(tgAlpha.toStrings(), ctgAlpha, null, false), trigIdentity));
                    step.addEntry(new MathEntry(builder.buildLabelFormula(ctgAlpha.toStrings(), magnitude, null, false)));
                    // Taking 1 / |a| turns ctg into tg. The magnitude cannot be zero here, because
                    // a horizontal line with a vertical one was already classified as
                    // perpendicular. For example, |a| = 1 gives 45 degrees.
                    Numeric alpha = Rational.fromDouble(MathUtils.fromRadians(Math.atan(1.0 / magnitude.getValue())));
                    alpha.setAngle(true);
                    step.addEntry(new MathEntry(builder.buildValueFormula(target, alpha), 0, 0, TextStyle.NormalBold, -1, null, null, true, EntryType.Result));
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
                                    ToolNames.getLabel(firstLine.ordinal()), ToolNames.getLabel(secondLine.ordinal()));
                            angleResult = null;
                        } else {
                            conclusion = new ExpressionFormatter()
                                    .format(Translator.translate("Proste %s i %s sie pokrywaj\u0105, wi\u0119c k\u0105t mi\u0119dzy nimi wynosi 0"),
                                    ToolNames.getLabel(firstLine.ordinal()), ToolNames.getLabel(secondLine.ordinal()));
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
                            step.addEntry(new MathEntry(builder.buildValueFormula(angleFirst, aj.getCoefficient()), leftLabelName));
                            String rightLabelName = labels.get(angleSecond);
                            step.addEntry(new MathEntry(builder.buildValueFormula(angleSecond, aj2.getCoefficient()), rightLabelName));
                            TextValue relationDescriptor = new ExpressionFormatter()
                                    .format(Translator.translate("Proste %s i %s s\u0105 r\u00f3wnoleg\u0142e, poniewa\u017c ich wsp\u00f3\u0142czynniki kierunkowe spe\u0142niaj\u0105 zale\u017cno\u015b\u0107"),
                                    ToolNames.getLabel(firstLine.ordinal()), ToolNames.getLabel(secondLine.ordinal()));
                            step.addEntry(new MathEntry(builder.buildRelationFormula(angleFirst, angleSecond), relationDescriptor));
                            conclusion = new ExpressionFormatter()
                                    .format(Translator.translate("Proste %s i %s s\u0105 r\u00f3wnoleg\u0142e, wi\u0119c si\u0119 nie przecinaj\u0105"),
                                    ToolNames.getLabel(firstLine.ordinal()), ToolNames.getLabel(secondLine.ordinal()));
                            angleResult = null;
                        } else {
                            conclusion = new ExpressionFormatter()
                                    .format(Translator.translate("Proste %s i %s sie pokrywaj\u0105, wi\u0119c k\u0105t mi\u0119dzy nimi wynosi 0"),
                                    ToolNames.getLabel(firstLine.ordinal()), ToolNames.getLabel(secondLine.ordinal()));
                            angleResult = new Rational(0L);
                            angleResult.setAngle(true);
                        }
                    }
                    if (angleResult != null) {
                        step.addEntry(new MathEntry(builder.buildValueFormula(target, angleResult), 0, 0, TextStyle.NormalBold, -1, conclusion, null, true, EntryType.Result));
                        setCellContent(target, angleResult);
                    } else {
                        // When there is no intersection, the cell holds a placeholder variable
                        // with translated text, and the entry shows the empty set.
                        setCellContent(target, new Variable("0s", new String[]{Translator.translate("Brak rozwi\u0105za\u0144")}));
                        markNoSolutions(target);
                        ExpressionSet result = ExpressionSet.empty();
                        step.addEntry(new MathEntry(result.toFormula(ToolNames.getIndices(target)), 0, 0, TextStyle.NormalBold, -1, conclusion, null, true, EntryType.Result));
                    }
                } else if (isPerpendicular) {
                    TextValue conclusion;
                    // One vertical line and one horizontal line need no slope argument; only the
                    // slanted perpendicular pair shows the a1 * a2 = -1 relation.
                    if (!containsY_line1 && !containsX_line2 || !containsX_line1 && !containsY_line2) {
                        conclusion = new ExpressionFormatter()
                                .format(Translator.translate("Proste %s i %s s\u0105 prostopad\u0142e, wi\u0119c przecinaj\u0105 si\u0119 pod k\u0105tem prostym"),
                                ToolNames.getLabel(firstLine.ordinal()), ToolNames.getLabel(secondLine.ordinal()));
                    } else {
                        String leftLabelName = labels.get(angleFirst);
                        step.addEntry(new MathEntry(builder.buildValueFormula(angleFirst, aj.getCoefficient()), leftLabelName));
                        String rightLabelName = labels.get(angleSecond);
                        step.addEntry(new MathEntry(builder.buildValueFormula(angleSecond, aj2.getCoefficient()), rightLabelName));
                        Variable leftCoef = new Variable("a", ToolNames.getIndices(angleFirst));
                        // The second factor is named b with the second slope's subscript, not a.
                        Variable rightCoef = new Variable("b", ToolNames.getIndices(angleSecond));
                        TextValue relationDescriptor = new ExpressionFormatter()
                                .format(Translator.translate("Proste %s i %s s\u0105 prostopad\u0142e, poniewa\u017c ich wsp\u00f3\u0142czynniki kierunkowe spe\u0142niaj\u0105 zale\u017cno\u015b\u0107"),
                                ToolNames.getLabel(firstLine.ordinal()), ToolNames.getLabel(secondLine.ordinal()));
                        Numeric coefficientRel = Expression.productOf(leftCoef, rightCoef);
                        step.addEntry(new MathEntry(builder.buildNegatedFormula(coefficientRel.toStrings(), new Rational(-1L)), relationDescriptor));
                        conclusion = new ExpressionFormatter()
                                .format(Translator.translate("Proste %s i %s s\u0105 prostopad\u0142e, wi\u0119c przecinaj\u0105 si\u0119 pod k\u0105tem prostym"),
                                ToolNames.getLabel(firstLine.ordinal()), ToolNames.getLabel(secondLine.ordinal()));
                    }
                    Rational angleResult = new Rational(90L);
                    angleResult.setAngle(true);
                    step.addEntry(new MathEntry(builder.buildValueFormula(target, angleResult), 0, 0, TextStyle.NormalBold, -1, conclusion, null, true, EntryType.Result));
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
        MathDocument step = getDocument(targetIndex);

        // The coordinate that is shared decides the form of the line: equal x values give a
        // vertical line x = c, and equal y values give a horizontal line y = c.
        String coordinateSymbol = isPointXCoordinate(firstInternal.ordinal()) ? "x" : "y";
        Variable coordinateSymbolName = new Variable(coordinateSymbol);

        buildCalculations(targetIndex,
                new int[]{firstInternal.ordinal(), secondInternal.ordinal()});

        TextValue relationDescriptor = new ExpressionFormatter().format(Translator.translate("R\u00f3wnanie prostej przechodz\u0105cej przez punkty o tej samej wsp\u00f3\u0142rz\u0119dnej %s "),
                new String[][]{coordinateSymbolName.toStrings()});
        step.addEntry(new MathEntry(builder.buildNamedFormula(coordinateSymbolName.toStrings(), firstInternal.ordinal()), relationDescriptor));

        // The value is cloned so that the stored equation does not share its right-hand side with
        // the source cell.
        Equation line = new Equation(coordinateSymbolName, value1.clone(), RelationOperator.Equal);
        setStoredObject(targetIndex, line);

        step.addEntry(new MathEntry(builder.buildEquationFormula(line.getLhs().toStrings(), line.getRhs().toStrings()), null, true, EntryType.Result));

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
        fourthLine2 = null;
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
        stepState.reset();
        angleBetweenLines = null;
        activeStep = null;
        resetComputedPoints();
        super.clear();
    }

}
