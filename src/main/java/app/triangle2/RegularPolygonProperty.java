/*
 * Lists seven regular-polygon properties; declaration order fixes each ordinal.
 */
package app.triangle2;

public enum RegularPolygonProperty {
	Side,
	Area,
	Perimeter,
	Diagonal,
	Span,
	Inradius,
	Circumradius;
}
