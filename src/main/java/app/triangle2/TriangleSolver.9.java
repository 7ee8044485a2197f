package app.triangle2;

import app.PolynomialFormatter;
import app.TermTable;
import app.equation.EquationSolver2;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TriangleClass;
import calc.expr.Variable;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import app.i18n.Translator;
import java.util.ArrayList;
import java.util.Arrays;

/***********************************************
 * Class responsible for solving general triangle problems
 */
public class TriangleSolver extends Figure {
    //region Nested classes
    public enum TriangleType {
        Undetermined,
        Equilateral,
        Isosceles,
        HalfEquilateral,
        HalfSquare
    }
    //endregion Nested classes
    private final ShapeType kind;
    protected TriangleType triangleType;
    private TriangleClass angleType;    // Kind of angles

    TriangleShape triangle;             // Object generating tables and equations
    private Numeric alpha;

    private Variable angleBeta;
    private Numeric cosBeta;
    private Numeric ha;
    private Numeric hb;
    private Numeric area;
    private Numeric inradius;
    private Numeric circumradius;
    private Numeric circumradius2;
    private Numeric median;
    private Numeric ratio;

    /**
     * Solves the two legs of a right triangle from its hypotenuse and one median, and fills a
     * sub-panel for each leg. It does nothing unless the triangle is right-angled and its shape is
     * a FormulaTable.
     */
    public void deriveRightMedianEquations(TriangleSide currentHeight, TriangleSide medianSide) {
        if ((angleType == TriangleClass.Right) && (triangle instanceof FormulaTable)) {
            FormulaTable triangleTable = (FormulaTable) triangle;
            TriangleSide primaryMedian = triangleTable.getMedianOfSide(currentHeight);
            // The two legs are the current one and whichever of getLegA/getLegB it is not.
            TriangleSide secondaryLeg = (currentHeight == triangleTable.getLegA()) ? triangleTable.getLegB() : triangleTable.getLegA();
            triangleTable.getMedianOfSide(secondaryLeg);
            // Only MedianA and MedianB have a recipe. For any other median the rule stays null and
            // no recipe exercise is shown.
            SolutionMethod rule = (medianSide == TriangleSide.MedianA) ? SolutionMethod.RightTriangleByMedianA : (medianSide == TriangleSide.MedianB) ? SolutionMethod.RightTriangleByMedianB : null;
            Numeric medianValue = getCell(medianSide.ordinal()), hypotenuse = getCell(triangleTable.getHypotenuse().ordinal());
            // Both the median and the hypotenuse must be known, otherwise nothing is written.
            if ((medianValue != null) && (hypotenuse != null)) {
                int side1 = currentHeight.ordinal();
                subPanelTo(side1);
                MathDocument md = getDocument(side1);

                /* Create and solve equation system */

                // Get the text
                TermTable table = new TermTable();                      // Create table of terms
                // The unknowns are the squares of the legs, so each label is formatted with
                // exponent 2.
                table.put(0, Indexes.termFor(currentHeight.ordinal()));    // Add term representing current leg
                String[] text1 = new PolynomialFormatter(table).differenceText(null, new Rational(2L));
                table = new TermTable();                                // Create next table of terms
                table.put(0, Indexes.termFor(secondaryLeg.ordinal()));     // Add term representing secondary leg
                String[] text2 = new PolynomialFormatter(table).differenceText(null, new Rational(2L));
                table = new TermTable();
                table.put(0, Indexes.termFor(triangleTable.getHypotenuse().ordinal()));
                String[] hypotenuseText = new PolynomialFormatter(table).differenceText(null, new Rational(2L));
                table = new TermTable();
                table.put(0, Indexes.termFor(medianSide.ordinal()));
                String[] medianText = new PolynomialFormatter(table).differenceText(null, new Rational(2L));

                // Configure system object
                EquationSolver2 es = new EquationSolver2(false);
                // Auto-update stays off while the constants are still symbolic, so the solver does
                // not try to solve before numbers are supplied.
                es.setTexts(text1, text2, null);
                es.setAutoUpdate(false);
                // The first equation is Pythagoras, x + y = c², where x and y are the squared
                // legs.
                es.setCoefficientX1(new Rational(1L));
                es.setCoefficientY1(new Rational(1L));
                es.setConstant1(new Variable("c1", hypotenuseText));
                // The median to a leg runs to that leg's midpoint, so that leg enters squared and
                // divided by four. For example, m² = a²/4 + b². The 1/4 goes on whichever unknown
                // the median bisects.
                if (primaryMedian == medianSide) {
                    es.setCoefficientX2(new Rational(1L, 4L));
                    es.setCoefficientY2(new Rational(1L));
                } else {
                    es.setCoefficientX2(new Rational(1L));
                    es.setCoefficientY2(new Rational(1L, 4L));
                }
                es.setConstant2(new Variable("c2", medianText));

                // Build the median equation
                MathEntry me;
                Expression expr3;
                // The halved leg is listed first or second to match the coefficient order set
                // above.
                if (primaryMedian == medianSide) {
                    // Expression on the left of the median equation
                    Expression halfSquare = new Expression(new Rational(1L, 2L), Expression.Operator.Multiplication, new Fraction(2L));
                    halfSquare.addOperand(new Variable("a", Indexes.labelFor(currentHeight.ordinal())));
                    Variable tmpVar = new Variable("b", Indexes.labelFor(secondaryLeg.ordinal()), new Fraction(2L));
                    expr3 = new Expression(halfSquare, Expression.Operator.Addition);
                    expr3.addOperand(tmpVar);
                } else {
                    // Expression on the left of the median equation
                    Expression halfSquare = new Expression(new Rational(1L, 2L), Expression.Operator.Multiplication, new Fraction(2L));
                    halfSquare.addOperand(new Variable("b", Indexes.labelFor(secondaryLeg.ordinal())));
                    Variable tmpVar = new Variable("a", Indexes.labelFor(currentHeight.ordinal()), new Fraction(2L));
                    expr3 = new Expression(tmpVar, Expression.Operator.Addition);
                    expr3.addOperand(halfSquare);
                }
                // Pairs the Pythagorean equation with the median equation. The same entry is
                // reused in the second leg's panel.
                MathEntry systemEntry = new MathEntry(es.getSystemBuilder().combine(es.equationAt(1), triangle.formatEquation(expr3.getResult(), medianText)));
                md.add(systemEntry);
                describeOrigin(side1, new int[] {medianSide.ordinal(), triangleTable.getHypotenuse().ordinal()});

                // Solve equation using Pythagorean theorem
                md.removeEntry(0);
                me = new MathEntry(es.equationAt(1));
                me.setComment(Translator.translate("Korzystając z ") + Translator.translate("Twierdzenie Pitagorasa") + Translator.translate(" otrzymujemy równanie"));
                md.insert(0, me);

                // The median equation goes at position 1, or at position 2 when a recipe exercise
                // is inserted before it.
                int newIndex = 1;       // Index of entry to be added
                me = new MathEntry(triangle.formatEquation(expr3.getResult(), medianText));
                if (rule != null) {
                    // Create exercise to display recipe for median
                    Exercise exercise2 = ExerciseBuilder.createWithText(
                            rule.ordinal(),
                            new ArrayList<>(Arrays.asList(medianSide.ordinal())),
                            new ArrayList<>(Arrays.asList(currentHeight.ordinal(), secondaryLeg.ordinal())),
                            Translator.translate("otrzymujemy równanie"),
                            Theorem.PythagoreanTheorem
                    );
                    md.insert(1, new MathEntry(exercise2));
                    newIndex++;
                }
                md.insert(newIndex, me);

                // Now solve the system
                me = new MathEntry(es.getSystemBuilder().combine(es.equationAt(1), triangle.formatEquation(expr3.getResult(), medianText)));
                me.setComment(Translator.translate("Rozwiązujemy układ równań"));
                md.add(me);

                // The numeric squares replace the symbolic constants. Auto-update is turned on
                // only before the last constant, so the solver updates once both constants hold
                // numbers.
                es.setConstant1(Expression.power(hypotenuse, new Fraction(2L)));
                es.setAutoUpdate(true);
                es.setConstant2(Expression.power(medianValue, new Fraction(2L)));
                if (es.solve()) {
                    // x and y are squared legs, so each leg is the square root of its unknown. The
                    // legs are only set when the solve succeeds.
                    setCellContent(currentHeight.ordinal(), Expression.power(es.getX(), new Fraction(1L, 2L)));
                    setCellContent(secondaryLeg.ordinal(), Expression.power(es.getY(), new Fraction(1L, 2L)));
                }
                // The solution steps and result lines are still added when solving fails, and they
                // then show whatever the leg cells hold.
                md.addAll(es.describeSolution(EquationSolver2.SolveMethod.BySubstitution.describe()));
                md.add(new MathEntry(triangle.resultEquation(currentHeight.ordinal(), getCell(currentHeight.ordinal()))));
                md.add(new MathEntry(triangle.resultEquation(secondaryLeg.ordinal(), getCell(secondaryLeg.ordinal()))));
                activateSubPanel(side1);  // Make this subpanel active

                // Create subpanel describing how to solve for secondary leg.
                int side2 = secondaryLeg.ordinal();
                // The second leg's panel repeats the system and then points back to the first
                // leg's panel rather than solving again.
                subPanelTo(side2);
                md = getDocument(side2);
                // Add the equation system
                md.add(systemEntry);

                // Add description of equation origin
                describeOrigin(side2, new int[]{medianSide.ordinal(), triangleTable.getHypotenuse().ordinal()});
                md.removeEntry(0);

                addEquationFrom(side2, currentHeight.ordinal(), 0);  // Add equation describing secondaryLeg
                addReference(secondaryLeg.ordinal(), currentHeight.ordinal());
                activateSubPanel(side2);  // Make this subpanel active
            } //if (medianValue != null) }
        } // if (angleType == TriangleClass.Right) }

    }   // deriveRightMedianEquations()

