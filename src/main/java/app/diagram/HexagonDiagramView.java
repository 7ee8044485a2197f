/*
 * Draws a regular twelve-vertex polygon inside a centred square and marks its long diagonal, span,
 * bottom side, inradius and circumradius, highlighting whichever property was last chosen.
 * onSizeChanged works out the measurements from the view size and builds all six paths. drawShape,
 * called from onDraw, only fills and strokes those cached paths, so onSizeChanged must have run
 * before the first draw. setFocusVariableType picks the highlighted property by enum index and
 * asks for a redraw.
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
import app.triangle2.PolygonProperty2;

public class HexagonDiagramView extends BaseDiagramView{

    /**
     * Stays null until setFocusVariableType is first called; with null, every branch below takes
     * its plain-paint path and nothing is highlighted.
     */
    private PolygonProperty2 selectedVariable;
    private Path outlinePath;
    private Path longDiagonalPath;
    private Path spanPath;
    private Path sidePath;
    private Path inradiusPath;
    private Path circumradiusPath;
    int viewWidth;
    int viewHeight;
    protected Paint linePaint = PaintFactory.createThinBorderPaint();
    protected Paint defaultPaint = PaintFactory.createLargeMutedPaint();
    protected Paint outlinePaint = PaintFactory.createMediumBorderPaint();
    protected Paint highlightPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint fillPaint = PaintFactory.createLargeLabelPaint();
    private int minSize2 = 50;
    /**
     * Field initialisers run after super(context), so getContext() already returns the view's
     * context here.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    protected Rect bounds;
    protected RectF pointBounds;
    float pointRadius;
    PointF center;
    float gap;
    float sideLength;
    /**
     * Distance from center to the middle of each edge, which is half the width of the inset
     * square.
     */
    float inradius;
    /**
     * Distance from center to each vertex.
     */
    float circumradius;

    public HexagonDiagramView(Context context, ExpressionProvider expressionProvider){
        super(context);
        minSize2 *= density;
        bounds = new Rect();
        pointBounds = new RectF();
    }

    private void drawShape(Canvas canvas){
        // For Area the outline is filled first and then stroked with the highlight on top, so the
        // edge stays visible over the fill.
        if (selectedVariable == PolygonProperty2.Area){
            canvas.drawPath(outlinePath, fillPaint);
            canvas.drawPath(outlinePath, highlightPaint);
        } else {
            canvas.drawPath(outlinePath, defaultPaint);
            canvas.drawPath(outlinePath, linePaint);
        }
        // For Perimeter, a highlight stroke is laid over the plain outline that was already drawn
        // above.
        if (selectedVariable == PolygonProperty2.Perimeter){
            canvas.drawPath(outlinePath, highlightPaint);
        }
        //d
        if (selectedVariable == PolygonProperty2.Diagonal){
            canvas.drawPath(longDiagonalPath, highlightPaint);
        } else {
            canvas.drawPath(longDiagonalPath, linePaint);
        }
        canvas.drawTextOnPath("d", longDiagonalPath, PaintFactory.scaleInt(-20), PaintFactory.scaleInt(-5), labelPaint);

        //a
        if (selectedVariable == PolygonProperty2.Side){
            canvas.drawPath(sidePath, highlightPaint);
        }
        canvas.drawTextOnPath("a", sidePath, 0, PaintFactory.scaleInt(-5), labelPaint);

        //r
        if (selectedVariable == PolygonProperty2.Inradius){
            canvas.drawPath(inradiusPath, highlightPaint);
            // The circle is pulled one scaled unit inside the inradius so it does not sit exactly
            // on the edges; the circumradius circle below is pushed one unit outward past the
            // vertices in the same way.
            canvas.drawCircle(center.x, center.y, inradius-PaintFactory.scaleInt(1), highlightPaint);
            canvas.drawTextOnPath("r", inradiusPath, 0, PaintFactory.scaleInt(-5), labelPaint);
        } else if (selectedVariable == PolygonProperty2.Circumradius){
            canvas.drawPath(circumradiusPath, highlightPaint);
            canvas.drawCircle(center.x, center.y, circumradius+PaintFactory.scaleInt(1), highlightPaint);
            canvas.drawTextOnPath("R", circumradiusPath, 0, PaintFactory.scaleInt(-5), labelPaint);
        } else {
            //S
            if (selectedVariable == PolygonProperty2.Span){
                canvas.drawPath(spanPath, highlightPaint);
            } else {
                canvas.drawPath(spanPath, linePaint);
            }
            canvas.drawTextOnPath("S", spanPath, PaintFactory.scaleInt(-30), PaintFactory.scaleInt(-5), labelPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawShape(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        viewHeight = getHeight();
        // Side of the largest square that fits in the view; the leftover space on the longer axis
        // is split evenly on both sides.
        int w2 = Math.min(viewWidth, viewHeight);
        int inset = (int) (15 * density);
        pointRadius = 20 * getContext().getResources().getDisplayMetrics().density;
        this.gap = 30 * density;

        // Square inset by `inset` on every side. Example: 400x300 px at density 1 gives w2=300 and
        // inset=15, so the bounds are left 65, top 15, right 335, bottom 285.
        bounds.set(inset+(viewWidth-w2)/2, inset+(viewHeight - w2)/2,0+(viewWidth-w2)/2+w2 - inset, 0+(viewHeight - w2)/2+w2 - inset);
        pointBounds.set(bounds.left-pointRadius/2f, bounds.bottom-pointRadius/2f, bounds.left+pointRadius/2f, bounds.bottom+pointRadius/2f);

        // Integer division, so an odd width is floored (width 271 gives 135). In the example,
        // width 270 gives inradius 135.
        inradius = bounds.width()/2;
        float h2 = 2 * inradius;
        // A regular twelve-sided polygon with inradius r has edge 2r·tan 15°, and tan 15° = 2 −
        // √3; for r = 135 this is about 72.3.
        sideLength = (float) (h2 * (2 - Math.sqrt(3)));
        // R = a / (2·sin 15°) = a·(√6 + √2)/2, which is about 139.8 for a = 72.3.
        circumradius = (float) (sideLength * (Math.sqrt(6)+Math.sqrt(2)) / 2d);
        center = new PointF(bounds.left+(bounds.right-bounds.left)/2, bounds.top+(bounds.bottom-bounds.top)/2);
        // Horizontal and vertical parts of an edge tilted 60° from horizontal; swapped, delta2 and
        // delta1 give the parts of an edge tilted 30°.
        float delta1 = sideLength/2f;
        float delta2 = (float) (sideLength * Math.sqrt(3)/2d);

        outlinePath = new Path();

        // Vertices run clockwise from the left end of the top edge. The top, right, bottom and
        // left edges lie on the bounds, so the figure touches all four sides of the square.
        outlinePath.moveTo(center.x-delta1, bounds.top);
        outlinePath.lineTo(center.x + delta1, bounds.top);
        outlinePath.lineTo(center.x + delta1 + delta2, bounds.top + delta1);
        outlinePath.lineTo(bounds.right, center.y - delta1);
        outlinePath.lineTo(bounds.right, center.y + delta1);
        outlinePath.lineTo(center.x + delta1 + delta2, bounds.bottom - delta1);
        outlinePath.lineTo(center.x + delta1, bounds.bottom);
        outlinePath.lineTo(center.x - delta1, bounds.bottom);
        outlinePath.lineTo(center.x - delta1 - delta2, bounds.bottom - delta1);
        outlinePath.lineTo(bounds.left, center.y + delta1);
        outlinePath.lineTo(bounds.left, center.y - delta1);
        outlinePath.lineTo(center.x - delta1 - delta2, bounds.top+delta1);
        outlinePath.close();

        longDiagonalPath = new Path();
        // Joins two opposite vertices that are symmetric about the center, so its length is 2R.
        longDiagonalPath.moveTo(center.x-delta1, bounds.top);
        longDiagonalPath.lineTo(center.x + delta1, bounds.bottom);

        spanPath = new Path();
        // Joins the midpoints of the left and right edges, so its length is 2r.
        spanPath.moveTo(bounds.left, center.y);
        spanPath.lineTo(bounds.right, center.y);

        sidePath = new Path();
        sidePath.moveTo(center.x-delta1, bounds.bottom);
        sidePath.lineTo(center.x + delta1, bounds.bottom);

        inradiusPath = new Path();
        inradiusPath.moveTo(center.x, center.y);
        // Ends at the midpoint of the right edge.
        inradiusPath.lineTo(bounds.right, center.y);

        circumradiusPath = new Path();
        circumradiusPath.moveTo(center.x, center.y);
        // Ends at the upper vertex of the right edge.
        circumradiusPath.lineTo(bounds.right, center.y-delta1);
    }

    @Override
    public void setFocusVariableType(int variableIndex) {
        // values()[index] throws ArrayIndexOutOfBoundsException for an index outside the enum;
        // invalidate schedules onDraw with the new highlight.
        selectedVariable = PolygonProperty2.values()[variableIndex];
        invalidate();
    }
}
