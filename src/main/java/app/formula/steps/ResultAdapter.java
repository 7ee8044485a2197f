/*
 * Passes the model, visualization view, result index, element list and context unchanged to the
 * CalculationItemsProvider constructor, so all of its behaviour comes from that parent class.
 */
package app.formula.steps;

import android.content.Context;

import app.SpreadsheetModel;
import app.model.element.Element;
import app.visualization.VisualizationView;
import app.formula2.CalculationItemsProvider;

import java.util.List;

public class ResultAdapter extends CalculationItemsProvider
{
    public ResultAdapter (SpreadsheetModel model,
                          VisualizationView view,
                          int index,
                          List<Element> elements,
                          final Context context)
    {
        super(model, view, index, elements, context);
    }
}
