package app.equation;

import app.RelationOperator;
import app.Validatable;
import app.geometry.theorem.ExerciseSession;
import app.i18n.Translator;
import calc.expr.EntryType;
import calc.expr.Expression;
import calc.expr.ExpressionCheck;
import calc.expr.ExpressionFormatter;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TokenTags;
import calc.expr.Variable;

import java.util.ArrayList;

public class Circle extends GeometrySolverBase implements Validatable {

    public enum ConstructionType {
        Standard(1000),
        General(2000),
        ThreePoints(3000),
        Tangent(4000),
        TwoPoints(5000),
        MiddlePointAndRadius(6000),
        RadiusAndTwoPoints(7000),
        TranslationByVector(8000),
        ReflectAboutLine(9000),
        ReflectAboutPoint(10000),
        TwoCircles(11000),
        CircleAndLine(12000),
        CircleAndPoint(13000);

        private final int value;

        ConstructionType(int val) { this.value = val; }
    }

    private Numeric pointA, pointBX, extraPointX, pointP, pointQ;
    private Numeric constantTerm, radius, coefficientA, coefficientB, fourthObject;
    private Numeric pointZ;
    private TermTriple helper;

    private final ConstructionType constructionType;
    private final CircleFormulas context;
    private final ExerciseSession expressionFactory;

    private Equation standardForm;
    private Equation equationStore, secondaryResult, bisectorLine;



