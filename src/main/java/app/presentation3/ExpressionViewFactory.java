/*
 * Builds the workspace for a line form. A mode presentation holding a fresh LineTool of that form
 * serves as the board, and a formula presentation wraps it. Every form except free form also gets
 * a new expression presentation widget as its formula view.
 */
package app.presentation3;

import android.content.Context;

import app.equation.LineTool;
import app.presentation.widget.ExpressionPresentationWidget;
import app.presentation.widget.FormulaPresentation;
import app.presentation.widget.ModePresentation;
import app.visualization.Board;
import app.visualization.Workspace;

public class ExpressionViewFactory {

    private Board createEditor(LineTool.LineForm form, Context context) {
        ModePresentation modeWidget = new ModePresentation(form, context);
        return modeWidget;
    }

    public Workspace createView(LineTool.LineForm form, Context context) {
        Board editor = createEditor(form, context);

        // PL: Postać dowolna nie ma widoku formuły
        if (form == LineTool.LineForm.FreeForm) {
            return new FormulaPresentation(null, editor, context);
        } else {
            return new FormulaPresentation(new ExpressionPresentationWidget(context), editor, context);
        }
    }
}
