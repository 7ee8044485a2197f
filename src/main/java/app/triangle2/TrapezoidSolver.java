package app.triangle2;

import app.PolynomialFormatter;
import app.TermTable;
import calc.expr.Numeric;
import calc.expr.Rational;
import app.i18n.Translator;
import java.util.LinkedHashMap;

// Solves a trapezoid by splitting it into triangles along its diagonals.
public class TrapezoidSolver extends FormulaBase {

    private enum TriangleKind { Right, Isosceles }

    private Numeric mHeight;
    private Numeric mSideB;
    private Numeric mSegmentX;
    private Numeric mAlpha, mBeta;
    private Numeric mDiagonal1, mDiagonal2;
    private Numeric mSideA, mSideC, mSideD;

    private TriangleKind triangleKind;

    private TriangleSolver betaandalphaSolution, diag2SolutionA, diag2SolutionB, diag1SolutionA, diag1SolutionB;
    private TriangleSolver betaSolution;
    private TriangleSolver sideSolution, angleSolution;

    private ShapeType shapetypein;
    private ShapeType shapetypeout;
    private Numeric mSegmentY;
    private TrapezoidFormulas3 formulas;

    private SolutionMethod result;
    private RightTriangleFormulas solutionright;
    private RightTriangleFormulas solutionrightbeta2;
    private RightTriangleFormulas solutionrightdiagonal;
    private TrapezoidFormulas3 mIntermediateB;
    private LinkedHashMap<Integer, Integer> propertyB;
    private QuadrilateralProperty selectedProperty;

    public TrapezoidSolver() {
        this(ShapeType.Trapezoid);
    }


    /**
     * Builds, once, the right triangle formed by the height, the projection SideA minus SegmentX,
     * and diagonal 2; later calls only clear it.
     */
    private void buildRightTriangleA() {
        if (diag2SolutionA == null) {
            TermTable diaxkx = new TermTable();
            diaxkx.putTerm(0, formulas.termAt(QuadrilateralProperty.SegmentX.ordinal()));
            diaxkx.putTerm(1, formulas.termAt(QuadrilateralProperty.SideA.ordinal()));
            PolynomialFormatter sumTerms = new PolynomialFormatter(diaxkx);
            TermTable formulasright = TriangleFormulas3.buildFullFormulas(true);
            // In a right trapezoid, side C is perpendicular to the bases, so it is used as the
            // height leg.
            if (shapetypein == ShapeType.RightTrapezoid)
                formulasright.copyTerm(TriangleProperty.SideA.ordinal(), terms.getTerm(QuadrilateralProperty.SideC.ordinal()));
            else
                formulasright.copyTerm(TriangleProperty.SideA.ordinal(), terms.getTerm(QuadrilateralProperty.Height.ordinal()));

            // In a right trapezoid the horizontal leg is all of SideA; otherwise SegmentX is taken
            // off SideA.
            if (shapetypein == ShapeType.RightTrapezoid)
                formulasright.copyTerm(TriangleProperty.SideB.ordinal(), terms.getTerm(QuadrilateralProperty.SideA.ordinal()));
            else
                formulasright.setTermIndexesOnly(TriangleProperty.SideB.ordinal(), sumTerms.differenceDefault(),
                        QuadrilateralProperty.SideA.ordinal(), QuadrilateralProperty.SegmentX.ordinal());
            formulasright.copyTerm(TriangleProperty.SideC.ordinal(), terms.getTerm(QuadrilateralProperty.Diagonal2.ordinal()));
            diag2SolutionA = new TriangleSolver(ShapeType.RightTriangle, formulasright);
            diag2SolutionA.setHelperRule(getResult());
        } else
            diag2SolutionA.clear();
    }

    /**
     * Builds, once, the right triangle whose horizontal leg is SideB plus SegmentY and whose
     * hypotenuse is diagonal 2.
     */
    private void buildRightTriangleB() {
        if (diag2SolutionB == null) {
            TermTable dpckdy = new TermTable();
            dpckdy.putTerm(0, formulas.termAt(QuadrilateralProperty.SideB.ordinal()));
            dpckdy.putTerm(1, formulas.termAt(QuadrilateralProperty.SegmentY.ordinal()));
            PolynomialFormatter sumTerms = new PolynomialFormatter(dpckdy);
            TermTable formulasright2 = TriangleFormulas3.buildFullFormulas(true);
            if (shapetypein == ShapeType.RightTrapezoid)
                formulasright2.copyTerm(TriangleProperty.SideA.ordinal(), terms.getTerm(QuadrilateralProperty.SideC.ordinal()));
            else
                formulasright2.copyTerm(TriangleProperty.SideA.ordinal(), terms.getTerm(QuadrilateralProperty.Height.ordinal()));
            // The leg is entered as an index-only sum of SideB and SegmentY, so its value comes
            // from those two cells rather than from a copied term.
            formulasright2.setTermIndexesOnly(TriangleProperty.SideB.ordinal(), sumTerms.sumWithTerm(null),
                    QuadrilateralProperty.SideB.ordinal(), QuadrilateralProperty.SegmentY.ordinal());
            formulasright2.copyTerm(TriangleProperty.SideC.ordinal(), terms.getTerm(QuadrilateralProperty.Diagonal2.ordinal()));
            diag2SolutionB = new TriangleSolver(ShapeType.RightTriangle, formulasright2);
            diag2SolutionB.setHelperRule(getResult());
        } else
            diag2SolutionB.clear();
    }

