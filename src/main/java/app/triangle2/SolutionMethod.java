/*
 * Names solution strategies, each pairing a figure with the triangle it is solved through. These
 * include a halved isosceles triangle, a right triangle built from a median, height or inradius,
 * or a triangle cut from a rhombus, parallelogram, trapezoid, kite, prism, pyramid or truncated
 * cone. The enum holds constants only and has no fields or methods.
 */
package app.triangle2;

public enum SolutionMethod {

    /**
     * The only constant that names no figure or triangle.
     */
    NotSupported,
    IsoscelesByMediaAndHeight,
    IsoscelesByHalfTriangle,
    RightTriangleByMedianA,
    RightTriangleByMedianB,
    ConeByIsoscelesHalfTriangle, // rozwiązanie stożka przez przekrój równoramiennego porównując z trójkątem prostokatnym
    HexagonPyramidCrossSectionIsoscelesHalfTriangle,
    HexagonPyramidCrossSectionByEdgesIsoscelesHalfTriangle,
    HexagonPyramidFaceIsoscelesHalfTriangle,
    SquarePyramidCrossSectionIsoscelesHalfTriangle,
    SquarePyramidCrossSectionByEdgesIsoscelesHalfTriangle,
    SquarePyramidFaceIsoscelesHalfTriangle,
    TriangularPyramidFaceIsoscelesHalfTriangle,
    TriangularPyramidCrossSectionTwoThirdsRightTriangle,
    TriangularPyramidCrossSectionOneThirdsRightTriangle,
    CircleSectorIsoscelesHalfTriangle,

    /**
     * The next twelve constants pair a height or inradius with an angle, or a height with a side
     * and an angle. Each comes in variants that differ only in which side or angle is given.
     */
    RightTriangleByInradiusAndAlpha,
    RightTriangleByInradiusAndBeta,
    RightTriangleByHeightAndAlpha,
    RightTriangleByHeightAndBeta,
    IsoscelesTriangleByHeightBAndAlpha,
    IsoscelesTriangleByHeightBAndBeta,
    TriangleByHeightASideBAndGamma,
    TriangleByHeightASideCAndBeta,
    TriangleByHeightBSideAAndGamma,
    TriangleByHeightBSideCAndAlpha,
    TriangleByHeightCSideBAndAlpha,
    TriangleByHeightCSideAAndBeta,

    /**
     * The rhombus, parallelogram and trapezoid groups list one constant for each combination of
     * diagonal, height and sides. Right and Isosceles prefixes mark the trapezoid subtypes.
     */
    RhombusRightTriangleSideAndDiagonals,
    RhombusRightTriangleHeightAndSide,
    RhombusRightTriangleHeightAndDiagonal1,
    RhombusRightTriangleHeightAndDiagonal2,

    ParallelogramRightTriangleHeightAAndSideBAndAlpha,
    ParallelogramRightTriangleHeightBAndSideAAndAlpha,
    ParallelogramTriangleDiagonal1AndSides,
    ParallelogramTriangleDiagonal2AndSides,

    ParallelogramRightTriangleHeightAAndDiagonal2,
    ParallelogramRightTriangleHeightBAndDiagonal2,
    ParallelogramRightTriangleHeightAAndDiagonal1,
    ParallelogramRightTriangleHeightBAndDiagonal1,

    ParallelogramRightTriangleHeightAAndSideBOutside,
    ParallelogramRightTriangleHeightBAndSideAOutside,
    ParallelogramTriangleDiagonalsAndSideA,
    ParallelogramTriangleDiagonalsAndSideB,

    TrapezoidTriangleDiagonal1AndSides,
    RightTrapezoidTriangleDiagonal1AndSides,
    IsoscelesTrapezoidTriangleDiagonal1AndSides,

    TrapezoidTriangleDiagonal2AndSides,

    TrapezoidRightTriangleDiagonal1AndHeightAndSideA,
    RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA,
    IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA,

    TrapezoidRightTriangleDiagonal1AndHeightAndSideB,
    RightTrapezoidRightTriangleDiagonal1AndHeightAndSideB,
    IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB,

    TrapezoidRightTriangleDiagonal2AndHeightAndSideA,
    RightTrapezoidRightTriangleDiagonal2AndHeightAndSideA,

    TrapezoidRightTriangleDiagonal2AndHeightAndSideB,
    RightTrapezoidRightTriangleDiagonal2AndHeightAndSideB,


TrapezoidTriangleDiagonal1AndSidesBAndC,
    IsoscelesTrapezoidTriangleDiagonal1AndSidesBAndC,

    TrapezoidTriangleDiagonal2AndSidesBAndD,

    RightTrapezoidTriangleDiagonal2AndSidesBAndC,

    TrapezoidRightTriangleHeightAndSideC,
    TrapezoidRightTriangleHeightAndSideD,
    RightTrapezoidRightTriangleHeightAndSideD,
IsoscelesTrapezoidRightTriangleHeightAndSideC,
TrapezoidRightTriangleHeightAndSideDAndSegmentX,


    /**
     * The kite constants name either its half triangle or a right triangle built from one side and
     * the diagonal segments.
     */
    KiteHalfTriangle,

    KiteRightTriangleSideAAndDiagonalSegments,
    KiteRightTriangleSideBAndDiagonalSegments,

    /**
     * The solid constants name a right triangle built from a diagonal and the height; the square,
     * cuboid, pentagonal and hexagon prisms also use the base diagonal. The truncated cone instead
     * uses its height and lateral height.
     */
    TriangularPrismRightTriangleDiagonalAndHeight,
    TruncatedConeIsoscelesTrapezoidRightTriangleHeightAndLateralHeight,
    SquarePrismRightTriangleDiagonalAndHeightAndBaseDiagonal,
    CuboidRightTriangleDiagonalAndHeightAndBaseDiagonal,
    PentagonalPrismRightTriangleDiagonalAndHeightAndBaseDiagonal,
    HexagonPrismRightTriangleDiagonalAndHeightAndBaseDiagonal
}
