/*
 * Lists selectable figures and theorem topics, grouped by blank lines into plane shapes, round
 * figures, polygons, solids, theorem sets and a final standalone entry; declaration order fixes
 * each ordinal.
 */
package app.triangle2;

public enum ShapeType {

    /**
     * Inserting a constant shifts the ordinal of every constant declared after it.
     */
    Square,
    Rectangle,
    Rhombus,
    Parallelogram,

    Triangle,
    EquilateralTriangle,
    IsoscelesTriangle,
    RightTriangle,
    HalfEquilateralTriangle,
    HalfSquareTriangle,

    Trapezoid,
    RightTrapezoid,
    IsoscelesTrapezoid,

    Circle,
    Annulus,
    Ellipse,

    Pentagon,
    Hexagon,
    Octagon,
    Dodecagon,

    Kite,

    Sphere,
    SphericalWedge,
    SphericalSegment,

    Cylinder,
    Tube,

    Cone,
    TruncatedCone,

    Barrel,

    Cube,
    SquarePrism,
    Cuboid,
    TriangularPrism,
    UnregularTriangularPrism,
    PentagonalPrism,
    HexagonPrism,

    Tetrahedron,
    SquarePyramid,
    TriangularPyramid,
    HexagonPyramid,

    PythagoreanTheorem,
    ThalesTheorem,
    Trigonometry,
    CosineTheorem,
    SineTheorem,

    Sale,

}
