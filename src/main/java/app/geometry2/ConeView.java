/*
 * Draws a cone as an isosceles triangle over an elliptical base. It highlights the quantity chosen
 * through setFocusVariableType and labels the sides and angles the exercise contains. The
 * constructor records which labels to show. onSizeChanged fixes the drawing square and builds the
 * triangle, slant and half-triangle paths and the derived angles, and onDraw paints everything
 * from that shared state. Drawing relies on onSizeChanged having run first, since the paths are
 * created only there, and mode stays null until a focus type is set, so no highlight branch
 * matches before that.
 */
package app.geometry2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TriangleSolver;
import calc.expr.TrigFunction;
import app.diagram.ThemedDiagramView;
import app.geometry.theorem.Exercise;
import app.triangle2.ConeProperty;
import app.triangle2.TriangleProperty;

public class ConeView extends ThemedDiagramView {
	
	float slantHeight;
	float chordA;
	float chordB;
	float height;
	float apexAngle;
	float slantLength;
	float baseAngle;
	float slantAngle;
	float baseWidth;
	float labelOffset;
	float markerSize;
	PointF pointA;
	PointF pointB;
	int viewWidth;
	int viewHeight;
	
	private Path trianglePath;
	private Path leftEdgePath;
	private Path rightEdgePath;
	/**
	 * Horizontal distance from the base's left end to the apex and the foot of the height; it
	 * becomes half the base width in onSizeChanged.
	 */
	private float halfWidth = 0;
	private final boolean showSideA;
	private final boolean showHeight;
	private final boolean showBeta;
	private final boolean showSideB;
    private final boolean showAlpha;
    
	private ConeProperty mode;
	protected final float density = getContext().getResources()
			.getDisplayMetrics().density;

	protected Rect bounds;
	protected RectF arcBounds;
	
	public ConeView(Context context, Exercise exercise) {
		super(context, exercise);
		halfWidth *= density;
		this.bounds = new Rect();
		this.arcBounds = new RectF();
		// Each flag records whether the exercise holds that triangle property; the draw pass uses
		// it to choose between a labelled, highlighted mark and one painted in the background
		// colour.
		showSideA = exercise.containsValue(TriangleProperty.SideA.ordinal());
		showHeight = exercise.containsValue(TriangleProperty.HeightA.ordinal());
		showSideB = exercise.containsValue(TriangleProperty.SideB.ordinal());
		showAlpha = exercise.containsValue(TriangleProperty.Alpha.ordinal());
		showBeta = exercise.containsValue(TriangleProperty.Beta.ordinal());
	}

