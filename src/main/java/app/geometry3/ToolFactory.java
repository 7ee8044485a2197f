/*
 * Assembles a workspace for a construction type. A CircleToolView serves as the board controller,
 * with its model taken from ConstructionMapper, and a view from ToolViewFactory serves as the
 * model. Both are joined in an ItemListToolView.
 */
package app.geometry3;

import android.content.Context;

import app.geometry.construction.ConstructionType;
import app.visualization.Board;
import app.visualization.VisualizationView;
import app.visualization.Workspace;
import app.geometry.tools.ToolViewFactory;
import app.geometry.view.CircleToolView;
import app.geometry.view.ItemListToolView;

public class ToolFactory {

  private Board createController(ConstructionType type, Context context) {
      // Every type gets a CircleToolView, including types that aren't circles; for those,
      // ConstructionMapper supplies a BisectorProofView as its model.
      return new CircleToolView(type, context);
  }

  private VisualizationView createModel(ConstructionType type, Context context) {
      return (VisualizationView) ToolViewFactory.createView(type, context);
  }

  public Workspace createTool(ConstructionType type, Context context) {
      Board controller = createController(type, context);
      VisualizationView model = createModel(type, context);

      // The returned workspace lists the model's current selection as its items.
      return new ItemListToolView(model, controller, context);
  }

}
