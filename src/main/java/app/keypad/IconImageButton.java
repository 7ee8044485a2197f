/*
 * Plain icon button of kind Image with a caller-chosen group and the icon id it was built with.
 */
package app.keypad;

public final class IconImageButton extends AbstractButton implements IconButton
{
    private int iconRes;

    public IconImageButton(ButtonType group, Boolean enabled, int iconRes, String label) {
        super(ButtonKind.Image, group, enabled, label);
        this.iconRes = iconRes;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }
}
