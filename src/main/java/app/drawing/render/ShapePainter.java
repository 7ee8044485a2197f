package app.drawing.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.PaintFactory;
import app.draw.shape.SegmentShape;

/**
 * Draws segments with fixed paints onto a canvas that must be set first. The segment whose index
 * equals the stored shapeType is outlined with the selected line paint, and all others with the
 * thin border paint. The label is always drawn along the segment's drawing path.
 */
public class ShapePainter {

    private Paint arcPaint = PaintFactory.createThinBorderPaint();
    private Paint selectedPaint = PaintFactory.createLargeMutedPaint();
    private Paint linePaint = PaintFactory.createMediumBorderPaint();
    private Paint selectedLinePaint = PaintFactory.createOutlineStrokePaint();
    private Paint textPaint = PaintFactory.createCenteredBodyPaint();
    private Paint pointPaint = PaintFactory.createLargeLabelPaint();
    Canvas canvas;
    private int shapeType;

    public ShapePainter() {
    }

    public void drawSegment(SegmentShape segment) {
        drawSegment(segment, true);
    }

    /**
     * When isSubology is false, only the label is drawn, not the line.
     */
    public void drawSegment(SegmentShape segment, boolean isSubology) {
        if (isSubology) {
            canvas.drawPath(segment.getPath2(), segment.getIndex() == shapeType ? selectedLinePaint : arcPaint);
        }
        canvas.drawTextOnPath(segment.getLabel(),
                segment.getPath2(), segment.getDepth2(), segment.getPriority2(), textPaint);
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = null;
        this.canvas = canvas;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }
}
