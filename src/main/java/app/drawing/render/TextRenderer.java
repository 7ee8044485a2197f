package app.drawing.render;

import android.graphics.Canvas;

import app.PaintFactory;
import app.ThemeColors;
import app.draw.shape.Shape;
import app.draw.shape.ShapeType;
import app.draw.shape.TextShape;
import app.draw.style.PaintStyles;
import app.draw.style.StyleKey;

/**
 * Draws an enabled text shape as a label at its position, offset by its depth horizontally and its
 * priority vertically. With custom colors on, its small bounds square is first outlined dashed. A
 * priority of 0 falls back to the default offset in drawLabel.
 */
final class TextRenderer extends Renderer {

    private float textSize = 5 * PaintFactory.density;

    @Override
    public void draw(Canvas canvas, PaintStyles paintStyles, Shape shape) {
        if (!shape.isEnabled()) return;
        if (shape.getShapeKind() != ShapeType.Text) return;
        TextShape textShape = (TextShape) shape;

        if (ThemeColors.useCustomColors) {
            canvas.drawPath(textShape.getPath(), paintStyles.paintFor(StyleKey.Dashed));
        }
        DrawUtils.drawLabel(textShape.getText(), textShape.getPosition(), canvas,
                textShape.getDepth2(), textShape.getPriority2(),
                paintStyles.paintFor(StyleKey.Text));
    }
}
