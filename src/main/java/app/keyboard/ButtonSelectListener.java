/*
 * Callback KeyboardView invokes with the value of a selected button.
 */
package app.keyboard;

public interface ButtonSelectListener {
    void onButtonSelected(int buttonValue);
}
