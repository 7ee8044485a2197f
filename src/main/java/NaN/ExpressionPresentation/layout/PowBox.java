/*
 * Measures an exponent as the tallest child plus half that height plus 8 density units, split
 * evenly into ascent and descent; width is the inherited sum of child widths.
 */
package NaN.ExpressionPresentation.layout;

import NaN.ExpressionPresentation.ExpressionItemType;
import app.PaintFactory;
import app.TextStyle;

/**
 * Layout node for an exponent.
 */
public class PowBox extends LayoutNode {
    public PowBox(ExpressionItemType type, LayoutNode parent, String text, TextStyle fontStyle, int sizeLevel) {
        super(type, parent, text, false, fontStyle, sizeLevel);
    }

    /**
     * Returns exponent row height plus shift and updates ascent/descent.
     */
    @Override
    protected float computeHeight() {
        float res = 0f;

        for (LayoutNode n : children) {
            res = Math.max(res, n.getHeight());
        }

        // For example, a tallest child of 20 at density 2 gives 20 + 10 + 16 = 46, so ascent is
        // 23.
        res = res + (res / 2 + 8 * PaintFactory.density);

        ascent = res / 2;
        descent = res / 2;
        return res;
    }
}
