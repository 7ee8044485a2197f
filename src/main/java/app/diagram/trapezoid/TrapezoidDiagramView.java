/*
 * Draws an isosceles trapezoid diagram for a geometry exercise, labelling the sides, diagonals,
 * heights and angles that the exercise refers to. The constructor reads the exercise once to pick
 * the solution method and the set of show flags. onSizeChanged turns the view size into the four
 * vertices, the label paths and, for some methods, a shaded triangle. onDraw then hands off to
 * drawDiagram, which reads those fields. The paths are only built in onSizeChanged, so they must
 * exist before drawDiagram runs.
 */
package app.diagram.trapezoid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TriangleSolver;
import calc.expr.TrigFunction;
import app.geometry.theorem.Exercise;
import app.diagram.ThemedDiagramView;
import app.triangle2.QuadrilateralProperty;
import app.triangle2.SolutionMethod;

public class TrapezoidDiagramView extends ThemedDiagramView {
    /**
     * Pixels per density-independent unit, used to scale text offsets and arc radii.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * Solution method chosen by the exercise number; it decides which triangle is shaded and how
     * several labels are worded.
     */
    private final SolutionMethod shapeType;
    private QuadrilateralProperty focusVariable;
    private int padding = 6;
    private int viewWidth;
    private int viewHeight;
    private int minSide;
    private int margin;
    private int markRadius;
    private int angleRadius;
    private int baseSpan;
    private int labelOffset;
    private int hypotenuse;
    private double heightExact;
    private int heightPx;
    private int anchorShift;
    /**
     * Despite its name, this holds the horizontal distance from footPoint to rightVertex (the
     * right overhang), set at the end of onSizeChanged.
     */
    private int topEdgeLength;
    /**
     * Interior base angle at the left vertex, in the degrees that drawArc expects.
     */
    private double baseAngle;
    /**
     * Horizontal leg of the right triangle whose hypotenuse is baseSpan; it also widens the bottom
     * base past the top edge.
     */
    private int sideInset = PaintFactory.scaleInt(40);
    private Path outlinePath;
    private Path fillPath;
    /**
     * Top-left vertex of the trapezoid.
     */
    private Point apexPoint = new Point();
    /**
     * Top-right vertex, level with apexPoint.
     */
    private Point footPoint = new Point();
    /**
     * Bottom-left vertex, on the same row as rightVertex.
     */
    private Point leftVertex = new Point();
    private Point rightVertex = new Point();
    private Path sideCPath;
    private Path sideBPath;
    private Path sideDPath;
    private Path baseSidePath;
    private Path heightPath;
    private Path segmentXPath;
    private Path segmentYPath;
    private Path heightCPath;
    private Path bottomEdgePath;
    private Path heightAPath;

    /**
     * Each flag is true when the exercise contains the matching QuadrilateralProperty, and only
     * then is its label or arc drawn.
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

    /**
     * Reused for every arc bound instead of allocating new rectangles while drawing.
     */
    protected Rect scratchRect;
    protected RectF scratchRectF;

    public TrapezoidDiagramView(Context context, Exercise exercise) {
        super(context, exercise);
        // The exercise number is used as an ordinal; a number outside the SolutionMethod range
        // throws ArrayIndexOutOfBoundsException.
        shapeType = SolutionMethod.values()[exercise.getNumber()];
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
        scratchRect = new Rect();
        scratchRectF = new RectF();
    }

