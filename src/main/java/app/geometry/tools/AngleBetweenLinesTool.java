/*
 * Builds an interactive figure of the angle at vertex A between rays AB and AC, made of three
 * point handles, two segments and an arc labelled α. initShape must run first: it takes preset
 * coordinates when there is no task, or reads the six coordinates from the task's cells, and sets
 * the arc's start angle and sweep. layoutShape then builds every shape from those fields, and
 * drawFallback passes them to the renderer with the arc first and the point handles last.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;

import app.draw.shape.ArcShape;
import app.draw.shape.PointPart;
import app.draw.shape.PointShape;
import app.draw.shape.SegmentShape;
import app.draw.style.AngleCalculator;
import app.draw.style.AngleMeasure;
import app.draw.style.BaseShapeView;
import app.draw.style.Line;
import app.geometry.construction.ConstructionProperty;

public class AngleBetweenLinesTool extends BaseShapeView {
    private PointF pointA;
    private PointF pointB;
    private PointF pointC;
    private PointShape handleA;
    private PointShape handleB;
    private PointShape handleC;
    private ArcShape angleMeasure;
    private float angleDegrees;
    private Line lineAB;
    private Line lineAC;
    private AngleMeasure angleCalc;
    private float startAngle;
    private SegmentShape rayHandleAB;
    private SegmentShape rayHandleAC;
    public AngleBetweenLinesTool(Context context) {
        super(context);
    }
    /**
     * Preset figure for when no task is bound; sweep and start come directly from AngleMeasure,
     * with no side check.
     */
    private void initDefaultPoints() {
        pointA = new PointF(1, 1);
        pointB = new PointF(6, 3);
        pointC = new PointF(10, -1);
        lineAB = Line.fromPoints(pointA, pointB);
        lineAC = Line.fromPoints(pointA, pointC);
        fitWithMargin(pointA, pointB, pointC);
        angleCalc = new AngleMeasure(lineAB, lineAC);
        angleDegrees = angleCalc.getSweep();
        startAngle = angleCalc.getStart();
    }

    /**
     * Task values arrive as doubles and are narrowed to float for PointF.
     */
    private void initFromPoints() {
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
        // The field keeps the AngleMeasure, which supplies the start direction; the local declared
        // below shadows it, so the field is reached as this.angleCalc.
        angleCalc = new AngleMeasure(lineAB, lineAC);

        // The sweep comes from this AngleCalculator rather than from AngleMeasure.
        var angleCalc = AngleCalculator.create(pointA, pointB, pointC);
        // For angles over 90 the start is moved back by the sweep, so the arc ends at the
        // AngleMeasure start instead of beginning there; e.g. start 30 and angle 120 give start
        // -90 and an arc from -90 to 30.
        if (angleCalc.getAngle() > 90){
            angleDegrees = (float)angleCalc.getAngle();
            startAngle = this.angleCalc.getStart() - angleDegrees;
        } else {
            angleDegrees = (float)angleCalc.getAngle();
            startAngle = this.angleCalc.getStart();
        }

        // A point on the arc at the start angle is probed; if it fails isSameSide, the arc is
        // turned by 180 degrees.
        var p = angleCalc.getPointOnArc(pointA, startAngle);
        if (!isSameSide(p, pointA, pointB, pointC)) {
            startAngle += 180;
        }
    }

    // Compares the orientation of p against the lines AB, AC and BC.
    boolean isSameSide(PointF p, PointF a, PointF b, PointF c) {
        // Each side value is a 2D cross product whose sign tells which side of the directed line
        // AB, AC or BC p lies on; zero counts as not positive.
        float side1 = (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
        float side2 = (c.x - a.x) * (p.y - a.y) - (c.y - a.y) * (p.x - a.x);
        float side3 = (c.x - b.x) * (p.y - b.y) - (c.y - b.y) * (p.x - b.x);
        // True when p lies on opposite sides of AB and AC and on the same side of BC as of AB;
        // e.g. A(0,0), B(1,0), C(0,1), p(0.2,0.2) gives 0.2, -0.2 and 0.6, so true.
        return (side1 > 0) != (side2 > 0) && (side3 > 0) == (side1 > 0);
    }

    @Override
    protected void initShape() {
        if (!hasTask){
            initDefaultPoints();
        } else {
            initFromPoints();
        }
    }

    @Override
    protected void layoutShape() {
        // Each handle gets the other end of its ray as second argument; only A is set to
        // PointPart.Second.
        handleA = PointShape.createWithAnchor(ConstructionProperty.PointA.ordinal(), "A", pointA, pointB);
        handleA.setPart(PointPart.Second);
        handleB = PointShape.createWithAnchor(ConstructionProperty.PointB.ordinal(), "B", pointB, pointA);
        handleC = PointShape.createWithAnchor(ConstructionProperty.PointC.ordinal(), "C", pointC, pointA);
        
        // Rays use id -1 and an empty label, and their hittable supplier always returns false.
        rayHandleAB = SegmentShape.createSegment(-1, "", pointA, pointB);
        rayHandleAB.setHittable(() -> false);
        rayHandleAC = SegmentShape.createSegment(-1, "", pointA, pointC);
        rayHandleAC.setHittable(() -> false);
        // The arc uses startAngle and angleDegrees exactly as initShape left them.
        angleMeasure = ArcShape.create(ConstructionProperty.AngleBetweenLines.ordinal(), "α", pointA, startAngle, angleDegrees);

        addShapes(handleA, handleB, handleC, rayHandleAB, rayHandleAC, angleMeasure);
    }

    @Override
    protected void drawFallback() {
        renderer.onShape(angleMeasure);
        renderer.onShape(rayHandleAB);
        renderer.onShape(rayHandleAC);
        renderer.onShape(handleA);
        renderer.onShape(handleB);
        renderer.onShape(handleC);
    }
}
