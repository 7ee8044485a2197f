package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import calc.expr.MathUtils;
import calc.expr.TrigFunction;
import app.triangle2.ExpressionProvider;
import app.triangle2.PyramidQuantity;

/**
 * Draws a pyramid diagram and highlights the quantity selected via setFocusVariableType.
 */
public class PyramidDiagramView
    extends BaseDiagramView {
    
    protected Paint strokePaint       = PaintFactory.createThinBorderPaint();      // border paint
    protected Paint fillPaint         = PaintFactory.createLargeMutedPaint();       // face fill
    protected Paint outlinePaint      = PaintFactory.createMediumBorderPaint();    // outline paint
    protected Paint dimensionPaint    = PaintFactory.createOutlineStrokePaint();             // dimension lines
    protected Paint labelPaint        = PaintFactory.createCenteredBodyPaint();         // measurement label text
    protected Paint highlightPaint    = PaintFactory.createLargeLabelPaint();       // highlight fill paint
    protected Paint linePaint         = PaintFactory.createDashedBorderPaint();      // internal dashed lines
    protected Paint anglePaint        = PaintFactory.createSmallDashPaint();
    

    /**
     * Field initializers run after super(ctx), so getContext() is already available here. The
     * arcRadius initializer below depends on this field being declared first.
     */
    final protected float density = getContext().getResources().getDisplayMetrics().density;
    private int gap = 6;
    
    protected Rect bounds             = new Rect();
    protected RectF arcBounds         = new RectF();          // rectangle for drawing angle arcs
    /**
     * 20dp expressed in pixels, for example 40px at density 2.
     */
    float arcRadius                   = 20*density;      // default radius for arc shape
    
    // depth offset of the projection in pixels
    int labelOffset;
    /**
     * These paths are created only in onSizeChanged, so drawFigure relies on a size change having
     * happened before the first draw.
     */
    Path baseOutline, innerLeftEdge, rightBaseEdge, rightFace, frontFace, innerBase;
    Path lateralHeight, baseEdge, baseDiagonal, lateralEdge, apexSegment, height;
    Path faceSlant, crossSection, crossSectionByEdges, leftLateralHeight;
    double baseAngle, apexAngleDeg;
    float angleAtLeftBase, angleAtRightBase, angleAtApexLeft, angleAtApexRight;
    Point apex;
    float baseWidth, heightPx, lateralEdgeLength, rightEdgeLength, leftEdgeLength,
      lateralHeightPx, baseEdgeLength;
    

    /**
     * This stays null until setFocusVariableType is called. Every comparison in drawFigure then
     * fails, so the plain figure and internal lines are drawn with no highlight.
     */
    private PyramidQuantity part;

    public PyramidDiagramView(Context ctx, ExpressionProvider provider) {
        super(ctx);
        // colors/paints already initialized above
    }

    /**
     * Draws the pyramid and highlights the selected quantity.
     */
    private void drawFigure(Canvas canvas) {

        // Draw front and right side faces or highlight area
        if(part == PyramidQuantity.Volume || part == PyramidQuantity.Area) {
            
            // Each filled highlight is followed by a stroke of the same path, so the outline stays
            // visible over the fill.
            canvas.drawPath(frontFace, highlightPaint);
            canvas.drawPath(frontFace, dimensionPaint);
            canvas.drawPath(rightFace, highlightPaint);
            canvas.drawPath(rightFace, dimensionPaint);
            
            // hidden edges
            canvas.drawPath(innerBase, anglePaint);
            // In this branch the hidden edges use anglePaint rather than linePaint, to stay
            // distinct from the highlighted faces.
            canvas.drawPath(innerLeftEdge, anglePaint);
        } 
        else {

            // Draw base, right side face and edges
            canvas.drawPath(baseOutline, this.fillPaint);
            canvas.drawPath(rightFace, this.fillPaint);
            canvas.drawPath(rightFace, strokePaint);
            canvas.drawPath(innerBase, linePaint );
            canvas.drawPath(rightBaseEdge, strokePaint  );
            canvas.drawPath(innerLeftEdge, linePaint);        
        }
        
        //////////
        // HIGHLIGHT PARTS
        
        // special case: faceArea
        if (part == PyramidQuantity.FaceArea) {
            // This runs after the faces and edges drawn above, so the highlighted front face
            // covers them. The hidden edges are then redrawn so they appear over it.
            canvas.drawPath(frontFace, highlightPaint);
            canvas.drawPath(frontFace, dimensionPaint);
            canvas.drawPath(innerBase, linePaint);
            canvas.drawPath(rightBaseEdge, strokePaint);
            canvas.drawPath(innerLeftEdge, linePaint);
        }
        else if (part != PyramidQuantity.Volume && part != PyramidQuantity.Area) {
            // Draw front face and right base edge
            canvas.drawPath(frontFace, this.fillPaint);
            canvas.drawPath(frontFace, strokePaint);
            canvas.drawPath(rightBaseEdge, strokePaint);
            
            // Cross-sections
            if(part == PyramidQuantity.AreaCrossSectionByEdges) {
                // Draw diagonal cross-section
                canvas.drawPath(crossSectionByEdges, highlightPaint);
                canvas.drawPath(crossSectionByEdges, dimensionPaint);
                canvas.drawPath(faceSlant, strokePaint);
            }
            else if(part == PyramidQuantity.AreaCrossSection) {
                // Draw cross-section through the lateral heights
                canvas.drawPath(crossSection, highlightPaint);
                canvas.drawPath(crossSection, dimensionPaint);
                canvas.drawPath(faceSlant, strokePaint);
           }
           
           // The hidden edges are redrawn after the front face fill, otherwise the fill would
           // cover them.
           canvas.drawPath(innerBase, linePaint);
           canvas.drawPath(innerLeftEdge, linePaint  );
        }
        
        // Highlight base area
        if(part == PyramidQuantity.BaseArea) {
            canvas.drawPath(baseOutline, highlightPaint);
            canvas.drawPath(innerBase, anglePaint);
            canvas.drawPath(rightBaseEdge, dimensionPaint);
            canvas.drawPath(baseEdge, dimensionPaint);
            canvas.drawPath(faceSlant, strokePaint);
        }
        
        // Highlight basePerimeter
        if(part == PyramidQuantity.BasePerimeter) {
            // highlight base edges (a around base)
            canvas.drawPath(rightBaseEdge, dimensionPaint);
            canvas.drawPath(innerBase, dimensionPaint);
            canvas.drawPath(baseEdge, dimensionPaint);
        }

        // Always draw the internal lines
        canvas.drawPath(height, linePaint);
        canvas.drawPath(baseDiagonal, linePaint);
        canvas.drawPath(lateralHeight, linePaint);
        canvas.drawPath(leftLateralHeight, linePaint);
        canvas.drawPath(apexSegment, linePaint);

        if (part == PyramidQuantity.SideLength) {
            canvas.drawPath(baseEdge, dimensionPaint);
        } else if (part == PyramidQuantity.Height) {
            canvas.drawPath(height, anglePaint);
        } else if (part == PyramidQuantity.BaseDiagonal) {
            canvas.drawPath(baseDiagonal, anglePaint);
        } else if (part == PyramidQuantity.LateralEdge) {
            canvas.drawPath(lateralEdge, dimensionPaint);
        } else if (part == PyramidQuantity.LateralHeight) {
            canvas.drawPath(lateralHeight, anglePaint);
        }
        
        // Label sides
        canvas.drawTextOnPath("a", baseEdge, 15*density, -5*density, labelPaint);
        canvas.drawTextOnPath("b", lateralEdge, 0f, -5*density, labelPaint);
        canvas.drawTextOnPath("H", height, 0f, -5*density, labelPaint);
        canvas.drawTextOnPath("d", baseDiagonal, -10*density, -5*density, labelPaint);
        canvas.drawTextOnPath("h\u2081", lateralHeight, 23*density, -5*density, labelPaint);

        // Prepare drawing angles at base and apex vertices
        arcBounds.set(
          bounds.right + labelOffset/2 - arcRadius, bounds.bottom - labelOffset/2 - arcRadius, 
          bounds.right + labelOffset/2 + arcRadius, bounds.bottom - labelOffset/2 + arcRadius
        );
        // The arc is centred on the midpoint of the right base edge, which is where the lateral
        // height meets the base. Start 180 points back toward the base centre.
        if(part == PyramidQuantity.AngleCrossSection) {
            // angle between the lateral height and the base
            canvas.drawArc(arcBounds, 180f, (float) baseAngle, true, anglePaint);
        }
        // angle at apex
        arcBounds.set(
          apex.x - arcRadius,
          bounds.top - labelOffset - arcRadius,
          apex.x + arcRadius,
          bounds.top - labelOffset + arcRadius
        );
        
        // The start is baseAngle and the sweep is apexAngleDeg, so both depend on baseAngle and a
        // change to either formula moves the arc.
        if (part == PyramidQuantity.AngleApex) {
            canvas.drawArc(
                arcBounds,
                (float) baseAngle,
                (float) apexAngleDeg,
                true,
                anglePaint
            );
        }
        // angle between base edge and lateral edge at left base
        if(part == PyramidQuantity.AngleBaseAndLateralEdges) {
            arcBounds.set(
                bounds.left - arcRadius,
                bounds.bottom - arcRadius,
                bounds.left + arcRadius,
                bounds.bottom + arcRadius
            );
            // Angles grow clockwise with y pointing down. Starting at -angleAtLeftBase and
            // sweeping back to 0 covers the wedge between the front face's left edge and the
            // horizontal base edge.
            canvas.drawArc(arcBounds, 0f - angleAtLeftBase, angleAtLeftBase, true, anglePaint);
        }
        if(part == PyramidQuantity.AngleLateralEdges) {
            // angle between two lateral edges at apex
            arcBounds.set(
                apex.x - arcRadius,
                bounds.top - labelOffset - arcRadius,
                apex.x + arcRadius,
                bounds.top - labelOffset + arcRadius
            );
            // Seen from the apex, the left base corner lies at 180 - angleAtLeftBase. Starting the
            // apex angle before that direction makes the arc end on the left edge.
            float a = (180f - angleAtLeftBase) - angleAtApexLeft;
            float b = angleAtApexLeft;
            canvas.drawArc(arcBounds, a, b, true, anglePaint);
        }
        // angle between the lateral edge and the base at the left base vertex
        if(part == PyramidQuantity.AngleLateralEdgeAndBase) {
            arcBounds.set(
                bounds.left - arcRadius,
                bounds.bottom - arcRadius,
                bounds.left + arcRadius,
                bounds.bottom + arcRadius
            );
            // Same start as the base-edge arc, but with the sweep taken from the angle between the
            // base diagonal and the left edge.
            canvas.drawArc(arcBounds, 0f - angleAtLeftBase, angleAtRightBase, true, anglePaint);

        }
        // angle between lateral edges going into opposite base vertices
        if(part == PyramidQuantity.AngleOppositeLateralEdges) {
            arcBounds.set(
                apex.x - arcRadius,
                bounds.top - labelOffset - arcRadius,
                apex.x + arcRadius,
                bounds.top - labelOffset + arcRadius
            );

            // The arc ends on the left edge direction, 180 - angleAtLeftBase, and spans the angle
            // toward the back-right edge.
            canvas.drawArc(arcBounds, 180f - angleAtLeftBase - angleAtApexRight, angleAtApexRight, true, anglePaint);

        }
    }

    @Override
    public void setFocusVariableType(int typeOrdinal) {
        // The ordinal indexes PyramidQuantity.values() directly, so callers must use the enum's
        // declaration order. An out-of-range value throws ArrayIndexOutOfBoundsException before
        // invalidate() runs.
        part = PyramidQuantity.values()[typeOrdinal];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base class draws first, so the figure is painted over whatever it renders.
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int dim = Math.min(viewWidth, viewHeight);

        // The depth offset is slightly larger on denser screens. At density 1.5 it is 35*1.5 =
        // 52px; at density 3 it is 40*3 = 120px.
        float fac = density < 2 ? 35f : 40f;
        labelOffset = (int) (fac * density);
        
        int rz = (int) (density * 15);

        int offx  = (viewWidth - dim) / 2;
        int offy = (viewHeight - dim) / 2;

        // The square of side dim is centred in the view. The top is pushed down by labelOffset
        // because the apex is drawn at bounds.top - labelOffset. The right is pulled in by
        // labelOffset because the back base corners are drawn labelOffset further right.
        bounds.set(inset+offx,inset+labelOffset+offy,dim - inset-labelOffset+offx, dim-inset+offy);
        // This is only a starting value; drawFigure resets arcBounds before every arc it draws.
        arcBounds.set( bounds.right-rz, bounds.bottom-rz, bounds.right+rz, bounds.bottom+rz);
        
        // base outline at the bottom edge using inner box bounds
        baseOutline = new Path();
        baseOutline.moveTo(bounds.left, bounds.bottom);
        baseOutline.lineTo(bounds.right, bounds.bottom);
        baseOutline.lineTo(bounds.right+labelOffset, bounds.bottom-labelOffset);
        baseOutline.lineTo(bounds.left+labelOffset, bounds.bottom-labelOffset);
        baseOutline.lineTo(bounds.left, bounds.bottom);

        innerBase = new Path();
        innerBase.moveTo(bounds.left, bounds.bottom);
        innerBase.lineTo(bounds.left+labelOffset, bounds.bottom-labelOffset);
        innerBase.lineTo(bounds.right+labelOffset, bounds.bottom-labelOffset);

        // right base edge
        rightBaseEdge = new Path();
        rightBaseEdge.moveTo(bounds.right, bounds.bottom);
        rightBaseEdge.lineTo(bounds.right+labelOffset, bounds.bottom-labelOffset);
        // compute base dimensions (inner pixels)
        baseWidth = bounds.right - bounds.left;

        // foot of the height at the base centre
        apex = new Point();
        // Centre of the base parallelogram: the front edge's midpoint shifted by half the depth
        // offset. With left=20, right=220 and labelOffset=60, x = 20 + 30 + 100 = 150.
        apex.x = bounds.left+labelOffset/2 + (bounds.right - bounds.left)/2;
        // The apex field holds the foot of the height on the base. The drawn apex is (apex.x,
        // bounds.top - labelOffset).
        apex.y = bounds.bottom - labelOffset/2;

        // height line along central axis
        height = new Path();
        height.moveTo(apex.x, apex.y);
        height.lineTo(apex.x, bounds.top-labelOffset);

        // segment from the base centre to the middle of the right base edge
        apexSegment = new Path();
        apexSegment.moveTo(apex.x, apex.y);
        apexSegment.lineTo(bounds.right + labelOffset / 2, bounds.bottom - labelOffset / 2);
        // height in pixels
        heightPx = apex.y - (bounds.top - labelOffset);

        // triangular faces
        frontFace = new Path();
        frontFace.moveTo(bounds.left, bounds.bottom);
        frontFace.lineTo(apex.x, bounds.top-labelOffset);
        frontFace.lineTo(bounds.right, bounds.bottom);
        frontFace.close();
        rightFace = new Path();
        rightFace.moveTo(bounds.right, bounds.bottom);
        rightFace.lineTo(apex.x, bounds.top-labelOffset);
        rightFace.lineTo(bounds.right + labelOffset, bounds.bottom - labelOffset);
        rightFace.close();

        // hidden lateral edge from the back-left corner to the apex
        innerLeftEdge = new Path();
        innerLeftEdge.moveTo(bounds.left + labelOffset, bounds.bottom - labelOffset);
        innerLeftEdge.lineTo(apex.x, bounds.top - labelOffset);

        // base edge (frontmost side) horizontal
        baseEdge = new Path();
        baseEdge.moveTo(bounds.left, bounds.bottom);
        baseEdge.lineTo(bounds.right, bounds.bottom);

        // base diagonal segment
        baseDiagonal = new Path();
        baseDiagonal.moveTo(bounds.left, bounds.bottom);
        baseDiagonal.lineTo(bounds.right + labelOffset, bounds.bottom - labelOffset);

        // lateral edge segment from the apex to the back-right base corner
        lateralEdge = new Path();
        lateralEdge.moveTo(apex.x, bounds.top-labelOffset);
        lateralEdge.lineTo(bounds.right + labelOffset, bounds.bottom - labelOffset);
        
        // lateral edge lengths
        // Front face (left vertex ->apex)
        leftEdgeLength = (float) Math.sqrt((apex.x-bounds.left) * (apex.x-bounds.left)  + (bounds.bottom-bounds.top+labelOffset) * (bounds.bottom-bounds.top+labelOffset));
        // Right face (right vertex -> apex)
        rightEdgeLength = (float) Math.sqrt((apex.x-bounds.right) * (apex.x-bounds.right)  + (bounds.bottom-bounds.top+labelOffset) * (bounds.bottom-bounds.top+labelOffset));
        // back-right lateral edge
        lateralEdgeLength = (float) Math.sqrt((apex.x-bounds.right-labelOffset) * (apex.x-bounds.right-labelOffset) + (bounds.bottom-labelOffset-bounds.top+labelOffset) * (bounds.bottom-labelOffset-bounds.top+labelOffset));

        // length of the base diagonal
        baseEdgeLength = (float) Math.sqrt((bounds.left-bounds.right-labelOffset) * (bounds.left-bounds.right-labelOffset) + (bounds.bottom-bounds.bottom+labelOffset) * (bounds.bottom-bounds.bottom+labelOffset));

        // front-right lateral edge
        faceSlant = new Path();
        faceSlant.moveTo(apex.x, bounds.top-labelOffset);
        faceSlant.lineTo(bounds.right, bounds.bottom);

        // lateral height of the right face
        lateralHeight = new Path();
        lateralHeight.moveTo(apex.x, bounds.top-labelOffset);
        lateralHeight.lineTo(bounds.right+labelOffset/2, bounds.bottom - labelOffset/2);
        lateralHeightPx = (float) Math.sqrt((bounds.right+labelOffset/2 - apex.x) * (bounds.right+labelOffset/2 - apex.x)
                               + (bounds.bottom - labelOffset/2 - (bounds.top - labelOffset)) * (bounds.bottom - labelOffset/2 - (bounds.top - labelOffset)));
                    
        // left lateral height
        leftLateralHeight = new Path();
        leftLateralHeight.moveTo(apex.x, bounds.top-labelOffset);
        leftLateralHeight.lineTo(bounds.left+labelOffset/2, bounds.bottom - labelOffset/2);
        
        // Diagonal cross-section
        crossSectionByEdges = new Path();
        crossSectionByEdges.moveTo(bounds.left, bounds.bottom);
        crossSectionByEdges.lineTo(bounds.right + labelOffset, bounds.bottom - labelOffset);
        crossSectionByEdges.lineTo(apex.x, bounds.top - labelOffset);
        crossSectionByEdges.close();
        // Cross-section through the apex and the midpoints of the left and right base edges
        crossSection = new Path();
        crossSection.moveTo(apex.x, bounds.top - labelOffset);
        crossSection.lineTo(bounds.right + labelOffset / 2, bounds.bottom - labelOffset / 2);
        crossSection.lineTo(bounds.left + labelOffset / 2, bounds.bottom - labelOffset / 2);
        crossSection.close();
        
        //////////////////////////
        // Angles

        // angle between the lateral height and the base
        baseAngle = MathUtils.inverseTrig(TrigFunction.Sin, heightPx/lateralHeightPx);

        // apex angle between the two lateral heights
        apexAngleDeg = 2 * (90.0 - baseAngle);

        // left base vertex angle between the base edge and the left lateral edge.
        angleAtLeftBase = (float) Math.toDegrees(
          Math.acos(
            ((baseWidth * baseWidth) + (leftEdgeLength * leftEdgeLength) - (rightEdgeLength * rightEdgeLength)) /
             (2 * baseWidth * leftEdgeLength  )
          )
        );

        // apex angle between the two lateral edges (use their lengths)
        angleAtApexLeft = (float) Math.toDegrees(
          Math.acos(
            ((rightEdgeLength * rightEdgeLength) + (leftEdgeLength * leftEdgeLength) - (baseWidth * baseWidth)) /
            (2 * leftEdgeLength * rightEdgeLength)
          ) 
        );

        // left base vertex angle between the base diagonal and the left lateral edge
        angleAtRightBase = (float) Math.toDegrees(
          Math.acos(
            ((baseEdgeLength * baseEdgeLength) + (leftEdgeLength * leftEdgeLength) - (lateralEdgeLength * lateralEdgeLength)) /
            (2 * baseEdgeLength * leftEdgeLength)
          )
        );

        // apex angle between the left and back-right lateral edges
        angleAtApexRight = (float) Math.toDegrees(
            Math.acos(
            ((lateralEdgeLength * lateralEdgeLength) + (leftEdgeLength * leftEdgeLength) - (baseEdgeLength * baseEdgeLength)) /
            (2 * leftEdgeLength * lateralEdgeLength)
          ) 
        );
    }
}
