package app.triangle2;

import app.i18n.Translator;
import app.PolynomialFormatter;
import app.TermTable;
import app.TextStyle;
import app.equation.EquationSolver2;
import app.equation.EquationSolver2.SolveMethod;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import app.math.expr.TriangleMath;
import app.math.expr.Trigonometry.TrigFunction;
import calc.expr.Variable;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import app.geometry.theorem.TheoremLabels;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Solves the full triangle problem.
 */
public class TriangleSolver extends FormulaBase {
    private SolutionMethod kind;
    protected TriangleType triangleType;
    private Variable angleValue;
    private Numeric alpha;
    private Numeric beta;
    private Numeric gamma;
    private Numeric alphaHint;
    private Numeric betaHint;
    private Numeric gammaHint;
    private SolutionMethod kind2;
    private TriangleClass angleType;
    private TriangleProperty auxElement;
    private Numeric circumradius2;
    private Numeric area2;
    private Numeric medianValue;
    private Numeric heightA;
    private Numeric heightTo;
    /**
     * Triangle formulas for problem solution.
     */
    TriangleFormulas3 triangle;

    public enum TriangleType {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral,
        HalfSquare
    }

    /**
     * Finds a side of the triangle from a height, an auxiliary length and a known side. It uses
     * two right triangles that share that height, and all three source cells must be filled before
     * anything is written.
     */
    public void buildTriangleBySides(TriangleProperty heightType, TriangleProperty otherHeightType,
                              TriangleProperty auxType, TriangleProperty knownSideType) {
        Numeric heightValue = getCellContent(otherHeightType.ordinal());
        Numeric auxValue = getCellContent(auxType.ordinal());
        Numeric knownSide = getCellContent(knownSideType.ordinal());
        if (heightValue != null && auxValue != null && knownSide != null) {
            int cellIndex = heightType.ordinal();
            clearCell(cellIndex);
            MathDocument doc = getDocument(cellIndex);
            int triangleCase = 0;
            boolean calcAngle = false;
            SolutionMethod mainMethod = null;
            SolutionMethod angleMethod = null;
            // With no auxiliary angle, case 1 covers the side/height pairs listed here and every
            // other pair stays case 0. With an auxiliary angle, case 2 marks a side adjacent to
            // the given angle, and calcAngle switches the segment arithmetic below.
            if (auxElement == null) {
                if (heightType == TriangleProperty.SideB && otherHeightType == TriangleProperty.HeightC ||
                        heightType == TriangleProperty.SideC && otherHeightType == TriangleProperty.HeightA ||
                        heightType == TriangleProperty.SideA && otherHeightType == TriangleProperty.HeightB) {
                    triangleCase = 1;
                }
            } else {
                if (heightType == TriangleProperty.SideA && knownSideType == TriangleProperty.SideB && auxElement == TriangleProperty.Beta ||
                        heightType == TriangleProperty.SideA && knownSideType == TriangleProperty.SideC && auxElement == TriangleProperty.Gamma ||
                        heightType == TriangleProperty.SideB && knownSideType == TriangleProperty.SideA && auxElement == TriangleProperty.Alpha ||
                        heightType == TriangleProperty.SideB && knownSideType == TriangleProperty.SideC && auxElement == TriangleProperty.Gamma ||
                        heightType == TriangleProperty.SideC && knownSideType == TriangleProperty.SideB && auxElement == TriangleProperty.Beta ||
                        heightType == TriangleProperty.SideC && knownSideType == TriangleProperty.SideA && auxElement == TriangleProperty.Alpha) {
                    triangleCase = 2;
                }
                calcAngle = true;
            }
            // mainMethod and angleMethod are swapped between the two sides that can meet the given
            // height. Any height other than A, B or C leaves both null.
            if (otherHeightType == TriangleProperty.HeightA) {
                if (heightType == TriangleProperty.SideB) {
                    mainMethod = SolutionMethod.TriangleByHeightASideCAndBeta;
                    angleMethod = SolutionMethod.TriangleByHeightASideBAndGamma;
                } else {
                    mainMethod = SolutionMethod.TriangleByHeightASideBAndGamma;
                    angleMethod = SolutionMethod.TriangleByHeightASideCAndBeta;
                }
            } else if (otherHeightType == TriangleProperty.HeightB) {
                if (heightType == TriangleProperty.SideA) {
                    mainMethod = SolutionMethod.TriangleByHeightBSideCAndAlpha;
                    angleMethod = SolutionMethod.TriangleByHeightBSideAAndGamma;
                } else {
                    mainMethod = SolutionMethod.TriangleByHeightBSideAAndGamma;
                    angleMethod = SolutionMethod.TriangleByHeightBSideCAndAlpha;
                }
            } else if (otherHeightType == TriangleProperty.HeightC){
                if (heightType == TriangleProperty.SideA) {
                    mainMethod = SolutionMethod.TriangleByHeightCSideBAndAlpha;
                    angleMethod = SolutionMethod.TriangleByHeightCSideAAndBeta;
                } else {
                    mainMethod = SolutionMethod.TriangleByHeightCSideAAndBeta;
                    angleMethod = SolutionMethod.TriangleByHeightCSideBAndAlpha;
                }
            }
            RightTriangleFormulas rightTriangle = buildSideTriangle(otherHeightType, knownSideType, triangleCase);
            Integer methodCode = resolveMainMethod(mainMethod).ordinal();
            ArrayList<Integer> knownProperties = new ArrayList<>(
                    Arrays.asList(resolveIndex(otherHeightType.ordinal()), resolveIndex(knownSideType.ordinal())));
            ArrayList<Integer> calculatedIds = new ArrayList<>(
                    Arrays.asList(resolveIndex(auxType.ordinal())));
            Theorem theorem = Theorem.PythagoreanTheorem;
            Exercise exercise = ExerciseBuilder.buildWithoutNote
                    (methodCode, knownProperties, calculatedIds, theorem);
            doc.insertEntry(0, new MathEntry(exercise));
            Numeric remainingSide;
            Numeric calcAngleValue;
            setDependencies(cellIndex, new int[] {otherHeightType.ordinal(), auxType.ordinal(), knownSideType.ordinal()});
            TriangleProperty remainingSideType = TriangleProperty.SideA;
            doc.addEntry(new MathEntry(describe
                    (rightTriangle.sideFormula(remainingSideType.ordinal()), rightTriangle.getDescription())));
            getReferenceEntries(cellIndex).add(doc.getLastEntry());
            doc.addEntry(new MathEntry(rightTriangle.sideSubstitution(remainingSideType.ordinal(), heightValue, knownSide)));
            // The first right triangle has the known side as hypotenuse and the height as one leg,
            // so this gives the segment of the foot of the height.
            remainingSide = TriangleMath.pythagoreanLeg(knownSide, heightValue);
            doc.addEntry(new MathEntry(rightTriangle.resultFormula(remainingSideType.ordinal(), remainingSide)));
            int rightTriangleType;
            // The second leg is the auxiliary length combined with that segment. It is a sum in
            // case 0 with an angle, and a difference otherwise, depending on whether the foot
            // falls inside or outside. The order of subtraction decides the sign shown in the
            // steps.
            if (calcAngle) {
                if (triangleCase == 0) {
                    calcAngleValue = Expression.add(auxValue, remainingSide);
                } else {
                    calcAngleValue = Expression.subtract(remainingSide, auxValue);
                }
            } else {
                calcAngleValue = Expression.subtract(auxValue, remainingSide);
            }
            // The right-triangle variant for the second triangle is 1 or 2 in case 0, depending on
            // calcAngle, and 0 in the other cases.
            if (triangleCase == 0) {
                rightTriangleType = calcAngle? 2 : 1;
            } else {
                rightTriangleType = 0;
            }
            Exercise exercise2 = ExerciseBuilder.buildWithoutNote
                    (resolveAltMethod(angleMethod).ordinal(),
                    new ArrayList<>(Arrays.asList(resolveIndex(otherHeightType.ordinal()), resolveIndex(auxType.ordinal()))),
                    new ArrayList<>(Arrays.asList(resolveIndex(heightType.ordinal()))),
                    theorem);
            // Inserting at getEntryCount() appends, so the second exercise follows all the steps
            // of the first right triangle.
            doc.insertEntry(doc.getEntryCount(), new MathEntry(exercise2));
            rightTriangle = buildSideTriangle(otherHeightType, heightType, rightTriangleType);
            doc.addEntry(new MathEntry(describe
                    (rightTriangle.legFormula(), rightTriangle.getDescription())));
            getReferenceEntries(cellIndex).add(doc.getLastEntry());
            doc.addEntry(new MathEntry(rightTriangle.resultFormula(remainingSideType.ordinal(), calcAngleValue)));
            doc.addEntry(new MathEntry(rightTriangle.legSubstitution(calcAngleValue, heightValue)));
            // The wanted side is the hypotenuse of the second right triangle, whose legs are the
            // combined segment and the height.
            Numeric result = TriangleMath.pythagoreanHypotenuse(calcAngleValue, heightValue);
            doc.addEntry(new MathEntry(triangle.resultFormula(cellIndex, result)));
            setCellContent(cellIndex, result);
            finishCell(cellIndex);
        }
    }

