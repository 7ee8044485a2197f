/*
 * Draws a box in oblique projection: the front face is an upright rectangle and the back face is
 * that rectangle shifted right and up by offset pixels. The box also highlights the measure picked
 * through setFocusVariableType. onSizeChanged computes the front rectangle, builds every face,
 * edge and diagonal path and works out the angle sweeps. drawFigure only fills and strokes those
 * stored paths. The front bottom edge and the receding bottom-right edge are both labelled a, and
 * the back vertical edge H.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import calc.expr.MathUtils;
import calc.expr.TrigFunction;
import app.triangle2.CubeParameter;
import app.triangle2.ExpressionProvider;

/**
 * An illustration of a rectangular prism
 */
public class PrismView extends BaseDiagramView {

    /**
     * fillPaint and outlinePaint draw plain faces, areaPaint and solidPaint emphasised ones;
     * arcPaint draws hidden edges, diagonals and angle arcs, and highlightArcPaint redraws
     * whichever of those is selected.
     */
    protected Paint outlinePaint;
    protected Paint fillPaint;
    protected Paint guidePaint;
    protected Paint solidPaint;
    protected Paint labelPaint;
    protected Paint areaPaint;
    protected Paint arcPaint;
    protected Paint highlightArcPaint;
    /**
     * Screen step from a front vertex to the matching back vertex, applied as +offset in x and
     * -offset in y; set in onSizeChanged.
     */
    private int offset;
    Path backLeftPath;
    Path baseDiagonalPath;
    Path baseFacePath;
    /**
     * Angle between the front face's bottom edge and its diagonal; heightAngleSweep is its
     * complement, between that diagonal and the vertical edge.
     */
    float baseAngleSweep;
    double baseHeight;
    double baseWidth;
    float heightAngleSweep;

    Path edgeBackLeft;
    Path faceDiagonalPath;
    Path frontTopLeftPath;
    Path frontTopRightPath;
    double heightDiagonalLength;
    protected final float density;
    private int margin = 6;
    Path spaceDiagonalPath;
    /**
     * Angles at the back bottom-right corner: A lies between the bottom-face diagonal and the
     * space diagonal, B between the space diagonal and the vertical.
     */
    float spaceAngleA;
    float spaceAngleB;
    double spaceDiagonalLength;
    double topDiagonalLength;
    protected Rect boundsRect;
    /**
     * Squares of half-side 23 dp centred on the corner where each angle is drawn: front
     * bottom-right, front top-left and back bottom-right.
     */
    protected RectF leftArcBounds;
    protected RectF topArcBounds;
    protected RectF rightArcBounds;
    protected RectF spareArcBounds;
    /**
     * Null until setFocusVariableType runs, so only the plain box and its fixed labels are drawn
     * before then.
     */
    private CubeParameter focusType;

    public PrismView(Context context, ExpressionProvider expressionProvider) {
        super(context);
        outlinePaint = PaintFactory.createThinBorderPaint();
        fillPaint = PaintFactory.createLargeMutedPaint();
        guidePaint = PaintFactory.createMediumBorderPaint();
        solidPaint = PaintFactory.createOutlineStrokePaint();
        labelPaint = PaintFactory.createCenteredBodyPaint();
        areaPaint = PaintFactory.createLargeLabelPaint();
        arcPaint = PaintFactory.createDashedBorderPaint();
        highlightArcPaint = PaintFactory.createHighlightPaint();
        density = getContext().getResources().getDisplayMetrics().density;

        boundsRect = new Rect();
        leftArcBounds = new RectF();
        topArcBounds = new RectF();
        rightArcBounds = new RectF();
        spareArcBounds = new RectF();
    }

