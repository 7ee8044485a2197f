/*
 * Shows the formula page for one equation type, chosen by the "TaskType" intent extra. onCreate
 * builds an ExerciseLoader for that type and titles the screen from it. It then styles the toolbar
 * and scroll view and appends the loader's optional canvas, followed by its content panels, to the
 * main layout.
 */
package linear.solver;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.equations.EquationType;
import app.equations.ExerciseLoader;
import app.guide.GuideActivity;
import app.i18n.Translator;
import app.panel.ContentPanel;

public class FormulaActivity
	extends GuideActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(nans.linear.R.layout.formulaactivity);

		// A missing extra reads as 0, the first constant. A value outside 0 to length-1 throws
		// ArrayIndexOutOfBoundsException.
		EquationType[] types = EquationType.values();
		// The page is built for the "TaskType" ordinal its caller sends, so reordering the enum
		// changes which formulas appear here.
		ExerciseLoader presentationPage = new ExerciseLoader(getApplication().getApplicationContext(), types[getIntent().getIntExtra("TaskType", 0)]);

		if (presentationPage != null)
		{
			setTitle(presentationPage.getTitle());

			LinearLayout main = (LinearLayout)findViewById(nans.linear.R.id.main);
			LinearLayout root = (LinearLayout)findViewById(nans.linear.R.id.root);

			showTitle(Translator.translate("Wzory"), root, main);

			getToolbar().setBackgroundResource(nans.linear.R.drawable.paneltop);

			ScrollView sv = (ScrollView)findViewById(nans.linear.R.id.scrollView1);
			sv.setBackgroundResource(nans.linear.R.drawable.bacgroundmain);

			// The loader is given the scroll view before any of its views are added to the layout.
			presentationPage.setScrollView(sv);

			// canvas
			if (presentationPage.getView() != null)
			{
				android.view.View view = presentationPage.getView();

				// The canvas height is based on the display height when the display reports
				// orientation 0, and on its width otherwise. For example, at orientation 0 a
				// 1080x1920 display gives a minimum height of 1920 / 4 = 480 pixels.
				int height = getWindowManager().getDefaultDisplay().getOrientation() == 0 ?
					getWindowManager().getDefaultDisplay().getHeight() :
					getWindowManager().getDefaultDisplay().getWidth();

				view.setMinimumHeight(height / 4);
				main.addView(view);
			}

			// text
			if (presentationPage.getItems() != null)
			{
				// Content panels are added below the canvas, in the order the loader returns them.
				for (ContentPanel v : presentationPage.getItems())
				{
					main.addView(v);
				}
			}
		}
	}

}
