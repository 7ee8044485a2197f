/*
 * Draws a labelled parallelogram sized to the largest square centred in the view. The shape has
 * two horizontal edges and two slanted sides whose horizontal run is offsetLength and whose length
 * is close to the usable square side. onDraw runs the base drawing and then drawDiagram, which
 * rebuilds every vertex from the current view size on each frame. drawDiagram fills and outlines
 * the shape and adds both diagonals, the heights h and h₂ with right-angle marks, the α, β and γ
 * arcs and letter labels. setFocusVariableType stores which quantity to stress and forces a
 * redraw, and that element is then repainted with highlightPaint.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import app.PaintFactory;
import app.triangle2.ExpressionProvider;
import app.triangle2.QuadrilateralParameter;
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TrigFunction;
import calc.expr.TriangleSolver;

public class TriangleView extends BaseDiagramView {
	protected Paint linePaint = PaintFactory.createThinBorderPaint();
	protected Paint fillPaint = PaintFactory.createLargeMutedPaint();
	protected Paint textPaint2 = PaintFactory.createMediumBorderPaint();
	protected Paint highlightPaint = PaintFactory.createOutlineStrokePaint();
	protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();

	/**
	 * Pixels per dp, used to scale marker radii and label offsets.
	 */
	protected final float density = getContext().getResources().getDisplayMetrics().density;
	private int pointRadius = 6;
	/**
	 * Horizontal run of each slanted side, so the top edge sits this far right of the bottom edge.
	 */
	private int offsetLength = PaintFactory.scaleInt(40);

	/**
	 * Stays null until setFocusVariableType is called, so no element is highlighted and fillPaint
	 * is used.
	 */
	private QuadrilateralParameter focusType;

	/**
	 * Overwritten on every draw. leftPoint and rightPoint form the top edge and originPoint and
	 * apexPoint the bottom edge, so the path runs left, right, apex, origin.
	 */
	private Point leftPoint = new Point();
	private Point rightPoint = new Point();
	private Point originPoint = new Point();
	private Point apexPoint = new Point();

	protected Rect tmpBounds = new Rect();
	/**
	 * One rectangle shared by every arc and reset before each drawArc.
	 */
	protected RectF arcBounds = new RectF();


	public TriangleView(Context context, ExpressionProvider provider) {
		super(context);
	}


	private void drawDiagram(Canvas canvas) {
		final int widthPixels = getWidth();
		final int heightPixels = getHeight();
		final int minSizeSquarePixels = Math.min(widthPixels, heightPixels);

		final int usefulInset = inset;

		// Centres the square horizontally. Vertical centring comes later through top1.
		final int left = (widthPixels - minSizeSquarePixels) / 2;
		final int right = left + minSizeSquarePixels;
		final int side = right - usefulInset - (left + usefulInset);

		final int inc = (int) PaintFactory.scaleInt(40);
		final int sideSquared = side * side;
		final int heightDistance = offsetLength;
		final int distTwo = heightDistance*heightDistance;

		// This is the vertical extent of a side of length side with run offsetLength. For example,
		// side 360 and offsetLength 40 give sqrt(129600 - 1600) = 357.77, so h2 is 357. If side is
		// below offsetLength the root is NaN and h2 casts to 0.
		double heightExact = Math.sqrt(sideSquared-distTwo);
		int h2 = (int) heightExact;

		TrigFunction.Kind usedFunction = TrigFunction.Sin;
		final int r1 = (int) (10f * density);
		final int markOffset = (int) (30f * density);
		long aa;

		double beta;
		// h/side is the sine of the slanted side's angle to the horizontal. The arcs below use
		// alpha as degrees, and it is truncated to alphaWhole for the solver calls.
		double alpha = MathUtils.inverseTrig(usedFunction, heightExact / (double) side);
		long alphaWhole = (long) alpha;

		// aa is truncated to a whole number. beta and gamma then serve as the vertical and
		// horizontal offsets of the foot of h₂ from rightPoint.
		aa = (long) TriangleSolver.g(
				new Rational(side),new Rational(alphaWhole), TrigFunction.Cos).getValue();
		beta = TriangleSolver.g(
				new Rational(aa),new Rational(90-alphaWhole), TrigFunction.Cos).getValue();
		double gamma = TriangleSolver.g(
				new Rational(aa),new Rational(90-alphaWhole), TrigFunction.Sin).getValue();

		// Centres the h2-tall shape vertically in the inset square. With side 360 and h2 357,
		// offset is inset + 1.
		int offset = usefulInset+(side-h2)/2;
		int left1 = left+offset;
		int right1 = right-offset;
		int top1 = (heightPixels-minSizeSquarePixels)/2+offset;
		Paint p = linePaint;

		// Each top vertex lies offsetLength to the right of its bottom neighbour, so leftPoint.x −
		// originPoint.x = rightPoint.x − apexPoint.x = offsetLength. Both horizontal edges are
		// right1 − left1 + inc long.
		leftPoint.set(left1 + offsetLength / 2-inc/2, top1);
		rightPoint.set(right1 + offsetLength / 2+inc/2, top1);
		apexPoint.set(right1 - offsetLength + offsetLength/2+inc/2, top1 + h2);
		originPoint.set(left1 - offsetLength + offsetLength/2-inc/2, top1 + h2);

		// foot of the second height, measured back from the right point
		float footX = (float) (rightPoint.x - gamma);
		float footY = (float) (rightPoint.y + beta);

		Path triangle = new Path();
		triangle.moveTo(leftPoint.x, leftPoint.y);
		triangle.lineTo(rightPoint.x, rightPoint.y);
		triangle.lineTo(apexPoint.x, apexPoint.y);
		triangle.lineTo(originPoint.x, originPoint.y);
		triangle.close();

		// Half-lengths of d₁ (origin to right) and d₂ (left to apex). The diagonals of a
		// parallelogram bisect each other at midPoint.
		float arh = (float) (GeometryUtil.distance((new PointF(originPoint.x, originPoint.y)),new PointF(rightPoint.x, rightPoint.y))/2f);
		float adl = (float) (GeometryUtil.distance((new PointF(leftPoint.x, leftPoint.y)),new PointF(apexPoint.x, apexPoint.y))/2f);
		Point midPoint = new Point();
		midPoint = GeometryUtil.midpoint(new Point(originPoint.x, originPoint.y),new Point(rightPoint.x, rightPoint.y));
		// Law of cosines in the triangle of midPoint, originPoint and leftPoint, with side taken
		// as the edge opposite. This gives the angle between the diagonals that faces the left
		// slanted side, drawn as γ.
		double gammaDegrees = MathUtils.inverseTrig((TrigFunction.Cos),(adl*adl+arh*arh-sideSquared)/(2f*arh*adl));
		// h2/2 is the vertical drop of half of d₁, so this is d₁'s angle from the vertical and
		// sets where the γ arc starts.
		double altitudeDeg = MathUtils.inverseTrig(TrigFunction.Cos, h2/2f/arh);


		if(focusType==QuadrilateralParameter.Area) {
			Paint largeAreaPaint = PaintFactory.createLargeLabelPaint();
			canvas.drawPath(triangle, largeAreaPaint);
		}
		else
			canvas.drawPath(triangle,fillPaint);

		// The foot of h is originPoint.x + offsetLength, which equals leftPoint.x and so lies
		// straight below leftPoint. The quarter arc sweeps clockwise from 270 (up) to the right,
		// with a dot inside it.
		arcBounds.set(originPoint.x+offsetLength - r1, originPoint.y - r1, originPoint.x+offsetLength + r1, originPoint.y + r1);
		canvas.drawArc(arcBounds, 270, 90, true, linePaint);
		canvas.drawPoint(originPoint.x+offsetLength + r1/3,originPoint.y - r1/3,linePaint);
		// The outline is drawn after the fill and the first marker so the edges stay on top.
		canvas.drawPath(triangle,p);

		arcBounds.set(footX - r1, footY - r1, footX + r1, r1 + footY);
		// The same right-angle mark, turned by about alpha to sit where h₂ meets the slanted side.
		canvas.drawArc(arcBounds, (float) (270.0 - alpha - 2.0), 90, true, linePaint);
		canvas.drawPoint(footX - r1/3,footY - r1/2,linePaint);

		canvas.drawLine(originPoint.x, originPoint.y, rightPoint.x, rightPoint.y, linePaint);
		canvas.drawLine(leftPoint.x, leftPoint.y, apexPoint.x, apexPoint.y, linePaint);
		canvas.drawLine(leftPoint.x, leftPoint.y, originPoint.x+offsetLength, originPoint.y, linePaint);
		canvas.drawLine(leftPoint.x, leftPoint.y, footX, footY, linePaint);

		/*labels*/
		Path labelPath = new Path();
		labelPath.moveTo(originPoint.x,originPoint.y);
		labelPath.lineTo(leftPoint.x,leftPoint.y);
		// A negative vertical offset lifts each letter off its path. Which side it lands on
		// depends on the path's direction.
		canvas.drawTextOnPath("b", labelPath, 0, -5*density, labelPaint);

		labelPath = new Path();
		labelPath.moveTo(originPoint.x,originPoint.y);
		labelPath.lineTo(apexPoint.x,apexPoint.y);
		canvas.drawTextOnPath("a", labelPath, 0, -5*density, labelPaint);

		labelPath = new Path();
		labelPath.moveTo(originPoint.x+offsetLength,originPoint.y);
		labelPath.lineTo(leftPoint.x,leftPoint.y);
		canvas.drawTextOnPath("h", labelPath, 0, -5*density, labelPaint);

		labelPath = new Path();
		labelPath.moveTo(originPoint.x+(rightPoint.x-originPoint.x)/2,originPoint.y-h2/2);
		labelPath.lineTo(rightPoint.x,rightPoint.y);
		// This path starts near the shape's centre, and the negative hOffset shifts the text back
		// along d₁.
		canvas.drawTextOnPath("d₁", labelPath, PaintFactory.scaleInt(-30), -6*density, labelPaint);

		labelPath = new Path();
		labelPath.moveTo(leftPoint.x,leftPoint.y);
		labelPath.lineTo(leftPoint.x+(apexPoint.x-leftPoint.x)/2,leftPoint.y+h2/2);
		canvas.drawTextOnPath("d₂", labelPath, 0, -6*density, labelPaint);

		labelPath = new Path();
		labelPath.moveTo(leftPoint.x,leftPoint.y);
		labelPath.lineTo(footX, footY);
		canvas.drawTextOnPath("h₂", labelPath, 0, -6*density, labelPaint);

		arcBounds.set(originPoint.x - markOffset, originPoint.y - markOffset, originPoint.x + markOffset, originPoint.y + markOffset);

		// Canvas angles grow clockwise, so sweeping alpha from 360 − alpha runs from the left side
		// down to the bottom edge at originPoint.
		if(focusType==QuadrilateralParameter.Alpha)
			canvas.drawArc(arcBounds, 360f - (float)alpha, (float)alpha, true, highlightPaint);
		else
			canvas.drawArc(arcBounds, 360f - (float)alpha, (float)alpha, true, linePaint);
		canvas.drawText("α", originPoint.x + markOffset / 2, originPoint.y - markOffset / 3, textPaint);

		arcBounds.set(apexPoint.x - markOffset, apexPoint.y - markOffset, apexPoint.x+ markOffset, apexPoint.y + markOffset);
		// Starts toward originPoint (180) and sweeps 180 − alpha to the direction of the right
		// side, since α + β = 180 in a parallelogram.
		if(focusType==QuadrilateralParameter.Beta)
			canvas.drawArc(arcBounds, 180, 180f - (float)alpha, true, highlightPaint);
		else
			canvas.drawArc(arcBounds, 180, 180f - (float)alpha, true, linePaint);
		canvas.drawText("β", apexPoint.x - markOffset / 2, apexPoint.y - markOffset / 3, textPaint);

		arcBounds.set(midPoint.x - markOffset, midPoint.y - markOffset, midPoint.x + markOffset, midPoint.y + markOffset);
		// Starts perpendicular to d₁'s tilt and sweeps the angle between the diagonals.
		if(focusType==QuadrilateralParameter.Gamma)
			canvas.drawArc(arcBounds, (float)(altitudeDeg+90.0),  (float)gammaDegrees, true, highlightPaint);
		else
			canvas.drawArc(arcBounds, (float)(altitudeDeg+90.0),  (float)gammaDegrees, true, linePaint);
		canvas.drawText("γ", midPoint.x-markOffset/2, midPoint.y, textPaint);

		// Each focused segment is redrawn in highlightPaint with a short tick at both ends. The
		// tick tilt is chosen per segment.
		if(focusType==QuadrilateralParameter.Diagonal1) {
			canvas.drawLine(originPoint.x,originPoint.y,rightPoint.x,rightPoint.y,highlightPaint);
			canvas.drawLine(originPoint.x-4,originPoint.y-5,originPoint.x+4,originPoint.y+5,highlightPaint);
			canvas.drawLine(rightPoint.x-4,rightPoint.y-5,rightPoint.x+4,rightPoint.y+5,highlightPaint);
		}

		if(focusType==QuadrilateralParameter.HeightB){
			canvas.drawLine(leftPoint.x,leftPoint.y,footX,footY,highlightPaint);
			canvas.drawLine(leftPoint.x-1,leftPoint.y+5,leftPoint.x+1,leftPoint.y-5,highlightPaint);
			canvas.drawLine(footX-1f,footY+5f,footX+1f,footY-5f,highlightPaint);
		}

		if(focusType==QuadrilateralParameter.Diagonal2){
			canvas.drawLine(leftPoint.x,leftPoint.y,apexPoint.x,apexPoint.y,highlightPaint);
			canvas.drawLine(leftPoint.x-5,leftPoint.y+4,leftPoint.x+5,leftPoint.y-4,highlightPaint);
			canvas.drawLine(apexPoint.x-5,apexPoint.y+4,apexPoint.x+5,apexPoint.y-4,highlightPaint);
		}

		if(focusType==QuadrilateralParameter.HeightA){
			canvas.drawLine(leftPoint.x,leftPoint.y,originPoint.x+offsetLength,originPoint.y,highlightPaint);
			canvas.drawLine(leftPoint.x-5,leftPoint.y,leftPoint.x+5,leftPoint.y,highlightPaint);
			canvas.drawLine(originPoint.x+offsetLength-5,originPoint.y,originPoint.x+offsetLength+5,originPoint.y,highlightPaint);
		}

		if(focusType==QuadrilateralParameter.SideA){
			canvas.drawLine(originPoint.x,originPoint.y,apexPoint.x,apexPoint.y,highlightPaint);
			canvas.drawLine(originPoint.x,originPoint.y-5,originPoint.x,originPoint.y+5,highlightPaint);
			canvas.drawLine(apexPoint.x,apexPoint.y-5,apexPoint.x,apexPoint.y+5,highlightPaint);
		}

		if(focusType==QuadrilateralParameter.SideB){
			canvas.drawLine(originPoint.x,originPoint.y,leftPoint.x,leftPoint.y,highlightPaint);
			canvas.drawLine(originPoint.x-5,originPoint.y-1,originPoint.x+5,originPoint.y+1,highlightPaint);
			canvas.drawLine(leftPoint.x-5,leftPoint.y-1,leftPoint.x+5,leftPoint.y+1,highlightPaint);
		}

		// Perimeter and Area both stress the whole outline. Area has also swapped the fill paint
		// above.
		if(focusType == QuadrilateralParameter.Perimeter || focusType == QuadrilateralParameter.Area) {
			canvas.drawPath(triangle,highlightPaint);}

	}
	@Override
	protected void onDraw(Canvas canvas) {
		// The base drawing runs first so the diagram is painted over it.
		super.onDraw(canvas);
		drawDiagram(canvas);
	}

	@Override
	public void setFocusVariableType(int focusVariableType) {
		// The argument must be a valid ordinal of QuadrilateralParameter, or the array lookup
		// throws ArrayIndexOutOfBoundsException. invalidate schedules onDraw so the new highlight
		// appears.
		this.focusType = QuadrilateralParameter.values()[focusVariableType];
		invalidate();
	}
}
