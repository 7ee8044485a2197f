/*
 * Draws a slanted four-sided figure with both diagonals, a height from the top vertex and a shaded
 * helper triangle, laid out for whichever of four SolutionMethod values the exercise number
 * selects. The constructor turns the quantities the exercise contains into show flags.
 * onSizeChanged derives every vertex, the base angle and all Paths from the current view size.
 * drawDiagram only replays those cached Paths, choosing labels, angle arcs and stacked fraction
 * labels by flag and figure type, so it relies on onSizeChanged having run first.
 */
package geometry.rhombus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.diagram.ThemedDiagramView;
import app.geometry.theorem.Exercise;
import app.triangle2.RhombusQuantity;
import app.triangle2.SolutionMethod;
import calc.expr.MathUtils;
import calc.expr.TrigFunction;

public class RhombusRightTriangleView extends ThemedDiagramView {

	protected final float density = getContext().getResources().getDisplayMetrics().density;
	/**
	 * Chosen in the constructor by using the exercise number as an index into SolutionMethod;
	 * every shape and label choice below compares against it.
	 */
	private final SolutionMethod figureType;
	private int inset4 = 6;
	private int offsetX = PaintFactory.scaleInt(40);

	/**
	 * Each flag is true when the exercise contains that RhombusQuantity's ordinal; a label or arc
	 * is drawn only when its flag and the figure type both match.
	 */
	boolean showSide;
	boolean showHeight;
	boolean showDiagonal1;
	boolean showDiagonal2;
	boolean showAlpha;
	boolean showBeta;

	private RhombusQuantity variableType; // quantity to highlight

	private int arcRadius;
	private Point topVertex = new Point();
	private Point rightVertex = new Point();
	private Point originVertex = new Point();
	private Point bottomVertex = new Point();
	/**
	 * Base angle at originVertex between the slanted side and the base, passed straight to
	 * Canvas.drawArc as start and sweep values.
	 */
	private double angle;
	private int triangleHeight;

	private Path trianglePath;
	private Path anglePath;
	private Path segmentBZPath;
	private Path segmentBCPath;
	private Path heightPath1;
	private Path heightPath2;
	private Path diagonal1Path1;
	private Path diagonal2Path1;
	private Path diagonal1Path2;
	private Path diagonal2Path2;
	protected Rect bounds;
	protected RectF arcBounds;
	
