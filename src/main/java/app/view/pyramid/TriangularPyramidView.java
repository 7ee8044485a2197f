/*
 * Draws a triangular pyramid on an Android canvas and marks the part that matches the selected
 * quantity. The constructor fixes the drawing variant from the exercise number and decides which
 * labels to show. onSizeChanged turns the view size into a square box, builds every path from four
 * vertices, a front-edge midpoint and the base centroid, and measures lengths and angles with the
 * law of cosines. setFocusVariableType stores the selected SolidProperty and requests a redraw,
 * and onDraw paints through drawFigure. onSizeChanged must have run before drawing, since every
 * path and apexPoint stay null until then.
 */
package app.view.pyramid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import calc.expr.MathUtils;
import calc.expr.TrigFunction;
import app.diagram.GeometryUtil;
import app.diagram.ThemedDiagramView;
import app.geometry.theorem.Exercise;
import app.triangle2.SolidProperty;
import app.triangle2.SolutionMethod;
import app.triangle2.TriangleProperty;

public class TriangularPyramidView extends ThemedDiagramView {

	// helpers
	protected final float density = getContext().getResources().getDisplayMetrics().density;
	private int defaultStrokeWidth = 6;

	// type of solid
	private final SolutionMethod shapeType;

	// what variable user selects
	private SolidProperty viewMode;
	
	// which labels of the diagram are shown
	private final boolean showSideA;
	private final boolean showHeightA;
	private final boolean showSideB;
	private final boolean showSideC;
	private final boolean showAlpha;
	private final boolean showBeta;
	private final boolean showBaseHeightTwoThirds;
	private final boolean showBaseHeightOneThird;
	
	// calculated
	protected Rect boundingBox;
	/**
	 * Shared rectangle for every angle arc; each arc sets it around its own vertex before drawing,
	 * so no arc depends on an earlier value.
	 */
	protected RectF arcBoundingBox;
	
	// points, lines and figures
	Path basePerimeterPath;
	Path baseFace;
	Path heightPath;
	Path halfHeightPath;
	Path baseHeightPath;
	Path crossSectionPath;
	Path diagonalPath;
	Path baseHeightOneThirdPath;
	Path baseHeightTwoThirdsPath;
	Path sidePath;
	/**
	 * Pixel distances between vertices: sideLength is top vertex to back-right corner,
	 * lateralEdgeLength front-edge midpoint to back-right corner, lateralHeightLength front-edge
	 * midpoint to top vertex, baseDiagonal top vertex to front corner.
	 */
	float sideLength;
	float lateralEdgeLength;
	float lateralHeightLength;
	float baseDiagonal;

	/**
	 * Length of the right base edge, sqrt(1 + 2.25)·edgeOffset; for edgeOffset 40 it is about
	 * 72.1.
	 */
	float baseOffset;
	/**
	 * Angles in degrees, used as drawArc start angles or sweeps.
	 */
	float angleLateralEdgeAndBase;
	float angleLateralHeightAndBase;
	float heightAngle;
	float apexAngle;
	float angleBaseAndLateralEdges;
	float baseAngle;
	float angleLateralEdges;
	float lateralEdgesTangent;
	float arcRadius;
	/**
	 * 40 dp in whole pixels; it moves vertices away from the box corners, and integer halving
	 * truncates, e.g. 105/2 = 52.
	 */
	int edgeOffset;

	// local
	Path outline;
	/**
	 * Holds the midpoint of the front base edge; it is the centre of the angle arc drawn at that
	 * point.
	 */
	private Point apexPoint;
	private Path faceHalfPath;
	private Path heightLinePath;
	private Path sideAPath;
	private Path crossSectionOneThirdPath;
	private Path crossSectionTwoThirdsPath;

