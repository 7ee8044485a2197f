/*
 * Checks that key input ends up as series values. Keys on a KeyboardView, or labels of the
 * presentation keypad, are fed to the selected GridCell's validateInput, and the returned tokens
 * are kept in typed. enter parses those tokens and evaluates them into the GeometricSeries cell,
 * and the tests read back the cells, including the computed Sum. Every test calls select before
 * pressing keys, since both the listener and tap write through selected, and enter needs typed
 * from an earlier key. The expected sums match a / (1 - q) for the first term a and the ratio q.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import app.PaintFactory;
import app.grid.CellState;
import app.grid.GridCell;
import app.grid.KeyButton;
import app.keypad.Button2;
import app.keypad.StandardButtonMapFactory;
import app.sequence.GeometricSeries;
import app.sequence.SeriesVariable;
import calc.expr.ExpressionParser;
import calc.expr.Numeric;
import calc.expr.TokenTags;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Keys pressed on the keyboard edit the selected cell's expression editor; the editor's tokens,
 * parsed, are the value the calculator reads.
 */
@RunWith(RobolectricTestRunner.class)
public class TypedInputTest {

    private GeometricSeries series;
    private KeyboardView keyboard;
    private GridCell selected;
    /**
     * Holds the editor's tokens and a flag from the latest validateInput call; enter parses the
     * tokens in first.
     */
    private Pair<String[], Boolean> typed;

    @Before
    public void setUp() {
        PaintFactory.density = 1f;
        series = new GeometricSeries();
        keyboard = new KeyboardView(RuntimeEnvironment.getApplication(), series, false, false);
        keyboard.setInputListener(new TextInputListener() {
            @Override
            public void onTextEntered(String text) {
                // Each text a key emits goes straight to whichever cell is selected at that
                // moment.
                typed = selected.validateInput(text);
            }
        });
    }

    private void select(SeriesVariable variable) {
        // The cell is keyed by the variable's ordinal, the same index that enter and valueOf use.
        selected = new GridCell(new String[]{variable.name()}, new String[]{""}, variable.ordinal(), true, CellState.None, variable.name());
        // a new cell starts with an empty editor, as the presenters create it
        selected.validateInput("");
    }

