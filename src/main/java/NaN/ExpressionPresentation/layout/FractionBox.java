/*
 * Measures a stacked fraction: the first child sits above, later children below. Height is the
 * summed child heights, with the first child's height driving ascent and the rest driving descent.
 * Width is the widest child, and the narrower part gets a centering offset that moveOriginTo and
 * movePositionTo later apply.
 */
package NaN.ExpressionPresentation.layout;

import NaN.ExpressionPresentation.ExpressionItemType;
import app.PaintFactory;
import app.TextStyle;

/**
 * Layout node for a stacked fraction.
 */
public class FractionBox extends LayoutNode {
    public FractionBox(ExpressionItemType type, LayoutNode parent, String text, boolean italic, TextStyle fontStyle, int sizeLevel) {
        super(type, parent, text, italic, fontStyle, sizeLevel);
    }

    /**
     * Returns the stacked fraction height and updates top/bottom ascents.
     */
    @Override
    protected float computeHeight() {
        float res = 0f;

        for (LayoutNode n : children) {
            // Only the first child is counted here while res is zero. For example, heights 20 and
            // 30 with gap s give ascent 20+2s, descent 30+s and a result of 50+s.
            if (res == 0)
                ascent = Math.max(ascent, n.getHeight() + PaintFactory.scaleInt(2));
            else
                descent = Math.max(descent, n.getHeight() + PaintFactory.scaleInt(2));

            res = res + n.getHeight();
        }

        if (ascent == 0) {
            ascent = res / 2;
            descent = res / 2;
        }

        ascent = ascent + PaintFactory.scaleInt(2);

        return res + PaintFactory.scaleInt(2);
    }

    /**
     * Returns the widest numerator/denominator and centers shorter sibling.
     */
    @Override
    protected float computeWidth() {
        float res = 0f;
        float w = 0;

        for (LayoutNode n : children) {
            res = Math.max(res, n.getWidth());
            if (w != 0) {
                if (w < n.getWidth())
                    n.getParent().getChildren().get(0).setOffset((n.getWidth() - w) / 2);
                else
                    n.setOffset((w - n.getWidth()) / 2);
            } else {
                w = n.getWidth();
            }
        }

        return res;
    }
}
