package app.geometry3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import app.RelationOperator;
import app.SpreadsheetModel;
import app.ValueType;
import app.circle.CircleEquationMenuProvider;
import app.config.Product;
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
 * panel does: each builds and computes without an exception.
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
    private static void walk(ItemGroup list, Product product) {
        int opened = 0;
        for (SearchEntry entry : list.getEntries()) {
            if (entry.getKind() == EntryKind.Header) continue;
            assertFalse(entry.getTitle(), entry.getOrder() != product.ordinal());
            Workspace w = SolverFactory.createPresenter(entry.getKey(), entry.getOrder(), context());
            assertNotNull(entry.getTitle(), w);
            SpreadsheetModel m = w.getTask();
            long k = 1;
            for (Element e : new ArrayList<>(w.getItemsFor(null))) {
                int i = e.getVariableIndex();
                if (e.isReadOnly() || m.getOutputs().contains(i)) continue;
                if (e.getAttachment() == ValueType.Function) {
                    m.evaluateWithOperator(i, new Variable("y"), Expression.add(Expression.multiply(new Rational(k), new Variable("x")), new Rational(1L)), RelationOperator.Equal);
                } else if (e.getAttachment() == ValueType.TwoDimensionalPoint) {
                    m.evaluateRange(i, new Rational(k), new Rational(k * k));
                } else if (e.getAttachment() == ValueType.Vector) {
                    m.evaluateBinary(i, new Rational(k), new Rational(k + 1));
                } else {
                    m.evaluate(i, new Rational(k));
                }
                k++;
            }
            assertFalse(entry.getTitle() + ": nothing computed", m.getOutputs().isEmpty());
            opened++;
        }
        assertFalse(opened == 0);
    }

    @Test
    public void everyConstructionBuildsAndComputes() {
        walk(new GeometryTopicList(new ArrayList<>()), Product.CoordinateSystem);
    }

    @Test
    public void everyCircleEquationTypeBuildsAndComputes() {
        walk(new CircleEquationMenuProvider(), Product.CircleEquation);
    }

    @Test
    public void everyVectorTaskBuildsAndComputes() {
        walk(new VectorTaskList(), Product.AnalyticGeometry);
    }
}
