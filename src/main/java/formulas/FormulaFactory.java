/*
 * Builds the FormulaSource for a product chosen by ordinal: resource indexes Product.values(), and
 * each case asks a different factory to create a source from the same SpreadsheetModel.
 */
package formulas;

import app.SpreadsheetModel;
import app.formula.FormulaSource;
import app.config.Product;

import app.task.TaskViewFactory;
import app.factory.StatementViewFactory;
import app.formula2.PresentationFactory;
import app.presentation4.PresenterFactory;

public class FormulaFactory
{
	public static FormulaSource createFormula(int resource, SpreadsheetModel model)
	{
		// An index outside the enum's range throws ArrayIndexOutOfBoundsException.
		Product p = Product.values()[resource];
		switch(p)
		{
		    case GeometrySolver:
		    	return new PresentationFactory().createPresentation(model);
	        case LinearFunction:
	        	return new app.presentation3.PresentationFactory().createPresentation(model);
	        case QuadraticFunction:
		    	return new PresenterFactory().createPresenter(model);
	        case CircleEquation:
	    		return new TaskViewFactory().createPresenter(model);	
	   		case EquationsAndInequations:
	   			return new StatementViewFactory().create(model);
	    	// Any other product falls back to the GeometrySolver factory.
	    	default:
	    		return new PresentationFactory().createPresentation(model);
		}
		
	}
}
