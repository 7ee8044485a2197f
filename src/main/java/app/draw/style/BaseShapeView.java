/*
 * Abstract Android view that builds a shape preview for a spreadsheet task, draws it and gives
 * subclasses geometry helpers. Each size change recomputes the view size, a centered square bounds
 * and its center, empties the shape list, then calls initShape and layoutShape. If either hook
 * throws, a translated text shape replaces the drawing. onDraw hands the canvas to the renderer
 * and paints that text or calls drawFallback. Shapes registered through addShapes get lazy
 * suppliers that read focusVariableType and showSolution, and a released touch reports the index
 * of the shape under the finger to the VariableTypeListener.
 */
package app.draw.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.PaintFactory;
import app.SpreadsheetModel;
import app.draw.shape.Shape;
import app.draw.shape.TextShape;
import app.drawing.render.CanvasRenderer;
import app.drawing.render.ShapeListener;
import app.i18n.Translator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base view for building and rendering task-specific shape previews.
 */
public abstract class BaseShapeView extends View implements ShapeViewControl {

    /**
     * Screen density read from PaintFactory when the view is created; onSizeChanged multiplies it
     * into the corner radii.
     */
    protected final float density = PaintFactory.density;

    // USTAWIENIA KSZTAŁTU
    protected int size;

    /**
     * Fraction of the view's width and height that fitCoordinates and computeFitScale aim a
     * segment at; 0.5 leaves a quarter of each dimension on every side before centering.
     */
    protected double scale = 0.5;

    /**
     * width and height are set from getWidth and getHeight in onSizeChanged and stay 0 until the
     * first layout; padding is reset to basePadding there.
     */
    protected int width, height, padding, basePadding;

    /**
     * Square of side min(width, height), centered in the view and inset by padding on every side;
     * it is rewritten in place on each size change.
     */
    protected Rect bounds;
    protected int cornerRadius, innerRadius;
    /**
     * Null until the first onSizeChanged, so the no-preview message and the equal-endpoint case of
     * fitCoordinates need a completed layout.
     */
    protected PointF center; // Just for convenience

    /**
     * When true, onDraw paints only the preview text shape and skips drawFallback; it is reset to
     * false on each size change before the hooks run.
     */
    private boolean showingPreview = false;
    private TextShape preview;

    /**
     * onDraw always sets the canvas on painter but draws the message through renderer, which the
     * constructor points at the same object.
     */
    private final CanvasRenderer painter;
    protected ShapeListener renderer;
    protected SpreadsheetModel task;
    protected boolean hasTask = false;
    /**
     * Index that the highlight and drag suppliers compare with each shape's getIndex; it is
     * changed through setFocusVariableType.
     */
    protected int focusVariableType;
    /**
     * Holds every shape registered with addShapes; findShapeAt hit-tests this list and each resize
     * empties it.
     */
    private final ShapeList shapes;
    private VariableTypeListener variableTypeListener;
    protected boolean showSolution;

    /**
     * Creates a shape view for the given Android context.
     */
    public BaseShapeView(final Context context) {
        // Requests full parent width and content height from a LinearLayout parent; the shape list
        // and the renderer are created here so they exist before the first size change.
        super(context);

        final LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        basePadding = PaintFactory.getSmallSpacing();

        shapes = new ShapeList();
        painter = new CanvasRenderer();
        renderer = painter;

        bounds = new Rect();
    }

    /**
     * Moves each point in place, so the caller's PointF objects change.
     */
    private void translatePoints(final float offsetX, final float offsetY, final PointF... points) {
        for (final PointF point : points) {
            point.set(point.x + offsetX, point.y + offsetY);
        }
    }

    private void notifyTypeChanged(final int type) {
        if (variableTypeListener != null) {
            variableTypeListener.onVariableTypeChanged(type);
        }
    }

    /**
     * Negates y so points given with y growing upward end up with y growing downward, as on
     * screen; scaleToFit does this before measuring bounds.
     */
    private void flipYPoints(final PointF[] points) {
        for (final PointF point : points) {
            point.set(point.x, point.y * -1f);
        }
    }

    private void scalePoints(final float scale, final PointF... points) {
        for (final PointF point : points) {
            point.set(point.x * scale, point.y * scale);
        }
    }

