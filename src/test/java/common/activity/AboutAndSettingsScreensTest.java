/*
 * Opens the About screen with the intent extras it reads and collects the text of every view under
 * its window. The test checks the fixed texts, the other-apps grid and the menu. The menu's second
 * item starts the settings screen. The test captures that intent, builds the settings screen from
 * it, and checks the preference tree: category titles by position and stored defaults by key. The
 * order of steps matters, because the settings screen is built only from the intent the About
 * screen produced.
 */
package common.activity;

import static app.guide.Screens.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import static org.robolectric.Shadows.shadowOf;

import app.guide.MenuBar;
import app.ui.ColumnGridView;

/**
 * The old About (disclaimer) screen, started with the extras its class comment asks for, and the
 * settings screen it opens from its menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AboutAndSettingsScreensTest {

    /**
     * The application context, used to build intents and to resolve the app name string.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storeAsTheStartSetsIt() {
        startApp();
    }

    @Test
    public void aboutScreenShowsTheDisclaimerAndOpensSettingsWithItsOptions() {
        Intent about = new Intent(context, DisclaimerActivity.class);
        about.putExtra("topBackground", nans.app.R.drawable.paneltop);
        // background and logo both get -1; the logo value is checked again on the settings intent
        // to show it is passed on unchanged.
        about.putExtra("background", -1);
        about.putExtra("logo", -1);
        DisclaimerActivity screen = Robolectric.buildActivity(DisclaimerActivity.class, about).setup().get();

        // Flattens the view tree without entering the other-apps grid, so the grid is judged by
        // its adapter count, not by its children.
        List<View> views = all(screen.getWindow().getDecorView());
        List<String> shown = new ArrayList<>();
        ColumnGridView otherApps = null;
        MenuBar menu = null;
        for (View view : views) {
            // Empty TextViews are skipped so the list holds only text that is shown; the grid and
            // menu references are still picked up from the same walk.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) shown.add(((TextView) view).getText().toString());
            if (view instanceof ColumnGridView) otherApps = (ColumnGridView) view;
            if (view instanceof MenuBar) menu = (MenuBar) view;
        }
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("O programie", context.getString(nan.sydetra.R.string.app_name),
                "Copyright \u00A9 NaN Solvers", "U\u017cywasz aplikacji na w\u0142asne ryzyko.",
                "Example Studio nie ponosi odpowiedzialno\u015bci za szkody wynik\u0142e z korzystania z aplikacji.",
                "Inne nasze aplikacje:")));
        // Ten other apps, less the one running (nan.sydetra).
        assertEquals(9, otherApps.getAdapter().getCount());

        // Menu: Rate, Settings, What's new; Settings passes the screen's extras on.
        menu.getChildAt(1).performClick();
        // getNextStartedActivity returns the intent the click started, without running that
        // activity.
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(nans.app.R.drawable.paneltop, settings.getIntExtra("topBackground", 0));
        assertEquals(-1, settings.getIntExtra("logo", 0));

        // The settings screen is built from the captured intent, so it sees exactly the extras the
        // About screen passed on.
        SettingsActivity settingsScreen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        PreferenceScreen options = settingsScreen.getPreferenceScreen();
        // The categories are read by position: general, keyboard, about. Reordering them breaks
        // these asserts.
        PreferenceCategory common = (PreferenceCategory) options.getPreference(0);
        assertEquals("Ustawienia og\u00f3lne", common.getTitle());
        assertEquals("Ustawienia klawiatury", options.getPreference(1).getTitle());
        assertEquals("O programie", options.getPreference(2).getTitle());
        // Stored values as a fresh install has them: tutorial on, system language, 4 places, fractions, small keyboard.
        assertTrue(((CheckBoxPreference) options.findPreference("turorial")).isChecked());
        ListPreference language = (ListPreference) options.findPreference("language");
        assertEquals("<Systemowy>", language.getSummary());
        // The stored language value -1 is the one shown with the system-language summary.
        assertEquals("-1", language.getValue());
        assertEquals("4", options.findPreference("decimalPrecision").getSummary());
        assertFalse(((CheckBoxPreference) options.findPreference("resultsInDecimal")).isChecked());
        assertEquals("Ma\u0142a", options.findPreference("keyboardSize").getSummary());
        assertEquals("1.0", options.findPreference("version").getSummary());
    }

    /**
     * Depth-first walk that returns the view itself, then its descendants in child order. A
     * ColumnGridView is added but not entered, and any view that is not a group is a leaf.
     */
    private static List<View> all(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup && !(view instanceof ColumnGridView))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                views.addAll(all(((ViewGroup) view).getChildAt(i)));
        return views;
    }
}
