/*
 * Chooses the presenter that shows a solved task's solution. createPresenter turns the product id
 * into a Product and passes the task to a new factory matched to that product, which builds the
 * presenter. Only GeometrySolver and CoordinateSystem receive the selected figure. Any product
 * without its own case falls through to TableFactory.
 */
package app.sydetra.solution;

import android.content.Context;

import java.util.List;

import app.SpreadsheetModel;
import app.config.Product;
import app.factory.ExpressionPreviewFactory;
import app.factory.ExpressionViewFactory;
import app.formula2.TableFactory;
import app.formula2.VisualizationFactory;
import app.geometry3.StepFactory;
import app.model.element.Element;
import app.presentation.Presenter;
import app.presentation2.PreviewFactory;
import app.presentation3.GraphViewFactory;
import app.presentation4.GraphPresenterFactory;
import app.task.TaskPresenterFactory;
import app.ui2.TaskViewFactory;

/**
 * Builds the solution presenter of a solved task with the factory of its product.
 */
public class PresenterFactory {
    /**
     * productId indexes Product.values(). selected is the ShapeType ordinal of the figure to draw
     * (-1: none); index is the variable whose solution is shown, -1 for the whole task.
     */
    public static Presenter createPresenter(int productId, int selected, SpreadsheetModel task, Context context,
                                            int index, List<Element> items) {
        // An id outside the range of Product.values() throws ArrayIndexOutOfBoundsException before
        // any factory is built.
        Product product = Product.values()[productId];

        // Each factory takes the context, task, index and items in its own order. Each call has
        // its arguments rearranged to match, and some calls leave out items or selected.
        switch (product) {
            case GeometrySolver:
                return new VisualizationFactory().createVisualization(selected, task, context, index, items);
            case AnalyticGeometry:
                return new TaskViewFactory().createView(task, index, items, context);
            case Equations:
                return new PreviewFactory().createVariablePresentation(context, task, index);
            case LinearFunction:
                return new GraphViewFactory().createGraphView(context, task, index);
            case QuadraticFunction:
                return new GraphPresenterFactory().createGraphPresenter(context, task, index);
            case CircleEquation:
                return new TaskPresenterFactory().createTaskPresenter(context, task, index, items);
            case Algebra:
                return new ExpressionPreviewFactory().create(task, index, context);
            case EquationsAndInequations:
                return new ExpressionViewFactory().create(task, index, context);
            case CoordinateSystem:
                return new StepFactory().createTool(selected, task, context, index, items);
            default:
                return new TableFactory().createTable(task, index, items, context);
        }
    }
}
