/*
 * List of cells that CellGrid renders; findByDataId returns the first cell with a matching
 * variable index, or null if there is none.
 */
package app.grid;

import java.util.ArrayList;

public class CellList extends ArrayList<GridCell> {
    public GridCell findByDataId(int dataId) {
        for (GridCell cell : this) {
            if (cell.getVariableIndex() == dataId)
                return cell;
        }
        return null;
    }
}