    /**
     * Shifts only when the view center lies past the middle of the points' extent. For a Y span it
     * lines the horizontal middle up with center.x and moves y by the span's half length. For an X
     * span it lines the vertical middle up with center.y and moves x by the half length.
     */
    private void offsetToCenter(final AxisSpan span, final PointF... points) {
        final Pair<PointF, PointF> bounds = boundsOf(points);

        if (span.getAxis() == Axis.Y) {
            final float xOffset = bounds.second.x - bounds.first.x;
            final float xMiddle = ((xOffset / 2) + bounds.first.x);
            if (center.x > xMiddle) {
                translatePoints(center.x - xMiddle, span.getHalfLength(), points);
            }
        } else {
            final float yOffset = bounds.second.y - bounds.first.y;
            final float yMiddle = ((yOffset / 2) + bounds.first.y);
            if (center.y > yMiddle) {
                translatePoints(span.getHalfLength(), center.y - yMiddle, points);
            }
        }
    }

    /**
     * Moves both ends by the same amount so the segment's midpoint lands on the view center,
     * keeping its length and angle. Example: start (10,20) and end (30,40) in a 200x100 view have
     * midpoint (20,30), so both shift by (80,20), to (90,40) and (110,60).
     */
    private void centerSegment(final PointF start, final PointF end) {
        final double offsetX = (width / 2f) - ((start.x + end.x) / 2f);
        final double offsetY = (height / 2f) - ((start.y + end.y) / 2f);

        if (Math.abs(offsetX) > 0) {
            start.x = (float) (start.x + offsetX);
            end.x = (float) (end.x + offsetX);
        }

        if (Math.abs(offsetY) > 0) {
            start.y = (float) (start.y + offsetY);
            end.y = (float) (end.y + offsetY);
        }
    }

    private void showNoPreviewMessage() {
        // Setting the flag makes onDraw paint only this text shape; the shape is also added to the
        // list, so it takes part in hit testing.
        showingPreview = true;
        preview = TextShape.create(
                Translator.translate("Brak dost\u0119pnego podgl\u0105du"),
                center);
        addShapes(preview);
    }

    /**
     * Picks the smaller of the two stretch factors so the box fits the percentage area in both
     * directions, and records the limiting axis and the length left over on it. Example: a 400x200
     * view at 0.65 offers 260x130, and a 100x100 box gives factors 2.6 and 1.3, so the result is
     * (1.3, Y, 70). A box of zero width gets an infinite width factor, so Y is chosen.
     */
    private AxisSpan fitScale(final Pair<PointF, PointF> bounds, final float percentage) {
        final float availableWidth = width * percentage;
        final float availableHeight = height * percentage;
        final float actualWidth = bounds.second.x - bounds.first.x;
        final float actualHeight = bounds.second.y - bounds.first.y;

        final float widthFactor = availableWidth / actualWidth;
        final float heightFactor = availableHeight / actualHeight;
        if (widthFactor < heightFactor) {
            final AxisSpan span =
                    new AxisSpan(widthFactor, Axis.X, width - availableWidth);
            return span;
        } else {
            final AxisSpan span =
                    new AxisSpan(heightFactor, Axis.Y, height - availableHeight);
            return span;
        }
    }

    /**
     * Returns the pair (min corner, max corner). The maxima start at -Float.MAX_VALUE because
     * Float.MIN_VALUE is the smallest positive float, not the most negative one. With no points,
     * the pair stays inverted at the float limits.
     */
    private Pair<PointF, PointF> boundsOf(final PointF... points) {
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (final PointF point : points) {
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
        }

        return new Pair<>(new PointF(minX, minY), new PointF(maxX, maxY));
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Android passes the canvas to each onDraw call, so it is set here before any shape is
        // rendered.
        painter.setCanvas(canvas);

        if (showingPreview) {
            renderer.onShape(preview);
        } else {
            drawFallback();
        }
    }

    /**
     * Subclass hook that runs first on every size change, after the size fields are set and the
     * shape list is emptied; if it throws, layoutShape is skipped and the no-preview message is
     * shown.
     */
    protected abstract void initShape();

    /**
     * Runs right after initShape on each size change; if it throws, the view also switches to the
     * no-preview message.
     */
    protected abstract void layoutShape();

    /**
     * Called from onDraw whenever the no-preview message is not active.
     */
    protected abstract void drawFallback();

