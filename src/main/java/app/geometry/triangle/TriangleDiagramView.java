/*
 * Draws an isosceles triangle for a geometry exercise, with a shaded sub-triangle, angle and
 * right-angle markers, and fraction labels chosen by the exercise's solution method. The
 * constructor turns the properties the exercise contains into show flags. onSizeChanged fits a
 * bounding rectangle to the view and derives side lengths, angles, altitude feet and every Path
 * from it; onDraw renders them through drawTriangle. setFocusVariableType records the focused
 * TriangleProperty and redraws, and drawTriangle then outlines the matching element with
 * borderPaint. The paths and points stay null until onSizeChanged has run, so drawing relies on
 * Android laying the view out before its first draw.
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
import app.triangle2.SolutionMethod;
import app.triangle2.TriangleProperty;
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TriangleSolver;
import calc.expr.TrigFunction;

/**
 * Draws an isosceles triangle with the auxiliary lines and labels of the exercise
 * and highlights the variable that currently has focus.
 */
public class TriangleDiagramView extends ThemedDiagramView {
    /** Length of the left side. */
    float sideA;

    /** Length of the right side. */
    float sideB;

    /** Height from the top vertex to the base. */
    float height;
    /**
     * Width of bounds, which is the base of the triangle; set in onSizeChanged.
     */
    float baseLength;

    /** Height onto the left side. */
    float heightA;
    /** Height onto the right side. */
    float heightB;

    /** Horizontal offset of the top vertex from the left edge of the bounds. */
    private float apexOffset = 0;
    /** Size of the angle markers. */
    float markerSize;

    int viewWidth;
    int viewHeight;
    /**
     * Set to 60 dp in onSizeChanged; half of it places the α/2 label below the top vertex.
     */
    float textSpan;

    /** Base angle at the left vertex, in degrees. */
    float angleA;
    /** Base angle at the right vertex, in degrees. */
    float angleB;
    /** Angle at the top vertex, in degrees. */
    float angleAtApex;

    /**
     * Offset from the bottom-right vertex by the values TriangleSolver returns for legDelta and
     * angleB.
     */
    PointF pointC;
    /**
     * Not the top vertex: a point offset up and right from the bottom-left vertex, which ends the
     * altitude h₂ drawn to the bottom-right vertex.
     */
    PointF apex;
    /**
     * Midpoint of the left side, the start of the median m₂.
     */
    PointF centerPoint;

    /**
     * Field initializers run after the super constructor returns, so getContext() is already
     * available here.
     */
    protected final float density = this.getContext().getResources().getDisplayMetrics().density;


    private int strokeWidth = 6;

    /**
     * Null until setFocusVariableType is first called, so no highlight branch in drawTriangle
     * matches before then.
     */
    private TriangleProperty variable;
    /**
     * Picks which method-specific branch drawTriangle renders; taken from the exercise number.
     */
    SolutionMethod triangleType;

    /**
     * Label flags, each true when the exercise contains the ordinal of the matching
     * TriangleProperty.
     */
    boolean showSideA;
    boolean showSideB;

    /**
     * Rebuilt on every size change; drawTriangle fills each with gridPaint2 and then outlines it
     * with borderPaint.
     */
    Path pathIsoscelesMedian;
    Path pathHalfTriangle;
    Path pathBeta;
    Path pathAlpha;
    Path pathMainTriangle;

    boolean showMedianA;
    boolean showHeightA;
    boolean showHeightB;

    boolean showAlpha;
    boolean showBeta;


    protected Rect bounds;
    /**
     * Scratch oval reused for every arc; each drawArc uses whatever rectangle was set last before
     * it.
     */
    protected RectF arcBounds;

    /**
     * Altitude from the apex point to the bottom-right vertex; also the text path for the h₂
     * label.
     */
    private Path pathApexToBase;

