package app.core.equation;

import app.PolynomialFormatter;
import app.RelationOperator;
import app.TermTable;
import app.Validatable;
import app.equation.line.LineSolver;
import calc.expr.EntryType;
import calc.expr.Expression;
import app.core.expr.ExpressionFormatter;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import app.core.expr.Rational;
import calc.expr.TextValue;
import calc.expr.TokenTags;
import calc.expr.Variable;
import app.i18n.Translator;

import java.util.ArrayList;

/**
 * Circle solver: holds the centre, radius, points and derived values of one circle and writes the
 * explanation steps for each ConstructionType into per-cell documents.
 */
public class Circle extends GeometrySolverBase implements Validatable {
    private Numeric centerX;
    private Numeric centerY;
    private Numeric diameter;
    private Numeric area;
    private Numeric pointX;
    private Numeric pointY;
    private Numeric secondPointX;
    private Numeric secondPointY;
    private Numeric thirdPointX;
    private Numeric thirdPointY;
    private Numeric radius;
    private Numeric perimeter;
    private Numeric distance;
    private Numeric vectorX;
    private Numeric vectorY;
    private Numeric slope;
    private Numeric intercept;
    private final ConstructionType constructionType;
    private final StepBuilder context;
    private Equation equation;
    private Equation bisectorLine;

    /**
     * Each construction kind carries a distinct code, spaced in steps of 1000.
     */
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

        private final int code;

