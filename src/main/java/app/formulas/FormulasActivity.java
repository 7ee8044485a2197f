/*
 * Formula screen activity that reads a task-type index from the intent, builds a
 * FormulaListBuilder for it, shows the translated title and attaches the scroll view. It then adds
 * the builder's optional header view, sized to a quarter of the screen, followed by every preview
 * panel, to the header panel.
 */
package app.formulas;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.equation.VectorProblem;
import app.i18n.Translator;
import app.panel.ContentPanel;
import app.guide.GuideActivity;
import app.resources.views.LayoutResIds;
import app.resources.views.ViewIds;

public class FormulasActivity extends GuideActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResIds.firstLayoutId);
        int type = VectorProblem.Mode.General.ordinal();
        final Bundle extras = getIntent().getExtras();
        // Without a "TaskType" extra, the ordinal of VectorProblem.Mode.General is used as the
        // index. An index outside TaskType.values() throws ArrayIndexOutOfBoundsException.
        if (extras != null && extras.containsKey("TaskType"))
            type = getIntent().getExtras().getInt("TaskType");
        final TaskType taskType = TaskType.values()[type];
        final FormulaListBuilder builder = new FormulaListBuilder(getApplication().getApplicationContext(), taskType);
        LinearLayout titleView = (LinearLayout) this.findViewById(ViewIds.thirdViewId);
        LinearLayout headerPanel = (LinearLayout) this.findViewById(ViewIds.secondViewId);
        showTitle(Translator.translate("Wzory"), titleView, headerPanel);
        builder.attachScroll((ScrollView) findViewById(ViewIds.fourthViewId));
        if (builder.getHeaderView() != null) {
            View taskColorView = builder.getHeaderView();
            int displayMode = getWindowManager().getDefaultDisplay().getOrientation();
            // 0 - ekran w naturalnym położeniu
            if (displayMode == 0) {
                // The natural rotation uses the display height, and any other rotation uses the
                // width; for example, a 1920-pixel dimension gives a 480-pixel minimum height.
                taskColorView.setMinimumHeight(getWindowManager().getDefaultDisplay().getHeight() / 4);
            } else {
                taskColorView.setMinimumHeight(getWindowManager().getDefaultDisplay().getWidth() / 4);
            }
            headerPanel.addView(taskColorView);
        }
        if (builder.getPreviews() != null) {
            for (ContentPanel preview : builder.getPreviews()) {
                headerPanel.addView(preview);
            }
        }
    }
}
