/*
 * Opens Geometria and then Kwadrat from the launcher, and types side 5 by tapping the Bok row and
 * the 5 key of keypad page 1. For the Bok row and the Przekątna row, it compares on-screen
 * positions and requires the value view's top to lie at or below the bottom of both the name and
 * the description.
 */
package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.find;
import static nan.sydetra.step.AppDriver.idle;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.i18n.Translator;
import app.keypad.Button2;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * Geometria › Kwadrat, a = 5: the input row Bok and the result row Przekątna show their value
 * under their name and description, not over them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParameterRowLayoutTest {

    /**
     * Returns the view's x and y on screen, so views in different parents are compared in one
     * frame.
     */
    private static int[] place(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    @Test
    public void valuesStandBelowTheRowsNameAndDescription() {
        NewMainActivity main = launch();
        tap(content(main), Translator.translate("Geometria"));
        tap(content(main), Translator.translate("Kwadrat"));
        PresentationFragment input = (PresentationFragment) page(main);
        RecyclerView list = input.getView().findViewById(R.id.parameter_list);
        tap(list, Translator.translate("Bok"));
        RecyclerView keyboard = input.getView().findViewById(R.id.keyboard_list);
        List<Button2> buttons = input.buttonMap.getButtons(1);
        for (int i = 0; i < buttons.size(); i++)
            if ("5".equals(buttons.get(i).getLabel())) {
                keyboard.scrollToPosition(i);
                idle();
                keyboard.findViewHolderForAdapterPosition(i).itemView.performClick();
                // Only one key is pressed, so the loop breaks at once and the single idle after it
                // lets the typed value and the recalculated rows settle.
                break;
            }
        idle();
        for (String title : new String[]{"Bok", "Przekątna"}) {
            View description = find(list, Translator.translate(title));
            // The description view is found by text, and its containing list item is the row whose
            // name and expression views are measured.
            View row = list.findContainingItemView(description);
            View name = row.findViewById(R.id.name);
            View expression = row.findViewById(R.id.expression);
            // With a description at y 100 and 40 high, the value's top must be at 140 or lower,
            // and likewise below the name.
            int top = place(expression)[1];
            assertTrue(title + ": value at " + top + ", description ends at " + (place(description)[1] + description.getHeight()),
                    top >= place(description)[1] + description.getHeight() && top >= place(name)[1] + name.getHeight());
        }
    }
}
