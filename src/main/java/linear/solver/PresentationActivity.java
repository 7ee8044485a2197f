/*
 * Builds the input screen for the equation type named by the "TaskType" ordinal. A MethodsPanel
 * wraps the solver from SolverFactory and supplies optional views. onCreate appends these to the
 * main layout in a fixed order: task header, icon view, header view, button view, body, container,
 * then the footer into the bottom bar. Menu items reset the input or open the formulas. Method
 * buttons pass their Integer tag to openSolution, which either offers the pro app or forwards the
 * solver's results to SolutionActivity.
 */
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

import app.PaintFactory;
import app.SpreadsheetModel;
import app.config.AppConfig;
import app.config.Product;
import app.equation.EquationSolver2;
import app.equations.EquationType;
import app.equations.ExerciseScreen;
import app.equations.MethodsPanel;
import app.equations.SolverFactory;
import app.guide.GuideActivity;
import app.guide.MenuBar;
import app.guide.MenuItemType;
import app.guide.MenuListener;
import app.i18n.Translator;
import app.ui.TextRowView;

/**
 * Hosts the solver screen for one task type, built from a MethodsPanel and its optional views.
 */
public class PresentationActivity
	extends GuideActivity
{
	/**
	 * Set once in onCreate, then read later by the menu listener and by openSolution.
	 */
	MethodsPanel presenter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(nans.linear.R.layout.presentationactivity);

		// These flags depend only on whether the key is present; the value stored under the key is
		// ignored.
		boolean isTask = getIntent().getExtras().containsKey("IsTask");
		boolean onlyInfo = getIntent().getExtras().containsKey("OnlyInfo");

		// A missing "Pro" extra reads as 0, so the screen is treated as a pro feature only when
		// "Pro" is exactly 1 and the Equations product is not purchased.
		boolean isProFeature =
			getIntent().getExtras().getInt("Pro") == 1 &&
			!AppConfig.getStore().isPurchased(Product.Equations);

		EquationType[] types = EquationType.values();

		// The third argument is 1 for info-only screens and 2 otherwise.
		ExerciseScreen presentationPresenter = new MethodsPanel(
			getApplication().getApplicationContext(),
			SolverFactory.create(types[getIntent().getExtras().getInt("TaskType")]),
			onlyInfo ? 1 : 2,
			isProFeature);

		// The field keeps a typed reference so the listeners and openSolution can reach getController
		// and getSolver.
		presenter = (MethodsPanel)presentationPresenter;

		if (presentationPresenter != null)
		{
			// Info-only screens are also forced into a single column.
			if (onlyInfo)
			{
				presentationPresenter.setColumnCount(1);
			}

			LinearLayout main = (LinearLayout)findViewById(nans.linear.R.id.main);
			LinearLayout root = (LinearLayout)findViewById(nans.linear.R.id.root);

			showTitle(presentationPresenter.getTitle(), root, main);

			getToolbar().setBackgroundResource(nans.linear.R.drawable.paneltop);

			LinearLayout bottom = (LinearLayout)findViewById(nans.linear.R.id.bottom);

			Context context = getApplicationContext();

			ScrollView sv = (ScrollView)findViewById(nans.linear.R.id.scrollView1);
			sv.setBackgroundResource(nans.linear.R.drawable.backgroundsolver);

			presentationPresenter.setScrollView(sv);

			SpreadsheetModel task = ((MethodsPanel)presentationPresenter).getSolver();
			// Only the first header entry is shown. It adds 10 scaled pixels below the text and 10
			// above the main layout's content.
			if (task != null && task.getHeaders() != null)
			{
				TextView taskView = new TextView(context);
				taskView.setText(task.getHeaders()[0]);
				taskView.setGravity(Gravity.CENTER);
				taskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				taskView.setTextAppearance(context, android.R.style.TextAppearance_Large);
				taskView.setTextColor(Color.BLACK);

				taskView.setPadding(0, 0, 0, PaintFactory.scaleInt(10));
				main.setPadding(0, PaintFactory.scaleInt(10), 0, 0);
				main.addView(taskView);
			}

			// The menu view is cast to MenuBar, so any non-null menu must be that type.
			android.view.View menuView = presenter.createMenu();
			if (menuView!=null)
			{
				attachView(menuView);

				((MenuBar)menuView).setListener(new MenuListener()
				{
					@Override
					public void onItemSelected(MenuItemType item, String value)
					{
						switch (item)
						{
							case ClearAll:
							{
								// ClearAll resets the input, and Formulas opens FormulaActivity
								// for this screen's "TaskType".
								if (presenter != null)
								presenter.getController().reset();
								break;
							}
							case Formulas:
							{
								Intent intent = new Intent(PresentationActivity.this, FormulaActivity.class);
								intent.putExtra("TaskType", getIntent().getExtras().getInt("TaskType"));
								startActivity(intent);
								break;
							}
							default:
						}
					}
				});
			}

			{
				android.view.View canvas = presentationPresenter.getIconView();
				if (canvas != null)
				{
					main.addView(canvas);
				}
			}

			// The header view is added only when it is non-null.
			android.view.View buttons = presentationPresenter.getHeaderView();
			if (buttons != null)
			{
				TextRowView columnHeader = new TextRowView(context);
				columnHeader.setTextValue(Translator.translate("Zmienna"));
				columnHeader.setBackgroundResource(nans.linear.R.drawable.header);

				main.addView(buttons);
			}

			if (presentationPresenter.getButtonView() != null)
			{
				main.addView(presentationPresenter.getButtonView());
			}

			if (presentationPresenter.getBodyView() != null)
			{
				main.addView(presentationPresenter.getBodyView());
			}

			if (presentationPresenter.getContainer() != null)
			{
				main.addView(presentationPresenter.getContainer());
			}

			// Each method button's tag must be an Integer solution id, because the click handler
			// casts it to one before calling openSolution.
			if (((MethodsPanel)presentationPresenter).getMethodButtons() != null)
			{
				for (Button button : ((MethodsPanel)presentationPresenter).getMethodButtons())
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

			if (presentationPresenter.getFooterView() != null)
			{
				// The bottom bar gets its fixed colour only when a footer exists; otherwise it is
				// left untouched.
				bottom.setBackgroundColor(Color.rgb(206, 218, 219));
				bottom.addView(presentationPresenter.getFooterView());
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
		// Only EquationSolver2 solvers can open a solution; for any other solver type, taps do
		// nothing.
		if (!(presenter.getSolver() instanceof EquationSolver2))
		{
			return;
		}

		// Without the Equations purchase, only the BySubstitution and Mixed methods open. Any
		// other id leads to the store page for this package's name with ".pro" appended.
		if (!AppConfig.getStore().isPurchased(Product.Equations) &&
			id != EquationSolver2.SolveMethod.BySubstitution.getId() &&
			id != EquationSolver2.SolveMethod.Mixed.getId())
		{
			Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName() + ".pro");
			// If no URI opener is configured, the tap does nothing.
			if(AppConfig.getUriOpener() != null)
			AppConfig.getUriOpener().open(PresentationActivity.this, uri);
		}
		else
		{
			Intent intent = new Intent(PresentationActivity.this, SolutionActivity.class);

			EquationSolver2 solver = (EquationSolver2)presenter.getSolver();

			// If the chosen method has no calculations, no screen is started.
			if (solver.getCalculations(id) != null)
			{
				intent.putExtra("Solution", solver.getCalculations(id));
				intent.putExtra("Title", solver.getMethodName(id));

				// Slopes travel as "A" and ratios as "B". SolutionActivity later forwards them
				// unchanged to GraphActivity.
				intent.putExtra("A1", solver.getSlope1());
				intent.putExtra("B1", solver.getRatio1());

				intent.putExtra("A2", solver.getSlope2());
				intent.putExtra("B2", solver.getRatio2());

				// The graph panel is requested only for the Graphical method.
				intent.putExtra("ShowGraph", id == EquationSolver2.SolveMethod.Graphical.getId());

				startActivity(intent);
			}
		}
	}

}
