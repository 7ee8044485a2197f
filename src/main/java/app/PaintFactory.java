/*
 * Builds the android.graphics.Paint objects that the drawing code uses for lines, fills, dashes
 * and text. Colours come from ThemeColors, and stroke widths come from its spacing fields. Stroke,
 * fill and dashed paints are built fresh on every call. Each styled text family instead keeps one
 * paint per TextStyle in a static field, built on first request and shared after that. Dash
 * lengths and most text sizes are multiplied by the static density, and cached text paints also
 * read the typeface given to setTypeface, so both must be set before the first paint that uses
 * them is built. Many methods only delegate to another builder, giving one look several names.
 */
package app;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

public class PaintFactory {
	public static int spacingUnit;
	/**
	 * Cache slots for the styled text paints, one per family and TextStyle. Each stays null until
	 * its first request and then holds the paint handed to every later caller. Nothing in this
	 * class resets them, so a cached paint keeps the colour, size and typeface it got when it was
	 * built.
	 */
	private static Paint mGrayBoldPaint;
	private static Paint mNormalBoldPaint;
	private static Paint mBigPaint;
	private static Paint mAccentBoldPaint;
	private static Paint mAccentBigPaint;
	private static Paint mLabelBoldPaint;
	private static Paint mLabelBigPaint;
	private static Paint mHintBoldPaint;
	private static Paint mHintBigPaint;
	/**
	 * Custom typeface stored by setTypeface. While it is null, cached text paints keep the default
	 * typeface, and only the bold styles switch to Typeface.DEFAULT_BOLD.
	 */
	private static Typeface mTypeface;
	/**
	 * Pixels per density-independent unit, multiplied into dash lengths, most text sizes and the
	 * scaleInt and scaleFloat results. It starts at 0, so every size derived from it is 0 until it
	 * is assigned. With density 2.0, for example, a 20-unit text size becomes 40 pixels.
	 */
	public static float density;
	/**
	 * A multiplier separate from density; in this class only scaleByFactor reads it. Changing it
	 * touches neither density nor any cached paint.
	 */
	public static float scaleFactor = 1f;
	private static Paint mShapeNormalPaint;
	private static Paint mShapeItalicPaint;
	private static Paint mShapeBoldPaint;
	private static Paint mShapeBoldItalicPaint;
	private static Paint mGrayNormalPaint;
	private static Paint mNormalPaint;
	private static Paint mAccentNormalPaint;
	private static Paint mLabelNormalPaint;
	private static Paint mHintNormalPaint;
	private static Paint mShapeSmallPaint;
	private static Paint mGraySmallPaint;
	private static Paint mShapeTinyPaint;
	private static Paint mGrayTinyPaint;
	private static Paint mAccentSmallPaint;
	private static Paint mLabelSmallPaint;
	private static Paint mHintSmallPaint;
	private static Paint mAccentTinyPaint;
	private static Paint mLabelTinyPaint;
	private static Paint mHintTinyPaint;
	private static Paint mSmallPaint;
	private static Paint mTinyPaint;
	private static Paint mShapeBigPaint;
	private static Paint mGrayBigPaint;
	/**
	 * Only stored here so getDisplayMetrics can return it, and null until setDisplayMetrics is
	 * called. Storing it does not change density, which has to be assigned on its own.
	 */
	private static DisplayMetrics mMetrics;

