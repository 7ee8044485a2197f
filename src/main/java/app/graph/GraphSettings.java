/*
 * Holds state shared by the graph screen: the scroll view and panel list that GraphListController
 * passes in, and a map of expression editors keyed by integer that starts empty.
 */
package app.graph;

import android.widget.ScrollView;

import NaN.ExpressionPresentation.ExpressionEditor;
import app.panel.ContentPanel;

import java.util.ArrayList;
import java.util.HashMap;

public class GraphSettings {

    private ScrollView scrollView;
    private HashMap<Integer, ExpressionEditor> graphCache = new HashMap<>();
    private ArrayList<ContentPanel> graphList;

    public void setScrollView(ScrollView view) {
        scrollView = view;
    }

    public void setGraphList(ArrayList<ContentPanel> graphList) {
        this.graphList = graphList;
    }
}
