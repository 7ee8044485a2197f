/*
 * Draws a triangular prism in perspective: a rectangular front face, a triangular top and a
 * triangular base whose back vertices sit depthOffset pixels higher, with hidden edges, diagonals
 * and angle wedges. onSizeChanged derives the paths, arc boxes, lengths and angles from the view
 * size and stores them in fields. onDraw passes to drawShape, which reads those fields, so a size
 * pass must come before the first draw. setFocusVariableType picks the SolidParameter whose edge,
 * face or angle drawShape emphasises, then requests a redraw.
 */
package app.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.PaintFactory;
import app.triangle2.ExpressionProvider;
import app.triangle2.SolidParameter;
import calc.expr.MathUtils;
import calc.expr.TrigFunction;

public class PrismDiagramView extends BaseDiagramView
{
    public PrismDiagramView(Context context, ExpressionProvider expressionProvider)
    {
        super(context);
    }

    /**
     * Paint roles: dashPaint fills and strokePaint outlines unfocused faces; accentPaint fills and
     * highlightPaint outlines focused ones; areaPaint marks focused diagonals, wedges and the base
     * height; linePaint draws hidden edges and unfocused lines.
     */
    protected Paint strokePaint = PaintFactory.createThinBorderPaint();
    protected Paint dashPaint = PaintFactory.createLargeMutedPaint();
    protected Paint fillPaint = PaintFactory.createMediumBorderPaint();
    protected Paint highlightPaint = PaintFactory.createOutlineStrokePaint();
    protected Paint labelPaint = PaintFactory.createCenteredBodyPaint();
    protected Paint accentPaint = PaintFactory.createLargeLabelPaint();
    protected Paint linePaint = PaintFactory.createDashedBorderPaint();
    protected Paint areaPaint = PaintFactory.createAreaPaint();
    /**
     * Multiplies fixed dp amounts for depth, arc radius and label offsets.
     */
    protected final float density = getContext().getResources().getDisplayMetrics().density;
    private int padding = 6;
    protected Rect bounds = new Rect();
    protected RectF cornerArcBounds = new RectF();
    protected RectF heightArcBounds = new RectF();
    protected RectF baseArcBounds = new RectF();
    protected RectF auxBounds = new RectF();
    float halfWidth;
    /**
     * Pixels by which the back vertices of the top and base triangles sit above the front corners.
     */
    int depthOffset;
    private SolidParameter variableType;
    double width;
    double height;
    Path topPath;
    Path leftEdgePath;
    Path rightEdgePath;
    double centerToTop;
    double centerToBottom;
    /**
     * Midpoint of the base edge running from the back base vertex to the front bottom-right
     * corner; the space diagonal ends here.
     */
    PointF center;
    Path spaceDiagonalPath;
    Path faceDiagonalPath;
    Path basePath;
    Path extensionPath;
    Path sideLengthPath;
    Path heightPath;
    Path baseHeightPath;
    Path apexLinePath;
    /**
     * spaceDiagonal holds the length of the front face's diagonal, while faceDiagonal holds the
     * length of spaceDiagonalPath.
     */
    double spaceDiagonal;
    double faceDiagonal;
    double baseDiagonal;
    float baseAngle;
    float heightAngle;
    float spaceBaseAngle;
    float spaceHeightAngle;


    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawShape(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        int viewWidth = getWidth();
        // Leaves a small scaled margin below the drawing.
        int viewHeight = getHeight() - PaintFactory.scaleInt(5);
        int baseSize = Math.min(viewWidth, viewHeight);
        int inset = this.inset;
        // Deeper perspective on dense screens: 30 dp below density 2, 35 dp from 2 up, so density
        // 3 gives depthOffset 105 px.
        float depthRatio = density < 2 ? 30 : 35;
        this.depthOffset = (int) ((depthRatio * density));
        int arcSize = (int) (23 * density);
        int offsetX = (viewWidth - baseSize) / 2;
        int offsetY = (viewHeight - baseSize) / 2;
        // Front face rectangle: the top is lowered by depthOffset to make room for the apex, and
        // the sides are narrowed by a quarter of it. With a 700 px square at offset 0, inset 10
        // and depthOffset 105, bounds are (36, 115, 664, 690).
        bounds.set(
                offsetX + inset + depthOffset / 4,
                offsetY + inset + depthOffset,
                offsetX + baseSize - inset - depthOffset / 4,
                offsetY + baseSize - inset);

        // Square of radius arcSize centred on the front face's bottom-right corner, for the γ
        // wedge.
        cornerArcBounds.set(
                bounds.right - arcSize,
                bounds.bottom - arcSize,
                bounds.right + arcSize,
                bounds.bottom + arcSize
        );
        // The int width is halved before widening to float, so an odd width drops half a pixel; a
        // width of 628 gives 314.
        halfWidth = (bounds.right - bounds.left) / 2;
        topPath = new Path();
        topPath.moveTo(bounds.left, bounds.top);
        // Apex of the top triangle, above the middle of the front top edge.
        topPath.lineTo(bounds.left + halfWidth, bounds.top - depthOffset);
        topPath.lineTo(bounds.right, bounds.top);
        topPath.close();

        leftEdgePath = new Path();
        // Vertical back edge from the top apex down to the back base vertex.
        leftEdgePath.moveTo(bounds.left + halfWidth, bounds.top - depthOffset);
        leftEdgePath.lineTo(bounds.left + halfWidth, bounds.bottom - depthOffset);

        rightEdgePath = new Path();
        // The two base edges that meet at the back base vertex.
        rightEdgePath.moveTo(bounds.left, bounds.bottom);
        rightEdgePath.lineTo(bounds.left + halfWidth, bounds.bottom - depthOffset);
        rightEdgePath.lineTo(bounds.right, bounds.bottom);

        center = new PointF();
        // With the example bounds: x = 36 + 314 + 157 = 507 and y = 690 - 105 + 52 = 637, since
        // depthOffset / 2 truncates.
        center.set(bounds.left + halfWidth + (bounds.right - bounds.left - halfWidth) / 2, bounds.bottom - depthOffset + depthOffset / 2);

        spaceDiagonalPath = new Path();
        // Runs from the front top-left corner to center.
        spaceDiagonalPath.moveTo(bounds.left, bounds.top);
        spaceDiagonalPath.lineTo(center.x, center.y);

        faceDiagonalPath = new Path();
        faceDiagonalPath.moveTo(bounds.left, bounds.top);
        faceDiagonalPath.lineTo(bounds.right, bounds.bottom);

        basePath = new Path();
        basePath.moveTo(bounds.left, bounds.bottom);
        basePath.lineTo(bounds.left + halfWidth, bounds.bottom - depthOffset);
        basePath.lineTo(bounds.right, bounds.bottom);
        basePath.close();

        extensionPath = new Path();
        extensionPath.moveTo(bounds.left,bounds.bottom);
        extensionPath.lineTo(bounds.right + depthOffset,bounds.bottom - depthOffset);

        width = (bounds.right - bounds.left);
        height = (bounds.bottom - bounds.top);

        // Hypotenuse of the front face, 851.5 for a 628 by 575 face.
        spaceDiagonal = Math.sqrt( (width * width) + ( height * height));


        double baseInverse = width/spaceDiagonal;
        // Angle between the front bottom edge and the face diagonal; heightAngle is its complement
        // to 90. drawShape passes both to drawArc as degrees.
        baseAngle = (float) MathUtils.inverseTrig(TrigFunction.Cos,baseInverse);
        heightAngle = 90.0f - baseAngle;

        cornerArcBounds.set(
                bounds.right - arcSize,
                bounds.bottom - arcSize,
                bounds.right + arcSize,
                bounds.bottom + arcSize
        );
        // Box centred on the front top-left corner, shared by the δ and β wedges.
        heightArcBounds.set(
                bounds.left - arcSize,
                bounds.top - arcSize,
                bounds.left + arcSize,
                bounds.top + arcSize
        );
        centerToTop = Math.sqrt((((bounds.right + depthOffset - (bounds.left)) * (bounds.right + depthOffset - (bounds.left))) + (depthOffset * depthOffset)));
        baseArcBounds.set(
                bounds.right + depthOffset - arcSize,
                bounds.bottom - depthOffset - arcSize,
                bounds.right + depthOffset + arcSize,
                bounds.bottom - depthOffset * 1 + arcSize
        );
        baseDiagonal = Math.sqrt((((bounds.right + depthOffset - (bounds.left)) * (bounds.right + depthOffset - (bounds.left))) + ((bounds.bottom - depthOffset - (bounds.top)) * (bounds.bottom - depthOffset - (bounds.top)))));
        // Distance from the top-left corner to center. In the example, dx = 471 and dy = 690 - 52
        // - 115 = 523, giving about 703.8.
        faceDiagonal = Math.sqrt((((center.x - bounds.left) * (center.x - bounds.left)) + ( (bounds.bottom - depthOffset/2 - bounds.top) * (bounds.bottom - depthOffset/2 - bounds.top))));

        // The vertical term reduces to depthOffset / 2, so this is the distance from the
        // bottom-left corner to center: sqrt(471² + 52²), about 473.9.
        centerToBottom = Math.sqrt((((center.x - bounds.left) * (center.x - bounds.left)) + ( (bounds.bottom - depthOffset/2 - bounds.bottom) * (bounds.bottom - depthOffset/2 - bounds.bottom))));

        apexLinePath = new Path();
        // Joins the bottom-left corner to center, closing the triangle with the space diagonal and
        // the left edge.
        apexLinePath.moveTo(bounds.left,bounds.bottom);
        apexLinePath.lineTo(center.x, center.y);


        sideLengthPath = new Path();
        sideLengthPath.moveTo(bounds.left,bounds.bottom);
        sideLengthPath.lineTo(bounds.right,bounds.bottom);


        heightPath = new Path();
        heightPath.moveTo( bounds.right,bounds.bottom);
        heightPath.lineTo( bounds.right,bounds.top);

        baseHeightPath = new Path();
        // Height of the base triangle, from the middle of the front bottom edge up to the back
        // base vertex.
        baseHeightPath.moveTo( bounds.left + halfWidth,bounds.bottom);
        baseHeightPath.lineTo( bounds.left + halfWidth,bounds.bottom - depthOffset);

        // Angles of the triangle formed by the diagonal, the base segment and the height (law of cosines)
        double beta = (Math.acos((Math.pow(faceDiagonal,2) + Math.pow(centerToBottom,2) - Math.pow(height,2))/(2 * faceDiagonal * centerToBottom)));

        // Angle at center opposite the left edge; with 703.8, 473.9 and 575 the cosine is about
        // 0.584, giving about 54.3 degrees.
        spaceBaseAngle = (float) Math.toDegrees(beta);

        double alpha = (Math.acos((Math.pow(faceDiagonal,2) + Math.pow(height,2) - Math.pow(centerToBottom,2))/(2 * faceDiagonal * height)));
        // Angle at the top-left corner between the space diagonal and the left edge: the cosine is
        // about 0.743, giving about 42.0 degrees.
        spaceHeightAngle = (float) Math.toDegrees(alpha);
        // This final setting centres the box on center, where the α wedge is drawn.
        baseArcBounds.set(
                center.x - arcSize,
                bounds.bottom - depthOffset/2 - arcSize,
                center.x + arcSize,
                bounds.bottom - depthOffset/2 + arcSize

        );

    }

