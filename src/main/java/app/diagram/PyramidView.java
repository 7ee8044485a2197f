/*
 * Draws a prism with five-sided top and bottom outlines and highlights the quantity picked by the
 * focus index: a side, the height, one of three diagonals, an area or volume, or an angle between
 * a diagonal and an edge. onSizeChanged does all the geometry once per size, building every
 * outline Path, the arc squares and the angles from the view size and screen density and storing
 * them in fields. onDraw lets the base class draw and then drawFigure only fills and strokes those
 * stored paths according to focusType. Drawing therefore needs onSizeChanged to have run first,
 * since the paths are null until then.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.triangle2.ExpressionProvider;
import app.triangle2.SolidQuantity;
import calc.expr.MathUtils;
import calc.expr.TrigFunction;

public class PyramidView extends BaseDiagramView
{
    /**
     * Paints by role as used below: areaPaint tints faces, focusPaint strokes the highlighted
     * part, arcPaint draws angle wedges and highlighted diagonals, and dimPaint draws hidden and
     * unfocused lines.
     */
    protected Paint linePaint = PaintFactory.createLinePaint();
    protected Paint fillPaint = PaintFactory.createFilledPaint();
    protected Paint accentPaint = PaintFactory.createAccentLinePaint();
    protected Paint focusPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint areaPaint = PaintFactory.createLargeLabelPaint();
    protected Paint dimPaint = PaintFactory.createDashedBorderPaint();
    protected Paint arcPaint = PaintFactory.createDimPaint();

    /**
     * Scales the depth step inset3, the arc squares and the label offsets.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    protected Rect bounds = new Rect();
    /**
     * Squares around the corners where angles are marked: the front face's bottom-right corner,
     * its top-left corner, and the point where the space and base diagonals meet.
     */
    protected RectF baseArcBounds = new RectF();
    protected RectF heightArcBounds = new RectF();
    protected RectF spaceArcBounds = new RectF();
    protected RectF spareBounds = new RectF();

    private int gapSize = 6;

    /**
     * Built by onSizeChanged and only read by drawFigure; heightLine is the same object as
     * rightFaceEdge.
     */
    Path spaceDiagonal;
    Path baseDiagonal;
    Path faceDiagonal;
    Path heightLine;
    Path sideLine;
    Path sideLineRight;

    /**
     * Each runs down an outer vertical edge, across to a bottom corner of the front rectangle and
     * up its side, so filling it paints a slanted side face; hiddenEdge is the back vertical edge.
     */
    Path leftEdge;
    Path rightEdge;
    Path hiddenEdge;
    /**
     * Going by the points, leftFace holds the base's two back edges and rightFace its three front
     * edges; centerFace is the front rectangle.
     */
    Path leftFace;
    Path rightFace;
    Path centerFace;
    Path baseFace;
    Path topFace;
    Path frontEdges;
    Path baseEdges;

    /**
     * The outer vertical edges at 0.7 and 2.3 side units from bounds.left.
     */
    Path leftFaceEdge;
    Path rightFaceEdge;

    /**
     * Depth step in pixels: 30 density units below density 2 and 35 from 2 up, e.g. 70 at density
     * 2 and 45 at 1.5.
     */
    int inset3;
    float edgeOffset;
    /**
     * Legs and hypotenuse of the front face's right triangle cut by its diagonal, in pixels; the
     * angles below are derived from them and used in degrees by drawArc.
     */
    double baseLeg;
    double heightLeg;
    double hypotenuse;
    double baseDiagonalLength, spaceDiagonalLength;
    float baseAngle;
    float heightAngle;
    float spaceBaseAngle;
    float spaceHeightAngle;
    /**
     * Width of the front face, 2·edgeOffset/√3, e.g. about 80.8 pixels when edgeOffset is 70;
     * every x position is a multiple of it from bounds.left.
     */
    float sideUnit;

    public PyramidView(Context context, ExpressionProvider layoutProvider)
    {
        super(context);
    }
    /**
     * Null until setFocusVariableType runs, which sends drawFigure down the plain branch with no
     * highlight.
     */
    private SolidQuantity focusType;

    private void drawFigure(Canvas canvas)
    {
        // Area and Volume tint every visible face and stroke the outline with the focus paint; any
        // other focus, including null, takes the plain branch. In both, fills come before strokes
        // so edges stay on top.
        if(focusType == SolidQuantity.Area || focusType == SolidQuantity.Volume) {
            canvas.drawPath(topFace, areaPaint);
            canvas.drawPath(baseFace, areaPaint);

            canvas.drawPath(centerFace, areaPaint);
            canvas.drawPath(leftEdge, areaPaint);
            canvas.drawPath(rightEdge, areaPaint);

            canvas.drawPath(leftFaceEdge, focusPaint);
            canvas.drawPath(rightFaceEdge, focusPaint);
            // Here the back base edges and back vertical edge use arcPaint, while the plain branch
            // draws them with dimPaint.
            canvas.drawPath(leftFace, arcPaint);
            canvas.drawPath(rightFace, focusPaint);

            canvas.drawPath(topFace, focusPaint);
            canvas.drawPath(centerFace, focusPaint);
            canvas.drawPath(hiddenEdge, arcPaint);
        }
        else {
            canvas.drawPath(baseFace, fillPaint);
            canvas.drawPath(topFace, fillPaint);
            canvas.drawPath(centerFace, fillPaint);
            canvas.drawPath(leftEdge, fillPaint);
            canvas.drawPath(rightEdge, fillPaint);
            canvas.drawPath(hiddenEdge, dimPaint);
            // BaseArea tints and outlines the base instead of stroking its front and back edges
            // separately; the front bottom edge is highlighted after the face strokes so it stays
            // visible.
            if(focusType == SolidQuantity.BaseArea) {
                canvas.drawPath(baseFace, areaPaint);
                canvas.drawPath(baseFace, focusPaint);
            }
            else {
                canvas.drawPath(leftFace, dimPaint);
                canvas.drawPath(rightFace, linePaint);
            }
            canvas.drawPath(leftFaceEdge, linePaint);
            canvas.drawPath(rightFaceEdge, linePaint);

            canvas.drawPath(topFace, linePaint);
            canvas.drawPath(centerFace, linePaint);

            if(focusType==SolidQuantity.BaseArea){
                canvas.drawPath(sideLine, focusPaint);
            }
        }

        // Drawn after both branches so the tint and outline cover the front rectangle's plain
        // fill.
        if(focusType == SolidQuantity.FaceArea) {
            canvas.drawPath(centerFace, areaPaint);
            canvas.drawPath(centerFace, focusPaint);
        }
        // Android angles start at 3 o'clock and sweep clockwise, so starting at 180 lays the arc
        // along the bottom edge to the left, and a sweep of baseAngle ends on the face diagonal.
        if(focusType == SolidQuantity.FaceDiagonalAndBaseAngle){
            canvas.drawArc(baseArcBounds, 180, baseAngle, true, arcPaint);
            canvas.drawText("γ", baseArcBounds.centerX() - 15*density, baseArcBounds.centerY() - 5*density, textPaint);
        }
        else if(focusType == SolidQuantity.FaceDiagonalAndHeightAngle){
            // Starting at 90 − heightAngle, which equals the diagonal's direction baseAngle, and
            // sweeping heightAngle ends at 90, straight down the front face's left edge.
            canvas.drawArc(heightArcBounds, 90-heightAngle, heightAngle, true, arcPaint);
            canvas.drawText("δ", heightArcBounds.centerX() + 5*density, heightArcBounds.centerY() + 18*density, textPaint);
        }
        else if(focusType==SolidQuantity.SpaceDiagonalAndBaseAngle){
            canvas.drawArc(spaceArcBounds, 180, spaceBaseAngle, true, arcPaint);
            canvas.drawText("α", spaceArcBounds.centerX() - 15*density, spaceArcBounds.centerY() - 5*density, textPaint);
        }
        else if(focusType==SolidQuantity.SpaceDiagonalAndHeightAngle){
            // Starts where the base-angle arc ends; because the two angles add to 90, the sweep
            // ends at 270, straight up the right vertical edge.
            canvas.drawArc(spaceArcBounds, 180 + spaceBaseAngle, spaceHeightAngle, true, arcPaint);
            canvas.drawText("β", spaceArcBounds.centerX() - 7*density, spaceArcBounds.centerY() - 10*density, textPaint);
        }

        // Each diagonal is drawn every time, in dimPaint unless it has focus; d₁ and d₂ are
        // labelled only with their focus, while d is always labelled.
        if(focusType==SolidQuantity.BaseDiagonal) {
            canvas.drawPath(baseDiagonal, arcPaint);
            canvas.drawTextOnPath("d₁", baseDiagonal, 0, -5*density, labelPaint);
        }
        else{
            canvas.drawPath(baseDiagonal, dimPaint);
        }

        if(focusType == SolidQuantity.SpaceDiagonal) {
            canvas.drawPath(spaceDiagonal, arcPaint);
        }
        else{
            canvas.drawPath(spaceDiagonal, dimPaint);
        }
        canvas.drawTextOnPath("d", spaceDiagonal, 0, -5*density, labelPaint);

        if(focusType==SolidQuantity.FaceDiagonal) {
            canvas.drawPath(faceDiagonal, arcPaint);
            canvas.drawTextOnPath("d₂", faceDiagonal, 0, -5*density, labelPaint);
        }
        else{
            canvas.drawPath(faceDiagonal, dimPaint);
        }

        if(focusType==SolidQuantity.SideLength){
            canvas.drawPath(sideLine, focusPaint);
        }

        // Positive vertical offsets place text below its path and negative ones above, relative to
        // the path's direction.
        canvas.drawTextOnPath("a", sideLine, 0, 10*density, labelPaint);
        canvas.drawTextOnPath("a", sideLineRight, 0, 10*density, labelPaint);
        canvas.drawTextOnPath("H", heightLine, 0, -5*density, labelPaint);

        // Stroked last so the highlight lies over the right vertical edge drawn earlier.
        if(focusType == SolidQuantity.Height){
            canvas.drawPath(heightLine, focusPaint);
        }

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    /**
     * Rebuilds all geometry for the new size from getWidth and getHeight, keeping 5 scaled units
     * clear below the figure.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int finalWidth, finalHeight;
        finalWidth = getWidth();
        finalHeight = getHeight() - PaintFactory.scaleInt(5);

        // Example at density 2 with a 600×400 area: inset 20 and inset3 70 give left 137, top 90,
        // right 393 and bottom 380.
        int min = Math.min(finalWidth, finalHeight);
        int inset = (int)(10 * density);
        inset3 = (int)(density * (density < 2 ? 30 : 35));
        int arcInset = (int)(23 * density);

        bounds.set((finalWidth - min)/2 + inset + inset3/4,
                (finalHeight - min)/2 + inset + inset3,
                (finalWidth - min)/2 + min - inset - inset3 - inset3/4,
                (finalHeight - min)/2 + min - inset);

        frontEdges = new Path();
        frontEdges.moveTo(bounds.left, bounds.bottom);
        frontEdges.lineTo(bounds.left + inset3, bounds.bottom - inset3);
        frontEdges.lineTo(bounds.right + inset3, bounds.bottom - inset3);
        frontEdges.lineTo(bounds.right, bounds.bottom);
        frontEdges.close();

        edgeOffset = inset3;
        sideUnit = (float)(2*edgeOffset / Math.sqrt(3));

        // offset2 shifts the right-hand and back points sideways; offset3 moves the points of both
        // five-sided outlines toward each other vertically, flattening their depth.
        float offset2 = PaintFactory.scaleInt(0);
        float offset3 = PaintFactory.scaleInt(10);

        // Base vertices: back at 1.5 side units, outer ones at 0.7 and 2.3 one depth step up, and
        // front corners at 1 and 2 on bounds.bottom.
        baseFace = new Path();
        baseFace.moveTo((float)(bounds.left + (sideUnit*1.5) + offset2), bounds.bottom - edgeOffset * 2 + 2 * offset3);
        baseFace.lineTo(bounds.left + sideUnit*2.3f + offset2, bounds.bottom - edgeOffset + offset3);
        baseFace.lineTo(bounds.left + sideUnit*2, bounds.bottom);
        baseFace.lineTo(bounds.left + sideUnit, bounds.bottom);
        baseFace.lineTo(bounds.left + sideUnit*0.7f, bounds.bottom - edgeOffset + offset3);
        baseFace.close();

        leftFace = new Path();
        leftFace.moveTo(bounds.left + sideUnit*0.7f, bounds.bottom - edgeOffset + offset3);
        leftFace.lineTo(bounds.left + sideUnit*1.5f + offset2, bounds.bottom - edgeOffset * 2 + 2 * offset3);
        leftFace.lineTo(bounds.left + sideUnit*2.3f + offset2, bounds.bottom - edgeOffset + offset3);

        rightFace = new Path();
        rightFace.moveTo(bounds.left + sideUnit*2.3f + offset2, bounds.bottom - edgeOffset + offset3);
        rightFace.lineTo(bounds.left + sideUnit*2, bounds.bottom);
        rightFace.lineTo(bounds.left + sideUnit, bounds.bottom);
        rightFace.lineTo(bounds.left + sideUnit*0.7f, bounds.bottom - edgeOffset + offset3);

        // inset becomes a small top margin here: top-face y values are measured from the view's
        // top, not from bounds.top.
        inset = PaintFactory.scaleInt(2);

        topFace = new Path();
        topFace.moveTo(bounds.left + (sideUnit*1.5f) + offset2, inset + offset3);
        topFace.lineTo(bounds.left + sideUnit*2.3f + offset2, edgeOffset + inset);
        topFace.lineTo(bounds.left + sideUnit*2, edgeOffset * 2 + inset - offset3);
        topFace.lineTo(bounds.left + sideUnit, edgeOffset * 2 + inset - offset3);
        topFace.lineTo(bounds.left + sideUnit*0.7f, edgeOffset + inset);
        topFace.close();

        centerFace = new Path();
        centerFace.moveTo(bounds.left + sideUnit*2, edgeOffset * 2 + inset - offset3);
        centerFace.lineTo(bounds.left + sideUnit*2, bounds.bottom);
        centerFace.lineTo(bounds.left + sideUnit, bounds.bottom);
        centerFace.lineTo(bounds.left + sideUnit, edgeOffset * 2 + inset - offset3);
        centerFace.close();

        hiddenEdge = new Path();
        hiddenEdge.moveTo(bounds.left + (sideUnit*1.5f) + offset2, inset + offset3);
        hiddenEdge.lineTo(bounds.left + sideUnit*1.5f + offset2, bounds.bottom - edgeOffset * 2 + 2 * offset3);

        leftFaceEdge = new Path();
        leftFaceEdge.moveTo(bounds.left + sideUnit*0.7f, edgeOffset + inset);
        leftFaceEdge.lineTo(bounds.left + sideUnit*0.7f, bounds.bottom - edgeOffset + offset3);

        rightFaceEdge = new Path();
        rightFaceEdge.moveTo(bounds.left + sideUnit*2.3f + offset2, edgeOffset + inset);
        rightFaceEdge.lineTo(bounds.left + sideUnit*2.3f + offset2, bounds.bottom - edgeOffset + offset3);

        leftEdge = new Path();
        leftEdge.moveTo(bounds.left + sideUnit*0.7f, edgeOffset + inset);
        leftEdge.lineTo(bounds.left + sideUnit*0.7f, bounds.bottom - edgeOffset + offset3);
        leftEdge.lineTo(bounds.left + sideUnit, bounds.bottom);
        leftEdge.lineTo(bounds.left + sideUnit, edgeOffset * 2 + inset - offset3);

        rightEdge = new Path();
        rightEdge.moveTo(bounds.left + sideUnit*2.3f + offset2, edgeOffset + inset);
        rightEdge.lineTo(bounds.left + sideUnit*2.3f + offset2, bounds.bottom - edgeOffset + offset3);
        rightEdge.lineTo(bounds.left + sideUnit*2, bounds.bottom);
        rightEdge.lineTo(bounds.left + sideUnit*2, edgeOffset * 2 + inset - offset3);

        // The height is shown on the right vertical edge itself, so the Height highlight strokes
        // that same path.
        heightLine = rightFaceEdge;

        sideLine = new Path();
        sideLine.moveTo(bounds.left + sideUnit, bounds.bottom);
        sideLine.lineTo(bounds.left + sideUnit*2, bounds.bottom);

        sideLineRight = new Path();
        sideLineRight.moveTo(bounds.left + sideUnit*2, bounds.bottom);
        sideLineRight.lineTo(bounds.left + sideUnit*2.3f + offset2, bounds.bottom - edgeOffset + offset3);

        // Joins the top of the left vertical edge to the bottom of the right one, spanning 1.6
        // side units plus offset2 across and heightLeg down.
        spaceDiagonal = new Path();
        spaceDiagonal.moveTo(bounds.left + sideUnit*0.7f, edgeOffset + inset);
        spaceDiagonal.lineTo(bounds.left + sideUnit*2.3f + offset2, bounds.bottom - edgeOffset + offset3);

        baseDiagonal = new Path();
        baseDiagonal.moveTo(bounds.left + sideUnit*0.7f, bounds.bottom - edgeOffset + offset3);
        baseDiagonal.lineTo(bounds.left + sideUnit*2.3f + offset2, bounds.bottom - edgeOffset + offset3);

        faceDiagonal = new Path();
        faceDiagonal.moveTo(bounds.left + sideUnit, edgeOffset * 2 + inset - offset3);
        faceDiagonal.lineTo(bounds.left + sideUnit*2, bounds.bottom);

        spaceArcBounds.set(bounds.left + sideUnit*2.3f + offset2 - arcInset, bounds.bottom - edgeOffset + offset3 - arcInset,
                bounds.left + sideUnit*2.3f + offset2 + arcInset, bounds.bottom - edgeOffset + offset3 + arcInset);
        baseArcBounds.set(bounds.left + sideUnit*2 - arcInset, bounds.bottom - arcInset,
                bounds.left + sideUnit*2 + arcInset, bounds.bottom + arcInset);

        // baseAngle is arccos(base/hypotenuse), used as degrees since drawArc sweeps it and
        // heightAngle is its complement; legs of 80 and 80 would give 45 and 45.
        baseLeg = sideUnit;
        // Front face height: from bounds.bottom up to its top edge at 2·edgeOffset + inset −
        // offset3.
        heightLeg = bounds.bottom - edgeOffset * 2 + offset3 - inset;
        hypotenuse = Math.sqrt(baseLeg*baseLeg + heightLeg*heightLeg);
        baseAngle = (float)MathUtils.inverseTrig(TrigFunction.Cos, baseLeg/hypotenuse);
        heightAngle = 90 - baseAngle;

        heightArcBounds.set(bounds.left + sideUnit - arcInset, edgeOffset * 2 + inset - offset3 - arcInset,
                bounds.left + sideUnit + arcInset, edgeOffset * 2 + inset - offset3 + arcInset);

        // The space diagonal, base diagonal and right vertical edge form a right triangle; the law
        // of cosines gives its acute angles, e.g. base 3, height 4, diagonal 5 gives acos(18/30) ≈
        // 53.13° and acos(32/40) ≈ 36.87°.
        spaceDiagonalLength = Math.sqrt((sideUnit*1.6f + offset2)*(sideUnit*1.6f + offset2) + (bounds.bottom - edgeOffset*2 + offset3 - inset)*(bounds.bottom - edgeOffset*2 + offset3 - inset));
        // Square root of a square, so this is the absolute horizontal span 1.6·sideUnit + offset2.
        baseDiagonalLength = Math.sqrt((sideUnit*1.6f + offset2)*(sideUnit*1.6f + offset2));
        spaceBaseAngle = (float)Math.toDegrees(Math.acos((spaceDiagonalLength*spaceDiagonalLength + baseDiagonalLength*baseDiagonalLength - heightLeg*heightLeg) / (2d*spaceDiagonalLength*baseDiagonalLength)));
        spaceHeightAngle = (float)Math.toDegrees(Math.acos((spaceDiagonalLength*spaceDiagonalLength + heightLeg*heightLeg - baseDiagonalLength*baseDiagonalLength) / (2d*spaceDiagonalLength*heightLeg)));
    }

    /**
     * The index follows SolidQuantity's declaration order; one outside 0 to values().length − 1
     * throws ArrayIndexOutOfBoundsException. invalidate schedules a redraw with the new focus.
     */
    @Override
    public void setFocusVariableType(int index) {
        focusType = SolidQuantity.values()[index];
        invalidate();
    }
}
