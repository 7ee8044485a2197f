/*
 * Draws a right triangle whose right angle sits at the bottom-left corner, and highlights one
 * chosen property such as a side, a median, an angle, the height, the inradius or the
 * circumradius. setFocusVariableType picks the property by its ordinal and requests a redraw.
 * onDraw then calls drawTriangle, which lays out the triangle inside the view, draws the base
 * figure and labels, and draws the highlighted element with markPaint. All geometry is recomputed
 * on each draw from the view size and the focused property.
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
import app.triangle2.TriangleProperty;
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TriangleSolver;
import calc.expr.TrigFunction;

/*
 * Right triangle with the right angle at the bottom left corner;
 * the focused property is highlighted with the mark paint.
 */
public class TriangleView7 extends BaseDiagramView {
	protected Paint linePaint = PaintFactory.createLinePaint();
	protected Paint fillPaint = PaintFactory.createLargeMutedPaint();
	protected Paint auxPaint = PaintFactory.createMediumBorderPaint();
	protected Paint markPaint = PaintFactory.createOutlineStrokePaint();
	protected Paint textPaint9 = PaintFactory.createCenteredBodyPaint();
	protected Paint areaPaint = PaintFactory.createLargeLabelPaint();
	/**
	 * Pixels per density-independent unit, used to scale arc sizes, circle radii and label
	 * offsets.
	 */
	protected final float density = getContext().getResources().getDisplayMetrics().density;
	private int defaultPadding = 6;
	/**
	 * Stays null until setFocusVariableType is called; every focus check below then fails, so only
	 * the plain triangle with its default labels is drawn.
	 */
	private TriangleProperty focusVariable;

	protected Rect triangleBounds = new Rect();
	/**
	 * Reused for every arc in a draw pass, so each drawArc must be preceded by its own set call.
	 */
	protected RectF arcBounds = new RectF();
	/**
	 * These vertex points are filled only when the inradius is focused, and the circumcenter
	 * fields only when the circumradius is focused; otherwise they keep whatever a previous draw
	 * left in them.
	 */
	protected PointF vertexBottomLeft;
	protected PointF vertexTopLeft;
	protected PointF vertexBottomRight;
	protected float circumradius;
	protected PointF circumcenter;
	
	public TriangleView7(Context context, ExpressionProvider m_ExprProvider) {
		super(context);
	}
	
