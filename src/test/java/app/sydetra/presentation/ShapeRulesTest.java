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
import app.triangle2.FormulaBase;
import app.triangle2.ParallelogramQuantity;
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
        tap(content(main), Translator.translate("Geometria"));
        tap(content(main), Translator.translate(shape));
        return (FormulaBase) ((PresentationFragment) page(main)).presentation.getTask();
    }

    private void type(String row, String keys) {
        tap(content(main).findViewById(R.id.parameter_list), Translator.translate(row));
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
        type("Bok I", "6");
        type("Bok II", "8");
        assertEquals("P = a*b\nP = 6*8\nP  =  48\n", lines(rectangle.getCalculations(ParallelogramQuantity.Area.ordinal())));
        assertEquals("Obw = 2*a + 2*b\nObw = 2*6 + 2*8\nObw  =  28\n", lines(rectangle.getCalculations(ParallelogramQuantity.Perimeter.ordinal())));
        // Wzory podstawowe on the Formulas screen
        assertEquals("P = a*b\nObw = 2*a + 2*b\n", lines(rectangle.getSectionList().get(0)));
    }
}
