/*
 * Draws a kite diagram for a geometry exercise, highlighting one triangle of it and labelling the
 * sides, diagonals and angles the exercise contains. The constructor reads the exercise once to
 * pick the kite kind and set the label flags. onSizeChanged then fits a circle into the largest
 * centred square, places the vertices from regular-pentagon proportions, builds each path and
 * computes the two arc angles. onDraw paints from that state, so drawing depends on onSizeChanged
 * having run, and every size change rebuilds the geometry.
 */
package app.kite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.diagram.ThemedDiagramView;
import app.geometry.theorem.Exercise;
import app.triangle2.ParallelogramProperty;
import app.triangle2.SolutionMethod;

public class KiteView extends ThemedDiagramView {

    protected final float density;
    protected Rect bounds;
    protected RectF arcBounds;

    private Path shapePath;
    private Path sidePath;
    private Path diagonalPath;

    int viewWidth, viewHeight;
    float radius;
    /**
     * Set in onSizeChanged: apexOffset is the centre-to-bottom distance, baseWidth the span
     * between the left and right vertices, and wingDrop how far those vertices sit below the top.
     */
    float apexOffset, baseWidth, wingDrop;

    PointF centerPoint, topPoint, leftPoint, rightPoint, bottomPoint, lowerPoint;
    Path kitePath, topRightPath, bottomRightPath, leftRightPath, topBottomPath;
    Path centerToBottomPath, centerDropPath;
    float labelOffset;
    private final SolutionMethod kiteType;
    boolean showSideA, showSideB, showDiagonal1, showDiagonal2;
    boolean showAlpha, showBeta, showGamma;
    /**
     * Angle at the right vertex and the full angle at the bottom vertex, in degrees, both derived
     * in onSizeChanged for the arcs.
     */
    float apexAngle, betaSweep;
    private ParallelogramProperty focusSegment;


    public KiteView(Context context, Exercise exercise) {
        super(context, exercise);
        density = getContext().getResources().getDisplayMetrics().density;
        // The exercise number selects the kite kind by ordinal. It must lie within SolutionMethod's
        // range, or this throws.
        kiteType = SolutionMethod.values()[exercise.getNumber()];
        // Each label flag is set when the exercise holds the matching property's ordinal among its
        // values.
        showSideA = exercise.containsValue(ParallelogramProperty.SideA.ordinal());
        showSideB = exercise.containsValue(ParallelogramProperty.SideB.ordinal());
        showDiagonal1 = exercise.containsValue(ParallelogramProperty.Diagonal1.ordinal());
        showDiagonal2 = exercise.containsValue(ParallelogramProperty.Diagonal2.ordinal());
        showAlpha = exercise.containsValue(ParallelogramProperty.Alpha.ordinal());
        showBeta = exercise.containsValue(ParallelogramProperty.Beta.ordinal());
        showGamma = exercise.containsValue(ParallelogramProperty.Gamma.ordinal());
        bounds = new Rect();
        arcBounds = new RectF();
        // Arc radius and label spacing of 20 dp in pixels, e.g. 60 px at density 3.
        labelOffset = density *20;
    }