	public TriangularPyramidView(Context context, Exercise exercise) {
		super(context, exercise);
		// The exercise number must be a valid SolutionMethod ordinal, otherwise values()[...]
		// throws ArrayIndexOutOfBoundsException.
		this.shapeType = SolutionMethod.values()[exercise.getNumber().intValue()];
		// Only the face variant reads TriangleProperty ordinals; every other variant maps the
		// flags from SolidProperty and never shows side a.
		if (shapeType == SolutionMethod.TriangularPyramidFaceIsoscelesHalfTriangle) {
			this.showSideA = exercise.containsValue(TriangleProperty.SideA.ordinal());
			this.showHeightA = exercise.containsValue(TriangleProperty.HeightA.ordinal());
			this.showSideB = exercise.containsValue(TriangleProperty.SideB.ordinal());
			this.showSideC = exercise.containsValue(TriangleProperty.SideC.ordinal());
			this.showAlpha = exercise.containsValue(TriangleProperty.Alpha.ordinal());
			this.showBeta = exercise.containsValue(TriangleProperty.Beta.ordinal());
			this.showBaseHeightOneThird = false;
			this.showBaseHeightTwoThirds = false;
		} else {
			this.showSideA = false;
			this.showBaseHeightTwoThirds = exercise.containsValue(SolidProperty.BaseHeightTwoThirds.ordinal());
			this.showBaseHeightOneThird = exercise.containsValue(SolidProperty.BaseHeightOneThird.ordinal());
			this.showSideB = exercise.containsValue(SolidProperty.LateralEdge.ordinal());
			this.showHeightA = exercise.containsValue(SolidProperty.Height.ordinal());
			this.showSideC = exercise.containsValue(SolidProperty.LateralHeight.ordinal());
			this.showAlpha = exercise.containsValue(SolidProperty.AngleLateralEdgeAndBase.ordinal());
			this.showBeta = exercise.containsValue(SolidProperty.AngleLateralHeightAndBase.ordinal());
		}
		this.boundingBox = new Rect();
		this.arcBoundingBox = new RectF();
		// Radius of every angle arc, 20 dp.
		arcRadius = 20 * density;
	}

