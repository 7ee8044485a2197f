/*
 * Holds the display data for time units. unitNames builds translated unit names and unitSymbols
 * builds a TermTable of translated symbols with a color per unit, both keyed by TimeUnit ordinals.
 * The constructor stores such a pair in the inherited terms and labels fields. The two builders
 * are separate, so their keys match only while both list the same TimeUnit constants.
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
public class TimeUnits extends ExpressionFormatter {

    private String title = TokenTags.piSymbol;

    public TimeUnits(TermTable units, LinkedHashMap<Integer, String> unitNames) {
        super();
        // Assigned after super() returns and stored as given, with no check that the table and map
        // share keys.
        terms = units;
        labels = unitNames;
    }

    public static LinkedHashMap<Integer, String> unitNames() {
        // LinkedHashMap keeps insertion order, so units iterate from Nanosekunda up to Rok; the
        // keys are TimeUnit ordinals and must match those used in unitSymbols.
        LinkedHashMap<Integer, String> unitNames = new LinkedHashMap<>();
        unitNames.put(TimeUnit.Nanosekunda.ordinal(), Translator.translate("Nanosekunda"));
        unitNames.put(TimeUnit.Mikrosekunda.ordinal(), Translator.translate("Mikrosekunda"));
        unitNames.put(TimeUnit.Milisekunda.ordinal(), Translator.translate("Milisekunda"));
        unitNames.put(TimeUnit.Sekunda.ordinal(), Translator.translate("Sekunda"));
        unitNames.put(TimeUnit.Minuta.ordinal(), Translator.translate("Minuta"));
        unitNames.put(TimeUnit.Kwadrans.ordinal(), Translator.translate("Kwadrans"));
        unitNames.put(TimeUnit.Godzina.ordinal(), Translator.translate("Godzina"));
        unitNames.put(TimeUnit.Dzien.ordinal(), Translator.translate("Dzień"));
        unitNames.put(TimeUnit.Tydzien.ordinal(), Translator.translate("Tydzień"));
        unitNames.put(TimeUnit.Miesiac.ordinal(), Translator.translate("Miesiąc"));
        unitNames.put(TimeUnit.Rok.ordinal(), Translator.translate("Rok"));
        return unitNames;
    }

    public static TermTable unitSymbols() {
        TermTable tt = new TermTable();
        // Each unit gets a single-element symbol array, and the symbols are looked up through
        // Translator.translate like the names.
        tt.setTermDisplay(TimeUnit.Nanosekunda.ordinal(), new String[] { Translator.translate("ns") }, ColorPalette.getAccentColor());
        tt.setTermDisplay(TimeUnit.Mikrosekunda.ordinal(), new String[] { Translator.translate("µs") }, ColorPalette.getAccentColor());
        tt.setTermDisplay(TimeUnit.Milisekunda.ordinal(), new String[] { Translator.translate("ms") }, ColorPalette.getAccentColor());
        tt.setTermDisplay(TimeUnit.Sekunda.ordinal(), new String[] { Translator.translate("s") }, ColorPalette.getAccentColor());
        tt.setTermDisplay(TimeUnit.Minuta.ordinal(), new String[] { Translator.translate("min") }, ColorPalette.getAccentColor());
        // From Kwadrans on, units use the highlight color; the five smaller units use the accent
        // color.
        tt.setTermDisplay(TimeUnit.Kwadrans.ordinal(), new String[] { Translator.translate("kw") }, ColorPalette.getHighlightColor());
        tt.setTermDisplay(TimeUnit.Godzina.ordinal(), new String[] { Translator.translate("h") }, ColorPalette.getHighlightColor());
        tt.setTermDisplay(TimeUnit.Dzien.ordinal(), new String[] { Translator.translate("d") }, ColorPalette.getHighlightColor());
        tt.setTermDisplay(TimeUnit.Tydzien.ordinal(), new String[] { Translator.translate("w") }, ColorPalette.getHighlightColor());
        tt.setTermDisplay(TimeUnit.Miesiac.ordinal(), new String[] { Translator.translate("mon") }, ColorPalette.getHighlightColor());
        tt.setTermDisplay(TimeUnit.Rok.ordinal(), new String[] { Translator.translate("y") }, ColorPalette.getHighlightColor());
        return tt;
    }

}
