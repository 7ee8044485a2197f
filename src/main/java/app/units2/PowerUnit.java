/*
 * Megawaty is declared last, so its ordinal is 5, not 2.
 */
package app.units2;

public enum PowerUnit {
    Wat, Kilowat, KonMechaniczny, KonParowy, BTUNaGodzine, Megawaty
}
