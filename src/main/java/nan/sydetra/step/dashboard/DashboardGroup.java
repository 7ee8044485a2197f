/*
 * Builds the top-level dashboard tiles, one SearchEntry per topic area, each opening
 * FormulaWindowActivity and carrying Product.All's ordinal as its parent, the same value getId
 * returns. AppConfig decides which tiles appear: a promo tile when hasSale finds a period, a
 * theorem tile only for the GeometrySolver edition, and the function, equation, algebra and unit
 * tiles only for the All edition. The geometry, analytic geometry and vector tiles appear for
 * every edition. Titles and subtitles go through Translator one key at a time, and subtitles join
 * the translated topic names with a comma and a space.
 */
package nan.sydetra.step.dashboard;

import android.graphics.Color;

import app.config.Product;
import app.i18n.Translator;
import app.search.ItemGroup;
import app.search.SearchEntry;

import java.util.List;

import nan.sydetra.step.AppConfig;
import nan.sydetra.step.FormulaWindowActivity;

public class DashboardGroup extends ItemGroup {

    /**
     * The options go to ItemGroup unchanged; DashboardBuilder passes the UsageTracker options
     * stored under Product.All's ordinal.
     */
    public DashboardGroup(List<Integer> options) {
        super(options);
    }

    /**
     * Product.All's ordinal is also the parent id argument that every entry in populate passes.
     */
    @Override
    public int getId() {
        return Product.All.ordinal();
    }