    private void drawDiagram(Canvas canvas) {
        // Right-angle mark: a quarter circle centred where the height from apexPoint meets the
        // base, sweeping clockwise from straight up (270) to the right (0), with a dot inside that
        // quadrant.
        scratchRectF.set(apexPoint.x - markRadius, leftVertex.y - markRadius, apexPoint.x + markRadius, leftVertex.y + markRadius);
        canvas.drawArc(scratchRectF, 270, 90, true, axisPaint);
        canvas.drawPoint(apexPoint.x + markRadius / 3, leftVertex.y - markRadius / 3, axisPaint);
        canvas.drawPath(outlinePath, axisPaint);
        // fillPath stays null for solution methods that have no shaded triangle.
        if (fillPath != null) {
            canvas.drawPath(fillPath, gridPaint2);
            canvas.drawPath(fillPath, borderPaint);
        }

        // Diagonal from the bottom-left vertex to the top-right one, then the other diagonal, then
        // the height dropped from footPoint.
        canvas.drawLine(leftVertex.x, leftVertex.y, footPoint.x, footPoint.y, axisPaint);
        canvas.drawLine(apexPoint.x, apexPoint.y, rightVertex.x, rightVertex.y, axisPaint);
        canvas.drawLine(footPoint.x, footPoint.y, footPoint.x, rightVertex.y, axisPaint);
        canvas.drawPath(heightPath, axisPaint);

        TrigFunction.Kind in = TrigFunction.Tg;
        // Angle at the right vertex from height over right overhang; by symmetry it matches
        // baseAngle up to integer rounding.
        double temp = heightExact / topEdgeLength;
        double r1 = MathUtils.inverseTrig(in, temp);

        if (showSideC) {
            // Negative vertical offsets place text on the outer side of each path's direction;
            // sideBPath instead uses a positive offset so "b" sits under the top edge.
            canvas.drawTextOnPath("c", sideCPath, 0, -5 * density, fillPaint);
        }
        // These methods rewrite the bottom-base label as a sum or difference with x, since they
        // work with the base split at a height's foot.
        if (showSideB && shapeType == SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB) {
            canvas.drawTextOnPath("b+x", baseSidePath, 0, -5 * density, fillPaint);
        } else if (showSideB) {
            canvas.drawTextOnPath("b", sideBPath, 0, 12 * density, fillPaint);
        }
        if (showSideD) {
            canvas.drawTextOnPath("d", sideDPath, 0, -5 * density, fillPaint);
        }
        if (showSideA && shapeType == SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA) {
            canvas.drawTextOnPath("a-x", baseSidePath, 0, -5 * density, fillPaint);
        } else if (showSideA && shapeType == SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC) {
            canvas.drawTextOnPath("x", heightCPath, 0, -5 * density, fillPaint);
        } else if (showSideA) {
            canvas.drawTextOnPath("a", baseSidePath, 0, -5 * density, fillPaint);
        }
        // The diagonal-and-height methods label the height under footPoint, next to their shaded
        // triangle; the others label the one under apexPoint.
        if (showHeight && (shapeType == SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA || shapeType == SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB)) {
            canvas.drawTextOnPath("h", heightAPath, 0, -5 * density, fillPaint);
        } else if (showHeight) {
            canvas.drawTextOnPath("h", heightPath, 0, -5 * density, fillPaint);
        }
        // Diagonal labels go on the upper half of each diagonal, so they don't collide with the
        // base labels.
        if (showDiagonal1) {
            canvas.drawTextOnPath("d\u2081", segmentXPath, 0, -5 * density, fillPaint);
        }
        if (showDiagonal2) {
            canvas.drawTextOnPath("d\u2081", segmentYPath, 0, -5 * density, fillPaint);
        }
        // "x" marks the base piece between the left vertex and the height under apexPoint, shifted
        // slightly along the path.
        if (showSegmentX && shapeType != SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB) {
            canvas.drawTextOnPath("x", heightCPath, 5 * density, -5 * density, fillPaint);
        }
        // For this method the arc sits at the top-left vertex: it starts at 0 (pointing right) and
        // sweeps clockwise by 180 minus baseAngle, covering the obtuse interior angle.
        if (showAlpha && shapeType == SolutionMethod.IsoscelesTrapezoidTriangleDiagonal1AndSidesBAndC) {
            scratchRectF.set(apexPoint.x - angleRadius, apexPoint.y - angleRadius, apexPoint.x + angleRadius, apexPoint.y + angleRadius);
            canvas.drawArc(scratchRectF, 0, 180 - (float) baseAngle, true, highlightPaint);
            canvas.drawText("180-\u03b1", apexPoint.x + angleRadius / 4, apexPoint.y + angleRadius / 2 + 5 * density, gridPaint);
        } else if (showAlpha) {
            // Starting at 360 minus baseAngle and sweeping baseAngle ends at 0, so the wedge lies
            // between the left leg and the base.
            scratchRectF.set(leftVertex.x - angleRadius, leftVertex.y - angleRadius, leftVertex.x + angleRadius, leftVertex.y + angleRadius);
            canvas.drawArc(scratchRectF, 360 - (float) baseAngle, (float) baseAngle, true, highlightPaint);
            canvas.drawText("\u03b1", leftVertex.x + angleRadius / 2, leftVertex.y - angleRadius / 4, gridPaint);
        }
        if (showBeta) {
            scratchRectF.set(rightVertex.x - angleRadius, rightVertex.y - angleRadius, rightVertex.x + angleRadius, rightVertex.y + angleRadius);
            // From 180 (pointing left along the base) a clockwise sweep of r1 turns upward to the
            // right leg.
            canvas.drawArc(scratchRectF, 180, (float) r1, true, highlightPaint);
            canvas.drawText("\u03b2", rightVertex.x - angleRadius / 2, rightVertex.y - angleRadius / 3, gridPaint);
        }
        // The mark and the triangle border are redrawn last so they stay visible on top of the
        // highlight arcs and labels.
        scratchRectF.set(apexPoint.x - markRadius, leftVertex.y - markRadius, apexPoint.x + markRadius, leftVertex.y + markRadius);
        canvas.drawArc(scratchRectF, 270, 90, true, axisPaint);
        canvas.drawPoint(apexPoint.x + markRadius / 3, leftVertex.y - markRadius / 3, axisPaint);
        if (fillPath != null) {
            canvas.drawPath(fillPath, borderPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        minSide = Math.min(viewWidth, viewHeight);
        margin = inset;
        markRadius = (int) (10 * density);
        angleRadius = (int) (30 * density);
        // The (viewWidth - minSide) / 2 terms cancel, leaving minSide - 2 * inset: for a 1200x1000
        // view with an inset of 50 this is 1000 + 100 - 50 - 150 = 900.
        baseSpan = minSide + (viewWidth - minSide) / 2 - inset - (inset + (viewWidth - minSide) / 2);
        labelOffset = PaintFactory.scaleInt(30);
        hypotenuse = baseSpan;
        // The height is the other leg of a right triangle with hypotenuse baseSpan and leg
        // sideInset; with 900 and 120 it is sqrt(810000 - 14400) ≈ 891.97, so heightPx is 891.
        heightExact = Math.sqrt(hypotenuse * hypotenuse - sideInset * sideInset);
        heightPx = (int) heightExact;
        anchorShift = 0;
        topEdgeLength = 0;
        // Centres the drawing vertically inside the baseSpan square: with the numbers above,
        // margin becomes 50 + (900 - 891) / 2 = 54.
        margin += (baseSpan - heightPx) / 2;
        // Both top vertices sit margin inside the centred minSide square, on the same row.
        apexPoint.set(margin + (viewWidth - minSide) / 2, margin + (viewHeight - minSide) / 2);
        footPoint.set((viewWidth - minSide) / 2 + minSide - margin, margin + (viewHeight - minSide) / 2);
        // Each bottom vertex reaches sideInset + sideInset / 2 + labelOffset / 2 beyond its top
        // vertex, giving equal legs; with 120 and 90 that overhang is 225.
        rightVertex.set((viewWidth - minSide) / 2 + minSide - margin + sideInset + sideInset / 2 + labelOffset / 2, margin + (viewHeight - minSide) / 2 + heightPx);
        leftVertex.set((viewWidth - minSide) / 2 + margin - sideInset / 2 - labelOffset / 2 - sideInset, margin + (viewHeight - minSide) / 2 + heightPx);

        TrigFunction.Kind in = TrigFunction.Tg;
        // The horizontal leg is the left overhang, so baseAngle is the arctangent of height over
        // overhang: 891.97 / 225 ≈ 3.96 gives about 75.8 degrees.
        double temp = heightExact / (double) (apexPoint.x - leftVertex.x);
        baseAngle = MathUtils.inverseTrig(in, temp);
        Rational alpha = Rational.fromDouble(baseAngle);
        Rational beta = Rational.fromDouble(90.0 - baseAngle);
        TrigFunction.Kind cos = TrigFunction.Cos;
        TrigFunction.Kind sin = TrigFunction.Sin;
        Rational a = new Rational(hypotenuse);
        double sideAa = TriangleSolver.trigProduct(a, alpha, cos).getValue();
        double sideBb = TriangleSolver.trigProduct(new Rational((long) sideAa), beta, cos).getValue();
        double sideCc = TriangleSolver.trigProduct(new Rational((long) sideAa), beta, sin).getValue();

        // The trapezoid outline, traced clockwise from the top-left vertex and closed further
        // down.
        outlinePath = new Path();
        outlinePath.moveTo(apexPoint.x, apexPoint.y);
        outlinePath.lineTo(footPoint.x, footPoint.y);
        outlinePath.lineTo(rightVertex.x, rightVertex.y);
        outlinePath.lineTo(leftVertex.x, leftVertex.y);

        sideCPath = new Path();
        sideCPath.moveTo(leftVertex.x, leftVertex.y);
        sideCPath.lineTo(apexPoint.x, apexPoint.y);

        sideBPath = new Path();
        sideBPath.moveTo(apexPoint.x, apexPoint.y);
        sideBPath.lineTo(footPoint.x, apexPoint.y);

        sideDPath = new Path();
        sideDPath.moveTo(footPoint.x, apexPoint.y);
        sideDPath.lineTo(rightVertex.x, rightVertex.y);

        baseSidePath = new Path();
        baseSidePath.moveTo(leftVertex.x, leftVertex.y);
        baseSidePath.lineTo(rightVertex.x, rightVertex.y);

        heightPath = new Path();
        // Drawn bottom to top, so the "h" label reads upward along the height.
        heightPath.moveTo(apexPoint.x, leftVertex.y);
        heightPath.lineTo(apexPoint.x, apexPoint.y);

        heightAPath = new Path();
        heightAPath.moveTo(footPoint.x, leftVertex.y);
        heightAPath.lineTo(footPoint.x, apexPoint.y);

        segmentXPath = new Path();
        // Starts at the midpoint of the left-to-footPoint diagonal and ends at footPoint, covering
        // its upper half.
        segmentXPath.moveTo(leftVertex.x + (footPoint.x - leftVertex.x) / 2, leftVertex.y - heightPx / 2);
        segmentXPath.lineTo(footPoint.x, footPoint.y);

        segmentYPath = new Path();
        // Covers the upper half of the other diagonal, from apexPoint to its midpoint.
        segmentYPath.moveTo(apexPoint.x, apexPoint.y);
        segmentYPath.lineTo(apexPoint.x + (rightVertex.x - apexPoint.x) / 2, apexPoint.y + heightPx / 2);

        heightCPath = new Path();
        heightCPath.moveTo(leftVertex.x, leftVertex.y);
        heightCPath.lineTo(apexPoint.x, leftVertex.y);

        bottomEdgePath = new Path();
        bottomEdgePath.moveTo(footPoint.x, leftVertex.y);
        bottomEdgePath.lineTo(rightVertex.x, leftVertex.y);
        outlinePath.close();

        // drawDiagram uses this to compute the right base angle.
        topEdgeLength = rightVertex.x - footPoint.x;

        // The shaded triangle depends on the solution method being shown
        if (shapeType == SolutionMethod.IsoscelesTrapezoidTriangleDiagonal1AndSides) {
            // Triangle formed by the bottom base and the diagonal from the bottom-left vertex.
            fillPath = new Path();
            fillPath.moveTo(leftVertex.x, leftVertex.y);
            fillPath.lineTo(this.footPoint.x, this.footPoint.y);
            fillPath.lineTo(this.rightVertex.x, this.rightVertex.y);
            fillPath.close();
        } else if (shapeType == SolutionMethod.IsoscelesTrapezoidTriangleDiagonal1AndSidesBAndC) {
            // Triangle formed by the left leg, the top edge and the diagonal from the bottom-left
            // vertex.
            fillPath = new Path();
            fillPath.moveTo(leftVertex.x, leftVertex.y);
            fillPath.lineTo(this.footPoint.x, this.footPoint.y);
            fillPath.lineTo(apexPoint.x, apexPoint.y);
            fillPath.close();
        } else if (shapeType == SolutionMethod.IsoscelesTrapezoidRightTriangleHeightAndSideC) {
            // Right triangle formed by the left leg, the height under apexPoint and the base piece
            // x.
            fillPath = new Path();
            fillPath.moveTo(apexPoint.x, apexPoint.y);
            fillPath.lineTo(apexPoint.x, leftVertex.y);
            fillPath.lineTo(leftVertex.x, leftVertex.y);
            fillPath.close();
        } else if (shapeType == SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideA || shapeType == SolutionMethod.IsoscelesTrapezoidRightTriangleDiagonal1AndHeightAndSideB) {
            // Right triangle formed by the diagonal from the bottom-left vertex, the height under
            // footPoint and the base up to that height.
            fillPath = new Path();
            fillPath.moveTo(leftVertex.x, leftVertex.y);
            fillPath.lineTo(this.footPoint.x, this.footPoint.y);
            fillPath.lineTo(footPoint.x, rightVertex.y);
            fillPath.close();
        }
    }

    @Override
    public void setFocusVariableType(int selectedType) {
        // Maps the index straight to an enum constant, so an out-of-range index throws; invalidate
        // then schedules a new onDraw.
        focusVariable = QuadrilateralProperty.values()[selectedType];
        invalidate();
    }
}
