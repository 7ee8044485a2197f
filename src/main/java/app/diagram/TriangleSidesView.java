/*
 * Draws a right triangle with the right angle at the bottom-left corner, labelling the horizontal
 * leg a, the vertical leg b and the hypotenuse c. drawDiagram recomputes the box from the current
 * view size on every onDraw. setFocusVariableType chooses a TriangleProperty by index and
 * repaints, so the matching side is traced in marker paint with ticks at its ends.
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
import app.triangle2.TriangleProperty;

public class TriangleSidesView extends BaseDiagramView {

	protected Paint guidePaint = PaintFactory.createGuidePaint();
	protected Paint fillPaint = PaintFactory.createFillPaint();
	protected Paint strokePaint = PaintFactory.createStrokePaint();
	protected Paint markerPaint = PaintFactory.createMarkerPaint();
	protected Paint labelPaint = PaintFactory.createLabelBasePaint();
	protected Paint symbolPaint = PaintFactory.createHighlightPaint();

    protected final float density = getContext().getResources().getDisplayMetrics().density;

	public TriangleSidesView(Context context, ExpressionProvider mExpressions) {
		super(context);
	}
	
	private int spacing = 6;
	private TriangleProperty mFocusVariableType;
	protected Rect bounds = new Rect();
	protected RectF ovalBounds = new RectF();

	private void drawDiagram(Canvas c) {

		int viewWidth = getWidth();
		int viewHeight = getHeight() - PaintFactory.scaleInt(5);
		int m = Math.min(viewWidth, viewHeight);
		int i = inset;
		float markerSize = density * 20;

		int extPadding = PaintFactory.scaleInt(30);
		// A centred square of side m, minus the inset on each side, is widened by extPadding on
		// the left and right, so the triangle is wider than it is tall.
		bounds.set(
				(int) ((viewWidth-m)/2)+i- extPadding,
				(int) ((viewHeight-m)/2)+i,
				(int) ((viewWidth-m)/2)+m-i+ extPadding,
				(int) ((viewHeight-m)/2)+m-i);

		ovalBounds.set(bounds.left-markerSize/2, bounds.bottom-markerSize/2, bounds.left+markerSize/2, bounds.bottom+markerSize/2);

		Path p = new Path();
		// The vertex order top-left, bottom-right, bottom-left puts the right angle at
		// bottom-left.
		p.moveTo(bounds.left, bounds.top);
		p.lineTo(bounds.right, bounds.bottom);
		p.lineTo(bounds.left, bounds.bottom);
		p.close();

		int bw = bounds.right - bounds.left;
		int bx = bounds.left;
		int by = bounds.bottom - bounds.top;
		int bh = bounds.bottom;

		//triangle
		c.drawPath(p, fillPaint);
		c.drawPath(p, guidePaint);

		// base
		Path basePath = new Path();
        basePath.moveTo(bounds.left, bounds.bottom);
        basePath.lineTo(bounds.right, bounds.bottom);

        if (mFocusVariableType == TriangleProperty.SideA) {
			c.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, markerPaint);
			// The end ticks are ±5 raw pixels across the side and are not scaled by density.
			c.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, markerPaint);
			c.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, markerPaint);
		}

		// altitude
		if (mFocusVariableType == TriangleProperty.SideB) {
			c.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, markerPaint);
			c.drawLine(bounds.left - 5, bounds.top, bounds.left + 5, bounds.top, markerPaint);
			c.drawLine(bounds.left - 5, bounds.bottom, bounds.left + 5, bounds.bottom, markerPaint);
		}

		// hypotenuse
		if (mFocusVariableType == TriangleProperty.SideC) {
			c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, markerPaint);
			// Each hypotenuse end gets a short slanted stroke from (x-2, y+3) to (x+2, y-3)
			// instead of a straight perpendicular tick.
			c.drawLine(bounds.left - 2, bounds.top + 3, bounds.left + 2, bounds.top - 3, markerPaint);
			c.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, markerPaint);
		}

		// A negative vOffset moves text to the left of the path's direction. That puts a above the
		// base, b left of the vertical leg because altitudePath runs upward, and c above the
		// hypotenuse.
		c.drawTextOnPath("a", basePath, 0, -5*density, labelPaint);

		Path altitudePath = new Path();
        altitudePath.moveTo(bounds.left, bounds.bottom);
        altitudePath.lineTo(bounds.left, bounds.top);

        c.drawTextOnPath("b", altitudePath, 0, -5*density, labelPaint);

		Path hypotenusePath = new Path();
		hypotenusePath.moveTo(bounds.left, bounds.top);
		hypotenusePath.lineTo(bounds.right, bounds.bottom);

		c.drawTextOnPath("c", hypotenusePath, 0, -5*density, labelPaint);

		hypotenusePath.reset();
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

	@Override
    public void setFocusVariableType(int state) {
        // state is used as an ordinal, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException before invalidate requests a redraw.
        mFocusVariableType = TriangleProperty.values()[state];
        invalidate();
    }
}
