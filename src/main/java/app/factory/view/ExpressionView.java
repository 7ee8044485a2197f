/*
 * Expression presenter that passes its view, board and context to ExpressionPresenter, then sets
 * the inherited enabled flag to false.
 */
package app.factory.view;

import android.content.Context;

import app.visualization.Board;
import app.visualization.VisualizationView;
import app.formula2.ExpressionPresenter;

public class ExpressionView extends ExpressionPresenter {
    public ExpressionView(VisualizationView view, Board board, Context context) {
        super(view, board, context);
        enabled = false;
    }
}
