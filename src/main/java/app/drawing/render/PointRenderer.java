package app.drawing.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.PaintFactory;
import app.ThemeColors;
import app.draw.shape.PointShape;
import app.draw.shape.PointSize;
import app.draw.shape.Shape;
import app.draw.shape.ShapeType;
import app.draw.style.PaintStyles;
import app.draw.style.StyleKey;

/**
 * Draws an enabled point shape as a filled dot, using the selected paint when it is draggable or
 * otherwise a paint chosen by its part. It then optionally draws the dashed hit outline and its
 * label. With an anchor, the label is placed relative to that anchor; otherwise it uses the
 * shape's own depth and priority offsets.
 */
final class PointRenderer extends Renderer {

    /**
     * The default radius is 5 density-scaled pixels.
     */
    private float pointRadius = 5 * PaintFactory.density;

    @Override
    public void draw(Canvas canvas, PaintStyles paintStyles, Shape shape) {
        if (!shape.isEnabled()) return;
        if (shape.getShapeKind() != ShapeType.Point) return;
        PointShape point = (PointShape) shape;

        if (point.getSize() == PointSize.Small) {
            // Overwrites the field; since the factory makes a new renderer for each shape, the
            // small radius holds only for this draw.
            pointRadius = PaintFactory.scaleInt(3);
        }
        if (point.isDraggable()) {
            DrawUtils.drawPoint(point.getCenter(), canvas, paintStyles.paintFor(StyleKey.SelectedPoint), pointRadius);
        } else {
            Paint paint = paintStyles.paintFor(StyleKey.Point);

            // Parts other than Second and Third keep the plain point paint.
            switch (point.getPart()) {
                case Second:
                    paint = paintStyles.paintFor(StyleKey.AlternativePoint);
                    break;
                case Third:
                    paint = paintStyles.paintFor(StyleKey.Alternative2Point);
                    break;
            }
            DrawUtils.drawPoint(point.getCenter(), canvas, paint, pointRadius);
        }
        if (ThemeColors.useCustomColors) {
            canvas.drawPath(point.getPath(), paintStyles.paintFor(StyleKey.Dashed));
        }
        if (point.isVisible()) {
            if (point.getAnchor() != null) {
                DrawUtils.drawLabelAbove(point.getLabel(), point.getCenter(), canvas, point.getAnchor(), paintStyles.paintFor(StyleKey.Text));
            } else {
                // Depth and priority serve as horizontal and vertical padding, and a priority of 0
                // gives the default offset in drawLabel.
                DrawUtils.drawLabel(point.getLabel(), point.getCenter(), canvas,
                        point.getDepth2(), point.getPriority2(), paintStyles.paintFor(StyleKey.Text));
            }
        }
    }
}
