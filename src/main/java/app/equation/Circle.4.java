package app.equation;

import app.RelationOperator;
import app.SolveTarget;
import app.SpreadsheetModel;
import app.TextStyle;
import app.Validatable;
import app.geometry.theorem.ExerciseSession;
import app.i18n.Translator;
import calc.expr.EntryType;
import calc.expr.Expression;
import calc.expr.ExpressionFormatter;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TextValue;
import calc.expr.Variable;

public class Circle extends GeometrySolverBase implements Validatable {
    private TermTriple helper;
    private Equation standardForm;
    private Equation circleEquation;
    private Equation equationStore;
    private Equation tangentLine;
    private Equation bisectorLine;
    private final ConstructionType constructionType;
    private Numeric pointA;
    private Numeric pointBX;
    private Numeric extras;
    private Numeric pointP;
    private Numeric pointQ;
    private Numeric pointR;
    private Numeric radius;
    private Numeric area;
    private Numeric perimeter;
    private Numeric auxY;
    private Numeric coefficientA;
    private Numeric coefficientB;
    private Numeric pointZ;
    private Numeric anglePoint;
    private final CircleFormulas context;
    private final ExerciseSession expressionFactory;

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

    /**
     * Sends the old and new values so that listeners can tell what changed.
     */
    public void setPerimeter(Numeric value) {
        Numeric previous = this.perimeter;
        this.perimeter = value;
        this.notifyCellChanged(ConicPart.Perimeter.ordinal(), this.perimeter, previous);
    }