    /**
     * Copies the known arm of an isosceles triangle into the other arm, using the arms-equality
     * rule.
     */
    public void deriveIsoscelesHeight(TriangleSide sideHeight) {
        if ((triangleType == TriangleType.Isosceles) && (triangle instanceof IsoscelesTriangleShape)) {
            IsoscelesTriangleShape rti = (IsoscelesTriangleShape) triangle;

            // The arm that is not being solved supplies the value.
            TriangleSide otherSide = (sideHeight == rti.getFirstArm()) ? rti.getSecondArm() : rti.getFirstArm();
            Numeric val = getCell(otherSide.ordinal());

            if (val != null) {
                int sidePosition = sideHeight.ordinal();
                subPanelTo(sidePosition);
                MathDocument md = getDocument(sidePosition);

                // Create entry with rule equation
                md.add(new MathEntry(rti.armsEquality(sideHeight.ordinal(), otherSide.ordinal())));

                // Describe how the equation was obtained
                describeOrigin(sidePosition, new int[] {otherSide.ordinal()});

                // Show the final expression
                val = val.clone();
                setCellContent(sidePosition, val);
                md.add(new MathEntry(triangle.resultEquation(sidePosition, val)));
                activateSubPanel(sidePosition);
            }   // if
        }   // if
    }   // deriveIsoscelesHeight()

