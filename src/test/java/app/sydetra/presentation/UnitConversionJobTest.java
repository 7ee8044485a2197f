/*
 * Checks from the launched app that one key typed in the kilometre row of the length units screen
 * fills the metre row, both in the task's cell and in the row shown. The input fragment is kept
 * before typing, so its task and its displayed items can be read afterwards.
 */
package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.i18n.Translator;
import app.model.element.Element;
import app.units2.LengthUnit;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * The input screen's job from the launched app: a value typed on the keyboard computes the
 * results. Units, length, 1 typed in kilometres reads 1000 in metres.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitConversionJobTest {

    @Test
    public void oneKilometreTypedOnTheKeyboardShowsAThousandMetres() {
        NewMainActivity main = launch();
        tap(content(main), Translator.translate("Jednostki"));
        tap(content(main), Translator.translate("Długość, odległość"));
        PresentationFragment input = (PresentationFragment) page(main);

        tap(content(main).findViewById(R.id.parameter_list), Translator.translate("Kilometr"));
        tap(content(main).findViewById(R.id.keyboard_list), "1");

        // 1 km typed gives the Metr cell 1000, to within 1e-9.
        assertEquals(1000.0, input.presentation.getTask().getCellContent(LengthUnit.Metr.ordinal()).getValue(), 1e-9);
        Element metres = null;
        for (Element element : input.presentation.getItemsFor(null))
            if (Translator.translate("Metr").equals(element.getTitle()))
                metres = element;
        // Spaces are removed and only the prefix is checked, so digit grouping by spaces or any
        // text after the number does not affect the result.
        assertTrue(String.join("", metres.getFirstRow()).replace(" ", "").startsWith("1000"));
    }
}
