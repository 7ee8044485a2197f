/*
 * Draws a circle diagram whose highlighted parts follow a LuneProperty mode. onSizeChanged turns
 * the view size into a centred square and builds the reusable paths from it. onDraw hands the
 * canvas to drawDiagram, which paints the filled circle, then the layers for the current mode,
 * then the centre dot and the flat ellipse across the middle. setFocusVariableType switches the
 * mode and asks for a redraw. The paths stay null until onSizeChanged runs, which the view system
 * does once the view has a size and before it draws.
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
import app.triangle2.LuneProperty;

public class CircleDiagramView extends BaseDiagramView {

    protected Paint strokePaint = PaintFactory.createThinBorderPaint();
    protected Paint fillPaint = PaintFactory.createLargeMutedPaint();
    protected Paint hatchPaint = PaintFactory.createMediumBorderPaint();
    protected Paint accentPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint areaPaint = PaintFactory.createLargeLabelPaint();
    protected Paint arcPaint = PaintFactory.createDashedBorderPaint();
    protected Paint alphaPaint = PaintFactory.createAlphaPaint();

    /**
     * Pixels per dp, used to scale lengths such as the 20 and 5 offsets.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * Null until setFocusVariableType runs; a null mode matches none of the comparisons in
     * drawDiagram, so the final else branch draws.
     */
    private LuneProperty circleMode;
    private int inset5 = 6;

    protected Rect bounds = new Rect();
    protected RectF ovalBounds = new RectF();

    /**
     * Half the side of bounds in pixels; the circle centre is this far from bounds.left and
     * bounds.top.
     */
    int radius;
    Path radiusPath;
    /**
     * Boxes with the full circle height but half-widths of 0.75 and 0.25 radius; the left halves
     * of these two ellipses are the edges of the lune.
     */
    RectF arcBoundsA;
    Path arcPathA;
    RectF arcBoundsB;
    Path arcPathB;
    Path alphaPathA;
    Path alphaPathB;

    public CircleDiagramView(Context context, ExpressionProvider vars) {
        super(context);
    }

    /**
     * Later calls paint over earlier ones, so the fill must come before the outline and every
     * highlighted layer.
     */
    private void drawDiagram(Canvas canvas) {
        canvas.drawCircle(radius + bounds.left, radius + bounds.top, radius, fillPaint);
        canvas.drawCircle(radius + bounds.left, radius + bounds.top, radius, strokePaint);

        if(circleMode == LuneProperty.Area || circleMode == LuneProperty.Volume) {
            canvas.drawPath(arcPathA, areaPaint);
            canvas.drawPath(arcPathA, accentPaint);

            canvas.drawPath(arcPathB, accentPaint);
            canvas.drawPath(radiusPath, alphaPaint);
        }
        else if(circleMode == LuneProperty.AreaOfLune) {
            canvas.drawPath(arcPathA, areaPaint);
            canvas.drawPath(arcPathA, accentPaint);

            canvas.drawPath(arcPathB, fillPaint);
            canvas.drawPath(arcPathB, accentPaint);

            canvas.drawPath(radiusPath, arcPaint);
        }
        else if(circleMode == LuneProperty.Alpha) {
            canvas.drawPath(arcPathA, strokePaint);
            canvas.drawPath(arcPathB, strokePaint);

            canvas.drawPath(radiusPath, arcPaint);
            canvas.drawPath(alphaPathB, alphaPaint);
            canvas.drawPath(alphaPathA, alphaPaint);
        }
        else {
            canvas.drawPath(arcPathA, strokePaint);
            canvas.drawPath(arcPathB, strokePaint);

            canvas.drawPath(radiusPath, arcPaint);

            canvas.drawPath(alphaPathB, arcPaint);
            canvas.drawPath(alphaPathA, arcPaint);
        }

        // Centre dot with a 3 pixel radius, not scaled by density.
        canvas.drawCircle(radius + bounds.left, radius + bounds.top, 3, labelPaint);

        canvas.drawOval(ovalBounds, arcPaint);

        // Rebuilt on every draw as a segment from the centre to the right edge of bounds, and
        // painted and labelled only in Radius mode.
        Path richt = new Path();
        richt.moveTo(bounds.left + radius, bounds.top + radius);
        richt.lineTo(bounds.right, bounds.top + radius);

        if (circleMode == LuneProperty.Radius) {
            canvas.drawPath(richt, alphaPaint);
            canvas.drawTextOnPath("R", richt, 0, -5 * density, labelPaint);
        }
        richt.reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);

        // Example: a 400 by 300 view with an inset of 10 gives tl 300 and bounds (60, 10, 340,
        // 290), so radius is 140.
        int inset = this.inset;
        int width = getWidth();
        int height = getHeight();

        int tl = Math.min(width, height);

        bounds.set((width - tl) / 2 + inset, (height - tl) / 2 + inset,
                (width - tl) / 2 + tl - inset, (height - tl) / 2 + tl - inset);

        radius = (bounds.right - bounds.left) / 2;
        ovalBounds.set(bounds.left, bounds.top + radius - 20*density, bounds.right, bounds.top + radius + 20*density);

        // Vertical diameter, from the bottom of the circle to its top.
        radiusPath = new Path();
        radiusPath.moveTo(bounds.left + radius, bounds.bottom);
        radiusPath.lineTo(bounds.left + radius, bounds.top);

        // With radius 140 this box is 210 wide, a half-width of 105, which is 0.75 radius.
        arcBoundsA = new RectF(bounds.left + .25f * radius,
                bounds.top, bounds.right - .25f * radius, bounds.bottom);

        arcPathA = new Path();
        arcPathA.moveTo(bounds.left + radius, bounds.bottom);
        // In Android angles, 90 is straight down; a 180 degree clockwise sweep from there passes
        // the leftmost point and ends at the top, giving the left half of the ellipse.
        arcPathA.addArc(arcBoundsA, 90, 180);

        arcBoundsB = new RectF(bounds.left + .75f * radius,
                bounds.top, bounds.right - .75f * radius, bounds.bottom);

        arcPathB = new Path();
        arcPathB.moveTo(bounds.left + radius, bounds.bottom);
        arcPathB.addArc(arcBoundsB, 90, 180);

        // Segments from the centre down and to the left to points near the lower edge of the
        // middle ellipse; they mark the angle shown in Alpha mode.
        alphaPathA = new Path();
        alphaPathA.moveTo(bounds.left + radius, bounds.top + radius);
        alphaPathA.lineTo(bounds.left + radius * .78f, ovalBounds.bottom - radius * .03f);

        alphaPathB = new Path();
        alphaPathB.moveTo(bounds.left + radius, bounds.top + radius);
        alphaPathB.lineTo(bounds.left + radius * .28f, ovalBounds.bottom - ovalBounds.height() * .18f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawDiagram(canvas);
    }

    @Override
    public void setFocusVariableType(int position) {
        // invalidate schedules onDraw, so the new mode shows on the next frame.
        circleMode = LuneProperty.values()[position];
        invalidate();
    }
}
