/*
 * Picks the solver variant that SolverFactory builds; SolverActivity indexes values() with an
 * intent extra.
 */
package app.equations;

public enum EquationType {
	TwoDimensional,
	ThreeDimensional
}
