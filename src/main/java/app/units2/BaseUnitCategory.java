/*
 * Base for unit categories whose cells show as static text: createEvaluator wraps one cell's
 * formatted values in a StaticPresentation, or returns null when there are none.
 */
package app.units2;

import app.SpreadsheetModel;
import app.equation.presentation.Presentation;
import app.equation.presentation.StaticPresentation;

import java.util.ArrayList;

abstract public class BaseUnitCategory extends SpreadsheetModel
{

@Override
public Presentation createEvaluator(int cellIndex, boolean cursorPresent)
{
	ArrayList<String[]> fv = getFormattedCellValues(cellIndex, cursorPresent);

	if (fv == null)
	{
		return null;
	}

	return new StaticPresentation(fv);
}

}
