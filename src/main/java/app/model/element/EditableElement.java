/*
 * Extends Element with calls that change an element's state, editability, values and actions, and
 * that turn raw input into a string array paired with a boolean.
 */
package app.model.element;

import android.util.Pair;

public interface EditableElement extends Element {
    public void setState(VariableState state);

    public void setEditable(boolean editable);

    public void setValues(String[] values, VariableState state);

    public void clear();

    public void addAction(String[] expressionLines, String uid, int style);

    Pair<String[], Boolean> validateInput(String raw);
}
