/*
 * Holds prebuilt rows of strings with an optional label and reports type StaticPresentation.
 * getRows returns the same list that was passed in.
 */
package app.equation.presentation;

import java.util.ArrayList;

public class StaticPresentation implements Presentation
{
    private final ArrayList<String[]> rows;
    private final String label;

    public StaticPresentation(ArrayList<String[]> rows)
    {
        this(rows, null);
    }

    public StaticPresentation(ArrayList<String[]> rows, String label)
    {
        this.rows = rows;
        this.label = label;
    }

    public ArrayList<String[]> getRows()
    {
        return rows;
    }

    @Override
    public PresentationType getType()
    {
        return PresentationType.StaticPresentation;
    }
}
