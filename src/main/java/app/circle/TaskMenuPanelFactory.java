/*
 * Builds the one-column grid of task tiles shown inside a guide screen, with one tile each for the
 * Standard, General and Tangent circle constructions. A tap on a tile starts TaskActivity with
 * IsTask set to true and TaskType set to that construction's ordinal, so TaskActivity learns which
 * task to open from that extra. The grid is attached to the given wrapper before any tile is
 * added, and it is also returned.
 */
package app.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.PaintFactory;
import app.config.AppConfig;
import app.config.Product;
import app.equation.CircleConstruction;
import app.equation.CircleConstruction.ConstructionType;
import app.guide.GuideActivity;
import app.guide.ViewFactory;
import app.i18n.Translator;
import app.plot.TaskActivity;
import app.ui.ColumnGridView;
import app.ui.TileView;

public class TaskMenuPanelFactory implements ViewFactory {

	@Override
	public ViewGroup createView(ViewGroup wrapper, Context context, final GuideActivity activity, String moduleIdent, ViewGroup parent) {
		final ColumnGridView gridView = new ColumnGridView(context);

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// A single column stacks the tiles vertically, and every padding value is passed through
		// PaintFactory.scaleInt before use.
		gridView.setColumnCount(1);
		gridView.setVerticalPadding(PaintFactory.scaleInt(10));
		gridView.setPadding(PaintFactory.scaleInt(7), PaintFactory.scaleInt(5), PaintFactory.scaleInt(3), PaintFactory.scaleInt(5));

		wrapper.addView(gridView);

		TileView item;

		// Each tile is built the same way: text and colour first, then a minimum height of 84,
		// then a click listener that captures the final activity.
		item = new TileView(context, true);
		item.setTextAndColor(CircleConstruction.lookupTypeName(ConstructionType.Standard), Color.rgb(39, 52, 139));
		item.setMinimumHeight(84);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				// The ordinal is sent as an int, so the receiver must map it back using the same
				// ConstructionType order.
				intent.putExtra("TaskType", ConstructionType.Standard.ordinal());
				activity.startActivity(intent);
			}
		});
		gridView.addView(item);

		item = new TileView(context, true);
		item.setTextAndColor(CircleConstruction.lookupTypeName(ConstructionType.General), Color.rgb(0, 111, 87));
		item.setMinimumHeight(84);
		boolean premium = AppConfig.getStore().isPurchased(Product.CircleEquation);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				intent.putExtra("TaskType", ConstructionType.General.ordinal());
				activity.startActivity(intent);
			}
		});
		gridView.addView(item);

		item = new TileView(context, true);
		// Unlike the other two tiles, this title comes from the translator rather than from
		// CircleConstruction.lookupTypeName, and it reuses the General tile's colour.
		item.setTextAndColor(Translator.translate("Styczna do okręgu"), Color.rgb(0, 111, 87));
		item.setMinimumHeight(84);
		premium = AppConfig.getStore().isPurchased(Product.CircleEquation);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, TaskActivity.class);
				intent.putExtra("IsTask", true);
				intent.putExtra("TaskType", ConstructionType.Tangent.ordinal());
				activity.startActivity(intent);
			}
		});
		gridView.addView(item);

		return gridView;
	}

}
