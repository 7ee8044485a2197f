/*
 * Menu of sequence tasks, shown as tiles in a one-column grid under a translated title. Only the
 * arithmetic progression, geometric progression and geometric series types get a tile. Tapping a
 * tile opens FormulaListActivity with that type's ordinal as "TaskType".
 */
package app.formulas.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.guide.GuideActivity;
import app.res.group2.ResIdsDetail;
import app.resources.views.ViewIds;
import app.display.ScreenSize;
import app.PaintFactory;
import app.config.AdsChecker;
import app.i18n.Translator;
import app.ui.ColumnGridView;
import app.ui.TileView;

public class TaskMenuActivity extends GuideActivity {

	static SequenceType[] tasks;
	static {
		tasks = SequenceType.values();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResIdsDetail.thirdId);
		Context context = getApplicationContext();

		ColumnGridView columnGridView = new ColumnGridView(getApplicationContext());
		columnGridView.setColumnCount(1);
		columnGridView.setVerticalPadding(PaintFactory.scaleInt(10));
		columnGridView.setPadding(PaintFactory.scaleInt(5), PaintFactory.scaleInt(5), PaintFactory.scaleInt(5),	PaintFactory.scaleInt(5));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		columnGridView.setLayoutParams(layoutParams);

		LinearLayout layout = (LinearLayout) findViewById(ViewIds.thirdViewId);

		// The same layout serves as both title targets, and the grid is added after the title.
		showTitle(Translator.translate("Wzory"), layout, layout);

		layout.addView(columnGridView);

		ScreenSize screen = new ScreenSize(context);
		for(SequenceType task : tasks) {
			if (task == SequenceType.ArithmeticProgression || task == SequenceType.GeometricProgression || task == SequenceType.GeometricSeries) {
				// The value from placeholderColor is used as the tile's image resource.
				int icon = SequenceTypes.placeholderColor(task, context, screen);
				TileView tile = new TileView(context, true);

				tile.setTextAndColor(SequenceTypes.titleOf(task), SequenceTypes.colorOf(task, context, screen));
				// A fixed minimum of 84 (7*12), not scaled through PaintFactory like the paddings.
				tile.setMinimumHeight(7*12);
				tile.setImageAndSelectedImage(icon);

				// Copied into a final local so the click listener can capture it.
				final int taskType = task.ordinal();
				tile.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {                    	
						Intent myIntent = new Intent(TaskMenuActivity.this, FormulaListActivity.class);
						myIntent.putExtra("TaskType", taskType);
						TaskMenuActivity.this.startActivity(myIntent);
						AdsChecker.requireAdsRemoved();
					}
				});

				columnGridView.addView(tile);
			}
		}		
	}
}
