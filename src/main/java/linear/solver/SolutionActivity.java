/*
 * Shows one worked solution that PresentationActivity sends through intent extras. onCreate loads
 * the steps and coefficients into a SolutionViews object. It then adds its preview canvas and
 * method panels to the layout, and, when "ShowGraph" is set, a graph panel whose button opens
 * GraphActivity through openGraph.
 */
package linear.solver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.equations.SolutionViews;
import app.guide.GuideActivity;
import app.i18n.Translator;
import app.panel.ContentPanel;
import calc.expr.MathDocument;

public class SolutionActivity
	extends GuideActivity
{
	/**
	 * Kept so that openGraph can read the coefficients after onCreate has returned.
	 */
	SolutionViews solutionView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(nans.linear.R.layout.solutionactivity);

		SolutionViews presentationPresenter = new SolutionViews(getApplication().getApplicationContext());

		// The solution extra is used only if it is a MathDocument; otherwise the view keeps no
		// content.
		Object solution = getIntent().getExtras().get("Solution");
		if(solution != null && solution instanceof MathDocument)
		{
			presentationPresenter.setSteps(((MathDocument)solution).getEntries());
		}

		String solutionTitle = getIntent().getExtras().getString("Title");

		boolean showGraph = getIntent().getExtras().getBoolean("ShowGraph");

		// The arguments are passed in A1, A2, B1, B2 order, which differs from the A1, B1 pairing
		// used for the extras.
		presentationPresenter.setCoefficients(
			getIntent().getExtras().getDouble("A1"),
			getIntent().getExtras().getDouble("A2"),
			getIntent().getExtras().getDouble("B1"),
			getIntent().getExtras().getDouble("B2"));

		solutionView = presentationPresenter;

		LinearLayout main = (LinearLayout)findViewById(nans.linear.R.id.main);
		LinearLayout root = (LinearLayout)findViewById(nans.linear.R.id.root);

		// If no "Title" extra is present, the translated formulas label is used instead.
		showTitle(solutionTitle != null ? solutionTitle : Translator.translate("Wzory"), root, main);

		getToolbar().setBackgroundResource(nans.linear.R.drawable.paneltop);

		ScrollView sv = (ScrollView)findViewById(nans.linear.R.id.scrollView1);
		sv.setBackgroundResource(nans.linear.R.drawable.bacgroundmain);

		// canvas
		if (presentationPresenter.getPreview() != null)
		{
			android.view.View view = presentationPresenter.getPreview();

			// As in FormulaActivity, the preview's minimum height is a quarter of the display's
			// height at orientation 0, and a quarter of its width otherwise.
			int height = getWindowManager().getDefaultDisplay().getOrientation() == 0 ?
				getWindowManager().getDefaultDisplay().getHeight() :
				getWindowManager().getDefaultDisplay().getWidth();

			view.setMinimumHeight(height / 4);
			main.addView(view);
		}

		// text
		if (presentationPresenter.getMethodViews() != null)
		{
			for (ContentPanel v : presentationPresenter.getMethodViews())
			{
				main.addView(v);
			}
		}

		// "ShowGraph" is false when missing, so the panel appears only for the Graphical method
		// and only when the views object provides it. The button is wired only in that case.
		if (showGraph)
		{
			if (presentationPresenter.getGraphPanel() != null)
			{
				main.addView(presentationPresenter.getGraphPanel());

				if (presentationPresenter.getGraphButton() != null)
				{
					presentationPresenter.getGraphButton().setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							openGraph();
						}
					});
				}
			}
		}
	}

	/**
	 * Opens graph activity.
	 */
	private void openGraph()
	{
		// The coefficients are read back from the views object rather than from this activity's
		// intent.
		Intent intent = new Intent(SolutionActivity.this, GraphActivity.class);

		intent.putExtra("A1", solutionView.getA1());
		intent.putExtra("B1", solutionView.getB1());

		intent.putExtra("A2", solutionView.getA2());
		intent.putExtra("B2", solutionView.getB2());

		startActivity(intent);
	}

}
