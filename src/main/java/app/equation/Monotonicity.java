/*
 * The three ways a function can change: increasing, decreasing or constant.
 */
package app.equation;

public enum Monotonicity {
    Increasing,
    Decreasing,
    Constant
}
