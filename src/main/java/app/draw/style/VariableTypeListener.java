package app.draw.style;

/**
 * Receives selected shape variable types from an interactive shape view.
 */
public interface VariableTypeListener {

    /**
     * Called with the variable type of the selected shape.
     */
    void onVariableTypeChanged(int variableType);

}
