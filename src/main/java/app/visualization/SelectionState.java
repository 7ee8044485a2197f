/*
 * Receives a list of indices and can be reset.
 */
package app.visualization;

import java.util.List;

public interface SelectionState {
    void setIndices(List<Integer> indices);
    void reset();
}