	private void drawConeDiagram(Canvas canvas) {
		
		canvas.drawPath(rightEdgePath, gridPaint2);
		// The base ellipse spans the full base width and is 40 dp tall, centred on the base line.
		arcBounds.set(bounds.left, bounds.bottom - 20*density, bounds.right, bounds.bottom + 20*density);
		canvas.drawOval(arcBounds, axisPaint);
		canvas.drawPath(leftEdgePath, axisPaint);
		
		// At most one branch applies: cross-section fills and outlines the whole triangle, base
		// perimeter outlines just the ellipse, base area fills it, and total area, volume and
		// lateral area fill both and outline the ellipse and the slants.
		if (mode == ConeProperty.AreaCrossSection) {
			canvas.drawPath(trianglePath, strokePaint);
			canvas.drawPath(trianglePath, borderPaint);
			canvas.drawOval(arcBounds, axisPaint);
		}
		else if (mode == ConeProperty.PerimeterBase) {
			canvas.drawOval(arcBounds, borderPaint);
		}
		else if (mode == ConeProperty.AreaBase) {
			canvas.drawOval(arcBounds, strokePaint);
			canvas.drawOval(arcBounds, borderPaint);
		}
		else if (mode == ConeProperty.Area || mode == ConeProperty.Volume || mode == ConeProperty.AreaLateral) {
			canvas.drawOval(arcBounds, strokePaint);
			canvas.drawPath(trianglePath, strokePaint);
			canvas.drawOval(arcBounds, borderPaint);
			canvas.drawPath(leftEdgePath, borderPaint);
		}
		
		// Painting in the background colour from the left end to the base centre hides that
		// stretch of the base line, so only the radius half stays visible.
		Path path = new Path();
		path.moveTo(bounds.left, bounds.bottom);
		path.lineTo(bounds.right - halfWidth, bounds.bottom);
		canvas.drawPath(path, backgroundPaint);
		
        // drawArc measures clockwise from 3 o'clock, so a wedge at the bottom-right corner
        // starting at 180 and sweeping baseAngle turns from the base up toward the slant, marking
        // β.
        arcBounds.set(bounds.right - markerSize, bounds.bottom - markerSize,
        		bounds.right + markerSize, bounds.bottom + markerSize);
        if (showBeta) {
            canvas.drawArc(arcBounds, 180, baseAngle, true, highlightPaint);        	
            canvas.drawText("β", bounds.right - labelOffset / 3, bounds.bottom - labelOffset/6, gridPaint);
        }        
        else canvas.drawArc(arcBounds, 180, baseAngle, true, backgroundPaint);
        // Centred on the apex, 90 points straight down, so sweeping apexAngle/2 from 90 -
        // apexAngle/2 covers only the half angle between the right slant and the height, which
        // matches the α/2 label.
        arcBounds.set(bounds.left + halfWidth - markerSize, bounds.top - markerSize,
        		bounds.left + halfWidth + markerSize, bounds.top + markerSize);
        if (showAlpha) {
            canvas.drawArc(arcBounds, 90 - apexAngle/2, apexAngle / 2, false, highlightPaint);        	
            // the label is drawn as a fraction: symbol, bar and 2
            canvas.drawText("α", bounds.left + halfWidth + 10*density, bounds.top + labelOffset / 2 + 15*density, gridPaint);
            canvas.drawText("_", bounds.left + halfWidth + 10*density, bounds.top + labelOffset / 2 + 17*density, gridPaint);
            canvas.drawText("2", bounds.left + halfWidth + 10*density, bounds.top + labelOffset / 2 + 30*density, gridPaint);
        }        
        else canvas.drawArc(arcBounds, 90 - apexAngle/2, apexAngle / 2, false, backgroundPaint);
		
		Path heightPath = new Path();
		heightPath.moveTo(bounds.left + halfWidth, bounds.bottom);
		heightPath.lineTo(bounds.left + halfWidth, bounds.top);
		arcBounds.set(bounds.left + halfWidth - markerSize/2, bounds.bottom - markerSize/2,
				bounds.left + halfWidth + markerSize/2, bounds.bottom + markerSize/2);
		
		// The radius runs from the base centre to the right end; in Radius mode it is first drawn
		// in the border paint with 5-pixel ticks and then overdrawn in the highlight paint.
		path = new Path();
		path.moveTo(bounds.left + baseWidth/2, bounds.bottom);
		path.lineTo(bounds.right, bounds.bottom);
		if (mode == ConeProperty.Radius) {
			canvas.drawPath(path, borderPaint);
			canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, borderPaint);
			canvas.drawLine(bounds.right - baseWidth / 2, bounds.bottom - 5, 
					bounds.right - baseWidth / 2, bounds.bottom + 5, borderPaint);
		}
		canvas.drawPath(path, highlightPaint);
		if (showSideA) canvas.drawTextOnPath("r", path, 0, density * 10, fillPaint);
		// Right slant from the apex to the base corner, labelled l just above it.
		path = new Path();
		path.moveTo(bounds.left + halfWidth, bounds.top);
		path.lineTo(bounds.right, bounds.bottom);
        if (showSideB) canvas.drawTextOnPath("l", path, 0, density * -5, fillPaint);
        canvas.drawPath(path, borderPaint);
		
