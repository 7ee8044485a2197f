/*
 * Draws a triangular pyramid in oblique view and highlights whichever SolidProperty was last
 * chosen through setFocusVariableType. onSizeChanged does all the geometry: from the view size it
 * places the four vertices around boundsRect, builds every Path for the faces, edges, heights and
 * cross section, and uses the law of cosines to derive the angles that the angle arcs need. onDraw
 * only replays those stored paths and angles, so onSizeChanged must have run before the first
 * draw. Changing the focus only calls invalidate and recomputes nothing.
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
import calc.expr.TrigFunction;
import app.triangle2.ExpressionProvider;
import app.triangle2.SolidProperty;

/**
 * Рисует треугольную пирамиду.
 */
public class TriangularPyramidView extends BaseDiagramView {
    /**
     * Built in onSizeChanged and null until then. Vertex names used below: A = (left − unitSize/2,
     * bottom − unitSize/2), B = (right, bottom) and C = (right + unitSize, bottom − 1.5·unitSize)
     * are the base corners, and S = (left + 1.5·unitSize, top − unitSize) is the apex. sidePath
     * runs A→B→C, baseEdgePath runs A→S→C, faceEdgePath is the closed face A→S→B, and
     * faceDiagonalPath runs S→C.
     */
    Path sidePath, baseEdgePath, faceEdgePath, heightPath, lateralHeightPath, baseHeightPath, baseHeightOneThirdPath,
            baseHeightTwoThirdsPath, areaCrossSectionPath, crossSectionPath, faceDiagonalPath;
    /**
     * Pixel size of 40 dp, set in onSizeChanged, and every vertex offset is a multiple of it. The
     * expression unitSize / 2 uses int division, so 105 gives 52.
     */
    int unitSize;
    /**
     * Area and Volume swap fillPaint and strokePaint for areaFillPaint and solidPaint.
     * highlightPaint marks the focused line or angle, and dimmedPaint draws the height lines that
     * are not focused.
     */
    protected Paint strokePaint = PaintFactory.createThinBorderPaint(),  fillPaint = PaintFactory.createLargeMutedPaint(),
            dashPaint = PaintFactory.createMediumBorderPaint(), solidPaint = PaintFactory.createOutlineStrokePaint(), textPaint7 = PaintFactory.createCenteredBodyPaint(),
            areaFillPaint = PaintFactory.createLargeLabelPaint(), dimmedPaint = PaintFactory.createDashedBorderPaint(), highlightPaint = PaintFactory.createHighlightPaint();
    /**
     * Display density, used to turn the dp sizes of the arc radius, unitSize and text offsets into
     * pixels.
     */
    protected final float density;
    //размеры картинки
    private int padding = 3 * 2;

    /**
     * Inner frame set in onSizeChanged. The vertices lie partly outside it, shifted by multiples
     * of unitSize.
     */
    protected Rect boundsRect = new Rect();
    /**
     * One RectF reused for every arc. drawFigure sets it around the vertex of the focused angle
     * right before each drawArc.
     */
    protected RectF arcRect = new RectF();
    float arcRadius;

    /**
     * Pixel lengths, with M being anchorPoint, the midpoint of AB: baseHeightLength is M–C,
     * lateralHeightLength is M–S, baseDiagonalLength is S–B, faceHeightLength is B–C (always about
     * 1.80·unitSize) and faceDiagonalLength is S–C. They are used only to compute the angles.
     */
    float baseHeightLength, // высота основания пирамиды
            lateralHeightLength, // апофема
            baseDiagonalLength, // длина бокового ребра к нижней правой вершине основания
            faceHeightLength, // длина ребра основания
            faceDiagonalLength; // длина бокового ребра b
    /**
     * Angle at C between CB and CS, from the law of cosines on triangle S, B, C.
     */
    float angleBaseAndLateralEdges; // угол между ребром основания и боковым ребром, в градусах
    /**
     * Angle at the apex S between SC and SB, from the same triangle.
     */
    float angleLateralEdgesSpan; // угол между боковыми рёбрами при вершине пирамиды, в градусах
    /**
     * angleLateralEdgeAndBase is the angle at C between CM and CS, angleLateralHeightAndBase is
     * the angle at M between MC and MS, and angleLateralHeight is how far line M→C rises above
     * horizontal.
     */
    float angleLateralEdgeAndBase, angleLateralHeightAndBase, angleLateralHeight; // углы при основании пирамиды и направление высоты основания, в градусах
    /**
     * Equals 90 − angleLateralHeight, so the arc at C starts at 180 − angleLateralHeight, which is
     * the screen direction from C toward M.
     */
    float angleOffsetBaseLateral; // смещение дуги угла между боковым ребром и основанием, в градусах
    /**
     * Makes the start angle 180 minus the angle whose tangent is 1.5, about 123.7°. That is the
     * screen direction of C→B, the vector (−unitSize, +1.5·unitSize).
     */
    float angleOffsetTg; // смещение дуги угла между ребром основания и боковым ребром, в градусах
    /**
     * Start angle of the apex arc, the screen direction of edge S→C.
     */
    float angleLateralEdgesOffset;
    /**
     * Null until setFocusVariableType is called. While it is null no focus test matches, so
     * drawFigure draws only the plain figure, heights and labels.
     */
    private SolidProperty focusVariable;
    /**
     * Midpoint M of base edge AB in whole pixels. It is the foot of the apothem, the start of the
     * base height and the centre of the apothem angle arc.
     */
    private Point anchorPoint;

