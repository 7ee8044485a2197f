/*
 * Robolectric tests that build each algebra model through its own factory, enter values cell by
 * cell with evaluate, and read the results back with getCellContent or the model's getters. The
 * helpers system, quadratic and calculator do the entering. The helper draw renders a view on a
 * 400 by 400 canvas and returns Robolectric's text record of the drawing calls. Screens.startApp
 * runs before every test. Numeric results are compared with a tolerance of 1e-9.
 */
package app.equation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.ErrorLog;
import app.SpreadsheetModel;
import app.config.Product;
import app.equations.EquationType;
import app.factory.CalculatorViewFactory;
import app.guide.Screens;
import app.model.element.Element;
import app.model.element.SimpleElement;
import app.presentation.Presenter;
import app.presentation2.PresentationFactory;
import app.presentation2.PreviewFactory;
import app.presentation4.GraphPresenterFactory;
import app.presentation4.VariantPresenterFactory;
import calc.expr.Expression;
import calc.expr.Fraction;
import calc.expr.MathDocument;
import calc.expr.Numeric;
import calc.expr.Rational;
import calc.expr.Variable;

import formulas.FormulaFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The algebra jobs, each through the workspace its product's factory builds: systems of linear
 * equations, the quadratic function, LCM and GCD.
 */
@RunWith(RobolectricTestRunner.class)
public class AlgebraJobsTest {

    /**
     * Every model and view here is built with the Robolectric test application as its context.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void startApp() {
        Screens.startApp();
    }

    /**
     * Fills the coefficients row by row: x, y, (z,) then the constant of each equation. For
     * example, 1, 1, 3, 1, -1, 1 means x + y = 3 and x - y = 1. The coefficients array needs at
     * least as many values as there are slots.
     */
    private static EquationSolver2 system(EquationType type, long... coefficients) {
        SpreadsheetModel m = new PresentationFactory().createPresentation(type, context()).getTask();
        CoefficientSlot[] slots = type == EquationType.TwoDimensional
                ? new CoefficientSlot[] { CoefficientSlot.CoefficientX1, CoefficientSlot.CoefficientY1, CoefficientSlot.Constant1,
                        CoefficientSlot.CoefficientX2, CoefficientSlot.CoefficientY2, CoefficientSlot.Constant2 }
                : new CoefficientSlot[] { CoefficientSlot.CoefficientX1, CoefficientSlot.CoefficientY1, CoefficientSlot.CoefficientZ1, CoefficientSlot.Constant1,
                        CoefficientSlot.CoefficientX2, CoefficientSlot.CoefficientY2, CoefficientSlot.CoefficientZ2, CoefficientSlot.Constant2,
                        CoefficientSlot.CoefficientX3, CoefficientSlot.CoefficientY3, CoefficientSlot.CoefficientZ3, CoefficientSlot.Constant3 };
        for (int i = 0; i < slots.length; i++) {
            // A null result from evaluate means the value was accepted. Any error log fails the
            // test here, before any solving is checked.
            assertNull(m.evaluate(slots[i].ordinal(), new Rational(coefficients[i])));
        }
        // The cast fails with ClassCastException if PresentationFactory returns some other model
        // type.
        return (EquationSolver2) m;
    }

    @Test
    public void twoByTwoSystemIsSolvedByEveryMethodOfTheMenu() {
        // x + y = 3, x - y = 1
        EquationSolver2 s = system(EquationType.TwoDimensional, 1, 1, 3, 1, -1, 1);
        assertTrue(s.hasSolution());
        // Adding the two equations gives 2x = 4, so x = 2, and then y = 3 - 2 = 1.
        assertEquals(2.0, s.getResultXValue().getValue(), 1e-9);
        assertEquals(1.0, s.getResultYValue().getValue(), 1e-9);
        // The menu must offer one item for each method id.
        assertEquals(s.getMethodIds().size(), s.getItems().size());
        for (int method : s.getMethodIds()) {
            MathDocument steps = s.getCalculations(method);
            // Each method's worked steps must hold more than two entries. The method name labels
            // any failure.
            assertTrue(s.getMethodName(method), steps.getEntryCount() > 2);
        }
        assertTrue(s.canShowGraph());
        // x + y = 3 gives y = -x + 3, so the first line has slope -1 and ratio 3, its y-intercept.
        assertEquals(-1.0, s.getSlope1(), 1e-9);
        assertEquals(3.0, s.getRatio1(), 1e-9);
        // Index -1 is passed to the preview factory, and a view must still come back.
        assertNotNull(new PreviewFactory().createVariablePresentation(context(), s, -1));
    }

