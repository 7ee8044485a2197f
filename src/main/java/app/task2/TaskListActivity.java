/*
 * Lists the shape types as coloured tiles in a column grid and opens TaskActivity for the tapped
 * one, passing its ordinal and its fill colour. The column count depends on the orientation and is
 * computed the same way at creation and on a configuration change. Types without a name get no
 * tile.
 */
package app.task2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.PaintFactory;
import app.i18n.Translator;
import app.triangle2.FigureFactory;
import app.triangle2.ShapeType;
import app.ui.ColumnGridView;
import app.ui.TileView;
import app.guide.GuideActivity;
import app.res.layouts.ActivityLayouts;
import app.resources.views.ViewIds;

/**
 * Activity for displaying the screen with a list of tasks.
 */
public class TaskListActivity extends GuideActivity {
    static ShapeType[] taskTypes = ShapeType.values();
    /**
     * Created in onCreate; onConfigurationChanged uses it and so relies on onCreate having run
     * first.
     */
    private ColumnGridView taskGrid;

    /** Change of screen orientation. */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Landscape scales three columns by the aspect ratio and truncates: 1920x1080 gives 1.78 ×
        // 3 = 5.33, so five columns. Portrait always uses three.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            taskGrid.setColumnCount((int) ((float) metrics.widthPixels / metrics.heightPixels * 3));
        else
            taskGrid.setColumnCount(3);
    }

    /** Initialisation of an instance. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setContentView(ActivityLayouts.taskListLayout);

        LinearLayout container = (LinearLayout) findViewById(ViewIds.thirdViewId);
        showTitle(((Translator) null).translate("Wzory"), container, container);

        taskGrid = new ColumnGridView(getApplicationContext());

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Same rule as in onConfigurationChanged; the two places must change together.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            taskGrid.setColumnCount((int) ((float) metrics.widthPixels / metrics.heightPixels * 3));
        else
            taskGrid.setColumnCount(3);

        taskGrid.setVerticalPadding(PaintFactory.scaleInt(15));
        taskGrid.setPadding(PaintFactory.scaleInt(7), PaintFactory.scaleInt(5), PaintFactory.scaleInt(3), PaintFactory.scaleInt(5));

        container.addView(taskGrid);

        Context context = getApplicationContext();
        for (final ShapeType type : taskTypes) {
            // A type without a calculator (Tube, Sale) has no name and, as in the Geometry list, no tile.
            if (FigureFactory.getName(type) == null)
                continue;
            // scheme is final so that the click listener can read its fill colour.
            final ColorScheme scheme = app.task2.FigureFactory.createColorScheme(type, context);
            TileView tile = new TileView(context);
            tile.setTextAndColor(FigureFactory.getName(type), scheme.getFillColor());
            // The minimum height of 84 is used as given and is not passed through
            // PaintFactory.scaleInt like the paddings.
            tile.setMinimumHeight(84);
            tile.setImageAndSelectedImage(scheme.getStrokeColor());
            // The ordinal matches the index TaskActivity reads, because both use the order of
            // ShapeType.values().
            final int finalIndex = type.ordinal();
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TaskListActivity.this, TaskActivity.class);
                    intent.putExtra("TaskType", finalIndex);
                    // The fill colour is used by the task screen for its styled title.
                    intent.putExtra("TaskColor", scheme.getFillColor());
                    startActivity(intent);
                }
            });
            taskGrid.addView(tile);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views under the title container are recycled before the garbage collector is asked to
        // run.
        recycleViews(findViewById(ViewIds.thirdViewId));
        System.gc();
    }
}