    /**
     * Finds the points common to two circles. The centre of each comes from firstCenter and
     * secondCenter, and the radius of each from the matching radius cell. Nothing is built unless
     * both radii and all four centre coordinates are present. The first point goes to the target
     * cell and the second, if any, is stored with setPointX.
     */
    public void solveEquationSystem(ConicPart target, ConicPart firstCenter, ConicPart firstRadiusPart, ConicPart secondCenter, ConicPart secondRadiusPart) {
        Numeric firstRadius = this.getCellContent(firstRadiusPart.ordinal());
        Numeric secondRadius = this.getCellContent(secondRadiusPart.ordinal());
        if (firstRadius != null && secondRadius != null && this.hasBothCoords(firstCenter.ordinal()) && this.hasBothCoords(secondCenter.ordinal())) {
            Numeric firstX = this.getOriginalX(firstCenter.ordinal());
            Numeric firstY = this.getOriginalY(firstCenter.ordinal());
            Numeric secondX = this.getOriginalX(secondCenter.ordinal());
            Numeric secondY = this.getOriginalY(secondCenter.ordinal());
            int index = target.ordinal();
            this.beginCalculation(index);
            MathDocument document = this.getDocument(index);
            int xIndex = this.context.getXCoordinate(index);
            int yIndex = this.context.getYCoordinate(index);
            this.buildCalculations(index, new int[]{firstCenter.ordinal(), firstRadiusPart.ordinal(), secondCenter.ordinal(), secondRadiusPart.ordinal()});
            EquationSolver2 systemSolver = new EquationSolver2(false);
            MathEntry systemEntry;
            (systemEntry = new MathEntry(systemSolver.getHelper().system(this.describeFiveValues(firstX, firstY, firstRadius, null, null, false, false), this.describeFiveValues(secondX, secondY, secondRadius, null, null, false, false)))).setLeftText(Translator.translate("Rozwi\u0105zujemy uk\u0142ad r\u00f3wna\u0144"));
            document.addEntry(systemEntry);
            Equation first = this.buildEquationPart(firstX, firstY, firstRadius, null, null, false, true);
            Equation second = this.buildEquationPart(secondX, secondY, secondRadius, null, null, false, true);
            document.addEntry(new MathEntry(systemSolver.getHelper().system(this.context.equation(first.getLhs().toStrings(), first.getRhs().toStrings()), this.context.equation(second.getLhs().toStrings(), second.getRhs().toStrings()))));
            TextValue expandNote = (new ExpressionFormatter()).text(Translator.translate("Wykonanie dzia\u0142a\u0144"));
            // Only the left sides are simplified here. The right sides keep their expanded form
            // until the two equations are subtracted.
            first.getLhs().simplify();
            second.getLhs().simplify();
            document.addEntry(new MathEntry(systemSolver.getHelper().alignedSystem(this.context.equation(first.getLhs().toStrings(), first.getRhs().toStrings()), this.context.equation(second.getLhs().toStrings(), second.getRhs().toStrings()), null, true, true), expandNote));
            Variable xVariable = new Variable(this.context.getXLabel(), this.context.getRootXNames());
            Variable yVariable = new Variable(this.context.getYLabel(), this.context.getRootYNames());
            TextValue subtractNote = (new ExpressionFormatter()).text(Translator.translate("Odj\u0119cie r\u00f3wna\u0144 stronami"));
            // the second equation becomes the first one minus the second, side by side
            Expression.Operator addition = Expression.Operator.Addition;
            // Subtracting the second equation from the first cancels any x² and y² terms the two
            // share. This leaves an equation that can be solved for one variable in terms of the
            // other. The first equation keeps its quadratic form and is reused further down.
            Expression difference;
            (difference = new Expression(first.getLhs().clone(), addition)).addTerm(Expression.negate(second.getLhs()));
            second.setLhs(difference);
            (difference = new Expression(first.getRhs().clone(), addition)).addTerm(Expression.negate(second.getRhs()));
            second.setRhs(difference);
            document.addEntry(new MathEntry(this.context.equation(second.getLhs().toStrings(), second.getRhs().toStrings()), subtractNote));
            second.getLhs().simplify();
            second.getRhs().simplify();
            TextValue reduceNote = (new ExpressionFormatter()).text(Translator.translate("Redukcja wyraz\u00f3w podobnych"));
            document.addEntry(new MathEntry(this.context.equation(second.getLhs().toStrings(), second.getRhs().toStrings()), reduceNote));
            // The variable solved for is x when x is still in the reduced left side, and y
            // otherwise. The other variable becomes the parameter, so the result is an expression
            // in it.
            int solvedIndex = Expression.contains(second.getLhs(), xVariable) ? xIndex : yIndex;
            int otherIndex = solvedIndex != xIndex ? xIndex : yIndex;
            Variable solvedVariable = solvedIndex == xIndex ? xVariable : yVariable;
            Variable otherVariable = otherIndex == xIndex ? xVariable : yVariable;
            this.addStepText(index, (new ExpressionFormatter()).format(Translator.translate("Obliczamy %s"), new String[][]{{solvedVariable.getName()}}));
            RelationOperator equal = RelationOperator.Equal;
            EquationSolver solver = new EquationSolver(second.getLhs(), second.getRhs(), equal);
            SolveTarget solvedTarget = new SolveTarget();
            solvedTarget.setTokens(new String[]{solvedVariable.getName()});
            solvedTarget.setFormat(solvedIndex == xIndex ? this.context.getRootXFormat() : this.context.getRootYFormat());
            SolveTarget otherTarget = new SolveTarget();
            otherTarget.setTokens(new String[]{otherVariable.getName()});
            otherTarget.setFormat(otherIndex == xIndex ? this.context.getRootXFormat() : this.context.getRootYFormat());
            solver.setParameter(otherTarget);
            solver.setVariable(solvedTarget);
            document.addDocument((MathDocument) solver.solve().get(1));
            // When the solver reports no conditions, the reduced equation is treated as having no
            // solution. This is the case for concentric circles with different radii.
            if (!solver.needsConditions()) {
                String noSolutions = Translator.translate("Brak rozwi\u0105za\u0144");
                String[] lines = new String[]{noSolutions};
                document.appendEntry(new MathEntry(lines, 0, 0));
                this.putSolutionText(index, noSolutions);
                this.endCalculation(index);
            } else if (solver.hasSolutionSet() && solver.getConditionList().isUniversal()) {
                String[] lines = new String[]{Translator.translate("Niesko\u0144czenie wiele rozwi\u0105za\u0144")};
                document.appendEntry(new MathEntry(lines, 0, 0));
                this.markInfiniteSolutions(index);
                this.endCalculation(index);
            } else {
                Numeric solvedExpression = solver.getSolutionExpression();
                // This records whether the solved expression still contains the other variable. If
                // it does, each root of the parameter must be substituted back in to get the
                // matching coordinate.
                boolean dependsOnOther = Expression.contains(solvedExpression, solvedIndex == xIndex ? yVariable : xVariable);
                TextValue backNote = (new ExpressionFormatter()).text(Translator.translate("Wracamy do pierwszego r\u00f3wnania w uk\u0142adzie r\u00f3wna\u0144"));
                document.addEntry(new MathEntry(this.context.equation(first.getLhs().toStrings(), first.getRhs().toStrings()), backNote));
                // The expression is substituted into the first equation, not the reduced one. That
                // gives a single-variable equation whose roots are the parameter values of the
                // common points.
                first.setLhs(first.getLhs().substitute(solvedTarget.findWordToken(), solvedExpression.clone()));
                this.addStepText(index, (new ExpressionFormatter()).format(Translator.translate("Wstawiamy %s do r\u00f3wnania"), new String[][]{{solvedVariable.getName()}}));
                solver = new EquationSolver(first.getLhs(), first.getRhs(), equal);
                solver.setVariable(otherTarget);
                document.addDocument((MathDocument) solver.solve().get(1));
                Numeric secondRoot;
                Numeric firstRoot;
                if (!solver.needsConditions()) {
                    String noSolutions = Translator.translate("Brak rozwi\u0105za\u0144");
                    String[] lines = new String[]{noSolutions};
                    document.appendEntry(new MathEntry(lines, 0, 0));
                    this.putSolutionText(index, noSolutions);
                    secondRoot = null;
                    firstRoot = null;
                } else {
                    // A solution set is read as two roots, and the code expects exactly two items
                    // in it. Otherwise there is a single root, as for tangent circles.
                    if (solver.hasSolutionSet()) {
                        firstRoot = (Numeric)solver.getConditionList().getItems().get(0);
                        secondRoot = (Numeric)solver.getConditionList().getItems().get(1);
                    } else {
                        firstRoot = solver.getSolutionExpression();
                        secondRoot = null;
                    }

                    // The "For ..." heading and the extra indent are used only when there are two
                    // roots. This keeps the two branches apart in the document.
                    if (secondRoot != null) {
                        document.addEntry(new MathEntry(this.getFormulas().prefixed(Translator.translate("Dla "), this.context.assignStep(otherVariable.toStrings(), firstRoot, null, false)), EntryType.Text));
                        document.increaseLevel();
                    }

                    Numeric solvedValue;
                    if (dependsOnOther) {
                        document.addEntry(new MathEntry(this.context.assign(solvedVariable.toStrings(), solvedExpression)));
                        // A clone is substituted so that solvedExpression stays unchanged for the
                        // second root further down.
                        solvedValue = solvedExpression.clone().substitute(otherTarget.findWordToken(), firstRoot.clone());
                        document.addEntry(new MathEntry(this.context.assignStep(solvedVariable.toStrings(), solvedValue, null, false)));
                        solvedValue.simplify();
                        document.addEntry(new MathEntry(this.context.assign(solvedVariable.toStrings(), solvedValue)));
                    } else {
                        solvedValue = solvedExpression;
                    }

                    // The first point goes into the main cells. The second point is stored with
                    // setPointX, and it is shown from the transformed coordinates.
                    this.setCellContent(otherIndex, firstRoot);
                    this.setCellContent(solvedIndex, solvedValue);
                    document.addEntry(new MathEntry(this.context.pointEquation(index, this.getOriginalX(index), this.getOriginalY(index)), EntryType.Result));
                    if (secondRoot != null) {
                        document.decreaseLevel();
                    }
                }

                if (secondRoot != null) {
                    document.addEntry(new MathEntry(this.getFormulas().prefixed(Translator.translate("Dla "), this.context.assignStep(otherVariable.toStrings(), secondRoot, null, false)), EntryType.Text));
                    document.increaseLevel();
                    Numeric secondValue;
                    if (dependsOnOther) {
                        document.addEntry(new MathEntry(this.context.assign(solvedVariable.toStrings(), solvedExpression), null, true));
                        // This substitutes into solvedExpression itself, with no clone. The
                        // expression is not read after this point.
                        secondValue = solvedExpression.substitute(otherTarget.findWordToken(), secondRoot.clone());
                        document.addEntry(new MathEntry(this.context.assignStep(solvedVariable.toStrings(), secondValue, null, false)));
                        secondValue.simplify();
                        document.addEntry(new MathEntry(this.context.assign(solvedVariable.toStrings(), secondValue)));
                    } else {
                        secondValue = solvedExpression;
                    }

                    this.setPointX(otherIndex, secondRoot);
                    this.setPointX(solvedIndex, secondValue);
                    document.addEntry(new MathEntry(this.context.pointEquation(index, this.getTransformedX(index), this.getTransformedY(index)), EntryType.Result));
                    document.decreaseLevel();
                }

                this.endCalculation(index);
            }
        }
    }