    /**
     * Only density and arcRadius are set here, because the geometry depends on the measured size
     * and waits for onSizeChanged.
     */
    public TriangularPyramidView(final Context context, ExpressionProvider model) {
        super(context);
        this.density = getContext().getResources().getDisplayMetrics().density;
        this.arcRadius = 20f * density;
    }


    /**
     * Draws in layers: first the faces plus edges SB and AC, then the overlays for the focused
     * property, then the heights and letter labels, and last the angle arc, so each later call
     * paints over the earlier ones. Every test compares focusVariable with one constant, so a
     * given focus triggers only its own overlays.
     */
    private void drawFigure(Canvas canvas) {
        // Area and Volume emphasise the whole solid: both faces and edge SB use solidPaint, and
        // the back base edge AC uses highlightPaint.
        if (focusVariable == SolidProperty.Area || focusVariable == SolidProperty.Volume) {
            canvas.drawPath(baseEdgePath, areaFillPaint);
            canvas.drawPath(baseEdgePath, solidPaint);
            canvas.drawPath(sidePath, areaFillPaint);
            canvas.drawPath(sidePath, solidPaint);
            // Edge S→B and then base edge A→C. Neither open path above strokes these two segments.
            canvas.drawLine(boundsRect.left + unitSize * 1.5f, boundsRect.top - unitSize, boundsRect.right, boundsRect.bottom, solidPaint);
            canvas.drawLine(boundsRect.left - unitSize / 2, boundsRect.bottom - unitSize / 2, boundsRect.right + unitSize, boundsRect.bottom - unitSize * 1.5f, highlightPaint);
        } else {
            canvas.drawPath(baseEdgePath, fillPaint);
            canvas.drawPath(baseEdgePath, strokePaint);
            canvas.drawPath(sidePath, fillPaint);
            canvas.drawPath(sidePath, strokePaint);
            canvas.drawLine(boundsRect.left + unitSize * 1.5f, boundsRect.top - unitSize, boundsRect.right, boundsRect.bottom, strokePaint);
            canvas.drawLine(boundsRect.left - unitSize / 2, boundsRect.bottom - unitSize / 2, boundsRect.right + unitSize, boundsRect.bottom - unitSize * 1.5f, dimmedPaint);
        }
        // выделение площади сечения
        if (focusVariable == SolidProperty.AreaCrossSection) {
            // Fills the section triangle M, S, C and then strokes S→B across it.
            canvas.drawPath(areaCrossSectionPath, areaFillPaint);
            canvas.drawPath(areaCrossSectionPath, solidPaint);
            canvas.drawPath(crossSectionPath, strokePaint);
        }
        // выделение площади основания
        if (focusVariable == SolidProperty.BaseArea) {
            // Refills the base triangle ABC over the faces drawn earlier, then redraws SB and the
            // highlighted AC on top.
            canvas.drawPath(sidePath, areaFillPaint);
            canvas.drawPath(sidePath, solidPaint);
            canvas.drawLine(boundsRect.left + unitSize * 1.5f, boundsRect.top - unitSize, boundsRect.right, boundsRect.bottom, strokePaint);
            canvas.drawLine(boundsRect.left - unitSize / 2, boundsRect.bottom - unitSize / 2, boundsRect.right + unitSize, boundsRect.bottom - unitSize * 1.5f, highlightPaint);
        }
        // выделение периметра основания
        if (focusVariable == SolidProperty.BasePerimeter) {
            // Perimeter: sidePath strokes AB and BC, and the line adds CA.
            canvas.drawPath(sidePath, solidPaint);
            canvas.drawLine(boundsRect.left - unitSize / 2, boundsRect.bottom - unitSize / 2, boundsRect.right + unitSize, boundsRect.bottom - unitSize * 1.5f, solidPaint);
        }
        // выделение площади боковой грани
        if (focusVariable == SolidProperty.FaceArea) {
            // Closed face A, S, B filled and outlined, then AC redrawn over it.
            canvas.drawPath(faceEdgePath, areaFillPaint);
            canvas.drawPath(faceEdgePath, solidPaint);
            canvas.drawLine(boundsRect.left - unitSize / 2, boundsRect.bottom - unitSize / 2, boundsRect.right + unitSize, boundsRect.bottom - unitSize * 1.5f, dimmedPaint);
        }
        // Высота пирамиды H
        if (focusVariable == SolidProperty.Height) {
            // выделена высота пирамиды
            canvas.drawPath(heightPath, highlightPaint);
        } else {
            canvas.drawPath(heightPath, dimmedPaint);
        }
        // надпись высоты пирамиды H
        canvas.drawTextOnPath("H", heightPath, 0, 10 * density, textPaint7);

        // Апофема h₁
        if (focusVariable == SolidProperty.LateralHeight) {
            // выделена апофема
            canvas.drawPath(lateralHeightPath, highlightPaint);
        } else {
            canvas.drawPath(lateralHeightPath, dimmedPaint);
        }
        // надпись апофемы h₁
        canvas.drawTextOnPath("h\u2081", lateralHeightPath, -20 * density, -3 * density, textPaint7);
        // Высота основания h
        if (focusVariable == SolidProperty.BaseHeight) {
            // выделена высота основания
            canvas.drawPath(baseHeightPath, highlightPaint);
        } else {
            canvas.drawPath(baseHeightPath, dimmedPaint);
        }
        // надпись ребра основания a
        Path labelPath = new Path();
        labelPath.moveTo(boundsRect.left - unitSize / 2, boundsRect.bottom - unitSize / 2);
        labelPath.lineTo(boundsRect.right, boundsRect.bottom);
        if (focusVariable == SolidProperty.SideLength) {
            // выделить ребро основания
            canvas.drawLine(boundsRect.left - unitSize / 2, boundsRect.bottom - unitSize / 2, boundsRect.right, boundsRect.bottom, solidPaint);
        }
        canvas.drawTextOnPath("a", labelPath, 0, 12 * density, textPaint7);

        // надпись ребра основания a
        labelPath = new Path();
        labelPath.moveTo(boundsRect.right, boundsRect.bottom);
        labelPath.lineTo(boundsRect.right + unitSize, boundsRect.bottom - unitSize * 1.5f);
        canvas.drawTextOnPath("a", labelPath, 0, 12 * density, textPaint7);

        // надпись бокового ребра b
        labelPath = new Path();
        labelPath.moveTo(boundsRect.left + unitSize * 1.5f, boundsRect.top - unitSize);
        labelPath.lineTo(boundsRect.right + unitSize, boundsRect.bottom - unitSize * 1.5f);
        canvas.drawTextOnPath("b", labelPath, 0, -5 * density, textPaint7);

        // Highlights the lateral edge S→C.
        if (focusVariable == SolidProperty.LateralEdge) {
            // выделить боковое ребро пирамиды
            canvas.drawLine(boundsRect.left + unitSize * 1.5f, boundsRect.top - unitSize, boundsRect.right + unitSize, boundsRect.bottom - unitSize * 1.5f, solidPaint);
        }

        // выделить части высоты основания
        if (focusVariable == SolidProperty.BaseHeightOneThird) {
            canvas.drawPath(baseHeightOneThirdPath, solidPaint);
            canvas.drawTextOnPath("y", baseHeightOneThirdPath, 0, -5 * density, textPaint7);
        } else if (focusVariable == SolidProperty.BaseHeightTwoThirds) {
            canvas.drawPath(baseHeightTwoThirdsPath, solidPaint);
            canvas.drawTextOnPath("x", baseHeightTwoThirdsPath, 0, -5 * density, textPaint7);
        } else {
            canvas.drawTextOnPath("h", baseHeightPath, -10 * density, -2 * density, textPaint7);
        }
        labelPath.reset();

        if (focusVariable == SolidProperty.AngleLateralEdgeAndBase) {
            // угол между боковым ребром и основанием пирамиды
            arcRect.set(boundsRect.right + unitSize - arcRadius,
                    boundsRect.bottom - unitSize * 1.5f - arcRadius,
                    boundsRect.right + unitSize + arcRadius,
                    boundsRect.bottom - unitSize * 1.5f + arcRadius);
            // Centred on C, starts along C→M and sweeps clockwise by the computed angle toward
            // C→S.
            canvas.drawArc(arcRect, 90f + angleOffsetBaseLateral, this.angleLateralEdgeAndBase, true, highlightPaint);
        }

        else if (focusVariable == SolidProperty.AngleLateralHeightAndBase) {
            // угол между апофемой и основанием пирамиды
            arcRect.set(anchorPoint.x - arcRadius,
                    anchorPoint.y - arcRadius,
                    anchorPoint.x + arcRadius,
                    anchorPoint.y + arcRadius);
            // Canvas angles grow clockwise because y points down, so −angleLateralHeight is the
            // direction M→C. Subtracting the sweep moves the start up to M→S, and the arc sweeps
            // clockwise back to M→C.
            canvas.drawArc(arcRect, -this.angleLateralHeight - this.angleLateralHeightAndBase, this.angleLateralHeightAndBase, true, highlightPaint);
        }

        else if (focusVariable == SolidProperty.AngleBaseAndLateralEdges) {
            // угол между ребром основания и боковым ребром пирамиды
            arcRect.set(boundsRect.right + unitSize - arcRadius,
                    boundsRect.bottom - unitSize * 1.5f - arcRadius,
                    boundsRect.right + unitSize + arcRadius,
                    boundsRect.bottom - unitSize * 1.5f + arcRadius);
            // Centred on C, starts along C→B and sweeps clockwise toward C→S.
            canvas.drawArc(arcRect, 90f + angleOffsetTg, this.angleBaseAndLateralEdges, true, highlightPaint);
        }

        else if (focusVariable == SolidProperty.AngleLateralEdges) {
            // угол между боковыми рёбрами пирамиды
            arcRect.set(boundsRect.left + unitSize * 1.5f - arcRadius,
                    boundsRect.top - unitSize - arcRadius,
                    boundsRect.left + unitSize * 1.5f + arcRadius,
                    boundsRect.top - unitSize + arcRadius);
            // Centred on S, starts along S→C and sweeps clockwise to S→B. In the example below,
            // S→C points at 45° and S→B at about 57°, a sweep of about 12°.
            canvas.drawArc(arcRect, this.angleLateralEdgesOffset, this.angleLateralEdgesSpan, true, highlightPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws first, so the pyramid is painted over whatever the base class draws.
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rebuilds every path, length and angle from scratch on each size change, so they always
        // match the current size.
        super.onSizeChanged(w, h, oldw, oldh);

        // bh reserves a strip of PaintFactory.scaleInt(5) pixels at the bottom.
        int bw = getWidth(), bh = getHeight() - PaintFactory.scaleInt(5);

        int m;
        // m is the shorter side, so the figure fits a centred m×m square.
        if (bw < bh) m = bw;
        else m = bh;
        int p = (int) (10 * density);
        unitSize = (int) (40 * density);
        int unit = (int)(15 * density);
        // Example with density 2, bw 600 and bh 790: m = 600, p = 20, unitSize = 80 and boundsRect
        // = (20, 195, 500, 675). That places S at (140, 115), B at (500, 675) and C at (580, 555).
        boundsRect.set((bw - m) / 2 + p, (bh - m) / 2 + p + unitSize,
                (bw - m) / 2 + m - p - unitSize, (bh - m) / 2 + m - p);

        arcRect.set(boundsRect.right - unit,
                boundsRect.bottom - unit,
                boundsRect.right + unit,
                boundsRect.bottom + unit);

        // основание пирамиды
        sidePath = new Path();
        sidePath.moveTo(boundsRect.left - unitSize / 2, boundsRect.bottom - unitSize / 2);
        sidePath.lineTo(boundsRect.right, boundsRect.bottom);
        sidePath.lineTo(boundsRect.right + unitSize, boundsRect.bottom - unitSize * 1.5f);
        // задняя боковая грань
        baseEdgePath = new Path();
        baseEdgePath.moveTo(boundsRect.left - unitSize / 2, boundsRect.bottom - unitSize / 2);
        baseEdgePath.lineTo(boundsRect.left + unitSize * 1.5f, boundsRect.top - unitSize);
        baseEdgePath.lineTo(boundsRect.right + unitSize, boundsRect.bottom - unitSize * 1.5f);
        // грань пирамиды
        faceEdgePath = new Path();
        faceEdgePath.moveTo(boundsRect.left - unitSize / 2, boundsRect.bottom - unitSize / 2);
        faceEdgePath.lineTo(boundsRect.left + unitSize * 1.5f, boundsRect.top - unitSize);
        faceEdgePath.lineTo(boundsRect.right, boundsRect.bottom);
        faceEdgePath.close();

        anchorPoint = new Point();
        // x is A.x plus half of B.x − A.x, and y = bottom − unitSize/4 is the average of A.y and
        // B.y, both truncated to int. In the example M = (240, 655).
        anchorPoint.set((boundsRect.right - (boundsRect.left - unitSize / 2)) / 2 + boundsRect.left - (unitSize / 2), boundsRect.bottom - unitSize / 4);

        // высота пирамиды
        Point heightPoint = new Point();
        // G lies one third of the way from M toward C. Since MC is a median of the base, G is its
        // centroid, so H runs from S to the centroid.
        heightPoint.set(anchorPoint.x + (boundsRect.right + unitSize - anchorPoint.x) / 3,
                (int) (anchorPoint.y - (anchorPoint.y - (boundsRect.bottom - unitSize * 1.5f)) / 3f));
        heightPath = new Path();
        heightPath.moveTo(boundsRect.left + unitSize * 1.5f, boundsRect.top - unitSize);
        heightPath.lineTo(heightPoint.x, heightPoint.y);
        // сечение
        crossSectionPath = new Path();
        crossSectionPath.moveTo(boundsRect.left + unitSize * 1.5f, boundsRect.top - unitSize);
        crossSectionPath.lineTo(boundsRect.right, boundsRect.bottom);

        // Length S–B.
        baseDiagonalLength = (float) Math.sqrt((boundsRect.right - boundsRect.left - unitSize * 1.5f) * (boundsRect.right - boundsRect.left - unitSize * 1.5f) +
                (boundsRect.bottom - boundsRect.top + unitSize) * (boundsRect.bottom - boundsRect.top + unitSize));
        // Length B–C. The bottom − bottom terms cancel, so it depends only on unitSize.
        faceHeightLength = (float) Math.sqrt(unitSize * unitSize + (boundsRect.bottom - boundsRect.bottom + unitSize * 1.5f) * (boundsRect.bottom - boundsRect.bottom + unitSize * 1.5f));

        // боковое ребро b
        faceDiagonalPath = new Path();
        faceDiagonalPath.moveTo(boundsRect.left + unitSize * 1.5f, boundsRect.top - unitSize);
        faceDiagonalPath.lineTo(boundsRect.right + unitSize, boundsRect.bottom - unitSize * 1.5f);
        // Length S–C.
        faceDiagonalLength = (float) Math.sqrt((boundsRect.right + unitSize - boundsRect.left - unitSize * 1.5f) * (boundsRect.right + unitSize - boundsRect.left - unitSize * 1.5f) +
                ((boundsRect.bottom - unitSize * 1.5f) - boundsRect.top + unitSize) * (boundsRect.bottom - unitSize * 1.5f - boundsRect.top + unitSize));

        // высота основания
        baseHeightOneThirdPath = new Path();
        baseHeightOneThirdPath.moveTo(anchorPoint.x, anchorPoint.y);
        baseHeightOneThirdPath.lineTo(heightPoint.x, heightPoint.y);
        baseHeightTwoThirdsPath = new Path();
        baseHeightTwoThirdsPath.moveTo(heightPoint.x, heightPoint.y);
        baseHeightTwoThirdsPath.lineTo(boundsRect.right + unitSize, boundsRect.bottom - unitSize * 1.5f);

        // апофема
        lateralHeightPath = new Path();
        lateralHeightPath.moveTo(anchorPoint.x, anchorPoint.y);
        lateralHeightPath.lineTo(boundsRect.left + unitSize * 1.5f, boundsRect.top - unitSize);
        // Length M–S.
        lateralHeightLength = (float)Math.sqrt((boundsRect.left + unitSize * 1.5f - anchorPoint.x) * (boundsRect.left + unitSize * 1.5f - anchorPoint.x) +
                (boundsRect.top - unitSize - anchorPoint.y) * (boundsRect.top - unitSize - anchorPoint.y));

        // высота основания
        baseHeightPath = new Path();
        baseHeightPath.moveTo(anchorPoint.x, anchorPoint.y);
        baseHeightPath.lineTo(boundsRect.right + unitSize, boundsRect.bottom - unitSize * 1.5f);
        // Length M–C.
        baseHeightLength = (float) Math.sqrt((boundsRect.right + unitSize - anchorPoint.x) * (boundsRect.right + unitSize - anchorPoint.x) +
                (boundsRect.bottom - unitSize * 1.5f - anchorPoint.y) * (boundsRect.bottom - unitSize * 1.5f - anchorPoint.y));

        // площадь сечения
        areaCrossSectionPath = new Path();
        // Section triangle M, S, C, closed so it fills as a whole face.
        areaCrossSectionPath.moveTo(anchorPoint.x, anchorPoint.y);
        areaCrossSectionPath.lineTo(boundsRect.left + unitSize * 1.5f, boundsRect.top - unitSize);
        areaCrossSectionPath.lineTo(boundsRect.right + unitSize, boundsRect.bottom - unitSize * 1.5f);
        areaCrossSectionPath.close();

        // угол между боковым ребром и основанием
        float f1 = baseHeightLength * baseHeightLength + faceDiagonalLength * faceDiagonalLength - lateralHeightLength * lateralHeightLength;
        float f2 = 2 * baseHeightLength * faceDiagonalLength;
        angleLateralEdgeAndBase = (float) Math.toDegrees(Math.acos(f1 / f2));
        // угол между высотой основания и апофемой
        f1 = baseHeightLength * baseHeightLength + lateralHeightLength * lateralHeightLength - faceDiagonalLength * faceDiagonalLength;
        f2 = 2 * lateralHeightLength * baseHeightLength;
        angleLateralHeightAndBase = (float) Math.toDegrees(Math.acos(f1 / f2));
        // направление высоты основания
        angleLateralHeight = (float) MathUtils.inverseTrig(TrigFunction.Ctg, ((boundsRect.right + unitSize - anchorPoint.x) / (float) (anchorPoint.y - boundsRect.bottom + unitSize * 1.5f)));
        angleOffsetBaseLateral = 90f - angleLateralHeight;

        // Triangle S, B, C with SB and SC adjacent gives the apex angle.
        f1 = baseDiagonalLength * baseDiagonalLength + faceDiagonalLength * faceDiagonalLength - faceHeightLength * faceHeightLength;
        f2 = 2 * baseDiagonalLength * faceDiagonalLength;
        angleLateralEdgesSpan = (float) Math.toDegrees(Math.acos(f1 / f2));

        // Triangle S, B, C with BC and SC adjacent gives the angle at C.
        f1 = faceHeightLength * faceHeightLength + faceDiagonalLength * faceDiagonalLength - baseDiagonalLength * baseDiagonalLength;
        f2 = 2 * faceHeightLength * faceDiagonalLength;
        angleBaseAndLateralEdges = (float) Math.toDegrees(Math.acos(f1 / f2));

        // C→B is (−unitSize, +1.5·unitSize), so the tangent is 1.5 whatever the view size.
        angleOffsetTg = 90f - (float) MathUtils.inverseTrig(TrigFunction.Tg, unitSize * 1.5f / unitSize);
        // Tangent of rise over run along S→C gives that edge's screen direction.
        angleLateralEdgesOffset = (float) MathUtils.inverseTrig(TrigFunction.Tg, (boundsRect.bottom - unitSize * 1.5f -boundsRect.top + unitSize) /
                (float)(boundsRect.right + unitSize - boundsRect.left - unitSize * 1.5f));
    }

    @Override
    public void setFocusVariableType(int focusVariableType) {
        // The int is an ordinal into SolidProperty.values(), so a negative or too large value
        // throws ArrayIndexOutOfBoundsException before the focus changes.
        this.focusVariable = SolidProperty.values()[focusVariableType];
        // Only schedules onDraw; the stored geometry stays as it is.
        invalidate();
    }
}
