/*
 * Measures a horizontal rule node by padding the base measure: height gains 5 density units and
 * width gains 30 over the summed children.
 */
package NaN.ExpressionPresentation.layout;

import NaN.ExpressionPresentation.ExpressionItemType;
import app.PaintFactory;
import app.TextStyle;

/**
 * Layout node for a horizontal line with an optional label.
 */
public class HLineBox extends LayoutNode {
    protected String label = null;

    public HLineBox(ExpressionItemType type, LayoutNode parent, String text, boolean italic, TextStyle fontStyle, int sizeLevel) {
        super(type, parent, text, italic, fontStyle, sizeLevel);
        // Replaces the paint chosen by the base constructor, including any size-step scaling it
        // applied, with a plain shape paint.
        paint = PaintFactory.createShapePaint(fontStyle);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    protected float computeHeight() {
        return super.computeHeight() + PaintFactory.density * 5;
    }

    @Override
    protected float computeWidth() {
        return super.computeWidth() + PaintFactory.density * 30;
    }
}
