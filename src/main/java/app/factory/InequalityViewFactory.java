/*
 * Builds an inequality workspace. The grade feeds an InequalityView board, whose exercise uses the
 * greater-than-or-equal relation, and that board is wrapped in an EquationView without a
 * visualization view.
 */
package app.factory;

import android.content.Context;

import app.equation.EquationGrade;
import app.visualization.Board;
import app.visualization.Workspace;
import app.factory.view.EquationView;
import app.factory.view.InequalityView;

public class InequalityViewFactory {
    private Board createView(EquationGrade grade, Context context) {
        return new InequalityView(grade, context);
    }

    public Workspace create(EquationGrade grade, Context context) {
        final Board board = createView(grade, context);
        return new EquationView(null, board, context);
    }
}
