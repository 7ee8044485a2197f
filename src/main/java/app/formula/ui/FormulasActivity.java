/*
 * Sets up the formulas screen. It sets the layout, shows the translated title, then fills the
 * formulas panel from a FormulaPreviewList. The scroll view is handed to the list before any
 * previews are requested. If the list supplies a content view, that view is added first with a
 * minimum height of a quarter of the display height or width, followed by one preview panel per
 * section.
 */
package app.formula.ui;

import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.i18n.Translator;
import app.panel.ContentPanel;
import app.guide.GuideActivity;
import app.resources.views.LayoutResIds;
import app.resources.views.ViewIds;

public class FormulasActivity
    extends GuideActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The findViewById lookups below search this content view, so the layout must be set
        // before them.
        setContentView(LayoutResIds.firstLayoutId);

        FormulaPreviewList previewList = new FormulaPreviewList(
                FormulasActivity.this.getApplication().
                        getApplicationContext());

        this.getApplicationContext();

        LinearLayout linearLayout =
                (LinearLayout) findViewById(ViewIds.thirdViewId);

        LinearLayout formulasPanel =
                (LinearLayout) findViewById(ViewIds.secondViewId);

        final String screenTitle = Translator.translate("Wzory");
        this.showTitle(screenTitle, linearLayout, formulasPanel);

        ScrollView formulasContent =
                (ScrollView) findViewById(ViewIds.fourthViewId);

        previewList.setScrollView(formulasContent);

        if (previewList.getView() != null)
        {
            View view = previewList.getView();

            int h;

            // Rotation 0 takes the display height and any other rotation takes the width. For
            // example, a 1920-pixel dimension gives a minimum height of 480.
            if (this.getWindowManager().getDefaultDisplay().getOrientation() ==
                    Surface.ROTATION_0)
            {
                h = this.getWindowManager().getDefaultDisplay().getHeight();
            }
            else
            {
                h = this.getWindowManager().getDefaultDisplay().getWidth();
            }

            view.setMinimumHeight(h / 4);

            formulasPanel.addView(view);
        }

        // getPreviews builds the panels on its first call and returns the same cached list on the
        // second, so the check and the loop see one list.
        if (previewList.getPreviews() != null)
        {
            for (ContentPanel panel : previewList.getPreviews())
            {
                formulasPanel.addView(panel);
            }
        }
    }
}
