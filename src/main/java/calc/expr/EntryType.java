/*
 * Kinds of entry that a MathEntry carries in its type field.
 */
package calc.expr;

public enum EntryType {
    Calculation,
    ImportantCalculation,
    Formula,
    Text,
    Result
}
