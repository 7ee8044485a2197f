/*
 * Text style choices combining size levels with italic, bold and big variants.
 */
package app;

public enum TextStyle {
    Normal,
    Small,
    Smallest,
    NormalItalic,
    NormalBold,
    NormalBoldItalic,
    Big
}
