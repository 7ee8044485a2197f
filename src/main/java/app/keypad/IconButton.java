/*
 * Button drawn from an icon resource id instead of text.
 */
package app.keypad;

public interface IconButton extends Button2
{
    int getIconRes();
}
