/*
 * Tutorial overlay that paints itself dark and then clears see-through holes: a circle at a
 * pointer spot and a rectangle around a highlighted region, each with an optional label.
 * showPointer and highlightRegion only store geometry, build the label paths and invalidate;
 * onDraw renders everything from that stored state. A hardware layer makes the clearing erase the
 * overlay's own pixels, so the views behind show through. isTouchInside tests a touch against the
 * pointer's square and, in accent mode, also against the region.
 */
package nan.ApplicationBase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.PaintFactory;
import app.ThemeColors;

import nan.sydetra.R;

public class TutorialFrameLayout extends FrameLayout {

    // Clears pixels, punching see-through holes into the dimmed overlay
    private Paint clearPaint;
    private Paint borderPaint;
    private Paint textPaint;
    private Paint dimPaint;
    private RectF highlightRect;
    private String topLabel;
    private Path topPath;
    private Path connectorPath;

    private Paint labelPaint;
    private Paint labelLinePaint;

    /**
     * Radius of the pointer hole, scaled through PaintFactory.
     */
    private static final float circleRadius = PaintFactory.scaleInt(27);
    private Paint connectorPaint;
    /**
     * Bounding square of the pointer circle, used for hit testing. It stays null until showPointer
     * runs, so isTouchInside needs that call first.
     */
    private RectF hitRect;

    /**
     * -1 marks "no pointer"; onDraw draws the pointer only when both coordinates are at least 0.
     */
    private float touchX = -1;
    private float touchY = -1;

    private boolean showBelow = false;
    private String label;
    private Path labelPath;

    private static final float strokeWidth = 2f*ThemeColors.lineSpacing;
    private static final float padding = 1f*ThemeColors.lineSpacing;

    /**
     * ARGB with alpha D9 (217 of 255), so the overlay is about 85% opaque black.
     */
    private int backgroundColor = Color.parseColor("#D9000000");

    private boolean accent = false;

