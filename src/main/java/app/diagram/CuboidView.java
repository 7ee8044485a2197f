/*
 * Draws an oblique-projection cuboid and highlights one measure, chosen by index, such as an edge,
 * a face, a diagonal or an angle. onSizeChanged builds all the geometry from the view size. It
 * sets a front rectangle and treats the back face as that rectangle shifted right and up by
 * depthOffset. It then builds Paths for faces and diagonals and computes pixel lengths and angles.
 * drawDiagram, called from onDraw, reads those shared fields plus the selectedMeasure set by
 * setFocusVariableType. The geometry must therefore exist before the first draw, and each
 * selection change forces a redraw.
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
import app.triangle2.SolidProperty3;
import calc.expr.MathUtils;
import calc.expr.TrigFunction;

public class CuboidView extends BaseDiagramView {

    /**
     * Roles of the paints: edgePaint and outlinePaint for unselected faces, faceFillPaint plus
     * dimensionPaint for a selected face or edge, solidEdgePaint for back edges and unselected
     * diagonals, and highlightPaint for a selected diagonal or angle.
     */
    protected Paint edgePaint = PaintFactory.createThinBorderPaint();
    protected Paint outlinePaint = PaintFactory.createLargeMutedPaint();
    protected Paint guidePaint = PaintFactory.createMediumBorderPaint();
    protected Paint dimensionPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint faceFillPaint = PaintFactory.createLargeLabelPaint();
    protected Paint solidEdgePaint = PaintFactory.createDashedBorderPaint();
    protected Paint highlightPaint = PaintFactory.createHighlightPaint();

    /**
     * Scale factor applied to the fixed offsets below, so 5 * density is 5 px at density 1 and 15
     * px at density 3.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int defaultPadding = 6;

    /**
     * Front face in pixels; every back-face corner is a front corner moved by (+depthOffset,
     * -depthOffset).
     */
    protected Rect baseRect;
    protected RectF rightArcRect;
    protected RectF leftArcRect;
    /**
     * Square of half-side cornerRadius around the back-bottom-right corner, shared by both angle
     * wedges.
     */
    protected RectF angleArcRect;
    protected RectF spareRect;

    /**
     * Created anew on each onSizeChanged; leftFacePath is an open polyline of the two back edges
     * meeting at the back-bottom-left corner, and leftBottomEdge joins that corner to the
     * front-bottom-left corner.
     */
    Path leftBottomEdge;
    Path spaceDiagonalPath;
    Path faceADiagonalPath;
    Path bottomFacePath;
    Path baseDiagonalPath;
    Path faceBDiagonalPath;
    Path faceBPath;
    Path topFacePath;
    Path rightFacePath;
    Path leftFacePath;

    /**
     * Same pixel shift on both axes, so depth edges recede at 45 degrees.
     */
    int depthOffset;
    /**
     * Lengths measured on the drawn figure in pixels, not the user's values.
     */
    double baseWidth;
    double baseHeight;
    double baseDiagonal;
    double depthDiagonal;
    double spaceDiagonal;
    /**
     * Angles in degrees, used as sweep angles for Canvas.drawArc.
     */
    float baseAngle;
    float heightAngle;
    float spaceBaseAngle;
    float spaceHeightAngle;

    /**
     * Null until setFocusVariableType runs, so every equality test in drawDiagram fails and the
     * plain outline branch is drawn.
     */
    private SolidProperty3 selectedMeasure;

    public CuboidView(Context context, ExpressionProvider expressionProvider) {
        super(context);

        // Rects are allocated once and filled in place with set() on each resize.
        baseRect = new Rect();
        rightArcRect = new RectF();
        leftArcRect = new RectF();
        angleArcRect = new RectF();
        spareRect = new RectF();
    }

    /**
     * Painter's order: each later call covers the earlier ones, so fills come before their
     * outlines and selected items come after the base figure.
     */
    private void drawDiagram(Canvas canvas) {

        // Area and Volume fill all three visible faces and draw the hidden back edges with
        // highlightPaint instead of solidEdgePaint.
        if (selectedMeasure == SolidProperty3.Area || selectedMeasure == SolidProperty3.Volume) {
            canvas.drawRect(baseRect, faceFillPaint);
            canvas.drawRect(baseRect, dimensionPaint);

            canvas.drawPath(topFacePath, faceFillPaint);
            canvas.drawPath(topFacePath, dimensionPaint);

            canvas.drawPath(rightFacePath, faceFillPaint);
            canvas.drawPath(rightFacePath, dimensionPaint);

            canvas.drawPath(leftFacePath, highlightPaint);
            canvas.drawPath(leftBottomEdge, highlightPaint);
            // Canvas angles run clockwise from +x, so 270 points straight up; with
            // spaceHeightAngle 30 and spaceBaseAngle 40 the wedges span 200 to 240 and 240 to 270
            // degrees.
            canvas.drawArc(angleArcRect, 270 - spaceHeightAngle - spaceBaseAngle, spaceBaseAngle, true, solidEdgePaint);
            canvas.drawArc(angleArcRect, 270 - spaceHeightAngle, spaceHeightAngle, true, solidEdgePaint);
        } else {
            canvas.drawPath(topFacePath, outlinePaint);
            canvas.drawPath(topFacePath, edgePaint);

            canvas.drawPath(rightFacePath, outlinePaint);
            canvas.drawPath(rightFacePath, edgePaint);

            if (selectedMeasure == SolidProperty3.FaceAArea) {
                canvas.drawRect(baseRect, faceFillPaint);
                canvas.drawRect(baseRect, dimensionPaint);
            } else {
                canvas.drawRect(baseRect, outlinePaint);
                canvas.drawRect(baseRect, edgePaint);
            }

            // The bottom face is drawn after the front rectangle, so its fill covers the front
            // face's lower edge; the rectangle outline and bottom line are drawn again on top.
            if (selectedMeasure == SolidProperty3.BaseArea) {
                canvas.drawPath(bottomFacePath, faceFillPaint);
                canvas.drawPath(bottomFacePath, dimensionPaint);

                canvas.drawRect(baseRect, edgePaint);
                canvas.drawLine( baseRect.left, baseRect.bottom,
                        baseRect.right, baseRect.bottom, dimensionPaint);
            }

            // faceBPath covers the same quadrilateral as rightFacePath, traced from the
            // bottom-front corner.
            if (selectedMeasure == SolidProperty3.FaceBArea) {
                canvas.drawPath(faceBPath, faceFillPaint);
                canvas.drawPath(faceBPath, dimensionPaint);
            }

            // Hidden back edges, drawn last in this branch so they lie over the filled faces.
            canvas.drawPath(leftFacePath, solidEdgePaint);
            canvas.drawPath(leftBottomEdge, solidEdgePaint);
            canvas.drawArc(angleArcRect, 270 - spaceHeightAngle - spaceBaseAngle, spaceBaseAngle, true, solidEdgePaint);
            canvas.drawArc(angleArcRect, 270 - spaceHeightAngle, spaceHeightAngle, true, solidEdgePaint);
        }

        // An angle selection recolors just its wedge over the one already drawn and puts the Greek
        // label near the back-bottom-right corner; textPaint is inherited from BaseDiagramView.
        if (selectedMeasure == SolidProperty3.SpaceDiagonalAndBaseAngle) {
            canvas.drawArc(angleArcRect, 270 - spaceHeightAngle - spaceBaseAngle, spaceBaseAngle, true, highlightPaint);
            canvas.drawText("α", baseRect.right + depthOffset - (15 * density), baseRect.bottom - depthOffset, textPaint);
        } else if (selectedMeasure == SolidProperty3.SpaceDiagonalAndHeightAngle) {
            canvas.drawArc(angleArcRect, 270 - spaceHeightAngle, spaceHeightAngle, true, highlightPaint);
            canvas.drawText("β", baseRect.right + depthOffset - (10 * density), baseRect.bottom - depthOffset - (10 * density), textPaint);
        }

        // Each diagonal is drawn exactly once, either highlighted or plain, and d₁, d₂ and d₃ are
        // labelled only when selected.
        if (selectedMeasure == SolidProperty3.BaseDiagonal) {
            canvas.drawPath(baseDiagonalPath, highlightPaint);
            canvas.drawTextOnPath("d₁", baseDiagonalPath, 0, -5 * density, labelPaint);
        } else {
            canvas.drawPath(baseDiagonalPath, solidEdgePaint);
        }

        if (selectedMeasure == SolidProperty3.SpaceDiagonal) {
            canvas.drawPath(spaceDiagonalPath, highlightPaint);
        } else {
            canvas.drawPath(spaceDiagonalPath, solidEdgePaint);
        }
        // Unlike the other diagonals, the space diagonal label is drawn whatever is selected.
        canvas.drawTextOnPath("d", spaceDiagonalPath, 0, -5 * density, labelPaint);

        if (selectedMeasure == SolidProperty3.FaceADiagonal) {
            canvas.drawPath(faceADiagonalPath, highlightPaint);
            canvas.drawTextOnPath("d₂", faceADiagonalPath, 0, -5 * density, labelPaint);
        } else {
            canvas.drawPath(faceADiagonalPath, solidEdgePaint);
        }

        if (selectedMeasure == SolidProperty3.FaceBDiagonal) {
            canvas.drawPath(faceBDiagonalPath, highlightPaint);
            canvas.drawTextOnPath("d₃", faceBDiagonalPath, 0, -5 * density, labelPaint);
        } else {
            canvas.drawPath(faceBDiagonalPath, solidEdgePaint);
        }

        // One scratch Path carries the a, b and c labels in turn and is reset before each new
        // edge.
        Path temp = new Path();
        temp.moveTo(baseRect.left, baseRect.bottom);
        temp.lineTo(baseRect.right, baseRect.bottom);

        if (selectedMeasure == SolidProperty3.SideA) {
            canvas.drawLine(baseRect.left, baseRect.bottom,
                    baseRect.right, baseRect.bottom, dimensionPaint);
            // Tick marks extend 5 raw pixels each side and are not scaled by density.
            canvas.drawLine(baseRect.right, baseRect.bottom - 5,
                    baseRect.right, baseRect.bottom + 5, dimensionPaint);
            canvas.drawLine(baseRect.left, baseRect.bottom - 5,
                    baseRect.left, baseRect.bottom + 5, dimensionPaint);
        } else if (selectedMeasure == SolidProperty3.SideB) {
            // SideB only strokes the front-bottom-right depth edge, with no ticks.
            canvas.drawLine(baseRect.right, baseRect.bottom,
                    baseRect.right + depthOffset, baseRect.bottom - depthOffset, dimensionPaint);
        }

        // Edge labels a, b and c are always drawn, whatever the selection.
        canvas.drawTextOnPath("a", temp, 0, -5 * density, labelPaint);

        temp.reset();
        temp.moveTo(baseRect.right, baseRect.bottom);
        temp.lineTo(baseRect.right + depthOffset, baseRect.bottom - depthOffset);
        canvas.drawTextOnPath("b", temp, 0, 16 * density, labelPaint);

        temp.reset();
        temp.moveTo(baseRect.right + depthOffset, baseRect.bottom - depthOffset);
        temp.lineTo(baseRect.right + depthOffset, baseRect.top - depthOffset);
        // Edge c is the back-right vertical edge, traced from bottom to top.
        canvas.drawTextOnPath("c", temp, 0, 13 * density, labelPaint);

        // Reuses temp while it still holds edge c, so this block must stay before the reset.
        if (selectedMeasure == SolidProperty3.Height) {
            canvas.drawPath(temp, dimensionPaint);
            canvas.drawLine(baseRect.right + depthOffset - 5, baseRect.top - depthOffset,
                    baseRect.right + depthOffset + 5, baseRect.top - depthOffset, dimensionPaint);
            canvas.drawLine(baseRect.right + depthOffset - 5, baseRect.bottom - depthOffset,
                    baseRect.right + depthOffset + 5, baseRect.bottom - depthOffset, dimensionPaint);
        }

        temp.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int prevWidth, int prevHeight) {
        // All shapes depend on the view size, so they are rebuilt here and never in onDraw.
        super.onSizeChanged(width, height, prevWidth, prevHeight);

        int newWidth = getWidth();
        int newHeight = getHeight();
        // The figure fits in a centered square of side min(width, height).
        int sideLength = (Math.min(newWidth, newHeight));

        int inset = this.inset;
        // For example, density 1.5 gives 37.5, truncated to 37; density 3 gives 90.
        depthOffset = (int) (density < 2 ? 25 * density : 30 * density);

        int cornerRadius = (int) (23 * density);

        // Room is left on the right for the depth shift and at the top for it; with a 400x300
        // view, inset 0 and density 1 this gives left 56, top 25, right 319, bottom 300.
        baseRect.set(
                ((newWidth - sideLength)/2) + inset + (depthOffset / 4),
                ((newHeight - sideLength)/2) + inset + depthOffset,
                ((newWidth + sideLength)/2) - inset - (depthOffset) - (depthOffset / 4),
                ((newHeight + sideLength)/2) - inset);


        // Square of half-side cornerRadius centered on the front-bottom-right corner.
        rightArcRect.set(
                baseRect.right - cornerRadius,
                baseRect.bottom - cornerRadius,
                baseRect.right + cornerRadius,
                baseRect.bottom + cornerRadius);

        topFacePath = new Path();
        topFacePath.moveTo(baseRect.left, baseRect.top);
        topFacePath.lineTo(baseRect.left + depthOffset, baseRect.top - depthOffset);
        topFacePath.lineTo(baseRect.right + depthOffset, baseRect.top - depthOffset);
        topFacePath.lineTo(baseRect.right, baseRect.top);
        topFacePath.close();

        rightFacePath = new Path();
        rightFacePath.moveTo(baseRect.right, baseRect.top);
        rightFacePath.lineTo(baseRect.right + depthOffset, baseRect.top - depthOffset);
        rightFacePath.lineTo(baseRect.right + depthOffset, baseRect.bottom - depthOffset);
        rightFacePath.lineTo(baseRect.right, baseRect.bottom);
        rightFacePath.close();

        leftFacePath = new Path();
        leftFacePath.moveTo(baseRect.left + depthOffset, baseRect.top - depthOffset);
        leftFacePath.lineTo(baseRect.left + depthOffset, baseRect.bottom - depthOffset);
        leftFacePath.lineTo(baseRect.right + depthOffset, baseRect.bottom - depthOffset);

        leftBottomEdge = new Path();
        leftBottomEdge.moveTo(baseRect.left + depthOffset, baseRect.bottom - depthOffset);
        leftBottomEdge.lineTo(baseRect.left, baseRect.bottom);

        spaceDiagonalPath = new Path();
        spaceDiagonalPath.moveTo(baseRect.left, baseRect.top);
        spaceDiagonalPath.lineTo(baseRect.right + depthOffset, baseRect.bottom - depthOffset);

        faceADiagonalPath = new Path();
        faceADiagonalPath.moveTo(baseRect.left, baseRect.top);
        faceADiagonalPath.lineTo(baseRect.right, baseRect.bottom);

        bottomFacePath = new Path();
        bottomFacePath.moveTo(baseRect.left, baseRect.bottom);
        bottomFacePath.lineTo(baseRect.left + depthOffset, baseRect.bottom - depthOffset);
        bottomFacePath.lineTo(baseRect.right + depthOffset, baseRect.bottom - depthOffset);
        bottomFacePath.lineTo(baseRect.right, baseRect.bottom);
        bottomFacePath.close();

        baseDiagonalPath = new Path();
        baseDiagonalPath.moveTo(baseRect.left, baseRect.bottom);
        baseDiagonalPath.lineTo(baseRect.right + depthOffset, baseRect.bottom - depthOffset);

        this.baseWidth = baseRect.right - baseRect.left;
        this.baseHeight = baseRect.bottom - baseRect.top;
        this.baseDiagonal = Math.sqrt(
                (baseRect.right - baseRect.left) * (baseRect.right - baseRect.left) +
                        (baseRect.bottom - baseRect.top) * (baseRect.bottom - baseRect.top));

        // For a 263x275 front face the diagonal is about 380.5, so acos(0.691) is about 46.3
        // degrees.
        this.baseAngle = (float) Math.toDegrees(Math.acos(baseWidth / baseDiagonal));
        baseAngle = (float)MathUtils.inverseTrig(
                TrigFunction.Cos, baseWidth / baseDiagonal);
        // Complement of baseAngle, the angle the front diagonal makes with the vertical edge.
        heightAngle = 90 - baseAngle;

        rightArcRect.set(
                baseRect.right - cornerRadius,
                baseRect.bottom - cornerRadius,
                baseRect.right + cornerRadius,
                baseRect.bottom + cornerRadius);

        leftArcRect.set(
                baseRect.left - cornerRadius,
                baseRect.top - cornerRadius,
                baseRect.left + cornerRadius,
                baseRect.top + cornerRadius);

        // Length of baseDiagonalPath, from the front-bottom-left corner to the back-bottom-right
        // corner.
        this.depthDiagonal = Math.sqrt((baseRect.right + depthOffset - baseRect.left) *
                (baseRect.right + depthOffset - baseRect.left) +
                depthOffset * depthOffset);

        // Centered on the back-bottom-right corner, where both angle wedges meet.
        angleArcRect.set(
                baseRect.right + depthOffset - cornerRadius,
                baseRect.bottom - depthOffset - cornerRadius,
                baseRect.right + depthOffset + cornerRadius,
                baseRect.bottom - depthOffset*1 + cornerRadius);

        // Length of spaceDiagonalPath, from the front-top-left corner to the back-bottom-right
        // corner.
        this.spaceDiagonal = Math.sqrt(
                (baseRect.right + depthOffset - baseRect.left) *
                        (baseRect.right + depthOffset - baseRect.left) +
                (baseRect.bottom - depthOffset - baseRect.top) *
                        (baseRect.bottom - depthOffset - baseRect.top));

        // Law of cosines in the triangle formed by the space diagonal, the depth diagonal and the height
        spaceBaseAngle = (float)Math.toDegrees(Math.acos(
                (spaceDiagonal * spaceDiagonal + depthDiagonal * depthDiagonal - baseHeight * baseHeight) /
                        (2 * spaceDiagonal * depthDiagonal)));
        // The triangle's corners are front-top-left, front-bottom-left and back-bottom-right.
        // spaceBaseAngle, opposite the height, lies at the back-bottom-right corner, and this
        // angle, opposite the depth diagonal, lies at front-top-left. A zero baseHeight makes the
        // quotient non-finite and acos gives NaN.
        spaceHeightAngle = (float)Math.toDegrees(Math.acos(
                (spaceDiagonal * spaceDiagonal + baseHeight * baseHeight - depthDiagonal * depthDiagonal) /
                        (2 * spaceDiagonal * baseHeight)));

        // Diagonal of the right face, from the front-bottom-right corner to the back-top-right
        // corner.
        faceBDiagonalPath = new Path();
        faceBDiagonalPath.moveTo(baseRect.right, baseRect.bottom);
        faceBDiagonalPath.lineTo(baseRect.right + depthOffset, baseRect.top - depthOffset);

        faceBPath = new Path();
        faceBPath.moveTo(baseRect.right, baseRect.bottom);
        faceBPath.lineTo(baseRect.right + depthOffset, baseRect.bottom - depthOffset);
        faceBPath.lineTo(baseRect.right + depthOffset, baseRect.top - depthOffset);
        faceBPath.lineTo(baseRect.right, baseRect.top);
        faceBPath.close();
    }

    @Override
    public void setFocusVariableType(int position) {
        // The index maps to SolidProperty3 by declaration order; an index outside the enum throws
        // ArrayIndexOutOfBoundsException before invalidate runs.
        selectedMeasure = SolidProperty3.values()[position];
        invalidate();
    }

}
