/*
 * Shows a point A, its image A' and the vector u from A to A'. initShape fixes the two positions,
 * layoutShape makes the handles and the vector from them, and drawFallback draws the vector
 * beneath both points.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.draw.shape.PointPart;
import app.draw.shape.PointShape;
import app.draw.shape.VectorShape;
import app.draw.style.BaseShapeView;
import app.geometry.construction.ConstructionProperty;

public final class TranslatePointByVectorTool extends BaseShapeView {

    private PointF startPoint;
    private PointF endPoint;
    private VectorShape vectorHandle;
    private PointShape pointAHandle;
    private PointShape reflectedPointHandle;
    private Pair<PointF, PointF> vectorPair;

    public TranslatePointByVectorTool(Context context) {
        super(context);
    }

    @Override
    protected void initShape() {

        // Without a task, A sits a third of size left of center and a little lower, and A' a third
        // right and a little higher.
        if (task == null) {
            startPoint = new PointF(center.x - size / 3.0F, center.y + PaintFactory.scaleInt(10));
            endPoint = new PointF(center.x + size / 3.0F, center.y - PaintFactory.scaleInt(10));
        } else {
            // Each missing coordinate falls back to the view center's coordinate, so a task with
            // no values gives A and A' identical inputs; y values are negated before fitting.
            double aX = valueOrDefault(ConstructionProperty.PointAX.ordinal(), center.x);
            double aY = valueOrDefault(ConstructionProperty.PointAY.ordinal(), center.y);
            double bX = valueOrDefault(ConstructionProperty.PointBX.ordinal(), center.x);
            double bY = valueOrDefault(ConstructionProperty.PointBY.ordinal(), center.y);
            Pair<PointF, PointF> fitted = fitCoordinates(aX, -aY, bX, -bY);
            startPoint = fitted.first;
            endPoint = fitted.second;
        }
        // The vector's pair holds the same PointF objects as the two handles, not copies.
        vectorPair = new Pair<>(startPoint, endPoint);
    }

    @Override
    protected void layoutShape() {
        pointAHandle = PointShape.createWithAnchor(ConstructionProperty.PointA.ordinal(), "A", startPoint, endPoint);
        // The PointB cell is shown as A' and marked as the second point part.
        reflectedPointHandle = PointShape.createWithAnchor(ConstructionProperty.PointB.ordinal(), "A'", endPoint, startPoint);
        reflectedPointHandle.setPart(PointPart.Second);
        vectorHandle = VectorShape.create(ConstructionProperty.VectorU.ordinal(), "u", "", vectorPair);
        addShapes(pointAHandle);
        addShapes(reflectedPointHandle);
        addShapes(vectorHandle);
    }

    @Override
    protected void drawFallback() {
        renderer.onShape(vectorHandle);
        renderer.onShape(pointAHandle);
        renderer.onShape(reflectedPointHandle);
    }
}
