/*
 * Ordinals key the labels and term displays of three inputs and their four results.
 */
package app.equation;

public enum NumberKind
{
    Number1,
    Number2,
    Number3,
    Result1And2,
    Result1And3,
    Result2And3,
    Result1And2And3
}
