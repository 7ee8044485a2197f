/*
 * Builds a straight segment between two points and keeps two paths for it. The first is a drawing
 * path that always runs from the point with the smaller x to the other. The second is a wider
 * outline path used for hit areas and for the dashed outline. The static factories fill the fields
 * and must call buildPath last, since both paths are derived from start and end. SegmentRenderer
 * draws the first path and places the label along it.
 */
package app.draw.shape;

import android.graphics.Path;
import android.graphics.PointF;

import app.PaintFactory;
import app.draw.style.ArrowPaths;

public final class SegmentShape extends Shape {

    private PointF start, end;
    private Path path2;
    private SegmentKind kind3 = SegmentKind.Segment;

    /**
     * Every instance starts with the inherited priority set to the scaled value of -5, and none of
     * the factories change it.
     */
    private SegmentShape() {
        priority = PaintFactory.scaleInt(-5);
    }

    /**
     * Converts integer coordinates to PointF and defers to create.
     */
    public static SegmentShape createWithCoords(int index, String name, int sx, int sy, int ex, int ey, SegmentKind kind) {
        return create(index, name, new PointF(sx, sy), new PointF(ex, ey), kind);

    }

    /**
     * Unlike create, this forces the kind to Segment and sets level 1.
     */
    public static SegmentShape createSegment(int index, String name, PointF start, PointF end) {
        SegmentShape segment = new SegmentShape();
        segment.start = start;
        segment.end = end;
        segment.index = index;
        segment.label = name;
        segment.kind3 = SegmentKind.Segment;
        segment.setLevel(1);
        segment.buildPath();
        return segment;
    }

    public static SegmentShape create(int index, String name, PointF start, PointF end, SegmentKind kind) {
        SegmentShape segment = new SegmentShape();
        segment.start = start;
        segment.end = end;
        segment.index = index;
        segment.label = name;
        segment.kind3 = kind;
        segment.buildPath();
        return segment;
    }

    /**
     * path2 is ordered left to right, so text drawn along it with drawTextOnPath reads left to
     * right whatever the order of start and end; for start (100,0) and end (0,0) it runs from
     * (0,0) to (100,0).
     */
    private void buildPath() {
        path2 = new Path();
        if (start.x > end.x) {
            path2.moveTo(end.x, end.y);
            path2.lineTo(start.x, start.y);
        } else {
            path2.moveTo(start.x, start.y);
            path2.lineTo(end.x, end.y);
        }

        path = new Path();
        int magnitude = PaintFactory.scaleInt(10);
        // Axis-aligned segments get a rectangle padded by the scaled 10 on the perpendicular axis;
        // with scaleInt(10) returning 10, a horizontal segment at y=50 gives a band from 40 to 60.
        // Any slanted segment gets the path from ArrowPaths instead.
        if (start.y == end.y) {
            path.addRect(start.x, start.y - magnitude, end.x, end.y + magnitude, Path.Direction.CW);
        } else if (start.x == end.x) {
            path.addRect(start.x - magnitude, start.y, end.x + magnitude, end.y, Path.Direction.CW);
        } else {
            path = ArrowPaths.createArrowPath(start, end);
        }
    }

    public Path getPath2() {
        return path2;
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public ShapeType getShapeKind() {
        return ShapeType.Segment;
    }
}
