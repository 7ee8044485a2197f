/*
 * Callback that receives an item whose index changed.
 */
package app.visualization;

public interface IndexListener {
    void onIndexChanged(Indexed item);
}
