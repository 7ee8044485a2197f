/*
 * Maps each shape type to a formula table built by a per-shape helper, and supplies fixed theme
 * colors for kinds of measurement. The color getters call one another and end at four ThemeColor
 * constants, so changing a base getter such as getOrange changes every role routed through it.
 * createShape keeps no cache: each call invokes the matching builder, and types with no case
 * return null.
 */
package app.triangle2;

import app.TermTable;
import app.ThemeColor;

public class ShapeFactory {
    /**
     * This is one of four base getters; every other color method resolves through a chain ending
     * at Violet, Red2, LightBlue or Orange.
     */
    public static ThemeColor getViolet() { return ThemeColor.Violet; }
    public static app.ThemeColor getRed2() { return ThemeColor.Red2; }
    /**
     * The default color and getDiagonalColor both resolve to LightBlue, the same as heightColor.
     */
    public static app.ThemeColor getDefaultColor() { return getLightBlue(); }
    public static app.ThemeColor getLightBlue() { return ThemeColor.LightBlue; }
    public static app.ThemeColor getRedColor() { return getRed2(); }
    public static app.ThemeColor getPrimaryColor() { return getOrange(); }
    public static app.ThemeColor getOrange() { return ThemeColor.Orange; }
    public static app.ThemeColor getAccentColor() { return getRed2(); }
    /**
     * Sides and radius resolve to Orange, heights to LightBlue, angles to Violet, and area,
     * perimeter and volume to Red2.
     */
    public static app.ThemeColor sideColor() { return getOrange(); }
    public static app.ThemeColor heightColor() { return getLightBlue(); }
    public static app.ThemeColor angleColor() { return getViolet(); }
    public static app.ThemeColor areaColor() { return getRed2(); }
    /**
     * This takes two hops, through getRedColor to getRed2, and getPerimeterColor adds a third, so
     * both return Red2.
     */
    public static app.ThemeColor perimeterColor() { return getRedColor(); }
    public static app.ThemeColor getPerimeterColor() { return perimeterColor(); }
    public static app.ThemeColor radiusColor() { return getPrimaryColor(); }
    public static app.ThemeColor volumeColor() { return getAccentColor(); }
    public static app.ThemeColor getDiagonalColor() { return getDefaultColor(); }

    /**
     * Returns the table from the helper that matches shapeType, or null for types without a case.
     * A null shapeType throws NullPointerException, because the enum switch dereferences its
     * selector.
     */
    public static TermTable createShape(ShapeType shapeType) {
        return switch (shapeType) {
            case Square -> SquareFormulas.createFormulas();
            case Trapezoid -> TrapezoidFormulas3.createFormulaTable();
            case Circle -> CircleShape.createFormulaSet();
            case Parallelogram -> ParallelogramShape.createSymbols();
            case Rectangle -> RectangleShape.createSymbolTable();
            // Rhombus uses ParallelogramFormulas, a different helper from the ParallelogramShape
            // used for Parallelogram.
            case Rhombus -> ParallelogramFormulas.createDefinitions();
            // Some triangle builders take a TriangleProperty argument: the isosceles case passes
            // Alpha, while the half-square, half-equilateral and right-triangle cases pass Gamma.
            case IsoscelesTriangle -> TriangleProblem.buildSymbols(TriangleProperty.Alpha);
            case EquilateralTriangle -> TriangleFormulas.defaultFormulas();
            case HalfSquareTriangle -> RightTriangle.buildDefaultTable(TriangleProperty.Gamma);
            case HalfEquilateralTriangle -> TriangleFormulas2.buildDefaultTable(TriangleProperty.Gamma);
            // The right trapezoid builder takes a QuadrilateralProperty instead, here Alpha.
            case RightTrapezoid -> TrapezoidFormulas.createModel(QuadrilateralProperty.Alpha);
            case Annulus -> CircleFormulaBuilder.defaultEquations();
            case Trigonometry -> TrigonometryFigure.createAngleConversionRules();
            case Dodecagon -> DodecagonShape.createFormulas();
            case Hexagon -> HexagonFormulas.createSettings();
            case Octagon -> OctagonShape.buildFormulas();
            case Pentagon -> PolygonFormulas.createFormulaSet();
            case Ellipse -> EllipseFormulas.createDefaults();
            case IsoscelesTrapezoid -> TrapezoidFormulas2.createFormulaTable();
            case Kite -> KiteShape.createDefaultSetup();
            case Triangle -> TriangleShape.defaultFormulas();
            case RightTriangle -> RightTriangleFormulas.buildDefaultTable(TriangleProperty.Gamma);
            // RightTriangleFormulas serves two cases: the Gamma table for RightTriangle and this
            // separate side table for the theorem.
            case PythagoreanTheorem -> RightTriangleFormulas.buildSideTable();
            // TriangleShape backs Triangle, SineTheorem and CosineTheorem.
            case SineTheorem -> TriangleShape.sineFormulas();
            case CosineTheorem -> TriangleShape.defaultCosineFormulas();
            case ThalesTheorem -> EquationBuilder.segmentEquations();
            case Cube -> SolidFormulas2.buildVariables();
            case Sphere -> Formulas3.buildVariables();
            case Cone -> ConeFormulas.createDefinitions();
            case TruncatedCone -> FrustumFormulas.createFormulaSet();
            case Cylinder -> CylinderShape.buildFormulaTable();
            case HexagonPrism -> SolidFormulas.createVariables();
            case SquarePrism -> Formulas.createVariables();
            case TriangularPrism -> CuboidFormulas.createVariables();
            case PentagonalPrism -> SolidFormulaSet.buildEquationTable();
            case HexagonPyramid -> PrismFormulas2.createSymbols();
            case Barrel -> ArcSolidFormulas.createSettings();
            case SphericalWedge -> SphericalWedgeShape.createModel();
            case SphericalSegment -> SphericalSegmentShape.createSymbols();
            case TriangularPyramid -> PyramidFormulas.createSymbols();
            case UnregularTriangularPrism -> PrismFormulas.buildFormulas();
            case Tetrahedron -> TetrahedronShape.createFormulas();
            case Cuboid -> CuboidShape.createSymbolTable();
            case SquarePyramid -> PyramidFormulas2.buildDefinitions();
            // Shape types without a formula table yield none
            default -> null;
        };
    }
}
