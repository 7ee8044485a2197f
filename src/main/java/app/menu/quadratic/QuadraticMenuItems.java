/*
 * Supplies the menu and search group for the quadratic function product. populate fills the
 * inherited entries collection with five SearchEntry records, one for each QuadraticFunction.Form
 * including FreeForm. All of them open TaskActivity and are tagged with the QuadraticFunction
 * product ordinal. Each entry uses its form ordinal as id and gets a translated label, a keyword
 * line, extra search names, a shared custom title and the product title as description.
 * hasHighlights reads the purchase state on each call, while populate reads it once per run.
 */
package app.menu.quadratic;

import android.graphics.Color;

import java.util.List;

import app.config.AppConfig;
import app.config.Product;
import app.config.ProductTitles;
import app.config.StoreManager;
import app.equation.QuadraticFunction;
import app.formula.ui.TaskActivity;
import app.i18n.Translator;
import app.search.ItemGroup;
import app.search.SearchEntry;

/**
 * Collection of quadratic function items declared in menu
 */
public class QuadraticMenuItems extends ItemGroup
{
    /**
     * Constructor.
     *
     * @param values Initial ids collection.
     */
    public QuadraticMenuItems(List<Integer> values)
    {
        // The id list is handed unchanged to ItemGroup.
        super(values);
    }

    /**
     * @return Is the quadratic function product purchased.
     */
    @Override
    public boolean hasHighlights()
    {
        // Queried from the store on every call, so it follows purchase changes without rebuilding
        // the entries.
        return AppConfig.getStore().isPurchased(Product.QuadraticFunction);
    }

    /**
     * Product ID.
     */
    @Override
    public int getId()
    {
        // This is the same value passed as the product argument to every entry built in populate.
        return Product.QuadraticFunction.ordinal();
    }

    /**
     * Creates list of items and inserts them to entries collection
     */
    @Override
    protected void populate()
    {
        StoreManager store = AppConfig.getStore();
        // Read once per populate run. The flag argument of the entries built below keeps this
        // value until populate runs again.
        boolean purchased = store.isPurchased(Product.QuadraticFunction);
        String description = ProductTitles.getTitle(Product.QuadraticFunction);

        // Standard and Vertex pass Boolean.FALSE as the flag after the product ordinal, so they
        // ignore the purchase state. Factored, VietasFormulas and FreeForm pass !purchased, which
        // is true only while the product is not bought.
        SearchEntry entry = new SearchEntry(QuadraticFunction.Form.Standard.ordinal(), Translator.translate("Postać ogólna"),
                Translator.translate("Wyróżnik trójmianu kwadratowego") + ", " + Translator.translate("Pierwiastki") + ", " + Translator.translate("Wierzchołek"),
                TaskActivity.class, -1,
                Color.rgb(181, 30, 30), Product.QuadraticFunction.ordinal(), Boolean.FALSE, "Funkcja kwadratowa - Postać ogólna");
        entry.setCustomTitle(Translator.translate("Funkcja kwadratowa"));
        // addName adds a search term beyond the label. The three keyword-style forms each add the
        // vertex term here.
        entry.addName(Translator.translate("Wierzchołek"));
        entry.setDescription(description);
        entries.add(entry);

        entry = new SearchEntry(QuadraticFunction.Form.Vertex.ordinal(), Translator.translate("Postać kanoniczna"),
                Translator.translate("Wyróżnik trójmianu kwadratowego") + ", " + Translator.translate("Pierwiastki") + ", " + Translator.translate("Wierzchołek"),
                TaskActivity.class, -1,
                Color.rgb(232, 78, 15), Product.QuadraticFunction.ordinal(), Boolean.FALSE, "Funkcja kwadratowa - Postać kanoniczna");
        entry.setCustomTitle(Translator.translate("Funkcja kwadratowa"));
        entry.addName(Translator.translate("Wierzchołek"));
        entry.setDescription(description);
        entries.add(entry);

        entry = new SearchEntry(QuadraticFunction.Form.Factored.ordinal(), Translator.translate("Postać iloczynowa"),
                Translator.translate("Wyróżnik trójmianu kwadratowego") + ", " + Translator.translate("Pierwiastki") + ", " + Translator.translate("Wierzchołek"),
                TaskActivity.class, -1,
                Color.rgb(255, 105, 109), Product.QuadraticFunction.ordinal(), !purchased, "Funkcja kwadratowa - Postać iloczynowa");
        entry.setCustomTitle(Translator.translate("Funkcja kwadratowa"));
        entry.addName(Translator.translate("Wierzchołek"));
        entry.setDescription(description);
        entries.add(entry);

        // The Viete entry uses its own keyword line and adds seven extra names in place of the
        // single vertex name used by the other forms.
        entry = new SearchEntry(QuadraticFunction.Form.VietasFormulas.ordinal(), Translator.translate("Wzory Viete'a"),
                Translator.translate("Wyróżnik trójmianu kwadratowego")
                        + ", " + Translator.translate("Suma pierwiastków")
                        + ", " + Translator.translate("Iloczyn pierwiastków")
                        + ", " + Translator.translate("Suma odwrotności"),
                TaskActivity.class, -1,
                Color.rgb(239, 181, 22), Product.QuadraticFunction.ordinal(), !purchased, "Funkcja kwadratowa - Wzory Viete'a");
        entry.setCustomTitle(Translator.translate("Funkcja kwadratowa"));
        entry.addName(Translator.translate("Suma pierwiastków"));
        entry.addName(Translator.translate("Iloczyn pierwiastków"));
        entry.addName(Translator.translate("Suma odwrotności"));
        entry.addName(Translator.translate("Suma kwadratów"));
        entry.addName(Translator.translate("Suma odwrotności kwadratów"));
        entry.addName(Translator.translate("Kwadrat sumy"));
        entry.addName(Translator.translate("Kwadrat różnicy"));
        entry.setDescription(description);
        entries.add(entry);

        // FreeForm has no tile in QuadraticMenuBuilder, so this entry is its only route here. Its
        // id is the Form ordinal, the same encoding the builder sends as TaskType.
        entry = new SearchEntry(QuadraticFunction.Form.FreeForm.ordinal(), Translator.translate("Postać dowolna"),
                Translator.translate("Wyróżnik trójmianu kwadratowego") + ", " + Translator.translate("Pierwiastki") + ", " + Translator.translate("Wierzchołek"),
                TaskActivity.class, -1,
                Color.rgb(0, 160, 219), Product.QuadraticFunction.ordinal(), !purchased, "Funkcja kwadratowa - Postać dowolna");
        entry.setCustomTitle(Translator.translate("Funkcja kwadratowa"));
        entry.addName(Translator.translate("Wierzchołek"));
        entry.setDescription(description);
        entries.add(entry);
    }
}
