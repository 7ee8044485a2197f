/*
 * Draws a perspective sketch of a square pyramid on an Android canvas and highlights the quantity
 * an exercise asks about. The constructor reads from the Exercise which solution diagram to draw
 * and which given values to label. onSizeChanged fits a parallelogram base into a centred square,
 * builds the edge, face and cross-section paths, and measures screen lengths and angles from them.
 * setFocusVariableType picks the highlighted quantity and invalidates, so onDraw hands off to
 * drawFigure, which layers faces, edges, arcs and labels. All geometry lives in shared fields that
 * onSizeChanged must fill before any drawing.
 */
package app.pyramid.draw;

import static app.PaintFactory.scaleInt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.diagram.ThemedDiagramView;
import calc.expr.MathUtils;
import calc.expr.TrigFunction;
import app.geometry.theorem.Exercise;
import app.triangle2.PyramidQuantity;
import app.triangle2.SolutionMethod;
import app.triangle2.TriangleProperty;

/**
 * Uses the paints (axisPaint, backgroundPaint, highlightPaint, borderPaint, strokePaint,
 * gridPaint, gridPaint2, fillPaint) and the inset field supplied by ThemedDiagramView.
 */
public class PyramidView extends ThemedDiagramView {
    /**
     * Every pixel offset is multiplied by this, so arcs and label offsets keep the same physical
     * size on any screen; the context is available here because the superclass constructor has
     * already run.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private final SolutionMethod pyramidType;
    private final boolean showSideA;
    private final boolean showHeightA;
    private final boolean showSideB;
    private final boolean showAlpha;
    private final boolean showBeta;
    /**
     * The front base edge runs along this rect's bottom from left to right, and the top vertex
     * sits inset7 above its top.
     */
    protected Rect innerRect;
    /**
     * Shared by every drawArc call, and reassigned right before each one.
     */
    protected RectF arcBounds;
    /**
     * 20 dp; the half-angle arcs at the top vertex use twice this radius.
     */
    float arcRadius;
    Path leftFaceEdge;
    Path rightFaceEdge;
    Path frontFace;
    Path rightSideFace;
    Path leftSideFace;
    Path lateralHeightLine;
    Path heightToBaseMid;
    Path sideLeftLine;
    Path baseLine;
    Path slantEdge;
    Path lateralEdgeLine;
    Path crossSectionLine;
    Path sideBLine;
    Path baseDiagonalLine;
    Path heightLine;
    Path crossSectionEdges;
    Path crossSection;
    Path halfTriangle;
    Path faceHalfTriangle;
    /**
     * This point is the centre of the base parallelogram, where the height meets the base; the top
     * vertex is drawn at (apex.x, innerRect.top - inset7).
     */
    Point apex;
    // offset of the back edge of the base, used to draw it in perspective
    int inset7;
    /**
     * Vertical screen distance in pixels from the base centre up to the top vertex.
     */
    float pyramidHeight;
    /**
     * Screen length from the top vertex to the midpoint of the right base edge.
     */
    float slantHeight;
    /**
     * Angle at the midpoint of the right base edge, between the horizontal and lateralHeightLine;
     * drawArc takes it as degrees.
     */
    double apexAngle;
    /**
     * Full angle at the top vertex of the crossSection triangle, 2 * (90 - apexAngle).
     */
    double apexSweep;
    float baseWidth;
    /**
     * Screen lengths from the top vertex to the front-left (A), back-right (B) and front-right (C)
     * base corners.
     */
    float lateralEdgeA;
    float lateralEdgeB;
    float lateralEdgeC;
    /**
     * Screen length of the base diagonal from the front-left corner to the back-right corner.
     */
    float baseEdgeSide;
    /**
     * Screen angles in degrees: A at the front-left corner between the front edge and edge A, B at
     * the top between edges A and C, C at the front-left corner between the diagonal and edge A, D
     * at the top between edges A and B.
     */
    float baseAngleA;
    float baseAngleB;
    float baseAngleC;
    float baseAngleD;
    Path baseOutline;
    /**
     * Null until setFocusVariableType runs; while null, drawFigure treats it as neither Volume nor
     * Area and draws the front face outline.
     */
    private PyramidQuantity variableType;
    private int margin = 6;
    private Path crossSectionEdgesPath;
    private Path edgeTextPath;

