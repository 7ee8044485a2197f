/*
 * Names the trigonometric quantities: an angle in two units and four ratios.
 */
package app.triangle2;

public enum TrigQuantity {

	AngleInDegrees,

	AngleInRadians,

	Sine,

	Cosine,

	Tangent,

	Cotangent

}