    @Override
    protected final void onSizeChanged(
            final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        this.width = getWidth();
        this.height = getHeight();
        size = Math.min(this.width, this.height);
        padding = basePadding;

        // With density 2 the radii are 50 and 40 pixels; the int cast drops fractions.
        cornerRadius = (int) (25 * density);
        innerRadius = (int) (20 * density);

        // Example: a 400x300 view with padding 8 gives size 300, bounds (58, 8, 342, 292) and
        // center (200, 150).
        bounds.set(
                (this.width - size) / 2 + padding,
                (this.height - size) / 2 + padding,
                ((this.width - size) / 2) + size - padding,
                ((this.height - size) / 2) + size - padding);
        center = new PointF((bounds.left + bounds.right) / 2f, (bounds.top + bounds.bottom) / 2f);

        // The list is emptied before the hooks, so each layout starts fresh; shapes that a hook
        // added before throwing stay in the list beside the message.
        clearShapes();
        showingPreview = false;

        try {
            initShape();
            layoutShape();
        } catch (final Exception e) {
            showNoPreviewMessage();
        }
    }

    /**
     * Reports the variable type of the shape under the point where the
     * touch is released.
     *
     * @param event Android touch event delivered to the view
     * @return always true
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        final int x = (int) event.getX();
        // Touch coordinates are truncated to whole pixels before hit testing.
        final int y = (int) event.getY();

        if (action == MotionEvent.ACTION_UP) {
            final Shape shape = findShapeAt(x, y);
            if (shape != null) {
                notifyTypeChanged(shape.getIndex());
            }
        }

        // Returning true for ACTION_DOWN as well is what makes Android deliver the later ACTION_UP
        // to this view.
        return true;
    }

    /**
     * Maps a segment from model units into view pixels in three steps: scale it by
     * computeFitScale, offset it into the padded area, then move its midpoint to the view center.
     * Example in a 400x400 view: (0,0)-(10,5) gets factor 20 and offsets (100,100), which gives
     * (100,100)-(300,200); centerSegment then moves it by (0,50) to (100,150)-(300,250).
     */
    protected Pair<PointF, PointF> fitCoordinates(
            double startX,
            double startY,
            double endX,
            double endY) {

        // Identical endpoints have no extent to scale, so both ends go to the bounds center; the
        // pair then holds the center field object twice.
        if (startX == endX && endY == startY) {
            return new Pair<>(center, center);
        }

        // This local scale is the pixel factor for the segment, while this.scale below is the
        // fraction of the view it aims to fill.
        final double scale = computeFitScale(startX, startY, endX, endY);

        final double scaledWidth = width * this.scale;
        final double scaledHeight = height * this.scale;
        final double scaledSizeX = scaledWidth / 2d;
        final double scaledSizeY = scaledHeight / 2d;
        final double scaledPadditngX = (width * (1d - this.scale)) / 2d;
        final double scaledPadditngY = (height * (1d - this.scale)) / 2d;

        double offsetX = scaledPadditngX;
        double offsetY = scaledPadditngY;

        final double minX = Math.min(startX, endX);
        final double maxX = Math.max(startX, endX);

        final double minY = Math.min(startY, endY);
        final double maxY = Math.max(startY, endY);

        if ((minX * scale) < scaledPadditngX) {
            // Shift right
            offsetX = offsetX - (minX * scale);
        } else if ((Math.abs(maxX) * scale) > scaledSizeX * 2) {
            // Shift left
            offsetX = offsetX + ((scaledSizeX * 2) - (maxX * scale));
        }

        if ((minY * scale) < scaledPadditngY) {
            // Shift up
            offsetY = offsetY - (minY * scale);
        } else if ((Math.abs(maxY) * scale) > scaledSizeY * 2) {
            // Shift down
            offsetY = offsetY + ((scaledSizeY * 2) - (maxY * scale));
        }

        final float startPointX = (float) ((startX * scale) + offsetX);
        final float startPointY = (float) ((startY * scale) + offsetY);
        final float endPointX = (float) ((endX * scale) + offsetX);
        final float endPointY = (float) ((endY * scale) + offsetY);

        final PointF start = new PointF(startPointX, startPointY);
        final PointF end = new PointF(endPointX, endPointY);

        // This call sets the final position: whatever offsets were chosen above, the midpoint ends
        // up at the view center.
        centerSegment(start, end);

        return new Pair<>(start, end);
    }

