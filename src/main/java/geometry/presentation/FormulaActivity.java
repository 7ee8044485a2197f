package geometry.presentation;

import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import core.tasks.TaskType;

public class FormulaActivity extends framework.ui.BaseActivity
{

	/**
	 * Snapshot of the enum order; the "TaskType" intent extra is an ordinal into this array, so
	 * reordering TaskType changes which task an index opens.
	 */
	static TaskType[] taskTypes = TaskType.values();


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
		FormulaPresenter presenter = new FormulaPresenter(this.getApplication().getApplicationContext(), taskTypes[idx]);
		LinearLayout root = (LinearLayout) findViewById(nans.geometry.R.id.root);
		LinearLayout layout = (LinearLayout) findViewById(nans.geometry.R.id.main);
		// Clears the layout's own background so the colour applied by initColoredLayout is what
		// shows.
		layout.setBackgroundDrawable(null);
		this.initColoredLayout(presenter.getTitle(),root,layout,color);

		ScrollView v = (ScrollView) findViewById(nans.geometry.R.id.scrollView1);
		presenter.setScrollView(v);

		// The figure is added before the formula views, so it always sits at the top of the list.
		if(presenter.getFigureView() != null)
		{
			View tmp = presenter.getFigureView();
			// a quarter of the display side that is vertical in the natural orientation
			tmp.setMinimumHeight((getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0 ? getWindowManager().getDefaultDisplay().getHeight() : getWindowManager().getDefaultDisplay().getWidth()) / 4);
			layout.addView(tmp);
		}
		if(presenter.getFormulaViews() != null)
		{
			for (core.formula.FormulaView view : presenter.getFormulaViews())
				layout.addView(view);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unbindViews(findViewById(nans.geometry.R.id.root));

		System.gc();
	}

}
