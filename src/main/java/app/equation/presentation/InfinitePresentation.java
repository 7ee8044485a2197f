/*
 * Marks a result with infinitely many solutions, with optional text that stays null when the
 * no-argument constructor is used.
 */
package app.equation.presentation;

public class InfinitePresentation implements Presentation
{
    private final String text;

    public InfinitePresentation()
    {
        this(null);
    }

    public InfinitePresentation(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    @Override
    public PresentationType getType()
    {
        return PresentationType.InfinitelyManySolutions;
    }
}
