/*
 * Shows one product's tool screen in a generic window. onCreate turns the ApplicationType extra
 * into a Product, has StepFactory build that product's content view and, except for Algebra, adds
 * a title bar with a Formulas menu. Choosing Formulas starts the activity that matches the stored
 * product and then calls AdsChecker.requireAdsRemoved. For the two grid-based products, a rotation
 * resets the number of grid columns from the screen's aspect ratio.
 */
package nan.sydetra.step;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.config.AdsChecker;
import app.config.Product;
import app.ui.ColumnGridView;

import circle.ui.CircleEquationActivity;

import app.task2.TaskListActivity;

import app.guide.GuideActivity;
import app.guide.MenuBar;
import app.guide.MenuItemType;
import app.guide.MenuListener;

import app.graph.GraphActivity;

import app.formulas.ui.TaskMenuActivity;

import nan.sydetra.R;

@SuppressWarnings("deprecation")
public class FormulaWindowActivity extends GuideActivity
{
	/**
	 * Set once in onCreate, then read by the menu listener and by onConfigurationChanged.
	 */
	private Product type;
	private ViewGroup contentView;
	
	private void setupFormulaList(ViewGroup view, Context context)
	{
		if (type == Product.Algebra)
			return;
		MenuItemType list[] = new MenuItemType[]
				{
					MenuItemType.Formulas
				};
		MenuBar menu = new MenuBar(context, list);
		attachView(menu);
		
		menu.setListener(new MenuListener() 
		{
			@Override
			public void onItemSelected(MenuItemType type, String name) 
			{
				switch (type)
				{
				case Formulas:
				{
					// This switch is on the activity's product field, not on the listener's type
					// parameter that shadows it. A product without a case starts nothing but still
					// reaches requireAdsRemoved, and Algebra never gets here because
					// setupFormulaList returns early for it.
					switch (FormulaWindowActivity.this.type)
					{
					case GeometrySolver:
					{
						Intent intent = new Intent(FormulaWindowActivity.this, TaskListActivity.class);
						FormulaWindowActivity.this.startActivity(intent);
					}
						break;
					case Equations:
					{
						Intent intent = new Intent(FormulaWindowActivity.this, app.equations.FormulasActivity.class);
						FormulaWindowActivity.this.startActivity(intent);
					}
						break;
					case LinearFunction:
					{
						Intent intent = new Intent(FormulaWindowActivity.this, GraphActivity.class);
						FormulaWindowActivity.this.startActivity(intent);
					}
						break;
					case CircleEquation:
					{
						Intent intent = new Intent(FormulaWindowActivity.this, CircleEquationActivity.class);
						FormulaWindowActivity.this.startActivity(intent);
					}
						break;
					case QuadraticFunction:
					{
						Intent intent = new Intent(FormulaWindowActivity.this, app.formula.ui.FormulasActivity.class);
						FormulaWindowActivity.this.startActivity(intent);
					}
						break;
					case Sequences:
					{
						Intent intent = new Intent(FormulaWindowActivity.this, TaskMenuActivity.class);
						FormulaWindowActivity.this.startActivity(intent);
					}
						break;
					case AnalyticGeometry:
					{
						Intent intent = new Intent(FormulaWindowActivity.this, app.formulas.FormulasActivity.class);
						FormulaWindowActivity.this.startActivity(intent);
					}
						break;
					default:
						break;
					}
					AdsChecker.requireAdsRemoved();
				}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// Only GeometrySolver and AnalyticGeometry go on, because the casts below assume
		// contentView is a ColumnGridView for them.
		if (type != Product.GeometrySolver && type != Product.AnalyticGeometry)
			return;
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Columns scale with width over height: a 1920x1080 landscape screen gives 3 × 1.78 ≈
			// 5.33, truncated to 5 columns, while portrait always uses 3.
			float ratio = (float)metrics.widthPixels / (float)metrics.heightPixels;
			int multiplyRatio = 3;
			int columns = (int)(multiplyRatio * ratio);
			
			ColumnGridView columnView = (ColumnGridView) contentView;
			columnView.setColumnCount(columns);
		}
		else
		{
			ColumnGridView columnView = (ColumnGridView) contentView;
			columnView.setColumnCount(3);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genericwindow);
		
		Context context = this.getApplicationContext();
		Bundle bundle = this.getIntent().getExtras();
		// The extra is a Product ordinal, so it must follow the enum's declaration order. If the
		// key is absent, getInt yields 0, the first Product, and a value out of range throws
		// ArrayIndexOutOfBoundsException on the next line.
		int typeId = bundle.getInt("ApplicationType");
		String name = bundle.getString("ApplicationName"); 
		type = Product.values()[typeId];

		LinearLayout layout = (LinearLayout)findViewById(R.id.genericMainWindowId);
		// The returned view is kept in contentView for the column updates in
		// onConfigurationChanged.
		contentView = StepFactory.create(type).createView(layout, this.getApplicationContext(), this, name, layout);
		// Only Algebra's factory sets up a toolbar (and Algebra has no Formulas menu); for the others the
		// window's title bar, with the product's name, is the toolbar the Formulas menu is attached to.
		if (type != Product.Algebra)
			showTitle(name, layout, layout);
		
		setupFormulaList(contentView, context);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Views under the main window are recycled after super.onDestroy, and then a garbage
		// collection is requested.
		recycleViews(findViewById(R.id.genericMainWindowId));
		System.gc();
	}
}
