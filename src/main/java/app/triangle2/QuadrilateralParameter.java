package app.triangle2;

public enum QuadrilateralParameter {
	SideA,
	SideB,
	/**
	 * Height onto the side the height is dropped to.
	 */
	HeightA,	// bok na ktory opuszczono wysokosc
	HeightB,
	Area,
	Perimeter,
	Diagonal1,
	Diagonal2,
	Alpha,
	Beta,
	Gamma
}
