/*
 * Draws a right triangle with the right angle at the lower-left, the sides labelled a, b and c,
 * and the angle α at the lower-right. For the selected TrigQuantity it highlights the two sides
 * that the trig function relates for α, or the α arc for the angle quantities.
 * setFocusVariableType stores the selection and invalidates the view, and onDraw recomputes every
 * coordinate from the current size. bounds and arcBounds are shared and mutated between draw
 * calls, so each arc depends on the set call just before it.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TriangleSolver;
import calc.expr.TrigFunction;
import app.triangle2.ExpressionProvider;
import app.triangle2.TrigQuantity;

public class TrigDiagramView extends BaseDiagramView {

    protected Paint axisPaint = PaintFactory.createThinBorderPaint();
    protected Paint fillPaint = PaintFactory.createLargeMutedPaint();
    protected Paint arcPaint = PaintFactory.createMediumBorderPaint();
    protected Paint tickPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint crossPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint anglePaint = PaintFactory.createLargeLabelPaint();

    /**
     * Pixels per density-independent unit; it scales the arc radii and the label offsets.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;

    protected Rect bounds;
    protected RectF arcBounds;

    /**
     * Null until setFocusVariableType runs. While it is null no branch below matches, so only the
     * plain triangle, its labels and the α arc are drawn.
     */
    private TrigQuantity function;

    private int margin = 6;

    public TrigDiagramView(Context context, ExpressionProvider expressionProvider)
    {
        super(context);

        // Opaque green, so the second highlighted side stands apart from the tickPaint side.
        crossPaint.setColor(0xFF00FF00);
        bounds = new Rect();
        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTrigDiagram(canvas);
    }

    private void drawTrigDiagram(Canvas canvas) {

        int w = getWidth();
        // Five scaled units are taken off the height before the square is measured, which leaves
        // room below the bottom edge.
        int h = getHeight() - PaintFactory.scaleInt(5);
        int measuredSize = Math.min(w, h);
        float radius = 20.0f * this.density;

        int marginOffset = PaintFactory.scaleInt(30);

        float radius2 = 40.0f * this.density;

        // Uses the same layout as a centered square of side min(w, h) shrunk by inset and widened
        // by marginOffset sideways. Example: w=400, reduced h=300, inset 10 and marginOffset 30
        // give the box 30,10 to 370,290.
        bounds.set((w - measuredSize) / 2 + this.inset - marginOffset, (h - measuredSize) / 2 + this.inset, (w - measuredSize) / 2 + measuredSize - this.inset + marginOffset, (h - measuredSize) / 2 + measuredSize - this.inset);
        // Centered on the lower-left corner with half of radius, so the right-angle wedge is
        // smaller than the α arc.
        arcBounds.set(bounds.left - radius / 2, bounds.bottom - radius / 2, bounds.left + radius / 2, bounds.bottom + radius / 2);

        // The vertices are top-left, bottom-right and bottom-left. The bottom edge is adjacent to
        // α, the left edge is opposite it, and the diagonal is the hypotenuse.
        Path triangle = new Path();
        triangle.moveTo(bounds.left, bounds.top);
        triangle.lineTo(bounds.right, bounds.bottom);
        triangle.lineTo(bounds.left, bounds.bottom);
        triangle.close();

        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;
        // angle at the lower right corner, used as the arc sweep
        double alpha = MathUtils.inverseTrig(TrigFunction.Tg, (double)height / (double)width);
        Rational a = Rational.fromDouble(width);
        Rational alphaRational = Rational.fromDouble(alpha);
        double b = TriangleSolver.solve(a, alphaRational, TrigFunction.Cos).getValue();
        double c = TriangleSolver.solve(Rational.fromDouble(b), alphaRational, TrigFunction.Cos).getValue();
        double beta = TriangleSolver.solve(Rational.fromDouble(b), alphaRational, TrigFunction.Sin).getValue();

        // The fill goes first so the outline stays visible above it.
        canvas.drawPath(triangle, fillPaint);
        canvas.drawPath(triangle, axisPaint);

        // On the clockwise Android scale, 270 points up the left edge; sweeping 90 to 360 reaches
        // the bottom edge and marks the right angle.
        canvas.drawArc(arcBounds, 270, 90, true, axisPaint);

        arcBounds.set(bounds.right - radius2, bounds.bottom - radius2, bounds.right + radius2, bounds.bottom + radius2);

        // At the lower-right corner, 180 points left along the bottom edge and the hypotenuse
        // heads toward 180+alpha, so a sweep of alpha fills the angle α. With the example box,
        // 280/340 gives alpha ≈ 39.5.
        canvas.drawArc(arcBounds, 180, (float)alpha, true, axisPaint);

        Path lowerLeg = new Path();
        lowerLeg.moveTo(bounds.left, bounds.bottom);
        lowerLeg.lineTo(bounds.right, bounds.bottom);

        // Cosine pairs the adjacent bottom edge (tickPaint) with the hypotenuse (crossPaint). Each
        // highlighted side gets short strokes at its ends.
        if (function == TrigQuantity.Cosine) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, tickPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, tickPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, tickPaint);

            canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, crossPaint);
            canvas.drawLine(bounds.left - 2, bounds.top + 3, bounds.left + 2, bounds.top - 3, crossPaint);
            canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, crossPaint);
        }
        // Sine pairs the opposite left edge (tickPaint) with the hypotenuse (crossPaint).
        if (function == TrigQuantity.Sine) {
            canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, tickPaint);
            canvas.drawLine(bounds.left - 5, bounds.top, bounds.left + 5, bounds.top, tickPaint);
            canvas.drawLine(bounds.left - 5, bounds.bottom, bounds.left + 5, bounds.bottom, tickPaint);

            canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, crossPaint);
            canvas.drawLine(bounds.left - 2, bounds.top + 3, bounds.left + 2, bounds.top - 3, crossPaint);
            canvas.drawLine(bounds.right - 2, bounds.bottom + 3, bounds.right + 2, bounds.bottom - 3, crossPaint);
        }
        // Tangent and cotangent both mark the bottom and left edges. They differ only in which
        // edge gets tickPaint and which gets crossPaint.
        if (function == TrigQuantity.Tangent) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, tickPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, tickPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, tickPaint);

            canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, crossPaint);
            canvas.drawLine(bounds.left - 5, bounds.top, bounds.left + 5, bounds.top, crossPaint);
            canvas.drawLine(bounds.left - 5, bounds.bottom, bounds.left + 5, bounds.bottom, crossPaint);
        }
        if (function == TrigQuantity.Cotangent) {
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, crossPaint);
            canvas.drawLine(bounds.right, bounds.bottom - 5, bounds.right, bounds.bottom + 5, crossPaint);
            canvas.drawLine(bounds.left, bounds.bottom - 5, bounds.left, bounds.bottom + 5, crossPaint);

            canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, tickPaint);
            canvas.drawLine(bounds.left - 5, bounds.top, bounds.left + 5, bounds.top, tickPaint);
            canvas.drawLine(bounds.left - 5, bounds.bottom, bounds.left + 5, bounds.bottom, tickPaint);
        }

        // A negative vOffset places each label above its path. "a" runs left to right, "b" reads
        // upward along the left edge, and "c" follows the hypotenuse downward to the right.
        canvas.drawTextOnPath("a", lowerLeg, 0, -5 * density, labelPaint);

        Path leftLeg = new Path();
        leftLeg.moveTo(bounds.left, bounds.bottom);
        leftLeg.lineTo(bounds.left, bounds.top);
        canvas.drawTextOnPath("b", leftLeg, 0, -5 * density, labelPaint);

        Path hypotenuse = new Path();
        hypotenuse.moveTo(bounds.left, bounds.top);
        hypotenuse.lineTo(bounds.right, bounds.bottom);
        canvas.drawTextOnPath("c", hypotenuse, 0, -5 * density, labelPaint);

        if (function == TrigQuantity.AngleInDegrees || function == TrigQuantity.AngleInRadians) {
            // arcBounds is set back to the lower-right corner because the right-angle set above
            // may not match. The α wedge is then redrawn over the outline with tickPaint.
            arcBounds.set(bounds.right - radius2, bounds.bottom - radius2, bounds.right + radius2, bounds.bottom + radius2);
            canvas.drawArc(arcBounds, 180, (float) alpha, true, tickPaint);
        }

        // Places α inside the lower-right wedge, left of the corner by half of radius2 plus five
        // scaled units; textPaint is inherited.
        canvas.drawText("\u03b1", bounds.right - radius2 / 2 - 5 * density, bounds.bottom - radius2 / 8, textPaint);

        leftLeg.reset();
    }

    @Override
    public void setFocusVariableType(int selectedVariableIndex) {
        // The index must be a valid ordinal of TrigQuantity; anything outside that range throws
        // ArrayIndexOutOfBoundsException. invalidate schedules the redraw.
        function = TrigQuantity.values()[selectedVariableIndex];
        invalidate();
    }
}
