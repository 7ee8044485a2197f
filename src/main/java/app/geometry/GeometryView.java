package app.geometry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.PaintFactory;
import app.diagram.BaseDiagramView;
import app.view.ListenerRegistry;
import app.drawing.render.ShapePainter;
import app.draw.shape.SegmentShape;

/**
 * Base view for geometry diagrams.
 * Subclasses draw in {@link #drawContent(Canvas, ShapePainter)} and may register shapes
 * with {@link #addShape(SegmentShape)}.
 */
public abstract class GeometryView extends BaseDiagramView {

    /**
     * Paints are created once per view instance, so subclasses that change one affect only their
     * own view, and each is ready before any draw call.
     */
    protected Paint bodyPaint = PaintFactory.createBodyPaint();

    protected Paint accentPaint = PaintFactory.createLargeMutedPaint();

    protected Paint dashPaint = PaintFactory.createMediumBorderPaint();

    protected Paint highlightPaint = PaintFactory.createOutlineStrokePaint();

    protected Paint outlinePaint = PaintFactory.createCenteredBodyPaint();

    protected Paint textPaint5 = PaintFactory.createLargeLabelPaint();

    /** Renderer for drawing shapes */
    private ShapePainter shapeRenderer = new ShapePainter();

    /** Registered shapes */
    private ListenerRegistry shapeList = new ListenerRegistry();

    protected Rect boundsRect = new Rect();

    protected RectF boundsRectF = new RectF();

    protected Path clipPath;

    protected int focusIndex;

    public GeometryView(Context context) {
        super(context);
    }

    /**
     * The base view draws first and this view's content goes on top. The renderer gets the canvas
     * before drawContent so that subclasses can draw through it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        shapeRenderer.setCanvas(canvas);
        drawContent(canvas, shapeRenderer);
    }

    /**
     * Shapes are cleared before computeGeometry runs, so each size change rebuilds the registry
     * from scratch and old shapes do not pile up across resizes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        clearShapes();
        computeGeometry();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Every touch is consumed, so touches never reach views behind this one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Adds a shape to the registered shapes.
     */
    protected void addShape(SegmentShape shape) {
        shapeList.addListener(shape);
    }

    /**
     * Clears all registered shapes.
     */
    protected void clearShapes() {
        shapeList.clearListeners();
    }

    /**
     * Checks if the given variable index is focused/highlighted.
     *
     * @param index the variable index to check
     * @return true if the index matches the focused variable
     */
    protected boolean isFocused(int index) {
        return index == focusIndex;
    }

    /**
     * Draws the view content. Called during onDraw after the renderer has been given the canvas.
     *
     * @param canvas   the canvas to draw on
     * @param renderer the shape renderer configured with the canvas
     */
    protected abstract void drawContent(Canvas canvas, ShapePainter renderer);

    /**
     * The focus index and the renderer's shape type are both set before invalidate, so the redraw
     * sees them, and only then is the base class notified.
     */
    @Override
    public void setFocusVariableType(int id) {
        focusIndex = id;
        shapeRenderer.setShapeType(id);
        invalidate();
        super.setFocusVariableType(id);
    }

    /**
     * Called when the view size changes, after the registered shapes are cleared.
     */
    protected abstract void computeGeometry();
}
