/*
 * Builds a Presenter as a PresentationAdapter over the task, items and container type. A shape
 * view is added only when a shape index is given.
 */
package app.formula2;

import android.content.Context;

import app.SpreadsheetModel;
import app.diagram.ShapeViewFactory;
import app.formula.steps.PresentationAdapter;
import app.model.element.Element;
import app.presentation.Presenter;
import app.triangle2.ShapeType;
import app.visualization.VisualizationView;

import java.util.List;

public class VisualizationFactory {

	private VisualizationView createView(ShapeType shape, Context context) {
		return (VisualizationView) ShapeViewFactory.createShapeView(shape, context, null, false);
	}
	
	public Presenter createVisualization(int shape, SpreadsheetModel task, Context context,
			int containerType, List<Element> items) {		
		
		VisualizationView view = null;
		
		// Any negative shape means no view, and the adapter gets null. Otherwise shape is a
		// ShapeType ordinal: 0 selects its first constant, and an index at or past the constant
		// count throws ArrayIndexOutOfBoundsException.
		if (shape > -1) {
			view = createView(ShapeType.values()[shape], context);
		}
		
		return new PresentationAdapter(task, view, containerType, items, context);
	}
}
