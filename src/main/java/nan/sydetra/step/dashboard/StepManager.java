/*
 * Keeps one lazily built DashboardBuilder that all callers share, plus app-wide helpers for
 * theming, restarting and loading libraries when an activity starts. getBuilder creates and fills
 * the builder on first use, reset discards and rebuilds it, and pause asks it to reset its groups.
 */
package nan.sydetra.step.dashboard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import app.DeviceUtils;
import app.search.SearchEntry;
import app.settings.UsageTracker;
import app.favorite.FavoriteStore;
import app.ads.AdsConfig;
import nan.sydetra.step.AppConfig;

public class StepManager {

    private static DashboardBuilder builder;

    /**
     * The theme setting is read from app.config.AppConfig, a different class from
     * nan.sydetra.step.AppConfig. When the app follows the system, only night mode is ever
     * enabled, and nothing is called for a light system setting.
     */
    public static void applyTheme(Context context){
        // 1 = light, 2 = dark, otherwise follow the system night mode
        switch (app.config.AppConfig.getTheme(context)) {
            case 1:
                DeviceUtils.enableDayMode();
                break;
            case 2:
                DeviceUtils.enableNightMode();
                break;
            default:
                int uiMode = context.getResources().getConfiguration().uiMode;
                if ((uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
                    DeviceUtils.enableNightMode();
                break;
        }
    }

    /**
     * Launches the app's launcher activity as a new task, then exits with status 0, which also
     * clears static state such as the builder and trialState. The exit must come after
     * startActivity.
     */
    public static void restartApp(Context context){
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName componentName = intent.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(componentName);
        context.startActivity(mainIntent);
        Runtime.getRuntime().exit(0);
    }

    /**
     * Returns null until getBuilder or reset has built the dashboard, because it never builds one
     * itself.
     */
    public static SearchEntry getItem(int parentId, int itemId) {

        if (builder != null) {
            return builder.findEntry(parentId, itemId);
        }

        return null;
    }

    public static DashboardBuilder getBuilder() {

        if (builder == null) {
            builder = new DashboardBuilder();
            builder.addItems();
        }

        return builder;
    }

    public static void initLibraries(Activity activity) {
        UsageTracker.load(activity);
        FavoriteStore.load(activity);
        AdsConfig.loadShowAdsFlag(activity);

        // The two ad lifecycle calls run only while a trial is active, created first and then
        // paused.
        if (AppConfig.isTrialActive(activity)) {
            AdsConfig.onActivityCreated(activity);
            AdsConfig.onActivityPaused(activity);
        }
    }

    public static void pause() {
        if (builder != null) {
            builder.resetGroups();
        }
    }

    /**
     * After the old builder is released, getBuilder builds a new one, so populate runs again
     * against the current AppConfig state.
     */
    public static void reset() {
        if (builder != null) {
            builder.reset();
        }

        builder = null;
        getBuilder();
    }
}
