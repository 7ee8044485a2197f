package app.formulas;

import android.app.Activity;

import app.SpreadsheetModel;

/**
 * Shows one vector task, or its description when "OnlyInfo" is present; the vector counterpart of
 * app.formulas.ui.TaskActivity, with the model from TaskDataSource and the formulas in FormulasActivity.
 */
public class TaskActivity extends app.formulas.ui.TaskActivity {

	public TaskActivity() {
		// The tasks array holds the TaskType constants, so the index chosen on this screen is a
		// TaskType ordinal.
		this.tasks = TaskType.values();
	}

	@Override
	protected SpreadsheetModel createModel(int selectedType) {
		// selectedType must be a TaskType ordinal from 0 to 7; any other value throws
		// ArrayIndexOutOfBoundsException.
		return TaskDataSource.create(TaskType.values()[selectedType]);
	}

	@Override
	protected Class<? extends Activity> formulasActivity() {
		return FormulasActivity.class;
	}
}
