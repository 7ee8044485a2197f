/*
 * Names seven polygon properties, whose ordinals key the labels and formula terms.
 */
package app.triangle2;

/** Dwunastokąt foremny
 */
public enum PolygonProperty2 {
	Side, Area, Perimeter, Diagonal, Span, Inradius, Circumradius;
	
}
