package app.triangle2;

/**
 * Constants of this enum are identified by name and position, so reordering them changes every
 * ordinal.
 */
public enum EllipseProperty {
    SemiMajorAxis, // Półoś duża
    SemiMinorAxis, // Półoś mała
    Area,
    Perimeter
}
