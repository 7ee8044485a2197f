package app.equation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.ErrorLog;
import app.SpreadsheetModel;
import app.equations.EquationType;
import app.factory.CalculatorViewFactory;
import app.presentation2.PresentationFactory;
import app.presentation2.PreviewFactory;
import app.presentation4.VariantPresenterFactory;
import calc.expr.MathDocument;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The algebra jobs, each through the workspace its product's factory builds: systems of linear
 * equations, the quadratic function, LCM and GCD.
 */
@RunWith(RobolectricTestRunner.class)
public class AlgebraJobsTest {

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

    private static EquationSolver2 system(EquationType type, long... coefficients) {
        SpreadsheetModel m = new PresentationFactory().createPresentation(type, context()).getTask();
        CoefficientSlot[] slots = type == EquationType.TwoDimensional
                ? new CoefficientSlot[] { CoefficientSlot.CoefficientX1, CoefficientSlot.CoefficientY1, CoefficientSlot.Constant1,
                        CoefficientSlot.CoefficientX2, CoefficientSlot.CoefficientY2, CoefficientSlot.Constant2 }
                : new CoefficientSlot[] { CoefficientSlot.CoefficientX1, CoefficientSlot.CoefficientY1, CoefficientSlot.CoefficientZ1, CoefficientSlot.Constant1,
                        CoefficientSlot.CoefficientX2, CoefficientSlot.CoefficientY2, CoefficientSlot.CoefficientZ2, CoefficientSlot.Constant2,
                        CoefficientSlot.CoefficientX3, CoefficientSlot.CoefficientY3, CoefficientSlot.CoefficientZ3, CoefficientSlot.Constant3 };
        for (int i = 0; i < slots.length; i++) {
            assertNull(m.evaluate(slots[i].ordinal(), new Rational(coefficients[i])));
        }
        return (EquationSolver2) m;
    }

    @Test
    public void twoByTwoSystemIsSolvedByEveryMethodOfTheMenu() {
        // x + y = 3, x - y = 1
        EquationSolver2 s = system(EquationType.TwoDimensional, 1, 1, 3, 1, -1, 1);
        assertTrue(s.hasSolution());
        assertEquals(2.0, s.getResultXValue().getValue(), 1e-9);
        assertEquals(1.0, s.getResultYValue().getValue(), 1e-9);
        assertEquals(s.getMethodIds().size(), s.getItems().size());
        for (int method : s.getMethodIds()) {
            MathDocument steps = s.getCalculations(method);
            assertTrue(s.getMethodName(method), steps.getEntryCount() > 2);
        }
        assertTrue(s.canShowGraph());
        assertEquals(-1.0, s.getSlope1(), 1e-9);
        assertEquals(3.0, s.getRatio1(), 1e-9);
        assertNotNull(new PreviewFactory().createVariablePresentation(context(), s, -1));
    }

    @Test
    public void threeByThreeSystemIsSolved() {
        // x + y + z = 6, x - y + z = 2, 2x + y - z = 1
        EquationSolver2 s = system(EquationType.ThreeDimensional, 1, 1, 1, 6, 1, -1, 1, 2, 2, 1, -1, 1);
        assertTrue(s.hasSolution());
        assertEquals(1.0, s.getResultXValue().getValue(), 1e-9);
        assertEquals(2.0, s.getResultYValue().getValue(), 1e-9);
        assertEquals(3.0, s.getResultZValue().getValue(), 1e-9);
    }

    @Test
    public void dependentSystemHasInfinitelyManySolutionsAndParallelLinesNone() {
        EquationSolver2 dependent = system(EquationType.TwoDimensional, 1, 1, 3, 2, 2, 6);
        assertTrue(dependent.hasInfiniteSolutions());
        assertNull(dependent.getResultXValue());

        EquationSolver2 inconsistent = system(EquationType.TwoDimensional, 1, 1, 3, 1, 1, 5);
        assertTrue(inconsistent.hasNoSolution());
        assertFalse(inconsistent.hasSolution());
        assertNull(inconsistent.getResultYValue());
    }

