/*
 * Draws two points A and A' and a line k' built around their midpoint, using fixed demo positions
 * when there is no task and the task's A and B coordinates otherwise. initShape computes the
 * points and the line endpoints into fields. layoutShape turns those fields into shapes and
 * registers them, and drawFallback hands the same shapes to the renderer, so initShape has to run
 * before layoutShape.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.diagram.GeometryUtil;
import app.geometry.construction.ConstructionProperty;
import app.draw.shape.LineShape;
import app.draw.shape.PointPart;
import app.draw.shape.PointShape;
import app.draw.style.BaseShapeView;

/**
 * Bisector tool view.
 */
public final class AngleBisectorTool extends BaseShapeView {

    private PointF leftPoint, rightPoint;
    private Pair<PointF, PointF> bisectorPoints;
    private PointShape pointA, bisectorReflected;
    private LineShape bisectorLine;

    public AngleBisectorTool(Context context) {
        super(context);
    }

    @Override
    protected void initShape() {
        boolean hasTask = task != null;
        // With no task the demo points lie symmetric about the centre: with a size of 350 they sit
        // 100 px left and right of it, offset by +10 and -10 scaled units in y.
        if(!hasTask) {
            // For demo use, show exemplary points
            leftPoint = new PointF(center.x - size / 3.5f, center.y + PaintFactory.scaleInt(10));
            rightPoint = new PointF(center.x + size / 3.5f, center.y - PaintFactory.scaleInt(10));
        } else {
            // TODO test when A outside
            Pair<PointF, PointF> points = fitCoordinates(
                    task.getCellContent(ConstructionProperty.PointAX.ordinal()).getValue(),
                            -task.getCellContent(ConstructionProperty.PointAY.ordinal()).getValue(),
                    task.getCellContent(ConstructionProperty.PointBX.ordinal()).getValue(),
                            -task.getCellContent(ConstructionProperty.PointBY.ordinal()).getValue());
            leftPoint = points.first;
            rightPoint = points.second;
        }
        // clipPerpendicular gets both points plus their midpoint as the fixed point that k' is
        // built around.
        PointF fixed = GeometryUtil.midpoint(leftPoint, rightPoint);
        bisectorPoints = clipPerpendicular(leftPoint, rightPoint, fixed);
    }

    @Override
    protected void layoutShape() {
        pointA = PointShape.createWithAnchor(ConstructionProperty.PointA.ordinal(), "A", leftPoint, rightPoint);
        // A' is anchored back to A, the mirror of A's anchoring, and is marked as the second part.
        bisectorReflected = PointShape.createWithAnchor(ConstructionProperty.PointB.ordinal(), "A'", rightPoint, leftPoint);
        bisectorReflected.setPart(PointPart.Second);
        bisectorLine = LineShape.create(ConstructionProperty.BisectorAB.ordinal(), "k'", "", bisectorPoints);
        addShapes(pointA);
        addShapes(bisectorReflected);
        addShapes(bisectorLine);
    }

    @Override
    protected void drawFallback() {
        renderer.onShape(bisectorLine);
        renderer.onShape(pointA);
        renderer.onShape(bisectorReflected);
    }
}
