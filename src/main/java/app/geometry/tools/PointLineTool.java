/*
 * Builds an interactive diagram of a line k through points A and B, with a point Z, the
 * perpendicular bisector of AB, the perpendicular and parallel to k through Z, and the distance
 * from Z to k. initShape checks which task cells hold values and picks one build method. That
 * method sets the screen endpoints of k, the position of Z and the flags that steer visibility.
 * initShape then derives the midpoint, the clipped line pairs and the foot of the perpendicular
 * from Z. layoutShape must run after initShape, because it wraps those stored positions in shapes
 * and binds each shape's enabled and visible state to predicates that read the flags and
 * focusVariableType. drawFallback hands the finished shapes to the renderer.
 */
package app.geometry.tools;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;

import app.PaintFactory;
import app.geometry.construction.ConstructionProperty;
import app.draw.shape.LineShape;
import app.draw.shape.PointShape;
import app.draw.shape.PointSize;
import app.draw.shape.SegmentShape;
import app.draw.style.BaseShapeView;
import app.draw.style.Line;
import app.diagram.GeometryUtil;

/**
 * Inherits task, center, size, scale, focusVariableType, renderer and the fitting and clipping
 * helpers from BaseShapeView; none of them are declared in this class.
 */
public final class PointLineTool extends BaseShapeView {

    /**
     * Endpoint pairs after clipping, one for each drawn line; each is filled in initShape or
     * buildFromParallelLine and passed to LineShape.create in layoutShape.
     */
    private Pair<PointF, PointF> lineABPair;
    private Pair<PointF, PointF> bisectorPair;
    private Pair<PointF, PointF> perpendicularPair;
    private Pair<PointF, PointF> parallelPair;

    /**
     * Shape objects built in layoutShape and stored so that drawFallback can pass the same
     * instances to the renderer.
     */
    private PointShape pointAFigure;
    private PointShape pointBFigure;
    private PointShape midpointFigure;
    private PointShape pointZFigure;
    private LineShape lineABFigure;
    private LineShape bisectorFigure;
    private LineShape perpendicularFigure;
    private LineShape parallelFigure;
    private SegmentShape distanceFigure;
    private PointShape vectorUFigure;

    /**
     * Mode flags written by the build methods and read later through the predicate methods, so
     * their values at draw time decide what is enabled or visible.
     */
    private boolean isMainVisible = true;
    private boolean lineOnly = true;
    private boolean freeMode = true;
    private boolean zIsSpecial = false;
    private boolean hasInput = false;
    private boolean showPointA = false;
    private boolean showPointB = false;

    /**
     * Screen-space geometry: lineStart and lineEnd are the fitted endpoints of k, and
     * projectionPoint is the foot of the perpendicular from pointZPosition to k.
     */
    private PointF lineStart;
    private PointF lineEnd;
    private PointF midpointS;
    private PointF zLabelLeft;
    private PointF pointZPosition;
    private PointF projectionPoint;

    /**
     * zOnLineFlag is set only when Z lies exactly on AB in buildFromAllPoints; zNeedsMove marks
     * the case where Z sits between A and B on the line, and layoutShape then re-anchors Z to
     * lineStart.
     */
    private boolean zOnLineFlag = false;
    private boolean zNeedsMove = false;

    public PointLineTool(Context context) {
        super(context);
    }

