/*
 * Holds the build-time edition and feature flags and answers feature, trial, sale and store
 * questions from static state that every caller shares. The feature list stays null until
 * setFeatures supplies one, and the feature checks consult it only after proEnabled and the
 * always-granted products. hasSale looks up and stores activePeriod, which getSaleDateRange then
 * formats, so the two must be called in that order. isTrialActive computes its answer once and
 * caches it in trialState for the rest of the process.
 */
package nan.sydetra.step;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

import app.DeviceUtils;
import app.config.Product;
import app.config.StoreManager;
import app.i18n.Translator;
import app.screens.Screen;
import nan.sydetra.R;

public class AppConfig extends StoreManager {

    public static final Screen defaultScreen = Screen.Dashboard;

    //edition
    public static final Product edition = Product.All;

    /**
     * Because this is true, isEnabledFor and isPurchased return true for every product before
     * reaching any other check, and premiumEnabled and purchasable copy the same value.
     */
    public static final Boolean proEnabled = true;
    public static final Boolean premiumEnabled = proEnabled;
    public static final Boolean disabled = false;

    /**
     * Takes the value of disabled, so it is false here; isTrialActive can reach the active state 2
     * only when this is true.
     */
    private static final Boolean trialOnly = disabled;

    private static List<Product> enabledFeatures;

    public static int statusCode;

    public static boolean checked = false;
    private static boolean installChecked = false;
    // 0 = not evaluated yet, 1 = no trial, 2 = trial active
    private static int trialState = 0;

    private static DateRange activePeriod;
    public static OfferType offer = OfferType.Sale;
    private static final Boolean purchasable = premiumEnabled;
    private static Boolean trialEnabled = trialOnly;

    /**
     * The first call sets trialState to 2 or 1 and later calls only compare the cached value; an
     * exception while reading the install time counts as no trial.
     */
    public static boolean isTrialActive(Context context) {

        if (trialState == 0) {

            // The install-time comparison runs only for a trial-only build of the All edition with
            // an unrestricted feature list; with trialOnly false as declared, the else branches
            // decide.
            if (trialOnly && edition == Product.All && isUnrestricted()) {
                try {
                    Calendar date201808 = Calendar.getInstance();
                    // The comparison is in epoch milliseconds; getInstallTime's fallback is one
                    // day after this cutoff, so an unreadable package record counts as installed
                    // after it and yields 2.
                    date201808.set(2019, Calendar.AUGUST, 5, 1, 0);
                    long timeMs = getInstallTime(context);
                    trialState = timeMs > date201808.getTimeInMillis()
                            ? 2
                            : 1;
                } catch (Exception e) {
                    trialState = 1;
                }
            } else if (edition != Product.All) {
                // Editions other than All skip the install check, so trialOnly alone gives 2 when
                // true and 1 when false.
                trialState = trialOnly ? 2 : 1;
            } else {
                trialState = 1;
            }
        }

        return trialState == 2;
    }

    public static Boolean getPremiumStatus() {
        return DeviceUtils.isDarkTheme();
    }

    public static Boolean hasFeatureList() {
        return enabledFeatures != null;
    }

    /**
     * Does nothing while the list is null, so setFeatures must run first; adding Algebra to a list
     * that already holds Algebra leaves one entry.
     */
    public static void addEnabledFeature(Product productId) {
        if (enabledFeatures != null && !enabledFeatures.contains(productId)) {
            enabledFeatures.add(productId);
        }
    }

    public static String getAppTitle(Context context) {

        if (edition == Product.All) {
            return context.getResources().getString(R.string.app_name);
        }

        return context.getResources().getString(R.string.app_name_geometry_pro);
    }

    public static int getAppIcon() {
        return edition == Product.All
                ? R.drawable.web_hi_res_512
                : R.drawable.geometry_web;
    }

