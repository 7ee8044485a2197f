package linear.solver;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import common.activity.BaseActivity;
import core.localization.Localizer;
import core.text.TextBlockView;

/**
 * Shows the formula page for a linear task type, with an optional canvas above its text blocks.
 */
public class FormulaActivity
	extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(nans.linear.R.layout.formulaactivity);

		TaskType[] types = TaskType.values();
		// The page is always built for the second TaskType constant, so reordering the enum
		// changes which formulas appear here.
		FormulaPage presentationPage = new FormulaPage(getApplication().getApplicationContext(), types[1]);

		if (presentationPage != null)
		{
			setTitle(presentationPage.getTitle());

			LinearLayout main = (LinearLayout)findViewById(nans.linear.R.id.main);
			LinearLayout root = (LinearLayout)findViewById(nans.linear.R.id.root);

			initLayout(Localizer.translate("Wzory"), root, main);

			getTopPanel().setBackgroundResource(nans.linear.R.drawable.paneltop);

			ScrollView sv = (ScrollView)findViewById(nans.linear.R.id.scrollView1);
			sv.setBackgroundResource(nans.linear.R.drawable.bacgroundmain);

			presentationPage.setScrollView(sv);

			// canvas
			if (presentationPage.getCanvasView() != null)
			{
				android.view.View view = presentationPage.getCanvasView();

				// Orientation 0 takes the display height, and any other orientation takes the
				// width.
				int height = getWindowManager().getDefaultDisplay().getOrientation() == 0 ?
					getWindowManager().getDefaultDisplay().getHeight() :
					getWindowManager().getDefaultDisplay().getWidth();

				// The canvas gets at least a quarter of that dimension; for example, 800 px gives
				// a 200 px minimum height.
				view.setMinimumHeight(height / 4);
				main.addView(view);
			}

			// text
			if (presentationPage.getTextViews() != null)
			{
				// Text blocks are appended after the canvas, so the canvas always sits on top.
				for (TextBlockView v : presentationPage.getTextViews())
				{
					main.addView(v);
				}
			}
		}
	}

}
