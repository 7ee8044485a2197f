/*
 * Thirteen length units; ordinals key LengthCategory's name and symbol maps.
 */
package app.units2;

public enum LengthUnit {
    Milimetr, Centymetr, Decymetr, Metr, Kilometr, Cal, Stopa,
	Jard, Mila, Liga, Kabel, MilaMorska, LigaMorska
}
