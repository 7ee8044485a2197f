/*
 * Item presenter backed by a new CircleConstruction for the given task type.
 */
package app.task.expression;

import android.content.Context;

import app.equation.CircleConstruction;
import app.equation.CircleConstruction.ConstructionType;
import app.formula2.BaseItemPresenter;
import app.triangle2.CircleProblem;

public class ExpressionPresenterBase extends BaseItemPresenter {
	public ExpressionPresenterBase(ConstructionType task, Context context) {
		super();
		// book is set before initItems runs, so the items are built from this construction.
		book = new CircleConstruction(task, new CircleProblem());
		initItems();
	}
}
