/*
 * Builds the vector topic menu as a column grid of eight tiles: four two-dimensional tasks in one
 * color, then the same four three-dimensional tasks in another. The grid is added to the given
 * container before the tiles are created, and it is also returned. Every tile opens TaskActivity
 * through an Intent whose TaskType extra is the enum ordinal, so reordering the TaskType constants
 * changes the number each tile sends. After starting the activity, every click handler calls
 * AdsChecker.requireAdsRemoved.
 */
package app.vector;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.PaintFactory;
import app.ui.ColumnGridView;
import app.ui.TileView;

import app.config.AdsChecker;
import app.config.AppConfig;
import app.config.Product;
import app.config.StoreManager;

import app.guide.GuideActivity;
import app.guide.ViewFactory;

import app.formulas.TaskActivity;
import app.formulas.TaskType;

import app.i18n.Translator;

public class VectorMenuBuilder implements ViewFactory {
	@Override
	public ViewGroup createView(ViewGroup container, Context context, GuideActivity activity, String title, ViewGroup parent) {
		ColumnGridView grid = new ColumnGridView(context);

		// Reads the display size in pixels, which the landscape column count needs.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape the column count follows the aspect ratio. For example, 1920 by 1080
			// gives 1.78 times 3, about 5.33, which the int cast truncates to 5 columns.
			grid.setColumnCount((int) ((float) metrics.widthPixels / (float) metrics.heightPixels * 3.0f));
		} else {
			// Portrait always uses a fixed three columns.
			grid.setColumnCount(3);
		}
		// Spacing and padding go through PaintFactory.scaleInt, while the tile minimum heights
		// below use a plain 84.
		grid.setVerticalPadding(PaintFactory.scaleInt(15));
		grid.setPadding(PaintFactory.scaleInt(7), PaintFactory.scaleInt(5), PaintFactory.scaleInt(3), PaintFactory.scaleInt(5));
		container.addView(grid);

		// The first four tiles are the 2D tasks, all colored rgb(137, 42, 129). Their order here
		// is the order they appear in the grid.
		TileView item = new TileView(context, false);
		item.setTextAndColor(Translator.translate("Długość wektora"),
				Color.rgb(137, 42, 129));
		item.setMinimumHeight(84);
		// The click builds an explicit Intent for TaskActivity, sets IsTask to true and sends the
		// TaskType ordinal as an int extra.
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", TaskType.VectorLengthTwoDimensional.ordinal());
                activity.startActivity(intent);

				// Called only after startActivity, so the new activity has already been requested
				// when this check runs.
				AdsChecker.requireAdsRemoved();
			}
		});
		grid.addView(item);

		item = new TileView(context, false);
		item.setTextAndColor(Translator.translate("Suma i różnica"),
				Color.rgb(137, 42, 129));
		item.setMinimumHeight(84);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				intent.putExtra("TaskType", TaskType.VectorSumAndDifferenceTwoDimensional.ordinal());
				activity.startActivity(intent);

				AdsChecker.requireAdsRemoved();
			}
		});
		grid.addView(item);

		// The scalar product tile is the first that also sends a Pro extra of 1. The advanced tile
		// and both 3D counterparts do the same, while the length and sum tiles do not.
		item = new TileView(context, false);
		item.setTextAndColor(Translator.translate("Iloczyn skalarny"),
				Color.rgb(137, 42, 129));
		item.setMinimumHeight(84);
		StoreManager manager = AppConfig.getStore();
		boolean pro = manager.isPurchased(Product.AnalyticGeometry);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				intent.putExtra("Pro", 1);
				intent.putExtra("TaskType", TaskType.VectorScalarProductTwoDimensional.ordinal());
				activity.startActivity(intent);

				AdsChecker.requireAdsRemoved();
			}
		});
		grid.addView(item);

		item = new TileView(context, false);
		item.setTextAndColor(Translator.translate("Zaawansowane"),
				Color.rgb(137, 42, 129));
		item.setMinimumHeight(84);
		boolean pro2 = AppConfig.getStore().isPurchased(Product.AnalyticGeometry);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				intent.putExtra("Pro", 1);
				intent.putExtra("TaskType", TaskType.VectorGeneralTwoDimensional.ordinal());
				activity.startActivity(intent);

				AdsChecker.requireAdsRemoved();
			}
		});
		grid.addView(item);

		/*
		 * 3d
		 */
		item = new TileView(context, false);
		item.setTextAndColor(Translator.translate("Długość wektora"),
				Color.rgb(255, 105, 109));
		item.setMinimumHeight(84);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				intent.putExtra("TaskType", TaskType.VectorLengthThreeDimensional.ordinal());
				activity.startActivity(intent);

				AdsChecker.requireAdsRemoved();
			}
		});
		grid.addView(item);

		item = new TileView(context, false);
		item.setTextAndColor(Translator.translate("Suma i różnica"),
				Color.rgb(255, 105, 109));
		item.setMinimumHeight(84);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				intent.putExtra("TaskType", TaskType.VectorSumAndDifferenceThreeDimensional.ordinal());
				activity.startActivity(intent);

				AdsChecker.requireAdsRemoved();
			}
		});
		grid.addView(item);

		item = new TileView(context, false);
		item.setTextAndColor(Translator.translate("Iloczyn skalarny"),
				Color.rgb(255, 105, 109));
		item.setMinimumHeight(84);
		pro = AppConfig.getStore().isPurchased(Product.AnalyticGeometry);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				// Like its 2D counterpart, this tile adds Pro set to 1 before the task type.
				intent.putExtra("Pro", 1);
				intent.putExtra("TaskType", TaskType.VectorScalarProductThreeDimensional.ordinal());
				activity.startActivity(intent);

				AdsChecker.requireAdsRemoved();
			}
		});

		grid.addView(item);

		item = new TileView(context, false);
		item.setTextAndColor(Translator.translate("Zaawansowane"),
				Color.rgb(255, 105, 109));
		item.setMinimumHeight(84);
		pro2 = AppConfig.getStore().isPurchased(Product.AnalyticGeometry);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				intent.putExtra("Pro", 1);
				// The last tile. Its handler has the same shape as the others, differing only in
				// the 3D general TaskType.
				intent.putExtra("TaskType", TaskType.VectorGeneralThreeDimensional.ordinal());
				activity.startActivity(intent);

				AdsChecker.requireAdsRemoved();
			}
		});
			grid.addView(item);

			// The grid returned here is the same instance already attached to the container above.
			return grid;
	}
}
