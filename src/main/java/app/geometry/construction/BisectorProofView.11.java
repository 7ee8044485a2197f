package app.geometry.construction;

import app.ExpressionToken;
import app.PolynomialFormatter;
import app.RelationOperator;
import app.Validatable;
import app.geometry.VariableTokens;
import app.equation.Equation;
import app.equation.EquationSolver;
import app.equation.GeometrySolverBase;
import app.equation.line.LineSolver;
import calc.expr.EntryType;
import app.geometry.expr.Expression;
import app.geometry.expr.ExpressionFormatter;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TextValue;
import calc.expr.TokenTags;
import calc.expr.Variable;
import app.geometry.theorem.Theorem;
import app.geometry.theorem.TheoremLabels;
import app.i18n.Translator;

import java.util.ArrayList;

public class BisectorProofView extends GeometrySolverBase implements Validatable {

    private Numeric auxLineC;
    private Numeric distanceCondition;
    private Numeric lineAC;
    private Numeric midpointCondition;
    private Numeric angleBetweenLines;
    private Numeric distanceBetweenLines;
    private Numeric descriptiveCondition2;
    private Numeric lineY;

    private final GeometryFormulas builder;

    private Equation bisectorAB;

    private Equation lineAC2;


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
            VariableTokens exp = new VariableTokens();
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

                d.addEntry(new MathEntry(builder.buildDistanceFormula(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(),
                                                            line.ordinal(), pointOrder)));

                d.addEntry(new MathEntry(builder.buildDistanceFormulaWithSubstitutions(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(),
                                                            line.ordinal(), pointOrder, x, y, ls.getA(), ls.getB(), ls.getC(), null)));

