/*
 * Cell states; the order matters, since GridCell converts to and from VariableState by ordinal.
 */
package app.grid;

public enum CellState {
    OK, Error, Calculated, None, Play, Selected, TaskError, ReadOnly, Mixed;
}
