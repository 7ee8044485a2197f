/*
 * Draws a circle k around midpoint S and an equal circle k' around point S', with a line m between
 * them and a radius segment r on k. Points come either from fixed defaults or, when a task is
 * attached, from the task's cells. Loaded points are fitted into the view, and the line is rebuilt
 * from the task's range bounds. initShape must run before layoutShape, because layoutShape wraps
 * the fields that initShape fills into shapes. drawFallback then renders those six shapes.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.diagram.GeometryUtil;
import app.draw.shape.CircleShape;
import app.draw.shape.LineShape;
import app.draw.shape.PointPart;
import app.draw.shape.PointShape;
import app.draw.shape.SegmentKind;
import app.draw.shape.SegmentShape;
import app.draw.style.BaseShapeView;
import app.equation.ConicPart;

public class BisectorCircleTool extends BaseShapeView {
    private PointF midpoint;
    private float radius;
    private PointF radiusEnd;
    private PointF pointB;
    private Pair<PointF, PointF> bisectorLineEnds;

    private PointShape midpointHandle, pointBHandle;
    private CircleShape standardFormEquation;
    private CircleShape reflectedEquation;
    private LineShape bisectorLine;
    private SegmentShape radiusSegment;

    public BisectorCircleTool(Context context) {
        super(context);
    }

    private void buildDefaultPoints() {
        // The default line m is vertical through the view centre, and S and S' below sit 1.5 radii
        // on either side of it, so they mirror each other across m.
        bisectorLineEnds = clipLine(center, new PointF(center.x, center.y - 1));
        // Worked example: a height of 900 gives radius 300, S at center.x - 450 and S' at center.x
        // + 450, which leaves a gap of 300 between the two circles.
        radius = getHeight() / 3.0f;

        midpoint = new PointF(center.x - 1.5f * radius, center.y);
        pointB = new PointF(center.x + 1.5f * radius, center.y);
        radiusEnd = new PointF(midpoint.x + radius, midpoint.y);
    }

    private void loadPointsFromState() {
        // Without a BisectorLine cell, no stored layout is read and the defaults are used instead.
        if (!task.hasCell(ConicPart.BisectorLine.ordinal())) {
            buildDefaultPoints();
            return;
        }

        double x = task.getCellContent(ConicPart.MidpointX.ordinal()).getValue();
        double y = task.getCellContent(ConicPart.MidpointY.ordinal()).getValue();
        midpoint = new PointF((float) x, (float) y);
        x = task.getCellContent(ConicPart.PointBX.ordinal()).getValue();
        y = task.getCellContent(ConicPart.PointBY.ordinal()).getValue();
        pointB = new PointF((float) x, (float) y);
        // A missing Radius cell falls back to 0.4 of the S–S' distance, so a distance of 10 gives
        // radius 4.
        if (task.getCellContent(ConicPart.Radius.ordinal()) != null)
            radius = (float) task.getCellContent(ConicPart.Radius.ordinal()).getValue();
        else
            radius = GeometryUtil.distance(midpoint, pointB) / 2.5f;

        // The top, bottom, left and right extremes of both circles are passed to the fit together
        // with the centres, so the fit sees each circle's full extent and not only its centre.
        PointF circleTop = new PointF(midpoint.x, midpoint.y + radius);
        PointF circleBottom = new PointF(midpoint.x, midpoint.y - radius);
        PointF circleLeft = new PointF(midpoint.x - radius, midpoint.y);
        PointF circleRight = new PointF(midpoint.x + radius, midpoint.y);

        PointF circleBTop = new PointF(pointB.x, pointB.y + radius);
        PointF circleBBottom = new PointF(pointB.x, pointB.y - radius);
        PointF circleBLeft = new PointF(pointB.x - radius, pointB.y);
        PointF circleBRight = new PointF(pointB.x + radius, pointB.y);

        fitWithMargin(midpoint, pointB, circleTop, circleBottom, circleBTop, circleBBottom, circleLeft, circleRight, circleBLeft, circleBRight);
        // The radius is measured again from the fitted points, so it is in the same units as the
        // fitted S.
        radius = GeometryUtil.distance(midpoint, circleTop);
        radiusEnd = new PointF(midpoint.x + radius, midpoint.y);

        Pair<Double, Double> range = task.getRangeBounds(ConicPart.BisectorLine.ordinal(), center.x);
        // A null upper bound is taken as a vertical line through the centre's x, so the second
        // point goes one unit up.
        if (range.second == null)
            bisectorLineEnds = clipLine(center, new PointF(center.x, center.y - 1));
        else {
            // The line is sampled one unit apart, at center.x and center.x + 1, so the difference
            // of the two upper bounds is its slope; both bounds are negated as y values before
            // fitting.
            Pair<Double, Double> nextRange = task.getRangeBounds(ConicPart.BisectorLine.ordinal(), center.x + 1);
            Pair<PointF, PointF> points = fitPointPair(new PointF(center.x, -range.second.floatValue()), new PointF(center.x + 1, -nextRange.second.floatValue()));
            bisectorLineEnds = clipLine(points.first, points.second);
        }
    }

    private boolean isRadiusEditable() {
        // The radius segment is editable only when there is no task and the focused variable is
        // not the diameter.
        return focusVariableType != ConicPart.Diameter.ordinal() && task == null;
    }

    @Override
    protected void initShape() {
        if (!hasTask)
            buildDefaultPoints();
        else
            loadPointsFromState();
    }

    @Override
    protected void layoutShape() {
        midpointHandle = PointShape.create(ConicPart.Midpoint.ordinal(), "S", midpoint);
        pointBHandle = PointShape.create(ConicPart.PointB.ordinal(), "S'", pointB);
        pointBHandle.setPart(PointPart.Second);

        bisectorLine = LineShape.create(ConicPart.BisectorLine.ordinal(), "m", "", bisectorLineEnds);

        standardFormEquation = CircleShape.create(ConicPart.StandardFormEquation.ordinal(), "k", midpoint, radius);
        standardFormEquation.setKind(() -> true);
        reflectedEquation = CircleShape.create(ConicPart.ReflectedStandardFormEquation.ordinal(), "k'", pointB, radius);
        reflectedEquation.setKind(() -> true);
        radiusSegment = SegmentShape.create(ConicPart.Radius.ordinal(), "r", midpoint, radiusEnd, SegmentKind.InternalSegment);
        radiusSegment.setEnabled(() -> isRadiusEditable());
        radiusSegment.setKind(() -> true);

        addShapes(midpointHandle, standardFormEquation, radiusSegment, reflectedEquation, pointBHandle, bisectorLine);
    }

    @Override
    protected void drawFallback() {
        renderer.onShape(standardFormEquation);
        renderer.onShape(reflectedEquation);
        renderer.onShape(radiusSegment);
        renderer.onShape(midpointHandle);
        renderer.onShape(pointBHandle);
        renderer.onShape(bisectorLine);
    }
}
