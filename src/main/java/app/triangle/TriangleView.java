/*
 * Lays out and paints a parallelogram diagram for one geometry exercise, where the solution method
 * picks which triangle is shaded and how the sides, heights, diagonals and angles are labelled.
 * The constructor fixes the method from the exercise number and records which quantities the
 * exercise gives. onSizeChanged then derives every vertex, the feet of the heights, the crossing
 * of the diagonals, the angles and all label paths from the view size. onDraw paints them through
 * drawDiagram. Geometry is rebuilt only when the size changes, so drawing reads the state left by
 * the last layout and cannot run before it.
 */
package app.triangle;

import static app.triangle2.QuadrilateralParameter.Alpha;
import static app.triangle2.QuadrilateralParameter.Beta;
import static app.triangle2.QuadrilateralParameter.Diagonal1;
import static app.triangle2.QuadrilateralParameter.Diagonal2;
import static app.triangle2.QuadrilateralParameter.Gamma;
import static app.triangle2.QuadrilateralParameter.HeightA;
import static app.triangle2.QuadrilateralParameter.HeightB;
import static app.triangle2.QuadrilateralParameter.SideA;
import static app.triangle2.QuadrilateralParameter.SideB;
import static app.triangle2.SolutionMethod.ParallelogramRightTriangleHeightAAndDiagonal1;
import static app.triangle2.SolutionMethod.ParallelogramRightTriangleHeightAAndDiagonal2;
import static app.triangle2.SolutionMethod.ParallelogramRightTriangleHeightAAndSideBAndAlpha;
import static app.triangle2.SolutionMethod.ParallelogramRightTriangleHeightAAndSideBOutside;
import static app.triangle2.SolutionMethod.ParallelogramRightTriangleHeightBAndDiagonal1;
import static app.triangle2.SolutionMethod.ParallelogramRightTriangleHeightBAndDiagonal2;
import static app.triangle2.SolutionMethod.ParallelogramRightTriangleHeightBAndSideAAndAlpha;
import static app.triangle2.SolutionMethod.ParallelogramRightTriangleHeightBAndSideAOutside;
import static app.triangle2.SolutionMethod.ParallelogramTriangleDiagonal1AndSides;
import static app.triangle2.SolutionMethod.ParallelogramTriangleDiagonal2AndSides;
import static app.triangle2.SolutionMethod.ParallelogramTriangleDiagonalsAndSideA;
import static app.triangle2.SolutionMethod.ParallelogramTriangleDiagonalsAndSideB;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TriangleSolver;
import calc.expr.TrigFunction;
import app.geometry.theorem.Exercise;
import app.diagram.GeometryUtil;
import app.diagram.ThemedDiagramView;
import app.triangle2.QuadrilateralParameter;
import app.triangle2.SolutionMethod;

/**
 * Draws a parallelogram with its sides, heights, diagonals and angles,
 * highlighting the triangle used by the selected solution method.
 */
public class TriangleView extends ThemedDiagramView {

    /**
     * Pixels per density-independent unit, used to scale marker radii and how far labels sit from
     * their paths.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density; // scaling factor for pixel conversion

    protected Rect bounds;
    /**
     * One rectangle reset before every arc, so drawing a frame allocates no new RectF.
     */
    protected RectF arcBounds;

    /**
     * Radius in pixels of the right-angle markers, 10 dp, set on each size change.
     */
    private int markerSize;
    /**
     * Radius in pixels of the angle wedges, 30 dp; the β - 90 wedge at A uses 1.5 times this.
     */
    private int arcSize;

    /**
     * Shorter view side; the drawing is fitted into a centred square of this size.
     */
    private int minSide;
    /**
     * Vertical distance between top edge AB and bottom edge CD, truncated from the exact height.
     */
    private int parallelogramHeight;

    /**
     * Inset from the square's edges, used for both x and y when placing the vertices.
     */
    private int offsetY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Horizontal lean of the slanted sides: C lies baseSize left of the point under A, and D lies
     * baseSize left of the point under B.
     */
    private int baseSize = PaintFactory.scaleInt(40);

    /**
     * A and B lie on the top edge, C and D on the bottom edge, and the outline runs A, B, D, C.
     */
    private Point pointA = new Point();
    private Point pointB = new Point();
    private Point pointC = new Point();
    private Point pointD = new Point();

    /**
     * Foot of the second height h₂ drawn from A towards side BD; it gets a right-angle marker.
     */
    private float apexX;
    private float apexY;

    private Path outline;
    private Path sidePathA;
    private Path sidePathB;

    private Path sideLabelPathA;

    private Path heightLabelPath;
    private Path heightABLabelPath;