		canvas.drawPath(heightPath, highlightPaint);
        // heightPath runs from bottom to top, so the h label reads upward along the height.
        if (showHeight) canvas.drawTextOnPath("h", heightPath, density * -20, density * -5, fillPaint);
        if (mode == ConeProperty.Height) {
        	canvas.drawLine(bounds.left + halfWidth - 5, bounds.top, bounds.left + halfWidth + 5, bounds.top, borderPaint);
        	canvas.drawLine(bounds.left + halfWidth - 5, bounds.bottom, bounds.left + halfWidth + 5, bounds.bottom, borderPaint);
        }
        // Diameter mode replaces the path with the full base and ticks both ends.
        if (mode == ConeProperty.Diameter) {
    		path = new Path();
    		path.moveTo(bounds.left, bounds.bottom);
    		path.lineTo(bounds.right, bounds.bottom);
		    canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, borderPaint);
			canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, borderPaint);
			canvas.drawPath(path, highlightPaint);
			canvas.drawTextOnPath("d", path, 0, density * -5, fillPaint);
        }
		
		path.reset();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawConeDiagram(canvas);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		viewWidth = getWidth();
		// Removes PaintFactory.scaleInt(10) from the usable height so the drawing sits above a
		// bottom strip.
		viewHeight = getHeight() - PaintFactory.scaleInt(10);
		int dim = Math.min(viewWidth, viewHeight);
		int delta = inset * 3;
		this.markerSize = 25 * density;
		this.labelOffset = 40 * density;
		// A square of side dim centred in the view, shrunk by three insets per side, widened by a
		// scaled 5 on the left and right, and raised at the top by 10 dp.
		bounds.set((viewWidth - dim) / 2 + delta  - PaintFactory.scaleInt(5), (int) ((viewHeight - dim) / 2 + delta - 10 * density), 
				(viewWidth - dim) / 2 + dim - delta + PaintFactory.scaleInt(5), (viewHeight - dim) / 2 + dim - delta);
		arcBounds.set(bounds.left - markerSize/2, bounds.bottom - markerSize/2, bounds.left + markerSize/2, bounds.bottom + markerSize/2);
		
		baseWidth = bounds.right - bounds.left;
		halfWidth = (baseWidth) / 2;
		this.height = bounds.bottom - bounds.top;
		// Both slant lengths use the same half width, so they are equal: for a base of 300 and
		// height of 200 each is sqrt(150² + 200²) = 250, giving height/slant = 0.8 for both
		// inverse sines, and apexAngle is what remains of 180.
		slantLength = (float) Math.sqrt((halfWidth) * (halfWidth) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
		slantHeight = (float) Math.sqrt((baseWidth - halfWidth) * (baseWidth - halfWidth) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
		baseAngle = (float) MathUtils.inverseTrig(TrigFunction.Sin, this.height / slantHeight);
		slantAngle = (float) MathUtils.inverseTrig(TrigFunction.Sin, this.height / slantLength);
		apexAngle = 180 - baseAngle - slantAngle;
		// twice the cross-section area; divided by a side it gives the altitude onto that side
		float area = (float) (2 * (baseWidth * this.height / 2));
		// Each chord is the altitude from a base corner onto the opposite slant; with the numbers
		// above, 60000 / 250 = 240.
		chordA = area / slantLength;
		chordB = area / slantHeight;
		// Pythagoras on that altitude gives the apex-to-foot length, sqrt(250² - 240²) = 70, so
		// dist = 250 - 70 = 180 is the stretch from the right corner to the foot; TriangleSolver
		// turns it and baseAngle into the offsets subtracted from the bottom-right corner for
		// pointA.
		float slantBase = (float) Math.sqrt(slantLength * slantLength - chordB * chordB);
		float dist = slantHeight - slantBase;
		double offsetY = TriangleSolver.solve(Rational.fromFloat(dist), Rational.fromFloat(baseAngle), TrigFunction.Sin)
				.getValue();
		double offsetX = TriangleSolver.solve(Rational.fromFloat(dist), Rational.fromFloat(baseAngle), TrigFunction.Cos)
				.getValue();
		pointA = new PointF((float)(bounds.right - offsetX), (float) (bounds.bottom - offsetY));
		
		// The same steps mirrored: the altitude from the right corner onto the left slant gives
		// pointB, offset from the bottom-left corner using slantAngle.
		slantBase = (float) Math.sqrt(slantHeight * slantHeight - chordA * chordA);
		dist = slantLength - slantBase;
		offsetY = TriangleSolver.solve(Rational.fromFloat(dist), Rational.fromFloat(slantAngle), TrigFunction.Sin)
				.getValue();
		offsetX = TriangleSolver.solve(Rational.fromFloat(dist), Rational.fromFloat(slantAngle), TrigFunction.Cos)
				.getValue();
		pointB = new PointF((float)(bounds.left + offsetX), (float) (bounds.bottom - offsetY));
		// Closed triangle through apex, right corner and left corner, filled in the cross-section
		// and area modes.
		trianglePath = new Path();
		trianglePath.moveTo(bounds.left + halfWidth, bounds.top);
		trianglePath.lineTo(bounds.right, bounds.bottom);
		trianglePath.lineTo(bounds.left, bounds.bottom);
		trianglePath.close();

		// Open path over both slants, from the left corner to the apex to the right corner.
		leftEdgePath = new Path();
		leftEdgePath.moveTo(bounds.left, bounds.bottom);
		leftEdgePath.lineTo(bounds.left + halfWidth, bounds.top);
		leftEdgePath.lineTo(bounds.right, bounds.bottom);

		// Right half triangle from the height foot up to the apex and down to the right corner,
		// drawn first as the back layer.
		rightEdgePath = new Path();
		rightEdgePath.moveTo(bounds.left + halfWidth, bounds.bottom);
		rightEdgePath.lineTo(bounds.left + halfWidth, bounds.top);
		rightEdgePath.lineTo(bounds.right, bounds.bottom);
	}

	@Override
	public void setFocusVariableType(int mode) {
		// The int is a ConeProperty ordinal, and one outside values() throws
		// ArrayIndexOutOfBoundsException; invalidate schedules a redraw so the new highlight
		// shows.
		this.mode = ConeProperty.values()[mode];
		invalidate();
	}
}
