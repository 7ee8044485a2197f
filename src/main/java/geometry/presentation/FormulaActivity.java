package geometry.presentation;

import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.guide.GuideActivity;
import app.panel.ContentPanel;
import app.task2.TaskBuilder;
import app.triangle2.ShapeType;

public class FormulaActivity extends GuideActivity
{

	/**
	 * Snapshot of the enum order; the "TaskType" intent extra is an ordinal into this array, so
	 * reordering ShapeType changes which task an index opens.
	 */
	static ShapeType[] taskTypes = ShapeType.values();


	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);


		// Must run before setContentView; requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(nans.geometry.R.layout.formulaactivity);
		// Both extras must be present: getExtras() with no extras returns null, and a missing
		// "TaskColor" reads as 0.
		int idx = this.getIntent().getExtras().getInt("TaskType");
		int color = this.getIntent().getExtras().getInt("TaskColor");
		TaskBuilder presenter = new TaskBuilder(this.getApplication().getApplicationContext(), taskTypes[idx]);
		LinearLayout root = (LinearLayout) findViewById(nans.geometry.R.id.root);
		LinearLayout layout = (LinearLayout) findViewById(nans.geometry.R.id.main);
		// Clears the layout's own background so the colour applied by showStyledTitle is what
		// shows.
		layout.setBackgroundDrawable(null);
		this.showStyledTitle(presenter.getTitle(),root,layout,color);

		ScrollView v = (ScrollView) findViewById(nans.geometry.R.id.scrollView1);
		presenter.attachScroll(v);

		// The figure is added before the formula views, so it always sits at the top of the list.
		if(presenter.getTaskView() != null)
		{
			View tmp = presenter.getTaskView();
			// a quarter of the display side that is vertical in the natural orientation
			tmp.setMinimumHeight((getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0 ? getWindowManager().getDefaultDisplay().getHeight() : getWindowManager().getDefaultDisplay().getWidth()) / 4);
			layout.addView(tmp);
		}
		if(presenter.getPreviews() != null)
		{
			for (ContentPanel view : presenter.getPreviews())
				layout.addView(view);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		recycleViews(findViewById(nans.geometry.R.id.root));

		System.gc();
	}

}
