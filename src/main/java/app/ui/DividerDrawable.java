/*
 * Draws a divider across its bounds: a grey line on the top edge and a white line on the last row
 * inside the bounds. It reports itself opaque and ignores alpha and colour filters.
 * getDividerHeight returns a fixed 2.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DividerDrawable extends Drawable {
    private Paint topPaint = new Paint();
    private Paint bottomPaint;

    public DividerDrawable() {
        topPaint.setColor(Color.rgb(183, 188, 198));

        bottomPaint = new Paint();
        bottomPaint.setColor(Color.rgb(255, 255, 255));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.top, topPaint);
        // bounds.bottom is exclusive, so bottom - 1 is the lowest row still inside the bounds.
        canvas.drawLine(bounds.left, bounds.bottom -1, bounds.right, bounds.bottom -1, bottomPaint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    public int getDividerHeight() { return 2; }
}
