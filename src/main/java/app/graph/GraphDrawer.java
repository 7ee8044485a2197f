/*
 * Draws a straight-line graph onto a canvas: two arrowed axes crossing at the view centre, the
 * line itself in the theme's orange, and labelled ticks on both axes. drawAxes drives the whole
 * drawing. It derives a padding from the shorter side, picks a scale with computeScale so that the
 * line's axis crossings fit, calls drawCurve, and then draws the ticks. The scale is a Fraction
 * whose numerator is the pixel spacing between ticks and whose denominator is the value each tick
 * step stands for. One Paint and one Path, set by init or setup, are reused for every stroke, so
 * each step resets them before drawing.
 */
package app.graph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import app.Fraction;
import app.PaintFactory;
import app.ThemeColors;
import calc.expr.MathUtils;

public class GraphDrawer {

    /**
     * Shared by every drawing call. Both stay null until init or setup runs, so drawAxes needs one
     * of them called first.
     */
    Paint paint;
    Path path;
    DashPathEffect dashEffect;

    /**
     * Finds the tick spacing that lets each axis crossing, plus two steps of margin, fit in half
     * the width and half the height. The smaller of the two fits wins, and it is never below 1, so
     * the tick loops in drawAxes always advance. With a denominator of 1, width 576, padding 12
     * and maxX 3, the x fit is (576 − 24) / (2 × 5) = 55.
     */
    private Fraction computeScale(int width, int height, int paddingX, int paddingY, double maxX, double maxY, Fraction scale) {
        int delta = Math.min(height, width);
        int minNumer;
        // The shorter side sets the smallest acceptable spacing: 2 under 400 pixels, 3 under 500,
        // otherwise 4. The tick minimum is ten times that.
        if (delta < 400) {
            minNumer = 2;
        } else if (delta < 500) {
            minNumer = 3;
        } else {
            minNumer = 4;
        }

        int numeratorX = (int) ((scale.getDenominator() * (double) width - 2 * paddingX) / (2 * (Math.round(maxX) + 2.0 * scale.getDenominator())));
        int numeratorY = (int) ((scale.getDenominator() * (double) height - 2 * paddingY) / (2 * (Math.round(maxY) + 2.0 * scale.getDenominator())));

        scale.setNumerator(Math.max(1, Math.min(numeratorX, numeratorY)));
        // The numerator stays under a quarter of the shorter side, so the minimum is capped below it.
        int minTick = Math.min(minNumer * 10, (delta - 1) / 4);

        // With minimum 2, 38 ≥ 20 is kept; 3 would multiply the denominator by 10, 8 by 5 and 15
        // by 2. A loop only ends once the numerator, which grows with the denominator, reaches the
        // minimum or the denominator can grow no further.
        if (scale.getNumerator() < minTick && scale.getDenominator() <= Integer.MAX_VALUE / 10) { // too small
            // The Integer.MAX_VALUE / 10 guard above keeps these multiplications within int range.
            if (scale.getNumerator() < minNumer * 2) {
                scale.setDenominator(scale.getDenominator() * 10);
            } else if (scale.getNumerator() < minNumer * 5) {
                scale.setDenominator(scale.getDenominator() * 5);
            } else {
                scale.setDenominator(scale.getDenominator() * 2);
            }

            // Recomputes the numerator with the larger denominator and checks it against the same
            // minimum again.
            return computeScale(width, height, paddingX, paddingY, maxX, maxY, scale);
        }

        return scale;
    }

    private float offsetX(float startX, Fraction scale, double aValue) {
        return (startX + Float.valueOf(Double.toString(aValue * scale.toDouble())));
    }

    /**
     * Same mapping for y, but subtracted from the centre because canvas y grows downward.
     */
    private float offsetY(float startY, Fraction scale, double bValue) {
        return (startY - Float.valueOf(Double.toString(bValue * scale.toDouble())));
    }

    /**
     * When isNonFinite holds for the slope, the line is treated as vertical and bValue is returned
     * unchanged; otherwise the result is a·x + b.
     */
    private double evaluateY(double aValue, double bValue, double xValue) {
        if (MathUtils.isNonFinite(aValue)) {
            return bValue;
        } else {
            return aValue * xValue + bValue;
        }
    }

