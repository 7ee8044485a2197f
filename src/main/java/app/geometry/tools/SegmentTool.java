/*
 * Lays out the preview for a segment task. It picks screen positions for A and B, either from a
 * fixed default pair or from coordinates read from the task. From those it derives the midpoint S,
 * the line k through A and B, and the perpendicular bisector k'. initShape must run before
 * layoutShape, because layoutShape wraps the points and clipped endpoint pairs left in the fields
 * into shapes, which drawFallback then hands to the renderer. Focus checks are given to the shapes
 * as method references, so they are evaluated whenever a shape asks, not once at layout.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.draw.shape.LineShape;
import app.draw.shape.PointShape;
import app.draw.shape.SegmentShape;
import app.draw.style.BaseShapeView;
import app.geometry.construction.ConstructionProperty;
import app.diagram.GeometryUtil;

/**
 * Preview of a segment AB with its line, midpoint S and perpendicular bisector. When A or B is a
 * series cell, a second copy of that point is drawn, with its own midpoint, bisector and segment.
 */
public final class SegmentTool extends BaseShapeView {

    private SegmentShape lengthAB;
    private PointF startPoint;
    private PointF endPoint;
    /**
     * Second screen position of A, filled only when A is a series cell; B then stays at the view
     * center.
     */
    private PointF reflectedStart;
    private PointF midPoint;
    /**
     * Midpoint of the second segment, filled only in one of the two series modes.
     */
    private PointF midpointS;
    /**
     * Second screen position of B, filled only when B is a series cell; A then stays at the view
     * center.
     */
    private PointF auxiliaryPoint;
    private LineShape lineHandle;
    private LineShape bisectorHandle;
    private LineShape bisectorSecondHandle;
    private PointShape midpointHandle;
    private PointShape midpointSecond;
    private SegmentShape lineABSecond;
    /**
     * Handle for the second copy of B, tagged PointB and labelled B, and used only when endFixed
     * is set.
     */
    private PointShape pointAReflected;
    /**
     * Handle for the second copy of A, used only when startFixed is set.
     */
    private PointShape pointAMirror;
    private PointShape pointAHandle;
    private PointShape pointBHandle;
    private Pair<PointF, PointF> lineEndpoints;
    private Pair<PointF, PointF> bisectorEndpoints;
    private Pair<PointF, PointF> secondBisectorEndpoints;
    /**
     * At most one of these becomes true, because initShape checks A's series status before B's in
     * an if/else-if; both stay false when there is no task.
     */
    private boolean startFixed = false;
    private boolean endFixed = false;
    private boolean pointAFree = true;
    private boolean pointBFree = true;
    /**
     * Both default to true so that, without a task, the A and B handles stay enabled.
     */
    private boolean hasPointA = true;
    private boolean hasPointB = true;
    private boolean hasLineAB;
    private boolean usesDefaultPoints = false;

    public SegmentTool(Context context) {
        super(context);
    }

    /**
     * True while the length or line of AB is the focused property. The B and C variants run the
     * same test and are attached to the second segment in the start and end series modes.
     */
    private boolean isLengthOrLineA() {
        return focusVariableType == ConstructionProperty.LengthAB.ordinal()
                || focusVariableType == ConstructionProperty.LineAB.ordinal();
    }

    /**
     * True while the midpoint or bisector is in focus; this enables the main midpoint handle, and
     * the B and C variants serve the second midpoint in the two series modes.
     */
    private boolean isMidpointOrBisectorA() {
        return focusVariableType == ConstructionProperty.Midpoint.ordinal()
                || focusVariableType == ConstructionProperty.BisectorAB.ordinal();
    }

    /**
     * Enables handle A only when the task gave both coordinates of A, or always when there is no
     * task.
     */
    private boolean canShowPointA() {
        return hasPointA;
    }

    private boolean isMidpointOrBisectorB() {
        return focusVariableType == ConstructionProperty.Midpoint.ordinal()
                || focusVariableType == ConstructionProperty.BisectorAB.ordinal();
    }

    private boolean isLengthOrLineB() {
        return focusVariableType == ConstructionProperty.LengthAB.ordinal()
                || focusVariableType == ConstructionProperty.LineAB.ordinal();
    }

