/*
 * Expression presenter built from a view, board and context that reports its selected items by
 * delegating to the inherited model's getSelected().
 */
package app.toolbar;

import android.content.Context;

import app.formula2.ExpressionPresenter;
import app.model.element.Element;
import app.visualization.Board;
import app.visualization.VisualizationView;

import java.util.ArrayList;

public class ToolListPanel extends ExpressionPresenter {

	public ToolListPanel(VisualizationView view, Board board, Context context) {
		super(view, board, context);
	}

	@Override
	public ArrayList<Element> getSelectedItems() {
		return model.getSelected();
	}

}
