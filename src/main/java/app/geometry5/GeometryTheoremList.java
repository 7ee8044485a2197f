/*
 * Builds the search group for geometry theorems and trigonometry. populate fills the inherited
 * entries list with five entries, each opening TaskActivity2 and keyed by a ShapeType ordinal.
 * getId and hasHighlights report the group's identity and the GeometrySolver purchase state taken
 * from the store. populate reads the purchase state once, so the flags in the entries it adds
 * reflect the store as it was at that call.
 */
package app.geometry5;

import android.graphics.Color;

import app.config.AppConfig;
import app.config.Product;
import app.config.ProductTitles;
import app.config.StoreManager;
import app.i18n.Translator;
import app.res.layouts.Icons;
import app.search.ItemGroup;
import app.search.SearchEntry;
import app.task2.TaskActivity2;
import app.triangle2.ShapeType;
import app.triangle2.ThalesConstruction;
import app.triangle2.TrigonometryModule;
import app.triangle2.TriangleSolver;

import java.util.List;

/**
 * Geometry module trigonometry functions and theorem search entries provider.
 */
public class GeometryTheoremList extends ItemGroup {

    /**
     * {@linkplain GeometryTheoremList GeometryTheoremList} instance constructor.
     * @param names List of functions / theorems labels.
     */
    public GeometryTheoremList(List<Integer> names) {
        super(names);
    }

    /**
     * Value indicating whether the geometry module is unlocked
     * @return Boolean value indicating whether the geometry module is unlocked
     */
    @Override
    public boolean hasHighlights() {
        // Asks the store on every call, so the result follows the current purchase state rather
        // than the state seen when populate ran.
        return AppConfig.getStore().isPurchased(Product.GeometrySolver);
    }

    /**
     * Group unique identifier.
     *
     * @return Group unique identifier.
     */
    @Override
    public int getId() {
        // The id is an enum ordinal, so reordering the Product constants changes it.
        return Product.Theorems.ordinal();
    }

    /**
     * Populate trigonometry functions and theorems search entries.
     */
    @Override
    protected void populate() {
        StoreManager sm = AppConfig.getStore();
        // Computed once here and passed as the eighth SearchEntry argument to every entry except
        // the first.
        boolean geometryFeaturesDisabled = !sm.isPurchased(Product.GeometrySolver);
        String storeTitle = ProductTitles.getTitle(Product.GeometrySolver);

        // The first entry passes false in that eighth position whatever the purchase state; its
        // last argument is the untranslated literal, while the second is the translated title.
        SearchEntry pta = new SearchEntry(ShapeType.PythagoreanTheorem.ordinal(), Translator.translate("Twierdzenie Pitagorasa"), null, TaskActivity2.class, Icons.TRIANGLE, Color.rgb(239, 181, 22), Product.GeometrySolver.ordinal(), false, "Twierdzenie Pitagorasa");
        // Adds translated alternative names besides the title.
        pta.addName(Translator.translate("Przyprostokątna"));
        pta.addName(Translator.translate("Przeciwprostokątna"));
        pta.setDescription(storeTitle);
        entries.add(pta);

        SearchEntry tta = new SearchEntry(ShapeType.ThalesTheorem.ordinal(), ThalesConstruction.defaultTitle(), null, TaskActivity2.class, Icons.THALES, Color.rgb(239, 181, 22), Product.GeometrySolver.ordinal(), geometryFeaturesDisabled, "Twierdzenie Talesa");
        tta.setDescription(storeTitle);
        entries.add(tta);

        SearchEntry tfa = new SearchEntry(ShapeType.Trigonometry.ordinal(), TrigonometryModule.getTrigonometryTitle(), null, TaskActivity2.class, Icons.TRIANGLE, Color.rgb(239, 181, 22), Product.GeometrySolver.ordinal(), geometryFeaturesDisabled, "Trygonometria");
        tfa.setDescription(storeTitle);
        entries.add(tfa);

        // The cosine and sine entries take their titles from TriangleSolver.titleFor with the
        // matching ShapeType.
        SearchEntry cta = new SearchEntry(ShapeType.CosineTheorem.ordinal(), TriangleSolver.titleFor(ShapeType.CosineTheorem), null, TaskActivity2.class, Icons.TRIANGLE, Color.rgb(239, 181, 22), Product.GeometrySolver.ordinal(), geometryFeaturesDisabled, "Twierdzenie cosinusów");
        cta.setDescription(storeTitle);
        entries.add(cta);

        SearchEntry sta = new SearchEntry(ShapeType.SineTheorem.ordinal(), TriangleSolver.titleFor(ShapeType.SineTheorem), null, TaskActivity2.class, Icons.TRIANGLE, Color.rgb(239, 181, 22), Product.GeometrySolver.ordinal(), geometryFeaturesDisabled, "Twierdzenie sinusów");
        sta.setDescription(storeTitle);
        entries.add(sta);
    }

}
