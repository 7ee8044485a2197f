/*
 * Lists fourteen solid quantities; declaration order fixes each constant's ordinal value.
 */
package app.triangle2;

public enum SolidProperty3 {

    SideA,
    SideB,
    Height,

    Area,
    Volume,
    SpaceDiagonal,

    FaceADiagonal,
    FaceAArea,
    FaceBDiagonal,
    FaceBArea,
    BaseDiagonal,
    BaseArea,

    SpaceDiagonalAndBaseAngle,
    SpaceDiagonalAndHeightAngle,

}