	float dotRadius;
	int viewWidth;
	int viewHeight;

	
	/**
	 * An exercise number outside the SolutionMethod range makes values()[...] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public RhombusRightTriangleView(Context context, Exercise figure) {
		super(context, figure);

		figureType = SolutionMethod.values()[figure.getNumber()];
		showSide = figure.containsValue(RhombusQuantity.Side.ordinal());
		showHeight = figure.containsValue(RhombusQuantity.Height.ordinal());
		showDiagonal1 = figure.containsValue(RhombusQuantity.Diagonal1.ordinal());
		showDiagonal2 = figure.containsValue(RhombusQuantity.Diagonal2.ordinal());
		showAlpha = figure.containsValue(RhombusQuantity.Alpha.ordinal());
		showBeta = figure.containsValue(RhombusQuantity.Beta.ordinal());

		bounds = new Rect();
		arcBounds = new RectF();
	}

	/**
	 * Rebuilds all geometry on each size change, so vertices and Paths match the current size; the
	 * figure is fitted to the smaller dimension and centred along the larger one.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = getWidth();
		viewHeight = getHeight();
		int size = Math.min(viewWidth, viewHeight);
		int x = inset;
		int y = inset;

		dotRadius = (int) (10 * density);
		arcRadius = (int) (density * 30);

		// calculate figure position and size
		int length = (size + (viewWidth - size) / 2) - inset - (inset + (viewWidth - size) / 2);
		// length reduces to size - 2 * inset because the (viewWidth - size) / 2 terms cancel; the
		// slanted side has run offsetX, so its rise is sqrt(length² - offsetX²). For example, with
		// inset 20, offsetX 40 and size 400, length is 360 and triangleHeight is 357.
		triangleHeight = (int) Math.sqrt(length * length - offsetX * offsetX);
		// Arcsine of rise over slanted side gives the base angle; in the example that is
		// asin(357.77 / 360).
		angle = MathUtils.inverseTrig(TrigFunction.Sin, Math.sqrt(length * length - offsetX * offsetX) / (double) (length));
		// Moves in by half of length - triangleHeight so the horizontal edges, spanning size - 2x,
		// come out about triangleHeight wide: in the example x = 20 + 1 = 21 and the edges span
		// 358.
		x = x + (length - triangleHeight) / 2;
		// y reuses x, so the figure sits as far below the top of the square as it does from its
		// left side.
		y = x;
		// The (viewWidth - size) / 2 and (viewHeight - size) / 2 terms centre the square; the
		// offsetX / 2 shifts make the top edge lean offsetX to the right of the bottom edge. Top
		// and right share one y, and origin and bottom sit triangleHeight lower.
		topVertex.set((viewWidth - size) / 2 + x + offsetX / 2, (viewHeight - size) / 2 + y);
		rightVertex.set((viewWidth - size) / 2 + size - x + offsetX / 2, (viewHeight - size) / 2 + y);
		bottomVertex.set((viewWidth - size) / 2 + size - x - offsetX + offsetX / 2, (viewHeight - size) / 2 + y
				+ triangleHeight);
		originVertex.set((viewWidth - size) / 2 + x - offsetX + offsetX / 2, (viewHeight - size) / 2 + y
				+ triangleHeight);
		// Outline order is top, right, bottom, origin: origin is the lower-left vertex and bottom
		// the lower-right one.
		trianglePath = new Path();
		trianglePath.moveTo(topVertex.x, topVertex.y);
		trianglePath.lineTo(rightVertex.x, rightVertex.y);
		trianglePath.lineTo(bottomVertex.x, bottomVertex.y);
		trianglePath.lineTo(originVertex.x, originVertex.y);
		trianglePath.close();

		// create angle shape
		anglePath = new Path();
		// Helper triangle made of the slanted side, the height from topVertex and the base piece
		// between them; a figure type outside the four checked leaves anglePath empty.
		if (figureType == SolutionMethod.RhombusRightTriangleHeightAndSide) {
			anglePath.moveTo(originVertex.x, originVertex.y);
			anglePath.lineTo(topVertex.x, topVertex.y);
			anglePath.lineTo(topVertex.x, originVertex.y);
			anglePath.close();
		}
		// Height from topVertex, the base piece to the lower-right vertex and the diagonal from
		// topVertex down to it.
		if (figureType == SolutionMethod.RhombusRightTriangleHeightAndDiagonal2) {
			anglePath.moveTo(topVertex.x, topVertex.y);
			anglePath.lineTo(topVertex.x, originVertex.y);
			anglePath.lineTo(bottomVertex.x, bottomVertex.y);
			anglePath.close();
		}
		// Diagonal from originVertex to rightVertex plus a vertical drop from rightVertex to the
		// base line, a height on the right side.
		if (figureType == SolutionMethod.RhombusRightTriangleHeightAndDiagonal1) {
			anglePath.moveTo(originVertex.x, originVertex.y);
			anglePath.lineTo(rightVertex.x, rightVertex.y);
			anglePath.lineTo(rightVertex.x, bottomVertex.y);
			anglePath.close();
		}
		// Origin, the point halfway along the origin-to-right diagonal, and the lower-right
		// vertex: half diagonals plus the base.
		if (figureType == SolutionMethod.RhombusRightTriangleSideAndDiagonals) {
			anglePath.moveTo(originVertex.x, originVertex.y);
			anglePath.lineTo(originVertex.x + (rightVertex.x - originVertex.x) / 2, originVertex.y - triangleHeight / 2);
			anglePath.lineTo(bottomVertex.x, bottomVertex.y);
			anglePath.close();
		}

		// create paths for labels
		segmentBZPath = new Path();
		// Label paths run in reading direction, and the negative vOffset passed to drawTextOnPath
		// lifts the text off the line on the side above it.
		segmentBZPath.moveTo(originVertex.x, originVertex.y);
		segmentBZPath.lineTo(topVertex.x, topVertex.y);

		segmentBCPath = new Path();
		segmentBCPath.moveTo(originVertex.x, originVertex.y);
		segmentBCPath.lineTo(bottomVertex.x, bottomVertex.y);

		heightPath1 = new Path();
		heightPath1.moveTo(originVertex.x + offsetX, originVertex.y);
		heightPath1.lineTo(topVertex.x, topVertex.y);
		
		heightPath2 = new Path();
		// Vertical line at rightVertex.x from base level up to rightVertex, used only to label h
		// for HeightAndDiagonal1.
		heightPath2.moveTo(rightVertex.x, originVertex.y);
		heightPath2.lineTo(rightVertex.x, rightVertex.y);
		
		diagonal1Path1 = new Path();
		// Starts halfway along the origin-to-right diagonal, half its horizontal span across and
		// half of triangleHeight up; the diagonal2 paths split at the halfway point of the
		// top-to-bottom diagonal the same way.
		diagonal1Path1.moveTo(originVertex.x + (rightVertex.x - originVertex.x) / 2, originVertex.y - triangleHeight / 2);
		diagonal1Path1.lineTo(rightVertex.x, rightVertex.y);
		
		diagonal2Path1 = new Path();
		diagonal2Path1.moveTo(topVertex.x, topVertex.y);
		diagonal2Path1.lineTo(topVertex.x + (bottomVertex.x - topVertex.x) / 2, topVertex.y + triangleHeight / 2);
		
		diagonal1Path2 = new Path();
		diagonal1Path2.moveTo(originVertex.x, originVertex.y);
		diagonal1Path2.lineTo(originVertex.x + (rightVertex.x - originVertex.x) / 2, originVertex.y - triangleHeight / 2);
		
		diagonal2Path2 = new Path();
		diagonal2Path2.moveTo(topVertex.x + (bottomVertex.x - topVertex.x) / 2, topVertex.y + triangleHeight / 2);
		diagonal2Path2.lineTo(bottomVertex.x, bottomVertex.y);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawDiagram(canvas);
	}

	private void drawDiagram(Canvas canvas) {
		// draw right angle marker at the foot of the height
		arcBounds.set(originVertex.x + offsetX - dotRadius, originVertex.y - dotRadius, originVertex.x + offsetX
				+ dotRadius, originVertex.y + dotRadius);
		// Starting at 270 (straight up) and sweeping 90 clockwise fills the corner between the
		// height and the base to its right, centred on the height's foot at originVertex.x +
		// offsetX; the dot sits a third of dotRadius inside that corner.
		canvas.drawArc(arcBounds, 270, 90, true, axisPaint);
		canvas.drawPoint(originVertex.x + offsetX + dotRadius / 3, originVertex.y - dotRadius / 3, axisPaint);

		canvas.drawPath(trianglePath, axisPaint);
		// Fill, then outline, of the helper triangle.
		canvas.drawPath(anglePath, gridPaint2);
		canvas.drawPath(anglePath, borderPaint);
		// The two diagonals and the height from topVertex down to the base.
		canvas.drawLine(originVertex.x, originVertex.y, rightVertex.x, rightVertex.y, axisPaint);
		canvas.drawLine(topVertex.x, topVertex.y, bottomVertex.x, bottomVertex.y, axisPaint);
		canvas.drawLine(topVertex.x, topVertex.y, originVertex.x + offsetX, originVertex.y, axisPaint);
		
		// draw quantity labels

		if (showSide && figureType == SolutionMethod.RhombusRightTriangleHeightAndSide) {
			// The side label goes on the slanted left side for HeightAndSide and on the base for
			// SideAndDiagonals.
			canvas.drawTextOnPath("a", segmentBZPath, 0, -5 * density, fillPaint);
		}	
		if (showSide && figureType == SolutionMethod.RhombusRightTriangleSideAndDiagonals) {
			canvas.drawTextOnPath("a", segmentBCPath, 0, -5 * density, fillPaint);
		}	
		// h goes on the left height for every figure type except HeightAndDiagonal1, which labels
		// the right-side height outlined by its helper triangle.
		if (showHeight && figureType != SolutionMethod.RhombusRightTriangleHeightAndDiagonal1) {
			canvas.drawTextOnPath("h", heightPath1, 0, -5 * density, fillPaint);
		}
		if (showHeight && figureType == SolutionMethod.RhombusRightTriangleHeightAndDiagonal1) {
			canvas.drawTextOnPath("h", heightPath2, 0, -5 * density, fillPaint);
		}
		if (showDiagonal1 && figureType == SolutionMethod.RhombusRightTriangleHeightAndDiagonal1) {
			canvas.drawTextOnPath("d\u2081", diagonal1Path1, 0, -7 * density, fillPaint);
		}
		if (showDiagonal2 && figureType == SolutionMethod.RhombusRightTriangleHeightAndDiagonal2) {
			canvas.drawTextOnPath("d\u2082", diagonal2Path1, 0, -7 * density, fillPaint);
		}
		
		if (showDiagonal1 && figureType == SolutionMethod.RhombusRightTriangleSideAndDiagonals) {
			// d₁, an underscore and 2 are stacked at rising vertical offsets so they read as the
			// fraction d₁/2, placed 20 dp in along the half diagonal.
			canvas.drawTextOnPath("d\u2081", diagonal1Path2, 20 * density, -18 * density, fillPaint);
			canvas.drawTextOnPath("_", diagonal1Path2, 20 * density, -15 * density, fillPaint);
			canvas.drawTextOnPath("2", diagonal1Path2, 20 * density, -3 * density, fillPaint);
		}
			
		if (showDiagonal2 && figureType == SolutionMethod.RhombusRightTriangleSideAndDiagonals) {
			canvas.drawTextOnPath("d\u2082", diagonal2Path2, 0 * density, -18 * density, fillPaint);
			canvas.drawTextOnPath("_", diagonal2Path2, 0 * density, -15 * density, fillPaint);
			canvas.drawTextOnPath("2", diagonal2Path2, 0 * density, -3 * density, fillPaint);
		}

		// alpha angle
		if (showAlpha && figureType == SolutionMethod.RhombusRightTriangleHeightAndSide) {
			arcBounds.set(originVertex.x - arcRadius, originVertex.y - arcRadius, originVertex.x + arcRadius,
					originVertex.y + arcRadius);
			// Android measures angles clockwise from the positive x axis, so starting at 360 -
			// angle and sweeping angle fills the wedge from the slanted side down to the base.
			canvas.drawArc(arcBounds, 360 - (float) angle, (float) angle, true, highlightPaint);
			canvas.drawText("α", originVertex.x + arcRadius / 1 / 2, originVertex.y - arcRadius / 1 / 3, gridPaint);
		}
		
		if (showAlpha && (figureType == SolutionMethod.RhombusRightTriangleSideAndDiagonals || figureType == SolutionMethod.RhombusRightTriangleHeightAndDiagonal1)) {
			arcBounds.set(originVertex.x - arcRadius, originVertex.y - arcRadius, originVertex.x + arcRadius,
					originVertex.y + arcRadius);
			// Sweeps half the base angle up from the base; the three texts below stack α over 2 as
			// a fraction.
			canvas.drawArc(arcBounds, 360 - (float) angle / 1 / 2, (float) angle / 1 / 2, true, highlightPaint);
			canvas.drawText("α", originVertex.x - arcRadius / 1 / 2, originVertex.y - arcRadius / 1 / 4, gridPaint);
			canvas.drawText("_", originVertex.x - arcRadius / 1 / 2, originVertex.y - arcRadius / 1/ 4 + 2 * density, gridPaint);
			canvas.drawText("2", originVertex.x - arcRadius / 1 / 2, originVertex.y - arcRadius / 1 / 4 + 13 * density, gridPaint);
		}
		
		// beta angle
		if (showBeta && figureType == SolutionMethod.RhombusRightTriangleHeightAndSide) {
			arcBounds.set(bottomVertex.x - 1 * arcRadius, bottomVertex.y - 1 * arcRadius, bottomVertex.x
					+ 1 * arcRadius, bottomVertex.y + 1 * arcRadius);
			// The obtuse angle 180 - angle at the lower-right vertex, swept clockwise from
			// pointing left along the base; with angle 84 it sweeps 96, painted in backgroundPaint
			// here.
			canvas.drawArc(arcBounds, 180, 180 - (float) angle, true, backgroundPaint);
			canvas.drawText("β", bottomVertex.x - arcRadius / 1 / 2, bottomVertex.y - arcRadius / 1 / 3, gridPaint);
			
			arcBounds.set(topVertex.x - 3 * arcRadius / 2, topVertex.y - 3 * arcRadius / 2, topVertex.x
					+ 3 * arcRadius / 2, topVertex.y + 3 * arcRadius / 2);
			// From straight down (90), sweeping 90 - angle reaches the slanted side toward
			// originVertex; that equals (180 - angle) - 90, matching the β - 90 label, so angle 84
			// gives 6.
			canvas.drawArc(arcBounds, 90, 90 - (float) angle, true, highlightPaint);
			canvas.drawText("β - 90", topVertex.x - 1 * arcRadius, topVertex.y + 1 * arcRadius / 2, gridPaint);
		}
		
		// Matches HeightAndDiagonal1 and any figure type outside the four checked; there the full
		// β at the lower-right vertex is highlighted.
		if (showBeta && figureType != SolutionMethod.RhombusRightTriangleHeightAndDiagonal2 && figureType != SolutionMethod.RhombusRightTriangleSideAndDiagonals && figureType != SolutionMethod.RhombusRightTriangleHeightAndSide) {
			arcBounds.set(bottomVertex.x - 1 * arcRadius, bottomVertex.y - 1 * arcRadius, bottomVertex.x
					+ 1 * arcRadius, bottomVertex.y + 1 * arcRadius);
			canvas.drawArc(arcBounds, 180, 180 - (float) angle, true, highlightPaint);
			canvas.drawText("β", bottomVertex.x - arcRadius / 1 / 2, bottomVertex.y - arcRadius / 1 / 3, gridPaint);
		}
		if (showBeta && (figureType == SolutionMethod.RhombusRightTriangleHeightAndDiagonal2 || figureType == SolutionMethod.RhombusRightTriangleSideAndDiagonals)) {
			arcBounds.set(bottomVertex.x - 1 * arcRadius, bottomVertex.y - 1 * arcRadius, bottomVertex.x
					+ 1 * arcRadius, bottomVertex.y + 1 * arcRadius);
			// 90 - angle / 2 equals (180 - angle) / 2, half of β, so angle 84 gives 48; the label
			// stacks β over 2.
			canvas.drawArc(arcBounds, 180, (float) (90 - angle / 1 / 2), true, highlightPaint);
			canvas.drawText("β", bottomVertex.x + arcRadius / 1 / 2, bottomVertex.y - arcRadius / 1 / 4, gridPaint);
			canvas.drawText("_", bottomVertex.x + arcRadius / 1 / 2, bottomVertex.y - arcRadius / 1 / 4 + 2 * density, gridPaint);
			canvas.drawText("2", bottomVertex.x + arcRadius / 1 / 2, bottomVertex.y - arcRadius / 1 / 4 + 13 * density, gridPaint);
		}

		// draw figure borders
		canvas.drawPath(trianglePath, axisPaint);

		// The outline just above and this border are stroked again after the arcs so the filled
		// wedges do not cover them.
		canvas.drawPath(anglePath, borderPaint);
		
	}

	/**
	 * Stores the focused quantity by ordinal and invalidates to schedule a redraw; an out-of-range
	 * q throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void setFocusVariableType(int q) {
		variableType = RhombusQuantity.values()[q];
		invalidate();
	}
}
