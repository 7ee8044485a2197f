package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static app.i18n.Translator.translate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.triangle2.TriangleProperty;
import app.triangle2.TriangleSolver;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Law of sines with a sine and an angle typed: the angle of the sine is its arcsine, the third angle the rest to 180.
 */
@RunWith(RobolectricTestRunner.class)
public class AngleFromSineTest {

    /**
     * Set by open(), which must run before type() uses it.
     */
    private NewMainActivity main;

    private TriangleSolver open() {
        main = launch();
        tap(content(main), translate("Geometria"));
        tap(content(main), translate("Twierdzenie sinusów"));
        return (TriangleSolver) ((PresentationFragment) page(main)).presentation.getTask();
    }

    private void type(String row, String keys) {
        tap(content(main).findViewById(R.id.parameter_list), translate(row));
        for (String key : keys.split(" "))
            tap(content(main).findViewById(R.id.keyboard_list), key);
    }

    @Test
    public void thirdAngleIsTheRestTo180() {
        // sin β = 0.3, a = 5, α = 40: β = arcsin 0.3 = 17.4576 (162.5424 + 40 > 180), γ = 180 − 40 − 17.4576 = 122.5424.
        TriangleSolver sines = open();
        type("Sinus β", "0 . 3");
        type("Bok I", "5");
        type("Kąt I", "4 0");
        // With a tolerance of 1e-9, the cell must hold the angle already rounded to four decimal
        // places.
        assertEquals(17.4576, sines.getCellContent(TriangleProperty.Beta.ordinal()).getValue(), 1e-9);
        assertEquals(122.5424, sines.getCellContent(TriangleProperty.Gamma.ordinal()).getValue(), 1e-9);
        // The other way round, c = 5, γ = 40, sin β = 0.3: α = 122.5424 and no second triangle.
        sines = open();
        type("Bok III", "5");
        type("Kąt III", "4 0");
        // Here the sine is typed last, after the side and angle it is paired with.
        type("Sinus β", "0 . 3");
        assertEquals(122.5424, sines.getCellContent(TriangleProperty.Alpha.ordinal()).getValue(), 1e-9);
        // An empty secondary cell means no second triangle. An obtuse β of 162.5424 with γ = 40
        // would exceed 180.
        assertNull(sines.getSecondaryCell(TriangleProperty.Alpha.ordinal()));
    }
}
