/*
 * Paints soft shadows onto a Canvas with gradient shaders built from three alpha levels of one
 * colour. drawArcShadow fills a radial-gradient wedge and drawRectShadow a vertical
 * linear-gradient band, each under a caller-supplied Matrix. Both methods change the RectF they
 * are given. The colour and stop arrays are static, so every instance rewrites the same arrays on
 * each draw.
 */
package ui.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowDrawer {
    /**
     * Draw a shadow around an arc starting at startAngle degrees and sweeping
     * sweepAngle degrees.
     *
     * @param mat an affine transformation matrix to apply to paths used to
     *            construct the shadow.
     */
    public void drawArcShadow(Canvas canvas, Matrix mat, RectF oval,
                              int shadowRadius, float startAngle, float sweepAngle) {
        // A negative sweep selects an inner shadow: no wedge clip, no inset, and colours strongest
        // at the oval's edge.
        boolean isInner = sweepAngle < 0;

        Path path = this.path;

        if (isInner) {
            radialColors[0] = 0;
            radialColors[1] = colorFaint;
            radialColors[2] = colorMid;
            radialColors[3] = colorStrong;
        } else {
            path.rewind();
            path.moveTo(oval.centerX(), oval.centerY());
            path.arcTo(oval, startAngle, sweepAngle);
            path.close();

            // Widens the caller's oval by shadowRadius on every side, so the gradient runs beyond
            // the arc.
            oval.inset(-shadowRadius, -shadowRadius);

            radialColors[0] = 0;
            radialColors[1] = colorStrong;
            radialColors[2] = colorMid;
            radialColors[3] = colorFaint;
        }

        float radius = (oval.width() / 2);

        // With no positive radius the stop below would be meaningless, so nothing is drawn.
        if (radius <= 0) {
            return;
        }

        // Example: an oval 80 wide with shadowRadius 10 is inset to 100 wide, so radius is 50,
        // radiusStop 0.8 and the middle stop 0.9. The strong colour starts at the original arc
        // edge and fades out at the new edge.
        float radiusStop = 1 - (shadowRadius / radius);

        radialStops[1] = radiusStop;
        radialStops[2] = radiusStop + (1 - radiusStop) / 2;

        RadialGradient gradient = new RadialGradient(oval.centerX(), oval.centerY(),
                radius, radialColors, radialStops, Shader.TileMode.CLAMP);
        arcPaint.setShader(gradient);

        canvas.save();
        canvas.concat(mat);

        // All done via scale
        canvas.scale(1.0f, oval.height() / oval.width());

        if (!isInner) {
            // Clipping out the wedge keeps the arc's own area free of shadow.
            canvas.clipPath(this.path, Region.Op.DIFFERENCE);
            canvas.drawPath(this.path, clearPaint);
        }

        canvas.drawArc(oval, startAngle, sweepAngle, true, arcPaint);
        canvas.restore();
    }

    /**
     * Draws a drop shadow below a rect with dimensions "rect" growing "radius" pixels outside the rect.
     */
    public void drawRectShadow(Canvas canvas, Matrix mat, RectF rect,
                               int radius) {
        // Extends the bottom by radius, then shifts up by radius, so the top rises radius pixels
        // and the bottom stays put. Example: top 10, bottom 50, radius 5 gives top 5, bottom 50.
        rect.bottom = rect.bottom + radius;
        rect.offset(0, -radius);

        // Fill with linear gradient
        linearColors[0] = colorFaint;
        linearColors[1] = colorMid;
        linearColors[2] = colorStrong;
        // Faint at the top, mid halfway down, strong at the bottom.
        Shader s = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, linearColors, linearStops, Shader.TileMode.CLAMP);
        rectPaint.setShader(s);

        canvas.save();
        canvas.concat(mat);
        canvas.drawRect(rect, rectPaint);
        canvas.restore();
    }

    public Paint getPaint() {
        return solidPaint;
    }

    public void setColor(int color) {
        // Alphas out of 255: about 27% for strong, 8% for mid, and fully transparent for faint.
        colorStrong = ColorUtils.setAlphaComponent(color, 68);
        colorMid = ColorUtils.setAlphaComponent(color, 20);
        colorFaint = ColorUtils.setAlphaComponent(color, 0);
        solidPaint.setColor(colorStrong);
    }

    private final static float[] linearStops = {0f, .5f, 1f};

    private final static int[] linearColors = new int[3];

    private final static float[] radialStops = {0f, 0f, .5f, 1f};

    private final static int[] radialColors = new int[4];

    private int colorMid;

    private int colorFaint;

    private Paint clearPaint;
    {
        clearPaint = new Paint();
    }

    private final Paint solidPaint = new Paint();

    private final Paint arcPaint;

    private final Paint rectPaint;

    /**
     * Caches for drawing shadows
     */
    private final Path path = new Path();

    private int colorStrong;

    public ShadowDrawer() {
        this(Color.BLACK);
    }

    public ShadowDrawer(int color) {
        // Initialiser blocks and field initialisers run before this body, so clearPaint and
        // solidPaint exist when setColor uses them.
        setColor(color);

        clearPaint.setColor(Color.TRANSPARENT);

        arcPaint = new Paint(Paint.DITHER_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);

        // Copies arcPaint's dither flag and fill style; each draw sets its own shader.
        rectPaint = new Paint(arcPaint);
    }
}
