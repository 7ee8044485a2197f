/*
 * Builds a labelled line between two points with two paths. linePath is the bare segment, while
 * path is a wider region around it. That region is a rectangle padded by a scaled 10 when the line
 * is exactly horizontal or vertical, and ArrowPaths.createArrowPath otherwise. The endpoint part
 * starts at First and the style at Dashed; both can be changed later without rebuilding any path.
 */
package app.draw.shape;

import android.graphics.Path;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.draw.style.ArrowPaths;

public final class LineShape extends Shape {
    private PointF start;
    private PointF end;
    private Path linePath;
    private LinePart endpoint;
    private LineStyle style = LineStyle.Dashed;
    private String name;

    private LineShape() {
    }

    public static LineShape create(int index, String text, String name, Pair<PointF, PointF> line) {
        LineShape shape = new LineShape();
        shape.index = index;
        shape.label = text;
        shape.name = name;
        // The pair's points are held by reference; changing them later does not rebuild the paths
        // made below.
        shape.start = line.first;
        shape.end = line.second;
        shape.endpoint = LinePart.First;
        shape.buildPaths();

        return shape;
    }

    private void buildPaths() {
        linePath = new Path();
        linePath.moveTo(start.x, start.y);
        linePath.lineTo(end.x, end.y);


        path = new Path();

        int width = PaintFactory.scaleInt(10);

        // Exact float equality picks the case; identical start and end points take the horizontal
        // branch. Example: (0,100) to (200,100) with width 10 gives the rectangle (0,90,200,110).
        if (start.y == end.y) {
            path.addRect(start.x, start.y - width, end.x, end.y + width, Path.Direction.CW);
        } else if (start.x == end.x) {
            path.addRect(start.x - width, start.y, end.x + width, end.y, Path.Direction.CW);
        } else {
            // Any line that is not exactly horizontal or vertical replaces the empty path with the
            // arrow path.
            path = ArrowPaths.createArrowPath(start, end);
        }
    }

    public PointF getEnd() {
        return end;
    }

    public LinePart getEndpoint() {
        return endpoint;
    }

    public LineStyle getStyle() {
        return style;
    }

    public Path getLinePath() {
        return linePath;
    }

    public PointF getStart() {
        return start;
    }

    public String getName() {
        return name;
    }

    /**
     * Only stores the value; the paths stay as built.
     */
    public void setEndpoint(LinePart endpoint) {
        this.endpoint = endpoint;
    }

    public void setStyle(LineStyle style) {
        this.style = style;
    }

    @Override
    public ShapeType getShapeKind() {
        return ShapeType.Line;
    }
}
