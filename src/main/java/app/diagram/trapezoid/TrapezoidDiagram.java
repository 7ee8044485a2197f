/*
 * Draws a labelled trapezoid for a geometry exercise. The constructor reads the solution method
 * and which quantities the exercise holds. onSizeChanged lays out four vertices, builds the side,
 * height, diagonal and segment paths, and picks a triangle to highlight for the method. onDraw
 * strokes the figure and writes labels on those paths. Drawing reads the vertices, heightValue,
 * angle and baseSegment that onSizeChanged computes, so the view must be sized before it draws.
 * The top base runs from topVertex to rightVertex, and the longer bottom base runs from leftVertex
 * to bottomRightVertex.
 */
package app.diagram.trapezoid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.diagram.ThemedDiagramView;
import app.geometry.theorem.Exercise;
import app.triangle2.QuadrilateralProperty;
import app.triangle2.SolutionMethod;
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TrigFunction;
import calc.expr.TriangleSolver;

/**
 * This class draws a trapezoid
 */
public class TrapezoidDiagram extends ThemedDiagramView {

    /**
     * Display density that scales label offsets and radii to pixels; for example, 5 * density at
     * density 2 gives 10 pixels.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int size;
    private int originY;
    private int lineWidth = 6;
    private final SolutionMethod method;
    /**
     * Horizontal offset that places the lower vertices; the right leg's horizontal run equals it
     * exactly, and the height computation subtracts it as a leg.
     */
    private int minMargin = PaintFactory.scaleInt(40);
    /**
     * topVertex and rightVertex share one y on the top base; leftVertex and bottomRightVertex
     * share the y heightPx lower.
     */
    private Point topVertex = new Point();
    private Point rightVertex = new Point();
    private Point leftVertex = new Point();
    private Point bottomRightVertex = new Point();
    private Path outline;
    private Path pathA;
    private Path pathB;
    private Path pathC;
    private Path pathD;
    private Path pathHeight;
    private Path pathHeightAlt;
    private Path pathX;
    private Path pathY;
    private Path pathDiagonal1;
    private Path pathDiagonal2;
    /**
     * Triangle highlighted for the current method; it stays null for methods with no branch in
     * onSizeChanged, and drawFigure then skips it.
     */
    private Path fillPath;
    /**
     * Height as a double; heightPx is its truncation, used for the vertex coordinates.
     */
    private double heightValue;
    /**
     * Interior angle at leftVertex, used as degrees by drawArc.
     */
    private double angle;
    /**
     * Set once in the constructor; each flag gates one label or angle sector.
     */
    boolean showSideA;
    boolean showSideB;
    boolean showSideC;
    boolean showSideD;
    boolean showSegmentX;
    boolean showSegmentY;
    boolean showHeight;
    boolean showDiagonal1;
    boolean showDiagonal2;
    boolean showAlpha;
    boolean showBeta;
    private QuadrilateralProperty selectedLabel;
    protected Rect bounds;
    protected RectF arcBounds;
    private int hypotenuse;
    private int viewWidth;
    private int viewHeight;
    private int angleRadius;
    private int gap;
    /**
     * Horizontal run of the right leg, from rightVertex.x to bottomRightVertex.x; drawFigure
     * divides the height by it on every draw.
     */
    private int baseSegment;
    private int baseLength;
    private int pointRadius;
    private int heightPx;
    private int unusedIndex;


