/*
 * Thirteen mass units; ordinals key MassCategory's name and symbol maps.
 */
package app.units2;

public enum MassUnit {
    Miligram, Gram, Dekagram, Kilogram, Tona, Uncja, Funt,
    Kamien, TonaKrotka, TonaDluga, Grain, Karat, Kwintal
}
