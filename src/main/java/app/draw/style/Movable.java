/*
 * Declares one boolean query telling whether an implementer can currently move.
 */
package app.draw.style;

public interface Movable {
    boolean isMovable();
}
