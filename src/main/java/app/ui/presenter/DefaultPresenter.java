/*
 * Subclasses the expression presenter, passing the view, board and context straight to its
 * superclass, and answers getSelectedItems with whatever the inherited model currently reports as
 * selected.
 */
package app.ui.presenter;

import android.content.Context;

import app.visualization.Board;
import app.visualization.VisualizationView;
import app.model.element.Element;
import app.formula2.ExpressionPresenter;

import java.util.ArrayList;

/**
 * Presenter whose item list comes from the board it wraps.
 */
public class DefaultPresenter extends ExpressionPresenter {
    public DefaultPresenter(VisualizationView view, Board task, Context context) {
        super(view, task, context);
    }

    @Override
    public ArrayList<Element> getSelectedItems() {
        return model.getSelected();
    }
}
