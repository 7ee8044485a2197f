/*
 * Icon button of kind ImageSpecial; otherwise the same as IconImageButton, storing the caller's
 * group and icon id.
 */
package app.keypad;

public final class SpecialIconButton extends AbstractButton implements IconButton
{
    private int iconRes;

    public SpecialIconButton( ButtonType group, Boolean enabled, int iconRes, String label )
    {
        super( ButtonKind.ImageSpecial, group, enabled, label );
        this.iconRes = iconRes;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }
}
