/*
 * Draws a regular octagon inside the largest centred square the view allows, marks its diagonal,
 * span, side, inradius and circumradius, and emphasises whichever measure the current focus names.
 * onSizeChanged builds every Path, the centre and both radii from the view size. onDraw hands the
 * canvas to drawSquare, which only reads that geometry. setFocusVariableType stores a focus and
 * invalidates, so the next draw reflects it. drawSquare therefore depends on onSizeChanged having
 * run at least once, and until a focus is set every measure is drawn in its plain style.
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
import app.triangle2.RegularPolygonProperty;
import app.triangle2.ExpressionProvider;

/**
 * Illustrates the variables that apply to a regular octagon.
 *
 */
public class SquareView extends BaseDiagramView
{
    protected Paint linePaint = PaintFactory.createLinePaint();
    protected Paint fillPaint = PaintFactory.createSolidFillPaint();
    protected Paint shadePaint = PaintFactory.createShadePaint();
    protected Paint highlightPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint highlightFillPaint = PaintFactory.createLargeLabelPaint();
    /**
     * Display density captured once in the constructor; it scales the margin and every size
     * computed in onSizeChanged.
     */
    protected final float density;

    private Path squarePath;
    private Path diagonalPath;
    private Path spanPath;
    private Path sidePath;
    private Path inradiusPath;
    private Path circumradiusPath;
    /**
     * Centre of bounds, recomputed on each size change; the circles and both radius paths start
     * here.
     */
    PointF center;
    float inradius;
    float circumradius;

    private int margin = 50;
    protected Rect bounds;
    protected RectF roundBounds;
    float markerSize;
    float sideLength;
    float labelOffset;
    /**
     * Measure to emphasise; it is null until setFocusVariableType is first called, and null
     * matches none of the branches in drawSquare.
     */
    private RegularPolygonProperty focus;
    int viewWidth;
    int viewHeight;

    public SquareView(final Context context, final ExpressionProvider expressionProvider)
    {
        super(context);
        density = context.getResources().getDisplayMetrics().density;

        // The compound assignment multiplies by the float density and truncates back to int, so 50
        // at density 2.625 becomes 131.
        margin *= density;
        bounds = new Rect();
        roundBounds = new RectF();
    }

