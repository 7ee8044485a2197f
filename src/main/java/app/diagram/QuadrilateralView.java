/*
 * Draws a four-sided figure with two slanted sides, its two diagonals and its height, and labels
 * the sides, diagonals and the two angles α and β. Each onDraw recomputes every vertex from the
 * current view size, so no layout state survives between frames except the reused Point and RectF
 * objects. setFocusVariableType picks a RhombusQuantity by ordinal and triggers a redraw.
 * drawQuadrilateral then outlines or tints that quantity in the accent colour on top of the plain
 * drawing.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.triangle2.ExpressionProvider;
import app.triangle2.RhombusQuantity;

public class QuadrilateralView extends BaseDiagramView {

	protected Paint strokePaint = PaintFactory.createStrokePaint();
	protected Paint fillPaint = PaintFactory.createFillPaint();
	protected Paint gridPaint4 = PaintFactory.createGridPaint();
	protected Paint accentPaint = PaintFactory.createAccentPaint();
	protected Paint labelPaint = PaintFactory.createLabelPaint();
	private RhombusQuantity variableType;

	/**
	 * Field initializers run after super(context), so getContext() already returns the view's
	 * context here.
	 */
	protected final float density = this.getContext().getResources().getDisplayMetrics().density;
	private int strokeWidth = 6;
	protected Rect bounds;
	protected RectF arcBounds;
	/**
	 * Horizontal shift between the top and bottom edges. It is also the horizontal distance from D
	 * to the foot of the height below A.
	 */
	private int handleSize = PaintFactory.scaleInt(40);

	/**
	 * Overwritten on every draw rather than allocated per frame.
	 */
	private Point pointA = new Point();
	private Point pointB = new Point();
	private Point pointD = new Point();
	private Point pointC = new Point();

	public QuadrilateralView(Context context, ExpressionProvider expressionProvider) {
		super(context);

		bounds = new Rect();
		arcBounds = new RectF();
	}

	/**
	 * Reads getWidth()/getHeight() on each call, so it also follows size changes. Order matters:
	 * fill, right-angle marker, outline and diagonals, labels, angle arcs, then accent highlights,
	 * so later strokes sit on top of earlier ones.
	 */
	private void drawQuadrilateral(Canvas canvas) {
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int diagramWidth = Math.min(viewWidth, viewHeight);

		int arcRadius = (int) (10 * density);
		int labelRadius = (int) (30 * density);
		int xMargin = (viewWidth - diagramWidth) / 2;
		int yMargin = (viewHeight - diagramWidth) / 2;

		// The margins cancel, leaving diagramWidth - 2 * inset. This is the length of each slanted
		// side.
		int rhombusMaxSize = xMargin + diagramWidth - inset - (xMargin + inset);
		// With rhombusMaxSize 500 and handleSize 120, the root is sqrt(235600), about 485, so
		// rhombusInnerSize is 15. The top and bottom edges then span 485 and are inset by half of
		// that 15 on each side.
		int rhombusInnerSize = rhombusMaxSize - (int)Math.sqrt(rhombusMaxSize * rhombusMaxSize - handleSize * handleSize);
		int largeMargin = xMargin + inset + rhombusInnerSize / 2;
		// The sine of the angle at D is the vertical rise over the slanted side length. The result
		// is later passed straight to Canvas.drawArc, which reads its angles in degrees.
		double rhombusAngle = calc.expr.MathUtils.inverseTrig(calc.expr.TrigFunction.Sin,
				Math.sqrt(rhombusMaxSize * rhombusMaxSize - handleSize * handleSize) / rhombusMaxSize);

		// top edge is shifted right by half the handle, bottom edge left by half the handle
		pointA.set(largeMargin + handleSize / 2, yMargin + inset + rhombusInnerSize / 2);
		pointB.set(xMargin + diagramWidth - inset - rhombusInnerSize / 2 + handleSize / 2, yMargin + inset + rhombusInnerSize / 2);
		pointC.set(xMargin + diagramWidth - inset - rhombusInnerSize / 2 - handleSize + handleSize / 2, yMargin + inset + rhombusInnerSize / 2 + (int) Math.sqrt(
				rhombusMaxSize * rhombusMaxSize - handleSize * handleSize));
		// D sits handleSize left of A and sqrt(max² - handle²) below it, so DA has length exactly
		// rhombusMaxSize. C relates to B the same way.
		pointD.set(largeMargin - handleSize + handleSize / 2, yMargin + inset + rhombusInnerSize / 2 + (int) Math.sqrt(
				rhombusMaxSize * rhombusMaxSize - handleSize * handleSize));

		Path mPath = new Path();

		mPath.moveTo(pointA.x, pointA.y);
		mPath.lineTo(pointB.x, pointB.y);
		mPath.lineTo(pointC.x, pointC.y);
		mPath.lineTo(pointD.x, pointD.y);
		mPath.close();

		// With no focus set, variableType is null and the plain fill is used.
		if (variableType == RhombusQuantity.Area) {
			canvas.drawPath(mPath, PaintFactory.createHighlightPaint());
		} else {
			canvas.drawPath(mPath, fillPaint);
		}
		// A small quarter-circle from 270° to 360° with a dot inside marks the right angle where
		// the height meets DC at (D.x + handleSize, D.y).
		arcBounds.set(pointD.x + handleSize - arcRadius, pointD.y - arcRadius, pointD.x + handleSize + arcRadius, pointD.y + arcRadius);
		canvas.drawArc(arcBounds, 270, 90, true, strokePaint);
		canvas.drawPoint(pointD.x + handleSize + (arcRadius / 3), pointD.y - (arcRadius / 3), strokePaint);
		// The outline is stroked after the fill and marker so that it stays visible over them.
		canvas.drawPath(mPath, strokePaint);

		canvas.drawLine(pointD.x, pointD.y, pointB.x, pointB.y, strokePaint);
		canvas.drawLine(pointA.x, pointA.y, pointC.x, pointC.y, strokePaint);
		// Because D.x + handleSize equals A.x, this height line is vertical.
		canvas.drawLine(pointA.x, pointA.y, pointD.x + handleSize, pointD.y, strokePaint);

		// draw side labels

		Path sidePath = new Path();

		sidePath.moveTo(pointD.x, pointD.y);
		sidePath.lineTo(pointA.x, pointA.y);
		canvas.drawTextOnPath("a", sidePath, 0, -5 * density, labelPaint);

		sidePath = new Path();
		sidePath.moveTo(pointD.x, pointD.y);
		sidePath.lineTo(pointC.x, pointC.y);
		canvas.drawTextOnPath("a", sidePath, 0, -5 * density, labelPaint);

		sidePath = new Path();
		sidePath.moveTo(pointD.x + handleSize, pointD.y);
		sidePath.lineTo(pointA.x, pointA.y);
		canvas.drawTextOnPath("h", sidePath, 0, -5 * density, labelPaint);

		sidePath = new Path();
		// Starts at the midpoint of DB, so "d₁" is drawn along the upper half of that diagonal,
		// offset 7 dp above it.
		sidePath.moveTo(pointD.x + (pointB.x - pointD.x) / 2, pointD.y - (int) Math.sqrt(rhombusMaxSize * rhombusMaxSize - handleSize * handleSize) / 2);
		sidePath.lineTo(pointB.x, pointB.y);
		canvas.drawTextOnPath("d₁", sidePath, 0, -7 * density, labelPaint);

		sidePath = new Path();
		sidePath.moveTo(pointA.x, pointA.y);
		sidePath.lineTo(pointA.x + (pointC.x - pointA.x) / 2, pointA.y + (int) Math.sqrt(rhombusMaxSize * rhombusMaxSize - handleSize * handleSize) / 2);
		canvas.drawTextOnPath("d₂", sidePath, 0, -7 * density, labelPaint);

		// draw angle arcs, highlighting the focused angle
		arcBounds.set(pointD.x - labelRadius, pointD.y - labelRadius, pointD.x + labelRadius, pointD.y + labelRadius);

		// Android arcs sweep clockwise from the +x axis. Starting at 360 - angle and sweeping
		// angle ends on the DC direction, so the wedge fills the interior angle at D.
		if (variableType == RhombusQuantity.Alpha) {
			canvas.drawArc(arcBounds, 360 - (float) rhombusAngle, (float)rhombusAngle, true, accentPaint);
		} else {
			canvas.drawArc(arcBounds, 360 - (float) rhombusAngle, (float)rhombusAngle, true, strokePaint);
		}

		canvas.drawText("α", pointD.x + labelRadius / 2, pointD.y - labelRadius / 3, textPaint);

		arcBounds.set(pointC.x - labelRadius, pointC.y - labelRadius, pointC.x + labelRadius, pointC.y + labelRadius);
		// From 180° (toward D), a clockwise sweep of 180 - angle turns upward to the CB direction,
		// covering the interior angle at C.
		if (variableType == RhombusQuantity.Beta) {
			canvas.drawArc(arcBounds, 180, 180 - (float) rhombusAngle, true, accentPaint);
		} else {
			canvas.drawArc(arcBounds, 180, 180 - (float) rhombusAngle, true, strokePaint);
		}

		canvas.drawText("β", pointC.x - labelRadius / 2, pointC.y - labelRadius / 3, textPaint);

		// highlight the focused quantity
		if (variableType == RhombusQuantity.Diagonal1) {
			canvas.drawLine(pointD.x, pointD.y, pointB.x, pointB.y, accentPaint);
			// Short ticks across each endpoint mark the highlighted diagonal's extent.
			canvas.drawLine(pointD.x - 4, pointD.y - 5, pointD.x + 4, pointD.y + 5, accentPaint);
			canvas.drawLine(pointB.x - 4, pointB.y - 5, pointB.x + 4, pointB.y + 5, accentPaint);
		}
		if (variableType == RhombusQuantity.Diagonal2) {
			canvas.drawLine(pointA.x, pointA.y, pointC.x, pointC.y, accentPaint);
			canvas.drawLine(pointA.x - 5, pointA.y + 4, pointA.x + 5, pointA.y - 4, accentPaint);
			canvas.drawLine(pointC.x - 5, pointC.y + 4, pointC.x + 5, pointC.y - 4, accentPaint);
		}
		if (variableType == RhombusQuantity.Height) {
			canvas.drawLine(pointA.x, pointA.y, pointD.x + handleSize, pointD.y, accentPaint);
			canvas.drawLine(pointA.x - 5, pointA.y, pointA.x + 5, pointA.y, accentPaint);
			canvas.drawLine(pointD.x + handleSize - 5, pointD.y, pointD.x + handleSize + 5, pointD.y, accentPaint);
		}
		if (variableType == RhombusQuantity.Side) {
			canvas.drawLine(pointD.x, pointD.y, pointC.x, pointC.y, accentPaint);
			canvas.drawLine(pointD.x, pointD.y - 5, pointD.x, pointD.y + 5, accentPaint);
			canvas.drawLine(pointC.x, pointC.y - 5, pointC.x, pointC.y + 5, accentPaint);
		}
		// Area already received the highlight fill above; both Area and Perimeter also get an
		// accent outline.
		if (variableType == RhombusQuantity.Perimeter || variableType == RhombusQuantity.Area) {
			canvas.drawPath(mPath, accentPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawQuadrilateral(canvas);
	}

	@Override
	public void setFocusVariableType(int foci) {
		// foci is treated as an ordinal, so a value outside the enum range throws
		// ArrayIndexOutOfBoundsException. invalidate() schedules onDraw to show the new focus.
		variableType = RhombusQuantity.values()[foci];
		invalidate();

	}
}
