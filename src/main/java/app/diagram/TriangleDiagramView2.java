/*
 * Draws an equilateral triangle with its height, a right-angle mark and side labels, and
 * highlights the part that a TriangleProperty mode selects. drawTriangle recomputes all geometry
 * from the current view size on every onDraw, so no state carries over between frames except the
 * mode. setFocusVariableType stores the mode and asks for a redraw. Until it is called the mode is
 * null, so no highlight is drawn and the normal layout is used. Call order inside drawTriangle
 * sets the layering: the fill and outline come first, and the highlights, marks and labels are
 * drawn over them.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.triangle2.ExpressionProvider;
import app.triangle2.TriangleProperty;

public class TriangleDiagramView2 extends BaseDiagramView {

    protected Paint strokePaint = PaintFactory.createThinBorderPaint();
    protected Paint fillPaint = PaintFactory.createLargeMutedPaint();
    protected Paint thinPaint = PaintFactory.createMediumBorderPaint();
    protected Paint accentPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint areaPaint = PaintFactory.createLargeLabelPaint();

    /**
     * Pixels per dp; scales the 20 and 25 offsets and the 5 label gap.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * Null until setFocusVariableType runs.
     */
    private TriangleProperty triangleMode;
    private int inset5 = 6;

    protected Rect bounds = new Rect();
    /**
     * Reused box for the right-angle wedge at the foot of the height.
     */
    protected RectF arcBounds = new RectF();

    public TriangleDiagramView2(Context context, ExpressionProvider vars) {
        super(context);
    }

    /**
     * Reads the current width and height on each call, so a resize needs no separate handling.
     */
    private void drawTriangle(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int tl = Math.min(w, h);

        int inset = this.inset;

        //lower triangle so incircle and circumscircle both visible
        int r5 = 0;
        // Example: with inset 10 and density 2, inset becomes 50 and both top and bottom move up
        // by 50 pixels.
        if(triangleMode == TriangleProperty.Circumradius) {
            inset *= 5;
            r5 = (int) (25 * density);
        }

        float unit20 = 20 * density;

        // exp widens the box by the same amount on both sides only, so the base gets longer while
        // the vertical placement is unchanged.
        int exp = PaintFactory.scaleInt(10);

        // Example with w 400, h 300, inset 10 and exp 20: tl is 300 and bounds become (40, 10,
        // 360, 290), a base of 320.
        bounds.set(
                (w - tl)/2 + inset - exp,
                (h - tl)/2 + inset - r5,
                (w - tl)/2 + tl - inset + exp,
                (h - tl)/2 + tl - inset - r5);

        //special arc
        arcBounds.set(
                bounds.left - unit20/2,
                bounds.bottom - unit20/2,
                bounds.left + unit20/2,
                bounds.bottom + unit20/2);

        float tri_side = bounds.right - bounds.left;

        // Height of an equilateral triangle with side tri_side; a base of 320 gives about 277.1.
        // The apex is placed h1 above bounds.bottom, not at bounds.top.
        float h1 = (float) (tri_side * Math.sqrt(3) /2);
        Path triPath = new Path();
        triPath.moveTo(bounds.left, bounds.bottom);
        triPath.lineTo(bounds.left + tri_side / 2, bounds.bottom - h1);
        triPath.lineTo(bounds.right, bounds.bottom);
        triPath.close();

        canvas.drawPath(triPath, fillPaint);
        canvas.drawPath(triPath, strokePaint);

        if(triangleMode == TriangleProperty.Area) {
            canvas.drawPath(triPath, areaPaint);
            canvas.drawPath(triPath, accentPaint);
        }

        // In an equilateral triangle the incentre is h1/3 above the base and the inradius is h1/3;
        // with h1 277.1 that is about 92.4.
        if(triangleMode == TriangleProperty.Inradius) {
            //draw incircle of triangle
            float half = tri_side / 2;

            canvas.drawCircle(bounds.left + half, bounds.bottom - (h1 / 3), h1 / 3, strokePaint);
            // Radius marker running right from the centre, with 5 pixel vertical ticks at both
            // ends.
            canvas.drawLine(bounds.left + half, bounds.bottom - h1 / 3, bounds.left + half + h1 / 3, bounds.bottom - h1 / 3, accentPaint);
            canvas.drawLine(bounds.left + half, bounds.bottom - h1 / 3 - 5, bounds.left + half, bounds.bottom - h1 / 3 + 5, accentPaint);
            canvas.drawLine(bounds.left + half + h1 / 3, bounds.bottom - h1 / 3 - 5, bounds.left + half + h1 / 3, bounds.bottom - h1 / 3 + 5, accentPaint);

            Path theta = new Path();
            theta.moveTo(bounds.left + half, bounds.bottom - h1 / 3);
            theta.lineTo(bounds.left + half + h1 / 3, bounds.bottom - h1 / 3);
            canvas.drawTextOnPath("r", theta, 0, -5 * density, labelPaint);
        }

        // The circumcentre is that same point h1/3 above the base, and 2*h1/3 reaches every
        // vertex; with h1 277.1 the radius is about 184.7. The marker runs to the bottom-right
        // vertex.
        if(triangleMode == TriangleProperty.Circumradius) {
            //draw circumscircle of triangle
            float half = tri_side / 2;

            canvas.drawCircle(bounds.left + half, bounds.bottom - (h1 / 3), h1 / 3 * 2, strokePaint);
            canvas.drawLine(bounds.left + half, bounds.bottom - h1 / 3, bounds.right, bounds.bottom, accentPaint);
            // Short diagonal ticks, 2 by 3 pixels off each end of the radius line.
            canvas.drawLine(bounds.left + half + 2, bounds.bottom - h1 / 3+ -3, bounds.left + half + -2, bounds.bottom - h1 / 3 + 3, accentPaint);
            canvas.drawLine(bounds.right + 2, bounds.bottom -3, bounds.right + -2, bounds.bottom + 3, accentPaint);

            Path theta = new Path();
            theta.moveTo(bounds.left + half, bounds.bottom - h1 / 3);
            theta.lineTo(0 + bounds.right, bounds.bottom);
            canvas.drawTextOnPath("R", theta, 0, -5 * density, labelPaint);
        }

        // right angle mark at the foot of the height
        arcBounds.set(
                bounds.left + tri_side / 2 - unit20/2,
                bounds.bottom - unit20/2,
                bounds.left + tri_side / 2 + unit20/2,
                bounds.bottom + unit20/2);

        // With useCenter true this draws a quarter wedge from straight up (270) clockwise to the
        // right, marking the right angle. The dot sits inside it, unit20/4 in from the box's right
        // edge and up from the base.
        canvas.drawArc(arcBounds, 270, 90, true, strokePaint);
        canvas.drawPoint(arcBounds.right - unit20/4, bounds.bottom - unit20/4, strokePaint);

        //height line
        Path triHeightPath = new Path();

        triHeightPath.moveTo(bounds.left + tri_side / 2, bounds.bottom);
        triHeightPath.lineTo(bounds.left + tri_side / 2, bounds.bottom - h1);
        canvas.drawPath(triHeightPath, strokePaint);

        // SideA accents the base with 5 pixel vertical ticks at both ends.
        if(triangleMode == TriangleProperty.SideA) {
            //base
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, accentPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, accentPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, accentPaint);
        }

        //base width - width format
        Path h_width = new Path();
        h_width.moveTo(bounds.left, bounds.bottom);
        h_width.lineTo(bounds.right, bounds.bottom);

        // tri sides format
        Path tri_side_left = new Path();
        tri_side_left.moveTo(bounds.left, bounds.bottom);
        tri_side_left.lineTo(bounds.left + tri_side / 2, bounds.bottom - h1);

        Path tri_side_right = new Path();
        tri_side_right.moveTo(bounds.left + tri_side / 2, bounds.bottom - h1);
        tri_side_right.lineTo(bounds.right, bounds.bottom);

        canvas.drawTextOnPath("a", h_width, -15*density, -5*density, labelPaint);
        canvas.drawTextOnPath("a", tri_side_left, 0, -5*density, labelPaint);
        canvas.drawTextOnPath("a", tri_side_right, 0, -5*density, labelPaint);
        canvas.drawTextOnPath("h", triHeightPath, 0, -5*density, labelPaint);


        // HeightA accents the height with 5 pixel horizontal ticks at its foot and at the apex.
        if(triangleMode == TriangleProperty.HeightA) {
            canvas.drawPath(triHeightPath, accentPaint);
            canvas.drawLine(bounds.left + tri_side / 2 - 5, bounds.bottom, bounds.left + tri_side / 2 + 5, bounds.bottom, accentPaint);
            canvas.drawLine(bounds.left + tri_side / 2 - 5, bounds.bottom - h1, bounds.left + tri_side / 2 + 5, bounds.bottom - h1, accentPaint);
        }

        // Perimeter and Area draw the whole outline in accentPaint again, now on top of the height
        // line and the labels.
        if(triangleMode == TriangleProperty.Perimeter || triangleMode == TriangleProperty.Area) {
            canvas.drawPath(triPath, accentPaint);
        }
        // Draws the incircle and its marker again, this time after the height line and labels, so
        // they end up on top.
        if(triangleMode == TriangleProperty.Inradius) {
            //draw incircle of triangle
            float r = h1 / 3;
            float half = tri_side / 2;

            canvas.drawCircle(bounds.left + half, bounds.bottom - r, r, strokePaint);
            canvas.drawLine(bounds.left + half, bounds.bottom - r, bounds.left + half + r, bounds.bottom - r, accentPaint);
            canvas.drawLine(bounds.left + half, bounds.bottom - r - 5, bounds.left + half, bounds.bottom - r + 5, accentPaint);
            canvas.drawLine(bounds.left + half + r, bounds.bottom - r - 5, bounds.left + half + r, bounds.bottom - r + 5, accentPaint);

            Path theta = new Path();
            theta.moveTo(bounds.left + half, bounds.bottom - r);
            theta.lineTo(bounds.left + half + r, bounds.bottom - r);
            canvas.drawTextOnPath("r", theta, 0, -5 * density, labelPaint);
        }

        tri_side_left.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTriangle(canvas);
    }

    @Override
    public void setFocusVariableType(int position) {
        // position is used as an index into TriangleProperty.values(); a value outside that range
        // throws.
        triangleMode = TriangleProperty.values()[position];
        // invalidate schedules onDraw, which rebuilds every path for the new mode.
        invalidate();
    }
}
