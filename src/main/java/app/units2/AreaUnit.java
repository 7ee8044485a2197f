/*
 * Area units; each ordinal is a key in the AreaUnitsInfo maps.
 */
package app.units2;

public enum AreaUnit
    {
    Milimetr2,
    Centymetr2,
    Decymetr2,
    Metr2,
    Kilometr2,
    Cal2,
    Stopa2,
    Jard2,
    Mila2,
    Ar,
    Hektar,
    AkrUK,
    AkrUS
    };
