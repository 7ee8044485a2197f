package app.drawing.render;

import android.graphics.Canvas;

import app.ThemeColors;
import app.draw.shape.CircleShape;
import app.draw.shape.Shape;
import app.draw.shape.ShapeType;
import app.draw.style.PaintStyles;
import app.draw.style.StyleKey;

/**
 * Draws an enabled circle shape from its center and radius. A draggable circle gets the selected
 * outline, plus an inner fill first when it is filled, while other circles get the plain circle
 * paint. With custom colors on, its hit path is drawn dashed over it.
 */
final class CircleRenderer extends Renderer {
    @Override
    public void draw(Canvas canvas, PaintStyles paintStyles, Shape shape) {
        if (!shape.isEnabled()) return;
        if (shape.getShapeKind() != ShapeType.Circle) return;
        CircleShape circle = (CircleShape) shape;

        if (circle.isDraggable()) {
            if (circle.isFilled()) {
                // The fill is drawn before the outline so that the outline stays on top.
                canvas.drawCircle(circle.getCenter().x, circle.getCenter().y, circle.getRadius(),
                        paintStyles.paintFor(StyleKey.CircleInnerSelected));
            }
            canvas.drawCircle(circle.getCenter().x, circle.getCenter().y, circle.getRadius(),
                    paintStyles.paintFor(StyleKey.CircleSelected));
        } else {
            canvas.drawCircle(circle.getCenter().x, circle.getCenter().y, circle.getRadius(),
                    paintStyles.paintFor(StyleKey.Circle));
        }
        if (ThemeColors.useCustomColors) {
            canvas.drawPath(circle.getPath(), paintStyles.paintFor(StyleKey.Dashed));
        }
    }
}
