/*
 * Drives the older activity screens the way a user reaches them. window opens
 * FormulaWindowActivity for a product, tiles and press find the clickable tiles and menu bar
 * buttons, tap clicks one and returns the Intent it started, and start builds the activity that
 * Intent names. Each test follows one product's path from the window to its task, formulas,
 * information or graph screens, and checks the texts shown or what the canvas draws.
 * Screens.startApp runs before each test, and the static helpers share no state beyond
 * Robolectric's record of started activities.
 */
package app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.guide.Screens.drawing;
import static app.guide.Screens.startApp;
import static app.guide.Screens.texts;
import static app.guide.Screens.views;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.SpreadsheetModel;
import app.config.Product;
import app.equation.EquationSolver2;
import app.equation.CoefficientSlot;
import app.equation.QuadraticFunction;
import app.equations.EquationType;
import app.presentation2.PresentationFactory;
import app.i18n.Translator;
import app.triangle2.FigureFactory;
import app.triangle2.ShapeType;
import app.ui.ColumnGridView;
import app.ui.TileView;
import calc.expr.MathDocument;
import calc.expr.Rational;
import nan.sydetra.step.FormulaWindowActivity;

/**
 * The older activity screens, one test a family: each opened from FormulaWindowActivity (as a dashboard entry
 * of its product would start it) by tapping a tile or a menu item, with the Intent that tap starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OlderScreensTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void storeAsTheStartSetsIt() {
        startApp();
    }

    @Test
    public void quadraticTaskFormulasAndGraph() throws Exception {
        Activity window = window(Product.QuadraticFunction);
        assertTrue(texts(window).toString(), texts(window).contains(Product.QuadraticFunction.getTitle()));
        // The first tile's Intent names the task activity; its TaskType extra must be present,
        // since the default -1 would not index the Form values.
        Intent taskIntent = tap(window, tiles(window).get(0));
        Activity task = start(taskIntent);
        assertTrue(texts(task).toString(), texts(task).contains(
                new QuadraticFunction(QuadraticFunction.Form.values()[taskIntent.getIntExtra("TaskType", -1)]).getName()));
        // The task's menu bar: Formulas, ClearAll.
        QuadraticFunction quadratic = new QuadraticFunction(QuadraticFunction.Form.Standard);
        // Index 0 of the menu bar is Formulas both on the task and on the window, and each sheet
        // is checked against the Standard form's sections.
        assertFormulas(start(press(task, 0)), quadratic);
        assertFormulas(start(press(window, 0)), quadratic);

        // The summary as the task's openSummary starts it, for x² - 5x + 6 and for -2x² + 50: each draws its own curve.
        Object[] first = { "A", 1.0, "B", -5.0, "C", 6.0, "P", 2.5, "Q", -0.25, "Delta", 1.0, "Root1", 2.0, "Root2", 3.0 };
        // Both arrays list name, value pairs for graph. The first, x² - 5x + 6, has Δ = 25 - 24 =
        // 1, P = 5/2 and Q = -1/4. This one, -2x² + 50, has Δ = 0 + 400 = 400, P = 0, Q = 50 and
        // roots ±5.
        Object[] second = { "A", -2.0, "B", 0.0, "C", 50.0, "P", 0.0, "Q", 50.0, "Delta", 400.0, "Root1", -5.0, "Root2", 5.0 };
        String drawn = drawing(graph(first));
        // Drawing the same extras twice must give the same description, so the inequality that
        // follows can only come from the different extras.
        assertEquals(drawn, drawing(graph(first)));
        assertFalse(drawn.equals(drawing(graph(second))));
    }

    @Test
    public void quadraticTaskOpensItsOptionsMenu() throws Exception {
        Activity window = window(Product.QuadraticFunction);
        Activity task = start(tap(window, tiles(window).get(0)));
        task.openOptionsMenu();
        // Idling the main looper runs the work that opening the menu posted, so any effect it has,
        // such as finishing the activity, is visible to the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(task.isFinishing());
    }

    @Test
    public void sequenceTaskAndFormulaLists() throws Exception {
        Activity window = window(Product.Sequences);
        Intent taskIntent = tap(window, tiles(window).get(0));
        Activity task = start(taskIntent);
        // The expected name comes from the sequence model that SequenceTypes.fragmentOf builds for
        // the task's TaskType.
        SpreadsheetModel model = app.formulas.ui.SequenceTypes.fragmentOf(
                app.formulas.ui.SequenceType.values()[taskIntent.getIntExtra("TaskType", -1)]);
        assertTrue(texts(task).toString(), texts(task).contains(model.getName()));
        // The task's menu bar: Information, Formulas, ClearAll.
        assertFormulas(start(press(task, 1)), model);
        Activity info = start(press(task, 0));
        assertTrue(texts(info).toString(), texts(info).contains(Translator.translate("Opis")));

        // The window's first menu button opens a list of formula tiles, and the first tile's
        // Intent carries the TaskType whose sheet must be shown.
        Activity menu = start(press(window, 0));
        Intent listIntent = tap(menu, tiles(menu).get(0));
        assertFormulas(start(listIntent), app.formulas.ui.SequenceTypes.fragmentOf(
                app.formulas.ui.SequenceType.values()[listIntent.getIntExtra("TaskType", -1)]));
    }

    @Test
    public void vectorTaskAndItsFormulas() throws Exception {
        Activity window = window(Product.AnalyticGeometry);
        Intent taskIntent = tap(window, tiles(window).get(0));
        Activity task = start(taskIntent);
        // The vector task runs in app.formulas.TaskActivity, and its expected name comes from
        // TaskDataSource for the same TaskType.
        assertTrue(task.getClass().getName(), task instanceof app.formulas.TaskActivity);
        SpreadsheetModel model = app.formulas.TaskDataSource.create(
                app.formulas.TaskType.values()[taskIntent.getIntExtra("TaskType", -1)]);
        assertTrue(texts(task).toString(), texts(task).contains(model.getName()));
        Intent formulas = press(task, 1);
        assertEquals(app.formulas.FormulasActivity.class.getName(), formulas.getComponent().getClassName());
        assertFormulas(start(formulas), model);
        // Information opens the vector screen again, not the sequence one it is built on.
        assertEquals(app.formulas.TaskActivity.class.getName(), press(task, 0).getComponent().getClassName());
        // The window's Formulas: with no TaskType, those of VectorProblem.Mode.General's ordinal.
        assertFormulas(start(press(window, 0)), app.formulas.TaskDataSource.create(
                app.formulas.TaskType.values()[app.equation.VectorProblem.Mode.General.ordinal()]));
    }

    @Test
    public void geometryFigureTaskListAndTask() throws Exception {
        Activity window = window(Product.GeometrySolver);
        // The square tile (the guide tile stands before it while the tutorial is on).
        Intent figureIntent = tap(window, tiles(window).get(app.config.AppConfig.isTutorialEnabled(context()) ? 1 : 0));
        Activity figure = start(figureIntent);
        // ShapeType is indexed by the tile's TaskType, so the figure screen's texts are compared
        // with the model FigureFactory creates for it.
        SpreadsheetModel shape = FigureFactory.create(ShapeType.values()[figureIntent.getIntExtra("TaskType", -1)]);
        assertTrue(texts(figure).toString(), texts(figure).contains(shape.getName()));
        // The figure's menu bar: Information, Formulas, ClearAll; its formulas under its name.
        Activity formulas = start(press(figure, 1));
        assertTrue(texts(formulas).toString(), texts(formulas).contains(shape.getName()));
        for (MathDocument section : shape.getSectionList())
            assertTrue(texts(formulas).toString(), texts(formulas).contains(section.getTitle()));

        // The window's first menu button opens a formulas list whose first tile starts a figure
        // task, checked the same way by name.
        Activity list = start(press(window, 0));
        assertTrue(texts(list).toString(), texts(list).contains(Translator.translate("Wzory")));
        Intent taskIntent = tap(list, tiles(list).get(0));
        Activity task = start(taskIntent);
        assertTrue(texts(task).toString(), texts(task).contains(
                FigureFactory.create(ShapeType.values()[taskIntent.getIntExtra("TaskType", -1)]).getName()));
    }

    @Test
    public void lcmAndGcdTask() throws Exception {
        Activity window = window(Product.Algebra);
        Intent taskIntent = tap(window, tiles(window).get(0));
        Activity task = start(taskIntent);
        assertTrue(texts(task).toString(), texts(task).contains(new app.equation.GcdLcmCalculator(
                app.equation.GcdLcmCalculator.Operation.values()[taskIntent.getIntExtra("TaskType", -1)]).getName()));
    }

    @Test
    public void equationSystemSolutionAndGraph() throws Exception {
        Activity window = window(Product.Equations);
        Intent solverIntent = tap(window, tiles(window).get(0));
        Activity solver = start(solverIntent);
        assertTrue(texts(solver).toString(), texts(solver).contains(app.equations.SolverFactory.create(
                EquationType.values()[solverIntent.getIntExtra("TaskType", -1)]).getName()));

        // x + y = 3, x - y = 1 solved graphically, with the extras SolverActivity.openSolution puts.
        EquationSolver2 s = system(1, 1, 3, 1, -1, 1);
        // The Graphical method's id selects which calculations and method name the solver returns
        // for the detail screen.
        int method = EquationSolver2.SolveMethod.Graphical.getId();
        Intent detailIntent = new Intent(context(), app.equations.SolutionDetailActivity.class);
        detailIntent.putExtra("Solution", s.getCalculations(method));
        detailIntent.putExtra("Title", s.getMethodName(method));
        detailIntent.putExtra("A1", s.getSlope1());
        detailIntent.putExtra("B1", s.getRatio1());
        detailIntent.putExtra("A2", s.getSlope2());
        detailIntent.putExtra("B2", s.getRatio2());
        detailIntent.putExtra("ShowGraph", true);
        Activity detail = start(detailIntent);
        assertTrue(texts(detail).toString(), texts(detail).contains(s.getMethodName(method)));
        // Three or more non-empty texts means the screen shows more than its title.
        assertTrue(texts(detail).toString(), texts(detail).size() > 2);
        // Its graph button: the two lines y = -x + 3 and y = x - 1.
        Button graphButton = views(detail.getWindow().getDecorView(), Button.class).get(0);
        Intent graphIntent = tap(detail, graphButton);
        // The graph Intent must carry the same slope and ratio values the detail screen received,
        // compared within 1e-9.
        assertEquals(s.getSlope1(), graphIntent.getDoubleExtra("A1", 0), 1e-9);
        assertEquals(s.getRatio2(), graphIntent.getDoubleExtra("B2", 0), 1e-9);
        String lines = drawing(start(graphIntent));
        // Reusing the Intent with only B2 changed to 5 must change the drawing, so the second
        // line's extra reaches what is drawn.
        graphIntent.putExtra("B2", 5.0);
        assertFalse(lines.equals(drawing(start(graphIntent))));

        // The window's Formulas opens (the system's model has no formula sheet, like the LCM/GCD one).
        start(press(window, 0));
    }

    /**
     * Builds the two-equation model through PresentationFactory and evaluates its six coefficient
     * cells from the arguments in slot order. The arguments must hold at least six values, and the
     * model is cast to EquationSolver2 for the solver's getters.
     */
    private static EquationSolver2 system(long... coefficients) {
        SpreadsheetModel m = new PresentationFactory().createPresentation(EquationType.TwoDimensional, context()).getTask();
        CoefficientSlot[] slots = { CoefficientSlot.CoefficientX1, CoefficientSlot.CoefficientY1, CoefficientSlot.Constant1,
                CoefficientSlot.CoefficientX2, CoefficientSlot.CoefficientY2, CoefficientSlot.Constant2 };
        for (int i = 0; i < slots.length; i++)
            m.evaluate(slots[i].ordinal(), new Rational(coefficients[i]));
        return (EquationSolver2) m;
    }

    // A formulas screen: its title and a panel for each section of the model's formulas sheet.
    private static void assertFormulas(Activity screen, SpreadsheetModel model) {
        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.contains(Translator.translate("Wzory")));
        // A model with no sections fails here with its class name, before the loop over its
        // sections would throw on null.
        assertNotNull(model.getClass().getName() + " has no formulas sheet", model.getSectionList());
        for (MathDocument section : model.getSectionList())
            assertTrue(shown.toString(), shown.contains(section.getTitle()));
    }

    // FormulaWindowActivity as a dashboard entry of the product names it: its ordinal and title.
    private static Activity window(Product product) {
        Intent intent = new Intent(context(), FormulaWindowActivity.class);
        // ApplicationType carries the product's ordinal and ApplicationName its title, the two
        // extras put for a dashboard entry of the product.
        intent.putExtra("ApplicationType", product.ordinal());
        intent.putExtra("ApplicationName", product.getTitle());
        return Robolectric.buildActivity(FormulaWindowActivity.class, intent).setup().get();
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        assertNotNull(intent);
        // The activity class is loaded from the Intent's component name; asSubclass throws
        // ClassCastException when that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Activity graph(Object... extras) throws ClassNotFoundException {
        // Extras come in name, value pairs. Each value must be a Double, and an odd count throws
        // when the last name has no value.
        Intent intent = new Intent(context(), app.formula.ui.ResultActivity.class);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra((String) extras[i], (Double) extras[i + 1]);
        return start(intent);
    }

    private static Intent tap(Activity screen, View view) {
        // performClick returns true only when the view has a click listener, so a tile or button
        // without one fails here.
        assertTrue(view.performClick());
        // Takes a started Intent off the screen's record, or null when none was started; start
        // then asserts it is not null.
        return shadowOf(screen).getNextStartedActivity();
    }

    // The index-th button of the screen's menu bar.
    private static Intent press(Activity screen, int index) {
        List<MenuBar> bars = views(screen.getWindow().getDecorView(), MenuBar.class);
        // Uses the first MenuBar in depth-first order and clicks its index-th child view.
        return tap(screen, bars.get(0).getChildAt(index));
    }

    // The tiles of the screen's grids (a ColumnGridView holds them in its adapter).
    private static List<TileView> tiles(Activity screen) {
        List<TileView> tiles = new ArrayList<>();
        // Grids are visited depth-first and their adapter items in order, so index 0 is the first
        // tile of the first grid; items that are not TileView are skipped.
        for (ColumnGridView grid : views(screen.getWindow().getDecorView(), ColumnGridView.class))
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
                if (grid.getAdapter().getItem(i) instanceof TileView)
                    tiles.add((TileView) grid.getAdapter().getItem(i));
        return tiles;
    }
}
