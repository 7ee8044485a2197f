/*
 * Draws a cone frustum as a trapezoid with an elliptical base and top face, a right triangle
 * beside the axis, and an emphasis on whichever quantity setFocusVariableType selects.
 * onSizeChanged works out every coordinate, angle and Path from the view size and stores them in
 * fields, and onDraw hands the canvas to drawFigure, which draws from those fields. The
 * constructor checks which quantities the exercise contains, and this decides which of the letters
 * l, h and x appear. drawFigure needs the Paths built by onSizeChanged; Android runs onSizeChanged
 * after layout and before the first onDraw.
 */
package app.geometry2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TriangleSolver;
import calc.expr.TrigFunction;
import app.geometry.theorem.Exercise;
import app.diagram.ThemedDiagramView;
import app.triangle2.FrustumQuantity;

public class ConeDiagramView extends ThemedDiagramView {
    /**
     * This initializer runs after the superclass constructor returns, so getContext() is already
     * set. It is the dp-to-pixel factor used for every fixed size in this view.
     */
    protected final float density =
        getContext().getResources().getDisplayMetrics().density;

    /**
     * Scratch path for the marked diameter or radius, rebuilt inside drawFigure on every draw and
     * cleared at its end.
     */
    private Path currentPath;
    /**
     * Drawing area. The base chord lies on its bottom edge, and the top face sits tickOffset below
     * its top edge.
     */
    protected Rect innerRect;
    protected RectF largeOval;
    protected RectF smallOval;
    private Path baseLinePath;
    private Path heightLinePath;
    /**
     * Closed trapezoid: the top face chord, down to the bottom-right corner, across to the
     * bottom-left corner.
     */
    private Path lateralFacePath;
    private Path baseFacePath;
    /**
     * Closed right triangle: from the right end of the top face straight down to the base, then
     * out to the bottom-right corner.
     */
    private Path lateralEdgePath;
    private Path lateralLabelPath;
    private Path heightLabelPath;
    private Path diameterLabelPath;
    /**
     * Each flag is true when the exercise contains that quantity's ordinal, and it turns on the
     * matching letter label.
     */
    private final boolean hasLateral;
    private final boolean hasHeight;
    private final boolean hasAngle;
    private final boolean hasDiameter;
    private float halfWidth = 0;
    /**
     * Serves both as the half-width of the top face and as its drop below innerRect.top. It stays
     * zero until onSizeChanged runs.
     */
    private float tickOffset = 0;
    float heightPx;
    /**
     * Stays null until setFocusVariableType is called, so no drawFigure branch matches and no
     * quantity is emphasised.
     */
    private FrustumQuantity figureType;
    float baseWidth;
    float hypotenuse;
    float sideLength;
    float altitudeSmall;
    float altitudeLarge;
    float markerSize;
    float angleMarkRadius;
    float angleApex;
    float angleLarge;
    float angleSmall;
    int viewWidth;
    int viewHeight;
    PointF pointLarge;
    PointF pointSmall;

    public ConeDiagramView(Context context, Exercise exercise) {
        super(context, exercise);
        halfWidth *= density;
        innerRect = new Rect();
        largeOval = new RectF();
        smallOval = new RectF();

        hasLateral = exercise.containsValue(
            FrustumQuantity.LateralHeight.ordinal());
        hasHeight = exercise.containsValue(
            FrustumQuantity.Height.ordinal());
        hasAngle = exercise.containsValue(
            FrustumQuantity.AngleCrossSection.ordinal());
        hasDiameter = exercise.containsValue(
            FrustumQuantity.DiameterLarge.ordinal());
    }

