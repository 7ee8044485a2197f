/*
 * A numbered set of search entries whose highlights can be queried and cleared.
 */
package app.search;

import java.util.List;

public interface Group {

    void clearHighlights();

    boolean hasHighlights();

    int getId();

    List<SearchEntry> getEntries();
}
