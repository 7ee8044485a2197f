/*
 * Calculation-items provider that passes every argument straight to CalculationItemsProvider. It
 * then clears the inherited enabled flag, so each instance starts disabled.
 */
package app.factory.preview;

import android.content.Context;

import app.SpreadsheetModel;
import app.model.element.Element;
import app.visualization.VisualizationView;
import app.formula2.CalculationItemsProvider;

import java.util.List;

public class PreviewView extends CalculationItemsProvider {
    public PreviewView(SpreadsheetModel source, VisualizationView panel,
                       int taskType, List<Element> expressionInputs, Context context) {
        super(source, panel, taskType, expressionInputs, context);
        enabled = false;
    }
}
