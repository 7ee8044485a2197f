/*
 * Lists the nine states that Element.getState and StatePair can hold.
 */
package app.model.element;

public enum VariableState {
    Input,Error,Calculated,None,Play,Selected,TaskError,ReadOnly,Mixed
}
