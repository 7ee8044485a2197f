/*
 * Kinds of symbol an expression can hold: a constant, variables, relation signs, a question mark.
 */
package app;

public enum ExpressionToken {
    Constant,
    VariableX,
    VariableY,
    VariableZ,
    SignEqual,
    SignEqualOrLess,
    SignEqualOrGreater,
    SignLess,
    SignGreater,
    QuestionMark,
    None
}
