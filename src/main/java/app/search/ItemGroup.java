/*
 * Base group that owns a list of entries, filled by the subclass's populate.
 */
package app.search;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemGroup implements Group {
    protected ArrayList<SearchEntry> entries;
    protected List<Integer> keys;
    protected int groupId;

    /**
     * Each constructor sets its fields before calling populate, so populate can read keys and
     * groupId, but it runs before any subclass field initializer.
     */
    public ItemGroup(List<Integer> objects) {
        this.entries = new ArrayList<>();
        this.keys = objects;
        populate();
    }

    protected abstract void populate();

    @Override
    public void clearHighlights() {
        // The subclass's hasHighlights guards the loop, so entries are only visited when something
        // is highlighted.
        if (hasHighlights()) {
            for (SearchEntry entry : entries) {
                if (entry.isSelected()) {
                    entry.setSelected(false);
                }
            }
        }
    }

    @Override
    public List<SearchEntry> getEntries() {
        return entries;
    }

    public ItemGroup(List<Integer> objects, int groupId) {
        this.entries = new ArrayList<>();
        this.keys = objects;
        this.groupId = groupId;

        populate();
    }

    /**
     * Leaves keys null and groupId 0, so populate must not depend on them.
     */
    public ItemGroup() {
        this.entries = new ArrayList<>();

        populate();
    }

}
