/*
 * Draws a line k, its point reflection l through the view center, and a vector u from point A on k
 * to point C. initShape computes A, C and both clipped lines, either from fixed offsets or from
 * the task's range bounds and vector cells, and may set degenerate. layoutShape wraps those fields
 * in shapes, so it needs initShape to have run. Most of the work places the vector in view: A goes
 * on k at the center column or center row, then C goes on the fitted reflected line, offset by the
 * signs of the vector components.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.draw.shape.LineShape;
import app.draw.shape.PointPart;
import app.draw.shape.PointSize;
import app.draw.shape.PointShape;
import app.draw.shape.VectorShape;
import app.draw.style.BaseShapeView;
import app.draw.style.Line;
import app.geometry.construction.ConstructionProperty;

public final class VectorReflectionTool extends BaseShapeView {
    private PointF pointA;
    private PointF pointC;

    private Pair<PointF, PointF> lineAB; //clipped
    private Pair<PointF, PointF> lineReflected; //clipped

    /**
     * Set when the task's two lines have the same first bound at the center x, or compare equal as
     * Line objects. The movability checks return its negation, and layoutShape adds depth to l
     * when it is set.
     */
    boolean degenerate = false;

    private PointShape pointAShape;
    private PointShape reflectedPointShape;
    private LineShape lineABShape;
    private LineShape lineReflectedShape;

    private VectorShape vectorShape;

    /**
     * The three checks are identical and are called on each evaluation of the enabled suppliers
     * set in layoutShape.
     */
    private boolean isAMovable() {
        boolean temp = !degenerate;
        return temp;
    }

    private boolean isBMovable() {
        boolean temp = !degenerate;
        return temp;
    }

    private boolean isVectorMovable() {
        boolean temp = !degenerate;
        return temp;
    }

    public VectorReflectionTool(Context context) {
        super(context);
    }

    @Override
    protected void initShape() {
        if (task == null) {
            // C and D are the point reflections of A and B through center; e.g. A.x = cx −
            // size/2.5 mirrors to cx + size/2.5, and A.y = cy − scaleInt(30) mirrors to cy +
            // scaleInt(30).
            PointF pointA = new PointF(center.x - size / 2.5f, center.y - PaintFactory.scaleInt(30));
            PointF pointB = new PointF(center.x + size / 3.5f, center.y - PaintFactory.scaleInt(50));
            PointF pointC = new PointF(center.x + size / 2.5f, center.y + PaintFactory.scaleInt(30));
            PointF pointD = new PointF(center.x - size / 3.5f, center.y + PaintFactory.scaleInt(50));
            this.pointA = pointA;
            this.pointC = pointC;

            this.lineAB = clipLine(pointA, pointB);
            this.lineReflected = clipLine(pointD, pointC);
        } else {
            // Both lines are sampled at the view's own center x.
            double xCenter = center.x;
            Pair<Double, Double> aBounds = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), xCenter);

            PointF lineStart;
            PointF lineEnd;
            PointF reflectedStart;
            PointF reflectedEnd;
            // A null second bound leads to a vertical k, since lineStart and lineEnd share x. It
            // lies left of center when LineAB's first bound is smaller than the reflected line's,
            // right of center when larger, and on the center column, flagged degenerate, when they
            // are equal.
            if (aBounds.second == null) {
                float aTopValue = aBounds.first.floatValue();
                float reflectedTopValue = task.getRangeBounds(ConstructionProperty.LineABReflected.ordinal(), xCenter).first.floatValue();

                if (aTopValue < reflectedTopValue) {
                    lineStart = new PointF(center.x - size / 3.5f, center.y - PaintFactory.scaleInt(30));
                    lineEnd = new PointF(center.x - size / 3.5f, center.y - PaintFactory.scaleInt(50));
                    pointA = lineStart;
                    pointC = new PointF(center.x + size / 3.5f, center.y + PaintFactory.scaleInt(30));
                } else if (aTopValue > reflectedTopValue) {
                    lineStart = new PointF(center.x + size / 3.5f, center.y + PaintFactory.scaleInt(30));
                    lineEnd = new PointF(center.x + size / 3.5f, center.y + PaintFactory.scaleInt(50));
                    pointA = lineStart;
                    pointC = lineStart;
                } else {
                    degenerate = true;
                    lineStart = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
                    lineEnd = new PointF(center.x, center.y - PaintFactory.scaleInt(50));
                }
                // Whatever the branch, A becomes lineStart and C is moved horizontally across the
                // center by 2·size/3.5 at the same y. With size 350 and lineStart.x = cx − 100,
                // C.x = cx + 100. In the degenerate case startX equals center.x, so the
                // subtraction is taken and C lands at cx − 200.
                pointA = lineStart;
                float startX = lineStart.x;
                pointC = new PointF(startX < center.x ? startX + size / 3.5f * 2 : startX - size / 3.5f * 2, lineStart.y);

                // Reflect through the center point
                reflectedStart = new PointF(center.x * 2 - lineStart.x, center.y * 2 - lineStart.y);
                reflectedEnd = new PointF(center.x * 2 - lineEnd.x, center.y * 2 - lineEnd.y);
            } else {
                // Otherwise LineAB is sampled at x and x + 5, with y negated before
                // fitCoordinates; the fitted pair becomes lineStart and lineEnd.
                float startX = (float) xCenter;
                PointF pointOnAB = new PointF(startX, aBounds.second.floatValue());
                double xNext = xCenter + 5;
                float nextX = (float) xNext;
                PointF nextOnAB = new PointF(nextX, task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), xNext).second.floatValue());

                Line lineABLine = Line.fromPoints(pointOnAB, nextOnAB);

                Pair<PointF, PointF> fittedAB = fitCoordinates(pointOnAB.x, -pointOnAB.y, nextOnAB.x, -nextOnAB.y);
                lineStart = fittedAB.first;
                lineEnd = fittedAB.second;

                // The reflected line is sampled and fitted the same way. Its fitted points drive
                // nudgeLabelsBy and the placement of C, while the drawn line l still comes from
                // reflecting lineStart and lineEnd.
                PointF pointOnReflected = new PointF(startX, task.getRangeBounds(ConstructionProperty.LineABReflected.ordinal(), xCenter).second.floatValue());
                PointF nextOnReflected = new PointF(nextX, task.getRangeBounds(ConstructionProperty.LineABReflected.ordinal(), xNext).second.floatValue());
                Line reflectedLine = Line.fromPoints(pointOnReflected, nextOnReflected);

                Pair<PointF, PointF> fittedReflected = fitCoordinates(pointOnReflected.x, -pointOnReflected.y, nextOnReflected.x, -nextOnReflected.y);
                PointF fittedReflectedStart = fittedReflected.first;
                PointF fittedReflectedEnd = fittedReflected.second;

                // Equal Line objects mean the two sampled lines coincide; labels are then not
                // nudged and the construction is flagged degenerate.
                if (!lineABLine.equals(reflectedLine)) {
                    nudgeLabelsBy(lineStart, lineEnd, fittedReflectedStart, fittedReflectedEnd, lineABLine, reflectedLine, 25);
                } else {
                    degenerate = true;
                }

                // Reflect through the center point
                reflectedStart = new PointF(center.x * 2 - lineStart.x, center.y * 2 - lineStart.y);
                reflectedEnd = new PointF(center.x * 2 - lineEnd.x, center.y * 2 - lineEnd.y);
                new PointF(center.x * 2 - fittedReflectedStart.x, center.y * 2 - fittedReflectedStart.y);
                new PointF(center.x * 2 - fittedReflectedEnd.x, center.y * 2 - fittedReflectedEnd.y);

                // These lines through the fitted points supply the slope, yAtX and xAtY used to
                // place A and C.
                Line fittedABLine = Line.fromPoints(lineStart, lineEnd);
                Line fittedReflectedLine = Line.fromPoints(fittedReflectedStart, fittedReflectedEnd);

                // A horizontal fitted k puts A and C on the center column, at the y of the fitted
                // start points of k and of the reflected line.
                if (fittedABLine.getSlope() == 0) {
                    pointA = new PointF(center.x, lineStart.y);
                    pointC = new PointF(center.x, fittedReflectedStart.y);
                } else {
                    // Only the signs of these components and their tests against zero matter
                    // below, never their magnitudes.
                    double vectorX = task.getCellContent(ConstructionProperty.VectorUX.ordinal()).getValue();
                    double vectorY = task.getCellContent(ConstructionProperty.VectorUY.ordinal()).getValue();

                    // A starts where k crosses the center column; margin is used only if A must
                    // move to the center row.
                    pointA = new PointF(center.x, fittedABLine.yAtX(center.x));
                    float margin = PaintFactory.scaleInt(20);
                    float pointAY = pointA.y;
                    // This is the in-view case, because NaN or out-of-range y fails both tests.
                    // A's y must lie within 0..height.
                    if (!(pointAY < 0) && !(pointAY > height)) {
                        // The sign of vectorX picks offsetX as scaleInt(20), 0 or −scaleInt(20).
                        float offsetX;
                        if (vectorX > 0) {
                            offsetX = PaintFactory.scaleInt(20);
                        } else if (!(vectorX < 0)) {
                            offsetX = 0;
                        } else {
                            // A negative component gives the mirrored offset of the vectorX > 0
                            // branch, placing C to the left of A.
                            offsetX = -PaintFactory.scaleInt(20);
                        }
                        // With a non-zero vectorY, C is found on the reflected line at A.x +
                        // offsetX, so vectorX = 3 and vectorY = 1 give C at x = center.x +
                        // scaleInt(20). With vectorY zero, C sits on the reflected line at A's
                        // row.
                        if (vectorY != 0) {
                            float targetX = pointA.x + offsetX;
                            pointC = new PointF(targetX, fittedReflectedLine.yAtX(targetX));
                        } else {
                            pointC = new PointF(fittedReflectedLine.xAtY(pointA.y), pointA.y);
                        }
                    } else {
                        // Point A lies off screen vertically: place it on the center row instead
                        pointA = new PointF(fittedABLine.xAtY(center.y), center.y);
                        // A is now where k crosses the center row. If vectorX is zero, it is
                        // replaced by a vertical vector on the center column from y = height to y
                        // = 0 when vectorY is positive, and the reverse otherwise, including a
                        // zero vectorY.
                        if (vectorX == 0) {
                            if (vectorY > 0) {
                                pointA = new PointF(center.x, height);
                                pointC = new PointF(center.x, 0);
                            } else {
                                pointA = new PointF(center.x, 0);
                                pointC = new PointF(center.x, height);
                            }
                        } else if (vectorY > 0) {
                            // For a non-zero vectorX, C lies on the reflected line at A's y minus
                            // margin when vectorY is positive, at A's y when zero, and at A's y
                            // plus margin when negative.
                            pointC = new PointF(fittedReflectedLine.xAtY(pointA.y - margin), pointA.y - margin);
                        } else if (vectorY == 0) {
                            pointC = new PointF(fittedReflectedLine.xAtY(pointA.y), pointA.y);
                        } else {
                            pointC = new PointF(fittedReflectedLine.xAtY(pointA.y + margin), pointA.y + margin);
                        }
                    }

                    // Keep the vector ends inside the horizontal bounds
                    if (pointA.x < 0) {
                        // If A ends left of the view, A moves to x = scaleInt(30) on k and C to
                        // the mirrored x = width − scaleInt(30) on the reflected line; the next
                        // check does the same from the right, swapping the ends.
                        float edgeOffset = PaintFactory.scaleInt(30);
                        pointA.set(edgeOffset, fittedABLine.yAtX(edgeOffset));
                        pointC.set(width - edgeOffset, fittedReflectedLine.yAtX(width - edgeOffset));
                    }
                    if (pointA.x > width) {
                        float edgeOffset = PaintFactory.scaleInt(30);
                        pointC.set(edgeOffset, fittedReflectedLine.yAtX(edgeOffset));
                        pointA.set(width - edgeOffset, fittedABLine.yAtX(width - edgeOffset));
                    }
                }
            }

            // k is clipped from the start and end chosen above. l is clipped from the reflected
            // end to the reflected start, so in the task case l is the point reflection of k about
            // center.
            this.lineAB = clipLine(lineStart, lineEnd);
            this.lineReflected = clipLine(reflectedEnd, reflectedStart);
        }
    }

    @Override
    protected void layoutShape() {
        // A and C are hidden and not hittable; their enabled state follows degenerate through the
        // checks above.
        pointAShape = PointShape.create(ConstructionProperty.PointA.ordinal(), "A", pointA);
        pointAShape.setVisible(() -> false);
        pointAShape.setSize(PointSize.Small);
        pointAShape.setHittable(() -> false);
        pointAShape.setEnabled(() -> isAMovable());

        reflectedPointShape = PointShape.create(ConstructionProperty.PointAReflected.ordinal(), "C", pointC);
        reflectedPointShape.setVisible(() -> false);
        reflectedPointShape.setPart(PointPart.Second);
        reflectedPointShape.setSize(PointSize.Small);
        reflectedPointShape.setHittable(() -> false);
        reflectedPointShape.setEnabled(() -> isBMovable());

        lineABShape = LineShape.create(ConstructionProperty.LineAB.ordinal(), "k", "", lineAB);

        lineReflectedShape = LineShape.create(ConstructionProperty.LineABReflected.ordinal(), "l", "", lineReflected);

        // Only l gets a depth of scaleInt(30), and only when degenerate.
        if (degenerate) {
            lineReflectedShape.setDepth(PaintFactory.scaleInt(30));
        }

        // The vector u runs from A to C as initShape positioned them.
        vectorShape = VectorShape.create(ConstructionProperty.VectorU.ordinal(), "u", "", new Pair<>(pointA, pointC));
        vectorShape.setEnabled(() -> isVectorMovable());

        addShapes(pointAShape);
        addShapes(reflectedPointShape);
        addShapes(lineABShape);
        addShapes(lineReflectedShape);
        addShapes(vectorShape);
    }

    @Override
    protected void drawFallback() {
        // Lines are handed to the renderer before the vector, and the hidden points last.
        renderer.onShape(lineABShape);
        renderer.onShape(lineReflectedShape);
        renderer.onShape(vectorShape);
        renderer.onShape(pointAShape);
        renderer.onShape(reflectedPointShape);
    }
}
