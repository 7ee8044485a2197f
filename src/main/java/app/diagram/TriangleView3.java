/*
 * Draws a triangle whose top vertex sits padding pixels right of the bottom left corner, along
 * with its angle wedges, its three altitudes with their feet G and H, and labels for the sides,
 * altitudes and angles. onSizeChanged does all the geometry once per size: it fits bounds to the
 * view and stores the side lengths, the angles in degrees, the altitude lengths and G and H in
 * fields. onDraw only reads those fields, through drawDiagram. setFocusVariableType picks a
 * TriangleProperty whose side, altitude, angle or outline is then redrawn with accentPaint.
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

public class TriangleView3 extends BaseDiagramView {

	/**
	 * labelPaint writes the side and altitude letters along paths; accentPaint re-strokes
	 * whichever element the focus property selects.
	 */
	protected Paint linePaint, fillPaint, shadePaint, accentPaint, labelPaint, areaPaint;

	protected Rect bounds;
	protected RectF arcBounds;

	/**
	 * Null until setFocusVariableType runs, so every focus branch in drawDiagram is skipped and
	 * nothing is highlighted.
	 */
	private TriangleProperty variableType;
	float markerSize, labelSize; //values may change depending on view size
	/**
	 * Horizontal offset of the top vertex from bounds.left, scaled by density in the constructor.
	 */
	private int padding = 50;
	protected final float density;
	private int handleSize = 6;
	/**
	 * sideLength is the left side b, from the bottom left corner to the top vertex; diagonalLength
	 * is the right side c, from the top vertex to the bottom right corner.
	 */
	float triangleHeight, baseLength, sideLength, diagonalLength;
	int viewHeight, viewWidth;

	/**
	 * Altitude lengths: projectionA is the distance from the bottom right corner to side b, and
	 * projectionB is the distance from the bottom left corner to side c.
	 */
	float projectionA, projectionB;
	/**
	 * Interior angles in degrees: angleA at the bottom left corner, angleB at the bottom right
	 * corner, angleC at the top vertex.
	 */
	float angleA, angleB, angleC;

	PointF vertexG; //foot of the altitude from the bottom left vertex
	PointF vertexH; //foot of the altitude from the bottom right vertex

	public TriangleView3(Context context, ExpressionProvider expressionProvider) {
		super(context);

		density = getContext().getResources().getDisplayMetrics().density;
		fillPaint = PaintFactory.createLargeMutedPaint();
		linePaint = PaintFactory.createThinBorderPaint();
		shadePaint = PaintFactory.createMediumBorderPaint();
		labelPaint = PaintFactory.createCenteredBodyPaint();
		accentPaint = PaintFactory.createOutlineStrokePaint();
		areaPaint = PaintFactory.createLargeLabelPaint();

		// The compound assignment multiplies by the float density and truncates to int, so a
		// density of 2.625 turns 50 into 131.
		padding *= density;
		bounds = new Rect();
		arcBounds = new RectF();

	}

	/**
	 * Reads vertexG and vertexH, which only onSizeChanged assigns, so it must run after a size
	 * change has set them.
	 */
	private void drawDiagram(Canvas canvas) {
		Path path = new Path();

		// Vertices in order are the top (left + padding, top), the bottom right corner and the
		// bottom left corner; close() adds the left side.
		path.moveTo(bounds.left + padding, bounds.top);
		path.lineTo(bounds.right, bounds.bottom);
		path.lineTo(bounds.left, bounds.bottom);
		path.close();

		//result is not used
		MathUtils.inverseTrig(TrigFunction.Tg, sideLength / baseLength);

		canvas.drawPath(path, fillPaint);
		canvas.drawPath(path, linePaint);

		if (variableType == TriangleProperty.Area) {//show area
			canvas.drawPath(path, areaPaint);
			canvas.drawPath(path, accentPaint);
		}

		//draw ACB
		arcBounds.set(bounds.left - markerSize * 2, bounds.bottom - markerSize * 2, bounds.left + markerSize * 2, bounds.bottom + markerSize * 2);
		// Android measures arc angles clockwise from the positive x axis with y pointing down, so
		// starting at 360 - angleA and sweeping angleA fills the wedge from side b down to the
		// base.
		canvas.drawArc(arcBounds, 360 - angleA, angleA, true, linePaint); //<ACB

		//DBC
		arcBounds.set(bounds.right - markerSize * 2, bounds.bottom - markerSize * 2, bounds.right + markerSize * 2, bounds.bottom + markerSize * 2);
		// Starts pointing left along the base and sweeps up through angleB toward side c.
		canvas.drawArc(arcBounds, 180, angleB, true, linePaint); //<DBC

		//CAE
		arcBounds.set(bounds.left + padding - markerSize * 2, bounds.top - markerSize * 2, bounds.left + padding + markerSize * 2, bounds.top + markerSize * 2);
		// From the top vertex, side c points at angleB, and adding angleC reaches 180 - angleA,
		// the direction of side b.
		canvas.drawArc(arcBounds, angleB, angleC, true, linePaint); //<CAE

		//draw altitude from the top vertex
		Path cPath = new Path();
		cPath.moveTo(bounds.left + padding, bounds.bottom);
		cPath.lineTo(bounds.left + padding, bounds.top);
		canvas.drawPath(cPath, linePaint);
		arcBounds.set(bounds.left + padding - markerSize / 2, bounds.bottom - markerSize / 2, bounds.left + padding + markerSize / 2, bounds.bottom + markerSize / 2);
		// A quarter wedge from straight up (270) to the right (360), between the altitude and the
		// base.
		canvas.drawArc(arcBounds, 270, 90, true, linePaint);//right angle marker on altitude
		canvas.drawPoint(bounds.left + padding + markerSize / 8, bounds.bottom - markerSize / 8, linePaint);//a dot in the middle of right angle arc

		//right angle marker at G
		arcBounds.set(vertexG.x - markerSize / 2, vertexG.y - markerSize / 2, vertexG.x + markerSize / 2, vertexG.y + markerSize / 2);
		// From G, side c heads to the bottom right corner at angleB, and the altitude to the
		// bottom left corner is perpendicular at angleB + 90.
		canvas.drawArc(arcBounds, angleB + 0, 90, true, linePaint);
		canvas.drawPoint(vertexG.x, vertexG.y + markerSize / 4, linePaint);

		//right angle marker at H
		arcBounds.set(vertexH.x - markerSize / 2, vertexH.y - markerSize / 2, vertexH.x + markerSize / 2, vertexH.y + markerSize / 2);
		// From H, the altitude to the bottom right corner points at 90 - angleA, and side b toward
		// the bottom left corner points at 180 - angleA.
		canvas.drawArc(arcBounds, 90 - angleA, 90, true, linePaint);
		canvas.drawPoint(vertexH.x + markerSize / 8, vertexH.y + markerSize / 4, linePaint);

		//altitude from the bottom left vertex
		Path aPath = new Path();
		// aPath runs along altitude h₃ from the bottom left corner to G, so its length equals
		// projectionB.
		aPath.moveTo(bounds.left, bounds.bottom);
		aPath.lineTo(vertexG.x, vertexG.y);
		canvas.drawPath(aPath, linePaint);

		//altitude from the bottom right vertex
		Path bPath = new Path();
		bPath.moveTo(vertexH.x, vertexH.y);
		bPath.lineTo(bounds.right, bounds.bottom);
		canvas.drawPath(bPath, linePaint);

		Path sidePath = new Path();

		// Each focus branch draws one element in accentPaint; the side and HeightA branches add
		// end ticks of 5 raw pixels that are not scaled by density.
		if (variableType == TriangleProperty.SideA) {
			//draw focused side
			canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, accentPaint);
			canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, accentPaint);
			canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, accentPaint);

		} else if (variableType == TriangleProperty.SideB) {
			canvas.drawLine(bounds.left + padding, bounds.top, bounds.left, bounds.bottom, accentPaint);
			canvas.drawLine(bounds.left + padding - 5, bounds.top - 2, bounds.left + padding + 5, bounds.top + 2, accentPaint);
			canvas.drawLine(bounds.left - 5, bounds.bottom - 2, bounds.left + 5, bounds.bottom + 2, accentPaint);
		} else if (variableType == TriangleProperty.SideC) {
			//draw focused side
			canvas.drawLine(bounds.left + padding, bounds.top, bounds.right, bounds.bottom, accentPaint);
			canvas.drawLine(bounds.left + padding - 2, bounds.top + 3, bounds.left + padding + 2, bounds.top - 3, accentPaint);
			canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, accentPaint);

		} else if (variableType == TriangleProperty.HeightA) {
			canvas.drawLine(bounds.left + padding, bounds.top, bounds.left + padding, bounds.bottom, accentPaint);
			canvas.drawLine(bounds.left + padding - 5, bounds.top, bounds.left + padding + 5, bounds.top, accentPaint);
			canvas.drawLine(bounds.left + padding - 5, bounds.bottom, bounds.left + padding + 5, bounds.bottom, accentPaint);
		} else if (variableType == TriangleProperty.HeightB) {
			//draw focused altitude
			canvas.drawLine(bounds.right, bounds.bottom, vertexH.x, vertexH.y, accentPaint);
		} else if (variableType == TriangleProperty.HeightC) {
			//draw focused altitude
			canvas.drawLine(bounds.left, bounds.bottom, vertexG.x, vertexG.y, accentPaint);

		}

		//a leg
		sidePath.moveTo(bounds.left, bounds.bottom);
		sidePath.lineTo(bounds.right, bounds.bottom);
		// A negative vOffset shifts each letter 5 dp to the left of the path's direction of
		// travel, so it sits beside the line rather than on it.
		canvas.drawTextOnPath("a", sidePath, 0, density * -5, labelPaint);

		sidePath = new Path();

		//b leg
		sidePath.moveTo(bounds.left, bounds.bottom);
		sidePath.lineTo(bounds.left + padding, bounds.top);
		canvas.drawTextOnPath("b", sidePath, 0, density * -5, labelPaint);
		sidePath = new Path();

		//c leg
		sidePath.moveTo(bounds.left + padding, bounds.top);
		sidePath.lineTo(bounds.right, bounds.bottom);
		canvas.drawTextOnPath("c", sidePath, 0, density * -5, labelPaint);

		//altitudes
		canvas.drawTextOnPath("h₁", cPath, 0, density * -7, labelPaint);
		canvas.drawTextOnPath("h₂", bPath, 0, density * -7, labelPaint);
		// Starts h₃ a quarter of the way along aPath instead of at the bottom left corner.
		canvas.drawTextOnPath("h₃", aPath, projectionB / 4, density * -7, labelPaint);

		//angles
		if (variableType == TriangleProperty.Beta) {
			//draw beta arc
			arcBounds.set(bounds.right - markerSize * 2, bounds.bottom - markerSize * 2, bounds.right + markerSize * 2, bounds.bottom + markerSize * 2);
			// Beta repeats the bottom right wedge with accentPaint, using the same bounds and
			// angles as the plain arc above.
			canvas.drawArc(arcBounds, 180, angleB, true, accentPaint); //<DBC

		} else if (variableType == TriangleProperty.Alpha) {
			//draw alpha arc
			arcBounds.set(bounds.left + padding - markerSize * 2, bounds.top - markerSize * 2, bounds.left + padding + markerSize * 2, bounds.top + markerSize * 2);
			canvas.drawArc(arcBounds, angleB, angleC, true, accentPaint); //<CAE
		} else if (variableType == TriangleProperty.Gamma) {
			//draw gamma arc
			arcBounds.set(bounds.left - markerSize * 2, bounds.bottom - markerSize * 2, bounds.left + markerSize * 2, bounds.bottom + markerSize * 2);
			// Gamma highlights the bottom left wedge, whose sweep is angleA.
			canvas.drawArc(arcBounds, 360 - angleA, angleA, true, accentPaint); //<ACB
		}

		// The triangle outline is stroked after the arcs and altitudes, so the accent lies on top
		// of them.
		if (variableType == TriangleProperty.Perimeter || variableType == TriangleProperty.Area) {
			canvas.drawPath(path, accentPaint);
		}

		//alpha label
		canvas.drawText("α", bounds.left + padding + labelSize / 4, bounds.top + labelSize, textPaint);
		//beta label
		canvas.drawText("β", bounds.right - labelSize / 2 - (5 * density), bounds.bottom - labelSize / 8, textPaint);
		//gamma label
		canvas.drawText("γ", bounds.left + labelSize - (5 * density), bounds.bottom - labelSize / 2, textPaint);


		sidePath.reset();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawDiagram(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = getWidth();
		viewHeight = getHeight();

		// Uses the smaller view dimension as the side of a square centred in the view.
		int length = Math.min(viewWidth, viewHeight);
		markerSize = 20 * density;
		int scaledPadding = PaintFactory.scaleInt(30);
		labelSize = 30 * density;

		// The square is shrunk by inset on every side and widened by scaledPadding left and right;
		// a 1080 x 800 view with inset 40 and scaledPadding 60 gives bounds (120, 40, 960, 760).
		bounds.set((viewWidth - length) / 2 + inset - scaledPadding, (viewHeight - length) / 2 + inset, (viewWidth - length) / 2 + length - inset + scaledPadding, (viewHeight - length) / 2 + length - inset);
		arcBounds.set(bounds.left - markerSize / 2, bounds.bottom - markerSize / 2, bounds.left + markerSize / 2, bounds.bottom + markerSize / 2);
		baseLength = bounds.right - bounds.left;
		triangleHeight = bounds.bottom - bounds.top;
		// Example for the following steps: baseLength 400, triangleHeight 300 and padding 100 give
		// sideLength √(100² + 300²) ≈ 316.23 and diagonalLength √(300² + 300²) ≈ 424.26.
		sideLength = (float) Math.sqrt((padding * padding) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
		diagonalLength = (float) Math.sqrt((baseLength - padding) * (baseLength - padding) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
		// Each bottom corner angle comes from the height over its slanted side; the example gives
		// angleB = 45 and angleA ≈ 71.57, so angleC ≈ 63.43.
		angleB = (float) MathUtils.inverseTrig(TrigFunction.Sin, triangleHeight / diagonalLength);
		angleA = (float) MathUtils.inverseTrig(TrigFunction.Sin, triangleHeight / sideLength);
		angleC = 180 - angleB - angleA;

		// Base times height is twice the triangle's area, and dividing it by a side gives the
		// altitude onto that side: 120000 / 316.23 ≈ 379.47 and 120000 / 424.26 ≈ 282.84.
		float area = 2 * ((baseLength * triangleHeight) / 2);
		projectionA = area / sideLength;
		projectionB = area / diagonalLength;

		// Side b is the hypotenuse of the right triangle formed by the bottom left corner, the top
		// vertex and G, so cHeight is the stretch of side c from the top vertex to G: √(100000 −
		// 80000) ≈ 141.42, which leaves gLength ≈ 282.84.
		float cHeight = (float) Math.sqrt(sideLength * sideLength - projectionB * projectionB);
		float gLength = diagonalLength - cHeight; //distance to vertex G from vertex B
		double cGLength = TriangleSolver.g(Rational.fromFloat(gLength), Rational.fromFloat(angleB), TrigFunction.Sin).getValue();
		double cDLength = TriangleSolver.g(Rational.fromFloat(gLength), Rational.fromFloat(angleB), TrigFunction.Cos).getValue();

		// G lies gLength along side c from the bottom right corner, which in the example is 200 px
		// left and 200 px up; cDLength is subtracted for x and cGLength for y.
		vertexG = new PointF((float) (bounds.right - cDLength), (float) (bounds.bottom - cGLength));

		// Same construction for H on side b: the stretch from the top vertex is √(180000 − 144000)
		// ≈ 189.74, so hLength ≈ 126.49 from the bottom left corner.
		float bHeight = (float) Math.sqrt(diagonalLength * diagonalLength - projectionA * projectionA);
		float hLength = sideLength - bHeight; //distance to vertex H from vertex C
		double hCLength = TriangleSolver.g(Rational.fromFloat(hLength), Rational.fromFloat(angleA), TrigFunction.Cos).getValue();
		double hBLength = TriangleSolver.g(Rational.fromFloat(hLength), Rational.fromFloat(angleA), TrigFunction.Sin).getValue();
		// In the example, H lies 40 px right of and 120 px above the bottom left corner.
		vertexH = new PointF((float) (bounds.left + hCLength), (float) (bounds.bottom - hBLength));


	}



	@Override
	public void setFocusVariableType(int variableType) {
		// The int is an ordinal into TriangleProperty.values(), and a value outside that range
		// throws ArrayIndexOutOfBoundsException. invalidate() schedules onDraw, which shows the
		// new highlight.
		this.variableType = TriangleProperty.values()[variableType];

		invalidate();
	}
}
