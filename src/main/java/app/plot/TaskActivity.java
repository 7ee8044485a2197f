package app.plot;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.guide.GuideActivity;
import app.guide.MenuBar;
import app.guide.MenuItemType;
import app.guide.MenuListener;
import app.res.group2.ResIdsDetail;
import app.resources.views.ViewIds;
import app.i18n.Translator;
import app.equation.CircleConstruction;
import app.equation.CircleConstruction.ConstructionType;
import app.formulas.ui.TaskPanelController;
import app.formulas.ui.TaskPanelView;
import app.triangle2.CircleProblem;
import circle.ui.CircleEquationActivity;

/**
 * Shows one circle equation task (TaskType = a ConstructionType ordinal), or its description when
 * "OnlyInfo" is present; the circle counterpart of app.formulas.TaskActivity, with the formulas in
 * CircleEquationActivity.
 */
public class TaskActivity extends GuideActivity {

	TaskPanelView panel;

	ConstructionType[] tasks;

	public TaskActivity() {
		this.tasks = ConstructionType.values();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResIdsDetail.secondId);
		// Only whether the key is present matters, not the stored value.
		boolean showOnlyInfo = getIntent().getExtras().containsKey("OnlyInfo");
		// "TaskType" must be a valid ConstructionType ordinal.
		int selectedType = getIntent().getExtras().getInt("TaskType");
		panel = new TaskPanelController(getApplication().getApplicationContext(), new CircleConstruction(tasks[selectedType], new CircleProblem()), (showOnlyInfo) ? 1 : 2, false);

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
		ScrollView scrollView = (ScrollView)findViewById(ViewIds.fourthViewId);

		// Bind before the params view is built, so the presenter can scroll on later selections.
		panel.bindScrollView(scrollView);

		// The controller always returns null for the header, so this block does not run for it.
		if (panel.getHeaderView() != null) {
            View headerView = panel.getHeaderView();
            int width = (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0) ? getWindowManager().getDefaultDisplay().getHeight(): getWindowManager().getDefaultDisplay().getWidth();

            headerView.setMinimumHeight(width/4);
            layout.addView(headerView);
		}

        View toolbarView = panel.getToolbarView();
        if (toolbarView != null) {
        	attachView(toolbarView);

        	((MenuBar)toolbarView).setListener(new MenuListener() {

				@Override
				public void onItemSelected(MenuItemType type, String text) {
			        Bundle extras = getIntent().getExtras();
			        int selectedType = extras.getInt("TaskType");

					switch (type) {
						case ClearAll:
							if (panel != null) {
								((TaskPanelController)panel).getPresenter().resetSolver();
							}
							break;
							
						case Formulas:
							Intent myIntent = new Intent(TaskActivity.this, CircleEquationActivity.class);

					        TaskActivity.this.startActivity(myIntent);
					        break;
	
						case Information:
							myIntent = new Intent(TaskActivity.this, TaskActivity.class);
						    myIntent.putExtra("TaskType", tasks[selectedType].ordinal());
						    // Only the presence of the key is checked, so the value 1 makes no
						    // difference.
						    myIntent.putExtra("OnlyInfo", 1);
						    TaskActivity.this.startActivity(myIntent);
							break;
					}
					
				}        		
        	});
        }

        if (panel.getExtraView() != null) {
			layout.addView(panel.getExtraView());
		}
        
		// Views are added in this order, which sets the on-screen order from params down to
		// footer.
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

		// Comes last, so the keyboard stays visible; it is only hidden on a later call.
		if (panel.getMainView() != null) {			
			buttonLayout.setBackgroundColor(Color.rgb(206, 218, 219));		
			buttonLayout.addView(panel.getMainView());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int selection = item.getItemId();
		// Item id 0 opens the circle formulas. Every path returns false.
		if (selection == 0) {
			Intent myIntent = new Intent(this, CircleEquationActivity.class);
			startActivity(myIntent);
		}
		
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
