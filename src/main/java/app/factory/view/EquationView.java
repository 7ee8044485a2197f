/*
 * Expression presenter that forwards the view, board and context to ExpressionPresenter, then
 * clears the inherited enabled flag.
 */
package app.factory.view;

import android.content.Context;

import app.visualization.Board;
import app.visualization.VisualizationView;
import app.formula2.ExpressionPresenter;

public class EquationView extends ExpressionPresenter {
    public EquationView(VisualizationView view, Board board, Context context) {
        super(view, board, context);
        enabled = false;
    }
}
