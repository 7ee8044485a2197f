/*
 * Draws a ring between two concentric circles and highlights whichever quantity the selected
 * Dimension names: area, perimeter, outer or inner radius, width, or the area, perimeter or angle
 * of a 75-degree sector of the ring. onSizeChanged derives the centred square bounds, both radii
 * and the fixed sector paths from the view size. onDraw then paints them in layers chosen by mode,
 * which setFocusVariableType sets before asking for a redraw. The sector modes draw paths that
 * exist only after onSizeChanged has run at least once.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.triangle2.Dimension;
import app.triangle2.ExpressionProvider;

public class RadialDiagramView extends BaseDiagramView {
	
	// item styles
	protected Paint paintStroke = PaintFactory.createThinBorderPaint();
	protected Paint paintFill = PaintFactory.createLargeMutedPaint();
	protected Paint paintBackground = PaintFactory.createMediumBorderPaint();
	protected Paint paintHighlight = PaintFactory.createOutlineStrokePaint();
	protected Paint paintText = PaintFactory.createCenteredBodyPaint();
	protected Paint paintAccent = PaintFactory.createLargeLabelPaint();
	protected Paint paintDashed = PaintFactory.createDashedBorderPaint();
	protected Paint paintAlpha = PaintFactory.createRoundPaint();
	
	// current scaling factor
	protected final float density = getContext().getResources().getDisplayMetrics().density;

	// items sizing
	private int margin = 6;
	
	// item drawing objects
	protected Rect outerRect = new Rect();
	protected Rect innerRect = new Rect();
	protected RectF triangleBox = new RectF();
	protected Paint fillPaint;
	
	/**
	 * Stays null until setFocusVariableType is called; with null, only the plain-ring branch and
	 * the "R" label are drawn.
	 */
	private Dimension mode;

	/**
	 * The wedge from the centre over the outer arc from -75 to 0 degrees; Android measures angles
	 * clockwise from three o'clock, so this is the upper-right slice.
	 */
	private Path sectorPath;
	private Path outerArcPath;
	private RectF outerBounds;
	private Path innerArcPath;
	private RectF innerBounds;
	private Path innerSectorPath;
	private Path radiusPath;
	
	/**
	 * Half the width of a square rect, so it is the distance from the shared centre to the
	 * circle's edge.
	 */
	int outerRadius;
	int innerRadius;
	
	private Path alphaArcPath;
	private Path anglePath;
	/**
	 * Centre shared by both circles, used to place the angle arc and the alpha label.
	 */
	int centerX;
	int centerY;

	public RadialDiagramView(Context context, ExpressionProvider evaluator) {
		super(context);
		
		fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawDiagram(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		int width = getWidth();
		int height = getHeight();
		// Taking the smaller side keeps the diagram square and centred; a 400x300 view gives size
		// 300, a horizontal offset of 50 and a vertical offset of 0, before inset is taken off
		// each side.
		int size = Math.min(width, height);
		int highlightInset = PaintFactory.scaleInt(25);

		// inset is inherited from the base view
		outerRect.set(
				(width - size)/2 + inset, 
				(height - size)/2 + inset,
				(width - size)/2 + size - inset,
				(height - size)/2 + size - inset);
		
		// Shrinking by highlightInset on every side makes innerRadius equal outerRadius minus
		// highlightInset; if scaleInt(25) gives 25, a 280-wide outer rect gives radii 140 and 115.
		innerRect.set(
				outerRect.left + highlightInset, 
				outerRect.top + highlightInset,
				outerRect.right - highlightInset,
				outerRect.bottom - highlightInset);

		// Integer division, so an odd width drops half a pixel.
		outerRadius = (outerRect.right - outerRect.left)/2;
		innerRadius = (innerRect.right - innerRect.left)/2;

		outerBounds = new RectF(outerRect);
		sectorPath = new Path();
		// addArc starts a new contour at the arc start, so this moveTo only sets where the
		// following lineTo would begin if no arc were added; close then joins the centre back to
		// the arc start, drawing the wedge's second radius.
		sectorPath.moveTo(outerRect.left + outerRadius, outerRect.top + outerRadius);
		sectorPath.addArc(outerBounds, -75, 75);
		sectorPath.lineTo(outerRect.left + outerRadius, outerRect.top + outerRadius);
		sectorPath.close();
		
		outerArcPath = new Path();
		outerArcPath.addArc(outerBounds, -75, 75);

		innerBounds = new RectF(innerRect);
		innerArcPath = new Path();
		innerArcPath.addArc(innerBounds, -75, 75);
		
		innerSectorPath = new Path();
		innerSectorPath.moveTo(outerRect.left + outerRadius, outerRect.top + outerRadius);
		innerSectorPath.addArc(innerBounds, -75, 75);
		innerSectorPath.lineTo(outerRect.left + outerRadius, outerRect.top + outerRadius);
		innerSectorPath.close();
		
		// Horizontal inner radius along the wedge's 0-degree edge, drawn dashed in the sector
		// modes.
		radiusPath = new Path();
		radiusPath.moveTo(outerRect.left + outerRadius, outerRect.top + outerRadius);
		radiusPath.lineTo(innerRect.right, outerRect.top + outerRadius);
		
		centerX = outerRect.left + outerRadius;
		centerY = outerRect.top + outerRadius;
		int arcSize = PaintFactory.scaleInt(30);
		RectF alphaBounds = new RectF(
				centerX - arcSize, 
				centerY - arcSize, 
				centerX + arcSize, 
				centerY + arcSize);
		
		alphaArcPath = new Path();
		alphaArcPath.addArc(alphaBounds, -75, 75);
		
		// End of the wedge's -75-degree edge on the inner circle; y is subtracted because screen y
		// grows downward. With innerRadius 100, dx is about 25.9 and dy about 96.6.
		float dyInner = (float)(Math.sin(Math.toRadians(75)) * innerRadius);
		float dxInner = (float)(Math.cos(Math.toRadians(75)) * innerRadius);
		anglePath = new Path();
		anglePath.moveTo(outerRect.left + outerRadius, outerRect.top + outerRadius);
		anglePath.lineTo(outerRect.left + outerRadius + dxInner, outerRect.top + outerRadius - dyInner);
	}
	
	private void drawDiagram(Canvas canvas) {
		// Area fills the outer disc with the accent paint and covers the inner disc with the plain
		// fill, so only the ring stays coloured.
		if (mode != Dimension.Area) {
			canvas.drawCircle(outerRect.left + outerRadius, outerRect.top + outerRadius, outerRadius, paintFill);
			canvas.drawCircle(outerRect.left + outerRadius, outerRect.top + outerRadius, outerRadius, paintStroke);
			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, paintStroke);
			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, paintStroke);
		} else {
			canvas.drawCircle(outerRect.left + outerRadius, outerRect.top + outerRadius, outerRadius, paintAccent);
			canvas.drawCircle(outerRect.left + outerRadius, outerRect.top + outerRadius, outerRadius, paintHighlight);
			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, paintFill);
			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, paintHighlight);
		}

		// Perimeter strokes both circle outlines again in the highlight paint.
		if (mode == Dimension.Perimeter) {
			canvas.drawCircle(outerRect.left + outerRadius, outerRect.top + outerRadius, outerRadius, paintHighlight);
			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, paintHighlight);
		}
		
		// Rebuilt on every draw: a horizontal line from the centre to the right edge of the outer
		// circle.
		Path outerR = new Path();
		outerR.moveTo(outerRect.left + outerRadius, outerRect.top + outerRadius);
		outerR.lineTo(outerRect.right, outerRect.top + outerRadius);
		canvas.drawPath(outerR, paintStroke);
		// Runs straight up from the centre, so text drawn on it reads along the vertical line.
		Path innerR = new Path();
		innerR.moveTo(innerRect.left + innerRadius, innerRect.top + innerRadius);
		innerR.lineTo(innerRect.left + innerRadius, innerRect.top);
		canvas.drawPath(innerR, paintStroke);

		// The negative vertical offset lifts the label about 5 dp off the line, toward the left of
		// the upward path.
		canvas.drawTextOnPath("r", innerR, 0, -5 * density, paintText);

		if (mode == Dimension.RadiusLarge) {
			canvas.drawPath(outerR, paintHighlight);
			// End ticks are 5 raw pixels each way and are not scaled by density.
			canvas.drawLine(
					outerRect.left + outerRadius, outerRect.top + outerRadius - 5,
					outerRect.left + outerRadius, outerRect.top + outerRadius + 5, 
					paintHighlight);
			canvas.drawLine(
					outerRect.right, outerRect.top + outerRadius - 5, 
					outerRect.right, outerRect.top + outerRadius + 5, 
					paintHighlight);
		}

		if (mode == Dimension.Width) {
			Path widthR = new Path();
			// Starts where the horizontal meets the inner circle, so its length is outerRadius
			// minus innerRadius.
			widthR.moveTo(outerRect.left + outerRadius + innerRadius, outerRect.top + outerRadius);
			widthR.lineTo(outerRect.right, outerRect.top + outerRadius);
			canvas.drawPath(widthR, paintHighlight);
			canvas.drawLine(
					outerRect.left + outerRadius + innerRadius, outerRect.top + outerRadius - 5, 
					outerRect.left + outerRadius + innerRadius, outerRect.top + outerRadius + 5, 
					paintHighlight);
			canvas.drawLine(
					outerRect.right, outerRect.top + outerRadius - 5, 
					outerRect.right, outerRect.top + outerRadius + 5, 
					paintHighlight);
			
			canvas.drawTextOnPath("w", widthR, 0, -5 * density, paintText);
		} else {
			canvas.drawTextOnPath("R", outerR, -5 * density, -5 * density, paintText);
		}
		
		if (mode == Dimension.RadiusSmall) {
			canvas.drawPath(innerR, paintHighlight);
			canvas.drawLine(
					innerRect.left + innerRadius - 5, innerRect.top + innerRadius, 
					innerRect.left + innerRadius + 5, innerRect.top + innerRadius, 
					paintHighlight);
			canvas.drawLine(
					innerRect.left + innerRadius - 5, innerRect.top, 
					innerRect.left + innerRadius + 5, innerRect.top, 
					paintHighlight);
			
		}

		if (mode == Dimension.SegmentArea) {
			// The inner disc is drawn over the filled wedge, leaving only the ring part of the
			// sector coloured; the inner arc then marks its inner boundary.
			canvas.drawPath(sectorPath, paintAccent);
			canvas.drawPath(sectorPath, paintHighlight);
			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, paintFill);
			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, paintStroke);
			canvas.drawPath(innerArcPath, paintHighlight);
			
			canvas.drawPath(radiusPath, paintDashed);
			canvas.drawPath(anglePath, paintDashed);
		}

		if (mode == Dimension.SegmentPerimeter) {
			canvas.drawPath(sectorPath, paintHighlight);
			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, paintFill);
			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, paintStroke);
			canvas.drawPath(innerArcPath, paintHighlight);

			canvas.drawPath(radiusPath, paintDashed);
			canvas.drawPath(anglePath, paintDashed);
		}

		// The angle view outlines the wedge and marks its 75-degree opening with the small arc of
		// radius arcSize and an alpha label placed just right of and above the centre.
		if (mode == Dimension.SegmentAlpha) {
			canvas.drawPath(sectorPath, paintStroke);
			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, paintFill);
			canvas.drawCircle(innerRect.left + innerRadius, innerRect.top + innerRadius, innerRadius, paintStroke);
			canvas.drawPath(radiusPath, paintDashed);
			canvas.drawPath(anglePath, paintDashed);

			canvas.drawPath(alphaArcPath, paintAlpha);
			canvas.drawText("α", centerX + PaintFactory.scaleInt(13), centerY - PaintFactory.scaleInt(5), paintText);
		}
		
		// Both paths are created anew on each draw, so clearing them here affects only these local
		// objects.
		outerR.reset();
		innerR.reset();
	}

	@Override
	public void setFocusVariableType(int index) {
		// index is taken as a Dimension ordinal; a value outside the enum's range throws
		// ArrayIndexOutOfBoundsException, and invalidate schedules onDraw with the new mode.
		mode = Dimension.values()[index];
		invalidate();
	}
	
}
