/*
 * Names the values a geometry exercise can hold: line coefficients, a root, point and midpoint
 * coordinates, general-form coefficients, distances and a free form.
 */
package app.equation;

public enum GeometryValueType {
    CoefficientA,
    CoefficientB,
    Root0,
    PointX,
    PointY,
    PointA,
    PointAX,
    PointAY,
    PointB,
    PointBX,
    PointBY,
    Midpoint,
    MidpointX,
    MidpointY,
    CoefficientGeneralA,
    CoefficientGeneralB,
    CoefficientGeneralC,
    PointYValue,
    DistanceFromPointToLine,
    DistanceBetweenTwoPoints,
    FreeForm
}
