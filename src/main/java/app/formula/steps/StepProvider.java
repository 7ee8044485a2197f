/*
 * Contract for anything that produces the display grid rows for a result.
 */
package app.formula.steps;

import app.grid.GridCell;

import java.util.ArrayList;

public interface StepProvider {

    ArrayList<GridCell> getItems();
}
