/*
 * Walks every non-header entry of three topic lists. Each entry's workspace is created through
 * SolverFactory.createPresenter with the entry's key and order. Its editable cells are filled in
 * listed order from a counter that starts at 1, and the model must then report at least one
 * output. The entry whose key matches the given key is also checked against a known value at the
 * given cell index, so each test pins one result. Screens.startApp runs before each test to set up
 * the display metrics and configuration the screens read.
 */
package app.geometry3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.RelationOperator;
import app.SpreadsheetModel;
import app.ValueType;
import app.circle.CircleEquationMenuProvider;
import app.config.Product;
import app.equation.CircleConstruction;
import app.equation.ConicPart;
import app.equation.VectorQuantity;
import app.formulas.TaskType;
import app.geometry.construction.ConstructionProperty;
import app.geometry.construction.ConstructionType;
import app.geometry4.GeometryTopicList;
import app.guide.Screens;
import app.model.element.Element;
import app.search.EntryKind;
import app.search.ItemGroup;
import app.search.SearchEntry;
import app.sydetra.presentation.SolverFactory;
import app.vector.VectorTaskList;
import app.visualization.Workspace;
import calc.expr.Expression;
import calc.expr.Rational;
import calc.expr.Variable;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every entry of the coordinate-system, circle-equation and vector lists opened as the program
 * opens it (SolverFactory with the entry's key and product) and filled cell by cell as the input
 * panel does: each builds and computes without an exception, and one entry of each list gives its
 * known result.
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinateScreensWalkTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void startApp() {
        Screens.startApp();
    }

    // Points (k, k^2) lie on a parabola, so no three coincide or stand on one line.
    private static void walk(ItemGroup list, Product product, int key, int index, double expected) {
        // Both tallies are asserted after the loop, so a list with no entries, or one where no
        // entry has the expected key, fails instead of passing silently.
        int opened = 0;
        boolean checked = false;
        for (SearchEntry entry : list.getEntries()) {
            if (entry.getKind() == EntryKind.Header) continue;
            // An entry whose order is not the product's ordinal fails here, with the entry's title
            // as the message.
            assertFalse(entry.getTitle(), entry.getOrder() != product.ordinal());
            Workspace w = SolverFactory.createPresenter(entry.getKey(), entry.getOrder(), context());
            assertNotNull(entry.getTitle(), w);
            SpreadsheetModel m = w.getTask();
            long k = 1;
            // Iterates over a copy of the workspace's items, so the loop does not run over the
            // live list while evaluations may change it.
            for (Element e : new ArrayList<>(w.getItemsFor(null))) {
                int i = e.getVariableIndex();
                // Read-only cells and cells the model already lists as outputs are skipped without
                // advancing k, so the counter numbers only the cells actually typed in.
                if (e.isReadOnly() || m.getOutputs().contains(i)) continue;
                if (e.getAttachment() == ValueType.Function) {
                    // A function cell gets y = kx + 1, for example y = 3x + 1 when it is the third
                    // cell filled.
                    m.evaluateWithOperator(i, new Variable("y"), Expression.add(Expression.multiply(new Rational(k), new Variable("x")), new Rational(1L)), RelationOperator.Equal);
                } else if (e.getAttachment() == ValueType.TwoDimensionalPoint) {
                    // A point cell gets (k; k²), so the first two points are (1; 1) and (2; 4),
                    // the pair the segment check relies on.
                    m.evaluateRange(i, new Rational(k), new Rational(k * k));
                } else if (e.getAttachment() == ValueType.Vector) {
                    // A vector cell gets [k; k + 1], so a first vector cell is [1; 2], the input
                    // behind the √5 length check.
                    m.evaluateBinary(i, new Rational(k), new Rational(k + 1));
                } else {
                    // Any other cell gets the plain number k; for the standard circle the centre
                    // (k = 1) is followed by the radius r = 2, which gives the 4π area.
                    m.evaluate(i, new Rational(k));
                }
                k++;
            }
            assertFalse(entry.getTitle() + ": nothing computed", m.getOutputs().isEmpty());
            if (entry.getKey() == key) {
                // The target cell is compared with a 1e-9 tolerance, which absorbs rounding in
                // results such as √10 ≈ 3.1623.
                assertEquals(entry.getTitle(), expected, m.getCellContent(index).getValue(), 1e-9);
                checked = true;
            }
            opened++;
        }
        assertFalse(opened == 0);
        assertTrue(checked);
    }

    @Test
    public void everyConstructionBuildsAndComputes() {
        // Segment, A = (1; 1), B = (2; 4): |AB| = √(1 + 9) = √10
        walk(new GeometryTopicList(new ArrayList<>()), Product.CoordinateSystem, ConstructionType.Segment.ordinal(),
                ConstructionProperty.LengthAB.ordinal(), Math.sqrt(10));
    }

    @Test
    public void everyCircleEquationTypeBuildsAndComputes() {
        // Canonical form, S = (1; 1), r = 2: the area is 4π
        walk(new CircleEquationMenuProvider(), Product.CircleEquation, CircleConstruction.ConstructionType.Standard.ordinal(),
                ConicPart.Area.ordinal(), 4 * Math.PI);
    }

    @Test
    public void everyVectorTaskBuildsAndComputes() {
        // u = [1; 2]: |u| = √5
        walk(new VectorTaskList(), Product.AnalyticGeometry, TaskType.VectorLengthTwoDimensional.ordinal(), VectorQuantity.ULength.ordinal(), Math.sqrt(5));
    }
}
