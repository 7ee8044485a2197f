/*
 * Menu group for the equations and inequalities product. Its highlights appear only once that
 * product is purchased, and its id is the product's ordinal. populate adds two search entries that
 * open TaskActivity: one for first- and second-grade equations and inequalities, and one for
 * equations with a parameter. Each entry gets translated titles, the product title as its
 * description and extra translated names.
 */
package app.menu.topic;

import android.graphics.Color;

import app.config.AppConfig;
import app.config.Product;
import app.config.ProductTitles;
import app.config.StoreManager;
import app.equation.EquationGrade;
import app.search.ItemGroup;
import app.search.SearchEntry;
import app.i18n.Translator;
import app.screens2.TaskActivity;

public class EquationTopic extends ItemGroup {

    @Override
    public boolean hasHighlights() {
        return AppConfig.getStore().isPurchased(Product.EquationsAndInequations);
    }

    @Override
    public int getId() {
        return Product.EquationsAndInequations.ordinal();
    }

    @Override
    protected void populate() {
        final StoreManager store = AppConfig.getStore();
        final Product product = Product.EquationsAndInequations;
        // Purchase state is read once here, so the second entry's flag reflects it as of this
        // populate call.
        final boolean hasPurchased = store.isPurchased(product);
        final String productTitle = ProductTitles.getTitle(product);

        SearchEntry entry;
        // The first argument is the grade ordinal. The boolean before the last argument is always
        // false here, whereas the second entry passes !hasPurchased.
        entry = new SearchEntry(
                EquationGrade.FirstAndSecondGrade.ordinal(),
                Translator.translate("Równania i nierówności"),
                Translator.translate("Równanie kwadratowe") + ", "
                        + Translator.translate("Równanie liniowe") + ", "
                        + Translator.translate("Nierówność kwadratowa") + ", "
                        + Translator.translate("Nierówność liniowa"),
                TaskActivity.class, -1, Color.parseColor("#66BB6A"),
                product.ordinal(),
                false, "Równania i nierówności"
        );
        entry.setCustomTitle(Translator.translate("Równania i nierówności"));
        entry.setDescription(productTitle);
        entry.addName(Translator.translate("Równania"));
        entry.addName(Translator.translate("Równanie kwadratowe"));
        entry.addName(Translator.translate("Równanie liniowe"));
        entry.addName(Translator.translate("Nierówność kwadratowa"));
        entry.addName(Translator.translate("Nierówność liniowa"));
        entry.addName(Translator.translate("Nierówności"));
        entries.add(entry);

        entry = new SearchEntry(
                EquationGrade.FirstAndSecondGradeWithParameter.ordinal(),
                Translator.translate("Równania z parametrem"),
                Translator.translate("Równanie kwadratowe") + ", "
                        + Translator.translate("Równanie liniowe"),
                TaskActivity.class, -1, Color.parseColor("#B39DDB"),
                product.ordinal(),
                !hasPurchased, "Równania z parametrem"
        );
        // The custom title is the shorter translated "Równania", which differs from this entry's
        // main title.
        entry.setCustomTitle(Translator.translate("Równania"));
        entry.setDescription(productTitle);
        entry.addName(Translator.translate("Równanie kwadratowe"));
        entry.addName(Translator.translate("Równanie liniowe"));
        entries.add(entry);
    }
}
