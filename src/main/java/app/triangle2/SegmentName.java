/*
 * Six segment names; EquationBuilder keys its terms and labels by their ordinals.
 */
package app.triangle2;

public enum SegmentName {
    A, B, C, D, E, F
}
