/*
 * Selects which children StyledRowView builds and whether it draws an underline.
 */
package app.ui;

public enum RowStyle {
    Title,
    Normal,
    Green,
    Yellow,
    WithBackground,
    WithBackgroundAndGraphic

}
