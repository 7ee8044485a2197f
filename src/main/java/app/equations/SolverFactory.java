/*
 * Maps an EquationType to a new EquationSolver2, passing false for TwoDimensional and true for
 * ThreeDimensional.
 */
package app.equations;

import app.SpreadsheetModel;
import app.equation.EquationSolver2;

public class SolverFactory {
	  public static SpreadsheetModel create(EquationType t) {
		  switch(t) {
			case TwoDimensional:
				return new EquationSolver2(false);
			case ThreeDimensional:
				return new EquationSolver2(true);
			default:
				return null;
		  }
	  }

}
