package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.idle;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.equation.EquationSolver2;
import app.i18n.Translator;
import app.screens.Screen;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * The substitution method of a system of two equations, from the launched app: 2x + 3y = 12 and
 * x − y = 1 give y = x − 1, put into the first equation.
 */
@RunWith(RobolectricTestRunner.class)
public class SubstitutionStepTest {

    // The "Podstawiamy do drugiego równania" step shown for a₁, b₁, d₁, a₂, b₂, d₂ typed from the launcher.
    private static String substitutionStep(String... values) {
        // Launches the app anew on each call, so two calls in one test share no input.
        NewMainActivity main = launch();
        tap(content(main), Translator.translate("Układ równań"));
        tap(content(main), "Two unknowns");
        PresentationFragment input = (PresentationFragment) page(main);
        // Row titles are tapped exactly as shown, including the trailing " = ".
        String[] rows = {"a₁ = ", "b₁ = ", "d₁ = ", "a₂ = ", "b₂ = ", "d₂ = "};
        for (int i = 0; i < rows.length; i++) {
            tap(content(main).findViewById(R.id.parameter_list), rows[i]);
            // One key per character. A negative value is typed with the "−" sign key, as in "−1".
            for (String key : values[i].split(""))
                tap(content(main).findViewById(R.id.keyboard_list), key);
        }
        // A touch down and a touch up 50 ms apart at (10, 10), within the button, make the tap.
        View button = content(main).findViewById(R.id.solution_button);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertEquals(Screen.Solution, page(main).getMenuModel());

        // The steps are read from the task, and only after the Solution screen is confirmed open.
        MathDocument steps = ((EquationSolver2) input.presentation.getTask())
                .getSolutionDocument(EquationSolver2.SolveMethod.BySubstitution.getId());
        String step = null;
        for (int i = 0; i < steps.getEntryCount(); i++) {
            MathEntry entry = steps.getEntry(i);
            // The last matching entry wins, and null is returned if none matches.
            if (Translator.translate("Podstawiamy do drugiego równania").equals(entry.getLeftText()))
                step = String.join("", entry.getInputs()).replaceAll("<colorN>.*?<\\\\colorN>|<[^>]*>|[ *]", "");
        }
        return step;
    }

    @Test
    public void theExpressedUnknownIsPutIntoTheOtherEquation() {
        // x − y = 1 gives y = x − 1, which is put into 2x + 3y = 12.
        assertEquals("2x+3(x-1)=12", substitutionStep("2", "3", "12", "1", "−1", "1"));
    }

    // y = −x + 3 from x + y = 3 into 2x + 0y = 4 and into 0x + 2y = 4: the zero term is left out
    @Test
    public void aZeroCoefficientTermIsLeftOut() {
        assertEquals("2x=4", substitutionStep("2", "0", "4", "1", "1", "3"));
        assertEquals("2(-x+3)=4", substitutionStep("1", "1", "3", "0", "2", "4"));
    }
}
