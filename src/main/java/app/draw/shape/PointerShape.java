/*
 * Builds an unlabelled line between two points, with index -1. Before the line is built, each end
 * is pulled inward along the segment. The larger of the x and y offsets shrinks by a scaled 10 at
 * each end. The shape overrides the hit and highlight checks, so it never takes hits or
 * highlights, whatever strategies are set.
 */
package app.draw.shape;

import android.graphics.Path;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;

public final class PointerShape extends Shape {
    private PointF start;
    private PointF end;
    private String text;
    private Path linePath;

    private PointerShape() {
    }

    public static PointerShape create(Pair<PointF, PointF> line) {
        PointerShape shape = new PointerShape();
        shape.index = -1;
        shape.label = null;
        shape.text = null;
        // Copies are needed because normalize moves these points in place; the caller's pair stays
        // untouched.
        shape.start = new PointF(line.first.x, line.first.y);
        shape.end = new PointF(line.second.x, line.second.y);
        // Must run before buildLine so the drawn segment uses the shortened ends.
        shape.normalize();
        shape.buildLine();

        return shape;
    }

    private void buildLine() {
        linePath = new Path();
        linePath.moveTo(start.x, start.y);
        linePath.lineTo(end.x, end.y);
    }

    private void normalize() {
        float deltaX = end.x - start.x;
        float deltaY = end.y - start.y;

        // The factor width/largest moves each end by one share of the whole offset, so the longer
        // axis moves exactly width. Example: (0,0) to (100,50) with width 10 gives factor 0.1,
        // start (10,5) and end (90,45).
        float largest = Math.max(Math.abs(deltaX), Math.abs(deltaY));

        int width = PaintFactory.scaleInt(10);

        largest = width / largest;

        start.x = start.x + (deltaX * largest);
        start.y = start.y + (deltaY * largest);

        // Multiplying by -1 moves the end back toward the start.
        end.x = end.x + (deltaX * largest * -1);
        end.y = end.y + (deltaY * largest * -1);
    }

    public PointF getEnd() {
        return end;
    }

    public Path getLinePath() {
        return linePath;
    }

    public PointF getStart() {
        return start;
    }

    /**
     * Overrides the base checks, so no hittable strategy can make this shape take hits.
     */
    @Override
    public final boolean isHittable() {
        return false;
    }

    @Override
    public final boolean isHighlighted() {
        return false;
    }

    @Override
    public ShapeType getShapeKind() {
        return ShapeType.Pointer;
    }
}