        ConstructionType(int code) {
            this.code = code;
        }
    }

    // Builds the tangent lines to the circle through the given point, with the explanation steps.
    public void constructTangentFromPoint(ConicPart partA, ConicPart partB, ConicPart pointPart) {
        int aIndex = ConicPart.CoefficientA.ordinal();
        int bIndex = ConicPart.CoefficientB.ordinal();
        Numeric aValue = getCellContent(aIndex);
        Numeric bValue = getCellContent(bIndex);
        ConicPart radiusPart = ConicPart.Radius;
        Numeric radiusValue = getCellContent(radiusPart.ordinal());
        // Without the centre coordinates or the radius nothing can be computed, so the method
        // returns before any document is started.
        if (aValue == null || bValue == null || radiusValue == null) {
            return;
        }
        // Both point coordinates are needed; returning here also happens before beginCalculation,
        // so no open calculation is left behind.
        if (!hasBothCoords(pointPart.ordinal())) {
            return;
        }

        Numeric pointXValue = getOriginalX(pointPart.ordinal());
        Numeric pointYValue = getOriginalY(pointPart.ordinal());
        int resultCell = partA.ordinal();
        // Every branch below that finishes normally reaches endCalculation; the early returns
        // inside the outside-point branch leave it unclosed.
        beginCalculation(resultCell);
        MathDocument document = getDocumentFor(resultCell);
        // Squared distance from the point to the centre (a, b), compared with r² so no square root
        // is taken; e.g. point (4, 0), centre (0, 0), r = 3 gives 16 against 9, so the point is
        // outside.
        Numeric distanceSquared = Expression.add(
                Expression.pow(Expression.add(pointXValue, Expression.negate(aValue)), new Fraction(2)),
                Expression.pow(Expression.add(pointYValue, Expression.negate(bValue)), new Fraction(2)));
        Numeric radiusSquared = Expression.pow(radiusValue, new Fraction(2));
        document.appendEntry(new MathEntry(describeForType(ConstructionType.Standard)));
        document.appendEntry(new MathEntry(context.buildPointEquation(pointPart.ordinal(), pointXValue, pointYValue)));
        TextValue pointLabel = new ExpressionFormatter().format(
                Translator.translate("Wstawiamy do równania współrzędne punktu %s"),
                formatter.formatPoint(pointPart.ordinal()));
        document.appendEntry(new MathEntry(
                buildPointLines(aValue, bValue, radiusValue, pointXValue, pointYValue, false, false),
                pointLabel));
        document.appendEntry(new MathEntry(
                buildPointLines(aValue, bValue, radiusValue, pointXValue, pointYValue, true, false)));

        // Equality is tested through MathUtils.isEqual on the numeric values, not by comparing the
        // expressions.
        if (MathUtils.isEqual(distanceSquared.getValue(), radiusSquared.getValue())) {
            // The point lies on the circle: a single tangent through it
            document.appendEntry(new MathEntry(
                    context.buildResultLine(distanceSquared.toStrings(), radiusSquared)));
            document.appendEntry(new MathEntry(new String[] { Translator.translate("Punkt leży na okręgu") }, 0, 0));
            TextValue lineLabel = new ExpressionFormatter().format(
                    Translator.translate("Równanie stycznej przechodzącej przez punkt"));
            document.appendEntry(new MathEntry(
                    context.buildStandardForm(pointPart.ordinal()),
                    lineLabel));
            // When b equals the point's y, the tangent at that point is vertical, so the solver is
            // set up for x instead of y and the result is built as x = ... rather than y = ....
            boolean bMatchesY = MathUtils.isEqual(bValue.getValue(), pointYValue.getValue());
            EquationSolver solver = EquationSolver.createSolver(
                    context.buildTangentEquation(
                            pointPart.ordinal(),
                            aValue,
                            bValue,
                            radiusValue,
                            null,
                            null,
                            pointXValue,
                            pointYValue).getResult(),
                    new PolynomialFormatter());
            solver.setupVariables(bMatchesY);
            document.addDocument((MathDocument) solver.solve().get(1));
            if (solver.hasSolution()) {
                Equation lineEquation = buildEquation(solver.getSolutionExpression(),
                        new Variable(bMatchesY ? "x" : "y"),
                        new Variable(bMatchesY ? "y" : "x"));
                setEvaluator(resultCell, lineEquation);
                document.addEntry(new MathEntry(
                        context.buildResultPair(lineEquation.getLhs().toStrings(),
                                lineEquation.getRhs().toStrings()),
                        EntryType.Result));
            }
        } else if (MathUtils.isLess(distanceSquared.getValue(), radiusSquared.getValue())) {
            document.appendEntry(new MathEntry(
                    context.buildInequality(distanceSquared.toStrings(), radiusSquared.toStrings(),
                            RelationOperator.LessThan)));
            String noSolution = Translator.translate("Brak rozwiązań") + " - "
                    + Translator.translate("punkt leży wewnątrz okręgu");
            document.appendEntry(new MathEntry(new String[] { noSolution }, 0, 0));
            // The message is also stored as the cell's evaluator text, so the cell shows that
            // there is no tangent instead of an equation.
            setEvaluatorText(resultCell, noSolution);
        } else {
            // The point lies outside the circle: lines y = mx + c through it, tangent when the
            // distance from the centre equals the radius
            document.appendEntry(new MathEntry(
                    context.buildInequality(distanceSquared.toStrings(), radiusSquared.toStrings(),
                            RelationOperator.GreaterThan)));
            document.appendEntry(new MathEntry(new String[] { Translator.translate("Punkt leży poza okręgiem") }, 0, 0));
            addExplanation(resultCell,
                    new ExpressionFormatter().format(
                            Translator.translate(
                                    "Wyznaczamy równania prostych przechodzących przez punkt %s i stycznych do okręgu (dwa rozwiązania)"),
                            formatter.formatPoint(pointPart.ordinal())));
            TermTable termTable = new TermTable();
            termTable.setTermDisplay(0, new String[] { Translator.translate("c") }, ColorPalette.getAccentColor());
            termTable.setTermDisplay(1, new String[] { Translator.translate("m") }, ColorPalette.getAccentColor());
            Variable cVar = new Variable("c");
            cVar.setInputs(termTable.termValues(0));
            Variable mVar = new Variable("m");
            mVar.setInputs(termTable.termValues(1));
            Variable xVar = new Variable("x");
            xVar.setInputs(new String[] { "x" });
            Variable yVar = new Variable("y");
            yVar.setInputs(new String[] { "y" });
            TextValue lineLabel = new ExpressionFormatter().format(
                    Translator.translate("Równanie prostej w postaci kierunkowej"));
            document.appendEntry(new MathEntry(
                    context.buildDirectionalLine(resultCell, pointPart.ordinal(), mVar, cVar, xVar, yVar),
                    lineLabel));
            addStep(resultCell,
                    new ExpressionFormatter().format(
                            Translator.translate("Wstawiamy do równania współrzędne punktu %s i obliczamy %s"),
                            formatter.formatPoint(pointPart.ordinal()),
                            new String[] { cVar.getName() }));
            // Substituting the point into y = mx + c gives the equation for c in terms of m; its
            // solution (slopeExpr) is reused later for each slope found.
            EquationSolver slopeSolver = new EquationSolver(
                    pointYValue.clone(),
                    Expression.add(Expression.multiply(pointXValue, mVar), cVar),
                    RelationOperator.Equal);
            slopeSolver.setFirstCondition(termTable.getTerm(0));
            slopeSolver.setSecondCondition(termTable.getTerm(1));
            document.addDocument((MathDocument) slopeSolver.solve().get(1));
            // If c cannot be expressed in m, the method stops here and endCalculation is not
            // called for this cell.
            if (!slopeSolver.hasSolution()) {
                return;
            }
            Numeric slopeExpr = slopeSolver.getSolutionExpression();
            Term slopeTerm = new Term(null, new Variable("x"));
            slopeTerm.setCoefficient(mVar.clone());
            slopeTerm.setConstant(slopeExpr.clone());
            slopeTerm.recompute();
            Numeric slopeRhs = slopeTerm.getConstant();
            // A zero constant or a zero coefficient is normalized so the line does not show a "+
            // 0" or "0x" term.
            if (MathUtils.isEqual(slopeRhs.getValue(), 0)
                    || MathUtils.isEqual(slopeTerm.getCoefficient().getValue(), 0)) {
                slopeTerm.normalize();
            }
            Equation slopeEquation = new Equation(new Variable("y"), slopeTerm.getSource(), RelationOperator.Equal);
            String slopeText = Translator.translate("Wstawiamy do równania prostej współczynnik %s");
            TextValue slopeRow = new ExpressionFormatter().format(slopeText, new String[][] { { cVar.getName() } });
            document.addEntry(new MathEntry(
                    context.buildResultLine(slopeEquation.getLhs().toStrings(), slopeEquation.getRhs()),
                    slopeRow));
            addStep(resultCell,
                    new ExpressionFormatter().format(
                            Translator.translate(
                                    "Odległość środka okręgu od stycznej jest równa długości promienia okręgu. Wykorzystamy wzór na odległość punktu od prostej")));
            document.addEntry(new MathEntry(
                    context.buildCoefficientLine(
                            context.formatTermGroup(context.buildTermGroup(radiusPart.ordinal(), resultCell,
                                    ConicPart.Midpoint.ordinal(), null, null, null, null, null, null).getResult()),
                            radiusValue.getTokens())));
            // LineSolver turns y = mx + c into the general form Ax + By + C and provides A, B and
            // C for the distance formula below.
            LineSolver lineSolver = new LineSolver(slopeEquation, document, context, resultCell);
            lineSolver.run();
            if (!lineSolver.isSolved()) {
                return;
            }
            document.addEntry(
                    new MathEntry(context.buildPointEquation(ConicPart.Midpoint.ordinal(), aValue, bValue)));
            TextValue coefficientsRow = new ExpressionFormatter().format(
                    Translator.translate(
                            "Wstawiamy do równania współrzędne punktu %s oraz wyznaczone współczynniki A, B i C"),
                    formatter.formatPoint(ConicPart.Midpoint.ordinal()));
            document.addEntry(new MathEntry(
                    context.buildCoefficientLine(
                            context.formatTermGroup(context.buildTermGroup(
                                    radiusPart.ordinal(), resultCell, ConicPart.Midpoint.ordinal(), aValue, bValue,
                                    lineSolver.getA(), lineSolver.getB(), lineSolver.getC(), null).getResult()),
                            radiusValue.getTokens()),
                    coefficientsRow));
            // Numerator of the distance formula: A·a + B·b + C for centre (a, b).
            Numeric sumOfProducts = Expression.addAll(
                    Expression.multiply(lineSolver.getA(), aValue),
                    Expression.multiply(lineSolver.getB(), bValue),
                    lineSolver.getC());
            // Denominator under the root, m² + B², displayed first; the 1/2 operand gives the
            // square-root form.
            Expression quadExpr = new Expression(
                    Expression.pow(mVar, new Fraction(2)), Expression.Operator.Addition, new Fraction(1, 2));
            quadExpr.append(Expression.pow(lineSolver.getB(), new Fraction(2)));
            document.addEntry(new MathEntry(
                    context.buildProductLine(
                            TokenTags.combine(TokenTags.wrapBars(sumOfProducts.toStrings()), quadExpr.toStrings()),
                            radiusValue.toStrings(),
                            quadExpr.toStrings(),
                            new String[] { "*" })));
            Expression productExpr = new Expression(radiusValue.clone(), Expression.Operator.Multiplication);
            productExpr.append(quadExpr);
            document.addEntry(
                    new MathEntry(
                            context.buildProductLine(
                                    TokenTags.wrapBars(sumOfProducts.toStrings()),
                                    productExpr.toStrings(),
                                    new String[0],
                                    new String[] { TokenTags.powStart, "2", TokenTags.powEnd })));
            // Both sides are squared to drop the absolute value and the root: (A·a + B·b + C)² =
            // r²(m² + 1).
            Numeric sumSquared = Expression.pow(sumOfProducts, new Fraction(2));
            // After squaring, the term 1 is added so the right side becomes m² + 1 multiplied by
            // r².
            quadExpr.addTerm(new Fraction(1));
            // This uses the field radius, not radiusValue read from the cell; the two must hold
            // the same value for the equation to be right.
            productExpr.getOperands().set(0, Expression.pow(radius, new Fraction(2)));
            document.addEntry(new MathEntry(
                    context.buildResultPair(sumSquared.toStrings(), productExpr.toStrings())));
            productExpr.simplify();
            // The equation is moved to one side, r²(m² + 1) − (A·a + B·b + C)² = 0, which is
            // quadratic in m.
            Numeric productQuotient = Expression.add(productExpr, Expression.negate(sumSquared));
            Rational zeroRational = new Rational(0);
            document.addEntry(
                    new MathEntry(context.buildResultLine(productQuotient.toStrings(), zeroRational)));
            EquationSolver quadSolver = new EquationSolver(productQuotient, zeroRational, RelationOperator.Equal);
            // Only the condition for m is set, so the solver solves for the slope.
            quadSolver.setFirstCondition(termTable.getTerm(1));
            document.addDocument((MathDocument) quadSolver.solve().get(1));
            // A single solution expression means only one slope exists; the second tangent is then
            // taken as the vertical line x = point x, which has no slope.
            if (quadSolver.hasSolution()) {
                // One slope found; the other tangent is the vertical line through the point
                Numeric quadRoot = quadSolver.getSolutionExpression();
                document.addEntry(new MathEntry(new String[] { Translator.translate("Dwa rozwiązania:") }, 0, 0));
                document.addEntry(new MathEntry(new String[0], Translator.translate("Pierwsze równanie")));
                document.increaseLevel();
                document.addEntry(
                        new MathEntry(context.buildResultLine(cVar.toStrings(), slopeExpr)));
                // The slope root is put into a copy of c(m) so slopeExpr stays unchanged.
                Numeric firstRootLine = slopeExpr.clone().substitute(mVar.getName(), quadRoot.clone());
                document.addEntry(
                        new MathEntry(
                                context.buildSubstitutionLine(cVar.toStrings(), firstRootLine, null, false)));
                firstRootLine.simplify();
                document.addEntry(
                        new MathEntry(context.buildResultLine(cVar.toStrings(), firstRootLine)));
                slopeTerm.setCoefficient(quadRoot);
                slopeTerm.setConstant(firstRootLine);
                slopeTerm.recompute();
                Equation firstEquation = new Equation(
                        new Variable("y"), slopeTerm.getSource(),
                        RelationOperator.Equal);
                // The first line goes to setEvaluator; the second is stored with setLineEquation,
                // so the cell keeps both tangents.
                setEvaluator(resultCell, firstEquation);
                document.addEntry(
                        new MathEntry(
                                context.buildResultPair(firstEquation.getLhs().toStrings(),
                                        firstEquation.getRhs().toStrings()),
                                EntryType.Result));
                document.decreaseLevel();
                document.appendEntry(new MathEntry(new String[0], Translator.translate("Drugie równanie")));
                document.increaseLevel();
                TextValue secondLabel = new ExpressionFormatter().format(
                        Translator.translate(
                                "Różnica współrzędnych x środka okręgu i punktu %s jest równa długości promienia okręgu. Stąd wynika, że druga styczna jest linią pionową o równaniu x=%s"),
                        formatter.formatPoint(pointPart.ordinal()), formatter.formatPoint(context.getXCoordinate(pointPart.ordinal())));
                Equation verticalEquation = new Equation(new Variable("x"), pointXValue.clone(),
                        RelationOperator.Equal);
                setLineEquation(resultCell, verticalEquation);
                document.addEntry(
                        new MathEntry(
                                context.buildResultPair(verticalEquation.getLhs().toStrings(),
                                        verticalEquation.getRhs().toStrings()),
                                EntryType.Result));
                addNote(resultCell, secondLabel);
                document.decreaseLevel();
            } else if (quadSolver.hasSolutionSet() && quadSolver.getSolutionValues().isSingle()) {
                ArrayList<Numeric> solutionValues = quadSolver.getSolutionValues().getItems();
                document.addEntry(new MathEntry(new String[] { Translator.translate("Dwa rozwiązania:") }, 0, 0));
                document.addEntry(new MathEntry(new String[0], Translator.translate("Pierwsze równanie")));
                document.increaseLevel();
                document.addEntry(
                        new MathEntry(context.buildResultLine(mVar.toStrings(), solutionValues.get(0))));
                document.addEntry(new MathEntry(
                        context.buildResultLine(cVar.toStrings(), slopeExpr)));
                Numeric firstLine = slopeExpr.clone().substitute(mVar.getName(), solutionValues.get(0).clone());
                document.addEntry(
                        new MathEntry(
                                context.buildSubstitutionLine(cVar.toStrings(), firstLine, null, false)));
                firstLine.simplify();
                document.addEntry(
                        new MathEntry(context.buildResultLine(cVar.toStrings(), firstLine)));
                slopeTerm.setCoefficient(solutionValues.get(0));
                slopeTerm.setConstant(firstLine);
                slopeTerm.recompute();
                Equation altEquation = new Equation(
                        new Variable("y"),
                        slopeTerm.getSource(),
                        RelationOperator.Equal);
                setEvaluator(resultCell, altEquation);
                document.addEntry(
                        new MathEntry(
                                context.buildResultPair(altEquation.getLhs().toStrings(),
                                        altEquation.getRhs().toStrings()),
                                EntryType.Result));
                document.decreaseLevel();
                document.appendEntry(new MathEntry(new String[0], Translator.translate("Drugie równanie")));
                document.increaseLevel();
                document.addEntry(
                        new MathEntry(context.buildResultLine(mVar.toStrings(), solutionValues.get(1))));
                document.addEntry(new MathEntry(
                        context.buildResultLine(cVar.toStrings(), slopeExpr)));
                // slopeExpr is not cloned here; this is its last use, so the first line built from
                // a copy is not affected.
                Numeric secondLine = slopeExpr.substitute(mVar.getName(), solutionValues.get(1).clone());
                document.addEntry(
                        new MathEntry(
                                context.buildSubstitutionLine(cVar.toStrings(), secondLine, null, false)));
                secondLine.simplify();
                document.addEntry(
                        new MathEntry(context.buildResultLine(cVar.toStrings(), secondLine)));
                // A new Term is built because slopeTerm already holds the first tangent.
                Term secondTerm = new Term(null, new Variable("x"));
                secondTerm.setCoefficient(solutionValues.get(1));
                secondTerm.setConstant(secondLine);
                secondTerm.recompute();
                if (MathUtils.isEqual(secondTerm.getConstant().getValue(), 0)
                        || MathUtils.isEqual(secondTerm.getCoefficient().getValue(), 0)) {
                    secondTerm.normalize();
                }
                Equation secondEquation = new Equation(
                        new Variable("y"),
                        secondTerm.getSource(),
                        RelationOperator.Equal);
                setLineEquation(resultCell, secondEquation);
                document.addEntry(
                        new MathEntry(
                                context.buildResultPair(secondEquation.getLhs().toStrings(),
                                        secondEquation.getRhs().toStrings()),
                                EntryType.Result));
                document.decreaseLevel();
            } else {
                // No real slope: the line result is marked as missing for this cell.
                document.appendEntry(new MathEntry(new String[] { Translator.translate("Brak rozwiązań") }, 0, 0));
                setLineEquationMissing(resultCell);
            }
        }
        endCalculation(resultCell);
    }

    /**
     * Replaces the right side of the bisector line and reports the old and new value so dependent
     * cells update; bisectorLine must already be set.
     */
    public void setBisectorValue(Numeric value) {
        Numeric previous = bisectorLine.getRhs();
        bisectorLine.setRhs(value);
        onCellValueChanged(ConicPart.BisectorLine.ordinal(), bisectorLine.getRhs(), previous);
    }

    /**
     * Returns the perimeter field, despite the name.
     */
    public Numeric getResultLine() {
        return perimeter;
    }
}
