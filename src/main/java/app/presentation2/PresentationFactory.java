/*
 * Assembles a workspace for an equation type: a DifficultyPresenter serves as the board and a new
 * ExpressionView as the view, both wrapped in a TextPresenter.
 */
package app.presentation2;

import android.content.Context;

import app.equations.EquationType;
import app.presentation.expression.DifficultyPresenter;
import app.presentation.expression.ExpressionView;
import app.presentation.expression.TextPresenter;
import app.visualization.Board;
import app.visualization.Workspace;

public class PresentationFactory {

    private Board createPresenter(EquationType kind, Context context) {
        return new DifficultyPresenter(kind, context);
    }

    public Workspace createPresentation(EquationType kind, Context context) {
        Board presenter = createPresenter(kind, context);
        return new TextPresenter(new ExpressionView(context), presenter, context);
    }
}
