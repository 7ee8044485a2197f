/*
 * Mutable bundle of text paint settings that TileView reads when it builds paints. Defaults are
 * enabled and the anti-alias flag; colour, style and size stay zero until set.
 */
package app.ui;

import android.graphics.Paint;

public class TextStyle {

	private boolean enabled = true;
	private int color;
	private int flags = Paint.ANTI_ALIAS_FLAG;
	private int style;
	private float textSize;

	public int getFlags() {
		return flags;
	}

	public int getColor() {
		return color;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getStyle() {
		return style;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
