/*
 * Drives the whole app through AppDriver. A test launches it, then taps a dashboard tile and an
 * option by their translated labels to reach a PresentationFragment. Values are typed by tapping a
 * parameter row and then keyboard keys. The test then opens the Solution or Formulas screen and
 * reads the sections from the fragment's presentation task. The lines helper flattens each entry's
 * tagged inputs to compact text, so expectations can be written as plain strings. Every scenario
 * starts from a fresh launch.
 */
package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static nan.sydetra.step.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.i18n.Translator;
import app.screens.Screen;
import calc.expr.MathDocument;
import calc.expr.MathEntry;
import nan.sydetra.R;
import nan.sydetra.step.AppDriver;
import nan.sydetra.step.NewMainActivity;

/**
 * Algebra jobs from the launched app, typed on the app's keyboard: the linear function's sections,
 * the Formulas screen of the systems of equations, quadratic equations with a parameter.
 */
@RunWith(RobolectricTestRunner.class)
public class AlgebraSolutionsJobTest {

    /**
     * Both labels are Polish source texts passed through Translator, so the taps match the loaded
     * language. The page shown after the second tap is the input fragment.
     */
    private static PresentationFragment open(NewMainActivity main, String tile, String option) {
        tap(content(main), Translator.translate(tile));
        tap(content(main), Translator.translate(option));
        return (PresentationFragment) page(main);
    }

    private static void type(NewMainActivity main, String row, String... keys) {
        // Tapping a row by its translated label makes it the target of the keys that follow. Keys
        // are matched by their raw labels, not translated.
        tap(content(main).findViewById(R.id.parameter_list), Translator.translate(row));
        for (String key : keys)
            tap(content(main).findViewById(R.id.keyboard_list), key);
    }

    private static void showSolution(NewMainActivity main) {
        View button = content(main).findViewById(R.id.solution_button);
        long now = SystemClock.uptimeMillis();
        // The button gets a synthetic down and up touch at (10, 10), 50 ms apart. The main looper
        // then runs one simulated second of posted work before the page is checked to be the
        // Solution screen.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Screen.Solution, page(main).getMenuModel());
    }

    /**
     * The entries of the titled section as plain text, tags and colours left out.
     */
    private static List<String> lines(List<MathDocument> sections, String title) {
        // Colour spans and spaces are removed first. Fraction, square-root and power tags then
        // become brackets, √( and ^, and every remaining tag is dropped last, since doing that
        // earlier would erase the fraction and root markers. For example,
        // <fraction><counter>1<\counter><denominator>2<\denominator><\fraction> becomes (1)/(2).
        List<String> lines = new ArrayList<>();
        for (MathDocument section : sections)
            if (Translator.translate(title).equals(section.getTitle()))
                for (MathEntry entry : section.getEntries())
                    lines.add(String.join("", entry.getInputs()).replaceAll("<colorN>.*?<\\\\colorN>| ", "")
                            .replace("<fraction><counter>", "(").replace("<\\counter><denominator>", ")/(")
                            .replace("<\\denominator><\\fraction>", ")").replace("<sqrt>", "√(").replace("<\\sqrt>", ")")
                            .replace("<pow>", "^").replaceAll("<[^>]*>", ""));
        return lines;
    }

    @Test
    public void linearFunctionShowsItsRootAndValueAndTheGeneralFormItsSlopeIntercept() {
        NewMainActivity main = launch();
        PresentationFragment input = open(main, "Funkcja liniowa", "Postać kierunkowa");
        // f(x) = 2x - 4: the root -b/a = 2, f(3) = 6 - 4 = 2
        type(main, "Współczynnik kierunkowy", "2");
        type(main, "Wyraz wolny", "−", "4");
        type(main, "Argument", "3");
        showSolution(main);
        List<String> shown = texts(content(main));
        assertTrue(shown.toString(), shown.contains(Translator.translate("Pierwiastki")));
        assertTrue(shown.toString(), shown.contains(Translator.translate("Wartość funkcji w x")));
        // The root section has three entries, and the third is the root.
        List<String> root = lines(input.presentation.getTask().getItems(), "Pierwiastki");
        assertEquals(3, root.size());
        assertEquals("x0=2", root.get(2));
        // The value section has exactly one line.
        assertEquals("[f(3)=2]", lines(input.presentation.getTask().getItems(), "Wartość funkcji w x").toString());

        main = launch();
        input = open(main, "Funkcja liniowa", "Postać ogólna");
        // 2x - y - 4 = 0: y = 2x - 4
        type(main, "Współczynnik I", "2");
        type(main, "Współczynnik II", "−", "1");
        type(main, "Współczynnik III", "−", "4");
        showSolution(main);
        List<String> slope = lines(input.presentation.getTask().getItems(), "Postać kierunkowa");
        // For 2x − y − 4 = 0, the slope is −2/−1 = 2 and the intercept is −(−4)/(−1) = −4, so the
        // last line ends in =2*x-4.
        assertTrue(slope.toString(), slope.get(slope.size() - 1).endsWith("=2*x-4"));
    }

