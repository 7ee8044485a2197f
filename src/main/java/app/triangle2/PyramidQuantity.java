/*
 * Enumerates pyramid quantities; PyramidFormulas2 keys captions, terms and substituted values by
 * each constant's ordinal, so the declaration order sets those keys.
 */
package app.triangle2;

public enum PyramidQuantity
{
    SideLength,
    Height,
    LateralEdge,
    LateralHeight,
    Area,
    FaceArea,
    BaseArea,
    Volume,
    BaseDiagonal,
    BasePerimeter,
    AreaCrossSection,
    AngleCrossSection,
    AngleApex,
    AngleLateralEdgeAndBase,
    AngleLateralEdges,
    AreaCrossSectionByEdges,
    AngleOppositeLateralEdges,
    AngleBaseAndLateralEdges
}