    @Override
    public void setPerimeter(Numeric v) {
        // The old value is read before super changes Perimeter, so listeners receive both the old
        // and the new value.
        Numeric old = Perimeter;
        super.setPerimeter(v);
        onValueChanged(TriangleSide.Perimeter.ordinal(), Perimeter, old);
    }

    /**
     * Solves both legs of a right triangle from the two leg medians, using m_a² = a²/4 + b² and
     * m_b² = a² + b²/4.
     */
    public void deriveRightSideEquations(TriangleSide currentSide) {
        if ((angleType == TriangleClass.Right) && (triangle instanceof FormulaTable)) {
            FormulaTable triangleTable = (FormulaTable) triangle;
            TriangleSide primaryMedian = triangleTable.getMedianOfSide(currentSide);
            TriangleSide secondaryLeg = (currentSide == triangleTable.getLegA()) ? triangleTable.getLegB() : triangleTable.getLegA();
            TriangleSide secondaryMedian = triangleTable.getMedianOfSide(secondaryLeg);
            // Despite its name, hypotenuse holds the cell of secondaryMedian, and medianValue
            // holds that of primaryMedian.
            Numeric medianValue = getCell(primaryMedian.ordinal()), hypotenuse = getCell(secondaryMedian.ordinal());
            if ((medianValue != null) && (hypotenuse != null)) {
                int side1 = currentSide.ordinal();
                subPanelTo(side1);
                MathDocument md = getDocument(side1);

                /* Create and solve equation system */

                // Get the text
                TermTable table = new TermTable();                      // Create table of terms
                table.put(0, Indexes.termFor(currentSide.ordinal()));    // Add term representing current leg
                String[] text1 = new PolynomialFormatter(table).differenceText(null, new Rational(2L));
                table = new TermTable();                                // Create next table of terms
                table.put(0, Indexes.termFor(secondaryLeg.ordinal()));     // Add term representing secondary leg
                String[] text2 = new PolynomialFormatter(table).differenceText(null, new Rational(2L));
                table = new TermTable();
                table.put(0, Indexes.termFor(primaryMedian.ordinal()));
                String[] hypotenuseText = new PolynomialFormatter(table).differenceText(null, new Rational(2L));
                table = new TermTable();
                table.put(0, Indexes.termFor(secondaryMedian.ordinal()));
                String[] medianText = new PolynomialFormatter(table).differenceText(null, new Rational(2L));

                // Configure system object
                EquationSolver2 es = new EquationSolver2(false);
                es.setTexts(text1, text2, null);
                es.setAutoUpdate(false);
                // The first equation belongs to the median of the current leg, so that leg carries
                // 1/4. The second equation puts 1/4 on the other leg.
                es.setCoefficientX1(new Rational(1L, 4L));
                es.setCoefficientY1(new Rational(1L));
                es.setConstant1(new Variable("c1", hypotenuseText));
                es.setCoefficientX2(new Rational(1L));
                es.setCoefficientY2(new Rational(1L, 4L));
                es.setConstant2(new Variable("c2", medianText));

                // Build both median equations
                MathEntry me;
                // Builds (a/2)² + b² for the first median and b²... for the second, in the same
                // order as the coefficients of the solver.
                Expression tmpExpr = new Expression(new Rational(1L, 2L), Expression.Operator.Multiplication, new Fraction(2L));
                tmpExpr.addOperand(new Variable("a", Indexes.labelFor(currentSide.ordinal())));
                Variable tmpVar = new Variable("b", Indexes.labelFor(secondaryLeg.ordinal()), new Fraction(2L));
                Expression expression1 = new Expression(tmpExpr, Expression.Operator.Addition);
                expression1.addOperand(tmpVar);
                tmpExpr = new Expression(new Rational(1L, 2L), Expression.Operator.Multiplication, new Fraction(2L));
                tmpExpr.addOperand(new Variable("b", Indexes.labelFor(secondaryLeg.ordinal())));
                tmpVar = new Variable("a", Indexes.labelFor(currentSide.ordinal()), new Fraction(2L));
                Expression expression2 = new Expression(tmpVar, Expression.Operator.Addition);
                expression2.addOperand(tmpExpr);
                MathEntry systemEntry = new MathEntry(es.getSystemBuilder().combine(
                        triangle.formatEquation(expression1.getResult(), hypotenuseText),
                        triangle.formatEquation(expression2.getResult(), medianText)));
                md.add(systemEntry);

                // Add description of equation origin
                describeOrigin(side1, new int[] {primaryMedian.ordinal(), secondaryMedian.ordinal()});

                // Solve equations using Pythagorean theorem
                md.removeEntry(0);
                me = new MathEntry(triangle.formatEquation(expression1.getResult(), hypotenuseText));
                Exercise exercise1 = ExerciseBuilder.createWithText(
                        SolutionMethod.RightTriangleByMedianA.ordinal(),
                        new ArrayList<>(Arrays.asList(primaryMedian.ordinal())),
                        new ArrayList<>(Arrays.asList(currentSide.ordinal(), secondaryLeg.ordinal())),
                        Translator.translate("otrzymujemy równanie"),
                        Theorem.PythagoreanTheorem
                );
                md.insert(0, new MathEntry(exercise1));
                md.insert(1, me);

                me = new MathEntry(triangle.formatEquation(expression2.getResult(), medianText));
                Exercise exercise2 = ExerciseBuilder.createWithText(
                        SolutionMethod.RightTriangleByMedianB.ordinal(),
                        new ArrayList<>(Arrays.asList(secondaryMedian.ordinal())),
                        new ArrayList<>(Arrays.asList(currentSide.ordinal(), secondaryLeg.ordinal())),
                        Translator.translate("otrzymujemy równanie"),
                        Theorem.PythagoreanTheorem
                );
                md.insert(2, new MathEntry(exercise2));
                md.insert(3, me);

                // Now solve the system
                me = new MathEntry(es.getSystemBuilder().combine(
                        triangle.formatEquation(expression1.getResult(), hypotenuseText),
                        triangle.formatEquation(expression2.getResult(), medianText)));
                me.setComment(Translator.translate("Rozwiązujemy układ równań"));
                md.add(me);

                // The constants are the squared medians. Auto-update is enabled before the last
                // constant, as in the hypotenuse case.
                es.setConstant1(Expression.power(medianValue, new Fraction(2L)));
                es.setAutoUpdate(true);
                es.setConstant2(Expression.power(hypotenuse, new Fraction(2L)));
                if (es.solve()) {
                    // Each leg is the square root of its solved square.
                    setCellContent(currentSide.ordinal(), Expression.power(es.getX(), new Fraction(1L, 2L)));
                    setCellContent(secondaryLeg.ordinal(), Expression.power(es.getY(), new Fraction(1L, 2L)));
                }
                md.addAll(es.describeSolution(EquationSolver2.SolveMethod.BySubstitution.describe()));
                md.add(new MathEntry(triangle.resultEquation(currentSide.ordinal(), getCell(currentSide.ordinal()))));
                md.add(new MathEntry(triangle.resultEquation(secondaryLeg.ordinal(), getCell(secondaryLeg.ordinal()))));
                activateSubPanel(side1);  // Make this subpanel active

                // Create subpanel describing how to solve for secondary leg.
                int side2 = secondaryLeg.ordinal();
                subPanelTo(side2);
                md = getDocument(side2);
                // Add the equation system
                md.add(systemEntry);

                // Add description of equation origin
                describeOrigin(side2, new int[]{primaryMedian.ordinal(), secondaryMedian.ordinal()});
                md.removeEntry(0);

                addEquationFrom(side2, currentSide.ordinal(), 0);  // Add equation describing secondaryLeg
                addReference(secondaryLeg.ordinal(), currentSide.ordinal());
                activateSubPanel(side2);  // Make this subpanel active
            } //if (medianValue != null) }
        } // if (angleType == TriangleClass.Right) }

    }   // deriveRightSideEquations()

