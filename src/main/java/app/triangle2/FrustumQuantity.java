/*
 * Enumerates frustum quantities: both base radii and diameters, heights, areas, volume, base
 * perimeters and cross-section values.
 */
package app.triangle2;

public enum FrustumQuantity
{
    RadiusLarge,
    DiameterLarge,
    RadiusSmall,
    DiameterSmall,
    Height,
    LateralHeight,
    Area,
    AreaLateral,
    AreaBaseLarge,
    AreaBaseSmall,
    Volume,
    PerimeterBaseLarge,
    PerimeterBaseSmall,
    AreaCrossSection,
    AngleCrossSection
}
