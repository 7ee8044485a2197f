/*
 * Draws an oblique picture of a pyramid with a six-vertex base and emphasizes one quantity of it
 * with fills, accent strokes, angle arcs and letter labels. onSizeChanged turns the view size and
 * screen density into fields: paths, midpoints, pixel lengths, and angles solved from those
 * lengths. drawFigure only reads those fields on each onDraw and picks paints, arcs and labels by
 * the PyramidQuantity2 in variable. setFocusVariableType sets that quantity and requests a redraw
 * without rebuilding geometry, so a size change must have built the paths before the first draw.
 * Every angle comes from on-screen pixel lengths, so each arc matches the drawn lines rather than
 * a true 3D angle.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import calc.expr.MathUtils;
import calc.expr.Rational;
import calc.expr.TrigFunction;
import app.triangle2.ExpressionProvider;
import app.triangle2.PyramidQuantity2;
import app.triangle2.ShapeType;
import app.triangle2.TriangleProperty;
import app.triangle2.TriangleSolver;

public class PyramidView2 extends BaseDiagramView {
    /**
     * Quantity to emphasize. It stays null until setFocusVariableType runs, and while it is null
     * every equality test in drawFigure fails, so only the plain outline, diagonal, height and the
     * two "a" labels are drawn.
     */
    private PyramidQuantity2 variable;

    /**
     * Pixels per density-independent pixel. The initializer can call getContext() because field
     * initializers run only after super(context) has returned.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int padding = 6;

    protected Rect figureBounds = new Rect();
    protected RectF arcRect = new RectF();
    protected RectF crossArcRect = new RectF();
    protected RectF baseArcRect = new RectF();
    protected RectF sideArcRect = new RectF();
    /**
     * Radius of every angle arc, 20 dp; for example 40 px at density 2.
     */
    float arcRadius = 20 * density;
    /**
     * Subtracted from each vertical row step of the base hexagon, which flattens it into an
     * oblique view.
     */
    float insetOffset = PaintFactory.scaleInt(10);
    /**
     * Pixel side length of the drawn hexagon, derived from heightUnit in onSizeChanged.
     */
    float halfBaseEdge;
    /**
     * Vertical step between the three rows of base vertices before insetOffset is removed; it
     * equals labelOffset.
     */
    float heightUnit;
    double baseHalf;
    double heightOffset;
    double slantLength;
    double lateralSpan;
    double diagonalSpan;
    /**
     * These three are the side lengths of the triangle formed by the apex and the two side
     * midpoints (midX, midY) and (midBaseX, midBaseY).
     */
    double apexToMidDistance;
    double crossSectionWidth;
    double apexToMidBaseDistance;
    float heightDiff;
    /**
     * Measured lengths of lateralEdgeD, diagonalPath and lateralEdgeC, in that field order, that
     * feed the third triangle solve.
     */
    float lengthOPath;
    float lengthAPath;
    float pathNLength;
    /**
     * Pixel distances from the apex to the left and right ends of the front base edge.
     */
    float sideDistA;
    float sideDistB;
    /**
     * Midpoint of the front-right side of the base, where apexToLateralPath ends.
     */
    float midX;
    float midY;
    /**
     * Midpoint of the back-left side of the base, where lateralHeightPath ends.
     */
    float midBaseX;
    float midBaseY;
    /**
     * All angles go straight into Canvas.drawArc, which reads degrees. Beta comes from an arcsine,
     * alpha and gamma from the first triangle solve, delta and epsilon from the second, and zeta
     * and eta from the third.
     */
    float angleAlpha;
    float angleBeta;
    float angleGamma;
    float angleDelta;
    float angleEpsilon;
    float angleZeta;
    float angleEta;
    /**
     * Band in pixels reserved above figureBounds for the apex. It is also reused as heightUnit.
     */
    int labelOffset;
    Point apexPoint;
    Path baseSpanPath;
    Path baseOutlinePath;
    Path baseLeftPath;
    Path baseRightPath;
    Path apexToLateralPath;
    Path lateralHeightPath;
    Path insetPath;
    Path heightPath;
    Path baseSidePath;
    Path sideSpanPath;
    Path crossSectionPath;
    Path lowerSegmentPath;
    Path upperSegmentPath;
    /**
     * A and B run from the apex to the two back base vertices, and C and D run from the apex to
     * the right and left extreme vertices.
     */
    Path lateralEdgeA;
    Path lateralEdgeB;
    Path lateralEdgeC;
    Path lateralEdgeD;
    Path lateralEdgeE;
    Path crossSectionEdgesPath;
    Path apexFacePath;
    /**
     * Open apex-to-vertex-to-vertex paths. Filling them closes them implicitly, so they shade the
     * left and right front faces.
     */
    Path leftEdgePath;
    Path rightEdgePath;
    Path frameOutlinePath;
    Path diagonalPath;

    protected Paint edgePaint = PaintFactory.createEdgePaint();
    protected Paint outlinePaint = PaintFactory.createOutlineStrokePaint();
    protected Paint hiddenPaint = PaintFactory.createHiddenPaint();
    protected Paint accentPaint = PaintFactory.createAccentPaint();
    protected Paint labelPaint = PaintFactory.createLabelPaint();
    protected Paint fillPaint = PaintFactory.createFillPaint();
    protected Paint linePaint = PaintFactory.createLinePaint();
    protected Paint highlightPaint = PaintFactory.createHighlightPaint();

    /**
     * Only passes the context up. The geometry waits for the first size change, and variable stays
     * null until a focus is set.
     */
    public PyramidView2(Context context, ExpressionProvider expressionProvider) {
        super(context);
    }

    /**
     * Later draw calls paint over earlier ones, so the order decides what stays visible. The body
     * fills or outlines come first, then the emphasized quantity's fills, arcs and strokes, and
     * last the diagonal, height and labels that are always present.
     */
    private void drawFigure(Canvas canvas) {
        // Area and Volume shade the whole solid: the base and three front face regions are filled
        // first, then every edge is stroked on top.
        if (variable == PyramidQuantity2.Area || variable == PyramidQuantity2.Volume) {
            canvas.drawPath(baseOutlinePath, fillPaint);
            canvas.drawPath(apexFacePath, fillPaint);
            canvas.drawPath(leftEdgePath, fillPaint);
            canvas.drawPath(rightEdgePath, fillPaint);
            canvas.drawPath(lateralEdgeD, accentPaint);
            canvas.drawPath(lateralEdgeC, accentPaint);
            // baseLeftPath covers the three far sides of the hexagon, from the left vertex round
            // the back to the right vertex; baseRightPath covers the three near sides.
            canvas.drawPath(baseLeftPath, highlightPaint);
            canvas.drawPath(baseRightPath, accentPaint);
            canvas.drawPath(apexFacePath, accentPaint);
            canvas.drawPath(lateralEdgeB, highlightPaint);
            canvas.drawPath(lateralEdgeA, highlightPaint);
        } else {
            canvas.drawPath(baseOutlinePath, outlinePaint);
            canvas.drawPath(apexFacePath, outlinePaint);
            canvas.drawPath(leftEdgePath, outlinePaint);
            canvas.drawPath(rightEdgePath, outlinePaint);
            canvas.drawPath(lateralEdgeB, linePaint);
            canvas.drawPath(lateralEdgeA, linePaint);
            // For BaseArea the whole hexagon is filled and outlined in accent instead of stroking
            // the near and far sides separately.
            if (variable == PyramidQuantity2.BaseArea) {
                canvas.drawPath(baseOutlinePath, fillPaint);
                canvas.drawPath(baseOutlinePath, accentPaint);
            } else {
                canvas.drawPath(baseLeftPath, linePaint);
                canvas.drawPath(baseRightPath, edgePaint);
            }
            canvas.drawPath(lateralEdgeD, edgePaint);
            canvas.drawPath(lateralEdgeC, edgePaint);
            canvas.drawPath(apexFacePath, edgePaint);
            // apexFacePath includes the front base edge and was just stroked with edgePaint, so
            // the edge is re-accented here to keep the whole base outline in accent.
            if (variable == PyramidQuantity2.BaseArea) {
                canvas.drawPath(baseSidePath, accentPaint);
            }
        }
        // Drawn after the body so the front face fill and accent outline lie on top of it.
        if (variable == PyramidQuantity2.FaceArea) {
            canvas.drawPath(apexFacePath, fillPaint);
            canvas.drawPath(apexFacePath, accentPaint);
        }
        // Default arc square is the circle of radius arcRadius around the apex, since apexPoint.y
        // equals figureBounds.top - labelOffset. Branches that need another center reset it.
        arcRect.set(apexPoint.x - arcRadius, figureBounds.top - labelOffset - arcRadius,
                apexPoint.x + arcRadius, figureBounds.top - labelOffset + arcRadius);
        if (variable == PyramidQuantity2.AngleApex) {
            canvas.drawPath(apexToLateralPath, linePaint);
            canvas.drawPath(lateralHeightPath, linePaint);
            // drawArc measures clockwise from +x with y pointing down. The apex-to-(midX, midY)
            // line points at angleBeta, so the arc starts on apexToLateralPath and sweeps
            // angleAlpha clockwise toward lateralHeightPath.
            canvas.drawArc(arcRect, angleBeta, angleAlpha, true, highlightPaint);
            canvas.drawText("α", arcRect.centerX(), arcRect.centerY() + 18 * density, labelPaint);
        } else if (variable == PyramidQuantity2.AngleCrossSection) {
            arcRect.set(midX - arcRadius, midY - arcRadius,
                    midX + arcRadius, midY + arcRadius);
            canvas.drawPath(baseSpanPath, linePaint);
            canvas.drawPath(apexToLateralPath, linePaint);
            // Start reduces to 180 + angleBeta - angleGamma. The line from (midX, midY) back to
            // the apex points at 180 + angleBeta, so the sweep ends on it. For example, beta 60
            // and gamma 50 give an arc from 190 to 240 degrees.
            canvas.drawArc(arcRect, 180 + (90 - angleGamma - (90 - angleBeta)), angleGamma, true, highlightPaint);
            canvas.drawText("β", arcRect.centerX() - 10 * density, arcRect.centerY() - 7 * density, labelPaint);
        } else if (variable == PyramidQuantity2.AngleBaseAndLateralEdges) {
            arcRect.set(figureBounds.left + halfBaseEdge - arcRadius, figureBounds.bottom - arcRadius,
                    figureBounds.left + halfBaseEdge + arcRadius, figureBounds.bottom + arcRadius);
            // Centered on the front-left base vertex. It runs from -angleDelta, the direction up
            // toward the apex, to 0, along the front edge to the right.
            canvas.drawArc(arcRect, -angleDelta, angleDelta, true, highlightPaint);
            canvas.drawText("γ", arcRect.centerX() + 10 * density, arcRect.centerY() - 7 * density, labelPaint);
        } else if (variable == PyramidQuantity2.AngleLateralEdges) {
            arcRect.set(apexPoint.x - arcRadius, apexPoint.y - arcRadius,
                    apexPoint.x + arcRadius, apexPoint.y + arcRadius);
            // Centered on 90 degrees, straight down. The apex x sits midway between the front edge
            // ends, so both arc ends lie on the front face edges; for example, epsilon 30 gives 75
            // to 105 degrees. No letter is drawn for this quantity.
            canvas.drawArc(arcRect, (180 - angleEpsilon) / 2.0f, angleEpsilon, true, highlightPaint);
        } else if (variable == PyramidQuantity2.AngleLateralEdgeAndBase) {
            // Centered on the left extreme vertex of the base, which is also the start of
            // diagonalPath.
            arcRect.set(figureBounds.left + halfBaseEdge * 0.5f - arcRadius, figureBounds.bottom - heightUnit + insetOffset - arcRadius,
                    figureBounds.left + halfBaseEdge * 0.5f + arcRadius, figureBounds.bottom - heightUnit + insetOffset + arcRadius);
            // From -angleZeta, toward the apex, to 0, which runs along the horizontal diagonal.
            canvas.drawArc(arcRect, -angleZeta, angleZeta, true, highlightPaint);
            canvas.drawText("ε", arcRect.centerX() + 10 * density, arcRect.centerY() - 5 * density, labelPaint);
        } else if (variable == PyramidQuantity2.AngleOppositeLateralEdges) {
            arcRect.set(apexPoint.x - arcRadius, apexPoint.y - arcRadius,
                    apexPoint.x + arcRadius, apexPoint.y + arcRadius);
            // Also centered on straight down from the apex and drawn without a letter.
            canvas.drawArc(arcRect, (180.0f - angleEta) / 2.0f, angleEta, true, highlightPaint);
        }
        // Section through the apex and the two side midpoints. The front face is re-stroked
        // afterwards so the fill does not hide its edges.
        if (variable == PyramidQuantity2.AreaCrossSection) {
            canvas.drawPath(crossSectionPath, fillPaint);
            canvas.drawPath(crossSectionPath, accentPaint);
            canvas.drawPath(apexFacePath, edgePaint);
        }
        // Section through the apex and both ends of the long diagonal. The back lateral edges and
        // far base sides are re-stroked over the fill.
        if (variable == PyramidQuantity2.AreaCrossSectionByEdges) {
            canvas.drawPath(crossSectionEdgesPath, fillPaint);
            canvas.drawPath(crossSectionEdgesPath, accentPaint);
            canvas.drawPath(apexFacePath, edgePaint);
            canvas.drawPath(lateralEdgeB, linePaint);
            canvas.drawPath(lateralEdgeA, linePaint);
            canvas.drawPath(baseLeftPath, linePaint);
        }
        // The diagonal is drawn in every state. A negative vertical offset on this left-to-right
        // path places "d" 5 dp above it.
        if (variable == PyramidQuantity2.BaseDiagonal) {
            canvas.drawPath(diagonalPath, highlightPaint);
            canvas.drawTextOnPath("d", diagonalPath, 0.0f, -5 * density, labelPaint);
        } else {
            canvas.drawPath(diagonalPath, linePaint);
        }
        if (variable == PyramidQuantity2.SideLength) {
            canvas.drawPath(baseSidePath, accentPaint);
        }
        // Both "a" labels are always drawn, 12 dp below the front edge and the front-right side.
        canvas.drawTextOnPath("a", baseSidePath, 0.0f, 12 * density, labelPaint);
        canvas.drawTextOnPath("a", sideSpanPath, 0.0f, 12 * density, labelPaint);
        if (variable == PyramidQuantity2.Height) {
            canvas.drawPath(heightPath, highlightPaint);
            canvas.drawTextOnPath("H", heightPath, 0.0f, -5 * density, labelPaint);
        } else {
            canvas.drawPath(heightPath, linePaint);
        }
        // The apothem h₁ runs along apexToLateralPath, from the apex to the midpoint of a base
        // side.
        if (variable == PyramidQuantity2.LateralHeight) {
            canvas.drawPath(apexToLateralPath, highlightPaint);
            canvas.drawTextOnPath("h₁", apexToLateralPath, 0.0f, -5 * density, labelPaint);
        }
        if (variable == PyramidQuantity2.BaseSpan) {
            canvas.drawPath(baseSpanPath, highlightPaint);
            canvas.drawTextOnPath("S", baseSpanPath, 0.0f, -5 * density, labelPaint);
        }
        // lateralEdgeE is the same Path object as lateralEdgeC, so "b" labels the right lateral
        // edge.
        if (variable == PyramidQuantity2.LateralEdge) {
            canvas.drawPath(lateralEdgeE, accentPaint);
            canvas.drawTextOnPath("b", lateralEdgeE, 0.0f, -5 * density, labelPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base view draws first, then the figure on top.
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Rebuilds every path and derived value from the new size. Earlier Path objects are
        // replaced, not edited.
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        int viewWidth = getWidth();
        // Leaves scaleInt(5) free at the bottom, and the square drawing area is the smaller of
        // width and this height.
        int viewHeight = getHeight() - PaintFactory.scaleInt(5);
        int drawingSize = Math.min(viewWidth, viewHeight);
        int offset = (int) (10 * density);
        // The band is 30 dp below density 2 and 35 dp from density 2 up. For example, density 1.5
        // gives 45 px and density 2 gives 70 px.
        float labelSpace = density < 2 ?
                30 * density :
                35 * density;
        labelOffset = (int) labelSpace;
        int circleRadius = (int) (23 * density);
        // Insets the square by offset and the label band, with extra room on the right for the
        // lineOffset shift. At density 2 in a 500 px square with no centering slack, offset 20 and
        // band 70 (70/4 is 17 in integer math) give left 37, top 90, right 393, bottom 480.
        figureBounds.set((viewWidth - drawingSize) / 2 + offset + labelOffset / 4,
                (viewHeight - drawingSize) / 2 + offset + labelOffset,
                (viewWidth - drawingSize) / 2 + drawingSize - offset - labelOffset - labelOffset / 4,
                (viewHeight - drawingSize) / 2 + drawingSize - offset);
        frameOutlinePath = new Path();
        frameOutlinePath.moveTo(figureBounds.left, figureBounds.bottom);
        frameOutlinePath.lineTo(figureBounds.left + labelOffset, figureBounds.bottom - labelOffset);
        frameOutlinePath.lineTo(figureBounds.right + labelOffset, figureBounds.bottom - labelOffset);
        frameOutlinePath.lineTo(figureBounds.right, figureBounds.bottom);
        frameOutlinePath.close();
        heightUnit = labelOffset;
        // With h = 2H/√3, a regular hexagon of side h rises exactly H per row step, because h·√3/2
        // = H. For example, H = 70 gives h ≈ 80.83.
        halfBaseEdge = (float)(heightUnit * 2.0d / Math.sqrt(3.0d));
        float lineOffset = PaintFactory.scaleInt(7);
        apexPoint = new Point();
        // The apex sits at left + 1.5h, midway along the front edge, which runs from left + h to
        // left + 2h. Its y lies in the band above figureBounds.top.
        apexPoint.x = (int) (figureBounds.left + halfBaseEdge + halfBaseEdge / 2.0f);
        apexPoint.y = figureBounds.top - labelOffset;
        baseOutlinePath = new Path();
        // Three vertex rows: the back row at bottom - 2(H - inset), shifted right by lineOffset
        // for the oblique look; the left and right vertices at bottom - (H - inset); and the front
        // edge at bottom.
        baseOutlinePath.moveTo(figureBounds.left + halfBaseEdge + lineOffset, figureBounds.bottom - heightUnit * 2.0f + insetOffset * 2.0f);
        baseOutlinePath.lineTo(figureBounds.left + halfBaseEdge * 2.0f + lineOffset, figureBounds.bottom - heightUnit * 2.0f + insetOffset * 2.0f);
        baseOutlinePath.lineTo(figureBounds.left + halfBaseEdge * 2.5f + lineOffset, figureBounds.bottom - heightUnit + insetOffset);
        baseOutlinePath.lineTo(figureBounds.left + halfBaseEdge * 2.0f, figureBounds.bottom);
        baseOutlinePath.lineTo(figureBounds.left + halfBaseEdge, figureBounds.bottom);
        baseOutlinePath.lineTo(figureBounds.left + halfBaseEdge * 0.5f, figureBounds.bottom - heightUnit + insetOffset);
        baseOutlinePath.close();
        baseLeftPath = new Path();
        baseLeftPath.moveTo(figureBounds.left + halfBaseEdge * 0.5f, figureBounds.bottom - heightUnit + insetOffset);
        baseLeftPath.lineTo(figureBounds.left + halfBaseEdge + lineOffset, figureBounds.bottom - heightUnit * 2.0f + insetOffset * 2.0f);
        baseLeftPath.lineTo(figureBounds.left + halfBaseEdge * 2.0f + lineOffset, figureBounds.bottom - heightUnit * 2.0f + insetOffset * 2.0f);
        baseLeftPath.lineTo(figureBounds.left + halfBaseEdge * 2.5f + lineOffset, figureBounds.bottom - heightUnit + insetOffset);
        baseRightPath = new Path();
        baseRightPath.moveTo(figureBounds.left + halfBaseEdge * 2.5f + lineOffset, figureBounds.bottom - heightUnit + insetOffset);
        baseRightPath.lineTo(figureBounds.left + halfBaseEdge * 2.0f, figureBounds.bottom);
        baseRightPath.lineTo(figureBounds.left + halfBaseEdge, figureBounds.bottom);
        baseRightPath.lineTo(figureBounds.left + halfBaseEdge * 0.5f, figureBounds.bottom - heightUnit + insetOffset);
        float smallInset = PaintFactory.scaleInt(2);
        insetPath = new Path();
        insetPath.moveTo(figureBounds.left + halfBaseEdge + lineOffset, insetOffset + smallInset);
        insetPath.lineTo(figureBounds.left + halfBaseEdge * 2.0f + lineOffset, insetOffset + smallInset);
        insetPath.lineTo(figureBounds.left + halfBaseEdge * 2.5f + lineOffset, heightUnit + smallInset);
        insetPath.lineTo(figureBounds.left + halfBaseEdge * 2.0f, (heightUnit * 2.0f) + smallInset - insetOffset);
        insetPath.lineTo(figureBounds.left + halfBaseEdge, (heightUnit * 2.0f) + smallInset - insetOffset);
        insetPath.lineTo(figureBounds.left + halfBaseEdge * 0.5f, heightUnit + smallInset);
        insetPath.close();
        // Front face triangle: the apex and the front base edge.
        apexFacePath = new Path();
        apexFacePath.moveTo(apexPoint.x, apexPoint.y);
        apexFacePath.lineTo(figureBounds.left + halfBaseEdge * 2.0f, figureBounds.bottom);
        apexFacePath.lineTo(figureBounds.left + halfBaseEdge, figureBounds.bottom);
        apexFacePath.close();
        lateralEdgeA = new Path();
        lateralEdgeA.moveTo(apexPoint.x, apexPoint.y);
        lateralEdgeA.lineTo(figureBounds.left + halfBaseEdge + lineOffset, figureBounds.bottom - heightUnit * 2.0f + insetOffset * 2.0f);
        lateralEdgeB = new Path();
        lateralEdgeB.moveTo(apexPoint.x, apexPoint.y);
        lateralEdgeB.lineTo(figureBounds.left + halfBaseEdge * 2.0f + lineOffset, figureBounds.bottom - heightUnit * 2.0f + insetOffset * 2.0f);
        lateralEdgeD = new Path();
        lateralEdgeD.moveTo(apexPoint.x, apexPoint.y);
        lateralEdgeD.lineTo(figureBounds.left + halfBaseEdge * 0.5f, figureBounds.bottom - heightUnit + insetOffset);
        lateralEdgeC = new Path();
        lateralEdgeC.moveTo(apexPoint.x, apexPoint.y);
        lateralEdgeC.lineTo(figureBounds.left + halfBaseEdge * 2.5f + lineOffset, figureBounds.bottom - heightUnit + insetOffset);
        // One PathMeasure is reused through setPath, so each length is read before the measure
        // moves to the next path.
        PathMeasure pathMeasure = new PathMeasure(lateralEdgeD, false);
        lengthOPath = pathMeasure.getLength();
        pathMeasure.setPath(lateralEdgeC, false);
        pathNLength = pathMeasure.getLength();
        leftEdgePath = new Path();
        leftEdgePath.moveTo(apexPoint.x, apexPoint.y);
        leftEdgePath.lineTo(figureBounds.left + halfBaseEdge * 0.5f, figureBounds.bottom - heightUnit + insetOffset);
        leftEdgePath.lineTo(figureBounds.left + halfBaseEdge, figureBounds.bottom);
        rightEdgePath = new Path();
        rightEdgePath.moveTo(apexPoint.x, apexPoint.y);
        rightEdgePath.lineTo(figureBounds.left + halfBaseEdge * 2.5f + lineOffset, figureBounds.bottom - heightUnit + insetOffset);
        rightEdgePath.lineTo(figureBounds.left + halfBaseEdge * 2.0f, figureBounds.bottom);
        lateralEdgeE = lateralEdgeC;
        heightPath = new Path();
        heightPath.moveTo(apexPoint.x, apexPoint.y);
        // The foot of the height is taken on the middle vertex row directly below the apex.
        // heightOffset is this segment's pixel length.
        heightPath.lineTo(apexPoint.x, figureBounds.bottom - heightUnit + insetOffset);
        heightOffset = (figureBounds.bottom - heightUnit + insetOffset) - apexPoint.y;
        baseSidePath = new Path();
        baseSidePath.moveTo(figureBounds.left + halfBaseEdge, figureBounds.bottom);
        baseSidePath.lineTo(figureBounds.left + halfBaseEdge * 2.0f, figureBounds.bottom);
        // Pythagoras on pixel coordinates; the int bounds mix with float halfBaseEdge, so the sums
        // are float.
        sideDistA = (float) Math.sqrt(((figureBounds.left + halfBaseEdge) - apexPoint.x) * ((figureBounds.left + halfBaseEdge) - apexPoint.x)
                + (figureBounds.bottom - apexPoint.y) * (figureBounds.bottom - apexPoint.y));
        sideDistB = (float) Math.sqrt(((figureBounds.left + halfBaseEdge * 2.0f) - apexPoint.x) * ((figureBounds.left + halfBaseEdge * 2.0f) - apexPoint.x)
                + (figureBounds.bottom - apexPoint.y) * (figureBounds.bottom - apexPoint.y));
        sideSpanPath = new Path();
        sideSpanPath.moveTo(figureBounds.left + halfBaseEdge * 2.0f, figureBounds.bottom);
        sideSpanPath.lineTo(figureBounds.left + halfBaseEdge * 2.5f + lineOffset, figureBounds.bottom - heightUnit + insetOffset);
        apexToLateralPath = new Path();
        apexToLateralPath.moveTo(apexPoint.x, apexPoint.y);
        // Each coordinate is start + half the difference, which gives the midpoint of the
        // front-right side, from (left + 2h, bottom) to the right extreme vertex.
        apexToLateralPath.lineTo(figureBounds.left + halfBaseEdge * 2.0f + (((figureBounds.left + halfBaseEdge * 2.5f + lineOffset) - (figureBounds.left + halfBaseEdge * 2.0f)) / 2.0f),
                figureBounds.bottom - ((figureBounds.bottom - (figureBounds.bottom - heightUnit + insetOffset)) / 2.0f));
        lateralHeightPath = new Path();
        lateralHeightPath.moveTo(apexPoint.x, apexPoint.y);
        // The same midpoint construction on the back-left side, from the left extreme vertex to
        // the back-left vertex.
        lateralHeightPath.lineTo(figureBounds.left + halfBaseEdge * 0.5f + (((figureBounds.left + halfBaseEdge + lineOffset) - (figureBounds.left + halfBaseEdge * 0.5f)) / 2.0f),
                (figureBounds.bottom - heightUnit + insetOffset) - (((figureBounds.bottom - heightUnit + insetOffset) - (figureBounds.bottom - heightUnit * 2.0f + insetOffset * 2.0f)) / 2.0f));
        baseSpanPath = new Path();
        // Joins the midpoints of two opposite sides of the hexagon, so it spans the base across
        // its center.
        baseSpanPath.moveTo(figureBounds.left + halfBaseEdge * 0.5f + (((figureBounds.left + halfBaseEdge + lineOffset) - (figureBounds.left + halfBaseEdge * 0.5f)) / 2.0f),
                (figureBounds.bottom - heightUnit + insetOffset) - (((figureBounds.bottom - heightUnit + insetOffset) - (figureBounds.bottom - heightUnit * 2.0f + insetOffset * 2.0f)) / 2.0f));
        baseSpanPath.lineTo(figureBounds.left + halfBaseEdge * 2.0f + (((figureBounds.left + halfBaseEdge * 2.5f + lineOffset) - (figureBounds.left + halfBaseEdge * 2.0f)) / 2.0f),
                figureBounds.bottom - ((figureBounds.bottom - (figureBounds.bottom - heightUnit + insetOffset)) / 2.0f));
        // These repeat the endpoint formulas of the paths above, so any change to one must be made
        // to both or the arcs will drift off the lines.
        midBaseX = figureBounds.left + halfBaseEdge * 0.5f + (((figureBounds.left + halfBaseEdge + lineOffset) - (figureBounds.left + halfBaseEdge * 0.5f)) / 2.0f);
        midBaseY = (figureBounds.bottom - heightUnit + insetOffset) - (((figureBounds.bottom - heightUnit + insetOffset) - (figureBounds.bottom - heightUnit * 2.0f + insetOffset * 2.0f)) / 2.0f);
        midX = figureBounds.left + halfBaseEdge * 2.0f + (((figureBounds.left + halfBaseEdge * 2.5f + lineOffset) - (figureBounds.left + halfBaseEdge * 2.0f)) / 2.0f);
        midY = figureBounds.bottom - ((figureBounds.bottom - (figureBounds.bottom - heightUnit + insetOffset)) / 2.0f);
        apexToMidDistance = Math.sqrt((midX - apexPoint.x) * (midX - apexPoint.x) + (midY - apexPoint.y) * (midY - apexPoint.y));
        crossSectionWidth = Math.sqrt((midBaseX - midX) * (midBaseX - midX) + (midBaseY - midY) * (midBaseY - midY));
        apexToMidBaseDistance = Math.sqrt((midBaseX - apexPoint.x) * (midBaseX - apexPoint.x) + (midBaseY - apexPoint.y) * (midBaseY - apexPoint.y));
        heightDiff = midY - apexPoint.y;
        // The sine is the vertical drop over the line's length, so the result is the clockwise
        // drawArc direction of the apex-to-(midX, midY) line. For example, a drop of 300 over
        // 346.4 gives 0.866, which is 60 degrees.
        angleBeta = (float) MathUtils.inverseTrig(TrigFunction.Sin, heightDiff / apexToMidDistance);
        // Angles of the cross-section triangle, solved from its three side lengths
        TriangleSolver triangleSolver = new TriangleSolver(ShapeType.Triangle);
        triangleSolver.setCellContent(TriangleProperty.SideA.ordinal(), Rational.fromFloat((float) apexToMidDistance));
        triangleSolver.setCellContent(TriangleProperty.SideB.ordinal(), Rational.fromFloat((float) crossSectionWidth));
        triangleSolver.setCellContent(TriangleProperty.SideC.ordinal(), Rational.fromFloat((float) apexToMidBaseDistance));
        // Only Beta and Gamma are solved. drawFigure uses Beta as the angle at the apex between
        // the two apothem lines and Gamma as the angle at (midX, midY).
        triangleSolver.solveByCosines(TriangleProperty.Beta);
        triangleSolver.solveByCosines(TriangleProperty.Gamma);
        angleAlpha = (float) triangleSolver.getCellContent(TriangleProperty.Beta.ordinal()).getValue();
        angleGamma = (float) triangleSolver.getGamma().getValue();
        // Triangle through the same two midpoints and the apex; it is filled for AreaCrossSection.
        crossSectionPath = new Path();
        crossSectionPath.moveTo(figureBounds.left + halfBaseEdge * 0.5f + (((figureBounds.left + halfBaseEdge + lineOffset) - (figureBounds.left + halfBaseEdge * 0.5f)) / 2.0f),
                (figureBounds.bottom - heightUnit + insetOffset) - (((figureBounds.bottom - heightUnit + insetOffset) - (figureBounds.bottom - heightUnit * 2.0f + insetOffset * 2.0f)) / 2.0f));
        crossSectionPath.lineTo(figureBounds.left + halfBaseEdge * 2.0f + (((figureBounds.left + halfBaseEdge * 2.5f + lineOffset) - (figureBounds.left + halfBaseEdge * 2.0f)) / 2.0f),
                figureBounds.bottom - ((figureBounds.bottom - (figureBounds.bottom - heightUnit + insetOffset)) / 2.0f));
        crossSectionPath.lineTo(apexPoint.x, apexPoint.y);
        crossSectionPath.close();
        lowerSegmentPath = new Path();
        lowerSegmentPath.moveTo(figureBounds.left + halfBaseEdge * 0.5f, heightUnit + smallInset);
        lowerSegmentPath.lineTo(figureBounds.left + halfBaseEdge * 2.5f + lineOffset, figureBounds.bottom - heightUnit + insetOffset);
        diagonalPath = new Path();
        // Horizontal long diagonal between the left and right extreme vertices. Its measured
        // length closes the third triangle.
        diagonalPath.moveTo(figureBounds.left + halfBaseEdge * 0.5f, figureBounds.bottom - heightUnit + insetOffset);
        diagonalPath.lineTo(figureBounds.left + halfBaseEdge * 2.5f + lineOffset, figureBounds.bottom - heightUnit + insetOffset);
        pathMeasure.setPath(diagonalPath, false);
        lengthAPath = pathMeasure.getLength();
        crossSectionEdgesPath = new Path();
        // Triangle through both diagonal ends and the apex; it is filled for
        // AreaCrossSectionByEdges.
        crossSectionEdgesPath.moveTo(figureBounds.left + halfBaseEdge * 0.5f, figureBounds.bottom - heightUnit + insetOffset);
        crossSectionEdgesPath.lineTo(figureBounds.left + halfBaseEdge * 2.5f + lineOffset, figureBounds.bottom - heightUnit + insetOffset);
        crossSectionEdgesPath.lineTo(apexPoint.x, apexPoint.y);
        crossSectionEdgesPath.close();
        upperSegmentPath = new Path();
        upperSegmentPath.moveTo(figureBounds.left + halfBaseEdge, (heightUnit * 2.0f) + smallInset - insetOffset);
        upperSegmentPath.lineTo(figureBounds.left + halfBaseEdge * 2.0f, figureBounds.bottom);
        baseArcRect.set(figureBounds.left + halfBaseEdge * 2.5f + lineOffset - circleRadius, figureBounds.bottom - heightUnit + insetOffset - circleRadius,
                figureBounds.left + halfBaseEdge * 2.5f + lineOffset + circleRadius, figureBounds.bottom - heightUnit + insetOffset + circleRadius);
        arcRect.set(figureBounds.left + halfBaseEdge * 2.0f - circleRadius, figureBounds.bottom - circleRadius,
                figureBounds.left + halfBaseEdge * 2.0f + circleRadius, figureBounds.bottom + circleRadius);
        baseHalf = halfBaseEdge;
        slantLength = Math.sqrt(baseHalf * baseHalf + heightOffset * heightOffset);
        // Triangle of the apex and the front edge ends. drawFigure uses Beta as the angle at the
        // front-left vertex (angleDelta) and Gamma as the angle at the apex (angleEpsilon).
        TriangleSolver triangleSolver2 = new TriangleSolver(ShapeType.Triangle);
        triangleSolver2.setCellContent(TriangleProperty.SideA.ordinal(), Rational.fromFloat(sideDistA));
        triangleSolver2.setCellContent(TriangleProperty.SideB.ordinal(), Rational.fromFloat(sideDistB));
        triangleSolver2.setCellContent(TriangleProperty.SideC.ordinal(), Rational.fromFloat((float) baseHalf));
        triangleSolver2.solveByCosines(TriangleProperty.Beta);
        triangleSolver2.solveByCosines(TriangleProperty.Gamma);
        angleDelta = (float) triangleSolver2.getCellContent(TriangleProperty.Beta.ordinal()).getValue();
        angleEpsilon = (float) triangleSolver2.getGamma().getValue();
        // Triangle of the apex and both diagonal ends. Beta is used as the angle at the left
        // vertex (angleZeta) and Gamma as the angle at the apex (angleEta).
        TriangleSolver triangleSolver3 = new TriangleSolver(ShapeType.Triangle);
        triangleSolver3.setCellContent(TriangleProperty.SideA.ordinal(), Rational.fromFloat(lengthOPath));
        triangleSolver3.setCellContent(TriangleProperty.SideB.ordinal(), Rational.fromFloat(pathNLength));
        triangleSolver3.setCellContent(TriangleProperty.SideC.ordinal(), Rational.fromFloat(lengthAPath));
        triangleSolver3.solveByCosines(TriangleProperty.Beta);
        triangleSolver3.solveByCosines(TriangleProperty.Gamma);
        angleZeta = (float) triangleSolver3.getCellContent(TriangleProperty.Beta.ordinal()).getValue();
        angleEta = (float) triangleSolver3.getGamma().getValue();
        crossArcRect.set(figureBounds.left + halfBaseEdge - circleRadius, smallInset + heightUnit * 2.0f - insetOffset - circleRadius,
                figureBounds.left + halfBaseEdge + circleRadius, smallInset + heightUnit * 2.0f - insetOffset + circleRadius);
        lateralSpan = Math.sqrt((halfBaseEdge * 2.0f + lineOffset) * (halfBaseEdge * 2.0f + lineOffset)
                + ((figureBounds.bottom - heightUnit * 2.0f + insetOffset - smallInset) * (figureBounds.bottom - heightUnit * 2.0f + insetOffset - smallInset)));
        diagonalSpan = Math.sqrt((halfBaseEdge * 2.0f + lineOffset) * (halfBaseEdge * 2.0f + lineOffset));
    }

    @Override
    public void setFocusVariableType(int value) {
        // Maps an ordinal to the quantity; a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException. Only a redraw follows, and it reuses the geometry from
        // the last size change.
        variable = PyramidQuantity2.values()[value];
        invalidate();
    }
}
