/*
 * Holds a panel list's state: its scroll view, its panels, and a cache of expression editors keyed
 * by integer, which starts empty.
 */
package app.equations;

import android.widget.ScrollView;

import app.panel.ContentPanel;
import NaN.ExpressionPresentation.ExpressionEditor;

import java.util.ArrayList;
import java.util.HashMap;

public class ListState {

    private HashMap<Integer, ExpressionEditor> cache;

    private ScrollView scrollView;

    private ArrayList<ContentPanel> items;

    public ListState() {

        this.cache = new HashMap<>();
    }

    public void setScrollView(ScrollView scrollView) {

        this.scrollView = scrollView;
    }

    public void setItems(ArrayList<ContentPanel> items) {

        this.items = items;
    }
}
