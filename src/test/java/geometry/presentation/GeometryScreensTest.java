/*
 * Walks the geometry screens in the order a user would: the formula list's grid, a tile click, the
 * task screen it starts, and the task menu's Formulas item, which starts the formula screen. At
 * each step the test reads the started intent through shadowOf(...).getNextStartedActivity and
 * checks its target class and extras. It then builds the next activity from that same intent, so
 * the extras reach it unchanged.
 */
package geometry.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.guide.Screens.startApp;
import static app.guide.Screens.texts;
import static app.guide.Screens.views;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.guide.MenuBar;
import app.i18n.Translator;
import app.keyboard.KeyboardView;
import app.triangle2.FigureFactory;
import app.triangle2.ShapeType;

/**
 * The geometry.presentation screens, each started by an Intent with the extras its caller puts: the
 * formula list opens a task, and the task's Formulas item opens its formula screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GeometryScreensTest {

    @Before
    public void storeAsTheStartSetsIt() {
        startApp();
    }

    @Test
    public void aTileOpensItsTaskAndTheTaskItsFormulas() {
        Activity list = Robolectric.buildActivity(FormulaSelectionActivity.class,
                new Intent(context(), FormulaSelectionActivity.class)).setup().get();
        assertTrue(texts(list).contains(Translator.translate("Wzory")));
        // The first GridView under the window is taken as the shape grid.
        GridView grid = views(list.getWindow().getDecorView(), GridView.class).get(0);
        // Tube and Sale have no calculator and no tile.
        assertEquals(ShapeType.values().length - 2, grid.getAdapter().getCount());

        // The tile at Rectangle's ordinal position is built with no view to reuse and then
        // clicked; the intent it starts must carry that ordinal as TaskType.
        grid.getAdapter().getView(ShapeType.Rectangle.ordinal(), null, grid).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PresentationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ShapeType.Rectangle.ordinal(), next.getIntExtra("TaskType", -1));
        // A tile opened from this list passes Pro as 0.
        assertEquals(0, next.getIntExtra("Pro", -1));

        PresentationActivity task = Robolectric.buildActivity(PresentationActivity.class, next).setup().get();
        assertTrue(texts(task).contains(FigureFactory.getName(ShapeType.Rectangle)));
        ViewGroup bottom = task.findViewById(nans.geometry.R.id.bottom);
        // The bottom area must hold the keyboard as its first child.
        assertTrue(bottom.getChildAt(0) instanceof KeyboardView);

        MenuBar menu = views(task.getWindow().getDecorView(), MenuBar.class).get(0);
        // Information, Formulas, Clear all
        menu.getChildAt(1).performClick();
        // The Formulas intent passes the same TaskType on, which is how the formula screen can
        // show the rectangle's name.
        next = shadowOf(task).getNextStartedActivity();
        assertEquals(FormulaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ShapeType.Rectangle.ordinal(), next.getIntExtra("TaskType", -1));

        Activity formulas = Robolectric.buildActivity(FormulaActivity.class, next).setup().get();
        assertTrue(texts(formulas).contains(FigureFactory.getName(ShapeType.Rectangle)));
        // At least one view must have been added under main.
        assertTrue(((ViewGroup) formulas.findViewById(nans.geometry.R.id.main)).getChildCount() > 0);
    }

    /**
     * The Robolectric application context used to address each intent.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