    /**
     * Builds, once, the triangle with sides Diagonal2, SideB and SideD, whose angle is the
     * supplement of Beta.
     */
    private void buildBetaTriangle() {
        if (betaSolution == null) {
            TermTable intermediate = new TermTable();
            intermediate.putTerm(0, terms.getTerm(QuadrilateralProperty.Beta.ordinal()));
            PolynomialFormatter sumTerms = new PolynomialFormatter(intermediate);
            TermTable ceth = TriangleFormulas3.buildFullFormulas(true);
            ceth.copyTerm(TriangleProperty.SideA.ordinal(), terms.getTerm(QuadrilateralProperty.Diagonal2.ordinal()));
            ceth.copyTerm(TriangleProperty.SideB.ordinal(), terms.getTerm(QuadrilateralProperty.SideB.ordinal()));
            ceth.copyTerm(TriangleProperty.SideC.ordinal(), terms.getTerm(QuadrilateralProperty.SideD.ordinal()));
            // The triangle's alpha is 180 minus Beta, since two interior angles on one leg of a
            // trapezoid are supplementary; for example Beta 110 gives alpha 70.
            ceth.setTermIndexesOnly(TriangleProperty.Alpha.ordinal(), sumTerms.buildDifferenceWith(new Rational(180L), null),
                    QuadrilateralProperty.Beta.ordinal());
            betaSolution = new TriangleSolver(ShapeType.Triangle, ceth);
            // Unlike the other triangles, this one takes the input shape type as its helper rule
            // rather than getResult().
            betaSolution.setHelperRule(shapetypein);
        } else
            betaSolution.clear();
    }

    /**
     * Builds, once, the triangle with sides SideA, Diagonal1 and the leg chosen by triangle kind;
     * later calls only clear its values for reuse.
     */
    private void buildDiagonal1Triangle() {
        if (betaandalphaSolution == null) {
            TermTable alphabeta = TriangleFormulas3.buildFullFormulas(true);
            alphabeta.copyTerm(TriangleProperty.SideA.ordinal(), terms.getTerm(QuadrilateralProperty.SideA.ordinal()));
            alphabeta.copyTerm(TriangleProperty.SideB.ordinal(), terms.getTerm(QuadrilateralProperty.Diagonal1.ordinal()));
            // The third side must agree with the s3 choice in solveTriangleFor, or the values fed
            // in would land on the wrong side.
            if (triangleKind != TriangleKind.Isosceles)
                alphabeta.copyTerm(TriangleProperty.SideC.ordinal(), terms.getTerm(QuadrilateralProperty.SideD.ordinal()));
            else
                alphabeta.copyTerm(TriangleProperty.SideC.ordinal(), terms.getTerm(QuadrilateralProperty.SideC.ordinal()));
            alphabeta.copyTerm(TriangleProperty.Beta.ordinal(), terms.getTerm(QuadrilateralProperty.Beta.ordinal()));
            if (shapetypein == ShapeType.RightTrapezoid)
                alphabeta.copyTerm(TriangleProperty.HeightA.ordinal(), terms.getTerm(QuadrilateralProperty.SideC.ordinal()));
            else
                alphabeta.copyTerm(TriangleProperty.HeightA.ordinal(), terms.getTerm(QuadrilateralProperty.Height.ordinal()));
            // The triangle area is shown under a translated label of its own, so it is not
            // confused with the trapezoid area.
            alphabeta.setTerm(TriangleProperty.Area.ordinal(), new String[]{Translator.translate("P\u2081")});
            betaandalphaSolution = new TriangleSolver(ShapeType.Triangle, alphabeta);
            betaandalphaSolution.setHelperRule(getResult());
            betaandalphaSolution.setRule(SolutionMethod.TrapezoidTriangleDiagonal1AndSides);
            // The title uses the SegmentY term name.
            betaandalphaSolution.setTitle(terms.getTermName(QuadrilateralProperty.SegmentY.ordinal()));
        } else
            betaandalphaSolution.clear();
    }