    @Test
    public void threeByThreeSystemIsSolved() {
        // x + y + z = 6, x - y + z = 2, 2x + y - z = 1
        EquationSolver2 s = system(EquationType.ThreeDimensional, 1, 1, 1, 6, 1, -1, 1, 2, 2, 1, -1, 1);
        assertTrue(s.hasSolution());
        // The solution x = 1, y = 2, z = 3 checks out in each row: 1+2+3 = 6, 1-2+3 = 2 and 2+2-3
        // = 1.
        assertEquals(1.0, s.getResultXValue().getValue(), 1e-9);
        assertEquals(2.0, s.getResultYValue().getValue(), 1e-9);
        assertEquals(3.0, s.getResultZValue().getValue(), 1e-9);
        assertEquals(s.getMethodIds().size(), s.getItems().size());
        for (int method : s.getMethodIds()) {
            assertTrue(s.getMethodName(method), s.getCalculations(method).getEntryCount() > 2);
        }
    }

    @Test
    public void dependentSystemHasInfinitelyManySolutionsAndParallelLinesNone() {
        // The second row, 2x + 2y = 6, is twice x + y = 3, so there are infinitely many solutions
        // and no single x.
        EquationSolver2 dependent = system(EquationType.TwoDimensional, 1, 1, 3, 2, 2, 6);
        assertTrue(dependent.hasInfiniteSolutions());
        assertNull(dependent.getResultXValue());

        // x + y = 3 and x + y = 5 are parallel lines, so the system has no solution and no y value
        // is given.
        EquationSolver2 inconsistent = system(EquationType.TwoDimensional, 1, 1, 3, 1, 1, 5);
        assertTrue(inconsistent.hasNoSolution());
        assertFalse(inconsistent.hasSolution());
        assertNull(inconsistent.getResultYValue());
    }

    @Test
    public void systemRejectsACoefficientThatIsNotANumber() {
        SpreadsheetModel m = new PresentationFactory().createPresentation(EquationType.TwoDimensional, context()).getTask();
        // A variable is not a number. The model must return a failed log and leave the cell empty.
        ErrorLog log = m.evaluate(CoefficientSlot.CoefficientX1.ordinal(), new Variable("x"));
        assertNotNull(log);
        assertTrue(log.isFailed());
        assertNull(m.getCellContent(CoefficientSlot.CoefficientX1.ordinal()));
    }

