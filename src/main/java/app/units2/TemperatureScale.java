/*
 * Lists the temperature scales; their ordinals key the names and symbols in TemperatureUnits.
 */
package app.units2;

public enum TemperatureScale {
    Celsjusz,
    Fahrenheit,
    Kelvin,
    Rankine,
    Reaumur,
    Romer,
    Delisle,
    Newton,
}
