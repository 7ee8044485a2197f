/*
 * Draws a cone as its isosceles cross-section: a triangle with its apex above the middle of the
 * base, a flattened ellipse for the base, and the labels r, l, h, d, α and β. onSizeChanged fits
 * the drawing into a centred square and builds the outline and side paths together with the side
 * lengths and angles. onDraw then paints them through drawDiagram. setFocusVariableType picks a
 * ConeProperty by index and repaints, and drawDiagram overlays highlight and marker strokes on
 * whichever part matches it. The paths are created only in onSizeChanged, so a draw needs a size
 * change to have run first.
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
import app.triangle2.ConeProperty;
import app.triangle2.ExpressionProvider;

public class RightTriangleView extends BaseDiagramView {

    protected Paint guidePaint = PaintFactory.createGuidePaint();
    protected Paint fillPaint = PaintFactory.createFillPaint();
    protected Paint strokePaint = PaintFactory.createStrokePaint();
    protected Paint markerPaint = PaintFactory.createMarkerPaint();
	protected Paint labelPaint = PaintFactory.createLabelBasePaint();
	protected Paint symbolPaint = PaintFactory.createSymbolPaint();
	protected Paint highlightPaint = PaintFactory.createHighlightPaint();
	protected Paint linePaint = PaintFactory.createLinePaint();
	protected Paint anglePaint = PaintFactory.createAnglePaint();

    private float offsetX = 0;
    /**
     * Pixels per density-independent unit; the marker radius, label offsets and ellipse
     * half-height below are all multiplied by it.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    
    int viewWidth;
    int viewHeight;

    protected Rect bounds;
    protected RectF ovalBounds;
    
    // inner dimensions
	float height;
	float hypotenuse;
	float rightSide;
	float baseWidth;
	
	// inner angles
	float angleBase;
	float angleApex;
	float angleLeft;
	
	// altitudes onto the two slanted sides
	float segmentB;
	float segmentC;

	// angle arc radius
	float markerSize;
	
	// offset for the angle labels
	float labelSize;
	
	// cone outline and lateral sides
	private Path outlinePath; 
	private Path heightPath;
	PointF anglePointA;
	PointF anglePointB;
	

	public RightTriangleView(Context context, ExpressionProvider mExpressions) {
        super(context);

        // offsetX is still 0 here, so the product is 0; its working value, half the base width, is
        // set in onSizeChanged.
        offsetX = (float) offsetX * density;
        
        bounds = new Rect();
        ovalBounds = new RectF();
    }

	/**
	 * Paints in layers: fill and guide lines first, then the focus overlay, then the base, angle
	 * arcs, altitude and labels, so later strokes sit on top. ovalBounds is scratch space and is
	 * reset before each ellipse or arc.
	 */
	private void drawDiagram(Canvas c) {

        // cone outline
        c.drawPath(outlinePath, fillPaint);

        // A box 40 dp tall, centred on the base line and spanning the full base, makes the oval
        // read as the cone's circular base seen at a slant.
        ovalBounds.set(bounds.left, bounds.bottom - 20*density, bounds.right, bounds.bottom + 20*density);

        // base ellipse
        c.drawOval(ovalBounds, fillPaint);
        c.drawOval(ovalBounds, guidePaint);

        // lateral sides
        c.drawPath(heightPath, guidePaint);

        // Highlight fills go down before marker outlines so the outline stays visible. In the
        // cross-section case the ellipse guide is stroked again because the triangle fill has
        // covered its upper half.
        if(focusType == ConeProperty.AreaCrossSection){
            c.drawPath(outlinePath, highlightPaint);
            c.drawPath(outlinePath, markerPaint);
            c.drawOval(ovalBounds, guidePaint);
        } else if(focusType == ConeProperty.PerimeterBase) {
            c.drawOval(ovalBounds, markerPaint);
        } else if(focusType == ConeProperty.AreaBase){
            c.drawOval(ovalBounds, highlightPaint);
            c.drawOval(ovalBounds, markerPaint);
        } else if(focusType == ConeProperty.Area || focusType == ConeProperty.Volume || focusType == ConeProperty.AreaLateral)  {
            c.drawOval(ovalBounds, highlightPaint);
            c.drawPath(outlinePath, highlightPaint);
            c.drawOval(ovalBounds, markerPaint);
            c.drawPath(heightPath, markerPaint);
        }

        // base
        Path basePath = new Path();

        basePath.moveTo(bounds.left, bounds.bottom);
        basePath.lineTo(bounds.right, bounds.bottom);

        c.drawPath(basePath, linePaint);

        // base angle
        ovalBounds.set(bounds.right - markerSize, bounds.bottom - markerSize, bounds.right + markerSize, bounds.bottom + markerSize);
        // Android measures arc angles clockwise from the positive x axis. Starting at 180, which
        // points left from the right corner, and sweeping angleBase turns the wedge up from the
        // base toward the right side.
        if(focusType == ConeProperty.AngleCrossSection)
            c.drawArc(ovalBounds, 180, angleBase, true, anglePaint);
        else
            c.drawArc(ovalBounds, 180, angleBase, true, linePaint);

        // apex angle
        ovalBounds.set(bounds.left + offsetX - markerSize, bounds.top - markerSize, bounds.left + offsetX + markerSize, bounds.top + markerSize);
        // A start of angleBase points from the apex down toward the right corner. Sweeping
        // angleApex ends at 180 - angleLeft, the direction of the left corner, so the wedge fills
        // the apex angle.
        if(focusType == ConeProperty.AngleApex)
            c.drawArc(ovalBounds, angleBase, angleApex, true, anglePaint);
        else
            c.drawArc(ovalBounds, angleBase, angleApex, true, linePaint);

        // inner height lines
        Path mAltitudePath = new Path();

        // The altitude stands at offsetX, the base midpoint, because the apex sits directly above
        // it.
        mAltitudePath.moveTo(bounds.left + offsetX, bounds.bottom);
        mAltitudePath.lineTo(bounds.left + offsetX, bounds.top);

        c.drawPath(mAltitudePath, linePaint);
        
		// radius
		Path radiusPath = new Path();
		ovalBounds.set(bounds.left + offsetX - (markerSize/2), bounds.bottom - (markerSize/2), bounds.left + offsetX + (markerSize/2), bounds.bottom + (markerSize/2));

        radiusPath.moveTo(bounds.left, bounds.bottom);
        // bounds.right - baseWidth/2 is the base midpoint, so this path spans the left half of the
        // base, the radius. The ticks drawn below are ±5 raw pixels and are not scaled by density.
        radiusPath.lineTo(bounds.right - baseWidth/2, bounds.bottom);

		if(focusType == ConeProperty.Radius) {
			c.drawPath(radiusPath, markerPaint);
			c.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, markerPaint);
			c.drawLine(bounds.right - baseWidth/2, bounds.bottom - 5, bounds.right - baseWidth/2, bounds.bottom + 5, markerPaint);
		}
		
		// radius label
		if(focusType != ConeProperty.Diameter)
        	c.drawTextOnPath("r", radiusPath, 0, -5*density, labelPaint);
		
        // side slant
        Path slantPath = new Path();
        // Runs from the left corner to the apex, so the l label sits along that lateral side.
        slantPath.moveTo(bounds.left, bounds.bottom);
        slantPath.lineTo(bounds.left + offsetX, bounds.top);
        
        // side slant label
        c.drawTextOnPath("l", slantPath, 0, -5*density, labelPaint);
        
        // lateral Height focus
        if(focusType == ConeProperty.LateralHeight)
        	c.drawPath(slantPath, markerPaint);
        
        // height label
        c.drawTextOnPath("h", mAltitudePath, -20*density, -5*density, labelPaint);
        
        // inner height focus
        if(focusType == ConeProperty.Height) {
			// In Height focus the altitude is redrawn with anglePaint and capped by short
			// horizontal ticks at the apex and at the base.
			c.drawPath(mAltitudePath, anglePaint);
			c.drawLine(bounds.left + offsetX - 5, bounds.top, bounds.left + offsetX + 5, bounds.top, markerPaint);
			c.drawLine(bounds.left + offsetX - 5, bounds.bottom, bounds.left + offsetX + 5, bounds.bottom, markerPaint);
		}
        
        // apex angle label
        c.drawText("α", (bounds.left + offsetX) - 15, (bounds.top + labelSize) - 15, symbolPaint);
        
        // base angle label
		c.drawText("β", bounds.right - (labelSize)/2, bounds.bottom - (labelSize)/3, symbolPaint);
        
        // diameter
        if(focusType == ConeProperty.Diameter) {
			// In Diameter focus slantPath is replaced by a full-width base path. The r label was
			// skipped above, so d stands alone on the base.
			slantPath = new Path();
			slantPath.moveTo(bounds.left, bounds.bottom);
			slantPath.lineTo(bounds.right, bounds.bottom);
			c.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, markerPaint);
			c.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, markerPaint);
			c.drawPath(slantPath, anglePaint);
			c.drawTextOnPath("d", slantPath, 0, -5 * density, labelPaint);
		}
        
        // Clears only the path held here: the base path in Diameter focus, otherwise the slant
        // path.
        slantPath.reset();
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
        viewHeight = getHeight() - PaintFactory.scaleInt(10);

        // m is the side of the largest centred square. The base-class inset is tripled, the box is
        // widened by extPadding on each side, and its top is raised by 10 dp.
        int m = Math.min(viewWidth, viewHeight);
        int i = inset * 3;
        
        markerSize = density * 40;
        int extPadding = PaintFactory.scaleInt(5);
        labelSize = density*40;
        
        bounds.set((int) ((viewWidth-m)/2)+i-extPadding,
                (int) (((viewHeight-m)/2)+i-density*10),
                (int) ((viewWidth-m)/2)+m-i+extPadding,
                (int) (((viewHeight-m)/2)+m-i));
        			
        ovalBounds.set(bounds.left-markerSize/2, bounds.bottom-markerSize/2, bounds.left+markerSize/2, bounds.bottom+markerSize/2);
        
        baseWidth = bounds.right - bounds.left;
        // Halving the base puts the apex over the middle, so hypotenuse and rightSide come out
        // equal.
        offsetX = baseWidth / 2;

        height = (float) (bounds.bottom - bounds.top);
        // Example: a box 400 wide and 300 tall gives offsetX 200 and both slant sides sqrt(200² +
        // 300²) ≈ 360.6.
        hypotenuse = (float) Math.sqrt(offsetX*offsetX + (bounds.bottom-bounds.top) * (bounds.bottom-bounds.top));
        rightSide = (float) Math.sqrt((baseWidth - offsetX)*(baseWidth - offsetX) + (bounds.bottom-bounds.top) * (bounds.bottom-bounds.top));

        // Each base angle is the inverse sine of height over its slant side, treated as degrees
        // because angleApex is taken from 180. In the example asin(300/360.6) ≈ 56.3, which leaves
        // angleApex ≈ 67.4.
        angleLeft = (float) MathUtils.inverseTrig(TrigFunction.Sin, height / hypotenuse);
        angleBase = (float) MathUtils.inverseTrig(TrigFunction.Sin, height / rightSide);
        angleApex = 180 - angleBase - angleLeft;
        
        // altitude onto the hypotenuse
        segmentB = (2 * (baseWidth * height) / 2) / hypotenuse;
        
        // altitude onto the right side
        segmentC = (2 * (baseWidth * height) / 2) / rightSide;

        // segmentB and segmentC each divide baseWidth*height, twice the area, by a side, which
        // gives the altitude onto that side; in the example this is 400*300/360.6 ≈ 332.8. bpf is
        // the other leg of the right triangle formed by that altitude and hypotenuse (≈ 138.8),
        // and upj is the rest of rightSide (≈ 221.8).
        float bpf = (float) Math.sqrt(hypotenuse*hypotenuse - segmentC * segmentC);
        float upj = rightSide - bpf;
        // The Sin and Cos results become the vertical and horizontal offsets of anglePointA from
        // the right corner.
        double anglePointADeltaY = TriangleSolver.solve(Rational.fromFloat(upj), Rational.fromFloat(angleBase), TrigFunction.Sin).getValue();
        double anglePointADeltaX = TriangleSolver.solve(Rational.fromFloat(upj), Rational.fromFloat(angleBase), TrigFunction.Cos).getValue();
        anglePointA = new PointF((float) (bounds.right-anglePointADeltaX), (float)(bounds.bottom - anglePointADeltaY));
        
        float cpf = (float) Math.sqrt(rightSide*rightSide - segmentB * segmentB);
        float spt = hypotenuse - cpf;
        // The same construction from the left corner, using spt along the hypotenuse and
        // angleLeft, places anglePointB.
        double anglePointBDeltaY = TriangleSolver.solve(Rational.fromFloat(spt), Rational.fromFloat(angleLeft), TrigFunction.Sin).getValue();
        double anglePointBDeltaX = TriangleSolver.solve(Rational.fromFloat(spt), Rational.fromFloat(angleLeft), TrigFunction.Cos).getValue();
        anglePointB = new PointF((float)(bounds.left+anglePointBDeltaX), (float)(bounds.bottom - anglePointBDeltaY));

		outlinePath = new Path();
        // Closed as apex, right corner, left corner. heightPath below leaves the base open, so it
        // strokes only the two lateral sides.
        outlinePath.moveTo(bounds.left+offsetX, bounds.top);
        outlinePath.lineTo(bounds.right, bounds.bottom);
        outlinePath.lineTo(bounds.left, bounds.bottom);
        outlinePath.close();

		heightPath = new Path();
        heightPath.moveTo(bounds.left, bounds.bottom);
        heightPath.lineTo(bounds.left+offsetX, bounds.top);
        heightPath.lineTo(bounds.right, bounds.bottom);
	}

	/**
	 * Stays null until setFocusVariableType is first called; until then no overlay branch matches
	 * and only the plain drawing appears.
	 */
	private ConeProperty focusType;

    @Override
    public void setFocusVariableType(int state) {
        // state is used as an ordinal, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException before invalidate schedules a redraw.
        focusType = ConeProperty.values()[state];
        invalidate();
    }
}
