/*
 * Enumerates cone quantities: radius, heights, areas, volume, perimeter and angles.
 */
package app.triangle2;

public enum ConeProperty {
	Radius, Height, Diameter, LateralHeight, Area, AreaLateral, AreaBase, Volume, PerimeterBase, AreaCrossSection, AngleCrossSection, AngleApex
}
