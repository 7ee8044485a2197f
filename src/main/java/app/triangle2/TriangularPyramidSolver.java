package app.triangle2;

import app.ErrorLog;
import app.Message;
import app.PolynomialFormatter;
import app.TermTable;
import calc.expr.Bounds;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import calc.expr.MathUtils;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.TokenTags;
import calc.expr.TrigFunction;
import app.geometry.theorem.Exercise;
import app.geometry.theorem.ExerciseBuilder;
import app.geometry.theorem.Theorem;
import app.i18n.Translator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Extends FormulaBase and drives its cells table, labels, inputs and outputs lists, and its
 * calculation-recording methods (beginCalculation, buildCalculations, appendCalculations,
 * endCalculation). Throughout, a SolidProperty ordinal is the cell index, so the order of that
 * enum and the cell layout of the table must agree.
 */
public class TriangularPyramidSolver extends FormulaBase
{
    /**
     * Apex angle of a lateral face, the angle between two lateral edges. It is Alpha of the
     * isosceles face triangle, and computeResult caps it at 120 degrees.
     */
    private Numeric angleLateralEdges;
    /**
     * Base angle of a lateral face, between a base edge and a lateral edge. It is Beta of the
     * isosceles face triangle, so for consistent data it equals 90 minus half the apex angle; an
     * apex of 60 gives 60 and an apex of 90 gives 45.
     */
    private Numeric angleBaseAndLateralEdges;
    /**
     * Area of the section through the apex, a base vertex and the foot of that vertex's base
     * height. Its triangle has the base height as one side and the pyramid height as the altitude
     * onto it, so Acs = H·h/2.
     */
    private Numeric areaCrossSection;
    /**
     * Angle between a lateral edge and the base. It is Beta of the two-thirds right triangle and
     * Gamma of the cross-section triangle, and its tangent is half the tangent of
     * angleLateralHeightAndBase, which deriveAngle relies on.
     */
    private Numeric angleLateralEdgeAndBase;
    /**
     * Angle between a lateral height (face apothem) and the base. It is Beta in both the
     * one-thirds right triangle and the cross-section triangle.
     */
    private Numeric angleLateralHeightAndBase;
    /**
     * Equilateral base solver. Its side, height, area, perimeter, inradius and circumradius are
     * bound to SideLength, BaseHeight, BaseArea, BasePerimeter, BaseHeightOneThird and
     * BaseHeightTwoThirds by rebuildBaseTriangle.
     */
    private TriangleSolver baseTriangle;

    /**
     * The five sub-solvers are set to null at the start of each recalculateAll. Each is created on
     * first use by its rebuild method and cleared on later uses, so every recalculation builds
     * fresh tables from the current cell terms and then reuses them within the pass.
     */
    private TriangleSolver lateralFaceTriangle;
    private TriangleSolver crossSectionTriangle;
    private TriangleSolver oneThirdsTriangle;
    private TriangleSolver twoThirdsTriangle;

    /**
     * Values of properties that have their own fields. BasePerimeter and Area are not among them:
     * setCellContent writes them to the base-class fields first and second, and getCellContent
     * reads them through getPrevious and getNext.
     */
    private Numeric volume;
    private Numeric baseArea;
    private Numeric faceArea;
    private Numeric height;
    private Numeric sideLength;

    /**
     * Height of a lateral face dropped onto its base edge. It is the hypotenuse of the one-thirds
     * right triangle, side SideC of the cross-section and altitude HeightA of the face triangle.
     */
    private Numeric lateralHeight;
    /**
     * Edge from the apex to a base vertex. It is the hypotenuse of the two-thirds right triangle,
     * SideB of the cross-section and leg SideB of the face triangle.
     */
    private Numeric lateralEdge;
    /**
     * Height of the equilateral base, a·√3/2; side 6 gives 3·√3. It is also side SideA of the
     * cross-section triangle.
     */
    private Numeric baseHeight;
    /**
     * One third of the base height, which equals the base inradius because the base is
     * equilateral. It is the horizontal leg below a lateral height.
     */
    private Numeric baseHeightOneThird;
    /**
     * Two thirds of the base height, the base circumradius, so for consistent data it is twice
     * baseHeightOneThird. It is the horizontal leg below a lateral edge.
     */
    private Numeric baseHeightTwoThirds;

    /**
     * Builds the displayed formulas and substituted steps with this solver's labels. It is created
     * in the two-argument constructor from the same table and labels as the cells.
     */
    private PyramidFormulas formulaFactory;
    public TriangularPyramidSolver()
    {
        // Starts from the default pyramid symbol table; the one-argument constructor then adds the
        // default labels.
        this(PyramidFormulas.createSymbols());
    }

    /**
     * Maps a pyramid property to its slot in the one-thirds right triangle. Leg SideA is the
     * inradius, leg SideB the pyramid height, hypotenuse SideC the lateral height, and Beta the
     * angle opposite the height. Because rebuildOneThirdsTriangle sets Alpha to 90 minus Beta, the
     * right angle is Gamma. Any other property maps to null, and callers call ordinal() on the
     * result, so only these four may be passed.
     */
    private TriangleProperty mapHeightRightTriangleSide(SolidProperty property)
    {
        if (property == SolidProperty.Height)
        {
            return TriangleProperty.SideB;
        } else if (property == SolidProperty.BaseHeightOneThird)
        {
            return TriangleProperty.SideA;
        } else if (property == SolidProperty.LateralHeight)
        {
            return TriangleProperty.SideC;
        } else if (property == SolidProperty.AngleLateralHeightAndBase)
        {
            return TriangleProperty.Beta;
        }
        return null;
    }

    /**
     * Maps a pyramid property to the cross-section triangle. SideA is the base height, SideB the
     * lateral edge, SideC the lateral height, HeightA (the altitude onto SideA) the pyramid
     * height, and Area the section area. Beta is the angle at the foot of the base height and
     * Gamma the angle at the base vertex. Properties without a case fall out of the switch to
     * null.
     */
    private TriangleProperty mapCrossSectionSide(SolidProperty property)
    {
        switch (property)
        {
            case LateralEdge:
                return TriangleProperty.SideB;
            case LateralHeight:
                return TriangleProperty.SideC;
            case Height:
                return TriangleProperty.HeightA;
            case BaseHeight:
                return TriangleProperty.SideA;
            case AngleLateralHeightAndBase:
                return TriangleProperty.Beta;
            case AngleLateralEdgeAndBase:
                return TriangleProperty.Gamma;
            case AreaCrossSection:
                return TriangleProperty.Area;
        }
        return null;
    }

    /**
     * Two-thirds counterpart of mapHeightRightTriangleSide. Leg SideA is the circumradius, leg
     * SideB the pyramid height, hypotenuse SideC the lateral edge, and Beta the lateral-edge
     * angle; anything else maps to null.
     */
    private TriangleProperty mapTwoThirdsRightTriangleSide(SolidProperty property)
    {
        if (property == SolidProperty.Height)
        {
            return TriangleProperty.SideB;
        } else if (property == SolidProperty.BaseHeightTwoThirds)
        {
            return TriangleProperty.SideA;
        } else if (property == SolidProperty.LateralEdge)
        {
            return TriangleProperty.SideC;
        } else if (property == SolidProperty.AngleLateralEdgeAndBase)
        {
            return TriangleProperty.Beta;
        }
        return null;
    }

    /**
     * Maps a pyramid property to the isosceles face triangle. The base SideA is the pyramid side,
     * leg SideB the lateral edge, HeightA the lateral height, Area the face area, Alpha the apex
     * angle and Beta a base angle. Unlisted properties give null.
     */
    private TriangleProperty mapLateralFaceSide(SolidProperty property)
    {
        switch (property)
        {
            case FaceArea:
                return TriangleProperty.Area;
            case SideLength:
                return TriangleProperty.SideA;
            case LateralEdge:
                return TriangleProperty.SideB;
            case LateralHeight:
                return TriangleProperty.HeightA;
            case AngleBaseAndLateralEdges:
                return TriangleProperty.Beta;
            case AngleLateralEdges:
                return TriangleProperty.Alpha;
        }
        return null;
    }

    /**
     * Maps a pyramid property to the equilateral base. The inradius stands for one third and the
     * circumradius for two thirds of the base height, which holds only because the base is
     * equilateral: r = H/3 and R = 2H/3. For side 6, H = 3·√3, r = √3 and R = 2·√3.
     */
    private TriangleProperty mapBaseTriangleSide(SolidProperty property)
    {
        switch (property)
        {
            case BasePerimeter:
                return TriangleProperty.Perimeter;
            case BaseArea:
                return TriangleProperty.Area;
            case SideLength:
                return TriangleProperty.SideA;
            case BaseHeight:
                return TriangleProperty.HeightA;
            case BaseHeightOneThird:
                return TriangleProperty.Inradius;
            case BaseHeightTwoThirds:
                return TriangleProperty.Circumradius;
        }
        return null;
    }

    public static String localizedTitle()
    {
        // Static, so a title is available without an instance; getName returns the same translated
        // text.
        return Translator.translate("Ostrosłup prawidłowy trójkątny");
    }

