/*
 * Draws a triangular prism: an upright rectangle face joined to a top triangle and a bottom
 * triangle, whose third corner sits above the rectangle's edge and right of its middle. Whichever
 * measured part was last selected is highlighted. onSizeChanged turns the view size into that
 * rectangle and stores every path, corner point, length and angle in fields. drawDiagram, called
 * from onDraw, only reads those fields, so sizing must run before the first draw.
 * setFocusVariableType stores the selected GeometryQuantity and requests a redraw, which then
 * picks the paints, arcs and labels shown.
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
import app.triangle2.ExpressionProvider;
import app.triangle2.GeometryQuantity;
import calc.expr.MathUtils;
import calc.expr.TrigFunction;

public class TriangleView5 extends BaseDiagramView {

    protected Paint paintStroke = PaintFactory.createThinBorderPaint();
    protected Paint paintOutline = PaintFactory.createLargeMutedPaint();
    protected Paint paintFill = PaintFactory.createMediumBorderPaint();
    protected Paint paintAccent = PaintFactory.createOutlineStrokePaint();
    protected Paint paintLabel = PaintFactory.createCenteredBodyPaint();
    protected Paint paintHighlight = PaintFactory.createLargeLabelPaint();
    protected Paint paintGuide = PaintFactory.createDashedBorderPaint();
    protected Paint paintArc = PaintFactory.createArcPaint();
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context passed in; density scales every hard-coded offset below.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * Vertical rise of the back corner above the front edge, also added as top margin; density 1.5
     * gives 45, density 2 gives 70 and density 3 gives 105.
     */
    int tickOffset;
    int arcRadius;
    /**
     * Stays null until setFocusVariableType runs; every comparison in drawDiagram is then false,
     * so only the plain outline and the a and H labels are drawn.
     */
    private GeometryQuantity focusedPart;
    private int padding = 6;
    protected Rect baseRect = new Rect();
    protected RectF gammaArcBounds = new RectF();
    protected RectF alphaArcBounds = new RectF();
    protected RectF arcBounds = new RectF();
    protected RectF scratchRect = new RectF();
    Path pathOutline;
    Path pathAltitude;
    Path pathBaseLine;
    Path pathToApex;
    Path pathBaseCorner, pathHypotenuse;
    Path pathDiagonal;
    Path pathMedian;
    Path pathSideA, pathSideB, pathSideC;
    Path pathBaseHeightA;
    Path pathHeightLine;
    Path pathBisectorAlpha;
    Path pathBisectorBeta;
    PointF pointGamma;
    PointF pointAlpha;
    PointF pointBeta;
    PointF apexPoint;
    double diagonalLength;
    double rectWidth;
    double baseHeight;
    double tickLength;
    double lengthAlphaSide;
    double lengthApexToLeft;
    double lengthApexToBottom;
    double lengthGammaAlpha;
    double lengthAlphaBeta;
    float apexInsetX;
    float angleGamma;
    float angleAlpha;
    float angleBeta;
    float angleComplement;


    public TriangleView5(Context context, ExpressionProvider expressionProvider) {
        super(context);
    }

    /**
     * Each shape is painted twice, base paint first and edge paint second, so the second pass
     * lands on top; arcs and side labels are drawn after the body so they are not covered.
     */
    private void drawDiagram(Canvas canvas) {

        // Area and Volume highlight the whole solid: face, top triangle and both hidden back
        // edges.
        if (focusedPart == GeometryQuantity.Area
                || focusedPart == GeometryQuantity.Volume) {
            canvas.drawRect(baseRect, paintHighlight);
            canvas.drawRect(baseRect, paintAccent);
            canvas.drawPath(pathOutline, paintHighlight);
            canvas.drawPath(pathOutline, paintAccent);
            canvas.drawPath(pathAltitude, paintArc);
            canvas.drawPath(pathBaseLine, paintArc);

        } else {
            // Any other focus draws the solid plainly, with hidden back edges in the dashed guide
            // paint, and highlights the face only for FaceArea.
            canvas.drawPath(pathOutline, paintOutline);
            canvas.drawPath(pathOutline, paintStroke);
            if (focusedPart == GeometryQuantity.FaceArea) {
                canvas.drawRect(baseRect, paintHighlight);
                canvas.drawRect(baseRect, paintAccent);
            } else {
                canvas.drawRect(baseRect, paintOutline);
                canvas.drawRect(baseRect, paintStroke);
            }

            // BaseArea adds an accent on the front bottom edge and fills the bottom triangle with
            // the highlight paint.
            if (focusedPart == GeometryQuantity.BaseArea) {
                canvas.drawRect(baseRect, paintStroke);
                canvas.drawLine(baseRect.left, baseRect.bottom, baseRect.right, baseRect.bottom, paintAccent);
            }
            if (focusedPart == GeometryQuantity.BaseArea) {
                canvas.drawPath(pathBaseCorner, paintHighlight);
                canvas.drawPath(pathBaseCorner, paintAccent);
            }
            canvas.drawPath(pathAltitude, paintGuide);
            canvas.drawPath(pathBaseLine, paintGuide);
        }
        // BaseAlpha
        if (focusedPart == GeometryQuantity.BaseAlpha) {
            // Canvas angles grow clockwise from the positive x axis, so starting at angleAlpha
            // (toward pointBeta) and sweeping angleBeta ends at 180 minus angleGamma, the
            // direction toward pointGamma, covering the back corner's interior angle.
            arcBounds.set(pointAlpha.x - arcRadius, pointAlpha.y - arcRadius, pointAlpha.x + arcRadius, pointAlpha.y + arcRadius);
            canvas.drawArc(arcBounds, angleAlpha, angleBeta, true, paintArc);
            canvas.drawText("α", pointAlpha.x, pointAlpha.y + 15f * density, textPaint);

            // BaseBeta
        } else if (focusedPart == GeometryQuantity.BaseBeta) {
            arcBounds.set(pointBeta.x - arcRadius, pointBeta.y - arcRadius, pointBeta.x + arcRadius, pointBeta.y + arcRadius);
            // Starting at 180 (pointing left) and sweeping angleAlpha clockwise turns upward
            // toward the back corner, filling the angle at pointBeta.
            canvas.drawArc(arcBounds, 180, angleAlpha, true, paintArc);
            canvas.drawText("β",
                    pointBeta.x - 15f * density, pointBeta.y - 1f * density, textPaint);

        } else if (focusedPart == GeometryQuantity.BaseGamma) {
            arcBounds.set(pointGamma.x - arcRadius, pointGamma.y - arcRadius, pointGamma.x + arcRadius, pointGamma.y + arcRadius);
            // Sweeps from angleGamma above the base back to 0, covering the angle at pointGamma
            // between the base and the rising side.
            canvas.drawArc(arcBounds, -angleGamma, angleGamma, true, paintArc);
            canvas.drawText("γ",
                    pointGamma.x + 10f * density, pointGamma.y - 10f * density, textPaint);
        }
        if (focusedPart == GeometryQuantity.SideLengthA) {
            canvas.drawPath(pathSideA, paintAccent);
        } else if (focusedPart == GeometryQuantity.SideLengthB) {
            canvas.drawPath(pathSideB, paintAccent);
            // A negative vertical offset lifts the letter above a path drawn left to right.
            canvas.drawTextOnPath("b", pathSideB, 0, -5f * density, paintLabel);
        } else if (focusedPart == GeometryQuantity.SideLengthC) {
            canvas.drawPath(pathSideC, paintAccent);
            canvas.drawTextOnPath("c", pathSideC, 0, -5f * density, paintLabel);
        } else if (focusedPart == GeometryQuantity.Height) {
            canvas.drawPath(pathHeightLine, paintAccent);
        }

        if (focusedPart == GeometryQuantity.BaseHeightA) {
            canvas.drawPath(pathBaseHeightA, paintArc);
            // The path runs upward, so a positive offset places h₁ to the right of the line.
            canvas.drawTextOnPath("h₁", pathBaseHeightA, 0, 10f * density, paintLabel);
        } else if (focusedPart == GeometryQuantity.BaseHeightC) {
            canvas.drawPath(pathBisectorAlpha, paintArc);
            canvas.drawTextOnPath("h₃", pathBisectorAlpha, 0, -5f * density, paintLabel);
        } else if (focusedPart == GeometryQuantity.BaseHeightB) {
            canvas.drawPath(pathBisectorBeta, paintArc);
            canvas.drawTextOnPath("h₂", pathBisectorBeta, 0, -5f * density, paintLabel);
        }

        // Side a and height H are labelled for every focus; the upward height path with offset 17
        // dp puts H right of the right edge.
        canvas.drawTextOnPath("a", pathSideA, 0, -5f * density, paintLabel);
        canvas.drawTextOnPath("H", pathHeightLine, 0, 17f * density, paintLabel);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int determinedWidth = getWidth();
        // Leaves a small strip at the bottom; the rectangle is then fitted into the largest
        // centred square.
        int determinedHeight = getHeight() - PaintFactory.scaleInt(5);
        int size = Math.min(determinedWidth, determinedHeight);
        int padding = this.inset;
        tickOffset = (int) (density < 2 ? density * 30 : 35 * density);
        arcRadius = (int) (23f * density);
        // Example with width 400, usable height 500 and tickOffset 70: size is 400, left is inset
        // plus 17 (70/4 in integer division), top is 50 plus inset plus 70, right is 383 minus
        // inset and bottom is 450 minus inset.
        baseRect.set(
                (determinedWidth - size) / 2 + padding + tickOffset / 4,
                (determinedHeight - size) / 2 + padding + tickOffset,
                (determinedWidth - size) / 2 + size - padding - tickOffset / 4,
                (determinedHeight - size) / 2 + size - padding);
        gammaArcBounds.set(baseRect.right - arcRadius, baseRect.bottom - arcRadius,
                baseRect.right + arcRadius, baseRect.bottom + arcRadius);

        // Integer division halves the width first, so a width of 367 adds 183 before the scaled
        // extra shift.
        apexInsetX = (baseRect.right - baseRect.left) / 2 + PaintFactory.scaleInt(20);

        pathOutline = new Path();
        pathOutline.moveTo(baseRect.left, baseRect.top);
        pathOutline.lineTo(baseRect.left + apexInsetX, baseRect.top - tickOffset);
        pathOutline.lineTo(baseRect.right, baseRect.top);
        pathOutline.close();

        pathAltitude = new Path();
        pathAltitude.moveTo(baseRect.left + apexInsetX, baseRect.top - tickOffset);
        pathAltitude.lineTo(baseRect.left + apexInsetX, baseRect.bottom - tickOffset);

        pathBaseLine = new Path();
        pathBaseLine.moveTo(baseRect.left, baseRect.bottom);
        pathBaseLine.lineTo(baseRect.left + apexInsetX, baseRect.bottom - tickOffset);
        pathBaseLine.lineTo(baseRect.right, baseRect.bottom);

        apexPoint = new PointF();
        // Midpoint of the edge from the back corner to the lower-right corner; tickOffset/2 is
        // integer division, so an odd tickOffset rounds the y toward the base.
        apexPoint.set(baseRect.left + apexInsetX + (
                baseRect.right - baseRect.left - apexInsetX) / 2f,
                baseRect.bottom - tickOffset + tickOffset / 2
        );

        pathToApex = new Path();
        pathToApex.moveTo(baseRect.left, baseRect.top);
        pathToApex.lineTo(apexPoint.x, apexPoint.y);

        pathDiagonal = new Path();
        pathDiagonal.moveTo(baseRect.left, baseRect.top);
        pathDiagonal.lineTo(baseRect.right, baseRect.bottom);

        pathBaseCorner = new Path();
        pathBaseCorner.moveTo(baseRect.left, baseRect.bottom);
        pathBaseCorner.lineTo(baseRect.left + apexInsetX, baseRect.bottom - tickOffset);
        pathBaseCorner.lineTo(baseRect.right, baseRect.bottom);
        pathBaseCorner.close();

        pathHypotenuse = new Path();
        pathHypotenuse.moveTo(baseRect.left, baseRect.bottom);
        pathHypotenuse.lineTo(baseRect.right + tickOffset, baseRect.bottom - tickOffset);

        rectWidth = baseRect.right - baseRect.left;
        baseHeight = baseRect.bottom - baseRect.top;
        diagonalLength = Math.sqrt(rectWidth*rectWidth + baseHeight*baseHeight);
        // Angle of the rectangle's diagonal below the horizontal; angleComplement keeps the value
        // from this cosine form even though angleGamma is reassigned further down.
        angleGamma = (float) MathUtils.inverseTrig(TrigFunction.Cos, rectWidth / diagonalLength);
        angleComplement = 90 - angleGamma;

        gammaArcBounds.set(baseRect.right - arcRadius, baseRect.bottom - arcRadius,
                baseRect.right + arcRadius, baseRect.bottom + arcRadius);
        alphaArcBounds.set(baseRect.left - arcRadius, baseRect.top - arcRadius,
                baseRect.left + arcRadius, baseRect.top + arcRadius);

        // Length of the segment from the lower-left corner to a point tickOffset right of and
        // above the lower-right corner.
        tickLength = Math.sqrt(
                (baseRect.right + tickOffset - baseRect.left)
                        * (baseRect.right + tickOffset - baseRect.left)
                        + tickOffset * tickOffset
        );

        arcBounds.set(baseRect.right + tickOffset - arcRadius, baseRect.bottom - tickOffset - arcRadius,
                baseRect.right + tickOffset + arcRadius, baseRect.bottom - 1 * tickOffset + arcRadius);

        // Length from the upper-left corner to the point tickOffset right of and above the
        // lower-right corner.
        lengthAlphaSide = Math.sqrt(
                (baseRect.right + tickOffset - baseRect.left) * (baseRect.right + tickOffset - baseRect.left)
                        + (baseRect.bottom - tickOffset - baseRect.top) * (baseRect.bottom - tickOffset - baseRect.top)
        );

        // Distance from the upper-left corner to apexPoint; the next value measures from the
        // lower-left corner, whose vertical gap is only tickOffset/2.
        lengthApexToLeft = Math.sqrt((apexPoint.x - baseRect.left) * (apexPoint.x - baseRect.left)
                + (baseRect.bottom - tickOffset / 2 - baseRect.top) * (baseRect.bottom - tickOffset / 2 - baseRect.top));

        lengthApexToBottom = Math.sqrt((apexPoint.x - baseRect.left) * (apexPoint.x - baseRect.left)
                + (baseRect.bottom - tickOffset / 2 - baseRect.bottom) * (baseRect.bottom - tickOffset / 2 - baseRect.bottom));

        pathMedian = new Path();
        pathMedian.moveTo(baseRect.left, baseRect.bottom);
        pathMedian.lineTo(apexPoint.x, apexPoint.y);

        pathSideA = new Path();
        pathSideA.moveTo(baseRect.left, baseRect.bottom);
        pathSideA.lineTo(baseRect.right, baseRect.bottom);

        pointGamma = new PointF(baseRect.left, baseRect.bottom);
        pointAlpha = new PointF(baseRect.left + apexInsetX, baseRect.bottom - tickOffset);
        pointBeta = new PointF(baseRect.right, baseRect.bottom);

        pathSideB = new Path();
        pathSideB.moveTo(baseRect.left, baseRect.bottom);
        pathSideB.lineTo(baseRect.left + apexInsetX, baseRect.bottom - tickOffset);

        pathSideC = new Path();
        pathSideC.moveTo(baseRect.left + apexInsetX, baseRect.bottom - tickOffset);
        pathSideC.lineTo(baseRect.right, baseRect.bottom);

        pathHeightLine = new Path();
        pathHeightLine.moveTo(baseRect.right, baseRect.bottom);
        pathHeightLine.lineTo(baseRect.right, baseRect.top);

        pathBaseHeightA = new Path();
        pathBaseHeightA.moveTo(baseRect.left + apexInsetX, baseRect.bottom);
        pathBaseHeightA.lineTo(baseRect.left + apexInsetX, baseRect.bottom - tickOffset);

        lengthGammaAlpha = GeometryUtil.distance(pointGamma, pointAlpha);
        lengthAlphaBeta = GeometryUtil.distance(pointAlpha, pointBeta);

        // Both base angles come from rise over slanted side, in degrees: with apexInsetX 220,
        // width 366 and tickOffset 70, side b is about 230.9 (about 17.6°) and side c about 161.9
        // (about 25.6°).
        angleGamma = (float) MathUtils.inverseTrig(TrigFunction.Sin, tickOffset / lengthGammaAlpha);
        angleAlpha = (float) MathUtils.inverseTrig(TrigFunction.Sin, tickOffset / lengthAlphaBeta);
        // The three angles sum to 180, giving about 136.8° at the back corner in the example
        // above.
        angleBeta = 180-angleAlpha-angleGamma;

        // Joins pointGamma to the midpoint of the opposite side from pointAlpha to pointBeta.
        pathBisectorAlpha = new Path();
        pathBisectorAlpha.moveTo(baseRect.left, baseRect.bottom);
        pathBisectorAlpha.lineTo(
                pointAlpha.x + (pointBeta.x - pointAlpha.x)/2,
                pointAlpha.y + (pointBeta.y - pointAlpha.y)/2);

        // Starts at the midpoint of the side from pointGamma to pointAlpha and ends at pointBeta,
        // the corner opposite it.
        pathBisectorBeta = new Path();
        pathBisectorBeta.moveTo(
                pointGamma.x + (pointAlpha.x - pointGamma.x)/2,
                pointAlpha.y + (pointGamma.y - pointAlpha.y)/2);
        pathBisectorBeta.lineTo(baseRect.right, baseRect.bottom);

        // Leaves arcBounds centred on apexPoint; each angle branch in drawDiagram resets it around
        // its own corner before drawing.
        arcBounds.set(apexPoint.x - arcRadius, baseRect.bottom - tickOffset/2 - arcRadius,
                apexPoint.x + arcRadius, baseRect.bottom - tickOffset/2 + arcRadius);
    }

    @Override
    public void setFocusVariableType(int ix) {
        // ix is an ordinal of GeometryQuantity; an index outside its values throws
        // ArrayIndexOutOfBoundsException before the redraw is requested.
        this.focusedPart = GeometryQuantity.values()[ix];
        invalidate();
    }
}
