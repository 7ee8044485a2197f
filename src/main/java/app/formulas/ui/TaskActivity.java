/*
 * Task screen for one sequence problem. It builds a model from the "TaskType" ordinal, wraps it in
 * a TaskPanelController, and adds the controller's views to the activity layouts in a fixed order,
 * with the keypad in a separate button layout. The toolbar and options menu open the formulas
 * screen, or this same activity in description mode ("OnlyInfo"), both passing on the task
 * ordinal. Subclasses change the task set through tasks, createModel and formulasActivity.
 */
package app.formulas.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.SpreadsheetModel;
import app.guide.GuideActivity;
import app.guide.MenuBar;
import app.guide.MenuItemType;
import app.guide.MenuListener;
import app.res.group2.ResIdsDetail;
import app.resources.views.ViewIds;
import app.i18n.Translator;

public class TaskActivity extends GuideActivity {

	TaskPanelView panel;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// The task types of this screen, indexed by "TaskType"; a subclass sets its own in its constructor.
	protected Enum<?>[] tasks;

	public TaskActivity() {
		this.tasks = SequenceType.values();
	}

	/**
	 * The model of the task whose type is the "TaskType" ordinal.
	 */
	protected SpreadsheetModel createModel(int selectedType) {
		SequenceType [] types = SequenceType.values(); 
		return SequenceTypes.fragmentOf(types[selectedType]);
	}

	/**
	 * The screen the Formulas item opens (with the same "TaskType").
	 */
	protected Class<? extends Activity> formulasActivity() {
		return FormulaListActivity.class;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResIdsDetail.secondId);
		Intent intent = getIntent();

		intent.getExtras().containsKey("IsTask");
		// The presence of "OnlyInfo" alone selects description mode; its value is not read.
		boolean showOnlyInfo = intent.getExtras().containsKey("OnlyInfo");
	
		Bundle extras = getIntent().getExtras();
	
		// "TaskType" must be a valid ordinal of tasks.
		int selectedType = extras.getInt("TaskType");
		// Task type 1 is description mode and 2 the full task. The controller's separate
		// showInfoOnly flag is false here.
		panel = new TaskPanelController(getApplication().getApplicationContext(), createModel(selectedType), (showOnlyInfo) ? 1 : 2, false);

		if(panel == null) {
			return;
		}

		if (showOnlyInfo) {
			panel.setTaskType(1);
		}

		LinearLayout layout = (LinearLayout) findViewById(ViewIds.secondViewId);
		LinearLayout headerLayout = (LinearLayout) findViewById(ViewIds.thirdViewId);

		if (showOnlyInfo) {
			showTitle(Translator.translate("Opis"), headerLayout, layout);
		}
		else {
			showTitle(panel.getTitle(), headerLayout, layout);
		}

		LinearLayout buttonLayout = (LinearLayout)findViewById(ViewIds.firstViewId);
		getApplicationContext();
		ScrollView scrollView = (ScrollView)findViewById(ViewIds.fourthViewId);

		// Hands the scroll view to the presenter, which scrolls it to the bottom when sections are
		// shown.
		panel.bindScrollView(scrollView);

		if (panel.getHeaderView() != null) {
            View headerView = panel.getHeaderView();
            // Uses the display height in ROTATION_0 and the width otherwise, so the header's
            // minimum height is a quarter of that side.
            int width = (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0) ? getWindowManager().getDefaultDisplay().getHeight(): getWindowManager().getDefaultDisplay().getWidth();

            headerView.setMinimumHeight(width/4);
            layout.addView(headerView);
		}

        View toolbarView = panel.getToolbarView();
        if (toolbarView != null) {
        	// The toolbar is attached outside the main layout and is cast to MenuBar to receive
        	// item selections.
        	attachView(toolbarView);

        	((MenuBar)toolbarView).setListener(new MenuListener() {

				@Override
				public void onItemSelected(MenuItemType type, String text) {
			        // The task ordinal is read again from the intent each time an item is chosen.
			        Bundle extras = getIntent().getExtras();
			        int selectedType = extras.getInt("TaskType");

					switch (type) {
						// ClearAll resets this screen's model and inputs through the presenter;
						// the cast assumes the panel is a TaskPanelController.
						case ClearAll:
							if (panel != null) {
								((TaskPanelController)panel).getPresenter().resetSolver();
							}
							break;
							
						case Formulas:
							Intent myIntent = new Intent(TaskActivity.this, formulasActivity());
					        // For an in-range index this is the same ordinal, since tasks holds an
					        // enum's values() in declaration order.
					        myIntent.putExtra("TaskType", tasks[selectedType].ordinal());

					        TaskActivity.this.startActivity(myIntent);
					        break;
	
						case Information:
							// Reopens this activity's own class, so a subclass opens its own
							// description screen.
							myIntent = new Intent(TaskActivity.this, TaskActivity.this.getClass());
						    myIntent.putExtra("TaskType", tasks[selectedType].ordinal());
						    myIntent.putExtra("OnlyInfo", 1);
						    TaskActivity.this.startActivity(myIntent);
							break;
					}
					
				}        		
        	});
        }

        // Views are added in this order: extra, parameters, formulas, input data, solution,
        // footer. Null views are skipped.
        if (panel.getExtraView() != null) {
			layout.addView(panel.getExtraView());
		}
        
		if (panel.getParamsView() != null) {
			layout.addView(panel.getParamsView());
		}

		if (panel.getFormulasView() != null) {
			layout.addView(panel.getFormulasView());
		}
		if (panel.getInputView() != null) {
			layout.addView(panel.getInputView());
		}
		if (panel.getSolutionView() != null) {
			layout.addView(panel.getSolutionView());
		}

		if (panel.getFooterView() != null) {
			layout.addView(panel.getFooterView());
		}

		// The keypad goes into the separate button layout, which gets a fixed background colour.
		if (panel.getMainView() != null) {			
			buttonLayout.setBackgroundColor(Color.rgb(206, 218, 219));		
			buttonLayout.addView(panel.getMainView());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 0 opens the formulas screen for the current task. False is returned in every
		// case.
		int selection = item.getItemId();
		if (selection == 0) {
			Bundle extras = getIntent().getExtras();
			int inputType = extras.getInt("TaskType");

			Intent myIntent = new Intent(this, formulasActivity());
			myIntent.putExtra("TaskType", tasks[inputType].ordinal());
			startActivity(myIntent);
		}
		
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
