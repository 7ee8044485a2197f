/*
 * A labelled, positioned item that can be shown or hidden.
 */
package app.visualization;

public interface Item {
    Integer getLabel();
    Integer getPosition();
    void setVisible(boolean visible);
    boolean isVisible();
}
