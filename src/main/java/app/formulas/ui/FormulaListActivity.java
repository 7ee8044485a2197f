/*
 * Shows the formula list for one sequence task. It reads the "TaskType" ordinal from the launching
 * intent and builds a FormulaPanelBuilder for that SequenceType. It then titles the screen and
 * appends the builder's optional header view and its per-section ContentPanels to the main linear
 * layout. The builder gets the scroll view before its panels are requested.
 */
package app.formulas.ui;

import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.guide.GuideActivity;
import app.res.group2.ResIdsDetail;
import app.resources.views.ViewIds;
import app.panel.ContentPanel;
import app.i18n.Translator;

public class FormulaListActivity extends GuideActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIdsDetail.firstId);

        Bundle extras = getIntent().getExtras();
        // getExtras() must be non-null, and "TaskType" must be a valid index into
        // SequenceType.values(), or the array access below throws.
        int selectedType = extras.getInt("TaskType");
        SequenceType[] sequenceTypes = SequenceType.values();

        FormulaPanelBuilder panelBuilder = new FormulaPanelBuilder(getApplication().getApplicationContext(),
                sequenceTypes[selectedType]);

        LinearLayout headerLayout = (LinearLayout) findViewById(ViewIds.thirdViewId);
        LinearLayout layout = (LinearLayout) findViewById(ViewIds.secondViewId);

        showTitle(Translator.translate("Wzory"), headerLayout,layout);

        panelBuilder.bindScrollView((ScrollView) findViewById(ViewIds.fourthViewId));

        if (panelBuilder.getView() != null) {
            View panelView = panelBuilder.getView();
            // Takes the display height in ROTATION_0 and the width otherwise; the header's minimum
            // height is a quarter of that side, e.g. 1600 px gives 400 px.
            int height = (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0) ? getWindowManager().getDefaultDisplay().getHeight(): getWindowManager().getDefaultDisplay().getWidth();

            panelView.setMinimumHeight(height/4);
            layout.addView(panelView);
        }

        // The first call builds and caches the panels; a null list means the model returned no
        // section list.
        if (panelBuilder.getExpressionButtons() != null) {
            for (ContentPanel panel : panelBuilder.getExpressionButtons()) {
                layout.addView(panel);
            }
        }
    }
}
