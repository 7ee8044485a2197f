/*
 * Draws a solid of revolution in front view and marks the one dimension chosen through
 * setFocusVariableType. The solid is a rectangle whose left and right edges bulge out as
 * half-ellipses, with elliptical top and bottom faces and a wider dashed middle ellipse. The
 * dimension is the small or large radius or diameter, the height or the volume. onSizeChanged
 * fixes bounds, rectWidth and offsetX, and onDraw hands off to drawDimensions, which rebuilds
 * every path from those fields on each draw. setFocusVariableType only stores the enum and
 * invalidates.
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
import app.triangle2.RotationalSolidParameter;
import app.triangle2.ExpressionProvider;

public class SolidDimensionView extends BaseDiagramView {
    protected Paint shadowPaint = PaintFactory.createShadowPaint();
    protected Paint fillPaint = PaintFactory.createLargeMutedPaint();
    protected Paint outlinePaint = PaintFactory.createMediumBorderPaint();
    protected Paint accentPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint textPaint4 = PaintFactory.createCenteredBodyPaint();
    protected Paint highlightPaint = PaintFactory.createLargeLabelPaint();
    Paint dashPaint = PaintFactory.createLargeStrokePaint();
    Paint dimPaint = PaintFactory.createLargeOutlinePaint();
    protected Paint linePaint = PaintFactory.createDashedBorderPaint();
    protected Paint arrowPaint = PaintFactory.createArrowPaint();

    float handleSize;
    private float offsetX = 0;
    float rectWidth;
    float rectHeight;
    float ratio;
    float unitSize;
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    int width;
    int height;
    private int margin = 6;
    /**
     * Null until setFocusVariableType runs; then no parameter branch matches, and only the body,
     * the guide lines and the r label are drawn.
     */
    private app.triangle2.RotationalSolidParameter variableType;

    protected Rect bounds = new Rect();
    protected RectF arcBounds = new RectF();
    protected RectF ovalBounds = new RectF();

    public SolidDimensionView(Context context, ExpressionProvider expressionProvider) {
        super(context);
        this.offsetX *= density;
    }


    /**
     * The drawing order sets the layering: the filled body, then the optional volume highlight,
     * then the dashed guides, and the dimension marks last so they lie on top.
     */
    private void drawDimensions(Canvas canvasRef) {

        Path rectangle = new Path();

        rectangle.moveTo(bounds.left, bounds.top);
        rectangle.lineTo(bounds.right, bounds.top);
        rectangle.lineTo(bounds.right, bounds.bottom);
        rectangle.lineTo(bounds.left, bounds.bottom);
        rectangle.close();

        canvasRef.drawPath(rectangle, fillPaint);

        // left
        arcBounds.set(bounds.left - PaintFactory.scaleInt(10), bounds.top, bounds.left + PaintFactory.scaleInt(10), bounds.bottom);
        // Start 90 with sweep 180 runs bottom, left, top, the left half of an ellipse reaching
        // PaintFactory.scaleInt(10) either side of bounds.left and spanning the full height.
        // useCenter true closes it as a filled half-ellipse, so the left edge bulges outward; the
        // right edge uses start 270 for the mirror half.
        canvasRef.drawArc(arcBounds, 90, 180, true, fillPaint);
        canvasRef.drawArc(arcBounds, 90, 180, true, shadowPaint);

        // right
        arcBounds.set(bounds.right - PaintFactory.scaleInt(10), bounds.top, bounds.right + PaintFactory.scaleInt(10), bounds.bottom);
        canvasRef.drawArc(arcBounds, 270, 180, true, fillPaint);
        canvasRef.drawArc(arcBounds, 270, 180, true, shadowPaint);

        Path leftLine = new Path();
        leftLine.moveTo(bounds.left, bounds.bottom);
        leftLine.lineTo(bounds.left, bounds.top);

        Path rightLine = new Path();
        rightLine.moveTo(bounds.right, bounds.top);
        rightLine.lineTo(bounds.right, bounds.bottom);

        Path topLine = new Path();
        topLine.moveTo(bounds.left, bounds.top);
        topLine.lineTo(bounds.right, bounds.top);

        canvasRef.drawPath(rightLine, dashPaint);
        canvasRef.drawPath(leftLine, dashPaint);

        // bottom and top ellipses
        arcBounds.set(bounds.left, bounds.bottom - 20 * density, bounds.right, bounds.bottom + 20 * density);
        ovalBounds.set(bounds.left, bounds.top - 20 * density, bounds.right, bounds.top + 20 * density);

        // Both faces are 40 * density tall, centred on the bottom and top edges; fill is painted
        // before shadowPaint each time so the outline is not covered.
        canvasRef.drawOval(arcBounds, fillPaint);
        canvasRef.drawOval(arcBounds, shadowPaint);

        canvasRef.drawOval(ovalBounds, fillPaint);
        canvasRef.drawOval(ovalBounds, shadowPaint);

        // middle ellipse
        arcBounds.set(bounds.left - 10 * density, bounds.top - 20 * density + (bounds.bottom - bounds.top) / 2, bounds.right + 10 * density, bounds.top + 20 * density + (bounds.bottom - bounds.top) / 2);
        // The middle ellipse is centred at half the body height and reaches 10 * density past each
        // side; the R arrow spans its left half and the D arrow its full width.
        canvasRef.drawOval(arcBounds, linePaint);
        canvasRef.drawPath(topLine, linePaint);

        // highlight the whole solid
        if (variableType == app.triangle2.RotationalSolidParameter.VolumeFromEllipse || variableType == app.triangle2.RotationalSolidParameter.VolumeFromParabola) {
            // left
            arcBounds.set(bounds.left - PaintFactory.scaleInt(10), bounds.top, bounds.left + PaintFactory.scaleInt(10), bounds.bottom);
            // Both volume parameters repaint the same arcs, side lines, faces and rectangle with
            // highlightPaint and then accentPaint. The dashed top line and middle ellipse follow,
            // because the highlighted rectangle was painted over them.
            canvasRef.drawArc(arcBounds, 90, 180, true, highlightPaint);
            canvasRef.drawArc(arcBounds, 90, 180, true, accentPaint);

            // right
            arcBounds.set(bounds.right - PaintFactory.scaleInt(10), bounds.top, bounds.right + PaintFactory.scaleInt(10), bounds.bottom);
            canvasRef.drawArc(arcBounds, 270, 180, true, highlightPaint);
            canvasRef.drawArc(arcBounds, 270, 180, true, accentPaint);

            // side lines
            canvasRef.drawPath(rightLine, dimPaint);
            canvasRef.drawPath(leftLine, dimPaint);
            // bottom and top ellipses
            arcBounds.set(bounds.left, bounds.bottom - 20 * density, bounds.right, bounds.bottom + 20 * density);
            ovalBounds.set(bounds.left, bounds.top - 20 * density, bounds.right, bounds.top + 20 * density);
            canvasRef.drawOval(arcBounds, highlightPaint);
            canvasRef.drawOval(ovalBounds, highlightPaint);
            canvasRef.drawPath(rectangle, highlightPaint);

            canvasRef.drawOval(arcBounds, accentPaint);
            canvasRef.drawOval(ovalBounds, accentPaint);
            canvasRef.drawPath(topLine, linePaint);
            arcBounds.set(bounds.left - 10 * density, bounds.top - 20 * density + (bounds.bottom - bounds.top) / 2, bounds.right + 10 * density, bounds.top + 20 * density + (bounds.bottom - bounds.top) / 2);
            canvasRef.drawOval(arcBounds, linePaint);

        }

        // bottom line
        Path botttomLine = new Path();
        botttomLine.moveTo(bounds.left, bounds.bottom);
        botttomLine.lineTo(bounds.right, bounds.bottom);
        canvasRef.drawPath(botttomLine, linePaint);

        //bottom right circle
        arcBounds.set(bounds.right - handleSize, bounds.bottom - handleSize, bounds.right + handleSize, bounds.bottom + handleSize);

        // top circle on the axis
        arcBounds.set(bounds.left + offsetX - handleSize, bounds.top - handleSize, bounds.left + offsetX + handleSize, bounds.top + handleSize);

        // vertical axis line
        Path dimPath = new Path();
        // After onSizeChanged, offsetX is half of rectWidth, so this dashed line is the vertical
        // axis through the middle of the body; the h label runs along it from the bottom.
        dimPath.moveTo(bounds.left + offsetX, bounds.bottom);
        dimPath.lineTo(bounds.left + offsetX, bounds.top);
        canvasRef.drawPath(dimPath, linePaint);

        // bottom circle on the axis
        arcBounds.set(bounds.left + offsetX - handleSize / 2, bounds.bottom - handleSize / 2, bounds.left + offsetX + handleSize / 2, bounds.bottom + handleSize / 2);

        // radius line
        Path rightDim = new Path();
        // rectWidth equals the body width, so bounds.right - rectWidth / 2 is the centre x and
        // this segment is the bottom radius. Example: left 100 and right 300 give rectWidth 200
        // and an end at x 200.
        rightDim.moveTo(bounds.left, bounds.bottom);
        rightDim.lineTo(bounds.right - rectWidth / 2, bounds.bottom);
        if (variableType == app.triangle2.RotationalSolidParameter.RadiusSmall) {
            canvasRef.drawPath(rightDim, accentPaint);
            // The ticks reach 5 pixels either side of the line and, unlike the ellipse sizes, are
            // not multiplied by density.
            canvasRef.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, accentPaint);
            canvasRef.drawLine(bounds.right - rectWidth / 2, bounds.bottom - 5, bounds.right - rectWidth / 2, bounds.bottom + 5, accentPaint);
        } else if (variableType == app.triangle2.RotationalSolidParameter.RadiusLarge) {
            Path rLine = new Path();
            rLine.moveTo(bounds.left - 10 * density, bounds.centerY());
            rLine.lineTo(bounds.centerX(), bounds.centerY());
            canvasRef.drawPath(rLine, arrowPaint);
            canvasRef.drawTextOnPath("R", rLine, 0, -5, textPaint4);
        } else if (variableType == app.triangle2.RotationalSolidParameter.DiameterLarge) {
            Path dLine = new Path();
            dLine.moveTo(bounds.left - 10 * density, bounds.centerY());
            dLine.lineTo(bounds.right + 10 * density, bounds.centerY());
            canvasRef.drawPath(dLine, arrowPaint);
            canvasRef.drawTextOnPath("D", dLine, 15, -5, textPaint4);
        }

        // A fresh path over the same radius segment carries the r label, shown for every value
        // except DiameterSmall, whose d label takes the bottom edge instead.
        rightDim = new Path();
        rightDim.moveTo(bounds.left, bounds.bottom);
        rightDim.lineTo(bounds.right - rectWidth / 2, bounds.bottom);
        if (variableType != app.triangle2.RotationalSolidParameter.DiameterSmall) {
            canvasRef.drawTextOnPath("r", rightDim, 0, -5 * density, textPaint4);
        }
        // diameter

        Path diameterPath = new Path();

        diameterPath.moveTo(bounds.left, bounds.bottom);
        diameterPath.lineTo(bounds.left, bounds.top);

        if (variableType == app.triangle2.RotationalSolidParameter.Height) {
            canvasRef.drawPath(dimPath, arrowPaint);
            canvasRef.drawLine(bounds.left + offsetX - 5, bounds.top, bounds.left + offsetX + 5, bounds.top, accentPaint);
            canvasRef.drawLine(bounds.left + offsetX - 5, bounds.bottom, bounds.left + offsetX + 5, bounds.bottom, accentPaint);
            canvasRef.drawTextOnPath("h", dimPath, 0, -density * 5, textPaint4);
        }

        // DiameterSmall swaps the default path for the whole bottom edge, left to right, so the
        // arrow and d label span the full base.
        if (variableType == app.triangle2.RotationalSolidParameter.DiameterSmall) {
            diameterPath = new Path();
            diameterPath.moveTo(bounds.left, bounds.bottom);
            diameterPath.lineTo(bounds.right, bounds.bottom);

            canvasRef.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, accentPaint);
            canvasRef.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, accentPaint);


            canvasRef.drawPath(diameterPath, arrowPaint);
            canvasRef.drawTextOnPath("d", diameterPath, 0, -density * 5, textPaint4);
        }
        diameterPath.reset();

    }

    @Override
    protected void onDraw(Canvas canvasRef) {
        super.onDraw(canvasRef);
        drawDimensions(canvasRef);
        return;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = getWidth();
        this.height = getHeight();
        int diameter = Math.min(width, height);
        int offset = (int) (25 * density);
        handleSize = 30 * density;

        // This local inset hides the inherited inset that PentagonView uses, and it widens the
        // body sideways only.
        int inset = PaintFactory.scaleInt(5);
        unitSize = 30 * density;
        // Example at density 2 in a 400 x 300 view: diameter 300 and offset 50 give top 50, bottom
        // 250, left 100 - inset and right 300 + inset.
        bounds.set(offset + (width - diameter) / 2 - inset, offset + (height - diameter) / 2, diameter + (width - diameter) / 2 - offset + inset, diameter + (height - diameter) / 2 - offset);

        arcBounds.set(bounds.left - handleSize / 2, bounds.bottom - handleSize / 2, bounds.left + handleSize / 2, bounds.bottom + handleSize / 2);

        rectWidth = bounds.right - bounds.left;
        // drawDimensions finds the centre axis from these values; before the first size change
        // offsetX is still 0.
        offsetX = rectWidth / 2;
        rectHeight = bounds.bottom - bounds.top;
        ratio = (float) MathUtils.inverseTrig(TrigFunction.Tg, rectHeight / rectWidth);
        return;
    }

    @Override
    public void setFocusVariableType(int variableTypeNumber) {
        // The number is used as an ordinal, so the RotationalSolidParameter declaration order is part of the
        // contract. A number outside the range throws ArrayIndexOutOfBoundsException.
        variableType = app.triangle2.RotationalSolidParameter.values()[variableTypeNumber];
        invalidate();
    }
}
