/*
 * Measures a subscript like an exponent but with a 5-unit shift: the tallest child plus half of it
 * plus 5 density units, halved into ascent and descent.
 */
package NaN.ExpressionPresentation.layout;

import NaN.ExpressionPresentation.ExpressionItemType;
import app.PaintFactory;
import app.TextStyle;

/**
 * Layout node for a subscript.
 */
public class SubScriptBox extends LayoutNode {
    public SubScriptBox(ExpressionItemType type, LayoutNode parent, String text, TextStyle fontStyle, int sizeL) {
        super(type, parent, text, false, fontStyle, sizeL);
    }

    /** Returns subscript row height plus shift and updates ascent/descent. */
    @Override
    protected float computeHeight() {
        float res = 0f;

        for (LayoutNode n : children) {
            res = Math.max(res, n.getHeight());
        }

        // For example, a tallest child of 20 at density 1 gives 35, so ascent and descent are 17.5
        // each.
        res = res + (res / 2 + 5 * PaintFactory.density);

        ascent = res / 2;
        descent = res / 2;
        return res;
    }
}
