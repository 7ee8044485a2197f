/*
 * Two marker sizes for a PointShape, which defaults to Normal.
 */
package app.draw.shape;

public enum PointSize {
    Small,
    Normal
}
