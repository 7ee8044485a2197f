/*
 * Wraps a spreadsheet task in a ContentView and returns it as the formula source.
 */
package app.formula2;

import app.SpreadsheetModel;
import app.formula.FormulaSource;
import app.view2.ContentView;

public class PresentationFactory {	

	public FormulaSource createPresentation(SpreadsheetModel task) {
			return new ContentView(task);
	}
}