    /**
     * Overwrites the paint's style, effect, colour and width and clears the path, so any earlier
     * settings are lost.
     */
    public void drawAxes(Canvas canvas, int width, int height, double aValue, double bValue) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setAntiAlias(true);
        // Padding is 2% of the shorter side, rounded, so a 540 × 960 view gives 11 pixels. Each
        // arrowhead is one padding long and one padding wide.
        int padding = Math.round(0.02F * Math.min(width, height));

        float centerX = width / 2.0F;
        float centerY = height / 2.0F;

        path.reset();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);

        // Vertical axis first, then its upward arrowhead; the horizontal axis and its rightward
        // arrowhead follow in the same way.
        this.path.moveTo(centerX, padding);
        this.path.lineTo(centerX, height - padding);
        canvas.drawPath(this.path, paint);

        this.path.reset();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);

        this.path.moveTo(centerX - padding / 2F, 2 * padding);
        this.path.lineTo(centerX, padding);
        this.path.lineTo(centerX + padding / 2F, 2 * padding);

        canvas.drawPath(this.path, paint);

        this.path.reset();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        this.path.moveTo(padding, centerY);
        this.path.lineTo(width - padding, centerY);
        canvas.drawPath(this.path, paint);

        this.path.reset();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        this.path.moveTo(width - 2 * padding, centerY - padding / 2F);
        this.path.lineTo(width - padding, centerY);
        this.path.lineTo(width - 2 * padding, centerY + padding / 2F);
        canvas.drawPath(this.path, paint);

        int innerWidth = width - 2 * padding;
        int innerHeight = height - 2 * padding;

        double absMaxX = 0D;
        double absMaxY = 0D;

        // The x extent is the x-axis crossing −b/a, or b itself for a vertical line, and stays 0
        // for a flat line. The y extent is the crossing |b|.
        if (MathUtils.isNonFinite(aValue)) {
            absMaxX = Math.max(Math.abs(bValue), 0D);
        } else if (!MathUtils.isEqual(aValue, 0D)) {
            absMaxX = Math.max(Math.abs(-bValue / aValue), 0D);
        }

        absMaxY = Math.max(Math.abs(bValue), 0D);

        // The scale is fitted to the area inside the padding, which is removed from both sides.
        Fraction scale = computeScale(innerWidth, innerHeight, padding, padding, absMaxX, absMaxY, new Fraction());

        this.path.reset();
        paint.setColor(ThemeColors.orangeAccentColor());
        paint.setStrokeWidth(4);

        // drawCurve inherits the orange width-4 stroke set just above, and it must run before the
        // text style below replaces that stroke.
        drawCurve(canvas, centerX, centerY, scale, width, height, padding, padding, aValue, bValue);

        float textSize = 9 * PaintFactory.density;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);

        // When the label for −denominator is wider than the tick spacing, labels below the x axis
        // alternate between two rows: odd ticks on the first row, even ticks on the second.
        boolean appendN = paint.measureText(String.valueOf(-scale.getDenominator())) > scale.getNumerator();
        // Half the length of a tick mark. With density 2 the text is 18 pixels, so ticks extend 8
        // pixels on each side of the axis.
        float textBorder = 0.5F * textSize - 1;

        int numOfRows = 1;

        // Ticks run outward in both directions while numerator × i stays under half of the inner
        // width less one padding, using integer division.
        for (int i = 1; scale.getNumerator() * i < (innerWidth - padding) / 2; i++) {

            this.path.reset();
            // Stroke style is restored on every pass because the label step leaves the paint in
            // fill style.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1);
            this.path.moveTo(centerX + scale.getNumerator() * i, centerY - textBorder);
            this.path.lineTo(centerX + scale.getNumerator() * i, centerY + textBorder);
            canvas.drawPath(this.path, paint);

            this.path.reset();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1);
            this.path.moveTo(centerX - scale.getNumerator() * i, centerY - textBorder);
            this.path.lineTo(centerX - scale.getNumerator() * i, centerY + textBorder);
            canvas.drawPath(this.path, paint);

            this.path.reset();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);

            if (appendN) {
                numOfRows = 2 - i % 2;
            } else {
                numOfRows = 1;
            }
            canvas.drawText(String.valueOf(scale.getDenominator() * i), centerX + scale.getNumerator() * i - 0.5F * paint.measureText(String.valueOf(scale.getDenominator() * i)), (centerY + numOfRows * textSize * 1.5F), paint);
            canvas.drawText(String.valueOf(scale.getDenominator() * (-i)), (centerX - scale.getNumerator() * i - 0.5F * paint.measureText(String.valueOf(scale.getDenominator() * (-i)))), (centerY + numOfRows * textSize * 1.5F), paint);
        }

        for (int i = 1; scale.getNumerator() * i < (innerHeight - padding) / 2; i++) {

            this.path.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1);
            this.path.moveTo(centerX - textBorder, centerY + scale.getNumerator() * i);
            this.path.lineTo(centerX + textBorder, centerY + scale.getNumerator() * i);
            canvas.drawPath(this.path, paint);

            this.path.reset();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1);
            this.path.moveTo(centerX - textBorder, centerY - scale.getNumerator() * i);
            this.path.lineTo(centerX + textBorder, centerY - scale.getNumerator() * i);
            canvas.drawPath(this.path, paint);

            this.path.reset();
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            // Labels sit to the right of the vertical axis, lowered by about half the text height
            // so they centre on the tick. Ticks below the centre carry negative values.
            canvas.drawText(String.valueOf(scale.getDenominator() * (-i)), (centerX + 1.5F * textBorder), (centerY + scale.getNumerator() * i + (0.5F * textSize - 2)), paint);
            canvas.drawText(String.valueOf(scale.getDenominator() * i), (centerX + 1.5F * textBorder), (centerY - scale.getNumerator() * i + (0.5F * textSize - 2)), paint);
        }
    }

    /**
     * Draws the line with whatever colour and width the paint already holds, starting from the
     * point where the line meets the vertical axis.
     */
    public void drawCurve(Canvas canvas, float startX, float startY, Fraction scale, int width, int height, int paddingX, int paddingY, double aValue, double bValue) {
        // For a vertical line, the column is taken from bValue and spans the full padded height.
        if (MathUtils.isNonFinite(aValue)) {
            float sharedX = offsetX(startX, scale, bValue);
            path.moveTo(sharedX, paddingY);
            path.lineTo(sharedX, height - paddingY);
            canvas.drawPath(path, paint);
        } else {
            float offsetX = offsetX(startX, scale, 0D);
            float currentY = offsetY(startY, scale, bValue);
            path.moveTo(offsetX, currentY);

            // Walks right in 2-pixel steps and turns each column back into an x value. The walk
            // stops at the right padding or at the first point outside the padded height; a
            // straight line leaves that band only once, so later columns would also lie outside
            // it.
            int i = 2;
            boolean isContinue = offsetX + i < width - paddingX;

            while (isContinue) {
                float currentX = offsetX + i;
                float devY = offsetY(startY, scale, evaluateY(aValue, bValue, (currentX - startX) / scale.toDouble()));
                if (devY < paddingY || devY > height - paddingY) {
                    break;
                }
                path.lineTo(currentX, devY);

                i += 2;

                isContinue = offsetX + i < width - paddingX;
            }

            // The right half is drawn and the path cleared before the left half, which starts
            // again at the axis crossing. The colour and width are set again to the same orange
            // stroke.
            canvas.drawPath(path, paint);
            path.reset();
            paint.setColor(ThemeColors.orangeAccentColor());
            paint.setStrokeWidth(4);

            path.moveTo(offsetX, currentY);

            // Mirror walk to the left, ending at the left padding.
            i = -2;
            isContinue = offsetX + i > paddingX;
            while (isContinue) {
                float currentX = offsetX + i;
                float devY = offsetY(startY, scale, evaluateY(aValue, bValue, (currentX - startX) / scale.toDouble()));
                if (devY < paddingY || devY > height - paddingY) {
                    break;
                }
                path.lineTo(currentX, devY);

                i -= 2;

                isContinue = offsetX + i > paddingX;
            }

            canvas.drawPath(path, paint);
        }
    }

    /**
     * Gives the drawer fresh Paint and Path objects; setup takes caller-supplied ones instead.
     */
    public void init() {
        setup(new Paint(), new Path());
    }

    public void setup(Paint paint, Path path) {
        this.paint = paint;
        this.path = path;

        paint.setStyle(Paint.Style.STROKE);

        // A 3-on, 3-off dash pattern, stored for later use.
        dashEffect = new DashPathEffect(new float[]{3, 3}, 0);
    }
}
