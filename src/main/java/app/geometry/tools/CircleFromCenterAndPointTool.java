/*
 * Draws a circle from its center S and a point A on it, so the radius is the distance between S
 * and A. Without a task the points come from a default layout sized from the view height. With a
 * task, S and A come from cells, and the point opposite A gives the far end of the diameter. The
 * points are scaled into the view and the radius is measured again. focusVariableType decides
 * which of the equation k, perimeter P, filled area A, radius r and diameter d are enabled, and
 * layoutShape builds all of them from the fields initShape sets.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;

import app.PaintFactory;
import app.diagram.GeometryUtil;
import app.draw.shape.CircleShape;
import app.draw.shape.PointShape;
import app.draw.shape.SegmentKind;
import app.draw.shape.SegmentShape;
import app.draw.style.BaseShapeView;
import app.equation.ConicPart;

public class CircleFromCenterAndPointTool extends BaseShapeView {

    private PointShape centerLabel;
    private PointShape pointALabel;
    private SegmentShape radiusSegment;
    private CircleShape equation;
    private SegmentShape diameterSegment;
    private CircleShape perimeterEquation;
    private CircleShape areaEquation;

    private PointF pointA;
    private float radius;
    private PointF center4;
    /**
     * The point opposite A across the center; it is the far end of the diameter segment.
     */
    private PointF mirrorPoint;

    public CircleFromCenterAndPointTool(Context context) {
        super(context);
    }

    private void initFromInput() {
        // center4 is the same object as the inherited center, not a copy.
        center4 = center;
        // A height of 500 gives radius 200: A lies 200 right of the center and mirrorPoint 200
        // left of it.
        radius = getHeight() / 2.5f;
        pointA = new PointF(center.x + radius, center.y);
        mirrorPoint = new PointF(center.x - radius, center.y);
    }

    private void updateFromPoints() {
        double x = task.getCellContent(ConicPart.MidpointX.ordinal()).getValue();
        double y = task.getCellContent(ConicPart.MidpointY.ordinal()).getValue();
        double pax = task.getCellContent(ConicPart.PointAX.ordinal()).getValue();
        double pay = task.getCellContent(ConicPart.PointAY.ordinal()).getValue();

        center4 = new PointF((float) x, (float) y);
        pointA = new PointF((float) pax, (float) pay);

        // point A reflected through the center
        mirrorPoint = new PointF(center4.x * 2 - pointA.x, center4.y * 2 - pointA.y);
        // Example: S at (1, 2) and A at (4, 6) give mirrorPoint (-2, -2) and a radius of 5.
        radius = GeometryUtil.distance(pointA, center4);

        // The top and bottom of the circle; together with A and mirrorPoint they give the fit the
        // circle's vertical extent.
        PointF pointA1 = new PointF(center4.x, center4.y + radius);
        PointF pointA2 = new PointF(center4.x, center4.y - radius);
        scaleToFit(0.8f, center4, pointA, mirrorPoint, pointA1, pointA2);

        // Measured again from the fitted A and S so that the radius matches the scaled drawing.
        radius = GeometryUtil.distance(pointA, center4);
    }

    private boolean isNotPerimeter() {
        return focusVariableType != ConicPart.Perimeter.ordinal();
    }

    private boolean isPerimeter() {
        return focusVariableType == ConicPart.Perimeter.ordinal();
    }

    private boolean isArea() {
        return focusVariableType == ConicPart.Area.ordinal();
    }

    private boolean isNotDiameter() {
        return focusVariableType != ConicPart.Diameter.ordinal();
    }

    private boolean isDiameter() {
        return focusVariableType == ConicPart.Diameter.ordinal();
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
        centerLabel = PointShape.create(ConicPart.Midpoint.ordinal(), "S", center4);
        pointALabel = PointShape.createWithAnchor(ConicPart.PointA.ordinal(), "A", pointA, center4);

    pointALabel.setDepth(PaintFactory.scaleInt(10));
    pointALabel.setPriority(PaintFactory.scaleInt(0));
    equation = CircleShape.create(ConicPart.StandardFormEquation.ordinal(), "k", center4, radius);
        // k is hidden only for the perimeter focus; with the area focus both k and the filled A
        // are enabled.
        equation.setEnabled(this::isNotPerimeter);
        equation.setKind(() -> true);
        perimeterEquation = CircleShape.create(ConicPart.Perimeter.ordinal(), "P", center4, radius);
        perimeterEquation.setEnabled(this::isPerimeter);
        perimeterEquation.setKind(() -> true);
        areaEquation = CircleShape.createFilled(ConicPart.Area.ordinal(), "A", center4, radius, true);
        areaEquation.setEnabled(this::isArea);
        areaEquation.setKind(() -> true);
        radiusSegment = SegmentShape.create(ConicPart.Radius.ordinal(), "r", center4, pointA, SegmentKind.InternalSegment);
        // r and d are exact opposites: only d is enabled for the diameter focus, and only r is
        // enabled for every other focus.
        radiusSegment.setEnabled(this::isNotDiameter);
        radiusSegment.setKind(() -> true);
        // The diameter runs from mirrorPoint through the center to A.
        diameterSegment = SegmentShape.create(ConicPart.Diameter.ordinal(), "d", mirrorPoint, pointA, SegmentKind.InternalSegment);
        diameterSegment.setEnabled(this::isDiameter);
        diameterSegment.setPriority(PaintFactory.scaleInt(20));
        diameterSegment.setDepth(PaintFactory.scaleInt(-20));
        diameterSegment.setKind(() -> true);
        addShapes(centerLabel, pointALabel, equation, perimeterEquation, radiusSegment, areaEquation, diameterSegment);
    }

    @Override
    protected void drawFallback() {
        renderer.onShape(equation);
        renderer.onShape(perimeterEquation);
        renderer.onShape(areaEquation);
        renderer.onShape(radiusSegment);
        renderer.onShape(diameterSegment);
        renderer.onShape(centerLabel);
        renderer.onShape(pointALabel);
    }
}
