/*
 * Contract for a view that draws a spreadsheet task. It takes the task and an indexed item, shows
 * or hides the solution, tracks a selected variable, exposes an Android view and unique id, and
 * accepts click and variable-type listeners.
 */
package app.visualization;

import android.view.View;

import app.SpreadsheetModel;
import app.draw.style.VariableTypeListener;

public interface VisualizationView {
    void setTaskData(SpreadsheetModel task);

    void setItem(Indexed item);

    Boolean isSolutionShown();

    boolean isEnabled();

    int getUniqueId();

    View getView();

    void setOnVisualizationClickListener(ClickListener listener);

    void setPresentationVariableChangeListener(VariableTypeListener listener);

    void setSelectedVariable(int variable);

    void setShowSolution(boolean showSolution);

    void setTask(SpreadsheetModel task);
}
