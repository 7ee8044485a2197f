/*
 * Declares one method that returns a text description of the implementing object.
 */
package app;

public interface Describable {
	public String describe();
}
