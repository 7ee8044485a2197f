/*
 * Draws a triangle diagram for an exercise: a base along the bottom of a centred box, an apex set
 * inset2 pixels in from the box's left edge, and the three heights with right-angle marks. The
 * constructor reads which side, height and angle values the exercise holds, and onSizeChanged
 * turns the view size into corner angles, height feet and paths. drawTriangle then uses that
 * cached geometry, so onSizeChanged must run before the first draw. For the six height-based
 * solution kinds, a sub-triangle is outlined and the base or a side is labelled with an "x" or
 * "…-x" piece. setFocusVariableType picks which angle arc or outline is traced in borderPaint.
 */
package app.geometry.triangle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.diagram.ThemedDiagramView;
import app.geometry.theorem.Exercise;
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TriangleSolver;
import calc.expr.TrigFunction;
import app.triangle2.SolutionMethod;
import app.triangle2.TriangleProperty;

/**
 * Draws a triangle with labelled sides, heights and angle arcs for a triangle exercise. Which
 * labels appear depends on the variables the exercise has, and the highlighted sub-triangle
 * depends on its SolutionMethod.
 */
public class TriangleView2 extends ThemedDiagramView {

    /**
     * Chosen once from the exercise number and never changed. It decides which sub-triangle
     * highlightPath holds and how the base and sides are labelled.
     */
    private final SolutionMethod triangleType;
    /**
     * Pixel lengths derived in onSizeChanged: the base width, the vertical height from the apex,
     * and the left (sideB) and right (sideC) side lengths. baseOffsetLength holds the height
     * dropped onto the left side.
     */
    float baseLength;
    float heightLength;
    float baseOffsetLength;
    float sideBLength;
    float sideCLength;

    /**
     * Each flag is true when the exercise holds that property's value, and only flagged labels and
     * angle arcs are drawn.
     */
    boolean hasSideA;
    boolean hasSideB;
    boolean hasSideC;
    boolean hasHeightA;
    boolean hasHeightB;
    boolean hasHeightC;
    boolean hasAlpha;
    boolean hasBeta;
    boolean hasGamma;

    /**
     * Length of the height from the bottom-left corner onto the right side. It is also reused as
     * the horizontal text offset of the "h₃" label.
     */
    float heightFoot;
    /**
     * In pixels. Angle arcs use a radius of twice this value and right-angle marks use half of it.
     */
    float markRadius;
    /**
     * Null until setFocusVariableType is called, so nothing extra is traced in borderPaint before
     * then.
     */
    private TriangleProperty selectedProperty;
    private Path trianglePath;
    /**
     * Degrees at the bottom-left corner, bottom-right corner and apex, in that order, so they can
     * go straight into drawArc.
     */
    float angleAlpha;
    float angleBeta;
    float angleGamma;

    private int viewWidth;
    private int viewHeight;
    private int strokeWidth = 6;

    /**
     * Starts empty and is replaced only for the six height-based solution kinds.
     */
    Path highlightPath = new Path();

    /**
     * vertexA is the foot of the height from the bottom-left corner on the right side, and vertexB
     * is the foot of the height from the bottom-right corner on the left side.
     */
    PointF vertexA;
    PointF vertexB;
    /**
     * Horizontal distance from the box's left edge to the apex. It starts as 50 and is scaled to
     * pixels in the constructor.
     */
    private int inset2 = 50;
    float labelOffset;
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    protected Rect bounds;
    protected RectF arcRect;

    public TriangleView2(Context context, Exercise exercise) {
        super(context, exercise);
        // The exercise's type index must be a valid SolutionMethod ordinal, otherwise the array
        // lookup throws.
        triangleType = SolutionMethod.values()[exercise.getNumber()];

        hasSideA = exercise.containsValue(TriangleProperty.SideA.ordinal());
        hasSideB = exercise.containsValue(TriangleProperty.SideB.ordinal());
        hasSideC = exercise.containsValue(TriangleProperty.SideC.ordinal());
        hasHeightA = exercise.containsValue(TriangleProperty.HeightA.ordinal());
        hasHeightB = exercise.containsValue(TriangleProperty.HeightB.ordinal());
        hasHeightC = exercise.containsValue(TriangleProperty.HeightC.ordinal());
        hasAlpha = exercise.containsValue(TriangleProperty.Alpha.ordinal());
        hasBeta = exercise.containsValue(TriangleProperty.Beta.ordinal());
        hasGamma = exercise.containsValue(TriangleProperty.Gamma.ordinal());
        // The compound assignment truncates to int, so with density 2.75 the result is 137, not
        // 137.5.
        inset2 *= density;

        bounds = new Rect();
        arcRect = new RectF();
    }

