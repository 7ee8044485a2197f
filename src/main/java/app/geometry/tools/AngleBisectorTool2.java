/*
 * Builds an angle at A between rays AB and AC together with its bisector line m. initShape fills
 * the points and bisector endpoints, either from a preset or from the task's cells, and
 * layoutShape must run after it because it reads those fields. The bisector runs through A and a
 * point given by AngleMeasure.labelPosition(pointA), then is clipped into the view. For task
 * angles over 90 degrees its endpoints come from clipPerpendicular instead of clipLine.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.draw.shape.LinePart;
import app.draw.shape.LineShape;
import app.draw.shape.LineStyle;
import app.draw.shape.PointPart;
import app.draw.shape.PointShape;
import app.draw.shape.SegmentShape;
import app.draw.style.AngleCalculator;
import app.draw.style.AngleMeasure;
import app.draw.style.BaseShapeView;
import app.draw.style.Line;
import app.geometry.construction.ConstructionProperty;

public class AngleBisectorTool2 extends BaseShapeView {
    private PointF pointA;
    private PointF pointB;
    private PointF pointC;
    private PointF bisectorPoint;
    private Pair<PointF, PointF> bisectorEndpoints;
    private PointShape handleA;
    private PointShape handleB;
    private PointShape handleC;
    private LineShape bisectorHandle;
    private Line lineAB;
    private Line lineAC;
    private AngleMeasure angleCalc;
    private SegmentShape rayHandleAB;
    private SegmentShape rayHandleAC;
    public AngleBisectorTool2(Context context) {
        super(context);
    }
    /**
     * Preset figure with no task; it always uses clipLine, whatever the angle.
     */
    private void initDefaultBisector() {
        pointA = new PointF(1, 1);
        pointB = new PointF(6, 3);
        pointC = new PointF(10, -1);
        lineAB = Line.fromPoints(pointA, pointB);
        lineAC = Line.fromPoints(pointA, pointC);
        fitWithMargin(pointA, pointB, pointC);
        angleCalc = new AngleMeasure(lineAB, lineAC);
        // The line through A and this label position is used as the bisector direction.
        bisectorPoint = angleCalc.labelPosition(pointA);
        bisectorEndpoints = clipLine(pointA, bisectorPoint);
    }

    /**
     * Reads A, B and C from the task cells keyed by ConstructionProperty ordinals and narrows them
     * to float.
     */
    private void initFromPointsBisector() {
        double ax = task.getCellContent(ConstructionProperty.PointAX.ordinal()).getValue();
        double ay = task.getCellContent(ConstructionProperty.PointAY.ordinal()).getValue();
        double bx = task.getCellContent(ConstructionProperty.PointBX.ordinal()).getValue();
        double by = task.getCellContent(ConstructionProperty.PointBY.ordinal()).getValue();
        double cx = task.getCellContent(ConstructionProperty.PointCX.ordinal()).getValue();
        double cy = task.getCellContent(ConstructionProperty.PointCY.ordinal()).getValue();

        pointA = new PointF((float)ax, (float)ay);
        pointB = new PointF((float)bx, (float)by);
        pointC = new PointF((float)cx, (float)cy);
        lineAB = Line.fromPoints(pointA, pointB);
        lineAC = Line.fromPoints(pointA, pointC);
        fitWithMargin(pointA, pointB, pointC);
        angleCalc = new AngleMeasure(lineAB, lineAC);
        bisectorPoint = angleCalc.labelPosition(pointA);
        // The local shadows the AngleMeasure field and serves only the 90-degree test below.
        var angleCalc = AngleCalculator.create(pointA, pointB, pointC);
        // Above 90 degrees the endpoints come from clipPerpendicular, with A passed as both first
        // and third argument.
        if (angleCalc.getAngle() > 90){
            bisectorEndpoints = clipPerpendicular(pointA, bisectorPoint, pointA);
        } else
            bisectorEndpoints = clipLine(pointA, bisectorPoint);
    }

    @Override
    protected void initShape() {
        if (!hasTask){
            initDefaultBisector();
        } else {
            initFromPointsBisector();
        }
    }

    @Override
    protected void layoutShape() {
        handleA = PointShape.createWithAnchor(ConstructionProperty.PointA.ordinal(), "A", pointA, pointB);
        handleA.setPart(PointPart.Second);
        handleB = PointShape.createWithAnchor(ConstructionProperty.PointB.ordinal(), "B", pointB, pointA);
        handleC = PointShape.createWithAnchor(ConstructionProperty.PointC.ordinal(), "C", pointC, pointA);

        rayHandleAB = SegmentShape.createSegment(-1, "", pointA, pointB);
        rayHandleAB.setHittable(() -> false);
        rayHandleAC = SegmentShape.createSegment(-1, "", pointA, pointC);
        rayHandleAC.setHittable(() -> false);
        // The bisector is a LineShape over the clipped pair, drawn Linear with LinePart.Second as
        // its endpoint.
        bisectorHandle = LineShape.create(ConstructionProperty.LineAngleBisector.ordinal(), "m", "", bisectorEndpoints);
        bisectorHandle.setStyle(LineStyle.Linear);
        bisectorHandle.setEndpoint(LinePart.Second);

        addShapes(handleA, handleB, handleC, rayHandleAB, rayHandleAC,bisectorHandle);
    }

    @Override
    protected void drawFallback() {
        // Rays and bisector go first so the point handles are passed to the renderer last.
        renderer.onShape(rayHandleAB);
        renderer.onShape(rayHandleAC);
        renderer.onShape(bisectorHandle);
        renderer.onShape(handleA);
        renderer.onShape(handleB);
        renderer.onShape(handleC);
    }
}
