/*
 * Lists the purchasable sections of the app and gives each a store SKU, a display title and an
 * English title. The static initializer fills these in once the enum constants exist. Titles pass
 * through Translator when the class is initialized and again in getTitle, so the Translator state
 * at both moments affects what callers see. A constant without an assigned SKU returns null from
 * getSku, and store code has to allow for that.
 */
package app.config;

import app.i18n.Translator;

public enum Product {

    All,
    Ads,
    GeometrySolver,
    QuadraticFunction,
    Sequences,
    Equations,
    LinearFunction,
    Algebra,
    AnalyticGeometry,
    CircleEquation,
    Sale,
    Unit,
    EquationsAndInequations,
    CoordinateSystem,
    Theorems;

    /**
     * Fields start null and are set only by the static block below; any constant not named there
     * keeps null.
     */
    private String sku = null;
    private String title = null;
    private String englishTitle = null;

    static {
        // The SKU is null explicitly for Sequences, Algebra, CircleEquation and
        // EquationsAndInequations. It is also null for Unit and CoordinateSystem, which are never
        // assigned here.
        Product.All.sku = "mathstepbystep_all";
        Product.Ads.sku = "mathstepbystep_ad_removal";
        Product.GeometrySolver.sku = "mathstepbystep_geometry";
        Product.QuadraticFunction.sku = "mathstepbystep_quadratic";
        Product.Sequences.sku = null;
        Product.Equations.sku = "mathstepbystep_linearequation";
        Product.LinearFunction.sku = "mathstepbystep_linearfunction";
        Product.Algebra.sku = null;
        Product.AnalyticGeometry.sku = "mathstepbystep_vectors";
        Product.CircleEquation.sku = null;
        Product.Theorems.sku = "mathstepbystep_teorems";
        Product.Sale.sku = "sale";
        Product.EquationsAndInequations.sku = null;

        Product.All.title = "";
        // Ads stores its SKU string as its title instead of a Translator phrase.
        Product.Ads.title = "mathstepbystep_ad_removal";
        // These translations run once, when Product is first used. If replacements are set later,
        // the stored text stays the Polish source until getTitle translates it again.
        Product.GeometrySolver.title =  Translator.translate("Geometria");
        Product.QuadraticFunction.title = Translator.translate("Funkcja kwadratowa");
        Product.Sequences.title = Translator.translate("Ciągi matematyczne");
        Product.Equations.title =  Translator.translate("Układ równań");
        Product.LinearFunction.title = Translator.translate("Funkcja liniowa");
        Product.Algebra.title = Translator.translate("Algebra");
        Product.AnalyticGeometry.title = Translator.translate("Wektory");
        Product.CircleEquation.title =  Translator.translate("Równanie okręgu");
        Product.Unit.title = Translator.translate("Jednostki");
        Product.Sale.title = Translator.translate("WYPRZEDAŻ");
        Product.Theorems.title = Translator.translate("Twierdzenia");
        Product.EquationsAndInequations.title = Translator.translate("Równania i nierówności");
        Product.CoordinateSystem.title = Translator.translate("Geometria analityczna");

        // English titles are plain strings, except Sale, which goes through Translator like the
        // localized titles.
        Product.All.englishTitle = "";
        Product.Ads.englishTitle = "Ads";
        Product.GeometrySolver.englishTitle = "Geometry";
        Product.QuadraticFunction.englishTitle = "Quadratic function";
        Product.Sequences.englishTitle = "Sequences";
        Product.Equations.englishTitle = "Equations";
        Product.LinearFunction.englishTitle = "Linear function";
        Product.Algebra.englishTitle = "Algebra";
        Product.AnalyticGeometry.englishTitle = "Analytic geometry";
        Product.CircleEquation.englishTitle = "Circle equation";
        Product.Unit.englishTitle = "Unit";
        Product.CoordinateSystem.englishTitle = "CoordinateSystem";

        Product.Sale.englishTitle =  Translator.translate("WYPRZEDAŻ");
        Product.EquationsAndInequations.englishTitle = "EquationsAndInequations";
        Product.Theorems.englishTitle = "Twierdzenia";
    }

    public String getSku() {
        return sku;
    }

    /**
     * Translates at call time. For a title already translated during class initialization, this
     * looks up the translated text once more.
     */
    public String getTitle() {
        return Translator.translate(title);
    }

    public String getEnglishTitle() {
        return englishTitle;
    }


}
