/*
 * Maps each ShapeType constant to the view class that draws its figure and wraps that view in a
 * TaskView together with the constant's ordinal. The factory keeps no state: the caller passes the
 * shape type, an Android Context and the ExpressionProvider, and each inner view is built from the
 * same context and model.
 */
package app.diagram;

import android.content.Context;
import android.view.View;

import app.draw.style.TaskView;
import app.triangle2.ExpressionProvider;
import app.triangle2.ShapeType;

/**
 * Создает VIew с изображением заданной геометрической фигуры
 */
public class ShapeViewFactory {

    /**
     * Вернуть View для рисования фигуры заданного типа
     */
    public static View createShapeView(final ShapeType shapeType, Context context, ExpressionProvider model, boolean rightPlacement) {
        // A null shapeType makes this switch throw NullPointerException. Every listed case builds
        // a new inner view and a new TaskView on each call, so two calls never share a view. The
        // ordinal is passed as a plain int, so reordering the ShapeType constants changes the
        // number each TaskView receives even though the case still matches.
        switch (shapeType) {
            case Triangle:
                // This switch is the only place that ties a shape to its view, and a view's class
                // name need not match the shape: Rectangle gets TriangleDiagramView and Cylinder
                // gets Cube, for example. To find the drawing code for a shape, follow its case
                // here rather than the class name.
                return new TaskView(context, new TriangleView3(context, model), shapeType.ordinal());
            case HalfEquilateralTriangle:
                return new TaskView(context, new TriangleView6(context, model), shapeType.ordinal());
            case Rectangle:
                return new TaskView(context, new TriangleDiagramView(context, model), shapeType.ordinal());
            case Circle:
                return new TaskView(context, new CircleView(context, model), shapeType.ordinal());
            case Parallelogram:
                return new TaskView(context, new TriangleView(context, model), shapeType.ordinal());
            case Rhombus:
                return new TaskView(context, new QuadrilateralView(context, model), shapeType.ordinal());
            case Trapezoid:
                return new TaskView(context, new TriangleView2(context, model), shapeType.ordinal());
            case IsoscelesTriangle:
                return new TaskView(context, new TriangleView8(context, model), shapeType.ordinal());
            case RightTriangle:
                return new TaskView(context, new TriangleView7(context, model), shapeType.ordinal());
            case EquilateralTriangle:
                return new TaskView(context, new TriangleDiagramView2(context, model), shapeType.ordinal());
            case Annulus:
                return new TaskView(context, new RadialDiagramView(context, model), shapeType.ordinal());
            case IsoscelesTrapezoid:
                return new TaskView(context, new TrigTriangleView(context, model), shapeType.ordinal());
            case Square:
                return new TaskView(context, new CircleDiagramView2(context, model), shapeType.ordinal());
            case Trigonometry:
                return new TaskView(context, new TrigDiagramView(context, model), shapeType.ordinal());
            case RightTrapezoid:
                return new TaskView(context, new RightTriangleView2(context, model), shapeType.ordinal());
            case Kite:
                return new TaskView(context, new PentagonDiagramView(context, model), shapeType.ordinal());
            case ThalesTheorem:
                return new TaskView(context, new FocusDialView(context, model), shapeType.ordinal());
            case Ellipse:
                return new TaskView(context, new EllipseDiagramView(context, model), shapeType.ordinal());
            case Cylinder:
                // Cube here is the view class from this package. It is not the ShapeType constant
                // of the same name, which the case Cube further down maps to PolyhedronView.
                return new TaskView(context, new Cube(context, model), shapeType.ordinal());
            case Cone:
                return new TaskView(context, new RightTriangleView(context, model), shapeType.ordinal());
            case SphericalSegment:
                return new TaskView(context, new HollowSphereDiagramView(context, model), shapeType.ordinal());
            case Sphere:
                return new TaskView(context, new SphereDiagramView(context, model), shapeType.ordinal());
            case SphericalWedge:
                return new TaskView(context, new CircleDiagramView(context, model), shapeType.ordinal());
            case TruncatedCone:
                return new TaskView(context, new GeometryFigureView(context, model), shapeType.ordinal());
            case TriangularPrism:
                return new TaskView(context, new PrismDiagramView(context, model), shapeType.ordinal());
            case Cube:
                return new TaskView(context, new PolyhedronView(context, model), shapeType.ordinal());
            case Cuboid:
                return new TaskView(context, new CuboidView(context, model), shapeType.ordinal());
            case Tetrahedron:
                return new TaskView(context, new TetrahedronView(context, model), shapeType.ordinal());
            case SquarePrism:
                return new TaskView(context, new PrismView(context, model), shapeType.ordinal());
            case SquarePyramid:
                return new TaskView(context, new PyramidDiagramView(context, model), shapeType.ordinal());
            case TriangularPyramid:
                return new TaskView(context, new TriangularPyramidView(context, model), shapeType.ordinal());
            case Barrel:
                return new TaskView(context, new SolidDimensionView(context, model), shapeType.ordinal());
            case Pentagon:
                return new TaskView(context, new PentagonView(context, model), shapeType.ordinal());
            case Hexagon:
                return new TaskView(context, new HexagonView(context, model), shapeType.ordinal());
            case Dodecagon:
                return new TaskView(context, new HexagonDiagramView(context, model), shapeType.ordinal());
            case HexagonPrism:
                return new TaskView(context, new SolidDiagramView(context, model), shapeType.ordinal());
            case HexagonPyramid:
                return new TaskView(context, new PyramidView2(context, model), shapeType.ordinal());
            case Octagon:
                return new TaskView(context, new SquareView(context, model), shapeType.ordinal());
            case PentagonalPrism:
                return new TaskView(context, new PyramidView(context, model), shapeType.ordinal());
            case UnregularTriangularPrism:
                return new TaskView(context, new TriangleView5(context, model), shapeType.ordinal());
            case PythagoreanTheorem:
                return new TaskView(context, new TriangleSidesView(context, model), shapeType.ordinal());
            // SineTheorem falls through to CosineTheorem, so both share TriangleView4. The
            // TaskView still receives two different ordinals, so the two shapes can be told apart
            // by that number.
            case SineTheorem:
            case CosineTheorem:
                return new TaskView(context, new TriangleView4(context, model), shapeType.ordinal());
        }
        // Reached only for a constant that has no case above, and then the caller gets null
        // instead of a view.
        return null;
    }
}
