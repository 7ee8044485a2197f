/*
 * Declares the views and title a graph host exposes, and lets callers set its selected index and
 * scroll view.
 */
package app.graph;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public interface GraphHost {

    ViewGroup getContainer();

    View getHeader();

    View getTitleView();

    View getFooter();

    View getContent();

    void setSelectedIndex(int index);

    void attachScrollView(ScrollView view);

    String getTitle();
}
