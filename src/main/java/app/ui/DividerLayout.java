/*
 * Draws a white full-width row whose bottom edge shows its state. A divider drawable sits in a
 * strip that onMeasure adds under the content. When the row is selected or in error, a coloured
 * frame is also drawn: two short vertical ticks joined by a thick bottom line. The RowState given
 * at construction picks blue, gray or red paints, and None draws no frame. Selection, divider and
 * top shadow are plain flags read on the next measure or draw; their setters neither invalidate
 * nor request layout.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.PaintFactory;

public class DividerLayout extends LinearLayout {
	private static final int ACCENT_BLUE = Color.rgb(0, 148, 202);
	private static final int GRAY_LINE = Color.rgb(150, 150, 150);
	private static final int LIGHT_GRAY = Color.rgb(194, 194, 194);
	private static final int SHADOW_COLOR = Color.argb(51, 0, 0, 0);

	/**
	 * Kept apart from View's own selected state: isSelected and setIsSelected read and write only
	 * this flag, which is what onDraw checks.
	 */
	private boolean selected = false;

	private Object dataId;
	private RowState rowState;

	/**
	 * Read by onDraw only as the left x of the selection frame and of the hairline; setupStyle
	 * sets it to 45dp.
	 */
	private int marginBottom;
	/**
	 * Pulls in both ends of the divider drawable and the right end of the frame and hairline; set
	 * to 5dp in setupStyle.
	 */
	private int horizontalInset;

	private boolean showDivider = true;
	private boolean showTopShadow = false;
	private final DividerDrawable shadowDrawable;
	private Paint editableThickPaint, editableThinPaint, readOnlyThickPaint, readOnlyThinPaint,
			errorThickPaint, errorThinPaint;
	private final Paint topShadowPaint;
	private final Paint shadowPaint;
	private Paint dividerPaint;

	/**
	 * rowState stays fixed for the life of the view. All paints are built here, through
	 * setupStyle, before any draw can happen.
	 */
	public DividerLayout(Context context, RowState rowState) {
		super(context);
		this.rowState = rowState;
		shadowDrawable = new DividerDrawable();

		topShadowPaint = new Paint();
		topShadowPaint.setColor(GRAY_LINE);

		setupStyle(context);

		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setShadowLayer(5.0f, 0.0f, 3.0f, SHADOW_COLOR);
	}

	private void setupStyle(Context context) {
		// Weight 1 lets the row share leftover space along the parent's orientation. The 7dp top
		// and bottom padding is part of the height that LinearLayout measures.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(0, 0, 0, 0);
		setPadding(0, PaintFactory.scaleInt(7), 0, PaintFactory.scaleInt(7));
		setBackgroundColor(Color.WHITE);
		setLayoutParams(params);

		// Colours are fixed, but stroke widths scale with PaintFactory.density: at density 2 a
		// thick line is 6px wide and a thin one 2px.
		editableThickPaint = new Paint();
		editableThickPaint.setColor(ACCENT_BLUE);
		editableThickPaint.setStrokeWidth(3 * PaintFactory.density);

		editableThinPaint = new Paint();
		editableThinPaint.setColor(ACCENT_BLUE);
		editableThinPaint.setStrokeWidth(1 * PaintFactory.density);

		dividerPaint = new Paint();
		dividerPaint.setColor(LIGHT_GRAY);

		setMarginBottom((int) (45 * PaintFactory.density));

		horizontalInset = PaintFactory.scaleInt(5);

		errorThickPaint = new Paint();
		errorThickPaint.setColor(Color.rgb(221, 75, 57));
		errorThickPaint.setStrokeWidth(3 * PaintFactory.density);

		errorThinPaint = new Paint();
		errorThinPaint.setColor(Color.rgb(221, 75, 57));
		errorThinPaint.setStrokeWidth(1 * PaintFactory.density);

		readOnlyThickPaint = new Paint();
		readOnlyThickPaint.setColor(LIGHT_GRAY);
		readOnlyThickPaint.setStrokeWidth(3 * PaintFactory.density);

		readOnlyThinPaint = new Paint();
		readOnlyThinPaint.setColor(LIGHT_GRAY);
		readOnlyThinPaint.setStrokeWidth(1 * PaintFactory.density);
	}

	private int getMarginBottom() {
		return marginBottom;
	}

	public Object getDataId() {
		return dataId;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// The top shadow is a 1px gray line along the top edge, plus a rectangle drawn with the
		// shadow-layer paint.
		if (showTopShadow) {
			canvas.drawLine(0, 0, width, 1, topShadowPaint);
			canvas.drawRect(0, 0, width, -5, shadowPaint);
		}

		// Drawn into the strip that onMeasure added: the bounds span the bottom getDividerHeight()
		// pixels, inset horizontally on both sides.
		if (showDivider) {
			int shadowHeight = shadowDrawable.getDividerHeight();
			shadowDrawable.setBounds(0 + horizontalInset, height - shadowHeight, width - horizontalInset, height);
			shadowDrawable.draw(canvas);
		}
		// Frame geometry: 10px ticks rise from the bottom at x = marginBottom - 2 and x = width -
		// inset + 2, and a thick line at y = height joins them. At density 2 (marginBottom 90,
		// inset 10) and width 500, the ticks sit at x 88 and 492 and the bottom line runs from 89
		// to 491.
		if (rowState == RowState.Editable) {
			if (selected) {
				canvas.drawLine(getMarginBottom() - 2, getHeight() - 10, getMarginBottom() - 2, getHeight(), editableThinPaint);
				canvas.drawLine(getWidth() - horizontalInset + 2, getHeight() - 10, getWidth() - horizontalInset + 2, getHeight(), editableThinPaint);
				canvas.drawLine(getMarginBottom() - 1, getHeight(), getWidth() - horizontalInset + 1, getHeight(), editableThickPaint);
			}
			else {
				// An unselected row without a divider still gets a 1px light-gray line at height -
				// 1, running from marginBottom - 2 to width - inset + 4.
				if (!showDivider) {
					canvas.drawLine(getMarginBottom() - 2, height - 1, width - horizontalInset + 4, height - 1, dividerPaint);
				}
			}
		}
		else if (rowState == RowState.ReadOnly) {
			if (selected) {
				canvas.drawLine(getMarginBottom() - 2, getHeight() - 10, getMarginBottom() - 2, getHeight(), readOnlyThinPaint);
				canvas.drawLine(getWidth() - horizontalInset + 2, getHeight() - 10, getWidth() - horizontalInset + 2, getHeight(), readOnlyThinPaint);
				canvas.drawLine(getMarginBottom() - 1, getHeight(), getWidth() - horizontalInset + 1, getHeight(), readOnlyThickPaint);
			}
			else {
				if (!showDivider) {
					canvas.drawLine(getMarginBottom() - 2, height - 1, width - horizontalInset + 4, height - 1, dividerPaint);
				}
			}
		}
		else if (rowState == RowState.Error) {
			// Error rows draw the red frame whether or not they are selected, and never draw the
			// hairline.
			canvas.drawLine(getMarginBottom() - 2, getHeight() - 10, getMarginBottom() - 2, getHeight(), errorThinPaint);
			canvas.drawLine(getWidth() - horizontalInset + 2, getHeight() - 10, getWidth() - horizontalInset + 2, getHeight(), errorThinPaint);
			canvas.drawLine(getMarginBottom() - 1, getHeight(), getWidth() - horizontalInset + 1, getHeight(), errorThickPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Adds the divider height to whatever LinearLayout measured, so content and padding keep
		// their space and the divider gets its own strip below them. The width is left as
		// measured.
		if (showDivider) {
			int shadowHeight = shadowDrawable.getDividerHeight();
			int measuredHeight = getMeasuredHeight() + shadowHeight;
			setMeasuredDimension(getMeasuredWidth(), measuredHeight);
		}
	}

	public void setDataId(Object dataId) {
		this.dataId = dataId;
	}

	/**
	 * Only sets the flag that isSelected and onDraw read; a redraw is needed before the change
	 * shows.
	 */
	public void setIsSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	public void setMarginBottom(int margin) {
		this.marginBottom = margin;
	}

	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	public void setShowTopShadow(boolean showTopShadow) {
		this.showTopShadow = showTopShadow;
	}
}
