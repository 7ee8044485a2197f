/*
 * Comparison kinds; RelationParser produces five of these eight constants from symbol strings.
 */
package app;

public enum RelationOperator {
    Equal,
    LessThan,
    LessThanOrEqual,
    GreaterThan,
    GreaterThanOrEqual,
    NotEqual,
    ApproximatelyEqual,
    PlusMinus
}
