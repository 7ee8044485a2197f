/*
 * Fixed palette of named colors; each constant stores one ARGB value, chosen at construction
 * between a light-theme and a dark-theme argument, and returns it from getColor.
 */
package app;

import android.graphics.Color;

public enum ThemeColor {
    Blue(Color.rgb(39,  52, 139), Color.parseColor("#9ba5e4")),
    Gray(Color.rgb(132, 141, 145), Color.parseColor("#bbc1c3")),
    Green(Color.rgb(0, 111, 87), Color.parseColor("#80ffe3")),
    LightBlue(Color.rgb(0, 160, 219), Color.parseColor("#80ddff")),
    LightGreen(Color.rgb(55, 214, 179), Color.parseColor("#96e9d7")),
    LightGreen2(Color.rgb(0, 154, 154), Color.parseColor("#80ffff")),
    Orange(Color.rgb(232, 78, 15), Color.parseColor("#f7a787")),
    Pink(Color.rgb(255, 105, 109), Color.parseColor("#ff8084")),
    Red(Color.rgb(195, 128, 119), Color.parseColor("#d7aca8")),
    Red2(Color.rgb(181, 30, 30), Color.parseColor("#ee9191")),
    Violet(Color.rgb(137, 42, 129), Color.parseColor("#e19ddd")),
    Yellow(Color.rgb(239, 181, 22), Color.parseColor("#f7d988")),
    /**
     * Zero alpha in both themes, so this constant draws nothing either way.
     */
    Tranparent(Color.argb(0, 0, 0, 0), Color.argb(0, 0, 0, 0));

    private int argb;

    /**
     * Runs once per constant when the enum class initializes, so the light or dark choice is fixed
     * by DeviceUtils.isDarkTheme() at that moment and later theme changes are not reflected.
     */
    ThemeColor(int argb1, int argb2) {
        if (DeviceUtils.isDarkTheme())
            this.argb = argb2;
        else
            this.argb = argb1;
    }

    public int getColor() {
        return argb;
    }
}
