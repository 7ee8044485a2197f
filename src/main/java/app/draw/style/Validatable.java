/*
 * Declares one boolean query telling whether an implementer is currently valid.
 */
package app.draw.style;

public interface Validatable {
    boolean isValid();
}
