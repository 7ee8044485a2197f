/*
 * Preview whose view is a two-line graph from app.equations, built from the solver's two slopes
 * and ratios when canShowGraph allows it. Otherwise getView returns null.
 */
package app.presentation.formula;

import android.content.Context;
import android.view.View;

import app.equation.EquationSolver2;
import app.equations.GraphView;
import app.formula2.EmptyVisualization;

public class FormulaPreview extends EmptyVisualization {

    View formulaView;
    private Context context;

    public FormulaPreview(Context context, EquationSolver2 solver) {
        this.context = context;
        if (solver.canShowGraph()) {
            formulaView = new GraphView(
                    context,
                    solver.getSlope1(),
                    solver.getRatio1(),
                    solver.getSlope2(),
                    solver.getRatio2()
            );
        }
    }

    @Override
    public View getView() {
        return formulaView;
    }
}
