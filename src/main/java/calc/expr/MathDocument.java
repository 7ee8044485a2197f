package calc.expr;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An ordered list of entries with an indent level applied to new entries. The list is created
 * lazily and may be null until the first add.
 */
public class MathDocument implements Serializable {
    private ArrayList<MathEntry> entries;
    private String title;
    private boolean skipRepeats;
    private boolean autoFill = false;
    private int level = 0;

    public MathDocument() {
        this(false);
    }

    /**
     * With autoFill on, text that sits only on the left is moved to the right.
     */
    private void normalizeEntry(MathEntry entry) {
        if (autoFill && entry != null && entry.getLeftText() != null && !entry.getLeftText().isEmpty() &&
                (entry.getRightText() == null || entry.getRightText().isEmpty())) {
            entry.setRightText(entry.getLeftText());
            entry.setLeftText(null);
        }
    }

    private void applyLevel(MathEntry entry) {
        // Level 0 leaves the entry's own indent unchanged.
        if (level > 0) {
            entry.setIndent(level);
        }
    }

    public void add(MathEntry entry) { addEntry(entry); }

    public void append(MathEntry entry) { addEntry(entry); }

    public void addItem(MathEntry entry) { addEntry(entry); }

    public void insert(int i, MathEntry entry) { insertEntry(i, entry); }

    public int size() { return getEntryCount(); }

    public int entryCount() { return getEntryCount(); }

    public MathEntry entryAt(int index) { return getEntry(index); }

    public MathEntry get(int index) { return getEntry(index); }

    public void reduce() { increaseLevel(); }

    public void newSection() { increaseLevel(); }

    public void endEntries() { decreaseLevel(); }

    public void merge(MathDocument document) { addDocument(document); }

    public void appendAll(MathDocument document) { addDocument(document); }

    public void include(MathDocument document) { addDocument(document); }

    public void addAll(MathDocument document) { addDocument(document); }

    public void appendEntriesFrom(MathDocument document, int total) { insertDocument(document, total); }

    public void addEntry(MathEntry entry) {
        // appendEntry runs normalizeEntry and applyLevel again, so each entry passes through them
        // twice here.
        normalizeEntry(entry);
        applyLevel(entry);
        appendEntry(entry);
    }

    /**
     * Shares the other document's entry objects; the entries are not copied and bypass
     * normalizing, level and repeat checks.
     */
    public void appendDocument(MathDocument document) {
        if (entries == null) {
            entries = new ArrayList<MathEntry>();
        }
        if (document != null && document.getEntries() != null) {
            entries.addAll(document.getEntries());
        }
    }

    public void addEntryList(ArrayList<MathEntry> incomingEntries) {
        if (entries == null) {
            entries = new ArrayList<MathEntry>();
        }
        if (incomingEntries != null) {
            entries.addAll(incomingEntries);
        }
    }

    public void insertEntry(int i, MathEntry entry) {
        if (entries == null) {
            entries = new ArrayList<MathEntry>();
        }
        if (entry != null) {
            normalizeEntry(entry);
            applyLevel(entry);
            boolean canAdd = true;
            // The repeat check always looks at the last entry, whatever index i is. When a repeat
            // is found, that neighbor's right text is changed and the new entry is dropped.
            if (skipRepeats && entries.size() > 0) {
                MathEntry neighbor = entries.get(entries.size() - 1);
                if (entry.equals(neighbor)) {
                    neighbor.setRightText(null);
                    canAdd = false;
                }
            }
            if (canAdd) {
                entries.add(i, entry);
            }
        }
    }

    public void addDocument(MathDocument document) {
        insertDocument(document, -1);
    }

    public void insertDocument(MathDocument document, int total) {
        if (document != null) {
            insertEntries(document.getEntries(), total);
        }
    }

    public void appendEntry(MathEntry entry) {
        if (entries == null) {
            entries = new ArrayList<MathEntry>();
        }
        if (entry != null) {
            normalizeEntry(entry);
            applyLevel(entry);
            boolean canAdd = true;
            if (skipRepeats && entries.size() > 0) {
                MathEntry neighbor = entries.get(entries.size() - 1);
                if (entry.equals(neighbor)) {
                    neighbor.setRightText(null);
                    canAdd = false;
                }
            }
            if (canAdd) {
                entries.add(entry);
            }
        }
    }

    public void addEntries(ArrayList<MathEntry> incoming) {
        insertEntries(incoming, -1);
    }

    public void insertEntries(ArrayList<MathEntry> incoming, int total) {
        if (entries == null) {
            entries = new ArrayList<MathEntry>();
        }
        if (incoming != null) {
            // A total of -1 takes every entry. Otherwise only entries with order <= total that are
            // not already present (by equals) are added.
            if (total == -1) {
                entries.addAll(incoming);
                if (level > 0) {
                    for (MathEntry entry : incoming) {
                        applyLevel(entry);
                    }
                }
            } else {
                for (MathEntry entry : incoming) {
                    if (entry.getOrder() <= total && !entries.contains(entry)) {
                        entries.add(entry);
                        applyLevel(entry);
                    }
                }
            }
        }
    }

    public void decreaseLevel() {
        if (level > 0) {
            --level;
        }
    }

    public void ensureCapacity(int size) {
        if (entries != null) {
            entries.ensureCapacity(size);
        }
    }

    public MathEntry getEntry(int index) {
        if (entries != null) {
            return entries.get(index);
        }
        return null;
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public int getEntryCount() {
        return entries != null ? entries.size() : 0;
    }

    public MathEntry getLastEntry() {
        if (entries == null || getEntryCount() <= 0) {
            return null;
        }
        return entries.get(getEntryCount() - 1);
    }

    public ArrayList<MathEntry> getEntries() {
        return entries;
    }

    public ArrayList<MathEntry> getOrCreateEntries() {
        if (entries == null) {
            entries = new ArrayList<MathEntry>();
        }
        return entries;
    }

    public void increaseLevel() {
        ++level;
    }

    public void removeEntry(int i) {
        if (entries != null) {
            entries.remove(i);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAutoFill(boolean auto) {
        autoFill = auto;
    }

    public void setSkipRepeats(boolean skip) {
        skipRepeats = skip;
    }

    /**
     * Shares the other document's list itself, so later edits affect both documents.
     */
    public void setEntries(MathDocument document) {
        if (document != null) {
            entries = document.getEntries();
        }
    }

    public MathDocument(boolean fill) {
        this.setAutoFill(fill);
    }
}
