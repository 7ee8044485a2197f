/*
 * Infinite line through two points, sorted into one of three kinds. A horizontal line (StaticY)
 * keeps its y in intercept. A vertical line (StaticX) keeps its x in verticalX, with slope and
 * intercept 0. Any other line (Normal) keeps slope and intercept. equals and isParallel compare
 * exact floats case by case by kind, and intersects is true only when two lines are neither equal
 * nor parallel.
 */
package app.draw.style;

import android.graphics.PointF;

public final class Line {

    /**
     * Only meaningful for Normal lines; both StaticX and StaticY store 0, so check the kind before
     * trusting it.
     */
    private float slope;
    private float intercept;
    private float verticalX;

    public enum LineKind {
        Normal,   // has slope/intercept
        StaticX,  // vertical line, x = constant
        StaticY   // horizontal line, y = constant
    }

    private LineKind kind = LineKind.Normal;

    public static Line fromPoints(PointF p1, PointF p2) {
        Line line = new Line();

        line.initFromPoints(p1, p2);

        return line;
    }

    /**
     * The horizontal test comes first, so two identical points give a StaticY line at that y.
     */
    private void initFromPoints(PointF p1, PointF p2) {
        float y1 = p1.y;
        float y2 = p2.y;

        // --- Horizontal line : y = c ---
        if (y1 == y2) {
            slope = 0f;
            intercept = y1;
            kind = LineKind.StaticY;
            return;
        }

        float x1 = p1.x;
        float x2 = p2.x;

        // --- Vertical line : x = k ---
        if (x1 == x2) {
            verticalX = x1;
            kind = LineKind.StaticX;
            slope = 0f;
            intercept = 0f;
            return;
        }

        // --- Normal line ---
        slope = (y1 - y2) / (x1 - x2);
        intercept = y1 - slope * x1;
    }

    /**
     * Returns x for a given y.
     * Only valid if the line is not horizontal.
     */
    public float xAtY(float y) {
        if (kind == LineKind.StaticX) {
            return verticalX;
        }

        // For a StaticY line the slope is 0, so float division gives an infinity or NaN instead of
        // throwing. On the line with slope 2 and intercept 1, y = 5 gives x = 2.
        return (y - intercept) / slope;
    }

    /**
     * Returns y for a given x.
     * Only valid if the line is not vertical.
     */
    public float yAtX(float x) {
        if (kind == LineKind.StaticY) {
            return intercept;
        }

        // A StaticX line has slope and intercept 0, so it returns 0 for every x.
        return slope * x + intercept;
    }

    public boolean intersects(Line line) {
        // Coinciding lines count as not intersecting, like parallel ones.
        return !equals(line) && !isParallel(line);
    }

    @Override
    public boolean equals(Object object) {

        if (object == this) {
            return true;
        }

        if (!(object instanceof Line)) {
            return false;
        }

        Line line = (Line) object;

        if (kind == LineKind.Normal) {

            if (line.getKind() != LineKind.Normal) {
                return false;
            }

            // Exact float match; two point pairs on the same line can round to slightly different
            // values and compare unequal.
            return (slope == line.slope)
                    && (intercept == line.intercept);
        }

        if (kind == Line.LineKind.StaticX) {

            if (line.getKind() != Line.LineKind.StaticX) {
                return false;
            }

            return verticalX == line.verticalX;
        }

        if (kind == LineKind.StaticY) {

            if (line.getKind() != LineKind.StaticY) {
                return false;
            }

            return intercept == line.intercept;
        }

        return false;
    }

    public float getSlope() {
        return slope;
    }

    public float getIntercept() {
        return intercept;
    }

    public LineKind getKind() {
        return kind;
    }

    public float getVerticalX() {
        return verticalX;
    }

    public boolean isParallel(Line line) {

        // Two verticals are parallel only at different x; coinciding ones are left to equals.
        if (line.getKind() == Line.LineKind.StaticX && kind == Line.LineKind.StaticX) {
            return verticalX != line.getVerticalX();
        }

        if (line.getKind() == Line.LineKind.StaticY && kind == Line.LineKind.StaticY) {
            return intercept != line.getIntercept();
        }

        // A vertical and a horizontal line are never parallel.
        if ((line.getKind() == Line.LineKind.StaticY && kind == Line.LineKind.StaticX)) {
            return false;
        }

        if ((line.getKind() == Line.LineKind.StaticX) && kind == Line.LineKind.StaticY) {
            return false;
        }

        // Covers Normal pairs and Normal against StaticX or StaticY. Because StaticX stores slope
        // 0, a Normal line matches a vertical only if its slope is 0. Two Normal lines with equal
        // slopes return true even when they coincide.
        return slope == line.getSlope();
    }
}
