/*
 * Lets an object report whether it is valid and whether it is complete.
 */
package app;

public interface Validatable {
	public boolean isValid();
	public boolean isComplete();
}
