/*
 * Draws a regular pentagon with its side a and a diagonal d, and emphasises whichever Quantity was
 * last passed to setFocusVariableType, adding the circumradius R or inradius r circle on request.
 * onSizeChanged computes every vertex and builds all paths once per size change. onDraw hands them
 * to drawPentagon, which reads paths that stay null until onSizeChanged has run.
 * setFocusVariableType only stores the enum and invalidates.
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
import app.triangle2.Quantity;

public class PentagonView extends BaseDiagramView {
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    protected Paint shadowPaint = PaintFactory.createShadowPaint();
    protected Paint fillPaint = PaintFactory.createLargeMutedPaint();
    protected Paint outlinePaint = PaintFactory.createMediumBorderPaint();
    protected Paint accentPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint textPaint6 = PaintFactory.createCenteredBodyPaint();
    protected Paint highlightPaint = PaintFactory.createLargeLabelPaint();
    /**
     * Going clockwise on screen from the top, the vertices are topVertex, diagonalRight,
     * vertexRight, vertexLeft and vertexBottomLeft, which is also the order the outline path
     * follows.
     */
    PointF center;
    PointF topVertex;
    PointF vertexRight;
    PointF vertexLeft;
    PointF vertexBottomLeft;
    PointF diagonalRight;
    float circumradius;
    float inradius;
    /**
     * Holds half a side, not a whole one: it is the x distance from the top vertex to each bottom
     * vertex.
     */
    float sideLength;
    float diagonal;
    float heightOffset;

    int width;
    int height;
    private Quantity shapeType;

    Path pentagonPath;
    Path circumradiusPath;
    Path inradiusPath;
    Path diagonalPath;
    Path sidePath;
    protected Rect bounds = new Rect();
    protected RectF rectBounds = new RectF();

    public PentagonView(Context context, ExpressionProvider expressionProvider) {
        super(context);
    }

    /**
     * The body is painted first so the circles, strokes and labels land on top of it. Area skips
     * fillPaint and paints accentPaint then highlightPaint; every other value, including null,
     * fills first and outlines with accentPaint only for Perimeter.
     */
    private void drawPentagon(Canvas canvasRef) {

        if (shapeType == Quantity.Area) {
            canvasRef.drawPath(pentagonPath, accentPaint);
            canvasRef.drawPath(pentagonPath, highlightPaint);
        } else {
            canvasRef.drawPath(pentagonPath, fillPaint);
            if (shapeType == Quantity.Perimeter) {
                canvasRef.drawPath(pentagonPath, accentPaint);
            } else {
                canvasRef.drawPath(pentagonPath, shadowPaint);
            }
        }

        if (shapeType == Quantity.Circumradius) {
            canvasRef.drawCircle(center.x, center.y, circumradius, shadowPaint);
            canvasRef.drawPath(circumradiusPath, accentPaint);
            canvasRef.drawTextOnPath("R", circumradiusPath, 0, -5 * density,  textPaint6);
        } else if (shapeType == Quantity.Inradius) {
            canvasRef.drawCircle(center.x, center.y, inradius, shadowPaint);
            canvasRef.drawPath(inradiusPath, accentPaint);
            canvasRef.drawTextOnPath("r", inradiusPath, 0, -5 * density,  textPaint6);
        } else if (shapeType == Quantity.Side) {
            canvasRef.drawPath(sidePath, accentPaint);
        }

        if (shapeType == Quantity.Diagonal) {
            canvasRef.drawPath(diagonalPath, accentPaint);
        } else {
            canvasRef.drawPath(diagonalPath, shadowPaint);
        }

        canvasRef.drawTextOnPath("a", sidePath, 0, -5 * density,  textPaint6);
        canvasRef.drawTextOnPath("d", diagonalPath, 0, -5 * density,  textPaint6);
    }

    @Override
    protected void onDraw(Canvas canvasRef) {
        super.onDraw(canvasRef);
        drawPentagon(canvasRef);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = getWidth();
        this.height = getHeight();
        int diameter = Math.min(width, height);
        int offset = inset;

        bounds.set(offset + (width - diameter) / 2, offset + (height - diameter) / 2, diameter + (width - diameter) / 2 - offset, diameter + (height - diameter) / 2 - offset);

        // regular pentagon geometry derived from the circumradius
        circumradius = (bounds.right - bounds.left) / 2;
        topVertex = new PointF(bounds.left + circumradius, bounds.top);
        center = new PointF(bounds.left + circumradius, bounds.top + circumradius);

        // With circumradius 100 the first value is 100 * sqrt(10 - 2√5) / 2 ≈ 117.6, the full
        // side; multiplying by the golden ratio gives the diagonal ≈ 190.2.
        diagonal = (float) (circumradius * Math.sqrt((5 - Math.sqrt(5)) * 2) / 2);
        diagonal = (float) (diagonal * ((Math.sqrt(5) + 1) / 2));

        inradius = (float) (circumradius * ((Math.sqrt(5) + 1) / 4));
        // (√5 + 1) / 4 is cos 36°, so r ≈ 80.9. R + r is the height from the top vertex to the
        // bottom side, and sqrt(25 - 10√5) / 5 is tan 18°, so 180.9 × 0.3249 ≈ 58.8, half of the
        // 117.6 side.
        sideLength = (float) ((circumradius + inradius) * Math.sqrt(25 - (10 * Math.sqrt(5))) / 5);

        vertexRight = new PointF(topVertex.x + sideLength, center.y + inradius);
        vertexLeft = new PointF(topVertex.x - sideLength, center.y + inradius);

        // sqrt(5 - 2√5) is tan 36°, so the upper side vertices sit 95.1 × 0.7265 ≈ 69.1 below the
        // top, 95.1 to either side of it.
        heightOffset = (float) ((diagonal / 2) * Math.sqrt(5 - (2 * Math.sqrt(5))));

        diagonalRight = new PointF(topVertex.x + diagonal / 2, topVertex.y + heightOffset);
        vertexBottomLeft = new PointF(topVertex.x - diagonal / 2, topVertex.y + heightOffset);

        pentagonPath = new Path();
        pentagonPath.moveTo(topVertex.x, topVertex.y);
        pentagonPath.lineTo(diagonalRight.x, diagonalRight.y);
        pentagonPath.lineTo(vertexRight.x, vertexRight.y);
        pentagonPath.lineTo(vertexLeft.x, vertexLeft.y);
        pentagonPath.lineTo(vertexBottomLeft.x, vertexBottomLeft.y);
        pentagonPath.close();

        sidePath = new Path();
        sidePath.moveTo(topVertex.x, topVertex.y);
        sidePath.lineTo(diagonalRight.x, diagonalRight.y);

        diagonalPath = new Path();
        diagonalPath.moveTo(vertexBottomLeft.x, vertexBottomLeft.y);
        diagonalPath.lineTo(diagonalRight.x, diagonalRight.y);

        circumradiusPath = new Path();
        circumradiusPath.moveTo(center.x, center.y);
        circumradiusPath.lineTo(vertexRight.x, vertexRight.y);

        inradiusPath = new Path();
        inradiusPath.moveTo(center.x, center.y);
        inradiusPath.lineTo(center.x, center.y + inradius);

        return;
    }

    @Override
    public void setFocusVariableType(int variableTypeNumber) {
        // The int indexes Quantity.values(), so the enum declaration order is part of the
        // contract; a negative or too large number throws ArrayIndexOutOfBoundsException.
        shapeType = Quantity.values()[variableTypeNumber];
        invalidate();
    }
}