    public void describeTwoCircles(ConstructionParameter equationTypeStrings,
                                   ConstructionParameter firstCircleEquation,
                                   ConstructionParameter midOfFirstCircle,
                                   ConstructionParameter secondCircleEquation,
                                   ConstructionParameter midOfSecondCircle) {
        Numeric rFirst = getCellContent(midOfFirstCircle.ordinal());
        Numeric rSecond = getCellContent(midOfSecondCircle.ordinal());
        if (rFirst == null || rSecond == null
                || !hasBothCoords(firstCircleEquation.ordinal()) || !hasBothCoords(secondCircleEquation.ordinal()))
            return;
        Numeric firstX = getOriginalX(firstCircleEquation.ordinal());
        Numeric firstY = getOriginalY(firstCircleEquation.ordinal());
        Numeric secondX = getOriginalX(secondCircleEquation.ordinal());
        Numeric secondY = getOriginalY(secondCircleEquation.ordinal());
        int resultCell = equationTypeStrings.ordinal();
        resetSolution(resultCell);
        MathDocument workingDoc = getSolutionDocument(resultCell);
        Variable outcome;
        context.getXCoordinate(resultCell);
        context.getYCoordinate(resultCell);
        setDependencies(resultCell, new int[] {
                firstCircleEquation.ordinal(), midOfFirstCircle.ordinal(),
                secondCircleEquation.ordinal(), midOfSecondCircle.ordinal()});
        // Equal centres are checked before any distance is computed, because for equal centres the
        // distance is zero and the tangency and disjointness tests below could not tell coinciding
        // circles from concentric ones.
        if (Validator.haveSameCoordinates(firstX.getValue(), firstY.getValue(), secondX.getValue(), secondY.getValue())) {
            // With equal centres only the radii decide: equal radii mean one and the same circle,
            // different radii mean concentric circles.
            if (MathUtils.isEqual(rFirst.getValue(), rSecond.getValue())) { // if promienie rowne i środki sa rowne to takie same okregi
                setDescription(resultCell,
                        new ExpressionFormatter().addText(Translator.translate("Okręgi mają takie same równania, więc się pokrywają")));
                // The standard-form equation is shown only when its evaluator is complete, so a
                // coinciding pair with no derived standard form still gets a description and an
                // outcome.
                if (getEvaluator(ConstructionParameter.StandardFormEquation.ordinal()).isComplete())
                   workingDoc.addEntry(new MathEntry(context.formatEquation(
                           getEvaluator(ConstructionParameter.StandardFormEquation.ordinal()).getLhs().toStrings(),
                           getEvaluator(ConstructionParameter.StandardFormEquation.ordinal()).getRhs(),
                           null, false)));
                outcome = new Variable("sl", new String[]{Translator.translate("Okręgi się pokrywają")});
            } else { // okregi wspolsrodkowe
                setDescription(resultCell,
                        new ExpressionFormatter().addText(Translator.translate("Okręgi mają ten sam środek i różne promienie, więc są współśrodkowe")));
                workingDoc.addEntry(new MathEntry(context.formatCellsEqual(firstCircleEquation.ordinal(), secondCircleEquation.ordinal())));
                workingDoc.addEntry(new MathEntry(context.formatCellsRelation(midOfFirstCircle.ordinal(), midOfSecondCircle.ordinal(),
                        RelationOperator.NotEqual)));
                outcome = new Variable("sl", new String[]{Translator.translate("Okręgi są współśrodkowe")});
            }
        } else {
            Numeric distance;
            // The distance between the centres is computed into its own cell first, and its
            // solution steps are copied here, so that the comparisons below read a value the
            // document has already shown.
            addVectors(ConstructionParameter.DistanceBetweenTwoCenters.ordinal(), firstCircleEquation.ordinal(), secondCircleEquation.ordinal());
            workingDoc.appendDocument(getSolutionDocument(ConstructionParameter.DistanceBetweenTwoCenters.ordinal()));
            distance = getCellContent(ConstructionParameter.DistanceBetweenTwoCenters.ordinal());
            Variable r = new Variable("r", Formatter.labelOf(midOfFirstCircle.ordinal()));
            Variable p = new Variable("p", Formatter.labelOf(midOfSecondCircle.ordinal()));
            // The difference of the radii is made non-negative, for example 3 - 5 = -2 becomes 2,
            // so it can be compared with the distance as the absolute value |r - p|.
            Numeric difference = Expression.subtract(rFirst, rSecond);
            if (MathUtils.isLess(difference.getValue(), 0.0))
                difference = Expression.negate(difference);
            Numeric sum = Expression.add(rFirst, rSecond);
            // These are symbolic labels for display only; the numeric comparisons use sum and
            // difference.
            String[] abs = TokenTags.wrapBars(Expression.subtract(r, p).toStrings());
            String[] sum_st = Expression.add(r, p).toStrings();

            // The branches must stay in this order. Each test assumes the ones before it failed,
            // and the final else is reached only when |r - p| < d < r + p. For example, r = 5, p =
            // 3 and d = 4 gives 2 < 4 < 8, so the circles meet in two points.
            if (MathUtils.isGreater(distance.getValue(), sum.getValue())) { // rozlaczne zewnetrznie
                workingDoc.addEntry(new MathEntry(context.formatValue(sum_st, sum)));
                workingDoc.addEntry(new MathEntry(context.formatCellRelation(ConstructionParameter.DistanceBetweenTwoCenters.ordinal(),
                        sum_st, RelationOperator.GreaterThan)));
                outcome = new Variable("sl", new String[]{Translator.translate("Okręgi są rozłączne zewnętrznie")});
            } else if (MathUtils.isEqual(distance.getValue(), sum.getValue())) { // wsplne zewnetrznie
                workingDoc.addEntry(new MathEntry(context.formatValue(sum_st, sum)));
                workingDoc.addEntry(new MathEntry(context.formatCellRelation(ConstructionParameter.DistanceBetweenTwoCenters.ordinal(),
                        sum_st, RelationOperator.Equal)));
                outcome = new Variable("sl", new String[]{Translator.translate("Okręgi są styczne zewnętrznie")});
            } else if (MathUtils.isEqual(distance.getValue(), difference.getValue())) { // styczne wewnetrznie
                workingDoc.addEntry(new MathEntry(context.formatValue(abs, difference)));
                workingDoc.addEntry(new MathEntry(context.formatCellRelation(ConstructionParameter.DistanceBetweenTwoCenters.ordinal(),
                        abs, RelationOperator.Equal)));
                outcome = new Variable("sl", new String[]{Translator.translate("Okręgi są styczne wewnętrznie")});
            } else if (MathUtils.isLess(distance.getValue(), difference.getValue())) { // rozlaczne wewnetrznie
                workingDoc.addEntry(new MathEntry(context.formatValue(abs, difference)));
                workingDoc.addEntry(new MathEntry(context.formatCellRelation(ConstructionParameter.DistanceBetweenTwoCenters.ordinal(),
                        abs, RelationOperator.LessThan)));
                outcome = new Variable("sl", new String[]{Translator.translate("Okręgi są rozłączne wewnętrznie")});
            } else { // przecinaja sie w dwoch punktach
                workingDoc.addEntry(new MathEntry(context.formatValue(abs, difference)));
                workingDoc.addEntry(new MathEntry(context.formatValue(sum_st, sum)));
                workingDoc.addEntry(new MathEntry(context.formatChainedRelation(abs,
                        context.formatCellRelation(ConstructionParameter.DistanceBetweenTwoCenters.ordinal(), sum_st,
                                RelationOperator.LessThan), RelationOperator.LessThan)));
                outcome = new Variable("sl", new String[]{Translator.translate("Okręgi mają dwa punkty wspólne")});
            }
        }
        // Every branch above assigns outcome, so the cell always receives a result once both
        // circles are fully given.
        setCellContent(resultCell, outcome);
        workingDoc.addEntry(new MathEntry(outcome.toStrings()));
        finishSolution(resultCell);
    }

