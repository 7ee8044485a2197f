/*
 * Plain text button of kind Button that shows its text and keeps the caller's group, mark and
 * repeatability.
 */
package app.keypad;

import app.ExpressionToken;

public final class LabelButton extends AbstractButton implements TextButton
{
    private String text;

    public LabelButton( ButtonType group, Boolean enabled, String text, String label, boolean repeatable, ExpressionToken mark ) {
        super( ButtonKind.Button, group, enabled, label );

        // These assignments replace the defaults set by the four-argument super constructor.
        this.text = text;
        this.mark = mark;
        this.repeatable = repeatable;
    }

    @Override
    public String getText() {
        return text;
    }
}
