/*
 * Plain enum naming six measurable quantities, from side through circumradius.
 */
package app.triangle2;

public enum Quantity {
	Side,
	Area,
	Perimeter,
	Diagonal,

	Inradius,
	Circumradius,
}