    /**
     * The given and computed cells are gathered into a known list that each step reads. The loop
     * runs until a whole pass derives nothing new, so a value that depends on one derived later in
     * the same pass is still found on a later pass.
     */
    @Override
    protected void recalculateAll() {

        boolean deriveSuccess;
        resetCalculation();
        ArrayList<Integer> known_list  = new ArrayList<>(givenCells);
        known_list.addAll(new ArrayList<>(computedCells));
        // repeat until no further value can be derived
        do { deriveSuccess = false;
            // Each tryDeriveStep is tried on every pass. A success marks the cell and sets the
            // flag, and that forces one more pass.
            if (tryDeriveStep(ConstructionParameter.Root0, known_list)) {
                markCalculated(ConstructionParameter.Root0.ordinal());
                deriveSuccess = true;
            }

            if (tryDeriveStep(ConstructionParameter.CoefficientGeneralA, known_list)) {
                markCalculated(ConstructionParameter.CoefficientGeneralA.ordinal());
                deriveSuccess = true;
            }
            if (tryDeriveStep(ConstructionParameter.CoefficientGeneralB, known_list)) {
                markCalculated(ConstructionParameter.CoefficientGeneralB.ordinal());
                deriveSuccess = true;
            }
            if (tryDeriveStep(ConstructionParameter.CoefficientGeneralC, known_list)) {
                markCalculated(ConstructionParameter.CoefficientGeneralC.ordinal());
                deriveSuccess = true;
            }
            // A derived diameter also marks perimeter and area as calculated, since both follow
            // from it.
            if (tryDeriveStep(ConstructionParameter.Diameter, known_list)) {
                markCalculated(ConstructionParameter.Diameter.ordinal());
                markCalculated(ConstructionParameter.Perimeter.ordinal());
                markCalculated(ConstructionParameter.Area.ordinal());
                deriveSuccess = true;
            }
            // For reflections and translation the radius step is skipped, so the radius is not
            // derived through this path for those construction types.
            if (constructionType != ConstructionType.ReflectAboutPoint
                    && constructionType != ConstructionType.ReflectAboutLine
                    && constructionType != ConstructionType.TranslationByVector) {
                if (tryDeriveStep(ConstructionParameter.Radius, known_list)) {
                    markCalculated(ConstructionParameter.Radius.ordinal());
                    // A cell the user gave is not overwritten by the value that follows from the
                    // radius; only cells that were not given are marked as calculated.
                    if (!givenCells.contains(ConstructionParameter.Diameter.ordinal()))
                        markCalculated(ConstructionParameter.Diameter.ordinal());
                    if (!givenCells.contains(ConstructionParameter.Perimeter.ordinal()))
                        markCalculated(ConstructionParameter.Perimeter.ordinal());
                    if (!givenCells.contains(ConstructionParameter.Area.ordinal()))
                        markCalculated(ConstructionParameter.Area.ordinal());
                    deriveSuccess = true;
                }
            }
            if (tryDeriveStep(ConstructionParameter.PointX, known_list)) {
                markCalculated(ConstructionParameter.PointX.ordinal());
                deriveSuccess = true;
            }
            if (tryDeriveStep(ConstructionParameter.PointY, known_list)) {
                markCalculated(ConstructionParameter.PointY.ordinal());
                deriveSuccess = true;
            }
            // For the standard construction, the general form also supplies the general
            // coefficients, so they are marked as calculated along with it.
            if (tryDeriveStep(ConstructionParameter.GeneralFormEquation, known_list)) {
                markCalculated(ConstructionParameter.GeneralFormEquation.ordinal());
                if (constructionType == ConstructionType.Standard) {
                    markCalculated(ConstructionParameter.CoefficientGeneralA.ordinal());
                    markCalculated(ConstructionParameter.CoefficientGeneralB.ordinal());
                    markCalculated(ConstructionParameter.CoefficientGeneralC.ordinal());
                }
                deriveSuccess = true;
            }

            // Which extra cells the standard form supplies depends on the construction type. Three
            // points and general form also yield the radius, while radius and two points already
            // have it.
            if (tryDeriveStep(ConstructionParameter.StandardFormEquation, known_list)) {
                markCalculated(ConstructionParameter.StandardFormEquation.ordinal());
                if (constructionType == ConstructionType.ThreePoints) {
                    markCalculated(ConstructionParameter.Radius.ordinal());
                    markCalculated(ConstructionParameter.Midpoint.ordinal());
                    markCalculated(ConstructionParameter.MidpointX.ordinal());
                    markCalculated(ConstructionParameter.MidpointY.ordinal());
                } else if (constructionType == ConstructionType.General) {
                    markCalculated(ConstructionParameter.Midpoint.ordinal());
                    markCalculated(ConstructionParameter.MidpointX.ordinal());
                    markCalculated(ConstructionParameter.MidpointY.ordinal());
                    markCalculated(ConstructionParameter.CoefficientA.ordinal());
                    markCalculated(ConstructionParameter.CoefficientB.ordinal());
                    markCalculated(ConstructionParameter.Radius.ordinal());
                } else if (constructionType == ConstructionType.RadiusAndTwoPoints) {
                    markCalculated(ConstructionParameter.Midpoint.ordinal());
                    markCalculated(ConstructionParameter.MidpointX.ordinal());
                    markCalculated(ConstructionParameter.MidpointY.ordinal());
                    markCalculated(ConstructionParameter.CoefficientA.ordinal());
                    markCalculated(ConstructionParameter.CoefficientB.ordinal());
                }
                deriveSuccess = true;
            }

            // Only the steps for the current construction type run here, so cells that belong to
            // other constructions are never derived.
            if (constructionType == ConstructionType.Tangent) {
                if (tryDeriveStep(ConstructionParameter.TangentLine, known_list)) {
                    markCalculated(ConstructionParameter.TangentLine.ordinal());
                    deriveSuccess = true; }
            } else if (constructionType == ConstructionType.ReflectAboutPoint) {
                if (tryDeriveStep(ConstructionParameter.PointB, known_list)) {
                    markCalculated(ConstructionParameter.PointB.ordinal());
                    markCalculated(ConstructionParameter.PointBX.ordinal());
                    markCalculated(ConstructionParameter.PointBY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.Midpoint, known_list)) {
                    markCalculated(ConstructionParameter.Midpoint.ordinal());
                    markCalculated(ConstructionParameter.MidpointX.ordinal());
                    markCalculated(ConstructionParameter.MidpointY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.PointA, known_list)) {
                    markCalculated(ConstructionParameter.PointA.ordinal());
                    markCalculated(ConstructionParameter.PointAX.ordinal());
                    markCalculated(ConstructionParameter.PointAY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.ReflectedStandardFormEquation, known_list)) {
                    markCalculated(ConstructionParameter.ReflectedStandardFormEquation.ordinal());
                    deriveSuccess = true; }
            } else if (constructionType == ConstructionType.ReflectAboutLine) {
                if (tryDeriveStep(ConstructionParameter.PointB, known_list)) {
                    markCalculated(ConstructionParameter.PointB.ordinal());
                    markCalculated(ConstructionParameter.PointBX.ordinal());
                    markCalculated(ConstructionParameter.PointBY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.Midpoint, known_list)) {
                    markCalculated(ConstructionParameter.Midpoint.ordinal());
                    markCalculated(ConstructionParameter.MidpointX.ordinal());
                    markCalculated(ConstructionParameter.MidpointY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.PointA, known_list)) {
                    markCalculated(ConstructionParameter.PointA.ordinal());
                    markCalculated(ConstructionParameter.PointAX.ordinal());
                    markCalculated(ConstructionParameter.PointAY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.BisectorLine, known_list)) {
                    markCalculated(ConstructionParameter.BisectorLine.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.RandomLine, known_list)) {
                    markCalculated(ConstructionParameter.RandomLine.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.ReflectedStandardFormEquation, known_list)) {
                    markCalculated(ConstructionParameter.ReflectedStandardFormEquation.ordinal());
                    deriveSuccess = true; }
            } else if (constructionType == ConstructionType.TranslationByVector) {
                if (tryDeriveStep(ConstructionParameter.PointB, known_list)) {
                    markCalculated(ConstructionParameter.PointB.ordinal());
                    markCalculated(ConstructionParameter.PointBX.ordinal());
                    markCalculated(ConstructionParameter.PointBY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.Midpoint, known_list)) {
                    markCalculated(ConstructionParameter.Midpoint.ordinal());
                    markCalculated(ConstructionParameter.MidpointX.ordinal());
                    markCalculated(ConstructionParameter.MidpointY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.VectorU, known_list)) {
                    markCalculated(ConstructionParameter.VectorU.ordinal());
                    markCalculated(ConstructionParameter.VectorUX.ordinal());
                    markCalculated(ConstructionParameter.VectorUY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.ReflectedStandardFormEquation, known_list)) {
                    markCalculated(ConstructionParameter.ReflectedStandardFormEquation.ordinal());
                    deriveSuccess = true; }
            } else if (constructionType == ConstructionType.TwoCircles) {
                if (tryDeriveStep(ConstructionParameter.PointA, known_list)) {
                    markCalculated(ConstructionParameter.PointA.ordinal());
                    markCalculated(ConstructionParameter.PointAX.ordinal());
                    markCalculated(ConstructionParameter.PointAY.ordinal());
                    deriveSuccess = true; }
                // The standard form is tried again inside this branch as well as above it, so
                // that, within the same pass, the cells that depend on it can use it.
                if (tryDeriveStep(ConstructionParameter.StandardFormEquation, known_list)) {
                    markCalculated(ConstructionParameter.StandardFormEquation.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.ReflectedStandardFormEquation, known_list)) {
                    markCalculated(ConstructionParameter.ReflectedStandardFormEquation.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.DescriptiveCondition, known_list)) {
                    markCalculated(ConstructionParameter.DescriptiveCondition.ordinal());
                    deriveSuccess = true; }
            } else if (constructionType == ConstructionType.CircleAndLine) {
                if (tryDeriveStep(ConstructionParameter.PointA, known_list)) {
                    markCalculated(ConstructionParameter.PointA.ordinal());
                    markCalculated(ConstructionParameter.PointAX.ordinal());
                    markCalculated(ConstructionParameter.PointAY.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.StandardFormEquation, known_list)) {
                    markCalculated(ConstructionParameter.StandardFormEquation.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.DescriptiveCondition, known_list)) {
                    markCalculated(ConstructionParameter.DescriptiveCondition.ordinal());
                    deriveSuccess = true; }
            } else if (constructionType == ConstructionType.CircleAndPoint) {
                if (tryDeriveStep(ConstructionParameter.StandardFormEquation, known_list)) {
                    markCalculated(ConstructionParameter.StandardFormEquation.ordinal());
                    deriveSuccess = true; }
                if (tryDeriveStep(ConstructionParameter.DescriptiveCondition, known_list)) {
                    markCalculated(ConstructionParameter.DescriptiveCondition.ordinal());
                    deriveSuccess = true; }
            }
            // Newly computed cells are added only at the end of a pass, so cells derived during
            // this pass become usable by the steps on the next one. The known list can hold
            // duplicate entries.
            known_list.addAll(new ArrayList<>(computedCells));
        } while (deriveSuccess);
    }

