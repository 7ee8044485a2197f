/*
 * Callback that receives the value string of a pressed key.
 */
package app.grid;

public interface KeyListener {
	void onKey(String value);
}
