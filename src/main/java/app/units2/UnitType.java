/*
 * Unit categories; UnitCategoryFactory builds a model for every one except Angle.
 */
package app.units2;

public enum UnitType
    {
    Length,
    Area,
    Volume,
    Mass,
    Speed,
    Data,
    Temperature,
    Pressure,
    Time,
    Power,
    Angle,
    Energy
    };