    public Numeric getRadius() {
        return this.radius;
    }

    /**
     * Solves the general-form circle for one coordinate when the other coordinate is known. The
     * equation is x² − P·x + (k² − Q·k + R) = 0, with a, b and c set the other way round for y.
     * For example, with P = 2, Q = 0, R = −3 and k = 0 it becomes x² − 2x − 3 = 0, whose roots are
     * 3 and −1. Nothing is done unless the known coordinate and P, Q and R are all set.
     */
    public void solveQuadraticOnAxis(ConicPart target) {
        ConicPart known = ConicPart.PointX;
        // The known coordinate is always the axis opposite the target.
        known = target == known ? ConicPart.PointY : ConicPart.PointX;
        Numeric knownValue = this.getCellContent(known.ordinal());
        if (knownValue != null && this.pointP != null && this.pointQ != null && this.pointR != null) {
            int index = target.ordinal();
            this.beginCalculation(index);
            MathDocument document = this.getDocument(index);
            Numeric ownCoefficient;
            Numeric otherCoefficient;
            if (target == ConicPart.PointX) {
                ownCoefficient = this.pointP;
                otherCoefficient = this.pointQ;
            } else {
                ownCoefficient = this.pointQ;
                otherCoefficient = this.pointP;
            }

            document.addEntry(new MathEntry(this.describeWithThree(this.pointP, this.pointQ, this.pointR)));
            document.addEntry(new MathEntry(this.context.cellEquation(known.ordinal(), knownValue)));
            document.addEntry(new MathEntry(this.describeConstruction(this.pointP, this.pointQ, this.pointR, this.pointZ, this.anglePoint)));
            QuadraticFunction quadratic;
            (quadratic = new QuadraticFunction(QuadraticFunction.Form.Standard)).getCalculator().setVariableName(Formatter.nameOf(index));
            quadratic.setCoefficientA(new Rational(1L));
            quadratic.setCoefficientB(Expression.negate(ownCoefficient));
            quadratic.setCoefficientC(Expression.sum(Expression.power(knownValue, new Fraction(2L)), Expression.multiply(Expression.negate(otherCoefficient), knownValue), this.pointR));
            document.addEntry(quadratic.buildZeroEquation());
            this.appendCalculationsUpTo(index, quadratic.getCalculations(ParabolaPart.Discriminant.ordinal(), true), 0);
            this.appendCalculationsUpTo(index, quadratic.getCalculations(ParabolaPart.DiscriminantSquareRoot.ordinal(), true), 0);
            // A negative discriminant stores a placeholder variable labelled with the no-solutions
            // text instead of a number.
            if (!quadratic.isDiscriminantNegative()) {
                Numeric root;
                TextStyle style;
                // This branch has a single root and uses the Root0 steps. The other branch lists
                // both roots.
                if (quadratic.isDiscriminantExact()) {
                    root = quadratic.getRoot1();
                    this.appendCalculationsUpTo(index, quadratic.getCalculations(ParabolaPart.Root0.ordinal(), true), 0);
                    document.addEntry(new MathEntry(this.context.cellEquation(index, root), 0, 0, TextStyle.NormalBold));
                    this.setCellContent(index, root);
                } else {
                    this.appendCalculationsUpTo(index, quadratic.getCalculations(ParabolaPart.Root1.ordinal(), true), 0);
                    this.appendCalculationsUpTo(index, quadratic.getCalculations(ParabolaPart.Root2.ordinal(), true), 0);
                    String[] lines = new String[]{Translator.translate("Dwa rozwi\u0105zania:")};
                    document.addEntry(new MathEntry(lines, 0, 0));
                    document.addEntry(new MathEntry(this.context.cellEquation(index, quadratic.getRoot1()), 0, 0, style = TextStyle.NormalBold));
                    document.addEntry(new MathEntry(this.context.cellEquation(index, quadratic.getRoot2()), 0, 0, style));
                    // The first root goes into the cell and the second is stored with setPointX,
                    // the same split as in solveEquationSystem.
                    this.setCellContent(index, quadratic.getRoot1());
                    this.setPointX(index, quadratic.getRoot2());
                }
            } else {
                this.appendCalculationsUpTo(index, quadratic.getCalculations(ParabolaPart.Root1.ordinal(), true), 0);
                this.setCellContent(index, new Variable("0s", new String[]{Translator.translate("Brak rozwi\u0105za\u0144")}));
            }

            this.endCalculation(index);
        }
    }

