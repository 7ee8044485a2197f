/*
 * Each solve call launches the app, opens an Algebra option, and types a = 4 and b = 6 on the
 * keyboard. It reads the computed cell from the task model, then taps the result row and expects a
 * Solution screen headed by that result's name. Both options read the same Result1And2 cell index.
 */
package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static nan.sydetra.step.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.equation.NumberKind;
import app.i18n.Translator;
import app.screens.Screen;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Algebra, LCM and GCD from the launched app: a = 4, b = 6; NWW(4, 6) = 12, NWD(4, 6) = 2. The
 * solution of a result cell is headed by that cell's name.
 */
@RunWith(RobolectricTestRunner.class)
public class LcmGcdSolutionTest {

    /**
     * Value is compared to the model cell within 1e-9 before the result row is tapped.
     */
    private static void solve(String option, String result, double value) {
        NewMainActivity main = launch();
        tap(content(main), Translator.translate("Algebra"));
        tap(content(main), Translator.translate(option));
        PresentationFragment input = (PresentationFragment) page(main);
        tap(content(main).findViewById(R.id.parameter_list), "a = ");
        tap(content(main).findViewById(R.id.keyboard_list), "4");
        tap(content(main).findViewById(R.id.parameter_list), "b = ");
        tap(content(main).findViewById(R.id.keyboard_list), "6");
        assertEquals(value, input.presentation.getTask().getCellContent(NumberKind.Result1And2.ordinal()).getValue(), 1e-9);

        tap(content(main).findViewById(R.id.parameter_list), result + " = ");
        assertEquals(Screen.Solution, page(main).getMenuModel());
        // On failure, the message lists every text on screen, which shows what heading appeared
        // instead.
        assertTrue(texts(content(main)).toString(), texts(content(main)).contains(result + " " + Translator.translate("wynosi:")));
    }

    @Test
    public void theSolutionHeadingNamesTheResult() {
        // NWW(4, 6) = 4 · 6 / NWD(4, 6) = 24 / 2 = 12.
        solve("Najmniejsza wspólna wielokrotność", Translator.translate("NWW") + "(a, b)", 12);
        solve("Największy wspólny dzielnik", Translator.translate("NWD") + "(a, b)", 2);
    }
}
