/*
 * Creates the presenter for one variable index of an equation model, and attaches a graph preview
 * only in the whole-task case.
 */
package app.presentation2;

import android.content.Context;

import app.SpreadsheetModel;
import app.equation.EquationSolver2;
import app.presentation.Presenter;
import app.presentation.formula.FormulaPreview;
import app.presentation.formula.FormulaPresenter;

public class PreviewFactory {

    public Presenter createVariablePresentation(Context context, SpreadsheetModel model, int index) {
        EquationSolver2 solver = (EquationSolver2) model;
        FormulaPreview preview = null;
        // Only index −1 on a two-unknown system gets a preview. Index 2, or any three-unknown
        // system, passes null instead.
        if (index == -1 && !solver.isThreeUnknowns()) {
            preview = new FormulaPreview(context, solver);
        }

        FormulaPresenter presenter = new FormulaPresenter(model, preview, index, null, context);

        return presenter;
    }

}