    /**
     * Finds a median of a right triangle from the two legs. It uses a helper triangle whose legs
     * are half the bisected side and the other leg, and whose hypotenuse is the median.
     */
    public void deriveRightMedianSide(TriangleSide medianSide) {
        if ((angleType == TriangleClass.Right) && (triangle instanceof FormulaTable)) {
            FormulaTable triangleTable = (FormulaTable) triangle;
            // MedianA bisects SideA and MedianB bisects SideB. Any other median is taken to bisect
            // SideC.
            TriangleSide primarySide = (medianSide == TriangleSide.MedianA) ? TriangleSide.SideA : ((medianSide == TriangleSide.MedianB) ? TriangleSide.SideB : TriangleSide.SideC);
            TriangleSide secondarySide = (primarySide == triangleTable.getLegA()) ? triangleTable.getLegB() : triangleTable.getLegA();
            SolutionMethod rule = (medianSide == TriangleSide.MedianA) ? SolutionMethod.RightTriangleByMedianA : (medianSide == TriangleSide.MedianB) ? SolutionMethod.RightTriangleByMedianB : null;
            Numeric value1 = getCell(primarySide.ordinal()), value2 = getCell(secondarySide.ordinal());
            if ((value1 != null) && (value2 != null)) {
                // When no helper triangle can be built for this median, nothing is written.
                TriangleSolver tmp = createMedianTriangle(medianSide);
                if (tmp != null) {
                    tmp.setRule(rule);
                    int side3 = medianSide.ordinal();        // Side to be solved
                    // In the helper triangle the median is the hypotenuse, held as SideC.
                    TriangleSide focusSide = TriangleSide.SideC;

                    // Feed tmp with known values
                    Numeric h = Expression.multiply(value1, new Rational(1L, 2L));
                    tmp.setFocusSide(focusSide);
                    // Auto-update is off for the first leg so the helper triangle solves only
                    // after both legs are entered.
                    tmp.setAutoUpdate(false);
                    tmp.enterValue(TriangleSide.SideA.ordinal(), h);
                    tmp.setAutoUpdate(true);
                    tmp.enterValue(TriangleSide.SideB.ordinal(), value2);

                    // Check if the median has been calculated in the process of filling tmp
                    if (tmp.getCell(focusSide.ordinal()) != null) {
                        // Solve sub-frame with medianSide being unknown
                        subPanelTo(side3);
                        MathDocument md = getDocument(side3);
                        tmp.prepareEquation(focusSide.ordinal());
                        setRuleEquation(side3, tmp.getEquation(focusSide.ordinal()));

                        // Add description of equation origin
                        describeOrigin(side3, new int[]{primarySide.ordinal(), secondarySide.ordinal()});

                        if (rule != null) {
                            // Add exercise describing how to solve for median
                            Exercise exercise = ExerciseBuilder.create(
                                    rule.ordinal(),
                                    new ArrayList<>(Arrays.asList(primarySide.ordinal(), secondarySide.ordinal())),
                                    new ArrayList<>(Arrays.asList(side3)),
                                    Theorem.PythagoreanTheorem
                            );
                            md.insert(0, new MathEntry(exercise));
                        }
                        // Reference sub-frame solved for this entry
                        Numeric val = tmp.getCell(focusSide.ordinal());
                        // The helper triangle's derivation is inserted at the top of this panel,
                        // ahead of the final result line.
                        insertDocument(side3, tmp.getDocument(focusSide.ordinal()), 0);
                        setCellContent(side3, val);
                        md.add(new MathEntry(triangle.resultEquation(side3, getCell(side3))));
                        activateSubPanel(side3);  // Make this sub-frame active
                    }
                }
            }
        } // if (angleType == TriangleClass.Right) }

    }   // deriveRightMedianSide()

