/*
 * Builds a point marker whose path is a square around the center. The square has a half-side of a
 * scaled 10, so its side is twice that. Each point is put on level 2, starts with part First and
 * size Normal, and may carry an optional anchor point. create is createWithAnchor with a null
 * anchor. Part, size and anchor can be changed later; the square depends only on the center and is
 * built once.
 */
package app.draw.shape;

import android.graphics.Path;
import android.graphics.PointF;

import app.PaintFactory;

public final class PointShape extends Shape {
    private PointF center;
    private PointPart part = PointPart.First;
    private PointSize size = PointSize.Normal;
    /**
     * May be null, as create passes null.
     */
    private PointF anchor;

    private PointShape() {
    }

    public static PointShape create(int index, String text, PointF point) {
        return createWithAnchor(index, text, point, null);
    }

    public static PointShape createWithAnchor(int index, String text, PointF point, PointF anchor) {
        PointShape shape = new PointShape();
        shape.center = point;
        shape.index = index;
        shape.label = text;
        shape.anchor = anchor;
        // Points sit on level 2, unlike the Shape default of 0.
        shape.setLevel(2);
        shape.buildPath();

        return shape;
    }

    private void buildPath() {
        path = new Path();

        int width = PaintFactory.scaleInt(10);
        // Center (50,50) with width 10 gives the square (40,40,60,60).
        path.addRect(center.x - width, center.y - width, center.x + width, center.y + width, Path.Direction.CW);
    }

    public PointF getCenter() {
        return center;
    }

    public PointPart getPart() {
        return part;
    }

    public PointSize getSize() {
        return size;
    }

    public void setPart(PointPart part) {
        this.part = part;
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public ShapeType getShapeKind() {
        return ShapeType.Point;
    }

    public void setSize(PointSize size) {
        this.size = size;
    }

    public PointF getAnchor() {
        return anchor;
    }

    /**
     * Only stores the anchor; the square path does not depend on it.
     */
    public void setAnchor(PointF anchor) {
        this.anchor = anchor;
    }
}
