/*
 * Builds the default unit data for the energy quantity: a map from each unit's ordinal to its
 * translated full name, and a term table that gives each unit a translated symbol and a color.
 * EnergyQuantity's constructors call both static factories, then pass the same table and name map
 * into an EnergyDefaults instance.
 */
package app.units2;

import android.annotation.SuppressLint;

import app.ExpressionFormatter;
import app.TermTable;
import app.equation.ColorPalette;
import app.i18n.Translator;
import calc.expr.TokenTags;

import java.util.LinkedHashMap;

// region Defaults

@SuppressLint("UseSparseArrays")
public class EnergyDefaults extends ExpressionFormatter {
    // Konstruktor
    public EnergyDefaults(TermTable terms, LinkedHashMap<Integer, String> names) {
        // Stores references to the given table and name map in the inherited fields, so this
        // object and the EnergyQuantity that builds it refer to the same instances.
        this.terms = terms;
        this.labels = names;
    }

    private String name = TokenTags.piSymbol;

    // Tworzy domyślne nazwy jednostek
    public static LinkedHashMap<Integer, String> createNameMap() {
        // Keys are EnergyUnit ordinals. The LinkedHashMap keeps the insertion order used below, in
        // which Kilogramometr is added last.
        var result = new LinkedHashMap<Integer, String>();
        result.put(EnergyUnit.Joul.ordinal(), Translator.translate("Dżul"));
        result.put(EnergyUnit.Kilojoul.ordinal(), Translator.translate("Kilodżul"));
        result.put(EnergyUnit.Watogodzina.ordinal(), Translator.translate("Watogodzina"));
        result.put(EnergyUnit.Kilowatogodzina.ordinal(), Translator.translate("Kilowatogodzina"));
        result.put(EnergyUnit.Kalorie.ordinal(), Translator.translate("Kalorie"));
        result.put(EnergyUnit.KiloKalorie.ordinal(), Translator.translate("Kilokalorie"));
        result.put(EnergyUnit.BTU.ordinal(), Translator.translate("BTU"));
        result.put(EnergyUnit.Kilogramometr.ordinal(), Translator.translate("Kilogramometr"));
        return result;
    }

    // Tworzy domyślne definicje wielkości
    public static TermTable createDefaultUnits() {
        // Each unit gets a one-element symbol array run through the translator. Kilogramometr,
        // KiloKalorie and BTU get the highlight color, and the other five get the accent color.
        TermTable result = new TermTable();
        result.setTermDisplay(EnergyUnit.Joul.ordinal(),
                    new String[]{Translator.translate("J")}, ColorPalette.getAccentColor());
        result.setTermDisplay(EnergyUnit.Kilojoul.ordinal(),
                    new String[]{Translator.translate("kJ")}, ColorPalette.getAccentColor());
        result.setTermDisplay(EnergyUnit.Kilogramometr.ordinal(),
                new String[]{Translator.translate("kgfm")}, ColorPalette.getHighlightColor());
        result.setTermDisplay(EnergyUnit.Watogodzina.ordinal(),
                            new String[]{Translator.translate("Wh")}, ColorPalette.getAccentColor());
        result.setTermDisplay(EnergyUnit.Kilowatogodzina.ordinal(),
                new String[]{Translator.translate("kWh")}, ColorPalette.getAccentColor());
        result.setTermDisplay(EnergyUnit.Kalorie.ordinal(),
                new String[]{Translator.translate("cal")}, ColorPalette.getAccentColor());
        result.setTermDisplay(EnergyUnit.KiloKalorie.ordinal(),
                new String[]{Translator.translate("kcal")}, ColorPalette.getHighlightColor());
        result.setTermDisplay(EnergyUnit.BTU.ordinal(),
                new String[]{Translator.translate("BTU")}, ColorPalette.getHighlightColor());
        return result;
    }
}

// endregion
