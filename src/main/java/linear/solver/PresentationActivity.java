package linear.solver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import common.activity.BaseActivity;
import common.activity.MenuItem;
import common.activity.MenuListener;
import common.activity.MenuView;
import core.app.AppSettings;
import core.app.ProFeature;
import core.controls.HeaderView;
import core.localization.Localizer;
import core.model.Dimens;
import core.model.Task;
import core.model.equations.EquationsTask;

/**
 * Hosts the solver screen for one task type, built from a SolverPresenter and its optional views.
 */
public class PresentationActivity
	extends BaseActivity
{
	SolverPresenter presenter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(nans.linear.R.layout.presentationactivity);

		// These flags are tested only for key presence, so any value, even false, turns them on.
		boolean isTask = getIntent().getExtras().containsKey("IsTask");
		boolean onlyInfo = getIntent().getExtras().containsKey("OnlyInfo");

		// The Pro lock applies only when "Pro" is 1 and the Equations feature has not been bought.
		boolean isProFeature =
			getIntent().getExtras().getInt("Pro") == 1 &&
			!AppSettings.getPurchases().isPurchased(ProFeature.Equations);

		TaskType[] types = TaskType.values();

		// "TaskType" is an ordinal into TaskType.values(), and a missing key reads as 0, the first
		// constant. Mode 1 is used for info-only and 2 otherwise.
		PageController presentationPresenter = new SolverPresenter(
			getApplication().getApplicationContext(),
			TaskFactory.create(types[getIntent().getExtras().getInt("TaskType")]),
			onlyInfo ? 1 : 2,
			isProFeature);

		// The field keeps a typed reference so the listeners and openSolution can reach getInput
		// and getTask.
		presenter = (SolverPresenter)presentationPresenter;

		if (presentationPresenter != null)
		{
			if (onlyInfo)
			{
				presentationPresenter.setMode(1);
			}

			LinearLayout main = (LinearLayout)findViewById(nans.linear.R.id.main);
			LinearLayout root = (LinearLayout)findViewById(nans.linear.R.id.root);

			initLayout(presentationPresenter.getTitle(), root, main);

			getTopPanel().setBackgroundResource(nans.linear.R.drawable.paneltop);

			LinearLayout bottom = (LinearLayout)findViewById(nans.linear.R.id.bottom);

			Context context = getApplicationContext();

			ScrollView sv = (ScrollView)findViewById(nans.linear.R.id.scrollView1);
			sv.setBackgroundResource(nans.linear.R.drawable.backgroundsolver);

			presentationPresenter.setScrollView(sv);

			Task task = ((SolverPresenter)presentationPresenter).getTask();
			if (task != null && task.getLines() != null)
			{
				TextView taskView = new TextView(context);
				// Only the first task line is shown, as a large black centered heading.
				taskView.setText(task.getLines()[0]);
				taskView.setGravity(Gravity.CENTER);
				taskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				taskView.setTextAppearance(context, android.R.style.TextAppearance_Large);
				taskView.setTextColor(Color.BLACK);

				taskView.setPadding(0, 0, 0, Dimens.toPixels(10));
				main.setPadding(0, Dimens.toPixels(10), 0, 0);
				main.addView(taskView);
			}

			// The menu view is cast to MenuView, so any non-null menu must be that type.
			android.view.View menuView = presenter.getMenuView();
			if (menuView!=null)
			{
				attachView(menuView);

				((MenuView)menuView).setMenuListener(new MenuListener()
				{
					@Override
					public void onMenuItemSelected(MenuItem item, String value)
					{
						switch (item)
						{
							case ClearAll:
							{
								// ClearAll resets the input, and Formulas opens FormulaActivity
								// without extras.
								if (presenter != null)
								presenter.getInput().clearAll();
								break;
							}
							case Formulas:
							{
								Intent intent = new Intent(PresentationActivity.this, FormulaActivity.class);
								startActivity(intent);
								break;
							}
							default:
						}
					}
				});
			}

			{
				android.view.View canvas = presentationPresenter.getCanvasView();
				if (canvas != null)
				{
					main.addView(canvas);
				}
			}

			// The header built here is never added to the layout; only the variables view is
			// shown.
			android.view.View buttons = presentationPresenter.getVariablesView();
			if (buttons != null)
			{
				HeaderView columnHeader = new HeaderView(context);
				columnHeader.setTextValue(Localizer.translate("Zmienna"));
				columnHeader.setBackgroundResource(nans.linear.R.drawable.header);

				main.addView(buttons);
			}

			// Views are appended in a fixed order: canvas, variables, equations, results,
			// solutions.
			if (presentationPresenter.getEquationsView() != null)
			{
				main.addView(presentationPresenter.getEquationsView());
			}

			if (presentationPresenter.getResultsView() != null)
			{
				main.addView(presentationPresenter.getResultsView());
			}

			if (presentationPresenter.getSolutionsView() != null)
			{
				main.addView(presentationPresenter.getSolutionsView());
			}

			if (((SolverPresenter)presentationPresenter).getSolutionButtons() != null)
			{
				// Each button's tag must be an Integer solution id, because the listener unboxes
				// it.
				for (Button button : ((SolverPresenter)presentationPresenter).getSolutionButtons())
				{
					button.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							openSolution(((Integer)button.getTag()).intValue());
						}
					});
				}
			}

			if (presentationPresenter.getBottomView() != null)
			{
				// The bottom panel is tinted only when there is a bottom view to show.
				bottom.setBackgroundColor(Color.rgb(206, 218, 219));
				bottom.addView(presentationPresenter.getBottomView());
			}

		}
	}

	/**
	 * Navigates to solution window.
	 *
	 * @param id Solution identifier.
	 */
	private void openSolution(int id)
	{
		// Solutions exist only for equations tasks; other task types ignore the tap.
		if (!(presenter.getTask() instanceof EquationsTask))
		{
			return;
		}

		// Without the Equations purchase, only the substitution and mixed methods stay free, and
		// every other method sends the user to the store page.
		if (!AppSettings.getPurchases().isPurchased(ProFeature.Equations) &&
			id != EquationsTask.Method.BySubstitution.getId() &&
			id != EquationsTask.Method.Mixed.getId())
		{
			// The Pro listing uses this app's package name plus ".pro".
			Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName() + ".pro");
			if(AppSettings.getStoreLauncher() != null)
			AppSettings.getStoreLauncher().open(PresentationActivity.this, uri);
		}
		else
		{
			Intent intent = new Intent(PresentationActivity.this, SolutionActivity.class);

			EquationsTask solver = (EquationsTask)presenter.getTask();

			// Nothing opens when the chosen method has no solution.
			if (solver.getSolution(id) != null)
			{
				intent.putExtra("Solution", solver.getSolution(id));
				intent.putExtra("Title", solver.getSolutionTitle(id));

				intent.putExtra("A1", solver.getA1());
				intent.putExtra("B1", solver.getB1());

				intent.putExtra("A2", solver.getA2());
				intent.putExtra("B2", solver.getB2());

				// The graph is shown only for the graphical method.
				intent.putExtra("ShowGraph", id == EquationsTask.Method.Graphical.getId());

				startActivity(intent);
			}
		}
	}

}
