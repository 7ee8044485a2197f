/*
 * Draws an isosceles trapezoid with its two heights, one diagonal, the base angles and letter
 * labels, and highlights the part named by the focused QuadrilateralProperty. All geometry is
 * recomputed from the view size on every onDraw, so the vertex fields only hold values from the
 * latest draw. setFocusVariableType stores the property and calls invalidate, which triggers the
 * next draw.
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
import app.triangle2.QuadrilateralProperty;
import calc.expr.MathUtils;
import calc.expr.TrigFunction;

public class TrigTriangleView extends BaseDiagramView {
	protected Paint strokePaint = PaintFactory.createThinBorderPaint();
	protected Paint areaPaint = PaintFactory.createLargeMutedPaint();
	protected Paint fillPaint = PaintFactory.createMediumBorderPaint();
	protected Paint accentPaint = PaintFactory.createOutlineStrokePaint();
	protected Paint textPaint10 = PaintFactory.createCenteredBodyPaint();

	protected final float density = getContext().getResources().getDisplayMetrics().density;

	private int strokeWidth = 6;
	/**
	 * Horizontal distance that sets the trapezoid's slope: the bottom edge sticks out 1.5 times
	 * this value past the top edge on each side.
	 */
	private int radius = PaintFactory.scaleInt( 40 );
	private Point leftVertex = new Point();
	private Point rightVertex = new Point();
	private Point cornerVertex = new Point();
	private Point tipVertex = new Point();
	protected Rect bounds = new Rect();
	protected RectF arcBounds = new RectF();
	/**
	 * Focused property; while it is null, only the plain outline and labels are drawn.
	 */
	private QuadrilateralProperty variable;

	public TrigTriangleView(Context context, ExpressionProvider provider2) {
		super( context );
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw( canvas );
		drawTriangle( canvas );
	}// onDraw

	private void drawTriangle(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int diameter = Math.min( width, height );

		int circleInset = inset;
		int textInset = (int) ( density * 30 );

		int left = ( width - diameter ) / 2;
		int right = left + diameter;
		// Width of the drawing area minus twice the inset, used below as the length of the slanted
		// side.
		int diagonal = right - circleInset - ( left + circleInset );

		int arlength = PaintFactory.scaleInt( 0 );
		// Height of the trapezoid, found by Pythagoras from the length diagonal and the leg
		// radius: with diagonal 360 and radius 40 this is √128000 ≈ 357.8, truncated to 357.
		double exactWidth = Math.sqrt( diagonal * diagonal - radius * radius );
		int triangleWidth = (int) exactWidth;
		int markRadius = (int) ( density * 10 );

		MathUtils.inverseTrig( TrigFunction.Sin, exactWidth / diagonal );

		// Centres the shape: with inset 20, diagonal 360 and height 357, the top edge starts 20 +
		// 1 = 21 pixels in from each side of the square.
		int symetryDist = circleInset + ( diagonal - triangleWidth ) / 2;

		Paint strokePaint2 = strokePaint;
		// upper side: leftVertex-rightVertex, lower side: cornerVertex-tipVertex
		int top = ( height - diameter ) / 2 + symetryDist;
		// The top edge runs from leftVertex to rightVertex; the bottom edge runs from cornerVertex
		// to tipVertex, one height lower and wider by radius * 1.5 plus half of arlength on each
		// side.
		leftVertex.set( left + symetryDist, top );
		rightVertex.set( right - symetryDist, top );

		int ardiv2 = arlength / 2;
		int bottom = top + triangleWidth;
		tipVertex.set( right - symetryDist + radius + radius / 2 + ardiv2, bottom );
		cornerVertex.set( left + symetryDist - radius / 2 - ardiv2 - radius, bottom );

		Path path = new Path();
		path.moveTo( leftVertex.x, leftVertex.y );
		path.lineTo( rightVertex.x, rightVertex.y );
		path.lineTo( tipVertex.x, tipVertex.y );
		path.lineTo( cornerVertex.x, cornerVertex.y );
		path.close();

		if (variable == QuadrilateralProperty.Area)
			canvas.drawPath( path, PaintFactory.createLargeLabelPaint() );
		else canvas.drawPath( path, areaPaint );

		// Centres the mark at cornerVertex.x + radius * 1.5, the foot of the height dropped from
		// leftVertex when arlength contributes nothing.
		arcBounds.set( cornerVertex.x + radius * 1.5F - markRadius, cornerVertex.y - markRadius, cornerVertex.x + radius * 1.5F + markRadius, cornerVertex.y + markRadius );

		// right angle
		canvas.drawArc( arcBounds, 270, 90, true, strokePaint );
		canvas.drawPoint( cornerVertex.x + radius * 1.5F + markRadius / 3, cornerVertex.y - markRadius / 3, strokePaint );

		// triangle border
		canvas.drawPath( path, strokePaint2 );
		// First diagonal, from the bottom-left vertex to the top-right vertex; the next two lines
		// are the heights dropped from both top vertices.
		canvas.drawLine( cornerVertex.x, cornerVertex.y, rightVertex.x, rightVertex.y, strokePaint );
		canvas.drawLine( leftVertex.x, leftVertex.y, leftVertex.x, cornerVertex.y, strokePaint );
		canvas.drawLine( rightVertex.x, rightVertex.y, rightVertex.x, tipVertex.y, strokePaint );

		// Base angle from its tangent, height over the horizontal overhang; drawArc below uses it
		// as a sweep angle in degrees.
		double beta = MathUtils.inverseTrig( TrigFunction.Tg, exactWidth / (float) ( tipVertex.x - rightVertex.x ) );

		Path UtoS = new Path();
		UtoS.moveTo( cornerVertex.x, cornerVertex.y );
		UtoS.lineTo( leftVertex.x, leftVertex.y );
		// A negative vertical offset puts a label just above its path; the positive offset used
		// for "b" puts that label below the top edge, inside the shape.
		canvas.drawTextOnPath( "c", UtoS, 0, density * -5, textPaint10 );

		Path StoT = new Path();
		StoT.moveTo( leftVertex.x, leftVertex.y );
		StoT.lineTo( rightVertex.x, leftVertex.y );
		canvas.drawTextOnPath( "b", StoT, 0, density * 17, textPaint10 );

		Path TtoV = new Path();
		TtoV.moveTo( rightVertex.x, leftVertex.y );
		TtoV.lineTo( tipVertex.x, tipVertex.y );
		canvas.drawTextOnPath( "c", TtoV, 0, density * -5, textPaint10 );

		Path UtoV = new Path();
		UtoV.moveTo( cornerVertex.x, cornerVertex.y );
		UtoV.lineTo( tipVertex.x, tipVertex.y );
		canvas.drawTextOnPath( "a", UtoV, 0, density * -5, textPaint10 );

		Path Htop = new Path();
		Htop.moveTo( leftVertex.x, cornerVertex.y );
		Htop.lineTo( leftVertex.x, leftVertex.y );
		canvas.drawTextOnPath( "h", Htop, 0, density * -5, textPaint10 );

		Path d1Line = new Path();
		// Starts at the midpoint of the first diagonal, so the "d₁" label sits on its upper half.
		d1Line.moveTo( cornerVertex.x + ( rightVertex.x - cornerVertex.x ) / 2, cornerVertex.y - triangleWidth / 2 );
		d1Line.lineTo( rightVertex.x, rightVertex.y );
		canvas.drawTextOnPath( "d₁", d1Line, 0, density * -5, textPaint10 );

		Path sxLeft = new Path();
		sxLeft.moveTo( cornerVertex.x, cornerVertex.y );
		sxLeft.lineTo( leftVertex.x, cornerVertex.y );
		// A horizontal offset of 10 dp moves the left "x" in from the corner; the right one uses
		// -10 dp.
		canvas.drawTextOnPath( "x", sxLeft, ( density * 10 ), density * -5, textPaint10 );

		Path pathRight = new Path();
		pathRight.moveTo( rightVertex.x, cornerVertex.y );
		pathRight.lineTo( tipVertex.x, cornerVertex.y );
		canvas.drawTextOnPath( "x", pathRight, density * -10, density * -5, textPaint10 );

		arcBounds.set( cornerVertex.x - textInset, cornerVertex.y - textInset, cornerVertex.x + textInset, cornerVertex.y + textInset );
		// Starting at 360 - beta and sweeping beta covers the angle between the bottom edge,
		// heading right, and the left leg rising to leftVertex.
		if (variable == QuadrilateralProperty.Alpha)
			canvas.drawArc( arcBounds, 360.0F - (float) beta, (float) beta, true, accentPaint );
		else canvas.drawArc( arcBounds, 360.0F - (float) beta, (float) beta, true, strokePaint );

		canvas.drawText( "α", cornerVertex.x + textInset / 2, cornerVertex.y - textInset / 4, textPaint ); // α

		arcBounds.set( tipVertex.x - textInset, tipVertex.y - textInset, tipVertex.x + textInset, tipVertex.y + textInset );
		// Starting at 180° and sweeping beta covers the angle between the bottom edge, heading
		// left, and the right leg rising to rightVertex; Alpha focus highlights both base angles.
		if (variable == QuadrilateralProperty.Alpha) canvas.drawArc( arcBounds, 180f, (float) ( beta ), true, accentPaint );
		else canvas.drawArc( arcBounds, 180, (float) ( beta ), true, strokePaint );
		canvas.drawText( "α", tipVertex.x - textInset / 2, tipVertex.y - textInset / 3, textPaint ); // α

		// Each side highlight redraws the segment with accentPaint and adds a short tick at each
		// end.
		if (variable == QuadrilateralProperty.Diagonal1) {
			canvas.drawLine( cornerVertex.x, cornerVertex.y, rightVertex.x, rightVertex.y, accentPaint );
			canvas.drawLine( cornerVertex.x - 4, cornerVertex.y - 5, cornerVertex.x + 4, cornerVertex.y + 5, accentPaint );
			canvas.drawLine( rightVertex.x - 4, rightVertex.y - 5, rightVertex.x + 4, rightVertex.y + 5, accentPaint );
		}
		if (variable == QuadrilateralProperty.Diagonal2) {
			canvas.drawLine( leftVertex.x, leftVertex.y, tipVertex.x, tipVertex.y, accentPaint );
			canvas.drawLine( leftVertex.x - 5, leftVertex.y + 4, leftVertex.x + 5, leftVertex.y - 4, accentPaint );
			canvas.drawLine( tipVertex.x - 5, tipVertex.y + 4, tipVertex.x + 5, tipVertex.y - 4, accentPaint );
		}
		if (variable == QuadrilateralProperty.Height) {
			canvas.drawLine( leftVertex.x, leftVertex.y, leftVertex.x, cornerVertex.y, accentPaint );
			canvas.drawLine( leftVertex.x - 5, leftVertex.y, leftVertex.x + 5, leftVertex.y, accentPaint );
			canvas.drawLine( leftVertex.x - 5, cornerVertex.y, leftVertex.x + 5, cornerVertex.y, accentPaint );
		}
		if (variable == QuadrilateralProperty.SideA) {
			canvas.drawLine( cornerVertex.x, cornerVertex.y, tipVertex.x, tipVertex.y, accentPaint );
			canvas.drawLine( cornerVertex.x, cornerVertex.y - 5, cornerVertex.x, cornerVertex.y + 5, accentPaint );
			canvas.drawLine( tipVertex.x, tipVertex.y - 5, tipVertex.x, tipVertex.y + 5, accentPaint );
		}
		if (variable == QuadrilateralProperty.SideC) {
			canvas.drawLine( cornerVertex.x, cornerVertex.y, leftVertex.x, leftVertex.y, accentPaint );
			canvas.drawLine( cornerVertex.x - 5, cornerVertex.y - 1, cornerVertex.x + 5, cornerVertex.y + 1, accentPaint );
			canvas.drawLine( leftVertex.x - 5, leftVertex.y - 1, leftVertex.x + 5, leftVertex.y + 1, accentPaint );
		}
		if (variable == QuadrilateralProperty.SideB) {
			canvas.drawLine( leftVertex.x, leftVertex.y, rightVertex.x, leftVertex.y, accentPaint );
			canvas.drawLine( leftVertex.x, leftVertex.y - 5, leftVertex.x, leftVertex.y + 5, accentPaint );
			canvas.drawLine( rightVertex.x, leftVertex.y - 5, rightVertex.x, leftVertex.y + 5, accentPaint );
		}

		// Both legs carry the label "c", so SideC focus highlights the right leg too.
		if (variable == QuadrilateralProperty.SideC) {
			canvas.drawLine( rightVertex.x, rightVertex.y, tipVertex.x, tipVertex.y, accentPaint );
			canvas.drawLine( rightVertex.x - 5, rightVertex.y + 1, rightVertex.x + 5, rightVertex.y - 1, accentPaint );
			canvas.drawLine( tipVertex.x - 5, tipVertex.y + 1, tipVertex.x + 5, tipVertex.y - 1, accentPaint );
		}
		// Perimeter and Area both outline the full trapezoid.
		if (variable == QuadrilateralProperty.Perimeter || variable == QuadrilateralProperty.Area) canvas.drawPath( path, accentPaint );

		// SegmentX highlights both bottom overhangs, each labelled "x".
		if (variable == QuadrilateralProperty.SegmentX) {
			canvas.drawPath( sxLeft, accentPaint );
			canvas.drawLine( cornerVertex.x, cornerVertex.y - 5, cornerVertex.x, cornerVertex.y + 5, accentPaint );
			canvas.drawLine( leftVertex.x, cornerVertex.y - 5, leftVertex.x, cornerVertex.y + 5, accentPaint );
		}
		if (variable == QuadrilateralProperty.SegmentX) {
			canvas.drawPath( pathRight, accentPaint );
			canvas.drawLine( rightVertex.x, cornerVertex.y - 5, rightVertex.x, cornerVertex.y + 5, accentPaint );
			canvas.drawLine( tipVertex.x, cornerVertex.y - 5, tipVertex.x, cornerVertex.y + 5, accentPaint );
		}
	}// drawTriangle

	@Override
	public void setFocusVariableType(int id) {
		// The id is an ordinal of QuadrilateralProperty; an id outside its range throws
		// ArrayIndexOutOfBoundsException.
		this.variable = ( QuadrilateralProperty.values() )[id];
		invalidate();
	}

}
