/*
 * Replays key sequences on the law of sines, the law of cosines and the trapezoid, checking that
 * each produces values. It also checks the two-root steps of the law of cosines. open launches the
 * app, taps the untranslated "Geometry" entry and then the translated option, and keeps the
 * activity in main for type. type presses every character of a value as its own key, and steps
 * flattens a step document to one line per entry.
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

import app.SpreadsheetModel;
import app.i18n.Translator;
import app.triangle2.QuadrilateralProperty;
import app.triangle2.TriangleProperty;
import calc.expr.MathDocument;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Values typed on the app's keyboard that crashed the Law of sines, the Law of cosines and the
 * trapezoid, from the launched app.
 */
@RunWith(RobolectricTestRunner.class)
public class SolverCrashesTest {

    private NewMainActivity main;

    private SpreadsheetModel open(String option) {
        main = launch();
        tap(content(main), "Geometry");
        tap(content(main), Translator.translate(option));
        // The task is used only as a SpreadsheetModel, so one helper serves all three screens.
        return ((PresentationFragment) page(main)).presentation.getTask();
    }

    private void type(String row, String keys) {
        tap(content(main).findViewById(R.id.parameter_list), Translator.translate(row));
        for (String key : keys.split(""))
            tap(content(main).findViewById(R.id.keyboard_list), key);
    }

    private static String steps(MathDocument doc) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < doc.getEntryCount(); i++)
            text.append(String.join("", doc.getEntry(i).getInputs()).replaceAll("<colorN>.*?<\\\\colorN>|<[^>]*>| ", "")).append('\n');
        return text.toString();
    }

    @Test
    public void lawOfCosinesAngleTypedAfterTwoSides() {
        SpreadsheetModel m = open("Twierdzenie cosinusów");
        type("Bok I", "7");
        type("Bok II", "8");
        // 6 has no exact cosine: the equation with cos(6) goes to the parser.
        type("Kąt I", "60");
        // 49 = 64 + c² − 8c: c = 3 or c = 5, the two triangles.
        String steps = steps(m.getCalculations(TriangleProperty.SideC.ordinal()));
        assertTrue(steps, steps.contains("c₁=3\n") && steps.contains("c₂=5\n") && steps.contains("c∈{3,5}"));
        // cos 60° = 0.5, expected to within 1e-9.
        assertEquals(0.5, m.getCellContent(TriangleProperty.CosineAlpha.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void lawOfSinesFirstDigitOfTheSecondAngle() {
        SpreadsheetModel m = open("Twierdzenie sinusów");
        type("Bok I", "5");
        type("Kąt I", "30");
        // This is a single key press, so the second angle is 4.
        type("Kąt II", "4");
        // 2R = 5 / sin 30° = 10, b = 10 sin 4°, γ = 180° − 30° − 4°
        assertEquals(5.0, m.getCellContent(TriangleProperty.Circumradius.ordinal()).getValue(), 1e-9);
        assertEquals(10 * Math.sin(Math.toRadians(4)), m.getCellContent(TriangleProperty.SideB.ordinal()).getValue(), 1e-9);
        // γ = 180 − 30 − 4 = 146.
        assertEquals(146.0, m.getCellContent(TriangleProperty.Gamma.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void trapezoidHeightTypedAfterOneLeg() {
        SpreadsheetModel m = open("Trapez");
        type("Dłuższa podstawa", "12");
        type("Krótsza podstawa", "5");
        type("Ramię I", "5");
        // With bases 12 and 5, a leg of 5 and a height of 4, the area is (12 + 5)/2 · 4 = 34 and
        // the perimeter is 22 + 4√2. Measured from the long base's start, the short base spans 3
        // to 8, so the diagonals are √(8² + 4²) = √80 and √(9² + 4²) = √97, and the base angles
        // are atan2(4, 3) ≈ 53.13° and 45°.
        type("Wysokość", "4");
        // The leg 5 over the height 4 leaves x = 3, so y = 12 − 5 − 3 = 4 and d = √(4² + 4²).
        double[] expected = {5, 4 * Math.sqrt(2), 34, 22 + 4 * Math.sqrt(2), Math.sqrt(80), Math.sqrt(97),
                Math.toDegrees(Math.atan2(4, 3)), 45, 3, 4};
        QuadrilateralProperty[] cells = {QuadrilateralProperty.SideC, QuadrilateralProperty.SideD, QuadrilateralProperty.Area,
                QuadrilateralProperty.Perimeter, QuadrilateralProperty.Diagonal1, QuadrilateralProperty.Diagonal2,
                QuadrilateralProperty.Alpha, QuadrilateralProperty.Beta, QuadrilateralProperty.SegmentX, QuadrilateralProperty.SegmentY};
        // The two arrays pair by index, so they must keep the same order and length; each failure
        // names its cell.
        for (int i = 0; i < cells.length; i++)
            assertEquals(cells[i].name(), expected[i], m.getCellContent(cells[i].ordinal()).getValue(), 1e-4);
    }
}
