/*
 * Draws a right-triangle diagram for a geometry exercise, with the right angle at the bottom-left
 * corner of a box fitted to the view. The constructor picks the exercise's solution method from
 * its number, and setFocusVariableType picks a triangle property and requests a redraw. onDraw
 * lets the superclass paint first and then calls drawTriangle, which reads both choices.
 * drawTriangle recomputes the shared bounds and an angle from the box's aspect ratio, then draws
 * the outline and right-angle marker, a highlight for the focused property, and a shaded
 * sub-triangle with labels for the chosen method. The bounds and arcBounds rectangles are
 * rewritten during every draw, so the steps that use them must stay in order.
 */
package app.geometry.triangle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.geometry.theorem.Exercise;
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TriangleSolver;
import calc.expr.TrigFunction;
import app.diagram.ThemedDiagramView;
import app.triangle2.SolutionMethod;
import app.triangle2.TriangleProperty;

public class TriangleView extends ThemedDiagramView {

    /**
     * Pixels per density-independent unit. It is read while the field initializers run, which is
     * after the superclass constructor has returned, so getContext() already has a context.
     * Multiplying offsets such as 7 * density by it keeps them the same physical size on every
     * screen.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * Bounding box of the triangle. It is recomputed at the start of every drawTriangle call, so
     * its values only hold during and after a draw.
     */
    protected Rect bounds;
    /**
     * Scratch oval for drawArc. Each arc uses whatever this holds at that moment, so every set
     * call must come right before its arc.
     */
    protected RectF arcBounds;
    private int margin = 6;

    /**
     * The triangle's corners as points. Only the two inradius branches of drawTriangle assign
     * them, so they stay null until one of those runs.
     */
    protected PointF vertexA;
    protected PointF vertexB;
    protected PointF vertexC;
    /**
     * Property to highlight, chosen by setFocusVariableType. Until that is called it is null, so
     * each equality check in drawTriangle is false and no focus highlight is drawn.
     */
    private TriangleProperty focusVariable;
    /**
     * Selects which construction lines, shading and labels drawTriangle adds on top of the base
     * outline; it is fixed for the life of the view.
     */
    private final SolutionMethod triangleType;

    public TriangleView(Context context, Exercise exercise) {
        super(context, exercise);

        // The exercise number is used directly as a SolutionMethod ordinal, so exercise numbering
        // must follow the enum order. A number outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException here.
        triangleType = SolutionMethod.values()[exercise.getNumber()];

        bounds = new Rect();
        arcBounds = new RectF();
        SolutionMethod defaultType = SolutionMethod.RightTriangleByMedianA;
    }

