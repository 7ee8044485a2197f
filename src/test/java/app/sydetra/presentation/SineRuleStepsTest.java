/*
 * Checks the law of sines screen's values and worked steps in both directions between a side, its
 * sine and the circumradius. It also checks the steps shown for an angle derived from two typed
 * angles. open relaunches the app into the screen and stores the activity in main. type then uses
 * main to tap a translated row and press space-separated keys, and lines flattens a step document
 * to text.
 */
package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static app.i18n.Translator.translate;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.garvelio.SolutionRowAdapter;
import app.grid.GridCell;
import app.model.element.Element;
import app.triangle2.FormulaBase;
import app.triangle2.TriangleProperty;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Law of sines (Geometria › Twierdzenie sinusów) from the launched app, values typed on the app's keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class SineRuleStepsTest {

    private NewMainActivity main;

    private FormulaBase open() {
        main = launch();
        tap(content(main), translate("Geometria"));
        tap(content(main), translate("Twierdzenie sinusów"));
        return (FormulaBase) ((PresentationFragment) page(main)).presentation.getTask();
    }

    private void type(String row, String keys) {
        tap(content(main).findViewById(R.id.parameter_list), translate(row));
        for (String key : keys.split(" "))
            tap(content(main).findViewById(R.id.keyboard_list), key);
    }

    /** The steps, a fraction written as numerator/denominator. */
    private static String lines(MathDocument document) {
        StringBuilder text = new StringBuilder();
        for (MathEntry entry : document.getEntries())
            text.append(String.join("", entry.getInputs()).replace("<\\counter>", "/")
                    .replaceAll("<colorN>.*?<.colorN>|<[^>]*>", "")).append('\n');
        return text.toString();
    }

    @Test
    public void sineFromSideAndCircumradiusIsSolvedFromTheLawOfSines() {
        FormulaBase sines = open();
        type("Bok I", "5");
        type("Promień okręgu opisanego", "5");
        // sin α = a / (2R) = 5 / (2·5) = 0.5, expected to within 1e-12.
        assertEquals(0.5, sines.getCellContent(TriangleProperty.SineAlpha.ordinal()).getValue(), 1e-12);
        assertEquals("a/sinα = 2*R\nsinα = a/2*R\nsinα = 5/2*5\nsinα  =  1/2 = 0.5\n",
                lines(sines.getCalculations(TriangleProperty.SineAlpha.ordinal())));
        // The other way: R = a/(2 sin α) = 5/(2·1/2) = 5 for a = 5, sin α = 0.5.
        sines = open();
        type("Bok I", "5");
        type("Sinus α", "0 . 5");
        // In the substitution step the sine appears as the fraction 1/2, not as 0.5.
        assertEquals("a/sinα = 2*R\nR = a/2*sinα\nR = 5/2*1/2\nR  =  5\n",
                lines(sines.getCalculations(TriangleProperty.Circumradius.ordinal())));
    }

    @Test
    public void thirdAngleAfterTwoTypedAnglesIsTheirRestTo180Only() {
        open();
        type("Kąt II", "4 0");
        type("Kąt III", "1 0 0");
        // With β = 40 and γ = 100 typed, tapping the α row opens its solution; the list is then
        // read from the page shown.
        tap(content(main).findViewById(R.id.parameter_list), translate("Kąt I"));
        RecyclerView list = page(main).getFragment().getView().findViewById(R.id.parameter_list);
        List<String> rows = new ArrayList<>();
        for (Element e : ((SolutionRowAdapter) list.getAdapter()).getRows())
            if (e instanceof GridCell)
                for (String[] r : ((GridCell) e).getRows())
                    rows.add(String.join("", r).replaceAll("<colorN>[-0-9]*<\\\\colorN>|<\\\\?color>", ""));
        // The rows must be exactly these four, in this order: the value, the rule 180 − β − γ, its
        // substitution, and 180 − 40 − 100 = 40.
        assertEquals(List.of("α = 40", "α = 180 - β - γ", "α = 180 - 40 - 100", "α  =  40"), rows);
    }
}
