/*
 * Draws circle k around midpoint S with a radius segment r, an optional line l and up to two
 * points P. Without a task it builds a sample layout with a secant through two points of the
 * circle. With a task it derives a point mode from the task's cells, loads S, the radius and the
 * points, scales them to fit and clips the line. pointMode and hasRandomLine are set during
 * initShape and read later by the enable predicates attached in layoutShape, so they decide which
 * handles and which line appear.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.diagram.GeometryUtil;
import app.draw.shape.CircleShape;
import app.draw.shape.LineShape;
import app.draw.shape.PointPart;
import app.draw.shape.PointShape;
import app.draw.shape.SegmentKind;
import app.draw.shape.SegmentShape;
import app.draw.style.BaseShapeView;
import app.equation.ConicPart;

public class RadiusCircleTool extends BaseShapeView {
    private PointF midpoint;
    private float radius;
    private PointF radiusEnd;
    private PointF pointA, pointB;
    private Pair<PointF, PointF> randomLinePoints;
    private boolean autoUpdate = true, hasRandomLine, handlesEnabled = true;

    private PointShape midpointHandle, pointAHandle, pointBHandle;
    private CircleShape standardFormEquation;
    private LineShape randomLine;
    private SegmentShape radiusSegment;

    /**
     * MODE_DEFAULT shows no point P, MODE_POINT shows one and MODE_TWO_POINTS shows two; hasPointA
     * and hasPointB compare against these values, so their numeric order matters.
     */
    private static final int MODE_DEFAULT = 0, MODE_POINT = 1, MODE_TWO_POINTS = 2;
    private int pointMode = MODE_DEFAULT;

    public RadiusCircleTool(Context context) {
        super(context);
    }

    private void buildDefaultPoints() {
        hasRandomLine = true;
        radius = getHeight() / 3.0f;
        pointMode = MODE_TWO_POINTS;

        midpoint = new PointF(center.x, center.y);
        radiusEnd = new PointF(midpoint.x + radius, midpoint.y);

        pointA = new PointF(midpoint.x - radius, midpoint.y);
        // B is the circle point at 45 degrees, up and to the right of S because view y grows
        // downward; a radius of 300 places it about 212.1 right of S and 212.1 above it.
        pointB = new PointF(midpoint.x + (float) (radius * Math.cos(Math.toRadians(45))), midpoint.y - (float) (radius * Math.sin(Math.toRadians(45))));

        randomLinePoints = clipLine(pointA, pointB);
    }

    private void loadPointsFromState() {
        // The mode is settled in order: one point at first, none without a RandomLine cell, none
        // for a table cell at PointA, and two for a series cell, which wins even when there is no
        // line.
        pointMode = MODE_POINT;
        hasRandomLine = task.hasCell(ConicPart.RandomLine.ordinal());
        if (!hasRandomLine)
            pointMode = MODE_DEFAULT;

        if (task.isTableCell(ConicPart.PointA.ordinal())) {
            pointMode = MODE_DEFAULT;
        } else if (task.isSeriesCell(ConicPart.PointA.ordinal())) {
            pointMode = MODE_TWO_POINTS;
        }

        double x = task.getCellContent(ConicPart.MidpointX.ordinal()).getValue();
        double y = task.getCellContent(ConicPart.MidpointY.ordinal()).getValue();
        midpoint = new PointF((float) x, (float) y);
        radius = (float) task.getCellContent(ConicPart.Radius.ordinal()).getValue();

        PointF pA, pB;

        if (pointMode == MODE_POINT) {
            x = task.getCellContent(ConicPart.PointAX.ordinal()).getValue();
            y = task.getCellContent(ConicPart.PointAY.ordinal()).getValue();
            pointA = new PointF((float) x, (float) y);
            pointB = new PointF(pointA.x, pointA.y);
            pA = new PointF(pointA.x, pointA.y);
            // Line l is sampled half a unit right of P; a null upper bound means a vertical line,
            // placed at x = range.first and running from P.y to P.y + 1.
            Pair<Double, Double> range = task.getRangeBounds(ConicPart.RandomLine.ordinal(), pA.x + 0.5f);
            if (range.second == null)
                pB = new PointF(range.first.floatValue(), pA.y + 1);
            else
                pB = new PointF(pA.x + 0.5f, range.second.floatValue());
        } else if (pointMode == MODE_TWO_POINTS) {
            double x1 = task.getCellContent(ConicPart.PointAX.ordinal()).getValue();
            double y1 = task.getCellContent(ConicPart.PointAY.ordinal()).getValue();
            pointA = new PointF((float) x1, (float) y1);
            // The second point comes from the secondary cells of the same PointA coordinates.
            double x2 = task.getSecondaryCell(ConicPart.PointAX.ordinal()).getValue();
            double y2 = task.getSecondaryCell(ConicPart.PointAY.ordinal()).getValue();
            pointB = new PointF((float) x2, (float) y2);
            pA = new PointF(pointA.x, pointA.y);
            pB = new PointF(pointB.x, pointB.y);
        } else {
            // In this mode both points collapse onto S and their handles stay disabled, while line
            // l, if present, is sampled at S's x and half a unit to the right.
            pointB = new PointF(midpoint.x, midpoint.y);
            pointA = new PointF(midpoint.x, midpoint.y);
            if (hasRandomLine) {
                Pair<Double, Double> range = task.getRangeBounds(ConicPart.RandomLine.ordinal(), midpoint.x);
                if (range.second == null) {
                    pA = new PointF(range.first.floatValue(), midpoint.y);
                    pB = new PointF(range.first.floatValue(), midpoint.y - 1);
                } else {
                    pA = new PointF(midpoint.x, range.second.floatValue());
                    range = task.getRangeBounds(ConicPart.RandomLine.ordinal(), midpoint.x + 0.5f);
                    pB = new PointF(midpoint.x + 0.5f, range.second.floatValue());
                }
            } else {
                pA = new PointF(pointA.x, pointA.y);
                pB = new PointF(pointA.x, pointA.y);
            }
        }
        PointF circleTop = new PointF(midpoint.x, midpoint.y + radius);
        PointF circleBottom = new PointF(midpoint.x, midpoint.y - radius);
        PointF circleLeft = new PointF(midpoint.x - radius, midpoint.y);
        PointF circleRight = new PointF(midpoint.x + radius, midpoint.y);

        // All points, both line samples and the circle extremes are scaled together in one call
        // with factor 0.7; the radius is then measured back from the scaled top point.
        scaleToFit(0.7f, midpoint, pointA, circleTop, circleBottom, circleLeft, circleRight, pointB, pA, pB);
        radius = GeometryUtil.distance(midpoint, circleTop);
        // Unlike the default layout, a loaded radius segment points left from S.
        radiusEnd = new PointF(midpoint.x - radius, midpoint.y);

        randomLinePoints = clipLine(pA, pB);
    }

    private boolean isMidpointVisible() {
        return handlesEnabled;
    }

    /**
     * The midpoint handle and the radius segment are shown only when there is no task, while their
     * enabled state follows handlesEnabled.
     */
    private boolean isNotDragging() {
        return !hasTask;
    }

    private boolean hasPointA() {
        return pointMode > MODE_DEFAULT;
    }

    private boolean hasPointB() {
        return pointMode == MODE_TWO_POINTS;
    }

    private boolean isStandardFormVisible() {
        return handlesEnabled;
    }

    private boolean isRandomLineShown() {
        return hasRandomLine;
    }

    private boolean isRadiusVisible() {
        return handlesEnabled;
    }

    private boolean isRadiusNotDragging() {
        return !hasTask;
    }

    @Override
    protected void initShape() {
        if (!hasTask) {
            handlesEnabled = true;
            autoUpdate = true;
            buildDefaultPoints();
        } else {
            loadPointsFromState();
        }
    }

    @Override
    protected void layoutShape() {
        midpointHandle = PointShape.create(ConicPart.Midpoint.ordinal(), "S", midpoint);
        midpointHandle.setEnabled(() -> isMidpointVisible());
        // The midpoint gets priority 23, above the 5 given to the points, both scaled by
        // PaintFactory.
        midpointHandle.setPriority(PaintFactory.scaleInt(23));
        midpointHandle.setVisible(() -> isNotDragging());

        pointAHandle = PointShape.create(ConicPart.PointA.ordinal(), "P", pointA);
        pointAHandle.setDepth(PaintFactory.scaleInt(15));
        pointAHandle.setPriority(PaintFactory.scaleInt(5));
        pointAHandle.setPart(PointPart.Third);
        pointAHandle.setEnabled(() -> hasPointA());

        // The second handle reuses the PointA id, the label and the part of the first; only its
        // position and its enable predicate, true only in two-point mode, differ.
        pointBHandle = PointShape.create(ConicPart.PointA.ordinal(), "P", pointB);
        pointBHandle.setDepth(PaintFactory.scaleInt(15));
        pointBHandle.setPriority(PaintFactory.scaleInt(5));
        pointBHandle.setPart(PointPart.Third);
        pointBHandle.setEnabled(() -> hasPointB());

        standardFormEquation = CircleShape.create(ConicPart.StandardFormEquation.ordinal(), "k", midpoint, radius);
        standardFormEquation.setEnabled(() -> isStandardFormVisible());

        randomLine = LineShape.create(ConicPart.RandomLine.ordinal(), "l", "", randomLinePoints);
        randomLine.setEnabled(() -> isRandomLineShown());

        radiusSegment = SegmentShape.create(ConicPart.Radius.ordinal(), "r", midpoint, radiusEnd, SegmentKind.InternalSegment);
        radiusSegment.setEnabled(() -> isRadiusVisible());
        radiusSegment.setVisible(() -> isRadiusNotDragging());

        // Every shape created above must be registered here; drawFallback draws the same six in
        // its own order, with the circle first and the handles last.
        addShapes(midpointHandle, standardFormEquation, radiusSegment, pointAHandle, pointBHandle, randomLine);
    }

    @Override
    protected void drawFallback() {
        renderer.onShape(standardFormEquation);
        renderer.onShape(radiusSegment);
        renderer.onShape(randomLine);
        renderer.onShape(midpointHandle);
        renderer.onShape(pointAHandle);
        renderer.onShape(pointBHandle);
    }
}
