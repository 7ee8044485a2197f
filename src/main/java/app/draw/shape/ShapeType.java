/*
 * Lists the shape kinds that renderers and the renderer factory switch on.
 */
package app.draw.shape;

public enum ShapeType {
    Arc, Segment, Line, Point, Vector, Pointer, Text, Circle
}
