/*
 * Two drawing styles for a LineShape, which starts as Dashed.
 */
package app.draw.shape;

public enum LineStyle {
    Dashed,
    Linear
}
