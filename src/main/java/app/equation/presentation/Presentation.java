/*
 * Common type of solution displays, each naming its kind through getType.
 */
package app.equation.presentation;

public interface Presentation
{
    PresentationType getType();
}
