/*
 * Colourized formula list for a task model, with editing turned off.
 */
package app.task.simple;

import app.SpreadsheetModel;
import app.formula2.ColorizedPresentationList;

public class SimpleExpressionView extends ColorizedPresentationList {
	public SimpleExpressionView(SpreadsheetModel task) {
		super(task);
	}

	@Override
	public boolean isEditable() {
		return false;
	}
}
