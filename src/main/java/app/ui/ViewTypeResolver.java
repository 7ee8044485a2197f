package app.ui;

import app.ThemeColor;

public class ViewTypeResolver {

    public static int getDefaultViewType(ThemeColor tc) {
        // Ignores the theme colour and always returns -1.
        return -1;
    }
}
