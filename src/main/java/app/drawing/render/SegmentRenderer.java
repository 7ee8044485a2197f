package app.drawing.render;

import android.graphics.Canvas;

import app.ThemeColors;
import app.draw.shape.SegmentShape;
import app.draw.shape.Shape;
import app.draw.shape.ShapeType;
import app.draw.style.PaintStyles;
import app.draw.style.StyleKey;

/**
 * Draws an enabled segment shape along its left-to-right drawing path, in the selected paint when
 * it is draggable. It then optionally draws the dashed hit outline and its label. The label
 * follows the same path so it reads left to right, offset by the shape's depth along the path and
 * its priority across it.
 */
final class SegmentRenderer extends Renderer {

    @Override
    public void draw(Canvas canvas, PaintStyles paintStyles, Shape shape) {
        if (!shape.isEnabled()) return;
        if (shape.getShapeKind() != ShapeType.Segment) return;
        SegmentShape segment = (SegmentShape) shape;

        if (segment.isDraggable()) {
            canvas.drawPath(segment.getPath2(), paintStyles.paintFor(StyleKey.SelectedSegment));
        } else {
            canvas.drawPath(segment.getPath2(), paintStyles.paintFor(StyleKey.Segment));
        }
        if (ThemeColors.useCustomColors) {
            canvas.drawPath(segment.getPath(), paintStyles.paintFor(StyleKey.Dashed));
        }
        if (segment.isVisible()) {
            canvas.drawTextOnPath(segment.getLabel(), segment.getPath2(), segment.getDepth2(), segment.getPriority2(),
                    paintStyles.paintFor(StyleKey.Text));
        }
    }

}
