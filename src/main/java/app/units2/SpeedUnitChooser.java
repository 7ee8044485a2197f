/*
 * Builds display data for speed units, keyed by each SpeedUnit ordinal: translated full names in
 * an insertion-ordered map, and abbreviations with colors in a TermTable. The constructor only
 * stores a TermTable and a label map into inherited fields, and the two static builders return
 * exactly those types. Because the keys are ordinals, reordering or inserting enum constants
 * changes which key each name and abbreviation sits under.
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
 * Lint suggests SparseArray for Integer-keyed maps; it is suppressed so LinkedHashMap stays,
 * keeping insertion order.
 */
@SuppressLint("UseSparseArrays")
public class SpeedUnitChooser extends ExpressionFormatter {

    private String defaultLabel = TokenTags.piSymbol;

    // terms and labels are fields inherited from ExpressionFormatter
    public SpeedUnitChooser(TermTable terms, LinkedHashMap<Integer, String> labels) {
        this.terms = terms;
        this.labels = labels;
    }

    // Translated display names keyed by SpeedUnit ordinal
    public static LinkedHashMap<Integer, String> unitNames(){
        // Insertion order follows the enum declaration, so iterating yields keys 0 through 7 in
        // order.
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        map.put(SpeedUnit.KilometrNaGodzine.ordinal(), Translator.translate("Kilometr na godzinę"));
        map.put(SpeedUnit.MilaNaGodzine.ordinal(), Translator.translate("Mila na godzinę"));
        map.put(SpeedUnit.KilometrNaSekunde.ordinal(), Translator.translate("Kilometr na sekundę"));
        map.put(SpeedUnit.MilaNaSekunde.ordinal(), Translator.translate("Mila na sekundę"));
        map.put(SpeedUnit.MetrNaSekunde.ordinal(), Translator.translate("Metr na sekundę"));
        map.put(SpeedUnit.StopaNaSekunde.ordinal(), Translator.translate("Stopa na sekundę"));
        map.put(SpeedUnit.Wezel.ordinal(), Translator.translate("Węzeł"));
        map.put(SpeedUnit.Mach.ordinal(), Translator.translate("Mach"));
        return map;
    }

    // Unit abbreviations keyed by SpeedUnit ordinal, each with its display color
    public static TermTable buildAbbreviationTable(){
        // A fresh table is built on every call, each entry holding a one-element abbreviation
        // array.
        TermTable table = new TermTable();
        table.setTermDisplay(SpeedUnit.KilometrNaGodzine.ordinal(), new String[]{Translator.translate("km/h")}, ColorPalette.getAccentColor());
        table.setTermDisplay(SpeedUnit.MilaNaGodzine.ordinal(), new String[]{Translator.translate("mph")}, ColorPalette.getAccentColor());
        table.setTermDisplay(SpeedUnit.KilometrNaSekunde.ordinal(), new String[]{Translator.translate("km/s")}, ColorPalette.getAccentColor());
        table.setTermDisplay(SpeedUnit.MilaNaSekunde.ordinal(), new String[]{Translator.translate("mps")}, ColorPalette.getAccentColor());
        table.setTermDisplay(SpeedUnit.MetrNaSekunde.ordinal(), new String[]{Translator.translate("m/s")}, ColorPalette.getAccentColor());
        // The color switches here: ordinals 0 to 4 use the accent color, while 5 (fps) through 7
        // (ma) use the grid color.
        table.setTermDisplay(SpeedUnit.StopaNaSekunde.ordinal(), new String[]{Translator.translate("fps")}, ColorPalette.getGridColor());
        table.setTermDisplay(SpeedUnit.Wezel.ordinal(), new String[]{Translator.translate("kn")}, ColorPalette.getGridColor());
        table.setTermDisplay(SpeedUnit.Mach.ordinal(), new String[]{Translator.translate("ma")}, ColorPalette.getGridColor());
        return table;
    }
}
