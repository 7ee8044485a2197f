/*
 * Declares one boolean query telling whether an implementer is currently enabled.
 */
package app.draw.style;

public interface Enableable {
    boolean isEnabled();
}
