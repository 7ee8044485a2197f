/*
 * Draws two straight lines of the form y = a·x + b on labelled axes, treating a non-finite slope
 * as the vertical line x = b. onDraw finds how far the lines' axis crossings and their
 * intersection reach, and computeScale turns that into a tick spacing in pixels and a tick value
 * in units. drawFunction then draws both lines, and a dashed guide marks the intersection. One
 * Paint and one Path are shared by every drawing step, so each step resets the path and sets the
 * style, colour and width it needs.
 */
package app.equations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import app.PaintFactory;
import app.ThemeColors;
import calc.expr.MathUtils;

public class GraphView extends View {

    Paint paint;

    DashPathEffect dashEffect;

    Path path;

    /**
     * The two lines' coefficients: a1 and a2 are slopes, b1 and b2 intercepts. For a non-finite
     * slope, b is the x where the vertical line stands.
     */
    private double b2;

    private double a2;

    private double a1;

    private double b1;

    public GraphView(Context context, double a1, double b1, double a2, double b2) {

        super(context);

        this.a1 = a1;
        this.b1 = b1;
        this.a2 = a2;
        this.b2 = b2;

        this.initPaints();

        this.setBackgroundColor(ThemeColors.selectionColor());
    }

    /**
     * Axis scale as a fraction: numerator is the pixel gap between neighbouring ticks and
     * denominator the value of one tick in units. getRatio is therefore pixels per unit.
     */
    private class Scale {

        private int numerator = 0;
        private int denominator = 1;

        public int getDenominator() {

            return denominator;
        }

        public int getNumerator() {

            return numerator;
        }

        public double getRatio() {

            return numerator / (double)denominator;
        }

        public void setDenominator(int denominator) {

            this.denominator = denominator;
        }

        public void setNumerator(int numerator) {

            this.numerator = numerator;
        }
    }

    /**
     * Fits the data extent plus two ticks of padding on each side of the centre. A tick gap must
     * reach 10 × interval pixels, with interval 2, 3 or 4 for a shorter side under 400, under 500,
     * or larger. Example with width and height 500, margins 10, maxX 100, maxY 0: the numerator
     * starts at 480 / 204 = 2, below 8, so the denominator becomes 10 (numerator 20). 20 is not
     * under 20, so the denominator doubles to 20 (numerator 35) and then to 40 (numerator 55),
     * which passes 40.
     */
    private Scale computeScale(int width, int height, int marginH, int marginV, double maxX, double maxY, Scale scale) {

        int size = Math.min(height, width);

        int interval;

        if(size < 400)
            interval = 2;
        else if(size < 500)
            interval = 3;
        else
            interval = 4;

        // Math.max keeps the numerator at 1 or more, so the ratio is never zero.
        scale.setNumerator(Math.max(1, (int)Math.min((width * (double)scale.getDenominator() - 2 * marginH) / ((Math.round(maxX) + 2.0 * scale.getDenominator()) * 2), (height * (double)scale.getDenominator() - 2 * marginV) / ((Math.round(maxY) + 2.0 * scale.getDenominator()) * 2))));

        // Each pass raises the denominator, shrinking the units added in the divisor and growing
        // the numerator, so the recursion ends once ticks are wide enough or the denominator
        // can grow no further.
        if(scale.getNumerator() < 10 * interval && scale.getDenominator() <= Integer.MAX_VALUE / 10) {

            if(scale.getNumerator() < 2 * interval)
                scale.setDenominator(scale.getDenominator() * 10);
            else if(scale.getNumerator() < 5 * interval)
                scale.setDenominator(scale.getDenominator() * 5);
            else
                scale.setDenominator(scale.getDenominator() * 2);

            return this.computeScale(width, height, marginH, marginV, maxX, maxY, scale);
        }

        return scale;
    }

    /**
     * Multiplies a value in units by the ratio and turns it into a float through its decimal
     * string. toScreenY subtracts instead, because screen y grows downward.
     */
    private float toScreenX(float center, Scale scale, double x) {

        return center + Float.valueOf(Double.toString(x * scale.getRatio()));
    }

    private float toScreenY(float center, Scale scale, double y) {

        return center - Float.valueOf(Double.toString(y * scale.getRatio()));
    }

