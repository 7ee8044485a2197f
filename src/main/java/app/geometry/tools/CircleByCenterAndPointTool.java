/*
 * Places a circle k around center S, an optional point P and a radius segment r inside the view.
 * There are two setups: a default layout sized from the view height, or a layout built from the
 * task's cell values. initShape picks the setup from hasTask and fills center2, pointA, radius and
 * radiusPoint. layoutShape then builds every shape from those fields, so it depends on initShape
 * having run first. drawFallback passes the circle and segment to the renderer before the two
 * labels.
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

public class CircleByCenterAndPointTool extends BaseShapeView {

    private PointShape centerLabel;
    private CircleShape radiusEquation;
    private SegmentShape radiusSegment;
    private PointShape pointLabel;

    /**
     * True when a P label should show; the label reads it through isPointBSet rather than taking a
     * fixed value.
     */
    private boolean hasPointB;
    private PointF pointA;
    private float radius;
    private PointF center2;
    private PointF radiusPoint;

    public CircleByCenterAndPointTool(Context context) {
        super(context);
    }

    private void initFromInput() {
        hasPointB = true;
        // With no task the radius is a third of the view height: a height of 600 gives radius 200,
        // radiusPoint 200 to the right of the center, and P 300 right of and 200 above the center.
        radius = getHeight() / 3f;
        center2 = new PointF(center.x, center.y);
        radiusPoint = new PointF(center2.x + radius, center2.y);
        pointA = new PointF(center2.x + 1.5f * radius, center2.y - radius);
    }

    private void updateFromPoints() {
        // Records whether the task has a PointB cell, which decides both where P comes from and
        // whether its label is enabled.
        hasPointB = task.hasCell(ConicPart.PointB.ordinal());
        double scaleFactor;
        double x = task.getCellContent(ConicPart.MidpointX.ordinal()).getValue();
        double y = task.getCellContent(ConicPart.MidpointY.ordinal()).getValue();
        center2 = new PointF((float) x, (float) y);
        if (hasPointB) {
            scaleFactor = task.getCellContent(ConicPart.PointBX.ordinal()).getValue();
            double pbY = task.getCellContent(ConicPart.PointBY.ordinal()).getValue();
            pointA = new PointF((float) scaleFactor, (float) pbY);
        } else {
            // Without point B, P is put on the center so that scaleToFit still gets a real point;
            // its label stays disabled through hasPointB.
            pointA = new PointF(center2.x, center2.y);
        }
        radius = (float) task.getCellContent(ConicPart.Radius.ordinal()).getValue();
        // Four extreme points of the circle, one above, below, left and right of the center, so
        // the fit covers the whole circle and not only the center and P.
        PointF pointA1 = new PointF(center2.x, center2.y + radius);
        PointF pointA2 = new PointF(center2.x, center2.y - radius);
        PointF pointB1 = new PointF(center2.x - radius, center2.y);
        PointF pointB2 = new PointF(center2.x + radius, center2.y);
        this.scaleToFit(0.8f, center2, pointA, pointA1, pointA2, pointB1, pointB2);
        // the radius is measured again after scaling
        radius = GeometryUtil.distance(center2, pointA1);
        // Unlike the default layout, the radius end point here lies to the left of the center.
        radiusPoint = new PointF(center2.x - radius, center2.y);
    }

    private boolean isPointBSet() {
        return hasPointB;
    }

    private boolean isNotReady() {
        return !this.hasTask;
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
        centerLabel = PointShape.create(ConicPart.Midpoint.ordinal(), "S", center2);
        centerLabel.setPriority(PaintFactory.scaleInt(23));
        pointLabel = PointShape.create(ConicPart.PointB.ordinal(), "P", pointA);
        pointLabel.setDepth(PaintFactory.scaleInt(15));
        pointLabel.setPriority(PaintFactory.scaleInt(5));
        pointLabel.setPart(PointPart.Third);
        // P is enabled only while hasPointB is true.
        pointLabel.setEnabled(this::isPointBSet);
        radiusEquation = CircleShape.create(ConicPart.StandardFormEquation.ordinal(), "k", center2, radius);
        radiusSegment = SegmentShape.create(ConicPart.Radius.ordinal(), "r", center2, radiusPoint, SegmentKind.InternalSegment);
        // The radius segment is visible only when there is no task, so a layout built from task
        // values shows no r.
        radiusSegment.setVisible(this::isNotReady);
        addShapes(centerLabel, radiusEquation, radiusSegment, pointLabel);
    }

    @Override
    protected void drawFallback() {
        renderer.onShape(radiusEquation);
        renderer.onShape(radiusSegment);
        renderer.onShape(centerLabel);
        renderer.onShape(pointLabel);
    }
}
