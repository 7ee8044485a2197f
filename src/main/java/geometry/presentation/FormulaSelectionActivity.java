/*
 * Builds a grid of tiles, one for each ShapeType that has a name, and opens PresentationActivity
 * when a tile is tapped. The tile's ordinal travels as the "TaskType" extra and indexes the same
 * ShapeType.values() order there. The number of columns depends on orientation: three in portrait,
 * or the screen's aspect ratio times three in landscape. onCreate computes it first, and
 * onConfigurationChanged recomputes it using the grid created in onCreate.
 */
package geometry.presentation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.PaintFactory;
import app.guide.GuideActivity;
import app.i18n.Translator;
import app.triangle2.FigureFactory;
import app.triangle2.ShapeType;
import app.ui.ColumnGridView;
import app.ui.TileView;

public class FormulaSelectionActivity extends GuideActivity
{

	static ShapeType[] taskTypes = ShapeType.values();

	private ColumnGridView grid;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The column count is recomputed from the current resources and display metrics; newConfig
		// is only passed on to the superclass.
		super.onConfigurationChanged(newConfig);		// Checks the orientation of the screen

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Truncated aspect ratio times three; for example, 1920x1080 gives 1.78 * 3 = 5.33, so
			// 5 columns.
			int cc = (int)(((float)dm.widthPixels / dm.heightPixels) * 3);
			grid.setColumnCount(cc);
		} else
			grid.setColumnCount(3);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

		setContentView(nans.geometry.R.layout.folmulaselectionactivity);
		LinearLayout layout = (LinearLayout) findViewById(nans.geometry.R.id.mainLayout);
		this.showTitle(Translator.translate("Wzory"), layout, layout);

		// Assigned here before any configuration change can arrive, because onConfigurationChanged
		// dereferences grid without a null check.
		grid = new ColumnGridView(getApplicationContext());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			int cc = (int)(((float)dm.widthPixels / dm.heightPixels) * 3);
			grid.setColumnCount(cc);
		} else
			grid.setColumnCount(3);

		grid.setVerticalPadding(PaintFactory.scaleInt(15));
		grid.setPadding(PaintFactory.scaleInt(7), PaintFactory.scaleInt(5), PaintFactory.scaleInt(3), PaintFactory.scaleInt(5));
		layout.addView(grid);

		Context appContext = getApplicationContext();

		for (ShapeType tmp : taskTypes)
		{
			// A type without a calculator (Tube, Sale) has no name and, as in the Geometry list, no tile.
			if (FigureFactory.getName(tmp) == null)
				continue;
			TaskInfo task = TaskFactory.getTaskInfo(tmp, appContext);
			TileView atb = new TileView(appContext);
			atb.setText(FigureFactory.getName(tmp));
			// Raw pixels, not passed through PaintFactory.scaleInt like the paddings, so the tile
			// minimum does not scale with density.
			atb.setMinimumHeight(84);
			atb.setImageAndSelectedImage(task.getImage());
			// Captured as a local so each listener keeps its own index rather than the loop
			// variable.
			int z = tmp.ordinal();
			atb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
						Context appContext = getApplicationContext();
						Intent intent = new Intent(appContext, PresentationActivity.class);
						intent.putExtra("TaskType", z);
						// The boolean is sent as 1 or 0 because PresentationActivity reads it with
						// getInt and compares it with 1.
						intent.putExtra("Pro", task.isPro() ? 1 : 0);
						startActivity(intent);
					}
			});
			grid.addView(atb);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		recycleViews(findViewById(nans.geometry.R.id.mainLayout));

		System.gc();
	}

}
