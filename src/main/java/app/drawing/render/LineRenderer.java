package app.drawing.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.ThemeColors;
import app.draw.shape.LinePart;
import app.draw.shape.LineShape;
import app.draw.shape.LineStyle;
import app.draw.shape.Shape;
import app.draw.shape.ShapeType;
import app.draw.style.PaintStyles;
import app.draw.style.StyleKey;

/**
 * Draws an enabled line shape along its line path. The paint is chosen from the drag state, the
 * dash style and which endpoint the line carries. It then optionally draws the dashed hit outline
 * and the label pair. The label is the value text with the name after it, placed along the same
 * path at the shape's depth offset.
 */
final class LineRenderer extends Renderer {

    @Override
    public void draw(Canvas canvas, PaintStyles paintStyles, Shape shape) {
        if (!shape.isEnabled()) return;
        if (shape.getShapeKind() != ShapeType.Line) return;
        LineShape line = (LineShape) shape;

        // Draggable lines use the selected paints and ignore the endpoint, so the selection color
        // wins over the Second and Third variants.
        if (line.isDraggable()) {
            if (line.getStyle() == LineStyle.Dashed) {
                canvas.drawPath(line.getLinePath(), paintStyles.paintFor(StyleKey.SelectedDashed));
            } else {
                canvas.drawPath(line.getLinePath(), paintStyles.paintFor(StyleKey.SelectedLinear));
            }
        } else {
            Paint paint;

            // The base paint is kept for any endpoint other than Second or Third; for example, a
            // dashed line with endpoint Third is drawn with DashedThird, and a solid one with
            // LinearThird.
            if (line.getStyle() == LineStyle.Dashed) {
                paint = paintStyles.paintFor(StyleKey.Dashed);
                if (line.getEndpoint() == LinePart.Second) {
                    paint = paintStyles.paintFor(StyleKey.DashedSecond);
                } else if (line.getEndpoint() == LinePart.Third) {
                    paint = paintStyles.paintFor(StyleKey.DashedThird);
                }
            } else {
                paint = paintStyles.paintFor(StyleKey.Linear);
                if (line.getEndpoint() == LinePart.Second) {
                    paint = paintStyles.paintFor(StyleKey.LinearSecond);
                } else if (line.getEndpoint() == LinePart.Third) {
                    paint = paintStyles.paintFor(StyleKey.LinearThird);
                }
            }
            canvas.drawPath(line.getLinePath(), paint);
        }
        // The hit path is drawn after the line so that its dashed outline shows on top.
        if (ThemeColors.useCustomColors) {
            canvas.drawPath(line.getPath(), paintStyles.paintFor(StyleKey.Dashed));
        }
        if (line.isVisible()) {
            DrawUtils.drawTextPair(line.getLabel(), line.getName(),
                    line.getStart(), line.getEnd(),
                    line.getLinePath(), canvas, paintStyles.paintFor(StyleKey.LineText),
                    paintStyles.paintFor(StyleKey.SubLineText), line.getDepth2());
        }
    }

}
