/*
 * Eleven measurable properties of a solid, from side length to circumsphere volume.
 */
package app.triangle2;

public enum SolidProperty2 {
    SideLength, Area, Volume, PerimeterBase, SpaceDiagonal,
    FaceDiagonal, FaceArea, Inradius, Circumradius, InsphereVolume,
    CircumsphereVolume
}
