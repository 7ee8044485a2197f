/*
 * Draws a flat-topped regular hexagon and highlights the one measure picked through
 * setFocusVariableType, such as the area, a radius, the side or a diagonal. onSizeChanged works
 * out the shared geometry in boundsRect, halfHeight and sideScale. drawFigure reads only that
 * state, so a draw before the first size change works on zeros. Each pick stores focusType and
 * invalidates the view, and onDraw then rebuilds every path from the stored geometry.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.triangle2.ExpressionProvider;
import app.triangle2.PolygonProperty;

public class HexagonView extends BaseDiagramView {

    /**
     * fillPaint and outlinePaint draw the plain hexagon, areaPaint and solidPaint the emphasised
     * one; solidPaint also strokes every highlighted measure.
     */
    protected Paint outlinePaint;
    protected Paint fillPaint;
    protected Paint guidePaint;
    protected Paint solidPaint;
    protected Paint labelPaint;
    protected Paint areaPaint;

    protected final float density;
    protected Rect boundsRect;

    /**
     * Null until setFocusVariableType runs; then no branch matches and only the plain figure with
     * its side and diagonal labels is drawn.
     */
    private PolygonProperty focusType;
    float halfHeight;
    /**
     * Side length, which in a regular hexagon also equals the circumradius.
     */
    float sideScale;
    int viewHeight;
    int viewWidth;
    float labelOffset;

    /**
     * Side of arcBounds, 20 dp; onSizeChanged has a local of the same name holding a different
     * value.
     */
    float markSize;
    private int maxSize = 50;

    protected RectF arcBounds;

    public HexagonView(Context context, ExpressionProvider expressionProvider) {
        super(context);

        outlinePaint = PaintFactory.createThinBorderPaint();
        fillPaint = PaintFactory.createLargeMutedPaint();
        guidePaint = PaintFactory.createMediumBorderPaint();
        solidPaint = PaintFactory.createOutlineStrokePaint();

        labelPaint = PaintFactory.createCenteredBodyPaint();
        areaPaint = PaintFactory.createLargeLabelPaint();

        density = getContext().getResources().getDisplayMetrics().density;
        maxSize = (int) (maxSize * density);

        boundsRect = new Rect();
        arcBounds = new RectF();
    }

    private void drawFigure(Canvas canvas) {
        Path hexagonPath = new Path();
        // Vertices sit at x = 0.5, 1, 2 and 2.5 times sideScale from boundsRect.left. Each slanted
        // edge spans 0.5s across and halfHeight = s·√3/2 down, so its length is s, like the flat
        // edges.
        hexagonPath.moveTo(boundsRect.left + sideScale, boundsRect.top);
        hexagonPath.lineTo(boundsRect.left + sideScale * 2, boundsRect.top);
        hexagonPath.lineTo(boundsRect.left + sideScale * 2.5f, boundsRect.top + halfHeight);
        hexagonPath.lineTo(boundsRect.left + sideScale * 2, boundsRect.top + halfHeight * 2);
        hexagonPath.lineTo(boundsRect.left + sideScale, boundsRect.top + halfHeight * 2);
        hexagonPath.lineTo(boundsRect.left + sideScale * 0.5f, boundsRect.top + halfHeight);
        hexagonPath.close();
        // fill visible lines
        if (focusType == PolygonProperty.Area) {
            canvas.drawPath(hexagonPath, areaPaint);
            canvas.drawPath(hexagonPath, solidPaint);
        } else {
            canvas.drawPath(hexagonPath, fillPaint);
            canvas.drawPath(hexagonPath, outlinePaint);
        }

        if (focusType == PolygonProperty.Perimeter) {
            canvas.drawPath(hexagonPath, solidPaint);
        }

        // The centre is at left + 1.5s, top + halfHeight, and the top and bottom edges lie
        // halfHeight from it, so halfHeight is the inradius. The labelled radius runs left from
        // the centre, with 5-pixel ticks at both ends.
        if (focusType == PolygonProperty.Inradius) {
            canvas.drawCircle(boundsRect.left + sideScale + sideScale * 0.5f, boundsRect.top + halfHeight, halfHeight, solidPaint);
            Path labelPath = new Path();
            labelPath.moveTo(boundsRect.left + sideScale + sideScale * 0.5f - halfHeight, boundsRect.top + halfHeight);
            labelPath.lineTo(boundsRect.left + sideScale + sideScale * 0.5f, boundsRect.top + halfHeight);
            canvas.drawPath(labelPath, solidPaint);
            canvas.drawLine(boundsRect.left + sideScale + sideScale * 0.5f - halfHeight, boundsRect.top + halfHeight - 5, boundsRect.left + sideScale + sideScale * 0.5f - halfHeight, boundsRect.top + halfHeight + 5, solidPaint);
            canvas.drawLine(boundsRect.left + sideScale + sideScale * 0.5f, boundsRect.top + halfHeight - 5, boundsRect.left + sideScale + sideScale * 0.5f, boundsRect.top + halfHeight + 5, solidPaint);
            canvas.drawTextOnPath("r", labelPath, 0, -5 * density, labelPaint);
        }

        // The circumradius equals sideScale, so this circle passes through all six vertices and
        // its radius ends at the left vertex, left + 0.5s.
        if (focusType == PolygonProperty.Circumradius) {
            canvas.drawCircle(boundsRect.left + sideScale + sideScale * 0.5f, boundsRect.top + halfHeight, sideScale, solidPaint);
            Path labelPath = new Path();
            labelPath.moveTo(boundsRect.left + sideScale + sideScale * 0.5f - sideScale, boundsRect.top + halfHeight);
            labelPath.lineTo(boundsRect.left + sideScale + sideScale * 0.5f, boundsRect.top + halfHeight);
            canvas.drawPath(labelPath, solidPaint);
            canvas.drawLine(boundsRect.left + sideScale + sideScale * 0.5f - sideScale, boundsRect.top + halfHeight - 5, boundsRect.left + sideScale + sideScale * 0.5f - sideScale, boundsRect.top + halfHeight + 5, solidPaint);
            canvas.drawLine(boundsRect.left + sideScale + sideScale * 0.5f, boundsRect.top + halfHeight - 5, boundsRect.left + sideScale + sideScale * 0.5f, boundsRect.top + halfHeight + 5, solidPaint);
            canvas.drawTextOnPath("R", labelPath, 0, -5 * density, labelPaint);
        }

        // The bottom edge always gets the label a, drawn 5 dp above it and so inside the hexagon;
        // the stroke and end ticks appear only for Side.
        Path labelPath = new Path();
        labelPath.moveTo(boundsRect.left + sideScale, boundsRect.top + halfHeight * 2);
        labelPath.lineTo(boundsRect.left + sideScale * 2, boundsRect.top + halfHeight * 2);
        if (focusType == PolygonProperty.Side) {
            canvas.drawPath(labelPath, solidPaint);
            canvas.drawLine(boundsRect.left + sideScale, boundsRect.top + halfHeight * 2 - 5, boundsRect.left + sideScale, boundsRect.top + halfHeight * 2 + 5, solidPaint);
            canvas.drawLine(boundsRect.left + sideScale * 2, boundsRect.top + halfHeight * 2 - 5, boundsRect.left + sideScale * 2, boundsRect.top + halfHeight * 2 + 5, solidPaint);
        }
        canvas.drawTextOnPath("a", labelPath, 0, -5 * density, labelPaint);

        // Top-left to bottom-right vertex: dx = s, dy = 2·halfHeight = √3·s, so the length is 2s,
        // the long diagonal.
        labelPath = new Path();
        labelPath.moveTo(boundsRect.left + sideScale, boundsRect.top);
        labelPath.lineTo(boundsRect.left + sideScale * 2, boundsRect.top + halfHeight * 2);
        if (focusType == PolygonProperty.DiagonalLong) {
            canvas.drawPath(labelPath, solidPaint);
        } else {
            canvas.drawPath(labelPath, outlinePaint);
        }
        canvas.drawTextOnPath("d₁", labelPath, 0, -5 * density, labelPaint);
        // Top-left to right vertex: dx = 1.5s, dy = halfHeight, so the length is √(2.25 + 0.75)·s
        // = √3·s, the short diagonal.
        labelPath = new Path();
        labelPath.moveTo(boundsRect.left + sideScale, boundsRect.top);
        labelPath.lineTo(boundsRect.left + sideScale * 2.5f, boundsRect.top + halfHeight);
        if (focusType == PolygonProperty.DiagonalShort) {
            canvas.drawPath(labelPath, solidPaint);
        } else {
            canvas.drawPath(labelPath, outlinePaint);
        }
        canvas.drawTextOnPath("d₂", labelPath, 0, -5 * density, labelPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        viewHeight = getHeight();
        // Side of the largest square centred in the view; boundsRect is this square shrunk by
        // borderWidth, three insets, on every side.
        int markSize = Math.min(viewWidth, viewHeight);
        int borderWidth = inset * 3;

        this.markSize = 20 * density;
        labelOffset = 30 * density;

        // For a 400x300 view with borderWidth 30, boundsRect is (80, 30, 320, 270), height 240.
        boundsRect.set((viewWidth - markSize) / 2 + borderWidth, (viewHeight - markSize) / 2 + borderWidth, (viewWidth - markSize) / 2 + markSize - borderWidth, (viewHeight - markSize) / 2 + markSize - borderWidth);
        arcBounds.set(boundsRect.left - this.markSize / 2, boundsRect.bottom - this.markSize / 2, boundsRect.left + this.markSize / 2, boundsRect.bottom + this.markSize / 2);

        // side length of a regular hexagon from its half height: a = 2 * h / sqrt(3)
        halfHeight = boundsRect.height() / 2;
        // In that example halfHeight is 120, since int division drops half a pixel on odd heights,
        // and sideScale ≈ 138.56, so the hexagon is 2s ≈ 277 wide, wider than the square. The
        // shift below is about 87.85; stored in an int field it truncates toward zero, so left
        // goes from 80 to -7 and the centre lands near 200.85.
        sideScale = (float) (2 * halfHeight / Math.sqrt(3));
        // The hexagon's centre lies 1.5s from the left but the square's centre lies halfHeight
        // from it, so moving left by 1.5s - halfHeight re-centres it horizontally. This has to
        // come after sideScale is computed, and arcBounds still uses the unshifted left.
        boundsRect.left -= sideScale * 1.5f - halfHeight;
        boundsRect.height();
    }

    @Override
    public void setFocusVariableType(int type) {
        // type indexes PolygonProperty.values() in declaration order; a value outside that range
        // throws ArrayIndexOutOfBoundsException.
        focusType = PolygonProperty.values()[type];
        invalidate();
    }
}
