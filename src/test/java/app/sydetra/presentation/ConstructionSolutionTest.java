/*
 * Drives the launched app under Robolectric with native graphics through analytic geometry,
 * Segment, typing both points on the app's own keyboard. It checks the bisector row's tokens, then
 * taps that row to open its solution. The solution's figure is drawn into a bitmap and its exactly
 * white and exactly orange-accent pixels are counted. Its caption is then checked for a single
 * coloured S. Values enter only through the private type helper, so each step runs through real
 * taps and main-looper idles.
 */
package app.sydetra.presentation;

import static nan.sydetra.step.AppDriver.content;
import static nan.sydetra.step.AppDriver.find;
import static nan.sydetra.step.AppDriver.idle;
import static nan.sydetra.step.AppDriver.launch;
import static nan.sydetra.step.AppDriver.page;
import static nan.sydetra.step.AppDriver.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.ThemeColor;
import app.ThemeColors;
import app.i18n.Translator;
import app.keypad.Button2;
import app.model.element.Element;
import app.screens.Screen;
import nan.sydetra.R;
import nan.sydetra.step.NewMainActivity;

/**
 * A coordinate construction's worked solution from the launched app: Segment, A = (1; 2),
 * B = (5; 6); the perpendicular bisector is y = -x + 7 through the midpoint S = (3; 4).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConstructionSolutionTest {

    /**
     * Taps the row whose text is the given label. For each space-separated key it looks up the
     * first button on keypad page 1 with that exact label and clicks its keyboard holder, so "1
     * end 2" presses 1, end, then 2. A key matching no label is passed over without failing.
     */
    private static void type(PresentationFragment input, String row, String keys) {
        tap(input.getView().findViewById(R.id.parameter_list), row);
        RecyclerView keyboard = input.getView().findViewById(R.id.keyboard_list);
        List<Button2> buttons = input.buttonMap.getButtons(1);
        for (String key : keys.split(" "))
            for (int i = 0; i < buttons.size(); i++)
                if (key.equals(buttons.get(i).getLabel())) {
                    // Scrolling and then idling lays the holder at i out first, since
                    // findViewHolderForAdapterPosition gives null for a position that is not
                    // bound.
                    keyboard.scrollToPosition(i);
                    idle();
                    keyboard.findViewHolderForAdapterPosition(i).itemView.performClick();
                    idle();
                    break;
                }
    }

    @Test
    public void perpendicularBisectorSolutionDrawsItsFigureAndColouredCaption() {
        NewMainActivity main = launch();
        tap(content(main), Translator.translate("Geometria analityczna"));
        tap(content(main), Translator.translate("Odcinek"));
        PresentationFragment input = (PresentationFragment) page(main);
        type(input, Translator.translate("Punkt") + " A", "1 end 2");
        type(input, Translator.translate("Punkt") + " B", "5 end 6");
        String bisector = Translator.translate("Równanie symetralnej odcinka AB");
        // For A = (1; 2) and B = (5; 6), the slope of AB is 1, so the bisector's slope is -1.
        // Through S = (3; 4), 4 = -3 + b gives b = 7, which is the token row y = -x + 7 expected
        // here.
        for (Element e : input.presentation.getItemsFor(null))
            if (bisector.equals(e.getTitle()))
                assertArrayEquals(new String[]{"y", " = ", "-", "x", "+", "7"}, e.getFirstRow());
        tap(input.getView().findViewById(R.id.parameter_list), bisector);
        assertEquals(Screen.Solution, page(main).getMenuModel());
        View solution = page(main).getFragment().getView();

        // The figure: white points A, B, S and line AB, the bisector dashed in orange.
        View figure = solution.findViewById(R.id.graphic_layout);
        assertEquals(View.VISIBLE, figure.getVisibility());
        // The bitmap takes the figure's laid-out size. getPixel is compared as an exact int, so
        // blended edge pixels fall in neither count.
        Bitmap bitmap = Bitmap.createBitmap(figure.getWidth(), figure.getHeight(), Bitmap.Config.ARGB_8888);
        figure.draw(new Canvas(bitmap));
        int white = 0, orange = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == Color.WHITE) white++;
                if (bitmap.getPixel(x, y) == ThemeColors.orangeAccentColor()) orange++;
            }
        // Both bounds are minimums. They require only that the white figure and the dashed orange
        // bisector were drawn, not where.
        assertTrue("white " + white, white > 200);
        assertTrue("orange " + orange, orange > 40);

        // The caption names S in its colour, with no markup left.
        TextView caption = find(solution, String.format(Translator.translate("Symetralna odcinka %s to zbiór punktów o współrzędnych %s=(x,y), które "
                + "spełniają równanie"), "AB", "S"));
        // The caption is looked up by its whole text with AB and S filled in. A match therefore
        // means no colour tags are left in the shown characters.
        assertNotNull(caption);
        Spanned text = (Spanned) caption.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Exactly one foreground span must exist, covering only the one-letter range S and
        // carrying LightGreen2's colour.
        assertEquals(1, spans.length);
        assertEquals("S", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals(ThemeColor.LightGreen2.getColor(), spans[0].getForegroundColor());
    }
}
