/*
 * Describes a screen by its title, container, scroll view, column count and its header, footer,
 * body, icon and button views.
 */
package app.equations;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public interface ExerciseScreen {

    String getTitle();
    ViewGroup getContainer();

    void setScrollView(ScrollView view);

    void setColumnCount(int value);

    View getHeaderView();

    View getFooterView();

    View getBodyView();

    View getIconView();

    View getButtonView();
}
