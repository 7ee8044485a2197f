/*
 * Declares one boolean query telling whether an implementer is currently reversible.
 */
package app.draw.style;

public interface Reversible {
    boolean isReversible();
}
