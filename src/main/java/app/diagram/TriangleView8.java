/*
 * Draws an isosceles triangle with its angle arcs, the height from the apex, a second height onto
 * side b, and side and angle labels, then draws the focused element again in markPaint.
 * onSizeChanged turns the view size into a drawing box and stores the corner angles and helper
 * points in fields. onDraw reads those fields through drawDiagram, so a size pass must come before
 * the first draw. setFocusVariableType picks which element is highlighted and asks for a redraw.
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
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TriangleSolver;
import calc.expr.TrigFunction;
import app.triangle2.ExpressionProvider;
import app.triangle2.TriangleProperty;

/**
 * The apex sits above the middle of the base, so both slanted sides are equal, and every shape is
 * placed from bounds and halfBase.
 */
public class TriangleView8 extends BaseDiagramView {

    int viewWidth;
    int viewHeight;
    protected Rect bounds;

    /**
     * Field initializers have already run when this body starts, so density is set but halfBase is
     * still 0 and scales to 0; its real value is assigned in onSizeChanged.
     */
    public TriangleView8(Context context, ExpressionProvider inputProvider) {
        super(context);
        halfBase = halfBase * density;
        bounds = new Rect();
        arcBounds = new RectF();
    }

    /**
     * Stays null until setFocusVariableType is called; then no equality branch matches, but the
     * checks against MedianB pass, so h and h₂ are still drawn.
     */
    private TriangleProperty focusType;
    float markerSize;
    /**
     * These are lengths, not coordinates: each is the base times the height divided by one slanted
     * side, which gives the height onto that side.
     */
    float projectionX;
    float projectionY;
    /**
     * Box width and height in pixels; sideLength is the left side b and otherSideLength the right
     * side.
     */
    float triangleHeight;
    float baseLength;
    float sideLength;
    float otherSideLength;

    /**
     * Angles at the bottom-left corner, bottom-right corner and apex, used directly as drawArc
     * degrees; angleC is 180 minus the other two.
     */
    float angleA;
    float angleB;
    float angleC;

    protected RectF arcBounds;
    /**
     * pointMid is the midpoint of side b, and pointLeft is where the h₂ segment from the right
     * corner ends on side b.
     */
    PointF pointMid;
    PointF pointLeft;
    PointF pointTop;
    float labelSize;
    protected Paint strokePaint = PaintFactory.createThinBorderPaint();
    protected Paint edgePaint = PaintFactory.createLargeMutedPaint();
    protected Paint accentPaint = PaintFactory.createMediumBorderPaint();
    protected Paint markPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint textPaint11 = PaintFactory.createCenteredBodyPaint();
    protected Paint fillPaint = PaintFactory.createLargeLabelPaint();
    private float halfBase = 0;
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int strokeWidth = 6;

