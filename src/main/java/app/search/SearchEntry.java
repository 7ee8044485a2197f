/*
 * A searchable entry with a title, optional alternative names and a description, all compared in
 * lowercase with accents removed. A search first calls clearMatches, then matchScore once for each
 * query word, and finally buildSelectionText. matchScore returns a score and also records which
 * alternative names matched, with weights. buildSelectionText then lists those names, heaviest
 * first. Header entries only carry a title and a level.
 */
package app.search;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.i18n.Translator;

public class SearchEntry {


    /**
     * Set only by setDescription; matchScore ignores it while null.
     */
    String normalizedDescription;
    /**
     * Title split on single spaces after lowercasing and accent stripping; set only by the full
     * constructor.
     */
    String[] nameTokens;
    /**
     * Created by clearMatches; matchScore and buildSelectionText need it to exist first.
     */
    private List<Match> matches;
    /**
     * names and normalizedNames are parallel: index i of each holds the same name, raw and
     * normalized.
     */
    private List<String> names;
    private List<String> normalizedNames;
    private String selectionText;
    private Class<?> type;
    private String title;
    private int key;
    private int weight;
    private int level;
    private int order;
    private Boolean selected = false;
    private String subtitle;
    private String description;
    private String extraInfo;
    private EntryKind kind = EntryKind.Executive;
    private int score;
    private Boolean newBadge = false;
    private Boolean updateBadge = false;
    private String customTitle;

    /**
     * Header entry: key, weight and order stay 0, and nameTokens and matches stay null.
     */
    public SearchEntry(String title, int level) {
        this.title = title;
        this.level = level;
        this.kind = EntryKind.Header;
    }

    /**
     * Linear search by term; returns null when the term has not matched yet.
     */
    private Match findMatch(String k) {
        for (Match m : matches) {
            if (m.getTerm().equals(k)) {
                return m;
            }
        }
        return null;
    }

    public void addName(String name) {
        if (this.names == null) {
            this.names = new ArrayList<>();
        }
        if (this.normalizedNames == null) {
            this.normalizedNames = new ArrayList<>();
        }
        names.add(name);
        // NFD splits accented letters into base plus combining mark, and the regex removes the
        // marks. Ł and ł have no decomposition, so they are replaced by hand. Because of the
        // lowercasing, only the ł replacement can take effect.
        normalizedNames.add(Normalizer.normalize(name.toLowerCase(), Normalizer.Form.NFD).
                replaceAll("\\p{InCombiningDiacriticalMarks}+", "").replace("\u0142", "l").replace("\u0141", "L"));

    }

    public void clearMatches() {
        // Also drops the previous selection text, so a result from an earlier search is not shown.
        selectionText = null;
        if (matches == null) {
            matches = new ArrayList<>();
        }
        matches.clear();
    }

