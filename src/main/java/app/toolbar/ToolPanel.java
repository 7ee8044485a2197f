/*
 * Expression presenter that takes its selected items from the inherited model's getSelected() and
 * reports itself as editable.
 */
package app.toolbar;

import android.content.Context;

import app.formula2.ExpressionPresenter;
import app.model.element.Element;
import app.visualization.Board;
import app.visualization.VisualizationView;

import java.util.ArrayList;

public class ToolPanel extends ExpressionPresenter {

	public ToolPanel(VisualizationView view, Board board, Context context) {
		super(view, board, context);
	}

	@Override
	public ArrayList<Element> getSelectedItems() {
		return model.getSelected();
	}

	@Override
	public boolean isEditable() {
		// Returned unconditionally, whatever the model or selection holds.
		return true;
	}

}
