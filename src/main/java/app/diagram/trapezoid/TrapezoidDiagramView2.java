/*
 * Draws a right trapezoid for a geometry exercise and labels only the quantities that the exercise
 * contains. The constructor turns the exercise number into a SolutionMethod and records which
 * properties are present. onSizeChanged then places the four corners inside the largest centred
 * square and builds one Path per side, diagonal and base segment, plus an optional filled triangle
 * chosen by the method. onDraw reads that geometry and draws the outline, the diagonals, the
 * height, the right-angle mark, the beta arc and text placed along the paths. Drawing depends on
 * onSizeChanged having run first, because the paths and vertices are only set there.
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
import calc.expr.Rational;
import calc.expr.TriangleSolver;
import calc.expr.TrigFunction;

public class TrapezoidDiagramView2 extends ThemedDiagramView {

    /**
     * Chosen once from the exercise number; it picks the filled triangle and which label each side
     * gets.
     */
    private final SolutionMethod type;

    /**
     * Each flag is true when the exercise contains the matching QuadrilateralProperty ordinal; a
     * false flag leaves that label undrawn.
     */
    boolean hasSideA;
    boolean hasSideB;
    boolean hasSideC;
    boolean hasSideD;
    boolean hasSegmentX;
    boolean hasSegmentY;
    boolean hasDiagonal1;
    boolean hasDiagonal2;
    boolean hasAlpha;
    boolean hasBeta;
    private final boolean hasHeight;

    private int width;
    private int height;
    private int side;
    private int top;

    /**
     * Set by setFocusVariableType.
     */
    private QuadrilateralProperty focusVariable;
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private Path fillPath;
    /**
     * Radius of the right-angle marker; largeRadius is the radius of the beta arc. Both are in dp
     * scaled by density.
     */
    private int smallRadius;
    private int largeRadius;
    private int margin = 6;
    /**
     * Horizontal overhang of the bottom-right corner past the top-right corner, i.e. the run of
     * the slanted leg.
     */
    private int inset9 = PaintFactory.scaleInt(40);
    private int diagonal;
    private int offset;

    protected Rect bounds;
    protected RectF arcBounds;
    /**
     * Length of the slanted leg. triangleHeight is the trapezoid height derived from it, and
     * heightPx is that height truncated to pixels.
     */
    private int hypotenuse;
    private double triangleHeight;
    private int heightPx;
    private int shiftX;
    /**
     * Set in onSizeChanged to the run of the slanted leg (equal to inset9) and used as the
     * denominator of the beta angle.
     */
    private int segmentLength;

    /**
     * topVertex is the top-left corner, leftVertex the top-right, rightVertex the bottom-right and
     * rightAngleVertex the bottom-left, where the right angle is.
     */
    private Point topVertex = new Point();
    private Point leftVertex = new Point();
    private Point rightAngleVertex = new Point();
    private Point rightVertex = new Point();
    private Path outline;
    private Path pathCA;
    private Path pathAB;
    private Path pathBD;
    private Path pathCD;
    private Path pathAC;
    private Path pathUpperMid;
    private Path pathLowerMid;
    private Path pathBaseLeft;
    private Path pathBaseRight;
    private double angle;
    private Path pathVerticalB;

    public TrapezoidDiagramView2(Context context, Exercise exercise) {
        super(context, exercise);
        // getNumber must be a valid SolutionMethod ordinal, or values() throws
        // ArrayIndexOutOfBoundsException.
        type = SolutionMethod.values()[exercise.getNumber()];

        hasSideA = exercise.containsValue(QuadrilateralProperty.SideA.ordinal());
        hasSideB = exercise.containsValue(QuadrilateralProperty.SideB.ordinal());
        hasSideC = exercise.containsValue(QuadrilateralProperty.SideC.ordinal());
        hasSideD = exercise.containsValue(QuadrilateralProperty.SideD.ordinal());
        hasSegmentX = exercise.containsValue(QuadrilateralProperty.SegmentX.ordinal());
        hasSegmentY = exercise.containsValue(QuadrilateralProperty.SegmentY.ordinal());
        hasHeight = exercise.containsValue(QuadrilateralProperty.Height.ordinal());
        hasDiagonal1 = exercise.containsValue(QuadrilateralProperty.Diagonal1.ordinal());
        hasDiagonal2 = exercise.containsValue(QuadrilateralProperty.Diagonal2.ordinal());
        hasAlpha = exercise.containsValue(QuadrilateralProperty.Alpha.ordinal());
        hasBeta = exercise.containsValue(QuadrilateralProperty.Beta.ordinal());

        bounds = new Rect();

        arcBounds = new RectF();
    }

    /**
     * Paint order matters: the fill is drawn under the diagonals and labels, and the right-angle
     * mark and border are drawn again at the end so the fill cannot cover them.
     */
    private void drawFigure(Canvas canvas) {

        
        // Quarter circle at the bottom-left corner, sweeping from 270 (up) through 90 degrees to 0
        // (right), so it lies inside the figure. The dot sits one third of the radius inward.
        arcBounds.set(topVertex.x - smallRadius, rightAngleVertex.y - smallRadius, topVertex.x + smallRadius, rightAngleVertex.y + smallRadius);      
        canvas.drawArc(arcBounds, 270,90, true, axisPaint);
        canvas.drawPoint(topVertex.x + smallRadius / 3, rightAngleVertex.y - smallRadius / 3, axisPaint);


        canvas.drawPath(outline, axisPaint);

        if(fillPath != null) {
            canvas.drawPath(fillPath, gridPaint2);
            canvas.drawPath(fillPath, borderPaint);
        }

        // First diagonal from bottom-left to top-right, second from top-left to bottom-right, then
        // the height dropped from the top-right corner to the bottom base.
        canvas.drawLine(rightAngleVertex.x, rightAngleVertex.y, leftVertex.x, leftVertex.y, axisPaint);
        canvas.drawLine(topVertex.x, topVertex.y, rightVertex.x, rightVertex.y, axisPaint);
        canvas.drawLine(leftVertex.x, leftVertex.y, leftVertex.x, rightVertex.y, axisPaint);

        canvas.drawPath(pathAC, axisPaint);

        // Angle between the bottom base and the slanted leg, from height over run. It is passed to
        // drawArc as a sweep in degrees.
        double arcAngle = calc.expr.MathUtils.inverseTrig(TrigFunction.Tg, triangleHeight / segmentLength);

        // In the Diagonal1AndHeight methods, "c" moves onto the height line, which is a side of
        // the filled triangle there.
        if(hasSideC && (type == SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA || type == SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideB))
            canvas.drawTextOnPath("c", pathVerticalB, 0, -5 * density, fillPaint);
        else if(hasSideC)
            canvas.drawTextOnPath("c", pathCA, 0, -5 * density, fillPaint);
        // A negative vOffset puts text above a left-to-right path; "b" uses +12dp instead, so it
        // sits below the top base, inside the figure.
        if(hasSideB && type == SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideB)
            canvas.drawTextOnPath("b", pathCD, 0, -5 * density, fillPaint);
        else if(hasSideB && type == SolutionMethod.RightTrapezoidRightTriangleDiagonal2AndHeightAndSideB)
            canvas.drawTextOnPath("b+y", pathCD, 0, -5 * density, fillPaint);
        else if(hasSideB)
            canvas.drawTextOnPath("b", pathAB, 0, 12 * density, fillPaint);
        if(hasSideD)
            canvas.drawTextOnPath("d", pathBD, 0, -5 * density, fillPaint);
        // The height of a right trapezoid equals the perpendicular leg, so it gets the same letter
        // "c".
        if(hasHeight)
            canvas.drawTextOnPath("c", pathVerticalB, 0, -5 * density, fillPaint);
        // The bottom base label depends on the method; for HeightAndSideD, "y" goes on the segment
        // right of the height foot instead.
        if(hasSideA && type == SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA)
            canvas.drawTextOnPath("a-y", pathCD, 0, -5 * density, fillPaint);
        else if(hasSideA && type == SolutionMethod.RightTrapezoidRightTriangleDiagonal2AndHeightAndSideA)
            canvas.drawTextOnPath("a-x", pathCD, 0, -5 * density, fillPaint);
        else if(hasSideA && type == SolutionMethod.RightTrapezoidRightTriangleHeightAndSideD)
            canvas.drawTextOnPath("y", pathBaseRight, 0, -5 * density, fillPaint);
        else if(hasSideA)
            canvas.drawTextOnPath("a", pathCD, 0, -5 * density, fillPaint);
        // Each diagonal label is placed on half of its diagonal so the two labels do not overlap
        // where the diagonals cross.
        if(hasDiagonal1)
            canvas.drawTextOnPath("d\u2081", pathUpperMid, 0, -5 * density, fillPaint);
        if(hasDiagonal2)
            canvas.drawTextOnPath("d\u2082", pathLowerMid, 0, -5 * density, fillPaint);
        // x is the part of the bottom base left of the height foot and y the part to its right.
        // Each is left out for one SideB method whose bottom base label already uses that letter.
        if(hasSegmentX && type != SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideB)
            canvas.drawTextOnPath("x", pathBaseLeft, 5 * density, -5 * density, fillPaint);
        if(hasSegmentY && type != SolutionMethod.RightTrapezoidRightTriangleDiagonal2AndHeightAndSideB)
            canvas.drawTextOnPath("y", pathBaseRight, -13 * density, -5 * density, fillPaint);

        if(hasBeta) {
            arcBounds.set(rightVertex.x - largeRadius, rightVertex.y - largeRadius, rightVertex.x + largeRadius, rightVertex.y + largeRadius);
            // The arc starts at 180 degrees (pointing left along the base) and sweeps clockwise up
            // to the slanted leg.
            canvas.drawArc(arcBounds, 180, (float) arcAngle, true, highlightPaint);


            canvas.drawText("\u03b2", rightVertex.x - largeRadius / 2, rightVertex.y - largeRadius / 3, gridPaint);
        }

        arcBounds.set(topVertex.x - smallRadius, rightAngleVertex.y - smallRadius, topVertex.x + smallRadius, rightAngleVertex.y + smallRadius);
        canvas.drawArc(arcBounds, 270,90, true, axisPaint);
        canvas.drawPoint(topVertex.x + smallRadius / 3, rightAngleVertex.y - smallRadius / 3, axisPaint);

        if(fillPath != null) {
            canvas.drawPath(fillPath, borderPaint);
        }
    }

    /**
     * Android calls onSizeChanged during layout before the first draw, so the paths are built by
     * the time drawFigure runs.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawFigure(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = getWidth();

        height = getHeight();

        // The figure is laid out inside a centred square of this side; (width - side) / 2 and
        // (height - side) / 2 are the square's offsets.
        side = Math.min(width, height);

        top = inset;

        smallRadius = (int) (10 * density);
        largeRadius = (int) (30 * density);

        // Simplifies to side - 2 * inset, the square's inner size; this becomes the slanted leg's
        // length.
        diagonal = (width - side) / 2 + side - top - ((width - side) / 2 + top);

        offset = PaintFactory.scaleInt(30);

        hypotenuse = diagonal;
        // The height is found by Pythagoras from the leg and its run. Example: leg 720 and run 120
        // give sqrt(518400 - 14400) ≈ 709.9, so heightPx is 709. If inset9 exceeds the leg, sqrt
        // returns NaN and the int cast gives 0.
        triangleHeight = Math.sqrt(hypotenuse * hypotenuse - inset9 * inset9);
        heightPx = (int) triangleHeight;
        shiftX = 0;
        segmentLength = 0;

        // Shifts the figure down by half the space left over, (720 - 709) / 2 = 5 in the example,
        // so it is centred vertically in the square.
        top += (diagonal - heightPx) / 2;

        // The top base spans side - 2 * top + offset. Both top corners are moved right by inset9 /
        // 2 to make room for the overhang.
        topVertex.set((width - side) / 2 + top + inset9 / 2 - offset / 2, top + (height - side) / 2);

        leftVertex.set((width - side) / 2 + side - top + inset9 / 2 + offset / 2, top + (height - side) / 2);

        // Bottom-right corner: inset9 to the right of the top-right corner and heightPx lower.
        rightVertex.set((width - side) / 2 + side - top + inset9 + inset9 / 2 + offset / 2, top + (height - side) / 2 + heightPx);

        // Directly below the top-left corner, which makes the left leg vertical.
        rightAngleVertex.set(topVertex.x, top + (height - side) / 2 + heightPx);

        angle = calc.expr.MathUtils.inverseTrig(TrigFunction.Tg, triangleHeight / (topVertex.x - rightAngleVertex.x));
        double g = 90 - angle;

        Rational heightRational = Rational.fromDouble(angle);
        Rational angleRational = Rational.fromDouble(g);
        
        double ngr1 = TriangleSolver.solve(new Rational(hypotenuse), heightRational, TrigFunction.Cos).getValue();

        double ngr2 = TriangleSolver.solve(new Rational((long)ngr1), angleRational, TrigFunction.Cos).getValue();

        double c = TriangleSolver.solve(new Rational((long)ngr1), angleRational, TrigFunction.Sin).getValue();

        int a1x = leftVertex.x;
        int a1y = leftVertex.y;

        // Corners are visited clockwise from top-left; outline is closed further down, before the
        // figure is drawn.
        outline = new Path();
        outline.moveTo(topVertex.x, topVertex.y);
        outline.lineTo(leftVertex.x, leftVertex.y);
        outline.lineTo(rightVertex.x, rightVertex.y);
        outline.lineTo(rightAngleVertex.x, rightAngleVertex.y);

        // Left leg from bottom to top, so its "c" label reads upward.
        pathCA = new Path();
        pathCA.moveTo(rightAngleVertex.x, rightAngleVertex.y);
        pathCA.lineTo(topVertex.x, topVertex.y);

        pathAB = new Path();
        pathAB.moveTo(topVertex.x, topVertex.y);
        pathAB.lineTo(leftVertex.x, topVertex.y);

        pathBD = new Path();
        pathBD.moveTo(leftVertex.x, topVertex.y);
        pathBD.lineTo(rightVertex.x, rightVertex.y);

        pathCD = new Path();
        pathCD.moveTo(rightAngleVertex.x, rightAngleVertex.y);
        pathCD.lineTo(rightVertex.x, rightVertex.y);
        
        pathAC = new Path();
        pathAC.moveTo(topVertex.x, rightAngleVertex.y);
        pathAC.lineTo(topVertex.x, topVertex.y);

        pathVerticalB = new Path();
        pathVerticalB.moveTo(leftVertex.x, rightAngleVertex.y);
        pathVerticalB.lineTo(leftVertex.x, topVertex.y);

        // Top half of the first diagonal, from its midpoint to the top-right corner.
        pathUpperMid = new Path();
        pathUpperMid.moveTo(rightAngleVertex.x + (leftVertex.x - rightAngleVertex.x) / 2, rightAngleVertex.y - heightPx / 2);
        pathUpperMid.lineTo(leftVertex.x, leftVertex.y);

        // Half of the second diagonal, from the top-left corner to its midpoint.
        pathLowerMid = new Path();
        pathLowerMid.moveTo(topVertex.x, topVertex.y);
        pathLowerMid.lineTo(topVertex.x + (rightVertex.x - topVertex.x) / 2, topVertex.y + heightPx / 2);

        // Bottom base split at the height foot (leftVertex.x) into the x part and the y part.
        pathBaseLeft = new Path();
        pathBaseLeft.moveTo(rightAngleVertex.x, rightAngleVertex.y);
        pathBaseLeft.lineTo(leftVertex.x, rightAngleVertex.y);

        pathBaseRight = new Path();
        pathBaseRight.moveTo(leftVertex.x, rightAngleVertex.y);
        pathBaseRight.lineTo(rightVertex.x, rightAngleVertex.y);

        outline.close();

        // rightVertex.x - leftVertex.x works out to exactly inset9.
        segmentLength = rightVertex.x - leftVertex.x;

        // Picks the highlighted triangle. Methods not listed here leave fillPath null, so no fill
        // is drawn. Because type is final, a resize rebuilds the same shape.
        if(type == SolutionMethod.RightTrapezoidTriangleDiagonal1AndSides) {
            fillPath = new Path();
            fillPath.moveTo(rightAngleVertex.x, rightAngleVertex.y);
            fillPath.lineTo(leftVertex.x, leftVertex.y);
            fillPath.lineTo(rightVertex.x, rightVertex.y);
            fillPath.close();
        } else if(type == SolutionMethod.RightTrapezoidRightTriangleHeightAndSideD) {
            fillPath = new Path();
            fillPath.moveTo(leftVertex.x, leftVertex.y);
            fillPath.lineTo(rightVertex.x, rightVertex.y);
            fillPath.lineTo(leftVertex.x, rightVertex.y);
            fillPath.close();
        } else if(type == SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideA || type == SolutionMethod.RightTrapezoidRightTriangleDiagonal1AndHeightAndSideB) {
            fillPath = new Path();
            fillPath.moveTo(rightAngleVertex.x, rightAngleVertex.y);
            fillPath.lineTo(leftVertex.x, leftVertex.y);
            fillPath.lineTo(leftVertex.x, rightVertex.y);
            fillPath.close();
        } else if(type == SolutionMethod.RightTrapezoidRightTriangleDiagonal2AndHeightAndSideA || type == SolutionMethod.RightTrapezoidRightTriangleDiagonal2AndHeightAndSideB) {
            fillPath = new Path();
            fillPath.moveTo(topVertex.x, topVertex.y);
            fillPath.lineTo(rightVertex.x, rightVertex.y);
            fillPath.lineTo(topVertex.x, rightVertex.y);
            fillPath.close();
        }
    }

    @Override
    public void setFocusVariableType(int type) {
        // The type must be a valid QuadrilateralProperty ordinal. invalidate() makes the view redraw with
        // the new focus.
        this.focusVariable = QuadrilateralProperty.values()[type];
        invalidate();
    }
}
