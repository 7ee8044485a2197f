/*
 * Static helpers that draw text on a Canvas within a horizontal span. One draws a single line, cut
 * with a trailing ellipsis when too wide and optionally centred. The other breaks text into lines
 * at spaces and keeps at most a given number. It then centres that block vertically in a box and
 * draws each line through the single-line helper.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class TextDrawUtils {

	public static void drawEllipsizedText(Canvas canvas, String text, float left, float right, float baseline, Paint paint, boolean doCenter) {
		if (text == null || text.compareTo("") == 0) {
			return;
		}

		float textWidth = right - left;
		float halfCenter = textWidth / 2;
		float width = paint.measureText(text);
		float dotsWidth = paint.measureText("...");
		if (width > textWidth) {
			// breakText counts the leading characters that fit in the span minus the ellipsis
			// width. One more character is dropped before "..." is appended, and a count of 0
			// leaves nothing to draw.
			int count = paint.breakText(text, true, textWidth - dotsWidth, null);
			if (count > 0) {
				text = text.substring(0, count - 1) + "...";
			} else {
				text = null;
			}
		}

		if (text != null) {
			float textLeft;
			if (doCenter) {
				width = paint.measureText(text);
				// Width is measured again after truncation. With left 0, right 100 and text 40px
				// wide: 0 + 50 - 20 - 1 = 29.
				textLeft = left + halfCenter - (width / 2);
				textLeft -= 1;
			} else {
				textLeft = left;
			}
			canvas.drawText(text, textLeft, baseline, paint);
		}

	}

	public static float drawWrappedText(Canvas canvas, String text, float left, float right, float top, float bottom, Paint paint, boolean doCenter, int lineCount) {
		if (text != null) {
			String[] words = text.split(" ");

			boolean breakFlag = false;
			int currentWord = 0;
			List<String> lines = new ArrayList<>();
			String bigLine = "";
			float textHeight = paint.getTextSize();
			float height = bottom - top;
			float width = right - left;

			if (height <= 0) {     // We can't do anything here... there isn't anything to draw
				return top;
			}
			// Greedy fill: words are added while the line fits. A word that overflows waits for
			// the next line, unless it is alone on the line; then it becomes the whole line and
			// drawEllipsizedText cuts it later.
			while (currentWord < words.length) {
				String line = "";
				int linePartCount = 0;
				String lastLine = null;
				breakFlag = false;
				while (!breakFlag) {
					if (currentWord < words.length) {
						if (!line.equals("")) {
							line += " ";
						}
						line += words[currentWord];
						linePartCount++;
						width = paint.measureText(line);
						if (width > right - left) {
							breakFlag = true;
							if (linePartCount == 1) {
								lastLine = line;
								currentWord++;
							}
							if (currentWord == 0) {
								lastLine = line;
								currentWord = words.length;
							}
						} else {
							lastLine = line;
							currentWord++;
							String paddedLine = !bigLine.equals("") ? line + " " : line;
							bigLine = bigLine + paddedLine + " ";
						}
					} else {
						breakFlag = true;
					}
				}
				if (lastLine != null) {
					// When the line about to be stored is the last one allowed, "..." is appended
					// if the fitted words so far (bigLine, padding spaces included) are shorter
					// than the whole text.
					if (lines.size() == lineCount - 1 && bigLine.length() < text.length()) {
						lastLine = lastLine + "...";
					}
					lines.add(lastLine);
				}
			}
			// Lines past lineCount are built but not drawn. The block is centred on the box's
			// middle: top 0, bottom 100, text size 20 and two lines give baselines 30 and 50. The
			// returned 70 is the baseline after the last line; null text returns top unchanged.
			int lastLine = Math.min(lineCount, lines.size());
			top = top + (height / 2) - ((textHeight / 2) * lastLine);
			for (int i = 0; i < lastLine; i++) {
				String nextLine = lines.get(i);
				drawEllipsizedText(canvas, nextLine, left, right, top, paint, true);
				top += textHeight;
			}
		}
		return top;
	}
}
