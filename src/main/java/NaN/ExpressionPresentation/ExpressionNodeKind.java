/*
 * Lists four node kinds, Default, Operator, Bracket and Pow, without fields or behaviour.
 */
package NaN.ExpressionPresentation;

public enum ExpressionNodeKind {
    Default,
    Operator,
    Bracket,
    Pow
}
