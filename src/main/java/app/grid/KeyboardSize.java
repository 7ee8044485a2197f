/*
 * Keyboard size states; KeyboardView sets only Small or Big.
 */
package app.grid;

public enum KeyboardSize {
	None, Small, Big, Zero 
}
