/*
 * Supplies translated names, and symbols with colors, for the six power units, keyed by PowerUnit
 * ordinal. Both structures are built fresh on each call, and PowerMeasure's default constructor
 * uses both.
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
public class PowerCategory extends ExpressionFormatter {
 	private String title = TokenTags.piSymbol;
 	public PowerCategory(TermTable table, LinkedHashMap<Integer, String> labels)
 	{
 		this.terms = table;
 		this.labels = labels;
 	}

	/**
	 * Insertion order here is Wat, Kilowat, Megawaty, then the rest. Megawaty is declared last in
	 * PowerUnit, so iteration yields keys 0, 1, 5, 2, 3, 4.
	 */
	public static LinkedHashMap<Integer, String> getUnitNames()
	{
		LinkedHashMap<Integer, String> units = new LinkedHashMap<>();
		units.put(PowerUnit.Wat.ordinal(), Translator.translate("Wat"));
		units.put(PowerUnit.Kilowat.ordinal(), Translator.translate("Kilowat"));
		units.put(PowerUnit.Megawaty.ordinal(), Translator.translate("Megawat"));
		units.put(PowerUnit.KonMechaniczny.ordinal(), Translator.translate("Koń mechaniczny"));
		units.put(PowerUnit.KonParowy.ordinal(), Translator.translate("Koń parowy"));
		units.put(PowerUnit.BTUNaGodzine.ordinal(), Translator.translate("BTU na godzinę"));
		return units;
	}

	/**
	 * BTUNaGodzine alone gets the highlight color; every other unit uses the accent color. Each
	 * entry holds one translated symbol, for example "kW" for Kilowat (ordinal 1).
	 */
	public static TermTable getConverters()
	{
		TermTable units = new TermTable();
		units.setTermDisplay(PowerUnit.Wat.ordinal(), new String[]{Translator.translate("W")}, ColorPalette.getAccentColor());
		units.setTermDisplay(PowerUnit.Kilowat.ordinal(), new String[]{Translator.translate("kW")}, ColorPalette.getAccentColor());
		units.setTermDisplay(PowerUnit.Megawaty.ordinal(), new String[]{Translator.translate("MW")}, ColorPalette.getAccentColor());
		units.setTermDisplay(PowerUnit.KonMechaniczny.ordinal(), new String[]{Translator.translate("KM")}, ColorPalette.getAccentColor());
		units.setTermDisplay(PowerUnit.KonParowy.ordinal(), new String[]{Translator.translate("HP")}, ColorPalette.getAccentColor());
		units.setTermDisplay(PowerUnit.BTUNaGodzine.ordinal(), new String[]{Translator.translate("BTU/h")}, ColorPalette.getHighlightColor());
		return units;
	}
}
