/*
 * Builds a presenter in two steps: a ModelPresenter for the task type, then a DefaultPresenter
 * that wraps it and gets no view.
 */
package app.ui2;

import android.content.Context;

import app.visualization.Board;
import app.visualization.Workspace;

import app.formulas.TaskType;
import app.ui.presenter.DefaultPresenter;
import app.ui.presenter.ModelPresenter;

public class PresenterFactory {
    /**
     * Declared as returning Board, so ModelPresenter must be usable where a Board is expected.
     */
    private Board createAdapter(TaskType taskType, Context context) {
        return new ModelPresenter(taskType, context);
    }
    public Workspace createPresenter(TaskType taskType, Context context) {
        var adapter = createAdapter(taskType, context);

        return new DefaultPresenter(null, adapter, context);
    }
}
