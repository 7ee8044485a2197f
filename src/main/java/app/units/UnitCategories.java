/*
 * Builds the unit converter's search entries, eleven of them (length, area, temperature, volume,
 * mass, data, speed, time, energy, power and pressure), and appends them in that order to the
 * inherited entries list. Each entry gets a translated title, a comma-joined subtitle of
 * translated unit names, a colour, and a separate set of translated names added one by one. Every
 * entry carries its UnitType ordinal as its own id, Product.Unit's ordinal as the group value that
 * getId also returns, and one shared description. All strings are translated when populate runs,
 * so the translator's language at that moment fixes the text.
 */
package app.units;

import android.graphics.Color;

import app.config.Product;
import app.config.ProductTitles;
import app.i18n.Translator;
import app.screens2.TaskActivity;
import app.search.ItemGroup;
import app.search.SearchEntry;
import app.units2.UnitType;

/**
 * Search entries for the unit converter's categories and their units.
 */
public class UnitCategories extends ItemGroup {

    @Override
    protected void populate() {
        // The description is looked up once and reused for all eleven entries, so every category
        // shows the same product title.
        final String desc = ProductTitles.getTitle(Product.Unit);

        // The id is the enum ordinal, so reordering or inserting constants in UnitType changes the
        // id each entry carries. The last argument is the untranslated Polish key, matching the
        // key used for the title. The subtitle and the names below are built from separate calls,
        // so editing one list does not change the other.
        SearchEntry e0 = new SearchEntry(UnitType.Length.ordinal(),
                Translator.translate("Długość, odległość"), Translator.translate("Kilometr") + ", " + Translator.translate("Mila") + ", " + Translator.translate("Metr") + ", " + Translator.translate("Centymetr") + ", " + Translator.translate("Cal") + ", " + Translator.translate("Jard") + ", " + Translator.translate("Kabel") + ", " + Translator.translate("Mila morska") + ", " + Translator.translate("Stopa"),
                TaskActivity.class, -1, Color.rgb(0, 160, 219), Product.Unit.ordinal(),
                false, "Długość, odległość");
        // Here the description is set before the names are added; the other entries set it after.
        // Both orders produce the same call set on the entry.
        e0.setDescription(desc);
        // Each addName call adds one translated unit name. The names cover more units than the
        // subtitle shows; for example, Milimetr and Liga appear here but not in the subtitle.
        e0.addName(Translator.translate("Milimetr"));
        e0.addName(Translator.translate("Centymetr"));
        e0.addName(Translator.translate("Decymetr"));
        e0.addName(Translator.translate("Metr"));
        e0.addName(Translator.translate("Kilometr"));
        e0.addName(Translator.translate("Cal"));
        e0.addName(Translator.translate("Stopa"));
        e0.addName(Translator.translate("Jard"));
        e0.addName(Translator.translate("Mila"));
        e0.addName(Translator.translate("Liga"));

        // The nautical units follow the land units. Kabel and Mila morska are the only ones of
        // this group also listed in the subtitle.
        e0.addName(Translator.translate("Kabel"));
        e0.addName(Translator.translate("Mila morska"));
        e0.addName(Translator.translate("Liga morska"));
        // The entry is appended only after all its names and its description are set.
        entries.add(e0);


        // Area uses its own green colour, and its subtitle lists six units while the names below
        // list twelve.
        SearchEntry e1 = new SearchEntry(UnitType.Area.ordinal(), Translator.translate("Pole powierzchni"),
                Translator.translate("Akr") + ", " + Translator.translate("Ar") + ", " + Translator.translate("Hektar") + ", " + Translator.translate("Centymetr kwadratowy") + ", " + Translator.translate("Cal kwadratowy") + ", " + Translator.translate("Stopa kwadratowa"),
                TaskActivity.class, -1, Color.rgb(0, 111, 87), Product.Unit.ordinal(),
                false, "Pole powierzchni");
        e1.addName(Translator.translate("Akr"));
        e1.addName(Translator.translate("Ar"));
        e1.addName(Translator.translate("Hektar"));
        e1.addName(Translator.translate("Centymetr kwadratowy"));
        e1.addName(Translator.translate("Milimetr kwadratowy"));
        e1.addName(Translator.translate("Decymetr kwadratowy"));
        e1.addName(Translator.translate("Metr kwadratowy"));
        e1.addName(Translator.translate("Kilometr kwadratowy"));
        e1.addName(Translator.translate("Cal kwadratowy"));
        e1.addName(Translator.translate("Stopa kwadratowa"));
        e1.addName(Translator.translate("Jard kwadratowy"));
        e1.addName(Translator.translate("Mila kwadratowa"));
        // The same shared description string set on the length entry is used again here.
        e1.setDescription(desc);
        entries.add(e1);


        // Temperature's subtitle and its names use the same eight scale keys in the same order, so
        // each unit in the subtitle also appears as a name.
        SearchEntry e2 = new SearchEntry(UnitType.Temperature.ordinal(), Translator.translate("Temperatura"),
                Translator.translate("Skala Celsjusza") + ", " + Translator.translate("Skala Fahrenheita") + ", " + Translator.translate("Skala Kelwina") + ", " + Translator.translate("Skala Rankine'a") + ", " + Translator.translate("Skala Réaumur'a") + ", " + Translator.translate("Skala Rømer'a") + ", " + Translator.translate("Skala Delisle") + ", " + Translator.translate("Skala Newton'a"),
                TaskActivity.class, -1, Color.rgb(255, 105, 109), Product.Unit.ordinal(),
                false, "Temperatura");
        e2.addName(Translator.translate("Skala Celsjusza"));
        e2.addName(Translator.translate("Skala Fahrenheita"));
        e2.addName(Translator.translate("Skala Kelwina"));
        e2.addName(Translator.translate("Skala Rankine'a"));
        e2.addName(Translator.translate("Skala Réaumur'a"));
        e2.addName(Translator.translate("Skala Rømer'a"));
        e2.addName(Translator.translate("Skala Delisle"));
        e2.addName(Translator.translate("Skala Newton'a"));
        e2.setDescription(desc);
        entries.add(e2);


        // Volume has the longest name list, with seventeen calls mixing metric, cubic and imperial
        // units. The subtitle shows ten of them in a different order.
        SearchEntry e3 = new SearchEntry(UnitType.Volume.ordinal(), Translator.translate("Objętość"),
                Translator.translate("Centymetr sześcienny") + ", " + Translator.translate("Metr sześcienny") + ", " + Translator.translate("Litr") + ", " + Translator.translate("Mililitr") + ", " + Translator.translate("Galon") + ", " + Translator.translate("Uncja objętości") + ", " + Translator.translate("Kwarta") + ", " + Translator.translate("Pinta") + ", " + Translator.translate("Baryłka ropy") + ", " + Translator.translate("Stopa sześcienna"),
                TaskActivity.class, -1, Color.rgb(239, 181, 22), Product.Unit.ordinal(),
                false, "Objętość");
        e3.addName(Translator.translate("Mililitr"));
        e3.addName(Translator.translate("Centylitr"));
        e3.addName(Translator.translate("Decylitr"));
        e3.addName(Translator.translate("Litr"));
        e3.addName(Translator.translate("Milimetr sześcienny"));
        e3.addName(Translator.translate("Decymetr sześcienny"));
        e3.addName(Translator.translate("Centymetr sześcienny"));
        e3.addName(Translator.translate("Metr sześcienny"));
        e3.addName(Translator.translate("Cal sześcienny"));
        e3.addName(Translator.translate("Stopa sześcienna"));
        e3.addName(Translator.translate("Jard sześcienny"));
        e3.addName(Translator.translate("Galon"));
        e3.addName(Translator.translate("Uncja objętości"));
        e3.addName(Translator.translate("Pinta"));
        e3.addName(Translator.translate("Kwarta"));
        e3.addName(Translator.translate("Buszel"));
        e3.addName(Translator.translate("Baryłka ropy"));
        e3.setDescription(desc);
        entries.add(e3);


        // Mass's subtitle includes Dekagram last, while in the names list it sits between Gram and
        // Kilogram. Order differs between the two lists but the keys match.
        SearchEntry e4 = new SearchEntry(UnitType.Mass.ordinal(), Translator.translate("Masa"),
                Translator.translate("Kilogram") + ", " + Translator.translate("Gram") + ", " + Translator.translate("Tona") + ", " + Translator.translate("Funt") + ", " + Translator.translate("Uncja") + ", " + Translator.translate("Miligram") + ", " + Translator.translate("Kamień") + ", " + Translator.translate("Gran") + ", " + Translator.translate("Karat") + ", " + Translator.translate("Dekagram"),
                TaskActivity.class, -1, Color.rgb(181, 30, 30), Product.Unit.ordinal(),
                false, "Masa");
        e4.addName(Translator.translate("Miligram"));
        e4.addName(Translator.translate("Gram"));
        e4.addName(Translator.translate("Dekagram"));
        e4.addName(Translator.translate("Kilogram"));
        e4.addName(Translator.translate("Tona"));
        e4.addName(Translator.translate("Uncja"));
        e4.addName(Translator.translate("Funt"));
        e4.addName(Translator.translate("Kamień"));
        e4.addName(Translator.translate("Tona krótka"));
        e4.addName(Translator.translate("Tona długa"));
        e4.addName(Translator.translate("Gran"));
        e4.addName(Translator.translate("Karat"));
        e4.addName(Translator.translate("Kwintal"));
        e4.setDescription(desc);
        entries.add(e4);

        // The title key is "Dane I", and replace removes every occurrence of " I" from the
        // translated text. For example, a translation of "Data I" becomes "Data". The last
        // argument stays the plain "Dane" key, not the suffixed one.
        SearchEntry e5 = new SearchEntry(UnitType.Data.ordinal(), Translator.translate("Dane I").replace(" I", ""),
                Translator.translate("Bit") + ", " + Translator.translate("Bajt") + ", " + Translator.translate("Kilobajt") + ", " + Translator.translate("Megabajt") + ", " + Translator.translate("Gigabajt") + ", " + Translator.translate("Terabajt"),
                TaskActivity.class, -1, Color.rgb(232, 78, 15), Product.Unit.ordinal(),
                false, "Dane");
        // Petabajt appears only in the names, not in the subtitle, which stops at Terabajt.
        e5.addName(Translator.translate("Bit"));
        e5.addName(Translator.translate("Bajt"));
        e5.addName(Translator.translate("Kilobajt"));
        e5.addName(Translator.translate("Megabajt"));
        e5.addName(Translator.translate("Gigabajt"));
        e5.addName(Translator.translate("Terabajt"));
        e5.addName(Translator.translate("Petabajt"));
        e5.setDescription(desc);
        entries.add(e5);

        // Speed's subtitle has six units. The names add Kilometr na sekundę and Mila na sekundę
        // for a total of eight.
        SearchEntry e6 = new SearchEntry(UnitType.Speed.ordinal(), Translator.translate("Prędkość"),
                Translator.translate("Kilometr na godzinę") + ", " + Translator.translate("Metr na sekundę") + ", " + Translator.translate("Mila na godzinę") + ", " + Translator.translate("Stopa na sekundę") + ", " + Translator.translate("Węzeł") + ", " + Translator.translate("Mach"),
                TaskActivity.class, -1, Color.rgb(137, 42, 129), Product.Unit.ordinal(),
                false, "Prędkość");
        e6.addName(Translator.translate("Kilometr na godzinę"));
        e6.addName(Translator.translate("Kilometr na sekundę"));
        e6.addName(Translator.translate("Metr na sekundę"));
        e6.addName(Translator.translate("Mila na godzinę"));
        e6.addName(Translator.translate("Mila na sekundę"));
        e6.addName(Translator.translate("Stopa na sekundę"));
        e6.addName(Translator.translate("Węzeł"));
        e6.addName(Translator.translate("Mach"));
        e6.setDescription(desc);
        entries.add(e6);

        // Time's subtitle includes Kwadrans, which is not among the ten names added below.
        SearchEntry e7 = new SearchEntry(UnitType.Time.ordinal(), Translator.translate("Czas"),
                Translator.translate("Sekunda") + ", " + Translator.translate("Minuta") + ", " + Translator.translate("Godzina") + ", " + Translator.translate("Kwadrans") + ", " + Translator.translate("Nanosekunda") + ", " + Translator.translate("Milisekunda"),
                TaskActivity.class, -1, Color.rgb(55, 214, 179), Product.Unit.ordinal(),
                false, "Czas");
        // Names run from Nanosekunda up to Rok in ascending size.
        e7.addName(Translator.translate("Nanosekunda"));
        e7.addName(Translator.translate("Mikrosekunda"));
        e7.addName(Translator.translate("Milisekunda"));
        e7.addName(Translator.translate("Sekunda"));
        e7.addName(Translator.translate("Minuta"));
        e7.addName(Translator.translate("Godzina"));
        e7.addName(Translator.translate("Dzień"));
        e7.addName(Translator.translate("Tydzień"));
        e7.addName(Translator.translate("Miesiąc"));
        e7.addName(Translator.translate("Rok"));
        e7.setDescription(desc);
        entries.add(e7);

        // Energy reuses the same colour as length. Its subtitle writes Kalorie and Kilokalorie in
        // plural form, and the same keys are used for the names.
        SearchEntry e8 = new SearchEntry(UnitType.Energy.ordinal(), Translator.translate("Energia"),
                Translator.translate("Dżul") + ", " + Translator.translate("Watogodzina") + ", " + Translator.translate("Kilodżul") + ", " + Translator.translate("Kilogramometr") + ", " + Translator.translate("Kalorie") + ", " + Translator.translate("Kilokalorie") + ", " + Translator.translate("BTU") + ", " + Translator.translate("Kilowatogodzina"),
                TaskActivity.class, -1, Color.rgb(0, 160, 219), Product.Unit.ordinal(),
                false, "Energia");
        e8.addName(Translator.translate("Dżul"));
        e8.addName(Translator.translate("Kilodżul"));
        e8.addName(Translator.translate("Kilogramometr"));
        e8.addName(Translator.translate("Watogodzina"));
        e8.addName(Translator.translate("Kilowatogodzina"));
        e8.addName(Translator.translate("Kalorie"));
        e8.addName(Translator.translate("Kilokalorie"));
        e8.addName(Translator.translate("BTU"));
        e8.setDescription(desc);
        entries.add(e8);

        // Power reuses area's colour, and its subtitle and names hold the same six keys in
        // different orders.
        SearchEntry e9 = new SearchEntry(UnitType.Power.ordinal(), Translator.translate("Moc"),
                Translator.translate("Wat") + ", " + Translator.translate("Kilowat") + ", " + Translator.translate("Megawat") + ", " + Translator.translate("Koń mechaniczny") + ", " + Translator.translate("BTU na godzinę") + ", " + Translator.translate("Koń parowy"),
                TaskActivity.class, -1, Color.rgb(0, 111, 87), Product.Unit.ordinal(),
                false, "Moc");
        e9.addName(Translator.translate("Wat"));
        e9.addName(Translator.translate("Kilowat"));
        e9.addName(Translator.translate("Megawat"));
        e9.addName(Translator.translate("Koń mechaniczny"));
        e9.addName(Translator.translate("Koń parowy"));
        e9.addName(Translator.translate("BTU na godzinę"));
        e9.setDescription(desc);
        entries.add(e9);

        // Pressure again uses the length colour. Its subtitle key is "Psi", while the name below
        // uses "PSI". Both are translated as separate keys.
        SearchEntry e10 = new SearchEntry(UnitType.Pressure.ordinal(), Translator.translate("Ciśnienie"),
                Translator.translate("Paskal") + ", " + Translator.translate("Bar") + ", " + Translator.translate("Tor") + ", " + Translator.translate("Milimetr słupa rtęci") + ", " + Translator.translate("Hektopaskal") + ", " + Translator.translate("Atmosfera fizyczna") + ", " + Translator.translate("Psi"),
                TaskActivity.class, -1, Color.rgb(0, 160, 219), Product.Unit.ordinal(),
                false, "Ciśnienie");
        // Names add Kilopaskal, Megapaskal and Atmosfera techniczna, none of which are in the
        // subtitle.
        e10.addName(Translator.translate("Paskal"));
        e10.addName(Translator.translate("Hektopaskal"));
        e10.addName(Translator.translate("Kilopaskal"));
        e10.addName(Translator.translate("Megapaskal"));
        e10.addName(Translator.translate("Atmosfera fizyczna"));
        e10.addName(Translator.translate("Atmosfera techniczna"));
        e10.addName(Translator.translate("Bar"));
        e10.addName(Translator.translate("Tor"));
        e10.addName(Translator.translate("Milimetr słupa rtęci"));
        // This key is "PSI", not the "Psi" passed in the subtitle. Translator.translate receives
        // each key as written.
        e10.addName(Translator.translate("PSI"));
        e10.setDescription(desc);
        // Pressure is the last entry appended, so it ends the entries list for this group.
        entries.add(e10);


    }

    /**
     * Returns the same Product.Unit ordinal that was passed into every SearchEntry above, so the
     * group id and each entry's group value agree.
     */
    @Override
    public int getId() {
        // Like the UnitType ids, this value depends on the declaration order of Product's
        // constants.
        return Product.Unit.ordinal();
    }

    /**
     * Always reports true, whatever entries populate built.
     */
    @Override
    public boolean hasHighlights() {
        return true;
    }
}