    private boolean isMidpointOrBisectorC() {
        return focusVariableType == ConstructionProperty.Midpoint.ordinal()
                || focusVariableType == ConstructionProperty.BisectorAB.ordinal();
    }

    private boolean isLengthOrLineC() {
        return focusVariableType == ConstructionProperty.LengthAB.ordinal()
                || focusVariableType == ConstructionProperty.LineAB.ordinal();
    }

    /**
     * Same rule as canShowPointA, applied to B's coordinates.
     */
    private boolean canShowPointB() {
        return hasPointB;
    }

    /**
     * Fills A and B, any series copy, then the midpoints, bisectors and line endpoints, in that
     * order, since each later value is computed from the earlier points.
     */
    @Override
    protected void initShape() {

        if (task == null) {

            // Without a task, A sits a third of size left of center and slightly lower, and B a
            // third right and slightly higher; with center (300, 300), size 600 and scaleInt(10)
            // giving 10, A is (100, 310) and B is (500, 290).
            startPoint = new PointF(center.x - size / 3.0F, center.y + PaintFactory.scaleInt(10));

            endPoint = new PointF(center.x + size / 3.0F, center.y - PaintFactory.scaleInt(10));
        } else {

            // A point counts as given only if both its X and Y cells have content; a single
            // coordinate alone is treated as absent.
            hasPointA = task.getCellContent(ConstructionProperty.PointAX.ordinal()) != null
                    && task.getCellContent(ConstructionProperty.PointAY.ordinal()) != null;

            hasPointB = task.getCellContent(ConstructionProperty.PointBX.ordinal()) != null
                    && task.getCellContent(ConstructionProperty.PointBY.ordinal()) != null;

            hasLineAB = task.getCellContent(ConstructionProperty.LineAB.ordinal()) != null;

            pointAFree = task.hasCell(ConstructionProperty.PointA.ordinal());
            pointBFree = task.hasCell(ConstructionProperty.PointB.ordinal());

            double startX;
            double startY;
            double endX;
            double endY;

            // The branches below set all four coordinates from both points, from one point plus
            // the line AB, from the line alone, or from a default pair.
            if (hasPointA && hasPointB) {

                startX = task.getCellContent(ConstructionProperty.PointAX.ordinal()).getValue();
                startY = task.getCellContent(ConstructionProperty.PointAY.ordinal()).getValue();
                endX = task.getCellContent(ConstructionProperty.PointBX.ordinal()).getValue();
                endY = task.getCellContent(ConstructionProperty.PointBY.ordinal()).getValue();
            } else if (hasPointA) {

                startX = task.getCellContent(ConstructionProperty.PointAX.ordinal()).getValue();
                startY = task.getCellContent(ConstructionProperty.PointAY.ordinal()).getValue();

                if (hasLineAB) {

                    Pair<Double, Double> endCoords = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 1.0);
                    // If the second bound value is null, B goes one unit below A, so A (2, 5)
                    // gives B (2, 4); otherwise B is put at x = 1 with that value as its y.
                    if (endCoords.second == null) {
                        endX = startX;
                        endY = startY - 1;
                    } else {
                        endX = 1;
                        endY = endCoords.second.floatValue();
                    }
                } else {

                    // Without a line, the A coordinates read above are replaced by a view-based
                    // default pair, and usesDefaultPoints records this.
                    startX = center.x - size / 3.0F;
                    startY = center.y - PaintFactory.scaleInt(10);
                    endX = center.x + size / 3.0F;
                    endY = center.y + PaintFactory.scaleInt(10);
                    usesDefaultPoints = true;
                }
            } else if (hasPointB) {

                endX = task.getCellContent(ConstructionProperty.PointBX.ordinal()).getValue();
                endY = task.getCellContent(ConstructionProperty.PointBY.ordinal()).getValue();

                // Mirrors the A-only case: A is derived from the line, one unit below B when the
                // second bound value is null and at x = 1 otherwise.
                if (hasLineAB) {

                    Pair<Double, Double> startCoords = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 1.0);
                    if (startCoords.second == null) {
                        startX = endX;
                        startY = endY - 1;
                    } else {
                        startX = 1;
                        startY = startCoords.second.floatValue();
                    }
                } else {

                    startX = center.x - size / 3.0F;
                    startY = center.y - PaintFactory.scaleInt(10);
                    endX = center.x + size / 3.0F;
                    endY = center.y + PaintFactory.scaleInt(10);
                    usesDefaultPoints = true;
                }
            } else {

                // With neither point given, the line alone decides the segment; without a line the
                // default pair is used.
                if (task.getCellContent(ConstructionProperty.LineAB.ordinal()) == null) {

                    startX = center.x - size / 3.0F;
                    startY = center.y - PaintFactory.scaleInt(10);
                    endX = center.x + size / 3.0F;
                    endY = center.y + PaintFactory.scaleInt(10);
                    usesDefaultPoints = true;
                } else {

                    Pair<Double, Double> startCoords = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 1.0);

                    // When there is no second bound value, the result is the fixed vertical
                    // segment from (1, 4) to (1, 3).
                    if (startCoords.second == null) {
                        startX = 1;
                        startY = 4;
                        endX = 1;
                        endY = 3;
                    } else {
                        // Otherwise the segment joins the line's points at x = 1 and x = 2, taking
                        // each y from the second value of getRangeBounds for that x.
                        startX = 1;
                        startY = startCoords.second.floatValue();
                        endX = 2;
                        Pair<Double, Double> endCoords = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 2.0);
                        endY = endCoords.second.floatValue();
                    }
                }
            }

            // Both y values are negated before fitting. fitted.first becomes A or the first series
            // copy, and fitted.second becomes B or the second copy, depending on the series checks
            // below.
            Pair<PointF, PointF> fitted = fitCoordinates(startX, -startY, endX, -endY);

            // When A is a series cell, the two fitted points become two copies of A and B is
            // pinned to the view center; the B case does the same with two copies of B and A at
            // the center. A is tested first, so if both are series cells only A's mode applies.
            if (task.isSeriesCell(ConstructionProperty.PointA.ordinal())) {

                startFixed = true;
                startPoint = fitted.first;
                reflectedStart = fitted.second;
                endPoint = center;
            } else if (task.isSeriesCell(ConstructionProperty.PointB.ordinal())) {

                endFixed = true;
                startPoint = center;
                endPoint = fitted.first;
                auxiliaryPoint = fitted.second;
            } else {

                startPoint = fitted.first;
                endPoint = fitted.second;
            }
        }

        // Each segment gets its own midpoint and bisector: one pair normally, and two in a series
        // mode, where the second pair uses the other copy of the series point.
        if (!startFixed && !endFixed) {

            midPoint = GeometryUtil.midpoint(startPoint, endPoint);
            bisectorEndpoints = clipPerpendicular(startPoint, endPoint, midPoint);
        } else {
            if (startFixed) {

                midPoint = GeometryUtil.midpoint(startPoint, endPoint);
                midpointS = GeometryUtil.midpoint(reflectedStart, endPoint);
                bisectorEndpoints = clipPerpendicular(startPoint, endPoint, midPoint);
                secondBisectorEndpoints = clipPerpendicular(reflectedStart, endPoint, midpointS);
            }
            if (endFixed) {

                midPoint = GeometryUtil.midpoint(startPoint, endPoint);
                midpointS = GeometryUtil.midpoint(startPoint, auxiliaryPoint);
                bisectorEndpoints = clipPerpendicular(startPoint, endPoint, midPoint);
                secondBisectorEndpoints = clipPerpendicular(startPoint, auxiliaryPoint, midpointS);
            }
        }
        // Line k always passes through startPoint and endPoint, so in series modes it follows only
        // the first copy.
        lineEndpoints = clipLine(startPoint, endPoint);
    }

    /**
     * Relies on initShape having filled the points, and in series modes also reflectedStart or
     * auxiliaryPoint and the second midpoint and bisector endpoints.
     */
    @Override
    protected void layoutShape() {

        // The AB segment is never shown but can be dragged while length or line AB is in focus.
        lengthAB = SegmentShape.createSegment(ConstructionProperty.LengthAB.ordinal(), "AB", startPoint, endPoint);
        lengthAB.setVisible(() -> false);
        lengthAB.setDraggable(this::isLengthOrLineA);
        pointAHandle = PointShape.createWithAnchor(ConstructionProperty.PointA.ordinal(), "A", startPoint, endPoint);
        pointAHandle.setEnabled(this::canShowPointA);
        // Start-series mode adds a second A with its own midpoint, bisector and hidden draggable
        // segment to B, all using the same property ids and labels as the first set.
        if (startFixed) {
            pointAMirror = PointShape.createWithAnchor(ConstructionProperty.PointA.ordinal(), "A", reflectedStart, endPoint);
            midpointSecond = PointShape.createWithAnchor(ConstructionProperty.Midpoint.ordinal(), "S", midpointS, startPoint);
            midpointSecond.setEnabled(this::isMidpointOrBisectorB);
            bisectorSecondHandle = LineShape.create(ConstructionProperty.BisectorAB.ordinal(), "k'", "S", secondBisectorEndpoints);
            lineABSecond = SegmentShape.createSegment(ConstructionProperty.LengthAB.ordinal(), "AB", reflectedStart, endPoint);
            lineABSecond.setVisible(() -> false);
            lineABSecond.setDraggable(this::isLengthOrLineB);
            addShapes(pointAMirror);
            addShapes(midpointSecond);
            addShapes(bisectorSecondHandle);
            addShapes(lineABSecond);
        }
        // End-series mode adds the same second set for the second copy of B, with its segment
        // running from that copy to A.
        if (endFixed) {
            pointAReflected = PointShape.createWithAnchor(ConstructionProperty.PointB.ordinal(), "B", auxiliaryPoint, endPoint);
            midpointSecond = PointShape.createWithAnchor(ConstructionProperty.Midpoint.ordinal(), "S", midpointS, startPoint);
            midpointSecond.setEnabled(this::isMidpointOrBisectorC);
            bisectorSecondHandle = LineShape.create(ConstructionProperty.BisectorAB.ordinal(), "k'", "S", secondBisectorEndpoints);
            lineABSecond = SegmentShape.createSegment(ConstructionProperty.LengthAB.ordinal(), "AB", auxiliaryPoint, startPoint);
            lineABSecond.setVisible(() -> false);
            lineABSecond.setDraggable(this::isLengthOrLineC);
            addShapes(pointAReflected);
            addShapes(midpointSecond);
            addShapes(bisectorSecondHandle);
            addShapes(lineABSecond);
        }
        // B's handle uses endPoint with startPoint as its anchor, the reverse of A's.
        pointBHandle = PointShape.createWithAnchor(ConstructionProperty.PointB.ordinal(), "B", endPoint, startPoint);
        pointBHandle.setEnabled(this::canShowPointB);

        midpointHandle = PointShape.createWithAnchor(ConstructionProperty.Midpoint.ordinal(), "S", midPoint, startPoint);
        midpointHandle.setEnabled(this::isMidpointOrBisectorA);

        // Line k is built from the endpoints returned by clipLine rather than from A and B
        // themselves.
        lineHandle = LineShape.create(ConstructionProperty.LineAB.ordinal(), "k", "AB", lineEndpoints);

        bisectorHandle = LineShape.create(ConstructionProperty.BisectorAB.ordinal(), "k'", "S", bisectorEndpoints);

        addShapes(lengthAB);
        addShapes(pointAHandle);
        addShapes(pointBHandle);
        addShapes(midpointHandle);
        addShapes(lineHandle);
        addShapes(bisectorHandle);
    }

    /**
     * Draws lines and segments before the point handles, so that with a renderer painting in call
     * order the handles appear over the lines; only the second set for the active series mode is
     * drawn.
     */
    @Override
    protected void drawFallback() {

        renderer.onShape(lineHandle);
        renderer.onShape(bisectorHandle);
        renderer.onShape(lengthAB);
        if (startFixed) {
            renderer.onShape(lineABSecond);
            renderer.onShape(bisectorSecondHandle);
            renderer.onShape(pointAMirror);
            renderer.onShape(midpointSecond);
        }
        if (endFixed) {
            renderer.onShape(lineABSecond);
            renderer.onShape(bisectorSecondHandle);
            renderer.onShape(pointAReflected);
            renderer.onShape(midpointSecond);
        }
        renderer.onShape(pointAHandle);
        renderer.onShape(pointBHandle);
        renderer.onShape(midpointHandle);
    }

}
