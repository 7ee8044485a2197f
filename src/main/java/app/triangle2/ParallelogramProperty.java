/*
 * Term identifiers whose ordinals KiteShape uses as term-table and label keys.
 */
package app.triangle2;

public enum ParallelogramProperty {

    SideA,
    SideB,
    Area,
    Perimeter,
    Diagonal1,
    Diagonal2,
    Alpha,
    Beta,
    Gamma,

}
