/*
 * Builds the LCM/GCD menu view. After setting up the toolbar, it adds a one-column grid holding
 * two colored tiles to the toolbar. Each tile starts TaskActivity with "IsTask" set to true and
 * "TaskType" set to the ordinal of the LCM or GCD operation. The grid added to the toolbar is also
 * the view returned.
 */
package app.menu.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.PaintFactory;
import app.equation.GcdLcmCalculator;
import app.i18n.Translator;
import app.ui.ColumnGridView;
import app.ui.TileView;
import app.guide.GuideActivity;
import app.guide.ViewFactory;
import app.screens2.TaskActivity;

public class LcmGcdMenuItem implements ViewFactory {
    @Override
    public ViewGroup createView(ViewGroup toolbar, Context context, GuideActivity activity, String text, ViewGroup panel) {
        activity.setupToolbar(-1, panel, toolbar);
        final ColumnGridView holder = new ColumnGridView(context);
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        holder.setColumnCount(1);
        holder.setVerticalPadding(PaintFactory.scaleInt(10));
        // The padding order is left, top, right, bottom, so the left inset (7) is larger than the
        // right (3).
        holder.setPadding(
                PaintFactory.scaleInt(7),
                PaintFactory.scaleInt(5),
                PaintFactory.scaleInt(3),
                PaintFactory.scaleInt(5));
        toolbar.addView(holder);
        final Translator translator = null;

        final TileView left = new TileView(context, true);
        left.setTextAndColor(
                translator.translate("Najmniejsza wspólna wielokrotność"),
                Color.rgb(0, 160, 219));
        left.setMinimumHeight(84);
        // The listener builds and starts the intent from the activity, not from the passed
        // context.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                // The receiver gets only this ordinal, so reordering GcdLcmCalculator.Operation
                // changes which task each tile opens.
                intent.putExtra("TaskType", GcdLcmCalculator.Operation.Lcm.ordinal());
                activity.startActivity(intent);
            }
        });
        holder.addView(left);

        // The GCD tile is added after the LCM tile, so it sits below it in the single column.
        final TileView top = new TileView(context, true);
        top.setTextAndColor(
                translator.translate("Największy wspólny dzielnik"),
                Color.rgb(0, 111, 87));
        top.setMinimumHeight(84);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TaskActivity.class);
                intent.putExtra("IsTask", true);
                intent.putExtra("TaskType", GcdLcmCalculator.Operation.Gcd.ordinal());
                activity.startActivity(intent);
            }
        });
        holder.addView(top);
        return holder;
    }
}
