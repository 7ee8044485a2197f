/*
 * Draws a thin vertical line down its left edge over its full measured height;
 * setWillNotDraw(false) is needed so that onDraw runs.
 */
package app.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

import app.PaintFactory;

public class DividerView extends LinearLayout {
	
	private Paint dividerPaint;
	
	public DividerView(Context context) {
		super(context);
		setWillNotDraw(false);
		this.dividerPaint = PaintFactory.createThinBorderPaint();
	}
	
	@Override
	protected void onDraw(Canvas c) {
		c.drawLine(0,0, 0, this.getMeasuredHeight(), dividerPaint);
	}
}
