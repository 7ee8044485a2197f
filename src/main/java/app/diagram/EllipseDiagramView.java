/*
 * Draws an ellipse whose highlighted part follows the property chosen through
 * setFocusVariableType. onDraw calls drawDiagram, which recomputes the ellipse box from the
 * current view size on every pass, then fills and outlines the ellipse and draws the two labelled
 * half-axes from its centre.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.triangle2.EllipseProperty;
import app.triangle2.ExpressionProvider;

public class EllipseDiagramView extends BaseDiagramView {

    protected Paint linePaint = PaintFactory.createThinBorderPaint();

    protected Paint circlePaint = PaintFactory.createLargeMutedPaint();
    protected Paint outlinePaint = PaintFactory.createMediumBorderPaint();
    protected Paint radiusPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint areaPaint = PaintFactory.createLargeLabelPaint();


    /**
     * Field initializers run after super(context), so getContext() already works here; density
     * converts dp offsets into pixels.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    private int strokeInset = 6;

    protected Rect bounds = new Rect();
    protected RectF ovalBounds = new RectF();

    private EllipseProperty dimension;

    public EllipseDiagramView(Context context, ExpressionProvider provider) {
        super(context);
    }

    private void drawDiagram(Canvas canvas) {

        final int width = getWidth(), height = getHeight();
        final int paddedSize = Math.min(width, height);

        // The box is a centred square of side paddedSize, shrunk by o on every side and then
        // widened by scale on the left and right only, so the shape is wider than tall. Example: a
        // 1000x600 view at density 2 with scale s gives o = 20 and a box from x 220-s to 780+s, y
        // 20 to 580.
        final int o = (int) (10 * density);

        final int scale = PaintFactory.scaleInt(20);

        bounds.set((width - paddedSize) / 2 + o - scale, (height - paddedSize) / 2 + o,
                (width - paddedSize) / 2 + paddedSize - o + scale , (height - paddedSize) / 2 + paddedSize - o);
        ovalBounds.set(bounds);

        // These are the half extents, so (left + sizeX, bottom - sizeY) is the centre where both
        // axis paths start.
        int sizeX =  (bounds.right - bounds.left) / 2;
        int sizeY =  (bounds.bottom - bounds.top) / 2;


        // The fill goes first so the border and any later highlight stroke stay on top.
        canvas.drawOval(ovalBounds, circlePaint);
        canvas.drawOval(ovalBounds, linePaint);

        // dimension stays null until setFocusVariableType is first called, so every comparison
        // fails and only the plain ellipse and axes are drawn.
        if (dimension == EllipseProperty.Perimeter) {
            canvas.drawOval(ovalBounds, radiusPaint);
        }

        if (dimension == EllipseProperty.Area) {
            canvas.drawOval(ovalBounds, areaPaint);
            canvas.drawOval(ovalBounds, radiusPaint);
        }

        // The vertical half-axis runs from the centre up to the top edge and is labelled b, 5dp
        // above the path; a runs from the centre to the right edge.
        Path leftRadiusPath = new Path();
        leftRadiusPath.moveTo(bounds.left + sizeX,bounds.bottom - sizeY);
        leftRadiusPath.lineTo(bounds.left + sizeX,bounds.top);


        if (dimension == EllipseProperty.SemiMinorAxis) {
            canvas.drawPath(leftRadiusPath, radiusPaint);
        } else {
            canvas.drawPath(leftRadiusPath, linePaint);
        }

        canvas.drawTextOnPath("b", leftRadiusPath, 0,-5 * density, labelPaint);

        Path bottomRadiusPath = new Path();
        bottomRadiusPath.moveTo(bounds.left + sizeX,bounds.bottom - sizeY);
        bottomRadiusPath.lineTo(bounds.right,bounds.bottom - sizeY);

        if (dimension == EllipseProperty.SemiMajorAxis) {
            canvas.drawPath(bottomRadiusPath, radiusPaint);
        } else {
            canvas.drawPath(bottomRadiusPath, linePaint);
        }

        canvas.drawTextOnPath("a", bottomRadiusPath, 0,-5 * density, labelPaint);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawDiagram(canvas);
    }



    @Override
    public void setFocusVariableType(int type) {
        // type must be a valid EllipseProperty ordinal, otherwise the array access throws.
        // invalidate() schedules onDraw with the new highlight.
        this.dimension = EllipseProperty.values()[type];
        invalidate();
    }
}
