/*
 * Pairs a FragmentHolder's resource id and title with the FormulaSource that FormulasFragment
 * reads back in setHolder.
 */
package formulas;

import app.formula.FormulaSource;

import nan.ApplicationBase.FragmentHolder;

public class FormulaItem extends FragmentHolder
{
	FormulaSource formula;

	public FormulaItem(int resourceId, String title, FormulaSource formula)
	{
		super(resourceId, title);
		this.formula = formula;
	}

	public FormulaSource getFormula()
	{ 
		return formula;
	}
}
