/*
 * Builds the display data for data-size units: translated names, and single-symbol entries all in
 * the accent colour, each keyed by DataUnit ordinal. DataCategory's default constructors get their
 * symbol table and name map here and also build a DataUnitsInfo over the same two objects.
 */
package app.units2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.TermTable;
import app.equation.ColorPalette;
import app.i18n.Translator;
import calc.expr.TokenTags;

import java.util.LinkedHashMap;

/**
 * Silences Android lint's UseSparseArrays hint for the Integer-keyed LinkedHashMaps.
 */
@SuppressLint("UseSparseArrays")
public class DataUnitsInfo extends ExpressionFormatter
{

private String defaultValue = TokenTags.piSymbol;

public DataUnitsInfo(TermTable symbols, LinkedHashMap<Integer, String> labels)
{
	this.terms = symbols;
	this.labels = labels;
}

/**
 * Insertion runs from Bit to Petabajt and LinkedHashMap keeps that order; a new map is built on
 * every call.
 */
public static LinkedHashMap<Integer, String> dataUnitNames()
{
	LinkedHashMap<Integer, String> labels = new LinkedHashMap<Integer, String>();
	labels.put(DataUnit.Bit.ordinal(), Translator.translate("Bit"));
	labels.put(DataUnit.Bajt.ordinal(), Translator.translate("Bajt"));
	labels.put(DataUnit.Kilobajt.ordinal(), Translator.translate("Kilobajt"));
	labels.put(DataUnit.Megabajt.ordinal(), Translator.translate("Megabajt"));
	labels.put(DataUnit.Gigabajt.ordinal(), Translator.translate("Gigabajt"));
	labels.put(DataUnit.Terabajt.ordinal(), Translator.translate("Terabajt"));
	labels.put(DataUnit.Petabajt.ordinal(), Translator.translate("Petabajt"));
	return labels;
}

/**
 * The symbols are looked up through Translator just like the names, and each call returns a fresh
 * table.
 */
public static TermTable dataUnitSymbols()
{
	TermTable symbols = new TermTable();
	symbols.setTermDisplay(DataUnit.Bit.ordinal(), new String[] { Translator.translate("b") }, ColorPalette
			.getAccentColor());
	symbols.setTermDisplay(DataUnit.Bajt.ordinal(), new String[] { Translator.translate("B") }, ColorPalette
			.getAccentColor());
	symbols.setTermDisplay(DataUnit.Kilobajt.ordinal(), new String[] { Translator.translate("kB") }, ColorPalette
			.getAccentColor());
	symbols.setTermDisplay(DataUnit.Megabajt.ordinal(), new String[] { Translator.translate("MB") }, ColorPalette
			.getAccentColor());
	symbols.setTermDisplay(DataUnit.Gigabajt.ordinal(), new String[] { Translator.translate("GB") }, ColorPalette
			.getAccentColor());
	symbols.setTermDisplay(DataUnit.Terabajt.ordinal(), new String[] { Translator.translate("TB") }, ColorPalette
			.getAccentColor());
	symbols.setTermDisplay(DataUnit.Petabajt.ordinal(), new String[] { Translator.translate("PB") }, ColorPalette
			.getAccentColor());

	return symbols;
}

}
