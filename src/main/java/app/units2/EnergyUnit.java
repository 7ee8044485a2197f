/*
 * Declares eight energy units; their declaration order fixes each ordinal.
 */
package app.units2;

public enum EnergyUnit {
	Joul, Kilojoul, Kilogramometr, Watogodzina, Kilowatogodzina, Kalorie, KiloKalorie, BTU
}
