/*
 * Previews three points A, B and C together with a line through A and B tagged as the descriptive
 * condition. initShape picks the positions, layoutShape wraps them in shapes, and drawFallback
 * draws the line before the three handles.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.draw.shape.LineShape;
import app.draw.shape.PointPart;
import app.draw.shape.PointShape;
import app.draw.style.BaseShapeView;
import app.geometry.construction.ConstructionProperty;

public class ThreePointsLocationTool extends BaseShapeView {

    private PointF pointA;
    private PointF pointB;

    private PointF pointC;
    private Pair<PointF, PointF> conditionPoints;
    private PointShape handleA;
    private PointShape handleB;
    private PointShape handleC;
    private LineShape descriptiveCondition;

    public ThreePointsLocationTool(Context context) {
        super(context);
    }

    /**
     * Without a task, C sits at the view center and A and B come from the fixed pair (4, -2) and
     * (8, -4) after fitting. conditionPoints first holds that fitted pair and is then replaced by
     * the clipped line through A and B.
     */
    private void initDefaultPoints() {

        pointC = new PointF(center.x, center.y);

        conditionPoints = fitPointPair(new PointF(4, -2), new PointF(8, -4));
        pointA = conditionPoints.first;
        pointB = conditionPoints.second;

        conditionPoints = clipLine(pointA, pointB);
    }

    /**
     * Needs content in all six coordinate cells; a missing cell makes the getValue call throw
     * NullPointerException.
     */
    private void initPointsFromValues() {

        double ax = task.getCellContent(ConstructionProperty.PointAX.ordinal()).getValue();
        double ay = task.getCellContent(ConstructionProperty.PointAY.ordinal()).getValue();
        double bx = task.getCellContent(ConstructionProperty.PointBX.ordinal()).getValue();
        double by = task.getCellContent(ConstructionProperty.PointBY.ordinal()).getValue();
        double cx = task.getCellContent(ConstructionProperty.PointCX.ordinal()).getValue();
        double cy = task.getCellContent(ConstructionProperty.PointCY.ordinal()).getValue();

        pointA = new PointF((float) ax, (float) ay);
        pointB = new PointF((float) bx, (float) by);
        pointC = new PointF((float) cx, (float) cy);

        fitWithMargin(pointA, pointB, pointC);

        conditionPoints = clipLine(pointA, pointB);
    }

    @Override
    protected void initShape() {
        if (!hasTask) {
            initDefaultPoints();
        } else {
            initPointsFromValues();
        }
    }

    @Override
    protected void layoutShape() {

        handleA = PointShape.createWithAnchor(ConstructionProperty.PointA.ordinal(), "A", pointA, pointB);

        // B and C are marked as the second and third point parts, while A's part is left unset.
        handleB = PointShape.create(ConstructionProperty.PointB.ordinal(), "B", pointB);
        handleB.setPart(PointPart.Second);

        handleC = PointShape.createWithAnchor(ConstructionProperty.PointC.ordinal(), "C", pointC, pointA);
        handleC.setPart(PointPart.Third);

        descriptiveCondition = LineShape.create(ConstructionProperty.DescriptiveCondition.ordinal(), "", "", conditionPoints);

        addShapes(handleA, descriptiveCondition, handleB, handleC);
    }

    @Override
    protected void drawFallback() {

        renderer.onShape(descriptiveCondition);
        renderer.onShape(handleA);
        renderer.onShape(handleB);
        renderer.onShape(handleC);
    }
}
