/*
 * Draws a line k through A and B, its image l under point reflection through the view center S,
 * and a segment from A to its mirror point C. initShape fills the point and clipped-line fields.
 * Without a task it uses fixed offsets around the center; with a task it uses the task's range
 * data, and it may set the degenerate flag. layoutShape then wraps those fields in shapes and
 * registers them, so it depends on initShape having run first. The degenerate flag is read through
 * the enabled suppliers, so it disables A, C and the segment together.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.draw.shape.LineShape;
import app.draw.shape.PointPart;
import app.draw.shape.PointSize;
import app.draw.shape.PointShape;
import app.draw.shape.PointerShape;
import app.draw.style.BaseShapeView;
import app.draw.style.Line;
import app.geometry.construction.ConstructionProperty;

public final class SymmetricSegmentTool extends BaseShapeView {
    /**
     * Set in initShape when the task's two lines give the same first bound at the sampled x, or
     * compare equal as Line objects. The three movability checks below return its negation, and
     * layoutShape gives the reflected line extra depth when it is set.
     */
    boolean degenerate = false;

    /**
     * The lambda passed in layoutShape calls this on each evaluation, so it reports the flag's
     * value at that moment rather than at layout time.
     */
    private boolean isAMovable() {
        boolean temp = !degenerate;
        return temp;
    }

    private boolean isBMovable() {
        boolean temp = !degenerate;
        return temp;
    }

    private boolean isSegmentMovable() {
        boolean temp = !degenerate;
        return temp;
    }

    private PointF pointA;
    /**
     * Mirror of A through the center; it is both the hidden point C and the far end of the
     * segment.
     */
    private PointF pointC;
    private Pair<PointF, PointF> lineAB;
    /**
     * Result of clipLine built from D to C, the images of B and A, so it is the reflected copy of
     * lineAB.
     */
    private Pair<PointF, PointF> lineReflected;

    private PointShape pointAShape;
    private PointShape reflectedPointShape;
    private PointShape midpointShape;
    private LineShape lineABShape;
    private LineShape lineReflectedShape;
    private PointerShape segmentShape;

    public SymmetricSegmentTool(Context context) {
        super(context);
    }

    @Override
    protected void initShape() {
        // Without a task the four points are fixed offsets chosen so that C and D are the point
        // reflections of A and B through center. For A = (cx − size/2.5, cy − scaleInt(30)), the
        // mirror 2·center − A gives (cx + size/2.5, cy + scaleInt(30)), exactly C; likewise B maps
        // to D.
        if (task == null) {
            pointA = new PointF(center.x - size / 2.5f, center.y - PaintFactory.scaleInt(30));
            PointF pointB = new PointF(center.x + size / 3.5f, center.y - PaintFactory.scaleInt(50));
            PointF pointC = new PointF(center.x + size / 2.5f, center.y + PaintFactory.scaleInt(30));
            PointF pointD = new PointF(center.x - size / 3.5f, center.y + PaintFactory.scaleInt(50));
            this.pointC = pointC;

            this.lineAB = clipLine(pointA, pointB);
            this.lineReflected = clipLine(pointD, pointC);
        } else {
            // The task supplies the midpoint's x, and both lines are sampled at that x through
            // getRangeBounds.
            double xMid = task.getCellContent(ConstructionProperty.MidpointX.ordinal()).getValue();
            Pair<Double, Double> aBounds = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), xMid);

            PointF pointB;
            // A null second bound takes the branch that uses only the first bound: A and B get the
            // same x, so k is drawn vertical. It sits left of center when LineAB's first bound is
            // smaller than the reflected line's, right of center when larger, and on the center
            // column, flagged degenerate, when they are equal.
            if (aBounds.second == null) {
                float aTopValue = aBounds.first.floatValue();

                Pair<Double, Double> reflectedBounds = task.getRangeBounds(ConstructionProperty.LineABReflected.ordinal(), xMid);

                float reflectedTopValue = reflectedBounds.first.floatValue();

                if (aTopValue < reflectedTopValue) {
                    pointA = new PointF(center.x - size / 3.5f, center.y - PaintFactory.scaleInt(30));
                    pointB = new PointF(center.x - size / 3.5f, center.y - PaintFactory.scaleInt(50));
                } else if (aTopValue > reflectedTopValue) {
                    pointA = new PointF(center.x + size / 3.5f, center.y + PaintFactory.scaleInt(30));
                    pointB = new PointF(center.x + size / 3.5f, center.y + PaintFactory.scaleInt(50));
                } else {
                    degenerate = true;
                    pointA = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
                    pointB = new PointF(center.x, center.y - PaintFactory.scaleInt(50));
                }
            } else {
                // Otherwise LineAB is sampled at xMid and xMid + 5 to get two points; their y
                // values are negated before fitCoordinates, whose result replaces A and B.
                pointA = new PointF((float) xMid, aBounds.second.floatValue());
                PointF pointBReflected = new PointF((float) (xMid + 5), task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), xMid + 5).second.floatValue());

                Line lineAB = Line.fromPoints(pointA, pointBReflected);

                Pair<PointF, PointF> reflectedLineAB = fitCoordinates(pointA.x, -pointA.y, pointBReflected.x, -pointBReflected.y);

                pointA = reflectedLineAB.first;
                pointB = reflectedLineAB.second;

                // The reflected line is sampled at the same two x values and fitted the same way;
                // its fitted points only feed nudgeLabels, while the drawn line l is still derived
                // from A and B below.
                Pair<Double, Double> cdRefBounds = task.getRangeBounds(ConstructionProperty.LineABReflected.ordinal(), xMid);
                PointF pointCReflected = new PointF((float) xMid, cdRefBounds.second.floatValue());

                cdRefBounds = task.getRangeBounds(ConstructionProperty.LineABReflected.ordinal(), xMid + 5);
                PointF pointDReflected = new PointF((float) (xMid + 5), cdRefBounds.second.floatValue());
                Line lineCD = Line.fromPoints(pointCReflected, pointDReflected);

                Pair<PointF, PointF> reflectedLineCD = fitCoordinates(pointCReflected.x, -pointCReflected.y, pointDReflected.x, -pointDReflected.y);

                pointCReflected = reflectedLineCD.first;
                pointDReflected = reflectedLineCD.second;

                // Equal Line objects mean the two sampled lines coincide; labels are then left
                // alone and the construction is flagged degenerate.
                if (!lineAB.equals(lineCD)) {
                    nudgeLabels(pointA, pointB, pointCReflected, pointDReflected, lineAB, lineCD);
                } else {
                    degenerate = true;
                }

            }

            // Reflect through the center point
            pointC = new PointF(center.x * 2 - pointA.x, center.y * 2 - pointA.y);
            // D mirrors B exactly as C mirrors A, as 2·center − point; with center (100, 100) and
            // B (130, 80), D is (70, 120). Both task branches reach this, so in the task case l is
            // the point reflection of k.
            PointF pointD = new PointF(center.x * 2 - pointB.x, center.y * 2 - pointB.y);

            lineAB = clipLine(pointA, pointB);
            lineReflected = clipLine(pointD, pointC);
        }
    }

    @Override
    protected void layoutShape() {
        // S sits at the view center, which is the center of the reflection.
        midpointShape = PointShape.create(ConstructionProperty.Midpoint.ordinal(), "S", center);
        midpointShape.setPart(PointPart.Third);

        pointAShape = PointShape.create(ConstructionProperty.PointA.ordinal(), "A", pointA);
        // A and C are hidden and not hittable; their enabled state follows degenerate through the
        // checks above.
        pointAShape.setVisible(() -> false);
        pointAShape.setSize(PointSize.Small);
        pointAShape.setHittable(() -> false);
        pointAShape.setEnabled(() -> isAMovable());

        reflectedPointShape = PointShape.create(ConstructionProperty.PointAReflected.ordinal(), "C", pointC);
        reflectedPointShape.setVisible(() -> false);
        reflectedPointShape.setPart(PointPart.Second);
        reflectedPointShape.setSize(PointSize.Small);
        reflectedPointShape.setHittable(() -> false);
        reflectedPointShape.setEnabled(() -> isBMovable());

        lineABShape = LineShape.create(ConstructionProperty.LineAB.ordinal(), "k", "", lineAB);

        lineReflectedShape = LineShape.create(ConstructionProperty.LineABReflected.ordinal(), "l", "", lineReflected);

        // When k and l coincide, only l receives a depth of scaleInt(30).
        if (degenerate) {
            lineReflectedShape.setDepth(PaintFactory.scaleInt(30));
        }

        // The segment runs from A to its mirror C and therefore passes through S.
        segmentShape = PointerShape.create(new Pair<>(pointA, pointC));
        segmentShape.setEnabled(() -> isSegmentMovable());

        addShapes(pointAShape);
        addShapes(reflectedPointShape);
        addShapes(midpointShape);
        addShapes(lineABShape);
        addShapes(lineReflectedShape);
        addShapes(segmentShape);
    }

    @Override
    protected void drawFallback() {
        // Shapes go to the renderer segment first, then the lines, then the points, with S last.
        renderer.onShape(segmentShape);
        renderer.onShape(lineABShape);
        renderer.onShape(lineReflectedShape);
        renderer.onShape(pointAShape);
        renderer.onShape(reflectedPointShape);
        renderer.onShape(midpointShape);
    }
}
