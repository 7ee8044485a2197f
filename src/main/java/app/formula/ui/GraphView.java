/*
 * Draws a quadratic function on centred axes: arrow-tipped axes, the curve traced outward in both
 * directions from the point (P, Q), and labelled ticks on both axes. The constructor only stores
 * the coefficients, P, Q, delta and the roots. All drawing happens in onDraw, which sizes the
 * ticks with fitScale from the largest magnitudes to show. GraphScale's pixels-per-unit ratio then
 * maps values to pixels and pixels back to values. A NaN root counts as 0 when sizing the view,
 * and the roots are ignored when delta is negative.
 */
package app.formula.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import app.PaintFactory;
import app.ThemeColors;
import app.equation.QuadraticFunction;

public class GraphView extends View
{
    private double coefA;
    private double coefB;
    private double coefC;
    private double valueP;
    private double valueQ;
    private double delta;
    private double root1;
    private double root2;

    /**
     * Shared by every drawing step; each step resets the path and sets the paint attributes it
     * needs before drawing.
     */
    Paint paint;
    Path path;

    public GraphView (
            Context context,
            double coefA,
            double coefB,
            double coefC,
            double valueP,
            double valueQ,
            double delta,
            double root1,
            double root2)
    {
        super(context);

        this.coefA = coefA;
        this.coefB = coefB;
        this.coefC = coefC;
        this.valueP = valueP;
        this.valueQ = valueQ;
        this.delta = delta;
        this.root1 = root1;
        this.root2 = root2;

        this.initPaint();

        this.setBackgroundColor(ThemeColors.selectionColor());
    }

    /**
     * Tick spacing: step is the value between adjacent ticks and pixels is their screen distance,
     * so getRatio gives pixels per unit. For example, step 5 over 40 pixels is 8 pixels per unit.
     */
    private class GraphScale
    {
        public GraphScale ()
        {

        }

        private int step = 1;
        private int pixels = 0;

        public int getStep ()
        {
            return this.step;
        }

        public int getPixels ()
        {
            return this.pixels;
        }

        public double getRatio ()
        {
            // The cast keeps the fraction, so 30 pixels over step 20 gives 1.5 rather than 1.
            return pixels/(double)step;
        }

        public void setStep (int step)
        {
            this.step = step;
        }

        public void setPixels (int pixels)
        {
            this.pixels = pixels;
        }
    }

    /**
     * Trace with a 600×600 area, 12-pixel margins, P 20 and Q 50. At step 1 the spacing comes out
     * as 5, which is below 8, so the step becomes 10. Step 10 gives 33, which is at least 20, so
     * the step doubles to 20. Step 20 gives 46, which reaches the threshold of 40, so step 20 at
     * 46 pixels is returned.
     */
    private GraphScale fitScale (
            int viewWidth,
            int viewHeight,
            int marginX,
            int marginY,
            double valueP,
            double valueQ,
            GraphScale scale)
    {
        // Larger views demand wider tick spacing. The target is 10 times the multiplier: 20 pixels
        // below 400, 30 pixels below 500, and 40 pixels otherwise.
        final int numberMultiplier;

        if (Math.min(viewHeight, viewWidth) < 400)
        {
            numberMultiplier = 2;
        }
        else if (Math.min(viewHeight, viewWidth) < 500)
        {
            numberMultiplier = 3;
        }
        else
        {
            numberMultiplier = 4;
        }

        // Sizes the ticks so that about |value| plus 4 steps fits on each half of each axis, and
        // takes the tighter of the two axes. The result is truncated to whole pixels, at least 1.
        scale.setPixels(
                (int) Math.max(1, Math.min(
                        (viewWidth*(double) scale.getStep()-2*marginX)/(2*(Math.round(valueP) +4.0*scale.getStep())),
                        (viewHeight*(double) scale.getStep()-2*marginY)/(2*(Math.round(valueQ) +4.0*scale.getStep())))));

        // If the spacing is still too tight, the step is multiplied by 10, 5 or 2 and the scale is
        // fitted again. This terminates once the pixel value reaches the threshold or the step
        // cannot grow any further as an int.
        if (scale.getPixels() < 10*numberMultiplier && scale.getStep() <= Integer.MAX_VALUE/10)
        {
            // The multiplier also sets how fast the step grows: spacing under twice the multiplier
            // jumps tenfold, spacing under five times jumps fivefold, and anything else doubles.
            if (scale.getPixels() < 2 * numberMultiplier)
            {
                scale.setStep(10 * scale.getStep());
            }
            else if (scale.getPixels() < 5 * numberMultiplier)
            {
                scale.setStep(5 * scale.getStep());
            }
            else
            {
                scale.setStep(2 * scale.getStep());
            }

            // The same GraphScale object is updated and returned, so the caller's instance ends up
            // holding the final step and spacing.
            return fitScale(
                    viewWidth,
                    viewHeight,
                    marginX,
                    marginY,
                    valueP,
                    valueQ,
                    scale);
        }

        return scale;
    }

    private float offsetX (float centerX, GraphScale scale, double value)
    {
        // Scales the value by the ratio and turns the double into a float through its decimal
        // string; positive values move right of centre.
        return centerX+Float.valueOf(Double.toString(value*scale.getRatio()));
    }

