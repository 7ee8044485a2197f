/*
 * A clickable tile that draws an optional bitmap centred at the top, with text taken from a body
 * style and a title style. In wrapped mode, which init turns on, the body wraps to at most three
 * lines starting partway down the image. Otherwise, and always for dashboard tiles, single lines
 * are anchored near the bottom padding. The measured size is the image's size. Touch down, up and
 * cancel toggle a pressed flag that darkens the image on the next draw.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import app.PaintFactory;
import app.TextSizeKind;
import app.ThemeColors;

public class TileView extends View {

	/**
	 * Shared across draws; onDraw sets its alpha and pressed filter before each bitmap draw.
	 */
	Paint bitmapPaint;
	/**
	 * Opaque tag for callers; null until setIndex.
	 */
	private Integer index = null;
	private final int accentColor = Color.rgb(0x4A, 0x82, 0xBD);

	private final float smallTextSize = PaintFactory.scaleFloat(ThemeColors.microFontSize);
	private final float largeTextSize = PaintFactory.scaleFloat(16f);
	private final float textSize = PaintFactory.getTextSize(TextSizeKind.TEXTSIZE);
	private int spacing = PaintFactory.scaleInt(3);
	private TextStyle titleStyle = new TextStyle();
	private TextStyle bodyStyle = new TextStyle();
	private String text;
	private boolean wrapped = false;
	private Bitmap image;

	private static final int bottomReserve = PaintFactory.scaleInt(0);
	/**
	 * Multiplies each colour channel by 0xCC/0xFF, about 80%, to darken the image while pressed.
	 */
	LightingColorFilter pressedFilter = new LightingColorFilter(0xFFCCCCCC, 0);

	private boolean dashboardTile = false;
	private Bitmap selectedImage;
	/**
	 * Used in onDraw only to measure the body text; drawing uses fresh paints built from the
	 * styles.
	 */
	Paint textPaint;

	public TileView(Context context, boolean isLargeStyle) {
		super(context);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		init(context, isLargeStyle);
	}

	public TileView(Context context) {
		super(context);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		init(context, false);
	}

	/**
	 * Draws this.text on one line at the given baseline, whichever style is passed, so title and
	 * body show the same string in different colours and sizes. Centring follows whether the
	 * style's flags contain anti-alias.
	 */
	private void drawBoldText(Canvas canvas, TextStyle style, int left, int right, int baseLine) {
		String content = this.text;
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(style.getTextSize());
		textPaint.setColor(style.getColor());
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		TextDrawUtils.drawEllipsizedText(canvas, content, left, right, baseLine, textPaint, (style.getFlags() & Paint.ANTI_ALIAS_FLAG) == Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Wraps this.text into at most three lines centred in the top-bottom box, with the typeface
	 * taken from the style's Typeface style constant.
	 */
	private void drawStyledText(Canvas canvas, TextStyle style, int left, int right, int top, int bottom) {
		String content = this.text;
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(style.getTextSize());
		textPaint.setColor(style.getColor());
		textPaint.setTypeface(Typeface.defaultFromStyle(style.getStyle()));
		TextDrawUtils.drawWrappedText(canvas, content, left, right, top, bottom, textPaint, (style.getFlags() & Paint.ANTI_ALIAS_FLAG) == Paint.ANTI_ALIAS_FLAG, 3);
	}

	/**
	 * The title style is applied disabled, so after construction only the body text is drawn.
	 */
	private void init(Context context, boolean isLargeStyle) {
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setWillNotDraw(false);
		setClickable(true);
		if (isLargeStyle) {
			applyLargeStyle();
		} else {
			applyBodyStyle();
		}
		applyTitleStyle();
		dashboardTile = false;
		wrapped = true;
	}

	public void applyTitleStyle() {
		titleStyle.setFlags(Paint.ANTI_ALIAS_FLAG);
		titleStyle.setColor(accentColor);
		titleStyle.setTextSize(textSize);
		titleStyle.setEnabled(false);
	}

	public void applyBodyStyle() {
		bodyStyle.setFlags(Paint.ANTI_ALIAS_FLAG);
		bodyStyle.setColor(Color.BLACK);
		bodyStyle.setTextSize(smallTextSize);
		bodyStyle.setStyle(Typeface.NORMAL);
		bodyStyle.setEnabled(true);
	}

	/**
	 * Besides the 16 size, the large style removes the gap between image and text.
	 */
	public void applyLargeStyle() {
		bodyStyle.setFlags(Paint.ANTI_ALIAS_FLAG);
		bodyStyle.setColor(Color.BLACK);
		bodyStyle.setTextSize(largeTextSize);
		bodyStyle.setStyle(Typeface.NORMAL);
		bodyStyle.setEnabled(true);
		spacing = PaintFactory.scaleInt(0);
	}

	private boolean pressed = false;

	/**
	 * Changes the body colour only; the title keeps accentColor.
	 */
	public void setTextAndColor(String text, int color) {
		this.text = text;
		bodyStyle.setColor(color);
	}

	public Integer getIndex() {
		return index;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingRight = getPaddingRight();
		final int paddingBottom = getPaddingBottom();

		final int width = getWidth();
		final int height = getHeight();
		int imageHeight = 0;

		// Disabled tiles fade the image to alpha 150 and keep whatever colour filter was last set.
		if (!isEnabled()) {
			bitmapPaint.setAlpha(150);
		} else {
			bitmapPaint.setAlpha(255);
			if (pressed) {
				bitmapPaint.setColorFilter(pressedFilter);
			} else {
				bitmapPaint.setColorFilter(null);
			}
		}
		if (image != null) {
			imageHeight = image.getHeight();
			// Centred horizontally; an image wider than the view starts at a negative x.
			int imageLeft = width / 2 - image.getWidth() / 2;
			canvas.drawBitmap(image, imageLeft, paddingTop, bitmapPaint);
		}
		boolean drawDescription = bodyStyle.isEnabled();
		boolean drawTitle = titleStyle.isEnabled();

		int leftmost = paddingLeft + PaintFactory.scaleInt(6);
		// The right edge subtracts the left padding as well as the right one, plus 9dp.
		int rightmost = width - paddingLeft - paddingRight - PaintFactory.scaleInt(9);
		int baseline;
		String content = this.text;
		float textSize = bodyStyle.getTextSize();
		textPaint.setTextSize(textSize);
		if (wrapped && !dashboardTile) {
			// Text starts a third of the image height above the image's bottom: paddingTop 0,
			// image 90px and spacing 3 give baseline 63. The box below is three body lines tall,
			// with textSize truncated to int before multiplying.
			baseline = paddingTop + imageHeight + spacing;
			baseline -= imageHeight / 3;
			int bottom = baseline + (int) textSize * 3;
			int firstLineTop = baseline;
			if (drawDescription && drawTitle) {
				drawStyledText(canvas, bodyStyle, leftmost, rightmost, firstLineTop, bottom);
				// the title goes below the body text, lower when the body wraps
				int headerTop = (int) (firstLineTop + ((textPaint.measureText(content) > width) ? textSize * 3 - 7 : textSize * 1.5f));
				drawBoldText(canvas, titleStyle, leftmost, rightmost, headerTop);
			} else if (drawDescription) {
				drawStyledText(canvas, bodyStyle, leftmost, rightmost, firstLineTop, bottom);
			} else if (drawTitle) {
				drawBoldText(canvas, titleStyle, leftmost, rightmost, baseline);
			}
		} else {
			// The text baseline sits at the height minus both paddings and bottomReserve. When
			// both styles draw, the body goes 1.5 text sizes above the title.
			baseline = height - paddingTop - paddingBottom - bottomReserve;
			if (drawDescription && drawTitle) {
				drawBoldText(canvas, titleStyle, leftmost, rightmost, baseline);
				drawBoldText(canvas, bodyStyle, leftmost, rightmost, (int) (baseline - textSize * 1.5f));
			} else if (drawDescription) {
				drawBoldText(canvas, bodyStyle, leftmost, rightmost, baseline);
			} else if (drawTitle) {
				drawBoldText(canvas, titleStyle, leftmost, rightmost, baseline);
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Measure specs are overridden: the size is exactly the bitmap's, or 0x0 without one, so
		// text never adds to it.
		int measuredWidth = image != null ? image.getWidth() : 0;
		int measuredHeight = 0;
		if (image != null) {
			measuredHeight += image.getHeight();
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		int action = event.getAction();
		// Raw action codes: 0 is down, 1 is up, 3 is cancel. invalidate redraws with or without
		// the pressed filter, and super still handles clicks.
		if (action == 0) {
			pressed = true;
			invalidate();
		} else if (action == 1 || action == 3) {
			pressed = false;
			invalidate();
		}
		return super.onTouchEvent(event);
	}

	public void setDashboardTile(boolean dashboardTile) {
		this.dashboardTile = dashboardTile;
	}

	/**
	 * Only stores the bitmap; the new size is used at the next measure pass.
	 */
	public void setImage(Bitmap bitmap) {
		this.image = bitmap;
	}

	public void setImageAndSelectedImage(int image) {
		this.image = BitmapFactory.decodeResource(getResources(), image);
		// The image is only scaled when it is wider than the screen, to the screen width minus
		// 20dp, with its height reduced by 10dp. An id that names no image leaves the tile without
		// one (image null, as onDraw and onMeasure allow).
		if (this.image != null && this.image.getWidth() > PaintFactory.getDisplayMetrics().widthPixels) {
			this.image = Bitmap.createScaledBitmap(this.image, PaintFactory.getDisplayMetrics().widthPixels - PaintFactory.scaleInt(20), this.image.getHeight() - PaintFactory.scaleInt(10), true);
		}
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setWrappedText(boolean wrappedText) {
		this.wrapped = wrappedText;
	}
}
