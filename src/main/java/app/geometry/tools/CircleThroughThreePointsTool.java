/*
 * Draws a circle with center S that passes through the points A, B and C, with a label for each
 * point. focusVariableType decides which of the equation k, perimeter P, filled area A, radius r
 * and diameter d are enabled. Without a task the points come from a default layout sized from the
 * view height. With a task, the center and all three points are read from eight cells. The radius
 * is then taken from A alone, and B and C take part only in the fit. layoutShape builds every
 * shape from the fields initShape fills.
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

public class CircleThroughThreePointsTool extends BaseShapeView {


    private PointShape centerLabel;
    private CircleShape equation;
    private PointShape pointALabel;
    private PointShape pointBLabel;
    private PointShape pointCLabel;
    private CircleShape perimeterEquation;
    private CircleShape areaEquation;

    private PointF pointB;
    private float radius;
    private PointF pointC;
    private SegmentShape radiusSegment;
    private SegmentShape diameterSegment;

    /**
     * Point A; both the radius and the diameter segments end here.
     */
    private PointF radiusPointA;
    private PointF mirrorPoint;
    private PointF center6;

    public CircleThroughThreePointsTool(Context context) {
        super(context);
    }

    private void initFromInput() {
        // center6 is the same object as the inherited center, not a copy.
        center6 = center;
        // A height of 500 gives radius 200: A lies 200 right of the center, B 200 left of it, and
        // C 200 below it, since Android y grows downward.
        radius = getHeight() / 2.5f;
        radiusPointA = new PointF(center.x + radius, center.y);
        pointB = new PointF(center.x - radius, center.y);
        pointC = new PointF(center.x, center.y + radius);
        // In the default layout mirrorPoint is the same object as pointB, so the diameter runs
        // from B to A.
        mirrorPoint = pointB;
    }

    private void updateFromPoints() {
        double x = task.getCellContent(ConicPart.MidpointX.ordinal()).getValue();
        double y = task.getCellContent(ConicPart.MidpointY.ordinal()).getValue();
        double pax = task.getCellContent(ConicPart.PointAX.ordinal()).getValue();
        double pay = task.getCellContent(ConicPart.PointAY.ordinal()).getValue();
        double pbx = task.getCellContent(ConicPart.PointBX.ordinal()).getValue();
        double pby = task.getCellContent(ConicPart.PointBY.ordinal()).getValue();
        double pcx = task.getCellContent(ConicPart.PointCX.ordinal()).getValue();
        double pcy = task.getCellContent(ConicPart.PointCY.ordinal()).getValue();

        center6 = new PointF((float) x, (float) y);
        radiusPointA = new PointF((float) pax, (float) pay);
        pointB = new PointF((float) pbx, (float) pby);
        pointC = new PointF((float) pcx, (float) pcy);

        // point A reflected through the center
        mirrorPoint = new PointF(center6.x * 2 - radiusPointA.x, center6.y * 2 - radiusPointA.y);
        // The radius is the distance from A to S; B and C don't enter it.
        radius = GeometryUtil.distance(radiusPointA, center6);

        PointF pointA1 = new PointF(center6.x, center6.y + radius);
        PointF pointA2 = new PointF(center6.x, center6.y - radius);

        // The scale factor is 0.75, and the fit covers B, C and the point opposite A as well as
        // the circle's top and bottom.
        scaleToFit(0.75f, center6, radiusPointA, pointB, pointC, pointA1, pointA2, mirrorPoint);

        // Measured again from the fitted A and S so that the radius matches the scaled drawing.
        radius = GeometryUtil.distance(radiusPointA, center6);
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
        centerLabel = PointShape.create(ConicPart.Midpoint.ordinal(), "S", center6);
        pointALabel = PointShape.create(ConicPart.PointA.ordinal(), "A", radiusPointA);

    pointALabel.setDepth(PaintFactory.scaleInt(10));
    pointALabel.setPriority(PaintFactory.scaleInt(0));
    pointBLabel = PointShape.create(ConicPart.PointB.ordinal(), "B", pointB);
        pointBLabel.setPart(PointPart.Second);
        // B's label gets its own depth and priority, set apart from A's.
        pointBLabel.setDepth(PaintFactory.scaleInt(-13));
        pointBLabel.setPriority(PaintFactory.scaleInt(2));
        pointCLabel = PointShape.create(ConicPart.PointC.ordinal(), "C", pointC);
        pointCLabel.setPart(PointPart.Third);
        equation = CircleShape.create(ConicPart.StandardFormEquation.ordinal(), "k", center6, radius);
        // k is hidden only for the perimeter focus; with the area focus both k and the filled A
        // are enabled.
        equation.setEnabled(this::isNotPerimeter);
        equation.setKind(() -> true);
        perimeterEquation = CircleShape.create(ConicPart.Perimeter.ordinal(), "P", center6, radius);
        perimeterEquation.setEnabled(this::isPerimeter);
        perimeterEquation.setKind(() -> true);
        areaEquation = CircleShape.createFilled(ConicPart.Area.ordinal(), "A", center6, radius, true);
        areaEquation.setEnabled(this::isArea);
        areaEquation.setKind(() -> true);
        radiusSegment = SegmentShape.create(ConicPart.Radius.ordinal(), "r", center6, radiusPointA, SegmentKind.InternalSegment);
        // r and d are exact opposites: only d is enabled for the diameter focus, and only r is
        // enabled for every other focus.
        radiusSegment.setEnabled(this::isNotDiameter);
        radiusSegment.setKind(() -> true);
        // The diameter runs from the point opposite A through the center to A.
        diameterSegment = SegmentShape.create(ConicPart.Diameter.ordinal(), "d", mirrorPoint, radiusPointA, SegmentKind.InternalSegment);
        diameterSegment.setEnabled(this::isDiameter);
        diameterSegment.setPriority(PaintFactory.scaleInt(20));
        diameterSegment.setDepth(PaintFactory.scaleInt(-20));
        diameterSegment.setKind(() -> true);
        addShapes(centerLabel, pointALabel, equation, perimeterEquation, radiusSegment, areaEquation, diameterSegment, pointBLabel, pointCLabel);
    }

    @Override
    protected void drawFallback() {
        // The circles are passed to the renderer first, then the segments, then all four point
        // labels.
        renderer.onShape(equation);
        renderer.onShape(perimeterEquation);
        renderer.onShape(areaEquation);
        renderer.onShape(radiusSegment);
        renderer.onShape(diameterSegment);
        renderer.onShape(centerLabel);
        renderer.onShape(pointALabel);
        renderer.onShape(pointBLabel);
        renderer.onShape(pointCLabel);
    }
}
