/*
 * Three parts for a PointShape; each point starts as First.
 */
package app.draw.shape;

public enum PointPart {
    First,
    Second,
    Third
}
