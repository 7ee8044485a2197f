/*
 * Supplies the display data for pressure units: unitNames maps each PressureUnit ordinal to a
 * translated full name, and createUnitModel builds a TermTable that gives each ordinal a
 * translated abbreviation and a color. The constructor takes such a table and name map and stores
 * them in the inherited terms and labels fields. Both maps are keyed by the enum's ordinal, so
 * reordering PressureUnit changes which unit each name or abbreviation is attached to.
 */
package app.units2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.TermTable;
import app.equation.ColorPalette;
import calc.expr.TokenTags;
import app.i18n.Translator;

import java.util.LinkedHashMap;

/**
 * Pressure units: display names and term model.
 */
@SuppressLint("UseSparseArrays")
public class PressureConverter2 extends ExpressionFormatter {

	private String label = TokenTags.piSymbol;

	/**
	 * Assigns the caller's table and map by reference, with no copy, so later changes made through
	 * either object show up here too.
	 */
	public PressureConverter2(TermTable termTagsmap, LinkedHashMap<Integer, String> termsList) {
		super();

		terms = termTagsmap;
		labels = termsList;
	}

	/**
	 * Uses a LinkedHashMap so iteration follows insertion order, which here matches PressureUnit's
	 * declaration order; each full name passes through Translator.translate before it is stored.
	 */
	public static LinkedHashMap<Integer, String> unitNames() {

		LinkedHashMap<Integer, String> terms = new LinkedHashMap<>();

		terms.put(PressureUnit.Pascal.ordinal(), Translator.translate("Paskal"));
		terms.put(PressureUnit.Hektopascal.ordinal(), Translator.translate("Hektopaskal"));
		terms.put(PressureUnit.Kilopascal.ordinal(), Translator.translate("Kilopaskal"));
		terms.put(PressureUnit.Megapascal.ordinal(), Translator.translate("Megapaskal"));
		terms.put(PressureUnit.Bar.ordinal(), Translator.translate("Bar"));
		terms.put(PressureUnit.Tor.ordinal(), Translator.translate("Tor/Milimetr słupa rtęci"));
		terms.put(PressureUnit.AtmosferaTechniczna.ordinal(), Translator.translate("Atmosfera techniczna"));
		terms.put(PressureUnit.AtmosferaFizyczna.ordinal(), Translator.translate("Atmosfera fizyczna"));
		terms.put(PressureUnit.PSI.ordinal(), Translator.translate("PSI"));

		return terms;
	}

	/**
	 * The pascal-based units and bar get the accent color and the other four units get the
	 * highlight color; each translated abbreviation is wrapped in a one-element array.
	 */
	public static TermTable createUnitModel() {

		TermTable cells = new TermTable();

		cells.setTermDisplay(PressureUnit.Pascal.ordinal(), new String[]{Translator.translate("Pa")}, ColorPalette.getAccentColor());
		cells.setTermDisplay(PressureUnit.Hektopascal.ordinal(), new String[]{Translator.translate("hPa")}, ColorPalette.getAccentColor());
		cells.setTermDisplay(PressureUnit.Kilopascal.ordinal(), new String[]{Translator.translate("kPa")}, ColorPalette.getAccentColor());
		cells.setTermDisplay(PressureUnit.Megapascal.ordinal(), new String[]{Translator.translate("MPa")}, ColorPalette.getAccentColor());
		cells.setTermDisplay(PressureUnit.Bar.ordinal(), new String[]{Translator.translate("bar")}, ColorPalette.getAccentColor());
		cells.setTermDisplay(PressureUnit.Tor.ordinal(), new String[]{Translator.translate("mmHg")}, ColorPalette.getHighlightColor());
		cells.setTermDisplay(PressureUnit.AtmosferaTechniczna.ordinal(), new String[]{Translator.translate("at")}, ColorPalette.getHighlightColor());
		cells.setTermDisplay(PressureUnit.AtmosferaFizyczna.ordinal(), new String[]{Translator.translate("atm")}, ColorPalette.getHighlightColor());
		cells.setTermDisplay(PressureUnit.PSI.ordinal(), new String[]{Translator.translate("Psi")}, ColorPalette.getHighlightColor());

		return cells;
	}
}
