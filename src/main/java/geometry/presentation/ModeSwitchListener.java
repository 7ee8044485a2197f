package geometry.presentation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.guide.MenuItemType;
import app.guide.MenuListener;

/**
 * Menu of the task screen: Information opens the same task in info-only mode, Formulas its formula
 * screen, Clear all empties the task, Pro the store page of the paid version.
 */
public class ModeSwitchListener implements MenuListener
{
	private final PresentationActivity activity;

	public ModeSwitchListener(PresentationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemSelected(MenuItemType itemType, String data)
	{
		switch (itemType)
		{
			case Information:
			{
				Intent intent = new Intent(activity, PresentationActivity.class);
				// The new screen repeats the current TaskType. The current intent must carry
				// extras, or getExtras() is null and this throws.
				intent.putExtra("TaskType", activity.getIntent().getExtras().getInt("TaskType"));
				// OnlyInfo set to 1 asks for the info-only mode.
				intent.putExtra("OnlyInfo", 1);
				activity.startActivity(intent);
				break;
			}
			case Formulas:
			{
				Intent intent = new Intent(activity, FormulaActivity.class);
				intent.putExtra("TaskType", activity.getIntent().getExtras().getInt("TaskType"));
				activity.startActivity(intent);
				break;
			}
			case ClearAll:
			{
				// Without a presenter, Clear all does nothing.
				if (activity.presenter != null)
					activity.presenter.getToolbar().reload();
				break;
			}
			case Pro:
			{
				// The same store link as the locked-solution tap, opened here by a direct view
				// intent.
				Uri uri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName() + ".pro");
				try
				{
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e)
				{
					// no store app to open the link
				}
				break;
			}
			// Any other menu item is ignored.
			default:
		}
	}
}
