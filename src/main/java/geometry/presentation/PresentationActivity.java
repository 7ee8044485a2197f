/*
 * Shows one geometry task, chosen by the "TaskType" ordinal, as a TaskScreen built by
 * FigureFactory.createPage. The screen's optional views are stacked into the main layout in a
 * fixed order. The header view goes into the bottom bar, unless the task is locked. A task is
 * locked when it is pro, by its TaskInfo or by a "Pro" extra of 1, and the GeometrySolver product
 * has not been purchased. In that case a clickable placeholder is added to the main layout
 * instead. Options item 0 opens FormulaActivity for the same type.
 */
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

import app.config.AppConfig;
import app.config.Product;
import app.draw.style.TaskView;
import app.guide.GuideActivity;
import app.guide.MenuBar;
import app.task2.DefaultTaskPage;
import app.task2.FigureFactory;
import app.task2.TaskScreen;
import app.triangle2.ShapeType;

public class PresentationActivity extends GuideActivity
{

	static ShapeType[] taskTypes = ShapeType.values();
	TaskScreen presenter;
	boolean locked = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

		setContentView(nans.geometry.R.layout.presentationactivity);

		// A task is built only when the intent lacks an "IsTask" key. If that key is present,
		// presenter stays null and onCreate returns early, leaving the layout without a title or
		// content.
		boolean isTask = !this.getIntent().getExtras().containsKey("IsTask");

		boolean onlyInfo = this.getIntent().getExtras().containsKey("OnlyInfo");

		compactMode = !onlyInfo;

		locked = false;

		if(isTask)
		{
			int idx = this.getIntent().getExtras().getInt("TaskType");

			TaskInfo taskInfo = TaskFactory.getTaskInfo(taskTypes[idx], this.getApplication().getApplicationContext());
			boolean proTask = taskInfo.isPro() || this.getIntent().getExtras().getInt("Pro") == 1;
			// Locked only when the task is pro and not purchased. A pro task that has been bought,
			// or any non-pro task, yields false.
			boolean pro = proTask ? !AppConfig.getStore().isPurchased(Product.GeometrySolver) : false;
			locked = pro;
			// The third argument is 1 in info-only mode and 0 otherwise; the lock state is passed
			// along.
			presenter = FigureFactory.createPage(taskTypes[idx], this.getApplication().getApplicationContext(),onlyInfo ? 1 : 0,pro);
		}
		if(presenter == null)
		{
			return;
		}

		if(onlyInfo)
			presenter.setColorIndex(1);

		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		LinearLayout layout = (LinearLayout) findViewById(nans.geometry.R.id.main);

		LinearLayout root = (LinearLayout) findViewById(nans.geometry.R.id.root);

		this.showTitle(presenter.getTitle(),root,layout);

		LinearLayout bottom = (LinearLayout) findViewById(nans.geometry.R.id.bottom);

		ScrollView v = (ScrollView) findViewById(nans.geometry.R.id.scrollView1);
		// Ties the presenter to the scroll view before the content views are added.
		presenter.attachScroll(v);

		if(!onlyInfo)
		{
			// Outside info-only mode the presenter is assumed to be a DefaultTaskPage; any other
			// type throws ClassCastException here.
			View view = ((DefaultTaskPage)presenter).createMenu();
			if (view != null)
			{
				attachView(view);
				((MenuBar)view).setListener(new ModeSwitchListener(this));
			}
		}
		// The right view is added first, so it sits at the top of the stacked content.
		if(presenter.getRightView() != null)
		{
			View g = presenter.getRightView();
			// a quarter of the display side that is vertical in the natural orientation
			g.setMinimumHeight((getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0 ? getWindowManager().getDefaultDisplay().getHeight() : getWindowManager().getDefaultDisplay().getWidth()) / 4);
			layout.addView(g);
			// The drawing view is assumed to be a TaskView; a different type throws here, and
			// the null check below can never fail since g is non-null.
			TaskView v2 = (TaskView)g;
			if(v2 != null)
				v2.getEditor().setPresentationVariableTypeChangeListener(new DrawingChangeListener(this));
		}
		// The remaining views follow in this order: preview, left, top, bottom, footer, container.
		View eb = presenter.getPreviewView();
		if(eb != null)
			layout.addView(eb);
		if(presenter.getLeftView() != null)
			layout.addView(presenter.getLeftView());
		if(presenter.getTopView() != null)
			layout.addView(presenter.getTopView());
		if(presenter.getBottomView() != null)
			layout.addView(presenter.getBottomView());
		if(presenter.getFooterView() != null)
			layout.addView(presenter.getFooterView());
		if(presenter.getContainer() != null)
			layout.addView(presenter.getContainer());
		if(presenter.getHeaderView() != null)
		{
			// The bar is coloured whenever a header view exists, even when the header itself is
			// withheld.
			bottom.setBackgroundColor(Color.rgb(0xCE, 0xDA, 0xDB));
			if(!locked)
				bottom.addView(presenter.getHeaderView());
			else
			{
				ImageView tmp = new ImageView(this.getApplicationContext());
				tmp.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				tmp.setScaleType(ImageView.ScaleType.CENTER);
				tmp.setClickable(true);
				// Tapping the placeholder is the only action offered in place of the locked header
				// view.
				tmp.setOnClickListener(new LockedSolutionClickListener(this));
				layout.addView(tmp);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		recycleViews(findViewById(nans.geometry.R.id.root));

		System.gc();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
    {
		// Returns true without adding any items, so the options menu contributes no entries from
		// here.
		return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		// Only id 0 has an effect; the method returns false for every item.
		if(item.getItemId() == 0)
		{
			int idx = this.getIntent().getExtras().getInt("TaskType");
			Intent intent = new Intent(this, FormulaActivity.class);
			// taskTypes[idx].ordinal() equals idx. No "TaskColor" extra is sent, so
			// FormulaActivity reads 0 from getInt.
			intent.putExtra("TaskType", taskTypes[idx].ordinal());
			startActivity(intent);
		}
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
