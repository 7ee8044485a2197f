/*
 * Eight speed units whose declaration order gives the ordinals used as keys elsewhere.
 */
package app.units2;

public enum SpeedUnit {
    KilometrNaGodzine,
    MilaNaGodzine,
    KilometrNaSekunde,
    MilaNaSekunde,
    MetrNaSekunde,
    StopaNaSekunde,
    Wezel,
    Mach
}
