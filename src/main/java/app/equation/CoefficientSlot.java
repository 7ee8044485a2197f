/*
 * Names the input cells of a three-equation linear system: x, y and z coefficients for each
 * equation, constants, results and equation sides.
 */
package app.equation;

public enum CoefficientSlot {
    CoefficientX1,
    CoefficientX2,
    CoefficientX3,
    CoefficientY1,
    CoefficientY2,
    CoefficientY3,
    CoefficientZ1,
    CoefficientZ2,
    CoefficientZ3,
    Constant1,
    Constant2,
    Constant3,
    ResultX,
    ResultY,
    ResultZ,
    LeftSideEquation1,
    RightSideEquation1,
    LeftSideEquation2,
    RightSideEquation2,
    LeftSideEquation3,
    RightSideEquation3
}
