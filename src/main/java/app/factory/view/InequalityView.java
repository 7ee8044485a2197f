/*
 * Item presenter whose book is an EquationExercise for the given grade with the
 * greater-than-or-equal relation. The book is assigned before initItems runs.
 */
package app.factory.view;

import android.content.Context;

import app.RelationOperator;
import app.equation.EquationExercise;
import app.equation.EquationGrade;
import app.formula2.BaseItemPresenter;

public class InequalityView extends BaseItemPresenter {
    public InequalityView(EquationGrade grade, Context context) {
        book = new EquationExercise(grade, RelationOperator.GreaterThanOrEqual);
        initItems();
    }
}
