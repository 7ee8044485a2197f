/*
 * Holds the display data for temperature scales. scaleNames builds translated scale names and
 * scaleSymbols builds a TermTable of translated symbols, both keyed by TemperatureScale ordinals.
 * The constructor stores such a pair in the inherited terms and labels fields. The two static
 * builders are independent, and their keys line up only because both use the same enum ordinals.
 */
package app.units2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.TermTable;
import calc.expr.TokenTags;
import app.equation.ColorPalette;
import app.i18n.Translator;

import java.util.LinkedHashMap;

/**
 * Lint suggests SparseArray for Integer-keyed maps; LinkedHashMap is kept here for its insertion
 * order.
 */
@SuppressLint("UseSparseArrays")
public class TemperatureUnits extends ExpressionFormatter {

    private String title = TokenTags.piSymbol;

    public TemperatureUnits(TermTable units, LinkedHashMap<Integer, String> unitNames) {
        super();
        // Assigned after super() returns and stored as given, with no check that the table and map
        // share keys.
        terms = units;
        labels = unitNames;
    }

    public static LinkedHashMap<Integer, String> scaleNames() {
        // Insertion follows the enum order, so iteration runs from Celsjusz to Newton; a new scale
        // needs an entry here and in scaleSymbols.
        LinkedHashMap<Integer, String> scaleNames = new LinkedHashMap<>();
        scaleNames.put(TemperatureScale.Celsjusz.ordinal(), Translator.translate("Skala Celsjusza"));
        scaleNames.put(TemperatureScale.Fahrenheit.ordinal(), Translator.translate("Skala Fahrenheita"));
        scaleNames.put(TemperatureScale.Kelvin.ordinal(), Translator.translate("Skala Kelwina"));
        scaleNames.put(TemperatureScale.Rankine.ordinal(), Translator.translate("Skala Rankine'a"));
        scaleNames.put(TemperatureScale.Reaumur.ordinal(), Translator.translate("Skala Réaumur'a"));
        scaleNames.put(TemperatureScale.Romer.ordinal(), Translator.translate("Skala Rømer'a"));
        scaleNames.put(TemperatureScale.Delisle.ordinal(), Translator.translate("Skala Delisle"));
        scaleNames.put(TemperatureScale.Newton.ordinal(), Translator.translate("Skala Newton'a"));
        return scaleNames;
    }

    public static TermTable scaleSymbols() {
        TermTable tt = new TermTable();
        tt.setTermDisplay(TemperatureScale.Celsjusz.ordinal(), new String[] { Translator.translate("°C") }, ColorPalette.getAccentColor());
        tt.setTermDisplay(TemperatureScale.Fahrenheit.ordinal(), new String[] { Translator.translate("°F") }, ColorPalette.getAccentColor());
        tt.setTermDisplay(TemperatureScale.Kelvin.ordinal(), new String[] { Translator.translate("K") }, ColorPalette.getAccentColor());
        tt.setTermDisplay(TemperatureScale.Rankine.ordinal(), new String[] { Translator.translate("°R") }, ColorPalette.getAccentColor());
        tt.setTermDisplay(TemperatureScale.Reaumur.ordinal(), new String[] { Translator.translate("°Ré") }, ColorPalette.getAccentColor());
        // Romer, Delisle and Newton use the highlight color; the first five scales use the accent
        // color.
        tt.setTermDisplay(TemperatureScale.Romer.ordinal(), new String[] { Translator.translate("°Rø") }, ColorPalette.getHighlightColor());
        tt.setTermDisplay(TemperatureScale.Delisle.ordinal(), new String[] { Translator.translate("°D") }, ColorPalette.getHighlightColor());
        tt.setTermDisplay(TemperatureScale.Newton.ordinal(), new String[] { Translator.translate("°N") }, ColorPalette.getHighlightColor());
        return tt;
    }
}
