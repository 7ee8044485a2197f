/*
 * Role of a coordinate in a point or vector presentation: input, output or undefined.
 */
package app.equation.presentation;

public enum VariableRole
{
    Input,
    Output,
    Undefined
}
