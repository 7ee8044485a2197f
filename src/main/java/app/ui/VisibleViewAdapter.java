/*
 * Serves a list of views as adapter items and skips those not VISIBLE. getCount rebuilds a map
 * from shown position to list index, and getView and getItem read that map. Positions therefore
 * match the visibility seen at the last getCount call.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisibleViewAdapter extends BaseAdapter {

    private final List<View> views = new ArrayList<>();
    /**
     * Shown position to index in views; rebuilt on every getCount call.
     */
    private final Map<Integer, Integer> visibleIndexes = new HashMap<>();

    public void addView(View view) {
        views.add(view);
    }

    public void insertView(View view, int location) {
        views.add(location, view);
    }

    @Override
    public int getCount() {
        // Example: A visible, B gone, C visible give the map {0→0, 1→2} and a count of 2.
        visibleIndexes.clear();
        int index = 0;
        int realIndex = 0;
        for (View v : views) {
            if (v.getVisibility() == View.VISIBLE) {
                visibleIndexes.put(index, realIndex);
                index++;
            }
            realIndex++;
        }
        return index;
    }

    @Override
    public Object getItem(int position) {
        // Maps the shown position to the real index, like getView.
        return views.get(visibleIndexes.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position missing from the map returns null here, and unboxing it to int throws
        // NullPointerException.
        int index = visibleIndexes.get(position);
        return views.get(index);
    }

    @Override
    public int getItemViewType(int position) {
        // -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE, so the grid does not recycle these views;
        // getView always returns the stored view and ignores convertView.
        return -1;
    }
}
