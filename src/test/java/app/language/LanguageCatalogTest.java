/*
 * Checks that LanguageCatalog.loadLanguage changes what Translator.translate returns for a Polish
 * source text, and that a language the catalog does not offer for its product leaves the English
 * texts in place. Translator keeps these replacements in static state, so each test clears them
 * when it ends.
 */
package app.language;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.Product;
import app.i18n.Translator;

@RunWith(RobolectricTestRunner.class)
public class LanguageCatalogTest {

    private final AssetManager assets = RuntimeEnvironment.getApplication().getAssets();

    @After
    public void backToPolish() {
        // The replacements outlive the test instance, so they are cleared here to keep one test's
        // language from reaching the next.
        Translator.setReplacements(null);
    }

    @Test
    public void choosingALanguageLoadsItsFileAndPolishClearsIt() {
        LanguageCatalog catalog = new LanguageCatalog(null, Product.All);
        catalog.loadLanguage(assets, "Deutsch");
        assertEquals("Einstellungen", Translator.translate("Ustawienia"));

        catalog.loadLanguage(assets, "polski");
        assertEquals("Ustawienia", Translator.translate("Ustawienia"));
    }

    @Test
    public void unknownOrEditionOnlyLanguageFallsBackToEnglish() {
        LanguageCatalog catalog = new LanguageCatalog(null, Product.All);
        // No file exists for this name, so English is what translate returns for the Polish
        // source.
        catalog.loadLanguage(assets, "Klingon");
        assertEquals("Favourites", Translator.translate("Ulubione"));
        // Czech is listed only for GeometrySolver
        catalog.loadLanguage(assets, "čeština");
        // Loading a language not listed for Product.All leaves the English replacements from the
        // previous load in place.
        assertEquals("Favourites", Translator.translate("Ulubione"));

        // The same language loads when the catalog is built for GeometrySolver.
        new LanguageCatalog(null, Product.GeometrySolver).loadLanguage(assets, "čeština");
        assertEquals("Oblíbené", Translator.translate("Ulubione"));
    }
}
