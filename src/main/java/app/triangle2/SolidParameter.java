package app.triangle2;

/**
 * The ordinals serve as cell keys, so reordering the constants changes which stored values they
 * map to.
 */
public enum SolidParameter {
	SideLength,		// dlugosc boku
	Height,			// wysokosc
	Area,			// pole calkowite
	Volume,			// objetosc
	SpaceDiagonal,  // przekątna przestrzenna
	FaceDiagonal,	// przekątna ściany
	FaceArea,       // pole ściany
	BaseHeight,		// wysokosc podstawy
	BaseArea,       // pole podstawy
	BasePerimeter,  // obwód podstawy
	/**
	 * Space diagonal together with the angle between it and the base plane.
	 */
	SpaceDiagonalAndBaseAngle,   // przekątna przestrzenna, kąt zawarty między przekątną przestrzenną a płaszczyzną podstawy
	/**
	 * Space diagonal together with the angle between it and a pair of parallel faces.
	 */
	SpaceDiagonalAndHeightAngle,   // przekątna przestrzenna, kąt zawarty między przekątną przestrzenną a parą równoległych ścian
	FaceDiagonalAndBaseAngle,  // przekątna ściany, kąt zawarty między przekątną ściany a płaszczyzną podstawy
	FaceDiagonalAndHeightAngle   // przekątna ściany, kąt zawarty między przekątną ściany a parą równoległych ścian
}
