/*
 * Runs the arithmetic sequence screen from the launched app to check two jobs: a computed row
 * opens its worked solution, and a toolbar action opens the formulas. arithmeticSequence walks the
 * two menus and returns the input fragment. type taps a translated row and presses a single key,
 * so it can only type one-character values.
 */
package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static nan.sydetra.step.AppDriver.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.i18n.Translator;
import app.model.element.Element;
import app.screens.Screen;
import nan.sydetra.R;
import nan.sydetra.step.AppDriver;
import nan.sydetra.step.NewMainActivity;

/**
 * The solution and formulas jobs from the launched app, on an arithmetic sequence: a₁ = 2, r = 3,
 * n = 4 give a₄ = 11.
 */
@RunWith(RobolectricTestRunner.class)
public class SolutionAndFormulasJobTest {

    private static PresentationFragment arithmeticSequence(NewMainActivity main) {
        tap(content(main), Translator.translate("Ciągi matematyczne"));
        tap(content(main), Translator.translate("Ciąg arytmetyczny"));
        return (PresentationFragment) page(main);
    }

    private static void type(NewMainActivity main, String row, String key) {
        tap(content(main).findViewById(R.id.parameter_list), Translator.translate(row));
        tap(content(main).findViewById(R.id.keyboard_list), key);
    }

    @Test
    public void aCalculatedTermOpensItsWorkedSolution() {
        NewMainActivity main = launch();
        PresentationFragment input = arithmeticSequence(main);
        type(main, "Pierwszy wyraz", "2");
        type(main, "Różnica między kolejnymi wyrazami", "3");
        type(main, "Indeks n", "4");
        Element nth = null;
        // Items are searched by their translated title. The last match wins, and if none matches,
        // nth stays null and the next assertion fails with a NullPointerException.
        for (Element element : input.presentation.getItemsFor(null))
            if (Translator.translate("N-ty wyraz").equals(element.getTitle()))
                nth = element;
        // a₄ = a₁ + 3r = 2 + 3·3 = 11, shown as the row's only cell.
        assertArrayEquals(new String[]{"11"}, nth.getFirstRow());

        tap(content(main).findViewById(R.id.parameter_list), Translator.translate("N-ty wyraz"));

        assertEquals(Screen.Solution, page(main).getMenuModel());
        assertTrue(texts(content(main)).toString(), texts(content(main)).contains(Translator.translate("N-ty wyraz")));
    }

    @Test
    public void theInputScreenListsTheProductsFormulas() {
        NewMainActivity main = launch();
        arithmeticSequence(main);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Fires the toolbar menu item with id 2 directly rather than through a tap; idle then lets
        // the screen change finish before it is checked.
        toolbar.getMenu().performIdentifierAction(2, 0);
        AppDriver.idle();

        assertEquals(Screen.Formulas, page(main).getMenuModel());
        assertTrue(texts(content(main)).toString(), texts(content(main)).contains(Translator.translate("Wzory podstawowe")));
    }
}
