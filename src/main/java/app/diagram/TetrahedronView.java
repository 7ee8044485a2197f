/*
 * Draws a tetrahedron in an oblique view with its height, face height, base median, inscribed and
 * circumscribed spheres and edge labels, and emphasises the measure named by the current focus.
 * onSizeChanged derives four screen vertices from the view size, builds the edge and measure
 * paths, and computes the sphere centres and radii. drawTetrahedron reads only that state on each
 * draw. setFocusVariableType stores a PropertyKind and invalidates. Each branch of drawTetrahedron
 * tests focus on its own, so the order of the drawing steps decides what ends up on top, and with
 * focus still null the plain drawing with all labels is produced.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.triangle2.ExpressionProvider;
import app.triangle2.PropertyKind;

/**
 * Illustrates the variables that apply to a tetrahedron.
 *
 */
public class TetrahedronView extends BaseDiagramView
{
    protected Paint linePaint = PaintFactory.createLinePaint();
    protected Paint fillPaint = PaintFactory.createSolidFillPaint();
    protected Paint shadePaint = PaintFactory.createShadePaint();
    protected Paint highlightPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint highlightFillPaint = PaintFactory.createLargeLabelPaint();
    protected Paint dimensionPaint = PaintFactory.createDimensionPaint();
    protected Paint accentPaint = PaintFactory.createAccentPaint();

    protected final float density;
    /**
     * A pixel step, 40 dp truncated to int, that shifts the back vertex and the apex away from
     * bounds to give the figure depth; it is recomputed on each size change.
     */
    int inset8;

    private PropertyKind focus;
    private int gridSize = 6;

    protected Rect bounds = new Rect();
    protected RectF roundBounds = new RectF();

    Path baseEdgePath;
    Path sideEdgePath;
    Path faceEdgePath;
    Path heightPath;
    Path inradiusPath;
    Path circumradiusPath;
    Path faceHeightPath;
    Path sideLengthPath;
    /**
     * Screen length from the apex to the base centroid, truncated to int; insphereRadius and
     * circumradius are derived from it.
     */
    float height;
    float insphereRadius;
    float circumradius;
    PointF insphereCenter;
    PointF circumcenter;

