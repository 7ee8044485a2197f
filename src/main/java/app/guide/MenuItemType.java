/*
 * Kinds of menu entries; MenuBar builds a button for each kind except Custom.
 */
package app.guide;

public enum MenuItemType {
    Information,
    ClearAll,
    Formulas,
    Custom,
    Rate,
    Pro,
    Settings,
    Facebook,
    Cart,
    WhatsNew
}
