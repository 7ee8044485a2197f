/*
 * Labels for geometric quantities and ordinal positions, with Undefined for none.
 */
package app;

public enum GeometryKind {
    Side,
    Angle,
    Area,
    Volume,
    Undefined,
    First,
    Second,
    Third
}
