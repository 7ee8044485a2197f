/*
 * Opens vector tasks through ModelPresenter, enters coordinates into cells indexed by
 * VectorQuantity ordinals and reads the computed cell.
 */
package app.equation;

import static org.junit.Assert.assertEquals;

import app.SpreadsheetModel;
import app.formulas.TaskType;
import app.ui.presenter.ModelPresenter;
import calc.expr.Rational;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Vector tasks through the board the vector workspace is built on (ModelPresenter).
 */
@RunWith(RobolectricTestRunner.class)
public class VectorTasksTest {

    private static SpreadsheetModel open(TaskType type) {
        // Each call builds a new presenter on the Robolectric application context.
        return new ModelPresenter(type, RuntimeEnvironment.getApplication()).getTask();
    }

    @Test
    public void lengthOfVectorFromCoordinates() {
        SpreadsheetModel m = open(TaskType.VectorLengthTwoDimensional);
        m.evaluate(VectorQuantity.UxCoordinate.ordinal(), new Rational(3));
        m.evaluate(VectorQuantity.UyCoordinate.ordinal(), new Rational(4));
        // √(3² + 4²) = √25 = 5.
        assertEquals(5.0, m.getCellContent(VectorQuantity.ULength.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void sumOfTwoVectors() {
        SpreadsheetModel m = open(TaskType.VectorSumAndDifferenceTwoDimensional);
        m.evaluate(VectorQuantity.UxCoordinate.ordinal(), new Rational(1));
        m.evaluate(VectorQuantity.UyCoordinate.ordinal(), new Rational(2));
        m.evaluate(VectorQuantity.VxCoordinate.ordinal(), new Rational(3));
        m.evaluate(VectorQuantity.VyCoordinate.ordinal(), new Rational(-5));
        // (1 + 3, 2 - 5) = (4, -3). The string is compared exactly, spacing included, so any
        // change in how toStrings pads the brackets fails the test.
        assertEquals("[ 4,  -3 ]", String.join("", m.getCellContent(VectorQuantity.UVSum.ordinal()).toStrings()));
    }
}