    /**
     * Returns null until the tangent line equation is complete.
     */
    public Numeric getPendingResult() {
        return this.tangentLine.isComplete() ? this.tangentLine.getRhs() : null;
    }

    /**
     * Solves the centre-radius form (x − a)² + (y − b)² = r² for one coordinate when the other is
     * known. This gives the quadratic t² − 2·own·t + (own² + (k − other)² − r²) = 0. For example,
     * with a = 1, b = 2, r = 5 and y = 5, c = 1 + 9 − 25 = −15, so x² − 2x − 15 = 0 gives x = 5
     * and x = −3.
     */
    public void solveGeneralQuadratic(ConicPart target) {
        ConicPart known = ConicPart.PointX;
        known = target == known ? ConicPart.PointY : ConicPart.PointX;
        Numeric knownValue = this.getCellContent(known.ordinal());
        if (knownValue != null && this.coefficientA != null && this.coefficientB != null && this.radius != null) {
            int index = target.ordinal();
            this.beginCalculation(index);
            MathDocument document = this.getDocument(index);
            Numeric ownCenter;
            Numeric otherCenter;
            if (target == ConicPart.PointX) {
                ownCenter = this.coefficientA;
                otherCenter = this.coefficientB;
            } else {
                ownCenter = this.coefficientB;
                otherCenter = this.coefficientA;
            }

            document.addEntry(new MathEntry(this.describeThreeValues(this.coefficientA, this.coefficientB, this.radius)));
            document.addEntry(new MathEntry(this.context.cellEquation(known.ordinal(), knownValue)));
            MathEntry entry;
            document.addEntry(entry = new MathEntry(this.describeFiveValues(this.coefficientA, this.coefficientB, this.radius, this.pointZ, this.anglePoint, false, true)));
            // (known - otherCenter)^2 + (unknown - ownCenter)^2 - r^2, in the order of the circle equation
            Expression equationSide;
            Expression.Operator addition;
            // The terms are ordered so the x term always comes first, whichever coordinate is the
            // known one.
            if (known == ConicPart.PointX) {
                equationSide = new Expression(new Expression(Expression.add(knownValue, Expression.negate(otherCenter)), new Fraction(2L)), addition = Expression.Operator.Addition);
                Variable yVariable = new Variable(this.context.getYLabel(), this.context.getRootYNames());
                Expression unknownSquare = new Expression(yVariable, addition, new Fraction(2L));
                unknownSquare.addTerm(Expression.negate(ownCenter));
                unknownSquare.finish();
                equationSide.addTerm(unknownSquare);
            } else {
                Variable xVariable = new Variable(this.context.getXLabel(), this.context.getRootXNames());
                Expression unknownSquare = new Expression(xVariable, addition = Expression.Operator.Addition, new Fraction(2L));
                unknownSquare.addTerm(Expression.negate(ownCenter));
                unknownSquare.finish();
                equationSide = new Expression(unknownSquare, addition);
                equationSide.addTerm(new Expression(Expression.add(knownValue, Expression.negate(otherCenter)), new Fraction(2L)));
            }

            equationSide.addTerm(Expression.negate(Expression.power(this.radius, new Fraction(2L))));
            document.addEntry(new MathEntry(this.context.equation(equationSide.toStrings(), (new Rational(0L)).toStrings())));
            QuadraticFunction quadratic;
            (quadratic = new QuadraticFunction(QuadraticFunction.Form.Standard)).getCalculator().setVariableName(Formatter.nameOf(index));
            quadratic.setCoefficientA(new Rational(1L));
            // The constant c gathers the squared centre term, the already known squared difference
            // and −r².
            quadratic.setCoefficientB(Expression.multiply(ownCenter, new Rational(-2L)));
            quadratic.setCoefficientC(Expression.sum(Expression.power(ownCenter, new Fraction(2L)), Expression.power(Expression.add(knownValue, Expression.negate(otherCenter)), new Fraction(2L)), Expression.negate(Expression.power(this.radius, new Fraction(2L)))));
            document.addEntry(quadratic.buildZeroEquation());
            this.appendCalculationsUpTo(index, quadratic.getCalculations(ParabolaPart.Discriminant.ordinal(), true), 0);
            this.appendCalculationsUpTo(index, quadratic.getCalculations(ParabolaPart.DiscriminantSquareRoot.ordinal(), true), 0);
            // The handling of the discriminant and the roots matches solveQuadraticOnAxis, so both
            // methods fill the cells the same way.
            if (!quadratic.isDiscriminantNegative()) {
                Numeric root;
                TextStyle style;
                if (quadratic.isDiscriminantExact()) {
                    this.appendCalculationsUpTo(index, quadratic.getCalculations(ParabolaPart.Root0.ordinal(), true), 0);
                    root = quadratic.getRoot1();
                    document.addEntry(new MathEntry(this.context.cellEquation(index, root), 0, 0, TextStyle.NormalBold));
                    this.setCellContent(index, root);
                } else {
                    this.appendCalculationsUpTo(index, quadratic.getCalculations(ParabolaPart.Root1.ordinal(), true), 0);
                    this.appendCalculationsUpTo(index, quadratic.getCalculations(ParabolaPart.Root2.ordinal(), true), 0);
                    String[] lines = new String[]{Translator.translate("Dwa rozwi\u0105zania:")};
                    document.addEntry(new MathEntry(lines, 0, 0));
                    document.addEntry(new MathEntry(this.context.cellEquation(index, quadratic.getRoot1()), 0, 0, style = TextStyle.NormalBold));
                    document.addEntry(new MathEntry(this.context.cellEquation(index, quadratic.getRoot2()), 0, 0, style));
                    this.setCellContent(index, quadratic.getRoot1());
                    this.setPointX(index, quadratic.getRoot2());
                }
            } else {
                this.appendCalculationsUpTo(index, quadratic.getCalculations(ParabolaPart.Root1.ordinal(), true), 0);
                this.setCellContent(index, new Variable("0s", new String[]{Translator.translate("Brak rozwi\u0105za\u0144")}));
            }

            this.endCalculation(index);
        }
    }

