/*
 * Checks circle tasks by filling a model's input cells through evaluate, with a ConicPart ordinal
 * as the cell index, then reading derived cells or equations back. Two tests take their model from
 * ConstructionMapper for a coordinate construction. The rest open an ExpressionPresenterBase on a
 * ConstructionType through open. Every test builds its own model, sets the inputs one by one and
 * checks results only after the last input, within a tolerance of 1e-9.
 */
package app.equation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ErrorLog;
import app.SpreadsheetModel;
import app.equation.CircleConstruction.ConstructionType;
import app.geometry3.ConstructionMapper;
import app.task.expression.ExpressionPresenterBase;
import calc.expr.Rational;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Circle-equation tasks through the board the circle workspace is built on
 * (ExpressionPresenterFactory -> ExpressionPresenterBase); the circle constructions of the
 * coordinate system through ConstructionMapper (ToolFactory -> CircleToolView).
 */
@RunWith(RobolectricTestRunner.class)
public class CircleConstructionJobsTest {

    /**
     * Each call builds a new presenter on the Robolectric application context and returns its task
     * model, so state from one test does not reach the next.
     */
    private static SpreadsheetModel open(ConstructionType type) {
        return new ExpressionPresenterBase(type, RuntimeEnvironment.getApplication()).getTask();
    }

    @Test
    public void circleThroughThreePoints() {
        SpreadsheetModel m = ConstructionMapper.create(app.geometry.construction.ConstructionType.CircleByThreePoints);
        // With A(0,0), B(2,0) and C(0,2), a point equally far from A and B has x = 1, and one
        // equally far from A and C has y = 1, so the radius is √(1² + 1²).
        m.evaluate(ConicPart.PointAX.ordinal(), new Rational(0));
        m.evaluate(ConicPart.PointAY.ordinal(), new Rational(0));
        m.evaluate(ConicPart.PointBX.ordinal(), new Rational(2));
        m.evaluate(ConicPart.PointBY.ordinal(), new Rational(0));
        m.evaluate(ConicPart.PointCX.ordinal(), new Rational(0));
        m.evaluate(ConicPart.PointCY.ordinal(), new Rational(2));
        // centre (1, 1), r = sqrt(2)
        assertEquals(1.0, m.getCellContent(ConicPart.CoefficientA.ordinal()).getValue(), 1e-9);
        // Here the CoefficientA and CoefficientB cells hold the centre's x and y. The
        // standard-form test below uses the same cells as inputs for the centre.
        assertEquals(1.0, m.getCellContent(ConicPart.CoefficientB.ordinal()).getValue(), 1e-9);
        assertEquals(Math.sqrt(2), m.getCellContent(ConicPart.Radius.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void circleFromCentreAndRadius() {
        SpreadsheetModel m = open(ConstructionType.Standard);
        m.evaluate(ConicPart.CoefficientA.ordinal(), new Rational(1));
        m.evaluate(ConicPart.CoefficientB.ordinal(), new Rational(-2));
        m.evaluate(ConicPart.Radius.ordinal(), new Rational(3));
        // getEvaluator returns the Equation held by the StandardFormEquation cell. The null check
        // shows that centre and radius were enough to build it.
        Equation standard = m.getEvaluator(ConicPart.StandardFormEquation.ordinal());
        assertNotNull(standard);
        // (x - 1)^2 + (y + 2)^2 = 9: the point (4, -2) lies on it, (1, -2) does not
        assertEquals(9.0, standard.getRhs().getValue(), 1e-9);
        // At (4, -2) the left side is (4 - 1)² + (-2 + 2)² = 9, equal to the right side. At the
        // centre (1, -2) it is 0.
        assertEquals(9.0, standard.getLhs().clone().substitute("x", new Rational(4)).substitute("y", new Rational(-2)).getValue(), 1e-9);
        assertEquals(0.0, standard.getLhs().clone().substitute("x", new Rational(1)).substitute("y", new Rational(-2)).getValue(), 1e-9);
    }

    @Test
    public void tangentsFromAnOutsidePoint() {
        // The cast gives access to getLineEquation, which supplies the second tangent.
        CircleConstruction m = (CircleConstruction) open(ConstructionType.Tangent);
        m.evaluate(ConicPart.CoefficientA.ordinal(), new Rational(1));
        m.evaluate(ConicPart.CoefficientB.ordinal(), new Rational(-2));
        m.evaluate(ConicPart.Radius.ordinal(), new Rational(3));
        m.evaluate(ConicPart.PointAX.ordinal(), new Rational(5));
        m.evaluate(ConicPart.PointAY.ordinal(), new Rational(5));
        // centre (1, -2), r = 3, point (5, 5): 7m² - 56m + 40 = 0 gives the slopes 4 ∓ 6√14/7
        Equation first = m.getEvaluator(ConicPart.TangentLine.ordinal()), second = m.getLineEquation(ConicPart.TangentLine.ordinal());
        for (Equation line : new Equation[] { first, second }) {
            // Both lines pass through the outside point, so each right side gives y = 5 at x = 5.
            assertEquals(5.0, line.getRhs().clone().substitute("x", new Rational(5)).getValue(), 1e-9);
        }
        // The right side is linear in x, so its value at 1 minus its value at 0 is the slope. The
        // first line takes the minus root and the second the plus root.
        assertEquals(4 - 6 * Math.sqrt(14) / 7, first.getRhs().clone().substitute("x", new Rational(1)).getValue() - first.getRhs().clone().substitute("x", new Rational(0)).getValue(), 1e-9);
        assertEquals(4 + 6 * Math.sqrt(14) / 7, second.getRhs().clone().substitute("x", new Rational(1)).getValue() - second.getRhs().clone().substitute("x", new Rational(0)).getValue(), 1e-9);
    }

    @Test
    public void coincidingPointsAreRejected() {
        // Centre and point both end at (1, 1), so their distance is 0. Only the last input, which
        // makes them coincide, has its log checked.
        SpreadsheetModel m = ConstructionMapper.create(app.geometry.construction.ConstructionType.CircleByMiddlePointAndPoint);
        m.evaluate(ConicPart.PointAX.ordinal(), new Rational(1));
        m.evaluate(ConicPart.PointAY.ordinal(), new Rational(1));
        m.evaluate(ConicPart.MidpointX.ordinal(), new Rational(1));
        ErrorLog log = m.evaluate(ConicPart.MidpointY.ordinal(), new Rational(1));
        assertNotNull(log);
        assertTrue(log.hasErrors());
    }

    @Test
    public void negativeGeneralCoefficientPastTheBoundIsAccepted() {
        // B and C are set first, so the check on A runs against both. The radius follows from r² =
        // (A/2)² + (B/2)² - C = 9 + 1 - 5.
        SpreadsheetModel m = open(ConstructionType.General);
        m.evaluate(ConicPart.CoefficientGeneralB.ordinal(), new Rational(2));
        m.evaluate(ConicPart.CoefficientGeneralC.ordinal(), new Rational(5));
        // x² + y² - 6x + 2y + 5 = 0: |-6| > √(4·5 - 2²) = 4, r² = 9 + 1 - 5 = 5
        ErrorLog log = m.evaluate(ConicPart.CoefficientGeneralA.ordinal(), new Rational(-6));
        // Acceptance is either a null log or a log without errors.
        assertTrue(log == null || !log.hasErrors());
        assertEquals(Math.sqrt(5), m.getCellContent(ConicPart.Radius.ordinal()).getValue(), 1e-9);
    }
}
