/*
 * Draws a point Z and a line k through A and B, either as a fixed demo or from the task's Z
 * coordinates and values sampled from the line. initShape picks one of two placement methods, and
 * each one sets point and lineEndpoints. layoutShape then builds the Z point and the line shape
 * from those fields, and drawFallback renders the line before Z.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.geometry.construction.ConstructionProperty;
import app.draw.shape.LineShape;
import app.draw.shape.PointShape;
import app.draw.style.BaseShapeView;

public class PointOnLineTool extends BaseShapeView {

    private PointShape pointZ;
    private LineShape lineAB;

    private PointF point;
    private Pair<PointF, PointF> lineEndpoints;

    public PointOnLineTool(Context context) {
        super(context);
    }

    /**
     * Used when model has no assigned values.
     * Creates a templated line with an exemplary point.
     */
    private void placeDefaultPoint() {
        // TODO test with A'B' outside
        point = new PointF(center.x - PaintFactory.scaleInt(30), center.y - PaintFactory.scaleInt(35));
        // The demo line uses the model points (4,-2) and (8,-4), both on y = -x/2; they are fitted
        // to the view and then clipped.
        Pair<PointF, PointF> points = fitPointPair(new PointF(4, -2), new PointF(8, -4));
        lineEndpoints = points;
        lineEndpoints = clipLine(lineEndpoints.first, points.second);
    }

    /**
     * Places the point and the line from the model's values.
     */
    private void trackPointZ() {
        float x = (float) task.getCellContent(ConstructionProperty.PointZX.ordinal()).getValue();
        float y = (float) task.getCellContent(ConstructionProperty.PointZY.ordinal()).getValue();

        point = new PointF(x, y);
        // TODO test with Z and AB both outside
        Pair<Double, Double> range = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), point.x - 1);
        // A null second bound marks a vertical line whose x is in the first bound. The line is
        // then drawn through the centre, and Z goes onto it or 80 scaled units to the side the
        // model puts it. For a line at x = 3 and Z at x = 1, the first bound is greater, so Z
        // lands left of the centre.
        if(range.second == null) { // vertical
            lineEndpoints = clipLine(center, new PointF(center.x,center.y - 1.0f));
            if(range.first.floatValue() == point.x) point = center;
            else if(range.first.floatValue() > point.x) point = new PointF(center.x - PaintFactory.scaleInt(80), center.y);
            else point = new PointF(center.x + PaintFactory.scaleInt(80), center.y);
        } else {
            // The line is sampled one unit either side of Z's x, so its two points bracket Z
            // horizontally before fitWithMargin and clipping.
            PointF pointA = new PointF(point.x - 1.0f, range.second.floatValue());
            Pair<Double, Double> range2 = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), point.x + 1.0f);
            PointF pointB = new PointF(point.x + 1.0f, range2.second.floatValue());
            fitWithMargin(point, pointA, pointB);
            lineEndpoints = clipLine(pointA, pointB);
        }

    }

    @Override
    protected void initShape() {
        // hasTask is an inherited member here, not a local.
        if(!hasTask) placeDefaultPoint();
        else trackPointZ();
    }

    @Override
    protected void layoutShape() {
        pointZ = PointShape.create(ConstructionProperty.PointZ.ordinal(), "Z", point);
        lineAB = LineShape.create(ConstructionProperty.LineAB.ordinal(), "k", "AB", lineEndpoints);
        addShapes(pointZ, lineAB);
    }

    @Override
    protected void drawFallback() {
        renderer.onShape(lineAB);
        renderer.onShape(pointZ);
    }
}
