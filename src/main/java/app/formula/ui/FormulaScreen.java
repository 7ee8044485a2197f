/*
 * Contract for a formulas screen: it accepts a scroll view and a column count, and it exposes its
 * title along with its primary, container, header, footer and empty views.
 */
package app.formula.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public interface FormulaScreen
{
    public void attachScrollView (ScrollView view);
    public void setColumnCount (int id);
    public String getTitle();

    public View getPrimaryView ();
    public ViewGroup getContainer ();
    public View getHeader();
    public View getFooter();
    public View getEmptyView();
}
