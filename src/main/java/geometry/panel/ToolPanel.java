/*
 * Subclasses CalculationItemsProvider without adding behaviour; its one constructor passes the
 * model, view, point colour, element list and context straight to the superclass.
 */
package geometry.panel;

import android.content.Context;

import app.SpreadsheetModel;
import app.model.element.Element;
import app.visualization.VisualizationView;
import app.formula2.CalculationItemsProvider;

import java.util.List;

public class ToolPanel extends CalculationItemsProvider {
    public ToolPanel(SpreadsheetModel task, VisualizationView page, int pointColor, List<Element> fonts, Context context) {
        super(task, page, pointColor, fonts, context);
    }
}