    /**
     * Uses only paths and angles stored by onSizeChanged, which are null before it runs. The
     * passes go faces, angle arcs, diagonals, then edge labels, so each later pass draws over
     * earlier fills.
     */
    private void drawFigure(Canvas canvas) {

        /***********************************************
         * Base view
         ***********************************************/

        if (focusType == CubeParameter.Area || focusType == CubeParameter.Volume) {
            // fill visible surface faces of the box
            canvas.drawRect(boundsRect, areaPaint);
            canvas.drawRect(boundsRect, solidPaint);
            // frontTopLeftPath is the top face and frontTopRightPath the right face; with the
            // front rectangle these are the three visible faces, each filled and then stroked.
            canvas.drawPath(frontTopLeftPath, areaPaint);
            canvas.drawPath(frontTopLeftPath, solidPaint);
            canvas.drawPath(frontTopRightPath, areaPaint);
            canvas.drawPath(frontTopRightPath, solidPaint);

            // draw the invisible lines
            canvas.drawPath(backLeftPath, highlightArcPaint);
            // Area and Volume draw the hidden back edges with highlightArcPaint rather than
            // arcPaint.
            canvas.drawPath(edgeBackLeft, highlightArcPaint);
            // Android arcs measure degrees clockwise from +x. At the front bottom-right corner the
            // arc starts at 180, along the bottom edge, and sweeps to the diagonal; at the
            // top-left corner the arc ends at 90, straight down the left edge.
            canvas.drawArc(leftArcBounds, 180, baseAngleSweep, true, arcPaint);
            canvas.drawArc(topArcBounds, 90 - heightAngleSweep, heightAngleSweep, true, arcPaint);
            // At the back bottom-right corner 270 points straight up. The spaceAngleB arc runs
            // from the space diagonal to that vertical, and the spaceAngleA arc lies just before
            // it, starting from the bottom-face diagonal.
            canvas.drawArc(rightArcBounds, (270 - spaceAngleB) - spaceAngleA, spaceAngleA, true, arcPaint);
            canvas.drawArc(rightArcBounds, 270 - spaceAngleB, spaceAngleB, true, arcPaint);

        } else {
            // draw visible lines (front surface)
            canvas.drawPath(frontTopLeftPath, fillPaint);
            canvas.drawPath(frontTopLeftPath, outlinePaint);
            canvas.drawPath(frontTopRightPath, fillPaint);
            canvas.drawPath(frontTopRightPath, outlinePaint);

            if (focusType == CubeParameter.FaceArea) {
                canvas.drawRect(boundsRect, areaPaint);
                canvas.drawRect(boundsRect, solidPaint);
            } else {
                canvas.drawRect(boundsRect, fillPaint);
                canvas.drawRect(boundsRect, outlinePaint);
            }

            // The bottom face is filled after the front and right faces and overlaps them, so the
            // front rectangle is stroked again and its bottom edge redrawn in solidPaint to keep
            // those lines visible.
            if (focusType == CubeParameter.BaseArea) {
                canvas.drawPath(baseFacePath, areaPaint);
                canvas.drawPath(baseFacePath, solidPaint);
                canvas.drawRect(boundsRect, outlinePaint);
                canvas.drawLine(boundsRect.left, boundsRect.bottom, boundsRect.right, boundsRect.bottom, solidPaint);
            }
            if (focusType == CubeParameter.BasePerimeter) {
                canvas.drawPath(baseFacePath, solidPaint);
                canvas.drawLine(boundsRect.left, boundsRect.bottom, boundsRect.right, boundsRect.bottom, solidPaint);
            }

            // draw the invisible lines
            canvas.drawPath(backLeftPath, arcPaint);
            // backLeftPath holds the back vertical and back bottom edges and edgeBackLeft the
            // receding bottom-left edge; these are the three edges hidden behind the visible
            // faces.
            canvas.drawPath(edgeBackLeft, arcPaint);

            // The four angle arcs are drawn plain for every focus; the highlight pass below
            // redraws only the selected one over them.
            canvas.drawArc(leftArcBounds, 180, baseAngleSweep, true, arcPaint);
            canvas.drawArc(topArcBounds, 90 - heightAngleSweep, heightAngleSweep, true, arcPaint);
            canvas.drawArc(rightArcBounds, (270 - spaceAngleB) - spaceAngleA, spaceAngleA, true, arcPaint);
            canvas.drawArc(rightArcBounds, 270 - spaceAngleB, spaceAngleB, true, arcPaint);
        }

        /***********************************************
         * Angle highlights
         ***********************************************/
        if (focusType == CubeParameter.FaceDiagonalAndBaseAngle) {
            // Each angle focus redraws its arc in highlightArcPaint and writes a Greek letter near
            // that corner with the inherited textPaint.
            canvas.drawArc(leftArcBounds, 180, baseAngleSweep, true, highlightArcPaint);
            canvas.drawText("γ", boundsRect.right - (15 * density), boundsRect.bottom - (5 * density), textPaint);
        } else if (focusType == CubeParameter.FaceDiagonalAndHeightAngle) {
            canvas.drawArc(topArcBounds, 90 - heightAngleSweep, heightAngleSweep, true, highlightArcPaint);
            canvas.drawText("δ", boundsRect.left + (5 * density), boundsRect.top + (18 * density), textPaint);
        } else if (focusType == CubeParameter.SpaceDiagonalAndBaseAngle) {
            canvas.drawArc(rightArcBounds, (270 - spaceAngleB) - spaceAngleA, spaceAngleA, true, highlightArcPaint);
            canvas.drawText("α", boundsRect.right + offset - (15 * density), boundsRect.bottom - offset, textPaint);
        } else if (focusType == CubeParameter.SpaceDiagonalAndHeightAngle) {
            canvas.drawArc(rightArcBounds, 270 - spaceAngleB, spaceAngleB, true, highlightArcPaint);
            canvas.drawText("β", boundsRect.right + offset - (10 * density), boundsRect.bottom - offset - (10 * density), textPaint);
        }

        /***********************************************
         * Diagonals
         ***********************************************/
        if (focusType == CubeParameter.BaseDiagonal) {
            // Only the space diagonal is labelled for every focus; d₁ and d₂ appear only while
            // their diagonal is selected.
            canvas.drawPath(baseDiagonalPath, highlightArcPaint);
            canvas.drawTextOnPath("d₁", baseDiagonalPath, 0, -5 * density, labelPaint);
        } else {
            canvas.drawPath(baseDiagonalPath, arcPaint);
        }
        if (focusType == CubeParameter.SpaceDiagonal) {
            canvas.drawPath(spaceDiagonalPath, highlightArcPaint);
        } else {
            canvas.drawPath(spaceDiagonalPath, arcPaint);
        }
        canvas.drawTextOnPath("d", spaceDiagonalPath, 0, -5 * density, labelPaint);
        if (focusType == CubeParameter.FaceDiagonal) {
            canvas.drawPath(faceDiagonalPath, highlightArcPaint);
            canvas.drawTextOnPath("d₂", faceDiagonalPath, 0, -5 * density, labelPaint);
        } else {
            canvas.drawPath(faceDiagonalPath, arcPaint);
        }

        /***********************************************
         * Lengths and sizes
         ***********************************************/
        Path labelPath = new Path();
        labelPath.moveTo(boundsRect.left, boundsRect.bottom);
        labelPath.lineTo(boundsRect.right, boundsRect.bottom);
        // SideLength strokes the front bottom edge with 5-pixel end ticks; the label a is written
        // above it for every focus.
        if (focusType == CubeParameter.SideLength) {
            canvas.drawLine(boundsRect.left, boundsRect.bottom, boundsRect.right, boundsRect.bottom, solidPaint);
            canvas.drawLine(boundsRect.right, boundsRect.bottom - 5, boundsRect.right, boundsRect.bottom + 5, solidPaint);
            canvas.drawLine(boundsRect.left, boundsRect.bottom - 5, boundsRect.left, boundsRect.bottom + 5, solidPaint);
        }
        canvas.drawTextOnPath("a", labelPath, 0, -5 * density, labelPaint);

        Path labelPathSide = new Path();
        // The receding bottom-right edge is also labelled a, so the base is drawn as a square; the
        // positive vOffset puts the text on the path's lower-right side, outside the box.
        labelPathSide.moveTo(boundsRect.right, boundsRect.bottom);
        labelPathSide.lineTo(boundsRect.right + offset, boundsRect.bottom - offset);
        canvas.drawTextOnPath("a", labelPathSide, 0, 13 * density, labelPaint);

        Path heightLabelPath = new Path();
        // The back right vertical edge is drawn upward, so the positive vOffset places H to its
        // right, outside the box; Height adds horizontal 5-pixel end ticks.
        heightLabelPath.moveTo(boundsRect.right + offset, boundsRect.bottom - offset);
        heightLabelPath.lineTo(boundsRect.right + offset, boundsRect.top - offset);
        canvas.drawTextOnPath("H", heightLabelPath, 0, 15 * density, labelPaint);
        if (focusType == CubeParameter.Height) {
            canvas.drawPath(heightLabelPath, solidPaint);
            canvas.drawLine(boundsRect.right + offset - 5, boundsRect.top - offset, boundsRect.right + offset + 5, boundsRect.top - offset, solidPaint);
            canvas.drawLine(boundsRect.right + offset - 5, boundsRect.bottom - offset, boundsRect.right + offset + 5, boundsRect.bottom - offset, solidPaint);
        }

        heightLabelPath.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // reserve space for text label at the bottom
        w = getWidth();
        h = getHeight() - PaintFactory.scaleInt(5);

        // Side of the largest square in the area left after the reserved label strip; the whole
        // box, back face included, is fitted inside it.
        int markSize = Math.min(w, h);
        int borderWidth = inset;
        // Depth step of 30 dp below density 2 and 35 dp from 2 up: 45 px at density 1.5, 70 px at
        // density 2.
        offset = (int) ((density < 2.0f) ? 30 * density : 35 * density);
        int oh = (int) (23 * density);

        // front face, shifted to leave room for the receding depth offset
        boundsRect.set((w - markSize) / 2 + borderWidth + (offset / 4), (h - markSize) / 2 + borderWidth + offset, (w - markSize) / 2 + markSize - borderWidth - offset - (offset / 4), (h - markSize) / 2 + markSize - borderWidth);

        // For a 300x300 area, density 1 and inset 10, offset is 30 and boundsRect is (17, 40, 253,
        // 290). The back face then reaches y 10 and x 283, leaving 10 px above and 17 px at each
        // side.
        leftArcBounds.set(boundsRect.right - oh, boundsRect.bottom - oh, boundsRect.right + oh, boundsRect.bottom + oh);
        frontTopLeftPath = new Path();
        frontTopLeftPath.moveTo(boundsRect.left, boundsRect.top);
        frontTopLeftPath.lineTo(boundsRect.left + offset, boundsRect.top - offset);
        frontTopLeftPath.lineTo(boundsRect.right + offset, boundsRect.top - offset);
        frontTopLeftPath.lineTo(boundsRect.right, boundsRect.top);
        frontTopLeftPath.close();

        frontTopRightPath = new Path();
        frontTopRightPath.moveTo(boundsRect.right, boundsRect.top);
        frontTopRightPath.lineTo(boundsRect.right + offset, boundsRect.top - offset);
        frontTopRightPath.lineTo(boundsRect.right + offset, boundsRect.bottom - offset);
        frontTopRightPath.lineTo(boundsRect.right, boundsRect.bottom);
        frontTopRightPath.close();

        // An open polyline, not closed, so only the two hidden back edges are stroked.
        backLeftPath = new Path();
        backLeftPath.moveTo(boundsRect.left + offset, boundsRect.top - offset);
        backLeftPath.lineTo(boundsRect.left + offset, boundsRect.bottom - offset);
        backLeftPath.lineTo(boundsRect.right + offset, boundsRect.bottom - offset);
        edgeBackLeft = new Path();
        edgeBackLeft.moveTo(boundsRect.left + offset, boundsRect.bottom - offset);
        edgeBackLeft.lineTo(boundsRect.left, boundsRect.bottom);

        // Space diagonal from the front top-left corner to the back bottom-right corner.
        spaceDiagonalPath = new Path();
        spaceDiagonalPath.moveTo(boundsRect.left, boundsRect.top);
        spaceDiagonalPath.lineTo(boundsRect.right + offset, boundsRect.bottom - offset);

        faceDiagonalPath = new Path();
        faceDiagonalPath.moveTo(boundsRect.left, boundsRect.top);
        faceDiagonalPath.lineTo(boundsRect.right, boundsRect.bottom);

        baseFacePath = new Path();
        baseFacePath.moveTo(boundsRect.left, boundsRect.bottom);
        baseFacePath.lineTo(boundsRect.left + offset, boundsRect.bottom - offset);
        baseFacePath.lineTo(boundsRect.right + offset, boundsRect.bottom - offset);
        baseFacePath.lineTo(boundsRect.right, boundsRect.bottom);
        baseFacePath.close();

        baseDiagonalPath = new Path();
        baseDiagonalPath.moveTo(boundsRect.left, boundsRect.bottom);
        baseDiagonalPath.lineTo(boundsRect.right + offset, boundsRect.bottom - offset);

        baseWidth = boundsRect.right - boundsRect.left;
        baseHeight = boundsRect.bottom - boundsRect.top;
        spaceDiagonalLength = Math.sqrt((boundsRect.right - boundsRect.left) * (boundsRect.right - boundsRect.left) + (boundsRect.bottom - boundsRect.top) * (boundsRect.bottom - boundsRect.top));
        // The ratio is width over the front diagonal. For a 200x150 face the diagonal is 250 and
        // cos = 0.8, so baseAngleSweep ≈ 36.87 and heightAngleSweep ≈ 53.13, taken as degrees as
        // drawArc needs. A zero-size face gives 0/0, which is NaN.
        baseAngleSweep = (float) MathUtils.inverseTrig(TrigFunction.Cos, baseWidth / spaceDiagonalLength);
        heightAngleSweep = 90 - baseAngleSweep;

        leftArcBounds.set(boundsRect.right - oh, boundsRect.bottom - oh, boundsRect.right + oh, boundsRect.bottom + oh);
        topArcBounds.set(boundsRect.left - oh, boundsRect.top - oh, boundsRect.left + oh, boundsRect.top + oh);
        // Uses dx = width + offset and dy = offset, from front bottom-left to back bottom-right.
        topDiagonalLength = Math.sqrt((boundsRect.right + offset - boundsRect.left) * (boundsRect.right + offset - boundsRect.left) + offset * offset);
        rightArcBounds.set(boundsRect.right + offset - oh, boundsRect.bottom - offset - oh, boundsRect.right + offset + oh, boundsRect.bottom - offset * 1 + oh);

        heightDiagonalLength = Math.sqrt((boundsRect.right + offset - boundsRect.left) * (boundsRect.right + offset - boundsRect.left) + (boundsRect.bottom - offset - boundsRect.top) * (boundsRect.bottom - offset - boundsRect.top));
        // The triangle P = front top-left, Q = front bottom-left, R = back bottom-right has PQ =
        // baseHeight, QR = topDiagonalLength and PR = heightDiagonalLength. The law of cosines
        // then gives spaceAngleA at R, opposite PQ.
        spaceAngleA = (float) Math.toDegrees(Math.acos((heightDiagonalLength * heightDiagonalLength + topDiagonalLength * topDiagonalLength - baseHeight * baseHeight) / (2 * heightDiagonalLength * topDiagonalLength)));
        // This is the angle at P between PR and the vertical PQ. The vertical through R is
        // parallel to PQ, so the same angle lies between RP and straight up at R, which is where
        // drawFigure draws it.
        spaceAngleB = (float) Math.toDegrees(Math.acos((heightDiagonalLength * heightDiagonalLength + baseHeight * baseHeight - topDiagonalLength * topDiagonalLength) / (2 * heightDiagonalLength * baseHeight)));
    }

    @Override
    public void setFocusVariableType(int type) {
        // type indexes CubeParameter.values() in declaration order; out-of-range values throw
        // ArrayIndexOutOfBoundsException, and invalidate triggers a redraw with the new highlight.
        focusType = CubeParameter.values()[type];
        invalidate();
    }
}
