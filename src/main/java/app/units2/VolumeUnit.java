/*
 * Enumerates volume units; VolumeUnits keys labels and display terms by each constant's ordinal,
 * so reordering constants changes those keys.
 */
package app.units2;

public enum VolumeUnit {
    Mililitr, Centylitr, Decylitr, Litr,
    MilimetrSzescienny, CentymetrSzescienny, DecymetrSzescienny, MetrSzescienny,
    CalSzescienny, StopaSzescienna, JardSzescienny,
    UncjaUK, PintaUK, KwartaUK, GalonUK, BuszelUK,
    UncjaUS, PintaUS, KwartaUS, GalonUS, BuszelUS, BarylkaRopy,
}
