/*
 * Draws a labelled right trapezoid in an Android view. The shape has a vertical left side and a
 * horizontal top and bottom. It fits the largest square centred in the view, and the drawing adds
 * both diagonals, the height dropped from the top-right corner, letter labels for sides and
 * segments, and a wedge for angle β at the bottom-right corner. setFocusVariableType picks a
 * QuadrilateralProperty by ordinal and invalidates. onDraw then rebuilds every corner from the
 * current view size and draws the chosen element again with highlightPaint. The corner Points and
 * arcBounds are mutable fields that each draw overwrites.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import static app.PaintFactory.scaleInt;
import app.triangle2.ExpressionProvider;
import app.triangle2.QuadrilateralProperty;
import calc.expr.MathUtils;
import calc.expr.TrigFunction;

public class RightTriangleView2 extends BaseDiagramView {

    /**
     * PaintFactory builds these paints once per instance. strokePaint draws the outline,
     * diagonals, height and the unfocused β wedge; fillPaint fills the interior unless Area is
     * focused.
     */
    protected  Paint strokePaint = PaintFactory.createThinBorderPaint();
    protected  Paint fillPaint = PaintFactory.createLargeMutedPaint();
    protected  Paint gridPaint5 = PaintFactory.createMediumBorderPaint();
    protected  Paint highlightPaint = PaintFactory.createOutlineStrokePaint();
    protected  Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    /**
     * Converts density-independent constants, such as the 30 indicator radius and the label
     * offsets, into pixels. It is read from the context during field initialisation, after
     * super(context) returns.
     */
    protected  final float density = getContext().getResources().getDisplayMetrics().density;
    
    /**
     * The constructor allocates the four corners once, and each draw moves them with set(), so no
     * Point is created per frame.
     */
    private Point topLeft;
    private Point topRight;
    private Point bottomLeft;
    private Point bottomRight;
    /**
     * The constructor sets this to scaleInt(40). It is subtracted in the Pythagorean height and
     * also sets how far the bottom edge reaches past topRight.
     */
    private int offset;

    protected Rect bounds;
    protected RectF arcBounds;
    private QuadrilateralProperty variant;
    private int margin = 6;

    public RightTriangleView2(Context context, ExpressionProvider provider) {
        super(context);
        offset = scaleInt(40);
        topLeft = new Point();
        topRight = new Point();
        bottomLeft = new Point();
        bottomRight = new Point();
        bounds = new Rect();
        arcBounds = new RectF();
    }

    /**
     * Derives all geometry from getWidth() and getHeight() on every call. It draws the fill,
     * outline, diagonals, height, labels and β wedge, then overdraws the focused element, so the
     * highlight always ends up on top.
     */
    private void drawTriangle(Canvas canvas){
        // Calculate the bounding box for the quadrilateral
        int w = getWidth();
        int h = getHeight();
        // Works inside a centred square. For a 400×300 view, size is 300, x is 50 and y is 0, so
        // rightBound is 350.
        int size = Math.min(w, h);

        int margin = inset;
        int indicatorRadius = (int) (30 * density);

        int x = (w - size) / 2;
        int y = (h - size) / 2;
        int rightBound = x + size;

        // Equals size minus twice the inset. With an inset of 10 and size 300 this gives 280,
        // which is used as the hypotenuse of the height calculation.
        int size2 = rightBound - margin - (x + margin);
        int length1Squared = size2 * size2;
        int length2Squared = offset * offset;
        // With size2 280 and offset 40, the height is √(78400 − 1600) ≈ 277.1, truncated to 277.
        // If size2 is smaller than offset, the argument is negative, Math.sqrt returns NaN, and
        // the int cast gives 0.
        double diagonalHeight = Math.sqrt(length1Squared - length2Squared);
        int height = (int) diagonalHeight;

        int angleCArcLength = (int) (10 * density);

        MathUtils.inverseTrig(TrigFunction.Sin, diagonalHeight / size2);

        // Integer division by 2
        int halfHeight = height / 2;
        // Centres the shape's height inside size2. With the numbers above, this is 10 + (280 −
        // 277) / 2 = 11 in integer division. The same inset is applied to x and y of the top
        // corners.
        int leftInset = margin + (size2 - height) / 2;

        Paint paint5 = strokePaint;

        //top-left
        topLeft.set(x + leftInset, y + leftInset );
        // bottomRight reaches past topRight by offset + offset/2 + bLen/2. With offset 40 and
        // bLen/2 of 0 that is 60. In a 400-wide view with rightBound 350, shift becomes max(0, 350
        // + 60 − 400) = 10.
        int bLen = scaleInt(0);
        // Moves the right side left so that bottomRight keeps leftInset from the view's right edge.
        int shift = Math.max(0, rightBound + offset + offset/2 + bLen/2 - w);
        //top-right
        topRight.set(rightBound - leftInset - shift, y + leftInset);
        //bottom-right
        bottomRight.set(rightBound - leftInset - shift + offset + offset/2 + bLen/2, y + leftInset + height);

        //bottom-left
        bottomLeft.set(x + leftInset, y + leftInset + height);
        // Draw quadrilateral outline (4 line segments)
        Path path = new Path();
        // Traces topLeft, topRight, bottomRight, bottomLeft and closes. The left side is vertical
        // because topLeft and bottomLeft share x, and the top and bottom are horizontal.
        path.moveTo(topLeft.x,topLeft.y); // Move to the starting point
        path.lineTo(topRight.x,topRight.y); // Draw the first side
        path.lineTo(bottomRight.x,bottomRight.y); // Draw the second side
        path.lineTo(bottomLeft.x,bottomLeft.y); // Draw the third side
        path.close();

        // When Area is focused, the fill uses a paint created fresh on every pass. Every other
        // variant, and a null variant before any focus is set, uses fillPaint.
        if (variant == QuadrilateralProperty.Area)
            canvas.drawPath(path, PaintFactory.createLargeLabelPaint() );
        else
            canvas.drawPath(path, fillPaint);

        arcBounds.set(bottomLeft.x + offset - angleCArcLength, bottomLeft.y - angleCArcLength,
                bottomLeft.x + offset + angleCArcLength, bottomLeft.y + angleCArcLength);

        // The outline is stroked after the fill so the fill cannot cover the border.
        canvas.drawPath(path, paint5);//outline

        canvas.drawLine(bottomLeft.x, bottomLeft.y, topRight.x, topRight.y, paint5);//first diagonal
        canvas.drawLine(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, paint5);//second diagonal

        // base is the bottom overhang (60 in the example) and altitude is the unrounded height.
        // angleR, the inverse tangent of altitude/base, is passed straight to drawArc as a sweep
        // in degrees. For 277.1/60 ≈ 4.62 it is about 77.8.
        double base = bottomRight.x - topRight.x;
        double altitude = diagonalHeight;
        double angleR = MathUtils.inverseTrig(TrigFunction.Tg, altitude/base);
        // Draws the height as a vertical line at topRight.x from the top edge down to the bottom
        // edge. Its foot is where the y segment starts.
        canvas.drawLine(topRight.x, topLeft.y, topRight.x, bottomLeft.y, paint5);//height from top right

        Paint paint = labelPaint;

        Path label5Path = new Path();
        label5Path.moveTo(bottomLeft.x, bottomLeft.y); // Move to the starting point
        label5Path.lineTo(topLeft.x, topLeft.y); // Draw the second side
        // drawTextOnPath writes text along the path's direction. This path runs upward, so the
        // negative vOffset moves "c" to the left of the left side, outside the shape.
        canvas.drawTextOnPath("c", label5Path, 0, -5*density, paint );

        Path label6Path = new Path();
        label6Path.moveTo(topLeft.x, topLeft.y); // Move to the starting point
        label6Path.lineTo(topRight.x, topLeft.y); // Draw the first side
        // A positive vOffset drops "b" below the top edge, into the shape.
        canvas.drawTextOnPath("b", label6Path, 0, 17*density, paint );

        Path dPath = new Path();
        dPath.moveTo(topRight.x, topLeft.y); // Move to the starting point
        dPath.lineTo(bottomRight.x,bottomRight.y); // Draw the second side
        // The start point equals topRight, because topRight.y was set to the same value as
        // topLeft.y.
        canvas.drawTextOnPath("d", dPath, 0, -5*density, paint );

        Path label8Path = new Path();
        label8Path.moveTo(bottomLeft.x,bottomLeft.y); // Move to the starting point
        label8Path.lineTo(bottomRight.x,bottomRight.y); // Draw the third side
        canvas.drawTextOnPath("a", label8Path, 0, -5*density, paint );


        Path d2Path = new Path();
        // Starts near the midpoint of the bottomLeft–topRight diagonal, so "d₁" sits on that
        // diagonal's upper half. halfHeight is the integer half of the truncated height.
        d2Path.moveTo(bottomLeft.x + (topRight.x - bottomLeft.x)/2, bottomLeft.y - halfHeight); // Move to the starting point
        d2Path.lineTo(topRight.x, topRight.y); // Draw the first side
        canvas.drawTextOnPath("d\u2081", d2Path, 0, -5*density, paint);

        Path d1Path = new Path();
        d1Path.moveTo(topLeft.x, topLeft.y); // Move to the starting point
        d1Path.lineTo(topLeft.x + (bottomRight.x - topLeft.x)/2, topLeft.y + halfHeight ); // Draw the second side
        // Runs from topLeft to near the midpoint of the other diagonal, so "d₂" sits on its upper
        // half.
        canvas.drawTextOnPath("d\u2082", d1Path, 0, -5*density, paint);

        Path yPath = new Path();
        yPath.moveTo(topRight.x,bottomLeft.y); // Move to the starting point
        yPath.lineTo(bottomRight.x,bottomLeft.y); // Draw the second side
        // The negative hOffset pulls "y" back along the path, which ends at bottomRight, keeping
        // it off the corner.
        canvas.drawTextOnPath("y", yPath, -10*density, -5*density, paint );


        arcBounds.set(bottomLeft.x - indicatorRadius, bottomLeft.y - indicatorRadius,
                bottomLeft.x + indicatorRadius, bottomLeft.y + indicatorRadius);
        // Centres a square of side 2 × indicatorRadius on bottomRight. This replaces the box set
        // just before, so only this one reaches drawArc.
        arcBounds.set(bottomRight.x - indicatorRadius, bottomRight.y - indicatorRadius,
                bottomRight.x + indicatorRadius, bottomRight.y + indicatorRadius);

        // The arc starts at 180, pointing along the bottom edge toward bottomLeft. The clockwise
        // sweep of angleR ends on the slanted side, covering β. useCenter draws a filled wedge.
        if (variant == QuadrilateralProperty.Beta)
            canvas.drawArc(arcBounds, 180, (float) angleR, true, highlightPaint);
        else
            canvas.drawArc(arcBounds, 180, (float) angleR, true, paint5);
        
        // Uses the base class's textPaint. It places β half a radius left of bottomRight and a
        // third of a radius above it, inside the wedge.
        canvas.drawText("\u03b2", bottomRight.x - indicatorRadius/2, bottomRight.y - indicatorRadius/3, textPaint );


        // Each highlight block redraws one element with highlightPaint and adds short ticks across
        // both ends. The tick offsets (4, 5, 1) are raw pixels and are not scaled by density.
        if (variant == QuadrilateralProperty.Diagonal1) {
            canvas.drawLine(bottomLeft.x, bottomLeft.y, topRight.x, topRight.y, highlightPaint);
            canvas.drawLine(bottomLeft.x - 4, bottomLeft.y - 5, bottomLeft.x + 4, bottomLeft.y + 5, highlightPaint);
            canvas.drawLine(topRight.x - 4, topRight.y - 5, topRight.x + 4, topRight.y + 5, highlightPaint);
        }
        if (variant == QuadrilateralProperty.Diagonal2) {
            canvas.drawLine(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, highlightPaint);
            canvas.drawLine(topLeft.x - 5, topLeft.y + 4, topLeft.x + 5, topLeft.y - 4, highlightPaint);
            canvas.drawLine(bottomRight.x - 5, bottomRight.y + 4, bottomRight.x + 5, bottomRight.y - 4, highlightPaint);
        }

        if (variant == QuadrilateralProperty.SideA) {
            canvas.drawLine(bottomLeft.x, bottomLeft.y, bottomRight.x, bottomRight.y, highlightPaint);
            canvas.drawLine(bottomLeft.x, bottomLeft.y - 5, bottomLeft.x, bottomLeft.y + 5, highlightPaint);
            canvas.drawLine(bottomRight.x, bottomRight.y - 5, bottomRight.x, bottomRight.y + 5, highlightPaint);
        }
        if (variant == QuadrilateralProperty.SideC) {
            canvas.drawLine(bottomLeft.x, bottomLeft.y, topLeft.x, topLeft.y, highlightPaint);
            canvas.drawLine(bottomLeft.x - 5, bottomLeft.y - 1, bottomLeft.x + 5, bottomLeft.y + 1, highlightPaint);
            canvas.drawLine(topLeft.x - 5, topLeft.y - 1, topLeft.x + 5, topLeft.y + 1, highlightPaint);
        }
        if (variant == QuadrilateralProperty.SideB) {
            canvas.drawLine(topLeft.x, topLeft.y, topRight.x, topLeft.y, highlightPaint);
            canvas.drawLine(topLeft.x, topLeft.y - 5, topLeft.x, topLeft.y + 5, highlightPaint);
            canvas.drawLine(topRight.x, topLeft.y - 5, topRight.x, topLeft.y + 5, highlightPaint);
        }

        if (variant == QuadrilateralProperty.SideD) {
            canvas.drawLine(topRight.x, topRight.y, bottomRight.x, bottomRight.y, highlightPaint);
            canvas.drawLine(topRight.x - 5, topRight.y + 1, topRight.x + 5, topRight.y - 1, highlightPaint);
            canvas.drawLine(bottomRight.x - 5, bottomRight.y + 1, bottomRight.x + 5, bottomRight.y - 1, highlightPaint);
        }

        // Perimeter and Area share the highlighted outline. For Area it lies over the label-paint
        // fill drawn earlier.
        if (variant == QuadrilateralProperty.Perimeter || variant == QuadrilateralProperty.Area) {
            canvas.drawPath(path, highlightPaint);
        }

        // Reuses yPath from the labelling step, so the highlight covers exactly the labelled
        // segment from the height's foot to bottomRight.
        if (variant == QuadrilateralProperty.SegmentY) {
            canvas.drawPath(yPath, highlightPaint);
            canvas.drawLine(topRight.x, bottomLeft.y - 5, topRight.x, bottomLeft.y + 5, highlightPaint);
            canvas.drawLine(bottomRight.x, bottomLeft.y - 5, bottomRight.x, bottomLeft.y + 5, highlightPaint);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base view draws first, so the diagram is painted over whatever it renders.
        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    @Override
    public void setFocusVariableType(int variant) {
        // The int is used as an ordinal into QuadrilateralProperty.values(), and a value outside
        // that range throws ArrayIndexOutOfBoundsException. invalidate() schedules onDraw so the
        // new highlight appears.
        this.variant = QuadrilateralProperty.values()[variant];
        invalidate();
    }
}
