/*
 * Expression presenter that returns the board model's selection as its selected items and always
 * reports itself as not visible. Its constructor passes its arguments straight to
 * ExpressionPresenter.
 */
package app.task.expression;

import android.content.Context;

import app.formula2.ExpressionPresenter;
import app.model.element.Element;
import app.visualization.Board;
import app.visualization.VisualizationView;

import java.util.ArrayList;

public class DefaultExpressionPresenter extends ExpressionPresenter {
	public DefaultExpressionPresenter(VisualizationView view, Board book, Context context) {
		super(view, book, context);
	}

	@Override
	public ArrayList<Element> getSelectedItems() {
		return model.getSelected();
	}

	@Override
	public boolean isVisible() {
		return false;
	}
}
