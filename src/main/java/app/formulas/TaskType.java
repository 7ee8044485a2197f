package app.formulas;

/**
 * Vector tasks, in menu order (VectorMenuBuilder, VectorTaskList); the ordinal is the presenter id.
 */
public enum TaskType {
	/**
	 * Reordering or inserting constants shifts the ordinals, and so the ids that select tasks and
	 * the menu positions.
	 */
	VectorLengthTwoDimensional,
	VectorSumAndDifferenceTwoDimensional,
	VectorScalarProductTwoDimensional,
	VectorGeneralTwoDimensional,
	VectorLengthThreeDimensional,
	VectorSumAndDifferenceThreeDimensional,
	VectorScalarProductThreeDimensional,
	VectorGeneralThreeDimensional
}
