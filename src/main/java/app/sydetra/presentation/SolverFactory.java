/*
 * Builds the workspace for one product and one of its presenters, both given as enum ordinals.
 * Product.values() turns productId into a product. The switch then picks the factory for that
 * product, and each factory gets presenterId converted into a constant of that product's own enum.
 * A product with no case yields null.
 */
package app.sydetra.presentation;

import android.content.Context;

import app.factory.CalculatorViewFactory;
import app.factory.InequalityViewFactory;
import app.formulas.TaskType;
import app.task.ExpressionPresenterFactory;
import app.geometry3.ToolFactory;
import app.geometry.construction.ConstructionType;
import app.equation.CircleConstruction;
import app.equation.EquationGrade;
import app.equation.GcdLcmCalculator;
import app.equation.LineTool;
import app.equation.QuadraticFunction;
import app.visualization.Workspace;
import app.config.Product;
import app.triangle2.ShapeType;
import app.equations.EquationType;
import app.presentation2.PresentationFactory;
import app.presentation3.ExpressionViewFactory;
import app.presentation4.VariantPresenterFactory;
import app.formulas.ui.SequenceType;
import app.formula2.PresenterFactory;
import app.formula2.ViewFactory;
import app.units2.UnitType;

public class SolverFactory {
    /**
     * Both ids are indexes into enum declaration order. For example, the productId that selects
     * GeometrySolver with presenterId 2 passes ShapeType.values()[2] to PresenterFactory.
     * Reordering the constants of any of these enums therefore changes which presenter an id maps
     * to. An id outside its enum's range throws ArrayIndexOutOfBoundsException.
     */
    public static Workspace createPresenter(int presenterId, int productId, Context context) {
        Product product = Product.values()[productId];

        // product comes from the values array, so it is never null and the switch cannot throw on
        // it.
        switch (product) {
            case GeometrySolver: {
                return new PresenterFactory().createPresenter(ShapeType.values()[presenterId], context);
            }
            case Sequences: {
                return new ViewFactory().createPresenter(SequenceType.values()[presenterId], context);
            }
            case AnalyticGeometry:
                return new app.ui2.PresenterFactory().createPresenter(TaskType.values()[presenterId], context);
            case Algebra:
                return new CalculatorViewFactory().createStatementView(GcdLcmCalculator.Operation.values()[presenterId], context);
            case LinearFunction:
                return new ExpressionViewFactory().createView(LineTool.LineForm.values()[presenterId], context);
            case QuadraticFunction:
                return new VariantPresenterFactory().createPresenter(QuadraticFunction.Form.values()[presenterId], context);
            case CircleEquation:
                return new ExpressionPresenterFactory().createPresenter(CircleConstruction.ConstructionType.values()[presenterId], context);
            case Equations:
                return new PresentationFactory().createPresentation(EquationType.values()[presenterId], context);
            case Unit:
                return new app.factory2.SolverFactory().create(UnitType.values()[presenterId], context);
            case EquationsAndInequations: {
                return new InequalityViewFactory().create(EquationGrade.values()[presenterId], context);
            }
            case CoordinateSystem:
                return new ToolFactory().createTool(ConstructionType.values()[presenterId], context);
        }

        // Reached only by products without a case above, so callers must handle a null workspace.
        return null;
    }
}
