/*
 * Draws two points A and A' and the point S halfway between them, using demo positions when there
 * is no task and the task's A and B coordinates otherwise. initShape fills the point fields,
 * layoutShape builds and registers the three point shapes from them, and drawFallback renders the
 * same shapes, so initShape must run before layoutShape.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.diagram.GeometryUtil;
import app.geometry.construction.ConstructionProperty;
import app.draw.shape.PointPart;
import app.draw.shape.PointShape;
import app.draw.style.BaseShapeView;

/**
 * Midpoint tool view.
 */
public final class MidpointTool extends BaseShapeView {

    private PointF leftPoint, rightPoint, midpoint;
    private PointShape reflectedPoint, pointA, midpointLine;

    public MidpointTool(Context context) {
        super(context);
    }

    @Override
    protected void initShape() {
        boolean hasTask = task != null;
        if (!hasTask) {
            // For demo use, show exemplary points
            leftPoint = new PointF(center.x - size / 3.5f, center.y + PaintFactory.scaleInt(10));
            rightPoint = new PointF(center.x + size / 3.5f, center.y - PaintFactory.scaleInt(10));
        } else {
            // valueOrDefault is given the centre's matching coordinate as its second argument, and
            // the Y values are negated so the model's upward axis maps to the view's downward one.
            Pair<PointF, PointF> points = fitCoordinates(
                    valueOrDefault(ConstructionProperty.PointAX.ordinal(), center.x),
                    -valueOrDefault(ConstructionProperty.PointAY.ordinal(), center.y),
                    valueOrDefault(ConstructionProperty.PointBX.ordinal(), center.x),
                    -valueOrDefault(ConstructionProperty.PointBY.ordinal(), center.y));
            leftPoint = points.first;
            rightPoint = points.second;
        }
        // S is taken from the fitted points rather than the raw task values, so it sits between A
        // and A' in view coordinates.
        midpoint = GeometryUtil.midpoint(leftPoint, rightPoint);
    }

    @Override
    protected void layoutShape() {
        pointA = PointShape.createWithAnchor(ConstructionProperty.PointA.ordinal(), "A", leftPoint, rightPoint);
        reflectedPoint = PointShape.createWithAnchor(ConstructionProperty.PointB.ordinal(), "A'", rightPoint, leftPoint);
        reflectedPoint.setPart(PointPart.Second);
        // S is anchored to A and marked as the third part, after A and A'.
        midpointLine = PointShape.createWithAnchor(ConstructionProperty.Midpoint.ordinal(), "S", midpoint, leftPoint);
        midpointLine.setPart(PointPart.Third);
        addShapes(pointA);
        addShapes(reflectedPoint);
        addShapes(midpointLine);
    }

    @Override
    protected void drawFallback() {
        renderer.onShape(midpointLine);
        renderer.onShape(pointA);
        renderer.onShape(reflectedPoint);
    }
}
