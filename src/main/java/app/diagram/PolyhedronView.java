/*
 * Draws a cube diagram on an Android canvas and emphasizes one measured quantity at a time, chosen
 * by a SolidProperty2 value. onSizeChanged computes shared geometry: the front face square, the
 * depth offset, the edge, face-diagonal, space-diagonal and radius paths, the sphere center and
 * both radii. drawShape reads those fields to layer fills, outlines, labels and spheres, choosing
 * the paint for each part by the focused property. setFocusVariableType stores the property,
 * reruns onSizeChanged because the margin depends on it, then invalidates, so geometry is always
 * rebuilt before the next onDraw.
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
import app.triangle2.SolidProperty2;

/**
 * A view that renders the cube in oblique projection: a front square plus a copy shifted right and
 * up by depthOffset pixels, joined by edges.
 */
public class PolyhedronView extends BaseDiagramView {
    protected Paint               edgePaint        = PaintFactory.createThinBorderPaint();
    protected Paint               hiddenPaint      = PaintFactory.createLargeMutedPaint();
    protected Paint               guidePaint       = PaintFactory.createMediumBorderPaint();
    protected Paint               dimensionPaint   = PaintFactory.createOutlineStrokePaint();
    protected Paint               textPaint8       = PaintFactory.createCenteredBodyPaint();
    protected Paint               fillPaint        = PaintFactory.createLargeLabelPaint();
    protected Paint               highlightPaint   = PaintFactory.createDashedBorderPaint();
    protected Paint               accentPaint      = PaintFactory.createAccentPaint();
    /**
     * Pixels per density-independent unit, used to scale the depth, margins, label offsets and
     * ellipse heights.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int faceCount = 6;
    /**
     * Front face of the cube in pixels, first as a layout box and then replaced by a baseSide
     * square sharing its bottom-left corner.
     */
    protected       Rect     bounds         = new Rect();
    protected       RectF    cornerBounds   = new RectF();
    protected RectF ovalBounds   = new RectF();
    private   SolidProperty2   variableType;
    Path topFace;
    Path faceDiagonal;

    Path leftEdges;
    Path bottomEdges;
    Path spaceDiagonal;
    Path rightFace;
    /**
     * Midpoint of the projected cube, used as the center of the circumscribed and inscribed sphere
     * circles.
     */
    PointF center;
    PointF apex;
    float circumradius;
    Path circumradiusPath;
    float inradius;
    float baseDiagonal;
    /**
     * Horizontal and vertical shift from the front face to the back face; set twice in
     * onSizeChanged, and the second value is what the paths use.
     */
    int depthOffset;
    /**
     * Cube edge in pixels, derived from the projected diagonal divided by √3.
     */
    int baseSide;

    Path inradiusPath;



    public PolyhedronView(Context context, ExpressionProvider mExpressionParser) {
        super(context);
    }


