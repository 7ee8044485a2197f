/*
 * Builds the menu of linear-system tasks as a one-column grid of two tiles, for two and for three
 * unknowns, and adds it to the given root view. Tapping a tile starts SolverActivity with the
 * extra IsTask set to true and TaskType set to the ordinal of the matching EquationType, then
 * calls AdsChecker.requireAdsRemoved.
 */
package app.equations;

import android.content.Context;
import android.content.Intent;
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

public class ScreenFactory implements ViewFactory {

    @Override
    public ViewGroup createView(ViewGroup rootView, Context context, final GuideActivity activit, String content, ViewGroup parentView) {

        ColumnGridView gridView = new ColumnGridView(context);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activit.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        gridView.setColumnCount(1);

        gridView.setVerticalPadding(PaintFactory.scaleInt(10));

        gridView.setPadding(PaintFactory.scaleInt(7), PaintFactory.scaleInt(5), PaintFactory.scaleInt(3), PaintFactory.scaleInt(5));

        rootView.addView(gridView);

        TileView linearSystem2 = new TileView(context, true);

        // These tile colours match the search entries built in SystemsTaskItem.
        linearSystem2.setTextAndColor(Translator.translate("Dwie niewiadome"), Color.rgb(55, 214, 179));

        linearSystem2.setMinimumHeight(84);

        linearSystem2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activit, SolverActivity.class);

                intent.putExtra("IsTask", true);
                // TaskType is an enum ordinal, so the receiver must map it back using the same
                // EquationType order. SystemsTaskItem uses the same ordinals for its search
                // entries.
                intent.putExtra("TaskType", EquationType.TwoDimensional.ordinal());

                activit.startActivity(intent);

                AdsChecker.requireAdsRemoved();
            }
        });

        gridView.addView(linearSystem2);

        TileView linearSystem3 = new TileView(context, true);

        linearSystem3.setTextAndColor(Translator.translate("Trzy niewiadome"), Color.rgb(0, 111, 87));

        linearSystem3.setMinimumHeight(84);

        linearSystem3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activit, SolverActivity.class);

                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", EquationType.ThreeDimensional.ordinal());

                activit.startActivity(intent);

                AdsChecker.requireAdsRemoved();
            }
        });

        gridView.addView(linearSystem3);

        return gridView;
    }
}