    /**
     * The exercise number indexes SolutionMethod.values(), so a number outside that range throws.
     */
    public TriangleDiagramView(Context context, Exercise task) {
        super(context, task);
        triangleType = SolutionMethod.values()[task.getNumber()];
        showSideA = task.containsValue(TriangleProperty.SideA.ordinal());
        showMedianA = task.containsValue(TriangleProperty.MedianA.ordinal());
        showHeightA = task.containsValue(TriangleProperty.HeightA.ordinal());
        showHeightB = task.containsValue(TriangleProperty.HeightB.ordinal());
        showSideB = task.containsValue(TriangleProperty.SideB.ordinal());
        showAlpha = task.containsValue(TriangleProperty.Alpha.ordinal());
        showBeta = task.containsValue(TriangleProperty.Beta.ordinal());
        // The base-class inset becomes the padding around the square in onSizeChanged.
        inset = PaintFactory.scaleInt(23);
        // apexOffset is still 0 here, so this leaves it 0; onSizeChanged sets the value drawing
        // uses.
        apexOffset *= density;

        bounds = new Rect();
        arcBounds = new RectF();
    }


    /**
     * Paints in layers: main triangle, vertical height, focus highlight, then the method's shaded
     * triangle, markers and labels. Later draws cover earlier ones, so borderPaint outlines come
     * after their fills. Labels such as "a", "_", "2" drawn at growing vertical offsets on one
     * path stack into a fraction, here a/2.
     */
    private void drawTriangle(Canvas canvas) {
        MathUtils.inverseTrig(TrigFunction.Kind.Tg, sideA / baseLength);
        canvas.drawPath(pathMainTriangle, axisPaint);

        // Area focus fills the triangle with strokePaint and outlines it.
        if (variable == TriangleProperty.Area) {
            canvas.drawPath(pathMainTriangle, strokePaint);
            canvas.drawPath(pathMainTriangle, borderPaint);
        }

        // vertical height line from the base to the top vertex
        Path pathAC = new Path();
        // Vertical height from the middle of the base up to the top vertex; also the text path for
        // the h and m₁ labels.
        pathAC.moveTo(bounds.left + apexOffset, bounds.bottom);
        pathAC.lineTo(bounds.left + apexOffset, bounds.top);
        canvas.drawPath(pathAC, axisPaint);
        arcBounds.set(bounds.left + apexOffset - markerSize / 2, bounds.bottom - markerSize / 2,
                bounds.left + apexOffset + markerSize / 2, bounds.bottom + markerSize / 2);

        // The two HeightB branches draw their right-angle arc with this apex-centred rectangle
        // without setting it again, so this must stay ahead of them. The other branches overwrite
        // it first.
        arcBounds.set(apex.x - markerSize / 2, apex.y - markerSize / 2,
                apex.x + markerSize / 2, apex.y + markerSize / 2);


        Path pathBO = new Path();
        pathBO.moveTo(bounds.left, bounds.bottom);
        pathBO.lineTo(bounds.right, bounds.bottom);
        // SideA focus outlines the base and adds 10-pixel vertical ticks at both ends.
        if (variable == TriangleProperty.SideA) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, borderPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, borderPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, borderPaint);
        } else if (variable == TriangleProperty.SideB) {
            // SideB focus outlines both legs, each with short slanted ticks at its two ends.
            canvas.drawLine(bounds.left + apexOffset, bounds.top, bounds.left, bounds.bottom, borderPaint);
            canvas.drawLine(bounds.left + apexOffset - 5, bounds.top - 2, bounds.left + apexOffset + 5, bounds.top + 2, borderPaint);
            canvas.drawLine(bounds.left - 5, bounds.bottom - 2, bounds.left + 5, bounds.bottom + 2, borderPaint);

            canvas.drawLine(bounds.left + apexOffset, bounds.top, bounds.right, bounds.bottom, borderPaint);
            canvas.drawLine(bounds.left + apexOffset - 2, bounds.top + 3, bounds.left + apexOffset + 2, bounds.top - 3, borderPaint);
            canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, borderPaint);
        } else if (variable == TriangleProperty.SideC) {

            // SideC focus outlines only the right leg.
            canvas.drawLine(bounds.left + apexOffset, bounds.top, bounds.right, bounds.bottom, borderPaint);
            canvas.drawLine(bounds.left + apexOffset - 2, bounds.top + 3, bounds.left + apexOffset + 2, bounds.top - 3, borderPaint);
            canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, borderPaint);
        } else if (variable == TriangleProperty.HeightA || variable == TriangleProperty.MedianA) {

            // Height or median focus outlines the vertical height, with horizontal ticks at its
            // top and foot.
            canvas.drawLine(bounds.left + apexOffset, bounds.top, bounds.left + apexOffset, bounds.bottom, borderPaint);
            canvas.drawLine(bounds.left + apexOffset - 5, bounds.top, bounds.left + apexOffset + 5, bounds.top, borderPaint);
            canvas.drawLine(bounds.left + apexOffset - 5, bounds.bottom, bounds.left + apexOffset + 5, bounds.bottom, borderPaint);
        } else if (variable == TriangleProperty.HeightB) {
            // HeightB focus outlines the altitude from the bottom-right vertex to the apex point.
            canvas.drawLine(bounds.right, bounds.bottom, apex.x, apex.y, borderPaint);
        } else if (variable == TriangleProperty.HeightC) {
        }
        Path pathAO = new Path();
        pathAO.moveTo(bounds.left, bounds.bottom);
        pathAO.lineTo(bounds.left + apexOffset, bounds.top);

        Path pathOC = new Path();
        pathOC.moveTo(bounds.left + apexOffset, bounds.top);
        pathOC.lineTo(bounds.right, bounds.bottom);

        if (variable == TriangleProperty.MedianA) {
            // The path runs upward, so a negative vertical offset moves the text to the left of
            // the height line.
            canvas.drawTextOnPath("m\u2081", pathAC, -20 * density, -8 * density, fillPaint);
        } else if (variable == TriangleProperty.MedianB) {
        }


        // border of the whole triangle
        if (variable == TriangleProperty.Perimeter || variable == TriangleProperty.Area) {
            canvas.drawPath(pathMainTriangle, borderPaint);
        }

        // Shades the triangle formed by the foot of the height, a point one third of the height
        // up, and the right vertex.
        if (triangleType == SolutionMethod.IsoscelesByMediaAndHeight) {
            canvas.drawPath(pathIsoscelesMedian, gridPaint2);

            // base angle at the left vertex
            arcBounds.set(bounds.left - markerSize, bounds.bottom - markerSize, bounds.left + markerSize, bounds.bottom + markerSize);
            // Android measures arc angles clockwise from 3 o'clock with y pointing down. Starting
            // at 360 − angleA and sweeping angleA ends on the base, so the wedge fills the angle
            // between left leg and base.
            canvas.drawArc(arcBounds, 360 - angleA, angleA, true, axisPaint);

            // angle at the top vertex
            arcBounds.set(bounds.left + apexOffset - markerSize, bounds.top - markerSize, bounds.left + apexOffset + markerSize, bounds.top + markerSize);
            // Starts on the right leg, angleB below horizontal, and sweeps angleAtApex to 180 −
            // angleA, the left leg's direction.
            canvas.drawArc(arcBounds, angleB, angleAtApex, true, axisPaint);

            // right angle at the foot of the height
            arcBounds.set(bounds.left + apexOffset - markerSize / 2, bounds.bottom - markerSize / 2, bounds.left + apexOffset + markerSize / 2, bounds.bottom + markerSize / 2);
            // A quarter from 270 (straight up) to 360 fills the corner between height and right
            // half-base; the dot below sits inside it.
            canvas.drawArc(arcBounds, 270, 90, true, axisPaint);

            canvas.drawPoint(bounds.left + apexOffset + markerSize / 6, bounds.bottom - markerSize / 6, axisPaint);

            Path pathBM2 = new Path();
            // Median from the midpoint of the left side to the bottom-right vertex.
            pathBM2.moveTo(centerPoint.x, centerPoint.y);
            pathBM2.lineTo(bounds.right, bounds.bottom);
            canvas.drawPath(pathBM2, axisPaint);

            canvas.drawPath(pathIsoscelesMedian, borderPaint);

            Path pathM1M3 = new Path();
            pathM1M3.moveTo(bounds.left + apexOffset, bounds.bottom);
            pathM1M3.lineTo(bounds.right, bounds.bottom);
            // Offsets 9, 11 and 23 dp stack numerator, bar and denominator of a/2 below the right
            // half-base.
            canvas.drawTextOnPath("a", pathM1M3, 0, 9 * density, fillPaint);
            canvas.drawTextOnPath("_", pathM1M3, 0, 11 * density, fillPaint);
            canvas.drawTextOnPath("2", pathM1M3, 0, 23 * density, fillPaint);

            // Stacks 2/3 above the median, then places m₂ 12 dp further along it.
            canvas.drawTextOnPath("2", pathBM2, 0, -16 * density, fillPaint);
            canvas.drawTextOnPath("_", pathBM2, 0, -14 * density, fillPaint);
            canvas.drawTextOnPath("3", pathBM2, 0, -2 * density, fillPaint);
            canvas.drawTextOnPath("m\u2082", pathBM2, 12 * density, -10 * density, fillPaint);

            // pathOC is rebuilt along the whole base so that m₁/3 can sit above it, pulled back by
            // a negative horizontal offset.
            pathOC = new Path();
            pathOC.moveTo(bounds.left, bounds.bottom);
            pathOC.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("m\u2081", pathOC, -13 * density, -22 * density, fillPaint);
            canvas.drawTextOnPath("___", pathOC, -13 * density, -18 * density, fillPaint);
            canvas.drawTextOnPath("3", pathOC, -11 * density, -6 * density, fillPaint);

        } else if (triangleType == SolutionMethod.IsoscelesByHalfTriangle) {
            // Shades the right half: height, right leg and right half-base.
            canvas.drawPath(pathHalfTriangle, gridPaint2);

            // base angle at the right vertex
            arcBounds.set(bounds.right - markerSize, bounds.bottom - markerSize, bounds.right + markerSize, bounds.bottom + markerSize);
            // Starts at 180 (along the base toward the left) and sweeps angleB clockwise up to the
            // right leg.
            canvas.drawArc(arcBounds, 180, angleB, true, axisPaint);

            // half of the angle at the top vertex
            arcBounds.set(bounds.left + apexOffset - markerSize, bounds.top - markerSize, bounds.left + apexOffset + markerSize, bounds.top + markerSize);
            // Spans from 90 − α/2 to straight down. For an isosceles triangle 90 − α/2 equals
            // angleB, so the arc starts on the right leg; with α = 55.6 it starts at 62.2.
            canvas.drawArc(arcBounds, 90 - angleAtApex / 2, angleAtApex / 2, true, axisPaint);

            // right angle at the foot of the height
            arcBounds.set(bounds.left + apexOffset - markerSize / 2, bounds.bottom - markerSize / 2, bounds.left + apexOffset + markerSize / 2, bounds.bottom + markerSize / 2);
            canvas.drawArc(arcBounds, 270, 90, true, axisPaint);

            canvas.drawPoint(bounds.left + apexOffset + markerSize / 6, bounds.bottom - markerSize / 6, axisPaint);

            canvas.drawPath(pathHalfTriangle, borderPaint);

            if (showSideA) {
                pathOC = new Path();
                pathOC.moveTo(bounds.left + apexOffset, bounds.bottom);
                pathOC.lineTo(bounds.right, bounds.bottom);
                canvas.drawTextOnPath("a", pathOC, 0, 9 * density, fillPaint);
                canvas.drawTextOnPath("_", pathOC, 0, 11 * density, fillPaint);
                canvas.drawTextOnPath("2", pathOC, 0, 23 * density, fillPaint);
            }

            if (showSideB) {
                pathOC = new Path();
                pathOC.moveTo(bounds.left + apexOffset, bounds.top);
                pathOC.lineTo(bounds.right, bounds.bottom);
                canvas.drawTextOnPath("b", pathOC, 0, -5 * density, fillPaint);
            }

            if (showHeightA)
                canvas.drawTextOnPath("h", pathAC, -5 * density, -5 * density, fillPaint);

            if (showMedianA)
                canvas.drawTextOnPath("m\u2081", pathAC, -5 * density, -8 * density, fillPaint);

            if (showBeta) {
                // β sits 15 dp left of the right vertex, inside its arc.
                canvas.drawText("\u03B2", bounds.right - 15 * density, bounds.bottom - 4 * density, gridPaint);
            }

            if (showAlpha) { // α/2 next to the top vertex
                // Stacks α, bar and 2 beside the height, starting textSpan/2 below the top vertex.
                canvas.drawText("\u03B1", bounds.left + apexOffset + 10 * density, bounds.top + textSpan / 2 + 3 * density, gridPaint);
                canvas.drawText("_", bounds.left + apexOffset + 10 * density, bounds.top + textSpan / 2 + 5 * density, gridPaint);
                canvas.drawText("2", bounds.left + apexOffset + 10 * density, bounds.top + textSpan / 2 + 18 * density, gridPaint);
            }

        } else if (triangleType == SolutionMethod.IsoscelesTriangleByHeightBAndBeta) {
            // Uses the apex-centred arcBounds set near the top of the method. The quarter from 90
            // − angleA (perpendicular to the left side, toward the right vertex) to 180 − angleA
            // (down the left side) marks the right angle at the altitude's foot.
            canvas.drawArc(arcBounds, 90 - angleA, 90, true, axisPaint);

            canvas.drawPoint(apex.x + markerSize / 8, apex.y + markerSize / 4, axisPaint);

            arcBounds.set(bounds.left + apexOffset - markerSize / 2, bounds.bottom - markerSize / 2, bounds.left + apexOffset + markerSize / 2, bounds.bottom + markerSize / 2);
            canvas.drawArc(arcBounds, 270, 90, true, axisPaint);
            canvas.drawPoint(bounds.left + apexOffset + markerSize / 6, bounds.bottom - markerSize / 6, axisPaint);

            // Triangle bottom-left vertex, apex point, bottom-right vertex: the part below the
            // altitude h₂.
            canvas.drawPath(pathBeta, gridPaint2);
            canvas.drawPath(pathBeta, borderPaint);

            canvas.drawPath(pathAC, axisPaint);
            arcBounds.set(bounds.left + apexOffset - markerSize / 2, bounds.bottom - markerSize / 2, bounds.left + apexOffset + markerSize / 2, bounds.bottom + markerSize / 2);
            canvas.drawArc(arcBounds, 270, 90, true, axisPaint);

            canvas.drawPoint(bounds.left + apexOffset + markerSize / 6, bounds.bottom - markerSize / 6, axisPaint);

            if (showSideA) {
                pathOC = new Path();
                pathOC.moveTo(bounds.left, bounds.bottom);
                pathOC.lineTo(bounds.right, bounds.bottom);
                canvas.drawTextOnPath("a", pathOC, 0, 9 * density, fillPaint);
            }

            if (showHeightB)
                canvas.drawTextOnPath("h\u2082", pathApexToBase, -5 * density, -5 * density, fillPaint);

            if (showBeta) {
                // base angle at the left vertex
                arcBounds.set(bounds.left - markerSize, bounds.bottom - markerSize, bounds.left + markerSize, bounds.bottom + markerSize);
                // Redraws the left base angle in highlightPaint over the earlier markers; the arc
                // centre is the left vertex, so β is placed relative to it.
                canvas.drawArc(arcBounds, 360 - angleA, angleA, true, highlightPaint);

                canvas.drawText("\u03B2", arcBounds.centerX() + 13 * density, arcBounds.centerY() - 3 * density, gridPaint);
            }

        } else if (triangleType == SolutionMethod.IsoscelesTriangleByHeightBAndAlpha) {
            // Same right-angle marker at the apex point as in the height-and-beta branch, again
            // relying on the rectangle set near the top.
            canvas.drawArc(arcBounds, 90 - angleA, 90, true, axisPaint);
            canvas.drawPoint(apex.x + markerSize / 8, apex.y + markerSize / 4, axisPaint);
            arcBounds.set(bounds.left + apexOffset - markerSize / 2, bounds.bottom - markerSize / 2, bounds.left + apexOffset + markerSize / 2, bounds.bottom + markerSize / 2);
            canvas.drawArc(arcBounds, 270, 90, true, axisPaint);
            canvas.drawPoint(bounds.left + apexOffset + markerSize / 6, bounds.bottom - markerSize / 6, axisPaint);

            // Triangle apex point, top vertex, bottom-right vertex: the part above the altitude,
            // containing the top angle.
            canvas.drawPath(pathAlpha, gridPaint2);
            canvas.drawPath(pathAlpha, borderPaint);

            canvas.drawPath(pathAC, axisPaint);
            arcBounds.set(bounds.left + apexOffset - markerSize / 2, bounds.bottom - markerSize / 2, bounds.left + apexOffset + markerSize / 2, bounds.bottom + markerSize / 2);
            canvas.drawArc(arcBounds, 270, 90, true, axisPaint);
            canvas.drawPoint(bounds.left + apexOffset + markerSize / 6, bounds.bottom - markerSize / 6, axisPaint);

            if (showSideB) {
                pathOC = new Path();
                pathOC.moveTo(bounds.left + apexOffset, bounds.top);
                pathOC.lineTo(bounds.right, bounds.bottom);
                canvas.drawTextOnPath("b", pathOC, 0, -5 * density, fillPaint);
            }

            if (showHeightB)
                canvas.drawTextOnPath("h\u2082", pathApexToBase, -5 * density, -5 * density, fillPaint);

            if (showAlpha) {
                // angle at the top vertex
                arcBounds.set(bounds.left + apexOffset - markerSize, bounds.top - markerSize, bounds.left + apexOffset + markerSize, bounds.top + markerSize);
                // Highlights the top angle with the same start and sweep as the median branch; α
                // sits 20 dp below the vertex.
                canvas.drawArc(arcBounds, angleB, angleAtApex, true, highlightPaint);
                canvas.drawText("\u03B1", arcBounds.centerX() - 5 * density, arcBounds.centerY() + 20 * density, gridPaint);

            }
        }
        pathOC.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base class draws first, so the triangle paints over whatever it produces.
        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        viewHeight = getHeight();

        int size = Math.min(viewWidth, viewHeight);
        int padding = this.inset;
        markerSize = density * 25;
        int margin = PaintFactory.scaleInt(30); // added on the left and on the right
        textSpan = 60 * density;

        // A square of the smaller dimension is centred, inset by padding, and widened by margin on
        // both sides. Example: 1000×800, padding 20, margin 30 gives left 90, top 2, right 910,
        // bottom 780.
        bounds.set(padding + (viewWidth - size) / 2 - margin,
                2 + (viewHeight - size) / 2,
                (viewWidth - size) / 2 + size - padding + margin,
                (viewHeight - size) / 2 + size - padding);

        arcBounds.set(bounds.left - markerSize / 2, bounds.bottom - markerSize / 2,
                bounds.left + markerSize / 2, bounds.bottom + markerSize / 2);

        // With the example bounds, baseLength 820, apexOffset 410 and height 778.
        baseLength = bounds.right - bounds.left;
        apexOffset = baseLength / 2;         // top vertex is centered horizontally
        height = bounds.bottom - bounds.top;
        // Both legs use half the base and the full height, so sideA equals sideB; example √(410² +
        // 778²) ≈ 879.4.
        sideA = (float) Math.sqrt(apexOffset * apexOffset + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));
        sideB = (float) Math.sqrt((baseLength - apexOffset) * (baseLength - apexOffset) + (bounds.bottom - bounds.top) * (bounds.bottom - bounds.top));

        // Base angles from sin = height / side, in degrees as the fields expect; the example gives
        // about 62.2 each and 55.6 at the apex.
        angleA = (float) (MathUtils.inverseTrig(TrigFunction.Kind.Sin, height / sideA));
        angleB = (float) (MathUtils.inverseTrig(TrigFunction.Kind.Sin, height / sideB));
        angleAtApex = 180 - angleB - angleA;

        // Holds baseLength × height, twice the triangle's area, so dividing by a side gives the
        // altitude onto it: 637960 / 879.4 ≈ 725.5.
        float area = baseLength * height / 2 * 2; // twice the area
        heightA = area / sideA;
        heightB = area / sideB;
        // √(sideA² − heightB²) is the distance from the top vertex to the foot of the altitude
        // onto side B, so legDelta is what is left from the bottom-right vertex: 879.4 − 497.0 ≈
        // 382.4.
        float legDelta = sideB - (float) Math.sqrt(sideA * sideA - heightB * heightB);


        double alpha = TriangleSolver.solve(Rational.fromFloat(legDelta), Rational.fromFloat(angleB), TrigFunction.Kind.Sin).getValue();
        double cosAn = TriangleSolver.solve(Rational.fromFloat(legDelta), Rational.fromFloat(angleB), TrigFunction.Kind.Cos).getValue();
        // Moves left by the Cos result and up by the Sin result, since y grows downward.
        pointC = new PointF((float) (bounds.right - cosAn), (float) (bounds.bottom - alpha));

        // Mirror of the step above: distance from the bottom-left vertex to the foot of the
        // altitude onto side A.
        legDelta = sideA - (float) Math.sqrt(sideB * sideB - heightA * heightA);

        double beta = TriangleSolver.solve(Rational.fromFloat(legDelta), Rational.fromFloat(angleA), TrigFunction.Kind.Sin).getValue();
        double cosAs = TriangleSolver.solve(Rational.fromFloat(legDelta), Rational.fromFloat(angleA), TrigFunction.Kind.Cos).getValue();
        // Moves right and up from the bottom-left vertex by the Cos and Sin results for legDelta
        // and angleA.
        apex = new PointF((float) (bounds.left + cosAs), (float) (bounds.bottom - beta));

        centerPoint = new PointF((bounds.left + bounds.left + apexOffset) / 2, (bounds.bottom + bounds.top) / 2);

        pathIsoscelesMedian = new Path();
        pathIsoscelesMedian.moveTo(bounds.left + apexOffset, bounds.bottom);
        // The inner point is one third of the height above the base, where the medians meet on the
        // vertical median.
        pathIsoscelesMedian.lineTo(bounds.left + apexOffset, bounds.bottom - height / 3);
        pathIsoscelesMedian.lineTo(bounds.right, bounds.bottom);
        pathIsoscelesMedian.close();

        pathHalfTriangle = new Path();
        pathHalfTriangle.moveTo(bounds.left + apexOffset, bounds.bottom);
        pathHalfTriangle.lineTo(bounds.left + apexOffset, bounds.top);
        pathHalfTriangle.lineTo(bounds.right, bounds.bottom);
        pathHalfTriangle.close();


        pathBeta = new Path();
        pathBeta.moveTo(bounds.left, bounds.bottom);
        pathBeta.lineTo(apex.x, apex.y);
        pathBeta.lineTo(bounds.right, bounds.bottom);
        pathBeta.close();

        pathAlpha = new Path();
        pathAlpha.moveTo(apex.x, apex.y);
        pathAlpha.lineTo(bounds.left + apexOffset, bounds.top);
        pathAlpha.lineTo(bounds.right, bounds.bottom);
        pathAlpha.close();


        // Top vertex, bottom-right, bottom-left, closed.
        pathMainTriangle = new Path();
        pathMainTriangle.moveTo(bounds.left + apexOffset, bounds.top);
        pathMainTriangle.lineTo(bounds.right, bounds.bottom);
        pathMainTriangle.lineTo(bounds.left, bounds.bottom);
        pathMainTriangle.close();

        pathApexToBase = new Path();
        pathApexToBase.moveTo(apex.x, apex.y);
        pathApexToBase.lineTo(bounds.right, bounds.bottom);


    }

    /**
     * Highlights the variable that has focus.
     *
     * @param nextVariable - ordinal of the focused {@link TriangleProperty}
     */
    @Override
    public void setFocusVariableType(int nextVariable) {
        // The ordinal indexes TriangleProperty.values(), so an out-of-range value throws.
        // invalidate schedules onDraw, which redraws the highlight for the new focus.
        variable = TriangleProperty.values()[nextVariable];
        invalidate();
    }

}