    protected Pair<PointF, PointF> fitPointPair(final PointF start, final PointF end) {
        return fitCoordinates(
                start.x,
                start.y,
                end.x,
                end.y);
    }

    /**
     * Takes the smaller of the two ratios, so that both the width and the height of the segment
     * fit inside this.scale of the view. A horizontal segment has zero height and so an infinite
     * height ratio, which lets the width ratio win; a vertical segment is limited by height alone.
     */
    protected double computeFitScale(
            double startX,
            double startY,
            double endX,
            double endY) {
        final double scaledWidth = width * this.scale;
        final double scaledHeight = height * this.scale;

        final double realW = Math.abs(startX - endX);
        final double realH = Math.abs(startY - endY);

        final double isoScale = scaledHeight / realH;
        final double maxIsoScaleX = scaledWidth / realW;

        final double fitScale = Math.min(maxIsoScaleX, isoScale);
        return realH * fitScale > scaledHeight ? fitScale * (isoScale * fitScale) : fitScale;
    }

    /**
     * Fits the points into 65 percent of the view, changing them in place.
     */
    protected void fitWithMargin(PointF... points) {
        scaleToFit(0.65f, points);
    }

    /**
     * The order of steps matters: y is flipped before bounds are measured, the minimum corner is
     * moved to the origin, the points are scaled by the span, and only then are they centered.
     * Example: (0,0) and (100,100) become (0,0) and (100,-100), then (0,100) and (100,0) before
     * scaling.
     */
    protected void scaleToFit(float percentage, final PointF... points) {
        flipYPoints(points);
        final Pair<PointF, PointF> bounds = boundsOf(points);
        final AxisSpan span = fitScale(bounds, percentage);
        translatePoints(bounds.first.x * -1f, bounds.first.y * -1f, points);
        scalePoints(span.getPosition(), points);
        offsetToCenter(span, points);
    }

    /**
     * setTask must have been given a non-null model first, because task is dereferenced without a
     * check; the stored cell value is returned only when that cell exists.
     */
    protected double valueOrDefault(final int index, final double defaultValue) {
        if (task.hasCell(index)) {
            return task.getCellContent(index).getValue();
        }

        return defaultValue;
    }

    /**
     * Uses divider 16, so horizontal nudges are a sixteenth of the view width before PaintFactory
     * scaling.
     */
    protected void nudgeLabels(final PointF topStart, final PointF topEnd, final PointF bottomStart, final PointF bottomEnd, final Line lineA, final Line lineB) {
        nudgeLabelsBy(topStart, topEnd, bottomStart, bottomEnd, lineA, lineB, 16);
    }

    /**
     * Moves the top pair and the bottom pair of label points in opposite directions. lineA slopes
     * under 0.8 in magnitude move labels vertically and steeper ones move them horizontally. The
     * direction comes from comparing the intercepts of lineB and lineA, with the comparison
     * flipped for a negative slope. Example: lineA slope 0.5, intercept 10 and lineB intercept 5
     * give farRight true, so the top points move up by yOffset and the bottom points move down.
     */
    protected void nudgeLabelsBy(final PointF topStart, final PointF topEnd, final PointF bottomStart, final PointF bottomEnd, final Line lineA, final Line lineB, final int divider) {
        final boolean negSlope = lineA.getSlope() < 0f;
        final boolean farRight = negSlope
                ? lineB.getIntercept() > lineA.getIntercept()
                : lineB.getIntercept() < lineA.getIntercept();
        final boolean nudgeVertical = Math.abs(lineA.getSlope()) < 0.8f;
        final boolean horizontal = lineA.getSlope() == 0f;
        final int xOffset = PaintFactory.scaleInt(width / divider);
        // Integer division happens before scaling: a 300-pixel height gives 37 for an exactly
        // horizontal lineA and 21 otherwise.
        final int yOffset = PaintFactory.scaleInt(height / (horizontal ? 8 : 14));

        if (nudgeVertical) {
            if (negSlope) {
                topStart.set(topStart.x, topStart.y + (farRight ? yOffset : -yOffset));
                topEnd.set(topEnd.x, topEnd.y + (farRight ? yOffset : -yOffset));
                bottomStart.set(bottomStart.x, bottomStart.y + (farRight ? -yOffset : yOffset));
                bottomEnd.set(bottomEnd.x, bottomEnd.y + (farRight ? -yOffset : yOffset));
            } else {
                topStart.set(topStart.x, topStart.y + (farRight ? -yOffset : yOffset));
                topEnd.set(topEnd.x, topEnd.y + (farRight ? -yOffset : yOffset));
                bottomStart.set(bottomStart.x, bottomStart.y + (farRight ? yOffset : -yOffset));
                bottomEnd.set(bottomEnd.x, bottomEnd.y + (farRight ? yOffset : -yOffset));
            }
        } else {
            topStart.set(topStart.x + (farRight ? -xOffset : xOffset), topStart.y);
            topEnd.set(topEnd.x + (farRight ? -xOffset : xOffset), topEnd.y);
            bottomStart.set(bottomStart.x + (farRight ? xOffset : -xOffset), bottomStart.y);
            bottomEnd.set(bottomEnd.x + (farRight ? xOffset : -xOffset), bottomEnd.y);
        }
    }