                d.addEntry(new MathEntry(builder.buildSetupEquation(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), q)));


                d.addEntry(new MathEntry(builder.buildTermEquation(q, distanceContent, null, false)));

                setLastTermText(currentPoint, Translator.translate("Opuszczamy wartość bezwzględną i otrzymujemy 2 równania"));

                d.addEntry(new MathEntry(builder.buildTermEquation(eqFracS, distanceContent, null, false)));

                d.addEntry(new MathEntry(builder.buildTermEquation(eqFracS, distanceContentABS, null, false)));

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
                    d.addEntry(new MathEntry(builder.buildResultFormula(abs.ordinal(), solution)));
                    d.addEntry(new MathEntry(builder.buildFinalEquation(currentPoint, yType ? solution : oppositeXYContent, yType ? oppositeXYContent : solution), EntryType.Result));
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
                    d.addEntry(new MathEntry(builder.buildResultFormula(abs.ordinal(), solution)));
                    d.addEntry(new MathEntry(builder.buildFinalEquation(currentPoint, yType ? solution : oppositeXYContent, yType ? oppositeXYContent : solution), EntryType.Result));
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
     * Finds the missing coordinate of a point that lies on a horizontal or vertical line, given
     * its other coordinate.
     */
    public void solvePointCoordinate(ConstructionProperty line, ConstructionProperty point) {
        Equation itemC = getStoredObject(point.ordinal());

        int oppositeXY = builder.mapCoordinateToOppositeCoordinate(line.ordinal());
        Numeric itemA = getCellContent(oppositeXY);

        boolean yType   = isPointXCoordinate(line.ordinal());

        // The line must suit the coordinate being solved: vertical when solving x, horizontal when
        // solving y. Any other line leaves the cell untouched.
        boolean verticalLine = yType && geometry.isVerticalLine(itemC);

        boolean horizontalLine = !yType && geometry.isHorizontalLine(itemC);

        if ((horizontalLine || verticalLine) && geometry.isDefinedLine(itemC) && itemA != null) {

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
            md0.addEntry(new MathEntry(builder.buildEquationLhsRhs(itemC.getLhs().toStrings(), itemC.getRhs().toStrings())));

            EquationSolver es = EquationSolver.create(l, r, yType);

            ArrayList nl = es.solve();

            TextValue expression = new ExpressionFormatter()
                    .format(Translator.translate("Wstawiamy do równania podaną współrzędną punktu %s"),
                                   new String[][]{Indexes.rowsFor(currentPoint)});

            // The first step entry of the solver document gets the explanation text attached on
            // its right side.
            MathEntry mn = (MathEntry) ((MathDocument) nl.get(1)).getEntries().get(0);
            mn.setRightValue(expression);

            md0.addDocument((MathDocument) nl.get(1));

            Numeric solution;

            if (es.hasSolution()) {
                solution = es.getSolutionExpression();
                md0.addEntry(new MathEntry(builder.buildResultFormula(line.ordinal(), solution)));
                Numeric x = yType ? solution : itemA;
                Numeric y = yType ? itemA : solution;
                md0.addEntry(new MathEntry(builder.buildFinalEquation(currentPoint, x, y), EntryType.Result));

            } else {
                // A complete solve with no single solution means every value fits, for example
                // when the equation reduces to 0 = 0.
                if (es.isComplete())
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

            d.addEntry(new MathEntry(builder.buildResultFormula(axMx.ordinal(), f), EntryType.Result));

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

        VariableTokens expression = new VariableTokens();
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
        addCalculation(currentPoint, new MathEntry(builder.buildDistanceFormulaPartial(firstPoint, secondPoint, null, null, null, null, null, false)));
        setLastTermLabel(currentPoint, TheoremLabels.theoremName(Theorem.DistanceBeetweenTwoPoints));
        setLastTermText(currentPoint, Translator.translate("Wstawiamy do równania współrzędne punktów i długość odcinka"));


        Equation e = builder.buildDistanceFormulaPartial(firstPoint, secondPoint, firstX, firstY, secondX, secondY, rValue, false);
        // The simplified equation is what the solver receives.
        Numeric nl = e.simplify();

        EquationSolver es = EquationSolver.fromExpression(nl, new PolynomialFormatter());
        es.setDisplayVariables(expression);

        ArrayList de = es.solve();

        d.addDocument((MathDocument) de.get(1));


        Numeric solution;
        Numeric xs = null;


        // A single solution goes straight to the cell.
        if (es.hasSolution()) {
            solution = es.getSolutionExpression();
            d.addEntry(new MathEntry(builder.buildResultFormula(axPX.ordinal(), solution)));
            Numeric xx = yType ? solution : dymension;
            Numeric yy = yType ? dymension : solution;
            d.addEntry(new MathEntry(builder.buildFinalEquation(currentPoint, xx, yy), EntryType.Result));

        } else if (es.isComplete() && es.isFactorable() && es.getConditionList().isNonEmpty() && es.getConditionList().getItems().size() == 2) {
            // two possible positions of the point
            d.addEntry(new MathEntry(SolutionNotes.twoSolutions(), EntryType.Text));
            // Factoring gave exactly two roots. The first root becomes the cell value and the
            // second becomes the alternative point.
            solution = (Numeric) es.getConditionList().getItems().get(0);
            d.addEntry(new MathEntry(builder.buildResultFormula(axPX.ordinal(), solution)));
            Numeric xx = yType ? solution : dymension;
            Numeric yy = yType ? dymension : solution;
            d.addEntry(new MathEntry(builder.buildFinalEquation(currentPoint, xx, yy), EntryType.Result));


            xs = (Numeric) es.getConditionList().getItems().get(1);
            d.addEntry(new MathEntry(builder.buildResultFormula(axPX.ordinal(), xs)));
            xx = yType ? xs : dymension;
            yy = yType ? dymension : xs;
            d.addEntry(new MathEntry(builder.buildFinalEquation(currentPoint, xx, yy), EntryType.Result));

        } else {
            // Infinitely many solutions and no solutions are marked differently on the point.
            if (es.isComplete()) {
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

            d.addEntry(new MathEntry(builder.buildAbsoluteValueFormulaWithOptions(xyPoint.ordinal(),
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

            d.addEntry(new MathEntry(builder.buildResultFormula(xyPoint.ordinal(), result), EntryType.Result));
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

}
