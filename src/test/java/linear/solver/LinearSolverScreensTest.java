/*
 * Drives the linear.solver activities under Robolectric, building each with the Intent its caller
 * would start and reading the next started Intent through shadowOf to follow navigation. The
 * formula list test clicks grid tiles and opens FormulaActivity from the captured Intent; the
 * solver test fills an EquationSolver2 system through its presenter, clicks method buttons to
 * reach SolutionActivity and, from the graphical solution, the graph button that starts
 * GraphActivity with the two lines' coefficients. startApp runs before each test.
 */
package linear.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.guide.Screens.startApp;
import static app.guide.Screens.texts;
import static app.guide.Screens.views;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.equation.CoefficientSlot;
import app.equation.EquationSolver2;
import app.equations.EquationType;
import app.guide.MenuBar;
import app.i18n.Translator;
import calc.expr.Rational;

/**
 * The linear.solver screens, each started by an Intent with the extras its caller puts: the formula
 * list opens a formula page; the solver, given a system, opens a method's solution, and the
 * graphical solution opens the graph of the two lines.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LinearSolverScreensTest {

    @Before
    public void storeAsTheStartSetsIt() {
        // Runs before every test, ahead of any activity being built.
        startApp();
    }

    @Test
    public void theFormulaListOpensTheFormulaPageOfATile() {
        Activity list = Robolectric.buildActivity(FormulaSelectionActivity.class,
                new Intent(context(), FormulaSelectionActivity.class)).setup().get();
        assertTrue(texts(list).contains(Translator.translate("Wzory")));
        GridView grid = views(list.findViewById(nans.linear.R.id.mainLayout), GridView.class).get(0);
        // One tile per EquationType value.
        assertEquals(EquationType.values().length, grid.getAdapter().getCount());

        // getView builds a fresh view for tile 1, and its click starts the next activity.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FormulaActivity.class.getName(), next.getComponent().getClassName());
        // Tile 1 carries the ordinal of ThreeDimensional in the TaskType extra; −1 is read if the
        // extra is absent.
        assertEquals(EquationType.ThreeDimensional.ordinal(), next.getIntExtra("TaskType", -1));

        Activity page = Robolectric.buildActivity(FormulaActivity.class, next).setup().get();
        assertTrue(texts(page).contains(Translator.translate("Wzory")));
        // The formula page puts its content into the main layout.
        assertTrue(((ViewGroup) page.findViewById(nans.linear.R.id.main)).getChildCount() > 0);

        // the first tile opens the formulas of two equations, not those of the second tile
        grid.getAdapter().getView(0, null, grid).performClick();
        page = Robolectric.buildActivity(FormulaActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Tile 0's page takes its title from a two-equation solver's name.
        assertEquals(new EquationSolver2(false).getName(), page.getTitle().toString());
    }

    @Test
    public void aSolvedSystemOpensAMethodsSolutionAndTheGraphicalOneItsGraph() {
        Intent start = new Intent(context(), PresentationActivity.class);
        start.putExtra("IsTask", true);
        start.putExtra("TaskType", EquationType.TwoDimensional.ordinal());
        // IsTask and TaskType are the extras this screen is started with to open a two-equation
        // system.
        PresentationActivity solver = Robolectric.buildActivity(PresentationActivity.class, start).setup().get();
        EquationSolver2 system = (EquationSolver2) solver.presenter.getSolver();
        assertTrue(texts(solver).contains(system.getHeaders()[0]));
        // Formulas opens the formula page of this screen's system
        views(solver.getWindow().getDecorView(), MenuBar.class).get(0).getChildAt(0).performClick();
        // The first child of the first MenuBar is the Formulas entry; it passes the same TaskType
        // on.
        assertEquals(EquationType.TwoDimensional.ordinal(), shadowOf(solver).getNextStartedActivity().getIntExtra("TaskType", -1));

        // x + y = 3, x - y = 1
        long[] values = { 1, 1, 3, 1, -1, 1 };
        CoefficientSlot[] slots = { CoefficientSlot.CoefficientX1, CoefficientSlot.CoefficientY1, CoefficientSlot.Constant1,
                CoefficientSlot.CoefficientX2, CoefficientSlot.CoefficientY2, CoefficientSlot.Constant2 };
        for (int i = 0; i < slots.length; i++) {
            // Each coefficient is entered by slot ordinal into the solver the presenter holds.
            system.evaluate(slots[i].ordinal(), new Rational(values[i]));
        }

        method(solver, EquationSolver2.SolveMethod.BySubstitution).performClick();
        Intent next = shadowOf(solver).getNextStartedActivity();
        assertEquals(SolutionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(system.getMethodName(EquationSolver2.SolveMethod.BySubstitution.getId()), next.getStringExtra("Title"));
        // With true as the default, this passes only when ShowGraph is present and false.
        assertFalse(next.getBooleanExtra("ShowGraph", true));
        Activity solution = Robolectric.buildActivity(SolutionActivity.class, next).setup().get();
        assertTrue(texts(solution).contains(next.getStringExtra("Title")));
        assertTrue(((ViewGroup) solution.findViewById(nans.linear.R.id.main)).getChildCount() > 0);

        method(solver, EquationSolver2.SolveMethod.Graphical).performClick();
        next = shadowOf(solver).getNextStartedActivity();
        assertEquals(SolutionActivity.class.getName(), next.getComponent().getClassName());
        // With false as the default, ShowGraph must be present and true.
        assertTrue(next.getBooleanExtra("ShowGraph", false));
        SolutionActivity graphical = Robolectric.buildActivity(SolutionActivity.class, next).setup().get();
        graphical.solutionView.getGraphButton().performClick();
        Intent graph = shadowOf(graphical).getNextStartedActivity();
        assertEquals(GraphActivity.class.getName(), graph.getComponent().getClassName());
        // The extras A1, B1, A2 and B2 carry each line's slope and ratio; a missing extra would
        // read as 0.
        assertEquals(system.getSlope1(), graph.getDoubleExtra("A1", 0), 1e-9);
        assertEquals(system.getRatio1(), graph.getDoubleExtra("B1", 0), 1e-9);
        assertEquals(system.getSlope2(), graph.getDoubleExtra("A2", 0), 1e-9);
        assertEquals(system.getRatio2(), graph.getDoubleExtra("B2", 0), 1e-9);
    }

    private static Button method(PresentationActivity solver, EquationSolver2.SolveMethod method) {
        for (Button button : solver.presenter.getMethodButtons()) {
            // Each method button's tag holds its method id as an Integer.
            if (((Integer) button.getTag()) == method.getId())
                return button;
        }
        // With no matching button, the test fails with the method's name.
        throw new AssertionError("no button for " + method);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
