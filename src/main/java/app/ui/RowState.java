/*
 * State of a DividerLayout row, which picks its frame colour in onDraw.
 */
package app.ui;

public enum RowState {
	None,
	Error,
	Editable,
	ReadOnly
}
