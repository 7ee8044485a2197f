/*
 * Each solve call launches the app and walks a path of labels. Plain labels are tapped on the list
 * or the content, and "label=keys" steps select that cell and press the keys on keypad page 1. The
 * last label, a result row, opens the Solution screen. Its SolutionRowAdapter rows are flattened
 * to strings with colour tags stripped, so the tests can compare the first line or search for a
 * whole step.
 */
package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.find;
import static nan.sydetra.step.AppDriver.idle;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.grid.GridCell;
import calc.expr.TokenTags;
import app.i18n.Translator;
import app.model.element.Element;
import app.garvelio.SolutionRowAdapter;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Results as the Solution screen's header and steps show them, each job started from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultValuesTest {

    /**
     * Returns the label unchanged when a view already shows it, else its translation, so paths may
     * mix English and Polish labels.
     */
    private static String shown(NewMainActivity main, String text) {
        idle();
        return find(content(main), text) != null ? text : Translator.translate(text);
    }

    /**
     * Opens the path from the launcher, types "label=keys" cells (keys split by spaces, digits one
     * by one), taps the last label's row and returns the solution's rows, tokens joined.
     */
    private static List<String> solve(String... path) {
        NewMainActivity main = launch();
        for (String step : path) {
            // A step without "=" is navigation: tile, option or final result row. The parameter
            // list is tapped when the screen has one, otherwise anything in the content.
            if (!step.contains("=")) {
                RecyclerView cells = content(main).findViewById(R.id.parameter_list);
                tap(cells != null ? cells : content(main), shown(main, step));
                continue;
            }
            // "Point A=1 end 2" splits into the label Point A and the keys 1 end 2.
            String[] cell = step.split("=");
            tap(content(main).findViewById(R.id.parameter_list), shown(main, cell[0]));
            PresentationFragment input = (PresentationFragment) page(main);
            RecyclerView keys = content(main).findViewById(R.id.keyboard_list);
            // A numeral is pressed digit by digit, so "13" becomes 1 then 3, while a word key such
            // as end is pressed whole.
            for (String key : cell[1].split(" "))
                for (String part : key.matches("[0-9]+") ? key.split("") : new String[]{key})
                    for (int i = 0; ; i++)
                        if (part.equals(input.buttonMap.getButtons(1).get(i).getLabel())) {
                            keys.scrollToPosition(i);
                            idle();
                            keys.findViewHolderForAdapterPosition(i).itemView.performClick();
                            idle();
                            break;
                        }
        }
        idle();
        // After the last tap, the shown page's parameter_list holds the solution rows, which the
        // adapter cast exposes.
        RecyclerView list = page(main).getFragment().getView().findViewById(R.id.parameter_list);
        List<String> rows = new ArrayList<>();
        for (Element e : ((SolutionRowAdapter) list.getAdapter()).getRows())
            if (e instanceof GridCell)
                for (String[] r : ((GridCell) e).getRows())
                    rows.add(String.join("", r).replaceAll("<colorN>[-0-9]*<\\\\colorN>|<\\\\?color>", ""));
        return rows;
    }

    @Test
    public void exactResultsShowTheirDecimalAfterTheRelation() {
        // A sphere of radius 3 has volume 4/3 · π · 27 = 36π ≈ 113.0973.
        assertTrue(solve("Geometry", "Kula", "Promień=3", "Volume").get(0).endsWith(" ≈ 113.0973"));
        // AB = √(4² + 4²) = √32 ≈ 5.6569.
        assertTrue(solve("Analytic geometry", "Line segment", "Point A=1 end 2", "Point B=5 end 6", "Segment length AB")
                .get(0).endsWith(" ≈ 5.6569"));
        // S = a₁ / (1 − q) gives 5 = 2 / (1 − q), so q = 0.6.
        assertTrue(solve("Sequences", "Geometric series", "Pierwszy wyraz=2", "Suma=5", "Iloraz").get(0).endsWith(" = 0.6"));
    }

    /**
     * Index 0 is the first row of the first grid cell, the header line that names the result.
     */
    @Test
    public void anglesWithoutAnExactFunctionValueGiveDecimals() {
        // height 12 from the legs 13 and half base 5
        assertEquals("P = 60", solve("Geometry", "Trójkąt równoramienny", "Podstawa=10", "Ramię=13", "Pole").get(0));
        // 5 · 12 / 13
        assertEquals("h = 4.6154", solve("Geometry", "Trójkąt prostokątny", "Przeciwprostokątna=13", "Przyprostokątna I=5",
                "Wysokość").get(0));
        // d₂ = 6, so the area 24 over the side 5
        assertEquals("h = 4.8", solve("Geometry", "Romb", "Bok=5", "Dłuższa przekątna=8", "Wysokość").get(0));
        // √(7² + 4²) = √65
        assertEquals("d₁ = 8.0623", solve("Geometry", "Trapez równoramienny", "Dłuższa podstawa=10", "Krótsza podstawa=4",
                "Ramię=5", "Przekątna").get(0));
        // 2 arcsin 0.9
        List<String> kite = solve("Geometry", "Deltoid", "Bok I=5", "Przekątna I=9", "Przekątna II=8", "Kąt między bokami I");
        // Half the 9 diagonal is 4.5, and 4.5 / 5 = 0.9; arcsin 0.9 ≈ 64.1581°, so α ≈ 128.3162°.
        assertEquals("α = 128.3162", kite.get(0));
        // A step must also show α/2 = arcsin(9/10) as exact fraction tokens, not only the decimal.
        assertTrue(kite.toString(), kite.contains("<fraction><counter>α<\\counter><denominator>2<\\denominator><\\fraction> = "
                + TokenTags.ARCSIN + "<fraction><counter>9<\\counter><denominator>10<\\denominator><\\fraction>"));
        // |3 · 3 − 4 · 4|
        assertEquals("|u×v| = 7", solve("Vectors", "Advanced 2D", "Współrzędna x wektora u=3", "Współrzędna y wektora u=4",
                "Współrzędna x wektora v=4", "Współrzędna y wektora v=3", "Iloczyn wektorowy").get(0));
        // |(−3, 6, −3)| = √54
        assertEquals("|u×v| = 7.3485", solve("Vectors", "Advanced 3D", "Współrzędna x wektora u=1", "Współrzędna y wektora u=2",
                "Współrzędna z wektora u=3", "Współrzędna x wektora v=4", "Współrzędna y wektora v=5",
                "Współrzędna z wektora v=6", "Iloczyn wektorowy").get(0));
    }
}