    public TetrahedronView(final Context context, final ExpressionProvider expressionProvider)
    {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Vertex names used below, all taken from bounds: A = (left − inset8/2, bottom − inset8/2), B
     * = (right, bottom), C = (right + inset8, bottom − 1.5·inset8) and apex D = (left +
     * 1.5·inset8, top − inset8).
     */
    private void drawTetrahedron(Canvas canvas)
    {
        // Filling the open paths closes them implicitly, shading triangles A-D-C and A-B-C.
        // Neither path contains edge D-B or back edge A-C, so those are drawn as separate lines.
        if (focus == PropertyKind.Area || focus == PropertyKind.Volume)
        {
            canvas.drawPath(sideEdgePath, highlightFillPaint);
            canvas.drawPath(sideEdgePath, highlightPaint);

            canvas.drawPath(baseEdgePath, highlightFillPaint);
            canvas.drawPath(baseEdgePath, highlightPaint);

            Rect scaled = bounds;
            canvas.drawLine(scaled.left + 1.5f * inset8, scaled.top - inset8, scaled.right, scaled.bottom, highlightPaint);

            // Back base edge A-C, in accentPaint for these two focuses and in dimensionPaint
            // otherwise.
            canvas.drawLine(scaled.left - inset8 / 2, scaled.bottom - inset8 / 2,
                            scaled.right + inset8, scaled.bottom - 1.5f * inset8, accentPaint);
        }
        else
        {
            canvas.drawPath(sideEdgePath, fillPaint);
            canvas.drawPath(sideEdgePath, linePaint);

            canvas.drawPath(baseEdgePath, fillPaint);
            canvas.drawPath(baseEdgePath, linePaint);

            Rect scaled = bounds;
            canvas.drawLine(scaled.left + 1.5f * inset8, scaled.top - inset8, scaled.right, scaled.bottom, linePaint);

            canvas.drawLine(scaled.left - inset8 / 2, scaled.bottom - inset8 / 2,
                            scaled.right + inset8, scaled.bottom - 1.5f * inset8, dimensionPaint);
        }

        // Shades the front face A-D-B, then redraws A-C on top of the new fill.
        if (focus == PropertyKind.FaceArea)
        {
            canvas.drawPath(faceEdgePath, highlightFillPaint);
            canvas.drawPath(faceEdgePath, highlightPaint);

            Rect scaled = bounds;
            canvas.drawLine(scaled.left - inset8 / 2, scaled.bottom - inset8 / 2,
                            scaled.right + inset8, scaled.bottom - 1.5f * inset8, dimensionPaint);
        }

        // Outlines faceEdgePath, which is the front face A-D-B.
        if (focus == PropertyKind.BasePerimeter)
        {
            canvas.drawPath(faceEdgePath, highlightPaint);
        }

        // heightPath is hidden for the two circumsphere focuses and drawn plain for every other
        // focus.
        if (focus == PropertyKind.Height)
        {
            canvas.drawPath(heightPath, accentPaint);
            canvas.drawTextOnPath("H", heightPath, 0, -10 * density, labelPaint);
        }
        else if (focus != PropertyKind.CircumsphereVolume && focus != PropertyKind.Circumradius)
        {
            canvas.drawPath(heightPath, dimensionPaint);
        }

        if (focus == PropertyKind.Inradius)
        {
            canvas.drawPath(inradiusPath, accentPaint);
            // The sphere is shown as a circle plus a flat 10 dp ellipse across its centre that
            // acts as the equator.
            canvas.drawCircle(insphereCenter.x, insphereCenter.y, insphereRadius, linePaint);

            canvas.drawTextOnPath("r", inradiusPath, 0, 15f * density, labelPaint);

            canvas.drawOval(new RectF(insphereCenter.x - insphereRadius, insphereCenter.y - 5f * density,
                                      insphereCenter.x + insphereRadius, insphereCenter.y + 5f * density), dimensionPaint);
        }

        // The insphere is filled first; its radius, the height and the front face are then redrawn
        // so they stay visible over the fill.
        if (focus == PropertyKind.InsphereVolume)
        {
            canvas.drawCircle(insphereCenter.x, insphereCenter.y, insphereRadius, highlightFillPaint);
            canvas.drawCircle(insphereCenter.x, insphereCenter.y, insphereRadius, highlightPaint);

            canvas.drawTextOnPath("r", inradiusPath, 0, 15f * density, labelPaint);

            canvas.drawOval(new RectF(insphereCenter.x - insphereRadius, insphereCenter.y - 5f * density,
                                      insphereCenter.x + insphereRadius, insphereCenter.y + 5f * density), accentPaint);

            canvas.drawPath(inradiusPath, dimensionPaint);
            canvas.drawPath(heightPath, dimensionPaint);
            canvas.drawPath(faceEdgePath, linePaint);
        }

        // The circumsphere is stroked and every edge, including D-B, is redrawn in linePaint
        // afterwards. Its equator ellipse is 30 dp tall.
        if (focus == PropertyKind.Circumradius)
        {
            canvas.drawCircle(circumcenter.x, circumcenter.y, circumradius, linePaint);
            canvas.drawOval(new RectF(circumcenter.x - circumradius, circumcenter.y - 15f * density,
                                      circumcenter.x + circumradius, circumcenter.y + 15f * density), dimensionPaint);

            canvas.drawPath(circumradiusPath, accentPaint);
            canvas.drawPath(faceEdgePath, linePaint);
            canvas.drawPath(baseEdgePath, linePaint);
            canvas.drawPath(sideEdgePath, linePaint);

            Rect scaled = bounds;
            canvas.drawLine(scaled.left + 1.5f * inset8, scaled.top - inset8, scaled.right, scaled.bottom, linePaint);

            canvas.drawTextOnPath("R", circumradiusPath, 0, 20f * density, labelPaint);
        }

        if (focus == PropertyKind.CircumsphereVolume)
        {
            // Same layout as Circumradius but filled, so the edge redraws after the fill are what
            // keep the edges visible.
            canvas.drawCircle(circumcenter.x, circumcenter.y, circumradius, highlightFillPaint);
            canvas.drawCircle(circumcenter.x, circumcenter.y, circumradius, highlightPaint);

            canvas.drawOval(new RectF(circumcenter.x - circumradius, circumcenter.y - 15f * density,
                                      circumcenter.x + circumradius, circumcenter.y + 15f * density), accentPaint);

            canvas.drawPath(circumradiusPath, dimensionPaint);
            canvas.drawPath(faceEdgePath, linePaint);
            canvas.drawPath(baseEdgePath, linePaint);
            canvas.drawPath(sideEdgePath, linePaint);

            Rect scaled = bounds;
            canvas.drawLine(scaled.left + 1.5f * inset8, scaled.top - inset8, scaled.right, scaled.bottom, linePaint);

            canvas.drawTextOnPath("R", circumradiusPath, 0, 20f * density, labelPaint);
        }

        // The H and h labels are left out for all four sphere focuses.
        if (focus != PropertyKind.Inradius      && focus != PropertyKind.InsphereVolume &&
            focus != PropertyKind.Circumradius  && focus != PropertyKind.CircumsphereVolume)
        {
            canvas.drawTextOnPath("H", heightPath, 0, -10 * density, labelPaint);

            canvas.drawTextOnPath("h", faceHeightPath,-20 * density, -2 * density, labelPaint);
        }

        if (focus == PropertyKind.FaceHeight)
        {
            canvas.drawPath(faceHeightPath, accentPaint);
        }
        else
        {
            canvas.drawPath(faceHeightPath, dimensionPaint);
        }

        // The base median from the midpoint of A-B to C is always drawn in the plain style.
        canvas.drawPath(sideLengthPath, dimensionPaint);

        // One path is reused as the baseline for three labels: A-B, then B-C, then D-C. The last
        // uses a negative offset, which puts its label on the other side of that edge.
        Path perimPath = new Path();

        Rect scaled = bounds;
        perimPath.moveTo(scaled.left - inset8 / 2, scaled.bottom - inset8 / 2);
        perimPath.lineTo(scaled.right, scaled.bottom);

        // Highlights edge A-B, the same edge that carries the first a label.
        if (focus == PropertyKind.SideLength)
        {
            canvas.drawLine(scaled.left - inset8 / 2, scaled.bottom - inset8 / 2,
                            scaled.right, scaled.bottom, highlightPaint);
        }

        // The edge labels are left out only for the two sphere-volume focuses.
        if (focus != PropertyKind.CircumsphereVolume && focus != PropertyKind.InsphereVolume)
        {
            canvas.drawTextOnPath("a", perimPath, 0, 13f * density, labelPaint);

            perimPath = new Path();
            perimPath.moveTo(scaled.right, scaled.bottom);
            perimPath.lineTo(scaled.right + inset8, scaled.bottom - inset8 * 1.5f);
            canvas.drawTextOnPath("a", perimPath, 0, 13f * density, labelPaint);

            perimPath = new Path();
            perimPath.moveTo(scaled.left + inset8 * 1.5f, scaled.top - inset8);
            perimPath.lineTo(scaled.right + inset8, scaled.bottom - inset8 * 1.5f);
            canvas.drawTextOnPath("a", perimPath, 0, -10f * density, labelPaint);
        }

        perimPath.reset();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawTetrahedron(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        int requestedWidth = getWidth();
        int requestedHeight = getHeight();

        int side = Math.min(requestedWidth, requestedHeight);

        int borderWidth = (int)(10f * density);
        inset8 = (int)(40f * density);
        int ellipsePadding = (int)(15f * density);

        // bounds is the centred square shrunk by borderWidth, with inset8 more taken off the top
        // and right to leave room for D above and C to the right. Example: a 1200 by 1000 view at
        // density 2 gives border 20, inset8 80 and bounds (120, 100, 1000, 980). That makes A =
        // (80, 940), B = (1000, 980), C = (1080, 860) and D = (240, 20).
        bounds.set(borderWidth + (requestedWidth - side) / 2,
                   borderWidth + (requestedHeight - side) / 2 + inset8,
                   side + (requestedWidth - side) / 2 - borderWidth - inset8,
                   side + (requestedHeight - side) / 2 - borderWidth);

        // A square of twice ellipsePadding centred on B.
        roundBounds.set(bounds.right - ellipsePadding, bounds.bottom - ellipsePadding,
                        bounds.right + ellipsePadding, bounds.bottom + ellipsePadding);

        baseEdgePath = new Path();
        baseEdgePath.moveTo(bounds.left - inset8 / 2, bounds.bottom - inset8 / 2);
        baseEdgePath.lineTo(bounds.right, bounds.bottom);
        baseEdgePath.lineTo(bounds.right + inset8, bounds.bottom - 1.5f * inset8);

        sideEdgePath = new Path();
        sideEdgePath.moveTo(bounds.left - inset8 / 2, bounds.bottom - inset8 / 2);
        sideEdgePath.lineTo(bounds.left + 1.5f * inset8, bounds.top - inset8);
        sideEdgePath.lineTo(bounds.right + inset8, bounds.bottom - 1.5f * inset8);

        faceEdgePath = new Path();
        faceEdgePath.moveTo(bounds.left - inset8 / 2, bounds.bottom - inset8 / 2);
        faceEdgePath.lineTo(bounds.left + 1.5f * inset8, bounds.top - inset8);
        faceEdgePath.lineTo(bounds.right, bounds.bottom);
        faceEdgePath.close();

        // The integer midpoint of A-B; (540, 960) in the example.
        Point faceBase1 = new Point(
            (bounds.right - (bounds.left - inset8 / 2)) / 2 + bounds.left - inset8 / 2,
            bounds.bottom - inset8 / 4);

        // One third of the way from faceBase1 to C, which is the centroid of base triangle A-B-C.
        // In the example this is (720, 926), with y truncated from 926.67.
        Point faceBase2 = new Point(
            faceBase1.x + (bounds.right + inset8 - faceBase1.x) / 3,
            (int)(faceBase1.y - (faceBase1.y - (bounds.bottom - 1.5f * inset8)) / 3f));

        // The height runs from apex D down to the base centroid.
        heightPath = new Path();
        heightPath.moveTo(bounds.left + 1.5f * inset8, bounds.top - inset8);
        heightPath.lineTo(faceBase2.x, faceBase2.y);

        // The value from GeometryUtil.distance for D and the centroid, truncated to int before
        // being stored as a float.
        height = (int) GeometryUtil.distance(new PointF(bounds.left + 1.5f * inset8, bounds.top - inset8),
                                       new PointF (faceBase2.x, faceBase2.y));
        // Horizontal run from D to the centroid, not an edge length; 480 in the example.
        float sideLength = (faceBase2.x - (bounds.left + 1.5f * inset8));

        // Regular tetrahedron ratio: the inradius is H/4 of the screen height. The centre's x sits
        // a quarter of the run back from the centroid toward D (600 in the example), and its y is
        // raised from the centroid by the radius.
        insphereRadius = height / 4;
        insphereCenter = new PointF(faceBase2.x - sideLength / 4, faceBase2.y - insphereRadius);

        inradiusPath = new Path();
        inradiusPath.moveTo(insphereCenter.x, insphereCenter.y);
        inradiusPath.lineTo(insphereCenter.x + insphereRadius, insphereCenter.y);

        // Regular tetrahedron ratio: the circumradius is 3H/4.
        circumradius = height / 4f * 3f;
        // Placed 2 dp left of D's x at the insphere centre's height, so both sphere equators are
        // drawn at the same level.
        circumcenter = new PointF(bounds.left + 1.5f * inset8 - 2f * density, faceBase2.y - insphereRadius);

        circumradiusPath = new Path();
        circumradiusPath.moveTo(circumcenter.x, circumcenter.y);
        // Ends at vertex C.
        circumradiusPath.lineTo(bounds.right + inset8, bounds.bottom - 1.5f * inset8);

        // Face height of the front face, from the midpoint of A-B up to D.
        faceHeightPath = new Path();
        faceHeightPath.moveTo(faceBase1.x, faceBase1.y);
        faceHeightPath.lineTo(bounds.left + 1.5f * inset8, bounds.top - inset8);

        // Base median from the midpoint of A-B to C.
        sideLengthPath = new Path();
        sideLengthPath.moveTo(faceBase1.x, faceBase1.y);
        sideLengthPath.lineTo(bounds.right + inset8, bounds.bottom - 1.5f * inset8);
    }

    @Override
    public void setFocusVariableType(final int value)
    {
        PropertyKind newFocus;
        // The int follows PropertyKind's declaration order; an out-of-range value throws
        // ArrayIndexOutOfBoundsException and leaves focus unchanged.
        newFocus = PropertyKind.values()[value];

        focus = newFocus;
        // Schedules onDraw so the new focus is drawn.
        invalidate();
    }
}
