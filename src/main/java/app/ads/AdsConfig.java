/*
 * Static ad settings shared across the app: loadShowAdsFlag copies a boolean resource into
 * showAds, and shouldShowAds returns that value, so it reads false until the flag has been loaded.
 */
package app.ads;

import android.app.Activity;

import nan.sydetra.R;

public class AdsConfig
{
    private static boolean showAds = false;
    private static int clickCount = 0;

    public static void loadShowAdsFlag(Activity activity)
    {
        showAds = activity.getResources().getBoolean(R.bool.show_ads);
    }

    public static boolean shouldShowAds()
    {
        return showAds;
    }

    public static void advanceClickCount()
    {
        clickCount++;

        // Wraps on the sixth call, so the count always stays within 0 to 5.
        if (clickCount == 6)
        {
            clickCount = 0;
        }
    }

    public static void onAppStarted()
    {

    }

    public static void onActivityCreated(Activity activity)
    {

    }

    public static void onActivityPaused(Activity activity)
    {

    }
}