    /**
     * Creates the one-thirds right triangle on first use, or clears the existing one so each solve
     * starts from empty values but keeps the term table. The four mapped slots take the pyramid's
     * own cell terms, so the sub-solver's formulas and steps show pyramid symbols instead of
     * generic triangle ones.
     */
    private void rebuildOneThirdsTriangle()
    {
        if (oneThirdsTriangle == null)
        {
            TermTable table = RightTriangleFormulas.buildTable(TriangleProperty.Gamma, true);
            // Each copyTerm links a triangle slot to the pyramid term of the same quantity,
            // following mapHeightRightTriangleSide.
            table.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(SolidProperty.BaseHeightOneThird.ordinal()));
            table.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(SolidProperty.Height.ordinal()));
            table.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(SolidProperty.LateralHeight.ordinal()));
            table.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(SolidProperty.AngleLateralHeightAndBase.ordinal()));
            // A one-entry table holding the lateral-height angle term lets PolynomialFormatter
            // build the expression 90 minus that angle for Alpha. The index passed afterwards
            // records which pyramid cell that expression depends on.
            TermTable temp = new TermTable();
            temp.putTerm(0, cells.getTerm(SolidProperty.AngleLateralHeightAndBase.ordinal()));
            PolynomialFormatter formatter = new PolynomialFormatter(temp);
            // the remaining acute angle is 90 degrees minus the given one
            table.setTermIndexesOnly(TriangleProperty.Alpha.ordinal(), formatter.buildDifferenceWith(new Rational(90), null),
                    SolidProperty.AngleLateralHeightAndBase.ordinal());

            // The helper rule getResult() is TriangularPyramid, and the solution rule names the
            // one-thirds method, so the sub-solver's steps belong to that method.
            oneThirdsTriangle = new TriangleSolver(ShapeType.RightTriangle, table);
            oneThirdsTriangle.setHelperRule(getResult());
            oneThirdsTriangle.setRule(SolutionMethod.TriangularPyramidCrossSectionOneThirdsRightTriangle);
        } else
        {
            // clear() keeps the table built above, so within one recalculateAll every one-thirds
            // solve reuses this sub-solver on empty values.
            oneThirdsTriangle.clear();
        }
    }

    /**
     * Uses the full general-triangle formula set because the cross-section is not right-angled.
     * Seven pyramid terms are bound to it. Unlike the right-triangle and face solvers, no solution
     * rule is set, and solveCrossSectionTriangle adds no exercise header.
     */
    private void rebuildCrossSectionTriangle()
    {
        if (crossSectionTriangle == null)
        {
            TermTable table = TriangleShape.buildFullFormulas(true);
            table.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(SolidProperty.BaseHeight.ordinal()));
            table.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(SolidProperty.LateralEdge.ordinal()));
            table.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(SolidProperty.LateralHeight.ordinal()));
            table.copyTerm(TriangleProperty.HeightA.ordinal(), cells.getTerm(SolidProperty.Height.ordinal()));
            table.copyTerm(TriangleProperty.Area.ordinal(), cells.getTerm(SolidProperty.AreaCrossSection.ordinal()));
            table.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(SolidProperty.AngleLateralHeightAndBase.ordinal()));
            table.copyTerm(TriangleProperty.Gamma.ordinal(), cells.getTerm(SolidProperty.AngleLateralEdgeAndBase.ordinal()));

            crossSectionTriangle = new TriangleSolver(ShapeType.Triangle, table);
            crossSectionTriangle.setHelperRule(getResult());
        } else
        {
            crossSectionTriangle.clear();
        }
    }

    /**
     * Creates or clears the two-thirds right triangle, using the same table layout as the
     * one-thirds triangle but with the circumradius, lateral edge and lateral-edge angle in place
     * of the inradius, lateral height and lateral-height angle.
     */
    private void rebuildTwoThirdsTriangle()
    {
        if (twoThirdsTriangle == null)
        {
            TermTable table = RightTriangleFormulas.buildTable(TriangleProperty.Gamma, true);
            table.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(SolidProperty.BaseHeightTwoThirds.ordinal()));
            table.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(SolidProperty.Height.ordinal()));
            table.copyTerm(TriangleProperty.SideC.ordinal(), cells.getTerm(SolidProperty.LateralEdge.ordinal()));
            table.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(SolidProperty.AngleLateralEdgeAndBase.ordinal()));
            // Alpha is again built as 90 minus the given base angle, here the lateral-edge angle,
            // and depends on that cell.
            TermTable temp = new TermTable();
            temp.putTerm(0, cells.getTerm(SolidProperty.AngleLateralEdgeAndBase.ordinal()));
            PolynomialFormatter formatter = new PolynomialFormatter(temp);
            // the remaining acute angle is 90 degrees minus the given one
            table.setTermIndexesOnly(TriangleProperty.Alpha.ordinal(), formatter.buildDifferenceWith(new Rational(90), null),
                    SolidProperty.AngleLateralEdgeAndBase.ordinal());

            // Tagged with the two-thirds method as its solution rule and the pyramid as its helper
            // rule.
            twoThirdsTriangle = new TriangleSolver(ShapeType.RightTriangle, table);
            twoThirdsTriangle.setHelperRule(getResult());
            twoThirdsTriangle.setRule(SolutionMethod.TriangularPyramidCrossSectionTwoThirdsRightTriangle);
        } else
        {
            twoThirdsTriangle.clear();
        }
    }

    /**
     * Builds the isosceles face solver from a symbol table keyed on Alpha, the apex angle, with
     * six pyramid terms bound to it. Its helper rule is TriangularPyramid, the same value
     * getResult() returns, and its solution rule names the half-face method.
     */
    private void rebuildLateralFaceTriangle()
    {
        if (lateralFaceTriangle == null)
        {
            TermTable table = TriangleProblem.buildSymbolsFor(TriangleProperty.Alpha, true);
            table.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(SolidProperty.SideLength.ordinal()));
            table.copyTerm(TriangleProperty.SideB.ordinal(), cells.getTerm(SolidProperty.LateralEdge.ordinal()));
            table.copyTerm(TriangleProperty.HeightA.ordinal(), cells.getTerm(SolidProperty.LateralHeight.ordinal()));
            table.copyTerm(TriangleProperty.Area.ordinal(), cells.getTerm(SolidProperty.FaceArea.ordinal()));
            table.copyTerm(TriangleProperty.Alpha.ordinal(), cells.getTerm(SolidProperty.AngleLateralEdges.ordinal()));
            table.copyTerm(TriangleProperty.Beta.ordinal(), cells.getTerm(SolidProperty.AngleBaseAndLateralEdges.ordinal()));

            lateralFaceTriangle = new TriangleSolver(ShapeType.IsoscelesTriangle, table);
            lateralFaceTriangle.setHelperRule(ShapeType.TriangularPyramid);
            lateralFaceTriangle.setRule(SolutionMethod.TriangularPyramidFaceIsoscelesHalfTriangle);
        } else
        {
            lateralFaceTriangle.clear();
        }
    }

    /**
     * Uses the default triangle formulas with six pyramid terms bound. As an EquilateralTriangle,
     * a single known value fixes the whole base, which is why solveBaseTriangle evaluates only one
     * source.
     */
    private void rebuildBaseTriangle()
    {
        if (baseTriangle == null)
        {
            TermTable table = TriangleFormulas.defaultFormulas();
            table.copyTerm(TriangleProperty.SideA.ordinal(), cells.getTerm(SolidProperty.SideLength.ordinal()));
            table.copyTerm(TriangleProperty.HeightA.ordinal(), cells.getTerm(SolidProperty.BaseHeight.ordinal()));
            table.copyTerm(TriangleProperty.Area.ordinal(), cells.getTerm(SolidProperty.BaseArea.ordinal()));
            table.copyTerm(TriangleProperty.Circumradius.ordinal(), cells.getTerm(SolidProperty.BaseHeightTwoThirds.ordinal()));
            table.copyTerm(TriangleProperty.Inradius.ordinal(), cells.getTerm(SolidProperty.BaseHeightOneThird.ordinal()));
            table.copyTerm(TriangleProperty.Perimeter.ordinal(), cells.getTerm(SolidProperty.BasePerimeter.ordinal()));

            baseTriangle = new TriangleSolver(ShapeType.EquilateralTriangle, table);
        } else
        {
            baseTriangle.clear();
        }
    }

    /**
     * Decides whether a property can be computed from the ordinals in given. If it can, the
     * property is computed at once through the matching solve or derive method, and the method
     * returns true. A property already in given is never recomputed. Within each case the branches
     * are tried top to bottom and the first known pair wins, so reordering them changes which
     * route, and which worked steps, the user sees. Cases that end in break fall through to the
     * final false.
     */
    private boolean isDerivable(SolidProperty property, ArrayList<Integer> given)
    {
        // ordinal() is boxed to Integer, so ArrayList.contains compares it by value against the
        // stored ordinals.
        if (given.contains((int) property.ordinal()))
        {
            return false;
        }

        switch (property)
        {
            // The side is tried first from any single base value, because one value fixes an
            // equilateral base. Next come the routes that need two lateral-face values, and last
            // the route from volume plus height.
            case SideLength:
                if (given.contains((int) SolidProperty.BasePerimeter.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BasePerimeter);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeight.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseHeight);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightOneThird.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseHeightOneThird);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightTwoThirds.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseHeightTwoThirds);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseArea.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseArea);
                    return true;
                } else if (given.contains((int) SolidProperty.FaceArea.ordinal()) && given.contains((int) SolidProperty.LateralHeight.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralHeight, SolidProperty.FaceArea);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.LateralHeight.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralHeight, SolidProperty.LateralEdge);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.AngleBaseAndLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.AngleBaseAndLateralEdges, SolidProperty.LateralEdge);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.AngleLateralEdges, SolidProperty.LateralEdge);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralHeight.ordinal()) && given.contains((int) SolidProperty.AngleBaseAndLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.AngleBaseAndLateralEdges, SolidProperty.LateralHeight);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralHeight.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.AngleLateralEdges, SolidProperty.LateralHeight);
                    return true;
                } else if (given.contains((int) SolidProperty.Volume.ordinal()) && given.contains((int) SolidProperty.Height.ordinal()))
                {
                    solveVolume(property, SolidProperty.Height);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.FaceArea.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.FaceArea, SolidProperty.LateralEdge);
                    return true;
                } else if (given.contains((int) SolidProperty.AngleLateralEdges.ordinal()) && given.contains((int) SolidProperty.FaceArea.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.FaceArea, SolidProperty.AngleLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.AngleBaseAndLateralEdges.ordinal()) && given.contains((int) SolidProperty.FaceArea.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.FaceArea, SolidProperty.AngleBaseAndLateralEdges);
                    return true;
                }
                break;
            // The height comes from the volume, from the cross-section (Acs = H·h/2), or from
            // either right triangle, where h is a leg, so any two of the other leg, the hypotenuse
            // and the base angle are enough. With Acs = 6 and H = 3, h = 2·6/3 = 4.
            case Height:
                if (given.contains((int) SolidProperty.Volume.ordinal()) && given.contains((int) SolidProperty.SideLength.ordinal()))
                {
                    solveVolume(property, SolidProperty.SideLength);
                    return true;
                } else if (given.contains((int) SolidProperty.Volume.ordinal()) && given.contains((int) SolidProperty.BaseArea.ordinal()))
                {
                    solveVolume(property, SolidProperty.BaseArea);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeight.ordinal()) && given.contains((int) SolidProperty.AreaCrossSection.ordinal()))
                {
                    solveCrossSectionTriangle(property, SolidProperty.AreaCrossSection, SolidProperty.BaseHeight);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeight.ordinal()) && given.contains((int) SolidProperty.AreaCrossSection.ordinal()))
                {
                    solveCrossSectionTriangle(property, SolidProperty.AreaCrossSection, SolidProperty.BaseHeight);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralHeight.ordinal()) && given.contains((int) SolidProperty.BaseHeightOneThird.ordinal()))
                {
                    solveOneThirdsPyramid(property, SolidProperty.BaseHeightOneThird, SolidProperty.LateralHeight);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.BaseHeightTwoThirds.ordinal()))
                {
                    solveTwoThirdsPyramid(property, SolidProperty.BaseHeightTwoThirds, SolidProperty.LateralEdge);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralHeight.ordinal()) && given.contains((int) SolidProperty.AngleLateralHeightAndBase.ordinal()))
                {
                    solveOneThirdsPyramid(property, SolidProperty.LateralHeight, SolidProperty.AngleLateralHeightAndBase);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightOneThird.ordinal()) && given.contains((int) SolidProperty.AngleLateralHeightAndBase.ordinal()))
                {
                    solveOneThirdsPyramid(property, SolidProperty.BaseHeightOneThird, SolidProperty.AngleLateralHeightAndBase);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdgeAndBase.ordinal()))
                {
                    solveTwoThirdsPyramid(property, SolidProperty.LateralEdge, SolidProperty.AngleLateralEdgeAndBase);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightTwoThirds.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdgeAndBase.ordinal()))
                {
                    solveTwoThirdsPyramid(property, SolidProperty.BaseHeightTwoThirds, SolidProperty.AngleLateralEdgeAndBase);
                    return true;
                }
                return false;
            // The total surface area needs both the base and face areas, since Pc = B + 3F.
            case Area:
                if (given.contains((int) SolidProperty.FaceArea.ordinal()) && given.contains((int) SolidProperty.BaseArea.ordinal()))
                {
                    deriveArea();
                    return true;
                }
                break;
            // V = B·h/3 from the base area, or V = a²·√3·h/12 from the side; both need the height.
            case Volume:
                if (given.contains((int) SolidProperty.BaseArea.ordinal()) && given.contains((int) SolidProperty.Height.ordinal()))
                {
                    computeVolume(SolidProperty.BaseArea);
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.Height.ordinal()))
                {
                    computeVolume(SolidProperty.SideLength);
                    return true;
                }
                break;
            // From the total and base areas, F = (Pc − B)/3. Otherwise any two lateral-face values
            // go through the face solver.
            case FaceArea:
                if (given.contains((int) SolidProperty.Area.ordinal()) && given.contains((int) SolidProperty.BaseArea.ordinal()))
                {
                    deriveFaceArea();
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.LateralHeight.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.SideLength, SolidProperty.LateralHeight);
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.LateralEdge.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.SideLength, SolidProperty.LateralEdge);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralHeight.ordinal()) && given.contains((int) SolidProperty.LateralEdge.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralHeight, SolidProperty.LateralEdge);
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.SideLength, SolidProperty.AngleLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.AngleBaseAndLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.SideLength, SolidProperty.AngleBaseAndLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralHeight.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralHeight, SolidProperty.AngleLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralHeight.ordinal()) && given.contains((int) SolidProperty.AngleBaseAndLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralHeight, SolidProperty.AngleBaseAndLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralEdge, SolidProperty.AngleLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.AngleBaseAndLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralEdge, SolidProperty.AngleBaseAndLateralEdges);
                    return true;
                }
                break;
            // Among single base values, only the side, base height and perimeter are checked here.
            // The inradius and circumradius reach the base area on a later pass through
            // SideLength, which recalculateAll checks first.
            case BaseArea:
                if (given.contains((int) SolidProperty.SideLength.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.SideLength);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeight.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseHeight);
                    return true;
                } else if (given.contains((int) SolidProperty.BasePerimeter.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BasePerimeter);
                    return true;
                } else if (given.contains((int) SolidProperty.Volume.ordinal()) && given.contains((int) SolidProperty.Height.ordinal()))
                {
                    solveVolume(SolidProperty.BaseArea, SolidProperty.Height);
                    return true;
                } else if (given.contains((int) SolidProperty.Area.ordinal()) && given.contains((int) SolidProperty.FaceArea.ordinal()))
                {
                    deriveBaseArea();
                    return true;
                }
                return false;
            // Any single base value fixes the base height. Otherwise the cross-section area with
            // the pyramid height gives H = 2·Acs/h.
            case BaseHeight:
                if (given.contains((int) SolidProperty.SideLength.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.SideLength);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightOneThird.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseHeightOneThird);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightTwoThirds.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseHeightTwoThirds);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseArea.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseArea);
                    return true;
                } else if (given.contains((int) SolidProperty.BasePerimeter.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BasePerimeter);
                    return true;
                } else if (given.contains((int) SolidProperty.AreaCrossSection.ordinal()) && given.contains((int) SolidProperty.Height.ordinal()))
                {
                    solveCrossSectionTriangle(property, SolidProperty.Height, SolidProperty.AreaCrossSection);
                    return true;
                }
                return false;
            // The perimeter is 3a, so only base values lead to it.
            case BasePerimeter:
                if (given.contains((int) SolidProperty.SideLength.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.SideLength);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeight.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseHeight);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightOneThird.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseHeightOneThird);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightTwoThirds.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseHeightTwoThirds);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseArea.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseArea);
                    return true;
                }
                return false;
            // The base values come first, then the one-thirds right triangle from any two of h,
            // the lateral height and its angle.
            case BaseHeightOneThird:
                if (given.contains((int) SolidProperty.SideLength.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.SideLength);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeight.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseHeight);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightTwoThirds.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseHeightTwoThirds);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseArea.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseArea);
                    return true;
                } else if (given.contains((int) SolidProperty.BasePerimeter.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BasePerimeter);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralHeight.ordinal()) && given.contains((int) SolidProperty.Height.ordinal()))
                {
                    solveOneThirdsPyramid(property, SolidProperty.Height, SolidProperty.LateralHeight);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralHeight.ordinal()) && given.contains((int) SolidProperty.AngleLateralHeightAndBase.ordinal()))
                {
                    solveOneThirdsPyramid(property, SolidProperty.LateralHeight, SolidProperty.AngleLateralHeightAndBase);
                    return true;
                } else if (given.contains((int) SolidProperty.Height.ordinal()) && given.contains((int) SolidProperty.AngleLateralHeightAndBase.ordinal()))
                {
                    solveOneThirdsPyramid(property, SolidProperty.Height, SolidProperty.AngleLateralHeightAndBase);
                    return true;
                }
                return false;
            // Mirror of the previous case for the circumradius, using the two-thirds triangle with
            // the lateral edge and its angle.
            case BaseHeightTwoThirds:
                if (given.contains((int) SolidProperty.SideLength.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.SideLength);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightOneThird.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseHeightOneThird);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeight.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseHeight);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseArea.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BaseArea);
                    return true;
                } else if (given.contains((int) SolidProperty.BasePerimeter.ordinal()))
                {
                    solveBaseTriangle(property, SolidProperty.BasePerimeter);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.Height.ordinal()))
                {
                    solveTwoThirdsPyramid(property, SolidProperty.Height, SolidProperty.LateralEdge);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdgeAndBase.ordinal()))
                {
                    solveTwoThirdsPyramid(property, SolidProperty.LateralEdge, SolidProperty.AngleLateralEdgeAndBase);
                    return true;
                } else if (given.contains((int) SolidProperty.Height.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdgeAndBase.ordinal()))
                {
                    solveTwoThirdsPyramid(property, SolidProperty.Height, SolidProperty.AngleLateralEdgeAndBase);
                    return true;
                }
                return false;
            // The lateral height comes from the face (side with area, side with edge, or a length
            // with a face angle) or from the one-thirds right triangle. Side 6 and edge 5 give hl
            // = √(25 − 9) = 4.
            case LateralHeight:
                if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.FaceArea.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.FaceArea, SolidProperty.SideLength);
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.LateralEdge.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralEdge, SolidProperty.SideLength);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightOneThird.ordinal()) && given.contains((int) SolidProperty.Height.ordinal()))
                {
                    solveOneThirdsPyramid(property, SolidProperty.Height, SolidProperty.BaseHeightOneThird);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightOneThird.ordinal()) && given.contains((int) SolidProperty.AngleLateralHeightAndBase.ordinal()))
                {
                    solveOneThirdsPyramid(property, SolidProperty.BaseHeightOneThird, SolidProperty.AngleLateralHeightAndBase);
                    return true;
                } else if (given.contains((int) SolidProperty.Height.ordinal()) && given.contains((int) SolidProperty.AngleLateralHeightAndBase.ordinal()))
                {
                    solveOneThirdsPyramid(property, SolidProperty.Height, SolidProperty.AngleLateralHeightAndBase);
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.AngleBaseAndLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.SideLength, SolidProperty.AngleBaseAndLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.SideLength, SolidProperty.AngleLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.AngleBaseAndLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralEdge, SolidProperty.AngleBaseAndLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralEdge, SolidProperty.AngleLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.FaceArea.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.FaceArea, SolidProperty.LateralEdge);
                    return true;
                }
                return false;
            // The lateral edge comes from the face (a length with the lateral height, a face angle
            // or the face area) or from the two-thirds right triangle.
            case LateralEdge:
                if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.LateralHeight.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralHeight, SolidProperty.SideLength);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightTwoThirds.ordinal()) && given.contains((int) SolidProperty.Height.ordinal()))
                {
                    solveTwoThirdsPyramid(property, SolidProperty.Height, SolidProperty.BaseHeightTwoThirds);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightTwoThirds.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdgeAndBase.ordinal()))
                {
                    solveTwoThirdsPyramid(property, SolidProperty.BaseHeightTwoThirds, SolidProperty.AngleLateralEdgeAndBase);
                    return true;
                } else if (given.contains((int) SolidProperty.Height.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdgeAndBase.ordinal()))
                {
                    solveTwoThirdsPyramid(property, SolidProperty.Height, SolidProperty.AngleLateralEdgeAndBase);
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.AngleBaseAndLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.SideLength, SolidProperty.AngleBaseAndLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.SideLength, SolidProperty.AngleLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralHeight.ordinal()) && given.contains((int) SolidProperty.AngleBaseAndLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralHeight, SolidProperty.AngleBaseAndLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralHeight.ordinal()) && given.contains((int) SolidProperty.AngleLateralEdges.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralHeight, SolidProperty.AngleLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.FaceArea.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.FaceArea, SolidProperty.SideLength);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralHeight.ordinal()) && given.contains((int) SolidProperty.FaceArea.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.FaceArea, SolidProperty.LateralHeight);
                    return true;
                } else if (given.contains((int) SolidProperty.AngleLateralEdges.ordinal()) && given.contains((int) SolidProperty.FaceArea.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.FaceArea, SolidProperty.AngleLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.AngleBaseAndLateralEdges.ordinal()) && given.contains((int) SolidProperty.FaceArea.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.FaceArea, SolidProperty.AngleBaseAndLateralEdges);
                    return true;
                }
                return false;
            // Only the two-thirds right triangle yields this angle here. Converting from the other
            // base angle is done after the loop by deriveAngle.
            case AngleLateralEdgeAndBase:
                if (given.contains((int) SolidProperty.BaseHeightTwoThirds.ordinal()) && given.contains((int) SolidProperty.LateralEdge.ordinal()))
                {
                    solveTwoThirdsPyramid(property, SolidProperty.BaseHeightTwoThirds, SolidProperty.LateralEdge);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightTwoThirds.ordinal()) && given.contains((int) SolidProperty.Height.ordinal()))
                {
                    solveTwoThirdsPyramid(property, SolidProperty.BaseHeightTwoThirds, SolidProperty.Height);
                    return true;
                } else if (given.contains((int) SolidProperty.Height.ordinal()) && given.contains((int) SolidProperty.LateralEdge.ordinal()))
                {
                    solveTwoThirdsPyramid(property, SolidProperty.Height, SolidProperty.LateralEdge);
                    return true;
                }
                return false;
            // The two face angles determine each other (apex + 2·base = 180), so one given face
            // angle is enough; otherwise two face lengths are needed.
            case AngleBaseAndLateralEdges:
                if (given.contains((int) SolidProperty.AngleLateralEdges.ordinal()))
                {
                    solveLateralFaceAngle(property, SolidProperty.AngleLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.LateralEdge.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralEdge, SolidProperty.SideLength);
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.LateralHeight.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralHeight, SolidProperty.SideLength);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.LateralHeight.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralHeight, SolidProperty.LateralEdge);
                    return true;
                }
                return false;
            // Same routes as the base face angle, with the roles of the two angles swapped.
            case AngleLateralEdges:
                if (given.contains((int) SolidProperty.AngleBaseAndLateralEdges.ordinal()))
                {
                    solveLateralFaceAngle(property, SolidProperty.AngleBaseAndLateralEdges);
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.LateralEdge.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralEdge, SolidProperty.SideLength);
                    return true;
                } else if (given.contains((int) SolidProperty.SideLength.ordinal()) && given.contains((int) SolidProperty.LateralHeight.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralHeight, SolidProperty.SideLength);
                    return true;
                } else if (given.contains((int) SolidProperty.LateralEdge.ordinal()) && given.contains((int) SolidProperty.LateralHeight.ordinal()))
                {
                    solveLateralFace(property, SolidProperty.LateralHeight, SolidProperty.LateralEdge);
                    return true;
                }
                return false;
            // Mirror of the lateral-edge angle case, using the one-thirds triangle.
            case AngleLateralHeightAndBase:
                if (given.contains((int) SolidProperty.BaseHeightOneThird.ordinal()) && given.contains((int) SolidProperty.LateralHeight.ordinal()))
                {
                    solveOneThirdsPyramid(property, SolidProperty.BaseHeightOneThird, SolidProperty.LateralHeight);
                    return true;
                } else if (given.contains((int) SolidProperty.BaseHeightOneThird.ordinal()) && given.contains((int) SolidProperty.Height.ordinal()))
                {
                    solveOneThirdsPyramid(property, SolidProperty.BaseHeightOneThird, SolidProperty.Height);
                    return true;
                } else if (given.contains((int) SolidProperty.Height.ordinal()) && given.contains((int) SolidProperty.LateralHeight.ordinal()))
                {
                    solveOneThirdsPyramid(property, SolidProperty.Height, SolidProperty.LateralHeight);
                    return true;
                }
                return false;
            // Acs = H·h/2; H = 3 and h = 4 give 6.
            case AreaCrossSection:
                if (given.contains((int) SolidProperty.BaseHeight.ordinal()) && given.contains((int) SolidProperty.Height.ordinal()))
                {
                    solveCrossSectionTriangle(property, SolidProperty.Height, SolidProperty.BaseHeight);
                    return true;
                }
                return false;
        }
        // Reached by cases that break without a matching branch and by properties that have no
        // case of their own.
        return false;
    }

    @Override
    public String getName()
    {
        // Returns the same translated title as localizedTitle.
        return localizedTitle();
    }

    /**
     * Computes the volume from the height and either the side (when the argument is SideLength) or
     * the base area (any other argument). It records the general formula, the source values, the
     * substituted formula and the result. The parameter names the source, not the computed
     * property, which is always Volume. Nothing is recorded when the chosen base value or the
     * height is null.
     */
    public void computeVolume(SolidProperty target)
    {
        Numeric ba;

        if (target == SolidProperty.SideLength)
        {
            ba = getSideLength();

        } else
        {
            ba = getBaseArea();
        }

        if (ba == null || height == null)
        {
            return;
        }

        int out = SolidProperty.Volume.ordinal();
        // The section must be opened before any entry is added and is closed by endCalculation at
        // the end.
        beginCalculation(out);

        if (target == SolidProperty.SideLength)
        {
            getCalculations(out).addEntry(new MathEntry(formulaFactory.buildVolumeFromSideLength()));
            buildCalculations(out, new int[] {SolidProperty.Height.ordinal(), target.ordinal()});
            getCalculations(out).addEntry(new MathEntry(formulaFactory.buildVolumeFromSideLength(ba, height)));
            // V = a²·√3·h/12, with MathUtils.createSquareRoot(3, 1) as the √3 factor; a = 2 and h
            // = 3 give 4·√3·3/12 = √3.
            volume = Expression.multiply(Expression.multiply(Expression.power(ba, new Fraction(2)), MathUtils.createSquareRoot(3, 1)),
                    Expression.multiply(height, new Rational(1, 12)));
        } else
        {
            getCalculations(out).addEntry(new MathEntry(formulaFactory.buildVolumeFormula()));
            buildCalculations(out, new int[] {SolidProperty.Height.ordinal(), target.ordinal()});
            getCalculations(out).addEntry(new MathEntry(formulaFactory.buildVolumeFormula(ba, height)));
            // V = B·h/3; B = 6 and h = 5 give 10.
            volume = Expression.multiply(Expression.multiply(ba, new Rational(1, 3)), height);
        }

        // Shows the result with the volume label; the value has already been stored in the field.
        getCalculations(out).addEntry(new MathEntry(formulaFactory.formatTermWithArg(out, volume)));
        super.endCalculation(out);
    }

    @Override
    public Numeric getCellContent(int out)
    {
        // out must be a valid SolidProperty ordinal, or values()[out] throws. BasePerimeter and
        // Area are read through the base class instead of a field here.
        SolidProperty operation = SolidProperty.values()[out];

        switch (operation)
        {
            case SideLength:
                return getSideLength();
            case BaseArea:
                return getBaseArea();
            case BaseHeight:
                return getBaseHeight();
            case BaseHeightOneThird:
                return getBaseHeightOneThird();
            case BaseHeightTwoThirds:
                return getBaseHeightTwoThirds();
            case BasePerimeter:
                return getPrevious();
            case Height:
                return getHeight();
            case Area:
                return getNext();
            case Volume:
                return getVolume();
            case FaceArea:
                return getFaceArea();
            case LateralHeight:
                return getLateralHeight();
            case LateralEdge:
                return getLateralEdge();
            case AngleLateralEdgeAndBase:
                return getAngleLateralEdgeAndBase();
            case AngleBaseAndLateralEdges:
                return getAngleBaseAndLateralEdges();
            case AngleLateralEdges:
                return getAngleLateralEdges();
            case AreaCrossSection:
                return getAreaCrossSection();
            case AngleLateralHeightAndBase:
                return getAngleLateralHeightAndBase();
        }

        return null;
    }

    @Override
    public ErrorLog evaluate(int out, Numeric result)
    {
        // Takes a value for one property. refreshCell and replaceCell update the cell first, and
        // only if replaceCell's log does not report failure is the value stored through the
        // matching setter, which sends a change notice. On failure that log is returned; on
        // success the method returns null, so callers must read null as success.
        SolidProperty property = SolidProperty.values()[out];
        refreshCell(out);
        ErrorLog failedLog = replaceCell(out, result);

        if (failedLog.isFailed())
        {
            return failedLog;
        }

        switch (property)
        {
            case SideLength:
                setSideLength(result);
                break;
            case BaseArea:
                setBaseArea(result);
                break;
            case BaseHeight:
                setBaseHeight(result);
                break;
            case BaseHeightOneThird:
                setBaseHeightOneThird(result);
                break;
            case BaseHeightTwoThirds:
                setBaseHeightTwoThirds(result);
                break;
            case BasePerimeter:
                // BasePerimeter goes through setSelected and Area through setCurrent, the
                // overrides further down that wrap the base-class storage.
                setSelected(result);
                break;
            case Height:
                setHeight(result);
                break;
            case Area:
                setCurrent(result);
                break;
            case FaceArea:
                setFaceArea(result);
                break;
            case Volume:
                setVolume(result);
                break;
            case LateralHeight:
                setLateralHeight(result);
                break;
            case LateralEdge:
                setLateralEdge(result);
                break;
            case AngleLateralEdgeAndBase:
                setAngleLateralEdgeAndBase(result);
                break;
            case AngleBaseAndLateralEdges:
                setAngleBaseAndLateralEdges(result);
                break;
            case AngleLateralEdges:
                setAngleLateralEdges(result);
                break;
            case AngleLateralHeightAndBase:
                setAngleLateralHeightAndBase(result);
                break;
            case AreaCrossSection:
                setAreaCrossSection(result);
                break;
        }

        return null;
    }

    public Numeric getAngleBaseAndLateralEdges()
    {
        return angleBaseAndLateralEdges;
    }

    @Override
    public void setCellContent(int out, Numeric result)
    {
        // Stores a value without a change notice, unlike the setX methods. The solve and derive
        // methods use it, so storing a derived value sends no notification. BasePerimeter is
        // written to the base field first and Area to second, matching the getters used by
        // getCellContent.
        SolidProperty property = SolidProperty.values()[out];

        switch (property)
        {
            case SideLength:
                sideLength = result;
                break;
            case BaseArea:
                baseArea = result;
                break;
            case BaseHeight:
                baseHeight = result;
                break;
            case BaseHeightOneThird:
                baseHeightOneThird = result;
                break;
            case BaseHeightTwoThirds:
                baseHeightTwoThirds = result;
                break;
            case BasePerimeter:
                first = result;
                break;
            case Height:
                height = result;
                break;
            case Area:
                second = result;
                break;
            case Volume:
                volume = result;
                break;
            case FaceArea:
                faceArea = result;
                break;
            case LateralHeight:
                lateralHeight = result;
                break;
            case LateralEdge:
                lateralEdge = result;
                break;
            case AngleLateralEdgeAndBase:
                angleLateralEdgeAndBase = result;
                break;
            case AngleBaseAndLateralEdges:
                angleBaseAndLateralEdges = result;
                break;
            case AngleLateralEdges:
                angleLateralEdges = result;
                break;
            case AngleLateralHeightAndBase:
                angleLateralHeightAndBase = result;
                break;
            case AreaCrossSection:
                areaCrossSection = result;
                break;
        }
    }

    public Numeric getAngleLateralEdgeAndBase()
    {
        return angleLateralEdgeAndBase;
    }

    public Numeric getAngleLateralEdges()
    {
        return angleLateralEdges;
    }

    public Numeric getAngleLateralHeightAndBase()
    {
        return angleLateralHeightAndBase;
    }

    public Numeric getAreaCrossSection()
    {
        return areaCrossSection;
    }

    public Numeric getBaseArea()
    {
        return baseArea;
    }

    public Numeric getBaseHeight()
    {
        return baseHeight;
    }

    public Numeric getBaseHeightOneThird()
    {
        return baseHeightOneThird;
    }

    public Numeric getBaseHeightTwoThirds()
    {
        return baseHeightTwoThirds;
    }

    public Numeric getFaceArea()
    {
        return faceArea;
    }

    public Numeric getHeight()
    {
        return height;
    }

    public Numeric getLateralEdge()
    {
        return lateralEdge;
    }

    public Numeric getLateralHeight()
    {
        return lateralHeight;
    }

    public Numeric getSideLength()
    {
        return sideLength;
    }

    public Numeric getVolume()
    {
        return volume;
    }

    public void setAngleBaseAndLateralEdges(Numeric result)
    {
        // Keeps the old value for the notice. As in every angle setter here and in deriveAngle, a
        // non-null value is marked with setNegative(true) before listeners get the new and old
        // values.
        Numeric old = angleBaseAndLateralEdges;
        angleBaseAndLateralEdges = result;

        if (result != null)
        {
            result.setNegative(true);
        }

        notifyCellChanged(SolidProperty.AngleBaseAndLateralEdges.ordinal(), angleBaseAndLateralEdges, old);
    }

    public void setAngleLateralEdgeAndBase(Numeric result)
    {
        // Same pattern as the other angle setters: store, mark a non-null value with
        // setNegative(true), then notify with the old value.
        Numeric old = angleLateralEdgeAndBase;
        angleLateralEdgeAndBase = result;

        if (result != null)
        {
            result.setNegative(true);
        }

        notifyCellChanged(SolidProperty.AngleLateralEdgeAndBase.ordinal(), angleLateralEdgeAndBase, old);
    }

    @Override
    public void clear()
    {
        // Resets every field-held value. BasePerimeter and Area are not touched here; whatever the
        // base class holds is left to super.clear(). The sub-solvers are also kept and are reset
        // in recalculateAll instead.
        sideLength = null;
        height = null;
        volume = null;
        faceArea = null;
        baseArea = null;
        baseHeight = null;
        baseHeightOneThird = null;
        baseHeightTwoThirds = null;
        lateralHeight = null;
        lateralEdge = null;
        angleLateralEdgeAndBase = null;
        angleBaseAndLateralEdges = null;
        angleLateralEdges = null;
        areaCrossSection = null;
        angleLateralHeightAndBase = null;

        super.clear();
    }

    public void setAngleLateralEdges(Numeric result)
    {
        // Apex-angle setter; same steps as the other angle setters.
        Numeric old = angleLateralEdges;
        angleLateralEdges = result;

        if (result != null)
        {
            result.setNegative(true);
        }

        notifyCellChanged(SolidProperty.AngleLateralEdges.ordinal(), angleLateralEdges, old);
    }

    public void setAngleLateralHeightAndBase(Numeric result)
    {
        // Lateral-height angle setter; same steps as the other angle setters.
        Numeric old = angleLateralHeightAndBase;
        angleLateralHeightAndBase = result;

        if (result != null)
        {
            result.setNegative(true);
        }

        notifyCellChanged(SolidProperty.AngleLateralHeightAndBase.ordinal(), angleLateralHeightAndBase, old);
    }

    public void setAreaCrossSection(Numeric result)
    {
        // Not an angle, so there is no setNegative call; it only stores the value and notifies.
        Numeric old = areaCrossSection;
        areaCrossSection = result;
        notifyCellChanged(SolidProperty.AreaCrossSection.ordinal(), areaCrossSection, old);
    }

    @Override
    protected void recalculateAll()
    {
        // Rebuilds all derived values from the inputs. After onReset, a previously derived base
        // angle is dropped when the other base angle is an input, so the derived one is recomputed
        // and cannot contradict the input. given starts as inputs plus outputs, and the loop calls
        // isDerivable for every property in a fixed order, adding each success to outputs, until a
        // full pass adds nothing.
        onReset();
        // a given base angle takes precedence over the other base angle computed earlier
        if (inputs.contains(SolidProperty.AngleLateralHeightAndBase.ordinal()) &&
                outputs.contains(SolidProperty.AngleLateralEdgeAndBase.ordinal()))
        {
            outputs.remove((Integer) SolidProperty.AngleLateralEdgeAndBase.ordinal());
        } else
        {
            if (inputs.contains(SolidProperty.AngleLateralEdgeAndBase.ordinal()) &&
                    outputs.contains(SolidProperty.AngleLateralHeightAndBase.ordinal()))
            {
                outputs.remove((Integer) SolidProperty.AngleLateralHeightAndBase.ordinal());
            }
        }

        // Cloning keeps given separate from the base-class lists; the unchecked casts are needed
        // because clone() returns Object.
        ArrayList<Integer> given = (ArrayList<Integer>) inputs.clone();
        given.addAll((ArrayList<Integer>) outputs.clone());
        boolean modification = false;

        // Dropping the sub-solvers makes each rebuild method create a new table from the current
        // cell terms the first time it is called in this run.
        baseTriangle = null;
        crossSectionTriangle = null;
        oneThirdsTriangle = null;
        twoThirdsTriangle = null;
        lateralFaceTriangle = null;

        // Terminates because a property, once merged into given, makes isDerivable return false.
        // So each pass that sets modification adds a property the next pass treats as known, and
        // there are finitely many properties, given that addOutput places the ordinal in outputs.
        do
        {
            modification = false;

            // The side is checked first, then the base quantities, lateral lengths, height, areas,
            // volume and angles. A value derived earlier in a pass is already stored in its cell,
            // but counts as known to isDerivable only after the merge at the end of the pass.
            if (isDerivable(SolidProperty.SideLength, given))
            {
                addOutput(SolidProperty.SideLength.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.BaseArea, given))
            {
                addOutput(SolidProperty.BaseArea.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.BaseHeight, given))
            {
                addOutput(SolidProperty.BaseHeight.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.BaseHeightOneThird, given))
            {
                addOutput(SolidProperty.BaseHeightOneThird.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.BaseHeightTwoThirds, given))
            {
                addOutput(SolidProperty.BaseHeightTwoThirds.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.BasePerimeter, given))
            {
                addOutput(SolidProperty.BasePerimeter.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.LateralEdge, given))
            {
                addOutput(SolidProperty.LateralEdge.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.LateralHeight, given))
            {
                addOutput(SolidProperty.LateralHeight.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.Height, given))
            {
                addOutput(SolidProperty.Height.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.Area, given))
            {
                addOutput(SolidProperty.Area.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.Volume, given))
            {
                addOutput(SolidProperty.Volume.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.FaceArea, given))
            {
                addOutput(SolidProperty.FaceArea.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.AreaCrossSection, given))
            {
                addOutput(SolidProperty.AreaCrossSection.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.AngleLateralEdgeAndBase, given))
            {
                addOutput(SolidProperty.AngleLateralEdgeAndBase.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.AngleBaseAndLateralEdges, given))
            {
                addOutput(SolidProperty.AngleBaseAndLateralEdges.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.AngleLateralEdges, given))
            {
                addOutput(SolidProperty.AngleLateralEdges.ordinal());
                modification = true;
            }

            if (isDerivable(SolidProperty.AngleLateralHeightAndBase, given))
            {
                addOutput(SolidProperty.AngleLateralHeightAndBase.ordinal());
                modification = true;
            }

            // Ordinals repeat in given across passes; only contains is used on it, so the repeats
            // change no result.
            given.addAll((ArrayList<Integer>) outputs.clone());

        } while (modification);

        // If a base angle is an input and the other angle was not derived in the loop, the other
        // one is computed through the tangent relation in deriveAngle and marked as an output.
        // Only one of the two branches runs.
        if (inputs.contains(SolidProperty.AngleLateralHeightAndBase.ordinal()) &&
                !outputs.contains(SolidProperty.AngleLateralEdgeAndBase.ordinal()))
        {
            deriveAngle(SolidProperty.AngleLateralEdgeAndBase);
            addOutput(SolidProperty.AngleLateralEdgeAndBase.ordinal());
        } else if (inputs.contains(SolidProperty.AngleLateralEdgeAndBase.ordinal()) &&
                !outputs.contains(SolidProperty.AngleLateralHeightAndBase.ordinal()))
        {
            deriveAngle(SolidProperty.AngleLateralHeightAndBase);
            addOutput(SolidProperty.AngleLateralHeightAndBase.ordinal());
        }
    }

    public void setBaseArea(Numeric result)
    {
        // The plain setters store the value and report it, together with the previous one, through
        // notifyCellChanged under the SolidProperty ordinal.
        Numeric old = baseArea;
        baseArea = result;
        notifyCellChanged(SolidProperty.BaseArea.ordinal(), baseArea, old);
    }

    public void setBaseHeight(Numeric result)
    {
        Numeric old = baseHeight;
        baseHeight = result;
        notifyCellChanged(SolidProperty.BaseHeight.ordinal(), baseHeight, old);
    }

    @Override
    public void setSelected(Numeric result)
    {
        // The base class holds the perimeter, so the old value is read through getPrevious before
        // super.setSelected stores the new one; the notice then carries both.
        Numeric old = getPrevious();
        super.setSelected(result);
        notifyCellChanged(SolidProperty.BasePerimeter.ordinal(), getPrevious(), old);
    }

    public void setBaseHeightOneThird(Numeric result)
    {
        Numeric old = baseHeightOneThird;
        baseHeightOneThird = result;
        notifyCellChanged(SolidProperty.BaseHeightOneThird.ordinal(), baseHeightOneThird, old);
    }

    public void setBaseHeightTwoThirds(Numeric result)
    {
        Numeric old = baseHeightTwoThirds;
        baseHeightTwoThirds = result;
        notifyCellChanged(SolidProperty.BaseHeightTwoThirds.ordinal(), baseHeightTwoThirds, old);
    }

    @Override
    public ShapeType getResult()
    {
        // Identifies this solver's shape; the right-triangle and cross-section sub-solvers use it
        // as their helper rule.
        return ShapeType.TriangularPyramid;
    }

    public void setFaceArea(Numeric result)
    {
        Numeric old = faceArea;
        faceArea = result;
        notifyCellChanged(SolidProperty.FaceArea.ordinal(), faceArea, old);
    }

    @Override
    public void setCurrent(Numeric result)
    {
        // Area counterpart of setSelected: the old total area is read through getNext before
        // super.setCurrent and reported with the new one.
        Numeric old = getNext();
        super.setCurrent(result);
        notifyCellChanged(SolidProperty.Area.ordinal(), getNext(), old);
    }

    public void setHeight(Numeric result)
    {
        Numeric old = height;
        height = result;
        notifyCellChanged(SolidProperty.Height.ordinal(), height, old);
    }

    @Override
    protected ErrorLog computeResult(int out, Numeric result)
    {
        // Checks a proposed value for property out against the values already known, without
        // storing it. It builds Bounds around the value, rejects NaN and infinity with an error,
        // and for each property narrows the lower or upper bound, either from geometric
        // inequalities or by asking temporary TriangleSolver instances, filled with the known
        // values, to bound the matching triangle slot. The final bounds go to checkRange with the
        // log. A null result yields an empty log.
        SolidProperty property = SolidProperty.values()[out];
        ErrorLog log = new ErrorLog(out, cells.termLabels(out));

        if (result != null)
        {
            Numeric aux;
            TriangleSolver rightTriangle;
            TriangleSolver sub;

            // Bounds starts from the proposed value. Each limit below is applied only when the
            // value breaks it and the current bound is not already tighter.
            Bounds bounds = new Bounds(result.getValue());

            if (Double.isNaN(bounds.getValue()) || Double.isInfinite(bounds.getValue()))
            {
                log.addMessage(new Message(Message.Severity.Error, Translator.translate("Niepoprawna wartość")));
                return log;
            }

            if (bounds.getValue() <= 0)
            {
                // A value of zero or less gets a lower bound of 0, so the reported range starts at
                // zero.
                bounds.setLowerBound(0);
                bounds.setHasLowerBound(true);
            }

            switch (property)
            {
                case SideLength:
                    if (lateralEdge != null || faceArea != null ||
                            angleBaseAndLateralEdges != null || angleLateralEdges != null ||
                            lateralHeight != null)
                    {
                        // With any face value known, an isosceles solver with both legs set to the
                        // lateral edge bounds the base side SideA. Null values are passed through
                        // as unknown.
                        sub = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        sub.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
                        sub.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
                        sub.setCellContent(TriangleProperty.HeightA.ordinal(), this.lateralHeight);
                        sub.setCellContent(TriangleProperty.Area.ordinal(), faceArea);
                        sub.setCellContent(TriangleProperty.Alpha.ordinal(), angleLateralEdges);
                        sub.setCellContent(TriangleProperty.Beta.ordinal(), angleBaseAndLateralEdges);
                        sub.applySideBounds(TriangleProperty.SideA, result, bounds);
                    }

                    if (lateralHeight != null)
                    {
                        // The face apothem must exceed the base inradius a·√3/6, so a < 2·√3·hl;
                        // hl = 3 caps a at about 10.39.
                        double limit = 2 * lateralHeight.getValue() * MathUtils.power(3, 0.5);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (lateralEdge != null)
                    {
                        // The lateral edge exceeds the circumradius a/√3, so a < √3·e; e = 4 caps
                        // a at about 6.93.
                        double limit = lateralEdge.getValue() * MathUtils.power(3, 0.5);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (faceArea != null)
                    {
                        // F = a·hl/2 together with hl > a·√3/6 gives a² < 4·√3·F; F = √3 gives a²
                        // < 12, so a < about 3.46.
                        double limit = MathUtils.power(4 * faceArea.getValue() * MathUtils.power(3, 0.5), 0.5);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (second != null)
                    {
                        // second holds the total area here. Pc = B + 3F > a²·√3/4 + a²·√3/4 =
                        // a²·√3/2, so a² < 2·√3·Pc/3.
                        double limit = MathUtils.power((2 * second.getValue() * MathUtils.power(3, 0.5)) / 3, 0.5);

                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }
                    break;
                case Height:
                    if (sideLength != null || areaCrossSection != null ||
                            angleLateralEdgeAndBase != null || angleLateralHeightAndBase != null ||
                            lateralEdge != null || lateralHeight != null)
                    {
                        // A general triangle holding the cross-section values bounds its altitude
                        // HeightA, which is the pyramid height.
                        sub = new TriangleSolver(ShapeType.Triangle);
                        sub.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
                        sub.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
                        sub.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
                        sub.setCellContent(TriangleProperty.Area.ordinal(), areaCrossSection);
                        sub.setCellContent(TriangleProperty.Beta.ordinal(), angleLateralHeightAndBase);
                        sub.setCellContent(TriangleProperty.Gamma.ordinal(), angleLateralEdgeAndBase);
                        sub.boundHeight(TriangleProperty.HeightA, result, bounds);
                    }

                    if (lateralHeight != null || angleLateralHeightAndBase != null || baseHeightOneThird != null)
                    {
                        // The one-thirds right triangle bounds h as leg SideB, because
                        // mapHeightRightTriangleSide maps Height to SideB.
                        rightTriangle = new TriangleSolver(ShapeType.RightTriangle);
                        rightTriangle.setCellContent(mapHeightRightTriangleSide(SolidProperty.LateralHeight).ordinal(),
                                this.lateralHeight);
                        rightTriangle.setCellContent(mapHeightRightTriangleSide(SolidProperty.BaseHeightOneThird).ordinal(), baseHeightOneThird);
                        rightTriangle.setCellContent(mapHeightRightTriangleSide(SolidProperty.AngleLateralHeightAndBase).ordinal(),
                                this.angleLateralHeightAndBase);
                        rightTriangle.applySideBounds(mapHeightRightTriangleSide(property), result, bounds);
                    }

                    if (lateralEdge != null || angleLateralEdgeAndBase != null || baseHeightTwoThirds != null)
                    {
                        // The two-thirds right triangle bounds h the same way, with the lateral
                        // edge as hypotenuse.
                        rightTriangle = new TriangleSolver(ShapeType.RightTriangle);
                        rightTriangle.setCellContent(mapTwoThirdsRightTriangleSide(SolidProperty.LateralEdge).ordinal(),
                                this.lateralEdge);
                        rightTriangle.setCellContent(mapTwoThirdsRightTriangleSide(SolidProperty.BaseHeightTwoThirds).ordinal(),
                                this.baseHeightTwoThirds);
                        rightTriangle.setCellContent(mapTwoThirdsRightTriangleSide(SolidProperty.AngleLateralEdgeAndBase).ordinal(),
                                this.angleLateralEdgeAndBase);
                        rightTriangle.applySideBounds(mapTwoThirdsRightTriangleSide(property), result, bounds);
                    }

                    break;
                case Area:
                    if (baseArea != null)
                    {
                        // 3F > B, so Pc = B + 3F > 2B; B = 5 requires more than 10.
                        double limit = 2 * baseArea.getValue();
                        if (MathUtils.isLessOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isLessOrEqual(bounds.getLowerBound(), limit))
                        {
                            bounds.setLowerBound(limit);
                            bounds.setHasLowerBound(true);
                        }
                    }

                    if (faceArea != null)
                    {
                        // Because B > 0 and B < 3F, 3F < Pc < 6F; F = 2 gives 6 < Pc < 12.
                        double limit = 3 * faceArea.getValue();
                        if (MathUtils.isLessOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isLessOrEqual(bounds.getLowerBound(), limit))
                        {
                            bounds.setLowerBound(limit);
                            bounds.setHasLowerBound(true);
                        }

                        limit = 6 * faceArea.getValue();
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (areaCrossSection != null)
                    {
                        // The total area must be at least three times the cross-section area.
                        double limit = 3 * areaCrossSection.getValue();
                        if (MathUtils.isLessOrEqual(bounds.getValue(), limit) && MathUtils.isLessOrEqual(bounds.getLowerBound(), limit))
                        {
                            bounds.setLowerBound(limit);
                            bounds.setHasLowerBound(true);
                        }
                    }
                    break;
                case FaceArea:
                    if (second != null)
                    {
                        // The total-area limits read for the face: Pc/6 < F < Pc/3; Pc = 12 gives
                        // 2 < F < 4.
                        double limit = second.getValue() / 6;
                        if (MathUtils.isLessOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isLessOrEqual(bounds.getLowerBound(), limit))
                        {
                            bounds.setLowerBound(limit);
                            bounds.setHasLowerBound(true);
                        }

                        limit = second.getValue() / 3;
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (areaCrossSection != null)
                    {
                        // The face area must exceed the cross-section area and a third of the base
                        // area.
                        double limit = areaCrossSection.getValue();
                        if (MathUtils.isLessOrEqual(bounds.getValue(), limit) && MathUtils.isLessOrEqual(bounds.getLowerBound(), limit))
                        {
                            bounds.setLowerBound(limit);
                            bounds.setHasLowerBound(true);
                        }
                    }

                    if (baseArea != null)
                    {
                        double limit = baseArea.getValue() / 3;
                        if (MathUtils.isLessOrEqual(bounds.getValue(), limit) && MathUtils.isLessOrEqual(bounds.getLowerBound(), limit))
                        {
                            bounds.setLowerBound(limit);
                            bounds.setHasLowerBound(true);
                        }
                    }

                    if (lateralEdge != null || sideLength != null || angleBaseAndLateralEdges != null ||
                            angleLateralEdges != null || lateralHeight != null)
                    {
                        // Whenever any face value is known, an isosceles solver filled with those
                        // values checks the area through createSolvedEntry.
                        sub = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        sub.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
                        sub.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
                        sub.setCellContent(TriangleProperty.HeightA.ordinal(), this.lateralHeight);
                        sub.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
                        sub.setCellContent(TriangleProperty.Alpha.ordinal(), angleLateralEdges);
                        sub.setCellContent(TriangleProperty.Beta.ordinal(), angleBaseAndLateralEdges);
                        sub.createSolvedEntry(TriangleProperty.Area.ordinal(), result, bounds);
                    }

                    break;
                case BaseArea:
                    if (faceArea != null)
                    {
                        // B < 3F and B < Pc/2: the same inequalities as above, read for the base.
                        double limit = 3 * faceArea.getValue();
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (second != null)
                    {
                        double limit = second.getValue() / 2;
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (lateralEdge != null)
                    {
                        // a < √3·e gives B = a²·√3/4 < 0.75·√3·e²; e = 2 caps B at about 5.20.
                        double limit = 0.75 * MathUtils.power(lateralEdge.getValue(), 2) *
                                MathUtils.power(3, 0.5);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (lateralHeight != null)
                    {
                        // a < 2·√3·hl gives B < 3·√3·hl²; hl = 1 caps B at about 5.20.
                        double limit = 3 * MathUtils.power(lateralHeight.getValue(), 2) *
                                MathUtils.power(3, 0.5);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }
                    break;
                case BaseHeight:
                    if (height != null || areaCrossSection != null ||
                            angleLateralEdgeAndBase != null || angleLateralHeightAndBase != null ||
                            lateralEdge != null || lateralHeight != null)
                    {
                        // The cross-section solver bounds side SideA, which is the base height.
                        sub = new TriangleSolver(ShapeType.Triangle);
                        sub.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
                        sub.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
                        sub.setCellContent(TriangleProperty.HeightA.ordinal(), height);
                        sub.setCellContent(TriangleProperty.Area.ordinal(), areaCrossSection);
                        sub.setCellContent(TriangleProperty.Beta.ordinal(), angleLateralHeightAndBase);
                        sub.setCellContent(TriangleProperty.Gamma.ordinal(), angleLateralEdgeAndBase);
                        sub.applySideBounds(TriangleProperty.SideA, result, bounds);
                    }

                    if (lateralHeight != null)
                    {
                        // H = a·√3/2, so the side limits become H < 3·hl here and H < 1.5·e below;
                        // hl = 2 caps H at 6.
                        double limit = 3 * lateralHeight.getValue();
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (lateralEdge != null)
                    {
                        double limit = 1.5 * lateralEdge.getValue();
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (faceArea != null)
                    {
                        // H² = 3a²/4, and a² < 4·√3·F gives H² < 3·√3·F.
                        double limit = MathUtils.power(3 * faceArea.getValue() * MathUtils.power(3, 0.5), 0.5);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (second != null)
                    {
                        // The cap on the base height from the total area is H < √(√3·Pc).
                        double limit = MathUtils.power(second.getValue() * MathUtils.power(3, 0.5), 0.5);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    break;
                case BaseHeightOneThird:
                    if (lateralHeight != null ||
                            angleLateralHeightAndBase != null ||
                            height != null)
                    {
                        // The inradius is leg SideA of the one-thirds triangle; the known lateral
                        // height, height and angle bound it there.
                        rightTriangle = new TriangleSolver(ShapeType.RightTriangle);
                        rightTriangle.setCellContent(mapHeightRightTriangleSide(SolidProperty.LateralHeight).ordinal(),
                                lateralHeight);
                        rightTriangle.setCellContent(mapHeightRightTriangleSide(SolidProperty.Height).ordinal(),
                                this.height);
                        rightTriangle.setCellContent(mapHeightRightTriangleSide(SolidProperty.AngleLateralHeightAndBase).ordinal(),
                                angleLateralHeightAndBase);
                        rightTriangle.applySideBounds(mapHeightRightTriangleSide(property), result, bounds);
                    }

                    if (lateralHeight != null)
                    {
                        // A leg is shorter than its hypotenuse, so r < hl. Also r = R/2 < e/2,
                        // which is the edge limit below.
                        double limit = lateralHeight.getValue();
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (lateralEdge != null)
                    {
                        double limit = 0.5 * lateralEdge.getValue();
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (faceArea != null)
                    {
                        // r = a·√3/6, so r² = a²/12, and a² < 4·√3·F gives r² < √3·F/3.
                        double limit = MathUtils.power((faceArea.getValue() * MathUtils.power(3, 0.5)) / 3, 0.5);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (second != null)
                    {
                        // One third of the base-height cap from the total area: r < √(√3·Pc/9).
                        double limit = MathUtils.power((second.getValue() * MathUtils.power(3, 0.5)) / 9, 0.5);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    break;
                case BaseHeightTwoThirds:
                    if (lateralEdge != null || angleLateralEdgeAndBase != null || height != null)
                    {
                        // The circumradius is leg SideA of the two-thirds triangle, with the
                        // lateral edge as hypotenuse.
                        rightTriangle = new TriangleSolver(ShapeType.RightTriangle);
                        rightTriangle.setCellContent(mapTwoThirdsRightTriangleSide(SolidProperty.LateralEdge).ordinal(),
                                lateralEdge);
                        rightTriangle.setCellContent(mapTwoThirdsRightTriangleSide(SolidProperty.Height).ordinal(),
                                this.height);
                        rightTriangle.setCellContent(mapTwoThirdsRightTriangleSide(SolidProperty.AngleLateralEdgeAndBase).ordinal(),
                                angleLateralEdgeAndBase);
                        rightTriangle.applySideBounds(mapTwoThirdsRightTriangleSide(property), result, bounds);
                    }

                    if (lateralHeight != null)
                    {
                        // R = 2r, so each one-thirds limit doubles: R < 2·hl, R < e (a leg below
                        // its hypotenuse), R² < 4·√3·F/3 and R² < 4·√3·Pc/9.
                        double limit = 2 * lateralHeight.getValue();
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (lateralEdge != null)
                    {
                        double limit = lateralEdge.getValue();
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (faceArea != null)
                    {
                        double limit = MathUtils.power(faceArea.getValue() * (4.0 / 3.0) * MathUtils.power(3, 0.5), 0.5);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (second != null)
                    {
                        double limit = MathUtils.power(second.getValue() * (4.0 / 9.0) * MathUtils.power(3, 0.5), 0.5);
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }
                    break;
                case BasePerimeter:
                    if (lateralEdge != null || faceArea != null ||
                            angleBaseAndLateralEdges != null || angleLateralEdges != null ||
                            lateralHeight != null)
                    {
                        // The perimeter is 3a, so the face solver bounds a third of the value as
                        // the side and the limits are then scaled back up.
                        sub = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        sub.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
                        sub.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
                        sub.setCellContent(TriangleProperty.HeightA.ordinal(), this.lateralHeight);
                        sub.setCellContent(TriangleProperty.Area.ordinal(), faceArea);
                        sub.setCellContent(TriangleProperty.Alpha.ordinal(), angleLateralEdges);
                        sub.setCellContent(TriangleProperty.Beta.ordinal(), angleBaseAndLateralEdges);

                        // bound one side (a third of the perimeter), then scale the limits back
                        aux = Expression.multiply(result, new Rational(1, 3));
                        // The solver sees the value as a side: a perimeter of 18 is checked as a =
                        // 6. The value is restored right after, so later checks work on perimeter
                        // scale.
                        bounds.setValue(aux.getValue());
                        sub.applySideBounds(TriangleProperty.SideA, aux, bounds);
                        bounds.setValue(result.getValue());
                        // Only an upper bound below Double.MAX_VALUE and a lower bound above 0 are
                        // tripled back to perimeter scale; any other bound is left as it is.
                        if (bounds.getUpperBound() < Double.MAX_VALUE)
                        {
                            bounds.setUpperBound(bounds.getUpperBound() * 3);
                        }

                        if (bounds.getLowerBound() > 0)
                        {
                            bounds.setLowerBound(bounds.getLowerBound() * 3);
                        }
                    }

                    if (lateralHeight != null)
                    {
                        // Every side cap from the SideLength case is multiplied by 3; here it is
                        // the one from the face apothem, 2·√3·hl·3.
                        double limit = 2 * lateralHeight.getValue() * MathUtils.power(3, 0.5) * 3;
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (lateralEdge != null)
                    {
                        double limit = lateralEdge.getValue() * MathUtils.power(3, 0.5) * 3;
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (faceArea != null)
                    {
                        double limit = MathUtils.power(4 * faceArea.getValue() * MathUtils.power(3, 0.5), 0.5) * 3;
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (second != null)
                    {
                        double limit = MathUtils.power((2 * second.getValue() * MathUtils.power(3, 0.5)) / 3, 0.5) * 3;
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }
                    break;
                case LateralHeight:
                    if (sideLength != null || areaCrossSection != null ||
                            angleLateralEdgeAndBase != null || angleLateralHeightAndBase != null ||
                            height != null || lateralEdge != null)
                    {
                        // The lateral height is side SideC of the cross-section, so that solver
                        // bounds it from the known section values.
                        sub = new TriangleSolver(ShapeType.Triangle);
                        sub.setCellContent(TriangleProperty.HeightA.ordinal(), height);
                        sub.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
                        sub.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
                        sub.setCellContent(TriangleProperty.Area.ordinal(), areaCrossSection);
                        sub.setCellContent(TriangleProperty.Beta.ordinal(), angleLateralHeightAndBase);
                        sub.setCellContent(TriangleProperty.Gamma.ordinal(), angleLateralEdgeAndBase);
                        sub.applySideBounds(TriangleProperty.SideC, result, bounds);
                    }

                    if (lateralEdge != null || faceArea != null || angleBaseAndLateralEdges != null ||
                            angleLateralEdges != null || sideLength != null)
                    {
                        // In the face triangle the lateral height is the altitude HeightA onto the
                        // base edge, so it is bounded with boundHeight rather than as a side.
                        sub = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        sub.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
                        sub.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
                        sub.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
                        sub.setCellContent(TriangleProperty.Area.ordinal(), faceArea);
                        sub.setCellContent(TriangleProperty.Alpha.ordinal(), angleLateralEdges);
                        sub.setCellContent(TriangleProperty.Beta.ordinal(), angleBaseAndLateralEdges);
                        sub.boundHeight(TriangleProperty.HeightA, result, bounds);
                    }

                    if (height != null || angleLateralHeightAndBase != null || baseHeightOneThird != null)
                    {
                        // The lateral height is also the hypotenuse of the one-thirds right
                        // triangle.
                        rightTriangle = new TriangleSolver(ShapeType.RightTriangle);
                        rightTriangle.setCellContent(mapHeightRightTriangleSide(SolidProperty.Height).ordinal(),
                                this.height);
                        rightTriangle.setCellContent(mapHeightRightTriangleSide(SolidProperty.BaseHeightOneThird).ordinal(), baseHeightOneThird);
                        rightTriangle.setCellContent(mapHeightRightTriangleSide(SolidProperty.AngleLateralHeightAndBase).ordinal(),
                                this.angleLateralHeightAndBase);
                        rightTriangle.applySideBounds(mapHeightRightTriangleSide(property), result, bounds);
                    }
                    break;

                case LateralEdge:
                    if (sideLength != null || areaCrossSection != null ||
                            angleLateralEdgeAndBase != null || angleLateralHeightAndBase != null ||
                            height != null || lateralHeight != null)
                    {
                        // The lateral edge is side SideB of the cross-section.
                        sub = new TriangleSolver(ShapeType.Triangle);
                        sub.setCellContent(TriangleProperty.HeightA.ordinal(), height);
                        sub.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
                        sub.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
                        sub.setCellContent(TriangleProperty.Area.ordinal(), areaCrossSection);
                        sub.setCellContent(TriangleProperty.Beta.ordinal(), angleLateralHeightAndBase);
                        sub.setCellContent(TriangleProperty.Gamma.ordinal(), angleLateralEdgeAndBase);
                        sub.applySideBounds(TriangleProperty.SideB, result, bounds);
                    }

                    if (sideLength != null || faceArea != null || angleBaseAndLateralEdges != null ||
                            angleLateralEdges != null || lateralHeight != null)
                    {
                        // The face solver gets no leg here, because the leg is the value being
                        // tested; it bounds SideB from the side, apothem, area and angles.
                        sub = new TriangleSolver(ShapeType.IsoscelesTriangle);
                        sub.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
                        sub.setCellContent(TriangleProperty.HeightA.ordinal(), lateralHeight);
                        sub.setCellContent(TriangleProperty.Area.ordinal(), faceArea);
                        sub.setCellContent(TriangleProperty.Alpha.ordinal(), angleLateralEdges);
                        sub.setCellContent(TriangleProperty.Beta.ordinal(), angleBaseAndLateralEdges);
                        sub.applySideBounds(TriangleProperty.SideB, result, bounds);
                    }

                    if (height != null || angleLateralEdgeAndBase != null || baseHeightTwoThirds != null)
                    {
                        // The lateral edge is also the hypotenuse SideC of the two-thirds right
                        // triangle.
                        rightTriangle = new TriangleSolver(ShapeType.RightTriangle);
                        rightTriangle.setCellContent(mapTwoThirdsRightTriangleSide(
                                SolidProperty.Height).ordinal(), this.height);
                        rightTriangle.setCellContent(mapTwoThirdsRightTriangleSide(SolidProperty.BaseHeightTwoThirds).ordinal(), baseHeightTwoThirds);
                        rightTriangle.setCellContent(mapTwoThirdsRightTriangleSide(SolidProperty.AngleLateralEdgeAndBase).ordinal(),
                                this.angleLateralEdgeAndBase);
                        rightTriangle.applySideBounds(mapTwoThirdsRightTriangleSide(property), result, bounds);
                    }

                    break;

                case AngleLateralEdgeAndBase:
                    // A base angle of a right triangle is below 90 degrees. Both sub-solvers below
                    // run with whatever values are known, as Gamma of the cross-section and Beta
                    // of the two-thirds triangle.
                    if (bounds.getValue() >= 90 && bounds.getUpperBound() >= 90)
                    {
                        bounds.setUpperBound(90);
                        bounds.setHasUpperBound(true);
                    }

                    sub = new TriangleSolver(ShapeType.Triangle);
                    sub.setCellContent(TriangleProperty.HeightA.ordinal(), height);
                    sub.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
                    sub.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
                    sub.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
                    sub.setCellContent(TriangleProperty.Beta.ordinal(), angleLateralHeightAndBase);
                    sub.setCellContent(TriangleProperty.Area.ordinal(), areaCrossSection);
                    sub.createSolvedEntry(TriangleProperty.Gamma.ordinal(), result, bounds);

                    rightTriangle = new TriangleSolver(ShapeType.RightTriangle);
                    rightTriangle.setCellContent(mapTwoThirdsRightTriangleSide(SolidProperty.Height).ordinal(), height);
                    rightTriangle.setCellContent(mapTwoThirdsRightTriangleSide(SolidProperty.BaseHeightTwoThirds).ordinal(), baseHeightTwoThirds);
                    rightTriangle.setCellContent(mapTwoThirdsRightTriangleSide(SolidProperty.LateralEdge).ordinal(), lateralEdge);
                    rightTriangle.createSolvedEntry(mapTwoThirdsRightTriangleSide(property).ordinal(), result, bounds);
                    break;
                case AngleBaseAndLateralEdges:
                    // Base angle = 90 − apex/2, and an apex below 120 degrees means a base angle
                    // above 30.
                    if (bounds.getValue() <= 30 && bounds.getLowerBound() <= 30)
                    {
                        bounds.setLowerBound(30);
                        bounds.setHasLowerBound(true);
                    }

                    sub = new TriangleSolver(ShapeType.IsoscelesTriangle);
                    sub.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
                    sub.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
                    sub.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
                    sub.setCellContent(TriangleProperty.HeightA.ordinal(), this.lateralHeight);
                    sub.setCellContent(TriangleProperty.Area.ordinal(), faceArea);
                    sub.setCellContent(TriangleProperty.Alpha.ordinal(), angleLateralEdges);
                    sub.createSolvedEntry(TriangleProperty.Beta.ordinal(), result, bounds);
                    break;
                case AngleLateralEdges:
                    // Three face apex angles meet at the apex and sum to less than 360 degrees, so
                    // each one stays below 120.
                    if (bounds.getValue() >= 120 && bounds.getUpperBound() >= 120)
                    {
                        bounds.setUpperBound(120);
                        bounds.setHasUpperBound(true);
                    }

                    sub = new TriangleSolver(ShapeType.IsoscelesTriangle);
                    sub.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
                    sub.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
                    sub.setCellContent(TriangleProperty.SideC.ordinal(), lateralEdge);
                    sub.setCellContent(TriangleProperty.HeightA.ordinal(), this.lateralHeight);
                    sub.setCellContent(TriangleProperty.Area.ordinal(), faceArea);
                    sub.setCellContent(TriangleProperty.Beta.ordinal(), angleBaseAndLateralEdges);
                    sub.createSolvedEntry(TriangleProperty.Alpha.ordinal(), result, bounds);
                    break;

                case AngleLateralHeightAndBase:
                    // Same checks as the lateral-edge angle, with this angle as Beta of both the
                    // cross-section and the one-thirds triangle.
                    if (bounds.getValue() >= 90 && bounds.getUpperBound() >= 90)
                    {
                        bounds.setUpperBound(90);
                        bounds.setHasUpperBound(true);
                    }

                    sub = new TriangleSolver(ShapeType.Triangle);
                    sub.setCellContent(TriangleProperty.HeightA.ordinal(), height);
                    sub.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
                    sub.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
                    sub.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
                    sub.setCellContent(TriangleProperty.Area.ordinal(), areaCrossSection);
                    sub.setCellContent(TriangleProperty.Gamma.ordinal(), angleLateralEdgeAndBase);
                    sub.createSolvedEntry(TriangleProperty.Beta.ordinal(), result, bounds);

                    rightTriangle = new TriangleSolver(ShapeType.RightTriangle);
                    rightTriangle.setCellContent(mapHeightRightTriangleSide(SolidProperty.LateralHeight).ordinal(), lateralHeight);
                    rightTriangle.setCellContent(mapHeightRightTriangleSide(SolidProperty.BaseHeightOneThird).ordinal(), baseHeightOneThird);
                    rightTriangle.setCellContent(mapHeightRightTriangleSide(SolidProperty.Height).ordinal(), height);
                    rightTriangle.createSolvedEntry(mapHeightRightTriangleSide(property).ordinal(), result, bounds);
                    break;
                case AreaCrossSection:
                    if (second != null)
                    {
                        // The cross-section area is at most Pc/3 and at most the face area.
                        double limit = second.getValue() / 3;
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (faceArea != null)
                    {
                        double limit = faceArea.getValue();
                        if (MathUtils.isGreaterOrEqual(bounds.getValue(), limit) &&
                                MathUtils.isGreaterOrEqual(bounds.getUpperBound(), limit))
                        {
                            bounds.setUpperBound(limit);
                            bounds.setHasUpperBound(true);
                        }
                    }

                    if (sideLength != null || lateralHeight != null || angleLateralEdgeAndBase != null ||
                            angleLateralHeightAndBase != null || height != null || lateralEdge != null)
                    {
                        // The cross-section solver checks the area against any known section
                        // lengths and angles.
                        sub = new TriangleSolver(ShapeType.Triangle);
                        sub.setCellContent(TriangleProperty.HeightA.ordinal(), height);
                        sub.setCellContent(TriangleProperty.SideB.ordinal(), lateralEdge);
                        sub.setCellContent(TriangleProperty.SideA.ordinal(), sideLength);
                        sub.setCellContent(TriangleProperty.SideC.ordinal(), lateralHeight);
                        sub.setCellContent(TriangleProperty.Beta.ordinal(), angleLateralHeightAndBase);
                        sub.setCellContent(TriangleProperty.Gamma.ordinal(), angleLateralEdgeAndBase);
                        sub.createSolvedEntry(TriangleProperty.Area.ordinal(), result, bounds);
                    }
                    break;
            }

            // The bound flags tell checkRange which limits were actually set.
            checkRange(log, bounds.getLowerBound(), bounds.hasLowerBound(), bounds.getUpperBound(), bounds.hasUpperBound());
        }

        return log;
    }

    public void setLateralEdge(Numeric result)
    {
        Numeric old = lateralEdge;
        lateralEdge = result;
        notifyCellChanged(SolidProperty.LateralEdge.ordinal(), lateralEdge, old);
    }

    public void setLateralHeight(Numeric result)
    {
        Numeric old = lateralHeight;
        lateralHeight = result;
        notifyCellChanged(SolidProperty.LateralHeight.ordinal(), lateralHeight, old);
    }

    public void setSideLength(Numeric result)
    {
        Numeric old = sideLength;
        sideLength = result;
        notifyCellChanged(SolidProperty.SideLength.ordinal(), sideLength, old);
    }

    @Override
    public ArrayList<MathDocument> getSectionList()
    {
        // Builds the formula reference pages: volume, total area, base area, face area and
        // supplementary formulas. The base-area page calls rebuildBaseTriangle, and the last page
        // reuses baseTriangle and areaFormulas, so the base page must come first. If a sub-solver
        // already exists, its rebuild clears its values.
        ArrayList<MathDocument> list = new ArrayList<>();
        MathDocument doc;

        doc = new MathDocument();
        doc.setTitle(Translator.translate("Objętość"));
        doc.appendEntry(new MathEntry(formulaFactory.buildVolumeFormula()));
        doc.appendEntry(new MathEntry(formulaFactory.buildVolumeFromSideLength()));
        list.add(doc);

        doc = new MathDocument();
        doc.setTitle(Translator.translate("Pole powierzchni"));
        doc.appendEntry(new MathEntry(formulaFactory.buildAreaFormula()));
        list.add(doc);

        doc = new MathDocument();
        doc.setTitle(Translator.translate("Pole podstawy"));
        rebuildBaseTriangle();
        // The cast holds because rebuildBaseTriangle builds the base from
        // TriangleFormulas.defaultFormulas; the formulas then render with the pyramid's symbols
        // through baseTriangle's settings.
        TriangleFormulas areaFormulas = (TriangleFormulas) baseTriangle.getTriangle();
        doc.appendEntry(new MathEntry(resolveReferences(areaFormulas.areaFromSideA(), baseTriangle.getSettings())));
        doc.appendEntry(new MathEntry(formulaFactory.buildBaseAreaFormula()));
        list.add(doc);

        doc = new MathDocument();
        doc.setTitle(Translator.translate("Pole ściany bocznej"));
        rebuildLateralFaceTriangle();
        // The face area is shown as base times height over two, with the face's base SideA, which
        // is the pyramid side.
        doc.appendEntry(new MathEntry(resolveReferences(lateralFaceTriangle.getTriangle().areaFromHeightFormula(TriangleProperty.SideA.ordinal()),
                lateralFaceTriangle.getSettings())));
        doc.appendEntry(new MathEntry(formulaFactory.buildFaceAreaFormula()));
        list.add(doc);

        doc = new MathDocument();
        doc.setTitle(Translator.translate("Wzory uzupełniające"));
        doc.appendEntry(new MathEntry(formulaFactory.buildSideLengthFormula()));
        doc.appendEntry(new MathEntry(formulaFactory.buildHeightFormula(), 1));
        // The circumradius and inradius formulas, from a value and from the side, show the
        // two-thirds and one-third parts of the base height.
        doc.appendEntry(new MathEntry(resolveReferences(areaFormulas.radiusFromValue(TriangleProperty.Circumradius.ordinal()),
                baseTriangle.getSettings())));
        doc.appendEntry(new MathEntry(resolveReferences(areaFormulas.radiusFromValue(TriangleProperty.Inradius.ordinal()),
                baseTriangle.getSettings()), 1));
        doc.appendEntry(new MathEntry(resolveReferences(areaFormulas.radiusFromSideA(TriangleProperty.Circumradius.ordinal()),
                baseTriangle.getSettings())));
        doc.appendEntry(new MathEntry(resolveReferences(areaFormulas.radiusFromSideA(TriangleProperty.Inradius.ordinal()),
                baseTriangle.getSettings())));
        list.add(doc);

        return list;
    }

    public void deriveAngle(SolidProperty target)
    {
        // Computes one base angle from the other through their tangents. With r = H/3 and R =
        // 2H/3, tan of the lateral-height angle is h/r and tan of the lateral-edge angle is h/R =
        // h/(2r), so the first is twice the second. An edge angle of 45 degrees has tan 1, so the
        // lateral-height angle has tan 2, about 63.43 degrees. Nothing happens when the source
        // angle is null.
        SolidProperty from = SolidProperty.AngleLateralEdgeAndBase;
        if (target == SolidProperty.AngleLateralEdgeAndBase)
        {
            from = SolidProperty.AngleLateralHeightAndBase;
        }

        Numeric source = getCellContent(from.ordinal());
        if (source == null)
        {
            return;
        }

        int out = target.ordinal();
        beginCalculation(out);
        // Records the relation, the source value and the substituted form before any number is
        // produced.
        getCalculations(out).addEntry(new MathEntry(formulaFactory.buildExpression(out)));
        buildCalculations(out, new int[] {from.ordinal()});

        getCalculations(out).addEntry(new MathEntry(formulaFactory.buildExpression(out, source)));

        // The tangent is kept as a symbolic term, so the displayed step shows tg of the source
        // angle scaled by 2 or 1/2.
        Expression argument = TrigFunction.argumentOf(source);
        TrigFunction tg = new TrigFunction(TrigFunction.Kind.Tg, argument);

        Numeric result;

        // the tangents of the two base angles differ by a factor of 2
        if (target == SolidProperty.AngleLateralHeightAndBase)
        {
            result = Expression.multiply(tg, new Rational(2));
        } else
        {
            result = Expression.multiply(tg, new Rational(1, 2));
        }

        getCalculations(out).addEntry(new MathEntry(formulaFactory.formatTermWithLabel(out, result, TokenTags.tgName)));

        // Math.atan returns radians; fromRadians turns them into degrees before the double becomes
        // a Rational, so the stored angle carries the precision of that double.
        result = Rational.fromDouble(MathUtils.fromRadians(Math.atan(result.getValue())));
        result.setNegative(true);

        getCalculations(out).addEntry(new MathEntry(formulaFactory.formatTermWithArg(out, result)));
        // Stored without a change notice, like the other derived values.
        setCellContent(out, result);
        endCalculation(out);
    }

    public void setVolume(Numeric result)
    {
        Numeric old = volume;
        volume = result;
        notifyCellChanged(SolidProperty.Volume.ordinal(), volume, old);
    }

    public void deriveBaseArea()
    {
        // B = Pc − 3F, built as Pc + (−3)·F; Pc = 19 and F = 5 give 4. Nothing is recorded when
        // either value is null.
        if (second == null || faceArea == null)
        {
            return;
        }

        int out = SolidProperty.BaseArea.ordinal();
        beginCalculation(out);

        getCalculations(out).addEntry(new MathEntry(formulaFactory.buildAreaFormula()));
        getCalculations(out).addEntry(new MathEntry(formulaFactory.buildBaseAreaFormula()));
        buildCalculations(out, new int[] {SolidProperty.Area.ordinal(), SolidProperty.FaceArea.ordinal()});
        getCalculations(out).addEntry(new MathEntry(formulaFactory.buildBaseAreaFormula(second, faceArea)));

        baseArea = Expression.add(second, Expression.multiply(faceArea, new Rational(-3)));
        getCalculations(out).addEntry(new MathEntry(formulaFactory.formatTermWithArg(out, baseArea)));
        endCalculation(out);
    }

    public void deriveArea()
    {
        // Pc = B + 3F, written to the base-class total-area field second; B = 4 and F = 5 give 19.
        if (baseArea == null || faceArea == null)
        {
            return;
        }

        int out = SolidProperty.Area.ordinal();
        beginCalculation(out);

        getCalculations(out).addEntry(new MathEntry(formulaFactory.buildAreaFormula()));
        buildCalculations(out, new int[] {SolidProperty.BaseArea.ordinal(), SolidProperty.FaceArea.ordinal()});
        getCalculations(out).addEntry(new MathEntry(formulaFactory.buildAreaFormula(baseArea, faceArea)));

        second = Expression.add(baseArea, Expression.multiply(faceArea, new Rational(3)));
        getCalculations(out).addEntry(new MathEntry(formulaFactory.formatTermWithArg(out, second)));
        endCalculation(out);
    }

    public void deriveFaceArea()
    {
        // F = (Pc − B)/3, built as (Pc + (−1)·B)·1/3; Pc = 19 and B = 4 give 5.
        if (second == null || baseArea == null)
        {
            return;
        }

        int out = SolidProperty.FaceArea.ordinal();

        beginCalculation(out);
        getCalculations(out).addEntry(new MathEntry(formulaFactory.buildAreaFormula()));
        getCalculations(out).addEntry(new MathEntry(formulaFactory.buildFaceAreaFormula()));
        buildCalculations(out, new int[] {SolidProperty.Area.ordinal(), SolidProperty.BaseArea.ordinal()});
        getCalculations(out).addEntry(new MathEntry(formulaFactory.buildFaceAreaFormula(second, baseArea)));

        Numeric nba = Expression.multiply(baseArea, new Rational(-1));
        faceArea = Expression.multiply(Expression.add(second, nba), new Rational(1, 3));

        getCalculations(out).addEntry(new MathEntry(formulaFactory.formatTermWithArg(out, faceArea)));
        endCalculation(out);
    }

    public void solveOneThirdsPyramid(SolidProperty target, SolidProperty source1, SolidProperty source2)
    {
        // Computes target from two known values through the one-thirds right triangle. The focused
        // side is set first. The first source is evaluated with auto-update off and the second
        // with it on, and the target slot is read afterwards. When a value comes out, the section
        // gets the sub-solver's formula, the source values, an exercise header at the top and the
        // sub-solver's own steps.
        Numeric sc1 = getCellContent(source1.ordinal());
        Numeric sc2 = getCellContent(source2.ordinal());

        if (sc1 == null || sc2 == null)
        {
            return;
        }

        int out = target.ordinal();

        TriangleProperty ts1 = mapHeightRightTriangleSide(source1);
        TriangleProperty ts2 = mapHeightRightTriangleSide(source2);
        TriangleProperty tt = mapHeightRightTriangleSide(target);

        rebuildOneThirdsTriangle();
        if (oneThirdsTriangle == null)
        {
            return;
        }

        oneThirdsTriangle.setFocusSide(tt);
        oneThirdsTriangle.setAutoUpdate(false);
        oneThirdsTriangle.evaluate(ts1.ordinal(), sc1);

        oneThirdsTriangle.setAutoUpdate(true);
        oneThirdsTriangle.evaluate(ts2.ordinal(), sc2);

        Numeric result = oneThirdsTriangle.getCellContent(tt.ordinal());

        if (result != null)
        {
            beginCalculation(out);
            oneThirdsTriangle.resolveTermReferences(tt.ordinal());
            appendCalculations(out, oneThirdsTriangle.getFormulaSection(tt.ordinal()));
            buildCalculations(out, new int[] {source1.ordinal(), source2.ordinal()});

            Exercise exercise;

            // A route that involves the lateral-height angle is recorded as a trigonometric step.
            // Any other route is recorded as Pythagoras together with the height-division theorem
            // for the one-third part of the base height.
            SolidProperty ref = SolidProperty.AngleLateralHeightAndBase;
            if (source1 == ref || source2 == ref || target == ref)
            {
                exercise = ExerciseBuilder.buildWithoutNote(SolutionMethod.TriangularPyramidCrossSectionOneThirdsRightTriangle.ordinal(),
                        new ArrayList<>(Arrays.asList(source1.ordinal(), source2.ordinal())),
                        new ArrayList<>(Arrays.asList(out)), Theorem.TrigonometricFunction);
            } else
            {
                exercise = ExerciseBuilder.buildWithoutNote(SolutionMethod.TriangularPyramidCrossSectionOneThirdsRightTriangle.ordinal(),
                        new ArrayList<>(Arrays.asList(source1.ordinal(), source2.ordinal())),
                        new ArrayList<>(Arrays.asList(out)), Theorem.HeightsInTriangularPyramidDivisionProperty,
                        Theorem.PythagoreanTheorem);
            }

            // Inserted at index 0 so the exercise header comes before the formula and values added
            // above.
            getCalculations(out).insertEntry(0, new MathEntry(exercise));

            setCellContent(out, oneThirdsTriangle.getCellContent(tt.ordinal()));
            // Copies the sub-solver's worked steps for the target after this solver's own entries.
            appendCalculationsUpTo(out, oneThirdsTriangle.getCalculations(tt.ordinal()), 0);
            endCalculation(out);
        }
    }

    public void solveCrossSectionTriangle(SolidProperty target, SolidProperty source1, SolidProperty source2)
    {
        // Same two-step evaluation through the cross-section triangle. Here the formula is
        // installed with setFormula after the source values instead of being appended, and no
        // exercise header is added.
        Numeric sc1 = getCellContent(source1.ordinal());
        Numeric sc2 = getCellContent(source2.ordinal());

        if (sc1 == null || sc2 == null)
        {
            return;
        }

        int out = target.ordinal();

        TriangleProperty ts1 = mapCrossSectionSide(source1);
        TriangleProperty ts2 = mapCrossSectionSide(source2);
        TriangleProperty tt = mapCrossSectionSide(target);

        rebuildCrossSectionTriangle();
        if (crossSectionTriangle == null)
        {
            return;
        }

        crossSectionTriangle.setFocusSide(tt);
        crossSectionTriangle.setAutoUpdate(false);
        crossSectionTriangle.evaluate(ts1.ordinal(), sc1);

        crossSectionTriangle.setAutoUpdate(true);
        crossSectionTriangle.evaluate(ts2.ordinal(), sc2);

        Numeric result = crossSectionTriangle.getCellContent(tt.ordinal());

        if (result != null)
        {
            beginCalculation(out);
            crossSectionTriangle.resolveTermReferences(tt.ordinal());
            buildCalculations(out, new int[] {source1.ordinal(), source2.ordinal()});
            setFormula(out, crossSectionTriangle.getFormulaSection(tt.ordinal()));

            setCellContent(out, crossSectionTriangle.getCellContent(tt.ordinal()));
            appendCalculationsUpTo(out, crossSectionTriangle.getCalculations(tt.ordinal()), 0);
            endCalculation(out);
        }
    }

    public void solveTwoThirdsPyramid(SolidProperty target, SolidProperty source1, SolidProperty source2)
    {
        // Mirror of solveOneThirdsPyramid for the two-thirds triangle, with the circumradius as
        // leg, the lateral edge as hypotenuse and the lateral-edge angle. R = 3 and h = 4 give e =
        // 5.
        Numeric sc1 = getCellContent(source1.ordinal());
        Numeric sc2 = getCellContent(source2.ordinal());

        if (sc1 == null || sc2 == null)
        {
            return;
        }

        int out = target.ordinal();

        TriangleProperty ts1 = mapTwoThirdsRightTriangleSide(source1);
        TriangleProperty ts2 = mapTwoThirdsRightTriangleSide(source2);
        TriangleProperty tt = mapTwoThirdsRightTriangleSide(target);

        rebuildTwoThirdsTriangle();
        if (twoThirdsTriangle == null)
        {
            return;
        }

        twoThirdsTriangle.setFocusSide(tt);
        twoThirdsTriangle.setAutoUpdate(false);
        twoThirdsTriangle.evaluate(ts1.ordinal(), sc1);

        twoThirdsTriangle.setAutoUpdate(true);
        twoThirdsTriangle.evaluate(ts2.ordinal(), sc2);


        Numeric result = twoThirdsTriangle.getCellContent(tt.ordinal());

        if (result != null)
        {
            beginCalculation(out);
            twoThirdsTriangle.resolveTermReferences(tt.ordinal());
            appendCalculations(out, twoThirdsTriangle.getFormulaSection(tt.ordinal()));
            buildCalculations(out, new int[] {source1.ordinal(), source2.ordinal()});

            Exercise exercise;

            // Routes that involve the lateral-edge angle are recorded as trigonometric; the others
            // as Pythagoras plus the height-division theorem.
            SolidProperty ref = SolidProperty.AngleLateralEdgeAndBase;
            if (source1 == ref || source2 == ref || target == ref)
            {
                exercise = ExerciseBuilder.buildWithoutNote(SolutionMethod.TriangularPyramidCrossSectionTwoThirdsRightTriangle.ordinal(),
                        new ArrayList<>(Arrays.asList(source1.ordinal(), source2.ordinal())),
                        new ArrayList<>(Arrays.asList(out)), Theorem.TrigonometricFunction);
            } else
            {
                exercise = ExerciseBuilder.buildWithoutNote(SolutionMethod.TriangularPyramidCrossSectionTwoThirdsRightTriangle.ordinal(),
                        new ArrayList<>(Arrays.asList(source1.ordinal(), source2.ordinal())),
                        new ArrayList<>(Arrays.asList(out)), Theorem.HeightsInTriangularPyramidDivisionProperty,
                        Theorem.PythagoreanTheorem);
            }

            getCalculations(out).insertEntry(0, new MathEntry(exercise));
            setCellContent(out, twoThirdsTriangle.getCellContent(tt.ordinal()));
            appendCalculationsUpTo(out, twoThirdsTriangle.getCalculations(tt.ordinal()), 0);
            endCalculation(out);
        }
    }

    public void solveLateralFaceAngle(SolidProperty target, SolidProperty source)
    {
        // Converts one face angle into the other with a single evaluate, since in an isosceles
        // triangle one angle fixes the other two; an apex of 90 degrees gives base angles of 45.
        Numeric sc = getCellContent(source.ordinal());

        if (sc == null)
        {
            return;
        }

        int out = target.ordinal();

        TriangleProperty ts = mapLateralFaceSide(source);
        TriangleProperty tt = mapLateralFaceSide(target);

        rebuildLateralFaceTriangle();
        if (lateralFaceTriangle == null)
        {
            return;
        }

        lateralFaceTriangle.setFocusSide(tt);
        lateralFaceTriangle.evaluate(ts.ordinal(), sc);

        Numeric result = lateralFaceTriangle.getCellContent(tt.ordinal());

        if (result != null)
        {
            beginCalculation(out);
            lateralFaceTriangle.resolveTermReferences(tt.ordinal());
            appendCalculations(out, lateralFaceTriangle.getFormulaSection(tt.ordinal()));
            buildCalculations(out, new int[] {source.ordinal()});
            // The face solver's leading term is placed before the entries added so far in this
            // section.
            prependCalculation(out, lateralFaceTriangle.getLeadingTerm(tt.ordinal()));

            setCellContent(out, lateralFaceTriangle.getCellContent(tt.ordinal()));
            appendCalculationsUpTo(out, lateralFaceTriangle.getCalculations(tt.ordinal()), 0);
            endCalculation(out);
        }
    }

    public void solveLateralFace(SolidProperty target, SolidProperty source1, SolidProperty source2)
    {
        // Solves a face value from two others through the isosceles face solver, with the same
        // two-step evaluation as the right-triangle methods; isDerivable passes the pairs in
        // varying order. Side 6 with face area 12 gives a lateral height of 4.
        Numeric sc1 = getCellContent(source1.ordinal());
        Numeric sc2 = getCellContent(source2.ordinal());

        if (sc1 == null || sc2 == null)
        {
            return;
        }

        int out = target.ordinal();

        TriangleProperty ts1 = mapLateralFaceSide(source1);
        TriangleProperty ts2 = mapLateralFaceSide(source2);
        TriangleProperty tt = mapLateralFaceSide(target);

        rebuildLateralFaceTriangle();
        if (lateralFaceTriangle == null)
        {
            return;
        }

        lateralFaceTriangle.setFocusSide(tt);
        lateralFaceTriangle.setAutoUpdate(false);
        lateralFaceTriangle.evaluate(ts1.ordinal(), sc1);

        lateralFaceTriangle.setAutoUpdate(true);
        lateralFaceTriangle.evaluate(ts2.ordinal(), sc2);
        Numeric result = lateralFaceTriangle.getCellContent(tt.ordinal());

        if (result != null)
        {
            beginCalculation(out);
            lateralFaceTriangle.resolveTermReferences(tt.ordinal());
            appendCalculations(out, lateralFaceTriangle.getFormulaSection(tt.ordinal()));
            buildCalculations(out, new int[] {source1.ordinal(), source2.ordinal()});
            prependCalculation(out, lateralFaceTriangle.getLeadingTerm(tt.ordinal()));

            setCellContent(out, lateralFaceTriangle.getCellContent(tt.ordinal()));
            appendCalculationsUpTo(out, lateralFaceTriangle.getCalculations(tt.ordinal()), 0);
            endCalculation(out);
        }
    }

    @Override
    public void resetSections()
    {
        // Clears every output value before the base reset, so no derived value survives into the
        // next recalculation; input values are left as they are.
        for (Integer i : super.outputs)
        {
            setCellContent(i, null);
        }

        super.resetSections();
    }

    public void solveBaseTriangle(SolidProperty target, SolidProperty source)
    {
        // One known base value fixes the equilateral base, so a single evaluate is enough and
        // auto-update is not toggled. A perimeter of 18 gives side 6, base height 3·√3 and area
        // 9·√3.
        Numeric sc = getCellContent(source.ordinal());
        if (sc == null)
        {
            return;
        }

        int out = target.ordinal();

        TriangleProperty ts = mapBaseTriangleSide(source);
        TriangleProperty tt = mapBaseTriangleSide(target);

        rebuildBaseTriangle();
        if (baseTriangle == null)
        {
            return;
        }

        baseTriangle.setFocusSide(tt);
        baseTriangle.evaluate(ts.ordinal(), sc);

        Numeric result = baseTriangle.getCellContent(tt.ordinal());

        if (result != null)
        {
            beginCalculation(out);
            baseTriangle.resolveTermReferences(tt.ordinal());
            appendCalculations(out, baseTriangle.getFormulaSection(tt.ordinal()));
            buildCalculations(out, new int[] {source.ordinal()});

            setCellContent(out, baseTriangle.getCellContent(tt.ordinal()));
            appendCalculationsUpTo(out, baseTriangle.getCalculations(tt.ordinal()), 0);
            endCalculation(out);
        }
    }

    public void solveVolume(SolidProperty target, SolidProperty source)
    {
        // Inverts a volume formula for target, with source naming the other factor. Target
        // SideLength is reached only with Height as source; target Height with source SideLength
        // has its own branch. Every other pairing uses x = 3V/source, which covers Height from
        // BaseArea and BaseArea from Height. Nothing is recorded if the volume or the source is
        // null.
        Numeric ba;

        if (source == SolidProperty.SideLength)
        {
            ba = sideLength;
        } else if (source == SolidProperty.Height)
        {
            ba = height;
        } else
        {
            ba = baseArea;
        }

        if (ba == null || volume == null)
        {
            return;
        }

        int out = target.ordinal();
        beginCalculation(out);

        Expression result;

        if (target == SolidProperty.SideLength)
        {
            getCalculations(out).addEntry(new MathEntry(formulaFactory.buildVolumeFromSideLength()));
            getCalculations(out).addEntry(new MathEntry(formulaFactory.buildSideLengthFormula()));
            buildCalculations(out, new int[] {SolidProperty.Volume.ordinal(), source.ordinal()});
            getCalculations(out).addEntry(new MathEntry(formulaFactory.buildSideLengthFormula(volume, ba)));

            // From V = a²·√3·h/12 follows a² = 4·√3·V/h; the divisor is the height field itself. V
            // = √3 and h = 3 give a² = 4.
            result = new Expression(Expression.multiply(Expression.multiply(volume, MathUtils.createSquareRoot(3, 1)),
                    new Rational(4)), Expression.Operator.Division, new Fraction(1, 2));
            result.setRightOperand(height.clone());
            result.simplify();
        } else if (source == SolidProperty.SideLength && target == SolidProperty.Height)
        {
            getCalculations(out).addEntry(new MathEntry(formulaFactory.buildVolumeFromSideLength()));
            getCalculations(out).addEntry(new MathEntry(formulaFactory.buildHeightFormula()));
            buildCalculations(out, new int[] {SolidProperty.Volume.ordinal(), source.ordinal()});
            getCalculations(out).addEntry(new MathEntry(formulaFactory.buildHeightFormula(volume, ba)));

            // h = 4·√3·V/a²; V = √3 and a = 2 give h = 3.
            result = new Expression(Expression.multiply(Expression.multiply(volume, MathUtils.createSquareRoot(3, 1)),
                    new Rational(4)), Expression.Operator.Division);
            result.setRightOperand(Expression.power(sideLength, new Fraction(2)));
            result.simplify();

        } else
        {
            getCalculations(out).addEntry(new MathEntry(formulaFactory.buildVolumeFormula()));
            getCalculations(out).addEntry(new MathEntry(formulaFactory.buildVariableFormula(out)));
            buildCalculations(out, new int[] {SolidProperty.Volume.ordinal(), source.ordinal()});
            getCalculations(out).addEntry(new MathEntry(formulaFactory.buildVariableFormula(out, volume, ba)));

            // 3V divided by the other factor: V = 10 with h = 5 gives B = 6.
            result = new Expression(Expression.multiply(volume, new Rational(3)), Expression.Operator.Division);
            result.setRightOperand(ba.clone());
            result.simplify();
        }

        // Stored without a change notice, then shown as the section's final entry.
        setCellContent(out, result);
        getCalculations(out).addEntry(new MathEntry(formulaFactory.formatTermWithArg(out, result)));
        endCalculation(out);
    }

    public TriangularPyramidSolver(TermTable table)
    {
        // Pairs the given table with the default pyramid labels.
        this(table, PyramidFormulas.getLabels());
    }

    public TriangularPyramidSolver(TermTable table, LinkedHashMap<Integer, String> labels)
    {
        // Sets the base-class cells and labels before formulaFactory, which is built from the same
        // table and labels so formulas and cell terms match.
        this.cells = table;
        this.labels = labels;
        formulaFactory = new PyramidFormulas(table, labels);
    }
}
