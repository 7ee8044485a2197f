/*
 * Draws an enabled arc shape as a filled wedge from its big bounds, using the selected paint when
 * it is highlighted. It then optionally draws the dashed hit outline and its label along the inner
 * path. Shapes of any other kind are skipped.
 */
package app.drawing.render;

import android.graphics.Canvas;

import app.ThemeColors;
import app.draw.shape.ArcShape;
import app.draw.shape.Shape;
import app.draw.shape.ShapeType;
import app.draw.style.PaintStyles;
import app.draw.style.StyleKey;

final class ArcRenderer extends Renderer {

    @Override
    public void draw(Canvas canvas, PaintStyles paintStyles, Shape shape) {
        if (!shape.isEnabled()) return;
        if (shape.getShapeKind() != ShapeType.Arc) return;
        ArcShape arc = (ArcShape) shape;

        if (arc.isHighlighted()) {
            // useCenter true closes the sweep through the center, giving a pie wedge rather than
            // an open arc.
            canvas.drawArc(arc.getBigBounds(), arc.getStartAngle(), arc.getSweepAngle(), true,
                    paintStyles.paintFor(StyleKey.ArcSelected));
        } else {
            canvas.drawArc(arc.getBigBounds(), arc.getStartAngle(), arc.getSweepAngle(), true,
                    paintStyles.paintFor(StyleKey.Arc));
        }
        if (ThemeColors.useCustomColors) {
            canvas.drawPath(arc.getPath(), paintStyles.paintFor(StyleKey.Dashed));
        }
        if (arc.isVisible()) {
            // The depth value is the horizontal offset along the inner path, and the priority
            // value is the vertical offset from it.
            canvas.drawTextOnPath(arc.getLabel(),
                    arc.getInnerPath(), arc.getDepth2(), arc.getPriority2(), paintStyles.paintFor(StyleKey.ArcText));
        }
    }

}
