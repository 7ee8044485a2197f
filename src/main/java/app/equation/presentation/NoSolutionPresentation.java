/*
 * Marks a result with no solution, with optional text that stays null when the no-argument
 * constructor is used.
 */
package app.equation.presentation;

public class NoSolutionPresentation implements Presentation
{
    private final String text;

    public NoSolutionPresentation()
    {
        this(null);
    }

    public NoSolutionPresentation(String text)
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
        return PresentationType.NoSolution;
    }
}
