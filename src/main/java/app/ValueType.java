/*
 * Kinds of value a term can hold, from numbers to text.
 */
package app;

public enum ValueType {
    Number,
    Expression,
    TwoDimensionalPoint,
    Vector,
    Function,
    Text
}
