/*
 * Enumerates regular polygon quantities, including the inradius and the circumradius.
 */
package app.triangle2;

public enum RegularPolygonQuantity
{
    Side,
    Diagonal,
    Area,
    Perimeter,
    Inradius,
    Circumradius
}
