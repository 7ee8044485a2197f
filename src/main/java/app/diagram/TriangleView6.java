/*
 * Draws a right triangle diagram in an Android view. The right angle is at the bottom-left, side a
 * is the vertical left edge, b is the bottom edge and c is the hypotenuse. The diagram also shows
 * the height from the right-angle corner, angle wedges at all three corners, and fixed 30°/60°
 * labels. setFocusVariableType chooses a TriangleProperty by ordinal. onDraw recomputes bounds
 * from the view size and draws the base figure, then overlays the focused element with
 * highlightPaint. Circumradius and Inradius also change layout, adding a circumscribed circle with
 * R or an inscribed circle with r.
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
import static app.PaintFactory.scaleInt;
import app.triangle2.ExpressionProvider;
import app.triangle2.TriangleProperty;
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TriangleSolver;
import calc.expr.TrigFunction;

public class TriangleView6 extends BaseDiagramView {

    /**
     * The corner points are assigned only in the Inradius branch, and center and radius only in
     * the Circumradius branch. In each case they are set earlier in the same draw pass than where
     * they are used.
     */
    protected PointF topLeft;
    protected PointF bottomRight;
    protected PointF bottomLeft;
    protected PointF center;
    protected float radius;

    /**
     * PaintFactory builds these paints once per instance. areaPaint fills the triangle only when
     * Area is focused.
     */
    protected Paint strokePaint = PaintFactory.createThinBorderPaint();
    protected Paint fillPaint = PaintFactory.createLargeMutedPaint();
    protected Paint accentPaint = PaintFactory.createMediumBorderPaint();
    protected Paint highlightPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint areaPaint = PaintFactory.createLargeLabelPaint();
    /**
     * Converts density-independent radii and label offsets into pixels. It is read from the
     * context during field initialisation, after super(context) returns.
     */
    protected  final float density = getContext().getResources().getDisplayMetrics().density;

    protected Rect bounds;
    protected RectF arcBounds;

    private TriangleProperty variant;
    private int margin = 6;

    public TriangleView6(Context context, ExpressionProvider provider) {
        super(context);

        bounds = new Rect();
        arcBounds = new RectF();
    }

    /**
     * Rebuilds the triangle from getWidth() and getHeight() on every call. Base shapes and labels
     * are drawn before the highlight blocks, so the focused element is painted on top.
     */
    private void drawTriangle(Canvas canvas){
        // Calculate the bounding box for the triangle
        int w = getWidth();
        // Reserves scaleInt(5) pixels at the bottom before fitting the square.
        int h = getHeight() - scaleInt(5);

        int size = Math.min(w, h);

        int margin = inset;
        float indicatorRadius = 20;
        indicatorRadius *= density;
        int offset = scaleInt(30);
        float arcRadius = 40;
        arcRadius *= density;
        // For Circumradius, the margin grows to 9 × inset and both radii are halved. This shrinks
        // the triangle so the circumscribed circle, which reaches past the bounds, has room.
        if (variant == TriangleProperty.Circumradius) {
            margin = 9*inset;
            indicatorRadius = 10;
            indicatorRadius *= density;
            arcRadius = 20;
            arcRadius *= density;
        }

        // The box is widened by offset on each side. For w 400, h 300, inset 10 and offset 30,
        // size is 300 and bounds become left 30, top 10, right 370, bottom 290, so the box is 340
        // wide and 280 high.
        bounds.set(margin + (w - size) / 2 - offset, margin + (h - size) / 2, (w - size) / 2 + size - margin + offset, (h - size) / 2 + size - margin);
        // Centres a small square of side indicatorRadius on the bottom-left corner for the
        // right-angle mark.
        arcBounds.set(bounds.left - indicatorRadius/2, bounds.bottom - indicatorRadius/2, bounds.left + indicatorRadius/2, bounds.bottom + indicatorRadius/2);

        // The path visits top-left, bottom-right and bottom-left. This puts the right angle at
        // bottom-left and makes the top-left to bottom-right segment the hypotenuse.
        Path path = new Path();
        // Draw triangle outline (3 line segments)
        path.moveTo(bounds.left, bounds.top); // Move to the starting point
        path.lineTo(bounds.right, bounds.bottom); // Draw the first side
        path.lineTo(bounds.left, bounds.bottom); // Draw the second side
        path.close();
        // The hypotenuse's midpoint is the centre of bounds, and half its length is the radius, so
        // the circle passes through all three corners. With the bounds above, the centre is (200,
        // 150) and the radius is √(340² + 280²) / 2 ≈ 220.2.
        if (variant == TriangleProperty.Circumradius) {
            center = new PointF();
            center.x = bounds.left + (bounds.right - bounds.left)/2;
            center.y = bounds.top + (bounds.bottom - bounds.top)/2;
            radius = (float) Math.sqrt(((double) (bounds.right -bounds.left))*((double) (bounds.right -bounds.left))
                    + (double) (bounds.bottom -bounds.top)*(double)(bounds.bottom -bounds.top));
            radius = radius/2;
            canvas.drawCircle(center.x, center.y, radius, strokePaint);
        }


        // Here a is the box width (side b on screen) and b is its height (side a on screen). angle
        // is the inverse tangent of height/width, which is the bottom-right angle; for 280/340 it
        // is about 39.5.
        double a = bounds.right - bounds.left;
        double b = bounds.bottom - bounds.top;
        TrigFunction.Kind tgAngleA = TrigFunction.Tg;
        double angle = MathUtils.inverseTrig(tgAngleA, (b/a) );
        // h2 and h3 are later subtracted from the bottom-right corner to find where the height
        // meets the hypotenuse. They therefore act as that point's horizontal and vertical
        // distances from the corner.
        double h1 = TriangleSolver.projectLength( Rational.fromDouble(a), Rational.fromDouble(angle/*angle*/), TrigFunction.Cos ).getValue();
        double h2 = TriangleSolver.projectLength( Rational.fromDouble(h1), Rational.fromDouble(angle/*angle*/), TrigFunction.Cos ).getValue();
        double h3 = TriangleSolver.projectLength( Rational.fromDouble(h1), Rational.fromDouble(angle/*angle*/), TrigFunction.Sin ).getValue();

        // The fill is drawn first, then the outline, then a 90° wedge from 270 (up) clockwise to 0
        // (right), which marks the right angle at bottom-left.
        canvas.drawPath(path, fillPaint );

        //draw triangle outline
        canvas.drawPath(path, strokePaint);

        //draw 90 degree arc at bottom left
        canvas.drawArc(arcBounds, 270, 90, true, strokePaint);

        // Area gets its own fill and outline over the base fill.
        if (variant == TriangleProperty.Area) {//highlight area
            canvas.drawPath(path, areaPaint );
            canvas.drawPath(path, highlightPaint);
        }

        //draw angle at triangle bottom right
        arcBounds.set(bounds.right - arcRadius, bounds.bottom - arcRadius, bounds.right + arcRadius, bounds.bottom + arcRadius);
        // Starts at 180, along the bottom edge toward bottom-left, and sweeps clockwise by angle
        // to the hypotenuse, covering the bottom-right angle.
        canvas.drawArc(arcBounds, 180, (float) angle, true, strokePaint);

        //draw angle at triangle top left
        arcBounds.set(bounds.left - arcRadius, bounds.top - arcRadius, bounds.left + arcRadius, bounds.top + arcRadius);
        // Sweeps from the hypotenuse direction (angle) to straight down (90), covering the
        // top-left angle. Both acute angles together make 90, so with angle 39.5 the sweep is
        // 50.5.
        canvas.drawArc(arcBounds, (float) angle, 90 - (float) angle, true, strokePaint);

        //draw height from bottom left with its right-angle mark
        Path path2 = new Path();
        path2.moveTo(bounds.left, bounds.bottom); // Move to the starting point
        // The height runs from the right-angle corner to the point on the hypotenuse found from h2
        // and h3.
        path2.lineTo((float) (bounds.right - h2), (float) (bounds.bottom - h3)); // Draw the first side
        canvas.drawPath(path2, strokePaint );
        arcBounds.set((float) (bounds.right - h2 - indicatorRadius/2), (float) (bounds.bottom - h3 - indicatorRadius/2),
                (float) (bounds.right - h2 + indicatorRadius/2), (float) (bounds.bottom - h3 + indicatorRadius/2));
        // The wedge starts along the hypotenuse toward bottom-right and turns 90° clockwise onto
        // the height, marking the right angle at its foot. The dot is placed a quarter radius
        // below the mark's centre.
        canvas.drawArc(arcBounds, (float) angle, 90, true, strokePaint);
        canvas.drawPoint(arcBounds.left + indicatorRadius/2, arcBounds.bottom - indicatorRadius/4, strokePaint);


        //draw bottom edge that is triangle side B
        Path pathB = new Path();
        pathB.moveTo(bounds.left, bounds.bottom); // Move to the starting point
        pathB.lineTo(bounds.right, bounds.bottom); // Draw the first side
        // The end ticks are ±5 raw pixels and are not scaled by density.
        if (variant == TriangleProperty.SideB) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, highlightPaint);
            //draw end marks
            canvas.drawLine(bounds.right, bounds.bottom-5, bounds.right, bounds.bottom+5, highlightPaint);
            canvas.drawLine(bounds.left, bounds.bottom-5, bounds.left, bounds.bottom+5, highlightPaint);
        }

        //draw left edge that is triangle side A
        Path pathA = new Path();
        if (variant == TriangleProperty.SideA) {
            canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, highlightPaint);//left edge
            //end marks
            canvas.drawLine(bounds.left-5, bounds.top, bounds.left+5, bounds.top, highlightPaint);
            canvas.drawLine(bounds.left-5, bounds.bottom, bounds.left+5, bounds.bottom, highlightPaint);
        }

        //draw diagonal from top left to bottom right that is triangle side C
        Path pathC = new Path();
        if (variant == TriangleProperty.SideC) {
            canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, highlightPaint);

            //end marks
            canvas.drawLine(bounds.left-2, bounds.top+3, bounds.left+2, bounds.top-3, highlightPaint);
            canvas.drawLine(bounds.right-2, bounds.bottom+3, bounds.right+2, bounds.bottom-3, highlightPaint);
        }

        canvas.drawTextOnPath("b", pathB, 0, -5*density, labelPaint );

        // pathA receives its points only here, after the SideA block. It is used only for the "a"
        // label.
        pathA.moveTo(bounds.left, bounds.bottom); // Move to the starting point
        pathA.lineTo(bounds.left, bounds.top); // Draw the second side

        // Circumradius shows only the "b" label, so pathC stays empty in that case.
        if (variant != TriangleProperty.Circumradius) {
            canvas.drawTextOnPath("h", path2, 0, -5 * density, labelPaint);
            canvas.drawTextOnPath("a", pathA, 0, -5 * density, labelPaint);
            pathC.moveTo(bounds.left, bounds.top); // Move to the starting point
            pathC.lineTo(bounds.right, bounds.bottom); // Draw the third side
            canvas.drawTextOnPath("c", pathC, 0, -5 * density, labelPaint);
        }


        //draw angle at triangle bottom right
        if (variant == TriangleProperty.Beta) {
            // Recreates the bottom-right wedge's box and arc in highlightPaint so it covers the
            // plain arc drawn earlier.
            arcBounds.set(bounds.right - arcRadius, bounds.bottom - arcRadius, bounds.right + arcRadius, bounds.bottom + arcRadius);
            canvas.drawArc(arcBounds, 180, (float) angle, true, highlightPaint);
        }

        //draw angle at triangle top left
        if (variant == TriangleProperty.Alpha){
            // Repeats the top-left wedge in highlightPaint, with the same start and sweep as the
            // plain one.
            arcBounds.set(bounds.left - arcRadius, bounds.top - arcRadius, bounds.left + arcRadius, bounds.top + arcRadius);
            canvas.drawArc(arcBounds, (float) angle, 90 - (float) angle, true, highlightPaint);
        }

        //highlight height
        if (variant == TriangleProperty.HeightC){
            canvas.drawPath(path2, highlightPaint );
        }

        if (variant == TriangleProperty.Perimeter || variant == TriangleProperty.Area) {//highlight triangle perimeter
            canvas.drawPath(path, highlightPaint);
        }


        // R runs from the circle centre, set earlier in this pass under the same condition, to the
        // bottom-right corner, which lies on the circle.
        if (variant == TriangleProperty.Circumradius) {
            Path circumradiusPath = new Path();
            circumradiusPath.moveTo(center.x, center.y); // Move to the starting point
            circumradiusPath.lineTo(bounds.right, bounds.bottom); // Draw the second side
            canvas.drawPath(circumradiusPath, highlightPaint);
            canvas.drawTextOnPath("R", circumradiusPath, 0, -5 * density, labelPaint);
        } else {
            // The angle texts are fixed strings placed inside the two acute wedges, offset from
            // the corners by fractions of arcRadius.
            canvas.drawText("30\u00b0", bounds.right - arcRadius/2 - 5*density, bounds.bottom - 3*density, textPaint );
            canvas.drawText("60\u00b0", bounds.left + arcRadius/4 + 2*density, bounds.top + arcRadius - 10*density, textPaint );
        }

        if (variant == TriangleProperty.Inradius) {
            // Builds the corners as PointF so the distance formulas below work in floating point.
            bottomLeft = new PointF(bounds.left, bounds.bottom);
            topLeft = new PointF(bounds.left, bounds.top);
            bottomRight = new PointF(bounds.right, bounds.bottom);
            // angA is the hypotenuse, the side opposite bottomLeft. angB is the bottom edge,
            // opposite topLeft. angC is the left edge, opposite bottomRight.
            double angA = Math.sqrt((topLeft.x - bottomRight.x)*(topLeft.x - bottomRight.x)+
                    (topLeft.y - bottomRight.y)*(topLeft.y - bottomRight.y));
            double angB = Math.sqrt((bottomLeft.x - bottomRight.x)*(bottomLeft.x - bottomRight.x)+
                    (bottomLeft.y - bottomRight.y)*(bottomLeft.y - bottomRight.y));
            double angC = Math.sqrt((topLeft.x - bottomLeft.x)*(topLeft.x - bottomLeft.x)+
                    (topLeft.y - bottomLeft.y)*(topLeft.y - bottomLeft.y));
            double circummeter = angA + angB + angC;
            // Weights each corner by the length of its opposite side and divides by the perimeter,
            // giving the incentre. For legs 4 and 3 with hypotenuse 5, the incentre lies one unit
            // in from both legs.
            double alphaX = ((double) bottomLeft.x)*angA + ((double) topLeft.x)*angB + ((double) bottomRight.x)*angC;
            double alphaY = ((double) bottomLeft.y)*angA + ((double) topLeft.y)*angB + ((double) bottomRight.y)*angC;
            alphaX /= circummeter;
            alphaY /= circummeter;
            // Holds legs minus hypotenuse and is halved when drawn, giving the right-triangle
            // inradius (b + c − a) / 2. For 4, 3 and 5 that is 1; for the 340×280 box it is about
            // (620 − 440.45) / 2 ≈ 89.8.
            double inradius = angB + angC - angA;
            canvas.drawCircle((float) alphaX, (float) alphaY, (float) (inradius / 2.0), strokePaint );
            //radius path from alpha coordinates to bottom of triangle
            Path inradiusPath = new Path();
            inradiusPath.moveTo((float) alphaX, (float) alphaY); // Move to the starting point
            // The bottom edge is horizontal, so a vertical drop from the incentre meets it at the
            // tangent point, and the segment's length is r.
            inradiusPath.lineTo((float) alphaX, bounds.bottom); // Draw the second side
            canvas.drawPath(inradiusPath, highlightPaint);
            //draw label 'r'
            canvas.drawTextOnPath("r", inradiusPath, 0, -5*density, labelPaint );
        }
        pathA.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base view draws first, so the diagram is painted over whatever it renders.
        super.onDraw(canvas);

        drawTriangle(canvas);
    }

    @Override
    public void setFocusVariableType(int variant) {
        // The int is used as an ordinal into TriangleProperty.values(), and a value outside that
        // range throws ArrayIndexOutOfBoundsException. invalidate() schedules onDraw, which also
        // applies Circumradius's changed margins.
        this.variant = TriangleProperty.values()[variant];
        invalidate();
    }
}
