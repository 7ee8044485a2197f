package NaN.ExpressionPresentation.layout;

import NaN.ExpressionPresentation.ExpressionItemType;
import app.PaintFactory;
import app.TextStyle;

/**
 * Layout node for one row of a matrix or table.
 */
public class RowBox extends LayoutNode {
    public float getMaxWidth() {
        return maxWidth;
    }

    private float maxWidth = 0f;

    public RowBox(ExpressionItemType type, LayoutNode parent, String text, TextStyle fontStyle, int sizeLevel) {
        super(type, parent, text, false, fontStyle, sizeLevel);
    }

    /**
     * Returns maximum row child height and updates ascent/descent.
     */
    @Override
    protected float computeHeight() {
        float res = 0;
        for (LayoutNode n : children) {
            res = Math.max(res, n.getHeight());
        }
        // Adding zero leaves the value unchanged.
        res = res + 0;
        ascent = res / 2;
        descent = res / 2;
        // The one-density spacing pixel is not included in ascent and descent.
        return res + 1 * PaintFactory.density;
    }

    /**
     * Returns row width as sum of child widths and tracks the widest child.
     */
    @Override
    protected float computeWidth() {
        float res = 0;

        for (LayoutNode n : children) {
            // maxWidth is never reset, so a repeated layout keeps the largest value seen before.
            maxWidth = Math.max(maxWidth, n.getWidth());
            res = res + n.getWidth();
        }

        return res;
    }
}
