/*
 * Holds the state shared by every keypad button and exposes it through Button2, while subclasses
 * add a text or an icon. The short constructor delegates to the long one, giving a button that is
 * not repeatable and whose mark is ExpressionToken.None.
 */
package app.keypad;

import app.ExpressionToken;

public class AbstractButton implements  Button2
{
    protected ButtonKind kind;
    protected ButtonType group;
    protected Boolean enabled;
    protected String label;
    protected Boolean repeatable;
    protected ExpressionToken mark;

    public AbstractButton(ButtonKind kind, ButtonType group, Boolean enabled, String label, boolean repeatable, ExpressionToken mark) {
        this.enabled = true;
        this.kind = kind;
        this.group = group;
        this.enabled = enabled;
        this.label = label;
        this.repeatable = repeatable;
        this.mark = mark;
    }

    /**
     * Defaults are repeatable false and mark ExpressionToken.None; LabelButton overwrites both
     * after calling this.
     */
    public AbstractButton(ButtonKind kind, ButtonType group, Boolean enabled, String label) {
        this(kind, group, enabled, label, false, ExpressionToken.None);
    }

    @Override
    public ButtonKind getKind() {
        return kind;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public ExpressionToken getMark() {
        return mark;
    }

    @Override
    public ButtonType getGroup() {
        return group;
    }

    /**
     * Unboxes the field; every assignment to it comes from a primitive boolean, so it is never
     * null here.
     */
    @Override
    public boolean isRepeatable() {
        return repeatable;
    }
}