    /**
     * Builds the general form x^2 + y^2 + Dx + Ey + C = 0 from coefficientA, coefficientB and the
     * radius. It returns without output if any of the three is missing.
     */
    public void computeFromCoefficients() {
        if (coefficientA == null || coefficientB == null || radius == null)
            return;
        int resultCell = ConstructionParameter.GeneralFormEquation.ordinal();
        resetSolution(resultCell);
        MathDocument workingDoc = getSolutionDocument(resultCell);
        workingDoc.addEntry(new MathEntry(context.generalFormTemplate()));
        // When a coefficient is an operator, its linear term is set to 0 instead of being doubled.
        // Otherwise it is multiplied by 2, so a = 3 gives 6.
        pointP = coefficientA.isOperator()? new Rational(0L) : Expression.multiply(coefficientA, new Rational(2L));
        pointQ = coefficientB.isOperator()? new Rational(0L) : Expression.multiply(coefficientB, new Rational(2L));
        // The constant term is a^2 + b^2 - r^2. For example, a = 1, b = 2 and r = 3 give 1 + 4 - 9
        // = -4.
        constantTerm = Expression.sum(Expression.power(coefficientA, new Fraction(2L)),
                Expression.power(coefficientB, new Fraction(2L)),
                Expression.negate(Expression.power(radius, new Fraction(2L))));
        Equation result = buildGeneralEquation(pointP, pointQ, constantTerm, null, null);
        setEvaluator(resultCell, result);
        workingDoc.addEntry(new MathEntry(context.formatEquation(result.getLhs().toStrings(),
                result.getRhs(), null, false), EntryType.Result));
        finishSolution(resultCell);
    }

