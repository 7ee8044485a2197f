/*
 * Holds search groups by id and runs multi-word searches over all their entries. search normalizes
 * each query word the same way SearchEntry normalizes its text. It then adds up each entry's
 * matchScore across words and returns the matching entries sorted by total score. Groups must be
 * added with addGroup before search, findEntry or resetGroups can use them.
 */
package app.search;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SearchIndex {
    /**
     * Null until the first addGroup and again after reset.
     */
    Map<Integer, Group> groups;
    private List<SearchEntry> results;

    /**
     * Needs groups to be non-null; a later addGroup creates a new map.
     */
    public void reset() {
        groups.clear();
        groups = null;
    }

    /**
     * Looks up the group by classId, then scans its entries for the key.
     */
    public SearchEntry findEntry(int classId, int key) {
        if (groups != null && groups.containsKey(classId)) {
            for (SearchEntry entry : groups.get(classId).getEntries()) {
                if (entry.getKey() == key) {
                    return entry;
                }
            }
        }
        return null;
    }

    public List<SearchEntry> getEntries(int key) {
        if (groups != null && groups.containsKey(key)) {
            return groups.get(key).getEntries();
        }
        return null;
    }

    public void resetGroups() {
        // Needs at least one addGroup beforehand, since groups is not created here.
        for (Group group : groups.values()) {
            group.clearHighlights();
        }
    }

    public void addGroup(Group group) {
        if (groups == null) {
            groups = new HashMap<>();
        }
        // A group with an id already present replaces the earlier one.
        groups.put(group.getId(), group);
    }

    // Scores of all query words add up per entry; results come back best first.
    public List<SearchEntry> search(String query) {
        // Words are split on single spaces, and each is scored separately.
        String[] words = query.split(" ");
        this.results = new ArrayList<>();
        boolean firstTerm = true;
        int c = 0;
        for (String word : words) {
            c++;
            boolean lastTerm = c == words.length;
            query = (Normalizer.normalize(word.toLowerCase(), Normalizer.Form.NFD)).
                    replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
            query = query.replace("\u0142", "l").replace("\u0141", "L");
            for (Group group : groups.values()) {
                for (SearchEntry entry : group.getEntries()) {
                    // Headers have no title tokens, and entries with order 0 are not searchable.
                    if (entry.getKind() == EntryKind.Header)
                        continue;

                    if (entry.getOrder() == 0)
                        continue;

                    // Matches are cleared only for the first word, so names matched by later words
                    // add to the same list.
                    if (firstTerm) {
                        entry.clearMatches();
                    }

                    int matchScore = entry.matchScore(query);
                    // Built after the last word's matchScore, so it covers the names matched by
                    // every word.
                    if (lastTerm)
                        entry.buildSelectionText();
                    // Example: "red box" against an entry scoring 12 for "red" and 6 for "box".
                    // The entry is added with 12, then raised to 18.
                    if (matchScore > 0) {
                        if (!results.contains(entry)) {
                            results.add(entry);
                            entry.setScore(matchScore);
                        } else {
                            entry.setScore(entry.getScore() + matchScore);
                        }
                    } else {
                        // Clears a score left from an earlier search; entries still in results
                        // already had theirs overwritten when they were added.
                        if (firstTerm)
                            entry.setScore(0);
                    }
                }
            }
            firstTerm = false;
        }

        // Sorts by score, highest first; the sort is stable, so ties keep the order in which
        // entries were found.
        Collections.sort(results, new RelevanceComparator());

        return results;
    }

    class RelevanceComparator implements Comparator<SearchEntry> {
        @Override
        public int compare(SearchEntry o1, SearchEntry o2) {
            return o2.getScore() - o1.getScore();
        }
    }


}