    /**
     * A non-finite slope gives a vertical segment at x = b between the top and bottom margins.
     * Otherwise the line is traced from its y-intercept at the centre column, first to the right
     * and then to the left, one point every 2 pixels. Each pixel offset is converted back to units
     * to evaluate y.
     */
    private void drawFunction(Canvas canvas, float centerX, float centerY, Scale scale, int width, int height, int marginH, int marginV, double a, double b) {

        if(MathUtils.isNonFinite(a)) {

            float x = this.toScreenX(centerX, scale, b);

            this.path.moveTo(x, marginV);
            this.path.lineTo(x, height - marginV);

            canvas.drawPath(this.path, this.paint);

        } else {

            float initialX = this.toScreenX(centerX, scale, 0.0);
            float initialY = this.toScreenY(centerY, scale, b);

            this.path.moveTo(initialX, initialY);

            boolean continueLoop = initialX + 2 < width - marginH;

            int i = 2;

            while(continueLoop) {

                float x = initialX + i;
                double eps = x - centerX;
                double xVal = eps / scale.getRatio();

                double y = this.evaluate(a, b, xVal);

                float screenY = this.toScreenY(centerY, scale, y);

                // A point past the top or bottom margin is not drawn and ends this half, so a
                // steep line stops at its last point still inside.
                if(screenY < marginV || screenY > height - marginV)
                    continueLoop = false;
                else {

                    this.path.lineTo(x, screenY);

                    i+=2;

                    if(initialX + i < width - marginH)
                        continueLoop = true;
                    else
                        continueLoop = false;
                }
            }

            // The right half is drawn and the path cleared. The left half then starts again from
            // the y-intercept, so the two halves meet there.
            canvas.drawPath(this.path, this.paint);

            this.path.reset();

            this.paint.setColor(ThemeColors.orangeAccentColor());

            this.paint.setStrokeWidth(3);

            this.path.moveTo(initialX, initialY);

            continueLoop = initialX - 2 > marginH;

            i = -2;

            while(continueLoop) {

                float x = initialX + i;
                double eps = x - centerX;
                double xVal = eps / scale.getRatio();

                double y = this.evaluate(a, b, xVal);

                float screenY = this.toScreenY(centerY, scale, y);

                if(screenY < marginV || screenY > height - marginV)
                    continueLoop = false;
                else {

                    this.path.lineTo(x, screenY);

                    i-=2;

                    if(initialX + i > marginH)
                        continueLoop = true;
                    else
                        continueLoop = false;
                }
            }

            canvas.drawPath(this.path, this.paint);
        }
    }

    /**
     * Returns y for slope a, intercept b and x in units. For a vertical line it returns b.
     */
    private double evaluate(double a, double b, double eps) {

        if(MathUtils.isNonFinite(a)) {

            return b;

        } else {

            return a * eps + b;
        }
    }

