/*
 * Collects static colors, sizes and symbol strings used for drawing. Color methods pick between
 * two stored values with DeviceUtils.isDarkTheme(), while the public static fields keep their
 * initial values unless some class reassigns them. Spacing fields take PaintFactory.density as it
 * is when this class first initializes and do not follow later changes to it; the font sizes are
 * plain numbers with no density factor.
 */
package app;

import android.graphics.Color;
import calc.expr.TokenTags;

/**
 * Theme-dependent palette and sizes; each color method asks DeviceUtils.isDarkTheme() on every call,
 * so unlike ThemeColor it follows theme changes.
 */
public class ThemeColors {

    /**
     * Several private constants repeat one string: blueAccent, blueHighlight, blueSelection,
     * blueText and blueHover share one value, and the light-prefixed ones share another, so
     * changing one role leaves the others as they are.
     */
    private static final int blueAccent = Color.parseColor("#2196f3");
    private static final int lightBlueAccent = Color.parseColor("#90caf9");

    private static final int blueHighlight = Color.parseColor("#2196f3");
    private static final int lightBlueHighlight = Color.parseColor("#90caf9");

    private static final int cyanTint = Color.parseColor("#c3fdff");

    private static final int orangeAccent = Color.parseColor("#FFAB40");
    private static final int lightOrange = Color.parseColor("#ffcc80");

    private static final int creamTint = Color.parseColor("#FFF4C6");

    /**
     * darkGray and darkSelection share one string, as does darkText further down.
     */
    private static final int darkGray = Color.parseColor("#272727");
    private static final int blueSelection = Color.parseColor("#2196f3");
    private static final int darkSelection = Color.parseColor("#272727");

    /**
     * Public non-final fields: any class can reassign them, and every later read sees the new
     * value.
     */
    public static int backgroundColor = Color.WHITE;

    public static int errorColor = Color.RED;

    public static int lightTextColor = Color.parseColor("#FFFFFF");

    public static int accentGreen = Color.parseColor("#81C784");
    public static int secondaryGreen = Color.parseColor("#81C784");
    public static int tertiaryGreen = Color.parseColor("#81C784");

    public static int defaultTextColor = Color.WHITE;

    /**
     * Dark theme gives lightOrange, light theme orangeAccent; the check runs on each call, so a
     * theme switch shows on the next call.
     */
    public static int orangeAccentColor() {
        if (DeviceUtils.isDarkTheme()) {
            return lightOrange;
        }
        return orangeAccent;
    }

    /**
     * Both branches return secondaryGreen, so the result is the same in either theme, and
     * reassigning that public field changes what this method returns.
     */
    public static int neutralColor() {
        if (DeviceUtils.isDarkTheme()) {
            return secondaryGreen;
        }
        return secondaryGreen;
    }

    public static int primaryTextColor() {
        if (DeviceUtils.isDarkTheme()) {
            return Color.WHITE;
        }
        return Color.BLACK;
    }

    /**
     * Like successGreen and cyanColor, both branches return the same Android constant, so the
     * theme check does not change the result.
     */
    public static int whiteColor() {
        if (DeviceUtils.isDarkTheme()) {
            return Color.WHITE;
        }
        return Color.WHITE;
    }

    public static int successGreen() {
        if (DeviceUtils.isDarkTheme()) {
            return Color.GREEN;
        }
        return Color.GREEN;
    }

    public static int cyanColor() {
        if (DeviceUtils.isDarkTheme()) {
            return Color.CYAN;
        }
        return Color.CYAN;
    }

    // Secondary text color (updated based on theme)
    public static int secondaryTextColor() {
        if (DeviceUtils.isDarkTheme()) {
            return Color.WHITE;
        }
        return Color.BLACK;
    }

    private static final int lightBlueText = Color.parseColor("#90caf9");
    private static final int blueText = Color.parseColor("#2196f3");

    private static final int whiteText = Color.parseColor("#FFFFFF");
    private static final int lightBlueHover = Color.parseColor("#90caf9");
    private static final int blueHover = Color.parseColor("#2196f3");