    /**
     * Stores an alternative angle value. Indices that are not Alpha, Beta or Gamma are ignored.
     */
    public void setAngleValue(int angleIndex, Numeric value) {
        TriangleProperty property = TriangleProperty.values()[angleIndex];
        switch (property) {
            case Alpha:
                alpha = value;
                break;
            case Beta:
                beta = value;
                break;
            case Gamma:
                gamma = value;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isSeriesCell(int cellIndex) {
        return getSecondaryCell(cellIndex) != null;
    }

    /**
     * Runs only for an isosceles triangle whose formulas are a TriangleProblem. It needs the known
     * median and the leg, and it fills the cell of the other median, which is found from a
     * two-equation system.
     */
    public void buildIsoscelesSolution() {
        // if triangle is isosceles calculate unknown side
        if (triangleType == TriangleType.Isosceles && triangle instanceof TriangleProblem) {
            TriangleProblem problem = (TriangleProblem) triangle;
            // If either input cell is empty, nothing is cleared or written, so an earlier result
            // in the target cell stays.
            Numeric med = getCellContent(problem.getKnownMedian().ordinal());
            Numeric sideB = getCellContent(problem.getLeg().ordinal());
            if (med != null && sideB != null) {
                int cellIndex = problem.getTargetMedian().ordinal();
                clearCell(cellIndex);
                MathDocument doc = getDocument(cellIndex);
                EquationSolver2 eqSolver;
                // Each of the four quantities gets its own TermTable and formatter. The squared
                // labels for the target median, leg, base and known median are built separately
                // because the solver is given them as its unknown and constant texts.
                TermTable termTable = new TermTable();
                termTable.putTerm(0, QuantityIndex.term(cellIndex));
                PolynomialFormatter factory = new PolynomialFormatter(termTable);
                String[] textX1 = factory.differenceText(null, new Rational(2L));
                termTable = new TermTable();
                termTable.putTerm(0, QuantityIndex.term(problem.getLeg().ordinal()));
                factory = new PolynomialFormatter(termTable);
                String[] textY1 = factory.differenceText(null, new Rational(2L));
                termTable = new TermTable();
                termTable.putTerm(0, QuantityIndex.term(problem.getBase().ordinal()));
                factory = new PolynomialFormatter(termTable);
                String[] textA1 = factory.differenceText(null, new Rational(2L));
                termTable = new TermTable();
                termTable.putTerm(0, QuantityIndex.term(problem.getKnownMedian().ordinal()));
                factory = new PolynomialFormatter(termTable);
                String[] textC1 = factory.differenceText(null, new Rational(2L));
                eqSolver = new EquationSolver2(false);
                Variable m1 = new Variable("m1", QuantityIndex.names(cellIndex));
                // This holds one third of the target median, squared. It is the part of that
                // median between the centroid and the vertex, which the medians division property
                // gives as a third of its length.
                Expression m1sq = new Expression(new Rational(1L, 3L), Expression.Operator.Multiplication,
                        new Fraction(2L));
                m1sq.addOperand(m1.clone());
                // The squared exponent goes on m1 only after its clone went into m1sq. The clone
                // inside m1sq therefore keeps exponent one, while left1 uses m1 squared.
                m1.setExponent(new Fraction(2L));
                // This holds two thirds of the known median, squared, which is the matching
                // centroid segment of the other median.
                Expression m2sq = new Expression(new Rational(2L, 3L), Expression.Operator.Multiplication,
                        new Fraction(2L));
                m2sq.addOperand(new Variable("m2", QuantityIndex.names(problem.getKnownMedian().ordinal())));
                Expression asq = new Expression(new Rational(1L, 2L), Expression.Operator.Multiplication,
                        new Fraction(2L));
                asq.addOperand(new Variable("a", QuantityIndex.names(problem.getBase().ordinal())));
                Variable fy1 = new Variable("b", QuantityIndex.names(problem.getLeg().ordinal()), new Fraction(2L));
                // The first equation is m1^2 + (a/2)^2 = b^2, from the right half-triangle cut off
                // by the median to the base.
                Expression left1 = new Expression(m1, Expression.Operator.Addition);
                left1.addOperand(asq.clone());
                // The second equation is (m1/3)^2 + (a/2)^2 = (2·m2/3)^2, from the triangle at the
                // centroid.
                Expression right1 = new Expression(m1sq, Expression.Operator.Addition);
                right1.addOperand(asq);
                // This system entry goes in first only so the document is non-empty. It is removed
                // again two lines below, because a cleared document holds it at index 0.
                doc.addEntry(new MathEntry(eqSolver.getHelper().buildSystem(triangle.equation(left1.toText(), fy1.toText()), triangle.equation(right1.toText(), m2sq.toText()))));
                setDependencies(cellIndex, new int[] {problem.getKnownMedian().ordinal(), problem.getLeg().ordinal()});
                doc.removeEntry(0);
                MathEntry medBEntry = new MathEntry(triangle.equation(left1.toText(), fy1.toText()));
                Exercise ex1 = ExerciseBuilder.build(SolutionMethod.IsoscelesByHalfTriangle.ordinal(),
                        new ArrayList<>(Arrays.asList(problem.getLeg().ordinal())),
                        new ArrayList<>(Arrays.asList(cellIndex, problem.getBase().ordinal())),
                        Translator.translate("otrzymujemy równanie"),
                        Theorem.PythagoreanTheorem
                        );
                // Indices 0 to 3 put each exercise directly before the equation it introduces. The
                // solved system is then appended after them, so this insertion order fixes the
                // reading order of the explanation.
                doc.insertEntry(0, new MathEntry(ex1));
                doc.insertEntry(1, medBEntry);
                MathEntry aEntry = new MathEntry(triangle.equation(right1.toText(), m2sq.toText()));
                Exercise ex2 = ExerciseBuilder.build(SolutionMethod.IsoscelesByMediaAndHeight.ordinal(),
                        new ArrayList<>(Arrays.asList(problem.getKnownMedian().ordinal())),
                        new ArrayList<>(Arrays.asList(cellIndex, problem.getBase().ordinal())),
                        Translator.translate("otrzymujemy równanie"),
                        Theorem.PythagoreanTheorem,
                        Theorem.MediansInTriangleDivisionProperty
                );
                doc.insertEntry(2, new MathEntry(ex2));
                doc.insertEntry(3, aEntry);
                MathEntry eqEntry = new MathEntry(eqSolver.getHelper().buildSystem(triangle.equation(left1.toText(), fy1.toText()), triangle.equation(right1.toText(), m2sq.toText())));
                eqEntry.setLeftText(Translator.translate("Rozwiązujemy układ równań"));
                doc.addEntry(eqEntry);
                // The solver's unknowns are m1^2 (x) and a^2 (y), and its constants are b^2 and
                // m2^2. The coefficients below restate the two equations: 1·x + 1/4·y = b^2 and
                // 1/9·x + 1/4·y = 4/9·m2^2.
                eqSolver.setTexts(textX1, textA1, null);
                eqSolver.setHideSteps(true);
                // Auto-simplify is off while the coefficients and the first constant are set, and
                // it is switched back on before the second constant. Moving these calls changes
                // the form in which the steps are shown.
                eqSolver.setAutoSimplify(false);
                eqSolver.setCoefficientX1(new Rational(1L));
                eqSolver.setCoefficientY1(new Rational(1L, 4L));
                eqSolver.setConstant1(new Variable("c1", textY1));
                eqSolver.setCoefficientX2(new Rational(1L, 9L));
                eqSolver.setCoefficientY2(new Rational(1L, 4L));
                eqSolver.setAutoSimplify(true);
                eqSolver.setConstant2(Expression.multiply(new Rational(4L, 9L), new Variable("c2", textC1)));
                SolveMethod method = SolveMethod.ByOpposite;
                // The first entry of the ByOpposite solution is dropped before it is appended,
                // because the system was already shown through eqEntry above.
                eqSolver.getSolution(method.getIndex()).removeEntry(0);
                doc.appendDocument(eqSolver.getSolution(method.getIndex()));
                fy1 = new Variable("b", QuantityIndex.names(problem.getLeg().ordinal()), new Fraction(2L));
                Variable m2Squared = new Variable("m2", QuantityIndex.names(problem.getKnownMedian().ordinal()), new Fraction(2L));
                // Subtracting the two equations gives 8/9·m1^2 = b^2 − 4/9·m2^2, so m1^2 = 9/8·b^2
                // − 1/2·m2^2. For example, b = 4 and m2 = 3 give 18 − 4.5 = 13.5, so m1 = √13.5.
                Expression sum = new Expression(Expression.multiply(new Rational(9L, 8L), fy1), Expression.Operator.Addition);
                sum.addOperand(Expression.negate(Expression.multiply(new Rational(1L, 2L), m2Squared)));
                // The variables are named "b" and "m2" when they are created, so these
                // substitution keys have to match those names.
                sum.substitute("b", sideB);
                sum.substitute("m2", med);
                doc.addEntry(new MathEntry(triangle.substitutedFormula(textX1, sum, null, false)));
                sum.evaluate();
                doc.addEntry(new MathEntry(triangle.evaluatedFormula(textX1, sum)));
                // Raising to the power 1/2 takes the square root of the evaluated m1^2. For a
                // valid triangle the sum is positive.
                Numeric result = Expression.power(sum, new Fraction(1L, 2L));
                doc.addEntry(new MathEntry(triangle.resultFormula(cellIndex, result)));
                setCellContent(cellIndex, result);
                finishCell(cellIndex);
            }
        }
    }

    // oblicz stronę trójkąta z boku i funkcji trygonometrycznej kąta do niej przyległego
    // w przypadkach:
    // 1) z przyprostokątnej i kąta przyległego obliczamy przeciwprostokątną
    // 2) przeciwprostokątnej i kąta przyległego obliczamy przyprostokątną
    public void buildRightTrigFunction(TriangleProperty unknownSideType, TriangleProperty knownSideType, TriangleProperty angleType) {
        // Works only for right triangles whose formulas are RightTriangleFormulas.
        if (this.angleType == TriangleClass.Right && triangle instanceof RightTriangleFormulas) {
            RightTriangleFormulas triangleFormulas = (RightTriangleFormulas) triangle;
            TriangleProperty hypotenuseType = triangleFormulas.getHypotenuse();
            Numeric angle = getCellContent(angleType.ordinal());
            Numeric otherSide = getCellContent(knownSideType.ordinal());
            Numeric result;
            MathEntry firstEntry;
            // If the angle given is the largest one, which is the right angle, no side follows
            // from it, so nothing is computed.
            if (largestAngleVertex() == angleType) {
                return;
            }
            TrigFunction trigFunction;
            // The trig function depends on which side is the hypotenuse and on whether the other
            // side matches the angle's letter. When neither side is the hypotenuse, tangent or
            // cotangent relates the two legs.
            if (unknownSideType == hypotenuseType) {
                if (knownSideType == TriangleProperty.SideA && angleType == TriangleProperty.Alpha ||
                    knownSideType == TriangleProperty.SideB && angleType == TriangleProperty.Beta ||
                    knownSideType == TriangleProperty.SideC && angleType == TriangleProperty.Gamma) {
                    // sinus gdy bok przyl. do kąta jest przeprostokątną
                    trigFunction = TrigFunction.Sin;
                } else {
                    // cosinus gdy bok nie przyl. do kąta jest przeprostokątną
                    trigFunction = TrigFunction.Cos;
                }
            } else if (knownSideType == hypotenuseType) {
                if (unknownSideType == TriangleProperty.SideA && angleType == TriangleProperty.Alpha ||
                        unknownSideType == TriangleProperty.SideB && angleType == TriangleProperty.Beta ||
                        unknownSideType == TriangleProperty.SideC && angleType == TriangleProperty.Gamma) {
                    // sinus gdy bok przyl. do kąta jest przeprostokątną
                    trigFunction = TrigFunction.Sin;
                } else {
                    // cosinus gdy bok nie przyl. do kąta jest przeprostokątną
                    trigFunction = TrigFunction.Cos;
                }
            } else {
                if (knownSideType == TriangleProperty.SideA && angleType == TriangleProperty.Alpha ||
                        knownSideType == TriangleProperty.SideB && angleType == TriangleProperty.Beta ||
                        knownSideType == TriangleProperty.SideC && angleType == TriangleProperty.Gamma) {
                    trigFunction = TrigFunction.Ctg;
                } else {
                    trigFunction = TrigFunction.Tg;
                }
            }
            // The function is chosen before this check, but the cell is cleared only when both
            // inputs are present.
            if (otherSide != null && angle != null) {
                int rightTriangleNumber = unknownSideType.ordinal();
                clearCell(rightTriangleNumber);
                MathDocument doc = getDocument(rightTriangleNumber);
                if (unknownSideType == hypotenuseType) {
                    firstEntry = new MathEntry(triangleFormulas.hypotenuseTrigFormula(knownSideType.ordinal(), angleType.ordinal()));
                    doc.addEntry(firstEntry);
                    setDependencies(rightTriangleNumber, new int[] {knownSideType.ordinal(), angleType.ordinal()});
                    MathEntry trigEntry = new MathEntry(triangleFormulas.hypotenuseTrigSubstitution(knownSideType.ordinal(), angleType.ordinal(), otherSide, angle));
                    doc.addEntry(trigEntry);
                    MathEntry rightEntry = new MathEntry(triangleFormulas.hypotenuseTrigEvaluation(knownSideType.ordinal(), angleType.ordinal(), otherSide, angle, true));
                    doc.addEntry(rightEntry);
                    result = TriangleMath.hypotenuseByTrig(otherSide, angle, trigFunction);
                } else {
                    firstEntry = new MathEntry(triangleFormulas.legTrigFormula(unknownSideType.ordinal(), trigFunction));
                    doc.addEntry(firstEntry);
                    setDependencies(rightTriangleNumber, new int[] {knownSideType.ordinal(), angleType.ordinal()});
                    MathEntry trigEntry = new MathEntry(triangleFormulas.legTrigSubstitution(unknownSideType.ordinal(), trigFunction, otherSide, angle));
                    doc.addEntry(trigEntry);
                    MathEntry rightEntry = new MathEntry(triangleFormulas.legTrigEvaluation(unknownSideType.ordinal(), trigFunction, otherSide, angle, true));
                    doc.addEntry(rightEntry);
                    if (knownSideType == hypotenuseType) {
                        result = TriangleMath.legByHypotenuse(otherSide, angle, trigFunction);
                    } else {
                        result = TriangleMath.legByLeg(otherSide, angle, trigFunction);
                    }
                }
                // The default theorem hint is put on the first entry only when no solution kind is
                // set.
                if (kind == null) {
                    doc.getEntry(0).setLeftText(TheoremLabels.buildDefaultHint(Theorem.TrigonometricFunction));
                }
                doc.addEntry(new MathEntry(triangle.resultFormula(rightTriangleNumber, result)));
                setCellContent(rightTriangleNumber, result);
                finishCell(rightTriangleNumber);
            }
        }
    }

    public Numeric getMedianValue() {
        return medianValue;
    }

    public void setKind(SolutionMethod kind) {
        kind2 = kind;
    }

    /**
     * Any side other than A or B is paired with Gamma.
     */
    public void buildCircumradius(TriangleProperty fromType) {
        TriangleProperty angleType;
        if (fromType == TriangleProperty.SideA) {
            angleType = TriangleProperty.Alpha;
        } else if (fromType == TriangleProperty.SideB) {
            angleType = TriangleProperty.Beta;
        } else {
            angleType = TriangleProperty.Gamma;
        }
        Numeric angle = getCellContent(angleType.ordinal());
        Numeric side = getCellContent(fromType.ordinal());
        if (angle != null && side != null) {
            int dimensionGroup = TriangleProperty.Circumradius.ordinal();
            clearCell(dimensionGroup);
            MathDocument doc = getDocument(dimensionGroup);
            MathEntry entryStart = new MathEntry(triangle.sineSideFormula(fromType.ordinal()));
            doc.addEntry(entryStart);
            MathEntry resultEntry = new MathEntry(triangle.circumradiusFromSideSpecial(fromType.ordinal()));
            doc.addEntry(resultEntry);
            setDependencies(dimensionGroup, new int[] {angleType.ordinal(), fromType.ordinal()});
            // The hint is the alternative angle stored with setAngleValue. It is shown as a second
            // solution only when it is present and does not add up to 180° with the cell's angle.
            Numeric hint = getAngleValue(angleType.ordinal());
            // a second solution exists when the alternative angle is not supplementary to the given one
            boolean triangleHint = hint != null && !MathUtils.isEqual(angle.getValue() + hint.getValue(), 180.0);
            if (triangleHint) {
                doc.addEntry(new MathEntry(angleValue.toText()));
            }
            MathEntry tableEntry = new MathEntry(triangle.circumradiusSineFormula(fromType.ordinal(), side, angle));
            doc.addEntry(tableEntry);
            tableEntry = new MathEntry(triangle.buildCircumradiusSineFormula(fromType.ordinal(), side, angle, true));
            doc.addEntry(tableEntry);
            Numeric result = TriangleMath.circumradius(side, angle);
            tableEntry = new MathEntry(triangle.resultFormula(dimensionGroup, result), 0, 0, TextStyle.NormalBold);
            doc.addEntry(tableEntry);
            // The first result goes to the cell content. A second result is given through
            // setValueAt and added after it, so the order of these two calls matters.
            setCellContent(dimensionGroup, result);
            if (triangleHint) {
                tableEntry = new MathEntry(triangle.circumradiusSineFormula(fromType.ordinal(), side, hint));
                doc.addEntry(tableEntry);
                tableEntry = new MathEntry(triangle.buildCircumradiusSineFormula(fromType.ordinal(), side, hint, true));
                doc.addEntry(tableEntry);
                result = TriangleMath.circumradius(side, hint);
                tableEntry = new MathEntry(triangle.resultFormula(dimensionGroup, result), 0, 0, TextStyle.NormalBold);
                doc.addEntry(tableEntry);
                setValueAt(dimensionGroup, result);
            }
            finishCell(dimensionGroup);
        }
    }

    /**
     * Finds side propA from side sideType and the angles opposite both sides. The angle letter
     * always follows the side letter, and C is the fallback.
     */
    public void buildAngleRelation(TriangleProperty propA, TriangleProperty sideType) {
        TriangleProperty angleA;
        if (propA == TriangleProperty.SideA) {
            angleA = TriangleProperty.Alpha;
        } else if (propA == TriangleProperty.SideB) {
            angleA = TriangleProperty.Beta;
        } else {
            angleA = TriangleProperty.Gamma;
        }
        TriangleProperty angleB;
        if (sideType == TriangleProperty.SideA) {
            angleB = TriangleProperty.Alpha;
        } else if (sideType == TriangleProperty.SideB) {
            angleB = TriangleProperty.Beta;
        } else {
            angleB = TriangleProperty.Gamma;
        }
        Numeric anglePropA = getCellContent(angleA.ordinal());
        Numeric angleSide = getCellContent(angleB.ordinal());
        Numeric side = getCellContent(sideType.ordinal());
        if (side != null && anglePropA != null && angleSide != null) {
            int dimensionGroup = propA.ordinal();
            clearCell(dimensionGroup);
            MathDocument doc = getDocument(dimensionGroup);
            MathEntry entryStart = new MathEntry(triangle.sineRatioFormula(propA.ordinal(), sideType.ordinal()));
            doc.addEntry(entryStart);
            MathEntry resultEntry = new MathEntry(triangle.twoSidesAreaFormula(propA.ordinal(), sideType.ordinal()));
            doc.addEntry(resultEntry);
            setDependencies(dimensionGroup, new int[] {sideType.ordinal(), angleB.ordinal(), angleA.ordinal()});
            Numeric hint1 = getAngleValue(angleA.ordinal());
            Numeric hint2 = getAngleValue(angleB.ordinal());
            // A second solution is shown if either stored alternative angle is present and not
            // supplementary to its cell angle.
            boolean triangleHint  = hint1 != null && !MathUtils.isEqual(anglePropA.getValue() + hint1.getValue(), 180.0) ||
                    hint2 != null && !MathUtils.isEqual(angleSide.getValue() + hint2.getValue(), 180.0);
            if (triangleHint) {
                doc.addEntry(new MathEntry(angleValue.toText()));
            }
            MathEntry tableEntry = new MathEntry(triangle.areaSineFormula(propA.ordinal(), sideType.ordinal(), side, anglePropA, angleSide));
            doc.addEntry(tableEntry);
            tableEntry = new MathEntry(triangle.buildAreaSineFormula(propA.ordinal(), sideType.ordinal(), side, anglePropA, angleSide, true));
            doc.addEntry(tableEntry);
            Numeric result = TriangleMath.sideByLawOfSines(side, anglePropA, angleSide);
            tableEntry = new MathEntry(triangle.resultFormula(dimensionGroup, result), 0, 0, TextStyle.NormalBold);
            doc.addEntry(tableEntry);
            setCellContent(dimensionGroup, result);
            // Only the angles that have an alternative are replaced. The other angle keeps its
            // cell value for the second computation.
            if (triangleHint) {
                if (hint1 != null) {
                    anglePropA = hint1;
                }
                if (hint2 != null) {
                    angleSide = hint2;
                }
                tableEntry = new MathEntry(triangle.areaSineFormula(propA.ordinal(), sideType.ordinal(), side, anglePropA, angleSide));
                doc.addEntry(tableEntry);
                tableEntry = new MathEntry(triangle.buildAreaSineFormula(propA.ordinal(), sideType.ordinal(), side, anglePropA, angleSide, true));
                doc.addEntry(tableEntry);
                result = TriangleMath.sideByLawOfSines(side, anglePropA, angleSide);
                tableEntry = new MathEntry(triangle.resultFormula(dimensionGroup, result), 0, 0, TextStyle.NormalBold);
                doc.addEntry(tableEntry);
                setValueAt(dimensionGroup, result);
            }
            finishCell(dimensionGroup);
        }
    }

}
