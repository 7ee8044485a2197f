/*
 * Fills the TwoPoints construction from ConstructionMapper with points A and B, reads the
 * BisectorAB equation and checks it by evaluating left side minus right side at sample points.
 */
package app.geometry3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.SpreadsheetModel;
import app.equation.Equation;
import app.geometry.construction.ConstructionProperty;
import app.geometry.construction.ConstructionType;
import calc.expr.Expression;
import calc.expr.Numeric;
import calc.expr.Rational;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Coordinate constructions through the model the construction board is filled from
 * (ToolFactory -> CircleToolView -> ConstructionMapper).
 */
@RunWith(RobolectricTestRunner.class)
public class BisectorConstructionJobsTest {

    @Test
    public void perpendicularBisectorOfTwoPoints() {
        SpreadsheetModel m = ConstructionMapper.create(ConstructionType.TwoPoints);
        m.evaluate(ConstructionProperty.PointAX.ordinal(), new Rational(0));
        m.evaluate(ConstructionProperty.PointAY.ordinal(), new Rational(0));
        m.evaluate(ConstructionProperty.PointBX.ordinal(), new Rational(2));
        m.evaluate(ConstructionProperty.PointBY.ordinal(), new Rational(0));
        // A(0,0) and B(2,0) have midpoint (1, 0), and AB is horizontal, so the bisector is the
        // vertical line x = 1.
        Equation bisector = m.getEvaluator(ConstructionProperty.BisectorAB.ordinal());
        assertNotNull(bisector);
        // x = 1: every (1, y) lies on it, (0, 0) does not
        Numeric side = Expression.subtract(bisector.getLhs(), bisector.getRhs());
        assertEquals(0.0, side.clone().substitute("x", new Rational(1)).substitute("y", new Rational(5)).getValue(), 1e-9);
        assertEquals(0.0, side.clone().substitute("x", new Rational(1)).substitute("y", new Rational(-3)).getValue(), 1e-9);
        // The absolute value allows either sign. A magnitude of 1 at the origin also fixes the
        // scale: a form such as 2x = 2 would give 2.
        assertEquals(1.0, Math.abs(side.clone().substitute("x", new Rational(0)).substitute("y", new Rational(0)).getValue()), 1e-9);
    }
}
