/*
 * Enumerates five lune quantities; declaration order fixes each constant's ordinal.
 */
package app.triangle2;

public enum LuneProperty {
    Radius,
    Alpha,
    Area,
    AreaOfLune, // Pole Lunuli
    Volume
}
