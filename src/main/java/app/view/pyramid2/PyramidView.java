/*
 * Draws a hexagonal pyramid in an oblique view and marks the quantity an exercise asks about. The
 * constructor reads from the exercise which solution method applies and which given values to
 * label. onSizeChanged then builds every path, point and angle from the view size: it sizes a
 * regular hexagon of side edgeUnit from sectionInset and feeds the drawn lengths to TriangleSolver
 * to get the angles. setFocusVariableType picks the quantity to highlight and asks for a redraw,
 * and onDraw paints through drawFigure, which relies on onSizeChanged having built the paths.
 * Later draw calls paint over earlier ones, so the call order in drawFigure decides what stays
 * visible.
 */
package app.view.pyramid2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import calc.expr.TrigFunction;
import calc.expr.MathUtils;
import calc.expr.Rational;
import app.geometry.theorem.Exercise;
import app.triangle2.PyramidQuantity2;
import app.triangle2.ShapeType;
import app.triangle2.SolutionMethod;
import app.triangle2.TriangleSolver;
import app.triangle2.TriangleProperty;
import app.diagram.ThemedDiagramView;

/**
 * onSizeChanged writes all geometry into fields and drawFigure only reads it, with one exception:
 * drawFigure resets arcRect before each arc.
 */
public class PyramidView extends ThemedDiagramView {

    /**
     * Pixels per density-independent unit. A field initializer runs after the super constructor,
     * so getContext already returns the context here. It scales the label offsets and arc sizes in
     * drawFigure.
     */
    protected final float density = this.getContext().getResources().getDisplayMetrics().density;

    private int sampleCount = 6;
    /**
     * Set from the exercise number, used as an ordinal into SolutionMethod.values(). It selects
     * which half-triangle overlay drawFigure adds on top of the figure. A number outside the enum
     * range makes the constructor throw.
     */
    private final SolutionMethod shapeType;
    /**
     * Set by setFocusVariableType and null until then. With null, drawFigure takes the outline
     * branch and draws the diagonal and the height with the plain stroke.
     */
    private PyramidQuantity2 variableType;
    /**
     * Each flag is set when the exercise holds a value for the matching triangle property. The
     * solution-method overlays in drawFigure label only the givens whose flag is set.
     */
    private final boolean showSideA;
    private final boolean showHeightA;
    private final boolean showSideB;
    private final boolean showAlpha;
    private final boolean showBeta;
    /**
     * Base parallelogram of the frame
     */
    Path pathFrame;
    Path pathLeftLower;
    Path pathRightSegment;
    private Path pathSectionLeft;
    /**
     * Drawing area inset from the square canvas. Its left and bottom anchor the base hexagon, and
     * its top minus sectionInset gives the apex row.
     */
    protected Rect frameRect;
    /**
     * Scratch bounds reused for every angle arc. drawFigure sets it before each drawArc, so
     * earlier contents never carry over.
     */
    protected RectF arcRect;
    protected RectF heightRect;
    protected RectF pointRect;
    protected RectF labelRect;
    /**
     * Radius of the angle arcs, 20 dp. The half-angle overlays double it and the face overlay's
     * base-angle arc halves it.
     */
    float markRadius;
    /**
     * Vertical squash per hexagon row. Each step toward the back of the base rises heightUnit
     * minus gapOffset, which flattens the hexagon into an oblique view.
     */
    float gapOffset;
    /**
     * Half of the lateral face triangle
     */
    private Path pathTriangleFace;
    /**
     * Apex, set above the midpoint of the front base edge and sectionInset above frameRect.top.
     */
    Point apexPoint;
    /**
     * Midpoint of the front-right base edge, where pathLateralAngle meets the base. The β arc is
     * centred here.
     */
    float sectionX;
    float crossSectionY;
    /**
     * Base hexagon
     */
    Path pathFaceOutline;
    /**
     * Top face, hexagon
     */
    Path pathUpperHexagon;
    Path pathLowerBaseEdge;
    Path pathLateralBase;
    Path pathEdgeRightLower;
    Path pathEdgeLeftUpper;
    Path pathEdgeRightUpper;
    /**
     * Pixel sides of the cross-section triangle. lengthA runs from the apex to the front-right
     * edge midpoint, lengthB between the two opposite edge midpoints, and lengthC from the apex to
     * the back-left edge midpoint.
     */
    double lengthA;
    double lengthB;
    double lengthC;
    /**
     * surface triangle side
     */
    Path pathTriangleSide;
    /**
     * Holds the same Path object as pathEdgeRightLower: the edge from the apex to the right
     * vertex, labelled b.
     */
    Path pathLateralEdge;
    /**
     * Triangle through the apex and the midpoints of the back-left and front-right base edges.
     */
    Path pathAreaSection;
    /**
     * Apex to the back-left edge midpoint. Together with pathLateralAngle it bounds the α angle.
     */
    Path pathAngleApex;
    /**
     * Triangle through the apex and the opposite left and right base vertices.
     */
    Path pathAreaSectionEdges;
    Path pathHalfBase;
    /**
     * Right half of pathAreaSectionEdges: the height foot, the right vertex and the apex.
     */
    private Path pathSectionByEdges;
    /**
     * Vertical from the apex down to the middle row of the hexagon, drawn as the height H.
     */
    Path pathHeight;
    /**
     * Pixel length of pathHeight, from the apex row down to the middle row.
     */
    double heightOffset;
    /**
     * Hypotenuse of halfBaseWidth and heightOffset.
     */
    double diagonalLength;
    /**
     * Joins the two opposite edge midpoints, the distance across the hexagon between parallel
     * sides, labelled S.
     */
    Path pathBaseSpan;
    /**
     * Open run of the three back edges of the base, from the left vertex round the back to the
     * right vertex.
     */
    Path pathLowerLeft;
    /**
     * Open run of the three front edges of the base, from the right vertex round the front to the
     * left vertex.
     */
    Path pathLowerRight;

