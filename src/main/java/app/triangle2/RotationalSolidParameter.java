/*
 * Names rotational-solid inputs: small and large radii and diameters, height, and two volume
 * entries.
 */
package app.triangle2;

public enum RotationalSolidParameter {
	RadiusSmall,
	RadiusLarge,

	DiameterSmall,
	DiameterLarge,

	Height,

	VolumeFromEllipse,
	VolumeFromParabola
}