    /**
     * Draws in layers: the faint triangle, the outlines, the fill and border for the focused
     * quantity, cover strokes, angle and letter labels, the marked diameter or radius, and finally
     * the slanted edge on top.
     */
    private void drawFigure(Canvas canvas) {
        canvas.drawPath(lateralEdgePath, gridPaint2);

        // largeOval is reused further down for the angle marker. The base ellipse bounds are
        // therefore reset here on each draw: full width and 40dp tall, centred on the bottom edge.
        largeOval.set(innerRect.left,
            innerRect.bottom - density * 20,
            innerRect.right,
            innerRect.bottom + density * 20);
        canvas.drawOval(largeOval, axisPaint);

        canvas.drawPath(baseFacePath, axisPaint);

        canvas.drawOval(smallOval, axisPaint);

        // Fills are drawn with strokePaint before the borderPaint outlines, so the outline is not
        // covered by the fill.
        if (figureType == FrustumQuantity.AreaCrossSection) {
            canvas.drawPath(lateralFacePath, strokePaint);
            canvas.drawPath(lateralFacePath, borderPaint);
            canvas.drawOval(largeOval, axisPaint);
            canvas.drawOval(smallOval, axisPaint);
        } else if (figureType == FrustumQuantity.PerimeterBaseLarge) {
            canvas.drawOval(largeOval, borderPaint);
        } else if (figureType == FrustumQuantity.PerimeterBaseSmall) {
            canvas.drawOval(smallOval, borderPaint);
        } else if (figureType == FrustumQuantity.AreaBaseLarge) {
            canvas.drawOval(largeOval, strokePaint);
            canvas.drawOval(largeOval, borderPaint);
        } else if (figureType == FrustumQuantity.AreaBaseSmall) {
            canvas.drawOval(smallOval, strokePaint);
            canvas.drawOval(smallOval, borderPaint);
        } else if (figureType == FrustumQuantity.Area || figureType == FrustumQuantity.Volume ||
            figureType == FrustumQuantity.AreaLateral) {
            canvas.drawOval(largeOval, strokePaint);
            canvas.drawPath(lateralFacePath, strokePaint);
            canvas.drawOval(largeOval, borderPaint);
            canvas.drawPath(baseFacePath, borderPaint);
            canvas.drawOval(smallOval, strokePaint);
            canvas.drawOval(smallOval, borderPaint);
        }

        // Strokes the straight base chord again with backgroundPaint, over the bottom edge of the
        // trapezoid.
        canvas.drawPath(baseLinePath, backgroundPaint);

        largeOval.set(innerRect.right - markerSize,
            innerRect.bottom - markerSize,
            innerRect.right + markerSize,
            innerRect.bottom + markerSize);
        currentPath = new Path();
        currentPath.moveTo(innerRect.left, innerRect.bottom);
        currentPath.lineTo(innerRect.right - baseWidth / 2,
            innerRect.bottom);

        largeOval.set(innerRect.left + halfWidth - markerSize,
            innerRect.top - markerSize,
            innerRect.left + halfWidth + markerSize,
            innerRect.top + markerSize);
        canvas.drawPath(heightLinePath, backgroundPaint);

        if (hasAngle) {
            // Marker circle of radius markerSize (30dp) centred on the bottom-right corner.
            largeOval.set(innerRect.right - markerSize,
                innerRect.bottom - markerSize,
                innerRect.right + markerSize,
                innerRect.bottom + markerSize);

            // The arc starts at 180 degrees, pointing left along the base, and sweeps angleLarge
            // degrees. On Android a positive sweep runs clockwise on screen, so the wedge opens
            // upward toward the line from that corner to the top-centre point.
            canvas.drawArc(largeOval, 180, angleLarge, true, highlightPaint);

            // The alpha sits 15dp left of and 3.75dp above the corner, inside the 30dp wedge.
            canvas.drawText("\u03B1",
                innerRect.right - angleMarkRadius / 2,
                innerRect.bottom - angleMarkRadius / 8, textPaint);
        }

        // A positive vertical offset of 12dp places each letter beside its path rather than on it.
        if (hasLateral) canvas.drawTextOnPath("l", lateralLabelPath, 0, 12 * density, fillPaint);
        if (hasHeight) canvas.drawTextOnPath("h", heightLabelPath, 0, 12 * density, fillPaint);
        if (hasDiameter) canvas.drawTextOnPath("x", diameterLabelPath, 0, 12 * density, fillPaint);

        // The full base chord is marked with tick marks 5 pixels long at each end, and D is drawn
        // 5dp above it.
        if (figureType == FrustumQuantity.DiameterLarge) {
            currentPath = new Path();
            currentPath.moveTo(innerRect.left, innerRect.bottom);
            currentPath.lineTo(innerRect.right, innerRect.bottom);
            canvas.drawLine(innerRect.left, innerRect.bottom - 5,
                innerRect.left, innerRect.bottom + 5, borderPaint);
            canvas.drawLine(innerRect.right, innerRect.bottom - 5,
                innerRect.right, innerRect.bottom + 5, borderPaint);
            canvas.drawPath(currentPath, highlightPaint);
            canvas.drawTextOnPath("D", currentPath, 0, -5 * density, fillPaint);
        }

        // Each of these three branches assigns a fresh Path, so currentPath is non-null when reset
        // is called at the end.
        if (figureType == FrustumQuantity.DiameterSmall) {
            currentPath = new Path();
            currentPath.moveTo(innerRect.left + halfWidth - tickOffset,
                innerRect.top + tickOffset);
            currentPath.lineTo(innerRect.left + halfWidth + tickOffset,
                innerRect.top + tickOffset);
            canvas.drawLine(innerRect.left + halfWidth - tickOffset,
                innerRect.top + tickOffset - 5,
                innerRect.left + halfWidth - tickOffset,
                innerRect.top + tickOffset + 5, borderPaint);
            canvas.drawLine(innerRect.left + halfWidth + tickOffset,
                innerRect.top + tickOffset - 5,
                innerRect.left + halfWidth + tickOffset,
                innerRect.top + tickOffset + 5, borderPaint);
            canvas.drawPath(currentPath, highlightPaint);
            canvas.drawTextOnPath("d", currentPath, 0, -5 * density, fillPaint);
        } else if (figureType == FrustumQuantity.RadiusSmall) {
            currentPath = new Path();
            currentPath.moveTo(innerRect.left + halfWidth - tickOffset,
                innerRect.top + tickOffset);
            currentPath.lineTo(innerRect.left + halfWidth,
                innerRect.top + tickOffset);
            canvas.drawPath(currentPath, highlightPaint);
            canvas.drawTextOnPath("r", currentPath, 0, -5 * density, fillPaint);

            currentPath = new Path();
            currentPath.moveTo(innerRect.left + halfWidth,
                innerRect.top + tickOffset);
            currentPath.lineTo(innerRect.left + halfWidth + tickOffset,
                innerRect.top + tickOffset);
            canvas.drawPath(currentPath, backgroundPaint);
            canvas.drawLine(innerRect.left + halfWidth - tickOffset,
                innerRect.top + tickOffset - 5,
                innerRect.left + halfWidth - tickOffset,
                innerRect.top + tickOffset + 5, borderPaint);
            canvas.drawLine(innerRect.left + halfWidth,
                innerRect.top + tickOffset - 5,
                innerRect.left + halfWidth,
                innerRect.top + tickOffset + 5, borderPaint);
        } else {
            // With no small-face quantity focused, the top chord is drawn with backgroundPaint and
            // the small ellipse alone marks the top face.
            currentPath = new Path();
            currentPath.moveTo(innerRect.left + halfWidth - tickOffset,
                innerRect.top + tickOffset);
            currentPath.lineTo(innerRect.left + halfWidth + tickOffset,
                innerRect.top + tickOffset);
            canvas.drawPath(currentPath, backgroundPaint);
        }

        // Drawn last so the emphasised slanted edge and its border stay above all fills.
        canvas.drawPath(lateralEdgePath, highlightPaint);
        canvas.drawPath(lateralLabelPath, borderPaint);

        currentPath.reset();
        currentPath = null;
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
        viewHeight = getHeight() - PaintFactory.scaleInt(10);

        final int fixedSize = Math.min(viewWidth, viewHeight);
        final int doubleInset = inset * 2;
        markerSize = 30 * density;
        angleMarkRadius = 30 * density;
        final int marginH = PaintFactory.scaleInt(5);
        final float marginV = 15 * density;

        // The rectangle is shrunk by twice the inherited inset on each side, widened by marginH
        // horizontally, and raised by marginV. Integer division of (view - fixedSize) / 2 drops
        // any odd pixel.
        innerRect.set(doubleInset + (viewWidth - fixedSize) / 2 - marginH,
            (int) (doubleInset + (viewHeight - fixedSize) / 2 - marginV),
            ((viewWidth - fixedSize) / 2 + fixedSize) - doubleInset + marginH,
            (int) (((viewHeight - fixedSize) / 2 + fixedSize) - doubleInset - marginV));
        largeOval.set(innerRect.left - markerSize / 2,
            innerRect.bottom - markerSize / 2,
            innerRect.left + markerSize / 2,
            innerRect.bottom + markerSize / 2);

        baseWidth = innerRect.right - innerRect.left;
        halfWidth = baseWidth / 2;
        // Rect.height() is an int, so this is integer division: a height of 350 gives 58.
        tickOffset = innerRect.height() / 6;

        heightPx = (innerRect.bottom - innerRect.top);
        // Both lengths are the slant from a base corner to the top-centre point, because baseWidth
        // - halfWidth equals halfWidth. Example: width 300, height 400 gives sqrt(150² + 400²) ≈
        // 427.2.
        hypotenuse = (float) Math.sqrt(
            (halfWidth * halfWidth) +
                (innerRect.bottom - innerRect.top) *
                    (innerRect.bottom - innerRect.top));
        sideLength = (float) Math.sqrt(
            (baseWidth - halfWidth) * (baseWidth - halfWidth) +
                (innerRect.bottom - innerRect.top) *
                    (innerRect.bottom - innerRect.top));
        // The angles are used as degrees: angleApex subtracts them from 180, and drawArc takes
        // degrees. Example: asin(400 / 427.2) ≈ 69.4.
        angleSmall = (float) MathUtils.inverseTrig(TrigFunction.Sin, heightPx / hypotenuse);
        angleLarge = (float) MathUtils.inverseTrig(TrigFunction.Sin, heightPx / sideLength);
        angleApex = 180 - angleLarge - angleSmall;

        // altitude onto each slanted side: twice the triangle area divided by that side
        altitudeLarge = baseWidth * heightPx / 2 * 2 / hypotenuse;
        // Example: 300 × 400 / 427.2 ≈ 280.9.
        altitudeSmall = (float) (baseWidth * heightPx / 2 * 2 / sideLength);

        // The altitude foot lies this far from the far base corner along the slant: sqrt(427.2² -
        // 280.9²) ≈ 321.9. That leaves 427.2 - 321.9 ≈ 105.3 toward the apex, which feeds the
        // offsets below.
        float heightProjectionLarge = (float) Math.sqrt(
            (hypotenuse * hypotenuse) -
                (altitudeSmall * altitudeSmall));
        float heightProjectionSmall = (float) Math.sqrt(
            (sideLength * sideLength) -
                (altitudeLarge * altitudeLarge));
        double xOffset = TriangleSolver.solve(
            Rational.fromFloat(sideLength - heightProjectionLarge),
            Rational.fromFloat(angleLarge),
            TrigFunction.Sin).getValue();
        double xCoord = TriangleSolver.solve(
            Rational.fromFloat(sideLength - heightProjectionLarge),
            Rational.fromFloat(angleLarge),
            TrigFunction.Cos).getValue();
        // The point is placed left of and above the bottom-right corner by the Cos and Sin results
        // for that remaining length at angleLarge.
        pointLarge = new PointF(
            (float) (innerRect.right - xCoord),
            (float) (innerRect.bottom - xOffset));

        xOffset = TriangleSolver.solve(
            Rational.fromFloat(hypotenuse - heightProjectionSmall),
            Rational.fromFloat(angleSmall),
            TrigFunction.Sin).getValue();
        xCoord = TriangleSolver.solve(
            Rational.fromFloat(hypotenuse - heightProjectionSmall),
            Rational.fromFloat(angleSmall),
            TrigFunction.Cos).getValue();
        // This is the mirror case, measured from the bottom-left corner using angleSmall.
        pointSmall = new PointF(
            (float) (innerRect.left + xCoord),
            (float) (innerRect.bottom - xOffset));

        lateralFacePath = new Path();
        lateralFacePath.moveTo(innerRect.left + halfWidth - tickOffset, innerRect.top + tickOffset);
        lateralFacePath.lineTo(innerRect.left + halfWidth + tickOffset, innerRect.top + tickOffset);
        lateralFacePath.lineTo(innerRect.right, innerRect.bottom);
        lateralFacePath.lineTo(innerRect.left, innerRect.bottom);
        lateralFacePath.close();

        // It has the same outline as lateralFacePath but is left open, so borderPaint strokes the
        // sides and top without the base chord.
        baseFacePath = new Path();
        baseFacePath.moveTo(innerRect.left, innerRect.bottom);
        baseFacePath.lineTo(innerRect.left + halfWidth - tickOffset, innerRect.top + tickOffset);
        baseFacePath.lineTo(innerRect.left + halfWidth + tickOffset, innerRect.top + tickOffset);
        baseFacePath.lineTo(innerRect.right, innerRect.bottom);

        baseLinePath = new Path();
        baseLinePath.moveTo(innerRect.left, innerRect.bottom);
        baseLinePath.lineTo(innerRect.right, innerRect.bottom);

        heightLinePath = new Path();
        heightLinePath.moveTo(innerRect.left + halfWidth, innerRect.bottom);
        heightLinePath.lineTo(innerRect.left + halfWidth, innerRect.top + tickOffset);

        // The top-face ellipse is 2 × tickOffset wide and 14dp tall, centred on the top chord.
        smallOval.set(innerRect.left + halfWidth - tickOffset,
            innerRect.top + tickOffset - 7 * density,
            innerRect.left + halfWidth + tickOffset,
            innerRect.top + tickOffset + 7 * density);

        lateralEdgePath = new Path();
        lateralEdgePath.moveTo(innerRect.left + halfWidth + tickOffset, innerRect.top + tickOffset);
        lateralEdgePath.lineTo(innerRect.left + halfWidth + tickOffset, innerRect.bottom);
        lateralEdgePath.lineTo(innerRect.right, innerRect.bottom);
        lateralEdgePath.close();

        lateralLabelPath = new Path();
        lateralLabelPath.moveTo(innerRect.right, innerRect.bottom);
        // innerRect.right - halfWidth equals innerRect.left + halfWidth, so this path follows the
        // right slanted side up to the end of the top chord.
        lateralLabelPath.lineTo(innerRect.right - halfWidth + tickOffset, innerRect.top + tickOffset);

        heightLabelPath = new Path();
        heightLabelPath.moveTo(innerRect.left + halfWidth + tickOffset, innerRect.top + tickOffset);
        heightLabelPath.lineTo(innerRect.left + halfWidth + tickOffset, innerRect.bottom);

        diameterLabelPath = new Path();
        // This runs from below the top chord's right end to the bottom-right corner, a length of
        // halfWidth - tickOffset, which is the difference between the two radii.
        diameterLabelPath.moveTo(innerRect.left + halfWidth + tickOffset, innerRect.bottom);
        diameterLabelPath.lineTo(innerRect.right, innerRect.bottom);
    }

    @Override
    public void setFocusVariableType(final int variableType) {
        // Maps the ordinal back to a quantity. An index outside FrustumQuantity.values() throws
        // ArrayIndexOutOfBoundsException, and invalidate() schedules a redraw with the new
        // emphasis.
        figureType = FrustumQuantity.values()[variableType];
        invalidate();
    }
}
