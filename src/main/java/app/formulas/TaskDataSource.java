/*
 * Maps a vector TaskType to a new VectorProblem. The mode follows the Length, SumAndDifference,
 * ScalarProduct or General part of the constant's name, and the flag is true for the
 * ThreeDimensional constants and false for the TwoDimensional ones.
 */
package app.formulas;

import app.SpreadsheetModel;
import app.equation.VectorProblem;

/**
 * Makes the model of a vector task: a VectorProblem of the task's mode, spatial for the 3D tasks.
 */
public class TaskDataSource {
	public static SpreadsheetModel create(TaskType type) {
		SpreadsheetModel result = null;

		// A null type throws NullPointerException at this switch.
		switch (type) {
			case VectorLengthTwoDimensional:
				result = new VectorProblem(VectorProblem.Mode.Length, false);
				break;
			case VectorSumAndDifferenceTwoDimensional:
				result = new VectorProblem(VectorProblem.Mode.SumAndDifference, false);
				break;
			case VectorScalarProductTwoDimensional:
				result = new VectorProblem(VectorProblem.Mode.ScalarProduct, false);
				break;
			case VectorGeneralTwoDimensional:
				result = new VectorProblem(VectorProblem.Mode.General, false);
				break;
			case VectorLengthThreeDimensional:
				result = new VectorProblem(VectorProblem.Mode.Length, true);
				break;
			case VectorSumAndDifferenceThreeDimensional:
				result = new VectorProblem(VectorProblem.Mode.SumAndDifference, true);
				break;
			case VectorScalarProductThreeDimensional:
				result = new VectorProblem(VectorProblem.Mode.ScalarProduct, true);
				break;
			case VectorGeneralThreeDimensional:
				result = new VectorProblem(VectorProblem.Mode.General, true);
				break;
		}

		// The switch lists every constant of TaskType, so result stays null only for a constant
		// added to the enum and not listed here.
		return result;
	}
}
