/*
 * Kinds a button reports through getKind; each concrete button class sets one.
 */
package app.keypad;

public enum ButtonKind {
    Button,
    Image,

    ImageSpecial,
    ButtonSpecial,

    ShowSolutionButton;
}
