/*
 * Builds one task screen from intent extras. TaskType indexes GcdLcmCalculator.Operation values to
 * choose the solver. The presence of OnlyInfo selects info mode. Pro equal to 1, with Algebra not
 * purchased, restricts the screen. TaskScreenBuilder makes the views, and this activity adds them
 * to the layout in order: title, header, footer, parameters, formulas, data, solution, container.
 * The keyboard view goes in its own panel. The menu bar reopens this activity in info mode or
 * clears the controller.
 */
package app.screens2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.equation.GcdLcmCalculator;
import app.SpreadsheetModel;
import app.config.AppConfig;
import app.config.Product;
import app.guide.GuideActivity;
import app.guide.MenuBar;
import app.guide.MenuItemType;
import app.guide.MenuListener;
import app.resources.ids.CommonIds;
import app.resources.ids.LayoutIds;

public class TaskActivity extends GuideActivity {
		
	TaskScreenBuilder screen;
	
	
	
	@SuppressLint("WrongConstant")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.layoutId);

		// Only the key's presence counts, so any OnlyInfo value enables info mode.
		final boolean infoMode = getIntent().getExtras().containsKey("OnlyInfo");
		// getInt returns 0 for a missing key, so without a Pro extra the screen is never
		// restricted.
		final boolean proMode = getIntent().getExtras().getInt("Pro") == 1 && !AppConfig.getStore().isPurchased(Product.Algebra);
				
		// TaskType must be a valid index into values(); an out-of-range value throws here.
		final GcdLcmCalculator.Operation[] equationTypes = GcdLcmCalculator.Operation.values();
		final SpreadsheetModel mySolver = new GcdLcmCalculator(
				equationTypes[getIntent().getExtras().getInt("TaskType")]);
		
		// Mode 1 is info mode and 2 is normal; the builder passes mode == 1 to the controller as
		// its info flag.
		screen = new TaskScreenBuilder(getApplication().getApplicationContext(), mySolver, infoMode ? 1 : 2, proMode);
		if (infoMode) screen.setMode(1);
		
		final DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		final LinearLayout mainPanel = (LinearLayout)findViewById(CommonIds.secondId);
		final LinearLayout titlePanel = (LinearLayout)findViewById(CommonIds.thirdId);
		final ScrollView scoller = (ScrollView)findViewById(CommonIds.fourthId);
		// The title goes in before any other view is added to mainPanel.
		showTitle(screen.getTitle(), titlePanel, mainPanel);
		
		final LinearLayout typeSelectorPanel = (LinearLayout)findViewById(CommonIds.firstId);
		screen.setScrollView(scoller);
		
		if (screen.getHeader() != null) {
			final View v = screen.getHeader();
			// Uses the display height at ROTATION_0 and the width otherwise, giving the header a
			// quarter of it. A height of 1920 gives a minimum of 480.
			int height = this.getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0 ? 
					this.getWindowManager().getDefaultDisplay().getHeight()
				: this.getWindowManager().getDefaultDisplay().getWidth();
			v.setMinimumHeight(height / 4);
			mainPanel.addView(v);
		}
		// The builder returns null in mode 1, so info screens have no menu bar.
		View v = screen.createActionBar();
		if (v != null) {
			this.attachView(v);
			
			((MenuBar)v).setListener(new MenuListener() {
				@Override
				public void onItemSelected(MenuItemType itemType, String info) {
					// The type is read again from the intent when the item is chosen. Its ordinal
					// equals that index, so the new screen gets the same operation.
					int type = getIntent().getExtras().getInt("TaskType");
					switch (itemType) {
						case Information:	
							Intent intent = new Intent(TaskActivity.this, TaskActivity.class);
							
							intent.putExtra("TaskType", equationTypes[type].ordinal());
							// Marks the new screen as info mode; only the key matters, not the
							// value 1.
							intent.putExtra("OnlyInfo", 1);
							
							TaskActivity.this.startActivity(intent);
							break;
						case ClearAll: 
							// ClearAll empties the solver, all pending expressions and the panels
							// through the controller's reset.
							if (screen != null) {
								screen.getController().reset();
							}
							break;
						default: break;
					}
				}
			});
		}
		
		v = screen.getFooter();
		if (v != null) mainPanel.addView(v);
		
		// The order of these addView calls sets the order of the children in mainPanel.
		if (screen.getParametersView() != null) mainPanel.addView(screen.getParametersView());
		if (screen.getFormulasView() != null) mainPanel.addView(screen.getFormulasView());
		if (screen.getDataView() != null) mainPanel.addView(screen.getDataView());
		if (screen.getSolutionView() != null) mainPanel.addView(screen.getSolutionView());
		
		if (screen.getContainer() != null) mainPanel.addView(screen.getContainer());
		
		// The type selector panel gets a fixed background color before the keyboard view is added.
		if (screen.getTypeSelector() != null) {
			typeSelectorPanel.setBackgroundColor(Color.rgb(206, 218, 219));
			typeSelectorPanel.addView(screen.getTypeSelector());
		}
		
	}

}
