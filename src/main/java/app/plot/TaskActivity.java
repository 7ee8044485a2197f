package app.plot;

import android.app.Activity;

import app.SpreadsheetModel;
import app.equation.CircleConstruction;
import app.equation.CircleConstruction.ConstructionType;
import app.triangle2.CircleProblem;
import circle.ui.CircleEquationActivity;

/**
 * Shows one circle equation task (TaskType = a ConstructionType ordinal), or its description when
 * "OnlyInfo" is present; the circle counterpart of app.formulas.ui.TaskActivity, with the formulas in
 * CircleEquationActivity.
 */
public class TaskActivity extends app.formulas.ui.TaskActivity {

	public TaskActivity() {
		// The tasks array holds the ConstructionType constants, so the selected index is a
		// ConstructionType ordinal.
		this.tasks = ConstructionType.values();
	}

	@Override
	protected SpreadsheetModel createModel(int selectedType) {
		// Each model gets a new CircleProblem, so tasks share no problem state.
		return new CircleConstruction(ConstructionType.values()[selectedType], new CircleProblem());
	}

	@Override
	protected Class<? extends Activity> formulasActivity() {
		return CircleEquationActivity.class;
	}
}
