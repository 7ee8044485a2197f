/*
 * Plain Item holding a label, a position and a visibility flag.
 */
package app.visualization;

public class SimpleItem implements Item {

    /**
     * Defaults to false, so a new item is hidden until setVisible(true) is called.
     */
    boolean visible;
    /**
     * Boxed, so it may be null.
     */
    Integer label;
    int position;

    public SimpleItem(Integer label, int position) {
        this.label = label;
        this.position = position;
    }

    @Override
    public Integer getLabel() {
        return label;
    }

    @Override
    public Integer getPosition() {
        // The stored int is boxed on return, so this never returns null.
        return position;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
