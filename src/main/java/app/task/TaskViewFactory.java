/*
 * Wraps a task model in a SimpleExpressionView, a non-editable colourized formula list, and
 * returns it as a FormulaSource.
 */
package app.task;

import app.SpreadsheetModel;
import app.formula.FormulaSource;
import app.task.simple.SimpleExpressionView;

public class TaskViewFactory {
	public FormulaSource createPresenter(SpreadsheetModel task) {
		FormulaSource presenter = new SimpleExpressionView(task);
		return presenter;
	}
}