    /**
     * Draw order matters: the triangle outline comes first, then the angle arcs, heights with
     * right-angle marks, side and height labels, the selected-property outline and the Greek
     * letters.
     */
    private void drawTriangle(Canvas canvas) {
        MathUtils.inverseTrig(TrigFunction.Tg, sideBLength / baseLength);
        canvas.drawPath(trianglePath, axisPaint);
        canvas.drawPath(highlightPath, strokePaint);
        canvas.drawPath(highlightPath, borderPaint);

        // Arc at the bottom-left corner: it starts angleAlpha degrees above the base and sweeps
        // clockwise down to the base.
        if (hasGamma) {
            arcRect.set(
                    bounds.left - markRadius * 2,
                    bounds.bottom - markRadius * 2,
                    bounds.left + markRadius * 2,
                    bounds.bottom + markRadius * 2);
            canvas.drawArc(arcRect, 360 - angleAlpha, angleAlpha, true, highlightPaint);
        }
        // Arc at the bottom-right corner: it starts pointing left along the base (180°) and sweeps
        // angleBeta up to the right side.
        if (hasBeta) {
            arcRect.set(
                    bounds.right - markRadius * 2,
                    bounds.bottom - markRadius * 2,
                    bounds.right + markRadius * 2,
                    bounds.bottom + markRadius * 2);
            canvas.drawArc(arcRect, 180, angleBeta, true, highlightPaint);

        }
        // Arc at the apex: it starts along the right side, which lies angleBeta below horizontal,
        // and sweeps angleGamma across to the left side.
        if (hasAlpha) {
            arcRect.set(
                    bounds.left + inset2 - markRadius * 2,
                    bounds.top - markRadius * 2,
                    bounds.left + inset2 + markRadius * 2,
                    bounds.top + markRadius * 2);
            canvas.drawArc(arcRect, angleBeta, angleGamma, true, highlightPaint);
        }
        // Height from the apex straight down to the base at x = left + inset2. It is labelled h₁
        // further down.
        Path sideA = new Path();
        sideA.moveTo(bounds.left + inset2, bounds.bottom);
        sideA.lineTo(bounds.left + inset2, bounds.top);
        canvas.drawPath(sideA, axisPaint);

        // Right-angle mark at the foot of the apex height: a quarter circle from 270° to 360°,
        // opening up and to the right, with a dot inside.
        arcRect.set(
                bounds.left + inset2 - markRadius / 2,
                bounds.bottom - markRadius / 2,
                bounds.left + inset2 + markRadius / 2,
                bounds.bottom + markRadius / 2);
        canvas.drawArc(arcRect, 270, 90, true, axisPaint);

        canvas.drawPoint(bounds.left + inset2 + markRadius / 8, bounds.bottom - markRadius / 8, axisPaint);

        arcRect.set(
                vertexA.x - markRadius / 2,
                vertexA.y - markRadius / 2,
                vertexA.x + markRadius / 2,
                vertexA.y + markRadius / 2);
        // Each mark's start angle is turned by the adjacent corner angle so that its quarter lines
        // up with the slanted side at that foot.
        canvas.drawArc(arcRect, 0 + angleBeta, 90, true, axisPaint);
        canvas.drawPoint(vertexA.x, vertexA.y + markRadius / 4, axisPaint);

        arcRect.set(vertexB.x - markRadius / 2,
                vertexB.y - markRadius / 2,
                vertexB.x + markRadius / 2,
                vertexB.y + markRadius / 2);
        canvas.drawArc(arcRect, 90 - angleAlpha, 90, true, axisPaint);
        canvas.drawPoint(vertexB.x + markRadius / 8, vertexB.y + markRadius / 4, axisPaint);

        // Despite its name, this path is the height from the bottom-left corner to vertexA on the
        // right side, and it carries the h₃ label.
        Path sideB = new Path();
        sideB.moveTo(bounds.left, bounds.bottom);
        sideB.lineTo(vertexA.x, vertexA.y);
        canvas.drawPath(sideB, axisPaint);

        // This path is the height from vertexB on the left side to the bottom-right corner, and it
        // carries the h₂ label.
        Path sideC = new Path();
        sideC.moveTo(vertexB.x, vertexB.y);
        sideC.lineTo(bounds.right, bounds.bottom);
        canvas.drawPath(sideC, axisPaint);

        Path collapsed = new Path();
        // Labels follow each path's direction with a -5dp vertical offset, which places them above
        // a path that runs left to right. For the two height-A kinds, only the base piece on one
        // side of the apex height's foot is labelled.
        if (hasSideA && triangleType == SolutionMethod.TriangleByHeightASideCAndBeta) {
            collapsed.moveTo(bounds.left + inset2, bounds.bottom);
            collapsed.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("x", collapsed, 0, -5 * density, fillPaint);
        } else if (hasSideA && triangleType == SolutionMethod.TriangleByHeightASideBAndGamma) {
            collapsed.moveTo(bounds.left, bounds.bottom);
            collapsed.lineTo(bounds.left + inset2, bounds.bottom);
            canvas.drawTextOnPath("a-x", collapsed, 0, -5 * density, fillPaint);
        } else if (hasSideA) {
            collapsed.moveTo(bounds.left, bounds.bottom);
            collapsed.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("a", collapsed, 0, -5 * density, fillPaint);
        }

        // In the two height-B kinds, the left side is split at vertexB: "x" marks the lower piece
        // and "b-x" the upper piece.
        if (hasSideB && triangleType == SolutionMethod.TriangleByHeightBSideAAndGamma) {
            collapsed = new Path();
            collapsed.moveTo(bounds.left, bounds.bottom);
            collapsed.lineTo(vertexB.x, vertexB.y);
            canvas.drawTextOnPath("x", collapsed, 0, -5 * density, fillPaint);
        } else if (hasSideB && triangleType == SolutionMethod.TriangleByHeightBSideCAndAlpha) {
            collapsed = new Path();
            collapsed.moveTo(vertexB.x, vertexB.y);
            collapsed.lineTo(bounds.left + inset2, bounds.top);
            canvas.drawTextOnPath("b-x", collapsed, 0, -5 * density, fillPaint);
        } else if (hasSideB) {
            collapsed = new Path();
            collapsed.moveTo(bounds.left, bounds.bottom);
            collapsed.lineTo(bounds.left + inset2, bounds.top);
            canvas.drawTextOnPath("b", collapsed, 0, -5 * density, fillPaint);
        }

        // In the two height-C kinds, the right side is split at vertexA: "x" marks the piece from
        // the apex and "c-x" the piece down to the bottom-right corner.
        if (hasSideC && triangleType == SolutionMethod.TriangleByHeightCSideBAndAlpha) {
            collapsed = new Path();
            collapsed.moveTo(bounds.left + inset2, bounds.top);
            collapsed.lineTo(vertexA.x, vertexA.y);
            canvas.drawTextOnPath("x", collapsed, 0, -5 * density, fillPaint);
        } else if (hasSideC && triangleType == SolutionMethod.TriangleByHeightCSideAAndBeta) {
            collapsed = new Path();
            collapsed.moveTo(vertexA.x, vertexA.y);
            collapsed.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("c-x", collapsed, 0, -5 * density, fillPaint);
        } else if (hasSideC) {
            collapsed = new Path();
            collapsed.moveTo(bounds.left + inset2, bounds.top);
            collapsed.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("c", collapsed, 0, -5 * density, fillPaint);
        }

        if (hasHeightA) {
            canvas.drawTextOnPath("h₁", sideA, 0, -7 * density, fillPaint);
        }
        if (hasHeightB) {
            canvas.drawTextOnPath("h₂", sideC, 0, -7 * density, fillPaint);
        }
        if (hasHeightC) {
            canvas.drawTextOnPath("h₃", sideB, heightFoot / 4, -7 * density, fillPaint);
        }
        // Traces the selected angle's arc again in borderPaint over the same rectangle and angles
        // used for the plain arc, so it shows even when that angle's flag is false.
        if (selectedProperty == TriangleProperty.Beta) {
            arcRect.set(
                    bounds.right - markRadius * 2,
                    bounds.bottom - markRadius * 2,
                    bounds.right + markRadius * 2,
                    bounds.bottom + markRadius * 2);
            canvas.drawArc(arcRect, 180, angleBeta, true, borderPaint);
        } else if (selectedProperty == TriangleProperty.Alpha) {
            arcRect.set(
                    bounds.left + inset2 - markRadius * 2,
                    bounds.top - markRadius * 2,
                    bounds.left + inset2 + markRadius * 2,
                    bounds.top + markRadius * 2);
            canvas.drawArc(arcRect, angleBeta, angleGamma, true, borderPaint);
        } else if (selectedProperty == TriangleProperty.Gamma) {
            arcRect.set(
                    bounds.left - markRadius * 2,
                    bounds.bottom - markRadius * 2,
                    bounds.left + markRadius * 2,
                    bounds.bottom + markRadius * 2);
            canvas.drawArc(arcRect, 360 - angleAlpha, angleAlpha, true, borderPaint);
        }
        if (selectedProperty == TriangleProperty.Perimeter || selectedProperty == TriangleProperty.Area) {
            canvas.drawPath(trianglePath, borderPaint);
        }

        // Greek letters are placed by position, not by variable name: α goes at the apex, β at the
        // bottom-right and γ at the bottom-left, the corner whose angle is stored in angleAlpha.
        if (hasAlpha) {
            canvas.drawText("α", bounds.left + inset2 + labelOffset / 4, bounds.top + labelOffset, gridPaint);
        }
        if (hasBeta) {
            canvas.drawText("β", bounds.right - labelOffset / 2 - 5 * density, bounds.bottom - labelOffset / 8,
                    gridPaint);
        }
        if (hasGamma) {
            canvas.drawText("γ", bounds.left + labelOffset - 5 * density, bounds.bottom - labelOffset / 2, gridPaint);
        }
        collapsed.reset();
        // Highlight outline is drawn last so it stays above the labels and arcs. highlightPath is
        // only set for the six height-based kinds, and any other kind leaves it empty.
        canvas.drawPath(highlightPath, borderPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The box is a centred square of the smaller view dimension, shrunk by the inherited inset
        // and then widened by padding on the left and right only. For example, on a 1080×800 view,
        // squareSize is 800 and left = 140 + inset − padding.
        int squareSize = Math.min(viewWidth, viewHeight);

        markRadius = 20 * density;
        int padding = PaintFactory.scaleInt(30);

        labelOffset = 30 * density;

        bounds.set(
                (viewWidth - squareSize) / 2 + inset - padding,
                (viewHeight - squareSize) / 2 + inset,
                (viewWidth - squareSize) / 2 + squareSize - inset + padding,
                (viewHeight - squareSize) / 2 + squareSize - inset);

        arcRect.set(
                bounds.left - markRadius / 2,
                bounds.bottom - markRadius / 2,
                bounds.left + markRadius / 2,
                bounds.bottom + markRadius / 2);
        baseLength = bounds.right - bounds.left;
        heightLength = bounds.bottom - bounds.top;
        // For example, with a box of 800×600 and inset2 = 100, sideB = √370000 ≈ 608.3 and sideC =
        // √850000 ≈ 922.0.
        sideBLength = (float) Math.sqrt(inset2 * inset2 + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        sideCLength = (float) Math.sqrt(
                (baseLength - inset2) * (baseLength - inset2) + (bounds.bottom - bounds.top)
                        * (bounds.bottom - bounds.top));

        // Corner angles come from the sine of height over side. Continuing the example, angleAlpha
        // ≈ 80.5°, angleBeta ≈ 40.6° and angleGamma = 180 − both ≈ 58.9°.
        angleAlpha = (float) MathUtils.inverseTrig(TrigFunction.Sin, heightLength / sideBLength);
        angleBeta = (float) MathUtils.inverseTrig(TrigFunction.Sin, heightLength / sideCLength);
        angleGamma = 180 - angleBeta - angleAlpha;
        // This is twice the triangle's area (base × height), so dividing it by a side gives the
        // height onto that side. In the example, 480000 / 608.3 ≈ 789.1 and 480000 / 922.0 ≈
        // 520.6.
        float baseArea = 2 * (baseLength * heightLength / 2);
        baseOffsetLength = baseArea / sideBLength;
        heightFoot = baseArea / sideCLength;

        // foot of the height dropped onto side c
        float baseOffsetX = (float) Math.sqrt(sideBLength * sideBLength - heightFoot * heightFoot);
        // The distance from the bottom-right corner to the foot on the right side: 922.0 −
        // √(608.3² − 520.6²) ≈ 607.3 in the example.
        float segmentX = sideCLength - baseOffsetX;

        // The Sin and Cos results for that distance and angleBeta are taken as vertical and
        // horizontal offsets from the bottom-right corner.
        double y = TriangleSolver.solve(Rational.fromFloat(segmentX), Rational.fromFloat(angleBeta),
                TrigFunction.Sin).getValue();
        double x = TriangleSolver.solve(Rational.fromFloat(segmentX), Rational.fromFloat(angleBeta),
                TrigFunction.Cos).getValue();
        vertexA = new PointF((float) (bounds.right - x), (float) (bounds.bottom - y));

        // foot of the height dropped onto side b
        float baseOffsetX1 = (float) Math.sqrt(sideCLength * sideCLength - baseOffsetLength * baseOffsetLength);
        // The same construction mirrored from the bottom-left corner with angleAlpha gives vertexB
        // on the left side.
        float segmentX1 = sideBLength - baseOffsetX1;
        double y1 = TriangleSolver.solve(Rational.fromFloat(segmentX1), Rational.fromFloat(angleAlpha),
                TrigFunction.Sin).getValue();
        double x1 = TriangleSolver.solve(Rational.fromFloat(segmentX1), Rational.fromFloat(angleAlpha),
                TrigFunction.Cos).getValue();
        vertexB = new PointF((float) (bounds.left + x1), (float) (bounds.bottom - y1));

        // Rebuilt on every size change, in the order apex, bottom-right, bottom-left.
        trianglePath = new Path();
        trianglePath.moveTo(bounds.left + inset2, bounds.top);
        trianglePath.lineTo(bounds.right, bounds.bottom);
        trianglePath.lineTo(bounds.left, bounds.bottom);
        trianglePath.close();

        // Each height-based kind outlines the sub-triangle that its height cuts off. For example,
        // this kind takes the left part under the apex height, and the next kind takes the right
        // part.
        if (triangleType == SolutionMethod.TriangleByHeightASideBAndGamma) {
            highlightPath = new Path();
            highlightPath.moveTo(bounds.left, bounds.bottom);
            highlightPath.lineTo(bounds.left + inset2, bounds.top);
            highlightPath.lineTo(bounds.left + inset2, bounds.bottom);
            highlightPath.close();
        }
        if (triangleType == SolutionMethod.TriangleByHeightASideCAndBeta) {
            highlightPath = new Path();
            highlightPath.moveTo(bounds.left + inset2, bounds.top);
            highlightPath.lineTo(bounds.right, bounds.bottom);
            highlightPath.lineTo(bounds.left + inset2, bounds.bottom);
            highlightPath.close();
        }
        // The height-B kinds split the triangle along the line from vertexB to the bottom-right
        // corner, and the height-C kinds split it along the line from the bottom-left corner to
        // vertexA.
        if (triangleType == SolutionMethod.TriangleByHeightBSideAAndGamma) {
            highlightPath = new Path();
            highlightPath.moveTo(bounds.left, bounds.bottom);
            highlightPath.lineTo(vertexB.x, vertexB.y);
            highlightPath.lineTo(bounds.right, bounds.bottom);
            highlightPath.close();
        }
        if (triangleType == SolutionMethod.TriangleByHeightBSideCAndAlpha) {
            highlightPath = new Path();
            highlightPath.moveTo(vertexB.x, vertexB.y);
            highlightPath.lineTo(bounds.left + inset2, bounds.top);
            highlightPath.lineTo(bounds.right, bounds.bottom);
            highlightPath.close();
        }
        if (triangleType == SolutionMethod.TriangleByHeightCSideAAndBeta) {
            highlightPath = new Path();
            highlightPath.moveTo(bounds.left, bounds.bottom);
            highlightPath.lineTo(vertexA.x, vertexA.y);
            highlightPath.lineTo(bounds.right, bounds.bottom);
            highlightPath.close();
        }
        if (triangleType == SolutionMethod.TriangleByHeightCSideBAndAlpha) {
            highlightPath = new Path();
            highlightPath.moveTo(bounds.left, bounds.bottom);
            highlightPath.lineTo(vertexA.x, vertexA.y);
            highlightPath.lineTo(bounds.left + inset2, bounds.top);
            highlightPath.close();
        }
    }

    @Override
    public void setFocusVariableType(int type) {
        // type must be a valid TriangleProperty ordinal, otherwise the array lookup throws.
        // invalidate makes onDraw trace the newly selected property.
        selectedProperty = TriangleProperty.values()[type];
        invalidate();
    }
}