    /**
     * Copy of stemWidth from onSizeChanged, the rightward shift of the back and right vertices.
     * drawFigure needs it to find the right vertex.
     */
    private float xOffset;
    /**
     * Edge from the apex to the left vertex. pathEdgeRightLower goes to the right vertex, and
     * pathEdgeLeftUpper and pathEdgeRightUpper go to the two back vertices.
     */
    Path pathEdgeLeftLower;
    double baseDiagonalLength;
    double sideDiagonalLength;
    Path pathDiagonalLeft;
    Path pathDiagonalRight;
    /**
     * Measured lengths of the edges from the apex to the left and right vertices. With
     * baseLineLength they are the three sides from which angleEdgeBase and angleOppositeEdges are
     * solved.
     */
    float lengthLeftEdge;
    float lengthRightEdge;
    float baseLineLength;
    /**
     * Front base edge, the side a.
     */
    Path pathBaseSegment;
    /**
     * Distances from the apex to the front-left and front-right vertices, the slanted sides of the
     * front face.
     */
    float distanceToBase;
    float distanceToBaseRight;
    /**
     * Half of the long diagonal, from the height foot to the right vertex. The edge cross-section
     * overlay labels it S over 2.
     */
    private Path pathMidBaseSegment;
    /**
     * Equal to edgeUnit, the front edge length and third side of the front-face triangle.
     */
    double halfBaseWidth;
    /**
     * Cross-section angles passed to drawArc as degrees. angleApexSection is at the apex and
     * angleBaseSection at the front-right edge midpoint.
     */
    float angleApexSection;
    float angleBaseSection;
    /**
     * Vertical drop from the apex to the front-right edge midpoint.
     */
    float crossSectionDelta;
    /**
     * Equal to sectionInset: the vertical distance from the front edge to the middle row before
     * squashing.
     */
    float heightUnit;
    /**
     * Screen angle, clockwise from the +x axis, of the line from the apex to the front-right edge
     * midpoint. It is the start of the α arc.
     */
    float angleApex;
    /**
     * Angle at the left vertex between the long diagonal and the edge up to the apex.
     */
    float angleEdgeBase;
    /**
     * Hexagon side, 2·heightUnit/√3, so heightUnit is the height of an equilateral triangle with
     * this side. For example, heightUnit 70 gives about 80.8.
     */
    float edgeUnit;
    /**
     * Apex angle between the edges to the left and right vertices.
     */
    float angleOppositeEdges;
    /**
     * Base angle of the front face at its front-left vertex.
     */
    float angleBase;
    /**
     * Apex angle of the front face.
     */
    float angleLateral;

    /**
     * The solution method and the five label flags are final, so a different exercise needs a new
     * view. Only sizes that do not depend on the view size are set here; the geometry waits for
     * onSizeChanged.
     */
    public PyramidView(Context context, Exercise task) {
        super(context, task);
        shapeType = SolutionMethod.values()[task.getNumber().intValue()];
        showSideA = task.containsValue(TriangleProperty.SideA.ordinal());
        showHeightA = task.containsValue(TriangleProperty.HeightA.ordinal());
        showSideB = task.containsValue(TriangleProperty.SideB.ordinal());
        showAlpha = task.containsValue(TriangleProperty.Alpha.ordinal());
        showBeta = task.containsValue(TriangleProperty.Beta.ordinal());

        frameRect = new Rect();
        arcRect = new RectF();
        heightRect = new RectF();
        pointRect = new RectF();
        labelRect = new RectF();
        markRadius = density * 20;
        gapOffset = PaintFactory.scaleInt(10);
    }

    /**
     * Apex to the front-right edge midpoint: the apothem h₁ of that face, and one leg of both α
     * and β.
     */
    Path pathLateralAngle;
    /**
     * Long diagonal from the left vertex to the right vertex, labelled d.
     */
    Path pathBaseLine;
    /**
     * Back-left edge midpoint, the far end of pathBaseSpan and pathAngleApex.
     */
    float sectionMidX;
    float lateralVertexY;

