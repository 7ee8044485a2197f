/*
 * Represents a circle by a ring-shaped path: two concentric circles, one a scaled half-width
 * outside the radius and one inside it. Even-odd filling makes the inner circle a hole, so only
 * the band around the outline is filled. create is createFilled with filled set to false; filled
 * is only stored and reported.
 */
package app.draw.shape;

import android.graphics.Path;
import android.graphics.PointF;

import app.PaintFactory;

public final class CircleShape extends Shape {
    private PointF center;
    private float radius;
    private boolean filled;

    private CircleShape() {
    }

    /**
     * Same as createFilled with filled false.
     */
    public static CircleShape create(int index, String text, PointF point, float radius) {
        return createFilled(index, text, point, radius, false);
    }

    public static CircleShape createFilled(int index, String text, PointF point, float radius, boolean filled) {
        CircleShape shape = new CircleShape();
        shape.center = point;
        shape.index = index;
        shape.label = text;
        shape.radius = radius;
        shape.filled = filled;
        shape.buildPath();

        return shape;
    }

    private void buildPath() {
        path = new Path();

        int width = PaintFactory.scaleInt(10);

        // Radius 50 with width 10 gives outer and inner circles of 55 and 45, a 10-wide band.
        path.addCircle(center.x, center.y, radius + (width / 2f), Path.Direction.CW);
        path.addCircle(center.x, center.y, radius - (width / 2f), Path.Direction.CW);
        path.close();
        // With even-odd, the area inside both circles counts twice and is left unfilled, leaving
        // only the ring.
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    @Override
    public Path getPath() {
        return path;
    }

    public PointF getCenter() {
        return center;
    }

    public float getRadius() {
        return radius;
    }

    public boolean isFilled() {
        return filled;
    }

    @Override
    public ShapeType getShapeKind() {
        return ShapeType.Circle;
    }
}
