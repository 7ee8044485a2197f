package geometry.presentation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import core.tasks.TaskType;

public class PresentationActivity extends framework.ui.BaseActivity
{

	static TaskType[] taskTypes = TaskType.values();
	TaskPresenter presenter;
	boolean locked = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

		setContentView(nans.geometry.R.layout.presentationactivity);

		// Inverted key check: any intent carrying "IsTask" (whatever its value) skips task setup,
		// leaving presenter null and ending onCreate early.
		boolean isTask = !this.getIntent().getExtras().containsKey("IsTask");

		boolean onlyInfo = this.getIntent().getExtras().containsKey("OnlyInfo");

		// Set before the presenter exists so later layout logic sees the info-only mode.
		showContent = !onlyInfo;

		locked = false;

		if(isTask)
		{
			int idx = this.getIntent().getExtras().getInt("TaskType");

			TaskInfo taskInfo = TaskFactory.getTaskInfo(taskTypes[idx], this.getApplication().getApplicationContext());
			// A task counts as pro if its info says so or the caller passed Pro=1; it is locked
			// only when the product is not purchased.
			boolean proTask = taskInfo.isPro() || this.getIntent().getExtras().getInt("Pro") == 1;
			boolean pro = proTask ? !core.licence.LicenceManager.getInstance().isPurchased(core.licence.Product.GeometrySolver) : false;
			locked = pro;
			presenter = TaskFactory.createPresenter(taskTypes[idx], this.getApplication().getApplicationContext(),onlyInfo,pro);
		}
		// Without a presenter the layout stays bare, not even initialised with a title.
		if(presenter == null)
		{
			return;
		}

		if(onlyInfo)
			presenter.setMode(1);

		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		LinearLayout layout = (LinearLayout) findViewById(nans.geometry.R.id.main);

		LinearLayout root = (LinearLayout) findViewById(nans.geometry.R.id.root);

		this.initLayout(presenter.getTitle(),root,layout);

		LinearLayout bottom = (LinearLayout) findViewById(nans.geometry.R.id.bottom);

		ScrollView v = (ScrollView) findViewById(nans.geometry.R.id.scrollView1);
		presenter.setScrollView(v);

		if(!onlyInfo)
		{
			// Outside info-only mode the presenter is assumed to be a SolverPresenter; any other
			// type throws ClassCastException here.
			View view = ((SolverPresenter)presenter).getModeSwitch();
			if (view != null)
			{
				addHeaderView(view);
				((framework.ui.ModeSwitch)view).setOnModeChangeListener(new ModeSwitchListener(this));
			}
		}
		if(presenter.getDrawingView() != null)
		{
			View g = presenter.getDrawingView();
			// a quarter of the display side that is vertical in the natural orientation
			g.setMinimumHeight((getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0 ? getWindowManager().getDefaultDisplay().getHeight() : getWindowManager().getDefaultDisplay().getWidth()) / 4);
			layout.addView(g);
			// The drawing view is assumed to be a DrawingView; a different type throws here, and
			// the null check below can never fail since g is non-null.
			core.drawing.DrawingView v2 = (core.drawing.DrawingView)g;
			if(v2 != null)
				v2.getDrawing().setOnChangeListener(new DrawingChangeListener(this));
		}
		View eb = presenter.getInfoView();
		if(eb != null)
			layout.addView(eb);
		if(presenter.getInputView() != null)
			layout.addView(presenter.getInputView());
		if(presenter.getParametersView() != null)
			layout.addView(presenter.getParametersView());
		if(presenter.getResultView() != null)
			layout.addView(presenter.getResultView());
		if(presenter.getStepsView() != null)
			layout.addView(presenter.getStepsView());
		if(presenter.getNotesView() != null)
			layout.addView(presenter.getNotesView());
		// Views are added in a fixed order: drawing, info, input, parameters, results, steps,
		// notes, then solution.
		if(presenter.getSolutionView() != null)
		{
			bottom.setBackgroundColor(Color.rgb(0xCE, 0xDA, 0xDB));
			if(!locked)
				bottom.addView(presenter.getSolutionView());
			else
			{
				// Locked tasks get a clickable placeholder instead of the solution; it goes into
				// the main layout, not the bottom bar, which keeps only its background colour.
				ImageView tmp = new ImageView(this.getApplicationContext());
				tmp.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				tmp.setScaleType(ImageView.ScaleType.CENTER);
				tmp.setClickable(true);
				tmp.setOnClickListener(new LockedSolutionClickListener(this));
				layout.addView(tmp);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unbindViews(findViewById(nans.geometry.R.id.root));

		System.gc();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
    {
		return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		// Item id 0 opens the formula screen for the same task; only "TaskType" is forwarded, so
		// FormulaActivity reads "TaskColor" as 0.
		if(item.getItemId() == 0)
		{
			int idx = this.getIntent().getExtras().getInt("TaskType");
			Intent intent = new Intent(this, FormulaActivity.class);
			intent.putExtra("TaskType", taskTypes[idx].ordinal());
			startActivity(intent);
		}
		// Returns false even when item 0 was handled.
		return false;
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
