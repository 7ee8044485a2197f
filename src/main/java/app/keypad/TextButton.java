package app.keypad;

/**
 * Button that shows text.
 */
public interface TextButton extends Button2
{
    String getText();
}