    /**
     * Recomputes the layout from the current view size on every call and paints in layers: base
     * outline, then focus highlight, then the method-specific shading, labels and angle marks.
     * Later draws cover earlier ones, so reordering the blocks changes what stays visible.
     */
    private void drawTriangle(Canvas canvas) {

        // ellipseSize is the diameter of the small right-angle markers and ellipseR is their
        // radius. ellipseSize1 is used as the radius of the larger angle arcs, so their oval spans
        // twice its size.
        final float ellipseSize = 20.0f * density;
        final float ellipseSize1 = 30.0f * density;
        final float ellipseR = ellipseSize / 2;
        final int w = getWidth();
        final int height = getHeight() - PaintFactory.scaleInt(5);
        final int aw = Math.min(w, height);
        // This local margin, not the field, widens the box below. The box is aw - 2*inset tall and
        // 2*margin wider than that, so with a positive margin the bottom leg is longer than the
        // left leg and alpha's tangent stays below 1.
        int margin = PaintFactory.scaleInt(30);

        // square area centred in the view, widened horizontally by the margin
        bounds.set((w - aw) / 2 + inset - margin,
                (height - aw) / 2 + inset,
                (w - aw) / 2 + aw - inset + margin,
                (height - aw) / 2 + aw - inset);
        // Small oval centred on the bottom-left corner. The wedge from 270 sweeping 90 marks the
        // right angle between the upward and rightward legs, because Android measures arc angles
        // clockwise from the positive x axis.
        arcBounds.set(bounds.left - ellipseSize / 2,
                bounds.bottom - ellipseSize / 2,
                bounds.left + ellipseSize / 2,
                bounds.bottom + ellipseSize / 2);

        Path path2;
        // The outline runs top-left, bottom-right, bottom-left. The hypotenuse therefore joins the
        // top-left and bottom-right corners, and the right angle is at bottom-left.
        Path path = new Path();
        path.moveTo(bounds.left, bounds.top);
        path.lineTo(bounds.right, bounds.bottom);
        path.lineTo(bounds.left, bounds.bottom);
        path.close();
        // Arctangent of height over width, which is the angle at the bottom-right vertex. The
        // double cast makes the division real rather than integer. drawArc takes this value as
        // degrees: the top-left angle is 90 - alpha and the bottom-right angle is alpha.
        double alpha = MathUtils.inverseTrig(TrigFunction.Tg,
                (bounds.bottom - bounds.top) / (double)(bounds.right - bounds.left));
        canvas.drawPath(path, axisPaint);
        canvas.drawArc(arcBounds, 270, 90, true, axisPaint);

        path2 = new Path();
        path2.moveTo(bounds.left, bounds.bottom);
        path2.lineTo(bounds.right, bounds.bottom);
        // Median from the top-left vertex to the midpoint of the bottom side. A negative vOffset
        // places each label above its path.
        if (focusVariable == TriangleProperty.MedianA) {
            path2 = new Path();
            path2.moveTo(bounds.left, bounds.top);
            path2.lineTo((bounds.right + bounds.left) / 2, bounds.bottom);
            canvas.drawPath(path2, borderPaint);
            canvas.drawTextOnPath("m₁", path2,  0,
                    -7 * density, fillPaint);
        }

        // Median from the midpoint of the left side to the bottom-right vertex. The -20dp hOffset
        // pulls the label back toward the start of the path.
        if (focusVariable == TriangleProperty.MedianB) {
            path2 = new Path();
            path2.moveTo(bounds.left, (bounds.bottom + bounds.top) / 2);
            path2.lineTo(bounds.right, bounds.bottom);
            canvas.drawPath(path2, borderPaint);
            canvas.drawTextOnPath("m₂", path2, -20 * density,
                    -7 * density, fillPaint);
        }

        // Median from the right-angle vertex to the midpoint of the hypotenuse, halfway between
        // the top-left and bottom-right corners.
        if (focusVariable == TriangleProperty.MedianC) {
            path2 = new Path();
            path2.moveTo(bounds.left, bounds.bottom);
            path2.lineTo((bounds.right + bounds.left) / 2, (bounds.bottom + bounds.top) / 2);
            canvas.drawPath(path2, borderPaint);
            canvas.drawTextOnPath("m₃", path2,  0,
                    -7 * density, fillPaint);
        }

        // path2 now holds the left leg, drawn upward from the bottom-left corner. The MedianA
        // branch labels it b, and the HeightAndAlpha branch appends its triangle to it.
        path2 = new Path();
        path2.moveTo(bounds.left, bounds.bottom);
        path2.lineTo(bounds.left, bounds.top);
        if (focusVariable != TriangleProperty.Circumradius) {
            Path hypotenuse = new Path();
            hypotenuse.moveTo(bounds.left, bounds.top);
            hypotenuse.lineTo(bounds.right, bounds.bottom);
        }

        // Wedge of radius ellipseSize1 at the bottom-right vertex. It starts at 180, pointing left
        // along the bottom side, and sweeps alpha clockwise up to the hypotenuse.
        if (focusVariable == TriangleProperty.Beta) {
            arcBounds.set(bounds.right - ellipseSize1,
                    bounds.bottom - ellipseSize1,
                    bounds.right + ellipseSize1,
                    bounds.bottom + ellipseSize1);
            canvas.drawArc(arcBounds, 180, (float)alpha, true, borderPaint);
        }

        // At the top-left vertex the hypotenuse leaves at angle alpha and the left leg at 90. The
        // wedge from alpha sweeping 90 - alpha therefore covers exactly that vertex's angle; for
        // alpha 30 it spans 30 to 90.
        if (focusVariable == TriangleProperty.Alpha) {
            arcBounds.set(bounds.left - ellipseSize1,
                    bounds.top - ellipseSize1,
                    bounds.left + ellipseSize1,
                    bounds.top + ellipseSize1);
            canvas.drawArc(arcBounds, 0 + (float)alpha, 90 - (float)alpha, true, borderPaint);
        }

        // Perimeter and area both redraw the whole outline in the border paint.
        if (focusVariable == TriangleProperty.Perimeter || focusVariable == TriangleProperty.Area) {
            canvas.drawPath(path, borderPaint);
        }

        // Shades the triangle cut off by median m₁: the top-left vertex, the bottom midpoint and
        // the bottom-left vertex. Because lineTo continues from the midpoint, the label path
        // becomes the triangle's first edge. It is filled before it is outlined, so the border
        // stays on top.
        if (triangleType == SolutionMethod.RightTriangleByMedianA) {
            canvas.drawTextOnPath("b", path2, 0,
                    -5 * density, fillPaint);
            path2 = new Path();
            path2.moveTo(bounds.left, bounds.top);
            path2.lineTo((bounds.right + bounds.left) / 2, bounds.bottom);
            canvas.drawTextOnPath("m₁", path2, 0,
                    -7 * density, fillPaint);
            path2.lineTo(bounds.left, bounds.bottom);
            path2.close();
            canvas.drawPath(path2, gridPaint2);
            canvas.drawPath(path2, borderPaint);
            path2 = new Path();
            path2.moveTo(bounds.left, bounds.bottom);
            path2.lineTo((bounds.left + bounds.right) / 2, bounds.bottom);
            // The letter a, an underscore and 2 sit at different offsets on the half-base path so
            // they stack as a over 2: a at -17dp, the bar at -15dp and 2 at -3dp.
            canvas.drawTextOnPath("a", path2, 0,
                    -17 * density, fillPaint);
            canvas.drawTextOnPath("_", path2, 0,
                    -15 * density, fillPaint);
            canvas.drawTextOnPath("2", path2, 0,
                    -3 * density, fillPaint);
        }

        // Shades the triangle cut off by median m₂: the midpoint of the left leg, the bottom-right
        // vertex and the bottom-left vertex.
        if (triangleType == SolutionMethod.RightTriangleByMedianB) {
            path2 = new Path();
            path2.moveTo(bounds.left, (bounds.bottom + bounds.top) / 2);
            path2.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("m₂", path2, -15 * density,
                    -7 * density, fillPaint);
            path2.lineTo(bounds.left, bounds.bottom);
            path2.close();
            canvas.drawPath(path2, gridPaint2);
            canvas.drawPath(path2, borderPaint);
            path2 = new Path();
            path2.moveTo(bounds.left, bounds.bottom);
            path2.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("a", path2, 0,
                    -5 * density, fillPaint);
            // A short horizontal path straddling the bottom-left corner, from 20dp outside to 10dp
            // inside, carries the stacked b over 2 label beside the lower half of the left leg.
            path2 = new Path();
            path2.moveTo(bounds.left - 20 * density, bounds.bottom);
            path2.lineTo(bounds.left + 10 * density, bounds.bottom);
            canvas.drawTextOnPath("b", path2, -4 * density,
                    -27 * density, fillPaint);
            canvas.drawTextOnPath("_", path2, -4 * density,
                    -25 * density, fillPaint);
            canvas.drawTextOnPath("2", path2, -4 * density,
                    -13 * density, fillPaint);
        }

        // Drops the altitude from the right angle onto the hypotenuse and shades the part that
        // holds the top-left angle α.
        if (triangleType == SolutionMethod.RightTriangleByHeightAndAlpha) {

            Rational aa = Rational.fromDouble(alpha);

            // foot of the altitude from the right angle, relative to the bottom-right corner
            double ab = TriangleSolver.applyTrig(Rational.fromDouble(bounds.right - bounds.left), aa, TrigFunction.Cos).getValue();
            // ab is the distance along the hypotenuse from the bottom-right corner to the foot. sq
            // and h split it into horizontal and vertical offsets using the cosine and sine of
            // alpha. For a 200 by 100 box, alpha ≈ 26.57, ab ≈ 178.9, sq ≈ 160 and h ≈ 80, so the
            // foot lies 40 right of and 80 above the bottom-left corner.
            double sq = TriangleSolver.applyTrig(Rational.fromDouble(ab), aa, TrigFunction.Cos).getValue();
            double h = TriangleSolver.applyTrig(Rational.fromDouble(ab), aa, TrigFunction.Sin).getValue();

            // Marker at the foot of the altitude. The wedge from alpha sweeping 90 lies between
            // the hypotenuse, heading toward the bottom-right, and the altitude. The point drawn
            // ellipseR/2 below the foot falls inside that wedge as the right-angle dot.
            arcBounds.set((float)(bounds.right - sq - ellipseR), (float)(bounds.bottom - h - ellipseR),
                    (float)(bounds.right - sq + ellipseR), (float)(bounds.bottom - h + ellipseR));
            canvas.drawArc(arcBounds, 0 + (float) alpha, 90f, true, axisPaint);
            canvas.drawPoint(arcBounds.left + ellipseR, arcBounds.bottom - ellipseSize / 4, axisPaint);

            // path2 still holds the left-leg segment from above, so this closed triangle
            // (bottom-left, top-left, foot) is added to it as a second contour.
            path2.moveTo(bounds.left, bounds.bottom);
            path2.lineTo(bounds.left, bounds.top);
            path2.lineTo((float)(bounds.right - sq), (float)(bounds.bottom - h));
            path2.close();
            canvas.drawPath(path2, gridPaint2);
            canvas.drawPath(path2, borderPaint);

            Path heightPath = new Path();
            heightPath.moveTo(bounds.left, bounds.bottom);
            heightPath.lineTo((float)(bounds.right - sq), (float)(bounds.bottom - h));
            canvas.drawTextOnPath("h", heightPath, 0,
                    -5 * density, fillPaint);

            path2 = new Path();
            path2.moveTo(bounds.left, bounds.bottom);
            path2.lineTo(bounds.left, bounds.top);
            canvas.drawTextOnPath("b", path2, 0,
                    -5 * density, fillPaint);

            // Highlights the top-left angle with the same wedge the Alpha focus uses.
            arcBounds.set(bounds.left - ellipseSize1,
                    bounds.top - ellipseSize1,
                    bounds.left + ellipseSize1,
                    bounds.top + ellipseSize1);
            canvas.drawArc(arcBounds, 0 + (float) alpha, 90 - (float) alpha, true, highlightPaint);
            canvas.drawText("α", arcBounds.centerX() + 8 * density, arcBounds.centerY() + 17 * density, gridPaint);

            // The bottom-left right-angle wedge is drawn again after the shading so it is painted
            // over it.
            arcBounds.set(bounds.left - ellipseR, bounds.bottom - ellipseR,
                    bounds.left + ellipseR, bounds.bottom + ellipseR);
            canvas.drawArc(arcBounds, 270, 90, true, axisPaint);
        }

        // Same altitude construction, but this shades the part that holds the bottom-right angle
        // β.
        if (triangleType == SolutionMethod.RightTriangleByHeightAndBeta) {

            Rational aa = Rational.fromDouble(alpha);

            double ab = TriangleSolver.applyTrig(Rational.fromDouble(bounds.right - bounds.left), aa, TrigFunction.Cos).getValue();
            double sq = TriangleSolver.applyTrig(Rational.fromDouble(ab), aa, TrigFunction.Cos).getValue();
            double h = TriangleSolver.applyTrig(Rational.fromDouble(ab), aa, TrigFunction.Sin).getValue();

            arcBounds.set((float)(bounds.right - sq - ellipseR), (float)(bounds.bottom - h - ellipseR),
                    (float)(bounds.right - sq + ellipseR), (float)(bounds.bottom - h + ellipseR));
            canvas.drawArc(arcBounds, 0 + (float) alpha, 90f, true, axisPaint);
            canvas.drawPoint(arcBounds.left + ellipseR, arcBounds.bottom - ellipseSize / 4, axisPaint);

            // Sub-triangle of the bottom-right vertex, the bottom-left vertex and the foot; its
            // angle at the bottom-right vertex is the one the β wedge marks.
            path2 = new Path();
            path2.moveTo(bounds.right, bounds.bottom);
            path2.lineTo(bounds.left, bounds.bottom);
            path2.lineTo((float)(bounds.right - sq), (float)(bounds.bottom - h));
            path2.close();
            canvas.drawPath(path2, gridPaint2);
            canvas.drawPath(path2, borderPaint);

            Path heightPath = new Path();
            heightPath.moveTo(bounds.left, bounds.bottom);
            heightPath.lineTo((float)(bounds.right - sq), (float)(bounds.bottom - h));
            canvas.drawTextOnPath("h", heightPath, 0,
                    -5 * density, fillPaint);

            Path sidePath = new Path();
            sidePath.moveTo(bounds.left, bounds.bottom);
            sidePath.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("a", sidePath, 0,
                    -5 * density, fillPaint);

            // Same wedge as the Beta focus, drawn in the highlight paint.
            arcBounds.set(bounds.right - ellipseSize1,
                    bounds.bottom - ellipseSize1,
                    bounds.right + ellipseSize1,
                    bounds.bottom + ellipseSize1);
            canvas.drawArc(arcBounds, 180, (float) alpha, true, highlightPaint);
            canvas.drawText("β", arcBounds.centerX() - 18 * density, arcBounds.centerY() - 3 * density, gridPaint);

            // The right-angle markers and the shaded outline are repeated after the β wedge so
            // they are painted over it.
            arcBounds.set(bounds.left - ellipseR, bounds.bottom - ellipseR,
                    bounds.left + ellipseR, bounds.bottom + ellipseR);
            canvas.drawArc(arcBounds, 270, 90, true, axisPaint);

            arcBounds.set((float)(bounds.right - sq - ellipseR), (float)(bounds.bottom - h - ellipseR),
                    (float)(bounds.right - sq + ellipseR), (float)(bounds.bottom - h + ellipseR));
            canvas.drawArc(arcBounds, 0 + (float) alpha, 90f, true, axisPaint);
            canvas.drawPoint(arcBounds.left + ellipseR, arcBounds.bottom - ellipseSize / 4, axisPaint);

            canvas.drawPath(path2, borderPaint);
        }

        // Draws the incircle and shades the triangle formed by the bottom-right vertex, the
        // circle's contact point on the bottom side and the incenter. That triangle's angle at the
        // vertex is half the bottom-right angle.
        if (triangleType == SolutionMethod.RightTriangleByInradiusAndBeta) {
            vertexA = new PointF(bounds.left, bounds.bottom);
            vertexB = new PointF(bounds.left, bounds.top);
            vertexC = new PointF(bounds.right, bounds.bottom);
            // c is the hypotenuse BC, b the bottom side AC and a the left side AB, all measured
            // from the current bounds.
            double c = Math.sqrt((vertexB.x - vertexC.x) * (vertexB.x - vertexC.x) +
                    (vertexB.y - vertexC.y) * (vertexB.y - vertexC.y));
            double b = Math.sqrt((vertexA.x - vertexC.x) * (vertexA.x - vertexC.x) +
                    (vertexA.y - vertexC.y) * (vertexA.y - vertexC.y));
            double a = Math.sqrt((vertexB.x - vertexA.x) * (vertexB.x - vertexA.x) +
                    (vertexB.y - vertexA.y) * (vertexB.y - vertexA.y));
            double perimeter = a + b + c;

            // incenter: vertices weighted by the lengths of their opposite sides
            float centerX = (float) ((vertexA.x * c + vertexB.x * b + vertexC.x * a) / perimeter);
            float centerY = (float) ((vertexA.y * c + vertexB.y * b + vertexC.y * a) / perimeter);

            // In a right triangle the inradius is half of (leg + leg - hypotenuse). For a 200 by
            // 100 box, a = 100, b = 200, c ≈ 223.6 and the perimeter ≈ 523.6. The incenter then
            // lies about 38.2 right of and 38.2 above the corner, and the inradius is (100 + 200 -
            // 223.6) / 2 ≈ 38.2, matching its distance to both legs.
            float inradius = (float)((a + b - c) / 2);

            // Radius from the incenter straight down to the point where the circle touches the
            // bottom side; it is labelled r.
            Path pathc = new Path();
            pathc.moveTo(centerX, bounds.bottom);
            pathc.lineTo(centerX, centerY);

            // The altitude foot is computed as in the height branches; here it only supplies a
            // corner marker and a guide line.
            Rational aa = Rational.fromDouble(alpha);

            double ab = TriangleSolver.applyTrig(Rational.fromDouble(bounds.right - bounds.left), aa, TrigFunction.Cos).getValue();
            double sq = TriangleSolver.applyTrig(Rational.fromDouble(ab), aa, TrigFunction.Cos).getValue();
            double h = TriangleSolver.applyTrig(Rational.fromDouble(ab), aa, TrigFunction.Sin).getValue();

            arcBounds.set((float)(bounds.right - sq - ellipseR), (float)(bounds.bottom - h - ellipseR),
                    (float)(bounds.right - sq + ellipseR), (float)(bounds.bottom - h + ellipseR));
            canvas.drawArc(arcBounds, 0 + (float) alpha, 90f, true, axisPaint);
            canvas.drawPoint(arcBounds.left + ellipseR, arcBounds.bottom - ellipseSize / 4, axisPaint);

            // Triangle of the bottom-right vertex, the contact point and the incenter. Its legs
            // are r and the bottom stretch labelled a - r.
            path2 = new Path();
            path2.moveTo(bounds.right, bounds.bottom);
            path2.lineTo(centerX, bounds.bottom);
            path2.lineTo(centerX, centerY);
            path2.close();
            canvas.drawPath(path2, gridPaint2);
            canvas.drawPath(path2, borderPaint);
            canvas.drawPath(pathc, borderPaint);
            canvas.drawTextOnPath("r", pathc, 0,
                    -5 * density, fillPaint);
            canvas.drawCircle(centerX, centerY, inradius, axisPaint);

            Path heightPath = new Path();
            heightPath.moveTo(bounds.left, bounds.bottom);
            heightPath.lineTo((float)(bounds.right - sq), (float)(bounds.bottom - h));
            canvas.drawPath(heightPath, axisPaint);

            Path sidePath = new Path();
            sidePath.moveTo(bounds.left, bounds.bottom);
            sidePath.lineTo(bounds.right, bounds.bottom);
            canvas.drawTextOnPath("a - r", sidePath, 0,
                    -5 * density, fillPaint);

            // The wedge from 180 sweeping alpha / 2 covers the half of the bottom-right angle
            // between the bottom side and the bisector through the incenter. The label stacks β
            // over 2.
            arcBounds.set(bounds.right - ellipseSize1,
                    bounds.bottom - ellipseSize1,
                    bounds.right + ellipseSize1,
                    bounds.bottom + ellipseSize1);
            canvas.drawArc(arcBounds, 180, (float) alpha / 2, true, highlightPaint);
            canvas.drawText("β", arcBounds.centerX() + 5 * density, arcBounds.centerY() - 15 * density, gridPaint);
            canvas.drawText("_", arcBounds.centerX() + 5 * density, arcBounds.centerY() - 12 * density, gridPaint);
            canvas.drawText("2", arcBounds.centerX() + 5 * density, arcBounds.centerY() + 0 * density, gridPaint);

            arcBounds.set(bounds.left - ellipseR, bounds.bottom - ellipseR,
                    bounds.left + ellipseR, bounds.bottom + ellipseR);
            canvas.drawArc(arcBounds, 270, 90, true, axisPaint);

            // Redrawn after the β/2 wedge, together with the corner marker and the shaded outline,
            // so they stay on top.
            arcBounds.set((float)(bounds.right - sq - ellipseR), (float)(bounds.bottom - h - ellipseR),
                    (float)(bounds.right - sq + ellipseR), (float)(bounds.bottom - h + ellipseR));
            canvas.drawArc(arcBounds, 0 + (float) alpha, 90f, true, axisPaint);
            canvas.drawPoint(arcBounds.left + ellipseR, arcBounds.bottom - ellipseSize / 4, axisPaint);

            canvas.drawPath(path2, borderPaint);

        }

        // Mirror of the previous branch on the left leg. The radius runs left to the left side,
        // and the shaded triangle holds half of the top-left angle.
        if (triangleType == SolutionMethod.RightTriangleByInradiusAndAlpha) {
            vertexA = new PointF(bounds.left, bounds.bottom);
            vertexB = new PointF(bounds.left, bounds.top);
            vertexC = new PointF(bounds.right, bounds.bottom);
            double c = Math.sqrt((vertexB.x - vertexC.x) * (vertexB.x - vertexC.x) +
                    (vertexB.y - vertexC.y) * (vertexB.y - vertexC.y));
            double b = Math.sqrt((vertexA.x - vertexC.x) * (vertexA.x - vertexC.x) +
                    (vertexA.y - vertexC.y) * (vertexA.y - vertexC.y));
            double a = Math.sqrt((vertexB.x - vertexA.x) * (vertexB.x - vertexA.x) +
                    (vertexB.y - vertexA.y) * (vertexB.y - vertexA.y));
            double perimeter = a + b + c;

            // incenter: vertices weighted by the lengths of their opposite sides
            float centerX = (float) ((vertexA.x * c + vertexB.x * b + vertexC.x * a) / perimeter);
            float centerY = (float) ((vertexA.y * c + vertexB.y * b + vertexC.y * a) / perimeter);

            float inradius = (float)((a + b - c) / 2);

            // Horizontal radius from the left side, at the incenter's height, to the incenter.
            Path pathc = new Path();
            pathc.moveTo(bounds.left, centerY);
            pathc.lineTo(centerX, centerY);

            Rational aa = Rational.fromDouble(alpha);

            double ab = TriangleSolver.applyTrig(Rational.fromDouble(bounds.right - bounds.left), aa, TrigFunction.Cos).getValue();
            double sq = TriangleSolver.applyTrig(Rational.fromDouble(ab), aa, TrigFunction.Cos).getValue();
            double h = TriangleSolver.applyTrig(Rational.fromDouble(ab), aa, TrigFunction.Sin).getValue();

            arcBounds.set((float)(bounds.right - sq - ellipseR), (float)(bounds.bottom - h - ellipseR),
                    (float)(bounds.right - sq + ellipseR), (float)(bounds.bottom - h + ellipseR));
            canvas.drawArc(arcBounds, 0 + (float) alpha, 90f, true, axisPaint);
            canvas.drawPoint(arcBounds.left + ellipseR, arcBounds.bottom - ellipseSize / 4, axisPaint);

            // Triangle of the contact point on the left leg, the top-left vertex and the incenter.
            path2 = new Path();
            path2.moveTo(bounds.left, centerY);
            path2.lineTo(bounds.left, bounds.top);
            path2.lineTo(centerX, centerY);
            path2.close();
            canvas.drawPath(path2, gridPaint2);
            canvas.drawPath(path2, borderPaint);

            canvas.drawTextOnPath("r", pathc, 0,
                    -5 * density, fillPaint);
            canvas.drawCircle(centerX, centerY, inradius, axisPaint);

            path2 = new Path();
            path2.moveTo(bounds.left, bounds.bottom);
            path2.lineTo((float)(bounds.right - sq), (float)(bounds.bottom - h));
            canvas.drawPath(path2, axisPaint);

            path2 = new Path();
            path2.moveTo(bounds.left, bounds.bottom);
            path2.lineTo(bounds.left, bounds.top);
            // The left leg runs bottom to top, so the 15dp hOffset moves the b - r label up toward
            // the stretch between the contact point and the top vertex.
            canvas.drawTextOnPath("b - r", path2, 15 * density,
                    -5 * density, fillPaint);

            arcBounds.set(bounds.left - ellipseSize1,
                    bounds.top - ellipseSize1,
                    bounds.left + ellipseSize1,
                    bounds.top + ellipseSize1);
            // The top-left angle is 90 - alpha. The wedge starts on its bisector at alpha +
            // halfAngle and ends at 90 on the left leg; for alpha 30 the half angle is 30 and the
            // wedge spans 60 to 90.
            float halfAngle = (90 - (float) alpha) / 2;
            canvas.drawArc(arcBounds, (float) alpha + halfAngle, halfAngle, true, highlightPaint);
            canvas.drawText("α", arcBounds.centerX() - 8 * density, arcBounds.centerY() + 3 * density, gridPaint);
            canvas.drawText("_", arcBounds.centerX() - 8 * density, arcBounds.centerY() + 5 * density, gridPaint);
            canvas.drawText("2", arcBounds.centerX() - 8 * density, arcBounds.centerY() + 16 * density, gridPaint);

            arcBounds.set(bounds.left - ellipseR, bounds.bottom - ellipseR,
                    bounds.left + ellipseR, bounds.bottom + ellipseR);
            canvas.drawArc(arcBounds, 270, 90, true, axisPaint);
        }
        path2.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draws first, so the triangle is painted over whatever it paints.
        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    @Override
    public void setFocusVariableType(int variableType) {
        // The argument is used as a TriangleProperty ordinal and throws
        // ArrayIndexOutOfBoundsException when out of range. invalidate() schedules onDraw, so the
        // new highlight appears on the next frame.
        focusVariable = TriangleProperty.values()[variableType];
        invalidate();
    }
}
