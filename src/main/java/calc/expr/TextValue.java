/*
 * A mutable holder for a piece of text and a marked flag. ExpressionFormatter marks results built
 * from joined multi-element arrays, the one-argument constructor leaves the flag false, and clear
 * resets both fields.
 */
package calc.expr;

public class TextValue {
    private String text;
    private boolean marked;

    public TextValue() {
    }

    public void clear() {
        this.text = null;
        this.marked = false;
    }

    public String getText() {
        return this.text;
    }

    public String getContent() { return getText(); }

    public boolean isMarked() {
        return this.marked;
    }

    public void setText(String newText) {
        this.text = newText;
    }

    public TextValue(String baseText) {
        this.text = baseText;
        this.marked = false;
    }

    public TextValue(String baseText, boolean condition) {
        this.text = baseText;
        this.marked = condition;
    }


}
