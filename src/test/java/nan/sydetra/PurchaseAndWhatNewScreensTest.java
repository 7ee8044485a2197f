/*
 * Checks the purchase screen under two different stores, and the what's-new screen.
 * AppConfig.initialize installs the store the purchase screen consults, so each PurchaseActivity
 * is built after the initialize call whose store it should see. The what's-new test picks the
 * version headers out of all visible texts and reads each body as the text that follows its
 * header.
 */
package nan.sydetra;

import static app.guide.Screens.startApp;
import static app.guide.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.config.Product;
import app.config.StoreManager;
import app.ui.TileView;

/**
 * The old purchase and what's-new screens, started by a plain Intent (nothing in the app starts them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PurchaseAndWhatNewScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storeAsTheStartSetsIt() {
        startApp();
    }

    @Test
    public void purchaseScreenOffersEveryProductToAnUnpaidUserAndBuysNothingWithoutTheStore() {
        // The test's own store: nothing bought, ads on.
        app.config.AppConfig.initialize(new StoreManager() {
            public String getBillingKey() { return ""; }
            public Boolean isPurchased(Product product) { return false; }
            public Boolean isAvailable() { return true; }
        }, context);
        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class,
                new Intent(context, PurchaseActivity.class)).setup().get();

        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Zakupy", "Wszystko w jednym", "Pozostałe dostępne opcje:")));
        List<Object> offered = new ArrayList<>();
        // optionViews is read directly from the screen in display order; each tile's tag is its
        // Product, and every tile must be enabled.
        for (TileView option : screen.optionViews) {
            offered.add(option.getTag());
            assertTrue(option.getTag() + " is offered", option.isEnabled());
        }
        // The order is checked exactly, starting with the all-in-one product and the ad removal.
        assertEquals(Arrays.asList(Product.All, Product.Ads, Product.GeometrySolver, Product.QuadraticFunction,
                Product.Equations, Product.LinearFunction, Product.AnalyticGeometry), offered);

        // Tapping a product asks the store; the billing stand-in sells nothing, so it stays on offer.
        TileView geometry = screen.optionViews.get(2);
        // With no billing service in the test runtime, the click ends in a toast and the tile
        // stays enabled.
        geometry.performClick();
        assertEquals("Billing Unavailable", ShadowToast.getTextOfLatestToast());
        assertTrue(geometry.isEnabled());
        // The step AppConfig still reports no feature list after the failed purchase.
        assertFalse(nan.sydetra.step.AppConfig.hasFeatureList());

        // The app's own store (a pro build) counts every product as bought: nothing left to buy but the ad removal.
        app.config.AppConfig.initialize(new nan.sydetra.step.AppConfig(), context);
        PurchaseActivity pro = Robolectric.buildActivity(PurchaseActivity.class,
                new Intent(context, PurchaseActivity.class)).setup().get();
        for (TileView option : pro.optionViews)
            assertEquals(option.getTag().toString(), option.getTag() == Product.Ads, option.isEnabled());
    }

    @Test
    public void whatNewScreenListsTheProReleasesNewestFirst() {
        SydeTraWhatNewActivity screen = Robolectric.buildActivity(SydeTraWhatNewActivity.class,
                new Intent(context, SydeTraWhatNewActivity.class)).setup().get();

        List<String> shown = texts(screen);
        List<String> headers = new ArrayList<>();
        // Only texts that start with the version word count as headers, taken in the screen's text
        // order, so the equality also fixes newest-first order.
        for (String text : shown)
            if (text.startsWith("Wersja")) headers.add(text);
        assertEquals(Arrays.asList("Wersja 1.15:", "Wersja 1.14:", "Wersja 1.13:", "Wersja 1.12:", "Wersja 1.11:"), headers);
        // Each body follows its header, its HTML shown as text.
        String newest = shown.get(shown.indexOf("Wersja 1.15:") + 1);
        // Line breaks in the body appear as newline characters in the compared string.
        assertEquals("Pro:\nGraniastosłup prawidłowy pięciokątny", newest);
        String oldest = shown.get(shown.indexOf("Wersja 1.11:") + 1);
        assertEquals("Pro:\n** Największy wspólny dzielnik (NWD)\n** Najmniejsza wspólna wielokrotność (NWW)", oldest);
        assertTrue(shown.toString(), shown.contains("Co nowego"));
    }
}
