/*
 * Callback that receives a clicked position.
 */
package app.visualization;

public interface ClickListener {
    void onClick(int position);
}
