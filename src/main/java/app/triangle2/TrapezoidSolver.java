/*
 * Solves the cells of a trapezoid and records a step-by-step derivation for each value it finds.
 * The cells are the bases a and b, the legs c and d, both diagonals, the height, the base angles
 * alpha and beta, the projections x and y of the legs onto a, the area and the perimeter.
 * recalculateAll asks canDeduce about each property in a fixed order, and a matching rule calls
 * one solver method that writes the cell and its calculation log. Between those checks,
 * solveIfNeeded lets resolveSubtriangle reclassify a general trapezoid as isosceles or
 * right-angled, and applyConstraints then copies the values that classification implies. Many
 * solvers reuse TriangleSolver instances that are built lazily from formula tables referring to
 * the trapezoid's terms and cleared before each reuse. solveFigure, reached through computeResult
 * and createOutput, narrows the allowed range of an edited value from the values already known;
 * setDataAndShape must run before any of this, and every constructor calls it.
 */
package app.triangle2;

import static app.triangle2.QuadrilateralProperty.*;
import static calc.expr.MathUtils.power;

import app.PolynomialFormatter;
import app.TermTable;
import calc.expr.Numeric;
import calc.expr.Rational;
import app.i18n.Translator;
import java.util.LinkedHashMap;
import java.util.ArrayList;
import calc.expr.MathEntry;
import app.equation.QuadraticFunction;
import calc.expr.Expression;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import java.util.Arrays;
import java.util.List;
import app.equation.EquationSolver;
import calc.expr.Fraction;
import calc.expr.TrigFunction;
import app.ErrorLog;
import calc.expr.Bounds;
import app.Message;
import calc.expr.MathUtils;
import calc.expr.MathDocument;
import calc.expr.TokenTags;
import app.TextStyle;
import calc.expr.Variable;
import app.equation.ParabolaPart;

// Solves a trapezoid by splitting it into triangles along its diagonals.
public class TrapezoidSolver extends FormulaBase {

    /**
     * Shortcut classification of the figure. Right means one leg is perpendicular to the bases and
     * Isosceles means the legs are equal; null means a general trapezoid with neither shortcut.
     * Right and Isosceles unlock extra rules in canDeduce and the value copying in
     * applyConstraints.
     */
    private enum TriangleKind { Right, Isosceles }

    /**
     * Cell values kept by this class; null marks an unknown cell. setCellContent routes each
     * QuadrilateralProperty ordinal to one of these fields, and also writes the area into the
     * inherited second and the perimeter into the inherited first. getCellContent reads the cells
     * back through the getters.
     */
    private Numeric height;
    /**
     * Shorter parallel side. computeSide relates it to a as a = b + x + y, and
     * computeAreaFromSidesAndHeight uses both bases in S = (a + b)h/2.
     */
    private Numeric sideB;
    /**
     * Projection of leg c onto base a. relationIndex pairs it with the height as the two legs of
     * the right triangle whose hypotenuse is c. A right trapezoid starts with it at 0, set by
     * setDataAndShape and kept by clear.
     */
    private Numeric segmentX;
    /**
     * Base angles at base a, in degrees. buildAngleSystem puts alpha in the right triangle with
     * leg c and beta in the one with leg d. setAlpha and setBeta flag each non-null value they
     * store with setNegative(true).
     */
    private Numeric alpha, beta;
    /**
     * diagonal1 closes the triangle of base a and leg d around angle beta, and diagonal2 closes
     * the triangle of base a and leg c around alpha. buildDiagonal1Triangle and
     * buildDiagonal2Triangle lay them out that way.
     */
    private Numeric diagonal1, diagonal2;
    /**
     * Longer base a and the two legs; leg c lies on the alpha side and leg d on the beta side.
     */
    private Numeric sideA, sideC, sideD;

    /**
     * Set by setDataAndShape for the specialised shapes and recomputed by resolveSubtriangle for a
     * general trapezoid. Several rules in canDeduce, solveFigure and applyConstraints test it, so
     * it must agree with the class of figure. The isosceles rules expect TrapezoidFormulas2 and
     * the right-angle rules expect TrapezoidFormulas.
     */
    private TriangleKind triangleKind;

    /**
     * Triangle solvers built once by their build methods and cleared on later calls, so each
     * formula table is reused. Their contents follow the build methods, not the names.
     * betaandalphaSolution holds the triangle of a, diagonal1 and a leg. diag1SolutionA holds the
     * triangle of a, diagonal2 and c. diag2SolutionA and diag2SolutionB are right triangles with
     * hypotenuse diagonal2, and diag1SolutionB is a right triangle with hypotenuse diagonal1.
     */
    private TriangleSolver betaandalphaSolution, diag2SolutionA, diag2SolutionB, diag1SolutionA, diag1SolutionB;
    /**
     * Triangle of diagonal2, b and d whose angle opposite diagonal2 is 180 minus beta.
     * buildBetaTriangle builds it and solveTriangle uses it.
     */
    private TriangleSolver betaSolution;
    private TriangleSolver sideSolution, angleSolution;

    /**
     * Shape type chosen by the constructor; only the constructors assign it. It selects the
     * formula class, the SolutionMethod labels written into exercises and several bound checks in
     * solveFigure.
     */
    private ShapeType shapeType;
    /**
     * Read only by mapMeasure. There, a value other than Trapezoid makes every measure map to
     * NotSupported unless result or propertyB supplies an override.
     */
    private ShapeType shapeType2;
    /**
     * Projection of leg d onto base a. It is paired with the height in the beta-side right
     * triangle, so y = 0 means leg d stands perpendicular.
     */
    private Numeric segmentY;
    /**
     * Formula set used to format log entries. It starts as the set built by setDataAndShape.
     * resolveSubtriangle swaps in a TrapezoidFormulas2 or TrapezoidFormulas when a general
     * trapezoid turns out isosceles or right-angled, and puts altFigure back when it no longer
     * does.
     */
    private TrapezoidFormulas3 figure;

    /**
     * When non-null, mapMeasure returns this method for every measure, ahead of propertyB.
     */
    private SolutionMethod result;
    private RightTriangleFormulas solutionright;
    private RightTriangleFormulas solutionrightbeta2;
    private RightTriangleFormulas solutionrightdiagonal;
    private TrapezoidFormulas3 mIntermediateB;
    /**
     * Optional remapping consulted by mapMeasure; both keys and values are SolutionMethod
     * ordinals.
     */
    private LinkedHashMap<Integer, Integer> propertyB;
    private QuadrilateralProperty selectedProperty;

    /**
     * Defaults to a general trapezoid with the standard formula table and labels.
     */
    public TrapezoidSolver() {
        this(ShapeType.Trapezoid);
    }


