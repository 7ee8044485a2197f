/*
 * Groups presentations of one type into a list that starts with exactly two items, left then
 * right. getItems returns that list itself, so changes made through it show up in the set.
 */
package app.equation.presentation;

import java.util.ArrayList;

public class SetPresentation<T extends Presentation> implements Presentation
{
    protected final ArrayList<T> items;
    private String label;

    public SetPresentation(T left, T right)
    {
        this(left, right, null);
    }

    public SetPresentation(T left, T right, String label)
    {
        this.items = new ArrayList<>();
        items.add(left);
        items.add(right);
        this.label = label;
    }

    public ArrayList<T> getItems()
    {
        return items;
    }

    @Override
    public PresentationType getType()
    {
        return PresentationType.Set;
    }
}
