package linear.solver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import common.activity.BaseActivity;
import core.app.Navigation;
import core.cache.ImageCache;
import core.controls.AppIconView;
import core.controls.FeatureGridView;
import core.localization.Localizer;
import core.model.Dimens;

/**
 * Shows list of available formulas.
 */
public class FormulaSelectionActivity
extends BaseActivity
{
	/**
	 * Shows the available formulas as a three-column grid of icons, one per TaskType constant, in
	 * enum declaration order.
	 */
	static TaskType[] formulas = TaskType.values();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(nans.linear.R.layout.folmulaselectionactivity);

		FeatureGridView grid = new FeatureGridView(getApplicationContext());
		grid.setColumnCount(3);
		grid.setVerticalPadding(Dimens.toPixels(0));
		grid.setPadding(Dimens.toPixels(5), Dimens.toPixels(5), Dimens.toPixels(5), Dimens.toPixels(5));

		LinearLayout main = (LinearLayout)findViewById(nans.linear.R.id.mainLayout);
		LinearLayout root = (LinearLayout)findViewById(nans.linear.R.id.root);

		initLayout(Localizer.translate("Wzory"), root, main);

		// The main layout is attached before the grid and icons are added to it.
		attachView(main);

		main.addView(grid);

		Context ctx = getApplicationContext();
		// A single cache is shared by every icon lookup in this loop.
		ImageCache cache = new ImageCache(ctx);

		for (final TaskType formula : formulas)
		{
			Bitmap bitmap = TaskFactory.getIcon(formula, ctx, cache);

			AppIconView pix = new AppIconView(getApplicationContext());
			pix.setText(TaskFactory.getName(formula));
			pix.setMinimumHeight(84);
			pix.setImage(bitmap);

			// The ordinal is captured as a final local so each click listener sends its own task
			// type.
			final int taskType = formula.ordinal();
			pix.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(FormulaSelectionActivity.this, FormulaActivity.class);

					// The receiver must read "TaskType" as an ordinal, so reordering TaskType
					// changes what an existing ordinal refers to.
					intent.putExtra("TaskType", taskType);
					startActivity(intent);

					// Called after startActivity so the navigation hook runs once per opened
					// formula.
					Navigation.onNavigated();
				}
			});

			grid.addView(pix);
		}

	}

}
