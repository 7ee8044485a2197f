/*
 * Joins a visualization model and a board controller into an expression presenter whose item list
 * is whatever the model currently reports as selected.
 */
package app.geometry.view;

import android.content.Context;

import app.model.element.Element;
import app.visualization.Board;
import app.visualization.VisualizationView;
import app.formula2.ExpressionPresenter;

import java.util.ArrayList;

/**
 * Presenter whose selectable items are the board's selected items.
 */
public class ItemListToolView extends ExpressionPresenter {

    public ItemListToolView(VisualizationView model, Board controller, Context context) {
        super(model, controller, context);
    }

    @Override
    public ArrayList<Element> getSelectedItems() {
        // Returns the list from the model on every call, so the selection is never held here.
        return model.getSelected();
    }

}
