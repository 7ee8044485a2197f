/*
 * Enumerates fourteen named quantities: side lengths, height, areas, volume, and base heights and
 * angles.
 */
package app.triangle2;

public enum GeometryQuantity {

    SideLengthA,
    SideLengthB,
    SideLengthC,
    Height,
    Area,
    Volume,
    FaceArea,
    BaseArea,
    BaseHeightA,
    BaseHeightB,
    BaseHeightC,
    BaseAlpha,
    BaseBeta,
    BaseGamma

}