    @Override
    protected void populate() {

        // hasSale also stores the active period in AppConfig as a side effect. The promo tile's id
        // is Product.Sale's ordinal, not a topic product.
        if (AppConfig.hasSale()) {

            // Every tile passes its arguments in the same order: product ordinal as id, translated
            // title, subtitle, target activity, -1, colour, parent id, FALSE, and a literal label
            // that is not passed through Translator.
            SearchEntry saleItem = new SearchEntry(
                    Product.Sale.ordinal(),
                    AppConfig.getSaleText(),
                    AppConfig.getPremiumPromoText(),
                    FormulaWindowActivity.class,
                    -1,
                    Color.parseColor("#B39DDB"),
                    Product.All.ordinal(),
                    Boolean.FALSE,
                    "Promocja"
            );

            entries.add(saleItem);
        }

        // Eight topic names are each translated and then joined, so the separators themselves are
        // never translated.
        SearchEntry shapesItem = new SearchEntry(
                Product.GeometrySolver.ordinal(),
                Translator.translate("Geometria"),
                Translator.translate("Trójkąty")
                        + ", " + Translator.translate("Czworokąty")
                        + ", " + Translator.translate("Wielokąty")
                        + ", " + Translator.translate("Okrąg i elipsa")
                        + ", " + Translator.translate("Graniastosłupy")
                        + ", " + Translator.translate("Ostrosłupy")
                        + ", " + Translator.translate("Bryły obrotowe")
                        + ", " + Translator.translate("Trygonometria"),
                FormulaWindowActivity.class,
                -1,
                Color.parseColor("#FFAB40"),
                Product.All.ordinal(),
                Boolean.FALSE,
                "Geometria"
        );

        entries.add(shapesItem);

        // This test is narrower than DashboardBuilder's, which adds the theorem list for any
        // edition other than All; with edition set to All, neither is added.
        if(AppConfig.edition ==Product.GeometrySolver) {
            SearchEntry theoremItem = new SearchEntry(
                    Product.Theorems.ordinal(),
                    Translator.translate("Twierdzenia"),
                    Translator.translate("Twierdzenie Pitagorasa")
                            + ", " + Translator.translate("Twierdzenie Talesa")
                            + ", " + Translator.translate("Trygonometria")
                            + ", " + Translator.translate("Twierdzenie cosinusów")
                            + ", " + Translator.translate("Twierdzenie sinusów"),
                    FormulaWindowActivity.class,
                    -1,
                    Color.parseColor("#B39DDB"),
                    Product.All.ordinal(),
                    Boolean.FALSE,
                    "Twierdzenia"
            );
            entries.add(theoremItem);
        }

        SearchEntry coordItem = new SearchEntry(
                Product.CoordinateSystem.ordinal(),
                Translator.translate("Geometria analityczna"),
                Translator.translate("Punkt")
                        + ", " + Translator.translate("Odcinek")
                        + ", " + Translator.translate("Odległość od punktu")
                        + ", " + Translator.translate("Długość odcinka")
                        + ", " + Translator.translate("Dwusieczna kąta")
                        + ", " + Translator.translate("Okrąg")
                        + ", " + Translator.translate("Symetralna odcinka"),
                FormulaWindowActivity.class,
                -1,
                Color.parseColor("#FFD740"),
                Product.All.ordinal(),
                Boolean.FALSE,
                "Geometria analityczna"
        );

        // The badge is set when the inherited keys collection is null or lacks this entry's key,
        // so a group with no keys yet badges this tile. No other tile is checked against keys.
        if (keys == null || !keys.contains(coordItem.getKey())) {
            coordItem.setUpdateBadge(true);
        }

        entries.add(coordItem);

        // The six tiles in this block exist only for the All edition, the same condition under
        // which DashboardBuilder adds their groups.
        if(AppConfig.edition == Product.All) {

            // Uses EquationsAndInequations's ordinal, while the systems tile further down uses
            // Equations, the product StepFactory maps to ScreenFactory.
            SearchEntry equationsItem = new SearchEntry(
                    Product.EquationsAndInequations.ordinal(),
                    Translator.translate("Równania i nierówności"),
                    Translator.translate("I i II stopnia"),
                    FormulaWindowActivity.class,
                    -1,
                    Color.parseColor("#66BB6A"),
                    Product.All.ordinal(),
                    Boolean.FALSE,
                    "Równania i nierówności - dashboard"
            );

            entries.add(equationsItem);

            // Sequences, like Algebra below, is a product that isEnabledFor grants even without a
            // feature list.
            SearchEntry sequenceItem = new SearchEntry(
                    Product.Sequences.ordinal(),
                    Translator.translate("Ciągi matematyczne"),
                    Translator.translate("Ciąg arytmetyczny")
                            + ", " + Translator.translate("Ciąg geometryczny")
                            + ", " + Translator.translate("Szereg geometryczny"),
                    FormulaWindowActivity.class,
                    -1,
                    Color.parseColor("#B39DDB"),
                    Product.All.ordinal(),
                    Boolean.FALSE,
                    "Ciągi matematyczne"
            );

            entries.add(sequenceItem);

            SearchEntry linearItem = new SearchEntry(
                    Product.LinearFunction.ordinal(),
                    Translator.translate("Funkcja liniowa"),
                    Translator.translate("Postać ogólna")
                            + ", " + Translator.translate("Postać kierunkowa")
                            + ", " + Translator.translate("Dwa punkty"),
                    FormulaWindowActivity.class,
                    -1,
                    Color.parseColor("#90CAF9"),
                    Product.All.ordinal(),
                    Boolean.FALSE,
                    "Funkcja liniowa"
            );

            entries.add(linearItem);

            // Carries QuadraticFunction's ordinal despite its variable name, and takes its colour
            // from Color.rgb rather than a hex string, as the circle and vector tiles also do.
            SearchEntry equationScreen = new SearchEntry(
                    Product.QuadraticFunction.ordinal(),
                    Translator.translate("Funkcja kwadratowa"),
                    Translator.translate("Postać ogólna")
                            + ", " + Translator.translate("Postać kanoniczna")
                            + ", " + Translator.translate("Postać iloczynowa")
                            + ", " + Translator.translate("Wzory Viete'a"),
                    FormulaWindowActivity.class,
                    -1,
                    Color.rgb(181, 30, 30),
                    Product.All.ordinal(),
                    Boolean.FALSE,
                    "Funkcja kwadratowa"

            );

            entries.add(equationScreen);

            SearchEntry circleItem = new SearchEntry(
                    Product.CircleEquation.ordinal(),
                    Translator.translate("Równanie okręgu"),
                    Translator.translate("Postać ogólna")
                            + ", " + Translator.translate("Postać kanoniczna")
                            + ", " + Translator.translate("Styczna do okręgu"),
                    FormulaWindowActivity.class,
                    -1,
                    Color.rgb(39, 52, 139),
                    Product.All.ordinal(),
                    Boolean.FALSE,
                    "Równanie okręgu"
            );

            entries.add(circleItem);

            SearchEntry systemItem = new SearchEntry(
                    Product.Equations.ordinal(),
                    Translator.translate("Układ równań"),
                    Translator.translate("Dwie niewiadome")
                            + ", " + Translator.translate("Trzy niewiadome"),
                    FormulaWindowActivity.class,
                    -1,
                    Color.parseColor("#FFCDD2"),
                    Product.All.ordinal(),
                    Boolean.FALSE,
                    "Układ równań"
            );

            entries.add(systemItem);
        }

        // Added for every edition; it carries AnalyticGeometry's ordinal, while the analytic
        // geometry tile above uses CoordinateSystem's.
        SearchEntry vectorItem = new SearchEntry(Product.AnalyticGeometry.ordinal(),
                Translator.translate("Wektory"),
                Translator.translate("Długość wektora")
                        + ", " + Translator.translate("Suma i różnica")
                        + ", " + Translator.translate("Iloczyn skalarny")
                        + ", " + Translator.translate("Zaawansowane"),
                FormulaWindowActivity.class,
                -1,
                Color.rgb(0, 160, 219),
                Product.All.ordinal(),
                Boolean.FALSE,
                "Wektory"
        );

        entries.add(vectorItem);

        // The algebra and unit tiles return to the All-only condition, so the always-present
        // vector tile is added between the two All-only blocks.
        if(AppConfig.edition == Product.All) {
            SearchEntry algebraItem = new SearchEntry(
                    Product.Algebra.ordinal(),
                    Translator.translate("Algebra"),
                    Translator.translate("Najmniejsza wspólna wielokrotność")
                            + ", " + Translator.translate("Największy wspólny dzielnik"),
                    FormulaWindowActivity.class,
                    -1,
                    Color.parseColor("#66BB6A"),
                    Product.All.ordinal(),
                    Boolean.FALSE,
                    "Algebra"
            );
            entries.add(algebraItem);
            // Unit has no StepFactory case, so StepFactory.create returns null for this tile's
            // product. The last subtitle item is translated and then has every " I" removed, so a
            // translation "Data I" becomes "Data".
            SearchEntry unitItem = new SearchEntry(
                    Product.Unit.ordinal(),
                    Translator.translate("Jednostki"),
                    Translator.translate("Odległość")
                            + ", " + Translator.translate("Masa")
                            + ", " + Translator.translate("Pole powierzchni")
                            + ", " + Translator.translate("Prędkość")
                            + ", " + Translator.translate("Moc")
                            + ", " + Translator.translate("Ciśnienie")
                            + ", " + Translator.translate("Objętość")
                            + ", " + Translator.translate("Czas")
                            + ", " + Translator.translate("Temperatura")
                            + ", " + Translator.translate("Energia")
                            + ", " + Translator.translate("Dane I").replace(" I", ""),
                    FormulaWindowActivity.class,
                    -1,
                    Color.parseColor("#4fc3f7"),
                    Product.All.ordinal(),
                    Boolean.FALSE,
                    "Jednostki"
            );
            entries.add(unitItem);
        }
    }

    /**
     * Always true for this group, whatever its entries are.
     */
    @Override
    public boolean hasHighlights() {
        return true;
    }
}
