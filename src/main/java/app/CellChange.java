/*
 * Record of one cell edit: the cell index with its new and old values.
 */
package app;

public class CellChange {
    int index;
    Object oldValue;
    Object newValue;

    public CellChange(int i, Object newValue, Object oldValue) {
        this.index = i;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
}
