/*
 * Draws a circle with an inscribed right isosceles triangle joining its centre, lowest point and
 * rightmost point, to show radius r, apothem a, half chord c/2 and half angle α/2. The constructor
 * records which labels the exercise contains, and onSizeChanged builds every path from a square
 * fitted to the view. onDraw paints from those paths and outlines the perimeter in the border
 * paint when that quantity is selected through setFocusVariableType.
 */
package app.ui.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.diagram.ThemedDiagramView;
import app.geometry.theorem.Exercise;
import app.triangle2.CircleQuantity;
import app.triangle2.TriangleProperty;

public class CircleView extends ThemedDiagramView {
	
	protected final float density = getContext().getResources().getDisplayMetrics().density;
	
    private int radius;
    private Path radiusPath;
    private Path diameterPath;
    private Path outlinePath;
    private Path slopePath;
    private Path sidePath;
    private Path baseSidePath;
	protected Rect bounds;
	protected RectF arcBounds;
	
    private int markerSize;
    private int margin = 6;
    
    private CircleQuantity mode;
    
    private final boolean showSideB;
    private final boolean showHeightA;
    private final boolean showSideA;
    private final boolean showAlpha;
    
    public CircleView(Context context, Exercise exercise) {
		super(context, exercise);
		showSideB = exercise.containsValue(TriangleProperty.SideB.ordinal());
		showHeightA = exercise.containsValue(TriangleProperty.HeightA.ordinal());
		showSideA = exercise.containsValue(TriangleProperty.SideA.ordinal());
		showAlpha = exercise.containsValue(TriangleProperty.Alpha.ordinal());
		bounds = new Rect();
		arcBounds = new RectF();
	}

	private void drawCircleDiagram(Canvas canvas) {
    	int coreRadius = radius / 2;
    	
        canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, axisPaint);
        
        // The outline is drawn a second time, in the border paint only when Perimeter is focused.
        if (mode == CircleQuantity.Perimeter) canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, borderPaint);
        else canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, axisPaint);
        
        canvas.drawPoint(bounds.left + radius, bounds.top + radius, axisPaint);
        canvas.drawPath(radiusPath, axisPaint);
        canvas.drawPath(outlinePath, axisPaint);
        // The half triangle between the centre, the chord midpoint and the rightmost point is
        // filled in gridPaint2 and then outlined.
        canvas.drawPath(sidePath, gridPaint2);
        canvas.drawPath(sidePath, borderPaint);
        // drawArc measures clockwise from 3 o'clock, and the apothem points 45 degrees below the
        // rightward radius, so a 0-to-45 wedge at the centre marks exactly the half angle; without
        // the label it is drawn in the axis paint.
        arcBounds.set(bounds.left + radius - markerSize, bounds.top + radius - markerSize,
        		bounds.left + radius + markerSize, bounds.top + radius + markerSize);
        if (showAlpha) {
            canvas.drawArc(arcBounds, 0, 45, true, borderPaint);        	
            // the label is drawn as a fraction: symbol, bar and 2
            canvas.drawText("α", bounds.left + radius + markerSize/3, bounds.top + radius + markerSize/2 - PaintFactory.scaleInt(28), gridPaint);
            canvas.drawText("_", bounds.left + radius + markerSize/3, bounds.top + radius + markerSize/2 - PaintFactory.scaleInt(26), gridPaint);
            canvas.drawText("2", bounds.left + radius + markerSize/3, bounds.top + radius + markerSize/2 - PaintFactory.scaleInt(14), gridPaint);
        }        
        else canvas.drawArc(arcBounds, 0, 45, true, axisPaint);
        
        Path path = new Path();
        path.moveTo(bounds.left + radius, bounds.bottom);
        path.lineTo(bounds.right, bounds.top + radius);
        
        // Labels are drawn along their paths with scaled offsets, and c/2 is stacked as symbol,
        // bar and 2 like the α/2 label.
        if (showSideB) canvas.drawTextOnPath("r", radiusPath, 0, density * -5, fillPaint);
        if (showHeightA) canvas.drawTextOnPath("a", slopePath, PaintFactory.scaleInt(5), PaintFactory.scaleInt(10), fillPaint);
        if (showSideA) {
            canvas.drawTextOnPath("c", baseSidePath, PaintFactory.scaleInt(15), PaintFactory.scaleInt(-16), fillPaint);
            canvas.drawTextOnPath("_", baseSidePath, PaintFactory.scaleInt(15), PaintFactory.scaleInt(-14), fillPaint);
            canvas.drawTextOnPath("2", baseSidePath, PaintFactory.scaleInt(15), PaintFactory.scaleInt(-3), fillPaint);
        }
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCircleDiagram(canvas);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {

		super.onSizeChanged(width, height, oldWidth, oldHeight);
		
        // Example: a 500 by 800 view with inset 20 gives dim 500 and bounds from 20,170 to
        // 480,630, so radius is 230 and the centre sits at 250,400.
        final int w = getWidth();
        final int h = getHeight();
        final int dim = Math.min(w, h);
        final int delta = inset;
        this.markerSize = (int) (20 * density);

        bounds.set((w - dim) / 2 + delta, (h - dim) / 2 + delta, (w - dim) / 2 + dim - delta, (h - dim) / 2 + dim - delta);
        // Integer division, so an odd bounds width drops the half pixel.
        radius = (bounds.right - bounds.left) / 2;
        
        radiusPath = new Path();
        radiusPath.moveTo(bounds.left + radius, bounds.top + radius);
        radiusPath.lineTo(bounds.right, bounds.top + radius);
        
        diameterPath = new Path();
        diameterPath.moveTo(bounds.left, bounds.top + radius);
        diameterPath.lineTo(bounds.right, bounds.top + radius);
        
        outlinePath = new Path();
        outlinePath.moveTo(bounds.left + radius, bounds.top + radius);
        outlinePath.lineTo(bounds.left + radius, bounds.bottom);
        outlinePath.lineTo(bounds.right, bounds.top + radius);
        outlinePath.close();
        
        // Ends at the chord's midpoint: with the example numbers, 480 - 115 and 630 - 115 give
        // 365,515, halfway between the lowest point 250,630 and the rightmost point 480,400, so
        // this segment is the apothem.
        slopePath = new Path();
        slopePath.moveTo(bounds.left + radius, bounds.top + radius);
        slopePath.lineTo(bounds.right - radius / 2, bounds.bottom - radius / 2);
        
        // The same midpoint, closed back to the centre through the rightmost point, forms the
        // shaded half triangle.
        sidePath = new Path();
        sidePath.moveTo(bounds.left + radius, bounds.top + radius);
        sidePath.lineTo(bounds.right - radius / 2, bounds.bottom - radius / 2);
        sidePath.lineTo(bounds.right, bounds.top + radius);
        sidePath.close();
        
        // The full chord from the lowest to the rightmost point, serving as the baseline for the
        // c/2 label.
        baseSidePath = new Path();
        baseSidePath.moveTo(bounds.left + radius, bounds.bottom);
        baseSidePath.lineTo(bounds.right, bounds.top + radius);
	}

	@Override
	public void setFocusVariableType(int mode) {
		// The int is a CircleQuantity ordinal, and one outside values() throws
		// ArrayIndexOutOfBoundsException; invalidate triggers the redraw.
		this.mode = CircleQuantity.values()[mode];
		invalidate();
	}
}
