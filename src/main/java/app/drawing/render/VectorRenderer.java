package app.drawing.render;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.PaintFactory;
import app.ThemeColors;
import app.draw.shape.Shape;
import app.draw.shape.ShapeType;
import app.draw.shape.VectorShape;
import app.draw.style.PaintStyles;
import app.draw.style.StyleKey;

/**
 * Draws an enabled vector shape as its start-to-end line plus an arrow head at the end. Both use
 * the selected vector paint when the shape is draggable and the plain vector paint otherwise. With
 * custom colors on, the hit outline is drawn dashed. When the shape is visible, the label and the
 * vector's text follow the line side by side.
 */
final class VectorRenderer extends Renderer {

    /**
     * Builds the arrow head the same way as PointerRenderer but with shorter arms of scaled length
     * 10, rotated about the end by the line's angle plus 45 degrees. A line heading straight down
     * (angle 90) is turned by 135, so both arms point back up.
     */
    private void drawArrowHead(Paint paint, Canvas canvas, float sx, float sy, float ex, float ey) {
        int size = PaintFactory.scaleInt(10);
        float[] leftArrow = {ex - size, ey, ex, ey};
        float[] righArrow = {ex, ey, ex, ey + size};

        Matrix matrix = new Matrix();
        matrix.setRotate((float) (45 + 180 * Math.atan2(ey - sy, ex - sx) / Math.PI), ex, ey);

        matrix.mapPoints(leftArrow);
        matrix.mapPoints(righArrow);
        canvas.drawLine(leftArrow[0], leftArrow[1], leftArrow[2], leftArrow[3], paint);
        canvas.drawLine(righArrow[0], righArrow[1], righArrow[2], righArrow[3], paint);
    }

    @Override
    public void draw(Canvas canvas, PaintStyles paintStyles, Shape shape) {
        if (!shape.isEnabled()) return;
        if (shape.getShapeKind() != ShapeType.Vector) return;
        VectorShape vector = (VectorShape) shape;

        int magnitude = PaintFactory.scaleInt(10);
        int padding = PaintFactory.scaleInt(6);

        if (vector.isDraggable()) {
            canvas.drawPath(vector.getPath3(), paintStyles.paintFor(StyleKey.SelectedVector));
            drawArrowHead(paintStyles.paintFor(StyleKey.SelectedVector), canvas,
                    vector.getStart().x, vector.getStart().y, vector.getEnd().x, vector.getEnd().y);
        } else {
            canvas.drawPath(vector.getPath3(), paintStyles.paintFor(StyleKey.Vector));
            drawArrowHead(paintStyles.paintFor(StyleKey.Vector), canvas,
                    vector.getStart().x, vector.getStart().y, vector.getEnd().x, vector.getEnd().y);
        }
        if (ThemeColors.useCustomColors) {
            canvas.drawPath(vector.getPath(), paintStyles.paintFor(StyleKey.Dashed));
        }
        if (vector.isVisible()) {
            // The label sits at offset 0 with the text directly after it, drawn in the sub-text
            // paint.
            DrawUtils.drawTextOnPath(vector.getLabel(), vector.getText(),
                    vector.getStart(), vector.getEnd(), vector.getPath3(), canvas,
                    paintStyles.paintFor(StyleKey.VectorText), paintStyles.paintFor(StyleKey.SubVectorText));
        }
    }
}
