/*
 * Creates each concrete button type, and every button it makes is enabled. The text methods choose
 * between LabelButton in a caller-given group and SpecialTextButton fixed to the Standard group.
 * The icon methods likewise choose between IconImageButton and SpecialIconButton.
 */
package app.keypad;

import app.ExpressionToken;

class ButtonFactory {

    public Button2 createTextButton(ButtonType group, String text, String label) {
        // The mark passed is null rather than ExpressionToken.None as in the special text methods,
        // and the button is not repeatable.
        Button2 result = new LabelButton( group, true, text, label, false, null);

        return result;
    }

    public Button2 createMarkedTextButton(ButtonType group, String text, String label, boolean repeatable, ExpressionToken mark) {
        Button2 result = new LabelButton( group, true, text, label, repeatable, mark );
        return result;
    }

    public Button2 createSpecialTextButton(String text, String label, boolean repeatable) {
        // Mark is ExpressionToken.None, so this differs from createMarkedSpecialTextButton only in
        // the mark.
        Button2 result = new SpecialTextButton( true, text, label, repeatable, ExpressionToken.None );
        return result;
    }

    public Button2 createMarkedSpecialTextButton(String text, String label, boolean repeatable, ExpressionToken mark) {
        Button2 result = new SpecialTextButton( true, text, label, repeatable, mark );
        return result;
    }

    public Button2 createIconButton(ButtonType group, int iconRes, String label) {
        Button2 result = new IconImageButton( group, true, iconRes, label );
        return result;
    }

    public Button2 createSpecialIconButton(int iconRes, String label) {
        // Group is fixed to Standard; the caller cannot choose it.
        Button2 result = new SpecialIconButton( ButtonType.Standard, true, iconRes, label );
        return result;
    }
}
