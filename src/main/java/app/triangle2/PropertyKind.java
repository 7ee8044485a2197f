/*
 * Lists eleven measurable solid quantities, from side length through circumsphere volume, as enum
 * constants.
 */
package app.triangle2;

public enum PropertyKind {

    SideLength,
    Area,
    Volume,
    Height,
    FaceHeight,
    FaceArea,

    BasePerimeter,
    Inradius,
    Circumradius,

    InsphereVolume,
    CircumsphereVolume

}
