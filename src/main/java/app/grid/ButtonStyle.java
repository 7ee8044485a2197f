/*
 * Keypad button styles; KeyButton styles Standard and Italic, leaving Custom unset.
 */
package app.grid;

public enum ButtonStyle {
    Standard, Custom, Italic
}
