/*
 * Maps a product to its translated display title. It uses the same Polish source phrases as
 * Product's static initializer, but translates on every call, so the current Translator
 * replacements apply. All, Ads, Sale and Theorems have no case and give null; a null product makes
 * the switch throw NullPointerException.
 */
package app.config;

import app.i18n.Translator;

public class ProductTitles {

    public static String getTitle(Product product) {
        switch (product) {
            case GeometrySolver:
                return Translator.translate("Geometria");
            case QuadraticFunction:
                return Translator.translate("Funkcja kwadratowa");
            case Sequences:
                return Translator.translate("Ciągi matematyczne");
            case Equations:
                return  Translator.translate("Układ równań");
            case LinearFunction:
                return Translator.translate("Funkcja liniowa");
            case Algebra:
                return Translator.translate("Algebra");
            case AnalyticGeometry:
                return Translator.translate("Wektory");
            case CircleEquation:
                return  Translator.translate("Równanie okręgu");
            case Unit:
                return Translator.translate("Jednostki");
            case EquationsAndInequations:
                return Translator.translate("Równania i nierówności");
            case CoordinateSystem:
                return Translator.translate("Geometria analityczna");
            // Callers must handle null for All, Ads, Sale and Theorems.
            default:
                return null;
        }
    }

}
