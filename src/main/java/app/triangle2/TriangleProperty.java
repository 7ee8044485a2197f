/*
 * Lists triangle quantities, from sides and angles to sines, cosines, medians and segments, ending
 * with Unknown; declaration order fixes each ordinal.
 */
package app.triangle2;

public enum TriangleProperty {
	SideA,
	SideB,
	SideC,
	Perimeter,
	Area,
	HeightA,
	HeightB,
	HeightC,
	Alpha,
	Beta,
	Gamma,
	HalfPerimeter,
	Inradius,
	Circumradius,
	SineAlpha,
	SineBeta,
	SineGamma,
	CosineAlpha,
	CosineBeta,
	CosineGamma,
	MedianA,
	MedianB,
	MedianC,
	SideCSegmentToSideA,
	SideCSegmentToSideB,
	Unknown;
}
