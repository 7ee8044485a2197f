/*
 * Callback interface that receives one CellChange per call.
 */
package app;

public interface Handler2 {
	public void handle(CellChange change);
}
