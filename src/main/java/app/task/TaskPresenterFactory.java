/*
 * Creates the graph task presenter by pairing a GraphTaskView that plots the model with a
 * GraphTaskListBuilder that lists its steps.
 */
package app.task;

import android.content.Context;

import app.SpreadsheetModel;
import app.equation.CircleConstruction;
import app.model.element.Element;
import app.presentation.Presenter;
import app.task.graph.GraphTaskListBuilder;
import app.task.graph.GraphTaskView;

import java.util.List;

public class TaskPresenterFactory {
	public Presenter createTaskPresenter(Context context, SpreadsheetModel model, int taskId, List<Element> savepoint) {
		// The cast requires the model to be a CircleConstruction; any other SpreadsheetModel
		// throws ClassCastException.
		GraphTaskView presentationView = new GraphTaskView(context, (CircleConstruction) model);
		return new GraphTaskListBuilder(model, presentationView, taskId, savepoint, context);
	}
}
