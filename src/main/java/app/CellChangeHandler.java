package app;

/**
 * Callback for a single cell change.
 */
public interface CellChangeHandler {
	public void handle(CellChange change);
}