    public TrapezoidDiagram(Context context, Exercise exercise) {
        super(context, exercise);
        // Maps the exercise number to a method by ordinal, so getNumber must be a valid index into
        // SolutionMethod.values() or an ArrayIndexOutOfBoundsException is thrown.
        this.method = SolutionMethod.values()[exercise.getNumber()];
        // Each flag tests whether the exercise holds the property's ordinal; they are not
        // refreshed later, so the labels are fixed for the view's life.
        showSideA = exercise.containsValue(QuadrilateralProperty.SideA.ordinal());
        showSideB = exercise.containsValue(QuadrilateralProperty.SideB.ordinal());
        showSideC = exercise.containsValue(QuadrilateralProperty.SideC.ordinal());
        showSideD = exercise.containsValue(QuadrilateralProperty.SideD.ordinal());
        showSegmentX = exercise.containsValue(QuadrilateralProperty.SegmentX.ordinal());
        showSegmentY = exercise.containsValue(QuadrilateralProperty.SegmentY.ordinal());
        showHeight = exercise.containsValue(QuadrilateralProperty.Height.ordinal());
        showDiagonal1 = exercise.containsValue(QuadrilateralProperty.Diagonal1.ordinal());
        showDiagonal2 = exercise.containsValue(QuadrilateralProperty.Diagonal2.ordinal());
        showAlpha = exercise.containsValue(QuadrilateralProperty.Alpha.ordinal());
        showBeta = exercise.containsValue(QuadrilateralProperty.Beta.ordinal());
        // Kept as fields so drawFigure can reset arc bounds on each draw without allocating.
        bounds = new Rect();
        arcBounds = new RectF();
    }

