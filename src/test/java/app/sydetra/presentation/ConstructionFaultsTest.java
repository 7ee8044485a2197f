/*
 * Opens coordinate constructions in a freshly launched app. Values are typed into rows chosen by
 * adapter position, using keys looked up on page 1 of the fragment's button map. Rows are read
 * back as Elements from the presentation. One test checks the two bisectors of a pair of lines.
 * The other checks the error a repeated point raises in three constructions.
 */
package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.idle;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static nan.sydetra.step.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.i18n.Translator;
import app.model.element.Element;
import app.model.element.VariableState;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Coordinate constructions from the launched app (Dashboard › Analytic geometry › construction),
 * values typed on the app's keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstructionFaultsTest {

    private static PresentationFragment open(String construction) {
        NewMainActivity main = launch();
        tap(content(main), Translator.translate("Geometria analityczna"));
        tap(content(main), Translator.translate(construction));
        return (PresentationFragment) page(main);
    }

    // Taps the row, then the keys (a point is typed "2 end 2").
    private static void type(PresentationFragment input, int row, String keys) {
        // The row is scrolled to first because a view holder exists only for a laid-out position.
        // Each idle lets layout and click handling finish.
        RecyclerView cells = input.getView().findViewById(R.id.parameter_list);
        cells.scrollToPosition(row);
        idle();
        cells.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        RecyclerView keyboard = input.getView().findViewById(R.id.keyboard_list);
        for (String key : keys.split(" ")) {
            int i = 0;
            // The key's index in the button-map labels is also used as its adapter position on the
            // keyboard list.
            while (!key.equals(input.buttonMap.getButtons(1).get(i).getLabel()))
                i++;
            keyboard.scrollToPosition(i);
            idle();
            keyboard.findViewHolderForAdapterPosition(i).itemView.performClick();
            idle();
        }
    }

    private static Element row(PresentationFragment input, int row) {
        // Rows come from getItemsFor(null), indexed the same way as the parameter list.
        return input.presentation.getItemsFor(null).get(row);
    }

    @Test
    public void theBisectorOfTwoLinesGivesBothLines() {
        PresentationFragment input = open("Dwusieczna kąta między prostymi");
        type(input, 0, "y = 2 x + 1");
        type(input, 1, "y = - 2 x + 5");
        // |-2x + y - 1|/√5 = |2x + y - 5|/√5: x = 1, or -2x + y - 1 = -(2x + y - 5), y = 3
        assertEquals("x = 1 ∪ y = 3", String.join("", row(input, 2).getFirstRow()));
    }

    @Test
    public void aPointTypedOnAnotherShowsTheCoincidingPointsMessage() {
        String message = Translator.translate("Punkt nie może mieć takich samych współrzędnych jak wcześniej wprowadzony");
        for (String construction : new String[]{"Odcinek", "Położenie trzech punktów względem siebie", "Dwusieczna kąta"}) {
            PresentationFragment input = open(construction);
            type(input, 0, "2 end 2");
            type(input, 1, "2 end 2");
            // The repeated point (2, 2) puts row 1 into TaskError, and the translated message
            // appears on screen.
            assertEquals(construction, VariableState.TaskError, row(input, 1).getState());
            assertTrue(construction, texts(input.getView()).contains(message));
            // Only the two constructions other than Odcinek are given a third point. The distinct
            // point (3, 5) must leave that row in the Input state.
            if (!construction.equals("Odcinek")) {
                type(input, 2, "3 end 5");
                assertEquals(construction, VariableState.Input, row(input, 2).getState());
            }
        }
    }
}
