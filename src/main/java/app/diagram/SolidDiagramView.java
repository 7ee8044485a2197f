/*
 * Draws an Android view of a six-sided prism and emphasises one quantity at a time, such as a
 * side, the height, a diagonal, an area or an angle. onSizeChanged builds every path, arc box and
 * angle from the view size and the display density. drawDiagram then paints them in a fixed order
 * that depends on the current mode. setFocusVariableType changes that mode and asks for a redraw,
 * so the geometry has to exist, which means a size change must have happened, before the first
 * onDraw.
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
import app.triangle2.CubeQuantity;
import app.triangle2.ExpressionProvider;

public class SolidDiagramView
        extends BaseDiagramView {

    /**
     * Selected quantity; it picks the fills, strokes, arcs and labels in drawDiagram, and it stays
     * null until setFocusVariableType is first called.
     */
    private CubeQuantity mode;
    private int margin;
    protected Paint solidPaint;
    protected Paint edgePaint;
    protected Paint axisPaint;
    protected Paint highlightPaint;
    protected Paint labelPaint;
    protected Paint selectedPaint;
    protected Paint dimPaint;
    protected Paint accentPaint;
    Path sideAPath;
    Path sideBPath;
    Path heightLinePath;
    Path spaceDiagonalPath;
    Path baseDiagonalPath;
    Path faceDiagonalPath;
    Path rightVerticalPath;
    Path leftVerticalPath;
    Path baseLeftSidePath;
    Path baseRightSidePath;
    Path leftEdgePath;
    Path rightEdgePath;
    Path outlinePath;
    Path baseTrianglePath;
    Path leftFacePath;
    Path rightFacePath;
    Path frontFacePath;
    Path rearFacePath;
    protected RectF spaceArcBounds;
    protected RectF sideArcBounds;
    protected RectF faceArcBounds;
    protected RectF extraBounds;
    /**
     * Pixels per dp, read once in the constructor and used to scale insets, arc radii and label
     * offsets.
     */
    protected final float density;
    protected Rect bounds;
    /**
     * Horizontal unit of the prism's x positions; vertices sit at 0.5, 1, 2 and 2.5 times this
     * value from bounds.left.
     */
    float xStep;
    float yStep;
    int inset6;

    /**
     * The values from here down are pixel measures and degree angles for the arcs, recomputed on
     * every size change.
     */
    double baseDistance;
    double verticalDistance;
    double diagonalLength;
    float baseAngle;
    float heightAngle;
    double baseDiagonalLength;
    double spaceDiagonalLength;
    float spaceBaseAngle;
    float spaceHeightAngle;

    @Override
    public void setFocusVariableType(int variableType) {
        // The int is treated as an ordinal of CubeQuantity, so a value outside
        // 0..values().length-1 throws ArrayIndexOutOfBoundsException; invalidate schedules onDraw
        // so the new emphasis appears.
        mode = CubeQuantity.values()[variableType];
        invalidate();
    }

    public SolidDiagramView(Context context, ExpressionProvider expressionProvider) {
        super(context);

        solidPaint = PaintFactory.createThinBorderPaint();
        edgePaint = PaintFactory.createLargeMutedPaint();
        axisPaint = PaintFactory.createMediumBorderPaint();
        highlightPaint = PaintFactory.createOutlineStrokePaint();
        labelPaint = PaintFactory.createCenteredBodyPaint();
        selectedPaint = PaintFactory.createLargeLabelPaint();
        dimPaint = PaintFactory.createDashedBorderPaint();
        accentPaint = PaintFactory.createAccentPaint();
        density = getContext().getResources().getDisplayMetrics().density;

        margin = 3 * 2;
        bounds = new Rect();
        sideArcBounds = new RectF();
        faceArcBounds = new RectF();
        spaceArcBounds = new RectF();
        extraBounds = new RectF();
    }

    /**
     * Later draws paint over earlier ones, so in each branch the face fills come first and the
     * outline strokes come after them.
     */
    private void drawDiagram(Canvas canvas) {
        // For whole-solid quantities, every face is filled with selectedPaint and the outer edges
        // are stroked on top.
        if (mode == CubeQuantity.Area || mode == CubeQuantity.Volume) {
            canvas.drawPath(frontFacePath, selectedPaint);
            canvas.drawPath(baseTrianglePath, selectedPaint);
            canvas.drawPath(rearFacePath, selectedPaint);
            canvas.drawPath(leftFacePath, selectedPaint);
            canvas.drawPath(rightFacePath, selectedPaint);
            canvas.drawPath(leftVerticalPath, highlightPaint);
            canvas.drawPath(rightVerticalPath, highlightPaint);
            canvas.drawPath(baseLeftSidePath, accentPaint);
            canvas.drawPath(baseRightSidePath, highlightPaint);
            canvas.drawPath(frontFacePath, highlightPaint);
            canvas.drawPath(rearFacePath, highlightPaint);
            canvas.drawPath(rightEdgePath, accentPaint);
            canvas.drawPath(leftEdgePath, accentPaint);
        } else {
            // For any other mode, the faces get the plain edgePaint fill and the hidden back
            // verticals get dimPaint, before the mode-specific extras are drawn.
            canvas.drawPath(baseTrianglePath, edgePaint);
            canvas.drawPath(frontFacePath, edgePaint);
            canvas.drawPath(rearFacePath, edgePaint);
            canvas.drawPath(leftFacePath, edgePaint);
            canvas.drawPath(rightFacePath, edgePaint);
            canvas.drawPath(rightEdgePath, dimPaint);
            canvas.drawPath(leftEdgePath, dimPaint);
            // For BaseArea, the base hexagon is filled and outlined; otherwise only its back and
            // front halves are stroked.
            if (mode == CubeQuantity.BaseArea) {
                canvas.drawPath(baseTrianglePath, selectedPaint);
                canvas.drawPath(baseTrianglePath, highlightPaint);
            } else {
                canvas.drawPath(baseLeftSidePath, dimPaint);
                canvas.drawPath(baseRightSidePath, solidPaint);
            }
            canvas.drawPath(leftVerticalPath, solidPaint);
            canvas.drawPath(rightVerticalPath, solidPaint);
            canvas.drawPath(frontFacePath, solidPaint);
            canvas.drawPath(rearFacePath, solidPaint);
            if (mode == CubeQuantity.BaseArea) {
                canvas.drawPath(sideAPath, highlightPaint);
            }
        }
        if (mode == CubeQuantity.FaceArea) {
            canvas.drawPath(rearFacePath, selectedPaint);
            canvas.drawPath(rearFacePath, highlightPaint);
        }
        // Android arc angles run clockwise from the positive x axis, with 180 pointing left and
        // 270 pointing up. This arc starts along the base edge leftward from the lower-right
        // corner of the front rectangle and sweeps baseAngle up to the face diagonal.
        if (mode == CubeQuantity.FaceDiagonalAndBaseAngle) {
            canvas.drawArc(sideArcBounds, 180, baseAngle, true, accentPaint);
            canvas.drawText("γ", sideArcBounds.centerX() - 15 * density,
                    sideArcBounds.centerY() - 5 * density,
                    textPaint);
        } else if (mode == CubeQuantity.FaceDiagonalAndHeightAngle) {
            // This wedge at the upper-left corner of the front rectangle ends at 90, straight down
            // the vertical edge, and starts heightAngle earlier, on the face diagonal.
            canvas.drawArc(faceArcBounds, 90 - heightAngle, heightAngle, true, accentPaint);
            canvas.drawText("δ", faceArcBounds.centerX() + 5 * density,
                    faceArcBounds.centerY() + 18 * density,
                    textPaint);
        } else if (mode == CubeQuantity.SpaceDiagonalAndBaseAngle) {
            // Centred on the base's right vertex, this arc runs from the leftward base diagonal up
            // to the space diagonal.
            canvas.drawArc(spaceArcBounds, 180, spaceBaseAngle, true, accentPaint);
            canvas.drawText("α", spaceArcBounds.centerX() - 15 * density,
                    spaceArcBounds.centerY() - 5 * density,
                    textPaint);
        } else if (mode == CubeQuantity.SpaceDiagonalAndHeightAngle) {
            // It starts where the base-angle arc stops and sweeps the other part of the right
            // angle, so it ends at 270, up the right vertical edge.
            canvas.drawArc(spaceArcBounds, 180 + spaceBaseAngle, spaceHeightAngle, true, accentPaint);
            canvas.drawText("β", spaceArcBounds.centerX() - 7 * density,
                    spaceArcBounds.centerY() - 10 * density,
                    textPaint);
        }

        if (mode == CubeQuantity.BaseDiagonal) {
            canvas.drawPath(baseDiagonalPath, accentPaint);
            // A negative vOffset puts the label just above the path.
            canvas.drawTextOnPath("d₁", baseDiagonalPath, 0, -5 * density, labelPaint);
        } else {
            canvas.drawPath(baseDiagonalPath, dimPaint);
        }

        if (mode == CubeQuantity.SpaceDiagonal) {
            canvas.drawPath(spaceDiagonalPath, accentPaint);
        } else {
            canvas.drawPath(spaceDiagonalPath, dimPaint);
        }
        // The "d" label is drawn in every mode, while d₁ and d₂ appear only when their own
        // diagonal is selected.
        canvas.drawTextOnPath("d", spaceDiagonalPath, 0, -5 * density, labelPaint);

        if (mode == CubeQuantity.FaceDiagonal) {
            canvas.drawPath(faceDiagonalPath, accentPaint);
            canvas.drawTextOnPath("d₂", faceDiagonalPath, 0, -5 * density, labelPaint);
        } else  {
            canvas.drawPath(faceDiagonalPath, dimPaint);
        }

        if (mode == CubeQuantity.SideLength) {
            canvas.drawPath(sideAPath, highlightPaint);
        }
        canvas.drawTextOnPath("a", sideAPath, 0, 10 * density, labelPaint);
        canvas.drawTextOnPath("a", sideBPath, 0, 10 * density, labelPaint);

        canvas.drawTextOnPath("H", heightLinePath, 0, -5 * density, labelPaint);

        // heightLinePath is the same object as rightVerticalPath, so this stroke thickens the
        // right vertical edge, drawn last so it stays on top.
        if (mode == CubeQuantity.Height) {
            canvas.drawPath(heightLinePath, highlightPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The diagram is drawn after the base class has drawn.
        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int axisExtra;
        int width = getWidth();
        // A strip of scaleInt(5) pixels is kept off the bottom, and the drawing square uses the
        // smaller of width and height.
        int height = getHeight() - PaintFactory.scaleInt(5);
        int min = Math.min(width, height);
        // Lower-density screens get a 30 dp unit and others 35 dp. For example, at density 3 this
        // gives inset6 = 105 px and axisExtra = 69 px.
        float dp15 = density < 2 ? 30 : 35;
        inset6 = (int) (dp15 * density);
        axisExtra = (int) (23 * density);

        // The square is centred and shrunk by the base class inset plus parts of inset6. The
        // integer inset6/4 shifts it right, and the top also loses a full inset6.
        bounds.set(
                (width - min) / 2 + inset + inset6/4,
                (height - min) / 2 + inset + inset6,
                (width - min) / 2 + min - inset - inset6 - inset6/4,
                (height - min) / 2 + min - inset);

        outlinePath = new Path();
        outlinePath.moveTo(bounds.left, bounds.bottom);
        outlinePath.lineTo(bounds.left + inset6, bounds.bottom - inset6);
        outlinePath.lineTo(bounds.right + inset6, bounds.bottom - inset6);
        outlinePath.lineTo(bounds.right, bounds.bottom);
        outlinePath.close();

        yStep = inset6;
        // Setting xStep = 2·yStep/√3 keeps the hexagon's proportions. For example, yStep 105 gives
        // xStep ≈ 121.2.
        xStep = (float) (2 * yStep / Math.sqrt(3));
        float insetHorz = PaintFactory.scaleInt(7);
        float insetVert = PaintFactory.scaleInt(10);

        // Base hexagon, drawn clockwise from the back-left vertex. The back vertices are shifted
        // right by insetHorz and down by insetVert multiples, which gives the oblique view; the
        // front edge lies on bounds.bottom.
        baseTrianglePath = new Path();
        baseTrianglePath.moveTo(bounds.left + xStep + insetHorz, bounds.bottom - 2 * yStep + 2 * insetVert);
        baseTrianglePath.lineTo(bounds.left + 2 * xStep + insetHorz, bounds.bottom - 2 * yStep + 2 * insetVert);
        baseTrianglePath.lineTo(bounds.left + 2.5f * xStep + insetHorz, bounds.bottom - yStep + insetVert);
        baseTrianglePath.lineTo(bounds.left + 2 * xStep, bounds.bottom);
        baseTrianglePath.lineTo(bounds.left + xStep, bounds.bottom);
        baseTrianglePath.lineTo(bounds.left + 0.5f * xStep, bounds.bottom - yStep + insetVert);
        baseTrianglePath.close();

        // Open polyline over the three back edges of the base; it is not closed, so it only makes
        // sense as a stroke.
        baseLeftSidePath = new Path();
        baseLeftSidePath.moveTo(bounds.left + 0.5f * xStep, bounds.bottom - yStep + insetVert);
        baseLeftSidePath.lineTo(bounds.left + xStep + insetHorz, bounds.bottom - 2 * yStep + 2 * insetVert);
        baseLeftSidePath.lineTo(bounds.left + 2 * xStep + insetHorz, bounds.bottom - 2 * yStep + 2 * insetVert);
        baseLeftSidePath.lineTo(bounds.left + 2.5f * xStep + insetHorz, bounds.bottom - yStep + insetVert);

        // Open polyline over the three front edges of the base, from the right vertex round to the
        // left one.
        baseRightSidePath = new Path();
        baseRightSidePath.moveTo(bounds.left + 2.5f * xStep + insetHorz, bounds.bottom - yStep + insetVert);
        baseRightSidePath.lineTo(bounds.left + 2 * xStep, bounds.bottom);
        baseRightSidePath.lineTo(bounds.left + xStep, bounds.bottom);
        baseRightSidePath.lineTo(bounds.left + 0.5f * xStep, bounds.bottom - yStep + insetVert);

        float topInset = PaintFactory.scaleInt(2);
        float row0 = topInset + insetVert;

        // Top hexagon with the same x positions as the base. Its y values are measured from the
        // view's top edge through topInset, not from bounds.top.
        frontFacePath = new Path();
        frontFacePath.moveTo(bounds.left + xStep + insetHorz, row0);
        frontFacePath.lineTo(bounds.left + 2 * xStep + insetHorz, row0);
        frontFacePath.lineTo(bounds.left + 2.5f * xStep + insetHorz, yStep + topInset);
        frontFacePath.lineTo(bounds.left + 2 * xStep, 2 * yStep + topInset - insetVert);
        frontFacePath.lineTo(bounds.left + xStep, 2 * yStep + topInset - insetVert);
        frontFacePath.lineTo(bounds.left + 0.5f * xStep, yStep + topInset);
        frontFacePath.close();

        // Rectangle joining the nearest edge of the top hexagon to the base's front edge, between
        // x = xStep and 2·xStep.
        rearFacePath = new Path();
        rearFacePath.moveTo(bounds.left + 2 * xStep, 2 * yStep + topInset - insetVert);
        rearFacePath.lineTo(bounds.left + 2 * xStep, bounds.bottom);
        rearFacePath.lineTo(bounds.left + xStep, bounds.bottom);
        rearFacePath.lineTo(bounds.left + xStep, 2 * yStep + topInset - insetVert);
        rearFacePath.close();

        // Vertical edge under the back-left top vertex, going down to the matching base vertex.
        leftEdgePath = new Path();
        leftEdgePath.moveTo(bounds.left + xStep + insetHorz, row0);
        leftEdgePath.lineTo(bounds.left + xStep + insetHorz, bounds.bottom - 2 * yStep + 2 * insetVert);

        rightEdgePath = new Path();
        rightEdgePath.moveTo(bounds.left + 2 * xStep + insetHorz, row0);
        rightEdgePath.lineTo(bounds.left + 2 * xStep + insetHorz, bounds.bottom - 2 * yStep + 2 * insetVert);

        // Side edges at the 0.5 and 2.5 xStep vertices, joining the top and base hexagons.
        leftVerticalPath = new Path();
        leftVerticalPath.moveTo(bounds.left + 0.5f * xStep, yStep + topInset);
        leftVerticalPath.lineTo(bounds.left + 0.5f * xStep, bounds.bottom - yStep + insetVert);
        rightVerticalPath = new Path();
        rightVerticalPath.moveTo(bounds.left + 2.5f * xStep + insetHorz, yStep + topInset);
        rightVerticalPath.lineTo(bounds.left + 2.5f * xStep + insetHorz, bounds.bottom - yStep + insetVert);
        // The name is an alias, not a copy, so the height label and highlight follow this right
        // vertical.
        heightLinePath = rightVerticalPath;

        // The side faces are left open; filling closes them implicitly, while a stroke would leave
        // the fourth side undrawn.
        leftFacePath = new Path();
        leftFacePath.moveTo(bounds.left + 0.5f * xStep, yStep + topInset);
        leftFacePath.lineTo(bounds.left + 0.5f * xStep, bounds.bottom - yStep + insetVert);
        leftFacePath.lineTo(bounds.left + xStep, bounds.bottom);
        leftFacePath.lineTo(bounds.left + xStep, 2 * yStep + topInset - insetVert);

        rightFacePath = new Path();
        rightFacePath.moveTo(bounds.left + 2.5f * xStep + insetHorz, yStep + topInset);
        rightFacePath.lineTo(bounds.left + 2.5f * xStep + insetHorz, bounds.bottom - yStep + insetVert);
        rightFacePath.lineTo(bounds.left + 2 * xStep, bounds.bottom);
        rightFacePath.lineTo(bounds.left + 2 * xStep, 2 * yStep + topInset - insetVert);

        // Front base edge, labelled "a" and highlighted for SideLength and BaseArea.
        sideAPath = new Path();
        sideAPath.moveTo(bounds.left + xStep, bounds.bottom);
        sideAPath.lineTo(bounds.left + 2 * xStep, bounds.bottom);

        sideBPath = new Path();
        sideBPath.moveTo(bounds.left + 2 * xStep, bounds.bottom);
        sideBPath.lineTo(bounds.left + 2.5f * xStep + insetHorz, bounds.bottom - yStep + insetVert);

        // Runs from the top-left vertex to the base-right vertex, across the solid's interior.
        spaceDiagonalPath = new Path();
        spaceDiagonalPath.moveTo(bounds.left + 0.5f * xStep, yStep + topInset);
        spaceDiagonalPath.lineTo(bounds.left + 2.5f * xStep + insetHorz, bounds.bottom - yStep + insetVert);

        baseDiagonalPath = new Path();
        baseDiagonalPath.moveTo(bounds.left + 0.5f * xStep, bounds.bottom - yStep + insetVert);
        // Horizontal line between the base's left and right vertices.
        baseDiagonalPath.lineTo(bounds.left + 2.5f * xStep + insetHorz, bounds.bottom - yStep + insetVert);

        faceDiagonalPath = new Path();
        // Runs from the upper-left to the lower-right corner of the front rectangle.
        faceDiagonalPath.moveTo(bounds.left + xStep, 2 * yStep + topInset - insetVert);
        faceDiagonalPath.lineTo(bounds.left + 2 * xStep, bounds.bottom);

        // Square of half-side axisExtra centred on the base-right vertex, where the space diagonal
        // and base diagonal meet.
        spaceArcBounds.set(bounds.left + 2.5f * xStep + insetHorz - axisExtra,
                bounds.bottom - yStep + insetVert - axisExtra,
                bounds.left + 2.5f * xStep + insetHorz + axisExtra,
                bounds.bottom - yStep + insetVert + axisExtra);

        // Centred on the lower-right corner of the front rectangle, where the face diagonal ends.
        sideArcBounds.set(bounds.left + 2 * xStep - axisExtra,
                bounds.bottom - axisExtra,
                bounds.left + 2 * xStep + axisExtra,
                bounds.bottom + axisExtra);

        // for trig calcs

        baseDistance = xStep;
        // Front-rectangle height, from its top edge (2·yStep + topInset − insetVert) down to
        // bounds.bottom. It is also the vertical span of the space diagonal.
        verticalDistance = bounds.bottom - 2 * yStep + insetVert - topInset;
        diagonalLength = Math.sqrt(baseDistance * baseDistance
                + verticalDistance * verticalDistance);
        // The cosine of the angle between the face diagonal and the horizontal edge is width over
        // hypotenuse. The result is used in degrees by drawArc and by 90 − baseAngle.
        baseAngle = (float)
                MathUtils.inverseTrig(TrigFunction.Cos, baseDistance / diagonalLength);
        heightAngle = 90 - baseAngle;

        // Centred on the upper-left corner of the front rectangle, where the face diagonal starts.
        faceArcBounds.set(bounds.left + xStep - axisExtra,
                2 * yStep + topInset - insetVert - axisExtra,
                bounds.left + xStep + axisExtra,
                2 * yStep + topInset - insetVert + axisExtra);

        // The space diagonal spans 2·xStep + insetHorz horizontally (0.5 to 2.5 xStep plus the
        // back shift) and verticalDistance vertically.
        spaceDiagonalLength = Math.sqrt((2 * xStep + insetHorz) * (2 * xStep + insetHorz) +
                (bounds.bottom - 2 * yStep + insetVert - topInset) * (bounds.bottom - 2 * yStep + insetVert - topInset));

        // The base diagonal is horizontal, so this square root just gives the absolute value of
        // its width.
        baseDiagonalLength = Math.sqrt((2 * xStep + insetHorz) * (2 * xStep + insetHorz));

        // Law of cosines on the triangle formed by the space diagonal, base diagonal and right
        // vertical gives the angle at the base-right vertex. The triangle is right-angled there,
        // so this and spaceHeightAngle add up to 90.
        spaceBaseAngle = (float) Math.toDegrees(
                Math.acos((spaceDiagonalLength * spaceDiagonalLength
                        + baseDiagonalLength * baseDiagonalLength
                        - verticalDistance * verticalDistance)
                        / (2 * spaceDiagonalLength * baseDiagonalLength)));
        // If verticalDistance is 0, the divisor is 0, acos receives NaN and the angle becomes NaN.
        spaceHeightAngle = (float) Math.toDegrees(
                Math.acos((spaceDiagonalLength * spaceDiagonalLength
                        + verticalDistance * verticalDistance
                        - baseDiagonalLength * baseDiagonalLength)
                        / (2 * spaceDiagonalLength * verticalDistance)));
    }
}
