/*
 * Turns a raw pair of points into a vector shape. Both ends are copied and shortened toward each
 * other, and then two paths are built: a plain start-to-end line for drawing and an outline path
 * for hit areas. VectorRenderer draws the line, an arrow head at the end, and the label with the
 * text after it.
 */
package app.draw.shape;

import android.graphics.Path;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.draw.style.ArrowPaths;

public final class VectorShape extends Shape {

    private PointF start;
    private PointF end;
    private String text;
    private Path path3;

    private VectorShape() {
    }

    public static VectorShape create(int index, String name, String text, Pair<PointF, PointF> rawVector) {
        VectorShape vector = new VectorShape();
        vector.index = index;
        vector.label = name;
        vector.text = text;

        // Copies the points so that the shortening in clampLength does not move the caller's pair.
        vector.start = new PointF(rawVector.first.x, rawVector.first.y);
        vector.end = new PointF(rawVector.second.x, rawVector.second.y);
        // Must run before buildPath, since both paths use the shortened ends.
        vector.clampLength();
        vector.buildPath();

        return vector;
    }

    /**
     * Unlike SegmentShape, the drawing path keeps start-to-end order, which preserves the
     * direction the arrow head is computed from.
     */
    private void buildPath() {
        path3 = new Path();
        path3.moveTo(start.x, start.y);
        path3.lineTo(end.x, end.y);

        path = new Path();
        int magnitude = PaintFactory.scaleInt(10);
        if (start.y == end.y) {
            path.addRect(start.x, start.y - magnitude, end.x, end.y + magnitude, Path.Direction.CW);
        } else if (start.x == end.x) {
            path.addRect(start.x - magnitude, start.y, end.x + magnitude, end.y, Path.Direction.CW);
        } else {
            path = ArrowPaths.createArrowPath(start, end);
        }
    }

    // Pulls both ends towards each other by a fixed scaled step.
    private void clampLength() {
        // length is the larger axis difference, so each end moves exactly the scaled 10 along the
        // dominant axis; with scaleInt(10) returning 10, start (0,0) and end (100,50) give coeff
        // 0.1, start (10,5) and end (90,45).
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        float length = Math.max(Math.abs(dx), Math.abs(dy));
        float coeff = PaintFactory.scaleInt(10) / length;
        start.x += dx * coeff;
        start.y += dy * coeff;
        end.x += dx * -1 * coeff;
        end.y += dy * -1 * coeff;
    }

    public PointF getEnd() {
        return end;
    }

    public Path getPath3() {
        return path3;
    }

    public PointF getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    @Override
    public ShapeType getShapeKind() {
        return ShapeType.Vector;
    }
}
