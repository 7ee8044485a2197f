/*
 * Quantities of two vectors u and v: their coordinates, lengths, sum and difference, the angle
 * between them and their products.
 */
package app.equation;

public enum VectorQuantity {
    UxCoordinate,
    UyCoordinate,
    UzCoordinate,
    ULength,
    VxCoordinate,
    VyCoordinate,
    VzCoordinate,
    VLength,
    UVSum,
    UVDifference,
    AngleBetweenUAndV,
    UVScalarProduct,
    UVCrossProduct
}
