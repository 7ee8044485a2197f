package app.task2;

import static app.guide.Screens.startApp;
import static app.guide.Screens.texts;
import static app.guide.Screens.views;
import static app.i18n.Translator.translate;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.triangle2.FigureFactory;
import app.triangle2.ShapeType;
import geometry.presentation.FormulaSelectionActivity;
import geometry.presentation.PresentationActivity;

/**
 * The older shape lists, started by an Intent as their callers start them: every tile opens a named
 * calculator (Tube and Sale have none), and the Barrel tile opens Beczka.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OlderShapeListsTest {

    @Before
    public void storeAsTheStartSetsIt() {
        // Runs before every test, so each list is built after startApp.
        startApp();
    }

    /** Taps every tile of the list, checks that its type has a name, and returns what the Barrel tile starts. */
    private static Intent tapEveryTile(Class<? extends Activity> screen) {
        // Started with an explicit Intent for the screen class itself, the same way its callers
        // start it.
        Activity list = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        // The first GridView found in the window is taken as the tile list.
        GridView grid = views(list.getWindow().getDecorView(), GridView.class).get(0);
        Intent barrel = null;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each tile view is built fresh from the adapter and then clicked.
            // getNextStartedActivity takes the Intent that click started, so each pass reads its
            // own Intent.
            grid.getAdapter().getView(i, null, grid).performClick();
            Intent next = shadowOf(list).getNextStartedActivity();
            // The "TaskType" extra is read as a ShapeType ordinal. A missing extra gives −1, which
            // indexes out of bounds.
            ShapeType type = ShapeType.values()[next.getIntExtra("TaskType", -1)];
            assertNotNull(type + " has no name", FigureFactory.getName(type));
            if (type == ShapeType.Barrel)
                barrel = next;
        }
        return barrel;
    }

    @Test
    public void taskListTilesAreNamedAndBarrelOpens() {
        // The Barrel tile's Intent starts TaskActivity, whose texts must include the translated
        // "Beczka".
        Activity task = Robolectric.buildActivity(TaskActivity.class, tapEveryTile(TaskListActivity.class)).setup().get();
        assertTrue(texts(task).toString(), texts(task).contains(translate("Beczka")));
    }

    @Test
    public void formulaSelectionTilesAreNamedAndBarrelOpens() {
        Activity task = Robolectric.buildActivity(PresentationActivity.class, tapEveryTile(FormulaSelectionActivity.class)).setup().get();
        assertTrue(texts(task).toString(), texts(task).contains(translate("Beczka")));
    }
}
