/*
 * Presenter model whose book is a new QuadraticFunction of the given form, from which initItems
 * then builds the items.
 */
package app.presentation.expression2;

import android.content.Context;

import app.equation.QuadraticFunction;
import app.formula2.BaseItemPresenter;

public class ExpressionModel extends BaseItemPresenter {
    public ExpressionModel(QuadraticFunction.Form formType, Context context) {
        book = new QuadraticFunction(formType);
        initItems();
    }
}
