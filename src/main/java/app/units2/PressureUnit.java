/*
 * Lists the nine pressure units whose ordinals key the pressure name and term maps.
 */
package app.units2;

public enum PressureUnit {
	Pascal,
	Hektopascal,
	Kilopascal,
	Megapascal,
	Bar,
	Tor,
	AtmosferaTechniczna,
	AtmosferaFizyczna,
	PSI
}
