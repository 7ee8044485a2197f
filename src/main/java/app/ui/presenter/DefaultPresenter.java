package app.ui.presenter;

import android.content.Context;

import app.visualization.Board;
import app.visualization.VisualizationView;
import app.model.element.Element;
import app.formula2.ExpressionPresenter;

import java.util.ArrayList;

/**
 * Presenter whose item list always comes from ElementCatalog rather than from the board it wraps.
 */
public class DefaultPresenter extends ExpressionPresenter {
    public DefaultPresenter(VisualizationView view, Board task, Context context) {
        super(view, task, context);
    }

    /**
     * Returns the catalog's list as is, so every DefaultPresenter gets the same elements whatever
     * its task type.
     */
    @Override
    public ArrayList<Element> getSelectedItems() {
        return ElementCatalog.getElements();
    }
}
