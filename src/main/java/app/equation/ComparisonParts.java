/*
 * Carries the parts of a comparison: left, right and middle values and the relation between them.
 * Everything is exposed through getters only, and describe returns the stored label unchanged.
 */
package app.equation;

import app.Describable;
import app.RelationOperator;
import calc.expr.Numeric;

public class ComparisonParts implements Describable {
    private Numeric left, right, middle;
    private RelationOperator relation;
    private String label;

    /**
     * The middle value is the third argument, after right, so callers must not pass the values in
     * their left-middle-right reading order.
     */
    public ComparisonParts(Numeric left, Numeric right, Numeric middle, RelationOperator relation) {
        this.left = left;
        this.right = right;
        this.middle = middle;
        this.relation = relation;
    }

    @Override
    public String describe() {
        return label;
    }

    public Numeric getMiddle() {
        return middle;
    }

    public Numeric getLeft() {
        return left;
    }

    public Numeric getRight() {
        return right;
    }

    public RelationOperator getRelation() {
        return relation;
    }
}
