/*
 * Enumerates the quantities of a circle and its parts, one constant each.
 */
package app.triangle2;

public enum CircleQuantity
{
    Radius,
    Diameter,
    Area,
    Perimeter,
    Alpha,
    Arc,
    Sector,
    Segment,
    Chord,
    Apothem
}
