/*
 * Receives shapes one at a time; CanvasRenderer implements it to draw each one.
 */
package app.drawing.render;

import app.draw.shape.Shape;

public interface ShapeListener {
    void onShape(Shape shape);
}
