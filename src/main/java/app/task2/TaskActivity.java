/*
 * Shows one task. The shape type and colour arrive as intent extras, and a TaskBuilder turns them
 * into a title, a task view and preview panels. These are stacked in the content layout, below a
 * scroll view that is attached to the builder. On destroy, the views under the header are
 * recycled.
 */
package app.task2;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.panel.ContentPanel;
import app.triangle2.ShapeType;
import app.guide.GuideActivity;
import app.res.layouts.ActivityLayouts;
import app.resources.views.ViewIds;

/**
 * Activity of displaying a task after selection of a shape.
 */
public class TaskActivity extends GuideActivity {
    static ShapeType[] taskTypes = ShapeType.values();

    /** Initialisation of an instance. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ActivityLayouts.formulaLayout);

        Bundle extras = getIntent().getExtras();
        // The index is a ShapeType ordinal sent by TaskListActivity; Bundle.getInt yields 0 for a
        // missing key, which selects the first type.
        int taskType = extras.getInt("TaskType");
        int taskColor = extras.getInt("TaskColor");
        TaskBuilder builder = new TaskBuilder(getApplication().getApplicationContext(), taskTypes[taskType]);

        LinearLayout headerLayout = (LinearLayout) findViewById(ViewIds.thirdViewId);
        LinearLayout contentLayout = (LinearLayout) findViewById(ViewIds.secondViewId);

        contentLayout.setBackgroundDrawable(null);
        showStyledTitle(builder.getTitle(), headerLayout, contentLayout, taskColor);

        ScrollView formulas = (ScrollView) findViewById(ViewIds.fourthViewId);
        builder.attachScroll(formulas);

        if (builder.getTaskView() != null) {
            View layout = builder.getTaskView();

            Display display = getWindowManager().getDefaultDisplay();
            int width;

            // Orientation 0 takes the display height, any other value takes its width; a value of
            // 1280 sets a minimum height of 320.
            width = (display.getOrientation() == 0) ? display.getHeight() : display.getWidth();
            layout.setMinimumHeight(width / 4);

            contentLayout.addView(layout);
        }

        if (builder.getPreviews() != null) {
            for (ContentPanel preview :  builder.getPreviews())
                contentLayout.addView(preview);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleViews(findViewById(ViewIds.thirdViewId));
        System.gc();
    }
}
