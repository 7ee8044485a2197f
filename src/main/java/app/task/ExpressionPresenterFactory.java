/*
 * Assembles the expression screen for a circle task. createModel wraps the task in an
 * ExpressionPresenterBase, and createPresenter pairs that model with a new ExpressionView inside a
 * DefaultExpressionPresenter, which it returns as a Workspace.
 */
package app.task;

import android.content.Context;

import app.equation.CircleConstruction.ConstructionType;
import app.task.expression.DefaultExpressionPresenter;
import app.task.expression.ExpressionPresenterBase;
import app.task.expression.ExpressionView;
import app.visualization.Board;
import app.visualization.Workspace;

public class ExpressionPresenterFactory {
	public Workspace createPresenter(ConstructionType task, Context context) {
		Board book = createModel(task, context);
		DefaultExpressionPresenter presenter = new DefaultExpressionPresenter(new ExpressionView(context), book, context);
		return presenter;
	}

	private Board createModel(ConstructionType task, Context context) {
		ExpressionPresenterBase book = new ExpressionPresenterBase(task, context);
		return book;
	}
}
