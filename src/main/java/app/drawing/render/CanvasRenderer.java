package app.drawing.render;

import android.graphics.Canvas;

import app.draw.shape.Shape;
import app.draw.style.PaintStyles;

/**
 * Draws each shape it is handed onto the current canvas, choosing a renderer by shape kind;
 * setCanvas must be called before any shapes arrive.
 */
public final class CanvasRenderer implements ShapeListener {

    PaintStyles paintPool = PaintStyles.createDefault();
    RendererFactory factory = new RendererFactory();
    Canvas canvas;

    @Override
    public void onShape(Shape shape) {
        // The factory builds a new renderer for each shape.
        factory.rendererFor(shape.getShapeKind()).draw(canvas, paintPool, shape);
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }
}
