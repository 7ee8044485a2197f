/*
 * Draws a sphere with an equator and a cap cut off by one horizontal plane, then shades or
 * highlights the element matching the chosen RoundShapeProperty. onSizeChanged sizes the circle
 * and builds the plane's ellipse, the cap and sector arcs, and the height and segment-radius
 * lines. drawDiagram paints these cached shapes on each onDraw and builds only the equator strip
 * and the radius and diameter lines itself. setFocusVariableType stores the property and requests
 * a redraw.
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
import app.triangle2.ExpressionProvider;
import app.triangle2.RoundShapeProperty;

public class SphereDiagramView extends BaseDiagramView {

    protected Paint arcPaint = PaintFactory.createThinBorderPaint();

    protected Paint circlePaint = PaintFactory.createLargeMutedPaint();
    protected Paint outlinePaint = PaintFactory.createMediumBorderPaint();
    protected Paint radiusPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint areaPaint = PaintFactory.createLargeLabelPaint();
    protected Paint outerArcPaint = PaintFactory.createDashedBorderPaint();
    protected Paint highlightPaint = PaintFactory.createHighlightPaint();

    protected final float density = getContext().getResources().getDisplayMetrics().density;

    private int strokeInset = 6;

    protected Rect bounds = new Rect();
    protected RectF ovalBounds = new RectF();

    private RoundShapeProperty dimension;

    int radius;
    float halfChord;
    float apexOffset;
    float arcHalfHeight;
    RectF arcBounds;
    Path sectorPath;
    Path capPath;
    Path heightPath;
    Path segmentPath;
    PointF leftPoint;
    PointF rightPoint;

    public SphereDiagramView(Context context, ExpressionProvider provider) {
        super(context);
    }

    private void drawDiagram(Canvas canvas) {



        // Area and Volume shade the whole sphere with the stronger outline. Every other case,
        // including null before any focus is set, uses the muted fill and thin border.
        if (dimension == RoundShapeProperty.Area || dimension == RoundShapeProperty.Volume) {
            canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, areaPaint);
            canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, radiusPaint);
        } else {

            canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, circlePaint);
            canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, arcPaint);
        }

        canvas.drawCircle(bounds.left + radius, bounds.top + radius, 3f, labelPaint);

        // ovalBounds is reused. onSizeChanged leaves it equal to bounds while it builds the arcs,
        // and here it becomes the 40dp-tall equator strip. The paths already hold their arcs, so
        // reshaping it does not move them.
        ovalBounds.set(bounds.left, bounds.top + radius - 20 * density, bounds.right, bounds.top + radius + 20 * density);

        // PerimeterGreatCircle strokes the equator in the highlight paint and other cases leave it
        // dashed. AreaGreatCircle also fills it and redraws the centre dot above that fill.
        if (dimension == RoundShapeProperty.PerimeterGreatCircle) {
            canvas.drawOval(ovalBounds, highlightPaint);
        } else {
            canvas.drawOval(ovalBounds, outerArcPaint);
        }

        if (dimension == RoundShapeProperty.AreaGreatCircle) {
            canvas.drawOval(ovalBounds, areaPaint);
            canvas.drawOval(ovalBounds, highlightPaint);
            canvas.drawCircle(bounds.left + radius, bounds.top + radius, 3f, labelPaint);
        } else if (dimension == RoundShapeProperty.PerimeterGreatCircle) {
            canvas.drawOval(ovalBounds, highlightPaint);
        } else {
            canvas.drawOval(ovalBounds, outerArcPaint);
        }

        // This line runs from the centre to the right edge. The final else branch draws it plainly
        // too, so R is shown whenever no listed element has the focus.
        Path p = new Path();
        p.moveTo(bounds.left + radius, bounds.top + radius);
        p.lineTo(bounds.right, bounds.top + radius);

        if (dimension == RoundShapeProperty.Radius) {
            canvas.drawPath(p, radiusPaint);

            // Short ticks 5px above and below each end mark the measured span.
            canvas.drawLine(bounds.left + radius,bounds.top + radius - 5, bounds.left + radius,bounds.top + radius + 5, radiusPaint);
            canvas.drawLine(bounds.right,bounds.top + radius - 5, bounds.right,bounds.top + radius + 5, radiusPaint);

            canvas.drawTextOnPath("R", p, 0,-5 * density, labelPaint);
        } else if (dimension == RoundShapeProperty.Diameter) {

            // The diameter spans the full box width at the centre height.
            Path pp = new Path();
            pp.moveTo(bounds.left, bounds.top + radius);
            pp.lineTo(bounds.right, bounds.top + radius);

            canvas.drawPath(pp, radiusPaint);

            canvas.drawLine(bounds.left,bounds.top + radius - 5, bounds.left,bounds.top + radius + 5, radiusPaint);
            canvas.drawLine(bounds.right,bounds.top + radius - 5, bounds.right,bounds.top + radius + 5, radiusPaint);

            canvas.drawTextOnPath("D", pp, 0,-5 * density, labelPaint);
        } else if (dimension == RoundShapeProperty.SegmentArea || dimension == RoundShapeProperty.SegmentVolume) {

            canvas.drawPath(capPath, areaPaint);
            canvas.drawOval(arcBounds, areaPaint);

            canvas.drawOval(arcBounds, highlightPaint);
            canvas.drawPath(capPath, radiusPaint);
        } else if (dimension == RoundShapeProperty.SegmentRadius) {
            canvas.drawOval(arcBounds, outerArcPaint);
            canvas.drawPath(segmentPath, highlightPaint);



            // The label is shifted back by 5 scaled units and set 15 below the line, so it clears
            // the highlighted stroke.
            canvas.drawTextOnPath("a", segmentPath, -PaintFactory.scaleInt(5),PaintFactory.scaleInt(15), labelPaint);
        } else if (dimension == RoundShapeProperty.SegmentHeight) {
            canvas.drawOval(arcBounds, outerArcPaint);
            canvas.drawPath(heightPath, highlightPaint);
            canvas.drawPath(segmentPath, outerArcPaint);

            canvas.drawTextOnPath("h", heightPath, PaintFactory.scaleInt(5),-PaintFactory.scaleInt(5), labelPaint);
        } else if (dimension == RoundShapeProperty.CapArea) {
            canvas.drawOval(arcBounds, outerArcPaint);
            canvas.drawPath(capPath, radiusPaint);
        } else if (dimension == RoundShapeProperty.SectorArea || dimension == RoundShapeProperty.SectorVolume) {
            canvas.drawPath(sectorPath, areaPaint);
            canvas.drawOval(arcBounds, highlightPaint);
            canvas.drawPath(sectorPath, highlightPaint);

            canvas.drawPath(capPath, radiusPaint);
        } else {
            canvas.drawPath(p, arcPaint);
            canvas.drawTextOnPath("R", p, 0,-5 * density, labelPaint);
        }



        p.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawDiagram(canvas);
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final int width = getWidth(), height = getHeight();
        final int paddedSize = Math.min(width, height);

        bounds.set((width - paddedSize) / 2 + inset, (height - paddedSize) / 2 + inset,
                (width - paddedSize) / 2 + paddedSize - inset, (height - paddedSize) / 2 + paddedSize - inset);
        ovalBounds.set(bounds);

        radius =  (bounds.right - bounds.left) / 2;

        // The cap plane is two thirds of the radius above the centre. Example: radius 300 gives
        // apexOffset 200, arcHalfHeight 37 (integer division) and halfChord ≈ 223.6.
        apexOffset =  radius / 3 * 2;
        arcHalfHeight = radius / 8;
        halfChord = (float) Math.sqrt((radius * radius) - (apexOffset * apexOffset));

        arcBounds = new RectF(     bounds.left + radius - halfChord + PaintFactory.scaleInt(2),bounds.top + radius - apexOffset - arcHalfHeight,
                bounds.right - radius + halfChord - PaintFactory.scaleInt(2),bounds.top + radius - apexOffset + arcHalfHeight);

        // The chord end points are inset by scaleInt(2) like arcBounds. leftPoint.y is the plane's
        // y, which the height and segment lines start from.
        leftPoint = new PointF(     bounds.left + radius - halfChord + PaintFactory.scaleInt(2),bounds.top + radius - apexOffset);
        rightPoint = new PointF(     bounds.right - radius + halfChord - PaintFactory.scaleInt(2),bounds.top + radius - apexOffset);




        // The half-angle a is about 48.2° for radius 300. An arc from -90 - a sweeping 2a runs
        // clockwise over the top of the circle between the two chord ends.
        final double a = Math.toDegrees(Math.atan(halfChord / apexOffset));


        // addArc starts its own contour at the left chord end. After the centre moveTo, lineTo
        // therefore returns from the arc's right end to the centre, and close() goes back to the
        // arc start, giving the cap arc bounded by two radii.
        sectorPath = new Path();
        sectorPath.moveTo(bounds.left + radius,bounds.top + radius);
        sectorPath.addArc(ovalBounds,(float)(-90 - a),(float)(2 *a));
        sectorPath.lineTo(bounds.left + radius,bounds.top + radius);
        sectorPath.close();

        capPath = new Path();
        capPath.addArc(ovalBounds,(float)(-90 - a),(float)(2 *a));



        // The cap height runs on the axis from the plane up to the top of the circle.
        heightPath = new Path();
        heightPath.moveTo(bounds.left + radius,leftPoint.y);
        heightPath.lineTo(bounds.left + radius,bounds.top);




        // The segment radius runs from the axis to the inset right chord end.
        segmentPath = new Path();
        segmentPath.moveTo(bounds.left + radius,leftPoint.y);
        segmentPath.lineTo(rightPoint.x,leftPoint.y);
    }



    @Override
    public void setFocusVariableType(int type) {
        // type must be a valid RoundShapeProperty ordinal, otherwise the array access throws.
        // invalidate() repaints with the new focus.
        this.dimension = RoundShapeProperty.values()[type];
        invalidate();
    }
}
