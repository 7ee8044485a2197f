/*
 * Draws a line k through A and B, a point Z beside it and a hidden distance segment from Z to a
 * point on the line. When the task's Z cell is a series, a mirrored second Z and segment are
 * added. initShape picks the line endpoints and Z's view position for one of four cases: demo
 * values, a vertical line, a horizontal line or a general slope, where Z sits at a fixed offset
 * from the centre on the side the model puts it. It then derives centerPoint from the line and Z
 * and, for a series, reflects Z through that point. layoutShape and drawFallback use the hasPointZ
 * flag set here to add and render the mirrored shapes.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.geometry.construction.ConstructionProperty;
import app.draw.shape.LineShape;
import app.draw.shape.PointShape;
import app.draw.shape.SegmentShape;
import app.draw.style.BaseShapeView;
import app.draw.style.Line;

public final class TangentFromPointTool extends BaseShapeView {

    /**
     * True when the PointZ cell is a series cell; it is reset to false on every initShape call.
     */
    private boolean hasPointZ;

    private SegmentShape distanceLine;
    private PointShape pointZ;
    private LineShape lineAB;

    private SegmentShape mirrorDistanceLine;
    private PointShape pointZMirror;

    /**
     * The point on the line where the distance segments end, and the point the mirrored Z is
     * reflected through.
     */
    private PointF centerPoint;
    private PointF leftPoint;
    private PointF rightPoint;
    private Pair<PointF, PointF> lineEndpoints;

    public TangentFromPointTool(Context contex) {
        super(contex);
    }

    @Override
    protected void initShape() {
        boolean hasTask = task != null;
        hasPointZ = false;
        PointF pointA, pointB;
        if(!hasTask) {
            pointA = new PointF(center.x - size / 3.5f, center.y + PaintFactory.scaleInt(10));
            pointB = new PointF(center.x + size / 3.5f, center.y - PaintFactory.scaleInt(10));
            leftPoint = new PointF(center.x - PaintFactory.scaleInt(10), center.y - PaintFactory.scaleInt(40));
        } else {
            hasPointZ = task.isSeriesCell(ConstructionProperty.PointZ.ordinal());
            // Probes k at x = 10: a null second bound means the line is vertical, and its x is
            // then in the first bound.
            Pair<Double, Double> xRange = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 10.0);
            if(xRange.second == null) { // vertical
                pointA = new PointF(center.x, center.y + 5.0f);
                pointB = new PointF(center.x, center.y - 5.0f);
                // A series Z gets two points 30 scaled units either side of the centre. A single Z
                // goes left or right of the centre by comparing its x with the line's x, or onto
                // the centre if they are equal.
                if(hasPointZ) {
                    leftPoint = new PointF(center.x - PaintFactory.scaleInt(30), center.y);
                    rightPoint = new PointF(center.x + PaintFactory.scaleInt(30), center.y);
                } else {
                    if(task.getCellContent(ConstructionProperty.PointZX.ordinal()).getValue() < xRange.first)
                        leftPoint = new PointF(center.x - PaintFactory.scaleInt(30), center.y);
                    else if(task.getCellContent(ConstructionProperty.PointZX.ordinal()).getValue() > xRange.first)
                        leftPoint = new PointF(center.x + PaintFactory.scaleInt(30), center.y);
                    else leftPoint = center;
                }
            } else {
                pointA = new PointF(10, xRange.second.floatValue());
                Pair<Double, Double> xRange2 = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 15.0);
                pointB = new PointF(15, xRange2.second.floatValue());
                // lAB keeps the model-space line so it can be compared with Z's model coordinates
                // below, while pointA and pointB are replaced by their fitted view positions.
                Line lAB = Line.fromPoints(pointA, pointB);
                Pair<PointF, PointF> coordinates = fitCoordinates(pointA.x, -pointA.y, pointB.x, -pointB.y);
                pointA = coordinates.first;
                pointB = coordinates.second;
                float a = Line.fromPoints(pointA, pointB).getSlope();
                // An exact zero slope selects the horizontal case. Z's y is compared with the
                // line's y at x = 15: a lower Z is put 30 scaled units below the centre and a
                // higher one above it.
                if(a == 0) { //horizontal
                    if(hasPointZ) {
                        leftPoint = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
                        rightPoint = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
                    } else {
                        if(task.getCellContent(ConstructionProperty.PointZY.ordinal()).getValue() < xRange2.second)
                            leftPoint = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
                        else if(task.getCellContent(ConstructionProperty.PointZY.ordinal()).getValue() > xRange2.second)
                            leftPoint = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
                        else leftPoint = center;
                    }
                } else { //anything else
                    float pz_x = (float) task.getCellContent(ConstructionProperty.PointZX.ordinal()).getValue();
                    float pz_y = (float) task.getCellContent(ConstructionProperty.PointZY.ordinal()).getValue();
                    // A Z exactly on the line goes to the centre; otherwise it is offset 40 scaled
                    // units from the centre.
                    if(lAB.yAtX(pz_x) == pz_y)
                        leftPoint = center;
                    else { //under or over line
                        float line_y = lAB.yAtX(pz_x);
                        // offset_sign gives the vertical side and offset_side the horizontal side for the placement below.
                        int offset_sign = line_y < pz_y ? -1 : line_y == pz_y ? 0 : 1;
                        float line_intersection = lAB.xAtY(pz_y);
                        float offset_side = line_intersection > pz_x ? 1 : -1;
                        float radius = PaintFactory.scaleInt(40);
                        float offset_x = 0, offset_y = 0;
                        // A slope magnitude below 1 gives a vertical offset only, and anything
                        // else a horizontal offset only. For slope 0.5 with Z above the line,
                        // offset_sign is -1 and Z lands 40 scaled units above the centre. For
                        // slope 2 with the line reaching Z's height to the right of Z, offset_side
                        // is 1 and Z lands 40 units left of the centre.
                        if(Math.abs(lAB.getSlope()) < 1.0f)
                            offset_y = radius;
                        else
                            offset_x = radius;
                        leftPoint = new PointF(center.x - offset_side * offset_x, center.y + offset_sign * offset_y);
                    }
                }
            }
        }
        //to ensure Z always above
        //TODO test with mirrored
        lineEndpoints = clipLine(pointA, pointB);
        //make sure distance line is perpendicular
        centerPoint = perpendicularIntersection(pointA, pointB, leftPoint);
        // A series Z without an explicit mirror is reflected through centerPoint: with centerPoint
        // at (100, 50) and Z at (80, 30), the mirror is at (120, 70).
        if(hasPointZ && rightPoint == null)
            rightPoint = new PointF(centerPoint.x * 2 - leftPoint.x, centerPoint.y * 2 - leftPoint.y);
    }

    @Override
    protected void layoutShape() {
        distanceLine = SegmentShape.createSegment(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), "dZAB", leftPoint, centerPoint);
        // The distance segment is registered with a visibility supplier that always returns false.
        distanceLine.setVisible(() -> false);
        pointZ = PointShape.createWithAnchor(ConstructionProperty.PointZ.ordinal(), "Z", leftPoint, centerPoint);
        lineAB = LineShape.create(ConstructionProperty.LineAB.ordinal(), "k", "AB", lineEndpoints);
        addShapes(pointZ);
        addShapes(distanceLine);
        addShapes(lineAB);
        if(hasPointZ) {
            // The mirrored Z reuses the PointZ and distance properties and their labels, and is
            // anchored to centerPoint like the first.
            mirrorDistanceLine = SegmentShape.createSegment(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), "dZAB", rightPoint, centerPoint);
            mirrorDistanceLine.setVisible(() -> false);
            pointZMirror = PointShape.createWithAnchor(ConstructionProperty.PointZ.ordinal(), "Z", rightPoint, centerPoint);
            addShapes(pointZMirror);
            addShapes(mirrorDistanceLine);
        }
    }

    @Override
    protected void drawFallback() {
        renderer.onShape(lineAB);
        renderer.onShape(distanceLine);
        renderer.onShape(pointZ);
        if(hasPointZ) {
            renderer.onShape(mirrorDistanceLine);
            renderer.onShape(pointZMirror);
        }
    }
}