    @Override
    public ShapeType getShapeType() { return kind; }

    /*******************************************************************************
     * Derives the perimeter of a right triangle from its hypotenuse and area
     */
    public void derivePerimeterFromArea() {
        // Only a right triangle with a known hypotenuse and area qualifies.
        if ((angleType == TriangleClass.Right) && (triangle instanceof FormulaTable)) {
            FormulaTable triangleTable = (FormulaTable) triangle;
            TriangleSide hypotenuse = triangleTable.getHypotenuse();
            Numeric val = getCell(hypotenuse.ordinal());
            if ((val != null) && (Area != null)) {
                int sidePosition = TriangleSide.Perimeter.ordinal();
                subPanelTo(sidePosition);
                MathDocument md = getDocument(sidePosition);

                // Create entry with rule equation
                md.add(new MathEntry(triangleTable.perimeterFromAreaDefault()));

                // Describe how the equation was obtained
                describeOrigin(sidePosition, new int[]{TriangleSide.Area.ordinal(), hypotenuse.ordinal()});

                // Add complete solution of equation
                addPerimeterSteps(md);

                // Show value obtained for perimeter
                md.add(new MathEntry(triangleTable.perimeterFromArea(val, Area)));

                // c + sqrt(c^2 + 4 * Area)
                val = Expression.add(val, Expression.power(Expression.add(Expression.power(val, new Fraction(2L)), Expression.multiply(new Rational(4L), Area)), new Fraction(1L, 2L)));
                setCellContent(sidePosition, val);
                md.add(new MathEntry(triangle.resultEquation(sidePosition, val)));
                activateSubPanel(sidePosition);
            }   // if
        }   // if
    }   // derivePerimeterFromArea()