    // Solves side1 through the triangle that the diagonal side2 cuts off the trapezoid.
    private void solveTriangleFor(QuadrilateralProperty side1, QuadrilateralProperty side2) {
        // reqIndex is the trapezoid cell that receives the result and the calculation steps.
        int reqIndex = side1.ordinal();
        QuadrilateralProperty s1 = null, s2 = null, s3 = null;
        TriangleProperty d1 = null, d2 = null, d3 = null, d4 = null;

        SolutionMethod helper1 = null;
        SolutionMethod helper2 = null;

        Numeric v1 = null, v2 = null, v3 = null;
        TriangleSolver solution = null;

        // Only Diagonal1 and Diagonal2 are handled as side2; for any other value solution stays
        // null and the call does nothing.
        if (side2 == QuadrilateralProperty.Diagonal1) {
            if (side1 == QuadrilateralProperty.Diagonal1) {
                s1 = QuadrilateralProperty.Height;
                s2 = QuadrilateralProperty.SideA;

                // Isosceles trapezoids use side C as the third side of the diagonal-1 triangle,
                // matching the choice in buildDiagonal1Triangle.
                if (triangleKind != TriangleKind.Isosceles)
                    s3 = QuadrilateralProperty.SideD;
                else
                    s3 = QuadrilateralProperty.SideC;

                if (shapetypein == ShapeType.Trapezoid) {
                    helper1 = SolutionMethod.TrapezoidRightTriangleHeightAndSideD;
                    helper2 = SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                } else if (shapetypein == ShapeType.RightTrapezoid) {
                    helper1 = SolutionMethod.RightTrapezoidRightTriangleHeightAndSideD;
                    helper2 = SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                } else if (shapetypein == ShapeType.IsoscelesTrapezoid) {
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

                if (shapetypein == ShapeType.Trapezoid) {
                    helper1 = SolutionMethod.TrapezoidTriangleDiagonal1AndSides;
                } else if (shapetypein == ShapeType.RightTrapezoid) {
                    helper1 = SolutionMethod.RightTrapezoidTriangleDiagonal1AndSides;
                } else if (shapetypein == ShapeType.IsoscelesTrapezoid) {
                    helper1 = SolutionMethod.IsoscelesTrapezoidTriangleDiagonal1AndSides;
                }

            } else if (side1 == QuadrilateralProperty.SideA) {
                s1 = QuadrilateralProperty.Diagonal1;
                s2 = QuadrilateralProperty.Height;
                if (triangleKind != TriangleKind.Isosceles)
                    s3 = QuadrilateralProperty.SideD;
                else
                    s3 = QuadrilateralProperty.SideC;

                if (shapetypein == ShapeType.Trapezoid) {
                    helper1 = SolutionMethod.TrapezoidRightTriangleHeightAndSideD;
                    helper2 = SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                } else if (shapetypein == ShapeType.RightTrapezoid) {
                    helper1 = SolutionMethod.RightTrapezoidRightTriangleHeightAndSideD;
                    helper2 = SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                } else if (shapetypein == ShapeType.IsoscelesTrapezoid) {
                    helper1 = SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC;
                    helper2 = SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                }
            } else if (side1 == QuadrilateralProperty.SideD || (triangleKind == TriangleKind.Isosceles && side1 == QuadrilateralProperty.SideC)) {
                s1 = QuadrilateralProperty.Diagonal1;
                s2 = QuadrilateralProperty.SideA;
                s3 = QuadrilateralProperty.Height;

                helper1 = SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                helper2 = SolutionMethod.TrapezoidRightTriangleHeightAndSideD;

                // Plain trapezoid helpers are the default and are swapped only for right and
                // isosceles shapes; other shapes keep the plain trapezoid rules.
                if (shapetypein != ShapeType.Trapezoid) {
                    if (shapetypein == ShapeType.RightTrapezoid) {
                        helper1 = SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                        helper2 = SolutionMethod.RightTrapezoidRightTriangleHeightAndSideD;
                    } else if (shapetypein == ShapeType.IsoscelesTrapezoid) {
                        helper1 = SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA;
                        helper2 = SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC;
                    }
                }
            }

            // Maps each trapezoid property to its place in the diagonal-1 triangle; d4 is where
            // the requested side1 appears in that triangle.
            d1 = mapVariantB(s1);
            d2 = mapVariantB(s2);
            d3 = mapVariantB(s3);
            d4 = mapVariantB(side1);
            v1 = getCellContent(s1.ordinal());
            v2 = getCellContent(s2.ordinal());
            v3 = getCellContent(s3.ordinal());

            // All three known values must be present before the triangle is built; with any
            // missing, solution stays null and nothing is computed or recorded for side1.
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

            // Diagonal 2 uses its own mapping, since side C, not side D, closes that triangle.
            d1 = mapVariantD(s1);
            d2 = mapVariantD(s2);
            d3 = mapVariantD(s3);
            d4 = mapVariantD(side1);
            v1 = getCellContent(s1.ordinal());
            v2 = getCellContent(s2.ordinal());
            v3 = getCellContent(s3.ordinal());

            if (v1 != null && v2 != null && v3 != null) {
                buildDiagonal2Triangle();
                // The diagonal-2 triangle is stored in diag1SolutionA, so buildDiagonal2Triangle
                // and this line must keep using the same field.
                solution = diag1SolutionA;
            }
        }


        if (solution != null) {
            solution.setRule(helper1);
            solution.setKind(helper2);
            solution.setFocusSide(d4);
            // Auto-update is off while the first two values go in, so the triangle solver only
            // derives the rest once the third value is set and all three inputs are available
            // together.
            solution.setAutoUpdate(false);
            solution.evaluate(d1.ordinal(), v1);
            solution.evaluate(d2.ordinal(), v2);
            solution.setAutoUpdate(true);
            solution.evaluate(d3.ordinal(), v3);

            if (solution.getCellContent(d4.ordinal()) != null) {
                beginCalculation(reqIndex);
                // A single calculation step means the value was copied straight across, so only
                // the result is stored and no derivation steps are written out.
                if (solution.getCalculations(d4.ordinal()).size() > 1) {
                    solution.resolveTermReferences(d4.ordinal());
                    // For Height the triangle's formula is appended after the existing calculation
                    // text; for other sides the formula replaces it and the source cells are
                    // listed first.
                    if (side1 == QuadrilateralProperty.Height) {
                        appendCalculations(reqIndex, solution.getFormulaSection(d4.ordinal()));
                        buildCalculations(reqIndex, new int[]{s1.ordinal(), s2.ordinal(), s3.ordinal()});
                    } else {
                        buildCalculations(reqIndex, new int[]{s1.ordinal(), s2.ordinal(), s3.ordinal()});
                        setFormula(reqIndex, solution.getFormulaSection(d4.ordinal()));
                    }
                    // The triangle's calculation steps are copied in after the formula, so the
                    // shown derivation ends with the same steps the triangle solver produced.
                    appendCalculationsUpTo(reqIndex, solution.getCalculations(d4.ordinal()), 0);
                }
                // The result is written even when no steps are shown, so a value copied straight
                // from the triangle still fills the requested cell.
                setCellContent(reqIndex, solution.getCellContent(d4.ordinal()));
                endCalculation(reqIndex);

            }

        }
    }

    /**
     * Builds, once, the triangle with sides SideA, Diagonal2 and SideC, with the trapezoid's Alpha
     * as its angle at SideA.
     */
    private void buildDiagonal2Triangle() {
        if (diag1SolutionA == null) {
            TermTable alphabeta = TriangleFormulas3.buildFullFormulas(true);
            alphabeta.copyTerm(TriangleProperty.SideA.ordinal(), terms.getTerm(QuadrilateralProperty.SideA.ordinal()));
            alphabeta.copyTerm(TriangleProperty.SideB.ordinal(), terms.getTerm(QuadrilateralProperty.Diagonal2.ordinal()));
            alphabeta.copyTerm(TriangleProperty.SideC.ordinal(), terms.getTerm(QuadrilateralProperty.SideC.ordinal()));
            // The trapezoid Alpha is copied into the triangle's Beta slot, because the triangle's
            // side naming differs from the trapezoid's.
            alphabeta.copyTerm(TriangleProperty.Beta.ordinal(), terms.getTerm(QuadrilateralProperty.Alpha.ordinal()));
            // As in the other builders, a right trapezoid uses side C as the height.
            if (shapetypein == ShapeType.RightTrapezoid)
                alphabeta.copyTerm(TriangleProperty.HeightA.ordinal(), terms.getTerm(QuadrilateralProperty.SideC.ordinal()));
            else
                alphabeta.copyTerm(TriangleProperty.HeightA.ordinal(), terms.getTerm(QuadrilateralProperty.Height.ordinal()));
            alphabeta.setTerm(TriangleProperty.Area.ordinal(), new String[]{Translator.translate("P\u2081")});
            diag1SolutionA = new TriangleSolver(ShapeType.Triangle, alphabeta);
            diag1SolutionA.setHelperRule(getResult());
            diag1SolutionA.setRule(SolutionMethod.TrapezoidTriangleDiagonal2AndSides);
        } else
            diag1SolutionA.clear();
    }

}