    private Path diagonal1LabelPath;
    private Path diagonal2LabelPath;

    /**
     * Segment on the bottom edge from C to the foot of h, carrying the a-x label.
     */
    private Path sideAOutlinePath;
    /**
     * Segment on the bottom line from below D to below B, carrying an x label.
     */
    private Path sideBOutlinePath;

    /**
     * Segment from the point beyond D back to D.
     */
    private Path sideBDiagPath;
    /**
     * Segment from the point beyond D up to B.
     */
    private Path sideADiagPath;

    /**
     * Shaded triangle of the selected solution method; it stays empty when no case in
     * onSizeChanged matches.
     */
    private Path fillPath;

    private Path alphaPath;
    private Path diagonal2Path;

    /**
     * Midpoint of diagonal CB, which is where the diagonals cross.
     */
    private Point diagonalPoint;
    private Path diagonal1Path;
    private Path diagonal2Sidepath;
    private Path diagonalSideAPath;
    private Path heightBDiagLabelPath;
    private Path sideBLabelPath;
    private Path heightBLabelPath;

    /**
     * Parameter last chosen through setFocusVariableType.
     */
    private QuadrilateralParameter focusVariable;

    /**
     * Solution method, fixed at construction; it decides the shaded triangle, the label wording
     * and, for two methods, a larger inset.
     */
    private final SolutionMethod shapeType;

    /**
     * Whether the exercise gives each quantity; only given quantities get a label or an angle
     * wedge.
     */
    boolean hasSideA;
    boolean hasSideB;
    boolean hasHeightA;
    boolean hasHeightB;
    boolean hasDiagonal1;
    boolean hasDiagonal2;
    boolean hasAlpha;
    boolean hasBeta;
    private final boolean hasGamma;

    private int strokeWidth = 6;

    /**
     * Components of the vector from B to the apex, x measured leftwards and y downwards; the same
     * vector applied to D gives the point beyond D.
     */
    private double offsetXScaled;
    private double offsetYScaled;

    /**
     * Angle of the slanted sides above the bottom edge, used as degrees by the arcs; it is the
     * interior angle at C and at B, and D gets 180 minus it.
     */
    private double angleAlpha;
    /**
     * Angle at the diagonal crossing between the half-diagonal towards C and the one towards A,
     * taken from the law of cosines.
     */
    private double angleGammaHalf;
    /**
     * Angle between the vertical and the half-diagonal from the crossing to C.
     */
    private double angleBase;
    /**
     * Result of TriangleSolver.applyTrig on the chord and the truncated angleAlpha with cosine;
     * only its integer part feeds the apex offsets.
     */
    private double angleDiag;

    public TriangleView(Context context, Exercise exercise) {
        super(context, exercise);

        // The exercise number is taken as a SolutionMethod ordinal, so a number outside the enum
        // throws ArrayIndexOutOfBoundsException.
        shapeType = SolutionMethod.values()[exercise.getNumber()];

        // Each flag checks whether the exercise holds a value keyed by that parameter's ordinal.
        hasSideA = exercise.containsValue(SideA.ordinal());
        hasSideB = exercise.containsValue(SideB.ordinal());
        hasHeightA = exercise.containsValue(HeightA.ordinal());
        hasHeightB = exercise.containsValue(HeightB.ordinal());
        hasDiagonal1 = exercise.containsValue(Diagonal1.ordinal());
        hasDiagonal2 = exercise.containsValue(Diagonal2.ordinal());
        hasAlpha = exercise.containsValue(Alpha.ordinal());
        hasBeta = exercise.containsValue(Beta.ordinal());
        hasGamma = exercise.containsValue(Gamma.ordinal());

        // Allocated once here so the drawing code can reuse them.
        bounds = new Rect();
        arcBounds = new RectF();
    }