    private static KeyButton find(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Labels are compared with contentEquals because a key's text is a CharSequence; the
            // search is depth-first and returns the first match.
            if (v instanceof KeyButton && label.contentEquals(((KeyButton) v).getText()))
                return (KeyButton) v;
            if (v instanceof ViewGroup) {
                KeyButton b = find((ViewGroup) v, label);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    private void press(String... labels) {
        for (String label : labels) {
            KeyButton key = find(keyboard, label);
            assertNotNull("no key " + label, key);
            key.performClick();
        }
    }

    // the presentation screen's keypad: a tap on button i sends that button's label (PresentationFragment.handleKeyboardAction)
    private void tap(List<Button2> keys, String... labels) {
        for (String label : labels) {
            Button2 key = null;
            for (Button2 b : keys)
                if (b.getLabel().equals(label))
                    key = b;
            assertNotNull("no key " + label, key);
            // Feeds the label itself to validateInput, with no KeyboardView in between; when
            // several buttons share a label, the last one is used.
            typed = selected.validateInput(key.getLabel());
        }
    }

    // what the presenter does with the typed tokens: parse them and hand the value to the model
    private void enter(SeriesVariable variable) {
        // Parsing uses the series' allowsEditing flag, and typed must already hold tokens from a
        // key, so enter cannot come first.
        Numeric value = new ExpressionParser(typed.first).parseTokens(series.allowsEditing());
        assertNull(series.evaluate(variable.ordinal(), value));
    }

    private double valueOf(SeriesVariable variable) {
        return series.getCellContent(variable.ordinal()).getValue();
    }

    @Test
    public void typedFirstTermAndRatioGiveTheSumOfTheSeries() {
        select(SeriesVariable.InitialValue);
        press("5");
        enter(SeriesVariable.InitialValue);

        select(SeriesVariable.Ratio);
        // the fraction key opens a numerator, the end key moves on to the denominator and out again
        press("/", "1", "\u21b4", "2", "\u21b4");
        // The typed tokens must contain a denominator start, which shows the fraction key built a
        // fraction rather than plain text.
        assertTrue(Arrays.asList(typed.first).contains(TokenTags.denominatorStart));
        enter(SeriesVariable.Ratio);

        assertEquals(5.0, valueOf(SeriesVariable.InitialValue), 1e-9);
        assertEquals(0.5, valueOf(SeriesVariable.Ratio), 1e-9);
        // With a = 5 and q = 1/2 the sum is 5 / (1 - 1/2) = 10, and Sum must be among the model's
        // outputs.
        assertEquals(10.0, valueOf(SeriesVariable.Sum), 1e-9);
        assertTrue(series.getOutputs().contains(SeriesVariable.Sum.ordinal()));
    }

    @Test
    public void digitsAppendAndDeleteAndClearKeysEditTheValue() {
        select(SeriesVariable.InitialValue);
        // Typing 1, 2, 5 and then the back key removes the last digit, leaving 12.
        press("1", "2", "5", "\u2190");
        enter(SeriesVariable.InitialValue);
        assertEquals(12.0, valueOf(SeriesVariable.InitialValue), 1e-9);

        // C clears the editor, so 7 becomes the whole new value rather than being appended to 12.
        press("C", "7");
        enter(SeriesVariable.InitialValue);
        assertEquals(7.0, valueOf(SeriesVariable.InitialValue), 1e-9);
    }

    @Test
    public void keypadButtonsOfThePresentationScreenEnterARootAndAReciprocal() {
        // Takes the button list that getButtons returns for 1, from the map built for the series'
        // constants and symbols.
        List<Button2> keys = new StandardButtonMapFactory().buildMap(series.hasConstants(), series.getAvailableSymbols(), true).getButtons(1);

        select(SeriesVariable.InitialValue);
        // sqrt opens a root that end closes, so the cell holds √16 = 4.
        tap(keys, "sqrt", "1", "6", "end");
        enter(SeriesVariable.InitialValue);

        select(SeriesVariable.Ratio);
        // reciprocal takes the number up to end, giving 1/4 = 0.25, and the sum becomes 4 / (1 -
        // 1/4) = 16/3.
        tap(keys, "reciprocal", "4", "end");
        enter(SeriesVariable.Ratio);

        assertEquals(4.0, valueOf(SeriesVariable.InitialValue), 1e-9);
        assertEquals(0.25, valueOf(SeriesVariable.Ratio), 1e-9);
        assertEquals(16.0 / 3.0, valueOf(SeriesVariable.Sum), 1e-9);
    }

    @Test
    public void nestedBracketsTypedOnTheKeypadAreAccepted() {
        List<Button2> keys = new StandardButtonMapFactory().buildMap(series.hasConstants(), series.getAvailableSymbols(), true).getButtons(1);

        select(SeriesVariable.InitialValue);
        tap(keys, "(", "(", "3", ")", ")");
        enter(SeriesVariable.InitialValue);

        assertEquals(3.0, valueOf(SeriesVariable.InitialValue), 1e-9);
    }

    @Test
    public void piBeforeAFractionIsMultipliedByIt() {
        List<Button2> keys = new StandardButtonMapFactory().buildMap(series.hasConstants(), series.getAvailableSymbols(), true).getButtons(1);

        select(SeriesVariable.InitialValue);
        // counter opens a numerator that end closes, then 2 and end close the denominator; π
        // before the fraction multiplies it, giving π · 1/2.
        tap(keys, TokenTags.piSymbol, "counter", "1", "end", "2", "end");
        enter(SeriesVariable.InitialValue);

        assertEquals(Math.PI / 2, valueOf(SeriesVariable.InitialValue), 1e-9);
    }
}
