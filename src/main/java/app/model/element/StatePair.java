/*
 * Holds a from and a to VariableState in package-visible fields, with no getters.
 */
package app.model.element;

 public class StatePair {
    VariableState from;
    VariableState to;



    public StatePair(VariableState from, VariableState to) {
        this.from = from;
        this.to = to;
    }
}
