/*
 * Expression presenter that reports itself as not visible and otherwise keeps the inherited
 * behavior for its view, board and context.
 */
package app.presentation.widget;

import android.content.Context;

import app.formula2.ExpressionPresenter;
import app.visualization.Board;
import app.visualization.VisualizationView;

public class FormulaPresentation extends ExpressionPresenter {
    public FormulaPresentation(VisualizationView formulaView, Board editor, Context context) {
        super(formulaView, editor, context);
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
