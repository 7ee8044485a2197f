/*
 * Builds the display data for volume units: a map from each VolumeUnit ordinal to its translated
 * full name, and a TermTable giving each ordinal a translated short symbol and a palette colour.
 * The two static factories are independent and each returns a fresh object. The constructor takes
 * such a table and label map and stores them in fields inherited from ExpressionFormatter.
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
 * Silences Android lint's advice to use SparseArray for Integer-keyed maps; LinkedHashMap keeps
 * insertion order, while SparseArray orders entries by key.
 */
@SuppressLint("UseSparseArrays")
public class VolumeUnits extends ExpressionFormatter {
    private String tag = TokenTags.piSymbol;

    /**
     * Stores both references as given in the inherited fields, with no copy or null check, so
     * later changes the caller makes to either object are seen here.
     */
    public VolumeUnits(TermTable terms, LinkedHashMap<Integer,String> labels) {
        this.terms = terms;
        this.labels = labels;
    }

    /**
     * Translation happens on each call, so the returned map reflects the Translator's language at
     * that moment; it holds all 22 constants, one entry per ordinal 0 to 21.
     */
    public static LinkedHashMap<Integer,String> volumeLabels() {
        LinkedHashMap<Integer,String> labels = new LinkedHashMap<>();
        labels.put(VolumeUnit.Mililitr.ordinal(), Translator.translate("Mililitr"));
        labels.put(VolumeUnit.Centylitr.ordinal(), Translator.translate("Centylitr"));
        labels.put(VolumeUnit.Decylitr.ordinal(), Translator.translate("Decylitr"));
        labels.put(VolumeUnit.Litr.ordinal(), Translator.translate("Litr"));
        labels.put(VolumeUnit.MilimetrSzescienny.ordinal(), Translator.translate("Milimetr sześcienny"));
        labels.put(VolumeUnit.CentymetrSzescienny.ordinal(), Translator.translate("Centymetr sześcienny"));
        labels.put(VolumeUnit.DecymetrSzescienny.ordinal(), Translator.translate("Decymetr sześcienny"));
        labels.put(VolumeUnit.MetrSzescienny.ordinal(), Translator.translate("Metr sześcienny"));
        labels.put(VolumeUnit.CalSzescienny.ordinal(), Translator.translate("Cal sześcienny"));
        labels.put(VolumeUnit.StopaSzescienna.ordinal(), Translator.translate("Stopa sześcienna"));
        labels.put(VolumeUnit.JardSzescienny.ordinal(), Translator.translate("Jard sześcienny"));
        labels.put(VolumeUnit.UncjaUK.ordinal(), Translator.translate("Uncja UK"));
        labels.put(VolumeUnit.PintaUK.ordinal(), Translator.translate("Pinta UK"));
        labels.put(VolumeUnit.KwartaUK.ordinal(), Translator.translate("Kwarta UK"));
        // Put before GalonUK, so iterating the map yields key 15 and then key 14; consumers
        // walking the map see this put order, not enum order.
        labels.put(VolumeUnit.BuszelUK.ordinal(), Translator.translate("Buszel UK"));
        labels.put(VolumeUnit.GalonUK.ordinal(), Translator.translate("Galon UK"));
        labels.put(VolumeUnit.UncjaUS.ordinal(), Translator.translate("Uncja US"));
        labels.put(VolumeUnit.PintaUS.ordinal(), Translator.translate("Pinta US"));
        labels.put(VolumeUnit.KwartaUS.ordinal(), Translator.translate("Kwarta US"));
        // Same swap on the US side: BuszelUS (20) is iterated before GalonUS (19).
        labels.put(VolumeUnit.BuszelUS.ordinal(), Translator.translate("Buszel US"));
        labels.put(VolumeUnit.GalonUS.ordinal(), Translator.translate("Galon US"));
        labels.put(VolumeUnit.BarylkaRopy.ordinal(), Translator.translate("Baryłka ropy"));
        return labels;
    }

