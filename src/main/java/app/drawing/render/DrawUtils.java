package app.drawing.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import app.PaintFactory;

/**
 * Static helpers that the renderers share for points, labels offset from a point, and text laid
 * along a path.
 */
public final class DrawUtils {

    public static void drawPoint(PointF center, Canvas canvas, Paint pointPaint, float pointRadius) {
        canvas.drawCircle(center.x, center.y, pointRadius, pointPaint);
    }

    public static void drawLabel(String label, PointF center, Canvas canvas, int paddingX, int paddingY, Paint textPaint) {
        // A zero paddingY stands for the default offset, the scaled -12, so a caller cannot ask
        // for no vertical offset.
        if (paddingY == 0) paddingY = -PaintFactory.scaleInt(12);
        float y = (center.y + paddingY);
        // Clamps the baseline at the top edge so that a label near y=0 is not drawn off the
        // canvas.
        if (y < 0) y = 0;
        float x = center.x + paddingX;
        canvas.drawText(label, x, y, textPaint);
    }

    public static void drawLabelAbove(String label, PointF center, Canvas canvas, PointF previous, Paint textPaint) {
        int paddingY = PaintFactory.scaleInt(24);
        int paddingX = 0;
        // When the previous point is within the scaled 25 horizontally, the label moves left by
        // the scaled 15 and uses the scaled 8 vertically instead of 24, so the labels of stacked
        // points shift aside.
        if (Math.abs(center.x - previous.x) < PaintFactory.scaleInt(25)) {
            paddingX = PaintFactory.scaleInt(-15);
            paddingY = PaintFactory.scaleInt(8);
        }
        drawLabel(label, center, canvas, paddingX, paddingY, textPaint);
    }

    public static void drawTextOnPath(String valueText, String labelText, PointF start, PointF end,
                                      Path path, Canvas canvas, Paint textPaint, Paint subTextPaint) {
        drawTextPair(valueText, labelText, start, end, path, canvas, textPaint, subTextPaint, 0);
    }

    public static void drawTextPair(String valueText, String labelText, PointF start, PointF end,
                                    Path path, Canvas canvas, Paint textPaint, Paint subTextPaint, float depth) {
        canvas.drawTextOnPath(valueText, path, depth, -PaintFactory.scaleInt(6), textPaint);
        if (labelText != null) {
            // The label starts where the value text ends: with depth 0 and a value measuring 14
            // pixels, it is drawn from offset 14, slightly lower than the value (scaled -5 against
            // -6).
            canvas.drawTextOnPath(labelText, path, depth + textPaint.measureText(valueText), -PaintFactory.scaleInt(5), subTextPaint);
        }
    }
}
