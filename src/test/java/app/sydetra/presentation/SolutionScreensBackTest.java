/*
 * Checks that going back from the Formulas or Solution screen restores the screen beneath it
 * intact, using a circle equation. circle launches the app, opens the general form and types three
 * coefficients. formulasAndBack opens Formulas through the toolbar, goes back and runs the main
 * looper. showSolution presses the solution button with raw touch events. Each helper that changes
 * screens runs the main looper before the next step checks the page.
 */
package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.idle;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.i18n.Translator;
import app.screens.Screen;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Back from the Solution and Formulas screens to the input screen, from the launched app.
 */
@RunWith(RobolectricTestRunner.class)
public class SolutionScreensBackTest {

    private static void type(NewMainActivity main, String row, String key) {
        // The row is tapped by the text exactly as given, untranslated.
        tap(content(main).findViewById(R.id.parameter_list), row);
        tap(content(main).findViewById(R.id.keyboard_list), key);
    }

    private static void formulasAndBack(NewMainActivity main) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(2, 0);
        idle();
        assertEquals(Screen.Formulas, page(main).getMenuModel());
        main.onBackPressed();
        // One second of the main looper lets the back navigation settle before the caller inspects
        // the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View solutionButton(NewMainActivity main) {
        return content(main).findViewById(R.id.solution_button);
    }

    private static void showSolution(NewMainActivity main) {
        View button = solutionButton(main);
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at (10, 10), 50 ms apart, go through the button's own touch
        // handling rather than performClick.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Screen.Solution, page(main).getMenuModel());
    }

    /**
     * Equation of a circle, general form, coefficients 2, 3, 1: a circle, so its Solution has a figure.
     */
    private static NewMainActivity circle() {
        NewMainActivity main = launch();
        tap(content(main), Translator.translate("Równanie okręgu"));
        tap(content(main), "Postać ogólna");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(main, "Współczynnik I", "2");
        type(main, "Współczynnik II", "3");
        type(main, "Współczynnik III", "1");
        return main;
    }

    @Test
    public void theSolutionButtonStaysAfterBack() {
        NewMainActivity main = circle();
        // The button must be visible before any navigation, after a round trip through Formulas,
        // and after going back from the Solution screen.
        assertTrue(solutionButton(main).isShown());
        formulasAndBack(main);
        assertTrue(solutionButton(main).isShown());
        showSolution(main);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(solutionButton(main).isShown());
    }

    @Test
    public void backFromFormulasOverTheSolutionKeepsItsFigure() {
        NewMainActivity main = circle();
        showSolution(main);
        View figure = page(main).getFragment().getView().findViewById(R.id.graphic_layout);
        // The figure's first child is kept so its identity can be compared after the round trip.
        View circle = ((ViewGroup) figure).getChildAt(0);
        formulasAndBack(main);

        assertEquals(Screen.Solution, page(main).getMenuModel());
        figure = page(main).getFragment().getView().findViewById(R.id.graphic_layout);
        // assertSame requires the very same view, so a figure rebuilt on return would fail even if
        // it looked the same.
        assertSame(circle, ((ViewGroup) figure).getChildAt(0));
    }
}
