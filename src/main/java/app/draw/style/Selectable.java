/*
 * Declares one boolean query telling whether an implementer is currently selectable.
 */
package app.draw.style;

public interface Selectable {
    boolean isSelectable();
}
