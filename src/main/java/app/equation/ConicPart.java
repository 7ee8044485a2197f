/*
 * Lists the selectable terms of a circle problem: coefficients, radius-derived measures, roots,
 * named points, equations in several forms, lines with their A coefficients, vector U and a
 * second-circle setup.
 */
package app.equation;

/**
 * 원 문제에서 선택할 수 있는 항을 나타낸다.
 */
public enum ConicPart {
    CoefficientA,
    CoefficientB,
    Radius,
    Diameter,
    Area,
    Perimeter,
    Root0,
    Root1,
    Root2,
    PointX,
    PointY,
    /**
     * Points A, B and C each have a whole-point constant followed by constants for its x and y
     * parts.
     */
    PointA,
    PointAX,
    PointAY,
    PointB,
    PointBX,
    PointBY,
    MidpointFromCoefficients,
    Midpoint,
    MidpointX,
    MidpointY,
    PointC,
    PointCX,
    PointCY,
    CoefficientGeneralA,
    CoefficientGeneralB,
    CoefficientGeneralC,
    GeneralFormEquation,
    StandardFormEquation,
    ReflectedStandardFormEquation,
    TangentLine,
    TangentLineCoefficientA,
    RandomLine,
    RandomLineCoefficientA,
    BisectorLine,
    BisectorLineCoefficientA,
    VectorU,
    VectorUX,
    VectorUY,
    DescriptiveCondition,
    RadiusOfSecondCircle,
    DistanceBetweenTwoCenters,
}
