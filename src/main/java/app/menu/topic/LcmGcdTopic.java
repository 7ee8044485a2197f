/*
 * Menu group for the Algebra product that lists LCM and GCD as two search entries opening
 * TaskActivity. The entries are keyed by operation ordinal and use the same colors as the matching
 * menu tiles. Highlights depend on Algebra being purchased, and the id is Algebra's ordinal. Both
 * entries pass false for the boolean that EquationTopic ties to purchase.
 */
package app.menu.topic;

import android.graphics.Color;

import app.config.AppConfig;
import app.config.Product;
import app.config.ProductTitles;
import app.equation.GcdLcmCalculator;
import app.search.ItemGroup;
import app.search.SearchEntry;
import app.i18n.Translator;
import app.screens2.TaskActivity;

public class LcmGcdTopic extends ItemGroup {
    @Override
    public boolean hasHighlights() {
        return AppConfig.getStore().isPurchased(Product.Algebra);
    }

    @Override
    public int getId() {
        return Product.Algebra.ordinal();
    }

    @Override
    protected void populate() {
        final Product product = Product.Algebra;
        final String productTitle = ProductTitles.getTitle(product);

        SearchEntry entry;
        entry = new SearchEntry(
                GcdLcmCalculator.Operation.Lcm.ordinal(),
                Translator.translate("Najmniejsza wspólna wielokrotność"),
                Translator.translate("NWW"),
                TaskActivity.class, -1, Color.rgb(0, 160, 219),
                product.ordinal(),
                false, "Najmniejsza wspólna wielokrotność"
        );
        // Only the description is set here; unlike EquationTopic, no custom title or extra names
        // are added.
        entry.setDescription(productTitle);
        entries.add(entry);

        entry = new SearchEntry(
                GcdLcmCalculator.Operation.Gcd.ordinal(),
                Translator.translate("Największy wspólny dzielnik"),
                Translator.translate("NWD"),
                TaskActivity.class, -1, Color.rgb(0, 111, 87),
                product.ordinal(),
                false, "Największy wspólny dzielnik"
        );
        entry.setDescription(productTitle);
        entries.add(entry);
    }
}