    private void drawContent (Canvas canvas) {
        // The full kite outline goes first, then the highlighted triangle is filled and outlined
        // over it, then both diagonals.
        canvas.drawPath(kitePath, axisPaint);
        canvas.drawPath (shapePath, gridPaint2);
        canvas.drawPath(shapePath, borderPaint);
        canvas.drawPath(leftRightPath, axisPaint);
        canvas.drawPath(topBottomPath, axisPaint);

        // The two side paths run in different directions, so offsets of opposite sign put both a
        // and b outside the kite.
        if(showSideA) canvas.drawTextOnPath("a", topRightPath, 0, -5 * density, fillPaint);
        if(showSideB) canvas.drawTextOnPath("b", bottomRightPath, 0, 17 * density, fillPaint);
        if(showDiagonal1) {
            // d₁, an underscore and 2 are stacked at one horizontal offset to read as the fraction
            // d₁/2 over the half diagonal from the axis to the right vertex.
            canvas.drawTextOnPath("d₁", sidePath, -15 * density, 11 * density, fillPaint);
            canvas.drawTextOnPath("_", sidePath, -15 * density, 14 * density, fillPaint);
            canvas.drawTextOnPath("2", sidePath, -15 * density, 25 * density, fillPaint);
        }
        // The kite kind picks the name of the vertical diagonal: the upper segment d₂-x for the
        // side-a triangle, x for the side-b triangle, otherwise the whole diagonal d₂.
        if(showDiagonal2 && kiteType == SolutionMethod.KiteRightTriangleSideAAndDiagonalSegments) {
            canvas.drawTextOnPath("d₂-x", diagonalPath, 0, 11 * density, fillPaint);
        }
        else if(showDiagonal2 && kiteType == SolutionMethod.KiteRightTriangleSideBAndDiagonalSegments) {
            canvas.drawTextOnPath("x", topBottomPath, PaintFactory.scaleInt(10), 11 * density, fillPaint);
        }
        else if(showDiagonal2) {
            canvas.drawTextOnPath("d₂", topBottomPath, PaintFactory.scaleInt(10), 11 * density, fillPaint);
        }
        if(showAlpha) {
            // In canvas angles, measured clockwise from +x, the arc runs from 36°, the direction
            // of side a, through 54° to straight down. It marks half the apex angle, which the
            // stacked label reads as α/2.
            arcBounds.set(topPoint.x - labelOffset, topPoint.y - labelOffset, topPoint.x+ labelOffset, topPoint.y+ labelOffset);
            canvas.drawArc(arcBounds, 36, 54, true, highlightPaint);

            canvas.drawText("α", topPoint.x + 10 * density, topPoint.y + labelOffset + 10 * density, gridPaint);
            canvas.drawText("_", topPoint.x + 10 * density, topPoint.y + labelOffset + 12 * density, gridPaint);
            canvas.drawText("2", topPoint.x + 10 * density, topPoint.y + labelOffset + 22 * density, gridPaint);
        }
        if(showGamma) {
            arcBounds.set(rightPoint.x -labelOffset, rightPoint.y - labelOffset, rightPoint.x +labelOffset, rightPoint.y + labelOffset);
            // The arc ends at 216°, the direction from the right vertex back to the top, and
            // starts apexAngle earlier, at the direction of the bottom vertex.
            canvas.drawArc(arcBounds, 216 - apexAngle, apexAngle, true, highlightPaint);
            canvas.drawText("γ", rightPoint.x -labelOffset - 8 * density, rightPoint.y - 7 * density, gridPaint);
        }
        if(showBeta) {
            arcBounds.set(bottomPoint.x -labelOffset, bottomPoint.y - labelOffset, bottomPoint.x+ labelOffset, bottomPoint.y+ labelOffset);
            // The start angle always reduces to 270°, straight up from the bottom vertex, and half
            // of betaSweep reaches side b. With betaSweep ≈ 80.8 the start is 40.4 + 229.6 = 270;
            // the label reads β/2.
            canvas.drawArc(arcBounds, betaSweep/2 + ((180-betaSweep)/2 + 180), betaSweep/2, true, highlightPaint);
            canvas.drawText("β", bottomPoint.x + 7 * density, bottomPoint.y -labelOffset - 18*density, gridPaint);
            canvas.drawText("_", bottomPoint.x + 7 * density, bottomPoint.y -labelOffset - 15*density, gridPaint);
            canvas.drawText("2", bottomPoint.x + 7 * density, bottomPoint.y -labelOffset - 3*density, gridPaint);
        }


        // The outline is drawn again last so it stays above the filled arcs.
        canvas.drawPath(shapePath, borderPaint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        viewHeight = getHeight();

        // The diagram uses the largest centred square; for 1080×1500 the square is 1080 and its
        // top is 210.
        final int square = Math.min(viewWidth, viewHeight);
        final int left = (viewWidth - square) / 2;
        final int top = (viewHeight - square) / 2;
        final int right = left + square;
        final int bottom = top + square;
        bounds.set(left, top, right, bottom);

        // Halving is done in integers before the float store, so a side of 301 gives radius 150.
        radius = (bounds.right - bounds.left) / 2;

        topPoint = new PointF(bounds.left + radius, bounds.top);
        centerPoint = new PointF(bounds.left + radius, bounds.top + radius);
        // (√5+1)/2 is the golden ratio and sqrt(2(5-√5))/2 is 2·sin 36°, so baseWidth = 2r·sin 72°
        // ≈ 1.902r. That is the span between the two vertices next to the top of a regular
        // pentagon inscribed in the circle.
        baseWidth = (float) ((float) (radius * (Math.sqrt(2 * (5 - Math.sqrt(5 )))) / 2) * (Math.sqrt(5) + 1) / 2);
        // (√5+1)/4 is cos 36°, so the bottom vertex sits 0.809r below the centre on the vertical
        // axis, at the height of the pentagon's bottom edge.
        apexOffset = (float) (radius * (Math.sqrt(5) + 1) / 4);
         bottomPoint = new PointF(topPoint.x, centerPoint.y + apexOffset);
         lowerPoint = new PointF(topPoint.x, centerPoint.y + apexOffset);
        // √(5-2√5) is tan 36°, giving wingDrop ≈ 0.691r, equal to r(1 - cos 72°), so the left and
        // right vertices land on the circle.
        wingDrop = (float) ((baseWidth /2) * Math.sqrt(5 - 2 * Math.sqrt(5) ));
        rightPoint = new PointF(topPoint.x + baseWidth /2, topPoint.y + wingDrop);
        leftPoint = new PointF(topPoint.x - baseWidth /2, topPoint.y + wingDrop);

        kitePath = new Path();
        kitePath.moveTo(topPoint.x, topPoint.y);
        kitePath.lineTo(rightPoint.x, rightPoint.y);
        kitePath.lineTo(bottomPoint.x, bottomPoint.y);
        kitePath.lineTo(leftPoint.x, leftPoint.y);
        kitePath.close();

        topRightPath = new Path();
        topRightPath.moveTo(topPoint.x, topPoint.y);
        topRightPath.lineTo(rightPoint.x, rightPoint.y);

        bottomRightPath = new Path();
        bottomRightPath.moveTo(bottomPoint.x, bottomPoint.y);
        bottomRightPath.lineTo(rightPoint.x, rightPoint.y);

        leftRightPath = new Path();
        leftRightPath.moveTo(leftPoint.x, leftPoint.y);
        leftRightPath.lineTo(rightPoint.x, rightPoint.y);

        topBottomPath = new Path();
        topBottomPath.moveTo(topPoint.x, topPoint.y);
        topBottomPath.lineTo(bottomPoint.x, bottomPoint.y);

        sidePath = new Path();
        // sidePath runs horizontally from the vertical axis to the right vertex, half the
        // horizontal diagonal. diagonalPath is the vertical diagonal down to where the diagonals
        // cross.
        sidePath.moveTo(topPoint.x, rightPoint.y);
        sidePath.lineTo(rightPoint.x, rightPoint.y);

        diagonalPath = new Path();
        diagonalPath.moveTo(topPoint.x,topPoint.y);
        diagonalPath.lineTo(bottomPoint.x, rightPoint.y);

        centerToBottomPath = new Path();
        centerToBottomPath.moveTo(centerPoint.x,centerPoint.y);
        centerToBottomPath.lineTo(bottomPoint.x, bottomPoint.y);

        centerDropPath = new Path();
        centerDropPath.moveTo(centerPoint.x,centerPoint.y);
        centerDropPath.lineTo(centerPoint.x, centerPoint.y + apexOffset);

        // Angle at the right vertex (gamma) and the sweep of the beta arc at the bottom vertex
        float sideLength = (radius + apexOffset);
        // sideLength is the whole vertical diagonal, about 1.809r, and scaledBase = r·sin 72° /
        // cos 36° is side a from top to right, about 1.176r.
        float halfBase = (baseWidth / 2f);
        double k = (Math.sqrt(5) + 1) / 4;
        float scaledBase = (float)(halfBase / k);
        float radicalF = (float)((Math.sqrt(10 - (Math.sqrt(5) * 2))) / 4);
        // Law of cosines with the 54° angle between side a and the vertical diagonal (radicalF is
        // sin 36° = cos 54°) gives the squared length of side b, about 2.154r².
        float angleFloat = (sideLength * sideLength) + (scaledBase * scaledBase) - (2 * sideLength * scaledBase * radicalF);
        // Law of sines: sin γ = diagonal·sin 54° / b, where k = cos 36° = sin 54°. That is about
        // 0.997, so apexAngle ≈ 85.6°.
        float cosineArgF = (float)(sideLength * k) / (float)Math.sqrt(angleFloat);
        apexAngle = (float)Math.toDegrees(Math.asin(cosineArgF));
        // The triangle's angles 54 + γ + β/2 sum to 180; doubling the remainder gives the bottom
        // angle, about 80.8°.
        betaSweep = 2 * (180 - apexAngle - 54);

        // Each kite kind highlights a different triangle: the right half of the kite, the right
        // triangle on side a above the diagonal crossing, or the one on side b below it.
        if(kiteType == SolutionMethod.KiteHalfTriangle) {
            shapePath = new Path();
            shapePath.moveTo(topPoint.x, topPoint.y);
            shapePath.lineTo(rightPoint.x, rightPoint.y);
            shapePath.lineTo(bottomPoint.x, bottomPoint.y);
            shapePath.close();
        }
        else if(kiteType == SolutionMethod.KiteRightTriangleSideAAndDiagonalSegments) {
            shapePath = new Path();
            shapePath.moveTo(topPoint.x, topPoint.y);
            shapePath.lineTo(rightPoint.x, rightPoint.y);
            shapePath.lineTo(topPoint.x, rightPoint.y);
            shapePath.close();
        }
        else if(kiteType == SolutionMethod.KiteRightTriangleSideBAndDiagonalSegments) {
            shapePath = new Path();
            shapePath.moveTo(topPoint.x, rightPoint.y);
            shapePath.lineTo(rightPoint.x, rightPoint.y);
            shapePath.lineTo(bottomPoint.x, bottomPoint.y);
            shapePath.close();
        }

    }

    @Override
    public void setFocusVariableType(int type) {
        // The type is a ParallelogramProperty ordinal and must be in range; invalidate requests a
        // redraw.
        focusSegment = ParallelogramProperty.values()[type];
        invalidate();
    }
}
