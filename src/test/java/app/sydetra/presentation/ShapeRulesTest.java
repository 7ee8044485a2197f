/*
 * Drives shape calculators through the launched app and checks both the values each task computes
 * and the worked steps it writes. open walks the menus from a fresh launch and returns the
 * screen's task. type taps a parameter row by its shown text and then presses keyboard keys. lines
 * turns a step document into plain text. Each open relaunches the app and replaces the shared main
 * field, so type always acts on the screen opened last, and open must run before type.
 */
package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static app.i18n.Translator.translate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screens.Screen;
import app.triangle2.FormulaBase;
import app.triangle2.ParallelogramQuantity;
import app.triangle2.PyramidQuantity2;
import app.triangle2.SegmentName;
import app.triangle2.TriangleProperty;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Shape calculators from the launched app (Geometria › shape), values typed on the app's keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class ShapeRulesTest {

    private NewMainActivity main;

    private FormulaBase open(String shape) {
        main = launch();
        tap(content(main), translate("Geometria"));
        tap(content(main), translate(shape));
        // The page must be a PresentationFragment and its task a FormulaBase; on any other screen
        // the test fails with a ClassCastException rather than an assertion.
        return (FormulaBase) ((PresentationFragment) page(main)).presentation.getTask();
    }

    private void type(String row, String keys) {
        tap(content(main).findViewById(R.id.parameter_list), row);
        // Keys are separated by spaces, so "1 0 0" presses 1, 0 and 0, and "1 . 5" types 1.5.
        for (String key : keys.split(" "))
            tap(content(main).findViewById(R.id.keyboard_list), key);
    }

    private static String lines(MathDocument document) {
        StringBuilder text = new StringBuilder();
        for (MathEntry entry : document.getEntries())
            text.append(String.join("", entry.getInputs()).replaceAll("<colorN>.*?<.colorN>|<[^>]*>", "")).append('\n');
        return text.toString();
    }

    @Test
    public void rectangleSixByEightShowsAreaAndPerimeterFromItsSides() {
        FormulaBase rectangle = open("Prostokąt");
        type(translate("Bok I"), "6");
        type(translate("Bok II"), "8");
        // For a = 6 and b = 8 the area steps end in 6·8 = 48 and the perimeter steps in 2·6 + 2·8
        // = 28; each step list is picked by the quantity's ordinal.
        assertEquals("P = a*b\nP = 6*8\nP  =  48\n", lines(rectangle.getCalculations(ParallelogramQuantity.Area.ordinal())));
        assertEquals("Obw = 2*a + 2*b\nObw = 2*6 + 2*8\nObw  =  28\n", lines(rectangle.getCalculations(ParallelogramQuantity.Perimeter.ordinal())));
        // Wzory podstawowe on the Formulas screen
        assertEquals("P = a*b\nObw = 2*a + 2*b\n", lines(rectangle.getSectionList().get(0)));
    }

    @Test
    public void anglesOrSegmentsThatLeaveNoRoomAreRejected() {
        // Law of sines: α = 100 leaves less than 90 for β, or γ would be −10.
        FormulaBase sines = open("Twierdzenie sinusów");
        type(translate("Kąt I"), "1 0 0");
        type(translate("Kąt II"), "9 0");
        // Null cells mean that neither the typed β nor a γ derived from it is kept.
        assertNull(sines.getCellContent(TriangleProperty.Beta.ordinal()));
        assertNull(sines.getCellContent(TriangleProperty.Gamma.ordinal()));
        // Intercept theorem: a/e = (a + b)/f, so e = 12 > f = 4 would give b = −2 for a = 3.
        FormulaBase thales = open("Twierdzenie Talesa");
        // The row label is the translated prefix with the segment's letter appended untranslated.
        type(translate("Odcinek ") + "f", "4");
        type(translate("Odcinek ") + "e", "1 2");
        type(translate("Odcinek ") + "a", "3");
        // With f = 4 and a = 3 in place, neither e nor the b it would produce may hold a value.
        assertNull(thales.getCellContent(SegmentName.E.ordinal()));
        assertNull(thales.getCellContent(SegmentName.B.ordinal()));
    }

    @Test
    public void hexagonalPyramidFillsEveryRowWithItsSteps() {
        FormulaBase pyramid = open("Ostrosłup prawidłowy sześciokątny");
        type(translate("Krawędź podstawy"), "2");
        type(translate("Wysokość"), "3");
        // Every quantity of the pyramid must have a value after only the base edge and the height
        // are typed; the quantity's name labels any failing assertion.
        for (PyramidQuantity2 q : PyramidQuantity2.values())
            assertNotNull(q.toString(), pyramid.getCellContent(q.ordinal()));
        // b = √(2² + 3²) = √13, h₁ = √((2√3/2)² + 3²) = 2√3, P = 6√3 + 6·(2·2√3/2) = 18√3
        assertEquals(Math.sqrt(13), pyramid.getCellContent(PyramidQuantity2.LateralEdge.ordinal()).getValue(), 1e-9);
        assertEquals(2 * Math.sqrt(3), pyramid.getCellContent(PyramidQuantity2.LateralHeight.ordinal()).getValue(), 1e-9);
        // lines strips the markup of the roots, so 6√3 reads "63", 2√3 reads "23" and 18√3 reads
        // "183". Only the last two steps are matched, and the result only up to its approximate
        // sign.
        assertTrue(lines(pyramid.getCalculations(PyramidQuantity2.Area.ordinal())).contains("P = 63+6*23\nP  =  183 ≈"));
        // Tapping a computed row opens its worked solution, which the Solution menu model
        // confirms.
        tap(content(main).findViewById(R.id.parameter_list), translate("Kąt między krawędziami bocznymi"));
        assertEquals(Screen.Solution, page(main).getMenuModel());

        // The lateral edge must exceed the base's circumradius a = 2; b = 4 gives H = √(16 − 4) = 2√3.
        pyramid = open("Ostrosłup prawidłowy sześciokątny");
        type(translate("Krawędź podstawy"), "2");
        // 1.5 is below the circumradius 2, so no lateral edge is accepted and the cell stays null.
        type(translate("Krawędź boczna"), "1 . 5");
        assertNull(pyramid.getCellContent(PyramidQuantity2.LateralEdge.ordinal()));
        pyramid = open("Ostrosłup prawidłowy sześciokątny");
        type(translate("Krawędź podstawy"), "2");
        type(translate("Krawędź boczna"), "4");
        // With a = 2 and b = 4: H = √(4² − 2²) = √12 = 2√3 ≈ 3.4641.
        assertEquals(2 * Math.sqrt(3), pyramid.getCellContent(PyramidQuantity2.Height.ordinal()).getValue(), 1e-9);
    }
}
