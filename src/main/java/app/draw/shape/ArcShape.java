/*
 * Builds a fixed-size arc marker around a center point from a start angle and sweep in degrees.
 * The factory stores its inputs, then computes two square bounds (outer radius scaleInt(40), inner
 * radius scaleInt(25)), then builds the inner open arc and the outer closed arc. The bounds must
 * exist before either path is built, because both builders read them. The inner arc is traced in
 * the opposite direction when the start angle is positive.
 */
package app.draw.shape;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.PaintFactory;

public final class ArcShape extends Shape {
    /**
     * Outer radius; the inner radius below is smaller, so the inner arc sits inside the outer one.
     */
    private static final float bigRadius = PaintFactory.scaleInt(40);
    private static final float smallRadius = PaintFactory.scaleInt(25);
    private float startAngle;
    private float sweepAngle;
    private RectF bigBounds;
    private Path innerPath;
    private RectF smallBounds;
    private PointF center;

    private ArcShape() {
    }

    public static ArcShape create(int index, String label, PointF center, float startAngle, float sweepAngle) {
        ArcShape shape = new ArcShape();
        shape.center = center;
        shape.index = index;
        shape.label = label;
        shape.startAngle = startAngle;
        shape.sweepAngle = sweepAngle;
        // Must run before both path builders, which read bigBounds and smallBounds.
        shape.computeBounds();
        shape.buildInnerPath();
        shape.buildOuterPath();
        return shape;
    }

    private void buildOuterPath() {
        this.path = new Path();
        // close() joins the arc's end back to its start with a straight chord, so the outer path
        // is a closed segment rather than an open curve.
        path.addArc(bigBounds, startAngle, sweepAngle);
        path.close();
    }

    private void computeBounds() {
        // A radius r gives a square from center minus r to center plus r on both axes, e.g. center
        // (100,100) with r 40 gives (60,60,140,140).
        bigBounds = new RectF(
                center.x - bigRadius,
                center.y - bigRadius,
                center.x + bigRadius,
                center.y + bigRadius
        );

        smallBounds = new RectF(
                center.x - smallRadius,
                center.y - smallRadius,
                center.x + smallRadius,
                center.y + smallRadius
        );
    }

    private void buildInnerPath() {
        innerPath = new Path();
        // A positive start traces the same span from its end backwards, e.g. start 30 and sweep 60
        // becomes start 90 and sweep -60, still covering 30 to 90; zero or a negative start keeps
        // the original direction.
        if (startAngle > 0f) {
            innerPath.addArc(smallBounds, startAngle + sweepAngle, -sweepAngle);
        } else {
            innerPath.addArc(smallBounds, startAngle, sweepAngle);
        }
    }

    public RectF getBigBounds() {
        return bigBounds;
    }

    @Override
    public ShapeType getShapeKind() {
        return ShapeType.Arc;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public Path getInnerPath() {
        return innerPath;
    }
}
