/*
 * Builds the display data for area units: a name map and a symbol table, each keyed by AreaUnit
 * ordinal and filled with translated text. The constructor stores a given table and map in the
 * inherited terms and labels fields. The two static builders create a table and a map of that
 * kind.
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
 * Silences Android lint's UseSparseArrays hint, which the Integer-keyed LinkedHashMaps used here
 * would otherwise raise.
 */
@SuppressLint("UseSparseArrays")
public class AreaUnitsInfo extends ExpressionFormatter
{

private String defaultValue = TokenTags.piSymbol;

public AreaUnitsInfo(TermTable symbols, LinkedHashMap<Integer, String> labels)
{
	this.terms = symbols;
	this.labels = labels;
}

/**
 * Builds a new map on each call, with one translated name per unit put in enum order, and
 * LinkedHashMap keeps that order when iterated. Keys are ordinals, so reordering the AreaUnit
 * constants changes which name each key gets.
 */
public static LinkedHashMap<Integer, String> areaUnitNames()
{
	LinkedHashMap<Integer, String> labels = new LinkedHashMap<Integer, String>();
	labels.put(AreaUnit.Milimetr2.ordinal(), Translator.translate("Milimetr kwadratowy"));
	labels.put(AreaUnit.Centymetr2.ordinal(), Translator.translate("Centymetr kwadratowy"));
	labels.put(AreaUnit.Decymetr2.ordinal(), Translator.translate("Decymetr kwadratowy"));
	labels.put(AreaUnit.Metr2.ordinal(), Translator.translate("Metr kwadratowy"));
	labels.put(AreaUnit.Kilometr2.ordinal(), Translator.translate("Kilometr kwadratowy"));
	labels.put(AreaUnit.Cal2.ordinal(), Translator.translate("Cal kwadratowy"));
	labels.put(AreaUnit.Stopa2.ordinal(), Translator.translate("Stopa kwadratowa"));
	labels.put(AreaUnit.Jard2.ordinal(), Translator.translate("Jard kwadratowy"));
	labels.put(AreaUnit.Mila2.ordinal(), Translator.translate("Mila kwadratowa"));
	labels.put(AreaUnit.Ar.ordinal(), Translator.translate("Ar"));
	labels.put(AreaUnit.Hektar.ordinal(), Translator.translate("Hektar"));
	labels.put(AreaUnit.AkrUK.ordinal(), Translator.translate("UK akr"));
	labels.put(AreaUnit.AkrUS.ordinal(), Translator.translate("US akr"));
	return labels;
}

/**
 * Each unit gets a one-element symbol array and a colour. The five metric square units take the
 * accent colour; Ar, Hektar and the four imperial square units take the highlight colour; both
 * acres take the secondary colour. The calls are grouped by colour rather than by enum order, and
 * each call to this method returns a fresh table.
 */
public static TermTable areaUnitSymbols()
{
	TermTable symbols = new TermTable();
	symbols.setTermDisplay(AreaUnit.Milimetr2.ordinal(), new String[] { Translator.translate("mm²") }, ColorPalette
			.getAccentColor());
	symbols.setTermDisplay(AreaUnit.Centymetr2.ordinal(), new String[] { Translator.translate("cm²") }, ColorPalette
			.getAccentColor());
	symbols.setTermDisplay(AreaUnit.Decymetr2.ordinal(), new String[] { Translator.translate("dm²") }, ColorPalette
			.getAccentColor());
	symbols.setTermDisplay(AreaUnit.Metr2.ordinal(), new String[] { Translator.translate("m²") }, ColorPalette
			.getAccentColor());
	symbols.setTermDisplay(AreaUnit.Kilometr2.ordinal(), new String[] { Translator.translate("km²") }, ColorPalette
			.getAccentColor());
	symbols.setTermDisplay(AreaUnit.Ar.ordinal(), new String[] { Translator.translate("ar") }, ColorPalette
			.getHighlightColor());
	symbols.setTermDisplay(AreaUnit.Hektar.ordinal(), new String[] { Translator.translate("ha") }, ColorPalette
			.getHighlightColor());
	symbols.setTermDisplay(AreaUnit.Cal2.ordinal(), new String[] { Translator.translate("in²") }, ColorPalette
			.getHighlightColor());
	symbols.setTermDisplay(AreaUnit.Stopa2.ordinal(), new String[] { Translator.translate("ft²") }, ColorPalette
			.getHighlightColor());
	symbols.setTermDisplay(AreaUnit.Jard2.ordinal(), new String[] { Translator.translate("yd²") }, ColorPalette
			.getHighlightColor());
	symbols.setTermDisplay(AreaUnit.Mila2.ordinal(), new String[] { Translator.translate("mi²") }, ColorPalette
			.getHighlightColor());
	symbols.setTermDisplay(AreaUnit.AkrUK.ordinal(), new String[] { Translator.translate("UK akr") }, ColorPalette
			.getSecondaryColor());
	symbols.setTermDisplay(AreaUnit.AkrUS.ordinal(), new String[] { Translator.translate("US akr") }, ColorPalette
			.getSecondaryColor());
	return symbols;
}

}
