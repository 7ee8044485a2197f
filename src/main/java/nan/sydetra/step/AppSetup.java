/*
 * Runs the app's one-time setup: display density and a math typeface go to PaintFactory, the
 * config is initialised with a URI opener and an event marker, the stored or system language is
 * loaded, and display scaling is applied. initialize does its work once per process, while
 * applyLanguage and needsLanguageChoice can also be called on their own.
 */
package nan.sydetra.step;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;

import app.config.DisplayScaler;
import app.config.EventMarker;
import app.config.AppConfig;
import app.config.UriLauncher;
import app.language.LanguageCatalog;
import app.PaintFactory;

import nan.sydetra.R;

public class AppSetup 
{
	private static boolean initialized;
	
	/**
	 * Any failure while loading the font is swallowed and null is returned. API 26 and later read
	 * it through Resources.getFont, older versions through ResourcesCompat.
	 */
	private static Typeface loadMathTypeface(Context context)
	{
		Typeface mathTypeface = null;
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				mathTypeface = context.getResources().getFont(R.font.latinmodernmath);
			else
				mathTypeface = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.latinmodernmath);
		}
		catch (Exception e)
		{
		}
		return mathTypeface;
	}
	
	public static void initialize(Context context, AssetManager manager, Resources resources, nan.sydetra.step.AppConfig meta)
	{
		// The flag is set only after the last step, so if any step throws, the next call repeats
		// the whole sequence.
		if (initialized)
			return;

		PaintFactory.density = context.getResources().getDisplayMetrics().density;
		AppConfig.initialize(meta, context);
		Typeface mathFont = loadMathTypeface(context);
		PaintFactory.setTypeface(mathFont);
		AppConfig.setUriOpener(new UriLauncher()
		{
			@Override
			public void open(Activity activity, Uri uri) 
			{
				// Every URI opens the main activity; the uri argument is not read.
				Intent intent = new Intent(activity, NewMainActivity.class);
				activity.startActivity(intent);
			}
		});
        
        AppConfig.setMarker(new EventMarker()
		{
			
		});
		
        String languageName = AppConfig.getLanguage(context);
        applyLanguage(context, manager, resources, languageName);
		DisplayScaler.applyScale(context.getResources());
		initialized = true;
	}

	public static void applyLanguage(Context context, AssetManager manager, Resources resources, String languageName)
	{
        LanguageCatalog translator = new LanguageCatalog(null, nan.sydetra.step.AppConfig.edition);
        // An empty name or "-1" means nothing is stored, so the system locale's display language
        // is loaded instead.
        String name = languageName.length() == 0 || languageName.equals("-1") ? resources.getConfiguration().locale.getDisplayLanguage() : languageName;
		translator.loadLanguage(manager, name);
	}

	public static boolean needsLanguageChoice(Resources resources, Context context)
	{
		String name = AppConfig.getLanguage(context);
		// A choice is needed only when nothing is stored ("-1") and the catalog has no translation
		// for the system language.
		if (!name.equals("-1"))
			return false;
		String systemName = resources.getConfiguration().locale.getDisplayLanguage();
		return !LanguageCatalog.isAvailable(systemName);
	}
}