    private void initPaints() {

        this.paint = new Paint();

        this.path = new Path();

        this.paint.setStyle(Paint.Style.STROKE);

        // Dashes of 3 pixels drawn and 3 skipped, set only for the intersection guide.
        this.dashEffect = new DashPathEffect(new float[] {3,3}, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        this.paint.setStyle(Paint.Style.STROKE);

        this.paint.setPathEffect(null);

        this.paint.setAntiAlias(true);

        int width = this.getWidth();
        int height = this.getHeight();

        // Margin of 2% of the shorter side, for example 20 on a 1000-pixel side. It also sizes the
        // arrowheads.
        int m = Math.round(Math.min(width, height) * 0.02f);

        float centerX = width / 2f;
        float centerY = height / 2f;

        // vertical line

        this.path.reset();

        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(1);
        this.path.moveTo(centerX, m);
        this.path.lineTo(centerX, height - m);

        canvas.drawPath(this.path, this.paint);

        // arrow

        this.path.reset();

        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(1);
        this.path.moveTo(centerX - m / 2f, m + m);
        this.path.lineTo(centerX, m);
        this.path.lineTo(centerX + m / 2f, m + m);

        canvas.drawPath(this.path, this.paint);

        // horizontal line

        this.path.reset();

        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(1);
        this.path.moveTo(m, centerY);
        this.path.lineTo(width - m, centerY);

        canvas.drawPath(this.path, this.paint);

        this.path.reset();

        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(1);
        this.path.moveTo(width - m - m, centerY - m / 2f);
        this.path.lineTo(width - m, centerY);
        this.path.lineTo(width - m - m, centerY + m / 2f);

        canvas.drawPath(this.path, this.paint);

        int W = width - m - m;
        int H = height - m - m;

        double a0 = 0.0;
        double b0 = 0.0;

        double xMax = 0.0;
        double yMax = 0.0;

        // xMax is how far the scale must reach horizontally: each line's x-axis crossing -b/a, or
        // the position b of a vertical line. A slope of zero adds nothing.
        if(MathUtils.isNonFinite(this.a1)) {

            xMax = Math.max(Math.abs(this.b1), 0.0);

        } else {

            if(MathUtils.isEqual(this.a1, 0.0) == false)
                xMax = Math.max(Math.abs(-1 * this.b1 / this.a1), 0.0);
        }

        if(MathUtils.isNonFinite(this.a2)) {

            xMax = Math.max(Math.abs(this.b2), xMax);

        } else {

            if(MathUtils.isEqual(this.a2, 0.0) == false)
                xMax = Math.max(Math.abs(-1 * this.b2 / this.a2), xMax);
        }

        yMax = Math.max(Math.max(Math.abs(this.b1), Math.abs(this.b2)), 0.0);

        // (a0, b0) is the intersection, x then y. Two vertical lines or equal slopes give NaN.
        // With one vertical line, x is its b and y comes from the other line. For y = 2x + 1 and y
        // = -x + 4: a0 = (4 - 1) / (2 + 1) = 1 and b0 = 3.
        if(MathUtils.isNonFinite(this.a1) && MathUtils.isNonFinite(this.a2)) {

            a0 = Double.NaN;
            b0 = Double.NaN;

        } else if(MathUtils.isNonFinite(this.a1) && MathUtils.isNonFinite(this.a2) == false) {

            a0 = b1;
            b0 = a2 * a0 + b2;

        } else if(MathUtils.isNonFinite(this.a1) == false && MathUtils.isNonFinite(this.a2)) {

            a0 = b2;
            b0 = a1 * a0 + b1;

        } else {

            if(MathUtils.isEqual(this.a1, this.a2) == false) {

                a0 = (b2 - b1) / (a1 - a2);
                b0 = a1 * a0 + b1;

            } else {

                a0 = Double.NaN;
                b0 = Double.NaN;
            }
        }

        // A finite intersection widens both extents so it stays on screen.
        if(MathUtils.isNonFinite(a0) == false && MathUtils.isNonFinite(b0) == false) {

            xMax = Math.max(Math.abs(a0), xMax);
            yMax = Math.max(Math.abs(b0), yMax);
        }

        // A fresh Scale of 0/1 on each draw lets the scale follow the current view size.
        Scale scale = this.computeScale(W, H, m, m, xMax, yMax, new Scale());

        this.path.reset();

        this.paint.setColor(ThemeColors.orangeAccentColor());

        this.paint.setStrokeWidth(3);

        this.drawFunction(canvas, centerX, centerY, scale, width, height, m, m, this.a1, this.b1);
        this.drawFunction(canvas, centerX, centerY, scale, width, height, m, m, this.a2, this.b2);

        // set minimal text size adjusted for dpi
        float textSize = 9 * PaintFactory.density;

        // ticks

        this.paint.setStyle(Paint.Style.FILL);

        this.paint.setTextSize(textSize);

        // True when the label for minus one tick value is wider than the gap between ticks. X
        // labels then alternate rows, row 1 for odd ticks and row 2 for even, so neighbours do not
        // overlap.
        boolean mode = this.paint.measureText(String.valueOf(-scale.getDenominator())) > scale.getNumerator();

        // Half the tick length, tied to the text size.
        float shift = 0.5f * textSize - 1f;
        float eps = 1f;

        // Tick i sits i × numerator pixels from the centre on both sides and is labelled i ×
        // denominator. Ticks continue while that offset is below half of W - m.
        for(int i = 1; i * scale.getNumerator() < (W - m) / 2; i++) {

            // x axis ticks

            this.path.reset();

            this.paint.setStyle(Paint.Style.STROKE);

            this.paint.setColor(Color.WHITE);
            this.paint.setStrokeWidth(1);
            this.path.moveTo(centerX + i * scale.getNumerator(), centerY - shift);

            this.path.lineTo(i * scale.getNumerator() + centerX, centerY + shift);

            canvas.drawPath(this.path, this.paint);

            this.path.reset();

            this.paint.setColor(Color.WHITE);
            this.paint.setStrokeWidth(1);
            this.path.moveTo(centerX - i * scale.getNumerator(), centerY - shift);

            this.path.lineTo(centerX - i * scale.getNumerator(), centerY + shift);

            canvas.drawPath(this.path, this.paint);

            this.path.reset();

            this.paint.setStyle(Paint.Style.FILL);

            this.paint.setColor(Color.WHITE);

            this.paint.setTextSize(textSize);

            int rowIndex = mode ? 2 - i % 2 : 1;

            canvas.drawText(String.valueOf(i * scale.getDenominator()), i * scale.getNumerator() + centerX - 0.5f * this.paint.measureText(String.valueOf(i * scale.getDenominator())), centerY + rowIndex * 1.5f * textSize, this.paint);

            canvas.drawText(String.valueOf(-i * scale.getDenominator()), centerX - i * scale.getNumerator() - 0.5f * this.paint.measureText(String.valueOf(-i * scale.getDenominator())), centerY + rowIndex * 1.5f * textSize, this.paint);
        }

        // Labels sit right of the axis, with negative values below the centre because screen y
        // grows downward.
        for(int i = 1; i * scale.getNumerator() < (H - m) / 2; i++) {

            // y axis ticks

            this.path.reset();

            this.paint.setStyle(Paint.Style.STROKE);

            this.paint.setColor(Color.WHITE);

            this.paint.setStrokeWidth(1);

            this.path.moveTo(centerX - shift, centerY + i * scale.getNumerator());

            this.path.lineTo(centerX + shift, centerY + i * scale.getNumerator());

            canvas.drawPath(this.path, this.paint);

            this.path.reset();

            this.paint.setColor(Color.WHITE);
            this.paint.setStrokeWidth(1);
            this.path.moveTo(centerX - shift, centerY - i * scale.getNumerator());

            this.path.lineTo(centerX + shift, centerY - i * scale.getNumerator());

            canvas.drawPath(this.path, this.paint);

            this.path.reset();

            this.paint.setStyle(Paint.Style.FILL);

            this.paint.setTextSize(textSize);

            canvas.drawText(String.valueOf(-i * scale.getDenominator()), centerX + 1.5f * shift, centerY + i * scale.getNumerator() + 0.5f * textSize - 2f * eps, this.paint);

            canvas.drawText(String.valueOf(i * scale.getDenominator()), centerX + 1.5f * shift, centerY - i * scale.getNumerator() + 0.5f * textSize - 2f * eps, this.paint);
        }

        // The guide runs from the y axis across to the intersection and down to the x axis. It is
        // skipped when there is no single intersection, or when either coordinate is zero, since
        // it would then lie along an axis.
        if(MathUtils.isNonFinite(a0) == false && MathUtils.isNonFinite(b0) == false && MathUtils.isEqual(a0, 0.0) == false && MathUtils.isEqual(b0, 0.0) == false) {

            this.path.reset();

            this.paint.setColor(ThemeColors.orangeAccentColor());

            this.paint.setStyle(Paint.Style.STROKE);

            this.paint.setPathEffect(this.dashEffect);

            this.paint.setStrokeWidth(1);

            float X = toScreenX(centerX, scale, a0);
            float Y = toScreenY(centerY, scale, b0);

            float initialX = toScreenX(centerX, scale, 0.0);
            float initialY = toScreenY(centerY, scale, 0.0);

            this.path.moveTo(initialX, Y);
            this.path.lineTo(X, Y);
            this.path.lineTo(X, initialY);

            canvas.drawPath(this.path, this.paint);
        }
    }
}
