/*
 * An ExpressionPresenter that reports itself as editable but not visible. PresentationFactory
 * builds it around an ExpressionView and a DifficultyPresenter board.
 */
package app.presentation.expression;

import android.content.Context;

import app.formula2.ExpressionPresenter;
import app.visualization.Board;
import app.visualization.VisualizationView;

public class TextPresenter extends ExpressionPresenter {

    public TextPresenter(VisualizationView view, Board board, Context context) {
        super(view, board, context);
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