    protected void addShapes(final Shape... shapes) {
        // A null varargs array is ignored.
        if (shapes == null) {
            return;
        }

        for (final Shape shape : shapes) {
            this.shapes.add(shape);

            // Each supplier is installed only when the getter tested just before it returns null.
            // The lambdas read focusVariableType and showSolution when they are evaluated, so
            // later setter calls change their results without re-adding shapes.
            if (shape.getDepth() == null) {
                shape.setHighlight(() -> {
                    return matchesFocusType(shape);
                });
            }

            if (shape.getDraggable() == null) {
                shape.setDraggable(() -> {
                    return matchesFocusVariable(shape);
                });
            }

            if (shape.getPriority() == null) {
                shape.setEnabled(() -> {
                    return isAllowed(shape);
                });
            }

            if (shape.getKind() == null) {
                // Defers to the shape's own isEnabled at evaluation time.
                shape.setKind(() -> shape.isEnabled());
            }
        }
    }

    protected void clearShapes() {
        shapes.clear();
    }

    @Override
    public final void setFocusVariableType(final int type) {
        focusVariableType = type;
        // Redraws so that shapes re-evaluate their highlight suppliers against the new type.
        invalidate();
    }

    @Override
    public final void setShowType(int type) {
        // Not used by this view.
    }

    @Override
    public void setPresentationVariableTypeChangeListener(
            VariableTypeListener presentationVariableTypeChangeListener) {
        this.variableTypeListener = presentationVariableTypeChangeListener;
    }

    @Override
    public void setShowSolution(boolean showSolution) {
        // No redraw is requested; the new flag affects isAllowed from its next evaluation.
        this.showSolution = showSolution;
    }

    @Override
    public void setTask(final SpreadsheetModel task) {
        this.task = task;
        // hasTask mirrors whether a model is set.
        this.hasTask = task != null;
    }

    public final void setOnBaseShapeViewClick(ShapeClickListener onBaseShapeViewClick) {
        // The click listener is not used.
    }

    /**
     * Returns the foot of the perpendicular from offsetPoint onto the infinite line through
     * lineStart and lineEnd. Horizontal and vertical lines are handled first, so no slope is
     * divided by zero. Example: the line (0,0)-(2,2) and the point (0,2) give slopes 1 and -1,
     * intercepts 0 and 2, and the point (1,1).
     */
    protected PointF perpendicularIntersection(PointF lineStart, PointF lineEnd, PointF offsetPoint) {
        if (lineStart.y == lineEnd.y) {
            return new PointF(offsetPoint.x, lineStart.y);
        }
        if (lineStart.x == lineEnd.x) {
            return new PointF(lineStart.x, offsetPoint.y);
        }
        final float m1 = (lineStart.y - lineEnd.y) / (lineStart.x - lineEnd.x);
        final float m2 = m1 == 0 ? 0 : -1f / m1;
        final float b1 = lineStart.y - m1 * lineStart.x;
        final float b2 = offsetPoint.y - m2 * offsetPoint.x;
        final float x = (b2 - b1) / (m1 - m2);
        final float y = m1 * x + b1;
        return new PointF(x, y);
    }

