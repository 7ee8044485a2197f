/*
 * Computes, once in the constructor, the start angle and sweep in degrees for an arc that marks
 * the angle between two Lines. Lines that are equal or parallel mark the result invalid: the
 * getters then return 0 and labelPosition returns null. A vertical line paired with a horizontal
 * one gives a fixed quarter turn. A vertical line paired with a sloped one gets its own formula,
 * because Line stores slope 0 for vertical lines. Every other pair uses the tangent-difference
 * formula, and the sign of the result picks which line sets the start.
 */
package app.draw.style;

import android.graphics.PointF;

import calc.expr.MathUtils;

public class AngleMeasure {
    private final Line first;
    private final Line second;
    private final Line xAxis;
    private boolean invalid = false;
    private float sweep = 0f;
    private float start = 0f;
    private Line chosen;

    public AngleMeasure(Line l1, Line l2) {
        this.first = l1;
        this.second = l2;
        // The horizontal line y = 0 (slope 0) serves as reference, so angleToAxis gives atan(-m)
        // for a chosen slope m, e.g. m = 1 gives -45.
        this.xAxis = Line.fromPoints(
                new PointF(1f, 0f),
                new PointF(2f, 0f));
        compute();
    }

    private float angleBetween(Line l1, Line l2) {
        double m1 = l1.getSlope();
        double m2 = l2.getSlope();

        // Signed angle from tan = (m1 - m2) / (1 + m1·m2), always between -90 and 90; m1 = 1 and
        // m2 = 0 give 45. If m1·m2 = -1, the division gives an infinity and atan returns ±90.
        return (float) Math.toDegrees(Math.atan((m1 - m2) / (m1 * m2 + 1)));
    }

    private float computeAngle() {
        float angle = angleBetween(first, second);

        // A negative angle makes second the line measured from the axis; otherwise first is.
        if (angle < 0) {
            chosen = second;
        } else {
            chosen = first;
        }

        return Math.abs(angle);
    }

    private void compute() {
        // Covers equal lines and parallel lines alike, via Line.intersects.
        if (!first.intersects(second)) {
            invalid = true;
            return;
        }

        // Vertical with horizontal: a 90 sweep starting at -90.
        if (isPerpendicular()) {
            sweep = 90f;
            start = -90f;
            return;
        }

        // Vertical slopes are stored as 0, so the general formula would treat this line as
        // horizontal. Here second can only be Normal, since two vertical lines fail intersects and
        // vertical with horizontal returned above.
        if (first.getKind() == Line.LineKind.StaticX) {
            if (second.getSlope() == 1f) {
                start = 90f;
                sweep = 45f;
                return;
            }

            if (second.getSlope() > 0) {
                start = 90f;
            } else {
                chosen = second;
                start = angleToAxis();
            }
            // The angle between the vertical and a line of slope m is |atan(1/m)|; m = 2 gives
            // about 26.57 degrees before fromRadians.
            sweep = (float) MathUtils.fromRadians(Math.abs(Math.atan(1f / second.getSlope())));
            return;
        }

        if (second.getKind() == Line.LineKind.StaticX) {
            if (first.getSlope() == 1f) {
                start = 90f;
                sweep = 45f;
                return;
            }

            if (first.getSlope() > 0) {
                start = 90f;
            } else {
                chosen = first;
                start = angleToAxis();
            }
            sweep = (float) MathUtils.fromRadians(Math.abs(Math.atan(1f / first.getSlope())));
            return;
        }

        // General case; computeAngle must run first because it sets chosen, which angleToAxis
        // reads.
        sweep = Math.abs(computeAngle());
        start = angleToAxis();
    }

    private float angleToAxis() {
        return angleBetween(xAxis, chosen);
    }

    private boolean isPerpendicular() {
        return (first.getKind() == Line.LineKind.StaticX
                && second.getKind() == Line.LineKind.StaticY)
                || (second.getKind() == Line.LineKind.StaticX
                && first.getKind() == Line.LineKind.StaticY);
    }

    public boolean isInvalid() {
        return invalid;
    }

    public float getSweep() {
        return invalid ? 0f : sweep;
    }

    public PointF labelPosition(PointF center) {
        if (isInvalid()) {
            return null;
        }

        // The mid-angle in degrees is converted to radians. Start 0 and sweep 90 give 45 degrees,
        // placing the label about (28.28, 28.28) from center at distance 40.
        double angle = (start + sweep / 2f) / 360f * 2f * Math.PI;

        return new PointF(
                (float) (center.x + Math.cos(angle) * 40),
                (float) (center.y + Math.sin(angle) * 40)
        );
    }

    public float getStart() {
        return invalid ? 0f : start;
    }
}
