/*
 * Lists thirteen quadrilateral quantities; declaration order fixes each constant's ordinal.
 */
package app.triangle2;

public enum QuadrilateralProperty {

    SideA,
    SideB,
    SideC,
    SideD,
    Height,
    Area,
    Perimeter,
    Diagonal1,
    Diagonal2,
    Alpha,
    Beta,
    SegmentX,
    SegmentY,

}
