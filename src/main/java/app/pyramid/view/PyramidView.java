/*
 * Draws a box in oblique projection: a front rectangle plus a back face shifted right and up by
 * offset. It shows the space and base diagonals, the height edge and angle arcs, and highlights
 * the part tied to the focused parameter. onSizeChanged derives the bounds, arc rectangles, every
 * path and the angles from the view size. onDraw then paints them in a fixed layer order, so the
 * paths must exist before the first draw. The label and angle flags are fixed from the exercise at
 * construction, while setFocusVariableType changes the highlight and requests a redraw.
 */
package app.pyramid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import calc.expr.MathUtils;
import calc.expr.TrigFunction;
import app.PaintFactory;
import app.diagram.ThemedDiagramView;
import app.triangle2.CubeParameter;
import app.geometry.theorem.Exercise;

public class PyramidView extends ThemedDiagramView {
    protected final float density;
    // Variables
    private int markerSize = 6;
    /**
     * Null until setFocusVariableType is called, so no selection branch in drawDiagram matches and
     * nothing extra is highlighted.
     */
    private CubeParameter selected;
    /**
     * Depth shift in pixels for the back face, applied as +offset in x and -offset in y; set in
     * onSizeChanged.
     */
    int offset;
    double baseWidth;
    double baseDepth;
    double spaceDiagonalLength;
    double faceDiagonalLength;
    double baseDiagonalLength;
    /**
     * The four angles are in degrees, as drawArc and drawText use them.
     */
    float baseAngle;
    float heightAngle;
    float alphaAngle;
    float betaAngle;
    // Label and angle visibility flags
    private final boolean showSpaceDiagonalLabel;
    private final boolean showHeightLabel;
    private final boolean showBaseDiagonalLabel;
    private final boolean showBaseAngle;
    private final boolean showHeightAngle;
    protected Rect bounds; // Square in which the wireframe falls
    protected RectF baseAngleArcBounds;
    protected RectF heightAngleArcBounds;
    protected RectF alphaArcBounds;
    protected RectF betaArcBounds;
    Path rightFacePath;
    Path leftFacePath;
    Path rightEdgePath;
    Path bottomEdgePath;
    Path spaceDiagonalPath;
    Path hiddenDiagonalPath;
    Path basePath;
    Path baseDiagonalPath;
    Path heightPath;
    private Path sidePath;

    public PyramidView(Context context, Exercise exercise) {
        super(context, exercise);
        density = getContext().getResources().getDisplayMetrics().density;
        // Each flag is true when the exercise holds the ordinal of the matching CubeParameter.
        showSpaceDiagonalLabel = exercise.containsValue(CubeParameter.SpaceDiagonal.ordinal());
        showHeightLabel = exercise.containsValue(CubeParameter.Height.ordinal());
        showBaseDiagonalLabel = exercise.containsValue(CubeParameter.BaseDiagonal.ordinal());
        showBaseAngle = exercise.containsValue(CubeParameter.SpaceDiagonalAndBaseAngle.ordinal());
        showHeightAngle = exercise.containsValue(CubeParameter.SpaceDiagonalAndHeightAngle.ordinal());
        bounds = new Rect();
        baseAngleArcBounds = new RectF();
        heightAngleArcBounds = new RectF();
        alphaArcBounds = new RectF();
        betaArcBounds = new RectF();
    }

