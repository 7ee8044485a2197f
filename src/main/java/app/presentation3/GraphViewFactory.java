/*
 * Creates the presenter for a graph task as a graph task list, attaching a line graph as its
 * visualization.
 */
package app.presentation3;

import android.content.Context;

import app.SpreadsheetModel;
import app.equation.LineTool;
import app.presentation.Presenter;
import app.presentation.graph.GraphPresentation;
import app.presentation.graph.GraphTaskList;

public class GraphViewFactory  {

    public Presenter createGraphView(Context context, SpreadsheetModel task, int lockedVariable) {
        // Widok wykresu
        GraphPresentation description = null;
        // The graph is built, and the task cast to LineTool, only when no variable is locked (-1).
        // Otherwise the list gets a null visualization.
        if (lockedVariable == -1) {
            description = new GraphPresentation(context, (LineTool) task);
        }
        GraphTaskList itemProvider = new GraphTaskList(task, description, lockedVariable, null, context);

        return itemProvider;
    }
}