    /**
     * Line orientation derived from point A and slope of k.
     */
    private void buildFromPointAAndLine() {
        // Sets freeMode and lineOnly to false, which switches off the freeMode branch of the
        // perpendicular predicate and lets the parallel line show without a matching focus.
        freeMode = false;
        isMainVisible = true;
        lineOnly = false;
        showPointA = true;

        double ax = task.getCellContent(ConstructionProperty.PointAX.ordinal()).getValue();
        double ay = task.getCellContent(ConstructionProperty.PointAY.ordinal()).getValue();

        // The second point is (1, k(1)) when k has a y value at x = 1. Otherwise it is (ax, ay -
        // 1), straight below A, which gives a vertical line.
        double x = 1;
        double y;
        Pair<Double, Double> kBounds = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 1);
        if (kBounds.second == null) {
            y = ay - 1;
            x = ax;
        } else {
            y = kBounds.second.floatValue();
        }
        // The y coordinates are negated before fitting, flipping task coordinates onto the
        // screen's downward y axis. Every build method that fits task points does the same.
        Pair<PointF, PointF> bounds = fitCoordinates(ax, -ay, x, -y);
        lineStart = bounds.first;
        lineEnd = bounds.second;
        pointZPosition = new PointF(0, 0);
    }

    /**
     * Lays out line k from points A and B and places Z relative to it.
     */
    private void buildFromAllPoints() {
        // A Z cell that is a series cell is placed at a fixed offset rather than from its
        // coordinates, and it also gets a label position on the opposite side.
        zIsSpecial = task.isSeriesCell(ConstructionProperty.PointZ.ordinal());
        lineOnly = true;
        isMainVisible = true;
        showPointA = true;
        showPointB = true;

        Pair<Double, Double> kBounds = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 10);
        // A null second bound is handled as a vertical k: a short vertical segment through the
        // center. Z is then placed 30 scaled pixels left or right by comparing its x with the
        // first bound, or at the center when they are equal.
        if (kBounds.second == null) {
            lineStart = new PointF(center.x, center.y + 5);
            lineEnd = new PointF(center.x, center.y - 5);
            if (zIsSpecial) {
                pointZPosition = new PointF(center.x - PaintFactory.scaleInt(30), center.y);
                zLabelLeft = new PointF(center.x + PaintFactory.scaleInt(30), center.y);
            } else if (task.getCellContent(ConstructionProperty.PointZX.ordinal()).getValue() < kBounds.first) {
                pointZPosition = new PointF(center.x - PaintFactory.scaleInt(30), center.y);
            } else if (task.getCellContent(ConstructionProperty.PointZX.ordinal()).getValue() > kBounds.first) {
                pointZPosition = new PointF(center.x + PaintFactory.scaleInt(30), center.y);
            } else {
                // Assigns the same PointF object as center, not a copy.
                pointZPosition = center;
            }
        } else {
            double ax = task.getCellContent(ConstructionProperty.PointAX.ordinal()).getValue();
            double ay = task.getCellContent(ConstructionProperty.PointAY.ordinal()).getValue();
            double bx = task.getCellContent(ConstructionProperty.PointBX.ordinal()).getValue();
            double by = task.getCellContent(ConstructionProperty.PointBY.ordinal()).getValue();
            Line ab = Line.fromPoints(new PointF((float) ax, (float) ay), new PointF((float) bx, (float) by));

            // Fits A and B at scale 0.25, then sets scale to 0.5 afterwards whatever its earlier
            // value was.
            scale = 0.25;
            Pair<PointF, PointF> bounds = fitCoordinates(ax, -ay, bx, -by);
            scale = 0.5;

            lineStart = bounds.first;
            lineEnd = bounds.second;

            Line k = Line.fromPoints(lineStart, lineEnd);
            // For a horizontal fitted line, Z goes 30 scaled pixels above or below the center. A
            // smaller ZY than the bound puts it lower on screen, because screen y grows downward.
            if (k.getSlope() == 0.0f) {
                if (zIsSpecial) {
                    pointZPosition = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
                    zLabelLeft = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
                } else {
                    if (task.getCellContent(ConstructionProperty.PointZY.ordinal()).getValue() < kBounds.second) {
                        pointZPosition = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
                    } else if (task.getCellContent(ConstructionProperty.PointZY.ordinal()).getValue() > kBounds.second) {
                        pointZPosition = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
                    } else {
                        pointZPosition = center;
                    }
                }
            } else {
                float zx = (float) task.getCellContent(ConstructionProperty.PointZX.ordinal()).getValue();
                float zy = (float) task.getCellContent(ConstructionProperty.PointZY.ordinal()).getValue();

                // aboveA and belowA are the larger and smaller x of A and B; rightA and leftA are
                // the larger and smaller y. They bound the box spanned by the segment in task
                // coordinates.
                float aboveA = Math.max((float) ax, (float) bx);
                float belowA = Math.min((float) ax, (float) bx);
                float rightA = Math.max((float) ay, (float) by);
                float leftA = Math.min((float) ay, (float) by);

                // Exact float equality. Only a Z whose y matches AB's y at zx bit for bit counts
                // as on the line.
                if (ab.yAtX(zx) == zy) {
                    zOnLineFlag = true;

                    // Z beyond an end of AB is drawn just past that end of the fitted line (20
                    // scaled pixels left or 15 right). Z equal to an end x is drawn at that end.
                    // In each case y is taken from k so the point stays on the drawn line.
                    if (zx < belowA) {
                        float x = Math.min(lineStart.x, lineEnd.x) - PaintFactory.scaleInt(20);
                        float y = k.yAtX(x);
                        pointZPosition = new PointF(x, y);
                    } else if (zx > aboveA) {
                        float x = Math.max(lineStart.x, lineEnd.x) + PaintFactory.scaleInt(15);
                        float y = k.yAtX(x);
                        pointZPosition = new PointF(x, y);
                    } else if (zx == belowA) {
                        float x = Math.min(lineStart.x, lineEnd.x);
                        float y = k.yAtX(x);
                        pointZPosition = new PointF(x, y);
                    } else if (zx == aboveA) {
                        float x = Math.max(lineStart.x, lineEnd.x);
                        float y = k.yAtX(x);
                        pointZPosition = new PointF(x, y);
                    } else {
                        // Z strictly between A and B is put at a fixed fraction along the line.
                        // For example, with ends at x 100 and 380 it gets 380 - 280 / 1.4 = 180.
                        float x = Math.max(lineStart.x, lineEnd.x) - (Math.abs(lineStart.x - lineEnd.x) / 1.4F);
                        float y = k.yAtX(x);
                        pointZPosition = new PointF(x, y);
                        zNeedsMove = true;
                    }
                } else {
                    // Z off the line is positioned one axis at a time. Each axis is classed as
                    // inside the range of A and B, beyond it, or equal to one end, and exactly one
                    // branch of each chain applies for ordinary finite values.
                    boolean inXRange = zx > belowA && zx < aboveA;
                    boolean xAboveA = zx > aboveA;
                    boolean xBelowA = zx < belowA;
                    boolean xEqualsBelowA = zx == belowA;
                    boolean xEqualsAboveA = zx == aboveA;

                    boolean inYRange = zy > leftA && zy < rightA;
                    boolean yAboveRight = zy > rightA;
                    boolean yBelowLeft = zy < leftA;
                    boolean yEqualsLeftA = zy == leftA;
                    boolean yEqualsRightA = zy == rightA;

                    float xOffset = 0.0F;
                    float yOffset = 0.0F;
                    // veryNear uses the slope of AB in task coordinates. Shallow lines (|slope| <
                    // 1) push Z farther sideways (50 against 10) and less vertically (10 against
                    // 30), which keeps it clear of the line.
                    boolean veryNear = Math.abs(ab.getSlope()) < 1.0f;

                    if (inXRange) {
                        float x0 = Math.max(lineStart.x, lineEnd.x);
                        float dx = Math.abs(lineStart.x - lineEnd.x);
                        // Inside the x range, Z sits near the left part of the line. With ends at
                        // x 100 and 380 it gets 380 - 280 / 1.2 ≈ 146.7.
                        xOffset = x0 - dx / 1.2F;
                    } else if (xAboveA) {
                        xOffset = Math.max(lineStart.x, lineEnd.x) + PaintFactory.scaleInt(veryNear ? 50 : 10);
                    } else if (xBelowA) {
                        float x0 = Math.min(lineStart.x, lineEnd.x);
                        xOffset = x0 - PaintFactory.scaleInt(veryNear ? 50 : 10);
                    } else if (xEqualsBelowA) {
                        xOffset = Math.min(lineStart.x, lineEnd.x);
                    } else if (xEqualsAboveA) {
                        xOffset = Math.max(lineStart.x, lineEnd.x);
                    }

                    if (inYRange) {
                        float y0 = Math.max(lineStart.y, lineEnd.y);
                        float dy = Math.abs(lineStart.y - lineEnd.y);
                        yOffset = y0 - dy / 1.2F;
                    } else if (yBelowLeft) {
                        float y0 = Math.max(lineStart.y, lineEnd.y);
                        yOffset = y0 + PaintFactory.scaleInt(veryNear ? 10 : 30);
                    } else if (yAboveRight) {
                        float y0 = Math.min(lineStart.y, lineEnd.y);
                        yOffset = y0 - PaintFactory.scaleInt(veryNear ? 10 : 30);
                    } else if (yEqualsLeftA) {
                        yOffset = Math.max(lineStart.y, lineEnd.y);
                    } else if (yEqualsRightA) {
                        yOffset = Math.min(lineStart.y, lineEnd.y);
                    }

                    pointZPosition = new PointF(xOffset, yOffset);
                }
            }
        }
    }

    /**
     * Line k through the given points A and B.
     */
    private void buildFromTwoPoints() {
        freeMode = false;
        isMainVisible = true;
        lineOnly = true;
        showPointA = true;
        showPointB = true;
        // The line is fitted straight through A and B with y negated. Z is not used here, so
        // pointZPosition is reset to the origin.
        Pair<PointF, PointF> bounds = fitCoordinates(
                task.getCellContent(ConstructionProperty.PointAX.ordinal()).getValue(),
                -task.getCellContent(ConstructionProperty.PointAY.ordinal()).getValue(),
                task.getCellContent(ConstructionProperty.PointBX.ordinal()).getValue(),
                -task.getCellContent(ConstructionProperty.PointBY.ordinal()).getValue()
        );
        lineStart = bounds.first;
        lineEnd = bounds.second;
        pointZPosition = new PointF(0, 0);
    }

    /**
     * Line orientation derived from point B and slope of k.
     */
    private void buildFromPointBAndLine() {
        freeMode = false;
        isMainVisible = true;
        lineOnly = false;
        showPointA = false;
        showPointB = true;

        double bx = task.getCellContent(ConstructionProperty.PointBX.ordinal()).getValue();
        double by = task.getCellContent(ConstructionProperty.PointBY.ordinal()).getValue();

        // Here x carries the second point's vertical coordinate and y its horizontal one. The
        // fitted pair is either (bx, by - 1) and B, which is vertical, or (1, k(1)) and B.
        double x, y;
        Pair<Double, Double> kBounds = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 1);
        if (kBounds.second == null) {
            x = by - 1;
            y = bx;
        } else {
            x = kBounds.second.floatValue();
            y = 1;
        }
        Pair<PointF, PointF> bounds = fitCoordinates(y, -x, bx, -by);
        lineStart = bounds.first;
        lineEnd = bounds.second;
        pointZPosition = new PointF(0, 0);
    }

    /**
     * Only whether k's second bound is null matters. Its value is not used, so every non-vertical
     * k is drawn as a horizontal 20-pixel segment at the center, and a null bound gives a vertical
     * one.
     */
    private void buildFromLineOnly() {
        freeMode = false;
        showPointA = false;
        showPointB = false;
        isMainVisible = true;
        lineOnly = false;

        Pair<Double, Double> kBounds = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 1);
        if (kBounds.second == null) {
            lineStart = new PointF(center.x, center.y + PaintFactory.scaleInt(10));
            lineEnd = new PointF(center.x, center.y - PaintFactory.scaleInt(10));
        } else {
            lineStart = new PointF(center.x + PaintFactory.scaleInt(10), center.y);
            lineEnd = new PointF(center.x - PaintFactory.scaleInt(10), center.y);
        }
        pointZPosition = new PointF(0, 0);
    }

    /**
     * Leaves freeMode at its current value. This mode hides A and B but keeps the main line
     * visible so that the perpendicular and parallel through Z are built in initShape.
     */
    private void buildFromPointZAndLine() {
        zIsSpecial = task.isSeriesCell(ConstructionProperty.PointZ.ordinal());
        isMainVisible = true;
        lineOnly = false;
        showPointA = false;
        showPointB = false;

        Pair<Double, Double> kBounds = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 10);
        if (kBounds.second == null) {
            lineStart = new PointF(center.x, center.y + 5);
            lineEnd = new PointF(center.x, center.y - 5);
            if (zIsSpecial) {
                pointZPosition = new PointF(center.x - PaintFactory.scaleInt(30), center.y);
                zLabelLeft = new PointF(center.x + PaintFactory.scaleInt(30), center.y);
            } else if (task.getCellContent(ConstructionProperty.PointZX.ordinal()).getValue() < kBounds.first) {
                pointZPosition = new PointF(center.x - PaintFactory.scaleInt(30), center.y);
            } else if (task.getCellContent(ConstructionProperty.PointZX.ordinal()).getValue() > kBounds.first) {
                pointZPosition = new PointF(center.x + PaintFactory.scaleInt(30), center.y);
            } else {
                pointZPosition = center;
            }
        } else {
            // Samples k at task x = 10 and x = 15. kBounds is reassigned to the sample at 15, so
            // the later ZY comparisons test against k(15), which on a horizontal line equals k
            // anywhere.
            lineStart = new PointF(10, kBounds.second.floatValue());
            kBounds = task.getRangeBounds(ConstructionProperty.LineAB.ordinal(), 10 + 5);
            lineEnd = new PointF(10 + 5, kBounds.second.floatValue());

            // k keeps the unfitted task-space samples, so the tests of Z against it use task
            // coordinates, while fitted holds the screen endpoints.
            Line k = Line.fromPoints(lineStart, lineEnd);

            Pair<PointF, PointF> bounds = fitCoordinates(lineStart.x, -lineStart.y, lineEnd.x, -lineEnd.y);
            lineStart = bounds.first;
            lineEnd = bounds.second;
            Line fitted = Line.fromPoints(lineStart, lineEnd);

            if (fitted.getSlope() == 0.0f) {
                if (zIsSpecial) {
                    pointZPosition = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
                    zLabelLeft = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
                } else {
                    if (task.getCellContent(ConstructionProperty.PointZY.ordinal()).getValue() < kBounds.second) {
                        pointZPosition = new PointF(center.x, center.y + PaintFactory.scaleInt(30));
                    } else if (task.getCellContent(ConstructionProperty.PointZY.ordinal()).getValue() > kBounds.second) {
                        pointZPosition = new PointF(center.x, center.y - PaintFactory.scaleInt(30));
                    } else {
                        pointZPosition = center;
                    }
                }
            } else {
                float zx = (float) task.getCellContent(ConstructionProperty.PointZX.ordinal()).getValue();
                float zy = (float) task.getCellContent(ConstructionProperty.PointZY.ordinal()).getValue();

                if (k.yAtX(zx) == zy) {
                    pointZPosition = center;
                } else {
                    float lineY = k.yAtX(zx);
                    // belowLine is -1 when Z is above k in task coordinates. That lowers screen y,
                    // so Z is drawn above the center, and it is 1 when Z is below.
                    int belowLine = lineY < zy ? -1 : lineY == zy ? 0 : 1;
                    // True when k reaches Z's height to the right of Z. Z is then drawn to the
                    // left of center by the x offset.
                    boolean rightOfLine = k.xAtY(zy) > zx;

                    float xOffset = 0.0F;
                    float yOffset = 0.0F;
                    // Shallow lines shift Z only vertically and steep ones only horizontally, by
                    // 50 scaled pixels. For example, slope 0.5 with Z above gives (center.x,
                    // center.y - 50).
                    if (Math.abs(k.getSlope()) < 1.0f) {
                        yOffset = PaintFactory.scaleInt(50);
                    } else {
                        xOffset = PaintFactory.scaleInt(50);
                    }

                    pointZPosition = new PointF(
                            center.x - (rightOfLine ? xOffset : -xOffset),
                            center.y + belowLine * yOffset
                    );
                }
            }
        }
    }

    /**
     * Only Z is given: lays out the parallel and perpendicular lines through Z.
     */
    private void buildFromParallelLine() {
        // isMainVisible is false, so initShape skips its own perpendicular, parallel and
        // projection step and keeps the pairs computed here.
        isMainVisible = false;
        lineOnly = false;
        showPointA = false;
        showPointB = false;

        // lineStart and lineEnd refer to one shared PointF at the origin.
        lineStart = lineEnd = new PointF(0, 0);
        pointZPosition = center;

        // Samples the parallel line at center.x + 1 and center.x, using the screen center's x as
        // the argument. A null bound falls back to a point one unit below or above the center.
        Pair<Double, Double> kBounds = task.getRangeBounds(ConstructionProperty.ParallelLineAB.ordinal(), center.x + 1.0F);
        PointF p1;
        if (kBounds.second != null) {
            p1 = new PointF(center.x + 1.0F, kBounds.second.floatValue());
        } else {
            p1 = new PointF(center.x, center.y + 1.0F);
        }

        kBounds = task.getRangeBounds(ConstructionProperty.ParallelLineAB.ordinal(), center.x);
        if (kBounds.second != null) {
            pointZPosition = new PointF(center.x, kBounds.second.floatValue());
        } else {
            pointZPosition = new PointF(center.x, center.y - 1.0F);
        }

        Pair<PointF, PointF> bounds = fitPointPair(pointZPosition, p1);
        parallelPair = clipLine(bounds.first, bounds.second);
        perpendicularPair = clipPerpendicular(bounds.first, bounds.second, center);
        // After the lines are fitted through the sampled points, Z is pinned to the center for
        // drawing.
        pointZPosition = center;
        projectionPoint = perpendicularIntersection(lineStart, lineEnd, pointZPosition);
    }

    private boolean isDistanceVisible() {
        // && binds tighter than ||. This is true in free mode with a task, when the main line
        // shows and Z has focus, or whenever the distance itself has focus.
        return freeMode && isMainVisible && hasInput
                || isMainVisible && focusVariableType == ConstructionProperty.PointZ.ordinal()
                || focusVariableType == ConstructionProperty.DistanceFromPointZToLineAB.ordinal();
    }

    private boolean isMainVisible() {
        return isMainVisible;
    }

    private boolean isNotParallelHidden() {
        // False only when Z lies on AB and the parallel has focus. The parallel through Z then
        // coincides with k, so k is hidden.
        return !zOnLineFlag || focusVariableType != ConstructionProperty.ParallelLineAB.ordinal();
    }

    private boolean isBisectorVisible() {
        // The bisector shows with line k in focus while in line-only mode, or whenever the
        // bisector itself has focus.
        return lineOnly && focusVariableType == ConstructionProperty.LineAB.ordinal()
                || focusVariableType == ConstructionProperty.BisectorAB.ordinal();
    }

    private boolean isPerpendicularVisible() {
        // Enabled in free, non-line-only mode or when Z, the parallel or the perpendicular has
        // focus.
        return !lineOnly && freeMode
                || focusVariableType == ConstructionProperty.PointZ.ordinal()
                || focusVariableType == ConstructionProperty.ParallelLineAB.ordinal()
                || focusVariableType == ConstructionProperty.PerpendicularLineAB.ordinal();
    }

    private boolean isParallelAllowed() {
        return !lineOnly
                || focusVariableType == ConstructionProperty.PointZ.ordinal()
                || focusVariableType == ConstructionProperty.ParallelLineAB.ordinal()
                || focusVariableType == ConstructionProperty.PerpendicularLineAB.ordinal();
    }

    private boolean isParallelEditable() {
        // Drives the parallel figure's visibility. It is true unless Z is on AB, and true again
        // when the parallel has focus.
        return !zOnLineFlag || focusVariableType == ConstructionProperty.ParallelLineAB.ordinal();
    }

    private boolean isDistanceEditable() {
        // Decides whether vectorUFigure is enabled. It needs Z in focus with the main line shown,
        // or the distance in focus.
        return isMainVisible && focusVariableType == ConstructionProperty.PointZ.ordinal()
                || focusVariableType == ConstructionProperty.DistanceFromPointZToLineAB.ordinal();
    }

    private boolean isPointAVisible() {
        return showPointA;
    }

    private boolean isPointBVisible() {
        return showPointB;
    }

    private boolean isMidpointVisible() {
        // The midpoint is enabled when it has focus with the main line shown, or whenever the
        // bisector has focus.
        return isMainVisible && focusVariableType == ConstructionProperty.Midpoint.ordinal()
                || focusVariableType == ConstructionProperty.BisectorAB.ordinal();
    }

    @Override
    protected void initShape() {
        // Without a task, a sample diagram is laid out: a slightly tilted line spanning 2 * size /
        // 3.5 with both points shown, and Z up and to the left.
        hasInput = task != null;
        if (!hasInput) {
            freeMode = true;
            isMainVisible = true;
            lineOnly = true;
            showPointA = true;
            showPointB = true;
            lineStart = new PointF(center.x - size / 3.5F, center.y + PaintFactory.scaleInt(10));
            lineEnd = new PointF(center.x + size / 3.5F, center.y - PaintFactory.scaleInt(10));
            pointZPosition = new PointF(center.x - PaintFactory.scaleInt(100), center.y - PaintFactory.scaleInt(40));
        } else {
            // A point counts as given only if both of its coordinate cells are non-null.
            boolean hasA = task.getCellContent(ConstructionProperty.PointAX.ordinal()) != null
                    && task.getCellContent(ConstructionProperty.PointAY.ordinal()) != null;
            boolean hasB = task.getCellContent(ConstructionProperty.PointBX.ordinal()) != null
                    && task.getCellContent(ConstructionProperty.PointBY.ordinal()) != null;
            boolean hasZ = task.getCellContent(ConstructionProperty.PointZX.ordinal()) != null
                    && task.getCellContent(ConstructionProperty.PointZY.ordinal()) != null;
            boolean hasK = task.getCellContent(ConstructionProperty.LineAB.ordinal()) != null;

            // Branch order decides the mode. A and B without Z use the two points even when k is
            // given, and A with k and Z but without B falls through to buildFromPointAAndLine,
            // which ignores Z.
            if (hasB && hasA && !hasZ) {
                buildFromTwoPoints();
            } else if (hasZ && !hasK && !hasB && !hasA) {
                buildFromParallelLine();
            } else if (hasZ && hasK && !hasB && !hasA) {
                buildFromPointZAndLine();
            } else if (hasZ && hasB && hasA) {
                buildFromAllPoints();
            } else if (hasA && hasK) {
                buildFromPointAAndLine();
            } else if (hasB && hasK) {
                buildFromPointBAndLine();
            } else if (hasK) {
                buildFromLineOnly();
            } else {
                // This fallback does not set showPointA or showPointB, so they keep their prior
                // values.
                freeMode = true;
                isMainVisible = true;
                lineOnly = true;
                lineStart = new PointF(center.x - (size / 3.5F), center.y + PaintFactory.scaleInt(10));
                lineEnd = new PointF(center.x + (size / 3.5F), center.y - PaintFactory.scaleInt(10));
                pointZPosition = new PointF(center.x - PaintFactory.scaleInt(100), center.y - PaintFactory.scaleInt(40));
            }
        }
        // These steps run for every mode. The bisector is the perpendicular to k through its
        // midpoint S.
        midpointS = GeometryUtil.midpoint(lineStart, lineEnd);
        lineABPair = clipLine(lineStart, lineEnd);
        bisectorPair = clipPerpendicular(lineStart, lineEnd, midpointS);
        // Only when the main line is visible are the perpendicular and parallel through Z and the
        // foot of the perpendicular recomputed from k.
        if (isMainVisible) {
            perpendicularPair = clipPerpendicular(lineStart, lineEnd, pointZPosition);
            parallelPair = clipToVerticalBounds(lineStart, lineEnd, pointZPosition);
            projectionPoint = perpendicularIntersection(lineStart, lineEnd, pointZPosition);
        }
    }

    @Override
    protected void layoutShape() {
        // The distance segment runs from Z to the foot point and has visibility fixed to false.
        // Only its enabled state varies, through isDistanceVisible.
        distanceFigure = SegmentShape.createSegment(ConstructionProperty.DistanceFromPointZToLineAB.ordinal(), "dZAB", pointZPosition, projectionPoint);
        distanceFigure.setVisible(() -> false);
        distanceFigure.setEnabled(this::isDistanceVisible);

        // vectorUFigure sits at the foot point and is never visible or hittable. Its enabled state
        // follows isDistanceEditable.
        vectorUFigure = PointShape.create(ConstructionProperty.VectorU.ordinal(), "", projectionPoint);
        vectorUFigure.setVisible(() -> false);
        vectorUFigure.setEnabled(this::isDistanceEditable);
        vectorUFigure.setHittable(() -> false);

        // Each endpoint point receives the opposite endpoint as its anchor argument.
        pointAFigure = PointShape.createWithAnchor(ConstructionProperty.PointA.ordinal(), "A", lineStart, lineEnd);
        pointAFigure.setEnabled(this::isPointAVisible);

        pointBFigure = PointShape.createWithAnchor(ConstructionProperty.PointB.ordinal(), "B", lineEnd, lineStart);
        pointBFigure.setEnabled(this::isPointBVisible);

        midpointFigure = PointShape.createWithAnchor(ConstructionProperty.Midpoint.ordinal(), "S", midpointS, lineStart);
        midpointFigure.setEnabled(this::isMidpointVisible);
        midpointFigure.setVisible(() -> false);
        midpointFigure.setHittable(() -> false);
        midpointFigure.setSize(PointSize.Small);

        pointZFigure = PointShape.create(ConstructionProperty.PointZ.ordinal(), "Z", pointZPosition);
        // Z's depth is negative by default and becomes positive when Z lies on AB.
        pointZFigure.setDepth(-PaintFactory.scaleInt(10));
        pointZFigure.setPriority(0);
        if (zOnLineFlag) {
            pointZFigure.setDepth(PaintFactory.scaleInt(10));
        }
        // Z placed between A and B on the line gets lineStart as its anchor.
        if (zNeedsMove) {
            pointZFigure.setAnchor(lineStart);
        }

        lineABFigure = LineShape.create(ConstructionProperty.LineAB.ordinal(), "k", "AB", lineABPair);
        lineABFigure.setEnabled(this::isMainVisible);
        lineABFigure.setVisible(this::isNotParallelHidden);

        // The bisector and the perpendicular through Z both carry the label k'.
        bisectorFigure = LineShape.create(ConstructionProperty.BisectorAB.ordinal(), "k'", "S", bisectorPair);
        bisectorFigure.setEnabled(this::isBisectorVisible);

        perpendicularFigure = LineShape.create(ConstructionProperty.PerpendicularLineAB.ordinal(), "k'", "AB", perpendicularPair);
        perpendicularFigure.setEnabled(this::isPerpendicularVisible);

        parallelFigure = LineShape.create(ConstructionProperty.ParallelLineAB.ordinal(), "k''", "AB", parallelPair);
        parallelFigure.setEnabled(this::isParallelAllowed);
        parallelFigure.setVisible(this::isParallelEditable);

        // Every shape is registered, including the never-visible helper shapes.
        addShapes(pointAFigure);
        addShapes(pointBFigure);
        addShapes(midpointFigure);
        addShapes(pointZFigure);
        addShapes(vectorUFigure);
        addShapes(distanceFigure);
        addShapes(lineABFigure);
        addShapes(bisectorFigure);
        addShapes(perpendicularFigure);
        addShapes(parallelFigure);
    }

    @Override
    protected void drawFallback() {
        // Passes the four lines and the distance segment before the points. vectorUFigure is not
        // passed here.
        renderer.onShape(lineABFigure);
        renderer.onShape(bisectorFigure);
        renderer.onShape(perpendicularFigure);
        renderer.onShape(parallelFigure);
        renderer.onShape(distanceFigure);
        renderer.onShape(pointAFigure);
        renderer.onShape(pointBFigure);
        renderer.onShape(midpointFigure);
        renderer.onShape(pointZFigure);
    }
}
