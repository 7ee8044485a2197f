package geometry.presentation;

import android.net.Uri;
import android.view.View;

import app.config.AppConfig;

/**
 * Tap on the placeholder of a locked solution: opens the store page of the paid version.
 */
public class LockedSolutionClickListener implements View.OnClickListener
{
	private final PresentationActivity activity;

	public LockedSolutionClickListener(PresentationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The paid version's package is this app's package with ".pro" appended.
		Uri uri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName() + ".pro");
		// With no opener configured the tap does nothing, and no intent is started directly.
		if (AppConfig.getUriOpener() != null)
			AppConfig.getUriOpener().open(activity, uri);
	}
}
