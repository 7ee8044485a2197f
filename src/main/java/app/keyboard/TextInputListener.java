/*
 * Receives key text forwarded from KeyboardView's inner grid keyboard.
 */
package app.keyboard;

public interface TextInputListener {
    void onTextEntered(String text);
}
