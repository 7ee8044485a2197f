/*
 * Picks the diagram view for a geometry exercise. The exercise number becomes a SolutionMethod by
 * its position in the enum. A switch then maps that method to one ThemedDiagramView subclass,
 * built with the same context and exercise. Methods without a case give null.
 */
package app.garvelio;

import android.content.Context;

import app.diagram.ThemedDiagramView;
import app.ui.circle.CircleView;
import app.geometry2.ConeDiagramView;
import app.geometry2.ConeView;
import core.diagram.cuboid.CuboidView;
import core.diagram.hexagonprism.HexagonPrismView;
import app.kite.view.KiteView;
import core.diagram.pentagonalprism.PentagonalPrismView;
import geometry.rhombus.RhombusRightTriangleView;
import app.diagram.trapezoid.TrapezoidDiagram;
import app.diagram.trapezoid.TrapezoidDiagramView;
import app.diagram.trapezoid.TrapezoidDiagramView2;
import app.geometry.triangle.TriangleDiagramView;
import app.geometry.triangle.TriangleView2;
import core.diagram.triangularprism.TriangularPrismView;
import app.view.pyramid.TriangularPyramidView;
import app.geometry.theorem.Exercise;
import app.triangle2.SolutionMethod;

public class FigureFactory {

    public static ThemedDiagramView create(Context context, Exercise exercise) {
        // The number is an index into values(), so it must equal the constant's declaration
        // position. Number 0 gives the first declared constant, and reordering or inserting
        // constants shifts every later mapping. A number outside 0..values().length-1 throws
        // ArrayIndexOutOfBoundsException.
        var n = SolutionMethod.values()[exercise.getNumber()];

        // Cases that share a figure fall through to one view. For example, all twelve
        // parallelogram cases draw the same parallelogram triangle view, and only the exercise tells
        // them apart.
        switch (n) {

            //trójkąty
            case IsoscelesByHalfTriangle:
            case IsoscelesByMediaAndHeight:
            case IsoscelesTriangleByHeightBAndAlpha:
            case IsoscelesTriangleByHeightBAndBeta:
                    // All four isosceles triangle methods draw the same TriangleDiagramView.
                    return new TriangleDiagramView(context, exercise);
            case RightTriangleByMedianA:
            case RightTriangleByMedianB:
            case RightTriangleByInradiusAndAlpha:
            case RightTriangleByHeightAndAlpha:
            case RightTriangleByHeightAndBeta:
            case RightTriangleByInradiusAndBeta:
                // Written with its package because TriangleView exists in more than one package
                // here. This one serves the six right triangle methods, while the parallelogram
                // cases use app.triangle.TriangleView.
                return new app.geometry.triangle.TriangleView(context, exercise);

            // Each of the next two methods is drawn by the view of its cone or circle, not by a
            // triangle view.
            case ConeByIsoscelesHalfTriangle:
                return new ConeView(context, exercise);
            case CircleSectorIsoscelesHalfTriangle:
                return new CircleView(context, exercise);
            case SquarePyramidCrossSectionByEdgesIsoscelesHalfTriangle:
            case SquarePyramidCrossSectionIsoscelesHalfTriangle:
            case SquarePyramidFaceIsoscelesHalfTriangle:
                // The square pyramid and hexagon pyramid groups use two different classes both
                // named PyramidView, so each is written with its package. A third PyramidView
                // serves the square prism case below.
                return new app.pyramid.draw.PyramidView(context, exercise);
            case HexagonPyramidCrossSectionByEdgesIsoscelesHalfTriangle:
            case HexagonPyramidCrossSectionIsoscelesHalfTriangle:
            case HexagonPyramidFaceIsoscelesHalfTriangle:
                return new app.view.pyramid2.PyramidView(context, exercise);
            case TriangularPyramidFaceIsoscelesHalfTriangle:
            case TriangularPyramidCrossSectionOneThirdsRightTriangle:
            case TriangularPyramidCrossSectionTwoThirdsRightTriangle:
                return new TriangularPyramidView(context, exercise);
            // These six methods pair each height letter with each of the other two sides and the
            // matching angle. All six share TriangleView2.
            case TriangleByHeightASideBAndGamma:
            case TriangleByHeightASideCAndBeta:
            case TriangleByHeightBSideAAndGamma:
            case TriangleByHeightBSideCAndAlpha:
            case TriangleByHeightCSideAAndBeta:
            case TriangleByHeightCSideBAndAlpha:
                return new TriangleView2(context, exercise);
            // All four rhombus methods share RhombusRightTriangleView.
            case RhombusRightTriangleHeightAndDiagonal1:
            case RhombusRightTriangleHeightAndDiagonal2:
            case RhombusRightTriangleHeightAndSide:
            case RhombusRightTriangleSideAndDiagonals:
                return new RhombusRightTriangleView(context, exercise);
            case ParallelogramRightTriangleHeightAAndSideBAndAlpha:
            case ParallelogramRightTriangleHeightBAndSideAAndAlpha:
            case ParallelogramTriangleDiagonal1AndSides:
            case ParallelogramTriangleDiagonal2AndSides:
            case ParallelogramRightTriangleHeightAAndDiagonal1:
            case ParallelogramRightTriangleHeightAAndDiagonal2:
            case ParallelogramRightTriangleHeightAAndSideBOutside:
            case ParallelogramRightTriangleHeightBAndDiagonal1:
            case ParallelogramRightTriangleHeightBAndDiagonal2:
            case ParallelogramRightTriangleHeightBAndSideAOutside:
            case ParallelogramTriangleDiagonalsAndSideA:
            case ParallelogramTriangleDiagonalsAndSideB:
                return new app.triangle.TriangleView(context, exercise);
            // Trapezoids split by kind. The general methods here use TrapezoidDiagram, right
            // trapezoids use TrapezoidDiagramView2 and isosceles trapezoids use
            // TrapezoidDiagramView. The three class names differ only slightly, so a new trapezoid
            // method must go in the matching group.
            case TrapezoidRightTriangleDiagonal1AndHeightAndSideA:
            case TrapezoidRightTriangleDiagonal1AndHeightAndSideB:
            case TrapezoidRightTriangleDiagonal2AndHeightAndSideA:
            case TrapezoidRightTriangleDiagonal2AndHeightAndSideB:
            case TrapezoidRightTriangleHeightAndSideC:
            case TrapezoidRightTriangleHeightAndSideD:
            case TrapezoidRightTriangleHeightAndSideDAndSegmentX:
            case TrapezoidTriangleDiagonal1AndSides:
            case TrapezoidTriangleDiagonal1AndSidesBAndC:
            case TrapezoidTriangleDiagonal2AndSides:
            case TrapezoidTriangleDiagonal2AndSidesBAndD:
                return new TrapezoidDiagram(context, exercise);
            case RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA:
            case RightTrapezoidRightTriangleDiagonal1AndHeightAndSideB:
            case RightTrapezoidRightTriangleDiagonal2AndHeightAndSideA:
            case RightTrapezoidRightTriangleDiagonal2AndHeightAndSideB:
            case RightTrapezoidRightTriangleHeightAndSideD:
            case RightTrapezoidTriangleDiagonal1AndSides:
                return new TrapezoidDiagramView2(context, exercise);
            case IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA:
            case IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB:
            case IsoscelesTrapezoidRightTriangleHeightAndSideC:
            case IsoscelesTrapezoidTriangleDiagonal1AndSides:
            case IsoscelesTrapezoidTriangleDiagonal1AndSidesBAndC:
                return new TrapezoidDiagramView(context, exercise);
            // Kite methods, whether half-triangle or right-triangle, share KiteView.
            case KiteHalfTriangle:
            case KiteRightTriangleSideAAndDiagonalSegments:
            case KiteRightTriangleSideBAndDiagonalSegments:
                return new KiteView(context, exercise);
            // From here each prism or truncated cone method has a view of its own.
            case TriangularPrismRightTriangleDiagonalAndHeight:
                return new TriangularPrismView(context, exercise);
            case TruncatedConeIsoscelesTrapezoidRightTriangleHeightAndLateralHeight:
                return new ConeDiagramView(context, exercise);
            case SquarePrismRightTriangleDiagonalAndHeightAndBaseDiagonal:
                // This square prism case uses PyramidView from app.pyramid.view, the third class
                // of that name in this switch.
                return new app.pyramid.view.PyramidView(context, exercise);
            case CuboidRightTriangleDiagonalAndHeightAndBaseDiagonal:
                return new CuboidView(context, exercise);
            case PentagonalPrismRightTriangleDiagonalAndHeightAndBaseDiagonal:
                return new PentagonalPrismView(context, exercise);
            case HexagonPrismRightTriangleDiagonalAndHeightAndBaseDiagonal:
                return new HexagonPrismView(context, exercise);
            // Any constant without a case yields null, so callers must check the result before
            // using it.
            default:
                return null;
        }
    }
}