    /**
     * Takes the line through offsetPoint parallel to lineStart-lineEnd and evaluates it at margins
     * scaleInt(10) in from the left and right edges. An end whose y falls outside 0..height is
     * pulled to the same margin inside the top or bottom edge, and its x is solved back from the
     * slope.
     */
    protected Pair<PointF, PointF> clipToVerticalBounds(PointF lineStart, PointF lineEnd, PointF offsetPoint) {
        final float minX = PaintFactory.scaleInt(10);
        final float maxX = getWidth() - PaintFactory.scaleInt(10);

        float topY = offsetPoint.y + (lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x) * (minX - offsetPoint.x);
        float bottomY = offsetPoint.y + (lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x) * (maxX - offsetPoint.x);

        float newMinX = minX;
        float newMaxX = maxX;
        if (topY < 0 || topY > getHeight()) {
            if (topY < 0) {
                topY = PaintFactory.scaleInt(10);
            } else if (topY > getHeight()) {
                topY = getHeight() - PaintFactory.scaleInt(10);
            }
            newMinX = (topY - offsetPoint.y + offsetPoint.x * ((lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x))) / ((lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x));
        }

        if (bottomY < 0 || bottomY > getHeight()) {
            if (bottomY < 0) {
                bottomY = PaintFactory.scaleInt(10);
            } else if (bottomY > getHeight()) {
                bottomY = getHeight() - PaintFactory.scaleInt(10);
            }
            newMaxX = (bottomY - offsetPoint.y + offsetPoint.x * ((lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x))) / ((lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x));
        }
        return new Pair<>(new PointF(newMinX, topY), new PointF(newMaxX, bottomY));
    }

    /**
     * Clips to margins scaleInt(10) in from each side of the view.
     */
    protected Pair<PointF, PointF> clipLine(PointF lineStart, PointF lineEnd) {
        return clipLineBetween(lineStart, lineEnd, PaintFactory.scaleInt(10), getWidth() - PaintFactory.scaleInt(10));
    }

    /**
     * Returns the part of the line through both points that lies between minX and maxX. Ends
     * outside 0..height are pulled to a scaleInt(10) margin and their x is recomputed on the line.
     * A vertical line returns a full-height segment from 0 to height instead. Example, if
     * scaleInt(10) is 10 in a 400x300 view: (0,0)-(100,200) gives y 20 at x 10 and y 780 at x 390,
     * and the second end is clamped to y 290 at x 145.
     */
    protected Pair<PointF, PointF> clipLineBetween(PointF lineStart, PointF lineEnd, float minX, float maxX) {
        if ((lineEnd.x - lineStart.x) == 0) {
            Path verticalLine = new Path();
            verticalLine.moveTo(lineStart.x, 0);
            verticalLine.lineTo(lineStart.x, height);

            return new Pair<>(new PointF(lineStart.x, 0), new PointF(lineStart.x, height));
        }

        float topY = lineStart.y + (lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x) * (minX - lineStart.x);
        float bottomY = lineStart.y + (lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x) * (maxX - lineStart.x);

        float newMinX = minX;
        float newMaxX = maxX;
        if (topY < 0 || topY > getHeight()) {
            if (topY < 0) {
                topY = PaintFactory.scaleInt(10);
            } else if (topY > getHeight()) {
                topY = getHeight() - PaintFactory.scaleInt(10);
            }
            newMinX = (topY - lineStart.y + lineStart.x * ((lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x))) / ((lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x));
        }

        if (bottomY < 0 || bottomY > getHeight()) {
            if (bottomY < 0) {
                bottomY = PaintFactory.scaleInt(10);
            } else if (bottomY > getHeight()) {
                bottomY = getHeight() - PaintFactory.scaleInt(10);
            }
            newMaxX = (bottomY - lineStart.y + lineStart.x * ((lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x))) / ((lineEnd.y - lineStart.y) / (lineEnd.x - lineStart.x));
        }
        return new Pair<>(new PointF(newMinX, topY), new PointF(newMaxX, bottomY));
    }

