package app.graph;

import android.app.Activity;
import android.content.Intent;

import app.SpreadsheetModel;
import app.Validatable;
import app.config.Product;
import app.equation.LineTool;

/**
 * Linear function task screen (TaskType = a LineTool.LineForm ordinal): the linear counterpart of
 * app.formula.ui.TaskActivity, with the formulas in GraphActivity and the graph in LinearGraphActivity.
 */
public class TaskActivity extends app.formula.ui.TaskActivity {

    /**
     * The task type index is a LineForm ordinal; an out-of-range index throws
     * ArrayIndexOutOfBoundsException.
     */
    LineTool.LineForm[] taskTypes = LineTool.LineForm.values();

    @Override
    protected SpreadsheetModel createTask(int taskType) {
        return new LineTool(taskTypes[taskType]);
    }

    @Override
    protected Product product() {
        return Product.LinearFunction;
    }

    @Override
    protected Class<? extends Activity> formulasActivity() {
        return GraphActivity.class;
    }

    /**
     * Starts the graph of y = Ax + B only when the task is valid; otherwise the call does nothing.
     */
    @Override
    protected void openSummary() {
        Intent intent = new Intent(this, LinearGraphActivity.class);
        // Throws ClassCastException if the presenter's task is not Validatable.
        Validatable task = (Validatable)this.presenter.getTask();
        // An invalid task, or one that is not a LineTool, starts nothing and gives no message.
        if(task.isValid() && task instanceof LineTool) {
            LineTool lineTool = (LineTool) task;
            // A is the slope and B the intercept of the line y = Ax + B.
            intent.putExtra("A", lineTool.getSlopeValue());
            intent.putExtra("B", lineTool.getInterceptValue());
            this.startActivity(intent);
        }
    }
}
