package app.equation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.presentation3.ExpressionViewFactory;
import calc.expr.Rational;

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

    // What NewMainActivity.initialize sets up at start: the display metrics and the store.
    @Before
    public void startApp() {
        app.PaintFactory.setDisplayMetrics(context().getResources().getDisplayMetrics());
        app.PaintFactory.density = context().getResources().getDisplayMetrics().density;
        app.config.AppConfig.initialize(new nan.sydetra.step.AppConfig(), context());
    }

    @Test
    public void lineThroughTwoPointsGivesSlopeAndIntercept() {
        LineTool line = (LineTool) new ExpressionViewFactory().createView(LineTool.LineForm.TwoPoints, context()).getTask();
        // A = (1, 3), B = (3, 7): y = 2x + 1
        assertNull(line.evaluate(GeometryValueType.PointAX.ordinal(), new Rational(1L)));
        assertNull(line.evaluate(GeometryValueType.PointAY.ordinal(), new Rational(3L)));
        assertNull(line.evaluate(GeometryValueType.PointBX.ordinal(), new Rational(3L)));
        assertNull(line.evaluate(GeometryValueType.PointBY.ordinal(), new Rational(7L)));
        assertEquals(2.0, line.getCoefficientA().getValue(), 1e-9);
        assertEquals(1.0, line.getCoefficientB().getValue(), 1e-9);
    }
}