    @Override
    public void setCurrent(Numeric v) {
        // Area is captured before super changes it, so the change notice carries the old value.
        Numeric old = Area;
        super.setCurrent(v);
        onValueChanged(TriangleSide.Area.ordinal(), Area, old);
    }

    /*******************************************************************************
     * Derives the perimeter of a right triangle from its area and inradius
     */
    public void deriveInradiusPerimeter() {
        if ((angleType == TriangleClass.Right) && (triangle instanceof FormulaTable)) {
            FormulaTable triangleTable = (FormulaTable) triangle;
            // Both the area and the inradius must be known.
            if ((Area != null) && (inradius != null)) {
                int sidePosition = TriangleSide.Perimeter.ordinal();
                subPanelTo(sidePosition);
                MathDocument md = getDocument(sidePosition);

                // Create entry with rule equation
                md.add(new MathEntry(triangleTable.perimeterFromAreaInradiusDefault()));

                // Describe how the equation was obtained
                describeOrigin(sidePosition, new int[]{TriangleSide.Area.ordinal(), TriangleSide.Inradius.ordinal()});

                // Show value obtained for perimeter
                md.add(new MathEntry(triangleTable.perimeterFromAreaInradius(inradius, Area)));

                // Area = r·P/2, so P = 2·Area / r. For the 3-4-5 triangle, r = 1 and P = 12 / 1 =
                // 12.
                Expression result = new Expression(Expression.multiply(Area, new Rational(2L)), Expression.Operator.Division);
                // The inradius is cloned so the result expression does not share the field's
                // object.
                result.addOperand(inradius.clone());
                result.simplify();
                md.add(new MathEntry(triangle.resultEquation(sidePosition, result)));
                setCellContent(sidePosition, result);
                activateSubPanel(sidePosition);
            }   // if
        }   // if
    }   // deriveInradiusPerimeter()

}
