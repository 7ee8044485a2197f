/*
 * Registers the searchable topics for the linear function product. populate adds four entries, one
 * per line form: slope-intercept, general, two points and free form. Each entry opens the task
 * activity and uses the form's ordinal as its id. All four share the product title as description
 * and a common custom title, and carry comma-joined translated keywords for search. The purchase
 * state of the product decides highlighting and whether the last two entries are hidden.
 */
package app.topics;

import android.app.Activity;
import android.graphics.Color;

import app.equation.LineTool;
import app.config.AppConfig;
import app.config.Product;
import app.config.ProductTitles;
import app.config.StoreManager;
import app.graph.TaskActivity;
import app.i18n.Translator;
import app.search.ItemGroup;
import app.search.SearchEntry;

import java.util.List;

public class LinearFunctionTopics extends ItemGroup {
    public LinearFunctionTopics(List<Integer> entryIds) {
        super(entryIds);
    }

    @Override
    public boolean hasHighlights() {
        // Highlights follow the purchase state of the product.
        final StoreManager storeManager = AppConfig.getStore();
        final Boolean authorized = storeManager.isPurchased(Product.LinearFunction);
        return authorized;
    }

    @Override
    public int getId() {
        // The product enum's ordinal doubles as the group id, so reordering Product changes it.
        return Product.LinearFunction.ordinal();
    }

    @Override
    protected void populate() {
        final StoreManager storeManager = AppConfig.getStore();
        final Product product = Product.LinearFunction;
        final Boolean authorized = storeManager.isPurchased(product);
        final String PRO = ProductTitles.getTitle(product);
        SearchEntry entry;

        // Entry ids are the line-form ordinals, the same values the topic menu passes as TaskType.
        int id = LineTool.LineForm.SlopeIntercept.ordinal();
        String title = Translator.translate("Postać kierunkowa");
        // Keywords are joined with ", ", so two terms X and Y become "X, Y".
        String searchText =
                Translator.translate("f(x) = Ax + B") + ", " +
                        Translator.translate("Pierwiastki") + ", " +
                        Translator.translate("Monotoniczność") + ", " +
                        Translator.translate("Nierówności") + ", " +
                        Translator.translate("Odległość punktu od prostej") + ", " +
                        Translator.translate("Prosta prostopadła") + ", " +
                        Translator.translate("Prosta równoległa");
        Class<? extends Activity> activityClass = TaskActivity.class;
        // Same RGB values as the matching tile in the topic menu, keeping search and menu colors
        // aligned.
        int color = Color.rgb(39, 52, 139);
        // The slope-intercept and general forms are visible whether or not the product is
        // purchased.
        Boolean isHidden = Boolean.FALSE;
        // The product ordinal here is the same value getId returns, linking the entry to this
        // group.
        entry = new SearchEntry(id, title, searchText, activityClass, -1, color, product.ordinal(), isHidden,
                "Funkcja liniowa - Postać kierunkowa");
        // The custom title is the shared function name, while title holds the form name.
        entry.setCustomTitle(Translator.translate("Funkcja liniowa"));

        // Extra names beyond the title and search text; the free-form entry adds none.
        entry.addName(Translator.translate("Odległość punktu od prostej"));
        entry.addName(Translator.translate("Prosta prostopadła"));
        entry.addName(Translator.translate("Prosta równoległa"));

        // Every entry uses the product's title from ProductTitles as its description.
        entry.setDescription(PRO);

        entries.add(entry);


        // PL: Postać ogólna:
        id = LineTool.LineForm.General.ordinal();
        title = Translator.translate("Postać ogólna");
        searchText =
                Translator.translate("Ax + Bx + C = 0") + ", " +
                        Translator.translate("Wykres funkcji") + ", " +
                        Translator.translate("Odległość punktu od prostej") + ", " +
                        Translator.translate("Pierwiastki") + ", " +
                        Translator.translate("Monotoniczność") + ", " +
                        Translator.translate("Nierówności") + ", " +
                        Translator.translate("Prosta prostopadła") + ", " +
                        Translator.translate("Prosta równoległa");
        activityClass = TaskActivity.class;
        color = Color.rgb(0, 111, 87);
        isHidden = Boolean.FALSE;
        entry = new SearchEntry(id, title, searchText, activityClass, -1, color, product.ordinal(), isHidden,
                "Funkcja liniowa - Postać ogólna");
        entry.setCustomTitle(Translator.translate("Funkcja liniowa"));

        entry.addName(Translator.translate("Odległość punktu od prostej"));
        entry.addName(Translator.translate("Prosta prostopadła"));
        entry.addName(Translator.translate("Prosta równoległa"));

        entry.setDescription(PRO);

        entries.add(entry);


        // PL: Dwa punkty:
        id = LineTool.LineForm.TwoPoints.ordinal();
        title = Translator.translate("Dwa punkty");
        searchText =
                Translator.translate("A = (x1, y1), B = (x2, y2)") + ", " +
                        Translator.translate("Wykres funkcji") + ", " +
                        Translator.translate("Odległość między dwoma punktami") + ", " +
                        Translator.translate("Środek odcinka");
        activityClass = TaskActivity.class;
        color = Color.rgb(55, 214, 179);
        // The two-point and free-form entries are hidden unless the product is purchased.
        isHidden = !authorized;
        entry = new SearchEntry(id, title, searchText, activityClass, -1, color, product.ordinal(), isHidden, "Funkcja liniowa - Dwa punkty");
        entry.setCustomTitle(Translator.translate("Funkcja liniowa"));

        entry.addName(Translator.translate("Odległość między dwoma punktami"));
        entry.addName(Translator.translate("Środek odcinka"));
        // This name does not appear in the entry's search text.
        entry.addName(Translator.translate("Symetralna odcinka"));

        entry.setDescription(PRO);

        entries.add(entry);

        // PL: Postać dowolna:
        id = LineTool.LineForm.FreeForm.ordinal();
        title = Translator.translate("Postać dowolna");
        searchText =
                Translator.translate("f(x) = ax - bx + c - d") + ", " +
                        Translator.translate("Wykres funkcji") + ", " +
                        Translator.translate("Odległość punktu od prostej") + ", " +
                        Translator.translate("Pierwiastki") + ", " +
                        Translator.translate("Monotoniczność") + ", " +
                        Translator.translate("Nierówności") + ", " +
                        Translator.translate("Prosta prostopadła") + ", " +
                        Translator.translate("Prosta równoległa");
        activityClass = TaskActivity.class;
        color = Color.rgb(181, 30, 30);
        isHidden = !authorized;
        entry = new SearchEntry(id, title, searchText, activityClass, -1, color, product.ordinal(), isHidden,
                "Funkcja liniowa - Postać dowolna");
        entry.setCustomTitle(Translator.translate("Funkcja liniowa"));

        entry.setDescription(PRO);

        entries.add(entry);
    }
}
