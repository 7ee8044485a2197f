/*
 * Builds a screen that shows a translated title, an optional graph view and a column of content
 * panels, all placed into a layout set from a resource id. A GraphListController is created first.
 * The activity hands it the scroll view and asks for its graph view, then asks for its panels and
 * appends them to the same container below the graph.
 */
package app.graph;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.guide.GuideActivity;
import app.i18n.Translator;
import app.panel.ContentPanel;
import app.res.group1.ResIdsList;
import app.resources.views.ViewIds;

import java.util.ArrayList;

public class GraphActivity extends GuideActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int resource = ResIdsList.firstId;

        setContentView(resource);

        GraphListController controller = new GraphListController(getApplication().getApplicationContext());

        getApplicationContext();

        LinearLayout headerContainer =  (LinearLayout) findViewById(ViewIds.thirdViewId);
        LinearLayout container =  (LinearLayout) findViewById(ViewIds.secondViewId);

        showTitle(Translator.translate("Wzory"), headerContainer, container);

        controller.attachScrollView(((ScrollView) findViewById(ViewIds.fourthViewId)));

        View graphView = controller.getGraphView();
        if (graphView != null) {

            int height;
            // Rotation 0 takes the display height and any other value takes the width. A quarter
            // of that becomes the graph's minimum height, so a 1920-pixel side gives 480.
            if (this.getWindowManager().getDefaultDisplay().getOrientation() == 0)
            {
                height = this.getWindowManager().getDefaultDisplay().getHeight();
            } else {
                height = this.getWindowManager().getDefaultDisplay().getWidth();
            }

            graphView.setMinimumHeight(height / 4);
            container.addView(graphView);
        }

        ArrayList<ContentPanel> graphListViews = controller.getGraphs();

        // getGraphs returns null when the controller got no documents, and then no panels are
        // added.
        if (graphListViews != null) {
            for (ContentPanel row : graphListViews) {
                container.addView(row);
            }
        }
    }
}