    /**
     * Sets one entry for each of the 22 ordinals, each with a single-element symbol array; three
     * colours group them: accent for the five litre-based and mm³ units, highlight for twelve
     * cubic and small imperial units, secondary for barrel, gallons and bushels.
     */
    public static TermTable createVolumeTable() {
        TermTable terms = new TermTable();

        terms.setTermDisplay(VolumeUnit.Mililitr.ordinal(), new String[]{Translator.translate("ml")}, ColorPalette.getAccentColor());
        terms.setTermDisplay(VolumeUnit.Centylitr.ordinal(), new String[]{Translator.translate("cl")}, ColorPalette.getAccentColor());
        terms.setTermDisplay(VolumeUnit.Decylitr.ordinal(), new String[]{Translator.translate("dl")}, ColorPalette.getAccentColor());
        terms.setTermDisplay(VolumeUnit.Litr.ordinal(), new String[]{Translator.translate("l")}, ColorPalette.getAccentColor());

        // mm³ keeps the accent colour of the litre group, while the cubic units from cm³ upward
        // switch to the highlight colour.
        terms.setTermDisplay(VolumeUnit.MilimetrSzescienny.ordinal(), new String[]{Translator.translate("mm³")}, ColorPalette.getAccentColor());
        terms.setTermDisplay(VolumeUnit.CentymetrSzescienny.ordinal(), new String[]{Translator.translate("cm³")}, ColorPalette.getHighlightColor());
        terms.setTermDisplay(VolumeUnit.DecymetrSzescienny.ordinal(), new String[]{Translator.translate("dm³")}, ColorPalette.getHighlightColor());
        terms.setTermDisplay(VolumeUnit.MetrSzescienny.ordinal(), new String[]{Translator.translate("m³")}, ColorPalette.getHighlightColor());

        terms.setTermDisplay(VolumeUnit.CalSzescienny.ordinal(), new String[]{Translator.translate("in³")}, ColorPalette.getHighlightColor());
        terms.setTermDisplay(VolumeUnit.StopaSzescienna.ordinal(), new String[]{Translator.translate("ft³")}, ColorPalette.getHighlightColor());
        terms.setTermDisplay(VolumeUnit.JardSzescienny.ordinal(), new String[]{Translator.translate("yd³")}, ColorPalette.getHighlightColor());
        // The key is ordinal 21 wherever this call sits, so moving it only changes call order, not
        // which entry it sets.
        terms.setTermDisplay(VolumeUnit.BarylkaRopy.ordinal(), new String[]{Translator.translate("bbl")}, ColorPalette.getSecondaryColor());

        // UK and US variants are paired here but keep separate keys, ordinals 11 and 16.
        terms.setTermDisplay(VolumeUnit.UncjaUK.ordinal(), new String[]{Translator.translate("fl oz UK")}, ColorPalette.getHighlightColor());
        terms.setTermDisplay(VolumeUnit.UncjaUS.ordinal(), new String[]{Translator.translate("fl oz US")}, ColorPalette.getHighlightColor());

        terms.setTermDisplay(VolumeUnit.PintaUK.ordinal(), new String[]{Translator.translate("pt UK")}, ColorPalette.getHighlightColor());
        terms.setTermDisplay(VolumeUnit.PintaUS.ordinal(), new String[]{Translator.translate("pt US")}, ColorPalette.getHighlightColor());

        terms.setTermDisplay(VolumeUnit.KwartaUK.ordinal(), new String[]{Translator.translate("qt UK")}, ColorPalette.getHighlightColor());
        terms.setTermDisplay(VolumeUnit.KwartaUS.ordinal(), new String[]{Translator.translate("qt US")}, ColorPalette.getHighlightColor());

        terms.setTermDisplay(VolumeUnit.GalonUK.ordinal(), new String[]{Translator.translate("gal UK")}, ColorPalette.getSecondaryColor());
        terms.setTermDisplay(VolumeUnit.GalonUS.ordinal(), new String[]{Translator.translate("gal US")}, ColorPalette.getSecondaryColor());

        terms.setTermDisplay(VolumeUnit.BuszelUK.ordinal(), new String[]{Translator.translate("bu UK")}, ColorPalette.getSecondaryColor());
        terms.setTermDisplay(VolumeUnit.BuszelUS.ordinal(), new String[]{Translator.translate("bu US")}, ColorPalette.getSecondaryColor());

        // Every VolumeUnit ordinal now has a symbol and colour.
        return terms;
    }
}
