/*
 * Contract between a presentation and its users: it gives access to the model, the selected
 * variable, the full, per-variable and derived item lists, and an Android view, and it forwards
 * variable selection and type-change listeners.
 */
package app.presentation;

import android.view.View;

import app.SpreadsheetModel;
import app.draw.style.VariableTypeListener;
import app.model.element.Element;

import java.util.List;

public interface Presenter {
    List<Element> getItems();

    SpreadsheetModel getModel();

    int getSelectedVariable();

    Boolean isEnabled();

    boolean isLocked();

    List<Element> getItemsForVariable(int variableIndex);

    List<Element> getDerivedItems();

    View getView();

    float getScale();

    void setSelectedVariable(int index);

    void setPresentationVariableTypeChangeListener(VariableTypeListener listener);
}
