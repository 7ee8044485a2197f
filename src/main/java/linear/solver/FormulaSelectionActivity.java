/*
 * Lists every equation type as a tappable tile and opens the matching formula page. onCreate
 * builds a grid under a translated title. It then adds one tile per enum constant, each with an
 * icon loaded through a shared ImageCache and a name from TaskFactory. A tap sends the constant's
 * ordinal as "TaskType" to FormulaActivity, which uses that value to look the type back up.
 */
package linear.solver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.PaintFactory;
import app.config.AdsChecker;
import app.equations.EquationType;
import app.guide.GuideActivity;
import app.i18n.Translator;
import app.ui.ColumnGridView;
import app.ui.TileView;
import core.cache.ImageCache;

/**
 * Shows list of available formulas.
 */
public class FormulaSelectionActivity
extends GuideActivity
{
	/**
	 * Shows the available formulas as a three-column grid of icons, one per EquationType constant, in
	 * enum declaration order.
	 */
	static EquationType[] formulas = EquationType.values();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(nans.linear.R.layout.folmulaselectionactivity);

		// The grid lays out three tiles per row, and tiles fill it in the order they are added.
		ColumnGridView grid = new ColumnGridView(getApplicationContext());
		grid.setColumnCount(3);
		grid.setVerticalPadding(PaintFactory.scaleInt(0));
		grid.setPadding(PaintFactory.scaleInt(5), PaintFactory.scaleInt(5), PaintFactory.scaleInt(5), PaintFactory.scaleInt(5));

		LinearLayout main = (LinearLayout)findViewById(nans.linear.R.id.mainLayout);
		LinearLayout root = (LinearLayout)findViewById(nans.linear.R.id.root);

		showTitle(Translator.translate("Wzory"), root, main);

		main.addView(grid);

		Context ctx = getApplicationContext();
		// A single cache serves the icon lookups for all tiles in one onCreate pass.
		ImageCache cache = new ImageCache(ctx);

		for (final EquationType formula : formulas)
		{
			Bitmap bitmap = TaskFactory.getIcon(formula, ctx, cache);

			TileView pix = new TileView(getApplicationContext());
			pix.setText(TaskFactory.getName(formula));
			// The minimum height is a raw pixel value, while the paddings above go through
			// PaintFactory.scaleInt.
			pix.setMinimumHeight(84);
			pix.setImage(bitmap);

			// The ordinal is copied into a final local so that each tile's listener keeps its own
			// value.
			final int taskType = formula.ordinal();
			pix.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(FormulaSelectionActivity.this, FormulaActivity.class);

					// The receiver must read "TaskType" as an ordinal, so reordering EquationType
					// changes what an existing ordinal refers to.
					intent.putExtra("TaskType", taskType);
					startActivity(intent);

					// This call runs after startActivity has been requested, so the formula screen
					// launch is issued first.
					AdsChecker.requireAdsRemoved();
				}
			});

			grid.addView(pix);
		}

	}

}
