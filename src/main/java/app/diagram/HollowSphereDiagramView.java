/*
 * Draws a sphere cut by two horizontal planes, then shades the band between them or highlights one
 * measure, depending on the MeasureKind set through setFocusVariableType. onSizeChanged computes
 * all geometry once per size change: the circle box, the equator ellipse, the two chord ellipses,
 * and the paths for the band, its side arcs, the two chord radii and the height. drawDiagram only
 * paints those cached objects, so it reads fields that only onSizeChanged creates.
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
import app.triangle2.MeasureKind;

public class HollowSphereDiagramView extends BaseDiagramView {

    protected Paint linePaint = PaintFactory.createThinBorderPaint();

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

    private MeasureKind dimension;

    int radius;
    float halfChord;
    float apexOffset;
    RectF arcBounds;
    Path outerPath;
    Path capPath;
    private Path heightPath;
    PointF leftPoint;
    PointF rightPoint;
    private Path radiusSmallPath;
    private Path radiusLargePath;
    private Path innerCapPath;
    RectF innerBounds;
    private float innerPad;
    float innerHalfChord;
    float arcHalfHeight;
    float innerApexOffset;

    public HollowSphereDiagramView(Context context, ExpressionProvider provider) {
        super(context);
    }

    private void drawDiagram(Canvas canvas) {

        // The sphere body is a fill, then a thin outline, then a 3px dot at the centre.
        canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, circlePaint);
        canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius, linePaint);

        canvas.drawCircle(bounds.left + radius, bounds.top + radius, 3f, labelPaint);

        // onSizeChanged reshaped ovalBounds into a 40dp-tall strip through the centre, so this
        // dashed oval reads as the equator.
        canvas.drawOval(ovalBounds, outerArcPaint);

        // This temporary line runs from the centre to the right edge. It is drawn only when the
        // radius is focused, with the R label 19dp below it.
        Path p = new Path();
        p.moveTo(bounds.left + radius, bounds.top + radius);
        p.lineTo(bounds.right, bounds.top + radius);

        if (dimension == MeasureKind.Radius) {
            canvas.drawPath(p, highlightPaint);


            canvas.drawTextOnPath("R", p, 0,19 * density, labelPaint);
        }

        // Dashed ellipses mark the two cutting planes: arcBounds is the lower chord and
        // innerBounds the upper one.
        canvas.drawOval(arcBounds, outerArcPaint);
        canvas.drawOval(innerBounds, outerArcPaint);

        // Area and Volume shade the band and both chord ellipses. AreaOfZone differs only in
        // filling the upper ellipse with the muted circle paint. capPath and innerCapPath are the
        // left and right curved sides of the band.
        if (dimension == MeasureKind.Area || dimension == MeasureKind.Volume) {

            canvas.drawPath(outerPath, areaPaint);

            canvas.drawOval(arcBounds, areaPaint);
            canvas.drawOval(arcBounds, highlightPaint);

            canvas.drawOval(innerBounds, areaPaint);
            canvas.drawOval(innerBounds, highlightPaint);

            canvas.drawPath(capPath, radiusPaint);
            canvas.drawPath(innerCapPath, radiusPaint);

        } else if (dimension == MeasureKind.AreaOfZone) {

            canvas.drawPath(outerPath, areaPaint);

            canvas.drawOval(arcBounds, areaPaint);
            canvas.drawOval(arcBounds, highlightPaint);

            canvas.drawOval(innerBounds, circlePaint);
            canvas.drawOval(innerBounds, highlightPaint);

            canvas.drawPath(capPath, radiusPaint);
            canvas.drawPath(innerCapPath, radiusPaint);

        } else if (dimension == MeasureKind.RadiusLarge) {


            canvas.drawPath(radiusLargePath, highlightPaint);

            canvas.drawTextOnPath("r₁", radiusLargePath, 0,19 * density, labelPaint);
        } else if (dimension == MeasureKind.RadiusSmall) {


            canvas.drawPath(radiusSmallPath, highlightPaint);

            canvas.drawTextOnPath("r₂", radiusSmallPath, 0,-5 * density, labelPaint);
        } else if (dimension == MeasureKind.Height) {
            canvas.drawPath(heightPath, highlightPaint);

            canvas.drawTextOnPath("h", heightPath, 0,-5 * density, labelPaint);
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

        // The box is a centred square of side min(width, height), shrunk on each side by the inset
        // from the base view. radius is half its width, using integer division.
        bounds.set((width - paddedSize) / 2 + inset, (height - paddedSize) / 2 + inset,
                (width - paddedSize) / 2 + paddedSize - inset, (height - paddedSize) / 2 + paddedSize - inset);
        ovalBounds.set(bounds);

        radius =  (bounds.right - bounds.left) / 2;

        // The equator ellipse spans the full sphere width, is 40dp tall, and is centred vertically
        // on the sphere centre.
        ovalBounds.set(bounds.left,bounds.top + radius - 20f * density, bounds.right,bounds.top + radius + 20f * density);


        // The lower plane sits radius/3 above the centre (integer division), and halfChord follows
        // from Pythagoras. Example: radius 300 gives apexOffset 100 and halfChord ≈ 282.8.
        apexOffset =  radius / 3;
        halfChord = (float) Math.sqrt((radius * radius) - (apexOffset * apexOffset));
        arcHalfHeight = PaintFactory.scaleInt(8);



        // The chord ellipse is pulled in by scaleInt(2) at each end so it sits inside the outline,
        // and it is 2·arcHalfHeight tall.
        arcBounds = new RectF(     bounds.left + radius - halfChord + PaintFactory.scaleInt(2),bounds.top + radius - apexOffset - arcHalfHeight,
                bounds.right - radius + halfChord - PaintFactory.scaleInt(2),bounds.top + radius - apexOffset + arcHalfHeight);

        leftPoint = new PointF(     bounds.left + radius - halfChord + PaintFactory.scaleInt(2),bounds.top + radius - apexOffset);
        rightPoint = new PointF(     bounds.right - radius + halfChord - PaintFactory.scaleInt(2),bounds.top + radius - apexOffset);


        // The upper plane is two thirds of the radius above the centre. For radius 300, 300/3*2 =
        // 200 and innerHalfChord ≈ 223.6, so this chord is higher and shorter.
        innerApexOffset =  radius / 3 * 2;
        innerHalfChord = (float) Math.sqrt((radius * radius) - (innerApexOffset * innerApexOffset));
        innerPad = PaintFactory.scaleInt(8);

        innerBounds = new RectF(     bounds.left + radius - innerHalfChord + PaintFactory.scaleInt(2),bounds.top + radius - innerApexOffset - innerPad,
                bounds.right - radius + innerHalfChord - PaintFactory.scaleInt(2),bounds.top + radius - innerApexOffset + innerPad);

        // These are the half-angles at the centre between the vertical and each chord end, about
        // 70.5° and 48.2° for radius 300. Android measures arc angles clockwise from 3 o'clock, so
        // -90 points straight up and -90 - angle or -90 + angle lands on the left or right chord
        // end.
        final double outerAngle = Math.toDegrees(Math.atan(halfChord / apexOffset));
        final double innerAngle = Math.toDegrees(Math.atan(innerHalfChord / innerApexOffset));

        // The band outline starts on the axis at the lower chord and goes left to the chord end.
        // It climbs the left side of the circle through a sweep of outerAngle - innerAngle to the
        // upper chord's left end, then crosses the upper chord (arcTo joins with a line). It
        // descends the right side to the lower chord's right end and returns to the axis.
        outerPath = new Path();
        outerPath.moveTo(bounds.left + radius,bounds.top + radius - apexOffset);
        outerPath.lineTo(bounds.left + radius - halfChord,bounds.top + radius - apexOffset);
        outerPath.arcTo(new RectF(bounds), (float) (-90 - outerAngle), (float) (outerAngle - innerAngle));
        outerPath.lineTo(bounds.left + radius + innerHalfChord,bounds.top + radius - innerApexOffset);
        outerPath.arcTo(new RectF(bounds), (float) (-90 + innerAngle), (float) (outerAngle - innerAngle));
        outerPath.lineTo(bounds.left + radius,bounds.top + radius - apexOffset);

        // The same two side arcs are built as separate open paths, so they can be stroked without
        // the chords.
        capPath = new Path();
        capPath.addArc(new RectF(bounds), (float) (-90 - outerAngle), (float) (outerAngle - innerAngle));

        innerCapPath = new Path();
        innerCapPath.addArc(new RectF(bounds), (float) (-90 + innerAngle), (float) (outerAngle - innerAngle));

        // r₁ runs along the lower chord from the axis to its right end and r₂ along the upper
        // chord; heightPath joins the two chords on the axis.
        radiusLargePath = new Path();
        radiusLargePath.moveTo(bounds.left + radius,bounds.top + radius - apexOffset);
        radiusLargePath.lineTo(bounds.left + radius + halfChord,bounds.top + radius - apexOffset);

        radiusSmallPath = new Path();
        radiusSmallPath.moveTo(bounds.left + radius,bounds.top + radius - innerApexOffset);
        radiusSmallPath.lineTo(bounds.left + radius + innerHalfChord,bounds.top + radius - innerApexOffset);

        heightPath = new Path();
        heightPath.moveTo(bounds.left + radius,bounds.top + radius - apexOffset);
        heightPath.lineTo(bounds.left + radius,bounds.top + radius - innerApexOffset);


    }



    @Override
    public void setFocusVariableType(int type) {
        // type must be a valid MeasureKind ordinal, otherwise the array access throws.
        // invalidate() repaints with the new focus.
        this.dimension = MeasureKind.values()[type];
        invalidate();
    }
}