    private static final int darkText = Color.parseColor("#272727");
    private static final int orangeText = Color.parseColor("#FFAB40");
    private static final int lightOrangeText = Color.parseColor("#ffcc80");

    private static final int deepBlue = Color.parseColor("#0069c0");
    private static final int darkGrayText = Color.parseColor("#424242");

    public static int lightBlueTextColor() {
        if (DeviceUtils.isDarkTheme()) {
            return lightBlueText;
        }
        return blueText;
    }

    /**
     * Dark theme returns lightBlueHover; the light theme returns whiteText rather than a blue
     * value.
     */
    public static int hoverColor() {
        if (DeviceUtils.isDarkTheme()) {
            return lightBlueHover;
        }
        return whiteText;
    }

    public static int blueLightColor() {
        if (DeviceUtils.isDarkTheme()) {
            return lightBlueAccent;
        }
        return blueAccent;
    }

    public static int selectionColor() {
        if (DeviceUtils.isDarkTheme()) {
            return darkSelection;
        }
        return blueSelection;
    }

    public static int tertiaryTextColor() {
        if (DeviceUtils.isDarkTheme()) {
            return Color.WHITE;
        }
        return Color.BLACK;
    }

    /**
     * The dark theme yields darkText and the light theme blueHover.
     */
    public static int darkBlueColor() {
        if (DeviceUtils.isDarkTheme()) {
            return darkText;
        }
        return blueHover;
    }

    /**
     * The light theme returns creamTint, not a gray; only the dark theme returns darkGray.
     */
    public static int darkGrayColor() {
        if (DeviceUtils.isDarkTheme()) {
            return darkGray;
        }
        return creamTint;
    }

    public static int dashColor() {
        if (DeviceUtils.isDarkTheme()) {
            return Color.WHITE;
        }
        return Color.GRAY;
    }

    public static int highlightColor = Color.YELLOW;

    public static int successColor = Color.GREEN;

    public static int highlightBlueColor() {
        if (DeviceUtils.isDarkTheme()) {
            return lightBlueHighlight;
        }
        return blueHighlight;
    }

    public static int deepBlueColor() {
        if (DeviceUtils.isDarkTheme()) {
            return darkGrayText;
        }
        return deepBlue;
    }

    public static int orangeTextColor() {
        if (DeviceUtils.isDarkTheme()) {
            return lightOrangeText;
        }
        return orangeText;
    }

    /**
     * The only color method here with no theme check.
     */
    public static int defaultGrayColor() {
        return Color.GRAY;
    }

    /**
     * baseTextSize equals the density factor itself, one density-scaled unit.
     */
    public static float baseTextSize = PaintFactory.density;

    /**
     * With density 2.0, minorSpacing is 0.4, lineSpacing 4.0 and majorSpacing 6.0; the products
     * are fixed at class initialization.
     */
    public static float minorSpacing = 0.2f * PaintFactory.density;
    public static float lineSpacing = 2.0f * PaintFactory.density;
    public static float majorSpacing = 3.0f * PaintFactory.density;

    /**
     * These sizes are bare numbers, not multiplied by density; smallFontSize further down holds
     * the same 12 as subFontSize.
     */
    public static float textFontSize = 15f;
    public static float subFontSize = 12f;

    /**
     * Built at class initialization from the ASCII operators, TokenTags.timesSymbol and U+2212,
     * the Unicode minus sign, so both the ASCII hyphen and the typographic minus are included.
     */
    public static String operatorSymbols = "+-/*=;|" + TokenTags.timesSymbol + "\u2212";
    /**
     * Holds round, curly and square brackets plus the characters < and >, which RelationParser
     * also reads as relation symbols.
     */
    public static String bracketSymbols = "(){}[]<>";

    // Font sizes
    public static float smallFontSize = 12f;
    public static float bodyFontSize = 14f;
    public static float mediumFontSize = 16f;
    public static float largeFontSize = 26f;
    public static float titleFontSize = 18f;
    public static float headingFontSize = 20f;
    public static float tinyFontSize = 10f;
    public static float microFontSize = 11f;

    public static boolean useCustomColors = false;
}
