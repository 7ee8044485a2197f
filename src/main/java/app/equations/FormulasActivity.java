/*
 * Shows the formula sections of one equation type. It sets the layout, creates an ExerciseLoader
 * and titles the screen from it. It then adds a translated heading, followed by the loader's
 * optional top view and each of its panels, in order, to the main layout.
 */
package app.equations;

import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.guide.GuideActivity;
import app.i18n.Translator;
import app.panel.ContentPanel;
import app.resources.views.ViewIds;
import app.resources.views.LayoutResIds;

public class FormulasActivity extends GuideActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(LayoutResIds.firstLayoutId);

        EquationType[] exercises = EquationType.values();

        // The second EquationType constant is picked by index, so this depends on the order in
        // which that enum declares its constants.
        ExerciseLoader loader = new ExerciseLoader(this.getApplication().getApplicationContext(), exercises[1]);

        this.setTitle(loader.getTitle());

        LinearLayout main = (LinearLayout) this.findViewById(ViewIds.secondViewId);
        LinearLayout panels = (LinearLayout) this.findViewById(ViewIds.thirdViewId);

        this.showTitle(Translator.translate("Wzory"), panels, main);

        loader.setScrollView((ScrollView)this.findViewById(ViewIds.fourthViewId));

        if(loader.getView() != null) {

            View view = loader.getView();

            // In the default rotation the display height is used, otherwise its width. The view
            // gets a quarter of it, for example 400 for 1600.
            int height = (this.getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0) ? this.getWindowManager().getDefaultDisplay().getHeight() : this.getWindowManager().getDefaultDisplay().getWidth();
            view.setMinimumHeight(height / 4);

            main.addView(view);
        }

        if(loader.getItems() != null) {

            for(ContentPanel panel: loader.getItems())
                main.addView(panel);
        }
    }
}
