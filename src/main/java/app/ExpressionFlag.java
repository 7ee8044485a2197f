/*
 * Flags a term can carry; TermState keeps them in a list.
 */
package app;

public enum ExpressionFlag {
    AllowsUndefinedValue,
    HasHighestPriority
}
