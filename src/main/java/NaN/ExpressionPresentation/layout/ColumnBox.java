package NaN.ExpressionPresentation.layout;

import NaN.ExpressionPresentation.ExpressionItemType;
import app.PaintFactory;
import app.TextStyle;

/**
 * Layout node for one table cell column in matrix/table rendering.
 */
public class ColumnBox extends LayoutNode {

    boolean selected = false;

    public boolean getSelected() {
        return selected;
    }

    /**
     * Returns the flag it was given, so the call can be used inside a condition.
     */
    public boolean setSelected(boolean flag) {
        selected = flag;
        return flag;
    }

    public ColumnBox(ExpressionItemType type, LayoutNode parent, String text, TextStyle fontStyle) {
        super(type, parent, text, false, fontStyle, 0);
    }

    /**
     * Returns the total column width including trailing padding.
     */
    @Override
    protected float computeWidth() {
        float res = 0;
        for (LayoutNode n : children) {
            res = res + n.getWidth();
        }

        // Ten density-scaled pixels of trailing padding are added even when there are no children,
        // so an empty column is never zero-wide.
        return res + 10 * PaintFactory.density;
    }
}
