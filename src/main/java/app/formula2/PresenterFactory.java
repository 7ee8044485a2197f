/*
 * Assembles a workspace for one shape. It gets a view from ShapeViewFactory and a ShapeToolset
 * model, then hands both to a ToolPanel.
 */
package app.formula2;

import android.content.Context;

import app.diagram.ShapeViewFactory;
import app.toolbar.ShapeToolset;
import app.toolbar.ToolPanel;
import app.triangle2.ShapeType;
import app.visualization.Board;
import app.visualization.VisualizationView;
import app.visualization.Workspace;

public class PresenterFactory {
	private Board createPresenterModel(ShapeType shape, Context context) {
		return new ShapeToolset(shape, context);		
	}
	
	private VisualizationView createView(ShapeType shape, Context context) {
		// The factory's result is cast, so the created shape view must implement
		// VisualizationView.
		return (VisualizationView) ShapeViewFactory.createShapeView(shape, context, null, false);
	}
	
	/**
	 * The view is built before the model, and both receive the same shape and context.
	 */
	public Workspace createPresenter(ShapeType shape, Context context) {				
		VisualizationView view = createView(shape, context);		
		Board model = createPresenterModel(shape, context);
		return new ToolPanel(view, model, context);
	}	
}