    /**
     * Returns the package's firstInstallTime in epoch milliseconds, or a fixed moment instead of
     * throwing when the package manager cannot find its own package name.
     */
    public static long getInstallTime(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Calendar date201808 = Calendar.getInstance();
            date201808.set(2019, Calendar.AUGUST, 6, 1, 0);
            return date201808.getTimeInMillis();
        }
    }

    public static String getPackageId() {

        if (edition == Product.All) {
            return "nan.sydetra";
        }

        return "main.common.mathlab.pro";
    }

    public static String getPremiumPromoText() {
        return Translator.translate("Kup aplikację PREMIUM 50% taniej");
    }

    public static String getSaleText() {
        return Translator.translate("WYPRZEDAŻ");
    }

    /**
     * Precondition: hasSale must have returned true earlier, because only it sets activePeriod.
     * Both ends use the locale's short date style, joined by a spaced dash.
     */
    public static String getSaleDateRange() {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(activePeriod.getStart())
                + " - " + DateFormat.getDateInstance(DateFormat.SHORT).format(activePeriod.getEnd());
    }


    /**
     * With proEnabled true, isEnabledFor(Product.All) is true and the method returns false without
     * consulting PromoSchedule; otherwise it stores the edition's current period as a side effect.
     */
    public static Boolean hasSale() {

        if (isEnabledFor(Product.All)) {
            return false;
        }

        if (!purchasable) {
            return false;
        }

        activePeriod = PromoSchedule.getActivePeriod(edition);
        return activePeriod != null;
    }

    /**
     * Checks run in this order: the global flag, then Algebra and Sequences, which are always
     * granted, then the list. With proEnabled false, a null list gives false, [All] gives true for
     * any product, and [Ads] gives false for Equations.
     */
    public static Boolean isEnabledFor(Product productId) {

        if (proEnabled) {
            return true;
        }

        if (productId == Product.Algebra){
            return true;
        }

        if (productId == Product.Sequences){
            return true;
        }

        if (enabledFeatures == null) {
            return false;
        } else if (enabledFeatures.contains(Product.All)) {
            return true;
        }

        return enabledFeatures.contains(productId);
    }

    /**
     * Tries the store app's market Uri first; if no activity handles it, ActivityNotFoundException
     * leads to a web store intent with the same package id, started from the application context.
     */
    public static void openStorePage(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + getPackageId());

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {

            if (activity != null)
                activity.startActivity(goToMarket);
            else
                Toast.makeText(activity.getApplicationContext(), "Critical error. Restart your application.", Toast.LENGTH_SHORT).show();

        } catch (ActivityNotFoundException e) {
            Intent openStoreIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageId()));
            openStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(openStoreIntent);
        }
    }

    public static void setFeatures(List<Product> products) {
        enabledFeatures = products;
    }

    /**
     * A null list counts as unrestricted and a list holding All as restricted; otherwise only Ads
     * matters, so [Algebra] gives true and [Algebra, Ads] gives false.
     */
    public static Boolean isUnrestricted() {
        if (enabledFeatures == null) {
            return true;
        }
        if (enabledFeatures.contains(Product.All)) {
            return false;
        }

        return !enabledFeatures.contains(Product.Ads);
    }

    public static void enableTrialFlag() {
        trialEnabled = true;
    }

    /**
     * Repeats isEnabledFor's decision sequence as the StoreManager override, and isAvailable below
     * repeats isUnrestricted in the same way.
     */
    @Override
    public Boolean isPurchased(Product productId) {
        if (proEnabled) {
            return true;
        }

        if (productId == Product.Algebra){
            return true;
        }

        if (productId == Product.Sequences){
            return true;
        }

        if (enabledFeatures == null) {
            return false;
        } else if (enabledFeatures.contains(Product.All)) {
            return true;
        }

        return enabledFeatures.contains(productId);
    }

    @Override
    public Boolean isAvailable() {
        if (enabledFeatures == null) {
            return true;
        }
        if (enabledFeatures.contains(Product.All)) {
            return false;
        }

        return !enabledFeatures.contains(Product.Ads);
    }

    @Override
    public String getBillingKey() {
        return "Math Studio";
    }
}
