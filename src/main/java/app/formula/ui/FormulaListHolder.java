/*
 * Stores the scroll view and the preview panel list that FormulaPreviewList hands to it, and keeps
 * an editor cache keyed by integer that starts empty.
 */
package app.formula.ui;

import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import NaN.ExpressionPresentation.ExpressionEditor;
import app.panel.ContentPanel;

public class FormulaListHolder
{
    private HashMap<Integer, ExpressionEditor> cache = new HashMap<Integer, ExpressionEditor>();

    private ScrollView scrollView;
    private ArrayList<ContentPanel> previews;

    public FormulaListHolder ()
    {

    }

    public void setScrollView (ScrollView scrollView)
    {
        this.scrollView = scrollView;
    }

    public void setPreviews (ArrayList<ContentPanel> previews)
    {
        this.previews = previews;
    }

}
