/*
 * Supplies fixed ThemeColor choices for the equation package through static getters. Each call
 * returns the same constant, and the primary and tertiary getters both return Violet.
 */
package app.equation;

import app.ThemeColor;

/**
 * equation 패키지에서 쓰는 색상 팔레트.
 */
public class ColorPalette {
    public static ThemeColor getPrimaryColor() {
        return ThemeColor.Violet;
    }

    public static ThemeColor getSecondaryColor() {
        return ThemeColor.Blue;
    }

    public static ThemeColor getTertiaryColor() {
        return ThemeColor.Violet;
    }

    public static ThemeColor getHighlightColor() {
        return ThemeColor.LightBlue;
    }

    /**
     * formatAbsoluteValue in FormulaRenderer wraps its barred point-pair label in this grid color.
     */
    public static ThemeColor getGridColor() {
        return ThemeColor.LightGreen2;
    }

    public static ThemeColor getAccentColor() {
        return ThemeColor.Orange;
    }

    public static ThemeColor getWarningColor() {
        return ThemeColor.Red2;
    }
}
