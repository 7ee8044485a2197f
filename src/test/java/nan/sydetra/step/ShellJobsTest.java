/*
 * Runs each user-facing job of the app end to end under Robolectric. Every test starts with
 * AppDriver.launch, which goes through the splash screen to NewMainActivity. It then acts through
 * drawer menu items, toolbar menu items, taps on shown text and list dialogs, and checks which
 * Screen the page in the content frame reports. The helpers here fire menu items, let the drawer's
 * slide finish and pick dialog entries. Language, step state and decimal places are static, so the
 * @After method restores them after each test and no test depends on the order of the others.
 */
package nan.sydetra.step;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.idle;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static nan.sydetra.step.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.config.Product;
import app.i18n.Translator;
import app.language.LanguageCatalog;
import app.screens.Screen;
import calc.expr.MathUtils;
import nan.ApplicationBase.FragmentPage;
import nan.sydetra.R;
import nan.sydetra.step.dashboard.StepManager;

/**
 * One test a job of the shell, each from the launched main: start it from the launcher, then tap
 * as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Without this, a test that switches to Deutsch would leave later tests reading German titles
     * such as "Übersicht" where they expect English ones.
     */
    @After
    public void backToEnglishAndFourPlaces() {
        // The language and the decimal places live in static state that outlives one test.
        Context context = RuntimeEnvironment.getApplication();
        // The catalog is built here only to load English from the assets into the translator's
        // static state.
        new LanguageCatalog(null, Product.All).loadLanguage(context.getAssets(), "English");
        StepManager.reset();
        MathUtils.setDecimalPlaces(4);
    }

    /**
     * Fires the drawer item as though it were chosen, without opening the drawer, then idles so
     * the resulting page change runs before the caller checks it.
     */
    private static void drawer(NewMainActivity main, int itemId) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private static void toolbarAction(NewMainActivity main, int itemId) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Menu.performIdentifierAction only returns false for an absent id, so this assert turns a
        // silent no-op into a failure that names the id.
        assertNotNull("no toolbar action " + itemId, toolbar.getMenu().findItem(itemId));
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * Lets the drawer's slide finish: the host draws no frames, so each frame's scroll step is run
     * here.
     */
    private static void settle(DrawerLayout drawer) {
        // Twenty rounds of 50 ms give the slide one second of looper time; computeScroll advances
        // the drawer's settling scroll, which a drawn frame would otherwise advance.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    /**
     * Picks an entry by its text from the most recently shown AlertDialog's list, the way a person
     * would tap it.
     */
    private static void chooseInDialog(String entry) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog open", dialog);
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i).toString())) {
                // performItemClick takes the row's child view, and children are indexed from the
                // first visible row; for example, position 7 with first visible position 5 gives
                // child 2.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("\"" + entry + "\" is not in the dialog");
    }

    @Test
    public void dashboardTilesOpenTheirListsAndBackReturns() {
        NewMainActivity main = launch();
        FragmentPage dashboard = page(main);
        assertEquals(Screen.Dashboard, dashboard.getMenuModel());
        assertEquals("Dashboard", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());

        // Each tile must open a list page that has a title and at least one shown option, and back
        // must return to the dashboard.
        RecyclerView tiles = content(main).findViewById(R.id.option_list);
        int count = tiles.getAdapter().getItemCount();
        assertTrue(count >= 10);
        for (int i = 0; i < count; i++) {
            // The list is looked up again on each round because going back to the dashboard may
            // rebuild its views.
            tiles = content(main).findViewById(R.id.option_list);
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
            // row is scrolled into view first.
            tiles.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder tile = tiles.findViewHolderForAdapterPosition(i);
            String name = ((android.widget.TextView) tile.itemView.findViewById(R.id.name)).getText().toString();
            tile.itemView.performClick();
            idle();

            FragmentPage list = page(main);
            // A tile may open any one of three list screens.
            assertTrue(name, list.getMenuModel() == Screen.CommonOptionFragment
                    || list.getMenuModel() == Screen.Geometry || list.getMenuModel() == Screen.CoordinateSystem);
            assertEquals(name, list.getTitle());
            RecyclerView options = content(main).findViewById(R.id.option_list);
            assertTrue(name + " lists nothing", options.getAdapter().getItemCount() > 0);
            assertFalse(name + " shows no option", texts(options).isEmpty());

            main.onBackPressed();
            assertEquals(name, Screen.Dashboard, page(main).getMenuModel());
        }
    }

    @Test
    public void searchFindsAnEntryByName() {
        NewMainActivity main = launch();
        // Toolbar item 2 opens the search page.
        toolbarAction(main, 2);
        assertEquals(Screen.Search, page(main).getMenuModel());

        // Titles are looked up through the translator by their source text, so the expected string
        // follows the current language, which is English after the reset.
        String length = Translator.translate("Długość, odległość");
        SearchView search = content(main).findViewById(R.id.search_view);
        search.setQuery(length, false);
        idle();
        // AppDriver.tap scrolls the results row by row if the entry is not on screen yet.
        tap(content(main).findViewById(R.id.option_list), length);

        assertEquals(Screen.Presentation, page(main).getMenuModel());
        assertEquals(length, page(main).getTitle());
    }

    @Test
    public void favouritesKeepAStarredEntry() {
        NewMainActivity main = launch();
        String length = Translator.translate("Długość, odległość");
        // Goes from the dashboard tile to the entry's page; two backs then lead back to the
        // dashboard.
        tap(content(main), Translator.translate("Jednostki"));
        tap(content(main), length);
        // Toolbar item 1 on the entry's page is what puts the entry into the favourites list
        // checked below.
        toolbarAction(main, 1);
        main.onBackPressed();
        main.onBackPressed();
        assertEquals(Screen.Dashboard, page(main).getMenuModel());

        drawer(main, R.id.nav_favourite);
        assertEquals(Screen.Favorite, page(main).getMenuModel());
        tap(content(main).findViewById(R.id.option_list), length);
        assertEquals(Screen.Presentation, page(main).getMenuModel());
    }

    @Test
    public void whatsNewListsTheReleases() {
        NewMainActivity main = launch();
        drawer(main, R.id.nav_new);

        assertEquals(Screen.WhatsNew, page(main).getMenuModel());
        assertEquals("What's new", page(main).getTitle());
        assertTrue(texts(content(main)).contains("Version 2.35"));
    }

    @Test
    public void aboutShowsTheVersionOfThePackage() {
        NewMainActivity main = launch();
        drawer(main, R.id.nav_contact);

        assertEquals(Screen.About, page(main).getMenuModel());
        // The failure message prints every shown text, so a wrong version string is visible at
        // once.
        assertTrue(texts(content(main)).toString(), texts(content(main)).contains("Version 1.0"));
    }

    @Test
    public void premiumIsNotOfferedWhileProIsEnabled() {
        NewMainActivity main = launch();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        Toolbar toolbar = main.findViewById(R.id.toolbar);

        // On the dashboard the basket drawer item is hidden and the toolbar has item 2 but not
        // item 1.
        assertFalse(navigation.getMenu().findItem(R.id.nav_basket).isVisible());
        assertNull(toolbar.getMenu().findItem(1));
        assertNotNull(toolbar.getMenu().findItem(2));
    }

    @Test
    public void settingsChangeDecimalPlacesAndLanguage() {
        NewMainActivity main = launch();
        drawer(main, R.id.nav_settings);
        assertEquals(Screen.Settings, page(main).getMenuModel());

        // Dialog entries are matched by their text, so "6" is the label of the row, not its
        // position.
        tap(content(main), "Decimal places");
        chooseInDialog("6");
        assertEquals(6, MathUtils.getDecimalPlaces());
        // The static precision in MathUtils and the stored setting must both change.
        assertEquals(6, app.config.AppConfig.getDecimalPrecision(main));

        tap(content(main), "Choose language");
        chooseInDialog("Deutsch");
        assertEquals("Deutsch", app.config.AppConfig.getLanguage(main));
        // The translator and the drawer titles switch at once, without restarting the activity.
        assertEquals("Einstellungen", Translator.translate("Ustawienia"));
        NavigationView navigation = main.findViewById(R.id.nav_view);
        assertEquals("Einstellungen", navigation.getMenu().findItem(R.id.nav_settings).getTitle().toString());
    }

    /**
     * The qualifier sets the system locale to Japanese; per this test, that language is missing,
     * so the first run shows the Language screen instead of the dashboard.
     */
    @Test
    @Config(qualifiers = "ja")
    public void firstRunAsksForTheLanguageWhenTheSystemOneIsMissing() {
        NewMainActivity main = launch();
        assertEquals(Screen.Language, page(main).getMenuModel());

        tap(content(main), "Deutsch");

        assertEquals("Deutsch", app.config.AppConfig.getLanguage(main));
        assertEquals(Screen.Dashboard, page(main).getMenuModel());
        // The dashboard title is already translated once the language is chosen.
        assertEquals("Übersicht", page(main).getTitle());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        NewMainActivity main = launch();
        drawer(main, R.id.nav_rate);

        // The rate item starts a view intent for the store page and leaves the dashboard shown.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=nan.sydetra", store.getDataString());
        assertEquals(Screen.Dashboard, page(main).getMenuModel());
    }

    @Test
    public void backClosesTheDrawerThenReturnsToTheDefaultScreenThenLeaves() {
        NewMainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);

        // A click on the toolbar is handled by the activity's onClick, which opens the drawer.
        main.onClick(main.findViewById(R.id.toolbar));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Back closes the drawer first; later, from About, back returns to the default screen, and
        // only on the default screen does back finish the activity.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        drawer(main, R.id.nav_contact);
        assertEquals(Screen.About, page(main).getMenuModel());
        main.onBackPressed();
        assertEquals(Screen.Dashboard, page(main).getMenuModel());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theShownPagesDrawerItemOnlyClosesTheDrawer() {
        NewMainActivity main = launch();
        FragmentPage dashboard = page(main);

        // Choosing the drawer item of the page already shown keeps the same fragment instance
        // instead of replacing it.
        drawer(main, R.id.nav_overview);
        assertTrue(dashboard == page(main));
    }
}