    /**
     * Layers the drawing in a fixed order so later strokes sit on top of the fill: body, outline
     * highlight, diagonal, side, then exactly one of inradius, circumradius or span.
     */
    private void drawSquare(Canvas canvas)
    {
        // Draw the octagon shape.
        if (focus == RegularPolygonProperty.Area)
        {
            canvas.drawPath(squarePath, highlightFillPaint);
            canvas.drawPath(squarePath, highlightPaint);
        }
        else
        {
            canvas.drawPath(squarePath, fillPaint);
            canvas.drawPath(squarePath, linePaint);
        }

        // If Perimeter, highlight the outline
        if (focus == RegularPolygonProperty.Perimeter)
        {
            canvas.drawPath(squarePath, highlightPaint);
        }

        // Diagonal
        if (focus == RegularPolygonProperty.Diagonal)
        {
            canvas.drawPath(diagonalPath, highlightPaint);
        }
        else
        {
            canvas.drawPath(diagonalPath, linePaint);
        }
        canvas.drawTextOnPath("d", diagonalPath, PaintFactory.scaleInt(-20), PaintFactory.scaleInt(-5), labelPaint);

        // Side
        if (focus == RegularPolygonProperty.Side)
        {
            canvas.drawPath(sidePath, highlightPaint);
        }
        // The side label is drawn for every focus; only its highlight depends on focus.
        canvas.drawTextOnPath("a", sidePath, 0, PaintFactory.scaleInt(-5), labelPaint);

        // Inradius.
        if (focus == RegularPolygonProperty.Inradius)
        {
            canvas.drawPath(inradiusPath, highlightPaint);
            // The radius is pulled in by one scaled unit so the inscribed circle sits just inside
            // the flat sides it touches instead of on top of them.
            canvas.drawCircle(center.x, center.y, inradius - PaintFactory.scaleInt(1), highlightPaint);
            canvas.drawTextOnPath("r", inradiusPath, 0, PaintFactory.scaleInt(-5), labelPaint);
        }
        // Circumradius.
        else if (focus == RegularPolygonProperty.Circumradius)
        {
            canvas.drawPath(circumradiusPath, highlightPaint);
            // The radius is pushed out by one scaled unit so the circle passes just outside the
            // vertices it meets.
            canvas.drawCircle(center.x, center.y, circumradius + PaintFactory.scaleInt(1), highlightPaint);
            canvas.drawTextOnPath("R", circumradiusPath, 0, PaintFactory.scaleInt(-5), labelPaint);
        }
        // Span.
        else
        {
            // The span is hidden whenever a radius is focused; inradiusPath is the right half of
            // spanPath, so drawing both would overlap.
            if (focus == RegularPolygonProperty.Span)
            {
                canvas.drawPath(spanPath, highlightPaint);
            }
            else
            {
                canvas.drawPath(spanPath, linePaint);
            }

            canvas.drawTextOnPath("S", spanPath, PaintFactory.scaleInt(-30), PaintFactory.scaleInt(-5), labelPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawSquare(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        viewWidth = getWidth();
        viewHeight = getHeight();

        // The shorter dimension keeps the figure square, and the (viewWidth - side) / 2 terms
        // below split the slack on the longer axis evenly.
        int side = Math.min(viewWidth, viewHeight);

        int borderWidth = (int)(15f * density);

        markerSize = 20f * density;
        labelOffset = 30f * density;

        // Example: a 1080 by 1500 view at density 2 gives side 1080, border 30 and bounds (30,
        // 240, 1050, 1260), a 1020-pixel square centred vertically.
        bounds.set(borderWidth + (viewWidth - side) / 2,
                   borderWidth + (viewHeight - side) / 2,
                   side + (viewWidth - side) / 2 - borderWidth,
                   side + (viewHeight - side) / 2  - borderWidth);

        // A markerSize square centred on the bottom-left corner of bounds.
        roundBounds.set(bounds.left - markerSize / 2, bounds.bottom - markerSize / 2,
                        bounds.left + markerSize / 2, bounds.bottom + markerSize / 2);

        // Half the bounds width, computed in int so an odd width loses half a pixel; the octagon's
        // flat sides lie on the edges of bounds, so this is its inradius.
        inradius = bounds.width() / 2;

        // Regular octagon relations: a = 2r(√2 − 1) and R = a·√((2 + √2) / 2). With r = 510 from
        // the example above, a ≈ 422.5 and R ≈ 552.0, which equals r / cos 22.5°.
        sideLength = (float)(inradius *2f * (Math.sqrt(2) - 1f));
        circumradius = (float)(sideLength * Math.sqrt((Math.sqrt(2) + 2f) / 2f));

        // Integer halves, so the centre can sit half a pixel left of or above the true midpoint.
        center = new PointF((bounds.right - bounds.left) / 2 + bounds.left,
                            (bounds.bottom - bounds.top) / 2 + bounds.top);

        float rhalf = sideLength / 2;

        squarePath = new Path();

        // Eight vertices clockwise from the top-left. Each flat side lies on one edge of bounds
        // and is centred on the centre with length sideLength, which makes the path a regular
        // octagon.
        squarePath.moveTo(center.x - rhalf, bounds.top);
        squarePath.lineTo(center.x + rhalf, bounds.top);
        squarePath.lineTo(bounds.right, center.y - rhalf);
        squarePath.lineTo(bounds.right, center.y + rhalf);
        squarePath.lineTo(center.x + rhalf, bounds.bottom);
        squarePath.lineTo(center.x - rhalf, bounds.bottom);
        squarePath.lineTo(bounds.left, center.y + rhalf);
        squarePath.lineTo(bounds.left, center.y - rhalf);
        squarePath.close();

        diagonalPath = new Path();
        // Joins the top-left vertex to the opposite bottom-right one; its midpoint is the centre
        // and its length is 2R.
        diagonalPath.moveTo(center.x - rhalf, bounds.top);
        diagonalPath.lineTo(center.x + rhalf, bounds.bottom);

        spanPath = new Path();
        // Runs across opposite flat sides through the centre, length 2r.
        spanPath.moveTo(bounds.left, center.y);
        spanPath.lineTo(bounds.right, center.y);

        sidePath = new Path();
        // The bottom flat side carries the side label and its highlight.
        sidePath.moveTo(center.x - rhalf, bounds.bottom);
        sidePath.lineTo(center.x + rhalf, bounds.bottom);

        inradiusPath = new Path();
        inradiusPath.moveTo(center.x, center.y);
        inradiusPath.lineTo(bounds.right, center.y);

        circumradiusPath = new Path();
        circumradiusPath.moveTo(center.x, center.y);
        // Ends on the upper vertex of the right side, so its length is √(r² + (a/2)²) = R.
        circumradiusPath.lineTo(bounds.right, center.y - rhalf);
    }

    /**
     * The int indexes RegularPolygonProperty.values(); a value out of range throws before focus is
     * changed.
     */
    @Override
    public void setFocusVariableType(final int value)
    {
        RegularPolygonProperty newFocus;
        newFocus = RegularPolygonProperty.values()[value];

        focus = newFocus;
        // Requests a redraw so drawSquare runs with the new focus.
        invalidate();
    }
}
