/*
 * Draws a kite cut from a regular pentagon: the apex, its two neighbouring vertices and the
 * midpoint of the opposite bottom edge. The figure shows a horizontal and a vertical diagonal, two
 * side labels and arcs for its three distinct corner angles, highlighting the property last
 * chosen. onSizeChanged fixes the geometry from the view size, builds the paths and derives the
 * two angles that are not fixed. drawShape, called from onDraw, only reads those cached values, so
 * onSizeChanged must run first. setFocusVariableType selects the property by enum index and
 * triggers a redraw.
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
import app.triangle2.ParallelogramProperty;

public class PentagonDiagramView extends BaseDiagramView {

    /**
     * Stays null until setFocusVariableType is called; with null, nothing is highlighted.
     */
    private ParallelogramProperty variable;
    private Path sideAPath;
    private Path sideBPath;
    private Path heightPath;
    private Path diagonal1Path;
    private Path diagonal2Path;
    private Path innerEdgePath;
    private Path trianglePath;

    protected Paint linePaint = PaintFactory.createThinBorderPaint();
    protected Paint sideLinePaint = PaintFactory.createLargeMutedPaint();
    protected Paint outlinePaint = PaintFactory.createMediumBorderPaint();
    protected Paint highlightPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint areaPaint = PaintFactory.createLargeLabelPaint();
    protected Paint anglePaint = PaintFactory.createThinBorderPaint();
    protected Paint angleHighlightPaint = PaintFactory.createOutlineStrokePaint();
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    protected Rect bounds;
    protected RectF arcBounds = new RectF();
    /**
     * Radius of the angle arcs, 20 scaled units; initialisers run in declaration order, so density
     * is already set when this one runs.
     */
    float pointRadius = 20*density;

    int viewWidth;
    int viewHeight;

    /**
     * Right neighbour of the apex.
     */
    PointF vertexA;
    /**
     * Midpoint of the pentagon's bottom edge.
     */
    PointF vertexB;
    PointF vertexC;
    PointF vertexD;
    PointF vertexE;
    /**
     * The apex at the top middle of the square, not the figure's centre; vertexE holds the
     * square's centre.
     */
    PointF center;

    float radius;
    float baseLength;
    float apexOffset;
    float segmentLength;
    /**
     * Angles are in degrees, as drawArc expects.
     */
    float betaAngle;
    float gammaAngle;

    public PentagonDiagramView(Context context, ExpressionProvider expressionProvider){
        super(context);
        bounds = new Rect();
    }
    private void drawShape(Canvas canvas){
        // For Area the highlight stroke is drawn first and the fill is painted over it.
        if (variable == ParallelogramProperty.Area){
            canvas.drawPath(trianglePath, highlightPaint);
            canvas.drawPath(trianglePath, areaPaint);
        } else {
            canvas.drawPath(trianglePath, sideLinePaint);
            if (variable == ParallelogramProperty.Perimeter){
                canvas.drawPath(trianglePath, highlightPaint);
            } else {
                canvas.drawPath(trianglePath, linePaint);
            }
        }

        // The plain arcs are drawn every time, and the highlighted ones below repeat the same
        // geometry on top. drawArc sweeps clockwise from +x with y pointing down, so 36° to 144°
        // covers the 108° apex angle, which opens downward.
        arcBounds.set(center.x-pointRadius, center.y-pointRadius, center.x+pointRadius, center.y+pointRadius);
        canvas.drawArc(arcBounds, 90f-54f, 108f, true, anglePaint);
        arcBounds.set(vertexA.x-pointRadius, vertexA.y-pointRadius, vertexA.x+pointRadius, vertexA.y+pointRadius);
        // The sweep ends at 216°, the direction from vertexA back up to the apex, and it starts γ
        // earlier, along A→B. For radius 100 that start is about 130.4°.
        canvas.drawArc(arcBounds, (90f-54f) + 180f - gammaAngle, gammaAngle, true, anglePaint);
        arcBounds.set(vertexB.x-pointRadius, vertexB.y-pointRadius, vertexB.x+pointRadius, vertexB.y+pointRadius);
        // Centred on 270° (straight up), so the β wedge at the bottom vertex opens evenly toward
        // both side vertices.
        canvas.drawArc(arcBounds, 180f + (180f-betaAngle)/2f, betaAngle, true, anglePaint);

        // The two sides lie on the outline, so they are stroked again only when highlighted.
        if (variable == ParallelogramProperty.SideB){
            canvas.drawPath(sideBPath, highlightPaint);
        }
        if (variable == ParallelogramProperty.SideA){
            canvas.drawPath(sideAPath, highlightPaint);
        }

        if (variable == ParallelogramProperty.Diagonal1){
            canvas.drawPath(diagonal1Path, highlightPaint);
        } else {
            canvas.drawPath(diagonal1Path, linePaint);
        }

        if (variable == ParallelogramProperty.Diagonal2){
            canvas.drawPath(diagonal2Path, highlightPaint);
        } else {
            canvas.drawPath(diagonal2Path, linePaint);
        }

        canvas.drawTextOnPath("a", sideAPath, 0, -5*density, labelPaint);
        // The positive vertical offset puts "b" on the opposite side of its path from where "a"
        // sits on its path.
        canvas.drawTextOnPath("b", sideBPath, 0, 17*density, labelPaint);
        canvas.drawTextOnPath("d₁", diagonal1Path, PaintFactory.scaleInt(-15), -7*density, labelPaint);
        canvas.drawTextOnPath("d₂", diagonal2Path, PaintFactory.scaleInt(10), -7*density, labelPaint);

        // arcBounds is shared, so it is reset to each vertex before that vertex's arc is drawn.
        arcBounds.set(center.x-pointRadius, center.y-pointRadius, center.x+pointRadius, center.y+pointRadius);
        if (variable == ParallelogramProperty.Alpha){
            canvas.drawArc(arcBounds, 90f-54f, 108f, true, angleHighlightPaint);
        }
        canvas.drawText("α", center.x+10*density, center.y+pointRadius+10*density, textPaint);

        arcBounds.set(vertexA.x-pointRadius, vertexA.y-pointRadius, vertexA.x+pointRadius, vertexA.y+pointRadius);
        if (variable == ParallelogramProperty.Gamma){
            canvas.drawArc(arcBounds, (90f-54f) + 180f - gammaAngle, gammaAngle, true, angleHighlightPaint);
        }
        canvas.drawText("γ", vertexA.x-pointRadius - 8*density, vertexA.y - 7*density, textPaint);

        arcBounds.set(vertexB.x-pointRadius, vertexB.y-pointRadius, vertexB.x+pointRadius, vertexB.y+pointRadius);
        if (variable == ParallelogramProperty.Beta){
            canvas.drawArc(arcBounds, 180f + (180f-betaAngle)/2f, betaAngle, true, angleHighlightPaint);
        }
        canvas.drawText("β", vertexB.x+7*density, vertexB.y-pointRadius - 5*density, textPaint);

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
        int w2 = Math.min(viewWidth, viewHeight);
        // Largest centred square with no inset; the apex touches its top edge.
        bounds.set(0+(viewWidth-w2)/2, 0+(viewHeight - w2)/2, 0+(viewWidth-w2)/2+w2, 0+(viewHeight - w2)/2+w2);
        // Integer division; an odd width is floored.
        radius = (bounds.right-bounds.left)/2;
        center = new PointF(bounds.left+radius, bounds.top);

        vertexE = new PointF(bounds.left+radius, bounds.top+radius);

        // sqrt(2(5−√5))/2 is a pentagon's side per unit circumradius, and multiplying by the
        // golden ratio (√5+1)/2 gives its diagonal. For radius 100: side 117.6, diagonal 190.2.
        double alpha = Math.sqrt(2*(5-Math.sqrt(5)));
        baseLength = (float) ((float) (radius*alpha/2d)*(Math.sqrt(5)+1d)/2d);
        // Apothem R·cos 36°, since cos 36° = (√5+1)/4; about 80.9 for radius 100.
        segmentLength = (float) (radius*(Math.sqrt(5)+1d)/4f);
        // vertexB and vertexC are the same PointF object, so changing one moves the other.
        vertexC = vertexB = new PointF(center.x, vertexE.y+segmentLength);

        double alpha2 = Math.sqrt(5-2*Math.sqrt(5));
        // sqrt(5−2√5) = tan 36°, and each side falls 36° below horizontal from the apex; for a
        // half-diagonal of 95.1 the drop is about 69.1.
        apexOffset = (float) (baseLength/2d*alpha2);

        // vertexA is the apex's right neighbour and vertexD its left neighbour, both level at
        // apexOffset below the apex.
        vertexA = new PointF(center.x+baseLength/2f, center.y+apexOffset);
        vertexD = new PointF(center.x-baseLength/2f, center.y+apexOffset);

        trianglePath = new Path();

        trianglePath.moveTo(center.x, center.y);
        trianglePath.lineTo(vertexA.x, vertexA.y);
        trianglePath.lineTo(vertexB.x, vertexB.y);
        trianglePath.lineTo(vertexD.x, vertexD.y);
        trianglePath.close();

        sideAPath = new Path();
        sideAPath.moveTo(center.x, center.y);
        sideAPath.lineTo(vertexA.x, vertexA.y);
        sideBPath = new Path();
        sideBPath.moveTo(vertexC.x, vertexC.y);
        sideBPath.lineTo(vertexA.x, vertexA.y);

        diagonal1Path = new Path();
        diagonal1Path.moveTo(vertexD.x, vertexD.y);
        diagonal1Path.lineTo(vertexA.x, vertexA.y);

        diagonal2Path = new Path();
        diagonal2Path.moveTo(center.x, center.y);
        diagonal2Path.lineTo(vertexC.x, vertexC.y);

        innerEdgePath = new Path();
        innerEdgePath.moveTo(vertexE.x, vertexE.y);
        innerEdgePath.lineTo(vertexC.x, vertexC.y);

        heightPath = new Path();
        heightPath.moveTo(vertexE.x, vertexE.y);
        heightPath.lineTo(vertexE.x, vertexE.y + segmentLength);

        // Vertical distance from the apex to vertexB (radius plus apothem), 180.9 for radius 100.
        float x = radius + segmentLength;

        // Half the diagonal, 95.1 for radius 100.
        float y = baseLength/2f;

        // side length derived from half the base, then the law of cosines gives the opposite side
        float BC = (float) (y/((Math.sqrt(5)+1)/4d));

        // sqrt(10−2√5)/4 = sin 36° = cos 54°, where 54° is the angle at the apex between the
        // vertical axis and side a.
        double alpha3 = Math.sqrt(10-2*Math.sqrt(5))/4f;
        // For radius 100, x=180.9 and BC=117.6, which give |AB| ≈ 146.8.
        float BC2 = (float) Math.sqrt(x*x + BC*BC - x*2f*BC*(float) alpha3);

        // Law of sines in triangle apex–A–B, with sin 54° = (√5+1)/4: sin γ = x·sin 54° / |AB| ≈
        // 0.997.
        float cosy = (float) (x*((Math.sqrt(5)+1)/4d)) / BC2;
        // asin returns 0°–90°; here γ ≈ 85.6°.
        gammaAngle = (float) Math.toDegrees(Math.asin(cosy));
        // Triangle apex–A–B has angles 54°, γ and half of β, so β is doubled by symmetry:
        // (180−85.6−54)·2 ≈ 80.8°. Check: 108 + 2·85.6 + 80.8 = 360.
        betaAngle = (180f - gammaAngle - 54f)*2f;


    }

    @Override
    public void setFocusVariableType(int variableIndex) {
        // Throws ArrayIndexOutOfBoundsException for an index outside the enum; invalidate redraws
        // with the new highlight.
        variable = ParallelogramProperty.values()[variableIndex];
        invalidate();
    }
}
