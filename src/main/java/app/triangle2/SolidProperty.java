package app.triangle2;

/**
 * Wielkości opisujące bryłę.
 */
public enum SolidProperty {

	/** Krawędź podstawy. */
	SideLength,
	/** Wysokość bryły. */
	Height,
	/** Krawędź boczna. */
	LateralEdge,
	/** Wysokość ściany bocznej. */
	LateralHeight,
	/** Pole całkowite bryły. */
	Area,
	/** Pole ściany bocznej. */
	FaceArea,
	/** Pole podstawy bryły. */
	BaseArea,
	/** Objętość bryły. */
	Volume,
	/** Wysokość podstawy. */
	BaseHeight,
	/** Dwie trzecie wysokości podstawy. */
	BaseHeightTwoThirds,
	/** Jedna trzecia wysokości podstawy. */
	BaseHeightOneThird,
	/** Obwód podstawy bryły. */
	BasePerimeter,
	/** Pole przekroju bryły. */
	AreaCrossSection,
	/** Kąt między krawędzią boczną a podstawą. */
	AngleLateralEdgeAndBase,
	/** Kąt między wysokością ściany bocznej a podstawą. */
	AngleLateralHeightAndBase,
	/** Kąt między podstawą a krawędziami bocznymi. */
	AngleBaseAndLateralEdges,
	/** Kąt między krawędziami bocznymi. */
	AngleLateralEdges
}