    private float offsetY (float centerY, GraphScale scale, double value)
    {
        // Screen y grows downward, so positive values are subtracted to place them above the
        // centre.
        return centerY-Float.valueOf(Double.toString(value*scale.getRatio()));
    }

    private void initPaint ()
    {
        this.paint = new Paint();
        this.path = new Path();
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw (Canvas c)
    {
        super.onDraw(c);

        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);

        final int viewWidth = this.getWidth();
        final int viewHeight = this.getHeight();

        // The margins are 2% of the smaller side, rounded; for example, a 500×800 view gets 10
        // pixels on both axes.
        final int marginX = Math.round(Math.min(viewWidth, viewHeight) *0.02f);
        final int marginY = marginX;

        float centerX = viewWidth/2f;
        float centerY = viewHeight/2f;

        this.path.reset();
        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(1);
        this.path.moveTo(centerX, marginY);
        this.path.lineTo(centerX, viewHeight-marginY);
        c.drawPath(this.path, this.paint);

        this.path.reset();
        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(1);
        // The arrowhead at the top is a chevron one margin wide and one margin tall, with its tip
        // at the axis end.
        this.path.moveTo(centerX-marginX/2f, marginY+marginY);
        this.path.lineTo(centerX, marginY);
        this.path.lineTo(centerX+marginX/2f, marginY+marginY);
        c.drawPath(this.path, this.paint);

        this.path.reset();
        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(1);
        this.path.moveTo(marginX, centerY);
        this.path.lineTo(viewWidth-marginX, centerY);
        c.drawPath(this.path, this.paint);

        this.path.reset();
        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(1);
        // The arrowhead at the right end is the same chevron turned sideways.
        this.path.moveTo(viewWidth-marginX-marginX, centerY-marginX/2f);
        this.path.lineTo(viewWidth-marginX, centerY);
        this.path.lineTo(viewWidth-marginX-marginX,centerY+marginX/2f);
        c.drawPath(this.path, this.paint);

        int graphWidth = viewWidth-marginX-marginX;
        int graphHeight = viewHeight-marginY-marginY;

        double valueP = this.valueP;
        double valueQ = this.valueQ;
        double delta = this.delta;

        // The vertical extent to fit is the largest of |Q|, |C| and |A|; for example, A 1, C -6
        // and Q -6.25 give 6.25.
        double ratioValue = Math.max(
                Math.max(
                        Math.abs(valueQ),
                        Math.abs(this.coefC)),
                Math.abs(this.coefA));

        double valueNavigation;
        // An absent root arrives as NaN and counts as 0 here, so it can never widen the range
        // beyond |P|.
        double valueRoot1 = Double.isNaN(this.root1) ? 0f : this.root1;
        double valueRoot2 = Double.isNaN(this.root2) ? 0f : this.root2;


        // With a negative delta only |P| sets the horizontal extent. Otherwise the farthest of P
        // and the two roots does, so P 0.5 with roots 2 and -3 gives 3.
        if (delta < 0)
        {
            valueNavigation = Math.abs(valueP);
        }
        else
        {
            valueNavigation = Math.max(
                    Math.abs(valueP),
                    Math.max(
                            Math.abs(valueRoot1),
                            Math.abs(valueRoot2)));
        }

        // fitScale receives the horizontal extent in its valueP slot and the vertical extent in
        // its valueQ slot.
        final GraphScale scale = this.fitScale(
                graphWidth,
                graphHeight,
                marginX,
                marginY,
                valueNavigation,
                ratioValue,
                new GraphScale());

        boolean visibleRight;
        boolean visibleLeft;
        double xValue;
        float yValue;
        int step;
        float startX;
        float startY;

        // Draw right side of parabola.

        this.path.reset();
        this.paint.setColor(Color.parseColor("#FFAB40"));
        this.paint.setStrokeWidth(3);

        // Both halves of the curve start from the screen point of (P, Q) and advance 2 pixels at a
        // time.
        startX = this.offsetX(centerX, scale, valueP);
        startY = this.offsetY(centerY, scale, valueQ);

        this.path.moveTo(startX, startY);

        step = 2;
        visibleRight = startX +step< viewWidth-marginX;

        while (visibleRight)
        {
            // The next screen x is mapped back to a value by dividing by the ratio, the function
            // is evaluated there, and the result is mapped to a screen y.
            xValue = QuadraticFunction.evaluate(
                    this.coefA,
                    this.coefB,
                    this.coefC,
                    (startX+step-centerX)/scale.getRatio());

            yValue = this.offsetY(
                    centerY,
                    scale,
                    xValue);

            // Tracing stops at the first point that would leave the band inside the top and bottom
            // margins, and that point is not drawn; reaching the right margin also stops it.
            if (yValue < marginY || yValue > viewHeight -marginY)
            {
                visibleRight = false;
            }
            else
            {
                this.path.lineTo(startX + step, yValue);
                step += 2;
                visibleRight = startX + step < viewWidth - marginX;
            }
        }

        c.drawPath(this.path, this.paint);

        // Draw left side of parabola.

        this.path.reset();
        this.paint.setColor(Color.parseColor("#FFAB40"));
        this.paint.setStrokeWidth(3);

        this.path.moveTo(startX, startY);

        // The left half mirrors the right one, stepping by -2 pixels until it reaches the left
        // margin.
        step = -2;
        visibleLeft = startX +step> marginX;
        while (visibleLeft)
        {
            xValue = QuadraticFunction.evaluate(
                    this.coefA,
                    this.coefB,
                    this.coefC,
                    (startX+step-centerX)/scale.getRatio());

            yValue = this.offsetY(
                    centerY,
                    scale,
                    xValue);

            if (yValue < marginY || yValue > viewHeight -marginY)
            {
                visibleLeft = false;
            }
            else
            {
                this.path.lineTo(startX + step, yValue);
                step -= 2;
                visibleLeft = startX + step > marginX;
            }
        }

        c.drawPath(this.path, this.paint);

        // Draw auxiliary lines on OX and OY axis.

        float textSize = 9*PaintFactory.density;
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(textSize);

        // When the label for minus one step is wider than the tick spacing, the x labels alternate
        // between two rows so that neighbouring labels do not overlap.
        boolean singleRow = this.paint.measureText(
                String.valueOf(-scale.getStep())) > scale.getPixels();

        float shiftValue = textSize*0.5f;

        int magnitude = 1;

        // Ticks are placed at each multiple of the spacing on both sides of the centre, as long as
        // that multiple stays under half of graphWidth minus marginX.
        while (magnitude*scale.getPixels() < (graphWidth - marginX)/2)
        {
            this.path.reset();
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(Color.WHITE);
            this.paint.setStrokeWidth(1);
            this.path.moveTo(centerX+scale.getPixels()*magnitude, centerY-(shiftValue-1));
            this.path.lineTo(centerX+scale.getPixels()*magnitude, centerY+(shiftValue-1));
            c.drawPath(this.path, this.paint);

            this.path.reset();
            this.paint.setColor(Color.WHITE);
            this.paint.setStrokeWidth(1);
            this.path.moveTo(centerX-scale.getPixels()*magnitude, centerY-(shiftValue-1));
            this.path.lineTo(centerX-scale.getPixels()*magnitude, centerY+(shiftValue-1));
            c.drawPath(this.path, this.paint);

            this.path.reset();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(Color.WHITE);
            this.paint.setTextSize(textSize);
            // When labels alternate, inverser is 1 for odd magnitudes and 0 for even ones, so odd
            // labels sit 1.5 text sizes below the axis and even labels sit 3 text sizes below it.
            // Without alternation, every label sits 1.5 text sizes below.
            int inverser = (singleRow ? magnitude % 2 : 1);
            // Each label is centred on its tick by shifting it left by half of its measured width.
            c.drawText(
                    String.valueOf(magnitude*scale.getStep()),
                    centerX+scale.getPixels()*magnitude-
                            this.paint.measureText(
                                    String.valueOf(magnitude*scale.getStep()))*0.5f,
                    centerY+(2-inverser)*textSize*1.5f,
                    this.paint);

            c.drawText(
                    String.valueOf(-magnitude*scale.getStep()),
                    centerX-scale.getPixels()*magnitude-
                            this.paint.measureText(
                                    String.valueOf(-magnitude*scale.getStep()))*0.5f,
                    centerY+(2-inverser)*textSize*1.5f,
                    this.paint);
            ++magnitude;
        }

        magnitude = 1;

        // The y ticks use the same spacing, with labels to the right of the axis. Ticks below the
        // centre get negative values because screen y grows downward.
        while (magnitude*scale.getPixels() < (graphHeight -marginY)/2)
        {
            this.path.reset();
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(Color.WHITE);
            this.paint.setStrokeWidth(1);
            this.path.moveTo(centerX-(shiftValue-1), centerY+scale.getPixels()*magnitude);
            this.path.lineTo(centerX+(shiftValue-1), centerY+scale.getPixels()*magnitude);
            c.drawPath(this.path, this.paint);

            this.path.reset();
            this.paint.setColor(Color.WHITE);
            this.paint.setStrokeWidth(1);
            this.path.moveTo(centerX-(shiftValue-1), centerY-scale.getPixels()*magnitude);
            this.path.lineTo(centerX+(shiftValue-1), centerY-scale.getPixels()*magnitude);
            c.drawPath(this.path, this.paint);

            this.path.reset();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setTextSize(textSize);
            // Adding shiftValue minus 2 lowers the baseline by about half a text size, which
            // roughly centres the label on its tick.
            c.drawText(
                    String.valueOf(-magnitude*scale.getStep()),
                    centerX+1.5f*(shiftValue-1),
                    centerY+(scale.getPixels()*magnitude)+(shiftValue-2f),
                    this.paint);

            c.drawText(
                    String.valueOf(magnitude*scale.getStep()),
                    centerX+1.5f*(shiftValue-1),
                    centerY-(scale.getPixels()*magnitude)+(shiftValue-2f),
                    this.paint);

            ++magnitude;
        }
    }
}
