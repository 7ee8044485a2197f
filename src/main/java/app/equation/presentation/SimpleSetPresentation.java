/*
 * A set of two SimplePresentation values that can also be read in ascending order of their
 * expression values; it reports type SimpleSet.
 */
package app.equation.presentation;

import calc.expr.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SimpleSetPresentation extends SetPresentation<SimplePresentation>
{
    private ArrayList<SimplePresentation> sortedItems;

    public SimpleSetPresentation(SimplePresentation left, SimplePresentation right)
    {
        this(left, right, null);
    }

    public SimpleSetPresentation(SimplePresentation left, SimplePresentation right, String label)
    {
        super(left, right, label);
    }

    @Override
    public PresentationType getType()
    {
        return PresentationType.SimpleSet;
    }

    /**
     * Returns null when the list is empty. Otherwise it sorts a copy once and caches it, so items
     * later added or removed through getItems do not change the returned list.
     */
    public ArrayList<SimplePresentation> getSortedItems()
    {
        if (items == null || items.size() == 0)
            return null;
        if (sortedItems != null)
            return sortedItems;
        sortedItems = new ArrayList<>(items);
        Collections.sort(sortedItems, new SimpleComparator());
        return sortedItems;
    }

    /**
     * Orders by getValue using MathUtils.isLess and isEqual, and counts values that are neither as
     * greater. Collections.sort is stable, so equal values keep their insertion order.
     */
    static class SimpleComparator implements Comparator<SimplePresentation>
    {
        @Override
        public int compare(SimplePresentation left, SimplePresentation right)
        {
            return MathUtils.isLess(left.getExpression().getValue(), right.getExpression().getValue())
                   ? -1
                   : MathUtils.isEqual(left.getExpression().getValue(), right.getExpression().getValue())
                     ? 0
                     : 1;
        }
    }
}
