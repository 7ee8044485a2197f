/*
 * Builds the workspace for a GCD or LCM exercise. The chosen operation feeds an LcmGcdView board,
 * and that board is wrapped in an ExpressionView with no visualization view.
 */
package app.factory;

import android.content.Context;

import app.equation.GcdLcmCalculator;
import app.visualization.Board;
import app.visualization.Workspace;
import app.factory.view.ExpressionView;
import app.factory.view.LcmGcdView;

public class CalculatorViewFactory {
    private Board createView(GcdLcmCalculator.Operation operation, Context context) {
        return new LcmGcdView(operation, context);
    }

    public Workspace createStatementView(GcdLcmCalculator.Operation operation, Context context) {
        final Board board = createView(operation, context);
        return new ExpressionView(null, board, context);
    }
}