    @Test
    public void systemRejectsACoefficientThatIsNotANumber() {
        SpreadsheetModel m = new PresentationFactory().createPresentation(EquationType.TwoDimensional, context()).getTask();
        ErrorLog log = m.evaluate(CoefficientSlot.CoefficientX1.ordinal(), new Variable("x"));
        assertNotNull(log);
        assertTrue(log.isFailed());
        assertNull(m.getCellContent(CoefficientSlot.CoefficientX1.ordinal()));
    }

    private static SpreadsheetModel quadratic(long a, long b, long c) {
        SpreadsheetModel m = new VariantPresenterFactory().createPresenter(QuadraticFunction.Form.Standard, context()).getTask();
        m.evaluate(ParabolaPart.CoefficientA.ordinal(), new Rational(a));
        m.evaluate(ParabolaPart.CoefficientB.ordinal(), new Rational(b));
        m.evaluate(ParabolaPart.CoefficientC.ordinal(), new Rational(c));
        return m;
    }

    @Test
    public void quadraticGivesRootsAndVertex() {
        SpreadsheetModel m = quadratic(1, -5, 6);
        double[] roots = { m.getCellContent(ParabolaPart.Root1.ordinal()).getValue(),
                m.getCellContent(ParabolaPart.Root2.ordinal()).getValue() };
        Arrays.sort(roots);
        assertEquals(2.0, roots[0], 1e-9);
        assertEquals(3.0, roots[1], 1e-9);
        assertEquals(2.5, m.getCellContent(ParabolaPart.CoefficientP.ordinal()).getValue(), 1e-9);
        assertEquals(-0.25, m.getCellContent(ParabolaPart.CoefficientQ.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void quadraticWithNegativeDiscriminantHasNoRealRoots() {
        QuadraticFunction f = (QuadraticFunction) quadratic(1, 1, 1);
        assertTrue(f.isDiscriminantNegative());
        assertEquals(-3.0, f.getDiscriminant().getValue(), 1e-9);
        assertNull(f.getRoot1());
        assertNull(f.getRoot2());
    }

    @Test
    public void quadraticRejectsZeroLeadingCoefficient() {
        SpreadsheetModel m = new VariantPresenterFactory().createPresenter(QuadraticFunction.Form.Standard, context()).getTask();
        ErrorLog log = m.evaluate(ParabolaPart.CoefficientA.ordinal(), new Rational(0));
        assertTrue(log.isFailed());
        assertNull(m.getCellContent(ParabolaPart.CoefficientA.ordinal()));
    }

    private static SpreadsheetModel calculator(GcdLcmCalculator.Operation operation, long first, long second) {
        SpreadsheetModel m = new CalculatorViewFactory().createStatementView(operation, context()).getTask();
        m.evaluate(NumberKind.Number1.ordinal(), new Rational(first));
        m.evaluate(NumberKind.Number2.ordinal(), new Rational(second));
        return m;
    }

    @Test
    public void lcmOfFourAndSixIsTwelve() {
        Numeric lcm = calculator(GcdLcmCalculator.Operation.Lcm, 4, 6).getCellContent(NumberKind.Result1And2.ordinal());
        assertEquals(12.0, lcm.getValue(), 1e-9);
    }

    @Test
    public void gcdOfTwelveAndEighteenIsSix() {
        Numeric gcd = calculator(GcdLcmCalculator.Operation.Gcd, 12, 18).getCellContent(NumberKind.Result1And2.ordinal());
        assertEquals(6.0, gcd.getValue(), 1e-9);
    }

    @Test
    public void lcmRejectsANumberThatIsNotWhole() {
        SpreadsheetModel m = new CalculatorViewFactory().createStatementView(GcdLcmCalculator.Operation.Lcm, context()).getTask();
        ErrorLog log = m.evaluate(NumberKind.Number1.ordinal(), new Rational(5, 2));
        assertTrue(log.isFailed());
    }
}