    /**
     * Dereferences pointLeft and pointMid, which exist only after onSizeChanged. Draws the shape,
     * fixed markers, the focus highlight and then labels, so highlights cover plain strokes and
     * text stays on top.
     */
    private void drawDiagram(Canvas canvas) {
        Path diagramPath = new Path();
        diagramPath.moveTo(bounds.left + halfBase, bounds.top);
        diagramPath.lineTo(bounds.right, bounds.bottom);
        diagramPath.lineTo(bounds.left,  bounds.bottom);
        diagramPath.close();
        MathUtils.inverseTrig(TrigFunction.Tg, sideLength / baseLength);
        canvas.drawPath(diagramPath, edgePaint);
        canvas.drawPath(diagramPath, strokePaint);
        if (focusType == TriangleProperty.Area) {
            canvas.drawPath(diagramPath, fillPaint);
            canvas.drawPath(diagramPath, markPaint);
        }
        // Android measures arc angles clockwise from the positive x axis with y pointing down.
        // With angleA at 53.13, the wedge runs from 306.87 to 360, between side b and the base.
        arcBounds.set(bounds.left - markerSize, bounds.bottom - markerSize, bounds.left + markerSize, bounds.bottom + markerSize);
        canvas.drawArc(arcBounds, 360 - angleA, angleA, true, strokePaint);
        arcBounds.set(bounds.right - markerSize, bounds.bottom - markerSize, bounds.right + markerSize, bounds.bottom + markerSize);
        // Starting at 180, pointing left along the base, a clockwise sweep of angleB turns up
        // toward the apex.
        canvas.drawArc(arcBounds, 180, angleB, true, strokePaint);
        arcBounds.set(bounds.left + halfBase - markerSize, bounds.top - markerSize, bounds.left + halfBase + markerSize, bounds.top + markerSize);
        // At the apex, direction angleB points down the right side, and sweeping angleC ends at
        // 180 minus angleA, along side b.
        canvas.drawArc(arcBounds, angleB, angleC, true, strokePaint);
        Path heightPath = new Path();
        // The foot of the apex height is the base midpoint because the apex x is left plus
        // halfBase.
        heightPath.moveTo(bounds.left + halfBase, bounds.bottom);
        heightPath.lineTo(bounds.left + halfBase, bounds.top);
        canvas.drawPath(heightPath, strokePaint);
        arcBounds.set(bounds.left + halfBase -  markerSize / 2, bounds.bottom -  markerSize / 2,
                        bounds.left + halfBase +  markerSize / 2, bounds.bottom +  markerSize / 2);
        // A quarter wedge from up (270) to right (360) at half marker size marks the right angle
        // at the foot, with a dot drawn just inside it.
        canvas.drawArc(arcBounds, 270, 90,
                true, strokePaint);
        canvas.drawPoint(bounds.left + halfBase + markerSize / 8, bounds.bottom - markerSize / 8, strokePaint);
        // These bounds serve only the right-angle marker in the next branch, which is skipped for
        // MedianB so the median replaces h₂.
        arcBounds.set(pointLeft.x - markerSize / 2, pointLeft.y - markerSize / 2,
                        pointLeft.x + markerSize / 2, pointLeft.y + markerSize / 2);
        Path hbMedianPath = new Path();
        if (focusType != TriangleProperty.MedianB) {
            hbMedianPath.moveTo(pointLeft.x, pointLeft.y);
            hbMedianPath.lineTo(bounds.right, bounds.bottom);
            canvas.drawPath(hbMedianPath, strokePaint);
            canvas.drawArc(arcBounds, 90 - angleA, 90,
                    true, strokePaint);
            canvas.drawPoint(pointLeft.x + markerSize / 8, pointLeft.y + markerSize / 4, strokePaint);
        }
        Path basePath = new Path();
        // Highlights are segments in markPaint with 5 pixel end ticks, which are not scaled by
        // density.
        if (focusType == TriangleProperty.SideA) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, markPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, markPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, markPaint);
        } else if (focusType == TriangleProperty.SideB) {
            canvas.drawLine(bounds.left + halfBase, bounds.top, bounds.left, bounds.bottom, markPaint);
            canvas.drawLine(bounds.left + halfBase - 5f, bounds.top - 2, bounds.left + halfBase + 5f, bounds.top + 2, markPaint);
            canvas.drawLine(bounds.left - 5, bounds.bottom - 2, bounds.left + 5, bounds.bottom + 2, markPaint);
            canvas.drawLine(bounds.left + halfBase, bounds.top, bounds.right, bounds.bottom, markPaint);
            canvas.drawLine(bounds.left + halfBase - 2, bounds.top + 3, bounds.left + halfBase + 2, bounds.top - 3, markPaint);
            canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, markPaint);
        } else if (focusType == TriangleProperty.SideC) {
            canvas.drawLine(bounds.left + halfBase, bounds.top, bounds.right, bounds.bottom, markPaint);
            canvas.drawLine(bounds.left + halfBase - 2, bounds.top + 3, bounds.left + halfBase + 2, bounds.top - 3, markPaint);
            canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, markPaint);
        } else if (focusType == TriangleProperty.HeightA || focusType == TriangleProperty.MedianA) {
            canvas.drawLine(bounds.left + halfBase, bounds.top, bounds.left + halfBase, bounds.bottom, markPaint);
            canvas.drawLine(bounds.left + halfBase - 5, bounds.top, bounds.left + halfBase + 5, bounds.top, markPaint);
            canvas.drawLine(bounds.left + halfBase - 5, bounds.bottom, bounds.left + halfBase + 5, bounds.bottom, markPaint);
        } else if (focusType == TriangleProperty.HeightB) {
            canvas.drawLine(bounds.right, bounds.bottom, pointLeft.x, pointLeft.y, markPaint);
        } else if (focusType == TriangleProperty.HeightC) {

        } else if (focusType == TriangleProperty.MedianB) {
            Path hbMediana = new Path();
            hbMediana.moveTo(pointMid.x, pointMid.y);
            hbMediana.lineTo(bounds.right, bounds.bottom);
            canvas.drawPath(hbMediana, markPaint);
            canvas.drawTextOnPath("m₂", hbMediana, -20 * density, -8 * density, textPaint11);
        }
        basePath.moveTo(bounds.left, bounds.bottom);
        basePath.lineTo(bounds.right, bounds.bottom);
        // A negative vOffset puts text on the left of the path's direction: inside the triangle
        // for the base, outside for the slanted sides.
        canvas.drawTextOnPath("a", basePath, -10 * density, -5 * density, textPaint11);
        Path sideBPath = new Path();
        sideBPath.moveTo(bounds.left, bounds.bottom);
        sideBPath.lineTo(bounds.left + halfBase, bounds.top);
        canvas.drawTextOnPath("b", sideBPath, 0, -5 * density, textPaint11);
        Path sideCPath = new Path();
        sideCPath.moveTo(bounds.left + halfBase, bounds.top);
        sideCPath.lineTo(bounds.right, bounds.bottom);
        // The right side is labeled b too, matching side b in length.
        canvas.drawTextOnPath("b", sideCPath, 0, -5 * density, textPaint11);
        // Подпись под каждой стороной

        if (focusType == TriangleProperty.MedianA) {
            canvas.drawTextOnPath("m₁", heightPath, -20 * density, -8 * density, textPaint11);
        } else if (focusType != TriangleProperty.MedianB) {
            canvas.drawTextOnPath("h", heightPath, -20 * density, -5 * density, textPaint11);
        }
        // For MedianB the h₂ segment was not drawn, so its label is skipped as well.
        if (focusType != TriangleProperty.MedianB) {
            canvas.drawTextOnPath("h₂", hbMedianPath, 0, -5 * density, textPaint11);
        }
        // Beta redraws both base arcs, since angleA equals angleB in this shape.
        if (focusType == TriangleProperty.Beta) {
            arcBounds.set(bounds.right - markerSize, bounds.bottom - markerSize,
                    bounds.right + markerSize, bounds.bottom + markerSize);
            canvas.drawArc(arcBounds, 180, angleB, true, markPaint);
            arcBounds.set(bounds.left - markerSize, bounds.bottom - markerSize,
                    bounds.left + markerSize, bounds.bottom + markerSize);
            canvas.drawArc(arcBounds, 360 - angleA, angleA, true, markPaint);
        } else if (focusType == TriangleProperty.Alpha) {
            arcBounds.set(bounds.left + halfBase - markerSize, bounds.top - markerSize,
                    bounds.left + halfBase + markerSize, bounds.top + markerSize);
            canvas.drawArc(arcBounds, angleB, angleC, true, markPaint);
        } else if (focusType == TriangleProperty.Gamma) {

        }
        // Perimeter and Area outline the whole triangle rather than one element.
        if (focusType == TriangleProperty.Perimeter || focusType == TriangleProperty.Area) {
            canvas.drawPath(diagramPath, markPaint);
        }
        /* Labels */
        canvas.drawText("α", bounds.left - 10  * density + halfBase,
                bounds.top + labelSize / 2 + 5, textPaint);
        // β goes at both base corners for the same equal-angle reason; α sits just below the apex.
        canvas.drawText("β", bounds.right - labelSize / 2,
                bounds.bottom - labelSize / 8,textPaint);
        canvas.drawText("β", bounds.left + labelSize / 2,
                bounds.bottom - labelSize / 8, textPaint);
        /* Labels */
        sideCPath.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base view draws first so the diagram lands on top.
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All geometry depends only on size, so it is computed here once instead of on every
        // frame.
        viewWidth = getWidth();
        viewHeight = getHeight();
        // bounds is a centered square of this side, shrunk by inset on all sides and widened by
        // labelDisplace on the left and right. A 400 by 300 view gives 300, centered with a
        // horizontal margin of 50.
        int dimension = Math.min(viewWidth, viewHeight);
        markerSize = 45 * density;
        int labelDisplace = PaintFactory.scaleInt(30);
        labelSize = 60 * density;

        bounds.set((viewWidth - dimension) / 2 + inset - labelDisplace, (viewHeight - dimension) / 2 + inset,
                (viewWidth - dimension) / 2 + dimension - inset + labelDisplace, (viewHeight - dimension) / 2 + dimension - inset);
        arcBounds.set(bounds.left - markerSize / 2, bounds.bottom - markerSize / 2,
                bounds.left + markerSize / 2, bounds.bottom + markerSize / 2);

        // Example: a box 300 wide and 200 tall gives halfBase 150, both sides sqrt(150² + 200²) =
        // 250, angleA and angleB at arcsine 0.8, about 53.13, and angleC about 73.74.
        baseLength = (bounds.right - bounds.left);
        halfBase = baseLength / 2;
        triangleHeight = bounds.bottom - bounds.top;
        sideLength = (float) Math.sqrt(halfBase * halfBase + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        otherSideLength = (float) Math.sqrt((baseLength - halfBase) * (baseLength - halfBase) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        angleA = (float) MathUtils.inverseTrig(TrigFunction.Sin, triangleHeight / sideLength);
        angleB = (float) MathUtils.inverseTrig(TrigFunction.Sin, triangleHeight / otherSideLength);
        angleC = 180 - angleB - angleA;
        // The division by 2 and multiplication by 2 cancel, leaving base times height over side;
        // the example gives 300 · 200 / 250 = 240.
        projectionX = baseLength * triangleHeight / 2 * 2 / sideLength;
        projectionY = baseLength * triangleHeight / 2 * 2 / otherSideLength;
        // In the example, sqrt(250² − 240²) = 70, and 250 − 70 = 180. That length goes to
        // trigProduct with Sin and Cos of angleB, and the results are subtracted from the
        // bottom-right corner to give pointTop.
        float otherSideProjection = (float) Math.sqrt(sideLength * sideLength - projectionY * projectionY);
        double p1 = TriangleSolver.trigProduct(Rational.fromFloat(otherSideLength - otherSideProjection), Rational.fromFloat(angleB), TrigFunction.Sin).getValue();
        double p2 = TriangleSolver.trigProduct(Rational.fromFloat(otherSideLength - otherSideProjection), Rational.fromFloat(angleB), TrigFunction.Cos).getValue();
        pointTop = new PointF((float) (bounds.right - p2), (float) (bounds.bottom - p1));
        // The same steps from the bottom-left corner use angleA; the example again gives 70 and
        // 180. Here p4 is added to the left edge and p3 is taken from the bottom.
        otherSideProjection = (float) Math.sqrt(otherSideLength * otherSideLength - projectionX * projectionX);
        double p3 = TriangleSolver.trigProduct(Rational.fromFloat(sideLength - otherSideProjection), Rational.fromFloat(angleA), TrigFunction.Sin).getValue();
        double p4 = TriangleSolver.trigProduct(Rational.fromFloat(sideLength - otherSideProjection), Rational.fromFloat(angleA), TrigFunction.Cos).getValue();
        pointLeft = new PointF((float) (bounds.left + p4), (float) (bounds.bottom - p3));
        // Midpoint of the bottom-left corner and the apex, which is where the median from the
        // right corner ends.
        pointMid = new PointF((bounds.left + bounds.left + halfBase) / 2, (bounds.bottom + bounds.top) / 2);

    }

    // Метод для изменения переменной на холсте
    @Override
    public void setFocusVariableType(int type) {
        // The int is used as an index into TriangleProperty.values(), so a value outside that
        // range throws ArrayIndexOutOfBoundsException. invalidate schedules onDraw with the new
        // focus.
        this.focusType = TriangleProperty.values()[type];
        invalidate();
    }
}