	/**
	 * Paints in a fixed order so later strokes cover earlier ones: mode-dependent base and edges,
	 * viewMode highlights, angle arcs, then the variant's extra triangle with labels. The three
	 * variant blocks repaint the back base edge with backgroundPaint, so they override what the
	 * viewMode branches drew on that segment.
	 */
	private void drawFigure(Canvas canvas) {

		// Area and Volume fill the outline and base and mark the back edge with highlightPaint;
		// any other mode, null included, draws thin axis lines and paints the back edge with
		// backgroundPaint.
		if( viewMode == SolidProperty.Area || viewMode == SolidProperty.Volume) {
			canvas.drawPath(outline, strokePaint);
			canvas.drawPath(outline, borderPaint);
			canvas.drawPath(basePerimeterPath, strokePaint);
			canvas.drawPath( basePerimeterPath, borderPaint);
			// Front lateral edge, top vertex to front corner.
			canvas.drawLine(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset, boundingBox.right, boundingBox.bottom, borderPaint);
			// Back base edge, front-left corner to back-right corner.
			canvas.drawLine(boundingBox.left - edgeOffset/2, boundingBox.bottom - edgeOffset/2, boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f, highlightPaint);
		} else {
			canvas.drawPath(outline, axisPaint);
			canvas.drawPath( basePerimeterPath, axisPaint);
			canvas.drawLine(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset, boundingBox.right, boundingBox.bottom, axisPaint);
			canvas.drawLine(boundingBox.left - edgeOffset/2, boundingBox.bottom - edgeOffset/2, boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f, backgroundPaint);
		}
		
		// Cross-section through the top vertex, the front-edge midpoint and the back-right corner,
		// with the front lateral edge as a guide line.
		if( viewMode == SolidProperty.AreaCrossSection) {
			canvas.drawPath( crossSectionPath, strokePaint);
			canvas.drawPath( crossSectionPath, borderPaint);
			canvas.drawPath( diagonalPath, axisPaint);
		}

		if( viewMode == SolidProperty.BaseArea) {
			canvas.drawPath( basePerimeterPath, strokePaint);
			canvas.drawPath( basePerimeterPath, borderPaint);
			canvas.drawLine(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset, boundingBox.right, boundingBox.bottom, axisPaint);
			canvas.drawLine(boundingBox.left - edgeOffset/2, boundingBox.bottom - edgeOffset/2, boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f, highlightPaint);
		}

		// The open perimeter path covers the front and right edges; the extra line adds the back
		// edge to close the base.
		if( viewMode == SolidProperty.BasePerimeter) {
			canvas.drawPath( basePerimeterPath, borderPaint);
			canvas.drawLine(boundingBox.left - edgeOffset/2, boundingBox.bottom - edgeOffset/2, boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f, borderPaint);

		}
		// Front face: front-left corner, top vertex, front corner.
		if( viewMode == SolidProperty.FaceArea) {
			canvas.drawPath( baseFace, strokePaint);
			canvas.drawPath( baseFace, borderPaint);
			canvas.drawLine(boundingBox.left - edgeOffset/2, boundingBox.bottom - edgeOffset/2, boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f, backgroundPaint);
		}

		// The height runs from the top vertex to the base centroid. The cross-section variants get
		// no background stroke here because that segment is a side of the triangle they draw
		// later.
		if( viewMode == SolidProperty.Height) {
			canvas.drawPath( heightPath, highlightPaint);
		} else if( shapeType == SolutionMethod.TriangularPyramidCrossSectionOneThirdsRightTriangle 
				|| shapeType == SolutionMethod.TriangularPyramidCrossSectionTwoThirdsRightTriangle ) {
			// skip
		} else {
			canvas.drawPath( heightPath, backgroundPaint);
		}

		// Base median from the front-edge midpoint to the back-right corner, with the same skip
		// rule as the height.
		if( viewMode == SolidProperty.BaseHeight) {
			canvas.drawPath( baseHeightPath, highlightPaint);
		} else if( shapeType == SolutionMethod.TriangularPyramidCrossSectionOneThirdsRightTriangle 
				|| shapeType == SolutionMethod.TriangularPyramidCrossSectionTwoThirdsRightTriangle ) {
			// skip
		} else {
			canvas.drawPath( baseHeightPath, backgroundPaint);
		}
		
		// draw side length
		Path sideLine = new Path();
		sideLine.moveTo(boundingBox.left - edgeOffset/2, boundingBox.bottom - edgeOffset/2);
		sideLine.lineTo(boundingBox.right, boundingBox.bottom);
		// SideLength marks the front base edge.
		if( viewMode == SolidProperty.SideLength) {
			canvas.drawLine(boundingBox.left - edgeOffset/2, boundingBox.bottom - edgeOffset/2, boundingBox.right, boundingBox.bottom, borderPaint);
		}
		// LateralEdge marks the edge from the top vertex to the back-right corner.
		if( viewMode == SolidProperty.LateralEdge) {
			canvas.drawLine(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset, boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f, borderPaint);
		}

		// The centroid splits the base median: midpoint to centroid is one third (y), centroid to
		// back-right corner two thirds (x); the label sits 5 dp off the path.
		if( viewMode == SolidProperty.BaseHeightOneThird ) {
			canvas.drawPath( baseHeightOneThirdPath, borderPaint);
			
			canvas.drawTextOnPath( "y", baseHeightOneThirdPath, 0, -5*density, textPaint);
			
		} else if( viewMode == SolidProperty.BaseHeightTwoThirds ) {
			
			canvas.drawPath( baseHeightTwoThirdsPath, borderPaint);
			
			canvas.drawTextOnPath( "x", baseHeightTwoThirdsPath, 0, -5*density, textPaint);
		}

		// show angles
		sideLine.reset();
		// Each arc box is a square of side 2·arcRadius centred on the angle's vertex; drawArc
		// counts degrees clockwise from the positive x axis and runs from start to start + sweep.
		if( viewMode == SolidProperty.AngleLateralEdgeAndBase) {

			arcBoundingBox.set(boundingBox.right + edgeOffset - arcRadius, boundingBox.bottom - edgeOffset*1.5f - arcRadius, 
					boundingBox.right + edgeOffset + arcRadius, boundingBox.bottom - edgeOffset*1.5f + arcRadius);
			
			// 90 + apexAngle equals 180 − heightAngle, the direction from the back-right corner to
			// the front-edge midpoint; the sweep turns toward the top vertex.
			canvas.drawArc(arcBoundingBox, 90 + apexAngle, angleLateralEdgeAndBase, true, highlightPaint );

		} else if( viewMode == SolidProperty.AngleLateralHeightAndBase) {

			arcBoundingBox.set(apexPoint.x - arcRadius, apexPoint.y - arcRadius, 
					apexPoint.x + arcRadius, apexPoint.y + arcRadius);

			// The arc ends at −heightAngle, the direction from the midpoint up to the back-right
			// corner, so it spans the angle between that line and the line to the top vertex.
			canvas.drawArc(arcBoundingBox, -heightAngle-angleLateralHeightAndBase, angleLateralHeightAndBase, true, highlightPaint );

		} else if( viewMode == SolidProperty.AngleBaseAndLateralEdges) {

			arcBoundingBox.set(boundingBox.right + edgeOffset - arcRadius, boundingBox.bottom - edgeOffset*1.5f - arcRadius, 
					boundingBox.right + edgeOffset + arcRadius, boundingBox.bottom - edgeOffset*1.5f + arcRadius);
			
			// 90 + baseAngle is the direction from the back-right corner to the front corner,
			// about 123.7° if inverseTrig yields degrees; the sweep turns toward the top vertex.
			canvas.drawArc(arcBoundingBox, 90 + baseAngle, angleBaseAndLateralEdges, true, highlightPaint );

		} else if( viewMode == SolidProperty.AngleLateralEdges) {

			arcBoundingBox.set(boundingBox.left + edgeOffset*1.5f - arcRadius, boundingBox.top - edgeOffset - arcRadius, 
					boundingBox.left + edgeOffset*1.5f + arcRadius, boundingBox.top - edgeOffset + arcRadius);
			
			// Starts along the edge to the back-right corner and sweeps to the edge toward the
			// front corner.
			canvas.drawArc(arcBoundingBox, lateralEdgesTangent, angleLateralEdges, true, highlightPaint );

		}
		
		// draw additional triangle to show half of side length
		if( shapeType == SolutionMethod.TriangularPyramidFaceIsoscelesHalfTriangle ) {
			
			canvas.drawPath(faceHalfPath, fillPaint);
			canvas.drawPath(faceHalfPath, borderPaint);
			canvas.drawLine(boundingBox.left - edgeOffset/2, boundingBox.bottom - edgeOffset/2, boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f, backgroundPaint);
			
			canvas.drawPath( baseHeightPath, backgroundPaint);
			if( showSideB ) {
				canvas.drawTextOnPath( "b", sidePath, 0, -5*density, textPaint);
			}
			if( showHeightA ) {
				canvas.drawTextOnPath( "h₁", heightLinePath, 0, 12*density, textPaint);
			}
			if( showSideA ) {
				// Three glyphs at vertical offsets 12, 14 and 25 dp stack into the fraction a over
				// 2.
				canvas.drawTextOnPath( "a", sideAPath, PaintFactory.scaleInt(0), 12*density, textPaint);
				canvas.drawTextOnPath( "_", sideAPath, PaintFactory.scaleInt(0), 14*density, textPaint);
				canvas.drawTextOnPath( "2", sideAPath, PaintFactory.scaleInt(0), 25*density, textPaint);
			}

			// showBeta draws the right-face angle at the back-right corner, labelled γ.
			if( showBeta ) {
				arcBoundingBox.set(boundingBox.right + edgeOffset - arcRadius, boundingBox.bottom - edgeOffset*1.5f - arcRadius,
						boundingBox.right + edgeOffset + arcRadius, boundingBox.bottom - edgeOffset*1.5f + arcRadius);

				canvas.drawArc(arcBoundingBox, 90 + baseAngle, angleBaseAndLateralEdges, true, highlightPaint );

				canvas.drawText("γ", arcBoundingBox.centerX() - 10*density, arcBoundingBox.centerY() + 5*density, gridPaint);
			}

			if( showAlpha ) {
				arcBoundingBox.set(boundingBox.left + edgeOffset*1.5f - arcRadius, boundingBox.top - edgeOffset - arcRadius,
						boundingBox.left + edgeOffset*1.5f + arcRadius, boundingBox.top - edgeOffset + arcRadius);

				// Sweeps half the right face's angle at the top vertex plus one degree, starting
				// at the edge to the back-right corner; the three texts below stack into δ over 2.
				canvas.drawArc(arcBoundingBox, lateralEdgesTangent, 1 + angleLateralEdges/2, true, highlightPaint );

				canvas.drawText("δ", arcBoundingBox.right + PaintFactory.scaleInt(7), arcBoundingBox.bottom - PaintFactory.scaleInt(10), gridPaint);
				canvas.drawText("_", arcBoundingBox.right + PaintFactory.scaleInt(7), arcBoundingBox.bottom - PaintFactory.scaleInt(8), gridPaint);
				canvas.drawText("2", arcBoundingBox.right + PaintFactory.scaleInt(7), arcBoundingBox.bottom - PaintFactory.scaleInt(-3), gridPaint);
			}
			
		} 
		
		// cross section view
		if( shapeType == SolutionMethod.TriangularPyramidCrossSectionOneThirdsRightTriangle ) {
			
			canvas.drawPath( crossSectionOneThirdPath, fillPaint);
			canvas.drawPath( crossSectionOneThirdPath, highlightPaint);
			canvas.drawLine(boundingBox.left - edgeOffset/2, boundingBox.bottom - edgeOffset/2, boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f, backgroundPaint);
			
			canvas.drawPath( baseHeightTwoThirdsPath, backgroundPaint);
			if( showHeightA ) {
				canvas.drawTextOnPath( "H", heightPath, 0, -5*density, textPaint);
			}
			if( showSideC ) {
				canvas.drawTextOnPath( "h₁", halfHeightPath, 0, -5*density, textPaint);
			}
			if( showBaseHeightOneThird ) {
				canvas.drawTextOnPath( "y", baseHeightOneThirdPath, 0, 10*density, textPaint);
			}
			if( showBeta ) {
				arcBoundingBox.set(apexPoint.x - arcRadius, apexPoint.y - arcRadius, 
						apexPoint.x + arcRadius, apexPoint.y + arcRadius);

				canvas.drawArc(arcBoundingBox, -heightAngle-angleLateralHeightAndBase, angleLateralHeightAndBase, true, highlightPaint );
				canvas.drawText("β", arcBoundingBox.centerX() - 10*density, arcBoundingBox.centerY() + 10*density, gridPaint);
			}
			
		}  
		
		// Two-thirds variant: triangle of top vertex, centroid and back-right corner, labelled b
		// on the lateral edge, H on the height and x on the two-thirds segment.
		if( shapeType == SolutionMethod.TriangularPyramidCrossSectionTwoThirdsRightTriangle ) {
			
			canvas.drawPath( crossSectionTwoThirdsPath, fillPaint);
			canvas.drawPath( crossSectionTwoThirdsPath, highlightPaint);
			canvas.drawLine(boundingBox.left - edgeOffset/2, boundingBox.bottom - edgeOffset/2, boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f, backgroundPaint);
			
			canvas.drawPath( sidePath, borderPaint);
			canvas.drawPath( baseFace, axisPaint);
			
			canvas.drawPath( baseHeightOneThirdPath, backgroundPaint);
			if( showSideB ) {
				canvas.drawTextOnPath( "b", sidePath, 0, -5*density, textPaint);
			}
			if( showHeightA ) {
				canvas.drawTextOnPath( "H", heightPath, 0, 12*density, textPaint);
			}
			if( showBaseHeightTwoThirds ) {
				canvas.drawTextOnPath( "x", baseHeightTwoThirdsPath, 0, 10*density, textPaint);
			}
			if( showAlpha ) {
				arcBoundingBox.set(boundingBox.right + edgeOffset - arcRadius, boundingBox.bottom - edgeOffset*1.5f - arcRadius, 
						boundingBox.right + edgeOffset + arcRadius, boundingBox.bottom - edgeOffset*1.5f + arcRadius);
				
				canvas.drawArc(arcBoundingBox, 90 + apexAngle, angleLateralEdgeAndBase, true, highlightPaint );
				canvas.drawText("α", arcBoundingBox.centerX() - 10*density, arcBoundingBox.centerY(), gridPaint);
			}
			
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The base class draws first, so the figure lies on top of whatever it paints.
		super.onDraw(canvas);
		drawFigure(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Rebuilds all geometry from the current size. With viewWidth 480, viewHeight 400 and
		// density 1: dimension 400, edgeOffset 40, boundingBox (50, 50, 390, 390), top vertex
		// (110, 10), front-left corner (30, 370), front corner (390, 390), back-right corner (430,
		// 330).
		super.onSizeChanged(w, h, oldw, oldh);

		int viewWidth = getWidth();
		int viewHeight = getHeight() - PaintFactory.scaleInt(5);
		int dimension = Math.min(viewWidth, viewHeight);

		int borderOffset = (int)(10 * density);
		edgeOffset = (int)(40 * density);
		int sideDim = (int)(15 * density);

		// The square is inset by borderOffset on every side and by another edgeOffset at top and
		// right, leaving room for the top vertex raised edgeOffset above top and the back-right
		// corner pushed edgeOffset past right.
		boundingBox.set((viewWidth - dimension)/2 + borderOffset, (viewHeight - dimension)/2 + borderOffset + edgeOffset,
				(viewWidth - dimension)/2 + dimension - borderOffset - edgeOffset, (viewHeight - dimension)/2 + dimension - borderOffset);
		arcBoundingBox.set(boundingBox.right - sideDim, boundingBox.bottom - sideDim, boundingBox.right + sideDim, boundingBox.bottom + sideDim);
		
		// Open path over the front and right base edges; drawFigure adds the back edge separately
		// so its paint can change by mode.
		basePerimeterPath = new Path();
		basePerimeterPath.moveTo(boundingBox.left - edgeOffset/2, boundingBox.bottom - edgeOffset/2);
		basePerimeterPath.lineTo(boundingBox.right, boundingBox.bottom);
		basePerimeterPath.lineTo(boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f);
		
		// The two outer lateral edges: front-left corner, top vertex, back-right corner.
		outline = new Path();
		outline.moveTo(boundingBox.left - edgeOffset/2, boundingBox.bottom - edgeOffset/2);
		outline.lineTo(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset);
		outline.lineTo(boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f);
		
		baseFace = new Path();
		baseFace.moveTo(boundingBox.left - edgeOffset/2, boundingBox.bottom - edgeOffset/2);
		baseFace.lineTo(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset);
		baseFace.lineTo(boundingBox.right, boundingBox.bottom);
		baseFace.close();
		
		faceHalfPath = new Path();
		faceHalfPath.moveTo(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset);
		faceHalfPath.lineTo(boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset * 1.5f);
		// Midpoint of the right base edge; the int cast truncates the fractional y.
		Point midPoint = GeometryUtil.midpoint(new Point(boundingBox.right + edgeOffset, (int) (boundingBox.bottom - edgeOffset * 1.5f)),
				new Point(boundingBox.right, boundingBox.bottom));
		faceHalfPath.lineTo(midPoint.x, midPoint.y);
		faceHalfPath.close();
		
		heightLinePath = new Path();
		heightLinePath.moveTo(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset);
		heightLinePath.lineTo(midPoint.x, midPoint.y);

		sideAPath = new Path();
		sideAPath.moveTo(midPoint.x, midPoint.y);
		sideAPath.lineTo(boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset * 1.5f);

		apexPoint = new Point();
		// Midpoint of the front base edge; in the example x = 30 + 360/2 = 210 and y = 390 − 10 =
		// 380.
		apexPoint.set(boundingBox.left - edgeOffset/2 + (boundingBox.right - (boundingBox.left - edgeOffset/2))/2, 
				boundingBox.bottom - edgeOffset/4);

		Point onePoint = new Point();
		// One third of the way from that midpoint to the back-right corner, which is the base
		// centroid: in the example x = 210 + 220/3 = 283 and y = (int)(380 − 50/3) = 363, matching
		// (30+390+430)/3 ≈ 283.3 and (370+390+330)/3 ≈ 363.3.
		onePoint.set(apexPoint.x + (boundingBox.right + edgeOffset - apexPoint.x)/3, 
				(int) (apexPoint.y - (apexPoint.y - (boundingBox.bottom - edgeOffset*1.5f))/3));
		
		heightPath = new Path();
		heightPath.moveTo(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset);
		heightPath.lineTo(onePoint.x, onePoint.y);
		
		diagonalPath = new Path();
		diagonalPath.moveTo(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset);
		diagonalPath.lineTo(boundingBox.right, boundingBox.bottom);

		// x term is right − (left + 1.5·edgeOffset), y term is bottom − (top − edgeOffset): the
		// top vertex to front corner distance.
		baseDiagonal = (float) Math.sqrt((boundingBox.right - boundingBox.left - edgeOffset*1.5f)*(boundingBox.right - boundingBox.left - edgeOffset*1.5f) + (boundingBox.bottom - boundingBox.top + edgeOffset)*(boundingBox.bottom - boundingBox.top + edgeOffset));
		// bottom − bottom cancels, leaving the right base edge from offsets edgeOffset and
		// 1.5·edgeOffset.
		baseOffset =  (float) Math.sqrt((edgeOffset * edgeOffset) + (boundingBox.bottom - boundingBox.bottom + edgeOffset*1.5f)*(boundingBox.bottom - boundingBox.bottom + edgeOffset*1.5f));
		
		sidePath = new Path();
		sidePath.moveTo(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset);
		sidePath.lineTo(boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f);
		sideLength = (float) Math.sqrt((boundingBox.right + edgeOffset - boundingBox.left - edgeOffset*1.5f)*(boundingBox.right + edgeOffset - boundingBox.left - edgeOffset*1.5f) 
				+ (boundingBox.bottom-edgeOffset*1.5f - boundingBox.top + edgeOffset)*(boundingBox.bottom-edgeOffset*1.5f - boundingBox.top + edgeOffset));
		
		baseHeightOneThirdPath = new Path();
		baseHeightOneThirdPath.moveTo(apexPoint.x, apexPoint.y);
		baseHeightOneThirdPath.lineTo(onePoint.x, onePoint.y);
		
		baseHeightTwoThirdsPath = new Path();
		baseHeightTwoThirdsPath.moveTo(onePoint.x, onePoint.y);
		baseHeightTwoThirdsPath.lineTo(boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f);
		
		halfHeightPath = new Path();
		halfHeightPath.moveTo(apexPoint.x, apexPoint.y);
		halfHeightPath.lineTo(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset);
		
		crossSectionOneThirdPath = new Path();
		crossSectionOneThirdPath.moveTo(apexPoint.x, apexPoint.y);
		crossSectionOneThirdPath.lineTo(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset);
		crossSectionOneThirdPath.lineTo(onePoint.x, onePoint.y);
		crossSectionOneThirdPath.close();
		
		crossSectionTwoThirdsPath = new Path();
		crossSectionTwoThirdsPath.moveTo(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset);
		crossSectionTwoThirdsPath.lineTo(onePoint.x, onePoint.y);
		crossSectionTwoThirdsPath.lineTo(boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f);
		crossSectionTwoThirdsPath.close();
		
		lateralHeightLength = (float) Math.sqrt((boundingBox.left + edgeOffset*1.5f - apexPoint.x)*(boundingBox.left + edgeOffset*1.5f - apexPoint.x) + (boundingBox.top - edgeOffset - apexPoint.y)*(boundingBox.top - edgeOffset - apexPoint.y));

		baseHeightPath = new Path();
		baseHeightPath.moveTo(apexPoint.x, apexPoint.y);
		baseHeightPath.lineTo(boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f);
		lateralEdgeLength = (float) Math.sqrt((boundingBox.right + edgeOffset - apexPoint.x)*(boundingBox.right + edgeOffset - apexPoint.x) + (boundingBox.bottom - edgeOffset*1.5f - apexPoint.y)*(boundingBox.bottom - edgeOffset*1.5f - apexPoint.y));

		crossSectionPath = new Path();
		crossSectionPath.moveTo(apexPoint.x, apexPoint.y);
		crossSectionPath.lineTo(boundingBox.left + edgeOffset*1.5f, boundingBox.top - edgeOffset);
		crossSectionPath.lineTo(boundingBox.right + edgeOffset, boundingBox.bottom - edgeOffset*1.5f);
		crossSectionPath.close();
		
		// Law of cosines in the triangle midpoint, back-right corner, top vertex; the side
		// opposite the wanted angle is subtracted, so this is the angle at the back-right corner
		// and the next one the angle at the midpoint.
		angleLateralEdgeAndBase = (float) Math.toDegrees(
				Math.acos((lateralEdgeLength*lateralEdgeLength + sideLength*sideLength - lateralHeightLength*lateralHeightLength) / (2 * lateralEdgeLength*sideLength))); 
		angleLateralHeightAndBase = (float) Math.toDegrees(
				Math.acos((lateralEdgeLength*lateralEdgeLength + lateralHeightLength*lateralHeightLength - sideLength*sideLength) / (2 * lateralHeightLength * lateralEdgeLength)));
		// The ratio is the cotangent dx/dy of the line from the midpoint to the back-right corner,
		// so heightAngle is its rise above horizontal; in the example 220/50 = 4.4 gives about
		// 12.8°.
		heightAngle = (float) MathUtils.inverseTrig(TrigFunction.Ctg,(boundingBox.right + edgeOffset - apexPoint.x) / (apexPoint.y - boundingBox.bottom + edgeOffset * 1.5f));
		apexAngle = 90 - heightAngle;
		
		// Triangle top vertex, front corner, back-right corner: first the angle at the top vertex
		// (opposite the right base edge), then the angle at the back-right corner (opposite the
		// top-to-front edge).
		angleLateralEdges = (float) Math.toDegrees(Math.acos((baseDiagonal*baseDiagonal + sideLength*sideLength - baseOffset*baseOffset) / (2 * baseDiagonal*sideLength)));
		angleBaseAndLateralEdges = (float) Math.toDegrees(Math.acos((baseOffset*baseOffset + sideLength*sideLength - baseDiagonal*baseDiagonal) / (2 * baseOffset*sideLength)));
		// The ratio is 1.5 for any nonzero edgeOffset, so baseAngle is the same at every size: 90
		// − 56.3 ≈ 33.7 if inverseTrig yields degrees.
		baseAngle = 90 - (float) MathUtils.inverseTrig(TrigFunction.Tg,edgeOffset * 1.5f / edgeOffset);
		// Slope of the edge from the top vertex to the back-right corner, the start direction of
		// the arcs drawn at the top vertex.
		lateralEdgesTangent = (float) (MathUtils.inverseTrig(TrigFunction.Tg,(boundingBox.bottom - edgeOffset * 1.5f - boundingBox.top + edgeOffset)/(boundingBox.right + edgeOffset - boundingBox.left - edgeOffset * 1.5f)));

	}

	@Override
	public void setFocusVariableType(int number) {
		// number must be a valid SolidProperty ordinal; invalidate schedules onDraw so the new
		// mode is painted.
		viewMode = SolidProperty.values()[number];
		invalidate();
	}

}