    /**
     * Paints in a fixed order: the marker at the foot of h, the outline, the shaded triangle, the
     * apex marker, the diagonals and heights, the text labels and angle wedges, and finally the
     * outline and triangle border again.
     */
    private void drawDiagram(Canvas canvas) {
        // The foot of h is baseSize right of C, directly under A; sweeping from 270 to 360 degrees
        // fills the corner above and to the right of it.
        arcBounds.set(pointC.x + baseSize - markerSize, pointC.y - markerSize,
                pointC.x + baseSize + markerSize, pointC.y + markerSize);
        canvas.drawArc(arcBounds, 270, 90, true, axisPaint);
        // Dot inside the marker, a third of its radius right of and above the corner.
        canvas.drawPoint(pointC.x + baseSize + (markerSize / 3), pointC.y - (markerSize / 3), axisPaint);

        canvas.drawPath(outline, axisPaint);
        // Fill first and border second, so the border line stays visible over the fill.
        canvas.drawPath(fillPath, gridPaint2);
        canvas.drawPath(fillPath, borderPaint);

        // Quarter-circle marker at the apex, with its start angle turned by angleAlpha plus 2
        // degrees so it sits in the corner between BD and h₂.
        arcBounds.set(apexX - markerSize, apexY - markerSize, apexX + markerSize, apexY + markerSize);
        canvas.drawArc(arcBounds, (float) (270 - angleAlpha - 2), 90, true, axisPaint);
        canvas.drawPoint(apexX - (markerSize / 3), apexY - (markerSize / 2), axisPaint);

        canvas.drawLine(pointC.x, pointC.y, pointB.x, pointB.y, axisPaint);
        canvas.drawLine(pointA.x, pointA.y, pointD.x, pointD.y, axisPaint);

        // Height h runs from A straight down to the bottom edge, and height h₂ runs from A to the
        // apex.
        canvas.drawLine(pointA.x, pointA.y, pointC.x + baseSize, pointC.y, axisPaint);
        canvas.drawLine(pointA.x, pointA.y, apexX, apexY, axisPaint);

        // Side b normally sits on CA. Some methods move it to DB, or label pieces of line BD
        // instead: b+x from the point beyond D to B, x from that point to D, x from the apex to B,
        // or b-x from D to the apex. The first matching case wins, and every case needs b to be
        // given.
        if (hasSideB && (shapeType == ParallelogramRightTriangleHeightAAndSideBOutside ||
                shapeType == ParallelogramTriangleDiagonal1AndSides)) {
            // A negative vOffset lifts the text above the path and a positive one drops it below.
            canvas.drawTextOnPath("b", sideBLabelPath, 0, -5 * density, fillPaint);
        } else if (hasSideB && shapeType == ParallelogramRightTriangleHeightBAndDiagonal1) {
            canvas.drawTextOnPath("b+x", sideADiagPath, 0, 10 * density, fillPaint);
        } else if (hasSideB && shapeType == ParallelogramRightTriangleHeightBAndSideAOutside) {
            canvas.drawTextOnPath("x", sideBDiagPath, 0, 10 * density, fillPaint);
        } else if (hasSideB && shapeType == ParallelogramRightTriangleHeightBAndSideAAndAlpha) {
            canvas.drawTextOnPath("x", alphaPath, 0, 10 * density, fillPaint);
        } else if (hasSideB && shapeType == ParallelogramRightTriangleHeightBAndDiagonal2) {
            canvas.drawTextOnPath("b-x", diagonal2Path, 0, 12 * density, fillPaint);
        } else if (hasSideB) {
            canvas.drawTextOnPath("b", sidePathB, 0, -5 * density, fillPaint);
        }

        // Side a normally sits on CD. The other cases put a-x from C to the foot of h, x on the
        // extension past D, a+x or x on CD, or a on the top edge AB.
        if (hasSideA && shapeType == ParallelogramRightTriangleHeightAAndSideBAndAlpha) {
            canvas.drawTextOnPath("a-x", sideAOutlinePath, 0, -5 * density, fillPaint);
        } else if (hasSideA && shapeType == ParallelogramRightTriangleHeightAAndSideBOutside) {
            canvas.drawTextOnPath("x", sideBOutlinePath, 0, -5 * density, fillPaint);
        } else if (hasSideA && shapeType == ParallelogramRightTriangleHeightAAndDiagonal1) {
            // An hOffset of 15 dp moves the text along the path, away from C.
            canvas.drawTextOnPath("a+x", sidePathA, 15 * density, -5 * density, fillPaint);
        } else if (hasSideA && shapeType == ParallelogramRightTriangleHeightBAndSideAOutside) {
            canvas.drawTextOnPath("a", sidePathA, 15 * density, -2 * density, fillPaint);
        } else if (hasSideA && shapeType == ParallelogramRightTriangleHeightAAndDiagonal2) {
            canvas.drawTextOnPath("x", sidePathA, 15 * density, -5 * density, fillPaint);
        } else if (hasSideA && shapeType == ParallelogramRightTriangleHeightBAndSideAAndAlpha) {
            canvas.drawTextOnPath("a", sideLabelPathA, 0, -2 * density, fillPaint);
        } else if (hasSideA) {
            canvas.drawTextOnPath("a", sidePathA, 0, -5 * density, fillPaint);
        }

        // In these two methods the right triangle lies right of B, so h is labelled on the
        // vertical line at B's x rather than under A.
        if (hasHeightA && (shapeType == ParallelogramRightTriangleHeightAAndSideBOutside ||
                shapeType == ParallelogramRightTriangleHeightAAndDiagonal1)) {
            canvas.drawTextOnPath("h", heightABLabelPath, 0, -5 * density, fillPaint);
        } else if (hasHeightA) {
            canvas.drawTextOnPath("h", heightLabelPath, 0, -5 * density, fillPaint);
        }

        // d₁/2 is drawn as a stacked fraction along the half-diagonal from C to the crossing: the
        // name, an underscore as the fraction bar a little lower, and then 2 further below.
        if (hasDiagonal1 && shapeType == ParallelogramTriangleDiagonalsAndSideB) {
            canvas.drawTextOnPath("d\u2081", diagonal1Path, 0, 11 * density, fillPaint);
            canvas.drawTextOnPath("_", diagonal1Path, 0, 13 * density, fillPaint);
            canvas.drawTextOnPath("2", diagonal1Path, 0, 24 * density, fillPaint);
        } else if (hasDiagonal1 && shapeType == ParallelogramTriangleDiagonalsAndSideA) {
            // The same fraction, placed above the half-diagonal by using negative offsets.
            canvas.drawTextOnPath("d\u2081", diagonal1Path, 10 * density, -18 * density, fillPaint);
            canvas.drawTextOnPath("_", diagonal1Path, 10 * density, -15 * density, fillPaint);
            canvas.drawTextOnPath("2", diagonal1Path, 10 * density, -4 * density, fillPaint);
        } else if (hasDiagonal1) {
            // Otherwise d₁ goes on the half-diagonal from the crossing to B, pulled back along the
            // path by a scaled 30.
            canvas.drawTextOnPath("d\u2081", diagonal1LabelPath, PaintFactory.scaleInt(-30), -6 * density, fillPaint);
        }

        if (hasDiagonal2 && shapeType == ParallelogramTriangleDiagonalsAndSideB) {
            // Stacked d₂/2 on the half-diagonal from A to the crossing.
            canvas.drawTextOnPath("d\u2082", diagonal2Sidepath, 5 * density, -19 * density, fillPaint);
            canvas.drawTextOnPath("_", diagonal2Sidepath, 5 * density, -15 * density, fillPaint);
            canvas.drawTextOnPath("2", diagonal2Sidepath, 5 * density, -4 * density, fillPaint);
        } else if (hasDiagonal2 && shapeType == ParallelogramTriangleDiagonalsAndSideA) {
            // Stacked d₂/2 on the half-diagonal from the crossing to D.
            canvas.drawTextOnPath("d\u2082", diagonalSideAPath, 0, -19 * density, fillPaint);
            canvas.drawTextOnPath("_", diagonalSideAPath, 0, -15 * density, fillPaint);
            canvas.drawTextOnPath("2", diagonalSideAPath, 0, -4 * density, fillPaint);
        } else if (hasDiagonal2) {
            canvas.drawTextOnPath("d\u2082", diagonal2LabelPath, 0, -6 * density, fillPaint);
        }

        // In these methods h₂ is labelled on the height from C to the point beyond D; otherwise it
        // goes on the height from A to the apex.
        if (hasHeightB && (shapeType == ParallelogramRightTriangleHeightBAndSideAOutside ||
                shapeType == ParallelogramRightTriangleHeightBAndDiagonal1)) {
            canvas.drawTextOnPath("h\u2082", heightBDiagLabelPath, 0, -6 * density, fillPaint);
        } else if (hasHeightB) {
            canvas.drawTextOnPath("h\u2082", heightBLabelPath, 0, -6 * density, fillPaint);
        }

        // In this method α is shown at B, with a wedge from the direction of D (180 - α) to the
        // direction of A (180). Otherwise it is shown at C, from CA (360 - α) to CD (360). For
        // example, α = 60 gives 120 to 180 at B, or 300 to 360 at C.
        if (hasAlpha && shapeType == ParallelogramRightTriangleHeightBAndSideAAndAlpha) {
            arcBounds.set(pointB.x - arcSize, pointB.y - arcSize, pointB.x + arcSize, pointB.y + arcSize);
            canvas.drawArc(arcBounds, 180 - (float) angleAlpha, (float) angleAlpha, true, highlightPaint);
            canvas.drawText("\u03b1", pointB.x - arcSize / 2, pointB.y + arcSize / 3, gridPaint);
        } else if (hasAlpha) {
            arcBounds.set(pointC.x - arcSize, pointC.y - arcSize, pointC.x + arcSize, pointC.y + arcSize);
            canvas.drawArc(arcBounds, 360 - (float) angleAlpha, (float) angleAlpha, true, highlightPaint);
            canvas.drawText("\u03b1", pointC.x + arcSize / 2, pointC.y - arcSize / 3, gridPaint);
        }

        // β is the interior angle at D, swept from 180 degrees (towards C) through 180 - α
        // (towards B). In the two methods that give a height, a side and α, this wedge uses the
        // background paint, and the highlighted angle is β - 90 at A instead.
        if (hasBeta && shapeType == ParallelogramRightTriangleHeightBAndSideAAndAlpha) {
            arcBounds.set(pointD.x - arcSize, pointD.y - arcSize, pointD.x + arcSize, pointD.y + arcSize);
            canvas.drawArc(arcBounds, 180, 180 - (float) angleAlpha, true, backgroundPaint);
            canvas.drawText("\u03b2", pointD.x - arcSize / 2, pointD.y - arcSize / 3, gridPaint);
            arcBounds.set(pointA.x - arcSize * 3 / 2, pointA.y - arcSize * 3 / 2, pointA.x + arcSize * 3 / 2, pointA.y + arcSize * 3 / 2);
            // Starts along AB at 0 degrees and sweeps 90 - α, the angle between AB and h₂, less 3
            // degrees; with α = 60 the sweep is 27.
            canvas.drawArc(arcBounds, 0, 90 - (float) angleAlpha - 3, true, highlightPaint);
            canvas.drawText("\u03b2 - 90", pointA.x - arcSize, pointA.y + arcSize / 3, gridPaint);
        } else if (hasBeta && shapeType == ParallelogramRightTriangleHeightAAndSideBAndAlpha) {
            arcBounds.set(pointD.x - arcSize, pointD.y - arcSize, pointD.x + arcSize, pointD.y + arcSize);
            canvas.drawArc(arcBounds, 180, 180 - (float) angleAlpha, true, backgroundPaint);
            canvas.drawText("\u03b2", pointD.x - arcSize / 2, pointD.y - arcSize / 3, gridPaint);
            arcBounds.set(pointA.x - arcSize * 3 / 2, pointA.y - arcSize * 3 / 2, pointA.x + arcSize * 3 / 2, pointA.y + arcSize * 3 / 2);
            // Starts straight down along h at 90 degrees and sweeps 90 - α to side AC; with α = 60
            // it spans 90 to 120.
            canvas.drawArc(arcBounds, 90, 90 - (float) angleAlpha, true, highlightPaint);
            canvas.drawText("\u03b2 - 90", pointA.x - arcSize, pointA.y + arcSize / 2, gridPaint);
        } else if (hasBeta) {
            arcBounds.set(pointD.x - arcSize, pointD.y - arcSize, pointD.x + arcSize, pointD.y + arcSize);
            canvas.drawArc(arcBounds, 180, 180 - (float) angleAlpha, true, highlightPaint);
            canvas.drawText("\u03b2", pointD.x - arcSize / 2, pointD.y - arcSize / 3, gridPaint);
        }

        // The wedges sit at the crossing of the diagonals. In this method the sweep is 180 minus
        // angleGammaHalf and the label reads 180-γ.
        if (hasGamma && shapeType == ParallelogramTriangleDiagonalsAndSideA) {
            arcBounds.set(diagonalPoint.x - arcSize, diagonalPoint.y - arcSize, diagonalPoint.x + arcSize, diagonalPoint.y + arcSize);
            canvas.drawArc(arcBounds, (float) (180 - angleGammaHalf - angleBase), 180 - (float) angleGammaHalf, true, highlightPaint);
            canvas.drawText("180-\u03b3", diagonalPoint.x - 3 * density, diagonalPoint.y + arcSize / 3 * 2, gridPaint);
        } else if (hasGamma) {
            arcBounds.set(diagonalPoint.x - arcSize, diagonalPoint.y - arcSize, diagonalPoint.x + arcSize, diagonalPoint.y + arcSize);
            // Starts along the half-diagonal towards C, which points straight down (90) turned by
            // angleBase. It then sweeps angleGammaHalf towards A, so the wedge faces side CA.
            canvas.drawArc(arcBounds, (float) (90 + angleBase), (float) (angleGammaHalf), true, highlightPaint);
            canvas.drawText("\u03b3", diagonalPoint.x - arcSize / 2, diagonalPoint.y, gridPaint);
        }

        // The outline and triangle border are drawn again on top, because the wedges are filled
        // sectors and can cover the edges.
        canvas.drawPath(outline, axisPaint);
        canvas.drawPath(fillPath, borderPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The themed base view draws first and the diagram goes over it.
        super.onDraw(canvas);
        drawDiagram(canvas);
    }

    /**
     * Rebuilds all geometry for the new size. The vertex points are reused, while the paths and
     * diagonalPoint are replaced.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        minSide = Math.min(viewWidth, viewHeight);
        offsetY = inset;
        markerSize = (int) (10 * density);
        arcSize = (int) (30 * density);

        // larger inset for these solution methods
        if (shapeType == ParallelogramRightTriangleHeightBAndSideAOutside ||
                shapeType == ParallelogramRightTriangleHeightBAndDiagonal1) {
            offsetY = inset * 5;
        }
        // The (viewWidth - minSide) / 2 terms cancel, so chordLength is minSide - 2 * offsetY, the
        // target length of the slanted sides; minSide 600 and offsetY 20 give 560.
        int chordLength = (viewWidth - minSide) / 2 + minSide - offsetY - ((viewWidth - minSide) / 2 + offsetY);
        int padding = PaintFactory.scaleInt(40);
        // Height of a side of length chordLength that leans by baseSize. With chord 560 and
        // baseSize 40 it is sqrt(313600 - 1600) ≈ 558.6, truncated to 558. A chord shorter than
        // baseSize makes Math.sqrt return NaN.
        double exactHeight = Math.sqrt(chordLength * chordLength - baseSize * baseSize);
        parallelogramHeight = (int) exactHeight;
        // With the numbers above, asin(558.6 / 560) ≈ 85.9, the slant of CA above the bottom edge.
        angleAlpha = MathUtils.inverseTrig(TrigFunction.Sin, exactHeight / chordLength);
        Rational chord = new Rational(chordLength);
        // The angle is truncated to a whole number before the trig steps, so the apex offsets
        // follow the integer angle.
        Rational angle = new Rational((long) angleAlpha);
        angleDiag = TriangleSolver.applyTrig(chord, angle, TrigFunction.Cos).getValue();
        Rational diag = new Rational((long) angleDiag);
        // Offsets from B to the apex, computed from the integer part of angleDiag and the
        // complement 90 - α: the cosine part is the drop and the sine part is the shift left.
        offsetYScaled = TriangleSolver.applyTrig(diag, new Rational(90 - (long) angleAlpha), TrigFunction.Cos).getValue();
        offsetXScaled = TriangleSolver.applyTrig(new Rational((long) angleDiag), new Rational(90 - (long) angleAlpha), TrigFunction.Sin).getValue();
        // Adds half the gap between the chord and the truncated height to centre the shape
        // vertically; 560 and 558 add 1.
        offsetY = offsetY + (chordLength - parallelogramHeight) / 2;
        // The top edge AB spans minSide - 2 * offsetY + padding horizontally. C and D are A and B
        // moved left by baseSize and down by parallelogramHeight.
        pointA.set(offsetY + (viewWidth - minSide) / 2 + (baseSize / 2) - (padding / 2), offsetY + (viewHeight - minSide) / 2);

        pointB.set((viewWidth - minSide) / 2 + minSide - offsetY + (baseSize / 2) + (padding / 2), (offsetY + (viewHeight - minSide) / 2));
        pointD.set((viewWidth - minSide) / 2 + minSide - offsetY - baseSize + (baseSize / 2) + (padding / 2), offsetY + (viewHeight - minSide) / 2 + (parallelogramHeight));
        pointC.set((viewWidth - minSide) / 2 + offsetY - baseSize + (baseSize / 2) - (padding / 2), (offsetY + (viewHeight - minSide) / 2 + (parallelogramHeight)));
        // The apex is B shifted by the offsets: left by offsetXScaled and down by offsetYScaled.
        apexX = (float) (pointB.x - offsetXScaled);
        apexY = (float) (pointB.y + offsetYScaled);

        outline = new Path();
        outline.moveTo(pointA.x, pointA.y);
        outline.lineTo(pointB.x, pointB.y);
        outline.lineTo(pointD.x, pointD.y);
        outline.lineTo(pointC.x, pointC.y);
        outline.close();

        sidePathB = new Path();
        sidePathB.moveTo(pointC.x, pointC.y);
        sidePathB.lineTo(pointA.x, pointA.y);

        sideBLabelPath = new Path();
        sideBLabelPath.moveTo(pointD.x, pointD.y);
        sideBLabelPath.lineTo(pointB.x, pointB.y);

        sideBDiagPath = new Path();
        // Point beyond D: D shifted by the same offset that takes B to the apex.
        sideBDiagPath.moveTo((float) (pointD.x - offsetXScaled), (float) (pointD.y + offsetYScaled));
        sideBDiagPath.lineTo(pointD.x, pointD.y);

        sideADiagPath = new Path();
        sideADiagPath.moveTo((float) (pointD.x - offsetXScaled), (float) (pointD.y + offsetYScaled));
        sideADiagPath.lineTo(pointB.x, pointB.y);

        sidePathA = new Path();
        sidePathA.moveTo(pointC.x, pointC.y);
        sidePathA.lineTo(pointD.x, pointD.y);

        sideAOutlinePath = new Path();
        sideAOutlinePath.moveTo(pointC.x, pointC.y);
        // Ends on the bottom line at A's x, the foot of h.
        sideAOutlinePath.lineTo(pointA.x, pointD.y);

        sideBOutlinePath = new Path();
        // Runs along the bottom line from under D to under B.
        sideBOutlinePath.moveTo(pointD.x, pointC.y);
        sideBOutlinePath.lineTo(pointB.x, pointD.y);

        sideLabelPathA = new Path();
        sideLabelPathA.moveTo(pointA.x, pointA.y);
        sideLabelPathA.lineTo(pointB.x, pointB.y);

        heightLabelPath = new Path();
        // Starts at the foot of h, directly under A.
        heightLabelPath.moveTo(pointC.x + baseSize, pointC.y);
        heightLabelPath.lineTo(pointA.x, pointA.y);

        heightABLabelPath = new Path();
        // Vertical at B's x, from the bottom level up to the top level.
        heightABLabelPath.moveTo(pointB.x, pointC.y);
        heightABLabelPath.lineTo(pointB.x, pointA.y);

        diagonal1LabelPath = new Path();
        // Starts at the midpoint of CB: half of B.x - C.x across and half the height up.
        diagonal1LabelPath.moveTo(pointC.x + ((pointB.x - pointC.x) / 2), pointC.y - parallelogramHeight / 2);
        diagonal1LabelPath.lineTo(pointB.x, pointB.y);

        diagonal2LabelPath = new Path();
        diagonal2LabelPath.moveTo(pointA.x, pointA.y);
        diagonal2LabelPath.lineTo(pointA.x + ((pointD.x - pointA.x) / 2), pointA.y + parallelogramHeight / 2);

        heightBLabelPath = new Path();
        heightBLabelPath.moveTo(pointA.x, pointA.y);
        heightBLabelPath.lineTo(apexX, apexY);

        alphaPath = new Path();
        alphaPath.moveTo(apexX, apexY);
        alphaPath.lineTo(pointB.x, pointB.y);

        diagonal2Path = new Path();
        diagonal2Path.moveTo(pointD.x, pointD.y);
        diagonal2Path.lineTo(apexX, apexY);

        heightBDiagLabelPath = new Path();
        heightBDiagLabelPath.moveTo(pointC.x, pointC.y);
        // Height from C to the point beyond D, labelled h₂ in two methods.
        heightBDiagLabelPath.lineTo((float) (pointD.x - offsetXScaled), (float) (pointD.y + offsetYScaled));

        fillPath = new Path();

        // Half the lengths of diagonals CB and AD.
        float h1b2 = GeometryUtil.distance(new PointF(pointC.x, pointC.y), new PointF(pointB.x, pointB.y)) / 2;
        float h1a2 = GeometryUtil.distance(new PointF(pointA.x, pointA.y), new PointF(pointD.x, pointD.y)) / 2;

        diagonalPoint = new Point();
        // The diagonals of a parallelogram bisect each other, so the midpoint of CB is their
        // crossing.
        diagonalPoint = GeometryUtil.midpoint(new Point(pointC.x, pointC.y), new Point(pointB.x, pointB.y));
        // Law of cosines in the triangle formed by both half-diagonals and a slanted side, taken
        // as chordLength; it gives the angle at the crossing opposite that side.
        angleGammaHalf = MathUtils.inverseTrig(TrigFunction.Cos, (h1a2 * h1a2 + h1b2 * h1b2 - chordLength * chordLength) / (2 * h1b2 * h1a2));
        // The crossing lies half the height above the bottom edge, so (height / 2) / half-CB is
        // the cosine of the angle between the vertical and the half-diagonal to C.
        angleBase = MathUtils.inverseTrig(TrigFunction.Cos, (parallelogramHeight / 2.0F / h1b2));
        diagonal1Path = new Path();
        diagonal1Path.moveTo(pointC.x, pointC.y);
        diagonal1Path.lineTo(diagonalPoint.x, diagonalPoint.y);

        diagonal2Sidepath = new Path();
        diagonal2Sidepath.moveTo(pointA.x, pointA.y);
        diagonal2Sidepath.lineTo(diagonalPoint.x, diagonalPoint.y);

        diagonalSideAPath = new Path();
        diagonalSideAPath.moveTo(diagonalPoint.x, diagonalPoint.y);
        diagonalSideAPath.lineTo(pointD.x, pointD.y);

        // At most one of these blocks matches the solution method and adds the shaded triangle.
        // This one is the right triangle C, A and the foot of h.
        if (shapeType == ParallelogramRightTriangleHeightAAndSideBAndAlpha) {
            fillPath.moveTo(pointC.x, pointC.y);
            fillPath.lineTo(pointA.x, pointA.y);
            fillPath.lineTo(pointA.x, pointC.y);
            fillPath.close();
        }

        // Right triangle outside the parallelogram: the point under D, B, and the point on the
        // bottom line under B.
        if (shapeType == ParallelogramRightTriangleHeightAAndSideBOutside) {
            fillPath.moveTo(pointD.x, pointC.y);
            fillPath.lineTo(pointB.x, pointA.y);
            fillPath.lineTo(pointB.x, pointC.y);
            fillPath.close();
        }

        // C, B and the point under B, a right triangle with d₁ as hypotenuse.
        if (shapeType == ParallelogramRightTriangleHeightAAndDiagonal1) {
            fillPath.moveTo(pointC.x, pointC.y);
            fillPath.lineTo(pointB.x, pointA.y);
            fillPath.lineTo(pointB.x, pointC.y);
            fillPath.close();
        }

        // Triangle C, B, D, cut off by diagonal d₁.
        if (shapeType == ParallelogramTriangleDiagonal1AndSides) {
            fillPath.moveTo(pointC.x, pointC.y);
            fillPath.lineTo(pointB.x, pointB.y);
            fillPath.lineTo(pointD.x, pointD.y);
            fillPath.close();
        }

        // Triangle C, A, D, with diagonal d₂ as one side.
        if (shapeType == ParallelogramTriangleDiagonal2AndSides) {
            fillPath.moveTo(pointC.x, pointC.y);
            fillPath.lineTo(pointA.x, pointA.y);
            fillPath.lineTo(pointD.x, pointD.y);
            fillPath.close();
        }

        // Triangle A, B, apex, with its right angle at the apex.
        if (shapeType == ParallelogramRightTriangleHeightBAndSideAAndAlpha) {
            fillPath.moveTo(pointA.x, pointA.y);
            fillPath.lineTo(pointB.x, pointB.y);
            fillPath.lineTo(apexX, apexY);
            fillPath.close();
        }

        // C, D and the point beyond D.
        if (shapeType == ParallelogramRightTriangleHeightBAndSideAOutside) {
            fillPath.moveTo(pointC.x, pointC.y);
            fillPath.lineTo(pointD.x, pointD.y);
            fillPath.lineTo((float) (pointD.x - offsetXScaled), (float) (pointD.y + offsetYScaled));
            fillPath.close();
        }

        // C, B and the point beyond D, a right triangle with d₁ as hypotenuse.
        if (shapeType == ParallelogramRightTriangleHeightBAndDiagonal1) {
            fillPath.moveTo(pointC.x, pointC.y);
            fillPath.lineTo(pointB.x, pointB.y);
            fillPath.lineTo((float) (pointD.x - offsetXScaled), (float) (pointD.y + offsetYScaled));
            fillPath.close();
        }

        // A, the apex and D, with d₂ as one side.
        if (shapeType == ParallelogramRightTriangleHeightBAndDiagonal2) {
            fillPath.moveTo(pointA.x, pointA.y);
            fillPath.lineTo(apexX, apexY);
            fillPath.lineTo(pointD.x, pointD.y);
            fillPath.close();
        }

        // A, D and the foot of h.
        if (shapeType == ParallelogramRightTriangleHeightAAndDiagonal2) {
            fillPath.moveTo(pointA.x, pointA.y);
            fillPath.lineTo(pointD.x, pointD.y);
            fillPath.lineTo(pointA.x, pointC.y);
            fillPath.close();
        }

        // C, A and the crossing: two half-diagonals and side b.
        if (shapeType == ParallelogramTriangleDiagonalsAndSideB) {
            fillPath.moveTo(pointC.x, pointC.y);
            fillPath.lineTo(pointA.x, pointA.y);
            fillPath.lineTo(diagonalPoint.x, diagonalPoint.y);
            fillPath.close();
        }

        // C, the crossing and D: two half-diagonals and side a.
        if (shapeType == ParallelogramTriangleDiagonalsAndSideA) {
            fillPath.moveTo(pointC.x, pointC.y);
            fillPath.lineTo(diagonalPoint.x, diagonalPoint.y);
            fillPath.lineTo(pointD.x, pointD.y);
            fillPath.close();
        }
    }

    /**
     * The argument is taken as a QuadrilateralParameter ordinal, so a value out of range throws;
     * invalidate then schedules a new onDraw.
     */
    @Override
    public void setFocusVariableType(int shapeType) {
        focusVariable = QuadrilateralParameter.values()[shapeType];
        invalidate(); // redraw
    }
}