    /**
     * 30 dp below density 2, otherwise 35 dp. It fixes heightUnit and so the figure size and the
     * apex offset.
     */
    int sectionInset;
    /**
     * Paints in layers. First the base skeleton or the filled solid, then at most one angle marker
     * from the if-else chain. Next come the highlights for area, diagonal, side, height, apothem,
     * span or edge. Last is the overlay for the solution method, which lands on top of everything
     * before it.
     */
    private void drawFigure(Canvas canvas) {

        // Area and Volume show the filled solid. Every other quantity, and null, gets the line
        // skeleton: back edges in strokePaint, side edges and front face in axisPaint.
        if (variableType != PyramidQuantity2.Area && variableType != PyramidQuantity2.Volume) {
            canvas.drawPath(pathEdgeRightUpper, strokePaint);
            canvas.drawPath(pathEdgeLeftUpper, strokePaint);
            // BaseArea fills and outlines the hexagon instead of drawing the back and front edge
            // runs.
            if (variableType == PyramidQuantity2.BaseArea) {
                canvas.drawPath(pathFaceOutline, fillPaint);
                canvas.drawPath(pathFaceOutline, borderPaint);
            } else {
                canvas.drawPath(pathLowerLeft, strokePaint);
                canvas.drawPath(pathLowerRight, axisPaint);
            }
            canvas.drawPath(pathEdgeLeftLower, axisPaint);
            canvas.drawPath(pathEdgeRightLower, axisPaint);
            canvas.drawPath(pathTriangleSide, axisPaint);
            if (variableType == PyramidQuantity2.BaseArea) {
                canvas.drawPath(pathBaseSegment, borderPaint);
            }
        } else {
            // draw whole figure
            canvas.drawPath(pathFaceOutline, fillPaint);
            // The base is already filled; this fills the front face and the faces on either side.
            // Open pathDiagonalLeft and pathDiagonalRight fill as if closed back to the apex. Back
            // and upper edges then get highlightPaint.
            canvas.drawPath(pathTriangleSide, fillPaint);
            canvas.drawPath(pathDiagonalLeft, fillPaint);
            canvas.drawPath(pathDiagonalRight, fillPaint);
            canvas.drawPath(pathEdgeLeftLower, borderPaint);
            canvas.drawPath(pathEdgeRightLower, borderPaint);
            canvas.drawPath(pathLowerLeft, highlightPaint);
            canvas.drawPath(pathLowerRight, borderPaint);
            canvas.drawPath(pathTriangleSide, borderPaint);
            canvas.drawPath(pathEdgeRightUpper, highlightPaint);
            canvas.drawPath(pathEdgeLeftUpper, highlightPaint);
        }

        // Runs after either branch, so the front face fill and border sit over the edges drawn
        // beneath it.
        if (variableType == PyramidQuantity2.FaceArea) {
            canvas.drawPath(pathTriangleSide, fillPaint);
            canvas.drawPath(pathTriangleSide, borderPaint);
        }



        // Box of radius markRadius around the apex, since frameRect.top minus sectionInset is
        // apexPoint.y. The α arc uses it; the other branches replace it with their own centre.
        arcRect.set(apexPoint.x - markRadius, frameRect.top - sectionInset - markRadius, apexPoint.x + markRadius,
            frameRect.top - sectionInset + markRadius);
        // alpha
        if (variableType == PyramidQuantity2.AngleApex) {
            // Draws both apothems to opposite edge midpoints, then an arc clockwise from angleApex
            // by angleApexSection, which spans the gap between the two lines. α is placed 18 dp
            // below the apex.
            canvas.drawPath(pathLateralAngle, strokePaint);
            canvas.drawPath(pathAngleApex, strokePaint);
            canvas.drawArc(arcRect, angleApex, angleApexSection, true, highlightPaint);
            canvas.drawText("α", arcRect.centerX(), arcRect.centerY() + density * 18, textPaint);
        } else {
            // beta
            if (variableType == PyramidQuantity2.AngleCrossSection) {
                arcRect.set(sectionX - markRadius, crossSectionY - markRadius, sectionX + markRadius,
                    crossSectionY + markRadius);
                canvas.drawPath(pathBaseSpan, strokePaint);
                canvas.drawPath(pathLateralAngle, strokePaint);
                // The start reduces to angleApex + 180 − angleBaseSection. angleApex + 180 points
                // from the midpoint back to the apex, so the clockwise sweep ends on that line and
                // covers the angle between span and apothem. For example, angleApex 40 and
                // angleBaseSection 60 give start 160 and end 220.
                canvas.drawArc(arcRect, 90 - angleBaseSection - (90 - angleApex) + 180, angleBaseSection, true,
                    highlightPaint);
                canvas.drawText("β", arcRect.centerX() - density * 10, arcRect.centerY() - density * 7, textPaint);
            } else {
                // gamma
                if (variableType == PyramidQuantity2.AngleBaseAndLateralEdges) {
                    // Arc at the front-left vertex from −angleBase to 0. Negative angles turn
                    // counterclockwise on screen, so it runs from the edge rising to the apex down
                    // to the front edge.
                    arcRect.set(frameRect.left + edgeUnit - markRadius, frameRect.bottom - markRadius,
                        frameRect.left + edgeUnit + markRadius, frameRect.bottom + markRadius);
                    canvas.drawArc(arcRect, -angleBase, angleBase, true, highlightPaint);
                    canvas.drawText("γ", arcRect.centerX() + density * 10, arcRect.centerY() - density * 7,
                        textPaint);
                } else {
                    if (variableType == PyramidQuantity2.AngleLateralEdges) {
                        arcRect.set(apexPoint.x - markRadius, apexPoint.y - markRadius, apexPoint.x + markRadius, apexPoint.y + markRadius);
                        // The start (180 − angleLateral)/2 centres the sweep on 90°, straight down
                        // from the apex. For example, angleLateral 50 runs from 65 to 115. Only
                        // the arc is drawn, with no letter.
                        canvas.drawArc(arcRect, (180 - angleLateral) / 2, angleLateral, true, highlightPaint);
                    } else {
                        // epsilon
                        if (variableType == PyramidQuantity2.AngleLateralEdgeAndBase) {
                            // Centre is the left vertex, one squashed row up. The arc runs from
                            // the edge rising to the apex down to the diagonal at 0°.
                            arcRect.set(frameRect.left + edgeUnit *0.5f - markRadius, frameRect.bottom - heightUnit + gapOffset - markRadius,
                                    frameRect.left + edgeUnit*0.5f + markRadius, frameRect.bottom - heightUnit + gapOffset + markRadius);
                            canvas.drawArc(arcRect, -angleEdgeBase, angleEdgeBase, true, highlightPaint);
                            canvas.drawText("ε", arcRect.centerX() + density * 10, arcRect.centerY() - density * 5,
                                    textPaint);
                        } else {
                            if (variableType == PyramidQuantity2.AngleOppositeLateralEdges) {
                                arcRect.set(apexPoint.x - markRadius, apexPoint.y - markRadius, apexPoint.x + markRadius, apexPoint.y + markRadius);
                                // Same centring on straight down as the lateral-edge angle, here
                                // for the angle between the edges to the left and right vertices.
                                canvas.drawArc(arcRect, (180 - angleOppositeEdges) / 2, angleOppositeEdges, true, highlightPaint);
                            }
                        }
                    }
                }
            }
        }


        // The section fill is followed by its border and a fresh front-face outline on top of it.
        if (variableType == PyramidQuantity2.AreaCrossSection) {
            canvas.drawPath(pathAreaSection, fillPaint);
            canvas.drawPath(pathAreaSection, borderPaint);
            canvas.drawPath(pathTriangleSide, axisPaint);
        }

        // After the diagonal section fill, redraws the front face, the upper edges and the back
        // base edges over it.
        if (variableType == PyramidQuantity2.AreaCrossSectionByEdges) {
            canvas.drawPath(pathAreaSectionEdges, fillPaint);
            canvas.drawPath(pathAreaSectionEdges, borderPaint);
            canvas.drawPath(pathTriangleSide, axisPaint);
            canvas.drawPath(pathEdgeRightUpper, strokePaint);
            canvas.drawPath(pathEdgeLeftUpper, strokePaint);
            canvas.drawPath(pathLowerLeft, strokePaint);
        }

        // Highlights the diagonal with d when it is the focus; otherwise draws it with the plain
        // stroke.
        if (variableType == PyramidQuantity2.BaseDiagonal) {
            canvas.drawPath(pathBaseLine, highlightPaint);
            // The vertical offset puts text above the path direction when negative and below when
            // positive, so −5 dp lifts the label off the line.
            canvas.drawTextOnPath("d", pathBaseLine, 0, -5 * density, textPaint);
        } else {
            canvas.drawPath(pathBaseLine, strokePaint);
        }

        if (variableType == PyramidQuantity2.SideLength) {
            canvas.drawPath(pathBaseSegment, borderPaint);
        }

        if (variableType == PyramidQuantity2.Height) {
            canvas.drawPath(pathHeight, highlightPaint);
            canvas.drawTextOnPath("H", pathHeight, 0, -5 * density, textPaint);
        } else {
            // Skips the plain stroke when the diagonal is the focus; it would otherwise paint over
            // the highlight.
            if (variableType != PyramidQuantity2.BaseDiagonal) {
                canvas.drawPath(pathBaseLine, strokePaint);
            }
            canvas.drawPath(pathHeight, strokePaint);
        }

        if (variableType == PyramidQuantity2.LateralHeight) {
            canvas.drawPath(pathLateralAngle, highlightPaint);
            canvas.drawTextOnPath("h₁", pathLateralAngle, 0, -5 * density, textPaint);
        }

        if (variableType == PyramidQuantity2.BaseSpan) {
            canvas.drawPath(pathBaseSpan, highlightPaint);
            canvas.drawTextOnPath("S", pathBaseSpan, 0, -5 * density, textPaint);
        }

        if (variableType == PyramidQuantity2.LateralEdge) {
            canvas.drawPath(pathLateralEdge, borderPaint);
            canvas.drawTextOnPath("b", pathLateralEdge, 0, -5 * density, textPaint);
        }

        // Half cross-section overlay: a right triangle of apex, height foot and front-right edge
        // midpoint. It can show H, h₁, S/2, β and α/2, each only when its given-value flag is set.
        if (shapeType == SolutionMethod.HexagonPyramidCrossSectionIsoscelesHalfTriangle) {
            // HexagonPyramidCrossSectionIsoscelesHalfTriangle
            // triangle section
            canvas.drawPath(pathSectionLeft, backgroundPaint);
            canvas.drawPath(pathSectionLeft, highlightPaint);
            canvas.drawPath(pathTriangleSide, axisPaint);

            if (showHeightA) {
                canvas.drawTextOnPath("H", pathHeight, 0, 13 * density, textPaint);
            }

            if (showSideB) {
                canvas.drawTextOnPath("h₁", pathLateralAngle, 0 * density, -5 * density, textPaint);
            }

            arcRect.set(frameRect.right + sectionInset / 2 - markRadius, frameRect.bottom - sectionInset / 2 - markRadius,
                frameRect.right + sectionInset / 2 + markRadius, frameRect.bottom - sectionInset / 2 + markRadius);

            if (showBeta) {
                arcRect.set(sectionX - markRadius, crossSectionY - markRadius, sectionX + markRadius,
                        crossSectionY + markRadius);
                canvas.drawArc(arcRect, 90 - angleBaseSection - (90 - angleApex) + 180, angleBaseSection, true,
                        highlightPaint);
                canvas.drawText("β", arcRect.centerX() - density * 10, arcRect.centerY() - density * 7,
                        gridPaint);
            }

            if (showSideA) {
                // The three calls stack S, an underscore and 2 at 13, 15 and 27 dp below the path
                // to print the fraction S/2. The same stacking prints a/2, α/2, δ/2 and ζ/2 below.
                canvas.drawTextOnPath("S", pathBaseSpan, PaintFactory.scaleInt(6), 13 * density, textPaint);
                canvas.drawTextOnPath("_", pathBaseSpan, PaintFactory.scaleInt(6), 15 * density, textPaint);
                canvas.drawTextOnPath("2", pathBaseSpan, PaintFactory.scaleInt(6), 27 * density, textPaint);
            }

            arcRect.set(apexPoint.x - markRadius * 2, frameRect.top - sectionInset - markRadius * 2, apexPoint.x + markRadius * 2,
                    frameRect.top - sectionInset + markRadius * 2);

            if (showAlpha) {
                // Sweeps half of angleApexSection clockwise from the apothem toward the vertical
                // height, the apex angle of the half triangle, in a box twice markRadius.
                canvas.drawArc(arcRect, angleApex, angleApexSection / 2, true, highlightPaint);
                canvas.drawText("α", apexPoint.x + density * 22, arcRect.bottom - PaintFactory.scaleInt(30), gridPaint);
                canvas.drawText("_", apexPoint.x + density * 22, arcRect.bottom - PaintFactory.scaleInt(28), gridPaint);
                canvas.drawText("2", apexPoint.x + density * 22, arcRect.bottom - PaintFactory.scaleInt(17), gridPaint);
            }
        }    // HexagonPyramidCrossSectionIsoscelesHalfTriangle

        // Half-face overlay: apex, front edge midpoint and front-left vertex. It can label the
        // edge b, the apothem h₁, the base angle γ, a/2 and δ/2.
        if (shapeType == SolutionMethod.HexagonPyramidFaceIsoscelesHalfTriangle) {
            // triangle face
            canvas.drawPath(pathTriangleFace, backgroundPaint);
            canvas.drawPath(pathTriangleFace, borderPaint);
            canvas.drawPath(pathBaseLine, strokePaint);
            if (showSideB) {
                canvas.drawTextOnPath("b", pathLowerBaseEdge, 0,  PaintFactory.scaleInt(-5), textPaint);
            }
            if (showHeightA) {
                canvas.drawTextOnPath("h₁", pathLateralBase, 0,  PaintFactory.scaleInt(-5), textPaint);
            }
            // angle base
            if (showBeta) {
                // Half-size box around the front-left vertex with the same −angleBase to 0 sweep
                // as the base-angle marker.
                arcRect.set(frameRect.left + edgeUnit - markRadius / 2, frameRect.bottom - markRadius / 2,
                        frameRect.left + edgeUnit + markRadius / 2, frameRect.bottom + markRadius / 2);
                canvas.drawArc(arcRect, -angleBase, angleBase, true, highlightPaint);
                canvas.drawText("γ", arcRect.centerX() - density * 6, arcRect.centerY() + density * 7,
                        gridPaint);
            }

            if (showSideA) {
                canvas.drawText("a", apexPoint.x - PaintFactory.scaleInt(7), frameRect.bottom - PaintFactory.scaleInt(15), textPaint);
                canvas.drawText("_", apexPoint.x - PaintFactory.scaleInt(7), frameRect.bottom - PaintFactory.scaleInt(13), textPaint);
                canvas.drawText("2", apexPoint.x - PaintFactory.scaleInt(7), frameRect.bottom - PaintFactory.scaleInt(2), textPaint);
            }
            // angle apex
            if (showAlpha) {
                arcRect.set(apexPoint.x - markRadius * 2, frameRect.top - sectionInset - markRadius * 2, apexPoint.x + markRadius * 2,
                        frameRect.top - sectionInset + markRadius * 2);
                // The end, 180 − angleBase, is the direction from the apex to the front-left
                // vertex. Starting half of angleLateral earlier gives 90°, straight down the
                // apothem, when angleLateral + 2·angleBase = 180. For example, angleBase 65 and
                // angleLateral 50 give start 90 and end 115.
                canvas.drawArc(arcRect, (180 - angleBase) - angleLateral / 2, angleLateral / 2, true, highlightPaint);
                canvas.drawText("δ", apexPoint.x - density * 15, arcRect.bottom - PaintFactory.scaleInt(30), gridPaint);
                canvas.drawText("_", apexPoint.x - density * 15, arcRect.bottom - PaintFactory.scaleInt(28), gridPaint);
                canvas.drawText("2", apexPoint.x - density * 15, arcRect.bottom - PaintFactory.scaleInt(17), gridPaint);
            }
        }   // triangle face

        // Half diagonal-section overlay: apex, height foot and right vertex. It highlights H and
        // the half diagonal, outlines edge b, and can mark ε at the right vertex and ζ/2 at the
        // apex.
        if (shapeType == SolutionMethod.HexagonPyramidCrossSectionByEdgesIsoscelesHalfTriangle) {
            canvas.drawPath(pathSectionByEdges, backgroundPaint);
            canvas.drawPath(pathTriangleSide, axisPaint);
            canvas.drawPath(pathHeight, highlightPaint);
            canvas.drawPath(pathMidBaseSegment, highlightPaint);
            canvas.drawPath(pathLateralEdge, borderPaint);
            if (showHeightA) {
                canvas.drawTextOnPath("H", pathHeight, 0,  14 * density, textPaint);
            }
            if (showSideB) {
                canvas.drawTextOnPath("b", pathLateralEdge, 0,  PaintFactory.scaleInt(-5), textPaint);
            }
            if (showBeta) {
                // Centre is the right vertex: 2.5·edgeUnit plus xOffset, the stemWidth shift.
                arcRect.set(frameRect.left + edgeUnit * 2.5f + xOffset - markRadius, frameRect.bottom - heightUnit + gapOffset - markRadius,
                        frameRect.left + edgeUnit * 2.5f + xOffset + markRadius, frameRect.bottom - heightUnit + gapOffset + markRadius);
                // Starts at 180 + angleEdgeBase, up-left toward the apex, and sweeps back to 180
                // along the diagonal. This mirrors the left-vertex angle at the right vertex.
                canvas.drawArc(arcRect, 180 + angleEdgeBase, -angleEdgeBase, true, highlightPaint);
                canvas.drawText("ε", arcRect.centerX() - density * 10, arcRect.centerY() - density * 5,
                        gridPaint);
            }
            if (showSideA) {
                canvas.drawTextOnPath("S", pathMidBaseSegment, PaintFactory.scaleInt(-15), 12 * density, textPaint);
                canvas.drawTextOnPath("_", pathMidBaseSegment, PaintFactory.scaleInt(-15), 14 * density, textPaint);
                canvas.drawTextOnPath("2", pathMidBaseSegment, PaintFactory.scaleInt(-15), 25 * density, textPaint);
            }
            // angle apex
            if (showAlpha) {
                arcRect.set(apexPoint.x - markRadius, apexPoint.y - markRadius, apexPoint.x + markRadius, apexPoint.y + markRadius);
                // Runs from 90 − angleOppositeEdges/2, the edge down to the right vertex, round to
                // 90, the vertical height.
                canvas.drawArc(arcRect, (180 - angleOppositeEdges) / 2, angleOppositeEdges / 2, true, highlightPaint);
                canvas.drawText("ζ", apexPoint.x + density * 20, arcRect.bottom - PaintFactory.scaleInt(20), gridPaint);
                canvas.drawText("_", apexPoint.x + density * 20, arcRect.bottom - PaintFactory.scaleInt(16), gridPaint);
                canvas.drawText("2", apexPoint.x + density * 20, arcRect.bottom - PaintFactory.scaleInt(5), gridPaint);
            }
        }
    }

