/*
 * Creates a TaskView for the given spreadsheet, index, element list and context, with a null
 * visualization view, and returns it typed as a Presenter.
 */
package app.ui2;

import android.content.Context;

import app.SpreadsheetModel;
import app.model.element.Element;
import app.presentation.Presenter;
import app.ui.view.TaskView;

import java.util.List;

public class TaskViewFactory {
    public Presenter createView(SpreadsheetModel spreadsheet, int index, List<Element> display, Context context) {
        return new TaskView(spreadsheet, null, index, display, context);
    }
}
