/*
 * Declares seven measure kinds as plain constants without fields or methods.
 */
package app.triangle2;

public enum MeasureKind {
	Radius, RadiusLarge, RadiusSmall, Height, Area, AreaOfZone, Volume;
}
