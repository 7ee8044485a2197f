/*
 * Draws a rectangle with its lower-left to upper-right diagonal. It labels the sides a and b and
 * the diagonal d, marks the angles α and β that the diagonal forms, and highlights the part that
 * matches the selected ParallelogramQuantity. setFocusVariableType stores that selection and
 * invalidates the view. onDraw then rebuilds the whole layout from the current view size on every
 * pass. The bounds and arcBounds rectangles are reused between draws, so each arc needs its own
 * arcBounds.set just before it.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import calc.expr.MathUtils;
import calc.expr.TrigFunction;
import app.triangle2.ExpressionProvider;
import app.triangle2.ParallelogramQuantity;

public class TriangleDiagramView extends BaseDiagramView
{
    protected Paint outlinePaint = PaintFactory.createThinBorderPaint();
    protected Paint fillPaint = PaintFactory.createLargeMutedPaint();
    protected Paint arcPaint = PaintFactory.createMediumBorderPaint();
    protected Paint highlightPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint borderPaint = PaintFactory.createLargeLabelPaint();

    /**
     * Pixels per density-independent unit, read once when the view is built; it scales the label
     * offsets and radius2.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    protected Rect bounds;
    protected RectF arcBounds;

    /**
     * Null until setFocusVariableType runs. While it is null every variant check fails, so nothing
     * is highlighted and the diagonal is drawn with outlinePaint.
     */
    private ParallelogramQuantity variant;

    private int margin = 6;

    public TriangleDiagramView(Context context, ExpressionProvider expressionProvider)
    {
        super(context);

        bounds = new Rect();
        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTriangleDiagram(canvas);
    }

    private void drawTriangleDiagram(Canvas canvas) {

        int w = getWidth();
        int h = getHeight();
        int measuredSize = Math.min(w, h);
        float radius = minSize;

        int marginOffset = PaintFactory.scaleInt(30);

        float radius2 = 40.0f * this.density;

        // Builds a centered square of side min(w, h), shrinks it by inset on every side, then
        // widens it by marginOffset on the left and right. Example: w=400, h=300, inset 10 and
        // marginOffset 30 give left 30, top 10, right 370, bottom 290.
        bounds.set((w - measuredSize) / 2 + this.inset - marginOffset, (h - measuredSize) / 2 + this.inset, (w - measuredSize) / 2 + measuredSize - this.inset + marginOffset, (h - measuredSize) / 2 + measuredSize - this.inset);
        // The first arc is centered on the lower-right corner, with the inherited minSize as its
        // radius.
        arcBounds.set(bounds.right - radius, bounds.bottom - radius, bounds.right + radius, bounds.bottom + radius);


        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;
        // angle between the lower side and the diagonal, used as the arc sweep
        double alpha = MathUtils.inverseTrig(TrigFunction.Tg, height / width);

        // The fill goes first so the outline stroke stays visible on top of it.
        canvas.drawRect(bounds, fillPaint);
        canvas.drawRect(bounds, outlinePaint);

        if (variant == ParallelogramQuantity.Area) {
            canvas.drawRect(bounds, borderPaint);
            canvas.drawRect(bounds, highlightPaint);
        }

        // Android measures angles clockwise from the positive x axis. Starting at 180 and sweeping
        // 90 covers the wedge between the bottom edge and the right edge, which marks the right
        // angle at the lower-right corner.
        canvas.drawArc(arcBounds, 180, 90, true, arcPaint);

        arcBounds.set(bounds.left - radius, bounds.bottom - radius, bounds.left + radius, bounds.bottom + radius);

        // From the lower-left corner the diagonal points at screen angle 360-alpha, so sweeping
        // alpha back to 0 spans the angle between the diagonal and the bottom edge. With the
        // bounds above, 280/340 gives alpha ≈ 39.5.
        canvas.drawArc(arcBounds, 360 - (float) alpha, (float) alpha, true, outlinePaint);

        arcBounds.set(bounds.right - radius, bounds.top - radius, bounds.right + radius, bounds.top + radius);

        // At the upper-right corner, 90 points down the right edge and the diagonal heads toward
        // 180-alpha. A sweep of 90-alpha therefore covers the complementary angle β, and useCenter
        // false draws only the curve.
        canvas.drawArc(arcBounds, 90, 90 - (float) alpha, false, outlinePaint);

        if (variant == ParallelogramQuantity.Diagonal) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.top, highlightPaint);
            // The short end strokes use 5 raw pixels, not density-scaled ones.
            canvas.drawLine(bounds.right - 5, bounds.top - 5, bounds.right + 5, bounds.top + 5, highlightPaint);
            canvas.drawLine(bounds.left - 5, bounds.bottom - 5, bounds.left + 5, bounds.bottom + 5, highlightPaint);
        } else {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.top, outlinePaint);
        }

        Path lowerLeg = new Path();
        lowerLeg.moveTo(bounds.left, bounds.bottom);
        lowerLeg.lineTo(bounds.right, bounds.top);

        // A negative vOffset lifts the text above the path. Because the path runs from bottom-left
        // to top-right, "d" reads upward along the diagonal.
        canvas.drawTextOnPath("d", lowerLeg, 0, -5 * density, labelPaint);

        // This path traces the bottom edge from left to right and carries the label "a".
        Path leftLeg = new Path();
        leftLeg.moveTo(bounds.left, bounds.bottom);
        leftLeg.lineTo(bounds.right, bounds.bottom);
        if (variant == ParallelogramQuantity.SideA) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, highlightPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, highlightPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, highlightPaint);
        }
        if (variant == ParallelogramQuantity.SideB) {
            // SideB marks the left edge, with horizontal end strokes at its top and bottom.
            canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, highlightPaint);
            canvas.drawLine(bounds.left - 5, bounds.top, bounds.left + 5, bounds.top, highlightPaint);

            canvas.drawLine(bounds.left - 5, bounds.bottom, bounds.left + 5, bounds.bottom, highlightPaint);

        }

        canvas.drawTextOnPath("a", leftLeg, 0, -5 * density, labelPaint);

        // This path traces the left edge from bottom to top, so "b" reads upward beside it.
        Path topLeg = new Path();
        topLeg.moveTo(bounds.left, bounds.bottom);
        topLeg.lineTo(bounds.left, bounds.top);
        canvas.drawTextOnPath("b", topLeg, 0, -5 * density, labelPaint);

        // arcBounds still sits on the upper-right corner from the previous set, so it is moved
        // back to the lower-left corner before the α highlight.
        arcBounds.set(bounds.left - radius, bounds.bottom - radius, bounds.left + radius, bounds.bottom + radius);
        if (variant == ParallelogramQuantity.Alpha) {
            canvas.drawArc(arcBounds, 360 - (float) alpha, (float) alpha, true, highlightPaint);
        }

        arcBounds.set(bounds.right - radius, bounds.top - radius, bounds.right + radius, bounds.top + radius);

        if (variant == ParallelogramQuantity.Beta) {
            canvas.drawArc(arcBounds, 90, 90 - (float) alpha, true, highlightPaint);
        }

        // This outline is drawn last, over every other stroke. For Area it repeats the highlight
        // drawn near the start.
        if (variant == ParallelogramQuantity.Perimeter || variant == ParallelogramQuantity.Area) {
            canvas.drawRect(bounds, highlightPaint);
        }

        // α sits just above the bottom edge near the lower-left angle, and β sits below the
        // upper-right corner. textPaint is inherited.
        canvas.drawText("\u03b1", bounds.left + radius2 / 2, bounds.bottom - 5, textPaint);

        canvas.drawText("\u03b2", bounds.right - radius2 / 4, bounds.top + radius2 - 10 * density, textPaint);

        topLeg.reset();
    }

    @Override
    public void setFocusVariableType(int selectedVariableIndex) {
        // The index must be a valid ordinal of ParallelogramQuantity; an out-of-range value throws
        // ArrayIndexOutOfBoundsException. invalidate schedules a new onDraw.
        variant = ParallelogramQuantity.values()[selectedVariableIndex];
        invalidate();
    }
}