    /**
     * Enters a, b and c in that order in the Standard form. The logs that evaluate returns are not
     * checked.
     */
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
        // The test does not fix which root is Root1, so the roots are sorted before comparing.
        Arrays.sort(roots);
        assertEquals(2.0, roots[0], 1e-9);
        assertEquals(3.0, roots[1], 1e-9);
        // p = -b / 2a = 5 / 2 = 2.5, and q = -Δ / 4a = -(25 - 24) / 4 = -0.25.
        assertEquals(2.5, m.getCellContent(ParabolaPart.CoefficientP.ordinal()).getValue(), 1e-9);
        assertEquals(-0.25, m.getCellContent(ParabolaPart.CoefficientQ.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void quadraticFromVertexFormGivesTheStandardForm() {
        SpreadsheetModel m = new VariantPresenterFactory().createPresenter(QuadraticFunction.Form.Vertex, context()).getTask();
        // y = (x - 2.5)² - 0.25
        m.evaluate(ParabolaPart.CoefficientA.ordinal(), new Rational(1));
        // Expanding (x - 5/2)² - 1/4 gives x² - 5x + 25/4 - 1/4 = x² - 5x + 6.
        m.evaluate(ParabolaPart.CoefficientP.ordinal(), new Rational(5, 2));
        m.evaluate(ParabolaPart.CoefficientQ.ordinal(), new Rational(-1, 4));
        assertEquals(-5.0, m.getCellContent(ParabolaPart.CoefficientB.ordinal()).getValue(), 1e-9);
        assertEquals(6.0, m.getCellContent(ParabolaPart.CoefficientC.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void quadraticFromFactoredFormGivesTheStandardFormAndVertex() {
        SpreadsheetModel m = new VariantPresenterFactory().createPresenter(QuadraticFunction.Form.Factored, context()).getTask();
        // y = (x - 2)(x - 3)
        m.evaluate(ParabolaPart.CoefficientA.ordinal(), new Rational(1));
        m.evaluate(ParabolaPart.Root1.ordinal(), new Rational(2));
        // From the roots 2 and 3: b = -a(2 + 3) = -5, c = a·2·3 = 6, and p is their midpoint, 2.5.
        m.evaluate(ParabolaPart.Root2.ordinal(), new Rational(3));
        assertEquals(-5.0, m.getCellContent(ParabolaPart.CoefficientB.ordinal()).getValue(), 1e-9);
        assertEquals(6.0, m.getCellContent(ParabolaPart.CoefficientC.ordinal()).getValue(), 1e-9);
        assertEquals(2.5, m.getCellContent(ParabolaPart.CoefficientP.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void quadraticTypedAsAFormulaIsReadIntoItsCoefficients() {
        SpreadsheetModel m = new VariantPresenterFactory().createPresenter(QuadraticFunction.Form.FreeForm, context()).getTask();
        // y = x² - 5x + 6
        Numeric formula = Expression.add(Expression.add(Expression.power(new Variable("x"), new Fraction(2L)),
                Expression.multiply(new Rational(-5), new Variable("x"))), new Rational(6));
        // The expression tree x^2 + (-5)·x + 6 goes into the FreeForm cell. A null log means it
        // was read, and a, b and c are then filled in.
        assertNull(m.evaluate(ParabolaPart.FreeForm.ordinal(), formula));
        assertEquals(1.0, m.getCellContent(ParabolaPart.CoefficientA.ordinal()).getValue(), 1e-9);
        assertEquals(-5.0, m.getCellContent(ParabolaPart.CoefficientB.ordinal()).getValue(), 1e-9);
        assertEquals(6.0, m.getCellContent(ParabolaPart.CoefficientC.ordinal()).getValue(), 1e-9);
    }

    @Test
    public void quadraticSolutionShowsItsGraphAndSections() {
        SpreadsheetModel m = quadratic(1, -5, 6);
        // Index -1 is passed to the graph presenter for this model.
        Presenter solution = new GraphPresenterFactory().createGraphPresenter(context(), m, -1);
        View graph = solution.getView();
        assertTrue(graph instanceof app.formula.ui.GraphView);
        // The parabola's two branches start at its vertex (2.5, -0.25): 13 px a unit from the centre (200, 200).
        assertTrue(draw(graph).contains("Point(232.5,203.25,MOVE_TO)"));
        // The solution must also list at least one derived item besides the graph.
        assertFalse(solution.getDerivedItems().isEmpty());
    }

    @Test
    public void quadraticWithAVertexBeyondTheIntRangeShowsItsGraph() {
        // y = 0.001x² + 9000x: vertex (-4500000, -20250000000)
        SpreadsheetModel m = quadratic(1, 9000, 0);
        // Entering a again replaces 1 with 1/1000. Then p = -9000 / (2·0.001) = -4 500 000 and q =
        // -9000² / (4·0.001) ≈ -2.0·10¹⁰, far past Integer.MAX_VALUE (about 2.1·10⁹).
        m.evaluate(ParabolaPart.CoefficientA.ordinal(), new Rational(1, 1000));
        View graph = new GraphPresenterFactory().createGraphPresenter(context(), m, -1).getView();
        String drawn = draw(graph);
        // A MOVE_TO in the record shows that a curve path was begun despite these large values.
        assertTrue(drawn, drawn.contains("MOVE_TO"));
    }

    // Lays the view out on a 400 x 400 screen and draws it, as the solution screen does; returns what was drawn.
    static String draw(View view) {
        // Both measure specs are EXACTLY 400, so the view gets that size whatever it asks for, as
        // on the solution screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The shadow's description is a text log of the drawing calls. The tests search it with
        // contains, for example for a point and its path verb.
        return Shadows.shadowOf(canvas).getDescription();
    }

    @Test
    public void formulaTablesOfTheFunctionsListTheirSections() {
        // The two models pair by index with the products below: a linear function in
        // slope-intercept form and a quadratic in standard form.
        SpreadsheetModel[] models = {
                new app.presentation3.ExpressionViewFactory().createView(LineTool.LineForm.SlopeIntercept, context()).getTask(),
                new VariantPresenterFactory().createPresenter(QuadraticFunction.Form.Standard, context()).getTask() };
        Product[] products = { Product.LinearFunction, Product.QuadraticFunction };
        for (int i = 0; i < models.length; i++) {
            // createFormula picks the formula table by the product's ordinal, applied to the
            // matching model.
            List<Element> items = FormulaFactory.createFormula(products[i].ordinal(), models[i]).getItems();
            // The table must hold more items than the model has sections. Its first item, cast to
            // SimpleElement, must carry the first section's title.
            assertTrue(products[i].name(), items.size() > models[i].getSectionList().size());
            assertEquals(products[i].name(), models[i].getSectionList().get(0).getTitle(), ((SimpleElement) items.get(0)).getTitle());
        }
    }

    @Test
    public void quadraticWithNegativeDiscriminantHasNoRealRoots() {
        QuadraticFunction f = (QuadraticFunction) quadratic(1, 1, 1);
        // For x² + x + 1, Δ = 1 - 4·1·1 = -3, so there is no real root and both root getters
        // return null.
        assertTrue(f.isDiscriminantNegative());
        assertEquals(-3.0, f.getDiscriminant().getValue(), 1e-9);
        assertNull(f.getRoot1());
        assertNull(f.getRoot2());
    }

    @Test
    public void quadraticRejectsZeroLeadingCoefficient() {
        SpreadsheetModel m = new VariantPresenterFactory().createPresenter(QuadraticFunction.Form.Standard, context()).getTask();
        // A zero a would not give a quadratic, so it is rejected and the cell stays empty.
        ErrorLog log = m.evaluate(ParabolaPart.CoefficientA.ordinal(), new Rational(0));
        assertTrue(log.isFailed());
        assertNull(m.getCellContent(ParabolaPart.CoefficientA.ordinal()));
    }

    /**
     * Builds the GCD or LCM model for the chosen operation and enters the first and second
     * numbers.
     */
    private static SpreadsheetModel calculator(GcdLcmCalculator.Operation operation, long first, long second) {
        SpreadsheetModel m = new CalculatorViewFactory().createStatementView(operation, context()).getTask();
        m.evaluate(NumberKind.Number1.ordinal(), new Rational(first));
        m.evaluate(NumberKind.Number2.ordinal(), new Rational(second));
        return m;
    }

    @Test
    public void lcmOfFourAndSixIsTwelve() {
        Numeric lcm = calculator(GcdLcmCalculator.Operation.Lcm, 4, 6).getCellContent(NumberKind.Result1And2.ordinal());
        // 4 = 2² and 6 = 2·3, so the LCM is 2²·3 = 12.
        assertEquals(12.0, lcm.getValue(), 1e-9);
    }

    @Test
    public void gcdOfTwelveAndEighteenIsSix() {
        Numeric gcd = calculator(GcdLcmCalculator.Operation.Gcd, 12, 18).getCellContent(NumberKind.Result1And2.ordinal());
        // 12 = 2²·3 and 18 = 2·3², so the GCD is 2·3 = 6.
        assertEquals(6.0, gcd.getValue(), 1e-9);
    }

    @Test
    public void gcdTablesHighlightTheCommonPrimeAbove127() {
        // 262 = 2·131 and 393 = 3·131: both factor tables mark 131.
        MathDocument steps = calculator(GcdLcmCalculator.Operation.Gcd, 262, 393).getCalculations(NumberKind.Result1And2.ordinal());
        for (int i = 0; i < 2; i++) {
            // Entries 0 and 1 are taken as the two factor tables. The search runs on the
            // Arrays.toString form, so the ", " separators around the colour tags are part of the
            // expected text.
            String table = Arrays.toString(steps.getEntry(i).getInputs());
            assertTrue(table, table.contains("<\\colorN>, 131, <\\color>"));
        }
    }

    @Test
    public void lcmRejectsANumberThatIsNotWhole() {
        SpreadsheetModel m = new CalculatorViewFactory().createStatementView(GcdLcmCalculator.Operation.Lcm, context()).getTask();
        ErrorLog log = m.evaluate(NumberKind.Number1.ordinal(), new Rational(5, 2));
        // 5/2 is not a whole number, so the LCM model must report the entry as failed.
        assertTrue(log.isFailed());
    }
}
