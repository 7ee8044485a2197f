/*
 * Kinds of sequence screen. Their ordinals travel in intents and search ids, so the order of the
 * constants matters.
 */
package app.formulas.ui;

public enum SequenceType {
	ArithmeticProgression,
	GeometricProgression,
	GeometricSeries, ArithmeticProgressionTwoNumbers
}