    /**
     * Paints in layers: right-angle marker, outline, highlighted triangle, diagonals and heights,
     * then labels and angle sectors, and finally the marker and triangle border again.
     */
    private void drawFigure(Canvas canvas) {
        // Right-angle marker at the left height's foot, (topVertex.x, bottom base). It is a sector
        // from 270 to 360 degrees, which in Android's clockwise screen angles is the up-right
        // quadrant, with a dot inside it.
        arcBounds.set(topVertex.x - pointRadius, leftVertex.y - pointRadius, topVertex.x + pointRadius, leftVertex.y + pointRadius);
        canvas.drawArc(arcBounds, 270, 90, true, axisPaint);
        canvas.drawPoint(topVertex.x + pointRadius / 3, leftVertex.y - pointRadius / 3, axisPaint);
        canvas.drawPath(outline, axisPaint);
        if(fillPath != null) {
            // Filled first and outlined second, so the fill does not cover the border.
            canvas.drawPath(fillPath, gridPaint2);
            canvas.drawPath(fillPath, borderPaint);
        }
        canvas.drawLine(leftVertex.x, leftVertex.y, rightVertex.x, rightVertex.y, axisPaint);
        canvas.drawLine(topVertex.x, topVertex.y, bottomRightVertex.x, bottomRightVertex.y, axisPaint);
        // Second height, dropped vertically from rightVertex to the bottom base.
        canvas.drawLine(rightVertex.x, rightVertex.y, rightVertex.x, bottomRightVertex.y, axisPaint);
        canvas.drawPath(pathHeight, axisPaint);
        // Bottom-right interior angle: arctangent of the height over the right leg's run. With
        // height 899 and baseSegment 40, this is about 87.5 degrees.
        double betaAngle = MathUtils.inverseTrig(TrigFunction.Tg, heightValue / baseSegment);
        if (showSideC) {
            // Negative vertical offsets put text above the path relative to its direction, and
            // positive ones put it below; pathC runs from leftVertex up to topVertex.
            canvas.drawTextOnPath("c", pathC, 0, -5 * density, fillPaint);
        }
        // Methods that split the bottom base relabel pathA with a combined expression.
        // HeightAndSideDAndSegmentX draws no b label at all, and in other cases b sits 12 density
        // units below the top base, inside the figure.
        if (showSideB && method == SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideB) {
            canvas.drawTextOnPath("b+x", pathA, 0, -5 * density, fillPaint);
        } else if (showSideB && method == SolutionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideB) {
            canvas.drawTextOnPath("b+y", pathA, 0, -5 * density, fillPaint);
        } else if (showSideB && method != SolutionMethod.TrapezoidRightTriangleHeightAndSideDAndSegmentX) {
            canvas.drawTextOnPath("b", pathB, 0, 12 * density, fillPaint);
        }
        if (showSideD) {
            canvas.drawTextOnPath("d", pathD, 0, -5 * density, fillPaint);
        }
        // Only the first matching branch draws, so each method gets one bottom or segment label;
        // the final branch writes plain a for every other method.
        if (showSideA && method == SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideA) {
            canvas.drawTextOnPath("a-y", pathA, 0, -5 * density, fillPaint);
        } else if (showSideA && method == SolutionMethod.TrapezoidRightTriangleHeightAndSideC) {
            canvas.drawTextOnPath("x", pathX, 0, -5 * density, fillPaint);
        } else if (showSideA && method == SolutionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideA) {
            canvas.drawTextOnPath("a-x", pathA, 0, -5 * density, fillPaint);
        } else if (showSideA && method == SolutionMethod.TrapezoidRightTriangleHeightAndSideD) {
            canvas.drawTextOnPath("y", pathY, 0, -5 * density, fillPaint);
        } else if (showSideA && method == SolutionMethod.TrapezoidRightTriangleHeightAndSideDAndSegmentX  ) {
            canvas.drawTextOnPath("a-(b+x)", pathY, 0, 12 * density, fillPaint);
        } else if (showSideA) {
            canvas.drawTextOnPath("a", pathA, 0, -5 * density, fillPaint);
        }
        // These four methods highlight a triangle that contains the right height, so h is written
        // on pathHeightAlt instead of the left height.
        if (showHeight && (method == SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideA || method == SolutionMethod.TrapezoidRightTriangleHeightAndSideD || method == SolutionMethod.TrapezoidRightTriangleHeightAndSideDAndSegmentX || method == SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideB)) {
            canvas.drawTextOnPath("h", pathHeightAlt, 0, -5 * density, fillPaint);
        } else if (showHeight) {
            canvas.drawTextOnPath("h", pathHeight, 0, -5 * density, fillPaint);
        }
        if (showDiagonal1) {
            // Each diagonal path covers one half, so with hOffset 0 the d₁ text starts at the
            // middle of its diagonal and d₂ starts at topVertex, away from the crossing.
            canvas.drawTextOnPath("d\u2081", pathDiagonal1, 0, -5 * density, fillPaint);
        }
        if (showDiagonal2) {
            canvas.drawTextOnPath("d\u2082", pathDiagonal2, 0, -5 * density, fillPaint);
        }
        // Skipped for the two methods whose bottom labels are written in terms of x.
        if (showSegmentX && method != SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideB && method != SolutionMethod.TrapezoidRightTriangleHeightAndSideDAndSegmentX) {
            canvas.drawTextOnPath("x", pathX, 5 * density, -5 * density, fillPaint);
        }
        // The negative hOffset starts y 13 density units before the start of pathY; it is skipped
        // where pathA already reads b+y.
        if (showSegmentY && method != SolutionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideB) {
            canvas.drawTextOnPath("y", pathY, -13 * density, -5 * density, fillPaint);
        }
        // The top-left corner angle, 180-α: the sector starts along the top base at 0 degrees and
        // sweeps clockwise down to the left leg.
        if (showAlpha && method == SolutionMethod.TrapezoidTriangleDiagonal1AndSidesBAndC) {
            arcBounds.set(topVertex.x - angleRadius, topVertex.y - angleRadius, topVertex.x + angleRadius, topVertex.y + angleRadius);
            canvas.drawArc(arcBounds, 0, 180 - (float) angle, true, highlightPaint);
            canvas.drawText("180-\u03b1", topVertex.x + angleRadius / 4, topVertex.y + angleRadius/2*3, gridPaint);
        } else if(showAlpha) {
            // The leg points at 360 minus α in clockwise screen angles, so sweeping α ends on the
            // bottom base. With α = 60, the sector runs from 300 to 360.
            arcBounds.set(leftVertex.x - angleRadius, leftVertex.y - angleRadius, leftVertex.x + angleRadius, leftVertex.y + angleRadius);
            canvas.drawArc(arcBounds, 360 - (float) angle, (float) angle, true, highlightPaint);
            canvas.drawText("\u03b1", leftVertex.x + angleRadius/2, leftVertex.y-angleRadius/4, gridPaint);
        }
        // Top-right corner: from the right leg, β below horizontal, the sweep reaches 180 along
        // the top base, covering 180 minus β.
        if (showBeta && method == SolutionMethod.TrapezoidTriangleDiagonal2AndSidesBAndD) {
            arcBounds.set(rightVertex.x - angleRadius, rightVertex.y - angleRadius, rightVertex.x + angleRadius, rightVertex.y + angleRadius);
            canvas.drawArc(arcBounds, (float) betaAngle, 180 - (float) betaAngle, true, highlightPaint);
            canvas.drawText("180-\u03b2", rightVertex.x - angleRadius / 3, rightVertex.y + angleRadius/2*3, gridPaint);
        } else if(showBeta) {
            // Starts pointing left along the bottom base and sweeps β clockwise up to the right
            // leg.
            arcBounds.set(bottomRightVertex.x - angleRadius, bottomRightVertex.y - angleRadius, bottomRightVertex.x + angleRadius, bottomRightVertex.y + angleRadius);
            canvas.drawArc(arcBounds, 180, (float) betaAngle, true, highlightPaint);
            canvas.drawText("\u03b2", bottomRightVertex.x - angleRadius / 2, bottomRightVertex.y - angleRadius / 3, gridPaint);
        }
        // Repainted last so the sectors and fills drawn above do not hide the marker or the
        // triangle border.
        arcBounds.set(topVertex.x - pointRadius, leftVertex.y - pointRadius, topVertex.x + pointRadius, leftVertex.y + pointRadius);
        canvas.drawArc(arcBounds, 270, 90, true, axisPaint);
        canvas.drawPoint(topVertex.x + pointRadius / 3, leftVertex.y - pointRadius / 3, axisPaint);
        if(fillPath != null) {
            canvas.drawPath(fillPath, borderPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The figure is drawn over whatever the themed base view paints.
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    /**
     * Recomputes all geometry on each resize; the vertex points are updated in place, and the
     * paths are rebuilt.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        // Keeps 5 density units free at the bottom for layout.
        viewHeight = (int) (getHeight() - 5 * density);

        // The figure lives in a centred square of side size, offset by (viewWidth - size)/2 and
        // (viewHeight - size)/2.
        size = Math.min(viewWidth, viewHeight);
        originY = inset;
        pointRadius = (int) (10 * density);
        angleRadius = (int) (30 * density);
        // The square's offsets cancel, so this is size - 2 * inset; size 1000 and inset 50 give
        // 900.
        baseLength = (viewWidth - size)/2 + size - inset - ((viewWidth - size)/2 + inset);
        gap = PaintFactory.scaleInt(30);
        hypotenuse = baseLength;
        // Right triangle with hypotenuse baseLength and leg minMargin: 900 and 40 give sqrt(810000
        // - 1600) ≈ 899.11, so heightPx is 899. The result needs baseLength ≥ minMargin, or sqrt
        // returns NaN and heightPx becomes 0.
        heightPx = (int) (heightValue = Math.sqrt(hypotenuse * hypotenuse - minMargin * minMargin));
        unusedIndex = 0;
        baseSegment = 0;
        // Centres the figure vertically by half the gap between width and height; 900 and 899 give
        // 0.
        originY = originY + (baseLength - heightPx)/2;

        // The left leg runs minMargin + minMargin/2 + gap - gap/2 to the left, and the right leg
        // runs exactly minMargin to the right, so the bottom base is longer than the top.
        topVertex.set((viewWidth - size)/2 + originY + minMargin / 2 - gap/2, (viewHeight - size) / 2 + originY);
        rightVertex.set((viewWidth - size)/2 + size - originY + minMargin / 2 + gap/2, (viewHeight - size) / 2 + originY);
        bottomRightVertex.set((viewWidth - size)/2 + size - originY + minMargin + minMargin/2 + gap/2, (viewHeight - size) / 2 + originY + heightPx);
        leftVertex.set((viewWidth - size)/2 + originY - minMargin - gap, (viewHeight - size) / 2 + originY + heightPx);

        // Bottom-left interior angle, taken as the arctangent of the height over the left leg's
        // horizontal run.
        angle = MathUtils.inverseTrig(TrigFunction.Tg, heightValue / (topVertex.x - leftVertex.x));
        double betaAngle = 90 - angle;

        double side = TriangleSolver.solve(new Rational(hypotenuse), Rational.fromDouble(angle), TrigFunction.Cos).getValue();
        double b1 = TriangleSolver.solve(new Rational((long)side), Rational.fromDouble(betaAngle), TrigFunction.Cos).getValue();
        double b2 = TriangleSolver.solve(new Rational((long)side), Rational.fromDouble(betaAngle), TrigFunction.Sin).getValue();

        int endX = rightVertex.x;
        int endY = rightVertex.y;

        // Outline
        outline = new Path();
        // Three sides are added here; close() below joins leftVertex back to topVertex to complete
        // the left leg.
        outline.moveTo(topVertex.x, topVertex.y);
        outline.lineTo(rightVertex.x, rightVertex.y);
        outline.lineTo(bottomRightVertex.x, bottomRightVertex.y);
        outline.lineTo(leftVertex.x, leftVertex.y);

        //Path C
        pathC = new Path();
        // Each label path's direction decides which side the offsets in drawFigure move the text
        // to.
        pathC.moveTo(leftVertex.x, leftVertex.y);
        pathC.lineTo(topVertex.x, topVertex.y);

        //Path B
        pathB = new Path();
        pathB.moveTo(topVertex.x, topVertex.y);
        pathB.lineTo(rightVertex.x, topVertex.y);

        //Path D
        pathD = new Path();
        // Starts at rightVertex itself, since both top vertices share a y.
        pathD.moveTo(rightVertex.x, topVertex.y);
        pathD.lineTo(bottomRightVertex.x, bottomRightVertex.y);

        //Path A
        pathA = new Path();
        pathA.moveTo(leftVertex.x, leftVertex.y);
        pathA.lineTo(bottomRightVertex.x, bottomRightVertex.y);

        pathHeight = new Path();
        // Left height, from its foot on the bottom base up to topVertex.
        pathHeight.moveTo(topVertex.x, leftVertex.y);
        pathHeight.lineTo(topVertex.x, topVertex.y);

        pathHeightAlt = new Path();
        pathHeightAlt.moveTo(rightVertex.x, leftVertex.y);
        pathHeightAlt.lineTo(rightVertex.x, topVertex.y);

        pathDiagonal1 = new Path();
        // Starts at the midpoint of the leftVertex-to-rightVertex diagonal.
        pathDiagonal1.moveTo(leftVertex.x + (rightVertex.x - leftVertex.x)/2, leftVertex.y - heightPx/2);
        pathDiagonal1.lineTo(rightVertex.x, rightVertex.y);

        pathDiagonal2 = new Path();
        pathDiagonal2.moveTo(topVertex.x, topVertex.y);
        // Ends at the midpoint of the topVertex-to-bottomRightVertex diagonal.
        pathDiagonal2.lineTo(topVertex.x + (bottomRightVertex.x - topVertex.x)/2, topVertex.y + heightPx/2);

        //Path X
        pathX = new Path();
        // Bottom-base part left of the left height's foot.
        pathX.moveTo(leftVertex.x, leftVertex.y);
        pathX.lineTo(topVertex.x, leftVertex.y);

        //Path Y
        pathY = new Path();
        // Bottom-base part right of the right height's foot.
        pathY.moveTo(rightVertex.x, leftVertex.y);
        pathY.lineTo(bottomRightVertex.x, leftVertex.y);

        outline.close();
        // Equals minMargin, given the vertex placement above.
        baseSegment = bottomRightVertex.x - rightVertex.x;
        // method is final, so every resize takes the same branch and builds a fresh closed
        // triangle.
        if(method == SolutionMethod.TrapezoidTriangleDiagonal1AndSides) {
            fillPath = new Path();
            // Triangle bounded by the first diagonal, the right leg and the bottom base.
            fillPath.moveTo(leftVertex.x, leftVertex.y);
            fillPath.lineTo(rightVertex.x, rightVertex.y);
            fillPath.lineTo(bottomRightVertex.x, bottomRightVertex.y);
            fillPath.close();
        } else if(method == SolutionMethod.TrapezoidRightTriangleHeightAndSideD || method == SolutionMethod.TrapezoidRightTriangleHeightAndSideDAndSegmentX) {
            fillPath = new Path();
            // Right triangle under the right leg, with its right angle at the right height's foot.
            fillPath.moveTo(rightVertex.x, rightVertex.y);
            fillPath.lineTo(bottomRightVertex.x, bottomRightVertex.y);
            fillPath.lineTo(rightVertex.x, bottomRightVertex.y);
            fillPath.close();
        } else if(method == SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideA || method == SolutionMethod.TrapezoidRightTriangleDiagonal1AndHeightAndSideB) {
            fillPath = new Path();
            // Right triangle from the first diagonal, the right height and the bottom base.
            fillPath.moveTo(leftVertex.x, leftVertex.y);
            fillPath.lineTo(rightVertex.x, rightVertex.y);
            fillPath.lineTo(rightVertex.x, bottomRightVertex.y);
            fillPath.close();
        } else if(method == SolutionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideA || method == SolutionMethod.TrapezoidRightTriangleDiagonal2AndHeightAndSideB) {
            fillPath = new Path();
            // Right triangle from the second diagonal, the left height and the bottom base.
            fillPath.moveTo(topVertex.x, topVertex.y);
            fillPath.lineTo(bottomRightVertex.x, bottomRightVertex.y);
            fillPath.lineTo(topVertex.x, bottomRightVertex.y);
            fillPath.close();
        } else if(method == SolutionMethod.TrapezoidRightTriangleHeightAndSideC) {
            fillPath = new Path();
            // Right triangle under the left leg.
            fillPath.moveTo(topVertex.x, topVertex.y);
            fillPath.lineTo(topVertex.x, leftVertex.y);
            fillPath.lineTo(leftVertex.x, leftVertex.y);
            fillPath.close();
        } else if(method == SolutionMethod.TrapezoidTriangleDiagonal2AndSides) {
            fillPath = new Path();
            // Triangle from the left leg, the second diagonal and the bottom base.
            fillPath.moveTo(leftVertex.x, leftVertex.y);
            fillPath.lineTo(topVertex.x, topVertex.y);
            fillPath.lineTo(bottomRightVertex.x, bottomRightVertex.y);
            fillPath.close();
        } else if(method == SolutionMethod.TrapezoidTriangleDiagonal1AndSidesBAndC) {
            fillPath = new Path();
            // Triangle from the first diagonal, the top base and the left leg, matching the 180-α
            // sector at topVertex.
            fillPath.moveTo(leftVertex.x, leftVertex.y);
            fillPath.lineTo(rightVertex.x, rightVertex.y);
            fillPath.lineTo(topVertex.x, topVertex.y);
            fillPath.close();
        } else if(method == SolutionMethod.TrapezoidTriangleDiagonal2AndSidesBAndD) {
            fillPath = new Path();
            // Triangle from the second diagonal, the top base and the right leg, matching the
            // 180-β sector at rightVertex.
            fillPath.moveTo(bottomRightVertex.x, bottomRightVertex.y);
            fillPath.lineTo(topVertex.x, topVertex.y);
            fillPath.lineTo(rightVertex.x, rightVertex.y);
            fillPath.close();
        }
    }

    /**
     * Stores the property whose ordinal is typeId and asks for a redraw; typeId must be a valid
     * QuadrilateralProperty ordinal.
     */
    @Override
    public void setFocusVariableType(int typeId) {
        selectedLabel = QuadrilateralProperty.values()[typeId];
        invalidate();
    }
}
