/*
 * Draws a fixed diagram: a line from the bottom-left to the top-right of a square fitted to the
 * view, with dots at the one-third and two-thirds points on that line, dots at the two ends and
 * the middle of the base, and lines joining them, each labelled a to f. onSizeChanged builds every
 * path and point from the view size, and onDraw only paints them, so a size change must come
 * before the first draw. setFocusVariableType stores one selected segment, and the next draw
 * paints that segment and its two end dots in the highlight paints.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.triangle2.ExpressionProvider;
import app.triangle2.SegmentName;

public class FocusDialView extends BaseDiagramView {

    protected Paint linePaint;
	protected Paint dotPaint;
	protected Paint strokePaint;
	protected Paint fillPaint;
	protected Paint labelPaint;
	protected Paint activeLinePaint;
	protected Paint activeDotPaint;
	protected Paint guidePaint;
	protected Paint gridPaint7;
	private float offset = 0.0F;
	/**
	 * Field initialisers run after the super(context) call, so getContext() is already set here;
	 * the value converts dp to pixels.
	 */
	protected final float density = this.getContext().getResources().getDisplayMetrics().density;
	private int margin = 6;
	/**
	 * Starts as a square fitted to the view, then onSizeChanged moves its bottom up and its right
	 * edge out; every point drawn is read from it.
	 */
	protected Rect bounds;
	/**
	 * A handleLength-wide square around the bottom-left corner of the square before bounds is
	 * moved.
	 */
	protected RectF touchArea;
	protected RectF tempBounds;
	private Path diagonalLine;
	private Path leftRiseLine;
	private Path leftBaseLine;
	private Path rightBaseLine;
	private Path rightExtension;
	private Path leftExtension;
	private Path leftFallLine;
	private Path rightFallLine;
	private Path midLine;
	private PointF centerPoint;
	private PointF normal;
	/**
	 * Stays null until setFocusVariableType runs, and then no segment is highlighted.
	 */
	private SegmentName selected;

	protected Paint hintPaint;

	float handleLength;
	float halfWidth;
	float halfSpan;
	float diagonal;
	int width;
	int height;
	float handleSize;

	public FocusDialView(final Context context, final ExpressionProvider provider) {
		super(context);
		this.linePaint = PaintFactory.createLinePaint();
		this.dotPaint = PaintFactory.createShadePaint();
		this.strokePaint = PaintFactory.createGuidePaint();
		this.fillPaint = PaintFactory.createSolidPaint();
		this.activeLinePaint = PaintFactory.createOutlineStrokePaint();
		this.activeDotPaint = PaintFactory.createFillPaint();
		this.labelPaint = PaintFactory.createCenteredBodyPaint();
		this.guidePaint = PaintFactory.createLargeLabelPaint();
		this.gridPaint7 = PaintFactory.createDashedBorderPaint();
		this.hintPaint = PaintFactory.createFocusPaint();
		this.offset *= this.density;
		this.bounds = new Rect();
		this.touchArea = new RectF();
		this.tempBounds = new RectF();
	}

	/**
	 * Draw order matters: plain dots, then lines, then labels, then the highlight last, so the
	 * highlight covers the plain version of the same segment.
	 */
	private void drawControls(final Canvas canvas) {
		canvas.drawCircle(this.centerPoint.x, this.centerPoint.y, PaintFactory.scaleInt(2), this.dotPaint);
		canvas.drawCircle(this.bounds.left, this.bounds.bottom, PaintFactory.scaleInt(2), this.dotPaint);
		canvas.drawCircle(this.bounds.right, this.bounds.bottom, PaintFactory.scaleInt(2), this.dotPaint);
		// Rect fields are ints, so these thirds use integer division and match the same sums in
		// onSizeChanged exactly, which keeps dots on the path ends.
		canvas.drawCircle(this.bounds.left + (this.bounds.right - this.bounds.left) / 3, this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3, PaintFactory.scaleInt(2), this.dotPaint);
		canvas.drawCircle(this.bounds.left + (this.bounds.right - this.bounds.left) / 3 * 2, this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3 * 2, PaintFactory.scaleInt(2), this.dotPaint);

		canvas.drawPath(this.diagonalLine, this.linePaint);
		canvas.drawPath(this.leftRiseLine, this.linePaint);
		canvas.drawPath(this.leftBaseLine, this.linePaint);
		canvas.drawPath(this.rightBaseLine, this.linePaint);
		canvas.drawPath(this.rightExtension, this.linePaint);
		canvas.drawPath(this.leftFallLine, this.linePaint);
		canvas.drawPath(this.rightFallLine, this.linePaint);

		// The vertical offset moves text off its path; these negative offsets put the label on the
		// left side of the path's direction, and the positive ones for e and f put it on the
		// right.
		canvas.drawTextOnPath("a", this.leftRiseLine, 0.0F, -5.0F * this.density, labelPaint);
		canvas.drawTextOnPath("b", this.midLine, 0.0F, -5.0F * this.density, labelPaint);
		canvas.drawTextOnPath("c", this.leftBaseLine, 0.0F, -5.0F * this.density, labelPaint);
		canvas.drawTextOnPath("d", this.rightBaseLine, 0.0F, -5.0F * this.density, labelPaint);
		canvas.drawTextOnPath("e", this.leftFallLine, 0.0F, 16.0F * this.density, labelPaint);
		canvas.drawTextOnPath("f", this.rightFallLine, 0.0F, 18.0F * this.density, labelPaint);

		// Each case matches one label from above and highlights the path plus the two dots at its
		// ends; a null or other value draws no highlight.
		if (this.selected == SegmentName.A) {
			canvas.drawPath(this.leftRiseLine, this.activeLinePaint);
			canvas.drawCircle(this.bounds.left, this.bounds.bottom, PaintFactory.scaleInt(2), this.activeDotPaint);
			canvas.drawCircle(this.bounds.left + (this.bounds.right - this.bounds.left) / 3, this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3, PaintFactory.scaleInt(2), this.activeDotPaint);
		} else if (this.selected == SegmentName.B) {
			canvas.drawPath(this.midLine, this.activeLinePaint);
			canvas.drawCircle(this.bounds.left + (this.bounds.right - this.bounds.left) / 3, this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3, PaintFactory.scaleInt(2), this.activeDotPaint);
			canvas.drawCircle(this.bounds.left + (this.bounds.right - this.bounds.left) / 3 * 2, this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3 * 2, PaintFactory.scaleInt(2), this.activeDotPaint);
		} else if (this.selected == SegmentName.C) {
			canvas.drawPath(this.leftBaseLine, this.activeLinePaint);
			canvas.drawCircle(this.centerPoint.x, this.centerPoint.y, PaintFactory.scaleInt(2), this.activeDotPaint);
			canvas.drawCircle(this.bounds.left, this.bounds.bottom, PaintFactory.scaleInt(2), this.activeDotPaint);
		} else if (this.selected == SegmentName.D) {
			canvas.drawPath(this.rightBaseLine, this.activeLinePaint);
			canvas.drawCircle(this.centerPoint.x, this.centerPoint.y, PaintFactory.scaleInt(2), this.activeDotPaint);
			canvas.drawCircle(this.bounds.right, this.bounds.bottom, PaintFactory.scaleInt(2), this.activeDotPaint);
		} else if (this.selected == SegmentName.E) {
			canvas.drawPath(this.leftFallLine, this.activeLinePaint);
			canvas.drawCircle(this.bounds.left + (this.bounds.right - this.bounds.left) / 3, this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3, PaintFactory.scaleInt(2), this.activeDotPaint);
			canvas.drawCircle(this.centerPoint.x, this.centerPoint.y, PaintFactory.scaleInt(2), this.activeDotPaint);
		} else if (this.selected == SegmentName.F) {
			canvas.drawPath(this.rightFallLine, this.activeLinePaint);
			canvas.drawCircle(this.bounds.left + (this.bounds.right - this.bounds.left) / 3 * 2, this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3 * 2, PaintFactory.scaleInt(2), this.activeDotPaint);
			canvas.drawCircle(this.bounds.right, this.bounds.bottom, PaintFactory.scaleInt(2), this.activeDotPaint);
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// The base view draws first, so this diagram appears on top of whatever it paints.
		super.onDraw(canvas);
		drawControls(canvas);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = this.getWidth();
		height = this.getHeight();
		// The largest square that fits; with a 300 by 400 view k is 300, and the square is centred
		// by adding half of the unused space, (400-300)/2 = 50, on the longer axis.
		final int k = Math.min(width, height);
		final int j = this.inset;
		this.handleLength = 30.0f * density;
		this.handleSize = 30.0f * density;
		// With inset 10 this gives left 10, top 60, right 290, bottom 340: the square shrunk by
		// the inset on each side.
		this.bounds.set(j + (width - k) / 2, j + (height - k) / 2, k - j + (width - k) / 2, k - j + (height - k) / 2);

		// Worked out before bounds is moved on the next two lines, so it surrounds the unmoved
		// corner.
		this.touchArea.set(this.bounds.left - handleLength / 2.0F, this.bounds.bottom - handleLength / 2.0F,
							 this.bounds.left + handleLength / 2.0F, this.bounds.bottom + handleLength / 2.0F);
		bounds.bottom -= PaintFactory.scaleInt(10);
		bounds.right += PaintFactory.scaleInt(20);
		// Integer division of the width; for width 300 both values are 150, and left plus 150 is
		// the base midpoint used by centerPoint and the two base halves.
		this.halfWidth = this.halfSpan = (this.bounds.right - this.bounds.left) / 2;
		this.leftBaseLine = new Path();
		this.leftBaseLine.moveTo(this.bounds.left, this.bounds.bottom);
		this.leftBaseLine.lineTo(this.bounds.left + this.halfWidth, this.bounds.bottom);
		this.leftExtension = new Path();
		this.leftExtension.moveTo(this.bounds.left - PaintFactory.scaleInt(10), this.bounds.bottom);
		this.leftExtension.lineTo(this.bounds.left, this.bounds.bottom);
		this.rightBaseLine = new Path();
		this.rightBaseLine.moveTo(this.bounds.left + this.halfWidth, this.bounds.bottom);
		this.rightBaseLine.lineTo(this.bounds.right, this.bounds.bottom);
		// The shared end of leftBaseLine, rightBaseLine and leftFallLine, and the dot that
		// highlights with c, d and e.
		this.centerPoint = new PointF(this.bounds.left + this.halfWidth, this.bounds.bottom);
		this.rightExtension = new Path();
		this.rightExtension.moveTo(this.bounds.right, this.bounds.bottom);
		this.rightExtension.lineTo(this.bounds.right + PaintFactory.scaleInt(30), this.bounds.bottom);
		this.diagonalLine = new Path();
		this.diagonalLine.moveTo(this.bounds.left, this.bounds.bottom);
		this.diagonalLine.lineTo(this.bounds.right, this.bounds.top);
		this.leftRiseLine = new Path();
		this.leftRiseLine.moveTo(this.bounds.left, this.bounds.bottom);
		// The one-third point: with bounds 10, 60, 310, 330 it is (10+100, 330-90) = (110, 240),
		// and the two-thirds point is (210, 150).
		this.leftRiseLine.lineTo(this.bounds.left + (this.bounds.right - this.bounds.left) / 3, this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3);
		this.midLine = new Path();
		this.midLine.moveTo(this.bounds.left + (this.bounds.right - this.bounds.left) / 3, this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3);
		this.midLine.lineTo(this.bounds.left + (this.bounds.right - this.bounds.left) / 3 * 2, this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3 * 2);
		this.leftFallLine = new Path();
		this.leftFallLine.moveTo(this.bounds.left + (this.bounds.right - this.bounds.left) / 3, this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3);
		this.leftFallLine.lineTo(this.bounds.left + this.halfWidth, this.bounds.bottom);
		this.rightFallLine = new Path();
		this.rightFallLine.moveTo(this.bounds.left + (this.bounds.right - this.bounds.left) / 3 * 2, this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3 * 2);
		this.rightFallLine.lineTo(this.bounds.right, this.bounds.bottom);
		// Length of the segment from the one-third point down to the center point
		this.diagonal = (float)Math.sqrt((this.bounds.left + (this.bounds.right - this.bounds.left) / 3 - (this.bounds.left + this.halfWidth)) * (this.bounds.left + (this.bounds.right - this.bounds.left) / 3 - (this.bounds.left + this.halfWidth)) + (this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3 - this.bounds.bottom) * (this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3 - this.bounds.bottom));
		// Vector of fixed length along that segment, scaled by its unit direction
		this.normal = new PointF();
		final float normalLengthX = PaintFactory.scaleInt(30);
		// With the points above, the centre is (160, 330) and the one-third point (110, 240), so
		// diagonal is sqrt(50*50 + 90*90), about 102.96, and x is 30*50/102.96, about 14.57.
		this.normal.x = normalLengthX * (this.bounds.left + this.halfWidth - (this.bounds.left + (this.bounds.right - this.bounds.left) / 3)) / this.diagonal;
		// Same example: 30*(240-330)/102.96 gives about -26.22; diagonal is zero only if those two
		// points meet.
		this.normal.y = normalLengthX * (this.bounds.bottom - (this.bounds.bottom - this.bounds.top) / 3 - this.bounds.bottom) / this.diagonal;
	}

	@Override
	public void setFocusVariableType(final int which) {
		// The int is an index into the enum's declared order, so 0 selects the first constant; a
		// negative or too-large value throws ArrayIndexOutOfBoundsException before selected
		// changes.
		this.selected = SegmentName.values()[which];
		// Requests a redraw so that drawControls shows the new highlight.
		this.invalidate();
	}
}