    public PyramidView(Context context, Exercise exercise) {
        super(context, exercise);

        // The exercise number is used as a SolutionMethod ordinal, so it must be a valid index or
        // construction throws ArrayIndexOutOfBoundsException.
        pyramidType = SolutionMethod.values()[exercise.getNumber()];
        // These flags are fixed for the view's lifetime and only decide which labels the
        // half-triangle diagrams show.
        showSideA = exercise.containsValue(TriangleProperty.SideA.ordinal());
        showHeightA = exercise.containsValue(TriangleProperty.HeightA.ordinal());
        showSideB = exercise.containsValue(TriangleProperty.SideB.ordinal());
        showAlpha = exercise.containsValue(TriangleProperty.Alpha.ordinal());
        showBeta = exercise.containsValue(TriangleProperty.Beta.ordinal());
        innerRect = new Rect();
        arcBounds = new RectF();
        arcRadius = density * 20;
    }

    /**
     * Paints in layers: the side faces and base edges first, then the face or cross-section chosen
     * by variableType, then single highlighted segments and angle arcs, and last the labelled half
     * triangle of the solution method. Later draws cover earlier ones, which is why some edges are
     * painted again after a fill. Every path comes from onSizeChanged.
     */
    private void drawFigure(Canvas c) {
        c.drawPath(rightSideFace, axisPaint);
        c.drawPath(leftFaceEdge, backgroundPaint);
        c.drawPath(rightFaceEdge, axisPaint);
        c.drawPath(leftSideFace, backgroundPaint);

        // Same path twice: filled with gridPaint2, then outlined with highlightPaint.
        if (pyramidType == SolutionMethod.SquarePyramidCrossSectionIsoscelesHalfTriangle) {
            c.drawPath(halfTriangle, gridPaint2);
            c.drawPath(halfTriangle, highlightPaint);
        }

        // After the front face is filled and bordered, the base edges and the back-left edge are
        // redrawn so the fill does not hide them.
        if (variableType == PyramidQuantity.FaceArea) {
            c.drawPath(frontFace, strokePaint);
            c.drawPath(frontFace, borderPaint);
            c.drawPath(leftFaceEdge, backgroundPaint);
            c.drawPath(rightFaceEdge, axisPaint);
            c.drawPath(leftSideFace, backgroundPaint);
        } else if (variableType != PyramidQuantity.Volume && variableType != PyramidQuantity.Area) {
            c.drawPath(frontFace, axisPaint);
            c.drawPath(rightFaceEdge, axisPaint);
            if (variableType == PyramidQuantity.AreaCrossSectionByEdges) {
                c.drawPath(crossSectionEdges, strokePaint);
                c.drawPath(crossSectionEdges, borderPaint);
                c.drawPath(crossSectionLine, axisPaint);
            } else if (variableType == PyramidQuantity.AreaCrossSection) {
                c.drawPath(crossSection, strokePaint);
                c.drawPath(crossSection, borderPaint);
                c.drawPath(crossSectionLine, axisPaint);
            }
            c.drawPath(leftFaceEdge, backgroundPaint);
            c.drawPath(leftSideFace, backgroundPaint);
        }


        // Fills the base parallelogram, then outlines its edges; leftFaceEdge gets highlightPaint,
        // while the right and front edges get borderPaint.
        if (variableType == PyramidQuantity.BaseArea) {
            c.drawPath(baseOutline, strokePaint);
            c.drawPath(leftFaceEdge, highlightPaint);
            c.drawPath(rightFaceEdge, borderPaint);
            c.drawPath(baseLine, borderPaint);
            c.drawPath(crossSectionLine, axisPaint);
        }

        if (variableType == PyramidQuantity.BasePerimeter) {
            c.drawPath(rightFaceEdge, borderPaint);
            c.drawPath(leftFaceEdge, borderPaint);
            c.drawPath(baseLine, borderPaint);
        }

        // These two methods skip the general height, lateral height and half-base lines. The first
        // traces the same segments with halfTriangle; the second draws heightLine itself with
        // highlightPaint.
        if (pyramidType != SolutionMethod.SquarePyramidCrossSectionIsoscelesHalfTriangle && pyramidType != SolutionMethod.SquarePyramidCrossSectionByEdgesIsoscelesHalfTriangle) {
            c.drawPath(heightLine, backgroundPaint);
            c.drawPath(lateralHeightLine, backgroundPaint);
            c.drawPath(slantEdge, backgroundPaint);
        }
        c.drawPath(baseDiagonalLine, backgroundPaint);
        c.drawPath(sideLeftLine, backgroundPaint);
        // At most one single-segment highlight applies; it is drawn after the plain lines so it
        // lies on top of them.
        if (variableType == PyramidQuantity.SideLength) {
            c.drawPath(baseLine, borderPaint);
        } else if (variableType == PyramidQuantity.Height) {
            c.drawPath(heightLine, highlightPaint);
        } else if (variableType == PyramidQuantity.BaseDiagonal) {
            c.drawPath(baseDiagonalLine, highlightPaint);
        } else if (variableType == PyramidQuantity.LateralEdge) {
            c.drawPath(lateralEdgeLine, borderPaint);
        } else if (variableType == PyramidQuantity.LateralHeight) {
            c.drawPath(lateralHeightLine, highlightPaint);
        }

        // Centred on the midpoint of the right base edge: the start of 180 points left along the
        // half base, and a clockwise sweep of apexAngle reaches the lateral height (about 64.7
        // degrees in the onSizeChanged example).
        arcBounds.set(innerRect.right + inset7 / 2 - arcRadius, innerRect.bottom - inset7 / 2 - arcRadius, innerRect.right + inset7 / 2 + arcRadius, innerRect.bottom - inset7 / 2 + arcRadius);
        if (variableType == PyramidQuantity.AngleCrossSection) {
            c.drawArc(arcBounds, 180, (float) apexAngle, true, highlightPaint);
        }
        // Centred on the top vertex; only the AngleApex arc just below uses these bounds.
        arcBounds.set(apex.x - arcRadius, innerRect.top - inset7 - arcRadius, apex.x + arcRadius, innerRect.top - inset7 + arcRadius);
        if (variableType == PyramidQuantity.AngleApex) {
            // The arc starts on the right lateral height, apexAngle below the horizontal, and
            // covers the apex angle of the cross-section triangle.
            c.drawArc(arcBounds, (float) apexAngle, (float) apexSweep, true, highlightPaint);
        }
        if (variableType == PyramidQuantity.AngleBaseAndLateralEdges) {
            // Centred on the front-left corner: it starts at -baseAngleA along edge A and sweeps
            // baseAngleA to 0 degrees, along the front base edge.
            arcBounds.set(innerRect.left - arcRadius, innerRect.bottom - arcRadius, innerRect.left + arcRadius, innerRect.bottom + arcRadius);
            c.drawArc(arcBounds, 0 - baseAngleA, baseAngleA, true, highlightPaint);
        }
        if (variableType == PyramidQuantity.AngleLateralEdges) {
            arcBounds.set(apex.x - arcRadius, innerRect.top - inset7 - arcRadius, apex.x + arcRadius, innerRect.top - inset7 + arcRadius);
            // At the top vertex, 180 - A - B points toward the front-right corner, and a sweep of
            // B ends at 180 - A, which points toward the front-left corner.
            c.drawArc(arcBounds, 180 - baseAngleA - baseAngleB, baseAngleB, true, highlightPaint);
        }
        if (variableType == PyramidQuantity.AngleLateralEdgeAndBase) {
            arcBounds.set(innerRect.left - arcRadius, innerRect.bottom - arcRadius, innerRect.left + arcRadius, innerRect.bottom + arcRadius);
            // Starts on edge A and sweeps baseAngleC clockwise, ending on the base diagonal toward
            // the back-right corner.
            c.drawArc(arcBounds, 0 - baseAngleA, baseAngleC, true, highlightPaint);
        }
        if (variableType == PyramidQuantity.AngleOppositeLateralEdges) {
            arcBounds.set(apex.x - arcRadius, innerRect.top - inset7 - arcRadius, apex.x + arcRadius, innerRect.top - inset7 + arcRadius);
            // Built like the lateral-edges arc, but with angle D it runs from the back-right edge
            // to the front-left edge.
            c.drawArc(arcBounds, 180 - baseAngleA - baseAngleD, baseAngleD, true, highlightPaint);
        }


        // Cross-section half triangle labels: H on the height, h₁ on the lateral height, β at the
        // right-edge midpoint, a/2 on the half base and α/2 at the top.
        if (pyramidType == SolutionMethod.SquarePyramidCrossSectionIsoscelesHalfTriangle) {
            if (showHeightA) c.drawTextOnPath("H", heightLine, 0, -5 * density, fillPaint);
            if (showSideB) c.drawTextOnPath("h\u2081", lateralHeightLine, 23 * density, -5 * density, fillPaint);
            // Reset here because the variableType arcs above may have moved arcBounds to the top
            // vertex or a corner.
            arcBounds.set(innerRect.right + inset7 / 2 - arcRadius, innerRect.bottom - inset7 / 2 - arcRadius, innerRect.right + inset7 / 2 + arcRadius, innerRect.bottom - inset7 / 2 + arcRadius);
            if (showBeta) {
                c.drawArc(arcBounds, 180, (float) apexAngle, true, highlightPaint);
                c.drawText("β", arcBounds.left + 10 * density, arcBounds.top + scaleInt(17), gridPaint);
            }
            if (showSideA) {
                // a/2 is three stacked strings on the half base; the vertical offsets of 9, 11 and
                // 23 dp put "_" just under "a" and "2" below it.
                c.drawTextOnPath("a", slantEdge, scaleInt(-8), 9 * density, fillPaint);
                c.drawTextOnPath("_", slantEdge, scaleInt(-8), 11 * density, fillPaint);
                c.drawTextOnPath("2", slantEdge, scaleInt(-8), 23 * density, fillPaint);
            }
            // Twice arcRadius around the top vertex. Starting at apexAngle and sweeping half of
            // apexSweep ends at exactly 90 degrees, straight down the height, so the arc covers
            // half the apex angle.
            arcBounds.set(apex.x - 2 * arcRadius, innerRect.top - inset7 - 2 * arcRadius, apex.x + 2 * arcRadius, innerRect.top - inset7 + 2 * arcRadius);
            if (showAlpha) {
                c.drawArc(arcBounds, (float) apexAngle, (float) apexSweep / 2, true, highlightPaint);
                c.drawText("α", apex.x + 22 * density, arcBounds.bottom - scaleInt(30), gridPaint);
                c.drawText("_", apex.x + 22 * density, arcBounds.bottom - scaleInt(28), gridPaint);
                c.drawText("2", apex.x + 22 * density, arcBounds.bottom - scaleInt(17), gridPaint);
            }
        }


        // Face half triangle (front-left corner, top vertex, front-edge midpoint): filled,
        // bordered, then the base edges, the back-left edge and the diagonal are redrawn over the
        // fill.
        if (pyramidType == SolutionMethod.SquarePyramidFaceIsoscelesHalfTriangle) {
            c.drawPath(faceHalfTriangle, gridPaint2);
            c.drawPath(faceHalfTriangle, borderPaint);
            c.drawPath(leftFaceEdge, backgroundPaint);
            c.drawPath(rightFaceEdge, axisPaint);
            c.drawPath(leftSideFace, backgroundPaint);
            c.drawPath(baseDiagonalLine, backgroundPaint);

            if (showSideB) c.drawTextOnPath("b", sideBLine, 0, scaleInt(-5), fillPaint);
            if (showHeightA) c.drawTextOnPath("h\u2081", heightToBaseMid, 0, scaleInt(13), fillPaint);
            if (showBeta) {
                arcBounds.set(innerRect.left - arcRadius, innerRect.bottom - arcRadius, innerRect.left + arcRadius, innerRect.bottom + arcRadius);
                // The same arc as the AngleBaseAndLateralEdges highlight, labelled γ.
                c.drawArc(arcBounds, 0 - baseAngleA, baseAngleA, true, highlightPaint);
                c.drawText("γ", innerRect.left + 10 * density, innerRect.bottom - scaleInt(5), gridPaint);
            }
            if (showSideA) {
                c.drawText("a", innerRect.left + 30 * density, innerRect.bottom - scaleInt(15), fillPaint);
                c.drawText("_", innerRect.left+30 * density, innerRect.bottom - scaleInt(13), fillPaint);
                c.drawText("2", innerRect.left + 30*density, innerRect.bottom - scaleInt(2), fillPaint);
            }
            if (showAlpha) {
                arcBounds.set(apex.x - 2 * arcRadius, innerRect.top - inset7 - 2 * arcRadius, apex.x + 2 * arcRadius, innerRect.top - inset7 + 2 * arcRadius);
                // The arc ends at 180 - A, on edge A, and starts half of angle B before it.
                c.drawArc(arcBounds, 180 - baseAngleA - baseAngleB / 2, baseAngleB / 2, true, highlightPaint);
                c.drawText("δ", apex.x - 20 * density, arcBounds.bottom - scaleInt(30), gridPaint);
                c.drawText("_", apex.x - 20 * density, arcBounds.bottom - scaleInt(28), gridPaint);
                c.drawText("2", apex.x - 20 * density, arcBounds.bottom - scaleInt(17), gridPaint);
            }
        }

        // Diagonal half triangle (front-left corner, base centre, top vertex): the height and half
        // diagonal are highlighted, and the lateral edge b gets borderPaint.
        if (pyramidType == SolutionMethod.SquarePyramidCrossSectionByEdgesIsoscelesHalfTriangle) {
            c.drawPath(crossSectionEdgesPath, gridPaint2);
            c.drawPath(leftFaceEdge, backgroundPaint);
            c.drawPath(rightFaceEdge, axisPaint);
            c.drawPath(leftSideFace, backgroundPaint);
            c.drawPath(baseDiagonalLine, backgroundPaint);
            c.drawPath(heightLine, highlightPaint);
            c.drawPath(edgeTextPath, highlightPaint);
            c.drawPath(sideBLine, borderPaint);

            if (showHeightA) c.drawTextOnPath("H", heightLine, 0, -5 * density, fillPaint);
            if (showSideB) c.drawTextOnPath("b", sideBLine, 0, scaleInt(-5), fillPaint);
            if (showBeta) {
                arcBounds.set(innerRect.left - arcRadius, innerRect.bottom - arcRadius, innerRect.left + arcRadius, innerRect.bottom + arcRadius);
                c.drawArc(arcBounds, 0 - baseAngleA, baseAngleC, true, highlightPaint);
                c.drawText("ε", innerRect.left + 10 * density, innerRect.bottom - scaleInt(5), gridPaint);
            }
            if (showSideA) {
                // d/2 is stacked on the half diagonal the same way as a/2 in the cross-section
                // diagram.
                c.drawTextOnPath("d", edgeTextPath, scaleInt(12), -16 * density, fillPaint);
                c.drawTextOnPath("_", edgeTextPath, scaleInt(12), -14 * density, fillPaint);
                c.drawTextOnPath("2", edgeTextPath, scaleInt(12), -2 * density, fillPaint);
            }
            if (showAlpha) {
                arcBounds.set(apex.x - 2 * arcRadius, innerRect.top - inset7 - 2 * arcRadius, apex.x + 2 * arcRadius, innerRect.top - inset7 + 2 * arcRadius);
                // Open arc with no radius lines. It starts at 90 degrees, straight down the
                // height, and turns clockwise toward the front-left edge.
                c.drawArc(arcBounds, 90, baseAngleD / 2 - 5, false, highlightPaint);
                c.drawText("ζ", apex.x - 20 * density, arcBounds.bottom - scaleInt(30), gridPaint);
                c.drawText("_", apex.x - 20 * density, arcBounds.bottom - scaleInt(26), gridPaint);
                c.drawText("2", apex.x - 20 * density, arcBounds.bottom - scaleInt(15), gridPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        // The superclass draws first, so the figure is painted over whatever it produces.
        super.onDraw(c);
        drawFigure(c);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Rebuilds every path and measure from the new size; Android calls this after layout and
        // before the first onDraw, and again on every resize.
        super.onSizeChanged(w, h, oldW, oldH);
        int width = getWidth();
        int height = getHeight();

        // Example: 1080x1920 px at density 2.625 with inset 30 gives square 1080, inset7 105 and
        // innerRect (30, 555, 945, 1470).
        int square = Math.min(width, height);
        int inset = this.inset;
        // 35 dp below density 2 and 40 dp from 2 up, truncated to int: density 1.5 gives 52,
        // density 2.625 gives 105.
        inset7 = (int) ((density < 2 ? 35f : 40f) * density);
        int arc = (int) (15 * density);
        // The top gives up inset7 so the top vertex, drawn at innerRect.top - inset7, stays inside
        // the square. The right gives up inset7 so the back edge, shifted right by inset7, stays
        // inside too.
        innerRect.set((width - square) / 2 + inset, (height - square) / 2 + inset + inset7, (width - square) / 2 + square - inset - inset7, (height - square) / 2 + square - inset);
        // drawFigure overwrites this before any arc is drawn.
        arcBounds.set(innerRect.right - arc, innerRect.bottom - arc, innerRect.right + arc, innerRect.bottom + arc);

        // The front edge lies along the bottom, and the back edge is the front edge moved up and
        // right by inset7.
        baseOutline = new Path();
        baseOutline.moveTo(innerRect.left, innerRect.bottom);
        baseOutline.lineTo(innerRect.right, innerRect.bottom);
        baseOutline.lineTo(innerRect.right + inset7, innerRect.bottom - inset7);
        baseOutline.lineTo(innerRect.left + inset7, innerRect.bottom - inset7);
        baseOutline.lineTo(innerRect.left, innerRect.bottom);

        // Left base side and back base edge as one open polyline.
        leftFaceEdge = new Path();
        leftFaceEdge.moveTo(innerRect.left, innerRect.bottom);
        leftFaceEdge.lineTo(innerRect.left + inset7, innerRect.bottom - inset7);
        leftFaceEdge.lineTo(innerRect.right + inset7, innerRect.bottom - inset7);

        rightFaceEdge = new Path();
        rightFaceEdge.moveTo(innerRect.right, innerRect.bottom);
        rightFaceEdge.lineTo(innerRect.right + inset7, innerRect.bottom - inset7);
        baseWidth = innerRect.right - innerRect.left;
        apex = new Point();
        // The front-edge midpoint moved halfway toward the back edge, with integer division
        // throughout. Example: x = 30 + 52 + 457 = 539, y = 1470 - 52 = 1418.
        apex.x = innerRect.left + inset7 / 2 + (innerRect.right - innerRect.left) / 2;
        apex.y = innerRect.bottom - inset7 / 2;

        heightLine = new Path();
        heightLine.moveTo(apex.x, apex.y);
        heightLine.lineTo(apex.x, innerRect.top - inset7);

        // Both ends share y = innerRect.bottom - inset7 / 2, so this half base is horizontal; that
        // makes halfTriangle a right triangle.
        slantEdge = new Path();
        slantEdge.moveTo(apex.x, apex.y);
        slantEdge.lineTo(innerRect.right + inset7 / 2, innerRect.bottom - inset7 / 2);
        // Example: 1418 - 450 = 968.
        pyramidHeight = apex.y - (innerRect.top - inset7);

        frontFace = new Path();
        frontFace.moveTo(innerRect.left, innerRect.bottom);
        frontFace.lineTo(apex.x, innerRect.top - inset7);
        frontFace.lineTo(innerRect.right, innerRect.bottom);
        frontFace.close();

        rightSideFace = new Path();
        rightSideFace.moveTo(innerRect.right, innerRect.bottom);
        rightSideFace.lineTo(apex.x, innerRect.top - inset7);
        rightSideFace.lineTo(innerRect.right + inset7, innerRect.bottom - inset7);
        rightSideFace.close();

        // A single open segment from the back-left corner up to the top vertex.
        leftSideFace = new Path();
        leftSideFace.moveTo(innerRect.left + inset7, innerRect.bottom - inset7);
        leftSideFace.lineTo(apex.x, innerRect.top - inset7);

        baseLine = new Path();
        baseLine.moveTo(innerRect.left, innerRect.bottom);
        baseLine.lineTo(innerRect.right, innerRect.bottom);

        baseDiagonalLine = new Path();
        baseDiagonalLine.moveTo(innerRect.left, innerRect.bottom);
        baseDiagonalLine.lineTo(innerRect.right + inset7, innerRect.bottom - inset7);

        // Half diagonal from the front-left corner to the base centre; it carries the d/2 label.
        edgeTextPath = new Path();
        edgeTextPath.moveTo(innerRect.left, innerRect.bottom);
        edgeTextPath.lineTo(apex.x, apex.y);
        lateralEdgeLine = new Path();
        lateralEdgeLine.moveTo(apex.x, innerRect.top - inset7);
        lateralEdgeLine.lineTo(innerRect.right + inset7, innerRect.bottom - inset7);

        sideBLine = new Path();
        sideBLine.moveTo(innerRect.left, innerRect.bottom);
        sideBLine.lineTo(apex.x, innerRect.top - inset7);

        // From the front-edge midpoint to the top vertex: the front face's height, labelled h₁.
        heightToBaseMid = new Path();
        heightToBaseMid.moveTo(innerRect.left + baseWidth / 2, innerRect.bottom);
        heightToBaseMid.lineTo(apex.x, innerRect.top - inset7);

        // Pythagoras on screen pixel differences; the squared terms are computed in int before the
        // cast to double.
        lateralEdgeA = (float) Math.sqrt(((apex.x - innerRect.left) * (apex.x - innerRect.left) + (innerRect.bottom - (innerRect.top - inset7)) * (innerRect.bottom - (innerRect.top - inset7))));
        lateralEdgeC = (float) Math.sqrt(((apex.x - innerRect.right) * (apex.x - innerRect.right) + (innerRect.bottom - (innerRect.top - inset7)) * (innerRect.bottom - (innerRect.top - inset7))));
        lateralEdgeB = (float) Math.sqrt(((apex.x - innerRect.right - inset7) * (apex.x - innerRect.right - inset7) + (innerRect.bottom - inset7 - (innerRect.top - inset7)) * (innerRect.bottom - inset7 - (innerRect.top - inset7))));

        // The expression reduces to dx = left - right - inset7 and dy = inset7, which is the
        // front-left to back-right diagonal. Example: dx = -1020, dy = 105, length ≈ 1025.4.
        baseEdgeSide = (float) Math.sqrt(((innerRect.left - innerRect.right - inset7) * (innerRect.left - innerRect.right - inset7) + (innerRect.bottom - innerRect.bottom + inset7) * (innerRect.bottom - innerRect.bottom + inset7)));

        crossSectionLine = new Path();
        crossSectionLine.moveTo(apex.x, innerRect.top - inset7);
        crossSectionLine.lineTo(innerRect.right, innerRect.bottom);

        lateralHeightLine = new Path();
        lateralHeightLine.moveTo(apex.x, innerRect.top - inset7);
        lateralHeightLine.lineTo(innerRect.right + inset7 / 2, innerRect.bottom - inset7 / 2);
        // Example: dx = 997 - 539 = 458 and dy = 968, so slantHeight ≈ 1070.9.
        slantHeight = (float) Math.sqrt(((innerRect.right + inset7 / 2 - apex.x) * (innerRect.right + inset7 / 2 - apex.x) + (innerRect.bottom - inset7 / 2 - (innerRect.top - inset7)) * (innerRect.bottom - inset7 / 2 - (innerRect.top - inset7))));

        sideLeftLine = new Path();
        sideLeftLine.moveTo(apex.x, innerRect.top - inset7);
        sideLeftLine.lineTo(innerRect.left + inset7 / 2, innerRect.bottom - inset7 / 2);

        // Diagonal section through the front-left corner, the back-right corner and the top
        // vertex.
        crossSectionEdges = new Path();
        crossSectionEdges.moveTo(innerRect.left, innerRect.bottom);
        crossSectionEdges.lineTo(innerRect.right + inset7, innerRect.bottom - inset7);
        crossSectionEdges.lineTo(apex.x, innerRect.top - inset7);
        crossSectionEdges.close();

        // Section through the top vertex and the midpoints of the left and right base edges.
        crossSection = new Path();
        crossSection.moveTo(apex.x, innerRect.top - inset7);
        crossSection.lineTo(innerRect.right + inset7 / 2, innerRect.bottom - inset7 / 2);
        crossSection.lineTo(innerRect.left + inset7 / 2, innerRect.bottom - inset7 / 2);
        crossSection.close();

        // Right half of crossSection, cut along the height: top vertex, right-edge midpoint, base
        // centre.
        halfTriangle = new Path();
        halfTriangle.moveTo(apex.x, innerRect.top - inset7);
        halfTriangle.lineTo(innerRect.right + inset7 / 2, innerRect.bottom - inset7 / 2);
        halfTriangle.lineTo(apex.x, apex.y);
        halfTriangle.close();

        // Half of the diagonal section: front-left corner, base centre, top vertex.
        crossSectionEdgesPath = new Path();
        crossSectionEdgesPath.moveTo(innerRect.left, innerRect.bottom);
        crossSectionEdgesPath.lineTo(apex.x, apex.y);
        crossSectionEdgesPath.lineTo(apex.x, innerRect.top - inset7);
        crossSectionEdgesPath.close();

        // In halfTriangle the height is the leg opposite the right-edge midpoint and slantHeight
        // is the hypotenuse. Example: 968 / 1070.9 ≈ 0.904 gives about 64.7 degrees, so apexSweep
        // ≈ 50.6.
        apexAngle = MathUtils.inverseTrig(TrigFunction.Sin, pyramidHeight / slantHeight);
        apexSweep = 2 * (90 - apexAngle);

        // Law of cosines, with the two sides that meet at each angle in the denominator; the
        // result is converted to degrees for drawArc.
        baseAngleA = (float) Math.toDegrees(Math.acos((baseWidth * baseWidth + lateralEdgeA * lateralEdgeA - lateralEdgeC * lateralEdgeC) / (2 * baseWidth * lateralEdgeA)));
        baseAngleB = (float) Math.toDegrees(Math.acos((lateralEdgeC * lateralEdgeC + lateralEdgeA * lateralEdgeA - baseWidth * baseWidth) / (2 * lateralEdgeA * lateralEdgeC)));
        baseAngleC = (float) Math.toDegrees(Math.acos((baseEdgeSide * baseEdgeSide + lateralEdgeA * lateralEdgeA - lateralEdgeB * lateralEdgeB) / (2 * baseEdgeSide * lateralEdgeA)));
        baseAngleD = (float) Math.toDegrees(Math.acos((lateralEdgeB * lateralEdgeB + lateralEdgeA * lateralEdgeA - baseEdgeSide * baseEdgeSide) / (2 * lateralEdgeA * lateralEdgeB)));


        // Left half of the front face: front-left corner, top vertex, front-edge midpoint.
        faceHalfTriangle = new Path();
        faceHalfTriangle.moveTo(innerRect.left, innerRect.bottom);
        faceHalfTriangle.lineTo(apex.x, innerRect.top - inset7);
        faceHalfTriangle.lineTo(innerRect.left + baseWidth / 2, innerRect.bottom);
        faceHalfTriangle.close();

    }

    @Override
    public void setFocusVariableType(int v) {
        // v is used as a PyramidQuantity ordinal and must be in range; invalidate schedules onDraw
        // so the new highlight shows.
        variableType = PyramidQuantity.values()[v];
        invalidate();
    }
}
