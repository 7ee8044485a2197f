/*
 * Static holder for app-wide settings. initialize stores the StoreManager and records whether the
 * display height is at most 320 pixels. It must run before getStore or isSmallScreen, because both
 * end the process with status 2 while no store is set. The preference getters each open the
 * private SharedPreferences file "NaNSolversFiles" and read one key with a fixed default, so they
 * work without initialize. The setters keep the URI opener and the event marker in static fields
 * shared by the whole process.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.i18n.Translator;

public class AppConfig {

    private static EventMarker marker;

    private static StoreManager store;
    private static UriLauncher uriOpener;
    private static WhatsNewDialog whatsNew;
    private static boolean initialized = false;

    private static boolean smallScreen = false;

    private static int resultsMode = -1;//0-strings,1-decimals

    /**
     * The context is only read for display metrics. A height of 320 pixels or less counts as a
     * small screen, measured in raw pixels rather than dp.
     */
    public static void initialize(StoreManager storeManager, Context context) {
        store = storeManager;
        initialized = true;

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int height = metrics.heightPixels;
        smallScreen = height <= 320;
    }

    /**
     * A null store means initialize has not run, so the process exits instead of returning null to
     * billing callers.
     */
    public static StoreManager getStore() {
        if (store == null) {
            System.exit(2);
        }

        return store;
    }

    /**
     * Returns "???" when the package manager cannot find this package.
     */
    public static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        String version = "???";
        try {
            PackageInfo pInfo = manager.getPackageInfo(packageName, 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Returns -1 when no theme has been stored.
     */
    public static int getTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NaNSolversFiles", context.MODE_PRIVATE);
        int val = prefs.getInt("theme", -1);
        return val;
    }

    public static int getDecimalPrecision(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NaNSolversFiles", context.MODE_PRIVATE);
        int i = prefs.getInt("decimalPrecision", 4);
        return i;
    }

    public static String getLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NaNSolversFiles", context.MODE_PRIVATE);
        // "-1" is the stored marker for the system language and is also the default when nothing
        // is saved.
        String pred = prefs.getString("language", "-1");
        return pred;
    }


    /**
     * Maps both a missing key and the "-1" marker to the translated system label, so callers never
     * see "-1".
     */
    public static String getLanguageOrDefault(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NaNSolversFiles", context.MODE_PRIVATE);
        String pred = prefs.getString("language", Translator.translate("<Systemowy>"));
        if (pred.equals("-1"))
            pred = Translator.translate("<Systemowy>");
        return pred;
    }

    public static UriLauncher getUriOpener() {
        return uriOpener;
    }

    public static WhatsNewDialog getWhatsNew() {
        return whatsNew;
    }

    public static int getKeyboardSize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NaNSolversFiles", context.MODE_PRIVATE);
        return prefs.getInt("keyboardSize", 1);
    }

    public static boolean isTutorialEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NaNSolversFiles", context.MODE_PRIVATE);
        return prefs.getBoolean("turorial", true);
    }

    public static int getVisitCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NaNSolversFiles", context.MODE_PRIVATE);
        // The key name is read exactly as written here; a different key starts counting from 0.
        return prefs.getInt("visitcount28", 0);
    }

    public static boolean isSmallScreen() {
        // Uses the store as the sign that initialize has run, because smallScreen alone cannot
        // tell an unset false from a real false.
        if (store == null) {
            System.exit(2);
        }

        return smallScreen;
    }

    public static void setUriOpener(UriLauncher uriOpener) {
        AppConfig.uriOpener = uriOpener;
    }

    public static void setMarker(EventMarker marker) {
        AppConfig.marker = marker;
    }

    /**
     * Recomputes resultsMode from preferences on every call. An unset "resultsInDecimal" gives 0,
     * so results default to strings.
     */
    public static boolean isResultsInDecimal(Context context) {
        //default strings

        resultsMode = -1;
        SharedPreferences preferences = context.getSharedPreferences("NaNSolversFiles", context.MODE_PRIVATE);
        boolean res = preferences.getBoolean("resultsInDecimal", false);
        resultsMode = res ? 1 : 0;
        return resultsMode == 1;
    }
}
