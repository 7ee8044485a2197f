/*
 * Callback told which KeyboardSize a keyboard view was built with.
 */
package app.grid;

public interface KeyboardSizeListener {
	void onSizeSelected(KeyboardSize size);
}
