/*
 * Measures a grid of RowBox children. Every row gets one shared height, and every column but the
 * last gets the widest cell width in the grid. That height is kept in cellWidth and the column
 * width in columnWidth, and both can be read through getters after measuring.
 */
package NaN.ExpressionPresentation.layout;

import NaN.ExpressionPresentation.ExpressionItemType;
import app.PaintFactory;
import app.TextStyle;

/**
 * Layout node for a matrix, table, equation system or line stack.
 */
public class MatrixBox extends LayoutNode {
    private float columnWidth;
    private float cellWidth;
    private TableKind kind;
    private float lastColumnWidth;

    public MatrixBox(ExpressionItemType type, LayoutNode parent, String text, TextStyle fontStyle, TableKind kind) {
        super(type, parent, text, false, fontStyle, 0);
        this.kind = kind;
    }

    public float getColumnWidth() {
        return columnWidth;
    }

    public float getCellWidth() {
        return cellWidth;
    }


    /**
     * Returns row stack height and reports half-height as ascent/descent.
     */
    @Override
    protected float computeHeight() {
        float res = 0;

        for (LayoutNode n : children) {
            res = Math.max(res, n.getHeight());
        }
        // Rows share one pitch: the tallest row plus scaleInt(5). For example, row heights 20, 24
        // and 22 with scaleInt(5) = 5 give pitch 29 and total height 87.
        float cw = res + PaintFactory.scaleInt(5);
        cellWidth = cw;
        res = cw * children.size();

        ascent = res / 2;
        descent = res / 2;

        return res;
    }

    /**
     * Measures the widest row cell and, for several rows, the width of the
     * last column.
     */
    @Override
    protected float computeWidth() {
        float res = 0;

        for (LayoutNode n : children) {
            res = Math.max(((RowBox) n).getMaxWidth(), res);
        }
        columnWidth = res;
        if (children.size() == 1)
            return columnWidth + 5 * PaintFactory.density - 8 * PaintFactory.density;

        // Each row needs at least as many cells as row 0, because the last index comes from row 0.
        // For example, column width 40, three columns, widest last cell 30 and density 1 give 32 +
        // 80 − 3 = 109.
        int id = children.get(0).getChildren().size() - 1;
        for (LayoutNode n : children) {
            lastColumnWidth = Math.max(lastColumnWidth, n.getChildren().get(id).getWidth());
        }
        lastColumnWidth = lastColumnWidth + 2 * PaintFactory.density;
        return lastColumnWidth+ columnWidth * (children.get(0).getChildren().size() - 1) + 5 * PaintFactory.density - 8 * PaintFactory.density;
    }
}
