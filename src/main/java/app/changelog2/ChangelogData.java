/*
 * Builds the in-app release history as one flat, ordered list of header and feature items, newest
 * release first, from 2.35 down to 1.11. Every visible label is passed through
 * Translator.translate, so the Polish literals act as lookup keys while the version numbers are
 * appended untranslated. Items are grouped under a release only by position: everything appended
 * after a VersionHeaderItem and before the next header belongs to it. Two global settings shape
 * the output. AppConfig.edition decides whether some blocks, and even whole release headers,
 * appear at all. AppConfig.proEnabled supplies the flag for the older entries.
 */
package app.changelog2;

import app.changelog.ChangeType;
import app.changelog.DefaultFeatureItem;
import app.changelog.ReleaseItem;
import app.changelog.VersionHeaderItem;
import app.config.Product;
import app.i18n.Translator;

import java.util.ArrayList;
import java.util.List;

import nan.sydetra.step.AppConfig;

/**
 * Holds no state of its own; all configuration is read from AppConfig at call time, so the result
 * reflects the edition and pro setting in force when getChangelog runs.
 */
public class ChangelogData {

    /**
     * Returns a newly allocated list on every call, so callers may modify it without affecting
     * later calls; the cost is that every translation lookup is repeated each time the changelog
     * is requested.
     */
    public static List<ReleaseItem> getChangelog() {

        // Insertion order is the only ordering the result carries, so a new release must be added
        // above the 2.35 block to stay newest-first.
        List<ReleaseItem> changelog = new ArrayList<>();
        // Read once into a local and reused for every entry from 2.01 down, so those entries share
        // the pro setting that held when this method started; newer entries pass literal flags
        // instead.
        Boolean isPro = AppConfig.proEnabled;

        // Headers are built by translating the word key and concatenating the number, e.g.
        // translate("Wersja") + " 2.35", so only the word changes with the language.
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.35"));
        // Each feature item receives a translated title, a change type, a boolean flag, the
        // ordinal of the Product it concerns, and a single comma-joined string of translated
        // sub-features; the separator ", " is literal and is not translated.
        changelog.add(new DefaultFeatureItem(Translator.translate("Geometria analityczna"), ChangeType.ApplicationFeature, true, Product.CoordinateSystem.ordinal(),
                Translator.translate("Wzajemne położenie okręgu i prostej") + ", "
                 + Translator.translate("Wzajemne położenie dwóch okręgów") + ", "
                 + Translator.translate("Wzajemne położenie okręgu i punktu")));



        // Same pattern as the release above: one header, then one analytic-geometry item whose
        // detail string joins three translated keys.
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.34"));
        changelog.add(new DefaultFeatureItem(Translator.translate("Geometria analityczna"), ChangeType.ApplicationFeature, true, Product.CoordinateSystem.ordinal(),
                Translator.translate("Okrąg o promieniu i dwóch punktach") + ", "
                + Translator.translate("Symetria okręgu względem punktu") + ", "
                + Translator.translate("Symetria okręgu względem prostej")));


        // Release with two items: a feature tied to Product.CoordinateSystem and a general fix
        // entry that applies to every product.
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.33"));
        changelog.add(new DefaultFeatureItem(Translator.translate("Geometria analityczna"), ChangeType.ApplicationFeature, true, Product.CoordinateSystem.ordinal(),
                Translator.translate("Okrąg")));
        // Fix entries pass null instead of a detail string when there is nothing to enumerate; the
        // same shape recurs for every plain "Poprawki" entry below.
        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), null));





        // The three detail keys are joined with trailing "+" operators here, but the resulting
        // string has the same "a, b, c" shape as the other entries.
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.32"));
        changelog.add(new DefaultFeatureItem(Translator.translate("Geometria analityczna"), ChangeType.ApplicationFeature, true, Product.CoordinateSystem.ordinal(),
                Translator.translate("Położenie punktu względem prostej") + ", " +
                 Translator.translate("Położenie prostej względem prostej") + ", " +
                 Translator.translate("Położenie trzech punktów względem siebie")));


        // Four translated keys are joined, giving a detail of the form "k1, k2, k3, k4".
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.31"));
        changelog.add(new DefaultFeatureItem(Translator.translate("Geometria analityczna"), ChangeType.ApplicationFeature, true, Product.CoordinateSystem.ordinal(),
                Translator.translate("Dwusieczna kąta") + ", " +
                 Translator.translate("Odległość między prostymi") + ", " +
                 Translator.translate("Kąt") + ", " +
                 Translator.translate("Dwusieczna kąta między prostymi")));
        // Attached to Product.All rather than to the coordinate-system product, so it is not tied
        // to a single tool.
        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), null));




        // The header for this release is always added, but in editions other than Product.All the
        // release shows only the look and fix items, because the feature list below it is skipped.
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.30"));
        // Some entries are listed only in the edition that contains all products
        if (AppConfig.edition == Product.All) {
            // Carries seven joined sub-features under the coordinate-system product and is the
            // only entry of this release that depends on the edition.
            changelog.add(new DefaultFeatureItem(Translator.translate("Geometria analityczna"), ChangeType.ApplicationFeature, true, Product.CoordinateSystem.ordinal(),
                    Translator.translate("Odległość punktu od prostej") + ", " +
                            Translator.translate("Dwie proste") + ", " +
                            Translator.translate("Odcinek") + ", " +
                            Translator.translate("Symetria osiowa") + ", " +
                            Translator.translate("Przesunięcie o wektor") + ", " +
                            Translator.translate("Symetria środkowa") + ", " +
                            Translator.translate("Symetria prostej względem punktu")));
        }
        // An ApplicationLook item with no details; it is added for every edition.
        changelog.add(new DefaultFeatureItem(Translator.translate("Nowy wygląd aplikacji"), ChangeType.ApplicationLook, true, Product.All.ordinal(), null));
        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), null));




        //2.27
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.27"));
        // From this release onward the older blocks are preceded by a "//version" marker comment,
        // but those markers have no effect; only the VersionHeaderItem calls define grouping.
        changelog.add(new DefaultFeatureItem(Translator.translate("Ciemny motyw"), ChangeType.ApplicationLook, true, Product.All.ordinal(), null));
        // The first key keeps its trailing space and the numeral is appended untranslated, while
        // the second numeral is part of its key, giving translate("Odcinek ") + "I, " +
        // translate("Odcinek II").
        changelog.add(new DefaultFeatureItem(Translator.translate("Trójkąt prostokątny"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Odcinek ") + "I, " +
                 Translator.translate("Odcinek II")));




        //2.26
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.26"));
        // A release made up of only a header and one fix entry.
        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), null));

        //2.21
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.21"));
        // In this release three solver items share the same translated detail key, and each is
        // added as its own entry under the header.
        changelog.add(new DefaultFeatureItem(Translator.translate("Deltoid"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Rysunki w rozwiązaniu")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Stożek ścięty"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Rysunki w rozwiązaniu")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Graniastosłup prawidłowy trójkątny"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Rysunki w rozwiązaniu")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), null));

        //Update 2.20
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.20"));
        // Three separate items, one per shape title, each repeating the same detail key under
        // Product.GeometrySolver.
        changelog.add(new DefaultFeatureItem(Translator.translate("Trapez"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Rysunki w rozwiązaniu")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Trapez prostokątny"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Rysunki w rozwiązaniu")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Trapez równoramienny"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Rysunki w rozwiązaniu")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), null));

        //Update 2.19
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.19"));
        // The second item in this release joins two keys, so its detail reads "drawings key,
        // diagonal angle key" in the active language.
        changelog.add(new DefaultFeatureItem(Translator.translate("Romb"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Rysunki w rozwiązaniu")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Równoległobok"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Rysunki w rozwiązaniu") + ", " +
                 Translator.translate("Kąt między przekątnymi")));


        //2.18
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.18"));
        // A single-item release; the "Trójkąt" title also appears under a later release, and each
        // occurrence is a separate list entry.
        changelog.add(new DefaultFeatureItem(Translator.translate("Trójkąt"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Rysunki w rozwiązaniu")));


        //2.17
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.17"));
        // This release contributes only a fix entry.
        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), null));


        //2.16
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.16"));
        // Four sphere-related keys are joined for the regular tetrahedron; the next item reuses
        // two of the same keys for the cube.
        changelog.add(new DefaultFeatureItem(Translator.translate("Czworościan foremny"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Promień kuli wpisanej") + ", " +
                 Translator.translate("Promień kuli opisanej") + ", " +
                 Translator.translate("Objętość kuli wpisanej") + ", " +
                 Translator.translate("Objętość kuli opisanej")));

        // This item shares detail keys with the tetrahedron item but is a separate entry with its
        // own title.
        changelog.add(new DefaultFeatureItem(Translator.translate("Sześcian"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Objętość kuli wpisanej") + ", " +
                 Translator.translate("Objętość kuli opisanej")));

        //2.15
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.15"));
        // Four solver items in this release, each with the single drawings key as its detail.
        changelog.add(new DefaultFeatureItem(Translator.translate("Okrąg"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Rysunki w rozwiązaniu")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Ostrosłup prawidłowy trójkątny"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Rysunki w rozwiązaniu")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Ostrosłup prawidłowy sześciokątny"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Rysunki w rozwiązaniu")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Ostrosłup prawidłowy czworokątny"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Rysunki w rozwiązaniu")));

        //2.14
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.14"));
        // The detail is the literal key "Trójkąt 45-45-90", passed whole to the translator rather
        // than assembled from parts.
        changelog.add(new DefaultFeatureItem(Translator.translate("Trójkąt"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Trójkąt 45-45-90")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Stożek"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Rysunki w rozwiązaniu")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), null));





        //2.13
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.13"));
        // A one-key detail followed by the release's fix entry.
        changelog.add(new DefaultFeatureItem(Translator.translate("Pierścień kołowy"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Szerokość")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), null));

        //2.12
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.12"));
        // Unlike the items above, this release is not closed by a fix entry.
        changelog.add(new DefaultFeatureItem(Translator.translate("Trójkąt prostokątny"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Środkowa przyprostokątnej") + ", " +
                        Translator.translate("Środkowa przeciwprostokątnej")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Trójkąt równoramienny"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Środkowe boków")));

        // This block spans three releases. In editions other than Product.All it drops the
        // equations item of this release and also both later headers, so 2.11 and 2.09 do not
        // appear at all; the next header seen after this release is 2.08.
        if (AppConfig.edition == Product.All) {

            // Tied to Product.EquationsAndInequations rather than to the solver, and present only
            // in the full edition.
            changelog.add(new DefaultFeatureItem(Translator.translate("Równania z parametrem"), ChangeType.ApplicationFeature, true, Product.EquationsAndInequations.ordinal(),
                    Translator.translate("Równanie liniowe") + ", " +
                            Translator.translate("Równanie kwadratowe")));



            // This header lives inside the edition check, so its position in the list depends on
            // the edition; moving it outside would give a header with no items in other editions.
            changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.11"));
            changelog.add(new DefaultFeatureItem(Translator.translate("Równania i nierówności"), ChangeType.ApplicationFeature, true, Product.EquationsAndInequations.ordinal(),
                    Translator.translate("Równanie liniowe") + ", " +
                            Translator.translate("Równanie kwadratowe") + ", " +
                            Translator.translate("Nierówność liniowa") + ", " +
                            Translator.translate("Nierówność kwadratowa")));


            //2.09
            changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.09"));
            // The units detail joins eleven keys. One of them is "Dane I" with every occurrence of
            // " I" then removed from the translated text: a translation reading "X I" becomes "X",
            // and an " I" anywhere else in that translation is removed as well.
            changelog.add(new DefaultFeatureItem(Translator.translate("Jednostki"), ChangeType.ApplicationFeature, true, Product.Unit.ordinal(),
                    Translator.translate("Długość, odległość") + ", " +
                            Translator.translate("Pole powierzchni") + ", " +
                            Translator.translate("Temperatura") + ", " +
                            Translator.translate("Objętość") + ", " +
                            Translator.translate("Masa") + ", " +
                            Translator.translate("Dane I").replace(" I", "") + ", " +
                            Translator.translate("Prędkość") + ", " +
                            Translator.translate("Czas") + ", " +
                            Translator.translate("Energia") + ", " +
                            Translator.translate("Moc") + ", " +
                            Translator.translate("Ciśnienie")));

            // This and the next item pass false as the flag, where the neighbouring entries pass
            // true.
            changelog.add(new DefaultFeatureItem(Translator.translate("Postać dowolna"), ChangeType.ApplicationFeature, false, Product.LinearFunction.ordinal(),
                    Translator.translate("Funkcja liniowa")));

            // Same title key as the previous item, told apart only by its Product ordinal and
            // detail text.
            changelog.add(new DefaultFeatureItem(Translator.translate("Postać dowolna"), ChangeType.ApplicationFeature, false, Product.QuadraticFunction.ordinal(),
                    Translator.translate("Funkcja kwadratowa")));

        }

        //2.08
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.08"));
        // From here down the blocks are outside the edition check again, so they appear in every
        // edition.
        changelog.add(new DefaultFeatureItem(Translator.translate("Warstwa kulista"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Pas sferyczny") + ", " +
                        Translator.translate("Pole pasa sferycznego")));


        // An app-wide look entry with no details, listed under the 2.08 header.
        changelog.add(new DefaultFeatureItem(Translator.translate("Szybka zmiana parametrów w rozwiązaniu"), ChangeType.ApplicationLook, true, Product.All.ordinal(), null));

        //2.07
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.07"));
        // The longest detail in this release: seven sphere keys joined in a fixed order.
        changelog.add(new DefaultFeatureItem(Translator.translate("Kula"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Pole wycinka kuli") + ", " +
                        Translator.translate("Objętość wycinka kuli") + ", " +
                        Translator.translate("Promień podstawy odcinka kuli") + ", " +
                        Translator.translate("Wysokość odcinka kuli") + ", " +
                        Translator.translate("Pole odcinka kuli") + ", " +
                        Translator.translate("Objętość odcinka kuli") + ", " +
                        Translator.translate("Pole czaszy kuli")));

        changelog.add(new DefaultFeatureItem(Translator.translate("Pierścień kołowy"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal(),
                Translator.translate("Kąt środkowy") + ", " +
                        Translator.translate("Pole wycinka") + ", " +
                        Translator.translate("Obwód wycinka")));

        // Passes false as the flag, unlike the other solver items of this release.
        changelog.add(new DefaultFeatureItem(Translator.translate("Kulisty klin"), ChangeType.ApplicationFeature, false, Product.GeometrySolver.ordinal(),
                Translator.translate("Pole") + ", " +
                        Translator.translate("Objętość") + ", " +
                        Translator.translate("Pole części sfery")));

        // Closes the release with a fix entry; as everywhere, its position after the feature items
        // is what places it under this header.
        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), null));

        //2.05

        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.05"));
        // A single app-wide look entry with no details.
        changelog.add(new DefaultFeatureItem(Translator.translate("Szybki tutorial"), ChangeType.ApplicationLook, true, Product.All.ordinal(), null));

        //2.04

        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.04"));
        // Both branches add an item with the same title; only the detail text differs by edition,
        // so every edition gets exactly one parameter-categories entry here.
        if(AppConfig.edition == Product.All) {
            changelog.add(new DefaultFeatureItem(Translator.translate("Kategorie parametrów"), ChangeType.ApplicationLook, true, Product.All.ordinal(),
                    Translator.translate("Geometria") + ", " +
                            Translator.translate("Układ równań")));
        }
        else{
            // The branch for other editions omits the second category key, which the full-edition
            // branch includes.
            changelog.add(new DefaultFeatureItem(Translator.translate("Kategorie parametrów"), ChangeType.ApplicationLook, true, Product.All.ordinal(),
                    Translator.translate("Geometria")));
        }
        // Added after the edition branch, so its place in the list is the same in every edition.
        changelog.add(new DefaultFeatureItem(Translator.translate("Lista ulubionych"), ChangeType.ApplicationLook, true, Product.All.ordinal(), null));
        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), null));

        //2.03
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.03"));
        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), null));


        //2.01
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 2.01"));

        // The circle-equation item is added only in the full edition, while the items after it
        // appear in every edition.
        if(AppConfig.edition == Product.All) {
            // From this release down, most items pass isPro as the flag, so their value follows
            // AppConfig.proEnabled instead of a literal.
            changelog.add(new DefaultFeatureItem(Translator.translate("Równanie okręgu"), ChangeType.ApplicationFeature, isPro, Product.CircleEquation.ordinal(),
                    Translator.translate("Środek okręgu") + ", " +
                            Translator.translate("Promień") + ", " +
                            Translator.translate("Średnica") + ", " +
                            Translator.translate("Styczna do okręgu")));
        }

        // A detail of null, like the fix entries, even though this is a feature item.
        changelog.add(new DefaultFeatureItem(Translator.translate("Twierdzenie cosinusów"), ChangeType.ApplicationFeature, isPro, Product.GeometrySolver.ordinal(), null));
        changelog.add(new DefaultFeatureItem(Translator.translate("Twierdzenie sinusów"), ChangeType.ApplicationFeature, isPro, Product.GeometrySolver.ordinal(), null));

        // The same title as the look item in 2.30, but here it carries the pro flag and two detail
        // keys.
        changelog.add(new DefaultFeatureItem(Translator.translate("Nowy wygląd aplikacji"), ChangeType.ApplicationLook, isPro, Product.All.ordinal(),
                Translator.translate("Optymalizacja aplikacji") + ", " +
                        Translator.translate("Redukcja rozmiaru")));



        // Releases from 1.x follow directly after 2.01 with no edition check, except for the last
        // one in the list.
        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 1.17"));
        // Seven barrel keys are joined; two keys contain their own commas, so the comma-joined
        // detail string cannot be split back into its parts by commas.
        changelog.add(new DefaultFeatureItem(Translator.translate("Beczka"), ChangeType.ApplicationFeature, isPro, Product.GeometrySolver.ordinal(),
                Translator.translate("Promień podstawy") + ", " +
                        Translator.translate("Promień w najszerszym punkcie") + ", " +
                        Translator.translate("Średnica podstawy") + ", " +
                        Translator.translate("Średnica w najszerszym punkcie") + ", " +
                        Translator.translate("Wysokość") + ", " +
                        Translator.translate("Objętość, gdy łuk jest fragmentem elipsy") + ", " +
                        Translator.translate("Objętość, gdy łuk jest fragmentem paraboli")));





        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 1.14"));
        // Uses isPro, while the fix entry that follows in this release passes true.
        changelog.add(new DefaultFeatureItem(Translator.translate("Okrąg"), ChangeType.ApplicationFeature, isPro, Product.GeometrySolver.ordinal(),
                Translator.translate("Cięciwa") + ", " +
                        Translator.translate("Odległość między środkiem okręgu a cięciwą")));

        // Fix entries here pass a detail key instead of null, and the same fix entry with the same
        // detail is repeated in 1.13 and 1.12.
        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), Translator.translate("Ikonki figur")));


        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 1.13"));

        // The leading comma on the continuation line is layout only; the call has the same five
        // arguments as the others.
        changelog.add(new DefaultFeatureItem(Translator.translate("Graniastosłup prawidłowy trójkątny"), ChangeType.ApplicationFeature, isPro, Product.GeometrySolver.ordinal()
                , Translator.translate("Obwód podstawy")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Ostrosłup prawidłowy czworokątny"), ChangeType.ApplicationFeature, isPro, Product.GeometrySolver.ordinal()
                , Translator.translate("Obwód podstawy")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Ostrosłup prawidłowy trójkątny"), ChangeType.ApplicationFeature, isPro, Product.GeometrySolver.ordinal()
                , Translator.translate("Obwód podstawy")));
        // In this release the first three items use isPro and the last three use true, even though
        // all six carry the same detail key.
        changelog.add(new DefaultFeatureItem(Translator.translate("Sześcian"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal()
                , Translator.translate("Obwód podstawy")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Czworościan foremny"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal()
                , Translator.translate("Obwód podstawy")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Graniastosłup prawidłowy czworokątny"), ChangeType.ApplicationFeature, true, Product.GeometrySolver.ordinal()
                , Translator.translate("Obwód podstawy")));

        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), Translator.translate("Ikonki figur")));





        changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 1.12"));
        // Seven joined keys for the triangular prism, using the pro flag.
        changelog.add(new DefaultFeatureItem(Translator.translate("Graniastosłup trójkątny"), ChangeType.ApplicationFeature, isPro, Product.GeometrySolver.ordinal(),
                Translator.translate("Krawędź podstawy") + ", " +
                        Translator.translate("Wysokość") + ", " +
                        Translator.translate("Objętość") + ", " +
                        Translator.translate("Pole powierzchni") + ", " +
                        Translator.translate("Pole podstawy") + ", " +
                        Translator.translate("Pole powierzchni bocznej") + ", " +
                        Translator.translate("Wysokość podstawy")));

        // The vectors item is gated by edition and tied to Product.AnalyticGeometry; it is the
        // only entry of this release that other editions do not get.
        if(AppConfig.edition == Product.All) {
            changelog.add(new DefaultFeatureItem(Translator.translate("Wektory"), ChangeType.ApplicationFeature, true, Product.AnalyticGeometry.ordinal(),
                    Translator.translate("Długość wektora") + ", " +
                            Translator.translate("Suma i różnica") + ", " +
                            Translator.translate("Iloczyn skalarny") + ", " +
                            Translator.translate("Zaawansowane")));
        }

        // An app-wide look entry with no details, present in every edition.
        changelog.add(new DefaultFeatureItem(Translator.translate("Wyniki jako liczby dziesiętne"), ChangeType.ApplicationLook, true, Product.All.ordinal(), null));
        // The second key has an opening parenthesis and no closing one; it is passed to the
        // translator exactly as written.
        changelog.add(new DefaultFeatureItem(Translator.translate("Klawiatura"), ChangeType.ApplicationLook, true, Product.All.ordinal(),
                Translator.translate("Nowa opcja 1/x na klawiaturze") + ", " +
                        Translator.translate("Nowa opcja stałej k na klawiaturze (dostępna dla niektórych figur")));
        changelog.add(new DefaultFeatureItem(Translator.translate("Poprawki"), ChangeType.BugFix, true, Product.All.ordinal(), Translator.translate("Ikonki figur")));




        // Unlike the other edition checks, this one wraps the header itself, so in editions other
        // than Product.All the list simply ends after the 1.12 items.
        if(AppConfig.edition == Product.All) {
            changelog.add(new VersionHeaderItem(Translator.translate("Wersja") + " 1.11"));
            changelog.add(new DefaultFeatureItem(Translator.translate("Algebra"), ChangeType.ApplicationFeature, isPro, Product.Algebra.ordinal(),
                    Translator.translate("Największy wspólny dzielnik") + ", " +
                            Translator.translate("Najmniejsza wspólna wielokrotność")));
        }

        // Returns the list built above; it is never empty because at least one header is always
        // added.
        return changelog;
    }
}
