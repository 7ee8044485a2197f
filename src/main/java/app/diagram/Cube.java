/*
 * Draws a cylinder diagram on a square area: a rectangular cross-section capped by top and bottom
 * ellipses, with a diagonal, a radius segment, a centre height line and a base-angle wedge,
 * labelled b, r, h, d and alpha. onSizeChanged must run before drawing, because it lays out the
 * bounds and derives the width, centre offset, marker radius and base angle that drawDiagram
 * reads. setFocusVariableType picks the CylinderProperty to emphasise and requests a redraw.
 * onDraw then paints the shared outline and layers the paints for the focused element over it.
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
import app.triangle2.CylinderProperty;
import app.triangle2.ExpressionProvider;

public class Cube extends BaseDiagramView {
    protected Rect bounds;
    protected Paint accentPaint = PaintFactory.createThinBorderPaint();
    protected Paint outlinePaint = PaintFactory.createLargeMutedPaint();
    protected Paint gridPaint6 = PaintFactory.createMediumBorderPaint();
    protected Paint dimensionPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint fillPaint = PaintFactory.createLargeLabelPaint();
    protected Paint linePaint = PaintFactory.createDashedBorderPaint();
    protected Paint highlightPaint = PaintFactory.createHighlightPaint();
    /**
     * Scratch rectangles for the cap ellipses; bottomEllipse is also reused as the bounding box of
     * the angle wedge, so what it holds depends on where in drawDiagram it is read.
     */
    protected RectF bottomEllipse, topEllipse;
    private int padding = 6;
    float rectHeight;
    float baseWidth;
    int width, height;
    /**
     * Sweep of the base-angle wedge, passed to drawArc, which reads it in degrees.
     */
    float angle;
    float labelSize;
    float markerRadius;
    /**
     * Null until setFocusVariableType runs; then no focus branch matches, and the r label still
     * shows because null differs from Diameter.
     */
    private CylinderProperty variableType;
    protected final float density;
    private float offset = 0;

    public Cube(Context context, ExpressionProvider provider) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        offset *= density;
        bounds = new Rect();
        bottomEllipse = new RectF();
        topEllipse = new RectF();
    }

    /**
     * Paints in a fixed order so later strokes land on top: first the outline and caps, then the
     * focus-specific fills and strokes, then the bottom edge, wedge, centre line, radius, diagonal
     * and labels. Every coordinate comes from bounds, so before onSizeChanged the shape is
     * degenerate.
     */
    private void drawDiagram(Canvas canvas) {
        Path path = new Path();
        path.moveTo(bounds.left, bounds.top);
        path.lineTo(bounds.right, bounds.top);
        path.lineTo(bounds.right, bounds.bottom);
        path.lineTo(bounds.left, bounds.bottom);
        path.close();
        canvas.drawPath(path, outlinePaint);

        // Each cap spans the full width and is 40dp tall, centred on the top or bottom edge, so
        // half of it lies outside the rectangle.
        bottomEllipse.set(bounds.left, bounds.bottom - density * 20, bounds.right, bounds.bottom + density * 20);
        topEllipse.set(bounds.left, bounds.top - density * 20, bounds.right, bounds.top + density * 20);

        canvas.drawOval(bottomEllipse, outlinePaint);
        canvas.drawOval(bottomEllipse, accentPaint);

        canvas.drawOval(topEllipse, outlinePaint);
        canvas.drawOval(topEllipse, accentPaint);

        Path leftEdge = new Path();
        leftEdge.moveTo(bounds.left, bounds.bottom);
        leftEdge.lineTo(bounds.left, bounds.top);

        canvas.drawPath(leftEdge, accentPaint);

        Path rightEdge = new Path();
        rightEdge.moveTo(bounds.right, bounds.top);
        rightEdge.lineTo(bounds.right, bounds.bottom);

        canvas.drawPath(rightEdge, accentPaint);

        Path backEdge = new Path();
        backEdge.moveTo(bounds.left, bounds.top);
        backEdge.lineTo(bounds.right, bounds.top);

        canvas.drawPath(backEdge, linePaint);

        // Only one branch runs per draw; Radius, Height, Diameter, AngleCrossSection and
        // DiagonalCrossSection have no branch here and are marked further down instead.
        if (variableType == CylinderProperty.AreaCrossSection) {
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, dimensionPaint);

            canvas.drawOval(bottomEllipse, accentPaint);
            canvas.drawOval(topEllipse, accentPaint);
        }
        else if (variableType == CylinderProperty.PerimeterBase) {
            canvas.drawOval(bottomEllipse, dimensionPaint);
        }
        else if (variableType == CylinderProperty.AreaBase) {
            canvas.drawOval(bottomEllipse, fillPaint);
            canvas.drawOval(bottomEllipse, dimensionPaint);
        }
        else if (variableType == CylinderProperty.Area || variableType == CylinderProperty.Volume) {
            canvas.drawOval(bottomEllipse, fillPaint);
            canvas.drawOval(topEllipse, fillPaint);
            canvas.drawPath(path, fillPaint);

            canvas.drawOval(bottomEllipse, dimensionPaint);
            canvas.drawOval(topEllipse, dimensionPaint);
            canvas.drawPath(leftEdge, dimensionPaint);
            canvas.drawPath(rightEdge, dimensionPaint);
            canvas.drawPath(backEdge, linePaint);
        }
        else if (variableType == CylinderProperty.AreaLateral) {
            canvas.drawOval(bottomEllipse, fillPaint);
            canvas.drawPath(path, fillPaint);

            canvas.drawOval(bottomEllipse, accentPaint);
            canvas.drawOval(topEllipse, dimensionPaint);
            canvas.drawOval(topEllipse, outlinePaint);
            canvas.drawOval(bottomEllipse, dimensionPaint);
            canvas.drawPath(leftEdge, dimensionPaint);
            canvas.drawPath(rightEdge, dimensionPaint);
            canvas.drawPath(backEdge, linePaint);
        }

        Path lowerEdge = new Path();
        lowerEdge.moveTo(bounds.left, bounds.bottom);
        lowerEdge.lineTo(bounds.right, bounds.bottom);

        canvas.drawPath(lowerEdge, linePaint);

        // Reuses bottomEllipse as a square of radius markerRadius centred on the bottom-right
        // corner. Starting at 180 the wedge opens leftward along the base and, since Android
        // sweeps clockwise with y pointing down, turns upward toward the diagonal.
        bottomEllipse.set(bounds.right - markerRadius, bounds.bottom - markerRadius, bounds.right + markerRadius, bounds.bottom + markerRadius);

        if (variableType == CylinderProperty.AngleCrossSection) {
            canvas.drawArc(bottomEllipse, 180, angle, true, highlightPaint);
        }
        else {
            canvas.drawArc(bottomEllipse, 180, angle, true, linePaint);
        }

        bottomEllipse.set(bounds.left + offset - markerRadius, bounds.top - markerRadius, bounds.left + offset + markerRadius, bounds.top + markerRadius);

        Path offsetEdge = new Path();
        offsetEdge.moveTo(bounds.left + offset, bounds.bottom);
        offsetEdge.lineTo(bounds.left + offset, bounds.top);
        canvas.drawPath(offsetEdge, linePaint);

        bottomEllipse.set(bounds.left + offset - markerRadius / 2, bounds.bottom - markerRadius / 2, bounds.left + offset + markerRadius / 2, bounds.bottom + markerRadius / 2);

        Path baseEdge = new Path();
        baseEdge.moveTo(bounds.left, bounds.bottom);
        // Ends at the horizontal centre, because right minus half the width equals left plus half,
        // so this segment is the radius.
        baseEdge.lineTo(bounds.right - baseWidth / 2.0f, bounds.bottom);

        if (variableType == CylinderProperty.Radius) {
            canvas.drawPath(baseEdge, dimensionPaint);

            // The end ticks reach 5 raw pixels either way and are not scaled by density.
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, dimensionPaint);
            canvas.drawLine(bounds.right - baseWidth / 2.0f, bounds.bottom - 5, bounds.right - baseWidth / 2, bounds.bottom + 5, dimensionPaint);
        }

        Path diagonal = new Path();
        diagonal.moveTo(bounds.left, bounds.top);
        diagonal.lineTo(bounds.right, bounds.bottom);

        if (variableType == CylinderProperty.DiagonalCrossSection) {
            canvas.drawPath(diagonal, highlightPaint);
        }
        else {
            canvas.drawPath(diagonal, linePaint);
        }

        // Placed 20dp along the diagonal from the top-left corner and 5dp off it.
        canvas.drawTextOnPath("b", diagonal, density * 20, -5 * density, labelPaint);

        // With Diameter focused the base carries the d label instead, so r is left out to keep two
        // labels off the same line.
        if (variableType != CylinderProperty.Diameter) {
            canvas.drawTextOnPath("r", baseEdge, 0, -5 * density, labelPaint);

        }

        Path heightLine = new Path();
        heightLine.moveTo(bounds.left, bounds.bottom);
        heightLine.lineTo(bounds.left, bounds.top);

        // offsetEdge runs upward through the centre, so h starts at the base, beside the centre
        // line.
        canvas.drawTextOnPath("h", offsetEdge, 0, -5 * density, labelPaint);

        if (variableType == CylinderProperty.Height) {
            canvas.drawPath(offsetEdge, highlightPaint);

            canvas.drawLine(bounds.left + offset - 5, bounds.top, bounds.left + offset + 5, bounds.top, dimensionPaint);
            canvas.drawLine(bounds.left + offset - 5, bounds.bottom, bounds.left + offset + 5, bounds.bottom, dimensionPaint);
        }

        // Sits just inside the bottom-right corner, half a label size left and an eighth up,
        // inside the wedge; textPaint is inherited, not one of the paints set up here.
        canvas.drawText("\u03B1", bounds.right - labelSize / 2f, bounds.bottom - labelSize / 8f, textPaint);

        // Reuses heightLine as the full-width bottom edge for the diameter, with ticks at both
        // ends.
        if (variableType == CylinderProperty.Diameter) {
            heightLine = new Path();
            heightLine.moveTo(bounds.left, bounds.bottom);
            heightLine.lineTo(bounds.right, bounds.bottom);

            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, dimensionPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, dimensionPaint);

            canvas.drawPath(heightLine, highlightPaint);
            canvas.drawTextOnPath("d", heightLine, 0, -5 * density, labelPaint);
        }

        heightLine.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base view draws first, and the diagram is painted after it, over whatever it drew.
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getWidth();
        height = getHeight();
        int minDim = Math.min(width, height);
        int defaultPadding = (int) (25 * density);
        markerRadius = 30 * density;
        int negativeDampening = PaintFactory.scaleInt(5);

        labelSize = 30 * density;

        // Fits a square of side minDim centred in the view, insets it by 25dp, then widens it by
        // negativeDampening on the left and the right. For a 1080 by 1500 view at density 3, with
        // n as negativeDampening, this gives left 75 - n, top 285, right 1005 + n and bottom 1215,
        // so the rectangle is 930 + 2n wide and 930 tall.
        bounds.set(
                (width - minDim) / 2 + defaultPadding - negativeDampening,
                (height - minDim) / 2 + defaultPadding,
                (width - minDim) / 2 + minDim - defaultPadding + negativeDampening,
                (height - minDim) / 2 + minDim - defaultPadding);

        bottomEllipse.set(bounds.left - markerRadius / 2, bounds.bottom - markerRadius / 2, bounds.left + markerRadius / 2, bounds.bottom + markerRadius / 2);

        baseWidth = bounds.right - bounds.left;
        // The centre of the base, measured from the left edge; the height line and the h label are
        // drawn there.
        offset = baseWidth / 2.0f;
        // In the 930 + 2n by 930 example the ratio is just under 1, so the base angle is just
        // under the 45 degrees of a square.
        rectHeight = bounds.bottom - bounds.top;

        // Angle between the base and the diagonal of the cross section
        angle = (float) MathUtils.inverseTrig(TrigFunction.Tg, rectHeight / baseWidth );
    }

    @Override
    public void setFocusVariableType(int variableType) {
        // Treats the integer as an ordinal of CylinderProperty, so it must lie between 0 and
        // values().length - 1, or the lookup throws ArrayIndexOutOfBoundsException; invalidate
        // then schedules onDraw to repaint with the new focus.
        this.variableType = CylinderProperty.values()[variableType];
        invalidate();
    }
}