    private void drawDiagram(Canvas canvas) {
        canvas.drawPath(leftFacePath, axisPaint);
        canvas.drawPath(rightFacePath, axisPaint);
        canvas.drawPath(sidePath, gridPaint2);
        // FaceArea fills the front rectangle; otherwise only its outline is drawn.
        if (selected == CubeParameter.FaceArea) {
            canvas.drawRect(bounds, fillPaint);
            canvas.drawRect(bounds, borderPaint);
        } else canvas.drawRect(bounds, axisPaint);

        // The front outline and bottom edge are repainted after the base fill so the fill does not
        // cover them.
        if (selected == CubeParameter.BaseArea) {
            canvas.drawPath(basePath, fillPaint);
            canvas.drawPath(basePath, borderPaint);
            canvas.drawRect(bounds, axisPaint);
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, borderPaint);
        }
        if (selected == CubeParameter.BasePerimeter) {
            canvas.drawPath(basePath, borderPaint);
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, borderPaint);
        }

        // These two hidden edges are drawn in the background paint after the faces and outlines
        // above, so draw order decides what they cover.
        canvas.drawPath(rightEdgePath, backgroundPaint);
        canvas.drawPath(bottomEdgePath, backgroundPaint);
        if (selected == CubeParameter.FaceDiagonalAndBaseAngle) {
            canvas.drawPath(hiddenDiagonalPath, highlightPaint);
            // Android arcs are measured clockwise from 3 o'clock, so starting at 180 and sweeping
            // baseAngle runs from the bottom edge, pointing left, up toward the diagonal at the
            // bottom-right corner.
            canvas.drawArc(baseAngleArcBounds, 180, baseAngle, true, highlightPaint);
            canvas.drawText("γ", bounds.right - 15 * density, bounds.bottom - 5 * density, dotPaint);
        } else if (selected == CubeParameter.FaceDiagonalAndHeightAngle) {
            canvas.drawPath(hiddenDiagonalPath, highlightPaint);
            // At the top-left corner, 90 points straight down the left edge, so the arc ends there
            // and starts heightAngle before it, on the diagonal.
            canvas.drawArc(heightAngleArcBounds, 90 - heightAngle, heightAngle, true, highlightPaint);
            canvas.drawText("δ", bounds.left + 5 * density, bounds.top + 18 * density, dotPaint);
        }
        if (selected == CubeParameter.BaseDiagonal) canvas.drawPath(baseDiagonalPath, highlightPaint);

        if (showBaseAngle) {
            // Arc centred on the back-bottom-right vertex, spanning alphaAngle of the triangle
            // traced by sidePath.
            canvas.drawArc(alphaArcBounds, 270 - betaAngle - alphaAngle, alphaAngle, true, highlightPaint);
            canvas.drawText("α", bounds.right + offset - 15 * density, bounds.bottom - offset, gridPaint);
        }
        if (showHeightAngle) {
            // Arc at the top-left vertex that ends pointing down the height edge and spans
            // betaAngle.
            canvas.drawArc(betaArcBounds, 90 - betaAngle, betaAngle, true, highlightPaint);
            canvas.drawText("β", bounds.left + 7 * density, bounds.top + 16 * density, gridPaint);
        }

        canvas.drawPath(baseDiagonalPath, highlightPaint);
        canvas.drawPath(spaceDiagonalPath, highlightPaint);
        if (showSpaceDiagonalLabel) canvas.drawTextOnPath("d", spaceDiagonalPath, 0, -5 * density, fillPaint);
        if (showBaseDiagonalLabel) canvas.drawTextOnPath("d₁", baseDiagonalPath, 0, -7 * density, fillPaint);
        Path diagonalPath = new Path();
        diagonalPath.moveTo(bounds.left, bounds.bottom);
        diagonalPath.lineTo(bounds.right, bounds.bottom);
        if (selected == CubeParameter.SideLength) {
            // Dimension line with end ticks at the bottom of the square
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, borderPaint);
            // The end ticks are a fixed 5 pixels each way and are not scaled by density.
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, borderPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, borderPaint);
        }
        if (showHeightLabel) {
            canvas.drawTextOnPath("H", heightPath, 0, -5 * density, fillPaint);
        }
        diagonalPath.reset();
        // The diagonals and height edge are painted last so they sit above the dimension line and
        // labels.
        canvas.drawPath(baseDiagonalPath, highlightPaint);
        canvas.drawPath(spaceDiagonalPath, highlightPaint);
        canvas.drawPath(heightPath, borderPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        width = getWidth();
        // The bottom margin comes from PaintFactory.scaleInt(5) and is removed before sizing.
        height = getHeight() - PaintFactory.scaleInt(5);
        final int dimension = Math.min(width, height);
        int arcRange = (int) (23 * density);
        // 30 dp below density 2, otherwise 35 dp; e.g. density 1.5 gives 45 px and density 3 gives
        // 105 px.
        offset = (int) ((density < 2 ? 30 : 35) * density);
        // The top is lowered by offset and the right edge is pulled in by offset plus offset/4,
        // leaving room for the back face. With a 400x400 area, inset 0 and offset 30, this gives
        // left 7, top 30, right 363 and bottom 400.
        bounds.set((width - dimension) / 2 + inset + offset / 4, (height - dimension) / 2 + inset + offset, (width - dimension) / 2 + dimension - inset - offset - offset / 4, (height - dimension) / 2 + dimension - inset);
        baseAngleArcBounds.set(bounds.right - arcRange, bounds.bottom - arcRange, bounds.right + arcRange, bounds.bottom + arcRange);
        leftFacePath = new Path();
        leftFacePath.moveTo(bounds.left, bounds.top);
        leftFacePath.lineTo(bounds.left + offset, bounds.top - offset);
        leftFacePath.lineTo(bounds.right + offset, bounds.top - offset);
        leftFacePath.lineTo(bounds.right, bounds.top);
        leftFacePath.close();
        rightFacePath = new Path();
        rightFacePath.moveTo(bounds.right, bounds.top);
        rightFacePath.lineTo(bounds.right + offset, bounds.top - offset);
        rightFacePath.lineTo(bounds.right + offset, bounds.bottom - offset);
        rightFacePath.lineTo(bounds.right, bounds.bottom);
        rightFacePath.close();
        // Edges
        rightEdgePath = new Path();
        rightEdgePath.moveTo(bounds.left + offset, bounds.top - offset);
        rightEdgePath.lineTo(bounds.left + offset, bounds.bottom - offset);
        rightEdgePath.lineTo(bounds.right + offset, bounds.bottom - offset);
        bottomEdgePath = new Path();
        bottomEdgePath.moveTo(bounds.left + offset, bounds.bottom - offset);
        bottomEdgePath.lineTo(bounds.left, bounds.bottom);
        spaceDiagonalPath = new Path();
        spaceDiagonalPath.moveTo(bounds.left, bounds.top);
        spaceDiagonalPath.lineTo(bounds.right + offset, bounds.bottom - offset);
        hiddenDiagonalPath = new Path();
        hiddenDiagonalPath.moveTo(bounds.left, bounds.top);
        hiddenDiagonalPath.lineTo(bounds.right, bounds.bottom);
        basePath = new Path();
        basePath.moveTo(bounds.left, bounds.bottom);
        basePath.lineTo(bounds.left + offset, bounds.bottom - offset);
        basePath.lineTo(bounds.right + offset, bounds.bottom - offset);
        basePath.lineTo(bounds.right, bounds.bottom);
        basePath.close();
        baseDiagonalPath = new Path();
        baseDiagonalPath.moveTo(bounds.left, bounds.bottom);
        baseDiagonalPath.lineTo(bounds.right + offset, bounds.bottom - offset);
        baseWidth = bounds.right - bounds.left;
        baseDepth = bounds.bottom - bounds.top;
        // Pixel diagonal of the front rectangle; for 356 by 370 it is sqrt(263636), about 513.5.
        spaceDiagonalLength = Math.sqrt((bounds.right - bounds.left) * (bounds.right - bounds.left) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        // The result is used as degrees, since heightAngle is taken as 90 minus it. For the
        // example, acos(356/513.5) is about 46.1, leaving heightAngle about 43.9.
        baseAngle = (float) MathUtils.inverseTrig(TrigFunction.Cos, baseWidth / spaceDiagonalLength);
        heightAngle = 90 - baseAngle;
        baseAngleArcBounds.set(bounds.right - arcRange, bounds.bottom - arcRange, bounds.right + arcRange, bounds.bottom + arcRange);
        heightAngleArcBounds.set(bounds.left - arcRange, bounds.top - arcRange, bounds.left + arcRange, bounds.top + arcRange);
        // This is the on-screen length of baseDiagonalPath, from bottom-left to the
        // back-bottom-right vertex: hypot(width + offset, offset). For 356 and 30 it is hypot(386,
        // 30), about 387.2.
        faceDiagonalLength = Math.sqrt((bounds.right + offset - bounds.left) * (bounds.right + offset - bounds.left) + offset * offset);
        alphaArcBounds.set(bounds.right + offset - arcRange, bounds.bottom - offset - arcRange, bounds.right + offset + arcRange, bounds.bottom - offset * 1 + arcRange);
        // This is the on-screen length of spaceDiagonalPath, from top-left to the same back
        // vertex: hypot(width + offset, height - offset). For the example it is hypot(386, 340),
        // about 514.4.
        baseDiagonalLength = Math.sqrt((bounds.right + offset - bounds.left) * (bounds.right + offset - bounds.left) + (bounds.bottom - offset - bounds.top) * (bounds.bottom - offset - bounds.top));
        betaArcBounds.set(bounds.left - arcRange, bounds.top - arcRange, bounds.left + arcRange, bounds.top + arcRange);
        // Law of cosines on the sidePath triangle, whose sides are the two lengths above and the
        // height edge baseDepth. alpha is the angle opposite baseDepth, at the back vertex. For
        // the example, (264596 + 149896 - 136900) / 398353 is about 0.697, giving about 45.8.
        alphaAngle = (float) Math.toDegrees(Math.acos((baseDiagonalLength * baseDiagonalLength + faceDiagonalLength * faceDiagonalLength - baseDepth * baseDepth) / (2 * baseDiagonalLength * faceDiagonalLength)));
        // beta is the angle opposite faceDiagonalLength, at the top-left vertex. For the example,
        // 251600 / 380656 is about 0.661, giving about 48.6.
        betaAngle = (float) Math.toDegrees(Math.acos((baseDiagonalLength * baseDiagonalLength + baseDepth * baseDepth - faceDiagonalLength * faceDiagonalLength) / (2 * baseDiagonalLength * baseDepth)));
        // This triangle joins the two diagonals and the height edge, and drawDiagram fills it with
        // gridPaint2 behind the other lines.
        sidePath = new Path();
        sidePath.moveTo(bounds.left, bounds.bottom);
        sidePath.lineTo(bounds.right + offset, bounds.bottom - offset);
        sidePath.lineTo(bounds.left, bounds.top);
        sidePath.close();
        // Height edge
        heightPath = new Path();
        heightPath.moveTo(bounds.left, bounds.bottom);
        heightPath.lineTo(bounds.left, bounds.top);
    }

    @Override
    public void setFocusVariableType(int type) {
        // type is used directly as an index into CubeParameter.values(), so a value outside that
        // range throws ArrayIndexOutOfBoundsException.
        selected = CubeParameter.values()[type];
        invalidate();
    }
}