    /**
     * Example: if matches hold "ab" with weight 3 and "abc" with weight 1, the text is the raw
     * names for "ab" and then "abc", joined by ", ". With no matches the text stays null.
     */
    public void buildSelectionText() {
        selectionText = null;
        if (matches.size() > 0) {
            Collections.sort(matches, new MatchComparator());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < matches.size(); i++) {
                String match = matches.get(i).getTerm();
                // indexOf returns the first equal normalized name, so if two names normalize
                // alike, the first one's raw text is shown.
                int index = normalizedNames.indexOf(match);
                if (index >= 0) {
                    String name = names.get(index);
                    sb.append(name);
                }
                if (i != (matches.size() - 1))
                    sb.append(", ");
            }
            selectionText = sb.toString();
        }
    }

    public int getOrder() {
        return order;
    }

    public String getDescription() {
        return description;
    }

    public int getLevel() {
        return level;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDisplayTitle() {
        // A custom title changes only what is displayed; matching still uses nameTokens built from
        // title.
        return customTitle == null ? title : customTitle;
    }

    public String getSelectionText() {
        return selectionText;
    }

    public int getWeight() {
        return weight;
    }

    public int getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getBadgeText() {
        // If both badges are set, the new badge wins.
        if(newBadge) {
            return Translator.translate("NOWO\u015a\u0106!");
        }
        else if(updateBadge) {
            return Translator.translate("AKTUALIZACJA!");
        }
        return null;
    }

    public EntryKind getKind() {
        return kind;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getScore() {
        return score;
    }

    public Boolean isSelected() {
        return selected;
    }

    public boolean hasBadge() {
        return newBadge || updateBadge;
    }

    // Exact matches weigh more than partial ones; matched names are remembered for the selection text.
    public int matchScore(String query) {
        int result = 0;
        boolean fullNameFound = false;
        // Example: title "red box" and query "red" gives 12 from "red". "box" does not contain it,
        // so the total is 12. Query "re" instead gives 6 from the partial hit on "red".
        for (String token : nameTokens) {
            if (token.equals(query)) {
                result += 12;
                fullNameFound = true;
            }
            // Once a token matches exactly, partial hits on later tokens no longer add 6.
            if (token.contains(query) && !fullNameFound) {
                result += 6;
            }
        }
        if (normalizedDescription != null) {
            // An exact description adds 3 here and 1 more below, so 4 in total.
            if (normalizedDescription.equals(query)) {
                result += 3;
            }
            if (normalizedDescription.contains(query)) {
                result++;
            }
        }

        if (normalizedNames != null) {
            for (String term : normalizedNames) {
                if (term.equals(query)) {
                    // An exact alternative name adds 8 only when no title token matched exactly.
                    // The contains check below then adds 2 more, and the match weight ends at 3.
                    if (!fullNameFound) {
                        result += 8;
                    }
                    Match match = findMatch(term);
                    if (match == null) {
                        matches.add(new Match(term, 2));
                    } else {
                        match.addWeight(2);
                    }
                }
                if (term.contains(query)) {
                    result += 2;
                    Match match = findMatch(term);
                    if (match == null) {
                        matches.add(new Match(term, 1));
                    } else {
                        match.addWeight(1);
                    }
                }
            }
        }
        return result;
    }


    public void setDescription(String description) {
        this.description = description;
        // description must not be null, because toLowerCase is called on it. Unlike the
        // constructors, this sets description itself, not extraInfo.
        this.normalizedDescription = (Normalizer.normalize(description.toLowerCase(), Normalizer.Form.NFD)).
                replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        this.normalizedDescription = this.normalizedDescription.replace("\u0142", "l").replace("\u0141", "L");
    }




    class MatchComparator implements Comparator<Match> {
        @Override
        public int compare(Match m1, Match m2) {
            // Sorts by weight, highest first.
            return m2.getWeight() - m1.getWeight();
        }
    }

    /**
     * Same as the full constructor with kind Executive.
     */
    public SearchEntry(int key, String title, String subtitle, Class<?> type, int weight, int level, int order, Boolean selected, String description) {
        this(key,title,subtitle,type,weight,level,order,selected,EntryKind.Executive,description);

    }

    public SearchEntry(int key, String title, String subtitle, Class<?> type, int weight, int level, int order, Boolean selected, EntryKind kind, String description) {
        this.key = key;
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
        this.weight = weight;
        this.level = level;
        this.order = order;
        this.selected = selected;
        this.kind = kind;
        // The constructor's description argument is stored as extraInfo; getDescription stays null
        // until setDescription is called.
        this.extraInfo = description;
        // getTitle must be non-null here, because it is lowercased and split.
        this.nameTokens = Normalizer.normalize(getTitle().toLowerCase(), Normalizer.Form.NFD).
                replaceAll("\\p{InCombiningDiacriticalMarks}+", "").replace("\u0142", "l").replace("\u0141", "L").split(" ");
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public void setNewBadge(Boolean newBadge) {
        this.newBadge = newBadge;
    }

    public void setUpdateBadge(Boolean updateBadge) {
        this.updateBadge = updateBadge;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
