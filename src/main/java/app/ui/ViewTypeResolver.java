package app.ui;

import app.ThemeColor;

public class ViewTypeResolver {

    public static int getDefaultViewType(ThemeColor tc) {
        // Ignores the theme colour and always returns 0: no background resource (the panel shows
        // on the screen's own background).
        return 0;
    }
}
