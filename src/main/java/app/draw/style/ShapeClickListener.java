/*
 * Marker type with no methods; BaseShapeView accepts one but keeps no reference to it.
 */
package app.draw.style;

public interface ShapeClickListener {
}
