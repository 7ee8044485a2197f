/*
 * Holds the left and right token arrays of an equation split; the no-argument constructor leaves
 * both null and invalid, while the two-array constructor marks the result valid.
 */
package NaN.ExpressionPresentation;

public class SplitResult {
    private Boolean valid = false;

    private String[] left;

    private String[] right;

    public SplitResult() {
        valid = false;
    }
    public String[] getLeft() {
        return left;
    }

    public String[] getRight() {
        return right;
    }

    public Boolean isValid() {
        return valid;
    }


    public SplitResult(String[] left, String[] right) {
        valid = false;
        this.left = left;
        this.right = right;
        this.valid = true;
    }
}
