/*
 * Three parts of a line; LineShape.create starts each line at First.
 */
package app.draw.shape;

public enum LinePart {
    First,
    Second,
    Third
}
