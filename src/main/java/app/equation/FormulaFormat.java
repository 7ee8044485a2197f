package app.equation;

import app.ThemeColor;

/**
 * Colour of each kind of term in the formula tables (TermTable.setTermDisplay); the roles take
 * the colours ColorPalette gives the same roles in GeometryFormulas.
 */
public class FormulaFormat {
    /**
     * Coefficients a, b and the radius.
     */
    public static ThemeColor coefficient() {
        return ColorPalette.getAccentColor();
    }

    /**
     * Coefficients A, B, C of the general form.
     */
    public static ThemeColor generalCoefficient() {
        return ColorPalette.getHighlightColor();
    }

    /**
     * The variables x and y and the roots.
     */
    public static ThemeColor variable() {
        return ColorPalette.getWarningColor();
    }

    /**
     * Points, lines, vectors and equations of the construction.
     */
    public static ThemeColor element() {
        return ColorPalette.getSecondaryColor();
    }

    /**
     * Diameter, area and perimeter.
     */
    public static ThemeColor measure() {
        return ColorPalette.getGridColor();
    }

    /**
     * Same colour as product(). Each of the six methods below reuses the colour of a method above
     * it, so those roles cannot be told apart by colour.
     */
    public static ThemeColor defaultFormat() {
        return ColorPalette.getPrimaryColor();
    }

    /**
     * Matches coefficient().
     */
    public static ThemeColor uCoordinate() {
        return ColorPalette.getAccentColor();
    }

    /**
     * Matches generalCoefficient().
     */
    public static ThemeColor vCoordinate() {
        return ColorPalette.getHighlightColor();
    }

    /**
     * Matches measure().
     */
    public static ThemeColor length() {
        return ColorPalette.getGridColor();
    }

    /**
     * Matches element().
     */
    public static ThemeColor sum() {
        return ColorPalette.getSecondaryColor();
    }

    /**
     * Matches variable().
     */
    public static ThemeColor angle() {
        return ColorPalette.getWarningColor();
    }

    public static ThemeColor product() {
        return ColorPalette.getPrimaryColor();
    }
}
