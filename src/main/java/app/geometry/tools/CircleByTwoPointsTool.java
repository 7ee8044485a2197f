/*
 * Draws two circles of equal radius, k around S and k' around S', together with a point A and a
 * radius segment r. Without a task, or when the task has no PointB cell, a default layout is used.
 * Otherwise the center, A and the point S' come from cells, and the radius comes from the Radius
 * cell or from the distance between the centers. Both circles are then fitted into the view and
 * the radius is measured again. layoutShape builds the shapes from the resulting fields, so it
 * relies on initShape having run before it.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;

import app.PaintFactory;
import app.diagram.GeometryUtil;
import app.draw.shape.CircleShape;
import app.draw.shape.PointPart;
import app.draw.shape.PointShape;
import app.draw.shape.SegmentKind;
import app.draw.shape.SegmentShape;
import app.draw.style.BaseShapeView;
import app.equation.ConicPart;

public class CircleByTwoPointsTool extends BaseShapeView {

    private PointShape centerLabel;
    private CircleShape equation;
    private PointShape pointALabel;
    private PointShape pointBLabel;
    private CircleShape reflectedEquation;
    private SegmentShape radiusSegment;

    private PointF pointB;
    private float radius;
    private PointF center3;
    private PointF pointA;
    private PointF radiusPoint;

    public CircleByTwoPointsTool(Context context) {
        super(context);
    }

    private void initFromInput() {
        // pointA is the same object as the inherited center.
        pointA = center;
        radius = getHeight() / 3f;
        // For a height of 600 the radius is 200: S sits 300 left of the center and 15 scaled units
        // lower, S' sits 300 right and 15 scaled units higher, so the centers are about 600 apart.
        center3 = new PointF(center.x - 1.5f * radius, center.y + PaintFactory.scaleInt(15));
        pointB = new PointF(center.x + 1.5f * radius, center.y - PaintFactory.scaleInt(15));
        radiusPoint = new PointF(center3.x + radius, center3.y);
    }

    private void updateFromPoints() {
        // A task with no PointB cell falls back to the default layout, and none of the other cells
        // are read.
        if (!task.hasCell(ConicPart.PointB.ordinal())) {
            initFromInput();
            return;
        }

        double x = task.getCellContent(ConicPart.MidpointX.ordinal()).getValue();
        double y = task.getCellContent(ConicPart.MidpointY.ordinal()).getValue();
        // Despite its name, scaleFactor holds the x value of point A.
        double scaleFactor = task.getCellContent(ConicPart.PointAX.ordinal()).getValue();
        double aY = task.getCellContent(ConicPart.PointAY.ordinal()).getValue();
        double pbX = task.getCellContent(ConicPart.PointBX.ordinal()).getValue();
        double pbY = task.getCellContent(ConicPart.PointBY.ordinal()).getValue();

        center3 = new PointF((float) x, (float) y);
        pointA = new PointF((float) scaleFactor, (float) aY);
        pointB = new PointF((float) pbX, (float) pbY);

        // without a radius cell the radius is derived from the distance of both centers
        if (task.getCellContent(ConicPart.Radius.ordinal()) != null) {
            radius = (float) task.getCellContent(ConicPart.Radius.ordinal()).getValue();
        } else {
            // Example: centers 500 apart give a radius of 200, so the two circles stay clear of
            // each other.
            radius = GeometryUtil.distance(center3, pointB) / 2.5f;
        }

        // Four extreme points for each circle, so the fit keeps both circles whole and not only
        // their centers.
        PointF pointA1 = new PointF(center3.x, center3.y + radius);
        PointF pointA2 = new PointF(center3.x, center3.y - radius);
        PointF pointA3 = new PointF(center3.x - radius, center3.y);
        PointF pointA4 = new PointF(center3.x + radius, center3.y);

        PointF pointB1 = new PointF(pointB.x, pointB.y + radius);
        PointF pointB2 = new PointF(pointB.x, pointB.y - radius);
        PointF pointB3 = new PointF(pointB.x - radius, pointB.y);
        PointF pointB4 = new PointF(pointB.x + radius, pointB.y);

        fitWithMargin(center3, pointA, pointB, pointA1, pointA2, pointB1, pointB2, pointA3, pointA4, pointB3, pointB4);

        // Measured from the fitted center to its fitted top point, so the radius matches the scale
        // of the other points after fitWithMargin.
        radius = GeometryUtil.distance(center3, pointA1);
        radiusPoint = new PointF(center3.x + radius, center3.y);
    }

    private boolean isRadiusEditable() {
        // r is enabled unless the focus is the diameter. With no task it is always enabled; with a
        // task it also needs a Radius cell. For example, a task without a Radius cell disables r
        // even when the focus is the radius.
        return focusVariableType != ConicPart.Diameter.ordinal() && (task == null || task.hasCell(ConicPart.Radius.ordinal()));
    }

    @Override
    protected void initShape() {
        if (!hasTask) {
            initFromInput();
        } else {
            updateFromPoints();
        }
    }

    @Override
    protected void layoutShape() {
        centerLabel = PointShape.create(ConicPart.Midpoint.ordinal(), "S", center3);
        pointBLabel = PointShape.create(ConicPart.PointB.ordinal(), "S'", pointB);
        pointBLabel.setPart(PointPart.Second);
        pointALabel = PointShape.create(ConicPart.PointA.ordinal(), "A", pointA);
        pointALabel.setPart(PointPart.Third);
        equation = CircleShape.create(ConicPart.StandardFormEquation.ordinal(), "k", center3, radius);
        equation.setKind(() -> true);
        // k' uses the same radius as k, centered on S'.
        reflectedEquation = CircleShape.create(ConicPart.ReflectedStandardFormEquation.ordinal(), "k'", pointB, radius);
        reflectedEquation.setKind(() -> true);
        radiusSegment = SegmentShape.create(ConicPart.Radius.ordinal(), "r", center3, radiusPoint, SegmentKind.InternalSegment);
        radiusSegment.setEnabled(this::isRadiusEditable);
        radiusSegment.setKind(() -> true);
        addShapes(centerLabel, equation, radiusSegment, reflectedEquation, pointBLabel, pointALabel);
    }

    @Override
    protected void drawFallback() {
        renderer.onShape(equation);
        renderer.onShape(reflectedEquation);
        renderer.onShape(radiusSegment);
        renderer.onShape(centerLabel);
        renderer.onShape(pointBLabel);
        renderer.onShape(pointALabel);
    }
}
