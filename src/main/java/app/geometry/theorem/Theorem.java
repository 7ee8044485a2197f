/*
 * Lists the geometric theorems and properties an exercise can cite. TheoremLabels maps each
 * constant to a translated display name, and ExerciseBuilder and buildHint print those names.
 */
package app.geometry.theorem;

public enum Theorem {

    PythagoreanTheorem,
    HalfEquilateralTriangle,
    HalfSquareTriangle,
    IsoscelesTriangle,

    TrigonometricFunction,
    MediansInTriangleDivisionProperty,
    HeightsInTriangularPyramidDivisionProperty,
    DiagonalsInRhombusArePerpendicularAndBisectProperty,
    DiagonalsInRhombusBisectsOppositeAnglesProperty,
    DiagonalsInParallelogramAreBisectProperty,
    CosineTheorem,
    DistanceBeetweenTwoPoints
}
