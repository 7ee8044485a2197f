/*
 * Checks that the laws of sines and cosines keep a sine or cosine typed after a side and an angle,
 * and derive the third angle and a side from it. solve launches the app, opens the named geometry
 * screen, types each row-and-value pair in array order and returns the screen's task as a
 * TriangleSolver.
 */
package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static app.i18n.Translator.translate;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.triangle2.TriangleProperty;
import app.triangle2.TriangleSolver;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Laws of sines and cosines: a sine or cosine typed after an angle, within what the rest to 180 allows, is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SineAfterObtuseAngleTest {

    private static TriangleSolver solve(String screen, String[][] cells) {
        NewMainActivity main = launch();
        tap(content(main), translate("Geometria"));
        tap(content(main), translate(screen));
        for (String[] cell : cells) {
            tap(content(main).findViewById(R.id.parameter_list), translate(cell[0]));
            // split("") yields single characters, so "100" presses 1, 0, 0 and "0.3" presses 0,
            // the point and 3.
            for (String key : cell[1].split(""))
                tap(content(main).findViewById(R.id.keyboard_list), key);
        }
        return (TriangleSolver) ((PresentationFragment) page(main)).presentation.getTask();
    }

    @Test
    public void sineBetaBelowSineOfTheRestIsSolved() {
        // a = 5, α = 100, sin β = 0.3 < sin 80° = 0.9848: β = arcsin 0.3 = 17.4576, γ = 180 − 100 − 17.4576 = 62.5424,
        // b = 5 · 0.3 / sin 100° = 1.52314.
        TriangleSolver sines = solve("Twierdzenie sinusów", new String[][]{{"Bok I", "5"}, {"Kąt I", "100"}, {"Sinus β", "0.3"}});
        // The expected γ has four decimals while the tolerance is 1e-9, so this assertion holds
        // only if the cell keeps γ at that precision. b is matched more loosely, to 1e-4.
        assertEquals(62.5424, sines.getCellContent(TriangleProperty.Gamma.ordinal()).getValue(), 1e-9);
        assertEquals(1.5231, sines.getCellContent(TriangleProperty.SideB.ordinal()).getValue(), 1e-4);
    }

    @Test
    public void cosineBetaAboveCosineOfTheRestIsSolved() {
        // Law of cosines a = 5, α = 40, cos β = 0.5 > cos 140°: β = 60, γ = 180 − 40 − 60 = 80.
        TriangleSolver cosines = solve("Twierdzenie cosinusów", new String[][]{{"Bok I", "5"}, {"Kąt I", "40"}, {"Cosinus β", "0.5"}});
        assertEquals(80, cosines.getCellContent(TriangleProperty.Gamma.ordinal()).getValue(), 1e-9);
    }
}
