/*
 * Supplies the mass units' translated full names, and their short symbols with colors, both keyed
 * by MassUnit ordinal. Each static builder returns a new structure per call and translates labels
 * at that moment. An instance keeps one such table and name map in the fields inherited from
 * ExpressionFormatter.
 */
package app.units2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.TermTable;
import app.equation.ColorPalette;
import app.i18n.Translator;
import calc.expr.TokenTags;

import java.util.LinkedHashMap;

@SuppressLint("UseSparseArrays")
public class MassCategory extends ExpressionFormatter {
 	private String title = TokenTags.piSymbol;
 	/**
 	 * Keeps the given table and labels as the inherited terms and labels; nothing is built here.
 	 */
 	public MassCategory(TermTable table, LinkedHashMap<Integer, String> labels)
 	{
 		this.terms = table;
 		this.labels = labels;
 	}

    /**
     * Keys run in insertion order from Miligram (0) to Kwintal (12). Several translation keys
     * carry diacritics or qualifiers that the constant names lack: Kamien is looked up as "Kamień"
     * and Grain as "Gran".
     */
    public static LinkedHashMap<Integer, String> getUnitNames()
    {
        LinkedHashMap<Integer, String> units = new LinkedHashMap<Integer, String>();
        units.put(MassUnit.Miligram.ordinal(), Translator.translate("Miligram"));
        units.put(MassUnit.Gram.ordinal(), Translator.translate("Gram"));
        units.put(MassUnit.Dekagram.ordinal(), Translator.translate("Dekagram"));
        units.put(MassUnit.Kilogram.ordinal(), Translator.translate("Kilogram"));
        units.put(MassUnit.Tona.ordinal(), Translator.translate("Tona"));
        units.put(MassUnit.Uncja.ordinal(), Translator.translate("Uncja"));
        units.put(MassUnit.Funt.ordinal(), Translator.translate("Funt"));
        units.put(MassUnit.Kamien.ordinal(), Translator.translate("Kamień"));
        units.put(MassUnit.TonaKrotka.ordinal(), Translator.translate("Tona krótka (US)"));
        units.put(MassUnit.TonaDluga.ordinal(), Translator.translate("Tona długa (UK)"));
        units.put(MassUnit.Grain.ordinal(), Translator.translate("Gran"));
        units.put(MassUnit.Karat.ordinal(), Translator.translate("Karat"));
        units.put(MassUnit.Kwintal.ordinal(), Translator.translate("Kwintal"));
        return units;
    }

    /**
     * Miligram through Tona get the accent color, Uncja through Grain the highlight color, and
     * Karat and Kwintal the secondary color. Every symbol except Kwintal's goes through
     * Translator; "q" is passed as is, so it reads the same in every language. Example: Funt
     * (ordinal 6) shows the translated "lb" in the highlight color.
     */
    public static TermTable getConverters()
    {
        TermTable units = new TermTable();
        units.setTermDisplay(MassUnit.Miligram.ordinal(), new String[]{Translator.translate("mg")}, ColorPalette.getAccentColor());
        units.setTermDisplay(MassUnit.Gram.ordinal(), new String[]{Translator.translate("g")}, ColorPalette.getAccentColor());
        units.setTermDisplay(MassUnit.Dekagram.ordinal(), new String[]{Translator.translate("dag")}, ColorPalette.getAccentColor());
        units.setTermDisplay(MassUnit.Kilogram.ordinal(), new String[]{Translator.translate("kg")}, ColorPalette.getAccentColor());
        units.setTermDisplay(MassUnit.Tona.ordinal(), new String[]{Translator.translate("t")}, ColorPalette.getAccentColor());
        units.setTermDisplay(MassUnit.Uncja.ordinal(), new String[]{Translator.translate("oz")}, ColorPalette.getHighlightColor());
        units.setTermDisplay(MassUnit.Funt.ordinal(), new String[]{Translator.translate("lb")}, ColorPalette.getHighlightColor());
        units.setTermDisplay(MassUnit.Kamien.ordinal(), new String[]{Translator.translate("stone")}, ColorPalette.getHighlightColor());
        units.setTermDisplay(MassUnit.TonaKrotka.ordinal(), new String[]{Translator.translate("ton US")}, ColorPalette.getHighlightColor());
        units.setTermDisplay(MassUnit.TonaDluga.ordinal(), new String[]{Translator.translate("ton UK")}, ColorPalette.getHighlightColor());
        units.setTermDisplay(MassUnit.Grain.ordinal(), new String[]{Translator.translate("gr")}, ColorPalette.getHighlightColor());
        units.setTermDisplay(MassUnit.Karat.ordinal(), new String[]{Translator.translate("ct")}, ColorPalette.getSecondaryColor());
        units.setTermDisplay(MassUnit.Kwintal.ordinal(), new String[]{"q"}, ColorPalette.getSecondaryColor());
        return units;
    }
}