    /**
     * Right triangle with hypotenuse diagonal2, built on the first call and only cleared
     * afterwards. One leg is the height, or c in a right trapezoid where c stands for the height.
     * The other leg is a term combining a and x, or a itself in a right trapezoid where x is 0.
     */
    private void buildRightTriangleA() {
        if (diag2SolutionA == null) {
            // The terms of x and a are collected so the PolynomialFormatter can write the combined
            // horizontal leg as a single formula.
            TermTable diaxkx = new TermTable();
            diaxkx.putTerm(0, figure.termAt(QuadrilateralProperty.SegmentX.ordinal()));
            diaxkx.putTerm(1, figure.termAt(QuadrilateralProperty.SideA.ordinal()));
            PolynomialFormatter sumTerms = new PolynomialFormatter(diaxkx);
            // Start from a complete right-triangle formula table and overwrite three of its terms
            // with references to the trapezoid's cells.
            TermTable formulasright = TriangleShape.buildFullFormulas(true);
            // In a right trapezoid the perpendicular leg c equals the height, so c's term fills
            // the vertical leg.
            if (shapeType == ShapeType.RightTrapezoid)
                formulasright.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.SideC.ordinal()));
            else
                formulasright.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.Height.ordinal()));

            // With x fixed at 0 in a right trapezoid the horizontal leg is a itself. Otherwise the
            // leg gets the formatted difference and records SideA and SegmentX as the cells it
            // depends on.
            if (shapeType == ShapeType.RightTrapezoid)
                formulasright.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(QuadrilateralProperty.SideA.ordinal()));
            else
                formulasright.setTermIndexesOnly(TriangleProperty.SideB.ordinal(), sumTerms.differenceDefault(),
                        QuadrilateralProperty.SideA.ordinal(), QuadrilateralProperty.SegmentX.ordinal());
            // The hypotenuse is diagonal2 in both right triangles built for that diagonal.
            formulasright.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(QuadrilateralProperty.Diagonal2.ordinal()));
            diag2SolutionA = new TriangleSolver(ShapeType.RightTriangle, formulasright);
            // getResult returns shapeType, so the helper rule is the trapezoid's own shape type.
            diag2SolutionA.setHelperRule(getResult());
        } else
            diag2SolutionA.clear();
    }

    /**
     * Right triangle with hypotenuse diagonal2 whose horizontal leg is b + y, built once and
     * cleared on later calls.
     */
    private void buildRightTriangleB() {
        if (diag2SolutionB == null) {
            TermTable dpckdy = new TermTable();
            // The terms of b and y are collected to write their sum as the horizontal leg.
            dpckdy.putTerm(0, figure.termAt(QuadrilateralProperty.SideB.ordinal()));
            dpckdy.putTerm(1, figure.termAt(QuadrilateralProperty.SegmentY.ordinal()));
            PolynomialFormatter sumTerms = new PolynomialFormatter(dpckdy);
            TermTable formulasright2 = TriangleShape.buildFullFormulas(true);
            if (shapeType == ShapeType.RightTrapezoid)
                formulasright2.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.SideC.ordinal()));
            else
                formulasright2.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.Height.ordinal()));
            // Unlike buildRightTriangleA, the horizontal leg here is always the sum of b and y,
            // also for a right trapezoid. Its term depends on the cells SideB and SegmentY.
            formulasright2.setTermIndexesOnly(TriangleProperty.SideB.ordinal(), sumTerms.sumWithTerm(null),
                    QuadrilateralProperty.SideB.ordinal(), QuadrilateralProperty.SegmentY.ordinal());
            formulasright2.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(QuadrilateralProperty.Diagonal2.ordinal()));
            diag2SolutionB = new TriangleSolver(ShapeType.RightTriangle, formulasright2);
            diag2SolutionB.setHelperRule(getResult());
        } else
            diag2SolutionB.clear();
    }

    /**
     * Triangle of diagonal2, b and d, built once and cleared afterwards. Its angle opposite
     * diagonal2 is 180 minus beta, because b runs parallel to a and the angle between b and leg d
     * is supplementary to beta.
     */
    private void buildBetaTriangle() {
        if (betaSolution == null) {
            TermTable intermediate = new TermTable();
            // Only the beta term is needed to write the expression 180 minus beta.
            intermediate.putTerm(0, cells.getTerm(QuadrilateralProperty.Beta.ordinal()));
            PolynomialFormatter sumTerms = new PolynomialFormatter(intermediate);
            TermTable ceth = TriangleShape.buildFullFormulas(true);
            ceth.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.Diagonal2.ordinal()));
            ceth.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(QuadrilateralProperty.SideB.ordinal()));
            ceth.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(QuadrilateralProperty.SideD.ordinal()));
            // The angle slot gets a formula that refers to Beta only. solveTriangle supplies its
            // value after applying the same conversion, e.g. beta = 60 enters as 120.
            ceth.setTermIndexesOnly(TriangleProperty.Alpha.ordinal(), sumTerms.buildDifferenceWith(new Rational(180L), null),
                    QuadrilateralProperty.Beta.ordinal());
            betaSolution = new TriangleSolver(ShapeType.Triangle, ceth);
            // Here the helper rule is shapeType directly, the same value the other builders obtain
            // from getResult.
            betaSolution.setHelperRule(shapeType);
        } else
            betaSolution.clear();
    }

    /**
     * Triangle of base a, diagonal1 and leg d around angle beta, built once and cleared
     * afterwards. An isosceles trapezoid uses c in the leg slot, which is why mapVariantB sends
     * both SideC and SideD to the triangle's SideC.
     */
    private void buildDiagonal1Triangle() {
        if (betaandalphaSolution == null) {
            TermTable alphabeta = TriangleShape.buildFullFormulas(true);
            alphabeta.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.SideA.ordinal()));
            alphabeta.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(QuadrilateralProperty.Diagonal1.ordinal()));
            if (triangleKind != TriangleKind.Isosceles)
                alphabeta.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(QuadrilateralProperty.SideD.ordinal()));
            else
                alphabeta.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(QuadrilateralProperty.SideC.ordinal()));
            alphabeta.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(QuadrilateralProperty.Beta.ordinal()));
            // The triangle's height on side a is the trapezoid's height, or c in a right
            // trapezoid.
            if (shapeType == ShapeType.RightTrapezoid)
                alphabeta.copyTerm(TriangleProperty.HeightA.ordinal(), cells.getTerm(QuadrilateralProperty.SideC.ordinal()));
            else
                alphabeta.copyTerm(TriangleProperty.HeightA.ordinal(), cells.getTerm(QuadrilateralProperty.Height.ordinal()));
            // The triangle's area slot gets a fixed translated label rather than a reference to
            // the trapezoid's area cell.
            alphabeta.setTerm(TriangleProperty.Area.ordinal(), new String[]{Translator.translate("P\u2081")});
            betaandalphaSolution = new TriangleSolver(ShapeType.Triangle, alphabeta);
            betaandalphaSolution.setHelperRule(getResult());
            // Default rule; solveTriangleFor, solveSide and computeTriangle set their own rule
            // before each use of this shared solver.
            betaandalphaSolution.setRule(SolutionMethod.TrapezoidTriangleDiagonal1AndSides);
            betaandalphaSolution.setTitle(cells.termName(QuadrilateralProperty.SegmentY.ordinal()));
        } else
            betaandalphaSolution.clear();
    }

    // Solves side1 through the triangle that the diagonal side2 cuts off the trapezoid.
    private void solveTriangleFor(QuadrilateralProperty side1, QuadrilateralProperty side2) {
        // Index of the trapezoid cell to be written.
        int reqIndex = side1.ordinal();
        // s1, s2 and s3 are the three known trapezoid cells. d1, d2 and d3 are their positions in
        // the chosen triangle, and d4 is the target's position.
        QuadrilateralProperty s1 = null, s2 = null, s3 = null;
        TriangleProperty d1 = null, d2 = null, d3 = null, d4 = null;

        // helper1 is passed to setRule and helper2 to setKind. Branches that need only one label
        // leave helper2 null.
        SolutionMethod helper1 = null;
        SolutionMethod helper2 = null;

        Numeric v1 = null, v2 = null, v3 = null;
        // Stays null unless all three inputs are known, and in that case the method ends without
        // logging anything.
        TriangleSolver solution = null;

        // Triangle of a, diagonal1 and a leg around beta, laid out by mapVariantB.
        if (side2 == QuadrilateralProperty.Diagonal1) {
            // Target diagonal1 from the height, a and the leg.
            if (side1 == QuadrilateralProperty.Diagonal1) {
                s1 = QuadrilateralProperty.Height;
                s2 = QuadrilateralProperty.SideA;

                // In an isosceles trapezoid c replaces d; both map to the same triangle slot.
                if (triangleKind != TriangleKind.Isosceles)
                    s3 = QuadrilateralProperty.SideD;
                else
                    s3 = QuadrilateralProperty.SideC;

                // The rule labels depend on the shape type; a type outside these three leaves them
                // null.
                if (shapeType == ShapeType.Trapezoid) {
                    helper1 = SolutionMethod.TrapezoidRightTriangleHeightAndSideD;
                    helper2 = SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                } else if (shapeType == ShapeType.RightTrapezoid) {
                    helper1 = SolutionMethod.RightTrapezoidRightTriangleHeightAndSideD;
                    helper2 = SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                } else if (shapeType == ShapeType.IsoscelesTrapezoid) {
                    helper1 = SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC;
                    helper2 = SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                }
            } else if (side1 == QuadrilateralProperty.Height) {
                s1 = QuadrilateralProperty.Diagonal1;
                s2 = QuadrilateralProperty.SideA;
                if (triangleKind != TriangleKind.Isosceles)
                    s3 = QuadrilateralProperty.SideD;
                else
                    s3 = QuadrilateralProperty.SideC;

                if (shapeType == ShapeType.Trapezoid) {
                    helper1 = SolutionMethod.TrapezoidTriangleDiagonal1AndSides;
                } else if (shapeType == ShapeType.RightTrapezoid) {
                    helper1 = SolutionMethod.RightTrapezoidTriangleDiagonal1AndSides;
                } else if (shapeType == ShapeType.IsoscelesTrapezoid) {
                    helper1 = SolutionMethod.IsoscelesTrapezoidTriangleDiagonal1AndSides;
                }

            } else if (side1 == QuadrilateralProperty.SideA) {
                s1 = QuadrilateralProperty.Diagonal1;
                s2 = QuadrilateralProperty.Height;
                if (triangleKind != TriangleKind.Isosceles)
                    s3 = QuadrilateralProperty.SideD;
                else
                    s3 = QuadrilateralProperty.SideC;

                if (shapeType == ShapeType.Trapezoid) {
                    helper1 = SolutionMethod.TrapezoidRightTriangleHeightAndSideD;
                    helper2 = SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                } else if (shapeType == ShapeType.RightTrapezoid) {
                    helper1 = SolutionMethod.RightTrapezoidRightTriangleHeightAndSideD;
                    helper2 = SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                } else if (shapeType == ShapeType.IsoscelesTrapezoid) {
                    helper1 = SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC;
                    helper2 = SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                }
            } else if (side1 == QuadrilateralProperty.SideD || (triangleKind == TriangleKind.Isosceles && side1 == QuadrilateralProperty.SideC)) {
                s1 = QuadrilateralProperty.Diagonal1;
                s2 = QuadrilateralProperty.SideA;
                s3 = QuadrilateralProperty.Height;

                helper1 = SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                helper2 = SolutionMethod.TrapezoidRightTriangleHeightAndSideD;

                // Start from the general-trapezoid labels and replace them for the specialised
                // shapes.
                if (shapeType != ShapeType.Trapezoid) {
                    if (shapeType == ShapeType.RightTrapezoid) {
                        helper1 = SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                        helper2 = SolutionMethod.RightTrapezoidRightTriangleHeightAndSideD;
                    } else if (shapeType == ShapeType.IsoscelesTrapezoid) {
                        helper1 = SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                        helper2 = SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC;
                    }
                }
            }

            // mapVariantB returns null for properties outside its table. Every s value and target
            // reaching this point is inside it, since canDeduce calls this method only with such
            // targets.
            d1 = mapVariantB(s1);
            d2 = mapVariantB(s2);
            d3 = mapVariantB(s3);
            d4 = mapVariantB(side1);
            v1 = getCellContent(s1.ordinal());
            v2 = getCellContent(s2.ordinal());
            v3 = getCellContent(s3.ordinal());

            // The triangle is built or cleared only when every input is present, so a partial call
            // leaves the cached solver untouched.
            if (v1 != null && v2 != null && v3 != null) {
                buildDiagonal1Triangle();
                solution = betaandalphaSolution;
            }

        } else if (side2 == QuadrilateralProperty.Diagonal2) {
            if (side1 == QuadrilateralProperty.Diagonal2) {
                s1 = QuadrilateralProperty.Height;
                s2 = QuadrilateralProperty.SideA;
                s3 = QuadrilateralProperty.SideC;

                helper1 = SolutionMethod.TrapezoidRightTriangleHeightAndSideC;
                helper2 = SolutionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideA;
            } else if (side1 == QuadrilateralProperty.Height) {
                s1 = QuadrilateralProperty.Diagonal2;
                s2 = QuadrilateralProperty.SideA;
                s3 = QuadrilateralProperty.SideC;

                helper1 = SolutionMethod.TrapezoidTriangleDiagonal2AndSides;

            } else if (side1 == QuadrilateralProperty.SideA) {
                s1 = QuadrilateralProperty.Diagonal2;
                s2 = QuadrilateralProperty.Height;
                s3 = QuadrilateralProperty.SideC;
                helper1 = SolutionMethod.TrapezoidRightTriangleHeightAndSideC;
                helper2 = SolutionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideA;
            } else if (side1 == QuadrilateralProperty.SideC) {
                s1 = QuadrilateralProperty.Diagonal2;
                s2 = QuadrilateralProperty.SideA;
                s3 = QuadrilateralProperty.Height;

                helper1 = SolutionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideA;
                helper2 = SolutionMethod.TrapezoidRightTriangleHeightAndSideC;

            }

            // mapVariantD places a in SideA, diagonal2 in SideB, c in SideC and the height in
            // HeightA.
            d1 = mapVariantD(s1);
            d2 = mapVariantD(s2);
            d3 = mapVariantD(s3);
            d4 = mapVariantD(side1);
            v1 = getCellContent(s1.ordinal());
            v2 = getCellContent(s2.ordinal());
            v3 = getCellContent(s3.ordinal());

            if (v1 != null && v2 != null && v3 != null) {
                // The triangle used next is diag1SolutionA, which buildDiagonal2Triangle fills.
                buildDiagonal2Triangle();
                solution = diag1SolutionA;
            }
        }


        // solution is null when side2 is not a diagonal or an input is missing; the method then
        // returns without logging.
        if (solution != null) {
            solution.setRule(helper1);
            solution.setKind(helper2);
            solution.setFocusSide(d4);
            // Auto-update is off while the first two values are loaded and back on for the third.
            // The triangle is therefore solved once with the full set rather than after each
            // value.
            solution.setAutoUpdate(false);
            solution.evaluate(d1.ordinal(), v1);
            solution.evaluate(d2.ordinal(), v2);
            solution.setAutoUpdate(true);
            solution.evaluate(d3.ordinal(), v3);

            // Nothing is written when the triangle cannot produce the target.
            if (solution.getCellContent(d4.ordinal()) != null) {
                beginCalculation(reqIndex);
                // Derivation steps are copied only when the triangle logged more than one entry
                // for the target.
                if (solution.getCalculations(d4.ordinal()).size() > 1) {
                    solution.resolveTermReferences(d4.ordinal());
                    // For the height, the triangle's formula section is appended before the list
                    // of givens. For the other targets the givens come first and the formula
                    // section replaces the cell's formula.
                    if (side1 == QuadrilateralProperty.Height) {
                        appendCalculations(reqIndex, solution.getFormulaSection(d4.ordinal()));
                        buildCalculations(reqIndex, new int[]{s1.ordinal(), s2.ordinal(), s3.ordinal()});
                    } else {
                        buildCalculations(reqIndex, new int[]{s1.ordinal(), s2.ordinal(), s3.ordinal()});
                        setFormula(reqIndex, solution.getFormulaSection(d4.ordinal()));
                    }
                    // Appends the triangle's calculation steps for the target to this cell's log.
                    appendCalculationsUpTo(reqIndex, solution.getCalculations(d4.ordinal()), 0);
                }
                // The value is written even when no derivation steps were copied.
                setCellContent(reqIndex, solution.getCellContent(d4.ordinal()));
                endCalculation(reqIndex);

            }

        }
    }

    /**
     * Triangle of base a, diagonal2 and leg c around angle alpha, stored in diag1SolutionA; built
     * once and cleared on later calls. The trapezoid's alpha fills the triangle's Beta slot, which
     * is why mapVariantD maps Alpha to Beta.
     */
    private void buildDiagonal2Triangle() {
        if (diag1SolutionA == null) {
            TermTable alphabeta = TriangleShape.buildFullFormulas(true);
            alphabeta.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.SideA.ordinal()));
            alphabeta.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(QuadrilateralProperty.Diagonal2.ordinal()));
            alphabeta.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(QuadrilateralProperty.SideC.ordinal()));
            alphabeta.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(QuadrilateralProperty.Alpha.ordinal()));
            // As in the other builders, c stands for the height in a right trapezoid.
            if (shapeType == ShapeType.RightTrapezoid)
                alphabeta.copyTerm(TriangleProperty.HeightA.ordinal(), cells.getTerm(QuadrilateralProperty.SideC.ordinal()));
            else
                alphabeta.copyTerm(TriangleProperty.HeightA.ordinal(), cells.getTerm(QuadrilateralProperty.Height.ordinal()));
            alphabeta.setTerm(TriangleProperty.Area.ordinal(), new String[]{Translator.translate("P\u2081")});
            diag1SolutionA = new TriangleSolver(ShapeType.Triangle, alphabeta);
            diag1SolutionA.setHelperRule(getResult());
            // Default rule; solveSide clears it and computeTriangle replaces it before use.
            diag1SolutionA.setRule(SolutionMethod.TrapezoidTriangleDiagonal2AndSides);
        } else
            diag1SolutionA.clear();
    }
    /**
     * Formula set created by setDataAndShape. resolveSubtriangle restores figure to it when a
     * general trapezoid no longer qualifies as isosceles or right-angled, and getSectionList uses
     * it for the general case.
     */
    private TrapezoidFormulas3 altFigure;

    // Fills in the values implied by a right or an isosceles trapezoid.
    private void applyConstraints(ArrayList<Integer> facts) {
        // facts lists the ordinals known so far. Each value filled in here is appended to it and
        // to outputs, so the rules tried next see it at once. The branch needs figure to be the
        // matching formula class. When both values of a pair are already known nothing is copied
        // and their agreement is not checked.
        if (triangleKind == TriangleKind.Right && figure instanceof TrapezoidFormulas) {
            TrapezoidFormulas right = (TrapezoidFormulas) figure;
            // getShape names the base angle that is right. With alpha right, leg c is
            // perpendicular, so the height equals c, x is 0 and alpha is 90.
            if (right.getShape() == QuadrilateralProperty.Alpha) {
                // Copies whichever of c and the height is known into the other. The log holds the
                // equality of the two terms followed by the target with its value.
                if (facts.contains(QuadrilateralProperty.SideC.ordinal()) && !facts.contains(QuadrilateralProperty.Height.ordinal())) {
                    int h = QuadrilateralProperty.Height.ordinal();
                    setCellContent(h, getCellContent(QuadrilateralProperty.SideC.ordinal()));
                    facts.add(h);
                    addOutput(h);
                    beginCalculation(h);
                    getCalculations(h).add(new MathEntry(figure.formatTermPart(h, QuadrilateralProperty.SideC.ordinal()), 0, 1));
                    getCalculations(h).add(new MathEntry(figure.formatTermWithArg(h, getCellContent(h)), 0, 1));
                    endCalculation(h);
                } else if (facts.contains(QuadrilateralProperty.Height.ordinal()) && !facts.contains(QuadrilateralProperty.SideC.ordinal())) {
                    int sc = QuadrilateralProperty.SideC.ordinal();
                    setCellContent(sc, getCellContent(QuadrilateralProperty.Height.ordinal()));
                    facts.add(sc);
                    addOutput(sc);
                    beginCalculation(sc);
                    getCalculations(sc).add(new MathEntry(figure.formatTermPart(sc, QuadrilateralProperty.Height.ordinal()), 0, 1));
                    getCalculations(sc).add(new MathEntry(figure.formatTermWithArg(sc, getCellContent(sc)), 0, 1));
                    endCalculation(sc);
                }
                if (!facts.contains(QuadrilateralProperty.SegmentX.ordinal())) {
                    // Written to the field directly; setCellContent would store it in the same
                    // place.
                    segmentX = new Rational(0L);
                    facts.add(QuadrilateralProperty.SegmentX.ordinal());
                    addOutput(QuadrilateralProperty.SegmentX.ordinal());
                    beginCalculation(QuadrilateralProperty.SegmentX.ordinal());
                    // The logged value is read back through getCellContent, which returns the
                    // field just set.
                    getCalculations(QuadrilateralProperty.SegmentX.ordinal()).add(new MathEntry(figure.formatTermWithArg(QuadrilateralProperty.SegmentX.ordinal(), getCellContent(QuadrilateralProperty.SegmentX.ordinal())), 0, 1));
                    endCalculation(QuadrilateralProperty.SegmentX.ordinal());
                }
                if (!facts.contains(QuadrilateralProperty.Alpha.ordinal())) {
                    // Alpha becomes exactly 90 degrees, after which the alpha-side trigonometric
                    // rules treat c as the height.
                    alpha = new Rational(90L);
                    facts.add(QuadrilateralProperty.Alpha.ordinal());
                    addOutput(QuadrilateralProperty.Alpha.ordinal());
                    beginCalculation(QuadrilateralProperty.Alpha.ordinal());
                    getCalculations(QuadrilateralProperty.Alpha.ordinal()).add(new MathEntry(figure.formatTermWithArg(QuadrilateralProperty.Alpha.ordinal(), getCellContent(QuadrilateralProperty.Alpha.ordinal())), 0, 1));
                    endCalculation(QuadrilateralProperty.Alpha.ordinal());
                }
            } else if (right.getShape() == QuadrilateralProperty.Beta) {
                // Copies whichever of d and the height is known into the other, in the same
                // two-entry format.
                if (facts.contains(QuadrilateralProperty.SideD.ordinal()) && !facts.contains(QuadrilateralProperty.Height.ordinal())) {
                    int h = QuadrilateralProperty.Height.ordinal();
                    setCellContent(h, getCellContent(QuadrilateralProperty.SideD.ordinal()));
                    facts.add(h);
                    addOutput(h);
                    beginCalculation(h);
                    getCalculations(h).add(new MathEntry(figure.formatTermPart(h, QuadrilateralProperty.SideD.ordinal()), 0, 1));
                    getCalculations(h).add(new MathEntry(figure.formatTermWithArg(h, getCellContent(h)), 0, 1));
                    endCalculation(h);
                } else if (facts.contains(QuadrilateralProperty.Height.ordinal()) && !facts.contains(QuadrilateralProperty.SideD.ordinal())) {
                    int sd = QuadrilateralProperty.SideD.ordinal();
                    setCellContent(sd, getCellContent(QuadrilateralProperty.Height.ordinal()));
                    facts.add(sd);
                    addOutput(sd);
                    beginCalculation(sd);
                    getCalculations(sd).add(new MathEntry(figure.formatTermPart(sd, QuadrilateralProperty.Height.ordinal()), 0, 1));
                    getCalculations(sd).add(new MathEntry(figure.formatTermWithArg(sd, getCellContent(sd)), 0, 1));
                    endCalculation(sd);
                }
                if (!facts.contains(QuadrilateralProperty.SegmentY.ordinal())) {
                    // y is 0 because the perpendicular leg d has no projection onto a.
                    segmentY = new Rational(0L);
                    facts.add(QuadrilateralProperty.SegmentY.ordinal());
                    addOutput(QuadrilateralProperty.SegmentY.ordinal());
                    beginCalculation(QuadrilateralProperty.SegmentY.ordinal());
                    getCalculations(QuadrilateralProperty.SegmentY.ordinal()).add(new MathEntry(figure.formatTermWithArg(QuadrilateralProperty.SegmentY.ordinal(), getCellContent(QuadrilateralProperty.SegmentY.ordinal())), 0, 1));
                    endCalculation(QuadrilateralProperty.SegmentY.ordinal());
                }
                if (!facts.contains(QuadrilateralProperty.Beta.ordinal())) {
                    beta = new Rational(90L);
                    facts.add(QuadrilateralProperty.Beta.ordinal());
                    addOutput(QuadrilateralProperty.Beta.ordinal());
                    beginCalculation(QuadrilateralProperty.Beta.ordinal());
                    getCalculations(QuadrilateralProperty.Beta.ordinal()).add(new MathEntry(figure.formatTermWithArg(QuadrilateralProperty.Beta.ordinal(), getCellContent(QuadrilateralProperty.Beta.ordinal())), 0, 1));
                    endCalculation(QuadrilateralProperty.Beta.ordinal());
                }
            }
        } else if (triangleKind == TriangleKind.Isosceles && figure instanceof TrapezoidFormulas2) {
            if (facts.contains(QuadrilateralProperty.Diagonal1.ordinal()) && !facts.contains(QuadrilateralProperty.Diagonal2.ordinal())) {
                int d2 = QuadrilateralProperty.Diagonal2.ordinal();
                setCellContent(d2, getCellContent(QuadrilateralProperty.Diagonal1.ordinal()));
                facts.add(d2);
                addOutput(d2);
                beginCalculation(d2);
                getCalculations(d2).add(new MathEntry(figure.formatTermPart(d2, QuadrilateralProperty.Diagonal1.ordinal()), 0, 1));
                getCalculations(d2).add(new MathEntry(figure.formatTermWithArg(d2, getCellContent(d2)), 0, 1));
                endCalculation(d2);
            } else if (facts.contains(QuadrilateralProperty.Diagonal2.ordinal()) && !facts.contains(QuadrilateralProperty.Diagonal1.ordinal())) {
                int d1 = QuadrilateralProperty.Diagonal1.ordinal();
                setCellContent(d1, getCellContent(QuadrilateralProperty.Diagonal2.ordinal()));
                facts.add(d1);
                addOutput(d1);
                beginCalculation(d1);
                getCalculations(d1).add(new MathEntry(figure.formatTermPart(d1, QuadrilateralProperty.Diagonal2.ordinal()), 0, 1));
                getCalculations(d1).add(new MathEntry(figure.formatTermWithArg(d1, getCellContent(d1)), 0, 1));
                endCalculation(d1);
            }
            // Legs c and d; canDeduce leaves d to this copy and does not solve it itself in the
            // isosceles case.
            if (facts.contains(QuadrilateralProperty.SideC.ordinal()) && !facts.contains(QuadrilateralProperty.SideD.ordinal())) {
                int sd = QuadrilateralProperty.SideD.ordinal();
                setCellContent(sd, getCellContent(QuadrilateralProperty.SideC.ordinal()));
                facts.add(sd);
                addOutput(sd);
                beginCalculation(sd);
                getCalculations(sd).add(new MathEntry(figure.formatTermPart(sd, QuadrilateralProperty.SideC.ordinal()), 0, 1));
                getCalculations(sd).add(new MathEntry(figure.formatTermWithArg(sd, getCellContent(sd)), 0, 1));
                endCalculation(sd);
            } else if (facts.contains(QuadrilateralProperty.SideD.ordinal()) && !facts.contains(QuadrilateralProperty.SideC.ordinal())) {
                int sc = QuadrilateralProperty.SideC.ordinal();
                setCellContent(sc, getCellContent(QuadrilateralProperty.SideD.ordinal()));
                facts.add(sc);
                addOutput(sc);
                beginCalculation(sc);
                getCalculations(sc).add(new MathEntry(figure.formatTermPart(sc, QuadrilateralProperty.SideD.ordinal()), 0, 1));
                getCalculations(sc).add(new MathEntry(figure.formatTermWithArg(sc, getCellContent(sc)), 0, 1));
                endCalculation(sc);
            }
            // Base angles alpha and beta.
            if (facts.contains(QuadrilateralProperty.Alpha.ordinal()) && !facts.contains(QuadrilateralProperty.Beta.ordinal())) {
                int b = QuadrilateralProperty.Beta.ordinal();
                setCellContent(b, getCellContent(QuadrilateralProperty.Alpha.ordinal()));
                facts.add(b);
                addOutput(b);
                beginCalculation(b);
                getCalculations(b).add(new MathEntry(figure.formatTermPart(b, QuadrilateralProperty.Alpha.ordinal()), 0, 1));
                getCalculations(b).add(new MathEntry(figure.formatTermWithArg(b, getCellContent(b)), 0, 1));
                endCalculation(b);
            } else if (facts.contains(QuadrilateralProperty.Beta.ordinal()) && !facts.contains(QuadrilateralProperty.Alpha.ordinal())) {
                int a = QuadrilateralProperty.Alpha.ordinal();
                setCellContent(a, getCellContent(QuadrilateralProperty.Beta.ordinal()));
                facts.add(a);
                addOutput(a);
                beginCalculation(a);
                getCalculations(a).add(new MathEntry(figure.formatTermPart(a, QuadrilateralProperty.Beta.ordinal()), 0, 1));
                getCalculations(a).add(new MathEntry(figure.formatTermWithArg(a, getCellContent(a)), 0, 1));
                endCalculation(a);
            }
            // Projections x and y; canDeduce leaves y to this copy in the isosceles case.
            if (facts.contains(QuadrilateralProperty.SegmentX.ordinal()) && !facts.contains(QuadrilateralProperty.SegmentY.ordinal())) {
                int y = QuadrilateralProperty.SegmentY.ordinal();
                setCellContent(y, getCellContent(QuadrilateralProperty.SegmentX.ordinal()));
                facts.add(y);
                addOutput(y);
                beginCalculation(y);
                getCalculations(y).add(new MathEntry(figure.formatTermPart(y, QuadrilateralProperty.SegmentX.ordinal()), 0, 1));
                getCalculations(y).add(new MathEntry(figure.formatTermWithArg(y, getCellContent(y)), 0, 1));
                endCalculation(y);
            } else if (facts.contains(QuadrilateralProperty.SegmentY.ordinal()) && !facts.contains(QuadrilateralProperty.SegmentX.ordinal())) {
                int x = QuadrilateralProperty.SegmentX.ordinal();
                setCellContent(x, getCellContent(QuadrilateralProperty.SegmentY.ordinal()));
                facts.add(x);
                addOutput(x);
                beginCalculation(x);
                getCalculations(x).add(new MathEntry(figure.formatTermPart(x, QuadrilateralProperty.SegmentY.ordinal()), 0, 1));
                getCalculations(x).add(new MathEntry(figure.formatTermWithArg(x, getCellContent(x)), 0, 1));
                endCalculation(x);
            }
        }
    }
	
	// Runs resolveSubtriangle() unless already solved; on success the list goes on to applyConstraints().
	private boolean solveIfNeeded(boolean solveThis, ArrayList<Integer> additional) {
		// solveThis true means classification already succeeded, so resolveSubtriangle is skipped
		// and the figure counts as solved. recalculateAll passes each result into the next call.
		// After the first success, every later call in that run receives true, skips
		// reclassification and only reapplies the constraints. Until then, each call classifies
		// afresh from the values known so far.
		boolean solved = false;
		if (!solveThis) {
			solved = resolveSubtriangle();
		} else {
			solved = solveThis;
		}
		// applyConstraints runs after every success, so a value deduced in between also gets its
		// implied partner before the next target is tried.
		if (solved) {
			applyConstraints(additional);
		}
		return solved;
	}
	/**
	 * Triangle of diagonal1, b and c with the angle 180 minus alpha, built by buildAlphaTriangle
	 * for solveTriangle.
	 */
	private TriangleSolver alphaTriangle;
	/**
	 * Right triangle with hypotenuse diagonal1 and a horizontal leg taken from a, built by
	 * buildDiagonal1Triangle2 for solveTrapezoidDiagonal.
	 */
	private TriangleSolver diag1SideA;
	private TrapezoidFormulas3 currentFigure;
	
	private RightTriangleFormulas alphaTable; // right triangle at angle alpha
	private RightTriangleFormulas betaTable; // right triangle at angle beta
	private RightTriangleFormulas angleTable; // right triangle at angle beta with leg a - (b + x)
	
	/**
	 * Position of a trapezoid cell in alphaTriangle: diagonal1 in SideA, b in SideB, c in SideC,
	 * and the angle opposite diagonal1 in Alpha. That angle holds 180 minus alpha, which
	 * solveTriangle converts on the way in and out. Any other cell gives null.
	 */
	private TriangleProperty mapVariantA(QuadrilateralProperty arg) {
		switch (arg) {
			case Diagonal1:
				return TriangleProperty.SideA;
			case Alpha:
				return TriangleProperty.Alpha;
			case SideB:
				return TriangleProperty.SideB;
			case SideC:
				return TriangleProperty.SideC;
			default:
				return null;
		}
	}
	
	/**
	 * Position of a trapezoid cell in betaandalphaSolution: a, diagonal1, the leg, beta and the
	 * height on a. SideC and SideD share the leg slot, so which leg the triangle holds depends on
	 * buildDiagonal1Triangle. Any other cell gives null.
	 */
	private TriangleProperty mapVariantB(QuadrilateralProperty arg) {
		switch (arg) {
			case Diagonal1:
				return TriangleProperty.SideB;
			case Beta:
				return TriangleProperty.Beta;
			case SideA:
				return TriangleProperty.SideA;
			case SideC:
				return TriangleProperty.SideC;
			case SideD:
				return TriangleProperty.SideC;
			case Height:
				return TriangleProperty.HeightA;
			default:
				return null;
		}
	}
	
	/**
	 * Position in betaSolution: diagonal2, b, d, and the angle opposite diagonal2. Beta maps to
	 * the Alpha slot, which holds 180 minus beta after solveTriangle's conversion. Any other cell
	 * gives null.
	 */
	private TriangleProperty mapVariantC(QuadrilateralProperty arg) {
		switch (arg) {
			case Diagonal2:
				return TriangleProperty.SideA;
			case Beta:
				return TriangleProperty.Alpha;
			case SideB:
				return TriangleProperty.SideB;
			case SideD:
				return TriangleProperty.SideC;
			default:
				return null;
		}
	}
	
	/**
	 * Position in diag1SolutionA: a, diagonal2, c, the height on a, and alpha in the Beta slot.
	 * Any other cell gives null.
	 */
	private TriangleProperty mapVariantD(QuadrilateralProperty arg) {
		switch (arg) {
			case Diagonal2:
				return TriangleProperty.SideB;
			case Alpha:
				return TriangleProperty.Beta;
			case SideA:
				return TriangleProperty.SideA;
			case SideC:
				return TriangleProperty.SideC;
			case Height:
				return TriangleProperty.HeightA;
			default:
				return null;
		}
	}
	
	// Index of the right-triangle property matching property, on the alpha or on the beta side
	private int relationIndex(QuadrilateralProperty arg, QuadrilateralProperty property) {
		// The alpha-side triangle has legs height and x and hypotenuse c; the beta side has legs
		// height and y and hypotenuse d. Both place the height in SideA, the projection in SideB,
		// the slanted leg in SideC and the base angle in Alpha. Example: relationIndex(Beta,
		// SegmentY) gives the ordinal of TriangleProperty.SideB. Any other pair gives -1, and any
		// arg other than Alpha selects the beta side.
		if (arg == QuadrilateralProperty.Alpha) {
			switch (property) {
				case Alpha:
					return TriangleProperty.Alpha.ordinal();
				case SideC:
					return TriangleProperty.SideC.ordinal();
				case Height:
					return TriangleProperty.SideA.ordinal();
				case SegmentX:
					return TriangleProperty.SideB.ordinal();
				default:
					return -1;
			}
		} else {
			switch (property) {
				case Beta:
					return TriangleProperty.Alpha.ordinal();
				case SideD:
					return TriangleProperty.SideC.ordinal();
				case Height:
					return TriangleProperty.SideA.ordinal();
				case SegmentY:
					return TriangleProperty.SideB.ordinal();
				default:
					return -1;
			}
		}
	}
	
	/**
	 * Same layout as the beta side of relationIndex without the projection. It is used with
	 * buildHeightSystem, whose horizontal leg is written from a, b and x rather than y; other
	 * properties give -1.
	 */
	private int heightIndex(QuadrilateralProperty arg) {
		switch (arg) {
			case Beta:
				return TriangleProperty.Alpha.ordinal();
			case SideD:
				return TriangleProperty.SideC.ordinal();
			case Height:
				return TriangleProperty.SideA.ordinal();
			default:
				return -1;
		}
	}
	
	/**
	 * Cell labels for the shape type. Any type outside the three trapezoids falls out of the
	 * switch and gets null.
	 */
	private static LinkedHashMap<Integer, String> namesFor(ShapeType shapeType) {
		switch (shapeType) {
			case Trapezoid:
				return TrapezoidFormulas3.sideLabels();
			case RightTrapezoid:
				return TrapezoidFormulas.buildLabels(QuadrilateralProperty.Alpha);
			case IsoscelesTrapezoid:
				return TrapezoidFormulas2.sideLabels();
		}
		return null;
	}
	
	/**
	 * The first leg parameter of a TrapezoidFormulas figure; any other figure gives null.
	 * solveFigure and canDeduce call ordinal() on it only when triangleKind is Right, which
	 * setDataAndShape and resolveSubtriangle pair with a TrapezoidFormulas figure.
	 */
	private QuadrilateralProperty getFirstParam() {
		if (figure instanceof TrapezoidFormulas) {
			return ((TrapezoidFormulas) figure).getLegA();
		}
		return null;
	}
	
	/**
	 * The second leg parameter, with the same null rule.
	 */
	private QuadrilateralProperty getSecondParam() {
		if (figure instanceof TrapezoidFormulas) {
			return ((TrapezoidFormulas) figure).getLegB();
		}
		return null;
	}
	
	/**
	 * The base angle that is right in a TrapezoidFormulas figure, or null for any other figure.
	 */
	private QuadrilateralProperty getThirdParam() {
		if (figure instanceof TrapezoidFormulas) {
			return ((TrapezoidFormulas) figure).getShape();
		}
		return null;
	}
	
	/**
	 * Priority: a non-Trapezoid shapeType2 with no override gives NotSupported; otherwise result
	 * wins when set; otherwise propertyB's entry for the measure's ordinal; otherwise the measure
	 * itself. Every Exercise entry built in this class takes its label through here.
	 */
	private SolutionMethod mapMeasure(SolutionMethod measure) {
		if (shapeType2 != null && shapeType2 != ShapeType.Trapezoid && result == null && propertyB == null) {
			return SolutionMethod.NotSupported;
		}
		if (result != null) {
			return result;
		}
		if (propertyB != null && propertyB.containsKey(measure.ordinal())) {
			return SolutionMethod.values()[propertyB.get(measure.ordinal())];
		}
		return measure;
	}
	
	// Right triangle at angle beta: height, a - (b + x), d
	private RightTriangleFormulas buildHeightSystem() {
		// Right triangle at beta whose horizontal leg is written as a − (b + x) instead of y. Its
		// hypotenuse is d and its Alpha slot holds beta. The result is also cached in angleTable.
		TermTable sumTerms = new TermTable();
		// First the sum b + x is built, then it is subtracted from a.
		sumTerms.putTerm(0, figure.termAt(QuadrilateralProperty.SideB.ordinal()));
		sumTerms.putTerm(1, figure.termAt(QuadrilateralProperty.SegmentX.ordinal()));
		PolynomialFormatter sum = new PolynomialFormatter(sumTerms);
		
		TermTable quotientTerms = new TermTable();
		// Term 0 receives the already formatted sum and term 1 the term of a.
		quotientTerms.setTerm(0, sum.sumWithTerm(null));
		quotientTerms.putTerm(1, figure.termAt(QuadrilateralProperty.SideA.ordinal()));
		PolynomialFormatter quotient = new PolynomialFormatter(quotientTerms);
		
		TermTable formula1 = TriangleShape.buildFullFormulas(true);
		
		if (shapeType == ShapeType.RightTrapezoid) {
			formula1.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.SideC.ordinal()));
		} else {
			formula1.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.Height.ordinal()));
		}
		
		// The horizontal leg depends on three cells, a, b and x, so the system it takes part in
		// has x as its only unknown length.
		formula1.setTermIndexesOnly(TriangleProperty.SideB.ordinal(), quotient.differenceDefault(),
			QuadrilateralProperty.SideA.ordinal(),
			QuadrilateralProperty.SideB.ordinal(),
			QuadrilateralProperty.SegmentX.ordinal()
		);
		formula1.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(QuadrilateralProperty.SideD.ordinal()));
		formula1.copyTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(QuadrilateralProperty.Beta.ordinal()));
		
		angleTable = new RightTriangleFormulas(formula1);
		return angleTable;
	}
	
	/**
	 * Right triangle of a base angle, rebuilt on every call. For Alpha it has legs height and x,
	 * hypotenuse c, the angle alpha and the other acute angle 90 − alpha. Any other arg gives the
	 * beta side with y and d. The new table is also stored in alphaTable or betaTable.
	 */
	private RightTriangleFormulas buildAngleSystem(QuadrilateralProperty arg) {
		if (arg == QuadrilateralProperty.Alpha) {
			TermTable difference = new TermTable();
			// Only the angle's term is needed to write 90 minus the angle.
			difference.putTerm(1, cells.getTerm(QuadrilateralProperty.Alpha.ordinal()));
			PolynomialFormatter diff = new PolynomialFormatter(difference);
			
			TermTable formula1 = TriangleShape.buildFullFormulas(true);
			
			// In a right trapezoid c stands for the height.
			if (shapeType == ShapeType.RightTrapezoid) {
				formula1.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.SideC.ordinal()));
			} else {
				formula1.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.Height.ordinal()));
			}
			
			formula1.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(QuadrilateralProperty.SegmentX.ordinal()));
			formula1.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(QuadrilateralProperty.SideC.ordinal()));
			formula1.copyTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(QuadrilateralProperty.Alpha.ordinal()));
			// The other acute angle of a right triangle is 90 minus alpha, e.g. 90 − 60 = 30.
			formula1.setTermIndexesOnly(TriangleProperty.Beta.ordinal(), diff.buildDifferenceWith(null, new Rational(90L)), QuadrilateralProperty.Alpha.ordinal());
			
			alphaTable = new RightTriangleFormulas(formula1);
			
			return alphaTable;
		} else {
			TermTable difference = new TermTable();
			difference.putTerm(1, cells.getTerm(QuadrilateralProperty.Beta.ordinal()));
			PolynomialFormatter diff = new PolynomialFormatter(difference);
			
			TermTable formula1 = TriangleShape.buildFullFormulas(true);
			
			if (shapeType == ShapeType.RightTrapezoid) {
				formula1.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.SideC.ordinal()));
			} else {
				formula1.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.Height.ordinal()));
			}
			
			// Beta side: y is the horizontal leg, d the hypotenuse and beta the angle next to it.
			formula1.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(QuadrilateralProperty.SegmentY.ordinal()));
			formula1.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(QuadrilateralProperty.SideD.ordinal()));
			formula1.copyTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(QuadrilateralProperty.Beta.ordinal()));
			formula1.setTermIndexesOnly(TriangleProperty.Beta.ordinal(), diff.buildDifferenceWith(null, new Rational(90L)), QuadrilateralProperty.Beta.ordinal());
			
			betaTable = new RightTriangleFormulas(formula1);
			
			return betaTable;
		}
	}
	
	// First index the term depends on, or the index itself
	private int resolveIndex(int index) {
		// When a cell's term is derived from other cells, the first of those indexes stands in for
		// it. A plain cell, or a cell with no term, returns its own index. Exercise entries list
		// these resolved indexes.
		return cells.getTerm(index) != null && cells.getTerm(index).getIndexes() != null && cells.getTerm(index).getIndexes().size() > 0 ? cells.getTerm(index).getIndexes().get(0) : index;
	}
	
	/**
	 * Height from the area and the bases, h = 2S/(a + b); second holds the area. Example: a = 6, b
	 * = 4, S = 20 gives h = 40/10 = 4. Returns silently when an input is missing.
	 */
	private void computeHeight() {
		if (second == null || sideA == null || sideB == null) {
			return;
		}
		
		int h = QuadrilateralProperty.Height.ordinal();
		beginCalculation(h);
		
		int[] formulaArgs4_1 = new int[] {
			QuadrilateralProperty.SideA.ordinal(),
			QuadrilateralProperty.SideB.ordinal(),
			QuadrilateralProperty.Area.ordinal()
		};
		// Log order: general formula, the givens a, b and S, the formula with values, then the
		// result.
		getCalculations(h).add(new MathEntry(figure.heightFromArea()));
		buildCalculations(h, formulaArgs4_1);
		getCalculations(h).add(new MathEntry(figure.buildHeightFromArea(second, sideA, sideB)));
		Numeric diff = Expression.add(sideA, sideB);
		// A Division expression whose first operand is 2S; the divisor a + b is appended next.
		height = new Expression(Expression.multiply(second, new Rational(2L)), Expression.Operator.Division); 
		((Expression)height).append(diff); // height = 2 * area / (a + b)
		((Expression)height).simplify();
		
		// The height is stored straight in its field, the one setCellContent also uses for Height.
		getCalculations(h).add(new MathEntry(figure.formatTermWithArg(h, height)));
		
		endCalculation(h);
	}
	
	/**
	 * Quadratic t² + (k − p)·t + 2s = 0, with p the second argument, s the third and k the fourth,
	 * whatever the parameter names say. Callers pass the perimeter, the area and the known leg. A
	 * root t is then a perpendicular leg with P = 2S/t + t + k, and multiplying that by t gives
	 * this equation. Example: P = 16, S = 12, k = 5 gives t² − 11t + 24 = 0, roots 3 and 8. A
	 * negative discriminant means no such leg exists.
	 */
	private QuadraticFunction buildSideTriangle(int sideIdx, Numeric segmentProperty, Numeric areaProperty, Numeric perimeterProperty) {
		QuadraticFunction qt = new QuadraticFunction(QuadraticFunction.Form.Standard);
		// The quadratic's unknown is tied to the term of the cell being solved.
		qt.getCalculator().setVariableSource(cells.getTerm(sideIdx));
		qt.setCoefficientA(new Rational(1L));
		qt.setCoefficientB(Expression.add(perimeterProperty, Expression.negate(segmentProperty)));
		qt.setCoefficientC(Expression.multiply(areaProperty, new Rational(2L)));
		return qt;
	}
	
	/**
	 * Must run before any build method, since those read figure and data; for a right trapezoid
	 * alpha is fixed at 90 and segment x at 0.
	 */
	private void setDataAndShape(TermTable data) {
		// cells is the shared formula table that every builder copies terms from.
		this.cells = data;
		switch (shapeType) {
			case Trapezoid:
				figure = new TrapezoidFormulas3(data); 
				triangleKind = null;
				break;
			// triangleKind follows the shape, so the right-trapezoid and isosceles rules apply
			// from the start. The general trapezoid starts unclassified and relies on
			// resolveSubtriangle.
			case RightTrapezoid:
				figure = new TrapezoidFormulas(QuadrilateralProperty.Alpha, data);
				alpha = new Rational(90L);
				segmentX = new Rational(0L);
				triangleKind = TriangleKind.Right;
				break;
			case IsoscelesTrapezoid:
				figure = new TrapezoidFormulas2(data);
				triangleKind = TriangleKind.Isosceles;
				break;
		}
		// Kept so resolveSubtriangle can return to this set after trying a specialised one.
		altFigure = figure;
	}
	
	private void buildDiagonal1Triangle2() {
		// Right triangle with hypotenuse diagonal1, built once and cleared afterwards. Its
		// horizontal leg combines a with y, or with x in an isosceles trapezoid. Its vertical leg
		// is the height, or c in a right trapezoid. solveTrapezoidDiagonal feeds it a − y or a − x
		// as that leg.
		if (diag1SideA == null) {
			PolynomialFormatter sum;
			TermTable sumTerms = new TermTable();
			if (shapeType == ShapeType.IsoscelesTrapezoid) {
				sumTerms.putTerm(0, figure.termAt(QuadrilateralProperty.SegmentX.ordinal()));
			} else {
				sumTerms.putTerm(0, figure.termAt(QuadrilateralProperty.SegmentY.ordinal()));
			}
			sumTerms.putTerm(1, figure.termAt(QuadrilateralProperty.SideA.ordinal()));
			sum = new PolynomialFormatter(sumTerms);
			
			TermTable triangleData = TriangleShape.buildFullFormulas(true);
			if (shapeType == ShapeType.RightTrapezoid) {
				triangleData.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.SideC.ordinal()));
			} else {
				triangleData.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.Height.ordinal()));
			}
			// The leg's dependency list names SideA and SegmentY for every shape type.
			triangleData.setTermIndexesOnly(TriangleProperty.SideB.ordinal(), sum.differenceDefault(), 
				QuadrilateralProperty.SideA.ordinal(), QuadrilateralProperty.SegmentY.ordinal());
			triangleData.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(QuadrilateralProperty.Diagonal1.ordinal()));
			diag1SideA = new TriangleSolver(ShapeType.RightTriangle, triangleData);
			diag1SideA.setHelperRule(getResult());
		} else {
			diag1SideA.clear();
		}
	}
	
	private void buildDiagonal2Triangle2() {
		// Right triangle with hypotenuse diagonal1 whose horizontal leg is b + x, or b alone in a
		// right trapezoid where x is 0. Built once and cleared afterwards.
		if (diag1SolutionB == null) {
			PolynomialFormatter sum;
			TermTable sumTerms = new TermTable();
			sumTerms.putTerm(0, figure.termAt(QuadrilateralProperty.SideB.ordinal()));
			sumTerms.putTerm(1, figure.termAt(QuadrilateralProperty.SegmentX.ordinal()));
			sum = new PolynomialFormatter(sumTerms);
			
			TermTable triangleData = TriangleShape.buildFullFormulas(true);
			if (shapeType == ShapeType.RightTrapezoid) {
				triangleData.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.SideC.ordinal()));
			} else {
				triangleData.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.Height.ordinal()));
			}
			
			if (shapeType == ShapeType.RightTrapezoid) {
				triangleData.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(QuadrilateralProperty.SideB.ordinal()));
			} else {
				triangleData.setTermIndexesOnly(TriangleProperty.SideB.ordinal(), sum.sumWithTerm(null), 
					QuadrilateralProperty.SideB.ordinal(), QuadrilateralProperty.SegmentX.ordinal());
			}
			
			triangleData.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(QuadrilateralProperty.Diagonal1.ordinal()));
			diag1SolutionB = new TriangleSolver(ShapeType.RightTriangle, triangleData);
			diag1SolutionB.setHelperRule(getResult());
		} else {
			diag1SolutionB.clear();
		}
	}
	
	// Triangle of diagonal 1 and sides b and c, with angle 180 - alpha
	private void buildAlphaTriangle() {
		// Built once and cleared afterwards. The angle opposite diagonal1 is 180 − alpha because b
		// runs parallel to a; alpha = 70, for example, gives 110.
		if (alphaTriangle == null) {
			PolynomialFormatter sum;
			TermTable sumTerms = new TermTable();
			sumTerms.putTerm(0, cells.getTerm(QuadrilateralProperty.Alpha.ordinal()));
			sum = new PolynomialFormatter(sumTerms);
			
			TermTable triangleData = TriangleShape.buildFullFormulas(true);
			triangleData.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(QuadrilateralProperty.Diagonal1.ordinal()));
			triangleData.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(QuadrilateralProperty.SideB.ordinal()));
			triangleData.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(QuadrilateralProperty.SideC.ordinal()));
			triangleData.setTermIndexesOnly(TriangleProperty.Alpha.ordinal(), 
				sum.buildDifferenceWith(new Rational(180L), null), QuadrilateralProperty.Alpha.ordinal());
			alphaTriangle = new TriangleSolver(ShapeType.Triangle, triangleData);
			// The helper rule is the shape type, as in buildBetaTriangle.
			alphaTriangle.setHelperRule(shapeType);
		} else {
			alphaTriangle.clear();
		}
	}

	@Override
	public String getName() {
		// Returns the translated display name of the shape type, with the general trapezoid as the
		// fallback.
		if (shapeType == ShapeType.RightTrapezoid) {
			return Translator.translate("Trapez prostok\u0105tny");
		}
		if (shapeType == ShapeType.IsoscelesTrapezoid) {
			return Translator.translate("Trapez r\u00f3wnoramienny");
		}
		return Translator.translate("Trapez");
	}
	
	// Side C of an isosceles trapezoid from area, height and perimeter: c = (P - 2A / h) / 2
	public void computeIsoscelesSideC() {
		// Runs only for an isosceles figure backed by TrapezoidFormulas2; second holds the area
		// and first the perimeter. Example: P = 20, S = 24, h = 3 gives 2S/h = 16 and c = (20 −
		// 16)/2 = 2.
		if (triangleKind == TriangleKind.Isosceles && figure instanceof TrapezoidFormulas2) {
			TrapezoidFormulas2 isosceles = (TrapezoidFormulas2) figure;
			if (second == null || height == null || first == null) {
				return;
			}

			int sideC = QuadrilateralProperty.SideC.ordinal();
			beginCalculation(sideC);
			getCalculations(sideC).add(new MathEntry(isosceles.sideCFormula(sideC)));
			
			// Givens listed in the log: area, height and perimeter.
			int[] formulaArgs7_3 = new int[] {
				QuadrilateralProperty.Area.ordinal(),
				QuadrilateralProperty.Height.ordinal(),
				QuadrilateralProperty.Perimeter.ordinal()
			};
			buildCalculations(sideC, formulaArgs7_3);
			getCalculations(sideC).add(new MathEntry(isosceles.sideCFormulaWith(first, second, height)));
			// Holds 2S/h, which equals a + b.
			Expression sum = new Expression(Expression.multiply(second, new Rational(2L)), Expression.Operator.Division);
			sum.append(height.clone());
			sum.simplify();
			// The two equal legs share what the perimeter leaves after the bases, so that
			// remainder is halved.
			Numeric sideC_ = Expression.multiply(Expression.add(first, Expression.negate(sum)), new Rational(1L, 2L));
			
			getCalculations(sideC).add(new MathEntry(figure.formatTermWithArg(sideC, sideC_)));
			setCellContent(sideC, sideC_);
			endCalculation(sideC);
		}
	}
	
	// a = b + x + y, solved for a, b, x or y
	public void computeSide(QuadrilateralProperty formulaUsed) {
		// The three property locals are the other three of a, b, x and y, whatever their names.
		// For SideA the three are added; for any other target the second and third are subtracted
		// from the first, which is a. Example: a = 10, x = 2, y = 3 gives b = 10 − 2 − 3 = 5.
		// Callers pass one of the four handled properties; anything else leaves the locals null
		// before their ordinals are read.
		QuadrilateralProperty areaProperty;
		QuadrilateralProperty perimeterProperty;
		QuadrilateralProperty heightProperty;
		switch (formulaUsed) {
			case SideA:
				areaProperty = QuadrilateralProperty.SideB;
				perimeterProperty = QuadrilateralProperty.SegmentX;
				heightProperty = QuadrilateralProperty.SegmentY;
				break;
			case SideB:
				areaProperty = QuadrilateralProperty.SideA;
				perimeterProperty = QuadrilateralProperty.SegmentX;
				heightProperty = QuadrilateralProperty.SegmentY;
				break;
			case SegmentX:
				areaProperty = QuadrilateralProperty.SideA;
				perimeterProperty = QuadrilateralProperty.SideB;
				heightProperty = QuadrilateralProperty.SegmentY;
				break;
			case SegmentY:
				areaProperty = QuadrilateralProperty.SideA;
				perimeterProperty = QuadrilateralProperty.SideB;
				heightProperty = QuadrilateralProperty.SegmentX;
				break;
			default:
				areaProperty = null;
				perimeterProperty = null;
				heightProperty = null;
		}

		Numeric areaValue = getCellContent(areaProperty.ordinal());
		Numeric perimeterValue = getCellContent(perimeterProperty.ordinal());
		Numeric segmentProperty = getCellContent(heightProperty.ordinal());
		
		// Returns without logging when any of the three values is unknown.
		if (areaValue == null || perimeterValue == null || segmentProperty == null) {
			return;
		}
		
		int resultIdx = formulaUsed.ordinal();
		beginCalculation(resultIdx);
		getCalculations(resultIdx).add(new MathEntry(figure.segmentFormula(resultIdx)));
		int[] formulaArgs5_1 = new int[] {
			areaProperty.ordinal(),
			perimeterProperty.ordinal(),
			heightProperty.ordinal()
		};
		buildCalculations(resultIdx, formulaArgs5_1);
		getCalculations(resultIdx).add(new MathEntry(figure.buildSegmentFormula(resultIdx, areaValue, perimeterValue, segmentProperty)));
		// An Addition expression seeded with the first value. The other two are appended as they
		// are for a, or multiplied by −1 for the other targets.
		Expression expr = new Expression(areaValue.clone(), Expression.Operator.Addition);
		if (formulaUsed == QuadrilateralProperty.SideA) {
			expr.append(perimeterValue.clone());
			expr.append(segmentProperty.clone());
		} else {
			expr.append(Expression.multiply(perimeterValue, new Rational(-1L)));
			expr.append(Expression.multiply(segmentProperty, new Rational(-1L)));
		}
		expr.simplify();
		getCalculations(resultIdx).add(new MathEntry(figure.formatTermWithArg(resultIdx, expr)));
		
		setCellContent(resultIdx, expr);
		endCalculation(resultIdx);
	}
	
	@Override
	public Numeric getCellContent(int cellIndex) {
		// The ordinal must belong to QuadrilateralProperty. Area and Perimeter are read through
		// the inherited getNext and getPrevious, and the angles through getBaseLong and
		// getBaseShort, which return alpha and beta.
		switch (QuadrilateralProperty.values()[cellIndex]) {
			case SideA:
				return getSideA();
			case SideB:
				return getSideB();
			case SideC:
				return getSideC();
			case SideD:
				return getSideD();
			case Diagonal1:
				return getDiagonal1();
			case Diagonal2:
				return getDiagonal2();
			case Area:
				return getNext();
			case Perimeter:
				return getPrevious();
			case Alpha:
				return getBaseLong();
			case Beta:
				return getBaseShort();
			case Height:
				return getHeight();
			case SegmentX:
				return getSegmentX();
			case SegmentY:
				return getSegmentY();
			default:
				return null;
		}
	}
	
	// a = b + 2x in an isosceles trapezoid, solved for a, b or x
	public void computeIsoscelesSide(QuadrilateralProperty formulaUsed) {
		// Isosceles relation a = b + 2x. Example: a = 10, b = 4 gives x = (10 − 4)/2 = 3, and b =
		// 4, x = 3 gives a = 10. It needs an isosceles figure backed by TrapezoidFormulas2 and
		// returns quietly otherwise. Targets outside a, b and x leave the locals null before they
		// are read.
		if (triangleKind != TriangleKind.Isosceles || !(figure instanceof TrapezoidFormulas2)) {
			return;
		}
		TrapezoidFormulas2 isosceles = (TrapezoidFormulas2) figure;
		QuadrilateralProperty areaProperty;
		QuadrilateralProperty segmentProperty;
		switch (formulaUsed) {
			case SideA:
				areaProperty = QuadrilateralProperty.SideB;
				segmentProperty = QuadrilateralProperty.SegmentX;
				break;
			case SideB:
				areaProperty = QuadrilateralProperty.SideA;
				segmentProperty = QuadrilateralProperty.SegmentX;
				break;
			case SegmentX:
				areaProperty = QuadrilateralProperty.SideA;
				segmentProperty = QuadrilateralProperty.SideB;
				break;
			default:
				areaProperty = null;
				segmentProperty = null;
		}

		Numeric areaValue = getCellContent(areaProperty.ordinal());
		Numeric segmentValue = getCellContent(segmentProperty.ordinal());
		
		// Nothing is logged when either value is unknown.
		if (areaValue == null || segmentValue == null) {
			return;
		}
		
		int resultIdx = formulaUsed.ordinal();
		beginCalculation(resultIdx);
		getCalculations(resultIdx).add(new MathEntry(isosceles.baseFormula(resultIdx)));
		int[] formulaArgs4_4 = new int[] {
			areaProperty.ordinal(),
			segmentProperty.ordinal()
		};
		buildCalculations(resultIdx, formulaArgs4_4);
		getCalculations(resultIdx).add(new MathEntry(isosceles.baseFormulaWith(resultIdx, areaValue, segmentValue)));
		Expression expr = new Expression(areaValue.clone(), Expression.Operator.Addition);
		// x aliases expr, so the appends below change it too; only for the x target is it replaced
		// by half the expression.
		Numeric x = expr;
		if (formulaUsed == QuadrilateralProperty.SideA) {
			expr.append(Expression.multiply(segmentValue, new Rational(2L)));
		} else if (formulaUsed == QuadrilateralProperty.SideB) {
			expr.append(Expression.multiply(segmentValue, new Rational(-2L)));
		} else {
			expr.append(Expression.multiply(segmentValue, new Rational(-1L)));
			// x = (a − b)/2: the difference is built first, then halved.
			x = Expression.multiply(x, new Rational(1L, 2L));
		}
		x.simplify();
		getCalculations(resultIdx).add(new MathEntry(figure.formatTermWithArg(resultIdx, x)));
		
		setCellContent(resultIdx, x);
		endCalculation(resultIdx);
	}

    // For the right triangle kind, derives a side or segment as the sum or difference of two known lengths.
    public void applyRightTriangleRule(QuadrilateralProperty targetSide) {
        // This rule applies only to the right triangle kind with a TrapezoidFormulas figure. In
        // any other case the method returns without changing anything.
        if (triangleKind != TriangleKind.Right) return;
        if (!(figure instanceof TrapezoidFormulas)) return;
        TrapezoidFormulas f  = (TrapezoidFormulas) figure;

        // With the right angle at alpha, x is 0 and a = b + y; otherwise y is 0 and a = b + x.
        // Example with the right angle at alpha: a = 9, b = 5 gives y = 4. Callers pass SideA,
        // SideB, SegmentX or SegmentY; the switch leaves the references null for anything else.
        QuadrilateralProperty ref1 = null;
        QuadrilateralProperty ref2 = null;

        switch (targetSide) {
            case SideA:
                ref1 = QuadrilateralProperty.SideB;
                ref2 = f.getShape() == QuadrilateralProperty.Alpha
                        ? QuadrilateralProperty.SegmentY : QuadrilateralProperty.SegmentX;
                break;
            case SideB:
                ref1 = QuadrilateralProperty.SideA;
                ref2 = f.getShape() == QuadrilateralProperty.Alpha
                        ? QuadrilateralProperty.SegmentY : QuadrilateralProperty.SegmentX;
                break;
            case SegmentX:
                ref1 = QuadrilateralProperty.SideA;
                ref2 = QuadrilateralProperty.SideB;
                break;
            case SegmentY:
                ref1 = QuadrilateralProperty.SideA;
                ref2 = QuadrilateralProperty.SideB;
                break;
        }
        // Nothing is logged when either reference value is unknown.
        Numeric value1 = getCellContent(ref1.ordinal());
        Numeric value2 = getCellContent(ref2.ordinal());
        if (value1 != null && value2 != null) {
            int index = targetSide.ordinal();
            beginCalculation(index);
            getCalculations(index).add(new MathEntry(f.sideEquation(index)));
            buildCalculations(index, new int[] { ref1.ordinal(), ref2.ordinal() });
            getCalculations(index).add(new MathEntry(f.sideEquation(index, value1, value2)));
            // a is the sum of the two references; every other target is the first reference minus
            // the second.
            Expression e = new Expression(value1.clone(), Expression.Operator.Addition);
            if (targetSide == QuadrilateralProperty.SideA)
                e.addOperand(value2.clone());
            else
                e.addOperand(Expression.multiply(value2, new Rational(-1L)));
            e.simplify();
            getCalculations(index).add(new MathEntry(figure.formatTermWithArg(index, e)));
            setCellContent(index, e);
            endCalculation(index);
        }
    }

    // Solves a property through the right triangle formed by the given diagonal, the height and the given side.
    public void solveTrapezoidDiagonal(
            QuadrilateralProperty diagonal,
            QuadrilateralProperty knownA,
            QuadrilateralProperty knownB) {
        // diagonal is the cell to solve, not necessarily a diagonal, and knownA with knownB picks
        // one of four right triangles. Diagonal1 with a: legs height and a − y (a − x if
        // isosceles). Diagonal1 with b: legs height and b + x. Diagonal2 with a: legs height and a
        // − x. Diagonal2 with b: legs height and b + y. In a right trapezoid c takes the height's
        // place.
        int index = diagonal.ordinal();
        Numeric value1 = null;
        Numeric value2 = null;
        // value1 goes into the triangle slot named missing and value2 into side1; the result is
        // read from side2. source1 to source3 only name the givens in the log and the exercise.
        TriangleProperty side1 = null;
        TriangleProperty side2 = null;
        TriangleProperty missing = null;
        QuadrilateralProperty source1 = null;
        QuadrilateralProperty source2 = null;
        QuadrilateralProperty source3 = null;
        SolutionMethod rule = null;
        TriangleSolver triangle = null;

        // Triangle with hypotenuse diagonal1 and horizontal leg a − y.
        if ((knownA == QuadrilateralProperty.Diagonal1) && (knownB == QuadrilateralProperty.SideA)) {
            source2 = QuadrilateralProperty.SideA;
            // Target diagonal1 is the hypotenuse: the vertical leg goes into SideA and the
            // horizontal leg into SideB.
            if (diagonal == QuadrilateralProperty.Diagonal1) {
                source1    = shapeType      != ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.Height : QuadrilateralProperty.SideC;
                source3    = shapeType      != ShapeType.IsoscelesTrapezoid
                                            ? QuadrilateralProperty.SegmentY : QuadrilateralProperty.SegmentX;
                value1     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                missing    = TriangleProperty.SideA;
                // Horizontal leg a − y, or a − x in an isosceles trapezoid. Example: a = 10, y = 3
                // gives 7.
                value2     = Expression.add(sideA, Expression.multiply(shapeType != ShapeType.IsoscelesTrapezoid
                                                            ? segmentY : segmentX, new Rational(-1L)));
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideC;
            } else if ((diagonal == QuadrilateralProperty.Height)
                    || ((shapeType == ShapeType.RightTrapezoid) && (diagonal == QuadrilateralProperty.SideC))) {
                source1    = QuadrilateralProperty.Diagonal1;
                source3    = shapeType      != ShapeType.IsoscelesTrapezoid
                                            ? QuadrilateralProperty.SegmentY : QuadrilateralProperty.SegmentX;
                value1     = diagonal1;
                missing    = TriangleProperty.SideC;
                value2     = Expression.add(sideA, Expression.multiply(shapeType != ShapeType.IsoscelesTrapezoid
                                                            ? segmentY : segmentX, new Rational(-1L)));
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideA;
            } else if ((diagonal == QuadrilateralProperty.SegmentY)
                    || ((shapeType == ShapeType.IsoscelesTrapezoid) && (diagonal == QuadrilateralProperty.SegmentX))) {
                source1    = shapeType      == ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.SideC : QuadrilateralProperty.Height;
                source3    = QuadrilateralProperty.Diagonal1;
                value1     = diagonal1;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            } else if (diagonal == QuadrilateralProperty.SideA) {
                source1    = shapeType      == ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.SideC : QuadrilateralProperty.Height;
                source2    = shapeType      == ShapeType.IsoscelesTrapezoid
                                            ? QuadrilateralProperty.SegmentX : QuadrilateralProperty.SegmentY;
                source3    = QuadrilateralProperty.Diagonal1;
                value1     = diagonal1;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            }
            // The triangle is touched only when both values are present; the rule label follows
            // the shape type.
            if ((value1 != null) && (value2 != null)) {
                buildDiagonal1Triangle2();
                triangle = diag1SideA;
                if (shapeType == ShapeType.Trapezoid) {
                    rule = SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                } else if (shapeType == ShapeType.RightTrapezoid) {
                    rule = SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                } else if (shapeType == ShapeType.IsoscelesTrapezoid) {
                    rule = SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                }
            }
        } else if ((knownA == QuadrilateralProperty.Diagonal1) && (knownB == QuadrilateralProperty.SideB)) {
            source2 = QuadrilateralProperty.SideB;
            if (diagonal == QuadrilateralProperty.Diagonal1) {
                source1    = shapeType      != ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.Height : QuadrilateralProperty.SideC;
                source3    = QuadrilateralProperty.SegmentX;
                value1     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                missing    = TriangleProperty.SideA;
                // b + x for the general and isosceles shapes; b in a right trapezoid, where x is
                // 0.
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? Expression.add(sideB, segmentX) : sideB;
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideC;
            } else if ((diagonal == QuadrilateralProperty.Height)
                    || ((shapeType == ShapeType.RightTrapezoid) && (diagonal == QuadrilateralProperty.SideC))) {
                source1    = QuadrilateralProperty.Diagonal1;
                source3    = QuadrilateralProperty.SegmentX;
                value1     = diagonal1;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? Expression.add(sideB, segmentX) : sideB;
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideA;
            } else if ((diagonal == QuadrilateralProperty.SegmentX) && (shapeType != ShapeType.RightTrapezoid)) {
                source1    = QuadrilateralProperty.Diagonal1;
                source3    = shapeType      == ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.SideC : QuadrilateralProperty.Height;
                value1     = diagonal1;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            } else if (diagonal == QuadrilateralProperty.SideB) {
                source1    = QuadrilateralProperty.Diagonal1;
                source2    = QuadrilateralProperty.SegmentX;
                source3    = shapeType      == ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.SideC : QuadrilateralProperty.Height;
                value1     = diagonal1;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            }
            if ((value1 != null) && (value2 != null)) {
                buildDiagonal2Triangle2();
                triangle = diag1SolutionB;
                if (shapeType == ShapeType.Trapezoid) {
                    rule = SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideB;
                } else if (shapeType == ShapeType.RightTrapezoid) {
                    rule = SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideB;
                } else if (shapeType == ShapeType.IsoscelesTrapezoid) {
                    rule = SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB;
                }
            }
        } else if ((knownA == QuadrilateralProperty.Diagonal2) && (knownB == QuadrilateralProperty.SideA)) {
            source1 = QuadrilateralProperty.Diagonal2;
            source2 = QuadrilateralProperty.SideA;
            if (diagonal == QuadrilateralProperty.Diagonal2) {
                source1    = shapeType      != ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.Height : QuadrilateralProperty.SideC;
                source3    = QuadrilateralProperty.SegmentX;
                value1     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                missing    = TriangleProperty.SideA;
                // a − x, or a in a right trapezoid where x is 0.
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? Expression.add(sideA, Expression.multiply(segmentX, new Rational(-1L)))
                                            : sideA;
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideC;
            } else if ((diagonal == QuadrilateralProperty.Height)
                    || ((shapeType == ShapeType.RightTrapezoid) && (diagonal == QuadrilateralProperty.SideC))) {
                source3    = QuadrilateralProperty.SegmentX;
                value1     = diagonal2;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? Expression.add(sideA, Expression.multiply(segmentX, new Rational(-1L)))
                                            : sideA;
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideA;
            } else if ((diagonal == QuadrilateralProperty.SegmentX) && (shapeType != ShapeType.RightTrapezoid)) {
                source3    = shapeType      != ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.Height : QuadrilateralProperty.SideC;
                value1     = diagonal2;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            } else if (diagonal == QuadrilateralProperty.SideA) {
                source2    = QuadrilateralProperty.SegmentX;
                source3    = shapeType      != ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.Height : QuadrilateralProperty.SideC;
                value1     = diagonal2;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            }
            // An isosceles trapezoid gets no rule label here, so no exercise entry is added for
            // it.
            if ((value1 != null) && (value2 != null)) {
                buildRightTriangleA();
                triangle = diag2SolutionA;
                if (shapeType == ShapeType.Trapezoid) {
                    rule = SolutionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideA;
                } else if (shapeType == ShapeType.RightTrapezoid) {
                    rule = SolutionMethod.RightTrapezoidRightTriangleDiagonal2AndHeightAndSideA;
                }
            }
        } else if ((knownA == QuadrilateralProperty.Diagonal2) && (knownB == QuadrilateralProperty.SideB)) {
            source2 = QuadrilateralProperty.SideB;
            if (diagonal == QuadrilateralProperty.Diagonal2) {
                source1    = shapeType      != ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.Height : QuadrilateralProperty.SideC;
                source3    = QuadrilateralProperty.SegmentY;
                value1     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                missing    = TriangleProperty.SideA;
                // b + y is built the same way for every shape type.
                value2     = Expression.add(sideB, segmentY);
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideC;
            } else if ((diagonal == QuadrilateralProperty.Height)
                    || ((shapeType == ShapeType.RightTrapezoid) && (diagonal == QuadrilateralProperty.SideC))) {
                source1    = QuadrilateralProperty.Diagonal2;
                source3    = QuadrilateralProperty.SegmentY;
                value1     = diagonal2;
                missing    = TriangleProperty.SideC;
                value2     = Expression.add(sideB, segmentY);
                side1      = TriangleProperty.SideB;
                side2      = TriangleProperty.SideA;
            } else if (diagonal == QuadrilateralProperty.SegmentY) {
                source1    = shapeType      == ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.SideC : QuadrilateralProperty.Height;
                source3    = QuadrilateralProperty.Diagonal2;
                value1     = diagonal2;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            } else if (diagonal == QuadrilateralProperty.SideB) {
                source1    = shapeType      == ShapeType.RightTrapezoid
                                            ? QuadrilateralProperty.SideC : QuadrilateralProperty.Height;
                source2    = QuadrilateralProperty.SegmentY;
                source3    = QuadrilateralProperty.Diagonal2;
                value1     = diagonal2;
                missing    = TriangleProperty.SideC;
                value2     = shapeType      != ShapeType.RightTrapezoid
                                            ? height : sideC;
                side1      = TriangleProperty.SideA;
                side2      = TriangleProperty.SideB;
            }
            if ((value1 != null) && (value2 != null)) {
                buildRightTriangleB();
                triangle = diag2SolutionB;
                if (shapeType == ShapeType.Trapezoid) {
                    rule = SolutionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideB;
                } else if (shapeType == ShapeType.RightTrapezoid) {
                    rule = SolutionMethod.RightTrapezoidRightTriangleDiagonal2AndHeightAndSideB;
                }
            }
        }
        // triangle stays null when no sub-branch matched or a value was missing, and then nothing
        // is logged.
        if (triangle != null) {
            triangle.setRule(rule);
            triangle.setFocusSide(side2);
            // Auto-update is off for the first value and back on for the second, so the right
            // triangle is solved once both are in.
            triangle.setAutoUpdate(false);
            triangle.evaluate(missing.ordinal(), value1);
            triangle.setAutoUpdate(true);
            triangle.evaluate(side1.ordinal(), value2);
            // Skipped entirely when the triangle cannot give the wanted side.
            if (triangle.getCellContent(side2.ordinal()) != null) {
                beginCalculation(index);
                triangle.resolveTermReferences(side2.ordinal());
                appendCalculations(index, triangle.getFormulaSection(side2.ordinal()));
                Numeric result = triangle.getCellContent(side2.ordinal());
                // Givens, exercise and steps are added only when the triangle logged more than one
                // entry.
                if (triangle.getCalculations(side2.ordinal()).size() > 1) {
                    buildCalculations(index, new int[] { source1.ordinal(), source2.ordinal(), source3.ordinal() });
                    if (rule != null) {
                        // The exercise header goes to the top of the log. It holds the resolved
                        // indexes of the three givens, the resolved target and the Pythagorean
                        // theorem.
                        Exercise e = ExerciseBuilder.buildWithoutNote(mapMeasure(rule).ordinal(),
                                new ArrayList<>(Arrays.asList(new Integer[] {
                                        Integer.valueOf(resolveIndex(source1.ordinal())),
                                        Integer.valueOf(resolveIndex(source2.ordinal())),
                                        Integer.valueOf(resolveIndex(source3.ordinal())) })),
                                new ArrayList<>(Arrays.asList(new Integer[] {
                                        Integer.valueOf(resolveIndex(index)) })), Theorem.PythagoreanTheorem);
                        getCalculations(index).insert(0, new MathEntry(e));
                    }
                    appendCalculationsUpTo(index, triangle.getCalculations(side2.ordinal()), 0);
                }
                // The triangle side may only be part of the target length; derive the target from it.
                if ((knownA == QuadrilateralProperty.Diagonal2)
                        && (knownB == QuadrilateralProperty.SideB)) {
                    // y = (b + y) − b and b = (b + y) − y. Example: a leg of 9 with b = 4 gives y
                    // = 5.
                    if (diagonal == QuadrilateralProperty.SegmentY) {
                        result = Expression.subtract(result, sideB);
                        getCalculations(index).add(new MathEntry(figure.formatTermWithArg(diagonal.ordinal(), result)));
                    } else if (diagonal == QuadrilateralProperty.SideB) {
                        result = Expression.subtract(result, segmentY);
                        getCalculations(index).add(new MathEntry(figure.formatTermWithArg(diagonal.ordinal(), result)));
                    }
                } else if ((knownA == QuadrilateralProperty.Diagonal2)
                        && (knownB == QuadrilateralProperty.SideA)
                        && (shapeType != ShapeType.RightTrapezoid)) {
                    // x = a − (a − x) and a = x + (a − x); a right trapezoid needs no conversion
                    // because its leg is a itself.
                    if (diagonal == QuadrilateralProperty.SegmentX) {
                        result = Expression.subtract(sideA, result);
                        getCalculations(index).add(new MathEntry(figure.formatTermWithArg(diagonal.ordinal(), result)));
                    } else if (diagonal == QuadrilateralProperty.SideA) {
                        result = Expression.add(segmentX, result);
                        getCalculations(index).add(new MathEntry(figure.formatTermWithArg(diagonal.ordinal(), result)));
                    }
                } else if ((knownA == QuadrilateralProperty.Diagonal1)
                        && (knownB == QuadrilateralProperty.SideB)
                        && (shapeType != ShapeType.RightTrapezoid)) {
                    // x = (b + x) − b and b = (b + x) − x.
                    if (diagonal == QuadrilateralProperty.SegmentX) {
                        result = Expression.subtract(result, sideB);
                        getCalculations(index).add(new MathEntry(figure.formatTermWithArg(diagonal.ordinal(), result)));
                    } else if (diagonal == QuadrilateralProperty.SideB) {
                        result = Expression.subtract(result, segmentX);
                        getCalculations(index).add(new MathEntry(figure.formatTermWithArg(diagonal.ordinal(), result)));
                    }
                } else if ((knownA == QuadrilateralProperty.Diagonal1)
                        && (knownB == QuadrilateralProperty.SideA)) {
                    // y, or x in the isosceles case, is a minus the leg, and a is the segment plus
                    // the leg. Example: d1 = 5, h = 3 gives the leg 4; with a = 6 that makes y =
                    // 2.
                    if ((diagonal == QuadrilateralProperty.SegmentY)
                            || (diagonal == QuadrilateralProperty.SegmentX)
                                    && (shapeType == ShapeType.IsoscelesTrapezoid)) {
                        result = Expression.subtract(sideA, result);
                        getCalculations(index).add(new MathEntry(figure.formatTermWithArg(diagonal.ordinal(), result)));
                    } else if (diagonal == QuadrilateralProperty.SideA) {
                        result = Expression.add(
                                shapeType != ShapeType.IsoscelesTrapezoid ? segmentY : segmentX, result);
                        getCalculations(index).add(new MathEntry(figure.formatTermWithArg(diagonal.ordinal(), result)));
                    }
                }
                // The converted value, or the triangle's own value when no conversion applies,
                // becomes the cell content.
                setCellContent(index, result);
                endCalculation(index);
            }
        }
    }

    /**
     * Isosceles perimeter from area, height and leg: P = 2S/h + 2c, since 2S/h is a + b. Example:
     * S = 24, h = 3, c = 2 gives 16 + 4 = 20. It needs an isosceles figure backed by
     * TrapezoidFormulas2 and all three values.
     */
    public void solveIsoscelesPerimeterFromArea() {
        if (triangleKind == TriangleKind.Isosceles) {
            if (figure instanceof TrapezoidFormulas2) {
                TrapezoidFormulas2 trapezoid = (TrapezoidFormulas2) figure;
                if (second != null && height != null && sideC != null) {

                    final int target = QuadrilateralProperty.Perimeter.ordinal();

                    beginCalculation(target);
                    getCalculations(target).
                        add(new MathEntry(trapezoid.perimeterFromAreaFormula()));

                    buildCalculations(target, new int[] {
                            QuadrilateralProperty.Area.ordinal(),
                            QuadrilateralProperty.Height.ordinal(),
                            QuadrilateralProperty.SideC.ordinal(),
                            QuadrilateralProperty.SideD.ordinal()
                        });

                    getCalculations(target).
                        add(new MathEntry(trapezoid.perimeterFromAreaFormulaWith(second, height, sideC)));

                    // sum of the parallel sides: 2 * area / height
                    Expression basesSum = new Expression(Expression.multiply(second, new Rational(2L)), Expression.Operator.Division);
                    basesSum.append(height.clone());
                    basesSum.finish();
                    // The perimeter is stored straight in first, the field setCellContent uses for
                    // Perimeter.
                    first = Expression.add(basesSum, Expression.multiply(new Rational(2L), sideC));

                    getCalculations(target).
                        add(new MathEntry(figure.formatTermWithArg(target, first)));

                    endCalculation(target);
                }
            }
        }
    }

    /**
     * Each setter stores the value and notifies listeners of the cell with the new and the old
     * value.
     */
    public void setDiagonal2(Numeric value) {
        Numeric oldValue = diagonal2;
        diagonal2 = value;
        notifyCellChanged(QuadrilateralProperty.Diagonal2.ordinal(), diagonal2, oldValue);
    }

    /**
     * General perimeter from area, height and both legs: P = 2S/h + c + d. Example: S = 24, h = 3,
     * c = 2, d = 3 gives 16 + 5 = 21.
     */
    public void solvePerimeterFromArea() {
        if (second != null && height != null && sideC != null && sideD != null) {

            final int target = QuadrilateralProperty.Perimeter.ordinal();

            beginCalculation(target);
            getCalculations(target).
                add(new MathEntry(figure.perimeterFormula()));

            buildCalculations(target, new int[] {
                    QuadrilateralProperty.Area.ordinal(),
                    QuadrilateralProperty.Height.ordinal(),
                    QuadrilateralProperty.SideC.ordinal(),
                    QuadrilateralProperty.SideD.ordinal()
                });

            getCalculations(target).
                add(new MathEntry(figure.buildPerimeterFormula(second, height, sideC, sideD)));

            // sum of the parallel sides: 2 * area / height
            Expression basesSum = new Expression(Expression.multiply(second, new Rational(2L)), Expression.Operator.Division);
            basesSum.append(height.clone());
            basesSum.finish();
            first = Expression.sum(basesSum, sideC, sideD);

            getCalculations(target).
                add(new MathEntry(figure.formatTermWithArg(target, first)));

            endCalculation(target);
        }
    }

    /**
     * P = a + b + c + d, used when all four sides are known. Example: 10 + 4 + 5 + 5 = 24.
     */
    public void solvePerimeterFromSides() {
        if (sideA != null && sideB != null && sideC != null && sideD != null) {

            final int target = QuadrilateralProperty.Perimeter.ordinal();

            beginCalculation(target);
            getCalculations(target).
                add(new MathEntry(figure.perimeterFormula()));

            buildCalculations(target, new int[] {
                    QuadrilateralProperty.SideA.ordinal(),
                    QuadrilateralProperty.SideB.ordinal(),
                    QuadrilateralProperty.SideC.ordinal(),
                    QuadrilateralProperty.SideD.ordinal()
                });

            getCalculations(target).
                add(new MathEntry(figure.buildPerimeterFormula(sideA, sideB, sideC, sideD)));

            first = Expression.add(Expression.add(sideA, sideB), Expression.add(sideC, sideD));

            getCalculations(target).
                add(new MathEntry(figure.formatTermWithArg(target, first)));

            endCalculation(target);
        }
    }

    public void setHeight(Numeric value) {
        Numeric oldValue = height;
        height = value;
        notifyCellChanged(QuadrilateralProperty.Height.ordinal(), height, oldValue);
    }

    /**
     * Isosceles perimeter from the bases and one leg: P = a + b + 2c. Example: a = 10, b = 4, c =
     * 5 gives 24.
     */
    public void solveIsoscelesSides() {
        if (triangleKind == TriangleKind.Isosceles) {
            if (figure instanceof TrapezoidFormulas2) {
                TrapezoidFormulas2 trapezoid = (TrapezoidFormulas2) figure;
                if (sideA != null && sideB != null && sideC != null) {

                    final int target = QuadrilateralProperty.Perimeter.ordinal();

                    beginCalculation(target);
                    getCalculations(target).
                        add(new MathEntry(trapezoid.perimeterFromSides()));

                    buildCalculations(target, new int[] {
                            QuadrilateralProperty.SideA.ordinal(),
                            QuadrilateralProperty.SideB.ordinal(),
                            QuadrilateralProperty.SideC.ordinal()
                        });

                    getCalculations(target).
                        add(new MathEntry(trapezoid.perimeterFromSidesWith(sideA, sideB, sideC)));

                    first = Expression.add(Expression.add(sideA, sideB), Expression.multiply(sideC, new Rational(2L)));

                    getCalculations(target).
                        add(new MathEntry(figure.formatTermWithArg(target, first)));

                    endCalculation(target);
                }
            }
        }
    }

    public void setSegmentX(Numeric value) {
        Numeric oldValue = segmentX;
        segmentX = value;
        notifyCellChanged(QuadrilateralProperty.SegmentX.ordinal(), segmentX, oldValue);
    }

    /**
     * x from both bases and both base angles. The two right triangles share the height, so x·tg α
     * = y·tg β with x + y = a − b, which gives x = (a − b)·tg β/(tg α + tg β). Example: a = 10, b
     * = 4, α = β = 45° gives x = 6·1/2 = 3.
     */
    public void solveSegmentX() {
        if (sideA != null && sideB != null && alpha != null && beta != null) {

            final QuadrilateralProperty targetProperty = QuadrilateralProperty.SegmentX;

            final int target = targetProperty.ordinal();

            beginCalculation(target);

            final QuadrilateralProperty alphaProperty = QuadrilateralProperty.Alpha;

            // Alpha-side right triangle, used to write the height as x·tg α.
            RightTriangleFormulas alphaCalc = buildAngleSystem(alphaProperty);

            // The label passes through mapMeasure so that overrides apply.
            Integer method = mapMeasure(SolutionMethod.TrapezoidRightTriangleHeightAndSideC).ordinal();

            ArrayList<Integer> nodeIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                resolveIndex(targetProperty.ordinal()),
                resolveIndex(alphaProperty.ordinal())
            }));

            final QuadrilateralProperty heightProperty = QuadrilateralProperty.Height;

            ArrayList<Integer> baseIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                resolveIndex(heightProperty.ordinal())
            }));

            Theorem[] theorems = new Theorem[]{Theorem.TrigonometricFunction};
            Exercise exercise = ExerciseBuilder.buildWithoutNote(method, nodeIndexes, baseIndexes, theorems);

            // The first exercise header goes to the front of the log.
            getCalculations(target).insert(0, new MathEntry(exercise));

            final QuadrilateralProperty betaProperty = QuadrilateralProperty.Beta;

            buildCalculations(target, new int[] {
                    QuadrilateralProperty.SideA.ordinal(),
                    QuadrilateralProperty.SideB.ordinal(),
                    alphaProperty.ordinal(),
                    betaProperty.ordinal()
                });

            final TrigFunction.Kind tangent = TrigFunction.Kind.Tg;

            // Height, Alpha
            getCalculations(target).
                add(new MathEntry(resolveReferences(
                    alphaCalc.trigFormulaDefault(relationIndex(alphaProperty, heightProperty), tangent),
                    alphaCalc.getTerms())));

            // The entry just added is added again, so it appears twice in a row in the log.
            getCalculations(target).add(getCalculations(target).get(getCalculations(target).size() - 1));

            Integer segmentMethod = mapMeasure(SolutionMethod.TrapezoidRightTriangleHeightAndSideDAndSegmentX).ordinal();

            ArrayList<Integer> segmentNodeIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                resolveIndex(targetProperty.ordinal()),
                resolveIndex(QuadrilateralProperty.SideA.ordinal()),
                resolveIndex(QuadrilateralProperty.SideB.ordinal()),
                resolveIndex(betaProperty.ordinal())
            }));
            ArrayList<Integer> segmentBaseIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                resolveIndex(heightProperty.ordinal())
            }));

            Exercise segmentExercise = ExerciseBuilder.buildWithoutNote(segmentMethod, segmentNodeIndexes,
                    segmentBaseIndexes, Theorem.TrigonometricFunction);

            // The second exercise header is placed at the current end of the log, before the
            // beta-side relation.
            getCalculations(target).
                insert(getCalculations(target).size(), new MathEntry(segmentExercise));

            // Beta-side right triangle whose horizontal leg is written as a − (b + x), so both
            // relations have x as their only unknown length.
            RightTriangleFormulas heightCalc = buildHeightSystem();

            // Height, Beta
            getCalculations(target).
                add(new MathEntry(resolveReferences(
                    heightCalc.trigFormulaDefault(heightIndex(heightProperty), tangent),
                    heightCalc.getTerms())));

            getCalculations(target).add(getCalculations(target).get(getCalculations(target).size() - 1));

            // Both tangent relations become equations so the log can show them together as one
            // system.
            EquationSolver alphaEquation = EquationSolver.fromTokens(
                    alphaCalc.trigFormulaDefault(relationIndex(alphaProperty, heightProperty), tangent).getValues(),
                    alphaCalc);

            EquationSolver heightEquation = EquationSolver.fromTokens(
                    heightCalc.trigFormulaDefault(heightIndex(heightProperty), tangent).getValues(),
                    heightCalc);

            getCalculations(target).
                add(new MathEntry(figure.equationSystem(
                    alphaEquation.equation().clone(),
                    heightEquation.equation())));

            getCalculations(target).
                add(new MathEntry(figure.segmentXFormula()));

            getCalculations(target).add(getCalculations(target).get(getCalculations(target).size() - 1));

            getCalculations(target).
                add(new MathEntry(figure.buildSegmentXFormula(sideA, sideB, alpha, beta)));

            // segmentX = (a - b) * tg(beta) / (tg(alpha) + tg(beta))
            Numeric basesDifference = Expression.add(sideA, Expression.multiply(sideB, new Rational(-1L)));
            TrigFunction alphaTangent = new TrigFunction(tangent, TrigFunction.argument(alpha));
            TrigFunction betaTangent = new TrigFunction(tangent, TrigFunction.argument(beta));
            Numeric numerator = Expression.multiply(basesDifference, betaTangent);

            ((Expression) (segmentX = new Expression(numerator, Expression.Operator.Division)))
                .append(Expression.add(alphaTangent, betaTangent));
            segmentX.finish();

            getCalculations(target).
                add(new MathEntry(figure.formatTermWithArg(target, segmentX)));

            endCalculation(target);
        }
    }

    public void setSegmentY(Numeric value) {
        Numeric oldValue = segmentY;
        segmentY = value;
        notifyCellChanged(QuadrilateralProperty.SegmentY.ordinal(), segmentY, oldValue);
    }

    /**
     * x in an isosceles trapezoid from one base, the leg c and diagonal1. With a: d1² = h² + (a −
     * x)² and c² = h² + x², so x = (a² + c² − d1²)/(2a). With b: d1² = h² + (b + x)², so x = (d1²
     * − c² − b²)/(2b). Example: h = 4, x = 3, a = 10, b = 4 gives c = 5 and d1² = 65, and both
     * formulas return 3.
     */
    public void solveIsoscelesFromSide(QuadrilateralProperty side) {
        if (triangleKind == TriangleKind.Isosceles) {
            if (figure instanceof TrapezoidFormulas2) {
                TrapezoidFormulas2 trapezoid = (TrapezoidFormulas2) figure;

                // Any side other than SideA reads b.
                Numeric sideSrc = side == QuadrilateralProperty.SideA ? sideA : sideB;

                if (sideSrc != null && sideC != null && diagonal1 != null) {

                    final QuadrilateralProperty targetProperty = QuadrilateralProperty.SegmentX;

                    final int target = targetProperty.ordinal();

                    beginCalculation(target);

                    final QuadrilateralProperty betaProperty = QuadrilateralProperty.Beta;

                    // Beta-side right triangle for the relation between the height, y and d; in
                    // the isosceles case y equals x and d equals c.
                    RightTriangleFormulas betaCalc = buildAngleSystem(betaProperty);

                    SolutionMethod heightMethod = null;
                    SolutionMethod diagonalMethod;
                    RightTriangleFormulas sideCalc;
                    // The right triangle matching the chosen base is built first, so its formulas
                    // can be read back from diag2SolutionA or diag1SolutionB.
                    if (side == QuadrilateralProperty.SideA) {
                        // The diagonals are equal in an isosceles trapezoid, so the diagonal2
                        // triangle with leg a − x also describes diagonal1.
                        buildRightTriangleA();
                        sideCalc = (RightTriangleFormulas) diag2SolutionA.getTriangle();
                        heightMethod = SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC;
                        diagonalMethod = SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                    } else if (side == QuadrilateralProperty.SideB) {
                        buildDiagonal2Triangle2();
                        sideCalc = (RightTriangleFormulas) diag1SolutionB.getTriangle();
                        heightMethod = SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC;
                        diagonalMethod = SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB;
                    } else {
                        sideCalc = null;
                        diagonalMethod = null;
                    }

                    if (heightMethod != null) {
                        ArrayList<Integer> nodeIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                            resolveIndex(targetProperty.ordinal()),
                            resolveIndex(QuadrilateralProperty.SideC.ordinal())
                        }));
                        ArrayList<Integer> baseIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                            resolveIndex(QuadrilateralProperty.Height.ordinal())
                        }));

                        Exercise exercise = ExerciseBuilder.buildWithoutNote(mapMeasure(heightMethod).ordinal(),
                                nodeIndexes, baseIndexes, Theorem.PythagoreanTheorem);

                        getCalculations(target).insert(0, new MathEntry(exercise));
                    }

                    // Givens listed in the log: the chosen base, c and diagonal1.
                    buildCalculations(target, new int[] {
                            side.ordinal(),
                            QuadrilateralProperty.SideC.ordinal(),
                            QuadrilateralProperty.Diagonal1.ordinal()
                        });

                    final QuadrilateralProperty heightProperty = QuadrilateralProperty.Height;

                    getCalculations(target).
                        add(new MathEntry(resolveReferences(
                            betaCalc.sideRelationDefault(relationIndex(betaProperty, heightProperty)),
                            betaCalc.getTerms())));

                    getCalculations(target).add(getCalculations(target).get(getCalculations(target).size() - 1));

                    if (diagonalMethod != null) {
                        ArrayList<Integer> nodeIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                            resolveIndex(targetProperty.ordinal()),
                            resolveIndex(QuadrilateralProperty.Diagonal1.ordinal()),
                            resolveIndex(side.ordinal())
                        }));
                        ArrayList<Integer> baseIndexes = new ArrayList<Integer>(Arrays.asList(new Integer[]{
                            resolveIndex(heightProperty.ordinal())
                        }));

                        Exercise exercise = ExerciseBuilder.buildWithoutNote(mapMeasure(diagonalMethod).ordinal(),
                                nodeIndexes, baseIndexes, Theorem.PythagoreanTheorem);

                        getCalculations(target).insert(getCalculations(target).size(), new MathEntry(exercise));
                    }

                    final TriangleProperty triangleSide = TriangleProperty.SideA;

                    getCalculations(target).
                        add(new MathEntry(resolveReferences(
                            sideCalc.sideRelationDefault(triangleSide.ordinal()),
                            sideCalc.getTerms())));

                    getCalculations(target).add(getCalculations(target).get(getCalculations(target).size() - 1));

                    EquationSolver heightEquation = EquationSolver.fromTokens(
                            betaCalc.sideRelationDefault(relationIndex(betaProperty, heightProperty)).getValues(),
                            betaCalc);

                    EquationSolver sideEquation = EquationSolver.fromTokens(
                            sideCalc.sideRelationDefault(triangleSide.ordinal()).getValues(),
                            sideCalc);

                    // The height relation and the diagonal relation are shown together as one
                    // system before the closed formula.
                    getCalculations(target).
                        add(new MathEntry(figure.equationSystem(
                            heightEquation.equation().clone(),
                            sideEquation.equation())));

                    getCalculations(target).
                        add(new MathEntry(trapezoid.segmentFormula2(side.ordinal())));

                    getCalculations(target).add(getCalculations(target).get(getCalculations(target).size() - 1));

                    getCalculations(target).
                        add(new MathEntry(trapezoid.segmentFormulaWith(side.ordinal(), sideSrc, sideC, diagonal1)));

                    Expression numerator;
                    if (side == QuadrilateralProperty.SideA) {
                        // a^2 + c^2 - d1^2
                        numerator = new Expression(Expression.power(sideA, new Fraction(2L)), Expression.Operator.Addition);
                        numerator.append(Expression.power(sideC, new Fraction(2L)));
                        numerator.append(Expression.multiply(Expression.power(diagonal1, new Fraction(2L)), new Rational(-1L)));
                        numerator.finish();
                    } else {
                        // d1^2 - c^2 - b^2
                        numerator = new Expression(Expression.power(diagonal1, new Fraction(2L)), Expression.Operator.Addition);
                        numerator.append(Expression.multiply(Expression.power(sideC, new Fraction(2L)), new Rational(-1L)));
                        numerator.append(Expression.multiply(Expression.power(sideB, new Fraction(2L)), new Rational(-1L)));
                        numerator.finish();
                    }

                    ((Expression) (segmentX = new Expression(numerator, Expression.Operator.Division)))
                        .append(Expression.multiply(sideSrc, new Rational(2L)));
                    segmentX.finish();

                    getCalculations(target).
                        add(new MathEntry(figure.formatTermWithArg(target, segmentX)));

                    endCalculation(target);
                }
            }
        }
    }

    public void setSideA(Numeric value) {
        Numeric oldValue = sideA;
        sideA = value;
        notifyCellChanged(QuadrilateralProperty.SideA.ordinal(), sideA, oldValue);
    }
   private TriangleSolver betaTriangle;
   /**
    * Side the user asked for. While it is set, recalculateAll tries it first and stops once it is
    * deduced, and evaluate skips the value check.
    */
   private QuadrilateralProperty pendingSide;

   /**
    * x from the four sides. Both legs give the height: c² − x² = d² − (a − b − x)², hence x = ((a
    * − b)² + c² − d²)/(2(a − b)). Example: a = 10, b = 4, c = 5, d = 5 gives (36 + 25 − 25)/12 =
    * 3. The divisor is zero when the bases are equal.
    */
   public void solveRightTrapezoid() {
      if ((sideA == null) || (sideB == null)
      || (sideC == null) || (sideD == null)) return;
      QuadrilateralProperty u = QuadrilateralProperty.SegmentX;
      int entry = u.ordinal();
      beginCalculation(entry);
      // This local alpha is the property constant, not the angle field.
      QuadrilateralProperty alpha = QuadrilateralProperty.Alpha;
      RightTriangleFormulas angleSystem = buildAngleSystem( alpha);
      {
         Integer exer= mapMeasure(SolutionMethod.TrapezoidRightTriangleHeightAndSideC).ordinal();
         Exercise exercise = ExerciseBuilder.buildWithoutNote(exer, new ArrayList<>(Arrays.asList(resolveIndex( u.ordinal()), resolveIndex( QuadrilateralProperty.SideC.ordinal()))),
                  new ArrayList<>(Arrays.asList(resolveIndex(QuadrilateralProperty.Height.ordinal()))), Theorem.PythagoreanTheorem
         );
         // The first exercise header goes to position 0.
         getCalculations(entry).insertEntry(0, new MathEntry(exercise));
      }
      buildCalculations(entry, new int[]{QuadrilateralProperty.SideA.ordinal(), QuadrilateralProperty.SideB.ordinal(), QuadrilateralProperty.SideC.ordinal(), QuadrilateralProperty.SideD.ordinal()});
      // Alpha-side Pythagorean relation for the height.
      getCalculations(entry).addEntry(new MathEntry(resolveReferences(angleSystem.sideRelationDefault(relationIndex( alpha, QuadrilateralProperty.Height)), angleSystem.getTerms())));
      getCalculations(entry).addEntry(getCalculations(entry).getEntry(getCalculations(entry).getEntryCount()-1));
      // step b.
      {
         Integer exer = mapMeasure(SolutionMethod.TrapezoidRightTriangleHeightAndSideDAndSegmentX).ordinal();
         Exercise exercise = ExerciseBuilder.buildWithoutNote(exer, new ArrayList<>( Arrays.asList(resolveIndex( u.ordinal()), resolveIndex( QuadrilateralProperty.SideA.ordinal()), resolveIndex( QuadrilateralProperty.SideB.ordinal()), resolveIndex( QuadrilateralProperty.SideD.ordinal()))),
                  new ArrayList<>( Arrays.asList(resolveIndex( QuadrilateralProperty.Height.ordinal()))), Theorem.PythagoreanTheorem
         );
         // The second exercise header is placed at the current end of the log.
         getCalculations(entry).insertEntry(getCalculations(entry).getEntryCount(), new MathEntry(exercise));
      }
      // step b.2
      RightTriangleFormulas heightSystem;
      {
         heightSystem = buildHeightSystem();
         // Beta-side relation, with the horizontal leg written as a − (b + x).
         getCalculations(entry).addEntry(new MathEntry(resolveReferences(heightSystem.sideRelationDefault(heightIndex(QuadrilateralProperty.Height)), heightSystem.getTerms())));
         getCalculations(entry).addEntry(getCalculations(entry).getEntry(getCalculations(entry).getEntryCount()-1));
      }
      // step c.
      {
         // here we solve the difference between two segmentX
         EquationSolver solver1 = EquationSolver.fromTokens( angleSystem.sideRelationDefault(relationIndex( alpha, QuadrilateralProperty.Height)).getValues(), angleSystem);
         EquationSolver solver2 =
         EquationSolver.fromTokens( heightSystem.sideRelationDefault(heightIndex( QuadrilateralProperty.Height)).getValues(), heightSystem);
         // Joins the right-hand sides of the two relations, the first negated, into one logged
         // line before the closed formula.
         getCalculations(entry).addEntry(new MathEntry(figure.joinWithArg( solver1.getBaseRhs().opposite().toStrings(), solver2.getBaseRhs())));
         getCalculations(entry).addEntry(new MathEntry( figure.segmentXFormulaExpanded()));
         getCalculations(entry).addEntry(getCalculations(entry).getEntry(getCalculations(entry).getEntryCount()-1));
         getCalculations(entry).addEntry(new MathEntry( figure.buildSegmentXFormulaExpanded(sideA, sideB, sideC, sideD)));
         // x = ((a - b)^2 + c^2 - d^2) / (2 (a - b))
         Numeric difference= Expression.add( sideA, Expression.multiply( sideB, new Rational(-1L)));
         Numeric differenceSquared= Expression.power( difference, new Fraction(2L));
         Expression numerator= new Expression( differenceSquared, Expression.Operator.Addition);
         numerator.addOperand(Expression.power( sideC, new Fraction(2L)));
         numerator.addOperand( Expression.multiply( Expression.power( sideD, new Fraction(2L)), new Rational(-1L)));
         numerator.simplify();
         Expression quotient= new Expression( numerator, Expression.Operator.Division);
         quotient.addOperand(Expression.multiply( difference, new Rational(2L)));
         quotient.simplify();
         segmentX=quotient;
         getCalculations(entry).addEntry(new MathEntry(figure.formatTermWithArg(entry, segmentX)));
      }
      endCalculation(entry);
   }

   public void setSideB(Numeric t_) {
      Numeric t = sideB;
      sideB = t_;
      notifyCellChanged(QuadrilateralProperty.SideB.ordinal(), sideB, t);
   }

   /**
    * Isosceles base b from perimeter, leg and x: P = a + b + 2c with a = b + 2x gives P = 2b + 2x
    * + 2c, so b = (P − 2c − 2x)/2. Example: P = 24, c = 5, x = 3 gives (24 − 10 − 6)/2 = 4.
    */
   public void solveIsosceles2() {
      if (triangleKind != TriangleKind.Isosceles || !(figure instanceof TrapezoidFormulas2)) return;
      TrapezoidFormulas2 t = (TrapezoidFormulas2) figure;
      if (first == null || segmentX == null || sideC == null) return;
      int entry = QuadrilateralProperty.SideB.ordinal();
      beginCalculation(entry);
      getCalculations(entry).addEntry(new MathEntry(t.sideBFormula()));
      buildCalculations(entry, new int[]{QuadrilateralProperty.SideC.ordinal(), QuadrilateralProperty.SegmentX.ordinal(), QuadrilateralProperty.Perimeter.ordinal()});
      getCalculations(entry).addEntry(new MathEntry(t.sideBFormulaWith(first, sideC, segmentX)));
      Expression w= new Expression( first.clone(), Expression.Operator.Addition);
      w.addOperand( Expression.multiply( sideC, new Rational(-2L)));
      w.addOperand(Expression.multiply( segmentX, new Rational(-2L)));
      // The sum is halved only after all three terms are in.
      Numeric v= Expression.multiply( w, new Rational(1L,2L));
      getCalculations(entry).addEntry(new MathEntry(figure.formatTermWithArg(entry, v)));
      setCellContent(entry, v);
      endCalculation(entry);
   }

   public void setSideC(Numeric t) {
      Numeric q = sideC;
      sideC = t;
      notifyCellChanged(QuadrilateralProperty.SideC.ordinal(), sideC, q);
   }

   /**
    * solve side a, b, c or d
    * @param side which side is required
    */
   public void solveQuadrilateralSide(QuadrilateralProperty side) {
      // Any side from the perimeter and the other three: side = P minus the rest. The locals
      // first, second and third hide the fields, so this.first is the perimeter here. Example: P =
      // 24, b = 4, c = 5, d = 5 gives a = 10. Other properties leave e, f and g null before their
      // ordinals are read.
      QuadrilateralProperty e = null, f = null, g = null;
      switch (side) {
         case SideA:
            e = QuadrilateralProperty.SideB;
            f = QuadrilateralProperty.SideC;
            g = QuadrilateralProperty.SideD;
            break;
         case SideB:
            e = QuadrilateralProperty.SideA;
            f = QuadrilateralProperty.SideC;
            g = QuadrilateralProperty.SideD;
            break;
         case SideC:
            e = QuadrilateralProperty.SideA;
            f = QuadrilateralProperty.SideB;
            g = QuadrilateralProperty.SideD;
            break;
         case SideD:
            e = QuadrilateralProperty.SideA;
            f = QuadrilateralProperty.SideB;
            g = QuadrilateralProperty.SideC;
            break;
      }
      Numeric first = getCellContent(e.ordinal()), second = getCellContent(f.ordinal()), third = getCellContent(g.ordinal());
      // Skipped when the perimeter or any of the three sides is unknown.
      if (this.first != null && first != null && second != null && third != null) {
         int entry = side.ordinal();
         beginCalculation(entry);
         getCalculations(entry).addEntry(new MathEntry(figure.sideFromPerimeter(entry)));
         buildCalculations(entry, new int[]{e.ordinal(), f.ordinal(), g.ordinal(), QuadrilateralProperty.Perimeter.ordinal()});
         getCalculations(entry).addEntry(new MathEntry(figure.buildSideFromPerimeter(entry, this.first, first, second, third)));
         Expression t = new Expression(this.first.clone(), Expression.Operator.Addition);
         t.addOperand(Expression.multiply(first, new Rational(-1L)));
         t.addOperand(Expression.multiply(second, new Rational(-1L)));
         t.addOperand(Expression.multiply(third, new Rational(-1L)));
         t.simplify();
         getCalculations(entry).addEntry(new MathEntry(figure.formatTermWithArg(entry, t)));
         setCellContent(entry, t);
         endCalculation(entry);
      }
   }

   public void setSideD(Numeric t) {
      Numeric q = sideD;
      sideD = t;
      notifyCellChanged(QuadrilateralProperty.SideD.ordinal(), sideD, q);
   }

   /**
    * Isosceles side from the perimeter and two others, using P = a + b + 2c. For a or b it is P
    * minus the other base minus twice the leg; for c or d it is (P − a − b)/2. Example: P = 24, a
    * = 10, b = 4 gives c = 5.
    */
   public void solveIsoscelesSide(QuadrilateralProperty side) {
      if (triangleKind != TriangleKind.Isosceles || !(figure instanceof TrapezoidFormulas2)) return;
      TrapezoidFormulas2 t = (TrapezoidFormulas2) figure;
      QuadrilateralProperty e = null, f = null;
      switch (side) {
         case SideA:
            e = QuadrilateralProperty.SideB;
            f = QuadrilateralProperty.SideC;
            break;
         case SideB:
            e = QuadrilateralProperty.SideA;
            f = QuadrilateralProperty.SideC;
            break;
         case SideC:
            e = QuadrilateralProperty.SideA;
            f = QuadrilateralProperty.SideB;
            break;
         case SideD:
            e = QuadrilateralProperty.SideA;
            f = QuadrilateralProperty.SideB;
            break;
      }
      Numeric first = getCellContent(e.ordinal()), second = getCellContent(f.ordinal());
      // Nothing is logged when the perimeter or either given is unknown.
      if (this.first == null || first == null || second == null) return;
      int entry = side.ordinal();
      beginCalculation(entry);
      getCalculations(entry).addEntry(new MathEntry(t.sideFromPerimeter(entry)));
      buildCalculations(entry, new int[]{e.ordinal(), f.ordinal(), QuadrilateralProperty.Perimeter.ordinal()});
      getCalculations(entry).addEntry(new MathEntry(t.sideFormulaWith(entry, this.first, first, second)));
      Expression w= new Expression( this.first.clone(), Expression.Operator.Addition);
      // v aliases w, so the operands added below belong to v; for the legs v is then replaced by
      // half of w.
      Numeric v= w;
      w.addOperand(Expression.multiply( first, new Rational(-1L)));
      if (side==QuadrilateralProperty.SideC || side==QuadrilateralProperty.SideD){
         w.addOperand(Expression.multiply( second, new Rational(-1L)));
         v= Expression.multiply(v, new Rational(1L,2L));
      }
      else{
         w.addOperand(Expression.multiply(second,new Rational(-2L)));
         // Only the base result is simplified at this point.
         v.simplify();
      }
      getCalculations(entry).addEntry(new MathEntry(figure.formatTermWithArg(entry, v)));
      setCellContent(entry, v);
      endCalculation(entry);
   }

   /**
    * Marks a side as the one wanted; see pendingSide.
    */
   public void setSelectedSide(QuadrilateralProperty t) {
      pendingSide = t;
   }

   /**
    * One base from area, height and the other base. Since a + b = 2S/h, the target is 2S/h minus
    * the known base. The known base is a, or b when a is the target. Example: S = 28, h = 4, b = 4
    * gives a = 14 − 4 = 10.
    */
   public void solveFromArea(QuadrilateralProperty t) {
      QuadrilateralProperty knownSide= QuadrilateralProperty.SideA;
      if (t==knownSide) knownSide= QuadrilateralProperty.SideB;
      Numeric knownValue = getCellContent(knownSide.ordinal());
      if (second == null || knownValue == null || height == null) return;
      int entry = t.ordinal();
      beginCalculation(entry);
      getCalculations(entry).addEntry(new MathEntry(figure.sideFormulaWithHeight(entry)));
      buildCalculations(entry, new int[]{knownSide.ordinal(), QuadrilateralProperty.Height.ordinal(), QuadrilateralProperty.Area.ordinal()});
      getCalculations(entry).addEntry(new MathEntry(figure.buildSideFormulaWithHeight(entry, second, height, knownValue)));
      // other parallel side = 2 * area / height - known side
      Numeric heightCopy= height.clone();
      Expression quotient= new Expression( Expression.multiply( second, new Rational(2L)), Expression.Operator.Division);
      quotient.addOperand( heightCopy);
      quotient.simplify();
      // 2S/h minus the known base, written as an addition of its negative.
      Numeric result= Expression.add( quotient, Expression.multiply( knownValue, new Rational(-1L)));
      getCalculations(entry).addEntry(new MathEntry(figure.formatTermWithArg(entry, result)));
      setCellContent(entry, result);
      endCalculation(entry);
   }

   public void solveTriangle(QuadrilateralProperty who, QuadrilateralProperty triangleAngle, QuadrilateralProperty known1, QuadrilateralProperty known2, QuadrilateralProperty known3) {
      // Solves a cell through the triangle of a diagonal, b and a leg with the law of cosines.
      // triangleAngle picks alphaTriangle (diagonal1, b, c) or betaSolution (diagonal2, b, d);
      // known1 to known3 are the givens and who is the target.
      int entry = who.ordinal();
      // angles alpha and beta enter the triangle as their supplementary angles
      Numeric first = getCellContent(known1.ordinal());
      // Example: alpha = 70 enters the triangle as 110. setBracketed(true) marks the difference as
      // bracketed.
      if (known1 == QuadrilateralProperty.Alpha || known1 == QuadrilateralProperty.Beta) {
         first = Expression.add(new Rational(180L), Expression.negate(first));
         first.setBracketed(true);
      }
      Numeric second = getCellContent(known2.ordinal());
      if (known2 == QuadrilateralProperty.Alpha || known2 == QuadrilateralProperty.Beta) {
         second = Expression.add(new Rational(180L), Expression.negate(second));
         second.setBracketed(true);
      }
      Numeric third = getCellContent(known3.ordinal());
      if (known3 == QuadrilateralProperty.Alpha || known3 == QuadrilateralProperty.Beta) {
         third = Expression.add(new Rational(180L), Expression.negate(third));
         third.setBracketed(true);
      }
      if (triangleAngle == QuadrilateralProperty.Alpha) {
         if (first == null || second == null || third == null) return;
         SolutionMethod problem;
         // Rule label for the alpha triangle; a right trapezoid has none, so no exercise entry is
         // added for it.
         if (shapeType == ShapeType.Trapezoid)
            problem = SolutionMethod.TrapezoidTriangleDiagonal1AndSidesBAndC;
         else if (shapeType == ShapeType.IsoscelesTrapezoid)
            problem = SolutionMethod.IsoscelesTrapezoidTriangleDiagonal1AndSidesBAndC;
         else
            problem = null;
         // The givens are mapped with mapVariantA, so each must be diagonal1, alpha, b or c.
         buildAlphaTriangle();
         TriangleProperty side = mapVariantA(who);
         alphaTriangle.setFocusSide( side);
         // The first two givens are loaded with auto-update off and the third with it on, so the
         // triangle is solved once.
         alphaTriangle.setAutoUpdate(false);
         alphaTriangle.evaluate( mapVariantA(known1).ordinal(), first);
         alphaTriangle.evaluate( mapVariantA(known2).ordinal(), second);
         alphaTriangle.setAutoUpdate(true);
         alphaTriangle.evaluate( mapVariantA(known3).ordinal(), third);
         if ( alphaTriangle.getCellContent(side.ordinal())==null) return;
         beginCalculation(entry);
         alphaTriangle.resolveTermReferences(side.ordinal());
         // The triangle's calculations become the cell's formula. Givens, exercise and steps
         // follow only when there is more than one entry.
         setFormula( entry,  alphaTriangle.getCalculations(side.ordinal()));
         if ( alphaTriangle.getCalculations(side.ordinal()).getEntryCount()>1){
         buildCalculations(entry, new int[]{known1.ordinal(), known2.ordinal(), known3.ordinal()});
         if ( problem!=null){
            Exercise x = ExerciseBuilder.buildWithoutNote(
            mapMeasure(problem).ordinal(),
    new ArrayList<>(Arrays.asList(
    resolveIndex(known1.ordinal()), resolveIndex(known2.ordinal()), resolveIndex(known3.ordinal()))),
    new ArrayList<>(Arrays.asList(resolveIndex(entry))),
    Theorem.CosineTheorem
            );
         getCalculations(entry).insertEntry(0, new MathEntry(x));
         }
         appendCalculationsUpTo(entry, alphaTriangle.getCalculations(side.ordinal()), 0);
         }
         Numeric q = alphaTriangle.getCellContent(side.ordinal());
         // When the target is alpha itself, the triangle angle is turned back: 180 − 110 = 70.
         if (entry == QuadrilateralProperty.Alpha.ordinal()) {
            q = Expression.add(new Rational(180L), Expression.negate(q));
            q.setBracketed(true);
         }
         setCellContent(entry, q);
         getCalculations(entry).addEntry(new MathEntry(figure.formatTermWithArg(entry, q)));
         endCalculation(entry);
      }
      else if (triangleAngle == QuadrilateralProperty.Beta) {
         if (first == null || second == null || third == null) return;
         SolutionMethod problem;
         // Rule label for the beta triangle; the isosceles shape has none.
         if (shapeType == ShapeType.Trapezoid)
            problem = SolutionMethod.TrapezoidTriangleDiagonal2AndSidesBAndD;
         else if (shapeType == ShapeType.RightTrapezoid)
            problem = SolutionMethod.RightTrapezoidTriangleDiagonal2AndSidesBAndC;
         else
            problem = null;
         buildBetaTriangle();
         TriangleSolver betaTriangle = betaSolution;
         // The givens are mapped with mapVariantC, so each must be diagonal2, beta, b or d.
         TriangleProperty side = mapVariantC(who);
         betaTriangle.setFocusSide( side);
         betaTriangle.setAutoUpdate(false);
         betaTriangle.evaluate( mapVariantC(known1).ordinal(), first);
         betaTriangle.evaluate( mapVariantC(known2).ordinal(), second);
         betaTriangle.setAutoUpdate(true);
         betaTriangle.evaluate( mapVariantC(known3).ordinal(), third);
         if ( betaTriangle.getCellContent(side.ordinal())==null) return;
         beginCalculation(entry);
         betaTriangle.resolveTermReferences(side.ordinal());
         setFormula( entry,  betaTriangle.getCalculations(side.ordinal()));
         if ( betaTriangle.getCalculations(side.ordinal()).getEntryCount()>1){
         buildCalculations(entry, new int[]{known1.ordinal(), known2.ordinal(), known3.ordinal()});
         if ( problem!=null){
            Exercise x = ExerciseBuilder.buildWithoutNote(
            mapMeasure(problem).ordinal(),
    new ArrayList<>(Arrays.asList(
    resolveIndex(known1.ordinal()), resolveIndex(known2.ordinal()), resolveIndex(known3.ordinal()))),
    new ArrayList<>(Arrays.asList(resolveIndex(entry))),
            Theorem.CosineTheorem
            );
         getCalculations(entry).insertEntry(0, new MathEntry(x));
         }
         appendCalculationsUpTo(entry, betaTriangle.getCalculations(side.ordinal()), 0);
         }
         Numeric q = betaTriangle.getCellContent(side.ordinal());
         // When the target is beta, the triangle angle is turned back the same way.
         if (entry == QuadrilateralProperty.Beta.ordinal()) {
            q = Expression.add(new Rational(180L), Expression.negate(q));
            q.setBracketed(true);
         }
         setCellContent(entry, q);
         getCalculations(entry).addEntry(new MathEntry(figure.formatTermWithArg(entry, q)));
         endCalculation(entry);
      }
   }

   /**
    * Checks a value with recalc on, which clears the cell's stored value before the bounds are
    * worked out.
    */
   protected ErrorLog createOutput(int col, Numeric digit, Bounds bounds) {
      return solveFigure( col, digit, bounds, true);
   }

	// Narrows the allowed range of the edited variable using the values that are already known.
	protected ErrorLog solveFigure(int index, Numeric val, Bounds bnds, boolean recalc) {
		// The index must be an ordinal of QuadrilateralProperty; an out-of-range index throws before any
		// message is logged.
		QuadrilateralProperty changed = QuadrilateralProperty.values()[index];
		// The error log is keyed by the edited cell's index and its term values. A null value
		// returns the empty log before bnds is read, which lets computeResult pass null bounds.
		ErrorLog errorLog = new ErrorLog(index, cells.termValues(index));
		if (val == null) {
			return errorLog;
		}
		// A value that is NaN or infinite is refused at once with an error message.
		if (Double.isNaN(bnds.getValue()) || Double.isInfinite(bnds.getValue())) {
			errorLog.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			return errorLog;
		}

		// With recalc on, the edited cell's stored value is cleared first.
		if (recalc) {
			setCellContent(index, null);
		}

		// Each check below follows one pattern: when the new value breaks a limit and the current
		// bound still lets it through, that bound moves to the limit with the stated strictness.
		// checkRange then reports the value against the final range. Here every cell except the
		// projections x and y must be above 0, while x and y may equal 0.
		if (bnds.getValue() <= 0.0 && changed != QuadrilateralProperty.SegmentX && changed != QuadrilateralProperty.SegmentY) {
			bnds.setMin(0.0);
			bnds.setMinStrict(true);
		} else if (bnds.getValue() < 0.0) {
			bnds.setMin(0.0);
			bnds.setMinStrict(false);
		}

		switch (changed) {
		case SideA:
			// a > b + x + y, counting unknown parts as 0. Example: b = 4, x = 3, y = 3 requires a
			// above 10.
			if (sideB != null || segmentX != null || segmentY != null) {
				double minA = (sideB != null ? sideB.getValue() : 0) + (segmentX != null ? segmentX.getValue() : 0)
						+ (segmentY != null ? segmentY.getValue() : 0);
				if (bnds.getValue() <= minA && bnds.getMin() <= minA) {
					bnds.setMin(minA);
					bnds.setMinStrict(true);
				}
			}
			// Neither base can reach half the perimeter.
			if (first != null) {
				double minFirst = first.getValue() / 2.0;
				if (bnds.getValue() >= minFirst && bnds.getMax() >= minFirst) {
					bnds.setMax(minFirst);
					bnds.setMaxStrict(true);
				}
			}
			// a < b + c + d, and a ≥ b + √|d² − c²|. Example: b = 4, c = 3, d = 5 gives a ≥ 8.
			if (sideB != null && sideC != null && sideD != null) {
				double min = sideB.getValue() + sideC.getValue() + sideD.getValue();
				if (bnds.getValue() >= min && bnds.getMax() >= min) {
					bnds.setMax(min);
					bnds.setMaxStrict(true);
				}
				min = sideB.getValue() + MathUtils.power(Math.abs(power(sideD.getValue(), 2) - power(sideC.getValue(), 2)), 0.5);
				if (bnds.getValue() < min && bnds.getMin() < min) {
					bnds.setMin(min);
					bnds.setMinStrict(false);
				}
			}
			// S = (a + b)h/2 with 0 < b < a puts a strictly between S/h and 2S/h. Example: S = 28,
			// h = 4 gives 7 < a < 14.
			if (second != null && height != null) {
				double max = 2.0 * second.getValue() / height.getValue();
				if (bnds.getValue() >= max && bnds.getMax() >= max) {
					bnds.setMax(max);
					bnds.setMaxStrict(true);
				}
				max = second.getValue() / height.getValue();
				if (bnds.getValue() <= max && bnds.getMin() <= max) {
					bnds.setMin(max);
					bnds.setMinStrict(true);
				}
			}
			// Bounds for a from the triangle of a, diagonal2 and c around alpha, delegated to
			// TriangleSolver; unknown values are passed as null.
			if (sideC != null && (diagonal2 != null || height != null || alpha != null)) {
				TriangleSolver tr = new TriangleSolver(ShapeType.Triangle);
				tr.setCellContent(TriangleProperty.SideC.ordinal(), sideC);
				tr.setCellContent(TriangleProperty.SideB.ordinal(), diagonal2);
				tr.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				tr.setCellContent(TriangleProperty.Beta.ordinal(), alpha);
				tr.applySideBounds(TriangleProperty.SideA, val, bnds);
			}

			// a ≥ √(d2² − c²) when d2 > c, and a > √(c² − d2²) when c > d2.
			if (sideC != null && diagonal2 != null) {
				double min = power(diagonal2.getValue(), 2.0) - power(sideC.getValue(), 2.0);
				if (min > 0.0) {
					min = power(min, 0.5);
					if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinStrict(false);
					}
				}
				min = power(sideC.getValue(), 2.0) - power(diagonal2.getValue(), 2.0);
				if (min > 0.0) {
					min = power(min, 0.5);
					if (MathUtils.isLessOrEqual(bnds.getValue(), min) && MathUtils.isLessOrEqual(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinStrict(true);
					}
				}
			}

			// The same two kinds of checks for the triangle of a, diagonal1 and d around beta.
			if (sideD != null && (diagonal1 != null || height != null || beta != null)) {
				TriangleSolver tr = new TriangleSolver(ShapeType.Triangle);
				tr.setCellContent(TriangleProperty.SideC.ordinal(), sideD);
				tr.setCellContent(TriangleProperty.SideB.ordinal(), diagonal1);
				tr.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				tr.setCellContent(TriangleProperty.Beta.ordinal(), beta);
				tr.applySideBounds(TriangleProperty.SideA, val, bnds);
			}

			if (sideD != null && diagonal1 != null) {
				double min = power(diagonal1.getValue(), 2.0) - power(sideD.getValue(), 2.0);
				if (min > 0.0) {
					min = power(min, 0.5);
					if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinStrict(false);
					}
				}
				min = power(sideD.getValue(), 2.0) - power(diagonal1.getValue(), 2.0);
				if (min > 0.0) {
					min = power(min, 0.5);
					if (MathUtils.isLessOrEqual(bnds.getValue(), min) && MathUtils.isLessOrEqual(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinStrict(true);
					}
				}
			}

			// Isosceles: a = b + 2x with b > 0, so a > 2x.
			if (segmentX != null && triangleKind == TriangleKind.Isosceles) {
				double max = 2.0 * segmentX.getValue();
				if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
					bnds.setMin(max);
					bnds.setMinStrict(true);
				}
			}

			// a ≥ √(d1² − h²) and a ≥ √(d2² − h²), the horizontal reach of each diagonal. Example:
			// d1 = 5, h = 3 gives a ≥ 4.
			if (height != null && diagonal1 != null) {
				double max = power(power(diagonal1.getValue(), 2) - power(height.getValue(), 2), 0.5);
				if (MathUtils.isLess(bnds.getValue(), max) && MathUtils.isLess(bnds.getMin(), max)) {
					bnds.setMin(max);
					bnds.setMinStrict(false);
				}
			}

			if (height != null && diagonal2 != null) {
				double max = power(power(diagonal2.getValue(), 2) - power(height.getValue(), 2), 0.5);
				if (MathUtils.isLess(bnds.getValue(), max) && MathUtils.isLess(bnds.getMin(), max)) {
					bnds.setMin(max);
					bnds.setMinStrict(false);
				}
			}
			break;
		case SideB:
			// b < a − x − y; unknown segments count as 0.
			if (sideA != null) {
				double minB = sideA.getValue() - (segmentX != null ? segmentX.getValue() : 0.0)
						- (segmentY != null ? segmentY.getValue() : 0.0);
				if (bnds.getValue() >= minB && bnds.getMax() >= minB) {
					bnds.setMax(minB);
					bnds.setMaxStrict(true);
				}
			}
			if (first != null) {
				double minFirst = first.getValue() / 2.0;
				if (bnds.getValue() >= minFirst && bnds.getMax() >= minFirst) {
					bnds.setMax(minFirst);
					bnds.setMaxStrict(true);
				}
			}
			// b > a − c − d, and b ≤ a − √|d² − c²|, mirroring the checks on a.
			if (sideA != null && sideC != null && sideD != null) {
				double min = sideA.getValue() - (sideC.getValue() + sideD.getValue());
				if (bnds.getValue() <= min && bnds.getMin() <= min) {
					bnds.setMin(min);
					bnds.setMinStrict(true);
				}
				min = sideA.getValue() - MathUtils
						.power(Math.abs(power(sideD.getValue(), 2) - power(sideC.getValue(), 2)), 0.5);
				if (bnds.getValue() > min && bnds.getMax() > min) {
					bnds.setMax(min);
					bnds.setMaxStrict(false);
				}
			}
			// b < S/h, because b is the shorter base. Example: S = 28, h = 4 gives b < 7.
			if (second != null && height != null) {
				double min = second.getValue() / height.getValue();
				if (bnds.getValue() >= min && bnds.getMax() >= min) {
					bnds.setMax(min);
					bnds.setMaxStrict(true);
				}
			}
			// Each diagonal is longer than b plus its adjacent segment: b < d1 − x and b < d2 − y.
			if (diagonal1 != null) {
				double min = diagonal1.getValue() - (segmentX != null ? segmentX.getValue() : 0.0);
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), min) && MathUtils.isGreaterOrEqual(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxStrict(true);
				}
			}
			if (diagonal2 != null) {
				double min = diagonal2.getValue() - (segmentY != null ? segmentY.getValue() : 0.0);
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), min) && MathUtils.isGreaterOrEqual(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxStrict(true);
				}
			}
			// b ≤ √(d1² − h²) and b ≤ √(d2² − h²).
			if (height != null && diagonal1 != null) {
				double min = power(power(diagonal1.getValue(), 2) - power(height.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxStrict(false);
				}
			}

			if (height != null && diagonal2 != null) {
				double min = power(power(diagonal2.getValue(), 2) - power(height.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxStrict(false);
				}
			}
			// From the triangle of b, c and diagonal1: b > d1 − c and b ≤ √(d1² − c²); with c
			// unknown, b < d1.
			if (sideC != null || diagonal1 != null) {
				if (sideC != null && diagonal1 != null) {
					double max = diagonal1.getValue() - sideC.getValue();
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinStrict(true);
					}
					double min = power(power(diagonal1.getValue(), 2) - power(sideC.getValue(), 2), 0.5);
					if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
						bnds.setMax(min);
						bnds.setMaxStrict(false);
					}
				} else if (diagonal1 != null) {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), diagonal1.getValue())
							&& MathUtils.isGreaterOrEqual(bnds.getMax(), diagonal1.getValue())) {
						bnds.setMax(diagonal1.getValue());
						bnds.setMaxStrict(true);
					}
				}
			}
			// The same pair of checks with d and diagonal2.
			if (sideD != null || diagonal2 != null) {
				if (sideD != null && diagonal2 != null) {
					double max = diagonal2.getValue() - sideD.getValue();
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinStrict(true);
					}
					double min = power(power(diagonal2.getValue(), 2) - power(sideD.getValue(), 2), 0.5);
					if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
						bnds.setMax(min);
						bnds.setMaxStrict(false);
					}
					// Leaves the switch; no SideB check follows it anyway.
					break;
				} else if (diagonal2 != null) {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), diagonal2.getValue())
							&& MathUtils.isGreaterOrEqual(bnds.getMax(), diagonal2.getValue())) {
						bnds.setMax(diagonal2.getValue());
						bnds.setMaxStrict(true);
					}
				}
			}
			break;
		case SideC:
			// With a, b and d known: c > a − b − d, and √(d² − (a − b)²) ≤ c ≤ √(d² + (a − b)²).
			// Example: a = 10, b = 4, d = 10 gives 8 ≤ c ≤ √136.
			if (sideA != null && sideB != null && sideD != null) {
				double min = sideA.getValue() - (sideB.getValue() + sideD.getValue());
				if (bnds.getValue() <= min && bnds.getMin() <= min) {
					bnds.setMin(min);
					bnds.setMinStrict(true);
				}
				min = power(power(sideD.getValue(), 2.0) - power(sideA.getValue() - sideB.getValue(), 2), 0.5);
				if (bnds.getValue() < min && bnds.getMin() < min) {
					bnds.setMin(min);
					bnds.setMinStrict(false);
				}
				min = power(power(sideD.getValue(), 2.0) + power(sideA.getValue() - sideB.getValue(), 2), 0.5);
				if (bnds.getValue() > min && bnds.getMax() > min) {
					bnds.setMax(min);
					bnds.setMaxStrict(false);
				}
			} else if (sideA != null && sideB != null) {
				// Without d, c ≤ √(h² + (a − b)²).
				if (height != null) {
					double min = power(power(height.getValue(), 2.0) + power(sideA.getValue() - sideB.getValue(), 2),
							0.5);
					if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
						bnds.setMax(min);
						bnds.setMaxStrict(false);
					}
				}
			}
			// When leg d is perpendicular (y = 0, d = h or beta = 90), leg c must exceed the
			// height, or d when the height is unknown.
			if (height != null && segmentY != null && MathUtils.isEqual(segmentY.getValue(), 0.0) || //
					sideD != null && height != null && MathUtils.isEqual(sideD.getValue(), height.getValue()) || //
					sideD != null && segmentY != null && MathUtils.isEqual(segmentY.getValue(), 0.0) || //
					height != null && beta != null && MathUtils.isEqual(beta.getValue(), 90.0)
					|| sideD != null && beta != null && MathUtils.isEqual(beta.getValue(), 90.0)) {
				double minHeight = height != null ? height.getValue() : sideD.getValue();
				if (bnds.getValue() <= minHeight && bnds.getMin() <= minHeight) {
					bnds.setMin(minHeight);
					bnds.setMinStrict(true);
				}
			}
			// x = 0 makes c the height itself, so c ≥ h. Otherwise c is the hypotenuse over the
			// height and x, bounded through a right-triangle solver.
			if (height != null && segmentX != null && MathUtils.isEqual(segmentX.getValue(), 0.0)) {
				double min = height.getValue();
				if (bnds.getValue() < min && bnds.getMin() < min) {
					bnds.setMin(min);
					bnds.setMinStrict(false);
				}
			} else if (height != null || segmentX != null) {
				if (segmentX == null || segmentX != null && !MathUtils.isEqual(segmentX.getValue(), 0.0)) {
					TriangleSolver tr = new TriangleSolver(ShapeType.RightTriangle);
					tr.setCellContent(TriangleProperty.SideA.ordinal(), height);
					tr.setCellContent(TriangleProperty.SideB.ordinal(), segmentX);
					tr.applySideBounds(TriangleProperty.SideC, val, bnds);
				}
			}

			// Triangle of a, diagonal2 and c around alpha, delegated to TriangleSolver.
			if (sideA != null || diagonal2 != null || height != null || alpha != null) {
				TriangleSolver tr = new TriangleSolver(ShapeType.Triangle);
				tr.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleProperty.SideB.ordinal(), diagonal2);
				tr.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				tr.setCellContent(TriangleProperty.Beta.ordinal(), alpha);
				tr.applySideBounds(TriangleProperty.SideC, val, bnds);
			}

			// TriangleSolver sideA, sideC, diagonal2: sideC is capped at sqrt(a² + d2²), and when d2 > a
			// it must exceed sqrt(d2² − a²).
			if (sideA != null && diagonal2 != null) {
				double max = power(power(sideA.getValue(), 2) + power(diagonal2.getValue(), 2), 0.5);
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), max) && MathUtils.isGreaterOrEqual(bnds.getMax(), max)) {
					bnds.setMax(max);
					bnds.setMaxStrict(true);
				}
				double min = power(diagonal2.getValue(), 2) - power(sideA.getValue(), 2);
				if (min > 0.0) {
					min = power(min, 0.5);
					if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinStrict(false);
					}
				}
			}
			// From the triangle of b, c and diagonal1: c > d1 − b and c ≤ √(d1² − b²); with b
			// unknown, c < d1.
			if (sideB != null || diagonal1 != null) {
				if (sideB != null && diagonal1 != null) {
					double max = diagonal1.getValue() - sideB.getValue();
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinStrict(true);
					}
					double min = power(power(diagonal1.getValue(), 2) - power(sideB.getValue(), 2), 0.5);
					if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
						bnds.setMax(min);
						bnds.setMaxStrict(false);
					}
				} else if (diagonal1 != null) {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), diagonal1.getValue())
							&& MathUtils.isGreaterOrEqual(bnds.getMax(), diagonal1.getValue())) {
						bnds.setMax(diagonal1.getValue());
						bnds.setMaxStrict(true);
					}
				}
			}

			// For a right trapezoid this assumes figure is a TrapezoidFormulas; any other type fails
			// on the cast. The perpendicular leg is the height, so the slanted leg is never
			// shorter. Which leg is perpendicular depends on getShape.
			if (triangleKind == TriangleKind.Right && sideD != null) {
				TrapezoidFormulas figure = (TrapezoidFormulas) this.figure;
				double sideDVal = sideD.getValue();
				if (figure.getShape() == QuadrilateralProperty.Alpha) {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), sideDVal) && MathUtils.isGreaterOrEqual(bnds.getMax(), sideDVal)) {
						bnds.setMax(sideDVal);
						bnds.setMaxStrict(true);
					}
				} else {
					if (MathUtils.isLessOrEqual(bnds.getValue(), sideDVal) && MathUtils.isLessOrEqual(bnds.getMin(), sideDVal)) {
						bnds.setMin(sideDVal);
						bnds.setMinStrict(true);
					}
				}

			}

			// A leg cannot reach half the perimeter.
			if (first != null) {
				double min = first.getValue() / 2.0;
				if (bnds.getValue() >= min && bnds.getMax() >= min) {
					bnds.setMax(min);
					bnds.setMaxStrict(true);
				}
			}

			// With perimeter and area known, c + d = P − 2S/h, which ties the legs to the height.
			if (first != null && second != null) {
				if (height == null) {
					// With d known, the height follows as 2S/(P − c − d). An error is logged when
					// that is not positive or exceeds either leg. Example: P = 24, S = 28, c = d =
					// 5 gives 56/14 = 4, below both legs.
					if (sideD != null) {
						double val2 = 2.0 * second.getValue() / (first.getValue() - sideD.getValue() - bnds.getValue());
						if (MathUtils.isLessOrEqual(val2, 0.0) || MathUtils.isLess(bnds.getValue(), val2)) {
							errorLog.addMessage(
									new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
						} else {
							if (MathUtils.isLess(sideD.getValue(), val2)) {
								errorLog.addMessage(
										new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
							}
						}
					} else if (triangleKind == TriangleKind.Right) {
						if (index == getFirstParam().ordinal()) {
							double val2 = first.getValue() - 2.0 * second.getValue() / bnds.getValue() - bnds.getValue();
							if (MathUtils.isLessOrEqual(val2, 0.0) || MathUtils.isGreater(bnds.getValue(), val2)) {
								errorLog.addMessage(
										new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
							}
						} else if (index == getSecondParam().ordinal()) {
							if (buildSideTriangle(index, first, second, val).isDiscriminantNegative()) {
								errorLog.addMessage(
										new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
							}
						}
					}
				} else {
					// With the height known, c < P − 2S/h − h, since the other leg is at least h.
					double val2 = first.getValue() - 2.0 * second.getValue() / height.getValue() - height.getValue();
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
						bnds.setMax(val2);
						bnds.setMaxStrict(true);
					}
				}
			}
			break;
		case SideD:
			// Mirror of SideC, with d and c, y and x, beta and alpha, and the two diagonals
			// swapped.
			if (sideA != null && sideB != null && sideC != null) {
				double min = sideA.getValue() - (sideB.getValue() + sideC.getValue());
				if (bnds.getValue() <= min && bnds.getMin() <= min) {
					bnds.setMin(min);
					bnds.setMinStrict(true);
				}
				min = power(power(sideC.getValue(), 2.0) - power(sideA.getValue() - sideB.getValue(), 2), 0.5);
				if (bnds.getValue() < min && bnds.getMin() < min) {
					bnds.setMin(min);
					bnds.setMinStrict(false);
				}
				min = power(power(sideC.getValue(), 2.0) + power(sideA.getValue() - sideB.getValue(), 2), 0.5);
				if (bnds.getValue() > min && bnds.getMax() > min) {
					bnds.setMax(min);
					bnds.setMaxStrict(false);
				}
			} else if (sideA != null && sideB != null) {
				if (height != null) {
					double min = power(power(height.getValue(), 2.0) + power(sideA.getValue() - sideB.getValue(), 2),
							0.5);
					if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
						bnds.setMax(min);
						bnds.setMaxStrict(false);
					}
				}
			}
			// When leg c is perpendicular (x = 0, c = h or alpha = 90), d must exceed the height,
			// or c when the height is unknown.
			if (height != null && segmentX != null && MathUtils.isEqual(segmentX.getValue(), 0.0) || //
					sideC != null && height != null && MathUtils.isEqual(sideC.getValue(), height.getValue()) || //
					sideC != null && segmentX != null && MathUtils.isEqual(segmentX.getValue(), 0.0) || //
					height != null && alpha != null && MathUtils.isEqual(alpha.getValue(), 90.0)
					|| sideC != null && alpha != null && MathUtils.isEqual(alpha.getValue(), 90.0)) {
				double minHeight = height != null ? height.getValue() : sideC.getValue();
				if (bnds.getValue() <= minHeight && bnds.getMin() <= minHeight) {
					bnds.setMin(minHeight);
					bnds.setMinStrict(true);
				}
			}
			// y = 0 makes d the height itself; otherwise d is the hypotenuse over the height and
			// y.
			if (height != null && segmentY != null && MathUtils.isEqual(segmentY.getValue(), 0.0)) {
				double min = height.getValue();
				if (bnds.getValue() < min && bnds.getMin() < min) {
					bnds.setMin(min);
					bnds.setMinStrict(false);
				}
			} else if (height != null || segmentY != null) {
				if (segmentY == null || segmentY != null && !MathUtils.isEqual(segmentY.getValue(), 0.0)) {
					TriangleSolver tr = new TriangleSolver(ShapeType.RightTriangle);
					tr.setCellContent(TriangleProperty.SideA.ordinal(), height);
					tr.setCellContent(TriangleProperty.SideB.ordinal(), segmentY);
					tr.applySideBounds(TriangleProperty.SideC, val, bnds);
				}
			}

			if (sideA != null || diagonal1 != null || height != null || beta != null) {
				TriangleSolver tr = new TriangleSolver(ShapeType.Triangle);
				tr.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleProperty.SideB.ordinal(), diagonal1);
				tr.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				tr.setCellContent(TriangleProperty.Beta.ordinal(), beta);
				tr.applySideBounds(TriangleProperty.SideC, val, bnds);
			}

			if (sideA != null && diagonal1 != null) {
				double max = power(power(sideA.getValue(), 2) + power(diagonal1.getValue(), 2), 0.5);
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), max) && MathUtils.isGreaterOrEqual(bnds.getMax(), max)) {
					bnds.setMax(max);
					bnds.setMaxStrict(true);
				}
				double min = power(diagonal1.getValue(), 2) - power(sideA.getValue(), 2);
				if (min > 0.0) {
					min = power(min, 0.5);
					if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinStrict(false);
					}
				}
			}
			if (sideB != null || diagonal2 != null) {
				if (sideB != null && diagonal2 != null) {
					double max = diagonal2.getValue() - sideB.getValue();
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinStrict(true);
					}
					double min = power(power(diagonal2.getValue(), 2) - power(sideB.getValue(), 2), 0.5);
					if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
						bnds.setMax(min);
						bnds.setMaxStrict(false);
					}
				} else if (diagonal2 != null) {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), diagonal2.getValue())
							&& MathUtils.isGreaterOrEqual(bnds.getMax(), diagonal2.getValue())) {
						bnds.setMax(diagonal2.getValue());
						bnds.setMaxStrict(true);
					}
				}
			}

			// Right trapezoid: with the right angle at beta, d is the height and stays below c;
			// otherwise d must exceed c.
			if (triangleKind == TriangleKind.Right && sideC != null) {
				TrapezoidFormulas figure = (TrapezoidFormulas) this.figure;
				double sideCVal = sideC.getValue();
				if (figure.getShape() == QuadrilateralProperty.Beta) {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), sideCVal) && MathUtils.isGreaterOrEqual(bnds.getMax(), sideCVal)) {
						bnds.setMax(sideCVal);
						bnds.setMaxStrict(true);
					}
				} else {
					if (MathUtils.isLessOrEqual(bnds.getValue(), sideCVal) && MathUtils.isLessOrEqual(bnds.getMin(), sideCVal)) {
						bnds.setMin(sideCVal);
						bnds.setMinStrict(true);
					}
				}
			}

			if (first != null) {
				double min = first.getValue() / 2.0;
				if (bnds.getValue() >= min && bnds.getMax() >= min) {
					bnds.setMax(min);
					bnds.setMaxStrict(true);
				}
			}
			// Same perimeter and area checks as for c.
			if (first != null && second != null) {
				if (height == null) {
					if (sideC != null) {
						double val2 = 2.0 * second.getValue() / (first.getValue() - sideC.getValue() - bnds.getValue());
						if (MathUtils.isLessOrEqual(val2, 0.0) || MathUtils.isLess(bnds.getValue(), val2)) {
							errorLog.addMessage(
									new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
						} else {
							if (MathUtils.isLess(sideC.getValue(), val2)) {
								errorLog.addMessage(
										new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
							}
						}
					} else if (triangleKind == TriangleKind.Right) {
						if (index == getFirstParam().ordinal()) {
							double val2 = first.getValue() - 2.0 * second.getValue() / bnds.getValue() - bnds.getValue();
							if (MathUtils.isLessOrEqual(val2, 0.0) || MathUtils.isGreater(bnds.getValue(), val2)) {
								errorLog.addMessage(
										new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
							}
						} else if (index == getSecondParam().ordinal()) {
							if (buildSideTriangle(index, first, second, val).isDiscriminantNegative()) {
								errorLog.addMessage(
										new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
							}
						}
					}
				} else {
					double val2 = first.getValue() - 2.0 * second.getValue() / height.getValue() - height.getValue();
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
						bnds.setMax(val2);
						bnds.setMaxStrict(true);
					}
				}
			}
			break;
		case Diagonal1:
			// Triangle of a, diagonal1 and d around beta, delegated to TriangleSolver.
			if (sideA != null || sideD != null || height != null || beta != null) {
				TriangleSolver tr = new TriangleSolver(ShapeType.Triangle);
				tr.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleProperty.SideC.ordinal(), sideD);
				tr.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				tr.setCellContent(TriangleProperty.Beta.ordinal(), beta);
				tr.applySideBounds(TriangleProperty.SideB, val, bnds);
			}
			// d1 ≤ √(a² + d²) and, when d > a, d1 > √(d² − a²).
			if (sideA != null && sideD != null) {
				double min = power(power(sideA.getValue(), 2) + power(sideD.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxStrict(false);
				}
				double max = power(sideD.getValue(), 2) - power(sideA.getValue(), 2);
				if (max > 0.0) {
					max = power(max, 0.5);
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinStrict(true);
					}
				}
			}
			// d1 ≤ √(h² + a²), as its horizontal reach is at most a.
			if (sideA != null && height != null) {
				double min = power(power(height.getValue(), 2) + power(sideA.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxStrict(false);
				}
			}

			// TriangleSolver sideB, sideC, diagonal1: the diagonal must be below sideB + sideC and above
			// sqrt(b² + c²). With one of them known, it must be at least that side.
			if (sideB != null || sideC != null) {
				if (sideB != null && sideC != null) {
					double val2 = sideB.getValue() + sideC.getValue();
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
						bnds.setMax(val2);
						bnds.setMaxStrict(true);
					}
					double max = power(power(sideB.getValue(), 2) + power(sideC.getValue(), 2), 0.5);
					if (MathUtils.isLess(bnds.getValue(), max) && MathUtils.isLess(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinStrict(false);
					}
				} else {
					double max = Math.max(sideB != null ? sideB.getValue() : 0, sideC != null ? sideC.getValue() : 0);
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinStrict(true);
					}
				}
			}

			// A diagonal stays below half the perimeter.
			if (first != null) {
				double val2 = 0.5 * first.getValue();
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
					bnds.setMax(val2);
					bnds.setMaxStrict(true);
				}
			}

			// d1 > b + x; its horizontal reach is b + x.
			if (sideB != null || segmentX != null) {
				double val2 = (sideB != null ? sideB.getValue() : 0) + (segmentX != null ? segmentX.getValue() : 0);
				if (MathUtils.isLessOrEqual(bnds.getValue(), val2) && MathUtils.isLessOrEqual(bnds.getMin(), val2)) {
					bnds.setMin(val2);
					bnds.setMinStrict(true);
				}
			}

			// d1 ≥ √(b² + h²). Example: b = 4, h = 3 gives d1 ≥ 5.
			if (sideB != null && height != null) {
				double min = power(power(sideB.getValue(), 2) + power(height.getValue(), 2), 0.5);
				if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
					bnds.setMin(min);
					bnds.setMinStrict(false);
				}
			}

			break;
		case Diagonal2:
			// Mirror of Diagonal1 with c, alpha and y.
			if (sideA != null || sideC != null || height != null || alpha != null) {
				TriangleSolver tr = new TriangleSolver(ShapeType.Triangle);
				tr.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleProperty.SideC.ordinal(), sideC);
				tr.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				tr.setCellContent(TriangleProperty.Beta.ordinal(), alpha);
				tr.applySideBounds(TriangleProperty.SideB, val, bnds);
			}
			if (sideA != null && sideC != null) {
				double min = power(power(sideA.getValue(), 2) + power(sideC.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxStrict(false);
				}
				double max = power(sideC.getValue(), 2) - power(sideA.getValue(), 2);
				if (max > 0.0) {
					max = power(max, 0.5);
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinStrict(true);
					}
				}
			}
			if (sideA != null && height != null) {
				double min = power(power(height.getValue(), 2) + power(sideA.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxStrict(false);
				}
			}
			if (sideB != null || sideD != null) {
				if (sideB != null && sideD != null) {
					double val2 = sideB.getValue() + sideD.getValue();
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
						bnds.setMax(val2);
						bnds.setMaxStrict(true);
					}
					double max = power(power(sideB.getValue(), 2) + power(sideD.getValue(), 2), 0.5);
					if (MathUtils.isLess(bnds.getValue(), max) && MathUtils.isLess(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinStrict(false);
					}
				} else {
					double max = Math.max(sideB != null ? sideB.getValue() : 0, sideD != null ? sideD.getValue() : 0);
					if (MathUtils.isLessOrEqual(bnds.getValue(), max) && MathUtils.isLessOrEqual(bnds.getMin(), max)) {
						bnds.setMin(max);
						bnds.setMinStrict(true);
					}
				}
			}

			if (first != null) {
				double val2 = 0.5 * first.getValue();
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
					bnds.setMax(val2);
					bnds.setMaxStrict(true);
				}
			}

			if (sideB != null || segmentY != null) {
				double val2 = (sideB != null ? sideB.getValue() : 0) + (segmentY != null ? segmentY.getValue() : 0);
				if (MathUtils.isLessOrEqual(bnds.getValue(), val2) && MathUtils.isLessOrEqual(bnds.getMin(), val2)) {
					bnds.setMin(val2);
					bnds.setMinStrict(true);
				}
			}

			if (sideB != null && height != null) {
				double min = power(power(height.getValue(), 2) + power(sideB.getValue(), 2), 0.5);
				if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
					bnds.setMin(min);
					bnds.setMinStrict(false);
				}
			}
			break;
		case Area:
			// S > h·b because a > b. Example: h = 4, b = 4 gives S > 16.
			if (sideB != null && height != null) {
				double valMax = height.getValue() * sideB.getValue();
				if (bnds.getValue() <= valMax && bnds.getMin() <= valMax) {
					bnds.setMin(valMax);
					bnds.setMinStrict(true);
				}
			}
			// S > h·a/2 because b > 0.
			if (sideA != null && height != null) {
				double valMax = height.getValue() * (sideA.getValue() / 2.0);
				if (bnds.getValue() <= valMax && bnds.getMin() <= valMax) {
					bnds.setMin(valMax);
					bnds.setMinStrict(true);
				}
			}

			// Upper limit h·(a + b)/2, or h·a when b is unknown. Without the height, the shorter
			// leg stands in for it.
			if (sideA != null && (height != null || sideC != null || sideD != null)) {
				double h = height != null ? height.getValue()
						: Expression.minOf(sideC, sideD).getValue();
				double side1 = sideA.getValue();
				double side2 = side1;
				if (sideB != null) {
					side2 = (side1 + sideB.getValue()) / 2.0;
				}
				double valMin = h * side2;
				if (bnds.getValue() > valMin && bnds.getMax() > valMin) {
					bnds.setMax(valMin);
					bnds.setMaxStrict(false);
				}
			}

			// S < h(P − c − d)/2, with each unknown leg replaced by h; the isosceles case uses 2h
			// for both legs.
			if (first != null && height != null) {
				double val2;
				if (triangleKind == TriangleKind.Isosceles) {
					val2 = 0.5 * height.getValue() * (first.getValue() - height.getValue() * 2.0);
				} else {
					val2 = 0.5 * height.getValue() * (first.getValue() - (sideC != null ? sideC.getValue() : height.getValue()) -
							(sideD != null ? sideD.getValue() : height.getValue()));
				}
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
					bnds.setMax(val2);
					bnds.setMaxStrict(true);
				}
				if (triangleKind == TriangleKind.Right && index == getSecondParam().ordinal()) {
					if (buildSideTriangle(index, first, second, val).isDiscriminantNegative()) {
						errorLog.addMessage(
								new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
					}
				}
			}

			// With the perimeter and the second leg known, the new area must still leave a real
			// solution for the first leg.
			if (triangleKind == TriangleKind.Right && first != null && getCellContent(getSecondParam().ordinal()) != null
					&& buildSideTriangle(index, first, val, getCellContent(getSecondParam().ordinal())).isDiscriminantNegative()) {
				errorLog.addMessage(
						new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			}

			break;
		case Perimeter:
			// Lower limit from the known sides: an unknown a is replaced by b, so b counts twice,
			// and an unknown leg by the height. Example: b = 4, h = 3 with a unknown gives 8 + 3 +
			// 3 = 14.
			double perimeter = 0.0;
			if (sideB != null) {
				perimeter += sideA == null ? 2.0 * sideB.getValue() : sideB.getValue();
			}
			if (sideA != null) {
				perimeter += sideA.getValue();
			}
			if (sideC != null || height != null) {
				perimeter += sideC != null ? sideC.getValue() : height.getValue();
			}
			if (sideD != null || height != null) {
				perimeter += sideD != null ? sideD.getValue() : height.getValue();
			}
			if (perimeter > 0.0) {
				if (bnds.getValue() <= perimeter && bnds.getMin() <= perimeter) {
					bnds.setMin(perimeter);
					bnds.setMinStrict(true);
				}
			}
			// Upper limit a + b + 2√((a − b)² + h²); strict unless the bases are equal.
			if (sideA != null && sideB != null && height != null) {
				double realPerim = sideA.getValue() + sideB.getValue()
						+ 2.0 * power(power(sideA.getValue() - sideB.getValue(), 2) + power(height.getValue(), 2), 0.5);
				if (MathUtils.isEqual(sideA.getValue(), sideB.getValue())) {
					if (bnds.getValue() > realPerim && bnds.getMax() > realPerim) {
						bnds.setMax(realPerim);
						bnds.setMaxStrict(false);
					}
				} else {
					if (bnds.getValue() >= realPerim && bnds.getMax() >= realPerim) {
						bnds.setMax(realPerim);
						bnds.setMaxStrict(true);
					}
				}
			}
			// P > 2·d1 and P > 2·d2.
			if (diagonal1 != null) {
				double maxPerim = diagonal1.getValue() * 2.0;
				if (MathUtils.isLessOrEqual(bnds.getValue(), maxPerim) && MathUtils.isLessOrEqual(bnds.getMin(), maxPerim)) {
					bnds.setMin(maxPerim);
					bnds.setMinStrict(true);
				}
			}
			if (diagonal2 != null) {
				double maxPerim = diagonal2.getValue() * 2.0;
				if (MathUtils.isLessOrEqual(bnds.getValue(), maxPerim) && MathUtils.isLessOrEqual(bnds.getMin(), maxPerim)) {
					bnds.setMin(maxPerim);
					bnds.setMinStrict(true);
				}
			}

			// P > 2S/h plus the legs, each unknown leg counted as h; both legs count as 2h when
			// isosceles.
			if (second != null && height != null) {
				double val2;
				if (triangleKind == TriangleKind.Isosceles) {
					val2 = 2.0 * second.getValue() / height.getValue() + 2.0 * height.getValue();
				} else {
					val2 = 2.0 * second.getValue() / height.getValue() +
							(sideC != null ? sideC.getValue() : height.getValue()) +
							(sideD != null ? sideD.getValue() : height.getValue());
				}
				if (MathUtils.isLessOrEqual(bnds.getValue(), val2) && MathUtils.isLessOrEqual(bnds.getMin(), val2)) {
					bnds.setMin(val2);
					bnds.setMinStrict(true);
				}
			}

			// The new perimeter must leave a real solution for the first leg.
			if (triangleKind == TriangleKind.Right && second != null && getCellContent(getSecondParam().ordinal()) != null
					&& buildSideTriangle(index, val, second, getCellContent(getSecondParam().ordinal())).isDiscriminantNegative()) {
				errorLog.addMessage(
						new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
			}

			break;
		case Alpha:
			// Alpha is a base angle on the longer base and so is never above 90. Exactly 90 is
			// refused for an isosceles trapezoid, where it would become a rectangle, and when the
			// opposite leg is perpendicular.
			if (bnds.getValue() > 90.0 && bnds.getMax() > 90.0) {
				bnds.setMax(90.0);
				bnds.setMaxStrict(false);
			}
			// Isosceles: exactly 90 becomes an excluded maximum.
			if (shapeType == ShapeType.IsoscelesTrapezoid) {
				if (MathUtils.isEqual(bnds.getValue(), 90.0) && bnds.getMax() >= 90.0) {
					bnds.setMax(90.0);
					bnds.setMaxStrict(true);
				}
			}
			// When the other leg is perpendicular (beta = 90, y = 0 or d = h), alpha must stay
			// below 90.
			if (beta != null && MathUtils.isEqual(beta.getValue(), 90.0) ||
					segmentY != null && MathUtils.isEqual(segmentY.getValue(), 0.0) ||
					sideD != null && height != null && MathUtils.isEqual(sideD.getValue(), height.getValue())
					) {
				if (bnds.getValue() >= 90.0 && bnds.getMax() >= 90.0) {
					bnds.setMax(90.0);
					bnds.setMaxStrict(true);
				}
			}
			// Lower limit atan(h/x), with a − b in place of x when x is unknown; a zero
			// denominator gives 90. Example: h = 3, x = 3 gives 45.
			if (sideA != null && sideB != null && height != null) {
				double side = segmentX != null ? segmentX.getValue() : sideA.getValue() - sideB.getValue();
				double max = !MathUtils.isEqual(side, 0.0) ? MathUtils.inverseTrig(TrigFunction.Kind.Tg, height.getValue() / side) : 90.0;
				if (bnds.getValue() <= max && bnds.getMin() <= max) {
					bnds.setMin(max);
					bnds.setMinStrict(true);
				}
			}

			// Angle check from the triangle of a, c, the height and diagonal2, where alpha sits in
			// the Beta slot.
			if (sideA != null || sideC != null || height != null || diagonal2 != null) {
				TriangleSolver tr = new TriangleSolver(ShapeType.Triangle);
				tr.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleProperty.SideC.ordinal(), sideC);
				tr.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				tr.setCellContent(TriangleProperty.SideB.ordinal(), diagonal2);
				tr.createSolvedEntry(TriangleProperty.Beta.ordinal(), val, bnds);
			}
			break;
		case Beta:
			// Mirror of the alpha checks, using d, y and diagonal1.
			if (bnds.getValue() > 90.0 && bnds.getMax() > 90.0) {
				bnds.setMax(90.0);
				bnds.setMaxStrict(false);
			}
			if (shapeType == ShapeType.IsoscelesTrapezoid) {
				if (MathUtils.isEqual(bnds.getValue(), 90.0) && bnds.getMax() >= 90.0) {
					bnds.setMax(90.0);
					bnds.setMaxStrict(true);
				}
			}
			if (alpha != null && MathUtils.isEqual(alpha.getValue(), 90.0) ||
					segmentX != null && MathUtils.isEqual(segmentX.getValue(), 0.0) ||
					sideC != null && height != null && MathUtils.isEqual(sideC.getValue(), height.getValue())
					) {
				if (bnds.getValue() >= 90.0 && bnds.getMax() >= 90.0) {
					bnds.setMax(90.0);
					bnds.setMaxStrict(true);
				}
			}
			if (sideA != null && sideB != null && height != null) {
				double side = segmentY != null ? segmentY.getValue() : sideA.getValue() - sideB.getValue();
				double max = !MathUtils.isEqual(side, 0.0) ? MathUtils.inverseTrig(TrigFunction.Kind.Tg, height.getValue() / side) : 90.0;
				if (bnds.getValue() <= max && bnds.getMin() <= max) {
					bnds.setMin(max);
					bnds.setMinStrict(true);
				}
			}

			if (sideA != null || sideD != null || height != null || diagonal1 != null) {
				TriangleSolver tr = new TriangleSolver(ShapeType.Triangle);
				tr.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleProperty.SideC.ordinal(), sideD);
				tr.setCellContent(TriangleProperty.HeightA.ordinal(), height);
				tr.setCellContent(TriangleProperty.SideB.ordinal(), diagonal1);
				tr.createSolvedEntry(TriangleProperty.Beta.ordinal(), val, bnds);
			}
			break;
		case Height:
			// Equal legs cap the height at their length.
			if (sideC != null && sideD != null && MathUtils.isEqual(sideC.getValue(), sideD.getValue())) {
				double min = sideC.getValue();
				if (bnds.getValue() >= min && bnds.getMin() >= min) {
					bnds.setMax(min);
					bnds.setMaxStrict(true);
				}
			}
			// h ≥ √(c² − (a − b)²), or the same with d when c is unknown.
			if (sideA != null && sideB != null) {
				if (sideC != null) {
					double min = power(power(sideC.getValue(), 2.0) - power(sideA.getValue() - sideB.getValue(), 2), 0.5);
					if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinStrict(false);
					}
				} else if (sideD != null) {
					double min = power(power(sideD.getValue(), 2.0) - power(sideA.getValue() - sideB.getValue(), 2), 0.5);
					if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
						bnds.setMin(min);
						bnds.setMinStrict(false);
					}
				}
			}
			// x = 0 makes the height equal c. Otherwise c and x bound it as a right-triangle leg.
			if (sideC != null && segmentX != null && MathUtils.isEqual(segmentX.getValue(), 0.0)) {
				double max = sideC.getValue();
				if (bnds.getValue() > max && bnds.getMin() > max) {
					bnds.setMax(max);
					bnds.setMaxStrict(false);
				}
			} else if (sideC != null || segmentX != null) {
				if (segmentX == null || segmentX != null && !MathUtils.isEqual(segmentX.getValue(), 0.0)) {
					TriangleSolver tr = new TriangleSolver(ShapeType.RightTriangle);
					tr.setCellContent(TriangleProperty.SideC.ordinal(), sideC);
					tr.setCellContent(TriangleProperty.SideB.ordinal(), segmentX);
					tr.applySideBounds(TriangleProperty.SideA, val, bnds);
				}
			}
			// The same for d and y.
			if (sideD != null && segmentY != null && MathUtils.isEqual(segmentY.getValue(), 0.0)) {
				double max = sideD.getValue();
				if (bnds.getValue() > max && bnds.getMin() > max) {
					bnds.setMax(max);
					bnds.setMaxStrict(false);
				}
			} else if (sideD != null || segmentY != null) {
				if (segmentY == null || segmentY != null && !MathUtils.isEqual(segmentY.getValue(), 0.0)) {
					TriangleSolver tr = new TriangleSolver(ShapeType.RightTriangle);
					tr.setCellContent(TriangleProperty.SideC.ordinal(), sideD);
					tr.setCellContent(TriangleProperty.SideB.ordinal(), segmentY);
					tr.applySideBounds(TriangleProperty.SideA, val, bnds);
				}
			}
			// Height bounds from the triangles a, d1, d around beta and a, d2, c around alpha.
			if (sideA != null || diagonal1 != null || sideD != null || beta != null) {
				TriangleSolver tr = new TriangleSolver(ShapeType.Triangle);
				tr.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleProperty.SideB.ordinal(), diagonal1);
				tr.setCellContent(TriangleProperty.SideC.ordinal(), sideD);
				tr.setCellContent(TriangleProperty.Beta.ordinal(), beta);
				tr.boundHeight(TriangleProperty.HeightA, val, bnds);
			}
			if (sideA != null || diagonal2 != null || sideC != null || alpha != null) {
				TriangleSolver tr = new TriangleSolver(ShapeType.Triangle);
				tr.setCellContent(TriangleProperty.SideA.ordinal(), sideA);
				tr.setCellContent(TriangleProperty.SideB.ordinal(), diagonal2);
				tr.setCellContent(TriangleProperty.SideC.ordinal(), sideC);
				tr.setCellContent(TriangleProperty.Beta.ordinal(), alpha);
				tr.boundHeight(TriangleProperty.HeightA, val, bnds);
			}

			// h < S/b and h < 2S/a, from S = (a + b)h/2 with 0 < b < a.
			if (sideB != null && second != null) {
				double val2 = second.getValue() / sideB.getValue();
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
					bnds.setMax(val2);
					bnds.setMaxStrict(true);
				}
			}

			if (sideA != null && second != null) {
				double val2 = second.getValue() / (sideA.getValue() / 2.0);
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
					bnds.setMax(val2);
					bnds.setMaxStrict(true);
				}
			}

			// Lower limit: the area, or the longer leg when the area is unknown, divided by the
			// mean of the bases, or by a alone when b is unknown.
			if (sideA != null && (second != null || sideC != null || sideD != null)) {
				double h = second != null ? second.getValue()
						: Expression.maxOf(sideC, sideD).getValue();
				double side1 = sideA.getValue();
				double side2 = side1;
				if (sideB != null) {
					side2 = (side1 + sideB.getValue()) / 2.0;
				}
				double val2 = h / side2;
				if (bnds.getValue() < val2 && bnds.getMin() < val2) {
					bnds.setMin(val2);
					bnds.setMinStrict(false);
				}
			}

			// h > 2S/(P − c − d), or 2S/P in the isosceles case. The remaining leg P − 2S/h − c
			// (or − d) must then be positive and at least h, or an error is logged.
			if (first != null && second != null) {
				double val2;
				if (triangleKind == TriangleKind.Isosceles) {
					val2 = 2.0 * second.getValue() / first.getValue();
				} else {
					val2 = 2.0 * second.getValue() / (first.getValue() - (sideC != null ? sideC.getValue() : 0) -
							(sideD != null ? sideD.getValue() : 0));
				}
				if (MathUtils.isLessOrEqual(bnds.getValue(), val2) && MathUtils.isLessOrEqual(bnds.getMin(), val2)) {
					bnds.setMin(val2);
					bnds.setMinStrict(true);
				}

				if (sideC != null) {
					val2 = first.getValue() - 2.0 * second.getValue() / bnds.getValue() - sideC.getValue();
					if (MathUtils.isLessOrEqual(val2, 0.0) || MathUtils.isGreater(bnds.getValue(), val2)) {
						errorLog.addMessage(
								new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
					}
				} else if (sideD != null) {
					val2 = first.getValue() - 2.0 * second.getValue() / bnds.getValue() - sideD.getValue();
					if (MathUtils.isLessOrEqual(val2, 0.0) || MathUtils.isGreater(bnds.getValue(), val2)) {
						errorLog.addMessage(
								new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
					}
				}
			}

			// h ≥ √(d1² − a²) and h ≥ √(d2² − a²); h ≤ √(d1² − b²) and h ≤ √(d2² − b²).
			if (sideA != null && diagonal1 != null) {
				double min = power(power(diagonal1.getValue(), 2) - power(sideA.getValue(), 2), 0.5);
				if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
					bnds.setMin(min);
					bnds.setMinStrict(false);
				}
			}

			if (sideA != null && diagonal2 != null) {
				double min = power(power(diagonal2.getValue(), 2) - power(sideA.getValue(), 2), 0.5);
				if (MathUtils.isLess(bnds.getValue(), min) && MathUtils.isLess(bnds.getMin(), min)) {
					bnds.setMin(min);
					bnds.setMinStrict(false);
				}
			}

			if (sideB != null && diagonal1 != null) {
				double min = power(power(diagonal1.getValue(), 2) - power(sideB.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxStrict(false);
				}
			}

			if (sideB != null && diagonal2 != null) {
				double min = power(power(diagonal2.getValue(), 2) - power(sideB.getValue(), 2), 0.5);
				if (MathUtils.isGreater(bnds.getValue(), min) && MathUtils.isGreater(bnds.getMax(), min)) {
					bnds.setMax(min);
					bnds.setMaxStrict(false);
				}
			}

			break;
		case SegmentX:
			// x is a leg of the right triangle with the height and c.
			if (height != null || sideC != null) {
				TriangleSolver tr = new TriangleSolver(ShapeType.RightTriangle);
				tr.setCellContent(TriangleProperty.SideA.ordinal(), height);
				tr.setCellContent(TriangleProperty.SideC.ordinal(), sideC);
				tr.applySideBounds(TriangleProperty.SideB, val, bnds);
			}
			// Both segments zero would make the figure a rectangle, so the zero minimum is strict.
			if (MathUtils.isEqual(bnds.getValue(), 0.0) && bnds.getMin() <= 0.0 &&
					segmentY != null && MathUtils.isEqual(segmentY.getValue(), 0.0)) {
				bnds.setMin(0.0);
				bnds.setMinStrict(true);
			}

			// x ≤ a − b − y, halved in the isosceles case where x and y share a − b; strict when b
			// is unknown. Example: a = 10, b = 4 gives x ≤ 6, or 3 when isosceles.
			if (sideA != null) {
				double valX = (sideB != null ? sideB.getValue() : 0) + (segmentY != null ? segmentY.getValue() : 0);
				double sizeExBextra =
						triangleKind != TriangleKind.Isosceles ? sideA.getValue() - valX : (sideA.getValue() - valX) / 2.0;
				if (sideB != null) {
					if (MathUtils.isGreater(bnds.getValue(), sizeExBextra) && MathUtils.isGreater(bnds.getMax(), sizeExBextra)) {
						bnds.setMax(sizeExBextra);
						bnds.setMaxStrict(false);
					}
				} else {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), sizeExBextra) &&
							MathUtils.isGreaterOrEqual(bnds.getMax(), sizeExBextra)) {
						bnds.setMax(sizeExBextra);
						bnds.setMaxStrict(true);
					}
				}
			}
			// x ≥ √(c² − d²) when c > d.
			if (sideC != null && sideD != null) {
				double lim = power(sideC.getValue(), 2.0) - power(sideD.getValue(), 2);
				if (lim > 0.0) {
					lim = power(lim, 0.5);
					if (bnds.getValue() < lim && bnds.getMin() < lim) {
						bnds.setMin(lim);
						bnds.setMinStrict(false);
					}
				}
			}

			// x < d1 − b and x < √(d1² − h²).
			if (diagonal1 != null) {
				double valX = diagonal1.getValue() - (sideB != null ? sideB.getValue() : 0);
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), valX) && MathUtils.isGreaterOrEqual(bnds.getMax(), valX)) {
					bnds.setMax(valX);
					bnds.setMaxStrict(true);
				}
				if (height != null) {
					double val2 = power(power(diagonal1.getValue(), 2) - power(height.getValue(), 2), 0.5);
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
						bnds.setMax(val2);
						bnds.setMaxStrict(true);
					}
				}
			}
			break;
		case SegmentY:
			// Mirror of x with d, diagonal2 and x in place of y; there is no isosceles halving
			// here.
			if (height != null || sideD != null) {
				TriangleSolver tr = new TriangleSolver(ShapeType.RightTriangle);
				tr.setCellContent(TriangleProperty.SideA.ordinal(), height);
				tr.setCellContent(TriangleProperty.SideC.ordinal(), sideD);
				tr.applySideBounds(TriangleProperty.SideB, val, bnds);
			}
			if (MathUtils.isEqual(bnds.getValue(), 0.0) && bnds.getMin() <= 0.0 &&
					segmentX != null && MathUtils.isEqual(segmentX.getValue(), 0.0)) {
				bnds.setMin(0.0);
				bnds.setMinStrict(true);
			}

			if (sideA != null) {
				double valY = (sideB != null ? sideB.getValue() : 0) + (segmentX != null ? segmentX.getValue() : 0);
				double sizeExBextra = sideA.getValue() - valY;
				if (sideB != null) {
					if (MathUtils.isGreater(bnds.getValue(), sizeExBextra) && MathUtils.isGreater(bnds.getMax(), sizeExBextra)) {
						bnds.setMax(sizeExBextra);
						bnds.setMaxStrict(false);
					}
				} else {
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), sizeExBextra) &&
							MathUtils.isGreaterOrEqual(bnds.getMax(), sizeExBextra)) {
						bnds.setMax(sizeExBextra);
						bnds.setMaxStrict(true);
					}
				}
			}
			if (sideC != null && sideD != null) {
				double lim = power(sideD.getValue(), 2.0) - power(sideC.getValue(), 2);
				if (lim > 0.0) {
					lim = power(lim, 0.5);
					if (bnds.getValue() < lim && bnds.getMin() < lim) {
						bnds.setMin(lim);
						bnds.setMinStrict(false);
					}
				}
			}

			if (diagonal2 != null) {
				double valY = diagonal2.getValue() - (sideB != null ? sideB.getValue() : 0);
				if (MathUtils.isGreaterOrEqual(bnds.getValue(), valY) && MathUtils.isGreaterOrEqual(bnds.getMax(), valY)) {
					bnds.setMax(valY);
					bnds.setMaxStrict(true);
				}
				if (height != null) {
					double val2 = power(power(diagonal2.getValue(), 2) - power(height.getValue(), 2), 0.5);
					if (MathUtils.isGreaterOrEqual(bnds.getValue(), val2) && MathUtils.isGreaterOrEqual(bnds.getMax(), val2)) {
						bnds.setMax(val2);
						bnds.setMaxStrict(true);
					}
				}
			}
			break;
		default:
			break;
		}
		// Reports the value against the narrowed range into errorLog.
		checkRange(errorLog, bnds.getMin(), bnds.isMinStrict(), bnds.getMax(), bnds.isMaxStrict());
		return errorLog;
	}

    @Override
    protected void recalculateAll() {
        // onReset runs first; tmp then lists every input and output ordinal as the known set.
        onReset();
        boolean updated;
        boolean pendingSolved = false;
        boolean updated2 = false;
        boolean changed = false;
        // tmp is a working copy. Outputs added during a pass reach it only at the pass's end, so a
        // value deduced in a pass serves other rules from the next pass on. applyConstraints adds
        // its values to tmp at once.
        ArrayList<Integer> tmp = (ArrayList<Integer>) inputs.clone();
        tmp.addAll((ArrayList<Integer>) outputs.clone());
        // repeat while any variable is newly deduced; stop once the pending one is solved
        do {
            // updated records whether this pass deduced anything; the loop ends after a pass with
            // no deduction.
            updated = false;
            // Each solveIfNeeded result is passed into the next call; see solveIfNeeded for how
            // that skips reclassification after a success.
            updated2 = solveIfNeeded(changed, tmp);
            // A pending side is tried first in every pass. Once it is deduced, pendingSolved stays
            // true, the rest of the pass is skipped and the loop ends.
            if (pendingSide != null) {
                if (canDeduce(pendingSide, tmp)) {
                    addOutput(pendingSide.ordinal());
                    pendingSolved = true;
                }
            }
            // Targets are tried in this fixed order, with a classification step after each. A true
            // canDeduce has already run its solver, and the ordinal goes to outputs even when that
            // solver could not write a value.
            if (!pendingSolved) {
                if (canDeduce(QuadrilateralProperty.Alpha, tmp)) {
                    addOutput(QuadrilateralProperty.Alpha.ordinal());
                    updated = true;
                }
                changed = solveIfNeeded(updated2, tmp);

                if (canDeduce(QuadrilateralProperty.Beta, tmp)) {
                    addOutput(QuadrilateralProperty.Beta.ordinal());
                    updated = true;
                }
                updated2 = solveIfNeeded(changed, tmp);

                if (canDeduce(QuadrilateralProperty.SideA, tmp)) {
                    addOutput(QuadrilateralProperty.SideA.ordinal());
                    updated = true;
                }
                changed = solveIfNeeded(updated2, tmp);

                if (canDeduce(QuadrilateralProperty.SideB, tmp)) {
                    addOutput(QuadrilateralProperty.SideB.ordinal());
                    updated = true;
                }
                updated2 = solveIfNeeded(changed, tmp);

                if (canDeduce(QuadrilateralProperty.SideC, tmp)) {
                    addOutput(QuadrilateralProperty.SideC.ordinal());
                    updated = true;
                }
                changed = solveIfNeeded(updated2, tmp);

                if (canDeduce(QuadrilateralProperty.SideD, tmp)) {
                    addOutput(QuadrilateralProperty.SideD.ordinal());
                    updated = true;
                }
                updated2 = solveIfNeeded(changed, tmp);

                if (canDeduce(QuadrilateralProperty.SegmentX, tmp)) {
                    addOutput(QuadrilateralProperty.SegmentX.ordinal());
                    updated = true;
                }
                changed = solveIfNeeded(updated2, tmp);

                if (canDeduce(QuadrilateralProperty.SegmentY, tmp)) {
                    addOutput(QuadrilateralProperty.SegmentY.ordinal());
                    updated = true;
                }
                updated2 = solveIfNeeded(changed, tmp);

                if (canDeduce(QuadrilateralProperty.Area, tmp)) {
                    addOutput(QuadrilateralProperty.Area.ordinal());
                    updated = true;
                }
                changed = solveIfNeeded(updated2, tmp);

                if (canDeduce(QuadrilateralProperty.Perimeter, tmp)) {
                    addOutput(QuadrilateralProperty.Perimeter.ordinal());
                    updated = true;
                }
                updated2 = solveIfNeeded(changed, tmp);

                if (canDeduce(QuadrilateralProperty.Height, tmp)) {
                    addOutput(QuadrilateralProperty.Height.ordinal());
                    updated = true;
                }
                changed = solveIfNeeded(updated2, tmp);

                if (canDeduce(QuadrilateralProperty.Diagonal1, tmp)) {
                    addOutput(QuadrilateralProperty.Diagonal1.ordinal());
                    updated = true;
                }
                updated2 = solveIfNeeded(changed, tmp);

                if (canDeduce(QuadrilateralProperty.Diagonal2, tmp)) {
                    addOutput(QuadrilateralProperty.Diagonal2.ordinal());
                    updated = true;
                }
                changed = solveIfNeeded(updated2, tmp);
                // Folds this pass's outputs into the known set; repeats are harmless, since the
                // list is only searched.
                tmp.addAll((ArrayList<Integer>) outputs.clone());
            }
        } while (updated);
    }

    /**
     * Alpha is exposed as the long-base angle, the value getCellContent returns for Alpha.
     */
    public Numeric getBaseLong() {
        return alpha;
    }

    public Numeric getBaseShort() {
        return beta;
    }

    @Override
    public ShapeType getResult() {
        return shapeType;
    }

    /**
     * Checks an edited value without clearing the stored one. A null value gives null bounds,
     * which solveFigure never reads because it returns first.
     */
    @Override
    protected ErrorLog computeResult(int index, Numeric value) {
        Bounds eq = null;
        if (value != null)
            eq = new Bounds(value.getValue());
        return solveFigure(index, value, eq, false);
    }

    @Override
    public void clear() {
        // A right trapezoid keeps alpha = 90 and x = 0 from setDataAndShape; every other value is
        // cleared, with the pending side, before the base clear.
        sideA = sideB = sideC = sideD = diagonal1 = diagonal2 = null;
        first = second = null;
        if (shapeType != ShapeType.RightTrapezoid) {
            alpha = null;
        }
        beta = null;
        height = null;

        if (shapeType != ShapeType.RightTrapezoid) {
            segmentX = null;
        }
        segmentY = null;
        pendingSide = null;
        super.clear();
    }

    @Override
    public void setSelected(Numeric second) {
        // Perimeter setter: the base setter stores the value, and listeners are notified with
        // first as read after that call.
        Numeric oldSec = this.first;
        super.setSelected(second);
        notifyCellChanged(QuadrilateralProperty.Perimeter.ordinal(), this.first, oldSec);
    }

    @Override
    public void setCurrent(Numeric current) {
        // Area setter, same pattern with second.
        Numeric oldFirst = second;
        super.setCurrent(current);
        notifyCellChanged(QuadrilateralProperty.Area.ordinal(), second, oldFirst);
    }

    public Numeric getSegmentX() {
        return segmentX;
    }

    public Numeric getSegmentY() {
        return segmentY;
    }

    public Numeric getSideA() {
        return sideA;
    }

    public Numeric getSideB() {
        return sideB;
    }

    public Numeric getSideC() {
        return sideC;
    }

    public Numeric getSideD() {
        return sideD;
    }

    public Numeric getHeight() {
        return height;
    }

    public Numeric getDiagonal1() {
        return diagonal1;
    }

    public Numeric getDiagonal2() {
        return diagonal2;
    }

    @Override
    public ArrayList<MathDocument> getSectionList() {
        // Reference formula pages: basic formulas plus shape-specific supplementary ones. Right
        // and isosceles trapezoids need their matching formula class. Everything else, including a
        // general trapezoid that resolveSubtriangle has reclassified, uses altFigure.
        ArrayList<MathDocument> list = new ArrayList<MathDocument>();

        if (shapeType == ShapeType.RightTrapezoid && figure instanceof TrapezoidFormulas) {
            TrapezoidFormulas f = (TrapezoidFormulas) figure;
            MathDocument doc = new MathDocument();
            doc.setTitle(Translator.translate("Wzory podstawowe"));
            MathEntry entry = new MathEntry(figure.areaFromBases());
            doc.appendEntry(entry);
            entry = new MathEntry(figure.perimeterFormula());
            doc.appendEntry(entry);
            list.add(doc);

            doc = new MathDocument();
            doc.setTitle(Translator.translate("Wzory uzupe\u0142niaj\u0105ce"));
            entry = new MathEntry(f.sideEquation(QuadrilateralProperty.SideA.ordinal()));
            doc.appendEntry(entry);
            entry = new MathEntry(f.sideEquation(QuadrilateralProperty.SideB.ordinal()));
            doc.appendEntry(entry);
            // Only the segment not fixed at 0 gets its equation: y when alpha is right, otherwise
            // x.
            if (f.getShape() == QuadrilateralProperty.Alpha) {
                entry = new MathEntry(f.sideEquation(QuadrilateralProperty.SegmentY.ordinal()), 1);
                doc.appendEntry(entry);
            } else {
                entry = new MathEntry(f.sideEquation(QuadrilateralProperty.SegmentX.ordinal()), 1);
                doc.appendEntry(entry);
            }
            entry = new MathEntry(f.perimeterFormula4());
            doc.appendEntry(entry);
            list.add(doc);
            return list;
        } else if (shapeType == ShapeType.IsoscelesTrapezoid && figure instanceof TrapezoidFormulas2) {
            TrapezoidFormulas2 f = (TrapezoidFormulas2) figure;
            MathDocument doc = new MathDocument();
            doc.setTitle(Translator.translate("Wzory podstawowe"));
            MathEntry entry = new MathEntry(figure.areaFromBases());
            doc.appendEntry(entry);
            entry = new MathEntry(figure.perimeterFormula());
            doc.appendEntry(entry);
            list.add(doc);

            doc = new MathDocument();
            doc.setTitle(Translator.translate("Wzory uzupe\u0142niaj\u0105ce"));
            entry = new MathEntry(f.baseFormula(QuadrilateralProperty.SideA.ordinal()));
            doc.appendEntry(entry);
            entry = new MathEntry(f.baseFormula(QuadrilateralProperty.SideB.ordinal()));
            doc.appendEntry(entry);
            entry = new MathEntry(f.baseFormula(QuadrilateralProperty.SegmentX.ordinal()), 1);
            doc.appendEntry(entry);
            entry = new MathEntry(f.perimeterFromSides());
            doc.appendEntry(entry);
            list.add(doc);
            return list;
        }

        MathDocument doc = new MathDocument();
        doc.setTitle(Translator.translate("Wzory podstawowe"));
        MathEntry entry = new MathEntry(altFigure.areaFromBases());
        doc.appendEntry(entry);
        entry = new MathEntry(altFigure.perimeterFormula());
        doc.appendEntry(entry);
        list.add(doc);

        doc = new MathDocument();
        doc.setTitle(Translator.translate("Wzory uzupe\u0142niaj\u0105ce"));
        entry = new MathEntry(altFigure.heightFromAreaAndSides());
        doc.appendEntry(entry);
        list.add(doc);
        return list;
    }

    public void setSolvedValue(int cell, Numeric eq) {
        // Stores a value and registers the cell as an input without duplicates; a null value is
        // stored but not registered.
        setCellContent(cell, eq);
        if (eq != null) {
            if (!inputs.contains(cell))
                inputs.add(cell);
        }
    }

    // Solves an angle with the cosine theorem in the triangle cut off by a diagonal.
    public void solveSide(QuadrilateralProperty side) {
        // Alpha uses the triangle of a, c and diagonal2 in diag1SolutionA; beta uses the triangle
        // of a, the leg and diagonal1 in betaandalphaSolution. Each returns quietly when a given
        // is missing or the triangle gives no angle.
        int outIndex = side.ordinal();
        if (side == QuadrilateralProperty.Alpha) {
            if (sideA == null || sideC == null || diagonal2 == null)
                return;
            buildDiagonal2Triangle();
            TriangleSolver alphaTriangle = diag1SolutionA;
            // The cached triangle may carry a rule from an earlier use; it is cleared here.
            alphaTriangle.setRule(null);
            TriangleProperty focusSide = mapVariantD(side);
            alphaTriangle.setFocusSide(focusSide);
            alphaTriangle.setAutoUpdate(false);
            alphaTriangle.evaluate(mapVariantD(QuadrilateralProperty.SideC).ordinal(), sideC);
            alphaTriangle.evaluate(mapVariantD(QuadrilateralProperty.SideA).ordinal(), sideA);
            alphaTriangle.setAutoUpdate(true);
            alphaTriangle.evaluate(mapVariantD(QuadrilateralProperty.Diagonal2).ordinal(), diagonal2);
            Numeric alphaValue = alphaTriangle.getCellContent(focusSide.ordinal());
            if (alphaValue == null) return;
            beginCalculation(outIndex);

            // Givens, the cosine-theorem exercise and the steps are logged only when the triangle
            // produced more than one entry; the value is written either way.
            if (alphaTriangle.getCalculations(focusSide.ordinal()).entryCount() > 1) {
                alphaTriangle.resolveTermReferences(focusSide.ordinal());
                setFormula(outIndex, alphaTriangle.getCalculations(focusSide.ordinal()));
                int redKey1 = QuadrilateralProperty.SideA.ordinal();
                int redKey2 = QuadrilateralProperty.SideC.ordinal();
                int blackKey = QuadrilateralProperty.Diagonal2.ordinal();
                buildCalculations(outIndex, new int[]{redKey1, redKey2, blackKey});
                // No shape-specific label here; mapMeasure may still override it.
                SolutionMethod exerciseType = mapMeasure(SolutionMethod.TrapezoidTriangleDiagonal2AndSides);
                ArrayList<Integer> keys = new ArrayList<Integer>(Arrays.asList(resolveIndex(redKey1), resolveIndex(redKey2), resolveIndex(blackKey)));
                ArrayList<Integer> solutions = new ArrayList<Integer>(Arrays.asList(resolveIndex(outIndex)));
                Exercise exerc = ExerciseBuilder.buildWithoutNote(exerciseType.ordinal(), keys, solutions, Theorem.CosineTheorem);
                getCalculations(outIndex).insertEntry(0, new MathEntry(exerc));
                appendCalculationsUpTo(outIndex, alphaTriangle.getCalculations(focusSide.ordinal()), 0);
            }
            setCellContent(outIndex, alphaTriangle.getCellContent(focusSide.ordinal()));
            endCalculation(outIndex);
        } else if (side == QuadrilateralProperty.Beta) {
            if (sideA == null || sideD == null || diagonal1 == null)
                return;
            buildDiagonal1Triangle();
            TriangleSolver betaTriangle = betaandalphaSolution;
            // Same reset for the diagonal1 triangle, which solveTriangleFor and computeTriangle
            // also use.
            betaTriangle.setRule(null);

            // trapez niekoniecznie rownoramienny
            SolutionMethod exerciseType = null;
            if (shapeType == ShapeType.Trapezoid) {
                exerciseType = SolutionMethod.TrapezoidTriangleDiagonal1AndSides;
            } else if (shapeType == ShapeType.RightTrapezoid) {
                exerciseType = SolutionMethod.RightTrapezoidTriangleDiagonal1AndSides;
            } else if (shapeType == ShapeType.IsoscelesTrapezoid) {
                exerciseType = SolutionMethod.IsoscelesTrapezoidTriangleDiagonal1AndSides;
            }

            TriangleProperty focusSide = mapVariantB(side);
            betaTriangle.setFocusSide(focusSide);
            betaTriangle.setAutoUpdate(false);
            betaTriangle.evaluate(mapVariantB(QuadrilateralProperty.SideD).ordinal(), sideD);
            betaTriangle.evaluate(mapVariantB(QuadrilateralProperty.SideA).ordinal(), sideA);
            betaTriangle.setAutoUpdate(true);
            betaTriangle.evaluate(mapVariantB(QuadrilateralProperty.Diagonal1).ordinal(), diagonal1);
            Numeric betaValue = betaTriangle.getCellContent(focusSide.ordinal());
            if (betaValue == null) return;
            beginCalculation(outIndex);

            if (betaTriangle.getCalculations(focusSide.ordinal()).entryCount() > 1) {
                betaTriangle.resolveTermReferences(focusSide.ordinal());
                setFormula(outIndex, betaTriangle.getCalculations(focusSide.ordinal()));
                int redKey1 = QuadrilateralProperty.SideA.ordinal();
                int redKey2 = QuadrilateralProperty.SideD.ordinal();
                int blackKey = QuadrilateralProperty.Diagonal1.ordinal();
                buildCalculations(outIndex, new int[]{redKey1, redKey2, blackKey});
                if (exerciseType != null) {
                    ArrayList<Integer> keys = new ArrayList<Integer>(Arrays.asList(resolveIndex(redKey1), resolveIndex(redKey2), resolveIndex(blackKey)));
                    ArrayList<Integer> solutions = new ArrayList<Integer>(Arrays.asList(resolveIndex(outIndex)));
                    Exercise exerc = ExerciseBuilder.buildWithoutNote(mapMeasure(exerciseType).ordinal(), keys, solutions, Theorem.CosineTheorem);
                    getCalculations(outIndex).insertEntry(0, new MathEntry(exerc));
                }
                appendCalculationsUpTo(outIndex, betaTriangle.getCalculations(focusSide.ordinal()), 0);
            }
            setCellContent(outIndex, betaTriangle.getCellContent(focusSide.ordinal()));
            endCalculation(outIndex);
        }
    }

    // Picks the formula set for a general trapezoid that turns out to be isosceles or right-angled.
    public boolean resolveSubtriangle() {
        // Specialised shapes are fixed and count as solved. A general trapezoid is tested in
        // order: equal angles, legs, segments or diagonals make it isosceles. Then beta = 90, d =
        // h or y = 0 put the right angle at beta, and alpha = 90, c = h or x = 0 put it at alpha.
        // Isosceles tests win when both kinds match. Example: x = y = 3 with nothing else gives
        // Isosceles.
        if (shapeType == ShapeType.RightTrapezoid || shapeType == ShapeType.IsoscelesTrapezoid) {
            return true;
        } else if (shapeType == ShapeType.Trapezoid) {
            triangleKind = null;
            QuadrilateralProperty rightAngle = null;
            // Zero angles do not count as equal angles.
            if (alpha != null && beta != null && MathUtils.isEqual(alpha.getValue(), beta.getValue()) && !MathUtils.isEqual(alpha.getValue(), 0) && !MathUtils.isEqual(beta.getValue(), 0)) {
                triangleKind = TriangleKind.Isosceles;
            } else if (sideC != null && sideD != null && MathUtils.isEqual(sideC.getValue(), sideD.getValue())) {
                triangleKind = TriangleKind.Isosceles;
            } else if (segmentX != null && segmentY != null && MathUtils.isEqual(segmentX.getValue(), segmentY.getValue())) {
                triangleKind = TriangleKind.Isosceles;
            } else if (diagonal1 != null && diagonal2 != null && MathUtils.isEqual(diagonal1.getValue(), diagonal2.getValue())) {
                triangleKind = TriangleKind.Isosceles;
            } else if (beta != null && MathUtils.isEqual(beta.getValue(), 90)) {
                triangleKind = TriangleKind.Right;
                rightAngle = QuadrilateralProperty.Beta;
            } else if (sideD != null && height != null && MathUtils.isEqual(sideD.getValue(), height.getValue())) {
                triangleKind = TriangleKind.Right;
                rightAngle = QuadrilateralProperty.Beta;
            } else if (segmentY != null && MathUtils.isEqual(segmentY.getValue(), 0)) {
                triangleKind = TriangleKind.Right;
                rightAngle = QuadrilateralProperty.Beta;
            } else if (alpha != null && MathUtils.isEqual(alpha.getValue(), 90)) {
                triangleKind = TriangleKind.Right;
                rightAngle = QuadrilateralProperty.Alpha;
            } else if (sideC != null && height != null && MathUtils.isEqual(sideC.getValue(), height.getValue())) {
                triangleKind = TriangleKind.Right;
                rightAngle = QuadrilateralProperty.Alpha;
            } else if (segmentX != null && MathUtils.isEqual(segmentX.getValue(), 0)) {
                triangleKind = TriangleKind.Right;
                rightAngle = QuadrilateralProperty.Alpha;
            }

            // A fresh formula model is built for the new classification on every successful call,
            // and true is returned.
            if (triangleKind == TriangleKind.Isosceles) {
                figure = new TrapezoidFormulas2(TrapezoidFormulas2.createModel(true));
                return true;
            } else if (triangleKind == TriangleKind.Right) {
                figure = new TrapezoidFormulas(rightAngle, TrapezoidFormulas.createModel(rightAngle, true));
                return true;
            } else {
                // No classification: a figure left from an earlier classification is replaced by
                // altFigure, and false is returned.
                if (figure instanceof TrapezoidFormulas || figure instanceof TrapezoidFormulas2) {
                    // rozwiazuj ogolne przypadki
                    figure = altFigure;
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    // Solves an angle from two sides of the right triangle cut off by the height.
    public void solveRightTriangleSide(QuadrilateralProperty topSide2, QuadrilateralProperty leftSide, QuadrilateralProperty rightSide) {
        // Angle from two sides of the right triangle at alpha (c, x) or at beta (d, y): sin =
        // h/leg, cos = segment/leg, tg = h/segment. Any other combination returns without logging.
        // Example: h = 3, c = 6 gives sin α = 0.5 and α = 30.
        Numeric value1 = null, value2 = null;
        TrigFunction.Kind transFunc = null;
        String symb = null;
        if (rightSide == QuadrilateralProperty.SideC && leftSide == QuadrilateralProperty.Height
                || (rightSide == QuadrilateralProperty.SideD && leftSide == QuadrilateralProperty.Height)) { // sin
            value1 = this.height;
            value2 = rightSide == QuadrilateralProperty.SideC ? sideC : sideD;
            transFunc = TrigFunction.Sin;
            symb = TokenTags.sinName;
        } else if (rightSide == QuadrilateralProperty.SideC && leftSide == QuadrilateralProperty.SegmentX
                || (rightSide == QuadrilateralProperty.SideD && leftSide == QuadrilateralProperty.SegmentY)) { // cos
            value1 = leftSide == QuadrilateralProperty.SegmentX ? segmentX : segmentY;
            value2 = rightSide == QuadrilateralProperty.SideC ? sideC : sideD;
            transFunc = TrigFunction.Cos;
            symb = TokenTags.cosName;
        } else if (rightSide == QuadrilateralProperty.SegmentX && leftSide == QuadrilateralProperty.Height
                || (rightSide == QuadrilateralProperty.SegmentY && leftSide == QuadrilateralProperty.Height)) { // tg
            value1 = height;
            value2 = rightSide == QuadrilateralProperty.SegmentX ? segmentX : segmentY;
            transFunc = TrigFunction.Tg;
            symb = TokenTags.tgName;
        }
        if (value1 == null || value2 == null)
            return;
        int outIndex = topSide2.ordinal();
        beginCalculation(outIndex);
        // topSide2 must be Alpha or Beta; buildAngleSystem treats any value other than Alpha as
        // the beta side.
        RightTriangleFormulas f = buildAngleSystem(topSide2);
        getCalculations(outIndex).addEntry(new MathEntry(resolveReferences(f.trigRatioFormula(relationIndex(topSide2, topSide2), transFunc), f.getDescriptions())));
        int key1 = leftSide.ordinal();
        int key2 = rightSide.ordinal();
        buildCalculations(outIndex, new int[]{key1, key2});
        SolutionMethod exerciseType = null;
        // Exercise label from the side used; a right trapezoid on the alpha side gets none.
        if (rightSide == QuadrilateralProperty.SideC || rightSide == QuadrilateralProperty.SegmentX) {
            if (shapeType == ShapeType.Trapezoid) {
                exerciseType = SolutionMethod.TrapezoidRightTriangleHeightAndSideC;
            } else if (shapeType == ShapeType.IsoscelesTrapezoid) {
                exerciseType = SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC;
            }
        } else if (rightSide == QuadrilateralProperty.SideD || rightSide == QuadrilateralProperty.SegmentY) {
            if (shapeType == ShapeType.Trapezoid) {
                exerciseType = SolutionMethod.TrapezoidRightTriangleHeightAndSideD;
            } else if (shapeType == ShapeType.RightTrapezoid) {
                exerciseType = SolutionMethod.RightTrapezoidRightTriangleHeightAndSideD;
            } else if (shapeType == ShapeType.IsoscelesTrapezoid) {
                exerciseType = SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC;
            }
        }

        if (exerciseType != null) {
            ArrayList<Integer> keys = new ArrayList<Integer>(Arrays.asList(resolveIndex(key1), resolveIndex(key2)));
            ArrayList<Integer> solutions = new ArrayList<Integer>(Arrays.asList(resolveIndex(topSide2.ordinal())));
            Exercise exerc = ExerciseBuilder.buildWithoutNote(mapMeasure(exerciseType).ordinal(), keys, solutions, Theorem.TrigonometricFunction);
            getCalculations(outIndex).insertEntry(0, new MathEntry(exerc));
        }
        getCalculations(outIndex).addEntry(new MathEntry(f.trigRatioFormulaFull(relationIndex(topSide2, topSide2), transFunc, value1, value2)));
        // The ratio value1/value2 is computed as an exact expression, e.g. 3/6.
        Expression expr = new Expression(value1.clone(), Expression.Operator.Division);
        expr.appendOperand(value2.clone());
        expr.compute();
        getCalculations(outIndex).addEntry(new MathEntry(f.formatTermWithLabel(relationIndex(topSide2, topSide2), expr, symb)));
        // The angle comes from the inverse function of the ratio as a double and is marked
        // approximate.
        Numeric rational = Rational.fromDouble(MathUtils.inverseTrig(transFunc, expr.getValue()));
        rational.setApproximate(true);
        getCalculations(outIndex).addEntry(new MathEntry(figure.formatTermWithArg(outIndex, rational)));
        setCellContent(outIndex, rational);
        endCalculation(outIndex);
    }
    private Numeric referenceValue;

    /**
     * Decides whether target can be derived from the variables in known (ordinals of
     * QuadrilateralProperty) and, if a rule matches, runs the calculation at once, so a true result means
     * a solver has already been called. Rules are tried top to bottom and the first match wins, so
     * moving a branch changes which formula is used when several apply. Returns false when target
     * is already known, when no rule matches, or when a branch stops the search on purpose.
     */
    private boolean canDeduce(QuadrilateralProperty target, ArrayList<Integer> known) {
       
        // Уже известное значение выводить не нужно
        if (known.contains(target.ordinal()))
            return false;

        // Each case lists its rules from most to least preferred, and the first rule whose inputs
        // are all known runs its solver.
        switch (target) {

            case SideA:
                // Perimeter rules first: the isosceles form with one leg, then the general form
                // with both legs.
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideB.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Perimeter.ordinal())) {
                    solveIsoscelesSide(SideA);
                    return true;
                }

                if (known.contains(SideB.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(SideD.ordinal()) && known.contains(Perimeter.ordinal())) {
                    solveQuadrilateralSide(SideA);
                    return true;
                }

                // This rule checks inputs, not known, so the height and diagonal1 must have been
                // entered rather than deduced.
                if (shapeType == ShapeType.IsoscelesTrapezoid
                        && this.inputs.contains(Height.ordinal())
                        && this.inputs.contains(Diagonal1.ordinal())
                        && known.contains(SegmentX.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideA);
                    return true;
                }

                // Next come the base relations: a = b + 2x, the right-angle case, and a = b + x +
                // y.
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideB.ordinal())
                        && known.contains(SegmentX.ordinal())) {
                    computeIsoscelesSide(SideA);
                    return true;
                }

                // With the right angle at alpha y must be known; with it at beta x must be.
                if (triangleKind == TriangleKind.Right
                        && known.contains(SideB.ordinal())
                        && ((getThirdParam() == Alpha && known.contains(SegmentY.ordinal()))
                        || (getThirdParam() == Beta && known.contains(SegmentX.ordinal())))) {
                    applyRightTriangleRule(SideA);
                    return true;
                }

                if (known.contains(SideB.ordinal()) && known.contains(SegmentX.ordinal())
                        && known.contains(SegmentY.ordinal())) {
                    computeSide(SideA);
                    return true;
                }

                // Then area and height, then the triangles through the diagonals, then the
                // law-of-cosines triangles.
                if (known.contains(Height.ordinal()) && known.contains(Area.ordinal())
                        && known.contains(SideB.ordinal())) {
                    solveFromArea(SideA);
                    return true;
                }

                // Triangle of a, diagonal2 and c, with the height as its height on a.
                if (known.contains(Height.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTriangleFor(SideA, Diagonal2);
                    return true;
                }
                if (known.contains(Height.ordinal()) && known.contains(SideD.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTriangleFor(SideA, Diagonal1);
                    return true;
                }
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(Height.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTriangleFor(SideA, Diagonal1);
                    return true;
                }

                // The diagonal right triangles; c replaces the height in a right trapezoid, where
                // x is also not needed.
                if ((known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))
                        && known.contains(Diagonal2.ordinal())
                        && (known.contains(SegmentX.ordinal()) || shapeType == ShapeType.RightTrapezoid)) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideA);
                    return true;
                }
                if ((known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))
                        && known.contains(Diagonal1.ordinal())
                        && known.contains(SegmentY.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideA);
                    return true;
                }

                // Law of cosines around beta or alpha; the alpha triangle is skipped for a right
                // trapezoid.
                if (known.contains(SideD.ordinal()) && known.contains(Diagonal1.ordinal()) && known.contains(Beta.ordinal())) {
                    computeTriangle(SideA, Beta);
                    return true;
                }
                if (shapeType != ShapeType.RightTrapezoid && known.contains(SideC.ordinal()) && known.contains(Diagonal2.ordinal()) && known.contains(Alpha.ordinal())) {
                    computeTriangle(SideA, Alpha);
                    return true;
                }
                // No rule matched, so the method returns false below.
                break;
           
            case SideB:
                // Same ordering for b, ending with the law-of-cosines triangles through
                // solveTriangle.
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Perimeter.ordinal())) {
                    solveIsoscelesSide(SideB);
                    return true;
                }

                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(Perimeter.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(SegmentX.ordinal())) {
                    solveIsosceles2();
                    return true;
                }

                if (known.contains(SideA.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(SideD.ordinal()) && known.contains(Perimeter.ordinal())) {
                    solveQuadrilateralSide(SideB);
                    return true;
                }

                if (shapeType == ShapeType.IsoscelesTrapezoid
                        && this.inputs.contains(Height.ordinal())
                        && this.inputs.contains(Diagonal1.ordinal())
                        && known.contains(SegmentX.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideB);
                    return true;
                }

                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal())
                        && known.contains(SegmentX.ordinal())) {
                    computeIsoscelesSide(SideB);
                    return true;
                }

                if (triangleKind == TriangleKind.Right
                        && known.contains(SideA.ordinal())
                        && ((getThirdParam() == Alpha && known.contains(SegmentY.ordinal()))
                        || (getThirdParam() == Beta && known.contains(SegmentX.ordinal())))) {
                    applyRightTriangleRule(SideB);
                    return true;
                }

                if (known.contains(SideA.ordinal()) && known.contains(SegmentX.ordinal())
                        && known.contains(SegmentY.ordinal())) {
                    computeSide(SideB);
                    return true;
                }

                if (known.contains(Height.ordinal()) && known.contains(Area.ordinal())
                        && known.contains(SideA.ordinal())) {
                    solveFromArea(SideB);
                    return true;
                }

                if ((known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))
                        && known.contains(Diagonal1.ordinal())
                        && (known.contains(SegmentX.ordinal()) || shapeType == ShapeType.RightTrapezoid)) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideB);
                    return true;
                }
                if ((known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))
                        && known.contains(Diagonal2.ordinal())
                        && known.contains(SegmentY.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideB);
                    return true;
                }

                // Triangle of diagonal2, b and d around 180 − beta; beta appears among the givens
                // and solveTriangle converts it.
                if (known.contains(SideD.ordinal()) && known.contains(Beta.ordinal()) && known.contains(Diagonal2.ordinal())) {
                    solveTriangle(target, Beta, SideD, Beta, Diagonal2);
                    return true;
                }
               
                if (shapeType != ShapeType.RightTrapezoid && known.contains(SideC.ordinal()) && known.contains(Alpha.ordinal()) && known.contains(Diagonal1.ordinal())) {
                    solveTriangle(target, Alpha, SideC, Alpha, Diagonal1);
                    return true;
                }
                break;

            case SideC:
                // Leg c: perimeter rules, then the right triangle at alpha, then the
                // law-of-cosines triangles, then the area-based rules.
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(Perimeter.ordinal())) {
                    solveIsoscelesSide(SideC);
                    return true;
                }

                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(SideD.ordinal()) && known.contains(Perimeter.ordinal())) {
                    solveQuadrilateralSide(SideC);
                    return true;
                }

                // Сторона C из высоты и сегмента X
                if (known.contains(Height.ordinal()) && known.contains(SegmentX.ordinal())) {
                    // A zero x skips the Pythagorean rule and leaves c to later rules.
                    if (segmentX != null && !MathUtils.isEqual(segmentX.getValue(), 0.0)) {
                        computeRightTriangle(SideC, SideC);
                        return true;
                    }
                }
                // Сторона C из высоты и угла A
                if (known.contains(Height.ordinal()) && known.contains(Alpha.ordinal())) {
                    computeTrigTriangle(SideC, Height);
                    return true;
                }
                // Сторона C из сегмента X и угла A
                if (known.contains(SegmentX.ordinal()) && known.contains(Alpha.ordinal()) && segmentX != null) {
                    // A zero x cannot give c through the cosine, so this rule is skipped too.
                    if (!MathUtils.isEqual(segmentX.getValue(), 0.0)) {
                        computeTrigTriangle(SideC, SegmentX);
                        return true;
                    }
                }
                if (shapeType != ShapeType.RightTrapezoid && known.contains(SideA.ordinal()) && known.contains(Diagonal2.ordinal())
                        && known.contains(Alpha.ordinal())) {
                    computeTriangle(SideC, Alpha);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(Height.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTriangleFor(SideC, Diagonal2);
                    return true;
                }
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(Height.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTriangleFor(SideC, Diagonal1);
                    return true;
                }

                if (shapeType != ShapeType.RightTrapezoid
                        && known.contains(SideB.ordinal()) && known.contains(Alpha.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTriangle(target, Alpha, SideB, Alpha, Diagonal1);
                    return true;
                }

                // Right trapezoid: when c is the first leg, it is solved from perimeter, area and
                // the second leg through the quadratic. The result is true only when a root was
                // accepted.
                if (triangleKind == TriangleKind.Right && target == getFirstParam()
                        && known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(getSecondParam().ordinal())) {
                    solveRightTrapezoid2();
                    return getCellContent(target.ordinal()) != null;
                }

                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(Height.ordinal())) {
                    computeIsoscelesSideC();
                    return true;
                }

                if (known.contains(SideD.ordinal())
                        && known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(Height.ordinal())) {
                    computeSideFromArea(target);
                    return true;
                }

                // Right-trapezoid rules in which c serves as the height in the diagonal triangles.
                if (shapeType == ShapeType.RightTrapezoid
                        && known.contains(SideA.ordinal())
                        && known.contains(SegmentY.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideA);
                    return true;
                }

                if (shapeType == ShapeType.RightTrapezoid
                        && known.contains(SideB.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideB);
                    return true;
                }

                if (shapeType == ShapeType.RightTrapezoid
                        && known.contains(SideA.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideA);
                    return true;
                }

                if (shapeType == ShapeType.RightTrapezoid
                        && known.contains(SideB.ordinal())
                        && known.contains(SegmentY.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideB);
                    return true;
                }
                break;
           
            case SideD:
                // Returns false at once: for an isosceles trapezoid applyConstraints copies c into
                // d, so d waits for c.
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(Perimeter.ordinal())) {
                    return false;
                }

                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(Perimeter.ordinal())) {
                    solveQuadrilateralSide(SideD);
                    return true;
                }
                // Сторона D из высоты и сегмента Y
                if (known.contains(Height.ordinal()) && known.contains(SegmentY.ordinal())) {
                    if (segmentY != null && !MathUtils.isEqual(segmentY.getValue(), 0.0)) {
                        computeRightTriangle(SideD, SideD);
                        return true;
                    }
                }
                // Сторона D из угла B и высоты
                if (known.contains(Height.ordinal()) && known.contains(Beta.ordinal())) {
                    computeTrigTriangle(SideD, Height);
                    return true;
                }
                // Сторона D из угла B и сегмента Y
                if (known.contains(SegmentY.ordinal()) && known.contains(Beta.ordinal()) && segmentY != null) {
                    if (!MathUtils.isEqual(segmentY.getValue(), 0.0)) {
                        computeTrigTriangle(SideD, SegmentY);
                        return true;
                    }
                }
                if (known.contains(SideA.ordinal()) && known.contains(Diagonal1.ordinal())
                        && known.contains(Beta.ordinal())) {
                    computeTriangle(SideD, Beta);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(Height.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTriangleFor(SideD, Diagonal1);
                    return true;
                }
                if (known.contains(SideB.ordinal())
                        && known.contains(Beta.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTriangle(target, Beta, SideB, Beta, Diagonal2);
                    return true;
                }
                // Unlike the c case this returns true whether or not a root was accepted.
                if (triangleKind == TriangleKind.Right && target == getFirstParam()
                        && known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(getSecondParam().ordinal())) {
                    solveRightTrapezoid2();
                    return true;
                }

                // The isosceles area rule also returns false, leaving d to the copy from c.
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(Height.ordinal())) {
                    return false;
                        }
                if (known.contains(SideC.ordinal())
                        && known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(Height.ordinal())) {
                    computeSideFromArea(target);
                    return true;
                }

                break;

            case Diagonal1:
                // Diagonal1: law of cosines first, then the right triangles, then the triangles
                // through the height.
                if (known.contains(SideA.ordinal()) && known.contains(SideD.ordinal())
                        && known.contains(Beta.ordinal())) {
                    computeTriangle(Diagonal1, Beta);
                    return true;
                }
                // The horizontal leg needs y, or x in an isosceles trapezoid; c stands for the
                // height in a right trapezoid.
                if (known.contains(SideA.ordinal())
                        && (known.contains(SegmentY.ordinal())
                        || (shapeType == ShapeType.IsoscelesTrapezoid && known.contains(SegmentX.ordinal())))
                        && (known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))) {
                    solveTrapezoidDiagonal(Diagonal1, Diagonal1, SideA);
                    return true;
                }
                if (known.contains(SideB.ordinal())
                        && (known.contains(SegmentX.ordinal()) || shapeType == ShapeType.RightTrapezoid)
                        && (known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))) {
                    solveTrapezoidDiagonal(Diagonal1, Diagonal1, SideB);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideD.ordinal())
                        && known.contains(Height.ordinal())) {
                    solveTriangleFor(Diagonal1, Diagonal1);
                    return true;
                }
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Height.ordinal())) {
                    solveTriangleFor(Diagonal1, Diagonal1);
                    return true;
                }
                // Triangle of diagonal1, b and c around 180 − alpha; skipped for a right
                // trapezoid.
                if (shapeType != ShapeType.RightTrapezoid && known.contains(SideB.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(Alpha.ordinal())) {
                    solveTriangle(target, Alpha, SideB, SideC, Alpha);
                    return true;
                }
                break;

            case Diagonal2:
                // Diagonal2 mirrors diagonal1 with c, alpha and x.
                if (shapeType != ShapeType.RightTrapezoid && known.contains(SideA.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(Alpha.ordinal())) {
                    computeTriangle(Diagonal2, Alpha);
                    return true;
                }
                if (known.contains(SideA.ordinal())
                        && (known.contains(SegmentX.ordinal()) || shapeType == ShapeType.RightTrapezoid)
                        && (known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))) {
                    solveTrapezoidDiagonal(Diagonal2, Diagonal2, SideA);
                    return true;
                }
                if (known.contains(SideB.ordinal()) && known.contains(SegmentY.ordinal())
                        && (known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))) {
                    solveTrapezoidDiagonal(Diagonal2, Diagonal2, SideB);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Height.ordinal())) {
                    solveTriangleFor(Diagonal2, Diagonal2);
                    return true;
                }
                if (known.contains(SideB.ordinal()) && known.contains(Beta.ordinal())
                        && known.contains(SideD.ordinal())) {
                    solveTriangle(target, Beta, SideB, Beta, SideD);
                    return true;
                }
                break;

            case Area:
                // Area from the bases and height, then from the perimeter, height and legs.
                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(Height.ordinal())) {
                    computeAreaFromSidesAndHeight();
                    return true;
                }
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(Perimeter.ordinal()) && known.contains(Height.ordinal())
                        && known.contains(SideC.ordinal())) {
                    computeIsoscelesArea();
                    return true;
                }
                if (known.contains(Perimeter.ordinal()) && known.contains(Height.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(SideD.ordinal())) {
                    computeAreaFromFourSides();
                    return true;
                }
                break;
            
            case Perimeter:
                // Perimeter from the sides, then from area, height and legs; the isosceles forms
                // need only one leg.
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(SideC.ordinal())) {
                    solveIsoscelesSides();
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(SideD.ordinal())) {
                    solvePerimeterFromSides();
                    return true;
                }

                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(Area.ordinal()) && known.contains(Height.ordinal())
                        && known.contains(SideC.ordinal())) {
                    solveIsoscelesPerimeterFromArea();
                    return true;
                }

                if (known.contains(Area.ordinal()) && known.contains(Height.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(SideD.ordinal())) {
                    solvePerimeterFromArea();
                    return true;
                }

                break;
            case Alpha:
                // Angles: right-triangle ratios first, then the law of cosines in the two diagonal
                // triangles.
                if (known.contains(SideC.ordinal()) && known.contains(Height.ordinal())) {
                    solveRightTriangleSide(Alpha, Height, SideC);
                    return true;
                }
                if (known.contains(SideC.ordinal()) && known.contains(SegmentX.ordinal())) {
                    solveRightTriangleSide(Alpha, SegmentX, SideC);
                    return true;
                }
                if (known.contains(Height.ordinal()) && known.contains(SegmentX.ordinal())) {
                    solveRightTriangleSide(Alpha, Height, SegmentX);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveSide(Alpha);
                    return true;
                }
                if (known.contains(SideB.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTriangle(target, Alpha, SideB, SideC, Diagonal1);
                    return true;
                }

                break;
            case Beta:
                if (known.contains(SideD.ordinal()) && known.contains(Height.ordinal())) {
                    solveRightTriangleSide(Beta, Height, SideD);
                    return true;
                }
                if (known.contains(SideD.ordinal()) && known.contains(SegmentY.ordinal())) {
                    solveRightTriangleSide(Beta, SegmentY, SideD);
                    return true;
                }
                if (known.contains(Height.ordinal()) && known.contains(SegmentY.ordinal())) {
                    solveRightTriangleSide(Beta, Height, SegmentY);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideD.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveSide(Beta);
                    return true;
                }
                if (known.contains(SideB.ordinal()) && known.contains(SideD.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTriangle(target, Beta, SideB, SideD, Diagonal2);
                    return true;
                }

                break;
           
            case Height:
                // высота H из сторон A, B и площади
                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(Area.ordinal())) {
                    computeHeight();
                    return true;
                }

                // Height from the right triangles at each leg, by Pythagoras and then by
                // trigonometry; a zero segment skips the rule.
                if (known.contains(SideC.ordinal()) && known.contains(SegmentX.ordinal())) {
                    if (segmentX != null && !MathUtils.isEqual(segmentX.getValue(), 0.0)) {
                        computeRightTriangle(target, SideC);
                        return true;
                    }
                }
                if (known.contains(SideD.ordinal()) && known.contains(SegmentY.ordinal())) {
                    if (segmentY != null && !MathUtils.isEqual(segmentY.getValue(), 0.0)) {
                        computeRightTriangle(target, SideD);
                        return true;
                    }
                }
                if (known.contains(SideC.ordinal()) && (known.contains(Alpha.ordinal()))) {
                    computeTrigTriangle(target, SideC);
                    return true;
                }
                if (known.contains(SegmentX.ordinal()) && (known.contains(Alpha.ordinal()))) {
                    if (segmentX != null && !MathUtils.isEqual(segmentX.getValue(), 0.0)) {
                        computeTrigTriangle(target, SegmentX);
                        return true;
                    }
                }
                if (known.contains(SideD.ordinal()) && (known.contains(Beta.ordinal()))) {
                    computeTrigTriangle(target, SideD);
                    return true;
                }
                if (known.contains(SegmentY.ordinal()) && (known.contains(Beta.ordinal()))) {
                    if (segmentY != null && !MathUtils.isEqual(segmentY.getValue(), 0.0)) {
                        computeTrigTriangle(target, SegmentY);
                        return true;
                    }
                }
                // Then the diagonal right triangles, the diagonal triangles through their height,
                // and the area and perimeter forms.
                if ((known.contains(SideA.ordinal())
                        && (known.contains(SegmentY.ordinal())
                        || (shapeType == ShapeType.IsoscelesTrapezoid && known.contains(SegmentX.ordinal()))))
                        && known.contains(Diagonal1.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideA);
                    return true;
                }
                if ((known.contains(SideB.ordinal())
                        && (known.contains(SegmentX.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid)))
                        && known.contains(Diagonal1.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideB);
                    return true;
                }
                if ((known.contains(SideA.ordinal())
                        && (known.contains(SegmentX.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid)))
                        && known.contains(Diagonal2.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideA);
                    return true;
                }
                if (known.contains(SideB.ordinal()) && known.contains(SegmentY.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideB);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Diagonal2.ordinal())) {
                    solveTriangleFor(target, Diagonal2);
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideD.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveTriangleFor(target, Diagonal1);
                    return true;
                }
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(SideC.ordinal())) {
                    computeIsoscelesHeight();
                    return true;
                }

                if (known.contains(Perimeter.ordinal())
                        && known.contains(Area.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(SideD.ordinal())) {
                    computeHeightFromArea();
                    return true;
                }

                break;
            case SegmentX:
                // x: base relations first, then the right triangle at alpha, then the four-side
                // and angle rules, then the diagonal triangles.
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
                    computeIsoscelesSide(SegmentX);
                    return true;
                }

                // Right trapezoid with known bases: x follows only when the right angle is at
                // beta. With it at alpha, x is the fixed 0 and the search stops.
                if (triangleKind == TriangleKind.Right
                        && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
                    if (getThirdParam() == Beta) {
                        applyRightTriangleRule(SegmentX);
                        return true;
                    }
                    return false;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(SegmentY.ordinal())) {
                    computeSide(SegmentX);
                    return true;
                }

                if (known.contains(SideC.ordinal()) && known.contains(Height.ordinal())) {
                    computeRightTriangle(target, SideC);
                    return true;
                }

                if (known.contains(SideC.ordinal()) && known.contains(Alpha.ordinal())) {
                    computeTrigTriangle(target, SideC);
                    return true;
                }
                if (known.contains(Height.ordinal()) && known.contains(Alpha.ordinal())) {
                    computeTrigTriangle(target, Height);
                    return true;
                }
                // Four known sides give x through the two height relations.
                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(SideC.ordinal()) && known.contains(SideD.ordinal())) {
                    solveRightTrapezoid();
                    return true;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(Alpha.ordinal()) && known.contains(Beta.ordinal())) {
                    solveSegmentX();
                    return true;
                }

                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveIsoscelesFromSide(SideA);
                    return true;
                }
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideB.ordinal()) && known.contains(SideC.ordinal())
                        && known.contains(Diagonal1.ordinal())) {
                    solveIsoscelesFromSide(SideB);
                    return true;
                }

                if (shapeType != ShapeType.RightTrapezoid && known.contains(Height.ordinal())
                        && known.contains(Diagonal2.ordinal()) && known.contains(SideA.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideA);
                    return true;
                }
                if (shapeType != ShapeType.RightTrapezoid && known.contains(Height.ordinal())
                        && known.contains(Diagonal1.ordinal()) && known.contains(SideB.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideB);
                    return true;
                }
                if (shapeType == ShapeType.IsoscelesTrapezoid && known.contains(Height.ordinal())
                        && known.contains(Diagonal1.ordinal()) && known.contains(SideA.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideA);
                    return true;
                }

                break;
            case SegmentY:
                // y mirrors x. Isosceles: false, since applyConstraints copies x into y.
                if (triangleKind == TriangleKind.Isosceles
                        && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
                    return false;
                }
                // Right trapezoid: y follows only with the right angle at alpha; otherwise it is
                // the fixed 0.
                if (triangleKind == TriangleKind.Right
                        && known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())) {
                    if (getThirdParam() == Alpha) {
                        applyRightTriangleRule(SegmentY);
                        return true;
                    }
                    return false;
                }
                if (known.contains(SideA.ordinal()) && known.contains(SideB.ordinal())
                        && known.contains(SegmentX.ordinal())) {
                    computeSide(SegmentY);
                    return true;
                }

                if (known.contains(SideD.ordinal()) && known.contains(Height.ordinal())) {
                    computeRightTriangle(target, SideD);
                    return true;
                }

                if (known.contains(SideD.ordinal()) && known.contains(Beta.ordinal())) {
                    computeTrigTriangle(target, SideD);
                    return true;
                }
                if (known.contains(Height.ordinal()) && known.contains(Beta.ordinal())) {
                    computeTrigTriangle(target, Height);
                    return true;
                }

                if ((known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))
                        && known.contains(Diagonal2.ordinal()) && known.contains(SideB.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal2, SideB);
                    return true;
                }

                if ((known.contains(Height.ordinal())
                        || (shapeType == ShapeType.RightTrapezoid && known.contains(SideC.ordinal())))
                        && known.contains(Diagonal1.ordinal()) && known.contains(SideA.ordinal())) {
                    solveTrapezoidDiagonal(target, Diagonal1, SideA);
                    return true;
                }

                break;

                default:
                    break;
        }
        return false;
    }
    /**
     * A trapezoid whose cells are solved through the triangles formed by its sides,
     * diagonals and height.
     *
     * @see Figure
     */
    private LinkedHashMap<Integer, Integer> indexMap;

    /**
     * Sets the alpha angle of the trapezoid.
     *
     * @param alpha The alpha angle to set.
     */
    public void setAlpha(Numeric alpha) {
        // The old value is kept for the change notification; a non-null angle is flagged with
        // setNegative(true) first.
        Numeric oldAlpha = this.alpha;
        this.alpha = alpha;
        if (alpha != null)
            alpha.setNegative(true);
        notifyCellChanged(QuadrilateralProperty.Alpha.ordinal(), this.alpha, oldAlpha);
    }

    /**
     * Sets the beta angle of the trapezoid.
     *
     * @param beta The beta angle to set.
     */
    public void setBeta(Numeric beta) {
        Numeric oldBeta = this.beta;
        this.beta = beta;
        if (beta != null)
            beta.setNegative(true);
        notifyCellChanged(QuadrilateralProperty.Beta.ordinal(), this.beta, oldBeta);
    }

    /**
     * Evaluates the new content of a cell in the trapezoid spreadsheet. The
     * content is checked first unless a side is pending.
     *
     * @param index The index number of the cell to evaluate.
     * @param value The content assigned to the cell.
     * @return The failed check if the content is rejected, null otherwise.
     */
    @Override
    public ErrorLog evaluate(int index, Numeric value) {
        ErrorLog error;
        // The index must be a valid QuadrilateralProperty ordinal, or values()[index] throws
        // ArrayIndexOutOfBoundsException.
        QuadrilateralProperty variable = QuadrilateralProperty.values()[index];
        // With no pending side the cell is refreshed and replaced through the base class, and a
        // failed check ends the call with its log.
        if (pendingSide == null) {
            refreshCell(index);
            error = replaceCell(index, value);
            if (error.isFailed())
                return error;
        }
        // The value is then stored through the setter of its property, which notifies listeners;
        // success returns null.
        switch (variable) {
            case SideA -> setSideA(value);
            case SideB -> setSideB(value);
            case SideC -> setSideC(value);
            case SideD -> setSideD(value);
            case Diagonal1 -> setDiagonal1(value);
            case Diagonal2 -> setDiagonal2(value);
            case Area -> setCurrent(value);
            case Perimeter -> setSelected(value);
            case Alpha -> setAlpha(value);
            case Beta -> setBeta(value);
            case Height -> setHeight(value);
            case SegmentX -> setSegmentX(value);
            case SegmentY -> setSegmentY(value);
        }
        return null;
    }

    /**
     * Solves a cell of the triangle made of two sides and a diagonal with the
     * law of cosines, using the angle given by {@code other}.
     */
    public void computeTriangle(QuadrilateralProperty variable, QuadrilateralProperty other) {
        // Alpha: the triangle of a, c and diagonal2 in diag1SolutionA, solving one of those sides
        // from the other two and alpha. Beta: the triangle of a, d and diagonal1 in
        // betaandalphaSolution, with beta. Any other pair leaves the values null and nothing
        // happens. Example: a = 10, c = 5, alpha = 60 gives d2² = 100 + 25 − 2·10·5·0.5 = 75.
        int cellIndex = variable.ordinal();
        QuadrilateralProperty pendingSide1, pendingSide2;
        Numeric pendingSide1Value, pendingSide2Value;
        if (other == QuadrilateralProperty.Alpha) {
            if (variable == QuadrilateralProperty.Diagonal2) {
                pendingSide1Value = sideA;
                pendingSide2Value = sideC;
                pendingSide1 = QuadrilateralProperty.SideA;
                pendingSide2 = QuadrilateralProperty.SideC;
            } else if (variable == QuadrilateralProperty.SideA) {
                pendingSide1Value = diagonal2;
                pendingSide2Value = sideC;
                pendingSide1 = QuadrilateralProperty.Diagonal2;
                pendingSide2 = QuadrilateralProperty.SideC;
            } else if (variable == QuadrilateralProperty.SideC) {
                pendingSide1Value = sideA;
                pendingSide2Value = diagonal2;
                pendingSide1 = QuadrilateralProperty.SideA;
                pendingSide2 = QuadrilateralProperty.Diagonal2;
            } else {
                pendingSide1 = null;
                pendingSide2 = null;
                pendingSide1Value = null;
                pendingSide2Value = null;
            }
            // Nothing is logged unless both sides and alpha are known.
            if (pendingSide1Value != null && pendingSide2Value != null && alpha != null) {
                TriangleProperty pendingSide1b = mapVariantD(pendingSide1);
                TriangleProperty pendingSide2b = mapVariantD(pendingSide2);
                TriangleProperty pendingSide3b = mapVariantD(variable);
                buildDiagonal2Triangle();
                TriangleSolver alphaTriangle = diag1SolutionA;
                SolutionMethod kind = SolutionMethod.TrapezoidTriangleDiagonal2AndSides;
                alphaTriangle.setRule(kind);
                alphaTriangle.setFocusSide(pendingSide3b);
                // Two sides are loaded with auto-update off and the angle with it on, so the
                // triangle is solved once.
                alphaTriangle.setAutoUpdate(false);
                alphaTriangle.evaluate(pendingSide1b.ordinal(), pendingSide1Value);
                alphaTriangle.evaluate(pendingSide2b.ordinal(), pendingSide2Value);
                alphaTriangle.setAutoUpdate(true);
                alphaTriangle.evaluate(mapVariantD(QuadrilateralProperty.Alpha).ordinal(), alpha);
                if (alphaTriangle.getCellContent(pendingSide3b.ordinal()) != null) {
                    beginCalculation(cellIndex);
                    alphaTriangle.resolveTermReferences(pendingSide3b.ordinal());
                    appendCalculations(cellIndex, alphaTriangle.getFormulaSection(pendingSide3b.ordinal()));
                    // Givens, exercise and steps are added only when the triangle logged more than
                    // one entry.
                    if (alphaTriangle.getCalculations(pendingSide3b.ordinal()).size() > 1) {
                        buildCalculations(cellIndex, new int[]{pendingSide1.ordinal(), pendingSide2.ordinal(), QuadrilateralProperty.Alpha.ordinal()});
                        if (kind != null) {
                            Exercise exercise = ExerciseBuilder.buildWithoutNote(mapMeasure(kind).ordinal(),
                                    new ArrayList<>(Arrays.asList(resolveIndex(pendingSide1.ordinal()), resolveIndex(pendingSide2.ordinal()), resolveIndex(QuadrilateralProperty.Alpha.ordinal()))),
                                    new ArrayList<>(Arrays.asList(resolveIndex(cellIndex))),
                                    Theorem.CosineTheorem);
                            getCalculations(cellIndex).insert(0, new MathEntry(exercise));
                        }
                        appendCalculationsUpTo(cellIndex, alphaTriangle.getCalculations(pendingSide3b.ordinal()), 0);
                    }
                    setCellContent(cellIndex, alphaTriangle.getCellContent(pendingSide3b.ordinal()));
                    endCalculation(cellIndex);
                }
            }
        } else if (other == QuadrilateralProperty.Beta) {
            if (variable == QuadrilateralProperty.Diagonal1) {
                pendingSide1 = QuadrilateralProperty.SideA;
                pendingSide2 = QuadrilateralProperty.SideD;
                pendingSide1Value = sideA;
                pendingSide2Value = sideD;
            } else if (variable == QuadrilateralProperty.SideA) {
                pendingSide1 = QuadrilateralProperty.Diagonal1;
                pendingSide2 = QuadrilateralProperty.SideD;
                pendingSide1Value = diagonal1;
                pendingSide2Value = sideD;
            } else if (variable == QuadrilateralProperty.SideD) {
                pendingSide1 = QuadrilateralProperty.SideA;
                pendingSide2 = QuadrilateralProperty.Diagonal1;
                pendingSide1Value = sideA;
                pendingSide2Value = diagonal1;
            } else {
                pendingSide1 = null;
                pendingSide2 = null;
                pendingSide1Value = null;
                pendingSide2Value = null;
            }
            if (pendingSide1Value != null && pendingSide2Value != null && beta != null) {
                TriangleProperty pendingSide1b = mapVariantB(pendingSide1);
                TriangleProperty pendingSide2b = mapVariantB(pendingSide2);
                TriangleProperty pendingSide3b = mapVariantB(variable);
                buildDiagonal1Triangle();
                TriangleSolver betaTriangle = betaandalphaSolution;
                // Rule label by shape type; other types get null.
                SolutionMethod kind = shapeType == ShapeType.Trapezoid
                        ? SolutionMethod.TrapezoidTriangleDiagonal1AndSides
                        : shapeType == ShapeType.RightTrapezoid
                        ? SolutionMethod.RightTrapezoidTriangleDiagonal1AndSides
                        : shapeType == ShapeType.IsoscelesTrapezoid
                        ? SolutionMethod.IsoscelesTrapezoidTriangleDiagonal1AndSides
                        : null;
                betaTriangle.setRule(kind);
                betaTriangle.setFocusSide(pendingSide3b);
                betaTriangle.setAutoUpdate(false);
                betaTriangle.evaluate(pendingSide1b.ordinal(), pendingSide1Value);
                betaTriangle.evaluate(pendingSide2b.ordinal(), pendingSide2Value);
                betaTriangle.setAutoUpdate(true);
                betaTriangle.evaluate(mapVariantB(QuadrilateralProperty.Beta).ordinal(), beta);
                if (betaTriangle.getCellContent(pendingSide3b.ordinal()) != null) {
                    beginCalculation(cellIndex);
                    betaTriangle.resolveTermReferences(pendingSide3b.ordinal());
                    appendCalculations(cellIndex, betaTriangle.getFormulaSection(pendingSide3b.ordinal()));
                    if (betaTriangle.getCalculations(pendingSide3b.ordinal()).size() > 1) {
                        buildCalculations(cellIndex, new int[]{pendingSide1.ordinal(), pendingSide2.ordinal(), QuadrilateralProperty.Beta.ordinal()});
                        Exercise exercise = ExerciseBuilder.buildWithoutNote(mapMeasure(kind).ordinal(),
                                new ArrayList<>(Arrays.asList(resolveIndex(pendingSide1.ordinal()), resolveIndex(pendingSide2.ordinal()), resolveIndex(QuadrilateralProperty.Beta.ordinal()))),
                                new ArrayList<>(Arrays.asList(resolveIndex(cellIndex))),
                                Theorem.CosineTheorem);
                        getCalculations(cellIndex).insert(0, new MathEntry(exercise));
                        appendCalculationsUpTo(cellIndex, betaTriangle.getCalculations(pendingSide3b.ordinal()), 0);
                    }
                    setCellContent(cellIndex, betaTriangle.getCellContent(pendingSide3b.ordinal()));
                    endCalculation(cellIndex);
                }
            }
        }
    }

    /**
     * Sets the new content of a cell in the trapezoid spreadsheet.
     *
     * @param index   The index number of the cell to set.
     * @param content The content that is assigned to the cell.
     * @see Figure
     */
    @Override
    public void setCellContent(int index, Numeric content) {
        // The ordinal must belong to QuadrilateralProperty, since values()[index] throws
        // otherwise. Area is stored in second and Perimeter in first.
        QuadrilateralProperty variable = QuadrilateralProperty.values()[index];
        switch (variable) {
            case SideA -> sideA = content;
            case SideB -> sideB = content;
            case SideC -> sideC = content;
            case SideD -> sideD = content;
            case Diagonal1 -> diagonal1 = content;
            case Diagonal2 -> diagonal2 = content;
            case Area -> second = content;
            case Perimeter -> first = content;
            case Alpha -> alpha = content;
            case Beta -> beta = content;
            case Height -> height = content;
            case SegmentX -> segmentX = content;
            case SegmentY -> segmentY = content;
        }
    }

    /**
     * Solves a cell of the right triangle cut off by the height next to side C
     * or side D with the Pythagorean theorem.
     */
    public void computeRightTriangle(QuadrilateralProperty variable, QuadrilateralProperty other) {
        // variable equal to other means the hypotenuse c or d is the target, with the height and x
        // or y as legs. Otherwise other names the hypotenuse and the target is a leg: the height,
        // with x or y known, or the segment, with the height known. Example: c = 5, h = 3 gives x
        // = 4; h = 3, x = 4 gives c = 5.
        QuadrilateralProperty pendingSide1, pendingSide2;
        if (variable != other) {
            pendingSide1 = other;
            if (other == QuadrilateralProperty.SideC) {
                pendingSide2 = QuadrilateralProperty.Height;
                if (variable == pendingSide2)
                    pendingSide2 = QuadrilateralProperty.SegmentX;
            } else if (other == QuadrilateralProperty.SideD) {
                pendingSide2 = QuadrilateralProperty.Height;
                if (variable == pendingSide2)
                    pendingSide2 = QuadrilateralProperty.SegmentY;
            } else {
                // An other outside c and d leaves pendingSide2 null.
                pendingSide2 = null;
            }
        } else {
            pendingSide1 = QuadrilateralProperty.Height;
            pendingSide2 = other == QuadrilateralProperty.SideC
                    ? QuadrilateralProperty.SegmentX
                    : QuadrilateralProperty.SegmentY;
        }
        // Height from c carries the NotSupported label; a right trapezoid has no label on the c
        // side.
        SolutionMethod kind = null;
        if (other == QuadrilateralProperty.SideC) {
            kind = variable == QuadrilateralProperty.Height
                    ? SolutionMethod.NotSupported
                    : shapeType == ShapeType.Trapezoid
                    ? SolutionMethod.TrapezoidRightTriangleHeightAndSideC
                    : shapeType == ShapeType.IsoscelesTrapezoid
                    ? SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC
                    : null;
        } else if (other == QuadrilateralProperty.SideD) {
            kind = shapeType == ShapeType.Trapezoid
                    ? SolutionMethod.TrapezoidRightTriangleHeightAndSideD
                    : shapeType == ShapeType.RightTrapezoid
                    ? SolutionMethod.RightTrapezoidRightTriangleHeightAndSideD
                    : shapeType == ShapeType.IsoscelesTrapezoid
                    ? SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC
                    : null;
        }
        Numeric pendingSide1Value = getCellContent(pendingSide1.ordinal());
        Numeric pendingSide2Value = getCellContent(pendingSide2.ordinal());
        // Returns without logging when either given is unknown.
        if (pendingSide1Value == null || pendingSide2Value == null)
            return;
        int cellIndex = variable.ordinal();
        beginCalculation(cellIndex);
        // The alpha-side triangle serves c and the beta-side triangle serves d.
        QuadrilateralProperty pendingSide3;
        if (other == QuadrilateralProperty.SideC) {
            pendingSide3 = QuadrilateralProperty.Alpha;
        } else {
            pendingSide3 = QuadrilateralProperty.Beta;
        }
        RightTriangleFormulas table = buildAngleSystem(pendingSide3);
        Numeric content;
        if (other != variable) {
            getCalculations(cellIndex).add(new MathEntry(resolveReferences(table.legFromOtherLegDefault(relationIndex(pendingSide3, variable)), table.getDescriptions())));
            buildCalculations(cellIndex, new int[]{pendingSide1.ordinal(), pendingSide2.ordinal()});
            if (kind != null) {
                Exercise exercise = ExerciseBuilder.buildWithoutNote(mapMeasure(kind).ordinal(),
                        new ArrayList<>(Arrays.asList(resolveIndex(pendingSide1.ordinal()), resolveIndex(pendingSide2.ordinal()))),
                        new ArrayList<>(Arrays.asList(resolveIndex(cellIndex))),
                        Theorem.PythagoreanTheorem);
                getCalculations(cellIndex).insert(0, new MathEntry(exercise));
            }
            getCalculations(cellIndex).add(new MathEntry(table.legFromOtherLeg(relationIndex(pendingSide3, variable), pendingSide2Value, pendingSide1Value)));
            // The target leg comes from the hypotenuse value and the other leg's value, through
            // the static helper in calc.expr.
            content = calc.expr.TriangleSolver.leg(pendingSide1Value, pendingSide2Value);
        } else {
            getCalculations(cellIndex).add(new MathEntry(resolveReferences(table.hypotenuseSquaredFormulaDefault(), table.getDescriptions())));
            buildCalculations(cellIndex, new int[]{pendingSide1.ordinal(), pendingSide2.ordinal()});
            if (kind != null) {
                Exercise exercise = ExerciseBuilder.buildWithoutNote(mapMeasure(kind).ordinal(),
                        new ArrayList<>(Arrays.asList(resolveIndex(pendingSide1.ordinal()), resolveIndex(pendingSide2.ordinal()))),
                        new ArrayList<>(Arrays.asList(resolveIndex(cellIndex))),
                        Theorem.PythagoreanTheorem);
                getCalculations(cellIndex).insert(0, new MathEntry(exercise));
            }
            getCalculations(cellIndex).add(new MathEntry(table.hypotenuseSquaredFormula(pendingSide1Value, pendingSide2Value)));
            // The hypotenuse comes from both legs, through the same helper class.
            content = calc.expr.TriangleSolver.hypotenuse(pendingSide1Value, pendingSide2Value);
        }
        getCalculations(cellIndex).add(new MathEntry(figure.formatTermWithArg(cellIndex, content)));
        setCellContent(cellIndex, content);
        endCalculation(cellIndex);
    }

    public void setIndexMap(LinkedHashMap<Integer, Integer> indexMap) {
        this.indexMap = indexMap;
    }

    /**
     * Solves a cell of the right triangle cut off by the height from another
     * of its cells and the base angle next to it.
     */
    public void computeTrigTriangle(QuadrilateralProperty variable, QuadrilateralProperty other) {
        // Angle: alpha when c or x takes part, beta otherwise. Function: sin for the height with a
        // leg, cos for a segment with a leg, tg for the height from a segment, ctg for a segment
        // from the height.
        QuadrilateralProperty pendingSide3;
        if (variable == QuadrilateralProperty.SideC) {
            pendingSide3 = QuadrilateralProperty.Alpha;
        } else if (variable == QuadrilateralProperty.SegmentX) {
            pendingSide3 = QuadrilateralProperty.Alpha;
        } else if (other == QuadrilateralProperty.SideC) {
            pendingSide3 = QuadrilateralProperty.Alpha;
        } else if (other == QuadrilateralProperty.SegmentX) {
            pendingSide3 = QuadrilateralProperty.Alpha;
        } else {
            pendingSide3 = QuadrilateralProperty.Beta;
        }
        Numeric angle = pendingSide3 == QuadrilateralProperty.Alpha ? alpha : beta;
        // The stored angle object itself gets setNegative(true).
        angle.setNegative(true);
        TrigFunction.Kind function;
        if ((variable == QuadrilateralProperty.SideC && other == QuadrilateralProperty.Height)
                || (variable == QuadrilateralProperty.SideD && other == QuadrilateralProperty.Height)
                || (variable == QuadrilateralProperty.Height && other == QuadrilateralProperty.SideC)
                || (variable == QuadrilateralProperty.Height && other == QuadrilateralProperty.SideD)) {
            function = TrigFunction.Kind.Sin;
        } else if ((variable == QuadrilateralProperty.SideC && other == QuadrilateralProperty.SegmentX)
                || (variable == QuadrilateralProperty.SideD && other == QuadrilateralProperty.SegmentY)
                || (variable == QuadrilateralProperty.SegmentX && other == QuadrilateralProperty.SideC)
                || (variable == QuadrilateralProperty.SegmentY && other == QuadrilateralProperty.SideD)) {
            function = TrigFunction.Kind.Cos;
        } else if ((variable == QuadrilateralProperty.Height && other == QuadrilateralProperty.SegmentX)
                || (variable == QuadrilateralProperty.Height && other == QuadrilateralProperty.SegmentY))
            function = TrigFunction.Kind.Tg;
        else if ((variable == QuadrilateralProperty.SegmentX && other == QuadrilateralProperty.Height)
                || (variable == QuadrilateralProperty.SegmentY && other == QuadrilateralProperty.Height))
            function = TrigFunction.Kind.Ctg;
        else {
            function = null;
        }
        Numeric otherValue;
        switch (other) {
            case SideC -> otherValue = sideC;
            case SideD -> otherValue = sideD;
            case Height -> otherValue = height;
            case SegmentX -> otherValue = segmentX;
            case SegmentY -> otherValue = segmentY;
            default -> otherValue = null;
        }
        QuadrilateralProperty pendingSide2 = other;
        SolutionMethod kind = null;
        if (pendingSide3 == QuadrilateralProperty.Alpha) {
            kind = shapeType == ShapeType.Trapezoid
                    ? SolutionMethod.TrapezoidRightTriangleHeightAndSideC
                    : shapeType == ShapeType.IsoscelesTrapezoid
                    ? SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC
                    : null;
        } else if (pendingSide3 == QuadrilateralProperty.Beta) {
            kind = shapeType == ShapeType.Trapezoid
                    ? SolutionMethod.TrapezoidRightTriangleHeightAndSideD
                    : shapeType == ShapeType.RightTrapezoid
                    ? SolutionMethod.RightTrapezoidRightTriangleHeightAndSideD
                    : shapeType == ShapeType.IsoscelesTrapezoid
                    ? SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC
                    : null;
        }
        // Returns without logging when the other value is unknown.
        if (otherValue == null)
            return;
        int cellIndex = variable.ordinal();
        beginCalculation(cellIndex);
        RightTriangleFormulas table = buildAngleSystem(pendingSide3);
        Numeric content;
        // A height or segment is the known value times the function, e.g. h = c·sin α: c = 6, α =
        // 30 gives 3.
        if (variable != QuadrilateralProperty.SideC && variable != QuadrilateralProperty.SideD) {
            getCalculations(cellIndex).add(new MathEntry(resolveReferences(table.trigFormulaDefault(relationIndex(pendingSide3, variable), function), table.getDescriptions())));
            buildCalculations(cellIndex, new int[]{pendingSide2.ordinal(), pendingSide3.ordinal()});
            if (kind != null) {
                Exercise exercise = ExerciseBuilder.buildWithoutNote(mapMeasure(kind).ordinal(),
                        new ArrayList<>(Arrays.asList(resolveIndex(pendingSide2.ordinal()), resolveIndex(pendingSide3.ordinal()))),
                        new ArrayList<>(Arrays.asList(resolveIndex(cellIndex))),
                        Theorem.TrigonometricFunction);
                getCalculations(cellIndex).insert(0, new MathEntry(exercise));
            }
            getCalculations(cellIndex).add(new MathEntry(table.trigFormulaWithValues(relationIndex(pendingSide3, variable), function, otherValue, angle)));
            getCalculations(cellIndex).add(new MathEntry(table.trigFormulaFull(relationIndex(pendingSide3, variable), function, otherValue, angle, true)));
            Expression tang = TrigFunction.toArgument(angle.clone());
            tang.setNegative(true);
            content = Expression.multiply(otherValue, new TrigFunction(function, tang));
            getCalculations(cellIndex).add(new MathEntry(figure.formatTermWithArg(cellIndex, content)));
        } else {
            // A leg c or d is the known value divided by the function, e.g. c = h/sin α: h = 3, α
            // = 30 gives 6.
            getCalculations(cellIndex).add(new MathEntry(resolveReferences(table.trigRelation(relationIndex(pendingSide3, pendingSide2), relationIndex(pendingSide3, pendingSide3)), table.getDescriptions())));
            buildCalculations(cellIndex, new int[]{pendingSide2.ordinal(), pendingSide3.ordinal()});
            if (kind != null) {
                Exercise exercise = ExerciseBuilder.buildWithoutNote(mapMeasure(kind).ordinal(),
                        new ArrayList<>(Arrays.asList(resolveIndex(pendingSide2.ordinal()), resolveIndex(pendingSide3.ordinal()))),
                        new ArrayList<>(Arrays.asList(resolveIndex(cellIndex))),
                        Theorem.TrigonometricFunction);
                getCalculations(cellIndex).insert(0, new MathEntry(exercise));
            }
            getCalculations(cellIndex).add(new MathEntry(table.trigRelationWithValues(relationIndex(pendingSide3, pendingSide2), relationIndex(pendingSide3, pendingSide3), otherValue, angle)));
            getCalculations(cellIndex).add(new MathEntry(table.trigRelationFull(relationIndex(pendingSide3, pendingSide2), relationIndex(pendingSide3, pendingSide3), otherValue, angle, true)));
            content = calc.expr.TriangleSolver.divideByTrig(otherValue, angle, function);
            getCalculations(cellIndex).add(new MathEntry(figure.formatTermWithArg(cellIndex, content)));
        }
        setCellContent(cellIndex, content);
        endCalculation(cellIndex);
    }

    /**
     * Sets the first diagonal of the trapezoid.
     *
     * @param diagonal The first diagonal to set.
     */
    public void setDiagonal1(Numeric diagonal) {
        Numeric oldDiagonal1 = diagonal1;
        this.diagonal1 = diagonal;
        notifyCellChanged(QuadrilateralProperty.Diagonal1.ordinal(), diagonal1, oldDiagonal1);
    }

    // Isosceles trapezoid: area from perimeter, height and leg c
    public void computeIsoscelesArea() {
        // This runs only for an isosceles trapezoid whose figure is an TrapezoidFormulas2.
        // Otherwise nothing is added.
        if (triangleKind != TriangleKind.Isosceles || !(figure instanceof TrapezoidFormulas2 tr)) {
            return;
        }
        if (first == null || height == null || sideC == null) {
            return;
        }
        // S = h(P − 2c)/2, because P − 2c is a + b. Example: P = 24, h = 4, c = 5 gives 4·14/2 =
        // 28.
        int r = QuadrilateralProperty.Area.ordinal();
        beginCalculation(r);
        getCalculations(r).add(new MathEntry(tr.areaFormula()));
        buildCalculations(r, new int[]{QuadrilateralProperty.Perimeter.ordinal(), QuadrilateralProperty.Height.ordinal(), QuadrilateralProperty.SideC.ordinal()});
        getCalculations(r).add(new MathEntry(tr.areaFormulaWith(first, height, sideC)));
        Numeric formula = Expression.product(height, Expression.add(first, Expression.multiply(new Rational(-2L), sideC)), new Rational(1L, 2L));
        getCalculations(r).add(new MathEntry(figure.formatTermWithArg(r, formula)));
        setCellContent(r, formula);
        endCalculation(r);
    }

    // Area from perimeter, height and legs c, d: S = h·(P − c − d)/2
    public void computeAreaFromFourSides() {
        // Example: P = 24, h = 4, c = 5, d = 5 gives 4·(24 − 10)/2 = 28. Returns silently when an
        // input is missing.
        if (first == null || height == null || sideC == null || sideD == null) {
            return;
        }
        int r = QuadrilateralProperty.Area.ordinal();
        beginCalculation(r);
        getCalculations(r).add(new MathEntry(figure.areaFromPerimeter()));
        buildCalculations(r, new int[]{QuadrilateralProperty.Perimeter.ordinal(), QuadrilateralProperty.Height.ordinal(), QuadrilateralProperty.SideC.ordinal(), QuadrilateralProperty.SideD.ordinal()});
        getCalculations(r).add(new MathEntry(figure.buildAreaFromPerimeter(first, height, sideC, sideD)));
        Numeric formula = Expression.product(height, Expression.sum(first, Expression.negate(sideC), Expression.negate(sideD)), new Rational(1L, 2L));
        getCalculations(r).add(new MathEntry(figure.formatTermWithArg(r, formula)));
        setCellContent(r, formula);
        endCalculation(r);
    }

    // a, b, h all known — area = (a+b)·h/2
    public void computeAreaFromSidesAndHeight() {
        // Example: a = 10, b = 4, h = 4 gives 14·2 = 28.
        if (sideA == null || sideB == null || height == null) {
            return;
        }
        int r = QuadrilateralProperty.Area.ordinal();
        beginCalculation(r);
        getCalculations(r).add(new MathEntry(figure.areaFromBases()));
        buildCalculations(r, new int[]{QuadrilateralProperty.SideA.ordinal(), QuadrilateralProperty.SideB.ordinal(), QuadrilateralProperty.Height.ordinal()});
        getCalculations(r).add(new MathEntry(figure.buildAreaFromBases(sideA, sideB, height)));
        // The area goes straight into second, the field setCellContent uses for Area.
        second = Expression.multiply(Expression.add(sideA, sideB), Expression.multiply(height, new Rational(1L, 2L)));
        getCalculations(r).add(new MathEntry(figure.formatTermWithArg(r, second)));
        endCalculation(r);
    }

    // Isosceles: height from P and S
    public void computeIsoscelesHeight() {
        // h = 2S/(P − 2c) for an isosceles figure backed by TrapezoidFormulas2. Example: S = 28, P
        // = 24, c = 5 gives 56/14 = 4.
        if (triangleKind != TriangleKind.Isosceles || !(figure instanceof TrapezoidFormulas2 tr)) {
            return;
        }
        if (first == null || second == null || sideC == null) {
            return;
        }
        int r = QuadrilateralProperty.Height.ordinal();
        beginCalculation(r);
        getCalculations(r).add(new MathEntry(tr.heightFormula()));
        buildCalculations(r, new int[]{QuadrilateralProperty.Perimeter.ordinal(), QuadrilateralProperty.Area.ordinal(), QuadrilateralProperty.SideC.ordinal()});
        getCalculations(r).add(new MathEntry(tr.heightFormulaWith(first, second, sideC)));
        Expression expr = new Expression(Expression.multiply(second, new Rational(2L)), Expression.Operator.Division);
        expr.addOperand(Expression.add(first, Expression.multiply(new Rational(-2L), sideC)));
        expr.simplify();
        getCalculations(r).add(new MathEntry(figure.formatTermWithArg(r, expr)));
        setCellContent(r, expr);
        endCalculation(r);
    }

    // Right trapezoid: solve a side from perimeter, area and a leg through a quadratic equation
    public void solveRightTrapezoid2() {
        // This runs only for a right trapezoid backed by a TrapezoidFormulas.
        if (triangleKind != TriangleKind.Right || !(figure instanceof TrapezoidFormulas tr)) {
            return;
        }
        // legB is the known leg and legA the one solved; hValue holds the known leg's value.
        QuadrilateralProperty sideVar = tr.getLegB();
        Numeric hValue = getCellContent(sideVar.ordinal());
        if (first == null || second == null || hValue == null) {
            return;
        }
        int r = tr.getLegA().ordinal();
        beginCalculation(r);
        getCalculations(r).add(new MathEntry(tr.perimeterFormula4()));
        buildCalculations(r, new int[]{QuadrilateralProperty.Perimeter.ordinal(), QuadrilateralProperty.Area.ordinal(), sideVar.ordinal()});
        // A display variable h, with legA's ordinal among its aliases, stands for the unknown in
        // the logged equation P = 2S/h + h + known leg.
        Variable heightVar = new Variable("h");
        heightVar.setAliases(new String[]{"h", TokenTags.subStart, String.valueOf(tr.getLegA().ordinal()), TokenTags.subEnd});
        Expression expr3 = new Expression(Expression.multiply(second, new Rational(2L)), Expression.Operator.Division);
        expr3.addOperand(heightVar.clone());
        Expression expr2 = new Expression(expr3, Expression.Operator.Addition);
        expr2.addOperand(heightVar.clone());
        expr2.addOperand(hValue.clone());
        expr2.normalize();
        getCalculations(r).add(new MathEntry(figure.joinWithArg(first.toDisplay(), expr2)));
        // Example: P = 16, S = 12, known leg 5 gives t² − 11t + 24 = 0 with roots 3 and 8.
        QuadraticFunction qf = buildSideTriangle(r, first, second, hValue);
        getCalculations(r).add(qf.buildZeroEquation());
        // The quadratic's steps (level 0) are appended in order: discriminant, its root, the roots.
        appendCalculationsUpTo(r, qf.getCalculationsAndClear(ParabolaPart.Discriminant.ordinal(), true), 0);
        appendCalculationsUpTo(r, qf.getCalculationsAndClear(ParabolaPart.DiscriminantSquareRoot.ordinal(), true), 0);
        Numeric result = null;
        if (!qf.isDiscriminantNegative()) {
            // For an exact discriminant one root step is logged and root1 is taken when positive.
            if (qf.isDiscriminantExact()) {
                appendCalculationsUpTo(r, qf.getCalculationsAndClear(ParabolaPart.Root0.ordinal(), true), 0);
                if (qf.getRoot1().getValue() > 0.0) {
                    result = qf.getRoot1();
                }
            } else {
                // Otherwise both root steps are logged; root1 is taken when positive and
                // acceptable against the known leg, else root2 under the same test.
                appendCalculationsUpTo(r, qf.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true), 0);
                appendCalculationsUpTo(r, qf.getCalculationsAndClear(ParabolaPart.Root2.ordinal(), true), 0);
                double firstValue = qf.getRoot1().getValue();
                if (firstValue > 0.0 && MathUtils.isAcceptable(firstValue, hValue.getValue())) {
                    result = qf.getRoot1();
                } else {
                    double secondValue = qf.getRoot2().getValue();
                    if (secondValue > 0.0 && MathUtils.isAcceptable(secondValue, hValue.getValue())) {
                        result = qf.getRoot2();
                    }
                }
            }
        } else {
            // A negative discriminant logs the Root1 step and leaves the cell unset.
            appendCalculationsUpTo(r, qf.getCalculationsAndClear(ParabolaPart.Root1.ordinal(), true), 0);
        }
        // An accepted root is stored and logged in bold. With none, the cell stays empty while the
        // log is still closed.
        if (result != null) {
            setCellContent(r, result);
            getCalculations(r).add(new MathEntry(figure.formatTermWithArg(r, result), 0, 0, TextStyle.NormalBold));
        }
        endCalculation(r);
    }

    @Override
    public void resetSections() {
        // The cached fields named in outputs are cleared before the base reset. Indexes
        // of variables with no field here fall through the default branch.
        for (Integer v : outputs) {
            // Each ordinal in outputs must belong to QuadrilateralProperty.
            switch (QuadrilateralProperty.values()[v]) {
                case SideA -> sideA = null;
                case SideB -> sideB = null;
                case SideC -> sideC = null;
                case SideD -> sideD = null;
                case Diagonal1 -> diagonal1 = null;
                case Diagonal2 -> diagonal2 = null;
                case Alpha -> alpha = null;
                case Beta -> beta = null;
                case Area -> second = null;
                case Perimeter -> first = null;
                case Height -> height = null;
                case SegmentX -> segmentX = null;
                case SegmentY -> segmentY = null;
                default -> {}
            }
        }
        super.resetSections();
    }

    // Height from area: h = 2S / (P − c − d)
    public void computeHeightFromArea() {
        // Example: P = 24, S = 28, c = d = 5 gives 56/14 = 4.
        if (first == null || second == null || sideC == null || sideD == null) {
            return;
        }
        int r = QuadrilateralProperty.Height.ordinal();
        beginCalculation(r);
        getCalculations(r).add(new MathEntry(figure.heightFromArea()));
        buildCalculations(r, new int[]{QuadrilateralProperty.Perimeter.ordinal(), QuadrilateralProperty.Area.ordinal(), QuadrilateralProperty.SideC.ordinal(), QuadrilateralProperty.SideD.ordinal()});
        getCalculations(r).add(new MathEntry(figure.buildHeightFromAreaAndSides(first, second, sideC, sideD)));
        Expression formula = new Expression(Expression.multiply(second, new Rational(2L)), Expression.Operator.Division);
        formula.addOperand(Expression.sum(first, Expression.negate(sideC), Expression.negate(sideD)));
        formula.simplify();
        getCalculations(r).add(new MathEntry(figure.formatTermWithArg(r, formula)));
        setCellContent(r, formula);
        endCalculation(r);
    }

    // Missing leg from area: c = P − 2S/h − d
    public void computeSideFromArea(QuadrilateralProperty varToSolve) {
        // The other leg is d when c is solved and c for anything else. Example: P = 24, S = 28, h
        // = 4, d = 5 gives c = 24 − 14 − 5 = 5.
        QuadrilateralProperty hypVar = (varToSolve == QuadrilateralProperty.SideC) ? QuadrilateralProperty.SideD : QuadrilateralProperty.SideC;
        Numeric leg = getCellContent(hypVar.ordinal());
        if (second == null || height == null || first == null || leg == null) {
            return;
        }
        int r = varToSolve.ordinal();
        beginCalculation(r);
        getCalculations(r).add(new MathEntry(figure.sideFormula(r)));
        buildCalculations(r, new int[]{QuadrilateralProperty.Area.ordinal(), QuadrilateralProperty.Height.ordinal(), QuadrilateralProperty.Perimeter.ordinal(), hypVar.ordinal()});
        getCalculations(r).add(new MathEntry(figure.buildSideFormula(r, first, second, height, leg)));
        Expression partial = new Expression(Expression.multiply(second, new Rational(2L)), Expression.Operator.Division);
        partial.addOperand(height.clone());
        partial.simplify();
        Numeric formula = Expression.sum(first, Expression.negate(partial), Expression.negate(leg));
        getCalculations(r).add(new MathEntry(figure.formatTermWithArg(r, formula)));
        setCellContent(r, formula);
        endCalculation(r);
    }

    /**
     * Picks the formula model for the shape type; any other type gives null data and leaves figure
     * unset.
     */
    public TrapezoidSolver(ShapeType shapeType) {
        this.shapeType = shapeType;
        TermTable t = switch (shapeType) {
            case RightTrapezoid -> TrapezoidFormulas.createModel(QuadrilateralProperty.Alpha, true);
            case IsoscelesTrapezoid -> TrapezoidFormulas2.createModel(true);
            case Trapezoid -> TrapezoidFormulas3.createFormulaTable();
            default -> null;
        };
        // setDataAndShape runs before the labels are set.
        setDataAndShape(t);
        this.labels = namesFor(shapeType);
    }

    /**
     * Uses the caller's table with the standard labels for the type.
     */
    public TrapezoidSolver(ShapeType type, TermTable table) {
        this(type, table, namesFor(type));
    }

    /**
     * Uses the caller's table and labels; setDataAndShape builds figure on top of that table.
     */
    public TrapezoidSolver(ShapeType type, TermTable table, LinkedHashMap<Integer, String> map) {
        this.shapeType = type;
        setDataAndShape(table);
        this.labels = map;
    }
}
