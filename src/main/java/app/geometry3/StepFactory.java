/*
 * Builds a ToolPanel presenter for a construction type given by its ordinal. The panel combines
 * the task, a view from ToolViewFactory, the size and the element list.
 */
package app.geometry3;

import android.content.Context;

import app.SpreadsheetModel;
import app.geometry.construction.ConstructionType;
import app.model.element.Element;
import app.presentation.Presenter;
import app.visualization.VisualizationView;
import geometry.panel.ToolPanel;
import app.geometry.tools.ToolViewFactory;

import java.util.List;

public class StepFactory {

  private VisualizationView createModel(ConstructionType type, Context context, SpreadsheetModel task) {
      // The cast throws a ClassCastException if the factory returns a view that isn't a
      // VisualizationView.
      return (VisualizationView) ToolViewFactory.createView(type, context);
  }

  public Presenter createTool(int ordinal, SpreadsheetModel task, Context context, int size, List<Element> elements) {
      // An ordinal outside the range of ConstructionType throws an ArrayIndexOutOfBoundsException.
      ConstructionType type = ConstructionType.values()[ordinal];

      VisualizationView model = createModel(type, context, task);

      return new ToolPanel(task, model, size, elements, context);
  }

}
