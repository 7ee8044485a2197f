package app.drawing.render;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.PaintFactory;
import app.draw.shape.PointerShape;
import app.draw.shape.Shape;
import app.draw.shape.ShapeType;
import app.draw.style.PaintStyles;
import app.draw.style.StyleKey;

/**
 * Draws an enabled pointer shape as its line path with an arrow head at the end point, both in the
 * pointer paint.
 */
final class PointerRenderer extends Renderer {

    private void drawArrowHead(Paint paint, Canvas canvas, float sx, float sy, float ex, float ey) {
        int size = PaintFactory.scaleInt(15);
        float[] leftArrow = {ex - size, ey, ex, ey};
        float[] righArrow = {ex, ey, ex, ey + size};

        Matrix matrix = new Matrix();
        // Rotates the two arms about the end by the direction angle in degrees plus 45. For a
        // pointer heading right, the arm from (ex-size,ey) moves to (ex-0.71size, ey-0.71size) and
        // the other arm to (ex-0.71size, ey+0.71size), forming a head that opens back toward the
        // start.
        matrix.setRotate((float) (45 + 180 * Math.atan2(ey - sy, ex - sx) / Math.PI), ex, ey);

        matrix.mapPoints(leftArrow);
        matrix.mapPoints(righArrow);
        canvas.drawLine(leftArrow[0], leftArrow[1], leftArrow[2], leftArrow[3], paint);
        canvas.drawLine(righArrow[0], righArrow[1], righArrow[2], righArrow[3], paint);
    }

    @Override
    public void draw(Canvas canvas, PaintStyles paintStyles, Shape shape) {
        if (!shape.isEnabled()) return;
        if (shape.getShapeKind() != ShapeType.Pointer) return;
        PointerShape pointer = (PointerShape) shape;

        canvas.drawPath(pointer.getLinePath(), paintStyles.paintFor(StyleKey.Pointer));
        drawArrowHead(paintStyles.paintFor(StyleKey.Pointer), canvas,
                pointer.getStart().x, pointer.getStart().y, pointer.getEnd().x, pointer.getEnd().y);
    }
}