    /**
     * This returns null until the standard form is complete, so callers must handle a missing
     * result.
     */
    public Numeric getCircleResult() {
        return standardForm.isComplete() ? standardForm.getRhs() : null;
    }

    /**
     * Intersects a line equation with the circle given by a centre point and a radius. The line is
     * first solved for one variable, and the result is then substituted into the circle equation.
     */
    public void solveBySubstitution(ConstructionParameter resultCell,
                                    ConstructionParameter pointCell,
                                    ConstructionParameter radiusCell,
                                    ConstructionParameter equationCell) {
        Numeric radiusValue = getCellContent(radiusCell.ordinal());
        Equation inputCircleEq = getEvaluator(equationCell.ordinal());
        // Nothing is produced unless the radius, both coordinates of the point and the line
        // equation are present.
        if (radiusValue == null || !hasBothCoords(pointCell.ordinal())
                || !Validator.isDefined(inputCircleEq))
            return;
        Numeric px = getOriginalX(pointCell.ordinal());
        Numeric py = getOriginalY(pointCell.ordinal());
        int resultIndex = resultCell.ordinal();
        resetSolution(resultIndex);
        MathDocument workingDoc = getSolutionDocument(resultIndex);
        // The equation is copied, so that solving it does not change the evaluator stored in the
        // equation cell.
        Equation inputEq = new Equation(inputCircleEq.getLhs().clone(),
                inputCircleEq.getRhs().clone(), inputCircleEq.getRelation());
        // If the line contains y, it is solved for y. Otherwise it is a vertical line such as x =
        // 2, and it is solved for x.
        boolean yVarEquation = ExpressionCheck.containsVariable(Expression.subtract(inputEq.getLhs(), inputEq.getRhs()), "y");
        EquationSolver subst = EquationSolver.create(inputEq.getLhs(), inputEq.getRhs(), !yVarEquation);
        ArrayList<MathDocument> subInfo = subst.solve();
        Equation solutionLine = new Equation(new Variable(subst.getVariables().getName(), subst.getVariables().getLabels()),
                subst.getSolutionExpression(), RelationOperator.Equal);
        setDependencies(resultIndex, new int[] {pointCell.ordinal(), radiusCell.ordinal(), equationCell.ordinal()});
        // The solve method returns a list of documents, and the one at index 1 holds the steps
        // that are shown here. Its first entry is labelled with the name of the equation cell, and
        // its last entry is flagged.
        subInfo.get(1).getEntry(0).setLeftText(cellLabels.get(equationCell.ordinal()));
        subInfo.get(1).getLastEntry().setFlagged(true);
        workingDoc.addDocument(subInfo.get(1));
        Equation circleEq = buildStandardEquation(px, py, radiusValue, null, null, false, true);
        // The coordinate labels are substituted with plain variables of the same name, so that the
        // system solver sees x and y as unknowns.
        circleEq.setLhs(circleEq.getLhs().substitute(context.getXLabel(),
                new Variable(context.getXLabel(), new String[]{context.getXLabel()})));
        circleEq.setLhs(circleEq.getLhs().substitute(context.getYLabel(),
                new Variable(context.getYLabel(), new String[]{context.getYLabel()})));
        workingDoc.addEntry(new MathEntry(context.formatValue(circleEq.getLhs().toStrings(), circleEq.getRhs()),
                cellLabels.get(ConstructionParameter.StandardFormEquation.ordinal())));

        workingDoc.getLastEntry().setRightText(Translator.translate("Rozwiązujemy układ równań"));
        // rozwiazanie ukladu rownan
        EquationSolver2 solverExpr = new EquationSolver2(false);
        solverExpr.setShowOptions(false);
        solverExpr.setLeftSide1(solutionLine.getLhs()); // rownanie prostej
        solverExpr.setRightSide1(solutionLine.getRhs());
        solverExpr.setLeftSide2(circleEq.getLhs()); // rownanie okregu
        solverExpr.setRightSide2(circleEq.getRhs());
        solverExpr.solveBySubstitution();
        workingDoc.appendDocument(solverExpr.getSolutionDocument(EquationSolver2.SolveMethod.BySubstitution.getId()));
        // When the system has no solution, only the text is stored, and the coordinate cells are
        // left as they are.
        if (!solverExpr.hasSolution()) {
            final String noSolutionText = Translator.translate("Brak rozwiązań");
            workingDoc.appendEntry(new MathEntry(new String[]{noSolutionText}, 0, 0));
            putSolutionText(resultIndex, noSolutionText);
        } else {
            // The first intersection point is always stored. The second one exists only when the
            // solver reports step results, for example when the line crosses the circle in two
            // points.
            Numeric rxExpr = solverExpr.getResultXValue();
            Numeric ryExpr = solverExpr.getResultYValue();
            setCellContent(context.getXCoordinate(resultIndex), rxExpr);
            setCellContent(context.getYCoordinate(resultIndex), ryExpr);
            Numeric rxSteps = null, rySteps = null;
            if (solverExpr.hasStepResults()) {
                rxSteps = solverExpr.getSecondaryCell(CoefficientSlot.ResultX.ordinal());
                rySteps = solverExpr.getSecondaryCell(CoefficientSlot.ResultY.ordinal());
                setPointX(context.getXCoordinate(resultIndex), rxSteps);
                setPointX(context.getYCoordinate(resultIndex), rySteps);
            }
            workingDoc.addEntry(new MathEntry(
                    context.formatPoint(resultIndex, rxExpr, ryExpr), EntryType.Result));
            // A second point is listed only if one was obtained. For a tangent line, a single
            // point is shown.
            if (rxSteps != null) {
                workingDoc.addEntry(new MathEntry(
                        context.formatPoint(resultIndex, rxSteps, rySteps), EntryType.Result));
            }
        }
        finishSolution(resultIndex);
    }

}
