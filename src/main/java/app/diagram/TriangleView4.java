/*
 * Draws a triangle with labelled sides a, b, c and angle arcs α, β, γ, and highlights the side,
 * angle, perimeter or area chosen through setFocusVariableType. onSizeChanged derives the bounding
 * rectangle, side lengths, base angles and two perpendicular feet from the view size. onDraw then
 * renders from those stored fields, so drawing depends on onSizeChanged having run first. The apex
 * sits arrowSize to the right of the bottom-left corner.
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
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TriangleSolver;
import calc.expr.TrigFunction;
import app.triangle2.ExpressionProvider;
import app.triangle2.TriangleProperty;

public class TriangleView4 extends BaseDiagramView {

	protected Paint strokePaint = PaintFactory.createStrokePaint();
	protected Paint fillPaint = PaintFactory.createFillPaint();
	protected Paint gridPaint3 = PaintFactory.createGridPaint();
	protected Paint accentPaint = PaintFactory.createAccentPaint();
	protected Paint labelPaint = PaintFactory.createLabelPaint();
	protected Paint highlightPaint = PaintFactory.createHighlightPaint();

	/**
	 * Feet of the perpendiculars from the bottom-left vertex onto the right side, and from the
	 * bottom-right vertex onto the left side, as set in onSizeChanged.
	 */
	PointF vertexLeft, vertexRight;
	float arcRadius;
	/**
	 * Horizontal offset of the apex from bounds.left.
	 */
	private int arrowSize = 50;
	float segmentX, segmentY, labelOffset;
	/**
	 * sideHypotenuse is the left side (bottom-left to apex), and sideAltitude is the right side
	 * (apex to bottom-right).
	 */
	float sideBase, sideAltitude, sideHeight, sideHypotenuse;
	float angleA, angleB, angleC;
	private TriangleProperty variableType;

	int viewWidth, viewHeight;

	protected final float density = this.getContext().getResources().getDisplayMetrics().density;
	private int strokeWidth = 6;
	protected Rect bounds;
	protected RectF arcBounds;

	public TriangleView4(Context context, ExpressionProvider expressionProvider) {
		super(context);

		// Compound assignment of a float into an int truncates: at density 2.625 the result is
		// 131, not 131.25.
		arrowSize *= density;

		bounds = new Rect();
		arcBounds = new RectF();
	}

	/**
	 * Uses bounds, the angles and labelOffset, all of which are filled in by onSizeChanged. Before
	 * that call they are zero and the drawing degenerates.
	 */
	private void drawTriangle(Canvas canvas) {

		Path mPath = new Path();

		// Vertices in order: apex (left + arrowSize, top), bottom-right corner, bottom-left
		// corner.
		mPath.moveTo(bounds.left + arrowSize, bounds.top);
		mPath.lineTo(bounds.right, bounds.bottom);
		mPath.lineTo(bounds.left, bounds.bottom);
		mPath.close();

		double angle = MathUtils.inverseTrig(TrigFunction.Tg, sideHypotenuse / sideBase);

		canvas.drawPath(mPath, fillPaint);
		canvas.drawPath(mPath, strokePaint);
		if (variableType == TriangleProperty.Area) {
			canvas.drawPath(mPath, highlightPaint);
			canvas.drawPath(mPath, accentPaint);
		}

		// draw arc(s)
		arcBounds.set(bounds.left - arcRadius * 2, bounds.bottom - arcRadius * 2, bounds.left + arcRadius * 2, bounds.bottom + arcRadius * 2);
		// Bottom-left angle: the sweep ends at 360°, pointing along the base.
		canvas.drawArc(arcBounds, 360 - angleA, angleA, true, strokePaint);

		arcBounds.set(bounds.right - arcRadius * 2, bounds.bottom - arcRadius * 2, bounds.right + arcRadius * 2, bounds.bottom + arcRadius * 2);
		// Bottom-right angle: from 180° (along the base toward the left), clockwise by angleB up
		// to the apex.
		canvas.drawArc(arcBounds, 180, angleB, true, strokePaint);

		arcBounds.set(bounds.left + arrowSize - arcRadius * 2, bounds.top - arcRadius * 2, bounds.left + arrowSize + arcRadius * 2, bounds.top + arcRadius * 2);
		// At the apex, the direction toward the bottom-right vertex is angleB below +x. Sweeping
		// angleC reaches 180 - angleA, the direction to the bottom-left vertex.
		canvas.drawArc(arcBounds, angleB, angleC, true, strokePaint);

		// draw sides
		Path sidePath = new Path();
		// Each focused side is redrawn in accent with short end ticks. The tick slant roughly
		// follows the perpendicular of each side.
		if (variableType == TriangleProperty.SideA) {
			canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, accentPaint);
			canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, accentPaint);
			canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, accentPaint);
		} else if (variableType == TriangleProperty.SideB) {
			canvas.drawLine(bounds.left + arrowSize, bounds.top, bounds.left, bounds.bottom, accentPaint);
			canvas.drawLine(bounds.left + arrowSize - 5, bounds.top - 2, bounds.left + arrowSize + 5, bounds.top + 2, accentPaint);
			canvas.drawLine(bounds.left - 5, bounds.bottom - 2, bounds.left + 5, bounds.bottom + 2, accentPaint);

		} else if (variableType == TriangleProperty.SideC) {
			canvas.drawLine(bounds.left + arrowSize, bounds.top, bounds.right, bounds.bottom, accentPaint);
			canvas.drawLine(bounds.left + arrowSize - 2, bounds.top + 3, bounds.left + arrowSize + 2, bounds.top - 3, accentPaint);
			canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, accentPaint);

		}
		sidePath.moveTo(bounds.left, bounds.bottom);
		sidePath.lineTo(bounds.right, bounds.bottom);
		canvas.drawTextOnPath("a", sidePath, 0, -5 * density, labelPaint);

		sidePath = new Path();
		sidePath.moveTo(bounds.left, bounds.bottom);
		sidePath.lineTo(bounds.left + arrowSize, bounds.top);
		canvas.drawTextOnPath("b", sidePath, 0, -5 * density, labelPaint);

		sidePath = new Path();
		sidePath.moveTo(bounds.left + arrowSize, bounds.top);
		sidePath.lineTo(bounds.right, bounds.bottom);
		canvas.drawTextOnPath("c", sidePath, 0, -5 * density, labelPaint);

		// highlight the arc of the focused angle

		if (variableType == TriangleProperty.Beta || variableType == TriangleProperty.CosineBeta || variableType == TriangleProperty.SineBeta) {
			// The bottom-right arc carries β, the apex arc α, and the bottom-left arc γ, matching
			// the symbol placement below.
			arcBounds.set(bounds.right - arcRadius * 2, bounds.bottom - arcRadius * 2, bounds.right + arcRadius * 2, bounds.bottom + arcRadius * 2);
			canvas.drawArc(arcBounds, 180, angleB, true, accentPaint);

		} else if (variableType == TriangleProperty.Alpha || variableType == TriangleProperty.CosineAlpha || variableType == TriangleProperty.SineAlpha) {
			arcBounds.set(bounds.left + arrowSize - arcRadius * 2, bounds.top - arcRadius * 2, bounds.left + arrowSize + arcRadius * 2, bounds.top + arcRadius * 2);
			canvas.drawArc(arcBounds, angleB, angleC, true, accentPaint);

		} else if (variableType == TriangleProperty.Gamma || variableType == TriangleProperty.CosineGamma || variableType == TriangleProperty.SineGamma) {
			arcBounds.set(bounds.left - arcRadius * 2, bounds.bottom - arcRadius * 2, bounds.left + arcRadius * 2, bounds.bottom + arcRadius * 2);
			canvas.drawArc(arcBounds, 360 - angleA, angleA, true, accentPaint);

		}

		// Area already got the highlight fill and accent outline above, so this repeats the accent
		// stroke for it.
		if (variableType == TriangleProperty.Perimeter || variableType == TriangleProperty.Area) {
			canvas.drawPath(mPath, accentPaint);
		}

		// draw angle symbols
		canvas.drawText("α", bounds.left + arrowSize + labelOffset / 4, bounds.top + labelOffset, textPaint);
		// Symbols are placed inside each corner at fractions of labelOffset. The 5 dp shift pulls
		// β and γ back toward the interior.
		canvas.drawText("β", bounds.right - labelOffset / 2 - (5 * density), bounds.bottom - labelOffset / 8, textPaint);
		canvas.drawText("γ", bounds.left + labelOffset - (5 * density), bounds.bottom - labelOffset / 2, textPaint);
		sidePath.reset();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTriangle(canvas);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);

		// getWidth()/getHeight() equal the new width and height at this point.
		viewWidth = getWidth();
		viewHeight = getHeight();

		int diagramWidth = Math.min(viewWidth, viewHeight);

		arcRadius = 20 * density;
		labelOffset = 30 * density;
		int sizeScaleXs = PaintFactory.scaleInt(30);
		int fullSize = Math.min(viewWidth, viewHeight);
		// Bounds are the centred square, shrunk by inset and then widened by sizeScaleXs on each
		// side. For a 1000×1400 view with inset 40 and sizeScaleXs 90: left −50, top 240, right
		// 1050, bottom 1160, so the triangle may extend past the view's left edge.
		bounds.set((viewWidth - fullSize) / 2 + inset - sizeScaleXs, (viewHeight - fullSize) / 2 + inset, diagramWidth + (viewWidth - fullSize) / 2
				- inset + sizeScaleXs, diagramWidth + (viewHeight - fullSize) / 2 - inset);

		arcBounds.set(bounds.left - arcRadius / 2, bounds.bottom - arcRadius / 2, bounds.left + arcRadius / 2, bounds.bottom + arcRadius / 2);
		sideBase = bounds.right - bounds.left;
		sideHeight = bounds.bottom - bounds.top;
		// Pythagoras over the apex offset and the height. arrowSize and the height are ints, so
		// their squares are computed in int arithmetic.
		sideHypotenuse = (float) Math.sqrt(arrowSize * arrowSize + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
		sideAltitude = (float) Math.sqrt((sideBase - arrowSize) * (sideBase - arrowSize) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
		// Both base angles are acute while 0 < arrowSize < sideBase, so arcsine gives them
		// directly. Example: arrowSize 150, height 920, base 1100 gives a left side of about 932
		// and A ≈ 80.7°; a right side of about 1322.5 and B ≈ 44.1°; leaving C ≈ 55.2° at the
		// apex.
		angleA = (float) MathUtils.inverseTrig(TrigFunction.Sin, sideHeight / sideHypotenuse);
		angleB = (float) MathUtils.inverseTrig(TrigFunction.Sin, sideHeight / sideAltitude);
		angleC = 180 - angleB - angleA;

		// The area is base·height/2, so twice the area over a side gives the altitude onto that
		// side. segmentX is the altitude onto the left side, and segmentY the altitude onto the
		// right side.
		segmentX = 2 * (sideBase * sideHeight / 2) / sideHypotenuse;
		segmentY = 2 * (sideBase * sideHeight / 2) / sideAltitude;
		// Distance from the apex to the foot of the altitude dropped from the bottom-left vertex
		// onto the right side.
		float segmentZ = (float) Math.sqrt(sideHypotenuse * sideHypotenuse - segmentY * segmentY);

		// Remaining distance from the bottom-right vertex to that foot.
		float difference = sideAltitude - segmentZ;

		double yOffset = TriangleSolver.scaledTrig(Rational.valueOf(difference), Rational.valueOf(angleB), TrigFunction.Sin).getValue();
		double xOffset = TriangleSolver.scaledTrig(Rational.valueOf(difference), Rational.valueOf(angleB), TrigFunction.Cos).getValue();
		// Steps back from the bottom-right corner toward the apex along the right side, using
		// offsets from angleB's sine and cosine scaled by difference, to reach that foot.
		vertexRight = new PointF((float) (bounds.right - xOffset), (float) (bounds.bottom - yOffset));

		// Same construction on the left side: the distance from the bottom-left vertex to the foot
		// of the altitude from the bottom-right vertex.
		float difference2 = sideHypotenuse - (float) Math.sqrt(sideAltitude * sideAltitude - segmentX * segmentX);

		yOffset = TriangleSolver.scaledTrig(Rational.valueOf(difference2), Rational.valueOf(angleA), TrigFunction.Sin).getValue();
		xOffset = TriangleSolver.scaledTrig(Rational.valueOf(difference2), Rational.valueOf(angleA), TrigFunction.Cos).getValue();
		// Moves from the bottom-left corner up toward the apex along the left side, by offsets
		// from angleA.
		vertexLeft = new PointF((float) (bounds.left + xOffset), (float) (bounds.bottom - yOffset));

	}

	@Override
	public void setFocusVariableType(int foci) {
		// foci is an ordinal into TriangleProperty. An out-of-range value throws, and invalidate()
		// triggers a redraw with the new focus.
		variableType = TriangleProperty.values()[foci];
		invalidate();

	}
}
