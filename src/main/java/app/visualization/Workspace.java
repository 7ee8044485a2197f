/*
 * Contract for a workspace around a spreadsheet task. It exposes the task, its items and elements,
 * with selection by item and position, and a wrapped visualization and Android view. It reports
 * the selected variable, the solution and the solved, editable, ready and visible states. It takes
 * a title, a selection state, click and variable-type listeners, and refresh requests.
 */
package app.visualization;

import android.view.View;

import app.SpreadsheetModel;
import app.draw.style.VariableTypeListener;
import app.model.element.Element;
import app.model.element.VariableState;

import java.util.ArrayList;
import java.util.List;

public interface Workspace {
    ArrayList<Element> getSelectedItems();

    SpreadsheetModel getTask();

    List<Item> getItems();

    Boolean getShowSolution();

    void setTitle(String title);

    Element getSelectedItem();

    void setSelectedItem(Element item);

    View getView();

    ArrayList<Element> getAllItems();

    ArrayList<Element> getItemsFor(Integer variableIndex);

    boolean isItemSelected(Integer position);

    VisualizationView getVisualization();

    int getSelectedVariable();

    boolean isSolved();

    VariableState getSolution();

    boolean isEditable();

    void refresh();

    boolean isReady();

    void setSelectionState(SelectionState state);

    void setOnVisualizationClickListener(ClickListener listener);

    void setPresentationVariableTypeChangeListener(VariableTypeListener listener);

    boolean isVisible();

    ArrayList<Element> getRemainingItems();
}
