package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.garvelio.SolutionRowAdapter;
import app.grid.GridCell;
import app.i18n.Translator;
import app.model.element.Element;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Sides the law of sines finds with two angles given, from the launched app: through the equation the
 * solver is handed, and when the derived third angle is obtuse.
 */
@RunWith(RobolectricTestRunner.class)
public class UnroundedTriangleValuesTest {

    /**
     * Types a = 5, α, β on the app's keyboard, taps the row and returns the Solution screen's header.
     */
    private static String shown(String alpha, String beta, String row) {
        // Each call launches the app, so every value is computed from a fresh entry.
        NewMainActivity main = launch();
        tap(content(main), "Geometry");
        tap(content(main), Translator.translate("Twierdzenie sinusów"));
        for (String[] cell : new String[][]{{"Bok I", "5"}, {"Kąt I", alpha}, {"Kąt II", beta}}) {
            tap(content(main).findViewById(R.id.parameter_list), Translator.translate(cell[0]));
            // One tap per character, so "100" passes through 1 and 10 before it is complete.
            for (String key : cell[1].split(""))
                tap(content(main).findViewById(R.id.keyboard_list), key);
        }
        tap(content(main).findViewById(R.id.parameter_list), Translator.translate(row));
        RecyclerView list = page(main).getFragment().getView().findViewById(R.id.parameter_list);
        // Returns only the first row of the first GridCell, with colour tags stripped. Returns
        // null if the list has no GridCell.
        for (Element e : ((SolutionRowAdapter) list.getAdapter()).getRows())
            if (e instanceof GridCell)
                return String.join("", ((GridCell) e).getRows().get(0)).replaceAll("<colorN>[-0-9]*<\\\\colorN>|<\\\\?color>", "");
        return null;
    }

    @Test
    public void lawOfCosinesEquationGetsTheValuesNotTheirRoundedDecimals() {
        // γ = 50, c = 5 · sin 50° / sin 30° = 7.66044 (7.6605 from b rounded to 9.8481);
        // b = 5 · sin 100° / sin 30° = 9.84808, P = ½ · 5 · 9.84808 · sin 50° = 18.86016
        assertEquals("c = 7.6604", shown("30", "100", "Bok III"));
        // 18.86016 rounds to 18.8602 at four decimals.
        assertEquals("P = 18.8602", shown("30", "100", "Pole"));
    }

    @Test
    public void sideOppositeAnObtuseDerivedAngleHasItsValue() {
        // γ = 180 − 40 − 17 = 123, c = 5 · sin 123° / sin 40° = 6.52370 (not undefined from the two
        // roots 3.0394 and 6.5237 of b² = a² + c² − 2ac · cos β); P = ½ · 5 · 2.27425 · sin 123° = 4.76836
        assertEquals("c = 6.5237", shown("40", "17", "Bok III"));
        // b = 5 · sin 17° / sin 40° = 2.27425, and 4.76836 rounds to 4.7684.
        assertEquals("P = 4.7684", shown("40", "17", "Pole"));
    }
}
