/*
 * Text button of kind ButtonSpecial whose group is always Standard; text, label, repeatability and
 * mark come from the caller.
 */
package app.keypad;

import app.ExpressionToken;

public final class SpecialTextButton extends AbstractButton implements TextButton
{
    private String text;

    public SpecialTextButton( Boolean enabled, String text, String label, boolean repeatable, ExpressionToken mark )
    {
        super( ButtonKind.ButtonSpecial, ButtonType.Standard, enabled, label, repeatable, mark );
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }
}