    /**
     * Paints in back-to-front order, so later calls cover earlier ones; the variableType tests
     * pick which parts get fill, accent, highlight or hidden paint, and which are left out.
     */
    private void drawShape(Canvas canvas) {

        // The filled circumsphere goes first so the cube wireframe drawn afterwards stays visible
        // on top of it.
        if (variableType == SolidProperty2.CircumsphereVolume){
            canvas.drawPath(circumradiusPath, highlightPaint);
            canvas.drawCircle(center.x, center.y, circumradius, fillPaint);
            canvas.drawCircle(center.x, center.y, circumradius, dimensionPaint);
            canvas.drawTextOnPath("R", circumradiusPath, 0, -5 * density, textPaint8);

            // The ellipse spans the sphere's width and is 40 dp tall, drawn as a flattened equator
            // for a 3D look.
            ovalBounds.set(center.x - circumradius, center.y - 20 * density, center.x + circumradius, center.y + 20 * density);
            canvas.drawOval(ovalBounds, accentPaint);
            canvas.drawPath(circumradiusPath, accentPaint);
        }

        // Surface and volume fill every visible face; all other properties fall through to the
        // wireframe branch.
        if (variableType == SolidProperty2.Area || variableType == SolidProperty2.Volume){
            canvas.drawRect(bounds, fillPaint);
            canvas.drawRect(bounds, dimensionPaint);
            canvas.drawPath(topFace, fillPaint);
            canvas.drawPath(topFace, dimensionPaint);
            canvas.drawPath(rightFace, fillPaint);
            canvas.drawPath(rightFace, dimensionPaint);
            canvas.drawPath(leftEdges, accentPaint);
            canvas.drawPath(bottomEdges, accentPaint);
        }else{
            canvas.drawPath(topFace, edgePaint);
            // Hidden-edge paint is skipped for the circumsphere so it does not cover the filled
            // sphere drawn before it.
            if (variableType != SolidProperty2.CircumsphereVolume) {
                canvas.drawPath(topFace, hiddenPaint);
                canvas.drawPath(rightFace, hiddenPaint);
            }
            canvas.drawPath(rightFace, edgePaint);
            // FaceArea fills and outlines the front square; PerimeterBase later traces its border
            // again with dimensionPaint.
            if (variableType == SolidProperty2.FaceArea){
                canvas.drawRect(bounds, fillPaint);
                canvas.drawRect(bounds, dimensionPaint);
            }else {
                if (variableType != SolidProperty2.CircumsphereVolume) {
                    canvas.drawRect(bounds, hiddenPaint);
                }
                canvas.drawRect(bounds, edgePaint);
            }
            if (variableType == SolidProperty2.PerimeterBase){
                canvas.drawRect(bounds, dimensionPaint);
            }
            canvas.drawPath(leftEdges, highlightPaint);
            canvas.drawPath(bottomEdges, highlightPaint);
        }

        // A diagonal gets accentPaint when it is the focus, highlightPaint otherwise, and is
        // omitted for both radius-sphere views.
        if (variableType == SolidProperty2.SpaceDiagonal){
            canvas.drawPath(spaceDiagonal, accentPaint);
        }else if (variableType != SolidProperty2.Circumradius && variableType != SolidProperty2.CircumsphereVolume && variableType != SolidProperty2.InsphereVolume) {
            canvas.drawPath(spaceDiagonal, highlightPaint);
        }
        if (variableType != SolidProperty2.Circumradius && variableType != SolidProperty2.CircumsphereVolume && variableType != SolidProperty2.InsphereVolume) {
            canvas.drawTextOnPath("d", spaceDiagonal, 0, -5 * density, textPaint8);
        }
        if (variableType == SolidProperty2.FaceDiagonal ){
            canvas.drawPath(faceDiagonal, accentPaint);
        }else if (variableType != SolidProperty2.Circumradius && variableType != SolidProperty2.CircumsphereVolume && variableType != SolidProperty2.InsphereVolume) {
            canvas.drawPath(faceDiagonal, highlightPaint);
        }
        if (variableType != SolidProperty2.Circumradius && variableType != SolidProperty2.CircumsphereVolume && variableType != SolidProperty2.InsphereVolume) {
            canvas.drawTextOnPath("d₁", faceDiagonal, 0, -5 * density, textPaint8);
        }

        // Baseline for the front bottom edge label; it is built for every property but only
        // stroked as a dimension line when SideLength is focused.
        Path extensionPath = new Path();
        extensionPath.moveTo(bounds.left, bounds.bottom);
        extensionPath.lineTo(bounds.right, bounds.bottom);
        if (variableType == SolidProperty2.SideLength) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, dimensionPaint);
            // Tick marks at each end of the edge are 5 raw pixels long, not scaled by density.
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, dimensionPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, dimensionPaint);
        }

        // Labels three edges "a": front bottom, bottom receding edge and back right vertical; the
        // positive 13 dp offset puts the last two on the outer side of their paths.
        if (variableType != SolidProperty2.CircumsphereVolume && variableType != SolidProperty2.InsphereVolume) {
            canvas.drawTextOnPath("a", extensionPath, 0, -5 * density, textPaint8);

            Path extensionPath2 = new Path();
            extensionPath2.moveTo(bounds.right, bounds.bottom);
            extensionPath2.lineTo(bounds.right + depthOffset, bounds.bottom - depthOffset);

            canvas.drawTextOnPath("a", extensionPath2, 0, 13 * density, textPaint8);

            Path extensionPath3 = new Path();
            extensionPath3.moveTo(bounds.right + depthOffset, bounds.bottom - depthOffset);
            extensionPath3.lineTo(bounds.right + depthOffset, bounds.top - depthOffset);

            canvas.drawTextOnPath("a", extensionPath3, 0, 13 * density, textPaint8);

            extensionPath3.reset();

        }


        // Circumradius shows the radius line in accent paint, an unfilled sphere outline and a
        // highlighted equator ellipse.
        if (variableType == SolidProperty2.Circumradius){
            canvas.drawPath(circumradiusPath, accentPaint);
            canvas.drawCircle(center.x, center.y, circumradius, edgePaint);
            canvas.drawTextOnPath("R", circumradiusPath, 0, -5 * density, textPaint8);

            ovalBounds.set(center.x - circumradius, center.y - 20 * density, center.x + circumradius, center.y + 20 * density);
            canvas.drawOval(ovalBounds, highlightPaint);
        }

        if (variableType == SolidProperty2.Inradius){
            canvas.drawPath(inradiusPath, accentPaint);
            canvas.drawCircle(center.x, center.y, inradius, edgePaint);
            canvas.drawTextOnPath("r", inradiusPath, 0, -5 * density, textPaint8);

            ovalBounds.set(center.x - inradius, center.y - 20 * density, center.x + inradius, center.y + 20 * density);
            canvas.drawOval(ovalBounds, highlightPaint);
        }

        // Insphere volume fills the inner sphere, then strokes the front square again with
        // edgePaint so that edge stays visible over the fill.
        if (variableType == SolidProperty2.InsphereVolume){
            canvas.drawCircle(center.x, center.y, inradius, fillPaint);
            canvas.drawCircle(center.x, center.y, inradius, dimensionPaint);
            canvas.drawTextOnPath("r", inradiusPath, 0, -5 * density, textPaint8);

            ovalBounds.set(center.x - inradius, center.y - 20 * density, center.x + inradius, center.y + 20 * density);
            canvas.drawOval(ovalBounds, accentPaint);
            canvas.drawPath(inradiusPath, highlightPaint);
            canvas.drawRect(bounds, edgePaint);
        }



    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base class draws first, so the cube paints over whatever it renders.
        super.onDraw(canvas);
        drawShape(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentWidth = getWidth();
        // The height is reduced by a scaled 10 units before choosing the square size, leaving room
        // at the bottom.
        int contentHeight = getHeight()-PaintFactory.scaleInt(10);

        // The shape box is the largest square that fits the content area, centered in it.
        int size = Math.min(contentWidth, contentHeight);
        int shapeMargin = this.inset;

        // Sphere views use a fixed 30 dp margin instead of the base inset; this is why
        // setFocusVariableType must recompute sizes.
        if (variableType == SolidProperty2.Circumradius || variableType == SolidProperty2.CircumsphereVolume){
            shapeMargin = (int)(30f * density);
        }


        int depth = (int)(40f * density); // 3D depth effect
        depthOffset=depth;
        int cornerRadius = (int) (15 * density);

        // The first box leaves room for depth on the right and top; it only serves to locate the
        // apex and is replaced below.
        this.bounds.set((contentWidth-size)/2 + shapeMargin,
                (contentHeight-size)/2 + shapeMargin + depth,
                (contentWidth-size)/2 + size - shapeMargin - depth,
                (contentHeight-size)/2 + size - shapeMargin);
         apex = new PointF();
        apex.x = bounds.right + depthOffset;
        apex.y = bounds.top - depthOffset;

        // Screen distance from the front bottom-left corner to the back top-right apex. With a 300
        // by 300 square, zero margin and density 1: bounds (0,40,260,300), apex (300,0), giving a
        // diagonal of about 424.26.
        baseDiagonal = (float) Math.sqrt((apex.x - bounds.left) * (apex.x - bounds.left) + (apex.y - bounds.bottom) * (apex.y - bounds.bottom));
        // A cube's space diagonal is side·√3, so side = diagonal/√3; in the example 424.26·0.577
        // gives 244 after truncation.
        baseSide=(int) ((double) baseDiagonal * Math.sqrt(3) / 3) ;
        // The example front face becomes (0,56,244,300), keeping the bottom-left corner fixed.
        bounds.set(bounds.left, bounds.bottom - baseSide, bounds.left + baseSide, bounds.bottom);
        // The depth now reaches back up to the apex height: 56 − 0 = 56 in the example.
        depthOffset=(int)(bounds.top-apex.y);

        cornerBounds.set(bounds.right - cornerRadius, bounds.bottom - cornerRadius,
                bounds.right + cornerRadius, bounds.bottom + cornerRadius);

        // Top face with perspective
        topFace = new Path();
        topFace.moveTo(bounds.left, bounds.top);
        topFace.lineTo(bounds.left + depthOffset, bounds.top - depthOffset);
        topFace.lineTo(bounds.right + depthOffset, bounds.top - depthOffset);
        topFace.lineTo(bounds.right, bounds.top);
        topFace.close();

        // Right face with perspective
        rightFace = new Path();
        rightFace.moveTo(bounds.right, bounds.top);
        rightFace.lineTo(bounds.right + depthOffset, bounds.top - depthOffset);
        rightFace.lineTo(bounds.right + depthOffset, bounds.bottom - depthOffset);
        rightFace.lineTo(bounds.right, bounds.bottom);
        rightFace.close();

        // Left edges with perspective
        leftEdges = new Path();
        leftEdges.moveTo(bounds.left + depthOffset, bounds.top - depthOffset);
        leftEdges.lineTo(bounds.left + depthOffset, bounds.bottom - depthOffset);
        leftEdges.lineTo(bounds.right + depthOffset, bounds.bottom - depthOffset);

        // Bottom edges with perspective
        bottomEdges = new Path();
        bottomEdges.moveTo(bounds.left + depthOffset, bounds.bottom - depthOffset);
        bottomEdges.lineTo(bounds.left, bounds.bottom);
        // Add path for space diagonal
        spaceDiagonal = new Path();
        spaceDiagonal.moveTo(bounds.left, bounds.top);
        spaceDiagonal.lineTo(bounds.right + depthOffset, bounds.bottom - depthOffset);
        faceDiagonal = new Path();
        faceDiagonal.moveTo(bounds.left, bounds.top);
        faceDiagonal.lineTo(bounds.right, bounds.bottom);
        // The circumsphere radius is half the projected diagonal, about 212.13 in the example.
        circumradius=baseDiagonal/2;

        center = new PointF();
        // Uses integer Rect fields and int depthOffset, so the halves truncate: (244+56−0)/2 =
        // 150, and center.y = 56 + (300−56−56)/2 = 150.
        center.x = bounds.left + ((bounds.right + depthOffset - bounds.left)/2);
        center.y = bounds.top + ((bounds.bottom - bounds.top - depthOffset)/2);

        // baseSide/2 is integer division before the cast, so an odd side rounds down; the example
        // gives 122.
        inradius= (float) (baseSide/2);

        // Both radius paths run horizontally right from the center, giving the text-on-path labels
        // a baseline.
        circumradiusPath = new Path();
        circumradiusPath.moveTo(center.x, center.y);
        circumradiusPath.lineTo(center.x + circumradius, center.y);

        inradiusPath = new Path();
        inradiusPath.moveTo(center.x, center.y);
        inradiusPath.lineTo(center.x + inradius, center.y);

    }

    @Override
    public void setFocusVariableType(int variableType) {
        // The int is used as an ordinal index into SolidProperty2.values(), so it must lie in
        // range or the array access throws.
        this.variableType = SolidProperty2.values()[variableType];

        // Geometry is rebuilt before invalidate so the redraw uses the margin that matches the new
        // property.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

}