    public ConstructionType getType() {
        return this.constructionType;
    }

    /**
     * Sends the old and new values, in the same way as setPerimeter.
     */
    public void setArea(Numeric value) {
        Numeric previous = this.area;
        this.area = value;
        this.notifyCellChanged(ConicPart.Area.ordinal(), this.area, previous);
    }

    /**
     * Recomputes radius, diameter, area and perimeter from whichever of diameter, area or
     * perimeter was entered. Nothing happens if that cell is empty or there is no session. Any
     * other source loads no value, and the blocks then act only on what the session already holds.
     */
    public void updateMeasures(ConicPart source) {
        Numeric value = this.getCellContent(source.ordinal());
        if (value != null && this.expressionFactory != null) {
            int radiusIndex = ConicPart.Radius.ordinal();
            // The session is cleared first so that values from a previous source cannot leak into
            // this derivation.
            this.expressionFactory.clear();
            switch(source) {
                case Diameter:
                    this.expressionFactory.setPrevious(value);
                    break;
                case Area:
                    this.expressionFactory.setCurrent(value);
                    break;
                case Perimeter:
                    this.expressionFactory.setSelected(value);
                    break;
                default:
                    break;
            }

            // The radius block has no guard on the source, since radius is never passed as one of
            // the inputs set above.
            if (this.expressionFactory.getCurrent() != null) {
                this.beginCalculation(radiusIndex);
                ((SpreadsheetModel) this.expressionFactory).resolveTermReferences(this.expressionFactory.getTotal());
                this.appendCalculations(radiusIndex, ((SpreadsheetModel) this.expressionFactory).getFormulaSection(this.expressionFactory.getTotal()));
                this.buildCalculations(radiusIndex, new int[]{source.ordinal()});
                this.setCellContent(radiusIndex, this.expressionFactory.getCurrent());
                this.appendCalculations(radiusIndex, this.expressionFactory.getAnswer());
                this.endCalculation(radiusIndex);
            }

            // Each derived block skips its own source, so the value just entered is not
            // overwritten with a recomputed one.
            if (source != ConicPart.Diameter && this.expressionFactory.getSelected() != null) {
                int diameterIndex = ConicPart.Diameter.ordinal();
                this.beginCalculation(diameterIndex);
                ((SpreadsheetModel) this.expressionFactory).resolveTermReferences(this.expressionFactory.getCount());
                this.appendCalculations(diameterIndex, ((SpreadsheetModel) this.expressionFactory).getFormulaSection(this.expressionFactory.getCount()));
                this.buildCalculations(diameterIndex, new int[]{source.ordinal()});
                this.setCellContent(diameterIndex, this.expressionFactory.getSelected());
                this.appendCalculations(diameterIndex, this.expressionFactory.getStatus());
                this.endCalculation(diameterIndex);
            }

            if (source != ConicPart.Area && this.expressionFactory.getNext() != null) {
                int areaIndex = ConicPart.Area.ordinal();
                this.beginCalculation(areaIndex);
                ((SpreadsheetModel) this.expressionFactory).resolveTermReferences(this.expressionFactory.getScore());
                this.appendCalculations(areaIndex, ((SpreadsheetModel) this.expressionFactory).getFormulaSection(this.expressionFactory.getScore()));
                this.buildCalculations(areaIndex, new int[]{source.ordinal()});
                this.setCellContent(areaIndex, this.expressionFactory.getNext());
                this.appendCalculations(areaIndex, this.expressionFactory.getResult2());
                this.endCalculation(areaIndex);
            }

            if (source != ConicPart.Perimeter && this.expressionFactory.getPrevious() != null) {
                int perimeterIndex = ConicPart.Perimeter.ordinal();
                this.beginCalculation(perimeterIndex);
                ((SpreadsheetModel) this.expressionFactory).resolveTermReferences(this.expressionFactory.getIndex());
                this.appendCalculations(perimeterIndex, ((SpreadsheetModel) this.expressionFactory).getFormulaSection(this.expressionFactory.getIndex()));
                this.buildCalculations(perimeterIndex, new int[]{source.ordinal()});
                this.setCellContent(perimeterIndex, this.expressionFactory.getPrevious());
                this.appendCalculations(perimeterIndex, this.expressionFactory.getHint());
                this.endCalculation(perimeterIndex);
            }
        }

    }

    public Numeric getOutput() {
        return this.helper.getFirst();
    }
}
