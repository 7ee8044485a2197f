package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.i18n.Translator;
import app.model.element.Element;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Units, area: 1 ha = 10 000 m² and 1 m² = 1.196 yd², so 1 typed in hectares reads 11 960 in
 * square yards.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaHectareJobTest {

    @Test
    public void oneHectareShowsElevenThousandNineHundredSixtySquareYards() {
        NewMainActivity main = launch();
        tap(content(main), Translator.translate("Jednostki"));
        tap(content(main), Translator.translate("Pole powierzchni"));
        PresentationFragment input = (PresentationFragment) page(main);

        tap(content(main).findViewById(R.id.parameter_list), Translator.translate("Hektar"));
        tap(content(main).findViewById(R.id.keyboard_list), "1");

        String yards = null;
        for (Element element : input.presentation.getItemsFor(null))
            if (Translator.translate("Jard kwadratowy").equals(element.getTitle()))
                yards = String.join("", element.getErrors()).replace(" ", "");
        assertEquals("11960", yards);
    }
}
