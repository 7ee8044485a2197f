package core.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import app.PaintFactory;
import app.diagram.ThemedDiagramView;
import app.geometry.theorem.Exercise;

/**
 * Exercise diagram of a prism with the right triangle a worked solution uses: a side of the
 * triangle on the base, the height over its far end and the diagonal that closes the triangle.
 * The prism is drawn in an oblique view like the square prism's: the base is the unit square's
 * outline flattened, the back shifted right and up by offset, the top the base moved up by the
 * height.
 */
public abstract class PrismTriangleView extends ThemedDiagramView {
    protected final float density;
    // Corners of the base in the unit square: x to the right, y to the back.
    private final PointF[] corners;
    /**
     * start and end index corners, so both must be below corners.length.
     */
    private final int start;
    private final int end;
    private final String diagonalLabel;
    private final String baseLabel;
    private PointF[] base;
    private PointF[] top;
    private Path visibleEdges;
    private Path hiddenEdges;
    private Path triangle;
    private Path basePath;
    private Path heightPath;
    private Path diagonalPath;

    /**
     * The triangle runs from corner start along the base to corner end, up the height and back
     * along the diagonal.
     */
    protected PrismTriangleView(Context context, Exercise exercise, PointF[] corners, int start, int end,
                                String diagonalLabel, String baseLabel) {
        super(context, exercise);
        density = getContext().getResources().getDisplayMetrics().density;
        this.corners = corners;
        this.start = start;
        this.end = end;
        this.diagonalLabel = diagonalLabel;
        this.baseLabel = baseLabel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paths are built in onSizeChanged, so before the first size there is nothing to draw.
        if (triangle == null)
            return;
        // The filled triangle goes first, so the edges and the highlighted sides drawn after it
        // stay on top.
        canvas.drawPath(triangle, fillPaint);
        canvas.drawPath(hiddenEdges, backgroundPaint);
        canvas.drawPath(visibleEdges, axisPaint);
        canvas.drawPath(basePath, highlightPaint);
        canvas.drawPath(diagonalPath, highlightPaint);
        canvas.drawPath(heightPath, borderPaint);
        // A negative offset puts each label 5 dp above its path. The text runs in the path's
        // direction, so the diagonal label reads from the base corner upward.
        canvas.drawTextOnPath(diagonalLabel, diagonalPath, 0, -5 * density, textPaint);
        canvas.drawTextOnPath(baseLabel, basePath, 0, -5 * density, textPaint);
        canvas.drawTextOnPath("H", heightPath, 0, -5 * density, textPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // A small margin at the bottom keeps the lower edges from being clipped.
        height = getHeight() - PaintFactory.scaleInt(5);
        width = getWidth();
        int dimension = Math.min(width, height);
        // offset is how far the back shifts right and up: 30 dp below density 2 and 35 dp from 2
        // up. For example, density 1.5 gives 45 px and density 2 gives 70 px.
        int offset = (int) ((density < 2 ? 30 : 35) * density);
        // The front face fills the centred square less the inset and the room the back needs.
        float left = (width - dimension) / 2 + inset + offset / 4;
        float right = (width - dimension) / 2 + dimension - inset - offset - offset / 4;
        float bottom = (height - dimension) / 2 + dimension - inset;
        // The height leaves the inset above and below plus room for the back's upward shift.
        float prismHeight = dimension - 2 * inset - offset;

        base = new PointF[corners.length];
        top = new PointF[corners.length];
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        for (int i = 0; i < corners.length; i++) {
            // x spans the front width, and y shifts the point right and up by offset. For example,
            // corner (1,1) lands at (right + offset, bottom - offset).
            base[i] = new PointF(left + corners[i].x * (right - left) + corners[i].y * offset, bottom - corners[i].y * offset);
            top[i] = new PointF(base[i].x, base[i].y - prismHeight);
            minX = Math.min(minX, base[i].x);
            maxX = Math.max(maxX, base[i].x);
        }

        visibleEdges = new Path();
        hiddenEdges = new Path();
        for (int i = 0; i < corners.length; i++) {
            int next = (i + 1) % corners.length;
            // Base edges along the back half are hidden behind the prism.
            Path edges = corners[i].y + corners[next].y > 1 ? hiddenEdges : visibleEdges;
            edges.moveTo(base[i].x, base[i].y);
            edges.lineTo(base[next].x, base[next].y);
            // Top edges are always drawn visible.
            visibleEdges.moveTo(top[i].x, top[i].y);
            visibleEdges.lineTo(top[next].x, top[next].y);
            // A vertical edge at the back, inside the outline, is hidden too.
            Path vertical = corners[i].y > 0.5f && base[i].x > minX && base[i].x < maxX ? hiddenEdges : visibleEdges;
            vertical.moveTo(base[i].x, base[i].y);
            vertical.lineTo(top[i].x, top[i].y);
        }

        basePath = new Path();
        basePath.moveTo(base[start].x, base[start].y);
        basePath.lineTo(base[end].x, base[end].y);
        heightPath = new Path();
        heightPath.moveTo(base[end].x, base[end].y);
        heightPath.lineTo(top[end].x, top[end].y);
        diagonalPath = new Path();
        diagonalPath.moveTo(base[start].x, base[start].y);
        diagonalPath.lineTo(top[end].x, top[end].y);
        triangle = new Path();
        triangle.moveTo(base[start].x, base[start].y);
        triangle.lineTo(base[end].x, base[end].y);
        triangle.lineTo(top[end].x, top[end].y);
        triangle.close();
    }

    /**
     * The corners of a regular polygon with the given number of sides, fitted into the unit square,
     * starting at the front and walking around.
     */
    protected static PointF[] regularPolygon(int sides) {
        // Corners lie on the circle inscribed in the unit square. For sides = 0 the result is an
        // empty array.
        PointF[] points = new PointF[sides];
        for (int i = 0; i < sides; i++) {
            // The π/sides shift centres an edge, not a corner, at the front. For sides = 6 corner
            // 0 is at -π/3, which gives (0.75, 0.067).
            double angle = -Math.PI / 2 + Math.PI / sides + 2 * Math.PI * i / sides;
            points[i] = new PointF((float) (0.5 + 0.5 * Math.cos(angle)), (float) (0.5 + 0.5 * Math.sin(angle)));
        }
        return points;
    }
}
