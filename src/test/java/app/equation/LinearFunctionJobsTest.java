/*
 * Tests LineTool, obtained from ExpressionViewFactory for one LineForm per test. Inputs go through
 * evaluate with GeometryValueType ordinals, a null log marks each accepted input, and derived
 * slope, intercept, root and point values are read through getters. Two tests hand the filled tool
 * to GraphViewFactory and search the path text that AlgebraJobsTest.draw returns. Screens.startApp
 * runs before every test.
 */
package app.equation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.ErrorLog;
import app.guide.Screens;
import app.presentation.Presenter;
import app.presentation3.ExpressionViewFactory;
import app.presentation3.GraphViewFactory;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.Rational;
import calc.expr.Variable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The linear function job through its product's factory (presentation3): the line through two points.
 */
@RunWith(RobolectricTestRunner.class)
public class LinearFunctionJobsTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void startApp() {
        Screens.startApp();
    }

    @Test
    public void lineThroughTwoPointsGivesSlopeAndIntercept() {
        // The slope is (7 - 3) / (3 - 1) = 2 and the intercept is 3 - 2·1 = 1.
        LineTool line = (LineTool) new ExpressionViewFactory().createView(LineTool.LineForm.TwoPoints, context()).getTask();
        // A = (1, 3), B = (3, 7): y = 2x + 1
        assertNull(line.evaluate(GeometryValueType.PointAX.ordinal(), new Rational(1L)));
        assertNull(line.evaluate(GeometryValueType.PointAY.ordinal(), new Rational(3L)));
        assertNull(line.evaluate(GeometryValueType.PointBX.ordinal(), new Rational(3L)));
        assertNull(line.evaluate(GeometryValueType.PointBY.ordinal(), new Rational(7L)));
        assertEquals(2.0, line.getCoefficientA().getValue(), 1e-9);
        assertEquals(1.0, line.getCoefficientB().getValue(), 1e-9);
    }

    /**
     * Builds the tool for a form the same way the first test does.
     */
    private static LineTool line(LineTool.LineForm form) {
        return (LineTool) new ExpressionViewFactory().createView(form, context()).getTask();
    }

    @Test
    public void slopeAndInterceptGiveTheRootAndAValue() {
        LineTool line = line(LineTool.LineForm.SlopeIntercept);
        // y = 2x - 4
        assertNull(line.evaluate(GeometryValueType.CoefficientA.ordinal(), new Rational(2L)));
        assertNull(line.evaluate(GeometryValueType.CoefficientB.ordinal(), new Rational(-4L)));
        // The root of 2x - 4 is 4 / 2 = 2.
        assertEquals(2.0, line.getRoot0().getValue(), 1e-9);
        assertNull(line.evaluate(GeometryValueType.PointX.ordinal(), new Rational(3L)));
        // The y at x = 3 is 2·3 - 4 = 2.
        assertEquals(2.0, line.getPointY().getValue(), 1e-9);
    }

    @Test
    public void generalFormGivesSlopeAndIntercept() {
        LineTool line = line(LineTool.LineForm.General);
        // 2x - y - 4 = 0: y = 2x - 4
        assertNull(line.evaluate(GeometryValueType.CoefficientGeneralA.ordinal(), new Rational(2L)));
        assertNull(line.evaluate(GeometryValueType.CoefficientGeneralB.ordinal(), new Rational(-1L)));
        assertNull(line.evaluate(GeometryValueType.CoefficientGeneralC.ordinal(), new Rational(-4L)));
        // Solving 2x - y - 4 = 0 for y gives slope -A/B = 2 and intercept -C/B = -4.
        assertEquals(2.0, line.getCoefficientA().getValue(), 1e-9);
        assertEquals(-4.0, line.getCoefficientB().getValue(), 1e-9);
    }

    @Test
    public void formulaTypedForTheLineIsReadAndASquareRefused() {
        LineTool line = line(LineTool.LineForm.FreeForm);
        // y = x²
        ErrorLog log = line.evaluate(GeometryValueType.FreeForm.ordinal(), Expression.power(new Variable("x"), new Fraction(2L)));
        // x² is not linear, so the typed formula fails.
        assertTrue(log.isFailed());
        // y = 2x - 4
        assertNull(line.evaluate(GeometryValueType.FreeForm.ordinal(),
                Expression.add(Expression.multiply(new Rational(2L), new Variable("x")), new Rational(-4L))));
        // The tool still accepts a linear formula after the refusal, and its slope and intercept
        // come from that formula.
        assertEquals(2.0, line.getCoefficientA().getValue(), 1e-9);
        assertEquals(-4.0, line.getCoefficientB().getValue(), 1e-9);
    }

    @Test
    public void twoEqualPointsAreRefused() {
        LineTool line = line(LineTool.LineForm.TwoPoints);
        line.evaluate(GeometryValueType.PointAX.ordinal(), new Rational(1L));
        line.evaluate(GeometryValueType.PointAY.ordinal(), new Rational(3L));
        line.evaluate(GeometryValueType.PointBX.ordinal(), new Rational(1L));
        ErrorLog log = line.evaluate(GeometryValueType.PointBY.ordinal(), new Rational(3L));
        // B equal to A does not fix a line.
        assertTrue(log.isFailed());
        // The refused value is not kept in the tool.
        assertNull(line.getPointBY());
    }

    @Test
    public void solutionShowsTheGraphOfTheLine() {
        LineTool line = line(LineTool.LineForm.SlopeIntercept);
        line.evaluate(GeometryValueType.CoefficientA.ordinal(), new Rational(2L));
        line.evaluate(GeometryValueType.CoefficientB.ordinal(), new Rational(-4L));
        Presenter solution = new GraphViewFactory().createGraphView(context(), line, -1);
        assertTrue(solution.getView() instanceof app.graph.GraphView);
        String drawn = AlgebraJobsTest.draw(solution.getView());
        // 30 px a unit from the centre (200, 200): the line starts at (0, -4) and crosses the x axis at its root 2.
        assertTrue(drawn, drawn.contains("Point(200.0,320.0,MOVE_TO)"));
        // With 30 px a unit and y pointing down, (0, -4) maps to (200, 200 + 4·30) = (200, 320),
        // and the root (2, 0) maps to (200 + 2·30, 200) = (260, 200).
        assertTrue(drawn, drawn.contains("Point(260.0,200.0,LINE_TO)"));
        // The solution also carries derived items besides the graph.
        assertFalse(solution.getDerivedItems().isEmpty());
    }

    @Test
    public void graphOfALineWithAFarInterceptIsDrawn() {
        // y = 0.000001x + 100 crosses the x axis at -100000000
        LineTool line = line(LineTool.LineForm.SlopeIntercept);
        // A slope of 1/1000000 puts the root at -100 / 0.000001 = -100000000, far outside the
        // view. The test asks only that a path is begun.
        line.evaluate(GeometryValueType.CoefficientA.ordinal(), new Rational(1L, 1000000L));
        line.evaluate(GeometryValueType.CoefficientB.ordinal(), new Rational(100L));
        String drawn = AlgebraJobsTest.draw(new GraphViewFactory().createGraphView(context(), line, -1).getView());
        assertTrue(drawn, drawn.contains("MOVE_TO"));
    }
}
