/*
 * Holds the scroll view and preview panels handed over by the list builder, plus a map of
 * expression editors keyed by integer that starts empty. The setters simply replace the stored
 * references.
 */
package app.formulas;

import android.widget.ScrollView;

import app.panel.ContentPanel;
import NaN.ExpressionPresentation.ExpressionEditor;

import java.util.ArrayList;
import java.util.HashMap;

public class FormulaListHolder {
    private ScrollView scrollView;
    private ArrayList<ContentPanel> previews;
    private HashMap<Integer, ExpressionEditor> cache;


    public FormulaListHolder() {
        this.cache = new HashMap<Integer, ExpressionEditor>();
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setPreviews(ArrayList<ContentPanel> previews) {
        this.previews = previews;
    }
}
