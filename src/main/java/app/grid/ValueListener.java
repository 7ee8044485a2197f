/*
 * Callback that receives a single value of any type.
 */
package app.grid;

public interface ValueListener {
	void onValue(Object value);
}
