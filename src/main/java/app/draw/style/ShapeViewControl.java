/*
 * Setter contract for a shape view: focus type, show type, type-change listener, solution flag and
 * task model.
 */
package app.draw.style;

import app.SpreadsheetModel;

public interface ShapeViewControl {
    void setFocusVariableType(int type);

    void setShowType(int type);

    void setPresentationVariableTypeChangeListener(VariableTypeListener variableTypeChangeListener);

    void setShowSolution(boolean showSolution);

    void setTask(SpreadsheetModel task);
}
