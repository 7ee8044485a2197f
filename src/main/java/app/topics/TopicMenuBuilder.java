/*
 * Builds the guide page for linear functions as a single-column grid of three tiles:
 * slope-intercept, general and two points. Each tile launches the task activity with the form's
 * ordinal as TaskType. Free form, though listed in search, has no tile here. The grid is added to
 * the given guide group before its tiles and is also returned.
 */
package app.topics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.PaintFactory;
import app.config.AppConfig;
import app.config.Product;
import app.config.StoreManager;
import app.equation.LineTool;
import app.graph.TaskActivity;
import app.guide.GuideActivity;
import app.guide.ViewFactory;
import app.i18n.Translator;
import app.ui.ColumnGridView;
import app.ui.TileView;

public class TopicMenuBuilder implements ViewFactory {


    @Override
    public ViewGroup createView(ViewGroup guideGroup, Context context, final GuideActivity activity, String selectedTitle, ViewGroup definition) {

        final ColumnGridView gridView = new ColumnGridView(context);
        DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager manager = activity.getWindowManager();
        manager.getDefaultDisplay().getMetrics(metrics);

        gridView.setColumnCount(1);
        // Spacing goes through PaintFactory.scaleInt, while each tile's minimum height is a raw 84
        // pixels.
        gridView.setVerticalPadding(PaintFactory.scaleInt(10));
        gridView.setPadding(PaintFactory.scaleInt(7), PaintFactory.scaleInt(5), PaintFactory.scaleInt(3), PaintFactory.scaleInt(5));
        guideGroup.addView(gridView);

        TileView tile = new TileView(context, true);
        tile.setTextAndColor(Translator.translate("Postać kierunkowa"), Color.rgb(39, 52, 139));
        tile.setMinimumHeight(84);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PL: Uruchom moduł
                Intent i = new Intent(activity, TaskActivity.class);
                // The intent carries IsTask and the form's ordinal as TaskType, the same ordinal
                // used as that form's search entry id.
                i.putExtra("IsTask", true);
                i.putExtra("TaskType", LineTool.LineForm.SlopeIntercept.ordinal());
                activity.startActivity(i);
            }

        });
        gridView.addView(tile);

        tile = new TileView(context, true);
        tile.setTextAndColor(Translator.translate("Postać ogólna"), Color.rgb(0, 111, 87));
        tile.setMinimumHeight(84);
        final StoreManager storeManager = AppConfig.getStore();
        storeManager.isPurchased(Product.LinearFunction);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PL: Uruchom moduł
                Intent i = new Intent(activity, TaskActivity.class);
                i.putExtra("IsTask", true);
                i.putExtra("TaskType", LineTool.LineForm.General.ordinal());
                // Unlike the slope-intercept tile, the general and two-point tiles also add Pro =
                // 1.
                i.putExtra("Pro", 1);
                activity.startActivity(i);
            }
        });
        gridView.addView(tile);

        tile = new TileView(context, true);
        tile.setTextAndColor(Translator.translate("Dwa punkty"), Color.rgb(55, 214, 179));
        tile.setMinimumHeight(84);
        AppConfig.getStore().isPurchased(Product.LinearFunction);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PL: Uruchom moduł
                Intent i = new Intent(activity, TaskActivity.class);
                i.putExtra("IsTask", true);
                i.putExtra("TaskType", LineTool.LineForm.TwoPoints.ordinal());
                i.putExtra("Pro", 1);
                activity.startActivity(i);
            }
        });
        gridView.addView(tile);

        // The grid is returned even though it is already attached to guideGroup.
        return gridView;
    }
}
