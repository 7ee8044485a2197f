/*
 * Declares one boolean query telling whether an implementer is currently locked.
 */
package app.draw.style;

public interface Lockable {
    boolean isLocked();
}
