/*
 * A thin subclass of the calculation items provider that adds nothing: its constructor forwards
 * the spreadsheet model, view, position, element list and context unchanged.
 */
package app.ui.view;

import android.content.Context;

import app.visualization.VisualizationView;
import app.model.element.Element;
import app.SpreadsheetModel;

import java.util.List;

import app.formula2.CalculationItemsProvider;

public class TaskView extends CalculationItemsProvider {
    public TaskView(SpreadsheetModel model, VisualizationView view, int position, List<Element> elements, Context context) {
        super(model, view, position, elements, context);
    }
}
