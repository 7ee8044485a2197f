/*
 * Draws a circle diagram sized to fit the view and highlights the single part picked by the focus
 * index: perimeter, area, radius, diameter, sector, segment, chord, apothem, the angle α or the
 * arc. setFocusVariableType turns the index into a CircleQuantity and invalidates the view. onDraw
 * lets the base class draw first and then calls drawFigure, which reads focusType on every pass.
 * drawFigure rebuilds its square bounds and all paths from the current width and height each time,
 * so no layout is cached between frames. Until a focus is set, focusType is null, no highlight
 * branch matches and only the plain figure appears.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.triangle2.CircleQuantity;
import app.triangle2.ExpressionProvider;

public class CircleView extends BaseDiagramView
{
    protected Paint linePaint = PaintFactory.createLinePaint();
    protected Paint circlePaint = PaintFactory.createFilledPaint();
    protected Paint accentPaint = PaintFactory.createAccentLinePaint();
    protected Paint focusPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint sectorPaint = PaintFactory.createLargeLabelPaint();
    protected Paint dimPaint = PaintFactory.createDimPaint();

    /**
     * Pixels per density-independent unit; sizes such as the 20-unit angle mark are multiplied by
     * it, so at density 2 that mark gets a 40-pixel half-width.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    /**
     * Square drawing area, recomputed on every draw; its width alone supplies both centre offsets
     * and the radius.
     */
    protected Rect bounds = new Rect();
    /**
     * Reused for different ovals within one pass: the full circle for the sector, segment and arc
     * highlights and a small square around the centre for the angle mark, so each drawArc depends
     * on the most recent set call.
     */
    protected RectF arcBounds = new RectF();

    private int gapSize = 6;

    public CircleView(Context context, ExpressionProvider provider)
    {
        super(context);
    }
    /**
     * Null until setFocusVariableType runs; every comparison against it then fails, leaving the
     * figure unhighlighted.
     */
    private CircleQuantity focusType;
    private void drawFigure(Canvas canvas)
    {
        int finalWidth, finalHeight;
        finalWidth = getWidth();
        finalHeight = getHeight();

        // The largest square that fits is centred and then shrunk on every side by inset, e.g. a
        // 600×400 view with inset 10 gives left 110, top 10, right 490, bottom 390, so the radius
        // is 190.
        int min = Math.min(finalWidth, finalHeight);
        int arcInset = (int)(20 * density);
        bounds.set((finalWidth - min)/2 + this.inset,
                   (finalHeight - min)/2 + this.inset,
                   (finalWidth - min)/2 + min - this.inset,
                   (finalHeight - min)/2 + min - this.inset);

        // Fill first, outline second, so the stroke stays visible on top. Centre y uses the width
        // rather than the height, which matches only because bounds is square.
        canvas.drawCircle(bounds.left + (bounds.right - bounds.left)/2, bounds.top + (bounds.right - bounds.left)/2, (bounds.right - bounds.left)/2, circlePaint);
        canvas.drawCircle(bounds.left + (bounds.right - bounds.left)/2, bounds.top + (bounds.right - bounds.left)/2, (bounds.right - bounds.left)/2, linePaint);

        // A quarter of the width, i.e. half the radius; it is the offset from the edge to the
        // chord's midpoint used by the apothem, e.g. 95 for a 190 radius.
        int sectorIndex = (bounds.right - bounds.left)/2/2;
        // Perimeter restrokes the whole outline with the focus paint; otherwise it is stroked
        // again with the line paint.
        if(focusType== CircleQuantity.Perimeter){
            canvas.drawCircle(bounds.left + (bounds.right - bounds.left)/2, bounds.top + (bounds.right - bounds.left)/2, (bounds.right - bounds.left)/2, focusPaint);
        }
        else{
            canvas.drawCircle(bounds.left + (bounds.right - bounds.left)/2, bounds.top + (bounds.right - bounds.left)/2, (bounds.right - bounds.left)/2, linePaint);
        }
        // Area tints the full disc over the plain fill and then outlines it with the focus paint.
        if(focusType== CircleQuantity.Area){
            canvas.drawCircle(bounds.left + (bounds.right - bounds.left)/2, bounds.top + (bounds.right - bounds.left)/2, (bounds.right - bounds.left)/2, sectorPaint);
            canvas.drawCircle(bounds.left + (bounds.right - bounds.left)/2, bounds.top + (bounds.right - bounds.left)/2, (bounds.right - bounds.left)/2, focusPaint);
        }
        canvas.drawPoint(bounds.left + (bounds.right - bounds.left)/2, bounds.top + (bounds.right - bounds.left)/2, linePaint);

        // Runs from the centre to the rightmost point, where the radius label and the right-hand
        // radius tick also sit.
        Path radiusPath = new Path();
        radiusPath.moveTo(bounds.left + (bounds.right - bounds.left)/2, bounds.top + (bounds.right - bounds.left)/2);
        radiusPath.lineTo(bounds.right, bounds.top + (bounds.right - bounds.left)/2);
        canvas.drawPath(radiusPath, linePaint);

        // Horizontal line through the centre, used only by the diameter highlight and its label.
        Path diameterPath = new Path();
        diameterPath.moveTo(bounds.left, bounds.top + (bounds.right - bounds.left)/2);
        diameterPath.lineTo(bounds.right, bounds.top + (bounds.right - bounds.left)/2);

        // Right triangle centre → bottom point → rightmost point; its closing side is the chord,
        // and it bounds the lower-right quarter used by the sector, segment and arc highlights.
        Path sectorPath = new Path();
        sectorPath.moveTo(bounds.left + (bounds.right - bounds.left)/2, bounds.top + (bounds.right - bounds.left)/2);
        sectorPath.lineTo(bounds.left + (bounds.right - bounds.left)/2, bounds.bottom);
        sectorPath.lineTo(bounds.right, bounds.top + (bounds.right - bounds.left)/2);
        sectorPath.close();
        canvas.drawPath(sectorPath, linePaint);

        if(this.focusType == CircleQuantity.Sector) {
            arcBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            // In Android angles 0° points right and sweeps clockwise, so 0 to 90 covers the
            // lower-right quarter; useCenter true makes it a wedge down to the centre.
            canvas.drawArc(arcBounds, 0, 90, true, sectorPaint);
            canvas.drawArc(arcBounds, 0, 90, true, focusPaint);
        }

        if(this.focusType == CircleQuantity.Segment) {
            arcBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            canvas.drawArc(arcBounds, 0, 90, true, sectorPaint);
            canvas.drawArc(arcBounds, 0, 90, true, focusPaint);

            // Repainting the triangle over the tinted wedge with the circle's own fill leaves only
            // the strip between chord and arc tinted, which is what isolates the segment; the
            // triangle's edges and the chord are then restroked on top.
            canvas.drawPath(sectorPath, circlePaint);
            canvas.drawPath(sectorPath, linePaint);
            canvas.drawLine(bounds.left + (bounds.right - bounds.left)/2, bounds.bottom, bounds.right, bounds.top + (bounds.right - bounds.left)/2, focusPaint);
        }

        // Small square of half-side arcInset around the centre for the angle mark; the Alpha
        // highlight below relies on arcBounds still holding this square.
        arcBounds.set(bounds.left + (bounds.right - bounds.left)/2 - arcInset, bounds.top + (bounds.right - bounds.left)/2 - arcInset,
                bounds.left + (bounds.right - bounds.left)/2 + arcInset, bounds.top + (bounds.right - bounds.left)/2 + arcInset);

        canvas.drawArc(arcBounds, 0, 90, true, linePaint);

        if(this.focusType == CircleQuantity.Radius){
            canvas.drawPath(radiusPath, focusPaint);
            // Ticks at both ends of the radius reach 5 raw pixels each way and are not scaled by
            // density.
            canvas.drawLine(bounds.left + (bounds.right - bounds.left)/2, bounds.top + (bounds.right - bounds.left)/2 - 5, bounds.left + (bounds.right - bounds.left)/2, bounds.top + (bounds.right - bounds.left)/2 + 5, focusPaint);
            canvas.drawLine(bounds.right, bounds.top + (bounds.right - bounds.left)/2 - 5, bounds.right, bounds.top + (bounds.right - bounds.left)/2 + 5, focusPaint);
        }
        if(this.focusType == CircleQuantity.Diameter){
            canvas.drawPath(diameterPath, focusPaint);
            canvas.drawLine(bounds.left, bounds.top + (bounds.right - bounds.left)/2 - 5, bounds.left, bounds.top + (bounds.right - bounds.left)/2 + 5, focusPaint);
            canvas.drawLine(bounds.right, bounds.top + (bounds.right - bounds.left)/2 - 5, bounds.right, bounds.top + (bounds.right - bounds.left)/2 + 5, focusPaint);
            // A negative vertical offset puts the text above its path; exactly one of d or r is
            // shown per draw.
            canvas.drawTextOnPath("d", diameterPath, 0, -5*density, labelPaint);
        }
        else{
            canvas.drawTextOnPath("r", radiusPath, 0, -5*density, labelPaint);
        }

        // Same line as the triangle's closing side, kept as its own path so labels can follow it.
        Path chordPath = new Path();
        chordPath.moveTo(bounds.left + (bounds.right - bounds.left)/2, bounds.bottom);
        chordPath.lineTo(bounds.right, bounds.top + (bounds.right - bounds.left)/2);

        canvas.drawTextOnPath("L", chordPath, 0, PaintFactory.scaleInt(45), labelPaint);

        if(this.focusType == CircleQuantity.Alpha){
            canvas.drawArc(arcBounds, 0, 90, true, focusPaint);
        }
        // Arc resizes arcBounds back to the full circle, then restrokes the triangle so its sides
        // stay over the highlighted quarter.
        if(this.focusType == CircleQuantity.Arc){
            arcBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            canvas.drawArc(arcBounds, 0, 90, true, focusPaint);
            canvas.drawPath(sectorPath, linePaint);
        }
        // Sector's two straight sides, the horizontal and vertical radii, are traced after the
        // angle mark so they are not covered by it.
        if(this.focusType == CircleQuantity.Sector){
            canvas.drawLine(bounds.left + (bounds.right - bounds.left)/2, bounds.top+(bounds.right - bounds.left)/2, bounds.right, bounds.top+(bounds.right - bounds.left)/2, focusPaint);
            canvas.drawLine(bounds.left + (bounds.right - bounds.left)/2, bounds.top+(bounds.right - bounds.left)/2, bounds.left + (bounds.right - bounds.left)/2, bounds.bottom, focusPaint);
        }

        // Ends at (right − r/2, bottom − r/2), the chord's midpoint: with centre (300,200) and
        // radius 190 the chord runs from (300,390) to (490,200), and both give (395,295).
        Path apothemPath = new Path();
        apothemPath.moveTo(bounds.left + (bounds.right - bounds.left)/2, bounds.top + (bounds.right - bounds.left)/2);
        apothemPath.lineTo(bounds.right - sectorIndex, bounds.bottom - sectorIndex);

        if(this.focusType == CircleQuantity.Chord) {
            canvas.drawPath(chordPath, focusPaint);
            canvas.drawTextOnPath("c", chordPath, 0, PaintFactory.scaleInt(-5), labelPaint);
        }
        // The α symbol appears only when the apothem is not in focus, placed a third and a half of
        // arcInset right of and below the centre, inside the angle mark.
        if(this.focusType == CircleQuantity.Apothem) {
            canvas.drawPath(apothemPath, focusPaint);
            canvas.drawTextOnPath("a", apothemPath, 0,  PaintFactory.scaleInt(-5), labelPaint);
        }
        else{
            canvas.drawText("α", bounds.left + (bounds.right - bounds.left)/2 + arcInset/3, bounds.top + (bounds.right - bounds.left)/2 + arcInset/2, textPaint);
        }
        // The paths are local to this call; resetting them drops their segments once drawing is
        // finished.
        radiusPath.reset();
        sectorPath.reset();
        diameterPath.reset();
        chordPath.reset();
        apothemPath.reset();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    /**
     * The index follows CircleQuantity's declaration order, so one outside 0 to values().length −
     * 1 throws ArrayIndexOutOfBoundsException; invalidate schedules a redraw that picks up the new
     * focus.
     */
    @Override
    public void setFocusVariableType(int index) {

        focusType = CircleQuantity.values()[index];
        invalidate();
    }
}
