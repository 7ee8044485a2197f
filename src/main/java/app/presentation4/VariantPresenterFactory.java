/*
 * Creates an ExpressionPresenter for a quadratic form over a new ExpressionModel. FreeForm gets a
 * null visualization. Every other form gets an ExpressionItemView card, whose tap can forward -1
 * to a listener once its function is valid.
 */
package app.presentation4;

import android.content.Context;

import app.equation.QuadraticFunction;
import app.presentation.expression2.ExpressionItemView;
import app.presentation.expression2.ExpressionModel;
import app.presentation.expression2.ExpressionPresenter;
import app.visualization.Board;
import app.visualization.Workspace;

public class VariantPresenterFactory {
    private Board createModel(QuadraticFunction.Form formType, Context context) {
        return new ExpressionModel(formType, context);
    }
    public Workspace createPresenter(QuadraticFunction.Form formType, Context context) {
        Board model = createModel(formType, context);
        if (formType == QuadraticFunction.Form.FreeForm) {
            return new ExpressionPresenter(null, model, context);
        }
        return new ExpressionPresenter(new ExpressionItemView(context), model, context);
    }
}