	private void drawTriangle(Canvas canvas) {
		int w = getWidth();
		// Five scaled pixels are kept free at the bottom of the view.
		int h = getHeight() - PaintFactory.scaleInt(5);
		int min = Math.min(w, h);
		int cumulativePadding = inset;
		float arcSize = 20f * density;
		int xPadding = PaintFactory.scaleInt(30);
		float circleRadius = (40f * density);
		// The circle through all three corners reaches outside the triangle, so this case shrinks
		// the triangle with nine times the inset and halves the arc and angle-marker sizes.
		if (focusVariable == TriangleProperty.Circumradius) {
			// leave room for the circumscribed circle
			cumulativePadding = inset * 9;
			arcSize = 10f * density;
			circleRadius = (20f * density);
		}

		// Centres a min-by-min square, shrinks it by the padding on every side, then widens it by
		// xPadding on the left and right. With w 400, h 300, inset 10 and xPadding 30 this gives
		// left 30, top 10, right 370, bottom 290: a 340 by 280 box.
		triangleBounds.set(((w - min) / 2) + cumulativePadding - xPadding,
		((h - min) / 2) + cumulativePadding,
		((w - min) / 2) + min - cumulativePadding + xPadding,
		((h - min) / 2) + min - cumulativePadding);
	    
	    // Small square centred on the bottom-left corner; the 90-degree wedge drawn from it marks
	    // the right angle.
	    arcBounds.set(
		    triangleBounds.left - (arcSize / 2f), 
		    triangleBounds.bottom - (arcSize / 2f),
		    triangleBounds.left + (arcSize / 2f), 
		    triangleBounds.bottom + (arcSize / 2f));
	    
	    Path trianglePath = new Path();
	    // Corners in order: top-left, bottom-right, bottom-left, so the hypotenuse runs from
	    // top-left to bottom-right.
	    trianglePath.moveTo(triangleBounds.left, triangleBounds.top);
	    trianglePath.lineTo(triangleBounds.right, triangleBounds.bottom);
	    trianglePath.lineTo(triangleBounds.left, triangleBounds.bottom);
	    trianglePath.close();	    
	    
	    if (this.focusVariable == TriangleProperty.Circumradius) {
	    	// The circumcenter of a right triangle is the midpoint of its hypotenuse, and the
	    	// radius is half the hypotenuse. The midpoint uses integer division on Rect
	    	// coordinates, so it can be off by half a pixel.
	    	circumcenter = new PointF();
	    	circumcenter.x = (triangleBounds.right - triangleBounds.left) / 2 + triangleBounds.left;
	    	circumcenter.y = (triangleBounds.bottom - triangleBounds.top) / 2 + triangleBounds.top;
	    	circumradius = (float)Math.sqrt(
    			(triangleBounds.right - triangleBounds.left) * (triangleBounds.right - triangleBounds.left) +
    			(triangleBounds.bottom - triangleBounds.top) * (triangleBounds.bottom - triangleBounds.top)) / 2f;

	    	// Drawn before the fill so the triangle paints over it.
	    	canvas.drawCircle(circumcenter.x, circumcenter.y, circumradius, linePaint);
	    }
	    
	    double mCBase = (double)(triangleBounds.right - triangleBounds.left);
	    double mCHeight = (double)(triangleBounds.bottom - triangleBounds.top);
	    // Ratio of the vertical leg to the base, which is the tangent of the angle at the
	    // bottom-right corner. Every drawArc call uses beta directly as a degree value.
	    double beta = MathUtils.inverseTrig(TrigFunction.Tg, mCHeight / mCBase);
	    Rational betaValue = Rational.fromDouble(beta);

	    // The three solver results serve only as offsets back from the bottom-right corner,
	    // locating the point where the height from the right angle meets the hypotenuse; the h
	    // segment and the c₁ and c₂ pieces all end there.
	    double mTriangleHeightSegment = TriangleSolver.solveTriangle(
	    	Rational.fromDouble(mCBase),
	    	betaValue,
	    	TrigFunction.Cos).getValue();
	    
	    double mSmallBase = TriangleSolver.solveTriangle(
	    	Rational.fromDouble(mTriangleHeightSegment),
	    	betaValue,
	    	TrigFunction.Cos).getValue();
	    
	    double mSmallHeight = TriangleSolver.solveTriangle(
			Rational.fromDouble(mTriangleHeightSegment),
			betaValue,
			TrigFunction.Sin).getValue();
	
	    canvas.drawPath(trianglePath, fillPaint);
	    canvas.drawPath(trianglePath, linePaint);	    
	    // Android measures arc angles clockwise from the positive x axis, so 270 points up. A
	    // 90-degree sweep from there ends pointing right, filling the corner between the two legs.
	    canvas.drawArc(arcBounds, 270, 90, true, linePaint);
	    
	    if (this.focusVariable == TriangleProperty.Area) {
	    	canvas.drawPath(trianglePath, areaPaint);
	    	canvas.drawPath(trianglePath, markPaint);
	    }
    
	    arcBounds.set(
	    triangleBounds.right - circleRadius, 
	    triangleBounds.bottom - circleRadius,
	    triangleBounds.right + circleRadius, 
	    triangleBounds.bottom + circleRadius);
	    // Starts pointing left along the base and sweeps beta degrees clockwise up to the
	    // hypotenuse, marking the bottom-right angle.
	    canvas.drawArc(arcBounds, 180, (float)beta, true, linePaint);
	    
	    arcBounds.set(
	    triangleBounds.left - circleRadius, 
	    triangleBounds.top - circleRadius,
	    triangleBounds.left + circleRadius, 
	    triangleBounds.top + circleRadius);
	    // At the top-left corner the hypotenuse heads at angle beta, and the left leg points
	    // straight down at 90; sweeping 90 minus beta fills the angle between them.
	    canvas.drawArc(arcBounds, (float)beta, 90f - (float)beta, true, linePaint);
	    
	    Path baseHeightSegmentPath = new Path();
	    // With a median focused the height is left out, and baseHeightSegmentPath stays empty.
	    if (this.focusVariable == TriangleProperty.MedianB
	    	|| this.focusVariable == TriangleProperty.MedianA
	    	|| this.focusVariable == TriangleProperty.MedianC) { }
	    else {
		    baseHeightSegmentPath.moveTo(triangleBounds.left, triangleBounds.bottom);
		    baseHeightSegmentPath.lineTo((float)(triangleBounds.right - mSmallBase), (float)(triangleBounds.bottom - mSmallHeight));
		    canvas.drawPath(baseHeightSegmentPath, linePaint);
		    
		    arcBounds.set(
		    (float)(triangleBounds.right - mSmallBase - (arcSize / 2)), 
		    (float)(triangleBounds.bottom - mSmallHeight - (arcSize / 2)),
		    (float)(triangleBounds.right - mSmallBase + (arcSize / 2)), 
		    (float)(triangleBounds.bottom - mSmallHeight + (arcSize / 2)));
		    
		    // From the foot of the height the wedge runs from the hypotenuse direction, beta, a
		    // quarter turn to the height line, marking its right angle. The dot sits a quarter
		    // arcSize below the foot, inside that marker.
		    canvas.drawArc(arcBounds, (float)beta, 90f, true, linePaint);
		    canvas.drawPoint(arcBounds.left + arcSize / 2f, arcBounds.bottom - (arcSize / 4f), linePaint);
		}	    
	    
	    // The base path serves only as a baseline for the "a" label: 5 dp in from the left and 5
	    // dp above the line.
	    Path baseCHeightPath = new Path();	    
	    baseCHeightPath.moveTo(triangleBounds.left, triangleBounds.bottom);
	    baseCHeightPath.lineTo(triangleBounds.right, triangleBounds.bottom);
	    
	    if (this.focusVariable == TriangleProperty.SideA) {
	    	canvas.drawLine(triangleBounds.left, triangleBounds.bottom, triangleBounds.right, triangleBounds.bottom, markPaint);
	    	// End ticks are plain pixels, not scaled by density.
	    	canvas.drawLine(triangleBounds.right, triangleBounds.bottom - 5, triangleBounds.right, triangleBounds.bottom + 5, markPaint);
	    	canvas.drawLine(triangleBounds.left, triangleBounds.bottom - 5, triangleBounds.left, triangleBounds.bottom + 5, markPaint);
	    }
	    
	    if (this.focusVariable == TriangleProperty.SideB) {
	    	canvas.drawLine(triangleBounds.left, triangleBounds.top, triangleBounds.left, triangleBounds.bottom, markPaint);
	    	canvas.drawLine(triangleBounds.left - 5, triangleBounds.top, triangleBounds.left + 5, triangleBounds.top, markPaint);
	    	canvas.drawLine(triangleBounds.left - 5, triangleBounds.bottom, triangleBounds.left + 5, triangleBounds.bottom, markPaint);
	    }
	    
	    if (this.focusVariable == TriangleProperty.SideC) {
	    	canvas.drawLine(triangleBounds.left, triangleBounds.top, triangleBounds.right, triangleBounds.bottom, markPaint);
	    	// Slanted ticks sit roughly across the hypotenuse at each end.
	    	canvas.drawLine(triangleBounds.left - 2, triangleBounds.top + 3, triangleBounds.left + 2, triangleBounds.top - 3, markPaint);
	    	canvas.drawLine(triangleBounds.right - 2, triangleBounds.bottom + 3, triangleBounds.right + 2, triangleBounds.bottom - 3, markPaint);
	    	
	    }
	    
	    canvas.drawTextOnPath("a", baseCHeightPath, 5f * density, -5f * density, textPaint9);
	    
	    // Median to side a runs from the top-left corner to the midpoint of the base.
	    if (this.focusVariable == TriangleProperty.MedianA) {
	    	Path median1Path = new Path();
	    	median1Path.moveTo(triangleBounds.left, triangleBounds.top);
	    	median1Path.lineTo((triangleBounds.right + triangleBounds.left) / 2, triangleBounds.bottom);
	    	canvas.drawPath(median1Path, markPaint);
	    	canvas.drawTextOnPath("m₁", median1Path, 0f, -7f * density, textPaint9);
	    }
	    
	    // Median to side b runs from the midpoint of the left leg to the bottom-right corner.
	    if (this.focusVariable == TriangleProperty.MedianB) {
	    	Path median2Path = new Path();
	    	median2Path.moveTo(triangleBounds.left, (triangleBounds.bottom + triangleBounds.top) / 2);
	    	median2Path.lineTo(triangleBounds.right, triangleBounds.bottom);
	    	canvas.drawPath(median2Path, markPaint);
	    	canvas.drawTextOnPath("m₂", median2Path, 0f, -7f * density, textPaint9);
	    }	    
	    
	    // Median to side c runs from the right-angle corner to the midpoint of the hypotenuse.
	    if (this.focusVariable == TriangleProperty.MedianC) {
	    	Path median3Path = new Path();
	    	median3Path.moveTo(triangleBounds.left, triangleBounds.bottom);
	    	median3Path.lineTo((triangleBounds.right + triangleBounds.left) / 2, (triangleBounds.bottom + triangleBounds.top) / 2);
	    	canvas.drawPath(median3Path, markPaint);
	    	canvas.drawTextOnPath("m₃", median3Path, 0f, -7f * density, textPaint9);
	    }
	    
	    // The path runs upward, so a negative vertical offset places the "b" label to its left,
	    // outside the triangle.
	    Path baseBHeightPath = new Path();
	    baseBHeightPath.moveTo(triangleBounds.left, triangleBounds.bottom);
	    baseBHeightPath.lineTo(triangleBounds.left, triangleBounds.top);
	    
	    // In circumradius mode the side and height labels are left out, keeping the shrunken
	    // figure readable.
	    if (this.focusVariable != TriangleProperty.Circumradius) {
		    canvas.drawTextOnPath("b", baseBHeightPath, 0f, -5f * density, textPaint9);    
		    
		    if (this.focusVariable != TriangleProperty.MedianB
		    	&& this.focusVariable != TriangleProperty.MedianA
		    	&& this.focusVariable != TriangleProperty.MedianC) 
		    {
		    	canvas.drawTextOnPath("h", baseHeightSegmentPath, 0f, -5f * density, textPaint9);
		    }
	    	    
		    Path hypotenusePath = new Path();
		    hypotenusePath.moveTo(triangleBounds.left, triangleBounds.top);
		    hypotenusePath.lineTo(triangleBounds.right, triangleBounds.bottom);
		    	    
		    // When a hypotenuse segment is focused, its own c₁ or c₂ label replaces "c".
		    if (this.focusVariable != TriangleProperty.SideCSegmentToSideA
		    	&& this.focusVariable != TriangleProperty.SideCSegmentToSideB) 
		    {
		    	canvas.drawTextOnPath("c", hypotenusePath, 0f, -5f * density, textPaint9);
		    }
	    }
	    
	    if (this.focusVariable == TriangleProperty.Beta) {
	    	arcBounds.set(
	    	triangleBounds.right - circleRadius, 
	    	triangleBounds.bottom - circleRadius,
	    	triangleBounds.right + circleRadius, 
	    	triangleBounds.bottom + circleRadius);
	    	canvas.drawArc(arcBounds, 180, (float)beta, true, markPaint);
	    }
	    
	    if (this.focusVariable == TriangleProperty.Alpha) {
	    	arcBounds.set(
	    	triangleBounds.left - circleRadius, 
	    	triangleBounds.top - circleRadius,
	    	triangleBounds.left + circleRadius, 
	    	triangleBounds.top + circleRadius);
	    	canvas.drawArc(arcBounds, (float)beta, 90f - (float)beta, true, markPaint);
	    }
	    
	    if (this.focusVariable == TriangleProperty.HeightC) {
	    	canvas.drawPath(baseHeightSegmentPath, markPaint);
	    }	    
	    
	    // c₂ is the part of the hypotenuse from the top-left corner to the foot of the height.
	    if (this.focusVariable == TriangleProperty.SideCSegmentToSideB) {
		    baseBHeightPath = new Path();
		    baseBHeightPath.moveTo(triangleBounds.left, triangleBounds.top);
		    baseBHeightPath.lineTo((float)(triangleBounds.right - mSmallBase), (float)(triangleBounds.bottom - mSmallHeight));
		    canvas.drawPath(baseBHeightPath, markPaint);
		    canvas.drawTextOnPath("c₂", baseBHeightPath, 0f, -7f * density, textPaint9);
	    }
	    
	    // c₁ is the part of the hypotenuse from the foot of the height to the bottom-right corner.
	    if (this.focusVariable == TriangleProperty.SideCSegmentToSideA) {
		    baseBHeightPath = new Path();
		    baseBHeightPath.moveTo((float)(triangleBounds.right - mSmallBase), (float)(triangleBounds.bottom - mSmallHeight));
		    baseBHeightPath.lineTo(triangleBounds.right, triangleBounds.bottom);
		    canvas.drawPath(baseBHeightPath, markPaint);
		    canvas.drawTextOnPath("c₁", baseBHeightPath, 0f, -7f * density, textPaint9);
	    }
	    
	    if (this.focusVariable == TriangleProperty.Perimeter
	    	|| this.focusVariable == TriangleProperty.Area) {
	    	// Area gets its outline drawn a second time here, after the labels.
	    	canvas.drawPath(trianglePath, markPaint);
	    }
	    
	    if (this.focusVariable == TriangleProperty.Circumradius) {
		    Path circumradiusPath = new Path();
		    // The radius is drawn from the hypotenuse midpoint to the bottom-right corner, one of
		    // the three points on the circle.
		    circumradiusPath.moveTo(circumcenter.x, circumcenter.y);
		    circumradiusPath.lineTo(triangleBounds.right, triangleBounds.bottom);
		    canvas.drawPath(circumradiusPath, markPaint);
		    canvas.drawTextOnPath("R", circumradiusPath, 0f, -5f * density, textPaint9);
	    }
	    else {
	    	// textPaint comes from the base class, unlike the other label paints here.
	    	canvas.drawText("β",
			triangleBounds.right - circleRadius / 2f - 5f * density,
			triangleBounds.bottom - circleRadius / 8f, textPaint);
		}
	    canvas.drawText("α",
	    	triangleBounds.left + circleRadius / 4f,
	    	triangleBounds.top + circleRadius / 2f + 5, textPaint);
	    
	    
	    if (this.focusVariable == TriangleProperty.Inradius) {
	    	vertexBottomLeft = new PointF(triangleBounds.left, triangleBounds.bottom);
	    	vertexTopLeft = new PointF(triangleBounds.left, triangleBounds.top);
	    	vertexBottomRight = new PointF(triangleBounds.right, triangleBounds.bottom);

	    	// Each length is named for the side opposite a vertex: the hypotenuse is opposite the
	    	// bottom-left corner, the base is opposite the top-left, and the left leg is opposite
	    	// the bottom-right.
	    	double mAngleBBRSideLength = Math.sqrt((vertexTopLeft.x - vertexBottomRight.x) * (vertexTopLeft.x - vertexBottomRight.x) + (vertexTopLeft.y - vertexBottomRight.y) * (vertexTopLeft.y - vertexBottomRight.y));
	    	double mAngleTLRSideLength = Math.sqrt((vertexBottomLeft.x - vertexBottomRight.x) * (vertexBottomLeft.x - vertexBottomRight.x) + (vertexBottomLeft.y - vertexBottomRight.y) * (vertexBottomLeft.y - vertexBottomRight.y));
	    	double mAngleTLBLSideLength = Math.sqrt((vertexTopLeft.x - vertexBottomLeft.x) * (vertexTopLeft.x - vertexBottomLeft.x) + (vertexTopLeft.y - vertexBottomLeft.y) * (vertexTopLeft.y - vertexBottomLeft.y));

	    	double mPerimeter = mAngleBBRSideLength + mAngleTLRSideLength + mAngleTLBLSideLength;

	    	// The incenter is the vertex average weighted by opposite side lengths. With
	    	// bottom-left at (0,3), top-left at (0,0), bottom-right at (4,3), the sides are 5, 4
	    	// and 3, and the perimeter is 12, giving x = 12/12 = 1 and y = (15+9)/12 = 2.
	    	float incenterX = (float)((vertexBottomLeft.x * mAngleBBRSideLength + vertexTopLeft.x * mAngleTLRSideLength + vertexBottomRight.x * mAngleTLBLSideLength) / mPerimeter);
	    	float incenterY = (float)((vertexBottomLeft.y * mAngleBBRSideLength + vertexTopLeft.y * mAngleTLRSideLength + vertexBottomRight.y * mAngleTLBLSideLength) / mPerimeter);
	    	
	    	// In a right triangle the inradius is half of leg plus leg minus hypotenuse; for the
	    	// 3-4-5 case that is (4+3-5)/2 = 1, which matches the distance from (1,2) down to the
	    	// base at y 3.
	    	double mInRadius = (mAngleTLRSideLength + mAngleTLBLSideLength - mAngleBBRSideLength) / 2;
	    	
	    	canvas.drawCircle(incenterX, incenterY, (float)mInRadius, linePaint);		

		    Path inradiusPath = new Path();
		    inradiusPath.moveTo(incenterX, incenterY);
		    // The radius is drawn straight down, since the base is horizontal and that is the
		    // shortest way to the tangent point.
		    inradiusPath.lineTo(incenterX, triangleBounds.bottom);
		    canvas.drawPath(inradiusPath, markPaint);
		    
	    	canvas.drawTextOnPath("r", inradiusPath, 0f, -5f * density, textPaint9);
	    }
	    
	    baseBHeightPath.reset();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    // The base class draws first, so the triangle is painted on top of it.
	    super.onDraw(canvas);	    
	    drawTriangle(canvas);
	}	

	@Override
	public void setFocusVariableType(int focusVariableType) {
		// The int is an ordinal into TriangleProperty; a value outside its range throws
		// ArrayIndexOutOfBoundsException. invalidate schedules onDraw to run with the new focus.
		focusVariable = TriangleProperty.values()[focusVariableType];
		invalidate();
	}	
}
