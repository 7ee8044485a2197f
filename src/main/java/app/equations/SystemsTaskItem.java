/*
 * Supplies the search group for the equations product. It holds two entries, for two and for three
 * unknowns, each opening SolverActivity and carrying the same custom title and the product's
 * subtitle.
 */
package app.equations;

import android.graphics.Color;

import app.config.AppConfig;
import app.config.Product;
import app.config.ProductTitles;
import app.i18n.Translator;
import app.search.ItemGroup;
import app.search.SearchEntry;

public class SystemsTaskItem extends ItemGroup {

    /**
     * Reports highlights only when the store says the equations product has been purchased.
     */
    @Override
    public boolean hasHighlights() {

        return AppConfig.getStore().isPurchased(Product.Equations);
    }

    @Override
    public int getId() {

        return Product.Equations.ordinal();
    }

    @Override
    protected void populate() {

        Product product = Product.Equations;

        String subtitle = ProductTitles.getTitle(product);

        // The first argument is the EquationType ordinal, the same value ScreenFactory sends as
        // TaskType for the tile of this colour.
        SearchEntry entry = new SearchEntry(EquationType.TwoDimensional.ordinal(), Translator.translate("Dwie niewiadome"), null, SolverActivity.class, -1, Color.rgb(55, 214, 179), product.ordinal(), false, "Układ - Dwie niewiadome");

        entry.setCustomTitle(Translator.translate("Układ równań"));
        entry.setDescription(subtitle);

        this.entries.add(entry);

        entry = new SearchEntry(EquationType.ThreeDimensional.ordinal(), Translator.translate("Trzy niewiadome"), null, SolverActivity.class, -1, Color.rgb(0, 111, 87), product.ordinal(), false, "Układ - Trzy niewiadome");

        entry.setCustomTitle(Translator.translate("Układ równań"));
        entry.setDescription(subtitle);

        this.entries.add(entry);
    }
}
