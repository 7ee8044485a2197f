/*
 * Two axis names carried by an AxisSpan.
 */
package app.draw.style;

public enum Axis {
    X,
    Y
}