    /**
     * The base class draws first and the figure goes on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFigure(canvas);
    }

    /**
     * Rebuilds all geometry as new objects for the new size. For example, density 2, width 1000
     * and vy 1200 give canvasSize 1000, gap 20, sectionInset 70 and frameRect (37, 190, 893,
     * 1080). That yields heightUnit 70, edgeUnit ≈ 80.8 and apex (158, 120).
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int vw = this.getWidth();
        int vh = this.getHeight();
        int vx = vw;
        // Keeps a scaled 5-unit strip at the bottom outside the drawing square.
        int vy = vh - PaintFactory.scaleInt(5);
        // Side of the largest square that fits. The frame is centred on it across the width and
        // within vy.
        int canvasSize = Math.min(vx, vy);

        int gap = (int) (10 * density);

        // Density 2 and above takes the 35 dp branch, since the test is strictly below 2.
        sectionInset = density < 2 ? (int) (30 * density) : (int) (35 * density);
        int arcRadius = (int) (23 * density);

        // Insets gap on every side, plus sectionInset at the top for the apex and on the right,
        // plus a quarter sectionInset on both left and right.
        frameRect.set((vw - canvasSize) / 2 + gap + (sectionInset / 4),
            (vy - canvasSize) / 2 + gap + sectionInset, (vw - canvasSize) / 2 + canvasSize - gap - sectionInset - (sectionInset / 4),
            (vy - canvasSize) / 2 + canvasSize - gap);

        // Parallelogram from the bottom edge of frameRect with its top side moved up and right by
        // sectionInset.
        pathFrame = new Path();
        pathFrame.moveTo(frameRect.left, frameRect.bottom);
        pathFrame.lineTo(frameRect.left + sectionInset, frameRect.bottom - sectionInset);
        pathFrame.lineTo(frameRect.right + sectionInset, frameRect.bottom - sectionInset);
        pathFrame.lineTo(frameRect.right, frameRect.bottom);
        pathFrame.close();

        // heightUnit equals sectionInset, and edgeUnit = 2·heightUnit/√3 makes the unsquashed base
        // a regular hexagon of side edgeUnit.
        double heightFloat = heightUnit = sectionInset;
        double atan = Math.sqrt(3);
        edgeUnit = (float)(heightFloat * 2 / atan);
        // stemWidth, kept in xOffset for drawFigure, shifts the back vertices and the right vertex
        // rightward to slant the base.
        float stemWidth = xOffset = PaintFactory.scaleInt(7);

        apexPoint = new Point();
        // left + 1.5·edgeUnit is the midpoint of the front edge, which spans left + edgeUnit to
        // left + 2·edgeUnit. Point truncates it to int.
        apexPoint.x = (int) (frameRect.left + edgeUnit + edgeUnit / 2);
        apexPoint.y = frameRect.top - sectionInset;

        pathFaceOutline = new Path();
        // Vertices run back-left, back-right, right, front-right, front-left, left. Rows rise from
        // frameRect.bottom by heightUnit − gapOffset per step, so the back edge is two steps up.
        pathFaceOutline.moveTo(frameRect.left + edgeUnit + stemWidth, frameRect.bottom - heightUnit * 2 + gapOffset * 2);
        pathFaceOutline.lineTo(frameRect.left + edgeUnit * 2 + stemWidth, frameRect.bottom - heightUnit * 2 + gapOffset * 2);
        pathFaceOutline.lineTo(frameRect.left + edgeUnit * 2.5f + stemWidth, frameRect.bottom - heightUnit + gapOffset);
        pathFaceOutline.lineTo(frameRect.left + edgeUnit * 2, frameRect.bottom);
        pathFaceOutline.lineTo(frameRect.left + edgeUnit, frameRect.bottom);
        pathFaceOutline.lineTo(frameRect.left + edgeUnit * 0.5f, frameRect.bottom - heightUnit + gapOffset);
        pathFaceOutline.close();

        pathLowerLeft = new Path();
        pathLowerLeft.moveTo(frameRect.left + edgeUnit * 0.5f, frameRect.bottom - heightUnit + gapOffset);
        pathLowerLeft.lineTo(frameRect.left + edgeUnit + stemWidth, frameRect.bottom - heightUnit * 2 + gapOffset * 2);
        pathLowerLeft.lineTo(frameRect.left + edgeUnit * 2 + stemWidth, frameRect.bottom - heightUnit * 2 + gapOffset * 2);
        pathLowerLeft.lineTo(frameRect.left + edgeUnit * 2.5f + stemWidth, frameRect.bottom - heightUnit + gapOffset);

        pathLowerRight = new Path();
        pathLowerRight.moveTo(frameRect.left + edgeUnit * 2.5f + stemWidth, frameRect.bottom - heightUnit + gapOffset);
        pathLowerRight.lineTo(frameRect.left + edgeUnit * 2, frameRect.bottom);
        pathLowerRight.lineTo(frameRect.left + edgeUnit, frameRect.bottom);
        pathLowerRight.lineTo(frameRect.left + edgeUnit * 0.5f, frameRect.bottom - heightUnit + gapOffset);

        int gap2 = PaintFactory.scaleInt(2);
        pathUpperHexagon = new Path();
        // Same hexagon shape, with its back edge gapOffset + gap2 below the view top instead of
        // measured from frameRect.bottom.
        pathUpperHexagon.moveTo(frameRect.left + edgeUnit + stemWidth, gapOffset + gap2);
        pathUpperHexagon.lineTo(frameRect.left + edgeUnit * 2 + stemWidth, gapOffset + gap2);
        pathUpperHexagon.lineTo(frameRect.left + edgeUnit * 2.5f + stemWidth, heightUnit + gap2);
        pathUpperHexagon.lineTo(frameRect.left + edgeUnit * 2, heightUnit * 2 + gap2 - gapOffset);
        pathUpperHexagon.lineTo(frameRect.left + edgeUnit, heightUnit * 2 + gap2 - gapOffset);
        pathUpperHexagon.lineTo(frameRect.left + edgeUnit * 0.5f, heightUnit + gap2);
        pathUpperHexagon.close();


        // Apex, front-right vertex, front-left vertex: the front lateral face.
        pathTriangleSide = new Path();
        pathTriangleSide.moveTo(apexPoint.x, apexPoint.y);
        pathTriangleSide.lineTo(frameRect.left + edgeUnit * 2, frameRect.bottom);
        pathTriangleSide.lineTo(frameRect.left + edgeUnit, frameRect.bottom);
        pathTriangleSide.close();

        // Apex, the front edge midpoint straight below it, and the front-left vertex.
        pathTriangleFace = new Path();
        pathTriangleFace.moveTo(apexPoint.x, apexPoint.y);
        pathTriangleFace.lineTo(apexPoint.x, frameRect.bottom);
        pathTriangleFace.lineTo(frameRect.left + edgeUnit, frameRect.bottom);
        pathTriangleFace.close();

        // Front-left vertex to apex, labelled b in the face overlay.
        pathLowerBaseEdge = new Path();
        pathLowerBaseEdge.moveTo(frameRect.left + edgeUnit, frameRect.bottom);
        pathLowerBaseEdge.lineTo(apexPoint.x, apexPoint.y);

        // Apex straight down to the front edge midpoint, the face apothem h₁ in the face overlay.
        pathLateralBase = new Path();
        pathLateralBase.moveTo(apexPoint.x, apexPoint.y);
        pathLateralBase.lineTo(apexPoint.x, frameRect.bottom);

        pathEdgeLeftUpper = new Path();
        pathEdgeLeftUpper.moveTo(apexPoint.x, apexPoint.y);
        pathEdgeLeftUpper.lineTo(frameRect.left + edgeUnit + stemWidth, frameRect.bottom - heightUnit * 2 + gapOffset * 2);

        pathEdgeRightUpper = new Path();
        pathEdgeRightUpper.moveTo(apexPoint.x, apexPoint.y);
        pathEdgeRightUpper.lineTo(frameRect.left + edgeUnit * 2 + stemWidth, frameRect.bottom - heightUnit * 2 + gapOffset * 2);
        pathEdgeLeftLower = new Path();
        pathEdgeLeftLower.moveTo(apexPoint.x, apexPoint.y);
        pathEdgeLeftLower.lineTo(frameRect.left + edgeUnit * 0.5f, frameRect.bottom - heightUnit + gapOffset);
        pathEdgeRightLower = new Path();
        pathEdgeRightLower.moveTo(apexPoint.x, apexPoint.y);
        pathEdgeRightLower.lineTo(frameRect.left + edgeUnit * 2.5f + stemWidth, frameRect.bottom - heightUnit + gapOffset);
        // PathMeasure reads the drawn lengths of the edges to the left and right vertices. The
        // same measure is reused later for pathBaseLine.
        PathMeasure pathMeasure = new PathMeasure(pathEdgeLeftLower, false);
        lengthLeftEdge = pathMeasure.getLength();
        pathMeasure.setPath(pathEdgeRightLower, false);
        lengthRightEdge = pathMeasure.getLength();

        pathDiagonalLeft = new Path();
        pathDiagonalLeft.moveTo(apexPoint.x, apexPoint.y);
        pathDiagonalLeft.lineTo(frameRect.left + edgeUnit * 0.5f, frameRect.bottom - heightUnit + gapOffset);
        pathDiagonalLeft.lineTo(frameRect.left + edgeUnit, frameRect.bottom);

        pathDiagonalRight = new Path();
        pathDiagonalRight.moveTo(apexPoint.x, apexPoint.y);
        pathDiagonalRight.lineTo(frameRect.left + edgeUnit * 2.5f + stemWidth, frameRect.bottom - heightUnit + gapOffset);
        pathDiagonalRight.lineTo(frameRect.left + edgeUnit * 2, frameRect.bottom);

        // Alias of pathEdgeRightLower, not a copy.
        pathLateralEdge = pathEdgeRightLower;
        pathHeight = new Path();
        pathHeight.moveTo(apexPoint.x, apexPoint.y);
        // The foot is on the middle row, level with the left and right vertices.
        pathHeight.lineTo(apexPoint.x, frameRect.bottom - heightUnit + gapOffset);

        // Vertical pixel distance from the apex row to the middle row, equal to the length of
        // pathHeight.
        heightOffset = frameRect.bottom - heightUnit + gapOffset - (float) apexPoint.y;
        pathBaseSegment = new Path();
        pathBaseSegment.moveTo(frameRect.left + edgeUnit, frameRect.bottom);
        pathBaseSegment.lineTo(frameRect.left + edgeUnit * 2, frameRect.bottom);

        // Both distances use the Pythagorean formula on screen coordinates, from the apex to each
        // front vertex.
        distanceToBase = (float) Math.sqrt((frameRect.left + edgeUnit - apexPoint.x) * (frameRect.left + edgeUnit - apexPoint.x) +
            (frameRect.bottom - apexPoint.y) * (frameRect.bottom - apexPoint.y));

        distanceToBaseRight = (float) Math.sqrt((frameRect.left + edgeUnit * 2 - apexPoint.x) * (frameRect.left + edgeUnit * 2 - apexPoint.x) +
            (frameRect.bottom - apexPoint.y) * (frameRect.bottom - apexPoint.y));

        pathRightSegment = new Path();
        pathRightSegment.moveTo(frameRect.left + edgeUnit * 2f, frameRect.bottom);
        pathRightSegment.lineTo(frameRect.left + edgeUnit * 2.5f + stemWidth, frameRect.bottom - heightUnit + gapOffset);

        pathLateralAngle = new Path();
        pathLateralAngle.moveTo(apexPoint.x, apexPoint.y);
        // End is the midpoint of the front-right edge: halfway between left + 2·edgeUnit and left
        // + 2.5·edgeUnit + stemWidth, and halfway between bottom and the middle row. The same
        // point recurs as sectionX, crossSectionY.
        pathLateralAngle.lineTo(frameRect.left + edgeUnit * 2f + (frameRect.left + edgeUnit * 2.5f + stemWidth - (frameRect.left + edgeUnit * 2f)) / 2,
            frameRect.bottom - (frameRect.bottom - (frameRect.bottom - heightUnit + gapOffset)) / 2);
        // Right triangle of apex, height foot and front-right edge midpoint.
        pathSectionLeft = new Path();
        pathSectionLeft.moveTo(apexPoint.x, apexPoint.y);
        pathSectionLeft.lineTo(apexPoint.x, frameRect.bottom - heightUnit + gapOffset);
        pathSectionLeft.lineTo(frameRect.left + edgeUnit * 2f + (frameRect.left + edgeUnit * 2.5f + stemWidth - (frameRect.left + edgeUnit * 2f)) / 2,
                frameRect.bottom - (frameRect.bottom - (frameRect.bottom - heightUnit + gapOffset)) / 2);
        pathSectionLeft.close();

        pathAngleApex = new Path();
        pathAngleApex.moveTo(apexPoint.x, apexPoint.y);
        // Midpoint of the back-left edge, between the left and back-left vertices, found the same
        // way. It recurs as sectionMidX, lateralVertexY.
        pathAngleApex.lineTo(frameRect.left + edgeUnit * 0.5f + (frameRect.left + edgeUnit + stemWidth - (frameRect.left + edgeUnit * 0.5f)) / 2,
                frameRect.bottom - heightUnit + gapOffset -
                        (frameRect.bottom - heightUnit + gapOffset -
                                (frameRect.bottom - heightUnit * 2 + gapOffset * 2)) / 2);
        // From the back-left edge midpoint across the base to the front-right edge midpoint.
        pathBaseSpan = new Path();
        pathBaseSpan.moveTo(frameRect.left + edgeUnit * 0.5f + (frameRect.left + edgeUnit + stemWidth - (frameRect.left + edgeUnit * 0.5f)) / 2,
                frameRect.bottom - heightUnit + gapOffset -
                        (frameRect.bottom - heightUnit + gapOffset -
                                (frameRect.bottom - heightUnit * 2 + gapOffset * 2)) / 2);
        pathBaseSpan.lineTo(frameRect.left + edgeUnit * 2f + (frameRect.left + edgeUnit * 2.5f + stemWidth - (frameRect.left + edgeUnit * 2f)) / 2,
                frameRect.bottom - (frameRect.bottom - (frameRect.bottom - heightUnit + gapOffset)) / 2);
        sectionMidX = frameRect.left + edgeUnit * 0.5f + (frameRect.left + edgeUnit + stemWidth - (frameRect.left + edgeUnit * 0.5f)) / 2;
        lateralVertexY = frameRect.bottom - heightUnit + gapOffset -
                (frameRect.bottom - heightUnit + gapOffset -
                        (frameRect.bottom - heightUnit * 2 + gapOffset * 2)) / 2;
        sectionX = frameRect.left + edgeUnit * 2f + (frameRect.left + edgeUnit * 2.5f + stemWidth - (frameRect.left + edgeUnit * 2f)) / 2;
        crossSectionY = frameRect.bottom - (frameRect.bottom - (frameRect.bottom - heightUnit + gapOffset)) / 2;

        // Euclidean distances between the apex and the two edge midpoints.
        lengthA = Math.sqrt((sectionX - apexPoint.x)*(sectionX - apexPoint.x) + (crossSectionY - apexPoint.y) * (crossSectionY - apexPoint.y));
        lengthB = Math.sqrt((sectionMidX - sectionX)*(sectionMidX - sectionX) + (lateralVertexY - crossSectionY) * (lateralVertexY - crossSectionY));
        lengthC = Math.sqrt((sectionMidX - apexPoint.x)*(sectionMidX - apexPoint.x) + (lateralVertexY - apexPoint.y) * (lateralVertexY - apexPoint.y));
        crossSectionDelta = crossSectionY - apexPoint.y;
        // crossSectionDelta is the vertical leg and lengthA the hypotenuse, so the inverse sine is
        // the line's slope below horizontal. Screen y grows downward, so drawArc reads it
        // clockwise from +x.
        angleApex = (float) MathUtils.inverseTrig(TrigFunction.Sin, crossSectionDelta / lengthA);

        // Sets the three sides as Rationals and solves Beta and Gamma. drawFigure draws Beta at
        // the apex and Gamma at the front-right midpoint.
        TriangleSolver triangle2 = new TriangleSolver(ShapeType.Triangle);
        triangle2.setCellContent(TriangleProperty.SideA.ordinal(), Rational.fromFloat((float) lengthA));
        triangle2.setCellContent(TriangleProperty.SideB.ordinal(), Rational.fromFloat((float) lengthB));
        triangle2.setCellContent(TriangleProperty.SideC.ordinal(), Rational.fromFloat((float) lengthC));
        triangle2.solveByCosines(TriangleProperty.Beta);
        triangle2.solveByCosines(TriangleProperty.Gamma);
        angleApexSection = (float) triangle2.getCellContent(TriangleProperty.Beta.ordinal()).getValue();
        angleBaseSection = (float) triangle2.getGamma().getValue();

        // Closed triangle of back-left midpoint, front-right midpoint and apex.
        pathAreaSection = new Path();
        pathAreaSection.moveTo(frameRect.left + edgeUnit * 0.5f + (frameRect.left + edgeUnit + stemWidth - (frameRect.left + edgeUnit * 0.5f)) / 2,
                frameRect.bottom - heightUnit + gapOffset -
                        (frameRect.bottom - heightUnit + gapOffset -
                                (frameRect.bottom - heightUnit * 2 + gapOffset * 2)) / 2);
        pathAreaSection.lineTo(frameRect.left + edgeUnit * 2f + (frameRect.left + edgeUnit * 2.5f + stemWidth - (frameRect.left + edgeUnit * 2f)) / 2,
                frameRect.bottom - (frameRect.bottom - (frameRect.bottom - heightUnit + gapOffset)) / 2);
        pathAreaSection.lineTo(apexPoint.x, apexPoint.y);
        pathAreaSection.close();

        pathHalfBase = new Path();
        pathHalfBase.moveTo(frameRect.left + edgeUnit * 0.5f, heightUnit + gap2);
        pathHalfBase.lineTo(frameRect.left + edgeUnit * 2.5f + stemWidth, frameRect.bottom - heightUnit + gapOffset);

        // From the height foot along the middle row to the right vertex.
        pathMidBaseSegment = new Path();
        pathMidBaseSegment.moveTo(apexPoint.x, frameRect.bottom - heightUnit + gapOffset);
        pathMidBaseSegment.lineTo(frameRect.left + edgeUnit * 2.5f + stemWidth, frameRect.bottom - heightUnit + gapOffset);

        // From the left vertex to the right vertex along the middle row.
        pathBaseLine = new Path();
        pathBaseLine.moveTo(frameRect.left + edgeUnit * 0.5f, frameRect.bottom - heightUnit + gapOffset);
        pathBaseLine.lineTo(frameRect.left + edgeUnit * 2.5f + stemWidth, frameRect.bottom - heightUnit + gapOffset);

        // Reuses the measure for the diagonal length, the third side of triangle3.
        pathMeasure.setPath(pathBaseLine, false);
        baseLineLength = pathMeasure.getLength();

        // Closed triangle of left vertex, right vertex and apex.
        pathAreaSectionEdges = new Path();
        pathAreaSectionEdges.moveTo(frameRect.left + edgeUnit * 0.5f, frameRect.bottom - heightUnit + gapOffset);
        pathAreaSectionEdges.lineTo(frameRect.left + edgeUnit * 2.5f + stemWidth, frameRect.bottom - heightUnit + gapOffset);
        pathAreaSectionEdges.lineTo(apexPoint.x, apexPoint.y);
        pathAreaSectionEdges.close();

        // Closed triangle of height foot, right vertex and apex.
        pathSectionByEdges = new Path();
        pathSectionByEdges.moveTo(apexPoint.x, frameRect.bottom - heightUnit + gapOffset);
        pathSectionByEdges.lineTo(frameRect.left + edgeUnit * 2.5f + stemWidth, frameRect.bottom - heightUnit + gapOffset);
        pathSectionByEdges.lineTo(apexPoint.x, apexPoint.y);
        pathSectionByEdges.close();

        pathLeftLower = new Path();
        pathLeftLower.moveTo(frameRect.left + edgeUnit, heightUnit * 2 + gap2 - gapOffset);
        pathLeftLower.lineTo(frameRect.left + edgeUnit * 2, frameRect.bottom);

        // Box of radius arcRadius (23 dp) around the right vertex.
        pointRect.set(frameRect.left + edgeUnit * 2.5f + stemWidth - arcRadius, frameRect.bottom - heightUnit + gapOffset -
                arcRadius, frameRect.left + edgeUnit * 2.5f + stemWidth + arcRadius, frameRect.bottom - heightUnit + gapOffset +
                arcRadius);
        arcRect.set(frameRect.left + edgeUnit * 2 - arcRadius, frameRect.bottom - arcRadius,
                frameRect.left + edgeUnit * 2 + arcRadius, frameRect.bottom + arcRadius);

        // Front edge length, the third side of the front-face triangle below.
        halfBaseWidth = edgeUnit;
        // Hypotenuse of the front edge length and the height.
        diagonalLength = Math.sqrt(halfBaseWidth * halfBaseWidth + heightOffset * heightOffset);

        // Front-face triangle with sides apex to front-left, apex to front-right, and the front
        // edge. Beta is drawn as the base angle at the front-left vertex and Gamma as the apex
        // angle.
        TriangleSolver triangle = new TriangleSolver(ShapeType.Triangle);
        triangle.setCellContent(TriangleProperty.SideA.ordinal(), Rational.fromFloat(distanceToBase));
        triangle.setCellContent(TriangleProperty.SideB.ordinal(), Rational.fromFloat(distanceToBaseRight));
        triangle.setCellContent(TriangleProperty.SideC.ordinal(), Rational.fromFloat((float) halfBaseWidth));
        triangle.solveByCosines(TriangleProperty.Beta);
        triangle.solveByCosines(TriangleProperty.Gamma);
        angleBase = (float) triangle.getCellContent(TriangleProperty.Beta.ordinal()).getValue();
        angleLateral = (float) triangle.getGamma().getValue();

        // Diagonal-section triangle with the edges to the left and right vertices and the diagonal
        // between them. Beta is drawn at the left vertex and Gamma at the apex.
        TriangleSolver triangle3 = new TriangleSolver(ShapeType.Triangle);
        triangle3.setCellContent(TriangleProperty.SideA.ordinal(), Rational.fromFloat(lengthLeftEdge));
        triangle3.setCellContent(TriangleProperty.SideB.ordinal(), Rational.fromFloat(lengthRightEdge));
        triangle3.setCellContent(TriangleProperty.SideC.ordinal(), Rational.fromFloat(baseLineLength));
        triangle3.solveByCosines(TriangleProperty.Beta);
        triangle3.solveByCosines(TriangleProperty.Gamma);
        angleEdgeBase = (float) triangle3.getCellContent(TriangleProperty.Beta.ordinal()).getValue();
        angleOppositeEdges = (float) triangle3.getGamma().getValue();

        // Box of radius arcRadius around the front-left vertex of pathUpperHexagon.
        heightRect.set(frameRect.left + edgeUnit - arcRadius, gap2 + heightUnit * 2 - gapOffset - arcRadius,
                frameRect.left + edgeUnit + arcRadius, gap2 + heightUnit * 2 - gapOffset + arcRadius);
        sideDiagonalLength = Math.sqrt((edgeUnit * 2f + stemWidth) * (edgeUnit * 2f + stemWidth) +
                (frameRect.bottom - heightUnit * 2 + gapOffset - gap2) * (frameRect.bottom - heightUnit * 2 + gapOffset - gap2));
        // Square root of a square, so it equals 2·edgeUnit + stemWidth, the horizontal run from
        // the left vertex to the right vertex.
        baseDiagonalLength = Math.sqrt((edgeUnit * 2f + stemWidth) * (edgeUnit * 2f + stemWidth));
    }

    @Override
    public void setFocusVariableType(int type) {
        // type is a PyramidQuantity2 ordinal; values outside the enum throw
        // ArrayIndexOutOfBoundsException. invalidate schedules onDraw for the new highlight; the
        // geometry is left unchanged.
        variableType = PyramidQuantity2.values()[type];
        invalidate();
    }
}