    public TutorialFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // ViewGroups skip onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
        // CLEAR then erases within this view's offscreen layer, so the holes reveal the content
        // behind the view instead of showing black.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.colorPrimary));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        dimPaint = new Paint();
        // A faint wash (alpha 0x33) laid over a non-accent region after its hole is cleared.
        dimPaint.setColor(Color.parseColor("#33000000"));
        dimPaint.setAntiAlias(true);
        dimPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.colorPrimary));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(16 * PaintFactory.density);

        labelPaint = new Paint();
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setColor(getResources().getColor(R.color.colorAccent));
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(20 * PaintFactory.density);

        labelLinePaint = new Paint();
        labelLinePaint.setColor(getResources().getColor(R.color.colorAccent));
        labelLinePaint.setAntiAlias(true);
        labelLinePaint.setStyle(Paint.Style.STROKE);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{8 * PaintFactory.density, 6 * PaintFactory.density}, 1);
        labelLinePaint.setStrokeWidth(strokeWidth);

        connectorPaint = new Paint();
        connectorPaint.setColor(getResources().getColor(R.color.colorPrimary));
        connectorPaint.setAntiAlias(true);
        connectorPaint.setStyle(Paint.Style.STROKE);
        DashPathEffect dashPathEffect2 = new DashPathEffect(new float[]{8 * PaintFactory.density, 6 * PaintFactory.density}, 1);
        // Dashes of 8dp on and 6dp off, in density-scaled pixels.
        connectorPaint.setPathEffect(dashPathEffect2);
        connectorPaint.setStrokeWidth(strokeWidth);
    }


    public boolean isTouchInside(MotionEvent event) {
        boolean inner = hitRect.contains( event.getX(), event.getY());
        if(!inner && accent) {
            inner = highlightRect.contains( event.getX(), event.getY());
        }
        return inner;
    }

    public void clearHighlight() {
        // Hides only the pointer; any highlighted region and its label keep drawing.
        touchX = -1;
        touchY = -1;
        invalidate();
    }

    public void showPointer(float x, float y, String label) {
        this.label = label;
        this.touchX = x;
        this.touchY = y;
        // Example: a touch at (100, 200) gives a square from (100-r, 200-r) to (100+r, 200+r),
        // where r is circleRadius.
        hitRect = new RectF(touchX-circleRadius,touchY-circleRadius,touchX+circleRadius,touchY+circleRadius);
        if(label != null) {
            final float labelFontWidth = labelPaint.measureText(label);
            labelPath = new Path();
            // The underline starts 5 scaled units right of the circle and ends 1.4 text widths
            // past its edge. Example: with text 100px wide it runs to hitRect.right+140.
            labelPath.moveTo(hitRect.right+PaintFactory.scaleInt(5),y);
            labelPath.lineTo(hitRect.right+labelFontWidth *1.4f, y);
        }
        this.invalidate();
    }

    public void highlight(float left, float top, int width, int height, String label, boolean drawBelow) {
        highlightRegion(left,top,width,height,label,drawBelow,false);
    }

    public void highlightRegion(float left, float top, int width, int height, String label, boolean drawBelow, boolean accent) {
        showBelow = drawBelow;
        this.accent = accent;
        topLabel = label;
        // Each call replaces the region; width and height extend it right and down from left and
        // top.
        highlightRect = new RectF(left, top, left + width, top + height);
        if(topLabel != null) {
            topPath = new Path();
            connectorPath = new Path();
            // A label goes below only in non-accent mode; accent regions always put it above. The
            // label line sits 30 scaled units past the edge, and the connector forms a V: from 5
            // units off the left corner to the centre at 30 units, then back to 5 units off the
            // right corner.
            if(showBelow && !this.accent) {
                topPath.moveTo(highlightRect.left, highlightRect.bottom+PaintFactory.scaleInt(30));
                topPath.lineTo(highlightRect.right, highlightRect.bottom+PaintFactory.scaleInt(30));
                connectorPath.moveTo(highlightRect.left,highlightRect.bottom+PaintFactory.scaleInt(5));
                connectorPath.lineTo(highlightRect.centerX(), highlightRect.bottom+PaintFactory.scaleInt(30));
                connectorPath.lineTo(highlightRect.right, highlightRect.bottom+PaintFactory.scaleInt(5));
            } else {
                topPath.moveTo(highlightRect.left, highlightRect.top-PaintFactory.scaleInt(30));
                topPath.lineTo(highlightRect.right, highlightRect.top-PaintFactory.scaleInt(30));
                connectorPath.moveTo(highlightRect.left,highlightRect.top-PaintFactory.scaleInt(5));
                connectorPath.lineTo(highlightRect.centerX(), highlightRect.top-PaintFactory.scaleInt(30));
                connectorPath.lineTo(highlightRect.right, highlightRect.top-PaintFactory.scaleInt(5));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Covers the whole view before any holes are cut.
        canvas.drawColor(backgroundColor);

        if(touchX >= 0 && touchY >= 0) {
            if(label != null) {
                // A vertical offset of -8 lifts the text above its underline.
                canvas.drawTextOnPath(label, labelPath, 0, -PaintFactory.scaleInt(8), labelPaint);
                canvas.drawPath(labelPath,labelLinePaint);
            }
            canvas.drawCircle(touchX, touchY, circleRadius, clearPaint);
        }

        if (highlightRect != null && !highlightRect.isEmpty()) {
            if(accent) {
                // The paints are shared between both modes, so their colours are reset on every
                // draw.
                borderPaint.setColor(getResources().getColor(R.color.colorAccent));
                textPaint.setColor(getResources().getColor(R.color.colorAccent));
                connectorPaint.setColor(getResources().getColor(R.color.colorAccent));
            } else {
                borderPaint.setColor(getResources().getColor(R.color.colorPrimary));
                textPaint.setColor(getResources().getColor(R.color.colorPrimary));
                connectorPaint.setColor(getResources().getColor(R.color.colorPrimary));
            }
            if(topLabel != null) {
                // An offset of +15 puts the text under the path when it is below, and -15 puts it
                // above.
                canvas.drawTextOnPath(topLabel, topPath, 0, showBelow && !accent ? PaintFactory.scaleInt(15) : -PaintFactory.scaleInt(15), textPaint);
                canvas.drawPath(connectorPath, connectorPaint);
            }
            // Cleared after the label, so any label drawn over the region is erased; the border
            // comes next so it stays visible.
            canvas.drawRect(highlightRect, clearPaint);
            // Border is drawn just outside the cleared area, then the rect is restored
            highlightRect.inset(-padding, -padding);
            canvas.drawRect(highlightRect, borderPaint);
            // inset changes the rect in place, so it must be undone, or the region would grow by
            // padding on every frame.
            highlightRect.inset(padding, padding);
            if(!accent) {
                // Tints the cleared hole slightly so a non-accent region reads as selected.
                canvas.drawRect(highlightRect, dimPaint);
            }
        }
    }




    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These overrides only delegate, leaving touch and click behaviour as in FrameLayout.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean performContextClick(float x, float y) {
        return super.performContextClick(x, y);
    }
}
