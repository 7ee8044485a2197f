/*
 * Group tag; the standard keypad tags digits, the decimal point and x as Number.
 */
package app.keypad;

public enum ButtonType {
    Number,
    Standard;
}
