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

    @Test
    public void theExpressedUnknownIsPutIntoTheOtherEquation() {
        NewMainActivity main = launch();
        tap(content(main), Translator.translate("Układ równań"));
        tap(content(main), "Two unknowns");
        PresentationFragment input = (PresentationFragment) page(main);
        String[][] typed = {{"a₁ = ", "2"}, {"b₁ = ", "3"}, {"d₁ = ", "12"}, {"a₂ = ", "1"}, {"b₂ = ", "−1"}, {"d₂ = ", "1"}};
        for (String[] cell : typed) {
            tap(content(main).findViewById(R.id.parameter_list), cell[0]);
            for (String key : cell[1].split(""))
                tap(content(main).findViewById(R.id.keyboard_list), key);
        }
        View button = content(main).findViewById(R.id.solution_button);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertEquals(Screen.Solution, page(main).getMenuModel());

        MathDocument steps = ((EquationSolver2) input.presentation.getTask())
                .getSolutionDocument(EquationSolver2.SolveMethod.BySubstitution.getId());
        String step = null;
        for (int i = 0; i < steps.getEntryCount(); i++) {
            MathEntry entry = steps.getEntry(i);
            if (Translator.translate("Podstawiamy do drugiego równania").equals(entry.getLeftText()))
                step = String.join("", entry.getInputs()).replaceAll("<colorN>.*?<\\\\colorN>|<[^>]*>|[ *]", "");
        }
        assertEquals("2x+3(x-1)=12", step);
    }
}
