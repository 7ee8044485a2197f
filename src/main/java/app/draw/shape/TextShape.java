/*
 * Holds a text string and its anchor point, plus a small square path centered on that point that
 * the renderer outlines when custom colors are on. It reports itself as not hittable and returns
 * index -1.
 */
package app.draw.shape;

import android.graphics.Path;
import android.graphics.PointF;

import app.PaintFactory;

public final class TextShape extends Shape {

    private PointF position;
    private String text;

    private TextShape() {
    }

    public static TextShape create(String text, PointF position) {
        TextShape textShape = new TextShape();
        textShape.position = position;
        textShape.text = text;
        textShape.buildBounds();
        return textShape;
    }

    /**
     * The square extends the scaled 5 on each side of the position, so with scaleInt(5) returning
     * 5 a point at (20,20) gives a box from (15,15) to (25,25).
     */
    private void buildBounds() {
        path = new Path();
        int magnitude = PaintFactory.scaleInt(5);
        path.addRect(position.x - magnitude, position.y - magnitude,
                position.x + magnitude, position.y + magnitude, Path.Direction.CW);
    }

    public PointF getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public ShapeType getShapeKind() {
        return ShapeType.Text;
    }

    @Override
    public boolean isHittable() {
        return false;
    }

    @Override
    public int getIndex() {
        return -1;
    }
}
