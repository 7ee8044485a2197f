package NaN.ExpressionPresentation.layout;

import NaN.ExpressionPresentation.ExpressionItemType;
import app.PaintFactory;
import app.TextStyle;

/**
 * Layout node for a square root.
 */
public class SqrtBox extends LayoutNode {
    public SqrtBox(ExpressionItemType type, LayoutNode parent, String text, TextStyle fontStyle, int sizeLevel) {
        super(type, parent, text, false, fontStyle, sizeLevel);
        // The gray paint is set after the base constructor has scaled its own paint, so the root
        // is drawn at the unscaled size.
        setPaint(PaintFactory.createGrayPaint(fontStyle));
    }

    /**
     * Adds vinculum thickness and shifts ascent/descent accordingly.
     */
    @Override
    protected float computeHeight() {
        float res = super.computeHeight();

        res = res + 7 * PaintFactory.density;
        // The ascent shift is skipped when there are no children, leaving the height split evenly.
        if (ascent != 0){
            ascent = ascent + 2 * PaintFactory.density;
            descent = descent + 2 * PaintFactory.density;
        }
        return res;
    }

    /**
     * Adds root symbol width on top of body width.
     */
    @Override
    protected float computeWidth() {
        float res = super.computeWidth();

        // The width adds twenty-two density pixels for the radical sign.
        res = res + 22 * PaintFactory.density;

        return res;
    }
}