    @Test
    public void systemsListTheirFormulas() {
        NewMainActivity main = launch();
        PresentationFragment input = open(main, "Układ równań", "Dwie niewiadome");
        // 2x + 3y = 12, x - y = 1
        String[][] typed = {{"a₁", "2"}, {"b₁", "3"}, {"d₁", "1", "2"}, {"a₂", "1"}, {"b₂", "−", "1"}, {"d₂", "1"}};
        for (String[] cell : typed)
            type(main, cell[0] + " = ", java.util.Arrays.copyOfRange(cell, 1, cell.length));
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(2, 0);
        AppDriver.idle();
        assertEquals(Screen.Formulas, page(main).getMenuModel());
        // The titles and the system, W, Wx, Wy (matrix and expanded each), W ≠ 0 with x = Wx/W and
        // y = Wy/W, W = Wx = Wy = 0 and W = 0 with Wx ≠ 0 or Wy ≠ 0, each with its outcome.
        RecyclerView list = content(main).findViewById(R.id.parameter_list);
        assertEquals(17, list.getAdapter().getItemCount());
        tap(list, Translator.translate("Rozwiązanie układu"));
        // Spaces are stripped by lines, so the Polish words in the expected strings run together.
        assertEquals("[DlaW≠0, x=(Wx)/(W), y=(Wy)/(W), DlaW=0∩Wx=0∩Wy=0, Układmanieskończeniewielerozwiązań, DlaW=0∩(Wx≠0∪Wy≠0), Układniemarozwiązań]",
                lines(input.presentation.getTask().getSectionList(), "Rozwiązanie układu").toString());

        main = launch();
        open(main, "Układ równań", "Trzy niewiadome");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(2, 0);
        AppDriver.idle();
        // W, Wx, Wy, Wz; x, y, z = .../W; no solution for W = 0 with a non-zero Wx, Wy or Wz
        assertEquals(18, ((RecyclerView) content(main).findViewById(R.id.parameter_list)).getAdapter().getItemCount());
    }

    /**
     * Types the equation on the keyboard of Równania z parametrem and opens its solution; returns
     * the solution's sections.
     */
    private static List<MathDocument> solveWithParameter(String keys) {
        NewMainActivity main = launch();
        PresentationFragment input = open(main, "Równania i nierówności", "Równania z parametrem");
        RecyclerView cells = content(main).findViewById(R.id.main_parameter_list);
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.idle();
        RecyclerView keyboard = content(main).findViewById(R.id.keyboard_list);
        // Each space-separated key is located by label on page 1 of the button map. That index is
        // then scrolled to, because a view holder exists only for a laid-out position.
        for (String key : keys.split(" ")) {
            int i = 0;
            while (!key.equals(input.buttonMap.getButtons(1).get(i).getLabel()))
                i++;
            keyboard.scrollToPosition(i);
            AppDriver.idle();
            keyboard.findViewHolderForAdapterPosition(i).itemView.performClick();
            AppDriver.idle();
        }
        // Half a second of posted work runs before the solution is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        showSolution(main);
        return input.presentation.getTask().getItems();
    }

    @Test
    public void quadraticEquationsWithAParameterAreSolvedByTheCasesOfAAndDelta() {
        // k = 0: 2x + 1 = 0; k ≠ 0: Δ = 4 - 4k, two roots (-1 ± √(1 - k))/k for k < 1, one for k = 1
        List<MathDocument> solution = solveWithParameter("k x pow2 + 2 x + 1 = 0");
        // For k = 1 the double root is −2/(2·1) = −1. For k > 1, Δ = 4 − 4k < 0, so x∈∅.
        assertEquals("[Dlak=0, x=-(1)/(2), Dlak∈(-∞,1)∩k≠0, x₁=(√(-k+1))/(k)-(1)/(k),x₂=-(1)/(k)-(√(-k+1))/(k),"
                + " Dlak=1, x=-1, Dlak∈(1,∞), x∈∅]", lines(solution, "Rozwiązanie").toString());
        // a = 1: no linear case; Δ = k² - 16
        solution = solveWithParameter("x pow2 + k x + 4 = 0");
        // Δ = k² − 4·1·4 = k² − 16. It is zero at k = ±4, where the double root −k/2 is 2 and −2.
        assertTrue(lines(solution, "Obliczenia").contains("Δ=k^2-16"));
        assertEquals("[Dlak∈(-∞,-4)∪(4,∞), x₁=-(k)/(2)+(√(k^2-16))/(2),x₂=-(k)/(2)-(√(k^2-16))/(2),"
                + " Dlak=-4, x=2, Dlak=4, x=-2, Dlak∈(-4,4), x∈∅]", lines(solution, "Rozwiązanie").toString());
    }
}
