/*
 * Base for the per-kind renderers that draw one shape onto a canvas.
 */
package app.drawing.render;

import android.graphics.Canvas;

import app.draw.shape.Shape;
import app.draw.style.PaintStyles;

abstract class Renderer {

    public abstract void draw(Canvas canvas, PaintStyles paintStyles, Shape shape);

}
