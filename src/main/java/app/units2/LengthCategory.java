/*
 * Supplies the length units' translated full names, and their short symbols with colors, both
 * keyed by LengthUnit ordinal. getUnitNames and getConverters build a new structure on every call
 * and translate every label at that moment. A LengthCategory instance then holds one such table
 * and name map in the fields it inherits from ExpressionFormatter.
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
public class LengthCategory extends ExpressionFormatter {
 	private String title = TokenTags.piSymbol;
 	/**
 	 * Stores the given table and labels directly in the inherited terms and labels fields; nothing
 	 * is built here.
 	 */
 	public LengthCategory(TermTable table, LinkedHashMap<Integer, String> labels)
 	{
 		this.terms = table;
 		this.labels = labels;
 	}

	/**
	 * Builds a new map from ordinal to translated full name. LinkedHashMap keeps insertion order,
	 * so iteration follows the enum from Milimetr (key 0) to LigaMorska (key 12). The translation
	 * keys are the display spellings, so MilaMorska is looked up as "Mila morska".
	 */
	public static LinkedHashMap<Integer, String> getUnitNames()
	{
		LinkedHashMap<Integer, String> units = new LinkedHashMap<>();
		units.put(LengthUnit.Milimetr.ordinal(), Translator.translate("Milimetr"));
		units.put(LengthUnit.Centymetr.ordinal(), Translator.translate("Centymetr"));
		units.put(LengthUnit.Decymetr.ordinal(), Translator.translate("Decymetr"));
		units.put(LengthUnit.Metr.ordinal(), Translator.translate("Metr"));
		units.put(LengthUnit.Kilometr.ordinal(), Translator.translate("Kilometr"));
		units.put(LengthUnit.Cal.ordinal(), Translator.translate("Cal"));
		units.put(LengthUnit.Stopa.ordinal(), Translator.translate("Stopa"));
		units.put(LengthUnit.Jard.ordinal(), Translator.translate("Jard"));
		units.put(LengthUnit.Mila.ordinal(), Translator.translate("Mila"));
		units.put(LengthUnit.Liga.ordinal(), Translator.translate("Liga"));
		units.put(LengthUnit.Kabel.ordinal(), Translator.translate("Kabel"));
		units.put(LengthUnit.MilaMorska.ordinal(), Translator.translate("Mila morska"));
		units.put(LengthUnit.LigaMorska.ordinal(), Translator.translate("Liga morska"));
		return units;
	}

	/**
	 * Gives each unit a one-symbol array and a color. The five units up to Kilometr get the accent
	 * color, Cal through Liga get the highlight color, and the last three get the secondary color.
	 * For example, Cal (ordinal 5) shows the translated "in" in the highlight color, while Liga,
	 * Kabel and LigaMorska show translated names instead of short symbols.
	 */
	public static TermTable getConverters()
	{
		TermTable units = new TermTable();
		units.setTermDisplay(LengthUnit.Milimetr.ordinal(), new String[]{Translator.translate("mm")}, ColorPalette.getAccentColor());
		units.setTermDisplay(LengthUnit.Centymetr.ordinal(), new String[]{Translator.translate("cm")}, ColorPalette.getAccentColor());
		units.setTermDisplay(LengthUnit.Decymetr.ordinal(), new String[]{Translator.translate("dm")}, ColorPalette.getAccentColor());
		units.setTermDisplay(LengthUnit.Metr.ordinal(), new String[]{Translator.translate("m")}, ColorPalette.getAccentColor());
		units.setTermDisplay(LengthUnit.Kilometr.ordinal(), new String[]{Translator.translate("km")}, ColorPalette.getAccentColor());
		units.setTermDisplay(LengthUnit.Cal.ordinal(), new String[]{Translator.translate("in")}, ColorPalette.getHighlightColor());
		units.setTermDisplay(LengthUnit.Stopa.ordinal(), new String[]{Translator.translate("ft")}, ColorPalette.getHighlightColor());
		units.setTermDisplay(LengthUnit.Jard.ordinal(), new String[]{Translator.translate("yd")}, ColorPalette.getHighlightColor());
		units.setTermDisplay(LengthUnit.Mila.ordinal(), new String[]{Translator.translate("mi")}, ColorPalette.getHighlightColor());
		units.setTermDisplay(LengthUnit.Liga.ordinal(), new String[]{Translator.translate("Liga")}, ColorPalette.getHighlightColor());
		units.setTermDisplay(LengthUnit.Kabel.ordinal(), new String[]{Translator.translate("Kabel")}, ColorPalette.getSecondaryColor());
		units.setTermDisplay(LengthUnit.MilaMorska.ordinal(), new String[]{Translator.translate("NM")}, ColorPalette.getSecondaryColor());
		units.setTermDisplay(LengthUnit.LigaMorska.ordinal(), new String[]{Translator.translate("Liga morska")}, ColorPalette.getSecondaryColor());
		return units;
	}
}
