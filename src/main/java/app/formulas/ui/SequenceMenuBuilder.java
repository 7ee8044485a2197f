/*
 * Builds the sequence menu as a single-column grid of three colored tiles and adds it to the
 * container. Each tile opens TaskActivity as a task, passing the ordinal of the matching
 * SequenceType, and then calls AdsChecker.requireAdsRemoved. The tile colors are the same ones
 * used in SequenceTypes.colorOf and SequenceTaskList.
 */
package app.formulas.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.PaintFactory;
import app.config.AdsChecker;
import app.guide.GuideActivity;
import app.guide.ViewFactory;
import app.i18n.Translator;
import app.ui.ColumnGridView;
import app.ui.TileView;

public class SequenceMenuBuilder implements ViewFactory {

	@Override
	public ViewGroup createView(ViewGroup container, final Context context,
			final GuideActivity activity, String state, final ViewGroup parent
	) {
		ColumnGridView grid = new ColumnGridView(context);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().
				getMetrics(displaymetrics);
		
		boolean landscape = activity.getResources().getConfiguration().
				orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		// Both branches set one column, so the orientation does not change the layout.
		if (landscape) {
			grid.setColumnCount(1);
		}
		else {
			grid.setColumnCount(1);				
		}
					
		// The paddings are scaled through PaintFactory.scaleInt, while each tile's minimum height
		// of 84 is passed unscaled.
		grid.setVerticalPadding(PaintFactory.scaleInt(10));
		grid.setPadding(PaintFactory.scaleInt(7), 
				PaintFactory.scaleInt(5), 
				PaintFactory.scaleInt(3), 
				PaintFactory.scaleInt(5));
		
		// The grid is attached to the container before its tiles are added.
		container.addView(grid);				
		TileView tile = new TileView(context, true);
		tile.setTextAndColor(Translator.translate("Ciąg arytmetyczny"), 
				Color.rgb(137, 42, 129));
		
		tile.setMinimumHeight(84);				
		tile.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// TaskType carries the enum ordinal, so reordering the SequenceType constants
				// changes which screen each tile opens.
				Intent intent = new Intent(activity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				intent.putExtra("TaskType", SequenceType.
						ArithmeticProgression.ordinal());
				activity.startActivity(intent);
				// Runs after startActivity on every tile click.
				AdsChecker.requireAdsRemoved();
			}
		});
		
		grid.addView(tile);
				
		// The tile variable is reused, but each anonymous listener builds its own intent, so reuse
		// does not affect tiles already added.
		tile = new TileView(context, true);
		tile.setTextAndColor(Translator.translate("Ciąg geometryczny"), 
				Color.rgb(0, 160, 219));
		
		tile.setMinimumHeight(84);				
		tile.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				intent.putExtra("TaskType", SequenceType.
						GeometricProgression.ordinal());
				activity.startActivity(intent);
				AdsChecker.requireAdsRemoved();
			}
		});
		
		grid.addView(tile);
				
		// The third tile launches GeometricSeries.
		tile = new TileView(context, true);
		tile.setTextAndColor(Translator.translate("Szereg geometryczny"), 
				Color.rgb(49, 39, 131));
		
		tile.setMinimumHeight(84);				
		tile.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				intent.putExtra("TaskType", SequenceType.
						GeometricSeries.ordinal());
				activity.startActivity(intent);
				AdsChecker.requireAdsRemoved();
			}
		});
		
		grid.addView(tile);
				
		return grid;
	}
}