    /**
     * Works like clipToVerticalBounds, but on the line through offsetPoint perpendicular to
     * lineStart-lineEnd, whose slope is -dx/dy; a horizontal input line gives a full-height
     * vertical line at offsetPoint.x. Example with scaleInt(10) = 10, a 400x300 view, the line
     * (0,0)-(100,100) and offsetPoint (200,100): y is 290 at x 10 and -90 at x 390, and the second
     * end is clamped to y 10 at x 290.
     */
    protected Pair<PointF, PointF> clipPerpendicular(PointF lineStart, PointF lineEnd, PointF offsetPoint) {
        final float minX = PaintFactory.scaleInt(10);
        final float maxX = getWidth() - PaintFactory.scaleInt(10);

        if ((lineEnd.y - lineStart.y) == 0) {
            Path verticalLine = new Path();
            verticalLine.moveTo(offsetPoint.x, 0);
            verticalLine.lineTo(offsetPoint.x, height);
            return new Pair<>(new PointF(offsetPoint.x, 0), new PointF(offsetPoint.x, height));
        }

        float topY = offsetPoint.y - (lineEnd.x - lineStart.x) / (lineEnd.y - lineStart.y) * (minX - offsetPoint.x);
        float bottomY = offsetPoint.y - (lineEnd.x - lineStart.x) / (lineEnd.y - lineStart.y) * (maxX - offsetPoint.x);

        float newMinX = minX;
        float newMaxX = maxX;

        if (topY < 0 || topY > getHeight()) {
            if (topY < 0) {
                topY = PaintFactory.scaleInt(10);
            } else if (topY > getHeight()) {
                topY = getHeight() - PaintFactory.scaleInt(10);
            }
            newMinX = (offsetPoint.y + offsetPoint.x * ((lineEnd.x - lineStart.x) / (lineEnd.y - lineStart.y)) - topY) / ((lineEnd.x - lineStart.x) / (lineEnd.y - lineStart.y));
        }

        if (bottomY < 0 || bottomY > getHeight()) {
            if (bottomY < 0) {
                bottomY = PaintFactory.scaleInt(10);
            } else if (bottomY > getHeight()) {
                bottomY = getHeight() - PaintFactory.scaleInt(10);
            }
            newMaxX = (offsetPoint.y + offsetPoint.x * ((lineEnd.x - lineStart.x) / (lineEnd.y - lineStart.y)) - bottomY) / ((lineEnd.x - lineStart.x) / (lineEnd.y - lineStart.y));
        }
        return new Pair<>(new PointF(newMinX, topY), new PointF(newMaxX, bottomY));
    }

    /**
     * Both matchers test the same equality, so highlight and drag follow the same focused index.
     */
    private boolean matchesFocusType(Shape shape) {
        return focusVariableType == shape.getIndex();
    }

    private boolean matchesFocusVariable(Shape shape) {
        return focusVariableType == shape.getIndex();
    }

    /**
     * While the solution is hidden every shape is enabled; while it is shown, a shape stays
     * enabled only if its index is -1 or the task has a cell at that index.
     */
    private boolean isAllowed(final Shape shape) {
        if (!showSolution) {
            return true;
        }

        if (shape.getIndex() == -1) {
            return true;
        }

        return task != null && task.hasCell(shape.getIndex());
    }

    /**
     * Hit-tests a tolerance-sized square at the touch point against each selectable, hittable
     * shape. A single hit is returned directly, and with several hits, repeated taps cycle through
     * them.
     */
    private Shape findShapeAt(final int x, final int y) {
        final float tolerance = PaintFactory.scaleInt(1);
        final RectF touchBounds = new RectF(x, y, x + tolerance, y + tolerance);
        final Path selectionPath = new Path();
        selectionPath.addRect(touchBounds, Path.Direction.CW);
        selectionPath.close();

        final List<Shape> candidates = new ArrayList<>();
        if (shapes.size() == 0) {
            return null;
        }

        for (final Shape shape : shapes.getShapes()) {
            if (!shape.isSelectable() || !shape.isHittable()) {
                continue;
            }
            if (shape.intersects(selectionPath)) {
                candidates.add(shape);
            }
        }

        if (candidates.size() == 0) {
            return null;
        }

        if (candidates.size() == 1) {
            return candidates.get(0);
        }

        // Cycle to the shape after the highlighted one, ordered by descending level.
        Collections.sort(candidates, (o1, o2) -> o2.getLevel() - o1.getLevel());
        // Example: hits at levels 3, 2 and 1 with level 2 highlighted return level 1, level 1
        // highlighted wraps to level 3, and with none highlighted the highest level is returned.
        for (int c = 0; c < candidates.size(); c++) {
            if (candidates.get(c).isHighlighted()) {
                if (c < candidates.size() - 1) {
                    return candidates.get(c + 1);
                } else {
                    return candidates.get(0);
                }
            }
        }

        return candidates.get(0);
    }

}