	/**
	 * Returns a new success-green paint that both fills a shape and strokes its outline at the
	 * majorSpacing width. The stroke is centred on the path, so the drawn shape grows by half that
	 * width on each side.
	 */
	public static Paint createAccentBorderPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.successGreen());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	/**
	 * Dashed green outline at the thin lineSpacing width. At density 2.0 the intervals become 10
	 * px drawn and 8 px skipped. The phase of 1 is not multiplied by density, so the pattern
	 * starts 1 px into the first dash on every screen.
	 */
	public static Paint createDashedAccentPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.successGreen());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setPathEffect(new DashPathEffect(new float[] { 5f * density, 4f * density }, 1f));
		p.setStrokeWidth(ThemeColors.lineSpacing);
		return p;
	}

	/**
	 * Same dash construction, but with equal on and off lengths of 5 units and successColor
	 * instead of the colour from successGreen().
	 */
	public static Paint createDashedAltPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.successColor);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setPathEffect(new DashPathEffect(new float[] { 5f * density, 5f * density }, 1f));
		p.setStrokeWidth(ThemeColors.lineSpacing);
		return p;
	}

	/**
	 * Each call returns a new Paint, so a caller may change it without affecting anyone else,
	 * unlike the cached text paints.
	 */
	public static Paint createAccentFillPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.successColor);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	/**
	 * Align.CENTER anchors the text at its middle, so the x passed to drawText is the horizontal
	 * centre of the string, not its left edge.
	 */
	public static Paint createCenteredCaptionPaint() {
		Paint textPaint = new Paint();
		textPaint.setColor(ThemeColors.accentGreen);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		// ThemeColors.textFontSize is multiplied by density and truncated to whole pixels before
		// setTextSize. With a font size of 15 and density 1.5, the product 22.5 becomes 22.
		textPaint.setTextSize((int) (ThemeColors.textFontSize * density));
		textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		return textPaint;
	}

	public static Paint createAccentTextPaint(TextStyle textStyle) {
		// Each style's paint is built once, cached in a static field and returned shared on every
		// later call. Density and typeface are read only at that first build, so later changes to
		// density or setTypeface leave it as it is. Any caller that changes the returned paint
		// changes it for all other callers. Any style other than Normal, NormalBold, Big or Small,
		// including null, falls through to the tiny paint.
		if (textStyle == TextStyle.Normal) {
			if (mAccentNormalPaint != null) {
				return mAccentNormalPaint;
			}
			mAccentNormalPaint = new Paint();
			mAccentNormalPaint.setColor(ThemeColors.primaryTextColor());
			mAccentNormalPaint.setAntiAlias(true);
			mAccentNormalPaint.setStyle(Paint.Style.FILL);
			// If density is still 0 when this paint is first built, its text size is 0 and it
			// stays cached that way. Density has to be set before any text paint is requested.
			mAccentNormalPaint.setTextSize((int) (20f * density));
			applyBaseStyle(mAccentNormalPaint);
			return mAccentNormalPaint;
		} else if (textStyle == TextStyle.NormalBold) {
			if (mAccentBoldPaint != null) {
				return mAccentBoldPaint;
			}
			Paint paint = new Paint();
			mAccentBoldPaint = paint;
			paint.setColor(ThemeColors.primaryTextColor());
			mAccentBoldPaint.setAntiAlias(true);
			mAccentBoldPaint.setStyle(Paint.Style.FILL);
			mAccentBoldPaint.setTextSize((int) (20f * density));
			// Style 1 selects bold: the custom typeface's bold variant if one is set, otherwise
			// Typeface.DEFAULT_BOLD.
			applyTypeface(mAccentBoldPaint, 1);
			return mAccentBoldPaint;
		} else if (textStyle == TextStyle.Big) {
			if (mAccentBigPaint != null) {
				return mAccentBigPaint;
			}
			Paint paint = new Paint();
			mAccentBigPaint = paint;
			paint.setColor(ThemeColors.primaryTextColor());
			mAccentBigPaint.setAntiAlias(true);
			mAccentBigPaint.setStyle(Paint.Style.FILL);
			// Sizes in this family are 24 units for Big, 20 for Normal and NormalBold, 16 for
			// Small, and 10 for anything else, each times density. At density 3 the Big paint is
			// 72 px.
			mAccentBigPaint.setTextSize((int) (24f * density));
			applyBaseStyle(mAccentBigPaint);
			return mAccentBigPaint;
		} else if (textStyle == TextStyle.Small) {
			if (mAccentSmallPaint != null) {
				return mAccentSmallPaint;
			}
			Paint paint = new Paint();
			mAccentSmallPaint = paint;
			paint.setColor(ThemeColors.primaryTextColor());
			mAccentSmallPaint.setAntiAlias(true);
			mAccentSmallPaint.setStyle(Paint.Style.FILL);
			mAccentSmallPaint.setTextSize((int) (16f * density));
			applyBaseStyle(mAccentSmallPaint);
			return mAccentSmallPaint;
		} else {
			if (mAccentTinyPaint != null) {
				return mAccentTinyPaint;
			}
			Paint paint = new Paint();
			mAccentTinyPaint = paint;
			paint.setColor(ThemeColors.primaryTextColor());
			mAccentTinyPaint.setAntiAlias(true);
			mAccentTinyPaint.setStyle(Paint.Style.FILL);
			// This fallback also serves NormalItalic and NormalBoldItalic, which this family does
			// not tell apart, so they get plain 10-unit text with no skew.
			mAccentTinyPaint.setTextSize((int) (10f * density));
			applyBaseStyle(mAccentTinyPaint);
			return mAccentTinyPaint;
		}
	}

	/**
	 * Fresh highlightColor paint that fills and strokes at the majorSpacing width.
	 */
	public static Paint createAltFillPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.highlightColor);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	// Same thin hover outline as createThinBorderPaint, under the name GeometryView gives it
	public static Paint createBodyPaint() {
		return createThinBorderPaint();
	}

	/**
	 * Hover-coloured fill plus outline at the majorSpacing width. createShadePaint uses the same
	 * colour but fills only.
	 */
	public static Paint createBorderPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.hoverColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	/**
	 * Text at 13 units in backgroundColor with Paint's default left alignment.
	 * createCenteredHeadingPaint builds the same paint with centred alignment.
	 */
	public static Paint createCaptionPaint() {
		Paint textPaint = new Paint();
		textPaint.setColor(ThemeColors.backgroundColor);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize((int) (13f * density));
		return textPaint;
	}

	/**
	 * Centred 20-unit text in backgroundColor. createCenteredNormalPaint builds an identical
	 * paint, and three alias methods near the end of the class return this one.
	 */
	public static Paint createCenteredBodyPaint() {
		Paint textPaint = new Paint();
		textPaint.setColor(ThemeColors.backgroundColor);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize((int) (20f * density));
		textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		return textPaint;
	}

	public static Paint createCenteredHeadingPaint() {
		Paint textPaint = new Paint();
		textPaint.setColor(ThemeColors.backgroundColor);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize((int) (13f * density));
		textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		return textPaint;
	}

	/**
	 * Centred accentGreen text whose size is ThemeColors.subFontSize times density, truncated to
	 * whole pixels.
	 */
	public static Paint createCenteredLargePaint() {
		Paint textPaint = new Paint();
		textPaint.setColor(ThemeColors.accentGreen);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize((int) (ThemeColors.subFontSize * density));
		textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		return textPaint;
	}

	/**
	 * Centred errorColor text whose size is ThemeColors.smallFontSize times density, truncated to
	 * whole pixels.
	 */
	public static Paint createCenteredMutedPaint() {
		Paint textPaint = new Paint();
		textPaint.setColor(ThemeColors.errorColor);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize((int) (ThemeColors.smallFontSize * density));
		textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		return textPaint;
	}

	public static Paint createCenteredNormalPaint() {
		Paint textPaint = new Paint();
		textPaint.setColor(ThemeColors.backgroundColor);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize((int) (20f * density));
		textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		return textPaint;
	}

	/**
	 * Centred 18-unit text. createSubtitlePaint has the same size and colour but keeps the default
	 * left alignment.
	 */
	public static Paint createCenteredSubtitlePaint() {
		Paint textPaint = new Paint();
		textPaint.setColor(ThemeColors.backgroundColor);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize((int) (18f * density));
		textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		return textPaint;
	}

	/**
	 * Built exactly like createCenteredCaptionPaint: accentGreen, textFontSize times density,
	 * centred.
	 */
	public static Paint createCenteredTextPaint() {
		Paint textPaint = new Paint();
		textPaint.setColor(ThemeColors.accentGreen);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize((int) (ThemeColors.textFontSize * density));
		textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		return textPaint;
	}

	/**
	 * darkBlueColor dashes with equal 5-unit on and off lengths at the lineSpacing width.
	 */
	public static Paint createDashedMutedPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.darkBlueColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setPathEffect(new DashPathEffect(new float[] { 5f * density, 5f * density }, 1f));
		p.setStrokeWidth(ThemeColors.lineSpacing);
		return p;
	}

	/**
	 * dashColor dashes, 5 units on and 4 off, at the thin lineSpacing width.
	 * createDashedBorderPaint and createDashedMarkerPaint repeat this pattern in other colours.
	 */
	public static Paint createDashedLinePaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.dashColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setPathEffect(new DashPathEffect(new float[] { 5f * density, 4f * density }, 1f));
		p.setStrokeWidth(ThemeColors.lineSpacing);
		return p;
	}

	/**
	 * Orange dashes drawn at the wider majorSpacing stroke. createDashedPaint builds the same
	 * paint on a separate call.
	 */
	public static Paint createSelectedDashedPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.orangeTextColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setPathEffect(new DashPathEffect(new float[] { 5f * density, 4f * density }, 1f));
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	public static Paint createDashedPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.orangeTextColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setPathEffect(new DashPathEffect(new float[] { 5f * density, 4f * density }, 1f));
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	/**
	 * The style is FILL only, so the stroke width set here has no effect on drawn shapes unless a
	 * caller switches the paint to a stroking style.
	 */
	public static Paint createFillPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.orangeTextColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	/**
	 * Same colour, style and width as createAccentFillPaint, returned as its own new Paint.
	 */
	public static Paint createFilledBorderPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.successColor);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	public static Paint createFilledPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.orangeTextColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	/**
	 * Fill-only, so the baseTextSize stroke width matters only if a caller later changes the
	 * style.
	 */
	public static Paint createShadePaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.hoverColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setStrokeWidth(ThemeColors.baseTextSize);
		return p;
	}

	/**
	 * The colour is a fixed int literal instead of a ThemeColors value, so theme changes leave it
	 * as it is. Its dashes are 2 units on and 2 off, shorter than those of the other dashed
	 * paints.
	 */
	public static Paint createGrayDashedPaint() {
		Paint p = new Paint();
		p.setColor(-7829368);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setPathEffect(new DashPathEffect(new float[] { 2f * density, 2f * density }, 1f));
		p.setStrokeWidth(ThemeColors.lineSpacing);
		return p;
	}

	/**
	 * Cached per style like createAccentTextPaint, but in tertiaryGreen. Big is 14 units, Normal,
	 * NormalBold and Small are 12, and every other style, null included, is 7. Small is the same
	 * size as Normal here, and only NormalBold is bold.
	 */
	public static Paint createGrayPaint(TextStyle textStyle) {
		if (textStyle == TextStyle.Normal) {
			if (mGrayNormalPaint != null) {
				return mGrayNormalPaint;
			}
			mGrayNormalPaint = new Paint();
			mGrayNormalPaint.setColor(ThemeColors.tertiaryGreen);
			mGrayNormalPaint.setAntiAlias(true);
			mGrayNormalPaint.setStyle(Paint.Style.FILL);
			mGrayNormalPaint.setTextSize((int) (12f * density));
			applyBaseStyle(mGrayNormalPaint);
			return mGrayNormalPaint;
		} else if (textStyle == TextStyle.NormalBold) {
			if (mGrayBoldPaint != null) {
				return mGrayBoldPaint;
			}
			Paint p = new Paint();
			mGrayBoldPaint = p;
			p.setColor(ThemeColors.tertiaryGreen);
			mGrayBoldPaint.setAntiAlias(true);
			mGrayBoldPaint.setStyle(Paint.Style.FILL);
			mGrayBoldPaint.setTextSize((int) (12f * density));
			applyTypeface(mGrayBoldPaint, 1);
			return mGrayBoldPaint;
		} else if (textStyle == TextStyle.Big) {
			if (mGrayBigPaint != null) {
				return mGrayBigPaint;
			}
			Paint p = new Paint();
			mGrayBigPaint = p;
			p.setColor(ThemeColors.tertiaryGreen);
			mGrayBigPaint.setAntiAlias(true);
			mGrayBigPaint.setStyle(Paint.Style.FILL);
			mGrayBigPaint.setTextSize((int) (14f * density));
			applyBaseStyle(mGrayBigPaint);
			return mGrayBigPaint;
		} else if (textStyle == TextStyle.Small) {
			if (mGraySmallPaint != null) {
				return mGraySmallPaint;
			}
			Paint p = new Paint();
			mGraySmallPaint = p;
			p.setColor(ThemeColors.tertiaryGreen);
			mGraySmallPaint.setAntiAlias(true);
			mGraySmallPaint.setStyle(Paint.Style.FILL);
			mGraySmallPaint.setTextSize((int) (12f * density));
			applyBaseStyle(mGraySmallPaint);
			return mGraySmallPaint;
		} else {
			if (mGrayTinyPaint != null) {
				return mGrayTinyPaint;
			}
			Paint p = new Paint();
			mGrayTinyPaint = p;
			p.setColor(ThemeColors.tertiaryGreen);
			mGrayTinyPaint.setAntiAlias(true);
			mGrayTinyPaint.setStyle(Paint.Style.FILL);
			mGrayTinyPaint.setTextSize((int) (7f * density));
			applyBaseStyle(mGrayTinyPaint);
			return mGrayTinyPaint;
		}
	}

	/**
	 * Cached per style like the other families, but none of these paints go through applyTypeface,
	 * so the typeface from setTypeface is not applied to them. NormalBold sets
	 * Typeface.DEFAULT_BOLD directly. Sizes are 14 units for Big, 12 for Normal, NormalBold and
	 * Small, and 7 otherwise, each times density and truncated.
	 */
	public static Paint createHintPaint(TextStyle textStyle) {
		if (textStyle == TextStyle.Normal) {
			if (mHintNormalPaint != null) {
				return mHintNormalPaint;
			}
			Paint p = new Paint();
			mHintNormalPaint = p;
			p.setColor(ThemeColors.primaryTextColor());
			mHintNormalPaint.setAntiAlias(true);
			mHintNormalPaint.setStyle(Paint.Style.FILL);
			mHintNormalPaint.setTextSize((int) (12f * density));
			return mHintNormalPaint;
		} else if (textStyle == TextStyle.NormalBold) {
			if (mHintBoldPaint != null) {
				return mHintBoldPaint;
			}
			Paint p = new Paint();
			mHintBoldPaint = p;
			p.setColor(ThemeColors.primaryTextColor());
			mHintBoldPaint.setAntiAlias(true);
			mHintBoldPaint.setStyle(Paint.Style.FILL);
			mHintBoldPaint.setTextSize((int) (12f * density));
			mHintBoldPaint.setTypeface(Typeface.DEFAULT_BOLD);
			return mHintBoldPaint;
		} else if (textStyle == TextStyle.Big) {
			if (mHintBigPaint != null) {
				return mHintBigPaint;
			}
			Paint p = new Paint();
			mHintBigPaint = p;
			p.setColor(ThemeColors.primaryTextColor());
			mHintBigPaint.setAntiAlias(true);
			mHintBigPaint.setStyle(Paint.Style.FILL);
			mHintBigPaint.setTextSize((int) (14f * density));
			return mHintBigPaint;
		} else if (textStyle == TextStyle.Small) {
			if (mHintSmallPaint != null) {
				return mHintSmallPaint;
			}
			Paint p = new Paint();
			mHintSmallPaint = p;
			p.setColor(ThemeColors.primaryTextColor());
			mHintSmallPaint.setAntiAlias(true);
			mHintSmallPaint.setStyle(Paint.Style.FILL);
			mHintSmallPaint.setTextSize((int) (12f * density));
			return mHintSmallPaint;
		} else {
			if (mHintTinyPaint != null) {
				return mHintTinyPaint;
			}
			Paint p = new Paint();
			mHintTinyPaint = p;
			p.setColor(ThemeColors.primaryTextColor());
			mHintTinyPaint.setAntiAlias(true);
			mHintTinyPaint.setStyle(Paint.Style.FILL);
			mHintTinyPaint.setTextSize((int) (7f * density));
			return mHintTinyPaint;
		}
	}

	/**
	 * Hover-coloured dashes, 5 units on and 4 off. createDimensionPaint and createHiddenPaint
	 * return a paint built here too.
	 */
	public static Paint createDashedBorderPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.hoverColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setPathEffect(new DashPathEffect(new float[] { 5f * density, 4f * density }, 1f));
		p.setStrokeWidth(ThemeColors.lineSpacing);
		return p;
	}

	/**
	 * Cached neutralColor text whose sizes mirror createGrayPaint: 14 for Big, 12 for Normal,
	 * NormalBold and Small, and 7 for every other style. Only NormalBold passes style 1 to
	 * applyTypeface.
	 */
	public static Paint createLabelPaint(TextStyle textStyle) {
		if (textStyle == TextStyle.Normal) {
			if (mLabelNormalPaint != null) {
				return mLabelNormalPaint;
			}
			Paint p = new Paint();
			mLabelNormalPaint = p;
			p.setColor(ThemeColors.neutralColor());
			mLabelNormalPaint.setAntiAlias(true);
			mLabelNormalPaint.setStyle(Paint.Style.FILL);
			mLabelNormalPaint.setTextSize((int) (12f * density));
			applyBaseStyle(mLabelNormalPaint);
			return mLabelNormalPaint;
		} else if (textStyle == TextStyle.NormalBold) {
			if (mLabelBoldPaint != null) {
				return mLabelBoldPaint;
			}
			Paint p = new Paint();
			mLabelBoldPaint = p;
			p.setColor(ThemeColors.neutralColor());
			mLabelBoldPaint.setAntiAlias(true);
			mLabelBoldPaint.setStyle(Paint.Style.FILL);
			mLabelBoldPaint.setTextSize((int) (12f * density));
			applyTypeface(mLabelBoldPaint, 1);
			return mLabelBoldPaint;
		} else if (textStyle == TextStyle.Big) {
			if (mLabelBigPaint != null) {
				return mLabelBigPaint;
			}
			Paint p = new Paint();
			mLabelBigPaint = p;
			p.setColor(ThemeColors.neutralColor());
			mLabelBigPaint.setAntiAlias(true);
			mLabelBigPaint.setStyle(Paint.Style.FILL);
			mLabelBigPaint.setTextSize((int) (14f * density));
			applyBaseStyle(mLabelBigPaint);
			return mLabelBigPaint;
		} else if (textStyle == TextStyle.Small) {
			if (mLabelSmallPaint != null) {
				return mLabelSmallPaint;
			}
			Paint p = new Paint();
			mLabelSmallPaint = p;
			p.setColor(ThemeColors.neutralColor());
			mLabelSmallPaint.setAntiAlias(true);
			mLabelSmallPaint.setStyle(Paint.Style.FILL);
			mLabelSmallPaint.setTextSize((int) (12f * density));
			applyBaseStyle(mLabelSmallPaint);
			return mLabelSmallPaint;
		} else {
			if (mLabelTinyPaint != null) {
				return mLabelTinyPaint;
			}
			Paint p = new Paint();
			mLabelTinyPaint = p;
			p.setColor(ThemeColors.neutralColor());
			mLabelTinyPaint.setAntiAlias(true);
			mLabelTinyPaint.setStyle(Paint.Style.FILL);
			mLabelTinyPaint.setTextSize((int) (7f * density));
			applyBaseStyle(mLabelTinyPaint);
			return mLabelTinyPaint;
		}
	}

	public static Paint createLargeAltPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.darkGrayColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		// This size is in raw pixels, not multiplied by density, so the text looks smaller on
		// denser screens. The other large paints work the same way.
		p.setTextSize(25f);
		return p;
	}

	/**
	 * Filled deepBlue text at 25 raw pixels. createLargeTextPaint builds the same paint.
	 */
	public static Paint createLargeLabelPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.deepBlueColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(25f);
		return p;
	}

	/**
	 * Filled darkBlueColor at 25 raw pixels. createSolidFillPaint returns a paint built here.
	 */
	public static Paint createLargeMutedPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.darkBlueColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(25f);
		return p;
	}

	/**
	 * STROKE style draws glyph and shape outlines instead of filling them, at the majorSpacing
	 * width. The 25 px text size is still not multiplied by density.
	 */
	public static Paint createLargeOutlinePaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.deepBlueColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setTextSize(25f);
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	/**
	 * Same as createLargeOutlinePaint but in darkBlueColor.
	 */
	public static Paint createLargeStrokePaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.darkBlueColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setTextSize(25f);
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	public static Paint createLargeTextPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.deepBlueColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(25f);
		return p;
	}

	// The first, thin outline paint of the diagram views (createThinBorderPaint)
	public static Paint createLinePaint() {
		return createThinBorderPaint();
	}

	/**
	 * Cyan fill-and-stroke at the majorSpacing width. createMarkerPaint and
	 * createDashedMarkerPaint use the same colour as a plain outline and a dashed outline.
	 */
	public static Paint createMarkerBorderPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.cyanColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	public static Paint createDashedMarkerPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.cyanColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setPathEffect(new DashPathEffect(new float[] { 5f * density, 4f * density }, 1f));
		p.setStrokeWidth(ThemeColors.lineSpacing);
		return p;
	}

	/**
	 * Hover-coloured outline using minorSpacing, where createThinBorderPaint uses baseTextSize and
	 * createBorderPaint uses majorSpacing.
	 */
	public static Paint createMediumBorderPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.hoverColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(ThemeColors.minorSpacing);
		return p;
	}

	/**
	 * Orange outline at the thin lineSpacing width; createStrokePaint is the same but uses
	 * majorSpacing.
	 */
	public static Paint createOutlineStrokePaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.orangeTextColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(ThemeColors.lineSpacing);
		return p;
	}

	/**
	 * White fill with no stroke width or text size set, so both keep Paint's defaults.
	 */
	public static Paint createPlainPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.whiteColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		return p;
	}

	/**
	 * defaultTextColor fill-and-stroke at the majorSpacing width. createThinOutlinePaint uses the
	 * same colour as a thin stroke.
	 */
	public static Paint createPlaceholderPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.defaultTextColor);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	/**
	 * Only the shape family gives the italic styles their own paints. Normal, NormalBold,
	 * NormalItalic and NormalBoldItalic are 20 units, Small is 16, Big is 24, and any other style
	 * is 10, each times density. Italic is produced by skewing the glyphs, not by an italic font.
	 */
	public static Paint createShapePaint(TextStyle textStyle) {
		if (textStyle == TextStyle.Normal) {
			if (mShapeNormalPaint != null) {
				return mShapeNormalPaint;
			}
			Paint p = new Paint();
			mShapeNormalPaint = p;
			p.setColor(ThemeColors.lightBlueTextColor());
			mShapeNormalPaint.setAntiAlias(true);
			mShapeNormalPaint.setStyle(Paint.Style.FILL);
			mShapeNormalPaint.setTextSize((int) (20f * density));
			applyBaseStyle(mShapeNormalPaint);
			return mShapeNormalPaint;
		} else if (textStyle == TextStyle.NormalBold) {
			if (mShapeBoldPaint != null) {
				return mShapeBoldPaint;
			}
			Paint p = new Paint();
			mShapeBoldPaint = p;
			p.setColor(ThemeColors.lightBlueTextColor());
			mShapeBoldPaint.setAntiAlias(true);
			mShapeBoldPaint.setStyle(Paint.Style.FILL);
			mShapeBoldPaint.setTextSize((int) (20f * density));
			applyTypeface(mShapeBoldPaint, 1);
			return mShapeBoldPaint;
		} else if (textStyle == TextStyle.NormalItalic) {
			if (mShapeItalicPaint != null) {
				return mShapeItalicPaint;
			}
			Paint p = new Paint();
			mShapeItalicPaint = p;
			p.setColor(ThemeColors.lightBlueTextColor());
			mShapeItalicPaint.setAntiAlias(true);
			mShapeItalicPaint.setStyle(Paint.Style.FILL);
			mShapeItalicPaint.setTextSize((int) (20f * density));
			applyBaseStyle(mShapeItalicPaint);
			// A skew of -0.25 slants glyphs to the right, giving a synthetic italic. The bold
			// italic branch below combines the same skew with the bold face.
			mShapeItalicPaint.setTextSkewX(-0.25f);
			return mShapeItalicPaint;
		} else if (textStyle == TextStyle.NormalBoldItalic) {
			if (mShapeBoldItalicPaint != null) {
				return mShapeBoldItalicPaint;
			}
			Paint p = new Paint();
			mShapeBoldItalicPaint = p;
			p.setColor(ThemeColors.lightBlueTextColor());
			mShapeBoldItalicPaint.setAntiAlias(true);
			mShapeBoldItalicPaint.setStyle(Paint.Style.FILL);
			mShapeBoldItalicPaint.setTextSize((int) (20f * density));
			applyTypeface(mShapeBoldItalicPaint, 1);
			mShapeBoldItalicPaint.setTextSkewX(-0.25f);
			return mShapeBoldItalicPaint;
		} else if (textStyle == TextStyle.Small) {
			if (mShapeSmallPaint != null) {
				return mShapeSmallPaint;
			}
			Paint p = new Paint();
			mShapeSmallPaint = p;
			p.setColor(ThemeColors.lightBlueTextColor());
			mShapeSmallPaint.setAntiAlias(true);
			mShapeSmallPaint.setStyle(Paint.Style.FILL);
			mShapeSmallPaint.setTextSize((int) (16f * density));
			applyBaseStyle(mShapeSmallPaint);
			return mShapeSmallPaint;
		} else if (textStyle == TextStyle.Big) {
			if (mShapeBigPaint != null) {
				return mShapeBigPaint;
			}
			Paint p = new Paint();
			mShapeBigPaint = p;
			p.setColor(ThemeColors.lightBlueTextColor());
			mShapeBigPaint.setAntiAlias(true);
			// Here the typeface is set before style and size. The order has no effect, because
			// each setter changes a separate Paint property.
			applyBaseStyle(mShapeBigPaint);
			mShapeBigPaint.setStyle(Paint.Style.FILL);
			mShapeBigPaint.setTextSize((int) (24f * density));
			return mShapeBigPaint;
		} else {
			if (mShapeTinyPaint != null) {
				return mShapeTinyPaint;
			}
			Paint p = new Paint();
			mShapeTinyPaint = p;
			// This fallback paint takes hoverColor, while every other branch of this method uses
			// lightBlueTextColor.
			p.setColor(ThemeColors.hoverColor());
			mShapeTinyPaint.setAntiAlias(true);
			applyBaseStyle(mShapeTinyPaint);
			mShapeTinyPaint.setStyle(Paint.Style.FILL);
			mShapeTinyPaint.setTextSize((int) (10f * density));
			return mShapeTinyPaint;
		}
	}

	/**
	 * Thin hover-coloured outline from createThinBorderPaint, returned as a new Paint on each
	 * call.
	 */
	public static Paint createShadowPaint() {
		return createThinBorderPaint();
	}

	// The interior fill of the diagram views (createLargeMutedPaint)
	public static Paint createSolidFillPaint() {
		return createLargeMutedPaint();
	}

	/**
	 * createSolidPaint, createSolidStrokePaint, createFilledPaint and createFillPaint share the
	 * orange colour. The first three also share the fill-and-stroke style at majorSpacing. Each
	 * call builds its own Paint.
	 */
	public static Paint createSolidPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.orangeTextColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	public static Paint createSolidStrokePaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.orangeTextColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	/**
	 * Outline-only orange paint at the majorSpacing width; nothing inside the path is filled.
	 */
	public static Paint createStrokePaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.orangeTextColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(ThemeColors.majorSpacing);
		return p;
	}

	/**
	 * Left-aligned 18-unit text in backgroundColor, truncated to whole pixels.
	 */
	public static Paint createSubtitlePaint() {
		Paint textPaint = new Paint();
		textPaint.setColor(ThemeColors.backgroundColor);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize((int) (18f * density));
		return textPaint;
	}

	/**
	 * Cached neutralColor text: 24 units for Big, 20 for Normal and NormalBold, 16 for Small, and
	 * 10 for the rest. The 1 px stroke width on the first three has no visible effect while the
	 * style is FILL, and the Small and fallback paints keep Paint's default width.
	 */
	public static Paint createTextPaint(TextStyle textStyle) {
		if (textStyle == TextStyle.Normal) {
			if (mNormalPaint != null) {
				return mNormalPaint;
			}
			Paint p = new Paint();
			mNormalPaint = p;
			p.setColor(ThemeColors.neutralColor());
			mNormalPaint.setAntiAlias(true);
			mNormalPaint.setStyle(Paint.Style.FILL);
			mNormalPaint.setStrokeWidth(1f);
			mNormalPaint.setTextSize((int) (20f * density));
			applyBaseStyle(mNormalPaint);
			return mNormalPaint;
		} else if (textStyle == TextStyle.NormalBold) {
			if (mNormalBoldPaint != null) {
				return mNormalBoldPaint;
			}
			Paint p = new Paint();
			mNormalBoldPaint = p;
			p.setColor(ThemeColors.neutralColor());
			mNormalBoldPaint.setAntiAlias(true);
			mNormalBoldPaint.setStyle(Paint.Style.FILL);
			mNormalBoldPaint.setStrokeWidth(1f);
			mNormalBoldPaint.setTextSize((int) (20f * density));
			applyTypeface(mNormalBoldPaint, 1);
			return mNormalBoldPaint;
		} else if (textStyle == TextStyle.Big) {
			if (mBigPaint != null) {
				return mBigPaint;
			}
			Paint p = new Paint();
			mBigPaint = p;
			p.setColor(ThemeColors.neutralColor());
			mBigPaint.setAntiAlias(true);
			mBigPaint.setStyle(Paint.Style.FILL);
			mBigPaint.setStrokeWidth(1f);
			mBigPaint.setTextSize((int) (24f * density));
			applyBaseStyle(mBigPaint);
			return mBigPaint;
		} else if (textStyle == TextStyle.Small) {
			if (mSmallPaint != null) {
				return mSmallPaint;
			}
			Paint p = new Paint();
			mSmallPaint = p;
			p.setColor(ThemeColors.neutralColor());
			mSmallPaint.setAntiAlias(true);
			mSmallPaint.setStyle(Paint.Style.FILL);
			mSmallPaint.setTextSize((int) (16f * density));
			applyBaseStyle(mSmallPaint);
			return mSmallPaint;
		} else {
			if (mTinyPaint != null) {
				return mTinyPaint;
			}
			Paint p = new Paint();
			mTinyPaint = p;
			p.setColor(ThemeColors.neutralColor());
			mTinyPaint.setAntiAlias(true);
			mTinyPaint.setStyle(Paint.Style.FILL);
			mTinyPaint.setTextSize((int) (10f * density));
			applyBaseStyle(mTinyPaint);
			return mTinyPaint;
		}
	}

	/**
	 * blueLightColor outline at the baseTextSize width.
	 */
	public static Paint createThinAltPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.blueLightColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(ThemeColors.baseTextSize);
		return p;
	}

	/**
	 * createBodyPaint, createLinePaint, createShadowPaint, createEdgePaint, createGridPaint and
	 * createGuidePaint all return a new paint from here, so changing this colour or width changes
	 * all of them.
	 */
	public static Paint createThinBorderPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.hoverColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(ThemeColors.baseTextSize);
		return p;
	}

	/**
	 * Thin defaultTextColor outline at the lineSpacing width.
	 */
	public static Paint createThinOutlinePaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.defaultTextColor);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(ThemeColors.lineSpacing);
		return p;
	}

	/**
	 * secondaryTextColor outline at the baseTextSize width.
	 */
	public static Paint createThinStrokePaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.secondaryTextColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(ThemeColors.baseTextSize);
		return p;
	}

	/**
	 * Orange dashes, 5 units on and 5 off, at the lineSpacing width. createSmallDashPaint returns
	 * a paint built here.
	 */
	public static Paint createDashedThinPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.orangeTextColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setPathEffect(new DashPathEffect(new float[] { 5f * density, 5f * density }, 1f));
		p.setStrokeWidth(ThemeColors.lineSpacing);
		return p;
	}

	// The selected element of a diagram (a selected line, angle wedge or area): stroked and filled
	// in the highlight colour, so open paths show as lines and closed ones as filled faces
	public static Paint createHighlightPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.highlightBlueColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setStrokeWidth(ThemeColors.lineSpacing);
		return p;
	}

	/**
	 * Thin success-green outline at the lineSpacing width. createAccentLinePaint returns a paint
	 * built here.
	 */
	public static Paint createAccentPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.successGreen());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(ThemeColors.lineSpacing);
		return p;
	}

	/**
	 * Cyan outline at the lineSpacing width, the stroke-only counterpart of
	 * createMarkerBorderPaint.
	 */
	public static Paint createMarkerPaint() {
		Paint p = new Paint();
		p.setColor(ThemeColors.cyanColor());
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(ThemeColors.lineSpacing);
		return p;
	}

	// The names the diagram views give the same roles (8th paint = the selected element)
	public static Paint createAlphaPaint() {
		// Each alias calls its builder again, so every call returns a separate new Paint, never a
		// shared one.
		return createHighlightPaint();
	}

	public static Paint createAnglePaint() {
		return createHighlightPaint();
	}

	public static Paint createArcPaint() {
		return createHighlightPaint();
	}

	public static Paint createAreaPaint() {
		return createHighlightPaint();
	}

	public static Paint createArrowPaint() {
		return createHighlightPaint();
	}

	public static Paint createDimPaint() {
		return createHighlightPaint();
	}

	public static Paint createFadedPaint() {
		return createHighlightPaint();
	}

	public static Paint createFocusPaint() {
		return createHighlightPaint();
	}

	public static Paint createRoundPaint() {
		return createHighlightPaint();
	}

	public static Paint createSmallDashPaint() {
		return createDashedThinPaint();
	}

	public static Paint createAccentLinePaint() {
		return createAccentPaint();
	}

	public static Paint createDimensionPaint() {
		return createDashedBorderPaint();
	}

	public static Paint createHiddenPaint() {
		return createDashedBorderPaint();
	}

	public static Paint createEdgePaint() {
		return createThinBorderPaint();
	}

	public static Paint createGridPaint() {
		return createThinBorderPaint();
	}

	public static Paint createGuidePaint() {
		return createThinBorderPaint();
	}

	/**
	 * All three aliases return createCenteredBodyPaint's centred 20-unit text. The no-argument
	 * createLabelPaint is an overload separate from createLabelPaint(TextStyle), which returns a
	 * cached neutralColor paint instead.
	 */
	public static Paint createLabelBasePaint() {
		return createCenteredBodyPaint();
	}

	public static Paint createLabelPaint() {
		return createCenteredBodyPaint();
	}

	public static Paint createSymbolPaint() {
		return createCenteredBodyPaint();
	}

	/**
	 * Returns whatever setDisplayMetrics last stored, or null if it was never called.
	 */
	public static DisplayMetrics getDisplayMetrics() {
		return mMetrics;
	}

	// Font size for the given kind, scaled by the display density
	public static float getTextSize(TextSizeKind textSizeKind) {
		// 16 is kept for TEXTSIZE and TEXTSMALLSIZE, whose case only breaks. A constant not listed
		// reaches default and gives 0. Example: TEXTBIGSIZE at density 2 gives 48.0.
		float size = 16f;
		switch (textSizeKind) {
			case POWTEXTBIGSIZE:
				size = 14f;
				break;
			case POWTEXTSIZE:
			case POWTEXTSMALLSIZE:
				size = 12f;
				break;
			case POWTEXTSMALLESSIZE:
				size = 7f;
				break;
			case SHAPETEXTSIZE:
				size = 20f;
				break;
			case TEXTBIGSIZE:
				size = 24f;
				break;
			case TEXTSIZE:
			case TEXTSMALLSIZE:
				break;
			case TEXTSMALLESTSIZE:
				size = 10f;
				break;
			default:
				size = 0f;
				break;
		}
		// Unlike the text paints, the result is not truncated. At density 1.5, POWTEXTSMALLESSIZE
		// gives 10.5, while the 7-unit tiny gray paint is set to 10.
		return size * density;
	}

	/**
	 * 7 units times density, truncated. At density 2.625 this is 18 px.
	 */
	public static int getSmallSpacing() {
		return scaleInt(7);
	}

	/**
	 * Multiplies by scaleFactor, not by density.
	 */
	public static float scaleByFactor(float value) {
		// scaleFactor starts at 1, so values pass through unchanged until it is set.
		return value * scaleFactor;
	}

	/**
	 * Same scaling as scaleInt but keeps the fraction: 7 at density 1.5 gives 10.5.
	 */
	public static float scaleFloat(float value) {
		return value * density;
	}

	/**
	 * The int cast truncates toward zero, so 7 at density 1.5 gives 10 and -7 gives -10.
	 */
	public static int scaleInt(int value) {
		return (int) (value * density);
	}

	/**
	 * Passes style 0, meaning no bold requested. Without a custom typeface the paint keeps its
	 * default typeface.
	 */
	private static void applyBaseStyle(Paint p) {
		applyTypeface(p, 0);
	}

	// Style 1 requests bold; with a custom typeface set, the bold variant is used either way
	private static void applyTypeface(Paint p, int style) {
		// Typeface.create with 1 (Typeface.BOLD) asks for the bold variant of the stored custom
		// family.
		if (mTypeface != null) {
			if (style == 0) {
				p.setTypeface(Typeface.create(mTypeface, 1));
			} else {
				p.setTypeface(Typeface.create(mTypeface, 1));
			}
		} else if (style != 0 && style == 1) {
			p.setTypeface(Typeface.DEFAULT_BOLD);
		}
	}

	/**
	 * Only stores the reference. density, scaleFactor and any paint already built are unaffected.
	 */
	public static void setDisplayMetrics(DisplayMetrics displayMetrics) {
		mMetrics = displayMetrics;
	}

	/**
	 * The typeface reaches a cached text paint only if it is set before that paint's first
	 * request. Hint paints and the fresh-per-call paints never read it.
	 */
	public static void setTypeface(Typeface typeface) {
		mTypeface = typeface;
	}
}