    private void drawShape(Canvas canvas)
    {
        // Area and Volume fill and outline both the front face and the top; the hidden edges then
        // use areaPaint.
        if ((variableType == SolidParameter.Area
                || this.variableType == SolidParameter.Volume) )
        {
            canvas.drawRect(this.bounds,accentPaint);
            canvas.drawRect(this.bounds,highlightPaint);
            canvas.drawPath(topPath,accentPaint);
            canvas.drawPath(topPath,highlightPaint);

            canvas.drawPath(leftEdgePath,areaPaint);
            canvas.drawPath(rightEdgePath,areaPaint);
        }
        else
        {
            // Unfocused top; the front face below is filled only for FaceArea.
            canvas.drawPath(topPath,dashPaint);
            canvas.drawPath(topPath,strokePaint);

            if (variableType == SolidParameter.FaceArea)
            {
                canvas.drawRect(this.bounds,accentPaint);
                canvas.drawRect(this.bounds,highlightPaint);
            }
            else
            {
                canvas.drawRect(this.bounds,dashPaint);
                canvas.drawRect(this.bounds,strokePaint);
            }
            // BaseArea outlines the front face again, marks its bottom edge and then fills the
            // base triangle.
            if (variableType == SolidParameter.BaseArea)
            {
                canvas.drawRect(bounds,strokePaint);
                float y = bounds.bottom;
                canvas.drawLine(bounds.left,y,bounds.right,y,highlightPaint);
            }

            if (variableType == SolidParameter.BaseArea)
            {
                canvas.drawPath(basePath,accentPaint);
                canvas.drawPath(basePath,highlightPaint);
            }
            if (variableType == SolidParameter.BasePerimeter)
            {
                canvas.drawPath(basePath,highlightPaint);
            }
            // Hidden edges drawn with linePaint on this branch.
            canvas.drawPath(leftEdgePath,linePaint);
            canvas.drawPath(rightEdgePath,linePaint);

        }
        if (variableType == SolidParameter.FaceDiagonalAndBaseAngle)
        {
            canvas.drawPath(faceDiagonalPath,linePaint);
            // drawArc starts at 180, pointing left along the bottom edge, and sweeps clockwise, so
            // on screen the wedge turns upward by baseAngle to meet the diagonal.
            canvas.drawArc(cornerArcBounds, 180,baseAngle,true,areaPaint );
            canvas.drawText("γ",bounds.right - 15 * density, bounds.bottom - 5 * density, textPaint);
            canvas.drawTextOnPath("d₂",faceDiagonalPath,0,-5 * density,labelPaint);
        }
        else if (variableType == SolidParameter.FaceDiagonalAndHeightAngle) {
            canvas.drawPath(faceDiagonalPath, linePaint);
            // 90 points straight down, so this wedge lies between the diagonal and the left edge.
            canvas.drawArc(heightArcBounds, 90.0f - heightAngle, heightAngle,true, areaPaint);
            canvas.drawText("δ", bounds.left + 5 * density, bounds.top + 18 * density, textPaint);
            canvas.drawTextOnPath("d₂",faceDiagonalPath,0,-5 * density,labelPaint);
        }
        else if (variableType == SolidParameter.SpaceDiagonalAndHeightAngle) {

            // Same layout as δ, bounded by the space diagonal instead.
            canvas.drawArc(heightArcBounds, 90.0f - spaceHeightAngle, spaceHeightAngle, true, areaPaint);
            canvas.drawText("β", bounds.left + 5 * density, bounds.top + 18 * density, textPaint);
        }
        if (variableType == SolidParameter.SpaceDiagonalAndBaseAngle) {
            // The start angle points from center to the bottom-left corner. In the example, it
            // starts at -186.3 and sweeps 54.3, ending at -132 toward the top-left corner. Because
            // this is a separate if, the else branch draws the wedge outline for every other type.
            canvas.drawArc(baseArcBounds, -90 - spaceHeightAngle - spaceBaseAngle, spaceBaseAngle, true, areaPaint);
            canvas.drawText("α",center.x - 15 * density, bounds.bottom - depthOffset/2 , textPaint);

        }
        else
        {
            canvas.drawArc(baseArcBounds, -90 - spaceHeightAngle - spaceBaseAngle, spaceBaseAngle, true, linePaint);
        }
        // The two face-diagonal angle types have already labelled d₂, so they skip the d label on
        // the space diagonal.
        if (variableType == SolidParameter.FaceDiagonal ){
            canvas.drawPath(faceDiagonalPath,areaPaint);
            canvas.drawTextOnPath("d₂",faceDiagonalPath,0,-5 * density,labelPaint);}
        else if (variableType != SolidParameter.FaceDiagonalAndBaseAngle &&
                variableType != SolidParameter.FaceDiagonalAndHeightAngle) {
            canvas.drawTextOnPath("d",spaceDiagonalPath,0,-5 * density,labelPaint);
    }
        // The space diagonal is always drawn; only the paint changes with focus.
        if (variableType == SolidParameter.SpaceDiagonal ){
            canvas.drawPath(spaceDiagonalPath,areaPaint);
        }
        else {
            canvas.drawPath(spaceDiagonalPath,linePaint);
        }
        // SideLength emphasises the front bottom edge, Height the right vertical edge.
        if (variableType == SolidParameter.SideLength){
            canvas.drawPath(sideLengthPath,highlightPaint);
        }
        else if (variableType == SolidParameter.Height)
        {
            canvas.drawPath(heightPath,highlightPaint);
        }
        // The positive offset places h₁ below the path's direction of travel.
        if (variableType == SolidParameter.BaseHeight){
            canvas.drawPath(baseHeightPath,areaPaint);
            canvas.drawTextOnPath("h₁",baseHeightPath,0,10 * density,labelPaint);
        }
        else
        {
            canvas.drawPath(baseHeightPath,linePaint);
        }

        // Drawn in every state, along with the a and H labels.
        canvas.drawPath(apexLinePath,linePaint);
        canvas.drawTextOnPath("a",sideLengthPath,15*density,-5*density,labelPaint);
        canvas.drawTextOnPath("H",heightPath,0,15*density,labelPaint);

    }

    @Override
    public void setFocusVariableType(int shapeOrdinal)
    {
        // The ordinal indexes SolidParameter.values(); a value outside its range throws
        // ArrayIndexOutOfBoundsException. Until this runs, variableType is null and no focus
        // branch matches.
        this.variableType = SolidParameter.values()[shapeOrdinal];
        // Requests a redraw so onDraw repaints with the new focus.
        invalidate();
    }
}
