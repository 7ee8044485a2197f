/*
 * Static accessors, each returning one fixed ThemeColor constant; the series term settings take
 * their display colors from here instead of naming the enum directly.
 */
package app.sequence;

import app.ThemeColor;

public class ColorPalette {
    public static ThemeColor violetColor() {
        return ThemeColor.Violet;
    }

    public static ThemeColor lightBlueColor() {
        return ThemeColor.LightBlue;
    }

    public static ThemeColor lightGreenColor() {
        return ThemeColor.LightGreen;
    }

    public static ThemeColor red2Color() {
        return ThemeColor.Red2;
    }

    public static ThemeColor orangeColor() {
        return ThemeColor.Orange;
    }
}
