/*
 * Renders a CirclePlotData as an Android view. Each onDraw puts the axes through the middle of the
 * view and works out pixels per unit from the data. It then draws the circle outline, the two
 * optional lines and the dots for the centre and the point. One Paint and one Path are reused for
 * every step, so each step sets its own style, colour and stroke width first. A maths point (x, y)
 * maps to the pixel (centre + x·scale, centre − y·scale), which turns the y-axis upward.
 */
package app.plot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import app.PaintFactory;
import app.ThemeColors;

/**
 * Draws the axes and the circle of a CirclePlotData, with the point and the tangent lines when
 * they are set; the scale makes the circle and the point fit with one spare unit each side.
 */
public class CirclePlotView extends View {

    /**
     * The data object is kept, not copied. Changes made to it after construction appear on the
     * next draw.
     */
    private final CirclePlotData data;
    private final Paint paint;
    private final Path path;

    public CirclePlotView(Context context, CirclePlotData data) {
        super(context);

        this.data = data;
        paint = new Paint();
        paint.setAntiAlias(true);
        path = new Path();

        setBackgroundColor(ThemeColors.selectionColor());
    }

    /**
     * Pixels per unit: the largest distance from the origin among the circle's extreme points and
     * the point, plus one unit, must fit in half the shorter side.
     */
    private float computeScale(int width, int height, int padding) {
        // Example: centre (3, −1) and radius 2 give max(5, 3) = 5, and a point (0, 6) raises the
        // extent to 6. A 400×600 view has padding 8, so the scale is (200 − 8)/7 ≈ 27.4 px per
        // unit.
        double extent = Math.max(Math.abs(data.getCenterX()) + data.getRadius(), Math.abs(data.getCenterY()) + data.getRadius());
        if (!Double.isNaN(data.getPointX()) && !Double.isNaN(data.getPointY())) {
            extent = Math.max(extent, Math.max(Math.abs(data.getPointX()), Math.abs(data.getPointY())));
        }
        // The +1 keeps the divisor at least 1, so a zero radius at the origin with no point still
        // gives a finite scale.
        return (float) ((Math.min(width, height) / 2.0 - padding) / (extent + 1));
    }

    private void drawAxes(Canvas canvas, int width, int height, int padding, float centerX, float centerY) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);

        path.reset();
        path.moveTo(centerX, padding);
        path.lineTo(centerX, height - padding);
        // Arrowheads are two short strokes meeting at the axis end, half a padding to each side.
        // This one is at the top of the y-axis, and the next group is at the right end of the
        // x-axis.
        path.moveTo(centerX - padding / 2F, 2 * padding);
        path.lineTo(centerX, padding);
        path.lineTo(centerX + padding / 2F, 2 * padding);
        path.moveTo(padding, centerY);
        path.lineTo(width - padding, centerY);
        path.moveTo(width - 2 * padding, centerY - padding / 2F);
        path.lineTo(width - padding, centerY);
        path.lineTo(width - 2 * padding, centerY + padding / 2F);
        canvas.drawPath(path, paint);
    }

    /**
     * A non-finite slope marks a vertical line, drawn at x = intercept, as in GraphDrawer.
     */
    private void drawLine(Canvas canvas, int width, int height, float centerX, float centerY, float scale, double slope, double intercept) {
        if (Double.isNaN(intercept)) {
            return;
        }
        if (Double.isNaN(slope) || Double.isInfinite(slope)) {
            float x = centerX + (float) (intercept * scale);
            canvas.drawLine(x, 0, x, height, paint);
        } else {
            // leftX and rightX are the maths x values at the view's left and right edges, so the
            // segment spans the full width. The y ends are not clamped, and the Canvas clips
            // whatever falls outside the view.
            double leftX = -centerX / scale;
            double rightX = (width - centerX) / scale;
            canvas.drawLine(0, centerY - (float) ((slope * leftX + intercept) * scale),
                    width, centerY - (float) ((slope * rightX + intercept) * scale), paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // The padding is 2% of the shorter side, rounded. It also sets the size of the arrowheads
        // and the margin used by the scale.
        int padding = Math.round(0.02F * Math.min(width, height));
        float centerX = width / 2.0F;
        float centerY = height / 2.0F;

        // The axes are painted first so that the circle, lines and dots cover them.
        drawAxes(canvas, width, height, padding, centerX, centerY);

        float scale = computeScale(width, height, padding);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ThemeColors.orangeAccentColor());
        paint.setStrokeWidth(4);
        // Because of the y flip, a positive centre y moves the circle up on screen.
        canvas.drawCircle(centerX + (float) (data.getCenterX() * scale), centerY - (float) (data.getCenterY() * scale),
                (float) (data.getRadius() * scale), paint);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        drawLine(canvas, width, height, centerX, centerY, scale, data.getFirstSlope(), data.getFirstIntercept());
        drawLine(canvas, width, height, centerX, centerY, scale, data.getSecondSlope(), data.getSecondIntercept());

        // The dots are filled, with a radius of 3·PaintFactory.density. The centre dot is always
        // drawn, and the point dot only when both of its coordinates are set.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ThemeColors.orangeAccentColor());
        float dot = 3 * PaintFactory.density;
        canvas.drawCircle(centerX + (float) (data.getCenterX() * scale), centerY - (float) (data.getCenterY() * scale), dot, paint);
        if (!Double.isNaN(data.getPointX()) && !Double.isNaN(data.getPointY())) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(centerX + (float) (data.getPointX() * scale), centerY - (float) (data.getPointY() * scale), dot, paint);
        }
    }
}
