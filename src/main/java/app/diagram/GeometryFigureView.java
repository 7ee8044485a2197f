/*
 * Draws a truncated cone as a trapezoid with an elliptical base and top, then marks the selected
 * quantity by highlighting an edge, ellipse or angle, with the labels R, r, D, d, l, h and α.
 * onSizeChanged derives all geometry from the view size into bounds, the two offsets and the
 * cached Paths, and onDraw passes the canvas to drawFigure, which reads them, so a size pass must
 * happen before the first draw. setFocusVariableType stores the selected FrustumQuantity and
 * requests a redraw. Until it is called figureType is null, no highlight branch matches, and only
 * the plain figure with its default labels is drawn.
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
import app.triangle2.FrustumQuantity;

public class GeometryFigureView extends BaseDiagramView{

	protected Paint dimensionPaint = PaintFactory.createThinBorderPaint();
	protected Paint shadePaint = PaintFactory.createLargeMutedPaint();
	protected Paint guidePaint = PaintFactory.createMediumBorderPaint();
	protected Paint accentPaint = PaintFactory.createOutlineStrokePaint();

	protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
	protected Paint hatchPaint = PaintFactory.createLargeLabelPaint();
	protected Paint linePaint = PaintFactory.createDashedBorderPaint(); 
	protected Paint highlightPaint = PaintFactory.createHighlightPaint();
	
	/**
	 * outerPath, bottomPath, heightPath and midPath are built once per size change; scratchPath is
	 * allocated anew for each labelled segment on every draw.
	 */
	private Path outerPath, bottomPath, heightPath, scratchPath, midPath;
	
	/**
	 * offsetX is the distance from bounds.left to the vertical axis; offsetY is both how far the
	 * top edge sits below bounds.top and half the top edge's width.
	 */
	private float offsetX = 0, offsetY = 0;
	
    protected final float density = getContext().getResources().getDisplayMetrics().density;
	
	int viewHeight, viewWidth;
	
	float labelSize, pointRadius;
	
	float slantLarge,slantSmall;
	
	/**
	 * All three are in degrees, as drawArc and the 180 subtraction expect.
	 */
	float apexAngle, baseAngle, baseAngleSupplement;
	
	float lateralRatio, baseRatio;
	
	float heightValue;
	
	float baseWidth;

	private  FrustumQuantity figureType;
	
	protected Rect bounds;
	protected RectF largeOval, smallOval;
	PointF largeCenter, smallCenter;

	public GeometryFigureView(Context c, ExpressionProvider app) {
		super(c);

		offsetX *= density;
		
		bounds = new Rect();
		
		largeOval = new RectF();
		smallOval = new RectF();
		
	}
	
	private void drawFigure(Canvas c) {
		
        c.drawPath(outerPath, shadePaint);

        // The base ellipse spans the full bounds width and is 40dp tall, centred on the bottom
        // edge; largeOval is later overwritten, so this set must come before the base is drawn.
        largeOval.set(bounds.left, bounds.bottom - 20*density, bounds.right, bounds.bottom + 20*density);

        c.drawOval(largeOval, shadePaint);
        c.drawOval(largeOval, dimensionPaint);

        // midPath strokes the two sides and the top edge but not the bottom, so the near half of
        // the base ellipse is not crossed by a straight line.
        c.drawPath(midPath, dimensionPaint);

        c.drawOval(smallOval, shadePaint);
        c.drawOval(smallOval, dimensionPaint);

        // Only one highlight branch can run; the solid-figure quantities (Area, Volume,
        // AreaLateral) fill and outline both ellipses and the side outline.
        if(figureType == FrustumQuantity.AreaCrossSection) {
	        c.drawPath(outerPath, hatchPaint);
	        c.drawPath(outerPath, accentPaint);
	        c.drawOval(largeOval, dimensionPaint);
	        c.drawOval(smallOval, dimensionPaint);

		}

		else if(figureType == FrustumQuantity.PerimeterBaseLarge) {
			c.drawOval(largeOval, accentPaint);
		}
		else if(figureType == FrustumQuantity.PerimeterBaseSmall) {
			c.drawOval(smallOval, accentPaint);
		}
		else if(figureType == FrustumQuantity.AreaBaseLarge) {
			c.drawOval(largeOval, hatchPaint);
			c.drawOval(largeOval, accentPaint);
		}
		else if(figureType == FrustumQuantity.AreaBaseSmall) {
			c.drawOval(smallOval, hatchPaint);
			c.drawOval(smallOval, accentPaint);
		}
		else if(figureType == FrustumQuantity.Area || figureType == FrustumQuantity.Volume
				|| figureType == FrustumQuantity.AreaLateral) {
			c.drawOval(largeOval, hatchPaint);
			c.drawPath(outerPath, hatchPaint);
	        c.drawOval(largeOval, accentPaint);
	        c.drawPath(midPath, accentPaint);

	        c.drawOval(smallOval, hatchPaint);
	        c.drawOval(smallOval, accentPaint);
		}

        
        c.drawPath(bottomPath, linePaint);

        
        // largeOval now becomes a square of side 2*pointRadius around the bottom-right corner,
        // used as the bounds of the angle wedge.
        largeOval.set(bounds.right - pointRadius, bounds.bottom - pointRadius,
        		bounds.right + pointRadius, bounds.bottom + pointRadius);
        
        // Android measures angles clockwise from the positive x axis, so starting at 180 and
        // sweeping apexAngle turns from the base line up towards the right side, marking the
        // interior angle at that corner.
        if(figureType == FrustumQuantity.AngleCrossSection) {
        	c.drawArc(largeOval, 180, apexAngle, true, highlightPaint);
        }
        else {
        	c.drawArc(largeOval, 180, apexAngle, true, linePaint);
        }
        
	        
        scratchPath = new Path();
        scratchPath.moveTo(bounds.left, bounds.bottom);
        // Since baseWidth equals right minus left, right - baseWidth/2 is the axis, so this
        // segment is the base radius.
        scratchPath.lineTo(bounds.right-baseWidth/2, bounds.bottom);
        
        largeOval.set(bounds.left + offsetX - pointRadius, bounds.top - pointRadius,
        		bounds.left + offsetX + pointRadius, bounds.top + pointRadius);

         c.drawPath(heightPath, linePaint);
        
        largeOval.set(bounds.left + offsetX - pointRadius/2, bounds.bottom - pointRadius/2,
        		bounds.left + offsetX + pointRadius/2, bounds.bottom + pointRadius/2);
        
        if(figureType == FrustumQuantity.RadiusLarge) {
            c.drawPath(scratchPath, accentPaint);
            // The tick marks are 10 raw pixels tall and are not scaled by density.
            c.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, accentPaint);
            c.drawLine(bounds.right-baseWidth/2, bounds.bottom - 5, bounds.right-baseWidth/2, 
            		bounds.bottom + 5, accentPaint);
        }
        // With DiameterLarge the full base is labelled D further down, so R is left out.
        if(figureType != FrustumQuantity.DiameterLarge){
        	c.drawTextOnPath("R", scratchPath, 0, -5*density, labelPaint);
        }
        
        scratchPath = new Path();
        scratchPath.moveTo(bounds.left, bounds.bottom);
        // The end point is the top-left corner of the trapezoid, so this segment is the left side
        // labelled l.
        scratchPath.lineTo(bounds.left + offsetX - offsetY,
        		bounds.top + offsetY);
        
        
        c.drawTextOnPath("l", scratchPath, 0, -5*density, labelPaint);
        if(figureType == FrustumQuantity.LateralHeight) {
            c.drawPath(scratchPath, accentPaint);
        }
        
        
        // heightPath runs upward, so the negative vertical offset places h beside the line rather
        // than over it.
        c.drawTextOnPath("h", heightPath, 0, -5*density, labelPaint);
        if(figureType == FrustumQuantity.Height) {
            c.drawPath(heightPath, highlightPaint);
            c.drawLine(bounds.left + offsetX - 5, bounds.top + offsetY, bounds.left + offsetX + 5,
            		bounds.top + offsetY, accentPaint);
            c.drawLine(bounds.left + offsetX - 5, bounds.bottom, bounds.left + offsetX + 5,
            		bounds.bottom, accentPaint);
        }
        
	        
        // α uses textPaint from the base view and is drawn just left of and above the bottom-right
        // corner, inside the wedge.
        c.drawText("\u03B1", bounds.right-labelSize/2, bounds.bottom - labelSize/8, textPaint);
        

		if(figureType == FrustumQuantity.DiameterLarge) {
			
			scratchPath = new Path();
			scratchPath.moveTo(bounds.left, bounds.bottom);
			scratchPath.lineTo(bounds.right, bounds.bottom);
			c.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, accentPaint);
			c.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, accentPaint);


			c.drawPath(scratchPath, highlightPaint);
			c.drawTextOnPath("D", scratchPath, 0, -5*density, labelPaint);    
		}
		
		if(figureType == FrustumQuantity.DiameterSmall) {
			
			scratchPath = new Path();
			// The top edge runs from axis minus offsetY to axis plus offsetY, so its length is
			// 2*offsetY.
			scratchPath.moveTo(bounds.left + offsetX - offsetY, bounds.top + offsetY);
			scratchPath.lineTo(bounds.left + offsetX + offsetY, bounds.top + offsetY);
			c.drawLine(bounds.left + offsetX - offsetY, bounds.top + offsetY - 5, bounds.left + offsetX - offsetY,
					bounds.top + offsetY + 5, accentPaint);
			c.drawLine(bounds.left + offsetX + offsetY, bounds.top + offsetY - 5,
					bounds.left + offsetX + offsetY, bounds.top + offsetY + 5, accentPaint);

			c.drawPath(scratchPath, highlightPaint);
			c.drawTextOnPath("d", scratchPath, 0, -5*density, labelPaint);
		}
		else if(figureType == FrustumQuantity.RadiusSmall) {
			
			scratchPath = new Path();
			scratchPath.moveTo(bounds.left + offsetX - offsetY, bounds.top + offsetY);
			// The highlighted half runs from the top-left corner to the axis; the right half is
			// then drawn in linePaint so the whole top edge stays visible.
			scratchPath.lineTo(bounds.left + offsetX, bounds.top + offsetY);
			c.drawPath(scratchPath, highlightPaint);
			c.drawTextOnPath("r", scratchPath, 0, -5*density, labelPaint);
			
			
			scratchPath = new Path();
			scratchPath.moveTo(bounds.left + offsetX, bounds.top + offsetY);
			scratchPath.lineTo(bounds.left + offsetX + offsetY, bounds.top + offsetY);
			c.drawPath(scratchPath, linePaint);
			
			c.drawLine(bounds.left + offsetX - offsetY, bounds.top + offsetY - 5,
					bounds.left + offsetX - offsetY, bounds.top + offsetY + 5, accentPaint);
	        c.drawLine(bounds.left + offsetX, bounds.top + offsetY - 5, 
	        		bounds.left + offsetX, bounds.top + offsetY + 5, accentPaint);
			
		}
		else {
			// With no top-edge quantity selected, the top diameter is still drawn, in linePaint.
			scratchPath = new Path();
			scratchPath.moveTo(bounds.left + offsetX - offsetY, bounds.top + offsetY);
			scratchPath.lineTo(bounds.left + offsetX + offsetY, bounds.top + offsetY);

	        c.drawPath(scratchPath, linePaint);
		}
		
        
        // scratchPath is allocated per segment, so it is cleared and dropped after each draw and
        // rebuilt next time.
        scratchPath.reset();
        scratchPath = null;
        
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawFigure(canvas);
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewWidth = getWidth();
		// A scaled 10-unit margin is kept free at the bottom of the view.
		viewHeight = getHeight() - PaintFactory.scaleInt(10);
		
		// The figure is fitted into the largest centred square so it keeps its proportions on any
		// aspect ratio.
		int size = Math.min(viewWidth, viewHeight);
		int border = inset*2;
		
		pointRadius = 30*density;
		int shift = PaintFactory.scaleInt(5);
		labelSize = 30*density;
		
		// The square is shrunk by twice the inset on each side, widened by shift horizontally and
		// lifted 15dp. Example at density 1 with a 400x310 view, inset 10, and scaleInt giving 10
		// and 5: viewHeight 300, size 300, bounds = (65, 5, 335, 265).
		bounds.set((viewWidth - size)/2 + border - shift, 
				(int)(((viewHeight - size)/2 + border - 15*density)),
				(viewWidth - size)/2 + size - border + shift, 
				(int)((viewHeight - size)/2 + size - border - 15*density)
				);
		
		largeOval.set(bounds.left - pointRadius/2, bounds.bottom - pointRadius/2, 
				bounds.left + pointRadius/2, bounds.bottom + pointRadius/2);
		
		
		baseWidth = bounds.right - bounds.left;
		
		offsetX = baseWidth/2;
		// bounds.height() is an int, so this divides as integers: for a height of 260 it gives 43,
		// not 43.33.
		offsetY = bounds.height()/6;
		
		heightValue = bounds.bottom - bounds.top;
		// Both slants run from a bottom corner to the point on the axis at bounds.top; because
		// offsetX is half of baseWidth, the two lengths come out equal. Example: sqrt(135^2 +
		// 260^2) ≈ 292.96.
		slantLarge = (float)Math.sqrt(offsetX*offsetX + 
				(bounds.bottom - bounds.top)*(bounds.bottom - bounds.top));
		slantSmall = (float)Math.sqrt((baseWidth - offsetX)*(baseWidth - offsetX) +
				(bounds.bottom - bounds.top)*(bounds.bottom - bounds.top));

		// In the example, inverse sine of 260/292.96 ≈ 0.8875 gives about 62.6 for both angles, so
		// baseAngleSupplement is about 54.8.
		apexAngle = (float)MathUtils.inverseTrig(TrigFunction.Sin,
				heightValue/slantSmall);
		baseAngle = (float)MathUtils.inverseTrig(TrigFunction.Sin,
				heightValue/slantLarge);

		baseAngleSupplement = 180.f - apexAngle - baseAngle;

		// baseWidth*heightValue/2*2 equals baseWidth*heightValue, twice the area of the triangle
		// on the base. Dividing by a side length gives the altitude onto that side: 70200/292.96 ≈
		// 239.6 in the example.
		float crossSectionWidth = baseWidth * heightValue / 2 * 2;

		lateralRatio = crossSectionWidth/slantLarge;
		baseRatio = crossSectionWidth/slantSmall;
		
		// By Pythagoras, this is the distance along the other side from the corner to the
		// altitude's foot. In the example, sqrt(292.96^2 - 239.6^2) ≈ 168.6, so x ≈ 124.4.
		float xminus = (float) ( Math.sqrt(slantLarge*slantLarge - baseRatio*baseRatio) );
		//find x
		float x = slantSmall - xminus;
		//find y
		double y = TriangleSolver.projectSide(Rational.fromFloat(x),
				Rational.fromFloat(apexAngle), TrigFunction.Sin).getValue();
		double dx = TriangleSolver.projectSide(Rational.fromFloat(x),
				Rational.fromFloat(apexAngle), TrigFunction.Cos).getValue();
		
		
		// The two projections of x are taken as horizontal and vertical offsets from the
		// bottom-right corner.
		largeCenter = new PointF((float)(bounds.right - dx), (float)(bounds.bottom - y));
		
		xminus = (float) ( Math.sqrt(slantSmall*slantSmall - lateralRatio*lateralRatio) );
		//find x
		x = slantLarge - xminus;
		//find y
		y = TriangleSolver.projectSide(Rational.fromFloat(x),
				Rational.fromFloat(baseAngle), TrigFunction.Sin).getValue();
		dx = TriangleSolver.projectSide(Rational.fromFloat(x),
				Rational.fromFloat(baseAngle), TrigFunction.Cos).getValue();

		
		smallCenter = new PointF((float)(bounds.left + dx), (float)(bounds.bottom - y));
		
		
		// The closed trapezoid goes top-left, top-right, bottom-right, bottom-left; it is filled
		// as the body and hatched for cross-section and surface quantities.
		outerPath = new Path();
        outerPath.moveTo(bounds.left + offsetX - offsetY, bounds.top + offsetY);
        outerPath.lineTo(bounds.left + offsetX + offsetY, bounds.top + offsetY);

        outerPath.lineTo(bounds.right, bounds.bottom);
        outerPath.lineTo(bounds.left, bounds.bottom);

        outerPath.close();
        
        midPath = new Path();
        midPath.moveTo(bounds.left, bounds.bottom);
        midPath.lineTo(bounds.left + offsetX - offsetY, bounds.top + offsetY);
        midPath.lineTo(bounds.left + offsetX + offsetY, bounds.top + offsetY);
        midPath.lineTo(bounds.right, bounds.bottom);

        bottomPath = new Path();
        bottomPath.moveTo(bounds.left, bounds.bottom);
        bottomPath.lineTo(bounds.right, bounds.bottom);
        
        // The height runs from the base centre up to the centre of the top edge, not to
        // bounds.top.
        heightPath = new Path();
        heightPath.moveTo(bounds.left + offsetX, bounds.bottom);
        heightPath.lineTo(bounds.left + offsetX, bounds.top + offsetY);
        
        // The top ellipse is as wide as the top edge (2*offsetY), 14dp tall, and centred on it.
        smallOval.set(bounds.left+offsetX-offsetY, bounds.top + offsetY - 7*density,
        		bounds.left + offsetX + offsetY, bounds.top + offsetY + 7*density);

	}

	@Override
	public void setFocusVariableType(int type) {
		// The type is an index into FrustumQuantity.values(); an out-of-range index throws before
		// invalidate is reached.
		figureType = FrustumQuantity.values()[type];
		invalidate();
		
	}

}
