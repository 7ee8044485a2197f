/*
 * Drives the older task screens under Robolectric. It starts FormulaWindowActivity with a
 * product's ordinal and title as extras, clicks the first tile of its grid, and then builds
 * whatever activity that click asked to start. Keys are then pressed by matching their text to
 * TextViews on the task screen, and all texts the screen shows are collected. The tests look for
 * the translated message in that list. The start-up routine runs before every test.
 */
package app.screens2;

import static app.guide.Screens.startApp;
import static app.guide.Screens.views;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.config.Product;
import app.i18n.Translator;
import app.ui.ColumnGridView;
import app.ui.TileView;
import nan.sydetra.step.AppDriver;
import nan.sydetra.step.FormulaWindowActivity;

/**
 * The older task screens, opened by their product window's first tile: an invalid value typed on
 * the screen's keyboard into the first row shows the model's message under that row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OlderMessagesTest {

    @Before
    public void storeAsTheStartSetsIt() {
        // Each test opens its screens only after this start-up step.
        startApp();
    }

    @Test
    public void quadraticCoefficientAZero() throws Exception {
        Activity task = task(Product.QuadraticFunction);
        List<String> shown = type(task, "0");
        // The expected text goes through Translator, so it matches the loaded language; the whole
        // list is the failure message.
        assertTrue(shown.toString(), shown.contains(Translator.translate("Wartość musi być różna od 0")));
    }

    @Test
    public void lcmOfZeroAndOfTwoAndAHalf() throws Exception {
        Activity task = task(Product.Algebra);
        // Filling %s with 0 gives the message for a lower bound of 0.
        String message = String.format(Translator.translate("Wartość musi być liczbą naturalną większą od %s"), 0);
        List<String> shown = type(task, "0");
        assertTrue(shown.toString(), shown.contains(message));
        // These keys follow the 0 typed earlier; 2.5 is not a natural number, so the same message
        // is expected again.
        shown = type(task, "←", "2", ".", "5");
        assertTrue(shown.toString(), shown.contains(message));
    }

    // The task screen as the product window's first tile starts it.
    private static Activity task(Product product) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormulaWindowActivity.class);
        // The product travels as its ordinal and its title under these two extra keys.
        intent.putExtra("ApplicationType", product.ordinal());
        intent.putExtra("ApplicationName", product.getTitle());
        Activity window = Robolectric.buildActivity(FormulaWindowActivity.class, intent).setup().get();
        // The first ColumnGridView under the decor view holds the tiles, and adapter item 0 is
        // clicked as a TileView.
        ColumnGridView grid = views(window.getWindow().getDecorView(), ColumnGridView.class).get(0);
        ((TileView) grid.getAdapter().getItem(0)).performClick();
        // Robolectric records a started activity instead of launching it, so the intent is taken
        // from the shadow and built here by its component class name.
        Intent taskIntent = shadowOf(window).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(taskIntent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, taskIntent).setup().get();
    }

    // Presses the keys of the screen's keyboard and returns the texts the screen shows.
    private static List<String> type(Activity screen, String... keys) {
        // For each key, only the first TextView whose text equals it is clicked; a key with no
        // such view does nothing.
        for (String key : keys)
            for (TextView view : views(screen.getWindow().getDecorView(), TextView.class))
                if (key.contentEquals(view.getText())) {
                    view.performClick();
                    // Idling the main looper runs posted work, so each key's effect lands before
                    // the next key is pressed.
                    shadowOf(Looper.getMainLooper()).idle();
                    break;
                }
        return AppDriver.texts(screen.getWindow().getDecorView());
    }
}
