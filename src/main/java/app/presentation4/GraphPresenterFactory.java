/*
 * Builds the presenter for the solution screen. Only when itemPos is -1 does it create a
 * GraphItemView from the item cast to QuadraticFunction. For any other position,
 * QuadraticSolutionList receives a null view.
 */
package app.presentation4;

import android.content.Context;

import app.SpreadsheetModel;
import app.equation.QuadraticFunction;
import app.presentation.Presenter;
import app.presentation.graph2.GraphItemView;
import app.presentation.graph2.QuadraticSolutionList;

public class GraphPresenterFactory {
    public Presenter createGraphPresenter(Context context, SpreadsheetModel item, int itemPos) {
        GraphItemView graphItemView = null;
        if (itemPos == -1) {
            graphItemView = new GraphItemView(context, (QuadraticFunction) item);
        }
        return new QuadraticSolutionList(item, graphItemView, itemPos, null, context);
    }
}
