/*
 * Draws a labelled trapezoid ABCD with horizontal bases BC (b) and AD (a), legs c and d, diagonals
 * d₁ and d₂, height h, the bottom segments x and y, and the angles α and β. onDraw calls
 * drawTriangle, which recomputes the four corner points from the view size on every pass. The
 * shape is filled, outlined and labelled first, then highlight strokes are drawn on top.
 * setFocusVariableType selects the highlighted quantity by ordinal and triggers a redraw.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TriangleSolver;
import calc.expr.TrigFunction;
import app.triangle2.ExpressionProvider;
import app.triangle2.QuadrilateralProperty;

public class TriangleView2 extends BaseDiagramView
{
    /**
     * Chosen quantity to highlight; it stays null until setFocusVariableType runs, so then no
     * highlight branch matches and only the plain figure is drawn.
     */
    private QuadrilateralProperty mode;

    protected Paint linePaint;
    protected Paint areaPaint;
    protected Paint accentPaint;
    protected Paint highlightPaint;
    protected Paint labelPaint;

    /**
     * Display density factor, used so arc radii, the right-angle mark and label offsets keep the
     * same physical size on any screen.
     */
    protected final float density;

    private int padding = 6;
    /**
     * Horizontal leg offset that controls how far the legs slant; the figure's height is derived
     * from it in drawTriangle.
     */
    private int gap;

    public TriangleView2(Context context, ExpressionProvider expressions)
    {
        super(context);
        this.linePaint = PaintFactory.createThinBorderPaint();
        this.areaPaint = PaintFactory.createLargeMutedPaint();
        this.accentPaint = PaintFactory.createMediumBorderPaint();
        this.highlightPaint = PaintFactory.createOutlineStrokePaint();
        this.labelPaint = PaintFactory.createCenteredBodyPaint();

        this.density = getContext().getResources().getDisplayMetrics().density;
        this.gap = PaintFactory.scaleInt(40);
    }

    /**
     * Corners A (cornerPoint), B (topPoint), C (rightPoint) and D (endPoint), as named by the side
     * labels; they are overwritten at the start of each draw.
     */
    private Point topPoint = new Point();
    private Point rightPoint = new Point();
    private Point cornerPoint = new Point();
    private Point endPoint = new Point();

    protected Rect bounds = new Rect();
    protected RectF arcBounds = new RectF();

    private void drawTriangle(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();
        // Lays the figure out inside the largest centred square; for example, a 400×600 view gives
        // side 400, baseLeft 0 and top 100.
        int side = Math.min(width, height);
        int padding = inset;
        float density = this.density;
        int largePadding = (int)(10 * density);

        int baseLeft = (width - side) / 2;
        int baseRight = baseLeft + side;
        int top = (height - side) / 2;
        int leftRefX = baseLeft + padding;
        int rightRefX = baseRight - padding;
        int len = rightRefX - leftRefX;

        int triangleGap = PaintFactory.scaleInt(30);
        int gap = this.gap;
        // The height ir is the leg of a right triangle with hypotenuse len and other leg gap; with
        // len 300 and gap 40, r ≈ 297.3, ir 297 and diff 1. If gap exceeds len, r is NaN and the
        // int cast makes ir 0.
        double r = Math.sqrt(len * len - gap * gap);
        int ir = (int)r;
        int diff = (len - ir)/2;
        int left = leftRefX + diff;
        Paint paint = this.linePaint;
        int arcRadius = (int)(30 * density);
        // B and C share the top y and D and A share the bottom y, ir lower. With len 300, diff 1,
        // gap 40 and triangleGap 30, BC = 300 − 2 + 30 = 328 and AD = 298 + 75 + 70 = 443.
        this.topPoint.set(left + (this.gap / 2) - triangleGap/2, top + padding + diff);
        this.rightPoint.set(rightRefX - diff + (this.gap / 2) + triangleGap/2, top + padding + diff);
        this.endPoint.set(rightRefX - diff + gap + (gap / 2) + triangleGap/2, top + padding + diff + ir);
        this.cornerPoint.set(left - gap - triangleGap, top + padding + diff + ir);

        // Тригонометрия
        TrigFunction.Kind trigFunction = TrigFunction.Tg;
        // f is the horizontal run from A to B, which reduces to gap + gap/2 + triangleGap/2 (75 in
        // the example); d is the inverse tangent of rise over run, and drawArc uses it as α in
        // degrees.
        double f = (double)(topPoint.x - cornerPoint.x);
        double d2 = r / f;
        double d = MathUtils.inverseTrig(trigFunction, d2);
        Rational alpha = Rational.fromDouble(d);
        Rational beta = Rational.fromDouble(90 - d);

        double a = TriangleSolver.applyTrig(new Rational(len), alpha, TrigFunction.Cos).getValue();
        double c = TriangleSolver.applyTrig(new Rational((long)a), beta, TrigFunction.Cos).getValue();
        double b = TriangleSolver.applyTrig(new Rational((long)a), beta, TrigFunction.Sin).getValue();

        int x1 = rightPoint.x;
        int y1 = rightPoint.y;

        Path triangle = new Path();
        triangle.moveTo(topPoint.x, topPoint.y);
        triangle.lineTo(rightPoint.x, rightPoint.y);
        triangle.lineTo(endPoint.x, endPoint.y);
        triangle.lineTo(cornerPoint.x, cornerPoint.y);
        triangle.close();

        // Area mode fills with a different paint; the fill is drawn before any stroke so it never
        // covers outlines or labels.
        if(this.mode == QuadrilateralProperty.Area)
        {
            canvas.drawPath(triangle, PaintFactory.createLargeLabelPaint());
        }
        else
        {
            canvas.drawPath(triangle, this.areaPaint);
        }

        // отрисовка квадрата в угле
        arcBounds.set(topPoint.x - largePadding, cornerPoint.y - largePadding, topPoint.x + largePadding, cornerPoint.y + largePadding);
        canvas.drawArc(arcBounds, 270, 90, true, this.linePaint);
        canvas.drawPoint(topPoint.x + largePadding/3, cornerPoint.y - largePadding/3, this.linePaint);

        // The outline and both diagonals are always drawn in the plain paint; highlight modes
        // later redraw the same lines over them.
        canvas.drawPath(triangle, paint);
        canvas.drawLine(cornerPoint.x, cornerPoint.y, rightPoint.x, rightPoint.y, this.linePaint);
        canvas.drawLine(topPoint.x, topPoint.y, endPoint.x, endPoint.y, this.linePaint);
        // Vertical from C down to the base, matching h on the left and bounding segment y.
        canvas.drawLine(rightPoint.x, rightPoint.y, rightPoint.x, endPoint.y, this.linePaint);
        // The run from C to D equals gap exactly, so β comes from the same rise r over that
        // shorter run.
        double beta2 = MathUtils.inverseTrig(trigFunction, r / (float)(endPoint.x - rightPoint.x));

        // сторона c (AB)
        Path ABPath = new Path();
        ABPath.moveTo(cornerPoint.x, cornerPoint.y);
        ABPath.lineTo(topPoint.x, topPoint.y);
        // drawTextOnPath places text along the path's direction; a negative vertical offset lifts
        // the label above the line.
        canvas.drawTextOnPath("c", ABPath, 0, -5 * density, labelPaint);

        // сторона b (BC)
        Path BCPath = new Path();
        BCPath.moveTo(topPoint.x, topPoint.y);
        BCPath.lineTo(rightPoint.x, topPoint.y);
        // Positive offset puts "b" below the top base, inside the figure.
        canvas.drawTextOnPath("b", BCPath, 0, 17 * density, labelPaint);

        // сторона d (CD)
        Path CDPath = new Path();
        CDPath.moveTo(rightPoint.x, topPoint.y);
        CDPath.lineTo(endPoint.x, endPoint.y);
        canvas.drawTextOnPath("d", CDPath, 0, -5 * density, labelPaint);

        // сторона a (AD)
        Path ADPath = new Path();
        ADPath.moveTo(cornerPoint.x, cornerPoint.y);
        ADPath.lineTo(endPoint.x, endPoint.y);
        canvas.drawTextOnPath("a", ADPath, 0, -5 * density, labelPaint);

        // высота h (BE)
        Path BEPath = new Path();
        BEPath.moveTo(topPoint.x, cornerPoint.y);
        BEPath.lineTo(topPoint.x, topPoint.y);
        canvas.drawTextOnPath("h", BEPath, 0, -5 * density, labelPaint);
        // диагональ d1 (AC)
        Path AEPath = new Path();
        // The path starts at the midpoint of AC, so "d₁" sits on the upper half of that diagonal.
        AEPath.moveTo(cornerPoint.x + (rightPoint.x - cornerPoint.x) / 2, cornerPoint.y - ir / 2);
        AEPath.lineTo(rightPoint.x, rightPoint.y);
        canvas.drawTextOnPath("d₁", AEPath, 0, -5 * density, labelPaint);

        // диагональ d2 (BD)
        Path ECPath = new Path();
        ECPath.moveTo(topPoint.x, topPoint.y);
        ECPath.lineTo(topPoint.x + (endPoint.x - topPoint.x) / 2, topPoint.y + ir / 2);
        canvas.drawTextOnPath("d₂", ECPath, 0, -5 * density, labelPaint);

        // отрезок x (AE)
        Path xPath = new Path();
        xPath.moveTo(cornerPoint.x, cornerPoint.y);
        xPath.lineTo(topPoint.x, cornerPoint.y);
        // The horizontal offset moves "x" away from corner A, clear of the α arc.
        canvas.drawTextOnPath("x", xPath, 5 * density, -5 * density, labelPaint);

        // отрезок y
        Path yPath = new Path();
        yPath.moveTo(rightPoint.x, cornerPoint.y);
        yPath.lineTo(endPoint.x, cornerPoint.y);
        canvas.drawTextOnPath("y", yPath, -13 * density, -5 * density, labelPaint);

        // Альфа
        arcBounds.set(cornerPoint.x - arcRadius, cornerPoint.y - arcRadius, cornerPoint.x + arcRadius, cornerPoint.y + arcRadius);
        // Android measures angles clockwise from the +x axis with y pointing down, so starting at
        // 360 − α and sweeping α fills the wedge between AD and AB.
        if(this.mode == QuadrilateralProperty.Alpha)
            canvas.drawArc(arcBounds, 360 - (float)d, (float)d, true, highlightPaint);
        else
            canvas.drawArc(arcBounds, 360 - (float)d, (float)d, true, this.linePaint);

        canvas.drawText("α", cornerPoint.x + arcRadius/2, cornerPoint.y - arcRadius/4, textPaint);
        // Бета
        arcBounds.set(endPoint.x - arcRadius, endPoint.y - arcRadius, endPoint.x + arcRadius, endPoint.y + arcRadius);
        // Starting at 180 (toward A) and sweeping β clockwise turns upward toward C, filling the
        // interior angle at D.
        if(this.mode == QuadrilateralProperty.Beta)
            canvas.drawArc(arcBounds, 180, (float)beta2, true, highlightPaint);
        else
            canvas.drawArc(arcBounds, 180, (float)beta2, true, this.linePaint);

        canvas.drawText("β", endPoint.x - arcRadius/2, endPoint.y - arcRadius/3, textPaint);

        // Each highlight draws the line again and adds a short tick across each end; tick lengths
        // are raw pixels, not scaled by density.
        if(this.mode == QuadrilateralProperty.Diagonal1)
        {
            canvas.drawLine(cornerPoint.x, cornerPoint.y, rightPoint.x, rightPoint.y, highlightPaint);
            canvas.drawLine(cornerPoint.x - 4, cornerPoint.y - 5, cornerPoint.x + 4, cornerPoint.y + 5, highlightPaint);
            canvas.drawLine(rightPoint.x - 4, rightPoint.y - 5, rightPoint.x + 4, rightPoint.y + 5, highlightPaint);
        }

        if(this.mode == QuadrilateralProperty.Diagonal2)
        {
            canvas.drawLine(topPoint.x, topPoint.y, endPoint.x, endPoint.y, highlightPaint);
            canvas.drawLine(topPoint.x - 5, topPoint.y + 4, topPoint.x + 5, topPoint.y - 4, highlightPaint);
            canvas.drawLine(endPoint.x - 5, endPoint.y + 4, endPoint.x + 5, endPoint.y - 4, highlightPaint);
        }

        // The height is drawn only here, in either the highlight or the plain paint, unlike the
        // diagonals, which are always drawn earlier.
        if(this.mode == QuadrilateralProperty.Height)
        {
            canvas.drawLine(topPoint.x, topPoint.y, topPoint.x, cornerPoint.y, highlightPaint);
            canvas.drawLine(topPoint.x - 5, topPoint.y, topPoint.x + 5, topPoint.y, highlightPaint);
            canvas.drawLine(topPoint.x - 5, cornerPoint.y, topPoint.x + 5, cornerPoint.y, highlightPaint);
        }
        else
        {
            canvas.drawLine(topPoint.x, topPoint.y, topPoint.x, cornerPoint.y, this.linePaint);
        }

        if(this.mode == QuadrilateralProperty.SideA)
        {
            canvas.drawLine(cornerPoint.x, cornerPoint.y, endPoint.x, endPoint.y, highlightPaint);
            canvas.drawLine(cornerPoint.x, cornerPoint.y - 5, cornerPoint.x, cornerPoint.y + 5, highlightPaint);
            canvas.drawLine(endPoint.x, endPoint.y - 5, endPoint.x, endPoint.y + 5, highlightPaint);
        }

        if(this.mode == QuadrilateralProperty.SideC)
        {
            canvas.drawLine(cornerPoint.x, cornerPoint.y, topPoint.x, topPoint.y, highlightPaint);
            canvas.drawLine(cornerPoint.x - 5, cornerPoint.y - 1, cornerPoint.x + 5, cornerPoint.y + 1, highlightPaint);
            canvas.drawLine(topPoint.x - 5, topPoint.y - 1, topPoint.x + 5, topPoint.y + 1, highlightPaint);
        }

        if(this.mode == QuadrilateralProperty.SideB)
        {
            canvas.drawLine(topPoint.x, topPoint.y, rightPoint.x, topPoint.y, highlightPaint);
            canvas.drawLine(topPoint.x, topPoint.y - 5, topPoint.x, topPoint.y + 5, highlightPaint);
            canvas.drawLine(rightPoint.x, topPoint.y - 5, rightPoint.x, topPoint.y + 5, highlightPaint);
        }

        if(this.mode == QuadrilateralProperty.SideD)
        {
            canvas.drawLine(rightPoint.x, rightPoint.y, endPoint.x, endPoint.y, highlightPaint);
            canvas.drawLine(rightPoint.x - 5, rightPoint.y + 1, rightPoint.x + 5, rightPoint.y - 1, highlightPaint);
            canvas.drawLine(endPoint.x - 5, endPoint.y + 1, endPoint.x + 5, endPoint.y - 1, highlightPaint);
        }

        // Perimeter and Area both stroke the whole outline with the highlight paint; Area has
        // already swapped the fill paint above.
        if(this.mode == QuadrilateralProperty.Perimeter || this.mode == QuadrilateralProperty.Area)
            canvas.drawPath(triangle, highlightPaint);

        // The x and y highlights stroke the same paths used for their labels, so they cover A to
        // the foot of h, and the foot of C's vertical to D.
        if(this.mode == QuadrilateralProperty.SegmentX)
        {
            canvas.drawPath(xPath, highlightPaint);
            canvas.drawLine(cornerPoint.x, cornerPoint.y - 5, cornerPoint.x, cornerPoint.y + 5, highlightPaint);
            canvas.drawLine(topPoint.x, cornerPoint.y - 5, topPoint.x, cornerPoint.y + 5, highlightPaint);
        }

        if(this.mode == QuadrilateralProperty.SegmentY)
        {
            canvas.drawPath(yPath, highlightPaint);
            canvas.drawLine(rightPoint.x, cornerPoint.y - 5, rightPoint.x, cornerPoint.y + 5, highlightPaint);
            canvas.drawLine(endPoint.x, cornerPoint.y - 5, endPoint.x, cornerPoint.y + 5, highlightPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    @Override
    public void setFocusVariableType(int type)
    {
        // type is used as an ordinal of QuadrilateralProperty. A value outside 0 to values().length − 1
        // throws an exception. invalidate() schedules onDraw so the new highlight appears.
        this.mode = QuadrilateralProperty.values()[type];
        invalidate();
    }
}
