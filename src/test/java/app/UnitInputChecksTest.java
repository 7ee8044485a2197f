/*
 * Opens one model per unit category through SolverFactory and calls computeResult on each of its
 * units with 5, 0, -3 and a non-numeric value. It checks which inputs fail and the exact Polish
 * message text of the failure. Both tests skip the Angle category.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.factory2.SolverFactory;
import app.units2.TemperatureScale;
import app.units2.UnitType;
import calc.expr.Rational;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The check each unit category makes on an entered value (computeResult with its Bounds). It sits
 * in package app because computeResult is protected in SpreadsheetModel.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitInputChecksTest {

    private static SpreadsheetModel open(UnitType type) {
        // Builds a fresh model each time it is called. The task is taken from what
        // SolverFactory.create returns, with the Robolectric application as context.
        return new SolverFactory().create(type, RuntimeEnvironment.getApplication()).getTask();
    }

    @Test
    public void everyCategoryAcceptsPositiveAndRejectsZeroOrNegativeValues() {
        for (UnitType type : UnitType.values()) {
            // Angle is left out here, so no check on its values is made by this test.
            if (type == UnitType.Angle) {
                continue;
            }
            SpreadsheetModel model = open(type);
            for (int unit : model.getSettings().termKeys()) {
                // The value 5 must be accepted by every unit of every category that is tested. The
                // message names the category and unit key of any failure.
                assertFalse(type + " " + unit, model.computeResult(unit, new Rational(5)).isFailed());
                // Celsius, Fahrenheit and the other relative scales go below zero
                if (type == UnitType.Temperature && unit != TemperatureScale.Kelvin.ordinal()
                        && unit != TemperatureScale.Rankine.ordinal()) {
                    // For temperature units other than Kelvin and Rankine, 0 and -3 must both
                    // pass. The continue then skips the must-be-positive checks below.
                    assertFalse(type + " " + unit, model.computeResult(unit, new Rational(0)).isFailed());
                    assertFalse(type + " " + unit, model.computeResult(unit, new Rational(-3)).isFailed());
                    continue;
                }
                ErrorLog zero = model.computeResult(unit, new Rational(0));
                assertTrue(type + " " + unit, zero.isFailed());
                // The message is compared word for word, so any change to that text breaks this
                // assertion.
                assertEquals(type + " " + unit, "Wartość musi być większa niż 0", zero.messagesText());
                assertTrue(type + " " + unit, model.computeResult(unit, new Rational(-3)).isFailed());
            }
        }
    }

    @Test
    public void aValueThatIsNoNumberIsReportedAsInvalid() {
        for (UnitType type : UnitType.values()) {
            if (type == UnitType.Angle) {
                continue;
            }
            SpreadsheetModel model = open(type);
            // Only the first key that termKeys yields is tried for each category.
            int unit = model.getSettings().termKeys().iterator().next();
            // Parses the infinity sign, which must come back as a failed log with the
            // invalid-value message.
            ErrorLog log = model.computeResult(unit, Rational.parse("\u221e"));
            assertTrue(type.name(), log.isFailed());
            assertEquals(type.name(), "Niepoprawna wartość", log.messagesText());
        }
    }
}
