package app.triangle2;

/**
 * Wielko&#347;ci ostros&#322;upa.
 */
public enum PyramidQuantity2 {
	/** D&#322;ugo&#347;&#263; boku podstawy. */
	SideLength, Height, LateralEdge, LateralHeight, Area, FaceArea,

	/** Pole podstawy. */
	BaseArea,
	/** Obj&#281;to&#347;&#263;. */
	Volume, BaseDiagonal, BaseSpan, AreaCrossSection, AngleCrossSection, AngleApex, AngleLateralEdgeAndBase, AngleLateralEdges, AreaCrossSectionByEdges, AngleOppositeLateralEdges, AngleBaseAndLateralEdges
}
